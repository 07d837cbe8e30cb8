/*
 * Booking card that stacks three tabbed subpanels above two buttons and hands the shared
 * Controllable to all of them. A button press only clears the footer and then, through
 * AsyncEventDispatcher, sets a flag on myco and notifies its observers. Each time the card is
 * shown, a subtitle key is built from the STATE and BOOKINGMODE entries of myco, tab 1 is
 * selected, and the shown event is forwarded to the selected tab. A hide forwards its event the
 * same way. F2, F3 and F4 switch to tabs 0, 1 and 2 when that tab is enabled.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.guiclient.bookingpan.AlternativesSubPanel;
import de.wellenex.ebus.guiclient.bookingpan.ChooseBookableSubPanel;
import de.wellenex.ebus.guiclient.bookingpan.PreselectSubPanel;
import de.wellenex.ebus.guiclient.multi.FakedGuiClient;
import de.wellenex.ebus.util.BookingMode;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class BookingPanel extends EBuSCardPanel implements Controller {

    /**
     * Both buttons are switched together by enableButtons and disableButtons; neither acts itself,
     * each only raises a flag on myco.
     */
    private final JButton cbutt, logoutbutt;
    /**
     * Tab order fixes the indices used by KeyAL and setInitState: 0 is psp, 1 is cbsp, 2 is asp.
     */
    private final JTabbedPane mainpanel;
    private final PreselectSubPanel psp;
    private final AlternativesSubPanel asp;
    private final ChooseBookableSubPanel cbsp;

    public BookingPanel() {

        // Wir wollen einen manuell gesetzten Titel nicht wieder überschreiben
        setAutoShowTitle(false);

        // Buttons
        JPanel centerbuttpanel = new JPanel();

        centerbuttpanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

        cbutt = TOM.makeJButton(rb, "butt.back");
        logoutbutt = TOM.makeJButton(rb, "butt.logout");
        centerbuttpanel.add(cbutt);
        centerbuttpanel.add(logoutbutt);

        // Actionlistener
        cbutt.addActionListener((ActionEvent a) -> {

            // Without a Controllable there is nothing to flag or notify, so the press is ignored.
            if (myco == null) {
                return;
            }

            footer.clearText();
            // setFlag comes before notifyObservers so the flag is already in place when observers
            // are notified.
            AsyncEventDispatcher.invokeLater(() -> {
                myco.setFlag("BOOKBACK");
                myco.notifyObservers();
            });
        });

        // Same pattern as the first button, but raises BOOKBREAKANDLOGOUT.
        logoutbutt.addActionListener((ActionEvent a) -> {

            if (myco == null) {
                return;
            }

            footer.clearText();
            AsyncEventDispatcher.invokeLater(() -> {
                myco.setFlag("BOOKBREAKANDLOGOUT");
                myco.notifyObservers();
            });
        });

        // Subpanels
        psp = new PreselectSubPanel();
        asp = new AlternativesSubPanel();
        cbsp = new ChooseBookableSubPanel();

        // und ihrem QBExtendedCardPanel zum Interaktionskram mit Footer und so
        asp.setBookingPanel(this);
        // Only asp and cbsp get a back reference to this panel; psp is not given one.
        cbsp.setBookingPanel(this);

        // Mainpanel basiert auf Tab
        mainpanel = new JTabbedPane(SwingConstants.TOP);

        // The insertion order defines tab indices 0, 1 and 2. F2 to F4 and setInitState rely on
        // these indices, so reordering these calls changes which tab each key and the initial
        // selection reach.
        TOM.addTabbedPane(rb, mainpanel, psp, "preselect.tab");
        TOM.addTabbedPane(rb, mainpanel, cbsp, "target.tab");
        TOM.addTabbedPane(rb, mainpanel, asp, "alternative.tab");

        // und Mainpanel einbauen
        setLayout(new BorderLayout());
        add("Center", mainpanel);
        add("South", centerbuttpanel);

        // Anzeigen und Verstecken an den gewählten Tab weiterreichen
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentHidden(ComponentEvent a) {
                // Wir verstecken uns und den Tab und geben das dann an den darin
                // befindlichen Tab weiter
                mainpanel.setVisible(false);
                // Only the currently selected tab receives the hidden event; the other tabs get
                // nothing.
                mainpanel.getSelectedComponent().dispatchEvent(a);
            }

            @Override
            public void componentShown(ComponentEvent a) {

                String title;

                // Picks the base key from STATE. Any value other than the three listed falls to
                // new.label.title.
                switch ((Integer) myco.get("STATE")) {

                    case FakedGuiClient.BOOKPANCHANGE:
                        title = "cng.label.title";
                        break;

                    case FakedGuiClient.BOOKPANADMINCHANGE:
                        title = "acg.label.title";
                        break;

                    case FakedGuiClient.BOOKPANCHANGEIMPOSSIBLE:
                        title = "imp.label.title";
                        break;

                    default:
                        // Aber gleichzeitig auch default fuer die meisten
                        // Faelle...
                        title = "new.label.title";
                }
                // A missing or non-Integer BOOKINGMODE falls back to BookingMode.NORMAL, and any
                // mode not matched below leaves the key without a suffix. Example: STATE
                // BOOKPANADMINCHANGE with mode RETRO gives acg.label.title.retro.
                int bookingmode = myco.get("BOOKINGMODE") instanceof Integer ?
                        (int) myco.get("BOOKINGMODE") : BookingMode.NORMAL;

                switch (bookingmode) {

                    case BookingMode.BLOCKING:
                        title = title + ".blocking";
                        break;

                    case BookingMode.RETRO:
                        title = title + ".retro";
                        break;

                    case BookingMode.INTERNAL:
                        title = title + ".internal";
                        break;
                }
                ;
                setSubTitle(RB.getString(rb, title));

                // Tab 1 is selected before the event is forwarded, so cbsp is the tab that
                // receives this shown event on every display of the card.
                setInitState();

                // und reichen dann alles weiter
                mainpanel.setVisible(true);
                mainpanel.getSelectedComponent().dispatchEvent(a);

                // Re-lays out the card after the tab has been made visible and notified.
                validate();

                footer.clearText();
                enableButtons();

                // If sc is set, query 32020 is issued asynchronously after the card is set up; its
                // reply is not used here.
                AsyncEventDispatcher.invokeLater(() -> {
                    if (sc != null) {
                        sc.queryNE(32020);
                    }
                });
            }
        });

        // Registered with WHEN_IN_FOCUSED_WINDOW, so the keys work wherever focus sits inside the
        // window holding this panel.
        registerKeyboardAction(
                new KeyAL(0),
                KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        registerKeyboardAction(
                new KeyAL(1),
                KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        registerKeyboardAction(
                new KeyAL(2),
                KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        HotkeyMaker.forContainer(this, new Hotkeys(), "bop", null, null);

        enableButtons();
    }

    /**
     * Selects tab idx on a function key, but leaves the selection unchanged when that tab is
     * disabled.
     */
    private class KeyAL implements ActionListener {

        int idx;

        public KeyAL(int idx) {
            this.idx = idx;
        }

        @Override
        public void actionPerformed(ActionEvent keyevent) {
            if (mainpanel.isEnabledAt(idx)) {
                mainpanel.setSelectedIndex(idx);
            }
        }
    }

    public void enableButtons() {
        cbutt.setEnabled(true);
        logoutbutt.setEnabled(true);
    }

    public void disableButtons() {
        cbutt.setEnabled(false);
        logoutbutt.setEnabled(false);
    }

    private void setInitState() {
        mainpanel.setSelectedIndex(1);
    }

    /**
     * Calls the superclass first and then hands the field myco, not the nuco argument, to the
     * three subpanels, so they receive whatever the superclass call left in myco.
     */
    @Override
    public void setControllable(Controllable nuco) {
        // eigentlichen Krams machen
        super.setControllable(nuco);

        // und auch den Unterpanels und ihrem Kram bekanntmachen
        psp.setControllable(myco);
        asp.setControllable(myco);
        cbsp.setControllable(myco);
    }

    /**
     * Returns null when there are no provider properties or when the key is absent from them.
     */
    public String getProviderProperty(String key) {

        Properties providerproperties = getProviderProperties();
        if (providerproperties == null) {
            return null;
        } else {
            return providerproperties.getProperty(key);
        }
    }
}
