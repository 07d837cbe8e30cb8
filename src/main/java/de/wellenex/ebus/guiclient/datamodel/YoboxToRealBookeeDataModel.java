/*
 * Models which realbookee a yobox was tied to over time, where each row holds YOBOX_INR and
 * REALBOOKEE_INR over a span from STARTED to ENDED. The yobox and realbookee models from the
 * factory are loaded first and in that order. Every row map passes through both in internalize and
 * externalize, and both supply the renderers and editors for the reference columns. Loading sets
 * CURRENTONLY, and saving sorts rows by STARTED.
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
 * this class models the history of the realbookee associations to a yobox
 */
public class YoboxToRealBookeeDataModel extends GenericDataModel {

    /**
     * The referenced models, fetched once and used for load ordering, map conversion and column
     * setup.
     */
    private final GenericDataModel yoboxdm;
    private final GenericDataModel realbookeedm;

    /**
     * constructor
     *
     * @param session the quarterback session
     * @param dmf the datamodelfactory that is used by application to get this
     * datamodel
     */
    public YoboxToRealBookeeDataModel( SessionConnector session,
	    DataModelFactory dmf ) {
	super( session, dmf );

	yoboxdm = dmf.getYoboxModel();
	realbookeedm = dmf.getRealBookeeDataModel();

	// Called only after yoboxdm and realbookeedm have been assigned.
	initializeCategories( dmf );

    }

    @Override
    protected void init() {
	mydataname = "YOBOXTOREALBOOKEE";
	mytablesymbol = 3010;

	tableheader = new String[]{ "_CHNGSTATE", "YOBOX_INR", "REALBOOKEE_INR",
	    "STARTED", "ENDED" };
	exportcommand = 92230;
	importcommand = 92220;
	setHeader( tableheader );
	// Every column after _CHNGSTATE is editable; there is no NRINORG column.
	addEditableColums(
		Arrays.copyOfRange( tableheader, 1, tableheader.length ) );
	// YOBOX_INR, REALBOOKEE_INR and STARTED are each registered through addUniqueColumn.
	addUniqueColumn( "YOBOX_INR" );
	addUniqueColumn( "REALBOOKEE_INR" );
	addUniqueColumn( "STARTED" );

	// Sets the loading property CURRENTONLY to TRUE.
	putLoadingProperty( "CURRENTONLY", Boolean.TRUE );

    }

    @Override
    protected void load( Runnable endaction ) {
	// loadImpl runs only inside realbookeedm's callback, which yoboxdm's callback starts, so both
	// referenced models come before this table.
	yoboxdm.loadIfNeeded( () -> {
	    realbookeedm.loadIfNeeded( () -> {
		loadImpl( endaction );
	    } );
	} );
    }


    @Override
    protected void prepareSavingList(
	    List<Map<String, Object>> hashmaplist ) {
	// Sorts the list in place with MapComparator on STARTED, which fixes the save order.
	Collections.sort( hashmaplist, new MapComparator( "STARTED" ) );
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables( JTable table ) {
	List<Runnable> liste = super.getStructureChangeRunnables( table );
	Runnable run_sc = () -> {
	    // Both date columns share one renderer. STARTED gets a default editor and ENDED a separate
	    // one with setDeleteable(true).
	    EDateRenderer edr = new EDateRenderer();
	    EDateCellEditor edc = new EDateCellEditor();
	    EDateCellEditor edc_del = new EDateCellEditor();
	    edc_del.setDeleteable( true );
	    TableColumnModel tcm = table.getColumnModel();

	    TableColumn spalte = tcm.getColumn( getColumnIndex( "YOBOX_INR" ) );
	    spalte.setCellRenderer( yoboxdm.getRendererForForeignModel() );
	    spalte.setCellEditor( yoboxdm.getEditorForForeignModel() );

	    spalte = tcm.getColumn( getColumnIndex( "REALBOOKEE_INR" ) );
	    spalte.setCellRenderer( realbookeedm.getRendererForForeignModel() );
	    spalte.setCellEditor( realbookeedm.getEditorForForeignModel() );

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
	// The same map goes to yoboxdm first and then to realbookeedm.
	yoboxdm.internalizeOther( hom );
	realbookeedm.internalizeOther( hom );
    }

    @Override
    protected void externalize( Map<String, Object> hom ) {
	yoboxdm.externalizeOther( hom );
	realbookeedm.externalizeOther( hom );
    }

}
