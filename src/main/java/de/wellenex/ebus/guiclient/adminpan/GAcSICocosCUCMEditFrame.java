/*
 * Shows a set of default connection values and lets the user edit a table of CUCM entries, then
 * writes the differences back to the server. initData fetches both in one server query on the
 * async dispatch thread, fills the fields and table on the Swing thread, and keeps snapshots in
 * origdefaultvalues and origcucmvalues. Every table model event or selection change runs
 * checkChangeState, which compares the current values with those snapshots and calls setState to
 * enable or disable the controls. save turns the differences and the recorded drops into one batch
 * of server requests, sends them off the Swing thread, reloads, and then offers the restart
 * request in sendGAcSIRestart.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.MapListTableCellManager;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.swing.TimeZoneComboBoxModel;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

public class GAcSICocosCUCMEditFrame extends AdminConnectionFrame {

    /**
     * Column keys of the table; the same strings are the map keys of each row, as isCUCMEntryEqual
     * and prepareCUCMEntry read and write NAME, CUCMSERVER, CAP_P1 and so on. CAPABILITIES has no
     * column of its own: the five CAP_ flags show its low bits.
     */
    private final String[] cucmtableheader = new String[]{"NAME", "CUCMSERVER", "CUCMPORT",
        "ACTIVE", "CAP_P1", "CAP_G1", "CAP_G2", "CAP_G3", "CAP_T1",
        "CLIENTID", "CLIENTNAME", "RETURNPROTOCOL", "RETURNPATH", "RETURNPORT", "TIMEZONE",
        "HTTPPORT"};

    /**
     * Edit states: OFF disables every control, UNCHANGED allows editing but not saving or
     * aborting, and CHANGED enables everything. The state field starts at 0 until the constructor
     * calls setState(OFF).
     */
    private static final int OFF = 1;
    private static final int UNCHANGED = 2;
    private static final int CHANGED = 3;

    /**
     * Default value fields; the constructor makes them read-only, yet save and checkChangeState
     * still compare their contents with origdefaultvalues.
     */
    private final JTextField defaultbindhostfield;
    private final JTextField defaultclientnamefield;
    private final JTextField defaultreturnpathfield;
    private final JTextField defaultreturnprotocolfield;
    private final NumericTextField defaultbindportfield;
    private final NumericTextField defaultreturnportfield;
    private final MapListTableModel cucmdatamodel;
    private final JTable cucmtable;
    private final JButton addbutt;
    private final JButton dropbutt;
    private final JButton savebutt;
    private final JButton abortbutt;
    private final JButton gacsibutt;

    /**
     * Defaults as loaded by initData, the baseline for checkChangeState and save; null until the
     * first successful load.
     */
    private Map<String, Object> origdefaultvalues;
    /**
     * Copies of the loaded rows keyed by their _INR value, taken after prepareCUCMEntry has added
     * the CAP_ flags; a table row with no _INR has never been saved.
     */
    private Map<Integer, Map<String, Object>> origcucmvalues;

    /**
     * _INR values of loaded rows the user dropped since the last load; each one becomes a 94030
     * request on save, and initData empties the list.
     */
    private final QuickIntArray dropentries;

    /**
     * Current edit state, written only by setState.
     */
    private int state = 0;

    public GAcSICocosCUCMEditFrame(TalkingMap<String, Object> mcmodel) {
        super(mcmodel);

        {
            final JPanel upperpan = new JPanel(GBC.gbl);

            QSwingUtilities.addLabelAndElementToPanel(upperpan, rb, "label.defaultbindhost",
                    defaultbindhostfield = new JTextField(25),
                    GBC.elemC, GBC.elemC);
            QSwingUtilities.addLabelAndElementToPanel(upperpan, rb, "label.defaultbindport",
                    defaultbindportfield = new NumericTextField(5),
                    GBC.elemC, GBC.relemC);

            QSwingUtilities.addLabelAndElementToPanel(upperpan, rb, "label.defaultreturnpath",
                    defaultreturnpathfield = new JTextField(25),
                    GBC.elemC, GBC.elemC);
            QSwingUtilities.addLabelAndElementToPanel(upperpan, rb, "label.defaultreturnport",
                    defaultreturnportfield = new NumericTextField(5),
                    GBC.elemC, GBC.relemC);

            upperpan.add(new JSeparator(), GBC.separatorHC);

            QSwingUtilities.addLabelAndElementToPanel(upperpan, rb, "label.defaultclientname",
                    defaultclientnamefield = new JTextField(25),
                    GBC.elemC, GBC.elemC);
            QSwingUtilities.addLabelAndElementToPanel(upperpan, rb, "label.defaultreturnprotocol",
                    defaultreturnprotocolfield = new JTextField(5),
                    GBC.elemC, GBC.relemC);

            // Pinning the minimum size to the preferred size keeps a shrinking layout from
            // collapsing the fields below their column widths.
            defaultbindhostfield.setMinimumSize(defaultbindhostfield.getPreferredSize());
            defaultclientnamefield.setMinimumSize(defaultclientnamefield.getPreferredSize());
            defaultreturnpathfield.setMinimumSize(defaultreturnpathfield.getPreferredSize());
            defaultreturnprotocolfield.setMinimumSize(defaultreturnprotocolfield.getPreferredSize());
            defaultbindportfield.setMinimumSize(defaultbindportfield.getPreferredSize());
            defaultreturnportfield.setMinimumSize(defaultreturnportfield.getPreferredSize());

            upperpan.setBorder(BorderFactory.createTitledBorder(RB.getString(rb, "title.upperpan")));
            final Container cp = getContentPane();

            cp.add("North", upperpan);
        }

        {
            final JPanel centerpan = new JPanel(new BorderLayout());
            centerpan.add("Center", new JScrollPane(cucmtable = new JTable(cucmdatamodel = new MapListTableModel(rb, "TB_", cucmtableheader))));
            centerpan.setBorder(BorderFactory.createTitledBorder(RB.getString(rb, "title.cucmtable")));

            MapListTableSorter.addTo(cucmtable, "NAME");

            TableCellSizeAdjustor.adjustorForTable(cucmtable, 1, true);

            final Container cp = getContentPane();
            cp.add("Center", centerpan);
        }
        {
            final Container cp = getContentPane();
            cp.add("South",
                    QSwingUtilities.createDefaultHorizontalBox(
                            3, 3,
                            addbutt = TOM.makeJButton(rb, "button.add"),
                            dropbutt = TOM.makeJButton(rb, "button.drop"),
                            savebutt = TOM.makeJButton(rb, "button.save"),
                            abortbutt = TOM.makeJButton(rb, "button.abort"),
                            gacsibutt = TOM.makeJButton(rb, "button.gacsi")
                    ));
        }

        // Hotkeys are only registered when the shared model carries a HOTKEYMANAGER entry.
        final Hotkeys hkm = (Hotkeys) mcmodel.get("HOTKEYMANAGER");
        if (hkm != null) {
            HotkeyMaker.forContainer(this, hkm, "GAcSICocosCUCMEditFrame", null, null);
        }

        // Both listeners do nothing while initData fills the model, so a half-loaded table is
        // never compared with the snapshots.
        cucmdatamodel.addTableModelListener((TableModelEvent e) -> {
            if (initializing) {
                return;
            }

            checkChangeState();
        });

        cucmtable.getSelectionModel().addListSelectionListener((e) ->
        {
            if (initializing) {
                return;
            }

            checkChangeState();
        });

        addbutt.addActionListener((ae) -> {
            // An empty map has no _INR, so the row counts as new: checkChangeState reports
            // CHANGED, and save sends it with 94020 once it has a NAME, a CUCMSERVER and a
            // CUCMPORT.
            cucmdatamodel.add(new HashMap());
        });

        dropbutt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // The selected row index is used directly as the index into the model's data list.
                int si = cucmtable.getSelectedRow();
                if (si < 0 || si >= cucmtable.getRowCount()) {
                    return;
                }

                Map m = cucmdatamodel.getData().get(si);
                String name = (String) m.get("NAME");
                // Any answer other than YES (option 0) cancels the drop; a row without a name gets
                // a generic question instead of the name template.
                if (JOptionPane.showConfirmDialog(
                        GAcSICocosCUCMEditFrame.this,
                        (name == null || name.length() == 0)
                        ? RB.getString(rb, "drop.text.unnamed")
                        : MF.format(RB.getString(rb, "drop.text.tmpl"), name),
                        RB.getString(rb, "drop.title"),
                        JOptionPane.YES_NO_OPTION) != 0) {
                    return;
                }

                // Only rows loaded from the server carry _INR, so only they need a delete request;
                // a new row just leaves the model.
                if (m.containsKey("_INR")) {
                    dropentries.insert((int) m.get("_INR"));
                }
                cucmdatamodel.remove(si);

                // Clearing the selection makes the selection listener run setState again, which
                // disables the drop button until another row is chosen.
                cucmtable.clearSelection();
            }
        });

        savebutt.addActionListener((ae) -> {
            // save runs only on YES; it validates first and may still send nothing.
            if (JOptionPane.showConfirmDialog(
                    GAcSICocosCUCMEditFrame.this,
                    RB.getString(rb, "save.text"),
                    RB.getString(rb, "save.title"),
                    JOptionPane.YES_NO_OPTION) == 0) {
                save();
            }
        });

        abortbutt.addActionListener((ae) -> {
            if (JOptionPane.showConfirmDialog(
                    GAcSICocosCUCMEditFrame.this,
                    RB.getString(rb, "abort.text"),
                    RB.getString(rb, "abort.title"),
                    JOptionPane.YES_NO_OPTION) == 0) {
                // Abort discards all edits by reloading from the server; null means there is no
                // follow-up action after the load.
                initData(null);
            }
        });

        gacsibutt.addActionListener((ae) -> {
            if (JOptionPane.showConfirmDialog(
                    GAcSICocosCUCMEditFrame.this,
                    RB.getString(rb, "restart.text.bybutton"),
                    RB.getString(rb, "restart.title"),
                    JOptionPane.YES_NO_OPTION) == 0) {
                sendGAcSIRestart();
            }
        });

        // The inherited frame receives request 94000 as its init request; the table and fields are
        // filled by initData.
        setInitRequest(new ServerRequest(94000));

        // Every control stays disabled until initData has loaded data and checkChangeState picks
        // UNCHANGED or CHANGED.
        setState(OFF);

        // Created after the listeners that use it; they only run on later user events.
        dropentries = new QuickIntArray();

        final MapListTableCellManager mltcm = new MapListTableCellManager();
        // TIMEZONE cells are edited through a combo box of time zones rather than as free text.
        mltcm.addEditor("TIMEZONE", new DefaultCellEditor(new JComboBox(new TimeZoneComboBoxModel(true))));
        mltcm.addTo(cucmtable);

        defaultbindhostfield.setEditable(false);
        defaultclientnamefield.setEditable(false);
        defaultreturnpathfield.setEditable(false);
        defaultreturnprotocolfield.setEditable(false);
        defaultbindportfield.setEditable(false);
        defaultreturnportfield.setEditable(false);
    }

    private void setState(final int state) {
        this.state = state;

        // Editing controls need loaded data. Drop also needs a selected row, and save and abort
        // are only enabled when there are pending changes.
        defaultbindhostfield.setEnabled(this.state == CHANGED || this.state == UNCHANGED);
        defaultclientnamefield.setEnabled(this.state == CHANGED || this.state == UNCHANGED);
        defaultreturnprotocolfield.setEnabled(this.state == CHANGED || this.state == UNCHANGED);
        defaultreturnpathfield.setEnabled(this.state == CHANGED || this.state == UNCHANGED);
        defaultbindportfield.setEnabled(this.state == CHANGED || this.state == UNCHANGED);
        defaultreturnportfield.setEnabled(this.state == CHANGED || this.state == UNCHANGED);
        cucmtable.setEnabled(this.state == CHANGED || this.state == UNCHANGED);
        addbutt.setEnabled(this.state == CHANGED || this.state == UNCHANGED);
        dropbutt.setEnabled((this.state == CHANGED || this.state == UNCHANGED) && cucmtable.getSelectedRow() > -1);
        savebutt.setEnabled(this.state == CHANGED);
        abortbutt.setEnabled(this.state == CHANGED);
        gacsibutt.setEnabled(this.state == CHANGED || this.state == UNCHANGED);

        // The inherited unsaved flag mirrors the CHANGED state.
        setUnsaved(this.state == CHANGED);
    }

    @Override
    public void setTitle(final String title) {
        // Every single-argument title change goes through the inherited two-argument variant with
        // false.
        super.setTitle(title, false);
    }

    private void save() {
        // Requests are built in a fixed order: changed defaults, then drops, then new and modified
        // rows in table order. All of them are sent in one batch.
        final List<ServerRequest> reqlist = new LinkedList();
        final Map<String, Object> altereddefaultdate = new HashMap();

        // Only defaults that differ from the snapshot go into the single request 100. Numbers use
        // isEqualNumber, so a blank port equals a stored 0 or a negative value.
        if (!isEqualString(defaultbindhostfield.getText(), (String) origdefaultvalues.get("DEFAULTBINDHOST"))) {
            altereddefaultdate.put("DEFAULTBINDHOST", defaultbindhostfield.getText());
        }
        if (!isEqualNumber(defaultbindportfield.getInt(), (Number) origdefaultvalues.get("DEFAULTBINDPORT"))) {
            altereddefaultdate.put("DEFAULTBINDPORT", defaultbindportfield.getInteger());
        }
        if (!isEqualString(defaultclientnamefield.getText(), (String) origdefaultvalues.get("DEFAULTCLIENTNAME"))) {
            altereddefaultdate.put("DEFAULTCLIENTNAME", defaultclientnamefield.getText());
        }
        if (!isEqualString(defaultreturnprotocolfield.getText(), (String) origdefaultvalues.get("DEFAULTRETURNPROTOCOL"))) {
            altereddefaultdate.put("DEFAULTRETURNPROTOCOL", defaultreturnprotocolfield.getText());
        }
        if (!isEqualString(defaultreturnpathfield.getText(), (String) origdefaultvalues.get("DEFAULTRETURNPATH"))) {
            altereddefaultdate.put("DEFAULTRETURNPATH", defaultreturnpathfield.getText());
        }
        if (!isEqualNumber(defaultreturnportfield.getInt(), (Number) origdefaultvalues.get("DEFAULTRETURNPORT"))) {
            altereddefaultdate.put("DEFAULTRETURNPORT", defaultreturnportfield.getInteger());
        }
        if (altereddefaultdate.size() > 0) {
            reqlist.add(new ServerRequest(100, altereddefaultdate));
        }

        // Drops come before inserts and updates within the batch.
        for (int i = 0; i < dropentries.length(); i++) {
            reqlist.add(new ServerRequest(94030, Integer.valueOf(dropentries.get(i))));
        }

        // Validation happens while requests are collected, so one row lacking NAME, CUCMSERVER or
        // CUCMPORT aborts the whole save before anything is sent, including the default and drop
        // requests.
        for (final Map<String, Object> cucmentry : cucmdatamodel.getData()) {
            if (!cucmentry.containsKey("NAME") || ((String) cucmentry.get("NAME")).length() == 0) {
                String s = (String) cucmentry.get("NAME");
                // In this branch the name is missing or empty, so the unnamed text is always
                // chosen.
                JOptionPane.showMessageDialog(
                        GAcSICocosCUCMEditFrame.this,
                        (s == null || s.length() == 0
                        ? RB.getString(rb, "saveproblem.text.unnamed")
                        : MF.format(RB.getString(rb, "saveproblem.text.tmpl"), s)),
                        RB.getString(rb, "saveproblem.title"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }


            // A row needs a non-empty CUCMSERVER and a CUCMPORT key; since the name passed the
            // first check, the message names the row.
            if (!cucmentry.containsKey("CUCMSERVER") || ((String) cucmentry.get("CUCMSERVER")).length() == 0 || !cucmentry.containsKey("CUCMPORT")) {
                String s = (String) cucmentry.get("NAME");
                JOptionPane.showMessageDialog(
                        GAcSICocosCUCMEditFrame.this,
                        (s == null || s.length() == 0
                        ? RB.getString(rb, "saveproblem.text.unnamed")
                        : MF.format(RB.getString(rb, "saveproblem.text.tmpl"), s)),
                        RB.getString(rb, "saveproblem.title"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Rows without _INR are sent whole with 94020. Loaded rows are compared with their
            // snapshot and sent with 94040 and their _INR only if they differ. The comparison uses
            // CAPABILITIES, which checkChangeState last folded from the CAP_ flags.
            if (!cucmentry.containsKey("_INR")) {
                reqlist.add(new ServerRequest(94020, cucmentry));
            } else {
                if (!isCUCMEntryEqual(cucmentry, origcucmvalues.get(cucmentry.get("_INR")))) {
                    reqlist.add(new ServerRequest(94040, cucmentry.get("_INR"), cucmentry));
                }
            }
        }

        // With no differences nothing is sent and nothing is reloaded.
        if (reqlist.size() > 0) {
            // The blocking query runs on the async dispatcher, off the Swing thread.
            AsyncEventDispatcher.invokeLater(() -> {
                final ServerReply[] replies = sc.queryNE(reqlist.toArray(new ServerRequest[reqlist.size()]));
                ServerReply failed = null;
                // Reply type 20 counts as success; the first reply of any other type is the one
                // reported.
                for (final ServerReply r : replies) {
                    if (r.getReplyType() != 20) {
                        failed = r;
                        break;
                    }
                }
                if (failed != null) {
                    final ServerReply failedreply = failed;
                    // On failure the data is reloaded anyway, so the table shows what the server
                    // now holds, and the error appears after that load.
                    initData(() -> {
                        JOptionPane.showMessageDialog(
                                GAcSICocosCUCMEditFrame.this,
                                ServerMessages.generateMessage(failedreply.getResult()),
                                RB.getString(rb, "saveproblem.title"),
                                JOptionPane.ERROR_MESSAGE);
                    });
                    return;
                }

                // On success the frame reloads first, and only then asks whether to send the
                // restart request.
                initData(() -> {
                    if (JOptionPane.showConfirmDialog(
                            GAcSICocosCUCMEditFrame.this,
                            RB.getString(rb, "restart.text.aftersave"),
                            RB.getString(rb, "restart.title"),
                            JOptionPane.YES_NO_OPTION) == 0) {
                        sendGAcSIRestart();
                    }
                });
            });
        }
    }

    private void sendGAcSIRestart() {
        // If called from any other thread, the method re-posts itself to the async dispatcher and
        // returns, so the blocking query never runs on the Swing thread.
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
            AsyncEventDispatcher.invokeLater(() -> {
                sendGAcSIRestart();
            });
            return;
        }

        // Request 70200 with argument CIS; the footer shows either the success text or the
        // server's message.
        final ServerReply reply = sc.queryNE(70200, "CIS");
        if (reply.getReplyType() == 20) {
            footer.setText(RB.getString(rb, "footer.gacsi.ok"));
        } else {
            footer.setText(MF.format(RB.getString(rb, "footer.gacsi.error"),
                    ServerMessages.generateMessage(reply.getResult())));
        }
    }

    private void initData(final Runnable postloadaction) {
        // Same re-dispatch as in sendGAcSIRestart: the blocking load runs only on the async
        // dispatch thread.
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
            AsyncEventDispatcher.invokeLater(() -> {
                initData(postloadaction);
            });
            return;
        }

        // Both requests go in one query; reply 0 holds the defaults map and reply 1 the list of
        // entry maps.
        final ServerReply[] replys = sc.queryNE(new ServerRequest[]{
                new ServerRequest(94050),
                new ServerRequest(94010)});

        // The replies are applied on the Swing thread because this step updates components.
        SwingUtilities.invokeLater(() -> {
            // Pending drops belong to the discarded edits, so they are forgotten.
            dropentries.clear();

            initializing = true;
            // Both replies must be present and of type 20; otherwise nothing from this load is
            // applied.
            if (replys.length == 2 && replys[0].getReplyType() == 20 && replys[1].getReplyType() == 20) {
                origdefaultvalues = (Map) replys[0].getResult();

                List<Map<String, Object>> cucmentries = (List) replys[1].getResult();
                origcucmvalues = new HashMap();
                // Each row gets its CAP_ flags first and is copied afterwards, so later edits to
                // the row map do not change the snapshot.
                for (final Map<String, Object> m : cucmentries) {
                    prepareCUCMEntry(m);
                    origcucmvalues.put((Integer) m.get("_INR"), new HashMap(m));
                }

                defaultbindhostfield.setText((String) origdefaultvalues.get("DEFAULTBINDHOST"));
                setValueToNTF(defaultbindportfield, (Number) origdefaultvalues.get("DEFAULTBINDPORT"));

                defaultclientnamefield.setText((String) origdefaultvalues.get("DEFAULTCLIENTNAME"));

                defaultreturnprotocolfield.setText((String) origdefaultvalues.get("DEFAULTRETURNPROTOCOL"));
                defaultreturnpathfield.setText((String) origdefaultvalues.get("DEFAULTRETURNPATH"));
                setValueToNTF(defaultreturnportfield, (Number) origdefaultvalues.get("DEFAULTRETURNPORT"));

                // The model receives the prepared rows themselves; the snapshot holds the separate
                // copies.
                cucmdatamodel.init(cucmentries);

                // initializing is reset before checkChangeState, which would otherwise return at
                // once.
                initializing = false;
                checkChangeState();

                // The follow-up action runs on the Swing thread, after the state has been
                // recomputed, and only after a successful load.
                if (postloadaction != null) {
                    postloadaction.run();
                }
            } else {
                JOptionPane.showMessageDialog(
                        GAcSICocosCUCMEditFrame.this,
                        RB.getString(rb, "dataload.error.text"),
                        RB.getString(rb, "dataload.error.title"),
                        JOptionPane.ERROR_MESSAGE);
                // A failed load leaves every control disabled.
                setState(OFF);
            }
        });
    }
    /**
     * True while initData writes loaded values into the fields and the model; checkChangeState and
     * both listeners do nothing then.
     */
    private boolean initializing = false;

    private void checkChangeState() {
        if (initializing) {
            return;
        }

        // Each row's CAP_ flags are folded back into CAPABILITIES first, because isCUCMEntryEqual
        // compares only CAPABILITIES.
        for (final Map<String, Object> cucmentry : cucmdatamodel) {
            postpareCUCMEntry(cucmentry);
        }

        // Any default that differs from the snapshot means CHANGED.
        if (   isEqualString(defaultbindhostfield.getText(), (String) origdefaultvalues.get("DEFAULTBINDHOST"))
            && isEqualNumber(defaultbindportfield.getInt(), (Number) origdefaultvalues.get("DEFAULTBINDPORT"))
            && isEqualString(defaultclientnamefield.getText(), (String) origdefaultvalues.get("DEFAULTCLIENTNAME"))
            && isEqualString(defaultreturnprotocolfield.getText(), (String) origdefaultvalues.get("DEFAULTRETURNPROTOCOL"))
            && isEqualString(defaultreturnpathfield.getText(), (String) origdefaultvalues.get("DEFAULTRETURNPATH"))
            && isEqualNumber(defaultreturnportfield.getInt(), (Number) origdefaultvalues.get("DEFAULTRETURNPORT"))) {
            // A different row count means rows were added or dropped.
            if (   cucmdatamodel.getRowCount() != origcucmvalues.size()) {
                setState(CHANGED);
                return;
            }

            // Example: dropping one loaded row and adding a new one keeps the count equal, but the
            // new row has no _INR and so yields CHANGED.
            for (final Map<String, Object> m : cucmdatamodel.getData()) {
                final Object invariantrid = m.get("_INR");
                if (invariantrid == null) {
                    setState(CHANGED);
                    return;
                }

                final Map oldm = origcucmvalues.get(invariantrid);
                if (oldm == null || !isCUCMEntryEqual(m, oldm)) {
                    setState(CHANGED);
                    return;
                }
            }

            setState(UNCHANGED);
        } else {
            setState(CHANGED);
        }
    }

    /**
     * Rows are compared field by field with the lenient helpers below. The CAP_ flags count only
     * through CAPABILITIES, and _INR is not compared.
     */
    private boolean isCUCMEntryEqual(Map<String, Object> p1, Map<String, Object> p2) {
        return isEqualString((String) p1.get("NAME"), (String) p2.get("NAME"))
               && isEqualString((String) p1.get("CUCMSERVER"), (String) p2.get("CUCMSERVER"))
               && isEqualNumber((Number) p1.get("CUCMPORT"), (Number) p2.get("CUCMPORT"))
               && isEqualBoolean((Boolean) p1.get("ACTIVE"), (Boolean) p2.get("ACTIVE"))
               && isEqualNumber((Number) p1.get("CAPABILITIES"), (Number) p2.get("CAPABILITIES"))
               && isEqualNumber((Number) p1.get("CLIENTID"), (Number) p2.get("CLIENTID"))
               && isEqualString((String) p1.get("CLIENTNAME"), (String) p2.get("CLIENTNAME"))
               && isEqualString((String) p1.get("RETURNPROTOCOL"), (String) p2.get("RETURNPROTOCOL"))
               && isEqualString((String) p1.get("RETURNPATH"), (String) p2.get("RETURNPATH"))
               && isEqualNumber((Number) p1.get("RETURNPORT"), (Number) p2.get("RETURNPORT"))
               && isEqualString((String) p1.get("TIMEZONE"), (String) p2.get("TIMEZONE"))
               && isEqualNumber((Number) p1.get("HTTPPORT"), (Number) p2.get("HTTPPORT"))
                ;
    }

    private boolean isEqualString(String p1, String p2) {
        return Objects.equals(p1, p2);
    }

    /**
     * Null and any value at or below 0 count as 0, so null, -1 and 0 are equal. Values are
     * compared as int, so 5 and 5.0 also match.
     */
    private boolean isEqualNumber(Number p1, Number p2) {
        return (p1 == null ? 0 : Math.max(0, p1.intValue()))
            == (p2 == null ? 0 : Math.max(0, p2.intValue()));
    }

    private boolean isEqualBoolean(Boolean p1, Boolean p2) {
        // Null counts as false.
        return (p1 != null && p1.booleanValue()) == (p2 != null && p2.booleanValue());
    }

    private void setValueToNTF(NumericTextField ntf, Number val) {
        // Values that are null or at most 0 leave the field blank, matching isEqualNumber, which
        // treats them as 0.
        int ival = 0;
        if (val != null) {
            ival = Math.max(val.intValue(), 0);
        }
        if (ival > 0) {
            ntf.setInt(ival);
        } else {
            ntf.setText("");
        }
    }

    // Splits the capability bit mask into the single flags shown as table columns
    private Map<String, Object> prepareCUCMEntry(Map<String, Object> e) {
        // CAPABILITIES must be present because it is unboxed to int. A negative mask only loses
        // its sign bit, and the result is written back, so -1 becomes 2147483647 and the snapshot
        // copied from this map holds the same value.
        int caps = (int) e.get("CAPABILITIES");
        if (caps < 0) {
            caps = caps & Integer.MAX_VALUE;
            e.put("CAPABILITIES", caps);
        }

        // Bits 1, 2, 4, 8 and 16 become the five flags; for example, 9 sets CAP_P1 and CAP_G3 and
        // clears the others. Higher bits remain only in CAPABILITIES.
        e.put("CAP_P1", (caps & 1) != 0);
        e.put("CAP_G1", (caps & 2) != 0);
        e.put("CAP_G2", (caps & 4) != 0);
        e.put("CAP_G3", (caps & 8) != 0);
        e.put("CAP_T1", (caps & 16) != 0);

        return e;
    }

    private Map<String, Object> postpareCUCMEntry(Map<String, Object> e) {
        // New rows have no CAPABILITIES and start from 0.
        int oldcaps = e.containsKey("CAPABILITIES") ? (int) e.get("CAPABILITIES") : 0;
        int newcaps = oldcaps;

        // Each flag sets or clears only its own bit; -2, -3, -5, -9 and -17 are masks with just
        // that bit cleared, and a missing flag counts as false. Example: old 35 with only CAP_G1
        // true gives 34, and bit 32, which has no flag, is kept.
        if (e.containsKey("CAP_P1") && (boolean) e.get("CAP_P1") == true) {
            newcaps = newcaps | 1;
        } else {
            newcaps = newcaps & -2;
        }

        if (e.containsKey("CAP_G1") && (boolean) e.get("CAP_G1") == true) {
            newcaps = newcaps | 2;
        } else {
            newcaps = newcaps & -3;
        }

        if (e.containsKey("CAP_G2") && (boolean) e.get("CAP_G2") == true) {
            newcaps = newcaps | 4;
        } else {
            newcaps = newcaps & -5;
        }

        if (e.containsKey("CAP_G3") && (boolean) e.get("CAP_G3") == true) {
            newcaps = newcaps | 8;
        } else {
            newcaps = newcaps & -9;
        }

        if (e.containsKey("CAP_T1") && (boolean) e.get("CAP_T1") == true) {
            newcaps = newcaps | 16;
        } else {
            newcaps = newcaps & -17;
        }

        // CAPABILITIES is written only on change, so a new row with no flags set keeps no
        // CAPABILITIES key, which isEqualNumber reads as 0.
        if (oldcaps != newcaps) {
            e.put("CAPABILITIES", newcaps);
        }

        return e;
    }

    @Override
    public void continueInitDialog() {
        // Each call reloads all data from the server, with no follow-up action.
        initData(null);
    }
}
