/*
 * Backs the YOBOX device table, whose column set depends on a capability check on the factory.
 * init builds the header from two fixed name lists, with an optional CHECKLICENCE column between
 * them, then registers the editable and unique columns by name. A structure-change runnable
 * attaches gateway symbol rendering and editing to the GATEWAY column.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolCellEditor;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;

import de.cyteria.ebus.util.AccessSystemGateway_I;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JTable;

/**
 * this class extends the DefaultGenericDataModel to implement a table-specific
 * behavior
 *
 */
public class YoboxDataModel extends GenericDataModel {

    /**
     * constructor
     *
     * @param session the quarterback session
     * @param dmf the datamodelfactory used by application to get this
     */
    public YoboxDataModel( SessionConnector session, DataModelFactory dmf ) {
	super( session, dmf );
    }

    @Override
    protected void init() {

	mydataname = "YOBOX";
	mytablesymbol = 3000;

	// There are 9 leading names and 15 trailing ones, giving 24 columns, or 25 when CHECKLICENCE
	// is added. CHECKLICENCE then sits at index 9 and shifts HWREVISION and every later column by
	// one, so columns are looked up by name and not by position.
	List<String> l1 = Stream.of( "_CHNGSTATE", "NRINORG", "NAME",
		"SERIALNUMBER", "IDENTIFIER", "REALBOOKEE", "ENCRYPTIONKEY",
		"FIELDSTRENGHTINDICATOR", "THRESHOLDLOWBATTERY" ).collect( Collectors.toList() );
	// CHECKLICENCE exists only when dmf.hasCap(4300) returns true.
	if ( dmf.hasCap( 4300 ) ) {
	    l1.add( "CHECKLICENCE" );
	}
	l1.addAll( Stream.of( "HWREVISION", "FWREVISION", "BOOTLOADERREVISION",
		"CARDREADERHWREVISION", "CARDREADERFWREVISION",
		"KEYHOLDERHWREVISION", "KEYHOLDERFWREVISION",
		"BLUETOOTHHWREVISION", "BLUETOOTHFWREVISION",
		"IMSI", "APN", "PIN", "GATEWAY",
		"TRIPPAUSABLE", "DELETED" ).toList() );
	tableheader = l1.toArray( new String[ l1.size() ] );
	exportcommand = 92210;
	importcommand = 92200;
	setHeader( tableheader );
	// Only the names listed here are editable; REALBOOKEE, the revision columns, IMSI, APN and PIN
	// are not among them.
	addEditableColums( "NAME", "SERIALNUMBER", "IDENTIFIER",
		"ENCRYPTIONKEY", "FIELDSTRENGHTINDICATOR",
		"THRESHOLDLOWBATTERY",
		"CHECKLICENCE", "TRIPPAUSABLE", "GATEWAY", "DELETED" );
	// Only NAME is registered as unique.
	addUniqueColumn( "NAME" );

    }

    @Override
    protected List<Runnable> getStructureChangeRunnables( JTable table ) {
	List<Runnable> liste = super.getStructureChangeRunnables( table );

	Runnable runnable = () -> {

	    // Sets the renderer only when getColumnIndex finds GATEWAY, that is, when the index is
	    // above -1; the helper call after it then attaches both a renderer and an editor by column
	    // name.
	    Optional.of( getColumnIndex( "GATEWAY" ) )
		    .filter( ix -> ix > -1 )
		    .map( ix -> table.getColumnModel().getColumn( ix ) ).ifPresent( t -> {
		t.setCellRenderer( new ChatSymbolTableCellRenderer(
			AccessSystemGateway_I.instance ) );
	    } );
	    addRendererAndEditorToTableColumn( table, "GATEWAY",
		    new ChatSymbolTableCellRenderer(
			    AccessSystemGateway_I.instance ),
		    new ChatSymbolCellEditor(
			    AccessSystemGateway_I.instance ) );
	};
	liste.add( runnable );
	return liste;
    }
}
