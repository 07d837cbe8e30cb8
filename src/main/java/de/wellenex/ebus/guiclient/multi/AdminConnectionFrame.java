package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.TalkingMap;

import javax.swing.JInternalFrame;

/**
 * A provider-bound connection frame for admin work. initDialog opens the frame's own session
 * with the init request (by default the admin connective for the frame's provider) and then runs
 * continueInitDialog on the dispatcher thread.
 */
public abstract class AdminConnectionFrame extends ProviderBoundConnectionFrame {

	/** The request that puts the new session into its mode; set by subclasses before initDialog. */
	private ServerRequest initrequest;

	public AdminConnectionFrame(TalkingMap<String, Object> mcmodel) {
		super(mcmodel);
	}

	public AdminConnectionFrame(TalkingMap<String, Object> mcmodel, JInternalFrame to_copy) {
		super(mcmodel, to_copy);
	}

	protected AdminConnectionFrame(TalkingMap<String, Object> mcmodel, String filename_core) {
		super(mcmodel, filename_core);
	}

	protected AdminConnectionFrame(TalkingMap<String, Object> mcmodel, JInternalFrame to_copy, String filename_core) {
		super(mcmodel, to_copy, filename_core);
	}

	protected void setInitRequest(ServerRequest initrequest) {
		this.initrequest = initrequest;
	}

	@Override
	public void initDialog() {
		openSession(initrequest != null ? initrequest : new ServerRequest(22020, orgnr), false, this::continueInitDialog);
	}

	/**
	 * Runs on the dispatcher thread once the session is open and in its mode.
	 */
	public void continueInitDialog() {
	}
}
