/*
 * Drives the billing jobs of the main menu as server requests against a StandInServer. Each test
 * starts from one provider with one admin, and the base data, bookings, fuel charges, prices and
 * fixed costs are imported as CSV. Tests send the request codes the screens use through the base
 * class helpers ok, fails and burst, and check counts, states and error keys in the answers. Many
 * expected numbers follow from the seed: five bookings, members 100 to 103, three fixed-cost items
 * and one SEPA account. The export tests first run billEverything, which does trip data, pricing
 * and billing in that order.
 */
package de.wellenex.ebus.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.XDate;
import biz.wellenex.quarterback.util.logic.EqualsExpr;

import de.wellenex.ebus.util.BillingStates;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoice;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLine;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs of the billing menu against the stand-in, through the requests their screens send. */
class BillingStandInTest extends StandInTestBase {

	/**
	 * Ports of 0 match the free ports the base class starts on. The outer number 4711 is what the
	 * explicit-item request sends later, and the single external payment system is the one the
	 * external export lists by name.
	 */
	static final String SETTINGS="{\"httpPort\":0,\"wsPort\":0,"
			+"\"providers\":[{\"nr\":1,\"outerNr\":4711,\"name\":\"Nord\",\"priceEngine\":200,\"properties\":{\"invoice.currencyunit\":\"EUR\",\"Tesla-3/2025.elem1\":\"2\",\"provider.datev.exportformat\":\"20\"},"
			+"\"externalPaymentSystems\":[{\"nr\":1,\"name\":\"Nord Wallet\"}]}],"
			+"\"admins\":[{\"nr\":3,\"login\":\"anna\",\"password\":\"secret\",\"name\":\"Anna\",\"homeOrg\":1,\"orgs\":[1],\"rights\":[\"LOGIN\",\"GLOBALADMIN\"]}]}";

	/** Base data and bookings, as IMPORTCSV files (table name, header, lines). */
	static final Map<String,String> SEED=new LinkedHashMap<>();
	static {
		// LinkedHashMap keeps this order, so referenced tables such as BOOKEEPRODUCT, BOOKEE and
		// MEMBER are put before the tables that name them.
		SEED.put("BOOKEEPRODUCT", "NAME\nCompact\nElectric\nTransporter");
		SEED.put("BOOKEE", "NAME;BOOKEEPRODUCT\nGolf Blue;1\nZoe Green;2\nVan Grey;3");
		// Only member 100 gets a SEPA account further down, so member 103 is the one the bank
		// export later reports as having no IBAN.
		SEED.put("MEMBER", "NRINORG;INR;NAME;PRENAME;PAYMENTMODE\n100;1;Member;Max;10\n101;2;Schmidt;Erika;20\n102;3;Krause;Jonas;30\n103;4;Vogel;Lena;10");
		// Five bookings, which the tests address as 1 to 5 in this order. Bookings 1, 4 and 5 come
		// with kilometres and BILLSTATE 1300, while 2 and 3 are left empty for the tests to fill
		// with trip data.
		SEED.put("BOOKING", "BOOKEE;START;END;MEMBER;BOOKINGSTATE;STARTKM;ENDKM;DRIVENKM;BILLSTATE\n"
				+"Golf Blue;2026-11-03 08:00;2026-11-03 12:00;100;3200;12000;12085;85;1300\n"
				+"Golf Blue;2026-11-10 09:00;2026-11-11 09:00;101;3200;;;;\n"
				+"Golf Blue;2026-11-20 14:00;2026-11-20 18:30;102;3200;;;;\n"
				+"Zoe Green;2026-11-05 07:00;2026-11-05 10:00;101;3200;5000;5040;40;1300\n"
				+"Van Grey;2026-11-12 08:00;2026-11-12 17:00;103;3200;30000;30120;120;1300");
		SEED.put("FUELTYPE", "NAME;UNIT\nPetrol;l\nElectricity;kWh");
		SEED.put("INVOICEBANKACCOUNT", "NAME;OWNER;CREDITORID;PREFIX\nHamburger Bank;Carsharing Nord GmbH;DE98ZZZ09999999999;HB");
		// the bill type names its invoice bank account by name, as a CSV line may name a reference
		SEED.put("BILLTYPE", "NAME;PREFIX;INVOICEBANKACCOUNT\nInvoice;R-;Hamburger Bank");
		SEED.put("VAT", "NRINORG;NAME\n1;Standard VAT");
		// 16 % until 2026-01-01 and 19 % with no end date after it; every booking and item here
		// falls in late 2026, so bills show only the 19.00 rate.
		SEED.put("VATVALUE", "VAT;VALUE;STARTED;ENDED\n1;16;2020-07-01 00:00;2026-01-01 00:00\n1;19;2026-01-01 00:00;");
		SEED.put("COSTTYPE", "NAME;BILLTYPE;VAT\nFuel refund;1;1\nMonthly fee;1;1");
		// The card's serial matches the vehicle number of the first line of the charging invoice
		// CSV, and the card is tied to bookee 2 from 2026-01-01.
		SEED.put("GASOLINECARD", "NAME;SERIALID\nTesla card Zoe;VF1AG000123456789");
		SEED.put("GASOLINECARDTOBOOKEE", "GASOLINECARD;BOOKEE;STARTED\n1;2;2026-01-01 00:00");
		SEED.put("BOOKEEPRICEGROUP", "NAME\nCompact cars\nElectric cars");
		SEED.put("MEMBERPRICEGROUP", "NAME\nStandard members");
		// Bookee 3 (Van Grey) is put in no price group, so booking 5 cannot be priced and a ride
		// test on bookee 3 finds no rule.
		SEED.put("BOOKEETOPRICEGROUP", "BOOKEE;PRICEGROUP;STARTED\n1;1;2026-01-01 00:00\n2;2;2026-01-01 00:00");
		SEED.put("MEMBERTOPRICEGROUP", "MEMBERNRINORG;PRICEGROUP;STARTED\n100;1;2026-01-01 00:00\n101;1;2026-01-01 00:00\n102;1;2026-01-01 00:00\n103;1;2026-01-01 00:00");
		// For booking 1 (4 hours, 85 km, below the 100 km split) the Standard rule gives 4 × 3.50
		// + 85 × 0.30 = 14.00 + 25.50 = 39.50, the total that pricingTestOfARide expects.
		SEED.put("PRICERULE", "NAME;PERHOUR;MAXHOURPERDAY;PER24HOURS;KMSPLIT;PERSMALLKM;PERLARGEKM;CANCELCOST;CURRENCY;VAT\n"
				+"Standard;3.50;10;35.00;100;0.30;0.20;5.00;EUR;1\nElectric;4.00;8;40.00;0;0.25;0.25;5.00;EUR;1");
		// by name, as the Price Rule To Group tab and the CSV layout name rule and groups
		SEED.put("PRICEGROUPTORULE", "RULE;BOOKEE;MEMBER;STARTED\nStandard;Compact cars;Standard members;2026-01-01 00:00\nElectric;Electric cars;;2026-01-01 00:00");
		SEED.put("FIXCOSTRULE", "NAME\nMonthly fee");
		// Two items are due on 30 November (members 100 and 103) and one on 31 December; the
		// December bill run counts the two November ones, and a listing from 2027 finds none.
		SEED.put("FIXCOSTBILLINGITEM", "FIXCOSTRULE;COSTTYPE;VALUE;CURRENCY;PAYDAY;MEMBERNRINORG;BILLSTATE\n"
				+"1;2;5.00;EUR;2026-11-30 00:00;100;1300\n1;2;5.00;EUR;2026-11-30 00:00;103;1300\n1;2;5.00;EUR;2026-12-31 00:00;100;1300");
		SEED.put("MEMBERSEPAACCOUNT", "MEMBERNRINORG;IBAN;BIC;ACCOUNTHOLDER;STARTED\n100;DE89370400440532013000;COBADEFFXXX;Max Member;2026-01-01 00:00");
		// Two refundable charges on bookee 1, for bookings 2 and 3 of members 101 and 102; the
		// fuel test adds a third for bookee 1 in November.
		SEED.put("FUELCHARGE", "BOOKEE;THEDATE;AMOUNT;FUELTYPE;PRICE;CURRENCY;PAYTYPE;MEMBER;REFUNDCOSTTYPE;BOOKING\n"
				+"1;2026-11-10 12:00;25.5;1;44.37;EUR;1000;101;1;2\n1;2026-11-20 16:00;12.0;1;21.00;EUR;1000;102;1;3");
	}

	/**
	 * Two charging lines: the first names the seeded card's vehicle number, and the second a
	 * number no card has.
	 */
	static final String TESLA="ChargeStartDateTime,ChargeStopDateTime,ChargeStartDateTime (UTC),ChargeStopDateTime (UTC),Vin,Model,Country,SiteLocationName,Description,"
			+"QuantityBase,QuantityTier1,QuantityTier2,QuantityTier3,QuantityTier4,UnitCostBase,UnitCostTier1,UnitCostTier2,UnitCostTier3,UnitCostTier4,VAT,Total Exc. VAT,Total Inc. VAT,Cdr Id,Tax_S_VAT\n"
			+"2026-11-05 08:10,2026-11-05 08:55,2026-11-05T08:10:00Z,2026-11-05T08:55:00Z,VF1AG000123456789,Zoe,DE,Hamburg,CHARGING : PAYMENT,32.5 kwh,0,0,0,0,0.52,0,0,0,0,3.21,16.90,20.11,CDR1,19\n"
			+"2026-11-07 12:00,2026-11-07 12:30,2026-11-07T12:00:00Z,2026-11-07T12:30:00Z,VF1AG999999999999,Model 3,DE,Luebeck,CHARGING : PAYMENT,15.0 kwh,0,0,0,0,0.52,0,0,0,0,1.48,7.80,9.28,CDR2,19\n";

	/**
	 * The period used throughout runs from 1 November to 1 December 2026.
	 */
	static final XDate NOV=XDate.create("2026-11-01 00:00"), DEC=XDate.create("2026-12-01 00:00");

	@Override
	String settings() {
		return SETTINGS;
	}

	@BeforeEach
	void start() throws Exception {
		// Login and the provider frame come first; the seed import runs last.
		adminLogin();
		frame=providerFrame(1);
		importCsv(SEED);
	}

	/**
	 * A new mutable map on every call, because callers add keys such as BOOKEE to it.
	 */
	Map<String,Object> period() {
		return new HashMap<>(Map.of("START", NOV, "END", DEC));
	}

	/** Trip data of the waiting bookings (2 and 3), a price run and a bill run of everything before December. */
	void billEverything() {
		// Gives bookings 2 and 3 kilometres 100 to 150, then sends 78010 with the period, 78140
		// with December and 78080 with WITHDELIVERABLE. This is the same chain that
		// priceRunBillRunAndFinishing checks step by step.
		for (final int b:new int[] {2, 3}) ok(72002, b, new HashMap<>(Map.of("ADMINSTARTKM", 100, "ADMINENDKM", 150)));
		ok(78010, period());
		ok(78140, DEC);
		ok(78080, new HashMap<>(Map.of("WITHDELIVERABLE", true)));
	}

	/** The bills the finishing screen lists: all billed bills of the provider (78500 without MEMBER). */
	List<Map<String,Object>> billedBills() {
		// Matches BILLSTATE equal to BILLED, so a bill moved on to DELIVERABLE drops out of this
		// list.
		final Map<String,Object> aspect=new HashMap<>(Map.of("LOGICEXPR", new EqualsExpr("BILLSTATE", Integer.valueOf(BillingStates.BILLED))));
		return burst(78500, new HashMap<>(Map.of("STATE", aspect)));
	}

	@SuppressWarnings("unchecked")
	@Test
	void tripDataIsStoredAndShownAfterReload() {
		// Three of the November bookings are listed, while the same request for January finds
		// none.
		assertEquals(3, burst(72210, NOV, DEC, 10).size());
		assertTrue(burst(72210, XDate.create("2026-01-01 00:00"), XDate.create("2026-01-31 23:59"), 10).isEmpty());
		final Map<String,Object> trip=new HashMap<>(Map.of("ADMINSTARTKM", 12085, "ADMINENDKM", 12290,
				"USESTART", XDate.create("2026-11-10 09:05"), "USEEND", XDate.create("2026-11-11 08:40")));
		// the trip data screen saves with 72002 and shows the state it answers when the provider's admin data names its price engine, else with 72200
		final Object engine=((List<Map<String,Object>>)admindata.get("FULLADMINORGDATA")).getFirst().get("PRICEENGINENAME");
		// The request code depends on the seeded admin data: a non-empty PRICEENGINENAME picks
		// 72002 and anything else picks 72200. Either way the answer must be BILLABLE.
		assertEquals(BillingStates.BILLABLE, ok(engine instanceof String s && !s.isEmpty()?72002:72200, 2, trip));
		final Map<?,?> reloaded=this.<Map<?,?>>burst(72220, NOV, DEC, 1).stream().filter(b -> Integer.valueOf(2).equals(b.get("SEQINORG"))).findFirst().orElseThrow();
		assertEquals(12290, reloaded.get("ADMINENDKM"));
		// the Trip data tab of the booking search shows them too
		assertEquals(12290, this.<Map<?,?>>burst(36020, null, null, NOV, DEC, true, 2, true, null, true, null, null, null).stream().filter(b -> Integer.valueOf(2).equals(b.get("SEQINORG"))).findFirst().orElseThrow().get("ADMINENDKM"));
		assertEquals(BillingStates.BILLABLE, reloaded.get("BILLSTATE"));
		// An end below the start is refused, and the error carries both values: 3000 and 2900.
		assertEquals("error.tripdata.endkmbeforestartkm|3000|2900", fails(72002, 3, new HashMap<>(Map.of("ADMINSTARTKM", 3000, "ADMINENDKM", 2900))));
	}

	@SuppressWarnings("unchecked")
	@Test
	void fuelChargesAndTheirRefunds() {
		final XDate when=XDate.create("2026-11-03 11:00");
		// 11:00 on 3 November lies inside booking 1 (08:00 to 12:00 on bookee 1), so the lookup
		// finds booking 1.
		final Map<String,Object> found=(Map<String,Object>)ok(72510, 1, false, when, -1);
		assertEquals(1, found.get("_IBOOKINGNR"));
		final Map<String,Object> charge=new HashMap<>(Map.of("_IBOOKEE", 1, "THEDATE", when, "AMOUNT", 30.5, "FUELTYPE", 1, "PRICE", 52.4,
				"PAYTYPE", 1000, "_IMEMBER", 100, "_IBOOKING", 1, "REFUNDCOSTTYPE", 1));
		ok(72530, charge);
		// Sending the identical charge a second time is refused as similar.
		assertEquals("error.similarfuelcharge", fails(72530, charge));
		final Map<String,Object> filter=period();
		filter.put("BOOKEE", 1);
		// Bookee 1 now has the two seeded November charges plus the new one.
		assertEquals(3, ((List<?>)ok(72550, filter)).size());

		// Refunds for members 100 and 101, each holding one open charge, answer two.
		assertEquals(2, ok(72590, new ArrayList<>(List.of(100, 101)), NOV, DEC));
		final Map<Object,Map<?,?>> counts=new HashMap<>();
		for (final Map<?,?> c:this.<Map<?,?>>burst(72580, NOV, DEC)) counts.put(c.get("MEMBERNRINORG"), c);
		// One entry per member with a charge in November: 100, 101 and 102. Member 100's new
		// charge counts as refunded, and member 102's seeded one is still open.
		assertEquals(3, counts.size());
		assertEquals(List.of(0, 1), List.of(counts.get(100).get("OPENCOUNT"), counts.get(100).get("REFUNDEDCOUNT")));
		assertEquals(1, counts.get(102).get("OPENCOUNT"));
		assertEquals(1, ok(72600, new ArrayList<>(List.of(101)), NOV, DEC));
	}

	@SuppressWarnings("unchecked")
	@Test
	void fuelCardInvoiceImportAndChargeFromALine() {
		// A file that no importer recognises is refused.
		assertEquals("error.importernotfound", fails(72300, "Datum;Betrag\n01.11.2026;12,00\n".getBytes(StandardCharsets.UTF_8), "not-an-invoice.csv"));

		ok(72300, TESLA.getBytes(StandardCharsets.UTF_8), "tesla-2026-11.csv");
		ok(72305);
		final List<FuelChargeInvoice> invoices=burst(72310);
		assertEquals(1, invoices.size());
		final FuelChargeInvoice invoice=invoices.get(0);
		// The invoice's number, company name and format name, as listed, select its lines.
		final List<FuelChargeInvoiceLine> lines=burst(72320, invoice.nr, invoice.companyname, invoice.formatname, new HashMap<>());
		assertEquals(2, lines.size());
		// The first line's vehicle number belongs to the card on bookee 2, so a fuel charge is
		// created; the second line's vehicle has no card.
		final Map<String,Object> changed=(Map<String,Object>)ok(72330, lines.get(0).toObjectMap(), invoice.companyname, invoice.formatname);
		assertEquals(Boolean.TRUE, changed.get("ISFUELCHARGECREATED"));
		assertTrue(fails(72330, lines.get(1).toObjectMap(), invoice.companyname, invoice.formatname).toString().startsWith("error.invoicelinenobookee"));
	}

	@SuppressWarnings("unchecked")
	@Test
	void priceRunBillRunAndFinishing() {
		// Trip data for bookings 2 and 3 first, so that all five bookings reach the price run,
		// which answers 5.
		for (final int b:new int[] {2, 3}) ok(72002, b, new HashMap<>(Map.of("ADMINSTARTKM", 100, "ADMINENDKM", 150)));
		assertEquals(5, ok(78010, period()));
		final List<Map<String,Object>> errors=burst(78060);
		// Booking 5 is the only error, because its bookee 3 is in no price group.
		assertEquals(List.of(5), errors.stream().map(e -> e.get("SEQINORG")).toList());
		assertEquals(1, ok(78075, period()));
		assertEquals(4, ok(78070, period()));
		// After 78075 and 78070, booking 1 answers error.notpriced until 78010 prices it again;
		// after that it has two price items.
		assertEquals("error.notpriced", fails(36160, 1));
		ok(78010, period());
		assertEquals(2, ((List<?>)ok(36160, 1)).size());
		// an explicit item of member 102 as the member's table saves it (amount as typed, due date), inserted today
		final Map<String,Object> item=new HashMap<>(Map.of("MEMBERNRINORG", 102, "COSTTYPE", 2, "VALUE", "25.00", "CURRENCY", "EUR",
				"COMMENT", "Q6 explicit item", "AUTODUE", XDate.create("2026-11-15 00:00"), "BILLSTATE", BillingStates.BILLABLE));
		// with its amount cell left red (not a number) the table sends no VALUE: refused, the column named
		final Map<String,Object> noamount=new HashMap<>(item);
		noamount.remove("VALUE");
		// 4711 is the provider's outer number from SETTINGS. With VALUE missing, nothing is
		// inserted, one error is counted, and the result ends with the missing column's name.
		final Map<String,Object> refused=(Map<String,Object>)ok(0x11A3A, 4711, new ArrayList<>(List.of(noamount)));
		assertEquals(List.of(0, 1), List.of(refused.get("INSERTED"), refused.get("ERRORS")));
		assertTrue(((List<?>)refused.get("RESULTS")).getFirst().toString().endsWith("error.valuemissing|VALUE"), refused::toString);
		ok(0x11A3A, 4711, new ArrayList<>(List.of(item)));
		// unbilled, the reminder form offers it with its cost type's name and its amount
		final Map<String,Object> open=this.<Map<String,Object>>burst(93210, new HashMap<>(Map.of("MEMBER", Map.of("_NR", 3)))).getFirst();
		// MEMBER _NR 3 is member 102, whose INR is 3. The unbilled item shows its cost type by
		// name and its text amount 25.00 as the number 25.0.
		assertEquals(List.of("Monthly fee", 25.0), List.of(open.get("COSTTYPE"), open.get("VALUE")));
		ok(78140, DEC);
		final Map<String,Object> overview=(Map<String,Object>)ok(78120, new HashMap<>(Map.of("WITHDELIVERABLE", true)));
		// The counts 4, 1 and 2 match the four priceable bookings, the one explicit item and the
		// two fixed-cost items due on 30 November.
		assertEquals(4, overview.get("IMPLICITCOUNT"));
		assertEquals(1, overview.get("EXPLICITCOUNT"));
		assertEquals(2, overview.get("FIXCOSTCOUNT"));
		// a billing-before date picked under Filtered items: before the item's due date it is not taken
		final Map<String,Object> filtered=(Map<String,Object>)ok(78120, new HashMap<>(Map.of("WITHDELIVERABLE", true, "BILLTYPE", -1, "BILLINGBEFORE", XDate.create("2026-11-14 00:00"))));
		// 14 November is before the item's due date of 15 November, so no explicit item is taken.
		assertEquals(0, filtered.get("EXPLICITCOUNT"));
		// a bill carries its bill type's invoice bank account: a bill type without one is not billed
		ok(52010, new ArrayList<>(List.of(new HashMap<>(Map.of("NRINORG", 1, "INVOICEBANKACCOUNT", "")))));
		// Bill type 1 saved with an empty INVOICEBANKACCOUNT makes the bill run fail, naming the
		// bill type. Saving account 1 again lets the next run succeed.
		assertEquals("error.billtypenobankaccount|Invoice", fails(78080, new HashMap<>(Map.of("WITHDELIVERABLE", true))));
		ok(52010, new ArrayList<>(List.of(new HashMap<>(Map.of("NRINORG", 1, "INVOICEBANKACCOUNT", 1)))));
		ok(78080, new HashMap<>(Map.of("WITHDELIVERABLE", true)));
		final Map<String,Object> result=(Map<String,Object>)ok(78110);
		assertEquals(4, result.get("IMPLICITHANDLED"));
		assertEquals(1, result.get("EXPLICITHANDLED"));

		// the member's bill list, as his billing account's reminder creation asks for it, holds the bill of his booking and fixed cost
		final List<Map<String,Object>> ofmember=burst(78500, new HashMap<>(Map.of("MEMBER", 1)));
		// Member INR 1 is member 100, whose single bill covers booking 1 and the fixed cost due in
		// November.
		assertEquals(1, ofmember.size());
		assertEquals(BillingStates.BILLED, ofmember.get(0).get("BILLSTATE"));

		final List<Map<String,Object>> billed=billedBills();
		// Four bills, one for each of members 100 to 103; member 103 is billed through the fixed
		// cost alone.
		assertEquals(4, billed.size());
		// the bill of member 102 (booking 3 and the item): its items carry 19 % VAT, their VAT's rate on their dates
		final Object bill102=billed.stream().filter(b -> Integer.valueOf(102).equals(b.get("MEMBER"))).findFirst().orElseThrow().get("_NR");
		// The arguments 30, null and null are passed as the finishing screen sends them. All items
		// of this bill date from November 2026, after the 19 % value starts, so VAT 1 appears at
		// 19.00 and no second VAT does.
		final String xml=(String)((Map<String,Object>)ok(78510, bill102, 30, null, null)).get("XML");
		assertTrue(xml.contains("name=\"Q6 explicit item\""), xml);
		assertTrue(xml.contains("<vats><vat id=\"1\" percent=\"19.00\""), xml);
		assertFalse(xml.contains("<vat id=\"2\""), xml);
		// Moving the first bill to DELIVERABLE removes it from the billed list, taking it from 4
		// to 3, and repeating the same change is refused.
		assertEquals(BillingStates.DELIVERABLE, ok(78540, billed.get(0).get("_NR"), BillingStates.DELIVERABLE));
		assertEquals(3, billedBills().size());
		assertTrue(fails(78540, billed.get(0).get("_NR"), BillingStates.DELIVERABLE).toString().startsWith("error.billstatechange"));

		// the finished bill counts as delivered: paid in full it is paid, its payment cancelled (a return) it is returned
		final Map<String,Object> bill=billed.get(0);
		assertEquals(1, bill.get("INVOICEBANKACCOUNT"));
		// A payment of minus the bill's value settles it in full, so the bill reads PAID.
		// Cancelling that payment through 93110 then turns it RETURNED.
		ok(93080, Map.of("VALUE", -(Double)bill.get("VALUE"), "DATE", XDate.create(), "TYPE", 1300), bill.get("_NR"));
		final Map<String,Object> member=Map.of("MEMBER", Map.of("_NR", bill.get("MEMBERINR")));
		assertEquals(BillingStates.PAID, this.<Map<String,Object>>burst(93200, member).getFirst().get("BILLSTATE"));
		ok(93110, this.<Map<String,Object>>burst(93070, member).getFirst().get("_NR"), Map.of());
		assertEquals(BillingStates.RETURNED, this.<Map<String,Object>>burst(93200, member).getFirst().get("BILLSTATE"));
	}

	@SuppressWarnings("unchecked")
	@Test
	void bankExportNeedsTheMembersIbanThenMakesPayments() {
		// Gives the invoice bank account a NUMBER, which the SEPA file later shows without spaces
		// as the creditor account.
		importCsv(Map.of("INVOICEBANKACCOUNT", "NRINORG;NUMBER\n1;DE75 5121 0800 1245 1261 99"));
		billEverything();
		// the bills carry the number of the account their bill type names by name (the reminder form reads a number)
		assertEquals(List.of(1, 1, 1, 1), billedBills().stream().map(b -> b.get("INVOICEBANKACCOUNT")).toList());
		for (final Map<String,Object> b:billedBills()) ok(78540, b.get("_NR"), BillingStates.DELIVERABLE);
		final Map<String,Object> export=(Map<String,Object>)ok(79410, 1, "November", null);
		final int nr=(Integer)export.get("NRINORG");
		assertEquals(2, ((Map<String,Object>)ok(79420, nr)).get("BILLCOUNT"));

		// queryNE hands back the reply instead of failing, so the error result itself can be
		// checked; 79440 then names member 103 as having no IBAN.
		final ServerReply invalid=frame.queryNE(79430, nr);
		assertEquals("error.invaliddata", invalid.getResult());
		assertTrue(((List<?>)ok(79440)).get(0).toString().startsWith("error.bankexport.noiban|103"));

		// Imports a SEPA account for member 103, after which the export produces one part with
		// both transactions.
		ok(55020, "MEMBERSEPAACCOUNT", "MEMBERNRINORG;IBAN;ACCOUNTHOLDER;STARTED");
		ok(55030, "103;DE02120300000000202051;Lena Vogel;2026-01-01 00:00");
		final List<Map<String,Object>> parts=burst(79430, nr);
		assertEquals(1, parts.size());
		final String data=parts.get(0).get("DATA").toString();
		assertTrue(data.contains("<NbOfTxs>2</NbOfTxs>"));
		// the provider's account (the invoice bank account's NUMBER) where pain.008 puts it: after the creditor, before its ID
		assertTrue(data.matches("(?s).*</Cdtr>\\s*<CdtrAcct><Id><IBAN>DE75512108001245126199</IBAN></Id></CdtrAcct>\\s*<CdtrSchmeId>.*"), data);
		// Afterwards 93060 reports two payments, one for each exported bill.
		ok(93040, nr);
		assertEquals(2, ((Map<?,?>)frame.queryNE(93060).getResult()).get("PAYMENTCOUNT"));
	}

	@SuppressWarnings("unchecked")
	@Test
	void accountingExportIsBurstedAsJsonAndConfirmed() {
		billEverything();
		for (final Map<String,Object> b:billedBills()) ok(78540, b.get("_NR"), BillingStates.DELIVERABLE);
		// a member without bills, who is among all active debitors (part 32)
		ok(55020, "MEMBER", "NRINORG;NAME;PRENAME");
		// Imports member 104 with no bill, which still counts among the debitors of the export.
		ok(55030, "104;Neumann;Ida");
		final Map<String,Object> export=(Map<String,Object>)ok(79610, 1, NOV, XDate.create("2026-12-31 23:59"), "December", null);
		final int nr=(Integer)export.get("NRINORG");
		// Fetching the data before the export is closed is refused, with the export's number in
		// the error.
		assertEquals("error.exportnotclosed|"+nr, fails(79631, nr, 63));
		assertEquals(4, ((Map<String,Object>)ok(79620, nr)).get("BILLCOUNT"));
		// Fetched through retrieveByStringBurstMaker, and the reply type must be 20. The resulting
		// map holds 4 items for the four delivered bills and 5 debitors for members 100 to 104.
		final ServerReply r=frame.retrieveByStringBurstMaker(new ServerRequest(79631, nr, 63));
		assertEquals(20, r.type, () -> String.valueOf(r.getResult()));
		final Map<String,Object> data=(Map<String,Object>)r.getResult();
		assertEquals(4, ((List<?>)data.get("ITEMS")).size());
		assertEquals(5, ((List<?>)data.get("DEBITORS")).size());
		assertEquals("export-"+nr+"-bookings.csv", data.get("BOOKING_FILENAME"));
		ok(79635, nr);
		final List<Map<String,Object>> list=burst(79600, new HashMap<>());
		// After 79635 the export list shows the export as confirmed.
		assertNotNull(list.get(0).get("CONFIRMED"));
	}

	@SuppressWarnings("unchecked")
	@Test
	void creditCardAndExternalPaymentExports() {
		billEverything();
		for (final Map<String,Object> b:billedBills()) ok(78540, b.get("_NR"), BillingStates.DELIVERABLE);
		final int cc=(Integer)((Map<String,Object>)ok(79710, 1, "Cards")).get("NRINORG");
		assertEquals(1, ((Map<String,Object>)ok(79750, cc)).get("BILLCOUNT"));
		ok(93320, cc);
		assertEquals(1, ((Map<?,?>)frame.queryNE(93340).getResult()).get("PAYMENTCOUNT"));

		// The external payment system from SETTINGS is listed by its name.
		assertEquals("Nord Wallet", ((List<Map<String,Object>>)ok(132000)).get(0).get("NAME"));
		final int ext=(Integer)((Map<String,Object>)ok(131020, 1, 1, NOV, XDate.create("2026-12-31 23:59"), "Wallet")).get("NRINORG");
		// A second export for the same system is refused while the first one is still open.
		assertTrue(fails(131020, 1, 1, NOV, DEC, "again").toString().startsWith("error.exportalreadyopen"));
		assertEquals(1, ((Map<String,Object>)ok(131040, ext)).get("BILLCOUNT"));
	}

	@SuppressWarnings("unchecked")
	@Test
	void letterPapersAreSavedReloadedAndDropped() {
		assertTrue(ok(77192).toString().contains("<"));
		final Properties props=new Properties();
		props.setProperty("billtype", "1");
		props.setProperty("decimals", "2");
		// -1 creates a new paper, and the number it answers loads the saved properties back.
		final int nr=(Integer)ok(77155, -1, "Standard invoice", props);
		assertEquals("2", ((Properties)ok(77154, nr)).getProperty("decimals"));
		final int second=(Integer)ok(77155, -1, "Reminder paper", new Properties());
		// A second paper with an existing name is refused.
		assertTrue(fails(77155, -1, "Standard invoice", new Properties()).toString().startsWith("error.letterpapernameexists"));
		ok(77156, second);
		// After the drop, false lists one paper and true lists two, so the dropped paper is still
		// listed when true is sent.
		assertEquals(1, ((List<?>)ok(77152, false)).size());
		assertEquals(2, ((List<?>)ok(77152, true)).size());
	}

	@SuppressWarnings("unchecked")
	@Test
	void pricingTestOfARide() {
		// The member is looked up by the text 100.
		final Map<String,Object> member=(Map<String,Object>)ok(79020, "100");
		assertEquals("Max Member", member.get("NAME"));
		final Map<String,Object> ride=new HashMap<>(Map.of("_IBOOKEE", 1, "_IMEMNR", 100,
				"START", XDate.create("2026-11-03 08:00"), "END", XDate.create("2026-11-03 12:00"), "DRIVENKM", 85));
		final List<Map<String,Object>> items=(List<Map<String,Object>>)ok(79060, new ArrayList<>(List.of(ride)), 0, new HashMap<>());
		assertEquals(39.5, items.stream().mapToDouble(i -> (Double)i.get("VALUE")).sum(), 0.001);
		assertTrue(((List<?>)ok(79070)).size()>1);
		// the Price Rule tab saves the numbers as typed, as text: numbers by the layout of the provider's price engine (200); a value
		// that is no number is refused on saving, with its column, and the rule keeps its price
		ok(77020, new ArrayList<>(List.of(new HashMap<>(Map.of("NRINORG", 1, "PERHOUR", "3.50", "PERSMALLKM", "0,30")))));
		// PERSMALLKM typed as 0,30 with a decimal comma is stored as 0.3, and the priced total
		// stays 39.5.
		assertEquals(List.of(3.5, 0.3), List.of(server.store().find(1, TableTypeHolder.PRICERULE, 1).get("PERHOUR"), server.store().find(1, TableTypeHolder.PRICERULE, 1).get("PERSMALLKM")));
		assertEquals(39.5, ((List<Map<String,Object>>)ok(79060, new ArrayList<>(List.of(ride)), 0, new HashMap<>())).stream().mapToDouble(i -> (Double)i.get("VALUE")).sum(), 0.001);
		// 3.5d is no number, so the save counts one error naming PERHOUR and the value, and the
		// total stays 39.5.
		final Map<String,Object> refused=(Map<String,Object>)ok(77020, new ArrayList<>(List.of(new HashMap<>(Map.of("NRINORG", 1, "PERHOUR", "3.5d")))));
		assertEquals(1, refused.get("ERRORS"));
		assertTrue(((List<?>)refused.get("RESULTS")).getFirst().toString().contains("error.notanumber|PERHOUR|3.5d"), refused.toString());
		assertEquals(39.5, ((List<Map<String,Object>>)ok(79060, new ArrayList<>(List.of(ride)), 0, new HashMap<>())).stream().mapToDouble(i -> (Double)i.get("VALUE")).sum(), 0.001);
		// Bookee 3 is in no price group, so no rule applies to the ride.
		ride.put("_IBOOKEE", 3);
		assertEquals("error.nopricerule.test", fails(79060, new ArrayList<>(List.of(ride)), 0, new HashMap<>()));
		// the booking search tests the price of a stored booking: organisation, booking, mode, options
		final List<Map<String,Object>> stored=(List<Map<String,Object>>)ok(79060, 1, 1, 0, new HashMap<>(Map.of("info", true)));
		// Booking 1 stored in organisation 1 prices to the same 39.5 as the equivalent test ride.
		assertEquals(39.5, stored.stream().mapToDouble(i -> (Double)i.get("VALUE")).sum(), 0.001);
		assertTrue(((List<?>)ok(79070, 1)).size()>1);
		// Stored booking 5, of bookee 3, fails the same way because it has no price rule.
		assertEquals("error.nopricerule", fails(79060, 1, 5, 0, new HashMap<>(Map.of("info", true))));
	}

	@Test
	void fixCostItemsAreListedAndRemoved() {
		final List<Map<String,Object>> items=burst(79150, new HashMap<>());
		// The three seeded fixed-cost items; removing one of them leaves two, and none are listed
		// from 2027 on.
		assertEquals(3, items.size());
		ok(79160, items.get(2).get("_NR"));
		assertEquals(2, burst(79150, new HashMap<>()).size());
		assertTrue(burst(79150, new HashMap<>(Map.of("START", XDate.create("2027-01-01 00:00")))).isEmpty());
	}
}
