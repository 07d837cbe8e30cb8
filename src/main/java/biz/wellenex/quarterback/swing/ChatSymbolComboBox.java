package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.ChatSymbolHolder;
import biz.wellenex.quarterback.util.RB;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Combo box choosing a symbol of a symbol set, shown by name. With "unselectable" the first entry
 * (-1) stands for no symbol.
 */
public class ChatSymbolComboBox extends JComboBox<Integer> {

    public static final int UNSELECTED = -1;

    private final int defaultsymbol;

    /**
     * @param csh the symbol set.
     * @param unselectable true to offer "no symbol" (-1) as first entry.
     * @param defaultsymbol the symbol selected first and by setDefaultSymbol.
     * @param rb bundle with the text of the "no symbol" entry (key "cmb.unselected").
     * @param symbols the symbols offered; none for all of the set.
     */
    public ChatSymbolComboBox(final ChatSymbolHolder csh, boolean unselectable, int defaultsymbol, ResourceBundle rb,
            int... symbols) {
        this.defaultsymbol = defaultsymbol;
        if (unselectable) {
            addItem(UNSELECTED);
        }
        for (int s : symbols != null && symbols.length > 0 ? symbols : csh.getAllSymbols()) {
            addItem(s);
        }
        final String unselected = rb == null ? "-" : RB.getString(rb, "cmb.unselected");
        setRenderer(new ChatSymbolListCellRenderer(csh) {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                if (Integer.valueOf(UNSELECTED).equals(value)) {
                    return super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
                }
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }

            @Override
            public void setText(String text) {
                super.setText(text == null || text.isEmpty() ? unselected : text);
            }
        });
        setDefaultSymbol();
    }

    /**
     * @return the selected symbol, -1 if none.
     */
    public int getSelectedSymbol() {
        Object o = getSelectedItem();
        return o instanceof Integer ? (Integer) o : UNSELECTED;
    }

    /**
     * Select a symbol; a symbol not offered selects nothing.
     */
    public void setSelectedSymbol(int symbol) {
        setSelectedItem(symbol);
        if (getSelectedSymbol() != symbol) {
            setSelectedIndex(getItemCount() > 0 && getItemAt(0) == UNSELECTED ? 0 : -1);
        }
    }

    public void setSelectedSymbol(Integer symbol) {
        setSelectedSymbol(symbol == null ? UNSELECTED : symbol.intValue());
    }

    public void setDefaultSymbol() {
        setSelectedSymbol(defaultsymbol);
    }
}
