package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Enum variant of {@link ServerPositionSymbols}.
 */
public enum ServerPositionSymbols_E implements IdEnumI18n<ServerPositionSymbols_E> {

//    {{ The symbols.

    _UNKNOWN(Integer.MIN_VALUE),
    /**
     * ID of ADMINISTRATIVE
     */
    ADMINISTRATIVE(6),

    /**
     * ID of INACTIVE
     */
    INACTIVE(7),

    /**
     * ID of MASTER
     */
    MASTER(1),

    /**
     * ID of REMOTE
     */
    REMOTE(5),

    /**
     * ID of SLAVE
     */
    SLAVE(2),

    /**
     * ID of UNRELATED
     */
    UNRELATED(4);
//    }}

//    {{ constructor and static fixtures

    /**
     * Constructor for Enum element
     * 
     * @param id the ID of this element
     */
    private ServerPositionSymbols_E(int id) {
        this.id = id;
    }

    /**
     * Returns the element for the given ID.
     * @return the element, or dflt if the ID is unknown.
     */
    public static ServerPositionSymbols_E forId( int id, ServerPositionSymbols_E dflt ) {
        // A null from IdEnum.forId means no element matched, and orElse then returns dflt. A null
        // dflt gives null.
        return Optional.ofNullable(IdEnum.forId(id, ServerPositionSymbols_E.class)).
                orElse(dflt);
    }
    
    /** Calls {@link #forId(int, ServerPositionSymbols_E) } with 
     * {@link #_UNKNOWN}
     */
    public static ServerPositionSymbols_E forId( int id ) {
        // Unknown ids, including 3, fall back to _UNKNOWN, so the result is never null.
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
