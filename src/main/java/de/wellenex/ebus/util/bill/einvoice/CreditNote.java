/*
 * Carries the account holder and IBAN of the account a credit is paid to; Invoice.setCredit
 * creates it.
 */
package de.wellenex.ebus.util.bill.einvoice;

import org.mustangproject.ZUGFeRD.IZUGFeRDTradeSettlementPayment;

public class CreditNote implements IZUGFeRDTradeSettlementPayment {
    private final String iban;
    private final String accountHolder;

    /**
     * Argument order is holder first, then IBAN.
     */
    public CreditNote(String accountHolder, String iban) {
        this.accountHolder = accountHolder;
        this.iban = iban;
    }

    public String getAccountName() {
        return accountHolder;
    }

    public String getOwnIBAN() {
        return iban;
    }
}
