package de.wellenex.ebus.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SessionedServerConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.CSVInputReader;
import de.wellenex.ebus.util.CSVOutputWriter;
import de.wellenex.ebus.util.IBANConvertResult;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.beanmaps.SepaConvertMemberBean;
import de.wellenex.ebus.util.bill.BillItem;
import de.wellenex.ebus.util.bill.BillModel;
import de.wellenex.ebus.util.bill.PDFBillCreator;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs of the Customers menu and the member's billing account against the stand-in, through the requests their screens send. */
class MemberStandInTest extends StandInTestBase {

	static final String SETTINGS="{\"httpPort\":0,\"wsPort\":0,"
			+"\"providers\":[{\"nr\":1,\"outerNr\":4711,\"name\":\"Nord\",\"properties\":{\"currency\":\"EUR\","
			+"\"accounting.billtype.reminder.FIRSTREMINDER\":\"3\",\"accounting.fees.costtype.FIRSTREMINDER\":\"1\"}}],"
			+"\"admins\":[{\"nr\":3,\"login\":\"anna\",\"password\":\"secret\",\"name\":\"Anna\",\"homeOrg\":1,\"orgs\":[1],\"rights\":[\"LOGIN\",\"GLOBALADMIN\"]}]}";

	/** Members, bills and what the screens look up, as IMPORTCSV files (table name, header, lines). */
	static final Map<String,String> SEED=new LinkedHashMap<>();
	static {
		// imported without their internal numbers (INR): the stand-in gives them 1 and 2
		SEED.put("MEMBER", "NRINORG;SUBNRINORG;PRENAME;NAME;POSTALCODE;CITY;EMAIL;BANKCODE;ACCOUNTNUMBER\n"
				+"100;-1;Max;Member;20095;Hamburg;max@example.org;37040044;532013000\n101;0;Erika;Muster;01067;Dresden;;20050550;1234567890");
		SEED.put("COSTTYPE", "NAME\nFees");
		SEED.put("BILLTYPE", "NRINORG;NR;NAME;PREFIX\n1;1;Bill;\n3;3;First reminder;MA-");
		SEED.put("BILL", "MEMBERINR;BILLINGACCOUNTTYPE;NUMBERSTRING;BILLTYPE;BILLSTATE;DATE;VALUE;CURRENCY;RECEIVERNR;INVOICEBANKACCOUNT\n"
				+"1;10;R-1;10;1600;2026-01-31;59.50;EUR;1;1\n1;10;R-2;10;1800;2026-02-28;23.80;EUR;1;1\n1;10;G-1;10;1600;2026-02-15;-10.00;EUR;1;1");
		SEED.put("KEYCARD", "NAME;SERIALID\nCard 1001;1001");
		SEED.put("KEYCARDTOMEMBER", "KEYCARD;MEMBERNRINORG;MEMBERSUBNRINORG;STARTED\nCard 1001;100;-1;2026-01-01 00:00");
	}

	@Override
	String settings() {
		return SETTINGS;
	}

	@BeforeEach
	void start() throws Exception {
		adminLogin();
		frame=providerFrame(1);
		importCsv(SEED);
	}

	@SuppressWarnings("unchecked")
	@Test
	void membersSubMembersPasswordsAndMemberLogin() throws Exception {
		// new member with the next free number (legacy form: one map, 49250, 49130, 49140)
		assertEquals(102, ok(49250));
		final Map<String,Object> lena=new HashMap<>(Map.of("NAME", "Schmidt", "PRENAME", "Lena", "NRINORG", 102, "_NEWENTRY", true, "CREDITRATINGALLOWED", 1));
		ok(49130, lena);
		final Map<String,Object> shown=((List<Map<String,Object>>)ok(49140, "*/*/102", true)).getFirst();
		assertEquals("Lena", shown.get("PRENAME"));
		assertEquals(Boolean.TRUE, shown.get("CREDITRATINGALLOWED"));
		assertEquals(70, frame.queryNE(49130, Map.of("NAME", "Twice", "NRINORG", 102, "_NEWENTRY", true)).type);
		// sub-members: a singular member may get them, a main member with sub-members keeps them
		ok(49170, "*/*/100");
		ok(49130, new HashMap<>(Map.of("NAME", "Member", "PRENAME", "Mia", "NRINORG", 100, "SUBNRINORG", 1, "_NEWENTRY", true)));
		assertEquals("error.hassubmembers", fails(49180, "*/*/100"));
		// passwords of the person (its INR), booking rights, then the member's own login
		assertEquals("error.voicepinformat", fails(70022, 1, "12ab"));
		ok(70022, 1, "4711");
		ok(70010, 1, "maxnew26");
		ok(70040, 1, "max");
		ok(70092, 1);
		final List<Object> pw=(List<Object>)ok(70030, 1);
		assertEquals(List.of("", "", "max", "4711", "", true), pw);
		// the CSV export (offered by 55010; 49140 without a member key): every member in the layout's columns, no password; its re-import changes nothing
		assertTrue(((List<?>)ok(55010)).contains(TableTypeHolder.MEMBER));
		final Path dir=Files.createTempDirectory("csv");
		final CSVOutputWriter writer=new CSVOutputWriter(frame, dir.toString());
		writer.handleTable(TableTypeHolder.MEMBER);
		final String csv=Files.readString(dir.resolve(writer.getFilename(TableTypeHolder.MEMBER)+".csv"));
		assertEquals(5, csv.lines().count(), csv);
		assertTrue(csv.contains("\"01067\"") && !csv.contains("maxnew26"), csv);
		final CSVInputReader reader=new CSVInputReader(frame, dir.toString());
		final List<Object> answers=new ArrayList<>();
		reader.setRawResultReceiver((hub, answer) -> answers.add(((ServerReply)answer).getResult()));
		reader.handleTable(TableTypeHolder.MEMBER);
		assertEquals(List.of(4, 0, 0, 0), List.of("HANDLED", "INSERTED", "UPDATED", "ERRORS").stream().map(((Map<?,?>)answers.getFirst())::get).toList());
		// and so does its re-import by IMPORTCSV
		final List<String> lines=csv.lines().toList();
		ok(55020, "member", lines.getFirst());
		for (final String line:lines.subList(1, lines.size())) assertEquals("", ok(55030, line), line);
		final SessionedServerConnector memberssc=SessionedServerConnector.forURI("ws://localhost:"+server.getWsPort()+"/api/collective/BoSCaPBridge");
		try {
			final SessionConnector member=memberssc.openConnection();
			member.query(10080);
			assertEquals(70, member.queryNE(20150, 4711, "max", "wrong").type);
			assertEquals(30, member.queryNE(20150, 4711, "max", "maxnew26").type);
		} finally {
			memberssc.close();
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	void keyCardSepaConversionMailingAndMessages() {
		// member for key card: who had card 1001 at a date
		final List<Map<String,Object>> holders=(List<Map<String,Object>>)ok(49294, 1001, XDate.create("2026-03-15 12:00"));
		assertEquals(List.of("Member", "Max"), List.of(holders.getFirst().get("PERSONNAME"), holders.getFirst().get("PERSONPRENAME")));
		// SEPA conversion: members in the range, the IBAN a bank code and account number give
		assertEquals(2, ok(79350, true, false, false, 100, 200));
		final List<SepaConvertMemberBean> beans=burst(79352);
		assertEquals(2, beans.size());
		final SepaConvertMemberBean max=(SepaConvertMemberBean)ok(79354, 1);
		assertEquals("DE89370400440532013000", max.getSuggestedMemberSepaAccount().getIBAN());
		assertNotNull(max.getConvertResult());
		assertTrue(max.getConvertResult()!=IBANConvertResult.ERROR_CONVERSION);
		// a mailing: no subject refused, prepared for all members, sent (recorded), not sent twice
		assertEquals("error.mailingnosubject", fails(46360, List.of(Map.of("NAME", "Spring"))));
		ok(46360, List.of(Map.of("NAME", "Spring", "SUBJECT", "Spring newsletter", "TEXT", "Hello")));
		final Map<String,Object> mailing=Map.of("NRINORG", 1);
		assertEquals(2, ok(46405, mailing, 0));
		final Map<String,Object> state=(Map<String,Object>)ok(46400, mailing, 0);
		assertEquals(List.of("SENT", 2, 1, 1), List.of(state.get("STATE"), state.get("RECEIVERS"), state.get("SENT"), state.get("NOADDRESS")));
		assertTrue(fails(46400, mailing, 0).toString().startsWith("error.mailingsent"));
		// messages to the organisation: sent, listed, deleted
		final int nr=(Integer)ok(73020, 1, null, "Holiday opening hours", "Closed on 24/12", XDate.create("2026-12-31 00:00"));
		assertEquals(1, burst(73000, 1).size());
		ok(73010, nr);
		assertTrue(burst(73000, 1).isEmpty());
		// and to a member typed without sub-number, listed with the member's name
		ok(73020, 3, MemberObject.build(1, 1, "", 101, -1), "Car wash", "Saturday", null);
		final Map<?,?> message=this.<Map<?,?>>burst(73000, 3).getFirst();
		assertEquals("Erika Muster", message.get("PRENAME")+" "+message.get("NAME"));
	}

	@SuppressWarnings("unchecked")
	@Test
	void billingAccountPaymentsReminderAndPdf() throws Exception {
		// as the member form sends it: its _INR is the row number of the member export (NRINORG)
		final Map<String,Object> max=Map.of("NRINORG", 100, "SUBNRINORG", -1, "_INR", 100);
		final Map<String,Object> params=Map.of("MEMBER", max);
		assertEquals(-73.3, (Double)((List<Map<String,Object>>)ok(93030, params)).getFirst().get("VALUE"), 0.001);
		// a deposit, put on R-2 (bill 2); then R-1 balanced with the credit bill G-1
		final Map<String,Object> deposit=Map.of("VALUE", -50d, "DATE", XDate.create("2026-03-10 12:00"), "TYPE", 1000, "TRANSACTIONTYPE", 1000, "COMMENT", "Deposit");
		assertEquals(-23.3, (Double)((Map<String,Object>)((Map<String,Object>)ok(93090, deposit, max, 10)).get("BILLINGACCOUNT")).get("VALUE"), 0.001);
		assertEquals("error.unknownaccounttype|-1", fails(93090, deposit, max, -1));
		ok(93120, 1, 2);
		ok(93150, 1, 3, "R-1 balanced with G-1");
		final List<Map<String,Object>> bills=burst(93200, params);
		assertEquals(List.of(49.5, 0d, 0d), bills.stream().map(b -> (Double)b.get("BALANCE")).toList());
		// R-1 paid in part stays Sent (the account screen takes payments up to Reminded, 1900)
		assertEquals(List.of(1600, 2500, 2500), bills.stream().map(b -> b.get("BILLSTATE")).toList());
		// a payment of 0 is refused; a payment on R-1 leaves it Sent, cancelled again
		assertEquals("error.paymentvaluezero", fails(93080, Map.of("VALUE", 0d, "DATE", XDate.create()), 1));
		ok(93080, Map.of("VALUE", -20d, "DATE", XDate.create("2026-03-12 10:00"), "TYPE", 1000), 1);
		assertEquals(List.of(29.5, 1600), List.of(bills(params).getFirst().get("BALANCE"), bills(params).getFirst().get("BILLSTATE")));
		final int paid=burst(93070, params).stream().mapToInt(p -> (Integer)((Map<String,Object>)p).get("_NR")).max().orElseThrow();
		ok(93110, paid, Map.of());
		assertEquals(49.5, (Double)bills(params).getFirst().get("BALANCE"), 0.001);
		assertEquals(1700, bills(params).getFirst().get("BILLSTATE"), "a cancelled payment leaves the bill returned");
		// a first reminder of R-1 with a fee and an open item: a new bill, R-1 reminded
		importCsv(Map.of("EXPLICITBILLINGDATA", "MEMBERNRINORG;MEMBERSUBNRINORG;COSTTYPE;VALUE;COMMENT\n100;-1;1;30.0;Damage"));
		final Map<String,Object> created=(Map<String,Object>)ok(78810, 1, 30, 1, new QuickIntArray(new int[] {1}, true, true),
				List.of(Map.of("MEMBER", 1, "COSTTYPE", 1, "VALUE", 5d, "COMMENT", "Reminder fee", "CURRENCY", "EUR")), new HashMap<>(),
				new HashMap<>(Map.of(TableTypeHolder.EXPLICITBILLINGDATA, new QuickIntArray(new int[] {1}, true, true))), -1);
		final int reminder=(Integer)created.get("CREATEDREMINDER");
		// numbered with its bill type's prefix as a gathered bill; the accounting export of its period takes it with its fee and item
		final XDate now=XDate.create();
		assertEquals(String.format("MA-%d-%05d", now.getYear(), reminder), bills(params).getLast().get("NUMBERSTRING"));
		final Object export=((Map<?,?>)ok(79610, -1, XDate.create(now.getYear(), 1, 1, 0, 0, 0), XDate.create(now.getYear()+1, 1, 1, 0, 0, 0), "Reminders", null)).get("NRINORG");
		final Map<?,?> closed=(Map<?,?>)ok(79620, export);
		assertEquals(List.of(1, 35d), List.of(closed.get("BILLCOUNT"), closed.get("VALUE")));
		assertEquals(1900, bills(params).getFirst().get("BILLSTATE"));
		// the rest paid in two parts: Reminded while a balance is left, then Paid, reminded
		ok(93080, Map.of("VALUE", -40d, "DATE", XDate.create("2026-03-20 10:00"), "TYPE", 1000), 1);
		assertEquals(List.of(9.5, 1900), List.of(bills(params).getFirst().get("BALANCE"), bills(params).getFirst().get("BILLSTATE")));
		// Show bill items: its item keeps the rest open, then nothing
		assertEquals(List.of(9.5), openValues(document(1)));
		ok(93080, Map.of("VALUE", -9.5d, "DATE", XDate.create("2026-03-21 10:00"), "TYPE", 1000), 1);
		assertEquals(List.of(0d, 2490), List.of(bills(params).getFirst().get("BALANCE"), bills(params).getFirst().get("BILLSTATE")));
		assertEquals(List.of(0d), openValues(document(1)));
		// the reminder's fee and item are due (the paid bill is left out); paid in two parts, in their order, then nothing is open or due
		assertEquals(List.of(5d, 30d), openValues(document(reminder)));
		assertEquals(35d, document(reminder).getBillParameters().get("_DATABASESUM"));
		ok(93080, Map.of("VALUE", -20d, "DATE", XDate.create("2026-03-22 10:00"), "TYPE", 1000), reminder);
		assertEquals(List.of(0d, 15d), openValues(document(reminder)));
		assertEquals(15d, document(reminder).getBillParameters().get("_DATABASESUM"));
		ok(93080, Map.of("VALUE", -15d, "DATE", XDate.create("2026-03-23 10:00"), "TYPE", 1000), reminder);
		assertEquals(List.of(0d, 0d), openValues(document(reminder)));
		assertEquals(0d, document(reminder).getBillParameters().get("_DATABASESUM"));
		// the reminder's document, made into a PDF by the project's bill maker
		final Map<String,Object> doc=(Map<String,Object>)ok(78510, reminder, 30, null, null);
		final byte[] pdf=new PDFBillCreator().createPDFBill(30, (String)doc.get("XML"), (Properties)doc.get("PROPS"), new HashMap<>(), new HashMap<>(), Locale.UK, false);
		assertEquals("%PDF", new String(pdf, 0, 4));
		// without parameters the locale's defaults apply
		assertEquals("%PDF", new String(new PDFBillCreator().createPDFBill(30, (String)doc.get("XML"), null, new HashMap<>(), new HashMap<>(), Locale.UK, false), 0, 4));
	}

	@SuppressWarnings("unchecked")
	@Test
	void aBillOnTheKsjPageBoxShowsASevenDigitCustomerNumber() throws Exception {
		// a member numbered with seven digits (the third, INR 3) and a bill of theirs (bill 4)
		importCsv(Map.of("MEMBER", "NRINORG;SUBNRINORG;PRENAME;NAME\n1234567;-1;Paul;Long"));
		importCsv(Map.of("BILL", "MEMBERINR;BILLINGACCOUNTTYPE;NUMBERSTRING;BILLTYPE;BILLSTATE;DATE;VALUE;CURRENCY;RECEIVERNR;INVOICEBANKACCOUNT\n"
				+"3;10;R-3;10;1600;2026-03-31;12.00;EUR;3;1"));
		// printed on a letter paper whose page box is the ksj box
		final Map<String,Object> doc=(Map<String,Object>)ok(78510, 4, 30, null, null);
		final Properties props=(Properties)doc.get("PROPS");
		props.setProperty("lp.boxtype", "ksj-box");
		final byte[] pdf=new PDFBillCreator().createPDFBill(30, (String)doc.get("XML"), props, new HashMap<>(), new HashMap<>(), Locale.UK, false);
		assertTrue(new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1).contains("D1234567"));
	}

	@Test
	void anExplicitBillingItemKeepsTheDateItWasEnteredOn() {
		final Map<String,Object> max=Map.of("MEMBERNRINORG", 100, "MEMBERSUBNRINORG", -1);
		importCsv(Map.of("EXPLICITBILLINGDATA", "MEMBERNRINORG;MEMBERSUBNRINORG;COSTTYPE;VALUE;COMMENT\n100;-1;1;30.0;Damage"));
		final Object entered=this.<Map<String,Object>>burst(72260, max).getFirst().get("INSERTED");
		// a CSV line changing the item, with the date as text in EDate's own form
		importCsv(Map.of("EXPLICITBILLINGDATA", "NRINORG;COMMENT;INSERTED\n1;Damage, photo;20261217073439"));
		final Map<String,Object> item=this.<Map<String,Object>>burst(72260, max).getFirst();
		assertEquals("Damage, photo", item.get("COMMENT"));
		assertInstanceOf(XDate.class, item.get("INSERTED"));
		assertEquals(entered.toString(), item.get("INSERTED").toString());
	}

	List<Map<String,Object>> bills(final Map<String,Object> params) {
		return burst(93200, params);
	}

	/** The bill's document as Show bill items (78525) and the PDF read it: the project's BillModel over its XML. */
	BillModel document(final int bill) throws Exception {
		final BillModel model=new BillModel(Locale.UK);
		final String xml=this.<String>burst(78525, new ArrayList<>(List.of(bill))).getFirst();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), model.getSAXHandler());
		return model;
	}

	static List<Double> openValues(final BillModel model) {
		return model.getItems().values().stream().map(BillItem::getOpenValue).toList();
	}
}
