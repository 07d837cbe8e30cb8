/*
 * Turns one XML export, read through SAX, into plain maps and lists keyed by upper-cased tag and
 * attribute names: customers with nested drivers and contacts, master-data regions, and booking
 * data with fleet, tariffs, bookings, history and billing. startElement creates the container for
 * an element and sets an "open" flag, characters collects text into one shared buffer, and
 * endElement stores that text in whichever open container claims the tag. After the parse,
 * processBookings and getCustomers flatten the raw maps into one record per booking event or per
 * customer and driver, and both keep their first result. Children are always attached to the most
 * recently started container, so input must nest elements in the order the handler expects.
 */
package de.wellenex.ebus.util.bill;

import biz.wellenex.quarterback.util.MapComparator;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.CISCardUserType_E;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.validator.routines.EmailValidator;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * All state builds up over one parse and is never reset, so each document needs a new handler
 * instance.
 */
public class XMLRolandHandler extends DefaultHandler {

    /**
     * Suffix for a second provider key, which is written only when the text buffer is non-empty at
     * the provider's start tag.
     */
    private final static String valuekey = "VALUE";

    /**
     * Parses "km" text with US conventions, so "1,234.5" becomes 1234.5; parse returns a Long for
     * whole values and a Double otherwise.
     */
    private final static NumberFormat nf = NumberFormat.getInstance(Locale.US);

    /**
     * Only the first address in an email list is kept, and only when this validator accepts it.
     */
    private static final EmailValidator EMAIL_VALIDATOR = EmailValidator.getInstance();

    /**
     * Leaf tags whose text is copied into the current car map, but only while a fleet element is
     * open.
     */
    private static final ArrayList<String> CARPCDATA = new ArrayList<String>(Arrays.asList(new String[]{
        "cartypeid",
        "cartype",
        "description"
    }));
    /**
     * Leaf tags copied into the current tariff map while a tariffs element is open.
     */
    private static final ArrayList<String> TARIFFPCDATA = new ArrayList<String>(Arrays.asList(new String[]{
        "tariffid",
        "tariffname",
        "description"
    }));

    /**
     * Leaf tags copied into the current booking while bookings is open; "station" and "city" also
     * feed the places and cities collections.
     */
    private static final ArrayList<String> BOOKINGPCDATA = new ArrayList<String>(Arrays.asList(new String[]{
        "id",
        "customerid",
        "driverid",
        "drivername",
        "kmdriven",
        "kmstart",
        "kmend",
        "comment",
        "station",
        "bookingobject",
        "carlicense",
        "cartypeidbooked",
        "cartypeiddriven",
        "cartypeidcharged",
        "cartypeid",
        "tariffname",
        "tariffid",
        "tariffidbooked",
        "tariffiddriven",
        "tariffidcharged",
        "city"
    }));
    /**
     * Customer leaf tags; several ("name", "firstname", "validfrom", "validto") also appear in the
     * driver list, so endElement checks the driver list first and excludes drivers here.
     */
    private static final ArrayList<String> CUSTOMERPCDATA = new ArrayList<String>(Arrays.asList(new String[]{
        "customerid",
        "name",
        "name2",
        "firstname",
        "street",
        "zipcode",
        "remarks",
        "validfrom",
        "validto",
        "credit"
    }));
    /**
     * Leaf tags copied into the current driver map while a driver element is open.
     */
    private static final ArrayList<String> DRIVERPCDATA = new ArrayList<String>(Arrays.asList(new String[]{
        "driverid",
        "name",
        "firstname",
        "validfrom",
        "validto",
        "phonepassword"
    }));

    /**
     * Leaf tags copied into the current region map while a region element is open.
     */
    private static final ArrayList<String> MASTERDATA = new ArrayList<String>(Arrays.asList(new String[]{
        "regionid",
        "regionname"
    }));

    /**
     * Collects the provider eurocode attributes, keyed by the upper-cased provider tag name.
     */
    private final Map<String, Object> bookingdata = new HashMap<String, Object>();

    /**
     * Stays null until processBookings runs; getProcessedbookings treats null as "not built yet".
     */
    private Map<Integer, List<Map<String, Object>>> processedbookings;

    /**
     * Set when a bookingdata element appears; without it getBookingdata and getBookings return
     * null instead of empty collections.
     */
    private boolean hasbookingdata;
    /**
     * These flags record which containers are open, so that shared tag names such as ts, start,
     * end, km and city go to the right map.
     */
    private boolean bookingsopen;
    private boolean fleetopen;
    private boolean tariffsopen;
    private boolean finalopen;
    private boolean cancelledopen;
    private boolean modopen;
    private boolean originalopen;
    private boolean baseopen;
    private boolean addopen;
    private boolean regionopen;
    private boolean customeropen;
    private boolean driveropen;
    /**
     * Cleared at every start tag and read at end tags, so only leaf elements give usable text; a
     * parent's text before its first child is lost.
     */
    private final StringBuffer valueString = new StringBuffer();
    private final List<Map<String, Object>> bookings = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> fleet = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> tariffs = new ArrayList<Map<String, Object>>();
    /**
     * bookees and realbookees are filled by processBookings, not by the parse, and are kept free
     * of duplicates by map equality.
     */
    private final List<Map<String, Object>> bookees = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> realbookees = new ArrayList<Map<String, Object>>();
    /**
     * Filled during the parse from booking station and city text.
     */
    private final List<Map<String, Object>> places = new ArrayList<Map<String, Object>>();
    private final List<String> cities = new ArrayList<String>();
    private final List<Map<String, Object>> regions = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> customers = new ArrayList<Map<String, Object>>();
    /**
     * Replaced at each drivers element and also stored in the current customer, so each driver
     * added later lands in that customer's list.
     */
    private List<Map<String, Object>> drivers = new ArrayList<Map<String, Object>>();
    /**
     * New lists are made at each contact start and attached to the driver or customer at contact
     * end.
     */
    private List<String> email;
    private List<String> phone;
    private List<String> fax;
    /**
     * Flat customer and driver records, built once by getCustomers.
     */
    private final List<Map<String, Object>> custproc = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> adds;
    private List<Map<String, Object>> mods;
    private List<Map<String, Object>> extracharges;
    /**
     * Each field below holds the container currently being filled; endElement writes into it, so
     * it must have been set by a matching earlier start tag.
     */
    private Map<String, Object> car;
    private Map<String, Object> tariff;
    private Map<String, Object> history;
    private Map<String, Object> original;
    private Map<String, Object> mod;
    private Map<String, Object> mfinal;
    private Map<String, Object> mcancel;
    private Map<String, Object> booking;
    private Map<String, Object> billing;
    private Map<String, Object> add;
    private Map<String, Object> base;
    private Map<String, Object> extracharge;
    private Map<String, Object> region;
    private Map<String, Object> customer;
    private Map<String, Object> driver;
    private XDate billingts;
    private String currentplace;
    private String masterdatafrom;
    private String customerdatafrom;
    private String country;
    /**
     * Guards getCustomers so that custproc is built only once.
     */
    private boolean customersprocessed = false;
    /**
     * Taken from the customerdata "content" attribute, or forced true when a masterdata element
     * appears.
     */
    private boolean complete;

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes atts) {
        valueString.delete(0, valueString.length());
        if (qName.equals("customerdata")) {
            // The content attribute is required here: if it is missing, getValue returns null and
            // the equals call throws.
            customerdatafrom = atts.getValue("eurocode");
            complete = atts.getValue("content").equals("complete");
            return;
        } else if (qName.equals("customer")) {
            // Attributes are stored with the tag name as prefix, so disabled="yes" becomes
            // CUSTOMERDISABLED, which getCustomers reads for every customer.
            customer = new HashMap<String, Object>();
            customeropen = true;

            // There is no return after this block; the checks that follow do not match "customer",
            // so the method ends without further effect.
            for (int i = 0; i < atts.getLength(); i++) {
                customer.put(qName.toUpperCase() + atts.getQName(i).toUpperCase(), atts.getValue(i));
            }
            customers.add(customer);
        }
        // Only a city inside a customer counts here; its country attribute is read again at each
        // such city and used at city end.
        if (customeropen && qName.equals("city")) {
            country = atts.getValue("country");
            return;
        } else if (qName.equals("drivers")) {
            drivers = new ArrayList<Map<String, Object>>();
            customer.put("DRIVERS", drivers);
            return;
        } else if (qName.equals("driver")) {
            driver = new HashMap<String, Object>();
            driveropen = true;

            for (int i = 0; i < atts.getLength(); i++) {
                driver.put(qName.toUpperCase() + atts.getQName(i).toUpperCase(), atts.getValue(i));
            }
            drivers.add(driver);
            return;
        } else if (qName.equals("contact")) {
            fax = new ArrayList<String>();
            email = new ArrayList<String>();
            phone = new ArrayList<String>();
            return;
        } else if (qName.equals("access") || qName.equals("chipcard") || qName.equals("uidcard") || qName.equals("number")) {
            for (int i = 0; i < atts.getLength(); i++) {
                driver.put(qName.toUpperCase() + atts.getQName(i).toUpperCase(), atts.getValue(i));
            }
            return;
        } else if (qName.equals("masterdata")) {
            masterdatafrom = atts.getValue("eurocode");
            complete = true;
            return;
        } else if (qName.equals("region")) {
            region = new HashMap<String, Object>();
            regions.add(region);
            regionopen = true;
            return;
        }

        if (qName.equals("bookingdata")) {
            hasbookingdata = true;
        }
        // The eurocode attribute of each provider is stored under the upper-cased provider tag,
        // for example FLEETPROVIDER.
        if (qName.equals("fleetprovider") || qName.equals("customerprovider")) {
            bookingdata.put(qName.toUpperCase(), atts.getValue("eurocode"));
            if (valueString.length() > 0) {
                bookingdata.put(qName.toUpperCase() + valuekey, valueString.toString());
            }
        } else if (qName.equals("car")) {
            car = new HashMap<String, Object>();
            fleet.add(car);
            return;
        } else if (qName.equals("tariff")) {
            tariff = new HashMap<String, Object>();
            tariffs.add(tariff);
            return;
        } else {
            // These container flags fall through into the booking branch below, where their names
            // match nothing.
            if (qName.equals("fleet")) {
                fleetopen = true;
            }
            if (qName.equals("tariffs")) {
                tariffsopen = true;
            }
            if (qName.equals("bookings")) {
                bookingsopen = true;
            }
            // Booking attributes are stored upper-cased without a prefix, so they share a key
            // space with the booking's child element text.
            if (qName.equals("booking")) {
                booking = new HashMap<String, Object>();
                for (int i = 0; i < atts.getLength(); i++) {
                    booking.put(atts.getQName(i).toUpperCase(), atts.getValue(i));
                }
                bookings.add(booking);
                return;
            } else {
                // History and billing tags are only recognised inside bookings, because names such
                // as "base" and "add" are not unique elsewhere.
                if (bookingsopen) {
                    if (qName.equals("history")) {
                        history = new HashMap<String, Object>();
                        // The mods list is reset with each history, so mods never carry over
                        // between bookings.
                        mods = new ArrayList<Map<String, Object>>();
                        return;
                    } else if (qName.equals("final")) {
                        finalopen = true;
                        mfinal = new HashMap<String, Object>();
                        return;
                    } else if (qName.equals("cancelled")) {
                        cancelledopen = true;
                        mcancel = new HashMap<String, Object>();
                        // The "via" attribute is kept, and the ts, start and end children are
                        // added at their end tags.
                        mcancel.put("VIA", atts.getValue("via"));
                        return;
                    } else if (qName.equals("original")) {
                        original = new HashMap<String, Object>();
                        originalopen = true;
                        for (int i = 0; i < atts.getLength(); i++) {
                            original.put(atts.getQName(i).toUpperCase(), atts.getValue(i));
                        }
                        return;
                    } else if (qName.equals("billing")) {
                        // The adds list is reset with each billing so that add entries stay with
                        // their own booking.
                        billing = new HashMap<String, Object>();
                        adds = new ArrayList<Map<String, Object>>();
                        billing.put("TYPE", atts.getValue("type"));
                        return;
                    } else if (qName.equals("base")) {
                        baseopen = true;
                        base = new HashMap<String, Object>();
                        return;
                    } else if (qName.equals("add")) {
                        addopen = true;
                        add = new HashMap<String, Object>();
                        add.put("TYPE", atts.getValue("type"));
                        // The add map is appended here, at its start; its end tag only clears the
                        // flag.
                        adds.add(add);
                        return;
                    } else if (qName.equals("mod")) {
                        modopen = true;
                        mod = new HashMap<String, Object>();
                        mod.put("VIA", atts.getValue("via"));
                        mods.add(mod);
                        return;
                    } else if (qName.equals("extracharges")) {
                        extracharges = new ArrayList<Map<String, Object>>();
                    } else if (qName.equals("extracharge")) {
                        // Requires an earlier extracharges element in the same booking, since the
                        // new map is appended to that list.
                        extracharge = new HashMap<String, Object>();
                        extracharges.add(extracharge);
                        extracharge.put("TYPE", atts.getValue("type"));
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Driver checks come before customer checks because the two whitelists share tag names;
        // closing a driver leaves the customer open.
        if (qName.equals("customer")) {
            customeropen = false;
            return;
        } else if (qName.equals("driver")) {
            driveropen = false;
            return;
        } else if (driveropen && DRIVERPCDATA.contains(qName)) {
            // A whitelisted driver tag is stored as upper-cased text, even when the same name is
            // also a customer field.
            driver.put(qName.toUpperCase(), valueString.toString());
            return;
        } else if (customeropen && CUSTOMERPCDATA.contains(qName) && !driveropen) {
            // Customer fields are taken only outside a driver, so a driver's "name" cannot
            // overwrite the customer's.
            customer.put(qName.toUpperCase(), valueString.toString());
            return;
        } else if (customeropen && qName.equals("city")) {
            customer.put("CITY", valueString.toString());
            // country was read again at this city's start, so a missing attribute gives null and
            // the default "DE".
            if (country != null) {
                customer.put("COUNTRY", country);
            } else {
                customer.put("COUNTRY", "DE");
            }
            return;
        } else if (qName.equals("fax")) {
            fax.add(valueString.toString());
            return;
        } else if (qName.equals("email")) {
            email.add(valueString.toString());
            return;
        } else if (qName.equals("phone")) {
            phone.add(valueString.toString());
            return;
        } else if (qName.equals("contact")) {
            // Contacts go to the driver when one is open, otherwise to the customer; contacts
            // outside any customer are dropped.
            if (customeropen) {
                if (driveropen) {
                    driver.put("FAX", fax);
                    driver.put("EMAIL", email);
                    driver.put("PHONE", phone);
                } else {
                    customer.put("FAX", fax);
                    customer.put("EMAIL", email);
                    customer.put("PHONE", phone);
                }
            }
            return;
        } else if (qName.equals("cardvalidto") || qName.equals("number") || qName.equals("serialnumber") || qName.equals("pin") || qName.equals("orgacode") || qName.equals("uid")) {
            driver.put(qName.toUpperCase(), valueString.toString());
            return;
        } else if (qName.equals("region")) {
            regionopen = false;
            return;
        } else if (regionopen && MASTERDATA.contains(qName)) {
            region.put(qName.toUpperCase(), valueString.toString());
            return;
        }

        // Car and tariff text does not return, so the checks below still run for these tags.
        if (fleetopen && CARPCDATA.contains(qName)) {
            car.put(qName.toUpperCase(), valueString.toString());
        }
        if (tariffsopen && TARIFFPCDATA.contains(qName)) {
            tariff.put(qName.toUpperCase(), valueString.toString());
        }
        if (bookingsopen && BOOKINGPCDATA.contains(qName)) {
            // For example, station "Main" followed by city "North" records the place
            // {DISTRICT=North, NAME=Main}; this relies on station coming before city within a
            // booking, otherwise the previous booking's station is used.
            var value = valueString.toString();
            booking.put(qName.toUpperCase(), value);
            if (qName.equals("station")) {
                currentplace = value;
            } else if (qName.equals("city")) {
                // cities and places are deduplicated with contains, which compares values, so a
                // repeated station and city pair is added only once.
                if (!cities.contains(value)) {
                    cities.add(value);
                }
                var map = new HashMap<String, Object>();
                map.put("DISTRICT", value);
                map.put("NAME", currentplace);
                if (!places.contains(map)) {
                    places.add(map);
                }
            }
            return;
        }
        if (qName.equals("billingts")) {
            billingts = XDate.parseXDate(valueString.toString());
        }
        // A km value goes to an open add, an open base, or both; unparseable text is printed and
        // then rejected with IllegalArgumentException.
        if (qName.equals("km")) {
            Number number = null;
            String text = null;
            try {
                text = valueString.toString();
                number = nf.parse(text);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            if (number != null) {
                if (addopen) {
                    add.put(qName.toUpperCase(), number);
                }
                if (baseopen) {
                    base.put(qName.toUpperCase(), number);
                }
            } else {
                throw new IllegalArgumentException("incorrect number: " + text);
            }
            return;
        }
        if (qName.equals("bookings")) {
            bookingsopen = false;
        }
        if (qName.equals("fleet")) {
            fleetopen = false;
        }
        if (qName.equals("tariffs")) {
            tariffsopen = false;
        }
        // These tags assume an open extracharge; outside one, extracharge is null or stale.
        if (qName.equals("subject") || qName.equals("text")) {
            extracharge.put(qName.toUpperCase(), valueString.toString());
        }
        if (qName.equals("brutto") || qName.equals("taxrate")) {
            // Double.valueOf needs a dot decimal, so "19.0" parses and "19,0" throws
            // NumberFormatException.
            extracharge.put(qName.toUpperCase(), Double.valueOf(valueString.toString()));
        }
        // Timestamps go to every container whose flag is open, so nesting decides which maps
        // receive a ts, start or end.
        if (qName.equals("ts") || qName.equals("start") || qName.equals("end")) {
            if (modopen) {
                mod.put(qName.toUpperCase(), XDate.parseXDate(valueString.toString()));
            }
            if (finalopen) {
                mfinal.put(qName.toUpperCase(), XDate.parseXDate(valueString.toString()));
            }
            if (cancelledopen) {
                mcancel.put(qName.toUpperCase(), XDate.parseXDate(valueString.toString()));
            }
            if (originalopen) {
                original.put(qName.toUpperCase(), XDate.parseXDate(valueString.toString()));
            }
            if (baseopen) {
                base.put(qName.toUpperCase(), XDate.parseXDate(valueString.toString()));
            }
            if (addopen) {
                add.put(qName.toUpperCase(), XDate.parseXDate(valueString.toString()));
            }

            return;
        }
        if (qName.equals("history")) {
            // MODS is added only when there are mods, so processBookings can use containsKey to
            // test for them.
            if (mods.size() > 0) {
                history.put("MODS", mods);
            }
            booking.put(qName.toUpperCase(), history);
            return;
        }
        if (qName.equals("billing")) {
            // ADDS is likewise added only when non-empty.
            if (adds.size() > 0) {
                billing.put("ADDS", adds);
            }
            booking.put(qName.toUpperCase(), billing);
            return;
        }
        if (qName.equals("extracharges") && extracharges != null) {
            booking.put(qName.toUpperCase(), extracharges);
        }
        // final, cancelled and original are stored in the current history, so they must appear
        // inside a history element.
        if (qName.equals("final")) {
            finalopen = false;
            history.put(qName.toUpperCase(), mfinal);
            return;
        }
        if (qName.equals("cancelled")) {
            cancelledopen = false;
            history.put(qName.toUpperCase(), mcancel);
            return;
        }
        if (qName.equals("original")) {
            originalopen = false;
            history.put(qName.toUpperCase(), original);
            return;
        }
        if (qName.equals("mod")) {
            modopen = false;
            // The last mod is also kept under "MOD", in addition to the MODS list filled at each
            // start tag.
            history.put(qName.toUpperCase(), mod);
        }
        if (qName.equals("base")) {
            baseopen = false;
            // The base map is attached to the current billing only when base closes.
            billing.put(qName.toUpperCase(), base);
        }
        if (qName.equals("add")) {
            addopen = false;
        }
    }

    @Override
    public void characters(char ch[],
            int start,
            int length) {
        // SAX may deliver one text node over several calls, so text is appended and read as a
        // whole at the end tag.
        valueString.append(ch, start, length);
    }

    public Map<String, Object> getBookingdata() {
        // Returns null, not an empty map, when the document had no bookingdata element.
        return hasbookingdata ? bookingdata : null;
    }

    public List<Map<String, Object>> getBookings() {
        return hasbookingdata ? bookings : null;
    }

    public XDate getBillingTimeStamp() {
        // Null when no billingts element was parsed.
        return billingts;
    }

    public List<Map<String, Object>> getTariffs() {
        return tariffs;
    }

    public List<Map<String, Object>> getFleet() {
        return fleet;
    }

    public List<Map<String, Object>> getBookees() {
        return bookees;
    }

    public List<String> getCities() {
        return cities;
    }

    public List<Map<String, Object>> getPlaces() {
        return places;
    }

    public List<Map<String, Object>> getRealbookees() {
        return realbookees;
    }

    /**
     * For each booking, builds a base record, then one record per event: the original, each mod in
     * TS order, and a cancellation. FINAL is attached to the last original or mod record, and
     * BILLING and EXTRACHARGES to the last record. Results are keyed by booking ID, so a repeated
     * ID replaces the earlier list. A second call rebuilds the map, while bookees and realbookees
     * keep their entries and skip duplicates.
     */
    public void processBookings() {
        processedbookings = new HashMap<Integer, List<Map<String, Object>>>();
        List<Map<String, Object>> processed;
        Map<String, Object> bookee;
        Map<String, Object> realbookee;
        List mods;
        Map history;
        for (Map<String, Object> xmlbooking : bookings) {
            processed = new ArrayList<Map<String, Object>>();
            // ID is parsed outside the try, so a missing or non-numeric ID stops the whole run.
            processedbookings.put(Integer.parseInt(xmlbooking.get("ID").toString()), processed);
            var item0map = new HashMap<String, Object>();
            // A missing key (NullPointerException) or a non-numeric field here is printed, and the
            // partly filled base record is still used.
            try {
                item0map.put("SEQINORG", Integer.parseInt(xmlbooking.get("ID").toString()));
                item0map.put("PLACE", xmlbooking.get("STATION"));
                item0map.put("CITY", xmlbooking.get("CITY"));
                item0map.put("DISTRICT", xmlbooking.get("CITY"));
                item0map.put("DRIVENKM", Integer.parseInt(xmlbooking.get("KMDRIVEN").toString()));
                if (xmlbooking.containsKey("CARTYPEID")) {
                    item0map.put("CARTYPEID", Integer.parseInt(xmlbooking.get("CARTYPEID").toString()));
                }
                // When both are present, the charged car type replaces the plain one.
                if (xmlbooking.containsKey("CARTYPEIDCHARGED")) {
                    item0map.put("CARTYPEID", Integer.parseInt(xmlbooking.get("CARTYPEIDCHARGED").toString()));
                }
                item0map.put("BOOKEENAME", xmlbooking.get("BOOKINGOBJECT"));
                var item0map1 = new HashMap<String, Object>();
                bookee = item0map1;
                item0map1.put("NAME", item0map.get("BOOKEENAME"));
                item0map1.put("BOOKEETYPE", item0map.get("CARTYPEID"));
                // A bookee is identified by name and type together, so one name with two car types
                // gives two entries.
                if (!bookees.contains(bookee)) {
                    bookees.add(bookee);
                }
                if (xmlbooking.containsKey("CARLICENSE")) {
                    item0map.put("REALBOOKEENAME", xmlbooking.get("CARLICENSE"));
                    var item0map2 = new HashMap<String, Object>();
                    realbookee = item0map2;
                    item0map2.put("NAME", item0map.get("REALBOOKEENAME"));
                    item0map2.put("BOOKEEPRODUCT", item0map.get("CARTYPEID"));
                    if (!realbookees.contains(realbookee)) {
                        realbookees.add(realbookee);
                    }
                }
                item0map.put("MEMBERNAME", xmlbooking.get("DRIVERNAME"));
                item0map.put("MEMBERNRINORG", Integer.parseInt(xmlbooking.get("CUSTOMERID").toString()));
                item0map.put("MEMBERSUBNRINORG", Integer.parseInt(xmlbooking.get("DRIVERID").toString()));
                item0map.put("UPD", xmlbooking.get("UPD"));

            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            Map<String, Object> item1 = new HashMap<String, Object>(item0map);
            if (xmlbooking.containsKey("HISTORY")) {
                history = (Map) xmlbooking.get("HISTORY");
                // Every history must contain an original: putAll with a null map throws
                // NullPointerException.
                item1.putAll((Map) history.get("ORIGINAL"));
                // The original's TYPE is copied into the base so that mod and cancel records made
                // from it carry it too.
                item0map.put("TYPE", item1.get("TYPE"));
                processed.add(item1);
                if (history.containsKey("MODS")) {
                    mods = (List) history.get("MODS");
                    if (mods.size() > 1) {
                        // Mods are ordered with MapComparator on the TS key; a single mod needs no
                        // sort.
                        Collections.sort(mods, new MapComparator("TS"));
                    }
                    for (Object o : mods) {
                        item1 = new HashMap<String, Object>(item0map);
                        item1.putAll((Map) o);
                        processed.add(item1);
                    }
                }
                if (history.containsKey("FINAL")) {
                    // item1 still refers to the last record added, the original or the last mod,
                    // so FINAL lands there rather than on the cancellation.
                    item1.put("FINAL", history.get("FINAL"));
                }
                if (history.containsKey("CANCELLED")) {
                    item1 = new HashMap<String, Object>(item0map);
                    item1.putAll((Map) history.get("CANCELLED"));
                    item1.put("CANCELLED", Boolean.TRUE);
                    processed.add(item1);
                }
            }
            // The list is empty only when there is no history; the single record is then the plain
            // base copy.
            if (processed.isEmpty()) {
                processed.add(item1);
            }
            if (xmlbooking.containsKey("BILLING")) {
                // Billing data follows the last event, which is the cancellation when one exists.
                processed.getLast().put("BILLING", xmlbooking.get("BILLING"));
            }
            if (xmlbooking.containsKey("EXTRACHARGES")) {
                processed.getLast().put("EXTRACHARGES", xmlbooking.get("EXTRACHARGES"));
            }

        }
    }

    public Map<Integer, List<Map<String, Object>>> getProcessedbookings() {
        // Builds lazily on first request; calling before the parse ends caches an incomplete
        // result.
        if (processedbookings == null) {
            processBookings();
        }
        return processedbookings;

    }

    public String getMasterdatafrom() {
        return masterdatafrom;
    }

    public List<Map<String, Object>> getRegions() {
        return regions;
    }

    public List<Map<String, Object>> getCustomers() {
        // Builds one record per customer with SUBNRINORG 0, then one per driver with the driver
        // id, so customer 42 with drivers 1 and 2 gives (42,0), (42,1) and (42,2). The list is
        // built once, so later calls return the same list even if more was parsed.
        if (!customersprocessed) {

            for (Map<String, Object> customer : customers) {
                // Each customer needs a disabled attribute, a customerid, a validfrom, a contact
                // element and a drivers element; any missing one leads to an exception.
                var disabled = customer.get("CUSTOMERDISABLED").equals("yes");
                var nrinorg = Integer.parseInt(customer.get("CUSTOMERID").toString());
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("NRINORG", nrinorg);
                map.put("SUBNRINORG", 0);
                map.put("NAME", customer.get("NAME"));
                if (customer.containsKey("FIRSTNAME")) {
                    map.put("PRENAME", customer.get("FIRSTNAME"));
                }
                if (customer.containsKey("STREET")) {
                    map.put("STREET", customer.get("STREET"));
                }
                if (customer.containsKey("CITY")) {
                    map.put("CITY", customer.get("CITY"));
                }
                if (customer.containsKey("ZIPCODE")) {
                    map.put("POSTALCODE", customer.get("ZIPCODE"));
                }
                var email = (List<String>) customer.get("EMAIL");
                var phone = (List<String>) customer.get("PHONE");
                var fax = (List<String>) customer.get("FAX");
                // Only the first email is tested; an invalid first address means no EMAIL, even if
                // a later one is valid.
                if (email.size() > 0 && EMAIL_VALIDATOR.isValid(email.getFirst())) {
                    map.put("EMAIL", email.getFirst());
                } 
                // At most three phone numbers and two fax numbers are kept, in document order.
                if (phone.size() > 0) {
                    map.put("TELNR", phone.get(0));
                    if (phone.size() > 1) {
                        map.put("TELNR2", phone.get(1));
                        if (phone.size() > 2) {
                            map.put("TELNR3", phone.get(2));
                        }
                    }
                }
                if (fax.size() > 0) {
                    map.put("FAXNR", fax.get(0));
                    if (fax.size() > 1) {
                        map.put("FAXNR2", fax.get(1));
                    }
                }
                if (customer.containsKey("COUNTRY")) {
                    map.put("COUNTRY", customer.get("COUNTRY"));
                }
                map.put("MEMTOBKGROUPSTARTED", XDate.parseXDate(customer.get("VALIDFROM").toString()));
                if (disabled) {
                    // A disabled customer ends on its own start date, so membership starts and
                    // ends on the same day.
                    map.put("MEMTOBKGROUPENDED", XDate.parseXDate(customer.get("VALIDFROM").toString()));
                } else if (customer.containsKey("VALIDTO")) {
                    map.put("MEMTOBKGROUPENDED", XDate.parseXDate(customer.get("VALIDTO").toString()));
                }
                map.put("IMPERSONAL", false);
                var main = map;
                custproc.add(map);
                for (var driver : (List<Map>) customer.get("DRIVERS")) {
                    map = new HashMap<String, Object>();
                    map.put("NAME", driver.get("NAME"));
                    if (driver.containsKey("FIRSTNAME")) {
                        map.put("PRENAME", driver.get("FIRSTNAME"));
                    }
                    map.put("NRINORG", nrinorg);
                    map.put("SUBNRINORG", Integer.parseInt(driver.get("DRIVERID").toString()));
                    map.put("MEMTOBKGROUPSTARTED", XDate.parseXDate(driver.get("VALIDFROM").toString()));
                    if (disabled) {
                        map.put("MEMTOBKGROUPENDED", XDate.parseXDate(driver.get("VALIDFROM").toString()));
                    } else if (driver.containsKey("VALIDTO")) {
                        map.put("MEMTOBKGROUPENDED", XDate.parseXDate(driver.get("VALIDTO").toString()));
                    }
                    if (driver.containsKey("DRIVERLANGUAGE")) {
                        map.put("LANGUAGE", driver.get("DRIVERLANGUAGE"));
                    }
                    var dmail = (List<String>) driver.get("EMAIL");
                    var dphone = (List<String>) driver.get("PHONE");
                    var dfax = (List<String>) driver.get("FAX");
                    // When the driver is also the customer, the customer's contacts are appended
                    // after the driver's own, so the driver's first email stays first; addAll
                    // changes the lists stored in the driver map.
                    if (driver.containsKey("DRIVERISCUSTOMER")) {
                        if (driver.get("DRIVERISCUSTOMER").equals("yes")) {
                            dmail.addAll((List<String>) customer.get("EMAIL"));
                            dphone.addAll((List<String>) customer.get("PHONE"));
                            dfax.addAll((List<String>) customer.get("FAX"));
                            if (customer.containsKey("STREET")) {
                                map.put("STREET", customer.get("STREET"));
                            }
                            if (customer.containsKey("CITY")) {
                                map.put("CITY", customer.get("CITY"));
                            }
                            if (customer.containsKey("ZIPCODE")) {
                                map.put("POSTALCODE", customer.get("ZIPCODE"));
                            }
                        }
                    }
                    if (dmail.size() > 0 && EMAIL_VALIDATOR.isValid(dmail.getFirst())) {
                        map.put("EMAIL", dmail.getFirst());
                        // CONFMAIL is set only on driver records, and only with a valid email.
                        map.put("CONFMAIL", 1);
                    }
                    if (dphone.size() > 0) {
                        map.put("TELNR", dphone.get(0));
                        if (dphone.size() > 1) {
                            map.put("TELNR2", dphone.get(1));
                            if (dphone.size() > 2) {
                                map.put("TELNR3", dphone.get(2));
                            }
                        }
                    }
                    if (dfax.size() > 0) {
                        map.put("FAXNR", dfax.get(0));
                        if (dfax.size() > 1) {
                            map.put("FAXNR2", dfax.get(1));
                        }
                    }
                    // This replaces the end date set above: a disabled customer ends at the
                    // driver's start date, else a disabled driver ends at its start date, else
                    // VALIDTO is used if present; DRIVERDISABLED must exist when the customer is
                    // active.
                    if (!disabled) {
                        if (driver.get("DRIVERDISABLED").equals("yes")) {
                            map.put("MEMTOBKGROUPENDED", XDate.parseXDate(driver.get("VALIDFROM").toString()));
                        } else if (driver.containsKey("VALIDTO")) {
                            map.put("MEMTOBKGROUPENDED", XDate.parseXDate(driver.get("VALIDTO").toString()));
                        }
                    } else {
                        map.put("MEMTOBKGROUPENDED", XDate.parseXDate(driver.get("VALIDFROM").toString()));
                    }
                    // Any UIDCARDTYPE attribute, whatever its value, selects MIFAIRSERIAL; without
                    // one, type stays null.
                    CISCardUserType_E type = Optional.ofNullable(driver.get("UIDCARDTYPE"))
                            .map(str -> CISCardUserType_E.MIFAIRSERIAL).orElse(null);
                    // the access flags are required on every driver
                    driver.get("ACCESSCHIPCARD").equals("yes");
                    driver.get("ACCESSREMOTE").equals("yes");
                    driver.get("ACCESSREMOTEACCESS").equals("yes");
                    // Access to VCS is denied only for an explicit "no"; a missing attribute
                    // defaults to "yes", so VCSDENIED is false.
                    var vcs = Optional.ofNullable(driver.get("ACCESSVCS")).map(String::valueOf).orElse("yes").equals("no");

                    map.put("VCSDENIED", vcs);
                    if (type == null) {
                        // Chip-card data is used only when number, extension and serial are all
                        // present; for example an extension of "65" is read as the character code
                        // and stored as "A".
                        if (driver.containsKey("NUMBER") && driver.containsKey("NUMBEREXTENSION") && driver.containsKey("SERIALNUMBER")) {
                            map.put("CISCUSTNR", Integer.parseInt(driver.get("NUMBER").toString().trim()));
                            map.put("CISCUSTEXT", String.valueOf((char) Integer.parseInt(driver.get("NUMBEREXTENSION").toString())));
                            map.put("CARDSERIALID", Integer.parseInt((String) driver.get("SERIALNUMBER")));
                        }
                        if (driver.containsKey("ORGACODE")) {
                            map.put("ORGACODE", Integer.parseInt(driver.get("ORGACODE").toString()));
                        }
                    } else {
                        // With a uid card, only the card type and UID are recorded, and no
                        // chip-card number or orga code.
                        map.put("CARDTYPE", type);
                        map.put("UID", driver.get("UID"));
                    }
                    if (driver.containsKey("PIN")) {
                        map.put("PIN", driver.get("PIN").toString());
                    }
                    
                    custproc.add(map);
                    if ("yes".equals(map.get("DRIVERPOOLCARD"))) {
                        main.put("IMPERSONAL", true);
                    }

                }
            }
            // Set only after every customer is processed, so an exception in the loop leaves
            // custproc partly filled and the next call adds the records again.
            customersprocessed = true;
        }
        return custproc;
    }

    public boolean isComplete() {
        // True for master data, or for customer data whose content attribute is "complete".
        return complete;
    }

    public String getCustomerdatafrom() {
        // Null unless a customerdata element with a eurocode attribute was parsed.
        return customerdatafrom;
    }
    
}
