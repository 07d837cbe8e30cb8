/*
 * Record type for the "booking" table, whose public fields are marked with the Active annotation
 * and list its columns with their initial values. nr is flagged as primary identifier and orgnr as
 * secondary helper, and both are internal and auto-valued on create. started and inserted are
 * auto-valued on create, and changed is auto-valued on both create and update.
 */
package de.wellenex.ebus.util.datamodel;

import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.activerecord.PassiveModel;
import de.wellenex.ebus.util.activerecord.annotations.Active;

import java.math.BigInteger;

public class Booking extends PassiveModel
{
    @Active (isInternal = true, autoValueOnCreate = true, isPrimaryIdentifier = true)
    public Integer nr = -1;
    @Active (isInternal = true, autoValueOnCreate = true, isSecondaryHelper = true)
    public Integer orgnr = -1;
    /**
     * Numeric fields start at -1 or 0, flags at false and currency at "EUR" until set; dates, UTC
     * values and the host and provider strings start as null.
     */
    @Active
    public Integer state = 0;
    @Active
    public Integer member = 0;
    @Active
    public Integer bookee = 0;
    @Active
    public Integer realbookee = -1;
    @Active (fieldType = Active.FieldTypeSymbol.XDATE, autoValueOnCreate = true)
    public XDate started;
    /**
     * startutc and endutc are kept as BigInteger next to the XDate fields started and ended, and
     * nothing in this class ties the two together.
     */
    @Active
    public BigInteger startutc;
    @Active (fieldType = Active.FieldTypeSymbol.XDATE)
    public XDate ended;
    @Active
    public BigInteger endutc;
    @Active
    public Integer booker = 0;
    @Active
    public Integer superceeder = -1;
    @Active (fieldType = Active.FieldTypeSymbol.XDATE, autoValueOnCreate = true, autoValueOnUpdate = true)
    public XDate changed;
    @Active (fieldType = Active.FieldTypeSymbol.XDATE, autoValueOnCreate = true)
    public XDate inserted;
    @Active
    public Integer place = -1;
    @Active
    public Integer superceeding = -1;
    @Active
    public Integer seqinorg = -1;
    @Active
    public Integer nronbookee = -1;
    @Active
    public Integer seqonbookee = -1;
    @Active (fieldType = Active.FieldTypeSymbol.STRING)
    public String clienthost;
    @Active (fieldType = Active.FieldTypeSymbol.STRING)
    public String provider;
    @Active
    public Integer loginmode = 0;
    @Active
    public Integer asstate = 0;
    @Active (fieldType = Active.FieldTypeSymbol.BOOLEAN)
    public Boolean isfinished = false;
    @Active
    public Integer billstate = -1;
    @Active
    public Integer crossbookingstate = 1;
    @Active (fieldType = Active.FieldTypeSymbol.DOUBLE)
    public Double price = -1.;
    @Active
    public Integer receiver = -1;
    @Active (fieldType = Active.FieldTypeSymbol.BOOLEAN)
    public Boolean blockautobill = false;
    @Active (fieldType = Active.FieldTypeSymbol.STRING)
    public String currency = "EUR";

    @Override
    public String getTableName()
    {
        return "booking";
    }
}
