/*
 * Shows the server's executable scripts in a list, lets the user fill five free-text parameters
 * for the selected one, runs it on the server and shows its result and protocol in two log tabs.
 * continueInitDialog starts getExecutableScriptList, which queries on the async dispatch thread
 * and fills the list model and the scripts list on the Swing thread. A selection change runs
 * changeScriptSelection, which rebuilds the parameter panel and switches state. The start button
 * calls executeScript, which queries off the Swing thread and reports back on the EventQueue. The
 * state field, through setState, decides which of the list, start and stop controls are enabled.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.LogPanel;
import biz.wellenex.quarterback.swing.NumberedStringListModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

public class ScriptGenericExecuteFrame extends AdminConnectionFrame {

    private final JList<String> scriptlist;
    /**
     * Each entry pairs the script's _NR with its NAME; the start button maps the selected row
     * through GUI2NSIdx before using it.
     */
    private final NumberedStringListModel scriptlistmodel;
    private final JTextArea description;
    private final JPanel parampanel;
    private final LogPanel resultpanel, debugoutputpanel;
    private final JButton startbutt, stopbutt;
    private final JSplitPane leftsidesplit, middlesplit;
    private final JTabbedPane righttab;

    /**
     * Reply list from getExecutableScriptList, one map per script, read here for _NR, NAME and
     * DESCRIPTION; null until the first successful fetch.
     */
    private List<Map<String, Object>> scripts;
    /**
     * Field at index i is sent as PARAM(i+1); rebuilt on every selection change.
     */
    private final List<JTextField> paramfield = new ArrayList<>();

    /**
     * Starts at -2 so the constructor's changeScriptSelection(-1) passes the repeat guard and
     * clears the panels.
     */
    private int oldselidx = -2;
    /**
     * Starts at -1 so the first setState call is never skipped as a repeat.
     */
    private int state = -1;

    private final static int NOSEL = 1;
    private final static int PREPARE = 2;
    private final static int RUN = 3;
    private final static int STOPPING = 4;

    public ScriptGenericExecuteFrame(final TalkingMap<String, Object> mcmodel) {
        super(mcmodel);

        final JPanel leftside = new JPanel(GBC.gbl);

        QSwingUtilities.addLabelAndElementToPanel(leftside, rb, "scriptlist.label",
                new JScrollPane(scriptlist = new JList(scriptlistmodel = new NumberedStringListModel())),
                GBC.relemC, GBC.expandingtableC);

        leftside.add(new JSeparator(), GBC.separatorHC);

        QSwingUtilities.addLabelAndElementToPanel(leftside, rb, "description.label", new JScrollPane(description
                = new JTextArea(3, 15)), GBC.relemC, GBC.rhorizelemC);

        final JPanel rightside = new JPanel(GBC.gbl);

        QSwingUtilities.addLabelAndElementToPanel(rightside, rb, "parameter.label",
                new JScrollPane(parampanel = new JPanel(GBC.gbl)), GBC.relemC, GBC.expandingtableC);

        final Box buttbar = Box.createHorizontalBox();
        buttbar.add(startbutt = TOM.makeJButton(rb, "button.start"));
        buttbar.add(Box.createHorizontalStrut(2));
        buttbar.add(stopbutt = TOM.makeJButton(rb, "button.stop"));

        buttbar.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        rightside.add(buttbar, GBC.relemcenteredC);

        righttab = new JTabbedPane();

        TOM.addTabbedPane(rb, righttab, resultpanel = new LogPanel(), "tab.resultpanel");
        TOM.addTabbedPane(rb, righttab, debugoutputpanel = new LogPanel(), "tab.debugoutput");

        leftsidesplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, leftside, rightside);

        middlesplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftsidesplit, righttab);

        getContentPane().add(BorderLayout.CENTER, middlesplit);

        setHotkeys();

        // Fires on every selection event, adjusting ones included; the repeat guard in
        // changeScriptSelection makes duplicates harmless.
        scriptlist.getSelectionModel().addListSelectionListener((ListSelectionEvent lse) -> {
            changeScriptSelection(scriptlist.getSelectedIndex());
        });

        startbutt.addActionListener((evt) -> {
            final int selection = scriptlistmodel.GUI2NSIdx(scriptlist.getSelectedIndex());

            // A negative index means nothing usable is selected, so the click is ignored.
            if (selection > -1) {
                executeScript(selection);
            }

        });

        changeScriptSelection(-1);

        // changeScriptSelection(-1) has already set NOSEL, so this call returns at the repeat
        // guard.
        setState(NOSEL);
    }

    private void changeScriptSelection(final int selection) {
        if (selection == oldselidx) {
            return;
        }

        oldselidx = selection;

        @SuppressWarnings("unchecked")
        final Map<String, Object> selected = selection < 0 ? null : scripts.get(selection);

        description.setText(selected == null ? "" : (String) selected.get("DESCRIPTION"));
        resultpanel.clearLines();
        debugoutputpanel.clearLines();
        initParameterPanel(selection);
        // Any real selection enables the start button; -1 disables it again.
        setState(selection < 0 ? NOSEL : PREPARE);
    }

    private void initParameterPanel(final int selection) {
        parampanel.removeAll();
        paramfield.clear();

        if (selection >= 0) {
            
            // The count is fixed, so every script gets PARAM1 to PARAM5, whatever it declares.
            final int nrinparams = 5;
            for (int i = 1; i <= nrinparams; i++) {
                final JTextField param = new JTextField(15);
                param.setBorder(BorderFactory.createEmptyBorder(1, 0, 4, 0));
                QSwingUtilities.addLabelAndElementToPanel(parampanel, MF
                        .format(RB.getString(rb, "label.param.interim.tmpl"), i),
                        param, GBC.relemC, GBC.relemC);
                paramfield.add(param);
            }

            parampanel.add(new JPanel(), GBC.expandingtableC);
        }

        // Validation runs on a later event, after the rebuild; setHotkeys is then called again so
        // it sees the new fields.
        EventQueue.invokeLater(() -> {
            parampanel.validate();
            setHotkeys();
        });
    }

    /**
     * Repeated states return early; each state sets the enabled flags of the list and both
     * buttons.
     */
    private void setState(final int newstate) {
        if (newstate == state) {
            return;
        }

        state = newstate;

        switch (state) {
            case NOSEL:
                scriptlist.setEnabled(true);
                startbutt.setEnabled(false);
                stopbutt.setEnabled(false);
                break;
            case PREPARE:
                scriptlist.setEnabled(true);
                startbutt.setEnabled(true);
                stopbutt.setEnabled(false);
                break;
            case RUN:
                scriptlist.setEnabled(false);
                startbutt.setEnabled(false);
                stopbutt.setEnabled(true);
                break;
            case STOPPING:
                scriptlist.setEnabled(false);
                startbutt.setEnabled(false);
                stopbutt.setEnabled(false);
                break;
        }

    }

    private void executeScript(final int id) {

        resultpanel.clearLines();
        debugoutputpanel.clearLines();

        setState(STOPPING);

        final Map<String, Object> args = new HashMap<>();

        // With fields "a", "", "7", "", "" this sends PARAM1=a, PARAM2=, PARAM3=7, PARAM4= and
        // PARAM5=, so blank fields arrive as empty strings.
        for (int i = 0; i < paramfield.size(); i++) {
            args.put("PARAM" + (i + 1), paramfield.get(i).getText());
        }

        // The blocking query runs on the async dispatcher; the components are only touched inside
        // the nested EventQueue callback.
        AsyncEventDispatcher.invokeLater(() -> {

            final ServerReply reply = sc.queryNE(58510, id, args);

            EventQueue.invokeLater(() -> {
                // Only reply type 20 is read as a result map; any other type prints a fixed error
                // line and the server message text in the debug tab.
                if (reply.getReplyType() != 20) {
                    resultpanel.appendLine(RB.getString(rb, "info.executeerror"));
                    debugoutputpanel.appendLine(ServerMessages.generateMessage(reply.getResult()));
                } else {
                    @SuppressWarnings("unchecked")
                    final Map<Object, Object> result = (Map<Object, Object>) reply.getResult();
                    final Object res = result.get("RESULT");
                    resultpanel.appendLine(res == null ? RB.getString(rb, "info.noresult") : res
                            .toString());

                    final String proto = (String) result.get("PROTOCOL");
                    // A null or empty PROTOCOL shows the noprotocol text instead of a blank line.
                    debugoutputpanel.appendLine(proto != null && proto.length() > 0
                            ? proto : RB.getString(rb, "info.noprotocol"));
                }

                setState(PREPARE);
            });
        });

    }

    @Override
    public void continueInitDialog() {
        getExecutableScriptList();

        // The frame is enabled at once, not after the script list arrives.
        SwingUtilities.invokeLater(() -> {
            setEnabled(true);
        });
    }

    private void getExecutableScriptList() {

        // Called from any other thread, the method re-posts itself to the async dispatcher and
        // returns, so the query below always runs there.
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) // SWING-Thread
        {
            AsyncEventDispatcher.invokeLater(() -> {

                getExecutableScriptList();
            });

            return;
        }

        final ServerReply reply = sc.queryNE(58500);

        // Any other reply type leaves the list and scripts as they were.
        if (reply.getReplyType() == 20) {

            SwingUtilities.invokeLater(() -> {
                // Model row i is filled from scripts entry i in the same order, which is what lets
                // changeScriptSelection index scripts by row.
                scriptlistmodel.clear();
                @SuppressWarnings("unchecked")
                final List<Map<String, Object>> scriptlist = (List<Map<String, Object>>) reply.getResult();

                scripts = scriptlist;

                for (final Map<String, Object> info : scripts) {
                    scriptlistmodel.add(new NumberedString(((Integer) info.get("_NR")),
                            (String) info.get("NAME")));
                }
            });
        }
    }

}
