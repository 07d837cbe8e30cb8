package de.wellenex.ebus.util.fuelcharge.shell.eid.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so JAXB reads and writes the protected fields and ignores the getters
 * and setters below. propOrder names the Java fields, not the XML element names. It must list
 * every bound field exactly once, or building the JAXBContext fails. Marshalling writes the
 * elements in the listed order. That order follows the schema sequence and is not sorted, so a new
 * field goes into the list at its position in the sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dt", propOrder = {
    "ar",
    "aw",
    "ct",
    "cu",
    "ch",
    "by",
    "ca",
    "ab",
    "aa",
    "bs",
    "bb",
    "ba",
    "dg",
    "cn",
    "cm",
    "df",
    "dh",
    "dj",
    "dd",
    "de",
    "dc",
    "db",
    "da",
    "ax",
    "cq",
    "cp"
})
public class Dt {

    // Every element maps to a plain String, so nothing is trimmed or parsed as a number or date
    // here, and callers get the text as it stood in the document. required = true only shapes a
    // generated schema. Without a schema set on the Unmarshaller, an absent element just leaves
    // its field null, and a null field is left out when marshalling.
    @XmlElement(name = "AR", required = true)
    protected String ar;
    @XmlElement(name = "AW", required = true)
    protected String aw;
    @XmlElement(name = "CT", required = true)
    protected String ct;
    @XmlElement(name = "CU", required = true)
    protected String cu;
    // AR, AW, CT, CU and CH also appear in Header and Footer. Each class keeps its own field and
    // mapping, so changing one here leaves those classes as they are.
    @XmlElement(name = "CH", required = true)
    protected String ch;
    @XmlElement(name = "BY", required = true)
    protected String by;
    @XmlElement(name = "CA", required = true)
    protected String ca;
    @XmlElement(name = "AB", required = true)
    protected String ab;
    @XmlElement(name = "AA", required = true)
    protected String aa;
    @XmlElement(name = "BS", required = true)
    protected String bs;
    @XmlElement(name = "BB", required = true)
    protected String bb;
    @XmlElement(name = "BA", required = true)
    protected String ba;
    @XmlElement(name = "DG", required = true)
    protected String dg;
    @XmlElement(name = "CN", required = true)
    protected String cn;
    @XmlElement(name = "CM", required = true)
    protected String cm;
    @XmlElement(name = "DF", required = true)
    protected String df;
    @XmlElement(name = "DH", required = true)
    protected String dh;
    @XmlElement(name = "DJ", required = true)
    protected String dj;
    @XmlElement(name = "DD", required = true)
    protected String dd;
    @XmlElement(name = "DE", required = true)
    protected String de;
    @XmlElement(name = "DC", required = true)
    protected String dc;
    @XmlElement(name = "DB", required = true)
    protected String db;
    // XML names are case-sensitive, so this upper-case "DA" element is a different name from the
    // lower-case "da" element that Invoice binds to its own type.
    @XmlElement(name = "DA", required = true)
    protected String da;
    @XmlElement(name = "AX", required = true)
    protected String ax;
    @XmlElement(name = "CQ", required = true)
    protected String cq;
    // This is last in propOrder, so it is the final element written for each dt. A field appended
    // after it must also be appended to propOrder.
    @XmlElement(name = "CP", required = true)
    protected String cp;

    /**
     * Gets the value of the ar property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getAR() {
        // The accessor uses the upper-case element name while the field is lower-case. Binding
        // goes through fields, so renaming these methods does not change the XML, but renaming a
        // field needs the same change in propOrder.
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
        // Any value is accepted, including null and the empty string. A null is marshalled as a
        // missing element and an empty string as an empty element.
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
     * Gets the value of the by property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getBY() {
        return by;
    }

    /**
     * Sets the value of the by property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setBY(String value) {
        this.by = value;
    }

    /**
     * Gets the value of the ca property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getCA() {
        return ca;
    }

    /**
     * Sets the value of the ca property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setCA(String value) {
        this.ca = value;
    }

    /**
     * Gets the value of the ab property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getAB() {
        return ab;
    }

    /**
     * Sets the value of the ab property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setAB(String value) {
        this.ab = value;
    }

    /**
     * Gets the value of the aa property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getAA() {
        return aa;
    }

    /**
     * Sets the value of the aa property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setAA(String value) {
        this.aa = value;
    }

    /**
     * Gets the value of the bs property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getBS() {
        return bs;
    }

    /**
     * Sets the value of the bs property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setBS(String value) {
        this.bs = value;
    }

    /**
     * Gets the value of the bb property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getBB() {
        return bb;
    }

    /**
     * Sets the value of the bb property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setBB(String value) {
        this.bb = value;
    }

    /**
     * Gets the value of the ba property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getBA() {
        return ba;
    }

    /**
     * Sets the value of the ba property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setBA(String value) {
        this.ba = value;
    }

    /**
     * Gets the value of the dg property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getDG() {
        return dg;
    }

    /**
     * Sets the value of the dg property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setDG(String value) {
        this.dg = value;
    }

    /**
     * Gets the value of the cn property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getCN() {
        return cn;
    }

    /**
     * Sets the value of the cn property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setCN(String value) {
        this.cn = value;
    }

    /**
     * Gets the value of the cm property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getCM() {
        return cm;
    }

    /**
     * Sets the value of the cm property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setCM(String value) {
        this.cm = value;
    }

    /**
     * Gets the value of the df property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getDF() {
        return df;
    }

    /**
     * Sets the value of the df property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setDF(String value) {
        this.df = value;
    }

    /**
     * Gets the value of the dh property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getDH() {
        return dh;
    }

    /**
     * Sets the value of the dh property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setDH(String value) {
        this.dh = value;
    }

    /**
     * Gets the value of the dj property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getDJ() {
        return dj;
    }

    /**
     * Sets the value of the dj property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setDJ(String value) {
        this.dj = value;
    }

    /**
     * Gets the value of the dd property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getDD() {
        return dd;
    }

    /**
     * Sets the value of the dd property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setDD(String value) {
        this.dd = value;
    }

    /**
     * Gets the value of the de property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getDE() {
        return de;
    }

    /**
     * Sets the value of the de property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setDE(String value) {
        this.de = value;
    }

    /**
     * Gets the value of the dc property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getDC() {
        return dc;
    }

    /**
     * Sets the value of the dc property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setDC(String value) {
        this.dc = value;
    }

    /**
     * Gets the value of the db property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getDB() {
        return db;
    }

    /**
     * Sets the value of the db property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setDB(String value) {
        this.db = value;
    }

    /**
     * Gets the value of the da property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getDA() {
        return da;
    }

    /**
     * Sets the value of the da property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setDA(String value) {
        this.da = value;
    }

    /**
     * Gets the value of the ax property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getAX() {
        return ax;
    }

    /**
     * Sets the value of the ax property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setAX(String value) {
        this.ax = value;
    }

    /**
     * Gets the value of the cq property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getCQ() {
        return cq;
    }

    /**
     * Sets the value of the cq property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setCQ(String value) {
        this.cq = value;
    }

    /**
     * Gets the value of the cp property.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getCP() {
        return cp;
    }

    /**
     * Sets the value of the cp property.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setCP(String value) {
        this.cp = value;
    }

}
