package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.EDateRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 *
 * Die Standardverwaltungsklasse für Buchungen, quasi eine Liste von Buchungen
 *
 */
public class BookingList extends ArrayList<Booking> {

	/**
	 * Erzeugt eine neue BookingList
	 */
	public BookingList() {
	}

	/**
	 * Neue BookingList
	 *
	 * @param originalliste Originalliste mit Buchungen
	 */
	public BookingList(Collection<Booking> originalliste) {
		super(originalliste);
	}

	/**
	 * Fügt eine Buchung an der korrekten Position hinzu, wenn sie nicht schon existiert.
	 * Existiert zum gleichen Zeitraum nur eine Preliminary-Buchung und wird eine
	 * echte Buchung hinzugefügt, wird diese vor der Preliminary-Buchung eingetragen.
	 *
	 * @param b Buchung
	 *
	 */
	public void addBooking(Booking b) {
		// The list stays sorted by start ascending. At an equal start, the booking that ends later
		// comes first. An equal time range is skipped, except as noted below.
		int i;
		for (i = 0; i < size(); i++) {
			Booking c = get(i);
			if (c.equalsTime(b)) {
				// A real booking is placed before a preliminary one with the same time range
				// instead of being dropped.
				if (c.isPreliminiary() && !b.isPreliminiary()) {
					break;
				}
				return;
			} else if (c.startsLaterThan(b)
					|| (c.startsEqual(b)
							&& b.endsLaterThan(c))) {
				break;
			}
		}
		add(i, b);
	}

	/**
	 * Fügt eine Preliminary-Buchung an der korrekten Stelle ein, wenn zum gleichen
	 * Zeitraum noch keine Preliminary-Buchung existiert
	 *
	 * @param b ggf. neue Buchung
	 */
	public void addPreliminaryBooking(Booking b) {
		// Working on a copy leaves the caller's booking unchanged when its state is set.
		Booking nb = new Booking(b);
		if (!nb.isPreliminiary()) {
			nb.setState(BookingStateHolder.PRELIM);
		}
		int i;
		for (i = 0; i < size(); i++) {
			Booking c = get(i);
			if (c.equalsTime(nb)
					&& c.isPreliminiary()) {
				// Only one preliminary booking per time range is kept. A second one is ignored.
				return;
			} else if (c.startsLaterThan(nb)
					|| (c.startsEqual(nb)
							&& nb.endsLaterThan(c))) {
				break;
			}
		}
		add(i, nb);
	}

	/**
	 * Löscht eine Buchung, oder, falls angegeben, die Preliminaryversion
	 *
	 * @param b die Buchung
	 * @param preliminary wenn true, die Preliminary-Version
	 */
	public void removeBooking(Booking b, boolean preliminary) {
		for (Iterator<Booking> ib = iterator(); ib.hasNext();) {
			Booking c = ib.next();
			// Matching uses start and end only. At most the first matching booking of the
			// requested kind is removed.
			if (c.startsEqual(b) && c.endsEqual(b)) {
				if ((preliminary && c.isPreliminiary())
						|| (!preliminary && !c.isPreliminiary())) {
					ib.remove();
					return;
				}
			}
		}
	}

	/**
	 * Entfernt Preliminary-Buchungen
	 *
	 * @param b Buchung
	 */
	public void removePreliminaryBooking(Booking b) {
		removeBooking(b, true);
	}

	/**
	 * Löscht Nicht-Preliminary-Buchung
	 *
	 * @param b Buchung
	 */
	public void removeBooking(Booking b) {
		removeBooking(b, false);
	}

	/**
	 * Ändert den Status einer Buchung.
	 *
	 * @param b Buchung mit dem neuen Status
	 */
	public void changeBookingState(Booking b) {
		for (Booking bB : this) {
			// Only the first booking with the same time range is updated, whether it is
			// preliminary or not.
			if (bB.equalsTime(b)) {
				bB.setState(b.getState());
				return;
			}
		}
	}

	/**
	 * Prüft, ob irgendeine Buchung überlappt
	 *
	 * @param daterange Zeitbereich
	 * @return boolean Wahrheitswert
	 */
	public boolean overlapsAny(EDateRange daterange) {
		for (Booking bB : this) {
			// Bookings in states 1500, 3210 and 3260 never count as overlapping.
			if (bB.getState() != BookingStateHolder.INWORK
					&& bB.getState() != BookingStateHolder.BLOCKING
					&& bB.getState() != BookingStateHolder.BLOCKINGABO
					&& daterange.overlaps(bB)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Prüft, ob es irgendeine Buchung mit einem bestimmten Status gibt, die
	 * einen Bereich überlappt
	 *
	 * @param daterange Zeitbereich
	 * @param state Status der Buchung
	 * @return boolean Wahrheitswert
	 */
	public boolean overlapsAnyWithState(Booking daterange, int state) {
		for (Booking bB : this) {
			if (bB.getState() == state
					&& daterange.overlaps(bB)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Erzeuge eine Zeichnenreihenfolge
	 *
	 * @return Enumeration mit gerechneter Zeichnenreihenfolge (vorerst vereinfacht)
	 */
	public Enumeration<Booking> enumerateDraw() {
		return new Enumerator();
	}

	/**
	 * Indices are taken when the enumerator is created. Changing the list afterwards makes them
	 * stale.
	 */
	private class Enumerator implements Enumeration<Booking> {

		int[] retvals;
		int aktpos = 0;

		public Enumerator() {
			retvals = new int[size()];
			int z = 0;
			aktpos = -1;
			// First pass: states 3210 and 3260. A booking that overlaps the one picked just before
			// it is skipped.
			for (int i = 0; i < size(); i++) {
				if ((get(i).getState() == BookingStateHolder.BLOCKING
						|| get(i).getState() == BookingStateHolder.BLOCKINGABO)
						&& (aktpos == -1
								|| !get(retvals[aktpos])
										.overlaps(get(i)))) {
					retvals[aktpos = z++] = i;
				}
			}
			aktpos = -1;
			// Second pass: all other states except 3230, appended after the first pass.
			for (int i = 0; i < size(); i++) {
				if ((get(i).getState() != BookingStateHolder.BLOCKING
						&& get(i).getState() != BookingStateHolder.BLOCKINGABO
						&& get(i).getState() != BookingStateHolder.FCIMPOSSIBLE)
						&& (aktpos == -1
								|| !get(retvals[aktpos])
										.overlaps(get(i))
								|| get(i).getState()
										!= BookingStateHolder.INTERNAL)) {
					retvals[aktpos = z++] = i;
				}
			}
			// -1 marks unused slots, so enumeration stops at the first one.
			while (z < retvals.length) {
				retvals[z++] = -1;
			}
			aktpos = 0;
		}

		@Override
		public boolean hasMoreElements() {
			return aktpos < retvals.length && retvals[aktpos] != -1;
		}

		@Override
		public Booking nextElement() {
			if (aktpos >= retvals.length || retvals[aktpos] == -1) {
				// When exhausted this returns null instead of throwing NoSuchElementException.
				return null;
			}
			return get(retvals[aktpos++]);
		}
	}

}
