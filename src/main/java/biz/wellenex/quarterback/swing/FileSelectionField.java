package biz.wellenex.quarterback.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

/**
 * Feld zum Anzeigen/Eingeben/Anwählen eines Filenamens.
 */
@SuppressWarnings( "AccessOverridableMethodCall" )
public class FileSelectionField extends JPanel {

	/**
	 * alter Wert für die FILENAME-Propertychange-Events
	 */
	private final static String lastsentfilename = "";

	private final JTextField namefield;
	private final JButton selboxbutton;
	private final JFileChooser jfc;
	private final String filterdesc;
	private String approvetext;

	/**
	 * @param colsif < 1, 50 will be used
	 * @param dironlyif true, only dirs may be selected
	 * @param extsif null, empty or "*", no filter; else extensions
	 * separated by ';'
	 * @param filterdesc may be null - the name of the presented
	 * defaultselectionchooser
	 */
	public FileSelectionField( final int colsif, final boolean dironlyif,
			final String extsif, final String filterdesc ) {
		this( null, colsif, dironlyif, extsif, filterdesc );
	}

	/**
	 * @param parentcomponent may be null
	 * @param colsif < 1, 50 will be used
	 * @param dironlyif true, only dirs may be selected
	 * @param extsif null, empty or "*", no filter; else extensions
	 * separated by ';'
	 * @param filterdesc may be null - the name of the presented
	 * defaultselectionchooser
	 */
	public FileSelectionField( final Component parentcomponent,
			final int colsif, final boolean dironlyif,
			final String extsif, final String filterdesc ) {
		this( parentcomponent, colsif, JFileChooser.FILES_AND_DIRECTORIES,
			dironlyif, extsif, filterdesc );

	}

	/**
	 * @param parentcomponent may be null
	 * @param colsif < 1, 50 will be used
	 * @param selectionmodeif from JFileChooser
	 * @param dironlyif true, only dirs may be selected
	 * @param extsif null, empty or "*", no filter; else extensions
	 * separated by ';'
	 * @param filterdesc may be null - the name of the presented
	 * defaultselectionchooser
	 */
	public FileSelectionField( final Component parentcomponent,
			final int colsif, final int selectionmodeif,
			final boolean dironlyif, final String extsif,
			final String filterdesc ) {
		super();
		// Column counts below 1 fall back to 50.
		this.namefield = new JTextField( ((colsif < 1) ? 50 : colsif) );
		this.selboxbutton = new JButton( "..." );
		this.filterdesc = (filterdesc == null) ? "" : filterdesc;
		this.setLayout( new BorderLayout() );
		this.add( BorderLayout.CENTER, namefield );
		this.add( BorderLayout.EAST, selboxbutton );
		this.jfc = new JFileChooser();
		// With dironlyif set, the extension list is ignored.
		final MyFileFilter mff =
			(dironlyif ? new MyFileFilter( true, this.filterdesc )
					: new MyFileFilter( extsif, this.filterdesc ));
		jfc.setFileFilter( mff );
		jfc.setFileSelectionMode( selectionmodeif );
		selboxbutton.addActionListener( (ActionEvent e) -> {
			// The chooser opens at the path currently typed in the field.
			jfc.setCurrentDirectory( new File( namefield.getText() ) );
			// approvetext stays null until setApproveText is called.
			if ( jfc.showDialog( (parentcomponent == null)
					? FileSelectionField.this
					: parentcomponent, approvetext )
					== JFileChooser.APPROVE_OPTION ) {
				// Writing the path back fires a FILENAME change through the document listener.
				namefield.setText( jfc.getSelectedFile().getAbsolutePath() );
			}
		} );
		namefield.getDocument().addDocumentListener( new DocumentListener() {
			@Override
			public void changedUpdate( final DocumentEvent e ) {
				doUpdate();
			}

			@Override
			public void insertUpdate( final DocumentEvent e ) {
				doUpdate();
			}

			@Override
			public void removeUpdate( final DocumentEvent e ) {
				doUpdate();
			}

			private void doUpdate() {
				// Fires on every document edit. The old value is always the empty constant, so
				// every non-empty text produces an event and clearing the field produces none.
				FileSelectionField.this.firePropertyChange( "FILENAME",
					lastsentfilename, FileSelectionField.this.namefield.
					getText() );
			}
		} );
	}

	public void setFileChooserTitle( final String e ) {
		jfc.setDialogTitle( e );
	}

	public void setApproveText( final String e ) {
		this.approvetext = e;
	}

	public void setFilename( final String fn ) {
		namefield.setText( fn );
	}

	public String getFilename() {
		return namefield.getText();
	}

	@Override
	public void setEnabled( final boolean enif ) {
		// JPanel does not pass its enabled state to its children, so both are set explicitly.
		namefield.setEnabled( enif );
		selboxbutton.setEnabled( enif );
		super.setEnabled( enif );
	}

	/**
	 * "allowedexts" müssen durch Semikolons voneinandergetrennt sein
	 */
	private static class MyFileFilter extends FileFilter {

		private Set<String> allowedexts = null;
		private String description = null;
		private boolean dironly = false;

		public MyFileFilter( final boolean diro, final String desc ) {
			this.dironly = diro;
			this.description = desc;
		}

		public MyFileFilter( final String exts, final String desc ) {
			this.setExtensions( exts );
			this.description = desc;
		}

		@Override
		public boolean accept( final File f ) {
			// Directories are always accepted so the user can navigate. Files are accepted only
			// when not directory-only and either no filter is set or the extension is listed.
			return ((f != null) && (f.isDirectory()
					|| (f.isFile() && (!dironly) && ((allowedexts == null)
					|| allowedexts.
							contains( getExtension( f ) )))));
		}

		private String getExtension( final File f ) {
			if ( f != null ) {
				final String filename = f.getName();
				final int i = filename.lastIndexOf( '.' );
				// The dot must be neither first nor last. "a.TXT" gives "txt", while ".profile"
				// and "name." give null and never match a list.
				if ( (i > 0) && (i < (filename.length() - 1)) ) {
					return filename.substring( i + 1 ).toLowerCase();
				}
			}
			return null;
		}

		public void setExtensions( final String exts ) {
			if ( (exts == null) || exts.length() == 0 || "*".equals( exts ) ) {
				allowedexts = null;
			} else {
				allowedexts = new HashSet<>();
				// Tokens are lowercased but not trimmed, and empty tokens are skipped. ";txt; PDF"
				// gives {"txt", " pdf"}, and " pdf" never matches.
				final StringTokenizer st = new StringTokenizer( exts, ";" );
				while ( st.hasMoreTokens() ) {
					allowedexts.add( st.nextToken().toLowerCase() );
				}
			}
		}

		@Override
		public String getDescription() {
			return description == null ? "" : description;
		}
	}
}
