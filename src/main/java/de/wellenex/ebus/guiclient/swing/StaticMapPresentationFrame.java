package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.EBuSInternalFrame;
import de.wellenex.ebus.guiclient.multi.ManagementCenter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Shows a static map, located on a particular place or on a position.
 */
public class StaticMapPresentationFrame extends EBuSInternalFrame {

	/**
	 * Only loadMap creates instances, and only after a successful server reply. result holds the
	 * image bytes handed to ImageIcon.
	 */
	private StaticMapPresentationFrame(TalkingMap<String, Object> model,
									   String pos,
									   String place,
									   XDate timestamp,
									   byte[] result) {

		super(model);

		final JPanel p = new JPanel(new BorderLayout(5, 5));

		final JButton okButton = TOM.makeJButton(rb, "button.close");

		// A null timestamp selects the explanation template without a date.
		if (null == timestamp) {
			p.add("North",
				  new JLabel(MF
						  .format(rb, "placemap.explain.tmpl",
								  pos, place)));
		} else {
			p.add("North",
				  new JLabel(MF
						  .format(rb,
								  "placemap.explain.timestamp.tmpl",
								  pos, place,
								  timestamp.getI18NDate(false,
														rb.getLocale()))));
		}

		p.add("Center", new JLabel(new ImageIcon(result)));

		p.add("South", QSwingUtilities.createDefaultHorizontalBox(3, 3, okButton));

		p.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

		setTitle(MF
			.format(rb, "placemap.title.tmpl",
					pos, place));

		getContentPane().add("Center", p);

		okButton.addActionListener((ActionEvent e) -> dispose());

		pack();
	}

	@Override
	protected void place() {
		// The size is fixed to the packed image, so the frame is only centred and never resized or
		// maximised.
		setResizable(false);
		setMaximizable(false);
		center();
	}

	/**
	 * Loads a map for a particular place from the server and presents it.
	 * @param pos The string to show in the frame's title as description of the position.
	 * @param place The string to show in the frame's title as description of the place.
	 * @param timestamp The timestamp to show in the explanation. Null means: no timestamp is shown.
	 * @param action An action to run if the map was loaded and presented successfully. null means do nothing.
	 */
	public static void loadCookedPlaceMap(Component parentInFrame,
										  SessionConnector sc,
										  int mapnr,
										  int forbookee,
										  int variant,
										  String pos,
										  String place,
										  XDate timestamp,
										  Runnable action) {

		// The request arguments are sent in this order: mapnr, forbookee, variant.
		loadMap(parentInFrame,
				sc,
				new ServerRequest(49776,
								  mapnr,
								  forbookee,
								  variant),
				pos,
				place,
				timestamp,
				action);
	}

	/**
	 * Loads a map for a particular position or place from the server and presents it.
	 * @param pos The string to show in the frame's title as description of the position.
	 * @param place The string to show in the frame's title as description of the place.
	 * @param timestamp The timestamp to show in the explanation. Null means: no timestamp is shown.
	 * @param action An action to run if the map was loaded and presented successfully. null means do nothing.
	 */
	public static void loadPositionOrPlaceMap(Component parentInFrame,
											  SessionConnector sc,
											  int mapnr,
											  boolean forbookee,
											  int forbookeeOrPosition,
											  int countout,
											  String pos,
											  String place,
											  XDate timestamp,
											  Runnable action) {

		// The flag forbookee decides how forbookeeOrPosition is read on the server side.
		loadMap(parentInFrame,
				sc,
				new ServerRequest(49777,
								  mapnr,
								  forbookee,
								  forbookeeOrPosition,
								  countout),
				pos,
				place,
				timestamp,
				action);
	}

	private static void loadMap(Component parentInFrame,
								SessionConnector sc,
								ServerRequest request,
								String pos,
								String place,
								XDate timestamp,
								Runnable action) {

		// The server query blocks, so it must not run on the event dispatch thread. The call
		// re-runs itself on the async dispatcher, and the result is handled back on the event
		// queue.
		if (!AsyncEventDispatcher.isAsyncDispatchThread()) {

			AsyncEventDispatcher.invokeLater(() -> {
										 loadMap(parentInFrame,
												 sc,
												 request,
												 pos,
												 place,
												 timestamp,
												 action);
									 });
			return;
		}

		final ServerReply answer = sc.queryNE(request);

		EventQueue.invokeLater(() -> {
								// Only reply type 20 with a non-null result counts as success.
								// Anything else shows an error dialog, and action is not run.
								if (null == answer
								|| answer.getReplyType() != 20
								|| null == answer.getResult()) {
									// This runs in a static context with no instance bundle, so
									// the bundle is looked up by class.
									final ResourceBundle brb = RB.getBundle(StaticMapPresentationFrame.class);
									JOptionPane.showMessageDialog(parentInFrame,
																  MF
																		  .format(brb,
																				  "error.placemap.text.tmpl",
																				  pos, place),
																  RB.getString(brb,
																			   "error.placemap.title"),
																  JOptionPane.ERROR_MESSAGE);
								} else {

									// Requires the outermost frame of parentInFrame to be a
									// ManagementCenter; otherwise the cast throws.
									final EBuSInternalFrame mf
											= new StaticMapPresentationFrame(((ManagementCenter) QSwingUtilities
											.getOutermostFrameOf(parentInFrame))
											.getModel(),
																			 pos,
																			 place,
																			 timestamp,
																			 (byte[]) answer.getResult());
									mf.attachToDesktop();
									// Runs only after the frame has been attached, so action can
									// rely on the map being shown.
									if (null != action) {
										action.run();
									}
								}
							});
	}
}
