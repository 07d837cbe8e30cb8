package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a symbol value (number or symbol name) of a symbol set by its name in lists and combo
 * boxes.
 */
public class ChatSymbolListCellRenderer extends DefaultListCellRenderer {

    private final ChatSymbolHolder csh;

    public ChatSymbolListCellRenderer(ChatSymbolHolder csh) {
        this.csh = csh;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        return super.getListCellRendererComponent(list, ChatSymbolTableCellRenderer.symbolText(csh, value), index,
                isSelected, cellHasFocus);
    }
}
