/*
 * Defines the table model that links real bookees to fuel types, each row holding both references
 * and a maximum fuel amount. It loads the real-bookee and fuel-type models before its own rows.
 * Those two models then render and edit the two reference columns and convert them when rows are
 * internalized or externalized. Deleted rows are left out when loading.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class RealBookeeToFuelTypeDataModel extends GenericDataModel
{
    /**
     * Java runs these field initializers after the superclass constructor returns, so they read
     * the dmf field that the superclass holds rather than the constructor parameter.
     */
    protected RealBookeeDataModel bdm = dmf.getRealBookeeDataModel();
    protected FuelTypeDataModel ftdm = dmf.getFuelTypeDataModel();

    public RealBookeeToFuelTypeDataModel( SessionConnector sbc, DataModelFactory dmf )
    {
        super( sbc, dmf );
    }

    @Override
    protected void init()
    {
        mydataname = "REALBOOKEETOFUELTYPE";
        mytablesymbol = 1610;
        tableheader = new String[]
        {
            "_CHNGSTATE", "REALBOOKEE_INR", "FUELTYPE_INR", "MAXFUELAMOUNT", "DELETED"
        };
        importcommand = 46460;
        exportcommand = 46450;
        setHeader( tableheader );
        // Every column after _CHNGSTATE is editable, DELETED included.
        addEditableColums( Arrays.copyOfRange( tableheader, 1, tableheader.length ) );
        // Registers REALBOOKEE_INR and FUELTYPE_INR each as a unique column.
        addUniqueColumn( "REALBOOKEE_INR" );
        addUniqueColumn( "FUELTYPE_INR" );
        // Rows flagged as deleted are not requested from the server.
        putLoadingProperty( "WITHDELETED", Boolean.FALSE );
    }

    @Override
    protected void load( Runnable aftercall )
    {
        // loadImpl runs only inside the fuel-type callback, and that callback is passed from
        // inside the real-bookee callback.
        bdm.loadIfNeeded( ( ) ->
        {
            ftdm.loadIfNeeded( ( ) ->
            {
                loadImpl( aftercall );
            } );
        } );
    }

    @Override
    protected void cookName( final Map<String, Object> entry )
    {
        // A fixed COOKEDNAME is stored for every row.
        entry.put( "COOKEDNAME", "uncookable" );
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables( JTable jtable )
    {
        List<Runnable> runlist = super.getStructureChangeRunnables( jtable );

        runlist.add( ( ) ->
        {
            final TableColumnModel jtcm = jtable.getColumnModel();

            // The real-bookee column takes its renderer and editor from bdm, and the fuel-type
            // column takes them from ftdm.
            final TableColumn bookeeTC = jtcm.getColumn( getColumnIndex( "REALBOOKEE_INR" ) );
            bookeeTC.setCellRenderer( bdm.getRendererForForeignModel() );
            bookeeTC.setCellEditor( bdm.getEditorForForeignModel() );
            final TableColumn realbookeeTC = jtcm.getColumn( getColumnIndex( "FUELTYPE_INR" ) );
            realbookeeTC.setCellRenderer( ftdm.getRendererForForeignModel() );
            realbookeeTC.setCellEditor( ftdm.getEditorForForeignModel() );
        } );
        return runlist;
    }

    @Override
    protected void internalize( Map<String, Object> entry )
    {
        // Each foreign model converts its own reference column in the entry.
        bdm.internalizeOther( entry );
        ftdm.internalizeOther( entry );
    }

    @Override
    protected void externalize( Map<String, Object> entry )
    {
        bdm.externalizeOther( entry );
        ftdm.externalizeOther( entry );
    }

}
