/*
 * Drives the admin menu's navigation by writing a STATE value into a shared Controllable and
 * notifying its observers, usually only after the server allows the move. The go methods that
 * query the server first re-post themselves to the AsyncEventDispatcher thread when called from
 * elsewhere. They then send a request through the SessionConnector and stop silently unless the
 * reply type is 20. goAdmin also fills a second Controllable, held under ACC, with the chosen
 * organisation, and for BASE or PRICERUN prepares a DataModelFactory before switching.
 * Collaborators are read from the master Controllable in setControllable and refreshed in update,
 * and most changes call an empty protected hook that subclasses can override.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;

import de.wellenex.ebus.guiclient.datamodel.AddPropTypeDataModel;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactoryManager;
import de.wellenex.ebus.guiclient.multi.FakedGuiClient;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.RightSingle;

import java.util.List;
import java.util.Observable;
import java.util.Properties;
import java.util.ResourceBundle;

public class AdminMenuLogic implements Controller {

    /**
     * myco is the master Controllable that receives STATE and is observed by this object; acc is
     * the Controllable stored in myco under ACC, which holds the selected organisation's data.
     */
    private Controllable myco, acc;
    private List<NumberedString> adminorgs;
    /**
     * Cached values from myco, set in setControllable and replaced in update when the matching key
     * changes.
     */
    protected SessionConnector sc = null;
    protected QuickIntArray clientfeatures = null;
    protected JLabeller footer = null;
    protected ResourceBundle rb = null;
    protected Properties sysprops = null;
    protected RightHandler adminrights = null;
    protected OrgCapabilities orgcaps = null;

    /**
     * Maps a booking command to its panel state. An unknown command still passes the server check
     * and notifies observers, but leaves STATE unchanged.
     */
    public void goBooking(String command) {
        // Re-enters through the dispatcher with the same argument and returns, so the server query
        // below runs only on the dispatcher thread.
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
            AsyncEventDispatcher.invokeLater(() -> goBooking(command));
            return;
        }
        ServerReply res = sc.queryNE(22010);
        // Any reply type other than 20 ends the call without changing STATE or notifying.
        if (res.getReplyType() != 20) {
            return;
        }

        if (command.equals("BOOK")) {
            myco.put("STATE", FakedGuiClient.CUSERPAN);
        } else if (command.equals("BOOKVIEW")) {
            myco.put("STATE", FakedGuiClient.BOOKINGSEARCH);
        } else if (command.equals("BOOKOPVIEW")) {
            myco.put("STATE", FakedGuiClient.BOOKINGOPERATIONSEARCH);
        } else if (command.equals("BOOKLIST")) {
            myco.put("STATE", FakedGuiClient.BOOKINGLISTPAN);
        } else if (command.equals("TRIPDATA")) {
            myco.put("STATE", FakedGuiClient.TRIPDATAEDITPAN);
        }
        myco.notifyObservers();
    }

    /**
     * Unlike the booking and statistics moves, this makes no server check and runs on the calling
     * thread.
     */
    public void goAccSysSentinel() {
        myco.put("STATE", FakedGuiClient.ACCSYSSENTINELPAN);
        myco.notifyObservers();
    }

    public void goStatistics() {
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
            AsyncEventDispatcher.invokeLater(() -> goStatistics());
            return;
        }
        ServerReply res = sc.queryNE(new ServerRequest(22030));
        if (res.getReplyType() != 20) {
            return;
        }
        // Clears the organisation left in ACC by an earlier goAdmin, so it does not carry over
        // into the statistics state.
        acc.remove("ORGNAME");
        acc.remove("OUTERORGNR");
        myco.put("STATE", FakedGuiClient.STATISTICSPAN);
        myco.notifyObservers();
    }

    public void goOwnPW() {
        myco.put("STATE", FakedGuiClient.OWNPASSWORDPAN);
        myco.notifyObservers();
    }

    /**
     * Selects organisation orgnr and picks the next state from tolock. BASE and PRICERUN restore
     * laststate after preparing a DataModelFactory. RIGHT, REMARK and MESSAGES go to their own
     * panels. Any other value, including null, goes to the all-admin panel. laststate is used only
     * on the BASE/PRICERUN path.
     */
    public void goAdmin(int orgnr, String orgname, int outernr,
            String tolock, int laststate) {
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
            AsyncEventDispatcher.invokeLater(() -> goAdmin(orgnr, orgname, outernr, tolock,
                    laststate));
            return;
        }
        // The permission request carries the organisation number; if it is refused, nothing in ACC
        // is touched.
        ServerReply rep = sc.queryNE(new ServerRequest(22020, Integer.valueOf(orgnr)));
        if (rep.getReplyType() != 20) {
            return;
        }

        acc.put("ORGNR", orgnr);
        acc.put("ORGNAME", orgname);
        acc.put("OUTERORGNR", outernr);
        int priceengine = orgcaps.getPriceEngine(orgnr);
        acc.put("PRICEENGINE", priceengine);
        // WITHMEMBERS is true only when request 49190 answers with reply type 50; any other reply
        // stores false.
        acc.put("WITHMEMBERS", sc.queryNE(new ServerRequest(49190)).getReplyType() == 50);

        final boolean baselock = "BASE".equals(tolock) || "PRICERUN".equals(tolock);
        if (baselock) {
            // A factory already in ACC is reused and only reconfigured below. Otherwise one is
            // built here, or, when a DataModelFactoryManager is present, obtained from it.
            DataModelFactory dmf = (DataModelFactory) acc.get("DMF");
            if (dmf == null) {
                DataModelFactoryManager dmmfactory = (DataModelFactoryManager) myco
                        .get("DMFMANAGER");
                if (dmmfactory == null) {
                    // If request 77140 does not return type 20, the local sysprops stays null and
                    // the factory is given null properties.
                    ServerReply reply = sc.queryNE(77140);
                    Properties sysprops = null;
                    if (reply.getReplyType() == 20) {
                        sysprops = (Properties) reply.getResult();
                    }
                    dmf = new DataModelFactory(orgnr, orgcaps, adminrights, sysprops, outernr);
                    acc.put("DMF", dmf);
                } else {
                    int finalorgnr = orgnr;
                    // The callback stores the manager's factory in ACC, restores laststate and
                    // posts the notification. This method returns right after registering the
                    // callback, so the setters below are not applied to a factory obtained this
                    // way.
                    dmmfactory.ensureDataModelFactoryAvailability(orgnr,
                            () -> {
                                DataModelFactory dmf2 = dmmfactory.getDataModelFactory(finalorgnr);
                                acc.put("DMF", dmf2);
                                myco.put("STATE", laststate);
                                AsyncEventDispatcher.invokeLater(() -> myco.notifyObservers());
                            });
                    return;
                }

            }
            // Applied to both a reused and a newly built factory, so a reused one picks up the
            // current outer number, connector and price engine.
            dmf.setOrgOuterNr(outernr);
            dmf.setSessionConnector(sc);
            dmf.setPriceEngine(priceengine);
            // Categories are offered only when the organisation has capability 1060 and the admin
            // holds the EDITCATEGORIES right for that organisation.
            dmf.setCategoriesAvailable(orgcaps.hasCap(orgnr, 1060) && adminrights.hasRight(orgnr, RightSingle.EDITCATEGORIES));
            // we want to make sure the AddPropTypeDataModel is there
            if (orgcaps.hasCap(orgnr, 1040) || orgcaps.hasCap(orgnr, 1050)) {
                // A new model replaces any earlier one on each call, with synchro mode switched on
                // before loadIfNeeded runs.
                AddPropTypeDataModel cm = new AddPropTypeDataModel(sc);
                cm.setSynchro(true);
                cm.loadIfNeeded();
                dmf.setAddPropTypeModel(cm);
            }
            myco.put("STATE", laststate);
        } else if ("RIGHT".equals(tolock)) {
            myco.put("STATE", FakedGuiClient.RIGHTSPAN);
        } else if ("REMARK".equals(tolock)) {
            myco.put("STATE", FakedGuiClient.REMARKEDITPAN);
        } else if ("MESSAGES".equals(tolock)) {
            myco.put("STATE", FakedGuiClient.MESSAGESPAN);
        } else {
            myco.put("STATE", FakedGuiClient.ALLADMINPAN);
        }
        // Posted to the dispatcher rather than run inline, so observers are notified after this
        // call has returned.
        AsyncEventDispatcher.invokeLater(() -> myco.notifyObservers());
    }

    public void goCommandLine() {
        myco.put("STATE", FakedGuiClient.CLPAN);
        myco.notifyObservers();
    }

    /**
     * Empty hooks, called from setControllable when the value is present and from update when its
     * key changes.
     */
    protected void adminRightsChanged() {
    }

    protected void orgCapabilitiesChanged() {
    }

    protected void serverConnectionChanged() {
    }

    protected void clientFeaturesChanged() {
    }

    /**
     * By default this forwards to clientFeaturesChanged, so a subclass that overrides only that
     * hook also reacts to rights and capability changes.
     */
    protected void adminRightsOrOrgCapabilitiesChanged() {
        clientFeaturesChanged();
    }

    protected void adminOrgsChanged() {

    }

    /**
     * Must run before any go method, because they use myco, acc and the cached collaborators. A
     * hook fires only for a value that is present, and the combined rights/capabilities hook fires
     * only when both are present.
     */
    @Override
    public void setControllable(Controllable co) {
        myco = co;
        myco.addObserver(this);
        acc = (Controllable) myco.get("ACC");
        adminorgs = (List<NumberedString>) myco.get("ADMINORGS");
        footer = (JLabeller) myco.get("FOOTER");
        clientfeatures = (QuickIntArray) myco.get("CLIENTFEATURES");
        adminrights = (RightHandler) myco.get("ADMINRIGHTS");
        orgcaps = (OrgCapabilities) myco.get("ORGCAPABILITIES");
        sc = (SessionConnector) myco.get("SERVCONN");
        sysprops = (Properties) myco.get("SYSPROPS");
        if (clientfeatures != null) {
            clientFeaturesChanged();
        }
        if (adminrights != null) {
            adminRightsChanged();
        }
        if (orgcaps != null) {
            orgCapabilitiesChanged();
        }
        if (adminrights != null && orgcaps != null) {
            adminRightsOrOrgCapabilitiesChanged();
        }
        if (sc != null) {
            serverConnectionChanged();
        }
        if (adminorgs != null) {
            adminOrgsChanged();
        }
    }

    // Observer interface
    @Override
    public void update(Observable o, Object arg) {
        // Notifications from other observables are ignored. Each key is checked on its own, so one
        // notification can trigger several hooks.
        if (myco == o) {
            if (myco.hasChanged("ADMINORGS")) {
                adminorgs = (List<NumberedString>) myco.get("ADMINORGS");
                adminOrgsChanged();
            }
            if (myco.hasChanged("SERVCONN")) {
                sc = (SessionConnector) myco.get("SERVCONN");
                serverConnectionChanged();
            }
            if (myco.hasChanged("FOOTER")) {
                footer = (JLabeller) myco.get("FOOTER");
            }
            if (myco.hasChanged("CLIENTFEATURES")) {
                clientfeatures = (QuickIntArray) myco.get("CLIENTFEATURES");
                clientFeaturesChanged();
            }
            // Collects rights and capability changes so that adminRightsOrOrgCapabilitiesChanged
            // fires once, even if both changed in the same notification.
            boolean changed = false;
            if (myco.hasChanged("ADMINRIGHTS")) {
                adminrights = (RightHandler) myco.get("ADMINRIGHTS");
                adminRightsChanged();
                changed = true;
            }
            if (myco.hasChanged("ORGCAPABILITIES")) {
                orgcaps = (OrgCapabilities) myco.get("ORGCAPABILITIES");
                orgCapabilitiesChanged();
                changed = true;
            }
            if (changed) {
                adminRightsOrOrgCapabilitiesChanged();
            }
            if (myco.hasChanged("SYSPROPS")) {
                sysprops = (Properties) myco.get("SYSPROPS");
            }
        }
    }

}
