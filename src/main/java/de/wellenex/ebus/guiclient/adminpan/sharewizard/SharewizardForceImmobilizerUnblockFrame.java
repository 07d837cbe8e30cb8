/*
 * Sends the force-immobilizer-unblock command with no arguments and shows the server's RESULTSTATE
 * inserted into the localized result label, or the superclass's default result component when no
 * RESULTSTATE is present.
 */
package de.wellenex.ebus.guiclient.adminpan.sharewizard;

import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.util.EBuSRequestSymbols_E;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;

public class SharewizardForceImmobilizerUnblockFrame extends AbstractYoboxAsyncAdminFrame {

	public SharewizardForceImmobilizerUnblockFrame( TalkingMap<String, Object> mcmodel, JInternalFrame window, Integer guiClientId ) {
		super( mcmodel, window, guiClientId );
	}

	@Override
	protected EBuSRequestSymbols_E getCommand() {
		return EBuSRequestSymbols_E.FORCEIMMOBILIZERUNBLOCK;
	}

	@Override
	protected List<Object> getParameters() {
		// The command takes no arguments; null is returned rather than an empty list.
		return null;
	}

	@Override
	protected Object getResultComponent( Map<String, Object> result ) {
		// A missing RESULTSTATE leaves rendering to the superclass; otherwise the state string
		// fills the result.label pattern.
		String rms = (String) result.get( "RESULTSTATE" );
		if (rms == null) {
			return super.getResultComponent( result );
		}
		return new JLabel( MessageFormat
				.format( RB.getString( rb, "result.label" ), rms ) );

	}

}
