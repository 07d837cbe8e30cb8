/*
 * Lets an operator start an update task on one CIS device and then follow its progress. The
 * constructor builds a form with update option, start date, connect trials and address, plus send
 * and cancel buttons, and starts in NODATA. Send moves to the async dispatch thread, registers the
 * frame for free-floating messages and posts request 70245 with the form values, keeping the
 * returned REQUESTID. Later status maps arrive through setCucmState, which turns the STATE code
 * into a frame state, and setState then swaps between the DATA form and the INFO card and blocks
 * or frees the send button.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.DateField;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.CISDeviceUpdateAction;
import de.wellenex.ebus.util.CISDeviceUpdateOption;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CISDeviceInitUpdateFrame extends AbstractCISDeviceDataFrame {

    /**
     * Both static models are filled once in the static block below and shared by every frame of
     * this class.
     */
    final static NumberedStringComboBoxModel nscbm = new NumberedStringComboBoxModel();

    final static NumberedStringComboBoxModel addressModel;

    static {

	nscbm.addFromChatSymbolHolder(CISDeviceUpdateOption.instance, 1, 3);

	addressModel = new NumberedStringComboBoxModel();
	addressModel.addFromChatSymbolHolder(CISDeviceUpdateAction.instance);
    }

    /**
     * Choices for connecttriescb; the selected Integer is sent unchanged as TRIES.
     */
    private final static Integer[] tries = new Integer[]{1, 2, 3, 4, 5};

    private final JComboBox<String> updateoptioncb;

    private final JComboBox<Integer> connecttriescb;

    private final JComboBox<String> addressBox;

    private final JButton cancelbutt, loadbutton;

    private final DateField startdatefield;

    public CISDeviceInitUpdateFrame(TalkingMap<String, Object> mcmodel, JInternalFrame parent, Map<String, Object> content, int tableTypeId) {
	super(mcmodel, parent, content, tableTypeId);

	final JPanel p = new JPanel(GBC.gbl);

	p.add(new JLabel(RB.getString(rb, "warning")), GBC.
	      makeGBC(0, 1, 2, new Insets(1, 2, 20, 2), GridBagConstraints.CENTER, 0, 0));

	p.add(TOM.
		makeLinkedJLabel(rb, "label.updateoption", updateoptioncb =
							       new JComboBox<>(nscbm)),
	      GBC.elemC);

	// Preselects the entry whose numeric value is 1 by converting that value to its position in
	// the combo box.
	updateoptioncb.setSelectedIndex(nscbm.NS2GUIIdx(1));

	p.add(updateoptioncb, GBC.relemC);

	startdatefield = new DateField();

	// The start date defaults to the current time when the frame opens.
	startdatefield.setDate(XDate.create());

	p.add(TOM.makeLinkedJLabel(rb, "label.startdate", startdatefield), GBC.elemC);

	p.add(startdatefield, GBC.relemC);

	p.add(TOM.
		makeLinkedJLabel(rb, "label.connecttrials", connecttriescb =
								      new JComboBox<>(tries)),
	      GBC.
	      elemC);

	p.add(connecttriescb, GBC.relemC);

	p.add(TOM.
		makeLinkedJLabel(rb, "label.address", addressBox = new JComboBox<>(addressModel)),
	      GBC.
	      elemC);

	addressBox.setEditable(false);

	p.add(addressBox, GBC.relemC);

	mainpanel.add("DATA", p);

	addSouthButtons(loadbutton = TOM.makeJButton(rb, "button.send"),
			cancelbutt = TOM.makeJButton(rb, "button.cancel")
	);

	loadbutton.addActionListener((ActionEvent e) -> {
	    sendUpdateTask();
	});
	cancelbutt.addActionListener((ActionEvent e) -> {
	    doDefaultCloseAction();
	});

	// Starts on the DATA card; NODATA does not touch the send button, so it stays enabled.
	setState(NODATA);
    }

    /**
     * When called from another thread, such as the button listener, the method reruns itself on
     * the async dispatch thread, so the waiting server query below runs there.
     */
    private void sendUpdateTask() {
	if (!AsyncEventDispatcher.isAsyncDispatchThread()) {
	    AsyncEventDispatcher.invokeLater(() -> {
		sendUpdateTask();
	    });
	    return;
	}

	// The frame is registered with ffh before the query and removed again if the query fails.
	ffh.addFreeFloatingReceiver(5000, this);

	Map<String, Object> p = new HashMap<>();

	// Sends the numeric value behind the selected entry, not its position in the list.
	p.put("OPTION", nscbm.GUI2NSIdx(updateoptioncb.getSelectedIndex()));

	p.put("TRIES", connecttriescb.getSelectedItem());

	// The address is sent as the "code" text that CISDeviceUpdateAction gives for the numeric
	// value of the selected entry.
	p.put("ADDRESS", CISDeviceUpdateAction.
		instance.numericToI18N(addressModel.GUI2NSIdx(
		  addressBox.getSelectedIndex()), "code"));

	// An empty date field is sent as the current time.
	p.put("STARTDATE", Optional.ofNullable(startdatefield.getDate()).orElse(
	  XDate.create()));

	ServerReply sr = sc.queryNE(70245, devicetabletype, deviceid, p);

	// Any reply type other than 20 counts as failure: the footer shows the server message, the
	// receiver is dropped and the frame goes to SERVERERROR.
	if (sr.getReplyType() != 20) {

	    footer.setText(ServerMessages.generateMessage(sr.getResult()));

	    ffh.removeFreeFloatingReceiver(this);

	    setState(SERVERERROR);
	    return;
	}

	// If the result is not a Map, requestid keeps its previous value.
	if (sr.getResult() instanceof Map) {

	    requestid = (Integer) ((Map<String, Object>) sr.getResult()).get(
	      "REQUESTID");
	}
    }

    @Override
    protected void setLoadedData(Object result) {
    }

    @Override
    protected void setCucmState(final Map<String, Object> p) {

	switch (p.containsKey("STATE") ? (Integer) p.get("STATE") : -1) {

	    case 10:
		setState(CUCMPROGRESS);
		break;
	    case 11:
		setState(CUCMSUCCESS);
		break;
	    case 350:
	    case 351:
	    case 352:
	    case 354:
	    case 355:
	    case 356:
	    case 357:
	    case 358:
	    case 359:
	    case 360:
		setState(ICSPROGRESS);
		break;

	    case 353:
		setState(ICSSUCCESS);
		break;
	    case 1300:
		setState(EVACPROGRESS);
		break;
	    case 1310:
		setState(EVACSUCCESS);
		break;

	    default:
		cucmerrorcode = p.containsKey("ERRORCODE") ? (Integer) p.get(
		  "ERRORCODE") : -1;
		cucmerrortext = p.containsKey("ERRORTEXT") ? (String) p.get(
		  "ERRORTEXT") : "???";
		setState(CUCMERROR);
		break;

	}
    }

    @Override
    protected void setState(int state) {

	// CUCMPROGRESS, ICSPROGRESS and EVACPROGRESS show the info card and block sending. CUCMSUCCESS, ICSSUCCESS and EVACSUCCESS return to
	// the data card and allow sending again. CUCMERROR leaves the send button as it is.
	switch (state) {

	    case NODATA:
		cardlayout.show(mainpanel, "DATA");

		break;

	    case CUCMERROR:
		// Fills the template with the code and text stored by setCucmState, which must set them
		// before this state is entered.
		infolabel.setText(MF.format(RB.getString(
		  rb, "infotext.cucmerror"), cucmerrorcode, cucmerrortext));
		cardlayout.show(mainpanel, "INFO");
		break;

	    case CUCMPROGRESS:

		infolabel.setText(RB.getString(rb, "infotext.cucmprogress"));

		loadbutton.setEnabled(false);

		cardlayout.show(mainpanel, "INFO");
		break;

	    case CUCMSUCCESS:
	    case ICSSUCCESS:
	    case EVACSUCCESS:
		cardlayout.show(mainpanel, "DATA");
		loadbutton.setEnabled(true);
		break;

	    case ICSPROGRESS:

		infolabel.setText(RB.getString(rb, "infotext.icsprogress"));

		loadbutton.setEnabled(false);

		cardlayout.show(mainpanel, "INFO");
		break;

	    case EVACPROGRESS:

		infolabel.setText(RB.getString(rb, "infotext.evacprogress"));

		loadbutton.setEnabled(false);

		cardlayout.show(mainpanel, "INFO");
		break;

	    // SERVERERROR has no case and ends here, so the footer text set in sendUpdateTask is its
	    // only visible effect.
	    default:
		break;
	}
    }

}
