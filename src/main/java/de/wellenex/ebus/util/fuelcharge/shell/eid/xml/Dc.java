package de.wellenex.ebus.util.fuelcharge.shell.eid.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Binding is read from the fields, not from the accessors below. The getters and setters can be
 * renamed without changing the XML, but a renamed field must also be renamed in propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dc", propOrder = { "aw", "ct", "cu", "by", "ca", "cv", "bt", "cj", "am", "dr", "ds", "_do", "dq",
		"ce", "bh", "cy", "dp", "dt", "bq", "br", "cn", "cm", "bo", "bf", "bc", "bi", "cd", "bg", "bk", "bj", "di",
		"bp", "cc", "bm", "bn", "bl", "bd", "be", "dw", "co", "ea", "eb", "ec", "ed", "ee", "ef", "eg", "eh", "ei",
		"ej", "ek", "el", "em", "fn", "ga", "gb", "gc", "gd", "ge", "gf" })
public class Dc {

	// Fields AW through ED carry required = true. This marks them mandatory in a generated schema
	// only. Unmarshalling does not enforce it unless a schema is set on the unmarshaller, so any
	// of these fields can still be null after reading.
	@XmlElement(name = "AW", required = true)
	protected String aw;
	@XmlElement(name = "CT", required = true)
	protected String ct;
	@XmlElement(name = "CU", required = true)
	protected String cu;
	@XmlElement(name = "BY", required = true)
	protected String by;
	@XmlElement(name = "CA", required = true)
	protected String ca;
	@XmlElement(name = "CV", required = true)
	protected String cv;
	@XmlElement(name = "BT", required = true)
	protected String bt;
	@XmlElement(name = "CJ", required = true)
	protected String cj;
	@XmlElement(name = "AM", required = true)
	protected String am;
	@XmlElement(name = "DR", required = true)
	protected String dr;
	@XmlElement(name = "DS", required = true)
	protected String ds;
	// The field is named _do because do is a Java keyword. The XML name still comes from name =
	// "DO", and propOrder must use "_do".
	@XmlElement(name = "DO", required = true)
	protected String _do;
	@XmlElement(name = "DQ", required = true)
	protected String dq;
	@XmlElement(name = "CE", required = true)
	protected String ce;
	@XmlElement(name = "BH", required = true)
	protected String bh;
	@XmlElement(name = "CY", required = true)
	protected String cy;
	@XmlElement(name = "DP", required = true)
	protected String dp;
	@XmlElement(name = "DT", required = true)
	protected String dt;
	@XmlElement(name = "BQ", required = true)
	protected String bq;
	@XmlElement(name = "BR", required = true)
	protected String br;
	@XmlElement(name = "CN", required = true)
	protected String cn;
	@XmlElement(name = "CM", required = true)
	protected String cm;
	@XmlElement(name = "BO", required = true)
	protected String bo;
	@XmlElement(name = "BF", required = true)
	protected String bf;
	@XmlElement(name = "BC", required = true)
	protected String bc;
	@XmlElement(name = "BI", required = true)
	protected String bi;
	@XmlElement(name = "CD", required = true)
	protected String cd;
	@XmlElement(name = "BG", required = true)
	protected String bg;
	@XmlElement(name = "BK", required = true)
	protected String bk;
	@XmlElement(name = "BJ", required = true)
	protected String bj;
	@XmlElement(name = "DI", required = true)
	protected String di;
	@XmlElement(name = "BP", required = true)
	protected String bp;
	@XmlElement(name = "CC", required = true)
	protected String cc;
	@XmlElement(name = "BM", required = true)
	protected String bm;
	@XmlElement(name = "BN", required = true)
	protected String bn;
	@XmlElement(name = "BL", required = true)
	protected String bl;
	@XmlElement(name = "BD", required = true)
	protected String bd;
	@XmlElement(name = "BE", required = true)
	protected String be;
	@XmlElement(name = "DW", required = true)
	protected String dw;
	@XmlElement(name = "CO", required = true)
	protected String co;
	@XmlElement(name = "EA", required = true)
	protected String ea;
	@XmlElement(name = "EB", required = true)
	protected String eb;
	@XmlElement(name = "EC", required = true)
	protected String ec;
	@XmlElement(name = "ED", required = true)
	protected String ed;
	// From EE onward, no field carries required = true. They map to optional elements, so null
	// here means the element was not in the input.
	@XmlElement(name = "EE")
	protected String ee;
	@XmlElement(name = "EF")
	protected String ef;
	@XmlElement(name = "EG")
	protected String eg;
	@XmlElement(name = "EH")
	protected String eh;
	@XmlElement(name = "EI")
	protected String ei;
	@XmlElement(name = "EJ")
	protected String ej;
	@XmlElement(name = "EK")
	protected String ek;
	@XmlElement(name = "EL")
	protected String el;
	@XmlElement(name = "EM")
	protected String em;
	@XmlElement(name = "FN")
	protected String fn;
	@XmlElement(name = "GA")
	protected String ga;
	@XmlElement(name = "GB")
	protected String gb;
	@XmlElement(name = "GC")
	protected String gc;
	@XmlElement(name = "GD")
	protected String gd;
	@XmlElement(name = "GE")
	protected String ge;
	@XmlElement(name = "GF")
	protected String gf;

	/**
	 * Gets the value of the aw property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAW() {
		// Returns null if the document had no AW element, despite required = true, unless the
		// reader validated against a schema.
		return aw;
	}

	/**
	 * Sets the value of the aw property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAW(String value) {
		// Nothing here rejects null or an empty string. A required field left null is only caught
		// if a schema is attached when marshalling.
		this.aw = value;
	}

	/**
	 * Gets the value of the ct property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCT() {
		return ct;
	}

	/**
	 * Sets the value of the ct property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCT(String value) {
		this.ct = value;
	}

	/**
	 * Gets the value of the cu property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCU() {
		return cu;
	}

	/**
	 * Sets the value of the cu property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCU(String value) {
		this.cu = value;
	}

	/**
	 * Gets the value of the by property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBY() {
		return by;
	}

	/**
	 * Sets the value of the by property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBY(String value) {
		this.by = value;
	}

	/**
	 * Gets the value of the ca property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCA() {
		return ca;
	}

	/**
	 * Sets the value of the ca property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCA(String value) {
		this.ca = value;
	}

	/**
	 * Gets the value of the cv property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCV() {
		return cv;
	}

	/**
	 * Sets the value of the cv property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCV(String value) {
		this.cv = value;
	}

	/**
	 * Gets the value of the bt property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBT() {
		return bt;
	}

	/**
	 * Sets the value of the bt property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBT(String value) {
		this.bt = value;
	}

	/**
	 * Gets the value of the cj property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCJ() {
		return cj;
	}

	/**
	 * Sets the value of the cj property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCJ(String value) {
		this.cj = value;
	}

	/**
	 * Gets the value of the am property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAM() {
		return am;
	}

	/**
	 * Sets the value of the am property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAM(String value) {
		this.am = value;
	}

	/**
	 * Gets the value of the dr property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDR() {
		return dr;
	}

	/**
	 * Sets the value of the dr property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDR(String value) {
		this.dr = value;
	}

	/**
	 * Gets the value of the ds property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDS() {
		return ds;
	}

	/**
	 * Sets the value of the ds property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDS(String value) {
		this.ds = value;
	}

	/**
	 * Gets the value of the _do property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDO() {
		// The accessor is named getDO, matching the XML name rather than the field _do. With field
		// access this name has no effect on binding.
		return _do;
	}

	/**
	 * Sets the value of the _do property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDO(String value) {
		// Writes the _do field, which is emitted as the DO element.
		this._do = value;
	}

	/**
	 * Gets the value of the dq property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDQ() {
		return dq;
	}

	/**
	 * Sets the value of the dq property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDQ(String value) {
		this.dq = value;
	}

	/**
	 * Gets the value of the ce property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCE() {
		return ce;
	}

	/**
	 * Sets the value of the ce property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCE(String value) {
		this.ce = value;
	}

	/**
	 * Gets the value of the bh property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBH() {
		return bh;
	}

	/**
	 * Sets the value of the bh property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBH(String value) {
		this.bh = value;
	}

	/**
	 * Gets the value of the cy property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCY() {
		return cy;
	}

	/**
	 * Sets the value of the cy property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCY(String value) {
		this.cy = value;
	}

	/**
	 * Gets the value of the dp property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDP() {
		return dp;
	}

	/**
	 * Sets the value of the dp property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDP(String value) {
		this.dp = value;
	}

	/**
	 * Gets the value of the dt property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDT() {
		return dt;
	}

	/**
	 * Sets the value of the dt property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDT(String value) {
		this.dt = value;
	}

	/**
	 * Gets the value of the bq property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBQ() {
		return bq;
	}

	/**
	 * Sets the value of the bq property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBQ(String value) {
		this.bq = value;
	}

	/**
	 * Gets the value of the br property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBR() {
		return br;
	}

	/**
	 * Sets the value of the br property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBR(String value) {
		this.br = value;
	}

	/**
	 * Gets the value of the cn property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCN() {
		return cn;
	}

	/**
	 * Sets the value of the cn property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCN(String value) {
		this.cn = value;
	}

	/**
	 * Gets the value of the cm property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCM() {
		return cm;
	}

	/**
	 * Sets the value of the cm property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCM(String value) {
		this.cm = value;
	}

	/**
	 * Gets the value of the bo property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBO() {
		return bo;
	}

	/**
	 * Sets the value of the bo property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBO(String value) {
		this.bo = value;
	}

	/**
	 * Gets the value of the bf property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBF() {
		return bf;
	}

	/**
	 * Sets the value of the bf property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBF(String value) {
		this.bf = value;
	}

	/**
	 * Gets the value of the bc property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBC() {
		return bc;
	}

	/**
	 * Sets the value of the bc property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBC(String value) {
		this.bc = value;
	}

	/**
	 * Gets the value of the bi property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBI() {
		return bi;
	}

	/**
	 * Sets the value of the bi property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBI(String value) {
		this.bi = value;
	}

	/**
	 * Gets the value of the cd property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCD() {
		return cd;
	}

	/**
	 * Sets the value of the cd property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCD(String value) {
		this.cd = value;
	}

	/**
	 * Gets the value of the bg property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBG() {
		return bg;
	}

	/**
	 * Sets the value of the bg property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBG(String value) {
		this.bg = value;
	}

	/**
	 * Gets the value of the bk property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBK() {
		return bk;
	}

	/**
	 * Sets the value of the bk property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBK(String value) {
		this.bk = value;
	}

	/**
	 * Gets the value of the bj property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBJ() {
		return bj;
	}

	/**
	 * Sets the value of the bj property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBJ(String value) {
		this.bj = value;
	}

	/**
	 * Gets the value of the di property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDI() {
		return di;
	}

	/**
	 * Sets the value of the di property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDI(String value) {
		this.di = value;
	}

	/**
	 * Gets the value of the bp property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBP() {
		return bp;
	}

	/**
	 * Sets the value of the bp property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBP(String value) {
		this.bp = value;
	}

	/**
	 * Gets the value of the cc property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCC() {
		return cc;
	}

	/**
	 * Sets the value of the cc property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCC(String value) {
		this.cc = value;
	}

	/**
	 * Gets the value of the bm property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBM() {
		return bm;
	}

	/**
	 * Sets the value of the bm property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBM(String value) {
		this.bm = value;
	}

	/**
	 * Gets the value of the bn property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBN() {
		return bn;
	}

	/**
	 * Sets the value of the bn property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBN(String value) {
		this.bn = value;
	}

	/**
	 * Gets the value of the bl property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBL() {
		return bl;
	}

	/**
	 * Sets the value of the bl property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBL(String value) {
		this.bl = value;
	}

	/**
	 * Gets the value of the bd property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBD() {
		return bd;
	}

	/**
	 * Sets the value of the bd property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBD(String value) {
		this.bd = value;
	}

	/**
	 * Gets the value of the be property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBE() {
		return be;
	}

	/**
	 * Sets the value of the be property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBE(String value) {
		this.be = value;
	}

	/**
	 * Gets the value of the dw property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDW() {
		return dw;
	}

	/**
	 * Sets the value of the dw property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDW(String value) {
		this.dw = value;
	}

	/**
	 * Gets the value of the co property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCO() {
		return co;
	}

	/**
	 * Sets the value of the co property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCO(String value) {
		this.co = value;
	}

	/**
	 * Gets the value of the ea property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEA() {
		return ea;
	}

	/**
	 * Sets the value of the ea property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEA(String value) {
		this.ea = value;
	}

	/**
	 * Gets the value of the eb property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEB() {
		return eb;
	}

	/**
	 * Sets the value of the eb property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEB(String value) {
		this.eb = value;
	}

	/**
	 * Gets the value of the ec property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEC() {
		return ec;
	}

	/**
	 * Sets the value of the ec property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEC(String value) {
		this.ec = value;
	}

	/**
	 * Gets the value of the ed property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getED() {
		return ed;
	}

	/**
	 * Sets the value of the ed property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setED(String value) {
		this.ed = value;
	}

	/**
	 * Gets the value of the ee property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEE() {
		// Null is the normal result when EE was absent, since the element is optional.
		return ee;
	}

	/**
	 * Sets the value of the ee property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEE(String value) {
		// Setting null leaves EE out when marshalling.
		this.ee = value;
	}

	/**
	 * Gets the value of the ef property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEF() {
		return ef;
	}

	/**
	 * Sets the value of the ef property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEF(String value) {
		this.ef = value;
	}

	/**
	 * Gets the value of the eg property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEG() {
		return eg;
	}

	/**
	 * Sets the value of the eg property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEG(String value) {
		this.eg = value;
	}

	/**
	 * Gets the value of the eh property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEH() {
		return eh;
	}

	/**
	 * Sets the value of the eh property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEH(String value) {
		this.eh = value;
	}

	/**
	 * Gets the value of the ei property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEI() {
		return ei;
	}

	/**
	 * Sets the value of the ei property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEI(String value) {
		this.ei = value;
	}

	/**
	 * Gets the value of the ej property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEJ() {
		return ej;
	}

	/**
	 * Sets the value of the ej property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEJ(String value) {
		this.ej = value;
	}

	/**
	 * Gets the value of the ek property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEK() {
		return ek;
	}

	/**
	 * Sets the value of the ek property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEK(String value) {
		this.ek = value;
	}

	/**
	 * Gets the value of the el property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEL() {
		return el;
	}

	/**
	 * Sets the value of the el property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEL(String value) {
		this.el = value;
	}

	/**
	 * Gets the value of the em property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEM() {
		return em;
	}

	/**
	 * Sets the value of the em property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEM(String value) {
		this.em = value;
	}

	/**
	 * Gets the value of the fn property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFN() {
		return fn;
	}

	/**
	 * Sets the value of the fn property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFN(String value) {
		this.fn = value;
	}

	/**
	 * Gets the value of the ga property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGA() {
		return ga;
	}

	/**
	 * Sets the value of the ga property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGA(String value) {
		this.ga = value;
	}

	/**
	 * Gets the value of the gb property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGB() {
		return gb;
	}

	/**
	 * Sets the value of the gb property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGB(String value) {
		this.gb = value;
	}

	/**
	 * Gets the value of the gc property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGC() {
		return gc;
	}

	/**
	 * Sets the value of the gc property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGC(String value) {
		this.gc = value;
	}

	/**
	 * Gets the value of the gd property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGD() {
		return gd;
	}

	/**
	 * Sets the value of the gd property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGD(String value) {
		this.gd = value;
	}

	/**
	 * Gets the value of the ge property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGE() {
		return ge;
	}

	/**
	 * Sets the value of the ge property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGE(String value) {
		this.ge = value;
	}

	/**
	 * Gets the value of the gf property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGF() {
		// GF is the last element in propOrder, so it is written after every other child of dc.
		return gf;
	}

	/**
	 * Sets the value of the gf property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGF(String value) {
		// Setting null leaves GF out when marshalling.
		this.gf = value;
	}
}
