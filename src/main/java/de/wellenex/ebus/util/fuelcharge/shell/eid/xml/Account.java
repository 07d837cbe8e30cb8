/*
 * JAXB binding for an account element: field access maps the single protected invoice field to a
 * required child element named invoice, read back through getInvoice.
 */
package de.wellenex.ebus.util.fuelcharge.shell.eid.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * An account of the account group: its required "invoice" element.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "account", propOrder = {
    "invoice"
})
public class Account {

    @XmlElement(required = true)
    protected Invoice invoice;

    public Invoice getInvoice() {
        return invoice;
    }
}
