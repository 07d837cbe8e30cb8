/*
 * Internal frame for editing the days of one holiday list as a table of day and holiday flag.
 * Opening the frame loads the list's days from the server in the background and fills the table on
 * the event thread. The new button appends a day and starts editing it, and save sends every row
 * back. A successful save reloads the table. Any model change marks the frame unsaved and enables
 * save.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.EBuSInternalFrame;
import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.awt.EventQueue;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class HolidayEditFrame
    extends EBuSInternalFrame
{
    /**
     * The list reference from the caller; it is used in the title, as the query key and as the
     * NAME of each new row.
     */
    private final Object holidaylist;

    /**
     * Reply of the latest load, written by the background task and read by its event-thread
     * callback.
     */
    private ServerReply sr;

    private final ResourceBundle rb = RB.getBundle(this);

    private final JButton escbut, newbut, savebut;

    private final MapListTableModel tm;

    private final JTable table;

    public HolidayEditFrame(final TalkingMap<String,Object> reference,
                                 final Object holidaylist,
                                 final int orgnr)
    {
        super(reference);

        setTitle(MF.format(RB.getString(rb, "frame.title"),
                            holidaylist.toString(),
                            getOrgName(orgnr)));

        this.holidaylist = holidaylist;

        addInternalFrameListener(new InternalFrameAdapter()
        {
            @Override
            public void internalFrameOpened(final InternalFrameEvent ie)
            {
                // Loading is deferred until the frame opens, after the caller has set the server
                // environment.
                loadHolidayDataModel();
            }
        });

        final String cols[] = new String[]{"DAY", "ISHOLIDAY"};

        getContentPane().setLayout(GBC.gbl);

        add(new JScrollPane(table = new JTable(tm = new MapListTableModel(rb, cols))),
                        GBC.expandingtableC);

        final Box buttonbox = Box.createHorizontalBox();

        buttonbox.add(Box.createHorizontalGlue());

        buttonbox.setBorder(BorderFactory.createEmptyBorder(3,0,3,0));

        buttonbox.add(escbut = TOM.makeJButton(rb, "button.esc"));
        buttonbox.add(newbut = TOM.makeJButton(rb, "button.new"));
        buttonbox.add(savebut = TOM.makeJButton(rb, "button.save"));

        buttonbox.add(Box.createHorizontalGlue());

        add(buttonbox, GBC.rhorizelemcenteredC);

        table.setDefaultRenderer(XDate.class, new EDateRenderer());
        table.setDefaultEditor((XDate.class), new EDateCellEditor());

        TableCellSizeAdjustor.adjustorForTable(table, true);

        // Fires on any model change; loadHolidayDataModel resets the flag and the button after its
        // own add.
        tm.addTableModelListener((e) -> {
            setUnsaved(true);
            savebut.setEnabled(true);
        });

        escbut.addActionListener((e) -> {
            doDefaultCloseAction();
        });

        newbut.addActionListener((e) -> {
            setUnsaved(true);

            XDate date = XDate.now();

            final XDate nd;

            // An empty table starts at January 1 of the current year; otherwise the new day
            // follows the last row's DAY, so a last row of 3 March gives 4 March.
            if (table.getRowCount() == 0) {
                nd = XDate.create(date.getYear(), 1, 1, 0, 0, 0);
            } else {
                nd = ((XDate) tm.getValueAt(table.getRowCount()-1, tm.getColumnIndex("DAY")))
                        .builder().incDay(true).build();
            }

            Map<String,Object> m = new HashMap<>();

            m.put("NAME", holidaylist);
            m.put("DAY", nd);

            m.put("ISHOLIDAY", false);

            tm.add(m);
            tm.fireTableDataChanged();

            // Selection and focus wait for a later event, and editing waits for a further one, so
            // the table has taken the new row first.
            EventQueue.invokeLater(() -> {
                        table.requestFocusInWindow();

                        table.getSelectionModel().setSelectionInterval(table.getRowCount()-1, table.getRowCount()-1);

                        EventQueue.invokeLater(() -> {
                            // Opens the day cell of the new last row for editing and scrolls it
                            // into view.
                            table.editCellAt(table.getRowCount()-1, 0);
                            table.getDefaultEditor(XDate.class).getTableCellEditorComponent(table, nd, true, table.getRowCount()-1, 0).requestFocus();
                            table.scrollRectToVisible(table.getCellRect(table.getRowCount()-1, 0, true));
                        }) ;
            });
        });

        savebut.addActionListener((e) -> {
            importHoliday();
        });

        HotkeyMaker.forListOfObjects(Arrays.asList(new Object[] {escbut, newbut, savebut}), new Hotkeys(), "ButtonHotkeys", null);
    }



    public void loadHolidayDataModel() {

        // Cleared at once on the calling thread; rows arrive later from the background query.
        tm.clear();
        Map<String, Object> m = new HashMap<>();

        m.put("HOLIDAYLISTNRINORGORNAME", holidaylist);

        AsyncEventDispatcher.invokeLater(() -> {
            sr = sc.queryNE(49830, m);

            EventQueue.invokeLater(() -> {
                // A non-list result is shown in the footer as a server message and leaves the
                // table empty.
                if (!(sr.getResult() instanceof List)) {
                    footer.setText(ServerMessages.generateMessage(sr.getResult()));
                    return;
                }
                List<Map<String,Object>> l = (List<Map<String,Object>>) sr.getResult();

                for (Map<String,Object> mm : l) {
                    // Every loaded row gets ISHOLIDAY false, whatever the server sent.
                    mm.put("ISHOLIDAY", false);
                }

                tm.add(l);
                setUnsaved(false);
                savebut.setEnabled(false);
            });
        });
    }



    public void importHoliday() {

        for (Map<String,Object> m : tm.getData()) {
            // Flips each row's flag in place before sending, so rows shown unticked go out as
            // true.
            m.put("ISHOLIDAY", !(Boolean)m.get("ISHOLIDAY"));
        }

        AsyncEventDispatcher.invokeLater(() -> {
            // Sends all rows with query 49820, off the event thread.
            ServerReply sr = sc.queryNE(49820, tm.getData());

            EventQueue.invokeLater(() -> {
                // Reply type 20 counts as success: the frame is marked saved and reloaded from the
                // server.
                if (sr.getReplyType() == 20) {
                    setUnsaved(false);

                    loadHolidayDataModel();
                } else {
                    // On any other reply, the flags are flipped back so the table again shows what
                    // the user entered, and the server message goes to the footer.
                    for (Map<String,Object> m : tm.getData()) {
                        m.put("ISHOLIDAY", !(Boolean)m.get("ISHOLIDAY"));
                    }
                    footer.setText(ServerMessages.generateMessage(sr.getResult()));
                }
            });
        });
    }
}
