/*
 * Edits which of eight flag bits are set for each event type of a device, shown as a table with
 * one checkbox column per bit. setProperties turns a map of event symbol to integer string into
 * rows, and EventListModel.add keeps only known event symbols, adds the localized name and event
 * number, and splits the integer into eight Booleans. getProperties packs the checkboxes back into
 * an integer string per event symbol. Reloading and sending go through the inherited doReloadData
 * and sendData with fixed request codes, while reloadDataRequest issues its reload query directly.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.util.CISEventType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class CISEventListEditPanel extends CISDeviceDataEditFrame {

    public CISEventListEditPanel(TalkingMap<String, Object> mcmodel, JInternalFrame parent, Map<String, Object> extdata, int cisdevicetabletype) {
        super(mcmodel, parent, extdata, cisdevicetabletype);
    }

    @Override
    protected PropertyEditor createPropertyEditor() {
        return new EventEnableEditor();
    }

    @Override
    protected void sendData(boolean dorollback) {
        sendData(70255, dorollback);
    }

    @Override
    protected void doReloadData(boolean rereadall) {
        doReloadData(70241, rereadall);
    }

    private void reloadDataRequest(Object keyword) {
        final int timeoutforrequest = 5000;
        // The panel is registered as a receiver with a 5000 timeout before the query is issued, so
        // registration always comes first.
        ffh.addFreeFloatingReceiver(timeoutforrequest, this);
        final ServerReply reply = sc.queryNE(70241, devicetabletype, keyword);
        // The reply is applied inside invokeLater because it updates Swing state (the footer and
        // the panel state), which belongs on the event dispatch thread.
        EventQueue.invokeLater(() -> {
            // A reply type other than 20 shows the server message and sets SERVERERROR. A Map result
            // still records its REQUESTID.
            if (reply.getReplyType() != 20) {
                footer.setText(ServerMessages.generateMessage(reply.getResult()));
                setState(SERVERERROR);
            }
            if (reply.getResult() instanceof Map) {
                final Map<String, Object> result = (Map<String, Object>) reply.getResult();
                requestid = (Integer) result.get("REQUESTID");
            }
        });
    }

    private class EventEnableEditor extends JPanel implements PropertyEditor {

        private final MapListTableModel datamodel;

        public EventEnableEditor() {
            // The model is stored in the field and handed to the table at once, so getProperties
            // and setProperties always work on the model the table displays.
            final JTable table = new JTable(datamodel = new EventListModel(rb));

            setLayout(new BorderLayout());

            add(BorderLayout.CENTER, new JScrollPane(table));
            TableCellSizeAdjustor.adjustorForTable(table);
        }

        @Override
        public Map<String, Object> getProperties() {
            // Stays null when the model holds no data list, so callers get null rather than an
            // empty map.
            Map<String, Object> result = null;
            final List<Map<String, Object>> enabledinfo = datamodel.getData();

            if (enabledinfo != null) {
                result = new HashMap<>();
                for (Map<String, Object> en : enabledinfo) {
                    int flags = 0;
                    // Walks from BIT7 down to BIT0, ORing each bit in and shifting left except
                    // after BIT0, so BIT7 ends at 0x80 and BIT0 at 0x01. For example, BIT0 and
                    // BIT2 checked and the rest unchecked give 0b101, stored as "5". Each row must
                    // hold non-null Boolean values for BIT0 to BIT7, or the unboxing fails.
                    for (int i = 7; i >= 0; i--) {
                        flags |= ((Boolean) en.get("BIT" + i)) ? 0x01 : 0x00;
                        if (i != 0) {
                            flags <<= 1;
                        }
                    }
                    // Keyed by the event symbol, the same form setProperties reads, so a save and
                    // reload round-trips.
                    result.put(String.valueOf(en.get("EVENT")), String.valueOf(flags));
                }
            }
            return result;
        }

        @Override
        public void setProperties(Map<String, Object> properties) {
            final List<Map<String, Object>> enabledinfo = new ArrayList<>();

            if (properties != null) {
                for (final Map.Entry<String, Object> entry : properties.entrySet()) {
                    // The _TIMESTAMP entry is skipped so it never becomes a table row.
                    if ("_TIMESTAMP".equals(entry.getKey())) {
                        continue;
                    }
                    // Each row starts with only EVENT and ENABLE; EventListModel.add later derives
                    // the display and bit columns from them.
                    enabledinfo.add(new HashMap<String, Object>() {
                        {
                            put("EVENT", entry.getKey());
                            int enable = 0;
                            try {
                                // A value that is not a number leaves enable at 0, so every bit of
                                // that event shows unchecked. Values must be Strings, since the
                                // cast happens before parsing.
                                enable = Integer.parseInt((String) entry.getValue());
                            } catch (NumberFormatException nfe) {
                                // do nothing
                            }
                            put("ENABLE", enable);
                        }
                    });
                }
            }
            // The table is replaced, not merged, and the rows pass through EventListModel.add,
            // which converts them before they are sorted by event number.
            datamodel.clear();
            datamodel.add(enabledinfo);
            datamodel.sortData("EVENTNR");
        }

        @Override
        public Component getComponent() {
            return this;
        }

        private class EventListModel extends MapListTableModel {

            public EventListModel(ResourceBundle rb) {
                super(rb);
                setHeader(new String[]{"EVENTNR", "P_EVENT",
                        "BIT0", "BIT1", "BIT2", "BIT3",
                        "BIT4", "BIT5", "BIT6", "BIT7"
                });
            }

            @Override
            public void add(List<Map<String, Object>> rows) {

                if (rows == null) {
                    super.add(rows);
                    return;
                }

                final List<Map<String, Object>> filtered = new ArrayList<>();

                for (Map<String, Object> row : rows) {
                    final Object def = row.get("EVENT");
                    // Rows whose EVENT is not a String, or whose symbol maps to -1, are left out
                    // of the table.
                    if ((def instanceof String) && CISEventType.instance.symbolToNumeric((String) def) != -1L) {
                        row.put("P_EVENT", CISEventType.instance.symbolToI18N((String) def));
                        row.put("EVENTNR", CISEventType.instance.symbolToNumeric((String) def));
                        final Object val = row.get("ENABLE");
                        if (val instanceof Integer) {
                            // Splits ENABLE from bit 0 upward. For example, ENABLE 5 gives BIT0
                            // true, BIT1 false, BIT2 true and BIT3 to BIT7 false. ENABLE is then
                            // removed, so only the bit columns carry the state.
                            for (int bnum = 0, bit = 0x01; bnum < 8; bnum++) {
                                row.put("BIT" + bnum, ((bit & ((Integer) val)) == bit));
                                bit <<= 1;
                            }
                            row.remove("ENABLE");
                        }
                        filtered.add(row);
                    }
                }
                super.add(filtered);
            }

            @Override
            public boolean isCellEditable(int rowIndex, int colIndex) {
                // Only the bit columns can be edited; the event number and name are derived
                // values.
                return (!"EVENTNR".equals(getColumnKey(colIndex)) && !"P_EVENT".equals(getColumnKey(colIndex)));
            }

        }
    }

}
