package biz.wellenex.quarterback.swing;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.LabelUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

/** <P>The ListKeyInputHandler tries to select the first item in the list
    that starts with the letters typed by the user.</P>

    <P>While the user keeps typing, the list looks for matching
    items and highlights the typed prefix in the matching items.</P>

    <P>The ListKeyInputHandler implements two strategies: one that selects
    the first matching item immediately and one that selects only a unique
    match and otherwise needs a confirmation using ENTER.</P>

    <P>To use the ListKeyInputHandler with a JList, just use its
    bindToList method.</P>
 */

public class ListKeyInputHandler<T> {

    public final static int UNIQUE_ONLY = 1;
    public final static int FIRST_ALWAYS = 2;

    private final JList<T> mylist;
    private String comparestring;
    private final int selectstrategy;
    /**
     * -1 means no current match. selected is true when that match was selected by this handler.
     */
    private int firstselectableindex;
    private boolean selected;

    /** <p>Bind a ListKeyInputHandler to a JList and set the strategy
        the ListKeyInputHandler uses.</P>

    @param mylist the JList the ListKeyInputHandler shall bind to.
    @param selectstrategy how the ListKeyInputHandler shall select
        matching items: always the first one (FIRST_ALWAYS) or only
        when the match is unique (UNIQUE_ONLY)
    @return the new ListKeyInputHandler
    */
    public static <T> ListKeyInputHandler<T> bindToList(JList<T> mylist, int selectstrategy) {
        return new ListKeyInputHandler<>(mylist, selectstrategy);
    }

    /** The same as bindToList(mylist, UNIQUE_ONLY). */
    public static <T> ListKeyInputHandler<T> bindToList(JList<T> mylist) {
        return new ListKeyInputHandler<>(mylist, UNIQUE_ONLY);
    }


    private ListKeyInputHandler(JList<T> mylist, int selectstrategy) {
        this.mylist = mylist;
        comparestring = "";
        this.selectstrategy = selectstrategy;
        firstselectableindex = -1;
        selected = false;

        this.mylist.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // The prefix is kept in upper case and compared with upper-cased item strings.
                // Characters other than letters, backspace and enter are ignored.
                char c = Character.toUpperCase(e.getKeyChar());

                if(Character.isLetter(c)) {
                    comparestring += c;
                    checkCompareString(ListKeyInputHandler.this.selectstrategy==FIRST_ALWAYS);
                } else if(c==KeyEvent.VK_BACK_SPACE && comparestring.length()>0) {
                    comparestring = comparestring.substring(0, comparestring.length()-1);
                    checkCompareString(ListKeyInputHandler.this.selectstrategy==FIRST_ALWAYS);
                } else if(c==KeyEvent.VK_ENTER) {
                    // Enter commits a pending ambiguous match, then always clears the prefix.
                    if(firstselectableindex>-1 && !selected)
                        ListKeyInputHandler.this.mylist.setSelectedIndex(firstselectableindex);

                    dropCompareString();
                }
            }
        });

        this.mylist.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                dropCompareString();
            }
        });

        // Selections made by checkCompareString equal firstselectableindex and keep the prefix.
        // Any other selection, such as a mouse click or several rows, discards it.
        this.mylist.addListSelectionListener(ll -> {
            int si[] = ListKeyInputHandler.this.mylist.getSelectedIndices();

            if(si.length>0 && selected &&
                    (si.length>1 || si[0]!=firstselectableindex)) {
                dropCompareString();
            }
        });

        // Replaces any renderer already set on the list, because the prefix highlight needs
        // KIHCellRenderer.
        this.mylist.setCellRenderer(new KIHCellRenderer(this));
    }

    private void dropCompareString() {
        comparestring = "";
        firstselectableindex = -1;
        selected = false;
        mylist.repaint();
    }

    /**
     * pastend true selects the first match even when several items match.
     */
    private void checkCompareString(boolean pastend) {
        if(comparestring.length()>0) {
            String str;
            int found=-1, lastfound = -1;
            ListModel<T> model = mylist.getModel();
            int size = model.getSize();

            // Scans the whole model on every keystroke and remembers the first and last matching
            // index.
            for(int i=0;i<size;i++) {
                str = model.getElementAt(i).toString();

                if(str.toUpperCase().startsWith(comparestring)) {
                    if(found<0)
                        found = i;
                    lastfound = i;
                }
            }

            if(found>=0) {
                firstselectableindex = found;
                // First scrolls a screenful past the match, then back to the match, so the match
                // ends up near the top. E.g. rows 10..19 visible and a match at 40: row 49 is
                // shown first, then 40.
                mylist.ensureIndexIsVisible(Math.min(found +
                        (mylist.getLastVisibleIndex()-mylist.getFirstVisibleIndex()),
                        model.getSize()-1));
                mylist.ensureIndexIsVisible(found);

                // A single match, or FIRST_ALWAYS, is selected at once. Otherwise only the anchor
                // moves and ENTER is needed.
                if(lastfound==found || pastend) {
                    mylist.setSelectedIndex(found);
                    selected = true;
                } else {
                    mylist.getSelectionModel().setAnchorSelectionIndex(found);
                    selected = false;
                }
            } else {
                comparestring = comparestring.substring(0, comparestring.length()-1);
                Toolkit.getDefaultToolkit().beep();
            }
        }

        mylist.repaint();
    }

    private String getCompareString() {
        return comparestring;
    }
///////////////////////// ListCellRenderer

    public static class KIHCellRenderer extends javax.swing.DefaultListCellRenderer {

        final ListKeyInputHandler<?> lkih;

        public KIHCellRenderer(ListKeyInputHandler<?> lkih) {
            this.lkih = lkih;
        }

        @Override
        public Component getListCellRendererComponent(JList<?> list,
            Object value,
            int index,
            boolean sel,
            boolean hasFocus) {

            try {
                setComponentOrientation(list.getComponentOrientation());
            } catch (NoSuchMethodError nsme) {}

            if(sel == true) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            if (value instanceof Icon) {
                setIcon((Icon) value);
                setText("");
            } else {
                setIcon(null);
                setText((value == null) ? "" : value.toString());
            }

            setEnabled(list.isEnabled());
            setFont(list.getFont());
            setBorder((hasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

            // Must run after setText above, since the highlight length is taken from the text just
            // set.
            String compare = lkih.getCompareString();
            int cl = compare.length();

            // number of leading characters to highlight
            lksize = cl > 0 && getText().toUpperCase().startsWith(compare)
                ? cl: 0;

            return this;
        }

        @Override
        public void setUI(ComponentUI ui) {
            super.setUI(ui);
        }

        @Override
        public void updateUI() {
            // Going through UIManager keeps the custom UI after a look-and-feel change.
            setUI(UIManager.getUI(this));
        }

        /** Get the name of the LabelUI class that implements the LabelUI
            for a ListKeyInputHandler.KIHCellRenderer. */
        @Override
        public String getUIClassID() {
            return "biz.wellenex.quarterback.swing.ListKeyInputHandler$KIHCellRendererUI";
        }

        int lksize;

        public int getLKSize() { return lksize; }
    }

    public static class KIHCellRendererUI extends LabelUI {
    }

    /**
    The default KIHCellRendererUI implementation uses the UI provided by
    <CODE>BasicLabelUI</CODE> and overrides the method that draws the strings.

    */
    public static class BasicKIHCellRendererUI extends javax.swing.plaf.basic.BasicLabelUI {

        public static ComponentUI createUI(JComponent c) {
            return new BasicKIHCellRendererUI();
        }

        /**
         * Paint clippedText at textX, textY with labels graphics context.
        @param l The JLabel to paint with
        @param g The Graphics to paint with
        @param s The String to paint
        @param textX The X position to paint the string at
        @param textY The Y position to paint the string at
        @see #paint
    */
        @Override
        protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY) {
            int mnemIndex = l.getDisplayedMnemonic();

            // Labels other than KIHCellRenderer are painted without highlight.
            int ls = l instanceof KIHCellRenderer? ((KIHCellRenderer)l).getLKSize(): 0;

            ls = Math.min(ls, s.length());
            if(ls>0) {
                String pstring = s.substring(0, ls);
                FontMetrics fm = g.getFontMetrics();
                int swidth = fm.stringWidth(pstring);

                // The prefix is drawn inverted. A block in the foreground colour is filled, the
                // whole string is drawn over it in the background colour, and the rest is redrawn
                // normally. E.g. a prefix 14 pixels wide shifts the remainder to textX + 14.
                g.setColor(l.getForeground());
                g.fillRect(textX, 0, swidth, fm.getHeight());
                g.setColor(l.getBackground());
                g.drawString(s, textX, textY);
                s = s.substring(ls);
                textX += swidth;
            }

            g.setColor(l.getForeground());
            javax.swing.plaf.basic.BasicGraphicsUtils.drawString(g,s,mnemIndex,textX,textY);
        }
    }


    // set the UIDefault entries
    static {
        // Maps the UI class ID to BasicKIHCellRendererUI. The mapping exists only once
        // ListKeyInputHandler is initialized, which creating the renderer through the handler
        // ensures.
        UIManager.put(
            "biz.wellenex.quarterback.swing.ListKeyInputHandler$KIHCellRendererUI",
            "biz.wellenex.quarterback.swing.ListKeyInputHandler$BasicKIHCellRendererUI");
    }

}
