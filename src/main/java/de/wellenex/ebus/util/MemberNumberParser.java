package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsa.core.ParserException;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A class for parsing member numbers
 *
 */
public class MemberNumberParser {

    protected boolean borgallowed;
    protected boolean alphorgallowed;

    protected int curridx = -1;
    protected int maxidx = -1;

    protected String borg[];
    protected String morg[];
    protected String alph[];
    protected int nr[];
    protected int subnr[];

    public MemberNumberParser() {
        setOrgAllowed(false);
        setAlphOrgAllowed(true);
    }

    public MemberNumberParser(final boolean borgallowed) {
        setOrgAllowed(borgallowed);
        setAlphOrgAllowed(true);
    }

    public MemberNumberParser(final boolean borgallowed, final boolean alphorgallowed) {
        setOrgAllowed(borgallowed);
        setAlphOrgAllowed(alphorgallowed);
    }

    public MemberNumberParser(final String inputstr, final boolean borgallowed) {
        this(borgallowed);
        parseNumber(inputstr);
    }

    public MemberNumberParser(final String inputstr, final boolean borgallowed, final boolean alphorgallowed) {
        this(borgallowed, alphorgallowed);
        parseNumber(inputstr);
    }

    public MemberNumberParser(final MemberNumberParser other) {
        copyFrom(other);
    }

    private static String[] cloneStringArray(final String[] sarr) {
        if (sarr == null) {
            return null;
        }
        final String[] rval = new String[sarr.length];
        for (int i = 0; i < sarr.length; ++i) {
            if (sarr[i] == null) {
                rval[i] = null;
            } else {
                rval[i] = new String(sarr[i]);
            }
        }
        return rval;
    }

    private static int[] cloneIntArray(final int[] iarr) {
        if (iarr == null) {
            return null;
        }
        final int[] rval = new int[iarr.length];

        System.arraycopy(iarr, 0, rval, 0, iarr.length);
        return rval;
    }

    public void copyFrom(final MemberNumberParser other) {
        borgallowed = other.borgallowed;
        alphorgallowed = other.alphorgallowed;

        curridx = other.curridx;
        maxidx = other.maxidx;

        borg = cloneStringArray(other.borg);
        morg = cloneStringArray(other.morg);
        alph = cloneStringArray(other.alph);
        nr = cloneIntArray(other.nr);
        subnr = cloneIntArray(other.subnr);
    }

    private void initArray(final int maxidx) {
        borg = new String[maxidx];
        morg = new String[maxidx];
        alph = new String[maxidx];
        nr = new int[maxidx];
        subnr = new int[maxidx];
        for (int i = 0; i < maxidx; ++i) {
            // small nr means not used
            nr[i] = -1;
            // small subnr means not used
            subnr[i] = -1;
        }
    }

    private void clearArrayAt(final int index) {
        borg[index] = null;
        morg[index] = null;
        alph[index] = null;
        nr[index] = -1;
        // small subnr means not used
        subnr[index] = -1;
    }

    /**
     * Indicate whether the use of the 'bookee organization' (borg)
     * is allowed. This has an influence on the amount of alternatives
     * which can be guessed by parseNumber.
     *
     * @param borgAllowed True if borg should be used, otherwise false
     */
    public void setOrgAllowed(final boolean borgAllowed) {
        this.borgallowed = borgAllowed;
        clearAll();
    }

    /**
     * Indicate whether the use of an alphabetical org is allowed. This
     * has an influence on the alternatives which can be guessed by
     * parseNumber.
     *
     * @param alphOrgAllowed True if alpha org should be used, otherwise false
     */
    public void setAlphOrgAllowed(final boolean alphOrgAllowed) {
        this.alphorgallowed = alphOrgAllowed;
        clearAll();
    }

    public boolean isBOrgAllowed() {
        return borgallowed;
    }

    public boolean isBOrgAvail() {
        return borg != null && borg[curridx] != null;
    }

    public boolean isMOrgAvail() {
        return morg != null && morg[curridx] != null;
    }

    public boolean isAlphAvail() {
        return alph != null && alph[curridx] != null;
    }

    public boolean isSubNrAvail() {
        return subnr != null && subnr[curridx] != -1;
    }

    public String getBOrg() {
        return borg[curridx];
    }

    public String getMOrg() {
        return morg[curridx];
    }

    public String getAlph() {
        return alph[curridx];
    }

    public int getNr() {
        return nr[curridx];
    }

    public int getSubNr() {
        return subnr[curridx];
    }

    public boolean isBOrgAvail(final int index) {
        return borg != null && borg[index] != null;
    }

    public boolean isMOrgAvail(final int index) {
        return morg != null && morg[index] != null;
    }

    public boolean isAlphAvail(final int index) {
        return alph != null && alph[index] != null;
    }

    public boolean isSubNrAvail(final int index) {
        return subnr != null && subnr[index] != -1;
    }

    public String getBOrg(final int index) {
        return borg[index];
    }

    public String getMOrg(final int index) {
        return morg[index];
    }

    public String getAlph(final int index) {
        return alph[index];
    }

    public int getNr(final int index) {
        return nr[index];
    }

    public int getSubNr(final int index) {
        return subnr[index];
    }

    public MemberObject getMemberObject(int global_borg, final int index) {
        if (global_borg == -1 && !isBOrgAvail(index)) {
            throw new IllegalStateException("Bookee organisation must be given if not in string");
        }
        if (alphorgallowed) {
            throw new IllegalStateException("Alphanumeric org names must be disabled if working with MemberObjects");
        }

        global_borg = borgallowed && isBOrgAvail(index) ? Integer.parseInt(getBOrg(index)) : global_borg;

        return MemberObject.build(global_borg, isMOrgAvail(index) ? Integer.parseInt(getMOrg(index)) : global_borg, isAlphAvail(index) ? getAlph(index) : "", getNr(index), isSubNrAvail(index) ? getSubNr(index) : -1);
    }

    public MemberObject getMemberObject(final int index) {
        return getMemberObject(-1, index);
    }

    public List<MemberObject> getMemberObjects(final int global_borg) {
        final List<MemberObject> rval = new ArrayList<>();
        for (int idx = 0; idx < getAlternativesCount(); ++idx) {
            rval.add(getMemberObject(global_borg, idx));
        }
        return rval;
    }

    public List<MemberObject> getMemberObjects() {
        return getMemberObjects(-1);
    }

    /**
     *
     * Parses a member number into alternatives. The input is split into
     * runs of letters or digits; '#' and '*' mark an undefined field and
     * all other characters separate fields. At most 4 parts are taken,
     * 5 if a bookee organisation is allowed.
     *
     * Depending on the amount of parts, possible combinations of bookee
     * org (borg), member org (morg), alpha (alph), nr and subnr are
     * guessed. Each guess is checked; if it does not fit, it is not added
     * as alternative. The current alternative is set to the first one.
     *
     * @param inputstr The number to parse
     * @throws ParserException if no alternative could be parsed
     */
    public void parseNumber(final String inputstr) {
        // parse part
        int idx = 0;
        final String[] parts = new String[borgallowed ? 5 : 4];
        {
            int i = 0;
            final int s = inputstr.length();
            while (idx < parts.length && i < s) {
                // skip separators
                while (i < s && isSeparator(inputstr.charAt(i))) {
                    ++i;
                }
                if (i >= s) {
                    break;
                }
                // check whether a field is supposed to be undefined here
                if (isPlaceholder(inputstr.charAt(i))) {
                    // store null here and go forward
                    parts[idx] = null;
                    ++idx;
                    ++i;
                } else {
                    // common part
                    final int j = i;
                    // find part which could be used..
                    while (i < s && typesAreEqual(inputstr.charAt(j), inputstr.charAt(i))) {
                        ++i;
                    }
                    // note: avoid chars separating fields
                    if (i > j) {
                        parts[idx] = inputstr.substring(j, i);
                        ++idx;
                    }
                }
            }
        }
        // process part
        final int count = idx;
        idx = 0;
        if (count == 1) // I
        {
            initArray(1);

            // Case = Normal --- *
            try {
                nr[idx] = Integer.parseInt(parts[0]);
                ++idx;
            } catch (final NullPointerException | NumberFormatException e) {
                clearArrayAt(idx);
            }
        } else if (count == 2) // II
        {
            initArray(borgallowed ? 4 : 3);

            // Case = invalid: a field is undefined
            if (parts[1] == null || parts[0] == null) {
            } else {
                // Case = morg + nr --- 1/1
                try {
                    morg[idx] = (alphorgallowed ? parts[0] : ("" + Integer.parseInt(parts[0])));
                    nr[idx] = Integer.parseInt(parts[1]);
                    ++idx;
                } catch (final NullPointerException | NumberFormatException e) {
                    clearArrayAt(idx);
                }

                // Case = alph + nr --- 2/1
                if (!Character.isDigit(parts[0].charAt(0))) {
                    try {
                        alph[idx] = (parts[0]);
                        nr[idx++] = Integer.parseInt(parts[1]);
                    } catch (final NullPointerException | NumberFormatException e) {
                        clearArrayAt(idx);
                    }
                }

                // Case = nr + subnr --- 3/0
                try {
                    nr[idx] = Integer.parseInt(parts[0]);
                    subnr[idx] = (parts[1] != null ? Integer.parseInt(parts[1]) : -1);
                    ++idx;
                } catch (final NullPointerException | NumberFormatException e) {
                    clearArrayAt(idx);
                }

                // Case = borg + nr --- 4/2
                if (borgallowed) {
                    try {
                        borg[idx] = (alphorgallowed ? parts[0] : ("" + Integer.parseInt(parts[0])));
                        nr[idx] = Integer.parseInt(parts[1]);
                        ++idx;
                    } catch (final NullPointerException | NumberFormatException e) {
                        clearArrayAt(idx);
                    }
                }
            }
        } else if (count == 3) // III
        {
            initArray(borgallowed ? 6 : 3);

            // Case = morg + alph + nr --- 1/3
            // 0, [1], 2
            if (parts[2] == null || (parts[1] != null && Character.isDigit(parts[1].charAt(0)))) {
            } // invalid
            else {

                try {
                    morg[idx] = (alphorgallowed ? parts[0] : ("" + Integer.parseInt(parts[0])));
                    alph[idx] = (parts[1]);
                    nr[idx] = Integer.parseInt(parts[2]);
                    ++idx;
                } catch (final NullPointerException | NumberFormatException e) {
                    clearArrayAt(idx);
                }
            }

            // Case = morg + nr + subnr --- 3/0
            if (parts[1] == null) {
            } // 0, 1, [2]
            else {
                try {
                    morg[idx] = (alphorgallowed ? parts[0] : ("" + Integer.parseInt(parts[0])));
                    nr[idx] = Integer.parseInt(parts[1]);
                    subnr[idx] = (parts[2] != null ? Integer.parseInt(parts[2]) : -1);
                    ++idx;
                } catch (final NullPointerException | NumberFormatException e) {
                    clearArrayAt(idx);
                }
            }

            // Case = alph + nr + subnr --- 2/3
            // 0, [1], 2
            if (parts[1] != null && (parts[0] == null || !Character.isDigit(parts[0].charAt(0)))) {
                try {
                    alph[idx] = (parts[0]);
                    nr[idx] = Integer.parseInt(parts[1]);
                    subnr[idx] = (parts[2] != null ? Integer.parseInt(parts[2]) : -1);
                    ++idx;
                } catch (final NullPointerException | NumberFormatException e) {
                    clearArrayAt(idx);
                }
            }

            // BORGALLOWED //
            if (borgallowed) {
                // Case = borg + morg + nr --- 1/3
                if (parts[0] != null) {
                    try {
                        borg[idx] = (alphorgallowed ? parts[0] : ("" + Integer.parseInt(parts[0])));
                        morg[idx] = (alphorgallowed ? parts[1] : ("" + Integer.parseInt(parts[1])));
                        nr[idx] = Integer.parseInt(parts[2]);
                        ++idx;
                    } catch (final NullPointerException | NumberFormatException e) {
                        clearArrayAt(idx);
                    }
                }

                // Case = borg + alph + nr --- 1/3
                // [0], 1, 2
                if ((parts[1] == null || !Character.isDigit(parts[1].charAt(0))) && parts[2] != null) {
                    try {
                        borg[idx] = (alphorgallowed ? parts[0] : ("" + Integer.parseInt(parts[0])));
                        alph[idx] = (parts[1]);
                        nr[idx] = Integer.parseInt(parts[2]);
                        ++idx;
                    } catch (final NullPointerException | NumberFormatException e) {
                        clearArrayAt(idx);
                    }
                }

                // Case = borg + nr + subnr --- 2/2
                // 0, [1], 2
                if (parts[1] != null) {
                    try {
                        borg[idx] = (alphorgallowed ? parts[0] : ("" + Integer.parseInt(parts[0])));
                        nr[idx] = Integer.parseInt(parts[1]);
                        subnr[idx] = (parts[2] != null ? Integer.parseInt(parts[2]) : -1);
                        ++idx;
                    } catch (final NullPointerException | NumberFormatException e) {
                        clearArrayAt(idx);
                    }
                }
            }
        } else if (count == 4) // IV
        {
            initArray(borgallowed ? 4 : 1);

            // Case = morg + alph + nr + subnr --- 2/2
            // 0, [1], 2, 3
            if (parts[2] == null || (parts[1] != null && Character.isDigit(parts[1].charAt(0)))) {
            } else {
                try {
                    morg[idx] = (alphorgallowed ? parts[0] : ("" + Integer.parseInt(parts[0])));
                    alph[idx] = (parts[1]);
                    nr[idx] = Integer.parseInt(parts[2]);
                    subnr[idx] = (parts[3] != null ? Integer.parseInt(parts[3]) : -1);
                    ++idx;
                } catch (final NullPointerException | NumberFormatException e) {
                    clearArrayAt(idx);
                }
            }

            // BORGALLOWED //
            if (borgallowed) {
                // Case = borg + morg + alph + nr --- 1/3
                if (parts[3] == null || (parts[2] != null && Character.isDigit(parts[2].charAt(0)))) {
                } else {
                    try {
                        borg[idx] = (alphorgallowed ? parts[0] : ("" + Integer.parseInt(parts[0])));
                        morg[idx] = (alphorgallowed ? parts[1] : ("" + Integer.parseInt(parts[1])));
                        alph[idx] = (parts[2]);
                        nr[idx] = Integer.parseInt(parts[3]);
                        ++idx;
                    } catch (final NullPointerException | NumberFormatException e) {
                        clearArrayAt(idx);
                    }
                }

                // Case = borg + morg + nr + subnr --- 1/4
                if (parts[2] == null) {
                } else {
                    try {
                        borg[idx] = (alphorgallowed ? parts[0] : ("" + Integer.parseInt(parts[0])));
                        morg[idx] = (alphorgallowed ? parts[1] : ("" + Integer.parseInt(parts[1])));
                        nr[idx] = Integer.parseInt(parts[2]);
                        subnr[idx] = (parts[3] != null ? Integer.parseInt(parts[3]) : -1);
                        ++idx;
                    } catch (final NullPointerException | NumberFormatException e) {
                        clearArrayAt(idx);
                    }
                }

                // Case = borg + alph + nr + subnr --- 1/3
                // 0, [1], 2, 3
                if ((parts[1] == null || !Character.isDigit(parts[1].charAt(0))) && parts[2] != null) {
                    try {
                        borg[idx] = (alphorgallowed ? parts[0] : ("" + Integer.parseInt(parts[0])));
                        alph[idx] = (parts[1]);
                        nr[idx] = Integer.parseInt(parts[2]);
                        subnr[idx] = (parts[3] != null ? Integer.parseInt(parts[3]) : -1);
                        ++idx;
                    } catch (final NullPointerException | NumberFormatException e) {
                        clearArrayAt(idx);
                    }
                }
            }
        } else if (count == 5) // V
        {
            initArray(1);

            // BORGALLOWED //
            if (borgallowed) {
                // Case = borg + morg + alph + nr + subnr --- 1/4
                if (parts[3] == null || (parts[2] != null && Character.isDigit(parts[2].charAt(0)))) {
                } else {
                    try {
                        borg[idx] = (alphorgallowed ? parts[0] : ("" + Integer.parseInt(parts[0])));
                        morg[idx] = (alphorgallowed ? parts[1] : ("" + Integer.parseInt(parts[1])));
                        alph[idx] = (parts[2]);
                        nr[idx] = Integer.parseInt(parts[3]);
                        subnr[idx] = (parts[4] != null ? Integer.parseInt(parts[4]) : -1);
                        ++idx;
                    } catch (final NullPointerException | NumberFormatException e) {
                        clearArrayAt(idx);
                    }
                }
            }
        }
        maxidx = idx;

        // check if there is atleast one parse.
        if (maxidx == 0) {
            throw new ParserException("Nothing could be parsed");
        }

        // check, if there is no existing parse without a nr.
        for (int i = 0; i < maxidx; ++i) {
            if (nr[i] < 0) {
                throw new ParserException("Alternative with non-set nr has been parsed!");
            }
        }

        // set first alternative
        curridx = 0;
    }

    public int getAlternativesCount() {
        return maxidx;
    }

    public void nextAlternative() {
        ++curridx;
    }

    public void setAlternative(final int index) {
        curridx = index;
    }

    public void clearSubNr() {
        subnr[curridx] = -1;
    }

    /**
     * Creates a parseable string which can be used as a hint to the parsing
     * process.
     *
     * Fields without a value will have an asterisk filled in.
     *
     * @param with_borg Generate string with bookee organisation
     * @param with_subnr Generate string with sub number
     * @return A string contain neutral alternatives
     */
    public String createParseableNumber(final boolean with_borg, final boolean with_subnr) {
        final StringBuilder rval = new StringBuilder();
        if (with_borg) {

            rval.append(isBOrgAvail(curridx) ? getBOrg(curridx) : "*")
                    .append('/');

        }
        rval.append(isMOrgAvail(curridx) ? getMOrg(curridx) : "*")
                .append('/')
                .append(isAlphAvail(curridx) ? getAlph(curridx) : "*")
                .append('/')
                .append(getNr(curridx)).append('/')
                .append(with_subnr ? (isSubNrAvail(curridx) ? Integer.toString(getSubNr(curridx)) : "*") : "");

        return rval.toString();
    }

    /**
     * Automatically generate a parseablenumber, choose if a bookee
     * organisation should be included
     *
     * @param with_borg Generate number with bookee organisation
     * @return A string contain neutral alternatives
     */
    public String createParseableNumber(final boolean with_borg) {
        return createParseableNumber(with_borg, true);
    }

    /**
     * Automatically generate a parseablenumber; will include a bookee
     * organisation if available
     *
     * @return A string contain neutral alternatives
     */
    public String createParseableNumber() {
        return createParseableNumber(borgallowed);
    }

    /**
     * Generate a number for presentation.
     *
     * @param show_borg Determines whether to show the bookee organisation
     * @return A string containing a number
     */
    public String createShowableNumber(final boolean show_borg) {
        return (show_borg ? (isBOrgAvail(curridx) ? getBOrg(curridx) + "/" : "") : "")
                + (isMOrgAvail(curridx) ? getMOrg(curridx) + "/" : "")
                + (isAlphAvail(curridx) ? getAlph(curridx) : "")
                + getNr(curridx)
                + (isSubNrAvail(curridx) ? "/" + getSubNr(curridx) : "");
    }

    /**
     * Generate a number for presentation.
     *
     * @return A string containing a number
     */
    public String createShowableNumber() {
        return createShowableNumber(true);
    }

    public void clearAll() {
    }

    private boolean isSeparator(final char c) {
        return !Character.isLetterOrDigit(c) && !isPlaceholder(c);
    }

    private boolean isPlaceholder(final char c) {
        return c == '#' || c == '*';
    }

    private boolean typesAreEqual(final char a, final char b) {
        return Character.isLetter(a) && Character.isLetter(b)
                || Character.isDigit(a) && Character.isDigit(b)
                || a == '#' && b == '#';
    }

    @Override
    public String toString() {
        final StringBuffer rval = new StringBuffer();
        rval.append("Alternatives: " + maxidx);
        for (int i = 0; i < maxidx; ++i) {
            rval.append("\n" + (isBOrgAvail(i) ? "borg: " + getBOrg(i) + " - " : "")
                    + (isMOrgAvail(i) ? "morg: " + getMOrg(i) + " - " : "")
                    + (isAlphAvail(i) ? "alph: " + getAlph(i) + " - " : "")
                    + "nr: " + getNr(i)
                    + (isSubNrAvail(i) ? " - subnr: " + getSubNr(i) : ""));
        }
        return rval.toString();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        final MemberNumberParser other = (MemberNumberParser) obj;
        return borgallowed == other.borgallowed && alphorgallowed == other.alphorgallowed
                && curridx == other.curridx && maxidx == other.maxidx
                && Arrays.equals(borg, other.borg) && Arrays.equals(morg, other.morg)
                && Arrays.equals(alph, other.alph) && Arrays.equals(nr, other.nr)
                && Arrays.equals(subnr, other.subnr);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(nr) + maxidx;
    }

    public int evalMOrg(final ConnectionProvider cp) {
        if (!isMOrgAvail()) {
            return -1;
        }

        final int morgnr_bynr;
        {
            int mon = -1;
            try {
                mon = Integer.parseInt(getMOrg());
            } catch (final NumberFormatException nfe) {
                /* means that automatically the morgname is used... */
            }
            morgnr_bynr = mon;
        }
        final int morgnr = cp.getFirstInt("select nr from allorgs where "
                + (morgnr_bynr >= 0 ? "outernr=" + morgnr_bynr : "outerabbrev=\"" + getMOrg() + '"'));

        if (morgnr < 0) {
            throw new ParserException("error.morgnotfound");
        }

        return morgnr;
    }
}
