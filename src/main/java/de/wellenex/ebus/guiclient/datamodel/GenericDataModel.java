package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.ChatSymbolCellEditor;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;
import biz.wellenex.quarterback.swing.DummyTableCellEditor;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.AsyncEventHandler;
import biz.wellenex.quarterback.util.ChatSymbolHolder;
import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.MapComparator;
import biz.wellenex.quarterback.util.Null;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;
import biz.wellenex.quarterback.util.logic.EqualsExpr;
import biz.wellenex.quarterback.util.logic.LogicExpr;

import com.sun.javatutorial.DoubleCellEditor;
import com.sun.javatutorial.IntegerCellEditor;
import com.sun.javatutorial.LongCellEditor;

import de.wellenex.ebus.guiclient.swing.DataStateLED;
import de.wellenex.ebus.guiclient.swing.DynamicComboBoxEditor;
import de.wellenex.ebus.guiclient.swing.DynamicJComboBox;
import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;
import de.wellenex.ebus.guiclient.swing.EntityReferenceModelManager;
import de.wellenex.ebus.util.DataState;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public abstract class GenericDataModel extends MapListTableModel {

	//wichtig bei aenderung column Zugriff

	/**
	 * DataState.class
	 */
	protected final static int CHSTATE = 0;

	protected final static int NRINORG = 1;

	protected final static int NAME = 2;

	protected final static int REMARK = 3;

	protected final static int DELETED = 4;

	/**
	 * Suffix of the key holding a column's value from before its first edit. Null.NULL there means
	 * the column was empty.
	 */
	protected final static String lsext = ".LASTSTORED!$&";

	/**
	 * Suffix of a marker key; any such key makes checkConsistency fail.
	 */
	private static final String probext = ".PROBLEM!$&";

	/**
	 * Key of the per-row count of columns that differ from their backup.
	 */
	protected final static String chngcntname = "CHNG_COUNTER!$&";

	/**
	 * Key of the row's edit mode for NRINORG and the unique columns. It holds one of the three
	 * constants below, compared by identity.
	 */
	protected final static String nrnamestate = "NR_NAME!$&";

	protected final static String nrnameboth = "BOTH";

	protected final static String nrnamenameonly = "NAMEONLY";

	protected final static String nrnamenronly = "NRONLY";

	/**
	 * Rows per import query in the save handler.
	 */
	private final static int IMPORTCHUNK = 8;

	private Comparator<NumberedString> foreigncomparator;

	/**
	 * Entry numbered -1, shown for unset foreign keys and always first in combo models.
	 */
	private final NumberedString foreignunset = new NumberedString(-1, RB.getString(RB.getBundle(this), "foreignrenderer.unset"));

	private final List<FilteredNumberedStringComboBoxModel> foreignmodels = new ArrayList<>();

	private final Map<String, DynamicComboBoxEditor> filterededitors = new HashMap<>();

	protected String[] tableheader;

	protected SessionConnector sc;

	protected ResourceBundle rb;

	/**
	 * namehash is keyed by NAME, cookednamehash by COOKEDNAME, nrinorghash by NRINORG, uniquehash
	 * by the @-joined unique key and inrhash by the local _NR.
	 */
	protected Map<Object, Map<String, Object>> namehash;

	protected Map<String, Map<String, Object>> cookednamehash;

	protected Map<Integer, Map<String, Object>> nrinorghash;

	protected Map<String, Map<String, Object>> uniquehash;

	protected Map<Integer, Map<String, Object>> inrhash;

	protected List<String> additionalnamecookcolumns;

	protected int exportcommand, importcommand;

	protected Map<String, Object> exportmodifiers;

	protected int orgouternr = -1;

	protected boolean datasynced = true;

	protected boolean loaded = false;

	protected boolean loadinginprogress = false;

	protected boolean reinitneeded;

	protected int importablecount = 0, changedcount = 0;

	protected PropertyChangeSupport pcs = null;

	protected boolean framebound = false;

	protected boolean copiesadded = false;

	protected List<String> uniquecolumns, unchangeablecolnames = null;

	protected List<String> editablecolums;

	//Feld, welches ab implementiererus gefuellt werden soll
	protected String mydataname = null;

	//Wert aus Symbol-Klasse fuer den Feldnamen(import)
	protected int mytablesymbol = -1;

	/**
	 * Next local _NR. It restarts at 1 with each load, so -1 never names a row.
	 */
	protected int internalnrcounter = 1;

	protected Object importmodifier = null;

	boolean loadedwithdeleted, loadforced;

	private int loadingcounter = 0;

	//fuer Rueckgaengigmachen von neu angelegten Eintraegen
	private List<Integer> revokedellist;

	//fuer forceload
	private Timer loadforcedtimer;

	//falls die ladeschleife in einem sync-burstreceiver laeuft;
	//muss immer gechecked werden, ob nicht "stop" gedrueckt wurde
	protected boolean stoploading = false;

	//Referenz auf die eigene DataModelFactory:
	protected DataModelFactory dmf;

	private boolean loadsynchronously = false;

	//fuer die Zusammenfassung von Kategorien und Kategoriewerten
	protected CategoryDataModel categorydm = null;

	protected CatvalueDataModel catvaluedm = null;

	//fuer Entitaeten
	protected EntityReferenceModelManager entitymanager;

	//memory doppelt gegen die Verluste des REfKonzepts
	private List<Map<String, Object>> aptypedmdata;

	private final List<AddpropType> myaddproptypes = new ArrayList<>();

	//statische Variable, um das Laden der APT-abhaengigen Standardbereiche in Personen u.ae. zu erlauben
	public static boolean APTloaded = false;

	private AsyncEventHandler savehandler;

	/**
	 * Carries the rows to save from save() to the save handler.
	 */
	static class ListEvent extends EventObject {

		public transient List<Map<String, Object>> v;

		public ListEvent(Object o, List<Map<String, Object>> l) {
			super(o);
			v = l;
		}

		public List<Map<String, Object>> getList() {
			return v;
		}
	}

	protected boolean inframe = false;

	//fuer das Sortieren
	private Map<String, Boolean> upndown;

	protected String tcn;


	protected GenericDataModel() {
	}

	/**
	 * Konstruktor.
	 */
	public GenericDataModel(DataModelFactory ndmf) {
		tcn = getClass().getName();
		dmf = ndmf;
		sc = null;
		try {
			rb = RB.getBundle(this);
		} catch (MissingResourceException mrx) {
			//muss man nicht ausgeben, null kommt auch klar
		}

		if (rb != null) {
			super.setResourceBundle(rb);
		}

		namehash = new HashMap<>();
		cookednamehash = new HashMap<>();
		nrinorghash = new HashMap<>(); //nur fuer Personen in Orgs
		uniquehash = new HashMap<>();
		inrhash = new HashMap<>();

		uniquecolumns = new ArrayList<>();
		editablecolums = new ArrayList<>();
		revokedellist = new ArrayList<>();
		exportmodifiers = new HashMap<>();
		aptypedmdata = new ArrayList<>();
		additionalnamecookcolumns = new ArrayList<>();

		pcs = new PropertyChangeSupport(this);

		//Realisierung in anderen Klassen!!!
		doInit();

		//additional werden vor dem Gebrauch gleich gelesen! (fuer Abfragen auf andere Tabellen)
		GenericDataModel apt = null;
		// Additional property columns are appended only when a factory exists. They come from
		// AddPropTypeDataModel rows whose ATABLE equals mytablesymbol, so init() in doInit() above
		// must already have set mytablesymbol.
		if (dmf != null) {
			orgouternr = dmf.getOrgOuterNr();
			List<String> hl = new ArrayList<>(Arrays.asList(tableheader));
			if (!(this instanceof AddPropTypeDataModel) &&
					!(this instanceof CategoryDataModel) &&
					!(this instanceof CatvalueDataModel)) {
				apt = dmf.getAddPropTypeDataModel();
			}
			if (apt != null && apt.getData() != null) {
				for (Map<String, Object> m : apt.getData()) {
					// Every definition row must carry ATABLE; a row without it aborts
					// construction.
					if (m.get("ATABLE") == null) {
						throw new RuntimeException("Missing ATABLE in addprop");
					}
					if (((Integer) m.get("ATABLE")) != mytablesymbol) {
						continue;
					}
					String name = (String) m.get("NAME");
					int type = (Integer) m.get("ATYPE");

					// An empty or non-string LABEL falls back to NAME for the header. category
					// starts at -1 until initializeCategories fills it in.
					myaddproptypes.add(
							new AddpropType(name, m.get("LABEL") instanceof String &&
									((String) m.get("LABEL")).length() > 0 ? (String)
									m.get("LABEL") : name, type, -1));

					// A copy of the definition row is kept because initializeCategories later
					// reads its CATEGORY_INR.
					aptypedmdata.add(new HashMap<>(m));
					hl.add(name);
				}
			}

			setHeader(hl);
		}

		// Runs off the event thread via AsyncEventDispatcher. Only the server queries happen here;
		// every change to rows and every listener call is handed to the event thread below.
		savehandler = event -> {
			List<Map<String, Object>> mylist = ((ListEvent) event).getList();
			ArrayList<Map<String, Object>> list1 = mylist instanceof ArrayList
					? (ArrayList<Map<String, Object>>) mylist : new ArrayList<>(mylist);

			int handled = 0, inserted = 0, updated = 0, errors = 0;

			//Zurechtmachen fuer Speichern
			prepareSavingList(list1);

			List<Object> errorlist = new ArrayList<>();
			List<NumberedString> insertlist = new ArrayList<>();
			List<List<?>> pwdhadlinglist = new ArrayList<>();
			// Rows go to the server in chunks of IMPORTCHUNK, and positions in each reply are
			// offset by i so they index list1. Example: the fourth result of the chunk starting at
			// 16 belongs to list1 index 19.
			for (int i = 0; i < list1.size(); i += IMPORTCHUNK) {
				List<Map<String, Object>> sublist = new ArrayList<>();
				sublist.addAll(list1.subList(i, Math.min(i + IMPORTCHUNK, list1.size())));
				ServerReply resul = (importmodifier == null) ? sc.queryNE(importcommand, sublist) :
						sc.queryNE(importcommand, importmodifier, sublist);
				// A reply whose result is not a Map marks every row of its chunk with an error
				// remark.
				if (resul.getResult() instanceof Map) {
					@SuppressWarnings("unchecked") Map<String, Object> resulm = (Map<String, Object>) resul.getResult();
					handled += (Integer) resulm.get("HANDLED");
					int inserteds = (Integer) resulm.get("INSERTED");
					if (inserteds > 0) {
						inserted += inserteds;
						//nrinorgs bzw. andere Folgecodes nachtragen
						List<Integer> als = (List<Integer>) resulm.get("NRINORGS");
						if (als != null) {
							for (int ii = 0; ii < als.size(); ii++) {
								Integer addval = als.get(ii);
								// Negative numbers mean the row got no follow-up number and are
								// skipped. Only the index and the number are read back from these
								// entries.
								if (addval > -1) {
									insertlist.add(new NumberedString(i + ii, "xx", als.get(ii)));
								}
							}
						}
					}
					updated += (Integer) resulm.get("UPDATED");
					errors += (Integer) resulm.get("ERRORS");
					copiesadded = copiesadded || resulm.get("COPIESADDED") != null;

					List<?> reslist = (List<?>) resulm.get("RESULTS");
					for (int ii = 0; ii < reslist.size(); ii++) {
						Object curno = reslist.get(ii);
						if (curno instanceof Exception) {
							errorlist.add(new NumberedString(i + ii, ServerMessages.generateMessage(curno)));
						} else {
							// A plain index marks a row the server accepted; its remark is removed
							// below.
							errorlist.add(i + ii);
						}
					}

					pwdhadlinglist.addAll((List<List<?>>) resulm.get("PASSWORDHANDLING"));
				} else {
					String errmsg = ServerMessages.generateMessage(resul.getResult());
					for (int ii = 0; ii < sublist.size(); ii++) {
						errorlist.add(new NumberedString(i + ii, errmsg));
					}
					errors += sublist.size();
				}
			}
			final String resultmessage = MF.format(RB.getString(rb, "templ.importresult"),
					handled, inserted, updated, errors);

			//Ergebnisse im Event-Thread uebernehmen:
			final int errornumber = errors;
			// Results are applied on the event thread because they change table rows and fire
			// listeners.
			SwingUtilities.invokeLater(() -> {
				pcs.firePropertyChange("importresult", null, resultmessage);
				pcs.firePropertyChange("successfulsaved", null, errornumber > 0 ? "FALSE" : "TRUE");

				//Fehler markieren
				for (Object o : errorlist) {
					if (o instanceof NumberedString) {
						NumberedString curns = (NumberedString) o;
						setErrorRemark(list1.get(curns.getNr()), curns.getNr(), curns.getName());
					} else {
						list1.get((Integer) o).remove("_REMARK");
					}
				}

				//neue NRINORGs eintragen
				for (NumberedString curns : insertlist) {
					list1.get(curns.getNr()).put("NRINORG", curns.addnr);
					nrinorghash.put(curns.addnr, list1.get(curns.getNr()));
					if (getColumnIndex(NRINORG) >= 0) {
						fireTableCellUpdated(curns.getNr(), getColumnIndex(NRINORG));
					}
				}

				//generelles Ausstiegs- und Aufraeumbehandeln
				ListIterator<Map<String, Object>> li = list1.listIterator();
				while (li.hasNext()) {
					int in = li.nextIndex();
					Map<String, Object> m = li.next();
					// Only rows still CHANGED are settled. A remark from this save turns them to
					// ERROR; otherwise they become OK and lose their change counter. In both cases
					// every backup is dropped, so the stored values become the new baseline for
					// later edits.
					if (m.get("_CHNGSTATE") == DataState.CHANGED) {
						if (m.get("_REMARK") != null) {
							changeChngState(m, in, DataState.ERROR);
						} else {
							changeChngState(m, in, DataState.OK);
							m.remove(chngcntname);
						}
						Set<String> ks = new HashSet<>(m.keySet());
						for (String x : ks) {
							if (x.endsWith(lsext)) {
								m.remove(x);
							}
						}

						// _NEWENTRY stays only when listContainsNS finds this index in errorlist,
						// so revoke can still remove such a row.
						if (!NumberedString.listContainsNS(errorlist, in)) {
							m.remove("_NEWENTRY");
						}

						//auf einheitliche Benennung in nrstatefeld
						if (m.get(nrnamestate) == nrnameboth) {
							m.put(nrnamestate, m.get("NRINORG") == null ? nrnamenronly : nrnamenameonly);
						} else if (m.get(nrnamestate) == nrnamenronly && m.get("NRINORG") != null) {
							m.put(nrnamestate, nrnamenameonly);
						}
					}

					//Combo-Addprops wieder internalisieren
					internalizeComboAddprops(m);
				}

				// datasynced turns true and copiesadded is reset only here, after the results are
				// applied, so isDatasynced stays false for the whole save.
				datasynced = true;
				pcs.firePropertyChange("datasynced", null, pwdhadlinglist);
				pcs.firePropertyChange("copiesadded", false, copiesadded);
				copiesadded = false;
			});
		};

		//fuer Items fuer Fremdlisten
		foreignmodels.add(new FilteredNumberedStringComboBoxModel(null));

		//fuer LoadForced
		loadforcedtimer = new Timer(100, event -> {
			if (!loadinginprogress) {
				loadforcedtimer.stop();
				loadinginprogress = true;
				load();
			} else {
				stoploading = true;
			}
		});
	}

	protected void setForeignComparator(Comparator<NumberedString> comp) {
		foreigncomparator = comp;
	}

	/**
	 * Konstruktor, der direkt ein ResourceBundle mitbekommt.
	 */
	public GenericDataModel(ResourceBundle urb, DataModelFactory dmf) {
		this(dmf);
		setResourceBundle(urb);
	}

	/**
	 * Konstruktor, der direkt einen SessionConnector mitbekommt.
	 */
	public GenericDataModel(SessionConnector usc, DataModelFactory dmf) {
		this(dmf);
		setSessionConnector(usc);
	}

	/**
	 * Konstruktor, der direkt ein ResourceBundle und einen SessionConnector mitbekommt.
	 */
	public GenericDataModel(ResourceBundle urb, SessionConnector usc, DataModelFactory dmf) {
		this(dmf);
		setResourceBundle(urb);
		setSessionConnector(usc);
	}

	/*
	 * Wichtig:
	 * Header muss immer jeweils vor der Initialisierung der Map gesetzt sein, siehe Feld mydataname!
	 */

	/**
	 * 	Wichtige Initialisierungen
	 */
	protected void doInit() {
		// init() must fill tableheader. setHeader runs here only if the subclass has not already
		// set a header.
		init();
		if (!isHeaderSet()) {
			setHeader(tableheader);
		}
		for (String s : tableheader) {
			// Every column ending in _INR sorts by its SORTREPLACE sibling; e.g. FOO_INR sorts by
			// FOO_SORTREPLACE.
			if (s.endsWith("_INR")) {
				//SORTREPLACE einfuegen; kann auch nachher gemacht werden, nicht aber vor Aufbau des MapListTableModell mit setHeader!
				getMapListModelHelper().setStaticSortReplacement(s, s.substring(0, s.length() - 3) + "SORTREPLACE");
			}
		}
	}

	/**
	 * 	Spezialisierungen fuer die jeweiligen Gliederungen
	 */
	protected abstract void init();

	/**
	 * Liefert die Spalte zu einer der Standardspalten-Konstanten oder -1.
	 */
	protected int getColumnIndex(int standardcolumn) {
		switch (standardcolumn) {
			case CHSTATE:
				return getColumnIndex("_CHNGSTATE");
			case NRINORG:
				return getColumnIndex("NRINORG");
			case NAME:
				return getColumnIndex("NAME");
			case REMARK:
				return getColumnIndex("_REMARK");
			case DELETED:
				return getColumnIndex("DELETED");
		}
		return -1;
	}

	public int getRemarkColumn() {
		return getColumnIndex(REMARK);
	}

	@Override
	public void setResourceBundle(ResourceBundle urb) {
		if (urb != null) {
			super.setResourceBundle(urb);
			rb = urb;
		}
	}

	/**
	 * Setzt die SessionConnection.
	 */
	public void setSessionConnector(SessionConnector usc) {
		sc = usc;
	}

	public boolean hasSessionConnector() {
		return sc != null;
	}

	/**
	 * Setzt die Organisationsnummer.
	 */
	public void setOrgOuterNr(int outnr) {
		orgouternr = outnr;
	}

	/**
	 * Zum Abonnieren (anstatt tablemodel listener)
	 */
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		pcs.addPropertyChangeListener(pcl);

	}

	public void addPropertyChangeListener(String prop, PropertyChangeListener pcl) {
		pcs.addPropertyChangeListener(prop, pcl);

	}

	/**
	 * Zum Deabonnieren (anstatt tablemodel listener)
	 */
	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		pcs.removePropertyChangeListener(pcl);
	}

	public void removePropertyChangeListener(String prop, PropertyChangeListener pcl) {
		pcs.removePropertyChangeListener(prop, pcl);

	}

	public void addUniqueColumn(String columnheader) {
		if (columnheader == null || !Arrays.asList(tableheader).contains(columnheader)) {
			return;
		}

		if (!uniquecolumns.contains(columnheader)) {
			uniquecolumns.add(columnheader);
		}
	}

	public void addEditableColums(String... columnheaders) {
		editablecolums.addAll(Arrays.asList(columnheaders));
	}

	/*
	 * Speichern, Import und Export
	 */

	public void putLoadingProperty(String key, Object value) {
		// Changing a loading property marks the model unloaded, so the next loadIfNeeded reloads
		// with it.
		exportmodifiers.put(key, value);
		setLoaded(false);
	}

	public void removeLoadingProperty(String key) {
		exportmodifiers.remove(key);
	}

	public Object getLoadingProperty(String key) {
		return exportmodifiers.get(key);
	}

	public void loadIfNeeded() {
		loadIfNeeded(null);
	}

	public void loadIfNeeded(Runnable r) {
		// Returns at once while a load runs, without running r.
		if (loadinginprogress) {
			return;
		}
		if (!isLoaded()) {
			// The flag is set before the asynchronous load starts, so a second call in the
			// meantime does nothing. LoadingReceiver clears it when the load ends.
			loadinginprogress = true;
			unload();
			load(r);
		} else if (r != null) {
			r.run();
		}
	}

	/**
	 * Neuladen unabhaengig von Voraussetzungen; Vorsicht:
	 * Nur sinnvoll, wenn tatsaechlich Aktualisierungen erwartet werden!
	 */
	public void loadForced() {
		// The load itself starts on a later timer tick, on the event thread.
		loadforced = true;
		loadforcedtimer.start();
		loadingcounter++;
		//load() wird dann abgefeuert!
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean b) {
		loaded = b;
	}

	public boolean isLoading() {
		return loadinginprogress;
	}

	protected void load() {
		loadImpl(null);
	}

	protected void load(final Runnable r) {
		loadImpl(r);
	}

	protected final void loadImpl() {
		load(null);
	}

	protected final void loadImpl(final Runnable r) {
		// All lookups and the local numbering restart at 1, so _NR values from an earlier load no
		// longer name the same rows.
		namehash.clear();
		cookednamehash.clear();
		nrinorghash.clear();
		uniquehash.clear();
		inrhash.clear();
		internalnrcounter = 1;

		clear();
		setLoaded(false);
		reinitneeded = false;

		// Without a connection the model stays empty and unloaded.
		if (sc == null) {
			loadinginprogress = false;
			if (r != null) {
				r.run();
			}
			return;
		}

		//direkt gleich erklaeren, was los ist:
		pcs.firePropertyChange("templ.loadmessage", null,
				MF.format(RB.getString(rb, "templ.loadmessage"), mydataname));

		//extra-Klasse, damit sie gleichzeitig als Receiver fungieren kann
		LoadingReceiver lreceiver = new LoadingReceiver(r);
		// Synchronous loading applies to one load only; setSynchro(true) must be called again for
		// the next one.
		if (loadsynchronously) {
			SyncBurstReceiver.runSynchronously(sc, lreceiver);
			loadsynchronously = false;
		} else {
			sc.attachSyncBurstReceiver(lreceiver);
		}
	}

	public void unload() {
		namehash.clear();
		cookednamehash.clear();
		nrinorghash.clear();
		uniquehash.clear();
		clear();
		setLoaded(false);
	}

	public void save() {
		List<Map<String, Object>> list = getData();
		List<Map<String, Object>> savelist = new ArrayList<>();
		ListIterator<Map<String, Object>> li = list.listIterator();
		while (li.hasNext()) {
			int in = li.nextIndex();
			Map<String, Object> m = list.get(in);
			// Only CHANGED rows are sent; ERROR rows stay behind. The row maps themselves are
			// externalized and handed over, so the save handler writes its results straight into
			// the table rows.
			if (m.get("_CHNGSTATE") == DataState.CHANGED) {
				externalize(m);
				savelist.add(m);
			}

			li.next();
		}

		// datasynced stays false until the save handler has applied its results on the event
		// thread.
		if (savelist.size() > 0) {
			datasynced = false;
			AsyncEventDispatcher.invoke(new ListEvent(this, savelist), savehandler);
		} else {
			pcs.firePropertyChange("nodatatosave", null, "TRUE");
		}
	}

	public void save(int[] entrynrs) {
		List<Map<String, Object>> savelist = new ArrayList<>();
		for (int i = 0; i < entrynrs.length; i++) {
			Map<String, Object> m = getData().get(entrynrs[i]);
			if (m.get("_CHNGSTATE") == DataState.CHANGED) {
				externalize(m);
				savelist.add(m);
			}
		}

		if (savelist.size() > 0) {
			datasynced = false;
			AsyncEventDispatcher.invoke(new ListEvent(this, savelist), savehandler);
		}
	}

	//Behandeln fuer Speichern
	protected void prepareSavingList(List<Map<String, Object>> list) {

	}

	///rueckgaengig-Funktionen: */

	/**  zurueck
	 */
	public void revoke(int[] enrnos) {
		// New rows are only collected here and removed together in finishRevoking, so indices stay
		// valid while other rows are restored.
		revokedellist.clear();
		for (int enrno : enrnos) {
			revokeSingle(getData().get(enrno), enrno);
		}
		finishRevoking();
	}

	/**  zurueck
	 */
	public void revokeAll() {
		revokedellist.clear();
		ListIterator<Map<String, Object>> li = getData().listIterator();
		while (li.hasNext()) {
			int in = li.nextIndex();
			revokeSingle(getData().get(in), in);
			li.next();
		}

		finishRevoking();
	}

	/**
	 * Fuegt den Daten direkt einen neuen Eintrag hinzu. Bei den Zusatz-Tabellen direkt den zu verweisenden _INR.
	 */
	@SuppressWarnings("unlikely-arg-type")
	public Map<String, Object> addNew(String foreigntable, Integer inr) {
		Map<String, Object> newentry = new HashMap<>();
		// A new row starts as ERROR and is not sent by save() until an edit makes it CHANGED.
		newentry.put("_CHNGSTATE", DataState.ERROR);
		newentry.put("_NEWENTRY", Boolean.TRUE);
		// Local numbers continue the counter used for loaded rows, so within one load they never
		// collide with them.
		Integer internalnr = internalnrcounter++;
		newentry.put("_NR", internalnr);
		//Vorbelegung FK auf -1 (Sonderfall)
		for (int i = 0; i < tableheader.length; i++) {
			if (tableheader[i].endsWith("_INR")) {
				newentry.put(tableheader[i], -1);
			}
		}
		inrhash.put(internalnr, newentry);
		// BOTH keeps NRINORG and the unique columns editable until a save narrows it.
		newentry.put(nrnamestate, nrnameboth);
		if (foreigntable != null) {
			newentry.put(foreigntable + "_INR", inr);
		}

		add(newentry);
		changedcount++;
		pcs.firePropertyChange("changedcount", changedcount - 1, changedcount);
		firePropertyChange("newentryadded", null, getData().indexOf(newentry));
		return newentry;
	}

	public Map<String, Object> addNew() {
		return addNew(null, null);
	}

	/**
	 * Ermittelt, ob alles auf dem Server gespeichert ist.
	 */
	public boolean isStored() {
		return changedcount == 0;
	}

	/**
	 * Contract: Sobald dieses Methode nicht mehr []-leer zurueckgibt,
	 * darf das Programm wegen Aenderungen nicht einfach beendet werden.
	 */
	public int[] storagePreventer() {
		return new int[0];
	}

	/**
	 *  Fragt Daten ueber internal-nr ab.
	 */
	public Map<String, Object> getMapByINr(Integer inr) {
		return inrhash.get(inr);
	}

	/**
	 * Fragt ab, wie viele Eintraege importierbar sind.
	 */
	public int getImportableCount() {
		return importablecount;
	}

	/**
	 * Liefert einen TableCellRenderer für die Reference-Einträge des Modells
	 */
	public TableCellRenderer getRendererForForeignModel() {
		return getForeignTableCellRenderer(null);

	}

	/**
	 * Liefert einen CellEditor für die Reference-Einträge des gleichen Modells
	 */
	public TableCellEditor getEditorForForeignModel() {
		return getFilterdedEditorForForeignModel(null);

	}

	public TableCellEditor getFilterdedEditorForForeignModel(LogicExpr lx) {
		String hks = GJSACore.parseObject(lx);
		DynamicComboBoxEditor ret;
		// Editors are cached per parsed filter expression, so equal filters share one editor and
		// one combo model. Each new model joins foreignmodels and is refiltered whenever names
		// change.
		if (!filterededitors.containsKey(hks)) {
			FilteredNumberedStringComboBoxModel mgr = new FilteredNumberedStringComboBoxModel(lx);
			foreignmodels.add(mgr);
			filterededitors.put(hks, ret = new DynamicComboBoxEditor(mgr));
		} else {
			ret = filterededitors.get(hks);
		}
		return ret;
	}

	protected void addRendererAndEditorToTableColumn(JTable table, String colname,
	                                                 TableCellRenderer renderer, TableCellEditor editor) {
		int col = getColumnIndex(colname);
		if (col < 0) {
			return;
		}
		TableColumn tc = table.getColumnModel().getColumn(col);
		if (renderer != null) {
			tc.setCellRenderer(renderer);
		}
		if (editor != null) {
			tc.setCellEditor(editor);
		}
	}

	protected void addForeignModelRendererAndEditorToTableColumn(JTable table, String colname,
	                                                             GenericDataModel fm) {
		addRendererAndEditorToTableColumn(table, colname,
				fm.getRendererForForeignModel(),
				fm.getEditorForForeignModel());
	}

	protected void addSymbolRendererAndEditorToTableColumn(JTable table, String colname,
	                                                       ChatSymbolHolder csh, int... selsyms) {
		addRendererAndEditorToTableColumn(table, colname,
				new ChatSymbolTableCellRenderer(csh),
				selsyms.length == 0 ? new ChatSymbolCellEditor(csh) :
						new ChatSymbolCellEditor(csh, selsyms));
	}

	private static class EmptyTableCellRenderer implements TableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
		                                               boolean isSelected, boolean hasFocus,
		                                               int row, int column) {
			JLabel el = new JLabel("");
			el.setMaximumSize(new Dimension(0, el.getPreferredSize().height));
			el.setMinimumSize(new Dimension(0, el.getPreferredSize().height));
			el.setPreferredSize(new Dimension(0, el.getPreferredSize().height));
			return el;
		}
	}

	/**
	 * Zero-width header renderer, so a column hidden by hideColummn leaves no visible header.
	 */
	private static final TableCellRenderer EMPTYTABLECELLRENDERER = new EmptyTableCellRenderer();

	protected void hideColummn(JTable table, String colname) {

		// colname must be a column of this model; otherwise getColumn receives -1 and throws.
		TableColumn disabledColumn = table.getColumnModel().getColumn(getColumnIndex(colname));

		disabledColumn.setMaxWidth(0);
		disabledColumn.setMinWidth(0);
		disabledColumn.setWidth(0);
		disabledColumn.setPreferredWidth(0);

		disabledColumn.setHeaderRenderer(EMPTYTABLECELLRENDERER);
		disabledColumn.sizeWidthToFit();
	}

	/**
	 * Liefert Runnables, die immer nach einer Strukturaenderung
	 * der generellen Validierung ausgefuehrt werden sollen.
	 */
	protected List<Runnable> getStructureChangeRunnables(final JTable table) {
		List<Runnable> ret = new ArrayList<>();
		ret.add(() -> {
			try {
				//Dsled
				if (getColumnIndex(CHSTATE) > -1) {
					TableColumn colorColumn =
							table.getColumnModel().getColumn(getColumnIndex(CHSTATE));
					colorColumn.setCellRenderer(
							new ToolTippedDSLEDRenderer());
					colorColumn.setCellEditor(
							new DummyTableCellEditor());
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				// Evtl. Spalte noch nicht hinzugefügt
				e.printStackTrace();
			}

			//Defaultdata
			table.setDefaultRenderer(XDate.class, new EDateRenderer());
			table.setDefaultEditor(XDate.class, new EDateCellEditor());

			IntegerCellEditor.instance().editorForTable(table);
			LongCellEditor.instance().editorForTable(table);
			DoubleCellEditor.instance().editorForTable(table);

			//DELETED-Spalte
			final TableColumnModel cm = table.getColumnModel();
			int c = getColumnIndex(DELETED);
			if (c > -1) {
				TableColumn disabledColumn = cm.getColumn(c);
				disabledColumn.setCellEditor(table.getDefaultEditor(Boolean.class));
				disabledColumn.setCellRenderer(table.getDefaultRenderer(Boolean.class));
			}

			// Außerdem könnte hier Spalte "NRINORG" dann richtig gerendert werden:
			c = getColumnIndex(NRINORG);
			if (c > -1) {
				TableColumn ic = cm.getColumn(c);
				ic.setCellEditor(table.getDefaultEditor(Integer.class));
				ic.setCellRenderer(table.getDefaultRenderer(Integer.class));
			}

			//Additionals:
			if (myaddproptypes != null) {
				for (AddpropType curtype : myaddproptypes) {
					int ind = getColumnIndex(curtype.name);
					if (ind > -1) { //sonst kommt gleich ein Fehler!
						TableColumn curc = cm.getColumn(ind);
						//Kopf neu setzen
						curc.setHeaderValue(curtype.headername);
						switch (curtype.type) {
							case 1:
							case 3: {
								curc.setCellEditor(table.getDefaultEditor(Integer.class));
								curc.setCellRenderer(table.getDefaultRenderer(Integer.class));
								break;
							}
							case 2: {
								curc.setCellEditor(table.getDefaultEditor(Double.class));
								curc.setCellRenderer(table.getDefaultRenderer(Double.class));
								break;
							}
							case 4: {
								curc.setCellEditor(table.getDefaultEditor(Boolean.class));
								curc.setCellRenderer(table.getDefaultRenderer(Boolean.class));
								break;
							}
							case 5: {
								curc.setCellEditor(table.getDefaultEditor(XDate.class));
								curc.setCellRenderer(table.getDefaultRenderer(XDate.class));
								break;
							}
							case 7: {
								if (catvaluedm != null) {
									curc.setCellEditor(catvaluedm.getFilterdedEditorForForeignModel(
											new EqualsExpr("CATEGORY_INR", curtype.category)));
									curc.setCellRenderer(catvaluedm.getForeignTableCellRenderer(
											new EqualsExpr("CATEGORY_INR", curtype.category)));
								} else {
									curc.setCellEditor(table.getDefaultEditor(String.class));
									curc.setCellRenderer(table.getDefaultRenderer(String.class));
								}
								break;
							}
							default: {
								curc.setCellEditor(table.getDefaultEditor(String.class));
								curc.setCellRenderer(table.getDefaultRenderer(String.class));
							}
						}
					}
				}
			}
		});

		return ret;
	}

	/**
	 * Bindet das TableModel an ein JTable. Hierbei wird der TableModelListener eingebunden,
	 * damit der DataState interaktiv angezeigt wird.
	 */
	public void bindToTable(final JTable table) {
		final List<Runnable> structurerunnables = getStructureChangeRunnables(table);

		this.addTableModelListener(event -> {
			//Strukturaenderung: Spalten neu einrichten
			if (event.getType() == TableModelEvent.UPDATE && event.getColumn() == -1 &&
					event.getFirstRow() == -1 && event.getLastRow() == -1) {
				SwingUtilities.invokeLater(() -> {
					for (Runnable r : structurerunnables) {
						r.run();
					}
					SwingUtilities.invokeLater(GenericDataModel.this::fireTableDataChanged);
				});

			}
		});

		//Erster Start:
		for (Runnable r : structurerunnables) {
			r.run();
		}
		SwingUtilities.invokeLater(GenericDataModel.this::fireTableDataChanged);
	}

	/*
	 * MapListModel
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		// NRINORG and the unique columns follow nrnamestate: BOTH allows both, NRONLY only
		// NRINORG, NAMEONLY only the unique columns. Other columns are editable when listed in
		// editablecolums, when they are additional properties, or when the base model allows it.
		if (col != getColumnIndex(NRINORG) && !uniquecolumns.contains(getColumnKey(col))) {
			//Grundlage der NRINORG-Realisierung, s.u.
			String curname = getColumnKey(col);

			//Bei Addpropypes
			boolean isaddprop = false;
			for (AddpropType curtype : myaddproptypes) {
				if (curtype.name.equals(curname)) {
					isaddprop = true;
					break;
				}
			}

			return (editablecolums != null && editablecolums.contains(curname)) || isaddprop ||
					super.isCellEditable(row, col);
		}

		Map<String, Object> m = getData().get(row);
		Object o = m.get(nrnamestate);
		return o == nrnameboth ||
				(col == getColumnIndex(NRINORG) ? o == nrnamenronly : o == nrnamenameonly);

	}

	/**
	 * Setzt ein Value fuer eine Zelle ohne Check, nur Memory,
	 * mit fester row-nr und column-String-Name
	 */
	@SuppressWarnings("unused")
	public void pseudoSetValueAt(Object value, int row, int column) {
		// Same bookkeeping as setValueAt, but no cell update is fired. For MemberDataModel every
		// write goes to row 0.
		String colname = getColumnKey(column);
		if (this instanceof MemberDataModel) {
			row = 0;
		}
		Map<String, Object> m = getData().get(row);

		Object backup;
		if (Null.NULL.equals(backup = m.get(colname + lsext))) //Zuweisungen vorweg
		{
			backup = null;
		}
		Object old = m.get(colname);

		Integer cnti = (Integer) m.get(chngcntname);
		int chcount = cnti == null ? 0 : cnti.intValue();

		if (value == null && old == null && backup == null ||
				value != null && value.equals(old)) {
			return;
		}

		// A cleared date (the date fields and editors pass null) is kept as Null.NULL with a
		// backup, so the clearing is saved and can be revoked.
		if (value == null) {
			value = Null.NULL;
		}
		if (value == null) {
			if (backup == null) {
				m.remove(colname);
				chcount--;
			} else if (old != null && old != Null.NULL) {
				m.put(colname, Null.NULL);
				chcount++;
			}

		} else if (backup != null) {
			//von Null auf Wert oder von alten Wert zum alten Wert zurueckgehen
			if (backup.equals(value)) {
				m.put(colname, backup);
				m.remove(colname + lsext);
				chcount--;
			} else {
				//wenn nicht altes Backup, wegschieben
				m.put(colname, value);
			}

		} else {
			//wenn von altem Wert[!] ab Backup da
			backup = m.get(colname);
			//wieder zurueck auf Silberteller
			if (backup != null && backup.equals(value)) {
				return;
			}

			m.put(colname + lsext, backup == null ? Null.NULL : backup);
			m.put(colname, value);
			chcount++;
		}

		//Zaehler
		if (chcount == 0) {
			m.remove(chngcntname);
		} else {
			m.put(chngcntname, chcount);
		}

		//NUR NRINORG, modifizierte Stellen fuer pseudo
		if (column == getColumnIndex(NRINORG) &&
				!finishNrChange(m, row, (Integer) value, (Integer) backup)) {
			return;
		}

		//ich vergleiche ueberall als Strings
		//Uniquehash bearbeiten:
		if (uniquecolumns.contains(getColumnKey(column)) &&
				!finishUniqueChange(m, row, column, value, backup)) {
			return;
		}

		//Namensfelder
		if (column == getColumnIndex(NAME)) {
			finishNameChange(m, row, (String) value, (String) backup);
		} else if (additionalnamecookcolumns.contains(getColumnKey(column))) {
			cookName(m);
		}

		//Getrennter Check fuer Datenschluessel und Extrafelder
		//Ergebnis, je nachdem ob Inconsistenzen auftraten:
		pseudoCheckChngState(m, row);
	}

	/**
	 * Realisiert die Aenderungsuebernahmen in den Feldern.
	 */
	@Override
	public void setValueAt(Object value, int row, int column) {
		if (row < 0 || getData().size() <= row) {
			return;
		}
		String colname = getColumnKey(column);
		Map<String, Object> m = getData().get(row);

		Object backup;
		if (Null.NULL.equals(backup = m.get(colname + lsext))) //Zuweisungen vorweg
		{
			backup = null;
		}

		Object old = m.get(colname);

		// Each row counts its changed columns under chngcntname. The first value of an edited
		// column is kept under the column name plus lsext, with Null.NULL when the column had no
		// value. Example: NAME "A" set to "B" stores "A" as backup and the count becomes 1.
		// Setting "C" then touches neither backup nor count. Setting "A" again restores it, drops
		// the backup and returns the count to 0, so checkChngState turns the row back to OK.
		Integer cnti = (Integer) m.get(chngcntname);
		int chcount = cnti == null ? 0 : cnti.intValue();

		//kein Aendern des Backups
		if (value == null && old == null && backup == null ||
				value != null && value.equals(old)) {
			return;
		}

		if (value == null) {
			if (backup == null) {
				m.remove(colname);
				chcount--;
			} else if (old != null && old != Null.NULL) {
				m.put(colname, Null.NULL);
				chcount++;
			}

		} else if (backup != null) {
			//von Null auf Wert oder von alten Wert zum alten Wert zurueckgehen
			if (backup.equals(value)) {
				m.put(colname, backup);
				m.remove(colname + lsext);
				chcount--;
			} else {
				//wenn nicht altes Backup, wegschieben
				m.put(colname, value);
			}

		} else {
			//wenn vom Backup abgewichen; also alter Wert merken
			backup = m.get(colname);
			//wieder zurueck auf Silberteller
			if (backup != null && backup.equals(value)) {
				return;
			}
			m.put(colname + lsext, backup == null ? Null.NULL : backup);
			m.put(colname, value);
			chcount++;
		}

		//wichtig schon hier, da nach der Nr die Name-Aenderung ansteht
		fireTableCellUpdated(row, column);

		//Zaehler
		if (chcount == 0) {
			m.remove(chngcntname);
		} else {
			m.put(chngcntname, chcount);
		}

		try {
			// A duplicate NRINORG stays in the row, but the row turns ERROR and the unique and
			// name bookkeeping below is skipped.
			if (column == getColumnIndex(NRINORG) && !finishNrChange(m, row, (Integer) value, (Integer) backup)) {
				return;
			}
		} catch (RuntimeException rex) {
			rex.printStackTrace();
			return;
		}

		//ich vergleiche ueberall als Strings
		//Uniquehash bearbeiten:
		if (uniquecolumns.contains(getColumnKey(column)) && !finishUniqueChange(m, row, column, value, backup)) {
			return;
		}

		//Namensfelder
		try {
			if (column == getColumnIndex(NAME)) {

				finishNameChange(m, row, (String) value, (String) backup);

			} else if (additionalnamecookcolumns.contains(getColumnKey(column))) {
				cookName(m);
				// the choosers of other tables show the new cooked name
				updateForeignModels();
			}
		}
		//Abfangen... und weitermachen, wenn die Sache nominell gar kein String (mehr) ist
		catch (ClassCastException cce) {
		}

		//Getrennter Check fuer Datenschluessel und Extrafelder
		//Ergebnis, je nachdem ob Inconsistenzen auftraten:
		checkChngState(m, row);
	}

	/*
	 * Datenmodell
	 */

	/**
	 * Scratch fuer das Vorbereiten des Ladens von Daten vom Server.
	 */
	protected void prepareLoadWithServer() {
	}

	/**
	 * Vorbereitung:
	 * Macht die Umbenennung der Felder und setzt die Standardfelder
	 * fuer internen Gebrauch.
	 * @param forceinsert - markiert die Eintraege als neu und geaendert
	 */
	protected void prepareMap(Map<String, Object> m, boolean forceinsert) {
		// Keys ending in NAME lose that suffix; e.g. FOONAME becomes FOO. Fixed columns and
		// additional properties keep their names. The key set is copied because the map is changed
		// inside the loop.
		for (String k : new HashSet<>(m.keySet())) {
			if (unchangeablecolnames != null && unchangeablecolnames.contains(k)) {
				continue;
			}

			//Addprops ueberspringen
			boolean ad = false;
			for (AddpropType curtype : myaddproptypes) {
				if (curtype.name.equals(k)) {
					ad = true;
					break;
				}
			}
			if (ad) {
				continue;
			}

			if (k.length() > 4 && k.substring(k.length() - 4).equals("NAME")) {
				m.put(k.substring(0, k.length() - 4), m.get(k));
				m.remove(k);
			}
		}

		//muss davor sein, wegen cookname:
		m.put("_CHNGSTATE", forceinsert ? DataState.CHANGED : DataState.OK);

		if (forceinsert) {
			m.put("_NEWENTRY", Boolean.TRUE);
		}

		//internen Namen hinzufuegen
		cookName(m);

		//sicherstellen, dass alle Felder da sind:
		if (!m.containsKey("COOKEDNAME")) {
			m.put("COOKEDNAME", "");
		}

		makeSortReplacements(m);

		//sicherstellen, dass alle Felder da sind:
		if (!m.containsKey("SORTREPLACE")) {
			m.put("SORTREPLACE", "");
		}
	}

	/**
	 * Setzt COOKEDNAME aus NAME.
	 */
	protected void cookName(Map<String, Object> m) {
		try {
			String curname = (String) m.get("NAME");
			if (curname != null) {
				m.put("COOKEDNAME", curname);
			}
		} catch (ClassCastException cce) {
		}
	}

	/**
	 * Scratch fuer externe Zusatzfelder.
	 */
	protected void insertExternalSortReplacement(Map<String, Object> m, String foreigntable, GenericDataModel fm) {
		Map<String, Object> othermap = null;
		Integer oinr;
		if ((oinr = (Integer) m.get(foreigntable + "_INR")) != null) {
			othermap = fm.getMapByINr(oinr);
		}

		m.put(foreigntable + "_SORTREPLACE", othermap != null ? othermap.get("SORTREPLACE") : "");
	}

	/**
	 * Sortreplacements fuer eigene Daten
	 */
	protected void makeSortReplacements(Map<String, Object> m) {
		try {
			String curvalue = (String) m.get("NAME");
			m.put("SORTREPLACE", curvalue != null ? DBAbstractor.makeSortString(curvalue) : "");
		} catch (ClassCastException cce) {
			m.put("SORTREPLACE", "");
		}
	}

	/**
	 * Methode, die mit einem Namen als Schluessel Fremdtabellenelemente einbindet.
	 * Kann vor dem endgueltigen Einfuegen in das Hauptmap aufgerufen werden,
	 * oder im Nachhinein beim Einfuegen in Reihe.
	 * Erstere Variante ist nicht immer einsatzfaehig, um auf alle externen Listen zurueck greifen zu koennen,
	 * da diese evtl. erst in einer spaeteren Ladesequenz zustande kommen. Dann muusste man Schluessel fuer eine
	 * moeglicherweise absolute Menge von I-Schluesseln anlegen, was aber nicht besser ist.
	 * Wird kein entsprechender Eintrag in der externen Liste gefunden, bleibt der Eintrag in den Daten unveraendert.
	 */
	public void internalizeNamedOther(String incol, Map<String, Object> maprow) {
		Object colname;
		Map<String, Object> othermap = null;

		if ((colname = maprow.get(incol)) == null) {
			colname = maprow.get(incol + "NAME");
		}

		if (colname != null) {
			// An Integer is looked up as NRINORG, anything else as NAME. The lookups searched
			// belong to this model, so call this on the model being referenced.
			if (colname instanceof Integer) {
				othermap = nrinorghash.get(colname);
				internalizeNamedOtherPostByNrInOrg(incol, maprow, othermap);
			} else {
				othermap = internalizeNamedOtherByName(incol, colname, maprow);
			}
		}

		// On a hit, the raw value is replaced by the _NR of the referenced row. On a miss, any raw
		// value is left in place; only a row with nothing at all gets -1.
		if (othermap != null) {
			internalizeNamedOtherPreWithOwnTable(incol, maprow, othermap);

			//endgueltig einfuegen und defekte oder andere Hilfsfelder entfernen
			maprow.put(incol + "_INR", othermap.get("_NR"));
			maprow.remove(incol);
			maprow.remove(incol + "NAME");
		} else if (maprow.containsKey(incol + "_INR") || maprow.containsKey(incol) || maprow.containsKey(incol + "NAME")) {
			//so lassen
		} else {
			//nicht durch Server gesetzte Werte auf sicheres Lager von nicht vorhanden setzen
			maprow.put(incol + "_INR", -1);
		}
	}

	/**
	 * Methode, die mit einem Namen als Schluessel Fremdtabellenelemente einbindet.
	 * Kann vor dem endgueltigen Einfuegen in das Hauptmap aufgerufen werden,
	 * oder im Nachhinein beim Einfuegen in Reihe.
	 * Erstere Variante ist nicht immer einsatzfaehig, um auf alle externen Listen zurueck greifen zu koennen,
	 * da diese evtl. erst in einer spaeteren Ladesequenz zustande kommen. Dann muusste man Schluessel fuer eine
	 * moeglicherweise absolute Menge von I-Schluesseln anlegen, was aber nicht besser ist.
	 * Wird kein entsprechender Eintrag in der externen Liste gefunden, bleibt der Eintrag in den Daten unveraendert.
	 */
	protected void internalizeOther(String outcol, Map<String, Object> maprow) {
		Object colname;
		Map<String, Object> othermap = null;

		// The key is outcol followed by mydataname, so mydataname must be set for this to find
		// anything.
		if ((colname = maprow.get(outcol + mydataname)) == null) {
			colname = maprow.get(outcol + mydataname + "NAME");
		}

		if (colname != null) {
			if (colname instanceof Integer) {
				othermap = nrinorghash.get(colname);
				internalizeOtherPostByNrInOrg(outcol, maprow, othermap);

			} else {
				othermap = internalizeOtherByName(outcol, colname, maprow);
			}
		}

		if (othermap != null) {
			internalizeOtherPreWithOwnTable(outcol, maprow, othermap);

			//endgueltig einfuegen und defekte oder andere Hilfsfelder entfernen
			maprow.put(outcol + mydataname + "_INR", othermap.get("_NR"));
			maprow.remove(outcol + mydataname);
			maprow.remove(outcol + mydataname + "NAME");

		} else if (maprow.containsKey(outcol + mydataname + "_INR") || maprow.containsKey(outcol + mydataname) ||
				maprow.containsKey(outcol + mydataname + "NAME")) {
			//so lassen
		} else {
			//nicht durch Server gesetzte Werte auf sicheres Lager von nicht vorhanden setzen
			maprow.put(outcol + mydataname + "_INR", -1);
		}

		//zur Vorbereitung
		putSortReplace(outcol, maprow, othermap);
	}

	protected void putSortReplace(String outcol, Map<String, Object> maprow, Map<String, Object> othermap) {
		maprow.put(outcol + mydataname + "_SORTREPLACE",
				othermap != null && othermap.containsKey("NAME") ?
						DBAbstractor.makeSortString(othermap.get("NAME").toString()) : "");

	}

	protected void internalizeOtherPostByNrInOrg(String outcol, Map<String, Object> maprow, Map<String, Object> othermap) {
	}

	protected Map<String, Object> internalizeOtherByName(String outcol, Object oname,
	                                                     Map<String, Object> maprow) {
		return namehash.get(oname);
	}

	protected void internalizeOtherPreWithOwnTable(String outcol,
	                                               Map<String, Object> maprow, Map<String, Object> othermap) {
	}

	protected void internalizeNamedOtherPostByNrInOrg(String outcol,
	                                                  Map<String, Object> maprow, Map<String, Object> othermap) {
	}

	protected Map<String, Object> internalizeNamedOtherByName(String outcol, Object oname,
	                                                          Map<String, Object> maprow) {
		return namehash.get(oname);
	}

	protected void internalizeNamedOtherPreWithOwnTable(String outcol, Map<String, Object> maprow,
	                                                    Map<String, Object> othermap) {
	}

	/**
	 * Delegiert das _INR-Internalizing an die interne Methode weiter.
	 */
	protected void internalizeOther(Map<String, Object> maprow) {
		internalizeOther("", maprow);
	}

	/**
	 * Methode, die mit einer Abfolgenummer als Schluessel Fremdtabellendatenelemente einbindet
	 */
	public void externalizeNamedOther(String outcol, Map<String, Object> maprow) {
		Integer inr = (Integer) maprow.get(outcol + "_INR");
		if (inr == null) {
			return;
		}

		// -1 goes out as Null.NULL. Otherwise the referenced row is described by its NRINORG if it
		// has one, else by its NAME.
		if (inr == -1) {
			maprow.put(outcol, Null.NULL);
		} else {
			Map<String, Object> othermap = inrhash.get(inr);
			Object nrinorg = othermap.get("NRINORG");
			if (nrinorg != null) {
				maprow.put(outcol, nrinorg);
			} else {
				maprow.put(outcol, othermap.get("NAME"));
				externalizeNamedOtherPostByName(outcol, maprow, othermap);
			}
		}
	}

	/**
	 * Methode, die mit einer Abfolgenummer als Schluessel Fremdtabellendatenelemente einbindet
	 */
	protected void externalizeOther(String outcol, Map<String, Object> maprow) {
		Integer inr = (Integer) maprow.get(outcol + mydataname + "_INR");
		if (inr == null) {
			return;
		}

		if (inr == -1) {
			maprow.put(outcol + mydataname, Null.NULL);
		} else {
			Map<String, Object> othermap = inrhash.get(inr);
			Object nrinorg = othermap.get("NRINORG");
			if (nrinorg != null) {
				maprow.put(outcol + mydataname, nrinorg);
			} else {
				maprow.put(outcol + mydataname, othermap.get("NAME"));
				externalizeOtherPostByName(outcol, maprow, othermap);
			}
		}
	}

	protected void externalizeOtherPostByName(String outcol, Map<String, Object> maprow,
	                                          Map<String, Object> othermap) {
	}

	protected void externalizeNamedOtherPostByName(String outcol,
	                                               Map<String, Object> maprow, Map<String, Object> othermap) {
	}

	/**
	 * Delegiert das _INR-Externalizing an die interne Methode weiter.
	 */
	protected void externalizeOther(Map<String, Object> maprow) {
		externalizeOther("", maprow);
	}

	/**
	 * Validierungsmethode, welche versucht, weitere noetige
	 * Eintraege einzufuegen.
	 */
	protected void internalize(Map<String, Object> m) {
	}

	/**
	 * Validierungsmethode, welche versucht, weitere moeglichs
	 * Eintraege zurueckzuentwickeln.
	 * damit die Daten fuer Export oder Update/Import angemessen vorliegen.
	 */
	protected void externalize(Map<String, Object> m) {
	}

	/**
	 * Validierungsmethode, die bestimmt, ob die Daten
	 * auch fuer den Server geeignet sind.
	 */
	protected boolean checkConsistency(Map<String, Object> m) {
		Set<String> mks = m.keySet();

		// Any key ending in probext marks the row inconsistent, as finishNrChange does for a
		// duplicate NRINORG.
		for (String curkey : mks) {
			if (curkey.endsWith(probext)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Bildet den Schluessel aus den Werten der Unique-Spalten.
	 * @param ciname - fuer das Pseudosetzen ersatzweise Ausnahmename, wenn im uniquelist auf einem Namen beruhend
	 */
	protected String computeUniqueKey(Map<String, Object> m, String ciname) {
		// Each value is prefixed with @, and null becomes (null). Example: unique columns NAME and
		// CITY with NAME x and no CITY give @x@(null). Keys built elsewhere must use the same
		// scheme to match.
		StringBuffer unbuf = new StringBuffer();
		for (String s : uniquecolumns) {
			int c = getColumnIndex(s);
			String curcname = getColumnKey(c);
			unbuf.append("@");
			if (curcname.equals("NAME") && ciname != null) {
				unbuf.append(ciname);
			} else {
				unbuf.append(anyToString(m.get(getColumnKey(c))));
			}
		}
		return unbuf.toString();
	}

	protected String computeUniqueKey(Map<String, Object> m) {
		return computeUniqueKey(m, null);
	}

	/*
	 *	private Funktionen
	 */

	/**
	 * abseits des Haupttests fuer einen Eintrag
	 */
	@SuppressWarnings("unlikely-arg-type")
	private void revokeSingle(Map<String, Object> detail, int detailno) {
		//auch Eintraege ohne Aenderungen also neu erkennen
		if (detail.get("_NEWENTRY") == Boolean.TRUE) {
			revokedellist.add(detailno);
			return;
		}

		if (detail.get("_CHNGSTATE") == DataState.CHANGED || detail.get("_CHNGSTATE") == DataState.ERROR) {
			//Backups zurueckschreiben
			boolean suc = false;
			Set<String> mks = new HashSet<>(detail.keySet());
			// Each backup is written back through setValueAt. Because the backup equals the value,
			// setValueAt clears backup and counter just as for a manual edit back to the original.
			for (String s : mks) {
				if (s.endsWith(lsext)) {
					Object bcu = detail.get(s);
					suc = true;
					setValueAt(Null.NULL.equals(bcu) ? null : bcu, detailno,
							getColumnIndex(s.substring(0, s.length() - lsext.length())));
				}
			}

			//ganzer reload gebraucht
			if (!suc) {
				loadForced();
			}
		}
	}

	/**
	 * Entfernt die rueckgaengig gemachten neuen Eintraege.
	 */
	protected void finishRevoking() {
		if (revokedellist.size() > 0) {
			//nach hinten durchlaufen, damit die Indizes gueltig bleiben
			for (int i = revokedellist.size() - 1; i >= 0; i--) {
				// a removed new row no longer counts as unsaved
				changeChngState(getData().get(revokedellist.get(i)), revokedellist.get(i), DataState.OK);
				remove(revokedellist.get(i).intValue());
			}
			updateForeignModels();
		}
	}

	/**
	 * Bindet den Fall ueber, bei dem sich neue NR-Schluessel ergeben haben.
	 */
	protected boolean finishNrChange(Map<String, Object> m, int row, Integer value, Integer backup) {
		//NRINORG kann null sein, muss aber wirklich null sein
		if (value == null || (Object) value == Null.NULL) {
			return true;
		}
		// The old number is released only when it still points at this row; a number held by
		// another row stays with that row.
		Map<String, Object> otherm = backup == null ? null : nrinorghash.get(backup);

		//wenn noch auf dasselbe Feld bezogen, alten Eintrag entfernen
		if (otherm != null && otherm == m) {
			nrinorghash.remove(backup);
		}
		if (nrinorghash.get(value) == null) {
			m.remove("NRINORG" + probext);
			nrinorghash.put(value, m);
		} else {
			//im Nr-Feld
			m.put("NRINORG" + probext, Boolean.TRUE);
			changeChngState(m, row, DataState.ERROR);

			//abbruch, nicht weitersetzen
			return false;
		}

		return true;
	}

	/**
	 * Namensfelder: NAME im abgeleiteten Modell
	 */
	protected void finishNameChange(Map<String, Object> m, int row, String value, String backup) {
		if (value == null) {
			return;
		}

		//Namehash bearbeiten
		if (backup != null) {
			namehash.remove(backup);
		}
		String curkname = (String) m.get("COOKEDNAME");
		if (curkname != null) {
			cookednamehash.remove(curkname);
		}

		namehash.put(value, m);
		cookName(m);
		cookednamehash.put((String) m.get("COOKEDNAME"), m);

		updateForeignModels();

		//Additional, wenn noetig
		pcs.firePropertyChange("cmbmodel", null, null);
	}

	/**
	 * Methode fuer den Fall, dass spezielle uniquecolumns
	 * geaendert wurden.
	 */
	@SuppressWarnings("unlikely-arg-type")
	protected boolean finishUniqueChange(Map<String, Object> m, int row, int column,
	                                     Object value, Object backup) {
		StringBuffer unbuf = new StringBuffer();
		StringBuffer obuf = new StringBuffer();

		// The old key uses backup for the changed column and the new key uses value, both in the
		// same @ scheme as computeUniqueKey.
		for (String s : uniquecolumns) {
			int c = getColumnIndex(s);

			if (c == column) {
				unbuf.append("@" + anyToString(value));
				obuf.append("@" + anyToString(backup));
			} else {
				String curv = "@" + anyToString(m.get(getColumnKey(c)));
				unbuf.append(curv);
				obuf.append(curv);
			}
		}

		Map<String, Object> otherm = uniquehash.get(unbuf.toString());
		//Konflikt-Fall, bloss nicht ueberschreiben:
		if (otherm != null && otherm != m) {
			changeChngState(m, row, DataState.ERROR);
			return false;
		}

		uniquehash.remove(obuf.toString(), m);
		uniquehash.put(unbuf.toString(), m);
		return true;
	}

	private void setErrorRemark(Map<String, Object> m, int row, String remstr) {
		Object prem = m.get("_REMARK");
		if (remstr == null) {
			if (prem != null) {
				m.remove("_REMARK");
				if (getColumnIndex(REMARK) >= 0) {
					fireTableCellUpdated(row, getColumnIndex(REMARK));
				}
			}
		} else if (!remstr.equals(prem)) {
			m.put("_REMARK", remstr);
			if (getColumnIndex(REMARK) >= 0) {
				fireTableCellUpdated(row, getColumnIndex(REMARK));
			}
		}
	}

	/**
	 * Anpassung oder gegebenenfalls Vergabe der DataState.class
	 */
	protected void checkChngState(Map<String, Object> m, int row) {
		//Aenderungscounter:
		Integer cti = (Integer) m.get(chngcntname);
		changeChngState(m, row,
				cti == null || cti == 0 ? DataState.OK : (checkConsistency(m) ? DataState.CHANGED : DataState.ERROR));
	}

	private void pseudoCheckChngState(Map<String, Object> m, int row) {
		//Aenderungscounter:
		Integer cti = (Integer) m.get(chngcntname);
		pseudoChangeChngState(m, row,
				cti == null || cti == 0 ? DataState.OK : (checkConsistency(m) ? DataState.CHANGED : DataState.ERROR));
	}

	private void changeChngState(Map<String, Object> m, int row, Object newstatus) {
		// Identity comparison, so _CHNGSTATE must hold the DataState constants themselves.
		Object oldstatus = m.get("_CHNGSTATE");
		if (oldstatus == newstatus) {
			return;
		}

		// importablecount counts rows in CHANGED and changedcount counts rows not OK. Both rely on
		// exactly three states, compared by identity. Example: OK to CHANGED raises both by one,
		// CHANGED to ERROR lowers only importablecount, ERROR to OK lowers only changedcount.
		int oldimportablecount = importablecount, oldchangedcount = changedcount;
		//Vorzaehler:
		//genau auf drei Zustandsmoeglichkeiten beschraenkt...
		if (oldstatus == DataState.CHANGED) {
			importablecount--;
		}

		if (newstatus == DataState.CHANGED) {
			importablecount++;
		}

		if (oldstatus == DataState.OK) {
			changedcount++;
		}

		if (newstatus == DataState.OK) {
			changedcount--;
		}

		m.put("_CHNGSTATE", newstatus);

		if (getColumnIndex(CHSTATE) > -1) {
			fireTableCellUpdated(row, getColumnIndex(CHSTATE));
			firePropertyChange("COLOR", oldstatus, newstatus);
		}

		if (oldimportablecount != importablecount) {
			pcs.firePropertyChange("importablecount", oldimportablecount, importablecount);
		}
		if (oldchangedcount != changedcount) {
			pcs.firePropertyChange("changedcount", oldchangedcount, changedcount);
		}
	}

	private void pseudoChangeChngState(Map<String, Object> m, int row, Object newstatus) {
		Object oldstatus = m.get("_CHNGSTATE");
		if (oldstatus == newstatus) {
			return;
		}

		int oldimportablecount = importablecount, oldchangedcount = changedcount;
		//Vorzaehler:
		//genau auf drei Zustandsmoeglichkeiten beschraenkt...
		if (oldstatus == DataState.CHANGED) {
			importablecount--;
		}

		if (newstatus == DataState.CHANGED) {
			importablecount++;
		}

		if (oldstatus == DataState.OK) {
			changedcount++;
		}

		if (newstatus == DataState.OK) {
			changedcount--;
		}

		m.put("_CHNGSTATE", newstatus);

		if (getColumnIndex(CHSTATE) > -1) {
			fireTableCellUpdated(row, getColumnIndex(CHSTATE));
			firePropertyChange("COLOR", oldstatus, newstatus);
		}

		if (oldimportablecount != importablecount) {
			pcs.firePropertyChange("importablecount", oldimportablecount, importablecount);
		}
		if (oldchangedcount != changedcount) {
			pcs.firePropertyChange("changedcount", oldchangedcount, changedcount);
		}
	}

	protected String anyToString(Object o) {
		return o == null ? "(null)" : o.toString();
	}

	//Setter-Getter
	public void setInrhash(Map<Integer, Map<String, Object>> inrhash) {
		this.inrhash = inrhash;
	}

	public boolean isLoadedwithdeleted() {
		return loadedwithdeleted;
	}

	/**
	 * Woraus sich etwas entnehmen laesst, das zu laden ist, oder auch nicht.
	 */
	public void setLoadedwithdeleted(boolean loadedwithdeleted) {
		this.loadedwithdeleted = loadedwithdeleted;
	}

	public int getLoadingcounter() {
		return loadingcounter;
	}

	public void setLoadingcounter(int i) {
		loadingcounter = i;
	}

	@Override
	public void setHeader(String[] horder) {
		tableheader = horder;
		super.setHeader(horder);
	}

	public void setHeader(List<String> horder) {
		setHeader(horder.toArray(new String[horder.size()]));
	}

	public String[] getHeader() {
		return tableheader;
	}

	public String[] getHistoryTableHeader() {
		return tableheader;
	}

	public Map<String, Object> getInfoForHistory() {
		Map<String, Object> dgch = new HashMap<>();
		dgch.put("SCX", sc);
		dgch.put("RBX", rb);
		dgch.put("TABLEHEADER", getHistoryTableHeader());
		dgch.put("TABLESYMBOL", mytablesymbol);
		return dgch;
	}

	/**
	 * Liefert externalisiertes Map.
	 */
	public Map<String, Object> getExternalizedMap(Map<String, Object> objmap) {
		externalize(objmap);
		return objmap;
	}

	public void setSynchro(boolean loadsynchronously) {
		this.loadsynchronously = loadsynchronously;
	}

	public void firePropertyChange(String propn, Object oo, Object no) {
		pcs.firePropertyChange(propn, oo, no);
	}

	/**
	 * Liefert Runnables, die immer nach einer Strukturaenderung
	 * der generellen Validierung ausgefuehrt werden sollen.
	 */
	protected List<Runnable> getStructureChangeRunnables(Map<String, Object> maprow) {
		return new ArrayList<>();
	}

	/**
	 * Liefert den Color-Wert aus den Zustaenden der Eintraege:
	 * der erste fehlerhafte oder geaenderte Eintrag entscheidet.
	 */
	public Object getColor() {
		// Returns the state of the first row from the top that is not OK.
		Object colr = DataState.OK;
		try {
			for (int i = 0; i < getData().size(); i++) {
				//kann NullPointerException liefern
				Map<String, Object> m = getData().get(i);
				if (m != null) {
					if (m.get("_CHNGSTATE") == DataState.ERROR) {
						return DataState.ERROR;
					}
					if (m.get("_CHNGSTATE") == DataState.CHANGED) {
						return DataState.CHANGED;
					}
				}
			}
		} catch (NullPointerException npx) {
		}

		return colr;
	}

	public String getMydataname() {
		return mydataname;
	}

	public List<AddpropType> getAddPropTypeList() {
		return myaddproptypes;
	}

	@Override
	public void sortData(int col) {
		if (getData() == null) {
			return;
		}
		//Spezialsortierung verwenden
		Collections.sort(getData(),
				new MapComparator(getMapListModelHelper().getColumnSortReplace(col), presorting(col)));
	}

	/**
	 * Dreht um
	 */
	protected boolean presorting(int columnIndex) {
		if (upndown == null) {
			upndown = new HashMap<>();
		}
		// The first sort on a column passes true, and each later sort on the same column flips the
		// value.
		boolean first = true;
		String curhal = getColumnKey(columnIndex);
		if (!upndown.containsKey(curhal)) {
			upndown.put(curhal, Boolean.TRUE);
		} else {
			first = !upndown.get(curhal);
			upndown.put(curhal, first ? Boolean.TRUE : Boolean.FALSE);
		}
		return first;
	}

	/**
	 * Bequemlichkeitseditor
	 */
	public JComboBox<String> createEditorCombo(LogicExpr filterexpr) {
		FilteredNumberedStringComboBoxModel curm = new FilteredNumberedStringComboBoxModel(filterexpr);
		foreignmodels.add(curm);
		return new DynamicJComboBox<>(curm);
	}

	public JComboBox<String> createEditorCombo() {
		return createEditorCombo(null);
	}

	/**
	 * Prueft auf Addprops, soweit sie in der Map angegeben werden.
	 */
	private void checkAllowedAddprops(Map<String, Object> maprow) {
		// Values are coerced only when the model is bound to a frame.
		if (!framebound) {
			return;
		}

		for (AddpropType curtype : myaddproptypes) {
			//Nur, wenn in Map enthalten:
			if (!maprow.containsKey(curtype.name)) {
				continue;
			}

			switch (curtype.type) {
				case 0:
				case 6:
					if (!(maprow.get(curtype.name) instanceof String)) {
						maprow.put(curtype.name, maprow.get(curtype.name).toString());
					}
					break;

				case 1:
				case 3:
					// A value that cannot be parsed is dropped from the row rather than kept as
					// text.
					if (!(maprow.get(curtype.name) instanceof Number)) {
						try {
							maprow.put(curtype.name, Integer.parseInt(maprow.get(curtype.name).toString()));
						} catch (NumberFormatException nfx) {
							maprow.remove(curtype.name);
						}
					}
					break;

				case 2:
					if (!(maprow.get(curtype.name) instanceof Number)) {
						try {
							maprow.put(curtype.name, Double.parseDouble(maprow.get(curtype.name).toString()));
						} catch (NumberFormatException nfx) {
							maprow.remove(curtype.name);
						}
					}
					break;

				default:
					break;
			}
		}
	}

	public List<Map<String, Object>> getCookedNames() {
		List<Map<String, Object>> result = new ArrayList<>();
		for (Map<String, Object> m : getData()) {
			Map<String, Object> amap = new HashMap<>();
			amap.put("COOKEDNAME", m.get("COOKEDNAME"));
			amap.put("NAME", m.get("NAME"));
			amap.put("NRINORG", m.get("NRINORG"));
			result.add(amap);

		}
		return result;

	}

	/**
	 * Shows the row's _REMARK as tool tip on the state LED.
	 */
	private class ToolTippedDSLEDRenderer extends DataStateLED.Renderer {
		public ToolTippedDSLEDRenderer() {
			super();
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
		                                               boolean isSelected,
		                                               boolean hasFocus,
		                                               int row,
		                                               int column) {

			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);

			Map<String, Object> m = GenericDataModel.this.getData().get(row);
			Object remark = m.get("_REMARK");
			this.setToolTipText(remark != null ? remark.toString() : null);
			return this;
		}
	}

	/**
	 * Initialisierung der Kategorien-und-Kategoriewertelistenauthoritaeten.
	 */
	protected void initializeCategories(DataModelFactory dmf) {
		//Referenzen auf die Kategorielisten holen
		catvaluedm = dmf.getCatvalueDataModel();
		categorydm = dmf.getCategoryDataModel();

		/*
		 * Wichtig, weil Additionals erst Kategoriewerte holen koennen,
		 * wenn die Kategorien schon bereitstehen!
		 */
		catvaluedm.addPropertyChangeListener("loadmessage", event -> {
			//nur bei fertig geladenen Kategoriewerten
			if (!RB.getString(rb, "msg.loadready").equals(event.getNewValue())) {
				return;
			}
			// a table bound before set up the selection-list columns without their category
			if (setAddpropCategories()) {
				fireTableStructureChanged();
			}
		});
		// Category values loaded before this model was built send no further ready message.
		if (catvaluedm.isLoaded()) {
			setAddpropCategories();
		}
	}

	/**
	 * Sets the category of each selection-list addprop from its definition row.
	 * @return whether the table has a selection-list addprop
	 */
	private boolean setAddpropCategories() {
		boolean combos = false;
		for (Map<String, Object> m : aptypedmdata) {
			if ((Integer) m.get("ATABLE") != mytablesymbol) {
				continue;
			}

			for (AddpropType curtype : myaddproptypes) {
				if (curtype.type != 7) {
					continue;
				}
				combos = true;
				categorydm.internalizeOther(m);

				if (curtype.name.equals(m.get("NAME"))) {
					// A definition without an Integer CATEGORY_INR gets category -1.
					curtype.category = m.get("CATEGORY_INR") instanceof Integer ? (Integer) m.get("CATEGORY_INR") : -1;
				}
			}
		}
		return combos;
	}

	/**
	 * Ersetzt die Werte der Combo-Addprops durch die interne Nummer des Kategoriewerts.
	 */
	public void internalizeComboAddprops(Map<String, Object> maprow) {
		if (myaddproptypes.size() < 1) {
			return;
		}
		for (AddpropType curtype : myaddproptypes) {
			if (curtype.type != 7) {
				continue;
			}
			String name = curtype.name;
			// The value becomes the _NR of the matching category value. If none matches,
			// internalizeNamedOther sets no _INR key and the value becomes null.
			if (maprow.keySet().contains(name)) {
				catvaluedm.internalizeNamedOther(name, maprow);
				maprow.put(name, maprow.get(name + "_INR"));
				maprow.remove(name + "_INR");
			}
		}
	}

	/**
	 * Prueft die Addprops und wandelt die Combo-Addprops wieder in externe Werte um.
	 */
	protected void externalizeComboAddprops(Map<String, Object> maprow) {
		checkAllowedAddprops(maprow);
		for (AddpropType curtype : myaddproptypes) {
			if (curtype.type != 7) {
				continue;
			}
			String name = curtype.name;
			// The internal number is moved back to name_INR so externalizeNamedOther can replace
			// the value with the category value's NRINORG or NAME.
			if (maprow.keySet().contains(name)) {
				maprow.put(name + "_INR", maprow.get(name));
				catvaluedm.externalizeNamedOther(name, maprow);
			}
		}
	}

	protected class FilteredNumberedStringComboBoxModel extends NumberedStringComboBoxModel {

		LogicExpr filterexpr;

		public FilteredNumberedStringComboBoxModel(LogicExpr lx) {
			super();
			setFilterExpression(lx);
		}

		public void setFilterExpression(LogicExpr lx) {
			filterexpr = lx;
			filter();
		}

		public LogicExpr getFilterExpression() {
			return filterexpr;
		}

		/**
		 * Only rows with a non-empty COOKEDNAME and an Integer _NR are offered. The unset entry
		 * numbered -1 always comes first, even with no data.
		 */
		private void filter() {
			clear();

			List<NumberedString> sl = new ArrayList<>();
			if (GenericDataModel.this.getData() != null) {
				for (Map<String, Object> m : GenericDataModel.this.getData()) {
					if (filterexpr == null || filterexpr.test(m)) {
						String name = (String) m.get("COOKEDNAME");
						//in INR!!!
						if (name != null && name.length() > 0 && m.get("_NR") instanceof Integer) {
							sl.add(new NumberedString((Integer) m.get("_NR"), name));
						}
					}
				}

				Collections.sort(sl,
						foreigncomparator != null ? foreigncomparator : (a, b) -> a.getName().compareTo(b.getName()));
			}

			add(foreignunset);
			for (NumberedString ns : sl) {
				add(ns);
			}
		}

	}

	protected class NrInOrgBasedForeignComparator implements Comparator<NumberedString> {
		@SuppressWarnings("unlikely-arg-type")
		@Override
		public int compare(NumberedString a, NumberedString b) {
			//_NR ist immer vorhanden
			int anr = inrhash.get(a.getNr()).get("NRINORG") instanceof Integer ? (Integer) inrhash.get(a.getNr()).get(
					"NRINORG") : -1;
			int bnr = inrhash.get(b.getNr()).get("NRINORG") instanceof Integer ? (Integer) inrhash.get(b.getNr()).get(
					"NRINORG") : -1;
			int res = Integer.compare(anr, bnr);
			if (res != 0) {
				return res;
			}

			//default, wenn die Nr identisch sind
			return a.getName().compareTo(b.getName());
		}
	}

	/**
	 * Fuegt die Daten hinzu, die von einer Abfrage abstammen, aber zuvor schon internalisiert werden.
	 */
	public void addInternalizedData(List<Map<String, Object>> bag, boolean forceinsert) {
		if (bag == null) {
			return;
		}
		for (Map<String, Object> m : bag) {
			internalize(m);

			//szenario Neudaten eigentlich false
			prepareMap(m, forceinsert);

			String curkname = (String) m.get("COOKEDNAME");
			if (curkname != null) {
				cookednamehash.put(curkname, m);
			}

			String curname = (String) m.get("NAME");
			if (curname != null) {
				namehash.put(curname, m);
			}

			// A row with NRINORG gets NAMEONLY, which locks its NRINORG in isCellEditable; a row
			// without one gets NRONLY.
			Integer nrinorg = (Integer) m.get("NRINORG");
			if (nrinorg == null) {
				m.put(nrnamestate, nrnamenronly);
			} else {
				nrinorghash.put(nrinorg, m);
				m.put(nrnamestate, nrnamenameonly);
			}

			//Uniquehashes --- Vorsicht, Vielfach-Strings immer "@"-getrennt ableiten!!
			StringBuffer unbuf = new StringBuffer();
			// Columns missing from the header are skipped here, while computeUniqueKey does not
			// skip them, so both give the same key only while every unique column exists.
			for (String s : uniquecolumns) {
				int c = getColumnIndex(s);
				if (c > -1) {
					unbuf.append("@" + anyToString(m.get(getColumnKey(c))));
				}
			}

			uniquehash.put(unbuf.toString(), m);

			//noch besondere Erfassung fuer Entities:
			if (entitymanager != null) {
				entitymanager.registerEntityTableType(m);
			}
		}

		//Einfuegearbeiten
		add(bag);

		if (forceinsert) {
			for (Map<String, Object> m : bag) {
				firePropertyChange("newentryadded", null, getData().indexOf(m));
			}
		}
	}

	/**
	 * Zur Befehlsvereinheitlichung
	 */
	protected void updateForeignModels() {
		for (FilteredNumberedStringComboBoxModel fgcbm : foreignmodels) {
			fgcbm.filter();
		}
	}

	public TableCellRenderer getForeignTableCellRenderer(LogicExpr lexpr) {
		return new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value,
			                                               boolean isSelected, boolean hasFocus,
			                                               int row, int column) {
				return super.getTableCellRendererComponent(table,
						getForeignRendererValue(lexpr, value),
						isSelected, hasFocus, row, column);
			}
		};
	}

	/**
	 * Liefert den Rendererwert auf das akzeptierte Lexpr zurueck
	 */
	private Object getForeignRendererValue(LogicExpr lexpr, Object value) {
		Object ro;
		// -1 shows the unset label. A row outside the filter and a non-Integer value show
		// unknown-1; a number with no row shows unknown.
		if (value instanceof Integer) {
			if ((Integer) value == -1) {
				ro = foreignunset.getName();
			} else {
				try {
					ro = lexpr != null && !lexpr.test(inrhash.get(value)) ?
							RB.getString(rb, "unknown-1") : inrhash.get(value).get("COOKEDNAME");
				}
				//falls da etwas nicht vorhanden ist
				catch (NullPointerException npx) {
					ro = RB.getString(rb, "unknown");
				}
			}
		} else {
			ro = RB.getString(rb, "unknown-1");
		}

		return ro;
	}

	private class LoadingReceiver extends SyncBurstReceiver<Map<String, Object>> {

		private final Runnable r;

		public LoadingReceiver(Runnable start) {
			r = start;
		}

		@Override
		public ServerReply initBurst() {
			prepareLoadWithServer();

			sc.queryNE(200, (Integer) 40);
			sc.queryNE(260);

			return exportmodifiers.size() > 0 ?
					sc.queryNE(exportcommand, exportmodifiers) :
					sc.queryNE(exportcommand);
		}

		@Override
		public void handleBurstPart(final List<Map<String, Object>> maplist) {
			//WICHTIG
			if (stoploading) {
				stopHandleBurstPart();
			} else {
				// Rows are added on the event thread, in arrival order.
				SwingUtilities.invokeLater(() -> addInternalizedData(maplist, false));
			}
		}

		private void finishIncorrectly(final String cause) {
			// A failed or stopped load also clears the flags and runs r, so callers waiting on r
			// still get called.
			EventQueue.invokeLater(() -> {
				setLoaded(false);
				stoploading = false;
				loadinginprogress = false;
				pcs.firePropertyChange("loadmessage", null, RB.getString(rb, "msg.loadstopped"));
				if (r != null) {
					r.run();
				}
			});
		}

		@Override
		public void finishedByInterrupt() {
			finishIncorrectly("INTERRUPT");
		}

		@Override
		public void finishedWithError(ServerReply r) {
			finishIncorrectly("ERROR");
		}

		@Override
		public void finishedWithThrowable(Throwable t) {
			finishIncorrectly("THROWABLE");
			t.printStackTrace();
		}

		@Override
		public void finishedCorrectly() {
			// Queued on the same event queue as the parts, so it runs after every part queued
			// before it.
			SwingUtilities.invokeLater(() -> {

				loadinginprogress = false;
				if (stoploading) //unterbindet das stillschweigende Setzen von loaded
				{
					setLoaded(false);
					stoploading = false;
					pcs.firePropertyChange("loadmessage", null,
							RB.getString(rb,
									"msg.loadstopped"));
				} else {
					List<Map<String, Object>> list = getData();

					//Ermittlung Inner-Number
					try {
						// Every row gets a fresh local _NR from internalnrcounter and is entered
						// in inrhash. A number sent by the server under _NR is kept as _INR.
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> m = list.get(i);

							Integer curi = internalnrcounter++;
							//externe _NR vorher sichern

							if (m.containsKey("_NR")) {
								m.put("_INR", m.get("_NR"));
							}
							m.put("_NR", curi);

							inrhash.put(curi, m);
						}
					} catch (NullPointerException npx) {
						//dann eben nicht
					}

					if (reinitneeded) {
						doInit();
					}

					loaded = true;

					// All rows were loaded as OK, so both counters restart at zero; only the
					// importablecount change is announced.
					Integer oic = importablecount;
					importablecount = 0;
					changedcount = 0;
					pcs.firePropertyChange("importablecount", oic, Integer.valueOf(importablecount));

					//Additional, wenn noetig
					updateForeignModels();
					pcs.firePropertyChange("cmbmodel", null, null);

					pcs.firePropertyChange("loadmessage", null,
							RB.getString(rb, "msg.loadready"));

					//fuer Zwangsladenobservation im Renderer-Editor
					if (loadforced) {
						loadforced = false;
						pcs.firePropertyChange("loadforcedready", null, null);
					}

					if (entitymanager != null) {
						// r runs only after the entity manager has loaded its entities, and
						// finishedrun is fired only when r is given.
						entitymanager.loadEntitiesIfNeeded(() -> {
							if (r != null) {
								r.run();
								pcs.firePropertyChange("finishedrun", null, "finish");
							}
						});
					} else if (r != null) {
						r.run();
						pcs.firePropertyChange("finishedrun", null, "finish");
					}
				}

				//extra-Behandlung im Schlepptau
				if (GenericDataModel.this instanceof AddPropTypeDataModel) {
					APTloaded = true;
				}
			});
		}
	}

	/**
	 * Liefert false, solange ein Speichervorgang noch nicht abgeschlossen ist.
	 */
	public boolean isDatasynced() {
		return datasynced;
	}

	/**
	 * Liefert das CategoryDataModel
	 */
	public CategoryDataModel getCategoryDataModel() {
		return categorydm;
	}

	/**
	 * Liefert das Catvaluedatamodel
	 */
	public CatvalueDataModel getCatvalueDataModel() {
		return catvaluedm;
	}

	/**
	 * "structure-Klasse" fuer Addpropsachen
	 */
	public static class AddpropType {

		private final String name, headername;

		private final int type;

		private int category;

		public AddpropType(String name, String headername, int type, int category) {
			this.name = name;
			this.headername = headername;
			this.type = type;
			this.category = category;
		}

		public String getName() {
			return name;
		}

		public String getHeadername() {
			return headername;
		}

		public int getType() {
			return type;
		}

		public int getCategory() {
			return category;
		}
	}
}
