/*
 * Edit panel for the voucher data model. It stays invisible until a data model factory has been
 * assigned, after which the superclass visibility applies.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

public class VoucherEditPanel extends GenericBaseDataEditPanel {

	protected GenericDataModel getDataModel(final DataModelFactory dmf)
	{
		return dmf.getVoucherDataModel();
	}

	
	/**
	 * Starts false and is set only in setDataModelFactory, after the superclass has received the
	 * factory.
	 */
	private boolean dmfset = false;
	/**
	 * isVisible() reports false until this has been called.
	 */
	public void setDataModelFactory(DataModelFactory dmf)
	{
		super.setDataModelFactory(dmf);
		dmfset = true;
	}

	public boolean isVisible()
	{
		return dmfset? super.isVisible() : false;
	}
	
}
