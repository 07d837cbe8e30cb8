/*
 * Wraps a BillingAccountPanel as an optional base-data sub-panel whose only real work is loading
 * the account data; saving, property listeners and the save result are no-ops. setEnvironment
 * hands the session and model to the inner panel and, through the subclass's hasOrgCaps, decides
 * whether the panel is active, so it has to run before load for that decision to apply.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JPanel;

public abstract class MemberAccountSubPanel extends AbstractOptionalBaseDataSubPanel
{
	private final BillingAccountPanel datapanel = new BillingAccountPanel();
	
	public MemberAccountSubPanel(String title)
	{
		super(title);

		container = new JPanel(new BorderLayout());
		container.add("Center", datapanel);
	}
	
	@Override
	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		// das hier ist bewusst ohne Effekt!
	}
	
	@Override
	public void clear()
	{
		datapanel.clear();
	}
	
	/**
	 * Liefert, ob die Organisation die für dieses Panel nötigen Fähigkeiten hat.
	 */
	protected abstract boolean hasOrgCaps();
	
	@Override
	public String getSaveResult()
	{
		return null;
	}
	
	@Override
	public void load(final Runnable afterloaded)
	{
		// When inactive, no data is loaded but the callback still runs, so a caller waiting for it
		// is not left hanging.
		if (isenabled)
			datapanel.loadAvailableData(afterloaded);
		else if (afterloaded != null)
			afterloaded.run();
	}
	
	@Override
	public void save()
	{
		// kein Effekt
	}
	
	@Override
	public void setBaseData(Map<String, Object> newbasemap)
	{
		datapanel.setBaseDataObject(newbasemap);
	}
	
	@Override
	public void setEnabled(boolean enable)
	{
		datapanel.setEnabled(enable);
	}
	
	@Override
	public void setEnvironment(SessionConnector sc, TalkingMap<String, Object> mcmodel,
								DataModelFactory dmf)
	{
		datapanel.setMCModel(sc, mcmodel);
		isenabled = hasOrgCaps();
	}
	
}
