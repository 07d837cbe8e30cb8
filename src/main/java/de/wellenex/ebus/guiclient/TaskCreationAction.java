/*
 * Builds a query from a task creation type, an optional forceReferences flag and one pair per
 * entity reference, and stores it. It then fires the browser action for "/nc/tasks/new" on the
 * enclosing ManagementCenter frame, and url appends the stored query to the base URL.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.swing.QSwingUtilities;

import de.wellenex.ebus.guiclient.multi.ManagementCenter;
import de.wellenex.ebus.util.EntityReference;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.TaskCreationType;

import java.awt.Component;
import java.awt.Frame;
import java.util.List;

public class
        TaskCreationAction
	extends BrowserAction
{
	/**
	 * Holds the query built by the latest fire call and read back by url.
	 */
	private String parameters;


	public void fire
		( final int mode,
		  final Component c,
		  final List<EntityReference> refs,
		  final TaskCreationType creationtype,
		  final boolean forcereferences )
	{
		// "%3F" and "%26" are the percent-encoded "?" and "&", giving for example
		// "%3Fcreationtype=NAME%26forceReferences=1".
		final StringBuilder pb =
			new StringBuilder( "%3F" ).
			append( "creationtype" ).
			append
				( "=" ).
			append
				( creationtype.name() );

		if ( forcereferences )
		{
			pb.append
				( "%26" ).
			append
				( "forceReferences" ).
			append
				( "=1" );
		}

		if ( refs != null )
		{
			for ( final EntityReference ref: refs )
			{
				// Each reference adds its table-type symbol in lower case as the key and its row
				// index as the value.
				pb.append
					( "%26" ).
					append
					( TableTypeHolder.instance.
					  numericToSymbol
					  ( ref.getTableType() ).
					  toLowerCase() ).
					append
					( "=" ).
					append
					( ref.getRowIndex() );
			}
		}

		parameters = pb.toString();

		final Frame main =
			QSwingUtilities.getOutermostFrameOf( c );

		// If the outermost frame is not a ManagementCenter, nothing is fired, although parameters
		// has already been replaced.
		if ( main instanceof ManagementCenter )
			fire
				( (ManagementCenter) main,
				  "/nc/tasks/new",
				  mode );
	}


        public String url( String startpage )
		throws Exception
        {
                return super.url( startpage ) + parameters;
        }
}
