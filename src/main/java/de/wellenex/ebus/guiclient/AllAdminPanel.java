/*
 * Shows a tabbed admin view with a CSV import tab and a CSV export tab, above a back button. The
 * back button sends request 20 and sets STATE to the BACKSTATE value from the shared Controllable
 * on the dispatcher thread. The button row is hidden while BACKSTATE is negative. disableAll and
 * reEnable save the tab enable states, disable everything, and later restore them. Each tab panel
 * receives a reference to this panel.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;

import de.wellenex.ebus.guiclient.adminpan.CSVExportPanel;
import de.wellenex.ebus.guiclient.adminpan.CSVImportPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Observable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The panel for all admin action.
 *
 */
public class AllAdminPanel extends EBuSCardPanel implements Controller {

    private final JPanel buttonpanel;
    private final JButton cbutt;
    private final JTabbedPane mainpanel;
    private final CSVImportPanel csvipan;
    private final CSVExportPanel csvepan;
    private Controllable masterco;

    private final String titlebegin;
    /**
     * Tab enable flags saved by disableAll; null means the panel is not disabled. A repeated
     * disableAll therefore keeps the first snapshot, and a repeated reEnable does nothing.
     */
    private boolean[] enablestate;

    @SuppressWarnings("LeakingThisInConstructor")
    public AllAdminPanel() {
        autoshowtitle = false;
        mainpanel = new JTabbedPane(JTabbedPane.TOP);

        titlebegin = rb.getString("title");

        buttonpanel = new JPanel();
        buttonpanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        cbutt = new JButton(rb.getString("button.back"));
        buttonpanel.add(cbutt);

        csvipan = new CSVImportPanel();
        csvipan.setAllAdminPanel(this);
        csvepan = new CSVExportPanel();
        csvepan.setAllAdminPanel(this);

        mainpanel.addTab(rb.getString("csvipan.tab"), null, csvipan,
                rb.getString("csvipan.tip"));
        mainpanel.addTab(rb.getString("csvepan.tab"), null, csvepan,
                rb.getString("csvepan.tip"));

        setLayout(new BorderLayout());
        add("Center", mainpanel);
        add("South", buttonpanel);

        // Ignored until setControllable has supplied myco and sc. The button is disabled first, so
        // a second click cannot queue another return. componentShown enables it again the next
        // time the panel is shown.
        cbutt.addActionListener((ActionEvent e) -> {
            if (myco == null || sc == null) {
                return;
            }
            cbutt.setEnabled(false);
            final Integer backstate = (Integer) myco.get("BACKSTATE");
            if (backstate == null) {
                return;
            }

            // The server query and state change run on the dispatcher thread, off the Swing event
            // thread that runs this listener.
            AsyncEventDispatcher.invokeLater(() -> {
                sc.queryNE(20);
                myco.put("STATE", backstate);
                myco.notifyObservers();
            });
        });

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                mainpanel.setVisible(false);
            }

            @Override
            public void componentShown(ComponentEvent e) {
                // With title T and ORGNAME N the subtitle becomes "T: N"; without ORGNAME it is
                // just T.
                String orgname = (String) AllAdminPanel.this.myco.get("ORGNAME");

                setSubTitle(titlebegin
                        + (orgname != null ? ": " + orgname : ""));

                setInitState(orgname != null);
                mainpanel.setVisible(true);
                cbutt.setEnabled(true);
                validate();
                footer.clearText();
            }
        });

        mainpanel.setVisible(true);
    }

    /**
     * Enables both tabs and selects index 0, the import tab.
     */
    void setInitState(boolean canAdminOrg) {
        mainpanel.setEnabledAt(0, true);
        mainpanel.setEnabledAt(1, true);
        mainpanel.setSelectedIndex(0);
    }

    public void disableAll() {
        if (enablestate != null) {
            return;
        }

        // Snapshots each tab's current enable state before disabling it, so reEnable restores tabs
        // that were already disabled as disabled.
        enablestate = new boolean[mainpanel.getTabCount()];
        for (int i = 0; i < mainpanel.getTabCount(); i++) {
            enablestate[i] = mainpanel.isEnabledAt(i);
            mainpanel.setEnabledAt(i, false);
        }

        cbutt.setEnabled(false);
    }

    public void reEnable() {
        if (enablestate == null) {
            return;
        }

        for (int i = 0; i < enablestate.length; i++) {
            mainpanel.setEnabledAt(i, enablestate[i]);
        }

        cbutt.setEnabled(true);

        enablestate = null;
    }

// Controller interface
    @Override
    public void setControllable(Controllable co) {
        super.setControllable(co);
        csvipan.setControllable(myco);
        csvepan.setControllable(myco);
        // Hides the button row at once when BACKSTATE is already negative. update later shows the
        // row for 0 or more and hides it for any negative value.
        if (myco.containsKey("BACKSTATE") && ((Integer) myco.get("BACKSTATE")) < 0) {
            buttonpanel.setVisible(false);
        }
    }

// Observer interface
    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        if (myco == o) {

            if (myco.hasChanged("BACKSTATE")) {
                buttonpanel.setVisible(((Integer) myco.get("BACKSTATE")) > -1);
            }
        }
    }

    /**
     * Also observes a second Controllable. update's own checks apply only to myco, so
     * notifications from this one reach super.update alone.
     */
    public void setMasterControllable(Controllable co) {
        this.masterco = co;
        masterco.addObserver(this);
    }
}
