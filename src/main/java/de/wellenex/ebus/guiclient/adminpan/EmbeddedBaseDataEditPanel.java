/*
 * Shows one GenericDataModel in a JTable and lets the user edit cells in place, add rows and
 * revoke pending changes, as a base that subclasses fill through hook methods. setDataModelFactory
 * gets the model from the subclass's getDataModel, binds it to the table and adds sorting, header
 * configuration and cell sizing. Selection and model listeners then drive checkEditor and
 * checkButtons, which open an editor on a single editable cell and enable the revoke buttons from
 * each row's _CHNGSTATE. A popup offers caller-supplied actions and, when the admin rights allow,
 * row and cell history windows. The header column layout is read from SYSPROPS once the model and
 * the properties are both present, and written back on header changes or when the enclosing
 * internal frame closes.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.swing.TableHeaderConfigurationModel;
import biz.wellenex.quarterback.swing.TableHeaderConfigurator;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.EBuSPanel;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GDMFilter;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.guiclient.multi.EBuSInternalFrame;
import de.wellenex.ebus.guiclient.multi.ManagementCenter;
import de.wellenex.ebus.guiclient.multi.WebswingHelper;
import de.wellenex.ebus.util.DataState;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.RightSingle;
import de.wellenex.ebus.util.TableTypeHolder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The constructor calls overridable hooks (createAdditionalPanelComponent, visibleDeleted,
 * isDataEditable, isButtonRowShown, prepareSouthButtons) before any subclass field initialisers
 * run, so overrides must not rely on subclass state.
 */
public abstract class EmbeddedBaseDataEditPanel extends EBuSPanel
                                                implements PropertyChangeListener {

    /**
     * Fired by setDataModelFactory after the model is obtained but before the table shows it;
     * MODELASSIGNED follows once the table uses it.
     */
    public static final String MODELLOADED = "ModelLoaded";
    public static final String MODELASSIGNED = "ModelAssigned";
    protected JTable datatable;
    protected Properties sysprops;
    /**
     * Makes loadProperties apply the stored header layout only once, even though both
     * setControllable and setMCModel call it.
     */
    private boolean propsloaded = false;

    private JButton newbutt, revokebutt, revokethisbutt;
    /**
     * Caller-supplied actions that head the table popup; set through setPopupMenuActions.
     */
    private Action[] addactions;
    public GenericDataModel gdm;
    protected DataModelFactory dmf;
    /**
     * Non-null once the hierarchy listener has hooked the enclosing internal frame, which keeps
     * that listener from being added twice.
     */
    private InternalFrameAdapter ifa;
    /**
     * Cached by the selection listeners; both start empty so checkEditor and checkButtons can run
     * before anything is selected.
     */
    protected int[] selectedrows = {};
    protected int[] selectedcolumns = {};
    private Component editor;
    protected JPanel middlepanel;
    /**
     * Used both as the event name sent through pcs and as the key of the loading property set by
     * loadingPropertySetter.
     */
    protected String propertyname;
    protected PropertyChangeSupport pcs;
    protected List<EBuSInternalFrame> historyFrames;
    protected JCheckBox jchDeleted;
    protected ButtonGroup btbgr;
    protected JRadioButton recentbutt;
    protected JRadioButton allbutt;
    protected boolean isHistory = false;
    /**
     * Cell under the last popup trigger; -1 means none, and the history actions reset both to -1
     * after use.
     */
    protected int histrownum = -1, histcolnum = -1;
    protected JPopupMenu maintablepopupmenu = new JPopupMenu();
    /**
     * Orientation of the split pane built in the constructor when the additional component is a
     * JPanel; read only there.
     */
    protected int splitting = JSplitPane.HORIZONTAL_SPLIT;
    protected JSplitPane mainsplit = null;
    /**
     * A JPanel result goes into a split pane beside the table; any other component goes west of
     * the deleted-rows checkbox row, which is only added when visibleDeleted is true.
     */
    private final Component additionalcomponent;
    /**
     * Null until setDataModelFactory runs; loadProperties does nothing while it is null.
     */
    private TableHeaderConfigurationModel headerconfigmodel;

    public EmbeddedBaseDataEditPanel() {
        super(new BorderLayout());

        datatable = new JTable();

        // Both member panels use the same property name; every other subclass uses "aName".
        if (this instanceof MemberToBookeeGroupEditPanel) {
            propertyname = "MEMBERDATA1";
        } else if (this instanceof MemberToPriceGroupEditPanel) {
            propertyname = "MEMBERDATA1";
        } else {
            propertyname = "aName";
        }

        //listeners, no listener for property change yet
        datatable.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            @Override
            public void columnAdded(TableColumnModelEvent e) {
            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnMoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnMarginChanged(ChangeEvent e) {
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent e) {
                selectedcolumns = datatable.getSelectedColumns();
                checkEditor();
            }
        });
        datatable.getSelectionModel().addListSelectionListener(e -> {
            if (e.getValueIsAdjusting()) {
                return; // to prevent double event
            }
            // The row selection is cached before checkEditor and checkButtons read it.
            selectedrows = datatable.getSelectedRows();

            checkEditor();
            checkButtons();
        });
        // All three mouse events are checked because the platform decides whether press, release
        // or click is the popup trigger.
        datatable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                checkPopup(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                checkPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                checkPopup(e);
            }

            // Only opens when the table has rows and the menu has items; the row under the pointer
            // becomes the only selection, and below the last row rowAtPoint gives -1, which the
            // history actions treat as no row.
            private void checkPopup(MouseEvent e) {
                if (e.isPopupTrigger()
                    && datatable.getRowCount() > 0
                    && maintablepopupmenu.getSubElements().length > 0) {
                    datatable.clearSelection();
                    histrownum = datatable.rowAtPoint(e.getPoint());
                    datatable.getSelectionModel().setSelectionInterval(histrownum, histrownum);
                    histcolnum = datatable.columnAtPoint(e.getPoint());
                    maintablepopupmenu.show(datatable, e.getX(), e.getY());
                }
            }

        });

        middlepanel = new JPanel();
        middlepanel.setLayout(new BorderLayout());

        additionalcomponent = createAdditionalPanelComponent();

        JPanel mypan = new JPanel(new BorderLayout());

        jchDeleted = TOM.makeJCheckBox(rb, "label.deletedcb");
        // Reloads only when the checkbox differs from the model's current flag; gdm must already
        // be set, so this needs setDataModelFactory to have run.
        jchDeleted.addActionListener(e -> {
            boolean newload = jchDeleted.isSelected();
            if (newload != gdm.isLoadedwithdeleted()) {
                gdm.setLoadedwithdeleted(newload);
                // The flag is stored both on the model and as the WITHDELETED loading property
                // before the forced reload.
                gdm.putLoadingProperty("WITHDELETED", newload);
                gdm.loadForced();
            }
        });
        mypan.setVisible(visibleDeleted());
        mypan.add(jchDeleted, BorderLayout.EAST);

        if (visibleDeleted()) {
            middlepanel.add(BorderLayout.SOUTH, mypan);
        }

        if (additionalcomponent != null) {
            if (additionalcomponent instanceof JPanel) {
                mainsplit = new JSplitPane(splitting, middlepanel, additionalcomponent);
                mainsplit.setOneTouchExpandable(true);
            } else {
                mypan.add(additionalcomponent, BorderLayout.WEST);
            }
        }

        // The table sits directly in a scroll pane's viewport; the newentryadded handler depends
        // on this when it takes the table's parent's parent as the JScrollPane.
        middlepanel.add(BorderLayout.CENTER, new JScrollPane(datatable));

        if (mainsplit == null) {
            add(BorderLayout.CENTER, middlepanel);
        } else {
            add(BorderLayout.CENTER, mainsplit);
        }

        // Without the button row newbutt, revokebutt and revokethisbutt stay null, and every
        // method using them checks for that.
        if (isDataEditable() && isButtonRowShown()) {
            add(BorderLayout.SOUTH, QSwingUtilities.createDefaultHorizontalBox(3, 3, prepareSouthButtons()));
        }

//next is for storing the table header configuration when the enclosing frame closes
        addHierarchyListener((HierarchyEvent e) -> {
            if (ifa != null) { // if already set do not bother
                return;
            }

            Container parent = QSwingUtilities.getFrameOf(this);
            if (parent instanceof JInternalFrame) {
                ((JInternalFrame) parent).addInternalFrameListener(
                    ifa = new InternalFrameAdapter() {
                        @Override
                        public void internalFrameClosed(InternalFrameEvent e) {
                            storeProperties();
                        }

                    });
            }
        });
    }

    /**
     * Removes any editor component added earlier, then, when exactly one cell is selected and the
     * model allows editing it, opens that cell's editor on a later event-queue turn so both
     * selection changes have finished; otherwise the stored editor is cleared.
     */
    private void checkEditor() {
        if (editor != null) {
            datatable.removeEditor();
            datatable.remove(editor);
        }

        if (selectedcolumns.length == 1 && selectedcolumns[0] >= 0
            && selectedrows.length == 1 && selectedrows[0] >= 0
            && gdm.isCellEditable(selectedrows[0], selectedcolumns[0])) {
            // Row and column are copied now, so the deferred task can compare them with the
            // selection at the time it runs.
            final int row = selectedrows[0];
            final int col = selectedcolumns[0];
            SwingUtilities.invokeLater(() -> {
                // The table changes the column selection before the row selection, so a cell of
                // the old row may have been asked for: only the cell still selected is edited.
                if (row != datatable.getSelectedRow() || col != datatable.getSelectedColumn()) {
                    return;
                }
                editor = datatable
                    .getCellEditor(row, col)
                    .getTableCellEditorComponent(
                        datatable, datatable.getValueAt(row, col),
                        true, row, col);

                // The editor is added as a child of the table only when it is not one already, so
                // repeated selections do not add it twice.
                if (editor != null && datatable.isCellEditable(row, col)
                    && !datatable.isAncestorOf(editor)) {
                    datatable.add(editor);
                    editor.requestFocus();
                    // editCellAt ends a running edit in its own cell before it names this one
                    datatable.editCellAt(row, col);
                }
            });
        } else {
            editor = null;
        }
    }

    /**
     * Returns the model row at the selected row index when exactly one row is selected, and null
     * for no selection or several.
     */
    public Map<String, Object> getSelectedMap() {
        int[] selected = getTable().getSelectedRows();
        return selected.length == 1
               ? ((GenericDataModel) getTable().getModel()).getData().get(selected[0])
               : null;
    }

    /**
     * doClick fires the radio button's listeners as a user click would; the buttons are created by
     * subclasses, and a missing one makes the call do nothing.
     */
    public void selectShowAll(boolean showall) {
        if (showall) {
            if (allbutt != null) {
                allbutt.doClick();
            }
        } else if (recentbutt != null) {
            recentbutt.doClick();
        }
    }

    public boolean isShowAllSelected() {
        return allbutt.isSelected();
    }

    public JTable getTable() {
        return datatable;
    }

    /**
     * Called each time setDataModelFactory runs; the result becomes gdm and the table model.
     */
    protected abstract GenericDataModel getDataModel(DataModelFactory dmf);

    @Deprecated
    protected final void initWithDataModel() {
    }

    @Deprecated
    protected final void initWithDataModelSet() {
    }

    /**
     * Scans every row for the CHANGED or ERROR state. b means any row is pending. thischanged means
     * a pending row matched the selected index at position j. j moves forward past selected indices
     * below the pending row, and the loop stops once both flags are true.
     */
    protected boolean checkButtons() {
        boolean b = false;
        boolean thischanged = false;

        // A NullPointerException, for instance while gdm is still unset, ends the scan with the
        // flags found so far.
        try {
            for (int i = 0, j = 0; i < gdm.getData().size(); i++) {
                Map values = gdm.getData().get(i);

                if (values != null
                    && (values.get("_CHNGSTATE") == DataState.CHANGED
                        || values.get("_CHNGSTATE") == DataState.ERROR)) {
                    b = true;
                    if (selectedrows != null) {
                        // Example with rows 1 and 3 CHANGED and selectedrows {3}: at i=1 b becomes
                        // true but selectedrows[0]=3 is not below 1 and not equal, so j stays 0;
                        // at i=3 it matches, thischanged becomes true and the loop breaks.
                        while (j < selectedrows.length && selectedrows[j] < i) {
                            j++;
                        }
                        if (j < selectedrows.length && selectedrows[j] == i) {
                            thischanged = true;
                            j++;
                        }
                    }

                    if (b && thischanged) {
                        break;
                    }
                }
            }
        } catch (NullPointerException nullPointerException) {
        }

        // Only a true result is announced; old false and new true always differ, so the event
        // fires on every positive check.
        if (b) {
            firePropertyChange("anychanged", false, true);
        }

        if (revokethisbutt != null) {
            revokethisbutt.setEnabled(thischanged);
        }

        if (revokebutt != null) {
            revokebutt.setEnabled(b);
        }

        // Subclasses react to the same two flags through this hook after the standard buttons are
        // set.
        continueCheckButtons(b, thischanged);

        // thischanged is only set together with b, so the result equals b.
        return (b || thischanged);
    }

    protected void continueCheckButtons(boolean anychanged, boolean thischanged) {
    }

    @Override
    public void setDataModelFactory(DataModelFactory dmf) {
        this.dmf = dmf;
        gdm = getDataModel(dmf);
        // Listeners receive MODELLOADED while the table still shows its previous model, so they
        // can adjust gdm before it is displayed.
        firePropertyChange(MODELLOADED, null, null);

        datatable.setModel(gdm);
        datatable.setColumnSelectionAllowed(false);

        firePropertyChange(MODELASSIGNED, null, null);

        // The model's table and property listeners are added to the new gdm here, after the table
        // uses it.
        gdm.bindToTable(datatable);
        addingTableModelListener();
        addingPropertyChangeListener();

        MapListTableSorter.addTo(datatable);
        headerconfigmodel
            = new TableHeaderConfigurationModel(gdm.getHeader());

        TableHeaderConfigurator.addTo(datatable, headerconfigmodel, false);
        // Every header configuration change comes back through propertyChange and is saved.
        headerconfigmodel.addPropertyChangeListener(this);

        TableCellSizeAdjustor.adjustorForTable(
            datatable, 7, isDataEditable());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (isVisible()) {
            storeProperties();
        }
    }

    protected boolean isDataEditable() {
        return true;
    }

    protected boolean isButtonRowShown() {
        return true;
    }

    /**
     * Each model change re-runs checkButtons and forwards whether anything is pending through pcs
     * under propertyname.
     */
    protected void addingTableModelListener() {
        gdm.addTableModelListener(new TableModelListener() {
            boolean oldboo = false;
            boolean newboo = false;

            @Override
            public void tableChanged(TableModelEvent e) {

                newboo = checkButtons();

                if (pcs != null) {

                    // oldboo holds the last value sent, so PropertyChangeSupport only delivers the
                    // event when the pending state flips; without pcs nothing is sent or
                    // remembered.
                    pcs.firePropertyChange(propertyname, oldboo, newboo);
                    oldboo = newboo;
                }

            }
        }
        );
    }

    /**
     * Routes the model's status messages to the footer, relays the end of a forced reload to the
     * factory and starts editing a newly added row.
     */
    protected void addingPropertyChangeListener() {

        gdm.addPropertyChangeListener(event -> {
            if (event.getPropertyName().equals("importresult")
                || event.getPropertyName().equals("loadmessage")
                || event.getPropertyName().equals("templ.loadmessage")
                || event.getPropertyName().equals("errormessage")) {
                try {
                    // A NullPointerException from the footer is dropped, so a message is simply
                    // not shown.
                    footer.setText((String) event.getNewValue());
                } catch (NullPointerException ex) {

                }
            }
            if (event.getPropertyName().equals("loadforcedready") && dmf != null) {
                // The event's source is gdm, so factory listeners can tell which model's data set
                // changed.
                dmf.firePropertyChangeEvent(new PropertyChangeEvent(gdm, "DATASETCHANGED", null, null));
            }
            if (event.getPropertyName().equals("newentryadded")
                && event.getNewValue() != null
                && event.getNewValue() instanceof Integer) {
                // The new value is the row index of the added entry.
                final int newdndataindex = (Integer) event.getNewValue();
                // Deferred so the table has processed the insertion; filter models skip the scroll
                // and editing.
                SwingUtilities.invokeLater(() -> {
                    if (gdm instanceof GDMFilter) {
                        return;
                    }
                    Object par = datatable.getParent().getParent();
                    JScrollBar scrollBar = ((JScrollPane) par)
                        .getVerticalScrollBar();
                    scrollBar.setValue(scrollBar.getMaximum());
                    // start editing in the first editable column of the new row
                    int i = 0;
                    // editCellAt is tried before the bound check; with column 0 not editable and
                    // column 1 editable, i=0 fails and the loop stops at i=1. With no editable
                    // column i ends at the column count.
                    for (; !datatable.editCellAt(newdndataindex, i) && i < datatable.getColumnCount(); i++) {
                    }

                    // the edited cell becomes the selected one, so that Tab moves on from it
                    datatable.changeSelection(newdndataindex, Math.min(i, datatable.getColumnCount() - 1), false, false);

                    datatable.requestFocus();
                });
            }
        });
    }

    public void unload() {
        if (gdm != null) {
            gdm.unload();
        }
    }

    public void setPropertyChangeSupport(PropertyChangeSupport pcs) {
        this.pcs = pcs;
    }

    /**
     * The conditions are stored on the model as a loading property named by propertyname; nothing
     * happens before a model is set.
     */
    public void loadingPropertySetter(Map<String, Object> conditions) {
        if (gdm != null) {
            gdm.putLoadingProperty(propertyname, conditions);
        }
    }

    public boolean isFeasible() {
        return true;
    }

    /**
     * Rebuilds the popup from scratch, since it is called on rights changes, factory changes and
     * new actions; removeAll prevents duplicates.
     */
    protected void preparePopupMenu() {
        maintablepopupmenu.removeAll();
        addMenuItemsToMainPopupMenu(maintablepopupmenu);
        addHistoryMenuItemsToMainPopupMenu();
    }

    protected void addMenuItemsToMainPopupMenu(JPopupMenu jpum) {
        if (addactions != null && addactions.length > 0) {
            for (int i = 0; i < addactions.length; i++) {
                jpum.add(new JMenuItem(addactions[i]));
            }
        }
    }

    private void addHistoryMenuItemsToMainPopupMenu() {
        // History entries are added only for a global admin, or when organisation capability 1070
        // and the HISTORY right are both present; missing rights or capabilities add none.
        if (adminrights == null || orgcaps == null
            || !adminrights.isGlobalAdmin()
               && !(orgcaps.hasCap(orgnr, 1070)
                    && adminrights.hasRight(orgnr, RightSingle.HISTORY))) {
            return;
        }

        // A separator is added only when caller actions were added before the history entries.
        if (maintablepopupmenu.getSubElements().length > 0) {
            maintablepopupmenu.add(new JSeparator());
        }

        maintablepopupmenu.add(TOM.makeAction(rb, "action.showRowHistory", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (histrownum < 0) {
                    return;
                }

                Map<String, Object> map = new HashMap<>();
                Map maint = gdm.getData().get(histrownum);
                map.put("DISTOBJECT", gdm.getExternalizedMap(maint));
                // The position is reset after use so a later menu action cannot reuse a stale row.
                histrownum = -1;
                histcolnum = -1;
                prepareHistoryFrame(map);
            }

        }
        ));

        maintablepopupmenu.add(TOM.makeAction(rb, "action.showCellHistory", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (histrownum < 0 || histcolnum < 0) {
                    return;
                }

                Map<String, Object> map = new HashMap<>();

                // Column 0 is refused with an error message in the footer, and no history frame
                // opens.
                if (histcolnum < 1) {
                    footer.setText(RB.getString(rb, "error.celluneditable"));
                    return;
                }

                map.put("COLNAME", gdm.getColumnKey(histcolnum));
                Map maint = gdm.getData().get(histrownum);
                map.put("DISTOBJECT", gdm.getExternalizedMap(maint));
                histrownum = -1;
                histcolnum = -1;
                prepareHistoryFrame(map);
            }

        }
        ));
    }

    /**
     * Entries of istmap replace same-named model info; the returned list is kept so later history
     * frames join it.
     */
    protected void prepareHistoryFrame(Map<String, Object> istmap) {
        Map<String, Object> infomap = gdm.getInfoForHistory();
        infomap.put("JTABLE", datatable);
        infomap.putAll(istmap);
        historyFrames = launchHistoryFrame(historyFrames, infomap, this, rb);
    }

    /**
     * Opens one history window as an internal frame of the ManagementCenter that holds parent and
     * records it in hiframes; outside a ManagementCenter nothing opens and an empty list is
     * returned.
     */
    public static List<EBuSInternalFrame> launchHistoryFrame(List<EBuSInternalFrame> hiframes, Map<String, Object> infomap, Component parent, ResourceBundle rb) {
        Frame mc = QSwingUtilities.getOutermostFrameOf(parent);
        if (!(mc instanceof ManagementCenter)) {
            return new LinkedList<>();
        }

        // With no bundle given, the one stored under RBX in infomap is used.
        if (rb == null) {
            rb = (ResourceBundle) infomap.get("RBX");
        }

        EBuSInternalFrame ebuin = new EBuSInternalFrame(((ManagementCenter) mc).getModel());

        String title = null;

        if (infomap.containsKey("DISTOBJECT")) {
            // COOKEDNAME is preferred over NAME as the object name shown in the title.
            title = ((Map<?, ?>) infomap.get("DISTOBJECT")).containsKey("COOKEDNAME")
                ? (String) ((Map<?, ?>) infomap.get("DISTOBJECT")).get("COOKEDNAME")
                : (String) ((Map<?, ?>) infomap.get("DISTOBJECT")).get("NAME");
        }

        // title == null is tested first, so a missing DISTOBJECT never reaches the CATEGORY
        // lookup; a CATEGORY entry or the name "uncookable" in any case also blanks the title.
        if (title == null
            || ((Map<?, ?>) infomap.get("DISTOBJECT")).containsKey("CATEGORY")
            || title.equalsIgnoreCase("uncookable")) {
            title = "";
        }

        // The key becomes "hist.title.withobj.tmpl" when an object name is present and
        // "hist.title.tmpl" otherwise; the arguments are the translated table symbol and the name.
        title = MF.format(RB.getString(rb, "hist.title"//
                .concat(title.length() > 0 ? ".withobj" : "")//
                .concat(".tmpl")),//
                TableTypeHolder.instance.anyToI18N(infomap.get("TABLESYMBOL")),//
                title//
        );

        ebuin.setTitle(title);

        ebuin.getContentPane().add(BorderLayout.CENTER, new HistoryPanel(infomap));

        // Under Webswing an explicit close button is added that disposes the frame.
        if (WebswingHelper.isWebswingEmbedded()) {
            JButton jbclose = TOM.makeJButton(rb, "hist.button.close");
            ebuin.getContentPane().add(BorderLayout.SOUTH,
                    QSwingUtilities.createDefaultHorizontalBox(3, 3, jbclose));
            jbclose.addActionListener(e -> {
                ebuin.dispose();
            });
        }

        ebuin.attachToDesktop();

        // On the first call a new list is made and the owning internal frame gets a closing
        // listener that disposes every frame in it; later frames are added to that same list, so
        // the listener sees them too.
        if (hiframes == null) {
            List<EBuSInternalFrame> hiframesintern = new ArrayList<>();
            Container mainframe = QSwingUtilities.getFrameOf(parent);
            if (mainframe instanceof JInternalFrame) {
                ((JInternalFrame) mainframe).addInternalFrameListener(new InternalFrameAdapter() {
                    @Override
                    public void internalFrameClosing(InternalFrameEvent e) {
                        for (EBuSInternalFrame ibsint : hiframesintern) {
                            try {
                                ibsint.dispose();
                            } catch (NullPointerException nullPointerException) {
                            }
                        }
                    }

                });
            }

            hiframes = hiframesintern;
        }
        hiframes.add(ebuin);
        return hiframes;
    }

    /**
     * Hook called once from the constructor; null means no extra component.
     */
    public Component createAdditionalPanelComponent() {
        return null;
    }

    protected Component getAdditionalComponent() {
        return additionalcomponent;
    }

    /**
     * Controls whether the deleted-rows checkbox is shown; read in the constructor only.
     */
    protected boolean visibleDeleted() {
        return false;
    }

    @Override
    protected void adminRightsOrOrgCapabilitiesChanged() {
        preparePopupMenu();
    }

    @Override
    public void update(Observable source, Object arg) {
        super.update(source, arg);

        if (myco == source && myco.hasChanged("DMF")) {
            dmf = (DataModelFactory) myco.get("DMF");
            preparePopupMenu();
        }
    }

    @Override
    public void setControllable(Controllable controller) {
        super.setControllable(controller);
        // Reads SYSPROPS from the controller and tries to apply the stored header layout.
        sysprops = (Properties) controller.get("SYSPROPS");
        loadProperties();
    }

    @Override
    public void setMCModel(SessionConnector connector, TalkingMap<String, Object> model) {
        super.setMCModel(connector, model);
        // Same as setControllable, but SYSPROPS comes from the session model.
        sysprops = (Properties) mcmodel.get("SYSPROPS");
        loadProperties();
    }

    /**
     * The key is the runtime class name plus ".tableheaderconfig", so each subclass keeps its own
     * layout. Example: the default layout has 5 columns and the stored string yields 4, so the
     * default string is put back.
     */
    private void loadProperties() {
        if (sysprops != null && headerconfigmodel != null && !propsloaded) {
            int configcols = headerconfigmodel.getCurrentConfiguration().length;
            String inistring = headerconfigmodel.getConfiguration();

            headerconfigmodel.putConfiguration(sysprops.getProperty(getClass().getName() + ".tableheaderconfig", inistring));

            //fall back to the initial configuration if the stored one yields a different column count
            if (configcols != headerconfigmodel.getCurrentConfiguration().length) {
                headerconfigmodel.putConfiguration(inistring);
            }

            propsloaded = true;
        }
    }

    /**
     * Writes the current header layout into the shared properties under the same per-class key
     * loadProperties reads.
     */
    private void storeProperties() {
        if (sysprops != null) {
            sysprops.setProperty(getClass().getName() + ".tableheaderconfig", headerconfigmodel.getConfiguration());
        }
    }

    /**
     * Same pending test as checkButtons, without looking at the selection; stops at the first
     * CHANGED or ERROR row.
     */
    public boolean isAnyChanged() {
        for (int i = 0; i < gdm.getData().size(); i++) {
            Map values = gdm.getData().get(i);
            if (values != null
                && (values.get("_CHNGSTATE") == DataState.CHANGED
                    || values.get("_CHNGSTATE") == DataState.ERROR)) {
                //changed but not saved data
                return true;
            }

        }
        return false;
    }

    /**
     * Creates the three buttons and stores them in the fields as a side effect; the returned array
     * keeps the order new, revoke all, revoke selected.
     */
    protected JButton[] prepareSouthButtons() {
        JButton[] jbr = {
                            newbutt = TOM.makeJButton(rb, "button.new"),
                            revokebutt = TOM.makeJButton(rb, "button.revoke"),
                            revokethisbutt = TOM.makeJButton(rb, "button.revokethis")
                        };

        newbutt.addActionListener(e -> {
            if (gdm != null) {
                // Auto sorting is off while the row is added and back on afterwards; the scroll to
                // the last row waits for a later event-queue turn so the table already has the new
                // row.
                gdm.setAutoSorting(false);
                gdm.addNew();
                gdm.setAutoSorting(true, true);
                datatable.repaint();
                EventQueue.invokeLater(() ->
                    datatable.scrollRectToVisible(
                        datatable.getCellRect(gdm.getRowCount()-1, 0, true))
                );
            }
        });

        revokebutt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A running editor is removed before revoking, so no editor component stays over a
                // row that is reset.
                if (datatable != null && datatable.isEditing()) {
                    datatable.removeEditor();
                    datatable.editingStopped(new ChangeEvent(this));
                }

                if (gdm != null) {
                    gdm.revokeAll();
                }
            }
        }
        );

        revokethisbutt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (datatable != null) {
                    if (datatable.isEditing()) {
                        datatable.removeEditor();
                        datatable.editingStopped(new ChangeEvent(this));
                    }

                    if (gdm != null) {
                        // Revokes the rows in the cached selection, the same indices checkButtons
                        // checked.
                        gdm.revoke(selectedrows);
                    }
                }
            }
        }
        );
        return jbr;
    }

    public void setPopupMenuActions(Action[] addactions) {
        this.addactions = addactions;
        preparePopupMenu();
    }

    /**
     * bb enables or disables the new button and the deleted-rows checkbox; both revoke buttons are
     * disabled either way and only checkButtons enables them again.
     */
    public void blockButtonsFromOutside(boolean bb) {
        if (newbutt != null) {
            newbutt.setEnabled(bb);
        }

        if (revokebutt != null) {
            revokebutt.setEnabled(false);
        }

        if (revokethisbutt != null) {
            revokethisbutt.setEnabled(false);
        }

        if (jchDeleted != null) {
            jchDeleted.setEnabled(bb);
        }
    }

    /**
     * orgnr is always replaced, while a null rights handler or capability set keeps the previous
     * one; the popup is rebuilt afterwards.
     */
    public void initOrgRightCap(
        int orgnr,
        RightHandler adminrights,
        OrgCapabilities orgcaps) {
        this.orgnr = orgnr;

        if (adminrights != null) {
            this.adminrights = adminrights;
        }

        if (orgcaps != null) {
            this.orgcaps = orgcaps;
        }

        adminRightsOrOrgCapabilitiesChanged();

    }

    public void setDividerLocation(int pos) {
        if (mainsplit != null) {
            mainsplit.setDividerLocation(pos);
        }
    }

    /**
     * Gives -1 when there is no split pane; setDividerLocation then does nothing.
     */
    public int getDividerLocation() {
        if (mainsplit != null) {
            return mainsplit.getDividerLocation();
        }
        else {
            return -1;
        }
    }
}
