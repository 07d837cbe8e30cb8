/*
 * Base admin frame that loads message-flag settings from the server, lets a subclass build the
 * editing component from the replies, and sends back only the changed contents when OK is pressed.
 * continueInitDialog runs the subclass's init queries, then installs the component on the Swing
 * thread and shows the OK button. The button's listener submits the data chooser's changed
 * contents with the subclass's set command on a background dispatcher and reports the outcome in
 * the footer.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.swing.MessageFlagsChoser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public abstract class AbstractMessagesConfigFrame extends AdminConnectionFrame {

    protected static final MessageFlagsChoser.Layout MFCLAYOUT = MessageFlagsChoser.Layout.MIXEDWIDE;
    private final JButton okbutt;

    public AbstractMessagesConfigFrame(TalkingMap<String, Object> mcmodel) {

	super(mcmodel);

	getContentPane().add(BorderLayout.SOUTH,
		QSwingUtilities.createDefaultHorizontalBox(3, 3,
			okbutt = TOM.makeJButton(rb, "button.ok")));

	// When the subclass has no data chooser, a click does nothing. When nothing has changed, the
	// frame just closes and the footer shows the no-changes text.
	okbutt.addActionListener(ev -> {

	    if (getDataIncubationMFC() == null) {
		return;
	    }
	    final List changedcontents = getDataIncubationMFC().getChangedContents();

	    if (changedcontents.size() > 0) {
		// The server query runs off the Swing thread. Handling the reply is posted back to the
		// event queue because it touches Swing components.
		AsyncEventDispatcher.invokeLater(() -> {
		    final ServerReply reply = sc.queryNE(getSetCommand(), changedcontents);
		    EventQueue.invokeLater(() -> {
			// Reply type 20 is treated as success: the unsaved flag is cleared before the frame is
			// disposed. Any other type leaves the frame open and shows the reply's result in the
			// footer.
			if (reply.getReplyType() == 20) {
			    setUnsaved(false);
			    dispose();
			    footer.setText(RB.getString(rb, "message.success"));
			} else {
			    footer.setText(reply.getResult().toString());
			}
		    });
		});
	    } else {
		dispose();
		footer.setText(RB.getString(rb, "message.nochanges"));
	    }
	});

	// The button stays hidden until continueInitDialog has a component to show. If
	// generateMainComponent returns null, it stays hidden and a no-settings label fills the
	// centre.
	okbutt.setVisible(false);

    }

    protected abstract ServerRequest[] getInitCommands();

    protected abstract Component generateMainComponent(ServerReply[] reply);

    protected abstract int getSetCommand();

    protected abstract MessageFlagsChoser getDataIncubationMFC();

    protected abstract MessageFlagsChoser getEventMFC();

    @Override
    public void continueInitDialog() {

	// This query blocks on the calling thread; only the UI assembly below is deferred to the Swing
	// thread.
	final ServerReply[] replys = sc.queryNE(getInitCommands());

	SwingUtilities.invokeLater(() -> {

	    final Component component = generateMainComponent(replys);

	    if (component == null) {
		getContentPane().add(BorderLayout.CENTER, TOM.makeJLabel(rb, "label.nosettings"));
	    } else {
		getContentPane().add(BorderLayout.CENTER, component);

		okbutt.setEnabled(false);
		okbutt.setVisible(true);

		if (getEventMFC() != null) {
		    // Each flag change on the event chooser recomputes the data chooser's changed
		    // contents. The unsaved state and OK enablement therefore track whether a click would
		    // submit anything.
		    getEventMFC().addPropertyChangeListener("MessageFlags", ev -> {
			final boolean collectedchanged = getDataIncubationMFC().getChangedContents().size() > 0;
			setUnsaved(collectedchanged);
			okbutt.setEnabled(collectedchanged);
		    });
		}
	    }
	});
    }
}
