/*
 * Builds an admin window for editing billing properties through a properties editor that is
 * configured at runtime from server data. Opening the window leaves the editor hidden and
 * disabled; continueInitDialog then queries the server for descriptions, editor metadata, current
 * values and many lookup lists. The lookup lists are gathered by the loaders in proploader into
 * one shared map keyed by name. On the Swing thread the editor is then built, and listeners are
 * attached to three selector combos so that each selection shows only its own group of property
 * fields. The Save button sends the edited properties back to the server on a background
 * dispatcher.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.PropertiesEditorXML;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.cyteria.ebus.util.CostCategory;
import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.AddPropTypeSymbols;
import de.wellenex.ebus.util.CISCardUserType;
import de.wellenex.ebus.util.TaskIncreasePriorityIntervalSymbols;
import de.wellenex.ebus.util.TaskPrioritySymbols;
import de.wellenex.ebus.util.TaskStatusSymbols;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.xml.sax.InputSource;

public class BillPropertiesConfigFrame extends AdminConnectionFrame {

	/**
	 * Property keys whose editor fields are shown only while "bankexport.dd.mode" selects the
	 * entry numbered 10.
	 */
	private static final String[] DTA_SPECIFIC_NAMES = { "bankexport.prefix", "bankexport.maxlines",
			"bankexport.accumulationprintmode", "bankexport.accumulationheadermode",
			"bankexport.singleitemprintmode", "bankexport.maxelements", "bankexport.singleitemheadermode",
			"bankexport.singleitemvat", "bankexport.b.doit", "bankexport.b.prefix", "bankexport.b.maxelements",
			"bankexport.b.maxlines", "bankexport.b.accumulationprintmode", "bankexport.b.accumulationheadermode",
			"bankexport.b.singleitemprintmode", "bankexport.b.singleitemheadermode",
			"bankexport.b.singleitemvat" };

	/**
	 * Property keys shown only while "bankexport.dd.mode" selects the entry numbered 20.
	 */
	private static final String[] SDD_SPECIFIC_NAMES = { "invoice.nib", "bankexport.sdd.useSequenceNumber",
			"bankexport.sdd.authorisationRequestGap", "bankexport.sdd.chargeRequestGap" };

	/**
	 * Property keys shown only while "bankexport.dd.mode" selects the entry numbered 30.
	 */
	private static final String[] SEPA_SPECIFIC_NAMES = { "bankexport.holidaylist",
			"bankexport.remittanceinforamtiontmpl", "bankexport.bufferdays", "bankexport.usedatevmandatestyle",
			"bankexportremindertask.taskqao", "bankexportremindertask.taskprios",
			"bankexportremindertask.tasktype", "bankexportremindertask.tasktitle",
			"bankexportremindertask.taskentry.tmpl", "billremindertask.taskqao", "billremindertask.taskprios",
			"billremindertask.tasktype", "billremindertask.tasktitle", "billremindertask.taskentry.tmpl",
			"bankexport.setinvoicesoffagainstcredits", "bankexport.setoffignoresdebitdate",
			"bankexport.mandateprefix", "bankexport.mandatestart" };

	/**
	 * Property keys shown only while "provider.accountingexport.numbertype" selects the entry
	 * numbered 10.
	 */
	private static final String[] NRINORG_NUMBERTYPE_SPECIFIC_NAMES = { "DEBITORFACTOR", "DEBITORFACTOR_SUB",
			"DEBITOROFFSET", "DEBITOROFFSET_SUB", "VENDORFACTOR", "VENDORFACTOR_SUB", "VENDOROFFSET_SUB",
			"VENDOROFFSET" };

	/**
	 * Property keys shown only while "provider.accountingexport.numbertype" selects the entry
	 * numbered 20.
	 */
	private static final String[] HANDLEINORG_NUMBERTYPE_SPECIFIC_NAMES = { "DEBITORFACTORHANDLEINORG",
			"DEBITOROFFSETHANDLEINORG", "VENDORFACTORHANDLEINORG", "VENDOROFFSETHANDLEINORG" };

	/**
	 * Property keys for "provider.datev.exportformat" entry 10; several keys such as DATEVDFV also
	 * appear in the SELF lists, and showComponentsForKey keeps such a shared field visible
	 * whenever any group that lists it is selected.
	 */
	private static final String[] DLL_FORMAT_SPECIFIC_NAMES = { "provider.datev.addcsvexport", "DATEVDFV",
			"DATEVCLIENTNR", "DATEVCONSULTANT", "DATEVID", "provider.datev.oposvslaenge",
			"provider.datev.fbopvslaenge", "provider.banktransferdatevkey", "DIRECTDEBITTEMPLATE",
			"CREDITTRANSFERTEMPLATE", "provider.datev.deposithandling", "provider.datev.kdnrwithalphinorg" };

	/**
	 * Property keys for "provider.datev.exportformat" entry 20.
	 */
	private static final String[] SELF_FORMAT_SPECIFIC_NAMES = { "provider.datev.kurzbezeichnung",
			"provider.datev.briefanrede", "provider.datev.indiv.7", "provider.datev.indiv.8",
			"provider.datev.indiv.9", "provider.datev.indiv.10", "provider.datev.indiv.11",
			"provider.datev.indiv.12", "provider.datev.indiv.13", "provider.datev.indiv.14",
			"provider.datev.indiv.15", "provider.datev.invoiceexport", "DATEVDFV", "DATEVCLIENTNR",
			"DATEVCONSULTANT", "DATEVID", "provider.datev.oposvslaenge", "provider.datev.fbopvslaenge",
			"provider.banktransferdatevkey", "DIRECTDEBITTEMPLATE", "CREDITTRANSFERTEMPLATE",
			"provider.datev.deposithandling", "provider.datev.kdnrwithalphinorg" };

	/**
	 * Property keys for "provider.datev.exportformat" entry 30.
	 */
	private static final String[] WINLINE_FORMAT_SPECIFIC_NAMES = {
			"provider.datev.winline.attention", "provider.datev.winline.addname",
			"provider.datev.winline.import.encoding", "provider.winline.prepaymentreceipt.comment",
			"provider.winline.prepaymentreceipt.costtype" };

	/**
	 * Property keys for "provider.datev.exportformat" entry 40; it has the same keys as
	 * SELF_FORMAT_SPECIFIC_NAMES plus the additionalinfo entries.
	 */
	private static final String[] SELF_2015_FORMAT_SPECIFIC_NAMES = { "provider.datev.kurzbezeichnung",
			"provider.datev.briefanrede", "provider.datev.indiv.7", "provider.datev.indiv.8",
			"provider.datev.indiv.9", "provider.datev.indiv.10", "provider.datev.indiv.11",
			"provider.datev.indiv.12", "provider.datev.indiv.13", "provider.datev.indiv.14",
			"provider.datev.indiv.15", "provider.datev.invoiceexport", "DATEVDFV", "DATEVCLIENTNR",
			"DATEVCONSULTANT", "DATEVID", "provider.datev.oposvslaenge", "provider.datev.fbopvslaenge",
			"provider.banktransferdatevkey", "DIRECTDEBITTEMPLATE", "CREDITTRANSFERTEMPLATE",
			"provider.datev.additionalinfo.1", "provider.datev.additionalinfo.2",
			"provider.datev.additionalinfo.3", "provider.datev.additionalinfo.4",
			"provider.datev.additionalinfo.5", "provider.datev.additionalinfo.6",
			"provider.datev.additionalinfo.7", "provider.datev.deposithandling",
			"provider.datev.kdnrwithalphinorg" };

	/**
	 * Loaders run in array order by continueInitDialog, each querying the server once and putting
	 * one or more lists into the shared map under fixed keys; a loader whose reply type is not 20
	 * adds nothing, so its key stays absent. The AddpropLoader and BillingAddpropLoader entries
	 * store the raw result maps instead of NumberedString lists.
	 */
	private static final AdditionalDataLoader[] proploader = new AdditionalDataLoader[] {
			(sc, m) -> {
				final ServerReply re = sc.queryNE(new ServerRequest(77152));
				if( re.getReplyType() == 20 ){
					final List<NumberedString> exd = new ArrayList<>();
					for ( final Map lp : (List<Map>) re.getResult() ) {
						//who cares about deleted items?
						if( lp.containsKey( "DELETED" ) && (boolean)lp.get( "DELETED" ) ) {
							continue;
						}
						exd.add(new NumberedString(((Integer)lp.get("_NR")).intValue(),(String)lp.get("NAME")));
					}
					m.put("LETTERPAPERS", exd);
				}
			},
			(sc, m) -> {
				final ServerReply re = sc.queryNE(new ServerRequest(77180));
				if( re.getReplyType() == 20 ){
					final List<NumberedString> exd = new ArrayList<>();
					for ( final Map lp : (List<Map>) re.getResult() ) {
						//who cares about deleted items?
						if( lp.containsKey( "DELETED" ) && (boolean)lp.get( "DELETED" ) ) {
							continue;
						}
						exd.add(new NumberedString(((Integer)lp.get("_NR")).intValue(),(String)lp.get("NAME")));
					}
					m.put("DOCUMENTS", exd);
				}
			},
			(sc, m) -> {
				final ServerReply re = sc.queryNE(new ServerRequest(77160));
				if( re.getReplyType() == 20 ){
					final List<Object> exd = new ArrayList<>();
					for ( final Map tc : (List<Map>) re.getResult() ) {
						//who cares about deleted items?
						if( tc.containsKey( "DELETED" ) && (boolean)tc.get( "DELETED" ) ) {
							continue;
						}
						exd.add(new NumberedString(((Integer)tc.get("_NR")).intValue(),(String)tc.get("NAME")));
						// TCAPS holds pairs: each kept entry adds its NumberedString and then its
						// VALUES object, so even indices are names and odd indices are the
						// matching values.
						exd.add(tc.get("VALUES"));
					}
					m.put("TCAPS", exd);
				}
			},
			(sc, m) -> {
				final ServerReply re = sc.queryNE(new ServerRequest(90010));
				if( re.getReplyType() == 20 ){
					final List<NumberedString> exd = new ArrayList<>();
					for ( final Map bgl : (List<Map>) re.getResult() ) {
						//who cares about deleted items?
						if( bgl.containsKey( "DELETED" ) && (boolean)bgl.get( "DELETED" ) ) {
							continue;
						}
						exd.add(new NumberedString(((Integer)bgl.get("_NR")).intValue(),(String)bgl.get("NAME")));
					}
					m.put("BOOKEEGROUPS", exd);
				}
			},
			(sc, m) -> {
				// One pass fills three lists from the same entries: every non-deleted entry goes
				// into COSTTYPES, and it also goes into PREPAYMENTCOSTTYPES and
				// PASSTHROUGHCOSTTYPES when it matches their conditions.
				final ServerReply re = sc.queryNE(new ServerRequest(90020));
				if( re.getReplyType() == 20 ){
					final List<NumberedString> exd = new ArrayList<>();
					final List<NumberedString> vatexd = new ArrayList<>(); // for prepayment vat list
					final List<NumberedString> routedexd = new LinkedList<>();
					for ( final Map bgl : (List<Map>) re.getResult() ) {
						//who cares about deleted items?
						if( bgl.containsKey( "DELETED" ) && (boolean)bgl.get( "DELETED" ) ) {
							continue;
						}
						exd.add(new NumberedString(((Integer)bgl.get("_NR")).intValue(), (String)bgl.get("NAME")));
						// DEPOSIT and NOVAT are unboxed, so both must be present as Booleans; for
						// example, an entry with DEPOSIT false and NOVAT false is offered as a
						// prepayment cost type.
						if( !(boolean)bgl.get("DEPOSIT") && !((boolean)bgl.get("NOVAT")) ) {
							vatexd.add(new NumberedString(((Integer)bgl.get("_NR")).intValue(),(String)bgl.get("NAME")));
						}
						if( CostCategory.PASSTHROUGH == CostCategory.fromCode((Integer)bgl.get("COSTCATEGORY")) ) {
							routedexd.add(new NumberedString(((Integer)bgl.get("_NR")).intValue(),(String)bgl.get("NAME")));
						}
					}
					m.put("COSTTYPES", exd);
					m.put("PREPAYMENTCOSTTYPES", vatexd);
					m.put("PASSTHROUGHCOSTTYPES", routedexd);
				}
			},
			(sc, m) -> {
				final ServerReply re = sc.queryNE(new ServerRequest(77340));
				// Unlike the other loaders, a null result is accepted here and simply skips every
				// list this loader builds, including the locally generated priority, status and
				// interval lists.
				if( re.getReplyType() == 20 && re.getResult() != null ){
					final List<Object> taskqaos = new ArrayList<>();
					final List<NumberedString> taskqueues = new ArrayList<>();
					for ( final Map tqao : (List<Map>) re.getResult() ) {
						final NumberedString taskqueue = new NumberedString(((Integer)tqao.get("_NR")).intValue(), (String)tqao.get("NAME"));
						// TASKQAO alternates each queue with its OWNERS value, while TASKQUEUES
						// holds only the queues.
						taskqaos.add( taskqueue );
						taskqaos.add( tqao.get("OWNERS") );
						taskqueues.add(taskqueue);
					}
					m.put("TASKQAO", taskqaos);
					m.put("TASKQUEUES", taskqueues);
					final List<NumberedString> prios = new ArrayList<>();
					{
						// Sorting the symbol numbers makes the combo order follow the numeric
						// values, for example priorities 1, 2, 3 instead of the order
						// getAllSymbols returns.
						final int new_prios[] = TaskPrioritySymbols.instance.getAllSymbols();
						Arrays.sort( new_prios );
						for ( int i = 0; i < new_prios.length; i++ ) {
							prios.add( new NumberedString( new_prios[ i ], TaskPrioritySymbols.instance.numericToI18N( new_prios[i] ) ) );
						}
					}
					m.put("TASKPRIOS", prios);
					final List<NumberedString> states = new ArrayList<>();
					{
						final int new_states[] = TaskStatusSymbols.instance.getAllSymbols();
						Arrays.sort( new_states );
						for ( int i = 0; i < new_states.length; i++ ) {
							states.add( new NumberedString( new_states[ i ], TaskStatusSymbols.instance.numericToI18N(new_states[i])));
						}
					}
                                        m.put("TASKSTATES", states);
					final List<NumberedString> increasePriorityInterval = new ArrayList<>();
					{
						final int new_increasePriorityInterval[] = TaskIncreasePriorityIntervalSymbols.instance.getAllSymbols();
						Arrays.sort( new_increasePriorityInterval );
						for ( int i = 0; i < new_increasePriorityInterval.length; i++ ) {
							increasePriorityInterval.add( new NumberedString( new_increasePriorityInterval[ i ], TaskIncreasePriorityIntervalSymbols.instance.numericToI18N(new_increasePriorityInterval[ i ]) ) );
						}
					}
                                        m.put("TASKINCPRIOS", increasePriorityInterval);
				}
			},
			(sc, m) -> {
				final ServerReply re = sc.queryNE(new ServerRequest(77164));
				if( re.getReplyType() == 20 ){
					final List<Map> exd0 = (List<Map>) re.getResult();
					final List<NumberedString> exd = new ArrayList<>();
					// A null result list still yields an empty BOOKEETYPES entry, so the key is
					// present whenever the reply type is 20.
					if( exd0 != null ) {
						for ( final Map bgl : exd0 ) {
							//who cares about deleted items?
							if( bgl.containsKey( "DELETED" ) && (boolean)bgl.get( "DELETED" ) ) {
								continue;
							}
							exd.add(new NumberedString(((Integer)bgl.get("_NR")).intValue(),(String)bgl.get("NAME")));
						}
					}
					m.put("BOOKEETYPES", exd);
				}
			},
			(sc, m) -> {
				final ServerReply re = sc.queryNE(new ServerRequest(78150));
				if( re.getReplyType() == 20 ){
					final List<NumberedString> exd = new ArrayList<>();
					final List<NumberedString> exdbillnr = new ArrayList<>();
					for ( final Map bgl : (List<Map>) re.getResult() ) {
						// The same entries feed two lists: BILLTYPES numbered by NRINORG and
						// BILLNRTYPES numbered by NR, both labeled with NAME.
						exd.add( new NumberedString( ( (Integer) bgl.get( "NRINORG" ) ).intValue(), bgl.get( "NAME" ).toString() ) );
						exdbillnr.add(new NumberedString(((Integer)bgl.get("NR")).intValue(),bgl.get("NAME").toString()));
					}
					m.put("BILLTYPES", exd);
					m.put("BILLNRTYPES", exdbillnr);
				}
			},
			(sc, m) -> {
				final ServerReply re = sc.queryNE(new ServerRequest(59000));
				if( re.getReplyType() == 20 ){
					final List<NumberedString> exd = new ArrayList<>();
					for ( final Map bgl : (List<Map>) re.getResult() ) {
						exd.add( new NumberedString((int)bgl.get("NRINORG"), bgl.get("NAME").toString()));
					}
					m.put("XMLDATA", exd);
				}
			},
			(sc, m) -> {
				final ServerReply re = sc.queryNE(new ServerRequest(77430));
				if( re.getReplyType() == 20 ){
					final List<NumberedString> exd = new LinkedList<>();
					for ( final Map bgl : (List<Map>) re.getResult() ) {
						exd.add( new NumberedString( ( (Integer) bgl.get( "_NR" ) ).intValue(), bgl.get( "NAME" ).toString() ) );
					}
					m.put("TASKTYPES", exd);
				}
			},
			new AddpropLoader("BOOLEANADDPROPS"),
			new AddpropLoader("BOOKEESTRINGADDPROPS", 1030, new int[]{ 0 }),
			new AddpropLoader("REALBOOKEESTRINGADDPROPS", 1150, new int[]{ 0 }),
			new AddpropLoader("BOOKEEBOOLEANADDPROPS", 1030, new int[]{ 4 }),
			new AddpropLoader("REALBOOKEEBOOLEANADDPROPS", 1150, new int[]{ 4 }),
			new AddpropLoader("MEMBERBOOLEANADDPROPS", 1090, new int[]{ 4 }),
			new AddpropLoader("BOOLEANBOOKINGADDPROPS", 6030, new int[]{ 4 }),
			new BillingAddpropLoader("STRINGADDPROPS", 1090, new int[]{ 0 }),
			new BillingAddpropLoader("INTEGERADDPROPS", 1090, new int[]{ 1 }),
			(sc, m) -> {
				final ServerReply re = sc.queryNE(new ServerRequest(49850));
				if( re.getReplyType() == 20 ){
					final List<Object> holidayl = new LinkedList<>();
					for( final Map holiday : (List<Map>) re.getResult() ) {
						holidayl.add( new NumberedString( ( (Integer) holiday.get( "_NR" ) ).intValue(), holiday.get( "NAME" ).toString() ) );
					}
					m.put("HOLIDAYLISTS", holidayl);
				}
			},
			(sc, m) -> {
				// The same request number as the TCAPS loader, here restricted to table type 1090
				// with an empty type array; the result is stored as MEMBERCATEGORIES without any
				// DELETED filtering.
				final ServerReply re = sc.queryNE(new ServerRequest(77160, Integer.valueOf(1090), new QuickIntArray()));
				if( re.getReplyType() == 20 ){
					final List<Object> memberCat = new LinkedList<>();
					for( final Map memberCats : (List<Map>) re.getResult() ) {
						memberCat.add( new NumberedString( ( (Integer) memberCats.get( "_NR" ) ).intValue(), memberCats.get( "NAME" ).toString() ) );
					}
					m.put("MEMBERCATEGORIES", memberCat);
				}
			},
			new AddpropLoader("ALLMEMBERADDPROPS", 1090, AddPropTypeSymbols.instance.getAllSymbols()),
			new AddpropLoader("FORCEDBOOKINGADDPROPS", 6030, AddPropTypeSymbols.instance.getAllSymbols(), new int[]{ 400 }),
	};

    /** the Save Button */
    protected JButton savebutt;

    /** the PropertiesEditorXML component*/
    protected PropertiesEditorXML propsedit;

    /**
     * Lookup lists keyed by name, filled by the loaders and the key card types, then handed to the
     * editor so that its fields can offer them as choices.
     */
    protected Map<String,List<?>> propsexternaldata;

    /**
     * Lays out the editor with a centered Save button, then disables everything until
     * continueInitDialog has loaded the data.
     */
    public BillPropertiesConfigFrame( final TalkingMap<String,Object> mcmodel ) {
		super( mcmodel );
		final JPanel p = (JPanel)getContentPane();
		p.add( "Center", propsedit = new PropertiesEditorXML() );
		final Box hb = Box.createHorizontalBox();
		hb.add( Box.createHorizontalGlue() );
		hb.add( savebutt = TOM.makeJButton( rb, "save.butt" ) );
		hb.add( Box.createHorizontalGlue() );
		p.add( "South", hb );
		// The properties are read on the Swing thread, and the server call then runs on the async
		// dispatcher so that the UI does not block while it waits.
		savebutt.addActionListener( ( final ActionEvent ae ) -> {
			final Properties prop = propsedit.getProperties();
			AsyncEventDispatcher.invokeLater( () -> {
				final ServerReply re = sc.queryNE( 77150, prop );
				// Any reply type other than 20 is reported in the footer as a message generated
				// from the reply's result.
				if( re.getReplyType() != 20 ) {
					footer.setText( ServerMessages.generateMessage( re.getResult() ) );
				}
				else {
					SwingUtilities.invokeLater( () -> {
					} );
				}
			} );
		} );
		// Hides and disables the editor until continueInitDialog calls setEnabled(true) after a
		// successful build.
		setEnabled( false );

		propsexternaldata = new HashMap<>();
    }

    /**
     * Propagates the enabled state to the editor and the Save button, and also toggles the
     * editor's visibility, so a disabled frame shows no editor at all.
     */
    @Override
    public void setEnabled( final boolean flag ) {
		super.setEnabled( flag );
		propsedit.setEnabled( flag );
		propsedit.setVisible( flag );
		savebutt.setEnabled( flag );
    }

    /**
     * Performs all server queries on the calling thread first, then moves every editor change onto
     * the Swing thread.
     */
    @Override
    public void continueInitDialog() {

		// Each of the three results becomes null when its reply type is not 20, and the matching
		// editor step below is then skipped.
		ServerReply re = sc.queryNE( new ServerRequest( 77195 ) );
		final ResourceBundle propsdescribe = ( re.getReplyType() == 20 ?
					(ResourceBundle)re.getResult() :
					null );

		re = sc.queryNE( new ServerRequest( 77190 ) );
		final String propsmeta = ( re.getReplyType() == 20 ?
				   (String)re.getResult() :
				   null );

		re = sc.queryNE( new ServerRequest( 77140 ) );
		final Properties proprs = ( re.getReplyType() == 20 ?
				    (Properties)re.getResult() :
				    null );

		// Every loader writes into the same map, so a later loader using the same key would
		// replace an earlier list.
		for( int i = 0; i < proploader.length; i++ ) {
			proploader[i].load(sc, propsexternaldata);
		}

		{ // manually add cis card user types here
			// Key card user types come from local symbols rather than the server; they are sorted
			// by number and labeled through numericToI18N.
			final List<NumberedString> exd = new ArrayList<>();
			final int[] ytypes = CISCardUserType.instance.getAllSymbols();
			Arrays.sort( ytypes );
			for ( int i = 0; i < ytypes.length; i++ ) {
				exd.add( new NumberedString( ytypes[ i ], CISCardUserType.instance.numericToI18N(ytypes[i])) );
			}
			propsexternaldata.put("KEYCARDIDENTIFIER", exd);
		}
		// The locals captured here are final, so the Swing-thread task sees the values read before
		// it was queued.
		SwingUtilities.invokeLater( () -> {
			try {
				// The resource bundle is set before init, so the descriptions are available while
				// the metadata builds the fields.
				if( propsdescribe != null ) {
					propsedit.setResourceBundle( propsdescribe );
				}
				if( propsmeta != null ) {
					propsedit.init( new InputSource( new StringReader( propsmeta ) ) );
				}

				// Components can only be looked up after init has built them from the metadata; if
				// a key is missing or is not a combo, no listener is attached and all of its
				// optional fields stay visible.
				final Component dd_mode_selector = propsedit.getComponent( "bankexport.dd.mode" );

				if( dd_mode_selector instanceof JComboBox ) {
					( (JComboBox)dd_mode_selector ).addItemListener( new OptionalPropertyItemListener( propsedit ) {

						@Override
						protected void initComponents() {
							initComponentsForKey( 10, DTA_SPECIFIC_NAMES );
							initComponentsForKey( 20, SDD_SPECIFIC_NAMES );
							initComponentsForKey( 30, SEPA_SPECIFIC_NAMES );
							// Applies the visibility of the combo's current selection as soon as
							// the listener is built, because no item event is fired for a
							// selection that already exists.
							showComponentsForKey( ( (NumberedStringComboBoxModel)( (JComboBox)dd_mode_selector ).getModel() ).GUI2NSIdx(( (JComboBox)dd_mode_selector ).getSelectedIndex() ));
						}
					} );
				}

				final Component datevaccountnumbertypecb = propsedit.getComponent( "provider.accountingexport.numbertype" );

				if( datevaccountnumbertypecb instanceof JComboBox ) {
					( (JComboBox)datevaccountnumbertypecb ).addItemListener( new OptionalPropertyItemListener( propsedit ) {

						@Override
						protected void initComponents() {
							initComponentsForKey( 10, NRINORG_NUMBERTYPE_SPECIFIC_NAMES );
							initComponentsForKey( 20, HANDLEINORG_NUMBERTYPE_SPECIFIC_NAMES );
							showComponentsForKey( ( (NumberedStringComboBoxModel)((JComboBox)datevaccountnumbertypecb).getModel() ).GUI2NSIdx( ( (JComboBox)datevaccountnumbertypecb ).getSelectedIndex() ) );
						}
					} );
				}

				final Component datevexporttypecb = propsedit.getComponent( "provider.datev.exportformat" );
				if( datevexporttypecb instanceof JComboBox ) {
					( (JComboBox)datevexporttypecb ).addItemListener( new OptionalPropertyItemListener( propsedit ) {

						@Override
						protected void initComponents() {
							initComponentsForKey( 10, DLL_FORMAT_SPECIFIC_NAMES );
							initComponentsForKey( 20, SELF_FORMAT_SPECIFIC_NAMES );
							initComponentsForKey( 40, SELF_2015_FORMAT_SPECIFIC_NAMES );
							initComponentsForKey( 30, WINLINE_FORMAT_SPECIFIC_NAMES );
							showComponentsForKey( ( (NumberedStringComboBoxModel)((JComboBox)datevexporttypecb).getModel() ).GUI2NSIdx(( (JComboBox)datevexporttypecb ).getSelectedIndex() ) );
						}
					} );
				}

				// External data and values are applied after the listeners are attached, so any
				// selection change that these calls cause reaches the listeners.
				if( propsexternaldata != null ) {
					propsedit.setExternalData( propsexternaldata );
				}

				if( proprs != null ) {
					propsedit.setProperties( proprs );
				}
				setEnabled( true );
			}
			catch ( Exception e ) {
				// Any failure while building the editor shows an error dialog and closes the frame
				// instead of leaving a half-built, disabled editor.
				e.printStackTrace();
				JOptionPane.showInternalMessageDialog( this, RB.getString( rb,
																			 "error.dlgcreation.msg" ),
									   RB.getString( rb, "error.dlgcreation.title" ),
									   JOptionPane.ERROR_MESSAGE );
				dispose();
			}

		} );

    }

    /** makes some visible parts invisible for certain mode values */
    private abstract static class OptionalPropertyComponentManager {

		/**
		 * Key of the last group made visible; it is compared by reference, so only the identical
		 * object skips the update.
		 */
		private Object shownkey;
		/**
		 * Maps each selector value to the editor components of its group; a slot is null when the
		 * editor has no component for that property key.
		 */
		private Map<Object,Component[]> componentmap;
		private final PropertiesEditorXML anEditor;

		/**
		 * Calls initComponents from the constructor, so each subclass registers its groups and
		 * sets the initial visibility while it is being created.
		 */
		public OptionalPropertyComponentManager( final PropertiesEditorXML aProps ) {
			anEditor = aProps;
			initComponents();
		}

		protected void showComponentsForKey( final Object shownkey ) {

			// Repeated events for the same key return here without touching visibility.
			if( shownkey == this.shownkey ) {
				return;
			}
			this.shownkey = shownkey;

			// Everything is hidden first and the selected group is shown afterwards, so a
			// component listed in several groups stays visible; for example, DATEVDFV is hidden by
			// the key 10 group and then shown again for key 20. A key with no group leaves every
			// listed component hidden.
			final List<Component> visiblecomponents = new ArrayList<>();
			// iterate the componentmap, make all invisible and then make visible
			for ( final Map.Entry<Object,Component[]> entry : componentmap.entrySet() ) {
				final Component[] comps = entry.getValue();
				if( comps != null ) {
					for( int i = 0; i < comps.length; i++ ) {
						if( comps[i] != null ) {
							comps[i].setVisible( false );
							if( entry.getKey().equals( this.shownkey ) ) {
								visiblecomponents.add( comps[i] );
							}
						}
					}
				}
			}
			for ( final Component comp : visiblecomponents ) {
				comp.setVisible( true );
			}
		}

		/**
		 * Registers the group for one selector value by looking up each property key in the
		 * editor; registering the same key again replaces its group.
		 */
		protected void initComponentsForKey( final Object key, final String[] componentkeys ) {
			// The map is created lazily because this runs from initComponents inside the
			// superclass constructor.
			if( componentmap == null ) {
				componentmap = new HashMap<>();
			}
			final Component[] comps = new Component[componentkeys.length];
			for( int i = 0; i < comps.length; i++ ) {
				comps[i] = anEditor.getComponent( componentkeys[i] );
			}
			componentmap.put( key, comps );
		}

		protected abstract void initComponents();

    }

    /**
     * Combo listener that turns each selection change into a showComponentsForKey call.
     */
    private abstract class OptionalPropertyItemListener extends OptionalPropertyComponentManager implements ItemListener {

        public OptionalPropertyItemListener( final PropertiesEditorXML anEditor ) {
	    super( anEditor );
        }

        /**
         * Both the deselect and the select event of one change arrive here; each reads the combo's
         * current selection, so the second event finds the same key and returns early.
         */
        @Override
        public void itemStateChanged( final ItemEvent ie ) {
	    if( ie.getSource() instanceof JComboBox && ie.getID() == ItemEvent.ITEM_STATE_CHANGED ) {
		final JComboBox jcb = (JComboBox)ie.getSource();
		// With a numbered model, the selected index is mapped through GUI2NSIdx, so the keys match
		// the numbers used in initComponentsForKey.
		if( jcb.getModel() instanceof NumberedStringComboBoxModel ) {
		    final NumberedStringComboBoxModel nsm = (NumberedStringComboBoxModel)jcb.getModel();
		    showComponentsForKey( nsm.GUI2NSIdx( jcb.getSelectedIndex() ) );
		}
		else {
		    // Without a numbered model, the event's item object itself is used as the group key.
		    showComponentsForKey( ie.getItem() );
		}
	    }
        }
    }

    /**
     * Fills the shared lookup map from the server through the given connector.
     */
    private interface AdditionalDataLoader {
    	public void load(final SessionConnector sc, final Map<String,List<?>> exdata );
    }

    /**
     * Base for loaders that store their result under a single map key.
     */
    private abstract static class AbstractPropLoader implements AdditionalDataLoader {

    	protected final String exdatakey;

    	public AbstractPropLoader(final String exdatakey) {
    		this.exdatakey = exdatakey;
    	}

		@Override
		public abstract void load(SessionConnector sc, Map<String, List<?>> exdata);
    }

    /**
     * Queries additional-property definitions filtered by table type, property types and source
     * types; the subclasses differ only in the request number.
     */
    private static abstract class AbstractAddpropLoader extends AbstractPropLoader {

    	protected final int tabletype;
    	protected int adproptypes[];
    	protected int sourcetypes[];

    	public AbstractAddpropLoader(final String exdatakey, final int tabletype, final int adproptypes[], final int sourcetypes[]) {
			super(exdatakey);
			this.tabletype = tabletype;
			this.adproptypes = adproptypes;
			this.sourcetypes = sourcetypes;
		}

		@Override
		public void load(final SessionConnector sc, final Map<String, List<?>> exdata) {
			// A table type of zero or less, or a null array, is sent as null, so that filter is
			// left out of the request.
			final ServerReply re = sc.queryNE(new ServerRequest(getCommand(),
					this.tabletype>0?Integer.valueOf(this.tabletype):null,
					this.adproptypes != null? new QuickIntArray(this.adproptypes) : null,
					this.sourcetypes != null? new QuickIntArray(this.sourcetypes) : null));
			// The result list is stored as returned, without removing deleted entries or
			// converting to NumberedString.
			if (re.getReplyType() == 20){
				final List<Map> addprops = (List<Map>) re.getResult();
				exdata.put(this.exdatakey, addprops);
			}
		}

		protected abstract int getCommand();
	}

	/**
	 * Loader that uses request number 77161.
	 */
	private static class AddpropLoader extends AbstractAddpropLoader {

		/**
		 * Sends no filters at all: table type -1 becomes null, and both arrays are null.
		 */
		public AddpropLoader(final String exdatakey) {
			super(exdatakey, -1, null, null);
		}

		public AddpropLoader(final String exdatakey, final int tabletype, final int adproptypes[]) {
			super(exdatakey, tabletype, adproptypes, null);
		}

		public AddpropLoader(final String exdatakey, final int tabletype, final int adproptypes[], final int sourcetypes[]) {
			super(exdatakey, tabletype, adproptypes, sourcetypes);
		}

		@Override
		protected int getCommand() {
			return 77161;
		}
	}

	/**
	 * Loader that uses request number 77162 and never sends source types.
	 */
	private static class BillingAddpropLoader extends AbstractAddpropLoader {

		public BillingAddpropLoader(final String exdatakey, final int tabletype, final int adproptypes[]) {
			super(exdatakey, tabletype, adproptypes, null);
		}

		@Override
		protected int getCommand() {
			return 77162;
		}
	}
}
