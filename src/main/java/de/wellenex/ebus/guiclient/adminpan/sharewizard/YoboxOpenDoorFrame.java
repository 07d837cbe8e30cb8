/*
 * Asks for a duration, sends it with SENDUNLOCK as one integer argument, and shows the reply's
 * STRINGRESULT in a label, or the base display when that is absent. getInitialPanel creates the
 * field that getParameters later reads.
 */
package de.wellenex.ebus.guiclient.adminpan.sharewizard;

import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.util.EBuSRequestSymbols_E;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class YoboxOpenDoorFrame extends AbstractYoboxAsyncAdminFrame {

    private NumericTextField durationField;

    public YoboxOpenDoorFrame( final TalkingMap<String, Object> mcmodel, final JInternalFrame dialogFrame, final Integer id ) {
	super( mcmodel, dialogFrame, id );
    }

    @Override
    protected EBuSRequestSymbols_E getCommand() {
	return EBuSRequestSymbols_E.SENDUNLOCK;
    }

    @Override
    protected List<Object> getParameters() {
	final List<Object> result = new LinkedList<>();

	// Entries below 1 are raised to 1 and then multiplied by 1000: 0 or -3 sends 1000, 5 sends
	// 5000; int arithmetic wraps for entries above 2147483.
	result.add( Integer.valueOf( Math.max( durationField.getInt( 1 ), 1 ) * 1000 ) );

	return result;
    }

    @Override
    protected JPanel getInitialPanel() {
	final JPanel result = new JPanel();

	durationField = new NumericTextField( 5 );

	result.add( new JLabel( RB.getString( rb, "duration.label" ) ) );
	result.add( durationField );
	return result;
    }

    @Override
    protected Object getResultComponent( final Map<String, Object> result ) {
	final String stringResult = (String)result.get( "STRINGRESULT" );

	if (stringResult == null)
	    return super.getResultComponent( result );

	return new JLabel( MessageFormat.format( RB.getString( rb, "result.label" ), stringResult ) );
    }
}
