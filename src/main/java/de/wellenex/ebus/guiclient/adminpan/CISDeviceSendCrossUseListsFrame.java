/*
 * Confirms and then posts a single server request, 70420, for one device. The frame shows a label
 * with OK and Cancel. OK sends the device identifier and table type, shows an error dialog with
 * the reply result if the reply type is not 20, and closes the frame in both cases. Cancel closes
 * it without any request.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CISDeviceSendCrossUseListsFrame extends AdminConnectionFrame {
    private final Object deviceId;
    private final int tableType;

    public CISDeviceSendCrossUseListsFrame(TalkingMap<String, Object> mcmodel, JInternalFrame parent, Map<String, Object> content, int tableTypeId) {
        super(mcmodel, parent);

        // Cast to Integer, so NRINORG must be an Integer or absent; for example, NRINORG 0 or a
        // missing key sends NAME instead.
        final Integer nrinorg = (Integer)content.get("NRINORG");

        // Fall back to the device name when no positive number is set
        deviceId = nrinorg != null && nrinorg > 0 ? nrinorg : content.get("NAME");
        tableType = tableTypeId;

        setupGUI();
    }

    @Override
    public void continueInitDialog() {
        // Sized from the preferred size only after setupGUI has filled the content pane.
        setSize(getPreferredSize());
    }

    private void setupGUI() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        getContentPane().setLayout(new BorderLayout());

        getContentPane().add(new JLabel(RB.getString(rb, "content.label")), BorderLayout.CENTER);

        JButton ok = new JButton(RB.getString(rb, "button.ok.label"));

        ok.addActionListener((ActionEvent e) -> {
            // The query runs directly in the button listener, not on the async dispatch thread
            // used by the other device frames.
            ServerReply reply = sc.queryNE(70420, deviceId, tableType);

            if (reply.getReplyType() != 20) {
                JOptionPane.showInternalMessageDialog(getParent(), MessageFormat.format(RB
                    .getString(rb, "error.msg"), reply.getResult()), RB
                    .getString(rb, "error.title"), JOptionPane.ERROR_MESSAGE);
            }

            // Closes whether or not the request succeeded; the modal error dialog above returns
            // first.
            doDefaultCloseAction();
        });

        JButton cancel = new JButton(RB.getString(rb, "button.cancel.label"));

        cancel.addActionListener((ActionEvent e) -> doDefaultCloseAction());

        JPanel buttons = new JPanel(new FlowLayout());

        buttons.add(ok);

        buttons.add(cancel);

        getContentPane().add(buttons, BorderLayout.SOUTH);
    }
}
