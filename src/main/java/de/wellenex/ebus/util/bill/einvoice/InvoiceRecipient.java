/*
 * Adds a routing code to the contact data; Invoice's constructor copies it as the reference
 * number. All other values pass unchanged to AbstractInvoiceContact.
 */
package de.wellenex.ebus.util.bill.einvoice;

public class InvoiceRecipient extends AbstractInvoiceContact {
    private final String routingCode;
    InvoiceRecipient(
            String name,
            String country,
            String city,
            String postalCode,
            String street,
            String vatID,
            String emailAddress,
            String routingCode
    ) {
        super(
                name,
                country,
                city,
                postalCode,
                street,
                vatID,
                emailAddress
        );
        this.routingCode = routingCode;
    }

    public String getRoutingCode() {
        return this.routingCode;
    }
}
