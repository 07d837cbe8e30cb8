/*
 * Table model for bill types, whose rows reference an invoice bank account and a prepayment cost
 * type. Both foreign models are reached through suppliers and are loaded before this model's rows.
 * They also supply renderers, editors and the key conversion, with the cost-type model working
 * under the PREPAYMENT prefix. The DTAEXPORTMODE column is shown and edited through DtaExportMode
 * symbols.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolCellEditor;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;

import de.cyteria.quarterback.core.SupplierMemoizer;
import de.wellenex.ebus.util.DtaExportMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class BilltypeDataModel extends GenericDataModel {

	/**
	 * The factory lookups are wrapped in suppliers that are read through get(), rather than being
	 * made directly while the object is built.
	 */
	private final SupplierMemoizer<GenericDataModel> ibadm = new SupplierMemoizer<>(() -> dmf.
			getInvoiceBankAccountDataModel()), ctdm = new SupplierMemoizer<>(() -> dmf.getCosttypeDataModel());

	public BilltypeDataModel(SessionConnector sc, DataModelFactory dmf) {
		super(sc, dmf);
	}

	@Override
	protected void init() {
		mydataname = "BILLTYPE";
		mytablesymbol = 6300;
		List<String> h = new ArrayList<>();
		h.addAll(Arrays.asList("_CHNGSTATE", "NRINORG", "NAME", "DEFAULTPROMPT", "DTAEXPORTMODE", "INVOICEBANKACCOUNT_INR",
				"PAIDTIME", "PREPAYMENTCOSTTYPE_INR")); // NOI18N
		// ACCOUNTING goes between PREPAYMENTCOSTTYPE_INR and PREFIX only when capability 2000 is
		// present. The header therefore has 11 columns with it and 10 without.
		if (dmf.hasCap(2000)) {
			h.add("ACCOUNTING");
		}
		h.addAll(Arrays.asList("PREFIX", "DELETED")); // NOI18N
		tableheader = h.toArray(new String[h.size()]);
		exportcommand = 52000;
		importcommand = 52010;
		setHeader(tableheader);
		// All columns after _CHNGSTATE are editable, whichever header variant was built.
		addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
	}

	@Override
	protected void load(Runnable r) {
		// If the cost-type model is already loading, this model does not wait for it and loads its
		// rows right after the bank-account model. Otherwise the cost-type load is chained in
		// between.
		ibadm.get().loadIfNeeded(ctdm.get().isLoading()
				? () -> loadImpl(r) : () -> ctdm.get().loadIfNeeded(() -> loadImpl(r)));
	}

	@Override
	protected void externalize(Map<String, Object> m) {
		// The derived DTAEXPORTMODENAME entry is dropped before the map is handed to the foreign
		// models.
		m.remove("DTAEXPORTMODENAME");
		ibadm.get().externalizeOther(m);
		// The PREPAYMENT prefix ties the cost-type conversion to the PREPAYMENTCOSTTYPE_INR
		// column.
		ctdm.get().externalizeOther("PREPAYMENT", m);
	}

	@Override
	protected void internalize(Map<String, Object> m) {
		ibadm.get().internalizeOther(m);
		ctdm.get().internalizeOther("PREPAYMENT", m);
	}

	@Override
	protected List<Runnable> getStructureChangeRunnables(JTable t) {
		List<Runnable> r = super.getStructureChangeRunnables(t);
		r.add(() -> {
			addRendererAndEditorToTableColumn(t, "DTAEXPORTMODE", new ChatSymbolTableCellRenderer(
					DtaExportMode.instance), new ChatSymbolCellEditor(DtaExportMode.instance, new int[]{10, 20}));
			TableColumn ibfcolu = t.getColumnModel().getColumn(getColumnIndex("INVOICEBANKACCOUNT_INR"));
			ibfcolu.setCellRenderer(ibadm.get().getRendererForForeignModel());
			ibfcolu.setCellEditor(ibadm.get().getEditorForForeignModel());
			TableColumn ctcolu = (t.getColumnModel().getColumn(getColumnIndex("PREPAYMENTCOSTTYPE_INR")));
			ctcolu.setCellRenderer(ctdm.get().getRendererForForeignModel());
			ctcolu.setCellEditor(ctdm.get().getEditorForForeignModel());
		});
		return r;
	}

}
