/*
 * Table model for category values, each tied to a category through CATEGORY_INR. Loading waits for
 * the category model, and internalize and externalize hand that column to it. When the factory
 * reports no categories, alwaysempty makes getData return an empty list and isLoaded return true.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CatvalueDataModel extends GenericDataModel {

    protected boolean alwaysempty = false;

    public CatvalueDataModel(SessionConnector sc,
			     DataModelFactory f) {
	super( sc, f);

	// Without a factory, categorydm is not assigned here and alwaysempty stays false.
	if( f != null ) {
	    categorydm = f.getCategoryDataModel();

	    setOrgOuterNr(f.getOrgOuterNr());

	    alwaysempty = !f.isCategoriesAvailable();
	}

    }


    @Override
    protected void init() {
        mydataname = "CATVALUE";
        mytablesymbol = 1193;
        tableheader = new String[]{"_CHNGSTATE",
            "NRINORG", "CATVALUE", "CATEGORY_INR",
            "NAME", "DELETED"};
        exportcommand = 51020;
        importcommand = 51030;

        setHeader(tableheader);

	// Every column except _CHNGSTATE is editable.
	addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));
        addUniqueColumn("NAME");
        addUniqueColumn("CATEGORY_INR");
    }

    @Override
    protected void load(final Runnable continueafter) {
        categorydm.loadIfNeeded(() -> {
            loadImpl( continueafter );
	});
    }

    @Override
    protected void internalize(Map<String, Object> m) {
	categorydm.internalizeOther(m);
    }

    @Override
    protected void externalize(Map<String, Object> m) {
	categorydm.externalizeOther(m);
    }

    @Override
    protected void cookName(Map<String, Object> m) {
	try {
	    // A row's display name is its CATVALUE text.
	    m.put("COOKEDNAME", m.get("CATVALUE"));
	} catch (NullPointerException npe) {
	}
    }

	
    @Override
    protected List< Runnable> getStructureChangeRunnables(final JTable table) {
        List< Runnable> scrs = super.getStructureChangeRunnables(table);

        scrs.add(() -> {
            TableColumnModel modell = table.getColumnModel();

            TableColumn cci = modell.getColumn(getColumnIndex("CATEGORY_INR"));

            cci.setCellRenderer(categorydm.getRendererForForeignModel());
            cci.setCellEditor(categorydm.getEditorForForeignModel());
        });

        return scrs;
    }

    @Override
    public List< Map< String, Object>> getData() {
	// A new list is returned on each call, so anything added to it is not kept.
	if( alwaysempty ) {
	    return new ArrayList<>();
	}

	return super.getData();
    }

    @Override
    public boolean isLoaded() {
	if( alwaysempty ) {
	    return true;
	}

	return super.isLoaded();
    }
}
