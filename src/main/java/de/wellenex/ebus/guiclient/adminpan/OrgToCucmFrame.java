/*
 * Edits the links between organisations and CUCM entries as a table whose rows are maps with the
 * keys CUCM, ORGANISATION and DELETED. Server calls run on the async dispatch thread.
 * continueInitDialog fetches the organisation list and the active CUCM list into id-to-element
 * maps, then the links; loadData refetches the links and saveData sends the changed rows. Each
 * result is handed to the Swing thread, where CUCMTableModel.update takes a snapshot of every
 * field that saveData later compares against. Every link fetch and save passes the negation of the
 * current-only box as a flag.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class OrgToCucmFrame extends AdminConnectionFrame {

    /**
     * Column keys in display order; each also names the snapshot key, "_" plus the name, written
     * by update and compared by saveData.
     */
    private final String[] FIELDNAMES = {"CUCM", "ORGANISATION", "DELETED"};

    private final CUCMTableModel tablemodel;
    private final JCheckBox currentonlybox;
    /**
     * Editors and renderers come in pairs that share one id-to-EnumElement map, set together in
     * continueInitDialog.
     */
    private final EnumEditor<Integer> orgeditor;
    private final EnumEditor<Integer> cucmeditor;
    private final EnumRenderer<Integer> orgrenderer;
    private final EnumRenderer<Integer> cucmrenderer;

    private final JTable table;

    public OrgToCucmFrame(TalkingMap<String, Object> mcmodel) {
        super(mcmodel);

        JPanel main = new JPanel(new BorderLayout());

        tablemodel = new CUCMTableModel();
        table = new JTable(tablemodel);
        TableCellSizeAdjustor.adjustorForTable(table);

        MapListTableSorter.addTo(table, "CUCM");

        cucmrenderer = new EnumRenderer<>("cucm");
        cucmeditor = new EnumEditor<>();

        orgrenderer = new EnumRenderer<>("organisation");
        orgeditor = new EnumEditor<>();

        currentonlybox = new JCheckBox(RB.getString(rb, "currentonly.label"));
        // Toggling the box refetches the links with the new flag; loadData moves itself to the
        // async thread, so this Swing listener does not wait on the server.
        currentonlybox.addActionListener(ae -> loadData());
        main.add(new JScrollPane(table), BorderLayout.CENTER);

        JButton addbutton = new JButton(
                new AbstractAction(RB.getString(rb, "button.new.label")) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        tablemodel.addNew();
                    }

                });
        JButton savebutton = new JButton(
                new AbstractAction(RB.getString(rb, "button.save.label")) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        saveData();
                    }
                });
        JButton closebutton = new JButton(
                new AbstractAction(RB.getString(rb, "button.close.label")) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        dispose();
                    }
                });
        JPanel buttonpanel = new JPanel();
        buttonpanel.add(addbutton);
        buttonpanel.add(savebutton);
        buttonpanel.add(closebutton);

        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(currentonlybox, BorderLayout.NORTH);
        bottom.add(buttonpanel, BorderLayout.SOUTH);
        main.add(bottom, BorderLayout.SOUTH);

        getContentPane().add(main);
        setInitRequest(new ServerRequest(94000));
    }

    @Override
    public void continueInitDialog() {
        // Reruns itself on the async dispatch thread so the blocking queryNE calls stay off the
        // Swing thread.
        if (!(AsyncEventDispatcher.isAsyncDispatchThread())) {
            AsyncEventDispatcher.invokeLater(() -> continueInitDialog());
            return;
        }
        ServerReply reply = sc.queryNE(23050);
        // Any reply type other than 20 ends initialisation: an error dialog shows the reply result
        // and the frame closes.
        if (reply.getReplyType() != 20) {

            displayErrorMsg(RB.getString(rb, "error.getadminorgs.title"),
                    MF.format(
                            RB.getString(rb, "error.getadminorgs.msg"),
                            reply.getResult()));
            dispose();
            return;
        }
        // Keyed by organisation number, so a duplicate number keeps the last name; the same map
        // object is given to the renderer and the editor.
        Map<Integer, EnumElement<Integer>> orgs = new HashMap<>();
        for (NumberedString org : (List<NumberedString>) reply.getResult()) {
            orgs.put(org.getNr(), new EnumElement<>(org.getNr(), org.getName()));
        }
        orgrenderer.setValues(orgs);
        orgeditor.setValues(orgs);

        ServerReply cucmreply = sc.queryNE(94010);
        if (cucmreply.getReplyType() != 20) {

            displayErrorMsg(RB.getString(rb, "error.getgacsicocoscucmlist.title"),
                    MF.format(
                            RB.getString(rb, "error.getgacsicocoscucmlist.msg"),
                            cucmreply.getResult()));
            dispose();
            return;
        }
        Map<Integer, EnumElement<Integer>> cucms = new HashMap<>();
        for (Map sicoscucm : (List<Map>) cucmreply.getResult()) {
            // Inactive CUCMs are left out of the map, so links to them render as the cucm.unknown
            // text and cannot be picked in the editor.
            if (!((boolean) sicoscucm.get("ACTIVE"))) {
                continue;
            }
            cucms.put(((Integer) sicoscucm.get("_INR")), new EnumElement<>(
                    ((Integer) sicoscucm.get("_INR")),((String) sicoscucm.get("NAME")) 
            ));
        }
        cucmrenderer.setValues(cucms);
        cucmeditor.setValues(cucms);

        // Links are fetched only after both lookup maps are set, because the renderers attached in
        // update read those maps.
        ServerReply linkreply = sc.queryNE(94090, !currentonlybox.isSelected());

        if (linkreply.getReplyType() != 20) {

            displayErrorMsg(RB.getString(rb, "error.getorganisationtocucm.title"),
                    MF.format(
                            RB.getString(rb, "error.getorganisationtocucm.msg"),
                            linkreply.getResult()));
            dispose();
            return;
        }

        // The table model is changed on the Swing thread, as Swing requires.
        SwingUtilities.invokeLater(() -> tablemodel.update((List<Map<String, Object>>) linkreply.getResult()));

    }

    @Override
    public void setTitle(String title) {
        // Every title set through this frame goes to the two-argument form with false.
        super.setTitle(title, false);
    }

    private void loadData() {
        if (!(AsyncEventDispatcher.isAsyncDispatchThread())) {
            AsyncEventDispatcher.invokeLater(() -> loadData());

            return;
        }

        ServerReply reply = sc.queryNE(94090, !currentonlybox.isSelected());
        if (reply.getReplyType() != 20) {

            displayErrorMsg(RB.getString(rb, "error.loaddata.title"),
                    MF.format(
                            RB.getString(rb, "error.loaddata.msg"),
                            reply.getResult()));
            // Unlike a failure during initialisation, a failed reload keeps the frame open and
            // leaves the table as it was.
            return;
        }
        SwingUtilities.invokeLater(() -> tablemodel.update((List<Map<String, Object>>) reply.getResult()));

    }

    private void saveData() {
        if (!(AsyncEventDispatcher.isAsyncDispatchThread())) {
            AsyncEventDispatcher.invokeLater(() -> saveData());

            return;
        }

        // Commits a value still held by an open editor, on the Swing thread and before the change
        // check below, which would not see it otherwise.
        try {
            // invokeAndWait blocks this async thread until the editor has stopped, so the loop
            // below reads the committed value.
            SwingUtilities.invokeAndWait(() -> {
                TableCellEditor edit = table.getCellEditor();
                if (edit != null) {
                    edit.stopCellEditing();
                }
            });
        } catch (InterruptedException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }

        // A row is sent if it was added by addNew or if any of its three fields differs from its
        // snapshot; for example, a row whose ORGANISATION went from 3 to 7 is sent and an
        // untouched row is not.
        List<Map<String, Object>> tasks = new LinkedList<>();
        for (Map<String, Object> entry : tablemodel.getData()) {
            if (entry.containsKey("_NEW")) {
                tasks.add(entry);
                continue;
            }
            for (String key : FIELDNAMES) {
                if (!(entry.get(key).equals(entry.get("_" + key)))) {
                    tasks.add(entry);
                    break;
                }
            }
        }

        // Only the collected rows are sent, along with the same flag a fetch uses.
        ServerReply reply = sc.queryNE(94100, tasks, !currentonlybox.isSelected());
        if (reply.getReplyType() != 20) {

            displayErrorMsg(RB.getString(rb, "error.setorganisationtocucm.title"),
                    MF.format(
                            RB.getString(rb, "error.setorganisationtocucm.msg"),
                            reply.getResult()));
            // On failure the table is reloaded from the server, which drops the unsaved edits.
            loadData();
            return;
        }
        // On success the reply's row list replaces the table, and update makes it the new
        // snapshot.
        SwingUtilities.invokeLater(() -> tablemodel.update((List<Map<String, Object>>) reply.getResult()));

    }

    private void displayErrorMsg(String title, String msg) {
        JOptionPane.showInternalMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
    }

    private class CUCMTableModel extends MapListTableModel {

        public CUCMTableModel() {
            super(OrgToCucmFrame.this.rb, FIELDNAMES);
        }

        /**
         * Copies each field to "_" plus its key before the rows are shown; saveData compares
         * against this snapshot. The maps are changed in place.
         */
        private void update(List<Map<String, Object>> data) {
            for (Map<String, Object> entry : data) {
                for (String key : FIELDNAMES) {
                    entry.put("_" + key, entry.get(key));
                }
            }
            // clear then add replaces every row, so new rows that were not saved are dropped too.
            clear();
            add(data);
            // Renderers and editors are attached here, each time data arrives, so they are only
            // used after continueInitDialog has set their maps. The ORGANISATION column gets the
            // organisation pair and the CUCM column gets the cucm pair.
            TableColumn cucmtc = table.getColumnModel().getColumn(tablemodel.getColumnIndex("ORGANISATION"));
            cucmtc.setCellRenderer(orgrenderer);
            cucmtc.setCellEditor(orgeditor);

            TableColumn orgtc = table.getColumnModel().getColumn(tablemodel.getColumnIndex("CUCM"));
            orgtc.setCellRenderer(cucmrenderer);
            orgtc.setCellEditor(cucmeditor);
        }

        public void addNew() {
            Map<String, Object> newentry = new HashMap<String, Object>();
            // The _NEW marker makes saveData send the row without a snapshot check. The ids of -1
            // are in neither map, so the row renders as unknown until values are chosen.
            newentry.put("_NEW", true);
            newentry.put("CUCM", -1);
            newentry.put("ORGANISATION", -1);
            newentry.put("DELETED", false);
            add(newentry);
        }

        @Override
        public Object getValueAt(int row, int col) {
            Object ob = super.getValueAt(row, col);
            // Null cells show "-". In the enum columns that text is not a key, so the renderer
            // shows its unknown text instead.
            if (ob != null) {
                return ob;
            }
            return "-";
        }

    }

    /**
     * Pairs a key with display text; shown and sorted by that text, so combo lists come out
     * alphabetical, entries without text first.
     */
    private static class EnumElement<T> implements Comparable<EnumElement<T>> {

        private final T key;
        private final String value;

        public EnumElement(T key, String value) {
            if (key == null) {
                // A null key is refused because hashCode and equals dereference the key.
                throw new UnsupportedOperationException("error.nullkeynotsupported");
            }
            this.key = key;
            this.value = value;
        }

        public T getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            try {
                // Equal when keys are equal and values are equal or both null. Any exception, such
                // as o being null or of another class, counts as not equal.
                if (((EnumElement<T>) o).key.equals(key)) {
                    if (value == null) {
                        return ((EnumElement<T>) o).value == null;
                    }
                    return value.equals(((EnumElement<T>) o).value);
                }
                return (((EnumElement<T>) o).key == key)
                        && (((EnumElement<T>) o).value == value);
            } catch (Throwable t) {
                return false;
            }
        }

        @Override
        public String toString() {
            if (value == null) {
                return "";
            }
            return value;
        }

        @Override
        public int compareTo(EnumElement<T> o) {
            // Null text sorts before any text and two null texts compare equal; for example, null,
            // "A" and "B" sort in that order.
            if (value != null) {
                return (o.value == null) ? 1 : value.compareTo(o.value);
            } else {
                if (o.value == null) {
                    return 0;
                }
                return -1;
            }
        }
    }

    private class EnumRenderer<T> extends DefaultTableCellRenderer {

        private Map<T, EnumElement<T>> values;
        private final String prefix;

        public EnumRenderer(String prefix) {
            // A null prefix becomes empty, so the lookup for a missing entry uses the resource key
            // ".unknown".
            this.prefix = (prefix == null) ? "" : prefix;
        }

        public void setValues(Map<T, EnumElement<T>> values) {
            this.values = values;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Looks up the cell's id. An id that is not in the map, such as -1 in a new row, shows
            // the resource text prefix plus ".unknown", for example cucm.unknown.
            Object entry = values.get(value);
            if (entry == null) {
                entry = RB.getString(rb, prefix + ".unknown");
            }
            return super.getTableCellRendererComponent(table, entry.toString(), isSelected, hasFocus, row, column);
        }
    }

    private class EnumEditor<T> extends DefaultCellEditor {

        private Map<T, EnumElement<T>> values;
        private Object editedvalue;
        private final JComboBox<EnumElement<T>> widget;
        private final DefaultComboBoxModel<EnumElement<T>> model;

        @SuppressWarnings({"unchecked", "rawtypes"})
        public EnumEditor() {
            // The superclass gets a raw combo box, whose model is then replaced by an empty typed
            // one that setValues fills.
            super(new JComboBox());
            this.model = new DefaultComboBoxModel<>();
            widget = (JComboBox) getComponent();
            widget.setModel(model);
        }

        public void setValues(Map<T, EnumElement<T>> values) {
            // Keeps the map for lookups in getTableCellEditorComponent and appends its elements to
            // the combo list, sorted by display text; the combo model is not cleared first.
            this.values = values;

            List<EnumElement<T>> elements = new LinkedList<>();
            for (EnumElement<T> element : values.values()) {
                elements.add(element);
            }
            Collections.sort(elements);
            for (EnumElement<T> element : elements) {
                model.addElement(element);
            }
        }

        @Override
        public Object getCellEditorValue() {
            Object ob = widget.getSelectedItem();
            if (ob == null) {
                // Nothing chosen (a key absent from the map, e.g. -1 of a new row) keeps the cell's value.
                return editedvalue;
            }
            // Otherwise the chosen element's key, not its text, is stored in the row, matching the
            // ids the renderer looks up.
            return ((EnumElement<T>) ob).key;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Remembered so that getCellEditorValue can hand it back when nothing is selected.
            editedvalue = value;
            Object entry = values.get((T) value);
            // A value absent from the map shows the combo box with nothing selected.
            widget.setSelectedItem((EnumElement<T>) entry);
            return widget;
        }
    }
}
