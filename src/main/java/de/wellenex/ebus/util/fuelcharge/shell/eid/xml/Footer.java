package de.wellenex.ebus.util.fuelcharge.shell.eid.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <pre>
 *     <xs:element type="xs:string" name="AR"/>
 *     <xs:element type="xs:string" name="AW"/>
 *     <xs:element type="xs:string" name="CT"/>
 *     <xs:element type="xs:string" name="CU"/>
 *     <xs:element type="xs:string" name="CZ"/>
 *     <xs:element type="xs:string" name="BU"/>
 *     <xs:element type="xs:string" name="CH"/>
 *     <xs:element type="xs:string" name="CK"/>
 *     <xs:element type="xs:string" name="CL"/>
 *     <xs:element type="xs:string" name="CW"/>
 *     <xs:element type="xs:string" name="BX"/>
 *     <xs:element type="xs:string" name="CS"/>
 *     <xs:element type="xs:string" name="BW"/>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "footer", propOrder = {
    "ar",
    "aw",
    "ct",
    "cu",
    "cz",
    "bu",
    "ch",
    "ck",
    "cl",
    "cw",
    "bx",
    "cs",
    "bw"
})
public class Footer {

    // Fields are bound directly, as in Dt. propOrder lists these lower-case field names, must name
    // each exactly once, and sets the marshal order shown in the class comment. JAXB does not use
    // the getters and setters, so their names do not affect the XML.
    @XmlElement(name = "AR", required = true)
    protected String ar;
    @XmlElement(name = "AW", required = true)
    protected String aw;
    @XmlElement(name = "CT", required = true)
    protected String ct;
    @XmlElement(name = "CU", required = true)
    protected String cu;
    @XmlElement(name = "CZ", required = true)
    protected String cz;
    @XmlElement(name = "BU", required = true)
    protected String bu;
    @XmlElement(name = "CH", required = true)
    protected String ch;
    @XmlElement(name = "CK", required = true)
    protected String ck;
    @XmlElement(name = "CL", required = true)
    protected String cl;
    // The first ten elements, AR through CW, have the same names and order as in Header. The two
    // classes share no code, so a change to one of these mappings has to be made in both if they
    // are to stay aligned.
    @XmlElement(name = "CW", required = true)
    protected String cw;
    // BX, CS and BW appear only here. Header ends with CX, CF and DV instead, so the two types are
    // not interchangeable even though their first ten fields line up.
    @XmlElement(name = "BX", required = true)
    protected String bx;
    @XmlElement(name = "CS", required = true)
    protected String cs;
    @XmlElement(name = "BW", required = true)
    protected String bw;

    /**
     * Gets the value of the ar property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getAR() {
        // This returns null when the element was absent, because required = true is not checked
        // during unmarshalling unless a schema is set on the Unmarshaller.
        return ar;
    }

    /**
     * Sets the value of the ar property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setAR(String value) {
        // The value is stored as given. A null makes the element disappear on marshal, and an
        // empty string writes an empty element.
        this.ar = value;
    }

    /**
     * Gets the value of the aw property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getAW() {
        return aw;
    }

    /**
     * Sets the value of the aw property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setAW(String value) {
        this.aw = value;
    }

    /**
     * Gets the value of the ct property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getCT() {
        return ct;
    }

    /**
     * Sets the value of the ct property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setCT(String value) {
        this.ct = value;
    }

    /**
     * Gets the value of the cu property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getCU() {
        return cu;
    }

    /**
     * Sets the value of the cu property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setCU(String value) {
        this.cu = value;
    }

    /**
     * Gets the value of the cz property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getCZ() {
        return cz;
    }

    /**
     * Sets the value of the cz property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setCZ(String value) {
        this.cz = value;
    }

    /**
     * Gets the value of the bu property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getBU() {
        return bu;
    }

    /**
     * Sets the value of the bu property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setBU(String value) {
        this.bu = value;
    }

    /**
     * Gets the value of the ch property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getCH() {
        return ch;
    }

    /**
     * Sets the value of the ch property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setCH(String value) {
        this.ch = value;
    }

    /**
     * Gets the value of the ck property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getCK() {
        return ck;
    }

    /**
     * Sets the value of the ck property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setCK(String value) {
        this.ck = value;
    }

    /**
     * Gets the value of the cl property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getCL() {
        return cl;
    }

    /**
     * Sets the value of the cl property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setCL(String value) {
        this.cl = value;
    }

    /**
     * Gets the value of the cw property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getCW() {
        return cw;
    }

    /**
     * Sets the value of the cw property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setCW(String value) {
        this.cw = value;
    }

    /**
     * Gets the value of the bx property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getBX() {
        return bx;
    }

    /**
     * Sets the value of the bx property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setBX(String value) {
        this.bx = value;
    }

    /**
     * Gets the value of the cs property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getCS() {
        return cs;
    }

    /**
     * Sets the value of the cs property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setCS(String value) {
        this.cs = value;
    }

    /**
     * Gets the value of the bw property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getBW() {
        return bw;
    }

    /**
     * Sets the value of the bw property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setBW(String value) {
        this.bw = value;
    }

}
