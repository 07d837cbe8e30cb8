package de.belletia.dtaus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * Diese Klasse enthaelt den aus Konto, Bankleitzahl, Name und dem 
 * Buchungskennzeichen bestehenden A-Satz des
 * Lastschrift- oder Gutschriftauftrags
 *
 */
public class DtausA {
	/**
	 * Stays the credit mark until setKz is called.
	 */
	private char kz = 'G';
	private long blz = 0;
	private String name;
	private long kto = 0;

	/**
	 * Default-Konstruktor
     */ 
	public DtausA() {
		// Placeholder that the Dtaus constructor replaces through setName.
		name = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0";
	}
	
	/**
	 * @return Kennzeichen (Gutschrift/ Lastschrift)
	 */
	public char getKz() {
		return kz;
	}

	/**
	 * @param kz Kennzeichen (Gutschrift/ Lastschrift)
	 */
	public void setKz(char kz) {
		this.kz = kz;
	}

	/**
	 * @return Bankleitzahl
	 */
	public long getBlz() {
		return blz;
	}

	/**
	 * @param blz Bankleitzahl
	 */
	public void setBlz(long blz) {
		this.blz = blz;
	}

	/** 
	 * @return Name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name name
	 */
	public void setName(String name) {
		this.name = Util.dtausString(name);
	}

	/**
	 * @return Konto
	 */
	public long getKto() {
		return kto;
	}

	/**
	 * @param kto Kontonummer
	 */
	public void setKto(long kto) {
		this.kto = kto;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer str = new StringBuffer(128);

		// The declared length is fixed at 128, so every appended field has to keep its width.
		str.append("0128"); 	// Laenge des Records
		str.append("A"); 	// Art des Records
		str.append(kz);					// Kennzeichen Gutschrift/ Lastschrift
		str.append("K");	// Art der Datenerfassung
		str.append(Util.blzForm.format(blz)); // Bankleitzahl
		str.append("00000000");	// reserviert, sollte 0 sein
		str.append(name);				// Name Auftraggeber
		// One Date serves both date fields, so the creation and execution dates cannot differ even
		// near midnight. Both are the date of the toString call in the default time zone.
		Date dt = new Date();
		str.append(new SimpleDateFormat("ddMMyy").format(dt)); // Datum
		str.append("    ");		// reserviert, sollte blank sein
		str.append(Util.ktoForm.format(kto)); 	// Konto Auftraggeber
		str.append("0000000000");		// optionale Kontonummer, reserviert, sollte 0 sein
		str.append("               ");		// reserviert, sollte blank sein
		str.append(new SimpleDateFormat("ddMMyyyy").format(dt)); // Ausfuehrungsdatum
		str.append("                        ");		// reserviert, sollte blank sein
		str.append("1"); 		// Waehrungskennzeichen
		return str.toString();
	}
}
