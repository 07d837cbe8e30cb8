/*
 * Shows a frame that loads a filtered member list in chunks and shows each member's legacy bank
 * data next to IBAN/BIC and conversion states, then lets the user pretend or perform the
 * conversion for all rows or for a selection. setState is the one place that enables or disables
 * controls and clears the table, and every asynchronous path returns to the event thread through
 * it. Loading runs through loadList, a burst receiver, handleResultPart and evalBean into the
 * table model. Conversion runs through PerformAction and then TablePerformer, which handles one
 * row per reply. The stop button serves both paths according to the current state, and the column
 * layout and the last CSV path persist through loadProperties and storeProperties.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.MapListModelColoredBkgTCR;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.swing.TableHeaderConfigurationModel;
import biz.wellenex.quarterback.swing.TableHeaderConfigurator;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NameUtilities;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.StoppableRunnable;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.IBANConvertResult;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.SepaMandateConvertResult;
import de.wellenex.ebus.util.beanmaps.MemberSepaAccount;
import de.wellenex.ebus.util.beanmaps.SepaConvertMemberBean;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 *         <p>
 *         Conversion of member bank accounts to IBAN accounts and SEPA
 *         mandates.
 *         </p>
 */
public class SepaConvertFrame extends AdminConnectionFrame {

    /**
     * Sent as the argument of the first call in initBurst, before the list burst itself is
     * requested.
     */
    private static final int LOADCHUNKSIZE = 200;

    /**
     * Column keys for the table model and the header configuration; evalBean fills the same
     * strings as map keys, next to hidden keys such as _NR, _SUGGESTED, CONVERTSTATE and
     * MANDATECONVSTATE.
     */
    private static final String[] tablehdrs = new String[] { "P_NRINORG",
            "P_NAME", "BANKCODE", "ACCOUNTNUMBER", "ACCOUNTHOLDER", "P_IBAN",
            "P_BIC", "P_CONVERTSTATE", "P_MANDATECONVSTATE", "P_CONVERTISSUE",
            "P_MANDATECONVISSUE" };

    /**
     * PERFORMSINGLE and PERFORMMULTIPLE differ only in whether the stop button is enabled.
     * STOPPING disables everything until the running task sets a final state. LISTREADY is the
     * only state in which PerformAction starts work.
     */
    private static enum STATE {
        INIT,
        LISTNOTLOADABLE,
        LISTLOADABLE,
        LISTLOADING,
        LISTREADY,
        PERFORMSINGLE,
        PERFORMMULTIPLE,
        STOPPING
    }

    /**
     * At least one of these must be selected for checkBoxChanged to choose LISTLOADABLE and so
     * enable the list button.
     */
    private final JCheckBox onaddprop;
    private final JCheckBox oncategory;
    private final JCheckBox onbkgroup;

    private final JButton listbutt;
    private final JButton ibanpretendbutt;
    private final JButton ibanperformbutt;
    private final JButton stoploadbutt;

    private final NumericTextField minnrinorgfield,
            maxnrinorgfield;

    /**
     * Each row is a map built by evalBean; TablePerformer reads the hidden keys of these maps to
     * choose and address rows.
     */
    private final MapListTableModel sepaconvertmodel;
    private final JTable sepaconverttable;

    private final TableHeaderConfigurationModel headerconfigmodel;

    /**
     * Shown only by the table's mouse listener, and only while the table has rows.
     */
    private final JPopupMenu sepaconvertpopupmenu; // Contains pretend, perform
                                                   // and CSV export

    private String savepath;

    /**
     * Reference instant for picking the current account among several. It is set on the first
     * evalBean call that meets multiple accounts and never reset, so all later rows in this
     * frame's lifetime are judged against that same instant.
     */
    private XDate now = null;

    /**
     * Starts as null, so the constructor's setState(INIT) is not skipped by the same-state check.
     */
    private STATE state;

    /**
     * Assigned inside the asynchronous load task, not when loading starts. setState sets it back
     * to null in LISTNOTLOADABLE, LISTLOADABLE and LISTREADY.
     */
    private SyncBurstReceiver<?> listloader;
    /**
     * Volatile because the stop button writes it on the event thread, while loadList and
     * handleBurstPart read it on the loading thread.
     */
    private volatile boolean loadstoprequested = false;
    /**
     * Set by PerformAction just before a run and cleared when the state returns to LISTREADY.
     */
    private StoppableRunnable tableperformer;

    public SepaConvertFrame(TalkingMap<String, Object> imcmodel) {
        super(imcmodel);

        sepaconvertmodel = new MapListTableModel(rb, "TB_", tablehdrs);

        final JPanel checkboxpanel = new JPanel(GBC.gbl);

        checkboxpanel.add(onaddprop = TOM.makeJCheckBox(rb, "cb.onaddprop"),
                GBC.elemC);
        checkboxpanel.add(oncategory = TOM.makeJCheckBox(rb, "cb.oncategory"),
                GBC.elemC);
        checkboxpanel.add(onbkgroup = TOM.makeJCheckBox(rb, "cb.onbkgroup"),
                GBC.elemC);
        checkboxpanel.add(Box.createHorizontalStrut(12), GBC.elemC);

        // Numerical range field for NRINORG

        QSwingUtilities.addLabelAndElementToPanel(checkboxpanel, rb,
                "label.minnrinorg",
                minnrinorgfield = new NumericTextField(6, false, false),
                GBC.elemC, GBC.elemC);
        QSwingUtilities.addLabelAndElementToPanel(checkboxpanel, rb,
                "label.maxnrinorg",
                maxnrinorgfield = new NumericTextField(6, false, false),
                GBC.elemC, GBC.elemC);
        checkboxpanel.add(Box.createHorizontalStrut(12), GBC.elemC);

        checkboxpanel.add(listbutt = TOM.makeJButton(rb, "butt.list"), GBC.elemC);

        checkboxpanel.add(new JPanel(), GBC.rhorizelemC);

        // Both toolbar buttons use full=true: they cover every row and always ask for
        // confirmation. The popup actions below use full=false and act on the selection.
        checkboxpanel.add(QSwingUtilities.createDefaultHorizontalBox(3, 3,
                ibanpretendbutt = new JButton(TOM.makeAction(rb, "butt.ibanpretend",
                        new PerformAction(false, true))),
                ibanperformbutt = new JButton(TOM.makeAction(rb,
                        "butt.ibanperform", new PerformAction(true, true))),
                stoploadbutt = TOM.makeJButton(rb, "butt.stopload")),
                GBC.rhorizelemcenteredC);

        add("Center",
                new JScrollPane(sepaconverttable = new JTable(sepaconvertmodel)));
        TableHeaderConfigurator.addTo(sepaconverttable,
                headerconfigmodel = new TableHeaderConfigurationModel(tablehdrs));
        headerconfigmodel.addPropertyChangeListener(this);
        TableCellSizeAdjustor.adjustorForTable(sepaconverttable, 7);
        MapListTableSorter.addTo(sepaconverttable);

        // Built with the prefix "COL", which matches the COL_P_CONVERTSTATE and
        // COL_P_MANDATECONVSTATE colour entries that evalBean stores.
        final MapListModelColoredBkgTCR mtabcellrenderer = new MapListModelColoredBkgTCR(
                "COL");
        sepaconverttable.setDefaultRenderer(Object.class, mtabcellrenderer);

        // Multiple intervals let the popup actions and TablePerformer work on any set of rows.
        sepaconverttable.getSelectionModel().setSelectionMode(
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        add("South", checkboxpanel);

        // Reaction on changed checkbox state
        final ActionListener checkboxlistener = (final ActionEvent e) -> {
            checkBoxChanged();
        };
        // One shared listener, so a change to any filter box recomputes the state from all three.
        onaddprop.addActionListener(checkboxlistener);
        oncategory.addActionListener(checkboxlistener);
        onbkgroup.addActionListener(checkboxlistener);

        // stoploadbutt behaves dependent on state

        stoploadbutt.addActionListener((final ActionEvent e) -> {
            if (state == STATE.LISTLOADING) {
                // LISTLOADING is set before the async task assigns listloader. A press that
                // early finds null; the recorded request is then honoured by the loading task.
                loadstoprequested = true;
                try {
                    listloader.stopHandleBurstPart();
                } catch (final NullPointerException npe) {
                }
                // STOPPING disables the stop button, so it cannot be pressed twice. The loader's
                // finish callback, or the early-abort check in loadList, then moves the state on.
                setState(STATE.STOPPING);
            } else if (state == STATE.PERFORMMULTIPLE) {
                try {
                    tableperformer.stopGracefully();
                } catch (final NullPointerException npe) {
                }
                setState(STATE.STOPPING);
            }

        });

        // Empty range fields are read with the fallback -1 from getInt(-1).
        listbutt.addActionListener(
                (final ActionEvent e) -> loadList(onaddprop.isSelected(),
                        oncategory.isSelected(), onbkgroup.isSelected(),
                        minnrinorgfield.getInt(-1), maxnrinorgfield.getInt(-1)));

        // Popup configuration

        sepaconvertpopupmenu = new JPopupMenu(
                RB.getString(rb, "tablecontextmenu.label"));
        sepaconvertpopupmenu.add(TOM.makeAction(rb, "action.pretend",
                new PerformAction(false, false)));
        sepaconvertpopupmenu.add(TOM.makeAction(rb, "action.perform",
                new PerformAction(true, false)));
        // The chooser is created once, on first use, and opens at savepath as loaded from the
        // properties. savepath is set to the chosen file before saving, so the error message names
        // it and storeProperties keeps it even when the save fails.
        sepaconvertpopupmenu.add(TOM.makeAction(rb, "action.csvexport",
                new AbstractAction() {

                    private JFileChooser fc = null;

                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        if (fc == null) {
                            fc = new JFileChooser(savepath);
                        }
                        try {
                            final int onread = fc.showSaveDialog(null);
                            if (onread == JFileChooser.APPROVE_OPTION) {
                                savepath = fc.getSelectedFile()
                                        .getAbsolutePath();
                                ((MapListTableModel) sepaconverttable.getModel())
                                        .saveAsFile(savepath);
                                footer.setText(
                                        MF.format(RB.getString(rb, "msg.csvexport"),
                                                savepath));
                            }
                        } catch (final IOException ioe) {
                            footer.setText(MF.format(
                                    RB.getString(rb, "errmsg.csvexport"), savepath,
                                    ioe.getLocalizedMessage()));
                        }
                    }
                }));

        // All three mouse events are checked because the event that counts as the popup trigger
        // differs between platforms.
        sepaconverttable.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(final MouseEvent me) {
                checkPopup(me);
            }

            @Override
            public void mouseClicked(final MouseEvent me) {
                checkPopup(me);
            }

            @Override
            public void mouseReleased(final MouseEvent me) {
                checkPopup(me);
            }

            private void checkPopup(final MouseEvent me) {
                // Right-clicking an unselected row replaces the selection with that row.
                // Right-clicking inside the selection keeps it, so the action applies to every
                // selected row.
                if (isEnabled() && me.isPopupTrigger()
                        && sepaconverttable.getRowCount() > 0) {
                    final int rowat = sepaconverttable.rowAtPoint(me.getPoint());
                    if (!sepaconverttable.isRowSelected(rowat)) {
                        sepaconverttable.getSelectionModel()
                                .setSelectionInterval(rowat, rowat);
                    }
                    sepaconvertpopupmenu.show(sepaconverttable, me.getX(),
                            me.getY());
                }
            }
        });

        // The hotkey manager is optional; without it the frame simply has no hotkeys.
        final Hotkeys hka = (Hotkeys) mcmodel.get("HOTKEYMANAGER");
        if (hka != null) {
            HotkeyMaker.forContainer(this, hka, "SepaConvertFrame", null, null);
        }

        // INIT disables every control until continueInitDialog moves the frame on.
        setState(STATE.INIT);
    }

    /**
     * perform chooses a real conversion over a pretend run, and full chooses all rows over the
     * selection. A confirmation is shown unless it is a pretend run on the selection. Example:
     * perform with full uses the text key "dlg.perform.full.text" and the title key
     * "dlg.perform.title".
     */
    private class PerformAction extends AbstractAction {

        private final boolean perform;
        private final boolean full;

        public PerformAction(final boolean perform, final boolean full) {
            this.perform = perform;
            this.full = full;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            if (full || perform) {
                final int onread = JOptionPane.showInternalConfirmDialog(
                        SepaConvertFrame.this,
                        RB.getString(rb, "dlg." + (perform ? "perform" : "pretend")
                                + (full ? ".full" : "") + ".text"),
                        RB.getString(rb,
                                "dlg." + (perform ? "perform" : "pretend")
                                        + ".title"),
                        JOptionPane.YES_NO_OPTION);
                if (onread != JOptionPane.YES_OPTION) {
                    return;
                }
            }

            // Checked after the dialog, so an action fired during loading or another run does
            // nothing. run() is called on the event thread, but its per-row work continues
            // asynchronously.
            if (state != STATE.LISTREADY) {
                return;
            }
            tableperformer = new TablePerformer(perform, full);
            tableperformer.run();
        }
    }

    /**
     * Runnable with asynchronous processing, walking over a selection of entries
     * and letting the server pretend or perform the conversion for each of them.
     */

    private class TablePerformer implements StoppableRunnable {

        private final boolean perform;
        private final boolean full;

        /**
         * Indices of the rows to process; run() replaces them with the filtered list. currentidx
         * moves by one for each handled reply.
         */
        private int[] rows;
        private int currentidx;

        /**
         * Selection before the run. currentStep moves the selection onto each processed row, so
         * the old selection is restored at the end.
         */
        private int[] formerlyselected;

        /**
         * Written by stopGracefully from the stop button and read in the reply handler; both run
         * on the event thread.
         */
        private boolean dostop = false;

        public TablePerformer(final boolean perform, final boolean full) {
            this.perform = perform;
            this.full = full;
        }

        /**
         * Selects and shows the current row, reads its _NR, then sends code 79356 (perform) or
         * 79354 (pretend) with that number off the event thread. The reply is handled back on the
         * event thread, and only then is the next step scheduled, so there is at most one request
         * at a time and rows are handled in array order.
         */
        private void currentStep() {
            final int rowi = rows[currentidx];
            QSwingUtilities.selectAndShowTableRow(sepaconverttable, rowi);
            final int nr = (Integer) sepaconvertmodel
                    .getData().get(rowi).get("_NR");
            AsyncEventDispatcher.invokeLater(() -> {
                final ServerReply reply = sc.queryNE(
                        (perform ? 79356 : 79354),
                        nr);
                EventQueue.invokeLater(() -> {
                    // Any reply type other than 20 counts as a failure. The row keeps its other
                    // columns and shows the communication error plus the server message in the
                    // issue column.
                    if (reply.getReplyType() != 20) {
                        sepaconvertmodel.set(rowi, "P_CONVERTSTATE",
                                RB.getString(IBANConvertResult.ERROR_COMMUNICATION));
                        sepaconvertmodel.set(rowi, "P_CONVERTISSUE",
                                ServerMessages.generateMessage(reply.getResult()));
                    } else {
                        // On success the row gets the map that evalBean builds from the returned
                        // bean, which refreshes the states the next filter pass reads.
                        sepaconvertmodel.set(rowi,
                                evalBean((SepaConvertMemberBean) reply
                                        .getResult()));
                    }

                    String msgfinish = null;
                    // On stop, currentidx jumps to the end so the finish branch runs with the
                    // abort message. Example: with five rows and stop pressed during step two, row
                    // two's reply is still applied and rows three to five are never sent.
                    if (dostop) {
                        msgfinish = RB.getString(rb, "msg.abort."
                                + (perform ? "perform" : "pretend"));
                        currentidx = rows.length;
                    } else {
                        currentidx++;
                    }
                    if (currentidx >= rows.length) {
                        restoreSelection();
                        if (msgfinish == null) {
                            msgfinish = MF.format(rb,
                                    "msg.finish."
                                            + (perform ? "perform" : "pretend")
                                            + ".tmpl",
                                    rows.length);
                        }
                        footer.setText(msgfinish);
                        setState(STATE.LISTREADY);
                    } else {
                        // Posted with invokeLater rather than called directly, so events already
                        // queued are handled before the next row is selected.
                        EventQueue.invokeLater(() -> currentStep());
                    }
                });
            });
        }

        private void backupSelection() {
            formerlyselected = sepaconverttable.getSelectedRows();
        }

        /**
         * Re-adds each saved index; the indices are positions as they were at backup time.
         */
        private void restoreSelection() {
            sepaconverttable.clearSelection();
            for (int i = 0; i < formerlyselected.length; i++) {
                sepaconverttable.getSelectionModel().addSelectionInterval(
                        formerlyselected[i], formerlyselected[i]);
            }

        }

        @Override
        public void run() {
            // full takes every model index from 0 to size-1; otherwise the table's selected rows
            // are used.
            if (full) {
                rows = new int[sepaconvertmodel.getData().size()];
                for (int i = 0; i < rows.length; i++) {
                    rows[i] = i;
                }
            } else {
                rows = sepaconverttable.getSelectedRows();
            }
            if (rows.length > 0) {
                // Consider only rows which are not successfully converted yet
                final List<Map<String, Object>> datareference = sepaconvertmodel
                        .getData();

                final QuickIntArray qiar = new QuickIntArray(false, false);
                for (int i = 0; i < rows.length; i++) {
                    final Map m = datareference.get(rows[i]);

                    final IBANConvertResult cr = (IBANConvertResult) m
                            .get("CONVERTSTATE");
                    final SepaMandateConvertResult mcr = (SepaMandateConvertResult) m
                            .get("MANDATECONVSTATE");
                    // A row is kept if its convert state is not one of the three final OK states
                    // and, on a pretend run, it is not a convertible row that already has a
                    // suggestion; a perform run also keeps rows whose mandate is creatable.
                    // Examples: OK_CONVERTIBLE with _SUGGESTED is skipped by pretend but kept by
                    // perform; OK_CONVERTED with OK_CREATABLE is kept only by perform; a row with
                    // no state yet (null) is kept by both.
                    if ((cr != IBANConvertResult.OK_CONVERTED
                            && cr != IBANConvertResult.OK_ALREADYCONVERTED
                            && cr != IBANConvertResult.OK_NOLEGACYBUTIBAN
                            && (perform || cr != IBANConvertResult.OK_CONVERTIBLE || !m
                                    .containsKey("_SUGGESTED")))
                            || (perform
                                    && mcr == SepaMandateConvertResult.OK_CREATABLE)) {
                        qiar.insert(rows[i]);
                    }
                }
                rows = qiar.getContent();
            }
            // With nothing left, only a message is shown and the state stays LISTREADY.
            if (rows.length == 0) {
                footer.setText(RB.getString(rb,
                        "msg.nodata." + (perform ? "perform" : "pretend")));
                return;
            } else {
                // One row gives PERFORMSINGLE, which leaves stop disabled; more than one gives
                // PERFORMMULTIPLE.
                setState(rows.length == 1 ? STATE.PERFORMSINGLE
                        : STATE.PERFORMMULTIPLE);
            }

            // Must come before currentStep, which changes the selection straight away.
            backupSelection();
            currentidx = 0;
            currentStep();
        }

        @Override
        public void stopGracefully() {
            dostop = true;
        }
    }

    /**
     * Called on the event thread from the list button. Clearing the stop flag first keeps a
     * request left over from an earlier load from aborting this one.
     */
    private void loadList(final boolean onaddprop, final boolean oncategory,
            final boolean onbkgroup, final int minnrinorg,
            final int maxnrinorg) {
        loadstoprequested = false;
        setState(STATE.LISTLOADING);
        // All server work runs off the event thread. setState re-posts itself, so calling it from
        // here is allowed.
        AsyncEventDispatcher.invokeLater(() -> {
            // The result of code 79350, queried with the filter flags and the range, is read as
            // the member count.
            final ServerReply reply = sc.queryNE(79350, onaddprop,
                    oncategory, onbkgroup, minnrinorg, maxnrinorg);
            // On failure the state goes back to LISTLOADABLE, which also clears the table.
            if (reply.getReplyType() != 20) {
                footer.setText(ServerMessages.generateMessage(reply.getResult()));
                setState(STATE.LISTLOADABLE);
                return;
            }
            final int membercount = (Integer) reply.getResult();
            // With zero members the list button is disabled until a checkbox change recomputes the
            // state.
            if (membercount == 0) {
                footer.setText(RB.getString(rb, "msg.listloading.nomembers"));
                setState(STATE.LISTNOTLOADABLE);
                return;
            }
            // Honours a stop pressed before listloader existed, before any burst is requested.
            if (loadstoprequested) {
                footer.setText(RB.getString(rb, "msg.listloading.aborted"));
                setState(STATE.LISTLOADABLE);
                return;
            }
            footer.setText(MF.format(rb, "msg.listloading.tmpl", membercount));
            // Now load the data
            sc.attachSyncBurstReceiver(listloader = new SyncBurstReceiver<SepaConvertMemberBean>() {

                // Running total for the progress message. Example: parts of 200 and 57 beans with
                // membercount 257 pass 200 and 257 along with 257 to the template.
                int loadedcount = 0;

                @Override
                public ServerReply initBurst() {
                    // Three calls in fixed order; the replies to the first two are ignored and the
                    // third is returned as the burst's start reply.
                    sc.queryNE(235, LOADCHUNKSIZE);
                    sc.queryNE(260);
                    return sc.queryNE(79352);
                }

                @Override
                public void handleBurstPart(
                        final List<SepaConvertMemberBean> mbbl) {
                    // Once stop is requested, stopHandleBurstPart is called, but this part is
                    // still added and counted.
                    if (loadstoprequested) {
                        stopHandleBurstPart();
                    }
                    // May run on the burst thread; handleResultPart moves the model changes onto
                    // the event thread.
                    handleResultPart(mbbl);
                    footer.setText(MF.format(rb,
                            "msg.listloading.loading.tmpl",
                            loadedcount += mbbl.size(), membercount));
                }

                @Override
                public void finishedCorrectly() {
                    footer.setText(
                            MF.format(rb, "msg.listloading.ready.tmpl", membercount));
                    // Reaching LISTREADY enables the pretend and perform controls; each finish
                    // callback also leaves STOPPING.
                    setState(STATE.LISTREADY);
                }

                @Override
                public void finishedByInterrupt() {
                    footer.setText(RB.getString(rb, "msg.listloading.aborted"));
                    // LISTLOADABLE clears the table, so rows loaded before the interrupt are
                    // dropped.
                    setState(STATE.LISTLOADABLE);
                }

                @Override
                public void finishedWithError(final ServerReply reply) {
                    footer.setText(MF.format(rb, "msg.listloading.error.tmpl",
                            ServerMessages.generateMessage(reply.getResult())));
                    setState(STATE.LISTLOADABLE);
                }

                @Override
                public void finishedWithThrowable(final Throwable t) {
                    footer.setText(MF.format(rb, "msg.listloading.error.tmpl",
                            t.getLocalizedMessage()));
                    setState(STATE.LISTLOADABLE);
                }
            });
        });
    }

    private Color colorForState(final String s) {
        // Judged by the prefix of the enum constant's name: OK to green, WARN to yellow, anything
        // else (for example ERROR_COMMUNICATION) to red. s must not be null.
        return s.startsWith("OK") ? Color.green
                : s.startsWith("WARN") ? Color.yellow : Color.red;
    }

    /**
     * Builds one table row from a bean: P_ keys and the bank columns for display, _NR for server
     * calls, and _SUGGESTED plus the state enums for TablePerformer's filter. Results the bean
     * lacks leave their keys unset, so the filter reads them as null.
     */
    private Map<String, Object> evalBean(final SepaConvertMemberBean mbb) {
        final Map<String, Object> m = new HashMap<>();
        m.put("_NR", mbb.getNr());
        m.put("P_NRINORG",
                MemberObject.fromMap("", mbb).formatted());
        m.put("P_NAME",
                NameUtilities.combineNamePrenameAndAddinfo(
                        NameUtilities.Order.BYPRENAME, mbb.getName(),
                        mbb.getPrename(),
                        NameUtilities.combineNameAndPrename(
                                NameUtilities.Order.BYPRENAME,
                                mbb.getSuperName(), mbb.getSuperPrename())));
        m.put("BANKCODE", mbb.getBankCode());
        m.put("ACCOUNTNUMBER", mbb.getAccountNumber());
        m.put("ACCOUNTHOLDER", mbb.getAccountHolder());

        // A suggested account wins over any existing ones. Both IBAN and BIC are wrapped in the
        // "suggested.tmpl" template, and _SUGGESTED marks the row for the pretend filter.
        if (mbb.getSuggestedMemberSepaAccount() != null) {
            final MemberSepaAccount msa = mbb.getSuggestedMemberSepaAccount();
            m.put("P_IBAN",
                    MF.format(rb, "suggested.tmpl", msa.getIBAN()));
            String bicstring = msa.getBIC();
            // A null or empty BIC shows the "bic.none" text, still inside the suggestion template.
            if (bicstring == null || bicstring.length() == 0) {
                bicstring = RB.getString(rb, "bic.none");
            }
            m.put("P_BIC", MF.format(rb, "suggested.tmpl", bicstring));
            m.put("_SUGGESTED", Boolean.TRUE);
        } else {
            // Inspect the list
            final List<MemberSepaAccount> blist = mbb.getMemberSepaAccounts();
            if (blist == null || blist.size() == 0) {
                m.put("P_IBAN", RB.getString(rb, "iban.none"));
                m.put("P_BIC", RB.getString(rb, "bic.none"));
            } else if (blist.size() == 1) {
                // 1 entry
                final MemberSepaAccount msa = blist.getFirst();
                m.put("P_IBAN", msa.getIBAN());
                String bicstring = msa.getBIC();
                if (bicstring == null || bicstring.length() == 0) {
                    bicstring = RB.getString(rb, "bic.none");
                }
                m.put("P_BIC", bicstring);
            } else {
                // Multiple entries
                if (now == null) {
                    now = XDate.now();
                }
                // Inspect the list
                MemberSepaAccount msa = null;
                // Takes the first account whose start is set and not after now, and whose end is
                // absent or strictly after now. Example: an account ending exactly at now is not
                // current, and an account without a start date never is.
                for (final MemberSepaAccount msitem : blist) {
                    if (msitem.getStarted() != null
                            && now.equalsOrLaterThan(msitem.getStarted())
                            && (msitem.getEnded() == null
                                    || msitem.getEnded().laterThan(now))) {
                        // msitem is current Sepaaccount
                        msa = msitem;
                        break;
                    }
                }
                if (msa == null) {
                    m.put("P_IBAN", RB.getString(rb, "iban.nocurrent"));
                    m.put("P_BIC", RB.getString(rb, "bic.nocurrent"));

                } else {
                    // Shows the current IBAN together with the number of other accounts; for
                    // example, three accounts give a count of 2. The BIC template adds the count
                    // only when a BIC exists, otherwise plain "bic.none" is shown.
                    m.put("P_IBAN",
                            MF.format(rb, "iban.multi.tmpl", msa.getIBAN(),
                                    blist.size() - 1));
                    String bicstring = msa.getBIC();
                    if (bicstring == null || bicstring.length() == 0) {
                        bicstring = RB.getString(rb, "bic.none");
                    } else {
                        bicstring = MF.format(rb, "bic.multi.tmpl", bicstring,
                                blist.size() - 1);
                    }
                    m.put("P_BIC", bicstring);
                }
            }
        }

        // The enum is stored for filtering, the resource text for display and a colour for the
        // renderer.
        final IBANConvertResult cr = mbb.getConvertResult();
        if (cr != null) {
            m.put("CONVERTSTATE", cr);
            m.put("P_CONVERTSTATE", RB.getString(cr));
            m.put("COL_P_CONVERTSTATE", colorForState(cr.toString()));
        }

        final SepaMandateConvertResult mcr = mbb.getSepaMandateConvertResult();
        if (mcr != null) {
            m.put("MANDATECONVSTATE", mcr);
            m.put("P_MANDATECONVSTATE", RB.getString(mcr));
            m.put("COL_P_MANDATECONVSTATE", colorForState(mcr.toString()));
        }

        // Convert details are stored as their toString() text; mandate details are stored
        // unchanged.
        if (mbb.getConvertDetails() != null) {
            m.put("P_CONVERTISSUE", mbb.getConvertDetails().toString());
        }

        if (mbb.getSepaMandateConvertDetails() != null) {
            m.put("P_MANDATECONVISSUE", mbb.getSepaMandateConvertDetails());
        }

        return m;
    }

    /**
     * Can be called from the burst thread; it then re-posts itself with the same list, so the
     * model changes only on the event thread. Beans are appended in list order.
     */
    private void handleResultPart(final List<SepaConvertMemberBean> mbbl) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(() -> handleResultPart(mbbl));
            return;
        }
        for (final SepaConvertMemberBean mbb : mbbl) {
            sepaconvertmodel.add(evalBean(mbb));

        }
    }

    private void checkBoxChanged() {
        setState(onaddprop.isSelected() || oncategory.isSelected()
                || onbkgroup.isSelected() ? STATE.LISTLOADABLE
                : STATE.LISTNOTLOADABLE);
    }

    /**
     * The only writer of state, and safe to call from any thread. Calls off the event thread are
     * re-posted, so a caller there sees the change only later. Setting the current state again
     * returns without side effects; for example, LISTLOADABLE to LISTLOADABLE does not clear the
     * table a second time.
     */
    private void setState(final STATE newstate) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(() -> setState(newstate));
            return;
        }
        if (newstate == state) {
            return;
        }
        switch (newstate) {
        case INIT:
            onaddprop.setEnabled(false);
            oncategory.setEnabled(false);
            onbkgroup.setEnabled(false);
            minnrinorgfield.setEnabled(false);
            maxnrinorgfield.setEnabled(false);
            listbutt.setEnabled(false);
            ibanpretendbutt.setEnabled(false);
            ibanperformbutt.setEnabled(false);
            stoploadbutt.setEnabled(false);
            break;

        // LISTNOTLOADABLE and LISTLOADABLE differ only in the list button. Both clear the rows and
        // drop the loader.
        case LISTNOTLOADABLE:
            onaddprop.setEnabled(true);
            oncategory.setEnabled(true);
            onbkgroup.setEnabled(true);
            minnrinorgfield.setEnabled(true);
            maxnrinorgfield.setEnabled(true);
            listbutt.setEnabled(false);
            ibanpretendbutt.setEnabled(false);
            ibanperformbutt.setEnabled(false);
            stoploadbutt.setEnabled(false);
            sepaconvertmodel.clear();
            listloader = null;
            break;

        case LISTLOADABLE:
            onaddprop.setEnabled(true);
            oncategory.setEnabled(true);
            onbkgroup.setEnabled(true);
            minnrinorgfield.setEnabled(true);
            maxnrinorgfield.setEnabled(true);
            listbutt.setEnabled(true);
            ibanpretendbutt.setEnabled(false);
            ibanperformbutt.setEnabled(false);
            stoploadbutt.setEnabled(false);
            sepaconvertmodel.clear();
            listloader = null;
            break;

        // Clears old rows before new parts arrive. listloader is left alone here because the task
        // assigns it after this state is set.
        case LISTLOADING:
            onaddprop.setEnabled(false);
            oncategory.setEnabled(false);
            onbkgroup.setEnabled(false);
            minnrinorgfield.setEnabled(false);
            maxnrinorgfield.setEnabled(false);
            listbutt.setEnabled(false);
            ibanpretendbutt.setEnabled(false);
            ibanperformbutt.setEnabled(false);
            stoploadbutt.setEnabled(true);
            sepaconvertmodel.clear();
            break;

        // Keeps the loaded rows and drops the loader and performer references.
        case LISTREADY:
            onaddprop.setEnabled(true);
            oncategory.setEnabled(true);
            onbkgroup.setEnabled(true);
            minnrinorgfield.setEnabled(true);
            maxnrinorgfield.setEnabled(true);
            listbutt.setEnabled(true);
            ibanpretendbutt.setEnabled(true);
            ibanperformbutt.setEnabled(true);
            stoploadbutt.setEnabled(false);
            listloader = null;
            tableperformer = null;
            break;

        case PERFORMSINGLE:
            onaddprop.setEnabled(false);
            oncategory.setEnabled(false);
            onbkgroup.setEnabled(false);
            minnrinorgfield.setEnabled(false);
            maxnrinorgfield.setEnabled(false);
            listbutt.setEnabled(false);
            ibanpretendbutt.setEnabled(false);
            ibanperformbutt.setEnabled(false);
            stoploadbutt.setEnabled(false);
            break;

        case PERFORMMULTIPLE:
            onaddprop.setEnabled(false);
            oncategory.setEnabled(false);
            onbkgroup.setEnabled(false);
            minnrinorgfield.setEnabled(false);
            maxnrinorgfield.setEnabled(false);
            listbutt.setEnabled(false);
            ibanpretendbutt.setEnabled(false);
            ibanperformbutt.setEnabled(false);
            stoploadbutt.setEnabled(true);
            break;

        case STOPPING:
            onaddprop.setEnabled(false);
            oncategory.setEnabled(false);
            onbkgroup.setEnabled(false);
            minnrinorgfield.setEnabled(false);
            maxnrinorgfield.setEnabled(false);
            listbutt.setEnabled(false);
            ibanpretendbutt.setEnabled(false);
            ibanperformbutt.setEnabled(false);
            stoploadbutt.setEnabled(false);
            break;
        }
        // Assigned only after the controls have been updated.
        state = newstate;
    }

    /**
     * setSelected fires no ActionEvent, so the checkbox listener does not run and the state has to
     * be set here explicitly.
     */
    @Override
    public void continueInitDialog() {
        SwingUtilities.invokeLater(() -> {
            onaddprop.setSelected(true);
            setState(STATE.LISTLOADABLE);
        });
    }

    @Override
    protected void loadProperties() {
        super.loadProperties();
        // The current header configuration is the default when nothing is stored.
        headerconfigmodel.putConfiguration(myproperties.getProperty(
                this.getClass().getName() + ".tableheaderconfig",
                headerconfigmodel.getConfiguration()));

        // Keyed by orgouternr, so each organisation remembers its own export path; the value is
        // null if none was stored.
        savepath = myproperties
                .getProperty(this.getClass().getName() + ".savepath-" + orgouternr);
    }

    @Override
    protected void storeProperties() {
        super.storeProperties();
        myproperties.setProperty(
                this.getClass().getName() + ".tableheaderconfig",
                headerconfigmodel.getConfiguration());
        // Only written when set, because Properties does not accept null values.
        if (savepath != null) {
            myproperties.setProperty(
                    this.getClass().getName() + ".savepath-" + orgouternr,
                    savepath);
        }
    }

}
