/*
 * Edits one member record at a time in an internal frame, with the member's dependent data in
 * embedded table panels. Each move, search or reload clears currmap and fires a "loadblock"
 * property change on the member data model; that change carries an entry index or a search map,
 * plus mainrunner (fill) as the callback. fill takes the first loaded row and hands it to
 * fillundermethod, which passes the member key to every dependent model and loads them in a
 * callback chain ending in fillfinish. Navigation state lives in currmap, entrynumber, searchlist
 * (search hits, or null for plain paging) and interim (a position to fall back to). Office
 * template filling runs through OOReceiver.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.CountryComboBoxModel;
import biz.wellenex.quarterback.swing.EnumComboBox;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.StoppableThread;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import com.sun.star.connection.NoConnectException;
import com.sun.star.lang.DisposedException;

import de.cyteria.ebus.util.IDGenerationMode;
import de.cyteria.ebus.util.LegalEntityType;
import de.cyteria.quarterback.core.Catcher;
import de.wellenex.ebus.guiclient.BrowserAction;
import de.wellenex.ebus.guiclient.adminpan.EmbeddedBaseDataEditPanel;
import de.wellenex.ebus.guiclient.adminpan.ExplicitBillingDataEditPanel;
import de.wellenex.ebus.guiclient.adminpan.KeyCardToMemberEditPanel;
import de.wellenex.ebus.guiclient.adminpan.MemberSepaAccountEditPanel;
import de.wellenex.ebus.guiclient.adminpan.MemberToBillitemReceiverEditPanel;
import de.wellenex.ebus.guiclient.adminpan.MemberToBookeeGroupEditPanel;
import de.wellenex.ebus.guiclient.adminpan.MemberToPriceGroupEditPanel;
import de.wellenex.ebus.guiclient.adminpan.SepaMandateEditPanel;
import de.wellenex.ebus.guiclient.adminpan.VoucherEditPanel;
import de.wellenex.ebus.guiclient.datamodel.CategoryToCatvalueDataModel;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.ExplicitBillingDataModel;
import de.wellenex.ebus.guiclient.datamodel.FilterDataModel;
import de.wellenex.ebus.guiclient.datamodel.FixCostBillingItemDataModel;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.guiclient.datamodel.KeyCardToMemberDataModel;
import de.wellenex.ebus.guiclient.datamodel.MemberDataModel;
import de.wellenex.ebus.guiclient.datamodel.MemberSepaAccountDataModel;
import de.wellenex.ebus.guiclient.datamodel.MemberToBillitemReceiverDataModel;
import de.wellenex.ebus.guiclient.datamodel.MemberToBookeeGroupDataModel;
import de.wellenex.ebus.guiclient.datamodel.MemberToPriceGroupDataModel;
import de.wellenex.ebus.guiclient.datamodel.MemberToXXXGroupDataModel;
import de.wellenex.ebus.guiclient.datamodel.SepaMandateDataModel;
import de.wellenex.ebus.guiclient.datamodel.VoucherDataModel;
import de.wellenex.ebus.guiclient.oolink.OOTemplateFiller;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.util.AcademicTitleType;
import de.wellenex.ebus.util.AdsAllowedType;
import de.wellenex.ebus.util.BookingMailMode;
import de.wellenex.ebus.util.CreditRatingStatusName;
import de.wellenex.ebus.util.CreditRatingType;
import de.wellenex.ebus.util.DataState;
import de.wellenex.ebus.util.GenderType;
import de.wellenex.ebus.util.InvoiceMode_I;
import de.wellenex.ebus.util.LicenceCheckInterval;
import de.wellenex.ebus.util.MemberCoreUtilities;
import de.wellenex.ebus.util.MemberGroupName;
import de.wellenex.ebus.util.MemberNumberParser;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.MemberSubscriptionMode;
import de.wellenex.ebus.util.PaymentMode;
import de.wellenex.ebus.util.RightSingle;
import de.wellenex.ebus.util.ScoreType_I;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

public class MemberFrame extends EBuSInternalBasicDataFrame
{
    /**
     * Field-name lists that produceComponent checks in a fixed order, the first match deciding the
     * widget; CONNIDEFINEDIACARD is both in boolvalfields and accesssystemdatefields and gets a
     * checkbox, because boolvalfields is tested first.
     */
    private static final List<String> numfields = Arrays.asList("NRINORG","HANDLEINORG","ORGINORG","DATEVDEBITORACCOUNT","DATEVCREDITORACCOUNT","CREDITRATINGINSERTER","PARALLELBOOKINGS","TURNOVERLIMIT");
    /**
     * Only these names of numfields get the nullable flag of NumericTextField; every other numeric
     * field is built with it set to false.
     */
    private static final List<String> nullableFields = Arrays.asList("PARALLELBOOKINGS");
    private static final List<String> floatnumfields = Arrays.asList("ADDRESSLONGITUDE", "ADDRESSLATITUDE");
    private static final List<String> textfields = Arrays.asList("NAME","PRENAME","ALPHINORG","STREET","STREETNR","POSTALCODE","CITY","BELONGS","TELNR","TELNR2","TELNR3","FAXNR","FAXNR2","EMAIL","AUTOMAIL","LANGUAGE", "NAMEOFCREDITRATINGINSERTER", "NATIONALITY", "LICENCECHECKMAIL", "ROUTINGCODE");
    private static final List<String> membertextfields = Arrays.asList("BIRTHPLACECOL","SALUTATIONCOL","DRIVERLICENSENUMBER","DRIVERLICENSEISSUEDPLACE","DRIVERLICENSEAGENCY","DRIVERLICENSECLASSESALLOWED", "LICENCEESCALATIONMAIL", "LICENCEESCALATIONMAIL2","IDENTITYNUMBER","PUBLICTRANSPORTPARTNER","PUBLICTRANSPORTCUSTOMERNUMBER","CCBRAND", "CREATEDBY", "VERIFIEDBY", "INVOICEEMAILADDRESS","NOTIFICATIONEMAILADDRESS","PREVIOUSID");
    /**
     * Shown as plain text fields; on every save a FORCE-prefixed flag (e.g. FORCETELPASSWORD) is
     * set true in currmap for each of these that has a component.
     */
    private static final List<String> lazypasswordfields = Arrays.asList("TELPASSWORD", "VOICEPIN");
    private static final List<String> textareafields = Arrays.asList("MISC","BLOCKMISC", "ADDCOMMENT");
    /**
     * Built as a LabelledPasswordField with entry and repeat; saving an existing member refuses to
     * go on when COMPPASSWORD differs from COMPPASSWORD2.
     */
    private static final List<String> passwordfields = Arrays.asList("COMPPASSWORD");
    private static final List<String> boolvalfields = Arrays.asList("FORCEVOICEPIN","CONNIDEFINEDIACARD","FORCECOMPPASSWORD","FORCETELPASSWORD","DISABLEDBOOKING","DELETED","HTMLMAIL","INVOICEACCESS", "SHOWALLMEMBERBOOKINGS", "IMPERSONAL","CREDITRATINGALLOWED","FBACOSTLOCATION", "FBARIDETYPE", "INVOICECSVEXPORT", "OVERBOOKALLOWED","VCSDENIED", "TACCONFIRMED", "PRIVACYCONFIRMED", "SHOWALLMEMBERDATA");
    private static final List<String> accesssystemdatefields = Arrays.asList("CISSTARTED","CISENDED","CISCUSTSTARTED","CISCUSTENDED","CONNICARDSTARTED","CONNICARDENDED", "CONNIDEFINEDIACARD", "CREDITRATINGDATE");
    private static final List<String> accessystemtextfields = Arrays.asList("CISCUSTEXT","CONNICARDID","CONNICARDPIN");
    private static final List<String> accesssystemnumtextfields = Arrays.asList("CISCUCMORGNR","CISCUSTNR");
    private static final List<String> customerdatefields = Arrays.asList("DISMISSED","CONTRACTEND","DRIVERLICENSEVALIDUNTIL","CONTRACTSTART","CONTRACTSIGNED","BIRTHDATECOL", "DRIVERLICENSEISSUED", "CCEXPIRYDATE","DRIVERLICENSEVALIDFROM", "CREATIONDATE", "VERIFICATIONDATE", "IDENTITYCARDVALIDITY", "DRIVERLICENSECHECKREQUIREDAFTER", "BLOCKEDSINCE");
    /**
     * Field name to symbol holder; filled once in the static block and used both for the combo box
     * models and for translating values in OOReceiver.handleBurstPart.
     */
    private static final Map<String, IntChatSymbolHolder> symbolfields = new HashMap<String, IntChatSymbolHolder>();
    /**
     * TOTAL of the last loaded member; tableauOn still prints it after currmap has been cleared.
     */
    private int total;
    /**
     * Position to come back to; -1 means none is remembered. Searches, new entries and the
     * post-save reload set it; revoking and dropping a search reload it, and fill uses it for a
     * single retry when a block arrives empty.
     */
    private int interim = -1;
    /**
     * Callback sent with every loadblock request; init sets it to fill, so it must run before the
     * first request.
     */
    private Runnable mainrunner;
    /**
     * Null in plain paging mode; otherwise the list of search hits, indexed by entrynumber, with
     * one hit sent back as SEARCH to load it. fillEmpty sets it to an empty list.
     */
    private List<?> searchlist = null;
    /**
     * Value of the last datasynced event; fillfinish reads its first element as a map from field
     * name to password state.
     */
    private List<?> passwordlist = null;
    private JFileChooser fchoo;
    private File template;
    private OOTemplateFiller oot = null;
    protected String lastOOTemplatedirectory = null;
    /**
     * Set when a datasynced event has triggered the reload of the saved member, so later events of
     * the same round don't reload again; fillfinish clears it after handling the passwords.
     */
    private boolean datasynced = false;
    /**
     * True only when the provider's member id generation mode is MOD11; it decides whether button
     * 7 is shown and switched with the new-entry state.
     */
    private boolean useCheckDigit = false;
    /**
     * Matched as a whole against the connection property; group 1 is the digits between ",port="
     * and the next ";", e.g. "socket,host=x,port=8100;urp" gives "8100".
     */
    private static final Pattern portinconnectionpattern;


    static
    {
        symbolfields.put("GENDER", GenderType.instance);
        symbolfields.put("CREDITRATINGSTATUS", CreditRatingStatusName.instance);
        symbolfields.put("CREDITRATINGTYPE", CreditRatingType.instance);
        symbolfields.put("ADSALLOWED", AdsAllowedType.instance);
        symbolfields.put("PAYMENTMODE", PaymentMode.instance);
        symbolfields.put("SUBSCRIPTIONMODE", MemberSubscriptionMode.instance);
        symbolfields.put("CONFMAIL", BookingMailMode.instance);
        symbolfields.put("MEMBERGROUP", MemberGroupName.instance);
        symbolfields.put("LICENCECHECKINTERVAL", LicenceCheckInterval.instance);
        symbolfields.put("ACADEMICTITLE", AcademicTitleType.instance);
        symbolfields.put("SCORE", ScoreType_I.instance);
        symbolfields.put("INVOICEMODE", InvoiceMode_I.instance);
        // matches() is used with this pattern, so the connection string needs a comma before
        // "port=" and a semicolon after the number, or ensureOOClientURL warns and gives up.
        portinconnectionpattern = Pattern.compile(".*,port=([0-9]+);.*");
    }


    public MemberFrame(final DataModelFactory pdmf, final TalkingMap<String, Object> pmcmodel, final int porgnr, final int pconfigid, final String pframename)
    {
        super(pdmf, pmcmodel, porgnr, pconfigid, pframename);
    }


    /**
     * Loads in order: filter model (when a filter is available), then the member model, then the
     * additional property types when cap 1040 or 1050 is present, and finally runs then. Each step
     * starts in the callback of the one before.
     */
    @Override
	public void loadIfNeededForGDMList(final Runnable then)
    {
        final Runnable loadMembers = () -> ((MemberDataModel)alldatamodels.get(1090)).loadIfNeeded(() ->
        {
            // Without either cap the chain ends here, and a null then is simply skipped.
            if (orgcaps.hasCap(orgnr, 1040) || orgcaps.hasCap(orgnr, 1050))
              dmf.getAddPropTypeDataModel().loadIfNeeded(then);
            else if (then != null)
              then.run();
        });
        if (filterAvailable())
        {
            // The filter model is kept in fdm and switched to the member table group before
            // loading, so filter definitions for members are what get loaded.
            fdm = dmf.getFilterDataModel();
            fdm.setTablegroup(FilterDataModel.MODELGROUPMEMBER);
            fdm.loadIfNeeded(loadMembers);
        }
        else
          loadMembers.run();
    }


    /**
     * Registers every model this frame uses under a fixed integer key; fillundermethod and the
     * save and revoke actions look models up by these keys, so a key changed here must change
     * there too.
     */
    @Override
    protected void initDataModels()
    {
        if (alldatamodels == null)
          alldatamodels = new HashMap<Integer, GenericDataModel>();
        alldatamodels.put(1090, dmf.getMemberDataModel());
        alldatamodels.put(1100, dmf.getMemberToBookeeGroupDataModel());
        alldatamodels.put(5005, dmf.getMemberToPriceGroupDataModel());
        alldatamodels.put(2410, dmf.getKeyCardToMemberDataModel());
        alldatamodels.put(6010, dmf.getExplicitBillingDataModel());
        alldatamodels.put(6090, dmf.getFixCostBillingItemDataModel());
        alldatamodels.put(7020, dmf.getVoucherDataModel());
        alldatamodels.put(8000, dmf.getMemberToBillitemReceiverModel());
        alldatamodels.put(1194, dmf.getCategoryToCatvalueDataModel());
        alldatamodels.put(6320, dmf.getMemberSepaAccountDataModel());
        alldatamodels.put(6370, dmf.getSepaMandateDataModel());

        // Key 1090 is the member model itself; all navigation goes through it as basedatamodel.
        basedatamodel = alldatamodels.get(1090);
        // On the member model this frame subscribes only to "passwd"; the other models below
        // deliver every property change, such as COLOR and datasynced, to propertyChange.
        basedatamodel.addPropertyChangeListener("passwd", this);
        // Price group, SEPA account and SEPA mandate models report changes only when the
        // organisation has the price engine.
        if (orgcaps.hasPriceEngine(orgnr))
        {
            alldatamodels.get(5005).addPropertyChangeListener(this);
            alldatamodels.get(6320).addPropertyChangeListener(this);
            alldatamodels.get(6370).addPropertyChangeListener(this);
        }
        // The key card model is watched only with an access system (or cap 1912) and the
        // EDITKEYCARD right, the same condition loadAll uses before loading it.
        if ((orgcaps.hasAccessSystem(orgnr) || orgcaps.hasCap(orgnr, 1912))
                && adminrights.hasRight(orgnr, RightSingle.EDITKEYCARD))
          alldatamodels.get(2410).addPropertyChangeListener(this);
        alldatamodels.get(1100).addPropertyChangeListener(this);
        // Adds the member model's resource bundle to rb, so the RB.getString lookups here also
        // find that model's keys.
        rb.addBundle(RB.getBundle(basedatamodel.getClass()));
    }


    /**
     * Runs before any load request: sets the frame type and binds mainrunner to fill, the callback
     * every loadblock request carries.
     */
    @Override
    protected void init()
    {
        frametypeid = 1090;
        mainrunner = this::fill;
    }


    /**
     * Chooses the widget for one data field by its NAME; the tests run in order and the first list
     * containing the name wins. Unknown names give null.
     */
    @Override
    protected JComponent produceComponent(final Map<String, Object> map)
    {
        // Additional property fields are identified by an ADTYPE key and built by the superclass;
        // the map must carry a NAME for all other fields.
        if (map.containsKey("ADTYPE"))
          return super.produceComponent(map);
        final String s = (String) map.get("NAME");
        if (s.equals("SUBNRINORG"))
          return new SubNrInOrgPanel();
        if (textareafields.contains(s))
          return new JTextArea(5, 30);
        // Numeric integer fields; the nullable argument is true only for PARALLELBOOKINGS.
        if (numfields.contains(s))
          return new NumericTextField(10, false, true, nullableFields.contains(s), null);
        // Longitude and latitude get a wider numeric field that accepts fractions.
        if (floatnumfields.contains(s))
          return new NumericTextField(15, true);
        if (textfields.contains(s) || membertextfields.contains(s))
          return new JTextField(20);
        if (passwordfields.contains(s))
          return new LabelledPasswordField();
        if (lazypasswordfields.contains(s))
          return new JTextField(20);
        if (boolvalfields.contains(s))
          return new JCheckBox();
        if (accesssystemdatefields.contains(s))
          return new EBuSDateField();
        if (accessystemtextfields.contains(s))
          return new JTextField(20);
        if (accesssystemnumtextfields.contains(s))
          return new NumericTextField(10, false);
        if (customerdatefields.contains(s))
        {
            final EBuSDateField ebuf = new EBuSDateField();
            // Of the customer dates only contract end, dismissal and licence expiry can be emptied
            // by the user.
            if ("CONTRACTEND".equals(s) || "DISMISSED".equals(s) || "DRIVERLICENSEVALIDUNTIL".equals(s))
              ebuf.setDeleteable(true);
            return ebuf;
        }
        // Symbol fields get a combo box whose items come from the matching symbol holder.
        if (symbolfields.containsKey(s))
          return new JComboBox<>(new NumberedStringComboBoxModel(symbolfields.get(s)));
        if ("LEGALENTITYTYPE".equals(s))
          return new EnumComboBox<>(LegalEntityType.class);
        if ("COUNTRY".equals(s))
          return new JComboBox<>(new CountryComboBoxModel());
        return null;
    }


    /**
     * Maps a table name to its embedded edit panel; every panel made here gets the frame's
     * DataModelFactory, and unknown names give null.
     */
    @Override
    protected EmbeddedBaseDataEditPanel getTableTab(final String s)
    {
        EmbeddedBaseDataEditPanel embp = null;
        if (s.equals("CATEGORYTOCATVALUE"))
        {
            // The category-value panel comes from the superclass and is kept in panectcv so new
            // entries can clear its model.
            embp = super.getTableTab(s);
            panectcv = embp;
        }
        else if (s.equals("MEMBERTOBOOKEEGROUP"))
          embp = new MemberToBookeeGroupEditPanel();
        else if (s.equals("MEMBERTOPRICEGROUP"))
          embp = new MemberToPriceGroupEditPanel();
        else if ("KEYCARDTOMEMBER".equals(s))
          embp = new KeyCardToMemberEditPanel();
        else if (s.equals("EXPLICITBILLINGDATA"))
          embp = new ExplicitBillingDataEditPanel(dmf.getSessionConnector(), ExplicitBillingDataModel.MEMBERFRAME);
        else if (s.equals("VOUCHER"))
          embp = new VoucherEditPanel();
        else if (s.equals("MEMBERTOBILLITEMRECEIVER"))
          embp = new MemberToBillitemReceiverEditPanel();
        else if ("FIXCOSTBILLINGITEM".equals(s))
          embp = new EmbeddedBaseDataEditPanel()
          {
              // Stays false until setDataModelFactory has run, which getTableTab does right after
              // construction; until then isVisible reports false.
              private boolean dmfset = false;


              @Override
              protected GenericDataModel getDataModel(final DataModelFactory pdmf)
              {
                  // The session connector is taken from the enclosing frame's factory on the first
                  // call, while the model itself comes from the factory passed in.
                  if (sc == null)
                    sc = MemberFrame.this.dmf.getSessionConnector();
                  return pdmf.getFixCostBillingItemDataModel();
              }


              @Override
              public void setDataModelFactory(final DataModelFactory pdmf)
              {
                  super.setDataModelFactory(pdmf);
                  dmfset=true;
              }


              @Override
              public boolean isVisible()
              {
                  return dmfset ? super.isVisible() : false;
              }


              // Fixed cost billing items are only shown here, never edited.
              @Override
              protected boolean isDataEditable()
              {
                  return false;
              }
          };
        else if (s.equals("MEMBERSEPAACCOUNT"))
          embp = new MemberSepaAccountEditPanel();
        else if (s.equals("SEPAMANDATE"))
          embp = new SepaMandateEditPanel();
        if (embp != null)
          embp.setDataModelFactory(dmf);
        return embp;
    }


    /**
     * New entries have no dependent data, so no panel is handled; for a loaded member only the
     * category-value panel goes to the superclass, the other models are loaded by fillundermethod.
     */
    @Override
    protected void handleEmbeddedPanel(final EmbeddedBaseDataEditPanel embp)
    {
        if (currmap.containsKey("_NEWENTRY"))
          return;
        if (embp.gdm instanceof CategoryToCatvalueDataModel)
          super.handleEmbeddedPanel(embp);
    }


    /**
     * Callback of every loadblock request and also the first fill. An empty member list raises
     * IndexOutOfBoundsException at get(0); the footer then says no member was found and, once, the
     * remembered position is requested again.
     */
    @Override
    public void fill()
    {
        // this may be the entry point, so currmap may be null, check for basedatamodel
        if (currmap == null)
          try
          {
              // A null data list leaves currmap null, and the method returns at the check below
              // without filling.
              if (basedatamodel.getData() != null)
                currmap = basedatamodel.getData().get(0);
          } catch (final IndexOutOfBoundsException ie)
          {
              // no member read
              footer.setText(RB.getString(rb, "no_such_member"));
              checkButtons(20);
              // When a position is remembered, that block is requested again (once: a provider
              // without members answers it empty too) instead of leaving the frame empty.
              if (interim != -1)
              {
                  // Reset before the request, so that a second empty answer ends in the message
                  // instead of another retry.
                  interim = -1;
                  basedatamodel.firePropertyChange("loadblock", mainrunner, entrynumber);
                  return;
              }
          }
        if (currmap == null)
          return;
        // currmap has data
        try
        {
            // A NullPointerException from the category update skips the category step and fills
            // straight away.
            updateCategories();
        } catch (final NullPointerException npe)
        {
            fillundermethod();
            return;
        }
        // do we need catvalues on member?
        if (orgcaps.hasCap(orgnr, 1060) && !ctcv.isLoaded()) // -> CategoryToCatvalue test
          ctcv.loadIfNeeded(this::fillundermethod);
        else
          fillundermethod(); // set filling to true
        // The credit rating button is hidden while filling; fillfinish shows it again when the
        // member qualifies.
        optionalbutt[6].setEnabled(false);
        optionalbutt[6].setVisible(false);
    }


    /**
     * Writes the position label: for no member "0 of 0 of total" with the last known total, a
     * new-entry label, "5 of 120" in paging when CURRENT is 4 and TOTAL is 120, or "SEARCH: 1 of 7
     * of 120" while browsing 7 hits.
     */
    @Override
    protected void tableauOn()
    {
        if (currmap == null)
        {
            current.setText(" " + 0 + " " + RB.getString(rb, "current.of") + " " + 0 + " " + RB.getString(rb, "current.of") + " " + total);
            return;
        }
        if (currmap.containsKey("_NEWENTRY"))
        {
            current.setText(" " + RB.getString(rb, "current.newentry") + " ");
            return;
        }
        // Every loaded member row must carry TOTAL as an Integer; only the new-entry row is
        // exempt, since it returned above.
        total = ((Integer)currmap.get("TOTAL")).intValue();
        if (!currmap.containsKey("SEARCH") && searchlist == null)
        {
            // Before the first pass (initiated false) entrynumber is kept as the caller set it.
            if (initiated)
              // in this case the EntryNumber tells the truth
              entrynumber = ((Integer)currmap.get("CURRENT")).intValue();
            current.setText(" " + (entrynumber + 1) + " " + RB.getString(rb, "current.of") + " " + total + " ");
            return;
        }
        // in case of search, we get search hits as List, so the member list is for navigation
        if (currmap.containsKey("SEARCH"))
        {
            // A fresh search result brings its hit list under SEARCH and starts at the first hit;
            // later hits arrive without SEARCH, and the kept searchlist selects this branch.
            searchlist = (List)currmap.get("SEARCH");
            entrynumber = 0;
        }
        current.setText("SEARCH: " + (entrynumber + 1) + " " + RB.getString(rb, "current.of") + " " + searchlist.size() + " " + RB.getString(rb, "current.of") + " " + total);
    }


    /**
     * Enables the four paging buttons from the current state. At entrynumber -1 only first/last
     * work, and only if the member list is not empty. With search hits, forward stops at the last
     * hit, e.g. entry 2 of 3 hits disables it. In plain paging the server's CURRENT and TOTAL
     * decide.
     */
    @Override
    protected void checkNavigationButtons()
    {
        if (entrynumber == -1)
        {
            forwardbutt.setEnabled(false);
            backwardbutt.setEnabled(false);
            if (currmap != null && !currmap.containsKey("_NEWENTRY"))
            {
                fastforwardbutt.setEnabled(((Integer)currmap.get("TOTAL")).intValue() > 0);
                rewindbutt.setEnabled(((Integer)currmap.get("TOTAL")).intValue() > 0);
            }
            return;
        }
        // with list of searchhits, only pagewise scrolling between hits
        if (searchlist != null) // -> SEARCH mode
        {
            // fastforward and rewind follow forward and backward here, so with hits they jump to
            // the last or first hit only when a step that way is possible.
            forwardbutt.setEnabled(entrynumber < searchlist.size() - 1);
            backwardbutt.setEnabled(entrynumber > 0);
            fastforwardbutt.setEnabled(forwardbutt.isEnabled()); // move to last or first page
            rewindbutt.setEnabled(backwardbutt.isEnabled());
            return;
        }
        // normal page scroll
        int currententrynumber = -1;
        // This local total shadows the field; it is -1 whenever CURRENT or TOTAL is missing.
        int total = -1;
        try
        {
            currententrynumber = ((Integer)currmap.get("CURRENT")).intValue();
            total = ((Integer)currmap.get("TOTAL")).intValue();
        } catch (final NullPointerException npe)
        {
            currententrynumber = -1;
            total = -1;
        }
        // Only an OK state (green) allows paging, so unsaved or failed changes block all four
        // buttons, as with CURRENT 0 and TOTAL 1, where neither direction is possible anyway.
        if (changestateindicator.getColor() != Color.GREEN)
        { currententrynumber = -1; total = -1;} // no valid save state (yet?)
        forwardbutt.setEnabled(currententrynumber + 1 < total);
        fastforwardbutt.setEnabled(currententrynumber + 1 < total);
        backwardbutt.setEnabled(currententrynumber > 0);
        rewindbutt.setEnabled(currententrynumber > 0);
        try
        {
            // The NRINORG and NAME search buttons may not exist; the empty catches cover a missing
            // button.
            searchbutts.get("NRINORG").setEnabled(total > 0);
        } catch (final NullPointerException npe){}
        try
        {
            searchbutts.get("NAME").setEnabled(total > 0);
        } catch (final NullPointerException npe){}
    }


    /**
     * Each paging button clears currmap and the row iterator, disables the optional buttons (state
     * 50) and requests the new position, either as an index or as a SEARCH map holding one hit of
     * searchlist.
     */
    @Override
    protected void addNavigationListeners()
    {
        forwardbutt.addActionListener((ActionEvent ae) -> forwardmove());
        backwardbutt.addActionListener((ActionEvent ae) ->
        {
            // Already at the first entry, so nothing is requested.
            if (entrynumber == 0)
              return;
            entrynumber--;
            currmap = null;
            lit = null;
            checkButtons(50);
            if (searchlist != null)
            {
                final Map<String, Object> searchmap = new HashMap<String, Object>();
                searchmap.put("SEARCH", searchlist.get(entrynumber));
                basedatamodel.firePropertyChange("loadblock", mainrunner, searchmap);
            }
            else
              basedatamodel.firePropertyChange("loadblock", mainrunner, entrynumber);
        });
        rewindbutt.addActionListener((ActionEvent ae) ->
        {
            entrynumber = 0;
            currmap = null;
            lit = null;
            checkButtons(50);
            if (searchlist != null)
            {
                final Map<String, Object> searchmap = new HashMap<String, Object>();
                searchmap.put("SEARCH", searchlist.get(entrynumber));
                basedatamodel.firePropertyChange("loadblock", mainrunner, searchmap);
            }
            else
              basedatamodel.firePropertyChange("loadblock", mainrunner, entrynumber);
        });
        fastforwardbutt.addActionListener((ActionEvent ae) ->
        {
            // -1 is special value of no data but member data window: use this here
            entrynumber = -1;
            currmap = null;
            lit = null; // clear data
            checkButtons(50);
            if (searchlist != null)
            {
                // With search hits the last hit is loaded directly, replacing the -1 set above.
                entrynumber = searchlist.size() - 1;
                final Map<String, Object> searchmap = new HashMap<String, Object>();
                searchmap.put("SEARCH", searchlist.get(entrynumber));
                basedatamodel.firePropertyChange("loadblock", mainrunner, searchmap);
            }
            else
              basedatamodel.firePropertyChange("loadblock", mainrunner, entrynumber);
        });
    }


    /**
     * Builds the listener shared by all search buttons. Each click discards the old popup and
     * builds a form: the NRINORG button gets four number fields, any other button one text field
     * for the field whose map key the button is stored under.
     */
    @Override
    protected ActionListener initializeSearcher() // MemberNumber? or name like?
    {
        final ActionListener actl = (ActionEvent aee) ->
        {
            if (poppy != null)
              poppy = null;
            JPanel jp;
            String component = null;
            final JButton atsrc = (JButton)aee.getSource();
            // The NRINORG button is recognised by identity, not by its action command.
            final boolean isNrInOrg = atsrc == searchbutts.get("NRINORG");
            poppy = new JPopupMenu();
            // Created once per popup, so keys put by an earlier Enter in the same popup stay in
            // the map for the next one.
            final Map<String, Object> search = new HashMap<String, Object>();
            jp = new JPanel();
            jp.setLayout(gbl);
            final Object orgcomponent = null;
            if (!isNrInOrg) // Search by tabname:String
            {
                final JTextField jtf = new JTextField(10);
                // Looks up the field name by the button object; a button missing from searchbutts
                // ends the click without a popup.
                for (final String curr : searchbutts.keySet())
                    if (searchbutts.get(curr) == atsrc)
                    {
                        component = curr;
                        break;
                    }
                if (component == null)
                  return; // sanity check
                jp.add(TOM.makeLinkedJLabel(rb, component, jtf), GBC.elemC);
                jp.add(jtf, GBC.relemC);
                final String fcomp = component;
                // Stored in the inherited searcher field and bound to Enter in the text field; it
                // sends the field name, value, TEXT or NUM type, and the current hit list when one
                // exists.
                searcher = (ActionEvent ae) ->
                {
                    search.put("SEARCH", fcomp);
                    search.put("VALUE", jtf.getText());
                    final String sbaction = atsrc.getActionCommand(); // expected to be TEXT or NUM
                    search.put("TYPE", sbaction);
                    if (searchlist != null)
                      search.put("SEARCHLIST", searchlist);
                    try
                    {
                        // The current position is kept in interim before currmap is cleared; with
                        // no member loaded, 0 is kept.
                        interim = ((Integer)currmap.get("CURRENT")).intValue();
                    } catch (final NullPointerException npe)
                    {
                        interim = 0;
                    }
                    currmap = null;
                    poppy.setVisible(false);
                    checkButtons(50);
                    basedatamodel.firePropertyChange("loadblock", mainrunner, search);
                };
                jtf.addActionListener(searcher);
            }
            else // Search by OrgNumber or MemberNumber
            {
                final NumericTextField nrnumberfield = new NumericTextField(10, false);
                final NumericTextField subnrfield = new NumericTextField(10, false);
                final JTextField alphnumberfield = new JTextField(10);
                final NumericTextField orgnumberfield = new NumericTextField(10, false);
                QSwingUtilities.addLabelAndElementToPanel(jp, rb, "ORGINORG", orgnumberfield, GBC.elemC, GBC.relemC);
                QSwingUtilities.addLabelAndElementToPanel(jp, rb, "ALPHINORG", alphnumberfield, GBC.elemC, GBC.relemC);
                QSwingUtilities.addLabelAndElementToPanel(jp, rb, "NRINORG", nrnumberfield, GBC.elemC, GBC.relemC);
                QSwingUtilities.addLabelAndElementToPanel(jp, rb, "SUBNRINORG", subnrfield, GBC.elemC, GBC.relemC);
                // if data sound, fill hashmap for loading
                final ActionListener numbersearcher = (ActionEvent ae) ->
                {
                    // Nothing is searched while the member number is 0 or empty; the other three
                    // numbers are added only when non-zero or non-empty.
                    if (nrnumberfield.getInt() != 0)
                    {
                        search.put("NRINORG", nrnumberfield.getInteger());
                        if (subnrfield.getInt() != 0)
                          search.put("SUBNRINORG", subnrfield.getInteger());
                        if (alphnumberfield.getText() != null && alphnumberfield.getText().length() > 0)
                          search.put("ALPHINORG", alphnumberfield.getText());
                        if (orgnumberfield.getInt() != 0)
                          search.put("ORGINORG", orgnumberfield.getInteger());
                        try
                        {
                            interim = ((Integer)currmap.get("CURRENT")).intValue();
                        } catch (final NullPointerException npe)
                        {
                            interim = 0;
                        }
                        poppy.setVisible(false);
                        // Goes through loadMember, which also drops any hit list, so a number
                        // search ends search mode.
                        loadMember(search);
                    }
                };
                orgnumberfield.addActionListener(numbersearcher);
                alphnumberfield.addActionListener(numbersearcher);
                nrnumberfield.addActionListener(numbersearcher);
                subnrfield.addActionListener(numbersearcher);
            }
            // The form is placed under the button with its right edge aligned to the button's
            // right edge: x is button width minus popup width.
            poppy.insert(jp, 0);
            poppy.pack();
            poppy.setLabel(RB.getString(rb, "search.search"));
            // show popup (search form)
            poppy.show(atsrc, atsrc.getWidth() - poppy.getWidth(), atsrc.getHeight());
            poppy.show(atsrc, atsrc.getWidth() - poppy.getWidth(), atsrc.getHeight());
        };
        return actl;
    }


    /**
     * Loads the member matching the search map, e.g. one with NRINORG and ORGINORG; the cleared
     * searchlist leaves the frame in plain paging afterwards.
     */
    public void loadMember(final Map<String, Object> search)
    {
        currmap = null;
        searchlist = null;
        checkButtons(50);
        basedatamodel.firePropertyChange("loadblock", mainrunner, search);
    }


    /**
     * From the empty state (-1) it moves to entry 0 and fills; otherwise it advances the row
     * iterator to its last row, leaving that row in currmap.
     */
    @Override
    protected void fastforward()
    {
        // if entrynumber is -1 you come from empty member frame, so just increase counter and load.
        if (entrynumber == -1)
        {
            entrynumber++;
            fill();
        }
        else
        {
            if (lit != null)
              while (lit.hasNext())
                currmap = lit.next();
        }
    }


    /**
     * Makes sure a client URL for the office connection exists. When ebus.client.ooclienturl is
     * unset or empty, the port is taken from ebus.client.ooconnection, and a local UNO socket URL
     * is built and stored as a property of the management center. Each failure only shows a
     * warning.
     */
    private void ensureOOClientURL()
    {
        final String clienturl = getGlobalProperty("ebus.client.ooclienturl");
        if (clienturl != null && clienturl.length() != 0)
          return; // desired url property is already there

        final String connecturl = getGlobalProperty("ebus.client.ooconnection");
        if (connecturl == null)
        {
            JOptionPane.showMessageDialog(QSwingUtilities.getFrameOf(this),
                    RB.getString(rb, "ooclienturlnoconnurl.txt"),
                    RB.getString(rb, "ooclienturlnoconnurl.title"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // A connection string without the ",port=NNNN;" part doesn't match and only produces a
        // warning.
        final Matcher m = portinconnectionpattern.matcher(connecturl);
        if (!m.matches())
        {
            JOptionPane.showMessageDialog(QSwingUtilities.getFrameOf(this),
                    MF.format(rb, "ooclienturlwrongconnurl.tmpl",connecturl),
                    RB.getString(rb, "ooclienturlwrongconnurl.title"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        final String portFromoconnection = m.group(1);

        if (portFromoconnection == null || portFromoconnection.length() <= 0)
        {
            JOptionPane.showMessageDialog(QSwingUtilities.getFrameOf(this),
                    MF.format(rb, "ooclienturlwrongconnurl.tmpl",connecturl),
                    RB.getString(rb, "ooclienturlwrongconnurl.title"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        final String newclienturl = "uno:socket,host=127.0.0.1,port="+portFromoconnection+";urp;StarOffice.ServiceManager";
        ((ManagementCenter)mcmodel.get("MANAGEMENTCENTER")).setProperty("ebus.client.ooclienturl", newclienturl);

        JOptionPane.showMessageDialog(QSwingUtilities.getFrameOf(this),
                MF.format(rb, "ooclienturlcreated.tmpl", connecturl, newclienturl),
                RB.getString(rb, "ooclienturlcreated.title"),
                JOptionPane.INFORMATION_MESSAGE);
    }


    /**
     * Creates the eight optional buttons, whose indices the rest of the frame uses: 0 next number,
     * 1 and 2 allow and deny sub members, 3 choose template, 4 fill template, 5 mailing frame, 6
     * credit rating request, 7 check digit.
     */
    @Override
    protected boolean makeOptionalbutt()
    {
        optionalbutt = new JButton[8];
        optionalbutt[0] = TOM.makeJButton(rb, "button.getnextnumber");
        optionalbutt[1] = TOM.makeJButton(rb, "button.SUBMEM+");
        optionalbutt[2] = TOM.makeJButton(rb, "button.SUBMEM-");
        optionalbutt[3] = TOM.makeJButton(rb, "button.OO-template"); // choose template button
        optionalbutt[4] = TOM.makeJButton(rb, "button.templatefiller"); // fill template button
        optionalbutt[5] = TOM.makeJButton(rb, "button.mailsender"); // hidden button for now
        optionalbutt[6] = TOM.makeJButton(rb, "button.schufarequest");
        optionalbutt[7] = TOM.makeJButton(rb, "button.validatenrinorg");
        optionalbutt[5].setVisible(false);
        optionalbutt[7].setVisible(false);
        // The chooser starts in the last template location and lists only .stw and .ott files (any
        // case) plus directories.
        optionalbutt[3].addActionListener((ActionEvent ae) ->
        {
            fchoo = new JFileChooser(lastOOTemplatedirectory);
            fchoo.setFileFilter(new FileFilter()
            {
                @Override
                public boolean accept(final File file)
                {
                    return file.getName().toLowerCase().endsWith(".stw")
                            || file.getName().toLowerCase().endsWith(".ott")
                            || file.isDirectory();
                }


                @Override
                public String getDescription()
                {
                    return RB.getString(rb, "templatefilter.description");
                }
            });
            final int returnval = fchoo.showOpenDialog(this);
            if (returnval == JFileChooser.APPROVE_OPTION)
            {
                template = fchoo.getSelectedFile();
                try
                {
                    // The client URL is checked before the filler is made; any exception leaves
                    // the fill button as it was and shows that the template cannot be found.
                    ensureOOClientURL();
                    oot = new OOTemplateFiller(template);
                    // The canonical path of the chosen file is what loadProperties and
                    // storeProperties keep for the next chooser.
                    lastOOTemplatedirectory = template.getCanonicalPath();
                } catch (final Exception ee)
                {
                    ee.printStackTrace();
                    footer.setText(RB.getString(rb, "text.cannotfind"));
                    return;
                }
                footer.setText(RB.getString(rb, "actualtemplate")+" : "+template.getAbsolutePath());
                optionalbutt[4].setEnabled(true); // can fill something now
            }
        });
        optionalbutt[0].addActionListener((ActionEvent ae) ->
        {
            // Only a new entry can take the next free number.
            if (!currmap.containsKey("_NEWENTRY"))
              return;
            AsyncEventDispatcher.invokeLater(() ->
            {
                // Query 49250 runs off the event thread; its reply is handled back on the event
                // thread. A reply type other than 20 is shown as a message; type 20 carries the
                // number as Integer.
                final ServerReply srv = sc.queryNE(49250);
                EventQueue.invokeLater(() ->
                {
                    if (srv.getReplyType() != 20)
                      footer.setText(ServerMessages.generateMessage(srv.getResult()));
                    else
                    {
                        final int nextnumber = ((Integer)srv.getResult()).intValue();
                        final NumericTextField nrField = (NumericTextField)getComponentByName("NRINORG");
                        // The number goes into NRINORG only when that field exists and is enabled.
                        if (nrField != null && nrField.isEnabled())
                          nrField.setInt(nextnumber);
                    }
                });
            });
        });
        // Fills the chosen template for the current member or for search hits, after asking for a
        // reference date in a modal dialog.
        optionalbutt[4].addActionListener((ActionEvent ae) ->
        {
            if (oot == null || currmap == null)
              return;
            fchoo = null;
            // ask for reference date
            final EBuSDateField ebuf = new EBuSDateField();
            final JOptionPane jop = new JOptionPane(ebuf, JOptionPane.QUESTION_MESSAGE);
            final JDialog jdia = jop.createDialog(this, RB.getString(rb, "title.refdate"));
            jdia.setModal(true);
            jdia.setVisible(true);
            final XDate currentdate = ebuf.getDate();
            // Without hits a single member object is built from currmap, with ORGINORG falling
            // back to orgouternr and a missing SUBNRINORG to -1. With hits, confirming sends the
            // whole hit list, but not when the last hit is shown: with 3 hits at entry 2 even a
            // yes sends only the current hit.
            if (searchlist == null || searchlist.size() == 0)
              sc.attachSyncBurstReceiver(new OOReceiver(MemberObject.build(orgouternr, currmap.get("ORGINORG") == null? orgouternr : ((Integer)currmap.get("ORGINORG")).intValue(), (String)currmap.get("ALPHINORG"),  ((Integer)currmap.get("NRINORG")).intValue(), currmap.get("SUBNRINORG") == null ? -1 : ((Integer)currmap.get("SUBNRINORG")).intValue()), currentdate));
            else if (JOptionPane.showConfirmDialog(this, RB.getString(rb, "text.oomultiple"),RB.getString(rb,"text.oo"),JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION
             && entrynumber < searchlist.size() -1)
              sc.attachSyncBurstReceiver(new OOReceiver(searchlist, currentdate));
            else
              sc.attachSyncBurstReceiver(new OOReceiver(searchlist.get(entrynumber), currentdate));
        });
        optionalbutt[5].addActionListener((ActionEvent ae) ->
        {
            try
            {
                // The mailing frame is opened with the same model map and factory; any failure is
                // shown in the footer with this class name.
                SessionedInternalFrame mailingframe = new MemberMailingFrame(mcmodel, dmf);
                mailingframe.attachToDesktop();
                mailingframe.initDialog();
            } catch (final Exception ee){footer.setText(MF.format(RB.getString(rb, "error.frameload"), this.getClass().getName(), ee.toString()));ee.printStackTrace();}
        });
        optionalbutt[6].addActionListener((final ActionEvent ae) ->
        {
            // Needs a loaded member, cap 3300 and the REQUESTCREDITRATING right; otherwise the
            // click does nothing.
            if (currmap != null && orgcaps.hasCap(orgnr, 3300) && adminrights.hasRight(orgnr, RightSingle.REQUESTCREDITRATING))
            {
                final int filterSubNr = Integer.valueOf((currmap.get("SUBNRINORG") == null ? -1 : ((Integer)currmap.get("SUBNRINORG")).intValue())).intValue();
                // Sub members (sub number above 0) are never submitted; a missing sub number
                // counts as -1.
                if (filterSubNr > 0)
                  return;
                // An enabled SAVE button means pending changes, and the request is refused until
                // they are saved.
                if (getStandardButton("SAVE").isEnabled())
                {
                    JOptionPane.showInternalMessageDialog(this, RB.getString(rb, "text.schufarequest.notsaved"));
                    return;
                }
                boolean fillFailed = false;
                String missingContent = "";
                try
                {
                    // All checks run before anything is shown, so the user sees every missing item
                    // in one message, one per line.
                    final Boolean creditratingAllowed = (Boolean)currmap.get("CREDITRATINGALLOWED");
                    if (creditratingAllowed == null || !creditratingAllowed.booleanValue())
                    {
                        fillFailed = true;
                        missingContent += RB.getString(rb, "text.schufarequest.notcreditratingallowed") + "\n";
                    }
                    final XDate birthdate = (XDate)currmap.get("BIRTHDATECOL");
                    if (birthdate == null)
                    {
                        fillFailed = true;
                        missingContent += RB.getString(rb, "text.schufarequest.nobirthdate") + "\n";
                    }
                    // && binds tighter than ||, so GENDER value 30 only waives the first-name
                    // check. The other limits are NAME and STREET at least 2 characters, STREETNR
                    // at least 1, POSTALCODE and CITY at least 3, and COUNTRY exactly 2.
                    if (((Integer)currmap.get("GENDER")).intValue() != 30
                            && (currmap.get("PRENAME") == null || ((String)currmap.get("PRENAME")).length() < 2)
                            || currmap.get("NAME") == null || ((String)currmap.get("NAME")).length() < 2
                            || currmap.get("STREET") == null || ((String)currmap.get("STREET")).length() < 2 || currmap.get("STREETNR") == null || ((String)currmap.get("STREETNR")).length() < 1
                            || currmap.get("POSTALCODE") == null || ((String)currmap.get("POSTALCODE")).length() < 3
                            || currmap.get("CITY") == null || ((String)currmap.get("CITY")).length() < 3
                            || currmap.get("COUNTRY") == null || ((String)currmap.get("COUNTRY")).length() != 2
                            || currmap.get("COUNTRY") == null || ((String)currmap.get("COUNTRY")).length() != 2)
                    {
                        fillFailed = true;
                        missingContent += RB.getString(rb, "text.schufarequest.wrongadress") + "\n";
                    }
                    if (fillFailed)
                    {
                        JOptionPane.showInternalMessageDialog(this, missingContent);
                        return;
                    }
                } catch (final Exception e)
                {
                    // Any exception in the checks, such as a missing GENDER or a value of another
                    // type, ends in the generic error message.
                    JOptionPane.showInternalMessageDialog(this, RB.getString(rb, "text.schufarequest.genericerror"));
                    return;
                }
                final BrowserAction toSchufa = new BrowserAction();
                // The request path ends in the member's internal number _INR.
                final String actionUrl = "/nc/members/requestcreditscore/" + currmap.get("_INR");
                final Frame shouldBeManagementCenter = QSwingUtilities.getOutermostFrameOf(this);
                // The browser action runs only inside a management center and only after the user
                // answers yes (option 0); the button then stays disabled for this member.
                if (shouldBeManagementCenter instanceof ManagementCenter
                        && 0 == JOptionPane.showConfirmDialog(this, RB.getString(rb, "text.schufarequest.shouldstart"), RB.getString(rb, "text.schufarequest.title"), JOptionPane.YES_NO_OPTION))
                {
                    toSchufa.fire((ManagementCenter)shouldBeManagementCenter, actionUrl, orgnr);
                    optionalbutt[6].setEnabled(false);
                    JOptionPane.showInternalMessageDialog(this, RB.getString(rb, "text.schufarequest.started"));
                }
            }
        });
        // Replaces NRINORG by the number with its mod-11 check digit. A number of 7 digits is used
        // as it is; a longer one is cut to its first 7 digits, e.g. 12345678 gives the base
        // 1234567; a shorter one, or no result, clears the field.
        optionalbutt[7].addActionListener(ali ->
        {
            if (!useCheckDigit)
              return;
            int id;
            final NumericTextField nrInOrgField = (NumericTextField)getComponentByName("NRINORG");
            if (nrInOrgField == null)
              return;
            // A field that can't give an integer counts as 0, which has fewer than 7 digits and
            // clears the field.
            id = Catcher.recover(() -> nrInOrgField.getInteger(), 0);
            final Optional<Integer> idWithCheckDigit;
            final String idstr = String.valueOf(id);
            final int length = idstr.length();
            if (length < 7) // something must be wrong here
              idWithCheckDigit = Optional.empty();
            else if (length == 7)
              idWithCheckDigit = MemberCoreUtilities.calculateMod11ID(id);
            else
              idWithCheckDigit = MemberCoreUtilities.calculateMod11ID(Integer.parseInt(String.valueOf(idstr).substring(0, 7)));
            if (idWithCheckDigit.isPresent())
              nrInOrgField.setInteger(idWithCheckDigit.get());
            else
              nrInOrgField.setText(null);
        });
        // Shared by buttons 1 (allow sub members) and 2 (deny); the button that fired decides the
        // direction, and the user has to confirm.
        final ActionListener subnradder = aee ->
        {
            boolean add = false;
            add = aee.getSource() == optionalbutt[1];
            String msg = null;
            if (add)
              msg = RB.getString(rb, "ALLOWSUBMEMBERS");
            else
              msg = RB.getString(rb, "DENYSUBMEMBERS");
            if (JOptionPane.showConfirmDialog(null, msg) != JOptionPane.OK_OPTION)
              return;
            // The sub number widget is switched at once, before the server has answered.
            if (components.get("SUBNRINORG") != null)
            {
                components.get("SUBNRINORG").setEnabled(add);
                if (components.get("SUBNRINORG") instanceof SubNrInOrgPanel)
                  ((SubNrInOrgPanel)components.get("SUBNRINORG")).showSubMember(add);
            }
            final int cmnr = ((Integer)currmap.get("NRINORG")).intValue();
            final int ormnr = ((Integer)currmap.get("ORGINORG")).intValue();
            final String cmalph = currmap.containsKey("ALPHINORG") ? (String)currmap.get("ALPHINORG") : "*";
            final int addorsub = add ? 49170 : 49180;
            final String member = ormnr + "/" + cmalph + "/" + cmnr;
            currmap = null;
            AsyncEventDispatcher.invokeLater(() ->
            {
                // Query 49170 allows and 49180 denies, run off the event thread; the reply and the
                // reload of the current entry happen on the event thread.
                final ServerReply response = sc.queryNE(addorsub, member);
                if (response.getReplyType() != 20)
                {
                    SwingUtilities.invokeLater(() ->
                    {
                        footer.setText(response.getMessageResult().toString());
                        basedatamodel.firePropertyChange("loadblock", mainrunner, entrynumber);
                    });
                    return;
                }
                SwingUtilities.invokeLater(() ->
                {
                    // Success flips both buttons, so exactly one of allow and deny stays usable;
                    // on failure the footer shows the message and the entry is reloaded as well.
                    optionalbutt[1].setEnabled(!optionalbutt[1].isEnabled());
                    optionalbutt[2].setEnabled(! optionalbutt[2].isEnabled());
                    basedatamodel.firePropertyChange("loadblock", mainrunner, entrynumber);
                });
            });
        };
        optionalbutt[1].addActionListener(subnradder);
        optionalbutt[2].addActionListener(subnradder);
        optionalbutt[1].setEnabled(false);
        optionalbutt[2].setEnabled(false);
        // Template buttons appear only with cap 1090.
        if (!orgcaps.hasCap(orgnr, 1090))
        {
        	// template buttons are only shown with the corresponding cap
        	optionalbutt[3].setVisible(false);
        	optionalbutt[4].setVisible(false);
        }
        // Both template buttons start disabled; fillundermethod enables them once a member is
        // shown.
        optionalbutt[3].setEnabled(false);
        optionalbutt[4].setEnabled(false);
        return true; // always! this frame needs optionalbuttons
    }


    /**
     * Reads the member id generation mode from the provider properties before the superclass
     * continues. A missing property gives the default mode's id, and an unknown id maps to the
     * default too; a non-numeric value makes Integer.parseInt throw.
     */
    @Override
    public void continueInitDialog()
    {
        final Properties props = getProviderProperties();
        if (props != null)
        {
            useCheckDigit = IDGenerationMode.MOD11 == IDGenerationMode.forId(Integer.parseInt(props.getProperty("memberid.generationmode", String.valueOf(IDGenerationMode.DEFAULT.id()))), IDGenerationMode.DEFAULT);
        }
        if (useCheckDigit)
            optionalbutt[7].setVisible(true);
        super.continueInitDialog();
    }


    /**
     * Prepares an empty member. The current position goes to interim so revoking can return there;
     * then the dependent models are cleared, the member model gets a new row, and every widget is
     * enabled.
     */
    @Override
    protected ActionListener actionForNewEntries()
    {
        return (ActionEvent ae) ->
        {
            interim = entrynumber;
            searchlist = null;
            currmap = null;
            for (final GenericDataModel gdm : alldatamodels.values())
              // category values are kept
              if (!(gdm instanceof CategoryToCatvalueDataModel))
                gdm.clear();
            if (panectcv != null)
              panectcv.gdm.clear();
            if (baccountpanel != null)
              baccountpanel.clear();
            // unload then addNew leaves the new row first in the model's data, which is read into
            // currmap below.
            basedatamodel.unload();
            basedatamodel.addNew();
            for (final JPanel p : nonsingular)
              if (p instanceof EmbeddedBaseDataEditPanel)
                ((EmbeddedBaseDataEditPanel) p).blockButtonsFromOutside(false);
            currmap = basedatamodel.getData().getFirst();
            // A new row without ORGINORG takes the outer number (addnr) of the admin organisation
            // entry whose nr equals orgnr; without such an entry it stays unset.
            if (!currmap.containsKey("ORGINORG"))
              for (final NumberedString ns : (List<NumberedString>)admindata.get("ADMINORGDATA"))
                if (ns.nr == orgnr)
                {
                    currmap.put("ORGINORG", ns.addnr);
                    break;
                }
            fillundermethod();
            for (final Component comp : components.values())
              comp.setEnabled(true);
            if (components.containsKey("SUBNRINORG"))
            {
                components.get("SUBNRINORG").setEnabled(true);
                if (components.get("SUBNRINORG") instanceof SubNrInOrgPanel)
                  ((SubNrInOrgPanel) components.get("SUBNRINORG")).showSubMember(true);
            }
            // State 40 enables the next-number button and, with check digits, the check-digit
            // button.
            checkButtons(40);
        };
    }


    /**
     * Discards edits. With no rows, or with a new entry, the remembered position is loaded again;
     * for an existing member the member model and every embedded panel model revoke their changes
     * and the frame refills from the restored data.
     */
    @Override
    protected ActionListener actionForRevoking()
    {
        return (final ActionEvent ae) ->
        {
            if (basedatamodel.getData() == null || basedatamodel.getData().size() == 0)
            {
            	// there are no members to display, so just prepare to search again
                currmap = null;
                basedatamodel.firePropertyChange("loadblock", mainrunner, interim);
                return;
            }
            if (currmap.containsKey("_NEWENTRY"))
            {
                // there you have no data, so just prepare to search again
                currmap = null;
                basedatamodel.firePropertyChange("loadblock", mainrunner, interim);
            }
            else
            {
                basedatamodel.revoke(new int[1]);
                for (final JPanel p : nonsingular)
                  if (p instanceof EmbeddedBaseDataEditPanel)
                    ((EmbeddedBaseDataEditPanel)p).gdm.revokeAll();
                fillundermethod();
            }
        };
    }


    /**
     * Saves the member and, for existing members, the embedded panel models. A new member is saved
     * alone, since its dependents have no key yet.
     */
    @Override
    protected ActionListener actionForSaving()
    {
        return (final ActionEvent ae) ->
        {
            if (basedatamodel.getData() == null || basedatamodel.getData().size() == 0)
              return;

            // ...or there is member data, so if both password fields filled mind same content
            if (!currmap.containsKey("_NEWENTRY") && currmap.get("COMPPASSWORD") != null && !currmap.get("COMPPASSWORD").equals(currmap.get("COMPPASSWORD2")))
            {
                JOptionPane.showMessageDialog(this, MF.format(RB.getString(rb, "text.passwordnoteq.tmpl"), RB.getString(rb,"COMPPASSWORD")));
                return;
            }

            for (final String s : lazypasswordfields)
              if (components.containsKey(s))
                currmap.put("FORCE"+s, true);
            if (!currmap.containsKey("ALPHINORG"))
            {
            }
            // ...update member data.
            basedatamodel.save(new int[1]);
            if (currmap.containsKey("_NEWENTRY"))
              return;
            // ...and for updates, save all datamodels of embeddedpanels
            for (final JPanel panel: nonsingular)
              if (panel instanceof EmbeddedBaseDataEditPanel)
              {
            	  final EmbeddedBaseDataEditPanel embp = (EmbeddedBaseDataEditPanel)panel;
            	  // Each dependent model gets the current member key before saving, built by
            	  // getMemberData, which reads currmap.
            	  if (embp.gdm instanceof MemberToBookeeGroupDataModel)
            		  ((MemberToBookeeGroupDataModel) embp.gdm).setMemberData(getMemberData());
            	  if (embp.gdm instanceof MemberToPriceGroupDataModel)
            		  ((MemberToPriceGroupDataModel) embp.gdm).setMemberData(getMemberData());
            	  if (embp.gdm instanceof KeyCardToMemberDataModel)
            		  ((KeyCardToMemberDataModel) embp.gdm).setMemberData(getMemberData());
                  if (embp.gdm instanceof SepaMandateDataModel)
                    ((SepaMandateDataModel) embp.gdm).setMemberData(getMemberData());
                  if (embp.gdm instanceof MemberSepaAccountDataModel)
                    ((MemberSepaAccountDataModel) embp.gdm).setMemberData(getMemberData());
            	  // Models with no rows are skipped, so only panels holding data send a save.
            	  if (embp.gdm.getData() == null || embp.gdm.getData().size() == 0)
                    continue; // nothing to save
                  embp.gdm.save();
              }
        };
    }


    /**
     * Reacts to the models' events: load messages, COLOR state changes, a finished forced load,
     * and datasynced after saving.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent pce)
    {
        if (pce.getPropertyName().equals("loadmessage"))
        {
            footer.setText(pce.getNewValue().toString());
            // A load stopped on the member model shows the no-member text and empties the frame;
            // filling is set first so combo listeners ignore the reset.
            if (pce.getSource().equals(basedatamodel) && pce.getNewValue().equals(RB.getString(rb, "msg.loadstopped")))
            {
                footer.setText(pce.getNewValue().toString()+": "+RB.getString(rb, "no_such_member"));
                filling = true;
                fillEmpty();
                return;
            }
        }
        if (pce.getPropertyName().equals("COLOR"))
        {
            // COLOR drives the state indicator. CHANGED moves the optional buttons to state 30 and
            // OK to state 20; paging is then rechecked, and checkNavigationButtons allows it only
            // while the indicator is green.
            if (pce.getNewValue() == DataState.ERROR)
              changestateindicator.setColor(Color.RED);
            if (pce.getNewValue() == DataState.CHANGED)
            {
                changestateindicator.setColor(Color.ORANGE);
                checkButtons(30);
            }
            if (pce.getNewValue() == DataState.OK)
            {
                changestateindicator.setColor(Color.GREEN);
                checkButtons(20);
            }
            checkNavigationButtons();
            entryConstraints();
        }
        if (pce.getPropertyName().equals("loadforcedready"))
        {
            fillfinish();
        }
        if (pce.getPropertyName().equals("datasynced"))
        {
            // datasynced is acted on only once every embedded panel model reports synced, so the
            // last model to finish triggers the reload.
            for (final JPanel p : nonsingular)
              if (p instanceof EmbeddedBaseDataEditPanel && ! (((EmbeddedBaseDataEditPanel)p).gdm.isDatasynced()))
                return; // still ongoing, proceed later
            if (datasynced)
              return;
            // come back to the saved member
            final Map<String, Object> memberdata = new HashMap<String, Object>();
            // The saved member is reloaded by its key instead of its position, keeping CURRENT in
            // interim; the event's value is kept for fillfinish to label the password fields.
            memberdata.put("NRINORG", currmap.get("NRINORG"));
            if (currmap.containsKey("SUBNRINORG") && currmap.get("SUBNRINORG") != null)
              memberdata.put("SUBNRINORG", currmap.get("SUBNRINORG"));
            if (currmap.containsKey("ALPHINORG") && currmap.get("ALPHINORG") != null)
              memberdata.put("ALPHINORG", currmap.get("ALPHINORG"));
            if (currmap.containsKey("ORGINORG") && currmap.get("ORGINORG") != null)
              memberdata.put("ORGINORG", currmap.get("ORGINORG"));
            try
            {
                if (currmap.containsKey("CURRENT"))
                  interim = ((Integer)currmap.get("CURRENT")).intValue();
            } catch (final NullPointerException ne){}
            currmap = null;
            datasynced = true;
            passwordlist = (List)pce.getNewValue();
            basedatamodel.firePropertyChange("loadblock", mainrunner, memberdata);
        }
    }


    // key of the current member for the dependent data models
    private Map<String, Object> getMemberData()
    {
        // A missing ALPHINORG becomes "" and a missing SUBNRINORG becomes -1, so every dependent
        // model gets all four keys, e.g. {ORGINORG=5, ALPHINORG="", NRINORG=1234, SUBNRINORG=-1}.
        final Map<String, Object> memberdata = new HashMap<String, Object>();
        memberdata.put("ORGINORG", currmap.get("ORGINORG"));
        memberdata.put("ALPHINORG", currmap.containsKey("ALPHINORG") ? currmap.get("ALPHINORG") : ""); // may be absent
        memberdata.put("NRINORG", currmap.get("NRINORG"));
        memberdata.put("SUBNRINORG", currmap.containsKey("SUBNRINORG") ? currmap.get("SUBNRINORG") : Integer.valueOf(-1)); // may be absent
        return memberdata;
    }


    /**
     * Appends the member's number parts and name only after the first fill and with a valid
     * position, e.g. "  : 5/1234/2/" followed by the name for org 5, number 1234, sub number 2;
     * otherwise the title part is empty.
     */
    @Override
    protected String getFullTitleString()
    {
        final StringBuffer sb = new StringBuffer();
        if (currmap != null && initiated && entrynumber > -1)
        {
            sb.append("  : ");
            if (currmap.containsKey("ORGINORG"))
              sb.append(currmap.get("ORGINORG")).append("/");
            if (currmap.containsKey("NRINORG"))
              sb.append(currmap.get("NRINORG"));
            if (currmap.containsKey("ALPHINORG"))
              sb.append("/").append(currmap.get("ALPHINORG"));
            if (currmap.containsKey("SUBNRINORG"))
              sb.append("/").append(currmap.get("SUBNRINORG"));
            if (currmap.containsKey("NAME"))
              sb.append("/").append(currmap.get("NAME"));
        }
        return sb.toString();
    }


    /**
     * Ends every fill. The credit rating button is shown only for a main member (no sub number, or
     * one not above 0) with NRINORG, cap 3300 and the right; after a save-triggered reload the
     * password fields are then relabelled.
     */
    @Override
    protected void fillfinish()
    {
        super.fillfinish();
        if (currmap != null && currmap.containsKey("NRINORG") && orgcaps.hasCap(orgnr, 3300) && (!currmap.containsKey("SUBNRINORG") || ((Integer)currmap.get("SUBNRINORG")).intValue() <= 0) && adminrights.hasRight(orgnr, RightSingle.REQUESTCREDITRATING))
        {
            optionalbutt[6].setVisible(true);
            optionalbutt[6].setEnabled(true);
        }
        else
        {
            optionalbutt[6].setEnabled(false);
            optionalbutt[6].setVisible(false);
        }
        if (!datasynced)
          // normal reading, nothing to do with passwords
          return;
        try
        {
            // The first element maps field names to states; a LabelledPasswordField gets the text
            // under "text." plus the lower-cased state, e.g. state OK reads "text.ok", and both
            // entries are emptied.
            final Map<String, Object> m = (Map<String, Object>)passwordlist.get(0);
            for (final String curr: m.keySet())
            {
                final Component comp = components.get(curr);
                if (comp instanceof LabelledPasswordField)
                {
                    final LabelledPasswordField lpf = (LabelledPasswordField)comp;
                    lpf.setLabelText(RB.getString(rb, "text."+m.get(curr).toString().toLowerCase()));
                    lpf.setText("");
                    lpf.setText2("");
                }
            }
        } catch (final IndexOutOfBoundsException ex) // empty list
        {
        }
        // Cleared here, so only the reload started by the datasynced handler relabels the password
        // fields.
        datasynced = false;
    }


    /**
     * Runs the superclass fill and then loads the member's dependent data. filling stays true from
     * here, so the sub number combo ignores the model and selection changes made below.
     */
    protected void fillundermethod()
    {
        super.fill();
        filling = true;
        if (currmap.containsKey("SUBNRINORG-LIST") && components.containsKey("SUBNRINORG"))
        {
            final List<Integer> ilist = new ArrayList<Integer>();
            // Sub members of this member are offered as their numbers, with the current sub number
            // selected; deny is enabled, allow disabled.
            final List<NumberedString> subnrlist = (List<NumberedString>) currmap.get("SUBNRINORG-LIST");
            for (int i = 0; i < subnrlist.size(); i++)
              ilist.add(Integer.valueOf(subnrlist.get(i).getNr()));
            final SubNrInOrgPanel combopanel = (SubNrInOrgPanel)components.get("SUBNRINORG");
            final JComboBox<Object> subcombo = combopanel.getComboBox();
            subcombo.setModel(new DefaultComboBoxModel<Object>(ilist.toArray()));
            subcombo.setSelectedItem(currmap.get("SUBNRINORG"));

            combopanel.setEnabled(true);
            combopanel.showSubMember(true);
            optionalbutt[1].setEnabled(false);
            optionalbutt[2].setEnabled(true);
        }
        else
        {
            // Without a sub member list the panel stays enabled but shows the blank card, and only
            // allow is offered; a missing panel is ignored.
            try
            {
                ((SubNrInOrgPanel)components.get("SUBNRINORG")).setEnabled(true);
                ((SubNrInOrgPanel)components.get("SUBNRINORG")).showSubMember(false);
            } catch (final NullPointerException e){} // may not exist
            optionalbutt[2].setEnabled(false);
            optionalbutt[1].setEnabled(true);
        }
        // The choose button is enabled, while the fill button needs a loaded template as well.
        if (optionalbutt[3].isVisible() && optionalbutt[4].isVisible())
        {
        	optionalbutt[3].setEnabled(true);
        	optionalbutt[4].setEnabled(oot != null);
        }


        if (currmap.containsKey("_NEWENTRY"))
        {
            // nothing dependent to load for a new entry
            fillfinish();
            return;
        }
        // tableauOn can set entrynumber from CURRENT, which is why it is tested again: if it is
        // still -1 the empty frame is finished with state 10 and no dependent data is loaded.
        if (entrynumber == -1)
        {
            tableauOn();
            initiated = true;
            // the case for firing empty frame from non-empty state...
            if (entrynumber == -1)
            {
                checkNavigationButtons();
                checkButtons(10);
                return;
            }
        }

        // Every dependent model present gets the same key map before any of them loads.
        final Map<String, Object> memberdata = getMemberData();

        if (alldatamodels.containsKey(1100))
          ((MemberToBookeeGroupDataModel)alldatamodels.get(1100)).setMemberData(memberdata);
        if (alldatamodels.containsKey(5005))
          ((MemberToPriceGroupDataModel)alldatamodels.get(5005)).setMemberData(memberdata);
        if (alldatamodels.containsKey(2410))
          ((KeyCardToMemberDataModel)alldatamodels.get(2410)).setMemberData(memberdata);
        if (alldatamodels.containsKey(6010))
          ((ExplicitBillingDataModel)alldatamodels.get(6010)).setMemberData(memberdata);
        if (alldatamodels.containsKey(6090))
          ((FixCostBillingItemDataModel)alldatamodels.get(6090)).setMemberData(memberdata);
        if (alldatamodels.containsKey(7020))
          ((VoucherDataModel)alldatamodels.get(7020)).setMemberData(memberdata);
        if (alldatamodels.containsKey(8000))
          ((MemberToBillitemReceiverDataModel)alldatamodels.get(8000)).setMemberData(memberdata);
        if (alldatamodels.containsKey(6370))
          ((SepaMandateDataModel)alldatamodels.get(6370)).setMemberData(memberdata);
        if (alldatamodels.containsKey(6320))
          ((MemberSepaAccountDataModel)alldatamodels.get(6320)).setMemberData(memberdata);


        // Last step of every load chain below; it notifies listeners that all models are loaded
        // and then finishes the fill.
        final Runnable afterAlldata = () ->
        {
            // this is the earliest state when all data models are loaded to notify other components
            firePropertyChange("alldatamodelsloaded", false, true);
            fillfinish();
        };


        // Forced loads in order: bookee groups, then price groups with the price engine, then key
        // cards with the access system and the EDITKEYCARD right. Each starts in the callback of
        // the one before, and the chain ends in afterAlldata.
        final Runnable loadAll = () ->
        {
            final MemberToXXXGroupDataModel gdmt = (MemberToXXXGroupDataModel)alldatamodels.get(1100);
            final MemberToXXXGroupDataModel gdmp = (MemberToXXXGroupDataModel)alldatamodels.get(5005);
            final MemberToXXXGroupDataModel gdmm = (MemberToXXXGroupDataModel)alldatamodels.get(2410);
            final boolean pe = orgcaps.hasPriceEngine(orgnr);
            final boolean priceEngineGroupModelExists = pe && gdmp != null;
            final boolean accSys =  (orgcaps.hasAccessSystem(orgnr) || orgcaps.hasCap(orgnr, 1912));
            final boolean accSysGroupModelExists = accSys && gdmm != null;
            final boolean accSysRight = adminrights.hasRight(orgnr,RightSingle.EDITKEYCARD);
            gdmt.loadForced(() ->
            {
                if (priceEngineGroupModelExists)
                  gdmp.loadForced(() ->
                  {
                  if (accSysRight && accSysGroupModelExists)
                    gdmm.loadForced(afterAlldata);
                  else
                    afterAlldata.run();
                  });
                else if (accSysRight && accSysGroupModelExists)
                  gdmm.loadForced(afterAlldata);
                else
                  afterAlldata.run();
            });
        };

        // The bank account panel, when present, loads first and continues with loadAll.
        final Runnable loadAccounts = () ->
        {
            if (baccountpanel != null)
              baccountpanel.loadAvailableData(loadAll);
            else
              loadAll.run();
        };

        // Queued on the event thread, so the loads start after the current fill has returned.
        SwingUtilities.invokeLater(() ->
        {
            // check price engine and do prices and billing
            if (orgcaps.hasPriceEngine(orgnr))
            {
                final ExplicitBillingDataModel gdme = (ExplicitBillingDataModel)alldatamodels.get(6010);
                final FixCostBillingItemDataModel gdmfcbi = (FixCostBillingItemDataModel)alldatamodels.get(6090);
                final VoucherDataModel gdmvch = (VoucherDataModel)alldatamodels.get(7020);
                final MemberToBillitemReceiverDataModel gdmtbir = (MemberToBillitemReceiverDataModel)alldatamodels.get(8000);
                final GenericDataModel gdmmd = alldatamodels.get(6370);
                final GenericDataModel gdmsa = alldatamodels.get(6320);
                // The billing, voucher, receiver and SEPA models are unloaded first and then
                // loaded one after another. Mandates and accounts join only when both models
                // exist, and vouchers only with cap 1680; the chain then continues with the
                // accounts and loadAll.
                gdme.unload();
                gdmfcbi.unload();
                gdmvch.unload();
                gdmtbir.unload();
                if (gdmmd != null)
                  gdmmd.unload();
                if (gdmsa != null)
                  gdmsa.unload();
                gdme.loadIfNeeded(() ->
                {
                    gdmfcbi.loadIfNeeded(() ->
                    {
                        gdmtbir.loadIfNeeded(() ->
                        {
                            if (gdmmd != null && gdmsa != null)
                              gdmmd.loadIfNeeded(() ->
                              {
                                  gdmsa.loadIfNeeded(() ->
                                  {
                                     if (orgcaps.hasCap(orgnr, 1680))
                                       gdmvch.loadIfNeeded(loadAccounts);
                                     else
                                       loadAccounts.run();
                                  });
                              });
                            else
                            {
                                if (orgcaps.hasCap(orgnr, 1680))
                                  gdmvch.loadIfNeeded(loadAccounts);
                                else
                                  loadAccounts.run();
                            }
                        });
                    });
                });
            }
            else
              loadAll.run();
        });
    }


    /**
     * Text fields get the TEXT action command, which the text search sends as TYPE; other search
     * buttons keep the command they already have.
     */
    @Override
    protected void modifySearchButton(final String elem)
    {
        final JButton butt = searchbutts.get(elem);
        if (textfields.contains(elem))
          butt.setActionCommand("TEXT");
    }


    /**
     * Search buttons exist for the text fields except the credit rating inserter's name, and for
     * NRINORG and HANDLEINORG.
     */
    @Override
    protected boolean isSearchButtonNeeded(final String elem)
    {
        return (textfields.contains(elem) && ! "NAMEOFCREDITRATINGINSERTER".equals(elem)) || elem.equals("NRINORG") ||
                elem.equals("HANDLEINORG");
    }


    @Override
    protected void initComponents(final List<Map<String, Object>> datafields, final JPanel thispan)
    {
        super.initComponents(datafields, thispan);
        // These fields are shown but can't be typed into; each one found must be a text component,
        // since it is cast to JTextComponent.
        for (final String s : new String[]{"HANDLEINORG","NAMEOFCREDITRATINGINSERTER", "CREATEDBY", "VERIFIEDBY"})
        {
            final Component comp = getComponentByName(s);
            if (comp != null)
              ((JTextComponent)comp).setEditable(false);
        }
        // The creation and verification dates are disabled instead.
        for (final String s : new String[]{"CREATIONDATE", "VERIFICATIONDATE"})
        {
            final Component comp = getComponentByName(s);
            if (comp != null)
              comp.setEnabled(false);
        }
    }


    /**
     * Builds the filter search sent to the member model. FILTER is the member number when it is a
     * positive number, otherwise the name; SEARCH holds the content, and MEMBERMODE is added when
     * the sub member mode selection maps to an index above -1.
     */
    @Override
    protected void searchImpl(final Map<String, Object> searchmap)
    {
        final Map<String, Object> fieldsToBeSubFiltered = new HashMap<String, Object>();
        final Object searchobject = searchmap.get("NRINORG");
        if (searchobject instanceof Number && ((Number)searchobject).intValue() > 0)
          fieldsToBeSubFiltered.put("FILTER", searchobject);
        else
          fieldsToBeSubFiltered.put("FILTER", searchmap.get("NAME"));
        fieldsToBeSubFiltered.put("SEARCH", searchmap.get("CONTENT"));
        searchlist = null;
        final int memberselector = submembermodecbm.GUI2NSIdx(submembermodecmb.getSelectedIndex());
        if (memberselector > -1)
          fieldsToBeSubFiltered.put("MEMBERMODE", memberselector);
        try
        {
            // The position is kept in interim as in the other searches; without a member, 0 is
            // kept.
            interim = ((Integer)currmap.get("CURRENT")).intValue();
        } catch (final NullPointerException npe)
        {
            interim = 0;
        }
        currmap = null;
        checkButtons(50);
        strpopup.setVisible(false);
        basedatamodel.firePropertyChange("loadblock", mainrunner, fieldsToBeSubFiltered);
    }


    /**
     * The drop-search button is usable only while search hits are kept.
     */
    @Override
    protected boolean dropsearchbuttEnabled()
    {
        return searchlist != null;
    }


    @Override
    protected void searchAction(final ActionEvent ae)
    {
        // Dropping a search returns to plain paging at the remembered position; with no position
        // (negative interim) it only sets interim to 0 and requests nothing.
        if (ae.getSource() == dropstreebutt)
        {
            if (searchlist != null)
              searchlist = null; // clear search history
            currmap = null;
            if (interim < 0)
              interim = 0;
            else
              basedatamodel.firePropertyChange("loadblock", mainrunner, interim);
        }
        else
          super.searchAction(ae);
    }


    /**
     * Empties the frame for a member list without rows. The empty searchlist puts navigation in
     * search mode with no hits, so forward and backward stay disabled.
     */
    @Override
    protected void fillEmpty()
    {
        // searchlist is involved when browsing through search hits
        searchlist = new ArrayList<Object>();
        optionalbutt[6].setEnabled(false);
        optionalbutt[6].setVisible(false);
        super.fillEmpty();
        // A member list that loaded empty goes on as fill() takes a list without a member (New
        // offered), and ends as a first pass does: the next member read (a saved one, a search
        // hit) is filled in. A stopped load left the model unloaded, and the frame stays blocked.
        if (basedatamodel.isLoaded())
        {
            fill();
            initiated = true;
            checkButtons(10);
        }
    }


    // march forward to next member
    protected void forwardmove()
    {
        // In search mode entrynumber must stay below the hit count; checkNavigationButtons enables
        // forward only then.
        entrynumber += 1;
        currmap = null;
        lit = null;
        checkButtons(50);
        Map<String, Object> searchmap = null;
        if (searchlist != null)
        {
            searchmap = new HashMap<String, Object>();
            searchmap.put("SEARCH", searchlist.get(entrynumber));
            basedatamodel.firePropertyChange("loadblock", mainrunner, searchmap);
        }
        else
          basedatamodel.firePropertyChange("loadblock", mainrunner, entrynumber);
    }


    /**
     * Fills the template for one member map and returns a status: 0 filled, 1 a retry failed, 2
     * the first attempt failed with an unexpected error, 3 the configured path was rejected. The
     * batch loop in OOReceiver stops only on 3.
     */
    private int oofill(final Map<String, Object> tokenmap, final boolean visible)
    {
        oot.setVisible(visible);
        try
        {
            // A lost (NoConnectException) or disposed office connection is retried once with the
            // configured connection and client URLs and an invisible document.
            oot.fillTemplateAndStore(tokenmap);
            // The footer names the filled member, e.g. "1234/2" with a sub number.
            footer.setText(RB.getString(rb, "text.oofillingsucceed")+": "+tokenmap.get("NRINORG")+(tokenmap.containsKey("SUBNRINORG") ? "/"+tokenmap.get("SUBNRINORG") : ""));
        } catch (final NoConnectException npe)
        {
            // retry with the configured connection properties
            try
            {
                oot.fillTemplateAndStore(tokenmap, false, getGlobalProperty("ebus.client.ooconnection"), getGlobalProperty("ebus.client.ooclienturl"));
            } catch (final IllegalArgumentException nee){JOptionPane.showMessageDialog(this, RB.getString(rb, "text.wrongoopath"));return 3;}
            catch (final Exception uaex){uaex.printStackTrace();return 1;}
        } catch (final DisposedException neww)
        {
            try
            {
                oot.fillTemplateAndStore(tokenmap, false, getGlobalProperty("ebus.client.ooconnection"), getGlobalProperty("ebus.client.ooclienturl"));
            } catch (final IllegalArgumentException nee){JOptionPane.showMessageDialog(this, RB.getString(rb, "text.wrongoopath"));return 3;}
            catch (final Exception uaex){return 1;}
        } catch (final Exception ex)
        {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, RB.getString(rb, "text.oofillingfailed")+": "+tokenmap.get("NRINORG")+(tokenmap.containsKey("SUBNRINORG") ? "/"+tokenmap.get("SUBNRINORG") : ""), RB.getString(rb, "text.oo"), JOptionPane.ERROR_MESSAGE);
            return 2;
        }
        return 0;
    }


    @Override
    protected void loadProperties()
    {
        // Restores the last template location saved by storeProperties.
        super.loadProperties();
        lastOOTemplatedirectory = myproperties.getProperty("lastOOTemplatedirectory");
    }


    @Override
    protected void storeProperties()
    {
        super.storeProperties();
        // A null location is not written, so an earlier stored value stays.
        if (lastOOTemplatedirectory != null)
          myproperties.setProperty("lastOOTemplatedirectory", lastOOTemplatedirectory);
    }


    /**
     * Switches the optional buttons by frame state. 10 leaves only button 5 enabled; 20 and 30
     * make button 5 follow the template chooser; 20 also disables next number and check digit,
     * which 40 enables; 50 disables all eight; any other state changes nothing.
     */
    @Override
    protected void checkOptionalButtons(final int state)
    {
        switch (state)
        {
            case 10:
                for (int i = 0; i < optionalbutt.length; i++)
                  optionalbutt[i].setEnabled(i == 5);
                break;
            case 20:
                optionalbutt[5].setEnabled(optionalbutt[3].isEnabled());
                optionalbutt[0].setEnabled(false);
                if (useCheckDigit)
                  optionalbutt[7].setEnabled(false);
                break;
            case 30:
                optionalbutt[5].setEnabled(optionalbutt[3].isEnabled());
                break;
            case 40:
                optionalbutt[0].setEnabled(true);
                if (useCheckDigit)
                  optionalbutt[7].setEnabled(true);
                break;
            case 50:
                for (final JButton butt : optionalbutt)
                  butt.setEnabled(false);
                break;
            default:
                break;
        }
    }


    /**
     * Receives the member data for template filling as a sync burst, collects all parts, and fills
     * one document per member map once the burst has finished.
     */
    private class OOReceiver extends SyncBurstReceiver<Map<String, Object>>
    {
        /**
         * Created with the first part; it stays null when no part arrives.
         */
        private List<Map<String, Object>> cumaplist;
        private final Object objtosend;
        private final XDate refdate;
        private boolean filevisible = false;


        public OOReceiver(final Object ourMember, final XDate refdate)
        {
            objtosend = ourMember;
            this.refdate = refdate;
            // A single member gets a visible document; a list of members (List or QuickIntArray)
            // is filled invisibly.
            filevisible = !((objtosend instanceof List || objtosend instanceof QuickIntArray));
        }


        @Override
        public ServerReply initBurst()
        {
            // Queries 235 (with 15) and 260 are sent before the data request; query 49240 asks for
            // type 1090 data of the member object or list at the reference date.
            sc.queryNE(235, Integer.valueOf(15));
            sc.queryNE(260);
            return sc.queryNE(49240, Integer.valueOf(1090), objtosend, refdate);
        }


        @Override
        public void handleBurstPart(final List<Map<String, Object>> burstpart)
        {
            // translate symbol values of the received part
            if (cumaplist == null)
              cumaplist = new ArrayList<Map<String, Object>>();
            // Symbol fields are replaced in place by their translated text, so the template gets
            // readable values instead of codes.
            for (final Map<String, Object> thisdata: burstpart)
            {
                for (final Map.Entry<String, Object> me: thisdata.entrySet())
                  if (symbolfields.containsKey(me.getKey()))
                    thisdata.put(me.getKey(), symbolfields.get(me.getKey()).anyToI18N(me.getValue()));
            }
            cumaplist.addAll(burstpart);
        }


        /**
         * Shows a non-modal progress dialog and fills the collected maps on a separate thread; the
         * loop stops on cancel or when oofill reports a rejected path (3).
         */
        @Override
        public void finishedCorrectly()
        {
        	// progress dialog while the templates are filled
            final JDialog jdia = new JDialog(QSwingUtilities.getOutermostFrameOf(MemberFrame.this), RB.getString(rb, "title.fillingstatus"), false);
            final JProgressBar jpb = new JProgressBar();
            final JLabel jlab = new JLabel();
            jpb.setStringPainted(true);
            jpb.setIndeterminate(true);
            final StoppableThread runnover = new StoppableThread()
            {
                @Override
                public void run()
                {
                    int i = 0;
                    jpb.setMaximum(cumaplist.size());
                    jlab.setText(MF.format(RB.getString(rb, "tmpl.text.done"), Integer.valueOf(i), Integer.valueOf(cumaplist.size())));
                    for (final Map<String, Object> currmap: cumaplist)
                    {
                        if (shouldbestopped)
                          break;
                        if (oofill(currmap, filevisible) == 3)
                          break;
                        jpb.setValue(++i);
                        jlab.setText(MF.format(RB.getString(rb, "tmpl.text.done"), Integer.valueOf(i), Integer.valueOf(cumaplist.size())));
                    }
                    if (jdia.isVisible())
                      jdia.dispose();
                    // Set after the loop so a later cancel click can't stop a finished run.
                    shouldbestopped = true; // lock
                }
            };
            jdia.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            final JButton cancelbut = new JButton(RB.getString(rb, "butt.stopfilling"));
            // Cancel acts only while the filling thread is alive, asking it to stop after the
            // current document and closing the dialog.
            cancelbut.addActionListener((ActionEvent ae) ->
            {
                   if (runnover.isAlive())
                   {
                       runnover.stopGracefully();
                       jdia.dispose();
                   }
            });
            jdia.getContentPane().setLayout(GBC.gbl);
            jdia.getContentPane().add(jlab, GBC.relemcenteredC);
            jdia.getContentPane().add(jpb, GBC.relemcenteredC);
            jdia.getContentPane().add(cancelbut, GBC.relemcenteredC);
            jdia.setLocation(jdia.getParent().getX()+ jdia.getParent().getWidth()/2 - jdia.getWidth()/2, jdia.getParent().getY()+ jdia.getParent().getHeight()/2 - jdia.getHeight()/2);
            // The dialog is sized to a third of the parent's width and a fifth of its height.
            jdia.setSize(jdia.getParent().getWidth()/3, jdia.getParent().getHeight()/5);
            runnover.start();
            jdia.setVisible(true);
        }


        @Override
        public void finishedWithError(final ServerReply sr)
        {
            footer.setText(ServerMessages.generateMessage(sr.getResult()));
        }


        @Override
        public void finishedWithThrowable(final Throwable thr)
        {
            footer.setText(thr.toString());
            return;
        }


        @Override
        public void finishedByInterrupt()
        {
            footer.setText(RB.getString(rb, "errmsg.haltedonclient"));
        }
    }



    /**
     * Sub member number widget: a card layout switches between a blank label and an editable combo
     * box, and choosing a listed sub number loads that sub member.
     */
    private class SubNrInOrgPanel extends JPanel
    {
        private final CardLayout cl;
        private final JComboBox<Object> cb;


        public SubNrInOrgPanel()
        {
            cl = new CardLayout();
            setLayout(cl);
            cb = new JComboBox<Object>()
            {
                // only the first action listener is registered
                @Override
				public void addActionListener(final ActionListener actl)
                {
                    // Only the first listener registered is kept; any later registration is
                    // ignored.
                    if (getActionListeners().length == 0)
                      listenerList.add(ActionListener.class, actl);
                }
            };
            add("NOSUBMEMBERS", new JLabel(" ", SwingConstants.CENTER));
            add("SUBMEMBERS", cb);
            // and renderer setup...
            cb.setEditable(true);
            // Integer items are rendered as "number/name" from the SUBNRINORG-LIST entry at the
            // same index. The closed box paints its value with index -1, which fails the lookup,
            // so that area renders as an empty label.
            cb.setRenderer((JList<?> jlist, Object value, int index, boolean selected, boolean focused)->
            {
                try
                {
                    if (!(value instanceof Integer))
                      return new JLabel();
                    return new JLabel(value+"/"+ ((NumberedString)((List)currmap.get("SUBNRINORG-LIST")).get(index)).name);
                } catch(final IndexOutOfBoundsException ioobe)
                {
                    // plain number without entry in the sub member list
                } catch (final NullPointerException npe){} // currmap not set
                return new JLabel();
            });
            cb.addActionListener(aee ->
            {
                // Only user changes count; filling is true while fillundermethod sets the model,
                // and an empty editor is ignored.
                if ("comboBoxChanged".equals(aee.getActionCommand()) && !filling)
                {
                    if (cb.getEditor().getItem() == null || cb.getEditor().getItem().toString().length() == 0)
                      return;
                    Map<String, Object> searchmap = null;
                    try
                    {
                        searchmap = new HashMap<String, Object>();
                        searchmap.put("NRINORG",currmap.get("NRINORG"));
                        searchmap.put("SUBNRINORG", cb.getSelectedItem());
                        searchmap.put("ORGINORG", currmap.get("ORGINORG"));
                        if (currmap.containsKey("ALPHINORG"))
                          searchmap.put("ALPHINORG",currmap.get("ALPHINORG"));
                        searchmap.put("CURRENT",currmap.get("CURRENT"));
                    }catch (final NullPointerException ne)
                    {
                        ne.printStackTrace();
                        searchmap = null;
                    }
                    // A number typed by hand that is not in the list is only stored as SUBNRINORG
                    // in currmap; a listed number reloads the member by key with that sub number.
                    if (((DefaultComboBoxModel)cb.getModel()).getIndexOf(cb.getSelectedItem()) < 0) // e.g. when the user types a number by hand
                      currmap.put("SUBNRINORG", cb.getEditor().getItem());
                    else
                    {
                        checkButtons(50);
                        currmap = null;
                        basedatamodel.firePropertyChange("loadblock", mainrunner, searchmap);
                    }
                }
            });
        }


        @Override
        public void setEnabled(final boolean iflag)
        {
            // Enabling the panel also makes the combo box editable, and disabling makes it
            // read-only.
            cb.setEditable(iflag);
            super.setEnabled(iflag);
        }


        public void showSubMember(final boolean iflag)
        {
            cl.show(this, iflag ? "SUBMEMBERS" : "NOSUBMEMBERS");
        }


        public JComboBox<Object> getComboBox()
        {
            return cb;
        }
    }


    /**
     * Password widget with a label, an entry field and a repeat field; fillfinish sets the label
     * text after a save.
     */
    public static class LabelledPasswordField extends JPanel
    {
        protected JLabel jl;
        protected JPasswordField jpf, jpf2;


        public LabelledPasswordField()
        {
            super(GBC.gbl);
            add(jl = new JLabel(), GBC.elemC);
            add(jpf = new JPasswordField(10));
            add(jpf2 = new JPasswordField(10));
            jpf.setMinimumSize(jpf.getPreferredSize());
            jpf2.setMinimumSize(jpf2.getPreferredSize());
        }


        @Override
        public void setEnabled(final boolean iflag)
        {
            // The panel's own enabled state is left alone; isEnabled reports true only while both
            // fields are enabled.
            jpf.setEnabled(iflag);
            jpf2.setEnabled(iflag);
        }


        @Override
        public boolean isEnabled()
        {
            return jpf.isEnabled() && jpf2.isEnabled();
        }


        public void setText(final String password)
        {
            jpf.setText(password);
        }


        public void setText2(final String password)
        {
            jpf2.setText(password);
        }


        public void setLabelText(final String text)
        {
            jl.setText(text);
        }


        public String getText()
        {
            // Each call builds a new String from the field's characters.
            return new String(jpf.getPassword());
        }


        public String getText2()
        {
            return new String(jpf2.getPassword());
        }


        public void addDocumentListener(final DocumentListener listener)
        {
            jpf.getDocument().addDocumentListener(listener);
            jpf2.getDocument().addDocumentListener(listener);
        }


        public void putProperty(final Object tokenkey, final Object tokenvalue)
        {
            // The second field's document gets the value with "2" appended, e.g. COMPPASSWORD
            // becomes COMPPASSWORD2, the key pair actionForSaving compares.
            jpf.getDocument().putProperty(tokenkey, tokenvalue);
            jpf2.getDocument().putProperty(tokenkey, tokenvalue+"2");
        }


        public JPasswordField getMainField()
        {
            return jpf;
        }


        public JPasswordField getSecondaryField()
        {
            return jpf2;
        }
    }


    public Map<String, Object> getCurrentMap()
    {
        // Returns the frame's own current map, or null between a load request and its fill.
        return currmap;
    }


    public MemberObject getCurrentMember()
    {
        // Null when no member is loaded.
        if (currmap == null)
          return null;
        // With a SUBNRINORG key the number is written as "#1234/2", otherwise as "1234"; it is
        // parsed with both parser flags false and resolved against orgouternr.
        final String membernumber = (currmap.containsKey("SUBNRINORG") ? "#" : "") + currmap.get("NRINORG") + (currmap.containsKey("SUBNRINORG") ? "/" + currmap.get("SUBNRINORG") : "");

        final MemberNumberParser mnp = new MemberNumberParser(membernumber, false, false);
        return mnp.getMemberObject(orgouternr, 0);

    }


}
