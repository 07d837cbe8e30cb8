/*
 * Shows per-organisation booking statistics for a chosen date range in a four-column table. The
 * start button checks both date fields, disables itself and sends one server query on a background
 * dispatcher. A reply of type 20 is cast to a list of maps, one per organisation, and handed back
 * to the Swing thread, where fillTable flattens each map into labelled name/value rows. Any other
 * reply type puts a server message in the footer instead. Both reply branches and the missing-date
 * branch enable the button again, and hiding the panel empties the table.
 */
package de.wellenex.ebus.guiclient.statistics;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.util.AccessSystemState;
import de.wellenex.ebus.util.RightSingle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class BasicStatisticsPanel extends StatisticsBasePanel
{

    /**
     * Key prefixes for the server's per-organisation values. Index 0 is paired with the from date
     * and index 1 with the until date, so "BEGIN" + "BOOKEES" reads the key "BEGINBOOKEES".
     */
    private static final String[] beginend =
    {
        "BEGIN", "END"
    };

    /**
     * Start of the queried range; its formatted text also appears in the labels of the BEGIN rows.
     */
    private final EBuSDateField from;

    /**
     * End of the queried range; its formatted text appears in the labels of the END rows.
     */
    private final EBuSDateField until;

    /**
     * Disabled while a query is pending, so a second click cannot start another one.
     */
    private final JButton startbutt;

    private final JTable jt;

    /**
     * Table model whose columns are the org name, org outer number, row label and value; every row
     * that fillTable builds is a map with these keys.
     */
    private final MapListTableModel hvtm;

    /**
     * Constructor.
     */
    public BasicStatisticsPanel()
    {
        final JPanel cr = new JPanel();
        cr.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        cr.add(new JLabel(RB.getString(rb, "label.from")));
        cr.add(from = new EBuSDateField());
        cr.add(new JLabel(RB.getString(rb, "label.until")));
        cr.add(until = new EBuSDateField());
        cr.add(startbutt = TOM.makeJButton(rb, "button.start"));
        setLayout(new BorderLayout());
        add(
            BorderLayout.NORTH, cr
        );
        // These column keys must match the keys that newShowMap and fillTable put into each row
        // map.
        hvtm = new MapListTableModel(rb, "hvtm.",
                new String[]
                {
                    "ORGNAME", "ORGOUTERNR", "NAME", "VALUE"});
        add(
            BorderLayout.CENTER, new JScrollPane(jt = new JTable(hvtm))
        );
        TableCellSizeAdjustor.adjustorForTable(jt, 7);

        // Runs on the Swing event thread; the server call itself is moved to the dispatcher below
        // so the click handler returns at once.
        startbutt.addActionListener((ActionEvent event) ->
        {
            // Without a controllable or a server connection the click is ignored and the button
            // stays enabled.
            if (myco == null || sc == null)
            {
                return;
            }

            // Old rows are cleared before the dates are checked, so even a click with a missing
            // date leaves an empty table.
            startbutt.setEnabled(false);
            hvtm.clear();

            final XDate
                    date1 = from.getDate(),
                    date2 = until.getDate();
            // If either date is missing, the handler stops here with an error in the footer and
            // nothing is sent to the server.
            if (date1 == null || date2 == null)
            {
                footer.setText(rb.getString("error.datesmustbeset"));
                startbutt.setEnabled(true);
                return;
            }

            footer.setText(RB.getString(rb, "processing.message"));
            // The query runs through AsyncEventDispatcher, off the event thread; anything that
            // touches the table or the button goes back through SwingUtilities.invokeLater.
            AsyncEventDispatcher.invokeLater(() ->
            {
                // Request code 63000 is sent with both dates, and the reply's type selects the
                // branch below.
                final ServerReply sr
                = sc.queryNE(63000, date1, date2);
                switch (sr.getReplyType())
                {
                    // Type 20 is the only type whose result is read as row data; the unchecked
                    // cast expects a list with one map per organisation.
                    case 20:
                        footer.clearText();
                        SwingUtilities.invokeLater(() ->
                        {
                            fillTable((List<Map<String, Object>>)sr.getResult(), date1, date2);
                            startbutt.setEnabled(true);
                        });

                        break;
                    // For any other reply type the result is turned into a footer message and the
                    // table stays empty.
                    default:
                        footer.setText(
                                ServerMessages.generateMessage(
                                        sr.getResult()
                                )
                        );
                        SwingUtilities.invokeLater(() -> startbutt.setEnabled(true));
                }
            });
        });

        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentHidden(ComponentEvent event)
            {
                // Hiding drops the shown rows, so returning to the panel starts with an empty
                // table.
                hvtm.clear();
            }

            @Override
            public void componentShown(ComponentEvent event)
            {
                // Showing the panel again re-arms the button as well.
                startbutt.setEnabled(true);
            }
        });
    }

    @Override
    public boolean isFeasible()
    {
        // The panel is offered only when admin rights are loaded and include the base statistics
        // right for at least one place.
        return adminrights != null
                && adminrights.hasRightAnywhere(
                        RightSingle.BASESTATISTICS
                );
    }

    /**
     * Creates a new table row carrying the organisation columns of the given entry.
     */
    private Map<String, Object> newShowMap(Map<String, Object> old)
    {
        // A fresh map is made for each row, so rows never share state. Only the two organisation
        // columns are copied here; the caller sets NAME and VALUE.
        final Map<String, Object> result = new HashMap<>();
        result.put("ORGNAME", old.get("ORGNAME"));
        try
        {
            // When ORGOUTERNR is absent, toString on null throws and the empty catch swallows it,
            // so the row simply has no ORGOUTERNR entry.
            result.put("ORGOUTERNR", old.get("ORGOUTERNR").toString());
        }
        catch (NullPointerException nex)
        {
        }

        return result;
    }

    /**
     * Builds the table rows from the statistics returned by the server.
     */
    protected void fillTable(
            final List<Map<String, Object>> orgstats,
            final XDate from,
            final XDate until
    )
    {
        // Both formats use the default locale. Percentages and the admin-to-self ratio are fixed
        // at two decimals, so 0.75 prints as 75.00% in an English locale.
        final NumberFormat percent = NumberFormat.getPercentInstance();
        percent.setMinimumFractionDigits(2);
        percent.setMaximumFractionDigits(2);
        final NumberFormat twodigitsonly = NumberFormat.getNumberInstance();
        twodigitsonly.setMinimumFractionDigits(2);
        twodigitsonly.setMaximumFractionDigits(2);
        // Formatted once and reused in every row label that names a date.
        final String
            fromstr = from.getI18NDate(false),
            untilstr = until.getI18NDate(false);
        final List<Map<String, Object>> showobj =
                new ArrayList<>();

        // Rows for all organisations go into one list. Each organisation's rows come in a fixed
        // order: bookee counts for BEGIN then END, member counts, bookings by booker, bookings by
        // provider, booking sums, histories, then access-system counts.
        for (int i = 0; i < orgstats.size(); i++)
        {
            final Map<String, Object> m = orgstats.get(i);

            Object abn = null;
            // Pass 0 reads the BEGIN keys and labels them with the from date; pass 1 reads the END
            // keys with the until date.
            for (int k = 0; k < beginend.length; k++)
            {
                final String be = beginend[k];
                final String ds = k == 0 ? fromstr : untilstr;

                try
                {
                    final Map<String, Object> nm = newShowMap(m);
                    // requireNonNull turns an absent key into a NullPointerException, which the
                    // empty catch swallows, so a missing value skips only this row. The same
                    // pattern repeats for each optional value below.
                    nm.put("VALUE", Objects.requireNonNull(m.get(be + "BOOKEES")));
                    nm.put("NAME", MF.format(RB.getString(rb, "label.BOOKEES"), ds));
                    showobj.add(nm);
                }
                catch (NullPointerException ex)
                {
                }

                // Reset for each prefix. It becomes true if either the with-rb or the without-rb
                // count exists for this prefix, and it then selects the WITHRB template for the
                // additional bookee rows.
                boolean needrbspecs = false;
                try
                {
                    final Map<String, Object> nm = newShowMap(m);
                    nm.put("VALUE", Objects.requireNonNull(m.get(be + "WITHOUTRBBOOKEES")));
                    nm.put("NAME", RB.getString(rb, "label.WITHOUTRBBOOKEES"));
                    showobj.add(nm);
                    needrbspecs = true;
                }
                catch (NullPointerException ex)
                {
                }

                try
                {
                    final Map<String, Object> nm = newShowMap(m);
                    nm.put("VALUE", Objects.requireNonNull(m.get(be + "WITHRBBOOKEES")));
                    nm.put("NAME", RB.getString(rb, "label.WITHRBBOOKEES"));
                    showobj.add(nm);
                    needrbspecs = true;
                }
                catch (NullPointerException ex)
                {
                }

                try
                {
                    // If the list is absent, the for-each on null throws and all of its rows are
                    // skipped. A null WITHRB inside an entry also throws on unboxing and ends the
                    // rest of this list, while rows already added are kept.
                    final List<Map<String, Object>> addbk = (List<Map<String, Object>>)m.get(be + "ADDBOOKEEINFO");
                    for (Map<String, Object> m2 : addbk)
                    {
                        final Map<String, Object> nm = newShowMap(m);
                        nm.put("NAME",
                                MF.format(
                                        RB.getString(
                                                rb,
                                                needrbspecs
                                                ? "tmpl.ADDBOOKEEINFOWITHRB"
                                                : "tmpl.ADDBOOKEEINFO"
                                        ),
                                        m2.get("BKGNAME"), RB.getString(rb, (Boolean)m2.get("WITHRB")
                                                ? "label.withrb" : "label.withoutrb")
                                )
                        );
                        nm.put("VALUE", m2.get("COUNT"));
                        showobj.add(nm);
                    }
                }
                catch (NullPointerException ex)
                {
                }

                try
                {
                    final Map<String, Object> nm = newShowMap(m);
                    nm.put("VALUE", Objects.requireNonNull(m.get(be + "REALBOOKEES")));
                    nm.put("NAME", MF.format(RB.getString(rb, "label.REALBOOKEES"), ds));
                    showobj.add(nm);
                }
                catch (NullPointerException ex)
                {
                }

                try
                {
                    // The same skipping rule as for the list above applies; each entry gives one
                    // row named from its BKGNAME.
                    final List<Map<String, Object>> addbk = (List<Map<String, Object>>)m.get(be + "ADDREALBOOKEEINFO");
                    for (Map<String, Object> m2 : addbk)
                    {
                        final Map<String, Object> nm = newShowMap(m);
                        nm.put("NAME",
                                MF.format(
                                        RB.getString(rb, "tmpl.ADDREALBOOKEEINFO"),
                                        m2.get("BKGNAME")
                                )
                        );
                        nm.put("VALUE", m2.get("COUNT"));
                        showobj.add(nm);
                    }
                }
                catch (NullPointerException ex)
                {
                }

                try
                {
                    final Map<String, Object> nm = newShowMap(m);
                    // The unboxing casts throw when either count is missing, so this row appears
                    // only when both exist. For example, 12 real bookees and 3 without rb give a
                    // value of 15.
                    nm.put("VALUE", (int)m.get(be + "REALBOOKEES")
                            + (int)m.get(be + "WITHOUTRBBOOKEES"));
                    nm.put("NAME", MF.format(RB.getString(rb, "label.BOOKABLEOBJECTS"), ds));
                    showobj.add(nm);
                }
                catch (NullPointerException ex)
                {
                }
            }

            // Member counts are handled in a second pass, so all BEGIN and END bookee rows come
            // before any member rows.
            for (int k = 0; k < beginend.length; k++)
            {
                final String be = beginend[k];
                final String ds = k == 0 ? fromstr : untilstr;

                try
                {
                    final List<Map<String, Object>> memb = (List<Map<String, Object>>)m.get(be + "MEMBERS");
                    // A list of exactly two entries starts at index 1, so its first entry is not
                    // shown; lists of any other size are shown in full.
                    for (int j = memb.size() == 2 ? 1 : 0; j < memb.size(); j++)
                    {
                        final Map<String, Object> nm = newShowMap(m);
                        final Map<String, Object> mbi = memb.get(j);
                        nm.put("VALUE", mbi.get("COUNT"));
                        // The marker "$#!ALLGROUPS!#$" selects the all-members label. A null group
                        // name throws here and ends this prefix's member rows.
                        final String groupname = (String)mbi.get("BOOKEEGROUPNAME");
                        nm.put("NAME",
                                MF.format(
                                        RB.getString(
                                                rb,
                                                groupname.equals("$#!ALLGROUPS!#$")
                                                ? "label.ALLMEMBERS"
                                                : "label.MEMBERS"
                                        ),
                                        groupname, ds
                                )
                        );
                        showobj.add(nm);
                    }
                }
                catch (NullPointerException nex)
                {
                }
            }

            // As with the other lists below, an absent key produces no rows.
            final List<Map<String, Object>> book = (List<Map<String, Object>>)m.get("BOOKINGSBYBOOKER");
            if (book != null)
            {
                for (Map<String, Object> mbi : book)
                {
                    final Map<String, Object> nm = newShowMap(m);
                    nm.put("VALUE", mbi.get("COUNT"));
                    String booker = (String)mbi.get("BOOKER");
                    // Names that start with "$#!" are markers and are replaced by the text looked
                    // up under "label." plus the marker.
                    if (booker != null
                            && booker.startsWith("$#!"))
                    {
                        booker = RB.getString(rb, "label."
                                + booker);
                    }
                    // The label key depends on the data. If STATE is present and above -1, "type"
                    // is appended, and if BOOKERORG is also present, "org" follows, giving
                    // "label.BOOKING.nametypeorg". Otherwise the key is "label.BOOKING.name". The
                    // state text is passed whenever STATE exists, even when it is -1.
                    nm.put("NAME",
                            MF.format(
                                    RB.getString(
                                            rb,
                                            "label.BOOKING.name"
                                            + (
                                                    mbi.containsKey("STATE")
                                                    && (int)mbi.get("STATE") > -1
                                                    ? "type"
                                                    + (
                                                            mbi.containsKey("BOOKERORG")
                                                            ? "org"
                                                            : ""
                                                    )
                                                    : ""
                                            )
                                    ),
                                    booker,
                                    mbi.get("BOOKERORG"), mbi.containsKey("STATE")
                                    ? bsh.numericToI18N((int)mbi.get("STATE"))
                                    : ""
                            )
                    );
                    showobj.add(nm);
                }
            }

            List<Map<String, Object>> provs = (List<Map<String, Object>>)m.get("BOOKINGSBYPROVIDER");
            if (provs != null)
            {
                for (Map<String, Object> mbi : provs)
                {
                    final Map<String, Object> nm = newShowMap(m);
                    nm.put("VALUE", mbi.get("COUNT"));
                    String prov = (String)mbi.get("PROVIDER");
                    // A null provider, an empty one and the "$#!UNKNOWN!#$" marker all show as the
                    // unknown-provider label.
                    if (prov == null
                            || prov.length() == 0
                            || "$#!UNKNOWN!#$".equals(prov))
                    {
                        prov = RB.getString(rb, "label.unknownprovider");
                    }
                    nm.put("NAME", MF.format(RB.getString(rb, "label.PROVIDER"), prov));
                    showobj.add(nm);
                }
            }

            Map<String, Object> bs = (Map<String, Object>)m.get("BOOKINGSUMS");
            if (bs != null)
            {
                Integer lat = (Integer)bs.get("ADMIN");
                Integer lse = (Integer)bs.get("SELF");
                // Both ADMIN and SELF are needed; if either is missing, no sum rows are made.
                if (lat != null && lse != null)
                {
                    final int at = lat, se = lse;
                    final int to = at + se;

                    Map<String, Object> nm = newShowMap(m);
                    nm.put("NAME", RB.getString(rb, "label.totaltotal"));
                    nm.put("VALUE", at + se);
                    showobj.add(nm);

                    // The split rows need both parts above zero, which also keeps the divisions
                    // below away from zero. For example, admin 30 and self 10 give a total of 40,
                    // 75.00% by admin, 25.00% by self and a ratio of 3.00:1.
                    if (at > 0 && se > 0)
                    {
                        nm = newShowMap(m);
                        nm.put("NAME", RB.getString(rb, "label.totaladmin"));
                        nm.put("VALUE", lat);
                        showobj.add(nm);

                        nm = newShowMap(m);
                        nm.put("NAME", RB.getString(rb, "label.totalself"));
                        nm.put("VALUE", lse);
                        showobj.add(nm);

                        nm = newShowMap(m);
                        nm.put("NAME",
                                RB.getString(
                                        rb,
                                        "label.byadminpercentage"
                                )
                        );
                        nm.put("VALUE",
                                percent.format((double)at / to)
                        );
                        showobj.add(nm);

                        nm = newShowMap(m);
                        nm.put("NAME",
                                RB.getString(
                                        rb,
                                        "label.byselfpercentage"
                                )
                        );
                        nm.put("VALUE",
                                percent.format((double)se / to)
                        );
                        showobj.add(nm);

                        nm = newShowMap(m);
                        nm.put("NAME",
                                RB.getString(rb, "label.admintoself")
                        );
                        nm.put("VALUE",
                                twodigitsonly.format(
                                        (double)at / se
                                ) + ":1"
                        );
                        showobj.add(nm);
                    }
                }
            }

            List<Map<String, Object>> hist = (List<Map<String, Object>>)m.get("HISTORIES");
            if (hist != null)
            {
                // Whether HISTORYSUM is present decides both whether the sum row is shown and
                // whether the per-state rows use the multiple or the singular template.
                final Integer histsize = (Integer)m.get("HISTORYSUM");
                String msgtmpl = null;
                if (histsize != null)
                {
                    Map<String, Object> nm = newShowMap(m);
                    nm.put("NAME", RB.getString(rb, "label.historysum"));
                    nm.put("VALUE", histsize);
                    showobj.add(nm);
                    msgtmpl = "tmpl.histories.multiple";
                }
                else
                {
                    msgtmpl = "tmpl.histories.singular";
                }
                msgtmpl = RB.getString(rb, msgtmpl);
                // Each history entry gives one row, labelled by formatting its STATE through the
                // shared state holder.
                for (Map<String, Object> mh : hist)
                {
                    final Map<String, Object> nm = newShowMap(m);
                    nm.put("VALUE", mh.get("COUNT"));
                    nm.put("NAME",
                            MF.format(
                                    msgtmpl,
                                    bsh.numericToI18N(
                                            (int)mh.get("STATE")
                                    )
                            )
                    );
                    showobj.add(nm);
                }

                // Billed histories are looked at only when HISTORIES exists.
                Integer billhist = (Integer)m.get("BILLEDHISTORIES");
                if (billhist != null)
                {
                    Map<String, Object> nm = newShowMap(m);
                    nm.put("NAME", RB.getString(rb, "label.billedhistories"));
                    nm.put("VALUE", billhist);
                    showobj.add(nm);
                }
            }

            // cisok adds the counts of twelve access-system states into one row. contot totals
            // only the six states shown one by one below, so cisok is not part of the connection
            // total.
            int cisok = 0, contot = 0;
            for (int onoffok : new int[]
            {
                11, 13, 14, 16, 12, 15, 353, 373, 370, 371, 372, 374
            })
            {
                // Each count is stored under "AS_" followed by the state's symbol; an absent state
                // adds nothing.
                Integer onoffokcnt = (Integer)m.get(
                        "AS_" + AccessSystemState.instance.numericToSymbol(onoffok));
                if (onoffokcnt != null)
                {
                    cisok += onoffokcnt;
                }
            }

            // Six separately shown states are read the same way; each stays null when its key is
            // absent.
            Integer isent = (Integer)m.get(
                    "AS_" + AccessSystemState.instance.numericToSymbol(136)
            );
            Integer ifmsg = (Integer)m.get(
                    "AS_" + AccessSystemState.instance.numericToSymbol(140)
            );
            Integer cancelled = (Integer)m.get(
                    "AS_" + AccessSystemState.instance.numericToSymbol(148)
            );
            Integer ifinished = (Integer)m.get(
                    "AS_" + AccessSystemState.instance.numericToSymbol(144)
            );
            Integer inouse = (Integer)m.get(
                    "AS_" + AccessSystemState.instance.numericToSymbol(146)
            );
            Integer conninoffinish = (Integer)m.get(
                    "AS_" + AccessSystemState.instance.numericToSymbol(145)
            );

            // A zero sum gives no row, so an organisation with none of these states shows nothing
            // here.
            if (cisok > 0)
            {
                Map<String, Object> nm = newShowMap(m);
                nm.put("NAME", RB.getString(rb, "label.cisok"));
                nm.put("VALUE", cisok);
                showobj.add(nm);
            }

            // The rows appear in this order, which differs from the lookup order above, and each
            // present count is added to contot. For example, 4 sent and 1 cancelled, with the rest
            // absent, give a total row of 5.
            if (isent != null)
            {
                Map<String, Object> nm = newShowMap(m);
                nm.put("NAME", RB.getString(rb, "label.connisent"));
                nm.put("VALUE", isent);
                showobj.add(nm);
                contot += isent;
            }
            if (ifmsg != null)
            {
                Map<String, Object> nm = newShowMap(m);
                nm.put("NAME", RB.getString(rb, "label.conniride"));
                nm.put("VALUE", ifmsg);
                showobj.add(nm);
                contot += ifmsg;
            }
            if (conninoffinish != null)
            {
                Map<String, Object> nm = newShowMap(m);
                nm.put("NAME", RB.getString(rb, "label.conniimplicitfinish"));
                nm.put("VALUE", conninoffinish);
                showobj.add(nm);
                contot += conninoffinish;
            }
            if (ifinished != null)
            {
                Map<String, Object> nm = newShowMap(m);
                nm.put("NAME", RB.getString(rb, "label.connifinish"));
                nm.put("VALUE", ifinished);
                showobj.add(nm);
                contot += ifinished;
            }
            if (inouse != null)
            {
                Map<String, Object> nm = newShowMap(m);
                nm.put("NAME", RB.getString(rb, "label.conninouse"));
                nm.put("VALUE", inouse);
                showobj.add(nm);
                contot += inouse;
            }
            if (cancelled != null)
            {
                Map<String, Object> nm = newShowMap(m);
                nm.put("NAME", RB.getString(rb, "label.connicancelled"));
                nm.put("VALUE", cancelled);
                showobj.add(nm);
                contot += cancelled;
            }
            // The total row appears only when the shown counts add up to more than zero.
            if (contot > 0)
            {
                Map<String, Object> nm = newShowMap(m);
                nm.put("NAME", RB.getString(rb, "label.connitotal"));
                nm.put("VALUE", contot);
                showobj.add(nm);
            }
        }

        // The rows of all organisations are handed to the model in one call after the loop.
        hvtm.init(showobj);
    }
}
