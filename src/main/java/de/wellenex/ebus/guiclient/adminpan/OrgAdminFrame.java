/*
 * Swing administration window for organisations. The left side lists organisations from the
 * session's admin data and offers a number field plus a create button. The right side is a tabbed
 * pane with a base-data person panel and an EditHandlePanel for settings, module checkboxes and
 * provider information. Server calls run on a background thread through AsyncEventDispatcher, and
 * their results are applied back on the Swing event thread. Selecting an organisation loads it
 * with request 60100. A "person" change from the person panel sends either a create (60040) or an
 * update (60020). The handle panel stores with 60030. The flags neworgmode and neworghasbeenset
 * decide which of these paths list, field and button events may take.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.ChatSymbolComboBox;
import biz.wellenex.quarterback.swing.DyadicChatSymbolCheckBoxList;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.LocaleComboBoxModel;
import biz.wellenex.quarterback.swing.LocaleListCellRenderer;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.NumberedStringListModel;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TimeZoneComboBoxModel;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.BeanMap;
import biz.wellenex.quarterback.util.EDateRangeSymbols;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.SessionedInternalFrame;
import de.wellenex.ebus.util.AdditionalInvoicingFlags;
import de.wellenex.ebus.util.MemberDeletionNoDataType;
import de.wellenex.ebus.util.PriceEngineMode;
import de.wellenex.ebus.util.ProviderInformation;
import de.wellenex.ebus.util.ProviderInvoicingType;
import de.wellenex.ebus.util.ServerPositionSymbols;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**	Sessioned Internal Frame for administration of organisation.
	*/

public final class OrgAdminFrame extends SessionedInternalFrame {

	///////////////
	//  Inner classes
	///////////////////////////////////////////////////////////////////////////

	/**	Interface for getting and setting values.
	*
	*/

	private static interface ValueJack<T> {
	/**
	 * Writes a new value into the backing model; every implementation inside EditHandlePanel also
	 * calls checkChanges, so the store and retract buttons follow each edit.
	 */
	public void setValue(T newvalue);
	/**
	 * Reads the current model value; the implementations in EditHandlePanel clamp it, for example
	 * Math.max(0, ...), so a negative stored value reaches the widget as 0 (or -1 for the
	 * preliminary bookings field).
	 */
	public T getValue();
	}

	/**	Interface for transfering data between GUI and Value data.
	*
	*/

	private static interface DataAdapter {
	/**
	 * Copies the model value into the widget; AdapterSet.loadToGUI calls it from loadData after
	 * changedproviderinformation has been recreated.
	 */
	public void loadToGUI();
	/**
	 * Copies the widget value into the model; it runs from widget listeners on each edit and once
	 * more from collectData before a store request.
	 */
	public void storeToModel();
	}

	/**	Abstract transfer between GUI and Value data.
	*
	*/

	private static abstract class AbstractDataAdapter<T> implements DataAdapter {

/**
 * Access to the model value this adapter keeps in step with its widget.
 */
private final ValueJack<T> valuejack;

protected AbstractDataAdapter(final ValueJack<T> valuejack) {
	this.valuejack=valuejack;
	}

/**
 * Writes only when the widget value differs from the model value. Widget listeners also fire while
 * loadToGUI fills the widget, and this check keeps those events from writing the loaded value back
 * and calling checkChanges again.
 */
public void storeToModel() {
	final Object valuefromgui=getFromGUI();
	if(!EqualityUtilities.equals(valuefromgui,valuejack.getValue())) {
		valuejack.setValue((T) valuefromgui);
		}
	}

/**
 * Pushes the model value into the widget through the subclass; with the equality check in
 * storeToModel this keeps load and store symmetric.
 */
public void loadToGUI() {
	putToGUI(valuejack.getValue());
	}

/**
 * Subclasses return the widget's value in the model's type; it is compared with
 * EqualityUtilities.equals before any write.
 */
protected abstract T getFromGUI();
protected abstract void putToGUI(T value);

}

	/**	JCheckBox transfer between GUI and Value data.
	*	Properties: ActionListener for JCheckBox added.
	*
	*/

	private static final class JCheckBoxAdapter extends AbstractDataAdapter<Boolean> {

private final JCheckBox cb;

public JCheckBoxAdapter(final JCheckBox cb, final ValueJack<Boolean> valuejack) {
	super(valuejack);
	this.cb=cb;
	// A JCheckBox fires ActionEvents on user clicks but not on setSelected, so putToGUI does not
	// feed back into storeToModel here.
	this.cb.addActionListener(e -> storeToModel());
	}

/**
 * Unboxed selection state, compared against the Boolean held in the model.
 */
protected Boolean getFromGUI() {
	return cb.isSelected();
	}

protected void putToGUI(final Boolean on) {
	this.cb.setSelected(on);
	}

	}

	/**	NumericTextField transfer between GUI and Value data.
	*	Properties: A DocumentListener for NumericTextField added.
	*
	*/

	private static final class NumericTextFieldIntAdapter extends AbstractDataAdapter<Integer> {

/**
 * Text field whose content is mapped to an int, with an empty field standing for defaultvalue.
 */
private final NumericTextField field;
/**
 * Value shown as an empty field and returned when the field is empty, for example 0 for the bill
 * receiver and -1 for the preliminary bookings limit.
 */
private final int defaultvalue;

public NumericTextFieldIntAdapter(final NumericTextField field, final int defaultvalue, final ValueJack<Integer> valuejack) {
	super(valuejack);
	this.field=field;
	this.defaultvalue=defaultvalue;
	// Every insert or remove, including the ones setText causes in putToGUI, reruns storeToModel;
	// the equality check there keeps the stored value equal to the finally shown one.
	this.field.getDocument().addDocumentListener(
		new DocumentListener() {
			public void insertUpdate(final DocumentEvent e) { storeFromDocument(); }
			public void removeUpdate(final DocumentEvent e) { storeFromDocument(); }
			public void changedUpdate(final DocumentEvent e) { storeFromDocument(); }
			private void storeFromDocument() {
				storeToModel();
				}
			});
	}

protected Integer getFromGUI() {
	// An empty field maps to defaultvalue; otherwise the parsed integer is used. Example with
	// default -1: clearing the field stores -1, typing 5 stores 5.
	return field.getText().length()==0 ? defaultvalue : field.getInteger().intValue();
	}

protected void putToGUI(final Integer value) {
	// defaultvalue is boxed for equals, so the default is shown as blank rather than as a number.
	// Example: a stored -1 limit appears as an empty field.
	if(value.equals(defaultvalue))
		field.setText("");
	else
		this.field.setInteger(value);
	}

	}

	/**	ChatSymbolCombo transfer between GUI and Value data.
	*	Properties: ActionListener for ChatSymbolCombo added.
	*
	*/

	private static final class ChatSymbolComboBoxAdapter extends AbstractDataAdapter<Integer> {

private final ChatSymbolComboBox box;

public ChatSymbolComboBoxAdapter(final ChatSymbolComboBox box, final ValueJack<Integer> valuejack) {
	super(valuejack);
	this.box=box;
	// Any action on the combo box stores the selected symbol; combined with the equality check, a
	// programmatic selection in putToGUI writes nothing when it already matches the model.
	this.box.addActionListener(e -> storeToModel());
	}

protected Integer getFromGUI() {
	return box.getSelectedSymbol();
	}

protected void putToGUI(final Integer data) {
	// Zero is treated as "no value" and shows the box's default symbol. Because the getters clamp
	// with Math.max(0, ...), a stored invoicing type of -5 also arrives here as 0 and selects the
	// default.
	if(data.intValue()==0)
		box.setDefaultSymbol();
	else
		this.box.setSelectedSymbol(data);
	}

	}

	/**	DyadicChatSymbolCheckBoxList transfer between GUI and Value data.
	*	Properties: PropertyChangeListener for DyadicChatSymbolCheckBoxList added.
	*
	*/

	private static final class DyadicChatSymbolCheckBoxListAdapter extends AbstractDataAdapter<Integer> {

private final DyadicChatSymbolCheckBoxList cblist;

public DyadicChatSymbolCheckBoxListAdapter(final DyadicChatSymbolCheckBoxList cblist, final ValueJack<Integer> valuejack) {
	super(valuejack);
	this.cblist=cblist;
	// Only the "DATACHANGE" property of the list triggers a store; other property changes are
	// ignored.
	this.cblist.addPropertyChangeListener("DATACHANGE",
		e -> storeToModel()
		);
	}

protected Integer getFromGUI() {
	return cblist.getData();
	}

protected void putToGUI(final Integer data) {
	// A null model value is shown as 0.
	cblist.setData(data==null ? 0 : data.intValue());
	}

	}

	/**	Adapter Set.
	*
	*/

	private static final class AdapterSet extends HashSet<DataAdapter> {

/**
 * Set of all data adapters of one EditHandlePanel; iteration order is that of a HashSet and not
 * fixed, which is fine as each adapter touches only its own widget and model property.
 */
public AdapterSet() {
	super();
	}

/**
 * Loads every adapter's widget from the model, used at the end of loadData.
 */
public void loadToGUI() {
	for(final DataAdapter da : this) da.loadToGUI();
	}

/**
 * Stores every adapter's widget into the model, used by collectData right before the provider
 * information is sent.
 */
public void storeToModel() {
	for(final DataAdapter da : this) da.storeToModel();
	}

	}

	///////////////
	//  Class fields
	///////////////////////////////////////////////////////////////

protected static final String[] modulboxesbooking=
	{"ADMINCHANGEABLE","WITHBOOKEES",
		"POOLEDBOOKEES","WITHMEMBERS",
		"ADMINSURVEILLANCE","STATICREMARKS",
		"BLOCKBOOKING","INTERNALBOOKING",
		"SUBSCRIPTION","BOOKINGREMARKS",
		"MEMBERBOOKABLE","WITHTELPASSWD",
		"WITHVOICEPIN","WEBBOOKINGMAPS"
		};

/**
 * Like the booking group, each entry here becomes one checkbox whose label key is "cb." plus the
 * lower-cased symbol. Entries without "~" are named after the symbol and stored in the handle data
 * map under that key.
 */
protected static final String[] modulboxesbilling=
	{"FIXCOSTS","HISTORY","VOUCHERS",
		"JYTHONBILLING","AUTOBILLING",
		"CATEGORIES","OOTEMPLATE",
		"ROLANDINTERFACE","DIALOGS",
		"WITHADDPROPSMEM","WITHADDPROPS",
		"BASEDATAFILTERS","ODOMETER",
		"GASOLINEMANAGEMENT",
		"ALLOTMENTS"
		};

protected static final String[] modulboxescomfort=
	{"RETROBOOKING","TASKS",
		"SERVERCALLABLESCRIPTS","ACCOUNTING",
		"MEMBERMAILING","ADVANCEDMESSAGES",
		"XMLBOOKINGMAILS","WEBINVOICE",
		"SERVERBACKGROUNDSCRIPTS","STATISTICS",
		"STRUCTUREDUSAGESTATISTICS",
		"REPORTING",
		"PLAYTASKS","MEMBERDISMISS"
		};

/**
 * The entries starting with "~" (FLEA, SIMULAS, GPSDRIVENKM) get no name; they are bound through
 * changedpimap to a provider information property named by the symbol without "~", and they travel
 * inside PROVIDERINFORMATION.
 */
protected static final String[] accesssystemboxes=
	{"CONNI","~FLEA","CIS",
		"ICS","YOBOX",
		"CLOUDBOX","FALLBACKAS",
		"~SIMULAS","MOBILOCK",
		"CISBASEDATA","INVERSBCSAINSTANTACCESS",
		"INVERSENHANCEDASSSTATES",
		"SENDREMOTECARDACCESS","~GPSDRIVENKM",
		"ASMOCKUP"
		};

/**
 * MANAGEDBOOKEES also appears in othersboxes, so two checkboxes carry that name. Both load from
 * the same origdata key; in collectData the one from othersboxes is put last and decides the sent
 * value.
 */
protected static final String []modulboxesoptions=
	{"PLACELESSBOOKEES","ELECTRICBOOKEES",
		"MANAGEDBOOKEES",
		"CROSSUSAGE"
		};

/**
 * Single-entry group; no "all" box is built for it.
 */
protected static final String[] customerimportboxes =
	{"ROCKWAREAPI"
	};

/**
 * Largest group, built without an "all" box; only ~PROXYSTORAGEDOCUMENTS is bound to provider
 * information, all others are named checkboxes.
 */
protected static final String[] othersboxes=
	{"MESSAGES","QUERYVEHICLEGPS",
		"SCRIPTTRIGGERINGEVENTS",
		"IXSIPARTNER",
		"MEMBERSUBSCRIPTIONS","CREDITCARDPAYMENTS",
		"SCHUFA",
		"PROMOTIONCODES",
		"BUZETOOL","DRCOCOS",
		"HTMLNEWSLETTER","CUSTOMERINFOMESSAGES",
		"DAMAGES",
		"CREATEOWNGOOGLESERVICECONNECTIONS",
		"ACCESSAUTHORISATION","SUPPORTREALMS",
		"DOCUMENTS",
		"MEMBERLOGINPERKEY","FIXEDDEFAULTFILTER",
		"LICENCECHECK","OKWCONFIGURATION",
		"PARKING","TRAFFICTICKET",
		"OCHP","SIMPLECHARGING",
		"EXTERNALSYSTEMS","RENTEREMAIL",
		"REALBOOKEEDUMMYDAMAGE","EXTERNALBILLINGIMPORT",
		"LOGPAYPAYMENT",
		"MANAGEDBOOKEES","BOOKINGWIZARD",
		"MANUALLICENCECHECK","EIDDOCUMENTCHECK",
		"FREEFLOATMAP","DRIVERSLICENSEDOCUMENTCHECK",
		"UPLOADEDDOCUMENTSWATERMARKS",
		"DOCUMENTWALLET","NEIGHBOURHOODS",
		"POSTDIRECT","BOOKINGLISTINPLACEVIEW",
		"RIDESHARING","MEMBERMAP",
		"NEXTBIKECUSTOMERCREATION","PREVIOUSCUSTOMERID",
		"PAYPAL","SOFORTBANKING",
		"SUPPORTREQUEST","LICENCECHECKEXISTINGCUSTOMERS",
		"SHADOWEMAIL",
		"SWITCHSYSTEM",
		"~PROXYSTORAGEDOCUMENTS",
		"CANCELLEDMEMBERRESTRICTION"
		};

/**
 * Used for the member-deletion panel, which also receives the no-data combo box after these
 * checkboxes; DROPDATA goes through provider information.
 */
protected static final String[] privacyDeletionBoxes =
	{"INVOICEDELETION","BOOKINGANONYMISATION",
		"~DROPDATA","PAYPALDATADELETION"};

	/**
	 * Both entries start with "~", so this group sends nothing directly and only changes
	 * PROVIDERINFORMATION.
	 */
	protected static final String[] projectedboxes=
	{"~TRIPROG","~PIRONEX"
		};

	///////////////
	//  Fields
	///////////////////////////////////////////////////////////////

// GUI

private final JList<String> orglist;

/**
 * Maps list rows to organisation numbers; GUI2NSIdx turns a row index into the number sent to the
 * server.
 */
private final NumberedStringListModel orgmodel;

/**
 * Input for the number of an organisation to be created; parsed again when the create button is
 * pressed.
 */
private final JTextField neworgnrfield;

/**
 * Enabled only while neworgnrfield holds a positive integer and no new organisation has been set.
 */
private final JButton createorgbutt;

	/**
	 * Hidden until an organisation is presented or the create button is pressed, and hidden again
	 * when the frame is hidden.
	 */
	private final JTabbedPane editpanelspane;

	private final PersonEditPanel pep;
	private final EditHandlePanel ehp;

// Models and misc

private boolean neworgmode;

/**
 * Set after a successful create; while true, the list, the number field and the create button
 * ignore events, until initDialog clears it.
 */
private boolean neworghasbeenset;

/**
 * Split pane with the list side left and the edit tabs right; its divider is placed on each show.
 */
private final JSplitPane mainpanel;

/**
 * Number of the organisation being shown; read by person updates and by the store button of the
 * handle panel.
 */
protected int selorgnr;
/**
 * Number typed for the organisation to be created; sent with the create request and kept as the
 * third value of its list entry.
 */
protected int orgtobeouternr;

	///////////////
	//  Constructors
	///////////////////////////////////////////////////////////////

/**	Constructor.
	*
	*/

public OrgAdminFrame(final TalkingMap<String,Object> mcmodel) {
	// The session model is handed on unchanged; rb, sc and footer used below come from the
	// superclass.
	super(mcmodel);

		final JPanel listp=new JPanel(GBC.gbl);

	orgmodel=new NumberedStringListModel();

	orglist=new JList<>(orgmodel);

	neworgnrfield=new JTextField(20);

	createorgbutt=TOM.makeJButton(rb,"butt.createorg");

	listp.add(TOM.makeLinkedJLabel(rb,"label.orglist",orglist),GBC.relemC);
	// The scrolled list takes the growing cell so the list, not the input row, absorbs extra
	// height.
	listp.add(new JScrollPane(orglist),GBC.expandingtableC);
	listp.add(new JSeparator(),GBC.separatorHC);

	listp.add(TOM.makeLinkedJLabel(rb,"label.neworgnrfield",neworgnrfield),GBC.relemC);
	listp.add(neworgnrfield,GBC.rhorizelemC);
	listp.add(createorgbutt,GBC.rhorizelemC);

		editpanelspane=new JTabbedPane(JTabbedPane.TOP);

		// The base data tab holds a PersonEditPanel; its "person" property change drives the
		// create and update requests below.
		TOM.addTabbedPane(rb,editpanelspane,pep=new PersonEditPanel(),"tab.basedatapanel");

		TOM.addTabbedPane(rb,editpanelspane,ehp=new EditHandlePanel(),"tab.handledatapanel");

		final JPanel editpanel=new JPanel(new BorderLayout());

	editpanel.add("Center",editpanelspane);

// The list side and edit side share the width; componentShown sets the split at 40 percent.
mainpanel=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,listp,editpanel);

setLayout(new BorderLayout());
add("Center",mainpanel);

	// changedUpdate is left empty because attribute changes do not alter the typed number.
	neworgnrfield.getDocument().addDocumentListener(
	new DocumentListener() {
		public void insertUpdate(final DocumentEvent e) { doUpdate(); }
		public void removeUpdate(final DocumentEvent e) { doUpdate(); }
		public void changedUpdate(final DocumentEvent e) { }
		private void doUpdate() {
			// After a successful create the field is locked out of the flow until initDialog
			// resets the flag.
			if(neworghasbeenset)
				return;
			// Typing after the create button was pressed leaves new-org mode and hides the tabs,
			// dropping the half-entered new organisation.
			if(neworgmode) {
				editpanelspane.setVisible(false);
				neworgmode=false;
				}
			try {
				final String s=neworgnrfield.getText();
				// Example: "42" enables the button; "0" and "-3" parse but fail the positive test;
				// "12a" or a number beyond int range throws and disables it.
				createorgbutt.setEnabled(s.length()>0 && Integer.parseInt(s)>0);
				}
			catch(final Exception e) {
				createorgbutt.setEnabled(false);
				return;
				}
			}
		});

	createorgbutt.addActionListener(e -> {
		if(neworghasbeenset)
			return;
		try {
			// Parsed again on press, since the text may have changed since the button was enabled.
			orgtobeouternr=Integer.parseInt(neworgnrfield.getText());
			}
		catch(final Exception exp) {
			createorgbutt.setEnabled(false);
			return;
			}
		// With neworgmode set, the next "person" event from the base data panel sends a create
		// request instead of an update.
		neworgmode=true;
		pep.setEmpty();
		editpanelspane.setEnabledAt(editpanelspane.indexOfComponent(pep),true);
		// Only the base data tab is usable in this mode; presentServerOrgData re-enables the
		// handle tab once a reply carries HANDLE data.
		editpanelspane.setEnabledAt(editpanelspane.indexOfComponent(ehp),false);
		editpanelspane.setSelectedIndex(editpanelspane.indexOfComponent(pep));
		editpanelspane.setVisible(true);
		});

	orglist.addListSelectionListener(e -> {
		// Skips intermediate selection events and all selections once a new organisation has been
		// set, which also keeps the programmatic selection after a create from querying again.
		if(e.getValueIsAdjusting() || neworghasbeenset) return;
		final int n=orglist.getSelectedIndex();
		if(n>=0) {
			// A negative number means the row could not be mapped and leads to the index error
			// message in the footer.
			selorgnr=orgmodel.GUI2NSIdx(n);
			if(selorgnr>=0) {
				// The query runs on a background thread and its result is applied with
				// SwingUtilities.invokeLater, because Swing components must only be changed on the
				// event thread.
				AsyncEventDispatcher.invokeLater(
					() -> {
						// selorgnr is read when the task runs, so a newer selection made in the
						// meantime is the one queried.
						final ServerReply serverreply=sc.queryNE(60100,Integer.valueOf(selorgnr));
						SwingUtilities.invokeLater(
							() -> {
							// Any reply type other than 20 only shows the reply text; the tabs
							// keep their previous content.
							if(serverreply.getReplyType()!=20)
								footer.setText(serverreply.toString());
							else {
								// An existing organisation is now shown, so any pending new-org
								// input is cleared.
								neworgmode=false;
								neworgnrfield.setText("");
								createorgbutt.setEnabled(false);
								{
								// The result map carries the BASE and HANDLE sub-maps read by
								// presentServerOrgData.
								final Map<String,Object> m=(Map) serverreply.getResult();
								presentServerOrgData(m);
								}
								footer.clearText();
								}
							});
						});
				}
			else
				footer.setText(RB.getString(rb,"error.indexfailure"));
			}
		});

		pep.addPropertyChangeListener(
		evt -> {
			if("person".equals(evt.getPropertyName())) {

				/*	Sending the name/address part from local to server.
				*
				*/

				final Map<String,Object> newpers=(Map) evt.getNewValue();
				// Values are copied on the event thread before the background task, so later GUI
				// changes cannot alter which request is sent or for which number.
				final boolean isneworg=neworgmode;
				final int orgnr=selorgnr;
				final int outernr=orgtobeouternr;

				AsyncEventDispatcher.invokeLater(
					() -> {
						if(isneworg) {
							// Create request with the typed number and the person map; the reply
							// result holds NR and a BASE map with NAME.
							final ServerReply serverreply=sc.queryNE(60040,Integer.valueOf(outernr),newpers);
							if(serverreply.getReplyType()==20) {
								SwingUtilities.invokeLater(
									() -> {
									final Map<String,Object> map=(Map) serverreply.getResult();
									// The server-assigned number becomes the selected organisation
									// for later updates and handle stores.
									selorgnr=((Integer) map.get("NR")).intValue();
									final NumberedString ns=new NumberedString
										(selorgnr,(String) ((Map) map.get("BASE")).get("NAME"),outernr);
									createorgbutt.setEnabled(false);
									// The flag must be set before setSelectedIndex below,
									// otherwise the selection listener would start a 60100 query
									// for the new entry.
									neworghasbeenset=true;
									neworgmode=false;
									// The list is reduced to the newly created organisation, which
									// is then selected and presented from this reply.
									orgmodel.removeContent();
									final List<NumberedString> l=new ArrayList<>();
									l.add(ns);
									orgmodel.setContent(l);
									orglist.setSelectedIndex(0);
									presentServerOrgData(map);
									// Switches to the handle tab only if presentServerOrgData
									// enabled it, i.e. the reply contained HANDLE data.
									if(editpanelspane.isEnabledAt(editpanelspane.indexOfComponent(ehp)))
										editpanelspane.setSelectedIndex(editpanelspane.indexOfComponent(ehp));
									});
								}	// ok
							else {
								SwingUtilities.invokeLater(
									() -> {
									footer.setText(serverreply.toString());
									// The failed create leaves new-org mode, so a later person
									// change is sent as an update for selorgnr.
									neworgmode=false;
									});
								}	// else
							}	// end new org handling
						else {
							// Update request for an existing organisation; the result map replaces
							// the person panel's data so it shows what the server stored.
							final ServerReply serverreply=sc.queryNE(60020,Integer.valueOf(orgnr),newpers);
							if(serverreply.getReplyType()==20)
								SwingUtilities.invokeLater(
									() -> {
									pep.setData((Map) serverreply.getResult());
									});
							else
								SwingUtilities.invokeLater(
									() -> {
									footer.setText(serverreply.toString());
									});
							}	// existing org
						});
				}	// to server operation requested
			}
		);

	// Hiding the frame clears list, selection, input and tabs, so the next initDialog starts from
	// an empty state.
	addComponentListener(new ComponentAdapter() {
			public void componentHidden(final ComponentEvent e) {
				orgmodel.removeContent();
				// clearSelection fires a selection with index -1, which the list listener ignores
				// through its n>=0 test.
				orglist.clearSelection();
				neworgnrfield.setText("");
				createorgbutt.setEnabled(false);
				editpanelspane.setVisible(false);
				}
			public void componentShown(final ComponentEvent e) {
				// 0.4 gives the list side 40 percent of the split width each time the frame is
				// shown.
				mainpanel.setDividerLocation(0.4);
				}
			}
			);

	// Initial state: no tabs, disabled create button, not in new-org mode, empty person panel.
	editpanelspane.setVisible(false);
	createorgbutt.setEnabled(false);
	mainpanel.setVisible(true);
	neworgmode=false;
	pep.setEmpty();

	}

	///////////////
	//  using methods
	///////////////////////////////////////////////////////////////

/**	Display a provided record from the server side.
*
*/

protected void presentServerOrgData(final Map<String,Object> map) {

// A missing BASE map disables the base data tab and leaves the person panel's data as it was.
Map sm=(Map) map.get("BASE");
if(sm==null) {
	editpanelspane.setEnabledAt(editpanelspane.indexOfComponent(pep),false);
	}
else {
	editpanelspane.setEnabledAt(editpanelspane.indexOfComponent(pep),true);
	pep.setData(sm);
	}

// Same rule for HANDLE: missing data disables the handle tab without touching its content.
sm=(Map) map.get("HANDLE");
if(sm==null) {
	editpanelspane.setEnabledAt(editpanelspane.indexOfComponent(ehp),false);
	}
else {
	editpanelspane.setEnabledAt(editpanelspane.indexOfComponent(ehp),true);
	ehp.setData(sm);
	}

// The tabs are shown even when both were disabled.
editpanelspane.setVisible(true);
	}

	///////////////
	//  Inner classes
	///////////////////////////////////////////////////////////////////////

/**	GUI part for data panel.
*
*/

protected class EditHandlePanel extends JPanel {

	/**
	 * All checkboxes of every group in creation order. Named ones are loaded, compared and
	 * collected through origdata; unnamed ones belong to data adapters.
	 */
	private final List<JCheckBox> rightboxes;

	private final JTextField abbrevfield;
	private final JTextField mainurlfield;
	private final JTextField remoteconnectionurlfield;
	private final JTextField remotebookinginterfaceurlfield;
	private final JTextField remoteconnectionapikeyfield;
	private final JTextField remoteproviderlabelfield;
	private final JTextField remoteidprefixfield;

	/**
	 * Server state chooser over the four states offered by serverstatemodel.
	 */
	private final JComboBox<String> serverstatecmb;

	private final JComboBox<String> timezonecmb;

	private final JComboBox<String> priceenginecmb;
	private final JComboBox<Object> localecmb;

	private final NumberedStringComboBoxModel serverstatemodel;

	private final NumberedStringComboBoxModel priceenginemodel;

	private final TimeZoneComboBoxModel timezonemodel;

	private final LocaleComboBoxModel localemodel;

	private final JButton storebutt;
	private final JButton retractbutt;

// Data models.

	private Map<String,Object> origdata;

	/**
	 * Provider information as received; the baseline that checkChanges compares against and that
	 * loadData copies from.
	 */
	private ProviderInformation loadedproviderinformation;
	/**
	 * Working copy edited by the data adapters and sent as PROVIDERINFORMATION on store.
	 */
	private ProviderInformation changedproviderinformation;

	/**
	 * Map view over changedproviderinformation that the "~" checkboxes read and write by property
	 * name; rebuilt in loadData whenever the copy is replaced.
	 */
	private Map<String,Object> changedpimap;

// State

	private boolean priceengineasstring=false;

// Dataadapters

	private final AdapterSet dataadapters;

// Constructors

	public EditHandlePanel() {

			// Only server states 1, 5, 6 and 7 can be chosen; loadData falls back to 1 when
			// SERVERSTATE is missing.
			serverstatemodel=new NumberedStringComboBoxModel(
			Arrays.asList(new NumberedString[]{ServerPositionSymbols.instance.numericToI18NNumberedString(1),
				ServerPositionSymbols.instance.numericToI18NNumberedString(5),
				ServerPositionSymbols.instance.numericToI18NNumberedString(6),
				ServerPositionSymbols.instance.numericToI18NNumberedString(7)}));

			// Price engine modes 100 to 600; loadData uses 100 when none is given, and collectData
			// maps modes in string form.
			priceenginemodel=new NumberedStringComboBoxModel(
			Arrays.asList(new NumberedString[]{PriceEngineMode.instance.numericToI18NNumberedString(100),
				PriceEngineMode.instance.numericToI18NNumberedString(200),
				PriceEngineMode.instance.numericToI18NNumberedString(300),
				PriceEngineMode.instance.numericToI18NNumberedString(400),
				PriceEngineMode.instance.numericToI18NNumberedString(500),
				PriceEngineMode.instance.numericToI18NNumberedString(600)}));

			// Must exist before initBoxPanel and the adapter registrations below, which add to it.
			dataadapters=new AdapterSet();

	final JPanel p=new JPanel(GBC.gbl);

			final JPanel sp=new JPanel(GBC.gbl);
			sp.setBorder(BorderFactory.createTitledBorder
				(BorderFactory.createEtchedBorder(),RB.getString(rb,"label.settings")));


		final JPanel fp=new JPanel(GBC.gbl);

	QSwingUtilities.addLabelAndElementToPanel(fp,rb,"label.abbrevfield",
		abbrevfield=new JTextField(6),GBC.elemC,GBC.rhorizelemC);

	QSwingUtilities.addLabelAndElementToPanel(fp,rb,"label.languagefield",
		localecmb=new JComboBox(localemodel=new LocaleComboBoxModel(true)),
		GBC.elemC,GBC.rhorizelemC);
	localecmb.setRenderer(new LocaleListCellRenderer());

	QSwingUtilities.addLabelAndElementToPanel(fp,rb,"label.timezone",
		timezonecmb=new JComboBox(timezonemodel=new TimeZoneComboBoxModel(true)),
		GBC.elemC,GBC.rhorizelemC);

	QSwingUtilities.addLabelAndElementToPanel(fp,rb,"label.serverstate",
		serverstatecmb=new JComboBox(serverstatemodel),
		GBC.elemC,GBC.rhorizelemC);

	QSwingUtilities.addLabelAndElementToPanel(fp,rb,"label.mainurlfield",
		mainurlfield=new JTextField(40),GBC.elemC,GBC.rhorizelemC);

	QSwingUtilities.addLabelAndElementToPanel(fp,rb,"label.remoteconnectionurlfield",
		remoteconnectionurlfield=new JTextField(40),GBC.elemC,GBC.rhorizelemC);

	QSwingUtilities.addLabelAndElementToPanel(fp,rb,"label.remotebookinginterfaceurlfield",
		remotebookinginterfaceurlfield=new JTextField(40),GBC.elemC,GBC.rhorizelemC);

	QSwingUtilities.addLabelAndElementToPanel(fp,rb,"label.remoteconnectionapikeyfield",
		remoteconnectionapikeyfield=new JTextField(40),GBC.elemC,GBC.rhorizelemC);

	fp.add(TOM.makeJLabel(rb,"label.remoteconnectionapikeydisclaimer"),GBC.rhorizelemC);

	QSwingUtilities.addLabelAndElementToPanel(fp,rb,"label.remoteproviderlabelfield",
		remoteproviderlabelfield=new JTextField(40),GBC.elemC,GBC.rhorizelemC);

	QSwingUtilities.addLabelAndElementToPanel(fp,rb,"label.remoteidprefixfield",
		remoteidprefixfield=new JTextField(40),GBC.elemC,GBC.rhorizelemC);

		sp.add(fp,GBC.makeGBC(1,1,0,new Insets(0,0,0,0),GridBagConstraints.WEST,
			GridBagConstraints.NONE,0));

		sp.add(Box.createVerticalBox(),GBC.rhorizelemC);
	p.add(sp,GBC.rhorizelemC);

	// Options STA

			rightboxes=new ArrayList<>();

	// rightboxes must be created before the first initBoxPanel call, which appends to it; the
	// order of these calls fixes the order of rightboxes. Only the booking, billing, comfort and
	// options groups get an "all" box.
	p.add(initBoxPanel(modulboxesbooking,"title.modula",true),GBC.rhorizelemC);

	p.add(initBoxPanel(modulboxesbilling,"title.modulb",true),GBC.rhorizelemC);

	p.add(initBoxPanel(modulboxescomfort,"title.modulc",true),GBC.rhorizelemC);

	p.add(initBoxPanel(accesssystemboxes,"title.accesssystems",false),GBC.rhorizelemC);

	p.add(initBoxPanel(modulboxesoptions,"title.moduld",true),GBC.rhorizelemC);

	p.add(initBoxPanel(customerimportboxes,"title.customerimportsystems",false),GBC.rhorizelemC);

	p.add(initBoxPanel(othersboxes,"title.other",false),GBC.rhorizelemC);

	p.add(initBoxPanel(projectedboxes,"title.projected",false),GBC.rhorizelemC);

			final JPanel priceengineinvoicepanel=initSubPanel("label.pricingengine");

	addLineToPanel(priceengineinvoicepanel,"label.priceenginefield",priceenginecmb=new JComboBox<>(priceenginemodel));

	p.add(priceengineinvoicepanel,GBC.rhorizelemC);

			final JPanel internalinvoicingpanel=initSubPanel("label.internalinvoice");

			final ChatSymbolComboBox invoicingtypecsc=new ChatSymbolComboBox(ProviderInvoicingType.instance, false,
				1000,rb);
		addLineToPanel(internalinvoicingpanel,
			"label.invoicetype",
			invoicingtypecsc);
		// A null or negative selection is stored as invoicing type 1000; the getter clamps
		// negatives to 0, which the adapter shows as the default symbol.
		dataadapters.add(new ChatSymbolComboBoxAdapter(invoicingtypecsc,new ValueJack<Integer>() {

			@Override
			public void setValue(final Integer newvalue) {
				changedproviderinformation.setInvoicingType(newvalue==null || newvalue.intValue()<0 ?
					1000 : newvalue.intValue());
				checkChanges();
				}

			@Override
			public Integer getValue() {
				return Math.max(0,changedproviderinformation.getInvoicingType());
				}
			}
			));

			final ChatSymbolComboBox invoicingintervalcsc=new ChatSymbolComboBox(EDateRangeSymbols.instance,
				false,
				1030,rb,
				1030,1050,
				1080);
		addLineToPanel(internalinvoicingpanel,"label.invoiceinterval",invoicingintervalcsc);
		// Same scheme for the invoicing interval: null or negative is stored as 1030.
		dataadapters.add(new ChatSymbolComboBoxAdapter(invoicingintervalcsc,new ValueJack<Integer>() {

			@Override
			public void setValue(final Integer newvalue) {
				changedproviderinformation.setInvoicingInterval(newvalue==null || newvalue.intValue()<0 ?
					1030 : newvalue.intValue());
				checkChanges();
				}

			@Override
			public Integer getValue() {
				return Math.max(0,changedproviderinformation.getInvoicingInterval());
				}
			}
			));

			final DyadicChatSymbolCheckBoxList additionalinvoicingflagscbl=
				new DyadicChatSymbolCheckBoxList(AdditionalInvoicingFlags.instance);
	internalinvoicingpanel.add(additionalinvoicingflagscbl,GBC.rhorizelemC);
	// The flag list value is stored as an int, with null stored as 0.
	dataadapters.add(new DyadicChatSymbolCheckBoxListAdapter(additionalinvoicingflagscbl,new ValueJack<Integer>() {

		@Override
		public void setValue(final Integer newvalue) {
			changedproviderinformation.setAdditionalInvoicingFlags(newvalue==null ? 0 : newvalue.intValue());
			checkChanges();
			}
		@Override
		public Integer getValue() {
			return Math.max(0,changedproviderinformation.getAdditionalInvoicingFlags());
			}
		}
		));

			final NumericTextField billreceiverntf=new NumericTextField(6,false,false);
		addLineToPanel(internalinvoicingpanel,"label.billreceiver",billreceiverntf);
		// Empty field and 0 both mean no bill receiver; negative input is stored as 0.
		dataadapters.add(
			new NumericTextFieldIntAdapter(
			billreceiverntf,
			0,
			new ValueJack<Integer>() {
				@Override
				public void setValue(final Integer newvalue) {
					changedproviderinformation.setBillReceiver(newvalue==null || newvalue.intValue()<0? 0 : newvalue.intValue());
					checkChanges();
					}
				@Override
				public Integer getValue() {
					return Math.max(0,changedproviderinformation.getBillReceiver());
					}
				}
			));

	p.add(internalinvoicingpanel,GBC.rhorizelemC);

			final JPanel miscbackgroundpanel=initSubPanel("label.backgroundprocesses");

			final NumericTextField maxresistanceprelimbookingsntf=new NumericTextField(3,false,false);
	addLineToPanel(miscbackgroundpanel,"label.maxresistanceprelimbookings",maxresistanceprelimbookingsntf);
	// Here -1 is both the default and the empty field. Example: a stored -3 is read as -1 and
	// shown blank; clearing the field stores -1.
	dataadapters.add(new NumericTextFieldIntAdapter(
		maxresistanceprelimbookingsntf,
		-1,
		new ValueJack<Integer>() {
			@Override
			public void setValue(final Integer newvalue) {
				changedproviderinformation.setMaxExistancePrelimBookings(newvalue==null || newvalue.intValue()<0 ? -1 : newvalue.intValue());
				checkChanges();
				}
			@Override
			public Integer getValue() {
				return Math.max(-1,changedproviderinformation.getMaxExistancePrelimBookings());
				}
			}
		));

	p.add(miscbackgroundpanel,GBC.rhorizelemC);

	JPanel deletionprivacyboxesjp=initBoxPanel(privacyDeletionBoxes,"title.memberdeletion",false);

	ChatSymbolComboBox dncombo=new ChatSymbolComboBox(MemberDeletionNoDataType.instance,false,10,rb);
	addLineToPanel(deletionprivacyboxesjp,
		"label.memberdeletionnodata",
		dncombo);
	// A null or negative selection is stored as 10.
	dataadapters.add(new ChatSymbolComboBoxAdapter(dncombo,new ValueJack<Integer>() {

			@Override
			public void setValue(final Integer newvalue) {
				changedproviderinformation.setMemberDeletionNoData(newvalue==null || newvalue.intValue()<0 ?
					10 : newvalue.intValue());
				checkChanges();
				}

			@Override
			public Integer getValue() {
				return Math.max(0,changedproviderinformation.getMemberDeletionNoData());
				}
			}
			));

	p.add(deletionprivacyboxesjp,GBC.rhorizelemC);

		final JPanel retstorejp=new JPanel();
			retstorejp.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));

	retstorejp.add(retractbutt=TOM.makeJButton(rb,"button.retract"));
	retstorejp.add(storebutt=TOM.makeJButton(rb,"button.store"));

	setLayout(new BorderLayout());
	add("Center",new JScrollPane(p));
	add("South",retstorejp);

		// Each text edit reruns checkChanges so store and retract reflect whether the fields still
		// match origdata; attribute changes are ignored.
		final class MySnooper extends Object implements DocumentListener {

	public MySnooper() { super(); }

	public void insertUpdate(final DocumentEvent e) { doUpdate(); }
	public void removeUpdate(final DocumentEvent e) { doUpdate(); }
	public void changedUpdate(final DocumentEvent e) { }

	private void doUpdate() {
		checkChanges();
		}
	}; // Ende MySnooper

final MySnooper ms=new MySnooper();

abbrevfield.getDocument().addDocumentListener(ms);
mainurlfield.getDocument().addDocumentListener(ms);
remoteconnectionurlfield.getDocument().addDocumentListener(ms);
remotebookinginterfaceurlfield.getDocument().addDocumentListener(ms);
remoteconnectionapikeyfield.getDocument().addDocumentListener(ms);
remoteproviderlabelfield.getDocument().addDocumentListener(ms);
remoteidprefixfield.getDocument().addDocumentListener(ms);

// Combo selection changes also rerun the change check.
final ActionListener al= e -> checkChanges();

serverstatecmb.addActionListener(al);
timezonecmb.addActionListener(al);
localecmb.addActionListener(al);
priceenginecmb.addActionListener(al);

// Retract rebuilds the working data from origdata and loadedproviderinformation, discarding all
// edits.
retractbutt.addActionListener(e -> loadData());

storebutt.addActionListener(e -> {
	// Collected on the event thread; this also runs storeToModel on every adapter before the map
	// is built.
	final Map<String,Object> om=collectData();
	final int storeorgnr=selorgnr;

	AsyncEventDispatcher.invokeLater(
		() -> {
			final ServerReply serverreply=sc.queryNE(60030,
				Integer.valueOf(storeorgnr),om);
			SwingUtilities.invokeLater(
				() -> {
					if(serverreply.getReplyType()!=20) {
						footer.setText(serverreply.toString());
						// After a failed store the panel reverts to the last loaded data, so no
						// unsaved state remains shown.
						loadData();
						}
					else setData((Map) serverreply.getResult());
					});
			});

	});
	}

// Helpers

	/**	Set up a panel with an etched titled border.
	*
	*	@param title The resource key of the border title.
	*/

	private JPanel initSubPanel(final String title) {
		// Grid-bag panel with an etched border titled from the resource bundle.
		final JPanel p=new JPanel(GBC.gbl);
	p.setBorder(BorderFactory.createTitledBorder
		(BorderFactory.createEtchedBorder(),RB.getString(rb,title)));
		return p;
		} // initSubPanel()

	/**	Set up a titled panel with one checkbox per symbol, optionally with an "all" checkbox.
	*	Symbols starting with "~" are backed by the provider information.
	*
	*	@param boxdata The symbols to create checkboxes for.
	*	@param title The resource key of the border title.
	*	@param hasallbox Whether an "all" checkbox is added.
	*/

	private JPanel initBoxPanel(final String[] boxdata,final String title,final boolean hasallbox) {
		// Every box made here is added to rightboxes and to rightlcl, the list local to this group
		// that the "all" box works on.
		final JPanel p=initSubPanel(title);

		final JCheckBox caphelper=hasallbox ? TOM.makeJCheckBox(rb,"cb.allcaps") :null;

		final List<JCheckBox> rightlcl=new ArrayList<>();

		// Checking or unchecking the "all" box sets every box of this group the same way; each
		// change then runs transferpav.
		if(caphelper!=null)
			caphelper.addActionListener(
				aev -> {
					for(final JCheckBox cb: rightlcl)
						cb.setSelected(((JCheckBox) aev.getSource()).isSelected());
					});

	// Item listener for named boxes only. It reruns checkChanges and keeps the "all" box
	// consistent; setSelected on the "all" box fires no ActionEvent, so these updates do not set
	// the group again.
	final ItemListener transferpav=
		iev -> {
		checkChanges();
		if(caphelper==null)
			return;
		// With "all" checked, unchecking any box clears "all"; checking a box changes nothing.
		if(caphelper.isSelected()) {
			if(!((JCheckBox) iev.getSource()).isSelected())
				caphelper.setSelected(false);
			return;
			}
		if(((JCheckBox) iev.getSource()).isSelected()) {
			// Counts selected boxes from the start and stops at the first unselected one. Example
			// with 4 boxes where 1, 2 and 4 are checked: checking box 3 gives c=4 and sets "all".
			int c=0;
			for(final JCheckBox cb: rightlcl)
				if(cb.isSelected())
					c++;
				else
					break;
			caphelper.setSelected(c==rightlcl.size());
			}
		else
			caphelper.setSelected(false);
		};

	for(final String symbol : boxdata) {
				JCheckBox thebox=null;

		// "~" symbols are bound to provider information: the label key uses the id without "~",
		// and the box stays unnamed so the origdata loops skip it.
		if(symbol.startsWith("~")) {
			final String id=symbol.substring(1);
			thebox=TOM.makeJCheckBox(rb,"cb."+id.toLowerCase());
			dataadapters.add(new JCheckBoxAdapter(thebox,
				new ValueJack<Boolean>() {
					@Override
					public void setValue(final Boolean nv) {
						changedpimap.put(id, nv);
						checkChanges();
						}
					@Override
					public Boolean getValue() {
						return (Boolean) changedpimap.get(id);
						}
					}
				));
			}	// data-backed option checkbox
		else {
			// The name is the key used in origdata, checkChanges and collectData.
			thebox=TOM.makeJCheckBox(rb,"cb."+symbol.toLowerCase());
			thebox.setName(symbol);
			thebox.addItemListener(transferpav);
			}	// normal checkbox
		rightboxes.add(thebox);

		rightlcl.add(thebox);
		p.add(thebox,GBC.rhorizelemC);
		}	// Schleife uber alle yesno-Symbole

	// The "all" box is placed after the group's boxes.
	if(caphelper!=null)
		p.add(caphelper,GBC.rhorizelemC);

		return p;
		} // initBoxPanel()

	private void addLineToPanel(final JPanel p,final String labelstr, final Component c) {
		// Label and component share one row; the vertical box after them ends the row.
		QSwingUtilities.addLabelAndElementToPanel(p,rb,labelstr,c,GBC.elemC,GBC.elemC);
		p.add(Box.createVerticalBox(),GBC.rhorizelemC);
		} // addLineToPanel()

	/**	Make a Map with current data.
	*
	*/

	private Map<String,Object> collectData() {

	final Map<String,Object> m=new HashMap<>();

	m.put("ABBREV",abbrevfield.getText());
	m.put("MAINURL",mainurlfield.getText());
	m.put("REMOTECONNECTIONURL",remoteconnectionurlfield.getText());
	m.put("REMOTEBOOKINGINTERFACEURL",remotebookinginterfaceurlfield.getText());
	m.put("REMOTECONNECTIONAPIKEY",remoteconnectionapikeyfield.getText());
	m.put("REMOTEPROVIDERLABEL",remoteproviderlabelfield.getText());
	m.put("REMOTEIDPREFIX",remoteidprefixfield.getText());

	// String form is used when the server sent PRICEENGINE as a string. Mode 100 is sent as an
	// empty string, and 500 and 600 are sent as the symbol of 400. Example: selecting 600 sends
	// the symbol of 400.
	if(priceengineasstring) {
		int pemode=priceenginemodel.GUI2NSIdx(priceenginecmb.getSelectedIndex());
		if(pemode==100) m.put("PRICEENGINE","");
		else {
			if(pemode==500 || pemode==600) pemode=400;
			m.put("PRICEENGINE",PriceEngineMode.instance.numericToSymbol(pemode));
			}
		}
	else m.put("PRICEENGINE",priceenginemodel.GUI2NSIdx(priceenginecmb.getSelectedIndex()));

	// Both combos translate their selected index back to the stored number or id.
	m.put("SERVERSTATE",serverstatemodel.GUI2NSIdx(serverstatecmb.getSelectedIndex()));
	m.put("LANGUAGE",localemodel.indexToLocaleID(localecmb.getSelectedIndex()));
	m.put("TIMEZONE",timezonemodel.indexToTimeZoneID(timezonecmb.getSelectedIndex()));

	// Only named boxes go into the map; "~" boxes reach the server inside PROVIDERINFORMATION.
	for(final JCheckBox cb : rightboxes) {
		// Doppelt gefuehrte Optionen nicht uebernehmen.
		final String id=cb.getName();
		if(id!=null)
			m.put(id,Boolean.valueOf(cb.isSelected()));
		}

	// Pulls the adapters' widget values into changedproviderinformation so the object put next
	// carries the latest edits.
	dataadapters.storeToModel();
	m.put("PROVIDERINFORMATION",changedproviderinformation);

	return m;
	} // collectData()

	/**	Load data back into the GUI.
	*
	*/

	private void loadData() {
		// Assure data map under individual control is set up from the initial state
		changedproviderinformation=new ProviderInformation(loadedproviderinformation);
		// Created before the setText and setSelectedIndex calls below, because their listeners run
		// checkChanges, which reads changedproviderinformation. A fresh copy each time lets
		// retract discard edits.
		changedpimap=new BeanMap(changedproviderinformation);
		// PRICEENGINE gets 100 before the loop, so the loop's empty-string default never applies
		// to it and the Integer cast below holds.
		if(!origdata.containsKey("PRICEENGINE")) origdata.put("PRICEENGINE",Integer.valueOf(100));
		for(final String fld : new String[]{"ABBREV","PRICEENGINE","DEFAULTJYTHONENGINE",
			"DEFAULTBILLCOSTJYTHONENGINE","DEFAULTFIXCOSTJYTHONENGINE",
			"LANGUAGE","TIMEZONE"})
			if(!origdata.containsKey(fld)) origdata.put(fld,"");
		if(!origdata.containsKey("SERVERSTATE")) origdata.put("SERVERSTATE",Integer.valueOf(1));
		if(!origdata.containsKey("TIMEZONE")) origdata.put("TIMEZONE","");
		// A named box without a value in origdata loads as unchecked and is compared as false.
		for(final JCheckBox cb : rightboxes) {
			final String id=cb.getName();
			if(id==null) continue;
			if(!origdata.containsKey(id)) origdata.put(id,false);
			}

		abbrevfield.setText((String) origdata.get("ABBREV"));
		mainurlfield.setText((String) origdata.get("MAINURL"));
		remoteconnectionurlfield.setText((String) origdata.get("REMOTECONNECTIONURL"));
		remotebookinginterfaceurlfield.setText((String) origdata.get("REMOTEBOOKINGINTERFACEURL"));
		remoteconnectionapikeyfield.setText((String) origdata.get("REMOTECONNECTIONAPIKEY"));
		remoteproviderlabelfield.setText((String) origdata.get("REMOTEPROVIDERLABEL"));
		remoteidprefixfield.setText((String) origdata.get("REMOTEIDPREFIX"));

		// Each setSelectedIndex fires the combo's action listener and thus checkChanges while
		// loading is still in progress.
		priceenginecmb.setSelectedIndex(priceenginemodel.NS2GUIIdx(((Integer) origdata.get("PRICEENGINE")).intValue()));
		serverstatecmb.setSelectedIndex(serverstatemodel.NS2GUIIdx(((Integer) origdata.get("SERVERSTATE")).intValue()));
		localecmb.setSelectedIndex(localemodel.localeIDToIndex((String) origdata.get("LANGUAGE")));
		timezonecmb.setSelectedIndex(timezonemodel.timeZoneIDToIndex((String) origdata.get("TIMEZONE")));

		for(final JCheckBox cb : rightboxes) {
			if(cb.getName()!=null)
				cb.setSelected(((Boolean) origdata.get(cb.getName())).booleanValue());
			}

		// Adapters load last, after the working copy and its map exist.
		dataadapters.loadToGUI();

		// Set explicitly because checkChanges runs mid-load, when some fields already differ from
		// origdata and could have enabled the buttons.
		storebutt.setEnabled(false);
		retractbutt.setEnabled(false);
		} // loadData()

	public void setData(final Map<String,Object> om) {
		// The passed map becomes origdata and is filled with defaults in place by loadData.
		origdata=om;

		// A string price engine is converted to its number so the combo and checkChanges work with
		// integers; the flag makes collectData send it back as a string.
		if(origdata.containsKey("PRICEENGINE") && origdata.get("PRICEENGINE") instanceof String) {
			origdata.put("PRICEENGINE",PriceEngineMode.instance.symbolToNumeric((String) origdata.get("PRICEENGINE")));
			priceengineasstring=true;
			}
		else priceengineasstring=false;

		// Baseline provider information for change detection; a new empty one is used when the map
		// carries none.
		loadedproviderinformation=(ProviderInformation) origdata.get("PROVIDERINFORMATION");
		if(loadedproviderinformation==null) // Shouldn't happen but could happen with occassional data
			loadedproviderinformation=new ProviderInformation();

		loadData();

		} // setData()

	private void checkChanges() {

	// Any difference in text fields, price engine, server state, language or time zone enables
	// both buttons. Example: typing a letter into the abbreviation and deleting it again disables
	// them once more.
	if(!abbrevfield.getText().equals(origdata.get("ABBREV"))
		|| !mainurlfield.getText().equals(origdata.get("MAINURL"))
		|| !remoteconnectionurlfield.getText().equals(origdata.get("REMOTECONNECTIONURL"))
		|| !remotebookinginterfaceurlfield.getText().equals(origdata.get("REMOTEBOOKINGINTERFACEURL"))
		|| !remoteconnectionapikeyfield.getText().equals(origdata.get("REMOTECONNECTIONAPIKEY"))
		|| !remoteproviderlabelfield.getText().equals(origdata.get("REMOTEPROVIDERLABEL"))
		|| !remoteidprefixfield.getText().equals(origdata.get("REMOTEIDPREFIX"))
		|| ((Integer) origdata.get("PRICEENGINE")).intValue()!=priceenginemodel.GUI2NSIdx(priceenginecmb.getSelectedIndex())
		|| ((Integer) origdata.get("SERVERSTATE")).intValue()!=serverstatemodel.GUI2NSIdx(serverstatecmb.getSelectedIndex())
		|| !(localemodel.indexToLocaleID(localecmb.getSelectedIndex())).equals(origdata.get("LANGUAGE"))
		|| !(timezonemodel.indexToTimeZoneID(timezonecmb.getSelectedIndex())).equals(origdata.get("TIMEZONE")))
		{
		retractbutt.setEnabled(true);
		storebutt.setEnabled(true);
		return;
		}

	// Next, named boxes are compared with their stored Boolean; unnamed boxes are covered by the
	// provider information comparison below.
	for(final JCheckBox cb : rightboxes)
		if(cb.getName()!=null) {
			if(cb.isSelected()!=((Boolean) origdata.get(cb.getName())).booleanValue()) {
				retractbutt.setEnabled(true);
				storebutt.setEnabled(true);
				return;
				}
			}
	// Changes made through adapters and "~" boxes show up as a difference between the working copy
	// and the loaded provider information.
	if(!changedproviderinformation.equals(loadedproviderinformation)) {
		retractbutt.setEnabled(true);
		storebutt.setEnabled(true);
		return;
		}
	retractbutt.setEnabled(false);
	storebutt.setEnabled(false);
	} // checkChanges()

	} // class EditHandlePanel

	/////////////////////////////
	////  Implementation of SessionedInternalFrame.
	///////////////////////////////////////////////////////////////////////

public void initDialog() {
	// Opens the session with request 22040; the callback fills the organisation list from
	// ADMINORGDATA inside the ADMINDATA map of the session model and clears neworghasbeenset, so
	// list selection and creation work again.
	openSession(new ServerRequest(22040),
		false,
		() -> {
			@SuppressWarnings("unchecked")
			final Map<String,Object> adminmap=(Map<String,Object>) mcmodel.get("ADMINDATA");
			@SuppressWarnings("unchecked")
			final List<NumberedString> l=(List<NumberedString>) (adminmap.get("ADMINORGDATA"));
			orgmodel.setContent(l);
			neworghasbeenset=false;
			footer.clearText();
			});
	} // initDialog()

	} // class OrgAdminFrame
