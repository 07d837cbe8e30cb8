/*
 * Builds an editing window for bookee records and their linked tables, on top of a generic
 * base-data frame. initDataModels registers one data model per numeric table id,
 * loadIfNeededForGDMList loads them one after another, and fill waits for a further model before
 * the base fill runs. produceComponent picks a Swing widget for each field. getTableTab builds one
 * embedded tab panel per linked table, with renderers and editors for its foreign-key and date
 * columns. Tab indices are recorded in entryConstraints(Object) as tabs are added.
 * entryConstraints() and orgConstraints() later read them to enable or disable tabs from the
 * USESREALBOOKEE flag and the price engine.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.adminpan.EmbeddedBaseDataEditPanel;
import de.wellenex.ebus.guiclient.adminpan.EmbeddedWithNonDeletedOnlyEditPanel;
import de.wellenex.ebus.guiclient.adminpan.EmbeddedWithRecentOnlyEditPanel;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.FilterDataModel;
import de.wellenex.ebus.guiclient.datamodel.GDMFilter;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;
import de.wellenex.ebus.util.RightSingle;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The numeric keys 1030, 1070, 1160, 2740, 2760, 5015 and others tie together the model map, the
 * load chain and the tab-index bookkeeping, so a new linked table needs a matching entry in each
 * place.
 */
public class BookeeFrame extends EBuSInternalBasicDataFrame {

    /**
     * Tab index of the real-bookee link table (id 1160). It is -1 until entryConstraints(Object)
     * records it, and while it is -1 entryConstraints() leaves that tab alone.
     */
    private int rbt = -1;
    /**
     * Tab index of the price-group link table (id 5015), recorded by entryConstraints(Object) and
     * read by orgConstraints.
     */
    private int bookeetopricegrouptab;
    /**
     * Tab index of the CISBCKM link table (id 2740). It is -1 until recorded, and the tab is
     * enabled only when USESREALBOOKEE is false.
     */
    private int cisbckmtabidx = -1;
    /**
     * Tab index of the CISBCSA link table (id 2760). It follows the same -1 default and negated
     * enabling rule as the CISBCKM tab.
     */
    private int cisbcsatabidx = -1;
    /**
     * Field names that produceComponent turns into date fields.
     */
    private final static java.util.List<String> cdisdatefields = Arrays.asList("CISSTARTED", "CISENDED", "CISCUSTSTARTED", "CISCUSTENDED");
    /**
     * Field names that produceComponent turns into plain 10-column text fields.
     */
    private final static java.util.List<String> cdistextfields = Arrays.asList("CISCOMMSYS", "CISDAR", "CISPROTOCOL", "CISDATAKEY", "CISCUSTEXT");
    /**
     * Field names that produceComponent turns into numeric text fields.
     */
    private final static java.util.List<String> cdisnumerictextfields = Arrays.asList("CISCUSTNR");
    /**
     * Field names that produceComponent turns into check boxes. USESREALBOOKEE is among them, and
     * entryConstraints() later reads it back as a Boolean from currmap.
     */
    private final static java.util.List<String> checkboxfields = Arrays.asList("USESREALBOOKEE", "SKIPRIDEDATA", "POOLBOOKEE", "MEMBERSUBSCRIBE");


    /**
     * Passes every argument straight to the base frame and adds no state of its own.
     */
    public BookeeFrame(DataModelFactory dmf, TalkingMap<String, Object> mcmodel, int orgnr, int configid, String framename) {
        super(dmf, mcmodel, orgnr, configid, framename);
    }

    @Override
    protected void initDataModels() {
        // Each key is a table id. The same ids are used again by the load chain and by
        // entryConstraints(Object), which records tab positions per id.
        alldatamodels = new HashMap<Integer, GenericDataModel>();
        alldatamodels.put(1030, dmf.getBookeeDataModel());
        alldatamodels.put(1070, dmf.getBookeeToPlaceDataModel());

        alldatamodels.put(1160, dmf.getRealBookeeToBookeeDataModel());
        alldatamodels.put(5015, dmf.getBookeeToPriceGroupDataModel());

        alldatamodels.put(2740, dmf.getCISBCKMToBookeeDataModel());
        alldatamodels.put(2760, dmf.getCISBCSAToBookeeDataModel());

        alldatamodels.put(1130, dmf.getBookeeToAttribDataModel());
        alldatamodels.put(1590, dmf.getBookeeToFuelTypeDataModel());
        alldatamodels.put(1550, dmf.getGasolineCardToBookeeDataModel());
        alldatamodels.put(2510, dmf.getConniToBookeeDataModel());

        // Must come after the puts, because the base model is taken from the map by its id 1030.
        basedatamodel = alldatamodels.get(1030);

        rb.addBundle(RB.getBundle(basedatamodel.getClass()));
    }


    /**
     * Loads every model the frame needs and then runs done. Each load starts only from the
     * callback of the one before, so done runs after the whole chain has finished.
     */
    @Override
    public void loadIfNeededForGDMList(Runnable done) {
        // Rechtefrage für ADMPROPTYPE kommt hinter die Frage der Filterworkareas:


        Runnable onAddPropTypes = () -> {

            // The add-prop-type model is loaded only when the organisation has capability 1040 or
            // 1050; otherwise done runs at once. The null check covers only this branch; in the
            // other one, done is handed to loadIfNeeded as it is.
            if (orgcaps.hasCap(orgnr, 1040) || orgcaps.hasCap(orgnr, 1050)) {
                dmf.getAddPropTypeDataModel().loadIfNeeded(done);
            } else {
                if (done != null) done.run();
            }
        };


        Runnable onCATtoCATVALandRest = () -> {
            // The models load one after another, and each callback starts the next load. The order
            // is 1030, 1070, 2740, 2760, 1160, 5015 (only with pricing), then 1130, 1590, 1550,
            // 2510, and the chain always ends in onAddPropTypes.
            Runnable onSubtables = () -> alldatamodels.get(1130).loadIfNeeded(
                    () -> alldatamodels.get(1590).loadIfNeeded(
                            () -> alldatamodels.get(1550).loadIfNeeded(
                                    () -> alldatamodels.get(2510).loadIfNeeded(onAddPropTypes))));
            // The price-group model 5015 joins the chain only when the price engine is not 100 and
            // the user holds PRICINGADMIN for orgnr. For example, with price engine 100, the
            // callback of 1160 goes straight to onSubtables.
            alldatamodels.get(1030).loadIfNeeded(() -> alldatamodels.get(1070).loadIfNeeded(
                    () -> alldatamodels.get(2740).loadIfNeeded(() -> alldatamodels.get(2760).loadIfNeeded(
                            () -> alldatamodels.get(1160).loadIfNeeded(
                                    (dmf.getPriceEngine() != 100 && adminrights.hasRight(orgnr, RightSingle.PRICINGADMIN) ?
                                            () -> alldatamodels.get(5015).loadIfNeeded(onSubtables) : onSubtables))))));
        };

        // With a filter available, the filter model is set to the bookee table group and loaded
        // first, and the chain starts from its callback. Without a filter, the chain starts at
        // once on the calling thread.
        if (filterAvailable()) {
            fdm = dmf.getFilterDataModel();
            fdm.setTablegroup(FilterDataModel.MODELGROUPBOOKEE);
            fdm.loadIfNeeded(onCATtoCATVALandRest);
        } else {
            onCATtoCATVALandRest.run();
        }

    }




    /**
     * Works together with the skip in the load chain: under price engine 100 the price-group model
     * is not loaded, and its tab is disabled here.
     */
    @Override
    protected void orgConstraints() {
        // The > -1 check skips the call when the index holds -1.
        if (dmf.getPriceEngine() == 100 && bookeetopricegrouptab > -1) tabby.setEnabledAt(bookeetopricegrouptab, false);
    }

    /**
     * Maps that carry ADTYPE are handed to the base implementation. Every other map must hold a
     * String under NAME, because equals is called on it, and names not matched below get null.
     */
    @Override
    protected JComponent produceComponent(java.util.Map<java.lang.String, java.lang.Object> data) {
        if (data.containsKey("ADTYPE")) {
            return super.produceComponent(data);
        } else {
            String fieldname = (String)data.get("NAME");
            if (fieldname.equals("NRINORG")) {
                // NRINORG, BOOKINGMODEL and CISCUSTNR all get the same 10-column numeric field.
                return new NumericTextField(10, false);
            } else if (fieldname.equals("NAME")) {
                return new JTextField(10);
            } else if (fieldname.equals("BOOKEEGROUP_INR")) {
                // Group and product fields get a combo box built by the group or product model, so
                // the choices come from those models rather than from free text.
                return dmf.getBookeeGroupDataModel().createEditorCombo();
            } else if (fieldname.equals("BOOKEEPRODUCT_INR")) {
                return dmf.getBookeeProductDataModel().createEditorCombo();
            } else if (fieldname.equals("BOOKINGMODEL")) {
                return new NumericTextField(10, false);
            } else if (checkboxfields.contains(fieldname)) {
                return new JCheckBox();
            } else if (cdisdatefields.contains(fieldname)) {
                return new EBuSDateField();
            } else if (cdistextfields.contains(fieldname)) {
                return new JTextField(10);
            } else if (cdisnumerictextfields.contains(fieldname)) {
                return new NumericTextField(10, false);
            } else {
                return null;
            }
        }
    }


    /**
     * Enables tabs according to the current record's USESREALBOOKEE flag, then moves the selection
     * off a tab that has just been disabled.
     */
    @Override
    protected void entryConstraints() {
        boolean istrue = false;
        // A missing or null USESREALBOOKEE value fails on unboxing with a NullPointerException,
        // which is caught, so istrue stays false. A null currmap ends the same way. A value that
        // is not a Boolean is not caught.
        try {
            Boolean isb = (Boolean)currmap.get("USESREALBOOKEE");
            istrue = isb.booleanValue();
        } catch (NullPointerException npe) {
        }

        // With USESREALBOOKEE true, the real-bookee tab is enabled and both CIS tabs below are
        // disabled. With false or a missing value it is the other way round. Each tab is touched
        // only once its index has been recorded and tabby exists.
        if (rbt > -1 && tabby != null && tabby.getTabCount() >= rbt) {
            tabby.setEnabledAt(rbt, istrue);
        }
        if (cisbckmtabidx > -1 && tabby != null && tabby.getTabCount() >= cisbckmtabidx) {
            tabby.setEnabledAt(cisbckmtabidx, !istrue);	//negated
        }
        if (cisbcsatabidx > -1 && tabby != null && tabby.getTabCount() >= cisbcsatabidx) {
            tabby.setEnabledAt(cisbcsatabidx, !istrue);	//negated
        }
        if (tabby != null && tabby.getTabCount() > 0 && tabby.getSelectedIndex() > -1 && !tabby.isEnabledAt(tabby.getSelectedIndex())) { //Das Tab ist aktuell disabled, Darum ein anderes reaktivieren
            // Walks forward from the selected tab and wraps from the last tab to 0, stopping at
            // the first enabled tab or on return to the start. For example, with 4 tabs, tab 2
            // selected and disabled, tab 3 disabled and tab 0 enabled, the walk visits 3 and then
            // 0, and selects 0.
            int current = tabby.getSelectedIndex();
            int next = current;
            do {
                next++;
                if (next >= tabby.getTabCount()) {
                    next = 0;
                }
            } while (next != current && !tabby.isEnabledAt(next));
            // When every tab is disabled the walk ends back on the disabled start tab, and this
            // check leaves the selection unchanged instead of re-selecting it.
            if (tabby.isEnabledAt(next)) tabby.setSelectedIndex(next);
        }
    }



    /**
     * Returns the embedded panel for a linked table name, or null for names not handled here. The
     * checks are separate ifs rather than else-ifs, but the names are distinct, so at most one
     * branch assigns embpan.
     */
    @Override
    protected EmbeddedBaseDataEditPanel getTableTab(String modelname) {
        EmbeddedBaseDataEditPanel embpan = null;
        if (modelname.equals("CATEGORYTOCATVALUE")) {
            embpan = super.getTableTab(modelname);
        }
        if (modelname.equals("BOOKEETOPLACE")) {
            // Most linked tables use a recent-only panel. Each one wraps its data model in
            // GDMFilterBookee and appends a runnable that sets renderers and editors on the
            // table's columns by column name.
            embpan = new EmbeddedWithRecentOnlyEditPanel() {
                @Override
                protected GenericDataModel getDataModel(DataModelFactory dmf) {
                    return new GDMFilterBookee(dmf.getBookeeToPlaceDataModel()) {
                        @Override
                        protected java.util.List<Runnable> getStructureChangeRunnables(JTable table) {
                            // The runnable is added after those supplied by the super class, so
                            // the column setup here comes after theirs in the list.
                            java.util.List<Runnable> ret = super.getStructureChangeRunnables(table);
                            ret.add(new Runnable() {
                                @Override
                                public void run() {
                                    // One date renderer is shared by both date columns. Two
                                    // editors are needed because only the ENDED editor is made
                                    // deleteable, which lets an end date be cleared while a start
                                    // date cannot be.
                                    EDateRenderer edr = new EDateRenderer();
                                    EDateCellEditor edce1 = new EDateCellEditor();
                                    EDateCellEditor edce2 = new EDateCellEditor();
                                    edce2.setDeleteable(true);

                                    TableColumnModel tcm = table.getColumnModel();
                                    // The foreign-key models are fetched through the outer frame's
                                    // factory, BookeeFrame.this.dmf, not through the getDataModel
                                    // parameter of the same name.
                                    GenericDataModel placedm = BookeeFrame.this.dmf.getPlaceDataModel();
                                    GenericDataModel bookeedm = BookeeFrame.this.dmf.getBookeeDataModel();
                                    TableColumn tc = tcm.getColumn(getColumnIndex("PLACE_INR"));
                                    tc.setCellRenderer(placedm.getRendererForForeignModel());
                                    tc.setCellEditor(placedm.getEditorForForeignModel());
                                    tc = tcm.getColumn(getColumnIndex("SUCCESSORBOOKEE_INR"));
                                    // A null successor is drawn by the default renderer as a
                                    // single space. Any other value goes to the bookee model's
                                    // foreign-key renderer, so that renderer is never called with
                                    // null.
                                    tc.setCellRenderer(new DefaultTableCellRenderer() {
                                        @Override
                                        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                                            if (value == null) {
                                                return super.getTableCellRendererComponent(table, " ", isSelected, hasFocus, row, column);
                                            } else {
                                                return bookeedm.getRendererForForeignModel().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                                            }
                                        }
                                    });
                                    tc.setCellEditor(bookeedm.getEditorForForeignModel());
                                    tc = tcm.getColumn(getColumnIndex("SUCCESSORPLACE_INR"));
                                    // Does the same for the successor place, with null drawn as a
                                    // space and other values drawn by the place model's renderer.
                                    tc.setCellRenderer(new DefaultTableCellRenderer() {
                                        @Override
                                        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                                            if (value == null) {
                                                return super.getTableCellRendererComponent(table, " ", isSelected, hasFocus, row, column);
                                            } else {
                                                return placedm.getRendererForForeignModel().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                                            }
                                        }
                                    });
                                    tc.setCellEditor(placedm.getEditorForForeignModel());
                                    tc = tcm.getColumn(getColumnIndex("STARTED"));
                                    tc.setCellRenderer(edr);
                                    tc.setCellEditor(edce1);
                                    tc = tcm.getColumn(getColumnIndex("ENDED"));
                                    tc.setCellRenderer(edr);
                                    tc.setCellEditor(edce2);
                                }
                            }
                            );
                            return ret;
                        }
                    };
                }

            };
        }
        // Link table to CISBCKM entries. Besides the two date columns, its CISBCKM_INR column is
        // rendered and edited through the CISBCKM model.
        if (modelname.equals("CISBCKMTOBOOKEE")) {
            embpan = new EmbeddedWithRecentOnlyEditPanel() {
                @Override
                protected GenericDataModel getDataModel(DataModelFactory dmf) {
                    return new GDMFilterBookee(dmf.getCISBCKMToBookeeDataModel()) {
                        @Override
                        protected java.util.List<Runnable> getStructureChangeRunnables(JTable table) {
                            java.util.List<Runnable> ret = super.getStructureChangeRunnables(table);
                            ret.add(() -> {
                                EDateRenderer edr = new EDateRenderer();
                                EDateCellEditor edce1 = new EDateCellEditor();
                                EDateCellEditor edce2 = new EDateCellEditor();
                                edce2.setDeleteable(true);

                                TableColumnModel tcm = table.getColumnModel();
                                GenericDataModel cisbckmdm = BookeeFrame.this.dmf.getCISBCKMDataModel();
                                TableColumn tc = tcm.getColumn(getColumnIndex("CISBCKM_INR"));
                                tc.setCellRenderer(cisbckmdm.getRendererForForeignModel());
                                tc.setCellEditor(cisbckmdm.getEditorForForeignModel());
                                tc = tcm.getColumn(getColumnIndex("STARTED"));
                                tc.setCellRenderer(edr);
                                tc.setCellEditor(edce1);
                                tc = tcm.getColumn(getColumnIndex("ENDED"));
                                tc.setCellRenderer(edr);
                                tc.setCellEditor(edce2);
                            }
                            );
                            return ret;
                        }
                    };
                }

            };
        }

        // Link table to CISBCSA entries, built the same way as the CISBCKM tab but with the
        // CISBCSA model on its CISBCSA_INR column.
        if (modelname.equals("CISBCSATOBOOKEE")) {
            embpan = new EmbeddedWithRecentOnlyEditPanel() {
                @Override
                protected GenericDataModel getDataModel(DataModelFactory dmf) {
                    return new GDMFilterBookee(dmf.getCISBCSAToBookeeDataModel()) {
                        @Override
                        protected java.util.List<Runnable> getStructureChangeRunnables(JTable table) {
                            java.util.List<Runnable> ret = super.getStructureChangeRunnables(table);
                            ret.add(() -> {
                                EDateRenderer edr = new EDateRenderer();
                                EDateCellEditor edce1 = new EDateCellEditor();
                                EDateCellEditor edce2 = new EDateCellEditor();
                                edce2.setDeleteable(true);

                                TableColumnModel tcm = table.getColumnModel();
                                GenericDataModel cisbcsadm = BookeeFrame.this.dmf.getCISBCSADataModel();
                                TableColumn tc = tcm.getColumn(getColumnIndex("CISBCSA_INR"));
                                tc.setCellRenderer(cisbcsadm.getRendererForForeignModel());
                                tc.setCellEditor(cisbcsadm.getEditorForForeignModel());
                                tc = tcm.getColumn(getColumnIndex("STARTED"));
                                tc.setCellRenderer(edr);
                                tc.setCellEditor(edce1);
                                tc = tcm.getColumn(getColumnIndex("ENDED"));
                                tc.setCellRenderer(edr);
                                tc.setCellEditor(edce2);
                            }
                            );
                            return ret;
                        }
                    };
                }

            };
        }
        // Link table from real bookees. Its REALBOOKEE_INR column uses the real-bookee model's
        // foreign renderer and editor.
        if (modelname.equals("REALBOOKEETOBOOKEE")) {
            embpan = new EmbeddedWithRecentOnlyEditPanel() {
                @Override
                protected GenericDataModel getDataModel(DataModelFactory dmf) {
                    return new GDMFilterBookee(dmf.getRealBookeeToBookeeDataModel()) {
                        @Override
                        protected java.util.List<Runnable> getStructureChangeRunnables(JTable table) {
                            java.util.List<Runnable> ret = super.getStructureChangeRunnables(table);
                            ret.add(() -> {
                                EDateRenderer edr = new EDateRenderer();
                                EDateCellEditor edce1 = new EDateCellEditor();
                                EDateCellEditor edce2 = new EDateCellEditor();
                                edce2.setDeleteable(true);

                                TableColumnModel tcm = table.getColumnModel();
                                GenericDataModel rbdm = BookeeFrame.this.dmf.getRealBookeeDataModel();
                                TableColumn tc = tcm.getColumn(getColumnIndex("REALBOOKEE_INR"));
                                tc.setCellRenderer(rbdm.getRendererForForeignModel());
                                tc.setCellEditor(rbdm.getEditorForForeignModel());
                                tc = tcm.getColumn(getColumnIndex("STARTED"));
                                tc.setCellRenderer(edr);
                                tc.setCellEditor(edce1);
                                tc = tcm.getColumn(getColumnIndex("ENDED"));
                                tc.setCellRenderer(edr);
                                tc.setCellEditor(edce2);
                            }
                            );
                            return ret;
                        }
                    };
                }

            };
        }

        // Link table to price groups. The BOOKEEPRICEGROUP_INR column draws its renderer and
        // editor from the bookee group model.
        if (modelname.equals("BOOKEETOPRICEGROUP")) {
            embpan = new EmbeddedWithRecentOnlyEditPanel() {
                @Override
                protected GenericDataModel getDataModel(DataModelFactory dmf) {
                    return new GDMFilterBookee(dmf.getBookeeToPriceGroupDataModel()) {
                        @Override
                        protected java.util.List<Runnable> getStructureChangeRunnables(JTable table) {
                            java.util.List<Runnable> ret = super.getStructureChangeRunnables(table);
                            ret.add(() -> {
                                EDateRenderer edr = new EDateRenderer();
                                EDateCellEditor edce1 = new EDateCellEditor();
                                EDateCellEditor edce2 = new EDateCellEditor();
                                edce2.setDeleteable(true);

                                TableColumnModel tcm = table.getColumnModel();
                                TableColumn tc = tcm.getColumn(getColumnIndex("STARTED"));
                                tc.setCellRenderer(edr);
                                tc.setCellEditor(edce1);
                                tc = tcm.getColumn(getColumnIndex("ENDED"));
                                tc.setCellRenderer(edr);
                                tc.setCellEditor(edce2);

                                GenericDataModel bookeegroupdm = BookeeFrame.this.dmf.getBookeeGroupDataModel();
                                tc = tcm.getColumn(getColumnIndex("BOOKEEPRICEGROUP_INR"));
                                tc.setCellRenderer(bookeegroupdm.getRendererForForeignModel());
                                tc.setCellEditor(bookeegroupdm.getEditorForForeignModel());
                            }
                            );
                            return ret;
                        }
                    };
                }

            };
        }
        // Attribute links need only the date setup, because no foreign-key column is configured
        // here.
        if (modelname.equals("ATTRIBUTETOBOOKEE")) {
            embpan = new EmbeddedWithRecentOnlyEditPanel() {
                @Override
                protected GenericDataModel getDataModel(DataModelFactory dmf) {
                    return new GDMFilterBookee(dmf.getBookeeToAttribDataModel()) {
                        @Override
                        protected java.util.List<Runnable> getStructureChangeRunnables(JTable table) {
                            java.util.List<Runnable> ret = super.getStructureChangeRunnables(table);
                            ret.add(() -> {
                                EDateRenderer edr = new EDateRenderer();
                                EDateCellEditor edce1 = new EDateCellEditor();
                                EDateCellEditor edce2 = new EDateCellEditor();
                                edce2.setDeleteable(true);

                                TableColumnModel tcm = table.getColumnModel();
                                TableColumn tc = tcm.getColumn(getColumnIndex("STARTED"));
                                tc.setCellRenderer(edr);
                                tc.setCellEditor(edce1);
                                tc = tcm.getColumn(getColumnIndex("ENDED"));
                                tc.setCellRenderer(edr);
                                tc.setCellEditor(edce2);
                            }
                            );
                            return ret;
                        }
                    };
                }

            };
        }
        // Fuel types use a non-deleted-only panel instead of a recent-only one and have no date
        // columns, so the runnable sets up just FUELTYPE_INR.
        if (modelname.equals("BOOKEETOFUELTYPE")) {
            embpan = new EmbeddedWithNonDeletedOnlyEditPanel() {
                @Override
                protected GenericDataModel getDataModel(DataModelFactory dmf) {
                    return new GDMFilterBookee(dmf.getBookeeToFuelTypeDataModel()) {
                        @Override
                        protected java.util.List<Runnable> getStructureChangeRunnables(JTable table) {
                            java.util.List<Runnable> ret = super.getStructureChangeRunnables(table);
                            ret.add(() -> {
                                TableColumnModel tcm = table.getColumnModel();
                                GenericDataModel fueltypedm = BookeeFrame.this.dmf.getFuelTypeDataModel();
                                TableColumn tc = tcm.getColumn(getColumnIndex("FUELTYPE_INR"));
                                tc.setCellRenderer(fueltypedm.getRendererForForeignModel());
                                tc.setCellEditor(fueltypedm.getEditorForForeignModel());
                            }
                            );
                            return ret;
                        }
                    };
                }

            };
        }
        // Gasoline card links, whose GASOLINECARD_INR column is rendered and edited through the
        // gasoline card model, plus the usual date columns.
        if (modelname.equals("GASOLINECARDTOBOOKEE")) {
            embpan = new EmbeddedWithRecentOnlyEditPanel() {
                @Override
                protected GenericDataModel getDataModel(DataModelFactory dmf) {
                    return new GDMFilterBookee(dmf.getGasolineCardToBookeeDataModel()) {
                        @Override
                        protected java.util.List<Runnable> getStructureChangeRunnables(JTable table) {
                            java.util.List<Runnable> ret = super.getStructureChangeRunnables(table);
                            ret.add(() -> {
                                EDateRenderer edr = new EDateRenderer();
                                EDateCellEditor edce1 = new EDateCellEditor();
                                EDateCellEditor edce2 = new EDateCellEditor();
                                edce2.setDeleteable(true);

                                TableColumnModel tcm = table.getColumnModel();
                                GenericDataModel gasolinedm = BookeeFrame.this.dmf.getGasolineCardDataModel();
                                TableColumn tc = tcm.getColumn(getColumnIndex("GASOLINECARD_INR"));
                                tc.setCellRenderer(gasolinedm.getRendererForForeignModel());
                                tc.setCellEditor(gasolinedm.getEditorForForeignModel());
                                tc = tcm.getColumn(getColumnIndex("STARTED"));
                                tc.setCellRenderer(edr);
                                tc.setCellEditor(edce1);
                                tc = tcm.getColumn(getColumnIndex("ENDED"));
                                tc.setCellRenderer(edr);
                                tc.setCellEditor(edce2);
                            }
                            );
                            return ret;
                        }
                    };
                }

            };
        }
        // Connection links, whose CONNICOMPUTER_INR column uses the conni computer model, plus the
        // usual date columns.
        if (modelname.equals("CONNITOBOOKEE")) {
            embpan = new EmbeddedWithRecentOnlyEditPanel() {
                @Override
                protected GenericDataModel getDataModel(DataModelFactory dmf) {
                    return new GDMFilterBookee(dmf.getConniToBookeeDataModel()) {
                        @Override
                        protected java.util.List<Runnable> getStructureChangeRunnables(JTable table) {
                            java.util.List<Runnable> ret = super.getStructureChangeRunnables(table);
                            ret.add(new Runnable() {
                                @Override
                                public void run() {
                                    EDateRenderer edr = new EDateRenderer();
                                    EDateCellEditor edce1 = new EDateCellEditor();
                                    EDateCellEditor edce2 = new EDateCellEditor();
                                    edce2.setDeleteable(true);

                                    TableColumnModel tcm = table.getColumnModel();
                                    GenericDataModel computerdm = BookeeFrame.this.dmf.getConniComputerDataModel();
                                    TableColumn tc = tcm.getColumn(getColumnIndex("CONNICOMPUTER_INR"));
                                    tc.setCellRenderer(computerdm.getRendererForForeignModel());
                                    tc.setCellEditor(computerdm.getEditorForForeignModel());
                                    tc = tcm.getColumn(getColumnIndex("STARTED"));
                                    tc.setCellRenderer(edr);
                                    tc.setCellEditor(edce1);
                                    tc = tcm.getColumn(getColumnIndex("ENDED"));
                                    tc.setCellRenderer(edr);
                                    tc.setCellEditor(edce2);
                                }
                            }
                            );
                            return ret;
                        }
                    };
                }

            };
        }

        // The factory is handed only to a panel that was built, so a name with no matching branch
        // returns null untouched.
        if (embpan != null) {
            embpan.setDataModelFactory(dmf);
        }
        return embpan;


    }

    @Override
    protected void init() {
        // The frame type id equals the key of the base bookee model in alldatamodels.
        frametypeid = 1030;
    }

    @Override
    protected void fill() {
        // Categories are updated first. The base fill is then put off until ctcv has loaded, and
        // runs from its callback.
        updateCategories();
        ctcv.loadIfNeeded(() -> super.fill());
    }

    /**
     * Records the position of the tab for a table id as the last tab index. This assumes the tab
     * for that id was the one most recently added. For example, with three tabs open when 1160 is
     * passed, rbt becomes 2. Ids that are not Integers are ignored.
     */
    @Override
    protected void entryConstraints(Object tableid) {
        if (!(tableid instanceof Integer)) return;
        if (((Integer)tableid).intValue() == 1160) {
            rbt = tabby.getTabCount() - 1;
        }
        if (((Integer)tableid).intValue() == 2740) {
            cisbckmtabidx = tabby.getTabCount() - 1;
        }
        if (((Integer)tableid).intValue() == 2760) {
            cisbcsatabidx = tabby.getTabCount() - 1;
        }
        if (((Integer)tableid).intValue() == 5015) {
            bookeetopricegrouptab = tabby.getTabCount() - 1;
        }
    }


    /**
     * Wraps a linked table's model with the bookee's own key column taken out of the header, and
     * registers the outer frame as a property change listener on the wrapper.
     */
    private class GDMFilterBookee extends GDMFilter {

        public GDMFilterBookee(GenericDataModel gdm) {
            super(gdm);
            FRAMENAME = "BOOKEE";
            addPropertyChangeListener(BookeeFrame.this);
            // Jetzt die FIltertabelle erzeugen
            java.util.List<String> header = new ArrayList<>(Arrays.asList(themodel.getHeader()));
            // Built from the FRAMENAME set just above, so the column removed is BOOKEE_INR.
            String removestring = FRAMENAME + "_INR";
            // For example, a header of BOOKEE_INR, PLACE_INR, STARTED becomes PLACE_INR, STARTED,
            // and removedcolumn is set to BOOKEE_INR. If the header has no such column, it is left
            // unchanged and removedcolumn is not assigned.
            if (header.remove(removestring)) {
                removedcolumn = removestring;
            }
            // The narrowed header is set before doInit is called.
            super.setHeader(header);
            doInit();
        }

    }

}
