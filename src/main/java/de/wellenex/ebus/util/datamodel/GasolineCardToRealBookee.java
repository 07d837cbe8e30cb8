/*
 * Persistent link in table gasolinecardtorealbookee that ties a gas card to a real bookee. It
 * mirrors GasolineCardToBookee field for field, except that realbookee takes the place of bookee.
 * Id fields start at -1, and all four dates start null.
 */
package de.wellenex.ebus.util.datamodel;

import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.activerecord.PassiveModel;
import de.wellenex.ebus.util.activerecord.annotations.Active;
import de.wellenex.ebus.util.activerecord.annotations.Active.FieldTypeSymbol;

public class GasolineCardToRealBookee extends PassiveModel {

	@Active(isPrimaryIdentifier = true, autoValueOnCreate = true)
	public Integer nr = -1;

	@Active(isSecondaryHelper = true, autoValueOnCreate = true)
	public Integer orgnr = -1;

	@Active(isSecondaryIdentifier = true, autoValueOnCreate = true)
	public Integer nrinorg = -1;

	/**
	 * References a Gasolinecard by its nr.
	 */
	@Active(isReference = true, referenceType = Gasolinecard.class)
	public Integer gasolinecard = -1;

	/**
	 * Real bookee id, matching the realbookee table that FuelChargeInvoiceLine reads when
	 * isrealbookee is true.
	 */
	@Active
	public Integer realbookee = -1;

	@Active(fieldType = FieldTypeSymbol.XDATE)
	public XDate started = null;

	@Active(fieldType = FieldTypeSymbol.XDATE)
	public XDate ended = null;

	@Active(fieldType = FieldTypeSymbol.XDATE, autoValueOnUpdate = true)
	public XDate changed = null;

	@Active(fieldType = FieldTypeSymbol.XDATE, autoValueOnCreate = true)
	public XDate inserted = null;

	/**
	 * {@inheritDoc }
	 */
	@Override
	public String getTableName()
		{
			return "gasolinecardtorealbookee";
		}
}
