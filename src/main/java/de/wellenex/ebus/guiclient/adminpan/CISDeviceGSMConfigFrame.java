/*
 * Opens a property editor for a CIS device's GSM settings on top of the load and send flow of
 * CISDeviceDataEditFrame. The editor layout comes from an XML file chosen by configname, and
 * labels come from a combined resource bundle. Reloading passes code 70280 to the inherited
 * doReloadData, sending passes 70281, and 70281 is also the only entry put into SENDREQUESTS.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.PropertiesEditorXML;
import biz.wellenex.quarterback.swing.ResourceLoader;
import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.util.CISDeviceGSMConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;

import org.xml.sax.InputSource;

public class CISDeviceGSMConfigFrame extends CISDeviceDataEditFrame {

    public CISDeviceGSMConfigFrame(TalkingMap<String, Object> mcmodel, JInternalFrame parent, Map<String, Object> content, int tableTypeId) {
	super(mcmodel, parent, content, tableTypeId);
	// SENDREQUESTS is replaced after super() returns, so it holds exactly the code that sendData
	// below passes on.
	SENDREQUESTS = new ArrayList<>(Arrays.asList(new Integer[]{70281}));
    }

    @Override
    protected PropertyEditor createPropertyEditor() throws Exception {
	// For example, configname "x" opens "cisxgsmconfig.xml"; an error while opening it leaves
	// createPropertyEditor through its declared Exception.
	return new PropertiesEditorXMLWrapper(new PropertiesEditorXML(new HierarchicalResourceBundle(new ResourceBundle[]{RB.getBundle("de.wellenex.ebus.resources.cisdevicegsmconfig"), new PropertiesEditorXML.DotLabelResourceBundle(RB.getBundle(CISDeviceGSMConfig.class))}),
							  new InputSource(ResourceLoader.getResourceURL("cis" + configname
												+ "gsmconfig.xml").
								  openStream())));
    }

    @Override
    protected void sendData(boolean local) {
	sendData(70281, local);
    }

    @Override
    protected void doReloadData(boolean local) {
	doReloadData(70280, local);

    }
}
