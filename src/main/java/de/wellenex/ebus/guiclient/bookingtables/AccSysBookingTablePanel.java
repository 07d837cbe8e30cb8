/*
 * Shows access-system bookings in a live table, colours each row by evaluating its access-system
 * state, and drops rows that are no longer of interest. Rows are loaded by the rebuild request and
 * updated by free-floating server messages through btm. The listener from createTableCleaner
 * removes finished rows and refreshes their colours. Selecting sendable rows pauses event handling
 * by clicking the stop toggle. Send-again gathers identifier pairs from the selected rows, resumes
 * event handling and posts the pairs to the server asynchronously. The runningonly flag is shared
 * by the checkbox, the stored properties and the rebuild request.
 */
package de.wellenex.ebus.guiclient.bookingtables;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.ColoredBackgroundTableCellRenderer;
import biz.wellenex.quarterback.swing.MapListTableModelIterator;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.MapComparator;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.swing.BookingColorizer;
import de.wellenex.ebus.guiclient.swing.BookingModelHelper;
import de.wellenex.ebus.util.ASStateComparator;
import de.wellenex.ebus.util.BookingEvaluator;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.event.ListSelectionEvent;

/**
 * A special panel for displaying AccSysBookings.
 * Key feature: self cleanup of entries which are no longer of interest.
 */
public class AccSysBookingTablePanel extends LivingBookingTablePanel {

	private final JButton sendagainbutt;

	private final JToggleButton stopeventhandlingbutt;
	private final JCheckBox runningonlycb;
	private final Action sendagainaction;
	private final JPopupMenu listcontextmenu;

	/**
	 * Installed as the model's colorizer and also called by the cleaner to recompute BGCOLOR on
	 * rows that stay.
	 */
	private final ASStateColorizerAndComparator ascac = new ASStateColorizerAndComparator();

	/**
	 * Holds the localized yes and no labels, in that order; showOptionDialog treats index 0 as
	 * yes.
	 */
	private final Object[] optiondialogoptions;
	private final Object optiondialogdefault;
	/**
	 * Mirrors the checkbox for createRebuildServerRequest; the cleaner reads the checkbox directly
	 * instead.
	 */
	private boolean runningonly;

	public AccSysBookingTablePanel(final TalkingMap<String, Object> cmap) {
		super(cmap);

		btm.setBookingColorizer(ascac);
		ColoredBackgroundTableCellRenderer.equip(bookingtable, btm.getColorizingCellRenderer());
		// Sorting uses ASStateComparator with ENDUTC and STARTUTC as further keys.
		MapListTableSorter.addTo( new ASStateComparator(), bookingtable, new String[]{"ENDUTC", "STARTUTC"});

		sendagainaction = TOM.makeAction(rb, "butt.sendagain", new SendAgainAction());
		sendagainbutt = new JButton(TOM.makeAction(rb, "butt.sendagain", sendagainaction));

		stopeventhandlingbutt = TOM.makeAnyButton(rb, "butt.stopeventhandling", new JToggleButton());
		runningonlycb = TOM.makeJCheckBox(rb, "cb.runningonly");

		loadSouthWestButtons(sendagainbutt, Box.createHorizontalStrut(10), runningonlycb, Box.createHorizontalStrut(10),
							 stopeventhandlingbutt);

		stopeventhandlingbutt.addActionListener(this::toggleFFMEventHandling);

		listcontextmenu = new JPopupMenu();
		// The context menu item uses sendagainaction itself, so enabling or disabling that action
		// also enables or disables the menu entry.
		listcontextmenu.add(new JMenuItem(sendagainaction));

		optiondialogoptions = new Object[]{RB.getString(rb, "butt.yes"),
										   RB.getString(rb, "butt.no")};
		// Defaults to "no", so pressing Enter does not confirm.
		optiondialogdefault = optiondialogoptions[1];

		runningonlycb.addActionListener((ActionEvent ae) -> {
			runningonly = runningonlycb.isSelected();
			// Persisted under accsysrunningonly; the server request picks it up only at the next
			// rebuild.
			myproperties.setProperty("accsysrunningonly", Boolean.toString(runningonlycb.isSelected()));

		});

		// Enables send-again only when every selected row has both BOOKEEORGOUTERNR and SEQINORG;
		// a single row lacking either disables all actions.
		bookingtable.getSelectionModel().addListSelectionListener((ListSelectionEvent e) -> {
			if (e.getValueIsAdjusting())
				return;

			if (e.getFirstIndex() < 0 || e.getLastIndex() < 0) {
				disableAllActions();
				return;
			}

			final int[] selrows = bookingtable.getSelectedRows();

			if (selrows.length == 0)
				disableAllActions();
			else {
				for (final int selrow : selrows) {
					final Map<String, Object> b = btm.getData().get(selrow);

					if (b.containsKey("BOOKEEORGOUTERNR") && b.containsKey("SEQINORG")) {
						continue;
					}

					disableAllActions();
					return;
				}

				// While event handling is active, clicking the toggle selects it and calls
				// disableFFM, so incoming messages stop changing rows while they are selected.
				if (isFFMEnabled())
					stopeventhandlingbutt.doClick();
				sendagainaction.setEnabled(true);
			}
		});

		bookingtable.addMouseListener(new MouseAdapter() {

			/*
			 * The popup trigger is platform-dependent, so all three mouse events are checked.
			 */
			@Override
			public void mousePressed(final MouseEvent e) {
				checkPopup(e);
			}

			@Override
			public void mouseClicked(final MouseEvent e) {
				checkPopup(e);
			}

			@Override
			public void mouseReleased(final MouseEvent e) {
				checkPopup(e);
			}

			private void checkPopup(final MouseEvent e) {
				// A right-click on an unselected row first selects only that row; a click on an
				// already selected row keeps the multi-selection.
				if (e.isPopupTrigger() && bookingtable.getRowCount() > 0) {
					final int row = bookingtable.rowAtPoint(e.getPoint());

					if (!bookingtable.isRowSelected(row)) {
						bookingtable.getSelectionModel().setSelectionInterval(row, row);
					}

					listcontextmenu.show(bookingtable, e.getX(), e.getY());
				}
			}

		});


		// Actions start disabled until a valid selection enables them.
		disableAllActions();
	}

	@Override
	public void loadProperties() {
		super.loadProperties();
		// A missing property parses as false, so the checkbox starts unchecked.
		runningonlycb.setSelected(Boolean.parseBoolean(myproperties.getProperty("accsysrunningonly")));
		runningonly = runningonlycb.isSelected();
	}

	/* (non-Javadoc)
	 * @see LivingBookingTablePanel#createRebuildServerRequest()
	 */
	@Override
	protected ServerRequest createRebuildServerRequest() {

		// runningonly is read when the request is built, so a checkbox change affects only the
		// next rebuild.
		return new ServerRequest( 37030, new Object[] { "GUESSREALBOOKEE", Boolean.TRUE,
														"WITHSUCCESS", Boolean.TRUE,
														"WITHNONE", Boolean.FALSE,
														"RUNNINGONLY", runningonly,
														"STARTADVANCE", XDate.sixhours,
														"STARTDELAY", XDate.twohours }, null );
	}

	/* (non-Javadoc)
	 * @see LivingBookingTablePanel#getBookingModelHeaderScheme()
	 */
	@Override
	protected int getBookingModelHeaderScheme() {
		return BookingModelHelper.ASSTATE;
	}

	@Override
	protected void doHandleFreeFloatingMessage(final int symbol, final Object data) {
		// For 1030 and 1040 the booking sits under the NEW key of the message map; for 1035 and
		// 2210 the message is the booking itself. For 2200 the update is limited to the ASSTATE
		// field. Every handled case recounts problems for the title, and other symbols do nothing.
		switch (symbol) {
			case 1030:
			case 1040:
				final Map<String, Object> ebd = (Map<String, Object>) ( (Map<String, Object>) data ).get("NEW");
				btm.updateBooking(ebd, false);
				countProblemsOnTitle();
				break;
			case 1035:
				btm.updateBooking((Map<String, Object>) data, false);
				countProblemsOnTitle();
				break;
			case 2200:

				Map<String, Object> res2 = (Map<String, Object>) data;
				List<String> udf2 = Arrays.asList(new String[] { "ASSTATE" });

				btm.updateBooking(res2, true, true, udf2);
				countProblemsOnTitle();
				break;
			case 2210:
				btm.updateBooking((Map<String, Object>) data, true);
				countProblemsOnTitle();
				break;
			default:
				break;
		}
	}

	private void toggleFFMEventHandling(final ActionEvent ae) {

		if (stopeventhandlingbutt.isSelected()) {
			disableFFM();
		} else {
			// Clearing the selection first makes the selection listener disable all actions before
			// updates resume.
			bookingtable.clearSelection();
			enableFFM();
		}
	}

	private class SendAgainAction extends AbstractAction {

		@Override
		public void actionPerformed(final ActionEvent ae) {

			if (sc == null)
				return;

			// Disabling first prevents a second send while this one is in progress.
			disableAllActions();

			final List<List<Object>> bookingpids = new ArrayList<>();

			for (final int row : bookingtable.getSelectedRows()) {
				final  List<Object> pidpair = new ArrayList<>();
				final Map<String, Object> btm = AccSysBookingTablePanel.this.btm.getData().get(row);

				final Boolean ishistoryleading = (Boolean) btm.get("HISTORYLEAD");
				// Only history-leading rows with both keys are sent, each as the pair
				// [BOOKEEORGOUTERNR, SEQINORG]. With two selected rows, where only one is
				// history-leading, one pair results and suffix becomes "one".
				if (ishistoryleading != null && ishistoryleading) {

					if (btm.containsKey("BOOKEEORGOUTERNR") && btm.containsKey("SEQINORG")) {
						pidpair.add(btm.get("BOOKEEORGOUTERNR"));
						pidpair.add(btm.get("SEQINORG"));
						bookingpids.add(pidpair);
					}
				}
			}

			bookingtable.clearSelection();

			// If handling is paused, the click deselects the toggle, and toggleFFMEventHandling
			// then re-enables it.
			if ( !isFFMEnabled() )
				stopeventhandlingbutt.doClick();

			if (bookingpids.size() == 0) {
				footer.setText(RB.getString(rb, "error.nosendable"));
				return;
			}

			// The suffix selects the resource keys, for example footer.sendingmulti and
			// footer.successmulti for two or more pairs.
			final String suffix = bookingpids.size() == 1 ? "one" : "multi";
			footer.setText(RB.getString(rb, "footer.sending" + suffix));

			// The query runs off the event thread. Reply type 20 counts as success; any other
			// reply puts the server's message into the error.sending text.
			AsyncEventDispatcher.invoke(ignore -> {

				final ServerReply answer = sc.queryNE(36060, bookingpids);

				if (answer.getReplyType() == 20) {
					footer.setText(RB.getString(rb, "footer.success" + suffix));
				} else {
					footer.setText(MF.format(RB.getString(rb,
														  "error.sending"),
											 ServerMessages.generateMessage(answer.getResult())));
				}
			});
		}
	}

	@Override
	protected ActionListener createTableCleaner() {
		return new ASTCAL();
	}

	private class ASTCAL implements ActionListener {

		@Override
		public void actionPerformed(final ActionEvent ae) {

			// Skipped while event handling is paused, so rows the user has selected are not
			// removed.
			if (!isFFMEnabled())
				return;

			final long now = System.currentTimeMillis();

			final MapListTableModelIterator it = btm.iterator();

			while (it.hasNext()) {

				final Map<String, Object> booking = (Map<String, Object>) it.next();
				// Each row must carry ASSTATE; unboxing a missing value throws.
				final int asstate = (Integer) booking.get("ASSTATE");

				// Bit 0 of ACCESSSYSTEMFEATUREFLAGS marks the booking type, which matters only for
				// state 140 after the end time.
				final boolean isExternalBookingType = booking.containsKey("ACCESSSYSTEMFEATUREFLAGS")
						&& (((Integer) booking.get("ACCESSSYSTEMFEATUREFLAGS"))
						.intValue() & 1) != 0;

				/*
				 * An entry stays while its booking state is high enough, it is not finished and its
				 * access system state is not a final one. With "running only", further states drop out.
				 * After the booking's end, error states and some further states drop out as well.
				 */
				final boolean stillneeded = (Integer) booking.get("BOOKINGSTATE") >= 3000
						&& (!booking.containsKey("ISFINISHED") || !(Boolean) booking.get("ISFINISHED"))
						&& asstate != 148 && asstate != 144 && asstate != 145 && asstate != 146
						&& asstate != 14 && asstate != 15 && asstate != 16 && asstate != 370
						&& asstate != 374 && asstate != 371 && asstate != 640 && asstate != 700
						&& asstate != 1250 && asstate != 1270 && asstate != 1280
						&& (!runningonlycb.isSelected() || asstate != 353 && asstate != 11 && asstate != 13
							&& asstate != 373 && asstate != 12 && asstate != 372 && asstate != 600
							&& asstate != 136 && asstate != 140 && asstate != 620 && asstate != 1212
							&& asstate != 1220 && asstate != 1260 && asstate != 1265)
						&& (now <= (Long) booking.get("ENDUTC")
							|| asstate != 11 && asstate != 136 && (asstate != 140 || !isExternalBookingType)
							&& asstate != 128 && asstate != 132 && asstate != 353
							&& !ASStateComparator.ERRIND.equals(ASStateComparator.getASStateSortValue(asstate)));

				// Example: BOOKINGSTATE 3000, not finished, ASSTATE 140, flags 1, now past ENDUTC.
				// 140 is in neither exclusion list, but after the end the clause (asstate != 140
				// || !isExternalBookingType) is false, so the row is removed. With flags 0, the
				// row stays unless the state sorts as ERRIND.
				if (!stillneeded) {
					it.remove();
					continue;
				}

				final Color old = (Color) booking.get("BGCOLOR");
				ascac.insertBackgroundColor(booking);
				final Color curr = (Color) booking.get("BGCOLOR");
				// The row is written back only when BGCOLOR actually changed, including a change
				// to or from no colour; when both are null nothing is set.
				if ( (curr == null && old != null) || (curr != null && !curr.equals(old)) )
					it.set(booking);
			}

			// Recounted after all removals so the title matches the remaining rows.
			countProblemsOnTitle();
		}
	}

	protected boolean showOptionDialog(final String field, final boolean bookeemoving, final String amt,
																	 final List<Object> formatargs) {

		final String titlekey = field + ".title";
		// With field "x" and amt null, the text key is x.multi if bookeemoving, otherwise
		// x.single; a non-null amt is appended directly, as in "x" + amt. The title key is always
		// x.title.
		final String textkey = field + (amt == null ? (bookeemoving ? ".multi" : ".single") : amt);

		final int anw = JOptionPane.showOptionDialog(null,

													 formatargs != null
													?
													MF.format(RB.getString(rb, textkey), formatargs)
													:
													RB.getString(rb, textkey),


													RB.getString(rb, titlekey),
													JOptionPane.DEFAULT_OPTION,
													JOptionPane.WARNING_MESSAGE,
													null,
													optiondialogoptions,
													optiondialogdefault);

		// Closing the dialog yields -1, which counts as "no".
		return anw == 0;
	}

	@Override
	protected void disableAllActions() {
		super.disableAllActions();
		sendagainaction.setEnabled(false);
	}

	@Override
	protected void additionalReloadActions() {
		if (stopeventhandlingbutt.isSelected()) {
			// A paused panel resumes event handling after a reload; the click deselects the
			// toggle, which re-enables handling.
			stopeventhandlingbutt.doClick();
		}
	}


	@Override
	public int[] getFreeFloatingMessageSymbols() {
		return new int[]{2210, 2200, 1030, 1040, 1020, 1045, 1035};
	}

	/**
	 * Colours rows by evaluator result and orders them by delegating to ASStateComparator with
	 * ENDUTC and STARTUTC.
	 */
	private static class ASStateColorizerAndComparator
			implements BookingColorizer, Comparator<Map<String, Object>> {

		private final MapComparator<String,Object> mymc = new ASStateComparator(new String[] {"ENDUTC", "STARTUTC"});
		private final BookingEvaluator evaluator
				= BookingEvaluator.forType(BookingEvaluator.Type.ACCSYSSTATE);

		/**
		 * No alarms or any of those. The ASSTATE is shown solely by the background color,
		 * which is taken from the evaluator's result. Without an ASSTATE, only entries with
		 * a RESETSTATE get a color.
		 */
		@Override
		public Map<String,Object> insertBackgroundColor(final Map<String,Object> booking ) {

			final Integer ass = (Integer)booking.get("ASSTATE");

			// Without ASSTATE and RESETSTATE, an existing BGCOLOR is left untouched.
			if (ass == null) {
				if (booking.containsKey("RESETSTATE"))
					booking.put("BGCOLOR", Color.blue);
			} else {

				switch (evaluator.evaluate(booking)) {
					case OK:
						booking.put("BGCOLOR", Color.green);
						break;
					case INFO:
						booking.put("BGCOLOR", Color.yellow);
						break;
					case WARNING:
						booking.put("BGCOLOR", Color.orange);
						break;
					case ERROR:
						booking.put("BGCOLOR", Color.red);
						break;
					case UNKNOWN:
						// Removing the colour lets the cleaner detect the change from the old
						// value and refresh the row.
						booking.remove("BGCOLOR");
						break;
					default:
						break;
				}
			}

			return booking;
		}

		@Override
		public int compare(final Map<String,Object> first, final Map<String,Object> second) {
			return mymc.compare(first, second);
		}

	}
}
