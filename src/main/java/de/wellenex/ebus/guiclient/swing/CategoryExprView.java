/*
 * Edits a category expression: a category is picked from one combo box, and its value is either
 * chosen from a list of category values or typed as text with a sign. The item listener on the
 * category combo switches between the list editor (edcombo) and the text editor (edtf with
 * valsign), based on the category's ATYPE. loadLogicExpr fills the category combo from dmf and
 * copies an expression's params into the components. stopCellEditing builds a new params map from
 * the components, sets it on the expression and resets the editor; getRenderableString formats an
 * expression for display.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.logic.LogicExpr;

import de.wellenex.ebus.util.CategoryExpr;
import de.wellenex.ebus.util.ChildlessExpr;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class CategoryExprView
        extends ChildlessExpressionView
{

    /**
     * Items are category maps shown by COOKEDNAME; index 0 is the "cat.notset" placeholder that
     * loadLogicExpr inserts, and it stands for no category.
     */
    private JComboBox<Map<String, Object>> categories = null;

    public CategoryExprView()
    {
        // The editor starts with the value list showing and the text field hidden, the state that
        // loadLogicExpr also restores for empty params.
        edcombo.setVisible(true);
        edtf.setVisible(false);

        add(new JLabel(RB.getString(rb,
                                                 "text.category"),
                       JLabel.CENTER),
            GBC.horizelemC);
        
        //add valsignlabel
        add(valsignlabel = new JLabel(RB.getString(rb, "text.valsign"),
                                      JLabel.CENTER),
            GBC.horizelemC);

        add(new JLabel(RB.getString(rb,
                                                 "text.catvalue"),
                       JLabel.CENTER),
            GBC.rhorizelemC);

        add(categories = new JComboBox(),
            GBC.horizelemC);
        add(valsign,
            GBC.horizelemC);
        add(edcombo,
            GBC.horizelemC);
        add(edtf,
            GBC.horizelemC);
        add(edchk,
            GBC.horizelemC);
        add(new JLabel(""),
            GBC.rhorizelemC);
        add(daterangeseditor = new DateRangesEditor(),
            GBC.rhorizelemC);
        add(button,
            GBC.rhorizelemC);

        categories.setRenderer(new CookedNamesRenderer());

        categories.addItemListener((ItemEvent t) ->
        {
            // A selection change fires a DESELECTED event for the old item and a SELECTED event
            // for the new one; only the SELECTED event rebuilds the editor.
            if (t.getStateChange() == ItemEvent.DESELECTED)
                return;

            // The placeholder leaves the value list empty, so no value can be chosen.
            if (categories.getSelectedIndex() == 0)
            {
                edcombo.setModel(EMPTY);
                return;
            }

            // ATYPE 6 or higher takes its value from a list without a sign; lower types, such as
            // 3, take free text with a sign.
            Map cat = (Map) categories.getSelectedItem();

            // Category types from 6 on take their value from a list
            if (((Integer) cat.get("ATYPE")) >= 6)
            {
                //collect possible values
                List<Map> values = new ArrayList<>();
                // Keeps only the values whose CATEGORY_INR equals the category's _NR, and copies
                // just COOKEDNAME, NRINORG and NAME. These are the keys stopCellEditing stores, so
                // stored values can match list items by map equality.
                List<Map> _values = (List) dmf.getCatvalueDataModel().getData();
                Map newmap;
                for (Map _value : _values)
                {
                    newmap = new HashMap();
                    if (_value.get("CATEGORY_INR") != null &&
                        _value.get("CATEGORY_INR").equals(cat.get("_NR")))
                    {
                        if (_value.containsKey("COOKEDNAME"))
                            newmap.put("COOKEDNAME", _value.get("COOKEDNAME"));
                        if (_value.containsKey("NRINORG"))
                            newmap.put("NRINORG", _value.get("NRINORG"));
                        if (_value.containsKey("NAME"))
                            newmap.put("NAME", _value.get("NAME"));
                        values.add(newmap);
                    }
                }
                edcombo.setModel(new DefaultComboBoxModel<>(values.toArray()));
                edtf.setVisible(false);
                
                //hide valsign
                valsign.setVisible(false);
                valsignlabel.setVisible(false);
                
                edcombo.setVisible(true);
                edcombo.setEnabled(true);
            } else
            {
                //show valsign
                valsign.setVisible(true);
                valsignlabel.setVisible(true);
                
                edtf.setVisible(true);
                edtf.setEnabled(true);
                edcombo.setVisible(false);
            }

            // Deferred so the layout is redone after the visibility changes, and the view is
            // resized to fit the components now shown.
            SwingUtilities.invokeLater(() ->
            {
                revalidate();
                setSize(getPreferredSize());
            });
        });

    }

    @Override
    public String getRenderableString(final LogicExpr le)
    {
        // The category comes from NAME. A map operand is shown by its COOKEDNAME, any other
        // operand by toString. If either is missing or empty, the uninitialized text is returned;
        // otherwise the template is tmpl.mapassign for a map operand or tmpl.nomapassign for any
        // other.
        if (le instanceof CategoryExpr)
        {
            CategoryExpr CEexpr = (CategoryExpr) le;

            Map m = CEexpr.getCat();
            String cat = m == null ? null : (String) m.get("NAME");

            String value;
            Object v = CEexpr.getOperand();

            if (v instanceof Map)
            {
                value = (String) ((Map) v).get("COOKEDNAME");
            } else
                value = v != null ? v.toString() : null;

            if (cat == null || cat.length() == 0 || value == null || value.length() == 0)
                return RB.getString(rb, "text.uninitialized");

            return MF.format(RB.getString(rb, "tmpl." +
                                                                         (v instanceof Map ? "" :
                                                                          "no") +
                                                                         "mapassign"),
                                           cat,
                                           getRenderableOperator(CEexpr.getOperator()),
                                           value,
                                           dateRangeToString("start",
                                                             CEexpr.getStarted()),
                                           dateRangeToString("end",
                                                             CEexpr.getEnded()));
        } else
            return "??? (CatEV)";
    }

    /**
     * Loads the given expression into the editor components.
     * Without parameters all components are reset.
     *
     * @param le the expression
     * @throws IllegalStateException if le is null or not a CategoryExpr
     */
    @Override
    protected void loadLogicExpr(LogicExpr le)
    {
        // A null expression is rejected; types other than CategoryExpr are rejected at the end.
        if (le == null)
            throw new IllegalStateException("error.CatVgotNull");

        if (le instanceof CategoryExpr)
        {
            Object value = null;

            CategoryExpr CEexpr = (CategoryExpr) le;

            Map params = CEexpr.getParams();

            String valuesign = (params == null) ? null : (String) params.get(
                                                         "VALSIGN");
            // A missing sign, or one not in COMMONSIGN, falls back to the first common sign.
            if (valuesign == null || !COMMONSIGN.contains(
                                                         valuesign))
                valuesign = COMMONSIGN.getFirst();

            List completchoose = dmf.getCategoriesForModel(tabletype);
            // The placeholder goes at index 0, which both the listener and stopCellEditing treat
            // as no category.
            completchoose.addFirst(new HashMap<String, Object>()
            {
                {
                    put("COOKEDNAME", "cat.notset");
                }
            });
            categories.setModel(new DefaultComboBoxModel(
                                (Map[]) completchoose.toArray(new Map[completchoose.
                                        size()])));

            valsign.setSelectedItem(valuesign);

            // Empty params reset the editor to the placeholder, with the value list shown but
            // disabled and the sign hidden.
            if (params == null || params.isEmpty())
            {
                categories.setSelectedIndex(0);
                // Selecting index 0 above makes the listener install the EMPTY model, and
                // JComboBox.setSelectedIndex(0) throws IllegalArgumentException on an empty model,
                // so that case is ignored.
                try
                {
                    edcombo.setSelectedIndex(0);
                } catch (Exception e)
                {
                }
                edtf.setText("");
                daterangeseditor.clear();
                edcombo.setVisible(true);
                edtf.setVisible(false);
                
                //hide valsign
                valsign.setVisible(false);
                valsignlabel.setVisible(false);
                
                edcombo.setEnabled(false);
                return;
            }

            // Runs before the value is set because selecting a category makes the listener rebuild
            // the value list. Items from index 1 on are compared by COOKEDNAME against the stored
            // NAME; with no match the selection stays unchanged.
            if (params.containsKey("CATEGORY"))
            {
                for (int i = 1; i < categories.getItemCount(); i++)
                {
                    if (((Map) params.get("CATEGORY")).get("NAME").equals(
                                ((Map) categories.getItemAt(i)).get("COOKEDNAME")))
                    {
                        categories.setSelectedIndex(i);
                        break;
                    }
                }
            }

            if (params.containsKey("VALUE"))
            {
                //set shown components
                if (params.get("VALUE") instanceof Map)
                {
                    edtf.setVisible(false);
                    
                    //hide valsign
                    valsign.setVisible(false);
                    valsignlabel.setVisible(false);
        
                    edcombo.setVisible(true);
                    // Map equality counts keys, so a NRINORG key holding null would keep the value
                    // from equalling a list item built without that key, and setSelectedItem would
                    // select nothing.
                    if (((Map) params.get("VALUE")).get("NRINORG") == null)
                        ((Map) params.get("VALUE")).remove("NRINORG");
                    edcombo.setSelectedItem(params.get("VALUE"));
                } else
                {
                    edtf.setVisible(true);
                    
                    //show valsign
                    valsign.setVisible(true);
                    valsignlabel.setVisible(true);
                    
                    edcombo.setVisible(false);
                    edtf.setText(params.get("VALUE").toString());
                    if (params.get("VALSIGN") != null)
                        valsign.setSelectedItem(params.get("VALSIGN"));
                }
            }

            daterangeseditor.loadFromMap(params);
            
            //label follows the visibility of the sign combo
            valsignlabel.setVisible(valsign.isVisible());
        } else
            throw new IllegalStateException("error.CatVgot|" +
                                            le.getClass().getName());
    }

    /** Schreibt die momentan eingegebenen Werte als Parameter in das uebergebene LogicExpr
     * und setzt danach die Eingabeelemente zurueck.
     * @param le der Syntaxbaum
     * @return false, wenn keine Kategorie gewaehlt ist
     */
    @Override
    protected boolean stopCellEditing(final LogicExpr le)
    {
        // Returns false without changing le when the placeholder is selected or the value list has
        // no selection; on success it stores a new params map with TABLE, CATEGORY, VALUE and
        // VALSIGN plus the date ranges.
        Map newparams = new HashMap();
        newparams.put("TABLE",
                      tabletype);

        HashMap category = new HashMap();
        if (categories.getSelectedIndex() == 0)
            return false;

        Map selcat = (Map) categories.getSelectedItem();

        category.put("NAME",
                     selcat.get("NAME"));
        // NRINORG is stored only when present, matching what loadLogicExpr and the value list
        // expect.
        if (selcat.get("NRINORG") != null)
            category.put("NRINORG",
                         ((Map) categories.getSelectedItem()).get("NRINORG"));

        newparams.put("CATEGORY",
                      category);

        if (edcombo.isVisible())
        {
            HashMap value = new HashMap();
            Map valC = (Map) edcombo.getSelectedItem();
            if (valC == null)
                return false;
            value.put("NAME",
                      valC.get("NAME"));
            value.put("COOKEDNAME",
                      valC.get("COOKEDNAME"));

            if (valC.get("NRINORG") != null)
                value.put("NRINORG",
                          valC.get("NRINORG"));

            newparams.put("VALUE",
                          value);
        } else
            newparams.put("VALUE",
                          edtf.getText());

        // A sign is stored even while hidden, always the first one then, so every params map has
        // VALSIGN.
        if (valsign.isVisible())
        {
            // valuesign
            newparams.put("VALSIGN",
                            valsign.getSelectedIndex() > -1 ? 
                                valsign.getSelectedItem() :
                                valsign.getItemAt(0));
        }
        else
            newparams.put("VALSIGN", valsign.getItemAt(0));

        daterangeseditor.storeToMap(newparams);

        ((ChildlessExpr) le).setParams(newparams);

        //reset components
        categories.setSelectedIndex(0);
        edtf.setText("");
        daterangeseditor.clear();

        return true;
    }

}
