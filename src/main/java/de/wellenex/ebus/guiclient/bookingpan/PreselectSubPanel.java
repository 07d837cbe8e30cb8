/*
 * A panel for preselecting a booking, with an attribute selector, an info label with the number of
 * available bookees, and a DateEnterLine. setControllable binds the date line and reads the
 * selector model and bookee count from the controllable; update reloads each one only when its key
 * changed. Each time the panel is shown it turns off alternatives on a BookingControllable.
 */
package de.wellenex.ebus.guiclient.bookingpan;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.JAdditionalColorsLabel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.UnwantWantModel;
import biz.wellenex.quarterback.swing.UnwantWantSelector;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.guiclient.BookingControllable;
import de.wellenex.ebus.guiclient.EBuSPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Observable;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class PreselectSubPanel	extends EBuSPanel
	implements Controller {

    /**
     * dateC and rtblC differ only in the last argument, 0 against 1, and tblC differs from rtblC
     * only in the first.
     */
    public final static GridBagConstraints dateC = GBC.makeGBC(0, 1, 1, null,
	    GridBagConstraints.CENTER, 1, 0);
    public final static GridBagConstraints tblC = GBC.makeGBC(1, 1, 1, null,
	    GridBagConstraints.CENTER, 1, 1);
    public final static GridBagConstraints rtblC = GBC.makeGBC(0, 1, 1, null,
	    GridBagConstraints.CENTER, 1, 1);

    private final UnwantWantSelector<NumberedString, String> attributes;
    private final JAdditionalColorsLabel infolabel;

    private final DateEnterLine del;

    public PreselectSubPanel() {
	super();

	attributes = new UnwantWantSelector<>(true);
	infolabel = new JAdditionalColorsLabel();

	infolabel.setBorder(new CompoundBorder(new EtchedBorder(),
		    new EmptyBorder(8, 8, 8, 8)));
	infolabel.setHorizontalAlignment(SwingConstants.CENTER);

	del = new DateEnterLine();

	final JPanel subpanel = new JPanel(new BorderLayout());
	subpanel.add("North", TOM.makeLinkedJLabel(rb, "attributes.label",
		attributes));
	subpanel.add("Center", attributes);

	// The attribute subpanel uses rtblC; the info label, date caption and date line below all
	// share dateC.
	setLayout(GBC.gbl);
	add(subpanel, rtblC);

	add(infolabel, dateC);
	add(TOM.makeJLabel(rb, "date.label"), dateC);
	add(del, dateC);

	addComponentListener(new ComponentAdapter() {

	    public void componentShown(ComponentEvent e) {
		// The instanceof test also rules out null, so alternatives are switched off only for a
		// BookingControllable.
		if (myco != null && myco instanceof BookingControllable) {
		    ((BookingControllable) myco).setAlternativesEnabled(false);
		}
	    }
	});
    }

    /**
     * Null gives a red background and the unknown text; 0 gives red with "bookeecount.templ"; 1
     * uses "bookeecount.one.templ"; 5 uses "bookeecount.templ" with no extra background.
     */
    private void setInfoLabel(Integer avail) {
	infolabel.setAdditionalBackground((null == avail || 0
		== avail.intValue()) ? Color.RED : null);
	infolabel.setText(null == avail
		? RB.getString(rb,
			"bookeecount.unknown.label")
		: MF.format(
			RB.getString(
				rb,
				"bookeecount." + (1 == avail.intValue() ? "one." : "") + "templ"),
			avail));
    }

    public void setControllable(Controllable co) {
	super.setControllable(co);

	// Binds the date line to the controllable stored by the super call, not to the raw argument.
	del.setControllable(myco);

	UnwantWantModel uwwm
		= (UnwantWantModel) myco.get("UNWANTWANTMODEL");
	// A missing model leaves the selector's current model unchanged.
	if (null != uwwm) {
	    attributes.setModel(uwwm);
	}
	setInfoLabel((Integer) myco.get("AVAILBOOKEE"));
    }

    public void update(Observable o, Object arg) {
	super.update(o, arg);
	if (myco == o) {
	    // The model and the count are checked separately, so one update can refresh both.
	    if (myco.hasChanged("UNWANTWANTMODEL")) {
		UnwantWantModel uwwm
			= (UnwantWantModel) myco.get("UNWANTWANTMODEL");
		if (null != uwwm) {
		    attributes.setModel(uwwm);
		}
	    }
	    if (myco.hasChanged("AVAILBOOKEE")) {
		setInfoLabel((Integer) myco.get("AVAILBOOKEE"));
	    }
	}
    }
}
