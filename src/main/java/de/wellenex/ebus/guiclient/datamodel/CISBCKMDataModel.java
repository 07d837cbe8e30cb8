/*
 * Keeps the CISBCKM table. Loading first waits for the category-value model, then loads this
 * model's rows. Row conversion in both directions only handles the combo add-props through the
 * inherited helpers.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.Arrays;
import java.util.Map;

public class CISBCKMDataModel extends GenericDataModel
{
    public CISBCKMDataModel(
            SessionConnector conn ,
            DataModelFactory dmf )
    {
        super( conn, dmf);
        // initializeCategories runs in the constructor, after super, so category setup exists
        // before any load.
        initializeCategories(dmf);
    }


    @Override
    protected void init()
    {
        mydataname = "CISBCKM";
        mytablesymbol = 2710;
        tableheader = new String[]
        {
            "_CHNGSTATE",
            "NRINORG",
            "NAME",
            "TOUCHKEYID",
            "NOTRIPDATA",
            "DISABLED",
            "DELETED"
        };
        exportcommand = 92030;
        importcommand = 92020;
        // All columns except _CHNGSTATE become editable. Unlike the other models here, they are
        // registered before setHeader.
        addEditableColums( Arrays.copyOfRange( tableheader , 1 , tableheader.length ) );
        setHeader( tableheader );
        addUniqueColumn("NAME");
    }


    protected void load( Runnable refresher )
    {
        // loadImpl, with refresher, runs only in the callback after catvaluedm.loadIfNeeded.
        catvaluedm.loadIfNeeded( ()-> loadImpl( refresher ) );
    }


    @Override
    protected void externalize( Map<String , Object> map )
    {
        externalizeComboAddprops(map);
    }


    @Override
    protected void internalize( Map<String , Object> map )
    {
        internalizeComboAddprops(map);
    }

}
