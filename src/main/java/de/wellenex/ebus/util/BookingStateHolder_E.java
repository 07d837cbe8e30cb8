/*
 * Enumerates the same booking states as BookingStateHolder, each constant carrying the identical
 * integer code, plus _UNKNOWN as a fallback. forId turns a stored code back into a constant, and
 * the as-methods move a state between its final, testing and preliminary forms. Each is-method
 * passes one of the fixed public groups declared here to in. asTesting and asPrelim consult the
 * ALLSELFPRELIM group first and leave its members unchanged. Ids must be kept equal to the
 * holder's constants by hand, since nothing here reads them from that class.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum BookingStateHolder_E 
  implements IdEnumI18n<BookingStateHolder_E>
{
	/**
	 * _UNKNOWN uses Integer.MIN_VALUE, which no real state uses. It is the default fallback of
	 * forId and the result of every unmapped as-conversion. The constants are listed
	 * alphabetically, so ordinal order does not follow id.
	 */
	_UNKNOWN(Integer.MIN_VALUE)
,ABO(3250)
,ABOANNULLATE(2300)
,ADMINCANCELLED(2200)
,ADMINCHANGED(2250)
,BLOCKING(3210)
,BLOCKINGABO(3260)
,CANCELLED(2000)
,DIRECTACCESS(3280)
,FCIMPOSSIBLE(3230)
,FINISHED(2400)
,FORCED(3400)
,IMPOSSIBLE(2100)
,INTERNAL(3300)
,INWORK(1500)
,NORMAL(3200)
,NOTFULLFILLABLE(1000)
,PRELIM(3100)
,PRELIMABO(3125)
,PRELIMADMINCANCELLED(3166)
,PRELIMADMINCHANGED(3128)
,PRELIMBLOCKING(3105)
,PRELIMBLOCKINGABO(3107)
,PRELIMCANCELLED(3160)
,PRELIMDIRECTACCESS(3110)
,PRELIMIMPOSSIBLE(3163)
,PRELIMINTERNAL(3115)
,PRELIMMAXIMUM(3179)
,PRELIMRETRO(3120)
,RBIMPOSSIBLE(3220)
,RETRO(3270)
,TESTING(3000)
,TESTINGABO(3025)
,TESTINGADMINCANCELLED(3066)
,TESTINGADMINCHANGED(3028)
,TESTINGBLOCKING(3005)
,TESTINGBLOCKINGABO(3007)
,TESTINGCANCELLED(3060)
,TESTINGDIRECTACCESS(3010)
,TESTINGIMPOSSIBLE(3063)
,TESTINGINTERNAL(3015)
,TESTINGMAXIMUM(3079)
,TESTINGRETRO(3020)

;
		
	/**
	 * Holds the code returned by id(), which equals the same-named constant in BookingStateHolder;
	 * for example, PRELIMABO is 3125 in both.
	 */
	private final int id;

	@Override
	public int id( ) { return id; }
	
	BookingStateHolder_E( final int id )
	{
		this.id= id;
	}

	/**
	 * Looks the id up through IdEnum.forId and returns the supplied fallback when that lookup
	 * yields null. The fallback may itself be null, and then an unmatched id gives null.
	 */
	public static BookingStateHolder_E forId( final int id, final BookingStateHolder_E _invalid )
	{
		return Optional.ofNullable( IdEnum.forId( id, BookingStateHolder_E.class ) ).orElse( _invalid );
	}

	/**
	 * Uses _UNKNOWN as the fallback instead of a value chosen by the caller.
	 */
	public static BookingStateHolder_E forId( final int id )
	{
		return forId( id, _UNKNOWN );
	}

    /**
     * None of these four states has a testing or preliminary counterpart among the constants, so
     * asTesting and asPrelim return them as they are.
     */
    public static final BookingStateHolder_E[] ALLSELFPRELIM
    	= new BookingStateHolder_E[] { 
    ABOANNULLATE, FINISHED, RBIMPOSSIBLE, FCIMPOSSIBLE
    };
        
    public static final BookingStateHolder_E[] ALLIMPOSSIBLE
    	= new BookingStateHolder_E[] { 
    IMPOSSIBLE, RBIMPOSSIBLE, FCIMPOSSIBLE
    };

    public static final BookingStateHolder_E[] ALLNORMALEXCLUSIVE
    	= new BookingStateHolder_E[] { 
    NORMAL, RETRO, ABO, RBIMPOSSIBLE
    };

    public static final BookingStateHolder_E[] ALLBLOCKINGEXCLUSIVE
    	= new BookingStateHolder_E[] { 
    BLOCKING, BLOCKINGABO
   	};

    /**
     * Repeats the members of ALLNORMALEXCLUSIVE and ALLBLOCKINGEXCLUSIVE instead of referring to
     * those arrays, so any change to either group must be copied here by hand.
     */
    public static final BookingStateHolder_E[] ALLEXCLUSIVE
    	= new BookingStateHolder_E[] { 
    	NORMAL, RETRO, ABO, RBIMPOSSIBLE,
    	BLOCKING, BLOCKINGABO
    };

    public static final BookingStateHolder_E[] ALLFINISHABLE
    	= new BookingStateHolder_E[] { 
   	 NORMAL, ABO, BLOCKING, BLOCKINGABO, DIRECTACCESS, INTERNAL, FORCED
    };

    public static final BookingStateHolder_E[] ALLPLACED
    	= new BookingStateHolder_E[] { 
    NORMAL, RETRO, ABO, INTERNAL,
    BLOCKING, BLOCKINGABO, ADMINCHANGED
    };

    public static final BookingStateHolder_E[] ALLCANCELLED
    	= new BookingStateHolder_E[] { 
   	 CANCELLED, ADMINCANCELLED, ABOANNULLATE
    };

    public static final BookingStateHolder_E[] ALLNEWBOOKINGALLOWED
    	= new BookingStateHolder_E[] { 
   	 NORMAL, RETRO, ABO, INTERNAL, BLOCKING, BLOCKINGABO, DIRECTACCESS
    };
    
    public static final BookingStateHolder_E[] ALLTRIPSTARTABLE
    	= new BookingStateHolder_E[] { 
   	 NORMAL, ABO, RETRO, INTERNAL, FORCED
    };
    
    public static final BookingStateHolder_E[] ALLNORMALORABO
    	= new BookingStateHolder_E[] {
    	NORMAL, RETRO, ABO, FORCED, INTERNAL, BLOCKING, BLOCKINGABO
    };
    
    public static final BookingStateHolder_E[] ALLFORSUPERALLOWED
	= new BookingStateHolder_E[] {
	ABO, BLOCKING, BLOCKINGABO
    };

    
    /**
     * Returns the testing counterpart of a final state; for example, NORMAL (3200) gives TESTING
     * (3000), and ABO (3250) gives TESTINGABO (3025). ALLSELFPRELIM members come back unchanged.
     * Anything else that reaches the switch, such as FORCED, INWORK or a state already in testing
     * or preliminary form, yields _UNKNOWN.
     */
    public BookingStateHolder_E asTesting( )
    {
    	if ( isSelfPrelim( ) ) return this;
    	
    	switch ( this )
    	{
    	case ABO: return TESTINGABO;
    	case ADMINCANCELLED: return TESTINGADMINCANCELLED;
    	case ADMINCHANGED: return TESTINGADMINCHANGED;
    	case BLOCKING: return TESTINGBLOCKING;
    	case BLOCKINGABO: return TESTINGBLOCKINGABO;
    	case CANCELLED: return TESTINGCANCELLED;
    	case DIRECTACCESS: return TESTINGDIRECTACCESS;
    	case IMPOSSIBLE: return TESTINGIMPOSSIBLE;
    	case INTERNAL: return TESTINGINTERNAL;
    	case NORMAL: return TESTING;
    	case RETRO: return TESTINGRETRO;
    	default: return _UNKNOWN;
    	}
    }

    /**
     * Accepts a final state, or the testing form listed beside it, and returns the preliminary
     * form. For example, both RETRO (3270) and TESTINGRETRO (3020) give PRELIMRETRO (3120).
     * Unlisted values such as FORCED yield _UNKNOWN.
     */
    public BookingStateHolder_E asPrelim( )
    {
    	if ( isSelfPrelim( ) ) return this;
    	
    	switch ( this )
    	{
    	case ABO: case TESTINGABO: return PRELIMABO;
    	case ADMINCANCELLED: return PRELIMADMINCANCELLED;
    	case ADMINCHANGED: case TESTINGADMINCHANGED: return PRELIMADMINCHANGED;
    	case BLOCKING: case TESTINGBLOCKING: return PRELIMBLOCKING;
    	case BLOCKINGABO: case TESTINGBLOCKINGABO: return PRELIMBLOCKINGABO;
    	case CANCELLED: return PRELIMCANCELLED;
    	case DIRECTACCESS: case TESTINGDIRECTACCESS: return PRELIMDIRECTACCESS;
    	case IMPOSSIBLE: return PRELIMIMPOSSIBLE;
    	case INTERNAL: case TESTINGINTERNAL: return PRELIMINTERNAL;
    	case NORMAL: case TESTING: return PRELIM;
    	case RETRO: case TESTINGRETRO: return PRELIMRETRO;
    	default: return _UNKNOWN;
    	}

    }
    
    /**
     * Maps the preliminary and testing forms of a state to the same final state; for example,
     * PRELIMBLOCKINGABO and TESTINGBLOCKINGABO both give BLOCKINGABO. So for any final state s
     * that asTesting or asPrelim maps, asFinal of the result is s again. The default branch
     * returns this, which leaves final states, the two MAXIMUM constants and _UNKNOWN as they are.
     */
    public BookingStateHolder_E asFinal( )
    {
    	switch ( this )
    	{
    	case PRELIM: case TESTING: return NORMAL;
    	case PRELIMABO: case TESTINGABO: return ABO;
    	case PRELIMADMINCANCELLED: case TESTINGADMINCANCELLED: return ADMINCANCELLED;
    	case PRELIMADMINCHANGED: case TESTINGADMINCHANGED: return ADMINCHANGED;
    	case PRELIMBLOCKING: case TESTINGBLOCKING: return BLOCKING;
    	case PRELIMBLOCKINGABO: case TESTINGBLOCKINGABO: return BLOCKINGABO;
    	case PRELIMCANCELLED: case TESTINGCANCELLED: return CANCELLED;
    	case PRELIMDIRECTACCESS: case TESTINGDIRECTACCESS: return DIRECTACCESS;
    	case PRELIMIMPOSSIBLE: case TESTINGIMPOSSIBLE: return IMPOSSIBLE;
    	case PRELIMINTERNAL: case TESTINGINTERNAL: return INTERNAL;
    	case PRELIMRETRO: case TESTINGRETRO: return RETRO;
    	default: return this;
    	}

    }
    
    
    
    /**
     * The bounds are the ends of the testing band, 3000 and 3079; every testing constant except
     * TESTINGMAXIMUM itself has an id below 3079.
     */
    public boolean isAnyTesting( )
    {
    	return ge( TESTING ) && lt( TESTINGMAXIMUM );
    }

    /**
     * Same pattern over the preliminary band, 3100 to 3179, whose ids are the testing ids plus
     * 100.
     */
    public boolean isAnyPrelim( )
    {
    	return ge( PRELIM ) && lt( PRELIMMAXIMUM );
    }

    /**
     * This and each remaining predicate pass one fixed group to in. Editing a group's array
     * therefore changes its predicate, and editing ALLSELFPRELIM also changes what asTesting and
     * asPrelim return.
     */
    public boolean isSelfPrelim( )
    {
    	return in( ALLSELFPRELIM );
    }

    public boolean isAnyImpossible( )
    {
    	return in( ALLIMPOSSIBLE );
    }
    
    public boolean isNormalExclusive( )
    {
    	return in( ALLNORMALEXCLUSIVE );
    }
    
    public boolean isBlockingExclusive( )
    {
    	return in( ALLBLOCKINGEXCLUSIVE );
    }
    
    public boolean isExclusive( )
    {
    	return in( ALLEXCLUSIVE );
    }
    
    public boolean isFinishable( )
    {
    	return in( ALLFINISHABLE );
    }
    
    public boolean isPlaced( )
    {
    	return in( ALLPLACED );
    }

    public boolean isCancelled( )
    {
    	return in( ALLCANCELLED );
    }
    
    public boolean isNewBookingAllowed( )
    {
    	return in( ALLNEWBOOKINGALLOWED );
    }
    
    public boolean isTripStartable( )
    {
    	return in( ALLTRIPSTARTABLE );
    }
    
    public boolean isNormalOrAbo( )
    {
    	return in( ALLNORMALORABO );
    }
    
    /**
     * ALLFORSUPERALLOWED holds ABO, BLOCKING and BLOCKINGABO, and all three also belong to
     * ALLNORMALORABO.
     */
    public boolean isAllowedForSuperMember( )
    {
    	return in( ALLFORSUPERALLOWED );
    }
    
    
}
