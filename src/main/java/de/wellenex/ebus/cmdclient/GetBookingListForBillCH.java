/*
 * Exports bookings for billing to a file. It resolves the list type, switches the server into
 * booking mode, and collects the bookee group numbers of ORG with one burst query. A second burst
 * query collects the bookee numbers of those groups for START..END. Both lists are filled by local
 * SyncBurstReceiver classes that share sc and the captured locals, and each list is read only
 * after runSynchronously returns. The bookee numbers then go to PrintByBookeeEngine, which writes
 * FILE and reports each bookee it processes.
 */
package de.wellenex.ebus.cmdclient;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.ConsoleLabeller;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.print.PrintByBookeeEngine;
import de.wellenex.ebus.util.BookingViewModes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetBookingListForBillCH extends ConnectedCommandHandler
{
	protected Map<String, String> getParameters()
	{
		// Adds the export parameters to the connection parameters. LISTTYPE has a space instead of
		// '!' at position 1, so it is optional.
		Map<String, String> dp = super.getParameters();
		dp.put("START", "D!Start time of interval");
		dp.put("END", "D!End time of interval");
		dp.put("FILE", "S!File to store bookings in");
		dp.put("ORG", "I!Organisation to work on");
		dp.put("LISTTYPE", "S Type of export: FLAT, TREE, LEAD, CALC, NORM, PRICEALLSEPERATE, PRICEBYSUBTYPE, PRICEBYTYPE, WITHREMARKS, ONLYREMARKS");
		return dp;
	}

	public void runMainCommand(Map<String, Object> params)
	{
		try
		{
			final XDate sta = (XDate) params.get("START");
			final XDate end = (XDate) params.get("END");
			final String fn = (String) params.get("FILE");
			final Integer org = (Integer) params.get("ORG");
			int listtype;

			// Without LISTTYPE the mode is CALC. A negative result is reported as an unknown list
			// type.
			if(params.containsKey("LISTTYPE"))
				listtype = BookingViewModes.instance.symbolToNumeric((String) params.get("LISTTYPE"));
			else
				listtype = BookingViewModes.CALC;
			if(listtype < 0) throw new IllegalStateException("Listtype \"" + params.get("LISTTYPE") + "\" unknown");

			// switch server into booking mode
			ServerReply reply = sc.query(22010);
			// Only reply type 20 continues. Any other reply stops the command before any data
			// query.
			if(reply.getReplyType() != 20)
			throw new IllegalStateException("Could not switch into server booking mode");

			// Collects the number of each entry the burst delivers. initBurst sends two setup
			// queries before the query that carries the organisation.
			class OrgHandler extends SyncBurstReceiver<NumberedString>
			{
				List<Integer> bgs = new ArrayList<Integer>();

				public ServerReply initBurst()
				{
					sc.queryNE(200, Integer.valueOf(40));
					sc.queryNE(260);
					return sc.queryNE(30016,
							org);
				}

				public void handleBurstPart(List<NumberedString> newpart)
				{
					for(NumberedString ns : newpart)
					{
						bgs.add(ns.getNr());
					}
				}
			}

			OrgHandler oh = new OrgHandler();
			SyncBurstReceiver.runSynchronously(sc, oh);
			List<Integer> bgs = oh.bgs;
			// An organisation without groups stops the command here, before the bookee query runs.
			if(bgs.size() == 0)
			throw new IllegalStateException("No bookeegroups found for org " + org);

			final QuickIntArray bookees = new QuickIntArray();
			// Uses the bgs list and the start and end times captured from the enclosing method,
			// and inserts each returned NR into bookees. An entry without NR would fail when it is
			// unboxed.
			class BookeeHandler extends SyncBurstReceiver<Map<String, Object>>
			{

				public ServerReply initBurst()
				{
					sc.queryNE(200, Integer.valueOf(40));
					sc.queryNE(260);
					return sc.queryNE(36050,
							bgs, sta, end);
				}

				public void handleBurstPart(List<Map<String, Object>> newpart)
				{
					for(Map<String, Object> np : newpart)
					{
						bookees.insert(
								((Integer) np.get("NR")).intValue());
					}
				}
			}

			SyncBurstReceiver.runSynchronously(sc, new BookeeHandler());

			// No bookees in the interval stops the command before any file is written.
			if(bookees.length() == 0)
			throw new IllegalStateException("No bookees found for org " + org);

			// The collected bookee numbers are passed as a plain array taken from the
			// QuickIntArray, and fn names the output file.
			PrintByBookeeEngine pbbe = new PrintByBookeeEngine(sc, listtype, false, sta, end, bookees.getContent(),
					fn, +1, false, false);
			pbbe.addPropertyChangeListener(new PropertyChangeListener()
			{
				// Prints only "bookee" changes with a non-null new value, for example "bookee:
				// 17".
				public void propertyChange(PropertyChangeEvent pce)
				{
					if(pce.getPropertyName().equals("bookee"))
					{
						Integer newbookee = (Integer) pce.getNewValue();
						if(newbookee != null)
							System.out.println(new StringBuilder().append("bookee: ").append(newbookee).toString());
					}
				}
			});
			pbbe.setLabeller(new ConsoleLabeller());
			// run is called directly, so the whole export runs on this thread before
			// runMainCommand returns and the connection is closed.
			pbbe.run();
		}
		catch(IOException ex)
		{
			// The IOException is turned into IllegalStateException, which CmdLineClient prints.
			// The connection is still closed by runCommand's finally block.
			throw new IllegalStateException("While executing: " + ex);
		}
	}

	public String getDescription()
	{
		return "Save lists of bookings for billing into a file";
	}
}
