/*
 * Persistent gas card record in table gasolinecard. FuelChargeInvoiceLine.postworkReturnList reads
 * its name column by nr to show as the line's card text, so a card's display name comes from this
 * field.
 */
package de.wellenex.ebus.util.datamodel;

import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.activerecord.PassiveModel;
import de.wellenex.ebus.util.activerecord.annotations.Active;
import de.wellenex.ebus.util.activerecord.annotations.Active.FieldTypeSymbol;

public class Gasolinecard extends PassiveModel {

	/**
	 * Primary key; unlike in the link classes it starts null rather than -1.
	 */
	@Active(isPrimaryIdentifier = true, autoValueOnCreate = true)
	public Integer nr;

	@Active(isSecondaryHelper = true, autoValueOnCreate = true)
	public Integer orgnr = -1;

	@Active(isSecondaryIdentifier = true, autoValueOnCreate = true)
	public Integer nrinorg = -1;

	@Active(fieldType = FieldTypeSymbol.STRING)
	public String name;

	@Active(fieldType = FieldTypeSymbol.STRING)
	public String sortname;

	@Active(fieldType = FieldTypeSymbol.STRING)
	public String serialid;

	@Active(fieldType = FieldTypeSymbol.STRING)
	public String pin;

	@Active(fieldType = FieldTypeSymbol.STRING)
	public String provider;

	@Active
	public Integer fuelcardprovider;

	/**
	 * Defaults to false, so a newly built card starts out not deleted.
	 */
	@Active(fieldType = FieldTypeSymbol.BOOLEAN)
	public Boolean deleted = false;

	@Active(fieldType = FieldTypeSymbol.XDATE, autoValueOnUpdate = true)
	public XDate changed;

	@Active(fieldType = FieldTypeSymbol.XDATE, autoValueOnCreate = true)
	public XDate inserted;

	@Active(fieldType = FieldTypeSymbol.STRING)
	public String comment;

	/**
	 * {@inheritDoc }
	 */
	@Override
	public String getTableName()
		{
			return "gasolinecard";
		}
}
