/*
 * Holds one part of a booking's trip: its number, the booking number, the time of use, the
 * odometer readings at start and end, the driven distance and change stamps. Apart from getters
 * and setters, only toString does work.
 */
package de.wellenex.ebus.util.beanmaps;

import biz.wellenex.quarterback.util.SelfMappingBean;
import biz.wellenex.quarterback.util.XDate;

/**
 * Mapped bean holding the data of a part of a booking's trip.
 */
public class TripPart extends SelfMappingBean {

	private int nr;
	private int booking;
	private XDate usestart;
	private XDate useend;
	/**
	 * Kilometre values start at -1 to mark them unknown; the driven distance is stored, not
	 * computed from start and end.
	 */
	private int startkm = -1;
	private int endkm = -1;
	private int drivenkm = -1;
	private XDate updated;
	private XDate inserted;

	public void setNr(int setto) {
		this.nr = setto;
	}

	public int getNr() {
		return nr;
	}

	public void setBooking(int setto) {
		this.booking = setto;
	}

	public int getBooking() {
		return booking;
	}

	public void setUseStart(XDate setto) {
		this.usestart = setto;
	}

	public XDate getUseStart() {
		return usestart;
	}

	public void setUseEnd(XDate setto) {
		this.useend = setto;
	}

	public XDate getUseEnd() {
		return useend;
	}

	public void setStartKm(int setto) {
		this.startkm = setto;
	}

	public int getStartKm() {
		return startkm;
	}

	public void setEndKm(int setto) {
		this.endkm = setto;
	}

	public int getEndKm() {
		return endkm;
	}

	public void setDrivenKm(int setto) {
		this.drivenkm = setto;
	}

	public int getDrivenKm() {
		return drivenkm;
	}

	public void setUpdated(XDate setto) {
		this.updated = setto;
	}

	public XDate getUpdated() {
		return updated;
	}

	public void setInserted(XDate setto) {
		this.inserted = setto;
	}

	public XDate getInserted() {
		return inserted;
	}

	@Override
	public String toString() {
		// Any km value of 0 or less prints as ?, so an unset -1 and a real 0 look alike; e.g.
		// startkm 1200 with endkm unset gives kms:1200-?(=?). The stamps appear only when not
		// null.
		return ("TripPart(nr:" + nr  + ",booking:" + booking + ",usestart:" + usestart + ",useend:" + useend + ",kms:" + (startkm > 0 ? startkm : "?") + "-" + (endkm > 0 ? endkm : "?")+"(=" + (drivenkm> 0 ? drivenkm : "?")+")" +
			     (updated != null ? ",updated:" + updated : "") + (inserted != null ? ",inserted:" + inserted : "") +")");
	}
}
