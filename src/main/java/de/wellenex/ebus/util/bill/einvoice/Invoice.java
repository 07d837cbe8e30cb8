/*
 * Adapts billing data to IExportableTransaction. Items, parties, dates, number and currency are
 * fixed at construction. The settlement data, document code and creditor ID are set afterwards by
 * one of three setters. Getters convert XDate values to java.util.Date on each call and return
 * empty values where nothing was set. InvoiceHandler builds instances and calls exactly one setter
 * before returning them.
 */
package de.wellenex.ebus.util.bill.einvoice;

import biz.wellenex.quarterback.util.XDate;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.Optional;

import org.mustangproject.ZUGFeRD.IExportableTransaction;
import org.mustangproject.ZUGFeRD.IZUGFeRDExportableItem;
import org.mustangproject.ZUGFeRD.IZUGFeRDExportableTradeParty;
import org.mustangproject.ZUGFeRD.IZUGFeRDTradeSettlement;

public class Invoice implements IExportableTransaction {
    private final Collection<Item> items;
    private final InvoiceRecipient recipient;
    private final InvoicingParty invoicingParty;
    private final XDate date;
    private final XDate deadline;
    private final String referenceNumber;
    private final String invoiceNumber;
    private final String currency;

    private String documentCode;
    private String creditorId;
    private IZUGFeRDTradeSettlement tradeSettlement;

    /**
     * The reference number is copied from the recipient's routing code, so recipient must not be
     * null here.
     */
    Invoice(Collection<Item> items, InvoiceRecipient recipient, InvoicingParty invoicingParty, XDate date, XDate deadline, String invoiceNumber, String currency) {
        this.items = items;
        this.recipient = recipient;
        this.invoicingParty = invoicingParty;
        this.date = date;
        this.deadline = deadline;
        this.invoiceNumber = invoiceNumber;
        this.currency = currency;
        this.referenceNumber = recipient.getRoutingCode();
    }

    /**
     * Copies into an Item array, so the collection may hold only Item instances.
     */
    public IZUGFeRDExportableItem[] getZFItems() {
        return items.toArray(new Item[items.size()]);
    }

    public IZUGFeRDExportableTradeParty getRecipient() {
        return recipient;
    }

    public IZUGFeRDExportableTradeParty getSender() {
        return invoicingParty;
    }

    /**
     * Delivery and issue date both come from the same bill date; a null date fails only when these
     * getters run.
     */
    public Date getDeliveryDate() {
        return this.date.toDate();
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getNumber() {
        return invoiceNumber;
    }

    public Date getIssueDate() {
        return this.date.toDate();
    }

    public Date getDueDate() {
        return this.deadline.toDate();
    }

    public String getCurrency() {
        return currency;
    }

    public BigDecimal getTotalPrepaidAmount() {
        return IExportableTransaction.super.getTotalPrepaidAmount();
    }

    /**
     * Empty string until one of the settlement setters has run.
     */
    public String getDocumentCode() {
        return Optional.ofNullable(documentCode).
                orElse("");
    }

    /**
     * Wraps the single settlement in a one-element array, or returns an empty array if no setter
     * has run.
     */
    public IZUGFeRDTradeSettlement[] getTradeSettlement() {
        return Optional.ofNullable(tradeSettlement).
                map(ts->new IZUGFeRDTradeSettlement[]{ts}).
                orElse(new IZUGFeRDTradeSettlement[0]);
    }

    /**
     * The three setters overwrite each other's document code and settlement, so the last call
     * wins. Only this one sets creditorId, and the other two leave it unchanged.
     */
    public void setDirectDebit(String iban, String mandate, String creditorId) {
        this.documentCode = "380";
        this.tradeSettlement = new DirectDebitNote(iban, mandate);
        this.creditorId = creditorId;
    }

    public void setCredit(String iban, String accountHolder) {
        this.documentCode = "381";
        this.tradeSettlement = new CreditNote(accountHolder, iban);
    }

    /**
     * Uses the same document code as a direct debit; only the settlement object differs.
     */
    public void setInvoice(String iban, String bic, String accountHolder) {
        this.documentCode = "380";
        this.tradeSettlement = new InvoiceBankData(iban, bic, accountHolder);
    }

    /**
     * Null unless setDirectDebit ran.
     */
    @Override
    public String getCreditorReferenceID() {
        return this.creditorId;
    }
}
