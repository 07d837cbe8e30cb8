/*
 * Provides the shared Swing panel for editing and rendering single-condition (childless) logic
 * expressions inside a tree or table editor. The constructor builds the edit widgets and per-table
 * resource bundles. setDataModelFactory and setTableType must be called before the main editor
 * calls getTreeCellEditorComponent, because it runs prepareEditor, which reads both. prepareEditor
 * fills the column headers, the boolean and date column lists and the related-table model, and
 * then the subclass's loadLogicExpr receives the expression. Helper methods turn operators, date
 * ranges and map values into localized text using the bundle chosen for the table type.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.logic.LogicExprTreeCellEditor;
import biz.wellenex.quarterback.swing.logic.LogicExprView;
import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;
import biz.wellenex.quarterback.util.logic.LogicExpr;

import de.wellenex.ebus.guiclient.datamodel.BookeeDataModel;
import de.wellenex.ebus.guiclient.datamodel.BookeeToPlaceDataModel;
import de.wellenex.ebus.guiclient.datamodel.BookeeToPriceGroupDataModel;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.ExplicitBillingDataModel;
import de.wellenex.ebus.guiclient.datamodel.MemberDataModel;
import de.wellenex.ebus.guiclient.datamodel.MemberToBookeeGroupDataModel;
import de.wellenex.ebus.guiclient.datamodel.MemberToPriceGroupDataModel;
import de.wellenex.ebus.guiclient.datamodel.PlaceDataModel;
import de.wellenex.ebus.guiclient.datamodel.RealBookeeDataModel;
import de.wellenex.ebus.guiclient.datamodel.RealBookeeToAttribDataModel;
import de.wellenex.ebus.guiclient.datamodel.RealBookeeToBookeeDataModel;
import de.wellenex.ebus.util.CEDateConstants;
import de.wellenex.ebus.util.ChildlessExpr;
import de.wellenex.ebus.util.DynamicDate;
import de.wellenex.ebus.util.DynamicDateConstants;
import de.wellenex.ebus.util.TableTypeHolder;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;

/**
 * Abstract superclass of the GUI representations of expressions without
 * children (ChildlessExpr).
 *
 */
public abstract class ChildlessExpressionView
    extends JPanel 
    implements LogicExprView {
    
////////////////////////////////////////////////////////////////////////////////////
    /**
     * list of possible operators.
     */
    protected final static List<String> COMMONSIGN = Arrays.asList(new String[] {"=",
            "<=", "<", ">=", ">", "<>", "like"});
    
    /**
     * One empty combo box model; because it is static, every instance of every subclass shares the
     * same object.
     */
    protected final static DefaultComboBoxModel<Object> EMPTY = new DefaultComboBoxModel(new Object[0]);

    /**
     * boolean columns of the tables which can be used in expressions.
     */
    private static final String[] booleanlistmember = new String[] {"DELETED", "IMPERSONAL", "MEMBERGROUP"};
    /**
     * Fixed boolean column names per table type; prepareEditor appends the list for the current
     * type after the additional-property names of ATYPE 4.
     */
    private static final String[] booleanlistbookee = new String[] {"USESREALBOOKEE", "DELETED"};
    private static final String[] booleanlistrealbookee = new String[] {"DELETED"};
    private static final String[] booleanlistplace = new String[] {"DELETED"};
    /**
     * Arrays.asList gives subclasses a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    protected final static List<String> booleanlistcross = Arrays.asList(
            new String[] {"DELETED"});

    /**
     * Fixed date columns of the member table type; prepareEditor appends them after the
     * additional-property names of ATYPE 5.
     */
    private static final String[] datelistmember = new String[] {"DISMISSED",
        "CONTRACTEND", "DRIVERLICENSEVALIDUNTIL", "BIRTHDATECOL",
        "CONTRACTSTART", "DRIVERLICENSEISSUED", "CONTRACTSIGNED",
        "IDENTITYCARDVALIDITY", "BLOCKEDSINCE"};
    /**
     * Empty arrays, so for these table types the date list holds only additional-property names.
     */
    private static final String[] datelistbookee = new String[] {};
    private static final String[] datelistrealbookee = new String[] {};
    private static final String[] datelistplace = new String[] {};
    protected final static List<String> datelistcross = Arrays.asList(
            new String[] {"APPROVED", "INSERTED"});

    /**
     * renders maps by their LABEL or NAME entry.
     */
    protected final ListCellRenderer<Object> nomatter = new NoMatterListCellRenderer();
    
    /**
     * the factory stores all models needed in the editor.
     */
    protected DataModelFactory dmf = null;

    /**
     * all available BuSEIDs for a specific GUI context.
     */
    protected List<Object> mainheader = null;

    /**
     * Combined bundles built by loadResourceBundles; setTableType copies one of them into rb, and
     * getOtherRB picks one by an expression's table.
     */
    private HierarchicalResourceBundle memrb;
    private HierarchicalResourceBundle boorb;
    private HierarchicalResourceBundle realboorb;
    private HierarchicalResourceBundle plarb;
    /**
     * Set only by isCellEditable when a ChildlessExpr tree node is clicked, and returned by
     * getCellEditorValue. It is separate from the expression field, which
     * getTreeCellEditorComponent sets.
     */
    private Object expr;

    /**
     * when choosing the BuSEIDs of a certain column, "dynamic header" are
     * displayed. These are for example the columns of the other tables, which
     * can be used in a subselect.
     */
    protected Map<Integer, List<String>> colforeigntable = null;
    /**
     * some commonly used BuSEIDs are displayed together whenever
     * a column is shown, which refers to one of them.
     * The models are attached to the editor by setDataModelFactory.
     */
    protected Map<String, Object> cookednames = null;

    /**
     * the resource bundle.
     */
    protected ResourceBundle rb = RB.getBundle(this);

    /**
     * the editor which is used as main editor for any expression.
     */
    protected LogicExprTreeCellEditor maineditor;
    /**
     * Built in the constructor; its action asks the main editor to stop editing.
     */
    protected JButton button;
    protected JComboBox<Object> edcombo;
    protected JTextField edtf;
    protected JCheckBox edchk;
    protected EBuSDateField eddf;
    protected DateRangesEditor daterangeseditor;
    protected JComboBox<String> valsign;
    protected JLabel valsignlabel;
    protected DefaultListModel<CEDateConstants> varnconstlistmodel;
    protected ActionListener dateconstlistener;
    protected DefaultComboBoxModel<Integer> tablescbm;
    /**
     * Rebuilt by prepareEditor on every call: additional-property names first, then the fixed
     * names for the table type.
     */
    protected List<String> booleanlist = new ArrayList();
    protected List<String> datelist = new ArrayList();
    protected boolean estop = false;
    /**
     * Stays -1 until setTableType is called; prepareEditor and setTableType both act only on the
     * four listed codes.
     */
    protected int tabletype = -1;
    /**
     * The expression passed in at load time; stopCellEditing() hands this same object to the
     * subclass.
     */
    private LogicExpr expression;
    
    /**
     * Maps a filter variable number to its name; filled by loadDateConstants and read by
     * stringifyDate for non-positive dynamic constants.
     */
    protected Map<Integer, String> datevariablenames;

    ////////////////////////////////////////////////////////////////////////////

    public ChildlessExpressionView() {
        super();
        // Bundles are built first, so setTableType can pick one later without further setup.
        loadResourceBundles();

        // Holds every CEDateConstants value in the order getAllConst returns them.
        varnconstlistmodel = new DefaultListModel();
        for (CEDateConstants cedc : CEDateConstants.getAllConst()) {
            varnconstlistmodel.addElement(cedc);
        }

        setBorder(BorderFactory.createEtchedBorder());
        // Only the text field starts visible; the combo box, checkbox and date field start hidden.
        edcombo = new JComboBox();
        edtf = new JTextField(14);
        edcombo.setVisible(false);
        edtf.setVisible(true);
        edchk = new JCheckBox();
        edchk.setVisible(false);
        eddf = new EBuSDateField();
        eddf.setVisible(false);
        // The operator choices are copied from COMMONSIGN, so the combo box lists the seven signs
        // in that order.
        valsign = new JComboBox(COMMONSIGN.toArray(new String[COMMONSIGN.size()]));

        
        // Combo entries are drawn by CookedNamesRenderer, which resolves maps, -1 and resource
        // keys to text.
        edcombo.setRenderer(new CookedNamesRenderer());
        
        setLayout(GBC.gbl);

        // The lambda reads button only when the event fires, so assigning button on the next line
        // still works. Pressing Enter in the text field ends editing the same way a click on the
        // button does.
        edtf.addActionListener(event -> button.doClick());
        button = TOM.makeJButton(rb, "butt.editingcomplete");
        button.addActionListener(event -> maineditor.stopCellEditing());

        datevariablenames = new HashMap();
    }

    private void loadResourceBundles() {
        // Each combined bundle starts with this class's own bundle and then adds the bundles of
        // the data models for the matching table.
        memrb = new HierarchicalResourceBundle();
        memrb.addBundle(RB.getBundle(this));
        memrb.addBundle(RB.getBundle(MemberDataModel.class));
        memrb.addBundle(RB.getBundle(ExplicitBillingDataModel.class));
        memrb.addBundle(RB.getBundle(MemberToBookeeGroupDataModel.class));
        memrb.addBundle(RB.getBundle(MemberToPriceGroupDataModel.class));

        boorb = new HierarchicalResourceBundle();
        boorb.addBundle(RB.getBundle(this));
        boorb.addBundle(RB.getBundle(BookeeDataModel.class));
        boorb.addBundle(RB.getBundle(RealBookeeToBookeeDataModel.class));
        boorb.addBundle(RB.getBundle(BookeeToPlaceDataModel.class));
        boorb.addBundle(RB.getBundle(BookeeToPriceGroupDataModel.class));

        realboorb = new HierarchicalResourceBundle();
        realboorb.addBundle(RB.getBundle(this));
        realboorb.addBundle(RB.getBundle(RealBookeeDataModel.class));
        realboorb.addBundle(RB.getBundle(RealBookeeToBookeeDataModel.class));
        realboorb.addBundle(RB.getBundle(RealBookeeToAttribDataModel.class));

        plarb = new HierarchicalResourceBundle();
        plarb.addBundle(RB.getBundle(this));
        plarb.addBundle(RB.getBundle(PlaceDataModel.class));
        plarb.addBundle(RB.getBundle(BookeeToPlaceDataModel.class));
    }

    /**
     * returns the resource bundle used for rendering the table of the given expr.
     */
    protected ResourceBundle getOtherRB(ChildlessExpr expr) {
        // The choice depends on the expression's own table, not on this.tabletype. For example, an
        // expression on table 1060 gets plarb even while the editor is set to 1090. Any other code
        // throws IllegalStateException, with the table's symbol in the message.
        switch (expr.getTable()) {
            case 1030:
                return boorb;
            case 1060:
                return plarb;
            case 1090:
                return memrb;
            case 1150:
                return realboorb;
            default:
                throw new IllegalStateException("unknowntable|" + TableTypeHolder.instance.numericToSymbol(expr.getTable()));
        }
    }

    /**
     * returns the expression last selected in the tree.
     */
    @Override
    public Object getCellEditorValue() {
        return expr;
    }

    public boolean isDMFset() {
        // True once setDataModelFactory has stored a factory.
        return dmf == null ? false : true;
    }

    /**
     * loads the names of the date variables from the filter variable model.
     */
    public void loadDateConstants() {
        List latestvariables;
        // Requires a factory. The list must hold NumberedString items, since each one is cast.
        latestvariables = dmf.getFilterVariableDataModel().getVarList(1);
        // Clearing first drops names of variables that no longer exist; a repeated number keeps
        // the last name read.
        datevariablenames.clear();
        for (Object variable : latestvariables) {
            NumberedString ns = (NumberedString) variable;
            datevariablenames.put(ns.getNr(), ns.getName());
        }
        // The date ranges editor exists only when a subclass has created it, so the check prevents
        // a null dereference.
        if (daterangeseditor != null) {
            daterangeseditor.loadDateConstants(latestvariables);
        }
    }

    /**
     * sets the factory and the models used for the cooked names.
     *
     * @param dmf: stores all models available for rendering table values.
     */
    public void setDataModelFactory(DataModelFactory dmf) {
        this.dmf = dmf;

        // A new map replaces any earlier one, so the cooked-name models always come from the
        // latest factory.
        cookednames = new HashMap();
        cookednames.put("BOOKEE", this.dmf.getBookeeDataModel());
        // SUCCESSORBOOKEE resolves to the same model as BOOKEE, and SUCCESSORPLACE to the same
        // model as PLACE.
        cookednames.put("SUCCESSORBOOKEE", this.dmf.getBookeeDataModel());
        cookednames.put("BOOKEETYPE", this.dmf.getBookeeTypeDataModel());
        cookednames.put("BOOKEEPRODUCT", this.dmf.getBookeeProductDataModel());
        cookednames.put("REALBOOKEE", this.dmf.getRealBookeeDataModel());
        cookednames.put("PLACE", this.dmf.getPlaceDataModel());
        cookednames.put("SUCCESSORPLACE", this.dmf.getPlaceDataModel());
        cookednames.put("DISTRICT", this.dmf.getDistrictDataModel());
        cookednames.put("CITY", this.dmf.getCityDataModel());
        cookednames.put("COSTTYPE", this.dmf.getCosttypeDataModel());
        cookednames.put("VAT", this.dmf.getVATDataModel());

        cookednames.put("BOOKEEGROUP", this.dmf.getBookeeGroupDataModel());
        cookednames.put("PRICEGROUP", this.dmf.getMemberPriceGroupDataModel());
    }

    /**
     * called by the main editor. Prepares this editor and loads the
     * given expression.
     */
    @Override
    public Component getTreeCellEditorComponent(LogicExprTreeCellEditor editor,
            JTree tree,
            LogicExpr value,
            boolean isSelected, boolean expanded,
            boolean leaf, int row) {
        // The editor and expression are stored before prepareEditor and loadLogicExpr run, so both
        // can use them, and so can a later stopCellEditing.
        maineditor = editor;
        expression = value;
        prepareEditor();
        loadLogicExpr(value);
        return this;
    }

    @Override
    public boolean stopCellEditing() {
        // Passes the subclass the same object that loadLogicExpr received, not the one
        // isCellEditable stored.
        return stopCellEditing(expression);
    }

    /**
     * loads the actual expression for editing into the editor.
     *
     * @param expr
     */
    protected abstract void loadLogicExpr(LogicExpr expr);

    /**
     * called before the edit ends with the expression (the same as at load)
     * given in the parameter.
     *
     * @param expr
     */
    protected abstract boolean stopCellEditing(LogicExpr expr);

    /**
     * fills the boolean and date lists and the headers for the current table type.
     */
    protected void prepareEditor() {
        // Clearing first keeps repeated loads from piling up duplicate names.
        booleanlist.clear();
        datelist.clear();
        for (Map<String, Object> valuemap : dmf.getAddPropTypesForModel(tabletype)) {
            // Additional-property types are sorted only by ATYPE: 4 goes to the boolean list, 5 to
            // the date list, and any other value to neither. Every map must have an Integer under
            // ATYPE.
            if (((Integer) valuemap.get("ATYPE")).intValue() == 4) {
                booleanlist.add((String) valuemap.get("NAME"));
            }
            if (((Integer) valuemap.get("ATYPE")).intValue() == 5) {
                datelist.add((String) valuemap.get("NAME"));
            }
        }

        // Both are reset on each call, so a table type the switch does not handle leaves no
        // related-table model.
        tablescbm = null;
        colforeigntable = new HashMap();
        switch (tabletype) {
            case 1030:
                // Copying into a new list keeps the additional properties appended at the end out
                // of the shared header list.
                mainheader = new ArrayList(EBuSLogicExprEditor.BOOKEEHEADER);
                booleanlist.addAll(Arrays.asList(booleanlistbookee));
                datelist.addAll(Arrays.asList(datelistbookee));
                // Every entry after 0 is also a key of colforeigntable, which supplies the headers
                // for that related table.
                tablescbm = new DefaultComboBoxModel(new Integer[]{0, // Bookee is always the 0th entry
                            1070,
                            1160
                        });
                colforeigntable.put(1070, EBuSLogicExprEditor.BOOKEETOPLACEHEADERBF);
                colforeigntable.put(1160, EBuSLogicExprEditor.REALBOOKEETOBOOKEEHEADERBF);
                break;
            case 1060:
                mainheader = new ArrayList(EBuSLogicExprEditor.PLACEHEADER);
                booleanlist.addAll(Arrays.asList(booleanlistplace));
                datelist.addAll(Arrays.asList(datelistplace));
                tablescbm = new DefaultComboBoxModel(new Integer[]{0,
                            1070
                        });
                colforeigntable.put(1070, EBuSLogicExprEditor.BOOKEETOPLACEHEADERPF);
                break;
            case 1090:
                mainheader = new ArrayList();
                // Only the member type puts the col.not_set key in front of its headers; the
                // member and person headers follow it.
                mainheader.add("col.not_set");
                mainheader.addAll(EBuSLogicExprEditor.MEMBERHEADER);
                mainheader.addAll(EBuSLogicExprEditor.PERSONHEADER);
                booleanlist.addAll(Arrays.asList(booleanlistmember));
                datelist.addAll(Arrays.asList(datelistmember));
                tablescbm = new DefaultComboBoxModel(new Integer[]{0, // Member is always the 0th entry
                            1100,
                            6010
                        });
                colforeigntable.put(1100, EBuSLogicExprEditor.MEMBERTOBOOKEEGROUPHEADER);
                colforeigntable.put(6010, EBuSLogicExprEditor.EXPLICITBILLINGDATAHEADER);
                break;
            case 1150:
                mainheader = new ArrayList(EBuSLogicExprEditor.REALBOOKEEHEADER);
                booleanlist.addAll(Arrays.asList(booleanlistrealbookee));
                datelist.addAll(Arrays.asList(datelistrealbookee));
                tablescbm = new DefaultComboBoxModel(new Integer[]{0, // RealBookee is always the 0th entry
                            1160,
                            1170
                        });
                colforeigntable.put(1160, EBuSLogicExprEditor.REALBOOKEETOBOOKEEHEADERRF);
                colforeigntable.put(1170, EBuSLogicExprEditor.ATTRIBTOREALBOOKEEHEADER);
                break;
        }
        // the AddProps, which may be set
        mainheader.addAll(dmf.getAddPropTypesForModel(tabletype));

    }

    public boolean isCellEditable(EventObject event) {
        // Only primary-button mouse clicks start editing; keyboard and other events return false.
        if (!(event instanceof MouseEvent)) {
            return false;
        }
        Component comp = ((MouseEvent) event).getComponent();
        if (((MouseEvent) event).getButton() != MouseEvent.BUTTON1) {
            return false;
        } // only the first button can edit
        if (comp instanceof JTable) {
            JTable table = (JTable) comp;
            int index = table.rowAtPoint(((MouseEvent) event).getPoint());
            // Rows outside the table and rows whose first column is empty are not editable.
            if (index < 0 || table.getValueAt(index, 0) == null) {
                return false;
            }
            if (table.isEditing()) {
                // A click on the row already being edited keeps that edit. A click on a different
                // row first cancels the running edit through the main editor, then moves editing
                // to the clicked row.
                if (table.getEditingRow() == index) {
                    return true;
                }
                maineditor.cancelCellEditing();
            }
            table.setEditingRow(index);
            return true;
        }
        // Any component that is not a table is treated as the tree.
        JTree tree = (JTree) comp;
        Object node = null;
        try {
            node = tree.getPathForLocation(((MouseEvent) event).getX(), ((MouseEvent) event).getY())
                    .getLastPathComponent();
        } catch (NullPointerException e) { // no path at the clicked location
            return false;
        }
        if (!(node instanceof ChildlessExpr)) {
            return false;
        }
        // Only ChildlessExpr nodes are accepted; the node is kept for getCellEditorValue.
        expr = node;
        return true;
    }

    public void setTableType(int tabletype) {
        // Only codes 1030, 1090, 1150 and 1060 replace rb; any other value keeps the current
        // bundle, and the type is stored in every case.
        this.tabletype = tabletype;
        if (tabletype == 1030) {
            rb = boorb;
        }
        if (tabletype == 1090) {
            rb = memrb;
        }
        if (tabletype == 1150) {
            rb = realboorb;
        }
        if (tabletype == 1060) {
            rb = plarb;
        }
    }

    /**
     * check if the expr can be edited by this editor.
     *
     * @param expr the Logic Expression to be edited
     */
    @Override
    public boolean isEditable(LogicExpr expr) { // all expressions are editable
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////
    
    private String stringifyDate(Object date) {
        // Returns null for a missing date and for a DynamicDate in state 0; dateRangeToString
        // treats both as an open end.
        if (date == null) {
            return null;
        }
        if (date instanceof DynamicDate) {
            DynamicDate dd = (DynamicDate) date;
            switch (dd.getState()) {
                case 0:
                    return null;
                case 1:
                    return dd.getExplicitDate().getI18NDate(false);
                case 2:
                    // A positive constant is rendered by DynamicDateConstants. Zero or a negative
                    // value is looked up in datevariablenames and put into the varnamerender
                    // template. A state other than 0, 1 or 2 falls through to the date.unknowntype
                    // text.
                    int cint = dd.getDynamicConstant();
                    if (cint > 0)
                        return DynamicDateConstants.instance.numericToI18N(cint);
                    else
                        return MF.format(RB.getString(rb, "tmpl.varnamerender"), datevariablenames.get(cint));
            }
        }
        
        if (date instanceof String) {
           // A string is first matched against the raw CEDateConstants names, then parsed by
           // XDate.create. If parsing fails, the raw string is shown through the varnamerender
           // template.
           if (CEDateConstants.rawlist.contains(date))
               date = new CEDateConstants((String) date, null);
           else
               try {
                   date = XDate.create((String) date);
               } catch (Exception e) {
                   return MF.format(RB.getString(rb, "tmpl.varnamerender"), date);
               }
        }
        
        if (date instanceof CEDateConstants) {
            return ((CEDateConstants) date).toI18N(Locale.getDefault(), "render");
        }
        if (date instanceof XDate) {
            return ((XDate) date).getI18NDate(false);
        }
        return MF.format(RB.getString(rb, "date.unknowntype"), date);
    }

    /**
     * renders a date range with the templates of the given prefix.
     *
     * @param mapname prefix of the templates
     * @param mapto where to find the dates
     */
    protected String dateRangeToString(String mapname, Map<String, Object> mapto) {
        // Both ends start as null, so a null map renders as fully open.
        String left = null;
        String right = null;

        if (mapto != null) {
            left = stringifyDate(mapto.get("LEFT"));
            right = stringifyDate(mapto.get("RIGHT"));
        }
        // The template key is built as tmpl.<mapname>.<suffix>. Both ends open gives oo. Equal
        // ends give E with a single argument. Otherwise the suffix has X for a present end and o
        // for an open one: with mapname start, left set and right open, the key is tmpl.start.Xo.
        if (left == null && right == null) {
            return RB.getString(rb, "tmpl." + mapname + ".oo");
        }
        if (left != null && left.equals(right)) {
            return MF.format(RB.getString(rb, "tmpl." + mapname + ".E"),
                    left);
        }
        // at this point, the date range is really a range (not a point in time)
        return MF.format(RB.getString(rb, "tmpl." + mapname + "." + (left == null ? "o" : "X") + (right == null ? "o" : "X")),
                left,
                right);
    }

    protected String dateRangesToString(Map<String, Object> started, Map<String, Object> ended) {
        // Renders the start range and the end range with their own prefixes and places both in the
        // bothdates template.
        return MF.format(RB.getString(rb, "tmpl.bothdates"), dateRangeToString("start", started),
                dateRangeToString("end", ended));
    }

    ////////////////////////////////////////////////////////////////////////////
    // methods around the renderer and editor stuff

    /**
     * helper method: decodes the Operator like it should be displayed.
     * Any subclass which shows an operator ({=|like|<=) should use this method.
     *
     * @param sign
     */
    protected String getRenderableOperator(String sign) {
        // A null sign renders as an empty string, and like is replaced by its localized text
        // before any escaping.
        if (sign == null) {
            return "";
        }
        if ("like".equals(sign)) {
            return RB.getString(rb, "text.like");
        }
        StringBuffer sb = new StringBuffer();
        // The operator is HTML-escaped so it can be shown in an HTML label. For example "<="
        // becomes "&lt;=" and "<>" becomes "&lt;&gt;".
        for (int i = 0; i < sign.length(); i++) {
            char letter = sign.charAt(i);
            switch (letter) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                default:
                    sb.append(letter);
            }
        }
        return sb.toString();
    }

    //////////////////////////////////////////////////////////////////////
    // helper classes

    /**
     * used for editing a range of dates, built from four DynamicDateEditors.
     */
    protected class DateRangesEditor extends JPanel {

        /**
         * Editors 0 and 1 hold the left and right bounds of the start range; editors 2 and 3 hold
         * those of the end range.
         */
        private final DynamicDateEditor[] dateeditor;

        public DateRangesEditor() {
            super(GBC.gbl);
            dateeditor = new DynamicDateEditor[4]; // the default DynamicDateEditor is used 4 times
            for (int i = 0; i < dateeditor.length; i++) {
                dateeditor[i] = new DynamicDateEditor();
            }
            // The labels are read from rb as it is when this panel is constructed, so a later
            // setTableType does not change them.
            add(TOM.makeJLabel(rb, "text.start"), GBC.elemC);
            QSwingUtilities.addLabelAndElementToPanel(this, rb, "text.started", dateeditor[0], GBC.elemC, GBC.elemC);
            QSwingUtilities.addLabelAndElementToPanel(this, rb, "text.started2", dateeditor[1], GBC.elemC, GBC.relemC);
            add(TOM.makeJLabel(rb, "text.end"), GBC.elemC);
            QSwingUtilities.addLabelAndElementToPanel(this, rb, "text.ended", dateeditor[2], GBC.elemC, GBC.elemC);
            QSwingUtilities.addLabelAndElementToPanel(this, rb, "text.ended2", dateeditor[3], GBC.elemC, GBC.relemC);
        }

        /**
         * stores the values under STARTED and ENDED in the given map.
         *
         * @param target where the values are to be stored.
         */
        public void storeToMap(Map<String, Object> target) {
            Map<String, Object> subtarget;
            subtarget = new HashMap();

            // Whether an editor adds a key is decided by storeValue. STARTED is stored only if at
            // least one bound was written.
            dateeditor[0].storeValue(subtarget, "LEFT");
            dateeditor[1].storeValue(subtarget, "RIGHT");
            if (subtarget.size() > 0) {
                target.put("STARTED", subtarget);
                // A fresh map is needed here only when the first map was stored; otherwise the
                // same empty map is reused for the end range.
                subtarget = new HashMap();
            }
            dateeditor[2].storeValue(subtarget, "LEFT");
            dateeditor[3].storeValue(subtarget, "RIGHT");
            if (subtarget.size() > 0) {
                target.put("ENDED", subtarget);
            }
        }

        public void clear() {
            for (int i = 0; i < dateeditor.length; i++) {
                dateeditor[i].clear();
            }
        }

        public void loadFromMap(Map<String, Object> source) {
            // A null source clears all four editors instead of loading.
            if (source == null) {
                for (int i = 0; i < dateeditor.length; i++) {
                    dateeditor[i].clear();
                }
                return;
            }
            Map<String, Object> subsource;
            // A missing STARTED or ENDED entry passes null as the sub-map to loadValue.
            subsource = (Map) source.get("STARTED");
            dateeditor[0].loadValue(subsource, "LEFT");
            dateeditor[1].loadValue(subsource, "RIGHT");
            subsource = (Map) source.get("ENDED");
            dateeditor[2].loadValue(subsource, "LEFT");
            dateeditor[3].loadValue(subsource, "RIGHT");
        }

        /**
         * loads the date variable names into all date editors.
         */
        public void loadDateConstants(List<NumberedString> latestvars) {
            // All four editors receive the same variable list.
            for (int i = 0; i < 4; i++) {
                dateeditor[i].loadVariableNamesToDynamicConstants(latestvars);
            }
        }
    }

    protected static class BevelButton extends JButton {

        public BevelButton(String name) {
            super(name);
            setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        }
    }

    /**
     * renders maps by their LABEL or NAME entry and looks the texts up
     * in the resource bundle.
     */
    private class NoMatterListCellRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList<?> list,
                Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // LABEL is checked before NAME, so a map with both keys shows its LABEL.
            if (value instanceof Map && ((Map) value).containsKey("LABEL")) {
                return super.getListCellRendererComponent(list, ((Map) value).get("LABEL"), index, isSelected,
                        cellHasFocus);
            }
            if (value instanceof Map && ((Map) value).containsKey("NAME")) {
                return super.getListCellRendererComponent(list, ((Map) value).get("NAME"), index, isSelected,
                        cellHasFocus);
            }

            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }

        @Override
        public void setText(String text) {
            try {
                try {
                    // A key with the _INR suffix is tried first; if it is missing, the plain key
                    // is looked up through RB. A NullPointerException during either lookup is
                    // caught, and the text stays unchanged.
                    super.setText(rb.getString(text + "_INR"));
                } catch (MissingResourceException mre) {
                    super.setText(RB.getString(rb, text));
                }
            } catch (NullPointerException npe) {
            }
        }
    }

    
    /**
     * can be used in models, where no renderer is set/available.
     * The rule is:<ul>
     * <li> value == null -&gt; empty text
     * <li> value is a map -&gt; COOKEDNAME or NAME, followed by NRINORG if set
     * <li> value == -1 -&gt; "text.not_set"
     * <li> otherwise the resource text of value
     */
    protected class CookedNamesRenderer extends DefaultListCellRenderer {
        
        @Override
        public Component getListCellRendererComponent(JList<?> list,
                Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // A non-map value ends up as its resource text or the not_set text; its plain toString
            // is used only as the starting value.
            String text = value == null ? "" : value.toString();
            if (value instanceof Map) {
                Map<String, Object> vals = (Map) value;
                // COOKEDNAME takes precedence over NAME; when NRINORG is present it is appended in
                // parentheses after three spaces.
                if (vals.get("COOKEDNAME") != null) 
                    text = (String) vals.get("COOKEDNAME");
                else
                    text = (String) vals.get("NAME");
                if (vals.get("NRINORG") != null) 
                    text = text + "   (" + vals.get("NRINORG") + ")";
            } else if (value != null) {
                // Matches only an Integer equal to -1, because -1 is autoboxed to Integer for
                // equals.
                if (value.equals(-1)) {
                    text = RB.getString(rb, "text.not_set");
                } else {
                    text = RB.getString(rb, value.toString());
                }
            }
            // A new plain JLabel is returned on every call, so the selection and focus flags do
            // not change how the cell looks.
            return (new JLabel(text));
        }
    }

}
