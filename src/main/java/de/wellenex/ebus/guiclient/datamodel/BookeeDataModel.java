/*
 * Table model for bookees, with references to a bookee group, product and type, symbol columns for
 * booking way, use mode and return location, and optional columns chosen from provider
 * capabilities and properties. Loading runs category values and the three foreign models, in
 * order, before the rows. With augmentWithCurrentPlace set, a server burst first fills a map from
 * bookee number or name to city and place, and cookName puts that in front of the display name.
 * The provider property basedata.bookee.sorttype switches the comparator, the sort key and the
 * name format together.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.util.Null;

import de.cyteria.ebus.util.BookeeUseMode;
import de.cyteria.ebus.util.ReturnLocation;
import de.wellenex.ebus.util.BookeeBookingWay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.JTable;

public class BookeeDataModel extends GenericDataModel {

	/**
	 * When true, cooked names are prefixed with the bookee's current city and place.
	 */
	private final boolean augmentWithCurrentPlace;
	private final GenericDataModel bgdm, btdm, bpdm;
	/**
	 * Stays null until the first augmented load. Once it has been created, later loads skip the
	 * burst.
	 */
	private Map<Object, String> nameAugmentations;

	public BookeeDataModel(final SessionConnector csc, final DataModelFactory dmf, final boolean augmentWithCurrentPlace) {
		super(csc, dmf);
		this.augmentWithCurrentPlace = augmentWithCurrentPlace;
		bgdm = dmf.getBookeeGroupDataModel();
		bpdm = dmf.getBookeeProductDataModel();
		btdm = dmf.getBookeeTypeDataModel();
		setOrgOuterNr(dmf.getOrgOuterNr());

		initializeCategories(dmf);
		// The same sorttype check is repeated in putSortReplace and cookName. With the value 10,
		// foreign references sort by NRINORG and the number leads the cooked name.
		if (String.valueOf(10).equals(dmf.
				getProviderProperty("basedata.bookee.sorttype"))) {
			setForeignComparator(new NrInOrgBasedForeignComparator());
		}
	}

	@Override
	protected void init() {
		mydataname = "BOOKEE";
		mytablesymbol = 1030;
		final List<String> tmlist = new ArrayList<>(Arrays.asList("_CHNGSTATE", "NRINORG", "NAME", "BOOKEEGROUP_INR", "BOOKEEPRODUCT_INR", "BOOKEETYPE_INR",
				"BOOKINGMODEL", "BOOKINGWAY", "USESAREA", "USESREALBOOKEE", "POOLBOOKEE", "POOLFIXMINUTES")); // NOI18N
		// Optional columns are inserted at fixed places, so the header's length and order vary
		// with provider and capabilities.
		if (dmf.getProviderInformation().isSimulas()) {
			tmlist.add("SIMULAS"); // NOI18N
		}
		if (dmf.hasCap(1546)) {
			tmlist.add("USEMODE"); // NOI18N
			tmlist.add("RETURNLOCATION"); // NOI18N
		}
		tmlist.addAll(Arrays.asList("SKIPRIDEDATA", "MEMBERSUBSCRIBE", "CLEANINGBOOKINGS", "CLEANINGDISTANCE", "CLEANINGDAYS", "CAPACITY")); // NOI18N
		if (dmf.hasCap(8100)) {
			tmlist.add("RENTEREMAIL");
		}
		if (dmf.hasCap(1700) || dmf.isGlobalAdmin()) {
			tmlist.add("P_GPSPOSITION");
		}
		tmlist.addAll(Arrays.asList("P_ODOMETER", "POSITIONCHECK", "DELETED")); // NOI18N
		// Additional-property columns are appended last, and only when reinitneeded is set and a
		// type list exists.
		if (reinitneeded && getAddPropTypeList() != null) {
			for (final AddpropType at : getAddPropTypeList()) {
				tmlist.add(at.getName());
			}
		}
		tableheader = tmlist.toArray(new String[tmlist.size()]);
		exportcommand = 46090;
		importcommand = 46100;
		setHeader(tableheader);
		// The editable list is fixed. It includes _CHNGSTATE and the optional USEMODE,
		// RETURNLOCATION, RENTEREMAIL and SIMULAS names whether or not they were added. It leaves
		// out P_GPSPOSITION and the additional-property columns.
		addEditableColums("_CHNGSTATE", "NRINORG", "NAME", "BOOKEEGROUP_INR", "BOOKEEPRODUCT_INR", "BOOKEETYPE_INR", "BOOKINGMODEL", "BOOKINGWAY", "USESAREA",
				"USESREALBOOKEE", "POOLBOOKEE", "USEMODE", "RETURNLOCATION", "SKIPRIDEDATA", "MEMBERSUBSCRIBE", "CLEANINGBOOKINGS", "CLEANINGDISTANCE",
				"CLEANINGDAYS", "CAPACITY", "RENTEREMAIL", "POOLFIXMINUTES", "P_ODOMETER", "SIMULAS", "POSITIONCHECK", "DELETED"); // NOI18N
		addUniqueColumn("NAME");
		// the cooked name carries the number (see cookName)
		additionalnamecookcolumns.add("NRINORG");
	}

	@Override
	protected void load(final Runnable whendone) {
		// Category values, then groups, products and types load in that order before
		// augmentedLoad. Each step starts inside the previous one's callback.
		catvaluedm.loadIfNeeded(() -> {
			bgdm.loadIfNeeded(() -> {
				bpdm.loadIfNeeded(() -> {
					btdm.loadIfNeeded(() -> {
						augmentedLoad(whendone);
					});
				});
			});
		});
	}

	private void augmentedLoad(final Runnable r) {
		// The map is created before the burst starts. A second call while the burst is still
		// running therefore goes straight to loadImpl with a partly filled map.
		if (augmentWithCurrentPlace && nameAugmentations == null) {
			nameAugmentations = new HashMap<>();
			sc.attachSyncBurstReceiver(new SyncBurstReceiver<Map<String, Object>>() {

				@Override
				public ServerReply initBurst() {
					// The burst consists of three queries, and only the reply of the last one is
					// returned.
					sc.queryNE(200, 200);
					sc.queryNE(260);
					return sc.queryNE(49870);
				}

				@Override
				public void handleBurstPart(final List<Map<String, Object>> part) {
					// Each row is keyed by BOOKEENRINORG, or by BOOKEENAME when that is null. For
					// example, number 12 with CITYABBREV HB and PLACENAME Station maps 12 to
					// HB/Station.
					part.forEach(res -> nameAugmentations.put(Optional.ofNullable(res.get("BOOKEENRINORG"))
							.orElse(res.get("BOOKEENAME")), res.get("CITYABBREV") + "/" + res.get("PLACENAME")));
				}

				@Override
				public void finishedCorrectly() {
					// All three outcomes load the rows on the event thread. A failed burst
					// therefore only leaves names without a place.
					QSwingUtilities.ensureEventThread(() -> loadImpl(r));
				}

				@Override
				public void finishedWithError(ServerReply sr) {
					QSwingUtilities.ensureEventThread(() -> loadImpl(r));
				}

				@Override
				public void finishedWithThrowable(Throwable thrwbl) {
					QSwingUtilities.ensureEventThread(() -> loadImpl(r));
				}
			});
		} else {
			loadImpl(r);
		}
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(final JTable t) {
		final List<Runnable> r = super.getStructureChangeRunnables(t);
		r.add(() -> {
			addForeignModelRendererAndEditorToTableColumn(t, "BOOKEEGROUP_INR", bgdm);
			addForeignModelRendererAndEditorToTableColumn(t, "BOOKEEPRODUCT_INR", bpdm);
			addForeignModelRendererAndEditorToTableColumn(t, "BOOKEETYPE_INR", btdm);
			addSymbolRendererAndEditorToTableColumn(t, "BOOKINGWAY", BookeeBookingWay.instance, 100, 200, 400); // NOI18N
			addSymbolRendererAndEditorToTableColumn(t, "USEMODE", BookeeUseMode.instance);
			addSymbolRendererAndEditorToTableColumn(t, "RETURNLOCATION", ReturnLocation.instance);
		});
		return r;
	}

	@Override
	protected void internalize(final Map<String, Object> m) {
		bgdm.internalizeOther(m);
		bpdm.internalizeOther(m);
		btdm.internalizeOther(m);
		// The derived BOOKINGWAYNAME is removed. CURRENTODOMETER and the current coordinates are
		// copied into the P_ columns.
		m.remove("BOOKINGWAYNAME");
		if (m.containsKey("CURRENTODOMETER")) {
			m.put("P_ODOMETER", m.get("CURRENTODOMETER"));
		}
		if (m.containsKey("CURRENTLATITUDE") && m.containsKey("CURRENTLONGITUDE")) {
			final Double lat = (Double) m.get("CURRENTLATITUDE");
			final Double lon = (Double) m.get("CURRENTLONGITUDE");
			// Both coordinates must be present. They are cast to Double and formatted with seven
			// decimals in the default locale; for example, 53.0793 and 8.8017 give 53.0793000°,
			// 8.8017000°.
			m.put("P_GPSPOSITION", String.format("%.7f°", lat) + ", " + String.format("%.7f°", lon));
		}
		internalizeComboAddprops(m);
	}

	@Override
	protected void externalize(final Map<String, Object> m) {
		bgdm.externalizeOther(m);
		bpdm.externalizeOther(m);
		btdm.externalizeOther(m);
		// This check runs after the foreign models have processed the map, so it sees the map as
		// they left it. A BOOKEEPRODUCT held as a Null marker is removed.
		if (m.get("BOOKEEPRODUCT") instanceof Null) {
			m.remove("BOOKEEPRODUCT");
		}
		externalizeComboAddprops(m);
	}

	@Override
	protected void putSortReplace(final String column, final Map<String, Object> m, final Map<String, Object> smap) {
		if (String.valueOf(10).equals(dmf
				.getProviderProperty("basedata.bookee.sorttype"))) {
			// With sorttype 10, the sort key is the referenced bookee's NRINORG, or -1 if it has
			// none. It is stored under column + BOOKEE + _SORTREPLACE; for example, column FOO_
			// gives FOO_BOOKEE_SORTREPLACE. A null smap writes nothing.
			if (smap != null) {
				m.put(column + mydataname
						+ "_SORTREPLACE", smap.containsKey("NRINORG") ? smap.get("NRINORG") : -1);
			}
		} else {
			super.putSortReplace(column, m, smap);
		}
	}

	@Override
	protected void cookName(final Map<String, Object> m) {
		// The place prefix is used only when augmentation is on, the map exists, and it holds an
		// entry for NRINORG (or for NAME when NRINORG is null). Otherwise placeName is just NAME.
		final String placeName = Optional.of(augmentWithCurrentPlace).filter(b -> b).map(b -> nameAugmentations)
				.map(nam -> nam.get(Optional.ofNullable(m.get("NRINORG")).orElse(m.get("NAME")))).map(pl -> pl + "/" + m.get("NAME")).orElse((String) m.get("NAME")); // NOI18N
		if (String.valueOf(10).equals(dmf
				.getProviderProperty("basedata.bookee.sorttype"))) {
			// For example, NRINORG 12, NAME Car A and place HB/Station give 12 (HB/Station/Car A)
			// here and HB/Station/Car A (12) in the other branch. Without NRINORG they give
			// (HB/Station/Car A) and HB/Station/Car A.
			m.put("COOKEDNAME", ((m.containsKey("NRINORG")) ? m.get("NRINORG") + " (" : "(") + placeName + ")"); // NOI18N
		} else {
			m.put("COOKEDNAME", placeName + ((m.containsKey("NRINORG")) ? " (" + m.get("NRINORG") + ")" : "")); // NOI18N
		}
	}
}
