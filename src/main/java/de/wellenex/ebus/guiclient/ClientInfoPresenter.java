/*
 * Shows a titled three-row panel describing the running client: Java version, vendor and class
 * version; operating system name, version and architecture; and user name and home directory. All
 * text is filled once in the constructor from System properties through resource-bundle templates,
 * so the labels never refresh afterwards.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import java.awt.GridLayout;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * This Controller acts as form to show Information about the connected Client
 * connected to EBuS.
 */
@SuppressWarnings("serial")
final public class ClientInfoPresenter extends EBuSPanel implements Controller {
    JLabel javaLabel;
    JLabel osLabel;
    JLabel userLabel;

    public ClientInfoPresenter() {
	super();

	setBorder(BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
						    RB.getString(rb,"label.title")));

	// Three rows and one column give one row to each of the three labels, in the order they are
	// added below.
	setLayout(new GridLayout(3,1));

	add(javaLabel = new JLabel());

	add(osLabel = new JLabel());

	add(userLabel = new JLabel());

	Properties props = System.getProperties();
	javaLabel.setText(MF.format(RB.getString(rb,"line1.template"),
	                            props.getProperty("java.version"),
	                            props.getProperty("java.vendor"),
				    props.getProperty("java.class.version")));
	osLabel.setText(MF.format(RB.getString(rb,"line2.template"),
				  props.getProperty("os.name"),
				  props.getProperty("os.version"),
				  props.getProperty("os.arch")));

	userLabel.setText(MF.format(RB.getString(rb,"line3.template"),
	                            props.getProperty("user.name"),
				    props.getProperty("user.home")));
    }
}
