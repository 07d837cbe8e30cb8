/*
 * Holds three booking table panels as tabs, all built on the controller's MCMODEL entry once
 * setControllable runs; before that call, the tabbed pane stays empty.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.swing.DynamicTitleTabbedPane;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.bookingtables.AccSysBookingTablePanel;
import de.wellenex.ebus.guiclient.bookingtables.LastOfAdminBookingTablePanel;
import de.wellenex.ebus.guiclient.bookingtables.LivingBookingTablePanel;
import de.wellenex.ebus.guiclient.bookingtables.NextImpossibleBookingTablePanel;

import java.awt.GridLayout;

import javax.swing.JTabbedPane;

/**
 * Tabbed panel holding the admin booking table panels
 *
 */
public final class AdminBookingListSubPanel extends EBuSPanel {

    private LivingBookingTablePanel[] bookingtablepanels;

    private final JTabbedPane tabpan;

    public AdminBookingListSubPanel() {

        setLayout(new GridLayout(1, 1));

        add("Center", tabpan = new DynamicTitleTabbedPane());
    }

    @Override
    public void setControllable(Controllable par_co) {
        super.setControllable(par_co);
        TalkingMap mcmodel = (TalkingMap) myco.get("MCMODEL");

        // Each call builds three new panels and adds them as further tabs; every panel gets the
        // session connector and is activated before its properties are loaded.
        bookingtablepanels = new LivingBookingTablePanel[]{
            new LastOfAdminBookingTablePanel(mcmodel),
            new NextImpossibleBookingTablePanel(mcmodel),
            new AccSysBookingTablePanel(mcmodel)};

        for (LivingBookingTablePanel lbtp : bookingtablepanels) {
            tabpan.add(lbtp);
            lbtp.setSessionConnector(sc);
            lbtp.activate();

            lbtp.loadProperties();
        }

        // With three panels this is index 2, so the AccSysBookingTablePanel tab is shown first.
        tabpan.setSelectedIndex(bookingtablepanels.length - 1); //preselect the last tab
    }

}
