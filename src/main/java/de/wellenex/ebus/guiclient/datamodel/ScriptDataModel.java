/*
 * Defines the table model for scripts, where each row holds a name, an engine, a type, a subtype,
 * a result type and a description. The coded columns are shown and chosen through symbol renderers
 * and editors. The subtype editor is rebuilt each time it opens, so it offers only the subtypes
 * that ScriptUtilities.SUBTYPERELATIONS maps to the TYPE in the same row. Server-supplied name
 * columns are removed from each row when it is internalized.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolCellEditor;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;

import de.wellenex.ebus.util.AddPropTypeSymbols;
import de.wellenex.ebus.util.JythonScriptSubTypes;
import de.wellenex.ebus.util.JythonScriptTypes;
import de.wellenex.ebus.util.ScriptEngineTypes;
import de.wellenex.ebus.util.scripting.ScriptUtilities;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

public class ScriptDataModel extends GenericDataModel
{

    /**
     * Created in init and attached to SUBTYPE by the structure runnable, so init has to run before
     * that runnable.
     */
    private ChatSymbolCellEditor subtypeeditor;

    public ScriptDataModel( SessionConnector sbc, DataModelFactory dmf )
    {
        super( sbc, dmf );
    }

    @Override
    protected void init()
    {
        this.mydataname = "SCRIPT";
        this.mytablesymbol = 1460;
        this.tableheader = new String[]
        {
            "_CHNGSTATE", "NRINORG", "NAME", "ENGINE", "TYPE",
            "SUBTYPE", "RESULTTYPE", "DESCRIPTION", "DELETED"
        };
        this.exportcommand = 57000;
        this.importcommand = 57010;
        this.setHeader( tableheader );

        /* NRINORG can't be edited */
        this.addEditableColums( Arrays.copyOfRange( tableheader, 2, tableheader.length ) );
        // Registers NAME and TYPE each as a unique column.
        this.addUniqueColumn( "NAME" );
        this.addUniqueColumn( "TYPE" );

        /* offers only the subtypes that belong to the row's TYPE */
        subtypeeditor = new ChatSymbolCellEditor( JythonScriptSubTypes.instance )
        {

            @Override
            public Component getTableCellEditorComponent( JTable table, Object value,
                    boolean isSelected, int row, int column )
            {
                try
                {

                    Integer type = null;
                    // Reads TYPE from the row being edited, which may hold either a number or a
                    // symbol string.
                    Object typeo = ScriptDataModel.this.getValueAt( row, ScriptDataModel.this.getColumnIndex( "TYPE" ) );

                    if ( typeo instanceof Integer )
                    {
                        type = (Integer) typeo;
                    }
                    else if ( typeo instanceof String )
                    {
                        // A String is turned into its numeric code through JythonScriptTypes, so
                        // later steps only have to handle Integer keys.
                        type = JythonScriptTypes.instance.symbolToNumeric( (String) typeo );
                    }

                    // The choices on offer become the array that SUBTYPERELATIONS holds for this
                    // type. If TYPE is neither Integer nor String, type stays null and that null
                    // is the lookup key.
                    setChatSymbolHolder( JythonScriptSubTypes.instance,
                            ScriptUtilities.SUBTYPERELATIONS.get( type ) );
                }
                catch ( Exception e )
                {
                    // When the lookup or the conversion throws, the editor offers an empty list of
                    // subtypes.
                    setChatSymbolHolder( JythonScriptSubTypes.instance, new int[0] );
                }
                // The holder is replaced before the superclass builds the component, so each
                // opening shows the choices for the current row's type.
                return super.getTableCellEditorComponent( table, value, isSelected, row, column );
            }

        };
    }

    @Override
    protected void internalize( final Map<String, Object> entry )
    {
        // These three name columns are dropped from each entry, which leaves only the coded
        // ENGINE, TYPE and RESULTTYPE values in the row.
        entry.remove( "ENGINENAME" );
        entry.remove( "TYPENAME" );
        entry.remove( "RESULTTYPENAME" );
    }

    @Override
    protected List<Runnable> getStructureChangeRunnables( JTable jtable )
    {
        final List<Runnable> runlist = super.getStructureChangeRunnables( jtable );

        runlist.add( ( ) ->
        {

            addRendererAndEditorToTableColumn( jtable, "ENGINE",
                    new ChatSymbolTableCellRenderer( ScriptEngineTypes.instance ),
                    new ChatSymbolCellEditor( ScriptEngineTypes.instance ) );

            // The TYPE editor offers only the eleven codes listed here, in this order, and not
            // every symbol in JythonScriptTypes.
            addRendererAndEditorToTableColumn( jtable, "TYPE",
                    new ChatSymbolTableCellRenderer( JythonScriptTypes.instance ),
                    new ChatSymbolCellEditor( JythonScriptTypes.instance,
                            new int[]
                            {
                                10, 30, 40, 60, 50, 80, 90, 100, 110, 120, 140
                            } ) );

            // Shares the single subtypeeditor from init and does not create a new one.
            addRendererAndEditorToTableColumn( jtable, "SUBTYPE",
                    new ChatSymbolTableCellRenderer( JythonScriptSubTypes.instance ),
                    subtypeeditor );

            addRendererAndEditorToTableColumn( jtable, "RESULTTYPE",
                    new ChatSymbolTableCellRenderer( AddPropTypeSymbols.instance ),
                    new ChatSymbolCellEditor( AddPropTypeSymbols.instance ) );

        } );

        /* end runList entry */
        return runlist;
    }

 }
