/*
 * Defines the table model that assigns real bookees to bookees over time, with one row per
 * assignment holding both references and a STARTED/ENDED date pair. Loading waits for the bookee
 * and real-bookee models, so their data is there before this table's own rows are fetched. The
 * same two models supply the renderers and editors for the reference columns and convert those
 * columns in internalize and externalize. Rows sent back to the server are first sorted by
 * STARTED, and the date columns get date renderers and editors, where only ENDED can be cleared.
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

public class RealBookeeToBookeeDataModel extends GenericDataModel
{

    /**
     * The bookee model (bdm) and the real-bookee model (rbdm) are taken from the factory once in
     * the constructor and reused for loading, column setup and row conversion.
     */
    protected GenericDataModel bdm, rbdm;

    public RealBookeeToBookeeDataModel(SessionConnector sbc, DataModelFactory dmf )
    {
        super( sbc, dmf );
        bdm = dmf.getBookeeDataModel();
        rbdm = dmf.getRealBookeeDataModel();
    }

    @Override
    protected void init()
    {
        mydataname = "REALBOOKEETOBOOKEE";
        mytablesymbol = 1160;
        tableheader = new String[]
        {
            "_CHNGSTATE", "NRINORG", "BOOKEE_INR", "REALBOOKEE_INR", "STARTED", "ENDED"
        };
        exportcommand = 46160;
        importcommand = 46170;
        setHeader( tableheader );
        // Every column but _CHNGSTATE is editable, because the copy of the header starts at index
        // 1.
        addEditableColums( Arrays.copyOfRange( tableheader, 1, tableheader.length ) );
        // REALBOOKEE_INR, BOOKEE_INR and STARTED are each registered as unique columns.
        addUniqueColumn( "REALBOOKEE_INR" );
        addUniqueColumn( "BOOKEE_INR" );
        addUniqueColumn( "STARTED" );
        // Asks the server for current assignments only.
        putLoadingProperty( "CURRENTONLY", Boolean.TRUE );
    }

    @Override
    protected void load( Runnable aftercall )
    {
        // The callbacks are nested, so loadImpl runs only inside rbdm's callback, and that
        // callback is itself passed from inside bdm's callback.
        bdm.loadIfNeeded( ( ) ->
        {
            rbdm.loadIfNeeded( ( ) ->
            {
                loadImpl( aftercall );
            } );
        } );
    }

    /**
     * Prepare the saving list for the server communication. It is sorted by
     * starttime...
     */
    @Override
    protected void prepareSavingList( final List<Map<String, Object>> result )
    {
        // Sorting in place by STARTED puts earlier assignments ahead of later ones in the list
        // that goes to the server.
        Collections.sort( result, new MapComparator( "STARTED" ) );
    }

    @Override
    protected void cookName( final Map<String, Object> entry )
    {
        // Every row gets the same constant COOKEDNAME.
        entry.put( "COOKEDNAME", "uncookable" );
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables( JTable jtable )
    {
        List<Runnable> runlist = super.getStructureChangeRunnables( jtable );

        // This runnable is added after the superclass runnables, so it sets up the columns once
        // the shared ones are done.
        runlist.add( ( ) ->
        {

            final EDateRenderer edaterenderer = new EDateRenderer();
            final EDateCellEditor edateceditor = new EDateCellEditor();
            final EDateCellEditor edatedeleteceditor = new EDateCellEditor();
            // Only the ENDED column gets this deletable editor, so an end date can be cleared
            // while STARTED cannot.
            edatedeleteceditor.setDeleteable( true );

            final TableColumnModel jtcm = jtable.getColumnModel();

            final TableColumn bookeeTC = jtcm.getColumn( getColumnIndex( "BOOKEE_INR" ) );
            bookeeTC.setCellRenderer( bdm.getRendererForForeignModel() );
            bookeeTC.setCellEditor( bdm.getEditorForForeignModel() );

            final TableColumn realbookeeTC = jtcm.getColumn( getColumnIndex( "REALBOOKEE_INR" ) );
            realbookeeTC.setCellRenderer( rbdm.getRendererForForeignModel() );
            realbookeeTC.setCellEditor( rbdm.getEditorForForeignModel() );

            final TableColumn startTC = jtcm.getColumn( getColumnIndex( "STARTED" ) );
            startTC.setCellRenderer( edaterenderer );
            startTC.setCellEditor( edateceditor );

            final TableColumn stopTC = jtcm.getColumn( getColumnIndex( "ENDED" ) );
            stopTC.setCellRenderer( edaterenderer );
            stopTC.setCellEditor( edatedeleteceditor );
        } );

        /* end runList entry */
        return runlist;
    }

    @Override
    protected void internalize( Map<String, Object> entry )
    {
        // Each foreign model converts the reference column it owns in the same entry, bookee first
        // and then real bookee.
        bdm.internalizeOther( entry );
        rbdm.internalizeOther( entry );
    }

    @Override
    protected void externalize( Map<String, Object> entry )
    {
        // Reverses internalize, again in the order bookee and then real bookee.
        bdm.externalizeOther( entry );
        rbdm.externalizeOther( entry );
    }

}
