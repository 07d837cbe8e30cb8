package de.wellenex.ebus.guiclient.adminpan;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Price settings and billing counters of one organisation; all instances live in a static
 * repository keyed by number.
 */
class OrgaData {

    /**
     * A repository for all organisations with already known prices.
     */
    private static final Map<Integer, OrgaData> orgas = new HashMap<>();

    /**
     * Must be set before getComment, which reads its start and end.
     */
    static GacsiBillingFrame billingFrame;

    HashMap<String, Integer> smsCount = new HashMap<>();
    HashMap<String, Integer> bearerCount = new HashMap<>();

    int nr;
    String name;
    int bearerEvents;

    int smsEvents;

    int bearerTakten;
    int bearerCents;
    int frameDurationBearer;
    int costPerSms;
    int centsPerFrame;

    /**
     * Legt eine Organisation mit ihren Preisen im Repository an.
     */
    public static void createOrga(int nr, String name, String orgCentsPerFrame, String orgFrameDurationBearer, String orgCostPerSms) {
        // An existing entry with the same number is replaced, counters included.
        orgas.put(nr, new OrgaData(nr, name, orgCentsPerFrame, orgFrameDurationBearer, orgCostPerSms));
    }

    /**
     * Returns the billing comment.
     */
    public String getComment() {
        String comment = "";
        // With 3 SMS at 18 cents this reads "SMS: 3 St. x 0,18€ = 0,54€"; ". " separates the parts
        // only when both are present.
        if (smsEvents > 0) {
            comment += "SMS: " + smsEvents + " St. x " + euros(costPerSms) + "€ = " + euros(getSmsCents()) + "€";
        }
        if (smsEvents > 0 && bearerEvents > 0) {
            comment += ". ";
        }
        if (bearerEvents > 0) {
            comment += "Bearer: " + bearerTakten + " Verbindungen x " + euros(centsPerFrame) + "€ = " + euros(getBearerCents()) + "€.";
        }
        comment += " Leistungszeitraum:" + billingFrame.getStart() + " bis " + billingFrame.getEnd();
        return comment;
    }

    private String euros(int cents) {
        // Formats cents with a comma and two decimals: 1865 gives "18,65", 5 gives "0,05".
        return (cents / 100) + "," + ((cents % 100) / 10) + (cents % 10);
    }

    /**
     * entfernt die inhaltliche Speicherung aller instanzen.
     */
    public static void clear() {
        // Prices and the repository stay; only the totals are zeroed. smsCount and bearerCount are
        // not touched.
        for (OrgaData or : orgas.values()) {
            or.clearInstance();
        }
    }

    /**
     * Setzt die Zähler und Summen der Instanz zurück.
     */
    private void clearInstance() {
        bearerCents = 0;
        bearerTakten = 0;
        smsEvents = 0;
        bearerEvents = 0;
    }

    public static Set<Integer> keySet() {
        return orgas.keySet();
    }

    /**
     * Meldet ein Bearerevent und berechnet Takte und Kosten. Eine leere Dauer wird ignoriert.
     *
     * @param realnumber Rufnummer, die lediglich zum Zählen verwendet wird.
     * @param durationString Dauer in der Form HH:MM:SS oder HHH:MM:SS
     */
    public void addBearerEvent(String realnumber, String durationString) {
        if (durationString.equals("")) {
            return; // Keine Dauer angegeben.
        }
        int lg = 0;
        // The position of the first colon picks two- or three-digit hours; "01:02:03" gives 3723
        // seconds.
        if (durationString.charAt(2) == ':') {
            lg = Integer.parseInt(durationString.substring(0, 2)) * 3600 + Integer.parseInt(durationString.substring(3, 5)) * 60 + Integer.parseInt(durationString.substring(6, 8));
        } else {
            lg = Integer.parseInt(durationString.substring(0, 3)) * 3600 + Integer.parseInt(durationString.substring(4, 6)) * 60 + Integer.parseInt(durationString.substring(7, 9));
        }
        // Partial frames round up: 3723 s at 10 s per frame gives 373 frames, at 5 cents each 1865
        // cents. A frame duration of 0 throws ArithmeticException.
        bearerTakten += (lg + frameDurationBearer - 1) / frameDurationBearer;
        bearerEvents++;
        bearerCents += (lg + frameDurationBearer - 1) / frameDurationBearer * centsPerFrame;
        if (bearerCount.get(realnumber) == null) {
            bearerCount.put(realnumber, 0);
        }
        bearerCount.put(realnumber, bearerCount.get(realnumber) + 1);
    }

    /**
     * Meldet smsEvents ohne Kalkulation des Preises.
     *
     * @param realnumber Rufnummer
     * @param count Anzahl der SMS
     */
    public void addSMSCount(String realnumber, int count) {
        smsEvents += count;
        if (smsCount.get(realnumber) == null) {
            smsCount.put(realnumber, 0);
        }
        // The per-number map counts calls, not messages, while smsEvents adds the full count.
        smsCount.put(realnumber, smsCount.get(realnumber) + 1);
    }

    /**
     * Returns the total amount of used bearer units.
     */
    public int getBearerTakten() {
        return bearerTakten;
    }

    /**
     * Berechnet den Preis der SMS.
     */
    public int getSmsCents() {
        return smsEvents * costPerSms;
    }

    /**
     * Returns the total sms count.
     */
    public int getSmsEvents() {
        return smsEvents;
    }

    /**
     * Returns the total amount of bearer events.
     */
    public Object getBearerEvents() {
        return bearerEvents;
    }

    /**
     * Returns the total costs of the bearer events.
     */
    public int getBearerCents() {
        return bearerCents;
    }

    public static OrgaData find(int orga) {
        return orgas.get(orga);
    }

    @Override
    public String toString() {
        return name + "/" + centsPerFrame + "/" + frameDurationBearer + "/" + costPerSms;
    }

    public OrgaData(int nr, String name, String orgCentsPerFrame, String orgFrameDurationBearer, String orgCostPerSms) {
        int cent;
        // Unparsable or null prices fall back to 18 cents per SMS, 5 cents per frame and 10
        // seconds per frame.
        try {
            cent = Integer.parseInt(orgCostPerSms);
        } catch (Exception e) {
            cent = 18;
        }
        costPerSms = cent;
        try {
            cent = Integer.parseInt(orgCentsPerFrame);
        } catch (Exception e) {
            cent = 5;
        }
        centsPerFrame = cent;
        try {
            cent = Integer.parseInt(orgFrameDurationBearer);
        } catch (Exception e) {
            cent = 10;
        }
        frameDurationBearer = cent;
        this.name = name;
    }

    public Object getName() {
        return name;
    }

}
