/*
 * Swing admin window that lists bank export records from the server and lets the user open, close,
 * reopen and comment on them, run payments, and download an export's transfer files or its
 * accounting and script-formatted exports. The constructor builds the column list from provider
 * properties and capabilities. It also wires the search buttons, a row context menu whose actions
 * are enabled from the clicked row's state, and one sender/comment dialog that opening and comment
 * editing share. Every server map passes through handleBankExportMap, which adds display keys
 * prefixed "P_", before it is inserted into bankexportmodel or replaces the row with the same _NR.
 * The frame stays disabled until continueInitDialog has filled the sender list. A running list
 * retrieval is held in bxt, and opennewallowed decides whether a new export may be opened.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.DateField;
import biz.wellenex.quarterback.swing.FileSelectionField;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.swing.TableHeaderConfigurationModel;
import biz.wellenex.quarterback.swing.TableHeaderConfigurator;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.core.Maps;
import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.multi.WebswingHelper;
import de.wellenex.ebus.util.DirectDebitFormat;
import de.wellenex.ebus.util.DirectDebitOperation;
import de.wellenex.ebus.util.OrgCapabilities;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Generates and controls the bank export transfer files.
 */
@SuppressWarnings( "serial" )
public final class BillExportFrame extends AdminConnectionFrame {

    /**
     * Shared formatter for export values. Every caller of handleBankExportMap runs inside
     * SwingUtilities.invokeLater, so it is only used on the event dispatch thread.
     */
    private static final NumberFormat priceformatter = NumberFormat.getInstance();

    static {
        // Min and max are both fixed at two digits, so 12.5 prints as "12.50" and 3.14159 as
        // "3.14", with the decimal separator of the default locale.
        priceformatter.setMinimumFractionDigits( 2 );
        priceformatter.setMaximumFractionDigits( 2 );
    }

    private final JButton searchbutt, stopsearchbutt;

    /**
     * Context menu actions. checkPopup recomputes their enabled state from the clicked row each
     * time the menu opens.
     */
    private final Action opena, closea, reopena, runpr, geta, getdateva, editcommenta;

    private final MapListTableModel bankexportmodel;

    private final JTable bankexporttable;

    private final JPopupMenu tablecontextmenu;

    private final FileSelectionField bankexportdir;

    /**
     * Non-null while a list retrieval is running, which blocks a second search.
     * BankExportListRetriever.anyFinish sets it back to null.
     */
    private BankExportListRetriever bxt;

    private final NumberedStringComboBoxModel sendercbm;

    private final JTextField commentfield;

    /**
     * Created only when the provider property enables a specific item date; it stays null
     * otherwise, and initParams checks for that.
     */
    private DateField specificDateField;

    private final JComboBox<String> sendercb;

    private final JPanel asksenderpanel;

    private final OrgCapabilities orgcaps;

    /**
     * Created on the first accounting export request and reused for later ones.
     */
    private EBuSFrameDatevExporter efde;

    /**
     * True only while no loaded export lacks a close date. handleBankExportMap clears it for any
     * map without CLOSED, and a new search sets it back to true.
     */
    private boolean opennewallowed = false;

    private final boolean enablepayment = true;

    private final TableHeaderConfigurationModel headerconfigmodel;

    /**
     * Null until continueInitDialog receives the script list.
     */
    private List<NumberedString> formattingscripts;

    private final JMenu getformatted;

    private final JCheckBox last3MonthsOnly;

    public BillExportFrame( final TalkingMap<String, Object> mcmodel ) {

	super( mcmodel );
	final Map<String, Object> admindata = ( Map ) mcmodel
		.get( "ADMINDATA" );

	orgcaps = ( OrgCapabilities ) admindata.get( "ORGCAPABILITIES" );

        /*
         * find the enclosing organization
         */

	boolean datevrefdate = false;

	// Any exception while reading the organization data, such as a missing key or an unexpected
	// type, leaves datevrefdate false, so the extra date column and field are just left out.
	try {

	    final Integer currentorg = ( Integer ) mcmodel
		    .get( "CURRENTPROVIDER" );

	    // Only the entry whose NR equals the current provider is looked at; the loop breaks after
	    // it.
	    for ( final Map<String, Object> fullorgdata : ( List<Map<String, Object>> ) admindata
		    .get( "FULLADMINORGDATA" ) ) {
		if ( !fullorgdata.get( "NR" ).equals( currentorg ) ) {
		    continue;
		}
		final Map<String, Object> proprtiesparameters = ( Map ) fullorgdata
			.get( "PROVIDERPROPERTIES" );

		if ( proprtiesparameters
			.containsKey( "provider.datev.specificitemdate" ) ) {
		    // The value is parsed through toString, so only "true" in any letter case enables the
		    // date; anything else gives false.
		    datevrefdate = Boolean.parseBoolean( proprtiesparameters.get( "provider.datev.specificitemdate" )
				    .toString() );
		}
		break;
	    }

	} catch ( final Exception e ) {
	}

	// The column order is fixed: the base columns, then the two payment counts when capability
	// 2000 is present, then P_USEDDATE when datevrefdate is set, then the value, submission dates
	// and format. The P_ keys are display values that handleBankExportMap fills in.
	final List<String> datafields = new LinkedList<>();

	Collections.addAll( datafields, new String[]{ "NRINORG", "INVOICEBANKACCOUNTNAME", "P_OPENED",
	    "P_CLOSED", "P_GENERATED", "COMMENT", "GENERATORNAME", "BILLCOUNT" } );

	if ( orgcaps.hasCap( orgnr, 2000 ) ) {
	    Collections.addAll( datafields, "ACCOUNTEDCOUNT", "PAYMENTCOUNT" );
	}

	if ( datevrefdate ) {
	    Collections.addAll( datafields, new String[]{ "P_USEDDATE" } );
	}

	Collections.addAll( datafields, new String[]{ "P_VALUE" } );
	Collections.addAll( datafields, new String[]{ "P_LATESTSUBMISSIONDATE", "P_EARLIESTSUBMISSIONDATE",
	    "P_DIRECTDEBITFORMAT" } );

	final String[] datafnames = datafields.toArray(
		new String[datafields.size()] );

	bankexportmodel = new MapListTableModel( rb, "BX_", datafnames );

	final Box top = Box.createHorizontalBox();
	top.add( Box.createHorizontalGlue() );
	top.add( searchbutt = TOM.makeJButton( rb, "search.butt" ) );
	top.add( stopsearchbutt = TOM.makeJButton( rb, "stopsearch.butt" ) );
	top.add( Box.createHorizontalStrut( 5 ) );
	top.add( last3MonthsOnly = TOM.makeJCheckBox( rb, "last3monthsonly.cb" ) );
	top.add( Box.createHorizontalGlue() );

	final JPanel bottom = new JPanel( GBC.gbl );
	QSwingUtilities.addLabelAndElementToPanel( bottom, rb, "bankexportdir.label",
		bankexportdir = new FileSelectionField( 50, true, null, null ), GBC.elemC,
		GBC.rhorizelemC );

	// When WebswingHelper.isAnyWebswing() is true the directory field is removed, and
	// SingleBankExportRetriever asks for each file's location with a JFileChooser instead.
	if ( WebswingHelper.isAnyWebswing() ) {
	    bottom.remove( bankexportdir );
	}

	final JPanel contentpane = ( JPanel ) getContentPane();
	final JScrollPane bankexportlistsp;
	contentpane.add( BorderLayout.NORTH, top );
	contentpane.add( BorderLayout.CENTER, bankexportlistsp = new JScrollPane( bankexporttable = new JTable( bankexportmodel ) ) );
	contentpane.add( BorderLayout.SOUTH, bottom );
	// The header configuration is saved and restored under a class-name key in storeProperties and
	// loadProperties.
	TableHeaderConfigurator.addTo( bankexporttable, headerconfigmodel = new TableHeaderConfigurationModel(
		datafnames ) );
	headerconfigmodel.addPropertyChangeListener( this );
	TableCellSizeAdjustor.adjustorForTable( bankexporttable, 7 );
	MapListTableSorter.addTo( bankexporttable );
	// Single selection, because every row action reads only getSelectedRow.
	bankexporttable.getSelectionModel().setSelectionMode(
		ListSelectionModel.SINGLE_SELECTION );

	final Hotkeys hotkeys = ( Hotkeys ) mcmodel.get( "HOTKEYMANAGER" );

	if ( hotkeys != null ) {
	    HotkeyMaker.forContainer( this, hotkeys, BillExportFrame.class.getSimpleName(),
		    null, null );
	}

	// A click while bxt is set is ignored. With the checkbox ticked, the retriever is given a date
	// three months before now and sends it as OPENEDAFTER. Otherwise since is null and no date
	// filter is sent.
	searchbutt.addActionListener( ( ActionEvent ae ) -> {
			if ( bxt == null ) {
			    final XDate since;

			    if ( last3MonthsOnly.isSelected() ) {
				since = XDate.create().builder().decMonth(
					true, 3 ).build();
			    } else {
				since = null;
			    }
			    // The retriever's constructor clears the table, disables the frame and enables the
			    // stop button before the receiver is attached.
			    sc.attachSyncBurstReceiver(
				    bxt = new BankExportListRetriever(
					    since ) );
			}
		    } );

	// The stop button disables itself at once. bxt can already be null when the retrieval has just
	// finished, and the caught NullPointerException covers that case.
	stopsearchbutt.addActionListener( e -> {
	    stopsearchbutt.setEnabled( false );

	    try {
		bxt.stopHandleBurstPart();
	    } catch ( final NullPointerException npe ) {
	    }

	} );

	// doOpen is also started automatically when a finished search leaves the table empty while
	// opening is allowed.
	opena = TOM.makeAction( rb, "open.action", new AbstractAction() {

			@Override
			public void actionPerformed( final ActionEvent e ) {
			    doOpen();
			}

	} );

	closea = TOM.makeAction( rb, "close.action", new AbstractAction() {

			@Override
			public void actionPerformed( final ActionEvent e ) {
			    // The action runs only when exactly one row is selected. The row's _NR is read
			    // from that index inside the async task.
			    final int selrow = bankexporttable.getSelectedRow();

			    if ( selrow < 0 || bankexporttable.getSelectedRowCount() != 1 ) {
				return;
			    }

			    AsyncEventDispatcher.invokeLater( () -> {

				final ServerReply reply = sc.queryNE(
					79420,
					bankexportmodel.getData().get(
						selrow ).get( "_NR" ) );

				SwingUtilities.invokeLater( () -> {

					// When the reply type is 20, the returned map is decorated and merged into the
					// table. Any other reply type shows the server message in the footer.
					if ( reply.getReplyType() == 20 ) {
						final Map<String, Object> replydata = handleBankExportMap(
								( Map<String, Object> ) reply.getResult() );

						final List<Map<String, Object>> data = bankexportmodel.getData();

						// opennewallowed is recomputed from scratch here: it starts true and is
						// cleared by any row other than the returned one that has no P_CLOSED.
						// With row A closed and row B being closed, the reply replaces B, A has
						// P_CLOSED, and opening stays allowed.
						opennewallowed = true;

						boolean foundbefore = false;

						for ( int i = 0; i < data.size(); i++ ) {
							final Map<String, Object> before = data.get( i );
							final Integer beforenr = ( Integer ) before.get( "_NR" );

							if ( beforenr != null && beforenr.equals( replydata.get( "_NR" ) ) ) {
								bankexportmodel.set( i, replydata );
								foundbefore = true;
							} else if ( before.get( "P_CLOSED" ) == null ) {
								opennewallowed = false;
							}
						}
						// The reply row is appended when no row with its _NR is loaded, for
						// example after the list was searched again.
						if ( !foundbefore ) {
							bankexportmodel.add( replydata );
						}
					} else {
						footer.setText( ServerMessages.generateMessage( reply.getResult() ) );
					}
				} );
			    } );
			}
	} );

	reopena = TOM.makeAction( rb, "reopen.action", new AbstractAction() {

			  @Override
			  public void actionPerformed( final ActionEvent e ) {
			    final int selrow = bankexporttable.getSelectedRow();

			    if ( selrow < 0 || bankexporttable.getSelectedRowCount() != 1 ) {
				return;
			    }

			    AsyncEventDispatcher.invokeLater( () -> {

				final ServerReply reply = sc.queryNE(
					79415,
					bankexportmodel.getData().get(
						selrow ).get( "_NR" ) );

				SwingUtilities.invokeLater( () -> {

					// Reopen merges the reply like close, but stops at the first _NR match and
					// does not touch opennewallowed beyond what handleBankExportMap does.
					if ( reply.getReplyType() != 20 ) {
						footer.setText( ServerMessages.generateMessage( reply.getResult() ) );
						return;
					}
					final Map<String, Object> replydata = handleBankExportMap(
							( Map<String, Object> ) reply.getResult() );

					final List<Map<String, Object>> data = bankexportmodel.getData();

					boolean foundbefore = false;

					for ( int i = 0; i < data.size(); i++ ) {
						final Map<String, Object> before = data.get( i );

						if ( ( ( Integer ) before.get( "_NR" ) ).equals( replydata.get( "_NR" ) ) ) {
							bankexportmodel.set( i, replydata );
							foundbefore = true;
							break;
						}
					}
					if ( !foundbefore ) {
						bankexportmodel.add( replydata );
					}
				} );
			    } );
			  }
	} );

	runpr = TOM.makeAction( rb, "runpayment.action", new AbstractAction() {

			@Override
			public void actionPerformed( final ActionEvent e ) {
			    final int selrow = bankexporttable.getSelectedRow();

			    if ( selrow < 0 || bankexporttable.getSelectedRowCount() != 1 ) {
				return;
			    }

			    final Map<String, Object> bankexportdata = bankexportmodel
				    .getData().get( selrow );

			    // The payment frame gets the selected row's map, this frame and three request
			    // codes. It is initialised before it is attached to the desktop.
			    final PaymentGenerationFrame pgf = new PaymentGenerationFrame( mcmodel, bankexportdata,
				    BillExportFrame.this, 93040,
				    93050,
				    93060 );

			    pgf.initDialog();
			    pgf.attachToDesktop();
			}
	} );

	geta = TOM.makeAction( rb, "get.action", new AbstractAction() {

		   @Override
		   public void actionPerformed( final ActionEvent e ) {
			// No selection check is made here. The action is only reached from the popup, which
			// selects the clicked row before the menu is shown.
			final Integer nr = ( Integer ) bankexportmodel.getData()
				.get( bankexporttable.getSelectedRow() )
				.get( "NRINORG" );

			final Map<String, Object> bankexportmap = bankexportmodel
				.getData().get( bankexporttable.getSelectedRow() );

			final String msg = MF.format( RB.getString( rb, "getexport.text" ),
				bankexportmodel.getData()
				.get( bankexporttable.getSelectedRow() )
				.get( "NRINORG" ) );
			final String title = MF.format( RB.getString( rb, "getexport.title" ),
				nr );

			// Nothing happens unless the row has GENERATECOUNT. With a count of 0 the getexport
			// confirmation is asked. With a count above 0 that dialog is skipped and the
			// confirmexport dialog is asked instead. For example, a count of 2 shows only the
			// second dialog. Answering anything but yes in either dialog cancels the export.
			if ( bankexportmap.containsKey( "GENERATECOUNT" ) ) {
			    if ( !bankexportmap.containsKey( "GENERATECOUNT" ) || ( ( Integer ) bankexportmap.get( "GENERATECOUNT" ) ).intValue() != 0 || JOptionPane
				    .showConfirmDialog( BillExportFrame.this, msg, title,
					    JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION ) {

				if ( bankexportmap.containsKey( "GENERATECOUNT" ) ) {
				    if ( ( ( Integer ) bankexportmap.get( "GENERATECOUNT" ) ).intValue() > 0 ) {
					if ( JOptionPane.showConfirmDialog(
						BillExportFrame.this,
						RB.getString( rb, "confirmexport.text" ),
						MF.format( RB.getString( rb, "confirmexport.title" ),
							nr ),
						JOptionPane.YES_NO_OPTION ) != JOptionPane.YES_OPTION ) {
					    return;
					}
				    }
				}
				// The target prefix is the chosen directory plus a separator. The retriever drops
				// it unless WebswingHelper.isStandalone() is true.
				sc.attachSyncBurstReceiver(
					new SingleBankExportRetriever(
						( Integer ) bankexportmap
						.get( "_NR" ), nr,
						bankexportdir.getFilename()
						+ File.separator ) );
			    }
			}
		    }
	} );

	getdateva = TOM.makeAction( rb, "getdatev.action", new AbstractAction() {

			  @Override
			  public void actionPerformed( final ActionEvent e ) {
			    final Integer nr = ( Integer ) bankexportmodel.getData()
				    .get( bankexporttable.getSelectedRow() )
				    .get( "NRINORG" );
                        /*
                         * check path
                         */
			    final String savetopath = Optional.ofNullable( bankexportdir.getFilename() ).orElse( "" );

			    // Only in standalone mode must the path be an existing directory; in the other
			    // modes the path is not checked.
			    if ( WebswingHelper.isStandalone() && !new File( savetopath ).isDirectory() ) {
				footer.setText( RB.getString( rb, "savepathnotfound.msg" ) );
				return;
			    }

			    // The exporter's confirmExport is overridden to do nothing, so no extra
			    // confirmation comes from it.
			    if ( efde == null ) {
				efde = new de.wellenex.ebus.guiclient.adminpan.EBuSFrameDatevExporter(
					BillExportFrame.this,
					getProviderProperties(),
					myproperties, true ) {

					@Override
					protected void confirmExport() {
					}
				    };
			    }

			    final Map<String, Object> askpartsanddate;

			    // The export format comes from provider.datev.exportformat, with a default of 10.
			    // For format 30 no dialog is shown, the parts value is fixed at 4, and no
			    // BOOKINGDATE is set, so the request later sends null for it.
			    if ( Integer.parseInt( getProviderProperties()
				    .getProperty(
					    "provider.datev.exportformat",
					    String.valueOf( 10 ) ) ) == 30 ) {
			    // no dialog
				askpartsanddate = new HashMap<>();
				askpartsanddate.put( "DATEVEXPORTPARTS", 4 );
			    } else {
				askpartsanddate = efde.showOptionDialog();
			    }

			    // A null result means the option dialog was cancelled. Otherwise the frame is
			    // disabled before the export starts.
			    if ( askpartsanddate != null ) {
				BillExportFrame.this.setEnabled( false );
				getAccountingExportForBankExport( nr,
					askpartsanddate, savetopath );
			    }
			  }
	} );

	editcommenta = TOM.makeAction( rb, "editcomment.action", new AbstractAction() {

		  @Override
		  public void actionPerformed( final ActionEvent e ) {
		    final int selrow = bankexporttable.getSelectedRow();

		    if ( selrow < 0 ) {
			return;
		    }
		    final Map<String, Object> data = bankexportmodel
			    .getData().get( selrow );

		    // The dialog is preset with the row's SENDER (or -1), its COMMENT if that is a String,
		    // and its USEDDATE. The sender combo is disabled for this action, and only params[1]
		    // and params[2], the comment and the date, are sent.
		    final Object[] params = initParams( editcommenta,
			    data.containsKey( "SENDER" ) ? ( ( Integer ) data.get(
					    "SENDER" ) ).intValue() : -1,
			    data.get( "COMMENT" ) instanceof String ? ( String ) data.get( "COMMENT" ) : null,
			    ( XDate ) data.get( "USEDDATE" ) );

		    if ( params == null ) {
			return;
		    }
		    final Integer nr = ( Integer ) data.get( "_NR" );
		    AsyncEventDispatcher.invokeLater( () -> {

			final ServerReply reply = sc.queryNE(
				79611,
				nr,
				params[1], params[2] );

			SwingUtilities.invokeLater( () -> {

				if ( reply.getReplyType() == 20 ) {
					final Map<String, Object> replydata = handleBankExportMap(
							( Map<String, Object> ) reply.getResult() );

					final List<Map<String, Object>> data1
							= bankexportmodel.getData();

					boolean foundbefore = false;

					// Same merge as reopen: the first row with a matching _NR is replaced, and if
					// there is none the row is appended.
					for ( int i = 0; i < data1.size(); i++ ) {
						final Map<String, Object> before = data1.get( i );

						if ( ( ( Integer ) before
								.get( "_NR" ) ).equals( replydata.get( "_NR" ) ) ) {
							bankexportmodel.set( i, replydata );
							foundbefore = true;
							break;
						}
					}
					if ( !foundbefore ) {
						bankexportmodel.add( replydata );
					}
				} else {
					footer.setText( ServerMessages.generateMessage( reply.getResult() ) );
				}
			} );
		    } );
		  }
	} );

	// Filled with one item per formatting script by setFormattingScripts.
	getformatted = TOM.makeJMenu( rb, "getformatted.menu" );

	tablecontextmenu = new JPopupMenu( RB.getString( rb,
		"tablecontextmenu.label" ) );
	tablecontextmenu.add( opena );
	tablecontextmenu.add( closea );
	tablecontextmenu.add( reopena );
	tablecontextmenu.add( editcommenta );

	// The payment run entry depends on the same capability 2000 check that adds the payment count
	// columns.
	if ( orgcaps.hasCap( orgnr, 2000 ) ) {
	    tablecontextmenu.addSeparator();
	    tablecontextmenu.add( runpr );
	}

	tablecontextmenu.addSeparator();
	tablecontextmenu.add( geta );
	tablecontextmenu.addSeparator();
	tablecontextmenu.add( getdateva );
	tablecontextmenu.addSeparator();
	tablecontextmenu.add( getformatted );

	// Press, click and release all call checkPopup because isPopupTrigger becomes true on
	// different events on different platforms.
	final MouseAdapter ma = new MouseAdapter() {

            @Override
            public void mousePressed( final MouseEvent e ) {
		checkPopup( e );
	    }

            @Override
            public void mouseClicked( final MouseEvent e ) {
		checkPopup( e );
	    }

            @Override
            public void mouseReleased( final MouseEvent e ) {
		checkPopup( e );
	    }

            private void checkPopup( final MouseEvent e ) {

		// While the frame is disabled, for example during a search or download, no menu appears.
		if ( !isEnabled() || !e.isPopupTrigger() ) {
		    return;
		}
		final int selectedrow = bankexporttable.rowAtPoint(
			e.getPoint() );

		// A popup trigger on a row that is not selected selects that row first, so the actions,
		// which read getSelectedRow, act on the clicked row.
		if ( !bankexporttable.isRowSelected( selectedrow ) ) {
		    bankexporttable.getSelectionModel()
			    .setSelectionInterval( selectedrow, selectedrow );
		}

		Map<String, Object> selecteddata = null;

		if ( selectedrow > -1 ) {
		    selecteddata = bankexportmodel.getData().get( selectedrow );
		}

		// With no row under the pointer, such as a click in the empty scroll pane area,
		// selecteddata stays null and no menu is shown.
		if ( selecteddata == null ) {
		    return;
		}
		opena.setEnabled( opennewallowed );
		// Reopen needs a close date and a GENERATECOUNT that is either missing or 0, so a closed
		// export that has already been generated cannot be reopened.
		reopena.setEnabled( selecteddata.get( "P_CLOSED" ) != null && ( !selecteddata
			.containsKey( "GENERATECOUNT" ) || selecteddata.
			containsKey( "GENERATECOUNT" ) && ( ( Integer ) selecteddata
			.get( "GENERATECOUNT" ) ).intValue() == 0 ) );

		closea.setEnabled( selecteddata.get( "P_CLOSED" ) == null );

		// A payment run needs a generation date and fewer payments than bills. With PAYMENTCOUNT 3
		// and BILLCOUNT 5 it is enabled; with 5 of 5 it is not.
		runpr.setEnabled( enablepayment && selecteddata.get(
				"P_GENERATED" ) != null && ( ( Integer ) selecteddata.get(
						"PAYMENTCOUNT" ) ).intValue() < ( ( Integer ) selecteddata
						.get( "BILLCOUNT" ) ).intValue() );

		geta.setEnabled( selecteddata.get( "P_CLOSED" ) != null );

		// The accounting export needs at least one generation, unlike geta, which only needs a
		// close date.
		getdateva.setEnabled( selecteddata.containsKey(
			"GENERATECOUNT" ) && ( ( Integer ) selecteddata.get(
				"GENERATECOUNT" ) ).intValue() > 0 );

		getformatted.setEnabled( selecteddata.get( "P_CLOSED" ) != null && formattingscripts != null && formattingscripts.size() > 0 );

		tablecontextmenu.show( bankexporttable, e.getX(), e.getY() );
	    }
	};

	bankexporttable.addMouseListener( ma );
	// The listener is added to the scroll pane as well, so clicks below the last row reach
	// checkPopup, where they open no menu.
	bankexportlistsp.addMouseListener( ma );

	// One panel serves both the open and edit-comment dialogs; initParams resets its fields before
	// each use.
	asksenderpanel = new JPanel( GBC.gbl );
	QSwingUtilities.addLabelAndElementToPanel( asksenderpanel, rb, "label.asksender",
		sendercb = new JComboBox(
			sendercbm = new NumberedStringComboBoxModel() ), GBC.elemC, GBC.relemC );
	QSwingUtilities.addLabelAndElementToPanel( asksenderpanel, rb, "label.comment",
		commentfield = new JTextField(), GBC.elemC, GBC.rhorizelemC );

	if ( datevrefdate ) {
	    QSwingUtilities.addLabelAndElementToPanel( asksenderpanel, rb, "label.specificdate",
		    specificDateField = new DateField(), GBC.elemC, GBC.rhorizelemC );
	}

	// The frame starts disabled; continueInitDialog enables it once the sender list is loaded.
	setEnabled( false );
	stopsearchbutt.setEnabled( false );
    }

    private void getAccountingExportForBankExport( final Integer bankexportidx,
	    final Map<String, Object> askdata, final String savetopath ) {
	footer.setText( MF.format( RB.getString( rb, "getaccount.msg.tmpl" ),
		bankexportidx ) );

	// efde.doDelayedExport receives a supplier that performs request 79510 together with the
	// export number and the save path.
	AsyncEventDispatcher.ensure( () -> {
	    efde.doDelayedExport( () -> doGetAccountExportForBankExport( bankexportidx,
		    askdata ), bankexportidx, savetopath );
	} );
    }

    private ServerReply doGetAccountExportForBankExport(
	    final Integer bankexportidx,
	    final Map<String, Object> askdata ) {
	// The parts and booking date come from the option dialog's map. BOOKINGDATE is absent on the
	// no-dialog path for format 30, so null is sent.
	return sc.retrieveByStringBurstMaker(
		new ServerRequest( 79510,
			bankexportidx,
			askdata.get( "DATEVEXPORTPARTS" ), askdata.get( "BOOKINGDATE" ) ) );
    }

	private void doOpen() {
	    // The selection is cleared first; the new export is inserted at row 0 instead of replacing
	    // a row.
	    bankexporttable.clearSelection();
	    final Object params[] = initParams( opena, -1, null, null );

	    if ( params != null ) {
		AsyncEventDispatcher.invokeLater( () -> {

		    // Sender number, comment and date from the dialog are sent in that order.
		    final ServerReply reply = sc.queryNE(
			    79410,
			    params[0], params[1], params[2] );
			SwingUtilities.invokeLater( () -> {

			    if ( reply.getReplyType() == 20 ) {
				bankexportmodel.add( 0, handleBankExportMap(
					( Map<String, Object> ) reply.getResult() ) );
			    } else {
				footer.setText(
					ServerMessages.generateMessage(
						reply.getResult() ) );
			    }
			} );
		} );
	    }
	}

    /**
     * Besides the frame, this toggles the search button, the directory field and the table. The
     * stop button and the context menu actions keep their own state.
     */
    @Override
    public void setEnabled( final boolean enabled ) {
	searchbutt.setEnabled( enabled );
	bankexportdir.setEnabled( enabled );
	bankexporttable.setEnabled( enabled );
	super.setEnabled( enabled );
    }

    @Override
    protected void storeProperties() {
	super.storeProperties();
	myproperties.setProperty( "bankexportdir",
		bankexportdir.getFilename() );
	myproperties.setProperty( "last3MonthsOnly", Boolean.toString(
		last3MonthsOnly.isSelected() ) );

	myproperties.setProperty( getClass().getName() + ".tableheaderconfig",
		headerconfigmodel.getConfiguration() );
    }

    /**
     * A missing property sets an empty filename instead of null.
     */
    private void loadFilenameProperty( final String tag,
	    final FileSelectionField fsf ) {
	final String val = myproperties.getProperty( tag );
	fsf.setFilename( val == null ? "" : val );
    }

    @Override
    protected void loadProperties() {
	super.loadProperties();
	// When the stored flag cannot be read, the checkbox falls back to unticked.
	last3MonthsOnly.setSelected( Catcher.recover( () -> Boolean.parseBoolean(
		myproperties.getProperty( "last3MonthsOnly" )
	), false ) );
	loadFilenameProperty( "bankexportdir", bankexportdir );
	// When no configuration is stored, the current configuration is passed back, leaving the
	// header unchanged.
	headerconfigmodel.putConfiguration( myproperties
		.getProperty( getClass().getName() + ".tableheaderconfig",
			headerconfigmodel.getConfiguration() ) );
    }

    @Override
    public void continueInitDialog() {
	// Both requests go in one queryNE call; replies[0] is the sender list and replies[1] the
	// formatting script list.
	final ServerReply[] replies = sc.queryNE( new ServerRequest[]{
	    new ServerRequest(
		    79640 ),
	    new ServerRequest(
		    79660 )
	} );
	SwingUtilities.invokeLater( () -> {

	    if ( replies[0].getReplyType() == 20 ) {
		for ( final Map<String, Object> data : ( List<Map<String, Object>> ) replies[0].getResult() ) {
		    sendercbm.add( new NumberedString(
			    ( ( Integer ) data.get( "NRINORG" ) ).intValue(),
			    data.get( "NAME" ).toString() ) );
		}
		// Scripts are applied only when the sender reply also has type 20.
		if ( replies[1].getReplyType() == 20 ) {
		    setFormattingScripts( ( List<NumberedString> ) replies[1]
			    .getResult() );
		}
	    }

	    // Even with no senders, one entry numbered -1 is added, so the combo always has a
	    // selectable item.
	    if ( sendercbm.getSize() == 0 ) {
		sendercbm.add( new NumberedString( -1, // means no sender
			RB.getString( rb, "sender.notavailablet" )
		) );
	    }
	    setEnabled( true );
	} );
    }

    /**
     * The menu is emptied before it is refilled. A null or empty list leaves it empty, and
     * checkPopup then disables it.
     */
    private void setFormattingScripts( final List<NumberedString> scripts ) {
	formattingscripts = scripts;
	getformatted.removeAll();
	if ( formattingscripts == null || formattingscripts.size() == 0 ) {
	    return;
	}

	for ( final NumberedString scriptdef : formattingscripts ) {
	    getformatted.add( new JMenuItem( new ScriptFormatterAction(
		    scriptdef ) ) );
	}
    }

    /**
     * @return sender, comment, specificdate; or null if cancelled
     */
    private Object[] initParams( final Action a, final int preselecteduser,
	    final String preselectedcomment, final XDate rdate ) {
	// The sender combo is editable only when opening a new export. The comment field is editable
	// when opening or when editing the comment.
	sendercb.setSelectedIndex( sendercbm.NS2GUIIdx( preselecteduser ) );
	sendercb.setEnabled( opena.equals( a ) );
	commentfield.setEnabled( opena.equals( a ) || editcommenta
			.equals( a ) );

	if ( specificDateField != null ) {
	    specificDateField.setDate( rdate );
	}
	// Only opena and editcommenta call this, and each gets its own dialog title.
	String title = "";

	if ( opena.equals( a ) ) {
	    title = RB.getString( rb, "opennew.title" );
	} else if ( editcommenta.equals( a ) ) {
	    title = RB.getString( rb, "editcomment.title" );
	}

	if ( preselectedcomment != null ) {
	    commentfield.setText( preselectedcomment );
	} else {
	    commentfield.setText( "" );
	}

	if ( JOptionPane.showOptionDialog( QSwingUtilities
		.getOutermostFrameOf( this ),
		asksenderpanel,
		title,
		JOptionPane.OK_CANCEL_OPTION, -1, null, null, null ) == JOptionPane.OK_OPTION ) {
	    // The array holds the sender number mapped back from the combo index, the comment text,
	    // and the date, which is null when the date field does not exist.
	    return new Object[]{ sendercbm.GUI2NSIdx(
		sendercb.getSelectedIndex() ),
		commentfield.getText(),
		specificDateField != null ? specificDateField.getDate() : null
	    };
	}
	return null;
    }

    /**
     * Mutates and returns the same map. OPENED must be present as an XDate. Each optional source
     * key either sets its P_ display key or removes it, so a missing value shows as an empty cell.
     */
    private Map<String, Object> handleBankExportMap( final Map<String, Object> bankexportdata ) {
	bankexportdata.put( "P_OPENED", ( ( XDate ) bankexportdata.get(
		"OPENED" ) ).getI18NDate( false ) );

	// Any export without CLOSED blocks opening a new one.
	if ( !bankexportdata.containsKey( "CLOSED" ) ) {
	    opennewallowed = false;
	}

	if ( bankexportdata.containsKey( "VALUE" ) ) {
	    // VALUE is formatted with two decimals and passed with CURRENCY into the price template.
	    // For example, VALUE 1234.5 and CURRENCY "EUR" pass "1,234.50" (in an English locale) and
	    // "EUR".
	    bankexportdata.put( "P_VALUE", MF.format( RB.getString(
		    rb, "price.tmpl" ), priceformatter.format( ( ( Double ) bankexportdata
		    .get( "VALUE" ) ).doubleValue() ),
		    bankexportdata.get( "CURRENCY" ) ) );
	} else {
	    bankexportdata.remove( "P_VALUE" );
	}

	for ( final String optionaldate : new String[]{ "CLOSED", "GENERATED", "PAYMENTRUN",
	    "LATESTSUBMISSIONDATE",
	    "EARLIESTSUBMISSIONDATE",
	    "USEDDATE" } ) {
	    if ( bankexportdata.containsKey( optionaldate ) ) {
		bankexportdata.put( "P_" + optionaldate,
			( ( XDate ) bankexportdata.get(
					optionaldate ) ).getI18NDate( false ) );
	    } else {
		bankexportdata.remove( "P_" + optionaldate );
	    }
	}

	if ( bankexportdata.containsKey( "DIRECTDEBITFORMAT" ) ) {
	    bankexportdata.put( "P_DIRECTDEBITFORMAT", DirectDebitFormat.instance
		    .numericToI18N( ( ( Integer ) bankexportdata.get(
			"DIRECTDEBITFORMAT" ) ).intValue() ) );
	} else {
	    bankexportdata.remove( "P_DIRECTDEBITFORMAT" );
	}
	return bankexportdata;
    }

    /**
     * Loads the whole export list in bursts, decorating and appending each part on the Swing
     * thread and restoring the frame when any finish callback runs.
     */
    private class BankExportListRetriever extends SyncBurstReceiver<Map<String, Object>> {

	private final XDate since;

	/**
	 * Runs on the event thread from the search button. It empties the table and sets
	 * opennewallowed to true, so that handleBankExportMap can clear it while the parts arrive.
	 */
	public BankExportListRetriever( final XDate since ) {
	    this.since = since;
	    bankexportmodel.clear();
	    BillExportFrame.this.setEnabled( false );
	    stopsearchbutt.setEnabled( true );
	    opennewallowed = true;
	    footer.setText( RB.getString( rb,
		    "loadingstart.msg" ) );
	}

	@Override
	public ServerReply initBurst() {
	    // Two preparatory queries are sent first and their replies are ignored; only the list
	    // request's reply is returned.
	    sc.queryNE( 235,
		    15 );
	    sc.queryNE( 260 );

	    // With a since date, the request carries a one-entry map with OPENEDAFTER; otherwise null
	    // is sent.
	    return sc.queryNE( 79400,
		    since == null ? null : ( ( Maps.MapBuilder ) Maps.sOBuilder().put( "OPENEDAFTER", since ) ).build()
	    );
	}

	@Override
	public void handleBurstPart( final List<Map<String, Object>> burstpart ) {

	    // Parts are decorated in place and appended in order. The footer shows the running row
	    // count.
	    SwingUtilities.invokeLater( () -> {

		for ( final Map<String, Object> part : burstpart ) {
		    handleBankExportMap( part );
		}
		bankexportmodel.add( burstpart );
		footer.setText( MF.format(
			RB.getString( rb, "loading.msg.tmpl" ),
			bankexportmodel.getRowCount() ) );
	    } );
	}

	private void anyFinish( final String errmsg ) {

	    SwingUtilities.invokeLater( () -> {

		if ( errmsg != null ) {
		    JOptionPane.showMessageDialog( BillExportFrame.this,
			    MF.format(
				    RB.getString( rb,
					    "errmsg.text.tmpl" ),
				    errmsg ),
			    RB.getString( rb,
				    "errmsg.title" ),
			    JOptionPane.ERROR_MESSAGE );
		} else {
		    // The row word is chosen by count: 1 uses "msg.row", while 0 or 3 use "msg.rows".
		    footer.setText( MF.format(
							RB.getString( rb, "loaded.msg.tmpl" ),
							bankexportmodel.getRowCount(),
							RB.getString( rb, "msg.row" + ( bankexportmodel.getRowCount() != 1 ? "s" : "" ) ) ) );
		}
		// Every finish path re-enables the frame, disables stop and clears bxt, so a new search
		// can start.
		BillExportFrame.this.setEnabled( true );
		stopsearchbutt.setEnabled( false );
		bxt = null;
	    } );
	}

	@Override
	public void finishedCorrectly() {
	    anyFinish( null );
	    // Posted after anyFinish's runnable, so it runs once the frame is enabled again. It opens
	    // the new-export dialog only when no rows came back and opening is allowed.
	    SwingUtilities.invokeLater( () -> {
		if ( ( bankexportmodel.getData() == null || bankexportmodel
			.getData().isEmpty() ) && opennewallowed ) {
		    doOpen();
		}
	    } );
	}

	@Override
	public void finishedByInterrupt() {
	    anyFinish( RB.getString( rb, "errmsg.haltedonclient" ) );
	}

	@Override
	public void finishedWithError( final ServerReply r ) {
	    anyFinish( ServerMessages.generateMessage( r.getResult() ) );
	}

	@Override
	public void finishedWithThrowable( final Throwable t ) {
	    anyFinish( t.toString() );
	}
    }

    /**
     * Downloads one export and writes each burst part to its own file. Files are numbered per
     * operation type, with separate counters for parts sharing the first prefix seen and for all
     * other prefixes.
     */
    private class SingleBankExportRetriever extends SyncBurstReceiver<Map<String, Object>> {

	private final Integer billnr;

	private final Integer benrinorg;

	private final String savepath;

	private int firstPrefixDebitCount = 0, firstPrefixCreditCount = 0, firstPrefixAdviceCount = 0, otherPrefixDebitCount = 0, otherPrefixCreditCount = 0, otherPrefixAdviceCount = 0;

	private String firstprefix;

	private String filestart;

	private final Runnable finalrunner;

	public SingleBankExportRetriever( final Integer origbillnr, final Integer brinorg, final String savetopath ) {
	    billnr = origbillnr;
	    benrinorg = brinorg;
	    // A directory is used only in standalone mode; otherwise files are named without a path,
	    // and in Webswing mode the user can choose a location per file.
	    savepath = WebswingHelper.isStandalone() ? savetopath : "";
	    bankexporttable.setEnabled( false );
	    tablecontextmenu.setEnabled( false );
	    BillExportFrame.this.setEnabled( false );
	    footer.setText( MF.format(
				    RB.getString( rb, "loadingsingle" + ( WebswingHelper.isAnyWebswing() ? ".webswing" : "" ) + ".start.tmpl" ),
				    benrinorg, savepath ) );
	    firstprefix = null;
	    // Default file name start. Parts with format 30 switch it to a bankexport name.
	    filestart = savepath + "dtaus-" + benrinorg + "-";

	    // Restores the frame, table and menu. anyFinish runs it, except on the invalid-data path,
	    // where getInvalidData runs it after its query.
	    finalrunner = () -> {
		BillExportFrame.this.setEnabled( true );
		bankexporttable.setEnabled( true );
		tablecontextmenu.setEnabled( true );
	    };

	}

	@Override
	public ServerReply initBurst() {
	    sc.queryNE( 235,
		    15 );
	    sc.queryNE( 260 );

	    // Requests the export by its _NR, after the same two preparatory queries as the list
	    // retriever.
	    return sc.queryNE( 79430,
		    billnr );
	}

	@Override
	public void handleBurstPart( final List<Map<String, Object>> burstpart ) {

	    try {

		for ( final Map<String, Object> part : burstpart ) {
		    String suffix = "dta";
		    final Object formatobj = part.get( "FORMAT" );

		    // Without an Integer FORMAT, the suffix stays "dta" and filestart keeps its current
		    // value.
		    if ( formatobj instanceof Integer ) {
			suffix = DirectDebitFormat.instance.numericToSymbol( ( Integer ) formatobj )
					.toLowerCase();

			if ( ( Integer ) formatobj == 30 ) {
			    // This change also applies to later parts. With savepath "/exp/", number 12 and
			    // LATESTSUBMISSION "X", it becomes "/exp/bankexport-12-X-", and without that key
			    // "/exp/bankexport-12-".
			    filestart = savepath + "bankexport-" + benrinorg + "-" + ( part.containsKey( "LATESTSUBMISSION" ) ? part
				    .get( "LATESTSUBMISSION" ) + "-" : "" );
			    suffix = "xml";
			}
		    }
		    final String prefix = ( String ) part.get( "PREFIX" );

		    // The first part's prefix decides which parts use the first-prefix counters for the
		    // rest of the download.
		    if ( firstprefix == null ) {
			firstprefix = prefix;
		    }
		    final String operation;
		    final int count;
		    final Object typeobj = part.get( "TYPE" );
		    int type;

		    // When TYPE is missing, DEBIT true gives type 10 and false gives 20; any other type
		    // value gets count 0 below.
		    if ( null == typeobj ) {
			/*
			 * Fallback for a server who doesn't transmit the type.
			 */
			type = ( ( Boolean ) part.get( "DEBIT" ) ).
				booleanValue() ? 10 : 20;
		    } else {
			type = ( ( Integer ) typeobj ).intValue();
		    }
		    // Counters run per type and prefix group. With parts A-debit, A-debit, B-debit,
		    // C-debit, the counts are 1, 2, 1, 2, because all non-first prefixes share one
		    // counter.
		    switch ( type ) {
		    case 10: {
			if ( prefix.equals( firstprefix ) ) {
			    count = ++firstPrefixDebitCount;
			} else {
			    count = ++otherPrefixDebitCount;
			}
		    }
			break;
		    case 20: {
			if ( prefix.equals( firstprefix ) ) {
			    count = ++firstPrefixCreditCount;
			} else {
			    count = ++otherPrefixCreditCount;
			}
		    }
			break;
		    case 30: {
			if ( prefix.equals( firstprefix ) ) {
			    count = ++firstPrefixAdviceCount;
			} else {
			    count = ++otherPrefixAdviceCount;
			}
		    }
			break;
		    default:
			count = 0;
		    }
		    operation = DirectDebitOperation.instance.numericToSymbol( type );
		    // An empty prefix adds no segment. For example, "/exp/dtaus-12-A-" plus the filepart
		    // text for the operation, "-1." and the suffix.
		    final File bufferfile = new File(
			    filestart + ( prefix.length() > 0 ? prefix + "-" : "" ) + RB.getString(
				    rb, "filepart." + operation ) + "-" + count + "." + suffix );
		    final File exportFile;

		    if ( WebswingHelper.isAnyWebswing() ) {
			final JFileChooser jfc = new JFileChooser();
			jfc.setSelectedFile( bufferfile );

			// Cancelling the chooser does not skip the part; it is still written under the
			// proposed name.
			if ( jfc.showSaveDialog( BillExportFrame.this ) == JFileChooser.APPROVE_OPTION ) {
			    exportFile = jfc.getSelectedFile();
			} else {
			    exportFile = bufferfile;
			}
		    } else {
			exportFile = bufferfile;
		    }

		    // Each part is written to its own stream, which try-with-resources closes; an existing
		    // file with the same name is overwritten.
		    try (
			    final BufferedOutputStream exportfile
				    = new BufferedOutputStream( new FileOutputStream( exportFile ) );) {
			String tmpdata = ( String ) part.get( "DATA" );

			// For format 20 every LF becomes CR LF before writing.
			if ( formatobj != null && ( Integer ) formatobj == 20
			) {
			    /*
			     * newline needed
			     */
			    tmpdata = tmpdata.replaceAll( new String( new byte[]{ ( byte ) 0x0a } ),
				    new String( new byte[]{ ( byte ) 0x0d, ( byte ) 0x0a }
				    ) );
			}

			// Format 30 is written as UTF-8; all other formats use the platform default charset.
			if ( formatobj != null && ( Integer ) formatobj == 30 ) {
			    exportfile.write( tmpdata.getBytes( StandardCharsets.UTF_8 ) );
			} else {
			    exportfile.write( tmpdata.getBytes() );
			}
		    }
		}
	    } catch ( final IOException ex ) {
		footer.setText( ex.toString() );
		stopHandleBurstPart();
	    }
	}

	private void anyFinish( final String errmsg ) {

	    SwingUtilities.invokeLater( () -> {

		if ( errmsg != null ) {
		    // The raw key "error.invaliddata" arrives from finishedWithError. In that case the
		    // details are fetched, and getInvalidData restores the frame, hence the early return
		    // before finalrunner.
		    if ( errmsg.equals( "error.invaliddata" ) ) {
			footer.setText( ServerMessages.generateMessage( errmsg ) );
			getInvalidData();
			return;
		    } else {
			JOptionPane.showMessageDialog( BillExportFrame.this,
				MF.format(
					RB.getString( rb,
						"errmsg.single.text.tmpl" ),
					benrinorg,
					ServerMessages.generateMessage( errmsg ) ),
				RB.getString( rb,
					"errmsg.single.title" ),
				JOptionPane.ERROR_MESSAGE );
		    }
		} else {
		    footer.setText( MF.format(
					RB.getString( rb,
						"loadingsingle" + ( WebswingHelper.isAnyWebswing() ? ".webswing" : "" ) + ".finish.tmpl" ),
					benrinorg, savepath ) );
		}
		finalrunner.run();
	    } );
	}

	@Override
	public void finishedCorrectly() {
	    anyFinish( null );
	}

	@Override
	public void finishedByInterrupt() {
	    anyFinish( RB.getString( rb, "errmsg.single.haltedonclient" ) );
	}

	@Override
	public void finishedWithError( final ServerReply r ) {
	    // The raw result string is passed on, so anyFinish can compare it with the invalid-data
	    // key before it is turned into a message.
	    anyFinish( r.getResult().toString() );
	}

	@Override
	public void finishedWithThrowable( final Throwable t ) {
	    anyFinish( t.toString() );
	}

	/**
	 * Fetches the list of invalid entries and shows one message per entry in a scrollable text
	 * area. finalrunner runs on every path, including a non-20 reply or an empty list.
	 */
	private void getInvalidData() {
	    AsyncEventDispatcher.invokeLater( () -> {

		final ServerReply reply = sc.queryNE(
			79440 );

		EventQueue.invokeLater( () -> {

		    if ( reply.getReplyType() != 20 ) {
			footer.setText( ServerMessages.generateMessage( reply
				.getMessageResult() ) );
		    } else {
			final List<?> invalidinfolist = ( List<?> ) reply
				.getResult();

			if ( invalidinfolist != null
				&& invalidinfolist.
					size() > 0 ) {
			    final JTextArea msgarea = new JTextArea( 15,
				    80 );
			    msgarea.append( BillExportFrame.this.rb
				    .getString(
					    "errmsg.invaliddata."
					    + "header" ) + "\n" );
			    for ( final Object invalidinfo : invalidinfolist ) {
				msgarea.append( ServerMessages.generateMessage( invalidinfo ) + "\n" );
			    }

			    JOptionPane.showMessageDialog(
				    BillExportFrame.this,
				    new JScrollPane( msgarea ),
				    RB.getString(
					    rb,
					    "errmsg.single.title" ),
				    JOptionPane.ERROR_MESSAGE );

			}
		    }
		    finalrunner.run();
		} );
	    } );
	}
    }

    /**
     * One menu action per formatting script, labelled with the script name and sending the
     * script's number with the selected export.
     */
    private class ScriptFormatterAction extends AbstractAction {

	private final NumberedString scriptdef;

	public ScriptFormatterAction( final NumberedString scriptdef ) {
	    super( scriptdef.getName() );
	    this.scriptdef = scriptdef;
	}

	@Override
	public void actionPerformed( final ActionEvent e ) {
	    BillExportFrame.this.setEnabled( false );
	    footer.setText( MF.format( RB.getString( rb,
		    "scriptformattedexport.started.tmpl" ),
		    scriptdef.getName() ) );
	    // The selected row's NRINORG is read inside the async task. A new exporter with a no-op
	    // confirmExport is made for each run, and actionFinished is passed as its completion
	    // callback.
	    AsyncEventDispatcher.invokeLater( () -> {
		final int bankexportnr = ( Integer ) bankexportmodel.getData()
			.get( bankexporttable.getSelectedRow() )
			.get( "NRINORG" );
		new EBuSFrameDatevExporter( BillExportFrame.this,
			getProviderProperties(),
			myproperties, true ) {

			@Override
			protected void confirmExport() {
			}
		    }.getDelayedScriptFormattedExport( () -> {
		    // The supplier performs request 79780 with the export number and the script number.
		    return sc.retrieveByStringBurstMaker(
			    new ServerRequest(
				    79780,
				    bankexportnr, scriptdef.getNr() ) );

		}, BillExportFrame.this, this::actionFinished, null );
	    } );
	}

	private void actionFinished() {

	    // When called off the event thread, the method reposts itself there, so the frame and
	    // footer are only changed on the Swing thread.
	    if ( !SwingUtilities.isEventDispatchThread() ) {
		SwingUtilities.invokeLater( this::actionFinished );
		return;
	    }
	    BillExportFrame.this.setEnabled( true );
	    footer.setText( RB.getString( rb, " " ) );
	}
    }
}
