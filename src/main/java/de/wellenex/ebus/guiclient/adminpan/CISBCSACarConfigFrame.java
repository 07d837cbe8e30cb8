/*
 * Specializes the device data edit frame with fixed request numbers: data is loaded with 70290 and
 * sent with 70291. It passes 2720 to the superclass, as CISBCSAEditPanel does for its own
 * superclass. The property editor is built from an XML layout chosen by configname, with labels
 * drawn from two resource bundles.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.PropertiesEditorXML;
import biz.wellenex.quarterback.swing.ResourceLoader;
import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.util.CISBCSACarConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;

import org.xml.sax.InputSource;

public class CISBCSACarConfigFrame extends CISDeviceDataEditFrame {

  public CISBCSACarConfigFrame(TalkingMap<String, Object> mcmodel,
          JInternalFrame caller,
          Map<String, Object> extdata) {
    super(mcmodel, caller, extdata, 2720);
    // Replaces the list of send requests with one that holds only 70291, the request that sendData
    // uses.
    SENDREQUESTS = new ArrayList<Integer>(Arrays.asList(new Integer[]{70291}));
  }

  protected void doReloadData(boolean direct) {
    doReloadData(70290, direct);
  }

  protected void sendData(boolean direct) {
    sendData(70291, direct);
  }

  protected PropertyEditor createPropertyEditor() throws Exception {
    // The layout file name is built from configname; for example, the value x gives
    // cisxcarconfig.xml. Any failure to open or parse it propagates as the declared exception.
    return new PropertiesEditorXMLWrapper(new PropertiesEditorXML(
            new HierarchicalResourceBundle(new ResourceBundle[]{RB.getBundle("de.wellenex.ebus.resources.cisbcsacarconfig"),
                    new PropertiesEditorXML.DotLabelResourceBundle(RB.getBundle(CISBCSACarConfig.class))}),
            new InputSource(ResourceLoader.getResourceURL("cis" + configname + "carconfig.xml").openStream())));
  }

}
