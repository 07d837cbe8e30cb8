/*
 * Holds the outcome of one booking import: four counters, a list of per-item results and an
 * optional list of booking number sets. The counters feed the boolean checks, which read only
 * those counters. The map constructor and toMap use the same keys (HANDLED, INSERTED, UPDATED,
 * ERRORS, RESULTS, NUMBERS), so a result can pass through a string-keyed map and be rebuilt. The
 * nested BookingNrs follows the same map pattern, and can also be built from a persisted booking
 * map whose first two keys differ.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.quarterback.core.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Das BookingImporterResult ist das Ergebnis einer BookingImporter-Operation.
 * Es enthält ein statistisches Ergebnis und Verweise auf die neu angelegten
 * oder geänderten Buchungen.
 */
public final class BookingImporterResult
        implements Mappable {

    public final int handled;
    public final int inserted;
    public final int updated;
    public final int errors;
    /**
     * After a map round trip each element is an Integer, a String or null, as the map constructor
     * converts them.
     */
    public final List<Object> results;
    /**
     * Empty when the constructor received null for bookingnrs; toMap then passes the empty
     * Optional to putIfPresent for NUMBERS.
     */
    public final Optional<List<BookingNrs>> bookingnrs;

    /**
     *  Dieser Datentyp nimmt Buchungsnummern auf.
     */
    public final static class BookingNrs
            implements Mappable {

        public final int nr;
        public final int orgnr;
        public final int nrinorg;
        public final int seqinorg;
        public final int nronbookee;
        public final int seqonbookee;

        /**
         * Construct BookingNrs from class internal data.
         */
        public BookingNrs(final int nr, final int orgnr, final int nrinorg, int seqinorg, int nronbookee, int seqonbookee) {
            this.nr = nr;
            this.orgnr = orgnr;
            this.nrinorg = nrinorg;
            this.seqinorg = seqinorg;
            this.nronbookee = nronbookee;
            this.seqonbookee = seqonbookee;
        }

        /**
         * Construct BookingNrs from Mappable representation.
         *
         * @see #toMap()
         */
        public BookingNrs(Map<String, Object> bookingnrs) {
            // Reads the same six keys that toMap writes.
            this(
                    Mappable.intFromMap(bookingnrs.get("NR")),
                    Mappable.intFromMap(bookingnrs.get("ORGNR")),
                    Mappable.intFromMap(bookingnrs.get("NRINORG")),
                    Mappable.intFromMap(bookingnrs.get("SEQINORG")),
                    Mappable.intFromMap(bookingnrs.get("NRONBOOKEE")),
                    Mappable.intFromMap(bookingnrs.get("SEQONBOOKEE")));
        }

        /**
         * Return a Mappable representation.
         *
         * @see #BookingNrs(java.util.Map)
         */
        @Override
        public Map<String, Object> toMap() {
            return Maps.sOBuilder()
                    .put("NR", nr)
                    .put("ORGNR", orgnr)
                    .put("NRINORG", nrinorg)
                    .put("SEQINORG", seqinorg)
                    .put("NRONBOOKEE", nronbookee)
                    .put("SEQONBOOKEE", seqonbookee)
                    .build();
        }

        /**
         * Construct BookingNrs from an existing or changed booking.
         *
         * @param bookingAsMap the booking which is just persisted in this map representation
         * @return a BookingNrs instance from that map
         */
        public static BookingNrs fromBookingMap(Map<String, Object> bookingAsMap) {
            // The first two values come from _IBOOKINGNR and _IORGNR rather than NR and ORGNR, so
            // a map produced by toMap belongs in the map constructor, not here.
            return new BookingNrs(
                    Mappable.intFromMap(bookingAsMap.get("_IBOOKINGNR")),
                    Mappable.intFromMap(bookingAsMap.get("_IORGNR")),
                    Mappable.intFromMap(bookingAsMap.get("NRINORG")),
                    Mappable.intFromMap(bookingAsMap.get("SEQINORG")),
                    Mappable.intFromMap(bookingAsMap.get("NRONBOOKEE")),
                    Mappable.intFromMap(bookingAsMap.get("SEQONBOOKEE"))
            );
        }
    }

    /**
     * Construct BookingImporterResult from class internal data.
     *
     * @param bookingnrs list of BookingNrs (may be null for an absent Optional)
     */
    public BookingImporterResult(int handled, int inserted, int updated, int errors,
            List<Object> results, List<BookingNrs> bookingnrs) {
        this.handled = handled;
        this.inserted = inserted;
        this.updated = updated;
        this.errors = errors;
        // The list is wrapped as an unmodifiable view, so results must not be null or this throws
        // NullPointerException.
        this.results = Collections.unmodifiableList(results);
        this.bookingnrs = Optional.ofNullable(bookingnrs);
    }

    /**
     * Construct BookingImporterResult from Mappable representation.
     */
    public BookingImporterResult(Map<String, Object> data) {
        this(
                Mappable.intFromMap(data.get("HANDLED")),
                Mappable.intFromMap(data.get("INSERTED")),
                Mappable.intFromMap(data.get("UPDATED")),
                Mappable.intFromMap(data.get("ERRORS")),
                Mappable.listFromMap(data.get("RESULTS"), i -> (i == null) ? null :
                            (i instanceof Number) ? ((Number) i).intValue() :
                            i.toString()),
                Mappable.listFromMap(data.get("NUMBERS"), map -> (map == null) ? null :
                        new BookingNrs((Map<String, Object>) map))
                );
    }

    /**
     * True whenever handled is positive, even if errors occurred: handled 3 with errors 1 gives
     * true here but false from successful.
     */
    public boolean didAnything() {
        return handled > 0;
    }

    /**
     * Looks only at inserted and updated; errors do not affect the answer.
     */
    public boolean changedAnything() {
        return inserted > 0 || updated > 0;
    }

    public boolean hadErrors() {
        return errors > 0;
    }

    /**
     * Needs at least one handled item and no errors; handled 0 with errors 0 is not successful.
     */
    public boolean successful() {
        return handled > 0 && errors == 0;
    }

    /**
     * With inserted 0, updated 2 and errors 0 this returns true. Any error makes it false.
     */
    public boolean successfullyChanged() {
        return (inserted > 0 || updated > 0) && errors == 0;
    }

    /**
     * Return a Mappable representation.
     */
    @Override
    public Map<String, Object> toMap() {
        return Maps.sOBuilder()
                .put("HANDLED", handled)
                .put("INSERTED", inserted)
                .put("UPDATED", updated)
                .put("ERRORS", errors)
                .put("RESULTS", results)
                .putIfPresent("NUMBERS", bookingnrs.map(
                        l -> l.stream().map(nrs -> (nrs == null) ? null : nrs.toMap()).collect(Collectors.toList())))
                .build();
    }
}
