/*
 * Lets the user search for a person and pick one from the results. Pressing Enter in the number or
 * name field, or pressing the anonymous button, builds a one-entry criteria map and sends it with
 * servercommand through a SyncBurstReceiver attached to sc. Result parts are completed by
 * prepareMap with three display columns and appended to the table on the Swing thread. Selecting a
 * row writes a one-line summary into fullname and fires a "selection" property change.
 * setSessionConnector and a server command must be set before a search does anything.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.RB;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

public class PersonChoser extends JPanel {

    private final ResourceBundle rb = RB.getBundle(this);

    private final JLabel fullname;
    private final JTextField thefields[];
    private final JTable persontable;
    private final MapListTableModel tablemodel;
    private final JButton anonbutton;

    private int servercommand;

    private SessionConnector sc;

    /**
     * Last map reported through the "selection" property. notifySelectionChange compares against
     * it so listeners hear only real changes.
     */
    private Object oldsel = null;

    {
        // Instance initializer: it runs after super(GBC.gbl), so the add calls below already see
        // that layout. The int constructor reaches it once through this().
        thefields = new JTextField[2];
        thefields[0] = new JTextField(12);
        thefields[1] = new JTextField(20);

        // The KEY client property names the criteria key each search control sends: NRINORG or
        // NAME for the fields, ANONYMOUSBOOKING for the button.
        thefields[0].putClientProperty("KEY", "NRINORG");
        thefields[1].putClientProperty("KEY", "NAME");

        // FULLNR, FULLNAME and FULLADR are not delivered by the search. prepareMap computes them
        // per row before the rows are added.
        tablemodel
                = new MapListTableModel(rb, "table.",
                        new String[]{
            "FULLNR", "FULLNAME", "FULLADR", "TELNR", "TELNR2"});

        persontable = new JTable(tablemodel);

        TableCellSizeAdjustor.adjustorForTable(persontable, 7);

        // A single space keeps the label one line tall before anything is selected, since a JLabel
        // with empty text has no height.
        fullname = new JLabel(" ");

        final JPanel inputpanel = new JPanel(GBC.gbl);

        for (int i = 0; i < thefields.length; i++) {
            QSwingUtilities.addLabelAndElementToPanel(inputpanel, rb,
                    "lab" + i + ".text", thefields[i],
                    GBC.elemC, GBC.horizelemC);
        }

        inputpanel.add(anonbutton = TOM.makeJButton(rb, "button.anon"),
                GBC.relemC);
        anonbutton.putClientProperty("KEY", "ANONYMOUSBOOKING");

        add(inputpanel, GBC.rhorizelemC);
        add(new JScrollPane(persontable), GBC.expandingtableC);

        add(fullname, GBC.rhorizelemC);

        fullname.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        ActionListener myal = new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent ev) {

                // Searches are ignored until setSessionConnector has supplied a connector.
                if (sc == null) {
                    return;
                }

                final JComponent comp = (JComponent) ev.getSource();

                String crit = null;
                String key = null;

                // key is read from the source on every pass, so it ends as the source's KEY. The
                // source field supplies the criterion, and empty text cancels the search. Other
                // fields are cleared, so Enter in the name field with "Meyer" sends {NAME=Meyer}
                // and empties the number field.
                for (int i = 0; i < thefields.length; i++) {
                    key = (String) comp.getClientProperty("KEY");
                    if (comp == thefields[i]) {
                        crit = thefields[i].getText();

                        if (crit.length() == 0) {
                            return;
                        }
                    } else {
                        thefields[i].setText("");
                    }
                }

                // The anonymous button matches neither field, so both fields are cleared and it
                // sends ANONYMOUSBOOKING=1.
                if (comp == anonbutton) {
                    crit = "1";
                }

                final Map<String, String> criteria = new HashMap<>();
                criteria.put(key, crit);

                sc.attachSyncBurstReceiver(
                        new SyncBurstReceiver<Map<String, Object>>() {

                            @Override
                            public ServerReply initBurst() {
                                
                                final Runnable cleaner = ()-> {
                                    tablemodel.clear();
                                    persontable.clearSelection();
                                    fullname.setText(".");
                                };

                                SwingUtilities.invokeLater(cleaner);
                                
                                sc.queryNE(235, 15);
                                sc.queryNE(260);

                                return sc.queryNE(servercommand, criteria);
                            }

                            @Override
                            public void handleBurstPart(
                                    final List<Map<String, Object>> datas) {
                                
                                // prepareMap fills each map of the part in place before the part
                                // is appended on the Swing thread. The selection is reported as
                                // null after every part.
                                final Runnable handler = ()-> {
                                    for (Map<String, Object> data : datas) {
                                        prepareMap(data);
                                    }
                                    tablemodel.add(datas);
                                    notifySelectionChange(null);
                                };
                                SwingUtilities.invokeLater(handler);
                            }
                        });
            }
        };

        for (int i = 0; i < thefields.length; i++) {
            thefields[i].addActionListener(myal);
        }

        anonbutton.addActionListener(myal);

        persontable.getSelectionModel().addListSelectionListener(
                (ListSelectionEvent e) -> {
                    // Adjusting events are skipped, so the summary is built once per finished
                    // selection change.
                    if (e.getValueIsAdjusting()) {
                        return;
                    }

                    final int row = persontable.getSelectedRow();

                    // No selection, or a row beyond the model, shows "-" and reports a null
                    // selection.
                    if (row < 0 || row >= tablemodel.getRowCount()) {
                        fullname.setText("-");

                        notifySelectionChange(null);

                        return;
                    }

                    final Map<String, Object> selectedperson = tablemodel.getData().get(row);

                    final String nam = (String) (selectedperson.get("NAME")),
                    nam2 = (String) (selectedperson.get("PRENAME"));

                    // NAME and PRENAME are joined with ", " only when both are non-empty. "Meyer"
                    // and "Anna" give "Meyer, Anna", and a lone "Anna" gives "Anna".
                    final String namlong
                    = ((nam != null && nam.length() > 0) ? (nam) : "") +
                    ((nam == null || nam.length() == 0 || nam2 == null
                    || nam2.length() == 0) ? ("") : (", ")) +
                    ((nam2 != null && nam2.length() > 0) ? (nam2) : "");

                    final Integer nrinorg
                    = (Integer) (selectedperson.get("NRINORG")),
                    subnrinorg
                    = (Integer) (selectedperson.get("SUBNRINORG"));

                    final String str
                    = (String) (selectedperson.get("STREET")),
                    strnr
                    = (String) (selectedperson.get("STREETNR"));

                    final String city = (String) (selectedperson.get("CITY")),
                    zip = (String) (selectedperson.get("POSTALCODE")),
                    belongs = (String) (selectedperson.get("BELONGS"));

                    // Each present part starts with ", ", and the zip appears only with a city.
                    // Street "Main St", number "5", zip "12345" and city "Town" give ", Main St 5,
                    // 12345 Town".
                    final String adrlong
                    = ((str != null) ? ", " + str
                    + ((strnr != null) ? " " + strnr : "") : "") +
                    ((city != null) ? (", " +
                    ((zip != null) ? (zip + " ") : "") + city) : "") +
                    ((belongs != null) ? (", " + belongs) : "");

                    // Produces, for example, "Meyer, Anna (42/3), Main St 5, 12345 Town". A null
                    // or -1 SUBNRINORG leaves out the "/3" part.
                    fullname.setText(namlong + " (" + nrinorg
                            + ((subnrinorg == null || subnrinorg == -1) ? ""
                            : "/" + subnrinorg) + ")"
                            + adrlong);

                    notifySelectionChange(selectedperson);
                });
    }

    protected void notifySelectionChange(Map<String, Object> currnt) {
        // Fires only on a real change, so null to null or an equal map sends nothing. oldsel is
        // updated either way.
        if ((currnt == null && oldsel != null)
                || (currnt != null && !currnt.equals(oldsel))) {
            firePropertyChange("selection", oldsel, currnt);
        }

        oldsel = currnt;
    }

    public PersonChoser() {
        super(GBC.gbl);
    }

    public PersonChoser(int sercom) {
        this();

        setServerCommand(sercom);
    }

    public void setServerCommand(final int sercom) {
        servercommand = sercom;
    }

    public void setSessionConnector(final SessionConnector sc) {
        this.sc = sc;
    }

    /**
     * Resets inputs, rows, selection and label, then reports a null selection, which fires only if
     * one was set.
     */
    public void clear() {

        for (int i = 0; i < thefields.length; i++) {
            thefields[i].setText("");
        }
        tablemodel.clear();
        persontable.clearSelection();
        fullname.setText(".");

        notifySelectionChange(null);
    }

    private void addNonEmpty(final StringBuffer sb, final String s,
            final String pre, final String post) {
        // Appends pre, s and post together only when s is non-empty, so a separator never appears
        // without its value.
        if (s != null && s.length() > 0) {
            sb.append(pre + s + post);
        }
    }

    private Map<String, Object> prepareMap(Map<String, Object> cres) {
        // FILL UP FULLNR
        {
            StringBuffer sb = new StringBuffer();
            try {
                // NRINORG 42 with SUBNRINORG 3 gives "42/3", and with -1 gives "42". A missing
                // NRINORG or SUBNRINORG throws during toString or unboxing, and the catch leaves
                // FULLNR unset.
                sb.append(((Integer) (cres.get("NRINORG"))).toString());
                Integer subnr = ((Integer) (cres.get("SUBNRINORG")));
                if (subnr >= 0) {
                    sb.append("/" + subnr);
                }
                cres.put("FULLNR", sb.toString());
            } catch (NullPointerException nape) {
            }
        }

        // FILL UP FULLNAME
        {
            StringBuffer sb = new StringBuffer();
            try {
                // A missing NAME throws on toString and leaves FULLNAME unset. PRENAME follows ",
                // " only when non-empty.
                sb.append(((String) (cres.get("NAME"))).toString());
                String preName = (String) (cres.get("PRENAME"));
                if (preName != null && preName.length() > 0) {
                    sb.append(", " + preName);
                }
                cres.put("FULLNAME", sb.toString());
            } catch (NullPointerException nape) {
            }
        }

        // FILL UP FULLADR
        {
            StringBuffer sb = new StringBuffer();
            try {
                String street = (String) (cres.get("STREET")),
                strnr = (String) (cres.get("STREETNR")),
                zip = (String) (cres.get("POSTALCODE")),
                city = (String) (cres.get("CITY")),
                belongs = (String) (cres.get("BELONGS"));
                // Street "Main St", number "5", zip "12345", city "Town" and BELONGS "North" trace
                // to "Main St 5, 12345 Town (North)". The comma and zip come only with a city, and
                // BELONGS gets a leading space only if text precedes it.
                addNonEmpty(sb, street, "", "");
                addNonEmpty(sb, strnr, " ", "");
                if (city != null && city.length() > 0) {
                    sb.append(",");
                    addNonEmpty(sb, zip, " ", "");
                    sb.append(" " + city);
                }
                addNonEmpty(sb, belongs, ((sb.length() > 0) ? " " : "") + "(", ")");
                cres.put("FULLADR", sb.toString());
            } catch (NullPointerException nape) {
            }
        }
        
        // The same map is returned after being changed in place. The burst handler relies on that
        // change, not on the return value.
        return cres;
    }

}
