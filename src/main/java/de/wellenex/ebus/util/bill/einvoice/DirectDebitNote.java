/*
 * Describes a SEPA direct debit by the debtor's IBAN and mandate reference; Invoice.setDirectDebit
 * creates it.
 */
package de.wellenex.ebus.util.bill.einvoice;

import org.mustangproject.ZUGFeRD.IZUGFeRDTradeSettlementDebit;

public class DirectDebitNote implements IZUGFeRDTradeSettlementDebit {
    private final String mandate;
    private final String iban;

    public DirectDebitNote(String iban, String mandate) {
        this.iban = iban;
        this.mandate = mandate;
    }

    public String getIBAN() {
        return iban;
    }

    public String getMandate() {
        return mandate;
    }

    /**
     * The code is fixed and goes with the text returned just below.
     */
    public String getPaymentMeansCode() {
        return "59";
    }

    public String getPaymentMeansInformation() {
        return "SEPA direct debit";
    }
}
