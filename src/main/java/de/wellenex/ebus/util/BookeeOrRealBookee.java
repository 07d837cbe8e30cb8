package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.NumberedString;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.io.Serializable;

/**
 * Either a booking number or a real booking number.
 *
 * Instances of the class are immutable.
 */
public class BookeeOrRealBookee
        implements Serializable {

    /**
     * -1 means "not set"; the checks test > -1, so any negative number counts as not set.
     */
    private final int bookee;
    private final int realbookee;

    /**
     * Constructor for both booking number and real booking number. Both may be
     * '-1'.
     * @param _bookee The booking number
     * @param _realbookee The real booking number
     */
    public BookeeOrRealBookee(final int _bookee, final int _realbookee) {
        bookee = _bookee;
        realbookee = _realbookee;
    }

    /**
     * Constructor just for a booking number.
     * @param _bookee The booking number
     */
    public BookeeOrRealBookee(final int _bookee) {
        this(_bookee, -1);
    }

    /**
     * Contructor for "no" booking number.
     */
    public BookeeOrRealBookee() {
        this(-1, -1);
    }

    /**
     * Get the booking number.
     * @return The booking number
     */
    public int getBookee() {
        return bookee;
    }

    /**
     * Get the real booking number.
     * @return The real booking number
     */
    public int getRealBookee() {
        return realbookee;
    }

    /**
     * Get the real booking number if that is &gt; -1, else the booking number.
     * @return The real booking or booking number
     */
    public int getBookeeOrRealBookee() {
        // A real bookee takes precedence: (12, 7) gives 7, (12, -1) gives 12.
        return hasRealBookee() ? realbookee : bookee;
    }

    /**
     * True if the booking number is != -1.
     * @return True if bookee is != -1.
     */
    public boolean isValue() {
        return bookee > -1;
    }

    /**
     * True if realbookee is != -1.
     * @return True if realbookee is != -1.
     */
    public boolean hasRealBookee() {
        return realbookee > -1;
    }

    /**
     * Returns 1150 if we have a realbookee, else 1030.
     * @return The tabletype (1150 || 1030)
     */
    public int getTableType() {
        // Makes the same choice as getBookeeOrRealBookee, so the type always matches the number
        // that method returns.
        return hasRealBookee() ? TableTypeHolder.REALBOOKEE : TableTypeHolder.BOOKEE;
    }

    /**
     * Get the owning organisation of this booking or real booking. Don't call
     * if !isValue() (bookee is -1).
     * @param pro The ConnectionProvider
     * @return The owning orgnr
     */
    public int getOrgNr(final ConnectionProvider pro) {
        // Always looks up bookee, even when a real bookee is set.
        return pro.getFirstInt("select orgnr from bookee where nr=" + bookee);
    }

    /**
     * Get the "relevant booking number in organisation" and the name of this
     * (real) bookee.
     * @param pro The connection provider
     * @return The "relevant booking number in organisation" and the name of
     * this (real) bookee.
     */
    public NumberedString getRelevantNrInOrgAndName(final ConnectionProvider pro) {
        // Only exactly -1 skips the query; other negative numbers are looked up.
        if (bookee == -1) {
            return new NumberedString(-1, "");
        } else {
            // A real bookee is read from the realbookee table by its own number, otherwise from
            // bookee; a missing row gives (-1, "").
            return pro.queryFirst("select nrinorg,name from " + (realbookee > -1 ? "real" : "") + "bookee where nr=" + (realbookee > -1 ? realbookee : bookee),
                    set -> new NumberedString(set.getInt(1), set.getString(2))).orElse(new NumberedString(-1, ""));
        }
    }

    /**
     * Created readable string.
     * @return The readable string.
     */
    @Override
    public String toString() {
        return "(BorRB, b: " + bookee + ", rb: " + realbookee + ")";
    }

    /**
     * True of obj is BookeeOrRealBookee with bookee and realbookee numbers
     * equal to ours.
     * @param obj The other object.
     * @return True if equal.
     */
    @Override
    public boolean equals(final Object obj) {
        return obj instanceof BookeeOrRealBookee && ((BookeeOrRealBookee) obj).bookee == bookee && ((BookeeOrRealBookee) obj).realbookee == realbookee;
    }

    /**
     * Created the bit manipulated hash code.
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        // Uses both fields that equals compares, so equal objects hash alike; rotating realbookee
        // by 16 bits makes (1, 1) hash to 65537 rather than 0.
        return bookee ^ Integer.rotateLeft(realbookee, 16);
    }
}
