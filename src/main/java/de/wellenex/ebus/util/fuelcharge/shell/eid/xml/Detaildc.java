package de.wellenex.ebus.util.fuelcharge.shell.eid.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Detaildc
 * 
 * <p>
 * Java class for detaildc complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="detaildc">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}dc"/>
 *       &lt;/sequence>
 *       &lt;attribute name="CH" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="AB" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="BS" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="BB" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="BA" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="AT" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="CI" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="AU" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="DU" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="CB" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="BV" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "detaildc", propOrder = { "dc" })
public class Detaildc {

	// With no name given, the child element takes the field name, dc, and is bound to the Dc
	// class. Its nested elements are written in Dc's own propOrder.
	@XmlElement(required = true)
	protected Dc dc;
	// Attributes are not listed in propOrder; only the dc element is. Their order in the output is
	// not fixed by this class.
	@XmlAttribute(name = "CH")
	protected String ch;
	@XmlAttribute(name = "AB")
	protected String ab;
	@XmlAttribute(name = "BS")
	protected String bs;
	@XmlAttribute(name = "BB")
	protected String bb;
	@XmlAttribute(name = "BA")
	protected String ba;
	@XmlAttribute(name = "AT")
	protected String at;
	@XmlAttribute(name = "CI")
	protected String ci;
	@XmlAttribute(name = "AU")
	protected String au;
	@XmlAttribute(name = "DU")
	protected String du;
	@XmlAttribute(name = "CB")
	protected String cb;
	// The attributes mapped here are CH, AB, BS, BB, BA, AT, CI, AU, DU, CB and BV.
	@XmlAttribute(name = "BV")
	protected String bv;

	/**
	 * Gets the value of the dc property.
	 * 
	 * @return possible object is {@link Dc }
	 * 
	 */
	public Dc getDc() {
		// May return null, as noted on the field. The returned Dc is the stored object, so changes
		// made through it change this element.
		return dc;
	}

	/**
	 * Sets the value of the dc property.
	 * 
	 * @param value
	 *            allowed object is {@link Dc }
	 * 
	 */
	public void setDc(Dc value) {
		// Stores the given object as is, with no copy and no null check.
		this.dc = value;
	}

	/**
	 * Gets the value of the ch property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCH() {
		// Null when the CH attribute was absent.
		return ch;
	}

	/**
	 * Sets the value of the ch property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCH(String value) {
		// Setting null leaves the CH attribute out when marshalling.
		this.ch = value;
	}

	/**
	 * Gets the value of the ab property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAB() {
		return ab;
	}

	/**
	 * Sets the value of the ab property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAB(String value) {
		this.ab = value;
	}

	/**
	 * Gets the value of the bs property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBS() {
		return bs;
	}

	/**
	 * Sets the value of the bs property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBS(String value) {
		this.bs = value;
	}

	/**
	 * Gets the value of the bb property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBB() {
		return bb;
	}

	/**
	 * Sets the value of the bb property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBB(String value) {
		this.bb = value;
	}

	/**
	 * Gets the value of the ba property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBA() {
		return ba;
	}

	/**
	 * Sets the value of the ba property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBA(String value) {
		this.ba = value;
	}

	/**
	 * Gets the value of the at property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAT() {
		return at;
	}

	/**
	 * Sets the value of the at property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAT(String value) {
		this.at = value;
	}

	/**
	 * Gets the value of the ci property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCI() {
		return ci;
	}

	/**
	 * Sets the value of the ci property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCI(String value) {
		this.ci = value;
	}

	/**
	 * Gets the value of the au property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAU() {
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
		this.au = value;
	}

	/**
	 * Gets the value of the du property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDU() {
		return du;
	}

	/**
	 * Sets the value of the du property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDU(String value) {
		this.du = value;
	}

	/**
	 * Gets the value of the cb property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCB() {
		return cb;
	}

	/**
	 * Sets the value of the cb property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCB(String value) {
		this.cb = value;
	}

	/**
	 * Gets the value of the bv property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBV() {
		return bv;
	}

	/**
	 * Sets the value of the bv property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBV(String value) {
		this.bv = value;
	}

}
