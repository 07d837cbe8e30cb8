/*
 * Describes a typed key made of a key string, a type code (BOOL, INT, STRING or COMBO) and, for
 * COMBO, an optional ChatSymbolHolder. Java serialization is customised so the holder travels only
 * as its class name, and readObject rebuilds a new holder from that name. writeObject and
 * readObject must therefore keep the same field order. Equality and toString consider the holder's
 * class, not the holder object itself.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;
import biz.wellenex.quarterback.util.EqualityUtilities;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Objects;

public class TypeReference implements Serializable {

    public static final int BOOL = 1;

    public static final int INT = 2;

    public static final int STRING = 3;

    public static final int COMBO = 4;

    private int type;
    private ChatSymbolHolder chatsymbolholder;
    private String key;

    /**
     * Leaves the holder null and accepts any int as type; toString shows any code other than 1 to
     * 4 as "?".
     */
    public TypeReference(String key, int type) {
        this.key = key;
        this.type = type;
    }

    /**
     * Always sets type to COMBO, even when the holder passed is null.
     */
    public TypeReference(String key, ChatSymbolHolder chatsymbolholder) {
        this.key = key;
        this.type = COMBO;
        this.chatsymbolholder = chatsymbolholder;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public ChatSymbolHolder getChatSymbolHolder() {
        return chatsymbolholder;
    }

    /**
     * Writes type, then key, then the holder's class name or null in place of the holder object;
     * readObject reads these three values back in exactly this order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(type);
        out.writeObject(key);
        if (chatsymbolholder == null) {
            out.writeObject(null);
        } else {
            out.writeObject(chatsymbolholder.getClass().getName());
        }
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        type = in.readInt();
        key = (String) in.readObject();
        // The holder is rebuilt through its public no-argument constructor, so its class needs
        // one. If loading or construction fails, reading fails with an IOException.
        String classname = (String) in.readObject();
        if (classname != null) {
            try {
                chatsymbolholder = ((Class<ChatSymbolHolder>) Class.forName(classname)).getConstructor().newInstance();
            } catch (ReflectiveOperationException ex) {
                throw new IOException("Cannot restore symbol holder " + classname, ex);
            }
        }
    }

    /**
     * Holders match when both are null or both are of the same class, so two distinct instances of
     * one holder class count as equal, which lets a deserialized copy equal its source.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TypeReference tr) {
            return tr.type == this.type && EqualityUtilities.equals(tr.key, this.key)
                    && (tr.chatsymbolholder == null && this.chatsymbolholder == null
                    || tr.chatsymbolholder != null && this.chatsymbolholder != null
                    && tr.chatsymbolholder.getClass().equals(this.chatsymbolholder.getClass()));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.type ^ Objects.hashCode(this.key) ^ Objects.hashCode(this.chatsymbolholder);
    }

    /**
     * Example: new TypeReference("k", INT) prints as (TypeReference, type: INT(2), key: k, sym:
     * null).
     */
    @Override
    public String toString() {
        return "(TypeReference, type: " + (type == BOOL ? "BOOL"
                : type == INT ? "INT" : (type == STRING ? "STRING" : (type == COMBO ? "COMBO" : "?")))
                + "(" + type + "), key: " + key + ", sym: "
                + (this.chatsymbolholder == null ? "null" : this.chatsymbolholder.getClass().getName()) + ")";
    }
}
