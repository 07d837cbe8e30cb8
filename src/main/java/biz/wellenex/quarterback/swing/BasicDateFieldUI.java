/*
 * Paints a date field as a row of fixed slots: weekday, three date parts in the order given by the
 * field's dateformat, hour, minute and an optional AM/PM label. installUI reads separators and
 * labels from the field's resource bundle and colors from UIManager, then initFont measures the
 * font. initFont fills leftcoo with the left x of every slot and datefieldstate with the state
 * number each value slot selects. paint draws every part at these coordinates and uses the field's
 * current state to highlight a part or draw a caret in it. mouseClicked maps a click's x back to a
 * slot and sets the field to that slot's state. The component's minimum, preferred and maximum
 * sizes are all the single dimension initFont computes.
 */
package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.StringUtilities;
import biz.wellenex.quarterback.util.XDate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * UI for the DateField.
 */

public class BasicDateFieldUI extends DateFieldUI implements MouseListener {

	public static ComponentUI createUI(JComponent c) {
		return new BasicDateFieldUI();
	}

	@Override
	public void installUI(JComponent c) {
		datefield = (DateField) c;
		rb = datefield.rb;
		// Each 'S' in these bundle values becomes a space; the AM and PM labels are used
		// unchanged.
		weekdaysep = rb.getString("weekdaysep").replace('S', ' ');
		indatesep = rb.getString("indatesep").replace('S', ' ');
		datetimesep = rb.getString("datetimesep").replace('S', ' ');
		intimesep = rb.getString("intimesep").replace('S', ' ');
		spacechar = rb.getString("spacechar").replace('S', ' ');
		ampmsep = rb.getString("ampmsep").replace('S', ' ');
		amlabel = rb.getString("amlabel");
		pmlabel = rb.getString("pmlabel");
		// space2 and space4 are the blank fillers drawn for an empty two-digit or four-digit part.
		space2 = spacechar + spacechar;
		space4 = space2 + space2;
		c.addMouseListener(this);
		LookAndFeel.installColorsAndFont(datefield, "DateField.background", "DateField.foreground", "DateField.font");
		selbackcol = (Color) UIManager.get("DateField.selectionBackground");
		selforecol = (Color) UIManager.get("DateField.selectionForeground");
		caretcol = (Color) UIManager.get("DateField.caretForeground");
		// Must come last, because initFont reads the separators, the field and its font set above.
		initFont();
	}

	/**
	 * Returns the width of the widest single character in s, or 0 for an empty string. For
	 * example, " 01" gives the largest width among space, '0' and '1'.
	 */
	private int maxCharWidth(FontMetrics fm, String s) {
		int result = 0;
		for (int i = 0; i < s.length(); i++) {
			result = Math.max(result, fm.stringWidth("" + s.charAt(i)));
		}
		return result;
	}

	@Override
	public void uninstallUI(JComponent c) {
		c.removeMouseListener(this);
		datefield = null;
	}

	/**
	 * The slot layout is as follows: index 0 is the weekday, 2, 4 and 6 are the date parts, 8 is
	 * the hour, 10 the minute and 12 AM/PM. Odd indices start the separators between them, and
	 * leftcoo[13] is the right end.
	 */
	protected void initFont() {
		fm = datefield.getFontMetrics(datefield.getFont());
		fontheight = fm.getHeight();
		fullheight = fontheight + 2 * ysp;
		fontoff = 1;
		String[] tmps = XDate.allDaysOfWeek(true);
		int maxwdaywidth = 0;
		for (String tmp : tmps) {
			maxwdaywidth = Math.max(maxwdaywidth, fm.stringWidth(tmp));
		}
		// The first digit column of a part is sized only for the characters it can hold: space, 0
		// or 1 for the month; up to 2 for the hour; up to 3 for the day. The second column uses
		// maxdigit, the widest of all the listed characters.
		int maxdd = maxCharWidth(fm, spacechar + "01");
		int maxd = Math.max(maxdd, maxCharWidth(fm, "2"));
		int wd_maxdd = Math.max(maxd, maxCharWidth(fm, "3"));
		int maxdigit = Math.max(wd_maxdd, maxCharWidth(fm, "6789"));
		int idx = 0;
		leftcoo[idx] = xsp;
		idx++;
		leftcoo[idx] = leftcoo[idx - 1] + maxwdaywidth;
		idx++;
		leftcoo[idx] = leftcoo[idx - 1] + fm.stringWidth(weekdaysep);
		idx++;
		for (int i = 0; i < 3; i++) {
			// For example, format "DMY" gives dayidx 2, monthidx 4 and yearidx 6 with states 1, 4
			// and 8. Format "YMD" puts the year at 2 and the day at 6.
			switch (datefield.dateformat.charAt(i)) {
			case 'D':
				leftcoo[idx] = leftcoo[idx - 1] + wd_maxdd + maxdigit;
				datefieldstate[idx - 1] = 1;
				dayidx = idx - 1;
				break;
			case 'M':
				leftcoo[idx] = leftcoo[idx - 1] + maxdd + maxdigit;
				datefieldstate[idx - 1] = 4;
				monthidx = idx - 1;
				break;
			case 'Y':
				leftcoo[idx] = leftcoo[idx - 1] + 4 * maxdigit;
				datefieldstate[idx - 1] = 8;
				yearidx = idx - 1;
				break;
			}
			idx++;
			leftcoo[idx] = leftcoo[idx - 1] + fm.stringWidth(i < 2 ? indatesep : datetimesep);
			idx++;
		}
		datefieldstate[idx - 1] = 12;
		leftcoo[idx] = leftcoo[idx - 1] + maxd + maxdigit;
		idx++;
		leftcoo[idx] = leftcoo[idx - 1] + fm.stringWidth(intimesep);
		datefieldstate[idx] = 17;
		idx++;
		leftcoo[idx] = leftcoo[idx - 1] + 2 * maxdigit;
		idx++;
		// In 24-hour mode the AM/PM separator and label get zero width, so leftcoo[11], [12] and
		// [13] are equal and the row ends after the minutes.
		leftcoo[idx] = leftcoo[idx - 1] + (datefield.isAMPMMode() ? fm.stringWidth(ampmsep) : 0);
		idx++;
		datefieldstate[idx - 1] = 19;
		leftcoo[idx] = leftcoo[idx - 1] + (datefield.isAMPMMode() ? Math.max(fm.stringWidth(amlabel), fm.stringWidth(
				pmlabel)) : 0);
		fullwidth = leftcoo[idx] + xsp;
		drawy = fontheight + fontoff;
		returndimension = new Dimension(fullwidth, fullheight);
	}

	@Override
	public Dimension getMinimumSize(JComponent c) {
		return returndimension;
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		return returndimension;
	}

	@Override
	public Dimension getMaximumSize(JComponent c) {
		return returndimension;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if ((!datefield.isEnabled()) || (e.isPopupTrigger()) || (e.getButton() != MouseEvent.BUTTON1)) {
			return;
		}
		datefield.requestFocus();
		// An empty date is put into its initial state instead of selecting a slot.
		if (datefield.getDate() == null) {
			datefield.setInitState();
		} else {
			// Finds the rightmost slot up to index 12 (10 in 24-hour mode) whose left edge is not
			// right of the click. A click left of everything ends at slot 0.
			int i = datefield.isAMPMMode() ? 12 : 10;
			while ((i > 0) && (leftcoo[i] > e.getX())) {
				i--;
			}
			datefield.toPubDate(true, true);
			// Weekday and separator slots keep the default 0, so a click on them leaves the state
			// alone. For example, in "DMY" format a click between leftcoo[4] and leftcoo[5] gives
			// i = 4 and selects the month state 4.
			if (datefieldstate[i] != 0) {
				datefield.setState(datefieldstate[i]);
			}
		}
		datefield.repaint();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		/* not needed, do nothing */
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		/* not needed, do nothing */
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		/* not needed, do nothing */
	}

	@Override
	public void mouseExited(MouseEvent e) {
		/* not needed, do nothing */
	}

	private String zFill(int in, int length) {
		return StringUtilities.leftPad0(Integer.toString(in), length);
	}

	/**
	 * A negative value draws the filler text, which is how blank parts and the AM/PM label are
	 * drawn. While the caret is in the part, the value is drawn unpadded with a one-pixel caret
	 * bar after it; otherwise it is zero-padded, so 7 with pad 2 becomes "07". A marked part gets
	 * a selection background over its whole slot width, up to leftcoo[lpos + 1]. The foreground
	 * color is restored at the end for the next part.
	 */
	private void paintDatePart(Graphics g, int value, int pad, String filler, int lpos, boolean cursor, boolean mark) {
		String s = (value < 0) ? filler : (cursor) ? ("" + value) : zFill(value, pad);
		if (cursor) {
			g.drawString(s, leftcoo[lpos], drawy);
			g.setColor(caretcol);
			g.fillRect(leftcoo[lpos] + fm.stringWidth(s) + 1, fontoff, 1, fontheight);
		} else {
			if (datefield.isShowCaret() && mark) {
				g.setColor(selbackcol);
				g.fillRect(leftcoo[lpos], 0, leftcoo[lpos + 1] - leftcoo[lpos], fullheight);
				g.setColor(selforecol);
			}
			g.drawString(s, leftcoo[lpos], drawy);
		}
		g.setColor(datefield.getForeground());
	}

	/**
	 * leftcoo holds the left x of the 13 slots plus the right end. datefieldstate holds one state
	 * per slot, with 0 for slots that cannot be selected.
	 */
	private int[] leftcoo = new int[3 * 4 + 2];
	private int[] datefieldstate = new int[3 * 4 + 1];
	private int dayidx, monthidx, yearidx;
	/**
	 * xsp and ysp are the horizontal and vertical padding in pixels around the text.
	 */
	private int fontheight, fullheight, xsp = 2, ysp = 2, fullwidth, fontoff, drawy;
	private FontMetrics fm;
	private DateField datefield;
	private ResourceBundle rb;
	private Dimension returndimension;
	private Color selforecol, selbackcol, caretcol;
	private String weekdaysep, indatesep, datetimesep, intimesep, ampmsep, spacechar, space2, space4, amlabel, pmlabel;

	@Override
	public void paint(Graphics g, JComponent c) {
		Insets insets = c.getInsets();
		// Drawing happens inside the insets; the matching translate at the end undoes this shift
		// on the shared Graphics.
		g.translate(insets.left, insets.top);
		int width = c.getWidth() - insets.left - insets.right;
		int height = c.getHeight() - insets.top - insets.bottom;
		Color bg;
		// A disabled field keeps its background unfilled.
		if (datefield.isEnabled() && (bg = datefield.getBackground()) != null) {
			g.setColor(bg);
			g.fillRect(0, 0, width, height);
		}
		g.setColor(datefield.getForeground());
		int mask = datefield.getState();
		g.drawString(indatesep, leftcoo[3], drawy);
		g.drawString(indatesep, leftcoo[5], drawy);
		g.drawString(datetimesep, leftcoo[7], drawy);
		g.drawString(intimesep, leftcoo[9], drawy);
		int day, month, year, hour, minutes;
		boolean ampm;
		// The weekday is drawn only when the date comes from getUnfilteredDate and is not null.
		if (datefield.isPrivDate()) {
			day = datefield.getPrivDay();
			month = datefield.getPrivMonth();
			year = datefield.getPrivYear();
		} else {
			XDate datehelp = datefield.getUnfilteredDate();
			if (datehelp == null) {
				day = -1;
				month = -1;
				year = -1;
			} else {
				day = datehelp.getDay();
				month = datehelp.getMonth();
				year = datehelp.getYear();
				g.drawString(datehelp.dayOfWeek(true), leftcoo[0], drawy);
				g.drawString(weekdaysep, leftcoo[1], drawy);
			}
		}
		if (datefield.isPrivTime()) {
			hour = datefield.getPrivHour();
			minutes = datefield.getPrivMinute();
			ampm = datefield.getPrivIsAM();
		} else {
			XDate datehelp = datefield.getUnfilteredDate();
			if (datehelp == null) {
				hour = -1;
				minutes = -1;
				ampm = false;
			} else {
				hour = datehelp.getHour();
				// In AM/PM mode hours map to 1–12: 0 becomes 12, 13 becomes 1, and 12 stays 12.
				// ampm is true for hours below 12.
				if (datefield.isAMPMMode()) {
					hour %= 12;
					if (hour == 0) {
						hour = 12;
					}
				}
				minutes = datehelp.getMinute();
				ampm = datehelp.getHour() < 12;
			}
		}
		// State numbers: 1, 4, 8, 12, 17 and 19 mark the whole part. Day 2–3, month 5–6, year
		// 9–11, hour 13–16 and minute 18 show the caret instead. 7 also marks the year.
		paintDatePart(g, day, 2, space2, dayidx, mask == 2 || mask == 3, mask == 1);
		paintDatePart(g, month, 2, space2, monthidx, mask == 5 || mask == 6, mask == 4);
		paintDatePart(g, year, 4, space4, yearidx, mask == 9 || mask == 10 || mask == 11, mask == 8 || mask == 7);
		paintDatePart(g, hour, 2, space2, 8, mask == 13 || mask == 14 || mask == 15 || mask == 16, mask == 12);
		paintDatePart(g, minutes, 2, space2, 10, mask == 18, mask == 17);
		if (datefield.isAMPMMode()) {
			// The label is passed as the filler with value -1 so it is drawn as given. It stays
			// blank when there is no hour.
			paintDatePart(g, -1, 2, (hour == -1) ? space2 : (ampm) ? amlabel : pmlabel, 12, false, mask == 19);
		}
		g.translate(-insets.left, -insets.top);
	}
}
