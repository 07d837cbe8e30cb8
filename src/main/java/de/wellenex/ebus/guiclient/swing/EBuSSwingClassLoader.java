/*
 * Registers the UI delegate classes for TimeLine and TimeLine2 with UIManager, along with their
 * default colours and font. loadClasses uses a static flag so registration runs once. loadDefaults
 * is public and can be called again to re-apply the same values.
 */
package de.wellenex.ebus.guiclient.swing;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

/**
 * Registers the time line UI classes and their default look with the
 * swing UIManager.
 */
public final class EBuSSwingClassLoader {

  /**
   * Set only after registration and defaults are done, so later loadClasses calls do nothing.
   */
  private static boolean loaded = false;

  public static void loadClasses () {
    if (!loaded) {
      UIManager.put ("de.wellenex.ebus.guiclient.swing.TimeLineUI",
		     "de.wellenex.ebus.guiclient.swing.BasicTimeLineUI");
      UIManager.put ("de.wellenex.ebus.guiclient.swing.TimeLine2UI",
		     "de.wellenex.ebus.guiclient.swing.BasicTimeLine2UI");
      loadDefaults ();
      loaded = true;
    }
  }

  /**
   * One shared colour serves as the "otherspecial" value for both time lines.
   */
  private static final Color specialcol = new Color (90, 90, 255);

  /**
   * Both time lines receive identical keys and values, differing only in the "TimeLine" or
   * "TimeLine2" prefix.
   */
  public static void loadDefaults () {
    UIManager.put ("TimeLine.background", Color.lightGray);
    UIManager.put ("TimeLine.foreground", Color.black);
    UIManager.put ("TimeLine.font", new Font ("SansSerif", Font.PLAIN, 12));
    UIManager.put ("TimeLine.othernormal", Color.blue);
    UIManager.put ("TimeLine.otherspecial", specialcol);
    UIManager.put ("TimeLine.preliminary", Color.yellow);
    UIManager.put ("TimeLine.ok", Color.green);
    UIManager.put ("TimeLine.notok", Color.red);
    UIManager.put ("TimeLine.almostok", Color.orange);
    UIManager.put ("TimeLine.anyother", Color.black);

    UIManager.put ("TimeLine2.background", Color.lightGray);
    UIManager.put ("TimeLine2.foreground", Color.black);
    UIManager.put ("TimeLine2.font", new Font ("SansSerif", Font.PLAIN, 12));
    UIManager.put ("TimeLine2.othernormal", Color.blue);
    UIManager.put ("TimeLine2.otherspecial", specialcol);
    UIManager.put ("TimeLine2.preliminary", Color.yellow);
    UIManager.put ("TimeLine2.ok", Color.green);
    UIManager.put ("TimeLine2.notok", Color.red);
    UIManager.put ("TimeLine2.almostok", Color.orange);
    UIManager.put ("TimeLine2.anyother", Color.black);
  }

}
