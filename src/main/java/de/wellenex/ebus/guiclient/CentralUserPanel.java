/*
 * A member lookup and login panel for booking admins. An admin types a number, picks an own or
 * cross-booking organisation, and a background query returns matching members. They are shown as a
 * single result or as a selectable list, and the chosen member can be logged in or inspected. A
 * private State value drives which fields and buttons are visible or enabled; every edit of the
 * input or the org choice resets it to INIT or NONEMPTY. Server queries run on
 * AsyncEventDispatcher and results are applied on the Swing event thread. Organisation lists come
 * from the shared controllable map (myco) through setControllable and update.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.LambdaDocumentListener;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NameUtilities;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.FakedGuiClient;
import de.wellenex.ebus.util.MemberLoginData;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.RightSingle;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.ArrayUtils;

public final class CentralUserPanel extends EBuSCardPanel {

    /**
     * Panel phases. UNSET holds until the panel is first shown; INIT means the input is empty;
     * NONEMPTY means text is typed but not yet searched; SINGLE means one member was found; MULTI
     * means several were found and the list is shown.
     */
    private enum State {
        UNSET,
        INIT,
        NONEMPTY,
        SINGLE,
        MULTI
    };

    /**
     * Key codes that the input field forwards to the member table while in MULTI, so the list can
     * be browsed without leaving the input.
     */
    private final static QuickIntArray LISTKEYS = new QuickIntArray(true,
            true,
            KeyEvent.VK_UP, KeyEvent.VK_KP_UP,
            KeyEvent.VK_PAGE_UP, KeyEvent.VK_DOWN,
            KeyEvent.VK_KP_DOWN, KeyEvent.VK_PAGE_DOWN
    );
    /**
     * Column keys of the member table; mldToMap fills exactly these keys for each row.
     */
    private final static String[] DATAHEADERS = new String[]{
        "ORGNAME", "ORGNR", "FULLNR", "SUPERNAME", "NAME", "PRENAME", "EMAIL", "KEYCARD"
    };
    private final static String[] EXTERNAL_REF_HEADERS = new String[]{"EXTERNALID", "EXTERNALSYSTEMNAME"};
    // external ID and external system name are only shown if a booking admin org has the matching capability
    private final static String[] DATAHEADERS_WITH_EXTERNAL_ID = (String[]) ArrayUtils.addAll(DATAHEADERS, EXTERNAL_REF_HEADERS);

//=====================GUI ELEMENTS===========================================    
    private final javax.swing.JLabel crossl;
    private final javax.swing.JLabel orgl;
    private final javax.swing.JLabel crossorgl;
    private final javax.swing.AbstractButton ownorgbutt;
    private final javax.swing.AbstractButton crossorgbutt;
    private final javax.swing.AbstractButton orgshowbutt;
    /**
     * The own-org and cross-org combo boxes are only reachable through their
     * NumberedStringComboBoxModel fields, which translate GUI indexes to org numbers.
     */
    private final javax.swing.JComboBox<String> orgcb;
    private final javax.swing.JComboBox<String> crossorgcb;
    private final javax.swing.JTextField inputf;
    private final javax.swing.JTextField selectedf;
    private final javax.swing.JTextField passwdf;
    private final javax.swing.JScrollPane miscp;
    private final javax.swing.JTextArea miscf;
    private final javax.swing.JButton infobutt;
    private final javax.swing.JButton loginbutt;
    private final javax.swing.JButton memberinfobutt;

    private final javax.swing.JPanel centerpanel;
    private final javax.swing.Box orgbutts;
    private final javax.swing.ButtonGroup orgbuttsgroup;

    private final javax.swing.JTable datatable;
    private final MapListTableModel datamodel;
    private final javax.swing.JScrollPane datascrollpane;
    private final NumberedStringComboBoxModel orgcbm = new NumberedStringComboBoxModel();
    private final NumberedStringComboBoxModel crossorgcbm = new NumberedStringComboBoxModel();

    /**
     * Booking orgs minus inactive admin orgs, as computed by substract in setControllable and
     * update.
     */
    private List<NumberedString> adminorgs;
    private List<NumberedString> crossbookorgs;
    /**
     * Set while loadMemberData changes the org buttons and combos, so that their listeners do not
     * reset the panel state during the change.
     */
    private boolean suppressclearselection = false;

    /**
     * Written only inside the task that setState queues, so it always reflects the last state
     * actually applied to the widgets.
     */
    private State curstate;
    /**
     * Cleared after the internal frame listener is attached on the first componentShown, so later
     * shows do not add it again.
     */
    private boolean addframelistener = true;

    private final AdminBookingListSubPanel ablsp;

    public CentralUserPanel() {
        // The model starts with every column, external ones included;
        // adminRightsOrOrgCapabilitiesChanged later switches to the shorter header set when no
        // admin org qualifies.
        datamodel = new MapListTableModel(rb, "DT_", DATAHEADERS_WITH_EXTERNAL_ID);
        this.crossl = new javax.swing.JLabel("");
        this.ownorgbutt = TOM.makeAnyButton(rb, "butt.ownorg", new javax.swing.JToggleButton());
        this.crossorgbutt = TOM.makeAnyButton(rb, "butt.crossorg", new javax.swing.JToggleButton());
        this.orgbutts = javax.swing.Box.createHorizontalBox();

        orgbutts.add(javax.swing.Box.createHorizontalGlue());

        orgbutts.add(ownorgbutt);
        orgbutts.add(crossorgbutt);

        orgbutts.add(javax.swing.Box.createHorizontalGlue());

        // The own-org and cross-org labels share one text key; only one pair is visible at a time,
        // as chosen by the toggle buttons in updateOrgVisibility.
        this.orgl = TOM.makeLinkedJLabel(rb, "label.org", orgcb = new javax.swing.JComboBox(orgcbm));
        this.crossorgl = TOM.makeLinkedJLabel(rb, "label.org", crossorgcb = new javax.swing.JComboBox(crossorgcbm));
        this.orgbuttsgroup = new javax.swing.ButtonGroup();

        orgbuttsgroup.add(ownorgbutt);
        orgbuttsgroup.add(crossorgbutt);

        orgcb.setMaximumRowCount(20);
        crossorgcb.setMaximumRowCount(20);

        Insets insi = new Insets(2, 2, 2, 2);

        GridBagConstraints gbcl = GBC.makeGBC(-1,
                -1,
                1, 1,
                GridBagConstraints.NONE,
                0,
                0,
                insi,
                GridBagConstraints.WEST, 0, 0);
        GridBagConstraints gbcl2 = GBC.makeGBC(-1,
                -1,
                1, 1,
                GridBagConstraints.NONE,
                0,
                0,
                insi,
                GridBagConstraints.NORTHWEST, 0, 0);
        GridBagConstraints gbcll = GBC.makeGBC(-1,
                -1,
                0, 1,
                GridBagConstraints.HORIZONTAL,
                0,
                0,
                insi,
                GridBagConstraints.NORTHWEST, 1, 0);
        GridBagConstraints gbcl2l = GBC.makeGBC(-1,
                -1,
                0, 1,
                GridBagConstraints.HORIZONTAL,
                0,
                0,
                insi,
                GridBagConstraints.WEST, 1, 0);

        GridBagConstraints gbcwe = GBC.makeGBC(-1,
                -1,
                0, 1,
                GridBagConstraints.HORIZONTAL,
                0,
                0,
                insi,
                GridBagConstraints.CENTER, 1, 0);

        JPanel loginpart = new javax.swing.JPanel();

        loginpart.setLayout(new GridBagLayout());

        loginpart.setBorder(new javax.swing.border.CompoundBorder(
                TOM.getTitledBorder(rb, "border.loginpart", new javax.swing.border.EtchedBorder()),
                new javax.swing.border.EmptyBorder(5, 10, 5, 10)
        ));

        QSwingUtilities.addAnyLabelAndElementToPanel(loginpart, crossl, orgbutts, gbcl, gbcwe);
        QSwingUtilities.addAnyLabelAndElementToPanel(loginpart, orgl, orgcb, gbcl, gbcl2l);
        orgl.setLabelFor(orgcb);
        QSwingUtilities.addAnyLabelAndElementToPanel(loginpart, crossorgl, crossorgcb, gbcl, gbcl2l);
        crossorgl.setLabelFor(crossorgcb);
        QSwingUtilities.addLabelAndElementToPanel(loginpart, rb, "label.input", inputf = new javax.swing.JTextField(12), gbcl, gbcl2l);
        QSwingUtilities.addLabelAndElementToPanel(loginpart,
                rb,
                "label.foundmembers",
                datascrollpane = new javax.swing.JScrollPane(
                datatable = new javax.swing.JTable(
                datamodel
                )
                ),
                gbcl2,
                gbcll,
                false
        );
        QSwingUtilities.addLabelAndElementToPanel(loginpart, rb, "label.data", selectedf = new javax.swing.JTextField(40), gbcl, gbcl2l);
        QSwingUtilities.addLabelAndElementToPanel(loginpart, rb, "label.password", passwdf = new javax.swing.JTextField(40), gbcl, gbcl2l, false);
        QSwingUtilities.addLabelAndElementToPanel(loginpart, rb, "label.misc", miscp = new javax.swing.JScrollPane(miscf = new javax.swing.JTextArea(5, 49)), gbcl, gbcl2l, false);

        selectedf.setEditable(false);
        passwdf.setEditable(false);
        miscf.setEditable(false);

        miscf.setLineWrap(true);
        miscf.setWrapStyleWord(true);

        // Caps the notes area at its preferred height of five rows so the grid layout cannot
        // stretch it vertically.
        miscf.setMaximumSize(new Dimension(Integer.MAX_VALUE, (int) miscf.getPreferredSize().getHeight()));

        // Minimum, preferred and maximum height are all ten table rows, so the result list keeps a
        // fixed height and only its width can grow.
        datascrollpane.setMinimumSize(new Dimension(100, datatable.getRowHeight() * 10));
        datascrollpane.setPreferredSize(new java.awt.Dimension(100, datatable.getRowHeight() * 10));
        datascrollpane.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, datatable.getRowHeight() * 10));

        TableCellSizeAdjustor.adjustorForTable(datatable, 7);
        MapListTableSorter.addTo(datatable);

        ablsp = new AdminBookingListSubPanel();

        infobutt = TOM.makeJButton(rb, "button.info");
        loginbutt = TOM.makeJButton(rb, "button.login");
        memberinfobutt = TOM.makeJButton(rb, "button.memberinfo");

        javax.swing.Box butts = javax.swing.Box.createHorizontalBox();

        butts.add(javax.swing.Box.createHorizontalGlue());
        butts.add(infobutt);
        butts.add(loginbutt);
        butts.add(memberinfobutt);
        butts.add(orgshowbutt = TOM.makeAnyButton(rb, "button.orgshow", new javax.swing.JToggleButton()));
        butts.add(javax.swing.Box.createHorizontalGlue());

        loginpart.add(butts, gbcwe);

        centerpanel = new javax.swing.JPanel();

        centerpanel.setLayout(new java.awt.BorderLayout());

        centerpanel.add("North", loginpart);
        centerpanel.add("Center", ablsp);

        setLayout(new java.awt.BorderLayout());
        add("Center", centerpanel);

        HotkeyMaker.forContainer(this,
                new Hotkeys(),
                "cup",
                null, null);

        orgshowbutt.addActionListener(e -> setOrgShow());

        // One handler serves Enter in the input, the info button and the login button: in NONEMPTY
        // it starts a search and in SINGLE or MULTI it logs in the selected member; in INIT and
        // UNSET it does nothing.
        ActionListener al = e -> {
            if (curstate == State.NONEMPTY) {
                evaluateNumber(inputf.getText());
            } else if (curstate == State.SINGLE || curstate == State.MULTI) {
                doLogin();
            }
        };

        inputf.addActionListener(al);
        infobutt.addActionListener(al);
        loginbutt.addActionListener(al);

        // updateOrgVisibility reports whether the combo of the other side was visible before the
        // toggle; only then did the visible org actually change, and the result is cleared.
        ActionListener toggler = e -> { if (updateOrgVisibility()) clearSelection(); };

        ownorgbutt.addActionListener(toggler);
        crossorgbutt.addActionListener(toggler);

        // In MULTI every final selection change in the list reloads the detail fields; in SINGLE
        // the one row was already loaded by evaluateNumber.
        datatable.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && curstate == State.MULTI) {
                loadMemberData(getSelectedMLD());
            }
        });

        // Choosing another org in either combo invalidates the current result.
        ItemListener itemlistener = e -> clearSelection();

        orgcb.addItemListener(itemlistener);

        crossorgcb.addItemListener(itemlistener);

        // Any edit of the input text drops the result, returning to INIT when the field becomes
        // empty and to NONEMPTY otherwise.
        inputf.getDocument().addDocumentListener(new LambdaDocumentListener(e -> clearSelection()));

        // navigation keys in the input field move the selection in the member list
        inputf.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent ke) {
                if (curstate == State.MULTI && LISTKEYS.contains(ke.getKeyCode())) {
                    datatable.dispatchEvent(ke);
                }
            }
        });

        // Opens a member detail panel for the selected row, using the org number of whichever
        // combo the own/cross toggle currently selects.
        memberinfobutt.addActionListener(e -> {
            if (curstate != State.SINGLE && curstate != State.MULTI) {
                return;
            }

            MemberLoginData mld = getSelectedMLD();

            if (mld == null) {
                return;
            }

            TalkingMap mcmod = (TalkingMap) myco.get("MCMODEL");

            MemberDataShowPanel mdsp = new MemberDataShowPanel(
                    mcmod);
            mdsp.attachToDesktop();
            mdsp.setEnvironment(sc);
            mdsp.setMemberData(
                    ownorgbutt.isSelected()
                    ? orgcbm.GUI2NSIdx(orgcb.getSelectedIndex())
                    : crossorgcbm.GUI2NSIdx(crossorgcb.getSelectedIndex()),
                    mld);
        });

        // the internal frame listener is attached once, when the panel is shown for the first time
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent ce) {
                // On close, the frame hides the booking list subpanel and stores the org-show
                // toggle in the system properties.
                if (addframelistener) {
                    QSwingUtilities.getJInternalFrameOf(CentralUserPanel.this).addInternalFrameListener(new javax.swing.event.InternalFrameAdapter() {
                        @Override
                        public void internalFrameClosed(javax.swing.event.InternalFrameEvent ifc) {
                            ablsp.setVisible(false);
                            saveProperties();
                        }
                    });
                    addframelistener = false;
                }

                ablsp.setVisible(true);

                // Unless the PANELNODELETE flag is set, each showing starts from an empty input;
                // with the flag the previous result stays.
                if (!myco.getFlag("PANELNODELETE")) {
                    setState(State.INIT);
                }

                // Restores the org-show toggle from the system property named after this class
                // plus .orgshow, defaulting to false.
                if (sysprops != null) {
                    orgshowbutt.setSelected(
                            Boolean.parseBoolean(sysprops.getProperty(CentralUserPanel.this.getClass().getName() + ".orgshow", "false"))
                    );
                }

                setOrgShow();
                inputf.requestFocus();
            }

        });

        // Neither the table nor the org-show button takes focus, so typing and list navigation
        // stay in the input field.
        datatable.setFocusable(false);
        orgshowbutt.setFocusable(false);

        curstate = State.UNSET;

        // Own organisations are the default side; crossbookOrgsChanged forces this again when
        // there are no cross-booking orgs.
        ownorgbutt.setSelected(true);
    }

    /**
     * Shows the external ID columns only if at least one org in which the admin holds ADMINBOOK
     * has capability 8000; otherwise the plain header set is used.
     */
    @Override
    protected void adminRightsOrOrgCapabilitiesChanged() {
        super.adminRightsOrOrgCapabilitiesChanged();
        datamodel.setHeader(adminrights.getOrgsForRight(RightSingle.ADMINBOOK, true).stream()
                .anyMatch(o -> orgcaps.hasCap(o.intValue(), 8000)) ? DATAHEADERS_WITH_EXTERNAL_ID : DATAHEADERS);
    }

    /**
     * Persists the org-show toggle under the same key that componentShown reads; it is called when
     * the frame closes and after a successful login.
     */
    private void saveProperties() {
        if (sysprops != null) {
            sysprops.setProperty(this.getClass().getName()
                    + ".orgshow",
                    Boolean.toString(orgshowbutt.isSelected())
            );
        }
    }

    /**
     * Uses the lowest selected table index as a row index into the model data and returns the
     * MemberLoginData stored under _MLD, or null when nothing is selected.
     */
    private MemberLoginData getSelectedMLD() {
        int idx = datatable.getSelectionModel().getMinSelectionIndex();

        return idx > -1
                ? (MemberLoginData) ((Map) datamodel.getData().get(idx)).get("_MLD")
                : null;
    }

    /**
     * Shows the label and combo of the active side only while org-show is on; with org-show off
     * all four are hidden. The return value is the old visibility of the side that is now
     * inactive. Example: org-show on and switching from cross to own returns true because
     * crossorgl was visible.
     */
    private boolean updateOrgVisibility() {
        boolean isownorg = ownorgbutt.isSelected();
        boolean oldstate = isownorg ? crossorgl.isVisible() : orgl.isVisible();

        orgl.setVisible(orgshowbutt.isSelected() && isownorg);
        orgcb.setVisible(orgshowbutt.isSelected() && isownorg);

        crossorgl.setVisible(orgshowbutt.isSelected() && !isownorg);
        crossorgcb.setVisible(orgshowbutt.isSelected() && !isownorg);

        return oldstate;
    }

    /**
     * Null or empty text only hides the scroll pane and leaves the old text in the area; any other
     * text is shown.
     */
    private void setMiscField(String str) {
        if (str == null || str.length() == 0) {
            miscp.setVisible(false);
        } else {
            miscp.setVisible(true);
            miscf.setText(str);
        }
    }

    /**
     * Reapplies cross-org visibility before own/cross visibility, so toggling org-show updates
     * both the toggle buttons and the combos.
     */
    private void setOrgShow() {
        if (crossbookorgs != null) {
            crossbookOrgsChanged();
        }
        updateOrgVisibility();
    }

    private void setState(
            final State to) {
        // Scheduling is skipped only when the requested state equals the last applied one; two
        // calls made before the queued task runs are both scheduled.
        if (to == curstate) {
            return;
        }

        SwingUtilities.invokeLater(() -> {
            switch (to) {
                // INIT also empties the input and then shares the whole NONEMPTY reset.
                case INIT:
                    inputf.setText("");
                    // fall through

                case NONEMPTY:
                    selectedf.setText("");
                    passwdf.setText("");
                    setMiscField("");
                    datascrollpane.setVisible(false);
                    // The info button, which starts a search, is enabled only when there is typed
                    // text.
                    infobutt.setEnabled(to == State.NONEMPTY);
                    loginbutt.setEnabled(false);
                    memberinfobutt.setEnabled(false);
                    passwdf.setVisible(false);
                    selectedf.setVisible(false);
                    validate();
                    break;

                // SINGLE and MULTI differ only in whether the result list is shown; login and
                // member info become available in both.
                case SINGLE:
                    datascrollpane.setVisible(false);
                    infobutt.setEnabled(false);
                    loginbutt.setEnabled(true);
                    memberinfobutt.setEnabled(true);
                    selectedf.setVisible(true);
                    validate();
                    break;

                case MULTI:
                    datascrollpane.setVisible(true);
                    infobutt.setEnabled(false);
                    loginbutt.setEnabled(true);
                    memberinfobutt.setEnabled(true);
                    selectedf.setVisible(true);
                    validate();
                    break;

                default:
                    break;
            }

            this.curstate = to;
        });

    }

    /**
     * Picks the state from the input length, for example "" gives INIT and "12" gives NONEMPTY;
     * does nothing while loadMemberData runs.
     */
    private void clearSelection() {
        if (!suppressclearselection) {
            setState(inputf.getText().length() == 0 ? State.INIT : State.NONEMPTY);
        }
    }

    /**
     * Builds the one-line summary of the selected member from the selectedmember.tmpl template;
     * e-mail and keycard are each passed together with their lengths.
     */
    private String mldToStr(MemberLoginData mld) {
        MemberObject mo = mld.getMemberObject();

        return MF.format(
                rb,
                "selectedmember.tmpl",
                mld.getCompleteName(
                        MemberLoginData.SubmemberOrder.BYSUPERMEMBER,
                        NameUtilities.Order.BYPRENAME,
                        NameUtilities.Order.BYNAME),
                mld.getOrgName(),
                mo.formatted(mo.getOrg()),
                mld.getEMail().length(),
                mld.getEMail(),
                mld.getKeycardID().length(),
                mld.getKeycardID()
        );
    }

    /**
     * Turns one member into a table row keyed by the column headers; the extra _MLD entry carries
     * the object itself so getSelectedMLD can retrieve it from the selected row.
     */
    private Map<String, Object> mldToMap(MemberLoginData mld) {
        Map<String, Object> map = new HashMap<>();

        map.put("ORGNAME", mld.getOrgName());
        map.put("ORGNR", mld.getMemberObject().getOrg());
        map.put("FULLNR", mld.getMemberObject().formatted(mld.getMemberObject().getOrg()));
        map.put("SUPERNAME", mld.getSuperMemberName(NameUtilities.Order.BYNAME));
        map.put("NAME", mld.getName());
        map.put("PRENAME", mld.getPrename());
        map.put("EMAIL", mld.getEMail());
        map.put("KEYCARD", mld.getKeycardID());
        map.put("EXTERNALID", mld.getExternalId());
        map.put("EXTERNALSYSTEMNAME", mld.getExternalSystemName());

        map.put("_MLD", mld);

        return map;
    }

    /**
     * Fills the detail fields for a member and switches the org toggle and combo to the member's
     * org. The own-org list is tried first and the cross-org list second; if neither holds the
     * org, an error goes to the footer. Listener-triggered resets are suppressed for the whole
     * call and re-enabled in finally even if something throws.
     */
    private void loadMemberData(MemberLoginData mld) {
        suppressclearselection = true;

        try {
            if (mld == null) {
                selectedf.setText("");
                passwdf.setText("");
                setMiscField(
                        "");
            } else {
                MemberObject mo = mld.getMemberObject();

                int idx = orgcbm.Addnr2GUIIdx(mo.getOrg());

                if (idx > -1) {
                    // doClick fires the toggle listener as a real click would, which is why
                    // suppressclearselection must already be set.
                    ownorgbutt.doClick();

                    orgcb.setSelectedIndex(idx);
                } else {
                    idx = crossorgcbm.Addnr2GUIIdx(mo.getOrg());

                    if (idx > -1) {
                        crossorgbutt.doClick();

                        crossorgcb.setSelectedIndex(idx);
                    } else {
                        footer.setText(
                                MF.format(rb, "error.orgnotfound", mo.getOrg(), mld.getOrgName()));
                        clearSelection();
                    }
                }

                selectedf.setText(mldToStr(mld));

                // A null password counts as empty. The field is visible only when the password is
                // non-empty, and a single asterisk is replaced by the localized
                // password.notransmit text.
                String p = mld.getTelPassword();

                if (p == null) {
                    p = "";
                }

                passwdf.setVisible(p.length() > 0);

                if ("*".equals(p)) {
                    p = RB.getString(rb, "password.notransmit"
                    );
                }

                passwdf.setText(p);
                setMiscField(
                        mld.getCompleteMisc(MemberLoginData.SubmemberOrder.BYSUPERMEMBER));
            }
        } finally {
            suppressclearselection = false;
        }
    }

    /**
     * Replaces all rows with the given members, in list order.
     */
    private void fillList(
            List<MemberLoginData> mldl) {
        this.datamodel.clear();

        Iterator<MemberLoginData> it = mldl.iterator();

        while (it.hasNext()) {
            datamodel.add(mldToMap(it.next()));
        }
    }

    //======================ACTION METHODS==========================================    
    private void evaluateNumber(final String nr) {
        // Runs on the event thread; the org index is read here and the server query runs later on
        // AsyncEventDispatcher.
        this.footer.clearText();

        // With org-show off the search is not limited to an org and -1 is sent; otherwise the
        // model index of the active combo's selection is sent.
        Object[] info = { orgshowbutt.isSelected()
            ? ownorgbutt.isSelected()
            ? orgcbm.getNSSelectedIndex()
            : crossorgcbm.getNSSelectedIndex()
            : -1
        };

        AsyncEventDispatcher.invokeLater(() -> {
            ServerReply sr = sc.queryNE(
                    23022, info[0], nr
            );

            // Any reply type other than 20 is treated as an error and its result is rendered
            // through ServerMessages into the footer.
            if (sr.getReplyType() != 20) {
                footer.setText(ServerMessages.generateMessage(
                                sr.getResult()));
            } else {
                final List<MemberLoginData> mldl = (List<MemberLoginData>) sr.getResult();

                // The member list is applied on the event thread. An empty list reports
                // error.nomemberfound and resets. Otherwise the first row is selected and loaded,
                // then the state becomes SINGLE for one member or MULTI for more.
                EventQueue.invokeLater(() -> {
                    if (mldl.size() == 0) {
                        footer.setText(
                                MF.format(rb, "error.nomemberfound", nr));
                        clearSelection();
                    } else {
                        fillList(mldl);
                        datatable.getSelectionModel().setSelectionInterval(0, 0);
                        loadMemberData(mldl.getFirst());
                        setState(mldl.size() == 1 ? State.SINGLE : State.MULTI);
                    }
                });
            }
        });
    }

    /**
     * Reads the Swing selection state, so a call from any other thread is re-posted to the event
     * thread first.
     */
    private void doLogin() {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(() -> doLogin());

            return;
        }

        // The org index and the member number within that org come from whichever combo the
        // own/cross toggle currently selects; both are captured before the background task starts.
        final int currentOrg = ownorgbutt.isSelected()
                ? orgcbm.GUI2NSIdx(orgcb.getSelectedIndex())
                : crossorgcbm.GUI2NSIdx(crossorgcb.getSelectedIndex());

        final int currentSubnrInOrg = ownorgbutt.isSelected()
                ? orgcbm.GUI2NSAddNr(orgcb.getSelectedIndex())
                : crossorgcbm.GUI2NSAddNr(crossorgcb.getSelectedIndex());

        final MemberLoginData mld = getSelectedMLD();

        AsyncEventDispatcher.invokeLater(() -> {
            if (mld == null) {
                footer.setText(
                        RB.getString(rb, "error.nomemberselected"));
                return;
            }

            // Query 23001 receives the member's org prefixed with # and the member's string form;
            // any reply type other than 30 is shown as a server message and stops the login.
            ServerReply sr = sc.queryNE(
                    23001,
                    "#" + mld.getMemberObject().getOrg(),
                    mld.getMemberObject().asString()
            );

            if (sr.getReplyType() != 30) {
                footer.setText(ServerMessages.generateMessage(
                                sr.getResult()));
                return;
            }

            saveProperties();

            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) sr.getResult();

            // The user name combines the server-supplied PERSONNAME with the member number
            // formatted for the selected org, as in Name (formatted number).
            myco.put("USERNAME", (String) map.get("PERSONNAME") + " (" + mld.getMemberObject().formatted(currentSubnrInOrg) + ")");
            myco.put("CURRENTMEMBER", mld.getMemberObject());
            myco.put("CURRENTORG", currentOrg);
            myco.put("LOADCROSSUSAGEORGS", Boolean.TRUE);

            for (String key : new String[]{
                "SUBNRINORG", "BLOCKBOOKING", "RETROBOOKING", "PHANTOMBOOKING",
                "INTERNALBOOKING", "IMPERSONALMEMBER"
            }
                    ) {
                myco.put(key, map.get(key));
            }

            // STATE is written before notifyObservers, and observers are only notified after every
            // session key has been put into myco.
            myco.put("STATE", FakedGuiClient.COMBINEDUSERMENUPAN);

            // When the reply carries BLOCKEDSINCE, a warning with that date is shown on the event
            // thread; the login still completes.
            if (map.get("BLOCKEDSINCE") != null) {
                javax.swing.SwingUtilities.invokeLater(() -> {
                    javax.swing.JOptionPane.showInternalMessageDialog(CentralUserPanel.this,
                            new javax.swing.JLabel(MF.format(rb,
                                    "member.blockedsince.msg",
                                    ((XDate) map.get("BLOCKEDSINCE")).getI18NDate(false))
                            ),
                            RB.getString(rb, "member.blockedsince.title"),
                            javax.swing.JOptionPane.WARNING_MESSAGE
                    );
                }
                );
            }

            myco.notifyObservers();
        }
        );
    }

    /**
     * Loads the admin orgs into the own-org combo and preselects one. The org number comes from
     * ebus.client.standardprovider when that key exists, otherwise from ebus.client.outerorgnr.
     * Example: addnrs [5, 7, 9] with property value 7 select index 1. An unmatched number, or any
     * error such as a missing or non-numeric property, selects index 0.
     */
    private void adminOrgsChanged() {
        orgcbm.setContent(adminorgs);

        if (adminorgs != null && adminorgs.size() > 0) {
            int i = 0;
            try {
                Properties p = (Properties) myco.get("SYSPROPS");

                int onr = Integer.parseInt(p.getProperty("ebus.client." + (p.containsKey(
                        "ebus.client.standardprovider")
                        ? "standardprovider"
                        : "outerorgnr")));

                for (i = 0; i < adminorgs.size(); i++) {
                    if (adminorgs.get(i).getAddnr() == onr) {
                        break;
                    }
                }

                if (i >= adminorgs.size()) {
                    i = 0;
                }
            } catch (Throwable t) {
                i = 0;
            }

            orgcb.setSelectedIndex(i);
        }
    }

    /**
     * Refills the cross-org combo. With at least one cross-booking org, the own/cross toggle is
     * shown while org-show is on, and an out-of-range selection is moved to the first entry. With
     * none, the toggle is hidden and the panel falls back to own orgs.
     */
    private void crossbookOrgsChanged() {
        crossorgcbm.setContent(crossbookorgs);

        if (crossbookorgs.size() > 0) {
            crossl.setVisible(orgshowbutt.isSelected());
            orgbutts.setVisible(orgshowbutt.isSelected());

            if (crossorgcb.getSelectedIndex() < 0 || crossorgcb.getSelectedIndex() >= crossbookorgs.size()) {
                crossorgcb.setSelectedIndex(0);
            }
        } else {
            crossl.setVisible(false);
            orgbutts.setVisible(false);
            ownorgbutt.setSelected(true);
            updateOrgVisibility();
        }
    }

    /**
     * Wires the booking list subpanel to the same controllable and loads both org lists from it; a
     * list that is absent from myco leaves its combo untouched.
     */
    @Override
    public void setControllable(Controllable ctrl) {
        super.setControllable(ctrl);

        ablsp.setControllable(ctrl);

        adminorgs = substract(
                (List<NumberedString>) myco.get("BOOKINGORGS"),
                (List<NumberedString>) myco.get("INACTIVEADMINORGS"));

        if (adminorgs != null) {
            adminOrgsChanged();
        }

        crossbookorgs = (List<NumberedString>) myco.get("CROSSBOOKORGS");

        if (crossbookorgs != null) {
            crossbookOrgsChanged();
        }
    }

    /**
     * Recomputes only the org lists whose keys changed in myco, and only for notifications that
     * come from myco itself.
     */
    @Override
    public
            void update(
                    java.util.Observable src, Object arg) {
        super.update(src, arg);

        if (myco == src) {
            if (myco.hasChanged("BOOKINGORGS")) {
                adminorgs = substract(
                        (List<NumberedString>) myco.get(
                                "BOOKINGORGS"),
                        (List<NumberedString>) myco.get(
                                "INACTIVEADMINORGS"));

                adminOrgsChanged();
            }

            if (myco.hasChanged("CROSSBOOKORGS")) {
                crossbookorgs = (List<NumberedString>) myco.get(
                        "CROSSBOOKORGS");

                crossbookOrgsChanged();
            }
        }
    }

    /**
     * Returns the entries of src whose getNr matches no entry of tosub, keeping src order and any
     * duplicates. Example: numbers [1, 2, 3] minus [2] give [1, 3]. Both lists must be non-null,
     * because each is iterated.
     */
    public static List<NumberedString> substract(
            List<NumberedString> src,
            List<NumberedString> tosub) {
        List<NumberedString> result = new ArrayList<>();

        for (NumberedString ns : src) {
            boolean add = true;

            for (NumberedString check : tosub) {
                if (ns.getNr() == check.getNr()) {
                    add = false;

                    break;
                }
            }

            if (add) {
                result.add(ns);
            }
        }

        return result;
    }
}
