/*
 * Maps booking state names to fixed integer codes and back for the symbol-holder framework it
 * extends. Callers go through the shared singleton: symbolToNumeric turns a name into its code,
 * numericToSymbol turns a code into its name, and getAllSymbols and getAllSymbolsQIA expose the
 * full code list held in one static array. The codes form bands: 1000 to 2400 for states outside
 * the testing and preliminary groups, 3000 to 3079 for testing variants, 3100 to 3179 for
 * preliminary variants, and 3200 to 3400 for the rest. Adding a state means changing the
 * constants, both lookup methods and allsymbols together so that the four stay consistent.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class BookingStateHolder
extends IntChatSymbolHolder
{
	
	/**
	 * The class declares no instance fields, so this one object serves every caller.
	 */
	public static final BookingStateHolder instance
		= new BookingStateHolder();
	
	/**
	 * Codes must stay unique: numericToSymbol switches on them, so a duplicate value fails to
	 * compile there, while symbolToNumeric would still return whichever name is tested first.
	 */
	public static final int NOTFULLFILLABLE=1000;
	public static final int INWORK=1500;
	public static final int CANCELLED=2000;
	/**
	 * ADMINCANCELLED (2200) is declared before IMPOSSIBLE (2100), so declaration order does not
	 * follow value; only the numbers matter to the lookups.
	 */
	public static final int ADMINCANCELLED=2200;
	public static final int IMPOSSIBLE=2100;
	public static final int ADMINCHANGED=2250;
	public static final int ABOANNULLATE=2300;
	public static final int FINISHED=2400;
    /**
     * Testing variants occupy 3000 to 3079, and each shares its last two digits with the
     * preliminary variant 100 higher. For example, TESTINGABO is 3025 and PRELIMABO is 3125, and
     * TESTINGBLOCKING is 3005 and PRELIMBLOCKING is 3105.
     */
    public static final int TESTING=3000;
    public static final int TESTINGDIRECTACCESS=3010;
    public static final int TESTINGINTERNAL=3015;
    public static final int TESTINGRETRO=3020;
    public static final int TESTINGABO=3025;
    public static final int TESTINGBLOCKING=3005;
    public static final int TESTINGBLOCKINGABO=3007;
	public static final int PRELIM=3100;
	public static final int PRELIMDIRECTACCESS=3110;
	public static final int PRELIMINTERNAL=3115;
	public static final int PRELIMRETRO=3120;
	public static final int PRELIMABO=3125;
	public static final int PRELIMBLOCKING=3105;
	public static final int PRELIMBLOCKINGABO=3107;
	public static final int NORMAL=3200;
	public static final int BLOCKING=3210;
	public static final int RBIMPOSSIBLE=3220;
	public static final int FCIMPOSSIBLE=3230;
	public static final int ABO=3250;
	public static final int BLOCKINGABO=3260;
	public static final int RETRO=3270;
	public static final int DIRECTACCESS=3280;
	public static final int INTERNAL=3300;
	public static final int FORCED=3400;
    /**
     * These testing additions are declared out of numeric order. TESTINGMAXIMUM at 3079 is the
     * highest code in the testing band, and PRELIMMAXIMUM at 3179 is the highest in the
     * preliminary band.
     */
    public static final int TESTINGCANCELLED=3060;
    public static final int TESTINGADMINCANCELLED=3066;
    public static final int TESTINGIMPOSSIBLE=3063;
    public static final int TESTINGADMINCHANGED=3028;
    public static final int TESTINGMAXIMUM=3079;
    public static final int PRELIMCANCELLED=3160;
    public static final int PRELIMADMINCANCELLED=3166;
    public static final int PRELIMIMPOSSIBLE=3163;
    public static final int PRELIMADMINCHANGED=3128;
    public static final int PRELIMMAXIMUM=3179;

	/**
	 * Compares the name with each known symbol in alphabetical order, using exact, case-sensitive
	 * equals. The literal is the receiver, so a null name matches nothing and falls through to -1,
	 * like any unknown or lowercase name; for example, "abo" yields -1.
	 */
	@Override
	public int symbolToNumeric( final String chatsymbol )
	{
		if ( "ABO".equals( chatsymbol ) )
		{
			return ABO;
		}
		if ( "ABOANNULLATE".equals( chatsymbol ) )
		{
			return ABOANNULLATE;
		}
		if ( "ADMINCANCELLED".equals( chatsymbol ) )
		{
			return ADMINCANCELLED;
		}
		if ( "ADMINCHANGED".equals( chatsymbol ) )
		{
			return ADMINCHANGED;
		}
		if ( "BLOCKING".equals( chatsymbol ) )
		{
			return BLOCKING;
		}
		if ( "BLOCKINGABO".equals( chatsymbol ) )
		{
			return BLOCKINGABO;
		}
		if ( "CANCELLED".equals( chatsymbol ) )
		{
			return CANCELLED;
		}
		if ( "DIRECTACCESS".equals( chatsymbol ) )
		{
			return DIRECTACCESS;
		}
		if ( "FCIMPOSSIBLE".equals( chatsymbol ) )
		{
			return FCIMPOSSIBLE;
		}
		if ( "FINISHED".equals( chatsymbol ) )
		{
			return FINISHED;
		}
		if ( "FORCED".equals( chatsymbol ) )
		{
			return FORCED;
		}
		if ( "IMPOSSIBLE".equals( chatsymbol ) )
		{
			return IMPOSSIBLE;
		}
		if ( "INTERNAL".equals( chatsymbol ) )
		{
			return INTERNAL;
		}
		if ( "INWORK".equals( chatsymbol ) )
		{
			return INWORK;
		}
		if ( "NORMAL".equals( chatsymbol ) )
		{
			return NORMAL;
		}
		if ( "NOTFULLFILLABLE".equals( chatsymbol ) )
		{
			return NOTFULLFILLABLE;
		}
		if ( "PRELIM".equals( chatsymbol ) )
		{
			return PRELIM;
		}
		if ( "PRELIMABO".equals( chatsymbol ) )
		{
			return PRELIMABO;
		}
        if ( "PRELIMADMINCANCELLED".equals( chatsymbol ) )
        {
        	return PRELIMADMINCANCELLED;
        }
		if ( "PRELIMADMINCHANGED".equals( chatsymbol ) )
		{
			return PRELIMADMINCHANGED;
		}
		if ( "PRELIMBLOCKING".equals( chatsymbol ) )
		{
			return PRELIMBLOCKING;
		}
		if ( "PRELIMBLOCKINGABO".equals( chatsymbol ) )
		{
			return PRELIMBLOCKINGABO;
		}
        if ( "PRELIMCANCELLED".equals( chatsymbol ) )
        {
        	return PRELIMCANCELLED;
        }
		if ( "PRELIMDIRECTACCESS".equals( chatsymbol ) )
		{
			return PRELIMDIRECTACCESS;
		}
        if ( "PRELIMIMPOSSIBLE".equals( chatsymbol ) )
        {
        	return PRELIMIMPOSSIBLE;
        }
		if ( "PRELIMINTERNAL".equals( chatsymbol ) )
		{
			return PRELIMINTERNAL;
		}
        if ( "PRELIMMAXIMUM".equals( chatsymbol ) )
        {
        	return PRELIMMAXIMUM;
        }
		if ( "PRELIMRETRO".equals( chatsymbol ) )
		{
			return PRELIMRETRO;
		}
		if ( "RBIMPOSSIBLE".equals( chatsymbol ) )
		{
			return RBIMPOSSIBLE;
		}
		if ( "RETRO".equals( chatsymbol ) )
		{
			return RETRO;
		}
		if ( "TESTING".equals( chatsymbol ) )
		{
			return TESTING;
		}
		if ( "TESTINGABO".equals( chatsymbol ) )
		{
			return TESTINGABO;
		}
        if ( "TESTINGADMINCANCELLED".equals( chatsymbol ) )
        {
        	return TESTINGADMINCANCELLED;
        }
		if ( "TESTINGADMINCHANGED".equals( chatsymbol ) )
		{
			return TESTINGADMINCHANGED;
		}
		if ( "TESTINGBLOCKING".equals( chatsymbol ) )
		{
			return TESTINGBLOCKING;
		}
		if ( "TESTINGBLOCKINGABO".equals( chatsymbol ) )
		{
			return TESTINGBLOCKINGABO;
		}
		if ( "TESTINGCANCELLED".equals( chatsymbol ) )
		{
			return TESTINGCANCELLED;
		}
		if ( "TESTINGDIRECTACCESS".equals( chatsymbol ) )
		{
			return TESTINGDIRECTACCESS;
		}
		if ( "TESTINGIMPOSSIBLE".equals( chatsymbol ) )
		{
			return TESTINGIMPOSSIBLE;
		}
		if ( "TESTINGINTERNAL".equals( chatsymbol ) )
		{
			return TESTINGINTERNAL;
		}
		if ( "TESTINGMAXIMUM".equals( chatsymbol ) )
		{
			return TESTINGMAXIMUM;
		}
		if ( "TESTINGRETRO".equals( chatsymbol ) )
		{
			return TESTINGRETRO;
		}
		// -1 lies outside every band, so callers can test for it. It differs from the
		// Integer.MIN_VALUE id that BookingStateHolder_E uses for _UNKNOWN.
		return -1;
	}
	
	

	/**
	 * Inverse of symbolToNumeric for the 42 declared codes. Any other int, including the -1 that
	 * symbolToNumeric returns, yields null, so callers must check the result before using it as a
	 * name.
	 */
	@Override
	public String numericToSymbol( final int numericvalue )
	{
		// Declared final without an initializer, so every branch, including default, must assign
		// it exactly once, and the compiler enforces this.
		final String chatsymbol;
		switch( numericvalue )
		{
			case NOTFULLFILLABLE:
				chatsymbol = "NOTFULLFILLABLE";
				break;
			case INWORK:
				chatsymbol = "INWORK";
				break;
			case CANCELLED:
				chatsymbol = "CANCELLED";
				break;
			case ADMINCANCELLED:
				chatsymbol = "ADMINCANCELLED";
				break;
			case IMPOSSIBLE:
				chatsymbol = "IMPOSSIBLE";
				break;
			case ADMINCHANGED:
				chatsymbol = "ADMINCHANGED";
				break;
			case ABOANNULLATE:
				chatsymbol = "ABOANNULLATE";
				break;
			case FINISHED:
				chatsymbol = "FINISHED";
				break;
			case TESTING:
				chatsymbol = "TESTING";
				break;
			case TESTINGDIRECTACCESS:
				chatsymbol = "TESTINGDIRECTACCESS";
				break;
			case TESTINGINTERNAL:
				chatsymbol = "TESTINGINTERNAL";
				break;
			case TESTINGRETRO:
				chatsymbol = "TESTINGRETRO";
				break;
			case TESTINGABO:
				chatsymbol = "TESTINGABO";
				break;
			case TESTINGBLOCKING:
				chatsymbol = "TESTINGBLOCKING";
				break;
			case TESTINGBLOCKINGABO:
				chatsymbol = "TESTINGBLOCKINGABO";
				break;
			case PRELIM:
				chatsymbol = "PRELIM";
				break;
			case PRELIMDIRECTACCESS:
				chatsymbol = "PRELIMDIRECTACCESS";
				break;
			case PRELIMINTERNAL:
				chatsymbol = "PRELIMINTERNAL";
				break;
			case PRELIMRETRO:
				chatsymbol = "PRELIMRETRO";
				break;
			case PRELIMABO:
				chatsymbol = "PRELIMABO";
				break;
			case PRELIMBLOCKING:
				chatsymbol = "PRELIMBLOCKING";
				break;
			case PRELIMBLOCKINGABO:
				chatsymbol = "PRELIMBLOCKINGABO";
				break;
			case NORMAL:
				chatsymbol = "NORMAL";
				break;
			case BLOCKING:
				chatsymbol = "BLOCKING";
				break;
			case RBIMPOSSIBLE:
				chatsymbol = "RBIMPOSSIBLE";
				break;
			case FCIMPOSSIBLE:
				chatsymbol = "FCIMPOSSIBLE";
				break;
			case ABO:
				chatsymbol = "ABO";
				break;
			case BLOCKINGABO:
				chatsymbol = "BLOCKINGABO";
				break;
			case RETRO:
				chatsymbol = "RETRO";
				break;
			case DIRECTACCESS:
				chatsymbol = "DIRECTACCESS";
				break;
			case INTERNAL:
				chatsymbol = "INTERNAL";
				break;
			case FORCED:
				chatsymbol = "FORCED";
				break;
			case TESTINGCANCELLED:
				chatsymbol = "TESTINGCANCELLED";
				break;
			case TESTINGADMINCANCELLED:
				chatsymbol = "TESTINGADMINCANCELLED";
				break;
			case TESTINGIMPOSSIBLE:
				chatsymbol = "TESTINGIMPOSSIBLE";
				break;
			case TESTINGADMINCHANGED:
				chatsymbol = "TESTINGADMINCHANGED";
				break;
			case TESTINGMAXIMUM:
				chatsymbol = "TESTINGMAXIMUM";
				break;
			case PRELIMCANCELLED:
				chatsymbol = "PRELIMCANCELLED";
				break;
			case PRELIMADMINCANCELLED:
				chatsymbol = "PRELIMADMINCANCELLED";
				break;
			case PRELIMIMPOSSIBLE:
				chatsymbol = "PRELIMIMPOSSIBLE";
				break;
			case PRELIMADMINCHANGED:
				chatsymbol = "PRELIMADMINCHANGED";
				break;
			case PRELIMMAXIMUM:
				chatsymbol = "PRELIMMAXIMUM";
				break;
			default:
				chatsymbol = null;
		}
		return chatsymbol;
	}	

		/**
		 * Identifies this symbol set to the framework with a fixed string, so renaming the class
		 * does not change it.
		 */
		@Override
		public String getSymbolSetName( )
		{
			return "BookingStateHolder";
		}
		
		/**
		 * Builds a fresh three-element array on each call, so a caller that alters it does not
		 * affect later calls.
		 */
		@Override
		public int[] getSymbolSetVersion( )
		{
			return new int[]{ 4, 0, 0 };
		}

		/**
		 * Holds all 42 codes sorted by symbol name, not by value. It is the only source for the
		 * two getAllSymbols methods, so a code left out here still resolves by name and number but
		 * is missing from those lists.
		 */
		private static final int[] allsymbols= new int[]{ ABO, ABOANNULLATE, ADMINCANCELLED, ADMINCHANGED, BLOCKING, 
		  BLOCKINGABO, CANCELLED, DIRECTACCESS, FCIMPOSSIBLE, FINISHED, 
		  FORCED, IMPOSSIBLE, INTERNAL, INWORK, NORMAL, 
		  NOTFULLFILLABLE, PRELIM, PRELIMABO, PRELIMADMINCANCELLED, PRELIMADMINCHANGED, 
		  PRELIMBLOCKING, PRELIMBLOCKINGABO, PRELIMCANCELLED, PRELIMDIRECTACCESS, PRELIMIMPOSSIBLE, 
		  PRELIMINTERNAL, PRELIMMAXIMUM, PRELIMRETRO, RBIMPOSSIBLE, RETRO, 
		  TESTING, TESTINGABO, TESTINGADMINCANCELLED, TESTINGADMINCHANGED, TESTINGBLOCKING, 
		  TESTINGBLOCKINGABO, TESTINGCANCELLED, TESTINGDIRECTACCESS, TESTINGIMPOSSIBLE, TESTINGINTERNAL, 
		  TESTINGMAXIMUM, TESTINGRETRO };

		/**
		 * Copies the static array with System.arraycopy, so each caller gets its own array and
		 * cannot change allsymbols through it.
		 */
		@Override
		public int[] getAllSymbols( )
		{
			final int[] result= new int[allsymbols.length];
			System.arraycopy( allsymbols,0,result,0,allsymbols.length );

			return result;
		}

		/**
		 * Passes allsymbols itself to the QuickIntArray constructor; unlike getAllSymbols, this
		 * method makes no copy.
		 */
		@Override
		public QuickIntArray getAllSymbolsQIA( )
		{
			return new QuickIntArray( allsymbols );
		}

}
