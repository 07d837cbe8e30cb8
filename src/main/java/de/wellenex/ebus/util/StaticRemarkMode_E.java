package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Enum variant of {@link StaticRemarkMode}.
 */
public enum StaticRemarkMode_E implements IdEnum<StaticRemarkMode_E> {

//    {{ The symbols.

    _UNKNOWN(Integer.MIN_VALUE),
    /**
     * ID of ALERTS
     * Only alerts
     */
    ALERTS(2),

    /**
     * ID of ALL
     */
    ALL(0),

    /**
     * ID of WARNINGS
     * Only warnings
     */
    WARNINGS(1),

    /**
     * ID of WARNINGSANDALERTS
     * Warnings and alerts
     */
    WARNINGSANDALERTS(3);
//    }}

//    {{ constructor and static fixtures

    /**
     * Constructor for Enum element
     * 
     * @param id the ID of this element
     */
    private StaticRemarkMode_E(int id) {
        this.id = id;
    }

    /**
     * Returns the element for the given ID.
     * @return the element, or dflt if the ID is unknown.
     */
    public static StaticRemarkMode_E forId( int id, StaticRemarkMode_E dflt ) {
        // A null from IdEnum.forId means no element matched, and dflt is returned instead. A null
        // dflt gives null.
        return Optional.ofNullable(IdEnum.forId(id, StaticRemarkMode_E.class)).
                orElse(dflt);
    }
    
    /** Calls {@link #forId(int, StaticRemarkMode_E) } with 
     * {@link #_UNKNOWN}
     */
    public static StaticRemarkMode_E forId( int id ) {
        // Id 0 is the real value ALL, so only ids outside 0 to 3 fall back to _UNKNOWN here.
        return forId(id, _UNKNOWN);
    }

//    }}

//    {{ attributes resp. properties

    private final int id;

    @Override
    public int id() {
        return id;
    }
//    }}
}
