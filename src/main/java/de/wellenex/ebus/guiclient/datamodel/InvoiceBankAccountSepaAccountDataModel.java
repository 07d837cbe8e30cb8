/*
 * Holds the SEPA accounts of invoice bank accounts, where INVOICEBANKACCOUNT_INR refers to rows of
 * the factory's invoice bank account model. Loading first makes sure that model is loaded, so the
 * references can be resolved. The reference column then gets that model's renderer and editor, and
 * the date columns get date editors. Conversion of rows in and out is delegated to the same model.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class InvoiceBankAccountSepaAccountDataModel extends AbstractSepaAccountDataModel {

    public InvoiceBankAccountSepaAccountDataModel(SessionConnector scx, DataModelFactory dmfi) {
	super(scx, dmfi);
	// ibadm must be set before load, the structure runnables or the conversions use it.
	ibadm = dmfi.getInvoiceBankAccountDataModel();
    }

    @Override
    protected void init() {
	mytablesymbol = 6340;
	// The data name comes from the table symbol, in lower case.
	mydataname = TableTypeHolder.instance.numericToSymbol(mytablesymbol).toLowerCase();
	tableheader = new String[]{"_CHNGSTATE", "NRINORG", "INVOICEBANKACCOUNT_INR", "IBAN", "BIC", "BANKNAME",
	    "ACCOUNTHOLDER", "STARTED", "ENDED"};
	exportcommand = 120010;
	importcommand = 120040;
	setHeader(tableheader);
	addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
	putLoadingProperty("CURRENTONLY", Boolean.TRUE);
	// BANKNAME is listed as unchangeable even though it is in the editable range.
	unchangeablecolnames = Arrays.asList(new String[]{"BANKNAME"});
    }

    protected GenericDataModel ibadm;

    @Override
    protected void load(Runnable onfinish) {
	// This model loads only after the foreign model's load has finished, via the callback.
	ibadm.loadIfNeeded(() -> {
	    loadImpl(onfinish);
	});
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables(JTable table) {
	var list = super.getStructureChangeRunnables(table);
	Runnable structurechanger = () -> {
	    var daterenderer = new EDateRenderer();
	    var dateeditor = new EDateCellEditor();
	    // Only the end date's editor allows deletion, so ENDED can be cleared but STARTED cannot.
	    var denddateeditor = new EDateCellEditor();
	    denddateeditor.setDeleteable(true);

	    TableColumnModel cm = table.getColumnModel();
	    TableColumn c = cm.getColumn(getColumnIndex("INVOICEBANKACCOUNT_INR"));
	    c.setCellRenderer(ibadm.getRendererForForeignModel());
	    c.setCellEditor(ibadm.getEditorForForeignModel());
	    TableColumn cstart = cm.getColumn(getColumnIndex("STARTED"));
	    cstart.setCellRenderer(daterenderer);
	    cstart.setCellEditor(dateeditor);
	    TableColumn cend = cm.getColumn(getColumnIndex("ENDED"));
	    cend.setCellRenderer(daterenderer);
	    cend.setCellEditor(denddateeditor);
	    setIBANEditor(table);
	    setBICEditor(table);
	};
	list.add(structurechanger);
	return list;
    }

    @Override
    protected void internalize(Map<String, Object> map) {
	// Rows are converted through the invoice bank account model's methods for foreign models.
	ibadm.internalizeOther(map);
    }

    @Override
    protected void externalize(Map<String, Object> map) {
	ibadm.externalizeOther(map);
    }

}
