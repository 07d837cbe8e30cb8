/*
 * Shows a centred label and button whose click opens the cost type index page through
 * BrowserAction, passing the ManagementCenter held in mcmodel and a relative path. Label and
 * button texts come from the panel's resource bundle.
 */
package de.wellenex.ebus.guiclient.adminpan;

import de.wellenex.ebus.guiclient.BrowserAction;
import de.wellenex.ebus.guiclient.EBuSPanel;
import de.wellenex.ebus.guiclient.multi.ManagementCenter;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;

public class CosttypeEditPanel extends EBuSPanel {

    public CosttypeEditPanel() {
        setLayout(new FlowLayout(FlowLayout.CENTER, 10, 30));

        JLabel rightLabel = new JLabel();
        rightLabel.setText(rb.getString("label.text"));

        JButton rightLabelButton = new JButton();
        rightLabelButton.setText(rb.getString("label.button"));

        add(rightLabel);
        add(rightLabelButton);
        add(new JLabel()); // eigentlich nicht notwendig, hilft aber bei der Zentrierung der unteren Komponente

        // The relative path, including its flat=0 parameter, is fixed here and handed to
        // BrowserAction unchanged on every click.
        rightLabelButton.addActionListener(new OpenBrowserAction(new BrowserAction(), "/nc/costtype/index?flat=0"));
    }

    /**
     * Keeps the action and path from construction and forwards both on each click; the cast
     * requires the MANAGEMENTCENTER entry of mcmodel to be a ManagementCenter.
     */
    private class OpenBrowserAction extends AbstractAction {
        protected BrowserAction action;
        protected String redirect;

        public OpenBrowserAction(BrowserAction action, String redirect) {
            this.action = action;
            this.redirect = redirect;
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            action.fire((ManagementCenter)mcmodel.get("MANAGEMENTCENTER"), redirect);
        }
    }

}
