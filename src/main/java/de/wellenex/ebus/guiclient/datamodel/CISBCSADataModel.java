/*
 * Keeps the CISBCSA table. Its column list is built at init time, with USEICS and CHECKLICENCE
 * added only when the factory reports the matching capability. On the way in, the integer
 * ACCESSSYSTEMFEATUREFLAGS is shown as two Boolean columns, and those two keys are dropped again
 * on the way out. Three columns get symbol-table renderers and editors. Loading waits for the
 * category-value model.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolCellEditor;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;

import de.cyteria.ebus.util.AccessSystemGateway_I;
import de.wellenex.ebus.util.CISBCSAHardwareType;
import de.wellenex.ebus.util.CISCommunicationSystem;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JTable;

public class CISBCSADataModel extends GenericDataModel
{
    public CISBCSADataModel(
            SessionConnector conn ,
            DataModelFactory dmf )
    {
        super( conn, dmf);
        initializeCategories(dmf);
    }


    @Override
    protected void init()
    {
        mydataname = "CISBCSA";
        mytablesymbol = 2720;
        // The list is built with Collectors.toList because it gets more entries appended below.
        List<String> multip = Stream.of(
            "_CHNGSTATE",
            "NRINORG",
            "NAME",
            "REALBOOKEE",
            "HARDWARETYPE",
            "SOFTWAREVERSION",
            "COMMSYS",
            "ADDRESS",
            "TOUCHKEYID",
            "ORGACODE",
            "TRANSMITTER",
	    "SIMULATEKEYCARDACCESS",
	    "CONTROLDOORLOCK").collect(Collectors.toList());
	// The optional columns sit between CONTROLDOORLOCK and QNR. With both capabilities the header
	// has 20 names, with neither it has 18.
	if(dmf.hasCap( 6500 ) )
	    multip.add("USEICS");
	if(dmf.hasCap( 4300 ) )
	    multip.add("CHECKLICENCE");
        multip.addAll(Stream.of("QNR",
            "SERIALNUMBER",
            "DISABLED",
            "DELETED",
	    "GATEWAY").collect(Collectors.toList()));

	    // The array is sized from the finished list, so its length follows the capabilities.
	    tableheader = multip.toArray(new String[multip.size()]);

        exportcommand = 92050;
        importcommand = 92040;
        setHeader( tableheader );

        // Columns are listed by name here. REALBOOKEE, SOFTWAREVERSION, SIMULATEKEYCARDACCESS,
        // CONTROLDOORLOCK, QNR and SERIALNUMBER are not among them. USEICS and CHECKLICENCE are
        // named whether or not the capability added them.
        addEditableColums( "NRINORG",
            "NAME",
            "HARDWARETYPE",
            "COMMSYS",
            "ADDRESS",
            "TOUCHKEYID",
            "ORGACODE",
            "TRANSMITTER",
            "USEICS",
            "DISABLED",
            "DELETED",
			"CHECKLICENCE",
			"GATEWAY" );
        addUniqueColumn( "NAME" );
    }


    @Override
    protected void load( Runnable refresher )
    {
        catvaluedm.loadIfNeeded( ()-> loadImpl( refresher ) );
    }


    @Override
    protected List<Runnable> getStructureChangeRunnables( JTable tx )
    {
        // Subklassenmethoden müssen die Superklassenmethode rufen.
        List<Runnable> l = super.getStructureChangeRunnables( tx );
        l.add( () ->
        {
            // Each of the three columns gets a renderer and an editor built on the same symbol
            // table, so what is shown and what can be picked come from that one table.
            addRendererAndEditorToTableColumn( tx, "HARDWARETYPE",
                new ChatSymbolTableCellRenderer( CISBCSAHardwareType.instance ), new ChatSymbolCellEditor( CISBCSAHardwareType.instance ) );
            addRendererAndEditorToTableColumn( tx, "COMMSYS",
                new ChatSymbolTableCellRenderer( CISCommunicationSystem.instance ), new ChatSymbolCellEditor( CISCommunicationSystem.instance ) );
            addRendererAndEditorToTableColumn( tx, "GATEWAY",
                new ChatSymbolTableCellRenderer( AccessSystemGateway_I.instance ), new ChatSymbolCellEditor( AccessSystemGateway_I.instance ) );
        } );
        return l;
    }

    

    @Override
    protected void internalize( Map<String , Object> map )
    {
	super.externalize(map);
	// This only runs when the flags key exists, and its value must be an Integer. Bit 4 sets
	// SIMULATEKEYCARDACCESS and bit 8 sets CONTROLDOORLOCK, so 12 gives both TRUE and 4 gives only
	// the first.
	if(map.containsKey("ACCESSSYSTEMFEATUREFLAGS")){
	    map.put("SIMULATEKEYCARDACCESS",((Integer)map.get("ACCESSSYSTEMFEATUREFLAGS")  & 4)!=0);
	    map.put("CONTROLDOORLOCK",((Integer)map.get("ACCESSSYSTEMFEATUREFLAGS")  & 8)!=0);
	}
        internalizeComboAddprops(map);
    }


    @Override
    protected void externalize( Map<String , Object> map )
    {
	super.externalize(map);
	// The two keys derived in internalize are removed, so the outgoing map no longer carries them.
	map.remove("SIMULATEKEYCARDACCESS");
	map.remove("CONTROLDOORLOCK");
        externalizeComboAddprops(map);
    }

}
