package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Enum variant of {@link SlotRelation}.
 */
public enum SlotRelation_E implements IdEnumI18n<SlotRelation_E> {

//    {{ The symbols.

    _UNKNOWN(Integer.MIN_VALUE),
    /**
     * ID of FLEXIBLE
     */
    FLEXIBLE(20),

    /**
     * ID of NONE
     */
    NONE(0),

    /**
     * ID of SLOTONLY
     */
    SLOTONLY(10);
//    }}

//    {{ constructor and static fixtures

    /**
     * Constructor for Enum element
     * 
     * @param id the ID of this element
     */
    private SlotRelation_E(int id) {
        this.id = id;
    }

    /**
     * Returns the element for the given ID.
     * @return the element, or dflt if the ID is unknown.
     */
    public static SlotRelation_E forId( int id, SlotRelation_E dflt ) {
        // A null from IdEnum.forId means no element matched, and dflt is returned. A null dflt
        // gives null.
        return Optional.ofNullable(IdEnum.forId(id, SlotRelation_E.class)).
                orElse(dflt);
    }
    
    /** Calls {@link #forId(int, SlotRelation_E) } with 
     * {@link #_UNKNOWN}
     */
    public static SlotRelation_E forId( int id ) {
        // Id 0 is a real value (NONE), so only ids outside 0, 10 and 20 fall back to _UNKNOWN
        // here.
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
