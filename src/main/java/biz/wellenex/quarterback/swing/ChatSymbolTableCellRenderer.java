package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.ChatSymbolHolder;
import biz.wellenex.quarterback.util.IntChatSymbolHolder;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a symbol value (number or symbol name) of a symbol set by its name; translated if the set
 * is an IntChatSymbolHolder.
 */
public class ChatSymbolTableCellRenderer extends DefaultTableCellRenderer {

    private final ChatSymbolHolder csh;

    public ChatSymbolTableCellRenderer(ChatSymbolHolder csh) {
        this.csh = csh;
    }

    @Override
    protected void setValue(Object value) {
        setText(symbolText(csh, value));
    }

    /**
     * The display text of a symbol value; "" for null, the value itself if it is not in the set.
     */
    static String symbolText(ChatSymbolHolder csh, Object value) {
        if (value == null) {
            return "";
        }
        try {
            int n = csh.anyToNumeric(value);
            String s = csh instanceof IntChatSymbolHolder ? ((IntChatSymbolHolder) csh).numericToI18N(n)
                    : csh.numericToSymbol(n);
            return s == null ? value.toString() : s;
        } catch (RuntimeException re) {
            return value.toString();
        }
    }
}
