/*
 * Table cell editor for Integer-valued cells that lets the user pick or type into a
 * DynamicJComboBox backed by a NumberedStringComboBoxModel. A replacement EditorDelegate converts
 * between the cell's Integer and the combo row with NS2GUIIdx and GUI2NSIdx. It also refuses to
 * stop editing while the combo box reports itself busy.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;

public class DynamicComboBoxEditor extends DefaultCellEditor
{
    private final DynamicJComboBox<String> combobox;
    private final NumberedStringComboBoxModel nsmodel;

    public DynamicComboBoxEditor( NumberedStringComboBoxModel nsm )
    {
        // The combo box is handed to the superclass, which installs it as the editor component;
        // the next line reads it back through getComponent.
        super(new DynamicJComboBox());
        this.combobox = (DynamicJComboBox) getComponent();
        this.nsmodel = nsm;
        this.combobox.setModel(nsm);

        // Replaces the delegate set up by the superclass, so values are translated through the
        // model's index mapping instead of being stored as combo items.
        this.delegate = new EditorDelegate()
        {

            @Override
            public void setValue( Object o )
            {
                if (o instanceof Integer)
                {
                    // Values that are not Integers, null included, leave the current selection as
                    // it is.
                    combobox.setSelectedIndex(nsmodel.NS2GUIIdx((Integer) o));
                }
            }

            @Override
            public Object getCellEditorValue()
            {
                return nsmodel.GUI2NSIdx(combobox.getSelectedIndex());
            }

            @Override
            public boolean shouldSelectCell( EventObject anEvent )
            {
                // Only mouse events may select the cell, and they are consumed first; keyboard and
                // other events return false.
                if (anEvent instanceof MouseEvent e)
                {
                    e.consume();
                    return super.shouldSelectCell(anEvent);
                }
                return false;
            }

            @Override
            public boolean stopCellEditing()
            {
                // While findItem is changing the selection, the resulting action events would end
                // the edit; returning false keeps the editor open.
                if (combobox.isBusy())
                {
                    return false;
                }
                return super.stopCellEditing();
            }
        };
    }

    @Override
    public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
    {
        // An edit still running from an unselected cell is cancelled before the editor is reused.
        if (!isSelected)
        {
            cancelCellEditing();
        }
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    public NumberedStringComboBoxModel getModel()
    {
        return this.nsmodel;
    }

    @Override
    public void addCellEditorListener( CellEditorListener l )
    {
        // A listener that is already registered is not added again, so repeated registration
        // yields one callback per event.
        if (!Arrays.asList(listenerList.getListeners(CellEditorListener.class)).contains(l))
        {
            super.addCellEditorListener(l);
        }
    }

}
