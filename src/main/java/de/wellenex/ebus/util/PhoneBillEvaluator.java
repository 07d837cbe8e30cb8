/*
 * Reads a CSV phone bill, works out which provider format it uses, and totals call charges per
 * organisation and per called number. getBillType looks only at the first line and returns a
 * PhoneBillTypes code. evaluate takes that code, a year and the whole stream, reads each row
 * through CSVReader, and rewrites the called number into "+..." form. It then looks that number up
 * in the map given to setPhoneNumbers to find its organisation and name. addEntryToResult
 * accumulates the totals in the map that evaluate returns, next to the earliest and latest call
 * dates. The phone number map is the only state kept between calls.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.CSVHandler;
import biz.wellenex.quarterback.util.CSVReader;
import biz.wellenex.quarterback.util.XDate;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class PhoneBillEvaluator {

    /**
     * Matches a row of two numeric fields, the literal GSM and a field of digits and slashes. This
     * lets VODAFONE02 be recognised before any header-based test is tried.
     */
    private final static Pattern vodafone02pattern = Pattern.compile("[0-9]+;[0-9]+;GSM;[0-9/]+;.*");
    /**
     * Keyed by a called number in the form evaluate builds. Each value holds "ORG" as an Integer
     * and "NAME" as a String. Numbers missing here, or a null map, fall into organisation -1.
     */
    private Map<String, Map<String, Object>> phonenumbers = new HashMap<>();

    public void setPhoneNumbers(Map<String, Map<String, Object>> phonenumbers) {
        // Keeps the caller's map itself, so later changes the caller makes to it are seen by
        // evaluate.
        this.phonenumbers = phonenumbers;
    }

    public Map<String, Map<String, Object>> getPhoneNumbers() {
        return phonenumbers;
    }

    /**
     * The first line must not be null, since the pattern matcher would throw. The line is tested
     * as a VODAFONE02 row first. It is then read as a semicolon header for VODAFONE01, AUERSWALD01
     * and HTP01. Only if none matched, or parsing failed, is it retried with commas for HTP02. The
     * result is always one of these five codes or UNKNOWN, never the initial -1.
     */
    public int getBillType(String firstdatalineasstring, String filename) {
        int tt = -1;
        if (vodafone02pattern.matcher(firstdatalineasstring).matches()) {
            tt = PhoneBillTypes.VODAFONE02;
        } else {
            CSVReader csvr;
            csvr = new CSVReader(';');
            try {
                csvr.setHeader(firstdatalineasstring);
                List columnnames = csvr.getColumnList();
                // A format matches only if all of its listed column names are present; any other
                // columns are ignored.
                if (columnnames.contains("VODAFONE-NR.")
                        && columnnames.contains("ANGERUFENE NUMMER") && columnnames.contains("BETRAG")
                        && columnnames.contains("DATUM")) {
                    tt = PhoneBillTypes.VODAFONE01;
                } else if (columnnames.contains("AMT")
                        && columnnames.contains("RUFNUMMER") && columnnames.contains("EUR")
                        && columnnames.contains("ABGERECHNET")) {
                    tt = PhoneBillTypes.AUERSWALD01;
                } else if (columnnames.contains("KOPFNUMMER")
                        && columnnames.contains("DATUM/ZEIT")
                        && columnnames.contains("ZEIT-ZONE")
                        && columnnames.contains("NETTO-BETRAG")
                        && columnnames.contains("ZIELNUMMER")) {
                    tt = PhoneBillTypes.HTP01;
                }
            } catch (IllegalStateException e) {
                // Leaves tt at -1, so the comma attempt below still runs.
                e.printStackTrace();
            }
            if (tt == -1) {
                csvr = new CSVReader(',');
                try {
                    csvr.setHeader(firstdatalineasstring);
                    List columnnames = csvr.getColumnList();
                    // HTP02 needs the same column names as HTP01, so only the separator tells the
                    // two apart.
                    if (columnnames.contains("KOPFNUMMER")
                            && columnnames.contains("DATUM/ZEIT")
                            && columnnames.contains("ZEIT-ZONE")
                            && columnnames.contains("NETTO-BETRAG")
                            && columnnames.contains("ZIELNUMMER")) {
                        tt = PhoneBillTypes.HTP02;
                    } else {
                        tt = PhoneBillTypes.UNKNOWN;
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    tt = PhoneBillTypes.UNKNOWN;
                }
            }
        }
        return tt;
    }

    /**
     * type should come from getBillType. year is used only to complete VODAFONE01 and VODAFONE02
     * dates, which carry just day and month. The result maps each Integer organisation id to its
     * totals map, plus "STARTED" and "ENDED" dates. A read error is printed and the totals
     * gathered so far are returned.
     */
    public Map<Object, Object> evaluate(int type, int year, InputStream is) {
        Map<Object, Object> result = new HashMap<>();
        // Index 0 holds the earliest call date seen and index 1 the latest. They change only for
        // rows that have a called number.
        final XDate[] firstlastcall = new XDate[2];
        CSVReader csvr;
        if (type == PhoneBillTypes.VODAFONE02) {
            csvr = new CSVReader(';');
            // VODAFONE02 gets this fixed column list, naming its amount BETRAG and its number
            // ANGERUFENE NUMMER like VODAFONE01, so both share one case below.
            csvr.setHeader("NETZ;Source;Type;DATUM;Time;Duration;Targetnet;ANGERUFENE NUMMER;Targetagain;X1;X2;BETRAG;N;X3;X4;X5;X6;STARTDATE;ENDDATE;");
        } else {
            // Every type except HTP02 is read with semicolons, matching the separator getBillType
            // recognised it with.
            csvr = new CSVReader(type == PhoneBillTypes.HTP02 ? ',' : ';');
        }
        // All fields are kept as strings; the amount and date code below converts them itself.
        csvr.setDefaultType(CSVHandler.STRING);
        // The flag passed to setInputStream is false only for VODAFONE02, the one type given a
        // fixed header above.
        boolean havetoskipdata = type != PhoneBillTypes.VODAFONE02;
        try {
            csvr.setInputStream(is, havetoskipdata);
            // The first VODAFONE02 row is read as contract data and is never counted as a call.
            if (type == PhoneBillTypes.VODAFONE02 && csvr.hasMoreLines()) {
                Map contractdata = (Map) csvr.getNextLine();
                if (contractdata.containsKey("STARTDATE")) {
                    XDate d = XDate.create(((String) contractdata.get("STARTDATE")) + "000000");
                    result.put("STARTED", d);
                    // The contract start year replaces the year argument and completes the
                    // day.month call dates that follow.
                    year = d.getYear();
                }
                if (contractdata.containsKey("ENDDATE")) {
                    XDate d = XDate.create(((String) contractdata.get("ENDDATE")) + "000000");
                    result.put("ENDED", d);
                }
            }
            while (csvr.hasMoreLines()) {
                Map calldata = (Map) csvr.getNextLine();
                String callednumber = null;
                XDate date = null;
                // Keeps -1 if the amount cannot be parsed, and the row is still counted with that
                // value.
                int value = -1;
                if (type == PhoneBillTypes.VODAFONE02) {
                    // Rows whose TYPE is not "GSM" are skipped entirely, so their amount and date
                    // are not counted.
                    if (!"GSM".equals(calldata.get("TYPE"))) {
                        continue;
                    }
                }
                switch (type) {
                    case PhoneBillTypes.VODAFONE01:
                    case PhoneBillTypes.VODAFONE02:
                        callednumber = (String) calldata.get("ANGERUFENE NUMMER");
                        if (callednumber != null) {
                            // Vodafone numbers only get a plus in front, with none of the
                            // leading-zero rewriting used for the other formats.
                            callednumber = "+" + callednumber;
                        }
                        try {
                            String amountstring = (String) calldata.get("BETRAG");
                            amountstring = amountstring.replace(',', '.');
                            // Amounts become integer thousandths: "1,234" turns into 1.234 and
                            // then 1234, and "0,05" into 50. Any exception, such as a missing
                            // column giving null, is swallowed and leaves value at -1.
                            value = Math.round(Float.parseFloat(amountstring) * 1000);
                        } catch (Exception e) {
                        }
                        try {
                            String datestring = (String) calldata.get("DATUM");
                            // DATUM holds only day and month, so the year comes from the argument
                            // or from the contract start date.
                            StringTokenizer st = new StringTokenizer(datestring, ".");
                            int day = Integer.parseInt(st.nextToken());
                            int month = Integer.parseInt(st.nextToken());
                            date = XDate.create(year, month, day, 0, 0, 0);
                            // A date earlier than the earliest call seen so far is moved one year
                            // on. With a first call in month 12, a month 1 row gets the following
                            // year. This relies on the first dated row being the bill's earliest.
                            if (firstlastcall[0] != null
                                    && firstlastcall[0].laterThan(date)) {
                                // Turn of the year
                                date = date.builder().incYear().build();
                            }
                        } catch (Exception e) {
                            // On failure date stays null, so the charge is still totalled but the
                            // row does not affect STARTED or ENDED.
                            e.printStackTrace();
                        }
                        break;
                    case PhoneBillTypes.AUERSWALD01:
                        callednumber = (String) calldata.get("RUFNUMMER");
                        if (callednumber != null) {
                            // A leading 00 becomes a plus and a single leading 0 becomes +49, so
                            // the international and national forms of one number give the same
                            // lookup key. Numbers with neither prefix are left unchanged.
                            if (callednumber.startsWith("00")) {
                                callednumber = "+" + callednumber.substring(2);
                            } else if (callednumber.startsWith("0")) {
                                callednumber = "+49" + callednumber.substring(1);
                            }
                        }
                        try {
                            String amountstring = (String) calldata.get("EUR");
                            amountstring = amountstring.replace(',', '.');
                            value = Math.round(Float.parseFloat(amountstring) * 1000);
                        } catch (Exception e) {
                        }
                        try {
                            String datestring = (String) calldata.get("DATUM");
                            // Splitting on dot and space makes day, month and year the first three
                            // tokens; any time after them is ignored.
                            StringTokenizer st = new StringTokenizer(datestring, ". ");
                            int day = Integer.parseInt(st.nextToken());
                            int month = Integer.parseInt(st.nextToken());
                            year = Integer.parseInt(st.nextToken());
                            date = XDate.create(year, month, day, 0, 0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case PhoneBillTypes.HTP01:
                    case PhoneBillTypes.HTP02:
                        callednumber = (String) calldata.get("ZIELNUMMER");
                        if (callednumber != null) {
                            if (callednumber.startsWith("00")) {
                                callednumber = "+" + callednumber.substring(2);
                            } else if (callednumber.startsWith("0")) {
                                callednumber = "+49" + callednumber.substring(1);
                            }
                        }
                        try {
                            String amountstring = (String) calldata.get("NETTO-BETRAG");
                            amountstring = amountstring.replace(',', '.');
                            value = Math.round(Float.parseFloat(amountstring) * 1000);
                        } catch (Exception e) {
                        }
                        try {
                            String datestring = (String) calldata.get("DATUM/ZEIT");
                            // DATUM/ZEIT has the same layout as the AUERSWALD01 date, and the year
                            // is again read from each row.
                            StringTokenizer st = new StringTokenizer(datestring, ". ");
                            int day = Integer.parseInt(st.nextToken());
                            int month = Integer.parseInt(st.nextToken());
                            year = Integer.parseInt(st.nextToken());
                            date = XDate.create(year, month, day, 0, 0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Rows without a called number are neither totalled nor used for the date range.
                // This includes every row of a type code that has no case in the switch.
                if (callednumber != null) {
                    Map targetinfo =
                            phonenumbers != null ? (Map) phonenumbers.get(callednumber) : null;
                    // Numbers not found in the map are booked under organisation -1 with no name.
                    addEntryToResult(result, targetinfo != null ? (Integer) targetinfo.get("ORG") : Integer.valueOf(-1),
                            callednumber,
                            targetinfo != null ? (String) targetinfo.get("NAME") : null, value);
                    if (date != null) {
                        if (firstlastcall[0] == null
                                || firstlastcall[0].laterThan(date)) {
                            firstlastcall[0] = date;
                        }
                        if (firstlastcall[1] == null
                                || date.laterThan(firstlastcall[1])) {
                            firstlastcall[1] = date;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Call-date bounds overwrite any STARTED and ENDED taken from the VODAFONE02 contract row.
        // The contract values survive only when no call date was parsed.
        if (firstlastcall[0] != null) {
            result.put("STARTED", firstlastcall[0]);
        }
        if (firstlastcall[1] != null) {
            result.put("ENDED", firstlastcall[1]);
        }
        return result;
    }

    /**
     * Adds one call at two levels. The organisation map holds VALUE, COUNT and one entry per
     * called number, and each number's map holds VALUE, COUNT and NAME. Calls of 120 and 80 to one
     * number of organisation 5 leave VALUE 200 and COUNT 2 at both levels.
     */
    private void addEntryToResult(Map<Object, Object> result, Integer org, String callednumber, String name,
            int value) {
        Map orgtable = (Map) result.get(org);
        if (orgtable == null) {
            orgtable = new HashMap();
            result.put(org, orgtable);
        }
        int oldvalue =
                orgtable.containsKey("VALUE") ? (Integer) orgtable.get("VALUE") : 0;
        orgtable.put("VALUE", oldvalue + value);

        int count =
                orgtable.containsKey("COUNT") ? (Integer) orgtable.get("COUNT") : 0;
        orgtable.put("COUNT", count + 1);

        Map numbertable = (Map) orgtable.get(callednumber);
        if (numbertable == null) {
            numbertable = new HashMap();
            orgtable.put(callednumber, numbertable);
        }
        oldvalue =
                numbertable.containsKey("VALUE") ? (Integer) numbertable.get("VALUE") : 0;
        numbertable.put("VALUE", oldvalue + value);
        count =
                numbertable.containsKey("COUNT") ? (Integer) numbertable.get("COUNT") : 0;
        numbertable.put("COUNT", count + 1);
        // The first non-null name for a number is kept, and later names for it are ignored.
        if (name != null && !numbertable.containsKey("NAME")) {
            numbertable.put("NAME", name);
        }
    }
}
