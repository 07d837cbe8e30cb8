/*
 * Edits the display texts of a CIS device in a property editor on top of CISDeviceDataEditFrame.
 * Table type 2700 uses the keymanager text labels, reload code 70210 and send code 70230; any
 * other type uses the standalone labels, 70220 and 70240. SENDREQUESTS lists both send codes, so
 * it covers whichever branch is taken.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.PropertiesEditorXML;
import biz.wellenex.quarterback.swing.ResourceLoader;
import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.util.CISKeymanagerText;
import de.wellenex.ebus.util.CISStandaloneText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;

import org.xml.sax.InputSource;

public class CISDeviceTextEditFrame extends CISDeviceDataEditFrame {

    public CISDeviceTextEditFrame(TalkingMap<String, Object> mcmodel, JInternalFrame parent, Map<String, Object> content, int tableTypeId) {
	super(mcmodel, parent, content, tableTypeId);
	SENDREQUESTS = new ArrayList<>(Arrays.asList(new Integer[]{70230, 70240}));
    }

    @Override
    protected PropertyEditor createPropertyEditor() throws Exception {
	// The bundle and XML names depend on configname. For example, configname "x" loads the bundle
	// "de.wellenex.ebus.resources.cisxtext" and the file "cisxtext.xml".
	return new PropertiesEditorXMLWrapper(new PropertiesEditorXML(new HierarchicalResourceBundle(new ResourceBundle[]{RB.
		getBundle("de.wellenex.ebus.resources.cis" + configname + "text"),
											     new PropertiesEditorXML.DotLabelResourceBundle(RB.
												     getBundle(devicetabletype == 2700 ? CISKeymanagerText.class : CISStandaloneText.class))}),
							  new InputSource(ResourceLoader.
								  getResourceURL("cis" + configname + "text.xml").
								  openStream())));
    }

    @Override
    protected void sendData(boolean local) {
	// For example, devicetabletype 2700 sends with 70230, while any other value sends with 70240.
	sendData(devicetabletype == 2700 ? 70230 : 70240, local);
    }

    @Override
    protected void doReloadData(boolean local) {
	doReloadData(devicetabletype == 2700 ? 70210 : 70220, local);
    }
}
