/*
 * Backs the history of yobox-to-place assignments, where each row ties YOBOX_INR and PLACE_INR
 * over a span from STARTED to ENDED. Both referenced models come from the factory. load has the
 * place model and then the yobox model load before this table, internalize and externalize pass
 * each row map to both, and their foreign-model renderers and editors go on the reference columns.
 * Loading sets CURRENTONLY, rows are sorted by STARTED before saving, and every row gets the same
 * fixed COOKEDNAME.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.MapComparator;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * this class extends the DefaultGenericDataModel to implement a table-specific
 * behavior
 *
 */
public class YoboxToPlaceDataModel extends GenericDataModel {

    /**
     * The referenced models, shared by loading, map conversion and column setup.
     */
    private final GenericDataModel yoboxdm;
    private final GenericDataModel placedm;

    /**
     * constructor
     *
     * @param session the quarterback session
     * @param dmf the datamodelfactory used by application to get this
     * datamodel
     */
    public YoboxToPlaceDataModel( SessionConnector session,
	    DataModelFactory dmf ) {
	super( session, dmf );

	// Unlike the bookee, realbookee and slot models, this constructor makes no
	// initializeCategories call.
	yoboxdm = dmf.getYoboxModel();
	placedm = dmf.getPlaceDataModel();

    }

    @Override
    protected void init() {
	mydataname = "YOBOXTOPLACE";
	mytablesymbol = 3060;

	tableheader = new String[]{ "_CHNGSTATE", "NRINORG", "YOBOX_INR",
	    "PLACE_INR", "STARTED", "ENDED" };
	exportcommand = 92310;
	importcommand = 92300;
	setHeader( tableheader );
	// Every column after _CHNGSTATE is editable, NRINORG included.
	addEditableColums(
		Arrays.copyOfRange( tableheader, 1, tableheader.length ) );
	// YOBOX_INR, PLACE_INR and STARTED are each registered as unique columns.
	addUniqueColumn( "YOBOX_INR" );
	addUniqueColumn( "PLACE_INR" );
	addUniqueColumn( "STARTED" );
	// Sets CURRENTONLY to TRUE among this model's loading properties.
	putLoadingProperty( "CURRENTONLY", Boolean.TRUE );

    }

    @Override
    protected void load( Runnable endaction ) {
	// The order differs from the other yobox link models: placedm loads first, yoboxdm loads
	// inside its callback, and loadImpl runs only inside that.
	placedm.loadIfNeeded( () -> {
	    yoboxdm.loadIfNeeded( () -> {
		loadImpl( endaction );
	    } );
	} );
    }


    @Override
    protected void prepareSavingList(
	    List<Map<String, Object>> hashmaplist ) {
	// Sorts the list in place by STARTED through MapComparator before it is saved.
	Collections.sort( hashmaplist, new MapComparator( "STARTED" ) );
    }

    @Override
    protected void cookName( Map<String, Object> hom ) {

	// Every row gets the same constant as COOKEDNAME, whatever its columns hold.
	hom.put( "COOKEDNAME", "uncookable" );
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables( JTable table ) {
	List<Runnable> liste = super.getStructureChangeRunnables( table );
	Runnable run_sc = () -> {
	    // The renderer instance is shared by both date columns; only the ENDED editor is made
	    // deletable.
	    EDateRenderer edr = new EDateRenderer();
	    EDateCellEditor edc = new EDateCellEditor();
	    EDateCellEditor edc_del = new EDateCellEditor();
	    edc_del.setDeleteable( true );
	    TableColumnModel tcm = table.getColumnModel();

	    TableColumn spalte = tcm.getColumn( getColumnIndex( "YOBOX_INR" ) );
	    spalte.setCellRenderer( yoboxdm.getRendererForForeignModel() );
	    spalte.setCellEditor( yoboxdm.getEditorForForeignModel() );

	    spalte = tcm.getColumn( getColumnIndex( "PLACE_INR" ) );
	    spalte.setCellRenderer( placedm.getRendererForForeignModel() );
	    spalte.setCellEditor( placedm.getEditorForForeignModel() );

	    spalte = tcm.getColumn( getColumnIndex( "STARTED" ) );
	    spalte.setCellRenderer( edr );
	    spalte.setCellEditor( edc );
	    spalte = tcm.getColumn( getColumnIndex( "ENDED" ) );
	    spalte.setCellRenderer( edr );
	    spalte.setCellEditor( edc_del );

	};

	liste.add( run_sc );
	return liste;
    }

    @Override
    protected void internalize( Map<String, Object> hom ) {
	// The same map goes to yoboxdm and then to placedm.
	yoboxdm.internalizeOther( hom );
	placedm.internalizeOther( hom );
    }

    @Override
    protected void externalize( Map<String, Object> hom ) {
	yoboxdm.externalizeOther( hom );
	placedm.externalizeOther( hom );
    }
}
