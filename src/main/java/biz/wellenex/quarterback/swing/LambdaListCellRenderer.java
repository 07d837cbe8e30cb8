/*
 * Shows list items as text: each non-null value is turned into a String by the given function, and
 * that String is handed to a standard DefaultListCellRenderer, which sets up and returns the cell
 * component.
 */
package biz.wellenex.quarterback.swing;

import java.awt.Component;
import java.util.function.Function;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class LambdaListCellRenderer<E> implements ListCellRenderer<E> {

    private final Function<E, String> labeller;
    private final DefaultListCellRenderer delegate;

    public LambdaListCellRenderer(Function<E, String> labeller) {
        this.labeller = labeller;
        this.delegate = new DefaultListCellRenderer();
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends E> list, E value, int index, boolean isSelected, boolean cellHasFocus) {
        // A null value goes to the delegate as null, so the labeller never sees null.
        return delegate.getListCellRendererComponent(list, (value == null) ? null : labeller.apply(value), index, isSelected, cellHasFocus);
    }

}
