package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.guiclient.multi.EBuSInternalFrame;
import de.wellenex.ebus.guiclient.multi.FakedGuiClient;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * Helper class for implementing code-completion for {@link JTextComponent}.
 *
 */
public class TextTemplateWindowManager {

    /**
     * Default popup size in pixels, used by both popup windows until setWindowSize replaces it.
     */
    private final Dimension WINDOW_DEFAULT_SIZE = new Dimension(200, 200);
    /**
     * An empty filter term makes refilter show every key, so the full list appears until the first
     * Ctrl+Space sets a term.
     */
    private String filterterm = "";
    private final ResourceBundle rb = RB.getBundle(this);
    private Dimension windowsize;
    private final JList<String> keylist;
    private final JScrollPane keylistpane;
    private JTextPane valuepane;
    private final JTextComponent textcomp;
    private JRootPane rootpane;
    private JWindow keylistwindow;
    private JWindow valuewindow;
    private Window rootwindow;
    private Map<String, Object> model;
    private final FilterListModel filtermodel;

    /**
     * Create a TextTemplateWindowManager for a given {@link JTextComponent}.
     *
     * @param textcomp The {@link JTextComponent} code-completion is added to.
     * The TextTemplateWindowManager must be filled with an appropriate model
     * object at runtime with method 'setModel(Map&lt;String, Object&gt;)'. If
     * the value-component of the element, that is currently selected in the
     * key-list of available template words, is of an "instanceof String" it is
     * used directly. Otherwise the value-component will be converted to a
     * string by calling "toString()" on the object.
     */
    public TextTemplateWindowManager(JTextComponent textcomp) {
        this.textcomp = textcomp;
        windowsize = WINDOW_DEFAULT_SIZE;
        // make component aware of the template functionality
        this.textcomp.getActionMap().put("OPENTEMPLATEWINDOW", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // initial setup code: 2nd level window-hierarchy lookup (relative to the specific top level window
                // containing the textcomponent) for common needed objects
                if (rootpane == null) {
                    // Window lookup waits for the first Ctrl+Space because only then is the text
                    // component surely part of a root pane. continueInit sets rootpane, so the
                    // popups are built once per manager.
                    continueInit();
                }
                // extract the last 'word' before the caret set in the text-component to use it as the template key filter
                String s = textcomp.getText().substring(0, textcomp.getCaretPosition());
                // The filter term is the text between the last space before the caret and the
                // caret. For "foo ba" with the caret at 6, the last space is at 3, so the term is
                // "ba". Without a space the whole prefix is used, and with the caret at 0 the term
                // is "".
                filterterm = s.length() > 0 ? s.substring(s.length() > 0 ? s.lastIndexOf(" ") > -1 ? s.lastIndexOf(" ") + 1 : 0 : 0, textcomp.getCaretPosition()) : "";
                ((FilterListModel) keylist.getModel()).refilter();
                // display the keylist popup over the text-component, filling in the value-part of left selected key
                showKeyListWindow();
            }
        });
        // Ctrl+Space is bound in the component's default input map, so it only fires while the
        // text component has focus.
        this.textcomp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_DOWN_MASK), "OPENTEMPLATEWINDOW");
        // objects for key/value popup
        keylistpane = new JScrollPane(keylist = new JList(filtermodel = new FilterListModel()));
        keylist.addListSelectionListener(event -> {
            // Adjusting events are skipped so the value popup is refreshed once per finished
            // selection change.
            if (event.getValueIsAdjusting()) {
                return;
            }
            showValuePane();
        });
        keylist.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int key = e.getKeyCode();
                // UP and DOWN match neither branch, so the JList keeps its own selection
                // navigation. Any other key closes the popup and hands focus back to the text.
                if (key != KeyEvent.VK_UP && key != KeyEvent.VK_DOWN && key != KeyEvent.VK_ENTER && key != KeyEvent.VK_SPACE) {
                    // when user presses anything other than UP, DOWN, ENTER or SPACE, we expect that he wants to
                    // continue regular text editing and hide our key popup again. This expectation might fall short...
                    keylistwindow.setVisible(false);
                    textcomp.requestFocus();
                } else if (key == KeyEvent.VK_ENTER || key == KeyEvent.VK_SPACE) {
                    // when the user presses SPACE or ENTER, we assume he selected a key for our key popup, so we
                    // substitute the current word in the text-component with the value choosen from the key popup list
                    Object temp = model != null ? model.get(filtermodel.getElementAt(keylist.getSelectedIndex())) : null;
                    int cpos = textcomp.getCaretPosition();
                    if (temp != null) {
                        // The typed term is replaced by the value's text. For "foo ba", caret 6
                        // and term "ba" with value "bar", this gives "foo " + "bar" + "" = "foo
                        // bar", and the caret moves to 4 + 3 = 7.
                        textcomp.setText(textcomp.getText().substring(0, cpos - filterterm.length()) + model.get(filtermodel.getElementAt(keylist.getSelectedIndex())) + textcomp.getText().substring(cpos, textcomp.getText().length()));
                        textcomp.setCaretPosition(cpos - filterterm.length() + temp.toString().length());
                    }
                    keylistwindow.setVisible(false);
                    textcomp.requestFocus();
                }
            }
        });

        keylist.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // refilter always leaves at least one entry, so index 0 exists whenever the list
                // gains focus.
                keylist.setSelectedIndex(0);
                showValuePane();
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Any focus loss, such as a click elsewhere, closes the popup.
                keylistwindow.setVisible(false);
                textcomp.requestFocus();
            }
        });

        textcomp.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                if (keylistwindow != null) {
                    keylistwindow.setVisible(false);
                }
            }
        });
    }

    /**
     * set the size of the code-completion windows.
     *
     * @param windowsize the pixel-size of the code-completion popup.
     */
    public void setWindowSize(Dimension windowsize) {
        this.windowsize = windowsize;
        // resize existing componentns
        if (keylistwindow != null) {
            // Existing windows are resized at once. showKeyListWindow and showValuePane apply
            // windowsize again each time they show.
            keylistwindow.setSize(this.windowsize);
        }
        if (valuewindow != null) {
            valuewindow.setSize(this.windowsize);
        }
    }

    /*
   * This method makes hierarchy-dependent lookup of relevant window- and component-objects independent
   * of the initialization order in the assembly of GUI components.
     */
    private void continueInit() {
        // find rootpane and top-level window of the text-component,
        // then create necessary popup windows relativ to top-hierarchy window
        if (rootpane == null) {
            rootpane = textcomp.getRootPane();
            // internal frames and faked clients provide their top-level frame through their model,
            // so we must handle this difference before we can add our WindowsListener
            if (rootpane.getParent() instanceof EBuSInternalFrame) {
                // Here the window to listen on is the JFrame stored under "FRAMEFACTORY" in the
                // frame's model, not the root pane's parent.
                rootwindow = (JFrame) ((EBuSInternalFrame) rootpane.getParent()).getModel().get("FRAMEFACTORY");
            } else if (rootpane.getParent() instanceof FakedGuiClient) {
                rootwindow = (JFrame) ((FakedGuiClient) rootpane.getParent()).getModel().get("FRAMEFACTORY");
            } else {
                rootwindow = (Window) rootpane.getParent();
            }
            // hide the popup when the rootwindow is closed, hidden or moved (otherwise the popups are
            // left visible at the last location of the window)
            rootwindow.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    if (keylistwindow != null) {
                        keylistwindow.setVisible(false);
                    }
                }
            });
            rootwindow.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentHidden(ComponentEvent e) {
                    if (keylistwindow != null) {
                        keylistwindow.setVisible(false);
                    }
                }

                @Override
                public void componentMoved(ComponentEvent e) {
                    if (keylistwindow != null) {
                        keylistwindow.setVisible(false);
                    }
                }
            });

        }
        // popup window for the list of available keys
        keylistwindow = new JWindow(rootwindow);
        keylistwindow.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                if (valuewindow != null) {
                    valuewindow.setVisible(false);
                }
            }

            @Override
            public void componentShown(ComponentEvent e) {
                // Showing the key list moves focus into it. That triggers focusGained, which
                // selects the first entry and shows its value.
                keylist.requestFocus();
            }
        });
        keylistwindow.getContentPane().add(keylistpane);
        // popup-window for the right-side value component; the JTextPane gets filled dynamically
        // after the user changes the selected list element
        valuewindow = new JWindow(keylistwindow);
        valuewindow.getContentPane().add(valuepane = new JTextPane());
        // The value pane must not take focus. Otherwise clicking it would fire the list's
        // focusLost and close both popups.
        valuepane.setFocusable(false);
        valuepane.setEditable(false);
    }

    // display the keys-list popup above the text-component after the user hits the key-sequence CTRL-SPACE
    private void showKeyListWindow() {
        Point p = textcomp.getLocationOnScreen();
        keylistwindow.setSize(windowsize);
        // The popup's left edge follows the pixel width of the text before the caret, and its
        // bottom edge touches the component's top. With the component at (100, 500), a prefix 42
        // px wide and a height of 200, the popup lands at (142, 300).
        keylistwindow.setLocation(p.x + textcomp.getFontMetrics(textcomp.getFont()).stringWidth(textcomp.getText().substring(0, textcomp.getCaretPosition())),
                p.y - keylistwindow.getHeight());
        keylistwindow.setVisible(true);
    }

    // show the value-popup to the right of the key-list for the currently selected key, or hide it
    private void showValuePane() {
        // check each time if the selected value-component of the key can be displayed.
        if (keylist.getSelectedIndex() < 0 || model == null || model.get(keylist.getModel().getElementAt(keylist.getSelectedIndex())) == null) {
            valuepane.setText("");
            valuewindow.setVisible(false);
            return;
        }
        // value-component for the selected key becomes part of our popup only, if it makes sense to display it
        valuepane.setText(model.get(keylist.getModel().getElementAt(keylist.getSelectedIndex())).toString());
        valuewindow.setSize(windowsize);
        // The value popup sits directly to the right of the key list, sharing its top edge.
        valuewindow.setLocation(keylistwindow.getLocation().x + keylistwindow.getWidth(), keylistwindow.getLocation().y);
        valuewindow.setVisible(true);
    }

    /**
     * set the Map&lt;String, Object&gt; to be used by the
     * TextTemplateWindowManager instance.
     *
     * @param model The map to be used.
     */
    public void setModel(Map<String, Object> model) {
        this.model = model;
        // The list is rebuilt in the map's iteration order. Each addElement refilters with the
        // current term.
        filtermodel.clear();
        for (String name : this.model.keySet()) {
            filtermodel.addElement(name);
        }
    }

    // List model that holds all keys and shows only those starting with the word before the caret.
    private class FilterListModel extends AbstractListModel<String> {

        private final List<String> items;
        private final List<String> filteriitems;

        public FilterListModel() {
            this.items = new ArrayList<>();
            this.filteriitems = new ArrayList<>();
        }

        @Override
        public String getElementAt(int index) {
            // An index past the end yields null instead of throwing.
            return index < filteriitems.size() ? filteriitems.get(index) : null;
        }

        @Override
        public int getSize() {
            return filteriitems.size();
        }

        public void addElement(Object item) {
            items.add(item == null ? null : item.toString());
            refilter();
        }

        public void clear() {
            this.items.clear();
            this.filteriitems.clear();
        }

        // filters all keys (case-insensitive prefix match) according to the current filter term;
        // shows a "no keys found" entry if nothing matches
        private void refilter() {
            filteriitems.clear();
            if (filterterm.length() < 1) {
                // An empty term passes every key unfiltered.
                filteriitems.addAll(items);
            } else {
                for (String s : items) {
                    String t = s.toString();
                    // The length check keeps substring in range. For the term "Ba", "bar" and
                    // "BAZ" match, while "abar" and "b" do not.
                    if (filterterm.length() <= t.length() && filterterm.toLowerCase().equals(t.toLowerCase().substring(0, filterterm.length()))) {
                        filteriitems.add(t);
                    }
                }
            }
            if (filteriitems.size() < 1) {
                // The placeholder keeps the list non-empty, so selecting index 0 is always
                // possible.
                filteriitems.add(RB.getString(rb, "nokeysfound"));
            }
            fireContentsChanged(this, 0, getSize());
        }
    }
}
