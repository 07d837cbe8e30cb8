package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Enum variant of {@link ScriptTriggeringEvents}.
 */
public enum ScriptTriggeringEvents_E implements IdEnumI18n<ScriptTriggeringEvents_E> {

//    {{ The symbols.

    _UNKNOWN(Integer.MIN_VALUE),
    /**
     * ID of BOOKINGFINISHED
     * A booking has finished.
     */
    BOOKINGFINISHED(10),

    /**
     * ID of HEARTBEAT
     * A heartbeat.
     */
    HEARTBEAT(15);
//    }}

//    {{ constructor and static fixtures

    /**
     * Constructor for Enum element
     * 
     * @param id the ID of this element
     */
    private ScriptTriggeringEvents_E(int id) {
        this.id = id;
    }

    /**
     * Returns the element for the given ID.
     * @return the element, or dflt if the ID is unknown.
     */
    public static ScriptTriggeringEvents_E forId( int id, ScriptTriggeringEvents_E dflt ) {
        // A null from IdEnum.forId means no element matched, and orElse then returns dflt. A null
        // dflt is passed through as null.
        return Optional.ofNullable(IdEnum.forId(id, ScriptTriggeringEvents_E.class)).
                orElse(dflt);
    }
    
    /** Calls {@link #forId(int, ScriptTriggeringEvents_E) } with 
     * {@link #_UNKNOWN}
     */
    public static ScriptTriggeringEvents_E forId( int id ) {
        // Unknown ids fall back to _UNKNOWN, so the result is never null.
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
