/*
 * Shows booking-remark phrases whose remark types are stored as one integer bitmask, TYPEFLAGS,
 * with one Boolean column per flag in the table. internalize splits the mask into those columns
 * and externalize folds them back into it. Both use BookingRemarkType.numericToSymbol for each
 * flag as the column key, which is also the header name. The structure-change runnable gives each
 * flag column a checkbox renderer and editor.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import de.wellenex.ebus.util.BookingRemarkType;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BookingRemarkPhraseDataModel
        extends GenericDataModel
{

    /**
     * Each entry is a single bit, and the loops below walk this order. The header in init lists
     * the same nine flags in a different order (1, 8, 16, 4, 2 after 128), so display order comes
     * from init alone.
     */
    private static final int[] REMARKTYPES =
    {
        32,
        256,
        64,
        128,
        1,
        2,
        4,
        8,
        16
    };

    public BookingRemarkPhraseDataModel( SessionConnector conn, DataModelFactory dmf )
    {
        super( dmf );
        setSessionConnector( conn );
    }

    protected void init()
    {

        mytablesymbol = 1600;
        // The data name is derived from the table symbol through TableTypeHolder instead of being
        // written out.
        mydataname = TableTypeHolder.instance.numericToSymbol( mytablesymbol ).toUpperCase();
        tableheader = new String[]
        {
            "_CHNGSTATE",
            "NRINORG",
            "NAME",
            "PHRASE",
            BookingRemarkType.instance.numericToSymbol( 32 ),
            BookingRemarkType.instance.numericToSymbol( 256 ),
            BookingRemarkType.instance.numericToSymbol( 64 ),
            BookingRemarkType.instance.numericToSymbol( 128 ),
            BookingRemarkType.instance.numericToSymbol( 1 ),
            BookingRemarkType.instance.numericToSymbol( 8 ),
            BookingRemarkType.instance.numericToSymbol( 16 ),
            BookingRemarkType.instance.numericToSymbol( 4 ),
            BookingRemarkType.instance.numericToSymbol( 2 ),
            "DELETED"
        };
        exportcommand = 95010;
        importcommand = 95000;
        setHeader( tableheader );
        // Everything but _CHNGSTATE is editable, including the nine flag columns and DELETED.
        addEditableColums( Arrays.copyOfRange( tableheader , 1 , tableheader.length ) );
        addUniqueColumn( "NAME" );
    }


    protected void internalize( Map<String, Object> map )
    {
        // TYPEFLAGS must be present as an Integer, because unboxing a null irt in the & below
        // throws NullPointerException.
        Integer irt = ( Integer ) map.get( "TYPEFLAGS" );
        for( int i = 0 ; i < REMARKTYPES.length ; i++ )
        {
            int type = REMARKTYPES[ i ];
            // Example: TYPEFLAGS 36 (32 + 4) gives TRUE in the columns for 32 and 4 and FALSE in
            // the other seven. The > 0 test works because every flag is a positive single bit.
            map.put(
                    BookingRemarkType.instance.numericToSymbol( type ) ,
                    ( irt & type ) > 0 ? Boolean.TRUE : Boolean.FALSE );
        }
    }


    protected void externalize( Map<String, Object> map )
    {
        int irt = 0;
        Boolean b;
        for( int i = 0 ; i < REMARKTYPES.length ; i++ )
        {
            int type = REMARKTYPES[ i ];
            b = ( Boolean ) map.get( BookingRemarkType.instance.numericToSymbol( type ) );
            // A null or FALSE column leaves its bit clear.
            if( b != null && b )
            {
                irt |= type;
            }
            // Each flag column is written back as a plain TRUE or FALSE, so a null entry becomes
            // FALSE.
            map.put(
                    BookingRemarkType.instance.numericToSymbol( type ) ,
                    ( irt & type ) > 0 ? Boolean.TRUE : Boolean.FALSE );
        }
        // Example: with only the columns for 1 and 64 checked, irt is 65.
        map.put( "TYPEFLAGS" , (Integer) irt );
    }


    protected List<Runnable> getStructureChangeRunnables( JTable tx )
    {
        List<Runnable> l = super.getStructureChangeRunnables( tx );
        l.add( () ->
        {
            TableColumnModel tcm = tx.getColumnModel();
            for( int i = 0 ; i < REMARKTYPES.length ; i++ )
            {
                int type = REMARKTYPES[ i ];
                // If a flag column cannot be found in the column model, the exception is printed
                // and the loop goes on with the next flag.
                try
                {
                    TableColumn tc = tcm.getColumn( getColumnIndex( BookingRemarkType.instance.numericToSymbol( type ) ) );
                    // JTable's default Boolean renderer and editor show the cell as a checkbox.
                    tc.setCellRenderer(  tx.getDefaultRenderer( Boolean.class ) );
                    tc.setCellEditor(  tx.getDefaultEditor( Boolean.class ) );
                }
                catch( IndexOutOfBoundsException e )
                {
                    e.printStackTrace();
                }
            }
        } );
        return l;
    }
}
