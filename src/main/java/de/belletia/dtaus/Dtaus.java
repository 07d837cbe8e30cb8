package de.belletia.dtaus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Container fuer DTAUS-Dateiformat
 */
public class Dtaus {

	/** Gutschriftkennzeichen */
	public static char KZ_GUTSCHRIFT = 'G';
	/** Lastschriftkennzeichen */
	public static char KZ_LASTSCHRIFT = 'L';
	/** Transaktionsschluessel Gutschrift */
	public static int TS_GUTSCHRIFT = 51;
	/** Transaktionsschluessel Lohn/Gehalt */
	public static int TS_LOHNGEHALT = 53;
	/** Transaktionsschluessel Abbuchung */
	public static int TS_ABBUCHUNG = 4;
	/** Transaktionsschluessel Einzugsermaechtigung */
	public static int TS_EINUGZERM = 5;
    String name;
    long blz;
    long kto;
    DtausA part_a;
    DtausE part_e;
    List<DtausC> part_cs;

    /**
     * @param name Name des Auftraggebers
     * @param blz Bank-Identifikation
     * @param kto Konto
     * @param kz Kennzeichen (Gutschrift/ Lastschrift)
     */
    public Dtaus(String name, long blz, long kto, char kz) {
    	// Builds the A record from the sender data at once. The E record starts empty and collects
    	// its totals in add.
    	part_cs = new ArrayList<DtausC>();
    	this.name = name;
    	this.blz = blz;
    	this.kto = kto;
    	part_a = new DtausA();
    	part_a.setName(name);
    	part_a.setBlz(blz);
    	part_a.setKto(kto);
    	part_a.setKz(kz);
    	part_e = new DtausE();
    }
   
    /**
     * @param dest_name Kontoinhaber
     * @param vzweck Verwendungszweck
     * @param dest_blz Bank-Identifikation
     * @param dest_kto Konto
     * @param betrag Betrag
     * @param schluessel Transaktionsschluessel
     */
    public void add(String dest_name, String vzweck, long dest_blz, long dest_kto, long betrag, int schluessel) {
    	add(dest_name, new String [] {vzweck}, dest_blz, dest_kto, betrag, schluessel);
    }
   
    /**
     * @param dest_name Kontoinhaber
     * @param vzweck Verwendungszweck
     * @param dest_blz Bank-Identifikation
     * @param dest_kto Konto
     * @param betrag Betrag
     * @param schluessel Transaktionsschluessel
     */
    public void add(String dest_name, String vzweck[], long dest_blz, long dest_kto, long betrag, int schluessel) {
    	// Bank codes must have exactly 8 digits and account numbers 1 to 10 digits. Both checks
    	// run before anything is stored, so a rejected call leaves the container unchanged.
    	if (dest_blz > 99999999L || dest_blz < 10000000L) {
    		throw new IllegalArgumentException("Bank code illegal: " + dest_blz);
    	}
    	
    	if (dest_kto > 9999999999L || dest_kto < 1L) {
    		throw new IllegalArgumentException("Account number illegal: " + dest_kto);
    	}

    	DtausC part_c = new DtausC();
    	part_c.setSrcName(name);
    	part_c.setSrcKto(kto);
    	part_c.setSrcBlz(blz);
    	// The amount is passed on without any check.
    	part_c.setBetrag(betrag);
    	part_c.setDstName(dest_name);
    	part_c.setDstBlz(dest_blz);
    	part_c.setDstKto(dest_kto);
    	part_c.setSchluessel(schluessel);
    	for (int i = 0; i < vzweck.length; i++) {
    		part_c.addVZweck(vzweck[i]);
    	}
    	// The E totals and the C list are updated together, so the record count in E matches
    	// size().
    	part_e.add(dest_kto, dest_blz, betrag);
    	part_cs.add(part_c);
    }

    /**
     * @return Anzahl der Transaktionen
     */
    public int size() {
    	return part_cs.size();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
    	// Output order is the A record, then the C records in the order they were added, then the
    	// E record.
    	String str = part_a.toString();
    	Iterator<DtausC> iter = part_cs.iterator();
    	while (iter.hasNext()) {
            DtausC part_c = iter.next();
            str += part_c.toString();
    	}
    	str += part_e.toString();
    	return str;
    }
}
