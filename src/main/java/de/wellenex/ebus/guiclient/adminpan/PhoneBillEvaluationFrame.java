/*
 * Lists the phone bill files of a configured directory, evaluates a selected file per organisation
 * and can turn the results into bills sent to the server. initDialog opens the session, loads the
 * per-server data file into mydata, builds one column per organisation with setupProviders and
 * scans the directory, after which the buttons act on the selected file row. mydata is the shared
 * state: FILEINFO caches scan results per file, PHONEMAP holds the numbers loaded by
 * createPhoneList, RAWDATA the evaluation results per file and FTHEADER the column setup, and
 * storeProperties writes it back. Phone numbers are loaded by a loop handed to
 * AsyncEventDispatcher, which runs three retrievers per organisation and posts its outcome back
 * through EventQueue.invokeLater.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.LogPanel;
import biz.wellenex.quarterback.swing.MapListTableCellManager;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.swing.TableHeaderConfigurationModel;
import biz.wellenex.quarterback.swing.TableHeaderConfigurator;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.SessionedInternalFrame;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.PhoneBillEvaluator;
import de.wellenex.ebus.util.PhoneBillTypes;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.RightSingle;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

public class PhoneBillEvaluationFrame extends SessionedInternalFrame {

    /**
     * Fixed column keys of the file table; setupProviders appends one key per organisation number.
     * showDetails parses the selected column key as an integer, so "-1" reaches the evaluation
     * entry keyed -1, while the text keys fail with NumberFormatException and show nothing.
     */
    private static final String[] filetablerows = { "NAME", "TYPE", "P_STARTED",
	"P_ENDED", "LENGTH", "-1" };

    /**
     * NUMBER and P_VALUE are added by showDetails; NAME and COUNT come from the per-number maps of
     * the evaluation result.
     */
    private static final String[] connectiontablerows = { "NUMBER", "NAME",
	"COUNT", "P_VALUE" };

    /**
     * SimpleDateFormat keeps internal state, so this shared instance relies on evaluateFile and
     * createBillsAutomatically both being called from actions on the Swing event thread.
     */
    private static final DateFormat dateformat =
	new SimpleDateFormat( "dd.MM.yyyy" );

    private final JTable filetable;

    private final JTable connectiontable;

    private final MapListTableModel filetablemodel;

    private final MapListTableModel connectiontablemodel;

    private final TableHeaderConfigurator ftconfigurator;

    /**
     * Created in setupProviders and null until then, which is why storeProperties checks it before
     * saving FTHEADER.
     */
    private TableHeaderConfigurationModel ftheadermodel;

    private final Action getnumbersa;

    private final Action stoploada;

    private final Action scandira;

    private final Action evala;

    private final Action showloga;

    private final Action setstartyeara;

    private final Action belegea;

    private final JSplitPane mainpane;

    private final LogPanel logpanel;

    private final JPanel lowerpanel;

    private final CardLayout lowerlayout;

    /**
     * Set in initDialog from the global property; the scan, evaluation and data file all resolve
     * names against it.
     */
    private File basedir;

    /**
     * Named EBUS-<server nickname>.DAT inside basedir; scanPhoneBillDir skips files of this
     * pattern so the frame's own data is never listed as a bill.
     */
    private File mydatafile;

    private final PhoneBillEvaluator evaluator = new PhoneBillEvaluator();

    /**
     * Null until initDialog has read or created it; storeProperties and showDetails check for
     * null, while the scan, the provider setup and the evaluation assume it is set.
     */
    private Map<String, Object> mydata;

    /**
     * Written by the background loading loop before each retriever runs and read by the stop
     * action on the Swing thread, hence volatile.
     */
    private volatile SyncBurstReceiver<?> runningphonenumberretriever = null;

    /**
     * Set by the loading loop when a retriever fails or the closing query 20 is not answered with
     * reply type 20; the final dialog shows it before the cancel message.
     */
    private boolean phoneloadproblem;

    /**
     * Set by the stop action and checked by the loading loop after each retriever has returned.
     */
    private volatile boolean phoneloadcancel;

    /**
     * lastrow and lastcol remember the cell last shown by showDetails; -1 forces the next call to
     * rebuild the connection table.
     */
    private int lastrow;

    private int lastcol;

    private final JLabel startyearlabel;

    private final NumericTextField startyearfield;

    private final JPanel startyearpanel;

    /**
     * Taken from CURRENTPROVIDER; it decides whether the bill button exists and is the
     * organisation selected with query 22020 before each bill import.
     */
    private int homeOrg;

    @SuppressWarnings("unchecked")
    public PhoneBillEvaluationFrame( TalkingMap<String, Object> mcmodel ) {
	super( mcmodel );

	// The rights object is read from ADMINDATA.ADMINRIGHTS; a missing ADMINDATA fails here,
	// outside the try below.
	final RightHandler rh = (RightHandler) ( (Map) mcmodel
	    .get( "ADMINDATA" ) ).get( "ADMINRIGHTS" );

	boolean generateInvoices = false;

	// A missing CURRENTPROVIDER (null unboxing) or one that is no Integer throws a
	// RuntimeException, which leaves generateInvoices false so the bill button is not offered and
	// homeOrg stays 0.
	try {
	    homeOrg = (Integer) mcmodel.get( "CURRENTPROVIDER" );
	    generateInvoices = rh
		.hasRight( homeOrg, RightSingle.INVOICEGENERATION );
	} catch ( RuntimeException re ) {
	    generateInvoices = false;
	}

	getnumbersa = TOM.makeAction( rb, "action.getnumbers", new AbstractAction() {

			  @Override
			  public void actionPerformed( ActionEvent e ) {
			      // Loading replaces the phone list, so the user must confirm before
			      // createPhoneList starts.
			      if ( JOptionPane.showConfirmDialog(
				   PhoneBillEvaluationFrame.this,
				   RB.getString( rb, "getnumbers.text" ),
				   RB.getString( rb, "getnumbers.title" ),
				   JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION ) {
				  createPhoneList();
			      }
			  }
		      } );

	stoploada = TOM.makeAction( rb, "action.stopload", new AbstractAction() {

			@Override
			public void actionPerformed( ActionEvent e ) {
			    // The flag is set first so the loop stops after the current retriever; the
			    // NullPointerException when no retriever is running is ignored, and the button is
			    // disabled either way.
			    phoneloadcancel = true;
			    try {
				runningphonenumberretriever
				    .stopHandleBurstPart();
			    } catch ( NullPointerException npe ) {
			    }
			    stoploada.setEnabled( false );
			}
		    } );

	scandira = TOM.makeAction( rb, "action.scandir", new AbstractAction() {

			@Override
			public void actionPerformed( ActionEvent e ) {
			    scanPhoneBillDir( true );
			}
		    } );

	// belegea exists only with the invoice right; otherwise it stays null, and every later use
	// checks for that.
	if ( generateInvoices ) {
	    belegea = TOM.makeAction( rb, "Belege erzeugen", new AbstractAction() {

			@Override
			public void actionPerformed( ActionEvent ae ) {

			    try {
				// Any exception from bill creation, including the IllegalStateException of the
				// import, is printed and shown in a dialog instead of reaching Swing.
				createBillsAutomatically( filetable.getSelectedRow() );
			    } catch ( Exception e ) {
				e.printStackTrace();
				JOptionPane.showMessageDialog( PhoneBillEvaluationFrame.this,
				    "Couldn't create all bills: " + e );
			    }
			}
		    } );
	} else {
	    belegea = null;
	}

	evala = TOM.makeAction( rb, "action.eval", new AbstractAction() {

			@Override
			public void actionPerformed( ActionEvent e ) {
			    evaluateFile( filetable.getSelectedRow() );
			}
		    } );

	showloga = TOM.makeAction( rb, "action.showlog", new AbstractAction() {

			@Override
			public void actionPerformed( ActionEvent e ) {
			    lowerlayout.show( lowerpanel, "log" );
			}
		    } );

	setstartyeara = TOM
	    .makeAction( rb, "action.setstartyear", new AbstractAction() {

	     @Override
	     public void actionPerformed( ActionEvent e ) {
		 // Changes the start year of a type 2 row; a stored STARTYEAR prefills the dialog, while a
		 // missing one (null unboxing) or a non-Integer leaves -1 and an empty field.
		 Map line = (Map) filetablemodel.getData().get( filetable
		     .getSelectedRow() );
		 int startyear = -1;
		 int type = (Integer) line.get( "TYPE" );
		 String filename = (String) line.get( "NAME" );

		 if ( type == 2 ) {
		     try {
			 startyear = (Integer) line.get( "STARTYEAR" );
		     } catch ( NullPointerException | ClassCastException npe ) {
		     }

		     startyear = askStartYear( filename, startyear );
		     // Cancel returns -1, and any year below 1900 is likewise refused, keeping the old
		     // STARTYEAR.
		     if ( startyear < 1900 ) {
			 return;
		     }

		     line.put( "STARTYEAR", startyear );
		 }
	     }
	 } );

	// No column keys are given here; the columns are set later by the header model built in
	// setupProviders, and the "ft." prefix matches the keys of the organisation labels.
	filetablemodel = new MapListTableModel( rb, "ft." );

	connectiontablemodel = new MapListTableModel( rb, "ct.", connectiontablerows );

	filetable = new JTable( filetablemodel );
	connectiontable = new JTable( connectiontablemodel );

	logpanel = new LogPanel();

	// CardLayout shows the first card added, so the connection table is visible until showloga
	// switches to the log card.
	lowerpanel = new JPanel( lowerlayout = new CardLayout() );
	lowerpanel.add( new JScrollPane( connectiontable ), "table" );
	lowerpanel.add( logpanel, "log" );

	mainpane = new JSplitPane( JSplitPane.VERTICAL_SPLIT, new JScrollPane(
	    filetable ), lowerpanel );

	Box controlBox = Box.createHorizontalBox();

	controlBox.add( Box.createHorizontalGlue() );

	controlBox.add( new JButton( getnumbersa ) );
	controlBox.add( new JButton( stoploada ) );
	controlBox.add( new JButton( scandira ) );
	controlBox.add( new JButton( evala ) );
	if ( belegea != null ) {
	    controlBox.add( new JButton( belegea ) );
	}
	controlBox.add( new JButton( showloga ) );
	controlBox.add( new JButton( setstartyeara ) );

	controlBox.add( Box.createHorizontalGlue() );

	final JPanel content = (JPanel) getContentPane();

	content.add( BorderLayout.SOUTH, controlBox );
	content.add( BorderLayout.CENTER, mainpane );

	final MapListTableCellManager mltcm = new MapListTableCellManager();
	mltcm.addRenderer( "TYPE", new ChatSymbolTableCellRenderer(
			   new PhoneBillTypes() ) );
	mltcm.addTo( filetable );

	ftconfigurator = new TableHeaderConfigurator();
	ftconfigurator.addTo( filetable );

	MapListTableSorter.addTo( filetable, "NAME" );
	TableCellSizeAdjustor.adjustorForTable( filetable, 7 );

	// Single row selection with cell selection on: the selected column picks the organisation
	// whose numbers showDetails lists.
	filetable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
	filetable.setCellSelectionEnabled( true );

	MapListTableSorter.addTo( connectiontable, "NUMBER" );
	TableCellSizeAdjustor.adjustorForTable( connectiontable, 7 );

	TOM.makeJInternalFrame( rb, "frame.title", this );

	HotkeyMaker.forContainer( this, new Hotkeys(), "pbef", null, null );

	filetable.getSelectionModel().addListSelectionListener(
	    new ListSelectionListener() {

		@Override
		public void valueChanged( ListSelectionEvent e ) {
		    // Only the final event of a selection change is handled, so showDetails is not run for
		    // each intermediate step.
		    if ( e.getValueIsAdjusting() ) {
			return;
		    }

		    int selected = filetable.getSelectedRow();
		    evala.setEnabled( selected > -1 );
		    if ( belegea != null ) {
			belegea.setEnabled( selected > -1 );
		    }

		    boolean startyearButton = false;

		    if ( selected > -1 ) {
			// Only type 2 files need a start year, so only their rows enable the start year
			// button.
			Map line = (Map) filetablemodel.getData().get( filetable
			    .getSelectedRow() );
			int type = (Integer) line.get( "TYPE" );
			if ( type == 2 ) {
			    startyearButton = true;
			}
		    }

		    setstartyeara.setEnabled( startyearButton );

		    showDetails();
		}
	    } );

	// Moving to another column in the same row does not change the row selection, so this listener
	// is needed to refresh the connection table for the new organisation.
	filetable.getColumnModel().addColumnModelListener(
	    new TableColumnModelListener() {

		@Override
		public void columnSelectionChanged( ListSelectionEvent e ) {
		    showDetails();
		}

		@Override
		public void columnAdded( TableColumnModelEvent e ) {
		}

		@Override
		public void columnMarginChanged( ChangeEvent e ) {
		}

		@Override
		public void columnMoved( TableColumnModelEvent e ) {
		}

		@Override
		public void columnRemoved( TableColumnModelEvent e ) {
		}
	    } );

	startyearlabel = new JLabel( "" );
	startyearfield = new NumericTextField( 6 );

	startyearpanel = new JPanel( GBC.gbl );
	startyearpanel.add( startyearlabel, GBC.relemcenteredC );
	startyearpanel.add( startyearfield, GBC.relemcenteredC );

	// Everything starts disabled; initDialog enables loading and scanning once the directory and
	// data are ready, and the selection listener handles the row-dependent actions.
	getnumbersa.setEnabled( false );
	stoploada.setEnabled( false );
	scandira.setEnabled( false );
	evala.setEnabled( false );
	if ( belegea != null ) {
	    belegea.setEnabled( false );
	}
	showloga.setEnabled( false );
	setstartyeara.setEnabled( false );

	// -1 ensures the first selection is never taken for the cell already shown.
	lastrow = -1;
	lastcol = -1;
    }

    @Override
    protected void storeProperties() {
	super.storeProperties();

	// The divider position is saved before the mydata check, so it is kept even when no data was
	// loaded.
	myproperties
	    .setProperty( "split1", Integer.toString( mainpane.
		getDividerLocation() ) );

	if ( mydata == null ) {
	    return;
	}
	if ( ftheadermodel != null ) {
	    mydata.put( "FTHEADER", ftheadermodel.getConfiguration() );
	}

	// mydata is written as one line of GJSA text, matching initDialog, which reads back only the
	// first line; a failure is printed and shown in the footer, not thrown.
	try ( BufferedWriter bw = new BufferedWriter( new FileWriter(
		mydatafile ) ) ) {
	    bw.write( GJSACore.parseObject( mydata ) );
	    bw.newLine();
	} catch ( Exception e ) {
	    e.printStackTrace();
	    footer.setText( "Couldn't write " + mydatafile + ": " + e );
	}
    }

    @Override
    protected void loadProperties() {
	super.loadProperties();

	try {
	    // A missing property makes parseInt throw, which falls back to a divider at 250 pixels.
	    mainpane.setDividerLocation( Integer.parseInt( myproperties.
		getProperty( "split1" ) ) );
	} catch ( Exception e ) {
	    mainpane.setDividerLocation( 250 );
	}
    }

    @SuppressWarnings("unchecked")
    private void showDetails() {
	int selectedrow = filetable.getSelectedRow();
	int selectedcol = filetable.getSelectedColumn();

	// Repeated events for the same cell, such as row and column listeners firing together, do not
	// rebuild the table.
	if ( selectedrow == lastrow && selectedcol == lastcol ) {
	    return;
	}

	lastrow = selectedrow;
	lastcol = selectedcol;

	// The table is cleared before the checks, so losing the selection or lacking data leaves it
	// empty.
	connectiontablemodel.clear();

	if ( selectedrow < 0 || selectedcol < 0 || mydata == null ) {
	    return;
	}

	String filename = (String) ( (Map) filetablemodel.getData().get(
	    selectedrow ) ).get( "NAME" );

	StringBuffer sb = new StringBuffer();

	try {
	    // Looks up RAWDATA, then the file name, then the organisation of the selected column (its
	    // key as a number, as the evaluation result holds it). A column that is no organisation, or
	    // any missing level, ends in the caught exceptions, leaving the table empty.
	    Map entry = (Map) ( (Map) ( (Map) mydata.get( "RAWDATA" ) ).get(
		filename ) ).get( Integer.valueOf( filetablemodel.getColumnKey( selectedcol ) ) );

	    if ( entry == null ) {
		return;
	    }

	    List data = new ArrayList<>();

	    for ( Map.Entry<String, Map> me : (Set<Map.Entry<String, Map>>) entry
		.entrySet() ) {
		String number = me.getKey();

		// Keys VALUE and COUNT sit beside the per-number maps in an organisation entry and are not
		// listed as numbers.
		if ( "VALUE".equals( number ) || "COUNT".equals( number ) ) {
		    continue;
		}

		// A copy is made so P_VALUE and NUMBER are not written into RAWDATA, which storeProperties
		// persists.
		Map values = new HashMap<>( me.getValue() );

		// VALUE is in thousandths and shown with three decimals after a comma: 12345 becomes
		// "12,345" and 7 becomes "0,007".
		int rawcost = (Integer) values.get( "VALUE" );
		int softcost = rawcost % 1000;
		sb.append( rawcost / 1000 ).append( "," )
		    .
		    append( ( softcost < 10 ? "0" : "" ) + ( softcost < 100 ? "0"
			    : "" ) + softcost );
		values.put( "P_VALUE", sb.toString() );
		// The shared buffer is emptied for the next number.
		sb.delete( 0, Integer.MAX_VALUE );

		values.put( "NUMBER", number );

		data.add( values );
	    }

	    connectiontablemodel.init( data );
	} catch ( NumberFormatException | NullPointerException nfe ) {
	    return;
	}
    }

    private void scanPhoneBillDir( boolean all ) {
	// FILEINFO maps each file name to its cached NAME, LENGTH, TIMESTAMP, TYPE and IGNORE values
	// and is persisted with mydata.
	Map dirdata = (Map) mydata.get( "FILEINFO" );

	if ( dirdata == null ) {
	    mydata.put( "FILEINFO", dirdata = new HashMap<>() );
	}

	String[] files = basedir.list();

	for ( String filename : files ) {
	    File file = new File( basedir, filename );

	    // Skips the frame's own data files, dot files, directories, hidden and unreadable files;
	    // these get no FILEINFO entry.
	    if ( ( filename.startsWith( "EBUS-" ) && filename.endsWith( ".DAT" ) )
		 || filename.startsWith( "." ) || file.isDirectory() || file
		.isHidden() || !file.canRead() ) {
		continue;
	    }

	    Map fileinfo = (Map) dirdata.get( filename );

	    if ( fileinfo == null ) {
		dirdata.put( filename, fileinfo = new HashMap<>() );
	    }

	    // A changed size or modification time wipes the cached entry, including TYPE, IGNORE and
	    // any STARTYEAR, so the file is judged afresh.
	    if ( !fileinfo.containsKey( "LENGTH" ) || (Long) fileinfo.get(
		"LENGTH" ) != file.length() || !fileinfo.containsKey(
		"TIMESTAMP" ) || ( (Long) fileinfo.get( "TIMESTAMP" ) ) != file
		.lastModified() ) {
		fileinfo.clear();
		fileinfo.put( "NAME", filename );
	    }

	    if ( !fileinfo.containsKey( "LENGTH" ) ) {
		fileinfo.put( "LENGTH", file.length() );
	    }

	    if ( !fileinfo.containsKey( "TIMESTAMP" ) ) {
		fileinfo.put( "TIMESTAMP", file.lastModified() );
	    }

	    // On the initial scan (all false) a file once marked as ignored is not read again unless
	    // it changed.
	    if ( !all && fileinfo.containsKey( "IGNORE" ) ) {
		continue;
	    }

	    // A rescan from the button rereads every type; otherwise only files without a known type
	    // are read.
	    if ( all || !fileinfo.containsKey( "TYPE" ) ) {
		try ( BufferedReader br = new BufferedReader( new FileReader(
			file ) ) ) {
		    String first = br.readLine();
		    String second = br.readLine();

		    // The type is decided from the first two lines; any exception, such as an unreadable
		    // file or a rejected format, marks the file as ignored.
		    int type = evaluator.getBillType( first, second );
		    fileinfo.put( "TYPE", type );

		    // bills of type 1 are not processed
		    if ( type == 1 ) {
			fileinfo.put( "IGNORE", Boolean.TRUE );
		    } else {
			fileinfo.remove( "IGNORE" );
		    }
		} catch ( Exception e ) {
		    // ok, this is not a phone bill

		    fileinfo.put( "IGNORE", Boolean.TRUE );
		}
	    }
	}

	// Entries of files that have left the directory are dropped so FILEINFO does not grow without
	// bound.
	Set<String> filenames = new HashSet<>( Arrays.asList( files ) );
	Iterator it = dirdata.keySet().iterator();
	while ( it.hasNext() ) {
	    if ( !filenames.contains( it.next() ) ) {
		it.remove();
	    }
	}

	// The table is rebuilt from all non-ignored entries, so a file of type 1 or one that failed to
	// parse never shows up.
	filetablemodel.clear();

	Iterator<Map<String, Object>> values = dirdata.values().iterator();
	while ( values.hasNext() ) {
	    Map<String, Object> fileinfo = values.next();
	    if ( fileinfo.containsKey( "IGNORE" ) ) {
		continue;
	    }
	    filetablemodel.add( fileinfo );
	}
    }

    @SuppressWarnings("unchecked")
    private void setupProviders() {
	final Map<String, Object> ids2names = new HashMap<>();

	// Copied into a LinkedList because the list from Arrays.asList has a fixed size and cannot
	// take the appended organisation keys.
	List<String> columnkeys = new LinkedList<>( Arrays
	    .asList( filetablerows ) );

	for ( Map entry : (List<Map>) ( (Map) mcmodel.get( "ADMINDATA" ) )
	    .get( "FULLADMINORGDATA" ) ) {
	    // Only organisations with WITHBOOKEES true get a column, keyed by NR and labelled by
	    // ABBREV under the key "ft."+NR.
	    if ( entry.containsKey( "WITHBOOKEES" ) && (Boolean) entry.get(
		"WITHBOOKEES" ) ) {
		columnkeys.add( entry.get( "NR" ).toString() );
		ids2names.put( "ft." + entry.get( "NR" ), entry
		    .get( "ABBREV" ) );
	    }
	}

	// The frame's bundle and the map bundle are combined so fixed and per-organisation headers are
	// both found by the table model.
	HierarchicalResourceBundle res = new HierarchicalResourceBundle();
	res.addBundle( rb );
	res.addBundle( new MapBasedListResourceBundle( ids2names ) );

	filetablemodel.setResourceBundle( res );
	ftconfigurator.reloadResourceBundle();
	ftconfigurator.setModel(
	    ( ftheadermodel = new TableHeaderConfigurationModel( columnkeys
		.toArray( new String[columnkeys.size()] ) ) ) );
	ftheadermodel.addPropertyChangeListener( this );

	// A configuration saved by storeProperties is restored after the model is set, so column
	// choices survive restarts.
	String sv = (String) mydata.get( "FTHEADER" );
	if ( sv != null ) {
	    ftheadermodel.putConfiguration( sv );
	}
    }

    private void createPhoneList() {
	// A new map is filled and stored as PHONEMAP only on success; after a problem or cancel the
	// previous PHONEMAP stays in use.
	final Map<String, Map<String, Object>> phonenumbers = new HashMap<>();

	@SuppressWarnings("unchecked")
	final List<Map> fullorgdata = ( (List<Map>) ( (Map) mcmodel.get(
				       "ADMINDATA" ) ).get( "FULLADMINORGDATA" ) );

	// Loading can be stopped but not restarted until the background loop reports back.
	stoploada.setEnabled( true );
	getnumbersa.setEnabled( false );

	phoneloadproblem = false;
	phoneloadcancel = false;

	// The loop runs through AsyncEventDispatcher; its outcome is handed back to the Swing thread
	// with EventQueue.invokeLater at the end.
	AsyncEventDispatcher.invokeLater( () -> {
	    Iterator<Map> it = fullorgdata.iterator();
	    orgloop:
	    while ( it.hasNext() ) {
		Map org = it.next();
		if ( !org.containsKey( "WITHBOOKEES" ) || !(Boolean) org.get(
		    "WITHBOOKEES" ) ) {
		    continue;
		}

		Integer orgnr = (Integer) org.get( "NR" );

		footer.setText( MF.format( RB
		    .getString( rb, "info.getdata.tmpl" ), org.get( "NAME" ) ) );

		// An organisation whose query 22020 is not answered with reply type 20 is skipped, and no
		// query 20 is sent for it.
		if ( sc.queryNE( 22020, orgnr ).getReplyType() != 20 ) {
		    continue;
		}

		try {
		    // The three retrievers write into the same map, so a number seen by a later one
		    // replaces the earlier entry.
		    final PhoneNumbersRetriever[] retrievers = {
			new CISKeymanagerPhoneNumbersRetriever( sc, orgnr,
			    phonenumbers ),
			new CISBCSABookeePhoneNumbersRetriever( sc, orgnr,
			    phonenumbers ),
			new CISBCSARealBookeePhoneNumbersRetriever( sc, orgnr,
			    phonenumbers ) };

		    for ( PhoneNumbersRetriever pnr : retrievers ) {
			// Published before run so the stop action can reach the retriever while it works.
			runningphonenumberretriever = pnr;
			pnr.run();

			// On cancel the loop over organisations ends at once; the finally block below still
			// sends query 20 first.
			if ( phoneloadcancel ) {
			    break orgloop;
			}
			// A failed retriever is only recorded; the remaining retrievers and organisations
			// still run.
			if ( pnr.failed ) {
			    phoneloadproblem = true;
			}
		    }

		    runningphonenumberretriever = null;
		} finally {
		    // Query 20 closes every organisation that passed query 22020; if it is not answered
		    // with reply type 20, loading stops and is reported as a problem.
		    if ( sc.queryNE( 20 ).getReplyType() != 20 ) {
			phoneloadproblem = true;
			break orgloop;
		    }
		}
	    }

	    EventQueue.invokeLater( () -> {
		getnumbersa.setEnabled( true );
		stoploada.setEnabled( false );

		footer.clearText();

		// A problem is reported before a cancel, and in both cases the loaded numbers are
		// discarded.
		if ( phoneloadproblem ) {
		    JOptionPane.showMessageDialog(
			PhoneBillEvaluationFrame.this,
			RB.getString( rb, "phoneloadproblem.text" ),
			RB.getString( rb, "phoneloadproblem.title" ),
			JOptionPane.ERROR_MESSAGE );
		    return;
		}

		if ( phoneloadcancel ) {
		    JOptionPane.showMessageDialog(
			PhoneBillEvaluationFrame.this,
			RB.getString( rb, "phoneloadcancel.text" ),
			RB.getString( rb, "phoneloadcancel.title" ),
			JOptionPane.ERROR_MESSAGE );
		    return;
		}

		mydata.put( "PHONEMAP", phonenumbers );

		// A count of exactly one selects the ".single" variant of the message key.
		footer.setText( MF.format( RB
		    .getString( rb, "info.phonenumbercount"
				    + ( phonenumbers.size() == 1 ? ".single"
					    : "" ) ),
		    Integer.toString( phonenumbers.size() ) ) );
	    } );
	} );
    }

    /**
     * Fills the dialog with the given year if it is at least 1900, shows the file name, and
     * returns the entered number on OK or -1 on any other close.
     */
    private int askStartYear( String filename, int startyear ) {
	if ( startyear >= 1900 ) {
	    startyearfield.setInt( startyear );
	} else {
	    startyearfield.setText( "" );
	}

	startyearlabel.setText( MF.format( RB.
	    getString( rb, "startyear.label.tmpl" ), filename ) );

	if ( JOptionPane.showOptionDialog( this, startyearpanel, RB
	    .getString( rb, "startyearpanel.title" ),
	    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null,
	    null ) == JOptionPane.OK_OPTION ) {
	    return startyearfield.getInt();
	}

	return -1;
    }

    private void evaluateFile( int rownumber ) {
	final Map entry = (Map) filetablemodel.getData().get( rownumber );
	// Auto sorting is off while cells are written so rownumber keeps pointing at the same entry;
	// the finally block turns it back on.
	filetablemodel.setAutoSorting( false );

	try {

	    int startyear = -1;

	    int type = (Integer) entry.get( "TYPE" );
	    String filename = (String) entry.get( "NAME" );

	    // Type 2 files need a start year; one entered here is stored in the row so the next
	    // evaluation does not ask again.
	    if ( type == 2 ) {
		try {
		    startyear = (Integer) entry.get( "STARTYEAR" );
		} catch ( NullPointerException | ClassCastException npe ) {
		}

		if ( startyear == -1 ) {
		    startyear = askStartYear( filename, -1 );

		    if ( startyear < 1900 ) {
			JOptionPane.showMessageDialog( this,
			    RB.getString( rb, "startyearneeded.msg" ),
			    RB.getString( rb, "startyearneeded.title" ),
			    JOptionPane.ERROR_MESSAGE );
			return;
		    }
		    entry.put( "STARTYEAR", startyear );
		}
	    }

	    // The phone list loaded by createPhoneList is passed to the evaluator before each run, so
	    // newer numbers are always used.
	    evaluator.setPhoneNumbers( (Map) mydata.get( "PHONEMAP" ) );
	    Map evaluationresult = evaluator.evaluate( (Integer) entry.get(
		"TYPE" ), startyear, new FileInputStream( new File( basedir,
		    filename ) ) );

	    if ( mydata != null ) {
		Map rawdata = (Map) mydata.get( "RAWDATA" );
		if ( rawdata == null ) {
		    mydata.put( "RAWDATA", rawdata = new HashMap<>() );
		}
		// The raw result is kept per file name for showDetails and persisted with mydata.
		rawdata.put( filename, evaluationresult );
	    }

	    Map calldata;

	    // Apart from STARTED and ENDED every key of the result is an Integer organisation number,
	    // which becomes the column key of the cell.
	    for ( Map.Entry e : (Set<Map.Entry>) evaluationresult.entrySet() ) {
		Object key = e.getKey();
		if ( "STARTED".equals( key ) || "ENDED".equals( key ) ) {
		    continue;
		}

		String number = ( (Integer) e.getKey() ).toString();
		calldata = (Map) e.getValue();

		StringBuffer output = new StringBuffer();

		// Cell text shows the cost and then the count in brackets: VALUE 12345 with COUNT 3 gives
		// "12,345 (3)", only COUNT 3 gives "(3)".
		if ( calldata.containsKey( "VALUE" ) ) {
		    int rawcost = (Integer) calldata.get( "VALUE" );
		    int softcost = rawcost % 1000;
		    output.append( rawcost / 1000 ).append( "," ).append(
			( softcost < 10 ? "0" : "" ) + ( softcost < 100 ? "0"
				: "" ) + softcost );
		    if ( calldata.containsKey( "COUNT" ) ) {
			output.append( " " );
		    }
		}

		if ( calldata.containsKey( "COUNT" ) ) {
		    output.append( "(" ).append( calldata.get( "COUNT" ) )
			.append( ")" );
		}

		if ( output.length() > 0 ) {
		    filetablemodel.set( rownumber, number, output.toString() );
		}
	    }

	    // The raw XDate is kept under STARTED and the dd.MM.yyyy text under P_STARTED, the column
	    // shown in the table; ENDED works the same way.
	    if ( evaluationresult.containsKey( "STARTED" ) ) {
		filetablemodel.set( rownumber, "STARTED", evaluationresult.get(
		    "STARTED" ) );
		filetablemodel.set( rownumber, "P_STARTED", dateformat.format(
		    ( (XDate) evaluationresult.get( "STARTED" ) ).toDate() ) );
	    }

	    if ( evaluationresult.containsKey( "ENDED" ) ) {
		filetablemodel.set( rownumber, "ENDED", evaluationresult.get(
		    "ENDED" ) );
		filetablemodel.set( rownumber, "P_ENDED", dateformat.format(
		    ( (XDate) evaluationresult.get( "ENDED" ) ).toDate() ) );
	    }

	    // Resetting lastrow makes showDetails redraw the connection table for the unchanged
	    // selection with the new data.
	    lastrow = -1;
	    showDetails();
	} catch ( IOException ioe ) {
	    JOptionPane.showMessageDialog( this, RB.getString( rb,
		"evaluateerror.text" ),
		RB.getString( rb, "evaluateerror.title" ),
		JOptionPane.ERROR_MESSAGE );
	} finally {
	    filetablemodel.setAutoSorting( true );
	}
    }

    @Override
    public void initDialog() {
	// The setup runs in the callback given to openSession, and the actions stay disabled when it
	// returns early.
	openSession( () -> {
	    String phonebilldir = getGlobalProperty(
			     "ebus.client.phonebilldir" );
	    if ( phonebilldir == null || phonebilldir.length() == 0 ) {
		JOptionPane.showMessageDialog(
		    PhoneBillEvaluationFrame.this, RB.getString(
			rb, "dirconfigerror.text" ),
		    RB.getString( rb, "dirconfigerror.title" ),
		    JOptionPane.ERROR_MESSAGE );
		return;
	    }

	    basedir = new File( phonebilldir );

	    // The directory must be writable because the data file and the autobilled list are written
	    // there.
	    if ( !basedir.isDirectory() || !basedir.canWrite() ) {
		JOptionPane.showMessageDialog(
		    PhoneBillEvaluationFrame.this, RB.getString(
			rb, "dirconfigerror.text" ),
		    RB.getString( rb, "dirconfigerror.title" ),
		    JOptionPane.ERROR_MESSAGE );
		return;
	    }

	    mydatafile = new File( basedir, "EBUS-"
	                                    + ( (Map) mcmodel.get( "SERVERINFORMATION" ) )
				      .get( "NICKNAME" ) + ".DAT" );

	    // A missing data file throws an IOException and starts with empty data; a file that cannot
	    // be parsed asks the user.
	    try ( BufferedReader br = new BufferedReader( new FileReader(
			     mydatafile ) ) ) {
		mydata = (Map<String, Object>) GJSACore.createObject( br
		    .readLine() );
	    } catch ( IOException ioe ) {
		mydata = new HashMap<>();
	    } catch ( Exception e ) {
		if ( JOptionPane.showConfirmDialog(
		    PhoneBillEvaluationFrame.this, RB.getString(
			rb, "mydataerror.text" ), RB.getString(
			rb, "mydataerror.title" ),
		    JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION ) {
		    // Yes aborts with mydata still null; No starts with empty data, which storeProperties
		    // later writes over the unreadable file.
		    return;
		} else {
		    mydata = new HashMap<>();
		}
	    }

	    // setupProviders needs mydata for the saved header setup, and the first scan reuses the
	    // cached types instead of rereading every file.
	    setupProviders();
	    scanPhoneBillDir( false );

	    getnumbersa.setEnabled( true );
	    scandira.setEnabled( true );
	} );
    }

    // resource bundle backed by a map, used for the per-provider column headers
    private static class MapBasedListResourceBundle extends ListResourceBundle {

	/**
	 * A String[][] array, so every key and value of the map must be a String or the constructor
	 * throws ArrayStoreException; the "ft."+NR keys are Strings and ABBREV values must be too.
	 */
	private final Object[][] contents;

	public MapBasedListResourceBundle( Map<?, ?> map ) {
	    this.contents = new String[map.size()][2];

	    int i = 0;
	    for ( Map.Entry<?, ?> pairs : map.entrySet() ) {
		contents[i][0] = pairs.getKey();
		contents[i][1] = pairs.getValue();
		i++;
	    }
	}

	@Override
	protected Object[][] getContents() {
	    return contents;
	}

    }

    /**
     * Runs one server query and collects, from each burst part of rows, the phone numbers valid at
     * construction time into the shared result map keyed by normalised number.
     */
    private static class PhoneNumbersRetriever extends
	SyncBurstReceiver<Map<String, Object>> {

	private final Integer orgnr;

	private final Map<String, Map<String, Object>> resultmap;

	private final ServerRequest command;

	/**
	 * Fixed once so every row of the run is checked against the same instant.
	 */
	private final XDate now;

	private final String namek;

	private final String nrinorgk;

	private final String phonenumberk;

	private final String startedk;

	private final String endedk;

	/**
	 * Optional second set of keys; when both numbers of a row are valid, the second one wins.
	 */
	private final String phonenumberk2;

	private final String startedk2;

	private final String endedk2;

	/**
	 * Set on failure and read by createPhoneList after run has returned.
	 */
	private volatile boolean failed;

	public PhoneNumbersRetriever( SessionConnector sc, Integer orgnr,
				      Map<String, Map<String, Object>> resultmap,
				      ServerRequest command, String namek,
				      String nrinorgk, String pnk, String snk,
				      String enk, String pnk2, String snk2,
				      String enk2 ) {
	    super( sc );

	    this.orgnr = orgnr;

	    this.resultmap = resultmap;
	    this.command = command;
	    this.namek = namek;
	    this.nrinorgk = nrinorgk;
	    this.phonenumberk = pnk;
	    this.startedk = snk;
	    this.endedk = enk;
	    this.phonenumberk2 = pnk2;
	    this.startedk2 = snk2;
	    this.endedk2 = enk2;

	    now = XDate.now();
	}

	public PhoneNumbersRetriever( SessionConnector sc, Integer orgnr,
				      Map<String, Map<String, Object>> resultmap,
				      ServerRequest command, String namek,
				      String nrinorgk, String phonenumberk,
				      String startedk, String endedk ) {
	    this( sc, orgnr, resultmap, command, namek, nrinorgk, phonenumberk,
		  startedk, endedk, null, null, null );
	}

	@Override
	public ServerReply initBurst() {
	    // Queries 235 (with 15) and 260 are sent first and their replies ignored; the reply to the
	    // command itself is what initBurst returns.
	    sc.queryNE( 235, Integer.valueOf( 15 ) );
	    sc.queryNE( 260 );

	    return sc.queryNE( command );
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleBurstPart( List<Map<String, Object>> data ) {
	    Iterator<Map<String, Object>> it = data.iterator();
	    String pnv;
	    Map orginfos;
	    Map<String, Object> row;

	    while ( it.hasNext() ) {
		row = it.next();

		pnv = null;
		XDate started;
		XDate ended;

		if ( row.containsKey( phonenumberk ) ) {
		    started = (XDate) row.get( startedk );
		    ended = (XDate) row.get( endedk );

		    // A number counts only when its start lies before now and it has no end or ends after
		    // now; rows without a start are skipped.
		    if ( started != null && now.laterThan( started )
			 && ( ended == null || ended.laterThan( now ) ) ) {
			pnv = (String) row.get( phonenumberk );
		    }
		}

		if ( phonenumberk2 != null && row.containsKey( phonenumberk2 ) ) {
		    started = (XDate) row.get( startedk2 );
		    ended = (XDate) row.get( endedk2 );

		    if ( started != null && now.laterThan( started )
			 && ( ended == null || ended.laterThan( now ) ) ) {
			pnv = (String) row.get( phonenumberk2 );
		    }
		}

		if ( pnv != null ) {
		    // Normalises the number: "0044 20" becomes "+44_20" and "030123" becomes "+4930123"; a
		    // number starting with "+" is kept as it is.
		    pnv = pnv.trim().replace( ' ', '_' ).replace( '=', '-' );

		    // international
		    if ( pnv.startsWith( "00" ) ) {
			pnv = "+" + pnv.substring( 2 );
		    }

		    // national numbers are taken as German
		    if ( pnv.startsWith( "0" ) ) {
			pnv = "+49" + pnv.substring( 1 );
		    }

		    orginfos = new HashMap();
		    orginfos.put( "ORG", orgnr );

		    // When the number is already in the map, the new entry carries only ORG, so the stored
		    // entry loses NAME and NRINORG and takes the latest organisation.
		    if ( !resultmap.containsKey( pnv ) ) {
			orginfos.put( "NAME", row.get( namek ) );
			if ( row.containsKey( nrinorgk ) ) {
			    orginfos.put( "NRINORG", row.get( nrinorgk ) );
			}
		    }
		    resultmap.put( pnv, orginfos );
		}
	    }
	}

	@Override
	public void finishedWithThrowable( Throwable t ) {
	    // The stack trace is printed after the flag is set; createPhoneList turns the flag into
	    // the problem dialog.
	    failed = true;
	    t.printStackTrace();
	}
    }

    private static class CISKeymanagerPhoneNumbersRetriever extends

	PhoneNumbersRetriever {

	public CISKeymanagerPhoneNumbersRetriever( SessionConnector sc,
						   Integer orgnr,
						   Map<String, Map<String, Object>> resultmap ) {
	    // Each subclass only fixes the request number and the row keys for name, number in
	    // organisation, phone number, start and end.
	    super( sc, orgnr, resultmap, new ServerRequest( 92070 ),
		   "KEYMANAGERNAME", "KEYMANAGER", "KEYMANAGERADDRESS",
		   "STARTED", "ENDED" );
	}
    }

    private static class CISBCSABookeePhoneNumbersRetriever extends
	PhoneNumbersRetriever {

	public CISBCSABookeePhoneNumbersRetriever( SessionConnector sc,
						   Integer orgnr,
						   Map<String, Map<String, Object>> resultmap ) {
	    super( sc, orgnr, resultmap, new ServerRequest( 92130 ),
		   "BOOKEENAME", "BOOKEE", "BCSAADDRESS", "STARTED", "ENDED" );
	}
    }

    private static class CISBCSARealBookeePhoneNumbersRetriever extends
	PhoneNumbersRetriever {

	public CISBCSARealBookeePhoneNumbersRetriever( SessionConnector sc,
						       Integer orgnr,
						       Map<String, Map<String, Object>> resultmap ) {
	    super( sc, orgnr, resultmap, new ServerRequest( 92150 ),
		   "REALBOOKEENAME", "REALBOOKEE", "BCSAADDRESS", "STARTED",
		   "ENDED" );
	}
    }

    @SuppressWarnings("unchecked")
    private void createBillsAutomatically( int rownumber ) throws Exception {
	final Map entry = (Map) filetablemodel.getData().get( rownumber );
	int startyear = -1;

	int type = (Integer) entry.get( "TYPE" );
	String filename = (String) entry.get( "NAME" );

	// The autobilled list lives in the configured directory and holds one file name per line for
	// each bill already sent.
	final String basedirname = getGlobalProperty( "ebus.client.phonebilldir" );
	File autobilledfile = new File( basedirname, "autobilled" );

	// An exact line match with the file name means bills were created before, and nothing is sent
	// again.
	if ( autobilledfile.exists() ) {
	    try ( BufferedReader reader = new BufferedReader( new FileReader( autobilledfile ) ) ) {
		String line = reader.readLine();
		boolean fileis = false;

		while ( line != null ) {
		    if ( line.equals( filename ) ) {
			fileis = true;
		    }
		    line = reader.readLine();
		}

		if ( fileis ) {
		    JOptionPane.showMessageDialog( this, RB.getString( rb,
			"billsalreadycreated.text" ) );
		    return;
		}
	    }
	}

	// All digits of the file name are joined in order, so "tel7x12.csv" gives "712"; a name
	// without digits stops bill creation.
	String numbers = "";
	for ( int i = 0; i < filename.length(); i++ ) {
	    if ( filename.charAt( i ) >= '0' && filename.charAt( i ) <= '9' ) {
		numbers = numbers + filename.charAt( i );
	    }
	}
	if ( numbers.equals( "" ) ) {
	    JOptionPane.showMessageDialog( this, "Couldn't get number from file name" );
	    return;
	}

	// The start year is asked for as in evaluateFile but not stored in the row.
	if ( type == 2 ) {
	    try {
		startyear = (Integer) entry.get( "STARTYEAR" );
	    } catch ( NullPointerException | ClassCastException npe ) {
	    }

	    if ( startyear == -1 ) {
		startyear = askStartYear( filename, startyear );

		if ( startyear < 1900 ) {
		    return;
		}
	    }
	}

	// The file is evaluated again here; RAWDATA and the table cells are not updated.
	evaluator.setPhoneNumbers( (Map) mydata.get( "PHONEMAP" ) );
	Map evaluationresult;

	    evaluationresult = evaluator.evaluate( (Integer) entry.
		get( "TYPE" ), startyear, new FileInputStream( new File(
		basedir, filename ) ) );

	Map calldata;

	// One bill is sent per organisation key of the result.
	for ( Map.Entry e : (Set<Map.Entry>) evaluationresult.entrySet() ) {
	    Object key = e.getKey();
	    if ( "STARTED".equals( key ) || "ENDED".equals( key ) ) {
		continue;
	    }

	    String number = ( (Integer) e.getKey() ).toString();
	    calldata = (Map) e.getValue();

	    StringBuffer output = new StringBuffer();

	    if ( calldata.containsKey( "VALUE" ) ) {
		int rawcost = (Integer) calldata.get( "VALUE" );
		int softcost = rawcost % 1000;
		output.append( rawcost / 1000 ).append( "," ).append(
		    ( softcost < 10 ? "0" : "" ) + ( softcost < 100 ? "0"
			    : "" ) + softcost );
		if ( calldata.containsKey( "COUNT" ) ) {
		    output.append( " " );
		}
	    }

	    // The bill comment holds the start and end dates as dd.MM.yyyy and the digits taken from
	    // the file name.
	    String text = "vodafone, " + dateformat.format( ( (XDate) evaluationresult.get( "STARTED" ) ).toDate() )
		+ " - " + dateformat.format( ( (XDate) evaluationresult.get( "ENDED" ) ).toDate() )
		+ " (" + numbers + ")";

	    // The sent value is VALUE / 1000 * 1.19; for example VALUE 12345 gives 14.69055. VALUE,
	    // STARTED and ENDED must be present, otherwise the exception reaches the action, which
	    // prints it and shows it to the user.
	    sendImportExplicitBillingDataToEBuS( Integer.parseInt( number ),
		Double.parseDouble( calldata.get( "VALUE" ).toString() ) / 1000 * 1.19, text );

	    // The file name is appended after every bill, so a file with several organisations gets
	    // several lines, and if a later bill fails the file is still refused next time.
	    try ( BufferedWriter writer = new BufferedWriter( new FileWriter( new File(
		    basedirname, "autobilled" ), true ) ) ) {
		writer.write( filename + "\n" );
	    }
	}
    }

    private void sendImportExplicitBillingDataToEBuS( int member, double value, String text ) {
	// A failing server step sends query 20 and throws an IllegalStateException; query 20 is also
	// sent after the import. An organisation without outer number, such as -1 for the calls of
	// unknown numbers, is skipped without a bill.
	if ( sc.queryNE( 22020, Integer.valueOf( homeOrg ) ).getReplyType() != 20 ) {
	    sc.queryNE( 20 );
	    throw new IllegalStateException( "Couldn't select home organisation" );
	}

	// The organisation number is translated by query 60080; its result becomes part of the
	// MemberObject whose data query 49140 returns.
	ServerReply getnr = sc.queryNE( 60080, Integer.valueOf( member ) );
	if ( getnr.getReplyType() != 20 ) {
	    sc.queryNE( 20 );
	    return;
	}
	MemberObject homemember = MemberObject.build(
	    1, 1, "", (Integer) getnr.getResult(), -1 );

	// Only the first row of the reply is used, and its NRINORG and ORGINORG must parse as integers
	// or the exception reaches the action.
	final Map memberData = (Map) ( (List) sc.queryNE(
	    49140, homemember ).getResult() ).getFirst();
	final int membernr = Integer.parseInt( memberData.get( "NRINORG" ).toString() );
	final int memberorginorg = Integer.parseInt( memberData
	    .get( "ORGINORG" ).toString() );

	final List finalData = new ArrayList();
	// One billing row is built with fixed state, cost type, tax and currency codes plus the
	// member, value and comment.
	finalData.add( new HashMap<String, Object>() {
			   {
			       put( "MEMBERNRINORG", membernr );
			       put( "MEMBERSUBNRINORG", -1 );
			       put( "BILLSTATE", 1300 );
			       put( "COSTTYPE_INR", 4 );
			       put( "MEMBERALPHINORG", "" );
			       put( "COSTTYPE", 18 );
			       put( "VAT_INR", 2 );
			       put( "CURRENCY", "EUR" );
			       put( "MEMBERORGINORG", memberorginorg );
			       put( "VALUE", value );
			       put( "COMMENT", text );
			       put( "VAT", 1 );
			   }
		       } );
	ServerRequest importBillData = new ServerRequest(
	    72250, new Object[] { finalData } );

	ServerReply importreply = sc.queryNE( importBillData );

	// Query 20 is sent before the reply is checked, so it goes out whether the import succeeded or
	// not.
	sc.queryNE( 20 );
	if ( importreply.getReplyType() != 20 ) {
	    throw new IllegalStateException( "Bill import failed for member " + member );
	}
    }
}
