// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the export requests of one organisation: bank (direct debit), accounting, credit card and
// external payment exports and the payment generation. The real server hands the exports to banks,
// card acquirers and payment systems; the stand-in records each export (its bills, dates and
// counts) and each payment run (record PAYMENTGENERATION), and answers from those records.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.consolidation.ConsolidationHints;
import biz.wellenex.quarterback.gjsa.consolidation.Deconstructor;
import biz.wellenex.quarterback.gjsa.consolidation.StringRepresentationFormat;
import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.cyteria.quarterback.burst.StringBurstMaker;
import de.wellenex.ebus.util.BillingAccountSubType;
import de.wellenex.ebus.util.BillingStates;
import de.wellenex.ebus.util.DirectDebitFormat;
import de.wellenex.ebus.util.DirectDebitOperation;
import de.wellenex.ebus.util.PaymentMode;
import de.wellenex.ebus.util.PaymentTransactionType;
import de.wellenex.ebus.util.PaymentTypes;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.bank.SEPAUtilities;
import de.wellenex.ebus.util.pricing.BookingCalculationEngine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.function.Predicate;

/**
 * Exports (tables BANKEXPORT, ACCOUNTINGEXPORT, CREDITCARDEXPORT, EXTERNALPAYMENTEXPORT) are
 * opened for a sender (an invoice bank account, table INVOICEBANKACCOUNT) and take their bills
 * (table BILL, see {@link BillExecutor}) when they are closed: a bank export the deliverable
 * bills of members paying by direct debit, a credit card export those of members paying by credit
 * card (member column PAYMENTMODE), an external payment export those of members paying through an
 * external system with a bill date in its period, an accounting export all bills with a bill date
 * in its period. A bill belongs to the sender its bill type names (INVOICEBANKACCOUNT); bills
 * without one go with any sender.
 * <p>
 * The bank export file is a SEPA XML document built from the bills and the members' SEPA accounts
 * (table MEMBERSEPAACCOUNT, column MEMBER); a missing or invalid IBAN (the project's
 * {@link SEPAUtilities}) makes the export invalid. Payment generation pays the exported bills: one
 * payment (table PAYMENT: MEMBERINR, MEMBER, BILL, VALUE as minus the bill's balance, CURRENCY,
 * DATE, INSERTED, TYPE, TRANSACTIONTYPE, BILLINGACCOUNTTYPE) and one payment item on the bill
 * (table PAYMENTITEM) per bill, which becomes paid. The
 * accounting export is the bills' accounting records as the client's DATEV exporter reads them;
 * the external payment systems are those of the provider's settings entry (externalPaymentSystems).
 */
public class ExportExecutor extends CommandExecutor<StandInEnvironment> {

	private final int org;
	private final StandInStore store;

	public ExportExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.org=myenv.org;
		this.store=myenv.server.store();
	}

	private String currency() {
		return myenv.server.getProviderProperties(org).getProperty("invoice.currencyunit", "EUR");
	}

	private String adminName() {
		return myenv.admin==null?null:String.valueOf(myenv.admin.getOrDefault("name", myenv.adminLogin()));
	}

	// ---- exports in general

	/** An export row as the export frames read it: _NR, the sender's name. */
	private Map<String,Object> clientExport(final Map<String,Object> row) {
		final Map<String,Object> m=new HashMap<>(row);
		m.remove("BILLS");
		m.put("_NR", row.get("NRINORG"));
		final Map<String,Object> sender=row.get("SENDER")==null?null:store.find(org, TableTypeHolder.INVOICEBANKACCOUNT, row.get("SENDER"));
		if (sender!=null) m.put("INVOICEBANKACCOUNTNAME", sender.get("NAME"));
		m.putIfAbsent("BILLCOUNT", 0);
		m.putIfAbsent("PAYMENTCOUNT", 0);
		m.putIfAbsent("ACCOUNTEDCOUNT", 0);
		m.putIfAbsent("GENERATECOUNT", 0);
		return m;
	}

	private Map<String,Object> export(final int table, final Object nr) {
		final Map<String,Object> row=store.find(org, table, nr);
		if (row==null) throw new CommandException("error.unknownexport|"+nr);
		return row;
	}

	private void change(final int table, final Object nr, final Map<String,Object> changes) {
		final Map<String,Object> row=new HashMap<>(changes);
		row.put("NRINORG", nr);
		store.importRow(org, table, row, myenv.adminLogin());
	}

	private ListBurstMaker<Map<String,Object>> list(final int table, final Map<String,Object> filter) {
		final XDate after=filter==null?null:(XDate)filter.get("OPENEDAFTER");
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> row:store.export(org, table, null)) {
			if (after==null || ((XDate)row.get("OPENED")).laterThan(after)) ret.add(clientExport(row));
		}
		ret.sort(Comparator.comparing((Map<String,Object> m) -> (Integer)m.get("NRINORG")).reversed());
		return new ListBurstMaker<>(ret);
	}

	/** Opens an export for the sender; only one export of a sender may be open. */
	private Map<String,Object> open(final int table, final Object sender, final Map<String,Object> values) {
		final int s=StandInSettings.intOf(sender, -1);
		if (s>=0 && store.find(org, TableTypeHolder.INVOICEBANKACCOUNT, s)==null) throw new CommandException("error.unknownsender|"+s);
		for (final Map<String,Object> row:store.export(org, table, null)) {
			if (row.get("CLOSED")==null && Objects.equals(row.get("SENDER"), s)) throw new CommandException("error.exportalreadyopen|"+row.get("NRINORG"));
		}
		final Map<String,Object> row=new HashMap<>(values);
		row.put("SENDER", s);
		row.put("OPENED", XDate.create());
		row.put("OPENER", adminName());
		return clientExport(store.find(org, table, store.insert(org, table, row, myenv.adminLogin())));
	}

	/** Closes the export: it takes the bills that fit and are in no export of its kind yet. */
	private Map<String,Object> close(final int table, final int nr, final String billcolumn, final Predicate<Map<String,Object>> fits) {
		final Map<String,Object> row=export(table, nr);
		if (row.get("CLOSED")!=null) throw new CommandException("error.exportclosed|"+row.get("NRINORG"));
		final List<Object> bills=new ArrayList<>();
		double value=0;
		for (final Map<String,Object> bill:store.export(org, TableTypeHolder.BILL, null)) {
			if (bill.get(billcolumn)!=null || !fits.test(bill)) continue;
			final Object sender=bill.get("INVOICEBANKACCOUNT");
			if (sender!=null && !Objects.equals(sender, row.get("SENDER")) && StandInSettings.intOf(row.get("SENDER"), -1)>=0) continue;
			bills.add(bill.get("NRINORG"));
			value+=billcolumn.equals("ACCOUNTINGEXPORT")?((Number)bill.get("VALUE")).doubleValue():balance(bill);
			change(TableTypeHolder.BILL, bill.get("NRINORG"), Map.of(billcolumn, nr));
		}
		final Map<String,Object> changes=new HashMap<>();
		changes.put("CLOSED", XDate.create());
		changes.put("BILLS", bills);
		changes.put("BILLCOUNT", bills.size());
		changes.put("VALUE", BookingCalculationEngine.createPrice(value).doubleValue());
		changes.put("CURRENCY", currency());
		change(table, nr, changes);
		return clientExport(export(table, nr));
	}

	/** Opens a closed export again, which gives its bills back; one already generated stays closed. */
	private Map<String,Object> reopen(final int table, final int nr, final String billcolumn) {
		final Map<String,Object> row=export(table, nr);
		if (row.get("CLOSED")==null) throw new CommandException("error.exportnotclosed|"+row.get("NRINORG"));
		if (StandInSettings.intOf(row.get("GENERATECOUNT"), 0)>0) throw new CommandException("error.exportgenerated|"+row.get("NRINORG"));
		for (final Object bill:bills(row)) {
			final Map<String,Object> release=new HashMap<>();
			release.put(billcolumn, null);
			change(TableTypeHolder.BILL, bill, release);
		}
		final Map<String,Object> changes=new HashMap<>();
		changes.put("CLOSED", null);
		changes.put("BILLS", null);
		changes.put("BILLCOUNT", 0);
		changes.put("VALUE", null);
		change(table, nr, changes);
		return clientExport(export(table, nr));
	}

	private static List<?> bills(final Map<String,Object> row) {
		return row.get("BILLS") instanceof List<?> l?l:List.of();
	}

	private List<Map<String,Object>> billRows(final Map<String,Object> row) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Object nr:bills(row)) {
			final Map<String,Object> bill=store.find(org, TableTypeHolder.BILL, nr);
			if (bill!=null) ret.add(bill);
		}
		return ret;
	}

	private int paymentModeOf(final Map<String,Object> bill) {
		final Map<String,Object> member=store.find(org, TableTypeHolder.MEMBER, bill.get("MEMBER"));
		return member==null?PaymentMode.UNDEFINED:StandInSettings.intOf(member.get("PAYMENTMODE"), PaymentMode.UNDEFINED);
	}

	/** The open amount of a bill: its VALUE plus the payment items on it (table PAYMENTITEM). */
	private double balance(final Map<String,Object> bill) {
		double ret=((Number)bill.get("VALUE")).doubleValue();
		for (final Map<String,Object> item:store.export(org, TableTypeHolder.PAYMENTITEM, null)) {
			if (Objects.equals(item.get("BILL"), bill.get("NRINORG")) && item.get("VALUE") instanceof Number n) ret+=n.doubleValue();
		}
		return BookingCalculationEngine.createPrice(ret).doubleValue();
	}

	private static boolean deliverable(final Map<String,Object> bill) {
		return StandInSettings.intOf(bill.get("BILLSTATE"), -1)==BillingStates.DELIVERABLE;
	}

	/** The invoice bank accounts (table INVOICEBANKACCOUNT) the exports are sent for. */
	@GJSACommand
	public List<Map<String,Object>> getProvidersInvoiceBankAccounts() {
		return store.export(org, TableTypeHolder.INVOICEBANKACCOUNT, null);
	}

	/** The scripts that format exports: none run on the stand-in. */
	@GJSACommand
	public List<NumberedString> getFormattingScripts() {
		return new ArrayList<>();
	}

	// ---- bank export

	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getBankExportList(final Map<String,Object> filter) {
		return list(TableTypeHolder.BANKEXPORT, filter);
	}

	@GJSACommand
	public Map<String,Object> openBankExport(final Object sender, final String comment, final XDate useddate) {
		final Map<String,Object> values=new HashMap<>();
		values.put("COMMENT", comment);
		values.put("USEDDATE", useddate);
		values.put("DIRECTDEBITFORMAT", DirectDebitFormat.SEPA);
		return open(TableTypeHolder.BANKEXPORT, sender, values);
	}

	@GJSACommand
	public Map<String,Object> closeBankExport(final int nr) {
		final Map<String,Object> ret=close(TableTypeHolder.BANKEXPORT, nr, "BANKEXPORT", b -> deliverable(b)
				&& balance(b)!=0 && paymentModeOf(b)!=PaymentMode.CREDITCARD && paymentModeOf(b)!=PaymentMode.EXTERNAL);
		final Map<String,Object> changes=new HashMap<>();
		final XDate closed=(XDate)ret.get("CLOSED");
		changes.put("EARLIESTSUBMISSIONDATE", XDate.independent(closed).builder().incDay(true, 1).build());
		changes.put("LATESTSUBMISSIONDATE", XDate.independent(closed).builder().incDay(true, 5).build());
		change(TableTypeHolder.BANKEXPORT, nr, changes);
		return clientExport(export(TableTypeHolder.BANKEXPORT, nr));
	}

	@GJSACommand
	public Map<String,Object> reopenBankExport(final int nr) {
		return reopen(TableTypeHolder.BANKEXPORT, nr, "BANKEXPORT");
	}

	@GJSACommand
	public Map<String,Object> changeBankExportComment(final int nr, final String comment, final XDate useddate) {
		export(TableTypeHolder.BANKEXPORT, nr);
		final Map<String,Object> changes=new HashMap<>();
		changes.put("COMMENT", comment);
		changes.put("USEDDATE", useddate);
		change(TableTypeHolder.BANKEXPORT, nr, changes);
		return clientExport(export(TableTypeHolder.BANKEXPORT, nr));
	}

	/** The members' SEPA account (IBAN, BIC, ACCOUNTHOLDER) valid now, or null. */
	private Map<String,Object> sepaAccountOf(final Object member) {
		final XDate now=XDate.create();
		for (final Map<String,Object> a:store.export(org, TableTypeHolder.MEMBERSEPAACCOUNT, null)) {
			if (!Objects.equals(a.get("MEMBER"), member) && !Objects.equals(a.get("MEMBERNRINORG"), member)) continue;
			if (a.get("STARTED") instanceof XDate s && s.laterThan(now) || a.get("ENDED") instanceof XDate e && now.laterThan(e)) continue;
			return a;
		}
		return null;
	}

	/**
	 * The file parts of the bank export: a SEPA direct debit document for the bills with a balance
	 * to collect and a SEPA credit transfer document for those to pay out. Missing or invalid bank
	 * data of a member makes the export invalid; the details are kept for the next request.
	 */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getBankExport(final int nr) {
		final Map<String,Object> row=export(TableTypeHolder.BANKEXPORT, nr);
		if (row.get("CLOSED")==null) throw new CommandException("error.exportnotclosed|"+row.get("NRINORG"));
		final List<String> invalid=new ArrayList<>();
		final List<Map<String,Object>> debits=new ArrayList<>(), credits=new ArrayList<>();
		for (final Map<String,Object> bill:billRows(row)) {
			final Map<String,Object> member=store.find(org, TableTypeHolder.MEMBER, bill.get("MEMBER"));
			final Map<String,Object> account=sepaAccountOf(bill.get("MEMBER"));
			final String name=member==null?"?":(member.get("PRENAME")==null?"":member.get("PRENAME")+" ")+member.get("NAME");
			if (account==null || account.get("IBAN")==null) {
				invalid.add("error.bankexport.noiban|"+bill.get("MEMBER")+"|"+name+"|"+bill.get("NUMBERSTRING"));
			} else if (!SEPAUtilities.isValidIBAN(account.get("IBAN").toString().replace(" ", ""))) {
				invalid.add("error.bankexport.invalidiban|"+bill.get("MEMBER")+"|"+name+"|"+account.get("IBAN"));
			} else {
				final Map<String,Object> tx=new HashMap<>(bill);
				tx.put("_NAME", account.get("ACCOUNTHOLDER")!=null?account.get("ACCOUNTHOLDER"):name);
				tx.put("_IBAN", account.get("IBAN").toString().replace(" ", ""));
				tx.put("_BIC", account.get("BIC"));
				tx.put("_BALANCE", balance(bill));
				(balance(bill)>0?debits:credits).add(tx);
			}
		}
		final Map<String,Object> rec=store.record(org, "BANKEXPORTINVALID");
		synchronized (rec) {
			rec.put("MESSAGES", invalid);
		}
		if (!invalid.isEmpty()) throw new CommandException("error.invaliddata");
		final Map<String,Object> sender=row.get("SENDER")==null?null:store.find(org, TableTypeHolder.INVOICEBANKACCOUNT, row.get("SENDER"));
		final List<Map<String,Object>> parts=new ArrayList<>();
		final String prefix=sender==null || sender.get("PREFIX")==null?"":sender.get("PREFIX").toString();
		final String latest=((XDate)row.get("LATESTSUBMISSIONDATE")).getISO8601Date().substring(0, 10);
		if (!debits.isEmpty()) parts.add(part(DirectDebitOperation.DEBIT_ADVICE, prefix, latest, sepaDocument(row, sender, debits, true)));
		if (!credits.isEmpty()) parts.add(part(DirectDebitOperation.CREDIT_ADVICE, prefix, latest, sepaDocument(row, sender, credits, false)));
		final Map<String,Object> changes=new HashMap<>();
		changes.put("GENERATED", XDate.create());
		changes.put("GENERATECOUNT", StandInSettings.intOf(row.get("GENERATECOUNT"), 0)+1);
		changes.put("GENERATORNAME", adminName());
		change(TableTypeHolder.BANKEXPORT, nr, changes);
		return new ListBurstMaker<>(parts);
	}

	private static Map<String,Object> part(final int type, final String prefix, final String latest, final String data) {
		final Map<String,Object> m=new HashMap<>();
		m.put("FORMAT", DirectDebitFormat.SEPA);
		m.put("TYPE", type);
		m.put("PREFIX", prefix);
		m.put("LATESTSUBMISSION", latest);
		m.put("DATA", data);
		return m;
	}

	private static String xml(final Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A SEPA direct debit (pain.008) or credit transfer (pain.001) document for the bills; the provider's account is the invoice bank account's NUMBER (an IBAN). */
	private String sepaDocument(final Map<String,Object> export, final Map<String,Object> sender, final List<Map<String,Object>> bills, final boolean debit) {
		final String msgid="EXPORT-"+org+"-"+export.get("NRINORG")+(debit?"-DD":"-CT");
		double sum=0;
		for (final Map<String,Object> b:bills) sum+=Math.abs((Double)b.get("_BALANCE"));
		final String total=String.format(Locale.ROOT, "%.2f", sum);
		final String creditor=sender==null?String.valueOf(myenv.server.settings().getProvider(org).map(p -> p.get("name")).orElse("")):String.valueOf(sender.get("OWNER")!=null?sender.get("OWNER"):sender.get("NAME"));
		final StringBuilder sb=new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:").append(debit?"pain.008.001.02":"pain.001.001.03").append("\">\n");
		sb.append(debit?" <CstmrDrctDbtInitn>\n":" <CstmrCdtTrfInitn>\n");
		sb.append("  <GrpHdr><MsgId>").append(msgid).append("</MsgId><CreDtTm>").append(XDate.create().getISO8601Date())
				.append("</CreDtTm><NbOfTxs>").append(bills.size()).append("</NbOfTxs><CtrlSum>").append(total)
				.append("</CtrlSum><InitgPty><Nm>").append(xml(creditor)).append("</Nm></InitgPty></GrpHdr>\n");
		sb.append("  <PmtInf><PmtInfId>").append(msgid).append("</PmtInfId><PmtMtd>").append(debit?"DD":"TRF").append("</PmtMtd><NbOfTxs>")
				.append(bills.size()).append("</NbOfTxs><CtrlSum>").append(total).append("</CtrlSum>\n");
		sb.append("   <").append(debit?"Cdtr":"Dbtr").append("><Nm>").append(xml(creditor)).append("</Nm></").append(debit?"Cdtr":"Dbtr").append(">\n");
		if (sender!=null && sender.get("NUMBER")!=null) sb.append("   <").append(debit?"CdtrAcct":"DbtrAcct").append("><Id><IBAN>").append(xml(sender.get("NUMBER").toString().replace(" ", ""))).append("</IBAN></Id></").append(debit?"CdtrAcct":"DbtrAcct").append(">\n");
		if (debit && sender!=null && sender.get("CREDITORID")!=null) sb.append("   <CdtrSchmeId><Id><PrvtId><Othr><Id>").append(xml(sender.get("CREDITORID"))).append("</Id></Othr></PrvtId></Id></CdtrSchmeId>\n");
		for (final Map<String,Object> b:bills) {
			final String amount=String.format(Locale.ROOT, "%.2f", Math.abs((Double)b.get("_BALANCE")));
			sb.append(debit?"   <DrctDbtTxInf>":"   <CdtTrfTxInf>").append("<PmtId><EndToEndId>").append(xml(b.get("NUMBERSTRING"))).append("</EndToEndId></PmtId>");
			sb.append(debit?"<InstdAmt Ccy=\"":"<Amt><InstdAmt Ccy=\"").append(b.get("CURRENCY")).append("\">").append(amount).append(debit?"</InstdAmt>":"</InstdAmt></Amt>");
			if (debit) sb.append("<DrctDbtTx><MndtRltdInf><MndtId>M-").append(b.get("MEMBER")).append("</MndtId></MndtRltdInf></DrctDbtTx>");
			final String party=debit?"Dbtr":"Cdtr";
			sb.append("<").append(party).append("><Nm>").append(xml(b.get("_NAME"))).append("</Nm></").append(party).append(">");
			sb.append("<").append(party).append("Acct><Id><IBAN>").append(b.get("_IBAN")).append("</IBAN></Id></").append(party).append("Acct>");
			sb.append("<RmtInf><Ustrd>").append(xml(b.get("NUMBERSTRING"))).append("</Ustrd></RmtInf>");
			sb.append(debit?"</DrctDbtTxInf>\n":"</CdtTrfTxInf>\n");
		}
		sb.append("  </PmtInf>\n").append(debit?" </CstmrDrctDbtInitn>\n":" </CstmrCdtTrfInitn>\n").append("</Document>\n");
		return sb.toString();
	}

	/** The invalid data found by the last bank export generation. */
	@GJSACommand
	public List<Object> getInvalidData() {
		final Map<String,Object> rec=store.record(org, "BANKEXPORTINVALID");
		synchronized (rec) {
			return rec.get("MESSAGES") instanceof List<?> l?new ArrayList<>(l):new ArrayList<>();
		}
	}

	/** The accounting records of the bank export's bills. */
	@GJSACommand
	public StringBurstMaker getBurstedAccountingExportForBankExport(final int nr, final Integer parts, final XDate bookingdate) {
		final Map<String,Object> row=export(TableTypeHolder.BANKEXPORT, nr);
		return json(accountingExport(row, billRows(row), parts==null?29:parts, bookingdate));
	}

	// ---- payment generation

	private Map<String,Object> generatePayments(final int table, final int nr, final int paymenttype) {
		final Map<String,Object> row=export(table, nr);
		if (row.get("CLOSED")==null) throw new CommandException("error.exportnotclosed|"+row.get("NRINORG"));
		int count=0;
		final XDate now=XDate.create();
		for (final Map<String,Object> bill:billRows(row)) {
			final double balance=balance(bill);
			if (balance==0) continue;
			final Map<String,Object> payment=new HashMap<>();
			payment.put("MEMBER", bill.get("MEMBER"));
			if (bill.get("MEMBERINR")!=null) payment.put("MEMBERINR", bill.get("MEMBERINR"));
			payment.put("BILL", bill.get("NRINORG"));
			payment.put("VALUE", -balance);
			payment.put("CURRENCY", bill.get("CURRENCY"));
			payment.put("DATE", now);
			payment.put("TYPE", paymenttype);
			payment.put("TRANSACTIONTYPE", balance>0?PaymentTransactionType.PAYINVOICE:PaymentTransactionType.PAYCREDIT);
			payment.put("BILLINGACCOUNTTYPE", BillingAccountSubType.TRANSACTION);
			payment.put("INSERTERNAME", adminName());
			payment.put(table==TableTypeHolder.BANKEXPORT?"BANKEXPORT":"CREDITCARDEXPORT", nr);
			final int paymentnr=store.insert(org, TableTypeHolder.PAYMENT, payment, myenv.adminLogin());
			final Map<String,Object> item=new HashMap<>();
			item.put("PAYMENT", paymentnr);
			item.put("BILL", bill.get("NRINORG"));
			item.put("VALUE", -balance);
			store.insert(org, TableTypeHolder.PAYMENTITEM, item, myenv.adminLogin());
			final Map<String,Object> paid=new HashMap<>();
			paid.put("BILLSTATE", BillingStates.PAID);
			change(TableTypeHolder.BILL, bill.get("NRINORG"), paid);
			count++;
		}
		final Map<String,Object> changes=new HashMap<>();
		changes.put("PAYMENTCOUNT", StandInSettings.intOf(row.get("PAYMENTCOUNT"), 0)+count);
		changes.put("PAYMENTRUN", now);
		if (table==TableTypeHolder.CREDITCARDEXPORT) {
			changes.put("GENERATED", now);
			changes.put("GENERATECOUNT", StandInSettings.intOf(row.get("GENERATECOUNT"), 0)+1);
			changes.put("GENERATORNAME", adminName());
		}
		change(table, nr, changes);
		final Map<String,Object> result=new HashMap<>();
		result.put("STATE", 1);
		result.put("PAYMENTCOUNT", count);
		result.put("PROTOCOL", "");
		result.put("FAILED_PAYMENTS", new ArrayList<>());
		final Map<String,Object> rec=store.record(org, "PAYMENTGENERATION");
		synchronized (rec) {
			rec.clear();
			rec.putAll(result);
		}
		return result;
	}

	/** The state of the payment run: done (reply 70) with its count and protocol. */
	private ServerReply paymentGenerationState() {
		final Map<String,Object> rec=store.record(org, "PAYMENTGENERATION");
		synchronized (rec) {
			if (rec.isEmpty()) return new ServerReply(70, "error.nopaymentgeneration");
			final Map<String,Object> ret=new HashMap<>(rec);
			rec.clear();
			return new ServerReply(70, ret);
		}
	}

	@GJSACommand
	public void startPaymentGeneration(final int bankexport) {
		generatePayments(TableTypeHolder.BANKEXPORT, bankexport, PaymentTypes.DIRECTDEBIT);
	}

	@GJSACommand
	public void stopPaymentGeneration() {
	}

	@GJSACommand
	public ServerReply getPaymentGenerationState() {
		return paymentGenerationState();
	}

	@GJSACommand
	public void startCCPaymentGeneration(final int export) {
		generatePayments(TableTypeHolder.CREDITCARDEXPORT, export, PaymentTypes.CREDITCARD);
	}

	@GJSACommand
	public void stopCCPaymentGeneration() {
	}

	@GJSACommand
	public ServerReply getCCPaymentGenerationState() {
		return paymentGenerationState();
	}

	// ---- accounting export

	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getAccountingExportList(final Map<String,Object> filter) {
		return list(TableTypeHolder.ACCOUNTINGEXPORT, filter);
	}

	@GJSACommand
	public Map<String,Object> openAccountingExport(final Object sender, final XDate start, final XDate end, final String comment, final XDate useddate) {
		if (start==null || end==null || !end.laterThan(start)) throw new CommandException("error.invalidperiod");
		final Map<String,Object> values=new HashMap<>();
		values.put("STARTDATE", start);
		values.put("ENDDATE", end);
		values.put("COMMENT", comment);
		values.put("USEDDATE", useddate);
		return open(TableTypeHolder.ACCOUNTINGEXPORT, sender, values);
	}

	@GJSACommand
	public Map<String,Object> changeAccountingExportDates(final int nr, final XDate start, final XDate end) {
		final Map<String,Object> row=export(TableTypeHolder.ACCOUNTINGEXPORT, nr);
		if (row.get("CLOSED")!=null) throw new CommandException("error.exportclosed|"+row.get("NRINORG"));
		if (start==null || end==null || !end.laterThan(start)) throw new CommandException("error.invalidperiod");
		final Map<String,Object> changes=new HashMap<>();
		changes.put("STARTDATE", start);
		changes.put("ENDDATE", end);
		change(TableTypeHolder.ACCOUNTINGEXPORT, nr, changes);
		return clientExport(export(TableTypeHolder.ACCOUNTINGEXPORT, nr));
	}

	@GJSACommand
	public Map<String,Object> changeAccountingExportComment(final int nr, final String comment, final XDate useddate) {
		export(TableTypeHolder.ACCOUNTINGEXPORT, nr);
		final Map<String,Object> changes=new HashMap<>();
		changes.put("COMMENT", comment);
		changes.put("USEDDATE", useddate);
		change(TableTypeHolder.ACCOUNTINGEXPORT, nr, changes);
		return clientExport(export(TableTypeHolder.ACCOUNTINGEXPORT, nr));
	}

	@GJSACommand
	public Map<String,Object> closeAccountingExport(final int nr) {
		final Map<String,Object> row=export(TableTypeHolder.ACCOUNTINGEXPORT, nr);
		final XDate start=(XDate)row.get("STARTDATE"), end=(XDate)row.get("ENDDATE");
		return close(TableTypeHolder.ACCOUNTINGEXPORT, nr, "ACCOUNTINGEXPORT", b -> StandInSettings.intOf(b.get("BILLSTATE"), -1)>=BillingStates.DELIVERABLE
				&& b.get("BILLDATE") instanceof XDate d && d.equalsOrLaterThan(start) && end.laterThan(d));
	}

	/** The accounting records of a closed accounting export (its NRINORG). */
	@GJSACommand
	public StringBurstMaker getBurstedAccountingExport(final int nr, final Integer parts) {
		final Map<String,Object> row=export(TableTypeHolder.ACCOUNTINGEXPORT, nr);
		if (row.get("CLOSED")==null) throw new CommandException("error.exportnotclosed|"+row.get("NRINORG"));
		final Map<String,Object> ret=accountingExport(row, billRows(row), parts==null?29:parts, null);
		change(TableTypeHolder.ACCOUNTINGEXPORT, nr, Map.of("GENERATED", XDate.create(), "GENERATORNAME", String.valueOf(adminName())));
		return json(ret);
	}

	/** The debitors (members) of the provider, all or those changed since the last debitor export. */
	@GJSACommand
	public StringBurstMaker getBurstedAccountingDebitorExport(final Boolean onlychanged) {
		final Map<String,Object> rec=store.record(org, "DEBITOREXPORT");
		final XDate since;
		synchronized (rec) {
			since=Boolean.TRUE.equals(onlychanged)?(XDate)rec.get("LAST"):null;
			rec.put("LAST", XDate.create());
		}
		final List<Object> members=new ArrayList<>();
		for (final Map<String,Object> m:store.export(org, TableTypeHolder.MEMBER, null)) {
			final boolean changed=since==null || store.exportHistory(org, Map.of("TABLESYMBOL", TableTypeHolder.MEMBER, "ROWINDEX", m.get("NRINORG"))).stream()
					.anyMatch(h -> ((XDate)h.get("INSERTED")).laterThan(since));
			if (changed) members.add(m.get("NRINORG"));
		}
		final Map<String,Object> ret=accountingExport(null, List.of(), 31, null);
		ret.put("DEBITORS", debitors(members));
		ret.put("DEBITOR_CSV", debitorCSV(members));
		return json(ret);
	}

	@GJSACommand
	public void confirmAccountingExport(final int nr) {
		export(TableTypeHolder.ACCOUNTINGEXPORT, nr);
		change(TableTypeHolder.ACCOUNTINGEXPORT, nr, Map.of("CONFIRMED", XDate.create()));
	}

	@GJSACommand
	public StringBurstMaker getBurstedScriptFormattedAccountingExport(final int nr, final int script) {
		throw new CommandException("error.unknownscript|"+script);
	}

	@GJSACommand
	public StringBurstMaker getBurstedScriptFormattedBankExport(final int nr, final int script) {
		throw new CommandException("error.unknownscript|"+script);
	}

	private static StringBurstMaker json(final Map<String,Object> map) {
		return new StringBurstMaker(StringRepresentationFormat.JSON.getAdapter().generate(new Deconstructor(ConsolidationHints.DEFAULTHINTS).deconstruct(map)));
	}

	private long debitorAccount(final Object member) {
		final Map<String,Object> m=store.find(org, TableTypeHolder.MEMBER, member);
		return m!=null && m.get("DATEVDEBITORACCOUNT") instanceof Number n?n.longValue():10000L+StandInSettings.intOf(member, 0);
	}

	private List<Map<String,Object>> debitors(final List<Object> members) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Object nr:members) {
			final Map<String,Object> m=store.find(org, TableTypeHolder.MEMBER, nr);
			if (m==null) continue;
			final Map<String,Object> d=new HashMap<>();
			d.put("debitoraccount", debitorAccount(nr));
			d.put("membernr", String.valueOf(nr));
			d.put("name", String.valueOf(m.get("NAME")));
			if (m.get("PRENAME")!=null) d.put("prename", m.get("PRENAME"));
			if (m.get("STREET")!=null) d.put("street", (m.get("STREET")+" "+(m.get("STREETNR")==null?"":m.get("STREETNR"))).trim());
			if (m.get("POSTALCODE")!=null) d.put("pocode", String.valueOf(m.get("POSTALCODE")));
			if (m.get("CITY")!=null) d.put("city", m.get("CITY"));
			ret.add(d);
		}
		return ret;
	}

	private String debitorCSV(final List<Object> members) {
		final StringBuilder sb=new StringBuilder("Account;Name;Street;Postal code;City\r\n");
		for (final Map<String,Object> d:debitors(members)) {
			sb.append(d.get("debitoraccount")).append(';').append(d.get("name")).append(d.get("prename")==null?"":", "+d.get("prename")).append(';')
					.append(d.getOrDefault("street", "")).append(';').append(d.getOrDefault("pocode", "")).append(';').append(d.getOrDefault("city", "")).append("\r\n");
		}
		return sb.toString();
	}

	/**
	 * The accounting records of the bills in the client's DATEV form: HEADER (client, consultant
	 * and period from the provider properties provider.datev.*), ITEMS (one per bill: the member's
	 * debitor account against the revenue account), DEBITORS (with part 2: the members of the bills,
	 * with part 32 all active members), PROBLEMS, and the same as CSV texts (BOOKING_CSV,
	 * DEBITOR_CSV) with their file names.
	 */
	private Map<String,Object> accountingExport(final Map<String,Object> row, final List<Map<String,Object>> bills, final int parts, final XDate bookingdate) {
		final Properties props=myenv.server.getProviderProperties(org);
		final XDate now=XDate.create();
		final XDate start=row!=null && row.get("STARTDATE") instanceof XDate s?s:XDate.create(now.getYear(), 1, 1, 0, 0, 0);
		final XDate end=row!=null && row.get("ENDDATE") instanceof XDate e?e:now;
		final Map<String,Object> header=new HashMap<>();
		header.put("datevclientnr", Integer.valueOf(props.getProperty("provider.datev.clientnr", "1")));
		header.put("datevdfv", props.getProperty("provider.datev.dfv", "EBS"));
		header.put("datevconsultant", Integer.valueOf(props.getProperty("provider.datev.consultant", "1")));
		header.put("datevid", row==null?0:(Integer)row.get("NRINORG"));
		header.put("bookingyear", start.getYear());
		header.put("bookingperiodstart", start);
		header.put("bookingperiodend", end);
		final long revenue=Long.parseLong(props.getProperty("provider.datev.revenueaccount", "8400"));
		final List<Map<String,Object>> items=new ArrayList<>();
		final List<Object> members=new ArrayList<>();
		final StringBuilder csv=new StringBuilder("Amount;Debit/Credit;Currency;Account;Contra account;Date;Voucher;Text\r\n");
		for (final Map<String,Object> bill:bills) {
			final XDate date=bookingdate!=null?bookingdate:(XDate)bill.get("BILLDATE");
			final double value=((Number)bill.get("VALUE")).doubleValue();
			final Map<String,Object> billheader=new HashMap<>();
			billheader.put("billdate", date);
			billheader.put("billnr", String.valueOf(bill.get("NUMBERSTRING")));
			billheader.put("account", debitorAccount(bill.get("MEMBER")));
			final Map<String,Object> voucher=new HashMap<>();
			voucher.put("value", value);
			voucher.put("contraaccount", revenue);
			voucher.put("costtype", String.valueOf(bill.get("BILLTYPENAME")));
			voucher.put("currency", bill.get("CURRENCY"));
			voucher.put("datevvatkey", 0);
			final Map<String,Object> item=new HashMap<>();
			item.put("billheader", billheader);
			item.put("vouchers", new ArrayList<>(List.of(voucher)));
			items.add(item);
			if (!members.contains(bill.get("MEMBER"))) members.add(bill.get("MEMBER"));
			csv.append(String.format(Locale.ROOT, "%.2f", Math.abs(value))).append(';').append(value>=0?"S":"H").append(';').append(bill.get("CURRENCY")).append(';')
					.append(debitorAccount(bill.get("MEMBER"))).append(';').append(revenue).append(';').append(date.getDMY()).append(';')
					.append(bill.get("NUMBERSTRING")).append(';').append(bill.get("BILLTYPENAME")).append("\r\n");
		}
		final Map<String,Object> ret=new HashMap<>();
		ret.put("HEADER", header);
		ret.put("ITEMS", items);
		ret.put("PROBLEMS", new ArrayList<>());
		final String name=row==null?"debitors":"export-"+row.get("NRINORG");
		ret.put("BOOKING_CSV", csv.toString());
		ret.put("BOOKING_FILENAME", name+"-bookings.csv");
		if ((parts&2)!=0) {
			// part 32, all active debitors: every member not deleted; else the members of the bills
			final List<Object> debitors=(parts&32)==0?members:store.export(org, TableTypeHolder.MEMBER, null).stream().map(m -> m.get("NRINORG")).distinct().toList();
			ret.put("DEBITORS", debitors(debitors));
			ret.put("DEBITOR_CSV", debitorCSV(debitors));
		}
		ret.put("DEBITOR_FILENAME", name+"-debitors.csv");
		return ret;
	}

	// ---- credit card export

	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getCreditCardExportList() {
		return list(TableTypeHolder.CREDITCARDEXPORT, null);
	}

	@GJSACommand
	public Map<String,Object> openCreditCardExport(final Object sender, final String comment) {
		final Map<String,Object> values=new HashMap<>();
		values.put("COMMENT", comment);
		return open(TableTypeHolder.CREDITCARDEXPORT, sender, values);
	}

	@GJSACommand
	public Map<String,Object> reopenCreditCardExport(final int nr) {
		return reopen(TableTypeHolder.CREDITCARDEXPORT, nr, "CREDITCARDEXPORT");
	}

	@GJSACommand
	public Map<String,Object> changeCreditCardExportComment(final int nr, final String comment) {
		export(TableTypeHolder.CREDITCARDEXPORT, nr);
		final Map<String,Object> changes=new HashMap<>();
		changes.put("COMMENT", comment);
		change(TableTypeHolder.CREDITCARDEXPORT, nr, changes);
		return clientExport(export(TableTypeHolder.CREDITCARDEXPORT, nr));
	}

	@GJSACommand
	public Map<String,Object> closeCreditCardExport(final int nr) {
		return close(TableTypeHolder.CREDITCARDEXPORT, nr, "CREDITCARDEXPORT", b -> deliverable(b)
				&& balance(b)!=0 && paymentModeOf(b)==PaymentMode.CREDITCARD);
	}

	@GJSACommand
	public Map<String,Object> getAccountingExportForCreditCardExport(final int nr, final Integer parts, final XDate bookingdate) {
		final Map<String,Object> row=export(TableTypeHolder.CREDITCARDEXPORT, nr);
		return accountingExport(row, billRows(row), parts==null?29:parts, bookingdate);
	}

	// ---- external payment export

	/** The provider's external payment systems (settings entry externalPaymentSystems: nr, name). */
	@GJSACommand
	public List<Map<String,Object>> getExternalSystems() {
		final List<Map<String,Object>> ret=new ArrayList<>();
		final Object systems=myenv.server.settings().getProvider(org).map(p -> p.get("externalPaymentSystems")).orElse(null);
		if (systems instanceof List<?> l) {
			for (final Object o:l) {
				if (!(o instanceof Map<?,?> s)) continue;
				final Map<String,Object> m=new HashMap<>();
				m.put("_NR", StandInSettings.intOf(s.get("nr"), -1));
				m.put("NAME", String.valueOf(s.get("name")));
				ret.add(m);
			}
		}
		return ret;
	}

	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getExternalPaymentExportList() {
		return list(TableTypeHolder.EXTERNALPAYMENTEXPORT, null);
	}

	@GJSACommand
	public Map<String,Object> openExternalPaymentExport(final Object sender, final int system, final XDate start, final XDate end, final String comment) {
		if (start==null || end==null || !end.laterThan(start)) throw new CommandException("error.invalidperiod");
		final Map<String,Object> sys=getExternalSystems().stream().filter(s -> Objects.equals(s.get("_NR"), system)).findFirst()
				.orElseThrow(() -> new CommandException("error.unknownexternalsystem|"+system));
		final Map<String,Object> values=new HashMap<>();
		values.put("EXTERNALSYSTEM", system);
		values.put("EXTERNALSYSTEMNAME", sys.get("NAME"));
		values.put("STARTDATE", start);
		values.put("ENDDATE", end);
		values.put("COMMENT", comment);
		return open(TableTypeHolder.EXTERNALPAYMENTEXPORT, sender, values);
	}

	@GJSACommand
	public Map<String,Object> reopenExternalPaymentExport(final int nr) {
		return reopen(TableTypeHolder.EXTERNALPAYMENTEXPORT, nr, "EXTERNALPAYMENTEXPORT");
	}

	@GJSACommand
	public Map<String,Object> closeExternalPaymentExport(final int nr) {
		final Map<String,Object> row=export(TableTypeHolder.EXTERNALPAYMENTEXPORT, nr);
		final XDate start=(XDate)row.get("STARTDATE"), end=(XDate)row.get("ENDDATE");
		return close(TableTypeHolder.EXTERNALPAYMENTEXPORT, nr, "EXTERNALPAYMENTEXPORT", b -> deliverable(b)
				&& paymentModeOf(b)==PaymentMode.EXTERNAL && b.get("BILLDATE") instanceof XDate d && d.equalsOrLaterThan(start) && end.laterThan(d));
	}

	@GJSACommand
	public Map<String,Object> changeExternalPaymentExportComment(final int nr, final String comment) {
		export(TableTypeHolder.EXTERNALPAYMENTEXPORT, nr);
		final Map<String,Object> changes=new HashMap<>();
		changes.put("COMMENT", comment);
		change(TableTypeHolder.EXTERNALPAYMENTEXPORT, nr, changes);
		return clientExport(export(TableTypeHolder.EXTERNALPAYMENTEXPORT, nr));
	}

	@GJSACommand
	public Map<String,Object> changeExternalPaymentExportDates(final int nr, final XDate start, final XDate end) {
		final Map<String,Object> row=export(TableTypeHolder.EXTERNALPAYMENTEXPORT, nr);
		if (StandInSettings.intOf(row.get("BILLCOUNT"), 0)>0) throw new CommandException("error.exporthasbills|"+row.get("NRINORG"));
		if (start==null || end==null || !end.laterThan(start)) throw new CommandException("error.invalidperiod");
		final Map<String,Object> changes=new HashMap<>();
		changes.put("STARTDATE", start);
		changes.put("ENDDATE", end);
		change(TableTypeHolder.EXTERNALPAYMENTEXPORT, nr, changes);
		return clientExport(export(TableTypeHolder.EXTERNALPAYMENTEXPORT, nr));
	}
}
