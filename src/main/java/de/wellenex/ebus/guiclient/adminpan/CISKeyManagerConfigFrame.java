/*
 * Frame for editing a key manager configuration, always bound to device table type 2700. Data is
 * reloaded with request 70400 and sent with 70410, which is also the only entry placed in
 * SENDREQUESTS. The property editor is built from an XML form, with labels from a bundle and an
 * XML resource whose names both contain configname, plus a dot-label bundle for
 * CISKeymanagerConfig.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.PropertiesEditorXML;
import biz.wellenex.quarterback.swing.ResourceLoader;
import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.util.CISKeymanagerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;

import org.xml.sax.InputSource;

public class CISKeyManagerConfigFrame extends CISDeviceDataEditFrame {

    public CISKeyManagerConfigFrame(TalkingMap<String, Object> mcmodel, JInternalFrame parent, Map<String, Object> extdata) {
        // The table type is fixed here instead of being passed in by the caller.
        super(mcmodel, parent, extdata, 2700);
        // Replaces the inherited SENDREQUESTS with a list holding only the send code that sendData
        // uses.
        SENDREQUESTS = new ArrayList<>(Arrays.asList(new Integer[]{70410}));
    }

    @Override
    protected void sendData(boolean dorollback) {
        sendData(70410, dorollback);
    }

    @Override
    protected void doReloadData(boolean rereadall) {
        doReloadData(70400, rereadall);
    }

    @Override
    protected PropertyEditor createPropertyEditor() throws Exception {
        // Both the bundle name and the XML resource name depend on configname, so a configname
        // that lacks either resource makes editor creation fail.
        return new PropertiesEditorXMLWrapper(
                new PropertiesEditorXML(
                        new HierarchicalResourceBundle(new ResourceBundle[]{
                                RB.getBundle("de.wellenex.ebus.resources.cis" + configname + "config"),
                                new PropertiesEditorXML.DotLabelResourceBundle(
                                        RB.getBundle(CISKeymanagerConfig.class)
                                )
                        }),
                        new InputSource(ResourceLoader.getResourceURL("cis" + configname + "config.xml").openStream())
                )
        );
    }

}
