/*
 * Draws a timeline of pool bookings. Each real bookee gets one horizontal lane, and a last extra
 * lane holds bookings without a bookee. The period from showstart to showend is mapped linearly
 * onto the panel's inner width. setModel and reloadBase take the period and lane count from the
 * model, fall back to a fixed month when there is no model or no pool start, and register the
 * panel as a listener. A LOAD event reruns reloadBase; every event triggers a repaint. paint
 * recomputes the lane height from the current size before any drawRect call, because drawRect
 * relies on that value.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.pool.PoolBooking;
import de.wellenex.ebus.util.pool.PoolOperationModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

public class PoolPanel extends JPanel implements PropertyChangeListener {

	/**
	 * Of these colors, this class paints only with BACKGROUND, UNASSIGNEDBACKGROUND, LINES,
	 * BOOKING and FIXEDBOOKING.
	 */
	public final static Color BACKGROUND = Color.white;
	public final static Color UNASSIGNEDBACKGROUND = Color.gray;
	public final static Color LINES = Color.black;
	public final static Color BOOKING = Color.blue;
	public final static Color MOVEBOOKING = Color.yellow;
	public final static Color NOTYETMOVEDBOOKING = Color.orange;
	public final static Color NEWBOOKING = Color.green;
	public final static Color FIXEDBOOKING = Color.red;
	public final static Color DRAGBOOKING = Color.cyan;
	public final static Color PROBLEMATICBOOKING = Color.pink;

	private XDate showstart, showend;
	private long showlengthseconds;
	private long showstartseconds;
	/**
	 * Lanes to draw: the model's real bookees plus one lane for unassigned bookings, or a single
	 * lane when there is no model.
	 */
	private int linecount = 1;

	private PoolOperationModel pm;

	/**
	 * Set at the start of every paint, so it always matches the current panel height.
	 */
	private int heightperbookee;

	public PoolPanel() {
	}

	public PoolPanel(PoolOperationModel pm) {

		this();

		setModel(pm);
	}

	public void setModel(PoolOperationModel pm) {

		// Detaching from the old model first keeps it from triggering repaints of this panel after
		// the switch.
		if (null != this.pm) {
			this.pm.removePropertyChangeListener(this);
		}

		this.pm = pm;

		reloadBase();
	}

	private void reloadBase() {
		if (null != pm) {
			if (null == pm.getPoolStart()) {
				showstart = XDate.create(2009, 1, 1, 0, 0, 0);
				showend = XDate.create(2009, 2, 1, 0, 0, 0);
			} else {
				showstart = XDate.independent(pm.getPoolStart());
				showend = XDate.independent(pm.getPoolEnd());
			}
			linecount = pm.getRealBookeeCount() + 1;
			// Removing before adding keeps the panel registered exactly once, even though
			// reloadBase runs again on every LOAD event.
			pm.removePropertyChangeListener(this);
			pm.addPropertyChangeListener(this);
		} else {
			showstart = XDate.create(2009, 1, 1, 0, 0, 0);
			showend = XDate.create(2009, 2, 1, 0, 0, 0);
			linecount = 1;
		}

		showstartseconds = showstart.asSeconds();
		// This length is the divisor that turns seconds into pixels in drawRect.
		showlengthseconds = showend.asSeconds() - showstartseconds;

		invalidate();
	}

	private void drawRect(Graphics g,
						  XDate start,
						  XDate end,
						  int realBookee,
						  int connectedRealBookeeToLineTo,
						  boolean comparisonRect, Color c) {
		// A negative lane is never drawn; drawBooking has already mapped unassigned bookings to
		// the last lane.
		if (realBookee < 0) {
			return;
		}

		// Clipping to the visible window keeps bars inside the panel; the cut end is then drawn at
		// the border.
		final boolean cutLeft = showstart.laterThan(start);
		final boolean cutRight = end.laterThan(showend);

		if (cutLeft) {
			start = showstart;
		}
		if (cutRight) {
			end = showend;
		}

		// After clipping, a booking that lies wholly outside the window, or has no length, leaves
		// start at or after end and is skipped.
		if (start.equalsOrLaterThan(end)) {
			return;
		}

		final long s = start.asSeconds();

		Insets is = getInsets();

		final int act_width = getSize().width - (is.left + is.right);

		// The int width times the long seconds is computed in long before dividing, which keeps
		// precision. Example: inner width 600, a 30-day window and a start 10 days in give left =
		// inset + 600*10/30 = inset + 200.
		final int left = is.left + (int) ((act_width * (s - showstartseconds))
											  / showlengthseconds);
		final int width = (int) ((act_width * (end.asSeconds() - s))
											   / showlengthseconds);

		final int top = is.top + heightperbookee * realBookee;

		g.setColor(c);
		// A comparison rectangle is hatched with lines on every second pixel row (1, 3, 5, ...)
		// instead of filled.
		if (comparisonRect) {
			for (int i = 1; i < heightperbookee; i += 2) {
				g.drawLine(left, top + i, left + width, top + i);
			}
		} else {
			// The fill is inset by one pixel so the black outline drawn next stays visible around
			// it.
			g.fillRect(left + 1, top + 1, width - 1, heightperbookee - 1);
		}

		g.setColor(Color.black);
		g.drawRect(left, top, width, heightperbookee);

		// -1 means no connector. Otherwise a vertical line runs at the bar's horizontal middle
		// between the centres of the two lanes; min and max make it work whichever lane lies
		// higher.
		if (connectedRealBookeeToLineTo > -1) {
			int cprv1 = is.top + heightperbookee * Math.min(realBookee,
															connectedRealBookeeToLineTo)
						+ heightperbookee / 2;
			int cprv2 = is.top + heightperbookee * Math.max(realBookee,
															connectedRealBookeeToLineTo)
						+ heightperbookee / 2;
			int cprh = left + width / 2;
			g.setColor(LINES);
			g.drawLine(cprh,
					   cprv1, cprh, cprv2);
		}
	}

	private void drawBooking(Graphics g, PoolBooking t) {
		final int realBookee = t.getInternalNewOrCurrentRealBookee();
		// Bookings without a real bookee (negative index) go to the last lane, the one painted
		// with UNASSIGNEDBACKGROUND.
		final int realBookeeRel = (realBookee < 0) ? linecount - 1 : realBookee;
		drawRect(g,
				 t.getStart(),
				 t.getEnd(),
				 realBookeeRel,
				 -1,
				 false,
				 t.isFixedOrNoRealBookee() ? FIXEDBOOKING : BOOKING);
	}

	@Override
	public void paint(Graphics g) {
		final Insets is = getInsets();
		final Dimension d = getSize();
		// Math.max guards against dividing by zero. Example: height 220, top and bottom insets of
		// 10 and linecount 4 give 50-pixel lanes. Integer division can leave a blank strip at the
		// bottom.
		heightperbookee = (d.height - (is.top + is.bottom)) / Math.max(1, linecount);

		g.setColor(BACKGROUND);
		g.fillRect(is.left, is.top, d.width - (is.left + is.right),
				   d.height - (is.top + is.bottom));

		// draw all area

		drawRect(g, showstart, showend,
				 linecount - 1, -1, false, UNASSIGNEDBACKGROUND);

		// draw all bookings

		if (null == pm) {
			return;
		}

		// Assigned bookings are painted first and unassigned ones afterwards, so where bars
		// overlap in the same lane the later one covers the earlier.
		for (PoolBooking t : pm.getBookings()) {
			drawBooking(g, t);
		}
		for (PoolBooking t : pm.getUnassignedBookings()) {
			drawBooking(g, t);
		}

		// draw horizontal lines
		int y = is.top;
		g.setColor(LINES);
		// linecount + 1 lines are drawn so that every lane has both a top and a bottom border.
		for (int i = 0; i <= linecount; i++) {
			g.drawLine(is.left, y, d.width - is.right, y);
			y += heightperbookee;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// Events may come from any thread, so the call re-posts itself to the event dispatch
		// thread. This keeps reloadBase and repaint on Swing's thread.
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(() -> propertyChange(evt));
			return;
		}

		if (PoolOperationModel.Event.LOAD.toString()
				.equals(evt.getPropertyName())) {
			reloadBase();
		}
		repaint();
	}
}
