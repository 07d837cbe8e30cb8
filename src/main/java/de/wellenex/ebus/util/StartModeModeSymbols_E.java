package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Enum variant of {@link StartModeModeSymbols}.
 */
public enum StartModeModeSymbols_E implements IdEnumI18n<StartModeModeSymbols_E> {

//    {{ The symbols.

    _UNKNOWN(Integer.MIN_VALUE),
    /**
     * ID of CANONICAL
     */
    CANONICAL(10),

    /**
     * ID of FIRSTBOOKEEGROUP
     */
    FIRSTBOOKEEGROUP(30),

    /**
     * ID of FIRSTFIXCOSTRULE
     */
    FIRSTFIXCOSTRULE(20),

    /**
     * ID of FIRSTPRICEGROUP
     */
    FIRSTPRICEGROUP(40),

    /**
     * ID of TCAP
     */
    TCAP(50);
//    }}

//    {{ constructor and static fixtures

    /**
     * Constructor for Enum element
     * 
     * @param id the ID of this element
     */
    private StartModeModeSymbols_E(int id) {
        this.id = id;
    }

    /**
     * Returns the element for the given ID.
     * @return the element, or dflt if the ID is unknown.
     */
    public static StartModeModeSymbols_E forId( int id, StartModeModeSymbols_E dflt ) {
        // A null from IdEnum.forId means no element matched, and orElse then returns dflt. A null
        // dflt gives null.
        return Optional.ofNullable(IdEnum.forId(id, StartModeModeSymbols_E.class)).
                orElse(dflt);
    }
    
    /** Calls {@link #forId(int, StartModeModeSymbols_E) } with 
     * {@link #_UNKNOWN}
     */
    public static StartModeModeSymbols_E forId( int id ) {
        // Ids outside 10, 20, 30, 40 and 50 fall back to _UNKNOWN, so the result is never null.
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
