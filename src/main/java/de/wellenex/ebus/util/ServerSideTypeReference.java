package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * Type reference that additionally carries the SQL key of its value set.
 */
public class ServerSideTypeReference extends TypeReference {

    private final String sqlkey;

    /**
     * Creates a reference with the given SQL key.
     */
    public ServerSideTypeReference( String name, String sqlkey,
            int keyLen ) {
        super(name, keyLen);
        // The key is stored exactly as passed, null included, and getSQLKey returns it unchanged.
        this.sqlkey = sqlkey;
    }

    /**
     * Creates a reference with the given SQL key and symbol holder.
     */
    public ServerSideTypeReference( String name, String sqlkey,
            ChatSymbolHolder csh ) {
        // This constructor sets the SQL key just as the keyLen variant does; only the data given
        // to TypeReference differs.
        super(name, csh);
        this.sqlkey = sqlkey;
    }

    /**
     * @return the SQL key of this reference.
     */
    public String getSQLKey() {
        return sqlkey;
    }
}
