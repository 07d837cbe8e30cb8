/*
 * Handles a click on a numbered book button. It reads the bookee, interval, place and real bookee
 * from the shared controllable, disables the buttons, and sends a booking request off the event
 * thread. The request code depends on which of the admin-change, enlarge-only or
 * look-for-old-booking modes is active, and on the booking mode. Replies are evaluated back on the
 * event thread. There, dialogs may ask about a missing mobile number, battery charge, overlaps or
 * which card to use, and may lead to a retry with constraints or to an overlap listing. Success
 * stores the reply under BOOKRES and raises BOOKSUCC; failures go through goUnsuccessfulEnding.
 */
package de.wellenex.ebus.guiclient.bookingpan;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.BookingControllable;
import de.wellenex.ebus.guiclient.BookingPanel;
import de.wellenex.ebus.util.Booking;
import de.wellenex.ebus.util.BookingMode;
import de.wellenex.ebus.util.BookingConstraints;
import de.wellenex.ebus.util.BookingWorkerErrors;
import de.wellenex.ebus.util.MemberObject;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;

public class BookActionListener implements ActionListener, Controller {

	/**
	 * Connector for every server query here; taken from SERVCONN in setControllable.
	 */
	private SessionConnector sc = null;

	/**
	 * Shared state for the booking panel; clicks are ignored until setControllable has set it.
	 */
	private BookingControllable myco = null;

	/**
	 * Optional panel whose buttons are disabled while a request runs; null-checked before most
	 * uses.
	 */
	private BookingPanel bookpan = null;

	private JDesktopPane desktop;

	private JLabeller footer;

	private Booking bkn;

	private Integer bookee;

	/**
	 * Place number of the clicked bookee, or -1 when no bookee info is available.
	 */
	private int place;

	/**
	 * Selected real bookee, or -1 when SELREALBOOKEE holds no Integer.
	 */
	private int realbookee;

	private int buttonindex;

	private final ResourceBundle rb = RB.getBundle(this);

	/**
	 * Kept from the last click so later asynchronous steps can re-enable its source button.
	 */
	private ActionEvent e;

	public BookActionListener() {
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if (myco == null || sc == null) {
			return;
		}
		this.e = e;

		// The action command is the button index, so command "0" looks up "BOOKEE0"; with no
		// bookee there is nothing to book.
		bookee = (Integer) myco.get("BOOKEE" + this.e.getActionCommand());

		if (bookee == null) {
			return;
		}

		buttonindex = Integer.parseInt(this.e.getActionCommand());

		bkn = (Booking) myco.get("BOOKINTV");
		realbookee = myco.get("SELREALBOOKEE") instanceof Integer
				? (Integer) myco.get("SELREALBOOKEE")
				: -1;
		// A missing BOOKEEINFO map, or a missing _IPLACENR value being unboxed, throws
		// NullPointerException; both give place -1.
		try {
			place
					= (Integer) ((Map) myco.get("BOOKEEINFO" + buttonindex)).get(
							"_IPLACENR");
		} catch (NullPointerException npe) {
			place = -1;
		}

		((JComponent) this.e.getSource()).setEnabled(false);

		if (bookpan != null) {
			bookpan.disableButtons();
		}

		// The first runnable starts the booking with overlap checking allowed and no constraints;
		// the second undoes the button disabling above.
		AsyncEventDispatcher.invokeIfSleeping(
				() -> goServerCall(true, null),
				() -> {
					((JComponent) this.e.getSource()).setEnabled(true);
					if (bookpan != null) {
						bookpan.enableButtons();
					}
				});
	}

	/**
	 * Checks adminchange first, then enlargeonly, then lookforoldbooking. Each of these three
	 * needs OLDBOOKINGNR; without it the footer shows an error and null is returned, which
	 * goServerCall turns into an unsuccessful ending.
	 */
	private ServerRequest generateRequest(BookingConstraints bc) {

		int sreq;
		Integer oldbookingnr = (Integer) myco.get("OLDBOOKINGNR");

		if (myco.adminchange) {

			if (oldbookingnr != null) {

				// Admin changes use one request code whatever the booking mode.
				return new ServerRequest(
						30282,
						oldbookingnr, bookee, bkn, place, realbookee,
						bc);

			} else {
				// error output
				QSwingUtilities.ensureEventThread(
						() -> footer.setText(RB.getString(rb, "error.nooldbooking")));
				return null;
			}

		} else if (myco.enlargeonly) {

			if (oldbookingnr != null) {

				switch (myco.getBookingMode()) {

					case BookingMode.BLOCKING:
						sreq = 30274;
						break;
					case BookingMode.RETRO:
						sreq = 30276;
						break;
					case BookingMode.INTERNAL:
						sreq = 30278;
						break;
					default:
						sreq = 30270;
				}

				// Enlarging sends only the old booking number, the new end and the constraints;
				// for example RETRO mode selects 30276.
				return new ServerRequest(
						sreq,
						oldbookingnr, bkn.end, bc);

			} else {
				// error output
				QSwingUtilities.ensureEventThread(
						() -> footer.setText(RB.getString(rb, "error.nooldbooking")));
				return null;
			}

		} else if (myco.lookforoldbooking) {

			if (oldbookingnr != null) {

				// This switch has no RETRO case, so retro bookings fall to the default code.
				switch (myco.getBookingMode()) {

					case BookingMode.BLOCKING:
						sreq = 30243;
						break;
					case BookingMode.INTERNAL:
						sreq = 30245;
						break;
					default:
						sreq = 30240;
				}

				return new ServerRequest(
						sreq,
						oldbookingnr,
						bookee,
						bkn,
						place,
						realbookee,
						bc);

			} else {
				// error output
				QSwingUtilities.ensureEventThread(
						() -> footer.setText(RB.getString(rb, "error.nooldbooking")));
				return null;
			}

		} else {

			// Plain new booking, with no old booking number needed.
			switch (myco.getBookingMode()) {

				case BookingMode.BLOCKING:
					sreq = 30237;
					break;
				case BookingMode.RETRO:
					sreq = 30231;
					break;
				case BookingMode.INTERNAL:
					sreq = 30232;
					break;
				default:
					sreq = 30230;
			}

			return new ServerRequest(
					sreq,
					bookee, bkn, place, realbookee,
					bc);
		}
	}

	/**
	 * Runs the request on the dispatcher thread. maycheckforoverlap is true on first attempts and
	 * after constraint dialogs, and false only after the user accepts the overlap listing.
	 */
	private void goServerCall(boolean maycheckforoverlap,
			BookingConstraints bc) {

		AsyncEventDispatcher.ensure(
				() -> {

					// Internal-mode bookings may later open the overlap listing even without
					// fetched constraints.
					boolean allowimpos = maycheckforoverlap
							&& (myco.getBookingMode() == BookingMode.INTERNAL);

					final ServerRequest sreq = generateRequest(bc);

					if (sreq == null) {
						goUnsuccessfulEnding();
						return;
					}

					final ServerReply servrep1 = sc.queryNE(sreq);

					boolean allowimposupdated = allowimpos;
					BookingConstraints bcupdated = null;

					// An error reply that maps to 6500 on a checking attempt triggers a request
					// for constraints. A non-null bcupdated sends goEvalServerReply into its
					// constraints branch.
					if (maycheckforoverlap
							&& (servrep1.getReplyType() == 40)
							&& (servrep1.getResult().equals(BookingWorkerErrors.instance
									.numericToSymbol(6500)))) {

						/*
						 * Ask the server for the booking constraints
						 */

						ServerReply servrep2 = sc.queryNE(30286);

						if (servrep2.getReplyType() == 20) {

							bcupdated = (BookingConstraints) servrep2.getResult();
							allowimposupdated = true;
						}
					}

					goEvalServerReply(servrep1, allowimposupdated, bcupdated);
				});
	}

	private void goEvalServerReply(final ServerReply servrep,
			final boolean allowimp,
			final BookingConstraints bc) {

		// Three outcomes: reply type 30 is success; otherwise, fetched constraints lead to
		// questions; otherwise the booking failed.
		QSwingUtilities.ensureEventThread(() -> {

			NumberedStringComboBoxModel nscbm;

			if (servrep.getReplyType() == 30) {

				footer.clearText();

				Object replyobject = servrep.getResult();

				/*
				 * The following decides whether a few things must be asked based
				 * on the results obtained from the server.
				 */

				int questionnumber = 0;

				/*
				 * Check for a missing mobile number.
				 */

				String mobilenrcheckconstant
						= bookpan != null ? bookpan.getProviderProperty(
								"booking.checkformobilenumber") : null;

				// The mobile number question is asked only when the provider property is "true",
				// the reply map marks a pool, no mobile number is known, and this is a plain new
				// booking in NORMAL mode.
				if (mobilenrcheckconstant != null
						&& Boolean.parseBoolean(mobilenrcheckconstant)
						&& replyobject instanceof Map
						&& (Boolean) ((Map) replyobject).get("ISPOOL")
						&& ((Map) replyobject).get("MEMBERMOBILENUMBER") == null

						&& (!myco.adminchange)
						&& (!myco.enlargeonly)
						&& (!myco.lookforoldbooking)
						&& (myco.getBookingMode() == BookingMode.NORMAL)) {

					questionnumber = 1;
				}

				if (questionnumber == 1) {

					/*
					 * Using JOptionPane to ask for a missing mobile number.
					 * 
					 */

					int resp = JOptionPane.showInternalConfirmDialog(
							desktop,
							RB.getString(rb, "missingmobilenumber.msg"),
							RB.getString(rb, "missingmobilenumber.title"),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					// Answering No sends request 33020 in the background and restores the buttons
					// without storing a result. Yes or closing the dialog continues to success.
					if (resp == JOptionPane.NO_OPTION) {

						AsyncEventDispatcher.invokeLater(
								() -> {
									sc.queryNE(33020);

									EventQueue.invokeLater(
											() -> {
												bookpan.enableButtons();
												((JComponent) e.getSource())
												.setEnabled(true);
											});
								});
						return;
					}
				}

				// Observers are notified only after both the result and the flag are set.
				myco.put("BOOKRES", replyobject);
				myco.setFlag("BOOKSUCC");
				myco.notifyObservers();

			} else if (bc != null) {

				// Stays true when the constraints carry neither a battery charge nor overlaps, so
				// only the card question can stop the retry.
				boolean goon = true;
				int charge;
				int resp;

				// Booking was possible but has constraints:
				if (bc.containsBatteryCharge()
						&& !(bc.hasOverlappingBookings())) {

					// Integer division: a charge of 8550 is shown as 85.
					charge = bc.getBatteryCharge();

					resp = JOptionPane.showInternalConfirmDialog(
							desktop,
							MF.format(RB.getString(rb,
									"uncompletecharge.msg.tmpl"), charge / 100),
							RB.getString(rb, "uncompletecharge.title"),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

					goon = (resp == JOptionPane.YES_OPTION);

				} else if (bc.hasOverlappingBookings()
						&& !(bc.containsBatteryCharge())) {

					resp = JOptionPane.showInternalConfirmDialog(
							desktop,
							RB.getString(rb, "hasoverlappingbookings.msg.tmpl"),
							RB.getString(rb, "hasoverlappingbookings.title"),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

					goon = (resp == JOptionPane.YES_OPTION);

				} else if (bc.containsBatteryCharge()
						&& bc.hasOverlappingBookings()) {

					charge = bc.getBatteryCharge();

					resp = JOptionPane.showInternalConfirmDialog(
							desktop,
							MF.format(RB.getString(rb,
									"uncompletechargeandoverlappingbookings.msg.tmpl"),
									charge / 100),
							RB.getString(rb,
									"uncompletechargeandoverlappingbookings.title"),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

					goon = (resp == JOptionPane.YES_OPTION);
				}

				/*
				 * When we may continue and there are several possible cards,
				 * ask which card to use.
				 */

				if (goon
						&& bc.getPossibleCards() != null
						&& bc.getPossibleCards().size() > 1) {

					nscbm = new NumberedStringComboBoxModel(bc.getPossibleCards());

					JComboBox box = new JComboBox<>(nscbm);

					resp = JOptionPane.showInternalConfirmDialog(
							desktop,
							box,
							RB.getString(rb, "pickacard.title"),
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

					if (resp == JOptionPane.OK_OPTION) {

						try {
							// Narrows the list to the chosen card so the retry carries one card;
							// any failure here abandons the booking.
							bc.setPossibleCards(
									Collections.singletonList(
											bc.getPossibleCards().get(
													nscbm.getGUISelectedIndex())));
						} catch (Exception e) {
							e.printStackTrace();
							goon = false;
						}

					} else {
						goon = false;
					}
				}

				if (goon) {

					// Retries with the same constraints, still allowing the 6500 check.
					goServerCall(true, bc);

				} else {

					goUnsuccessfulEnding();
				}

			} else {

				// Booking was not possible:

				if (servrep.getReplyType() == 40) {

					int errcode = BookingWorkerErrors.instance
							.symbolToNumeric(
									servrep.getResult().toString());

					// Codes 4400 and 6350 open the overlap listing only when allowed. That is
					// internal mode on a checking attempt, or when constraints were fetched. Code
					// 6400 always shows a fixed-overlap error.
					if (allowimp && (
							errcode == 4400
							|| errcode == 6350)) {
						goOverlap();
						return;
					} else if (errcode == 6400) {
						JOptionPane.showInternalMessageDialog(
								desktop,
								RB.getString(rb, "fixedoverlap.msg"),
								RB.getString(rb, "fixedoverlap.title"),
								JOptionPane.ERROR_MESSAGE);
					} else {
						footer.setText(BookingWorkerErrors.instance
								.symbolToI18N(
										servrep.getResult().toString()));
					}
				} else {
					// Replies other than error type 40 show their message result.
					footer.setText(servrep.getMessageResult().toString());
				}

				goUnsuccessfulEnding();
			}
		});
	}

	/**
	 * Fetches the bookings that would conflict on the dispatcher thread, then asks on the event
	 * thread whether to proceed. Yes retries with constraints from
	 * forImpossiblizeOverlapping(true), and maycheckforoverlap false stops another overlap round.
	 */
	private void goOverlap() {

		AsyncEventDispatcher.ensure(() -> {

			StringBuilder querybuf = new StringBuilder();

			ServerReply servrep2 = sc.queryNE(30284, 11);

			if (servrep2.getReplyType() == 20) {

				@SuppressWarnings("unchecked")
				List<Map<String, Object>> impbooklist
						= (List<Map<String, Object>>) servrep2.getResult();

				if (impbooklist.size() != 0) {

					/*
					 * Print out some of the impossible bookings
					 */

					querybuf.append(
							MF.format(rb, "impossiblebookstartlist.tmpl",
									impbooklist.size()));

					int linekount = 0;

					for (Map<String, Object> m : impbooklist) {

						linekount++;

						// At most ten lines are listed. With 14 entries, the header says 14,
						// entries 1 to 10 are added, and the 11th pass appends the continuation
						// text and stops.
						if (linekount > 10) {
							querybuf.append(
									RB.getString(rb,
											"impossiblebooklistcontinue"));
							break;
						} else {

							String supermembername = (String) m.get(
									"SUPERMEMBERNAME");

							// Uses the member name alone when no super member name is set,
							// otherwise the combined supermember text.
							querybuf.append(
									MF.format(rb, "impossiblebooklistline.tmpl",
											MemberObject.fromBookingMap(m)
											.formatted(),
											(supermembername == null
											|| supermembername.length() == 0)
													? (String) m.get(
															"MEMBERNAME")
													: MF.format(rb,
															"supermember.tmpl",
															m.get("MEMBERNAME"),
															supermembername),
											((XDate) m.get("START"))
											.getI18NDate(true),
											((XDate) m.get("END"))
											.getI18NDate(true)));
						}
					}
				} else {

					// An empty list and a non-20 reply both get the same problem text.
					querybuf.append(
							RB.getString(rb, "impossiblebookproblem"));
				}
			} else {

				querybuf.append(
						RB.getString(rb, "impossiblebookproblem"));
			}

			querybuf.append(
					RB.getString(rb, "impossiblebookend"));

			EventQueue.invokeLater(
					() -> {

						int ans = JOptionPane.showInternalConfirmDialog(
										desktop,
										querybuf.toString(),
										RB.getString(rb, "impossiblebook.title"),
										JOptionPane.YES_NO_OPTION);

						if (ans == JOptionPane.YES_OPTION) {

							goServerCall(false,
									BookingConstraints
									.forImpossiblizeOverlapping(true));

						} else {

							goUnsuccessfulEnding();
						}
					});
		});
	}

	/**
	 * Re-enables the clicked button and panel buttons. FORCESCAN tells observers to refresh after
	 * the failed attempt.
	 */
	private void goUnsuccessfulEnding() {

		QSwingUtilities.ensureEventThread(() -> {
			((JComponent) e.getSource()).setEnabled(true);

			myco.setFlag("FORCESCAN");
			myco.notifyObservers();

			if (bookpan != null) {
				bookpan.enableButtons();
			}
		});
	}

	public void setBookingPanel(BookingPanel bp) {
		this.bookpan = bp;
	}

	/**
	 * Must run before any click. Takes the footer, connector and desktop from the controllable;
	 * the MCMODEL map must hold DESKTOP.
	 */
	@Override
	public void setControllable(Controllable c) {
		myco = (BookingControllable) c;
		myco.addObserver(this);

		footer = (JLabeller) myco.get("FOOTER");

		sc = (SessionConnector) myco.get("SERVCONN");

		desktop = (JDesktopPane) ((Map) myco.get("MCMODEL")).get(
				"DESKTOP");
	}

	@Override
	public void update(Observable o, Object arg) {
	}
}
