/*
 * Shows and edits one member record in a Swing form whose fields come from numbered
 * resource-bundle entries; the constructor builds a component for each entry and records the array
 * index of every field that needs special conversion. loadMemberData looks a member up by four key
 * fields off the event thread, reduces the reply to one record and, back on the event thread,
 * fills the fixed fields, builds additional-property fields and loads the subpanel tabs one after
 * another. Listeners set fixchanged on edits, muted by disabledl while the code fills fields
 * itself. saveAll saves a pending subpanel first, otherwise sends fixed and additional data, then
 * reloads.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.EnumComboBox;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;
import biz.wellenex.quarterback.util.logic.EqualsExpr;

import de.cyteria.ebus.util.IDGenerationMode;
import de.cyteria.ebus.util.LegalEntityType;
import de.cyteria.quarterback.core.Catcher;
import de.wellenex.ebus.guiclient.BrowserAction;
import de.wellenex.ebus.guiclient.EBuSPanel;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.ExplicitBillingDataModel;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.guiclient.datamodel.MemberDataModel;
import de.wellenex.ebus.guiclient.multi.EBuSInternalFrame;
import de.wellenex.ebus.guiclient.multi.ManagementCenter;
import de.wellenex.ebus.guiclient.multi.WebswingHelper;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.util.AcademicTitleType;
import de.wellenex.ebus.util.AdsAllowedType;
import de.wellenex.ebus.util.BookingMailMode;
import de.wellenex.ebus.util.CreditRatingStatusName;
import de.wellenex.ebus.util.GenderType;
import de.wellenex.ebus.util.InvoiceMode_I;
import de.wellenex.ebus.util.LicenceCheckInterval;
import de.wellenex.ebus.util.MemberCoreUtilities;
import de.wellenex.ebus.util.MemberGroupName;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.MemberSubscriptionMode;
import de.wellenex.ebus.util.PaymentMode;
import de.wellenex.ebus.util.RightSingle;
import de.wellenex.ebus.util.ScoreType_I;
import de.wellenex.ebus.util.TableTypeHolder;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Observable;
import java.util.Optional;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.text.JTextComponent;

/**
 * As a Controller it reacts to the shared context myco in setControllable and update; that context
 * supplies DMF, ORGNR, OUTERORGNR and the prefixed member keys that initSession reads.
 */
public class MemberEditPanel extends EBuSPanel implements Controller {

    /**
     * Keys of the four layout panels built by the constructor; a fixN.pane value outside this list
     * falls back to BASE, and fields assigned to TITLE are not placed by the loop but laid out by
     * hand in the title box.
     */
    private final static List<String> basepanenames = Arrays.asList(new String[]{"TITLE", "BASE", "COMM", "ADDPROPS"});

    /**
     * Parallel arrays indexed by the configuration number N of the fixN keys: label, component,
     * upper-cased property name and default text. Dropped entries keep only a label, and CIS/CONNI
     * entries keep a label and property but no component, so every loop over fixfield checks for
     * null.
     */
    private final JLabel[] fixlbl;
    private final JComponent[] fixfield;
    private final String[] fixprop;
    private final String[] fixdefault;
    /**
     * True once a fixed field was edited; loadFixData, emptyFix and startNewFix clear it. saveAll
     * sends the fixed data only while it is set, and the subpanel data-change handler counts it as
     * a pending change.
     */
    private boolean fixchanged;
    /**
     * Number of configured fields, parsed from the fixsize bundle key; a non-numeric value makes
     * Integer.parseInt throw and the constructor fails.
     */
    private final int fixsize;

    /**
     * Server-side record number copied from _NR of the loaded record, -1 while none is known.
     * getMemberMap sends it as _INR, and requestCreditScore does nothing while it is negative.
     */
    private int membernr = -1;

    // Indizes der Sonderfelder in den fix-Arrays
    private int orginorgidx = -1;
    /**
     * Each index stays -1 when its property is not configured; since -1 never equals a loop index,
     * the matching special branches in the save, load and clear loops never fire for it.
     */
    private int alphinorgidx = -1;
    private int nrinorgidx = -1;
    private int subnrinorgidx = -1;
    private int deletedidx = -1;
    private int peekbookingsidx = -1;
    private int bookingmailmodeidx = -1;
    private int membergroupidx = -1;
    private int abidx = -1;
    private int dbidx = -1;
    private int iaidx = -1;
    private int uaidx = -1;
    private int hmidx = -1;
    private int didx = -1;
    private int blidx = -1;
    private int creditratingallowedidx = -1;
    private int creditratingstatusidx = -1;
    private int genderidx = -1;
    private int birthdateidx = -1;
    private int birthplaceidx = -1;
    private int sambidx = -1;
    private int impersonalidx = -1;
    private int fbacostlocationidx = -1;
    private int fbaridetypeidx = -1;
    private int vcsDeniedIdx = -1;
    private int tacConfirmedIdx = -1;
    private int privacyConfirmedIdx = -1;
    private int showAllMemberDataIdx = -1;
    private int contractstartidx = -1;
    private int contractsignedidx = -1;
    private int salutationidx = -1;
    private int driverlicensenumberidx = -1;
    private int driverlicenseissuedidx = -1;
    private int driverlicenseissuedplaceidx = -1;
    private int driverlicenseagencyidx = -1;
    private int driverlicenseclassesallowedidx = -1;
    private int licenceescalationmailidx = -1;
    private int licenceescalationmail2idx = -1;
    private int adsallowedidx = -1;
    private int subscriptionmodeidx = -1;
    private final int creditratingdateidx = -1;
    private final int creditratinginserteridx = -1;
    private final int idx = -1;
    private int paymentmodeidx = -1;
    private int invoiceCsvIdx = -1;
    private int overbookAllowedIdx = -1;
    private int licenceCheckIntervalIdx = -1;
    private int identityNumberIdx = -1;
    private int addcommentIdx = -1;
    private int publicTransportPartnerIdx = -1;
    private int publicTransportCustomerNumberIdx = -1;
    private int academicTitleIdx = -1;
    private int scoreIdx = -1;
    private int invoiceModeIdx = -1;
    private int previousIDx = -1;
    private int blockedSinceIdx = -1;
    private int legalEntityTypeIdx = -1;

    /**
     * Direct references to components that also sit in fixfield, so listeners and conversions
     * reach them without a cast. Each stays null when its property is not configured, which is why
     * the addActionListener helpers accept null.
     */
    private NumericTextField ntfOrginorg;
    private NumericTextField ntfNrinorg;
    private NumericTextField ntfSubnrinorg;
    private NumericTextField ntfParallelBookings;
    private NumericTextField turnoverLimit;
    private JTextField tfAlphinorg;
    private JTextField tfBirthplace;
    private JTextField tfSalutation;
    private JTextField tfDriverlicensenumber;
    private JTextField tfDriverlicenseissuedplace;
    private JTextField tfDriverlicenseagency;
    private JTextField tfDriverlicenseclassesallowed;
    private JTextField tfLicenceescalationmail;
    private JTextField tfLicenceescalationmail2;
    private JTextField tfIdentityNumber;
    private JTextField tfPublicTransportPartner;
    private JTextField tfPublicTransportCustomerNumber;
    private JTextField ccBrand;
    private JTextField tfLicenceCheckMail;
    private JTextField tfCreatedBy;
    private JTextField tfVerifiedBy;
    private JTextField tfHandleInOrg;
    private JTextField tfInvoiceEmailAddress;
    private JTextField tfNotificationEmailAddress;
    private JTextField tfRoutingCode;
    private JTextField previousID;

    private JTextArea taAddcomment;

    /**
     * The save and load branches for these combos convert through their models with GUI2NSIdx and
     * NS2GUIIdx, so the stored number need not equal the visible position; emptyFix and
     * startNewFix simply select position 0.
     */
    private JComboBox<String> bookingmailmodecb;
    private JComboBox<String> membergroupcb;
    private JComboBox<String> creditratingstatuscb;
    private JComboBox<String> gendercb;
    private JComboBox<String> adsallowedcb;
    private JComboBox<String> paymentmodecb;
    private JComboBox<String> subscriptionmodecb;
    private JComboBox<String> licenceCheckIntervalCB;
    private JComboBox<String> academictitlecb;
    private JComboBox<String> scorecb;
    private JComboBox<String> invoiceModeCB;

    /**
     * saveFixData sends these as Integer 1 or 0, while loadFixData reads them back as Boolean; for
     * most of them a missing key in the loaded record disables the box instead of changing its
     * state.
     */
    private JCheckBox jcDel;
    private JCheckBox jcPeekbookings;
    private JCheckBox jcAB;
    private JCheckBox jcDB;
    private JCheckBox jcIA;
    private JCheckBox jcHM;
    private JCheckBox jcSAMB;
    private JCheckBox jcImpersonal;
    private JCheckBox jcCreditratingallowed;
    /**
     * Not one of the configured fields: it is appended to the BASE pane, enabled by doUpdate only
     * while jcCreditratingallowed is ticked, unticked by loadFixData, and read after a successful
     * save to decide on a credit score request.
     */
    private final JCheckBox jcCreditratingdocheck;
    private JCheckBox jcFbaCostLocation;
    private JCheckBox jcFbaRideType;
    private JCheckBox jcInvoiceCsv;
    private JCheckBox jcOverbookAllowed;
    private JCheckBox jcVCSDenied;
    private JCheckBox jcTacConfirmed;
    private JCheckBox jcPrivacyConfirmed;
    private JCheckBox jcShowAllMemberData;

    private NumberedStringComboBoxModel bookingmailmodecbm;
    private NumberedStringComboBoxModel membergroupcbm;
    private NumberedStringComboBoxModel creditratingstatuscbm;
    private NumberedStringComboBoxModel gendercbm;
    private NumberedStringComboBoxModel adsallowedcbm;
    private NumberedStringComboBoxModel paymentmodecbm;
    private NumberedStringComboBoxModel subscriptionmodecbm;
    private NumberedStringComboBoxModel licenceCheckIntervalCBM;
    private NumberedStringComboBoxModel academictitlecbm;
    private NumberedStringComboBoxModel scorecbm;
    private NumberedStringComboBoxModel invoiceModeCBM;

    /**
     * Holds LegalEntityType values directly: saveFixData sends the selected item and loadFixData
     * selects the stored object, with no index mapping.
     */
    private EnumComboBox<?> legalEntityTypeCB;

    /**
     * Positions of the NAME, PRENAME, STREET and CITY fields in configuration order;
     * createNameLabelContents reads positions 0 to 3, so all four must be configured and end up as
     * plain text fields.
     */
    private final QuickIntArray namechngidx;

    /**
     * edUA, edD, ccExpirydate, edCreationDate and edVerificationDate are disabled in the
     * constructor and therefore only display the values the server sends.
     */
    private EBuSDateField edUA;
    private EBuSDateField edD;
    private EBuSDateField edBirthDate;
    private EBuSDateField edContractstart;
    private EBuSDateField edContractsigned;
    private EBuSDateField edDriverLicenseIssued;
    private EBuSDateField ccExpirydate;
    private EBuSDateField edDriverLicenseValidFrom;
    private EBuSDateField edCreationDate;
    private EBuSDateField edVerificationDate;
    private EBuSDateField edIdentityCardValidity;
    private EBuSDateField edBlockedSince;

    /**
     * Send query 49170 or 49180 for the current key. loadMemberData enables at most one of them,
     * depending on whether the loaded SUBNRINORG is -1 or 0, and doUpdate disables both on any
     * edit.
     */
    private final JButton submemon;
    private final JButton submemoff;

    /**
     * Rebuilt by loadFixData and extended by loadAddProps; the history popup opens only over
     * components registered here.
     */
    private HashMap<JComponent, String> componentname; // maps JComponent Name to its Database name

    /**
     * Column names in load order, fixed fields first and additional properties after them;
     * launchHistoryFrame copies them into the history table header.
     */
    private List<String> compnames;

    /**
     * Shows the name and address summary from createNameLabelContents; a single space keeps the
     * label's height when the summary is empty.
     */
    private final JLabel namelabel;
    private final JButton newbutt;
    private final JButton changebutt;
    private final JButton showbutton;
    private final JButton nextfreebutton;
    private final JButton validateButton;

    /**
     * True while the form holds loaded or prepared data. emptyFix clears the fields only while it
     * is set, which is why initSession sets it right before calling emptyFix.
     */
    private boolean datashown;
    /**
     * Decides whether an edit enables newbutt or changebutt; loadMemberData sets it according to
     * whether the server returned a record.
     */
    private boolean isnew; // Ist das gültige Objekt neu?
    /**
     * While true, the document, property and action listeners return early, so filling fields from
     * code in loadFixData, emptyFix and startNewFix neither marks the record changed nor clears
     * the form.
     */
    private boolean disabledl;
    /**
     * Mirrors the value passed to setEnabled. saveFixData sends nothing while it is false, and the
     * no-argument constructor leaves it false.
     */
    private boolean enabled;

    /**
     * Optional prefix for context keys read by initSession; with prefix P it reads PORG, PMORG,
     * PMALPH, PMEMBER and PSUBMEMBER.
     */
    private String propprefix;

    /**
     * Tabs in the order BASE, COMM, one per subpanel, then the additional-property tab at
     * addproppanelindex.
     */
    private final JTabbedPane jtp;

    /**
     * Optional tabs, in tab order; saveAll, the subpanel event handler, enableTabs and
     * SubPanelDataLoader all walk this list in that order.
     */
    private List<OptionalBaseDataSubPanel> subpanels;

    /**
     * Taken from the context key DMF in setControllable and null before that; most subpanel
     * hasOrgCaps checks return false while it is null.
     */
    private DataModelFactory dmf;
    /**
     * Organisation used for capability and right checks; initSession may replace it with the
     * prefixed ORG value, falling back to ORGNR when it is negative.
     */
    private int orgnr;
    private final JPanel addproppanel;
    /**
     * Tab index of the additional-property tab, recorded when it is added last; initSession and
     * enableTabs use it to leave or disable that tab.
     */
    private final int addproppanelindex;

    /**
     * lblC places a label with 3-pixel insets, fldC a field inside the row, and fldRC a field that
     * takes the rest of the row, so each label and field pair forms one grid row.
     */
    private final GridBagConstraints lblC;
    private final GridBagConstraints fldC;
    private final GridBagConstraints fldRC;

    /**
     * Listener for ordinary fixed text fields and additional-property text fields; any insert or
     * removal calls doUpdate to mark the record changed.
     */
    private final DocumentListener anyfixdl;
    /**
     * Shared by checkboxes, combo boxes and text fields; each action event calls doUpdate.
     */
    private final ActionListener alforjcbox;

    // Listener für Datumsänderungen in Zusatzfeldern
    private final PropertyChangeListener adpropdatelistener;

    /**
     * Each entry is a copy of one server additional-property map plus a COMPONENT entry holding
     * its editor; null when the last load found no member, in which case saveAddProps adds
     * nothing.
     */
    private List<Map<String, Object>> memaddprop; // Liste der Zusatzdaten

    /**
     * Recreated by each initSession so it uses the current session connector and factory;
     * loadAddProps and saveAddProps use it for combo-type properties.
     */
    private MemberComboAddPropModel mcapm;

    {
        // Built in an instance initializer, which Java runs before the constructor body, so the
        // constructor's placement loop can use them.
        lblC = GBC.makeGBC(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0, 0, GridBagConstraints.NONE,
                new Insets(3, 3, 3, 3), GridBagConstraints.WEST, 0, 0);
        fldC = GBC.makeGBC(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0, 0, GridBagConstraints.NONE,
                null, GridBagConstraints.WEST, 0, 0);
        fldRC = GBC.makeGBC(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0,
                0, GridBagConstraints.NONE, null, GridBagConstraints.WEST, 0, 0);
    }

    /**
     * MemberDataModel variant for additional properties of type 7: it builds category-filtered
     * combo boxes and converts stored values to and from model numbers.
     */
    private static class MemberComboAddPropModel extends MemberDataModel {

        /**
         * initSession builds a new instance each time, so the loads started here run again after
         * every session change.
         */
        public MemberComboAddPropModel(SessionConnector sc, DataModelFactory dmf) {
            super(sc, dmf);
            // Wenn wir anfangen, uns was zu laden, wird beides hintereinander geladen
            categorydm.loadIfNeeded(() -> {
                        catvaluedm.loadIfNeeded();
                    }
            );
        }

        /**
         * Copies ADDPROPVALUE under the key named by ADDPROPNAME, lets the inherited conversion
         * run, then copies that key back. Example: ADDPROPNAME X and ADDPROPVALUE v put X=v, super
         * converts the map, and ADDPROPVALUE receives what X then holds. The X key remains in the
         * map.
         */
        @Override
        public void internalizeComboAddprops(Map<String, Object> map) {
            String aname = (String) map.get("ADDPROPNAME");
            map.put(aname, map.get("ADDPROPVALUE"));
            super.internalizeComboAddprops(map);
            map.put("ADDPROPVALUE", map.get(aname));
        }

        /**
         * Same copy-in, copy-out wrapping as internalizeComboAddprops; saveAddProps calls it after
         * storing the selected model number in ADDPROPVALUE.
         */
        @Override
        public void externalizeComboAddprops(Map<String, Object> map) {
            String aname = (String) map.get("ADDPROPNAME");
            map.put(aname, map.get("ADDPROPVALUE"));
            super.externalizeComboAddprops(map);
            map.put("ADDPROPVALUE", map.get(aname));
        }

        /**
         * Filters the value rows by CATEGORY_INR equal to the category of the type with this name.
         * The loop keeps the last matching type, and an unknown name leaves the filter null.
         */
        @SuppressWarnings("unchecked")
        public JComboBox<?> getComboBox(String aname) {
            EqualsExpr left = null;
            for (AddpropType ap : getAddPropTypeList()) {
                if (ap.getName().equals(aname)) {
                    left = new EqualsExpr("CATEGORY_INR", ap.getCategory());
                }
            }
            return this.catvaluedm.createEditorCombo(left);
        }
    }

    /**
     * Right-click menu holding the row and cell history actions; histcust shows it over the
     * clicked component.
     */
    private JPopupMenu historypopupmenu;
    /**
     * History frames opened from this panel, created lazily by launchHistoryFrame; all of them are
     * disposed when the enclosing internal frame closes.
     */
    protected List<EBuSInternalFrame> historyFrames;
    protected MouseListener histcust;
    /**
     * Component last right-clicked; the cell history action turns it into a column name through
     * componentname and then resets it.
     */
    private JComponent selectedcomponent;
    /**
     * Set in setControllable from memberid.generationmode; while false the validate button is
     * hidden and its action returns at once.
     */
    private boolean useCheckDigit;

    {
        // Runs before the constructor body, so histcust already exists when the constructor
        // attaches it to each placed field.
        historypopupmenu = new JPopupMenu();
        /* translators: Menueintrag Historie anzeigen */
        historypopupmenu.add(TOM.makeAction(rb, "action.showRowHistory", new AbstractAction() {

            // Row history: opens a history frame for the whole member key from getMemberMap.
            @Override
            public void actionPerformed(ActionEvent e) {
                if (historypopupmenu == null) {
                    historypopupmenu = new JPopupMenu();
                }
                historypopupmenu.setVisible(false);
                selectedcomponent = null;
                launchHistoryFrame(getMemberMap());
            }
        }));

        /* translators: Menueintrag Spaltenhistorie anzeigen */
        historypopupmenu.add(TOM.makeAction(rb, "action.showCellHistory", new AbstractAction() {

            // Cell history: adds COLNAME, the column of the right-clicked component, to the key
            // map; launchHistoryFrame moves it into the frame parameters.
            @Override
            public void actionPerformed(ActionEvent e) {
                if (historypopupmenu == null) {
                    historypopupmenu = new JPopupMenu();
                }
                historypopupmenu.setVisible(false);
                Map<String, Object> place = getMemberMap();
                place.put("COLNAME", componentname.get(selectedcomponent));
                selectedcomponent = null;
                launchHistoryFrame(place);
            }

        }));

        this.histcust = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                // Left clicks return at once so normal editing is untouched; any other button may
                // open the menu.
                if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
                    return;
                }
                // Only components registered in componentname, that is fields of a loaded record,
                // get the menu; before the first load componentname is null and nothing happens.
                if (componentname != null && componentname.containsKey(mouseEvent.getComponent())) {
                    selectedcomponent = (JComponent) mouseEvent.getComponent();
                    if (historypopupmenu == null) {
                        historypopupmenu = new JPopupMenu();
                    }
                    historypopupmenu.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
                }
            }
        };
    }

    /* Konstruktoren */
    public MemberEditPanel() {
        // Builds every component from the bundle, lays out the tabs and wires the listeners; no
        // server call happens here, and fixed-data saving stays off until setEnabled(true).
        super();

        Map<String, JPanel> panels = new HashMap<String, JPanel>();
        // Must run before the tab layout below, which iterates the subpanel list to add one tab
        // per subpanel.
        initSubPanels();

        this.jcCreditratingdocheck = new JCheckBox();
        JLabel jlcreditratingdocheck = new JLabel(RB.getString(rb, "creditRatingDoCheck.label"));

        final GridBagLayout gbl = new GridBagLayout();

        {
            JPanel jpanel = new JPanel();
            jpanel.setLayout(gbl);
        }

        namechngidx = new QuickIntArray();

        // All four arrays get this length, so every later loop runs over the configured entries
        // only.
        fixsize = Integer.parseInt(RB.getString(rb, "fixsize"));

        this.fixlbl = new JLabel[fixsize];
        this.fixfield = new JComponent[fixsize];
        this.fixprop = new String[fixsize];
        this.fixdefault = new String[fixsize];

        this.submemon = TOM.makeJButton(rb, "withsubmem.butt");
        this.submemoff = TOM.makeJButton(rb, "withoutsubmem.butt");

        ActionListener loadMemberDataAL = event -> {
            loadMemberData();
        };
        this.alforjcbox = event -> doUpdate();
        ActionListener alforrequestcreditscore = event -> {
            requestCreditScore();
        };

        {
            Iterator<String> basepaneit = basepanenames.iterator();
            while (basepaneit.hasNext()) {
                panels.put(basepaneit.next(), new JPanel(gbl));
            }
        }
        for (int i = 0; i < fixsize; i++) {
            // The label is created before the drop check, so fixlbl has an entry for every index,
            // even for dropped fields.
            fixlbl[i] = new JLabel(RB.getString(rb, "fix" + i + ".label"));
            try {
                // Optional keys are read straight from the bundle and a missing key is caught;
                // fixN.drop equal to true (any case) skips the entry entirely, leaving its
                // property and component null.
                if (Boolean.valueOf(rb.getString("fix" + i + ".drop"))) {
                    continue;
                }
            }
            catch (MissingResourceException mre) {
            }
            // Column count is the configured size plus one; a non-numeric size keeps 0. Example:
            // fixN.size 20 gives a 21-column field.
            int len = 0;
            try {
                len = Integer.parseInt(RB.getString(rb, "fix" + i + ".size")) + 1;
            }
            catch (NumberFormatException nfe) {
            }
            // Property names are upper-cased, so the comparisons below work whatever case the
            // bundle uses.
            fixprop[i] = RB.getString(rb, "fix" + i + ".prop").toUpperCase();
            // Each recognised property gets its own component and its index recorded; unrecognised
            // properties leave fixfield null here and become plain text fields below unless
            // fixN.type says otherwise.
            if (fixprop[i].equals("ORGINORG")) {
                orginorgidx = i;
                fixfield[i] = new NumericTextField(len);
                ntfOrginorg = (NumericTextField) fixfield[i];
            }
            else if (fixprop[i].equals("ALPHINORG")) {
                alphinorgidx = i;
                fixfield[i] = new JTextField(len);
                tfAlphinorg = (JTextField) fixfield[i];
            }
            else if (fixprop[i].equals("NRINORG")) {
                nrinorgidx = i;
                fixfield[i] = new NumericTextField(len);
                ntfNrinorg = (NumericTextField) fixfield[i];
            }
            else if (fixprop[i].equals("SUBNRINORG")) {
                subnrinorgidx = i;
                fixfield[i] = new NumericTextField(len);
                ntfSubnrinorg = (NumericTextField) fixfield[i];
            }
            else if (fixprop[i].equals("MEMBERGROUP")) {
                membergroupidx = i;
                membergroupcb = new JComboBox<String>(
                        membergroupcbm = new NumberedStringComboBoxModel(MemberGroupName.instance, new int[]{0, 1}));
                fixfield[i] = membergroupcb;
            }
            else if (fixprop[i].equals("DELETED")) {
                deletedidx = i;
                jcDel = new JCheckBox();
                fixfield[i] = jcDel;
            }
            else if (fixprop[i].equals("CONFMAIL")) {
                bookingmailmodeidx = i;
                bookingmailmodecb = new JComboBox<String>(
                        bookingmailmodecbm = new NumberedStringComboBoxModel(BookingMailMode.instance, new int[]{0, 1, 2, 3}));
                fixfield[i] = bookingmailmodecb;
            }
            else if (fixprop[i].equals("PEEKBOOKINGS")) {
                peekbookingsidx = i;
                jcPeekbookings = new JCheckBox();
                fixfield[i] = jcPeekbookings;
            }
            else if (fixprop[i].equals("ANONYMOUSBOOKING")) {
                abidx = i;
                jcAB = new JCheckBox();
                fixfield[i] = jcAB;
            }
            else if (fixprop[i].equals("DISABLEDBOOKING")) {
                dbidx = i;
                jcDB = new JCheckBox();
                fixfield[i] = jcDB;
            }
            else if (fixprop[i].equals("INVOICEACCESS")) {
                iaidx = i;
                jcIA = new JCheckBox();
                fixfield[i] = jcIA;
            }
            else if (fixprop[i].equals("DISMISSED")) {
                didx = i;
                edD = new EBuSDateField();
                edD.setEnabled(false);
                edD.setFocusable(false);
                fixfield[i] = edD;
            }
            else if (fixprop[i].equals("MEMBERSINCE")) {
                uaidx = i;
                edUA = new EBuSDateField();
                edUA.setEnabled(false);
                edUA.setFocusable(false);
                fixfield[i] = edUA;
            }
            else if (fixprop[i].startsWith("CIS") || fixprop[i].startsWith("CONNI")) {
                continue;
            }
            else if (fixprop[i].equals("HTMLMAIL")) {
                hmidx = i;
                jcHM = new JCheckBox();
                fixfield[i] = jcHM;
            }
            else if (fixprop[i].equals("SHOWALLMEMBERBOOKINGS")) {
                sambidx = i;
                jcSAMB = new JCheckBox();
                fixfield[i] = jcSAMB;
            }
            else if ("NAME".equals(fixprop[i])
                    || "PRENAME".equals(fixprop[i])
                    || "STREET".equals(fixprop[i])
                    || "CITY".equals(fixprop[i])) {
                // No component is made here, so these fall through to a plain JTextField below;
                // namedl and createNameLabelContents cast them to JTextField, so they must not get
                // a fixN.type.
                namechngidx.insert(i);
            }
            else if ("DATEVDEBITORACCOUNT".equals(fixprop[i])
                    || "DATEVCREDITORACCOUNT".equals(fixprop[i])) {
                // The two account-number properties get integer fields, which saveFixData sends as
                // Integer or null.
                fixfield[i] = new NumericTextField(len);
            }
            else if ("ADDRESSLATITUDE".equals(fixprop[i])
                    || "ADDRESSLONGITUDE".equals(fixprop[i])) {
                // The second argument selects a decimal field, as in loadAddProps for type 2, so
                // saveFixData sends these coordinates as Double.
                fixfield[i] = new NumericTextField(len, true);
            }
            else if (fixprop[i].equals("LEGALENTITYTYPE")) {
                legalEntityTypeIdx = i;
                fixfield[i] = legalEntityTypeCB = new EnumComboBox<>(LegalEntityType.class);
            }
            else if (fixprop[i].equals("CREDITRATINGALLOWED")) {
                creditratingallowedidx = i;
                jcCreditratingallowed = new JCheckBox();
                fixfield[i] = jcCreditratingallowed;
            }
            else if (fixprop[i].equals("CREDITRATINGSTATUS")) {
                creditratingstatusidx = i;
                creditratingstatuscb = new JComboBox<String>(
                        creditratingstatuscbm = new NumberedStringComboBoxModel(CreditRatingStatusName.instance));
                fixfield[i] = creditratingstatuscb;
            }
            else if (fixprop[i].equals("BIRTHDATECOL")) {
                birthdateidx = i;
                fixfield[i] = edBirthDate = new EBuSDateField();
            }
            else if (fixprop[i].equals("GENDER")) {
                genderidx = i;
                gendercb = new JComboBox<String>(
                        gendercbm = new NumberedStringComboBoxModel(GenderType.instance));
                fixfield[i] = gendercb;
            }
            else if (fixprop[i].equals("ACADEMICTITLE")) {
                academicTitleIdx = i;
                academictitlecb = new JComboBox<String>(
                        academictitlecbm = new NumberedStringComboBoxModel(AcademicTitleType.instance));
                fixfield[i] = academictitlecb;
            }
            else if (fixprop[i].equals("SCORE")) {
                scoreIdx = i;
                scorecb = new JComboBox<String>(
                        scorecbm = new NumberedStringComboBoxModel(ScoreType_I.instance));
                fixfield[i] = scorecb;
            }
            else if (fixprop[i].equals("IMPERSONAL")) {
                impersonalidx = i;
                jcImpersonal = new JCheckBox();
                fixfield[i] = jcImpersonal;
            }
            else if (fixprop[i].equals("CONTRACTSTART")) {
                contractstartidx = i;
                fixfield[i] = edContractstart = new EBuSDateField();
            }
            else if (fixprop[i].equals("CONTRACTSIGNED")) {
                contractsignedidx = i;
                fixfield[i] = edContractsigned = new EBuSDateField();
            }
            else if (fixprop[i].equals("BIRTHPLACECOL")) {
                birthplaceidx = i;
                tfBirthplace = new JTextField(len);
                fixfield[i] = tfBirthplace;
            }
            else if (fixprop[i].equals("SALUTATIONCOL")) {
                salutationidx = i;
                tfSalutation = new JTextField(len);
                fixfield[i] = tfSalutation;
            }
            else if (fixprop[i].equals("DRIVERLICENSENUMBER")) {
                driverlicensenumberidx = i;
                tfDriverlicensenumber = new JTextField(len);
                fixfield[i] = tfDriverlicensenumber;
            }
            else if (fixprop[i].equals("DRIVERLICENSEISSUED")) {
                driverlicenseissuedidx = i;
                fixfield[i] = edDriverLicenseIssued = new EBuSDateField();
            }
            else if (fixprop[i].equals("DRIVERLICENSEISSUEDPLACE")) {
                driverlicenseissuedplaceidx = i;
                tfDriverlicenseissuedplace = new JTextField(len);
                fixfield[i] = tfDriverlicenseissuedplace;
            }
            else if (fixprop[i].equals("DRIVERLICENSEAGENCY")) {
                driverlicenseagencyidx = i;
                tfDriverlicenseagency = new JTextField(len);
                fixfield[i] = tfDriverlicenseagency;
            }
            else if (fixprop[i].equals("DRIVERLICENSECLASSESALLOWED")) {
                driverlicenseclassesallowedidx = i;
                tfDriverlicenseclassesallowed = new JTextField(len);
                fixfield[i] = tfDriverlicenseclassesallowed;
            }
            else if (fixprop[i].equals("LICENCEESCALATIONMAIL")) {
                licenceescalationmailidx = i;
                tfLicenceescalationmail = new JTextField(len);
                fixfield[i] = tfLicenceescalationmail;
            }
            else if (fixprop[i].equals("LICENCEESCALATIONMAIL2")) {
                licenceescalationmail2idx = i;
                tfLicenceescalationmail2 = new JTextField(len);
                fixfield[i] = tfLicenceescalationmail2;
            }
            else if (fixprop[i].equals("IDENTITYNUMBER")) {
                identityNumberIdx = i;
                tfIdentityNumber = new JTextField(len);
                fixfield[i] = tfIdentityNumber;
            }
            else if (fixprop[i].equals("ADDCOMMENT")) {
                addcommentIdx = i;
                taAddcomment = new JTextArea(10, 50);
                fixfield[i] = taAddcomment;
            }
            else if (fixprop[i].equals("PUBLICTRANSPORTPARTNER")) {
                publicTransportPartnerIdx = i;
                tfPublicTransportPartner = new JTextField(len);
                fixfield[i] = tfPublicTransportPartner;
            }
            else if (fixprop[i].equals("PUBLICTRANSPORTCUSTOMERNUMBER")) {
                publicTransportCustomerNumberIdx = i;
                tfPublicTransportCustomerNumber = new JTextField(len);
                fixfield[i] = tfPublicTransportCustomerNumber;
            }
            else if (fixprop[i].equals("ADSALLOWED")) {
                adsallowedidx = i;
                adsallowedcb = new JComboBox<String>(
                        adsallowedcbm = new NumberedStringComboBoxModel(AdsAllowedType.instance));
                fixfield[i] = adsallowedcb;
            }
            else if (fixprop[i].equals("PAYMENTMODE")) {
                paymentmodeidx = i;
                paymentmodecb = new JComboBox<String>(
                        paymentmodecbm = new NumberedStringComboBoxModel(PaymentMode.instance));
                fixfield[i] = paymentmodecb;
            }
            else if (fixprop[i].equals("SUBSCRIPTIONMODE")) {
                subscriptionmodeidx = i;
                subscriptionmodecb = new JComboBox<String>(
                        subscriptionmodecbm = new NumberedStringComboBoxModel(MemberSubscriptionMode.instance, new int[]{0, 10, 20}));
                fixfield[i] = subscriptionmodecb;
            }
            else if (fixprop[i].equals("FBACOSTLOCATION")) {
                fbacostlocationidx = i;
                jcFbaCostLocation = new JCheckBox();
                fixfield[i] = jcFbaCostLocation;
            }
            else if (fixprop[i].equals("FBARIDETYPE")) {
                fbaridetypeidx = i;
                jcFbaRideType = new JCheckBox();
                fixfield[i] = jcFbaRideType;
            }
            else if (fixprop[i].equals("VCSDENIED")) {
                vcsDeniedIdx = i;
                jcVCSDenied = new JCheckBox();
                fixfield[i] = jcVCSDenied;
            }
            else if (fixprop[i].equals("INVOICECSVEXPORT")) {
                invoiceCsvIdx = i;
                jcInvoiceCsv = new JCheckBox();
                fixfield[i] = jcInvoiceCsv;
            }
            else if (fixprop[i].equals("OVERBOOKALLOWED")) {
                overbookAllowedIdx = i;
                jcOverbookAllowed = new JCheckBox();
                fixfield[i] = jcOverbookAllowed;
            }
            else if (fixprop[i].equals("LICENCECHECKINTERVAL")) {
                licenceCheckIntervalIdx = i;
                licenceCheckIntervalCB = new JComboBox<String>(licenceCheckIntervalCBM = new NumberedStringComboBoxModel(
                        LicenceCheckInterval.instance));
                fixfield[i] = licenceCheckIntervalCB;
            }
            else if (fixprop[i].equals("CCEXPIRYDATE")) {
                fixfield[i] = ccExpirydate = new EBuSDateField();
                ccExpirydate.setEnabled(false);
            }
            else if (fixprop[i].equals("CCBRAND")) {
                ccBrand = new JTextField(len);
                ccBrand.setEditable(false);
                fixfield[i] = ccBrand;
            }
            else if (fixprop[i].equals("LICENCECHECKMAIL")) {
                tfLicenceCheckMail = new JTextField(len);
                fixfield[i] = tfLicenceCheckMail;
            }
            else if ("PARALLELBOOKINGS".equals(fixprop[i])) {
                ntfParallelBookings = new NumericTextField(len);
                fixfield[i] = ntfParallelBookings;
            }
            else if ("TURNOVERLIMIT".equals(fixprop[i])) {
                turnoverLimit = new NumericTextField(len);
                fixfield[i] = turnoverLimit;
            }
            else if (fixprop[i].equals("DRIVERLICENSEVALIDFROM")) {
                fixfield[i] = edDriverLicenseValidFrom = new EBuSDateField();
            }
            else if (fixprop[i].equals("CREATIONDATE")) {
                fixfield[i] = edCreationDate = new EBuSDateField();
                edCreationDate.setEnabled(false);
            }
            else if (fixprop[i].equals("CREATEDBY")) {
                tfCreatedBy = new JTextField(len);
                tfCreatedBy.setEditable(false);
                fixfield[i] = tfCreatedBy;
            }
            else if (fixprop[i].equals("VERIFICATIONDATE")) {
                fixfield[i] = edVerificationDate = new EBuSDateField();
                edVerificationDate.setEnabled(false);
            }
            else if (fixprop[i].equals("VERIFIEDBY")) {
                tfVerifiedBy = new JTextField(len);
                tfVerifiedBy.setEditable(false);
                fixfield[i] = tfVerifiedBy;
            }
            else if (fixprop[i].equals("TACCONFIRMED")) {
                tacConfirmedIdx = i;
                jcTacConfirmed = new JCheckBox();
                fixfield[i] = jcTacConfirmed;
            }
            else if (fixprop[i].equals("PRIVACYCONFIRMED")) {
                privacyConfirmedIdx = i;
                jcPrivacyConfirmed = new JCheckBox();
                fixfield[i] = jcPrivacyConfirmed;
            }
            else if (fixprop[i].equals("HANDLEINORG")) {
                tfHandleInOrg = new JTextField(len);
                tfHandleInOrg.setEditable(false);
                fixfield[i] = tfHandleInOrg;
            }
            else if (fixprop[i].equals("INVOICEEMAILADDRESS")) {
                tfInvoiceEmailAddress = new JTextField(len);
                fixfield[i] = tfInvoiceEmailAddress;
            }
            else if (fixprop[i].equals("NOTIFICATIONEMAILADDRESS")) {
                tfNotificationEmailAddress = new JTextField(len);
                fixfield[i] = tfNotificationEmailAddress;
            }
            else if (fixprop[i].equals("SHOWALLMEMBERDATA")) {
                showAllMemberDataIdx = i;
                jcShowAllMemberData = new JCheckBox();
                fixfield[i] = jcShowAllMemberData;
            }
            else if (fixprop[i].equals("INVOICEMODE")) {
                invoiceModeIdx = i;
                invoiceModeCB = new JComboBox<String>(invoiceModeCBM = new NumberedStringComboBoxModel(InvoiceMode_I.instance));
                fixfield[i] = invoiceModeCB;
            }
            else if (fixprop[i].equals("ROUTINGCODE")) {
                tfRoutingCode = new JTextField(len);
                fixfield[i] = tfRoutingCode;
            }
            else if (fixprop[i].equals("PREVIOUSID")) {
                previousIDx = i;
                previousID = new JTextField(len);
                fixfield[i] = previousID;
                previousID.setEditable(false);
            }
            else if (fixprop[i].equals("IDENTITYCARDVALIDITY")) {
                fixfield[i] = edIdentityCardValidity = new EBuSDateField();
            }
            else if (fixprop[i].equals("BLOCKEDSINCE")) {
                fixfield[i] = edBlockedSince = new EBuSDateField();
            }

            // fixN.type replaces whatever component was made above, including the special ones;
            // only boolean fields get alforjcbox here, since they miss the explicit registrations
            // further down.
            try {
                String tt = rb.getString("fix" + i + ".type");
                if ("textareareadonly".equals(tt)) {
                    JTextArea jtaread = new JTextArea(10, 50);
                    fixfield[i] = jtaread;
                    jtaread.setEditable(false);
                }
                else if ("date".equals(tt)) {
                    fixfield[i] = new EBuSDateField();
                }
                else if ("boolean".equals(tt)) {
                    fixfield[i] = new JCheckBox();
                    addActionListenerToButton((AbstractButton) fixfield[i], this.alforjcbox);
                }
            }
            catch (MissingResourceException mre) {
            }
            // Anything without a component so far becomes a text field of the computed width.
            if (fixfield[i] == null) {
                fixfield[i] = new JTextField(len);
            }
            // Setting the minimum to the preferred size keeps GridBagLayout from shrinking the
            // field to nothing when the pane is narrow.
            fixfield[i].setMinimumSize(fixfield[i].getPreferredSize());

            try {
                // Default text used by emptyFix and startNewFix; startNewFix also parses it as a
                // date or boolean for those field types.
                fixdefault[i] = rb.getString("fix" + i + ".default");
            }
            catch (MissingResourceException mre) {
            }

            // Wo's hin?
            String pn = "BASE";
            // Unknown or missing pane names fall back to BASE.
            try {
                pn = rb.getString("fix" + i + ".pane").toUpperCase();
                if (!basepanenames.contains(pn)) {
                    pn = "BASE";
                }
            }
            catch (MissingResourceException mre) {
            }

            // TITLE fields are skipped here and placed in the title box below; only placed fields
            // get the history mouse listener.
            if (!"TITLE".equals(pn)) {
                JPanel tof = panels.get(pn);
                tof.add(fixlbl[i], lblC);
                tof.add(fixfield[i], "TITLE".equals(pn) ? fldC : fldRC);
                fixfield[i].addMouseListener(this.histcust);
            }
        }

        // The credit check box is placed after all configured BASE fields.
        JPanel jp = panels.get("BASE");

        jp.add(jlcreditratingdocheck, lblC);
        jp.add(this.jcCreditratingdocheck, fldRC);

        GridBagConstraints secabst = (GridBagConstraints) GBC.elemcenteredC.clone();
        secabst.insets = new Insets(0, 3, 0, 3);

        // Title box: a row of the four key labels with separators, then a row of the four key
        // fields. It indexes fixlbl and fixfield with the four key indices, so ORGINORG,
        // ALPHINORG, NRINORG and SUBNRINORG must all be configured.
        JPanel ptt = new JPanel(GBC.gbl);
        ptt.add(fixlbl[orginorgidx], GBC.elemcenteredC);
        ptt.add(TOM.makeJLabel(rb, "title.label.sep"), secabst);
        ptt.add(fixlbl[alphinorgidx], GBC.elemcenteredC);
        ptt.add(TOM.makeJLabel(rb, "title.label.sep"), secabst);
        ptt.add(fixlbl[nrinorgidx], GBC.elemcenteredC);
        ptt.add(TOM.makeJLabel(rb, "title.label.sep"), secabst);
        ptt.add(fixlbl[subnrinorgidx], GBC.relemcenteredC);

        ptt.add(fixfield[orginorgidx], GBC.elemcenteredC);
        ptt.add(TOM.makeJLabel(rb, "title.field.sep"), secabst);
        ptt.add(fixfield[alphinorgidx], GBC.elemcenteredC);
        ptt.add(TOM.makeJLabel(rb, "title.field.sep"), secabst);
        ptt.add(fixfield[nrinorgidx], GBC.elemcenteredC);
        ptt.add(TOM.makeJLabel(rb, "title.field.sep"), secabst);
        ptt.add(fixfield[subnrinorgidx], GBC.relemcenteredC);

        ptt.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
                BorderFactory.createEmptyBorder(3, 3, 3, 3)));

        // The TITLE panel holds the key box, the show, next-free and validate buttons, and the
        // name summary on its own row.
        JPanel tp = panels.get("TITLE");

        tp.add(ptt, GBC.elemC);
        GridBagConstraints parcabst = (GridBagConstraints) GBC.elemC.clone();
        parcabst.insets = new Insets(0, 3, 0, 0);
        tp.add(this.showbutton = TOM.makeJButton(rb, "button.membershow"), parcabst);
        tp.add(this.nextfreebutton = TOM.makeJButton(rb, "button.nextfree"), GBC.elemC);
        tp.add(this.validateButton = TOM.makeJButton(rb, "button.validatenrinorg"), GBC.elemC);
        tp.add(new JLabel(" "), GBC.relemC);
        tp.add(this.namelabel = new JLabel(" "), GBC.relemC);
        namelabel.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));

        this.newbutt = TOM.makeJButton(rb, "new.butt");
        this.changebutt = TOM.makeJButton(rb, "change.butt");

        // Tab order is fixed here: base, communication, each subpanel, and the additional-property
        // tab last.
        jtp = new JTabbedPane();
        TOM.addTabbedPane(rb, jtp, new JScrollPane(panels.get("BASE")), "tab.base");
        TOM.addTabbedPane(rb, jtp, new JScrollPane(panels.get("COMM")), "tab.comm");
        {
            Iterator<OptionalBaseDataSubPanel> it = this.subpanels.iterator();
            while (it.hasNext()) {
                OptionalBaseDataSubPanel obdsp = it.next();
                TOM.addTabbedPane(rb, jtp, obdsp.getContainer(), obdsp.getName());
            }
        }
        this.addproppanel = panels.get("ADDPROPS");

        TOM.addTabbedPane(rb, jtp, new JScrollPane(this.addproppanel), "tab.addprops");
        // Recorded before any other tab is added, so this is the additional-property tab's
        // position.
        this.addproppanelindex = jtp.getTabCount() - 1;

        // The title panel sits above the tabs and the action buttons below them.
        JPanel jpo = new JPanel(new BorderLayout());
        jpo.add("North", panels.get("TITLE"));
        jpo.add("Center", jtp);

        setLayout(new BorderLayout());
        add("Center", jpo);

        JPanel jp2 = new JPanel();
        FlowLayout flo = new FlowLayout(FlowLayout.CENTER, 5, 5);
        jp2.setLayout(flo);
        jp2.add(this.newbutt);
        jp2.add(this.changebutt);
        jp2.add(this.submemon);
        jp2.add(this.submemoff);
        add("South", jp2);

        // Pressing Enter in any key field or clicking show loads the member for the current key.
        addActionListenerToTextField(this.ntfOrginorg, loadMemberDataAL);
        addActionListenerToTextField(this.tfAlphinorg, loadMemberDataAL);
        addActionListenerToTextField(this.ntfNrinorg, loadMemberDataAL);
        addActionListenerToTextField(this.ntfSubnrinorg, loadMemberDataAL);
        addActionListenerToButton(this.showbutton, loadMemberDataAL);
        // Every editable special field reports changes through alforjcbox; the helpers skip fields
        // that are not configured.
        addActionListenerToButton(jcDel, this.alforjcbox);
        addActionListenerToButton(jcPeekbookings, this.alforjcbox);
        addActionListenerToButton(jcAB, this.alforjcbox);
        addActionListenerToButton(jcDB, this.alforjcbox);
        addActionListenerToButton(jcIA, this.alforjcbox);
        addActionListenerToButton(jcHM, this.alforjcbox);
        addActionListenerToComboBox(legalEntityTypeCB, alforjcbox);
        addActionListenerToButton(jcSAMB, this.alforjcbox);
        addActionListenerToButton(jcImpersonal, this.alforjcbox);
        addActionListenerToButton(jcCreditratingallowed, this.alforjcbox);
        addActionListenerToButton(jcCreditratingdocheck, this.alforjcbox);
        addActionListenerToButton(jcFbaCostLocation, this.alforjcbox);
        addActionListenerToButton(jcFbaRideType, this.alforjcbox);
        addActionListenerToButton(jcVCSDenied, this.alforjcbox);
        addActionListenerToButton(jcInvoiceCsv, this.alforjcbox);
        addActionListenerToButton(jcOverbookAllowed, this.alforjcbox);
        addActionListenerToButton(jcTacConfirmed, this.alforjcbox);
        addActionListenerToButton(jcPrivacyConfirmed, this.alforjcbox);
        addActionListenerToButton(jcShowAllMemberData, this.alforjcbox);

        addActionListenerToComboBox(bookingmailmodecb, alforjcbox);
        addActionListenerToComboBox(membergroupcb, alforjcbox);
        addActionListenerToComboBox(creditratingstatuscb, this.alforjcbox);
        addActionListenerToComboBox(gendercb, this.alforjcbox);
        addActionListenerToComboBox(academictitlecb, alforjcbox);
        addActionListenerToComboBox(adsallowedcb, alforjcbox);
        addActionListenerToComboBox(paymentmodecb, alforjcbox);
        addActionListenerToComboBox(subscriptionmodecb, alforjcbox);
        addActionListenerToComboBox(scorecb, alforjcbox);

        // Enter in these text fields also marks a change, in addition to the document listener
        // that fires while typing.
        addActionListenerToTextField(this.tfBirthplace, alforjcbox);
        addActionListenerToTextField(this.tfSalutation, alforjcbox);
        addActionListenerToTextField(this.tfDriverlicensenumber, alforjcbox);
        addActionListenerToTextField(this.tfDriverlicenseissuedplace, alforjcbox);
        addActionListenerToTextField(this.tfDriverlicenseagency, alforjcbox);
        addActionListenerToTextField(this.tfDriverlicenseclassesallowed, alforjcbox);
        addActionListenerToComboBox(this.licenceCheckIntervalCB, alforjcbox);
        addActionListenerToTextField(this.tfLicenceescalationmail, alforjcbox);
        addActionListenerToTextField(this.tfLicenceescalationmail2, alforjcbox);
        addActionListenerToTextField(this.tfIdentityNumber, alforjcbox);
        // A text area has no action events, so the helper converts focus loss instead.
        addActionListenerToTextArea(this.taAddcomment, alforjcbox);
        addActionListenerToTextField(this.tfPublicTransportPartner, alforjcbox);
        addActionListenerToTextField(this.tfPublicTransportCustomerNumber, alforjcbox);
        addActionListenerToTextField(this.tfLicenceCheckMail, alforjcbox);
        addActionListenerToTextField(this.ntfParallelBookings, alforjcbox);
        addActionListenerToTextField(this.turnoverLimit, alforjcbox);
        addActionListenerToTextField(this.tfInvoiceEmailAddress, alforjcbox);
        addActionListenerToTextField(this.tfNotificationEmailAddress, alforjcbox);
        addActionListenerToComboBox(this.invoiceModeCB, alforjcbox);
        addActionListenerToTextField(this.tfRoutingCode, alforjcbox);

        // Asks the server for a number with query 49250, then fills the key with it and the
        // context's OUTERORGNR, clears the other key parts and triggers show, which normally leads
        // to the new-member form.
        this.nextfreebutton.addActionListener(event -> {
            emptyFix();

            AsyncEventDispatcher.invokeLater(() -> {
                        // The server call runs on the dispatcher thread; the field updates are
                        // passed back to the event thread.
                        final ServerReply sr = sc.queryNE(49250);

                        EventQueue.invokeLater(() -> {
                                    // Reply type 20 is handled as success; any other type only
                                    // shows the server message in the footer.
                                    if (sr.getReplyType() != 20) {
                                        footer.setText(ServerMessages.generateMessage(sr.getResult()));
                                        return;
                                    }
                                    ntfNrinorg.setInteger((Integer) sr.getResult());
                                    ntfOrginorg.setInteger((Integer) myco.get("OUTERORGNR"));
                                    tfAlphinorg.setText("");
                                    ntfSubnrinorg.setText("");
                                    showbutton.doClick();
                                }
                        );
                    }
            );
        });

        // Replaces the number with its check-digit form. Example: 1234567 (seven digits) goes to
        // calculateMod11ID directly; 12345678 uses its first seven digits 1234567; fewer than
        // seven digits, or an unreadable field read as 0, clear the field. Show is clicked either
        // way.
        this.validateButton.addActionListener(event -> {
            if (!useCheckDigit) {
                return;
            }
            int rawMemberId = Catcher.recover(() -> this.ntfNrinorg.getInteger(), 0);
            Optional<Integer> memberIdWithCheckDigit;
            int numberOfDigits = String.valueOf(rawMemberId).length();
            if (numberOfDigits < 7) {
                memberIdWithCheckDigit = Optional.empty();
            }
            else if (numberOfDigits == 7) {
                memberIdWithCheckDigit = MemberCoreUtilities.calculateMod11ID(rawMemberId);
            }
            else {
                // longer numbers: recalculate the check digit from the first seven digits
                memberIdWithCheckDigit = MemberCoreUtilities.calculateMod11ID(Integer.parseInt(String.valueOf(rawMemberId).substring(
                        0, 7)));
            }
            if (memberIdWithCheckDigit.isPresent()) {
                this.ntfNrinorg.setInteger(memberIdWithCheckDigit.get());
            }
            else {
                this.ntfNrinorg.setText(null);
            }
            // Reloads for the corrected number, or resets the view when the field was cleared.
            this.showbutton.doClick();
        });

        // Hidden until setControllable finds the check-digit generation mode.
        validateButton.setVisible(false);

        this.anyfixdl = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                doUpdate();
            }

            public void removeUpdate(DocumentEvent e) {
                doUpdate();
            }

            public void changedUpdate(DocumentEvent e) { // Attributaenderung
            }
        };

        // Listener für Datumsänderungen in Zusatzfeldern
        this.adpropdatelistener = evt -> {
            // Only the date property counts as an edit; other property changes of an additional
            // date field are ignored.
            if (evt.getPropertyName().equals("date")) {
                doUpdate();
            }
        };

        // Listener for the four key fields: typing a key invalidates the shown record, so it
        // clears the form through emptyFix instead of marking it changed.
        DocumentListener fixdl = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                doUpdate();
            }

            public void removeUpdate(DocumentEvent e) {
                doUpdate();
            }

            public void changedUpdate(DocumentEvent e) { // Attributaenderung
            }

            private void doUpdate() {
                // Runs before the disabledl check, so even keys set from code re-enable the show
                // button; loadMemberData disables it again after filling the form.
                showbutton.setEnabled(ntfNrinorg.getText().length() > 0);
                if (disabledl) {
                    return;
                }
                emptyFix();
            }
        };

        // Keeps the name summary current while the name and address fields are typed in, except
        // while code fills them.
        DocumentListener namedl = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                doUpdate();
            }

            public void removeUpdate(DocumentEvent e) {
                doUpdate();
            }

            public void changedUpdate(DocumentEvent e) { // Attributaenderung
            }

            private void doUpdate() {
                if (disabledl) {
                    return;
                }
                createNameLabelContents();
            }
        };

        // For fixed date fields: any property change enables the new or change button, but only a
        // date change sets fixchanged.
        PropertyChangeListener fixchangedl = evt -> {
            if (disabledl) {
                return;
            }
            if (isnew) {
                newbutt.setEnabled(true);
            }
            else {
                changebutt.setEnabled(true);
            }
            if (evt.getPropertyName().equals("date")) {
                fixchanged = true;
            }
        };

        // Attaches change listeners to every fixed component: key fields get fixdl, other text
        // fields anyfixdl.
        for (int i = 0; i < fixsize; i++) {
            if (fixfield[i] == null) {
                continue;
            }
            // The cast throws for components that are not text fields; the catch then attaches
            // fixchangedl to date fields and nothing to checkboxes, combos and text areas, which
            // report through action or focus listeners instead.
            try {
                ((JTextField) fixfield[i]).getDocument().addDocumentListener(i != nrinorgidx && i != subnrinorgidx
                        && i != orginorgidx && i != alphinorgidx ? this.anyfixdl : fixdl);
            }
            catch (ClassCastException cce) {
                if (fixfield[i] instanceof EBuSDateField) {
                    ((EBuSDateField) fixfield[i]).addPropertyChangeListener(fixchangedl);
                }
            }
        }

        // Name and address fields get namedl in addition to the listener attached above.
        for (int i = 0; i < namechngidx.length(); i++) {
            ((JTextField) fixfield[namechngidx.get(i)]).getDocument().addDocumentListener(namedl);
        }

        // New and change share one handler; isnew only decides which of the two is enabled.
        ActionListener fixbuttonal = event -> {
            saveAll();
        };
        this.newbutt.addActionListener(fixbuttonal);
        this.changebutt.addActionListener(fixbuttonal);

        ActionListener submemaction = event -> {
            // Nothing is sent unless the user confirms with Yes.
            if (JOptionPane.showConfirmDialog(this, RB.getString(rb, "submemberchange.text"), RB.getString(rb,
                    "submemberchange.title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }

            // The submemon button sends 49170, the other 49180.
            final int action = event.getSource() == submemon ? 49170 : 49180;
            try {
                // getInt throws for an empty or invalid number and a missing field causes a null
                // dereference; the catch at the end swallows both, so nothing is sent.
                final int nr = ((NumericTextField) fixfield[nrinorgidx]).getInt();
                String orginorg = ((JTextField) fixfield[orginorgidx]).getText();
                String alphinorg = ((JTextField) fixfield[alphinorgidx]).getText();

                if (orginorg == null || orginorg.length() == 0) {
                    orginorg = "*";
                }
                if (alphinorg == null || alphinorg.length() == 0) {
                    alphinorg = "*";
                }

                final String tosend = new StringBuffer().append(orginorg).append('/').append(alphinorg).append('/').append(nr).toString();

                // The query runs off the event thread; on success the member is reloaded on the
                // event thread to show the changed sub-number state.
                AsyncEventDispatcher.invokeLater(() -> {
                            ServerReply sr = sc.queryNE(action, tosend);
                            if (sr.getReplyType() != 20) {
                                footer.setText(sr.getMessageResult().toString());
                                return;
                            }
                            SwingUtilities.invokeLater(() -> {
                                        loadMemberData();
                                    }
                            );
                        }
                );

            }
            catch (NullPointerException |
                   NumberFormatException npe) {
            }
        };

        this.submemon.addActionListener(submemaction);
        this.submemoff.addActionListener(submemaction);

        // Both stay off until setControllable and setEnabled decide otherwise.
        useCheckDigit = false;
        this.enabled = false;
    }

    /**
     * Attach a listener only when the component exists, so unconfigured fields can be wired
     * without checks.
     */
    private void addActionListenerToTextField(JTextField tf, ActionListener al) {
        if (tf != null) {
            tf.addActionListener(al);
        }
    }

    private void addActionListenerToTextArea(JTextArea ta, ActionListener al) {
        if (ta != null) {
            ta.addFocusListener(new FocusListener() {

                @Override
                public void focusLost(FocusEvent e) {
                    // Fires on every focus loss, whether or not the text changed, so leaving the
                    // area marks the record changed.
                    al.actionPerformed(new ActionEvent(e.getSource(), e.getID(), "focusLost"));
                }

                @Override
                public void focusGained(FocusEvent e) {
                }
            });
        }
    }

    private void addActionListenerToButton(AbstractButton b, ActionListener al) {
        if (b != null) {
            b.addActionListener(al);
        }
    }

    private void addActionListenerToComboBox(JComboBox<?> b, ActionListener al) {
        if (b != null) {
            b.addActionListener(al);
        }
    }

    /**
     * Saves at most one subpanel per call; the fixed data is sent only when no subpanel reports
     * saveable data.
     */
    private void saveAll() {
        footer.clearText();
        Iterator<OptionalBaseDataSubPanel> it = subpanels.iterator();
        while (it.hasNext()) {
            OptionalBaseDataSubPanel ompan = it.next();
            // The save result arrives later through the successfulsaved property event, whose
            // handler calls saveAll again for whatever is still pending.
            if (ompan.hasSaveableData()) {
                ompan.setBaseData(getMemberMap());
                ompan.save();
                // Nach dem ersten Treffer Feierabend
                return;
            }
        }

        // Fixed data is sent only after an edit, but the reload below happens in every case that
        // gets this far.
        if (this.fixchanged) {
            saveFixData();
        }
        // Reloads to show the stored state and reset the buttons; it runs right after saveFixData
        // returns.
        loadMemberData();
    }

    /**
     * Builds the optional tabs in their display order and registers one listener on all of them.
     */
    private void initSubPanels() {
        this.subpanels = new LinkedList<OptionalBaseDataSubPanel>();
        // Each subpanel decides its availability in hasOrgCaps from the factory's pricing engine
        // or capabilities; while dmf is null most of them return false.
        this.subpanels.add(
                new EmbeddedMemberSubPanel(new MemberSepaAccountEditPanel(),
                        "tab.sepaaccount") {
                    @Override
                    protected boolean hasOrgCaps() {
                        if (MemberEditPanel.this.dmf != null) {
                            return MemberEditPanel.this.dmf.hasPricingEngine();
                        }
                        return false;
                    }

                }
        );
        this.subpanels.add(
                new EmbeddedMemberSubPanel(new KeyCardToMemberEditPanel(), "tab.keycard") {
                    @Override
                    protected boolean hasOrgCaps() {
                        if (MemberEditPanel.this.dmf != null) {
                            // Any one of the three capabilities or the provider's isFlea flag
                            // enables this tab.
                            return MemberEditPanel.this.dmf.hasCap(1910) || MemberEditPanel.this.dmf.hasCap(1912)
                            || MemberEditPanel.this.dmf.hasCap(1900)
                            || MemberEditPanel.this.dmf.getProviderInformation().isFlea();
                        }
                        return false;
                    }

                }
        );
        this.subpanels.add(
                new EmbeddedMemberSubPanel(new MemberToBookeeGroupEditPanel(), "tab.bkgroup") {
                    @Override
                    protected boolean hasOrgCaps() {
                        if (MemberEditPanel.this.dmf != null) {
                            return MemberEditPanel.this.dmf.hasCap(1020);
                        }
                        return false;
                    }

                }
        );
        this.subpanels.add(
                new EmbeddedMemberSubPanel(new EmbeddedWithRecentOnlyEditPanel() {
                    @Override
                    protected GenericDataModel getDataModel(DataModelFactory dmf) {
                        return dmf.getCategoryToCatvalueDataModel();
                    }
                }, "tab.categories") {
                    @Override
                    protected boolean hasOrgCaps() {
                        if (MemberEditPanel.this.dmf != null) {
                            return MemberEditPanel.this.dmf.hasCap(1060);
                        }
                        return false;
                    }

                    @Override
                    public void setEnvironment(SessionConnector sc, TalkingMap<String, Object> myco, DataModelFactory dmf) {
                        if (dmf != null) {
                            dmf.getCategoryToCatvalueDataModel().setFrametype(1090);
                        }
                        super.setEnvironment(sc, myco, dmf);
                    }
                }
        );
        this.subpanels.add(
                new EmbeddedMemberSubPanel(new MemberToBillitemReceiverEditPanel(),
                        "tab.billitemreceiver") {
                    @Override
                    protected boolean hasOrgCaps() {
                        if (MemberEditPanel.this.dmf != null) {
                            return MemberEditPanel.this.dmf.hasPricingEngine();
                        }
                        return false;
                    }

                }
        );
        this.subpanels.add(
                new EmbeddedMemberSubPanel(new MemberToPriceGroupEditPanel(), "tab.tariff") {
                    @Override
                    protected boolean hasOrgCaps() {
                        if (MemberEditPanel.this.dmf != null) {
                            return MemberEditPanel.this.dmf.hasPricingEngine();
                        }
                        return false;
                    }

                }
        );
        this.subpanels.add(
                new EmbeddedMemberSubPanel(new EmbeddedBaseDataEditPanel() {
                    @Override
                    protected GenericDataModel getDataModel(DataModelFactory dmf) {
                        return dmf.getFixCostBillingItemDataModel();
                    }

                    @Override
                    protected boolean isDataEditable() { // Deactivate editing in any case
                        return false;
                    }

                }, "tab.fixcosts") {
                    @Override
                    protected boolean hasOrgCaps() {
                        if (MemberEditPanel.this.dmf != null) {
                            return MemberEditPanel.this.dmf.hasCap(1600);
                        }
                        return false;
                    }

                }
        );
        this.subpanels.add(
                new EmbeddedMemberSubPanel(new SepaMandateEditPanel(), "tab.sepamandate") {
                    @Override
                    protected boolean hasOrgCaps() {
                        if (MemberEditPanel.this.dmf != null) {
                            return MemberEditPanel.this.dmf.hasPricingEngine();
                        }
                        return false;
                    }

                }
        );
        this.subpanels.add(
                new EmbeddedMemberSubPanel(new ExplicitBillingDataEditPanel(null, ExplicitBillingDataModel.MEMBERFRAME),
                        "tab.explbillingdata") {
                    @Override
                    protected boolean hasOrgCaps() {
                        if (MemberEditPanel.this.dmf != null) {
                            return MemberEditPanel.this.dmf.hasPricingEngine();
                        }
                        return false;
                    }
                }
        );
        this.subpanels.add(
                new EmbeddedMemberSubPanel(new VoucherEditPanel(), "tab.vouchers") {
                    @Override
                    protected boolean hasOrgCaps() {
                        if (MemberEditPanel.this.dmf != null) {
                            return MemberEditPanel.this.dmf.hasCap(1680);
                        }
                        return false;
                    }
                }
        );
        this.subpanels.add(
                new MemberAccountSubPanel("tab.accounting") {
                    @Override
                    protected boolean hasOrgCaps() {
                        return MemberEditPanel.this.dmf.hasCap(2000);
                    }
                }
        );

        // ---- Listener
        PropertyChangeListener sublis = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The two events this panel handles; the new value is read through its string
                // form, so only a value whose text is true (in any case) counts as true.
                if (evt.getPropertyName().equals("datachanged")) {
                    handleDataChangeEvent(evt.getSource(), Boolean.valueOf(evt.getNewValue().toString()));
                } else if (evt.getPropertyName().equals("successfulsaved")) {
                    handleSaveEvent(evt.getSource(), Boolean.valueOf(evt.getNewValue().toString()));
                }
            }

            // Enables the change button while the fixed data or any subpanel has unsaved changes,
            // and disables it otherwise; the new button is not touched.
            private void handleDataChangeEvent(Object source, boolean newval) {
                boolean anychanged = MemberEditPanel.this.fixchanged;
                Iterator<OptionalBaseDataSubPanel> it = subpanels.iterator();
                while (it.hasNext()) {
                    OptionalBaseDataSubPanel ompan = it.next();
                    if (ompan.hasSaveableData()) {
                        anychanged = true;
                    }
                }
                changebutt.setEnabled(anychanged);
            }

            // When the reporting subpanel failed, it switches to that subpanel's tab, shows its
            // save result and stops; on success it runs saveAll again, which picks the next
            // subpanel with saveable data or the fixed data.
            private void handleSaveEvent(Object source, boolean success) {
                Iterator<OptionalBaseDataSubPanel> it = subpanels.iterator();
                while (it.hasNext()) {
                    OptionalBaseDataSubPanel ompan = it.next();
                    if (ompan.equals(source)) {
                        // Wir springen mal in rein...
                        if (!success) {
                            jtp.setSelectedIndex(jtp.indexOfComponent(ompan.getContainer()));
                            footer.setText(MF.format(RB.getString(rb, "error.importresult"), ompan.getSaveResult()));
                            return;
                        }
                    }
                }
                saveAll();
            }
        };
        // Every subpanel reports to the same listener.
        Iterator<OptionalBaseDataSubPanel> it = subpanels.iterator();
        while (it.hasNext()) {
            OptionalBaseDataSubPanel ompan = it.next();
            ompan.addPropertyChangeListener(sublis);
        }
    }

    /* Konstruktoren */
    public MemberEditPanel(boolean enabled) {
        // The delegated constructor builds the whole panel first, so setEnabled here only switches
        // saving and the component state.
        this();
        setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Stored before the inherited call so saveFixData sees the same value the component has.
        this.enabled = enabled;
        super.setEnabled(enabled);
    }

    /**
     * Returns its argument unchanged and reads no state.
     */
    public boolean isEnabled(boolean a) {
        return a;
    }

    /**
     * Must be set before setControllable for initSession to read the prefixed context keys.
     */
    public void setPropPrefix(String propprefix) {
        this.propprefix = propprefix;
    }

    public String getPropPrefix() {
        return this.propprefix;
    }

    /**
     * Builds the summary from the four name and address fields in configuration order: positions 1
     * and 0 joined by a space, then positions 2 and 3 after commas. Example: positions holding B,
     * A, S and C give A B, S, C; with position 2 empty it gives A B, C.
     */
    private void createNameLabelContents() {
        String[] name = new String[namechngidx.length()];
        for (int i = 0; i < name.length; i++) {
            name[i] = ((JTextField) fixfield[namechngidx.get(i)]).getText();
        }
        String newname = (name[1].length() > 0 ? name[1] : "") + (name[0].length() > 0 && name[1].length() > 0 ? " " : "") + (name[0].length() > 0 ? name[0]
                : "");
        newname += (newname.length() > 0 && name[2].length() > 0 ? ", " : "") + name[2];
        newname += (newname.length() > 0 && name[3].length() > 0 ? ", " : "") + name[3];

        this.namelabel.setText(newname.length() == 0 ? " " : newname);
    }

    /**
     * Collects every configured fixed field and the additional properties into one map keyed by
     * property name and sends it with query 49130; it does nothing while the panel is disabled.
     */
    private void saveFixData() {

        if (!enabled) {
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < fixsize; i++) {
            if (fixfield[i] != null) {
                // Boolean fields are sent as 1 or 0, combos as the model's stored number via
                // GUI2NSIdx.
                if (i == deletedidx) {
                    map.put(fixprop[i], jcDel.isSelected() ? Integer.valueOf(1) : Integer.valueOf(0));
                }
                else if (i == peekbookingsidx) {
                    map.put(fixprop[i], jcPeekbookings.isSelected() ? Integer.valueOf(1) : Integer.valueOf(0));
                }
                else if (i == bookingmailmodeidx) {
                    map.put(fixprop[i], bookingmailmodecbm.GUI2NSIdx(bookingmailmodecb.getSelectedIndex()));
                }
                else if (i == membergroupidx) {
                    map.put(fixprop[i], membergroupcbm.GUI2NSIdx(membergroupcb.getSelectedIndex()));
                }
                else if (i == abidx) { // AnonymousBooking
                    map.put(fixprop[i], jcAB.isSelected() ? Integer.valueOf(1) : Integer.valueOf(0));
                }
                else if (i == dbidx) { // DisableBooking
                    map.put(fixprop[i], jcDB.isSelected() ? Integer.valueOf(1) : Integer.valueOf(0));
                }
                else if (i == iaidx) { // InvoiceAccess
                    map.put(fixprop[i], jcIA.isSelected() ? Integer.valueOf(1) : Integer.valueOf(0));
                }
                else if (i == hmidx) { // HTMLMail
                    map.put(fixprop[i], jcHM.isSelected() ? 1 : 0);
                }
                else if (i == legalEntityTypeIdx) {
                    // The enum item itself is sent, not an index.
                    map.put(fixprop[i], legalEntityTypeCB.getSelectedItem());
                }
                else if (i == sambidx) { // Show All Member Bookings
                    map.put(fixprop[i], jcSAMB.isSelected() ? 1 : 0);
                }
                else if (i == impersonalidx) {
                    map.put(fixprop[i], jcImpersonal.isSelected() ? 1 : 0);
                }
                else if (i == creditratingstatusidx) {
                    map.put(fixprop[i], creditratingstatuscbm.GUI2NSIdx(creditratingstatuscb.getSelectedIndex()));
                }
                else if (i == creditratingallowedidx) {
                    map.put(fixprop[i], jcCreditratingallowed.isSelected() ? 1 : 0);
                }
                else if (i == genderidx) {
                    map.put(fixprop[i], gendercbm.GUI2NSIdx(gendercb.getSelectedIndex()));
                }
                else if (i == academicTitleIdx) {
                    map.put(fixprop[i], academictitlecbm.GUI2NSIdx(academictitlecb.getSelectedIndex()));
                }
                else if (i == scoreIdx) {
                    map.put(fixprop[i], scorecbm.GUI2NSIdx(scorecb.getSelectedIndex()));
                }
                else if (i == adsallowedidx) {
                    map.put(fixprop[i], adsallowedcbm.GUI2NSIdx(adsallowedcb.getSelectedIndex()));
                }
                else if (i == paymentmodeidx) {
                    map.put(fixprop[i], paymentmodecbm.GUI2NSIdx(paymentmodecb.getSelectedIndex()));
                }
                else if (i == subscriptionmodeidx) {
                    map.put(fixprop[i], subscriptionmodecbm.GUI2NSIdx(subscriptionmodecb.getSelectedIndex()));
                }
                else if (i == fbacostlocationidx) {
                    map.put(fixprop[i], jcFbaCostLocation.isSelected() ? 1 : 0);
                }
                else if (i == fbaridetypeidx) {
                    map.put(fixprop[i], jcFbaRideType.isSelected() ? 1 : 0);
                }
                else if (i == vcsDeniedIdx) {
                    map.put(fixprop[i], jcVCSDenied.isSelected() ? 1 : 0);
                }
                else if (i == invoiceCsvIdx) {
                    map.put(fixprop[i], jcInvoiceCsv.isSelected() ? 1 : 0);
                }
                else if (i == overbookAllowedIdx) {
                    map.put(fixprop[i], jcOverbookAllowed.isSelected() ? 1 : 0);
                }
                else if (i == licenceCheckIntervalIdx) {
                    map.put(fixprop[i], licenceCheckIntervalCBM.GUI2NSIdx(licenceCheckIntervalCB.getSelectedIndex()));
                }
                else if (i == tacConfirmedIdx) {
                    map.put(fixprop[i], jcTacConfirmed.isSelected() ? 1 : 0);
                }
                else if (i == privacyConfirmedIdx) {
                    map.put(fixprop[i], jcPrivacyConfirmed.isSelected() ? 1 : 0);
                }
                else {
                    // Nested only to shorten the chain above; these two special fields follow the
                    // same rules.
                    if (i == showAllMemberDataIdx) {
                        map.put(fixprop[i], jcShowAllMemberData.isSelected() ? 1 : 0);
                    }
                    else if (i == invoiceModeIdx) {
                        map.put(fixprop[i], invoiceModeCBM.GUI2NSIdx(invoiceModeCB.getSelectedIndex()));
                    }
                    else {
                        String op = fixprop[i];
                        Object o;
                        // Generic fields: dates as date objects, checkboxes as Boolean, decimal
                        // fields as Double, integer fields as Integer, all others as text.
                        if (fixfield[i] instanceof EBuSDateField) {
                            o = ((EBuSDateField) fixfield[i]).getDate();
                        }
                        else if (fixfield[i] instanceof JCheckBox) {
                            o = ((JCheckBox) fixfield[i]).isSelected();
                        }
                        else if (fixfield[i] instanceof JButton) {
                            continue;
                        }
                        else if (fixfield[i] instanceof NumericTextField) {
                            NumericTextField ntf = (NumericTextField) fixfield[i];
                            if (ntf.isFloating()) {
                                o = ntf.isEmpty() ? null : Double.valueOf(ntf.getDouble());
                            }
                            else {
                                // -1 is the sentinel for empty: an empty field and a typed -1 are
                                // both sent as null.
                                int irt = ntf.getInt(-1);
                                o = irt != -1 ? Integer.valueOf(irt) : null;
                            }
                        }
                        else {
                            o = ((JTextComponent) fixfield[i]).getText();
                        }

                        // Empty values: an empty sub-number is sent as the string -1, an empty
                        // alpha part is left out, empty text is sent as an empty string and other
                        // empty values as null.
                        if ((o == null) || ((o instanceof String) && ((String) o).length() == 0)) {
                            if (i == subnrinorgidx) {
                                o = "-1";
                                map.put(op, o);
                            }
                            else if (i == alphinorgidx) {
                                // leeres alphinorg wird nicht mitgeschickt
                            }
                            else if (o instanceof String) {
                                map.put(op, "");
                            }
                            else {
                                map.put(op, null);
                            }
                        }
                        else {
                            map.put(op, o);
                        }
                    }
                }
            }
        }
        // Additional properties go into the same map after the fixed fields, so one that shares a
        // fixed property's name overwrites it.
        saveAddProps(map); // Addprops einbuegeln

        // MemberGroup kommt manchmal als String an!!!!
        Object mgobj = map.get("MEMBERGROUP");

        // Example: a string 3 becomes the Integer 3; a value that does not parse is removed so it
        // is not sent.
        if (mgobj != null && !(mgobj instanceof Integer)) {
            try {
                map.put("MEMBERGROUP", Integer.valueOf(mgobj.toString()));
            }
            catch (Exception e) {
                map.remove("MEMBERGROUP");
            }
        }

        // The query runs through the dispatcher, and its result is evaluated in the same callback.
        AsyncEventDispatcher.invoke(
                obj -> {
                    final ServerReply sr = sc.queryNE(49130, map);
                    if (sr.getReplyType() != 20) {
                        // A map result carries per-row outcomes; only the first entry of RESULTS
                        // is shown, and only when ERRORS is above 0.
                        if (sr.getResult() instanceof Map) {
                            Map<?, ?> resultmap = (Map<?, ?>) sr.getResult();
                            // Any other shape of the error map, such as a missing ERRORS entry,
                            // ends in the catch and no dialog appears.
                            try {
                                if (((Integer) resultmap.get("ERRORS")) > 0) {
                                    Object mlis = resultmap.get("RESULTS");
                                    if (mlis instanceof List) {
                                        List<?> mlist = (List<?>) mlis;
                                        if (mlist.size() > 0) {
                                            Object result = mlist.getFirst();
                                            JOptionPane.showMessageDialog(this, ServerMessages.generateMessage(result),
                                                    RB.getString(rb, "errmsg.title"), JOptionPane.ERROR_MESSAGE);
                                        }
                                    }
                                }
                            }
                            catch (Throwable thr) {
                            }
                        }
                        else {
                            JOptionPane.showMessageDialog(this, sr.getMessageResult().toString(), RB.getString(rb, "errmsg.title"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                        return;
                    }

                    // A credit score is requested only after a successful save, with the check box
                    // ticked and the saved allowed flag above 0.
                    if (jcCreditratingdocheck.isSelected()) {
                        if (((Integer) map.get(fixprop[creditratingallowedidx])) > 0) {
                            requestCreditScore();
                        }
                    }
                }
        );
    }

    /**
     * Clears the form for a new key while keeping the key fields' text; the listeners are muted
     * during the clear, and the subpanels are cleared afterwards.
     */
    private void emptyFix() {
        disabledl = true;

        // Nothing is cleared when no data is shown, which avoids wiping a key the user is still
        // typing.
        if (!datashown) {
            return;
        }

        datashown = false;
        for (int i = 0; i < fixsize; i++) {
            if (fixfield[i] != null) {
                // The key fields keep their text and are re-enabled, since they stay editable in
                // every state.
                if (i == orginorgidx || i == alphinorgidx || i == nrinorgidx || i == subnrinorgidx) {
                    fixfield[i].setEnabled(i == nrinorgidx || i == subnrinorgidx || i == orginorgidx || i == alphinorgidx);
                }
                else if (i == deletedidx || i == peekbookingsidx || i == abidx || i == dbidx || i == iaidx || i == hmidx || i == blidx
                || i == sambidx || i == impersonalidx || i == fbacostlocationidx || i == fbaridetypeidx || i == invoiceCsvIdx
                || i == overbookAllowedIdx || i == showAllMemberDataIdx) {

                    // Booleans auf false
                    ((JCheckBox) fixfield[i]).setSelected(false);
                    // The listed booleans are unticked and skip the remaining branches.
                    continue;
                }
                else if (fixfield[i] instanceof JComboBox) {
                    ((JComboBox<?>) fixfield[i]).setSelectedIndex(0);
                }
                else if (fixfield[i] instanceof EBuSDateField) {
                    ((EBuSDateField) fixfield[i]).setDate(null);
                }
                else if (fixfield[i] instanceof JCheckBox) {
                    ((JCheckBox) fixfield[i]).setSelected(false);
                }
                else if (fixfield[i] instanceof JTextArea) {
                    ((JTextArea) fixfield[i]).setText(fixdefault[i] != null ? fixdefault[i] : "");
                }
                else if (fixfield[i] instanceof JButton) {
                    continue;
                }
                else {
                    // This compares the raw bundle value, not the upper-cased property, so only a
                    // property written exactly as country gets the provider's
                    // member.defaultcountry, DE when that is unset.
                    if (RB.getString(rb, "fix" + i + ".prop").equals("country")) {
                        ((JTextField) fixfield[i]).setText(getProviderProperties().getProperty("member.defaultcountry", "DE"));
                    }
                    else {
                        ((JTextField) fixfield[i]).setText(fixdefault[i] != null ? fixdefault[i] : "");
                    }
                }
            }
        }
        // After the clear nothing is pending, so every action button is switched off until a load
        // or an edit.
        fixchanged = false;
        this.newbutt.setEnabled(false);
        this.changebutt.setEnabled(false);
        this.submemon.setEnabled(false);
        this.submemoff.setEnabled(false);

        // Runs while listeners are still muted, so the summary reflects the cleared fields.
        createNameLabelContents();

        disabledl = false;
        clearSubPanels();
    }

    /**
     * Removes all additional-property editors and clears and disables every subpanel; memaddprop
     * itself is left as it is.
     */
    private void clearSubPanels() {
        this.addproppanel.removeAll();
        Iterator<OptionalBaseDataSubPanel> it = this.subpanels.iterator();
        while (it.hasNext()) {
            OptionalBaseDataSubPanel ompa = it.next();
            ompa.clear();
            ompa.setEnabled(false);
        }
    }

    /**
     * Reads the key, asks the server in two steps off the event thread, and hands the single
     * resulting record to the event thread for display.
     */
    private void loadMemberData() {
        this.membernr = -1;
        clearSubPanels();

        // Without a number and an org number no query is made; the subpanels are already cleared.
        if (this.ntfNrinorg.getText().length() < 1 || this.ntfOrginorg.getText().length() < 1) {
            return;
        }
        final Integer nrinorg = this.ntfNrinorg.getInteger();
        // An empty sub-number means -1, i.e. none given.
        final Integer subnrinorg = this.ntfSubnrinorg.getText().length() == 0 ? Integer.valueOf(-1) : this.ntfSubnrinorg.getInteger();
        String orginorg = this.ntfOrginorg.getText();
        String alphinorg = this.tfAlphinorg.getText();

        if (orginorg == null || orginorg.length() == 0) {
            orginorg = "*";
        }
        if (alphinorg == null || alphinorg.length() == 0) {
            alphinorg = "*";
        }

        final String tosend = new StringBuffer().append(orginorg).append('/').append(alphinorg).append('/').append(nrinorg).toString();
        AsyncEventDispatcher.invoke(
                obj -> {
                    Integer subnr = subnrinorg;
                    if (myco == null || sc == null) {
                        return;
                    }
                    // Query 23060 adjusts the sub-number: reply type 50 turns a missing one into
                    // 0, reply type 60 turns a given one into -1, and other replies keep it.
                    ServerReply sr = sc.queryNE(23060, tosend);
                    if (sr.getReplyType() == 50 && subnr < 0) {
                        subnr = 0;
                    }
                    else if (sr.getReplyType() == 60 && subnr >= 0) {
                        subnr = -1;
                    }

                    // When the adjustment changed the sub-number, the field shows the new value on
                    // the event thread, empty for -1.
                    if (subnr.intValue() != subnrinorg.intValue()) {
                        final Integer finalsubnr = subnr;
                        SwingUtilities.invokeLater(() -> {
                                    ntfSubnrinorg.setInteger(finalsubnr >= 0 ? finalsubnr : null);
                                }
                        );
                    }
                    ServerReply sr2 = sc.queryNE(49140, tosend + (subnr >= 0 ? "/" + subnr
                            : ""), Boolean.TRUE);
                    if (sr2.getReplyType() != 20) {
                        footer.setText(sr2.getMessageResult().toString());
                        return;
                    }
                    List<?> mlist = (List<?>) sr2.getResult();
                    // No record means a new member: the form is prepared with defaults and isnew
                    // makes edits enable the new button.
                    if (mlist.size() == 0) {
                        // The footer is set after startNewFix: clearing the account subpanel
                        // blanks the footer.
                        SwingUtilities.invokeLater(
                                () -> {
                                    startNewFix();
                                    memaddprop = null;
                                    datashown = true;
                                    isnew = true;
                                    footer.setText(RB.getString(rb, "info.nomemberfound"));
                                }
                        );
                        return;
                    }
                    else if (mlist.size() > 1) {
                        // Several records are reduced to one main record: entries before the first
                        // with SUBNRINORG 0 or -1 are dropped, then entries after it are dropped
                        // until another 0, -1 or missing value appears. Example: 2, 0, 3, 4
                        // becomes 0; 0, -1 stays two records.
                        int found = -1;

                        for (int i = 0; i < mlist.size(); i++) {
                            Integer subsub = (Integer) ((Map<?, ?>) mlist.get(i)).get("SUBNRINORG");
                            if (subsub != null && (subsub.intValue() == 0 || subsub.intValue() == -1)) {
                                found = i;
                                break;
                            }
                        }
                        if (found > -1) {
                            for (int i = 0; i < found; i++) {
                                mlist.remove(0);
                            }
                            while (mlist.size() > 1) {
                                Integer subsub = (Integer) ((Map<?, ?>) mlist.get(1)).get("SUBNRINORG");
                                if (subsub == null || subsub.intValue() == 0 || subsub.intValue() == -1) {
                                    break;
                                }
                                mlist.remove(1);
                            }
                        }
                    }
                    // Still more than one record, including when no main record was found, only
                    // shows a message and leaves the form as it is.
                    if (mlist.size() > 1) {
                        footer.setText(RB.getString(rb, "info.toomuchmembers"));
                        return;
                    }
                    footer.clearText();
                    // The remaining record is a map keyed by property name, possibly with _NR and
                    // ADDPROP.
                    final Map<String, Object> o = (Map<String, Object>) mlist.getFirst();
                    SwingUtilities.invokeLater(() -> {
                                // loadFixData must come first: it sets membernr and componentname,
                                // which loadAddProps and getMemberMap rely on.
                                loadFixData(o);

                                memaddprop = new ArrayList<Map<String, Object>>();
                                if (o.containsKey("ADDPROP")) {
                                    loadAddProps((List<Map<String, Object>>) o.get("ADDPROP"));
                                }
                                // A freshly loaded record has no changes, and show stays off until
                                // the key is edited again.
                                newbutt.setEnabled(false);
                                changebutt.setEnabled(false);
                                showbutton.setEnabled(false);
                                submemon.setEnabled(false);
                                submemoff.setEnabled(false);

                                // At most one sub-number button is enabled: submemon for a record
                                // without sub-number (-1), submemoff for a main record (0).
                                if (o.containsKey("SUBNRINORG")) {
                                    int numto = ((Integer) o.get("SUBNRINORG")).intValue();
                                    switch (numto) {
                                        case -1:
                                            submemon.setEnabled(true);
                                            break;
                                        case 0:
                                            submemoff.setEnabled(true);
                                            break;
                                    }
                                }
                                datashown = true;
                                isnew = false;
                                createNameLabelContents();
                                // getMemberMap now carries _INR, so each subpanel loads for this
                                // exact record.
                                new SubPanelDataLoader(subpanels.iterator(), getMemberMap(), null).load();
                            }
                    );
                }
        );
    }

    /**
     * Loads the subpanels strictly one after another: each panel's load receives a callback that
     * loads the next, and the last receives finalrunner.
     */
    private static class SubPanelDataLoader {

        private final Iterator<OptionalBaseDataSubPanel> sublistiter;
        private final Map<String, Object> memberdata;
        private final Runnable finalrunner;

        public SubPanelDataLoader(Iterator<OptionalBaseDataSubPanel> sublistiter, Map<String, Object> memberdata, Runnable finalrunner) {
            this.sublistiter = sublistiter;
            this.memberdata = memberdata;
            this.finalrunner = finalrunner;
        }

        /**
         * An exhausted iterator does nothing, so finalrunner never runs when the list is empty.
         */
        public void load() {
            if (sublistiter.hasNext()) {
                // Without member data no panel is loaded; only finalrunner runs.
                if (memberdata == null) {
                    if (finalrunner != null) {
                        finalrunner.run();
                    }
                    return;
                }
                OptionalBaseDataSubPanel ompan = sublistiter.next();
                ompan.setBaseData(memberdata);
                ompan.setEnabled(true);
                // Each panel is enabled before it loads, so enableTabs can read its state
                // afterwards.
                ompan.load(
                        sublistiter.hasNext()
                        ? () -> {
                                    load();
                                }
                                : finalrunner);
            }
        }
    }

    /**
     * Fills the four key fields on the event thread and loads that member; a negative sub-number
     * leaves its field empty and a null alpha part becomes empty text.
     */
    private void setMemberNr(final int orgnrs, final String alphs, final int nr, final int subnr) {
        SwingUtilities.invokeLater(() -> {
                    ntfOrginorg.setInt(orgnrs);
                    tfAlphinorg.setText(alphs == null ? "" : alphs);
                    ntfNrinorg.setInt(nr);
                    ntfSubnrinorg.setText(subnr >= 0 ? Integer.toString(subnr) : "");
                    loadMemberData();
                }
        );
    }

    /**
     * Prepares the form for a new member: every non-key field except the listed checkboxes takes
     * its default, every component is enabled, and nothing is marked changed.
     */
    private void startNewFix() {
        disabledl = true;

        for (int i = 0; i < fixsize; i++) {
            if (fixfield[i] != null) {
                String def = fixdefault[i];

                // The key fields keep the key just looked up, and these checkboxes keep their
                // state.
                if (i != nrinorgidx && i != subnrinorgidx && i != orginorgidx && i != alphinorgidx && i != deletedidx && i != peekbookingsidx && i != abidx && i != dbidx && i != iaidx) {
                    if (fixfield[i] instanceof JComboBox) {
                        ((JComboBox<?>) fixfield[i]).setSelectedIndex(0);
                    }
                    else if (fixfield[i] instanceof EBuSDateField) {
                        ((EBuSDateField) fixfield[i]).setDate(def == null ? null : XDate.create(def));
                    }
                    else if (fixfield[i] instanceof JCheckBox) {
                        ((JCheckBox) fixfield[i]).setSelected(def != null ? Boolean.parseBoolean(def) : false);
                    }
                    else if (fixfield[i] instanceof JTextArea) {
                        ((JTextArea) fixfield[i]).setText(def == null ? "" : def);
                    }
                    else if (fixfield[i] instanceof JButton) {
                        continue;
                    }
                    else {
                        ((JTextField) fixfield[i]).setText(def == null ? "" : def);
                    }
                }
                // Reached by every non-null component except buttons, so all fields become
                // editable for the new record.
                fixfield[i].setEnabled(true);
            }
        }
        fixchanged = false;
        this.newbutt.setEnabled(false);
        this.changebutt.setEnabled(false);
        this.submemoff.setEnabled(false);
        this.submemon.setEnabled(false);
        this.showbutton.setEnabled(false);

        createNameLabelContents();

        disabledl = false;
        clearSubPanels();
    }

    /**
     * Copies one server record into the fixed fields while listeners are muted, and rebuilds the
     * component-to-column maps used by the history actions.
     */
    @SuppressWarnings("unchecked")
    private void loadFixData(Map<String, Object> o) {

        this.jcCreditratingdocheck.setSelected(false);

        // Without _NR the record number stays unknown, which blocks requestCreditScore.
        if (o.containsKey("_NR")) {
            this.membernr = ((Integer) o.get("_NR")).intValue();
        }
        else {
            this.membernr = -1;
        }

        // New maps on every load, so history columns always match the record shown.
        componentname = new HashMap<JComponent, String>();
        this.compnames = new ArrayList<String>();
        disabledl = true;

        for (int i = 0; i < fixsize; i++) {
            if (fixfield[i] != null) {
                componentname.put(fixfield[i], fixprop[i]);
                compnames.add(fixprop[i]);
                if (i == deletedidx) {
                    if (o.containsKey(fixprop[deletedidx])) {
                        jcDel.setSelected(((Boolean) o.get(fixprop[deletedidx])).booleanValue());
                        jcDel.setEnabled(true);
                    }
                    else {
                        jcDel.setEnabled(false);
                    }
                }
                else if (i == bookingmailmodeidx) {
                    // Math.max clamps a negative result of NS2GUIIdx to the first entry; a missing
                    // key also selects position 0.
                    bookingmailmodecb.setSelectedIndex(Math.max(o.containsKey(fixprop[bookingmailmodeidx])
                            ? bookingmailmodecbm.NS2GUIIdx(((Integer) o.get(fixprop[bookingmailmodeidx])).intValue()) : 0, 0));
                }
                else if (i == membergroupidx) {
                    membergroupcb.setSelectedIndex(Math.max(o.containsKey(fixprop[membergroupidx])
                            ? membergroupcbm.NS2GUIIdx(((Integer) o.get(fixprop[membergroupidx])).intValue()) : 0, 0));
                }
                else if (i == peekbookingsidx) {
                    if (o.containsKey(fixprop[peekbookingsidx])) {
                        jcPeekbookings.setSelected(((Boolean) o.get(fixprop[peekbookingsidx])).booleanValue());
                        jcPeekbookings.setEnabled(true);
                    }
                    else {
                        jcPeekbookings.setEnabled(false);
                    }
                }
                else if (i == abidx) {
                    if (o.containsKey(fixprop[abidx])) {
                        jcAB.setSelected(((Boolean) o.get(fixprop[abidx])).booleanValue());
                        jcAB.setEnabled(true);
                    }
                    else {
                        jcAB.setEnabled(false);
                    }
                }
                else if (i == dbidx) {
                    if (o.containsKey(fixprop[dbidx])) {
                        jcDB.setSelected(((Boolean) o.get(fixprop[dbidx])).booleanValue());
                        jcDB.setEnabled(true);
                    }
                    else {
                        jcDB.setEnabled(false);
                    }
                }
                else if (i == iaidx) {
                    if (o.containsKey(fixprop[iaidx])) {
                        jcIA.setSelected(((Boolean) o.get(fixprop[iaidx])).booleanValue());
                        jcIA.setEnabled(true);
                    }
                    else {
                        jcIA.setEnabled(false);
                    }
                }
                else if (i == uaidx) {
                    // A missing member-since value hides the date and its label, not just the
                    // value.
                    if (o.containsKey(fixprop[uaidx])) {
                        edUA.setDate((XDate) o.get("MEMBERSINCE"));
                    }
                    else {
                        edUA.setDate(null);
                        edUA.setVisible(false);
                        fixlbl[uaidx].setVisible(false);
                    }
                }
                else if (i == hmidx) { // HTMLMail
                    if (o.containsKey(fixprop[hmidx])) {
                        jcHM.setSelected(((Boolean) o.get(fixprop[hmidx])).booleanValue());
                        jcHM.setEnabled(true);
                    }
                    else {
                        jcHM.setEnabled(false);
                    }
                }
                else if (i == legalEntityTypeIdx) {
                    if (o.containsKey(fixprop[legalEntityTypeIdx])) {
                        legalEntityTypeCB.setSelectedItem(o.get(fixprop[legalEntityTypeIdx]));
                        legalEntityTypeCB.setEnabled(true);
                    }
                    else {
                        legalEntityTypeCB.setEnabled(false);
                    }
                }
                else if (i == sambidx) { // Show All Member Bookings
                    if (o.containsKey(fixprop[sambidx])) {
                        jcSAMB.setSelected(((Boolean) o.get(fixprop[sambidx])).booleanValue());
                        jcSAMB.setEnabled(true);
                    }
                    else {
                        jcSAMB.setEnabled(false);
                    }
                }
                else if (i == impersonalidx) {
                    if (o.containsKey(fixprop[impersonalidx])) {
                        jcImpersonal.setSelected(((Boolean) o.get(fixprop[impersonalidx])).booleanValue());
                        jcImpersonal.setEnabled(true);
                    }
                    else {
                        jcImpersonal.setEnabled(false);
                    }
                }
                else if (i == creditratingallowedidx) {
                    // Unlike the other checkboxes, a missing key leaves this box's state and
                    // enabled flag as they were.
                    if (o.containsKey(fixprop[creditratingallowedidx])) {
                        jcCreditratingallowed.setSelected(((Boolean) o.get(fixprop[creditratingallowedidx])).booleanValue());
                        jcCreditratingallowed.setEnabled(true);
                    }
                }
                else if (i == creditratingstatusidx) {
                    creditratingstatuscb.setSelectedIndex(creditratingstatuscbm.NS2GUIIdx(o.containsKey(fixprop[creditratingstatusidx]) ? ((Integer) o.get(
                                                          fixprop[creditratingstatusidx])).intValue() : 0));
                }
                else if (i == fbacostlocationidx) {
                    if (o.containsKey(fixprop[fbacostlocationidx])) {
                        jcFbaCostLocation.setSelected(((Boolean) o.get(fixprop[fbacostlocationidx])).booleanValue());
                        jcFbaCostLocation.setEnabled(true);
                    }
                    else {
                        jcFbaCostLocation.setEnabled(false);
                    }
                }
                else if (i == fbaridetypeidx) {
                    if (o.containsKey(fixprop[fbaridetypeidx])) {
                        jcFbaRideType.setSelected(((Boolean) o.get(fixprop[fbaridetypeidx])).booleanValue());
                        jcFbaRideType.setEnabled(true);
                    }
                    else {
                        jcFbaRideType.setEnabled(false);
                    }
                }
                else if (i == vcsDeniedIdx) {
                    if (o.containsKey(fixprop[vcsDeniedIdx])) {
                        jcVCSDenied.setSelected(((Boolean) o.get(fixprop[vcsDeniedIdx])).booleanValue());
                        jcVCSDenied.setEnabled(true);
                    }
                    else {
                        jcVCSDenied.setEnabled(false);
                    }
                }
                else if (i == genderidx) {
                    gendercb.setSelectedIndex(gendercbm.NS2GUIIdx(o.containsKey(fixprop[genderidx]) ? ((Integer) o.get(fixprop[genderidx])).intValue() : 0));
                }
                else if (i == academicTitleIdx) {
                    academictitlecb.setSelectedIndex(academictitlecbm.NS2GUIIdx(o.containsKey(fixprop[academicTitleIdx]) ? ((Integer) o.get(
                                                                                fixprop[academicTitleIdx])).intValue() : 0));
                }
                else if (i == scoreIdx) {
                    scorecb.setSelectedIndex(scorecbm.NS2GUIIdx(o.containsKey(fixprop[scoreIdx]) ? ((Integer) o.get(fixprop[scoreIdx])).intValue() : 0));
                }
                else if (i == adsallowedidx) {
                    adsallowedcb.setSelectedIndex(adsallowedcbm.NS2GUIIdx(o.containsKey(fixprop[adsallowedidx]) ? ((Integer) o.get(fixprop[adsallowedidx])).intValue() : 0));
                }
                else if (i == paymentmodeidx) {
                    paymentmodecb.setSelectedIndex(paymentmodecbm.NS2GUIIdx(o.containsKey(fixprop[paymentmodeidx]) ? ((Integer) o.get(fixprop[paymentmodeidx])).intValue() : 0));
                }
                else if (i == subscriptionmodeidx) {
                    subscriptionmodecb.setSelectedIndex(subscriptionmodecbm.NS2GUIIdx(o.containsKey(fixprop[subscriptionmodeidx]) ? ((Integer) o.get(
                                                                                      fixprop[subscriptionmodeidx])).intValue() : 0));
                }
                else if (i == invoiceCsvIdx) {
                    if (o.containsKey(fixprop[invoiceCsvIdx])) {
                        jcInvoiceCsv.setSelected(((Boolean) o.get(fixprop[invoiceCsvIdx])).booleanValue());
                        jcInvoiceCsv.setEnabled(true);
                    }
                    else {
                        jcInvoiceCsv.setEnabled(false);
                    }
                }
                else if (i == overbookAllowedIdx) {
                    if (o.containsKey(fixprop[overbookAllowedIdx])) {
                        jcOverbookAllowed.setSelected(((Boolean) o.get(fixprop[overbookAllowedIdx])).booleanValue());
                        jcOverbookAllowed.setEnabled(true);
                    }
                    else {
                        jcOverbookAllowed.setEnabled(false);
                    }
                }
                else if (i == licenceCheckIntervalIdx) {
                    // When the record has no interval, the stored number 10 is selected through
                    // the model.
                    licenceCheckIntervalCB.setSelectedIndex(licenceCheckIntervalCBM.NS2GUIIdx(o.containsKey(fixprop[licenceCheckIntervalIdx])
                                                            ? ((Integer) o.get(fixprop[licenceCheckIntervalIdx])).intValue()
                                                            : 10));
                }
                else if (i == tacConfirmedIdx) {
                    if (o.containsKey(fixprop[tacConfirmedIdx])) {
                        jcTacConfirmed.setSelected(((Boolean) o.get(fixprop[tacConfirmedIdx])).booleanValue());
                        jcTacConfirmed.setEnabled(true);
                    }
                    else {
                        jcTacConfirmed.setEnabled(false);
                    }
                }
                else if (i == privacyConfirmedIdx) {
                    if (o.containsKey(fixprop[privacyConfirmedIdx])) {
                        jcPrivacyConfirmed.setSelected(((Boolean) o.get(fixprop[privacyConfirmedIdx])).booleanValue());
                        jcPrivacyConfirmed.setEnabled(true);
                    }
                    else {
                        jcPrivacyConfirmed.setEnabled(false);
                    }
                }
                else {
                    if (i == showAllMemberDataIdx) {
                        if (o.containsKey(fixprop[showAllMemberDataIdx])) {
                            jcShowAllMemberData.setSelected(((Boolean) o.get(fixprop[showAllMemberDataIdx])).booleanValue());
                            jcShowAllMemberData.setEnabled(true);
                        }
                        else {
                            jcShowAllMemberData.setEnabled(false);
                        }
                    }
                    else if (i == invoiceModeIdx) {
                        invoiceModeCB.setSelectedIndex(invoiceModeCBM.NS2GUIIdx(o.containsKey(fixprop[invoiceModeIdx]) ? ((Integer) o.get(
                                                                                fixprop[invoiceModeIdx])).intValue() : 0));
                    }
                    else {
                        // A sub-number of -1 leaves the field as it is, normally empty; this needs
                        // SUBNRINORG in the record, since the value is unboxed.
                        if (i == subnrinorgidx && ((Integer) o.get(fixprop[i])).intValue() == -1) {
                            continue;
                        }
                        String txt = "";

                        boolean date = false;
                        try {
                            // fixN.date true marks values that arrive as date objects and are
                            // shown through their text form; a missing key means false.
                            date = Boolean.valueOf(rb.getString("fix" + i + ".date"));
                        }
                        catch (MissingResourceException mre) {
                        }

                        if (date) {
                            try {
                                txt = ((XDate) o.get(fixprop[i])).toString();
                            }
                            catch (NullPointerException npe) {
                                txt = "";
                            }
                        }
                        else {
                            // Strings are taken as they are, other objects through toString; a
                            // missing key gives null and later an empty field.
                            try {
                                txt = (String) o.get(fixprop[i]);
                            }
                            catch (ClassCastException cce) {
                                txt = o.get(fixprop[i]).toString();
                            }
                        }
                        // Date fields take the date object itself; a value of another type clears
                        // the field.
                        if (fixfield[i] instanceof EBuSDateField) {
                            try {
                                ((EBuSDateField) fixfield[i]).setDate(txt == null ? null : (XDate) o.get(fixprop[i]));
                            }
                            catch (ClassCastException cce) {
                                ((EBuSDateField) fixfield[i]).setDate(null);
                            }
                        }
                        else if (fixfield[i] instanceof JTextArea) {
                            ((JTextArea) fixfield[i]).setText(txt == null ? "" : txt);
                        }
                        else if (fixfield[i] instanceof JCheckBox) {
                            ((JCheckBox) fixfield[i]).setSelected(((Boolean) o.get(fixprop[i])).booleanValue());
                        }
                        else if (fixfield[i] instanceof JButton) {
                            continue;
                        }
                        else if (fixfield[i] instanceof JTextField) {
                            ((JTextField) fixfield[i]).setText(txt == null ? "" : txt);
                            // Text fields keep their current enabled state, unlike the components
                            // handled after this branch.
                            continue;
                        }
                        fixfield[i].setEnabled(true);
                    }
                }
            }
        }
        // The record as loaded has no changes; listeners react again from here on.
        fixchanged = false;
        disabledl = false;
    }

    /**
     * Builds one editor per additional property by ADDPROPTYPE, places it on the
     * additional-property tab and records it in memaddprop and the history maps.
     */
    private void loadAddProps(List<Map<String, Object>> myca) {
        Iterator<Map<String, Object>> mici = myca.iterator();
        while (mici.hasNext()) {
            Map<String, Object> ap = mici.next();

            Object z;
            JComponent zj = null;
            z = null;
            // Types 1 and 3 are integers, 2 decimals, 4 flags, 5 dates, 7 category combos; any
            // other type is plain text.
            switch (((Integer) ap.get("ADDPROPTYPE")).intValue()) {
                case 1:
                case 3:
                    if (ap.containsKey("ADDPROPVALUE")) {
                        try {
                            z = Integer.valueOf(ap.get("ADDPROPVALUE").toString());
                        }
                        catch (NumberFormatException nfe) {
                            z = null;
                        }
                    }
                    // Integer values that do not parse leave the field empty.
                    zj = new NumericTextField(10, false);
                    if (z != null) {
                        ((NumericTextField) zj).setInteger((Integer) z);
                    }
                    ((JTextField) zj).getDocument().addDocumentListener(anyfixdl);
                    break;
                case 2:
                    if (ap.containsKey("ADDPROPVALUE")) {
                        try {
                            z = Double.valueOf(ap.get("ADDPROPVALUE").toString());
                        }
                        catch (NumberFormatException nfe) {
                            z = null;
                        }
                    }
                    // NumberFormat.getInstance uses the default locale, so 1234.5 may show as
                    // 1,234.5 or 1.234,5 depending on the machine.
                    zj = new NumericTextField(10, true);
                    if (z != null) {
                        ((NumericTextField) zj).setText(NumberFormat.getInstance().format(((Double) z).doubleValue()));
                    }
                    ((JTextField) zj).getDocument().addDocumentListener(anyfixdl);
                    break;
                case 4:
                    if (ap.containsKey("ADDPROPVALUE")) {
                        // The stored value must be a numeric string; any value above 0 ticks the
                        // box, and a missing value leaves it unticked.
                        z = Integer.parseInt((String) ap.get("ADDPROPVALUE")) > 0;
                    }
                    else {
                        z = Boolean.FALSE;
                    }
                    zj = new JCheckBox();
                    ((JCheckBox) zj).setSelected(((Boolean) z).booleanValue());
                    ((JCheckBox) zj).addActionListener(this.alforjcbox);
                    break;
                case 5:
                    if (ap.containsKey("ADDPROPVALUE")) {
                        try {
                            // A date string that XDate rejects leaves the field empty.
                            z = XDate.create(ap.get("ADDPROPVALUE").toString());
                        }
                        catch (IllegalArgumentException nfe) {
                            z = null;
                        }
                    }
                    zj = new EBuSDateField();
                    if (z != null) {
                        ((EBuSDateField) zj).setDate((XDate) z);
                    }
                    ((EBuSDateField) zj).addPropertyChangeListener(this.adpropdatelistener);
                    break;
                case 7:
                    // The combo comes from the category value model filtered by this property's
                    // category.
                    zj = this.mcapm.getComboBox((String) ap.get("ADDPROPNAME"));
                    if (ap.get("ADDPROPVALUE") != null) {
                        mcapm.internalizeComboAddprops(ap);
                    }
                    if (ap.get("ADDPROPVALUE") != null) {
                        // The model maps the stored number to a visible position; a value of
                        // another type, or none, leaves nothing selected.
                        NumberedStringComboBoxModel nscbm = (NumberedStringComboBoxModel) ((JComboBox<?>) zj).getModel();
                        try {
                            ((JComboBox<?>) zj).setSelectedIndex(nscbm.NS2GUIIdx(((Integer) ap.get("ADDPROPVALUE")).intValue()));
                        }
                        catch (ClassCastException cce) {
                            ((JComboBox<?>) zj).setSelectedIndex(-1);
                        }
                    }
                    else {
                        ((JComboBox<?>) zj).setSelectedIndex(-1);
                    }
                    ((JComboBox<?>) zj).addActionListener(this.alforjcbox);
                    break;
                // Non-string values are shown as empty text.
                default:
                    z = ap.get("ADDPROPVALUE");
                    if (z == null || !(z instanceof String)) {
                        z = "";
                    }
                    // mehrzeilige Werte bekommen kein Eingabefeld
                    if (((String) z).indexOf('\n') < 0) {
                        zj = new JTextField(10);
                        ((JTextField) zj).setText((String) z);
                        ((JTextField) zj).getDocument().addDocumentListener(anyfixdl);
                    }
                    break;
            }

            // Multi-line text values leave zj null, so they are neither shown nor kept in
            // memaddprop and therefore not sent back by saveAddProps.
            if (zj != null) {
                // Each property takes one grid row: label, editor and an empty filler that ends
                // the row.
                JLabel addproplabel = new JLabel((String) ap.get("ADDPROPLABEL"));
                addproppanel.add(addproplabel, this.lblC);
                addproppanel.add(zj, this.fldC);
                addproppanel.add(new JLabel(), this.fldRC);
                // The server map is copied before COMPONENT is added, so the original list from
                // the record stays unchanged.
                Map ntap = new HashMap(ap);
                ntap.put("COMPONENT", zj);
                // Registers the editor for the history popup under the property name;
                // componentname must already exist from loadFixData.
                componentname.put(zj, (String) ap.get("ADDPROPNAME"));
                compnames.add((String) ap.get("ADDPROPNAME"));
                zj.addMouseListener(histcust);
                memaddprop.add(ntap);
            }
        }
    }

    /**
     * Writes each additional property's current value into the save map under its ADDPROPNAME;
     * nothing happens when none were loaded.
     */
    private void saveAddProps(Map<String, Object> savemap) {
        if (memaddprop == null || memaddprop.size() == 0) {
            return;
        }

        Iterator<Map<String, Object>> mi = memaddprop.iterator();
        Map<String, Object> ap;
        JComponent zj;
        while (mi.hasNext()) {
            // Works on a copy, so converting a combo value leaves the memaddprop entry untouched.
            ap = new HashMap<String, Object>(mi.next());
            zj = (JComponent) ap.get("COMPONENT");
            String ad = (String) ap.get("ADDPROPNAME");
            if (zj instanceof JCheckBox) {
                savemap.put(ad, ((JCheckBox) zj).isSelected() ? Integer.valueOf(1) : Integer.valueOf(0));
            }
            // Text goes as a string; an empty numeric field is left out entirely instead of being
            // sent as empty text.
            if (zj instanceof JTextField && (!(zj instanceof NumericTextField) || ((JTextField) zj).getText().length() > 0)) {
                savemap.put(ad, new String(((JTextField) zj).getText()));
            }
            if (zj instanceof EBuSDateField) {
                // An empty date field throws on toString; the catch leaves that property out of
                // the map.
                try {
                    savemap.put(ad, new String(((EBuSDateField) zj).getDate().toString()));
                }
                catch (NullPointerException npe) {
                }
            }
            // Combos send the model's stored number after the model's externalize conversion.
            if (zj instanceof JComboBox) {
                ap.put("ADDPROPVALUE",
                        ((NumberedStringComboBoxModel) ((JComboBox<?>) zj).getModel()).getNSSelectedIndex());
                mcapm.externalizeComboAddprops(ap);
                savemap.put(ad, ap.get("ADDPROPVALUE"));
            }
            ap.remove("COMPONENT");
        }
    }

    /**
     * When called from another thread it reschedules itself onto the event thread; on the event
     * thread it returns without further steps.
     */
    private void accSysChanged() {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(() -> {
                        accSysChanged();
                    }
            );
            return;
        }
    }

    /**
     * Binds the panel to a new context: reads the factory and org number, applies provider
     * settings to the member-since field and the validate button, then starts initSession.
     */
    @Override
    public void setControllable(Controllable co) {
        super.setControllable(co);
        accSysChanged();
        try {
            // A missing context or org number ends in the catch and leaves orgnr at -1;
            // initSession then tries again.
            dmf = (DataModelFactory) myco.get("DMF");
            orgnr = (Integer) myco.get("ORGNR");
        }
        catch (NullPointerException npe) {
            orgnr = -1;
            npe.printStackTrace();
        }
        // Without capability 10100 the previous-ID field and its label are hidden; this needs
        // PREVIOUSID to be configured.
        if (dmf != null && !dmf.hasCap(10100)) {
            fixlbl[this.previousIDx].setVisible(false);
            previousID.setVisible(false);
        }

        Properties p = getProviderProperties();
        if (p != null) {
            // The member-since field is shown only when member.membersince is set to something
            // other than nofield.
            if (p.getProperty("member.membersince", "nofield").equals("nofield")) {
                fixlbl[this.uaidx].setVisible(false);
                this.edUA.setVisible(false);
            }
            // Example: when memberid.generationmode holds the id of MOD11 the validate button
            // appears; any other id, or none, keeps it hidden.
            useCheckDigit = IDGenerationMode.MOD11 == IDGenerationMode.forId(
                    Integer.parseInt(
                            p.getProperty(
                                    "memberid.generationmode",
                                    String.valueOf(IDGenerationMode.DEFAULT.id()))),
                    IDGenerationMode.DEFAULT);
            validateButton.setVisible(useCheckDigit);
        }
        initSession();
    }

    /**
     * Reacts only to changes of its own context: an access-system change or a new org number, the
     * latter restarting the session.
     */
    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        if (myco != o) {
            return;
        }
        if (myco.hasChanged("ACCESSSYS")) {
            accSysChanged();
        }
        if (this.myco.hasChanged("ORGNR")) {
            this.orgnr = (Integer) myco.get("ORGNR");
            initSession();
        }
    }

    /**
     * Picks the org number, recreates the combo model, hands the environment to every subpanel,
     * checks the session with the server and then either loads the member named in the context or
     * shows an empty form.
     */
    private void initSession() {

        // With a prefix the org comes from prefix+ORG; a missing or non-Integer value keeps the
        // current orgnr.
        if (propprefix != null && propprefix.length() > 0) {
            try {
                this.orgnr = ((Integer) myco.get(propprefix + "ORG")).intValue();
            }
            catch (NullPointerException | ClassCastException npe) {
            }
        }
        // Falls back to the context's ORGNR when no org was found yet.
        if (this.orgnr < 0) {
            try {
                this.orgnr = (Integer) myco.get("ORGNR");
            }
            catch (NullPointerException npe) {
            }
        }

        this.mcapm = new MemberComboAddPropModel(sc, dmf);

        // The additional-property tab may be disabled for the new org, so it is left before the
        // tabs are re-evaluated.
        if (jtp.getSelectedIndex() == addproppanelindex) {
            jtp.setSelectedIndex(0);
        }

        Iterator<OptionalBaseDataSubPanel> it = this.subpanels.iterator();
        while (it.hasNext()) {
            // Subpanels get the environment before enableTabs reads their enabled state.
            it.next().setEnvironment(this.sc, this.mcmodel, this.dmf);
        }

        // A selected tab that is now disabled gives way to the first tab.
        if (jtp.getSelectedIndex() > -1) {
            if (!jtp.isEnabledAt(jtp.getSelectedIndex())) {
                jtp.setSelectedIndex(0);
            }
        }

        AsyncEventDispatcher.invokeLater(
                () -> {
                    if (myco == null || sc == null) {
                        return;
                    }
                    // With a prefix and a known org the org is announced with query 60110; its
                    // reply is not checked.
                    if (propprefix != null && propprefix.length() > 0 && this.orgnr >= 0) {
                        sc.queryNE(60110, Integer.valueOf(this.orgnr));
                    }
                    // Query 30010 must return type 20; otherwise only the server message is shown
                    // and the form is left as it is.
                    ServerReply sr = sc.queryNE(30010);
                    if (sr.getReplyType() != 20) {
                        footer.setText(sr.getMessageResult().toString());
                        return;
                    }
                    SwingUtilities.invokeLater(() -> {
                                // Set first so the emptyFix call below actually clears the form.
                                datashown = true;

                                boolean triggered = true;
                                if (propprefix != null && propprefix.length() > 0) {
                                    try {
                                        int mo = ((Integer) myco.get(propprefix + "MORG")).intValue();
                                        String ma = (String) myco.get(propprefix + "MALPH");
                                        int mn = ((Integer) myco.get(propprefix + "MEMBER")).intValue();
                                        int ms = ((Integer) myco.get(propprefix + "SUBMEMBER")).intValue();
                                        // Only a member number above 0 in the prefixed context
                                        // keys loads that member; a missing or wrongly typed key
                                        // falls through to the empty form.
                                        if (mn > 0) {
                                            setMemberNr(mo, ma, mn, ms);
                                            triggered = false;
                                        }
                                    }
                                    catch (NullPointerException | ClassCastException | NumberFormatException npe) {
                                    }
                                }

                                // Empty form: org number from OUTERORGNR, other key parts blank,
                                // focus in the number field ready for typing.
                                if (triggered) {
                                    emptyFix();
                                    Integer ooi = (Integer) myco.get("OUTERORGNR");
                                    ((NumericTextField) fixfield[this.orginorgidx]).setInteger(ooi);
                                    ((NumericTextField) fixfield[this.nrinorgidx]).setInteger(null);
                                    ((NumericTextField) fixfield[this.subnrinorgidx]).setInteger(null);
                                    ((JTextField) fixfield[this.alphinorgidx]).setText("");
                                    fixfield[this.nrinorgidx].requestFocus();
                                }
                                // Runs on both paths, so the tab states follow the current org
                                // either way.
                                enableTabs();
                            this.invalidate();
                            }
                    );
                }
        );
    }

    /**
     * The additional-property tab needs both capability 1050 for the org and the EDITADDPROPSMEM
     * right; each subpanel tab follows its panel's enabled state.
     */
    private void enableTabs() {
        jtp.setEnabledAt(addproppanelindex, orgcaps.hasCap(orgnr, 1050)
                && adminrights.hasRight(
                        orgnr, RightSingle.EDITADDPROPSMEM));

        Iterator<OptionalBaseDataSubPanel> it = this.subpanels.iterator();
        while (it.hasNext()) {
            OptionalBaseDataSubPanel sp = it.next();
            jtp.setEnabledAt(jtp.indexOfComponent(sp.getContainer()), sp.isEnabled());
        }
    }

    /**
     * Marks the record changed after an edit and enables the matching save button; the credit
     * check box is usable only while crediting is allowed and is unticked otherwise.
     */
    private void doUpdate() {
        if (disabledl) {
            return;
        }
        if (this.isnew) {
            newbutt.setEnabled(true);
        }
        else {
            changebutt.setEnabled(true);
        }
        if (jcCreditratingallowed.isSelected()) {
            this.jcCreditratingdocheck.setEnabled(true);
        }
        else {
            this.jcCreditratingdocheck.setEnabled(false);
            this.jcCreditratingdocheck.setSelected(false);
        }
        // Any edit disables the sub-number buttons, so they only act on an unchanged loaded
        // record.
        submemon.setEnabled(false);
        submemoff.setEnabled(false);
        fixchanged = true;
    }

    /**
     * Builds the key map used for history and subpanel loading: the four key parts, SUBNRINORG -1
     * when empty, and _INR once the record number is known.
     */
    private Map<String, Object> getMemberMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ORGINORG", this.ntfOrginorg.getInteger());
        map.put("ALPHINORG", this.tfAlphinorg.getText());
        map.put("NRINORG", this.ntfNrinorg.getInteger());
        map.put("SUBNRINORG", this.ntfSubnrinorg.getText().length() == 0 ? Integer.valueOf(-1) : this.ntfSubnrinorg.getInteger());

        if (this.membernr != -1) {
            map.put("_INR", this.membernr);
        }
        return map;
    }

    /**
     * Opens a history frame for the given key inside the management window; outside such a window
     * nothing happens.
     */
    private void launchHistoryFrame(Map<String, Object> map) {
        String[] headers = new String[this.compnames.size()];
        Iterator<String> cni = this.compnames.iterator();
        int i = 0;
        while (cni.hasNext()) {
            headers[i++] = cni.next();
        }
        Frame mc = QSwingUtilities.getOutermostFrameOf(this);
        // History frames are internal frames, so they need the outermost frame to be the
        // management window.
        if (mc instanceof ManagementCenter) {

            EBuSInternalFrame historyframe = new EBuSInternalFrame(((ManagementCenter) mc).getModel());
            historyframe.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("SCX", sc);
            params.put("RBX", rb);
            params.put("TABLEHEADER", headers);
            params.put("TABLESYMBOL", 1090);
            params.put("DISTOBJECT", map);
            // COLNAME moves from the key map into the parameters, so the key map passed as
            // DISTOBJECT holds only key parts.
            if (map.containsKey("COLNAME")) {
                params.put("COLNAME", map.get("COLNAME"));
                map.remove("COLNAME");
            }

            // The unboxed SUBNRINORG is always present because getMemberMap supplies -1 for an
            // empty field.
            String objdesc = MemberObject.build(orgnr, (Integer) map.get("ORGINORG"), (String) map.get("ALPHINORG"),
                    (Integer) map.get("NRINORG"), ((Integer) map.get("SUBNRINORG")).intValue()).toString();
            // The .withobj template is chosen when the object description is non-empty, and it
            // receives the table name and the description.
            historyframe.setTitle(MF.format(RB.getString(rb,
                    "hist.title" + (objdesc == null || objdesc.length() <= 0 ? "" : ".withobj") + ".tmpl"), TableTypeHolder.instance.anyToI18N(params.get(
                            "TABLESYMBOL")), objdesc));
            historyframe.getContentPane().add("Center", new HistoryPanel(params));
            // In embedded mode, as reported by the helper, the frame gets its own close button.
            if (WebswingHelper.isWebswingEmbedded()) {
                JButton closeButton = TOM.makeJButton(rb, "hist.button.close");
                historyframe.getContentPane().add("South", QSwingUtilities.createDefaultHorizontalBox(3, 3, closeButton));
                closeButton.addActionListener(event -> {
                            historyframe.dispose();
                        }
                );
            }
            historyframe.attachToDesktop();

            // The closing listener is registered only when the list is first created, so one
            // listener disposes all history frames opened from this panel.
            if (historyFrames == null) {
                historyFrames = new ArrayList<EBuSInternalFrame>();
                Container memberpanel = QSwingUtilities.getFrameOf(this);
                if (memberpanel instanceof JInternalFrame) {
                    ((JInternalFrame) memberpanel).addInternalFrameListener(new InternalFrameAdapter() {

                        @Override
                        public void internalFrameClosing(InternalFrameEvent e) {
                            Iterator<EBuSInternalFrame> ifi = historyFrames.iterator();
                            while (ifi.hasNext()) {
                                EBuSInternalFrame ifs = ifi.next();
                                try {
                                    ifs.dispose();
                                }
                                catch (NullPointerException npe) {
                                }
                            }
                        }

                    });
                }
            }
            historyFrames.add(historyframe);
        }
    }

    /**
     * Opens the credit score request page for the loaded member in the management window; it needs
     * the REQUESTCREDITRATING right and a known record number.
     */
    private void requestCreditScore() {
        if (!adminrights.hasRight(orgnr, RightSingle.REQUESTCREDITRATING) || membernr < 0) {
            return;
        }
        BrowserAction ba = new BrowserAction();
        // Example: record number 1234 gives /nc/members/requestcreditscore/1234.
        final String url = "/nc/members/requestcreditscore/" + membernr;
        Frame mc = QSwingUtilities.getOutermostFrameOf(this);
        if (mc instanceof ManagementCenter) {
            ba.fire((ManagementCenter) mc, url, this.orgnr);
        }
    }

}
