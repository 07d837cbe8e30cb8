package de.belletia.dtaus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DtausC {
	private final List<String> vzweck = new ArrayList<String>();
	private long betrag = 0;
	private int schluessel = 0;
	private long src_kto;
	private long src_blz;
	private String src_name;
	private long dst_kto;
	private long dst_blz;
	private String dst_name;

	/**
	 * @return Betrag
	 */
	public long getBetrag() {
		return betrag;
	}
	
	/**
	 * @param betrag Betrag
	 */
	public void setBetrag(long betrag) {
		this.betrag = betrag;
	}
	
	/**
	 * @return Verwendungszweck
	 */
	public List<String> getVZweck() {
		// Returns the live list, so changes made through it show up in toString.
		return vzweck;
	}
	
	/**
	 * @param z Verwendungszweck
	 */
	public void addVZweck(String z) {
		vzweck.add(Util.dtausString(z));
	};

	public void clearVZweck() {
		vzweck.clear();
	};
	/**
	 * @return Transaktionsschlüssel
	 */
	public int getSchluessel() {
		return schluessel;
	}
	
	/**
	 * @param schluessel Transaktionsschluessel
	 */
	public void setSchluessel(int schluessel) {
		this.schluessel = schluessel;
	}
	
	/**
	 * @return Konto
	 */
	public long getSrcKto() {
		return src_kto;
	}

	/**
	 * @param kto Konto 
	 */
	public void setSrcKto(long kto) {
		this.src_kto = kto;
	}

	/** 
	 * @return Bankleitzahl
	 */
	public long getSrcBlz() {
		return src_blz;
	}

	/**
	 * @param blz Bankleitzahl
	 */
	public void setSrcBlz(long blz) {
		this.src_blz = blz;
	}

	/**
	 * @return Name
	 */
	public String getSrcName() {
		return src_name;
	}

	/**
	 * @param name Name
	 */
	public void setSrcName(String name) {
		this.src_name = Util.dtausString(name);
	}

	/** 
	 * @return Konto
	 */
	public long getDstKto() {
		return dst_kto;
	}

	/**
	 * @param kto Kontomnummer
	 */
	public void setDstKto(long kto) {
		this.dst_kto = kto;
	}
	
	/**
	 * @return Bankleitzahl
	 */
	public long getDstBlz() {
		return dst_blz;
	}

	/**
	 * @param blz Bankleitzahl
	 */
	public void setDstBlz(long blz) {
		this.dst_blz = blz;
	}
	
	/**
	 * @return Name
	 */
	public String getDstName() {
		return dst_name;
	}
	
	/**
	 * @param name Name
	 */
	public void setDstName(String name) {
		this.dst_name = Util.dtausString(name);
	}
	
	/**
	 * Appends one extension part, "02" plus the text. With breakAfter it first pads with blanks to
	 * the next multiple of 128 and returns how many it added, so the caller can leave them out of
	 * the record length.
	 */
	private int appendErweiterungsteil(StringBuffer buf, String vzweck, boolean breakAfter) {
		int ret = 0;
		
		if (breakAfter) {
			while (buf.length() % 128 != 0) {
				buf.append(' ');
				ret++;
			}
		}
		
		buf.append("02");
		buf.append(vzweck);
		
		return ret;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		
		int i;
		
		// Overwritten with the real length once all extension parts are appended.
		buf.append("0000"); 	// Laenge des Records, wird unten gesetzt
		buf.append("C"); 	// Art des Records
		buf.append("00000000");		// reserviert, sollte 0 sein
		buf.append(Util.blzForm.format(dst_blz)); // Bankleitzahl
		buf.append(Util.ktoForm.format(dst_kto)); 	// Konto Empfaenger
		buf.append("0000000000000");	// reserviert, sollte 0 sein
		DecimalFormat schlForm = new DecimalFormat("00");
		buf.append(schlForm.format(schluessel)); // Transaktionsschluessel
		buf.append("000");				// reserviert, sollte 0 sein
		buf.append(" ");				// reserviert, sollte blank sein
		buf.append("00000000000");		// reserviert, sollte 0 sein
		buf.append(Util.blzForm.format(src_blz)); // Bankleitzahl Sender
		buf.append(Util.ktoForm.format(src_kto)); // Konto Sender
		schlForm.applyPattern("00000000000");
		// Amount as 11 digits. DecimalFormat widens the field rather than cut a larger value.
		buf.append(schlForm.format(betrag));
		buf.append("   ");				// reserviert
		buf.append(dst_name);			// Zahlungsempfaenger
		buf.append("        "); 		// reserviert, sollte blank sein
		buf.append(src_name);			// Zahlungsabsender
		// With no purpose lines this field is filled from Util.dtausString("").
		buf.append(vzweck.size() == 0 ? Util.dtausString("") : vzweck.get(0)); // Verwendungszweck
		buf.append("1");				// Waehrungskennzeichen
		buf.append("  ");				// reserviert
		
		// Erweiterungsteile
		int lengthNeedsAdjustment = 0;
		// The first purpose line sits in the base part. At most 15 more become extension parts,
		// and any further lines are dropped. An empty list gives -1, which the max below writes as
		// 00.
		i = Math.min(vzweck.size()-1, 15);
		schlForm.applyPattern("00");
		buf.append(schlForm.format(Math.max(0, i)));
		for (int j = 0; j < i; j++) {
			// j % 4 == 2 holds for j = 2, 6, 10 and 14, so the 3rd, 7th, 11th and 15th extension
			// parts each start a new 128-character block.
			lengthNeedsAdjustment += appendErweiterungsteil(buf, vzweck.get(j+1), j % 4 == 2);
		}
		
		// The length leaves out the blanks inserted before extension parts and the trailing fill
		// added below.
		i = buf.length()-lengthNeedsAdjustment;
		buf.replace(0, 4, new DecimalFormat("0000").format(i));
		
		// Pads the record to whole 128-character blocks.
		while (buf.length() % 128 != 0) {
			buf.append(' ');
		}
		
		return buf.toString();
	}
}
