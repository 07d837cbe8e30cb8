/*
 * Sends RESETDEVICE without arguments through the synchronous base frame and shows the reply's
 * MESSAGE inside the localized result.label text, or the base display when MESSAGE is absent.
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

public class YoboxResetFrame extends AbstractYoboxSyncAdminFrame {

    public YoboxResetFrame( final TalkingMap<String, Object> mcmodel, final JInternalFrame dialogFrame, final Integer id ) {
	super( mcmodel, dialogFrame, id );
    }

    @Override
    protected EBuSRequestSymbols_E getCommand() {
	return EBuSRequestSymbols_E.RESETDEVICE;
    }

    @Override
    protected List<Object> getParameters() {
	return null;
    }

    @Override
    protected Object getResultComponent( final Map<String, Object> result ) {
	final String message = (String)result.get( "MESSAGE" );

	if (message == null)
	    return super.getResultComponent( result );

	// MessageFormat places the message at placeholder {0} of the pattern.
	return new JLabel( MessageFormat.format( RB.getString( rb, "result.label" ), message ) );
    }
}
