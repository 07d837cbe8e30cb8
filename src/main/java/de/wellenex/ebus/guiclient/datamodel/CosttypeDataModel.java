/*
 * Table model for cost types whose integer USAGEFLAGS bitmask is split into eight boolean columns
 * for display and packed back into one integer on save. VAT and bill type references are converted
 * through two other models fetched lazily from the factory, and both are loaded before this
 * model's rows. The resource bundle is layered with the flag helper's bundle so the flag column
 * symbols can be translated with the other headers.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.HierarchicalResourceBundle;

import de.cyteria.quarterback.core.SupplierMemoizer;
import de.wellenex.ebus.util.CosttypeFlags;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CosttypeDataModel extends GenericDataModel {

	/**
	 * Shared helper that maps each flag bit to its column symbol; the header, internalize,
	 * externalize and column setup all go through it, so they agree on the names.
	 */
	public final static CosttypeFlags CTFLAGS = new CosttypeFlags();
	// bit values of the usage flags, each shown as its own boolean column
	public static final List<Integer> COSTYPEDATA = Arrays.asList(
			1,
			2,
			4,
			8,
			16,
			32,
			64,
			128
	);

	/**
	 * Memoizers delay fetching the VAT and bill type models from the factory until their first
	 * get().
	 */
	private final SupplierMemoizer<GenericDataModel> vdm;
	private final SupplierMemoizer<GenericDataModel> btdm;

	public CosttypeDataModel(final SessionConnector sc, final DataModelFactory factory) {
		// Uses the factory-only super constructor; the session connector is set at the end of this
		// constructor, after the resource bundle has been replaced.
		super(factory);
		this.vdm = new SupplierMemoizer<>(() -> factory.getVATDataModel());
		this.btdm = new SupplierMemoizer<>(() -> factory.getBilltypeDataModel());
		// The inherited bundle is kept and added as the first layer of a new hierarchical bundle,
		// followed by the flag helper's bundle.
		ResourceBundle r = rb;
		rb = new HierarchicalResourceBundle();
		((HierarchicalResourceBundle) rb).addBundle(r);
		((HierarchicalResourceBundle) rb).addBundle(CTFLAGS.getBundle());
		setResourceBundle(rb);
		setSessionConnector(sc);
		setOrgOuterNr(factory.getOrgOuterNr());
	}

	@Override
	protected void init() {
		mydataname = "COSTTYPE";
		mytablesymbol = 6000;

		tableheader = new String[]{"_CHNGSTATE", "NRINORG",
			"NAME", "VAT_INR", "BILLTYPE_INR", "OWNBILLTRANSACTION", "RECEIVERREDIRECTION",
			CTFLAGS.numericToSymbol(1),
			CTFLAGS.numericToSymbol(2),
			CTFLAGS.numericToSymbol(4),
			CTFLAGS.numericToSymbol(8),
			CTFLAGS.numericToSymbol(16),
			CTFLAGS.numericToSymbol(32),
			CTFLAGS.numericToSymbol(64),
			CTFLAGS.numericToSymbol(128),
			"IGNOREDATEVEXPORT", "DEPOSIT", "ROLANDEXPORT", "ALWAYSHANDLEDBYVOUCHER",
			"DELETED"
		};
		exportcommand = 51500;
		importcommand = 51510;

		setHeader(tableheader);

		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
	}

	@Override
	protected void load(final Runnable whendone) {
		// If the bill type model is already loading, only the VAT load is awaited before loadImpl;
		// otherwise the bill type load is chained after the VAT load and loadImpl runs after both.
		vdm.get().loadIfNeeded(btdm.get().isLoading() ? () -> loadImpl(whendone) : () -> btdm.get().loadIfNeeded(() -> loadImpl(whendone)));
	}

	@Override
	protected void internalize(Map<String, Object> datamap) {
		// USAGEFLAGS must be present, because a null value fails on unboxing to int.
		int usageflagsint = (Integer) datamap.get("USAGEFLAGS");
		for (int flag : COSTYPEDATA) {
			// Example: USAGEFLAGS 5 sets the columns for bits 1 and 4 to TRUE and the other six to
			// FALSE.
			datamap.put(CTFLAGS.numericToSymbol(flag), (usageflagsint & flag) > 0 ? Boolean.TRUE : Boolean.FALSE);
		}
		vdm.get().internalizeOther(datamap);
		btdm.get().internalizeOther(datamap);
	}

	@Override
	protected void externalize(Map<String, Object> datamap) {
		int usageflagsint = 0;
		for (int flag : COSTYPEDATA) {
			Boolean b = (Boolean) datamap.get(CTFLAGS.numericToSymbol(flag));
			// A null or FALSE column leaves its bit unset, so a missing flag column counts as off.
			if (b != null && b == true) {
				usageflagsint |= flag;
			}
			// Each flag column is rewritten with a definite Boolean, so a null entry becomes FALSE
			// in the map.
			datamap.put(CTFLAGS.numericToSymbol(flag), (usageflagsint & flag) > 0 ? Boolean.TRUE : Boolean.FALSE);
		}
		// Example: only the columns for 2 and 32 are TRUE, which gives USAGEFLAGS 34.
		datamap.put("USAGEFLAGS", usageflagsint);
		vdm.get().externalizeOther(datamap);
		btdm.get().externalizeOther(datamap);
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(final JTable mytable) {
		List<Runnable> runnables = super.getStructureChangeRunnables(mytable);
		runnables.add(() -> {
			final TableColumnModel tcm = mytable.getColumnModel();
			TableColumn vattc = mytable.getColumnModel().getColumn(
					getColumnIndex("VAT_INR"));
			vattc.setCellRenderer(vdm.get().getRendererForForeignModel());
			vattc.setCellEditor(vdm.get().getEditorForForeignModel());
			TableColumn btc = mytable.getColumnModel().getColumn(
					getColumnIndex("BILLTYPE_INR"));
			btc.setCellRenderer(btdm.get().getRendererForForeignModel());
			btc.setCellEditor(btdm.get().getEditorForForeignModel());
			// Each flag column gets the table's default Boolean renderer and editor, so it shows
			// as a checkbox.
			for (int flag : COSTYPEDATA) {
				try {
					final TableColumn wc = tcm
							.getColumn(getColumnIndex(CTFLAGS.numericToSymbol(flag)));
					wc.setCellRenderer(mytable.getDefaultRenderer(Boolean.class));
					wc.setCellEditor(mytable.getDefaultEditor(Boolean.class));
				} catch (IndexOutOfBoundsException ioob) {
					ioob.printStackTrace();
				}
			}
		});
		return runnables;

	}

}
