package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Enum variant of {@link ScriptEngineTypes}.
 */
public enum ScriptEngineTypes_E implements IdEnumI18n<ScriptEngineTypes_E> {

//    {{ The symbols.

    _UNKNOWN(Integer.MIN_VALUE),
    /**
     * ID of GROOVY
     */
    GROOVY(2),

    /**
     * ID of JYTHON
     */
    JYTHON(1);
//    }}

//    {{ constructor and static fixtures

    /**
     * Constructor for Enum element
     * 
     * @param id the ID of this element
     */
    private ScriptEngineTypes_E(int id) {
        this.id = id;
    }

    /**
     * Returns the element for the given ID.
     * @return the element, or dflt if the ID is unknown.
     */
    public static ScriptEngineTypes_E forId( int id, ScriptEngineTypes_E dflt ) {
        // A null from IdEnum.forId means no element carries the id, and orElse then yields dflt.
        // If dflt is itself null, null is returned.
        return Optional.ofNullable(IdEnum.forId(id, ScriptEngineTypes_E.class)).
                orElse(dflt);
    }
    
    /** Calls {@link #forId(int, ScriptEngineTypes_E) } with 
     * {@link #_UNKNOWN}
     */
    public static ScriptEngineTypes_E forId( int id ) {
        // Unknown ids map to _UNKNOWN, so this overload never returns null.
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
