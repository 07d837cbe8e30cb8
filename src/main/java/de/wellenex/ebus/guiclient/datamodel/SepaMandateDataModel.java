/*
 * Defines the table model for SEPA mandates, each row tied to an invoice bank account and holding
 * start, end, expiry and signature dates. The invoice-bank-account and member models are loaded
 * first and also convert rows in internalize and externalize. Once setMemberData has been called,
 * the member's identifying fields are copied under MEMBER-prefixed keys into the export modifiers
 * and into each row that addNew creates afterwards. Rows added before that call get no member
 * keys.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SepaMandateDataModel extends GenericDataModel implements MemberToXXXModel
{

    public static final int UNDEFINED = 0;
    public static final int DATAMODELFACTORY = 1;
    public static final int MEMBERFRAME = 2;

    protected GenericDataModel mdm, ibadm;

    public SepaMandateDataModel( SessionConnector sbc, DataModelFactory dmf )
    {
        super( sbc, dmf );
        mdm = dmf.getMemberDataModel();
        ibadm = dmf.getInvoiceBankAccountDataModel();
    }

    @Override
    protected void init()
    {
        mydataname = "SEPAMANDATE";
        mytablesymbol = 6370;
        tableheader = new String[]
        {
            "_CHNGSTATE", "INVOICEBANKACCOUNT_INR", "ID", "STARTED", "ENDED", "EXPIRYDATE",
            "DATEOFSIGNATURE"
        };
        exportcommand = 120000;
        importcommand = 120030;
        setHeader( tableheader );
        // ID and EXPIRYDATE are not listed here, so the table only displays them.
        addEditableColums( "INVOICEBANKACCOUNT_INR", "STARTED", "ENDED", "DATEOFSIGNATURE" );
        putLoadingProperty( "CURRENTONLY", Boolean.TRUE );
    }

    @Override
    protected void load( Runnable aftercall )
    {
        // loadImpl runs only from inside the member model's callback, and that callback is passed
        // from inside the bank-account model's callback.
        ibadm.loadIfNeeded( ( ) ->
        {
            mdm.loadIfNeeded( ( ) ->
            {
                loadImpl( aftercall );
            } );
        } );
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables( JTable jtable )
    {
        List<Runnable> runlist = super.getStructureChangeRunnables( jtable );

        runlist.add( ( ) ->
        {
            // One renderer instance serves all four date columns.
            final EDateRenderer edaterenderer = new EDateRenderer();
            final EDateCellEditor edateceditor = new EDateCellEditor();
            // Only STARTED uses this non-deletable editor, and ENDED, EXPIRYDATE and
            // DATEOFSIGNATURE each get a separate EDateCellEditor.
            edateceditor.setDeleteable( false ); // Shall not be set to empty.

            final TableColumnModel jtcm = jtable.getColumnModel();

            final TableColumn membrefTC = jtcm.getColumn( getColumnIndex( "INVOICEBANKACCOUNT_INR" ) );
            // The bank-account reference is rendered and edited through the invoice-bank-account
            // model.
            membrefTC.setCellRenderer( ibadm.getRendererForForeignModel() );
            membrefTC.setCellEditor( ibadm.getEditorForForeignModel() );

            final TableColumn startTC = jtcm.getColumn( getColumnIndex( "STARTED" ) );
            startTC.setCellRenderer( edaterenderer );
            startTC.setCellEditor( edateceditor );

            final TableColumn stopTC = jtcm.getColumn( getColumnIndex( "ENDED" ) );
            stopTC.setCellRenderer( edaterenderer );
            stopTC.setCellEditor( new EDateCellEditor() );

             final TableColumn expirydateTC = jtcm.getColumn( getColumnIndex( "EXPIRYDATE" ) );
            expirydateTC.setCellRenderer( edaterenderer );
            expirydateTC.setCellEditor( new EDateCellEditor());

           final TableColumn dateofsignatureTC = jtcm.getColumn( getColumnIndex( "DATEOFSIGNATURE" ) );
            dateofsignatureTC.setCellRenderer( edaterenderer );
            dateofsignatureTC.setCellEditor( new EDateCellEditor() );
      } );

        /* end runList entry */
        return runlist;
    }

    @Override
    protected void internalize( Map<String, Object> entry )
    {
        // The bank-account model converts first and the member model second, and externalize keeps
        // the same order.
        ibadm.internalizeOther( entry );
        mdm.internalizeOther( entry );
    }

    @Override
    protected void externalize( Map<String, Object> entry )
    {
        ibadm.externalizeOther( entry );
        mdm.externalizeOther( entry );
    }

    /**
     * Stays null until setMemberData is called, and addNew checks for this.
     */
    private Map<String, Object> memberdata = null;

    @Override
    public void setMemberData( Map<String, Object> memberdata )
    {
        // Each call replaces the map, renaming NRINORG, SUBNRINORG, ALPHINORG and ORGINORG to
        // MEMBER-prefixed keys. A key that is absent from the argument is stored with a null
        // value.
        this.memberdata = new HashMap<>();
        this.memberdata.put( "MEMBERNRINORG", memberdata.get( "NRINORG" ) );
        this.memberdata.put( "MEMBERSUBNRINORG", memberdata.get( "SUBNRINORG" ) );
        this.memberdata.put( "MEMBERALPHINORG", memberdata.get( "ALPHINORG" ) );
        this.memberdata.put( "MEMBERORGINORG", memberdata.get( "ORGINORG" ) );
        // The same four keys are merged into exportmodifiers, and any values from an earlier call
        // are overwritten.
        exportmodifiers.putAll( this.memberdata );
    }

    @Override
    public Map<String, Object> addNew()
    {
        final Map<String, Object> myentry = super.addNew();

        if ( memberdata != null )
        {
            // Stamps the member keys onto the new row, so every row added after setMemberData
            // belongs to that member.
            myentry.putAll( memberdata );
        }

        return myentry;
    }

}
