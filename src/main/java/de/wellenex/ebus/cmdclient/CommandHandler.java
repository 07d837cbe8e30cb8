package de.wellenex.ebus.cmdclient;

import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.util.Recode;
import biz.wellenex.quarterback.util.XDate;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public abstract class CommandHandler
{
	protected abstract Map<String, String> getParameters();


	protected final boolean isSwitch(String s)
	{
		return (s.startsWith("--") || s.startsWith("-") || s.startsWith("/"));
	}

	/**
	 * Returns the key without its prefix and in upper case, or null when there is no prefix. For
	 * example, "--Start" gives "START" and "/h" gives "H". The "--" test must come first,
	 * otherwise "-" would strip only one dash.
	 */
	protected final String evalSwitch(String s)
	{
		String key = null;
		if(s.startsWith("--"))
			key = s.substring(2);
		else if(s.startsWith("/") || s.startsWith("-"))
			key = s.substring(1);
		else
			return null;
		key = key.toUpperCase();
		return key;
	}

	/**
	 * Consumes plist in key/value pairs and converts each value according to the descriptor's
	 * type. An unknown key, a missing value or an unknown type throws IllegalStateException. If a
	 * key is given twice, the later value replaces the earlier one in the map.
	 */
	public Map<String, Object> evalArguments(List<String> plist, String clcp)
	{
		Map<String, String> definedparams = getParameters();
		Map<String, Object> result = new HashMap<String, Object>();
		Iterator<String> it = plist.iterator();
		while(it.hasNext())
		{
			String key = it.next();
			String ukey = evalSwitch(key);
			if(ukey == null) throw new IllegalStateException("Value name \"" + key
					+ "\" should start with \"/\", \"-\" or \"--\"");

			String pdesc = definedparams.get(ukey);
			if(pdesc == null) throw new IllegalStateException("Switch \"" + key + "\" is unknown");

			String value = null;
			// A key at the end of the list gets a null value and fails the check below.
			if(it.hasNext()) value = it.next();

			if(clcp != null)
			{
				// Only code page "437" is recoded. Any other clcp leaves the value as typed.
				if("437".equals(clcp)) value = Recode.From(Recode.CP437, value);
			}
			if(value == null) throw new IllegalStateException("Switch \"" + key + "\" needs a parameter");
			if(pdesc.startsWith("S"))
				result.put(ukey, value);
			else if(pdesc.startsWith("I"))
				result.put(ukey, Integer.valueOf(value));
			else if(pdesc.startsWith("D"))
				result.put(ukey, XDate.create(value));
			else if(pdesc.startsWith("P"))
				result.put(ukey, GJSACore.createObject(value));
			else
				throw new IllegalStateException("Value type \"" + pdesc + "\" unknown");
		}

		// check for missing parameters
		for(String key : definedparams.keySet())
		{
			String pdesc = definedparams.get(key);
			// A descriptor shorter than two characters, or with any other character at position 1
			// (for example a space), makes the parameter optional.
			if(pdesc.length() > 1 && pdesc.charAt(1) == '!' && !result.containsKey(key))
				throw new IllegalStateException("Parameter \"" + key + "\" must be given but is not.");
		}

		// Only the printed copy has PW masked. The returned map keeps the real password for
		// logging in.
		Map<String, Object> shown = new HashMap<String, Object>(result);
		if(shown.containsKey("PW")) shown.put("PW", "***");
		System.out.println("Parsed parameters: " + GJSACore.parseObject(shown));

		return result;
	}

	public String getDescription()
	{
		return "No description available";
	}


	public abstract void runCommand(Map<String, Object> params);

	/**
	 * Prints the parameters sorted by name, with "*" after required ones, padded to column 20,
	 * then the type character and the description. For "URI" with "S!URI of the EBuS server" it
	 * prints "URI*", 17 spaces, then "- S - URI of the EBuS server". A descriptor of two
	 * characters or fewer gets the text "No description available".
	 */
	public void showHelp()
	{
		System.out.println(getDescription() + "\n");
		Map<String, String> dp = getParameters();
		Collection<String> pl = new TreeSet<String>(dp.keySet());
		Iterator<String> it = pl.iterator();
		System.out.println("Parameters (\"*\" behind name means: required parameter):");
		while(it.hasNext())
		{
			String name = it.next();
			String description = dp.get(name);
			System.out.print(name);
			System.out.print(description.length() > 1 && description.charAt(1) == '!' ? "*" : " ");
			int l = name.length();
			while(l < 20)
			{
				System.out.print(" ");
				l++;
			}
			System.out.print("- " + (description.length() > 0 ? description.charAt(0) : ' ') + " - ");
			System.out.println(description.length() > 2 ? description.substring(2) : "No description available");
		}
		System.out.println();
	}

}
