/*
 * Internal frame that sends the server a query for a trip id and variant and shows the outcome as
 * a label above a close button. createTripInfoFrame builds the frame, whose constructor registers
 * it for free-floating messages with tag 5020, then runs query 72110 on the async dispatcher; the
 * reply carries a request id. Messages arriving before that id is stored are buffered and replayed
 * afterwards, and only a message whose REQUESTID matches fills the frame. The receiver is removed
 * after that match, after a reply type other than 20, or on dispose.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.gjsa.client.FreeFloatingHandler;
import biz.wellenex.quarterback.gjsa.client.FreeFloatingReceiver;
import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.EBuSInternalFrame;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TripInfoFrame extends EBuSInternalFrame implements FreeFloatingReceiver {
	
	private final FreeFloatingHandler ffh;
	private final JPanel contentPanel;
	/**
	 * -1 until the query reply supplies an Integer id; the buffering decision reads it under this
	 * frame's lock.
	 */
	private int requestId;
	/**
	 * Messages that arrive before the request id is known. Guarded by this frame.
	 */
	private final List<Map<Object,Object>> pendingMessages = new ArrayList<>();

	private TripInfoFrame(TalkingMap<String,Object> map) {
		super(map);
		ffh = (FreeFloatingHandler) mcmodel.get("FREEFLOATINGHANDLER");
		// Registered before the query is sent, so a result message cannot arrive before the frame
		// listens.
		ffh.addFreeFloatingReceiver(5020, this);
		requestId = -1;
		contentPanel = new JPanel(new BorderLayout());
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add("Center", contentPanel);
		JButton closeButton = TOM.makeJButton(rb, "button.close");
		closeButton.addActionListener((ActionEvent e) -> dispose());
		contentPane.add("South", QSwingUtilities.createDefaultHorizontalBox(3, 3, closeButton));
		getContentPane().add("Center", contentPane);
		pack();
	}
	
	public void setContent(JComponent content) {
		// Callers run on dispatcher threads, so the content swap is queued onto the event thread.
		EventQueue.invokeLater(() -> {
			contentPanel.removeAll();
			contentPanel.add("Center", content);
			contentPanel.revalidate();
			contentPanel.repaint();
		});
	}
	
	public static void createTripInfoFrame(TalkingMap<String,Object> user, SessionConnector sc, int eBuSTripId, int variant) {
		TripInfoFrame tif = new TripInfoFrame(user);
		tif.attachToDesktop();
		AsyncEventDispatcher.invokeLater(() -> {
			// The query runs on the dispatcher, after the frame is already on the desktop.
			ServerReply sr = sc.queryNE(72110, eBuSTripId, variant);
			List<Map<Object,Object>> early;
			// Storing the id and draining the buffer under one lock means that, once the id is
			// set, each message either lands in the buffer before the drain or sees the id
			// afterwards.
			synchronized (tif) {
				if (sr.getResult() instanceof Integer) {
					tif.requestId = (Integer) sr.getResult();
				}
				early = new ArrayList<>(tif.pendingMessages);
				tif.pendingMessages.clear();
			}
			// Any reply type other than 20 shows the server's message instead and stops listening;
			// buffered messages are dropped.
			if (sr.getReplyType() != 20) {
				tif.ffh.removeFreeFloatingReceiver(tif);
				tif.setContent(new JLabel(ServerMessages.generateMessage(sr.getResult())));
				return;
			}
			// Replayed outside the lock; with the id now set they are matched instead of buffered
			// again.
			for (Map<Object,Object> m : early) {
				tif.handleFreeFloatingMessage(5020, m);
			}
		});
	}

	@Override
	public void handleFreeFloatingMessage(int tag, Object message) {
		if (tag == 5020 && message instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<Object,Object> ffm = (Map<Object,Object>) message;
			synchronized (this) {
				if (requestId == -1) {
					pendingMessages.add(ffm);
					return;
				}
			}
			// Messages for other request ids are ignored and the frame keeps listening.
			if (ffm.get("REQUESTID") instanceof Integer && requestId == ((Integer)ffm.get("REQUESTID"))) {
				// Example: RESULT_MESSAGE "x" is looked up in the bundle as key x and RESULT_CODE
				// fills its {0}; a missing message uses key result.unknown and a missing code an
				// empty string.
				setContent(new JLabel(MessageFormat.format(RB.getString(rb, 
						Optional.ofNullable(ffm.get("RESULT_MESSAGE"))
								.map(String::valueOf)
								.orElse("result.unknown")),
						Optional.ofNullable(ffm.get("RESULT_CODE")).orElse(""))));
				ffh.removeFreeFloatingReceiver(this);
			}
		}
	}

	@Override
	public void dispose() {
		// Unregistering here stops the handler from delivering to a closed frame.
		ffh.removeFreeFloatingReceiver(this);
		super.dispose();
	}
	
}
