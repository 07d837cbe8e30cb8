/*
 * Lays out a bookee chooser, date line, two time lines, a bookee label, and book and cost-estimate
 * buttons in a grid bag. The book button is wired to a BookActionListener, the cost button to a
 * CostEstimationActionListener. setControllable hands the shared controllable to each child and to
 * both listeners, then reads the booking mode and price estimation flag. The book button's label
 * comes from STATE and the booking mode, and its enablement from BOOKPOSSI0 and the real bookee
 * selection. update recomputes only what the changed keys affect.
 */
package de.wellenex.ebus.guiclient.bookingpan;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.guiclient.BookeeChoser;
import de.wellenex.ebus.guiclient.BookeeLabel;
import de.wellenex.ebus.guiclient.BookingControllable;
import de.wellenex.ebus.guiclient.BookingPanel;
import de.wellenex.ebus.guiclient.EBuSCardPanel;
import de.wellenex.ebus.guiclient.multi.FakedGuiClient;
import de.wellenex.ebus.guiclient.swing.TimeLine;
import de.wellenex.ebus.guiclient.swing.TimeLine2;
import de.wellenex.ebus.util.BookingMode;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.Observable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * Sub panel for choosing a bookable and a time range and booking it;
 * its book button also serves for booking changes.
 */

public class ChooseBookableSubPanel extends EBuSCardPanel implements Controller {

	private final static boolean SHOWPRICEESTIMATIONBUTTON = true;

	private final BookeeChoser bookeechoser;

	private final DateEnterLine del;

	private final TimeLineButtons tlb;

	private final BookeeLabel blab;

	/**
	 * Wrapper around ttab2 with separators; hidden whenever the panel is shown.
	 */
	private final JPanel ttab2pan;
	private final TimeLine ttab;
	private final TimeLine2 ttab2;

	private final JButton bbutt, cebutt;
	private final JLabel ue1, ue2;
	private final BookActionListener bookaction;
	private final CostEstimationActionListener costestimationaction;

	private int bookingmode;

	private final boolean shownewttab = false;

	/**
	 * Decides whether the cost button is visible; read in setControllable and refreshed in update.
	 */
	private boolean priceestimationavailable = false;

	public ChooseBookableSubPanel() {

		super();

		setAutoShowTitle(false);

		ue1 = TOM.makeJLabel(rb, "label.bookee");
		bookeechoser = new BookeeChoser();
		ue2 = TOM.makeJLabel(rb, "label.timerange");
		del = new DateEnterLine();
		tlb = new TimeLineButtons();

		// These all use index "0", the same as the book button's action command, from which
		// BookActionListener builds keys such as BOOKEE0.
		ttab = new TimeLine("0");
		ttab2 = new TimeLine2("0");
		blab = new BookeeLabel("0");

		bbutt = TOM.makeJButton(rb, "label.bookbutt");
		bbutt.setActionCommand("0");
		// Stays disabled until setBookButtonLabel finds a bookable booking.
		bbutt.setEnabled(false);

		cebutt = TOM.makeJButton(rb, "label.costestimatebutt");
		cebutt.setEnabled(false);

		GridBagConstraints g1 = GBC.makeGBC(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,
				0, 1, 1, 0, 0, null,
				10, 1, 1);

		GridBagConstraints g2 = GBC.makeGBC(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,
				0, 1, 1, 0, 0, null,
				10, 1, 0);
		GridBagConstraints g3 = GBC.makeGBC(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,
				0, 1, 1, 0, 0, new Insets(3, 5, 3, 5),
				10, 1, 0);


		GridBagConstraints g4 = GBC.makeGBC(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,
				0, 1, 1, 0, 0, null,
				10, 0, 0);


		GridBagConstraints g5 = GBC.makeGBC(GridBagConstraints.RELATIVE,
				GridBagConstraints.RELATIVE,
				1, 1, 1, 0, 0, null,
				10, 1, 0);

		setLayout(GBC.gbl);

		add(ue1, g2);
		add(bookeechoser, g1);

		add(ue2, g2);
		add(del, g2);

		add(new JSeparator(), g3);
		add(blab, g2);
		add(ttab, g5);


		ttab2pan = new JPanel();
		ttab2pan.setLayout(new BorderLayout());
		ttab2pan.add(BorderLayout.NORTH, new JSeparator());
		ttab2pan.add(BorderLayout.CENTER, ttab2);
		ttab2pan.add(BorderLayout.SOUTH, new JSeparator());

		add(ttab2pan, g5);

		JPanel buttonpan = new JPanel(GBC.gbl);
		buttonpan.add(bbutt,
				GBC.makeGBC(GridBagConstraints.RELATIVE,
						GridBagConstraints.RELATIVE, 1, 1, 1, 0, 0,
						null,
						10, 2, 1));
		buttonpan.add(cebutt,
				GBC.makeGBC(GridBagConstraints.RELATIVE,
						GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0,
						null,
						10, 1, 1));

		add(buttonpan, g4);


		add(new JSeparator(), g3);
		add(tlb, g5);
		add(new JPanel(), g4);
		add(new JSeparator(), g3);

		// Assigning inside the call keeps the final listener fields so setControllable and
		// setBookingPanel can reach them.
		bbutt.addActionListener(bookaction = new BookActionListener());

		cebutt.addActionListener(costestimationaction
				= new CostEstimationActionListener());

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				// Showing the panel always selects the first time line, and Enter triggers the
				// book button.
				ttab.setVisible(true);
				ttab2pan.setVisible(false);
				getRootPane().setDefaultButton(bbutt);

				if (myco != null
						&& myco instanceof BookingControllable) {
					((BookingControllable) myco)
							.setAlternativesEnabled(false);
				}

				// Only enablement is refreshed on show; the label is kept.
				setBookButtonLabel(false, true);

				// Forwards show and hide events so the chooser can react to visibility.
				bookeechoser.dispatchEvent(e);

				cebutt.setVisible(priceestimationavailable);
			}

			@Override
			public void componentHidden(ComponentEvent e) {
				bookeechoser.dispatchEvent(e);

				JRootPane root = getRootPane();
				// Clears the default button only if it is still this panel's book button.
				if (root != null
						&& root.getDefaultButton() == bbutt) {
					root.setDefaultButton(null);
				}
			}
		});

		// F12 clicks the book button from anywhere in the focused window.
		registerKeyboardAction(e -> bbutt.doClick(),
				KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0),
				WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Builds a resource key from STATE plus a mode suffix. For example, BOOKPANCHANGE in RETRO
	 * mode gives "label.changebutt.retro", and NORMAL mode adds no suffix.
	 */
	private void setBookButtonLabel(boolean setlabel, boolean setenable) {

		if (setlabel) {

			String key;

			// STATE must be present as an Integer, because it is unboxed here.
			switch ((int) myco.get("STATE")) {
				case FakedGuiClient.BOOKPANCHANGE:
					key = "label.changebutt";
					break;
				case FakedGuiClient.BOOKPANADMINCHANGE:
					key = "label.adminchangebutt";
					break;
				case FakedGuiClient.BOOKPANCHANGEIMPOSSIBLE:
					key = "label.changeimpbutt";
					break;
				default:
					key = "label.bookbutt";
			}

			switch (bookingmode) {
				case BookingMode.BLOCKING:
					key += ".blocking";
					break;
				case BookingMode.RETRO:
					key += ".retro";
					break;
				case BookingMode.INTERNAL:
					key += ".internal";
					break;
				default:
			}

			bbutt.setText(RB.getString(rb, key));
		}

		if (setenable) {

			Boolean possi = (Boolean) myco.get("BOOKPOSSI0");

			boolean rbe = myco.containsKey("REALBOOKEELIST");

			// With no BOOKPOSSI0 the button is disabled. Without a real bookee list, BOOKPOSSI0
			// decides alone. With a list, a selected real bookee is also needed: possible but
			// unselected means disabled.
			bbutt.setEnabled(possi == null
					? false
					: !rbe
					? possi
					: possi && myco.containsKey("SELREALBOOKEE", true));

			// The cost button follows the book button's enablement.
			cebutt.setEnabled(bbutt.isEnabled());
		}
	}

	/******************************************************************************************
	 * This method sets the booking panel
	 *
	 * @param bookpan booking panel
	 */

	public void setBookingPanel(BookingPanel bookpan) {
		bookaction.setBookingPanel(bookpan);
		costestimationaction.setBookingPanel(bookpan);
	}

	private void setBookingMode(int m) {
		bookingmode = m;
	}

	@Override
	public void setControllable(Controllable c) {
		super.setControllable(c);

		// A missing or non-Integer mode falls back to NORMAL. The mode is set before
		// setBookButtonLabel below so the label gets the right suffix.
		setBookingMode(myco.get("BOOKINGMODE") instanceof Integer
				? (int) myco.get("BOOKINGMODE")
				: BookingMode.NORMAL);

		bookeechoser.setControllable(myco);
		del.setControllable(myco);
		tlb.setControllable(myco);
		ttab.setControllable(myco);
		ttab2.setControllable(myco);
		blab.setControllable(myco);
		bookaction.setControllable(myco);
		costestimationaction.setControllable(myco);

		priceestimationavailable = Boolean.TRUE.equals(c.get("PRICEESTIMATIONAVAILABLE"));

		setBookButtonLabel(true, true);
	}

	@Override
	public void update(Observable o, Object arg) {
		super.update(o, arg);

		// Reacts only to changes of its own controllable, and only to the keys that changed.
		if (myco == o) {

			// A mode change does not relabel by itself; the new suffix appears at the next STATE
			// change.
			if (myco.hasChanged("BOOKINGMODE")) {

				setBookingMode(myco.get("BOOKINGMODE") instanceof Integer
						? (int) myco.get("BOOKINGMODE")
						: BookingMode.NORMAL);
			}

			if (myco.hasChanged("PRICEESTIMATIONAVAILABLE")) {
				priceestimationavailable = Boolean.TRUE.equals(myco.get("PRICEESTIMATIONAVAILABLE"));
				cebutt.setVisible(priceestimationavailable);
			}

			// A state change always relabels, and resets enablement only if "BOOKPOSSI0" or
			// "SELREALBOOKEE" changed too.
			if (myco.hasChanged("STATE")) {

				if (myco.hasChanged("BOOKPOSSI0")
						|| myco.hasChanged("SELREALBOOKEE")) {
					setBookButtonLabel(true, true);
				} else {
					setBookButtonLabel(true, false);
				}
			} else if (myco.hasChanged("BOOKPOSSI0")
					|| myco.hasChanged("SELREALBOOKEE")) {

				setBookButtonLabel(false, true);
			}
		}
	}
}
