/*
 * Keeps the BOOKEETYPE table. Its column set depends on factory capability 3000: with it, an
 * IXSITYPE column is added and later edited through a combo box filled from ixsiClassTypes.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class BookeeTypeDataModel
        extends GenericDataModel
{

    public BookeeTypeDataModel( SessionConnector conn, DataModelFactory dmf )
    {
        super( conn, dmf );
    }

    protected void init()
    {
        mydataname = "BOOKEETYPE";
        mytablesymbol = 1010;
        // The same capability check is repeated in getStructureChangeRunnables. The two must
        // agree, or the runnable would look up an IXSITYPE column that the header does not have.
        if( dmf.hasCap( 3000 ) )
        {
            tableheader = new String[]
            {
                "_CHNGSTATE",
                "NRINORG",
                "NAME",
                "DELETED",
                "IXSITYPE",
                "SECURITYPACKAGE"
            };
        }
        else
        {
            tableheader = new String[]
            {
                "_CHNGSTATE",
                "NRINORG",
                "NAME",
                "DELETED",
                "SECURITYPACKAGE"
            };
        }
        exportcommand = 43070;
        importcommand = 43080;
        setHeader( tableheader );
        // Every column after _CHNGSTATE is editable in both variants: five with the capability,
        // four without.
        addEditableColums( Arrays.copyOfRange( tableheader , 1 , tableheader.length ) );
        addUniqueColumn( "NAME" );
    }


    protected List<Runnable> getStructureChangeRunnables( JTable tx )
    {
        List<Runnable> l = super.getStructureChangeRunnables( tx );
        if( dmf.hasCap( 3000 ) )
        {
            // The combo offers exactly the entries of ixsiClassTypes, in array order. A new editor
            // is built each time the runnable runs.
            l.add( () -> tx.getColumnModel().getColumn( getColumnIndex( "IXSITYPE" ) )
                    .setCellEditor( new DefaultCellEditor( new JComboBox( ixsiClassTypes ) ) ) );
        }
        return l;
    }
    /**
     * These are the choices for the IXSITYPE combo. The leading empty string gives a blank choice.
     */
    String[] ixsiClassTypes =
    {
        "",
	"bike",
	"motorcycle",
	"micro",
	"mini",
	"small",
	"medium",
	"large",
	"van",
	"transporter"
    };
}
