/*
 * A date entry row with start and end date fields, a calendar button for each, and a label showing
 * the span between the two dates. setControllable binds the fields to the controllable's BOOKSTART
 * and BOOKEND values. update recomputes the span label whenever either date changes. F9 and F10
 * move focus to the start and end field from anywhere in the window.
 */
package de.wellenex.ebus.guiclient.bookingpan;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.EBuSPanel;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;

import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Observable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class DateEnterLine	extends EBuSPanel
	implements Controller {

    /**
     * Small margins keep the calendar buttons compact next to the fields.
     */
    private final static Insets calbuttoninsets = new Insets(2, 2, 2, 2);

    private final EBuSDateField sdate;
    private final EBuSDateField edate;

    private final JButton scal;
    private final JButton ecal;

    private final JLabel forlab;

    private final String fortemp;

    /**
     * Moves keyboard focus to one fixed component; used by the F9 and F10 shortcuts.
     */
    private static class KeyAL implements ActionListener {

	JComponent focuscomponent;

	public KeyAL(JComponent focuscomponent) {
	    this.focuscomponent = focuscomponent;
	}

	public void actionPerformed(ActionEvent e) {
	    focuscomponent.requestFocus();
	}
    }

    public DateEnterLine() {
	sdate = new EBuSDateField();
	edate = new EBuSDateField();
	sdate.setElectricYearMode(true);
	edate.setElectricYearMode(true);

	// Links the two fields to each other in the focus chain, start before end.
	sdate.setFocusInBack(edate);
	edate.setFocusInFront(sdate);

	sdate.setCalendarPopupPosition(2);
	edate.setCalendarPopupPosition(8);

	setLayout(new GridBagLayout());

	// Components are added in row order: start label and field, its button, the centred span
	// label, end label and field, and its button.
	QSwingUtilities.addLabelAndElementToPanel(this, rb, "label.from", sdate, GBC.elemC, GBC.elemC);
	add(scal = TOM.makeJButton(rb, "label.calbutt"), GBC.elemC);
	add(forlab = new JLabel("", SwingConstants.CENTER), GBC.horizelemcenteredC);
	QSwingUtilities.addLabelAndElementToPanel(this, rb, "label.until", edate, GBC.elemC, GBC.elemC);
	add(ecal = TOM.makeJButton(rb, "label.calbutt"), GBC.relemC);

	fortemp = RB.getString(rb, "label.for");

	scal.setMargin(calbuttoninsets);
	ecal.setMargin(calbuttoninsets);

	// The calendar buttons cannot take focus, so keyboard focus stays on the date fields; the
	// buttons still work by mouse.
	scal.setFocusable(false);
	ecal.setFocusable(false);

	// WHEN_IN_FOCUSED_WINDOW makes the shortcuts fire whichever component in the window has focus.
	registerKeyboardAction(new KeyAL(sdate),
		KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), WHEN_IN_FOCUSED_WINDOW);
	registerKeyboardAction(new KeyAL(edate),
		KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), WHEN_IN_FOCUSED_WINDOW);

	scal.addActionListener(e -> sdate.showCalendarPopup());

	ecal.addActionListener(e -> edate.showCalendarPopup());
    }

    public void setControllable(Controllable myco) {
	super.setControllable(myco);

	// Each field is told its key, then bound to the controllable that the panel holds after the
	// super call.
	sdate.setControllableObject("BOOKSTART");
	edate.setControllableObject("BOOKEND");

	sdate.setControllable(this.myco);
	edate.setControllable(this.myco);
    }

    public void setStartDateEnabled(boolean b) {
	sdate.setEnabled(b);
    }

    public boolean isStartDateEnabled() {
	return sdate.isEnabled();
    }

    public void update(Observable o, Object arg) {
	super.update(o, arg);
	// Reacts only to its own controllable and only when one of the two dates changed.
	if (myco == o) {
	    if (myco.hasChanged("BOOKSTART")
		    || myco.hasChanged("BOOKEND")) {
		XDate scbs = (XDate) myco.get("BOOKSTART");
		XDate scbe = (XDate) myco.get("BOOKEND");

		// The label is cleared when a date is missing or the start is not before the end, e.g.
		// equal start and end; otherwise the localized duration is filled into the "label.for"
		// template.
		if (scbs == null || scbe == null || scbs.equalsOrLaterThan(scbe)) {
		    forlab.setText("");
		} else {
		    forlab.setText(MF.format(fortemp,
			    XDate.immutable(scbs).
			    distance(scbe).getI18NDuration()));
		}
	    }
	}
    }
}
