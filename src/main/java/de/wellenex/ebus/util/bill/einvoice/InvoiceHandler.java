/*
 * Turns a BillModel and optional bill properties into an Invoice for e-invoice export.
 * createInvoice reads the model's parameter map for sender and recipient data. It converts each
 * bill item into an Item tied to a Product shared per cost class and VAT, and builds each item's
 * description from the item name plus its transaction's additional properties and remarks, using
 * the two private helpers. It then chooses one settlement from the bill total and pay type. Apart
 * from the resource bundle, the class keeps no state.
 */
package de.wellenex.ebus.util.bill.einvoice;

import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.StringUtilities;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.bill.BillModel;
import de.wellenex.ebus.util.bill.BillTransaction;
import de.wellenex.ebus.util.bill.PDFBillMainTableProducer;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections4.keyvalue.MultiKey;
import org.apache.commons.collections4.map.MultiKeyMap;

public class InvoiceHandler {
    /**
     * Loaded once, from PDFBillMainTableProducer's bundle; extractAddProps uses it for the texts
     * that replace boolean values.
     */
    private static final ResourceBundle rb = RB.getBundle(PDFBillMainTableProducer.class);

    /**
     * billProps may be null; then both remark labels are empty. Every path below calls exactly one
     * settlement setter, so the result always carries a trade settlement.
     */
    public static Invoice createInvoice(BillModel billModel, Properties billProps) {
        Map<String, Object> billParams = billModel.getBillParameters();

        // Each parameter is wrapped in StringUtilities.ifHasContent and falls back to null when
        // that Optional is empty, so no field is ever an empty default. The argument order must
        // match the InvoicingParty constructor.
        InvoicingParty invoicingParty = new InvoicingParty(
                // name - assumed to be available
                StringUtilities.ifHasContent(billParams.get("SENDERNAME")).orElse(null),
                // country
                StringUtilities.ifHasContent(billParams.get("SENDERCOUNTRY")).orElse(null),
                // city
                StringUtilities.ifHasContent(billParams.get("SENDERCITY")).orElse(null),
                // postal code
                StringUtilities.ifHasContent(billParams.get("SENDERPOSTALCODE")).orElse(null),
                // street
                StringUtilities.ifHasContent(billParams.get("SENDERSTREET")).orElse(null),
                // contact name
                StringUtilities.ifHasContent(billParams.get("SENDERCONTACTNAME")).orElse(null),
                // contact phone
                StringUtilities.ifHasContent(billParams.get("SENDERCONTACTPHONE")).orElse(null),
                // contact e-mail address
                StringUtilities.ifHasContent(billParams.get("SENDERCONTACTEMAIL")).orElse(null),
                // VAT-ID
                StringUtilities.ifHasContent(billParams.get("SENDERVATID")).orElse(null),
                // taxID
                StringUtilities.ifHasContent(billParams.get("TAXID")).orElse(null)
        );

        // The VAT ID slot receives RECEIVERTAXNUMBER. The e-mail prefers
        // RECEIVERINVOICEEMAILADDRESS, then RECEIVEREMAIL, then null. The routing code later
        // becomes the invoice's reference number.
        InvoiceRecipient invoiceRecipient = new InvoiceRecipient(
                // name, assumed to be available
                StringUtilities.ifHasContent(billParams.get("RECEIVERNAME")).orElse(null),
                // country
                StringUtilities.ifHasContent(billParams.get("RECEIVERCOUNTRY")).orElse(null),
                // city
                StringUtilities.ifHasContent(billParams.get("RECEIVERCITY")).orElse(null),
                // postal code
                StringUtilities.ifHasContent(billParams.get("RECEIVERPOSTALCODE")).orElse(null),
                // street
                StringUtilities.ifHasContent(billParams.get("RECEIVERSTREET")).orElse(null),
                // VATID
                StringUtilities.ifHasContent(billParams.get("RECEIVERTAXNUMBER")).orElse(null),
                // e-mail address; invoice-mail address if set otherwise contactemail otherwise null
                    StringUtilities.ifHasContent(
                            billParams.get("RECEIVERINVOICEEMAILADDRESS")
                    ).orElseGet(
                            () -> StringUtilities.ifHasContent(billParams.get("RECEIVEREMAIL")).orElse(null)
                    ),
                    // routing code    
                    billModel.getRoutingCode()
        );

        // Create product objects and then items. The keys for the protoprods map are tuples of the costclassid and the vatid.
        MultiKeyMap<Object, Product> protoprods = new MultiKeyMap();

        // An absent key gives null, which map turns into an empty Optional and so into "". A
        // non-String value would throw ClassCastException.
        String customerRemarkLabel = Optional.ofNullable(billProps).
                map(bp -> (String) bp.get("CUSTOMERREMARKLABEL")).
                orElse("");

        String adminRemarkLabel = Optional.ofNullable(billProps).
                map(bp -> (String) bp.get("ADMINREMARKLABEL")).
                orElse("");

        // One Item per bill item, in the iteration order of getItems().values(), with quantity 1.0
        // and the gross as sum. Through computeIfAbsent, items with equal cost class id and VAT id
        // share one Product. For example, two items with cost class 7 and VAT id 2 reuse one
        // Product, while an item with cost class 7 and no VAT gets key (7, -1) and a new Product
        // at 0.0 percent. Descriptions join the name, property texts and remark texts with single
        // spaces.
        List<Item> itemlist = billModel.getItems().values().stream().
                // produce items
                map(
                        billItem
                            // product to hand in
                            -> new Item(
                                    protoprods.computeIfAbsent(
                                            // key by costclassid and vatid
                                            new MultiKey<Object> (
                                                    billItem.getCostclass().getId(),
                                                    Optional.ofNullable(billItem.getVat()).
                                                        map(bv -> bv.getID()).
                                                        orElse(-1)
                                            ),
                                            // version of product if not yet there
                                            key
                                            -> new Product(
                                                    // name
                                                    billItem.getCostclass().getName(),
                                                    // description
                                                    billItem.getCostclass().getName(),
                                                    // VATPERCENT
                                                    Optional.ofNullable(billItem.getVat()).
                                                        map(bv -> bv.getPercentage()).
                                                        orElse(0.0)
                                            )                                        
                                    ),
                                    // transactionsum
                                    billItem.getGross(),
                                    // quantity
                                    1.0,
                                    // description
                                    Stream.of(
                                        Stream.of(billItem.getName()),
                                        extractAddProps(billItem.getTransaction() ),
                                        extractRemarks(billItem.getTransaction(),
                                        customerRemarkLabel,
                                        adminRemarkLabel
                                    )
                            ).flatMap(x->x).
                            collect(Collectors.joining(" ") )
                    )     
                ).
                collect(Collectors.toList());

        // BILLDATE and DEADLINE must be XDate and the other two values String, or these casts
        // throw ClassCastException.
        Invoice invoice = new Invoice(
                itemlist, 
                invoiceRecipient, 
                invoicingParty, 
                (XDate) billParams.get("BILLDATE"), 
                (XDate) billParams.get("DEADLINE"),
                (String) billParams.get("BILLNUMBERSTRING"), 
                // currency
                (String) billParams.get("CURRENCY")
        );

        // Only a total below -0.001 yields a credit to the receiver's account. A total of -0.0005
        // or 0 falls to the payment branches below.
        if (billModel.getResultData().getTotalSum() < -0.001) {
            invoice.setCredit(
                    // IBAN
                    StringUtilities.ifHasContent(billParams.get("RECEIVERIBAN")).orElse(null),
                    // accountholder
                    StringUtilities.ifHasContent(billParams.get("RECEIVERACCOUNTHOLDER")).orElse(null)
            );
        } else {
            // The pay type must equal "DIRECTDEBIT" exactly, case included. The debit uses the
            // receiver's IBAN and mandate with the sender's creditor ID.
            if ("DIRECTDEBIT".equals(billParams.get("PAYTYPE"))) {
                invoice.setDirectDebit(
                        StringUtilities.ifHasContent(billParams.get("RECEIVERIBAN")).orElse(null),
                        StringUtilities.ifHasContent(billParams.get("RECEIVERSEPAMANDATE")).orElse(null),
                        StringUtilities.ifHasContent(billParams.get("SENDERCREDITORID")).orElse(null)
                );
            } else {
                // Any other or missing pay type asks for payment to the sender's own account.
                invoice.setInvoice(
                        StringUtilities.ifHasContent(billParams.get("SENDERIBAN")).orElse(null),
                        StringUtilities.ifHasContent(billParams.get("SENDERBIC")).orElse(null),
                        StringUtilities.ifHasContent(billParams.get("SENDERIBANACCOUNTHOLDER")).orElse(null)
                );
            }
        }
        return invoice;
    }

    /**
     * Renders each additional property as "LABEL: VALUE". Only the strings "true" and "false" are
     * replaced by bundle text under bookingaddprop.boolean.true or .false. Anything else,
     * including a Boolean object, is printed via Objects.toString, so a missing value or label
     * appears as "null". Example: LABEL "Parking" with VALUE "false" becomes "Parking: " followed
     * by the bundle text for false.
     */
    private static Stream<String> extractAddProps(BillTransaction txn) {
        return txn.getAddprops().
                stream().
                // produce textual representation in description
                map(
                        addprop -> 
                            String.valueOf(addprop.get("LABEL")) +
                            ": " +
                            Optional.ofNullable(
                                addprop.get("VALUE")
                            ).
                            filter(
                                value -> value.equals("true") ||
                                         value.equals("false")
                            ).
                            map(
                                value -> RB.getString(
                                    rb,
                                    "bookingaddprop.boolean." +
                                    String.valueOf(value)
                                )
                            ).
                            orElseGet(
                                // non-boolean or other value in addprop, just put
                                // out as string.
                                () -> Objects.toString(
                                    addprop.get("VALUE")
                                )
                            )
                );
    }

    /**
     * Picks the admin label when TYPE equals "admin", and the customer label otherwise, including
     * a missing TYPE. It appends TEXT with no separator, and a missing text adds nothing. Example:
     * TYPE "admin", TEXT "late" and admin label "Note: " give "Note: late".
     */
    private static Stream<String> extractRemarks(BillTransaction txn, String customerRemarkLabel, String adminRemarkLabel) {
        return txn.getRemarks().
                stream().
                // extract labeled remarks
                map(
                        remmap -> 
                            Optional.ofNullable(
                                    remmap.get("TYPE")
                            ).
                            filter(
                                    value -> value.equals("admin")
                            ).
                            map(
                                    value
                                        -> adminRemarkLabel
                            ).
                            orElse(customerRemarkLabel) +
                            Optional.ofNullable(
                                remmap.get("TEXT")
                            ).
                            map(Object::toString).
                            orElse("")
                );
    }
}
