/*
 * Base for statistics panels: it adds the panel as a tab and leaves the feasibility test to
 * subclasses. It also keeps the list stored under the controllable's "STATISTICSORGS" key and
 * calls the empty hook statisticsOrgsChanged each time that list is read.
 */
package de.wellenex.ebus.guiclient.statistics;

import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.NumberedString;

import de.wellenex.ebus.guiclient.EBuSPanel;
import de.wellenex.ebus.util.BookingStateHolder;

import java.util.List;
import java.util.Observable;

import javax.swing.JTabbedPane;

public abstract class StatisticsBasePanel extends EBuSPanel implements Controller
{

    /**
     * Static, so all statistics panels share one state holder.
     */
    protected static BookingStateHolder bsh = new BookingStateHolder();

    protected List<NumberedString> statisticsorgs;

    /**
     * Constructor.
     */
    public StatisticsBasePanel()
    {
    }

    public void addMyselfToTabbedPane(JTabbedPane jtp)
    {
        TOM.addTabbedPane(
                rb, jtp, this, "tab.title"
        );
    }

    public abstract boolean isFeasible();

    /**
     * statisticsOrgsChanged
     *
     * <p>
     * Signalisiert, dass sich eine oder mehrere für den Benutzer sichtbaren Organisationen geändert
     * haben.</p>
     */
    public void statisticsOrgsChanged()
    {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setControllable(Controllable co)
    {
        super.setControllable(co);

        // The list is read after the superclass call, and the hook then lets subclasses react to
        // the first list.
        statisticsorgs = (List<NumberedString>)myco.get("STATISTICSORGS");
        statisticsOrgsChanged();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void update(Observable from, Object arg)
    {
        super.update(from, arg);

        // Only a change notice from this panel's own controllable for this key reloads the list.
        if (myco == from
                && myco.hasChanged("STATISTICSORGS")
                )
        {
            statisticsorgs = (List<NumberedString>)myco.get("STATISTICSORGS");
            statisticsOrgsChanged();
        }
    }
}
