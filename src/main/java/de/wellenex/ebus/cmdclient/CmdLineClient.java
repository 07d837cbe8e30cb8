/*
 * Command-line entry point that runs one named action against the EBuS server. The constructor
 * does all the work. It registers the handlers under upper-case action names, then splits the
 * arguments into its own switches (action, code page, help) and the remaining key/value pairs. It
 * then either prints help or lets the chosen handler parse the pairs and run. Both the normal path
 * and an IllegalStateException raised inside the try block end with System.exit(0).
 */
package de.wellenex.ebus.cmdclient;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.ChatSymbolHolder;

import de.cyteria.ebus.version.EBuSVersion;
import de.wellenex.ebus.util.EBuSClassLoader;
import de.wellenex.ebus.util.EBuSRequestSymbols;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CmdLineClient
{
	/**
	 * The version parts are read once from EBuSVersion when the class is initialised. They are
	 * used in the help banner and in the _CLIENTID value.
	 */
	public static final int version = EBuSVersion.getVersion();
	public static final int subversion = EBuSVersion.getSubVersion();
	public static final int patchlevel = EBuSVersion.getPatchLevel();
	public static final String addon = EBuSVersion.getAddon();

	protected Map<String, Object> params;
	protected Map<String, CommandHandler> actionhandlers;
	protected SessionConnector sc;
	/**
	 * Holds version, subversion and patchlevel, in that order.
	 */
	protected List<Integer> vp;
	protected List<Integer> p_vp; // protocol version of the request symbols
	protected String theaction;
	protected boolean gotaction = false;
	protected boolean gothelp = false;
	protected String clcp = null;

	public CmdLineClient(String[] args)
	{
		ChatSymbolHolder holder = new EBuSRequestSymbols();
		vp = new ArrayList<Integer>();
		vp.add(version);
		vp.add(subversion);
		vp.add(patchlevel);

		// Version of the request symbol set, taken from a freshly created EBuSRequestSymbols
		// holder.
		p_vp = holder.getSymbolSetVersionV();

		EBuSClassLoader.loadClasses();

		// Add actions here
		actionhandlers = new HashMap<String, CommandHandler>();
		// Keys must be upper case, because the action name is upper-cased during parsing and the
		// lookup is exact.
		actionhandlers.put("GETBOOKINGLISTFORBILL", new GetBookingListForBillCH());
		actionhandlers.put("IMPORTREMARK", new ImportRemarkCH());
		actionhandlers.put("IMPORTCSV", new ImportCSVCH());

		List<String> plist = convertParameters(args);

		// The lookup runs before the help check so that help can include the action's own
		// parameter list. When no action was given, theaction is null and HashMap.get returns
		// null.
		CommandHandler ach = actionhandlers.get(theaction);

		// Help takes priority: even with a valid action and complete parameters, nothing runs once
		// a help switch appears anywhere in the arguments.
		if(gothelp)
		{
			showHelp();
			if(gotaction)
			{
				if(ach != null)
				{
					System.out.println("Chosen action: " + theaction + "\n");
					ach.showHelp();
				}
				else
				{
					System.out.println("Note: Action \"" + theaction + "\" is unknown.");
				}
			}
			System.exit(0);
		}
		try
		{
			// A missing or unknown action is raised as IllegalStateException, so it reaches the
			// same catch block as parse and run errors.
			if(ach == null) throw new IllegalStateException("No handler for action \"" + theaction + "\" found.");
			params = ach.evalArguments(plist, clcp);
			// Added after evalArguments, so it is not rejected as an unknown switch. With version
			// 3, subversion 1 and patchlevel 4 it becomes "CmdLineClient-v3.1.4".
			params.put("_CLIENTID", "CmdLineClient-v" + CmdLineClient.version + "." + CmdLineClient.subversion + "." + CmdLineClient.patchlevel);
			ach.runCommand(params);
		}
		catch(IllegalStateException ex)
		{
			// After the message, the general help lists all known actions only when no action was
			// chosen.
			System.out.println("While running: " + ex.getMessage());
			showHelp();
			if(ach != null)
			{
				System.out.println("Chosen action: " + theaction + "\n");
				ach.showHelp();
			}
		}
		System.exit(0);
	}

	/**
	 * Reads the arguments in key/value pairs. The key is upper-cased and its prefix stripped only
	 * to recognise it. ACTION and CLCP each take the next argument as their value, and HELP, H and
	 * ? take none. Any other key is kept unchanged, together with its following value if there is
	 * one. For example, ["CMDLINE","--action","importcsv","-Start","x"] sets theaction to
	 * "IMPORTCSV" and returns ["-Start","x"]. A key without a prefix throws IllegalStateException.
	 */
	protected List<String> convertParameters(String[] args)
	{
		int index = 0;

		List<String> result = new ArrayList<String>();
		while(index < args.length)
		{
			String key = args[index++];
			// index has already been advanced, so index == 1 skips "CMDLINE" only when it is the
			// first argument.
			if(key.equalsIgnoreCase("CMDLINE") && index == 1) continue;
			String ukey = key.toUpperCase();
			if(ukey.startsWith("--"))
				ukey = ukey.substring(2);
			else if(ukey.startsWith("/") || ukey.startsWith("-"))
				ukey = ukey.substring(1);
			else
				throw new IllegalStateException("Value name \"" + key + "\" should start with \"/\", \"-\" or \"--\"");
			if("ACTION".equals(ukey))
			{
				// An ACTION key at the end with no value is ignored, and gotaction stays false.
				if(index < args.length)
				{
					theaction = args[index++].toUpperCase();
					gotaction = true;
				}
			}
			else if("CLCP".equals(ukey))
			{
				// The code page is stored unchanged and later passed to the handler's
				// evalArguments.
				if(index < args.length) clcp = args[index++];
			}
			else if("HELP".equals(ukey) || "H".equals(ukey) || "?".equals(ukey))
			{
				gothelp = true;
			}
			else
			{
				// The original spelling and prefix are kept, because CommandHandler.evalArguments
				// strips and upper-cases the key again.
				result.add(key);
				if(index < args.length) result.add(args[index++]);
			}

		}

		return result;
	}

	protected void showHelp()
	{
		System.out.println(
				"CmdLineClient-v" + version + "." + subversion + "." + patchlevel + "\n\n"
						+ "Connects to EBuS server and runs commands from the command line.\n"
						+ "Call: \\path\\to\\java -jar \\path\\to\\EBuSControlCenter.jar CMDLINE { (key value) | helpkey }+\n\n"
						+ "Keys are always of the structure --key or -key or /key.\n"
						+ "Possible keys are dependant on the actual command to be executed.\n");

		// With an action chosen, the caller prints that handler's help instead of the list of
		// actions.
		if(!gotaction)
		{
			System.out.println("Known actions:");
			// Copying into a TreeMap prints the actions in alphabetical order.
			for(Map.Entry<String, CommandHandler> e : new TreeMap<String, CommandHandler>(actionhandlers).entrySet())
			{
				String a = e.getKey();
				System.out.print(a);
				int l = a.length();
				// Pads the name to 22 columns. A longer name gets no padding.
				while(l < 22)
				{
					System.out.print(" ");
					l++;
				}
				System.out.println(" - " + e.getValue().getDescription());
			}
			System.out.println("\n" + "Select an action with the key \"action\", e.g.\n"
					+ "\\path\\to\\java -jar \\path\\to\\EBuSControlCenter.jar CMDLINE --action ACTIONNAME\n"
					+ "add key \"--help\" to get information on the parameters for the action" + "\n\n"
					+ "If your commandline is not Latin-1-encoded, use the --codepage CODEPAGENAME switch.\n"
					+ "For DOS, use \"--codepage 437\"."
					);
		}
	}

	public static void main(String[] args)
	{
		new CmdLineClient(args);
	}


}
