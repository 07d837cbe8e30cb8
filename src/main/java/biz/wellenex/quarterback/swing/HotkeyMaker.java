package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.Hotkeys;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * Utitilies to automatically set up hotkeys for Actions, Menus and Components.
 *
 * The creation of the keys is delegated to {@link Hotkeys }
 */
public final class HotkeyMaker {

    private static final Random rand = new Random();

    /**
     * Add hotkeys to a List of Actions and Buttons.
     *
     * In the List each element can be a Action or an AbstractButton, or null
     * which isnt touched.
     *
     * @param l List of Action, AbstractButton and null
     * @param applicationhotkeys
     * @param classname same that you use for registering actions in the application
     * @param method same that you use for registering actions in the application
     */
    static public void forListOfObjects(List<?> l, Hotkeys applicationhotkeys, String classname, String method) {
        // usable and objects stay parallel. The i-th hotkey from getHotkeys is applied to the i-th
        // object, so both lists must always be filled together.
        List usable = new LinkedList();
        List objects = new LinkedList();
        for (Object o : l) {
            String name = null;
            if (o == null) {
                continue;
            }
            if (o instanceof Action) {
                name = (String) ((Action) o).getValue(Action.NAME);
            } else if (o instanceof AbstractButton) {
                name = ((AbstractButton) o).getText();
            }
            // Nulls, other types and missing or empty names are left out of both lists, which
            // keeps them aligned.
            if (name != null && name.length() > 0) {
                usable.add(name);
                objects.add(o);
            }
        }
        Iterator it = applicationhotkeys.getHotkeys(classname, usable, method).iterator();
        for (Object o : objects) {
            String key = (String) it.next();
            // An empty string means no hotkey for this item. Otherwise the first character is
            // shifted from lower to upper case to get the key code: 'f' is 102, and 102 - 97 + 65
            // = 70, the code of F.
            if (key.length() > 0) {
                try {
                    if (o instanceof Action) {
                        ((Action) o).putValue(Action.MNEMONIC_KEY, (int) key.charAt(0) - 'a' + 'A');
                    } else if (o instanceof AbstractButton) {
                        ((AbstractButton) o).setMnemonic((int) key.charAt(0) - 'a' + 'A');
                    }
                } catch (Exception e) {
                    // hotkey could not be applied, skip it
                }
            }
        }
    }

    /**
     * Add hotkeys to a List of Actions.
     *
     * @param actions
     * @param applicationhotkeys
     * @param actionclass same that you use for registering actions in the application
     * @param actionmethod same that you use for registering actions in the application
     */
    static public void forActions(List<Action> actions, Hotkeys applicationhotkeys, String actionclass, String actionmethod) {
        forListOfObjects(actions, applicationhotkeys, actionclass, actionmethod);
    }

    /**
     * Add hotkeys to a JMenu.
     *
     * @param menu
     * @param applicationhotkeys
     * @param actionclass should be the same that you use for registering actions in the application
     * @param actionmethod should be the same that you use for registering actions in the application
     */
    static public void forMenu(JMenu menu, Hotkeys applicationhotkeys, String actionclass, String actionmethod) {
        // Items with null text are skipped. Items with empty text are still passed on.
        List keys = new LinkedList();
        List objects = new LinkedList();
        for (Component subs : menu.getMenuComponents()) {
            if (subs instanceof AbstractButton) {
                String key = ((AbstractButton) subs).getText();
                if (key != null) {
                    keys.add(key);
                    objects.add(subs);
                }
                // Submenus are handled before this level's keys are requested. Each gets its own
                // class name: the parent's name plus the item text, or plus a random number from 0
                // to 99 when the text is null.
                if (subs instanceof JMenu) {
                    // Recursion.
                    // If not given use a random name for the class.
                    forMenu((JMenu) subs, applicationhotkeys, actionclass + (key == null ? Integer.toString(rand.nextInt(100)) : key), actionmethod);
                }
            }
        }
        Iterator it = applicationhotkeys.getHotkeys(actionclass, keys, actionmethod).iterator();
        for (Object o : objects) {
            // Any failure, including the iterator running out or an empty key, leaves the item
            // without a mnemonic.
            try {
                AbstractButton b = (AbstractButton) o;
                String key = (String) it.next();
                b.setMnemonic((int) key.charAt(0) - 'a' + 'A');
            } catch (Exception e) {
                // hotkey could not be applied, skip it
            }
        }
    }

    /**
     * Add hotkeys to a JMenuBar.
     *
     * @param bar
     * @param applicationhotkeys
     * @param actionclass
     * @param actionmethod
     * @param submenus if true, handle submenus
     */
    static public void forMenuBar(JMenuBar bar, Hotkeys applicationhotkeys, String actionclass, String actionmethod, boolean submenus) {
        // Do the submenus first
        {
            List keys = new LinkedList();
            List objects = new LinkedList();
            // Numbers the submenus 1, 2, ... so each gets its own class name, such as actionclass1
            // and actionclass2.
            int run = 0;
            for (Object o : Arrays.asList(bar.getComponents())) {
                try {
                    // Non-button components of the bar throw ClassCastException and are skipped. A
                    // null text is still added as a key.
                    AbstractButton sub = (AbstractButton) o;
                    if (sub != null) {
                        objects.add(sub);
                        keys.add(sub.getText());
                        if (submenus && sub instanceof JMenu) {
                            forMenu((JMenu) sub, applicationhotkeys, actionclass + ++run, actionmethod);
                        }
                    }
                } catch (ClassCastException cce) {
                    // Not an AbstractButton
                }
            }
            Iterator sub = applicationhotkeys.getHotkeys(actionclass, keys, actionmethod).iterator();
            for (Object o : objects) {
                try {
                    AbstractButton b = (AbstractButton) o;
                    String k = (String) sub.next();
                    b.setMnemonic((int) k.charAt(0) - 'a' + 'A');
                } catch (Exception e) {
                    // hotkey could not be applied, skip it
                }
            }
        }
    }

    /**
     * Set hotkeys for Components within a container and its subcontainers.
     *
     * @param container
     * @param applicationhotkeys
     * @param actionclass
     * @param actionmethod
     * @param exceptions Set of Components that are already done
     */
    static public void forContainer(Container container, Hotkeys applicationhotkeys, String actionclass, String actionmethod, Set<Component> exceptions) {
        LinkedList keys = new LinkedList();
        List comps = new LinkedList();
        collectForContainer(keys, comps, container, exceptions);
        Iterator it = applicationhotkeys.getHotkeys(actionclass, keys, actionmethod).iterator();
        for (Component el : (List<Component>) comps) {
            // An empty key makes charAt(0) throw StringIndexOutOfBoundsException, which leaves
            // that component without a hotkey.
            try {
                String k = (String) it.next();
                int hotkey = (int) k.charAt(0) - 'a' + 'A';
                // A label only displays the mnemonic. Pressing it moves focus to the component it
                // labels.
                if (el instanceof JLabel) {
                    ((JLabel) el).setDisplayedMnemonic(hotkey);
                } else if (el instanceof AbstractButton) {
                    ((AbstractButton) el).setMnemonic(hotkey);
                }

            } catch (IndexOutOfBoundsException i) {
                // No hotkey available
            }
        }
    }

    /**
     * Keys and components are appended in parallel: first the direct children of container in
     * order, then the contents of each child container.
     */
    static private void collectForContainer(List<String> keys, List<Component> comps, Container container, Set<Component> exceptions) {
        List<Container> subs = new LinkedList<Container>();
        for (Component comp : container.getComponents()) {
            String key = null;
            // A null exceptions set excludes nothing. An excluded component is skipped together
            // with everything inside it.
            if (comp != null && (exceptions == null || !exceptions.contains(comp))) {
                // is a Label for another component?
                if (comp instanceof JLabel && (((JLabel) comp).getLabelFor() != null && ((JLabel) comp).getLabelFor().isFocusable())) {
                    // Only labels tied to a focusable component take part, since their mnemonic
                    // has to hand focus to that component.
                    key = ((JLabel) comp).getText();
                } // is a button?
                else if (comp instanceof AbstractButton) {
                    key = ((AbstractButton) comp).getText();
                }
                if (key != null && key.length() > 0) {
                    keys.add(key);
                    comps.add(comp);
                }
                if (comp instanceof Container) {
                    subs.add((Container) comp);
                }
            }
        }
        for (Container c : subs) {
            collectForContainer(keys, comps, c, exceptions);
        }
    }
}
