package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.PropertyChecker;
import biz.wellenex.quarterback.util.RB;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Observable;

/**
 * Base class for CardPanels that can (optionally) insert their title into the
 * mainframe.
 *
 */
public class EBuSCardPanel extends EBuSPanel implements Controller {
    protected boolean autoshowtitle = true;
    protected PropertyChecker propertychecker;
    protected EBuSGuiClientMainFrame mainframe;

    public EBuSCardPanel() {
	super();
	// Setting the title each time the panel is shown makes the mainframe subtitle follow whichever
	// card is visible.
	addComponentListener(new ComponentAdapter() {
		    @Override
		    public void componentShown(ComponentEvent ev) {
			if (autoshowtitle) {
			    setSubTitle(RB.getString(rb,"label.title"));
			}
		    }
		});
    }

    protected void setSubTitle(String title) {
	// Until a controllable provides MAINFRAME, showing the panel leaves the subtitle unchanged.
	if (mainframe != null) {
	    mainframe.setSubTitle(title);
	}
    }

    /**
     * Defines, whether the show of the <CODE>CardPanel</CODE> will automatically
     * set the subtitle of the mainframe to the CardPanels title.
     *
     * By default this is true.
     *
     * @param on Whether to set the CardPanels title as subtitle in the mainframe.
     */
    public void setAutoShowTitle(boolean on) {
	autoshowtitle = on;
    }

    /**
     * @return Whether to set the subtitle of the mainframe to the CardPanels title.
     */
    public boolean isAutoShowTitle() {
	return autoshowtitle;
    }

    public void setPropertyChecker(final PropertyChecker pc) {
	propertychecker = pc;
    }

    public PropertyChecker getPropertyChecker() {
	return propertychecker;
    }

    @Override
    public void setControllable(Controllable myco) {
	super.setControllable(myco);
	// The mainframe is fetched when attached, and update() refreshes it if the controllable later
	// changes MAINFRAME.
	mainframe = (EBuSGuiClientMainFrame)this.myco.get("MAINFRAME");
    }

    @Override
    public void update(Observable o, Object obj) {
	super.update(o, obj);
	// Only MAINFRAME changes from this panel's own controllable are taken over.
	if (myco == o && myco.hasChanged("MAINFRAME")) {
	    mainframe = (EBuSGuiClientMainFrame)myco.get("MAINFRAME");
	}
    }
}
