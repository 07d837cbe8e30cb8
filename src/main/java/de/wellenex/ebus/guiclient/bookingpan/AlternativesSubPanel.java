/*
 * Builds a split view for picking alternative bookees: on the left a date line and ten
 * label-and-timeline rows, where row 0 has a book button and timeline buttons and rows 1 to 9 have
 * choose buttons, and on the right a multi-select list of alternative types with all, standard,
 * free-only and search controls. All state goes through the shared controllable myco under string
 * keys such as STATE, BOOKPOSSI<i>, BOOKEE<i>, ALLALTBOOKEETYPES, DEFALTBOOKEETYPES, FREEONLY and
 * SELALTBOOKEETYPES. setControllable reads every key once, and update then refreshes only the keys
 * flagged as changed. User actions write keys back and call notifyObservers, mostly deferred
 * through AsyncEventDispatcher.
 */
package de.wellenex.ebus.guiclient.bookingpan;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumberedStringListModel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.guiclient.BookeeLabel;
import de.wellenex.ebus.guiclient.BookingControllable;
import de.wellenex.ebus.guiclient.BookingPanel;
import de.wellenex.ebus.guiclient.EBuSCardPanel;
import de.wellenex.ebus.guiclient.multi.FakedGuiClient;
import de.wellenex.ebus.guiclient.swing.TimeLine;
import de.wellenex.ebus.guiclient.swing.TimeLine2;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

public class AlternativesSubPanel extends EBuSCardPanel implements Controller {

    /**
     * Number of rows, and the length of every per-row array below; row 0 is laid out differently
     * from rows 1 to 9.
     */
    private final static int BOOKEENUM = 10;

    /**
     * Per-row timelines, visible while shownewttab is false.
     */
    private final TimeLine[] ttab;

    /**
     * Alternative timelines, each wrapped between two separators in the matching ttab2pan entry,
     * which is the component whose visibility gets toggled.
     */
    private final TimeLine2[] ttab2;

    private final BookeeLabel[] blab;
    private final JPanel[] ttab2pan;
    /**
     * bbutt[i] and wbutt[i] carry row i as their action command; bbutt[0] sits in row 0,
     * wbutt[1..9] sit in rows 1 to 9, and wbutt[0] gets no listener.
     */
    private final JButton[] bbutt, wbutt;
    private final JLabel ue2;
    private final DateEnterLine del;
    private final TimeLineButtons tlb;
    private final BookActionListener bookaction;
    private final JList<String> alttypeslist;

    private final JButton allalt, defalt, searchalt;
    private final JCheckBox freeonly;

    private final JPanel leftpan;
    private final JPanel rightpan;

    /**
     * Holds the type names and converts between list positions and the indices stored under the
     * type keys, via GUI2NSIdx and lazyNS2GUIIdx.
     */
    private final NumberedStringListModel altbookeetypelm;

    /**
     * Constant false, so componentShown shows every ttab row and hides every ttab2pan row.
     */
    private final boolean shownewttab = false;

    public AlternativesSubPanel() {

        super();

        setAutoShowTitle(false);

        ue2 = new JLabel(RB.getString(rb, "timerange"));
        del = new DateEnterLine();
        tlb = new TimeLineButtons();

        ttab = new TimeLine[BOOKEENUM];
        ttab2 = new TimeLine2[BOOKEENUM];
        ttab2pan = new JPanel[BOOKEENUM];
        blab = new BookeeLabel[BOOKEENUM];
        bbutt = new JButton[BOOKEENUM];
        wbutt = new JButton[BOOKEENUM];

        for (int i = 0; i < BOOKEENUM; i++) {

            ttab[i] = new TimeLine(Integer.toString(i));
            // Only the first timeline shows the date; the rows below it show times only.
            if (i > 0)
                ttab[i].setShowDate(false);
            ttab2[i] = new TimeLine2(Integer.toString(i));
            blab[i] = new BookeeLabel(Integer.toString(i));
            bbutt[i] = TOM.makeJButton(rb, "book");
            bbutt[i].setActionCommand(Integer.toString(i));
            // Buttons start disabled and are enabled later from BOOKPOSSI<i> and BOOKEE<i>.
            bbutt[i].setEnabled(false);
            wbutt[i] = TOM.makeJButton(rb, "choose");
            wbutt[i].setActionCommand(Integer.toString(i));
            wbutt[i].setEnabled(false);

        }

        alttypeslist = new JList<>();
        // Several alternative types can be selected at once; the whole selection is published in
        // handleAltSelChange.
        alttypeslist.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        altbookeetypelm = new NumberedStringListModel();
        alttypeslist.setModel(altbookeetypelm);

        allalt = TOM.makeJButton(rb, "all");
        defalt = TOM.makeJButton(rb, "standard");
        freeonly = new JCheckBox(RB.getString(rb, "freeonly"));
        searchalt = TOM.makeJButton(rb, "research");

        // BEGIN layout

        GridBagConstraints gbc00 = GBC.makeGBC(-1, -1, 0, 1, 1, 0, 0,
                null, 10, 1, 0);
        GridBagConstraints gbc00s = GBC.makeGBC(-1, -1, 0, 1, 1, 0, 0,
                new Insets(6, 5, 6, 5), 10, 1, 0);
        GridBagConstraints gbc10 = GBC.makeGBC(-1, -1, 1, 1, 1, 0, 0,
                null, 10, 1, 0);
        GridBagConstraints gbc00n = GBC.makeGBC(-1, -1, 0, 1, 1, 0, 0,
                null, 10, 0, 0);
        GridBagConstraints gbc00a = GBC.makeGBC(-1, -1, 0, 1, 1, 0, 0,
                null, 10, 1, 1);
        GridBagConstraints gbc00fv = GBC.makeGBC(-1, -1, 0, 1, 1, 0, 0,
                null, 10, 0, 1);
        GridBagConstraints gbc00fh = GBC.makeGBC(-1, -1, 0, 1, 1, 0, 0,
                null, 10, 0, 0);
        GridBagConstraints gbc00fvh = GBC.makeGBC(-1, -1, 0, 1, 1, 0, 0,
                null, 10, 1, 1);

        leftpan = new JPanel();

        leftpan.setLayout(GBC.gbl);
        leftpan.add(ue2, gbc00);
        leftpan.add(del, gbc00);

        leftpan.add(new JSeparator(), gbc00s);

        leftpan.add(blab[0], gbc00);
        leftpan.add(ttab[0], gbc10);
        ttab2pan[0] = new JPanel();
        ttab2pan[0].setLayout(new BorderLayout());
        ttab2pan[0].add(BorderLayout.NORTH, new JSeparator());
        ttab2pan[0].add(BorderLayout.CENTER, ttab2[0]);
        ttab2pan[0].add(BorderLayout.SOUTH, new JSeparator());
        // Row 0 receives both the classic timeline and the wrapped TimeLine2; componentShown keeps
        // exactly one of them visible.
        leftpan.add(ttab2pan[0], gbc10);
        leftpan.add(bbutt[0], gbc00n);
        leftpan.add(new JSeparator(), gbc00s);
        leftpan.add(tlb, gbc10);
        leftpan.add(new JPanel(), gbc00n);

        for (int i = 1; i < BOOKEENUM; i++) {
            leftpan.add(new JSeparator(), gbc00s);
            leftpan.add(blab[i], gbc00);
            leftpan.add(ttab[i], gbc10);
            ttab2pan[i] = new JPanel();
            ttab2pan[i].setLayout(new BorderLayout());
            ttab2pan[i].add(BorderLayout.NORTH, new JSeparator());
            ttab2pan[i].add(BorderLayout.CENTER, ttab2[i]);
            ttab2pan[i].add(BorderLayout.SOUTH, new JSeparator());
            leftpan.add(ttab2pan[i], gbc10);
            leftpan.add(wbutt[i], gbc00n);
        }
        leftpan.add(new JPanel(), gbc00a);

        rightpan = new JPanel();

        rightpan.setLayout(GBC.gbl);
        rightpan.add(new JLabel(RB.getString(rb, "tablename")), gbc00fh);
        rightpan.add(new JScrollPane(alttypeslist), gbc00fv);
        rightpan.add(allalt, gbc00fh);
        rightpan.add(defalt, gbc00fh);
        rightpan.add(freeonly, gbc00fh);
        rightpan.add(new JSeparator(), gbc00s);
        rightpan.add(searchalt, gbc00fh);
        rightpan.add(new JPanel(), gbc00a);

        setLayout(GBC.gbl);
        // The left side is wrapped in a scroll pane because ten rows may be taller than the
        // window; the right side is not.
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false,
                new JScrollPane(leftpan), rightpan), gbc00fvh);

        // END layout

        bookaction = new BookActionListener();

        for (int i = 0; i < BOOKEENUM; i++) {
            bbutt[i].addActionListener(bookaction);
        }

        // The choose buttons map row i to the key BOOKEE<i>; the object number stored there is
        // published as BOOKEE0COMPLETE. The key string is built before deferring, so the lambda
        // does not hold on to the event.
        ActionListener wactl = event -> {
            String cmd = "BOOKEE" + event.getActionCommand();
            AsyncEventDispatcher.invokeLater(() -> {
                // With no controllable or no sc nothing is published, and a row without a
                // BOOKEE<i> entry is ignored.
                if (myco == null || sc == null)
                    return;
                Integer objnum = (Integer) myco.get(cmd);
                if (objnum == null)
                    return;
                myco.put("BOOKEE0COMPLETE", objnum);
                myco.notifyObservers();
            });
        };

        allalt.addActionListener(event -> {
            // Selects every position, e.g. with four types the interval is 0 to 3, then
            // republishes the selection.
            alttypeslist.setSelectionInterval(0, alttypeslist.getModel().getSize() - 1);
            AsyncEventDispatcher.invokeLater(() -> {
                handleAltSelChange();
            });
        });

        defalt.addActionListener(event -> {
            // Resets the selection to the stored defaults, converting stored indices to list
            // positions; myco must already be set here, because it is dereferenced without a
            // check.
            alttypeslist.setSelectedIndices(altbookeetypelm.lazyNS2GUIIdx(
                    (List<Integer>) myco.get("DEFALTBOOKEETYPES")));
            AsyncEventDispatcher.invokeLater(() -> {
                handleAltSelChange();
            });
        });

        searchalt.addActionListener(event -> {
            // Search only republishes the current selection, letting observers react to it again.
            AsyncEventDispatcher.invokeLater(() -> {
                handleAltSelChange();
            });
        });

        freeonly.addActionListener(event -> {
            // FREEONLY is written before the deferred republish, so the notification from
            // handleAltSelChange carries both values.
            myco.put("FREEONLY", freeonly.isSelected());
            AsyncEventDispatcher.invokeLater(() -> {
                handleAltSelChange();
            });
        });

        addComponentListener(new ComponentAdapter() {

            // Visibility is reset on every show; alternatives are enabled and the selection
            // republished only when myco is a BookingControllable.
            public void componentShown(ComponentEvent e) {
                for (int i = 0; i < BOOKEENUM; i++) {
                    ttab[i].setVisible(!shownewttab);
                    ttab2pan[i].setVisible(shownewttab);
                }
                if (myco == null || !(myco instanceof BookingControllable))
                    return;
                ((BookingControllable) myco).setAlternativesEnabled(true);
                AsyncEventDispatcher.invokeLater(() -> {
                    handleAltSelChange();
                });
            }
        });

        for (int i = 1; i < BOOKEENUM; i++) {
            wbutt[i].addActionListener(wactl);
        }
    }

    /**
     * Converts the selected list positions to stored indices, boxes them into a list, stores it as
     * SELALTBOOKEETYPES and notifies observers; myco must be non-null. An empty selection
     * publishes an empty list.
     */
    private void handleAltSelChange() {
        int[] guiidxs = alttypeslist.getSelectedIndices();
        int[] nsidxs = altbookeetypelm.GUI2NSIdx(guiidxs);
        List<Integer> nsidxl = new ArrayList();
        for (int i = 0; i < nsidxs.length; i++)
            nsidxl.add(nsidxs[i]);
        myco.put("SELALTBOOKEETYPES", nsidxl);
        myco.notifyObservers();
    }

    public void setBookingPanel(BookingPanel bp) {
        // Only forwards the panel to the shared listener used by every book button.
        bookaction.setBookingPanel(bp);
    }

    @Override
    public void setControllable(Controllable aco) {
        super.setControllable(aco);
        del.setControllable(myco);
        tlb.setControllable(myco);
        for (int i = 0; i < BOOKEENUM; i++) {
            ttab[i].setControllable(myco);
            ttab2[i].setControllable(myco);
            blab[i].setControllable(myco);
        }
        bookaction.setControllable(myco);
        switch ((Integer) myco.get("STATE")) {
            case FakedGuiClient.BOOKPANBOOK:
                for (int i = 0; i < BOOKEENUM; i++) {
                    bbutt[i].setText(RB.getString(rb, "book"));
                }
                break;
            case FakedGuiClient.BOOKPANCHANGE:
                for (int i = 0; i < BOOKEENUM; i++) {
                    bbutt[i].setText(RB.getString(rb, "change"));
                }
                break;
            case FakedGuiClient.BOOKPANCHANGEIMPOSSIBLE:
                for (int i = 0; i < BOOKEENUM; i++) {
                    bbutt[i].setText(RB.getString(rb, "change"));
                }
                break;
        }
        Boolean b;
        for (int i = 0; i < BOOKEENUM; i++) {
            b = (Boolean) myco.get("BOOKPOSSI" + i);
            // A missing BOOKPOSSI<i> entry disables the book button, just like false.
            bbutt[i].setEnabled(b == null ? false : b.booleanValue());
        }
        for (int i = 1; i < BOOKEENUM; i++) {
            // Whether the key is present, not its value, decides whether a choose button is
            // enabled.
            wbutt[i].setEnabled(myco.containsKey("BOOKEE" + i));
        }
        List<String> al = (List<String>) myco.get("ALLALTBOOKEETYPES");
        altbookeetypelm.changeContent(al);
        // The content is replaced before the defaults are applied, so the default indices resolve
        // against the new list.
        alttypeslist.setSelectedIndices(altbookeetypelm.lazyNS2GUIIdx(
                (List<Integer>) myco.get("DEFALTBOOKEETYPES")));
        // An absent FREEONLY entry unticks the checkbox.
        freeonly.setSelected(Optional.ofNullable(myco.get("FREEONLY"))
                .map(o -> (Boolean) o).orElse(false));
    }

    @Override
    public void update(Observable objel, Object arg) {
        super.update(objel, arg);
        if (myco != objel) {
            return;
        }
        if (myco.hasChanged("STATE")) {
            switch ((Integer) myco.get("STATE")) {
                case FakedGuiClient.BOOKPANBOOK:
                    for (int i = 0; i < BOOKEENUM; i++) {
                        bbutt[i].setText(RB.getString(rb, "book"));
                    }
                    break;

                case FakedGuiClient.BOOKPANCHANGE:
                    for (int i = 0; i < BOOKEENUM; i++) {
                        bbutt[i].setText(RB.getString(rb, "change"));
                    }
                    break;
                case FakedGuiClient.BOOKPANCHANGEIMPOSSIBLE:
                    for (int i = 0; i < BOOKEENUM; i++) {
                        bbutt[i].setText(RB.getString(rb, "change"));
                    }
                    break;
            }
        }
        Boolean b;
        for (int i = 0; i < BOOKEENUM; i++) {
            if (!myco.hasChanged("BOOKPOSSI" + i)) {
                continue;
            }
            b = (Boolean) myco.get("BOOKPOSSI" + i);
            bbutt[i].setEnabled(b == null ? false : b.booleanValue());
        }
        for (int i = 1; i < BOOKEENUM; i++) {
            if (!myco.hasChanged("BOOKEE" + i)) {
                continue;
            }
            // A BOOKEE<i> entry that was flagged as changed but removed disables its choose
            // button.
            wbutt[i].setEnabled(myco.containsKey("BOOKEE" + i));
        }
        // This runs before the defaults check below, so when both keys change together the new
        // default selection maps onto the new content.
        if (myco.hasChanged("ALLALTBOOKEETYPES")) {
            List<String> al = (List<String>) myco.get("ALLALTBOOKEETYPES");
            altbookeetypelm.changeContent(al);
        }
        if (myco.hasChanged("DEFALTBOOKEETYPES")) {
            alttypeslist.setSelectedIndices(altbookeetypelm.lazyNS2GUIIdx(
                    (List<Integer>) myco.get("DEFALTBOOKEETYPES")));
        }
        if (myco.hasChanged("FREEONLY")) {
            // When FREEONLY is flagged as changed it must hold a value, because the cast unboxes
            // it; the box is only updated when it differs from the shown state.
            boolean mb = (boolean) myco.get("FREEONLY");
            if (mb != freeonly.isSelected())
                freeonly.setSelected(mb);
        }
    }
}
