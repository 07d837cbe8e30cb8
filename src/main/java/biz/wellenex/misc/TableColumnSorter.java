/*
 * Sorts a table by the clicked header column when its model, or the model inside a
 * TreeTableModelAdapter, is a MapListTableModel or a MapListTreeTableModel. addTo registers an
 * instance as mouse listener on the table header. Both the class and addTo are marked deprecated.
 */
package biz.wellenex.misc;

import biz.wellenex.quarterback.swing.MapListTableModel;

import com.sun.tsc.TreeTableModelAdapter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;

@Deprecated
public class TableColumnSorter extends MouseAdapter
{

    private JTable table;

    protected TableColumnSorter(JTable table)
    {

        this.table = table;
    } // <init>(JTable)

    /**
     * The default action, responding to a mouse click on a column
     * name in the display. Results in <code>sortData</code> being called
     * on the actual model of the underlying table.
     */

    public void mouseClicked(MouseEvent e)
    {

        Object modelobject = table.getModel();

        // A tree table's adapter is unwrapped, so the type checks see the underlying model.
        if (modelobject instanceof TreeTableModelAdapter)

            modelobject =
                    ((TreeTableModelAdapter) modelobject).getTreeTableModel();

        if (modelobject instanceof MapListTableModel ||
                modelobject instanceof MapListTreeTableModel)
        {

            // The view column under the pointer is mapped to the model column, so sorting follows
            // reordered columns; a click beyond the last column gives -1.
            int col =
                    table.convertColumnIndexToModel(table.getColumnModel().
                    getColumnIndexAtX(e.getX()));

            if (e.getClickCount() == 1 && col != -1)
            {
                // Any running cell edit is stopped before the rows are reordered.
                table.editingStopped(new ChangeEvent(this));

                if (modelobject instanceof MapListTableModel)

                    ((MapListTableModel) modelobject).sortData(col);

                else if (modelobject instanceof MapListTreeTableModel)

                    ((MapListTreeTableModel) modelobject).sortRootData(col);
            } // if
        } // if
    } // mouseClicked(MouseEvent)

    @Deprecated
    public static void addTo(JTable target)
    {
        target.setColumnSelectionAllowed(false);
        JTableHeader header = target.getTableHeader();
        TableColumnSorter myinstance = new TableColumnSorter(target);
        header.addMouseListener(myinstance);
    } // addTo(JTable)

} // class TableColumnSorter
