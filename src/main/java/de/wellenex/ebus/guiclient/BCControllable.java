package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.Controllable;

import java.util.Observable;
import java.util.Observer;

/**
 * The observable for the controllables of a booking process.
 *
 */
public class BCControllable extends Controllable implements Observer {

    /**
     * The previous and current STATE written through put; currstate drives the switches in update.
     */
    private int oldstate = 0, currstate = 0;

    @Override
    public Object put(String key, Object value) {
        if (key.equals("STATE")) {
            oldstate = currstate;
            currstate = (Integer) value;
            // A repeated STATE returns without storing or flagging, and oldstate then equals
            // currstate.
            if (oldstate == currstate) {
                return value;
            }
            // Init flags are set only on a direct move from state 41 to one of the listed states.
            if (oldstate == 41 && (currstate == 220
                    || currstate == 230
                    || currstate == 235)) {
                super.setFlag("BOOKINGINIT");
            }
            if (oldstate == 41 && (currstate == 260
                    || currstate == 250
                    || currstate == 253)) {
                super.setFlag("ENLARGEINIT");
            }
            if (oldstate == 41 && (currstate == 262)) {
                super.setFlag("CHANGEOWNERINIT");
            }
            if (oldstate == 41 && (currstate == 265)) {
                super.setFlag("CHANGEKEYCARDINIT");
            }
        }
        return super.put(key, value);
    }

    public void setChildControllable(Controllable o) {
        // The child must also be an Observer; otherwise the error is printed and the child is not
        // registered.
        try {
            this.addObserver((Observer) o);
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof Controllable co) {

            // On success the result is copied and STATE is mapped from the current step. An
            // unlisted step keeps STATE but still notifies.
            if (co.getFlag("BOOKSUCC")) {
                this.put("BOOKRES", co.get("BOOKRES"));
                switch (currstate) {
                    case 220:
                        this.put("STATE", 60);
                        break;
                    case 230:
                        this.put("STATE", 65);
                        break;
                    case 235:
                        this.put("STATE", 66);
                        break;
                    case 240:
                        this.put("STATE", 162);
                        break;
                    case 250:
                        this.put("STATE", 140);
                        break;
                    case 253:
                        this.put("STATE", 142);
                        break;
                    case 260:
                        this.put("STATE",
                                160);
                        break;
                    case 262:
                        this.put("STATE", 165);
                        break;
                    case 265:
                        this.put("STATE", 168);
                        break;
                }

                this.notifyObservers();
            }

            if (co.getFlag("BOOKBACK")) {
                // BOOKBACK sends every listed booking step back to 41.
                switch (currstate) {
                    case 220:
                    case 230:
                    case 235:
                    case 240:
                    case 250:
                    case 253:
                    case 260:
                    case 262:
                    case 265:
                        this.put("STATE", 41);
                        break;
                }
                this.notifyObservers();
            }
            if (co.getFlag("BOOKBREAKANDLOGOUT")) {
                // STATE moves to 30 and USERNAME is removed before the server session ends. The
                // flag is reset so a later notification does not repeat the logout.
                put("STATE", 30);
                remove("USERNAME");
                // end the session on the server
                ((SessionConnector) get("SERVCONN")).queryNE(23010);
                co.resetFlag("BOOKBREAKANDLOGOUT");
                this.notifyObservers();
            }
        }
    }
}
