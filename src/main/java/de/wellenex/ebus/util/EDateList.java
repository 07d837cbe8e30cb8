package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.XDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Times of day; only hour, minute and second of each entry are read. The search methods return the
 * first match in list order, so entries must be sorted ascending for the result to be the nearest
 * point.
 */
public class EDateList extends ArrayList<EDate> implements Serializable {

    /**
     * Check whether the list specifies a point in a day that is identical
     * with a given date.
     *
     * @param date          The date to check.
     * @return              {@code true} if an entry in the list has the same
     *                      hour, minute and second values as the given date.
     */
    public boolean isNormingFor(XDate date) {
        return getNormingIndex(date) > -1;
    }

    /**
     * Check whether the list specifies a point in a day that is identical
     * with a given date and determine the index of that point.
     *
     * @param date          The date to check.
     * @return              {@code -1} if the point is  not part of the list,
     *                      the zero-based index of the point otherwise.
     */
    public int getNormingIndex(XDate date) {
        // The date part is ignored: an entry at 06:00:00 matches any date at 06:00:00. With
        // duplicate entries the lowest index wins.
        for (int i = 0; i < size(); i++) {
            EDate ed = get(i);
            if (ed.getHour() == date.getHour()
                    && ed.getMinute() == date.getMinute()
                    && ed.getSecond() == date.getSecond()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Get the first occurence of the list of points in a day on or after a given
     * point in time.
     *
     * @param date          The earliest point in time that is allowed to be returned
     *                      as a point from the list.
     * @return              The first occurrence of the list of points in a day on
     *                      or after the given date.
     */
    public EDate thisOrNextLater(XDate date) {
        // ret keeps the calendar day of date; each pass overwrites only its time of day.
        EDate ret = new EDate(date);

        for (int i = 0; i < size(); i++) {
            EDate ebd = get(i);
            ret.setHour(ebd.getHour());
            ret.setMinute(ebd.getMinute());
            ret.setSecond(ebd.getSecond());

            // Equal counts as a match: with entries 06:00 and 18:00, date 18:00 gives 18:00 the
            // same day, and date 12:00 gives 18:00.
            if (ret.equalsOrLaterThan(date)) {
                return ret;
            }
        }

        // dann bleibt nur der erste Eintrag plus einen Tag
        try{
            // No entry falls on or after date that day, so the first entry is moved on by
            // XDate.oneday; with 06:00 and 18:00, date 20:00 gives 06:00 plus that step. An empty
            // list throws here, and date itself is returned.
            EDate ebd = get(0);
            ret.setHour(ebd.getHour());
            ret.setMinute(ebd.getMinute());
            ret.setSecond(ebd.getSecond());
            ret.add(XDate.oneday);
            return ret;
        } catch (IndexOutOfBoundsException e){
            // liste ist leer, dann ist date gleichzeitig das nächstgroessere Datum
            return new EDate(date);
        }
    }

    /**
     * Get the first occurence of the list of points in a day after a given
     * point in time.
     *
     * @param date          The point in time before the point that is allowed to be
     *                      returned from the list.
     * @return              The first occurrence of the list of points in a day after
     *                      the given date.
     */
    public EDate nextLater(XDate date){
        EDate ret = new EDate(date);

        for (int i=0; i<size();i++){
            EDate ebd = get(i);
            ret.setHour(ebd.getHour());
            ret.setMinute(ebd.getMinute());
            ret.setSecond(ebd.getSecond());

            // Strictly later: with entries 06:00 and 18:00, date 18:00 skips 18:00 and reaches the
            // fallback below.
            if (ret.laterThan(date)) {
                return ret;
            }
        }

        // dann bleibt nur der erste Eintrag plus einen Tag
        try{
            EDate ebd = get(0);
            ret.setHour(ebd.getHour());
            ret.setMinute(ebd.getMinute());
            ret.setSecond(ebd.getSecond());
            ret.add(new EDate(1, 0, 0, 0));
            return ret;
        } catch (IndexOutOfBoundsException e){
            // liste ist leer, dann ist date gleichzeitig das nächstgroessere Datum
            return new EDate(date);
        }
    }

    /**
     * Get the first occurence of the list of points in a day at or before a given
     * point in time from the end of the list.
     *
     * @param date          The point in time the point that should be returned from the
     *                      list should be equal to or earlier than.
     * @return              The first occurrence of the list of points in a day that is
     *                      equal to or earlier than the given date.
     */
    public EDate thisOrNextEarlier(XDate date){
        EDate ret = new EDate(date);

        // Scans from the end, so with a sorted list the latest time not after date is found first.
        for (int i=size()-1; i>=0 ;i--){
            EDate ebd = get(i);
            ret.setHour(ebd.getHour());
            ret.setMinute(ebd.getMinute());
            ret.setSecond(ebd.getSecond());

            // Equal counts as a match: date 06:00 with an entry at 06:00 gives 06:00 that day.
            if (date.equalsOrLaterThan(ret)) {
                return ret;
            }
        }

        // dann bleibt nur der letzteEintrag minus einen Tag
        try{
            EDate ebd = get(size()-1);
            ret.setHour(ebd.getHour());
            ret.setMinute(ebd.getMinute());
            ret.setSecond(ebd.getSecond());
            ret.sub(new EDate(1, 0, 0, 0));
            return ret;
        } catch (IndexOutOfBoundsException e){
            // liste ist leer, dann ist date gleichzeitig das nächstkleinere Datum
            return new EDate(date);
        }
    }

    /**
     * Get the first occurence of the list of points in a day earlier than a given
     * point in time from the end of the list.
     *
     * @param date          The point in time the point that should be returned from the
     *                      list should be earlier than.
     * @return              The first occurrence of the list of points in a day that is
     *                      earlier than the given date.
     */
    public EDate nextEarlier(XDate date){
        EDate ret = new EDate(date);

        for (int i=size()-1; i>=0 ;i--){
            EDate ebd = get(i);
            ret.setHour(ebd.getHour());
            ret.setMinute(ebd.getMinute());
            ret.setSecond(ebd.getSecond());

            // Strictly earlier: an entry equal to the time of date is skipped.
            if (date.laterThan(ret)) {
                return ret;
            }
        }

        // dann bleibt nur der letzteEintrag minus einen Tag
        try{
            EDate ebd = get(size()-1);
            ret.setHour(ebd.getHour());
            ret.setMinute(ebd.getMinute());
            ret.setSecond(ebd.getSecond());
            ret.sub(new EDate(1, 0, 0, 0));
            return ret;
        } catch (IndexOutOfBoundsException e){
            // liste ist leer, dann ist date gleichzeitig das nächstkleinere Datum
            return new EDate(date);
        }
    }

    // einen enum liefern, der dann die Punkte liefert
    public synchronized Enumeration<EDate> enumeratePoints(
            EDate from, EDate until){

        // All points are computed when the enumerator is built, so changes to the list afterwards
        // do not affect an Enumeration already returned.
        return new Enumerator(from, until);
    }

    // Hilfsklasse: Enumeration anbieten
    private class Enumerator implements Enumeration<EDate>{

        // die jeweils zu liefernden Elemente in voller Laenge
        List<EDate> vals;

        int aktpos = 0;

        public Enumerator(XDate from, XDate until){

            vals = new ArrayList<>();

            // wenn von nach until geht, dann sind nicht mehr Elemente, also
            // nix tun; ohne Eintraege gibt es keine Punkte
            if (from.equalsOrLaterThan(until) || isEmpty()){
                return;
            }

            // die erste Norm bestimmen
            EDate n = thisOrNextLater(from);

            // jetzt die Normen generieren
            while (until.equalsOrLaterThan(n)){
                // Both ends inclusive: entries 06:00 and 18:00, from day 1 12:00, until day 2
                // 18:00 gives day 1 18:00, day 2 06:00 and day 2 18:00.
                vals.add(new EDate(n));
                n = nextLater(n);
            }
        }

        @Override
        public boolean hasMoreElements() {
            return aktpos < vals.size();
        }

        @Override
        public EDate nextElement() {
            // Past the end this returns null instead of throwing, so callers must check
            // hasMoreElements.
            if (aktpos < vals.size()){
                return vals.get(aktpos++);
            } else {
                return null;
            }
        }
    }
}
