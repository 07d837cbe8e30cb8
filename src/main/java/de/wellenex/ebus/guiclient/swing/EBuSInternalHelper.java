/*
 * Static helpers that fetch shared client objects from a TalkingMap or Map by fixed keys
 * ("FOOTER", "FRAMEFACTORY", "FREEFLOATINGHANDLER") and build resource and property bundles for a
 * component. FreeFloatingHandlerStorage registers receivers with the shared handler and records
 * each one, so removeAllFreeFloatingReceivers can unregister all of them in one call.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.gjsa.client.FreeFloatingReceiver;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.ClientFreeFloatingHandler;
import de.wellenex.ebus.guiclient.multi.ManagementCenter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * NOT to use by the hosting program!
 */
public class EBuSInternalHelper {

  private EBuSInternalHelper() {}

  // this name system is imposed onto derived components
  private static String getPropertyBundleID (Object obj, String append) {
    // Builds the ID from the simple class name plus an optional "-" suffix. For example, class
    // a.b.Foo with append "x" gives "Foo-x", and with null or "" gives "Foo".
    String name = obj.getClass ().getName ();
    return name.substring (name.lastIndexOf ('.') + 1, name.length ()) +
      (append != null && append.length () > 0 ? "-" + append : "");
  }

  public static HierarchicalResourceBundle getRB (Object obj) {
    // A fresh bundle is built on every call, with the object's RB bundle added to it.
    HierarchicalResourceBundle resb = new HierarchicalResourceBundle ();

    resb.addBundle (RB.getBundle (obj));

    return resb;
  }

  /**
   * @return the default Footer.
   */
  public static JLabeller getFooter (TalkingMap<String, Object> tm) {
    return (JLabeller)tm.get ("FOOTER");
  }

  public static Properties getProperties (Object obj, TalkingMap<String, Object> tm, String append) {
    // The "FRAMEFACTORY" entry must be a ManagementCenter, or the cast throws ClassCastException.
    return ((ManagementCenter)(tm.get ("FRAMEFACTORY"))).getPropertyBundle (getPropertyBundleID (obj, append));
  }

  public static class FreeFloatingHandlerStorage {

    /**
     * The protected constructor can be reached only from this package or subclasses; other callers
     * use createFreeFloatingHandlerStorage.
     */
    protected FreeFloatingHandlerStorage (Map<String, Object> map) {
      ffh = (ClientFreeFloatingHandler)map.get ("FREEFLOATINGHANDLER");
    }

    /**
     * A receiver added twice appears twice here, and List.remove drops only its first occurrence.
     */
    private final List<FreeFloatingReceiver> freefloatingreceivers = new LinkedList<> ();
    private final ClientFreeFloatingHandler ffh;

    public void addFreeFloatingReceiver (int[] types, FreeFloatingReceiver fr) {
      ffh.addFreeFloatingReceiver (types, fr);
      freefloatingreceivers.add (fr);
    }

    public void addFreeFloatingReceiver (int type, FreeFloatingReceiver fr) {
      ffh.addFreeFloatingReceiver (type, fr);
      freefloatingreceivers.add (fr);
    }

    public void removeFreeFloatingReceiver (FreeFloatingReceiver fr) {
      ffh.removeFreeFloatingReceiver (fr);
      freefloatingreceivers.remove (fr);
    }

    /**
     * Unregisters every recorded receiver from the handler first, then empties the local record.
     */
    public void removeAllFreeFloatingReceivers () {
      for (FreeFloatingReceiver fr : freefloatingreceivers) {
	ffh.removeFreeFloatingReceiver (fr);
      }
      freefloatingreceivers.clear ();
    }
  }

  public static FreeFloatingHandlerStorage createFreeFloatingHandlerStorage (Map<String, Object> map) {
    return new FreeFloatingHandlerStorage (map);
  }
}
