/*
 * Defines the table model for slots, where each row has a name, a real bookee and a place. It
 * loads the place and real-bookee models before its own rows. Those two models render the
 * reference columns and convert them in internalize and externalize. Only NAME, PLACE_INR and
 * DELETED can be edited, and NAME is registered as unique.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SlotDataModel extends GenericDataModel
{

    /**
     * Both models are read from the inherited dmf by field initializers, which run after the
     * superclass constructor returns.
     */
    private final GenericDataModel realBookeeDataModel = dmf.getRealBookeeDataModel();
    private final GenericDataModel placeDataModel = dmf.getPlaceDataModel();

    public SlotDataModel( SessionConnector sbc, DataModelFactory dmf )
    {
        super( sbc, dmf );
    }

    @Override
    protected void init()
    {
        mydataname = "SLOT";

        mytablesymbol = 1066;

        tableheader = new String[]
        {
            "_CHNGSTATE", "NRINORG", "NAME", "REALBOOKEE_INR", "PLACE_INR", "DELETED"
        };

        exportcommand = 42310;
        importcommand = 42300;

        setHeader( tableheader );
        // REALBOOKEE_INR is not listed here, which fits the structure runnable giving that column
        // a renderer and no editor.
        addEditableColums( "NAME", "PLACE_INR", "DELETED" );
        addUniqueColumn( "NAME" );
    }

    @Override
    protected void load( Runnable runnable )
    {
        // loadImpl runs only inside the real-bookee callback, and that callback is passed from
        // inside the place callback.
        placeDataModel.loadIfNeeded( ( ) ->
        {
            realBookeeDataModel.loadIfNeeded( ( ) ->
            {
                loadImpl( runnable );
            } );
        } );
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables( final JTable jtable )
    {
        final List<Runnable> runlist = super.getStructureChangeRunnables( jtable );

        runlist.add( ( ) ->
        {
            final TableColumnModel jtcm = jtable.getColumnModel();

            // The real-bookee column is displayed through the foreign model's renderer but gets no
            // editor.
            jtcm.getColumn( getColumnIndex( "REALBOOKEE_INR" ) )
                    .setCellRenderer( realBookeeDataModel.getRendererForForeignModel() );

            final TableColumn placeTC = jtcm.getColumn( getColumnIndex( "PLACE_INR" ) );
            placeTC.setCellRenderer( placeDataModel.getRendererForForeignModel() );
            placeTC.setCellEditor( placeDataModel.getEditorForForeignModel() );
        } );

        return runlist;
    }

    @Override
    protected void internalize( final Map<String, Object> entry )
    {
        // The real-bookee model converts first and then the place model, and externalize keeps the
        // same order.
        realBookeeDataModel.internalizeOther( entry );
        placeDataModel.internalizeOther( entry );
    }

    @Override
    protected void externalize( final Map<String, Object> entry )
    {
        realBookeeDataModel.externalizeOther( entry );
        placeDataModel.externalizeOther( entry );
    }
}
