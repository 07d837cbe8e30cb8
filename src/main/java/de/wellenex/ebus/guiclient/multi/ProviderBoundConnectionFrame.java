package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JInternalFrame;

/**
 * An intermediate level connection frame, supporting en-tied to given Admin provider.
 */
public abstract class ProviderBoundConnectionFrame extends SessionedInternalFrame {

	/** The nr of the admin organisation, this frame belongs to. */
	protected int adminnr;

	/**
	 * The name of the content provider that is represented by this frame, if there is one
	 */
	protected String orgname;

	/**
	 * The number of the content provider that is represented by this frame, if there is one
	 */
	protected int orgnr;

	/**
	 * The number of the content provider that is represented by this frame, if there is one
	 */
	protected Integer iorgnr;

	/**
	 * The outer number of this content provider.
	 */
	protected int orgouternr;

	protected Map<String, Object> admindata;

	public ProviderBoundConnectionFrame(TalkingMap<String, Object> mcmodel) {
		this(mcmodel, (JInternalFrame)null);
	}

	public ProviderBoundConnectionFrame(TalkingMap<String, Object> mcmodel, JInternalFrame to_copy) {
		this(mcmodel, to_copy, null);
	}

	protected ProviderBoundConnectionFrame(TalkingMap<String, Object> mcmodel, String filename_core) {
		this(mcmodel, null, filename_core);
	}

	/**
	 * overrideProvider runs before OVERRIDEPROVIDER is read, so a copied frame's provider takes
	 * precedence over CURRENTPROVIDER.
	 */
	protected ProviderBoundConnectionFrame(TalkingMap<String, Object> mcmodel, JInternalFrame to_copy, String filename_core) {

		super(mcmodel, filename_core);
		if (to_copy != null)
			overrideProvider(to_copy);

		if(mcmodel.containsKey("OVERRIDEPROVIDER")) { // Override weg!
			iorgnr = (Integer)mcmodel.get("OVERRIDEPROVIDER");
			// The key is removed so the override applies only to this one frame.
			mcmodel.remove("OVERRIDEPROVIDER");
		}
		else
		  iorgnr = (Integer) mcmodel.get("CURRENTPROVIDER");
		// -1 means no provider. In that case no ADMINORGDATA entry should match, so orgname stays
		// null and orgouternr stays 0.
		orgnr = iorgnr == null ? -1 : iorgnr;
		admindata = (Map<String, Object>) mcmodel.get("ADMINDATA");
		// ADMINDATA and its ADMINNR must be present, or this throws.
		adminnr = (Integer)admindata.get("ADMINNR");

		for (NumberedString nrs : (List<NumberedString>)admindata.get("ADMINORGDATA"))
			if(nrs.getNr() == orgnr) {
				orgname = nrs.getName();
				orgouternr = nrs.getAddnr();
				break;
			}

		TOM.makeJInternalFrame(rb, "frame.title", this);
	}

	@Override
	public void setTitle(String title) {
		// Every plain setTitle call treats its title as a resource-based title and formats it with
		// the provider name.
		setTitle(title, true);
	}

	public void setTitle(String title, boolean from_resource) {
		super.setTitle(
				from_resource
				? MF.format(
						RB.getString(rb, "frametitle.tmpl"),
						title, orgname)
				: title);
	}

	protected Properties getProviderProperties() {
		for (Map<String, Object> ssm : (List<Map<String, Object>>)admindata.get("FULLADMINORGDATA"))
			if(((Integer)ssm.get("NR")) == orgnr)
				return (Properties)ssm.get("PROVIDERPROPERTIES");
		// Null if no entry in FULLADMINORGDATA has this orgnr.
		return null;
	}

	private void overrideProvider(JInternalFrame to_copy) {
		Integer toporgnr = null;
		// Other frame types are ignored. A ProviderBoundConnectionFrame with no provider still
		// passes -1 on as the override.
		if (to_copy instanceof FakedGuiClient)
			toporgnr = ((FakedGuiClient)to_copy).getOrgnr();
		else if(to_copy instanceof ProviderBoundConnectionFrame)
			toporgnr = ((ProviderBoundConnectionFrame)to_copy).getOrgNr();
		if(toporgnr != null)
			mcmodel.put("OVERRIDEPROVIDER",toporgnr);
	}

	public int getOrgNr() { return orgnr; }
	public int getOuterOrgNr() { return orgouternr; }
}
