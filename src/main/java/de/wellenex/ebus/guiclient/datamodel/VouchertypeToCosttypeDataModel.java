/*
 * Backs a table of rows linking a vouchertype to a costtype, whose VOUCHERTYPE_INR and
 * COSTTYPE_INR cells refer to rows of the vouchertype and costtype models taken from the factory.
 * init fixes the column layout and command numbers. load has both referenced models load before
 * this table. internalize and externalize pass each row map to both of them, and a
 * structure-change runnable gives the two reference columns the renderer and editor that the
 * referenced model supplies.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * this class extends the DataModel for MtN relations between the vouchertype and the costtype table
 * 
 */
public class VouchertypeToCosttypeDataModel extends GenericDataModel {

    /**
     * The costtype and vouchertype models from the same factory, used to order loads, to convert
     * row maps and to render the two reference columns.
     */
    private final GenericDataModel ctdm;
    private final GenericDataModel vtdm;

    /**
     * constructor
     * @param session the quarterback session   
     * @param dmf the datamodelfactory used by application to get this datamodel 
     */
    public VouchertypeToCosttypeDataModel( SessionConnector session, DataModelFactory dmf ) {
        // The session is not passed to the super constructor here; it is set only after both
        // referenced models have been fetched.
        super( dmf );
	ctdm = dmf.getCosttypeDataModel();
	vtdm = dmf.getVouchertypeDataModel();
	setSessionConnector( session );
    }

    @Override
    protected void init() {
	tableheader = new String[]{"_CHNGSTATE", "NRINORG", "VOUCHERTYPE_INR", "COSTTYPE_INR", "DELETED"};
	mydataname = "VOUCHERTYPETOCOSTTYPE";
	mytablesymbol = 7030; 
	exportcommand = 166150;
	importcommand = 166100;
	// Every column after _CHNGSTATE is editable: NRINORG, VOUCHERTYPE_INR, COSTTYPE_INR and
	// DELETED.
	addEditableColums( Arrays.copyOfRange( tableheader, 1, tableheader.length ) );
	setHeader( tableheader );

    }


    @Override
    protected void load( Runnable endaction ) {
	// loadImpl runs only inside vtdm's callback, and that callback is started from ctdm's, so this
	// table loads after the costtype and then the vouchertype model.
	ctdm.loadIfNeeded( () -> {
	    vtdm.loadIfNeeded( () -> {
		loadImpl( endaction );
	    } );
	} );
    }


    @Override
    protected void externalize( Map<String, Object> hom ) {

	// The same map goes to ctdm first and then to vtdm; internalize below keeps that order.
	ctdm.externalizeOther( hom );
	vtdm.externalizeOther( hom );
    }

    @Override
    protected void internalize( Map<String, Object> hom ) {

	ctdm.internalizeOther( hom );
	vtdm.internalizeOther( hom );
    }
    

    @Override
    protected List<Runnable> getStructureChangeRunnables( JTable table ) {
	List<Runnable> liste = super.getStructureChangeRunnables( table );

	Runnable runnable_sc = () -> {
	    TableColumn spalte = table.getColumnModel().getColumn( getColumnIndex( "VOUCHERTYPE_INR" ) );
	    spalte.setCellRenderer( vtdm.getRendererForForeignModel() );
	    spalte.setCellEditor( vtdm.getEditorForForeignModel() );

	    spalte = table.getColumnModel().getColumn( getColumnIndex( "COSTTYPE_INR" ) );
	    spalte.setCellRenderer( ctdm.getRendererForForeignModel() );
	    spalte.setCellEditor( ctdm.getEditorForForeignModel() );
	};

	liste.add( runnable_sc );

	return liste;
    }

}
