/*
 * Opens a property editor for a CIS device's IP settings on top of the load and send flow of
 * CISDeviceDataEditFrame. Reloading uses code 70282, sending uses 70283, and SENDREQUESTS holds
 * only 70283. Unlike the GSM frame, it also changes the timeout the base class uses for SMS
 * requests.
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

public class CISDeviceIPConfigFrame extends CISDeviceDataEditFrame {

    public CISDeviceIPConfigFrame(TalkingMap<String, Object> mcmodel, JInternalFrame parent, Map<String, Object> content, int tableTypeId) {
	super(mcmodel, parent, content, tableTypeId);
	SENDREQUESTS = new ArrayList<>(Arrays.asList(new Integer[]{70283}));
    }

    @Override
    protected void doReloadData(boolean local) {
	doReloadData(70282, local);
    }

    @Override
    protected PropertyEditor createPropertyEditor() throws Exception {
	// The layout file name is built from configname, so "x" gives "cisxipconfig.xml"; labels come
	// from the ipconfig bundle combined with the dot-label bundle.
	return new PropertiesEditorXMLWrapper(new PropertiesEditorXML(new HierarchicalResourceBundle(new ResourceBundle[]{RB.getBundle("de.wellenex.ebus.resources.cisdeviceipconfig"), new PropertiesEditorXML.DotLabelResourceBundle(RB.getBundle(CISDeviceGSMConfig.class))}),
							  new InputSource(ResourceLoader.
								  getResourceURL("cis" + configname
										 + "ipconfig.xml").
								  openStream())));
    }

    @Override
    protected void sendData(boolean local) {
	sendData(70283, local);
    }

    @Override
    protected int getTimeoutForSMSRequest() {
	// Returns 30000 in place of the inherited value whenever the base class asks for the SMS
	// request timeout.
	return 30000;
    }
}
