package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.RB;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

/**
 * Utility class to transform some ResourceBundle entries into Swing objects.
 */
public class TOM {

    // private constructor to prevent instantiation
    private TOM() {
    }
    /**
     * Maps a labelled component to its label so the shared listeners below can find it. Weak keys
     * let an entry go once its component is no longer referenced elsewhere; the label is held
     * weakly too, as it refers to its component (labelFor, its container) and would keep the key.
     */
    private final static Map<Component, WeakReference<JLabel>> componentlabels
            = new WeakHashMap<>();
    /**
     * Remembers the resource name of each titled border built with a base border, so relabel can
     * retitle it. Weak keys drop the entry with the border.
     */
    private final static Map<Border, String> componentresnames
            = new WeakHashMap<>();
    /**
     * Matches four unsigned integers separated by commas, with whitespace allowed around each. For
     * example, "3, 3,5 ,5" gives Insets(3, 3, 5, 5), ordered top, left, bottom, right.
     */
    private final static Pattern insetspattern
            = Pattern.compile("\\s*([0-9]+)\\s*,\\s*([0-9]+)\\s*,\\s*([0-9]+)\\s*,"
                    + "\\s*([0-9]+)\\s*");

    /**
     * Returns {text, icon, help id}, and any entry may be null. When "{res}.iconfile" exists, the
     * text is optional and stays null if "{res}" is absent. Without an icon file, the text comes
     * from RB.getString instead.
     */
    private static Object[] getStringIconHelpid(ResourceBundle bundle,
            String res) {
        // The array is ordered as text, icon, help id. Callers index it directly.
        final Object[] result = new Object[3];

        try {
            result[1]
                    = ResourceLoader.getIcon(bundle.getString(res + ".iconfile"));
            try {
                result[0] = bundle.getString(res);
            } catch (MissingResourceException mre) {
            }
        } catch (MissingResourceException mre) {
            // This fallback only runs when the ".iconfile" lookup throws MissingResourceException.
            result[0] = RB.getString(bundle, res);
        }
        try {
            result[2] = bundle.getString(res + ".helpid");
        } catch (MissingResourceException mre) {
        }
        return result;
    }

    /**
     * Make an action from an existing action.
     *
     * @param b the bundle.
     * @param res the resource name. Identifiers for the action may be obtained
     * from the following resources:
     * <dl>
     * <dt>{res}
     * <dd>name
     * <dt>{res}.mnem
     * <dd>mnemonic
     * <dt>{res}.tip
     * <dd>tool tip
     * <dt>{res}.iconfile {res}.helpid
     * <dd>help id
     * </dl>
     *
     * @param a the existing action. An existing (or new) action can be here be
     * configured.
     * @return the result, same reference as a.
     */
    public static Action makeAction(final ResourceBundle b, final String res,
            final Action a) {
        final Object[] nhi = getStringIconHelpid(b, res);

        if (nhi[0] != null) {
            a.putValue(Action.NAME, nhi[0]);
        }
        if (nhi[1] != null) {
            a.putValue(Action.SMALL_ICON, nhi[1]);
        }

        try {
            a.putValue(Action.SHORT_DESCRIPTION, b.getString(res + ".tip"));
        } catch (MissingResourceException mre) {
        }

        try {
            // The first character of ".mnem" becomes the mnemonic key code. Any other characters
            // are ignored.
            a.putValue(Action.MNEMONIC_KEY,
                    (int) Character.toUpperCase(b.getString(res + ".mnem").charAt(0)));
        } catch (Exception exc) {
        } // catch MissingResourceException on missing string and IndexOOBE on zero length

        if (nhi[2] != null) {
            a.putValue("HelpID", nhi[2]);
        }
        // ResID lets relabel call makeAction again for this action with a new bundle.
        a.putValue("ResID", res);
        return a;
    }

    /**
     * Shared by every button, menu and menu item factory. It fills in the given button and returns
     * that same instance.
     */
    public static <B extends AbstractButton> B makeAnyButton(
            final ResourceBundle b, final String res, final B c) {
        final Object[] nhi = getStringIconHelpid(b, res);

        // Text and icon are set even when null, so a button passed in loses any text or icon it
        // had. makeAction, by contrast, keeps existing values when a resource is missing.
        c.setText((String) nhi[0]);
        c.setIcon((Icon) nhi[1]);
        if (nhi[2] != null) {
            c.putClientProperty("HelpID", nhi[2]);
        }
        c.putClientProperty("ResID", res);
        try {
            c.setPressedIcon(ResourceLoader.getIcon(b.getString(res
                    + ".pressediconfile")));
        } catch (MissingResourceException mre) {
        }
        try {
            c.setToolTipText(b.getString(res + ".tip"));
        } catch (MissingResourceException mre) {
        }
        try {
            c.setMnemonic(b.getString(res + ".mnem").charAt(0));
        } catch (Exception exc) {
        } // catch MissingResourceException on missing string and IndexOOBE on zero length
        try {
            final Matcher m = insetspattern.matcher(b.getString(res + ".insets"));

            // A value that does not match leaves the margin unchanged. A digit run too large for
            // an int makes parseInt throw, and the catch below swallows it.
            if (m.matches()) {
                c.setMargin(new Insets(Integer.parseInt(m.group(1)),
                        Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                        Integer.parseInt(m.group(4))));
            }
        } catch (Exception exc) {
        }
        // The action command is the resource name, so listeners can tell buttons apart by it
        // whatever the locale.
        c.setActionCommand(res);
        return c;
    }

    /**
     * Create a menu.
     *
     * @param b the bundle.
     * @param res the resource name. Identifiers for the action may be obtained
     * from the following resources:
     * <dl>
     * <dt>{res}
     * <dd>name
     * <dt>{res}.mnem
     * <dd>mnemonic
     * <dt>{res}.tip
     * <dd>tool tip
     * <dt>{res}.iconfile {res}.helpid
     * <dd>help id
     * <dt>{res}.iconfile
     * <dd>icon
     * <dt>{res}.pressediconfile
     * <dd>pressed icon
     * <dt>{res}.insets
     * <dd>insets (for example <code>3,3,5,5</code>)
     * </dl>
     *
     * @return the result.
     */
    public static JMenu makeJMenu(final ResourceBundle b, final String res) {
        return makeAnyButton(b, res, new JMenu());
    }

    /**
     * Create a menu item.
     *
     * @param b the bundle.
     * @param res the resource name. Identifiers for the action may be obtained
     * from the following resources:
     * <dl>
     * <dt>{res}
     * <dd>name
     * <dt>{res}.mnem
     * <dd>mnemonic
     * <dt>{res}.tip
     * <dd>tool tip
     * <dt>{res}.iconfile {res}.helpid
     * <dd>help id
     * <dt>{res}.iconfile
     * <dd>icon
     * <dt>{res}.pressediconfile
     * <dd>pressed icon
     * <dt>{res}.insets
     * <dd>insets (for example <code>3,3,5,5</code>)
     * </dl>
     *
     * @return the result.
     */
    public static JMenuItem makeJMenuItem(final ResourceBundle b, final String res) {
        return makeAnyButton(b, res, new JMenuItem());
    }

    /**
     * <p>
     * Configure a menu item via a resource bundle.</p>
     *
     * @param b the bundle.
     * @param res the resource name. Identifiers for the action may be obtained
     * from the following resources:
     * <dl>
     * <dt>{res}
     * <dd>name
     * <dt>{res}.mnem
     * <dd>mnemonic
     * <dt>{res}.tip
     * <dd>tool tip
     * <dt>{res}.iconfile {res}.helpid
     * <dd>help id
     * <dt>{res}.iconfile
     * <dd>icon
     * <dt>{res}.pressediconfile
     * <dd>pressed icon
     * <dt>{res}.insets
     * <dd>insets (for example <code>3,3,5,5</code>)
     * </dl>
     *
     * @param c the menu item. The menu item will only bee modified, except for
     * the result.
     * @return the menu item.
     */
    public static JMenuItem makeJMenuItem(final ResourceBundle b, final String res,
            final JMenuItem c) {
        return makeAnyButton(b, res, c);
    }

    /**
     * Create a {@link javax.swing.JButton} via a {@link ResourceBundle}. A
     * convenience method that allows one to easily specify a JButton, but still
     * localize the contents.
     *
     * @param b the bundle.
     * @param res the resource name. Identifiers for the action may be obtained
     * from the following resources:
     * <dl>
     * <dt>{res}
     * <dd>button label
     * <dt>{res}.mnem
     * <dd>mnemonic
     * <dt>{res}.tip
     * <dd>tool tip
     * <dt>{res}.iconfile {res}.helpid
     * <dd>help id
     * <dt>{res}.iconfile
     * <dd>icon
     * <dt>{res}.pressediconfile
     * <dd>pressed icon
     * <dt>{res}.insets
     * <dd>insets (for example <code>3,3,5,5</code>)
     * </dl>
     *
     * @return the result button.
     */
    public static JButton makeJButton(final ResourceBundle b, final String res) {
        return makeAnyButton(b, res, new JButton());
    }

    /**
     * Configure a {@link javax.swing.JButton} via a {@link ResourceBundle}. A
     * convenience method that allows one to easily specify a JButton, but still
     * localize the contents.
     *
     * @param b the bundle.
     * @param res the resource name. Identifiers for the action may be obtained
     * from the following resources:
     * <dl>
     * <dt>{res}
     * <dd>button label
     * <dt>{res}.mnem
     * <dd>mnemonic
     * <dt>{res}.tip
     * <dd>tool tip
     * <dt>{res}.iconfile {res}.helpid
     * <dd>help id
     * <dt>{res}.iconfile
     * <dd>icon
     * <dt>{res}.pressediconfile
     * <dd>pressed icon
     * <dt>{res}.insets
     * <dd>insets (for example <code>3,3,5,5</code>)
     * </dl>
     *
     * @param c the button. The button will only bee modified, except for the
     * result.
     * @return the result button. (The same as given button c.)
     */
    public static JButton makeJButton(final ResourceBundle b, final String res,
            final JButton c) {
        return makeAnyButton(b, res, c);
    }

    /**
     * Create a {@link javax.swing.JRadioButton} via a {@link ResourceBundle}. A
     * convenience method that allows one to easily specify a JRadioButton, but
     * still localize the contents.
     *
     * @param b the bundle.
     * @param res the resource name. Identifiers for the action may be obtained
     * from the following resources:
     * <dl>
     * <dt>{res}
     * <dd>label
     * <dt>{res}.mnem
     * <dd>mnemonic
     * <dt>{res}.tip
     * <dd>tool tip
     * <dt>{res}.iconfile {res}.helpid
     * <dd>help id
     * <dt>{res}.iconfile
     * <dd>icon
     * <dt>{res}.pressediconfile
     * <dd>pressed icon
     * <dt>{res}.insets
     * <dd>insets (for example <code>3,3,5,5</code>)
     * </dl>
     *
     * @return the result button.
     */
    public static JRadioButton makeJRadioButton(final ResourceBundle b,
            final String res) {
        return makeAnyButton(b, res, new JRadioButton());
    }

    /**
     * Create a {@link javax.swing.JCheckBox} via a {@link ResourceBundle}. A
     * convenience method that allows one to easily specify a JCheckBox, but
     * still localize the contents.
     *
     * @param b the bundle.
     * @param res the resource name. Identifiers for the action may be obtained
     * from the following resources:
     * <dl>
     * <dt>{res}
     * <dd>label
     * <dt>{res}.mnem
     * <dd>mnemonic
     * <dt>{res}.tip
     * <dd>tool tip
     * <dt>{res}.iconfile {res}.helpid
     * <dd>help id
     * <dt>{res}.iconfile
     * <dd>icon
     * <dt>{res}.pressediconfile
     * <dd>pressed icon
     * <dt>{res}.insets
     * <dd>insets (for example <code>3,3,5,5</code>)
     * </dl>
     *
     * @return the result button.
     */
    public static JCheckBox makeJCheckBox(final ResourceBundle b, final String res) {
        return makeAnyButton(b, res, new JCheckBox());
    }

    /**
     * Create a {@link javax.swing.JLabel} via a {@link ResourceBundle}. A
     * convenience method that allows one to easily specify a JLabel, but still
     * localize the contents.
     *
     * @param b the bundle.
     * @param res the resource name. Identifiers for the action may be obtained
     * from the following resources:
     * <dl>
     * <dt>{res}
     * <dd>label
     * <dt>{res}.mnem
     * <dd>mnemonic (if accompanied by non-null labelfor)
     * <dt>{res}.iconfile {res}.helpid
     * <dd>help id
     * </dl>
     *
     * @param labelfor not null to associate it with the label and enable the
     * creation of a mnemonic.
     * @return the label.
     */
    public static JLabel makeLinkedJLabel(final ResourceBundle b, final String res,
            final Component labelfor) {
        final Object[] nhi = getStringIconHelpid(b, res);

        // If neither text nor icon was found, the label is built from a null icon and starts
        // empty. With both present, the icon and text are centred horizontally.
        final JLabel result
                = nhi[0] == null ? new JLabel((Icon) nhi[1])
                        : nhi[1] == null ? new JLabel((String) nhi[0])
                                : new JLabel((String) nhi[0], (Icon) nhi[1], SwingConstants.CENTER);

        try {
            result.setToolTipText(b.getString(res + ".tip"));
        } catch (MissingResourceException mre) {
        }
        try {
            final String ha = b.getString(res + ".horizontalalignment");

            // Values are matched without regard to case, and anything outside these five leaves
            // the default alignment.
            if ("center".equalsIgnoreCase(ha)) {
                result.setHorizontalAlignment(SwingConstants.CENTER);
            } else if ("left".equalsIgnoreCase(ha)) {
                result.setHorizontalAlignment(SwingConstants.LEFT);
            } else if ("right".equalsIgnoreCase(ha)) {
                result.setHorizontalAlignment(SwingConstants.RIGHT);
            } else if ("leading".equalsIgnoreCase(ha)) {
                result.setHorizontalAlignment(SwingConstants.LEADING);
            } else if ("trailing".equalsIgnoreCase(ha)) {
                result.setHorizontalAlignment(SwingConstants.TRAILING);
            }
        } catch (MissingResourceException mre) {
        }
        try { // may throw ClassCastException, MissingResourceException, IndexOutOfBoundException
            // setLabelFor comes before the mnemonic so that pressing it moves focus to labelfor.
            // Without labelfor, ".mnem" is never read.
            if (labelfor != null) {
                result.setLabelFor(labelfor);
                result.setDisplayedMnemonic(b.getString(res + ".mnem").charAt(0));
            }

        } catch (Exception ignore) {
        }
        if (nhi[2] != null) {
            result.putClientProperty("HelpID", nhi[2]);
            // The help id is also copied onto the linked component, so it is found whether the
            // label or the component is the starting point.
            if (labelfor instanceof JComponent) {
                ((JComponent) labelfor).putClientProperty("HelpID", nhi[2]);
            }
        }
        result.putClientProperty("ResID", res);
        // Only JComponent targets are tracked. From now on the label follows the target's enabled
        // state and visibility. A second call for the same target replaces the map entry, so only
        // the newest label follows it, while the listeners are added once more.
        if (labelfor instanceof JComponent) {
            componentlabels.put(labelfor, new WeakReference<>(result));
            labelfor.addPropertyChangeListener("enabled", componentlabelenabler);
            labelfor.addComponentListener(componentlabelvisualizer);
        }

        return result;
    }

    /**
     * Create a {@link javax.swing.JLabel} via a {@link ResourceBundle}. A
     * convenience method that allows one to easily specify a JLabel, but still
     * localize the contents.
     *
     * @param b the bundle.
     * @param res the resource name. Identifiers for the action may be obtained
     * from the following resources:
     * <dl>
     * <dt>{res}
     * <dd>label
     * <dt>{res}.iconfile {res}.helpid
     * <dd>help id
     * </dl>
     *
     * @return the label.
     */
    public static JLabel makeJLabel(final ResourceBundle b, final String res) {
        return makeLinkedJLabel(b, res, null);
    }

    /**
     * Create a standalone label.
     *
     * @param text the string for the resulting label.
     * @param linkedto if an instance of JComponent, this enables the automatic
     * changes of enable property and the visibility propery.
     */
    public static JLabel makeLinkedJLabel(final String text, final Component linkedto) {
        final JLabel result = new JLabel(text);

        try {
            if (linkedto != null) {
                result.setLabelFor(linkedto);
            }
        } catch (Exception ignore) {
        }
        if (linkedto instanceof JComponent) {
            TOM.componentlabels.put(linkedto, new WeakReference<>(result));
            linkedto.addPropertyChangeListener("enabled", componentlabelenabler);
            linkedto.addComponentListener(componentlabelvisualizer);
        }
        return result;
    }
    /**
     * @return the label linked to the component, or null if there is none or it is gone.
     */
    private static JLabel labelOf(final Object component) {
        final WeakReference<JLabel> label = componentlabels.get(component);
        return label == null ? null : label.get();
    }
    /**
     * A single instance serves every tracked component, and the event source is used to find the
     * matching label. The "enabled" property always delivers a Boolean new value.
     */
    private final static PropertyChangeListener componentlabelenabler
            = new PropertyChangeListener() {
                @Override
                public final void propertyChange(final PropertyChangeEvent evt) {
                    final JComponent label
                            = labelOf(evt.getSource());
                    if (label != null) {
                        label.setEnabled((Boolean) evt.getNewValue());
                    }
                }
            };
    /**
     * Only shown and hidden events matter. They mirror the component's own visibility onto its
     * label.
     */
    private final static ComponentListener componentlabelvisualizer
            = new ComponentListener() {
                @Override
                public void componentResized(ComponentEvent e) {
                }

                @Override
                public void componentMoved(ComponentEvent e) {
                }

                @Override
                public void componentShown(ComponentEvent e) {
                    final JComponent label
                            = labelOf(e.getSource());
                    if (label != null) {
                        label.setVisible(true);
                    }
                }

                @Override
                public void componentHidden(ComponentEvent e) {
                    final JComponent label
                            = labelOf(e.getSource());
                    if (label != null) {
                        label.setVisible(false);
                    }
                }
            };

    /**
     * Set a JInternalFrames's title and frame icon.
     *
     * @param b the bundle containing the resources.
     * @param res the resource name. Identifiers for the menu will be obtained
     * from the keys res and res+".iconfile" respectively.
     * @param f the JInternalFrames to configure.
     * @return the parameter f
     */
    public static JInternalFrame makeJInternalFrame(final ResourceBundle b,
            final String res, final JInternalFrame f) {
        final Object[] nhi = getStringIconHelpid(b, res);
        if (nhi[0] != null) {
            f.setTitle((String) nhi[0]);
        }
        if (nhi[1] != null) {
            f.setFrameIcon((Icon) nhi[1]);
        }
        if (nhi[2] != null) {
            f.putClientProperty("HelpID", nhi[2]);
        }
        f.putClientProperty("ResID", res);
        return f;
    }

    /**
     * Create a new JInternalFrame with the title and icon set.
     *
     * @param b the bundle containing the resources.
     * @param res the resource name. Identifiers for the menu will be obtained
     * from the keys res and res+".iconfile" respectively.
     * @return the result.
     */
    public static JInternalFrame makeJInternalFrame(final ResourceBundle b,
            final String res) {
        return makeJInternalFrame(b, res, new JInternalFrame());
    }

    /**
     * <p>
     * Set a JFrame's title and window icon.</p>
     *
     * @param b the bundle containing the resources.
     * @param res the resource name. Identifiers for the menu will be obtained
     * from the keys res and res+".iconfile" respectively.
     * @param f the JFrame to configure.
     * @return the parameter f
     */
    public static JFrame makeJFrame(final ResourceBundle b, final String res, final JFrame f) {
        final Object[] nhi = getStringIconHelpid(b, res);
        if (nhi[0] != null) {
            f.setTitle((String) nhi[0]);
        }
        if (nhi[1] != null) {
            // The icon must be an ImageIcon here, because a frame needs an Image rather than an
            // Icon.
            f.setIconImage(((ImageIcon) nhi[1]).getImage());
        }
        // The content pane must be a JComponent to carry a client property. The help id goes there
        // because JFrame itself has no client properties.
        if (nhi[2] != null) {
            ((JComponent) f.getContentPane()).putClientProperty("HelpID", nhi[2]);
        }
        return f;
    }

    /**
     * <p>
     * Create a new JFrame.</p>
     *
     * @param b the bundle containing the resources.
     * @param res the resource name. Identifiers for the menu will
     * be obtained from the keys res and res+".iconfile" respectively.
     * @return the result.
     */
    public static JFrame makeJFrame(final ResourceBundle b, final String res) {
        return makeJFrame(b, res, new JFrame());
    }

    /**
     * Create a {@link javax.swing.border.TitledBorder}, using the title given
     * from the resource specified by the {@code res} parameter.
     *
     * @param b the bundle with the texts.
     * @param res the resource name of the title.
     * @return the result.
     */
    public static Border getTitledBorder(final ResourceBundle b, final String res) {
        final Object[] nhi = getStringIconHelpid(b, res);

        return BorderFactory.createTitledBorder(nhi[0] != null ? (String) nhi[0] : "");
    }

    /**
     * Decorate a {@link Border} instance with a {@link TitledBorder}, using the
     * title givem from the resource specified by the {@code res} parameter.
     *
     * @param b the bundle with the texts.
     * @param res the resource name of the title.
     * @param base the border to decorate.
     * @return the result.
     */
    public static Border getTitledBorder(final ResourceBundle b, final String res,
            final Border base) {
        final Object[] nhi = getStringIconHelpid(b, res);

        final TitledBorder result
                = BorderFactory.createTitledBorder(base,
                        nhi[0] != null ? (String) nhi[0] : "");

        // Only this variant records the resource name. A border from the single-argument variant
        // keeps its title when the locale changes.
        componentresnames.put(result, res);
        return result;
    }

    /**
     * Add a tab to a tabbed pane via the resource name. Helpid and ToolTip can
     * also be configured in the bundle.
     *
     * @param b the bundle.
     * @param pane the tabbed pane.
     * @param c the component to add.
     * @param res the resource name of the tab.
     * @return the tabbed pane.
     */
    public static JTabbedPane addTabbedPane(final ResourceBundle b,
            final JTabbedPane pane, final Component c, final String res) {
        final Object[] nhi = getStringIconHelpid(b, res);
        String toolTip = null;

        try {
            toolTip = b.getString(res + ".tip");
        } catch (MissingResourceException ignore) {
        }
        // The key is built from the tab count before addTab, so it names the index the new tab is
        // about to get. For example, a pane holding 2 tabs stores "ResID-2". relabel looks titles
        // up by position, so tabs inserted or removed by other means shift the indices away from
        // their keys.
        pane.putClientProperty("ResID-" + pane.getTabCount(), res);
        pane.addTab((String) nhi[0], (Icon) nhi[1], c, toolTip);
        if (nhi[2] != null && c instanceof JComponent) {
            ((JComponent) c).putClientProperty("HelpID", nhi[2]);
        }
        return pane;
    }

    /**
     * Relabel all components of a hierarchical relationship that are known to
     * be label with respect to the specified relationship. The relationship
     * should be an (sub) instance of {@link Component}.
     *
     * @param relabel the object for which to change the locale. To have an
     * effect, the object should be a always a Component, or a Component known
     * by other objects. In the latter case, only the object and its known
     * children will be relabeled. If the parameter is a Component with a parent
     * relationship, the relabeling does <u>not</u> propagate to the parent.
     */
    public static void defaultLocaleChanged(final Component relabel) {
        // Starts with no bundle, so the component itself must provide one through RB. Parents are
        // never visited.
        relabel(relabel, null);
    }

    /**
     * Walks an object graph and re-reads texts stored under ResID keys. b is the bundle inherited
     * from the caller.
     */
    private static void relabel(final Object o, ResourceBundle b) {
        if (o == null) {
            return;
        }
        // A component's own bundle from RB overrides the inherited one. Actions, borders and table
        // models always use the inherited bundle.
        final ResourceBundle rb
                = o instanceof Component ? RB.getBundle(o) : null;
        if (rb != null) {
            b = rb;
        }
        // With no bundle at this level, the whole subtree is skipped. For defaultLocaleChanged
        // this means the root component must yield a bundle from RB.
        if (b == null) {
            return;
        }
        if (o instanceof JFrame) {
            relabel(((JFrame) o).getJMenuBar(), b);
            relabel(((JFrame) o).getContentPane(), b);
        } else if (o instanceof JInternalFrame) {
            relabel(((JInternalFrame) o).getJMenuBar(), b);
            relabel(((JInternalFrame) o).getContentPane(), b);
        } else if (o instanceof Action) {
            // Like a button's text below, an action keeps its texts when this bundle lacks its key.
            try {
                final String resid = (String) ((Action) o).getValue("ResID");
                if (b.containsKey(resid)) {
                    makeAction(b, resid, (Action) o);
                }
            } catch (Exception exc) {
            } // ClassCastException or NPE
        } else if (o instanceof JMenuBar) {
            for (int i = 0; i < ((JMenuBar) o).getMenuCount(); i++) {
                relabel(((JMenuBar) o).getMenu(i), b);
            }
        } else if (o instanceof AbstractButton) {
            // The action is relabelled first. A button without ResID throws on the lookup, which
            // the catch absorbs, so its text stays as it is.
            relabel(((AbstractButton) o).getAction(), b);
            try {
                ((AbstractButton) o).setText(b.getString((String) ((JComponent) o)
                        .getClientProperty("ResID")));
            } // Method throws a NPE if the parameter is null.
            catch (Exception exc) {
            }
            // Menu items live in the popup menu rather than among the menu's components, so the
            // Container loop below would not reach them.
            if (o instanceof JMenu) {
                for (int i = 0; i < ((JMenu) o).getMenuComponentCount(); i++) {
                    relabel(((JMenu) o).getMenuComponent(i), b);
                }
            }
        } else if (o instanceof JLabel) {
            try {
                ((JLabel) o).setText(b.getString((String) ((JComponent) o)
                        .getClientProperty("ResID")));
            } // Method throws a NPE if the parameter is null.
            catch (Exception exc) {
            }
        } else if (o instanceof JDesktopPane) {
            for (JInternalFrame jif : ((JDesktopPane) o).getAllFrames()) {
                relabel(jif, b);
            }
        } else if (o instanceof JTabbedPane) {
            // Titles are looked up by position through the "ResID-<i>" keys written by
            // addTabbedPane.
            for (int i = 0; i < ((JTabbedPane) o).getTabCount(); i++) {
                try {
                    ((JTabbedPane) o).setTitleAt(i,
                            b.getString((String) ((JComponent) o)
                                    .getClientProperty("ResID-" + i)));
                } // Method throws a NPE if the parameter is null.
                catch (Exception exc) {
                }
                try {
                    relabel(((JTabbedPane) o).getComponentAt(i), b);
                } catch (Exception exc) {
                } // if the index is out of range
            }
        } else if (o instanceof JTable) {
            try {
                // A table model is not a Component, so the only effect of this call is the
                // DefaultLocaleChangeReceiver notification at the end.
                relabel(((JTable) o).getModel(), b);
            } catch (Exception exc) {
            } // may throws ClassCastException and NPE
        } else if (o instanceof CompoundBorder) {
            try {
                relabel(((CompoundBorder) o).getInsideBorder(), b);
            } catch (Exception exc) {
            }
            try {
                relabel(((CompoundBorder) o).getOutsideBorder(), b);
            } catch (Exception exc) {
            }
        } else if (o instanceof TitledBorder) {
            try {
                ((TitledBorder) o).setTitle(b.getString(componentresnames.get(o)));
            } // Method throws a NPE if the parameter is null.
            catch (Exception exc) {
            }
        }
        // Children are visited after the type-specific work, whatever the type matched above.
        if (o instanceof Container) {
            Component[] cs = ((Container) o).getComponents();
            for (Component c : cs) {
                relabel(c, b);
            }
        }
        // Borders are reached only through their JComponent. A CompoundBorder is then split into
        // its parts until a TitledBorder is found.
        if (o instanceof JComponent) {
            try {
                relabel(((JComponent) o).getBorder(), b);
            } catch (Exception exc) {
            }
        }
        // The receiver is notified last, after its own texts and all of its children have been
        // relabelled.
        if (o instanceof DefaultLocaleChangeReceiver) {
            ((DefaultLocaleChangeReceiver) o).defaultLocaleChanged();
        }
    }
}
