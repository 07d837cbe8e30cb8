/*
 * A card panel that holds one BasicStatisticsPanel, passes its controllable on to it and mirrors
 * its own showing and hiding onto it.
 */
package de.wellenex.ebus.guiclient.statistics;

import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;

import de.wellenex.ebus.guiclient.EBuSCardPanel;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public final class StatisticsMainPanel extends EBuSCardPanel
        implements Controller
{

    private final StatisticsBasePanel mainpanel;

    /**
     * Constructor.
     */
    public StatisticsMainPanel()
    {
        this.mainpanel = new BasicStatisticsPanel();
        setLayout(new BorderLayout());
        add(BorderLayout.CENTER, mainpanel);

        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentHidden(ComponentEvent event)
            {
                // Hiding the inner panel fires that panel's own listener, which empties the
                // statistics table.
                mainpanel.setVisible(false);
            }

            @Override
            public void componentShown(ComponentEvent event)
            {
                footer.clearText();
                mainpanel.setVisible(true);
            }
        });
        // Starting hidden makes the first showing a real visibility change, so the inner panel's
        // shown listener runs and enables its start button.
        mainpanel.setVisible(false);
    }

    @Override
    public void setControllable(Controllable co)
    {
        super.setControllable(co);
        this.mainpanel.setControllable(co);
    }
}
