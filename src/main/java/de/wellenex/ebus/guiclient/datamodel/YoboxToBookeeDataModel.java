/*
 * Backs the history of yobox-to-bookee assignments, where each row links YOBOX_INR and BOOKEE_INR
 * over a span from STARTED to ENDED. The yobox and bookee models from the factory serve three
 * roles. load has both load before this table, internalize and externalize hand each row map to
 * both, and their foreign-model renderers and editors go on the two reference columns. Loading
 * sets CURRENTONLY, and rows are sorted by STARTED before saving.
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
public class YoboxToBookeeDataModel extends GenericDataModel {

    /**
     * The referenced models, fetched once in the constructor and shared by loading, map conversion
     * and column setup.
     */
    private final GenericDataModel yoboxdm;
    private final GenericDataModel bookeedm;

    /**
     * constructor
     *
     * @param session the quarterback session
     * @param dmf the datamodelfactory that is used by application to get this
     * datamodel
     */
    public YoboxToBookeeDataModel( SessionConnector session,
	    DataModelFactory dmf ) {
	super( session, dmf );

	yoboxdm = dmf.getYoboxModel();
	bookeedm = dmf.getBookeeDataModel();

	// Runs after both referenced models have been assigned, so category setup happens with them
	// already in place.
	initializeCategories( dmf );

    }

    @Override
    protected void init() {
	mydataname = "YOBOXTOBOOKEE";
	mytablesymbol = 3040;

	tableheader = new String[]{ "_CHNGSTATE", "YOBOX_INR", "BOOKEE_INR",
	    "STARTED", "ENDED", "WITHASSTATE", "WITHINSTANTACCESS" };
	exportcommand = 92290;
	importcommand = 92280;
	setHeader( tableheader );
	// Every column but _CHNGSTATE is editable; this table has no NRINORG column.
	addEditableColums(
		Arrays.copyOfRange( tableheader, 1, tableheader.length ) );
	// YOBOX_INR, BOOKEE_INR and STARTED are each registered through addUniqueColumn.
	addUniqueColumn( "YOBOX_INR" );
	addUniqueColumn( "BOOKEE_INR" );
	addUniqueColumn( "STARTED" );

	// Sets the loading property CURRENTONLY to TRUE for this model.
	putLoadingProperty( "CURRENTONLY", Boolean.TRUE );

    }

    @Override
    protected void load( Runnable endaction ) {
	// loadImpl is reached only from bookeedm's callback, which is started from yoboxdm's, so the
	// yobox model and then the bookee model come before this table.
	yoboxdm.loadIfNeeded( () -> {
	    bookeedm.loadIfNeeded( () -> {
		loadImpl( endaction );
	    } );
	} );
    }


    @Override
    protected void prepareSavingList(
	    List<Map<String, Object>> hashmaplist ) {
	// Sorts the list in place with MapComparator on STARTED, so rows are saved in STARTED order
	// whatever order the table held them in.
	Collections.sort( hashmaplist, new MapComparator( "STARTED" ) );
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables( JTable table ) {
	List<Runnable> liste = super.getStructureChangeRunnables( table );
	Runnable run_sc = () -> {
	    // One renderer instance serves both date columns. ENDED gets a separate editor with
	    // setDeleteable(true), while the STARTED editor keeps its default.
	    EDateRenderer edr = new EDateRenderer();
	    EDateCellEditor edc = new EDateCellEditor();
	    EDateCellEditor edc_del = new EDateCellEditor();
	    edc_del.setDeleteable( true );
	    TableColumnModel tcm = table.getColumnModel();

	    TableColumn spalte = tcm.getColumn( getColumnIndex( "YOBOX_INR" ) );
	    spalte.setCellRenderer( yoboxdm.getRendererForForeignModel() );
	    spalte.setCellEditor( yoboxdm.getEditorForForeignModel() );

	    spalte = tcm.getColumn( getColumnIndex( "BOOKEE_INR" ) );
	    spalte.setCellRenderer( bookeedm.getRendererForForeignModel() );
	    spalte.setCellEditor( bookeedm.getEditorForForeignModel() );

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
	// The same map goes to yoboxdm first and then to bookeedm; externalize uses the same order.
	yoboxdm.internalizeOther( hom );
	bookeedm.internalizeOther( hom );
    }

    @Override
    protected void externalize( Map<String, Object> hom ) {
	yoboxdm.externalizeOther( hom );
	bookeedm.externalizeOther( hom );
    }
}
