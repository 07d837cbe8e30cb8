/*
 * Sends GETDEVICEIDENTIFICATION without arguments and shows the returned STRINGRESULT inside the
 * localized result.label text; when the reply carries no such string the base class builds the
 * display.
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

public class YoboxGetIdentificationFrame extends AbstractYoboxAsyncAdminFrame {

    public YoboxGetIdentificationFrame( final TalkingMap<String, Object> mcmodel, final JInternalFrame dialogFrame, final Integer id ) {
	super( mcmodel, dialogFrame, id );
    }

    @Override
    protected EBuSRequestSymbols_E getCommand() {
	return EBuSRequestSymbols_E.GETDEVICEIDENTIFICATION;
    }

    @Override
    protected List<Object> getParameters() {
	return null;
    }

    @Override
    protected Object getResultComponent( final Map<String, Object> result ) {
	final String stringResult = (String)result.get( "STRINGRESULT" );

	if (stringResult == null)
	    return super.getResultComponent( result );

	// The string becomes argument {0} of the localized pattern, so it appears only if the pattern
	// holds that placeholder; single quotes in the pattern are quoting characters for
	// MessageFormat.
	return new JLabel( MessageFormat.format( RB.getString( rb, "result.label" ), stringResult ) );
    }
}
