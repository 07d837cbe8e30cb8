/*
 * Enum form of BookingViewModes in which each constant carries the same code, with _UNKNOWN
 * (Integer.MIN_VALUE) as the fallback. forId resolves a code through IdEnum.forId and substitutes
 * the given fallback, or _UNKNOWN, when that lookup returns null.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum BookingViewModes_E 
  implements IdEnumI18n<BookingViewModes_E>
{
	_UNKNOWN(Integer.MIN_VALUE)
,CALC(4)
,FLAT(3)
,LEAD(1)
,NORM(5)
,ONLYREMARKS(200040)
,PRICEALLSEPERATE(200000)
,PRICEBYSUBTYPE(200010)
,PRICEBYTYPE(200020)
,TAIL(6)
,TREE(2)
,WITHREMARKS(200030)

;
		
	private final int id;

	@Override
	public int id( ) { return id; }
	
	BookingViewModes_E( final int id )
	{
		this.id= id;
	}

	public static BookingViewModes_E forId( final int id, final BookingViewModes_E _invalid )
	{
		return Optional.ofNullable( IdEnum.forId( id, BookingViewModes_E.class ) ).orElse( _invalid );
	}

	public static BookingViewModes_E forId( final int id )
	{
		return forId( id, _UNKNOWN );
	}

}
