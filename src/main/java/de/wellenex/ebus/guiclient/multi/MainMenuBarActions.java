/*
 * Builds a fixed map from each EMCAction key to a Swing Action for one ManagementCenter, and hands
 * those actions out through getAction so menus can bind them. Every entry goes through
 * ActionMapBuilder.put, which wraps it with TOM.makeAction using the EMCAction resource bundle and
 * the key's string. The actions come in four kinds. Lambdas adapted by abstractAction call the
 * ManagementCenter directly. OpenFrameAction asks it to open a frame class, and OpenBrowserAction
 * fires a BrowserAction with a path. LegacyMenuAction builds a parameter map, adds the current
 * provider's data from the shared model, and passes the map to openLegacyFrame. The
 * ManagementCenter and its model map are read when an action fires, not when the map is built.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.ebus.util.EMCAction;
import de.cyteria.ebus.version.EBuSVersion;
import de.cyteria.quarterback.core.Maps;
import de.wellenex.ebus.guiclient.BookingListPanel;
import de.wellenex.ebus.guiclient.BookingSearchPanel;
import de.wellenex.ebus.guiclient.BrowserAction;
import de.wellenex.ebus.guiclient.CronSchedulerControlFrame;
import de.wellenex.ebus.guiclient.GlobalMessageFlagsFrame;
import de.wellenex.ebus.guiclient.MessagesPanel;
import de.wellenex.ebus.guiclient.OrgMessagesConfigFrame;
import de.wellenex.ebus.guiclient.RemarkEditFrame;
import de.wellenex.ebus.guiclient.adminpan.AdminSurveillanceFrame;
import de.wellenex.ebus.guiclient.adminpan.BankCodeTestFrame;
import de.wellenex.ebus.guiclient.adminpan.BankCodesUploadFrame;
import de.wellenex.ebus.guiclient.adminpan.BillAccountingExportFrame;
import de.wellenex.ebus.guiclient.adminpan.BillExportFrame;
import de.wellenex.ebus.guiclient.adminpan.BillFinishingFrame;
import de.wellenex.ebus.guiclient.adminpan.BillGatheringFrame;
import de.wellenex.ebus.guiclient.adminpan.BillPropertiesConfigFrame;
import de.wellenex.ebus.guiclient.adminpan.BookeeTypePanel;
import de.wellenex.ebus.guiclient.adminpan.CUCMInfoFrame;
import de.wellenex.ebus.guiclient.adminpan.CreditCardExportFrame;
import de.wellenex.ebus.guiclient.adminpan.CrossUsageBookeeTypeFrame;
import de.wellenex.ebus.guiclient.adminpan.CrossUsageCostTypeFrame;
import de.wellenex.ebus.guiclient.adminpan.DefaultScriptSetupFrame;
import de.wellenex.ebus.guiclient.adminpan.EventToScriptEditFrame;
import de.wellenex.ebus.guiclient.adminpan.ExternalPaymentExportFrame;
import de.wellenex.ebus.guiclient.adminpan.FixcostItemAdminFrame;
import de.wellenex.ebus.guiclient.adminpan.FuelChargeFrame;
import de.wellenex.ebus.guiclient.adminpan.FuelChargeInvoiceListFrame;
import de.wellenex.ebus.guiclient.adminpan.FuelChargeRefundFrame;
import de.wellenex.ebus.guiclient.adminpan.FuelMapPropertiesConfigFrame;
import de.wellenex.ebus.guiclient.adminpan.GAcSICocosCUCMEditFrame;
import de.wellenex.ebus.guiclient.adminpan.GacsiBillingFrame;
import de.wellenex.ebus.guiclient.adminpan.LetterPaperConfigFrame;
import de.wellenex.ebus.guiclient.adminpan.MemberForKeycardFrame;
import de.wellenex.ebus.guiclient.adminpan.OrgAdminFrame;
import de.wellenex.ebus.guiclient.adminpan.OrgToCucmFrame;
import de.wellenex.ebus.guiclient.adminpan.OrphanedTripDataFrame;
import de.wellenex.ebus.guiclient.adminpan.PasswordPanel;
import de.wellenex.ebus.guiclient.adminpan.PhoneBillEvaluationFrame;
import de.wellenex.ebus.guiclient.adminpan.PricingRunnerPanel;
import de.wellenex.ebus.guiclient.adminpan.PricingTestPanel;
import de.wellenex.ebus.guiclient.adminpan.PromotionCodeFrame;
import de.wellenex.ebus.guiclient.adminpan.RightPanel;
import de.wellenex.ebus.guiclient.adminpan.ScriptGenericExecuteFrame;
import de.wellenex.ebus.guiclient.adminpan.ScriptListFrame;
import de.wellenex.ebus.guiclient.adminpan.SepaConvertFrame;
import de.wellenex.ebus.guiclient.adminpan.TripDataEditFrame;
import de.wellenex.ebus.guiclient.adminpan.XMLListFrame;
import de.wellenex.ebus.guiclient.bookingtables.AccSysMonitorFrame;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Provides all Actions of the {@link EMCAction} enum as Swing Actions that call the method that actually open the required
 * GUI. The getAction method returns the Action registered for a given key.
 *
 */
public class MainMenuBarActions {

    /**
     * Bundle for this class; only the system-info and about dialogs read their pattern and title
     * keys from it.
     */
    private final ResourceBundle rb = RB.getBundle(this);
    /**
     * Bundle keyed by the EMCAction enum; ActionMapBuilder.put passes it together with
     * key.toString() to TOM.makeAction for every registered action.
     */
    private final ResourceBundle emcarb = RB.getBundle(EMCAction.class);
    private final ManagementCenter mc;
    /**
     * Model map taken from mc once. The actions look up HELPSETHANDLER, CURRENTPROVIDER and
     * ADMINDATA in it at click time, so they see whatever those entries hold when clicked.
     */
    private final Map<String, Object> themodel;
    /**
     * Filled once in the constructor and backed by a HashMap, so it keeps no order; a key never
     * put here makes getAction return null.
     */
    private final Map<EMCAction, Action> actions;

    /**
     * Builder whose put is overridden so that each registered action is wrapped before it is
     * stored, with no extra step at each call site.
     */
    private class ActionMapBuilder extends Maps.MapBuilder<EMCAction, Action> {

        public ActionMapBuilder() {
            super(new HashMap());
        }

        @Override
        public ActionMapBuilder put(EMCAction key, Action value) {
            // The caller's action is not stored as given; the result of TOM.makeAction with the
            // enum bundle and the key name is stored instead. Returning this as ActionMapBuilder
            // keeps the chained calls on this override.
            super.put(key, TOM.makeAction(emcarb, key.toString(), value));
            return this;
        }
    }

    /**
     *
     * @param theManagementCenter The ManagementCenter that opens the frames
     * implied by the Actions.
     */
    public MainMenuBarActions(ManagementCenter theManagementCenter) {
        mc = theManagementCenter;
        // Reads the model through mc, so mc must be assigned first.
        themodel = mc.getModel();
        // Each browser entry gets its own BrowserAction instance. LegacyMenuAction entries differ
        // only in the TYPE, CMD and TARGETSCREEN values they carry; most use "ADMIN" and "BASE"
        // with a FakedGuiClient screen constant. NEWINSTANCE calls the static startInstance with
        // null rather than going through mc. SHOWHELP casts the model's HELPSETHANDLER entry when
        // clicked, so that entry must hold a HelpSetHandler by then.
        actions = new ActionMapBuilder()
                .put(EMCAction.DISCONNECT, abstractAction((aev) -> mc.disconnect()))
                .put(EMCAction.NEWINSTANCE, abstractAction((aev) -> ManagementCenter.startInstance(null)))
                .put(EMCAction.CONNECT, abstractAction((aev) -> mc.connect(false)))
                .put(EMCAction.MEMBERCONNECT, abstractAction((aev) -> mc.connect(true)))
                .put(EMCAction.WEBCLIENT, new OpenBrowserAction(new BrowserAction(), "/nc/home"))
                .put(EMCAction.SETLOCALE, abstractAction((aev) -> mc.showLocaleDialog(true)))
                .put(EMCAction.SETTINGS, abstractAction((aev) -> mc.editProperties()))
                .put(EMCAction.EXITPROGRAM, abstractAction((aev) -> mc.dispose()))
                .put(EMCAction.STATISTICS, new LegacyMenuAction("STAT"))
                .put(EMCAction.SERVERINFO, abstractAction((aev) -> mc.openServerInfoFrame()))
                .put(EMCAction.ACCSYS, new OpenFrameAction(AccSysMonitorFrame.class))
                .put(EMCAction.BANKCODETEST, new OpenFrameAction(BankCodeTestFrame.class))
                .put(EMCAction.OWNPW, new LegacyMenuAction("OWNPW"))
                .put(EMCAction.PROVIDER, new OpenFrameAction(OrgAdminFrame.class))
                .put(EMCAction.COMMANDLINE, new LegacyMenuAction("CL"))
                .put(EMCAction.GLOBALMESSAGES, new OpenFrameAction(GlobalMessageFlagsFrame.class))
                .put(EMCAction.GACSICOCOSCUCMEDIT, new OpenFrameAction(GAcSICocosCUCMEditFrame.class))
                .put(EMCAction.CRONSCHEDULE, new OpenFrameAction(CronSchedulerControlFrame.class))
                .put(EMCAction.CUCMINFO, new OpenFrameAction(CUCMInfoFrame.class))
                .put(EMCAction.ORGTOCUCM, new OpenFrameAction(OrgToCucmFrame.class))
                .put(EMCAction.PHONEBILLEVAL, new OpenFrameAction(PhoneBillEvaluationFrame.class))
                .put(EMCAction.PHONEBILLEVAL2, new OpenFrameAction(GacsiBillingFrame.class))
                .put(EMCAction.UPLOADBANKCODES, new OpenFrameAction(BankCodesUploadFrame.class))
                .put(EMCAction.BOOK, new LegacyMenuAction("BOOK", "BOOK"))
                .put(EMCAction.VIEWBOOK, new OpenFrameAction(BookingSearchPanel.class))
                .put(EMCAction.BOOKLIST, new OpenFrameAction(BookingListPanel.class))
                .put(EMCAction.BKGROUP, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.BKGROUPBASEEDITPAN))
                .put(EMCAction.PLACE, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.PLACEBASEDATAPAN))
                .put(EMCAction.BOOKEE, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.BOOKEEBASEDATAPAN))
                .put(EMCAction.REALBOOKEE, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.REALBOOKEEBASEDATAPAN))
                .put(EMCAction.ACCSYSBASE, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.ACCSYSBASEEDITPAN))
                .put(EMCAction.GASOLINE, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.GASOLINEBASEEDITPAN))
                .put(EMCAction.ALTBOOKEETYPE, new OpenFrameAction(BookeeTypePanel.class))
                .put(EMCAction.ATTRIB, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.ATTRIBUTEBASEDATAPAN))
                .put(EMCAction.REMARK, new OpenFrameAction(RemarkEditFrame.class))
                .put(EMCAction.CSV, new LegacyMenuAction("ADMIN", "SPEC", FakedGuiClient.ALLBASEDATAPAN))
                .put(EMCAction.MEMBER, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.MEMBERBASEDATAPAN))
                .put(EMCAction.MEMBERDISMISS, new OpenBrowserAction(new BrowserAction(), "/nc/members/dismiss_show"))
                .put(EMCAction.MEMBERBLOCK, new OpenBrowserAction(new BrowserAction(), "/nc/members/block_show"))
                .put(EMCAction.MEMBERLIMIT, new OpenBrowserAction(new BrowserAction(), "/nc/members/limit_show"))
                .put(EMCAction.PASSWORDS, new OpenFrameAction(PasswordPanel.class))
                .put(EMCAction.SUBSCR, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.SUBSCRBASEEDITPAN))
                .put(EMCAction.MEMPG, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.MEMPGBASEEDITPAN))
                .put(EMCAction.KEYCARDBASE, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.KEYCARDBASEEDITPAN))
                .put(EMCAction.MEMBERFORKEYCARD, new OpenFrameAction(MemberForKeycardFrame.class))
                .put(EMCAction.SEPACONVERT, new OpenFrameAction(SepaConvertFrame.class))
                .put(EMCAction.SCHUFA, new OpenBrowserAction(new BrowserAction(), "/nc/members/creditratingshow"))
                .put(EMCAction.MAILEDIT, new OpenFrameAction(MemberMailingFrame.class))
                .put(EMCAction.MESSAGE, new OpenFrameAction(MessagesPanel.class))
                .put(EMCAction.TRIPDATA, new OpenFrameAction(TripDataEditFrame.class))
                .put(EMCAction.FUELCHARGE, new OpenFrameAction(FuelChargeFrame.class))
                .put(EMCAction.FUELCHARGEREFUND, new OpenFrameAction(FuelChargeRefundFrame.class))
                .put(EMCAction.FUELCHARGEINVOICE, new OpenFrameAction(FuelChargeInvoiceListFrame.class))
                .put(EMCAction.PRICINGRUNNER, new OpenFrameAction(PricingRunnerPanel.class))
                .put(EMCAction.BILLGATHERER, new OpenFrameAction(BillGatheringFrame.class))
                .put(EMCAction.BILLFINISH, new OpenFrameAction(BillFinishingFrame.class))
                .put(EMCAction.BANKEXPORT, new OpenFrameAction(BillExportFrame.class))
                .put(EMCAction.ACCOUNTINGEXPORT, new OpenFrameAction(BillAccountingExportFrame.class))
                .put(EMCAction.CREDITCARDEXPORT, new OpenFrameAction(CreditCardExportFrame.class))
                .put(EMCAction.EXTERNALPAYMENTEXPORT, new OpenFrameAction(ExternalPaymentExportFrame.class))
                .put(EMCAction.PRICERUN, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.PRICINGRUNNERPAN))
                .put(EMCAction.PRICERUNEWC, new OpenBrowserAction(new BrowserAction(), "/nc/costtype/index?flat=0"))
                .put(EMCAction.LETTERPAPERCONFIG, new OpenFrameAction(LetterPaperConfigFrame.class))
                .put(EMCAction.PRICINGTEST, new OpenFrameAction(PricingTestPanel.class))
                .put(EMCAction.FIXCOSTEDIT, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.FIXCOSTPAN))
                .put(EMCAction.FIXCOSTITEM, new OpenFrameAction(FixcostItemAdminFrame.class))
                .put(EMCAction.NEWTASK, new OpenBrowserAction(new BrowserAction(), "/nc/tasks/new"))
                .put(EMCAction.EDITTASKS, new OpenFrameAction(TaskListFrame.class))
                .put(EMCAction.QUEUE, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.QUEUEBASEEDITPAN))
                .put(EMCAction.TASKTYPES, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.TASKTYPESBASEEDITPAN))
                .put(EMCAction.TASKMESSAGE, new OpenFrameAction(TaskMessageFrame.class))
                .put(EMCAction.BILLPROPERTIESCONFIG, new OpenFrameAction(BillPropertiesConfigFrame.class))
                .put(EMCAction.RIGHT, new OpenFrameAction(RightPanel.class))
                .put(EMCAction.PROVIDERMESSAGES, new OpenFrameAction(OrgMessagesConfigFrame.class))
                .put(EMCAction.ADMINSURVEILLANCE, new OpenFrameAction(AdminSurveillanceFrame.class))
                .put(EMCAction.CATEGORY, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.OEKOCATPAN))
                .put(EMCAction.ADDPROP, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.ADDPROPPAN))
                .put(EMCAction.DIACONF, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.DIACONFPAN))
                .put(EMCAction.FILTER, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.FILTERPAN))
                .put(EMCAction.PHRASESCONF, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.BOOKINGREMARKPHRASEEDITPAN))
                .put(EMCAction.FUELMAP, new OpenFrameAction(FuelMapPropertiesConfigFrame.class))
                .put(EMCAction.CROSSUSAGEEXPORT, new OpenFrameAction(RolandExportFrame.class))
                .put(EMCAction.CROSS, new LegacyMenuAction("ADMIN", "BASE", FakedGuiClient.CROSSBASEEDITPAN))
                .put(EMCAction.CROSSUSAGEBOOKEETYPE, new OpenFrameAction(CrossUsageBookeeTypeFrame.class))
                .put(EMCAction.CROSSUSAGECOSTTYPE, new OpenFrameAction(CrossUsageCostTypeFrame.class))
                .put(EMCAction.ORPHANEDTRIPDATA, new OpenFrameAction(OrphanedTripDataFrame.class))
                .put(EMCAction.XMLEDIT, new OpenFrameAction(XMLListFrame.class))
                .put(EMCAction.SCRIPTEDIT, new OpenFrameAction(ScriptListFrame.class))
                .put(EMCAction.DEFAULTSCRIPT, new OpenFrameAction(DefaultScriptSetupFrame.class))
                .put(EMCAction.SCRIPTEXECUTE, new OpenFrameAction(ScriptGenericExecuteFrame.class))
                .put(EMCAction.ASSIGNSCRIPTTOEVENT, new OpenFrameAction(EventToScriptEditFrame.class))
                .put(EMCAction.REPORTING, new OpenBrowserAction(new BrowserAction(), "/reporting/home"))
                .put(EMCAction.PROMOTIONCODES, new OpenFrameAction(PromotionCodeFrame.class))
                .put(EMCAction.SHOWHELP, abstractAction((aev) -> {
                    ((HelpSetHandler) themodel.get("HELPSETHANDLER")).showHelp(null);
                }))
                .put(EMCAction.SYSINFO, abstractAction((aev) -> {
                    // System properties are fetched on each click, so the dialog shows the values
                    // current at that moment.
                    Properties props = System.getProperties();
                    // The dialog is parented to mc. The sysinfo.info pattern receives nine values
                    // in a fixed order: Java version, vendor and class version, then OS name,
                    // version and architecture, then user name and home, and last the properties
                    // file name from mc. Reordering these arguments changes which value each
                    // placeholder of the pattern shows.
                    JOptionPane.showMessageDialog(mc,
                            MF.format(
                                    RB.getString(
                                            rb,
                                            "sysinfo.info"
                                    ),
                                    props.getProperty("java.version"),
                                    props.getProperty("java.vendor"),
                                    props.getProperty("java.class.version"),
                                    props.getProperty("os.name"),
                                    props.getProperty("os.version"),
                                    props.getProperty("os.arch"),
                                    props.getProperty("user.name"),
                                    props.getProperty("user.home"),
                                    mc.getPropFileName()
                            ),
                            RB.getString(
                                    rb,
                                    "sysinfo.title"
                            ),
                            JOptionPane.INFORMATION_MESSAGE
                    );
                }))
                .put(EMCAction.SHOWINFO, abstractAction((aev) -> {
                    // The about text gets three values: the version string, the build date as a
                    // localized date from getI18NDate(false), and the build date's year as a
                    // string. XDate.create is called separately for the date and the year, each
                    // time on EBuSVersion.getBuildDate().
                    JOptionPane.showMessageDialog(mc,
                            MF.format(RB.getString(rb, "info.info"),
                                    EBuSVersion.getVersionString(),
                                    XDate.create(EBuSVersion.getBuildDate()).getI18NDate(false),
                                    Integer.toString(XDate.create(EBuSVersion.getBuildDate()).getYear())
                            ),
                            RB.getString(
                                    rb,
                                    "info.title"
                            ),
                            JOptionPane.INFORMATION_MESSAGE
                    );
                }))
                .put(EMCAction.SHOWWEBSWINGINFO, abstractAction((aev) -> {
                    // The only action here that passes true to showWebswingDialog; what the flag
                    // selects is decided inside mc.
                    mc.showWebswingDialog(true);
                }))
                .build();
    }

    /**
     * Adapts a Consumer into an AbstractAction so short handlers can be written as lambdas in the
     * builder chain. This method sets no name or other action property itself.
     */
    private Action abstractAction(Consumer<ActionEvent> aec) {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent aev) {
                // Forwards the event unchanged; the lambdas above ignore it and act only on mc or
                // the model.
                aec.accept(aev);
            }
        };
    }

    /**
     * Gets the Action for the given EMCAction key.
     *
     * @param key
     * @return the Action registered for the key, otherwise null
     */
    public Action getAction(EMCAction key) {
        // Plain map lookup. A null key or a key with no entry in the constructor gives null, so
        // callers binding menu items must handle a missing action.
        return actions.get(key);
    }

    /**
     * One instance exists per registered key, and its parameters map is passed by reference to
     * openLegacyFrame on every click rather than being rebuilt.
     */
    private class LegacyMenuAction extends AbstractAction {

        /**
         * This map lives as long as the action. ORGNR, ORGNAME and ORGOUTERNR are cleared on each
         * click and set again only when that click's lookup matches.
         */
        private final Map<String, Object> parameters = new HashMap<>();

        /**
         * Sets only TYPE; STATISTICS, OWNPW and COMMANDLINE use this form, with no CMD or
         * TARGETSCREEN entry.
         */
        public LegacyMenuAction(String type) {
            parameters.put("TYPE", type);
        }

        /**
         * Adds CMD on top of TYPE; BOOK passes "BOOK" for both.
         */
        public LegacyMenuAction(String type, String command) {
            this(type);
            parameters.put("CMD", command);
        }

        /**
         * Adds TARGETSCREEN, autoboxed to Integer, so a legacy frame can pick the screen from the
         * FakedGuiClient constant given here.
         */
        public LegacyMenuAction(String type, String command, int targetScreen) {
            this(type, command);
            parameters.put("TARGETSCREEN", targetScreen);
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // Without these removals, a provider found on an earlier click would still be sent
            // after the current provider has changed to one that is not in the list.
            parameters.remove("ORGNR");
            parameters.remove("ORGNAME");
            parameters.remove("ORGOUTERNR");
            try {

                // The cast unboxes the value: a missing CURRENTPROVIDER yields null and throws
                // NullPointerException, which the catch below absorbs; a value that is not an
                // Integer throws ClassCastException, which is not caught.
                int prov = (int) themodel.get("CURRENTPROVIDER");
                // A missing ADMINDATA map or ADMINORGDATA list ends in a NullPointerException on
                // the next dereference, so the frame opens without organisation data.
                Map tempadmind = (Map) themodel.get("ADMINDATA");
                List l = (List) tempadmind.get("ADMINORGDATA");
                // Linear scan in which the first entry whose number equals the provider wins and
                // the loop stops. Entries must be NumberedString, or the cast throws.
                for (Iterator ite = l.iterator(); ite.hasNext();) {
                    NumberedString ns = (NumberedString) ite.next();
                    // Example: with prov 7 and entries numbered 3 and 7, the second entry's
                    // number, name and addnr become ORGNR, ORGNAME and ORGOUTERNR. With no match,
                    // none of the three keys is set.
                    if (ns.getNr() == prov) {
                        // All three keys are written together only on a match, so the legacy frame
                        // sees either all of them or none.
                        parameters.put("ORGNR", (Integer) prov);
                        parameters.put("ORGNAME", ns.getName());
                        parameters.put("ORGOUTERNR", ns.getAddnr());
                        break;
                    }
                }
            } catch (NullPointerException npe) {
                // allow unset input in model
            }
            // Runs after the lookup whether it matched, found nothing or hit a
            // NullPointerException, so the legacy frame always gets at least TYPE and must cope
            // with missing organisation keys.
            mc.openLegacyFrame(false, parameters);
        }
    }

    /**
     * Stores only the frame class; creating and showing the frame is left to mc.openFrame, which
     * is called on every click.
     */
    private class OpenFrameAction extends AbstractAction {

        protected Class<?> frameclass;

        public OpenFrameAction(Class frameclass) {
            this.frameclass = frameclass;
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // mc is passed as both the opener and the second argument, so the opened frame is
            // given this ManagementCenter.
            mc.openFrame(frameclass, mc);
        }
    }

    /**
     * Pairs a BrowserAction with a path such as "/nc/home" or "/nc/tasks/new"; the path is held as
     * given and passed on, never resolved here.
     */
    private class OpenBrowserAction extends AbstractAction {

        protected BrowserAction action;
        protected String redirect;

        public OpenBrowserAction(BrowserAction action, String redirect) {
            this.action = action;
            this.redirect = redirect;
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            // The path is handed to fire along with mc; how it becomes a full address is decided
            // inside BrowserAction.
            action.fire(mc, redirect);
        }
    }

}
