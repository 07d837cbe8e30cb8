/*
 * Holds the state of a booking flow and moves it between panels. put records the previous and
 * current STATE, and raises an init flag when the flow leaves the combined user menu for a
 * booking, enlarge, change-owner or key-card panel. As an Observer of child Controllables, update
 * reads their BOOKSUCC, BOOKBACK and BOOKBREAKANDLOGOUT flags. It then switches STATE to the
 * matching confirmation panel, back to the combined user menu, or to the user panel with a logout.
 * setChildControllable only subscribes a child to this object's notifications.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.Controllable;

import de.wellenex.ebus.guiclient.multi.FakedGuiClient;

import java.util.Observable;
import java.util.Observer;

/**
 * The observable for the controllables of a booking process.
 *
 */
public class BCControllable extends Controllable implements Observer {

    /**
     * Previous and current STATE values seen by put; both start at 0.
     */
    private int oldstate = 0, currstate = 0;

    @Override
    public Object put(String key, Object value) {
        if (key.equals("STATE")) {
            oldstate = currstate;
            // STATE values must be non-null Integers.
            currstate = (Integer) value;
            // Repeating a state, for example putting 5 while at 5, sets oldstate to 5 and returns
            // without calling super.put, so nothing is stored and no init flag is raised.
            if (oldstate == currstate) {
                return value;
            }
            // Flags are raised only for a direct move from COMBINEDUSERMENUPAN. For example,
            // COMBINEDUSERMENUPAN to BOOKPANCHANGE sets BOOKINGINIT, while reaching BOOKPANCHANGE
            // from any other state sets nothing.
            if (oldstate == FakedGuiClient.COMBINEDUSERMENUPAN && (currstate == FakedGuiClient.BOOKPANBOOK
                    || currstate == FakedGuiClient.BOOKPANCHANGE
                    || currstate == FakedGuiClient.BOOKPANADMINCHANGE)) {
                super.setFlag("BOOKINGINIT");
            }
            if (oldstate == FakedGuiClient.COMBINEDUSERMENUPAN && (currstate == FakedGuiClient.ENLARGENOWPANSINGLE
                    || currstate == FakedGuiClient.ENLARGENOWPAN
                    || currstate == FakedGuiClient.FORCEENLARGEPAN)) {
                super.setFlag("ENLARGEINIT");
            }
            if (oldstate == FakedGuiClient.COMBINEDUSERMENUPAN && (currstate == FakedGuiClient.CHANGEOWNERPAN)) {
                super.setFlag("CHANGEOWNERINIT");
            }
            if (oldstate == FakedGuiClient.COMBINEDUSERMENUPAN && (currstate == FakedGuiClient.CHANGEKEYCARDPAN)) {
                super.setFlag("CHANGEKEYCARDINIT");
            }
        }
        return super.put(key, value);
    }

    /**
     * A child that is not an Observer has its ClassCastException printed and is not registered.
     */
    public void setChildControllable(Controllable o) {
        try {
            this.addObserver((Observer) o);
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Notifications from observables that are not Controllables are ignored. The three flags
        // are checked in turn, so one notification can apply more than one transition.
        if (o instanceof Controllable co) {

            // BOOKRES is copied before STATE changes, so observers see the result together with
            // the confirmation state. A current state outside the cases below keeps STATE, but
            // observers are still notified.
            if (co.getFlag("BOOKSUCC")) {
                this.put("BOOKRES", co.get("BOOKRES"));
                switch (currstate) {
                    case FakedGuiClient.BOOKPANBOOK:
                        this.put("STATE", FakedGuiClient.CONFPANBOOK);
                        break;
                    case FakedGuiClient.BOOKPANCHANGE:
                        this.put("STATE", FakedGuiClient.CONFPANCHANGE);
                        break;
                    case FakedGuiClient.BOOKPANADMINCHANGE:
                        this.put("STATE", FakedGuiClient.CONFPANADMINCHANGE);
                        break;
                    case FakedGuiClient.BOOKPANCHANGEIMPOSSIBLE:
                        this.put("STATE", FakedGuiClient.CONFPANCHANGEIMPOSSIBLE);
                        break;
                    case FakedGuiClient.ENLARGENOWPAN:
                        this.put("STATE", FakedGuiClient.CONFPANENLARGENOW);
                        break;
                    case FakedGuiClient.FORCEENLARGEPAN:
                        this.put("STATE", FakedGuiClient.CONFPANFORCEENLARGE);
                        break;
                    case FakedGuiClient.ENLARGENOWPANSINGLE:
                        this.put("STATE",
                                FakedGuiClient.CONFPANENLARGENOWSINGLE);
                        break;
                    case FakedGuiClient.CHANGEOWNERPAN:
                        this.put("STATE", FakedGuiClient.CONFPANCHANGEOWNER);
                        break;
                    case FakedGuiClient.CHANGEKEYCARDPAN:
                        this.put("STATE", FakedGuiClient.CONFPANCHANGEKEYCARD);
                        break;
                }

                this.notifyObservers();
            }

            // If BOOKSUCC was also set, currstate is already a confirmation state here and matches
            // no case, so STATE stays at the confirmation.
            if (co.getFlag("BOOKBACK")) {
                switch (currstate) {
                    case FakedGuiClient.BOOKPANBOOK:
                    case FakedGuiClient.BOOKPANCHANGE:
                    case FakedGuiClient.BOOKPANADMINCHANGE:
                    case FakedGuiClient.BOOKPANCHANGEIMPOSSIBLE:
                    case FakedGuiClient.ENLARGENOWPAN:
                    case FakedGuiClient.FORCEENLARGEPAN:
                    case FakedGuiClient.ENLARGENOWPANSINGLE:
                    case FakedGuiClient.CHANGEOWNERPAN:
                    case FakedGuiClient.CHANGEKEYCARDPAN:
                        this.put("STATE", FakedGuiClient.COMBINEDUSERMENUPAN);
                        break;
                }
                this.notifyObservers();
            }
            if (co.getFlag("BOOKBREAKANDLOGOUT")) {
                // Runs on the notifying thread. The flag is reset on the child so that its next
                // notification does not repeat the logout.
                put("STATE", FakedGuiClient.CUSERPAN);
                remove("USERNAME");
                // end the session on the server
                ((SessionConnector) get("SERVCONN")).queryNE(23010);
                co.resetFlag("BOOKBREAKANDLOGOUT");
                this.notifyObservers();
            }
        }
    }
}
