/*
 * Admin frame that matches phone numbers seen in billing files and in a server SMS query to
 * organisations, totals their charges per organisation and can send those totals as billing
 * records. "Get Phones" fills phoneList through several PhoneNumbersRetriever subclasses and
 * registers each organisation in OrgaData, then lists the files in dir. "Auswerten" (evaluate)
 * reads SMS counts and the call files for the entered date range, credits matching numbers to
 * OrgaData, and fills the summary and not-found tables. "Belege erzeugen" reads OrgaData back and
 * posts one record per organisation with a non-zero total. initDialog must set dir first, and
 * phones must be loaded before evaluating, or nothing matches.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.MapListTableCellManager;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.swing.TableHeaderConfigurator;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.CSVHandler;
import biz.wellenex.quarterback.util.CSVReader;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.SessionedInternalFrame;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.PhoneBillTypes;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class GacsiBillingFrame extends SessionedInternalFrame {

	/**
	 * Column keys of the summary table; the row maps built at the end of evaluate use exactly
	 * these keys.
	 */
	private static final String[] summaryCols = { "ORGA", "BEARER_MONEY",
			"BEARER_EVENTS", "BEARER_TIME", "SMS_MONEY", "SMS_EVENTS" };
	private static final String[] fileCols = { "FILE" };
	private static final String[] nfCols = { "PHONE", "COUNT" };
	/**
	 * Hit counts per normalized number from call files that had no entry in phoneList; evaluate
	 * replaces the map, and incNotFoundPhone fills it.
	 */
	private Map<String, Integer> notFound = new HashMap<String, Integer>();
	/**
	 * Normalized number such as "+49…" mapped to its organisation; createPhoneList replaces it and
	 * evaluate only reads it, so evaluating before loading phones matches nothing.
	 */
	private Map<String, PhoneToOrga> phoneList = new HashMap<String, PhoneToOrga>();

	private final JTable summaryTable;
	private final JTable filesTable;
	private final JTable notFoundTable;
	private final MapListTableModel summaryModel;
	private final MapListTableModel filesModel;
	private final MapListTableModel notFoundModel;
	private final TableHeaderConfigurator ftconfigurator;
	private final Action evaluate, getPhones, generateBills;
	/**
	 * Null until initDialog resolves "<basedir>/gacsi"; while null, getAllFiles returns an empty
	 * list.
	 */
	private File dir;
	/**
	 * Unboxing the model value means a missing CURRENTPROVIDER throws here.
	 */
	private final int homeOrg;

	private final JTextField startText, endText;

	public GacsiBillingFrame(TalkingMap<String, Object> mcmodel) {
		super(mcmodel);
		homeOrg = (Integer) mcmodel.get("CURRENTPROVIDER");

		OrgaData.billingFrame = this;

		// Each action catches all exceptions and only prints them, so failures leave the tables as
		// they were.
		generateBills = TOM.makeAction(rb, "Belege erzeugen",
				new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						try {
							sendImportExplicitBillingDataToEBuS();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});

		evaluate = TOM.makeAction(rb, "Auswerten", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The date fields are read on every click, so edits take effect without
					// further steps.
					evaluate(getAllFiles(), getStartAsXDate(), getEndAsXDate());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		getPhones = TOM.makeAction(rb, "Get Phones", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				try {
					createPhoneList();
					showFilesInWindow();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		summaryModel = new MapListTableModel(rb, "sm.", summaryCols);
		filesModel = new MapListTableModel(rb, "fm.", fileCols);
		notFoundModel = new MapListTableModel(rb, "nf.", nfCols);

		summaryTable = new JTable(summaryModel);
		filesTable = new JTable(filesModel);
		notFoundTable = new JTable(notFoundModel);

		startText = new JTextField();
		endText = new JTextField();

		// Defaults cover today to one month ahead in yyyy-MM-dd, the format that getStartAsXDate
		// and the string comparisons in evaluate rely on.
		startText.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, 1);

		endText.setText(new SimpleDateFormat("yyyy-MM-dd")
				.format(cal.getTime()));

		Box upperbox = Box.createHorizontalBox();
		upperbox.add(Box.createHorizontalGlue());
		upperbox.add(new JLabel("Start"));
		upperbox.add(startText);
		upperbox.add(new JLabel("End"));
		upperbox.add(endText);
		upperbox.add(Box.createHorizontalGlue());

		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		box.add(new JButton(getPhones));
		box.add(new JButton(evaluate));
		box.add(new JButton(generateBills));
		box.add(Box.createHorizontalGlue());

		// Right-hand side: file list above, unmatched numbers below.
		JSplitPane listpanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				new JScrollPane(filesTable), new JScrollPane(notFoundTable));

		JPanel centerpanel = new JPanel(new BorderLayout());
		centerpanel.add("North", upperbox);
		centerpanel.add("Center", new JScrollPane(summaryTable));

		JPanel cp = (JPanel) getContentPane();
		cp.add("South", box);
		cp.add("Center", centerpanel);
		cp.add("East", listpanel);

		MapListTableCellManager mltcm = new MapListTableCellManager();
		mltcm.addRenderer("TYPE", new ChatSymbolTableCellRenderer(
				new PhoneBillTypes()));
		mltcm.addTo(summaryTable);

		ftconfigurator = new TableHeaderConfigurator();
		ftconfigurator.addTo(summaryTable);

		MapListTableSorter.addTo(summaryTable, "NAME");

		TableCellSizeAdjustor.adjustorForTable(summaryTable, 7);
		summaryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		summaryTable.setCellSelectionEnabled(true);

		MapListTableSorter.addTo(filesTable, "NUMBER");

		TableCellSizeAdjustor.adjustorForTable(filesTable, 7);

		TOM.makeJInternalFrame(rb, "frame.title", this);
		HotkeyMaker.forContainer(this, new Hotkeys(), "pbef", null, null);
	}

	private void showFilesInWindow() {
		List<File> files = getAllFiles();
		List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
		for (final File f : files) {
			Map<String, Object> rm = new HashMap<String, Object>();
			rm.put("FILE", f);
			rs.add(rm);
		}
		filesModel.init(rs);
	}

	/**
	 * Direct entries of dir that are regular, visible and readable, in the order File.list gives;
	 * empty when dir is unset or cannot be listed.
	 */
	private List<File> getAllFiles() {
		List<File> allFiles = new ArrayList<File>();
		String[] names = dir == null ? null : dir.list();
		if (names == null)
			return allFiles;
		for (String filename : names) {
			File f = new File(dir, filename);
			if (f.isDirectory() || f.isHidden() || f.canRead() == false)
				continue;
			allFiles.add(f);
		}
		return allFiles;
	}

	/**
	 * Both bounds are taken at midnight of the typed day.
	 */
	public XDate getStartAsXDate() {
		return XDate.create(startText.getText() + " 00:00:00");
	}

	public XDate getEndAsXDate() {
		return XDate.create(endText.getText() + " 00:00:00");
	}

	/**
	 * Raw text for lexical comparison: zero-padded yyyy-MM-dd strings sort like dates, so a
	 * compareTo against them is a date comparison.
	 */
	public String getStart() {
		return startText.getText();
	}

	public String getEnd() {
		return endText.getText();
	}

	@SuppressWarnings("unchecked")
	private void createPhoneList() {
		// The new map is created before the queued work runs, and every retriever below writes
		// into this same instance.
		phoneList = new HashMap<String, PhoneToOrga>();
		AsyncEventDispatcher.invokeLater(() -> {
			Map<String, Object> admindata = (Map<String, Object>) mcmodel
					.get("ADMINDATA");
			List<Map<String, Object>> orgs = (List<Map<String, Object>>) admindata
					.get("FULLADMINORGDATA");

			for (Map<String, Object> orgmap : orgs) {
				// Organisations without the key, or with it set to false, are skipped entirely.
				if (!orgmap.containsKey("WITHBOOKEES")
						|| !(Boolean) orgmap.get("WITHBOOKEES"))
					continue;

				int orgnri = (Integer) orgmap.get("NR");
				footer.setText((String) orgmap.get("NAME"));

				Map<String, Object> provPropsMap = (Map<String, Object>) orgmap
						.get("PROVIDERPROPERTIES");

				// The organisation is registered in OrgaData with its cost settings before query
				// 22020, so it exists there even if that query fails.
				OrgaData.createOrga(orgnri, (String) orgmap.get("NAME"),
						(String) provPropsMap.get("GACSIBEARERCOST"),
						(String) provPropsMap.get("GACSIBEARERFRAME"),
						(String) provPropsMap.get("GACSISMSCOST"));

				// A reply type other than 20 skips phone retrieval for this organisation only.
				ServerReply sr2 = sc.queryNE(22020, orgnri);
				if (sr2.getReplyType() != 20)
					continue;

				// All retrievers share phoneList, so a number reported for several organisations
				// keeps the one processed last.
				PhoneNumbersRetriever[] retrievers = new PhoneNumbersRetriever[] {
						new CISKeymanagerPhoneNumbersRetriever(sc, orgnri,
								phoneList),
						new CISBCSABookeePhoneNumbersRetriever(sc, orgnri,
								phoneList),
						new CISBCSARealBookeePhoneNumbersRetriever(sc, orgnri,
								phoneList),
						new LegacyPhoneNumbersRetriever(sc, orgnri, phoneList,
								true),
						new LegacyPhoneNumbersRetriever(sc, orgnri, phoneList,
								true) };

				try {

					for (PhoneNumbersRetriever pnr : retrievers)
						pnr.run();

					// Any retriever exception or a non-20 reply here shows the dialog, and break
					// abandons all remaining organisations.
					ServerReply sr3 = sc.queryNE(20);
					if (sr3.getReplyType() != 20)
						throw new Exception("Bad rsponse from server");

				} catch (Exception e) {
					JOptionPane
							.showMessageDialog(this,
									"Something went wrong importing the phones",
									"Oh! Damn", JOptionPane.ERROR_MESSAGE);
					break;
				}
			}
			// Reported even after a break, so the count may cover only the organisations handled
			// so far.
			footer.setText("Got " + phoneList.size() + " numbers");
		});
	}

	/**
	 * A first line starting with TABELLENTYP selects the pipe-separated layout; any other file is
	 * read as semicolon-separated with a fixed header.
	 */
	public boolean isO2(String line0) {
		return line0.startsWith("TABELLENTYP");
	}

	/**
	 * Year from the first four characters of the header's field index 17; too few fields, short
	 * text or non-digits fall back to 2000.
	 */
	public int firstYear(String line0) {
		String[] parts = line0.split(";");
		int ret = 2000;
		try {
			ret = Integer.parseInt(parts[17].substring(0, 4));
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Same as firstYear but taken from field index 18.
	 */
	public int lastYear(String line0) {
		String[] parts = line0.split(";");
		int ret = 2000;
		try {
			ret = Integer.parseInt(parts[18].substring(0, 4));
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Characters 4–5 of field index 18, that is, the month after a four-digit year; any failure
	 * yields "", which no real month equals.
	 */
	public String lastMonth(String line0) {
		String[] parts = line0.split(";");
		String ret = "";
		try {
			ret = parts[18].substring(4, 6);
		} catch (Exception e) {
		}
		return ret;
	}

	private void evaluate(List<File> fileNames, XDate start, XDate end)
			throws Exception {

		// A non-20 reply to either query aborts, but request 20 is still sent, as on the success
		// path.
		ServerReply sr3 = sc.queryNE(94000, homeOrg);
		if (sr3.getReplyType() != 20) {
			sc.queryNE(20);
			return;
		}
		// Returns rows with RECEIVER and COUNT for the date range.
		ServerReply sr2 = sc.queryNE(52040, start, end);
		if (sr2.getReplyType() != 20) {
			sc.queryNE(20);
			return;
		}
		List<Map<String, Object>> result = (List<Map<String, Object>>) sr2
				.getResult();
		sc.queryNE(20);
		OrgaData.clear();

		for (Map<String, Object> sms : result) {
			// The first character is dropped and "+49" prepended, e.g. "0123" becomes "+49123",
			// matching the normalization the retrievers apply.
			String phone = "+49" + ((String) sms.get("RECEIVER")).substring(1);

			PhoneToOrga pto = phoneList.get(phone);
			// Unknown SMS receivers are ignored here and are not added to notFound.
			if (pto != null) {
				Integer count = (Integer) sms.get("COUNT");
				OrgaData.find(pto.getOrg()).addSMSCount(phone, count);
			}
		}

		notFound = new HashMap<String, Integer>();
		for (File file : fileNames) {
			boolean o2style;
			int firstYear = 2000, lastYear = 2000;
			String lastMonth = "";
			String line;
			// Only the first line is read here; the file is reopened below for CSV parsing. An
			// empty file is skipped.
			try (BufferedReader br = new BufferedReader(new FileReader(file))) {
				line = br.readLine();
				if (line == null)
					continue;
				o2style = isO2(line);
			}

			// Computed for both layouts, but only the semicolon branch uses them.
			firstYear = firstYear(line);
			lastYear = lastYear(line);
			lastMonth = lastMonth(line);

			CSVReader csvReader;

			if (o2style)
				csvReader = new CSVReader('|');
			else {
				csvReader = new CSVReader(';');
				csvReader
						.setHeader("GSM;FROM;TYPE;DATUM;UNK2;DAUER;UNK3;RUFNUMMER;UNK3");
			}
			csvReader.setDefaultType(CSVHandler.STRING);
			try (FileInputStream in = new FileInputStream(file)) {
			csvReader.setInputStream(in, o2style);

			Map<String, String> callDetail = (Map) csvReader.getNextLine();

			while (callDetail != null) {

				String datum = callDetail.get("DATUM");
				if (datum != null) {

					boolean tdok = true;

					String crsDate;

					// The pipe layout carries a full dd.MM.yyyy date, rearranged by fixed
					// positions to yyyy-MM-dd.
					if (o2style)
						crsDate = datum.substring(6, 10) + "-"
								+ datum.substring(3, 5) + "-"
								+ datum.substring(0, 2);
					else {
						// Rows here carry only day and month; a row whose month equals the
						// header's last month gets lastYear, any other gets firstYear, so a period
						// spanning a year end is dated correctly.
						String month = datum.substring(3, 5);
						int year = firstYear;
						if (month.equals(lastMonth))
							year = lastYear;
						crsDate = year + "-" + month + "-"
								+ datum.substring(0, 2);

						// only count data
						tdok = callDetail.get("TYPE").startsWith("Daten");
					}

					// Both bounds are inclusive, and all rows in the pipe layout pass the type
					// check.
					if (tdok && crsDate.compareTo(getStart()) >= 0
							&& crsDate.compareTo(getEnd()) <= 0) {

						String rawnumber = callDetail.get("RUFNUMMER");
						if (rawnumber != null) {
							// Pipe-layout numbers are national with a leading 0, replaced by +49;
							// the other layout is assumed to hold the country code without "+".
							String phone = o2style ? "+49"
									+ rawnumber.substring(1) : "+" + rawnumber;
							PhoneToOrga pto = phoneList.get(phone);
							if (pto != null) {
								OrgaData orga = OrgaData.find(pto.getOrg());
								// Only rows with a DAUER value add a bearer event, but an unknown
								// number is counted in notFound whether or not it has one.
								if (callDetail.get("DAUER") != null)
									orga.addBearerEvent(phone,
											callDetail.get("DAUER"));
							} else
								incNotFoundPhone(phone);
						}
					}

				}

				callDetail = (Map) csvReader.getNextLine();
			}
			}
		}

		// One summary row for each organisation key in OrgaData.
		summaryModel.clear();
		for (Integer orgid : OrgaData.keySet()) {
			OrgaData orga = OrgaData.find(orgid);

			Map<String, Object> row = new HashMap<String, Object>();
			row.put("ORGA", orga.getName());
			row.put("BEARER_MONEY", orga.getBearerCents());
			row.put("BEARER_EVENTS", orga.getBearerEvents());
			row.put("BEARER_TIME", orga.getBearerTakten());
			row.put("SMS_EVENTS", orga.getSmsEvents());
			row.put("SMS_MONEY", orga.getSmsCents());
			summaryModel.add(row);
		}

		// Ordering comes from ValueComparator over notFound; counts are converted to strings for
		// display.
		ValueComparator bvc = new ValueComparator(notFound);
		TreeMap<String, Integer> sorted_map = new TreeMap<String, Integer>(bvc);
		sorted_map.putAll(notFound);

		List<Map<String, Object>> nfList = new ArrayList<Map<String, Object>>();
		for (String phone : sorted_map.keySet()) {
			Map<String, Object> rec = new HashMap<String, Object>();
			rec.put("PHONE", phone);
			rec.put("COUNT", notFound.get(phone) + "");
			nfList.add(rec);
		}

		notFoundModel.init(nfList);
	}

	/**
	 * The first sighting stores 1.
	 */
	private void incNotFoundPhone(String phone) {
		Integer cur = notFound.get(phone) == null ? 0 : notFound.get(phone);
		notFound.put(phone, cur + 1);
	}

	@Override
	public void initDialog() {
		// An empty property leaves dir null. A path that is not a writable directory still sets
		// dir, so getAllFiles may find files after the error dialog.
		openSession(() -> {
			String basedir = getGlobalProperty("ebus.client.phonebilldir");

			if (basedir == null || basedir.length() == 0) {
				JOptionPane
						.showMessageDialog(
								this,
								RB.getString(rb,
										"dirconfigerror.text"),
								RB.getString(rb,
										"dirconfigerror.title"),
								JOptionPane.ERROR_MESSAGE);
				return;
			}
			String dirname = basedir + "/gacsi";
			dir = new File(dirname);
			if (!dir.isDirectory() || !dir.canWrite())
				JOptionPane
						.showMessageDialog(
								this,
								RB.getString(rb,
										"dirconfigerror.text"),
								RB.getString(rb,
										"dirconfigerror.title"),
								JOptionPane.ERROR_MESSAGE);
		}

		);
	}

	/**
	 * Burst receiver that collects currently valid phone numbers of one organisation into the
	 * shared result map. initBurst sends requests 235 and 260 and then the subclass's command;
	 * handleBurstPart is called for each chunk of result rows. Validity is judged against "now" as
	 * fixed at construction.
	 */
	private static class PhoneNumbersRetriever extends
			SyncBurstReceiver<Map<String, Object>> {

		private final Integer orgnri;
		private final Map<String, PhoneToOrga> resultmap;
		private final ServerRequest command;
		private final XDate now;

		private final String phonenumberk, startedk, endedk;
		private final String phonenumberk2, startedk2, endedk2;

		public PhoneNumbersRetriever(SessionConnector sc, Integer orgnri,
				Map<String, PhoneToOrga> resultmap, ServerRequest command,
				String namek, String nrk, String phonenumberk, String startedk,
				String endedk, String phonenumberk2, String startedk2,
				String endedk2) {
			super(sc);
			this.orgnri = orgnri;
			this.resultmap = resultmap;
			this.command = command;
			this.phonenumberk = phonenumberk;
			this.startedk = startedk;
			this.endedk = endedk;
			this.phonenumberk2 = phonenumberk2;
			this.startedk2 = startedk2;
			this.endedk2 = endedk2;

			this.now = XDate.now();
		}

		public PhoneNumbersRetriever(SessionConnector sc, Integer orgnri,
				Map<String, PhoneToOrga> resultmap, ServerRequest command,
				String namek, String nrk, String phonenumberk, String startedk,
				String endedk) {
			this(sc, orgnri, resultmap, command, namek, nrk, phonenumberk,
					startedk, endedk, null, null, null);
		}

		public ServerReply initBurst() {
			sc.queryNE(235, 15);
			sc.queryNE(260);
			return sc.queryNE(command);
		}

		public void handleBurstPart(List<Map<String, Object>> rs) {
			for (Map<String, Object> m : rs) {
				String address = null;
				// A number counts only if its start lies before now and it has no end or ends
				// after now. The second key set is checked afterwards and wins when both are
				// valid.
				if (m.containsKey(phonenumberk)) {
					XDate xstarted = (XDate) m.get(startedk);
					XDate xended = (XDate) m.get(endedk);
					if (xstarted != null && now.laterThan(xstarted)) {
						if (xended == null || xended.laterThan(now)) {
							address = (String) m.get(phonenumberk);
						}
					}
				}
				if (phonenumberk2 != null && m.containsKey(phonenumberk2)) {
					XDate xstarted = (XDate) m.get(startedk2);
					XDate xended = (XDate) m.get(endedk2);
					if (xstarted != null && now.laterThan(xstarted)) {
						if (xended == null || xended.laterThan(now)) {
							address = (String) m.get(phonenumberk2);
						}
					}
				}
				if (address != null) {
					// normalize to international format
					address = address.trim().replace(' ', '_').replace('=', '-');

					if (address.startsWith("00"))
						address = "+" + address.substring(2);

					if (address.startsWith("0"))
						address = "+49" + address.substring(1);

					// Keyed by normalized number, so a later row or retriever replaces an earlier
					// entry.
					resultmap.put(address, new PhoneToOrga(orgnri, address));
				}
			}
		}

		@Override
		public void finishedWithThrowable(Throwable t) {
			t.printStackTrace();
		}

	}

	private static class LegacyPhoneNumbersRetriever extends
			PhoneNumbersRetriever {

		public LegacyPhoneNumbersRetriever(SessionConnector sc, Integer orgnri,
				Map<String, PhoneToOrga> resultmap, boolean withdeleted) {
			// The flag chooses between requests 46140 and 46090; the flag name suggests that
			// deleted entries are included.
			super(sc, orgnri, resultmap, new ServerRequest(
					withdeleted ? 46140 : 46090), "NAME", "NRINORG",
					"CISDAR", "CISSTARTED", "CISENDED");
		}
	}

	/**
	 * Each CIS subclass differs only in its request number and the row keys it reads for number
	 * and validity.
	 */
	private static class CISKeymanagerPhoneNumbersRetriever extends
			PhoneNumbersRetriever {

		public CISKeymanagerPhoneNumbersRetriever(SessionConnector sc,
				Integer orgnri, Map<String, PhoneToOrga> resultmap) {
			super(sc, orgnri, resultmap, new ServerRequest(92070),
					"KEYMANAGERNAME", "KEYMANAGER", "KEYMANAGERADDRESS",
					"STARTED", "ENDED");
		}
	}

	private static class CISBCSABookeePhoneNumbersRetriever extends
			PhoneNumbersRetriever {

		public CISBCSABookeePhoneNumbersRetriever(SessionConnector sc,
				Integer orgnri, Map<String, PhoneToOrga> resultmap) {
			super(sc, orgnri, resultmap, new ServerRequest(92130),
					"BOOKEENAME", "BOOKEE", "BCSAADDRESS", "STARTED", "ENDED");
		}
	}

	private static class CISBCSARealBookeePhoneNumbersRetriever extends
			PhoneNumbersRetriever {

		public CISBCSARealBookeePhoneNumbersRetriever(SessionConnector sc,
				Integer orgnri, Map<String, PhoneToOrga> resultmap) {
			super(sc, orgnri, resultmap, new ServerRequest(92150),
					"REALBOOKEENAME", "REALBOOKEE", "BCSAADDRESS", "STARTED",
					"ENDED");
		}
	}

	/**
	 * For each organisation with a total, resolves its member via 60080 and 49140 and posts one
	 * record with request 72250. A non-20 reply from 60080 ends the loop, but request 20 is still
	 * sent at the end.
	 */
	private void sendImportExplicitBillingDataToEBuS() {

		ServerReply sr2 = sc.queryNE(22020, homeOrg);
		if (sr2.getReplyType() != 20) {
			sc.queryNE(20);
			return;
		}

		for (Integer orgid : OrgaData.keySet()) {
			OrgaData orga = OrgaData.find(orgid);

			// Cents to euros, e.g. 150 + 50 gives 2.0; a zero total falls below 0.01 and is
			// skipped.
			double sum = (orga.getBearerCents() + orga.getSmsCents()) / 100.0;

			if (sum < 0.01)
				continue;
			final String comment = orga.getComment();

			ServerReply getMember = sc.queryNE(60080, orgid);
			if (getMember.getReplyType() != 20) {
				break;
			}

			int memberinorg = (Integer) getMember.getResult();

			MemberObject mo = MemberObject.build(1, 1, "", memberinorg, -1);
			ServerReply sr3 = sc.queryNE(49140, mo);

			Map<String, Object> mapForMember = null;

			int memberSubNrInOrg = -1;

			// First lookup uses sub-number -1; if it yields no rows, a retry uses 0.
			// memberSubNrInOrg records which lookup succeeded, -1 or 0, and that value goes into
			// the record.
			if (sr3.getReplyType() == 20
					&& ((List) sr3.getResult()).size() > 0)
				mapForMember = (Map<String, Object>) ((List) sr3.getResult())
						.get(0);

			else {
				memberSubNrInOrg = 0;

				mo = MemberObject.build(1, 1, "", memberinorg, 0);
				sr2 = sc.queryNE(49140, mo);

				if (sr2.getReplyType() == 20
						&& ((List) sr2.getResult()).size() > 0)
					mapForMember = (Map<String, Object>) ((List) sr2
							.getResult()).get(0);
			}

			// Copied to a final local because the anonymous map initializer below can only capture
			// final or effectively final variables.
			final int finalMemberSubNrInOrg = memberSubNrInOrg;

			if (mapForMember != null) {
				final int membernr = Integer.parseInt(mapForMember.get(
						"NRINORG").toString());
				final int memberorginorg = Integer.parseInt(mapForMember.get(
						"ORGINORG").toString());

				final double value = sum;

				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

				Map<String, Object> rec = new HashMap<String, Object>() {
					{
						put("MEMBERNRINORG", membernr);
						put("MEMBERSUBNRINORG", finalMemberSubNrInOrg);
						put("BILLSTATE", 1300);
						put("COSTTYPE_INR", 4);
						put("MEMBERALPHINORG", "");
						put("COSTTYPE", Integer.valueOf(18));
						put("VAT_INR", Integer.valueOf(2));
						put("CURRENCY", "EUR");
						put("MEMBERORGINORG", memberorginorg);
						put("VALUE", value);
						put("COMMENT", comment);
						put("VAT", Integer.valueOf(1));
					}
				};

				data.add(rec);

				ServerRequest commands = new ServerRequest(72250,
						new Object[] { data });
				sc.queryNE(commands);
			} else {
				// The organisation gets no record; mo here is the last lookup tried.
				System.out.println("OOPS, couldn't find member " + mo);
			}
		}
		sc.queryNE(20);
	}

}
