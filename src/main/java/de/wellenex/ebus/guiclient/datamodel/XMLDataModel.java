/*
 * Backs the XML table with NAME, TYPE and DESCRIPTION columns, where TYPE is shown and chosen
 * through symbol components built on XMLTypes.instance. init sets the layout and command numbers,
 * and internalize strips a TYPENAME entry from incoming row maps. isCellEditable locks one column
 * no matter what the editable list says.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolCellEditor;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;

import de.wellenex.ebus.util.XMLTypes;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

/**
 * this class extends the DefaultGenericDataModel to implement a table-specific
 * behavior
 *
 *
 */
public class XMLDataModel extends GenericDataModel {

    /**
     * Allocates a XMLDataModel object.
     *
     * @param session the quarterback session
     * @param dmf the datamodelfactory used by application to get this
     * datamodel
     */
    public XMLDataModel( SessionConnector session,
	    DataModelFactory dmf ) {
	super( session, dmf );
    }

    @Override
    protected void init() {

	mydataname = "XML";
	mytablesymbol = 1520;

	tableheader = new String[]{ "_CHNGSTATE", "NRINORG", "NAME", "TYPE",
	    "DESCRIPTION", "DELETED" };
	exportcommand = 59000;
	importcommand = 59010;
	setHeader( tableheader );
	// All columns except _CHNGSTATE start out editable; isCellEditable below narrows this.
	addEditableColums(
		Arrays.copyOfRange( tableheader, 1, tableheader.length ) );
	// NAME and TYPE are both registered through addUniqueColumn.
	addUniqueColumn( "NAME" );
	addUniqueColumn( "TYPE" );
    }

    @Override
    protected void internalize( Map<String, Object> list2 ) {
	// Only the TYPENAME key is removed; every other entry of the map is left as it is.
	list2.remove( "TYPENAME" );
    }

    @Override
    public boolean isCellEditable( int row, int column ) {
	// The column that getColumnIndex(1) returns is read-only even though addEditableColums listed
	// it; every other column defers to the superclass check.
	if ( column == getColumnIndex( 1 ) ) {
	    return false;
	} else {
	    return super.isCellEditable( row, column );
	}
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables( JTable table ) {
	List<Runnable> liste = super.getStructureChangeRunnables( table );
	Runnable runnable = () -> {
	    // The editor gets a fixed array of ten values as well as XMLTypes.instance, while the
	    // renderer gets only XMLTypes.instance.
	    addRendererAndEditorToTableColumn( table, "TYPE",
		    new ChatSymbolTableCellRenderer( XMLTypes.instance ),
		    new ChatSymbolCellEditor( XMLTypes.instance, new int[]
		{ 10, 20, 30, 50, 100, 60, 70, 80, 90, 110 } ) );
	};
	liste.add( runnable );
	return liste;
    }

}
