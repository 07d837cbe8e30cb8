/*
 * A NumericTextField used as a JTable cell editor for integer or floating-point values, with its
 * own list of CellEditorListeners. getTableCellEditorComponent loads the cell value and remembers
 * it, and getCellEditorValue returns an Integer or a Double depending on isFloating. A key
 * listener added in each constructor clears tobecancelled when Enter is pressed. stopCellEditing
 * reads that flag: without Enter, it first restores the original text and reports cancellation,
 * and in both cases it then reports that editing stopped. Moving focus away also reports editing
 * stopped.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.swing.NumericTextField;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class NTFCellEditor extends NumericTextField implements TableCellEditor {

    /**
     * Value shown when editing began; fireEditingCancelled restores the text from it.
     */
    protected transient Object origvalue;

    protected transient List<CellEditorListener> listeners;
    protected transient int row;
    protected transient int rown = 0;
    protected transient int column;
    protected transient int coln = 0;
    
    /**
     * Set back to true at the start of each edit and cleared only by the Enter key listener.
     */
    boolean tobecancelled = true;

    public NTFCellEditor() {
        super(15);
        this.listeners = new ArrayList<>();
        this.origvalue = null;
        
        // Pressing Enter marks the current edit as committed for stopCellEditing.
        addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                
                if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    tobecancelled = false;
                }
            }
            
        });

    }

    /**
     * Constructor with optional floating point visualisation
     *
     * @param f Shall it be for floating point values?
     */
    public NTFCellEditor(boolean f) {
        super(15, f);
        this.listeners = new ArrayList<>();
        this.origvalue = null;
        
        addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                
                if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    tobecancelled = false;
                }
            }
            
        });

    }

    public NTFCellEditor(Locale l) {
        super(15);
        this.listeners = new ArrayList<>();
        this.origvalue = null;
        // The locale is applied after the superclass constructor, through Component.setLocale.
        setLocale(l);
        
        addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                
                if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    tobecancelled = false;
                }
            }
            
        });

    }

    public NTFCellEditor(Locale l, boolean f) {
        super(15, f);
        this.listeners = new ArrayList<>();
        this.origvalue = null;
        setLocale(l);
        
        addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                
                if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    tobecancelled = false;
                }
            }
            
        });

    }

    @Override
    public void cancelCellEditing() {
        fireEditingCancelled();
    }

    @Override
    public boolean stopCellEditing() {
        
        // Example: type 42, then click elsewhere: the flag is still true, so the text goes back to
        // origvalue, editingCanceled fires, then editingStopped fires and true is returned. After
        // Enter, only editingStopped fires.
        if(tobecancelled) {
            cancelCellEditing();
        }
        fireEditingStopped();
        return true;
    }

    @Override
    public void transferFocus() {
        
        super.transferFocus();
        // Listeners are told editing stopped after the focus moves, without checking
        // tobecancelled.
        fireEditingStopped();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected,
            int row, int column) {
        
        // Each new edit starts as not committed, until Enter is pressed.
        tobecancelled = true;

        origvalue = value;
        if (value == null) {

            setText(null);
            return this;
        }
        if (value instanceof Integer) {

            setInteger((Integer) value);
            return this;
        }
        if (value instanceof Double) {

            setDoubleAsObject((Double) value);
            return this;
        }
        // Values that are neither Integer nor Double, such as a String, show an empty field, as
        // null does.
        setText(null);
        return this;
    }

    @Override
    public Object getCellEditorValue() {
        
        Object value;

        rown = row;
        coln = column;

        // The same field returns a Double when floating and an Integer otherwise, whatever type
        // the cell held.
        if (isFloating()) {
            value = getDoubleAsObject();
        } else {
            value = getInteger();
        }
        return value;
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        listeners.add(l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        listeners.remove(l);
    }

    /**
     * Always selects the cell.
     */
    @Override
    public boolean shouldSelectCell(EventObject anEvent) {

        return true;
    }

    /**
     * Every event starts editing.
     *
     * @return always true
     */
    @Override
    public boolean isCellEditable(EventObject anEvent) {

        return true;


    }

    protected void fireEditingStopped() {
        // Notify all registered listeners, last registered first.

        ChangeEvent e = new ChangeEvent(this);
        // The backward loop lets a listener remove itself during notification without skipping the
        // listeners not yet called.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).editingStopped(e);
        }
    }

    protected void fireEditingCancelled() {
        // Restore the original value, then notify all registered listeners.
        
        if(origvalue == null) {
            setText(null);
        } else {
            // The original text comes from toString, so a Double 2.5 is restored as "2.5" whatever
            // the locale.
            setText(origvalue.toString());
        }

        ChangeEvent e = new ChangeEvent(this);
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).editingCanceled(e);
        }
    }
}
