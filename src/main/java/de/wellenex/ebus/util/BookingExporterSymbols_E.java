package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 *  IdEnum für IdEnum BookingExporterSymbols_E.
 *
 */
public enum BookingExporterSymbols_E
    implements IdEnum<BookingExporterSymbols_E> {

  /**
   * Integer.MIN_VALUE stays outside the ids 1 to 14. forId(int) returns it for unmatched ids. The
   * other ids must match the constants in BookingExporterSymbols.
   */
  _UNKNOWN(Integer.MIN_VALUE),
  
/**
 *  Konstante für ACCESSSYS
 */
  ACCESSSYS(4),

/**
 *  Konstante für BILL
 */
  BILL(10),

/**
 *  Konstante für BOOKINGLIST
 */
  BOOKINGLIST(5),

/**
 *  Konstante für BYNRINORG
 */
  BYNRINORG(8),

/**
 *  Konstante für FORADMIN
 */
  FORADMIN(12),

/**
 *  Konstante für FORCLIENTHOST
 */
  FORCLIENTHOST(11),

/**
 *  Konstante für FORORGANDSEQINORG
 */
  FORORGANDSEQINORG(13),

/**
 *  Konstante für FOROVERLAPPING
 */
  FOROVERLAPPING(14),

/**
 *  Konstante für FULLSEQ
 */
  FULLSEQ(3),

/**
 *  Konstante für GLOBAL
 */
  GLOBAL(7),

/**
 *  Konstante für IMPOSSIBLE
 */
  IMPOSSIBLE(1),

/**
 *  Konstante für SEQBYTIMERANGE
 */
  SEQBYTIMERANGE(9),

/**
 *  Konstante für SINGULAR
 */
  SINGULAR(2),

/**
 *  Konstante für TIMERANGEOVERLAPPING
 */
  TIMERANGEOVERLAPPING(6);

    private final int id;

    BookingExporterSymbols_E(int id) {
        this.id = id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int id() {
        return id;
    }

    /**
     * Liefert den passenden Enum Wert bzw. den Vorgabewert
     * {@code fallback},
     * wenn kein Konstante mit entsprechender {@code id}
     * existiert (Ggf. {@code null}).
     *
     * @param id int
     * @param fallback der Wert, der zurückgegeben werden soll, falls keine
     * Konstante zu der gegebenen id gefunden wird
     * @return Der Konstanten-Wert oder {@code fallback} (ggf. {@code null})
     */
    public static BookingExporterSymbols_E forId(int id, BookingExporterSymbols_E fallback) {
        // IdEnum.forId yields null for an unmatched id. Optional turns that into fallback, which
        // may itself be null.
        return Optional.ofNullable(IdEnum.forId(id, BookingExporterSymbols_E.class)).
                orElse(fallback);
    }

    /**
     * Liefert den passenden Enum Wert bzw. {@code _UNKNOWN}
     * wenn kein Konstante mit entsprechender {@code id} existiert.
     *
     * @param id int
     * @return Der Konstanten-Wert oder der Wert {@code _UNKNOWN}
     */
    public static BookingExporterSymbols_E forId(int id) {
        // Unlike BookingExporterSymbols.symbolToNumeric, this never returns null.
        return forId(id, _UNKNOWN);
    }

}
