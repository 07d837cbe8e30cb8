package de.wellenex.ebus.util.fuelcharge.shell.eid.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * An invoice: the required "da" element, optional "detaildc" and "detaildn"
 * elements, the required "dt" elements and an optional "id" attribute.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "invoice", propOrder = {
    "da",
    "detaildc",
    "detaildn",
    "dt"
})
public class Invoice {

    // An absent "da" element leaves this null, because required is not enforced without a schema
    // on the Unmarshaller.
    @XmlElement(required = true)
    protected Da da;
    // With no @XmlElement, this maps to optional, repeatable elements named after the field,
    // "detaildc", and detaildn below works the same way. propOrder places them between da and dt
    // when marshalled.
    protected List<Detaildc> detaildc;
    protected List<Detaildn> detaildn;
    // Each "dt" element becomes one entry, in document order.
    @XmlElement(required = true)
    protected List<Dt> dt;
    // The attribute is optional. When absent the field is null, and a null id is not written.
    @XmlAttribute(name = "id")
    protected String id;

    /**
     * Gets the value of the da property.
     *
     * @return possible object is
     * {@link Da }
     *
     */
    public Da getDa() {
        return da;
    }

    /**
     * Sets the value of the da property.
     *
     * @param value allowed object is
     * {@link Da }
     *
     */
    public void setDa(Da value) {
        this.da = value;
    }

    /**
     * Gets the value of the detaildc property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the detaildc property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     * getDetaildc().add(newItem);
     * </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list
     * {@link Detaildc }
     *
     *
     */
    public List<Detaildc> getDetaildc() {
        // The list is created on first access, so this getter never returns null and callers add
        // to it directly. An empty list marshals no elements.
        if (detaildc == null) {
            detaildc = new ArrayList<>();
        }
        return this.detaildc;
    }

    /**
     * Gets the value of the detaildn property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the detaildn property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     * getDetaildn().add(newItem);
     * </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list
     * {@link Detaildn }
     *
     *
     */
    public List<Detaildn> getDetaildn() {
        if (detaildn == null) {
            detaildn = new ArrayList<>();
        }
        return this.detaildn;
    }

    /**
     * Gets the value of the dt property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the dt property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     * getDt().add(newItem);
     * </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list
     * {@link Dt }
     *
     *
     */
    public List<Dt> getDt() {
        if (dt == null) {
            dt = new ArrayList<>();
        }
        return this.dt;
    }

    /**
     * Gets the value of the id property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setId(String value) {
        this.id = value;
    }

}
