package de.wellenex.ebus.util.bill.einvoice;

import org.mustangproject.ZUGFeRD.IZUGFeRDTradeSettlementPayment;

/**
 * Settlement used by Invoice.setInvoice: the bank account the invoice is to be paid to.
 * Arguments are IBAN, BIC, then the account holder.
 */
public class InvoiceBankData implements IZUGFeRDTradeSettlementPayment {
    private final String iban;
    private final String bic;
    private final String accountHolder;

    public InvoiceBankData(String iban, String bic, String accountHolder) {
        this.iban = iban;
        this.bic = bic;
        this.accountHolder = accountHolder;
    }

    public String getOwnIBAN() {
        return iban;
    }

    public String getOwnBIC() {
        return bic;
    }

    public String getAccountName() {
        return accountHolder;
    }
}
