/*
 * Static, JVM-wide switch that decides for each table type whether the legacy or the new exporter
 * handles it. The mode set through setMode comes first: ALLLEGACY and ALLNEW decide for every
 * table, and COMPUTED looks the table type up in newtables. BOOKING is checked before the mode and
 * always uses the new exporter. All state is static and shared by every caller.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.QuickIntArray;

/**
 * Entscheidet je Tabellentyp, ob der alte (legacy) oder der neue Exporter benutzt wird.
 */
public final class ExportSwitch
{
	/**
	 * COMPUTED until setMode is called, so by default only the tables in newtables use the new
	 * exporter.
	 */
	private static ExportSwitchMode esm = ExportSwitchMode.COMPUTED ;
	private static final QuickIntArray newtables = new QuickIntArray( true,
		true ) ;



	public static void setMode( final ExportSwitchMode tesm )
	{
		esm = tesm ;
	}


	public static ExportSwitchMode getMode()
	{
		return esm ;
	}


	/**
	 * The result depends only on whether tabletype is in newtables; row and desc do not change it.
	 */
	private static boolean computeUseLegacy( final int tabletype,
		final int row, final String desc )
	{
		return !newtables.contains( tabletype ) ;
	}


	public static QuickIntArray getNewTables()
	{
		return newtables ;
	}


	public static void setNewTables( final QuickIntArray newtables )
	{
		// The identity check matters because clearing the set first would also empty the argument
		// when it is that same set.
		if ( newtables == ExportSwitch.newtables )
			return ;
		ExportSwitch.newtables.clear() ;
		ExportSwitch.newtables.insert( newtables ) ;
	}


	public static void setLegacyExporter( final int tabletype,
		final boolean uselegacy )
	{
		// true removes the table from newtables and false adds it; this only takes effect while
		// the mode is COMPUTED.
		if ( uselegacy )
			newtables.delete( tabletype ) ;
		else
			newtables.insert( tabletype ) ;
	}


	public static boolean getLegacyExporter( final int tabletype )
	{
		return !newtables.contains( tabletype ) ;
	}


	public static boolean useLegacy( final int tabletype, final int row,
		final String desc )
	{
		// tabletype 6030 nutzt unabhaengig vom mode immer den neuen exporter
		if ( tabletype == TableTypeHolder.BOOKING )
			return false ;
		// For example, under ALLLEGACY any table except BOOKING gives true, and under COMPUTED a
		// table in newtables gives false.
		switch ( esm )
		{
			case ALLLEGACY:
				return true ;


			case ALLNEW:
				return false ;


			case COMPUTED:
				return computeUseLegacy( tabletype, row, desc ) ;
		}

		return false ;
	}


	public static boolean useLegacy( final int tabletype, final int row )
	{
		return useLegacy( tabletype, row, null ) ;
	}


	/**
	 * -1 as row and null as desc stand for a call not tied to a particular row.
	 */
	public static boolean useLegacy( final int tabletype )
	{
		return useLegacy( tabletype, -1, null ) ;
	}

} ;
