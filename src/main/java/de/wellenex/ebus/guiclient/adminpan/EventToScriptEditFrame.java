/*
 * Lets an admin assign one script to each script-triggering event, with one combo box per event
 * symbol except 15. continueInitDialog calls loadData, which moves to the async dispatch thread
 * and runs ScriptReceiver synchronously. The receiver collects TYPE 40 scripts from the burst,
 * adds a -1 "no assignment" entry, fills every combo on the Swing thread, resets each combo to -1
 * and then applies the assignments fetched with query 57110. Each combo change calls
 * checkForChanges, which enables Save only while some panel differs from its loaded value.
 * saveChanges sends only the changed event/script pairs with query 57120 and then reloads.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.ScriptTriggeringEvents;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class EventToScriptEditFrame extends AdminConnectionFrame {

    /**
     * Keyed by event symbol; assignment replies are looked up by their "EVENT" value, and saved
     * entries carry this key back as "EVENT".
     */
    private final Map<Integer, AssignmentPanel> panels = new HashMap<Integer, AssignmentPanel>();
    /**
     * Filled on the async thread during a load, cleared at the start of each load, and passed to
     * every combo model as the list of choices.
     */
    private final List<NumberedString> scripts = new LinkedList<NumberedString>();
    private final JButton savebutton;
    private final JButton cancelbutton;

    public EventToScriptEditFrame(TalkingMap<String, Object> mcmodel) {
        super(mcmodel);
        JPanel content = new JPanel(new GridBagLayout());
        for (int trievent : ScriptTriggeringEvents.instance.getAllSymbols()) {
            // Symbol 15 gets no row and no entry in panels, so any server assignment for it is
            // dropped in finishedCorrectly.
            if (trievent == 15) {
                continue;
            }
            AssignmentPanel ap1 = new AssignmentPanel();
            panels.put(trievent, ap1);
            content.add(new JLabel(ScriptTriggeringEvents.instance.numericToI18N(trievent)), GBC.elemC);
            JComboBox jcb = new JComboBox(ap1.getModel());
            jcb.addActionListener(event -> checkForChanges());
            content.add(jcb, GBC.relemC);
        }
        JPanel buttons = new JPanel();
        savebutton = TOM.makeJButton(rb, "action.save");
        savebutton.setEnabled(false);
        savebutton.addActionListener(event -> saveChanges());
        cancelbutton = TOM.makeJButton(rb, "action.cancel");
        cancelbutton.addActionListener(event -> EventToScriptEditFrame.this.dispose());
        buttons.add(savebutton);
        buttons.add(cancelbutton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    public void continueInitDialog() {

        loadData();
    }

    private void loadData() {
        // Server queries run on the async dispatch thread; a call from any other thread re-posts
        // itself there and returns, so the load runs once, on that thread.
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
            AsyncEventDispatcher.invokeLater(() -> {
                loadData();
            });
            return;
        }
        scripts.clear();
        // Blocks the async thread until the burst callbacks below have finished.
        SyncBurstReceiver.runSynchronously(sc, new ScriptReceiver());
    }

    private void checkForChanges() {
        // Stops at the first changed panel; Save is disabled only when no panel differs from its
        // loaded script.
        for (AssignmentPanel ap1 : panels.values()) {
            if (ap1.hasChanged()) {
                savebutton.setEnabled(true);
                return;
            }
        }
        savebutton.setEnabled(false);
    }

    private void saveChanges() {
        // Unchanged events are left out, so their server-side assignment stays as it is; choosing
        // "no assignment" sends -1.
        List<Map<String, Object>> changedassignments = new LinkedList<Map<String, Object>>();
        for (Map.Entry<Integer, AssignmentPanel> e1 : panels.entrySet()) {
            if (e1.getValue().hasChanged()) {
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("EVENT", e1.getKey());
                values.put("SCRIPTNRINORG", e1.getValue().getSelectedScript());
                changedassignments.add(values);
            }
        }
        AsyncEventDispatcher.invokeLater(() -> {
            ServerReply sr = sc.queryNE(57120, changedassignments);
            // Any reply type other than 20 shows the error, but the reload below runs in both
            // cases, so the combos always end up showing the server's state.
            if (sr.getReplyType() != 20) {
                EventToScriptEditFrame.this.displayErrorMsg("error.importfailed");
            }
            loadData();
        });
    }

    private void displayErrorMsg(String keyprefix) {
        displayErrorMessage(RB.getString(rb, keyprefix + ".title"), RB.getString(rb, keyprefix + ".msg"));
    }

    private static class AssignmentPanel extends JPanel {

        /**
         * Script number as last loaded from the server, -1 meaning unassigned; hasChanged compares
         * against this baseline.
         */
        private int script = -1;
        private final NumberedStringComboBoxModel scriptmodel = new NumberedStringComboBoxModel();

        public AssignmentPanel() {
            scriptmodel.setSorting(true);
        }

        public void setAssignedScript(int nr) {
            script = nr;
            // Sets both baseline and selection, so hasChanged is false right after this call.
            scriptmodel.setSelectedItem(script);
        }

        public void setAvailableScripts(List<NumberedString> scr) {
            scriptmodel.setContent(scr);
        }

        public boolean hasChanged() {
            // Example: loaded 3, user picks "no assignment" (-1), so the result is true; picking 3
            // again makes it false.
            return getSelectedScript() != script;
        }

        public ComboBoxModel<String> getModel() {
            return scriptmodel;
        }

        public int getSelectedScript() {
            // No selection counts as -1, the same as the "no assignment" entry, so an empty combo
            // against a baseline of -1 is not a change.
            if (scriptmodel.getSelectedItem() == null) {
                return -1;
            }
            return scriptmodel.GUI2NSIdx(scriptmodel.getGUISelectedIndex());
        }
    }

    private class ScriptReceiver extends SyncBurstReceiver<Map<String, Object>> {

        public ServerReply initBurst() {
            // The replies to the first two queries are discarded; only the reply to 57000 starts
            // the burst.
            sc.queryNE(235, Integer.valueOf(15));
            sc.queryNE(260);
            return sc.queryNE(57000);
        }

        public void handleBurstPart(List<Map<String, Object>> split) {
            for (Map<String, Object> script : split) {
                // Entries without TYPE, or with any TYPE other than 40, are skipped; each kept
                // script is keyed by NRINORG and labelled with NAME.
                if (script.containsKey("TYPE") && ((Integer) script.get("TYPE")).intValue() == 40) {
                    EventToScriptEditFrame.this.scripts.add(new NumberedString(((Integer) script.get("NRINORG")).intValue(), (String) script.get("NAME")));
                }
            }
        }

        public void finishedCorrectly() {
            // Appended after the burst so each load, which starts from an empty list, offers the
            // -1 "no assignment" choice.
            EventToScriptEditFrame.this.scripts.add(new NumberedString(-1, RB.getString(rb, "noassginment.label")));
            // Swing tasks run in the order they are queued, so this reset of every panel to -1
            // runs before the per-event assignments queued below; events the server does not
            // mention stay at -1.
            SwingUtilities.invokeLater(() -> {
                for (AssignmentPanel ap1 : panels.values()) {
                    ap1.setAvailableScripts(EventToScriptEditFrame.this.scripts);
                    ap1.setAssignedScript(-1);
                }
            });

            ServerReply assignments = sc.queryNE(57110);
            if (assignments.getReplyType() == 20) {
                List<Map> eventass = (List<Map>) assignments.getResult();
                if (eventass.size() == 0) {
                    // With no assignments, no per-event task follows, so the Save state is
                    // recomputed here after the reset.
                    SwingUtilities.invokeLater(() -> {
                        EventToScriptEditFrame.this.checkForChanges();
                    });
                } else {
                    for (Map<String, Object> oneevent : eventass) {
                        SwingUtilities.invokeLater(() -> {
                            // Events with no panel, such as 15, are ignored.
                            AssignmentPanel a2 = panels.get(oneevent.get("EVENT"));
                            if (a2 != null) {
                                a2.setAssignedScript((Integer) oneevent.get("SCRIPTNRINORG"));
                            }
                        });
                    }
                }
            } else {
                EventToScriptEditFrame.this.displayErrorMsg("error.retrievingassignments");
            }
        }

        /**
         * Interruption, an error reply and an exception all report the same script-loading error.
         */
        public void finishedByInterrupt() {
            EventToScriptEditFrame.this.displayErrorMsg("error.retrievingscripts");
        }

        public void finishedWithError(ServerReply msg) {
            EventToScriptEditFrame.this.displayErrorMsg("error.retrievingscripts");
        }

        public void finishedWithThrowable(Throwable t) {
            EventToScriptEditFrame.this.displayErrorMsg("error.retrievingscripts");
        }
    }
}
