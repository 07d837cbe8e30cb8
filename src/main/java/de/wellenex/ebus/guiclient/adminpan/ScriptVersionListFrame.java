/*
 * Shows the saved versions of one script or XML structure in a table and lets the user open a
 * single version or compare two. The constructor builds the table, the two actions and a selection
 * listener that enables each action only for the selection size it accepts. continueInitDialog
 * then runs the server queries and adds each batch of returned rows to the table model on the
 * event queue, after deriving the display columns. The chosen list type decides the window title,
 * the editor frame class and the server query.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NameUtilities;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class ScriptVersionListFrame extends AdminConnectionFrame {

    /**
     * Selects the title key, which editor frame the show action opens and which query number loads
     * the list; it is also handed to the diff frame.
     */
    public enum ListType {

        SCRIPT, XML
    };
    private final JTable versiontable;
    private final MapListTableModel versionlistmodel;
    private final JButton closebutton;
    private final Action showversionaction, diffaction;
    private final ListType mytype;
    /**
     * Passed unchanged to the editor and diff frames; scriptid also keys the version query, and
     * scriptengine is used only when a script editor is opened.
     */
    private final int scriptid, scripttype, scriptengine;
    private final String scriptname;
    private final JScrollPane scrollpane;

    public ScriptVersionListFrame(TalkingMap<String, Object> mcmap, ListType listtype, String scriptname, int scriptengine, int scripttype, int scriptid) {
        super(mcmap);
        this.mytype = listtype;
        this.scriptname = scriptname;
        this.scriptengine = scriptengine;
        this.scripttype = scripttype;
        this.scriptid = scriptid;

        // Builds the key "frame.title.xml" or "frame.title.script" and formats the script name
        // into the looked-up text.
        setTitle(MF.format(RB.getString(rb, "frame.title." + (this.mytype == ListType.XML ? "xml" : "script")), this.scriptname));


        showversionaction = TOM.makeAction(rb, "showversion.action", new AbstractAction() {

            public void actionPerformed(final ActionEvent ev) {
                final int[] selrows = versiontable.getSelectedRows();

                // Repeats the rule of the selection listener, so the action does nothing unless
                // exactly one row is selected.
                if (selrows.length != 1) {
                    return;
                }

                final int rowindex = selrows[0];

                // Checks the selected index against the current row count before reading model
                // data.
                if (rowindex >= 0 && rowindex < versiontable.getRowCount()) {
                    final Map row = (Map) versionlistmodel.getData().get(rowindex);

                    if (row == null) {
                        return;
                    }

                    // Written to the shared mcmodel map before the editor frame is built from that
                    // map.
                    mcmodel.put("OVERRIDEPROVIDER", orgnr);
                    // A SCRIPT list opens ScriptSourceEditFrame, which also takes scriptengine; an
                    // XML list opens XMLSourceEditFrame. The row's VERSION selects the version to
                    // show.
                    final AbstractEditorFrame editframe = mytype == ListType.SCRIPT ? new ScriptSourceEditFrame(mcmodel, scriptname, scriptengine, scripttype, scriptid, (Integer) row.get("VERSION"), false) : new XMLSourceEditFrame(mcmodel, scriptname, scripttype, scriptid, (Integer) row.get("VERSION"), false);
                    // The frame is set up, attached and loaded in this order, the same order
                    // XMLListFrame uses for its editor.
                    editframe.initDialog();
                    editframe.attachToDesktop();
                    editframe.load();
                }
            }
        });

        diffaction = TOM.makeAction(rb, "diff.action", new AbstractAction() {

            public void actionPerformed(final ActionEvent ev) {

                final int[] selrows = versiontable.getSelectedRows();

                // Needs exactly two selected rows, matching the enable rule in the selection
                // listener.
                if (selrows.length != 2) {
                    return;
                }

                final Map row1 = (Map) versionlistmodel.getData().get(selrows[0]);
                final Map row2 = (Map) versionlistmodel.getData().get(selrows[1]);

                if (row1 == null || row2 == null) {
                    return;
                }

                final int v1 = (Integer) row1.get("VERSION");
                final int v2 = (Integer) row2.get("VERSION");

                // Two rows carrying the same version number would give nothing to compare, so no
                // diff frame is opened.
                if (v1 == v2) {
                    return;
                }

                final ScriptAndXMLDiffFrame diffframe = new ScriptAndXMLDiffFrame(mcmodel, mytype,  scriptname);

                diffframe.attachToDesktop();
                // The environment is set after the frame is attached and before initDiff starts
                // the comparison.
                diffframe.setEnvironment(sc);
                // Passes the lower version first regardless of selection order. For example,
                // selecting versions 7 and then 3 calls initDiff(scriptid, 3, 7).
                diffframe.initDiff(scriptid, Math.min(v1, v2), Math.max(v1, v2));
            }
        });

        final JPanel root = (JPanel) getContentPane();

        // Of the four columns, P_INSERTED and P_CREATOR do not come directly from the server;
        // handleBurstPart fills them in for each row.
        root.add("Center", scrollpane = new JScrollPane(versiontable = new JTable(versionlistmodel = new MapListTableModel(rb, "TBL_", new String[]{"VERSION", "P_INSERTED", "P_CREATOR", "COMMENT"}))));
        root.add("South", QSwingUtilities.createDefaultHorizontalBox(3, 3, closebutton = TOM.makeJButton(rb, "button.close"), new JButton(showversionaction), new JButton(diffaction)));


        scrollpane.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), RB.getString(rb, "title.table")));


        closebutton.addActionListener((e) -> {
            doDefaultCloseAction();
        });

        // One selected row enables only the show action and two enable only diff; zero or three or
        // more rows disable both.
        versiontable.getSelectionModel().addListSelectionListener((e) -> {

            final int numrows = versiontable.getSelectedRows().length;

            showversionaction.setEnabled(numrows == 1);
            diffaction.setEnabled(numrows == 2);

        });

        TableCellSizeAdjustor.adjustorForTable(versiontable);
        MapListTableSorter.addTo(versiontable, "~VERSION");
        // Multiple selection is required so that two versions can be picked for the diff action.
        versiontable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        final Hotkeys hotkeys = (Hotkeys) mcmodel.get("HOTKEYMANAGER");

        if (hotkeys != null) {

            HotkeyMaker.forContainer(this, hotkeys, "ScriptVersionListFrame", null, null);
        }

        // Both actions start disabled because nothing is selected until the user clicks a row.
        showversionaction.setEnabled(false);
        diffaction.setEnabled(false);
    }

    public void continueInitDialog() {
        SwingUtilities.invokeLater(() -> {
            SyncBurstReceiver.runSynchronously(sc, new SyncBurstReceiver<Map<String, Object>>() {

                public ServerReply initBurst() {
                    // two preparatory queries, then the version list of the script or XML structure
                    sc.queryNE(235, 50);
                    sc.queryNE(260);
                    // The query number depends on the list type, and scriptid selects the entry
                    // whose versions are listed. The returned rows reach handleBurstPart.
                    return sc.queryNE(mytype == ListType.SCRIPT ? 57020 : 59050, scriptid);
                }

                public void handleBurstPart(final List<Map<String, Object>> data) {
                    // Each row is changed in place, so the derived columns exist before the rows
                    // reach the table model.
                    for (final Map row : data) {
                        if (row.containsKey("INSERTED")) {
                            // Rows without INSERTED get no P_INSERTED entry, and that cell stays
                            // empty.
                            row.put("P_INSERTED", ((XDate) row.get("INSERTED")).getI18NDate(false));
                        }

                        // P_CREATOR is set for every row, with the name parts ordered by prename
                        // first.
                        row.put("P_CREATOR", NameUtilities.combineNameAndPrename(NameUtilities.Order.BYPRENAME, (String) row.get("CREATORNAME"), (String) row.get("CREATORPRENAME")));
                    }

                    // Each batch is added to the model on the event queue, so the table changes
                    // only on the event dispatch thread.
                    EventQueue.invokeLater(() -> {
                        versionlistmodel.add(data);
                    });
                }
            });
        });

    }
}
