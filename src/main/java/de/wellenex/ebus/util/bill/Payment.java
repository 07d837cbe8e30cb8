package de.wellenex.ebus.util.bill;

import biz.wellenex.quarterback.util.XDate;

import java.util.HashMap;
import java.util.Map;

/**
 * Payment - a value paid by someone at accountpos into accountnr,
 * which is factured into bookings. These are later evaluated
 * into bills.
 * The value generalizes the totalvalue, as a member is allowed
 * to use as much as values his several (generally two) accounts
 * have.
 * i.e. accountnr 1 can be pre-paid, and accountnr 2 can reduce
 * the value.
 * This goes on until the totalcredit for the user is completely
 * evaluated.
 */
public class Payment {

    /**
     * Organisation, account and member are fixed once the payment is built.
     */
    private final int orgnr;
    private final int accountnr;
    private final int member;

    private int inserter;
    private int      nrinorg;
    private int      nr;
    private final int      transactiontype;
    private final int      type;
    private XDate inserted;
    private final double   value;
    private double   valuecredit;
    private double   itemvaluesum;
    private boolean  isminus;
    private final String currency;
    private final String comment;
    private final XDate  date;

    private String insertername;

    public Payment(int member, int accountnr, int orgnr,
                   int transactiontype, int type,
                   double value,
                   String currency,
                   XDate date,
                   String comment)
    {
        // Short form with no deduction, so the credit starts at the full value. nr, nrinorg and
        // inserter are -1 and inserted is null until the setters fill them.
        this(member, accountnr, orgnr,
             transactiontype, type,
             value, 0.0,
             currency, date, comment,
             -1, -1,
             null, -1, ""
            );
    }


    public Payment(int member, int accountnr, int orgnr,
                   int transactiontype, int type,
                   double value, double valuededuct,
                   String currency,
                   XDate date,
                   String comment,
                   int nr,
                   int nrinorg,
                   XDate inserted,
                   int inserter,
                   String insertername
                  )
    {
        // valuecredit starts as value minus valuededuct rounded to cents, e.g. 100 - 0.004 gives
        // 100.0. isminus follows the sign of value, but setMinus can override it later.
        this.member = member;
        this.accountnr = accountnr;
        this.orgnr = orgnr;
        this.transactiontype = transactiontype;
        this.type = type;
        this.value = value;
        this.currency = currency;
        this.date = date;
        this.comment = comment;
        // Values deducted from this Payment in Values relating to this organization.
        this.itemvaluesum = 0d;
        // The rest of Payment in value duplicated - reduced by inorganisation credits.
        this.valuecredit = java.lang.Double.valueOf(Math.round((this.value - valuededuct) * 100d))/100d;
        // minus is true if value is smaller than 0.
        this.isminus  = this.value < 0d;

        this.nr         = nr;
        this.nrinorg    = nrinorg;
        this.inserted = inserted;
        this.inserter = inserter;
        this.insertername = insertername;
    }

    public boolean isMinus() {
        return this.isminus;
    }

    public void setMinus(boolean m) {
        this.isminus = m;
    }

/**
 * The credit remaining in the account.
 */
    public void setValueCredit(double valuecredit) {
        this.valuecredit = valuecredit;
    }

    /**
     * Rounding to cents after each change keeps repeated additions from drifting.
     */
    public void addValueCredit(double toadd) {
        this.valuecredit = java.lang.Double.valueOf(Math.round((this.valuecredit + toadd) * 100d))/100d;
    }

    /**
     * The credit is rounded to cents, while itemvaluesum adds the unrounded amounts.
     */
    public void spendValueCredit(double topay) {
        this.valuecredit = java.lang.Double.valueOf(Math.round((this.valuecredit - topay) * 100d))/100d;
        this.itemvaluesum += topay;
    }

    /**
     * Positive payments keep credit while above 0.001 and negative ones while at or below -0.001,
     * so credit is used up towards zero from either side. The tolerance absorbs rounding residue.
     */
    public boolean hasMoreCredit() {
        return this.isminus?
            (this.valuecredit <= - 0.001):
            (this.valuecredit > 0.001);
    }

    public double getValueCredit() {
        return this.valuecredit;
    }

    /**
     * The sum of the deducts from this payment for items in this
     * organization/BillModel-object.
     */
    public double getItemValueSum() {
        return this.itemvaluesum;
    }

    /**
     * Holds only the stored fields listed. Credit, item sum, account, member and organisation are
     * left out.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> valuesmap = new HashMap<> ();

        valuesmap.put("_NR",             this.nr);
        valuesmap.put("INSERTER",        this.inserter);
        valuesmap.put("INSERTED",        this.inserted);
        valuesmap.put("INSERTERNAME",    this.insertername);

        valuesmap.put("TRANSACTIONTYPE", this.transactiontype);
        valuesmap.put("NRINORG",         this.nrinorg);

        valuesmap.put("CURRENCY",        this.currency);
        valuesmap.put("DATE",            this.date);
        valuesmap.put("VALUE",           this.value);
        valuesmap.put("TYPE",            this.type);

        valuesmap.put("COMMENT",         this.comment);

        return valuesmap;
    }

    public String getCurrency() {
        return this.currency;
    }


    public String getComment() { return this.comment; }
    public XDate  getDate()    { return this.date; }
    public int    getInserter() { return this.inserter; }
    public int    getNrinorg()  { return this.nrinorg; }
    public XDate  getInserted() { return this.inserted; }
    public int    getType()    { return this.type; }
    public int    getNr()      { return this.nr; }
    public int    getAccountNr() { return this.accountnr; }
    public int    getTransactionType() { return this.transactiontype; }
    /**
     * Returns the same field as getMember.
     */
    public int    getOwner()   { return this.member; }
    public int    getOrgNr()   { return this.orgnr; }
    public double getValue()   { return this.value; }
    public int    getMember()  { return this.member; }

    public void   setInserter(int inserter) {
        this.inserter = inserter;
     }

    public void   setNrInOrg(int nrinorg) {
        this.nrinorg  = nrinorg;
    }

    public void   setInserted(XDate inserted) {
        this.inserted = inserted;
    }

    public void   setNr(int nr) {
        this.nr = nr;
    }

    public void   setInserterName(String name) {
        this.insertername = name;
    }
}
