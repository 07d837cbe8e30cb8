package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Table cell editor choosing a symbol of a symbol set from a combo box. The cell value given out
 * is the symbol's number (Integer).
 */
public class ChatSymbolCellEditor extends DefaultCellEditor {

    private ChatSymbolHolder csh;

    private final JComboBox<Integer> box;

    public ChatSymbolCellEditor(ChatSymbolHolder csh) {
        this(csh, null);
    }

    /**
     * @param symbols the symbols offered; null for all of the set.
     */
    @SuppressWarnings("unchecked")
    public ChatSymbolCellEditor(ChatSymbolHolder csh, int[] symbols) {
        super(new JComboBox<Integer>());
        box = (JComboBox<Integer>) getComponent();
        setChatSymbolHolder(csh, symbols);
    }

    /**
     * Offer other symbols.
     *
     * @param symbols the symbols offered; null for all of the set.
     */
    public void setChatSymbolHolder(ChatSymbolHolder csh, int[] symbols) {
        this.csh = csh;
        DefaultComboBoxModel<Integer> m = new DefaultComboBoxModel<>();
        for (int s : symbols != null ? symbols : csh.getAllSymbols()) {
            m.addElement(s);
        }
        box.setModel(m);
        box.setRenderer(new ChatSymbolListCellRenderer(csh));
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Object v = null;
        try {
            v = value == null ? null : csh.anyToNumeric(value);
        } catch (RuntimeException re) {
            // unknown symbols select nothing
        }
        return super.getTableCellEditorComponent(table, v, isSelected, row, column);
    }
}
