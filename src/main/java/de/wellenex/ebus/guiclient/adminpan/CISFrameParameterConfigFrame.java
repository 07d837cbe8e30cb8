/*
 * Frame for editing a device's frame-parameter configuration through an XML-described property
 * form. Data is reloaded with request 70285 and sent with 70284, which is also the only entry
 * placed in SENDREQUESTS. createPropertyEditor combines a fixed resource bundle with a dot-label
 * bundle for CISFrameParameterConfig and reads the form layout from a resource named from
 * configname.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.PropertiesEditorXML;
import biz.wellenex.quarterback.swing.ResourceLoader;
import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.util.CISFrameParameterConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;

import org.xml.sax.InputSource;

public class CISFrameParameterConfigFrame extends CISDeviceDataEditFrame {

    public CISFrameParameterConfigFrame(TalkingMap<String, Object> mcmodel, JInternalFrame parent, Map<String, Object> extdata, int cisdevicetabletype) {
        super(mcmodel, parent, extdata, cisdevicetabletype);
        // Replaces the inherited SENDREQUESTS with a list holding only the send code that sendData
        // uses.
        SENDREQUESTS = new ArrayList<>(Arrays.asList(new Integer[]{70284}));
    }

    @Override
    protected void doReloadData(boolean rereadall) {
        doReloadData(70285, rereadall);
    }

    @Override
    protected PropertyEditor createPropertyEditor() throws Exception {
        // Any failure to find or open the XML resource propagates out of this method, which
        // declares throws Exception.
        return new PropertiesEditorXMLWrapper(
                new PropertiesEditorXML(
                        new HierarchicalResourceBundle(new ResourceBundle[]{
                                RB.getBundle("de.wellenex.ebus.resources.cisframeparameterconfig"),
                                new PropertiesEditorXML.DotLabelResourceBundle(
                                        RB.getBundle(CISFrameParameterConfig.class)
                                )
                        }),
                        new InputSource(ResourceLoader.getResourceURL("cis" + configname + "fpconfig.xml").openStream())
                )
        );
    }

    @Override
    protected void sendData(boolean dorollback) {
        sendData(70284, dorollback);
    }
}
