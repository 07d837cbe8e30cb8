/*
 * Internal frame holding an access-system booking panel; on initialisation it opens a session and,
 * once the session is open, sends requests 32000 and 37040 together.
 */
package de.wellenex.ebus.guiclient.bookingtables;

import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.SessionedInternalFrame;

import javax.swing.BorderFactory;

public final class AccSysMonitorFrame extends SessionedInternalFrame {

	private final LivingBookingTablePanel accsyspanel;

	public AccSysMonitorFrame(final TalkingMap<String,Object> cmap) {
		super(cmap);
		// The panel is built on mcmodel rather than on cmap.
		getContentPane().add("Center", accsyspanel = new AccSysBookingTablePanel(mcmodel));
		accsyspanel.setBorder(BorderFactory.createEmptyBorder( 3, 3, 3, 3 ));
	}

	/**
	 * Initialisiert das AccessSystemMonitor Fenster.
	 */
	@Override
	public void initDialog() {

		openSession(false, () -> {

			sc.queryNE( new ServerRequest[] { new ServerRequest( 32000 ), new ServerRequest( 37040 ) });
		});
	}
}
