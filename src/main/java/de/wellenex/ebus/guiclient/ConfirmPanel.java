/*
 * Shows the data of one booking, or of an old/new pair when a booking is changed, and lets the
 * user confirm it, go back, or log out. The component-shown handler reads the controllable's STATE
 * and BOOKINGMODE to pick button texts, title and the panels the buttons lead to, then calls
 * makeDataPanel. makeDataPanel fills the rows from BOOKRES and starts background work for the
 * remark count, cost panel visibility and additional properties. The action buttons are enabled
 * only when four flags hold together: additional properties valid, remark editor acceptable,
 * sub-admin chosen if needed, and the action allowed for the state. Server calls run through
 * AsyncEventDispatcher and every Swing change goes back through EventQueue.invokeLater.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumberedStringListModel;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.FakedGuiClient;
import de.wellenex.ebus.util.BookingMode;
import de.wellenex.ebus.util.CommonFormatters;
import de.wellenex.ebus.util.RightSingle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.AbstractList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;

/**
 * Shows the data of a booking for confirmation, together with remarks,
 * cost calculation and additional properties of the booking.
 */
public final class ConfirmPanel extends EBuSCardPanel implements Controller {

    /**
     * Two bookings of six rows each (member, begin, end, duration, target, place), so index i+6 of
     * the second booking lines up with index i of the first.
     */
    private static final int MAXLABELNUM = 12;

    // for debugging
    private final static boolean DEBUGCHANGEMEMBERONKEYMANAGER = false;

    /**
     * Resource keys for the six row captions when a single booking is shown.
     */
    private static final String[] simplenamestemplate = new String[]{"simplemember",
        "simplebegin", "simpleend", "simpledura", "simpletarget", "simpleplace"};
    /**
     * Resource keys for the twelve row captions of a combined booking; the first six label the old
     * booking and the last six the new one, matching the offsets 0 and 6 used by convertDataMap.
     */
    private static final String[] enhancednamestemplate = new String[]{"eomember",
        "eobegin", "eoend", "eodura", "eotarget", "eoplace", "enmember", "enbegin",
        "enend", "endura", "entarget", "enplace"};

    /**
     * Captions resolved from the two key templates in the constructor; makeDataPanel picks from
     * them by row index.
     */
    private final String[] simplenames, enhancednames;
    /**
     * Row texts built by convertDataMap, filled on each makeDataPanel call and compared pairwise
     * to hide repeated rows.
     */
    private final String[] stri;
    private final JLabel[] katnam;
    private final JTextField[] katval;
    /**
     * Two separators placed after row 0 and after row 5; they are shown only for a combined
     * booking.
     */
    private final JSeparator[] hl;
    private final JSeparator accesshl;
    private final JSeparator remarkhl;
    private final JLabel accessnam;
    private final JTextField accessval, bookingcostfield;
    private final NumericTextField bookingcosttriplengthfield;
    private final JPanel bp;
    private final JPanel cp;
    private final JPanel acp;
    private final JComponent bookingcostpanel;
    private final JButton action1butt, action2butt, action3butt, back1butt,
            back2butt, back3butt, remarkbutt, bookingcostcalcbutt,
            bookingcostinfobutt;
    /**
     * Per-state permissions set in componentShown; checkActionButtons and enableBackButtons
     * combine them with the validity flags.
     */
    private boolean action1enable, action2enable, action3enable,
            back1enable, back2enable, back3enable;
    /**
     * Target STATE values written to the controllable when a button leads on; continuepanel and
     * menupanel come from componentShown, logoutpanel from memberLoginChanged.
     */
    private Integer continuepanel, menupanel, logoutpanel;
    private final JList<String> adminchoicelist;
    private final NumberedStringListModel adminchoicemodel;
    private final JLabel adminchoicelabel;
    private final JCheckBox costfreecheck;
    /**
     * addpropok, remarkok and adminok together gate the action buttons; costfreewithpopup makes
     * the action handler ask for the cost-free choice in a dialog instead of reading the checkbox.
     */
    private boolean memberlogin = false, usesubadmins = false, addpropok, remarkok,
            adminok, costfreewithpopup;
    private List<NumberedString> subadmins;
    private List<Map<String, Object>> bookingcostitems;
    /**
     * Number of the chosen sub-admin, negative while none is chosen; sent with query 33000 only
     * when sub-admins are in use.
     */
    private int selectedsubadmin;
    /**
     * Remark query built from the shown booking; makeDataPanel replaces it, and the remark button
     * and urgent-remark check read the field at the moment they run.
     */
    private Map<String, Object> remarkht;
    private final Box buttbox;
    private final JLabel batterychargelabel;
    private final JTextField batterychargefield;
    private JFrame remarkframe;
    private final BookingRemarkEditPanel brep;
    /**
     * Price info panel and its dialog are created on the first info click and reused afterwards.
     */
    private AbstractBookingPriceInfoPanel bpipanel;
    private JDialog bpidialog;
    /**
     * The first booking map of the shown data; cost results are stored into it under
     * IMPLICITBILLINGDATA so the price info panel sees them.
     */
    private Map<String, Object> bookingcostbookingmap;
    private final AddPropPanel addproppanel;
    /**
     * Booking number of the first booking map, used when storing changed additional properties.
     */
    private int newbookingnr;

    /**
     * Builds all components once; content is filled later by componentShown and makeDataPanel each
     * time the panel becomes visible.
     */
    public ConfirmPanel() {
        super();

        autoshowtitle = false;

        remarkht = new HashMap<>();
        remarkframe = null;

        // Resolve both caption sets now so makeDataPanel can index them without further lookups.
        simplenames = new String[simplenamestemplate.length];
        for (int i = 0; i < simplenames.length; i++) {
            simplenames[i] = RB.getString(rb, simplenamestemplate[i]);
        }
        enhancednames = new String[enhancednamestemplate.length];
        for (int i = 0; i < enhancednames.length; i++) {
            enhancednames[i] = RB.getString(rb, enhancednamestemplate[i]);
        }

        setLayout(new BorderLayout());

        hl = new JSeparator[2];
        for (int i = 0; i < 2; i++) {
            hl[i] = new JSeparator();
        }

        // All twelve rows are created up front and later shown or hidden; value fields are
        // read-only.
        katnam = new JLabel[MAXLABELNUM];
        katval = new JTextField[MAXLABELNUM];
        stri = new String[MAXLABELNUM];
        for (int i = 0; i < MAXLABELNUM; i++) {
            katnam[i] = new JLabel();
            katval[i] = new JTextField(50);
            katval[i].setEditable(false);
        }
        batterychargelabel = new JLabel(RB.getString(rb, "batterycharge.label"));
        batterychargefield = new JTextField(50);
        batterychargefield.setEditable(false);
        accesshl = new JSeparator();
        accessval = new JTextField(50);
        accessval.setEditable(false);
        accessnam = TOM.makeLinkedJLabel(rb, "access", accessval);
        remarkhl = new JSeparator();
        buttbox = Box.createHorizontalBox();
        buttbox.add(remarkbutt = TOM.makeJButton(rb, "remark.butt"));
        buttbox.add(costfreecheck = TOM.makeJCheckBox(rb, "costfree.check"));

        GridBagConstraints gbc1 = GBC.makeGBC(1, 1, 1, null,
                GridBagConstraints.WEST, 0, 0);
        GridBagConstraints gbc2 = GBC.makeGBC(0, 1, 1, null,
                GridBagConstraints.WEST, 1, 0);
        GridBagConstraints gbcst = GBC.makeGBC(0, 1, 0, null,
                GridBagConstraints.EAST, 0, 0);
        GridBagConstraints gbc6 = GBC.makeGBC(1, 1, 1, null,
                GridBagConstraints.CENTER, 1, 0);
        GridBagConstraints gbc5 = GBC.makeGBC(1, 1, 1, null,
                GridBagConstraints.CENTER, 0, 0);
        GridBagConstraints gbc4 = GBC.makeGBC(0, 1, 1, null,
                GridBagConstraints.CENTER, 1, 0);
        GridBagConstraints gbc3 = GBC.makeGBC(0, 1, 1,
                new Insets(3, 5, 3, 5), GridBagConstraints.CENTER, 0, 0);
        GridBagConstraints gbc7 = GBC.makeGBC(0, 1, 1,
                new Insets(3, 5, 3, 5), GridBagConstraints.CENTER, 1, 0);
        GridBagConstraints gbc8 = GBC.makeGBC(0, 1, 1,
                new Insets(3, 5, 3, 5), GridBagConstraints.CENTER, 1, 1);

        JPanel top = new JPanel(GBC.gbl);
        top.setBorder(new TitledBorder(new EtchedBorder(),
                RB.getString(rb, "bookingdataborder.label")));
        // Rows go into a two-column grid; after row 0 a separator follows, and after row 5 the
        // battery charge row and then the second separator, so the battery row closes the first
        // booking's block.
        for (int i = 0; i < MAXLABELNUM; i++) {
            top.add(katnam[i], gbc1);
            top.add(katval[i], gbc2);
            if (i == 0 || i == 5) {
                if (i == 5) {
                    top.add(batterychargelabel, gbc1);
                    top.add(batterychargefield, gbc2);
                }
                top.add(hl[i == 0 ? 0 : 1], gbc3);
            }
        }
        top.add(accesshl, gbc3);
        top.add(accessnam, gbc1);
        top.add(accessval, gbc2);
        top.add(remarkhl, gbc3);
        top.add(buttbox, gbcst);

        // Cost line: trip length input, calculate button, computed cost and an info button; its
        // visibility is decided per booking in makeDataPanel.
        bookingcosttriplengthfield = new NumericTextField(5);
        bookingcostfield = new JTextField(20);
        top.add(bookingcostpanel = QSwingUtilities.createDefaultHorizontalBox(3, 3, 
                TOM.makeLinkedJLabel(rb, "label.bookingcosttriplength", bookingcosttriplengthfield), 
                bookingcosttriplengthfield,
                bookingcostcalcbutt = TOM.makeJButton(rb, "button.bookingcostcalc"), 
                TOM.makeLinkedJLabel(rb, "label.bookingcost", bookingcostfield), 
                bookingcostfield,
                bookingcostinfobutt = TOM.makeJButton(rb, "button.bookingcostinfo")
                ),
                GBC.rhorizelemC);

        // Booking data on top, then additional properties, then the remark editor, which takes the
        // extra vertical space.
        JPanel rightinvertical = new JPanel(GBC.gbl);
        rightinvertical.add(top, gbc7);
        rightinvertical.add(addproppanel = new AddPropPanel(), gbc7);

        rightinvertical.add(brep = new BookingRemarkEditPanel(),
                gbc8);
        brep.setPresentBookingBaseData(false);
        brep.setHideOnReadError(true);
        brep.setBorder(new TitledBorder(new EtchedBorder(),
                RB.getString(rb, "bookingremarkborder.label")));

        adminchoicemodel = new NumberedStringListModel();
        adminchoicelist = new JList<>(adminchoicemodel);
        adminchoicelabel = TOM.makeLinkedJLabel(rb, "adminchoice.label",
                adminchoicelist);
        acp = new JPanel();
        acp.setLayout(new BorderLayout());
        acp.add("North", adminchoicelabel);
        acp.add("Center", new JScrollPane(adminchoicelist));

        cp = new JPanel();
        cp.setLayout(new BorderLayout());
        cp.add("Center", rightinvertical);
        cp.add("East", acp);

        bp = new JPanel();
        bp.setLayout(new GridLayout(3, 2));
        action1butt = TOM.makeJButton(rb, "action1.butt");
        action2butt = TOM.makeJButton(rb, "action2.butt");
        action3butt = TOM.makeJButton(rb, "action3.butt");
        back1butt = TOM.makeJButton(rb, "back1.butt");
        back2butt = new JButton();
        back3butt = new JButton();

        // The 3x2 grid fills row by row: back1 beside action1, then action2 and action3 in the
        // right column with empty cells to their left.
        bp.add(back1butt);
        bp.add(action1butt);
        bp.add(new JPanel());
        bp.add(action2butt);
        bp.add(new JPanel());
        bp.add(action3butt);

        add("Center", cp);
        JPanel bottom = new JPanel();
        bottom.setLayout(new GridBagLayout());
        bottom.add(new JPanel(), gbc6);
        bottom.add(bp, gbc5);
        bottom.add(new JPanel(), gbc4);

        add("South", bottom);
        // Handler for the back buttons: buttons are disabled at once so a second click cannot
        // start another transition, the server call runs off the event thread, and the STATE
        // change is posted back to it.
        ActionListener al1 = (ActionEvent e) -> {
            if (sc == null || myco == null) {
                return;
            }
            disableButtons();
            Object who = e.getSource();
            AsyncEventDispatcher.invokeLater(() -> {
                // Query 33020 is always sent before leaving; the back3 button additionally sends
                // 23010 before the logout path.
                sc.queryNE(33020);
                if (who == back3butt) {
                    sc.queryNE(23010);
                }
                // Any source other than back1 or back2 takes the logout branch, which drops
                // USERNAME before switching to the logout panel.
                EventQueue.invokeLater(() -> {
                    if (who == back1butt) {
                        myco.put("STATE", continuepanel);
                    } else if (who == back2butt) {
                        myco.put("STATE", menupanel);
                    } else {
                        myco.remove("USERNAME");
                        myco.put("STATE", logoutpanel);
                    }
                    myco.notifyObservers();
                });
            });
        };

        back1butt.addActionListener(al1);
        back2butt.addActionListener(al1);
        back3butt.addActionListener(al1);

        // Handler for the three action buttons; it does nothing while sub-admins are offered but
        // none is chosen, which checkActionButtons already prevents by keeping the buttons
        // disabled.
        ActionListener al = (ActionEvent e) -> {
            if (sc == null || myco == null
                    || (usesubadmins && selectedsubadmin < 0)) {
                return;
            }
            disableButtons();
            Object who = e.getSource();
            boolean costfree;
            // With the popup right, the cost-free choice is taken from a checkbox in a modal
            // dialog, preset from the panel's checkbox; the dialog result decides, not the panel
            // checkbox.
            if (costfreewithpopup) {
                JCheckBox gb = new JCheckBox(
                        RB.getString(rb, "costfreewithpopup.label"));
                gb.setSelected(costfreecheck.isSelected());
                JOptionPane.showInternalMessageDialog(this,
                        gb,
                        RB.getString(rb, "costfreewithpopup.title"),
                        JOptionPane.QUESTION_MESSAGE);
                costfree = gb.isSelected();
            } else {
                costfree = costfreecheck.isSelected();
            }

            // Changed property values are read here on the event thread, before the background
            // work starts, so later edits do not affect this submission.
            List storeData = addproppanel.getStoreData();

            // Failure recovery: re-enable actions by the current flags and restore the back
            // buttons.
            Runnable re = () -> {
                checkActionButtons();
                enableBackButtons();
            };

            // The second runnable restores the buttons the same way as re.
            AsyncEventDispatcher.invokeIfSleeping(() -> {
                // Changed additional properties are stored first; if that reply is not type 20 the
                // booking is not confirmed and the footer shows the server message.
                if (storeData.size() > 0) {
                    ServerReply propsreply = sc.queryNE(72070,
                            newbookingnr, storeData);
                    if (propsreply.getReplyType() != 20) {
                        footer.setText(ServerMessages.generateMessage(propsreply.getResult()));
                        EventQueue.invokeLater(re);
                        return;
                    }
                }

                // Confirmation call: sub-admin number or -1, plus the cost-free flag; any reply
                // type other than 20 stops here with the message in the footer.
                ServerReply sr = sc.queryNE(33000, usesubadmins ? selectedsubadmin : -1,
                        costfree);
                if (sr.getReplyType() != 20) {
                    footer.setText(ServerMessages.generateMessage(sr.getResult()));
                    EventQueue.invokeLater(re);
                    return;
                }
                // After a successful confirmation in the change-owner state, an information dialog
                // is shown when ACCESSSYSTEMDEVICETYPE is 2700 and ASSTATE is a non-zero Integer;
                // the dialog kind follows whether mainframe is an internal frame.
                EventQueue.invokeLater(() -> {
                    if (myco.get("STATE").equals(Integer.valueOf(FakedGuiClient.CONFPANCHANGEOWNER))
                            && myco.get("ACCESSSYSTEMDEVICETYPE") instanceof Integer
                            && (Integer) myco.get("ACCESSSYSTEMDEVICETYPE") == 2700
                            && myco.get("ASSTATE") instanceof Integer
                            && (Integer) myco.get("ASSTATE") != 0) {
                        if (mainframe instanceof JInternalFrame) {
                            JOptionPane.showInternalMessageDialog((JInternalFrame) mainframe,
                                    RB.getString(rb, "msg.keyalreadytaken"),
                                    RB.getString(rb, "title.keyalreadytaken"),
                                    JOptionPane.INFORMATION_MESSAGE);
                        } else {
                            JOptionPane.showMessageDialog(this,
                                    RB.getString(rb, "msg.keyalreadytaken"),
                                    RB.getString(rb, "title.keyalreadytaken"),
                                    JOptionPane.INFORMATION_MESSAGE);
                        }
                    }
                    // For action3 the 23010 query must also reply type 20, otherwise the panel
                    // stays and shows the sync error.
                    AsyncEventDispatcher.invokeLater(() -> {
                        if (who == action3butt
                                && sc.queryNE(23010).getReplyType() != 20) {
                            footer.setText(RB.getString(rb, "error.synctoserver"));
                            EventQueue.invokeLater(re);
                            return;
                        }
                        // Navigation: action1 sets RELOADBOOKPOSSI and returns to the continue
                        // panel, action2 goes to the menu, action3 logs out; INITIALBOOKEND is
                        // removed on every path before observers are notified.
                        EventQueue.invokeLater(() -> {
                            footer.clearText();
                            if (who == action1butt) {
                                myco.setFlag("RELOADBOOKPOSSI");
                                myco.put("STATE", continuepanel);
                            } else if (who == action2butt) {
                                myco.put("STATE", menupanel);
                            } else {
                                myco.remove("USERNAME");
                                myco.put("STATE", logoutpanel);
                            }
                            myco.remove("INITIALBOOKEND");
                            myco.notifyObservers();
                        });
                    });
                });
            },
                    () -> {
                        checkActionButtons();
                        enableBackButtons();
                    });
        };

        action1butt.addActionListener(al);
        action2butt.addActionListener(al);
        action3butt.addActionListener(al);

        // Opens the remark frame for the current remark query; remarkht is read at click time, so
        // it belongs to the booking last loaded by makeDataPanel.
        remarkbutt.addActionListener((ActionEvent e)
                -> RemarkPresenter.showRemarkFrame((Component) e.getSource(), null,
                remarkbutt, true, null, sc, remarkht));

        // Intermediate selection events are skipped; the view index is mapped to the sub-admin
        // number and a negative result keeps the actions disabled.
        adminchoicelist.addListSelectionListener((ListSelectionEvent e)
                -> {
            if (e.getValueIsAdjusting()) {
                return;
            }
            selectedsubadmin = adminchoicemodel.GUI2NSIdx(adminchoicelist.getSelectedIndex());
            adminok = selectedsubadmin >= 0;
            checkActionButtons();
        });

        // Only editor states 1, 2 and 4 let the actions proceed; any other state disables them
        // until the editor reports again.
        brep.addPropertyChangeListener("STATE", (PropertyChangeEvent e)
                -> {
            int state = (Integer) e.getNewValue();
            remarkok = state == 2
                    || state == 4
                    || state == 1;
            checkActionButtons();
        });

        // The property panel fires VALID only when validity flips, so this flag tracks its last
        // reported state.
        addproppanel.addPropertyChangeListener("VALID", (PropertyChangeEvent evt)
                -> {
            addpropok = (Boolean) evt.getNewValue();
            checkActionButtons();
        });

        // Computes the cost for the entered trip length on the server and shows the total.
        bookingcostcalcbutt.addActionListener((ActionEvent ae)
                -> {
            // A length below 1 is written back as 0 and sent as 0; for example -3 becomes 0 in the
            // field and in query 30750.
            int len = bookingcosttriplengthfield.getInt();
            if (len < 1) {
                bookingcosttriplengthfield.setInt(len = 0);
            }
            Integer flen = len;
            AsyncEventDispatcher.invokeLater(() -> {
                ServerReply sr = sc.queryNE(30750,
                        flen);
                EventQueue.invokeLater(() -> {
                    bookingcostinfobutt.setEnabled(false);
                    if (sr.getReplyType() != 20) {
                        bookingcostfield.setText(RB.getString(rb, "label.priceuncomputable"));
                        footer.setText(ServerMessages.generateMessage(sr.getResult()));
                        return;
                    }
                    // Each result item is a map with VALUE and CURRENCY; an empty list shows the
                    // "no price" text and leaves the info button disabled.
                    bookingcostitems = (List<Map<String, Object>>) sr.getResult();
                    if (bookingcostitems.size() == 0) {
                        bookingcostfield.setText(RB.getString(rb, "label.nopricecomputed"));
                        return;
                    }
                    // Die Waehrung wird vom ersten Posten genommen
                    String currency = (String) bookingcostitems.get(0).get("CURRENCY");
                    // Sum of all item values; for items of 12.5 and 7.5 the field shows 20.0
                    // formatted with the price formatter and the first item's currency.
                    double sum = 0;
                    for (Map<String, Object> b : bookingcostitems) {
                        sum += (Double) b.get("VALUE");
                    }
                    bookingcostfield.setText(MF.format(RB.getString(rb, "label.cost.tmpl"),
                            CommonFormatters.getPriceFormatter().format(sum),
                            currency));

                    // The info button is enabled only when there is a booking map to attach the
                    // items to.
                    if (bookingcostbookingmap != null) {
                        bookingcostbookingmap.put("IMPLICITBILLINGDATA", bookingcostitems);
                        bookingcostinfobutt.setEnabled(true);
                    }
                });
            });
        });

        // Any edit of the trip length clears the shown cost and disables the info button, so a
        // cost never stays visible next to a different length.
        bookingcosttriplengthfield.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                doit();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                doit();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                doit();
            }

            private void doit() {
                bookingcostfield.setText("");
                bookingcostinfobutt.setEnabled(false);
            }
        });

        // Shows the item breakdown; the panel is re-initialised with the current booking map on
        // every click while the dialog itself is created only once.
        bookingcostinfobutt.addActionListener((ActionEvent ae)
                -> {
            if (bookingcostitems == null) {
                return;
            }
            if (bpipanel == null) {
                BookingPriceInfoPanel bpip;
                bpipanel = bpip = new BookingPriceInfoPanel(false);
                bpip.setMCModel(sc, mcmodel);
            }
            bpipanel.initBooking(bookingcostbookingmap);
            if (bpidialog == null) {
                bpidialog = bpipanel.getDialog(QSwingUtilities.getOutermostFrameOf(ConfirmPanel.this));
                bpidialog.pack();
                QSwingUtilities.showWindow(bpidialog);
            } else {
                bpidialog.setVisible(true);
            }
        });

        // Visibility drives the panel's life cycle: hiding blanks the content area and disposes
        // any held remark frame, showing rebuilds everything for the current STATE.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                cp.setVisible(false);
                if (remarkframe != null) {
                    remarkframe.dispose();
                    remarkframe = null;
                }
            }

            @Override
            public void componentShown(ComponentEvent e) {
                if (myco == null) {
                    return;
                }
                String labelsuffix = "", titlesuffix = "";
                boolean checkalarm = false;
                // Each confirm state fixes where back1 leads and which actions exist; only
                // CONFPANBOOK enables action1, and the book and change-like states also ask for
                // urgent remarks. A state not listed keeps the previous targets and flags.
                switch ((Integer) myco.get("STATE")) {
                    case FakedGuiClient.CONFPANBOOK:
                        menupanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        continuepanel = FakedGuiClient.BOOKPANBOOK;
                        titlesuffix = "title.book";
                        labelsuffix = ".book";
                        back1enable = back2enable = back3enable = true;
                        action1enable = action2enable = action3enable = true;
                        checkalarm = true;
                        break;
                    case FakedGuiClient.CONFPANCHANGE:
                        menupanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        continuepanel = FakedGuiClient.BOOKPANCHANGE;
                        titlesuffix = "title.change";
                        labelsuffix = ".change";
                        back1enable = back2enable = back3enable = true;
                        action1enable = false;
                        action2enable = action3enable = true;
                        checkalarm = true;
                        break;
                    case FakedGuiClient.CONFPANADMINCHANGE:
                        menupanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        continuepanel = FakedGuiClient.BOOKPANADMINCHANGE;
                        titlesuffix = "title.adminchange";
                        labelsuffix = ".adminchange";
                        back1enable = back2enable = back3enable = true;
                        action1enable = false;
                        action2enable = action3enable = true;
                        checkalarm = true;
                        break;
                    case FakedGuiClient.CONFPANCANCEL:
                        menupanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        continuepanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        titlesuffix = "title.cancel";
                        labelsuffix = ".cancel";
                        back1enable = back2enable = back3enable = true;
                        action1enable = false;
                        action2enable = action3enable = true;
                        break;
                    case FakedGuiClient.CONFPANADMINCANCEL:
                        menupanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        continuepanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        titlesuffix = "title.admincancel";
                        labelsuffix = ".admincancel";
                        back1enable = back2enable = back3enable = true;
                        action1enable = false;
                        action2enable = action3enable = true;
                        break;
                    case FakedGuiClient.CONFPANCANCELNOW:
                        menupanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        continuepanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        titlesuffix = "title.endnow";
                        labelsuffix = ".endnow";
                        back1enable = back2enable = back3enable = true;
                        action1enable = false;
                        action2enable = action3enable = true;
                        break;
                    case FakedGuiClient.CONFPANENLARGENOW:
                        menupanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        continuepanel = FakedGuiClient.ENLARGENOWPAN;
                        titlesuffix = "title.change";
                        labelsuffix = ".change";
                        back1enable = back2enable = back3enable = true;
                        action1enable = false;
                        action2enable = action3enable = true;
                        checkalarm = true;
                        break;
                    case FakedGuiClient.CONFPANFORCEENLARGE:
                        menupanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        continuepanel = FakedGuiClient.FORCEENLARGEPAN;
                        titlesuffix = "title.forcechange";
                        labelsuffix = ".forcechange";
                        back1enable = back2enable = back3enable = true;
                        action1enable = false;
                        action2enable = action3enable = true;
                        checkalarm = true;
                        break;
                    case FakedGuiClient.CONFPANCANCELNOWSINGLE:
                        menupanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        continuepanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        titlesuffix = "title.endnow";
                        labelsuffix = ".cancel";
                        back1enable = back2enable = back3enable = true;
                        action1enable = false;
                        action2enable = action3enable = true;
                        break;
                    case FakedGuiClient.CONFPANENLARGENOWSINGLE:
                        menupanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        continuepanel = FakedGuiClient.ENLARGENOWPANSINGLE;
                        titlesuffix = "title.change";
                        labelsuffix = ".change";
                        back1enable = back2enable = back3enable = true;
                        action1enable = false;
                        action2enable = action3enable = true;
                        checkalarm = true;
                        break;
                    case FakedGuiClient.CONFPANCANCELIMPOSSIBLE:
                        menupanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        continuepanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        titlesuffix = "title.cancel";
                        labelsuffix = ".cancel";
                        back1enable = back2enable = back3enable = true;
                        action1enable = false;
                        action2enable = action3enable = true;
                        break;
                    case FakedGuiClient.CONFPANCHANGEIMPOSSIBLE:
                        menupanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        continuepanel = FakedGuiClient.BOOKPANCHANGEIMPOSSIBLE;
                        titlesuffix = "title.changegeneric";
                        labelsuffix = ".change";
                        back1enable = back2enable = back3enable = true;
                        action1enable = false;
                        action2enable = action3enable = true;
                        checkalarm = true;
                        break;
                    case FakedGuiClient.CONFPANCHANGEOWNER:
                        menupanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        continuepanel = FakedGuiClient.CHANGEOWNERPAN;
                        titlesuffix = "title.changeowner";
                        labelsuffix = ".changeowner";
                        back1enable = back2enable = back3enable = true;
                        action1enable = false;
                        action2enable = action3enable = true;
                        break;
                    case FakedGuiClient.CONFPANCHANGEKEYCARD:
                        menupanel = FakedGuiClient.COMBINEDUSERMENUPAN;
                        continuepanel = FakedGuiClient.CHANGEKEYCARDPAN;
                        titlesuffix = "title.changekeycard";
                        labelsuffix = ".changekeycard";
                        back1enable = back2enable = back3enable = true;
                        action1enable = false;
                        action2enable = action3enable = true;
                        break;
                }
                // The booking mode extends only the title key; for example CONFPANCHANGE with
                // BLOCKING looks up "title.change.blocking", while the button keys stay
                // "action1.change" and so on. A missing or non-Integer mode counts as normal.
                switch (myco.get("BOOKINGMODE") instanceof Integer
                        ? (Integer) myco.get("BOOKINGMODE") : BookingMode.NORMAL) {
                    case BookingMode.BLOCKING:
                        titlesuffix = titlesuffix + ".blocking";
                        break;
                    case BookingMode.RETRO:
                        titlesuffix = titlesuffix + ".retro";
                        break;
                    case BookingMode.INTERNAL:
                        titlesuffix = titlesuffix + ".internal";
                        break;
                }
                String title = RB.getString(rb, titlesuffix);
                action1butt.setText(RB.getString(rb,
                        "action1" + labelsuffix));
                action2butt.setText(RB.getString(rb,
                        "action2" + labelsuffix));
                action3butt.setText(RB.getString(rb,
                        "action3" + labelsuffix));
                // Reset order matters: actions off, back buttons on, sub-admin choice cleared,
                // then the flags recomputed; addpropok is refreshed later by the property panel
                // callback started in makeDataPanel.
                disableActionButtons();
                enableBackButtons();
                adminchoicelist.clearSelection();
                selectedsubadmin = -1;
                acp.setVisible(usesubadmins);
                remarkok = true;
                adminok = !usesubadmins;
                checkActionButtons();
                // Fills the rows now and starts the asynchronous loads before the content area is
                // made visible.
                makeDataPanel();
                cp.setVisible(true);
                // Focus goes to the first enabled back button so keyboard confirmation does not
                // hit an action by accident.
                if (back1butt.isEnabled()) {
                    back1butt.requestFocus();
                } else if (back2butt.isEnabled()) {
                    back2butt.requestFocus();
                } else {
                    back3butt.requestFocus();
                }
                setSubTitle(title);
                // Urgent remarks are checked only for states that set checkalarm; makeDataPanel
                // has already replaced remarkht, so the check uses the new booking's query.
                if (checkalarm) {
                    checkForUrgentRemarks(e.getComponent());
                }
            }
        });

        // The content area starts hidden and appears only after the first componentShown fills it.
        cp.setVisible(false);
    }

    /**
     * Loads remarks of alarm level 2 for the current booking and pops them up if there are any;
     * when called on another thread it re-queues itself on the async dispatch thread first.
     */
    private void checkForUrgentRemarks(Component invoker) {
        if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
            AsyncEventDispatcher.invokeLater(() -> {
                checkForUrgentRemarks(invoker);
            });
            return;
        }
        // A copy is extended so the shared remark query keeps no alarm level or table order for
        // the remark button.
        Map<String, Object> nht = new HashMap<>(remarkht);
        nht.put("ALARMLEVEL", 2);
        nht.put("TABLEORDER", new int[]{1150, 1030, 1060});
        List<Map<String, Object>> rems = RemarkPresenter.
                loadRemarks(sc, nht);
        if (rems.size() > 0) {
            RemarkPresenter.showRemarkFrame(invoker, null, null, true, null, rems);
        }
    }

    /**
     * Used before any transition so no button can be pressed twice while a server call is pending.
     */
    protected void disableButtons() {
        disableActionButtons();
        disableBackButtons();
    }

    protected void disableActionButtons() {
        action1butt.setEnabled(false);
        action2butt.setEnabled(false);
        action3butt.setEnabled(false);
    }

    protected void disableBackButtons() {
        back1butt.setEnabled(false);
        back2butt.setEnabled(false);
        back3butt.setEnabled(false);
    }

    /**
     * An action is enabled only if properties are valid, the remark editor is acceptable, a
     * sub-admin is chosen when required, and the current state allows that action.
     */
    protected void checkActionButtons() {
        action1butt.setEnabled(addpropok && remarkok && adminok && action1enable);
        action2butt.setEnabled(addpropok && remarkok && adminok && action2enable);
        action3butt.setEnabled(addpropok && remarkok && adminok && action3enable);
    }

    /**
     * Back buttons follow only the per-state flags, with no validity checks.
     */
    protected void enableBackButtons() {
        back1butt.setEnabled(back1enable);
        back2butt.setEnabled(back2enable);
        back3butt.setEnabled(back3enable);
    }

    /**
     * Builds the display name of a bookee; for example name "X", number 5, product "P" and no type
     * gives "P, X (5)". A number of 0 or null adds no bracket.
     */
    protected String combineBookeeData(String name, Integer bookeei,
            String bookeeproduct, String bookeetype) {
        if (bookeei != null && bookeei.intValue() > 0) {
            name = name + " (" + bookeei + ")";
        }
        // The switch value encodes which of product (1) and type (2) are present, so 3 means both
        // and the result is "product/type, name".
        switch ((bookeeproduct != null ? 1 : 0) + (bookeetype != null ? 2 : 0)) {
            case 0:
                return name;
            case 1:
                return bookeeproduct + ", " + name;
            case 2:
                return bookeetype + ", " + name;
            case 3:
                return bookeeproduct + "/" + bookeetype + ", " + name;
            default:
                return ""; // Never reached
        }
    }

    /**
     * Writes the six row texts of one booking into t starting at offset o; makeDataPanel uses
     * offset 0 for the first booking and 6 for the second.
     */
    private void convertDataMap(Map<String, Object> result,
            String[] t, int o) {
        int submember = (Integer) result.get("MEMBERSUBNRINORG");
        XDate beg = (XDate) result.get("START");
        XDate end = (XDate) result.get("END");
        XDate dura = XDate.immutable(beg).distance(end);
        // Member row: with MEMBERNAME "A", SUPERMEMBERNAME "B", MEMBERNRINORG 17 and sub-number 2
        // the text is "A/B (17/2)"; a sub-number of 0 gives "A (17)".
        t[0 + o] = (String) result.get("MEMBERNAME")
                + ((submember > 0) ? "/" + result.get("SUPERMEMBERNAME") : "")
                + " (" + result.get("MEMBERNRINORG")
                + ((submember > 0) ? "/" + submember : "") + ")";
        t[1 + o] = beg.getI18NDate(true);
        t[2 + o] = XDate.independent(end).force24().getI18NDate(true);
        t[3 + o] = dura.getI18NDuration();
        String bookee = combineBookeeData((String) result.get("BOOKEENAME"),
                (Integer) result.get("BOOKEENRINORG"),
                (String) result.get("BOOKEEPRODUCT"),
                (String) result.get("BOOKEETYPE"));
        // When the booking uses a real bookee, its name comes from REALBOOKEENAME or, failing
        // that, from a single guessed candidate; several guesses only add a marker.
        String realbookee = null;
        boolean rbpresent = false;
        Boolean ub = (Boolean) result.get("USESREALBOOKEE");
        if (ub != null && ub.booleanValue()) {
            String rbn = (String) result.get("REALBOOKEENAME");
            if (rbn != null) {
                realbookee = combineBookeeData(
                        rbn,
                        (Integer) result.get("REALBOOKEENRINORG"),
                        (String) result.get("REALBOOKEEPRODUCT"),
                        (String) result.get("REALBOOKEETYPE"));
            } else {
                // With exactly one guess that entry is shown; with more than one, rbpresent adds
                // the multi marker; an empty or missing list shows the plain bookee.
                List al = (List) result.get("GUESSEDREALBOOKEES");
                if (al != null) {
                    if (al.size() == 1) {
                        Map m = (Map) al.get(0);
                        realbookee = combineBookeeData(
                                (String) m.get("REALBOOKEENAME"),
                                (Integer) m.get("REALBOOKEENRINORG"),
                                (String) m.get("REALBOOKEEPRODUCT"),
                                (String) m.get("REALBOOKEETYPE"));
                    } else {
                        rbpresent = al.size() > 1;
                    }
                }
            }
        }
        // Target row: "real / booked" when a real bookee is known, otherwise the booked bookee,
        // with the marker when guesses are ambiguous.
        if (realbookee != null) {
            t[4 + o] = realbookee + " / " + bookee;
        } else if (rbpresent) {
            t[4 + o] = bookee + " (" + RB.getString(rb, "multirb.label") + ")";
        } else {
            t[4 + o] = bookee;
        }
        // Place row as "city/district, place".
        t[5 + o] = (String) result.get("CITY") + "/" + (String) result.get("DISTRICT")
                + ", " + (String) result.get("PLACE");
    }

    /**
     * Fills all rows and side panels from BOOKRES in the controllable, then loads the remark
     * count, cost panel visibility and additional properties in the background.
     */
    protected void makeDataPanel() {
        remarkhl.setVisible(false);
        remarkbutt.setVisible(false);
        remarkht.clear();

        for (int i = 0; i < MAXLABELNUM; i++) {
            katval[i].setText("");
        }

        // BOOKRES is either a list whose first two maps are the old and new booking, or a single
        // map; casting a map to List throws ClassCastException, which selects the single-booking
        // path.
        Map[] lresult;
        boolean cmb = true;                       // Daten für Combibuchung sind da
        Object resi = null;
        try {
            List al = (List<Map>) myco.get("BOOKRES");
            lresult = new Map[2];
            lresult[0] = (Map) al.get(0);
            lresult[1] = (Map) al.get(1);
        }
        catch (ClassCastException e) {
          lresult = new Map[1];
          resi = myco.get("BOOKRES");
          lresult[0] = (Map) resi;
          cmb = false;
        }

        // The second booking's texts go into indices 6 to 11.
        convertDataMap(lresult[0], stri, 0);
        if (cmb) {
            convertDataMap(lresult[1], stri, 6);
        }


        // A row of the second booking is hidden when there is no second booking or its text equals
        // the first booking's row; for example if both bookings share the same place, only row 5
        // shows the place.
        for (int i = 0; i < MAXLABELNUM; i++) {
            if ((i > 5)
                    && (!cmb
                    || (stri[i].equals(stri[i - 6]))))
            {
                katnam[i].setVisible(false);
                katval[i].setVisible(false);
            } else {
                katnam[i].setVisible(true);
                katnam[i].setText(cmb ? enhancednames[i] : simplenames[i]);
                katval[i].setVisible(false);
                katval[i].setColumns(stri[i].length() + 2);
                katval[i].setText(stri[i]);
                katval[i].setVisible(true);
            }
        }

        // Battery charge, access row, remark query and cost-free rights come from the new booking
        // when combined, otherwise from the single booking.
        Map resu = cmb ? lresult[1] : lresult[0];

        boolean iselectromobile;
        int state = ((Integer) myco.get("STATE")).intValue();
        // iselectromobile is assigned inside the condition only when the state check passes. The else
        // branch assigns false, so it is set on every path.
        if ((state == FakedGuiClient.CONFPANBOOK
                || state == FakedGuiClient.CONFPANCHANGE
                || state == FakedGuiClient.CONFPANADMINCHANGE)
                && (iselectromobile = resu.containsKey("ISELECTROMOBILE")
                ? (Boolean) resu.get("ISELECTROMOBILE") : false))
        {
            // The charge value is divided by 10000 before formatting, so 8500 is shown as 0.85 in
            // the format chosen by CommonFormatters.format(4, ...); no value shows the "full"
            // text.
            if ((Number) resu.get("EXPECTEDBATTERYCHARGE") != null) {
                batterychargefield.setText(CommonFormatters.
                        format(4,
                                ((Number) resu.get("EXPECTEDBATTERYCHARGE")
                                ).doubleValue() / 10000D));
            } else {
                batterychargefield.setText(RB.getString(rb, "batterycharge.full.label"));
            }
        } else {
            iselectromobile = false;
        }
        batterychargelabel.setVisible(iselectromobile);
        batterychargefield.setVisible(iselectromobile);

        // The remark query follows the same booking as the editor initialised below.
        remarkht = RemarkPresenter.queryMapFromBooking(resu);

        for (int i = 0; i < 2; i++) {
            hl[i].setVisible(cmb);
        }

        // The access row appears only when ISCISORGANISATION is true; it then shows card access if
        // ISCISBOOKEE is true and key access otherwise.
        Boolean ico = (Boolean) resu.get("ISCISORGANISATION");
        Boolean icb = (Boolean) resu.get("ISCISBOOKEE");
        if (ico != null && ico.booleanValue()) {
            accesshl.setVisible(true);
            accessnam.setVisible(true);
            accessval.setVisible(true);
            accessval.setText(icb != null && icb.booleanValue() ? RB.getString(rb, "access.bycard")
                    : RB.getString(rb, "access.bykey"));
        } else {
            accesshl.setVisible(false);
            accessnam.setVisible(false);
            accessval.setVisible(false);
        }

        // Member logins never see or set the cost-free option.
        if (memberlogin) {
            costfreewithpopup = false;
            costfreecheck.setSelected(false);
            costfreecheck.setVisible(false);
        } else {
            // Rights are checked for the booking's organisation: COSTFREEADJUST allows editing,
            // STANDARDCOSTFREE presets and shows the box. A missing _IORGNR or rights object
            // throws NullPointerException, and the catch hides and clears the box and turns the
            // popup off.
            try {
                int ior = (Integer) resu.get("_IORGNR");
                costfreewithpopup = adminrights.hasRight(ior,
                        RightSingle.COSTFREEADJUSTWITHPOPUP);
                boolean costfreerightspace = adminrights
                        != null && adminrights.hasRight(ior,
                                RightSingle.COSTFREEADJUST);
                boolean costsfree = adminrights != null
                        && adminrights.hasRight(ior,
                                RightSingle.STANDARDCOSTFREE);
                costfreecheck.setSelected(costsfree);
                costfreecheck.setEnabled(costfreerightspace);
                costfreecheck.setVisible(
                        costsfree || costfreerightspace);
            } catch (NullPointerException npe) {
                costfreecheck.setSelected(false);
                costfreecheck.setVisible(false);
                costfreewithpopup = false;
            }
        }
        // Cost calculation, booking number and property loading always use the first booking map,
        // even for a combined booking.
        bookingcostbookingmap = lresult[0];

        // Existing property values are passed only for a combined booking; otherwise every
        // property editor starts from an empty value.
        List addp = cmb ? (List) lresult[0].get("ADDPROPS") : null;

        newbookingnr = (Integer) bookingcostbookingmap.get("_IBOOKINGNR");
        // If the booking states ISPRICEPOSSIBLE, that decides the cost panel at once; otherwise
        // query 30650 decides it in the background.
        boolean ppindicated = bookingcostbookingmap.containsKey("ISPRICEPOSSIBLE");

        bookingcostinfobutt.setEnabled(false);
        if (ppindicated) {
            bookingcostpanel.setVisible((Boolean) bookingcostbookingmap.get("ISPRICEPOSSIBLE"));
        }

        // Background step: remark count via 49762 (stays 0 unless the reply is type 20), and the
        // cost panel check when needed, where a reply of type 50 shows the panel.
        AsyncEventDispatcher.invokeLater(() -> {
            int remarkcount = 0;
            ServerReply sr = sc.queryNE(49762, remarkht);
            if (sr.getReplyType() == 20) {
                remarkcount = ((Integer) sr.getResult()).intValue();
            }

            boolean regularbill = false;
            if (!ppindicated) {
                sr = sc.queryNE(30650);
                regularbill = sr.getReplyType() == 50;
            }

            final boolean fccount = remarkcount > 0, finalregularbill = regularbill,
                    fppindicated = ppindicated;
            final Map fresu = resu;

            // Back on the event thread: show the remark button only if remarks exist, initialise
            // the remark editor, set the cost panel and start loading properties.
            EventQueue.invokeLater(() -> {
                if (fccount) {
                    remarkhl.setVisible(true);
                    remarkbutt.setEnabled(true);
                    remarkbutt.setVisible(true);
                }
                brep.initBooking(-1, fresu);

                if (!fppindicated) {
                    bookingcostpanel.setVisible(finalregularbill);
                }
                
                // After properties are built and loaded, an empty panel is hidden and addpropok is
                // read directly, because rebuilding the editors does not fire VALID.
                addproppanel.initAndLoad(bookingcostbookingmap, addp, () -> {
                    if (addproppanel.getAddPropCount() == 0) {
                        addproppanel.setVisible(false);
                    }
                    addpropok = addproppanel.isContentValid();
                    checkActionButtons();
                });
            });
        });
    }

    /**
     * A missing MEMBERLOGIN counts as false; member logins log out to INITPAN, others to CUSERPAN.
     */
    protected void memberLoginChanged() {
        memberlogin = myco.containsKey("MEMBERLOGIN")
                && ((Boolean) myco.get("MEMBERLOGIN")).booleanValue();
        logoutpanel = Integer.valueOf(memberlogin ? FakedGuiClient.INITPAN : FakedGuiClient.CUSERPAN);
    }

    /**
     * Sub-admins are required only for a non-empty list; a null list turns the choice off.
     */
    protected void subAdminsChanged() {
        subadmins = (List<NumberedString>) myco.get("SUBADMINS");
        adminchoicemodel.changeContent(subadmins);
        usesubadmins = subadmins != null && subadmins.size() > 0;
    }

    /**
     * Refreshes the sub-admin and login state right away when a controllable is attached, without
     * waiting for a change notification.
     */
    @Override
    public void setControllable(Controllable co) {
        super.setControllable(co);
        brep.setControllable(co);
        subAdminsChanged();
        memberLoginChanged();
    }

    /**
     * Reacts only to changes of its own controllable and only to the SUBADMINS and MEMBERLOGIN
     * keys.
     */
    @Override
    public void update(Observable co, Object arg) {
        super.update(co, arg);
        if (myco == co) {
            if (myco.hasChanged("SUBADMINS")) {
                subAdminsChanged();
            }
            if (myco.hasChanged("MEMBERLOGIN")) {
                memberLoginChanged();
            }
        }
    }

    /**
     * Editors for the additional properties of the booked bookee; definitions come from query
     * 33040, values from the booking, and a VALID property change reports when all forced entries
     * become filled or stop being filled.
     */
    private class AddPropPanel extends JPanel {

        /**
         * Replaced as a whole on the event thread in init; getStoreData and validity checks walk
         * it in order.
         */
        private final List<OneAddProp> addprops;
        /**
         * Bookee number whose definitions are loaded; -1 means none yet, so the first init always
         * queries the server.
         */
        private int lastbookee;
        /**
         * Last validity reported through VALID; isContentValid returns it.
         */
        private boolean lastvalid;
        private final DocumentListener textfielddl;
        private final ChangeListener changelistener;
        private final ItemListener itemListener;

        /**
         * One property: type 1, 2 and 3 use numeric fields (width 8, 10 and 4), 4 a checkbox, 7 a
         * combo box, any other type a text field.
         */
        private class OneAddProp {

            private final String name;
            private final boolean forced;
            private String label;
            private final int type;
            private JTextField textfield;
            private NumericTextField numberfield;
            private JCheckBox checkbox;
            private String originalvalue;
            private JComboBox<String> comboBox;

            /**
             * Builds the editor for one definition map; the label falls back to NAME when LABEL is
             * null or empty.
             */
            public OneAddProp(Map<String, Object> prop) {
                name = (String) prop.get("NAME");
                label = (String) prop.get("LABEL");
                type = (Integer) prop.get("ATYPE");
                if (label == null || label.length() == 0) {
                    label = name;
                }
                // Source types 200, 250, 400 and 450 make the property mandatory; a missing
                // SOURCETYPE counts as 100, which is optional.
                int sourcetype = prop.containsKey("SOURCETYPE")
                        ? (Integer) prop.get("SOURCETYPE") : 100;
                forced = sourcetype == 200
                        || sourcetype == 400
                        || sourcetype == 450
                        || sourcetype == 250;
                switch (type) {
                    case 1:
                        numberfield = new NumericTextField(8, false, false);
                        numberfield.getDocument().addDocumentListener(textfielddl);
                        break;
                    case 2:
                        numberfield = new NumericTextField(10, true, false);
                        numberfield.getDocument().addDocumentListener(textfielddl);
                        break;
                    case 3:
                        numberfield = new NumericTextField(4, false, false);
                        numberfield.getDocument().addDocumentListener(textfielddl);
                        break;
                    case 4:
                        checkbox = new JCheckBox();
                        checkbox.addChangeListener(changelistener);
                        break;
                    case 7:
                        // For choice properties a "---" entry is put in front, so index 0 means
                        // nothing chosen for validation and storing; without categories the combo
                        // box is empty and never valid when forced.
                        List<String> subnames = (AbstractList<String>) prop.get("EXISTINGCATEGORIES");
                        if (subnames != null && subnames.size() > 0) {
                            subnames.add(0, "---");
                            comboBox = new JComboBox<>(
                                    subnames.toArray(new String[subnames.size()]));
                            comboBox.addItemListener(itemListener);
                        } else {
                            comboBox = new JComboBox<>();
                        }
                        break;
                    default:
                        textfield = new JTextField(20);
                        textfield.setMinimumSize(textfield.getPreferredSize());
                        textfield.getDocument().addDocumentListener(textfielddl);
                }
            }

            /**
             * The first entry whose TYPENAME matches this property supplies the value; with no
             * match, no VALUE or a null list the original value is "".
             */
            public void loadProp(List<Map<String, Object>> addprops) {
                originalvalue = "";
                if (addprops != null) {
                    // For choice properties VALUE is a NumberedString and its name is kept; for
                    // all others the toString of the value is kept.
                    for (Map<String, Object> oa : addprops) {
                        if (name.equals(oa.get("TYPENAME"))) {
                            if (oa.containsKey("VALUE")) {
                                originalvalue = type == 7
                                        ? ((NumberedString) oa.get("VALUE")).getName()
                                        : oa.get("VALUE").toString();
                            }
                            break;
                        }
                    }
                }
                // A value that does not parse as a number clears the numeric field instead of
                // failing.
                switch (type) {
                    case 1:
                    case 3:
                        try {
                            numberfield.setInt(Integer.parseInt(originalvalue));
                        }
                        catch (NumberFormatException nfe) {
                            numberfield.setText("");
                        }
                        break;
                    case 2:
                        try {
                            numberfield.setDouble(Double.parseDouble(originalvalue));
                        }
                        catch (NumberFormatException nfe) {
                            numberfield.setText("");
                        }
                        break;
                    case 4:
                        checkbox.setSelected(Boolean.parseBoolean(originalvalue));
                        break;
                    case 7:
                        comboBox.setSelectedItem(originalvalue);
                        break;
                    default:
                        textfield.setText(originalvalue);
                        break;
                }
            }

            /**
             * Adds an entry to list only when the current text differs from the loaded value; a
             * cleared value gives an entry with TYPENAME and no VALUE.
             */
            public void storeProp(List<Map<String, Object>> list) {
                String s;
                switch (type) {
                    case 1:
                    case 3:
                        s = numberfield.getText();
                        break;
                    case 2:
                        // Decimal input is normalised through its Double form, so typing "3" is
                        // stored as "3.0" and counts as unchanged if the loaded value was "3.0".
                        if ((s = numberfield.getText()) != null && s.length() > 0) {
                            s = numberfield.getDoubleAsObject().toString();
                        }
                        break;
                    case 4:
                        s = String.valueOf(checkbox.isSelected());
                        break;
                    // Index 0 is the "---" placeholder and an empty box has index -1; both store
                    // "".
                    case 7:
                        s = comboBox.getSelectedIndex() > 0
                                ? comboBox.getSelectedItem().toString() : "";
                        break;
                    default:
                        s = textfield.getText();
                }
                // Unchanged properties add nothing, so getStoreData can be empty and the action
                // handler then skips query 72070.
                if (!s.equals(originalvalue)) {
                    Map<String, Object> stuff = new HashMap<>();
                    stuff.put("TYPENAME", name);
                    if (s.length() > 0) {
                        stuff.put("VALUE", s);
                    }
                    list.add(stuff);
                }
            }

            /**
             * The label template differs for mandatory and optional properties.
             */
            public void addToPanel(JPanel p) {
                JComponent el;
                switch (type) {
                    case 1:
                    case 2:
                    case 3:
                        el = numberfield;
                        break;
                    case 4:
                        el = checkbox;
                        break;
                    case 7:
                        el = comboBox;
                        break;
                    default:
                        el = textfield;
                }
                QSwingUtilities.addLabelAndElementToPanel(p,
                        MF.format(rb, forced ? "label.forcedaddprop" : "label.normaladdprop", label),
                        el,
                        GBC.elemC, GBC.rhorizelemC);
            }

            /**
             * Optional properties are always valid; mandatory ones need a non-empty field, a
             * ticked checkbox or a real choice.
             */
            public boolean isValid() {
                if (!forced) {
                    return true;
                }
                switch (type) {
                    case 1:
                    case 2:
                    case 3:
                        return !numberfield.isEmpty();
                    case 4:
                        return checkbox.isSelected();
                    case 7:
                        return comboBox.getSelectedIndex() > 0;
                    default:
                        return textfield.getText().length() > 0;
                }
            }
        }

        /**
         * All editors share these three listeners, so every edit goes through docheck.
         */
        public AddPropPanel() {
            super(GBC.gbl);

            lastbookee = -1;
            lastvalid = false;
            addprops = new LinkedList<>();
            setBorder(new TitledBorder(new EtchedBorder(),
                    RB.getString(rb, "addprop.label")));
            textfielddl = new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    docheck();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    docheck();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    docheck();
                }
            };
            changelistener = (ChangeEvent evt) -> docheck();
            itemListener = (ItemEvent ie) -> docheck();
        }

        /**
         * Fires VALID only when the overall validity changes and updates lastvalid, so listeners
         * get one event per flip.
         */
        private void docheck() {
            boolean valid = checkValidity();
            if (valid != lastvalid) {
                firePropertyChange("VALID", lastvalid, valid);
                lastvalid = valid;
            }
        }
        
        public int getAddPropCount() {
            return addprops.size();
        }

        /**
         * False as soon as one property is invalid; true for an empty list.
         */
        private boolean checkValidity() {
            for (OneAddProp oap : addprops) {
                if (!oap.isValid()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Returns the stored flag, not a fresh check; it matches the editors because init and
         * docheck keep it up to date.
         */
        public boolean isContentValid() {
            return lastvalid;
        }

        /**
         * Loads the definitions for the bookee of the given booking map on the async dispatch
         * thread and rebuilds the editors on the event thread, then runs the callback there.
         */
        public void init(Map<String, Object> bookee,
                Runnable  rununlessinterrupt) {
            if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
                AsyncEventDispatcher.invokeLater(() -> {
                    init(bookee, rununlessinterrupt);
                });
                return;
            }
            // For the same bookee as last time no query is made and the existing editors stay; the
            // callback is still posted to the event thread.
            int bookeenr = (Integer) bookee.get("_IBOOKEENR");
            if (lastbookee == bookeenr) {
                if (rununlessinterrupt != null) {
                    EventQueue.invokeLater(() -> {
                        rununlessinterrupt.run();
                    });
                }
                return;
            }
            // Query 33040 takes the bookee, member and booking numbers; a reply other than type 20
            // leaves no properties.
            ServerReply sr = sc.queryNE(33040, bookeenr,
                    bookee.get("_IMEMNR"), bookee.get("_IBOOKINGNR"));
            List<OneAddProp> newprops = new LinkedList<>();
            // The bookee is recorded even when the query fails, so a later init for the same
            // bookee does not query again and the panel stays empty for it.
            lastbookee = bookeenr;
            if (sr.getReplyType() == 20) {
                for (Map<String, Object> prop : (List<Map<String, Object>>) sr.getResult()) {
                    newprops.add(new OneAddProp(prop));
                }
            }
            // Editors are swapped and re-added on the event thread; lastvalid is set directly
            // without firing VALID, and the whole confirm panel is relaid out because this panel's
            // height changes.
            EventQueue.invokeLater(() -> {
                addprops.clear();
                addprops.addAll(newprops);
                removeAll();

                for (OneAddProp oap : addprops) {
                    oap.addToPanel(this);
                }
                // An empty property list is valid, so a bookee without properties does not block
                // the actions.
                lastvalid = checkValidity();
                setVisible(addprops.size() > 0);
                revalidate();
                repaint();
                ConfirmPanel.this.revalidate();
                ConfirmPanel.this.repaint();
                if (rununlessinterrupt != null) {
                    rununlessinterrupt.run();
                }
            });
        }

        /**
         * Pushes stored values into the current editors, then runs the callback; it does not
         * recompute lastvalid.
         */
        public void load(List<Map<String, Object>> addprops,
                Runnable  rununlessinterrupt) {
            for (OneAddProp oap : this.addprops) {
                oap.loadProp(addprops);
            }
            if (rununlessinterrupt != null) {
                rununlessinterrupt.run();
            }
        }

        /**
         * load runs only after init has rebuilt the editors on the event thread, so values always
         * reach the editors of the current bookee.
         */
        public void initAndLoad(Map<String, Object> bookee,
                List<Map<String, Object>> addprops,
                Runnable  rununlessinterrupt) {
            init(bookee, () -> {
                load(addprops, rununlessinterrupt);
            });
        }

        /**
         * Collects only changed values of all editors, in list order.
         */
        public List<Map<String, Object>> getStoreData() {
            List<Map<String, Object>> ol = new LinkedList<>();
            for (OneAddProp oap : addprops) {
                oap.storeProp(ol);
            }
            return ol;
        }
    }
}
