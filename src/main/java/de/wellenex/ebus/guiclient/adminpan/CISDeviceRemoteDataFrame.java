/*
 * Asks the server to fetch data from a remote CIS device and shows the replies pushed back in a
 * log. Load asks for confirmation, then sendRemoteRequest moves to the async dispatch thread,
 * registers the frame for free-floating messages and sends request 70244; a failed reply leads to
 * SERVERERROR. Each delivered map reaches setLoadedData, which appends its TEXT line and, when a
 * device table model was given, refreshes that model from the reported software version and
 * feature flags. setState chooses between the INFO and LOG cards and controls the load button.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.LogPanel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

public class CISDeviceRemoteDataFrame extends AbstractCISDeviceDataFrame {

    JButton cancelbutt, loadbutton;

    /**
     * May be null; setLoadedData then only writes to the log.
     */
    GenericDataModel devicemodel;

    LogPanel logpanel;

    public CISDeviceRemoteDataFrame(TalkingMap<String, Object> mcmodel, JInternalFrame parent, GenericDataModel devicemodel,
				    Map<String, Object> dd, int devicetabletypeid) {
	super(mcmodel, parent, dd, devicetabletypeid);

	mainpanel.add("LOG", logpanel = new LogPanel());

	this.devicemodel = devicemodel;

	addSouthButtons(loadbutton = TOM.makeJButton(rb, "button.load"),
			cancelbutt = TOM.makeJButton(rb, "button.cancel")
	);

	loadbutton.addActionListener((ActionEvent e) -> {

	    // The message names the config type through the "name." + configname key and names the
	    // device by devicename.
	    if (JOptionPane.showConfirmDialog(this,
					      MF.format(RB.getString(rb, "sendremoterequest.msg.tmpl"),
								      RB.getString(rb, "name." + configname), devicename),
					      RB.getString(rb, "sendremoterequest.title"),
					      JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

		sendRemoteRequest();
	    }

	});
	cancelbutt.addActionListener((ActionEvent e) -> {
	    doDefaultCloseAction();
	});

	setState(NODATA);
    }

    private void sendRemoteRequest() {
	if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
	    AsyncEventDispatcher.invokeLater(() -> {
		sendRemoteRequest();
	    });
	    return;
	}

	// Registered before the query and removed again if it fails, so a failed request leaves no
	// receiver behind.
	ffh.addFreeFloatingReceiver(5000, this);

	ServerReply sr = sc.queryNE(70244, devicetabletype, deviceid);

	// Any reply type other than 20 is a failure, and the server message goes to the footer.
	if (sr.getReplyType() != 20) {

	    footer.setText(ServerMessages.generateMessage(sr.getResult()));

	    ffh.removeFreeFloatingReceiver(this);

	    setState(SERVERERROR);
	    return;
	}

	// If the result is not a Map, requestid keeps its previous value.
	if (sr.getResult() instanceof Map) {

	    requestid = (Integer) ((Map<String, Object>) sr.getResult()).get("REQUESTID");
	}
    }

    @Override
    protected void setLoadedData(Object data) {

	if (data instanceof Map) {

	    String text = (String) ((Map) data).get("TEXT");

	    if (text != null) {

		logpanel.appendLine(text);
	    }

	    // The log line is written first, so text still shows when there is no model to update.
	    if (devicemodel == null) return;

	    updateDeviceDataModel((Map<String, Object>) data);
	}
    }

    private void updateDeviceDataModel(Map<String, Object> content) {

	String softwareversion = (String) content.get("SOFTWAREVERSION");

	Integer accessSystemFeatureFlags = (Integer) content.get("ACCESSSYSTEMFEATUREFLAGS");

	// Values are stored only when both are present; a map with just one of them changes nothing.
	if (softwareversion != null && accessSystemFeatureFlags != null) {

	    localdevicedata.put("ACCESSSYSTEMFEATUREFLAGS", accessSystemFeatureFlags);

	    localdevicedata.put("SOFTWAREVERSION", softwareversion);

	    // The rows are fetched before clear() and passed back to addInternalizedData with false,
	    // then listeners get a full data change event.
	    List<Map<String, Object>> tempdata = devicemodel.getData();

	    devicemodel.clear();

	    devicemodel.addInternalizedData(tempdata, false);

	    devicemodel.fireTableDataChanged();
	}
    }

    @Override
    protected void setState(int state) {

	// Repeating the current state does nothing, so the button and card keep their present setup.
	if (state == this.state) return;

	this.state = state;

	// The load button starts disabled. It is enabled again only in NODATA, SERVERERROR and DATALOADED.
	loadbutton.setEnabled(false);

	switch (this.state) {

	    case NODATA:
		infolabel.setText(RB.getString(rb, "info.prepare"));

		cardlayout.show(mainpanel, "INFO");

		loadbutton.setEnabled(true);

		break;

	    // Keeps the current card; the footer already holds the server message.
	    case SERVERERROR:

		// Buttons entsprechend einstellen

		loadbutton.setEnabled(true);

		break;

	    case DATALOADED:
		cardlayout.show(mainpanel, "LOG");

		loadbutton.setEnabled(true);
		break;

	    case CUCMERROR:
		infolabel.setText(MF.format(RB.getString(rb, "infotext.cucmerror"), cucmerrorcode, cucmerrortext));
		cardlayout.show(mainpanel, "INFO");
		break;

	    case CUCMPROGRESS:

		infolabel.setText(RB.getString(rb, "infotext.cucmprogress"));

		cardlayout.show(mainpanel, "INFO");
		break;

	    case ICSPROGRESS:

		infolabel.setText(RB.getString(rb, "infotext.icsprogress"));

		cardlayout.show(mainpanel, "INFO");
		break;

	    case EVACPROGRESS:

		infolabel.setText(RB.getString(rb, "infotext.evacprogress"));

		cardlayout.show(mainpanel, "INFO");
		break;

	    // States without a case, such as CUCMSUCCESS, keep the current card and leave the load
	    // button disabled.
	    default:
		break;
	}
    }

}
