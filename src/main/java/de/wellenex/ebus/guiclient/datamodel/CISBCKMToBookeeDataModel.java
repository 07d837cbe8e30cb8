/*
 * Keeps time-bounded assignments of CISBCKM records to bookees, so each row refers into two
 * foreign models. Loading chains the category values, then bookees, then CISBCKM records, then
 * this model's rows. Each row map passes through both foreign models' conversion and then the
 * combo add-props helpers. Before saving, the rows are sorted on STARTED. The column runnable puts
 * foreign-model renderers and editors on the two reference columns and date ones on STARTED and
 * ENDED.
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

public class CISBCKMToBookeeDataModel
        extends GenericDataModel
{
    /**
     * These are the two foreign models, fixed at construction and read by load, by the conversions
     * and by the column runnable.
     */
    private final GenericDataModel cbcdm;
    private final GenericDataModel bdm;


    public CISBCKMToBookeeDataModel( SessionConnector conn, DataModelFactory dmf)
    {
        super( conn, dmf );
        cbcdm = dmf.getCISBCKMDataModel();
        bdm = dmf.getBookeeDataModel();
        initializeCategories(dmf);
    }


    @Override
    protected void init()
    {
        mydataname = "CISBCKMTOBOOKEE";
        mytablesymbol = 2740;
        tableheader = new String[]
        {
            "_CHNGSTATE",
            "CISBCKM_INR",
            "BOOKEE_INR",
            "STARTED",
            "ENDED",
            "BCKMTOUCHKEYID"
        };
        exportcommand = 92090;
        importcommand = 92080;
        setHeader( tableheader );
        // TOUCHKEYID ist inaktiv:
        addEditableColums( Arrays.copyOfRange( tableheader, 1, tableheader.length - 1 ) );
        // Three column names are registered with addUniqueColumn, one call each.
        addUniqueColumn( "CISBCKM_INR" );
        addUniqueColumn( "BOOKEE_INR" );
        addUniqueColumn( "STARTED" );
        // CURRENTONLY is stored as TRUE among the loading properties.
        putLoadingProperty( "CURRENTONLY", Boolean.TRUE );
    }


    @Override
    protected void load( Runnable refresher )
    {
        // Each loadIfNeeded gets the next step as its callback. loadImpl with refresher runs last,
        // after the category values, bookees and CISBCKM records in that order.
        catvaluedm.loadIfNeeded(
                ()-> bdm.loadIfNeeded(
                        ()-> cbcdm.loadIfNeeded(
                                ()-> loadImpl( refresher ) ) ) );
    }


    @Override
    protected void prepareSavingList( List<Map<String, Object>> lm  )
    {
        // The list is sorted in place on each map's STARTED entry before it is saved.
        Collections.sort( lm, new MapComparator( "STARTED" ) );
    }


    @Override
    protected void cookName( Map<String, Object> m )
    {
        // Every row gets the same COOKEDNAME constant. Nothing is derived from the row's fields.
        m.put( "COOKEDNAME", "uncookable" );
    }


    @Override
    protected List<Runnable> getStructureChangeRunnables( JTable tx )
    {
        List<Runnable> l = super.getStructureChangeRunnables( tx );
        l.add( ()->
                {
                    // The date renderer is shared by STARTED and ENDED. Only ENDED's editor is
                    // made deletable.
                    EDateRenderer dr = new EDateRenderer();
                    EDateCellEditor ec = new EDateCellEditor();
                    EDateCellEditor edec = new EDateCellEditor();
                    edec.setDeleteable( true );

                    TableColumnModel tcm = tx.getColumnModel();
                    
                    TableColumn tc = tcm.getColumn( getColumnIndex("CISBCKM_INR" ) );
                    tc.setCellRenderer( cbcdm.getRendererForForeignModel() );
                    tc.setCellEditor( cbcdm.getEditorForForeignModel() );

                    tc = tcm.getColumn( getColumnIndex( "BOOKEE_INR" ) );
                    tc.setCellRenderer( bdm.getRendererForForeignModel() );
                    tc.setCellEditor( bdm.getEditorForForeignModel() );

                    tc = tcm.getColumn( getColumnIndex( "STARTED" ) );
                    tc.setCellRenderer( dr );
                    tc.setCellEditor( ec );

                    tc = tcm.getColumn( getColumnIndex( "ENDED" ) );
                    tc.setCellRenderer( dr );
                    tc.setCellEditor( edec );
                } );
        return l;
    }


    @Override
    protected void internalize( Map<String , Object> map )
    {
        // The foreign models convert their reference fields first, and the combo add-props
        // handling runs last. externalize keeps the same order.
        cbcdm.internalizeOther( map );
        bdm.internalizeOther( map );
        internalizeComboAddprops(map);
    }


    @Override
    protected void externalize( Map<String , Object> map )
    {
        cbcdm.externalizeOther( map );
        bdm.externalizeOther( map );
        externalizeComboAddprops(map);
    }
    
}
