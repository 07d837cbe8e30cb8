/*
 * Holds a trade party's name, address, VAT ID and e-mail as final strings and hands them out
 * through the getters of IZUGFeRDExportableTradeParty. The package-private constructor limits
 * creation to this package, where InvoiceRecipient extends it.
 */
package de.wellenex.ebus.util.bill.einvoice;

import org.mustangproject.ZUGFeRD.IZUGFeRDExportableTradeParty;

public class AbstractInvoiceContact implements IZUGFeRDExportableTradeParty {
    private final String name;
    private final String country;
    private final String city;
    private final String postalCode;
    private final String street;
    private final String vatID;
    private final String emailAddress;

    /**
     * Stores each value as given, without checks; InvoiceHandler passes null for any parameter
     * without content.
     */
    AbstractInvoiceContact(String name, String country, String city, String postalCode, String street, String vatID, String emailAddress) {
        this.name = name;
        this.country = country;
        this.city = city;
        this.postalCode = postalCode;
        this.street = street;
        this.vatID = vatID;
        this.emailAddress = emailAddress;
    }

    public String getName() {
        return this.name;
    }

    public String getZIP() {
        return this.postalCode;
    }

    public String getCountry() {
        return this.country;
    }

    /**
     * The interface's location is the city.
     */
    public String getLocation() {
        return this.city;
    }

    public String getStreet() {
        return this.street;
    }

    public String getVATID() {
        return this.vatID;
    }

    public String getEmail() {
        return this.emailAddress;
    }

    /**
     * The scheme is the fixed code "EM", paired with the e-mail address, which is also what
     * getEmail returns.
     */
    public String getUriUniversalCommunicationIDScheme() {
        return "EM";
    }

    public String getUriUniversalCommunicationID() {
        return this.emailAddress;
    }

    /**
     * These three overrides only delegate to the interface defaults, so ID, additional address and
     * tax ID never come from fields of this class.
     */
    @Override
    public String getID() {
        return IZUGFeRDExportableTradeParty.super.getID();
    }

    @Override
    public String getAdditionalAddress() {
        return IZUGFeRDExportableTradeParty.super.getAdditionalAddress();
    }

    @Override
    public String getTaxID() {
        return IZUGFeRDExportableTradeParty.super.getTaxID();
    }
}
