/*
 * Edits place records in an internal frame and adds tabs that assign bookees and CIS key managers
 * to a place for a period, each with a start and end date. initDataModels registers three data
 * models under numeric keys and makes the place model the base one. loadIfNeededForGDMList loads
 * them in a fixed chain, after the filter model if one is available, and may load the
 * additional-property-type model before calling the caller's callback. getTableTab builds the
 * assignment tabs, whose filtered models set renderers and editors on table columns.
 * produceComponent picks an input widget for each field name.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.adminpan.EmbeddedBaseDataEditPanel;
import de.wellenex.ebus.guiclient.adminpan.EmbeddedWithRecentOnlyEditPanel;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.FilterDataModel;
import de.wellenex.ebus.guiclient.datamodel.GDMFilter;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PlaceFrame extends EBuSInternalBasicDataFrame {

	public PlaceFrame(DataModelFactory dmf, TalkingMap<String, Object> mcmodel,
			int orgnr, int configid, String framename) {
		super(dmf, mcmodel, orgnr, configid, framename);
	}

	@Override
	protected void initDataModels() {
		alldatamodels = new HashMap<>();

		alldatamodels.put(1060,
				dmf.getPlaceDataModel());
		alldatamodels.put(1070,
				dmf.getBookeeToPlaceDataModel());
		alldatamodels.put(2730,
				dmf.getCISKeymanagerToPlaceDataModel());
		// The base model is the place model registered under 1060; its class's resource bundle is
		// added to rb so that the model's texts can be resolved.
		basedatamodel = alldatamodels.get(1060);
		rb.addBundle(RB.getBundle(basedatamodel.getClass()));
	}

	@Override
	public void loadIfNeededForGDMList(final Runnable on_complete) {

		// This runs last in the load chain. The additional-property-type model is loaded only when
		// the organisation has capability 1040 or 1050, and on_complete is passed on as its
		// callback. Otherwise on_complete runs directly, unless it is null.
		Runnable op1 = new Runnable() {
			@Override
			public void run() {
				if (orgcaps.hasCap(orgnr, 1040)
						|| orgcaps.hasCap(orgnr, 1050)) {
					dmf.getAddPropTypeDataModel().loadIfNeeded(on_complete);
				} else if (on_complete != null)
					on_complete.run();
			}
		};

		// The nested callbacks make each load start only after the one before it completes: place
		// (1060), then key manager assignments (2730), then bookee assignments (1070), then op1.
		Runnable op2 = () -> alldatamodels
				.get(1060).loadIfNeeded(() -> alldatamodels
						.get(2730)
						.loadIfNeeded(() -> alldatamodels
								.get(1070)
								.loadIfNeeded(op1)));

		// With a filter available, the filter model is stored in fdm and set to the bookee table
		// group. It is loaded first, with op2 as its completion, so every other load waits for it.
		if (filterAvailable()) {
			fdm = dmf.getFilterDataModel();
			fdm.setTablegroup(FilterDataModel.MODELGROUPBOOKEE);
			fdm.loadIfNeeded(op2);
		} else
			op2.run();
	}

	@Override
	protected void fill() {
		updateCategories();

		// updateCategories runs at once, but the inherited fill is delayed until ctcv has finished
		// loading.
		ctcv.loadIfNeeded(() -> PlaceFrame.super.fill());
	}

	@Override
	protected EmbeddedBaseDataEditPanel getTableTab(final String tabname) {

		// For a tab name matching none of the three cases, panel stays null, the factory is not
		// set, and null is returned.
		EmbeddedBaseDataEditPanel panel = null;

		if (tabname.equals("CATEGORYTOCATVALUE"))
			panel = super.getTableTab(tabname);

		if (tabname.equals("BOOKEETOPLACE"))
			panel = new EmbeddedWithRecentOnlyEditPanel() {

				@Override
				protected GenericDataModel getDataModel(
						final DataModelFactory dmf) {
					return new GDMFilterPlace(
							dmf.getBookeeToPlaceDataModel()) {

						@Override
						protected List<Runnable> getStructureChangeRunnables(
								final JTable jt) {

							List<Runnable> l = super
									.getStructureChangeRunnables(jt);
							l.add(new Runnable() {

								// Inside run, dmf resolves to this field, which holds the frame's
								// factory, rather than to the getDataModel parameter of the same
								// name.
								final DataModelFactory dmf = PlaceFrame.this.dmf;

								@Override
								public void run() {

									EDateRenderer datecellrend = new EDateRenderer();
									EDateCellEditor startdateedit = new EDateCellEditor();
									EDateCellEditor enddateedit = new EDateCellEditor();
									// Only the end date editor is made deleteable; the start date
									// editor keeps its default.
									enddateedit.setDeleteable(true);

									TableColumnModel colmod = jt
											.getColumnModel();

									// Both models are fetched once when the runnable runs; the
									// successor renderers below capture them and ask for the
									// foreign renderer on every paint call.
									final GenericDataModel bookeedm = dmf
											.getBookeeDataModel();
									final GenericDataModel placedm = dmf
											.getPlaceDataModel();

									TableColumn booker = colmod
											.getColumn(getColumnIndex(
													"BOOKEE_INR"));

									booker.setCellRenderer(bookeedm
											.getRendererForForeignModel());

									booker.setCellEditor(bookeedm
											.getEditorForForeignModel());

									TableColumn startcol = colmod
											.getColumn(getColumnIndex(
													"STARTED"));
									startcol.setCellRenderer(datecellrend);
									startcol.setCellEditor(startdateedit);

									TableColumn endcol = colmod
											.getColumn(getColumnIndex(
													"ENDED"));
									endcol.setCellRenderer(datecellrend);
									endcol.setCellEditor(enddateedit);

									TableColumn successorbookee = colmod
											.getColumn(getColumnIndex(
													"SUCCESSORBOOKEE_INR"));

									@SuppressWarnings("serial")
									DefaultTableCellRenderer sbooker = new DefaultTableCellRenderer() {

										@Override
										public Component getTableCellRendererComponent(
												JTable table, Object value,
												boolean isSelected,
												boolean hasFocus, int row,
												int column) {

											// A null successor is painted as a single space by the
											// default renderer. Any other value is painted by the
											// bookee model's foreign-model renderer, using the
											// same selection and focus flags.
											if (value == null)
												return super.getTableCellRendererComponent(
														table, " ", isSelected,
														hasFocus, row, column);
											else
												return bookeedm
														.getRendererForForeignModel()
														.getTableCellRendererComponent(
																table, value,
																isSelected,
																hasFocus,
																row, column);
										}
									};

									successorbookee.setCellRenderer(sbooker);
									successorbookee.setCellEditor(
											bookeedm.getEditorForForeignModel());

									TableColumn successorplace = colmod
											.getColumn(getColumnIndex(
													"SUCCESSORPLACE_INR"));

									// This is the same null handling as for the successor bookee,
									// but non-null values go through the place model's renderer,
									// and the editor comes from the place model.
									DefaultTableCellRenderer splacer = new DefaultTableCellRenderer() {

										@Override
										public Component getTableCellRendererComponent(
												JTable table, Object value,
												boolean isSelected,
												boolean hasFocus, int row,
												int column) {

											if (value == null)
												return super.getTableCellRendererComponent(
														table, " ", isSelected,
														hasFocus, row, column);
											else
												return placedm
														.getRendererForForeignModel()
														.getTableCellRendererComponent(
																table, value,
																isSelected,
																hasFocus,
																row, column);
										}
									};

									successorplace.setCellRenderer(splacer);

									successorplace
											.setCellEditor(placedm
													.getEditorForForeignModel());

								}
							});

							return l;
						}
					};
				}
			};

		if (tabname.equals("CISKEYMANAGERTOPLACE"))
			panel = new EmbeddedWithRecentOnlyEditPanel() {

				@Override
				protected GenericDataModel getDataModel(
						final DataModelFactory dmf) {
					return new GDMFilterPlace(
							dmf.getCISKeymanagerToPlaceDataModel()) {

						@Override
						protected List<Runnable> getStructureChangeRunnables(
								final JTable jt) {

							List<Runnable> l = super
									.getStructureChangeRunnables(jt);
							// This has the same setup as the bookee tab, but only for the key
							// manager column and the two date columns, because this table has no
							// successor columns.
							l.add(() -> {

								EDateRenderer datecellrend = new EDateRenderer();
								EDateCellEditor startdateedit = new EDateCellEditor();
								EDateCellEditor enddateedit = new EDateCellEditor();
								enddateedit.setDeleteable(true);

								TableColumnModel colmod = jt.getColumnModel();

								GenericDataModel cismkeydm = PlaceFrame.this.dmf
										.getCISKeymanagerDataModel();

								TableColumn booker = colmod.getColumn(
										getColumnIndex("CISKEYMANAGER_INR"));

								booker.setCellRenderer(cismkeydm
										.getRendererForForeignModel());
								booker.setCellEditor(
										cismkeydm.getEditorForForeignModel());

								TableColumn startcol = colmod.getColumn(
										getColumnIndex("STARTED"));
								startcol.setCellRenderer(datecellrend);
								startcol.setCellEditor(startdateedit);

								TableColumn endcol = colmod.getColumn(
										getColumnIndex("ENDED"));
								endcol.setCellRenderer(datecellrend);
								endcol.setCellEditor(enddateedit);

							});

							return l;
						}
					};
				}
			};

		if (panel != null)
			panel.setDataModelFactory(dmf);
		return panel;
	}

	@Override
	protected void init() {
		// The frame type id is 1060, the same key under which initDataModels registers the place
		// model.
		frametypeid = 1060;
	}

	@Override
	protected JComponent produceComponent(final Map<String, Object> datamap) {

		// Entries that carry ADTYPE are left to the superclass. All other entries are matched on
		// NAME, which must be present, since name.equals is called on it. Names that match nothing
		// get null.
		if (datamap.containsKey("ADTYPE"))
			return super.produceComponent(datamap);

		String name = (String) datamap.get("NAME");

		// Both numeric fields are 10 columns wide. They differ only in the boolean flag, which is
		// false here and true for the coordinate fields.
		if (name.equals("NRINORG"))
			return new NumericTextField(10, false);

		if (name.equals("RELX") || name.equals("RELY")
				|| name.equals("WGS84COORD"))
			return new NumericTextField(10, true);

		if (name.equals("NAME"))
			return new JTextField(10);

		// A district reference is edited through a combo box that the district model creates.
		if (name.equals("DISTRICT_INR"))
			return dmf.getDistrictDataModel().createEditorCombo();

		return null;
	}

	/**
	 * FRAMENAME is set before the header is built, because it forms the name of the column to
	 * hide, PLACE_INR. The frame listens for this filter's property changes. doInit runs last,
	 * after the header and removedcolumn have been set.
	 */
	private class GDMFilterPlace extends GDMFilter {

		public GDMFilterPlace(GenericDataModel inputmodel) {
			super(inputmodel);
			FRAMENAME = "PLACE";

			addPropertyChangeListener(PlaceFrame.this);

			java.util.List<String> ldmlheader = new ArrayList<>(
					Arrays.asList(themodel.getHeader()));

			String inrcolumn = FRAMENAME + "_INR";
			// List.remove returns false when the header has no PLACE_INR column; removedcolumn is
			// then left unchanged, and the header is passed on as it was.
			if (ldmlheader.remove(inrcolumn))
				removedcolumn = inrcolumn;
			super.setHeader(ldmlheader);

			doInit();
		}
	}
}
