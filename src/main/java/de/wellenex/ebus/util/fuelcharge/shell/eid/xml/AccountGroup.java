/*
 * JAXB binding for the account_group type: a list of Account elements plus an optional id
 * attribute.
 */
package de.wellenex.ebus.util.fuelcharge.shell.eid.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "account_group", propOrder = {
    "account"
})
public class AccountGroup {

    @XmlElement(required = true)
    protected List<Account> account;
    @XmlAttribute(name = "id")
    protected String id;

    // Creates the list on first call and returns it live, so callers add accounts through this
    // getter; there is no setter.
    public List<Account> getAccount() {
        if (account == null) {
            account = new ArrayList<>();
        }
        return account;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}
