package de.wellenex.ebus.util.fuelcharge.shell.eid.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Binding is from the fields. propOrder names Java fields and must list each mapped field exactly
 * once, or building the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dn", propOrder = { "aw", "ct", "cu", "by", "ca", "dm", "dk", "dr", "cn", "cm", "di", "bp", "dn",
		"bm", "bn", "bl", "dl", "bd", "be", "bc", "co", "is", "it", "au" })
public class Dn {

	// AW through IS carry required = true. This only affects a generated schema. Without
	// validation, any of these fields can be null after unmarshalling.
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
	@XmlElement(name = "DM", required = true)
	protected String dm;
	@XmlElement(name = "DK", required = true)
	protected String dk;
	@XmlElement(name = "DR", required = true)
	protected String dr;
	@XmlElement(name = "CN", required = true)
	protected String cn;
	@XmlElement(name = "CM", required = true)
	protected String cm;
	@XmlElement(name = "DI", required = true)
	protected String di;
	@XmlElement(name = "BP", required = true)
	protected String bp;
	// This field is the DN element inside dn. It is not the dn child that Detaildn holds, despite
	// the shared name.
	@XmlElement(name = "DN", required = true)
	protected String dn;
	@XmlElement(name = "BM", required = true)
	protected String bm;
	@XmlElement(name = "BN", required = true)
	protected String bn;
	@XmlElement(name = "BL", required = true)
	protected String bl;
	@XmlElement(name = "DL", required = true)
	protected String dl;
	@XmlElement(name = "BD", required = true)
	protected String bd;
	@XmlElement(name = "BE", required = true)
	protected String be;
	@XmlElement(name = "BC", required = true)
	protected String bc;
	@XmlElement(name = "CO", required = true)
	protected String co;
	// IS is the last mandatory element.
	@XmlElement(name = "IS", required = true)
	protected String is;
	// IT and AU are optional and come last in propOrder. An absent element leaves the field null.
	@XmlElement(name = "IT")
	protected String it;
	// Here AU is a child element. In Detaildc, AU is an attribute.
	@XmlElement(name = "AU")
	protected String au;

	/**
	 * Gets the value of the aw property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAW() {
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
	 * Gets the value of the dm property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDM() {
		return dm;
	}

	/**
	 * Sets the value of the dm property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDM(String value) {
		this.dm = value;
	}

	/**
	 * Gets the value of the dk property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDK() {
		return dk;
	}

	/**
	 * Sets the value of the dk property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDK(String value) {
		this.dk = value;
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
	 * Gets the value of the dn property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDN() {
		// The getter is getDN, in capitals, while Detaildn uses getDn for the nested object. The
		// two are not interchangeable.
		return dn;
	}

	/**
	 * Sets the value of the dn property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDN(String value) {
		this.dn = value;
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
	 * Gets the value of the dl property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDL() {
		return dl;
	}

	/**
	 * Sets the value of the dl property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDL(String value) {
		this.dl = value;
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
	 * Gets the value of the is property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIS() {
		// Returns null if IS was absent and the input was not validated.
		return is;
	}

	/**
	 * Sets the value of the is property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIS(String value) {
		this.is = value;
	}

	/**
	 * Gets the value of the it property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIT() {
		// Null is the normal result when IT was absent, since the element is optional.
		return it;
	}

	/**
	 * Sets the value of the it property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIT(String value) {
		// Setting null leaves IT out when marshalling.
		this.it = value;
	}

	/**
	 * Gets the value of the au property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAU() {
		// Null is the normal result when AU was absent, since the element is optional.
		return au;
	}

	/**
	 * Sets the value of the au property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAU(String value) {
		// Setting null leaves AU out when marshalling.
		this.au = value;
	}
}
