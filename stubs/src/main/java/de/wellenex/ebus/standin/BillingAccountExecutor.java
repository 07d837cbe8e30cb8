// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the requests of a member's billing account: its accounts, bills and payments, new payments,
// pay-outs, transfers, cancellations, balancing, open items, reminders and the bill documents.
// The bills themselves come from the bill run (the real server's, recorded in the store by the
// stand-in's billing executor or imported); the bill document is the XML that the project's
// BillModel/PDFBillCreator read, written from the stored bill. The stand-in sends no bill: a
// finished bill counts as delivered once a payment is put on it.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;
import biz.wellenex.quarterback.util.logic.LogicExpr;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.BillTypes;
import de.wellenex.ebus.util.BillingAccountSubType;
import de.wellenex.ebus.util.BillingStates;
import de.wellenex.ebus.util.PaymentMode;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.bill.PDFBillCreator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

/**
 * The billing account of a member (table BILLINGACCOUNT, one row per member and account type,
 * MEMBERINR = the member's INR), its bills (BILL: VALUE positive for a debit bill, negative for a
 * credit bill), payments (PAYMENT: VALUE negative for money from the member) and the assignment of
 * payments to bills or to other payments (PAYMENTITEM: PAYMENT, BILL or COUNTERPAYMENT, VALUE).
 * The derived values follow from these rows: a bill's BALANCE is its VALUE plus the items on it,
 * a payment's OPENVALUE its VALUE minus its items, an account's VALUE minus the sum of its bills
 * and payments.
 */
public class BillingAccountExecutor extends CommandExecutor<StandInEnvironment> {

	private static final double DELTA=0.001;

	private final int org;
	private final StandInStore store;

	public BillingAccountExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.org=myenv.org;
		this.store=myenv.server.store();
	}

	private static int intOf(final Object o, final int dflt) {
		return o instanceof Number n?n.intValue():dflt;
	}

	private static double dbl(final Object o) {
		return o instanceof Number n?n.doubleValue():0d;
	}

	private String currency() {
		return myenv.server.getProviderProperties(org).getProperty("invoice.currencyunit", "EUR");
	}

	/**
	 * The member (its row) that a member map names: NRINORG and SUBNRINORG, else _INR or _NR (its
	 * INR); or its INR as a number. A screen's member map names the member by its number first: its
	 * _INR may be the member export's row number (the stand-in's NRINORG), not the INR.
	 */
	private Map<String,Object> member(final Object m) {
		final List<Map<String,Object>> members=store.export(org, TableTypeHolder.MEMBER, Map.of("WITHDELETED", Boolean.TRUE));
		for (final Map<String,Object> row:members) {
			if (m instanceof Number n) {
				if (intOf(row.get("INR"), -1)==n.intValue()) return row;
			} else if (m instanceof Map<?,?> mm) {
				if (mm.get("NRINORG") instanceof Number nr) {
					if (intOf(row.get("NRINORG"), -1)==nr.intValue() && intOf(row.get("SUBNRINORG"), -1)==(mm.get("SUBNRINORG") instanceof Number s?s.intValue():-1)) return row;
				} else if (mm.get("_INR") instanceof Number n) {
					if (intOf(row.get("INR"), -1)==n.intValue()) return row;
				} else if (mm.get("_NR") instanceof Number n) {
					if (intOf(row.get("INR"), -1)==n.intValue()) return row;
				}
			}
		}
		throw new CommandException("error.unknownmember|"+(m instanceof Map<?,?> mm?mm.get("NRINORG"):m));
	}

	private int memberInr(final Object m) {
		return intOf(member(m).get("INR"), -1);
	}

	private Map<String,Object> memberOfParams(final Map<?,?> params) {
		if (params==null || params.get("MEMBER")==null) throw new CommandException("error.nomember");
		return member(params.get("MEMBER"));
	}

	// --- derived values ---------------------------------------------------------------------

	private List<Map<String,Object>> items() {
		return store.export(org, TableTypeHolder.PAYMENTITEM, null);
	}

	/** A bill as the clients read it: _NR, TABLETYPE, BALANCE, RELATEDPAYMENTS, RELATEDBILLS. */
	private Map<String,Object> billToClient(final Map<String,Object> bill, final List<Map<String,Object>> items) {
		final Map<String,Object> ret=new HashMap<>(bill);
		final int nr=intOf(bill.get("NRINORG"), -1);
		double balance=dbl(bill.get("VALUE"));
		final QuickIntArray payments=new QuickIntArray(true, true);
		for (final Map<String,Object> it:items) {
			if (intOf(it.get("BILL"), -2)!=nr) continue;
			balance+=dbl(it.get("VALUE"));
			payments.insert(intOf(it.get("PAYMENT"), -1));
		}
		ret.put("_NR", nr);
		ret.put("TABLETYPE", TableTypeHolder.BILL);
		ret.put("BALANCE", Math.abs(balance)<DELTA?0d:balance);
		ret.put("RELATEDPAYMENTS", payments);
		ret.put("RELATEDBILLS", bill.get("REMINDEDBILLS") instanceof List<?> l?new QuickIntArray(toInts(l), true, true):new QuickIntArray(true, true));
		ret.putIfAbsent("CURRENCY", currency());
		ret.putIfAbsent("BILLINGACCOUNTTYPE", 10);
		ret.putIfAbsent("TYPE", intOf(bill.get("BILLTYPE"), BillTypes.BILL));
		ret.remove("ITEMS");
		return ret;
	}

	/** A payment as the clients read it: _NR, TABLETYPE, OPENVALUE, RELATEDBILLS, CANCELED. */
	private Map<String,Object> paymentToClient(final Map<String,Object> payment, final List<Map<String,Object>> items) {
		final Map<String,Object> ret=new HashMap<>(payment);
		final int nr=intOf(payment.get("NRINORG"), -1);
		double open=dbl(payment.get("VALUE"));
		final QuickIntArray bills=new QuickIntArray(true, true);
		for (final Map<String,Object> it:items) {
			if (intOf(it.get("PAYMENT"), -2)!=nr) continue;
			open-=dbl(it.get("VALUE"));
			if (it.get("BILL")!=null) bills.insert(intOf(it.get("BILL"), -1));
		}
		final boolean canceled=Boolean.TRUE.equals(payment.get("CANCELED"));
		ret.put("_NR", nr);
		ret.put("TABLETYPE", TableTypeHolder.PAYMENT);
		ret.put("OPENVALUE", canceled || payment.get("CANCELS")!=null || Math.abs(open)<DELTA?0d:open);
		ret.put("RELATEDBILLS", bills);
		ret.put("CANCELED", canceled);
		ret.putIfAbsent("CURRENCY", currency());
		ret.putIfAbsent("BILLINGACCOUNTTYPE", 10);
		return ret;
	}

	private static int[] toInts(final Collection<?> c) {
		return c.stream().filter(Number.class::isInstance).mapToInt(o -> ((Number)o).intValue()).toArray();
	}

	private List<Map<String,Object>> bills(final int memberinr) {
		final List<Map<String,Object>> items=items();
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> b:store.export(org, TableTypeHolder.BILL, null)) {
			if (intOf(b.get("MEMBERINR"), -1)==memberinr) ret.add(billToClient(b, items));
		}
		ret.sort(Comparator.comparing((Map<String,Object> m) -> m.get("DATE") instanceof XDate d?d.toString():"").thenComparingInt(m -> intOf(m.get("_NR"), 0)));
		return ret;
	}

	private List<Map<String,Object>> payments(final int memberinr) {
		final List<Map<String,Object>> items=items();
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> p:store.export(org, TableTypeHolder.PAYMENT, null)) {
			if (intOf(p.get("MEMBERINR"), -1)==memberinr) ret.add(paymentToClient(p, items));
		}
		ret.sort(Comparator.comparingInt(m -> intOf(m.get("_NR"), 0)));
		return ret;
	}

	/** The member's account of the type (created on first use) with its VALUE. */
	private Map<String,Object> account(final int memberinr, final int type) {
		Map<String,Object> acc=null;
		for (final Map<String,Object> a:store.export(org, TableTypeHolder.BILLINGACCOUNT, null)) {
			if (intOf(a.get("MEMBERINR"), -1)==memberinr && intOf(a.get("BILLINGACCOUNTTYPE"), -1)==type) acc=a;
		}
		if (acc==null) {
			acc=new HashMap<>();
			acc.put("MEMBERINR", memberinr);
			acc.put("BILLINGACCOUNTTYPE", type);
			acc.put("CURRENCY", currency());
			store.importRow(org, TableTypeHolder.BILLINGACCOUNT, acc, myenv.adminLogin());
			return account(memberinr, type);
		}
		double sum=0;
		for (final Map<String,Object> b:bills(memberinr)) {
			if (intOf(b.get("BILLINGACCOUNTTYPE"), 10)==type) sum+=dbl(b.get("VALUE"));
		}
		for (final Map<String,Object> p:payments(memberinr)) {
			if (intOf(p.get("BILLINGACCOUNTTYPE"), 10)==type && !Boolean.TRUE.equals(p.get("CANCELED")) && p.get("CANCELS")==null) sum+=dbl(p.get("VALUE"));
		}
		final Map<String,Object> ret=new HashMap<>(acc);
		ret.put("VALUE", Math.abs(sum)<DELTA?0d:-sum);
		return ret;
	}

	private static boolean inAccount(final Map<String,Object> row, final Map<?,?> params) {
		if (params.get("BILLINGACCOUNTTYPE") instanceof Number t && intOf(row.get("BILLINGACCOUNTTYPE"), 10)!=t.intValue()) return false;
		return !(params.get("STARTDATE") instanceof XDate s) || !(row.get("DATE") instanceof XDate d) || !s.laterThan(d);
	}

	/** The account update reply: BILLINGACCOUNT, PAYMENTS and BILLS of the account after a change. */
	private Map<String,Object> accountUpdate(final int memberinr, final int type) {
		final Map<String,Object> ret=new HashMap<>();
		ret.put("BILLINGACCOUNT", account(memberinr, type));
		ret.put("PAYMENTS", new ArrayList<>(payments(memberinr).stream().filter(p -> intOf(p.get("BILLINGACCOUNTTYPE"), 10)==type).toList()));
		ret.put("BILLS", new ArrayList<>(bills(memberinr).stream().filter(b -> intOf(b.get("BILLINGACCOUNTTYPE"), 10)==type).toList()));
		return ret;
	}

	// --- lists ----------------------------------------------------------------------------

	/** The member's accounts, one of each sub type (transaction and deposit account), with their VALUE. */
	@GJSACommand
	public List<Map<String,Object>> getMemberBillingAccounts(final Map<?,?> params) {
		final int inr=intOf(memberOfParams(params).get("INR"), -1);
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final int type:BillingAccountSubType.instance.getAllSymbols()) ret.add(account(inr, type));
		ret.sort(Comparator.comparingInt(a -> intOf(a.get("BILLINGACCOUNTTYPE"), 0)));
		return ret;
	}

	/** The member's payments (of the account type and from the start date, if given). */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getPaymentList(final Map<?,?> params) {
		final int inr=intOf(memberOfParams(params).get("INR"), -1);
		return new ListBurstMaker<>(new ArrayList<>(payments(inr).stream().filter(p -> inAccount(p, params)).toList()));
	}

	/** The member's bills (of the account type and from the start date, if given). */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getBillsForMember(final Map<?,?> params) {
		final int inr=intOf(memberOfParams(params).get("INR"), -1);
		return new ListBurstMaker<>(new ArrayList<>(bills(inr).stream().filter(b -> inAccount(b, params)).toList()));
	}

	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getBillsByNr(final Collection<?> nrs) {
		final List<Map<String,Object>> items=items();
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final int nr:toInts(nrs)) {
			final Map<String,Object> b=store.find(org, TableTypeHolder.BILL, nr);
			if (b!=null) ret.add(billToClient(b, items));
		}
		return new ListBurstMaker<>(ret);
	}

	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getPaymentsByNr(final Collection<?> nrs) {
		final List<Map<String,Object>> items=items();
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final int nr:toInts(nrs)) {
			final Map<String,Object> p=store.find(org, TableTypeHolder.PAYMENT, nr);
			if (p!=null) ret.add(paymentToClient(p, items));
		}
		return new ListBurstMaker<>(ret);
	}

	/**
	 * The member's explicit billing items not billed yet (BILLSTATE below BILLED, not deleted):
	 * VALUE, CURRENCY, COMMENT, INSERTED, COSTTYPE (its name, which the reminder form shows), _NR,
	 * TABLETYPE. MEMBER is the member map or {_NR: INR}.
	 */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getExplicitBillingDataForMember(final Map<?,?> params) {
		final Map<String,Object> m=memberOfParams(params);
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> e:store.export(org, TableTypeHolder.EXPLICITBILLINGDATA, null)) {
			if (intOf(e.get("MEMBERNRINORG"), -2)!=intOf(m.get("NRINORG"), -1) || intOf(e.get("MEMBERSUBNRINORG"), -1)!=intOf(m.get("SUBNRINORG"), -1)) continue;
			if (intOf(e.get("BILLSTATE"), BillingStates.BILLABLE)>=BillingStates.BILLED) continue;
			final Map<String,Object> row=new HashMap<>(e);
			row.put("_NR", e.get("NRINORG"));
			row.put("TABLETYPE", TableTypeHolder.EXPLICITBILLINGDATA);
			row.put("VALUE", dbl(e.get("VALUE")));
			if (e.get("COSTTYPENAME")!=null) row.put("COSTTYPE", e.get("COSTTYPENAME"));
			row.putIfAbsent("CURRENCY", currency());
			ret.add(row);
		}
		return new ListBurstMaker<>(ret);
	}

	/** The date of the member's earliest open bill or payment, or null when nothing is open. */
	@GJSACommand
	public XDate getDateOfFirstOpenTransaction(final Map<?,?> params) {
		final int inr=intOf(memberOfParams(params).get("INR"), -1);
		XDate first=null;
		final List<Map<String,Object>> open=new ArrayList<>();
		bills(inr).stream().filter(b -> Math.abs(dbl(b.get("BALANCE")))>DELTA).forEach(open::add);
		payments(inr).stream().filter(p -> Math.abs(dbl(p.get("OPENVALUE")))>DELTA).forEach(open::add);
		for (final Map<String,Object> o:open) {
			if (o.get("DATE") instanceof XDate d && (first==null || first.laterThan(d))) first=d;
		}
		return first;
	}

	/** The account recalculated from its bills and payments. */
	@GJSACommand
	public Map<String,Object> calculateAccount(final Map<?,?> member, final int accounttype) {
		return accountUpdate(memberInr(member), accounttype<0?10:accounttype);
	}

	/** The cost types of the organisation (table COSTTYPE): _NR and NAME. */
	@GJSACommand
	public List<Map<String,Object>> getCostTypes() {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> c:store.export(org, TableTypeHolder.COSTTYPE, null)) {
			final Map<String,Object> m=new HashMap<>();
			m.put("_NR", c.get("NRINORG"));
			m.put("NAME", c.get("NAME"));
			ret.add(m);
		}
		if (ret.isEmpty()) throw new CommandException("error.nocosttypes");
		return ret;
	}

	// --- payments ---------------------------------------------------------------------------

	private void checkPayment(final Map<?,?> payment) {
		if (!(payment.get("VALUE") instanceof Number) || Math.abs(dbl(payment.get("VALUE")))<DELTA) throw new CommandException("error.paymentvaluezero");
		if (!(payment.get("DATE") instanceof XDate)) throw new CommandException("error.paymentnodate");
	}

	/** Stores a new payment of the member in the account (one of its sub types); the reply is its NRINORG. */
	private int newPayment(final Map<?,?> payment, final int memberinr, final int accounttype, final double value) {
		if (BillingAccountSubType.instance.numericToSymbol(accounttype)==null) throw new CommandException("error.unknownaccounttype|"+accounttype);
		final Map<String,Object> row=new HashMap<>();
		for (final String k:new String[] {"TYPE", "TRANSACTIONTYPE", "DATE", "COMMENT", "CURRENCY"}) {
			if (payment.get(k)!=null) row.put(k, payment.get(k));
		}
		row.put("VALUE", value);
		row.put("MEMBERINR", memberinr);
		row.put("BILLINGACCOUNTTYPE", accounttype);
		row.put("INSERTERNAME", myenv.admin==null?null:myenv.admin.get("name"));
		row.putIfAbsent("CURRENCY", currency());
		row.putIfAbsent("DATE", XDate.create());
		row.put("CANCELED", Boolean.FALSE);
		account(memberinr, accounttype);
		return ((List<?>)store.importRows(org, TableTypeHolder.PAYMENT, List.of(row), myenv.adminLogin()).get("NRINORGS")).stream().mapToInt(o -> ((Number)o).intValue()).findFirst().orElseThrow();
	}

	private void newItem(final int payment, final Integer bill, final Integer counterpayment, final double value) {
		final Map<String,Object> row=new HashMap<>();
		row.put("PAYMENT", payment);
		if (bill!=null) row.put("BILL", bill);
		if (counterpayment!=null) row.put("COUNTERPAYMENT", counterpayment);
		row.put("VALUE", value);
		store.importRow(org, TableTypeHolder.PAYMENTITEM, row, myenv.adminLogin());
	}

	private Map<String,Object> bill(final int nr) {
		final Map<String,Object> b=store.find(org, TableTypeHolder.BILL, nr);
		if (b==null) throw new CommandException("error.unknownbill|"+nr);
		return billToClient(b, items());
	}

	private Map<String,Object> payment(final int nr) {
		final Map<String,Object> p=store.find(org, TableTypeHolder.PAYMENT, nr);
		if (p==null) throw new CommandException("error.unknownpayment|"+nr);
		return paymentToClient(p, items());
	}

	/** Puts up to the open amount of the payment on the bill's balance; the bill's state follows. */
	private void assign(final int paymentnr, final int billnr) {
		final Map<String,Object> p=payment(paymentnr);
		final Map<String,Object> b=bill(billnr);
		final double open=dbl(p.get("OPENVALUE")), balance=dbl(b.get("BALANCE"));
		if (Math.abs(open)<DELTA) throw new CommandException("error.paymentnotopen|"+paymentnr);
		if (Math.abs(balance)<DELTA) throw new CommandException("error.billbalanced|"+b.get("NUMBERSTRING"));
		if (Math.signum(open)==Math.signum(balance)) throw new CommandException("error.paymentsigndoesnotfit|"+b.get("NUMBERSTRING"));
		final double part=Math.signum(open)*Math.min(Math.abs(open), Math.abs(balance));
		newItem(paymentnr, billnr, null, part);
		updateBillState(billnr, false);
	}

	/**
	 * A bill's state follows its balance: paid in full PAID, with a balance left (paid in part or not
	 * at all) DELIVERED, each in its reminded (REMINDED, PAID_REMINDED) or returned (RETURNED,
	 * PAID_RETURNED) form when the bill was reminded or returned (a payment on it cancelled). The
	 * account screen takes payments on a bill up to REMINDED (1900), so one with a balance left stays
	 * below; its BALANCE shows the rest. A finished bill (DELIVERABLE) counts as delivered, as the
	 * stand-in sends no bill. Other states (not finished, to be reminded) stay.
	 */
	private void updateBillState(final int billnr, final boolean returned) {
		final Map<String,Object> b=bill(billnr);
		final int state=intOf(b.get("BILLSTATE"), BillingStates.DELIVERED);
		// per form: open (a bill to be reminded stays so), paid, then the partly paid state an imported bill may carry
		final int[][] forms={{BillingStates.DELIVERED, BillingStates.PAID, BillingStates.TOBEREMINDED, BillingStates.DELIVERABLE, BillingStates.PARTIALLY_PAID},
				{BillingStates.REMINDED, BillingStates.PAID_REMINDED, BillingStates.PARTIALLY_PAID_REMINDED},
				{BillingStates.RETURNED, BillingStates.PAID_RETURNED, BillingStates.PARTIALLY_PAID_RETURNED}};
		int[] form=null;
		for (final int[] f:forms) {
			for (final int st:f) if (st==state) form=f;
		}
		if (form==null) return;
		if (returned && form==forms[0]) form=forms[2];
		final int newstate=Math.abs(dbl(b.get("BALANCE")))<DELTA?form[1]:state==BillingStates.TOBEREMINDED?state:form[0];
		if (newstate!=state) {
			final Map<String,Object> row=new HashMap<>();
			row.put("NRINORG", billnr);
			row.put("BILLSTATE", newstate);
			store.importRow(org, TableTypeHolder.BILL, row, myenv.adminLogin());
		}
	}

	/** A new payment put on a bill (pay an invoice or a credit, write off a bill). */
	@GJSACommand
	public Map<String,Object> createPaymentForBill(final Map<?,?> payment, final int billnr) {
		checkPayment(payment);
		final Map<String,Object> b=bill(billnr);
		final int inr=intOf(b.get("MEMBERINR"), -1), type=intOf(b.get("BILLINGACCOUNTTYPE"), 10);
		final double value=dbl(payment.get("VALUE"));
		if (Math.signum(value)==Math.signum(dbl(b.get("BALANCE")))) throw new CommandException("error.paymentsigndoesnotfit|"+b.get("NUMBERSTRING"));
		final int nr=newPayment(payment, inr, type, value);
		assign(nr, billnr);
		return accountUpdate(inr, type);
	}

	/** A deposit into the member's account, not put on any bill. */
	@GJSACommand
	public Map<String,Object> createPaymentForAccount(final Map<?,?> payment, final Map<?,?> member, final int accounttype) {
		checkPayment(payment);
		final int inr=memberInr(member);
		newPayment(payment, inr, accounttype, dbl(payment.get("VALUE")));
		return accountUpdate(inr, accounttype);
	}

	/** A pay-out of (part of) an open payment: a new payment of the opposite sign set against it. */
	@GJSACommand
	public Map<String,Object> createPayoutForAccount(final Map<?,?> payment, final Map<?,?> member, final int accounttype, final Map<?,?> openpayment) {
		checkPayment(payment);
		final int inr=memberInr(member);
		final Map<String,Object> open=payment(intOf(openpayment==null?null:openpayment.get("NRINORG"), -1));
		final double value=Math.abs(dbl(payment.get("VALUE")));
		if (value>Math.abs(dbl(open.get("OPENVALUE")))+DELTA) throw new CommandException("error.payoutexceedsopenvalue");
		final int nr=newPayment(payment, inr, accounttype, value);
		setAgainst(nr, intOf(open.get("NRINORG"), -1), value);
		return accountUpdate(inr, accounttype);
	}

	/** Two payments set against each other by value (the first one's sign). */
	private void setAgainst(final int first, final int second, final double value) {
		newItem(first, null, second, value);
		newItem(second, null, first, -value);
	}

	/** Moves (part of) an open payment to another account of the member. */
	@GJSACommand
	public List<Map<String,Object>> createPaymentsForAccountTransaction(final Map<?,?> payment, final Map<?,?> member, final int fromtype, final Object totype, final Map<?,?> openpayment) {
		checkPayment(payment);
		final int inr=memberInr(member);
		final int to=totype instanceof NumberedString ns?ns.getNr():intOf(totype, -1);
		if (to<0 || to==fromtype) throw new CommandException("error.nodestinationaccount");
		final Map<String,Object> open=payment(intOf(openpayment==null?null:openpayment.get("NRINORG"), -1));
		final double value=Math.abs(dbl(payment.get("VALUE")));
		if (value>Math.abs(dbl(open.get("OPENVALUE")))+DELTA) throw new CommandException("error.payoutexceedsopenvalue");
		final int out=newPayment(payment, inr, fromtype, value);
		setAgainst(out, intOf(open.get("NRINORG"), -1), value);
		newPayment(payment, inr, to, -value);
		return new ArrayList<>(List.of(accountUpdate(inr, fromtype), accountUpdate(inr, to)));
	}

	/**
	 * Cancels a payment: it is marked CANCELED, a cancellation payment of the opposite value
	 * (CANCELS = its NRINORG) is stored, and its assignments to bills are taken back, which leaves
	 * those bills returned (the screen calls the cancellation a return). A charge
	 * (cdata COSTTYPE, VALUE, COMMENT) becomes an explicit billing item of the member.
	 */
	@GJSACommand
	public Map<String,Object> cancelPayment(final int paymentnr, final Map<?,?> cdata) {
		final Map<String,Object> p=payment(paymentnr);
		if (Boolean.TRUE.equals(p.get("CANCELED"))) throw new CommandException("error.paymentcanceled|"+paymentnr);
		final int inr=intOf(p.get("MEMBERINR"), -1), type=intOf(p.get("BILLINGACCOUNTTYPE"), 10);
		final Map<String,Object> canc=new HashMap<>();
		canc.put("TYPE", 1900);
		canc.put("TRANSACTIONTYPE", 6000);
		canc.put("DATE", XDate.create());
		canc.put("COMMENT", "cancellation of "+paymentnr);
		final int cnr=newPayment(canc, inr, type, -dbl(p.get("VALUE")));
		final Map<String,Object> mark=new HashMap<>();
		mark.put("NRINORG", cnr);
		mark.put("CANCELS", paymentnr);
		store.importRow(org, TableTypeHolder.PAYMENT, mark, myenv.adminLogin());
		mark.put("NRINORG", paymentnr);
		mark.remove("CANCELS");
		mark.put("CANCELED", Boolean.TRUE);
		store.importRow(org, TableTypeHolder.PAYMENT, mark, myenv.adminLogin());
		for (final Map<String,Object> it:items()) {
			if (intOf(it.get("PAYMENT"), -2)!=paymentnr && intOf(it.get("COUNTERPAYMENT"), -2)!=paymentnr) continue;
			final Map<String,Object> del=new HashMap<>();
			del.put("NRINORG", it.get("NRINORG"));
			del.put("DELETED", Boolean.TRUE);
			store.importRow(org, TableTypeHolder.PAYMENTITEM, del, myenv.adminLogin());
			if (it.get("BILL")!=null) updateBillState(intOf(it.get("BILL"), -1), true);
		}
		if (cdata!=null && cdata.get("COSTTYPE")!=null) {
			final Map<String,Object> m=member(inr);
			final Map<String,Object> e=new HashMap<>();
			e.put("MEMBERNRINORG", m.get("NRINORG"));
			e.put("MEMBERSUBNRINORG", intOf(m.get("SUBNRINORG"), -1));
			e.put("COSTTYPE", cdata.get("COSTTYPE"));
			e.put("VALUE", dbl(cdata.get("VALUE")));
			e.put("CURRENCY", cdata.get("CURRENCY"));
			e.put("COMMENT", cdata.get("COMMENT"));
			e.put("BILLSTATE", BillingStates.BILLABLE);
			e.put("INSERTER", myenv.adminLogin());
			store.importRow(org, TableTypeHolder.EXPLICITBILLINGDATA, e, myenv.adminLogin());
		}
		return accountUpdate(inr, type);
	}

	/** Puts an open payment on a bill. */
	@GJSACommand
	public Map<String,Object> payBillWithOpenPayment(final int paymentnr, final int billnr) {
		final Map<String,Object> p=payment(paymentnr);
		assign(paymentnr, billnr);
		return accountUpdate(intOf(p.get("MEMBERINR"), -1), intOf(p.get("BILLINGACCOUNTTYPE"), 10));
	}

	/** Sets a debit bill's open balance against a credit bill's: two balancing payments of equal value. */
	@GJSACommand
	public Map<String,Object> balanceDebitWithCredit(final int debitnr, final int creditnr, final String comment) {
		if (comment==null || comment.isBlank()) throw new CommandException("error.balancecommentmissing");
		final Map<String,Object> debit=bill(debitnr), credit=bill(creditnr);
		final double d=dbl(debit.get("BALANCE")), c=dbl(credit.get("BALANCE"));
		if (d<DELTA || c>-DELTA) throw new CommandException("error.nothingtobalance");
		final int inr=intOf(debit.get("MEMBERINR"), -1), type=intOf(debit.get("BILLINGACCOUNTTYPE"), 10);
		final double value=Math.min(d, -c);
		final Map<String,Object> pay=new HashMap<>();
		pay.put("TYPE", 2000);
		pay.put("TRANSACTIONTYPE", 7000);
		pay.put("DATE", XDate.create());
		pay.put("COMMENT", comment);
		final int p1=newPayment(pay, inr, type, -value);
		final int p2=newPayment(pay, inr, type, value);
		newItem(p1, debitnr, null, -value);
		newItem(p2, creditnr, null, value);
		updateBillState(debitnr, false);
		updateBillState(creditnr, false);
		return accountUpdate(inr, type);
	}

	// --- reminders ------------------------------------------------------------------------

	/** The letter papers a reminder may be printed on (the provider's letter papers, not deleted): _NR, NAME. */
	@GJSACommand
	public List<Map<String,Object>> getLetterPapersForReminder() {
		final Map<String,Object> rec=store.record(org, "LETTERPAPERS");
		final List<Map<String,Object>> ret=new ArrayList<>();
		synchronized (rec) {
			if (rec.get("LIST") instanceof List<?> l) {
				for (final Object o:l) {
					if (o instanceof Map<?,?> paper && !Boolean.TRUE.equals(paper.get("DELETED"))) ret.add(Map.of("_NR", paper.get("_NR"), "NAME", paper.get("NAME")));
				}
			}
		}
		return ret;
	}

	/**
	 * A reminder of the member's bills: a new bill of the reminder type (TYPE, the server's bill
	 * type BILLTYPE from the provider property accounting.billtype.reminder.<type>) that refers to
	 * the reminded bills (REMINDEDBILLS) and carries the fees and the chosen open items
	 * (explicit billing items, which become billed on it); the reminded bills become REMINDED.
	 * It is numbered with its bill type's prefix as a gathered bill and has its date as BILLDATE.
	 * The reply: CREATEDREMINDER (its number) and REMINDEDBILLS.
	 */
	@GJSACommand
	public Map<String,Object> createReminder(final int memberinr, final int type, final Object bankaccount, final QuickIntArray bills, final List<?> fees,
			final Map<?,?> reminderitems, final Map<?,?> tableitems, final Integer letterpaper) {
		final String symbol=BillTypes.instance.numericToSymbol(type);
		final int servertype=Integer.parseInt(myenv.server.getProviderProperties(org).getProperty("accounting.billtype.reminder."+symbol, "-1"));
		if (type<=BillTypes.BILL || servertype<0) throw new CommandException("error.noremindertype|"+symbol);
		final Map<String,Object> member=member(memberinr);
		final List<Map<String,Object>> reminded=new ArrayList<>();
		for (final int nr:bills==null?new int[0]:bills.getContent()) {
			final Map<String,Object> b=bill(nr);
			if (intOf(b.get("MEMBERINR"), -1)!=memberinr) throw new CommandException("error.billofothermember|"+b.get("NUMBERSTRING"));
			if (dbl(b.get("BALANCE"))<DELTA) throw new CommandException("error.billbalanced|"+b.get("NUMBERSTRING"));
			reminded.add(b);
		}
		if (reminded.isEmpty()) throw new CommandException("error.nobilltoremind");
		final List<Map<String,Object>> items=new ArrayList<>();
		for (final Object o:fees==null?List.of():fees) {
			if (!(o instanceof Map<?,?> f)) continue;
			final Map<String,Object> it=new HashMap<>();
			it.put("TEXT", Objects.toString(f.get("COMMENT"), ""));
			it.put("VALUE", dbl(f.get("VALUE")));
			it.put("VAT", BillExecutor.vatPercent(store, org, f, XDate.create()));
			it.put("COSTTYPENAME", costTypeName(intOf(f.get("COSTTYPE"), -1)));
			items.add(it);
		}
		final List<Integer> explicitnrs=new ArrayList<>();
		if (tableitems!=null && tableitems.get(TableTypeHolder.EXPLICITBILLINGDATA) instanceof QuickIntArray q) {
			for (final int nr:q.getContent()) {
				final Map<String,Object> e=store.find(org, TableTypeHolder.EXPLICITBILLINGDATA, nr);
				if (e==null) throw new CommandException("error.unknownitem|"+nr);
				final Map<String,Object> it=new HashMap<>();
				it.put("TEXT", Objects.toString(e.get("COMMENT"), ""));
				it.put("VALUE", dbl(e.get("VALUE")));
				it.put("VAT", BillExecutor.vatPercent(store, org, e, XDate.create()));
				it.put("COSTTYPENAME", costTypeName(intOf(e.get("COSTTYPE_INR"), intOf(e.get("COSTTYPE"), -1))));
				it.put("NR", nr);
				items.add(it);
				explicitnrs.add(nr);
			}
		}
		final Map<String,Object> bt=store.find(org, TableTypeHolder.BILLTYPE, servertype);
		final Map<String,Object> row=new HashMap<>();
		final XDate now=XDate.create();
		row.put("MEMBERINR", memberinr);
		row.put("MEMBER", member.get("NRINORG"));
		row.put("RECEIVERNR", memberinr);
		row.put("BILLINGACCOUNTTYPE", intOf(reminded.get(0).get("BILLINGACCOUNTTYPE"), 10));
		row.put("TYPE", type);
		row.put("BILLTYPE", servertype);
		row.put("BILLTYPENAME", bt==null?BillTypes.instance.numericToI18N(type):bt.get("NAME"));
		row.put("BILLSTATE", BillingStates.DELIVERED);
		row.put("DATE", now);
		row.put("BILLDATE", now);
		row.put("VALUE", items.stream().mapToDouble(i -> dbl(i.get("VALUE"))).sum());
		row.put("CURRENCY", currency());
		row.put("INVOICEBANKACCOUNT", bankaccount instanceof Number n?n.intValue():reminded.get(0).get("INVOICEBANKACCOUNT"));
		row.put("REMINDEDBILLS", new ArrayList<>(reminded.stream().map(b -> b.get("_NR")).toList()));
		row.put("ITEMS", items);
		if (letterpaper!=null && letterpaper>=0) row.put("LETTERPAPER", letterpaper);
		final int nr=((List<?>)store.importRows(org, TableTypeHolder.BILL, List.of(row), myenv.adminLogin()).get("NRINORGS")).stream().mapToInt(o -> ((Number)o).intValue()).findFirst().orElseThrow();
		final Map<String,Object> named=new HashMap<>();
		named.put("NRINORG", nr);
		named.put("NUMBERSTRING", BillExecutor.numberString(bt, now, nr));
		store.importRow(org, TableTypeHolder.BILL, named, myenv.adminLogin());
		for (final int e:explicitnrs) {
			final Map<String,Object> billed=new HashMap<>();
			billed.put("NRINORG", e);
			billed.put("BILLSTATE", BillingStates.BILLED);
			billed.put("BILL", nr);
			store.importRow(org, TableTypeHolder.EXPLICITBILLINGDATA, billed, myenv.adminLogin());
		}
		final QuickIntArray done=new QuickIntArray(true, true);
		for (final Map<String,Object> b:reminded) {
			final int bnr=intOf(b.get("_NR"), -1);
			final Map<String,Object> st=new HashMap<>();
			st.put("NRINORG", bnr);
			st.put("BILLSTATE", BillingStates.REMINDED);
			store.importRow(org, TableTypeHolder.BILL, st, myenv.adminLogin());
			done.insert(bnr);
		}
		final Map<String,Object> ret=new HashMap<>();
		ret.put("CREATEDREMINDER", nr);
		ret.put("REMINDEDBILLS", done);
		return ret;
	}

	private String costTypeName(final int nr) {
		final Map<String,Object> ct=nr<0?null:store.find(org, TableTypeHolder.COSTTYPE, nr);
		return ct==null?"Fees":Objects.toString(ct.get("NAME"), "Fees");
	}

	// --- bills ----------------------------------------------------------------------------

	/**
	 * Bills matching the filter's aspects (each a LOGICEXPR over BILLSTATE, BANKACCOUNT, BILLDATE,
	 * BALANCE, BILLINGACCOUNT) of the member (MEMBER = its INR), or of all members without MEMBER.
	 */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getBillList(final Map<?,?> filter) {
		final List<Map<String,Object>> bills;
		if (filter.get("MEMBER")!=null) bills=bills(intOf(filter.get("MEMBER"), -1));
		else {
			final List<Map<String,Object>> items=items();
			bills=new ArrayList<>();
			for (final Map<String,Object> b:store.export(org, TableTypeHolder.BILL, null)) bills.add(billToClient(b, items));
		}
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> b:bills) {
			final Map<String,Object> values=new HashMap<>();
			values.put("BILLSTATE", b.get("BILLSTATE"));
			values.put("BANKACCOUNT", intOf(b.get("INVOICEBANKACCOUNT"), -1));
			values.put("BILLDATE", b.get("DATE"));
			values.put("BALANCE", b.get("BALANCE"));
			values.put("BILLINGACCOUNT", b.get("BILLINGACCOUNTTYPE"));
			boolean ok=true;
			for (final Object aspect:filter.values()) {
				if (aspect instanceof Map<?,?> a && a.get("LOGICEXPR") instanceof LogicExpr le && !le.test(values)) ok=false;
			}
			if (ok) {
				b.put("BILLDATE", b.get("DATE"));
				b.put("BILLINGACCOUNTSUBTYPE", intOf(b.get("BILLINGACCOUNTTYPE"), 10));
				ret.add(b);
			}
		}
		return new ListBurstMaker<>(ret);
	}

	/**
	 * The bill document for the project's PDF maker: XML (the bill in the form BillModel reads),
	 * PROPS (provider properties), TCAPS, DOCS (none) and DEFAULTLOCALE.
	 */
	@GJSACommand
	public Map<String,Object> getBillData(final int billnr, final int purpose, final Object p3, final Object p4) {
		final Map<String,Object> b=store.find(org, TableTypeHolder.BILL, billnr);
		if (b==null) throw new CommandException("error.unknownbill|"+billnr);
		final Map<String,Object> ret=new HashMap<>();
		ret.put("XML", billXML(b));
		// The layout and texts: PDFBillCreator's defaults in the bill's language (no letter paper is kept here).
		final Properties props=new Properties();
		props.putAll(PDFBillCreator.getDefaultProperties(null));
		props.putAll(PDFBillCreator.getDefaultProperties(Locale.UK));
		props.setProperty("REMINDERAMOUNTLABEL", "Amount due");
		// a reminder printed on a chosen letter paper (the letter papers' record, LetterPaperExecutor)
		if (b.get("LETTERPAPER") instanceof Number lp) {
			final Map<String,Object> rec=store.record(org, "LETTERPAPERS");
			synchronized (rec) {
				if (rec.get("LIST") instanceof List<?> l) {
					for (final Object o:l) {
						if (o instanceof Map<?,?> paper && lp.equals(paper.get("_NR")) && paper.get("PROPERTIES") instanceof Properties pp) props.putAll(pp);
					}
				}
			}
		}
		ret.put("PROPS", props);
		ret.put("TCAPS", new HashMap<Integer,Integer>());
		ret.put("DOCS", new HashMap<Integer,byte[]>());
		ret.put("DEFAULTLOCALE", Locale.UK);
		return ret;
	}

	/** The XML documents of the bills. */
	@GJSACommand
	public ListBurstMaker<String> getMultipleBillXML(final Collection<?> nrs) {
		final List<String> ret=new ArrayList<>();
		for (final int nr:toInts(nrs)) {
			final Map<String,Object> b=store.find(org, TableTypeHolder.BILL, nr);
			if (b==null) throw new CommandException("error.unknownbill|"+nr);
			ret.add(billXML(b));
		}
		return new ListBurstMaker<>(ret);
	}

	/** The numbers of the items (of the table of origin) that are cancelled. */
	@GJSACommand
	public QuickIntArray checkForCancelledBillItems(final int table, final QuickIntArray nrs) {
		final QuickIntArray ret=new QuickIntArray(true, true);
		for (final Map<String,Object> b:store.export(org, TableTypeHolder.BILL, null)) {
			if (!(b.get("ITEMS") instanceof List<?> items)) continue;
			for (final Object o:items) {
				if (o instanceof Map<?,?> it && Boolean.TRUE.equals(it.get("CANCELLED")) && intOf(it.get("TABLEOFORIGIN"), TableTypeHolder.EXPLICITBILLINGDATA)==table
						&& nrs.contains(intOf(it.get("NR"), -1))) ret.insert(intOf(it.get("NR"), -1));
			}
		}
		return ret;
	}

	/** The numbers of the bills that are cancelled (BILLSTATE IGNORED). */
	@GJSACommand
	public QuickIntArray checkForCancelledBills(final QuickIntArray nrs) {
		final QuickIntArray ret=new QuickIntArray(true, true);
		for (final int nr:nrs.getContent()) {
			final Map<String,Object> b=store.find(org, TableTypeHolder.BILL, nr);
			if (b!=null && intOf(b.get("BILLSTATE"), 0)==BillingStates.IGNORED) ret.insert(nr);
		}
		return ret;
	}

	private static String xml(final Object o) {
		return Objects.toString(o, "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String num(final double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	/**
	 * The bill as BillModel reads it: numbers, receiver, sender, VATs, cost classes, one transaction,
	 * the items with what is still open of them (openvalue): the payments on the bill (its VALUE
	 * less its BALANCE) go onto its items in order, each item of its sign taking up to its value.
	 */
	String billXML(final Map<String,Object> b) {
		final Map<String,Object> m=member(intOf(b.get("MEMBERINR"), -1));
		final Map<String,Object> provider=myenv.server.settings().getProvider(org).orElse(Map.of());
		final List<Map<?,?>> items=new ArrayList<>();
		if (b.get("ITEMS") instanceof List<?> l) l.stream().filter(Map.class::isInstance).forEach(o -> items.add((Map<?,?>)o));
		if (items.isEmpty()) items.add(Map.of("TEXT", Objects.toString(b.get("NUMBERSTRING"), "bill"), "VALUE", dbl(b.get("VALUE")), "VAT", 0d));
		final StringBuilder sb=new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bill>\n");
		sb.append(" <billnumber>").append(intOf(b.get("NRINORG"), 0)).append("</billnumber>\n");
		sb.append(" <billnumberstring>").append(xml(b.get("NUMBERSTRING"))).append("</billnumberstring>\n");
		sb.append(" <billtype>").append(BillTypes.instance.numericToSymbol(intOf(b.get("TYPE"), intOf(b.get("BILLTYPE"), BillTypes.BILL)))).append("</billtype>\n");
		if (b.get("DATE") instanceof XDate d) sb.append(" <date>").append(d).append("</date>\n");
		sb.append(" <paytype>").append(m.get("PAYMENTMODE") instanceof Number pm?PaymentMode.instance.numericToSymbol(pm.intValue()):"UNDEFINED").append("</paytype>\n");
		sb.append(" <currency>").append(xml(b.getOrDefault("CURRENCY", currency()))).append("</currency>\n");
		sb.append(" <extidreceiver>").append(xml(m.get("NRINORG"))).append(intOf(m.get("SUBNRINORG"), -1)>0?"/"+m.get("SUBNRINORG"):"").append("</extidreceiver>\n");
		sb.append(" <receiver>");
		for (final String[] f:new String[][] {{"prename", "PRENAME"}, {"surname", "NAME"}, {"street", "STREET"}, {"streetnr", "STREETNR"}, {"postalcode", "POSTALCODE"}, {"city", "CITY"}}) {
			sb.append('<').append(f[0]).append('>').append(xml(m.get(f[1]))).append("</").append(f[0]).append('>');
		}
		sb.append("</receiver>\n <sender><name>").append(xml(provider.get("name"))).append("</name></sender>\n");
		final Map<Double,Integer> vatids=new HashMap<>();
		final Map<Double,Double> vatgross=new HashMap<>();
		final Map<String,Integer> classids=new HashMap<>();
		final Map<String,Double> classgross=new HashMap<>();
		double total=0;
		for (final Map<?,?> it:items) {
			final double vat=dbl(it.get("VAT")), gross=dbl(it.get("VALUE"));
			vatids.putIfAbsent(vat, vatids.size()+1);
			vatgross.merge(vat, gross, Double::sum);
			final String cls=Objects.toString(it.get("COSTTYPENAME"), "Items");
			classids.putIfAbsent(cls, classids.size()+1);
			classgross.merge(cls, gross, Double::sum);
			total+=gross;
		}
		sb.append(" <vats>");
		vatids.forEach((v,id) -> sb.append("<vat id=\"").append(id).append("\" percent=\"").append(num(v)).append("\" gross=\"").append(num(vatgross.get(v))).append("\"/>"));
		sb.append("</vats>\n <classes>");
		classids.forEach((c,id) -> sb.append("<class id=\"").append(id).append("\" nr=\"").append(id).append("\" usageflag=\"0\" name=\"").append(xml(c)).append("\"><sum vat=\"1\" gross=\"").append(num(classgross.get(c))).append("\"/></class>"));
		final String membername=String.join(" ", Objects.toString(m.get("PRENAME"), ""), Objects.toString(m.get("NAME"), "")).trim();
		sb.append("</classes>\n <originators><originator id=\"1\" name=\"").append(xml(membername)).append("\" extid=\"").append(xml(m.get("NRINORG")))
				.append("\"><sum vat=\"1\" gross=\"").append(num(total)).append("\"/></originator></originators>\n <transactions><transaction id=\"1\" name=\"").append(xml(b.get("NUMBERSTRING"))).append("\"><sum vat=\"1\" gross=\"").append(num(total)).append("\"/></transaction></transactions>\n <items>");
		// an item against the bill's sign (a refund) is settled by the bill itself and counts as paid on the others
		final double sign=Math.signum(dbl(b.get("VALUE")));
		double paid=dbl(b.get("VALUE"))-dbl(billToClient(b, items()).get("BALANCE"))-items.stream().mapToDouble(it -> dbl(it.get("VALUE"))).filter(g -> Math.signum(g)==-sign).sum(), open=0;
		int id=1;
		for (final Map<?,?> it:items) {
			final double gross=dbl(it.get("VALUE"));
			final double part=Math.signum(gross)==sign?sign*Math.min(Math.abs(paid), Math.abs(gross)):gross;
			if (Math.signum(gross)==sign) paid-=part;
			open+=gross-part;
			sb.append("<item id=\"").append(id).append("\" nr=\"").append(intOf(it.get("NR"), id)).append("\" tableoforigin=\"").append(intOf(it.get("TABLEOFORIGIN"), TableTypeHolder.EXPLICITBILLINGDATA))
					.append("\" gross=\"").append(num(gross)).append("\" name=\"").append(xml(it.get("TEXT"))).append("\" vat=\"").append(vatids.get(dbl(it.get("VAT"))))
					.append("\" class=\"").append(classids.get(Objects.toString(it.get("COSTTYPENAME"), "Items"))).append("\" originator=\"1\" transaction=\"1\" openvalue=\"").append(num(gross-part)).append('"')
					.append(Boolean.TRUE.equals(it.get("CANCELLED"))?" cancelled=\"true\"":"").append("/>");
			id++;
		}
		sb.append("</items>\n");
		if (b.get("REMINDEDBILLS") instanceof List<?> rl && !rl.isEmpty()) {
			// a reminder: the reminded bills with their open balance, and the amount due in all (with what is open of its own items)
			double due=open;
			for (final int nr:toInts(rl)) {
				final Map<String,Object> r=bill(nr);
				due+=dbl(r.get("BALANCE"));
				sb.append(" <referredbill nr=\"").append(nr).append("\" name=\"").append(xml(r.get("NUMBERSTRING"))).append("\" date=\"").append(r.get("DATE") instanceof XDate d?d.toString():"")
						.append("\" value=\"").append(num(dbl(r.get("VALUE")))).append("\" balance=\"").append(num(dbl(r.get("BALANCE")))).append("\"/>\n");
			}
			sb.append(" <consistency itemsum=\"").append(num(total)).append("\" databasesum=\"").append(num(due)).append("\"/>\n");
		}
		sb.append("</bill>\n");
		return sb.toString();
	}
}
