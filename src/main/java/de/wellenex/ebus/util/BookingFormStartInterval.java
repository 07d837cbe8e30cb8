package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Enthält zulässige Werte für BookingForm.STARTINTERVAL
 */

public enum BookingFormStartInterval
  implements IdEnumI18n<BookingFormStartInterval> {
    /**
     * Undefiniert. Wird von forId geliefert, wenn zu einer Zahl
     * keine Konstante existiert.
     */
    _UNKNOWN(Integer.MIN_VALUE),

    /**
     * Wert für BookingForm.STARTINTERVAL: aktuelles Intervall
     */
    CURRENT(200),
	/**
	 * Wert für BookingForm.STARTINTERVAL: zunächst nur nächster Tag bzw. Wochentag
	 */
    NEXT(100);

    /**
     * The ids 200 and 100 must stay equal to BookingFormStartInterval_I.CURRENT and NEXT.
     */
    private final int id;

    private BookingFormStartInterval(int id) {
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
     * {@code fallbackValue},
     * wenn keine Konstante mit entsprechender {@code id}
     * existiert (ggf. {@code null}).
     *
     * @param id int
     * @param fallbackValue der Wert, der zurückgegeben werden soll, falls keine
     *                      Konstante zu der gegebenen id gefunden wird
     * @return Der Konstanten-Wert oder {@code fallbackValue} (ggf. {@code null})
     */
	public static BookingFormStartInterval forId(int id, BookingFormStartInterval fallbackValue) {
        // An unmatched id gives fallbackValue, which may be null. A caller must then handle null.
        return Optional.ofNullable(IdEnum.forId(id, BookingFormStartInterval.class)).
                orElse(fallbackValue);
    }

    /**
     * Liefert den passenden Enum Wert bzw. {@code _UNKNOWN}
     * wenn keine Konstante mit entsprechender {@code id} existiert.
     *
     * @param id int
     * @return Der Konstanten-Wert oder der Wert {@code _UNKNOWN}
     */
	public static BookingFormStartInterval forId(int id) {
        // Callers of this overload get _UNKNOWN, never null.
        return forId(id, _UNKNOWN);
    }

}
