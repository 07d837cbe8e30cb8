/*
 * Maps a configuration element type to a holder of the type and subtype numbers offered for that
 * element, for example as selectable defaults. The constructor builds one holder for each of four
 * element types. Each holder starts from the shared basic types and appends further numbers only
 * when the DataModelFactory reports the matching capability. The lists are therefore fixed by the
 * capabilities present when the helper is created. Callers look a holder up by element type and
 * read its two arrays.
 */
package de.wellenex.ebus.guiclient.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Ordnet den Konfigurationselementen passende Listen von ähnlichen Elementen
 * zu, die der Benutzer z. B. als Default-Wert auswählen kann.
 */
public class ConfigElementDataModelHelper
{
	// Schlüssel ist der Typ des Konfigurationselements
	private final Map<Integer, BaseDataElement> basedataelements
		= new HashMap<>();

	public ConfigElementDataModelHelper(DataModelFactory dmf)
	{
		basedataelements.put(1030, new BookeeBaseDataElement(dmf));
		basedataelements.put(1150, new RealBookeeBaseDataElement(dmf));
		basedataelements.put(1060, new PlaceBaseDataElementHolder(dmf));
		basedataelements.put(1090, new MemberBaseDataElement(dmf));
	}

	/**
	 * Returns null for any type other than 1030, 1150, 1060 and 1090.
	 */
	public BaseDataElement getBaseDataElementHolder(int configelementtype)
	{
		return basedataelements.containsKey(configelementtype)
			? basedataelements.get(configelementtype)
			: null;
	}

	private class BookeeBaseDataElement extends BaseDataElement
	{
		public BookeeBaseDataElement(DataModelFactory dmf)
		{
			// Type order is the basic types, then 600, then 500 and 400 when their capabilities
			// exist. With capabilities 1570 and 1060 the result is 300, 200, 900, 800, 600, 500,
			// 400.
			List<Integer> tlist = new ArrayList<>();
			tlist.addAll(Arrays.asList(BASICTYPES));
			tlist.add(600);
			if (dmf.hasCap(1570))
			{
				tlist.add(500);
			}

			if (dmf.hasCap(1060))
			{
				tlist.add(400);
			}
			types = tlist.toArray(new Integer[tlist.size()]);
			List<Integer> stlist = new LinkedList<>();
			stlist.add(1160);
			stlist.add(1070);
			stlist.add(5015);
			stlist.add(2740);
			stlist.add(2760);
			stlist.add(1130);
			if (dmf.hasCap(1670))
			{
				stlist.add(1590);
				stlist.add(1550);
			}
			if (dmf.hasCap(1900))
			{
				stlist.add(2510);
			}
			subtypes = stlist.toArray(new Integer[stlist.size()]);
		}
	}

	private class RealBookeeBaseDataElement extends BaseDataElement
	{
		public RealBookeeBaseDataElement(DataModelFactory dmf)
		{
			List<Integer> tlist = new ArrayList<>();
			tlist.addAll(Arrays.asList(BASICTYPES));
			tlist.add(600);
			if (dmf.hasCap(1570))
			{
				tlist.add(500);
			}

			if (dmf.hasCap(1060))
			{
				tlist.add(400);
			}
			types = tlist.toArray(new Integer[tlist.size()]);
			List<Integer> stlist = new LinkedList<>();
			stlist.add(1160);
			stlist.add(2750);
			stlist.add(2770);
			stlist.add(1170);
			if (dmf.hasCap(1670))
			{
				stlist.add(1610);
				stlist.add(1560);
			}
			if (dmf.hasCap(1900))
			{
				stlist.add(2520);
			}
			subtypes = stlist.toArray(new Integer[stlist.size()]);
		}
	}

	private class PlaceBaseDataElementHolder extends BaseDataElement
	{
		public PlaceBaseDataElementHolder(DataModelFactory dmf)
		{
			List<Integer> tlist = new ArrayList<>();
			tlist.addAll(Arrays.asList(BASICTYPES));
			tlist.add(600);
			if (dmf.hasCap(1060))
			{
				tlist.add(400);
			}
			types = tlist.toArray(new Integer[tlist.size()]);
			// Every subtype here depends on a capability. Without 1910, 1912 and 1020 the subtypes
			// array is empty, not null.
			List<Integer> stlist = new ArrayList<>();
			if (dmf.hasCap(1910) || dmf.hasCap(1912))
			{
				stlist.add(2730);
			}
			if (dmf.hasCap(1020))
			{
				stlist.add(1070);
			}
			subtypes = stlist.toArray(new Integer[stlist.size()]);
		}
	}

	private class MemberBaseDataElement extends BaseDataElement
	{
		public MemberBaseDataElement(DataModelFactory dmf)
		{
			List<Integer> tlist = new ArrayList<>();
			tlist.addAll(Arrays.asList(BASICTYPES));
			if (dmf.hasCap(2000))
			{
				tlist.add(700);
			}
			if (dmf.hasCap(1060))
			{
				tlist.add(400);
			}
			types = tlist.toArray(new Integer[tlist.size()]);
			List<Integer> stlist = new ArrayList<>();
			if (dmf.hasCap(1680))
			{
				stlist.add(7020);
			}
			if (dmf.hasCap(1910) || dmf.hasCap(1912) || dmf.hasCap(1900))
			{
				stlist.add(2410);
			}
			if (dmf.hasCap(1600))
			{
				stlist.add(6090);
			}
			if (dmf.hasCap(1020))
			{
				stlist.add(1100);
			}
			// A pricing engine adds five subtypes at once, after all the capability-dependent
			// ones.
			if (dmf.hasPricingEngine())
			{
				stlist.add(6010);
				stlist.add(5005);
				stlist.add(8000);
				stlist.add(6370);
				stlist.add(6320);
			}
			subtypes = stlist.toArray(new Integer[stlist.size()]);

		}
	}

	public static abstract class BaseDataElement
	{

		/**
		 * This instance field is initialized in the base constructor, before any subclass
		 * constructor body runs, so each subclass can copy it into its type list.
		 */
		final Integer[] BASICTYPES = new Integer[]
		{
			300, 200, 900, 800
		};
		protected Integer[] types;
		protected Integer[] subtypes;

		/**
		 * Both getters return the internal array itself, so a caller that writes into it changes
		 * what later callers see.
		 */
		public Integer[] getTypes()
		{
			return types;
		}

		public Integer[] getSubTypes()
		{
			return subtypes;
		}

	}

}
