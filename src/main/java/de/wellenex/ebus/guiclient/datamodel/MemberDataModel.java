/*
 * Table model for members. It declares a long fixed column list, marks the four in-organisation
 * identifiers as unique, and turns "loadblock" property changes into loading properties and a
 * load. setValueAt records the value before the first edit under a marker key and keeps a per-row
 * change counter, so editing a cell back to that value undoes the change. externalize prepares
 * rows for sending: it drops empty passwords on new entries and sets force flags on existing ones.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.Null;

import java.util.Arrays;
import java.util.Map;

public class MemberDataModel extends GenericDataModel {

	/**
	 * Set in init to a task that fires a full table data change.
	 */
	protected Runnable runner;

	public MemberDataModel(SessionConnector con, DataModelFactory data) {

		super(con, data);
		initializeCategories(data);

	}
	@Override
	protected void init() {

		mydataname = "MEMBER";
		mytablesymbol = 1090;

		java.util.List<String> list = new java.util.ArrayList<String>();
		// Column order matters: editable columns start at index 5, and setValueAt branches on
		// getColumnIndex(1) and getColumnIndex(2).
		list.addAll(java.util.Arrays.asList("_CHNGSTATE", "_REMARK", "ORGINORG",
				"NRINORG", "SUBNRINORG", "ALPHINORG",
				"PRENAME", "NAME", "HANDLEINORG", "STREET", "STREETNR",
				"COUNTRY", "POSTALCODE", "CITY", "BELONGS", "TELNR", "TELNR2",
				"TELNR3", "FAXNR", "FAXNR2", "EMAIL", "AUTOMAIL", "LANGUAGE",
				"MISC", "MEMBERGROUP", "COMPPASSWORD", "TELPASSWORD",
				"VOICEPIN", "COMPPASSWORD2", "TELPASSWORD2", "VOICEPIN2",
				"DISABLEDBOOKING", "DELETED", "HTMLMAIL", "INVOICEACCESS",
				"DATEVDEBITORACCOUNT", "DATEVCREDITORACCOUNT",
				"ADDRESSLATITUDE", "ADDRESSLONGITUDE",
				"BLOCKMISC","SHOWALLMEMBERBOOKINGS",
				"CONFMAIL", "SHOWALLMEMBERDATA"));

		list.addAll(java.util.Arrays.asList("CISCUCMORGNR", "CISCUSTEXT",
				"CISCUSTNR", "CISSTARTED", "CISENDED"));

		list.addAll(java.util.Arrays.asList("CONNICARDID", "CONNICARDPIN",
				"CONNICARDSTARTED", "CONNICARDENDED", "CONNIDEFINEDIACARD"));

		list.addAll(java.util.Arrays.asList("MEMBERSINCE"));

		list.addAll(java.util.Arrays.asList("DISMISSED", "CONTRACTEND",
				"DRIVERLICENSEVALIDUNTIL", "IMPERSONAL"));

		list.addAll(java.util.Arrays
				.asList("CONTRACTSTART", "CONTRACTSIGNED", "BIRTHDATECOL",
						"BIRTHPLACECOL", "GENDER", "SALUTATIONCOL",
						"DRIVERLICENSENUMBER", "DRIVERLICENSEISSUED",
						"DRIVERLICENSEISSUEDPLACE", "DRIVERLICENSEAGENCY",
						"DRIVERLICENSECLASSESALLOWED", "ADSALLOWED",
						"SUBSCRIPTIONMODE", "CREDITRATINGSTATUS",
						"CREDITRATINGALLOWED", "CREDITRATINGINSERTER",
						"CREDITRATINGDATE", "CREDITRATINGTYPE", "PAYMENTMODE",
						"NAMEOFCREDITRATINGINSERTER", "FBACOSTLOCATION","FBARIDETYPE",
						"INVOICECSVEXPORT","LICENCECHECKINTERVAL","LICENCEESCALATIONMAIL","LICENCEESCALATIONMAIL2","IDENTITYNUMBER","ADDCOMMENT",
						"PUBLICTRANSPORTPARTNER","PUBLICTRANSPORTCUSTOMERNUMBER","NATIONALITY","ACADEMICTITLE",
						"OVERBOOKALLOWED","CCEXPIRYDATE","CCBRAND","LICENCECHECKMAIL","VCSDENIED","PARALLELBOOKINGS","DRIVERLICENSEVALIDFROM",
						"CREATIONDATE","CREATEDBY","VERIFICATIONDATE","VERIFIEDBY","TACCONFIRMED","PRIVACYCONFIRMED","SCORE","TURNOVERLIMIT",
						"INVOICEEMAILADDRESS","NOTIFICATIONEMAILADDRESS","ROUTINGCODE","INVOICEMODE","PREVIOUSID","IDENTITYCARDVALIDITY","DRIVERLICENSECHECKREQUIREDAFTER","BLOCKEDSINCE"));

		tableheader = list.toArray(new String[list.size()]);

		exportcommand = 48070;
		importcommand = 49130;

		setHeader(tableheader);
		// Index 5 onward is editable, so _CHNGSTATE, _REMARK, ORGINORG, NRINORG and SUBNRINORG are
		// left out.
		addEditableColums(Arrays.copyOfRange(tableheader, 5,
				tableheader.length));
		unchangeablecolnames = Arrays.asList("PRENAME");

		// PROP starts at 0 and is replaced by the loadblock listener below.
		putLoadingProperty("PROP", 0);

		addUniqueColumn("NRINORG");
		addUniqueColumn("SUBNRINORG");
		addUniqueColumn("ALPHINORG");
		addUniqueColumn("ORGINORG");

		// The listener acts only when the old value is a Runnable. An Integer of 0 or more is
		// stored as PROP and a negative one resets PROP to 0. A Map is stored as a search, with
		// SEARCH "FIRSTNAM" renamed to "PRENAME". Any other new value leaves PROP unchanged. In
		// every case load then runs with the Runnable as callback; for example, new value -1 gives
		// PROP 0 and then load(r).
		addPropertyChangeListener("loadblock", evt -> {
			Object oldvl = evt.getOldValue();
			if (oldvl instanceof Runnable) {
				if (evt.getNewValue() instanceof Integer) {
					if (((Integer) evt.getNewValue()) > -1) {
						putLoadingProperty("PROP", evt.getNewValue());
					} else {
						putLoadingProperty("PROP", 0);
					}
				} else if (evt.getNewValue() instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> search = (Map<String, Object>) evt
							.getNewValue();
					if ("FIRSTNAM".equals(search.get("SEARCH"))) {
						search.put("SEARCH", "PRENAME");
					}
					putLoadingProperty("PROP", search);
				}
				load((Runnable) evt.getOldValue());
			}
		});

		runner = () -> fireTableDataChanged();

	}

	@Override
	protected void externalize(Map<String, Object> data) {

		// A SUBNRINORG that is present but not an Integer is not sent at all.
		if (data.containsKey("SUBNRINORG")
				&& !(data.get("SUBNRINORG") instanceof Integer)) {
			data.remove("SUBNRINORG");
		}

		// For new entries, an empty password or PIN is removed together with its matching FORCE
		// flag.
		if (data.containsKey("_NEWENTRY")
				&& data.get("_NEWENTRY").equals(Boolean.TRUE)) {
			if (data.containsKey("COMPPASSWORD"))
				if (data.get("COMPPASSWORD").toString().length() < 1) {
					data.remove("COMPPASSWORD");
					data.remove("FORCECOMPPASSWORD");
				}
			if (data.containsKey("TELPASSWORD"))
				if (data.get("TELPASSWORD").toString().length() < 1) {
					data.remove("TELPASSWORD");
					data.remove("FORCETELPASSWORD");
				}
			if (data.containsKey("VOICEPIN"))
				if (data.get("VOICEPIN").toString().length() < 1) {
					data.remove("VOICEPIN");
					data.remove("FORCEVOICEPIN");
				}
		} else {

			// For existing rows, a FORCE flag is set only when the value is longer than one
			// character and equals its repeat field; for example, TELPASSWORD "ab" with
			// TELPASSWORD2 "ab" sets FORCETELPASSWORD.
			if ((data.get("TELPASSWORD") != null) && (data.get("TELPASSWORD").toString().length() > 1) && data.containsKey("TELPASSWORD2")) {
				if (data.get("TELPASSWORD").equals(data.get("TELPASSWORD2")))
					data.put("FORCETELPASSWORD", Boolean.TRUE);
			}
			if ((data.get("COMPPASSWORD") != null) && (data.get("COMPPASSWORD").toString().length() > 1) && data.containsKey("COMPPASSWORD2")) {
				if (data.get("COMPPASSWORD").equals(data.get("COMPPASSWORD2")))
					data.put("FORCECOMPPASSWORD", Boolean.TRUE);
			}
			if ((data.get("VOICEPIN") != null) && (data.get("VOICEPIN").toString().length() > 1) && data.containsKey("VOICEPIN2")) {
				if (data.get("VOICEPIN").equals(data.get("VOICEPIN2")))
					data.put("FORCEVOICEPIN", Boolean.TRUE);
			}
		}

		// MEMBERSINCE is never sent back.
		if (data.containsKey("MEMBERSINCE")) {
			data.remove("MEMBERSINCE");
		}

		externalizeComboAddprops(data);

	}

	@Override
	protected void internalize(Map<String, Object> data) {

		internalizeComboAddprops(data);

	}

	@Override
	protected void load() {
		// Loads without a callback.
		load(null);
	}

	@Override
	public void setValueAt(Object value, int row, int col) {

		int realrow = 0;

		String column = getColumnKey(col);

		Map data = (Map) getData().get(realrow);

		// column + ".LASTSTORED!$&" holds the value from before the first edit, with Null.NULL
		// meaning the key was absent. "CHNG_COUNTER!$&" counts the changed cells of the row.
		Object laststore = data.get(column + ".LASTSTORED!$&");

		if (Null.NULL.equals(laststore)) {
			laststore = null;
		}

		Object currentvalue = data.get(column);

		Integer countr = (Integer) data.get("CHNG_COUNTER!$&");

		int countl = (countr == null) ? 0 : countr;

		// Setting null onto an empty, never-edited cell, or a value equal to the current one,
		// changes nothing and fires nothing.
		if (((value == null) && (currentvalue == null) && (laststore == null))
				|| ((value != null) && value.equals(currentvalue))) {
			return;
		}

		// For a null value: with no stored original (and the column not PARALLELBOOKINGS), the key
		// is removed and the counter decremented. Otherwise the cell becomes Null.NULL, and the
		// counter increments only if it held a real value.
		if (value == null) {
			if ((laststore == null) && !"PARALLELBOOKINGS".equals(column)) {
				data.remove(column);
				--countl;
			} else {
				if ((currentvalue != null) && (currentvalue != Null.NULL)) {
					data.put(column, Null.NULL);
					++countl;
				}
			}
		} else {
			// Returning to the stored original undoes the edit. For example, NAME "A" edited to
			// "B" stores marker "A" with count 1; setting "A" again restores it, drops the marker
			// and gives count 0, so the counter key is removed below.
			if (laststore != null) {

				if (laststore.equals(value)) {
					data.put(column, laststore);
					data.remove(column + ".LASTSTORED!$&");
					--countl;
				} else {
					data.put(column, value);
				}
			} else {
				// The first edit saves the old value, or Null.NULL if absent, as the marker and
				// increments the counter.
				laststore = data.get(column);
				if ((laststore == null) || !laststore.equals(value)) {
					data.put(column + ".LASTSTORED!$&",
							(laststore == null) ? Null.NULL : laststore);
					data.put(column, value);
					++countl;
				} else {
					return;
				}
			}
		}
		fireTableCellUpdated(realrow, col);

		if (countl == 0) {
			data.remove("CHNG_COUNTER!$&");
		} else {
			data.put("CHNG_COUNTER!$&", countl);
		}
		try {
			// For the column at getColumnIndex(1), a new entry compares against its current
			// NRINORG. A false result from finishNrChange, or any RuntimeException including a
			// failed Integer cast, ends the method before the unique, name and change-state steps.
			if ((col == getColumnIndex(1))
					&& data.containsKey("_NEWENTRY")) {
				laststore = data.get("NRINORG");
			}
			if ((col == getColumnIndex(1))
					&& !finishNrChange(data,
							realrow, (Integer) value,
							(Integer) laststore)) {
				return;
			}
		} catch (RuntimeException ex) {
			return;
		}

		// A unique column whose check fails also ends the method before checkChngState.
		if (uniquecolumns.contains(column)
				&& !finishUniqueChange(data, realrow, col, value,
						laststore)) {
			return;
		}

		// A ClassCastException from non-String values skips only the name handling; checkChngState
		// still runs.
		try {
			if (col == getColumnIndex(2)) {
				finishNameChange(data, realrow,
						(String) value, (String) laststore);
			} else if (additionalnamecookcolumns.contains(column)) {
				cookName(data);
			}
		} catch (ClassCastException ex) {
		}
		checkChngState(data, realrow);

	}

	@Override
	public String[] getHistoryTableHeader() {

		String[] prepar = super.getHistoryTableHeader();

		// The inherited history header is copied one element longer, with PASSWORD appended last.
		prepar = Arrays.copyOf(prepar, prepar.length + 1);
		prepar[prepar.length - 1] = "PASSWORD";

		return prepar;
	}


}
