package de.wellenex.ebus.util.fuelcharge.shell.eid.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Detaildn
 * 
 * <p>
 * Java class for detaildn complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="detaildn">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}dn"/>
 *       &lt;/sequence>
 *       &lt;attribute name="CH" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="AB" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="BB" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="BA" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="CI" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="AT" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="BV" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "detaildn", propOrder = { "dn" })
public class Detaildn {

	// Bound to the Dn class under the default element name dn, taken from the field. Without
	// schema validation it can be null after unmarshalling even though it is marked required.
	@XmlElement(required = true)
	protected Dn dn;
	// Attributes are not part of propOrder. All of them are optional strings, and each is null
	// when absent.
	@XmlAttribute(name = "CH")
	protected String ch;
	@XmlAttribute(name = "AB")
	protected String ab;
	@XmlAttribute(name = "BB")
	protected String bb;
	@XmlAttribute(name = "BA")
	protected String ba;
	@XmlAttribute(name = "CI")
	protected String ci;
	@XmlAttribute(name = "AT")
	protected String at;
	// This class maps only CH, AB, BB, BA, CI, AT and BV. Detaildc also maps BS, DU, CB and AU, so
	// code handling both types cannot assume the same getters.
	@XmlAttribute(name = "BV")
	protected String bv;

	/**
	 * Gets the value of the dn property.
	 * 
	 * @return possible object is {@link Dn }
	 * 
	 */
	public Dn getDn() {
		// May return null. The returned Dn is the stored object, not a copy.
		return dn;
	}

	/**
	 * Sets the value of the dn property.
	 * 
	 * @param value
	 *            allowed object is {@link Dn }
	 * 
	 */
	public void setDn(Dn value) {
		// Stores the given object as is, with no copy and no null check.
		this.dn = value;
	}

	/**
	 * Gets the value of the ch property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCH() {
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
