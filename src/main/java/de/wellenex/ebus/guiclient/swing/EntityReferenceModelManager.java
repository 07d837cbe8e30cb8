/*
 * Collects the table types of entity references seen in data rows, loads the matching lists into a
 * ServerDataStorage one type at a time, and gives Swing tables a single object that both renders
 * and edits such references. Rows go through registerEntityTableType, then loadEntitiesIfNeeded
 * walks the registered types: each ensureAvailability callback starts the next load, and the last
 * one clears the registry and runs the caller's runner. The renderer reads names from the same
 * storage, so a reference shows the reference.notloaded text until its type's list is present and
 * holds its row. Editing ends when the embedded EntityReferenceEditor reports its FINISHED state.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.Null;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.guiclient.multi.ServerDataStorage;
import de.wellenex.ebus.util.EntityReference;
import de.wellenex.ebus.util.TableTypeHolder;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Provides a cell renderer and a cell editor to show entity references in a JTable
 */
public class EntityReferenceModelManager {
    
    private final static ResourceBundle entitybindingrb = RB.getBundle( EntityReference.class );
    /**
     * Types registered from rows and waiting to be loaded; the finishing wrapper built in
     * loadEntitiesIfNeeded clears it after the last load.
     */
    final private QuickIntArray regtabletypes;
    /**
     * Shared between loadEntitiesIfNeeded and the chained loadEntitiesSyncronously calls; it stays
     * null until loadEntitiesIfNeeded finds at least one registered type, so
     * loadEntitiesSyncronously must not be called before that.
     */
    private Iterator<Integer> regtabletypesiterator;
    /**
     * Runs once after the last registered type has been loaded.
     */
    private Runnable finishingrunner;
    
    final private ServerDataStorage sds;
    private final SessionConnector sc;
    private final int orgnr;
    private final String fieldname;
    /**
     * Created lazily and shared, so the renderer and the editor use one embedded
     * EntityReferenceEditor.
     */
    private EntityReferenceEditorView  ereview;
    private final QuickIntArray tabletypes;
    private final ResourceBundle rb;

    public EntityReferenceModelManager( SessionConnector sc, int orgnr, int[] types, String fieldName ) {
        this.orgnr = orgnr;
        this.sc = sc;
        rb  = RB.getBundle(this);
        
        // A null types array means every table type is allowed.
        tabletypes = types == null 
                ? EntityReferenceEditor.ALLTABLETYPES 
                : new QuickIntArray( types );
        
        regtabletypes = new QuickIntArray( true, false );
        
        fieldname = fieldName;
        sds = new ServerDataStorage();
}

    
    /**
     * Returns the same instance as getEntityReferenceCellEditor.
     */
    public TableCellRenderer getEntityReferenceCellRenderer() {
        if( ereview == null ) ereview = new EntityReferenceEditorView( );
        return ereview;
    }
    
    
    public TableCellEditor getEntityReferenceCellEditor() {
        if( ereview == null ) ereview = new EntityReferenceEditorView( );
        return ereview;
    }

    /**
     * Registers the table type of the entity reference found in the given row,
     * so that its entities can be loaded later.
     * 
     * @param valuerow - row of got values from the database
     */
    public void registerEntityTableType(Map<String, Object> valuerow) {
        if (valuerow.containsKey(fieldname)) {
            EntityReference er = (EntityReference) valuerow.get(fieldname);            
            if (er != null) {
                // Text-field types carry their description in the reference itself and need no
                // list from the server.
                if( EntityReferenceEditor.TEXTFIELDTYPES.contains( er.getTableType()) ) return; //nothing to load...
                regtabletypes.insert(er.getTableType());
            }
        }
    }

    /**
     * Will asyncronously load all registered table types
     */
     public void loadEntitiesIfNeeded(Runnable finishingrunner) {
        // With nothing registered, the runner is run at once on the calling thread, and it may be
        // null.
        if (regtabletypes.length() > 0) {
            regtabletypesiterator = regtabletypes.asList().iterator();
            // The registry is cleared before the caller's runner runs, so the next batch of rows
            // starts empty.
            this.finishingrunner = () -> {regtabletypes.clear();
                                          if (finishingrunner != null) finishingrunner.run();
                                         };
            loadEntitiesSyncronously();
        } else {
            if (finishingrunner != null) finishingrunner.run();
        }
    }

    /**
     * Synchronously load all registered table types.
     */
    public void loadEntitiesSyncronously() {
        // If the iterator is already exhausted, nothing is loaded and the finishing runner is not
        // run.
        if (regtabletypesiterator.hasNext()) {
            Integer tabletype = regtabletypesiterator.next();

            // The renderer builds this key from the same arguments, so both places must stay in
            // step or loaded lists are never found.
            Object keyhandle = sds.getKeyHandle(orgnr, 83120, tabletype);

            Runnable wrapup;
            // Loads are chained so only one request runs at a time: for types 3 and 7, loading 3
            // gets a wrapup that calls this method again, which loads 7 with the finishing runner.
            if (regtabletypesiterator.hasNext()) {
                wrapup = () -> {
                    loadEntitiesSyncronously();
                };
            } else {
                wrapup = finishingrunner;
            }

            // The storage decides when wrapup runs, so the chain may continue on another thread.
            sds.ensureAvailability(sc, keyhandle, wrapup);
        }

    }

    private class EntityReferenceEditorView 
                                  implements TableCellEditor,
                                             TableCellRenderer,
                                             PropertyChangeListener
    {
        final private EntityReferenceEditor editorinstance;
        final private List<CellEditorListener> listeners;
        public EntityReferenceEditorView( ) {
            listeners = new ArrayList<>();
            editorinstance = new EntityReferenceEditor( sc, orgnr, sds, EntityReferenceEditor.TABLECELLLAYOUT, tabletypes );
            editorinstance.addPropertyChangeListener(this);
       }

        @Override   
        public Component getTableCellEditorComponent( JTable table, Object value,
                                                      boolean isSelected,
                                                      int row, int column ) {
            // Any value that is not an EntityReference clears the editor, so it never shows a
            // previous cell's reference.
            if( value == null || value instanceof Null || ! (value instanceof EntityReference )  ) { 
                editorinstance.clear();
            } else {
                // The editor works on a new object built from the cell value, not on the model's
                // instance.
                editorinstance.setEntityReferenceFromModel( new EntityReference( (EntityReference) value  ), null );
            }
            return editorinstance;
        }

        @Override
        public Object getCellEditorValue() {
            EntityReference ref = editorinstance.getEntityReference();
            // A row index of zero or below counts as unset and yields null, e.g. rowIndex 0 gives
            // null; otherwise a new object is handed back to the table.
            return ref != null && ref.getRowIndex() > 0 ? new EntityReference(ref) : null;
        }

        @Override
        public Component getTableCellRendererComponent( JTable table, Object value,
                                                        boolean isSelected,
                                                        boolean hasFocus,
                                                        int row, int column ) {
            
            EntityReference ref = null;
            if( value != null && !(value instanceof Null) && value instanceof EntityReference ) { 
                ref = (EntityReference) value;
            }
            
            // A new panel is built for each call because its labels depend on what the storage
            // holds right now.
            ReferenceEditorCellRendererComponent comp = new ReferenceEditorCellRendererComponent(ref, table);
                        
            // A null background lets unselected cells fall back to the panel's default.
            comp.setBackground( isSelected ? (Color) UIManager.get( "Table.selectionBackground" ): null );
            
            return comp;
        } 

        @Override
        public void addCellEditorListener( CellEditorListener l ) {
            listeners.add(l);
        }

        @Override
        public void cancelCellEditing() {
            fireEditingCancelled();
        }

        @Override
        public boolean isCellEditable( EventObject event ) {
            return true; 
        }

        @Override
        public void removeCellEditorListener( CellEditorListener l ) {
            listeners.remove(l);
        }

        @Override
        public boolean shouldSelectCell( EventObject event ) {
            return true;
        }

        protected void fireEditingStopped() {
            ChangeEvent ce = new ChangeEvent( this );
            // Listeners are notified from the last added to the first, walking by index.
            for( int i = listeners.size() - 1; i >= 0; i-- ) {
                listeners.get(i).editingStopped( ce );
            }
        }
         
        protected void fireEditingCancelled() {
            ChangeEvent ce = new ChangeEvent( this );
            for( int i = listeners.size() - 1; i >= 0; i-- ) {
                listeners.get(i).editingCanceled( ce );
            }
        }

        @Override
        public boolean stopCellEditing() {
            fireEditingStopped();
            // Editing always ends; the value is never rejected here.
            return true;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Other property changes from the editor are ignored.
            if ("state".equals(evt.getPropertyName())) {
                // When the editor reports state FINISHED, editing ends and the value is committed.
                if ( evt.getNewValue() instanceof Integer
                     && (int)((Integer)evt.getNewValue()) == EntityReferenceEditor.FINISHED
                   )
                    stopCellEditing();
            }
        }
        
    }
   
    private class ReferenceEditorCellRendererComponent extends JPanel {
        public ReferenceEditorCellRendererComponent( EntityReference ref,
                                                     JTable table) {
             this.setLayout( GBC.gbl );

             // The type label is shown only when more than one table type is allowed; with a
             // single type it would add nothing.
             if( tabletypes.length() > 1 && ref != null) {
                 JLabel typelab = new JLabel( TableTypeHolder.instance.numericToI18N(ref.getTableType(), "single") + ": ");
                 typelab.setFont( table.getFont());
                 this.add( typelab, GBC.elemC);
             }
             
             String name = rb.getString( "reference.notset" );

             // For text-field types the stored description is formatted with the EntityReference
             // bundle instead of being looked up.
             if( ref != null && EntityReferenceEditor.TEXTFIELDTYPES.contains( ref.getTableType())  ) {
                  name = MF.format( entitybindingrb, ref.getDescription());
             } else if( ref != null ) {
                 name = rb.getString( "reference.notloaded" );
                 // If this type's list has not been loaded, or the row is missing from it, the
                 // reference.notloaded text stays.
                 Object o = sds.get(sds.getKeyHandle( orgnr, 83120, ref.getTableType()));



                 if( o != null && o instanceof List ) {                 
                   Lookup:
                     for( NumberedString ns: (List<NumberedString>) o ) {
                         // The reference's row index is matched against each entry's number, and
                         // the first hit shows as name plus addnr, e.g. name Depot with addnr 5
                         // gives "Depot (5)".
                         if( ns.getNr() == ref.getRowIndex() ) {
                            name = ns.getName() + " (" + ns.getAddnr() + ")";
                            break Lookup;
                         }
                     }
                 }
             }

             // The label takes the table's font so the cell matches the other rendered cells.
             JLabel reflab = new JLabel( name );
             reflab.setFont( table.getFont());
             this.add( reflab, GBC.rhorizelemC );

        }
    }
}
