/*
 * Enum form of the LocaleFlagTypes constants with matching ids, where id lookups fall back to a
 * default constant instead of returning null.
 */
package biz.wellenex.quarterback.util;

import java.util.Optional;

/** Enum counterpart of {@link LocaleFlagTypes}, with the same numeric ids. */
public enum LocaleFlagTypes_E implements IdEnum<LocaleFlagTypes_E>{
    /**
     * Integer.MIN_VALUE lies outside the ids 0 to 4, and forId(int) returns this constant when no
     * match is found.
     */
    _UNKNOWN(Integer.MIN_VALUE),
    
    BRIGHTENEDLANGUAGE( 3 ),
    COUNTRYONLY( 1 ),
    GRAYEDLANGUAGE( 2 ),
    NONE( 0 ),
    NORMALLANGUAGE( 4 );


	
    private final int id;
    
    private LocaleFlagTypes_E( final int id ){
	this.id=id;
    }

    @Override
    public int id(){
	return id;
    }
    
    /**
     * alt is returned whenever IdEnum.forId yields null.
     */
    public static LocaleFlagTypes_E forId( final int id, final LocaleFlagTypes_E alt ){
	return Optional.ofNullable(IdEnum.forId( id, LocaleFlagTypes_E.class )).orElse( alt );
    }

    public static LocaleFlagTypes_E forId( final int id ){
	return forId( id, _UNKNOWN );
    }
}
