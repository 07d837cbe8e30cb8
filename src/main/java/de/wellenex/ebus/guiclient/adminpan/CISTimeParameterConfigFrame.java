/*
 * Specializes the inherited device-data edit frame for time parameters by supplying fixed request
 * codes and a property editor. Reloading asks with code 70287, and saving sends with code 70286,
 * which is also the only entry in SENDREQUESTS. The editor's form comes from an XML resource
 * picked by configname, and its labels come from a layered set of resource bundles.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.PropertiesEditorXML;
import biz.wellenex.quarterback.swing.ResourceLoader;
import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.util.CISTimeParameterConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;

import org.xml.sax.InputSource;

public class CISTimeParameterConfigFrame extends CISDeviceDataEditFrame {
    public CISTimeParameterConfigFrame (
            TalkingMap<String, Object> mcmodel, JInternalFrame parent,
            Map<String, Object> extdata, int cisdevicetabletype
    ) {
        super (mcmodel, parent, extdata, cisdevicetabletype);

        // request sent when saving the time parameter configuration
        SENDREQUESTS = new ArrayList<Integer> (Arrays.asList (new Integer[] { Integer.valueOf (70286) }));

    }

    @Override
    protected void doReloadData (boolean reloadFlag) {
        // Passes the reload flag unchanged to the inherited two-argument form; the read code 70287
        // differs from the save code 70286.
        doReloadData (70287, reloadFlag);
    }

    @Override
    protected PropertyEditor createPropertyEditor ()
            throws Exception {

        // Label lookup uses the time-parameter bundle first, then the CISTimeParameterConfig class
        // bundle. The XML file name embeds configname, so configname "x" yields
        // "cisxtimeconfig.xml". Any failure to find or open it propagates as the declared
        // Exception.
        return new PropertiesEditorXMLWrapper (
                new PropertiesEditorXML (
                        new HierarchicalResourceBundle (new ResourceBundle[] {
                                RB.getBundle (
                                        "de.wellenex.ebus.resources.cistimeparameterconfig"),
                                new PropertiesEditorXML.DotLabelResourceBundle (
                                        RB.getBundle (
                                                CISTimeParameterConfig.class)) }),
                        new InputSource (
                                ResourceLoader.getResourceURL (
                                        "cis" + configname + "timeconfig.xml").//NOI18N
                                openStream ())));
    }

    @Override
    protected void sendData (boolean sendFlag) {
        // Uses the same code, 70286, that the constructor puts into SENDREQUESTS.
        sendData (70286, sendFlag);
    }
}
