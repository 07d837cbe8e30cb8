/*
 * Maps the XML schema type da to thirty String properties through JAXB. Each field is bound to a
 * child element whose name is the field name in upper case, and propOrder fixes the order in which
 * those children are written on marshalling. The class holds no logic: values arrive by
 * unmarshalling or through the setters and leave unchanged through the getters.
 */
package de.wellenex.ebus.util.fuelcharge.shell.eid.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Field access makes JAXB read and write the fields directly, so the upper-case getter and setter
 * pairs below are not bound as separate properties and renaming them does not change the XML.
 * propOrder names the Java fields, not the element names, and must list each mapped field exactly
 * once or creating the JAXBContext fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "da", propOrder = {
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
    "ad",
    "ac",
    "az",
    "ae",
    "cg",
    "al",
    "bz",
    "ah",
    "ai",
    "af",
    "ak",
    "ag",
    "aj",
    "cr",
    "ay",
    "av",
    "ap",
    "ao",
    "aq",
    "an"
})
public class Da {

    // Every element is declared required, which JAXB records in a generated schema. The
    // unmarshaller does not reject a document lacking AR; it leaves the field null unless schema
    // validation is switched on.
    @XmlElement(name = "AR", required = true)
    protected String ar;
    // Fields are declared in the same sequence as propOrder, so reading them top to bottom gives
    // the order of the marshalled elements.
    @XmlElement(name = "AW", required = true)
    protected String aw;
    @XmlElement(name = "CT", required = true)
    protected String ct;
    @XmlElement(name = "CU", required = true)
    protected String cu;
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
    @XmlElement(name = "AD", required = true)
    protected String ad;
    @XmlElement(name = "AC", required = true)
    protected String ac;
    @XmlElement(name = "AZ", required = true)
    protected String az;
    @XmlElement(name = "AE", required = true)
    protected String ae;
    @XmlElement(name = "CG", required = true)
    protected String cg;
    @XmlElement(name = "AL", required = true)
    protected String al;
    @XmlElement(name = "BZ", required = true)
    protected String bz;
    @XmlElement(name = "AH", required = true)
    protected String ah;
    @XmlElement(name = "AI", required = true)
    protected String ai;
    @XmlElement(name = "AF", required = true)
    protected String af;
    @XmlElement(name = "AK", required = true)
    protected String ak;
    @XmlElement(name = "AG", required = true)
    protected String ag;
    @XmlElement(name = "AJ", required = true)
    protected String aj;
    @XmlElement(name = "CR", required = true)
    protected String cr;
    @XmlElement(name = "AY", required = true)
    protected String ay;
    @XmlElement(name = "AV", required = true)
    protected String av;
    @XmlElement(name = "AP", required = true)
    protected String ap;
    @XmlElement(name = "AO", required = true)
    protected String ao;
    @XmlElement(name = "AQ", required = true)
    protected String aq;
    // AN is the last child written; a field added after it must also be appended to propOrder, or
    // context creation fails.
    @XmlElement(name = "AN", required = true)
    protected String an;

    // Accessors use the upper-case element name while the fields stay lower case. A getter returns
    // null when its element was absent from the unmarshalled document.
    public String getAR() {
        return ar;
    }

    // Setters store the value without checks, so null is accepted, and a null field is left out of
    // marshalled output because none of the elements is nillable.
    public void setAR(String ar) {
        this.ar = ar;
    }

    public String getAW() {
        return aw;
    }

    public void setAW(String aw) {
        this.aw = aw;
    }

    public String getCT() {
        return ct;
    }

    public void setCT(String ct) {
        this.ct = ct;
    }

    public String getCU() {
        return cu;
    }

    public void setCU(String cu) {
        this.cu = cu;
    }

    public String getCH() {
        return ch;
    }

    public void setCH(String ch) {
        this.ch = ch;
    }

    public String getBY() {
        return by;
    }

    public void setBY(String by) {
        this.by = by;
    }

    public String getCA() {
        return ca;
    }

    public void setCA(String ca) {
        this.ca = ca;
    }

    public String getAB() {
        return ab;
    }

    public void setAB(String ab) {
        this.ab = ab;
    }

    public String getAA() {
        return aa;
    }

    public void setAA(String aa) {
        this.aa = aa;
    }

    public String getBS() {
        return bs;
    }

    public void setBS(String bs) {
        this.bs = bs;
    }

    public String getAD() {
        return ad;
    }

    public void setAD(String ad) {
        this.ad = ad;
    }

    public String getAC() {
        return ac;
    }

    public void setAC(String ac) {
        this.ac = ac;
    }

    public String getAZ() {
        return az;
    }

    public void setAZ(String az) {
        this.az = az;
    }

    public String getAE() {
        return ae;
    }

    public void setAE(String ae) {
        this.ae = ae;
    }

    public String getCG() {
        return cg;
    }

    public void setCG(String cg) {
        this.cg = cg;
    }

    public String getAL() {
        return al;
    }

    public void setAL(String al) {
        this.al = al;
    }

    public String getBZ() {
        return bz;
    }

    public void setBZ(String bz) {
        this.bz = bz;
    }

    public String getAH() {
        return ah;
    }

    public void setAH(String ah) {
        this.ah = ah;
    }

    public String getAI() {
        return ai;
    }

    public void setAI(String ai) {
        this.ai = ai;
    }

    public String getAF() {
        return af;
    }

    public void setAF(String af) {
        this.af = af;
    }

    public String getAK() {
        return ak;
    }

    public void setAK(String ak) {
        this.ak = ak;
    }

    public String getAG() {
        return ag;
    }

    public void setAG(String ag) {
        this.ag = ag;
    }

    public String getAJ() {
        return aj;
    }

    public void setAJ(String aj) {
        this.aj = aj;
    }

    public String getCR() {
        return cr;
    }

    public void setCR(String cr) {
        this.cr = cr;
    }

    public String getAY() {
        return ay;
    }

    public void setAY(String ay) {
        this.ay = ay;
    }

    public String getAV() {
        return av;
    }

    public void setAV(String av) {
        this.av = av;
    }

    public String getAP() {
        return ap;
    }

    public void setAP(String ap) {
        this.ap = ap;
    }

    public String getAO() {
        return ao;
    }

    public void setAO(String ao) {
        this.ao = ao;
    }

    public String getAQ() {
        return aq;
    }

    public void setAQ(String aq) {
        this.aq = aq;
    }

    public String getAN() {
        return an;
    }

    public void setAN(String an) {
        this.an = an;
    }
}
