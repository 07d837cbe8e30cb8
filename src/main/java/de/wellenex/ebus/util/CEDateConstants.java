/*
 * Turns named relative dates, such as today, the first of this month or the start of next week,
 * into concrete dates and then into SQL date text through DBAbstractor.sqlDate. Eighteen
 * predefined instances each carry one name from predefined. toSQLString takes a value that is
 * either an XDate or one of those names and passes the name's array index to generateEDate, which
 * edits an FDateBuilder step by step and builds the result. Display text comes from resource
 * bundles cached per locale in a static map shared by all instances. Predefined instances refuse
 * setValue, and other instances accept only XDate or ChildlessConstants values.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.FDateBuilder;
import biz.wellenex.quarterback.util.Null;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * For specifying the SQL constants for entering a Date.
 */
public class CEDateConstants extends ChildlessConstants {

    /**
     * Instantiates a new CEDateConstants and initializes name and value.
     *
     * @param name see field: name
     * @param value see field: value
     */
    public CEDateConstants(String name, Object value) {

        this.name = name;

        this.value = value;

        // A null value is replaced by Null.NULL, so value is never null right after construction;
        // every predefined constant below is built this way.
        if (this.value == null) {
            this.value = Null.NULL;
        }
    }

    /**
     * An XDate value is rendered as it is, and a String value is resolved only when it equals one
     * of the predefined names; any other value gives null instead of SQL text.
     */
    @Override
    public String toSQLString(Locale from) {
        XDate xd = null;

        if (value instanceof XDate) {
            xd = (XDate) value;
        } else if (value instanceof String) {
            // indexOf compares with equals, which is case-sensitive, so "today" gives -1 and ends
            // in a null result.
            int pos = java.util.Arrays.asList(predefined).indexOf(value);

            if (pos > -1) {
                xd = generateEDate(pos, from);
            }
        }

        return xd == null ? null : DBAbstractor.sqlDate(xd);
    }

    /**
     * pos must be an index into predefined, because case n computes predefined[n]; reordering that
     * array or these cases changes which date each name yields. Every case first sets hours,
     * minutes and seconds to zero with setHMS(0, 0, 0).
     */
    private XDate generateEDate(int pos, Locale from) {
        FDateBuilder fdb = new FDateBuilder();

        switch (pos) {
            case 0:
                fdb.setHMS(0, 0, 0);
                break;

            case 1:
                fdb.setHMS(0, 0, 0);
                fdb.sub(XDate.oneday);
                break;

            case 2:
                fdb.setHMS(0, 0, 0);
                fdb.add(XDate.oneday);
                break;

            // Day and month are both set to 1 and the year is kept, giving January 1 of the year
            // the builder starts in.
            case 3:
                fdb.setHMS(0, 0, 0);
                fdb.setDay(1);
                fdb.setMonth(1);
                break;

            case 4:
                fdb.setHMS(0, 0, 0);
                fdb.setDay(1);
                break;

            case 5:
                fdb.setHMS(0, 0, 0);
                fdb.setDay(1);
                fdb.decMonth(true, 1);
                break;

            // The year is read from a build taken after day and month are reset, then raised by
            // one, so the result is January 1 of the following year.
            case 6:
                fdb.setHMS(0, 0, 0);
                fdb.setDay(1);
                fdb.setMonth(1);
                fdb.setYear(fdb.build().getYear() + 1);
                break;

            // Goes back one whole week, then back to the first day of that week with the same
            // count that case 8 uses.
            case 7:
                fdb.setHMS(0, 0, 0);
                int dow = fdb.build().getDayOfWeek();
                int fdow = GregorianCalendar.getInstance(from).getFirstDayOfWeek();
                fdb.sub(XDate.oneweek);

                // The loop runs dow times, or zero times when a Sunday-first locale (fdow 1,
                // Calendar.SUNDAY) meets dow 6, the Sunday case. Example with dow 2: a
                // Sunday-first locale goes back 7 + 2 + 1 = 10 days, and a Monday-first one (fdow
                // 2) goes back 7 + 2 = 9.
                for (int i = 0; i < (fdow == 1 && dow == 6 ? 0 : dow); i++) {
                    fdb.sub(XDate.oneday);
                }

                // Extra day back for locales whose week begins on Sunday
                if (fdow == 1) {
                    // dow 6 is skipped because in a Sunday-first locale that day already starts
                    // the week, so case 7 then moves back exactly seven days.
                    if (dow != 6) {
                        fdb.sub(XDate.oneday);
                    }
                }

                break;

            // This is the backward walk of case 7 without the week step. Monday-first locales go
            // back dow days, and Sunday-first ones go back dow + 1 days, or none when dow is 6;
            // with dow 2 that is 2 or 3 days back.
            case 8:
                fdb.setHMS(0, 0, 0);
                dow = fdb.build().getDayOfWeek();
                fdow = GregorianCalendar.getInstance(from).getFirstDayOfWeek();

                for (int i = 0; i < (fdow == 1 && dow == 6 ? 0 : dow); i++) {
                    fdb.sub(XDate.oneday);
                }

                // Extra day back for locales whose week begins on Sunday
                if (fdow == 1) {
                    if (dow != 6) {
                        fdb.sub(XDate.oneday);
                    }
                }

                break;

            case 9:
                fdb.setHMS(0, 0, 0);
                dow = fdb.build().getDayOfWeek();
                fdow = GregorianCalendar.getInstance(from).getFirstDayOfWeek();

                // Adds 7 - dow days to reach day-of-week 0 of the next week. For example, dow 2
                // adds 5 days, and dow 0 adds 7. A Sunday in a Sunday-first locale adds 8.
                for (int i = (fdow == 1 && dow == 6 ? -1 : dow); i <= 6; i++) {
                    fdb.add(XDate.oneday);
                }

                // Extra day back for locales whose week begins on Sunday
                if (fdow == 1) {
                    // The net move in a Sunday-first locale is 6 - dow days, or 7 when dow is 6;
                    // with dow 2 it is 5 forward and 1 back, 4 days in all.
                    fdb.sub(XDate.oneday);
                }

                break;

            case 10:
                fdb.setHMS(0, 0, 0);
                fdb.setDay(1);
                fdb.incMonth(true, 1);
                break;

            // The year is read after day and month are reset and lowered by one, giving January 1
            // of the previous year.
            case 11:
                fdb.setHMS(0, 0, 0);
                fdb.setDay(1);
                fdb.setMonth(1);
                fdb.setYear(fdb.build().getYear() - 1);
                break;

            case 12:
                fdb.setHMS(0, 0, 0);

                // If setYear throws NumberFormatException, the date moves back one day and the
                // year change is tried once more; a second failure propagates. Case 13 uses the
                // same fallback going forward.
                try {
                    fdb.setYear(fdb.build().getYear() - 1);
                } catch (NumberFormatException nfe) {
                    fdb.sub(XDate.oneday);
                    fdb.setYear(fdb.build().getYear() - 1);
                }

                break;

            case 13:
                fdb.setHMS(0, 0, 0);

                try {
                    fdb.setYear(fdb.build().getYear() + 1);
                } catch (NumberFormatException nfe) {
                    fdb.sub(XDate.oneday);
                    fdb.setYear(fdb.build().getYear() + 1);
                }

                break;

            case 14:
                fdb.setHMS(0, 0, 0);

                // If the month shift throws NumberFormatException, the shift is retried from day 1
                // and the day is then set to the last day of the month reached, through
                // getMaxDayOfCurrentMonth. Case 15 does the same going forward.
                try {
                    fdb.decMonth(true, 1);
                } catch (NumberFormatException nfe) {
                    fdb.setDay(1);
                    fdb.decMonth(true, 1);
                    fdb.setDay(fdb.build().getMaxDayOfCurrentMonth());
                }

                break;

            case 15:
                fdb.setHMS(0, 0, 0);

                try {
                    fdb.incMonth(true, 1);
                } catch (NumberFormatException nfe) {
                    fdb.setDay(1);
                    fdb.incMonth(true, 1);
                    fdb.setDay(fdb.build().getMaxDayOfCurrentMonth());
                }

                break;

            // Cases 16 and 17 move a whole XDate.oneweek back or forward, so the weekday stays the
            // same.
            case 16:
                fdb.setHMS(0, 0, 0);
                fdb.sub(XDate.oneweek);
                break;

            case 17:
                fdb.setHMS(0, 0, 0);
                fdb.add(XDate.oneweek);
                break;
        }

        // pos comes only from indexOf in toSQLString, so it lies in 0..17, and each of those
        // values has a case.
        return fdb.build();
    }

    /**
     * When no locale specified, use the system locale.
     *
     * @param someKey extra i18n.key
     *
     * @return the localized text for this constant
     */
    public String toI18N(Locale wantedlocale, String someKey) {
        // The lookup key is name alone, or name + "." + someKey when someKey is non-empty: TODAY
        // with someKey "short" looks up "TODAY.short". A null locale falls back to
        // Locale.getDefault() inside getRB.
        return RB.getString(getRB(wantedlocale), name + ((someKey != null && someKey.length() > 0 ? "." + someKey : "")));
    }

    /**
     * Cache of resource bundles per locale
     */
    private static final Map<Locale, ResourceBundle> rbmap = Collections.synchronizedMap(new HashMap());

    /**
     * Each locale's bundle is loaded once with RB.getBundle and kept in rbmap. null is replaced by
     * the default locale before the lookup, so null and the default locale share one entry.
     */
    private ResourceBundle getRB(Locale wantedlocale) {
        if (wantedlocale == null) {
            wantedlocale = Locale.getDefault();
        }

        ResourceBundle rb = rbmap.get(wantedlocale);

        if (rb == null) {
            rb = RB.getBundle(this, wantedlocale);
            rbmap.put(wantedlocale, rb);
        }

        return rb;
    }

    /**
     * The index of each name here is its case number in generateEDate. This array must stay
     * declared above the constants below, because static initializers run in textual order and
     * those constants index into it.
     */
    public final static String[] predefined = {"TODAY", "YESTERDAY", "TOMORROW",
        "JAN1", "THISMONTH1", "LASTMONTH1", "NEXTJAN1", "LASTWEEKBEGINNING",
        "THISWEEKBEGINNING", "NEXTWEEKBEGINNING", "NEXTMONTH1", "LASTJAN1",
        "THISDAYLASTYEAR", "THISDAYNEXTYEAR", "THISDAYLASTMONTH",
        "THISDAYNEXTMONTH", "THISDAYLASTWEEK", "THISDAYNEXTWEEK"};

    /**
     * A read-only list over predefined, in the same order.
     */
    public final static List<String> rawlist = Collections.unmodifiableList(Arrays.asList(predefined));
    /**
     * Each predefined constant passes null, so its value is Null.NULL and its name is its lookup
     * key.
     */
    public final static CEDateConstants TODAY = new CEDateConstants(predefined[0], null);
    public final static CEDateConstants YESTERDAY = new CEDateConstants(predefined[1], null);
    public final static CEDateConstants TOMORROW = new CEDateConstants(predefined[2], null);
    public final static CEDateConstants JAN1 = new CEDateConstants(predefined[3], null);
    public final static CEDateConstants THISMONTH1 = new CEDateConstants(predefined[4], null);
    public final static CEDateConstants LASTMONTH1 = new CEDateConstants(predefined[5], null);
    public final static CEDateConstants NEXTJAN1 = new CEDateConstants(predefined[6], null);
    public final static CEDateConstants LASTWEEKBEGINNING = new CEDateConstants(predefined[7], null);
    public final static CEDateConstants THISWEEKBEGINNING = new CEDateConstants(predefined[8], null);
    public final static CEDateConstants NEXTWEEKBEGINNING = new CEDateConstants(predefined[9], null);
    public final static CEDateConstants NEXTMONTH1 = new CEDateConstants(predefined[10], null);
    public final static CEDateConstants LASTJAN1 = new CEDateConstants(predefined[11], null);
    public final static CEDateConstants THISDAYLASTYEAR = new CEDateConstants(predefined[12], null);
    public final static CEDateConstants THISDAYNEXTYEAR = new CEDateConstants(predefined[13], null);
    public final static CEDateConstants THISDAYLASTMONTH = new CEDateConstants(predefined[14], null);
    public final static CEDateConstants THISDAYNEXTMONTH = new CEDateConstants(predefined[15], null);
    public final static CEDateConstants THISDAYLASTWEEK = new CEDateConstants(predefined[16], null);
    public final static CEDateConstants THISDAYNEXTWEEK = new CEDateConstants(predefined[17], null);

    /**
     * Builds a new mutable list on every call, in predefined order; toString and setValue call it
     * to test membership.
     */
    public static List<CEDateConstants> getAllConst() {
        List<CEDateConstants> list = new ArrayList();

        list.add(TODAY);
        list.add(YESTERDAY);
        list.add(TOMORROW);
        list.add(JAN1);
        list.add(THISMONTH1);
        list.add(LASTMONTH1);
        list.add(NEXTJAN1);
        list.add(LASTWEEKBEGINNING);
        list.add(THISWEEKBEGINNING);
        list.add(NEXTWEEKBEGINNING);
        list.add(NEXTMONTH1);
        list.add(LASTJAN1);
        list.add(THISDAYLASTYEAR);
        list.add(THISDAYNEXTYEAR);
        list.add(THISDAYLASTMONTH);
        list.add(THISDAYNEXTMONTH);
        list.add(THISDAYLASTWEEK);
        list.add(THISDAYNEXTWEEK);

        return list;
    }

    /**
     * @return the localized name for predefined constants, the plain name otherwise.
     */
    @Override
    public String toString() {
        // Only the 18 predefined constants get bundle text, and any other instance shows its plain
        // name.
        if (this.getAllConst().contains(this)) {
            // The predefined instances
            return RB.getString(rb, name);
        } else {
            return name;
        }
    }

    /**
     * Predefined constants cannot be changed; only XDate or ChildlessConstants values are accepted.
     */
    @Override
    public void setValue(Object newvalue) {
        // Membership is checked before the type, so a predefined constant is refused even for null
        // or an XDate.
        if (this.getAllConst().contains(this)) {
            throw new IllegalArgumentException("trying to change a predefined constant: " + this);
        }

        // null goes to super.setValue unchecked; any other object must be an XDate or
        // ChildlessConstants, or an IllegalArgumentException naming its class is thrown.
        if (newvalue != null) {
            if ((!(newvalue instanceof XDate))
                    && (!(newvalue instanceof ChildlessConstants))) {
                throw new IllegalArgumentException("trying to assign an instance of " + newvalue.getClass().getName());
            }
        }

        super.setValue(newvalue);
    }

}
