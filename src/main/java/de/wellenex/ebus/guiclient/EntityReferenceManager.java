/*
 * Keeps, per integer accessor, a list of EntityReference objects and one combo box model shared by
 * every combo box registered for that accessor. Adding or removing a reference fires a property
 * change named after the accessor. The manager's own listener then rebuilds that accessor's model,
 * with the empty entry first and then the references, and restores each box's previous selection
 * if it is still present. Lists, sets and models are created on first use per accessor.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.util.EntityReference;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class EntityReferenceManager {

    private final PropertyChangeSupport pcs;
    /**
     * List order is the order the entries appear in the combo boxes.
     */
    private final Map<Integer, List<EntityReference>> references;
    /**
     * These boxes are used to save their selections before the shared model is rebuilt.
     */
    private final Map<Integer, Set<JComboBox<Object>>> comboboxes;
    /**
     * One model per accessor, so a single rebuild updates every box that shows it.
     */
    private final Map<Integer, DefaultComboBoxModel<Object>> comboboxmodels;
    private final ResourceBundle rb = RB.getBundle(this);
    private final ListCellRenderer<Object> errenderer;
    /**
     * Localized placeholder kept at index 0 of every model.
     */
    private final String emptyelement;

    @SuppressWarnings({"LeakingThisInConstructor", "OverridableMethodCallInConstructor"})
    public EntityReferenceManager() {
        pcs = new PropertyChangeSupport(this);
        references = new HashMap<>();
        comboboxes = new HashMap<>();
        comboboxmodels = new HashMap<>();
        errenderer = new ERListCellRenderer();
        emptyelement = RB.getString(rb, "cbentry.empty");
        addPropertyChangeListener(new MyChangeListener());
    }

    private List<EntityReference> getReferencesList(int accessor) {
        List<EntityReference> ret = references.get(accessor);
        if (ret == null) {
            references.put(accessor, ret = new ArrayList<>());
        }
        return ret;
    }

    private Set<JComboBox<Object>> getComboBoxSet(int accessor) {
        Set<JComboBox<Object>> ret = comboboxes.get(accessor);
        if (ret == null) {
            comboboxes.put(accessor, ret = new HashSet<>());
        }
        return ret;
    }

    private DefaultComboBoxModel<Object> getComboBoxModel(int accessor) {
        DefaultComboBoxModel<Object> ret = comboboxmodels.get(accessor);
        if (ret == null) {
            comboboxmodels.put(accessor, ret = new DefaultComboBoxModel<>());
            // A fresh model starts with the placeholder, so a box attached before any reference
            // exists has one selectable entry.
            ret.addElement(emptyelement);
        }
        return ret;
    }

    public void addEntityReference(int accessor, EntityReference af) {
        List<EntityReference> parr = getReferencesList(accessor);

        // A reference already present (by equals) is ignored and fires no event.
        if (!parr.contains(af)) {
            parr.add(af);
            // With a null old value PropertyChangeSupport always fires; the new value is the live
            // list, not a copy.
            pcs.firePropertyChange(Integer.toString(accessor), null, parr);
        }
    }

    /**
     * Every equal occurrence is removed; removing an absent reference still creates the empty list
     * but fires nothing.
     */
    public void removeEntityReference(int accessor, EntityReference af) {
        List<EntityReference> parr = getReferencesList(accessor);
        boolean change = false;
        for (Iterator<EntityReference> it = parr.iterator(); it.hasNext();) {
            if (af.equals(it.next())) {
                it.remove();
                change = true;
            }
        }

        if (change) {
            pcs.firePropertyChange(Integer.toString(accessor), null, parr);
        }
    }

    /**
     * The box's earlier model is replaced by the shared one, so its selection now follows that
     * model.
     */
    public void addComboBox(int accessor, JComboBox<Object> cb) {
        cb.setModel(getComboBoxModel(accessor));
        cb.setRenderer(errenderer);
        getComboBoxSet(accessor).add(cb);
    }

    public void removeComboBox(int accessor, JComboBox<Object> cb) {
        getComboBoxSet(accessor).remove(cb);

        // The model is detached only if the box still uses this accessor's model; otherwise the
        // box is left as it is.
        if (cb.getModel().equals(getComboBoxModel(accessor))) {
            cb.setModel(new DefaultComboBoxModel<>());
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        pcs.addPropertyChangeListener(pcl);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener pcl) {
        pcs.addPropertyChangeListener(propertyName, pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        pcs.removePropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener pcl) {
        pcs.removePropertyChangeListener(propertyName, pcl);
    }



  private class MyChangeListener implements PropertyChangeListener
  {
  @Override
  public void propertyChange(PropertyChangeEvent pce)
   {
   if( pce.getSource()!=EntityReferenceManager.this)return;
   // The property name is the accessor as a decimal string, as fired by addEntityReference and
   // removeEntityReference.
   int accessor=Integer.parseInt(pce.getPropertyName());
   List<EntityReference> current=(List<EntityReference>)pce.getNewValue();

   // Selections are saved first because removeAllElements on the shared model changes what each
   // box has selected.
   Map<JComboBox,Object> selected=new HashMap<>();
   for( JComboBox<Object> cb:getComboBoxSet(accessor))
    {
    selected.put(cb,cb.getSelectedItem());
    }

   DefaultComboBoxModel dcbm=getComboBoxModel(accessor);
   dcbm.removeAllElements();
   dcbm.addElement(emptyelement);

   for( Object ref:current)
    dcbm.addElement(ref);


   for( Map.Entry<JComboBox,Object> me:selected.entrySet())
    {
    JComboBox jcc=me.getKey();
    Object c=me.getValue();
    // Example: a box had reference A selected and A was removed; A is no longer in the list, so
    // the box falls back to index 0, the placeholder.
    if( c.equals(emptyelement)||current.contains(c))
     jcc.setSelectedItem(c);
    else
     jcc.setSelectedIndex(0);
    }
   }
  }

    private static class ERListCellRenderer
            extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object o, int i, boolean bln, boolean bln1) {
            // References are shown by their description; other values such as the placeholder are
            // shown as they are.
            return super.getListCellRendererComponent(list, o instanceof EntityReference ? ((EntityReference) o).getDescription() : o, i, bln, bln1);
        }



    }

}
