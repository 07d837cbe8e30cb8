package biz.wellenex.quarterback.swing;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Registers the UI classes of this package's components and their default look with the swing
 * UIManager. The colours and the font follow those of text fields of the current look and feel.
 */
public final class SwingClassLoader {

  /**
   * After the first loadClasses call, later calls do nothing.
   */
  private static boolean loaded = false;

  private SwingClassLoader () {
  }

  public static synchronized void loadClasses () {
    if (!loaded) {
      // Maps each UI class ID to its delegate class so UIManager can create the UI.
      UIManager.put ("biz.wellenex.quarterback.swing.DateFieldUI",
		     "biz.wellenex.quarterback.swing.BasicDateFieldUI");
      UIManager.put ("biz.wellenex.quarterback.swing.SimpleIndicatorUI",
		     "biz.wellenex.quarterback.swing.BasicSimpleIndicatorUI");
      UIManager.put ("biz.wellenex.quarterback.swing.MultiColorLabelUI",
		     "biz.wellenex.quarterback.swing.BasicMultiColorLabelUI");
      loadDefaults ();
      loaded = true;
    }
  }

  // a value read from the current look and feel each time it is asked for
  private static UIDefaults.ActiveValue follow (final String key) {
    return table -> UIManager.get (key);
  }

  /**
   * Can be called alone and overwrites any values already stored under these keys.
   */
  public static void loadDefaults () {
    UIManager.put ("DateField.background", follow ("TextField.background"));
    UIManager.put ("DateField.foreground", follow ("TextField.foreground"));
    UIManager.put ("DateField.font", follow ("TextField.font"));
    UIManager.put ("DateField.selectionBackground", follow ("TextField.selectionBackground"));
    UIManager.put ("DateField.selectionForeground", follow ("TextField.selectionForeground"));
    UIManager.put ("DateField.caretForeground", follow ("TextField.caretForeground"));

    UIManager.put ("Indicator.enabled", follow ("List.selectionBackground"));
    UIManager.put ("Indicator.disabled", follow ("Panel.background"));
  }

}
