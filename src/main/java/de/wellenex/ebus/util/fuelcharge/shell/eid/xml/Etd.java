package de.wellenex.ebus.util.fuelcharge.shell.eid.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Root element "etd": a header, the account group and a footer.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "header",
    "accountGroup",
    "footer"
})
@XmlRootElement(name = "etd")
public class Etd {

    // Without an explicit name the element takes the field name, so this binds "header". Renaming
    // the field renames the element unless a name is added.
    @XmlElement(required = true)
    protected Header header;
    // The explicit name keeps the XML element "account_group" while the field uses camel case.
    // propOrder refers to the field name accountGroup.
    @XmlElement(name = "account_group", required = true)
    protected AccountGroup accountGroup;
    @XmlElement(required = true)
    protected Footer footer;

    /**
     * Gets the value of the header property.
     *
     * @return possible object is
     * {@link Header }
     *
     */
    public Header getHeader() {
        return header;
    }

    /**
     * Sets the value of the header property.
     *
     * @param value allowed object is
     * {@link Header }
     *
     */
    public void setHeader(Header value) {
        this.header = value;
    }

    /**
     * Gets the value of the accountGroup property.
     *
     * @return possible object is
     * {@link AccountGroup }
     *
     */
    public AccountGroup getAccountGroup() {
        return accountGroup;
    }

    /**
     * Sets the value of the accountGroup property.
     *
     * @param value allowed object is
     * {@link AccountGroup }
     *
     */
    public void setAccountGroup(AccountGroup value) {
        this.accountGroup = value;
    }

    /**
     * Gets the value of the footer property.
     *
     * @return possible object is
     * {@link Footer }
     *
     */
    public Footer getFooter() {
        return footer;
    }

    /**
     * Sets the value of the footer property.
     *
     * @param value allowed object is
     * {@link Footer }
     *
     */
    public void setFooter(Footer value) {
        this.footer = value;
    }

}
