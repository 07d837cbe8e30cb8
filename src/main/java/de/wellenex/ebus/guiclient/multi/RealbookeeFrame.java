/*
 * Builds an internal frame for editing the records of the model registered under key 1150,
 * together with the linked tables that hang off each record. initDataModels registers eight data
 * models by numeric key, and loadIfNeededForGDMList loads them one after another before handing
 * control back to its caller. getTableTab builds an embedded tab panel for each linked table,
 * wrapping its model in GDMFilterRealBookee and adding column renderers and editors.
 * produceComponent picks an edit widget from a field's NAME. The constructor fills the static
 * orgAttributes array from a server reply, and the attribute tab's column setup reads that array.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.NSLMTableCellRenderer;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.NumberedString;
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
import de.wellenex.ebus.util.AttributeType;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class RealbookeeFrame extends EBuSInternalBasicDataFrame {

    /**
     * produceComponent checks these lists in a fixed order: cdisdatefields, cdistextfields,
     * textfields, intfields, datefields. A name found in several lists gets the widget of the
     * first list that holds it. For example, NEXTSERVICEODOMETERCOL is in both textfields and
     * intfields and so gets a JTextField(10).
     */
    private final static List<String> cdisdatefields = Arrays.asList(new String[]{"CISSTARTED", "CISENDED"
    });

    /**
     * Names in this list get a plain JTextField(10) in produceComponent, unless cdisdatefields
     * already matched them.
     */
    private final static List<String> cdistextfields = Arrays.asList(new String[]{"CISCOMMSYS", "CISDAR", "CISPROTOCOL", "CISDATAKEY"
    });

    /**
     * TYRESSTOREDATCOL is also in datefields, but textfields is checked first, so it gets a
     * JTextField(10) and not a date field.
     */
    private final static List<String> textfields = Arrays.asList(new String[]{"NAME", "P_ODOMETER",
        "NEXTSERVICEODOMETERCOL", "RADIOCODECOL", "HSNCOL", "TSNCOL", "OVERALLDIMENSIONCOL",
        "LOADBAYDIMENSIONCOL", "TYRESIZECOL", "TYRESSTOREDATCOL", "PURCHASEPRICECOL", "COMMENTCOL",
        "ENGINE", "VINCOL", "EXHAUSTEMISSIONSTANDARTCOL", "COLOR", "INSURANCENR",
        "PARKINGCARDKEY", "TANKCAPLOCATION", "FUELCONSUMPTION", "ASSISTANCECOVER",
        "TYREPRESSUREFRONT", "TYREPRESSUREREAR", "OWNERSHIPSTATUS", "OILTYPE"
    });

    /**
     * Names in this list get an EBuSDateField, but only when none of the four lists checked before
     * it contains the name.
     */
    private final static List<String> datefields = Arrays.asList(new String[]{
        "NEXTGIDATECOL", "NEXTSERVICEDATECOL", "LASTCHANGESUMMERWINTERCOL",
        "REGISTRATIONDATECOL", "TYRESSTOREDATCOL", "PURCHASEDATECOL", "ENDOFUSAGECOL",
        "SALEDATECOL", "NEXTSERVICEDATECOL", "NEXTGIDATECOL", "LATESTSERVICEDATECOL",
        "LATESTCHECKCOL", "LATESTINTERIORCLEANINGCOL", "WARRANTYUNTIL"
    });

    /**
     * Names in this list get a NumericTextField(5, false, false), provided the earlier text lists
     * do not already hold the name.
     */
    private final static List<String> intfields = Arrays.asList(new String[]{"ENGINEPOWERCOL", "ENGINECAPACITYCOL",
        "CARBONDIOXIDEEMISSIONCOL", "DOORSCOL", "SEATSCOL", "MAXDEADWEIGHTCOL",
        "MAXPAYLOADCOL", "BRAKEDTOWINGCAPACITYCOL", "TOWINGCAPACITYCOL", "TRAILERBEARINGLOADCOL",
        "ODOMETERATPURCHASECOL", "ODOMETERATSALECOL", "NEXTSERVICEODOMETERCOL",
        "MAINTENANCEINTERVALODOMETERCOL", "MAINTENANCEINTERVALYEARSCOL",
        "LATESTSERVICEODOMETERCOL",
        "MAXDISTANCE", "LATESTINTERIORCLEANINGODOMETERCOL", "SLOTRELATION",
        "LATESTCHECKODOMETERCOL",
        "IGNOREFUELLEVEL"
    });

    /**
     * Static, so one array is shared by every instance of this frame. It stays null until a
     * constructor's server reply of type 20 arrives. After that, each later reply of that type
     * replaces it. The ATTRIBUTE_INR column setup in getTableTab iterates over it.
     */
    private static int[] orgAttributes;

    /**
     * Passes every argument unchanged to the superclass constructor, then starts an asynchronous
     * fetch of the organisation's attribute ids for orgnr.
     */
    public RealbookeeFrame(final DataModelFactory dmfi, final TalkingMap<String, Object> mcmodel, final int orgnr,
            final int configid, final String framename
    ) {
        super(dmfi, mcmodel, orgnr, configid, framename);

        // Handing the query to AsyncEventDispatcher.invokeLater lets the constructor return
        // without waiting for the server reply.
        AsyncEventDispatcher.invokeLater(() -> {
            final ServerReply sr = dmfi.getSessionConnector().queryNE(
                    132100, Integer.valueOf(orgnr));

            // The reply is examined, and the static field written, on the Swing event dispatch
            // thread, not on the thread that ran the query.
            SwingUtilities.invokeLater(() -> {
                // Only a reply of type 20 is stored. With any other type, orgAttributes keeps its
                // previous value, which is null if no earlier reply succeeded.
                if (sr.getReplyType() == 20) {
                    // The result must be a map whose ATTRIBUTES entry is an int array. Any other
                    // type there makes the cast throw inside the Swing task, and orgAttributes is
                    // not set.
                    orgAttributes = (int[]) ((Map<String, Object>) sr.getResult())
                            .get("ATTRIBUTES");
                }
            });
        });
    }

    @Override
    protected void init() {
        // This id equals the key under which initDataModels stores the base data model.
        frametypeid = 1150;
    }

    @Override
    protected void initDataModels() {
        // The map is rebuilt on every call. loadIfNeededForGDMList looks up exactly these eight
        // keys, so it expects this method to have run first.
        alldatamodels = new HashMap<>();
        alldatamodels.put(1150, dmf.getRealBookeeDataModel());
        alldatamodels.put(1160, dmf.getRealBookeeToBookeeDataModel());
        alldatamodels.put(2750, dmf.getCISBCKMToRealBookeeDataModel());
        alldatamodels.put(2770, dmf.getCISBCSAToRealBookeeDataModel());
        alldatamodels.put(1170, dmf.getRealBookeeToAttribDataModel());
        alldatamodels.put(1610, dmf.getRealBookeeToFuelTypeDataModel());
        alldatamodels.put(1560, dmf.getGasolineCardToRealBookeeDataModel());
        alldatamodels.put(2520, dmf.getConniToRealBookeeDataModel());

        // The base model is the entry under 1150. Its resource bundle is added to rb so that
        // labels for its fields can be resolved.
        basedatamodel = alldatamodels.get(1150);
        rb.addBundle(RB.getBundle(basedatamodel.getClass()));
    }

    /**
     * Load order: the filter model (only when filterAvailable()), then the eight models in the
     * order 1150, 1160, 2750, 2770, 1170, 1610, 1560, 2520, then the additional-property-type
     * model if the organisation has capability 1040 or 1050, and finally wd. Each step is passed
     * as the callback of the previous loadIfNeeded, so the steps run one after another and not in
     * parallel.
     */
    @Override
    public void loadIfNeededForGDMList(final Runnable wd) {
        // Last step of the chain. With capability 1040 or 1050, wd becomes the callback of the
        // add-prop-type load and is passed on even if it is null. Without either capability, wd
        // runs directly, and a null wd is skipped.
        Runnable wd2 = () -> {
            if (orgcaps.hasCap(orgnr, 1040) || orgcaps.hasCap(orgnr, 1050)) {
                dmf.getAddPropTypeDataModel().loadIfNeeded(wd);
            } else {
                if (wd != null) {
                    wd.run();
                }
            }
        };

        // The nesting fixes the order of the loads. Moving a call out of its callback would let
        // that load start before the models ahead of it in the chain have been loaded.
        Runnable wd3 = () -> {
            alldatamodels.get(1150).loadIfNeeded(() -> {
                alldatamodels.get(1160).loadIfNeeded(() -> {
                    alldatamodels.get(2750).loadIfNeeded(() -> {
                        alldatamodels.get(2770).loadIfNeeded(() -> {
                            alldatamodels.get(1170).loadIfNeeded(() -> {
                                alldatamodels.get(1610).loadIfNeeded(() -> {
                                    alldatamodels.get(1560).loadIfNeeded(() -> {
                                        alldatamodels.get(2520).loadIfNeeded(wd2);
                                    });
                                });
                            });
                        });
                    });
                });
            });
        };

        // The filter model comes from the shared factory. Its table group is set to the bookee
        // group before loading, and it is stored in fdm so other code in the frame can reach it.
        if (filterAvailable()) {
            fdm = dmf.getFilterDataModel();
            fdm.setTablegroup(FilterDataModel.MODELGROUPBOOKEE);
            fdm.loadIfNeeded(wd3);
        } else {
            wd3.run();
        }
    }

    /**
     * Returns the tab panel for a tab name, or null for any name not listed here.
     * CATEGORYTOCATVALUE is built by the superclass. Every other known name gets an anonymous
     * panel whose getDataModel wraps the matching link model in GDMFilterRealBookee and appends
     * one column-setup Runnable to the structure-change list. The checks are separate if
     * statements, but each compares against a different name, so at most one of them builds the
     * panel.
     */
    @Override
    protected EmbeddedBaseDataEditPanel getTableTab(final String tabname) {
        EmbeddedBaseDataEditPanel ebdep = null;

        if (tabname.equals("CATEGORYTOCATVALUE")) {
            ebdep = super.getTableTab(tabname);
        }

        // Links bookee records to this record, using a panel of type
        // EmbeddedWithRecentOnlyEditPanel.
        if (tabname.equals("REALBOOKEETOBOOKEE")) {
            ebdep = new EmbeddedWithRecentOnlyEditPanel() {

                @Override
                protected GenericDataModel getDataModel(final DataModelFactory dmfii) {

                    return new GDMFilterRealBookee(dmfii.getRealBookeeToBookeeDataModel()) {

                        @Override
                        protected List<Runnable> getStructureChangeRunnables(final JTable atable) {
                            // The superclass runnables come first, and this tab's own column setup
                            // is added after them in the same list.
                            final List<Runnable> work = super.getStructureChangeRunnables(atable);

                            // The foreign-key lookups below use the frame's own factory, while the
                            // wrapped link model comes from the dmfii argument.
                            final DataModelFactory dmf1 = RealbookeeFrame.this.dmf;

                            Runnable wd1 = () -> {

                                // definiere spezielle renderer
                                EDateRenderer edr = new EDateRenderer();
                                // edce1 edits STARTED. edce2 is made deleteable and edits ENDED,
                                // so only the end date can be cleared. The single renderer edr is
                                // shared by both date columns.
                                EDateCellEditor edce1 = new EDateCellEditor();
                                EDateCellEditor edce2 = new EDateCellEditor();
                                edce2.setDeleteable(true);

                                final TableColumnModel t_colmodel = atable.getColumnModel();

                                if (true) {
                                    GenericDataModel gdm = dmf1.getBookeeDataModel();
                                    // The column is found by header name through getColumnIndex.
                                    // The referenced bookee model supplies both its renderer and
                                    // its editor.
                                    final TableColumn col = t_colmodel.getColumn(getColumnIndex("BOOKEE_INR"));

                                    col.setCellRenderer(gdm.getRendererForForeignModel());
                                    col.setCellEditor(gdm.getEditorForForeignModel());
                                }

                                if (true) {
                                    final TableColumn col = t_colmodel
                                            .getColumn(getColumnIndex("STARTED"));

                                    col.setCellRenderer(edr);
                                    col.setCellEditor(edce1);
                                }

                                if (true) {
                                    final TableColumn col = t_colmodel
                                            .getColumn(getColumnIndex("ENDED"));

                                    col.setCellRenderer(edr);
                                    col.setCellEditor(edce2);
                                }
                            };

                            work.add(wd1);

                            return work;
                        }
                    };
                }
            };
        }

        // Same pattern as the bookee tab, but the CISBCKM_INR column takes its renderer and editor
        // from the CISBCKM model.
        if (tabname.equals("CISBCKMTOREALBOOKEE")) {
            ebdep = new EmbeddedWithRecentOnlyEditPanel() {

                @Override
                protected GenericDataModel getDataModel(final DataModelFactory dmfii) {

                    return new GDMFilterRealBookee(dmfii.getCISBCKMToRealBookeeDataModel()) {

                        @Override
                        protected List<Runnable> getStructureChangeRunnables(final JTable atable) {
                            final List<Runnable> work = super.getStructureChangeRunnables(atable);

                            final DataModelFactory dmf1 = RealbookeeFrame.this.dmf;

                            Runnable wd1 = () -> {

                                // definiere spezielle renderer
                                EDateRenderer edr = new EDateRenderer();
                                EDateCellEditor edce1 = new EDateCellEditor();
                                EDateCellEditor edce2 = new EDateCellEditor();
                                edce2.setDeleteable(true);

                                final TableColumnModel t_colmodel = atable.getColumnModel();

                                if (true) {
                                    GenericDataModel gdm = dmf1.getCISBCKMDataModel();
                                    // Renderer and editor both come from the referenced model, so
                                    // displaying and choosing a CISBCKM_INR value go through one
                                    // model.
                                    final TableColumn col = t_colmodel.getColumn(getColumnIndex("CISBCKM_INR"));

                                    col.setCellRenderer(gdm.getRendererForForeignModel());
                                    col.setCellEditor(gdm.getEditorForForeignModel());
                                }

                                if (true) {
                                    final TableColumn col = t_colmodel
                                            .getColumn(getColumnIndex("STARTED"));

                                    col.setCellRenderer(edr);
                                    col.setCellEditor(edce1);
                                }

                                if (true) {
                                    final TableColumn col = t_colmodel
                                            .getColumn(getColumnIndex("ENDED"));

                                    col.setCellRenderer(edr);
                                    col.setCellEditor(edce2);
                                }
                            };

                            work.add(wd1);

                            return work;
                        }
                    };
                }
            };
        }

        // Same pattern as the tab above, with CISBCSA_INR backed by the CISBCSA data model.
        if (tabname.equals("CISBCSATOREALBOOKEE")) {
            ebdep = new EmbeddedWithRecentOnlyEditPanel() {

                @Override
                protected GenericDataModel getDataModel(final DataModelFactory dmfii) {

                    return new GDMFilterRealBookee(dmfii.getCISBCSAToRealBookeeDataModel()) {

                        @Override
                        protected List<Runnable> getStructureChangeRunnables(final JTable atable) {
                            final List<Runnable> work = super.getStructureChangeRunnables(atable);

                            final DataModelFactory dmf1 = RealbookeeFrame.this.dmf;

                            Runnable wd1 = () -> {

                                // definiere spezielle renderer
                                EDateRenderer edr = new EDateRenderer();
                                EDateCellEditor edce1 = new EDateCellEditor();
                                EDateCellEditor edce2 = new EDateCellEditor();
                                edce2.setDeleteable(true);

                                final TableColumnModel t_colmodel = atable.getColumnModel();

                                if (true) {
                                    GenericDataModel gdm = dmf1.getCISBCSADataModel();
                                    final TableColumn col = t_colmodel.getColumn(getColumnIndex("CISBCSA_INR"));

                                    col.setCellRenderer(gdm.getRendererForForeignModel());
                                    col.setCellEditor(gdm.getEditorForForeignModel());
                                }

                                if (true) {
                                    final TableColumn col = t_colmodel
                                            .getColumn(getColumnIndex("STARTED"));

                                    col.setCellRenderer(edr);
                                    col.setCellEditor(edce1);
                                }

                                if (true) {
                                    final TableColumn col = t_colmodel
                                            .getColumn(getColumnIndex("ENDED"));

                                    col.setCellRenderer(edr);
                                    col.setCellEditor(edce2);
                                }
                            };

                            work.add(wd1);

                            return work;
                        }
                    };
                }
            };
        }

        // Attribute links. Unlike the other tabs, the ATTRIBUTE_INR column gets a combo box built
        // from the static orgAttributes array rather than from a referenced data model, so the
        // choice is limited to the organisation's attribute ids.
        if (tabname.equals("ATTRIBUTETOREALBOOKEE")) {
            ebdep = new EmbeddedWithRecentOnlyEditPanel() {

                @Override
                protected GenericDataModel getDataModel(final DataModelFactory dmfii) {

                    return new GDMFilterRealBookee(dmfii.getRealBookeeToAttribDataModel()) {

                        @Override
                        protected List<Runnable> getStructureChangeRunnables(final JTable atable) {
                            final List<Runnable> work = super.getStructureChangeRunnables(atable);

                            Runnable wd1 = () -> {

                                // definiere spezielle renderer
                                EDateRenderer edr = new EDateRenderer();
                                EDateCellEditor edce1 = new EDateCellEditor();
                                EDateCellEditor edce2 = new EDateCellEditor();
                                edce2.setDeleteable(true);

                                final TableColumnModel t_colmodel = atable.getColumnModel();

                                if (true) {
                                    final TableColumn col = t_colmodel.getColumn(getColumnIndex("ATTRIBUTE_INR"));
                                    // If anything in this block throws, the exception is swallowed
                                    // and ATTRIBUTE_INR keeps whatever renderer and editor it had.
                                    // This happens, for example, when orgAttributes is still null
                                    // because the constructor's reply has not arrived. The STARTED
                                    // and ENDED columns below are still configured either way.
                                    try {
                                        List<NumberedString> ampl = new ArrayList<>();
                                        for (final int atid : orgAttributes) {
                                            // Each id is paired with the localized name that
                                            // AttributeType.forId gives for it, so the combo shows
                                            // names while still carrying the ids.
                                            ampl.add(new NumberedString(atid, AttributeType.forId(atid).getI18nName()));
                                        }

                                        // Sorts by case-sensitive String.compareTo, so uppercase
                                        // names come before lowercase ones. For example, "B" (code
                                        // 66) sorts before "a" (code 97).
                                        ampl.sort((NumberedString o1, NumberedString o2) -> o1.getName().compareTo(o2.name));

                                        final NumberedStringComboBoxModel nscbm = new NumberedStringComboBoxModel(ampl);
                                        // One model instance backs both the combo editor and the
                                        // table renderer, so both work from the same sorted list.
                                        nscbm.setIndexReturning(true);

                                        col.setCellEditor(new DefaultCellEditor(new JComboBox(nscbm)));
                                        col.setCellRenderer(new NSLMTableCellRenderer(nscbm));
                                    } catch (Exception ex) {
                                        // ignore
                                    }
                                }

                                if (true) {
                                    final TableColumn col = t_colmodel
                                            .getColumn(getColumnIndex("STARTED"));

                                    col.setCellRenderer(edr);
                                    col.setCellEditor(edce1);
                                }

                                if (true) {
                                    final TableColumn col = t_colmodel
                                            .getColumn(getColumnIndex("ENDED"));

                                    col.setCellRenderer(edr);
                                    col.setCellEditor(edce2);
                                }
                            };

                            work.add(wd1);

                            return work;
                        }
                    };
                }
            };
        }

        // Fuel types use a panel of type EmbeddedWithNonDeletedOnlyEditPanel, and only the
        // FUELTYPE_INR column is set up. Unlike the other tabs, no date columns are configured.
        if (tabname.equals("REALBOOKEETOFUELTYPE")) {
            ebdep = new EmbeddedWithNonDeletedOnlyEditPanel() {

                @Override
                protected GenericDataModel getDataModel(final DataModelFactory dmfii) {

                    return new GDMFilterRealBookee(dmfii.getRealBookeeToFuelTypeDataModel()) {

                        @Override
                        protected List<Runnable> getStructureChangeRunnables(final JTable atable) {
                            final List<Runnable> work = super.getStructureChangeRunnables(atable);

                            final DataModelFactory dmf1 = RealbookeeFrame.this.dmf;

                            Runnable wd1 = () -> {

                                final TableColumnModel t_colmodel = atable.getColumnModel();

                                if (true) {
                                    // The fuel type data model supplies both the renderer and the
                                    // editor for the FUELTYPE_INR column.
                                    GenericDataModel gdm = dmf1.getFuelTypeDataModel();
                                    final TableColumn col = t_colmodel.getColumn(getColumnIndex("FUELTYPE_INR"));

                                    col.setCellRenderer(gdm.getRendererForForeignModel());
                                    col.setCellEditor(gdm.getEditorForForeignModel());
                                }

                            };

                            work.add(wd1);

                            return work;
                        }
                    };
                }
            };
        }

        // Same pattern as the bookee tab, with GASOLINECARD_INR backed by the gasoline card data
        // model.
        if (tabname.equals("GASOLINECARDTOREALBOOKEE")) {
            ebdep = new EmbeddedWithRecentOnlyEditPanel() {

                @Override
                protected GenericDataModel getDataModel(final DataModelFactory dmfii) {

                    return new GDMFilterRealBookee(dmfii.getGasolineCardToRealBookeeDataModel()) {

                        @Override
                        protected List<Runnable> getStructureChangeRunnables(final JTable atable) {
                            final List<Runnable> work = super.getStructureChangeRunnables(atable);

                            final DataModelFactory dmf1 = RealbookeeFrame.this.dmf;

                            Runnable wd1 = () -> {

                                // definiere spezielle renderer
                                EDateRenderer edr = new EDateRenderer();
                                EDateCellEditor edce1 = new EDateCellEditor();
                                EDateCellEditor edce2 = new EDateCellEditor();
                                edce2.setDeleteable(true);

                                final TableColumnModel t_colmodel = atable.getColumnModel();

                                if (true) {
                                    GenericDataModel gdm = dmf1.getGasolineCardDataModel();
                                    final TableColumn col = t_colmodel.getColumn(getColumnIndex("GASOLINECARD_INR"));

                                    col.setCellRenderer(gdm.getRendererForForeignModel());
                                    col.setCellEditor(gdm.getEditorForForeignModel());
                                }

                                if (true) {
                                    final TableColumn col = t_colmodel
                                            .getColumn(getColumnIndex("STARTED"));

                                    col.setCellRenderer(edr);
                                    col.setCellEditor(edce1);
                                }

                                if (true) {
                                    final TableColumn col = t_colmodel
                                            .getColumn(getColumnIndex("ENDED"));

                                    col.setCellRenderer(edr);
                                    col.setCellEditor(edce2);
                                }
                            };

                            work.add(wd1);

                            return work;
                        }
                    };
                }
            };
        }

        // Same pattern again, with CONNICOMPUTER_INR backed by the conni computer data model.
        if (tabname.equals("CONNITOREALBOOKEE")) {
            ebdep = new EmbeddedWithRecentOnlyEditPanel() {

                @Override
                protected GenericDataModel getDataModel(final DataModelFactory dmfii) {

                    return new GDMFilterRealBookee(dmfii.getConniToRealBookeeDataModel()) {

                        @Override
                        protected List<Runnable> getStructureChangeRunnables(final JTable atable) {
                            final List<Runnable> work = super.getStructureChangeRunnables(atable);

                            final DataModelFactory dmf1 = RealbookeeFrame.this.dmf;

                            Runnable wd1 = () -> {

                                // definiere spezielle renderer
                                EDateRenderer edr = new EDateRenderer();
                                EDateCellEditor edce1 = new EDateCellEditor();
                                EDateCellEditor edce2 = new EDateCellEditor();
                                edce2.setDeleteable(true);

                                final TableColumnModel t_colmodel = atable.getColumnModel();

                                if (true) {
                                    GenericDataModel gdm = dmf1.getConniComputerDataModel();
                                    final TableColumn col = t_colmodel.getColumn(getColumnIndex("CONNICOMPUTER_INR"));

                                    col.setCellRenderer(gdm.getRendererForForeignModel());
                                    col.setCellEditor(gdm.getEditorForForeignModel());
                                }

                                if (true) {
                                    final TableColumn col = t_colmodel
                                            .getColumn(getColumnIndex("STARTED"));

                                    col.setCellRenderer(edr);
                                    col.setCellEditor(edce1);
                                }

                                if (true) {
                                    final TableColumn col = t_colmodel
                                            .getColumn(getColumnIndex("ENDED"));

                                    col.setCellRenderer(edr);
                                    col.setCellEditor(edce2);
                                }
                            };

                            work.add(wd1);

                            return work;
                        }
                    };
                }
            };
        }

        // Every panel built above gets the frame's factory, including the one returned by super
        // for CATEGORYTOCATVALUE. An unknown tab name returns null without this call.
        if (ebdep != null) {
            ebdep.setDataModelFactory(dmf);
        }

        return ebdep;
    }

    /**
     * Chooses an edit widget from a field description. A map containing ADTYPE goes to the
     * superclass. Otherwise NAME is matched against the single names and then the lists, in order.
     * A name that matches nothing returns null.
     */
    @Override
    protected JComponent produceComponent(final Map<String, Object> found) {
        if (found.containsKey("ADTYPE")) {
            return super.produceComponent(found);
        }

        // NAME is expected to be a String. If the entry is missing, dbname is null and the equals
        // call below throws a NullPointerException.
        final String dbname = (String) found.get("NAME");

        if (dbname.equals("NRINORG")) {
            return new NumericTextField(10, false);
        }

        if (dbname.equals("BOOKEEPRODUCT_INR")) {
            return dmf.getBookeeProductDataModel().createEditorCombo();
        }

        if (dbname.equals("CHARGE")) {
            // Shows the value as a percentage with exactly one decimal. For example, 0.125
            // displays as 12.5% in an English default locale.
            final NumberFormat nf = NumberFormat.getPercentInstance();
            nf.setMaximumFractionDigits(1);
            nf.setMinimumFractionDigits(1);

            final JFormattedTextField fcomp = new JFormattedTextField(nf);

            return fcomp;
        }

        if (dbname.equals("DATEOFCHARGE")) {
            return new EBuSDateField();
        }

        // The list checks follow the order described at cdisdatefields, and the first list that
        // contains the name decides the widget type.
        if (cdisdatefields.contains(dbname)) {
            return new EBuSDateField();
        }

        if (cdistextfields.contains(dbname)) {
            return new JTextField(10);
        }

        if (textfields.contains(dbname)) {
            return new JTextField(10);
        }

        if (intfields.contains(dbname)) {
            return new NumericTextField(5, false, false);
        }

        if (datefields.contains(dbname)) {
            return new EBuSDateField();
        }

        // Null tells the caller that this frame supplies no widget for the field.
        return null;
    }

    @Override
    protected void fill() {
        // The categories are updated first. super.fill() is deferred until ctcv has been loaded,
        // as the callback of its loadIfNeeded.
        updateCategories();
        ctcv.loadIfNeeded(() -> super.fill());

    }

    /**
     * Wraps a link-table model for the tabs in getTableTab. It registers the frame as a property
     * change listener and hides the REALBOOKEE_INR column, which points back to the frame's own
     * record.
     */
    private class GDMFilterRealBookee extends GDMFilter {

        public GDMFilterRealBookee(final GenericDataModel gdmi) {
            super(gdmi);
            // FRAMENAME has to be set before inrname is built from it, or the wrong column name
            // would be removed.
            FRAMENAME = "REALBOOKEE";

            addPropertyChangeListener(RealbookeeFrame.this);
            // The header is copied into an ArrayList because the list from Arrays.asList has a
            // fixed size, and calling remove on it would throw.
            List<String> al = new ArrayList<>(Arrays.asList(themodel.getHeader()));
            String inrname = FRAMENAME + "_INR";
            // remove returns true only if the name was present, so removedcolumn is set only then.
            // For example, a header of REALBOOKEE_INR, BOOKEE_INR, STARTED, ENDED becomes
            // BOOKEE_INR, STARTED, ENDED, with removedcolumn set to REALBOOKEE_INR.
            if (al.remove(inrname)) {
                removedcolumn = inrname;
            }
            super.setHeader(al);

            // Called last, once FRAMENAME, the listener and the shortened header are all in place.
            doInit();
        }
    }
}
