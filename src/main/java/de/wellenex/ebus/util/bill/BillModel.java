/*
 * Builds an in-memory bill from SAX events. getSAXHandler returns a handler whose startElement and
 * endElement calls fill this model's maps, lists and running totals, and the getters and
 * ResultData factories then read that state. Element order matters: item, class, sum and remark
 * tags look up VAT rates, debt claim owners, cost classes, originators and transactions parsed
 * earlier. The shared currentsumcontainer points at the class, originator or transaction whose
 * sums are being read. Totals can be read for the whole bill, per originator, or grouped by debt
 * claim owner and cost centre, each packaged as a ResultData that derives the grand total.
 */
package de.wellenex.ebus.util.bill;

import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.StringUtilities;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.ExplicitItemType;
import de.wellenex.ebus.util.InvoiceMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Getters return meaningful values only after a document has been fed through the handler. Most of
 * them hand out the internal collections directly rather than copies.
 */
public class BillModel
{

    /**
     * Placeholder owner with id -1. Cost classes without a debtclaimowner attribute resolve to id
     * -1, so they still find this owner and its transaction set.
     */
    private static final DebtClaimOwner EMPTY_OWNER = new DebtClaimOwner(
            -1, "");
    /**
     * Set between the opening and closing receiver, sender and originator tags. endElement uses
     * them to choose the key prefix for text values, or to decide whether name and extid belong to
     * the current originator.
     */
    private boolean inreceiver;
    private boolean insender;
    private boolean inoriginator;

    /**
     * Flat store of bill-level values: addprop name/value pairs, element texts keyed by
     * upper-cased tag names, RECEIVER and SENDER prefixed entries, P_ formatted dates and
     * underscore-prefixed consistency values.
     */
    private final Map<String, Object> billparameters = new HashMap<>();
    /**
     * Assigned, not summed, by a clearing tag that appears while no sum container is open.
     */
    private double clearingtotal;
    /**
     * Running sum of the gross attribute of every vat tag; getResultData reports it as the
     * non-clearing total.
     */
    private double totalnonclearingsum;
    private double voucheritemsum;
    /**
     * Sum of the gross values of items flagged as prepayments, collected while item tags are
     * parsed.
     */
    private double prePaymentSum;
    private String routingCode;
    private InvoiceMode invoiceMode;
    /**
     * The cost class, originator or transaction most recently opened. Sum and clearing tags add to
     * it, and remark tags cast it to a transaction. Closing a list tag such as classes or
     * transactions resets it to null.
     */
    private BillSumContainer currentsumcontainer;
    private final List<BillTransaction> transactions;
    private final Map<Integer, BillVAT> vats = new HashMap<>();
    /**
     * Keyed by the item id attribute and ordered by idComparator, so iteration follows the string
     * form of the ids rather than their numeric value.
     */
    private final Map<Integer, BillItem> items;
    private final Map<Integer, BillCostClass> billcostclasses = new HashMap<>();
    private final Map<Integer, BillTransactionOriginator> originators = new HashMap<>();
    private final Map<Integer, BillTransactionOriginator> voucherOriginators = new HashMap<>();
    /**
     * Lets item tags attach themselves to the transaction named in their transaction attribute;
     * the transactions list keeps document order.
     */
    private final Map<Integer, BillTransaction> transactionbyidmap;
    private final List<Map<String, Object>> remindedBills;
    private final List<OpenItem> openItems;
    /**
     * Stays null until the closing originators tag builds it.
     */
    private List<BillTransactionOriginator> reportedoriginators;
    private final Locale locale;
    private final Map<Integer, DebtClaimOwner> debtClaimOwners;
    /**
     * Maps each owner to the transactions holding at least one item whose cost class belongs to
     * that owner; the set keeps each transaction once per owner.
     */
    private final Map<DebtClaimOwner, Set<BillTransaction>> transactionsByDebtClaimOwner;
    private final List<Allotment> allotments;

    /**
     * A null locale falls back to the JVM default; the locale formats the P_ date parameters. The
     * placeholder owner is registered in both owner maps up front, so lookups for id -1 succeed
     * before any debtclaimowner tag is read.
     */
    public BillModel(final Locale locale)
    {

        transactions = new ArrayList<>();
        transactionbyidmap = new HashMap<>();
        items = new TreeMap<>( idComparator );
        remindedBills = new ArrayList<>();
        openItems = new LinkedList<>();
        if (locale == null)
        {
            this.locale = Locale.getDefault();
        }
        else
        {
            this.locale = locale;
        }
        debtClaimOwners = new HashMap<>();
        debtClaimOwners.put( EMPTY_OWNER.getId(), EMPTY_OWNER);
        transactionsByDebtClaimOwner = new HashMap<>();
        transactionsByDebtClaimOwner.put( EMPTY_OWNER, new HashSet<>() );
        this.prePaymentSum = 0.0;
        this.allotments = new LinkedList<>();
        routingCode = null;
        invoiceMode = InvoiceMode.UNDEFINED;
    }

    /**
     * These three lookups return null for an id not yet read, which is why referenced records must
     * precede the item tags that use them.
     */
    private BillTransaction getTransactionByID( final int id )
    {
        return transactionbyidmap.get( id );
    }

    private BillCostClass getCostClassByID( final int id )
    {
        return billcostclasses.get( id );
    }

    private BillVAT getVATByID( final int id )
    {
        return vats.get( id );
    }

    /**
     *
     * @return a list of BillTransaction objects
     */
    public List<BillTransaction> getTransactions()
    {
        return transactions;
    }

    /**
     * getBillParameters
     *
     * @return a map containing Strings as keys and Objects as values.
     */
    public Map<String, Object> getBillParameters()
    {
        return billparameters;
    }

    /**
     * Returns a map of all BillItem objects described in the
     * <item> tags of the XML. The Map keys are the IDs used in the XML file.
     *
     * @return a map of all BillItem objects
     */
    public Map<Integer, BillItem> getItems()
    {
        return items;
    }

    /**
     * getRemindedBills
     *
     * @return a list of maps containing the specified contents of the
     * <referredbill> tags.
     */
    public List<Map<String, Object>> getRemindedBills()
    {
        return remindedBills;
    }

    /**
     * Returns the open items described in the <openitem> tags.
     *
     * @return a list of OpenItem objects
     */
    public List<OpenItem> getOpenItems()
    {
        return openItems;
    }

    /**
     * getOriginators
     *
     * @return the sorted list of originators, or null if no <originators> tag has been closed yet.
     */
    public List<BillTransactionOriginator> getOriginators()
    {
        return reportedoriginators;
    }

    /**
     * Returns a new list sorted by the owners' natural ordering; it always includes the
     * placeholder owner with id -1.
     */
    public Collection<DebtClaimOwner> getDebtClaimOwners()
    {
        return debtClaimOwners
                .values()
                .stream()
                .sorted()
                .collect( Collectors.toList());
    }

    public List<Allotment> getAllotments()
    {
        return allotments;
    }

    /**
     *  This method changes 7 digits of the IBAN string so that they can't be detected.

     * @return null if input value is null
     */
    public static String hideIBAN( String iban )
    {
        if( iban == null )
            return iban;

        StringBuilder sb = new StringBuilder();
        // Masks indices 2 and 3 plus the last five; for a 22-character value these are indices 2,
        // 3, 17, 18, 19, 20 and 21. On values shorter than nine characters the two groups overlap
        // and negative indices never match the loop, so fewer than seven characters change.
        QuickIntArray positionsToHide = new QuickIntArray( true, true, 2, 3,
                iban.length() - 1, iban.length() - 2, iban.length() - 3,
                iban.length() - 4, iban.length() - 5 );

        for( int i = 0; i < iban.length(); i++ )
        {
            sb.append( positionsToHide.contains( i ) ? 'X' : iban.charAt( i ));
        }

        return sb.toString();
    }

    /**
     * Main-data view of the whole bill: the clearing total from the bill-wide clearing tag, VAT
     * totals and the non-clearing sum from the vat tags, and the prepayment sum. Passing all items
     * lets ResultData split VAT totals into regular and voucher parts.
     */
    public ResultData getResultData()
    {
        return new ResultData( true, getTransactions(), clearingtotal, vats.values(),
                totalnonclearingsum, prePaymentSum, items.values() );
    }

    /**
     * Rebuilds totals from the items instead of the vat tags. Each matching item is added to a
     * fresh copy of its transaction, one copy per transaction id. Its gross goes into the clearing
     * total when it is a clearing item, and into its VAT bucket plus the non-clearing total when
     * it has a VAT. The result is not main data, has no prepayment sum and no regular/voucher
     * split.
     */
    public ResultData getResultDataForOriginator( final BillTransactionOriginator originator )
    {
        final Map<Integer, BillTransaction> originatorTransactions = new HashMap<>();
        double tc = 0, tn = 0;
        final Map<Integer, BillVAT> vats = new HashMap<>();
        for( BillItem item : getItems().values() )
        {
            // Identity comparison: items hold the originator objects created while parsing, so the
            // argument has to be one of those same objects, for example from getOriginators.
            if( item.getOriginator() == originator )
            {
                BillTransaction tr = item.getTransaction();
                Integer trid = tr.getId();
                BillTransaction ft = originatorTransactions.get( trid );
                // First item of a transaction creates the copy. For two items of one transaction,
                // gross 10 with VAT 1 and gross 5 clearing without VAT, the result has one copy
                // with both items, clearing total 5, non-clearing total 10 and a VAT 1 bucket of
                // 10.
                if( ft == null )
                {
                    ft = new BillTransaction( tr.getName(), tr.getStart(), tr.getEnd(), tr.getMileage(), trid, tr.getExtId(),
                            tr.getRemarks(), tr.getUseStart(), tr.getUseEnd(), tr.getKeycardname(), tr.getCo2emission() );
                    originatorTransactions.put( trid, ft );
                }
                ft.addItem( item );
                if( item.isClearing() )
                    tc += item.getGross();
                if( item.getVat() != null )
                {
                    int vatID = item.getVat().getID();
                    BillVAT vat = vats.get( vatID );
                    if( vat == null )
                    {
                        vat = new BillVAT( vatID, item.getVat().getPercentage(), 0 );
                        vats.put( vatID, vat );
                    }
                    vat.addGross( item.getGross() );
                    tn += item.getGross();
                }
            }
        }

        return new ResultData( false, originatorTransactions.values(), tc, vats.values(), tn, 0, null );
    }

    /**
     *
     * @return Map &lt;cost centre name (or null, if cost centre is not used), ResultData&gt;
     */
    public Map<String, ResultData> getResultDataGrouped(
            final DebtClaimOwner debtClaimOwner,
            final BillTransactionOriginator filterOriginator,
            final boolean useCostCentres )
    {
        Map<String, ResultData> resultMap = new HashMap<>();
        // The owner needs a set in transactionsByDebtClaimOwner, which exists for the placeholder
        // and for owners read from debtclaimowner tags. A null filterOriginator keeps every
        // transaction; otherwise only transactions listing that originator pass. Each survivor is
        // replaced by the copy the transaction makes for this owner and originator.
        Collection<BillTransaction> filteredTransaction = transactionsByDebtClaimOwner
                .get( debtClaimOwner )
                .stream()
                .filter( t -> filterOriginator == null
                        || t.getOriginators().containsKey( filterOriginator ) )
                .map( t -> t.copyForOwnerAndOriginator( debtClaimOwner, filterOriginator ) )
                .collect( Collectors.toList() );

        if( filteredTransaction.isEmpty() )
        {
            return resultMap;
        }
        // Without cost centres the single result sits under the null key.
        if( !useCostCentres )
        {
            resultMap.put( null, extractResult( filteredTransaction ) );
        }
        else
        {
            Map<String, Set<BillTransaction>> centralizedTransactions = new HashMap<>();
            // Each transaction lands in one group per cost centre among its originators; a null
            // originator, or one without a cost centre, maps to the empty string. A transaction
            // whose originators carry two centres is copied into both groups, once per centre, and
            // one with no originators appears in no group.
            filteredTransaction.forEach( t -> t.getOriginators().keySet().stream()
                    .map( r -> Optional.ofNullable( r ).map( BillTransactionOriginator::getCostCentre ).orElse( "" ) )
                    .forEach( cc ->
                    {
                        Set<BillTransaction> transactions = centralizedTransactions
                                .computeIfAbsent( cc, k -> new HashSet<>() );
                        transactions.add( t.copyForCostCentre( cc ) );
                    } )
            );
            centralizedTransactions.entrySet().forEach( ett ->
                    resultMap.put( ett.getKey(), extractResult( ett.getValue() ) ) );
        }
        return resultMap;
    }

    /**
     * Same summing as getResultDataForOriginator, but over the given transactions' items. Items of
     * gross 30 with VAT 7 and gross 4 clearing without VAT give clearing total 4, non-clearing
     * total 30 and one VAT 7 bucket of 30.
     */
    private ResultData extractResult(
            final Collection<BillTransaction> transactions )
    {
        double tc = 0, tn = 0;
        final Map<Integer, BillVAT> vats = new HashMap<>();
        for( BillTransaction tr : transactions )
        {
            for( BillItem item : tr.getItems() )
            {
                if( item.isClearing() )
                    tc += item.getGross();
                if( item.getVat() != null )
                {
                    int vatID = item.getVat().getID();
                    BillVAT vat = vats.get( vatID );
                    if( vat == null )
                    {
                        vat = new BillVAT( vatID, item.getVat().getPercentage(), 0 );
                        vats.put( vatID, vat );
                    }
                    vat.addGross( item.getGross() );
                    tn += item.getGross();
                }
            }
        }

        return new ResultData( false, transactions, tc, vats.values(), tn, 0, null );
    }

    /**
     * Returns the total (!) clearing sum.
     * @return the clearing sum (cost corrector sum) or 0 if no cost corrector is used
     */
    public double getClearingTotal()
    {
        return clearingtotal;
    }

    public double getVoucherItemSumTotal()
    {
        return voucheritemsum;
    }

    public String getRoutingCode()
    {
        return routingCode;
    }

    public InvoiceMode getInvoiceMode()
    {
        return invoiceMode;
    }

    /**
     * Each call creates a new handler, but every handler writes into this model's fields. Parsing
     * a second document therefore adds to the existing lists and running totals instead of
     * replacing them.
     */
    public DefaultHandler getSAXHandler()
    {
        return new SAXHandler();
    }

    public Locale getLocale()
    {
        return locale;
    }

    /**
     * Compares keys by their string form, so ids 2, 10 and 9 iterate as 10, 2, 9.
     */
    private static final Comparator<Object> idComparator = ( o1, o2 ) -> o1.toString().compareTo( o2.toString() );

    /**
     * Translates parse events into model state and relies on referenced records being declared
     * before the tags that refer to them.
     */
    private class SAXHandler extends DefaultHandler
    {

        /**
         * Collects character data since the most recent start tag and is cleared on every
         * startElement. At a closing tag it holds a leaf element's text; for an element with
         * children it holds only text read after its last child started.
         */
        private final StringBuffer valueString = new StringBuffer();
        /**
         * Latest transaction started; transactionaddprop tags attach to it.
         */
        private BillTransaction currenttransaction;

        /**
         * Keeps only the digits of the value and right-pads them with zeros to fourteen, so eight
         * digits gain six zeros before XDate.create reads them. Longer digit strings pass
         * unchanged, and null or empty input yields null.
         */
        private XDate prepareDateString( final String dateandtime )
        {
            if( dateandtime == null || dateandtime.length() == 0 )
                return null;

            StringBuffer resultbuffer = new StringBuffer();
            for( int i = 0; i < dateandtime.length(); i++ )
            {
                char ch = dateandtime.charAt( i );
                if( Character.isDigit( ch ) )
                    resultbuffer.append( ch );
            }

            while( resultbuffer.length() < 14 )
                resultbuffer.append( '0' );

            return XDate.create( resultbuffer.toString() );
        }

        /**
         * Missing or empty mileage maps to -1; any other non-numeric text raises
         * NumberFormatException out of the handler.
         */
        private int prepareMileage( final String mileage )
        {
            if( mileage == null || mileage.length() == 0 )
            {
                return -1;
            }

            return Integer.parseInt( mileage );
        }

        @Override
        public void characters( final char[] ch, final int start, final int length )
        {
            valueString.append( ch, start, length );
        }

        @Override
        public void startElement( final String uri, final String localName,
                final String qName, final Attributes attrs )
        {

            valueString.delete( 0, valueString.length() );
            // Sum tags outside an open class, originator or transaction are ignored. With a
            // clearing attribute of any value the sum has no VAT. Otherwise the vat attribute is
            // looked up among earlier vat tags, and an unknown id gives a null VAT. A malformed or
            // missing number only prints a stack trace, and the sum is dropped.
            if( qName.equals( "sum" ) )
            {
                if( currentsumcontainer != null )
                    try
                {
                    currentsumcontainer.addSum( attrs.getIndex( "clearing" ) > -1
                            ? new BillSum( null, Double.parseDouble( attrs.getValue( "gross" ) ) )
                            : new BillSum( vats.get( Integer.valueOf( Integer.parseInt( attrs.getValue( "vat" ) ) ) ),
                                    Double.parseDouble(
                                            attrs.getValue( "gross" ) ) ) );
                }
                catch( NumberFormatException nfe )
                {
                    nfe.printStackTrace();
                }
            }
            else if( qName.equals( "item" ) )
            {

                // Attributes are applied in the order given; cancelled and clearing set their
                // flags by presence alone. The vat, class, originator and transaction references
                // resolve against maps filled by earlier tags. The transaction attribute must name
                // a transaction already read, because its addItem is called directly.
                BillItem item = new BillItem();
                for( int i = 0; i < attrs.getLength(); i++ )
                    if( attrs.getQName( i ).equals( "id" ) )
                    {
                        Integer id = Integer.valueOf( attrs.getValue( i ) );
                        item.setId( id );
                        // Registered as soon as the id attribute is seen; a repeated id replaces
                        // the earlier item in the map.
                        items.put( id, item );
                    }
                    else if( attrs.getQName( i ).equals( "nr" ) )
                    {
                        item.setNr( Integer.parseInt( attrs.getValue( i ) ) );
                    }
                    else if( attrs.getQName( i ).equals( "tableoforigin" ) )
                    {
                        item.setTableoforigin( Integer.parseInt( attrs.getValue( i ) ) );
                    }
                    else if( attrs.getQName( i ).equals( "gross" ) )
                        item.setGross( Double.parseDouble( attrs.getValue( i ) ) );
                    else if( attrs.getQName( i ).equals( "name" ) )
                        item.setName( attrs.getValue( i ) );
                    else if( attrs.getQName( i ).equals( "vat" ) )
                        item.setVat( getVATByID( Integer.parseInt( attrs.getValue( i ) ) ) );
                    else if( attrs.getQName( i ).equals( "class" ) )
                        item.setCostclass( getCostClassByID( Integer.parseInt( attrs.getValue( i ) ) ) );
                    else if( attrs.getQName( i ).equals( "originator" ) )
                        item.setOriginator( originators.get( Integer.parseInt( attrs.getValue( i ) ) ) );
                    else if( attrs.getQName( i ).equals( "voucheroriginator" ) )
                    {
                        int id = Integer.parseInt( attrs.getValue( i ) );
                        // Unknown ids, including negative ones skipped at their declaration, leave
                        // the item without a voucher originator.
                        if( voucherOriginators.containsKey( id ) )
                        {
                            item.setVoucherOriginator( voucherOriginators.get( id ) );
                        }
                    }
                    else if( attrs.getQName( i ).equals( "transaction" ) )
                    {
                        BillTransaction tr = getTransactionByID( Integer.parseInt( attrs.getValue( i ) ) );
                        item.setTransaction( tr );
                        tr.addItem( item );
                    }
                    else if( attrs.getQName( i ).equals( "cancelled" ) )
                        item.setCancelled( true );
                    else if( attrs.getQName( i ).equals( "clearing" ) )
                        item.setClearing( true );
                    else if( attrs.getQName( i ).equals( "date" ) )
                        item.setDate( XDate.parseXDate( attrs.getValue( i ) ) );
                    else if( attrs.getQName( i ).equals( "openvalue" ) )
                    {
                        item.setOpenValue( Double.parseDouble( attrs.getValue( i ) ) );
                    }
                    else if( attrs.getQName( i ).equals( "vatnr" ) )
                    {
                        item.setVatnr( Integer.parseInt( attrs.getValue( i ) ) );
                    }
                    else if( attrs.getQName( i ).equals( "vatvaluenr" ) )
                    {
                        item.setVatvaluenr( Integer.parseInt( attrs.getValue( i ) ) );
                    }
                    else if( attrs.getQName( i ).equals( "itemtype" ) )
                    {
                        // The gross value is added to prePaymentSum after all attributes of the
                        // tag have been read, so the attribute order does not matter.
                        item.setItemType( ExplicitItemType.valueOf( attrs.getValue( i ) ) );
                    }

                if( attrs.getValue( "itemtype" ) != null && item.isPrePayment() )
                {
                    prePaymentSum += item.getGross();
                }

                // Only items with both a cost class and a transaction are indexed. The transaction
                // is filed under the cost class's owner, so a transaction with items for two
                // owners sits in both owners' sets. A class with a null owner leaves its items
                // unindexed.
                if( item.getCostclass() != null && item.getTransaction() != null )
                {
                    DebtClaimOwner debtClaimOwner = item.getCostclass().getDebtClaimOwner();
                    if( debtClaimOwner != null )
                    {
                        BillTransaction transaction = item.getTransaction();
                        transactionsByDebtClaimOwner.get( debtClaimOwner ).add( transaction );
                        transactionsByDebtClaimOwner.get( debtClaimOwner ).add( item.getTransaction() );
                    }
                }
            }
            else if( qName.equals( "referredbill" ) )
            {
                // Keys are fixed upper-case names; attributes absent from the tag are simply
                // missing from the map.
                Map<String, Object> map = new HashMap<>();
                for( int i = 0; i < attrs.getLength(); i++ )
                    if( attrs.getQName( i ).equals( "balance" ) )
                        map.put( "BALANCE", Double.parseDouble( attrs.getValue( i ) ) );
                    else if( attrs.getQName( i ).equals( "name" ) )
                        map.put( "NAME", attrs.getValue( i ) );
                    else if( attrs.getQName( i ).equals( "nr" ) )
                        map.put( "NR", attrs.getValue( i ) );
                    else if( attrs.getQName( i ).equals( "date" ) )
                        map.put( "DATE", XDate.parseXDate( attrs.getValue( i ) ) );
                    else if( attrs.getQName( i ).equals( "value" ) )
                        map.put( "VALUE", Double.parseDouble( attrs.getValue( i ) ) );

                remindedBills.add( map );
            }
            else if( qName.equals( "openitem" ) )
            {

                // All four attributes are read eagerly, so value and balance must be present and
                // numeric.
                openItems.add( new OpenItem(
                        attrs.getValue( "name" ),
                        XDate.create( attrs.getValue( "date" ) ),
                        Double.valueOf( attrs.getValue( "value" ) ),
                        Double.valueOf( attrs.getValue( "balance" ) ) ) );

            }
            else if( qName.equals( "debtclaimowner" ) )
            {
                // Each owner gets its empty transaction set here, which item tags fill later.
                // Owners must be declared before the class tags that refer to them.
                Integer id = Integer.parseInt( attrs.getValue( "id" ) );
                DebtClaimOwner debtClaimOwner = new DebtClaimOwner( id, attrs.getValue( "name" ) );
                debtClaimOwners.put( id, debtClaimOwner );
                transactionsByDebtClaimOwner.put( debtClaimOwner, new HashSet<>() );
            }
            else if( qName.equals( "class" ) )
            {
                // Without a debtclaimowner attribute the class is tied to the placeholder owner.
                // An id with no earlier debtclaimowner tag gives a null owner. usageflag is
                // required, while a missing nr becomes -1. The class becomes the current sum
                // container.
                Integer id = Integer.valueOf( attrs.getValue( "id" ) );
                int usagevalue = Integer.parseInt( attrs.getValue( "usageflag" ) );
                final int debtClaimOwnerId;
                if( attrs.getValue( "debtclaimowner" ) != null )
                {
                    debtClaimOwnerId = Integer.parseInt( attrs.getValue( "debtclaimowner" ) );
                }
                else
                {
                    debtClaimOwnerId = -1;
                }
                String nrString = attrs.getValue( "nr" );
                BillCostClass bcc = new BillCostClass(
                        attrs.getValue( "name" ), id, usagevalue, debtClaimOwners.get( debtClaimOwnerId ),
                        nrString != null ? Integer.parseInt( nrString ) : -1 );
                billcostclasses.put( id, bcc );
                currentsumcontainer = bcc;
            }
            else if( qName.equals( "originator" ) )
            {
                // Opening an originator makes it the sum container and sets inoriginator, so
                // nested name and extid elements can fill fields their attributes left null.
                Integer id = Integer.valueOf( attrs.getValue( "id" ) );
                BillTransactionOriginator btr = new BillTransactionOriginator(
                        attrs.getValue( "name" ), attrs.getValue( "extid" ), id, attrs.getValue( "costcentre" ) );
                originators.put( id, btr );
                currentsumcontainer = btr;
                inoriginator = true;
            }
            else if( qName.equals( "voucheroriginator" ) )
            {
                Integer id = Integer.valueOf( attrs.getValue( "id" ) );
                // Negative ids are not registered, so items referring to them get no voucher
                // originator.
                if( id >= 0 )
                {
                    voucherOriginators.put(
                            id,
                            new BillTransactionOriginator(
                                    attrs.getValue( "name" ),
                                    attrs.getValue( "extid" ),
                                    id,
                                    null ) );
                }
            }
            else if( qName.equals( "transaction" ) )
            {
                // Dates go through prepareDateString and mileage through prepareMileage, while a
                // missing co2emission stays null rather than becoming a number. The transaction is
                // appended to the list, indexed by id and becomes the current sum container.
                Integer id = Integer.valueOf( attrs.getValue( "id" ) );
                currenttransaction = new BillTransaction( attrs.getValue( "name" ),
                        prepareDateString( attrs.getValue( "start" ) ),
                        prepareDateString( attrs.getValue( "end" ) ),
                        prepareMileage( attrs.getValue( "mileage" ) ),
                        id, attrs.getValue( "extid" ),
                        prepareDateString( attrs.getValue( "usestart" ) ),
                        prepareDateString( attrs.getValue( "useend" ) ),
                        attrs.getValue( "keycardname" ),
                        Optional.ofNullable( attrs.getValue( "co2emission" ) )
                        .map( Integer::parseInt ).orElse( null ));

                transactions.add( currenttransaction );
                transactionbyidmap.put( id, currenttransaction );
                currentsumcontainer = currenttransaction;
            }
            else if( qName.equals( "transactionaddprop" ) )
            {
                // Only properties whose memberaccessible attribute parses as true, ignoring case,
                // are kept; all others are skipped.
                String memberaccessible = attrs.getValue( "memberaccessible" );
                if( memberaccessible == null || !Boolean.parseBoolean( memberaccessible ) )
                    return;

                Map<String, Object> map = new HashMap<>();
                map.put( "LABEL", attrs.getValue( "label" ) );
                map.put( "VALUE", attrs.getValue( "value" ) );

                currenttransaction.addAddprop( map );
            }
            else if( qName.equals( "vat" ) )
            {
                // Each rate's gross adds to the bill-wide non-clearing total, so vat tags with
                // gross 100 and 19 give 119. Rates must appear before the items and sums that
                // reference them.
                Integer id = Integer.valueOf( attrs.getValue( "id" ) );
                Double gross = Double.parseDouble( attrs.getValue( "gross" ) );
                totalnonclearingsum += gross;
                vats.put( id, new BillVAT(
                        id, Double.parseDouble( attrs.getValue( "percent" ) ),
                        gross ) );
            }
            else if( qName.equals( "receiver" ) )
            {
                inreceiver = true;
            }
            else if( qName.equals( "sender" ) )
            {
                insender = true;
            }
            else if( qName.equals( "addprop" ) )
            {
                // A repeated name overwrites the earlier value.
                billparameters.put( attrs.getValue( "name" ), attrs.getValue( "value" ) );
            }
            else if( qName.equals( "remark" ) )
            {
                // Assumes the current sum container is a transaction; the remark's TEXT entry is
                // added when the tag closes.
                Map<String, Object> map = new HashMap<>();
                map.put( "TYPE", attrs.getValue( "type" ) );
                ((BillTransaction) currentsumcontainer).addRemark( map );
            }
            else if( qName.equals( "clearing" ) )
            {
                // Outside any container the gross becomes the bill-wide clearing total, replacing
                // any earlier value. Inside a class, originator or transaction it is added to that
                // container as a sum without VAT.
                if( currentsumcontainer == null )
                {
                    clearingtotal = Double.parseDouble( attrs.getValue( "gross" ) );
                }
                else
                {
                    currentsumcontainer.addSum( new BillSum( null,
                            Double.parseDouble( attrs.getValue( "gross" ) ) ) );
                }
            }
            else if( qName.equals( "consistency" ) )
            {
                // itemsum is required, databasesum is optional, and the inconsistent attribute
                // counts by its presence only.
                billparameters.put( "_ITEMSUM", Double.valueOf( attrs.getValue( "itemsum" ) ) );
                String databaseSum = attrs.getValue( "databasesum" );
                if( databaseSum != null )
                {
                    billparameters.put( "_DATABASESUM", Double.valueOf( databaseSum ) );
                }
                if( attrs.getValue( "inconsistent" ) != null )
                {
                    billparameters.put( "_INCONSISTENT", Boolean.TRUE );
                }
            }
            else if( qName.equals( "vouchers" ) )
            {
                // An absent itemsum leaves the previous voucher item sum in place.
                if( attrs.getValue( "itemsum" ) != null )
                {
                    voucheritemsum = Double.valueOf( attrs.getValue( "itemsum" ) );
                }
            }
            else if( qName.equals( "allotment" ) )
            {
                // Numeric attributes are optional and stay null when absent rather than defaulting
                // to zero.
                allotments.add( new Allotment( attrs.getValue( "id" ),
                        attrs.getValue( "name" ),
                        Optional.ofNullable( attrs.getValue( "distance" ) ).map( v -> Integer.parseInt( v ) ).orElse( null ),
                        Optional.ofNullable( attrs.getValue( "minutes" ) ).map( v -> Integer.parseInt( v ) ).orElse( null ),
                        Optional.ofNullable( attrs.getValue( "remainingdistance" ) ).map( v -> Integer.parseInt( v ) )
                                .orElse( null ),
                        Optional.ofNullable( attrs.getValue( "remainingminutes" ) ).map( v -> Integer.parseInt( v ) )
                                .orElse( null )
                ) );

            }

        }

        @Override
        public void endElement( final String uri,
                final String localName, final String qName )
        {
            // Composes RECEIVERNAME from parameters stored by earlier child tags: prename P and
            // surname S give "P S", a missing or empty prename gives just S, and a missing surname
            // counts as empty. Returning here keeps the receiver tag itself out of the later
            // branches.
            if( qName.equals( "receiver" ) )
            {
                String prename = (String) billparameters.get( "RECEIVERPRENAME" );
                if( prename != null && prename.length() > 0 )
                {
                    prename += " ";
                }
                String surname = (String) billparameters.get( "RECEIVERSURNAME" );
                if( prename == null )
                {
                    prename = "";
                }
                if( surname == null )
                {
                    surname = "";
                }
                billparameters.put( "RECEIVERNAME", prename + surname );
                inreceiver = false;
                return;
            }
            else if( qName.equals( "sender" ) )
            {
                // Returning before the generic sender branch keeps a SENDERSENDER entry from being
                // written.
                insender = false;
                return;
            }
            else if( inreceiver && ( !qName.equals( "account" ) ) )
            {
                String value = getValueString();
                billparameters.put( "RECEIVER" + qName.toUpperCase(), value );
                if( qName.equals( "ban" ) )
                {
                    // Keeps all but the last three characters and appends XXX: a ten-character
                    // value keeps seven, and values of three characters or fewer become just XXX.
                    billparameters.put( "RECEIVERXBAN", value.substring( 0, Math.max( value.length() - 3, 0 ) ) + "XXX" );
                }
                if( qName.equals( "iban" ) )
                {
                    String hiddenIban = hideIBAN( value );
                    billparameters.put( "RECEIVERXIBAN", hiddenIban );
                }
            }

            // Unlike the receiver branch this has no exclusions, so every closing tag inside
            // sender, nested ones included, is stored with a SENDER prefix.
            if( insender )
            {
                billparameters.put( "SENDER" + qName.toUpperCase(), getValueString() );
            }

            // These values are stored wherever the tag sits, inside receiver, sender or neither.
            if( qName.equals( "salutation" )
                    || qName.equals( "nameaffix" )
                    || "salutationline".equals( qName )
                    || "salutationcol".equals( qName ) )
            {
                billparameters.put( qName.toUpperCase(), getValueString() );
            }
            else if( qName.equals( "extidreceiver" ) )
            {
                String value = getValueString();
                billparameters.put( qName.toUpperCase(), value );
            }
            else if( qName.equals( "mileageunit" ) ||
                    qName.equals( "paytype" ) ||
                    qName.equals( "billnumber" ) ||
                    qName.equals( "addbillnumber" ) ||
                    qName.equals( "billnumberstring" ) ||
                    qName.equals( "billnumberbytype" ) ||
                    qName.equals( "billnumberbysender" ) ||
                    qName.equals( "currency" ) ||
                    qName.equals( "billtype" ) ||
                    qName.equals( "prepayments" ) ||
                    qName.equals( "tariffs" ) ||
                    qName.equals( "averageco2emission" ) )
            {
                billparameters.put( qName.toUpperCase(), getValueString() );
            }
            else if( qName.equals( "remark" ) )
            {
                ((BillTransaction) currentsumcontainer).getRemarks().getLast().
                        put( "TEXT", getValueString() );
            }
            else if( qName.equals( "deadline" ) )
            {
                // The parsed date is stored as an XDate and, under a P_ key, as a day-month-year
                // string formatted for the model's locale.
                XDate dl = XDate.parseXDate( getValueString() );
                billparameters.put( qName.toUpperCase(),  dl );
                billparameters.put( "P_"+qName.toUpperCase(), dl.getI18NDMY(false, locale ));
            }
            else if( qName.equals( "date" ) )
            {
                // Same pattern as deadline, but under the fixed BILLDATE and P_BILLDATE keys
                // rather than the tag name.
                XDate bd = XDate.parseXDate( getValueString() );
                billparameters.put( "BILLDATE", bd );
                billparameters.put( "P_BILLDATE", bd.getI18NDMY( false, locale ) );
            }
            else if( qName.equals( "debitdate" ) )
            {
                XDate dd = XDate.parseXDate( getValueString() );
                billparameters.put( "DEBITDATE", dd );
                billparameters.put( "P_DEBITDATE", dd.getI18NDMY( false, locale ) );
            }

            // Starts a separate if chain, so these branches are checked even after a branch above
            // matched.
            if( qName.equals( "billsubnumber" ) )
            {
                // An empty billsubnumber leaves any earlier value, or its absence, untouched.
                if( valueString.length() > 0 )
                    billparameters.put( qName.toUpperCase(), getValueString() );
            }
            else if( qName.equals( "originator" ) )
            {
                // Clearing the flag stops later name and extid tags from being written into the
                // originator. While it is set, those tags fill the originator's name or extid only
                // when the attribute left them null.
                inoriginator = false;// NOSONAR
            }
            else if( qName.equals( "name" ) && inoriginator && ( ( (BillTransactionOriginator) currentsumcontainer ).getName() == null ) )
                ( (BillTransactionOriginator) currentsumcontainer ).setName( getValueString() );
            else if( qName.equals( "extid" ) && inoriginator && ( ( (BillTransactionOriginator) currentsumcontainer ).getExtid() == null ) )
                ( (BillTransactionOriginator) currentsumcontainer ).setExtid( getValueString() );
            else if( qName.equals( "classes" ) || qName.equals( "transactions" ) || qName.equals( "debtclaimowners" ) )
            {
                // Closing a list ends the scope of its last class or transaction, so later sum
                // tags are ignored and a later clearing tag sets the bill-wide total.
                currentsumcontainer = null;//NOSONAR
            }
            else if( "originators".equals( qName ) )
            {
                // The sorted originator list is built only here, using the originators' natural
                // ordering, so getOriginators returns null until this tag closes.
                currentsumcontainer = null;
                reportedoriginators = new ArrayList<>( originators.values() );
                Collections.sort( reportedoriginators );
            }
            else if( qName.equals( "routingcode" ) )
            {
                // The routing code changes only when StringUtilities.ifHasContent yields a value;
                // otherwise the earlier value or null remains.
                StringUtilities.ifHasContent( getValueString() )
                        .ifPresent( rc -> routingCode = rc );
            }
            else if( qName.equals( "invoicemode" ) )
            {
                // Empty text gives UNDEFINED; any other text must equal an InvoiceMode constant
                // name, since Enum.valueOf throws IllegalArgumentException otherwise.
                invoiceMode = StringUtilities.ifHasContent( getValueString() )
                        .map( InvoiceMode::valueOf )
                        .orElse( InvoiceMode.UNDEFINED );
            }
        }

        private String getValueString()
        {
            return valueString.toString();
        }
    }

    /**
     * Snapshot of totals for one view of the bill. The main-data variant built by getResultData
     * also carries VAT totals split by voucher origin.
     */
    public static class ResultData
    {

        private final boolean maindata;
        private final Collection<BillTransaction> transactions;
        private final double clearingtotal;
        private final Collection<BillVAT> vats;
        private final double totalnonclearingsum;
        /**
         * Derived once in the constructor as clearing plus non-clearing plus prepayment: 5.0,
         * 100.0 and 20.0 give 125.0.
         */
        private final double totalsum;
        private final double prePaymentSum;

        /**
         * Built only for main data with items; otherwise they stay null, and the getters turn that
         * into empty collections.
         */
        private Map<Integer, BillVAT> regularVATs;
        private Map<Integer, BillVAT> voucherVATs;

        private ResultData( final boolean maindata, final Collection<BillTransaction> transactions,
                final double clearingtotal, final Collection<BillVAT> vats,
                final double totalnonclearingsum, final double prePaymentSum,
                final Collection<BillItem> items )
        {
            this.maindata = maindata;
            this.transactions = transactions;
            this.clearingtotal = clearingtotal;
            this.vats = vats;
            this.totalnonclearingsum = totalnonclearingsum;
            this.totalsum = this.clearingtotal + this.totalnonclearingsum + prePaymentSum;
            this.prePaymentSum = prePaymentSum;

            // Items without a VAT are skipped. Each other item's gross goes to the bucket for its
            // VAT id, in voucherVATs when it has a voucher originator and in regularVATs
            // otherwise. These buckets are summed from items, unlike the vats collection, which
            // comes from the vat tags.
            if( this.maindata && items != null )
            {
                regularVATs = new HashMap<>();
                voucherVATs = new HashMap<>();

                items.forEach( i ->
                {
                    if( i.getVat() == null )
                    {
                        return;
                    }
                    ( ( i.getVoucherOriginator() != null ) ? voucherVATs : regularVATs
                    )
                    .computeIfAbsent( i.getVat().getID(),
                            k -> new BillVAT( k, i.getVat().getPercentage(), 0 ) )
                    .addGross( i.getGross() );
                } );
            }
        }

        public boolean isMainData()
        {
            return maindata;
        }

        public Collection<BillTransaction> getTransactions()
        {
            return transactions;
        }

        public double getClearingTotal()
        {
            return clearingtotal;
        }

        public Collection<BillVAT> getVATs()
        {
            return vats;
        }

        public double getTotalNonClearingSum()
        {
            return totalnonclearingsum;
        }

        public double getTotalSum()
        {
            return totalsum;
        }

        public double getPrePaymentSum()
        {
            return prePaymentSum;
        }

        public Collection<BillVAT> getRegularVATs()
        {
            return Optional.ofNullable( regularVATs )
                    .map( Map::values )
                    .orElse( Collections.emptyList() );
        }

        public Collection<BillVAT> getVoucherVATs()
        {
            return Optional.ofNullable( voucherVATs )
                    .map( Map::values )
                    .orElse( Collections.emptyList() );
        }
    }
}
