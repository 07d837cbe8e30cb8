package de.wellenex.ebus.util;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.io.Serializable;

/** referenziert einen Datensatz in der DB eines Betreibers
 */
public class EntityReference implements Serializable {
    /** code der tabelle, in der der Datensatz liegt */
    private int tabletype;
    /** index des Datensatzes, den die Instanz referenziert */
    private int rowindex;
    /** description, die auf die eine oder andere weise Bestandteil der Instanz und des Datensatzes ist */
    private String description;
    /** description der Entität, an die diese Referenz gebunden ist */
    private String bindingentitydescription;

    /**
     * Takes all four fields as given; no value is checked.
     */
    public EntityReference(final int tabletype,final int rowindex,
            final String description,final String bindingentitydescription) {
        this.tabletype=tabletype;
        this.rowindex=rowindex;
        this.description=description;
        this.bindingentitydescription=bindingentitydescription;
    }

    /**
     * Copies all four fields, so the copy equals the original and keeps both descriptions.
     */
    public EntityReference(final EntityReference er) {
        this(er.tabletype,er.rowindex,er.description,er.bindingentitydescription);
    }

    /**
     * Leaves bindingentitydescription null.
     */
    public EntityReference(final int tabletype,final int rowindex,final String description) {
        this.tabletype=tabletype;
        this.rowindex=rowindex;
        this.description=description;
    }

    public EntityReference(final int tabletype,final int rowindex) {
        this(tabletype,rowindex,null);
    }

    /**
     * A new table type makes the old row and its descriptions meaningless, so rowindex becomes -1
     * and both descriptions are cleared. Setting the same type changes nothing.
     */
    public void setTableType(final int tabletype) {
        if (tabletype==this.tabletype)
            return;

        this.tabletype=tabletype;
        rowindex=-1;
        description=null;
        bindingentitydescription=null;
    }

    public int getTableType() {
        return tabletype;
    }

    /**
     * A new row clears both descriptions but keeps the table type. Setting the same row changes
     * nothing.
     */
    public void setRowIndex(final int rowindex) {
        if (rowindex==this.rowindex)
            return;

        this.rowindex=rowindex;
        description=null;
        bindingentitydescription=null;
    }

    public int getRowIndex() {
        return rowindex;
    }

    public void setDescription(final String description) {
        this.description=description;
    }

    public String getDescription() {
        return description;
    }

    public void setBindingEntityDescription(final String bindingentitydescription) {
        this.bindingentitydescription=bindingentitydescription;
    }

    public String getBindingEntityDescription() {
        return bindingentitydescription;
    }
    
    /** liefert die description, in die vor dem ersten "|" ein Punkt und nr eingefügt werden.
     * @param nr einzufügender Text
     * @param verkurz wenn true, wird vorher der Teil ab dem letzten Punkt vor dem "|" bis zum "|" entfernt
     * @return die description unverändert, wenn sie kein "|" enthält, sonst die ergänzte description
     */
    public String getDescription(final String nr,final boolean verkurz)
    {
        // description must not be null, since new StringBuffer(null) throws NullPointerException.
        final StringBuffer sb = new StringBuffer(description);

        int posmo=sb.indexOf("|");
        if (posmo<0)
            return description;

        if (verkurz)
        {
            // Searches backwards from the "|" for the last dot before it.
            final int re=sb.lastIndexOf(".",posmo);
            if (re>-1)
            {
                sb.delete(re,posmo);
                // Leaves posmo equal to re, which is where the "|" now sits. Example: "a.b.c|x"
                // with nr "7" gives "a.b.7|x" when verkurz is true and "a.b.c.7|x" when it is
                // false.
                posmo-=(posmo-re);
            }
        }

        // The dot goes in first and posmo moves past it, so nr lands after the dot.
        sb.insert(posmo++,'.');
        sb.insert(posmo,nr);

        return sb.toString();
    }
    
    private String getTableName()
    {
        // The lower-cased symbol of tabletype is used as the table name in the SQL below.
        return TableTypeHolder.instance.numericToSymbol(tabletype).toLowerCase();
    }
    
    private static final String cfiline="select count(*) from fuelchargeinvoiceline fcil join fuelchargeinvoice fci on fcil.fuelchargeinvoice = fci.nr where fcil.nr=";
    /** true, wenn eintrag in der db von provider liegt */
    public boolean isProvider(final ConnectionProvider provider,final int orgnr)
    {
        // For 1630 the orgnr is checked on the joined fuelchargeinvoice. All other types check
        // orgnr on their own table.
        switch (tabletype)
        {
            // 1630=fuelchargeinvoiceline
            case TableTypeHolder.FUELCHARGEINVOICELINE:
                // Negated so that at least one matching row yields true.
                return !provider.trueOnZero(cfiline+rowindex+" and fci.orgnr="+orgnr);

            default:
                return !provider.trueOnZero("select count(*) from "+getTableName()+" where nr="+rowindex+" and orgnr="+orgnr);
        }
    }

    /** liefert provider der entity zuruck */
    public int getProvider(final ConnectionProvider provider)
    {
        return provider.getFirstInt("select orgnr from "+getTableName()+" where nr="+rowindex);
    }

    @Override
    public boolean equals(final Object o)
    {
        // Only tabletype and rowindex count, and the descriptions are ignored. This keeps equals
        // consistent with hashCode.
        if (o instanceof EntityReference er)
            return er.getTableType()==tabletype && er.getRowIndex()==rowindex;


        return false;
    }

    @Override
    public int hashCode()
    {
        // Example: rowindex 3 and tabletype 1630 give 192^1630 = 1694. The setters change both
        // fields, so a reference must not be changed while it is a key in a hash set or map.
        return (rowindex<<6)^tabletype;
    }

    @Override
    public String toString()
    {
        // A description is shown only when it is non-null and non-empty.
        return "[EntityReference "
                +TableTypeHolder.instance.numericToSymbol(tabletype)+'/'+rowindex
                +(description!=null && description.length()>0?
                        " ("+description+")":"")
                +(bindingentitydescription!=null && bindingentitydescription.length()>0?
                        "/ ("+bindingentitydescription+")":"")
                +']';
    }
}
