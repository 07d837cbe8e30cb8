/*
 * Shows one booking, or a booking next to a second one, as read-only label and text field pairs on
 * a GridBag panel. showBooking accepts either a single map or a list whose first two items are
 * maps. convertDataMap turns each map into six texts (member, begin, end, duration, bookee, place)
 * stored at offset 0 or 6 of a shared array. In the two-map form the second six rows are shown
 * only where they differ from the first, and the access row follows the second map. The
 * constructor builds every component once; showBooking only changes texts and visibility.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import java.awt.GridBagConstraints;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class BookConfView extends JPanel {

    /**
     * Two maps of six texts each: rows 0 to 5 hold the first map, rows 6 to 11 the second.
     */
    private final static int MAXLABELNUM = 12;
    /**
     * Resource keys of the row labels for the single-map form, in the order convertDataMap writes
     * its texts.
     */
    private final static String[] simplenamestemplate = {
        "simplemember",
        "simplebegin",
        "simpleend",
        "simpledura",
        "simpletarget",
        "simpleplace"};
    /**
     * Resource keys for the two-map form, six per map in the same order.
     */
    private final static String[] enhancednamestemplate = {
        "eomember",
        "eobegin",
        "eoend",
        "eodura",
        "eotarget",
        "eoplace",
        "enmember",
        "enbegin",
        "enend",
        "endura",
        "entarget",
        "enplace"};
    private final ResourceBundle rb = RB.getBundle(this);
    private final String[] simplenames = new String[simplenamestemplate.length],
            enhancednames;
    /**
     * Texts produced by convertDataMap, reused across showBooking calls; in the single-map form
     * rows 6 to 11 keep stale texts but stay hidden.
     */
    private final String[] stri;
    private final JLabel[] katnam;
    private final JTextField[] katval;
    private final JSeparator[] hl;
    private final JSeparator accesshl;
    private final JSeparator remarkhl;
    private final JLabel accessnam;
    private final JTextField accessval;

    public BookConfView(Box buttonbox) {
        for (int i = 0; i < simplenames.length; i++) {
            simplenames[i] = RB.getString(rb, simplenamestemplate[i]);
        };
        enhancednames = new String[enhancednamestemplate.length];
        for (int i = 0; i < enhancednames.length; i++) {
            enhancednames[i] = RB.getString(rb, enhancednamestemplate[i]);
        }

        setLayout(GBC.gbl);
        hl = new JSeparator[2];
        for (int i = 0; i < 2; i++) {
            hl[i] = new JSeparator();
        }
        katnam = new JLabel[MAXLABELNUM];
        katval = new JTextField[MAXLABELNUM];
        stri = new String[MAXLABELNUM];
        for (int i = 0; i < MAXLABELNUM; i++) {
            katnam[i] = new JLabel();
            katval[i] = new JTextField(50);
            katval[i].setEditable(false);
            // Setting the minimum size to the preferred size keeps GridBagLayout from shrinking
            // the fields when space runs short.
            katval[i].setMinimumSize(katval[i].getPreferredSize());
        }
        accesshl = new JSeparator();
        accessval = new JTextField(50);
        accessval.setEditable(false);
        accessnam = TOM.makeLinkedJLabel(rb, "access", accessval);
        remarkhl = new JSeparator();
        GridBagConstraints clinemodgbc = GBC.makeGBC(0, 1, 0, null, 13, 0, 0);
        for (int i = 0; i < MAXLABELNUM; i++) {
            add(katnam[i], GBC.elemC);
            add(katval[i], GBC.relemC);
            // A separator follows row 0 and another follows row 5; showBooking makes both visible
            // only in the two-map form.
            if (i == 0 || i == 5) {
                add(hl[i == 0 ? 0 : 1], GBC.separatorHC);
            }
        }
        add(accesshl, GBC.separatorHC);
        add(accessnam, GBC.elemC);
        add(accessval, GBC.relemC);
        add(remarkhl, GBC.separatorHC);
        // The button box is optional and goes below the access row when given.
        if (buttonbox != null) {
            add(buttonbox, clinemodgbc);
        }
    }

    public BookConfView() {
        // The cast selects the Box constructor rather than the Object one.
        this((Box) null);
    }

    public BookConfView(Object bookingdata) {
        this((Box) null);
        showBooking(bookingdata);
    }

    /**
     * The org number is appended only when above 0, and bit flags (1 for product, 2 for type)
     * choose the prefix. With name N, number 42, product P and type T the result is "P/T, N (42)";
     * with only the type it is "T, N (42)".
     */
    private String combineBookeeData(String bookeename, Integer bookeenrinorg, String bookeeproduct, String bookeetype) {
        String bookee = bookeename;
        if (bookeenrinorg != null && bookeenrinorg > 0) {
            bookee += " (" + bookeenrinorg + ")";
        }
        int bitno = (bookeeproduct != null ? 1 : 0) + (bookeetype != null ? 2 : 0);
        switch (bitno) {
            case 0:
                return bookee;
            case 1:
                return bookeeproduct + ", " + bookee;
            case 2:
                return bookeetype + ", " + bookee;
            case 3:
                return bookeeproduct + "/" + bookeetype + ", " + bookee;
            default:
                return "";
        }
    }

    private void convertDataMap(Map<String, Object> curmap, String[] texts, int offset) {
        // MEMBERSUBNRINORG must be present, as it is unboxed; above 0 it adds the super member.
        // MEMBERNAME A, SUPERMEMBERNAME B, MEMBERNRINORG 17 and sub number 3 give "A/B (17/3)",
        // while sub number 0 gives "A (17)".
        int subnrinorg = (Integer) curmap.get("MEMBERSUBNRINORG");

        XDate xdateend = (XDate) curmap.get("END");

        EDate edateend = new EDate(xdateend);

        XDate xdatestart = (XDate) curmap.get("START");

        XDate dura = XDate.immutable(xdatestart).distance(xdateend);

        String membernr = curmap.get("MEMBERNAME")
                + (subnrinorg > 0 ? "/" + curmap.get("SUPERMEMBERNAME") : "")
                + " ("
                + curmap.get("MEMBERNRINORG")
                + (subnrinorg > 0 ? "/" + subnrinorg : "")
                + ")";

        texts[0 + offset] = membernr;
        texts[1 + offset] = ((XDate) curmap.get("START")).getI18NDate(true);

        texts[2 + offset] = edateend.force24().getI18NDate(true);

        texts[3 + offset] = dura.getI18NDuration();
      
        String bookee = combineBookeeData(
                (String) curmap.get("BOOKEENAME"),
                (Integer) curmap.get("BOOKEENRINORG"),
                (String) curmap.get("BOOKEEPRODUCT"),
                (String) curmap.get("BOOKEETYPE"));
        String realbookee = null;
        boolean multi = false;

        // A real bookee is only looked up when USESREALBOOKEE is true. An explicit REALBOOKEENAME
        // wins, otherwise a guess list with exactly one entry is used, several guesses only mark
        // the row with the multirb label, and an empty list leaves the plain bookee.
        Boolean isreal = (Boolean) curmap.get("USESREALBOOKEE");
        
        if (isreal != null && isreal) {
            String rbname = (String) curmap.get("REALBOOKEENAME");
            if (rbname != null) {
                realbookee = combineBookeeData(
                        rbname,
                        (Integer) curmap.get("REALBOOKEENRINORG"),
                        (String) curmap.get("REALBOOKEEPRODUCT"),
                        (String) curmap.get("REALBOOKEETYPE"));
            } else {
                List<Map<String, Object>> guesslist = (List<Map<String, Object>>) curmap.get("GUESSEDREALBOOKEES");
                if (guesslist != null) {
                    if (guesslist.size() == 1) {
                        Map<String, Object> guessmap = guesslist.get(0);
                        realbookee = combineBookeeData(
                                (String) guessmap.get("REALBOOKEENAME"),
                                (Integer) guessmap.get("REALBOOKEENRINORG"),
                                (String) guessmap.get("REALBOOKEEPRODUCT"),
                                (String) guessmap.get("REALBOOKEETYPE"));
                    } else {
                        multi = guesslist.size() > 1;
                    }
                }
            }
        }

        // With real bookee R and bookee B the row reads "R / B"; with several guesses it reads "B
        // (" plus the multirb label plus ")".
        if (realbookee != null) {
            texts[4 + offset] = realbookee + " / " + bookee;
        } else if (multi) {
            texts[4 + offset] = bookee + " (" + RB.getString(rb, "multirb.label") + ")";
        } else {
            texts[4 + offset] = bookee;
        }

        texts[5 + offset] = (String) curmap.get("CITY") + "/" + (String) curmap.get("DISTRICT") + ", " + (String) curmap.get("PLACE");
    }

    /**
     * Input that is not a Map is cast to a List and must hold maps at index 0 and 1.
     */
    public void showBooking(Object bookingdata) {
        remarkhl.setVisible(false);
        for (int i = 0; i < MAXLABELNUM; i++) {
            katval[i].setText("");
        }
        boolean enhanced = true;
        Map<String, Object>[] datamaps;

        if (bookingdata instanceof Map) {
            datamaps = new Map[1];
            datamaps[0] = (Map<String, Object>) bookingdata;
            enhanced = false;
        } else {
            datamaps = new Map[2];

            datamaps[0] = (Map<String, Object>) ((List) bookingdata).get(0);
            datamaps[1] = (Map<String, Object>) ((List) bookingdata).get(1);
        }

        // Verschiedene Angaben in einem array
        convertDataMap(datamaps[0], stri, 0);

        if (enhanced) {
            convertDataMap(datamaps[1], stri, 6);
        }

        for (int curkey = 0; curkey < MAXLABELNUM; curkey++) {
            // Rows 6 to 11 are hidden in the single-map form, which also keeps the index inside
            // the six simplenames, and in the two-map form when their text equals the row six
            // above, so an unchanged place is shown once.
            if (curkey > 5 && (!enhanced || stri[curkey].equals(stri[curkey - 6]))) {
                katnam[curkey].setVisible(false);
                katval[curkey].setVisible(false);
            } else {
                katnam[curkey].setVisible(true);
                katnam[curkey].setText(enhanced ? enhancednames[curkey] : simplenames[curkey]);
                katval[curkey].setVisible(false);
                katval[curkey].setText(stri[curkey]);
                katval[curkey].setVisible(true);
            }
        }

        // In the two-map form the access row is decided by the second map.
        Map<String, Object> datamap = datamaps[enhanced ? 1 : 0];

        for (int i = 0; i < 2; i++) {
            hl[i].setVisible(enhanced);
        }

        Boolean cis = (Boolean) datamap.get("ISCISORGANISATION");
        Boolean item = (Boolean) datamap.get("ISCISBOOKEE");

        // The access row appears only when ISCISORGANISATION is true; then ISCISBOOKEE true
        // selects the by-card text, and anything else, including a missing value, selects the
        // by-key text.
        if (cis != null && cis) {
            accesshl.setVisible(true);
            accessnam.setVisible(true);
            accessval.setVisible(true);
            accessval.setText(item != null && item ? RB.getString(rb, "access.bycard")
                    : RB.getString(rb, "access.bykey"));
        } else {
            accesshl.setVisible(false);
            accessnam.setVisible(false);
            accessval.setVisible(false);
        }
    }
}
