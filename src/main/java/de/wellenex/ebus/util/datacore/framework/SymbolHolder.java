/*
 * Immutable value holding an integer id, a symbol and a label, which converts to and from a map
 * keyed "ID", "SYMBOL" and "LABEL". Equality and hash use only the symbol and the id, so the label
 * is ignored when comparing.
 */
package de.wellenex.ebus.util.datacore.framework;

import biz.wellenex.quarterback.util.Mappable;

import java.util.HashMap;
import java.util.Map;

public class SymbolHolder implements Mappable
{
    /**
     * Both shared constants have id -1 but different symbols, so they are not equal to each other.
     */
    public static final SymbolHolder INVALIDHOLDER = new SymbolHolder(-1, "INVALID", "INVALID");
    public static final SymbolHolder NULLHOLDER = new SymbolHolder(-1, "NULL", "NULL");

    private static final String ID = "ID";
    private static final String SYMBOL = "SYMBOL";
    private static final String LABEL = "LABEL";
    private final int id;
    private final String symbol;
    private final String label;

    public SymbolHolder(int id, String symbol, String label)
    {
        this.id = id;
        this.symbol = symbol;
        this.label = label;
    }

    public SymbolHolder(Map<String, Object> data)
    {
        // The map needs an Integer under "ID"; a missing id fails on unboxing.
        this(((Integer) data.get(ID)).intValue(), (String) data.get(SYMBOL), (String) data.get(LABEL));
    }

    /**
     * @return the id
     */
    public int getId()
    {
        return id;
    }

    /**
     * @return the symbol
     */
    public String getSymbol()
    {
        return symbol;
    }

    /**
     * @return the label
     */
    public String getLabel()
    {
        return label;
    }

    @Override
    public boolean equals(Object object)
    {
        try
        {
            // An argument of another type makes this cast throw, and the catch then returns false.
            SymbolHolder otherholder = (SymbolHolder) object;
            if (otherholder == null)
                return false;
            return getSymbol().equals(otherholder.getSymbol()) && getId() == otherholder.getId();
        }
        catch (Exception exception)
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // Matches equals by leaving out the label; a null symbol counts as 0, so symbol null with
        // id 5 hashes to 5.
        return 31 * (symbol == null ? 0 : symbol.hashCode()) + id;
    }

    @Override
    public Map<String, Object> toMap()
    {
        return new HashMap<>()
            {
                {
                    put(ID, id);
                    put(SYMBOL, symbol);
                    put(LABEL, label);
                }
            };
    }

    @Override
    public String toString()
    {
        return new StringBuilder(String.valueOf(symbol)).append("/").append(id).append("/").append(label).toString();
    }

}
