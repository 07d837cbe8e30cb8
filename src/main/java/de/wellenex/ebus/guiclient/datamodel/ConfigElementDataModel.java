/*
 * Backs the CONFIGELEMENT table, whose rows tie a field NAME, TYPE and SUBTYPE to a dialog config
 * row (DIALOGCONFIG_INR, resolved through dicom) and a config tab row (CONFIGTAB_INR, resolved
 * through cotam). The constructor builds per-key field-name lists and resource bundles from
 * capabilities and additional property types, and init declares the columns. Rows pass through
 * internalize and externalize, which hand the foreign key columns to dicom and cotam. The
 * structure-change runnable installs editors and renderers that each look up the row's
 * BASEDATAELEMENT in dicom.inrhash to choose their choices and translations. The NAME editor
 * writes rb2, which the name combo's renderer then reads.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolListCellRenderer;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.Null;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.logic.EqualsExpr;

import de.wellenex.ebus.guiclient.swing.DynamicComboBoxEditor;
import de.wellenex.ebus.util.FrameContentSymbols;
import de.wellenex.ebus.util.IntChatSymbolComparator;
import de.wellenex.ebus.util.TableTypeHolder;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Rows come from the GenericDataModel machinery; this subclass only configures columns, converts
 * foreign keys and supplies column editors, sorting and new-row defaults.
 */
public class ConfigElementDataModel extends GenericDataModel {

    /**
     * Field names offered in the NAME combo when the dialog config's BASEDATAELEMENT is 1030. The
     * list is wrapped in an ArrayList because Arrays.asList is fixed-size and the constructor
     * appends to it.
     */
    private final List<String> bookeefields = new ArrayList(Arrays.asList(
             "NRINORG", "NAME", "BOOKEEGROUP_INR", "BOOKEEPRODUCT_INR", "BOOKEETYPE_INR", "BOOKINGMODEL",
            "USESREALBOOKEE", "SKIPRIDEDATA", "POOLBOOKEE", "MEMBERSUBSCRIBE", "CLEANINGBOOKINGS",
            "CLEANINGDISTANCE", "CLEANINGDAYS", "CAPACITY"
    ));

    /**
     * Field names offered in the NAME combo for BASEDATAELEMENT 1060; additional property types
     * with ATABLE 1060 are appended.
     */
    private final List<String> placefields = new ArrayList(Arrays.asList(
           "NRINORG", "DISTRICT_INR", "NAME", "RELX", "RELY", "WGS84COORD"
    ));

    /**
     * Field names for BASEDATAELEMENT 1150; the constructor appends the six CIS fields when
     * capability 1910 is present, then any matching additional property names.
     */
    private final List<String> realbookeefields = new ArrayList(Arrays.asList(
            "NRINORG", "NAME", "BOOKEEPRODUCT_INR", "P_ODOMETER", "CHARGE", "DATEOFCHARGE", "NEXTGIDATECOL",
            "NEXTSERVICEDATECOL", "NEXTSERVICEODOMETERCOL", "VINCOL", "ENGINEPOWERCOL", "ENGINECAPACITYCOL",
            "CARBONDIOXIDEEMISSIONCOL", "EXHAUSTEMISSIONSTANDARTCOL", "DOORSCOL", "SEATSCOL", "RADIOCODECOL", "HSNCOL",
            "TSNCOL", "MAXDEADWEIGHTCOL", "MAXPAYLOADCOL", "BRAKEDTOWINGCAPACITYCOL", "TOWINGCAPACITYCOL",
            "TRAILERBEARINGLOADCOL", "OVERALLDIMENSIONCOL", "LOADBAYDIMENSIONCOL", "TYRESIZECOL",
            "LASTCHANGESUMMERWINTERCOL", "TYRESSTOREDATCOL", "REGISTRATIONDATECOL", "PURCHASEDATECOL",
            "PURCHASEPRICECOL", "ODOMETERATPURCHASECOL", "ENDOFUSAGECOL", "SALEDATECOL", "SALEPRICECOL",
            "ODOMETERATSALECOL", "MAINTENANCEINTERVALODOMETERCOL", "MAINTENANCEINTERVALYEARSCOL",
            "LATESTSERVICEDATECOL", "LATESTSERVICEODOMETERCOL", "LATESTCHECKCOL", "LATESTINTERIORCLEANINGCOL",
            "COMMENTCOL", "ENGINE", "MAXDISTANCE", "LATESTINTERIORCLEANINGODOMETERCOL", "IGNOREKMDIFF",
            "USEGPSDISTANCE", "SLOTRELATION", "LATESTCHECKODOMETERCOL", "IGNOREFUELLEVEL", "COLOR", "INSURANCENR",
            "PARKINGCARDKEY", "TANKCAPLOCATION", "FUELCONSUMPTION", "WARRANTYUNTIL", "ASSISTANCECOVER",
            "TYREPRESSUREFRONT", "TYREPRESSUREREAR", "OWNERSHIPSTATUS", "OILTYPE"
    ));

    /**
     * Field names for BASEDATAELEMENT 1090; extended by both the CIS and the connicard capability
     * blocks, then by additional property names.
     */
    private final List<String> memberfields = new ArrayList(Arrays.asList(
            "NRINORG", "NAME", "PRENAME", "HANDLEINORG", "SUBNRINORG", "ALPHINORG", "ORGINORG", "STREET", "STREETNR",
            "COUNTRY", "POSTALCODE", "CITY", "BELONGS", "TELNR", "TELNR2", "TELNR3", "FAXNR", "FAXNR2", "EMAIL",
            "AUTOMAIL", "LANGUAGE", "MISC", "MEMBERGROUP", "COMPPASSWORD", "TELPASSWORD", "VOICEPIN", 
            "DISABLEDBOOKING" , "DELETED" , "HTMLMAIL" , "INVOICEACCESS" , "DISMISSED" , "CONTRACTEND" ,
            "DATEVDEBITORACCOUNT" , "DATEVCREDITORACCOUNT" , "ADDRESSLONGITUDE" , "ADDRESSLATITUDE" , 
            "DRIVERLICENSEVALIDUNTIL" , "BLOCKMISC" , "SHOWALLMEMBERBOOKINGS" , "IMPERSONAL" ,
            "CREDITRATINGSTATUS" , "CREDITRATINGALLOWED" , "CREDITRATINGINSERTER" , "CREDITRATINGDATE" ,
            "CREDITRATINGTYPE" , "CONTRACTSTART" , "CONTRACTSIGNED" , "BIRTHDATECOL" , "BIRTHPLACECOL" , 
            "GENDER" , "SALUTATIONCOL" , "DRIVERLICENSENUMBER" , "DRIVERLICENSEISSUED" , "DRIVERLICENSEISSUEDPLACE" ,
            "DRIVERLICENSEAGENCY" , "DRIVERLICENSECLASSESALLOWED" , "ADSALLOWED" , "PAYMENTMODE" , "SUBSCRIPTIONMODE" ,
            "NAMEOFCREDITRATINGINSERTER" , "CONFMAIL" , "FBACOSTLOCATION" , "FBARIDETYPE" , "INVOICECSVEXPORT" , 
            "LICENCECHECKINTERVAL" , "LICENCEESCALATIONMAIL" , "LICENCEESCALATIONMAIL2" , "IDENTITYNUMBER" , 
            "ADDCOMMENT" , "PUBLICTRANSPORTPARTNER" , "PUBLICTRANSPORTCUSTOMERNUMBER" , "NATIONALITY" ,
            "ACADEMICTITLE" , "OVERBOOKALLOWED" , "CCEXPIRYDATE" , "CCBRAND" , "LICENCECHECKMAIL" , "VCSDENIED" ,
            "PARALLELBOOKINGS" , "DRIVERLICENSEVALIDFROM" , "CREATIONDATE" , "CREATEDBY" , "VERIFICATIONDATE" ,
            "VERIFIEDBY" , "TACCONFIRMED" , "PRIVACYCONFIRMED" , "SCORE" , "TURNOVERLIMIT" , "INVOICEEMAILADDRESS" ,
            "NOTIFICATIONEMAILADDRESS" , "SHOWALLMEMBERDATA" , "INVOICEMODE" , "ROUTINGCODE" , "PREVIOUSID" ,
            "IDENTITYCARDVALIDITY" , "DRIVERLICENSECHECKREQUIREDAFTER" , "BLOCKEDSINCE"
    ));
            
    /**
     * Dialog config model; its inrhash maps a DIALOGCONFIG_INR to that row, whose BASEDATAELEMENT
     * drives every editor and renderer below.
     */
    private final GenericDataModel dicom;
    /**
     * Config tab model; load waits for it, externalize uses it for CONFIGTAB_INR, and
     * TabCellEditor draws its filtered choices from it.
     */
    private final GenericDataModel cotam;

    /**
     * Bundle the NAME combo's list renderer translates with. The NAME editor replaces it with
     * RBmap.get(t) before showing the combo, so it can become null when t has no entry.
     */
    private ResourceBundle rb2;
    
    /**
     * Bundle per BASEDATAELEMENT key, used to translate field names. Key 1090 exists only with
     * capability 1010; lookups for a missing key get null.
     */
    private final Map<Integer, ResourceBundle> RBmap;
    
    /**
     * Runs after super(conn, dmf) returns, like every field initializer, and supplies the allowed
     * TYPE and SUBTYPE values per BASEDATAELEMENT.
     */
    private final ConfigElementDataModelHelper modelhelper =new ConfigElementDataModelHelper(dmf);
    
    /**
     * Order matters here: the base lists are already filled by the field initializers, capability
     * fields are appended next, and additional property names last, so they end up at the end of
     * each combo.
     */
    public ConfigElementDataModel(final SessionConnector conn, final DataModelFactory dmf) {
        super(conn, dmf);
        dicom = dmf.getDialogConfigDataModel();
        cotam = dmf.getConfigTabDataModel();
        rb2 = new HierarchicalResourceBundle();
        RBmap = new HashMap();
        RBmap.put(1030, RB.getBundle(BookeeDataModel.class));
        RBmap.put(1150, RB.getBundle(RealBookeeDataModel.class));
        RBmap.put(1060, RB.getBundle(PlaceDataModel.class));
        // Without capability 1010 no bundle is registered for 1090, so the name renderer falls
        // back to rb and the name combo renders with a null rb2.
        if (dmf.hasCap(1010)) {
            RBmap.put(1090, RB.getBundle(MemberDataModel.class));
        }
        boolean hasCisCap = dmf.hasCap(1910);
        boolean hasConnicardCap = dmf.hasCap(1900);
        if (hasCisCap) {
            bookeefields.addAll(Arrays.asList("CISCOMMSYS", "CISDAR", "CISPROTOCOL", "CISDATAKEY", "CISSTARTED",
                    "CISENDED"));
            realbookeefields.addAll(Arrays.asList("CISCOMMSYS", "CISDAR", "CISPROTOCOL", "CISDATAKEY", "CISSTARTED",
                    "CISENDED"));
            memberfields.addAll(Arrays.asList("CISCUCMORGNR", "CISCUSTEXT", "CISCUSTNR", "CISSTARTED", "CISENDED"));
        }
        if (hasConnicardCap) {
            memberfields.addAll(Arrays.asList("CONNICARDID", "CONNICARDPIN", "CONNICARDSTARTED", "CONNICARDENDED", "CONNIDEFINEDIACARD"));
        }

        // With no additional property model or no data, construction ends here; the lists keep
        // only their base and capability fields.
        final AddPropTypeDataModel adty = dmf.getAddPropTypeDataModel();
        if (adty == null || adty.getData() == null) {
            return;
        }

        // additional property types extend the field lists of their table
        for (Map adms : adty.getData()) {
            // ATABLE must be a non-null Integer for this unboxing. Values other than the four keys
            // are ignored, and a NAME already present is appended again.
            switch ((int) adms.get("ATABLE")) {
                case 1030:
                    bookeefields.add((String) adms.get("NAME"));
                    break;
                case 1060:
                    placefields.add((String) adms.get("NAME"));
                    break;
                case 1090:
                    memberfields.add((String) adms.get("NAME"));
                    break;
                case 1150:
                    realbookeefields.add((String) adms.get("NAME"));
                    break;
            }
        }

    }

    /**
     * Column setup; setHeader must see tableheader before addEditableColums and addUniqueColumn
     * refer to its names.
     */
    @Override
    protected void init() {
        mydataname = "CONFIGELEMENT";
        mytablesymbol = 1320;
        exportcommand = 46240;
        importcommand = 46250;

        tableheader = new String[]{
            "_CHNGSTATE",
            "NRINORG",
            "DIALOGCONFIG_INR",
            "CONFIGTAB_INR",
            "TYPE",
            "LABEL",
            "NRINTAB",
            "SUBTYPE",
            "NAME",
            "PURCHASEPRICECOL",
            "DELETED",};

        setHeader(tableheader);

        // Skips index 0, so every column except _CHNGSTATE is editable: copyOfRange(tableheader,
        // 1, 11) yields the ten names NRINORG through DELETED.
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));

        addUniqueColumn("NAME");
        addUniqueColumn("DIALOGCONFIG_INR");
        addUniqueColumn("CONFIGTAB_INR");
    }

    /**
     * TYPENAME and SUBTYPENAME are dropped from incoming rows, so only the numeric TYPE and
     * SUBTYPE are kept; then dicom and cotam convert their own foreign key columns via
     * internalizeOther.
     */
    @Override
    protected void internalize(final Map<String, Object> rawrow) {
        rawrow.remove("TYPENAME");
        rawrow.remove("SUBTYPENAME");
        dicom.internalizeOther(rawrow);
        cotam.internalizeOther(rawrow);
    }

    /**
     * Prepares a row for sending. A CONFIGTAB_INR of -1 bypasses cotam: for example, CONFIGTAB_INR
     * = -1 gives CONFIGTAB = -1. Any other value goes through cotam.externalizeOther, and a
     * resulting Null marker in CONFIGTAB is removed rather than sent.
     */
    @Override
    protected void externalize(final Map<String, Object> rawrow) {
        dicom.externalizeOther(rawrow);
        Object t=rawrow.get("CONFIGTAB_INR");
        if (t!= null && t instanceof Number && ((Number) t).intValue()==-1) {
            rawrow.put("CONFIGTAB",t);
        } else {
            cotam.externalizeOther(rawrow);
            if (rawrow.get("CONFIGTAB") instanceof Null) {
                rawrow.remove("CONFIGTAB");
            }
        }
        // SUBTYPE only carries meaning for TYPE 300; any other type, e.g. 200, is sent with
        // SUBTYPE 0. TYPE must be present, since the cast value is unboxed.
        if ((Integer) rawrow.get("TYPE") != 300) {
            rawrow.put("SUBTYPE", 0);
        }
    }

    /**
     * The config tab data is loaded first if needed, and only then loadImpl runs with the caller's
     * callback, so cotam rows exist when these rows are converted and rendered.
     */
    @Override
    protected void load(Runnable run) {
        cotam.loadIfNeeded(() -> {
            loadImpl(run);
        });
    }

    /**
     * Both int casts need non-null DIALOGCONFIG_INR and TYPE values in the row.
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        Map<String, Object> rawrow = getData().get(row);
        // SUBTYPE is editable only for a row with a dialog config (DIALOGCONFIG_INR not -1) whose
        // TYPE is 300; e.g. TYPE 200 locks it.
        if (col == getColumnIndex("SUBTYPE")) {

            if ((int) rawrow.get("DIALOGCONFIG_INR") == -1) {
                return false;
            }
            return ((int) rawrow.get("TYPE") == 300);

        } else if (col == getColumnIndex("NAME")) {

            // Existing rows follow the base rule; a new row whose DIALOGCONFIG_INR is still -1
            // cannot get a NAME, since the name choices depend on that dialog config.
            if (!rawrow.containsKey("_NEWENTRY")) {
                return super.isCellEditable(row, col);
            }
            if (rawrow.containsKey("_NEWENTRY") && (int) rawrow.get("DIALOGCONFIG_INR") == -1) {
                return false;
            }
        }
        return super.isCellEditable(row, col);
    }

    /**
     * Appends one runnable after the inherited ones; it builds fresh renderers and editors and
     * installs them on the DIALOGCONFIG_INR, CONFIGTAB_INR, TYPE, SUBTYPE and NAME columns each
     * time it runs.
     */
    @Override
    protected List<Runnable> getStructureChangeRunnables(final JTable jt) {

        List<Runnable> ll = super.getStructureChangeRunnables(jt);

        final TableColumnModel tcm = jt.getColumnModel();

        ll.add(new Runnable() {
            @Override
            public void run() {

                // Shows TYPE as its FrameContentSymbols text; a non-Integer value leaves the label
                // text unchanged.
                final DefaultTableCellRenderer typerenderer = new DefaultTableCellRenderer() {
                    @Override
                    protected void setValue(Object value) {
                        if (value != null && value instanceof Integer) {
                            setText(FrameContentSymbols.instance.numericToI18N((int) value));
                        }
                    }
                };
                final TabCellEditor tabcelledi = new TabCellEditor();
                final JComboBox typecombo = new JComboBox();
                // Rebuilds the TYPE choices for each edit from the row's dialog config.
                final DefaultCellEditor typecelledi = new DefaultCellEditor(typecombo) {
                    @Override
                    public Component getTableCellEditorComponent(final JTable jt, Object value,
                            boolean isSelected, int row, int column) {
                        Integer base = (Integer) getData().get(row).get("DIALOGCONFIG_INR");
                        int t = -1;
                        // A DIALOGCONFIG_INR missing from inrhash, or a missing BASEDATAELEMENT,
                        // raises the NullPointerException caught here and leaves t at -1.
                        try {
                            t = (int) dicom.inrhash.get(base).get("BASEDATAELEMENT");
                        } catch (NullPointerException e) {
                        }
                        final ConfigElementDataModelHelper.BaseDataElement bd = modelhelper.getBaseDataElementHolder(t);
                        final Integer[] ss = bd != null ? bd.getTypes() : null;
                        // Without a type list the combo holds a single "combo.noitem" entry
                        // numbered -1, with a plain renderer instead of the symbol renderer.
                        typecombo.setModel(ss != null
                                ? new DefaultComboBoxModel(ss)
                                : new NumberedStringComboBoxModel(Arrays.asList(new NumberedString(-1, RB.getString(rb, "combo.noitem")))));
                        typecombo.setRenderer(ss != null
                                ? new ChatSymbolListCellRenderer(FrameContentSymbols.instance)
                                : new DefaultListCellRenderer());
                        return super.getTableCellEditorComponent(jt, value, isSelected, row, column);

                    }
                };
                // setValue receives no row, so getTableCellRendererComponent stores it in therow
                // before super calls setValue.
                final DefaultTableCellRenderer tableTypeRenderer = new DefaultTableCellRenderer() {
                    int therow;

                    @Override
                    public Component getTableCellRendererComponent(final JTable jt, Object value,
                            boolean isSelected, boolean hasFocus, int row, int column) {
                        therow = row;
                        return super.getTableCellRendererComponent(jt, value, isSelected, hasFocus, row, column);
                    }

                    @Override
                    protected void setValue(Object value) {

                        int x;
                        try {
                            // Any failure reading TYPE for the stored row counts as -1, which
                            // renders blank.
                            x = (int) getData().get(therow).get("TYPE");
                        } catch (Exception e) {
                            x = -1;
                        }

                        // Subtypes are shown only for TYPE 300; a null value makes the unboxing
                        // throw, and the label then reads the "unknown" text from rb.
                        switch (x) {
                            case 300:
                                try {
                                    setText(TableTypeHolder.instance.numericToI18N((int) value));
                                } catch (NullPointerException e) {
                                    setText(RB.getString(rb, "unknown"));
                                }
                                break;
                            default:
                                setText("");
                                break;
                        }
                    }
                };

                final JComboBox tabletypecombo = new JComboBox();
                // Offers the subtypes allowed for the row's BASEDATAELEMENT; the lookup falls back
                // to -1 as in the TYPE editor.
                final DefaultCellEditor tabletypecelledi = new DefaultCellEditor(tabletypecombo) {
                    @Override
                    public Component getTableCellEditorComponent(JTable jtable, Object value,
                            boolean bln, int i, int i1) {

                        Integer base = (Integer) getData().get(i).get("DIALOGCONFIG_INR");
                        int t = -1;
                        try {
                            t = (int) dicom.inrhash.get(base).get("BASEDATAELEMENT");
                        } catch (NullPointerException e) {
                        }

                        final ConfigElementDataModelHelper.BaseDataElement bd = modelhelper.getBaseDataElementHolder(t);
                        final Integer[] ss = bd != null ? bd.getSubTypes() : null;

                        // When no subtypes are known, the combo keeps the model and renderer from
                        // its previous edit, or stays empty before the first one.
                        if (ss != null) {

                            tabletypecombo.setModel(new DefaultComboBoxModel(ss));

                            tabletypecombo.setRenderer(new ChatSymbolListCellRenderer(TableTypeHolder.instance));

                        }
                        return super.getTableCellEditorComponent(jtable, value, bln, i, i1);
                    }
                };

                final JComboBox namecombo = new JComboBox();
                // Each list item is a raw field name translated through rb2 at display time. If
                // the lookup throws a NullPointerException, the label keeps its previous text.
                namecombo.setRenderer(new DefaultListCellRenderer(){
                    @Override
                    public void setText(String value) {
                        try {
                            super.setText(RB.getString(rb2, value));
                        } 
                        catch (NullPointerException ex) {
                            //ignore
                        }
                        
                    }     
                });
                
                // switches between a field-name combo box and a plain text editor
                final TableCellEditor nameedit = new TableCellEditor() {

                    final TableCellEditor comboedit = new DefaultCellEditor(namecombo);
                    // The table's own String editor, shared with other String columns of jt.
                    final TableCellEditor textedit = jt.getDefaultEditor(String.class);
                    boolean usecombo = true;

                    @Override
                    public boolean isCellEditable(EventObject anEvent) {
                        if (usecombo) {
                            return comboedit.isCellEditable(anEvent);
                        } else {
                            return textedit.isCellEditable(anEvent);
                        }
                    }

                    @Override
                    public Object getCellEditorValue() {
                        if (usecombo) {
                            return comboedit.getCellEditorValue();
                        } else {
                            return textedit.getCellEditorValue();
                        }
                    }

                    @Override
                    public boolean shouldSelectCell(EventObject anEvent) {
                        if (usecombo) {
                            return comboedit.shouldSelectCell(anEvent);
                        } else {
                            return textedit.shouldSelectCell(anEvent);
                        }
                    }

                    @Override
                    public boolean stopCellEditing() {
                        if (usecombo) {
                            return comboedit.stopCellEditing();
                        } else {
                            return textedit.stopCellEditing();
                        }
                    }

                    @Override
                    public void cancelCellEditing() {
                        if (usecombo) {
                            comboedit.cancelCellEditing();
                        } else {
                            textedit.cancelCellEditing();
                        }
                    }

                    @Override
                    public void addCellEditorListener(CellEditorListener l) {
                        if (usecombo) {
                            comboedit.addCellEditorListener(l);
                        } else {
                            textedit.addCellEditorListener(l);
                        }
                    }

                    @Override
                    public void removeCellEditorListener(CellEditorListener l) {
                        if (usecombo) {
                            comboedit.removeCellEditorListener(l);
                        } else {
                            textedit.removeCellEditorListener(l);
                        }
                    }

                    // Decides per edit between the field combo and free text, resetting the flag
                    // and the combo's editability each time.
                    @Override
                    public Component getTableCellEditorComponent(JTable jtable, Object o, boolean bln, int i, int i1) {
                        Map<String, Object> map = getData().get(i);
                        Integer base = (Integer) map.get("DIALOGCONFIG_INR");
                        namecombo.setEditable(false);
                        usecombo = true;
                        try {
                            // The lookup runs before the TYPE check, so a row with no resolvable
                            // dialog config gets no editor at all (null is returned below),
                            // whatever its TYPE.
                            int t = (int) dicom.inrhash.get(base).get("BASEDATAELEMENT");
                            // Only TYPE 200 picks from field names; e.g. TYPE 300 edits NAME as
                            // plain text.
                            if ((Integer) map.get("TYPE") != 200) {
                                usecombo = false;
                                return textedit.getTableCellEditorComponent(jtable, o, bln, i, i1);
                            }
                            // BASEDATAELEMENT picks the list: e.g. 1060 puts placefields into the
                            // combo. A key not listed here leaves the previous model in place.
                            switch (t) {
                                case 1030:
                                    namecombo.setModel(new DefaultComboBoxModel(bookeefields.toArray(new String[bookeefields.size()])));
                                    break;
                                case 1150:
                                    namecombo.setModel(new DefaultComboBoxModel(realbookeefields.toArray(new String[realbookeefields.size()])));
                                    break;
                                case 1060:
                                    namecombo.setModel(new DefaultComboBoxModel(placefields.toArray(new String[placefields.size()])));
                                    break;
                                case 1090:
                                    namecombo.setModel(new DefaultComboBoxModel(memberfields.toArray(new String[memberfields.size()])));
                                    break;
                            }    
                            // Must happen before the combo is shown so its renderer translates
                            // with the bundle for this key, e.g. the PlaceDataModel bundle for
                            // 1060.
                            rb2 = RBmap.get(t);

                            return comboedit.getTableCellEditorComponent(jtable, o, bln, i, i1);

                        } catch (NullPointerException e) {
                        }

                        return null;
                    }
                };

                // Translates NAME with the bundle for the row's BASEDATAELEMENT, storing the row
                // first as the type renderer does.
                final DefaultTableCellRenderer namerenderer = new DefaultTableCellRenderer() {

                    int row = -1;

                    @Override
                    public Component getTableCellRendererComponent(JTable jtable, Object o, boolean bln, boolean bln1, int i, int i1) {
                        this.row = i;
                        return super.getTableCellRendererComponent(jtable, o, bln, bln1, i, i1);
                    }

                    @Override
                    protected void setValue(Object value) {
                        Integer base = (Integer) getData().get(row).get("DIALOGCONFIG_INR");
                        // Stays null when the dialog config or its BASEDATAELEMENT is missing;
                        // HashMap.get(null) then returns null and the renderer falls back to rb.
                        Integer t = null;
                        try {
                            t = (int) dicom.inrhash.get(base).get("BASEDATAELEMENT");
                        } catch (NullPointerException e) {
                        }
                        ResourceBundle rbu = RBmap.get(t);
                        if (rbu == null) {
                            rbu = rb;
                        }
                        // A null NAME renders empty, e.g. on a fresh row before a field is chosen.
                        setText(value == null ? "" : RB.getString(rbu, value.toString()));
                    }

                };

                // The dialog config column reuses dicom's foreign renderer and editor.
                TableColumn tc = tcm.getColumn(getColumnIndex("DIALOGCONFIG_INR"));
                tc.setCellRenderer(dicom.getRendererForForeignModel());
                tc.setCellEditor(dicom.getEditorForForeignModel());

                tc = tcm.getColumn(getColumnIndex("CONFIGTAB_INR"));
                tc.setCellRenderer(cotam.getRendererForForeignModel());
                // CONFIGTAB_INR renders through cotam but edits through TabCellEditor, which
                // limits choices to the row's dialog config.
                tc.setCellEditor(tabcelledi);

                tc = tcm.getColumn(getColumnIndex("TYPE"));
                tc.setCellRenderer(typerenderer);
                tc.setCellEditor(typecelledi);

                tc = tcm.getColumn(getColumnIndex("SUBTYPE"));
                tc.setCellRenderer(tableTypeRenderer);
                tc.setCellEditor(tabletypecelledi);

                tc = tcm.getColumn(getColumnIndex("NAME"));
                tc.setCellEditor(nameedit);
                tc.setCellRenderer(namerenderer);
            }

        });

        return ll;
    }

    /**
     * New rows start as TYPE 200, so NAME offers the field combo and externalize sends SUBTYPE 0.
     */
    @Override
    public Map<String, Object> addNew() {
        Map<String, Object> add = super.addNew();
        add.put("TYPE", 200);
        return add;
    }

    @Override
    public void sortData(int spaltenindex) {
        if (getData() == null) {
            return;
        }
        // The TYPE column sorts by the translated symbol text; all others use the default sort.
        if (spaltenindex == getColumnIndex("TYPE")) {
            // The comparator gets presorting(spaltenindex) along with the symbol table, and the
            // rows are sorted in place.
            IntChatSymbolComparator icsc
                    = new IntChatSymbolComparator(FrameContentSymbols.instance, "TYPE", presorting(spaltenindex));
            Collections.sort(getData(), icsc);
        } else {
            super.sortData(spaltenindex);
        }
    }

    /**
     * Adapts cotam's filtered foreign-key editor to this column. The JComboBox passed to super is
     * never shown; the delegate only keeps the value set at edit start.
     */
    private class TabCellEditor extends DefaultCellEditor {

        private final TableCellEditor tce;
        private final FilteredNumberedStringComboBoxModel filtermodel;

        public TabCellEditor() {
            super(new JComboBox());
            // The value comes from tce, and falls back to the value stored by delegate.setValue
            // when tce returns null. The null check covers calls made before tce is assigned.
            delegate = new DefaultCellEditor.EditorDelegate() {
                @Override
                public Object getCellEditorValue() {

                    if (tce != null) {

                        Object ret = tce.getCellEditorValue();

                        if (ret == null) {
                            ret = super.getCellEditorValue();
                        }

                        return ret;

                    } else {
                        return null;
                    }
                }
            };

            // Starts filtered to DIALOGCONFIG_INR -1. The casts require cotam to return a
            // DynamicComboBoxEditor whose model is a FilteredNumberedStringComboBoxModel, or
            // construction throws ClassCastException.
            tce = cotam.getFilterdedEditorForForeignModel(new EqualsExpr("DIALOGCONFIG_INR", -1));
            filtermodel = (FilteredNumberedStringComboBoxModel) ((DynamicComboBoxEditor) tce).getModel();

            // JTable listens on this editor, not on tce, so stop and cancel events from tce are
            // fired again from here to end the edit.
            tce.addCellEditorListener(new CellEditorListener() {
                @Override
                public void editingCanceled(ChangeEvent e) {
                    fireEditingCanceled();
                }

                @Override
                public void editingStopped(ChangeEvent e) {
                    fireEditingStopped();
                }
            });
        }

        /**
         * The stored value serves as the fallback for getCellEditorValue.
         */
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

            delegate.setValue(value);
            int xf;
            try {
                // A null DIALOGCONFIG_INR fails the unboxing and falls back to -1, the same filter
                // used at construction.
                xf = (int) getData().get(row).get("DIALOGCONFIG_INR");
            } catch (NullPointerException e) {
                xf = -1;
            }

            // Narrows the choices to config tabs of this row's dialog config; e.g. a row with
            // DIALOGCONFIG_INR 7 lists only tabs whose DIALOGCONFIG_INR is 7.
            filtermodel.setFilterExpression(new EqualsExpr("DIALOGCONFIG_INR", xf));

            return tce.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

    }

}
