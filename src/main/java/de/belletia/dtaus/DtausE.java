package de.belletia.dtaus;

import java.text.DecimalFormat;

/** 
 * 
 * Diese Klasse enthaelt den aus Summensatz und Anzahl der Datensaetze
 * bestehenden E-Satz
 *
 */
public class DtausE {
	/**
	 * Control totals: the number of C records and the sums of all target account numbers, bank
	 * codes and amounts, changed only by add.
	 */
	int ds = 0;
	long kto = 0;
	long blz = 0;
	long sum = 0;

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer str = new StringBuffer(128);
		str.append("0128"); 	// Laenge des Records
		str.append("E"); 	// Art des Records
		str.append("     ");		// reserviert, sollte blank sein
		
		DecimalFormat fmt = new DecimalFormat("0000000");
		str.append(fmt.format(ds)); // Anzahl der Datensaetze C-Satz
		// optionale Summerfelder entfallen
		str.append("0000000000000");
		fmt.applyPattern("00000000000000000");
		str.append(fmt.format(kto));
		str.append(fmt.format(blz));
		fmt.applyPattern("0000000000000");
		str.append(fmt.format(sum));
		
		// The fields so far take 4+1+5+7+13+17+17+13 = 77 characters, and these 51 blanks bring
		// the record to the declared 128. A value with more digits than its pattern widens the
		// record past that.
		for (int i = 0; i < 51; i++) {
			str.append(" ");		// reserviert sollte blank sein
		}
		return str.toString();
	}

	/**
	 * @param kto Konto
	 * @param blz Bankleitzahl
	 * @param betrag Betrag
	 */
	public void add(long kto, long blz, long betrag) {
		// Called once for each C record by Dtaus.add.
		this.ds++;
		this.kto += kto;
		this.blz += blz;
		this.sum += betrag;
	}
	
}
