/*
 * Controller that stores the STATE key in a shared BCControllable and keeps its own
 * SessionConnector, which it takes from that object's SERVCONN entry.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.Controllable;

import java.util.Observable;
import java.util.Observer;

public class AdminControllable extends Controllable implements Observer {
    private SessionConnector sc;

    private final BCControllable bcc;

    public AdminControllable(BCControllable posbcc) {

        sc = null;
        bcc = posbcc;

        addObserver(bcc);
    }

    public synchronized void initState() {
        if (sc == null) {
            return;
        }

    }

    @Override
    public Object put(String key, Object value) {

        // STATE is stored in bcc, not here; bcc's observers are then notified, and bcc's previous
        // value is returned.
        if (key.equals("STATE")) {
            Object ret = bcc.put("STATE", value);
            bcc.notifyObservers();
            return ret;
        } else {

            return super.put(key, value);
        }
    }

    @Override
    public void update(Observable obs, Object obj) {
        // Reacts only to bcc, and only when bcc reports its SERVCONN entry as changed.
        if (obs == bcc && bcc.hasChanged("SERVCONN")) {
            sc = (SessionConnector) bcc.get("SERVCONN");
        }

    }

}
