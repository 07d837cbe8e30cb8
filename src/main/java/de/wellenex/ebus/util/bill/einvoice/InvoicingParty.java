/*
 * Supplies the invoicing party to the Mustang ZUGFeRD export. Name, address and e-mail go to the
 * base class, while the tax ID and the three contact-person values are kept here. The contact
 * person is exposed through an inner class that reads those values from the enclosing instance.
 */
package de.wellenex.ebus.util.bill.einvoice;

import org.mustangproject.ZUGFeRD.IZUGFeRDExportableContact;

public class InvoicingParty extends AbstractInvoiceContact {

	private final String taxID, contactName, contactPhone, contactMail;

	InvoicingParty( final String name, final String street, final String zip, final String city, final String country,
		final String contactName, final String contactPhone, final String contactMail,
		final String email, final String taxID ) {
		// Besides being stored below, contactMail is also passed to the base constructor as its
		// last argument.
		super( name, street, zip, city, country, email, contactMail );
		this.taxID = taxID;
		this.contactName = contactName;
		this.contactPhone = contactPhone;
		this.contactMail = contactMail;
	}

	
	@Override
	public String getTaxID() {
		return this.taxID;
	}

	/**
	 * The contact person of the invoicing party
	 */
	@Override
	public IZUGFeRDExportableContact getContact() {
		// A new view object is built on each call; it reads this party's final fields directly
		// rather than copying them.
		return new Contact();
	}

	
	private class Contact implements IZUGFeRDExportableContact {

		@Override
		public String getName() {
			return InvoicingParty.this.contactName;
		}

		@Override
		public String getPhone() {
			return InvoicingParty.this.contactPhone;
		}

		@Override
		public String getEMail() {
			return InvoicingParty.this.contactMail;
		}

		@Override
		public String getCountry() {
			// Country, location and street do not come from the party's data; they come from the
			// interface's default methods.
			return IZUGFeRDExportableContact.super.getCountry();
		}

		@Override
		public String getLocation() {
			return IZUGFeRDExportableContact.super.getLocation();
		}

		@Override
		public String getStreet() {
			return IZUGFeRDExportableContact.super.getStreet();
		}

	}

}
