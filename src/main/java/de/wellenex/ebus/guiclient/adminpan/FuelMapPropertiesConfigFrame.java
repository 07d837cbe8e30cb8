package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;

import java.util.Properties;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Edits the provider's fuel mapping: for every article key of the fuel card invoices
 * ("&lt;company&gt;-&lt;format&gt;.elem&lt;article&gt;") the number of the fuel type it is
 * booked as; -1 ignores the article.
 */
public class FuelMapPropertiesConfigFrame extends AdminConnectionFrame {

    private final DefaultTableModel model;
    private final JTable table;
    private final JButton savebutt, revertbutt;

    public FuelMapPropertiesConfigFrame(TalkingMap<String, Object> mcmodel) {
        super(mcmodel);
        model = new DefaultTableModel(new Object[]{RB.getString(rb, "column.key"), RB.getString(rb, "column.fueltype")}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 1;
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                super.setValueAt(value, row, column);
                setUnsaved(true);
                savebutt.setEnabled(true);
            }
        };
        table = new JTable(model);
        getContentPane().add("Center", new JScrollPane(table));
        getContentPane().add("South", QSwingUtilities.createDefaultHorizontalBox(3, 3,
                revertbutt = TOM.makeJButton(rb, "button.revert"),
                savebutt = TOM.makeJButton(rb, "button.save")));
        revertbutt.addActionListener(e -> load());
        savebutt.addActionListener(e -> save());
        setEnabled(false);
    }

    @Override
    public void continueInitDialog() {
        load();
    }

    private void load() {
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
            AsyncEventDispatcher.invokeLater(this::load);
            return;
        }
        // 74080: the provider's fuel mapping
        final ServerReply sr = sc.queryNE(74080);
        SwingUtilities.invokeLater(() -> {
            if (sr.getReplyType() != 20) {
                footer.setText(ServerMessages.generateMessage(sr.getResult()));
                return;
            }
            final Properties mapping = (Properties) sr.getResult();
            model.setRowCount(0);
            for (final String key : new TreeSet<>(mapping.stringPropertyNames())) {
                model.addRow(new Object[]{key, mapping.getProperty(key)});
            }
            setUnsaved(false);
            setEnabled(true);
        });
    }

    /**
     * Values must be fuel type numbers; the first other value stops the saving.
     */
    private void save() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        final Properties mapping = new Properties();
        for (int row = 0; row < model.getRowCount(); row++) {
            final String value = String.valueOf(model.getValueAt(row, 1)).trim();
            try {
                Integer.parseInt(value);
            } catch (NumberFormatException nfe) {
                footer.setText(RB.getString(rb, "error.notanumber"));
                table.setRowSelectionInterval(row, row);
                return;
            }
            mapping.setProperty((String) model.getValueAt(row, 0), value);
        }
        setEnabled(false);
        AsyncEventDispatcher.invokeLater(() -> {
            // 74090: store the provider's fuel mapping
            final ServerReply sr = sc.queryNE(74090, mapping);
            SwingUtilities.invokeLater(() -> {
                if (sr.getReplyType() == 20) {
                    setUnsaved(false);
                    footer.setText(RB.getString(rb, "message.saved"));
                } else {
                    footer.setText(ServerMessages.generateMessage(sr.getResult()));
                }
                setEnabled(true);
            });
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        table.setEnabled(enabled);
        revertbutt.setEnabled(enabled);
        savebutt.setEnabled(enabled && unsaved);
    }
}
