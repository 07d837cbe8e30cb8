/*
 * Table model for subscription rules that converts between the server's packed fields and the
 * editable columns of a JTable. load() waits for the bookee, place and holiday-list models in turn
 * before loading its own rows, because internalize, externalize and the column renderers go
 * through those three models. internalize splits the STARTDAYOFWEEK bit mask into seven weekday
 * columns and DURATION seconds into HOUR and MIN, and externalize folds them back before export.
 * Once the table's columns exist, the structure-change runnable attaches foreign-key, date,
 * integer, weekday and rule-type renderers and editors.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolCellEditor;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;
import de.wellenex.ebus.util.SubscriptionRuleTypes;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Implements the case-somewhat-special data model for the subscription schemes.
 *
 * Implements: - the externalisazion and treatment of day of week data
 */
public class SubscriptionDataModel extends GenericDataModel {

    /**
     * Foreign models taken from the factory in the constructor; their internalizeOther and
     * externalizeOther run on every row, and load() loads them before this model.
     */
    private final PlaceDataModel pdf;

    private final HolidayListDataModel hldf;

    private final BookeeDataModel bdf;

    /**
     * Column keys in bit order: index 0 is bit value 1 of STARTDAYOFWEEK and index 6 is bit value
     * 64, so these strings must equal the header entries.
     */
    public static final String[] weekdays = {
        "MON", "TUE",
        "WED", "THU",
        "FRI", "SAT",
        "SON"
    };

    public final static List<String> weekdayslist = Arrays.
            asList(weekdays);

    /**
     * Filled with the values 0 through 24 in the constructor.
     */
    private final Integer[] hours = new Integer[25];

    /**
     * Filled with 0, 15, 30 and 45 in the constructor.
     */
    private final Integer[] minutes = new Integer[4];

    public SubscriptionDataModel(SessionConnector se, DataModelFactory dmf) {
        super(dmf);
        setSessionConnector(se);
        pdf = dmf.getPlaceDataModel();
        bdf = dmf.getAugmentedBookeeDataModel();
        hldf = dmf.getHolidayListDataModel();
        setOrgOuterNr(dmf.getOrgOuterNr());
        for (int i = 0; i < hours.length; i++) {
            hours[i] = i;
        }
        // Steps of 15 up to 45 give four values, and i / 15 maps them to indices 0 to 3, exactly
        // filling the array.
        int i = 0;
        for (; i <= 45; i += 15) {
            minutes[i / 15] = i;
        }
    }

    @Override
    protected void init() {
        mydataname = "SUBSCRIPTION";
        mytablesymbol = 1110;
        tableheader = new String[]{"_CHNGSTATE", "NRINORG", "NAME",
            "MEMBERORGINORG",
            "MEMBERALPHINORG",
            "MEMBERNRINORG",
            "MEMBERSUBNRINORG",
            "PLACE_INR",
            "BOOKEE_INR",
            "STARTED",
            "ENDED",
            "STARTTIME",
            "HOUR",
            "MIN",
            "COUNT",
            "MON",
            "TUE",
            "WED",
            "THU",
            "FRI",
            "SAT",
            "SON",
            "TYPE",
            "HOLIDAYLIST_INR"
        };
        exportcommand = 49810;
        importcommand = 49800;

        setHeader(tableheader);

        // Every column except _CHNGSTATE is editable, including the derived weekday, HOUR and MIN
        // columns.
        addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
    }

    @Override
    protected void internalize(Map<String, Object> v) {
        // The foreign models convert their own fields first; the local conversions below then run
        // on the same map.
        bdf.internalizeOther(v);
        pdf.internalizeOther(v);
        hldf.internalizeOther(v);
        // The key must be present because the cast is unboxed. Example: STARTDAYOFWEEK 5 (binary
        // 101) sets MON and WED true and the other five false.
        int weekdayvalue = (Integer) v.get("STARTDAYOFWEEK");
        int bit = 1;
        for (int day = 0; day < 7; day++) {
            v.put(weekdays[day], (weekdayvalue & bit) != 0 ? true : false);
            bit <<= 1;
        }

        // Example: DURATION 5400 gives HOUR 1 and MIN 30; leftover seconds below a full minute are
        // dropped.
        int oldduration = ((Integer) v.get("DURATION"));
        v.put("HOUR", oldduration / 3600);
        v.put("MIN", (oldduration % 3600) / 60);

        // -1 means no sub number; removing it leaves the cell empty, and externalize writes -1
        // back.
        if (((Integer) v.get("MEMBERSUBNRINORG")).intValue() == -1) {
            v.remove("MEMBERSUBNRINORG");
        }
        v.remove("TYPENAME");
    }

    @Override
    protected void externalize(Map<String, Object> v) {
        bdf.externalizeOther(v);
        pdf.externalizeOther(v);
        hldf.externalizeOther(v);

        // A missing weekday value counts as inactive: unboxing a null Boolean throws
        // NullPointerException, which is caught, so isactive stays false.
        int weekbits = 0;
        for (int day = 0; day < 7; day++) {
            boolean isactive = false;
            try {
                isactive = (Boolean) v.get(weekdays[day]);
            } catch (NullPointerException e) {
            }
            if (isactive) {
                weekbits |= 1 << day;
            }
        }
        v.put("STARTDAYOFWEEK", weekbits);

        int buf = 0;
        int min = 0;
        int h = 0;

        // A null HOUR or MIN counts as zero. Example: HOUR 2 and MIN 15 give DURATION 2*3600 +
        // 15*60 = 8100.
        try {
            buf = (Integer) v.get("HOUR");
            h = buf * 3600;
        } catch (NullPointerException e) {
        }
        try {
            buf = (Integer) v.get("MIN");
            min = buf * 60;
        } catch (NullPointerException e) {
        }
        buf = min + h;
        v.put("DURATION", buf);

        if (v.get("MEMBERSUBNRINORG") == null) {
            v.put("MEMBERSUBNRINORG", -1);
        }

    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable table) {

        List<Runnable> runs = super.getStructureChangeRunnables(table);
        // Runs once the table's columns exist; each key passed to getColumnIndex must be in the
        // header.
        runs.add(() -> {

            EDateRenderer edr = new EDateRenderer();
            EDateCellEditor genedc = new EDateCellEditor();
            // Only the ENDED editor is deletable, so an end date can be cleared; STARTED and
            // STARTTIME share one renderer and one editor instance.
            EDateCellEditor edc = new EDateCellEditor();
            edc.setDeleteable(true);

            TableColumnModel tcm = table.getColumnModel();

            TableColumn ed;

            ed = tcm.getColumn(this.getColumnIndex("BOOKEE_INR"));
            ed.setCellRenderer(bdf.getRendererForForeignModel());
            ed.setCellEditor(bdf.getEditorForForeignModel());

            ed = tcm.getColumn(this.getColumnIndex("PLACE_INR"));
            ed.setCellRenderer(pdf.getRendererForForeignModel());
            ed.setCellEditor(pdf.getEditorForForeignModel());

            ed = tcm.getColumn(this.getColumnIndex("STARTED"));

            ed.setCellRenderer(edr);
            ed.setCellEditor(genedc);

            ed = tcm.getColumn(this.getColumnIndex("STARTTIME"));
            ed.setCellRenderer(edr);
            ed.setCellEditor(genedc);

            ed = tcm.getColumn(this.getColumnIndex("ENDED"));
            ed.setCellRenderer(edr);
            ed.setCellEditor(edc);

            ed = tcm.getColumn(this.getColumnIndex("COUNT"));
            ed.setCellEditor(table.getDefaultEditor(Integer.class));
            ed = tcm.getColumn(this.getColumnIndex("HOUR"));
            ed.setCellEditor(table.getDefaultEditor(Integer.class));
            ed = tcm.getColumn(this.getColumnIndex("MIN"));
            ed.setCellEditor(table.getDefaultEditor(Integer.class));

            // Each weekday column gets the table's default renderer and editor for the class named
            // under CLASS in rb. An unknown class leaves the column unchanged, and a missing
            // column is logged and skipped.
            for (int i = 0;
                    i < weekdays.length;
                    i++) {
                try {
                    ed = tcm.getColumn(this.getColumnIndex(weekdays[i]));
                    try {
                        ed.setCellRenderer(table.getDefaultRenderer(Class.forName(rb.getString("CLASS"))));
                        ed.setCellEditor(table.getDefaultEditor(Class.forName(rb.getString("CLASS"))));
                    } catch (ClassNotFoundException cnfe) {
                    }
                } catch (IndexOutOfBoundsException ioobe) {
                    ioobe.printStackTrace();
                }

            }

            ed = tcm.getColumn(this.getColumnIndex("HOLIDAYLIST_INR"));
            ed.setCellRenderer(hldf.getRendererForForeignModel());
            ed.setCellEditor(hldf.getEditorForForeignModel());

            // TYPE shows and edits symbols from SubscriptionRuleTypes.
            addRendererAndEditorToTableColumn(table, "TYPE", new ChatSymbolTableCellRenderer(SubscriptionRuleTypes.instance),
                    new ChatSymbolCellEditor(SubscriptionRuleTypes.instance));

        });
        return runs;
    }

    @Override
    protected void load(Runnable onCompletion) {
        // Loads bookees, then places, then holiday lists, each only if needed, and only then this
        // model's rows.
        bdf.loadIfNeeded(
                () -> pdf.loadIfNeeded(
                () -> hldf.loadIfNeeded(
                        () -> loadImpl(onCompletion))));
    }

}
