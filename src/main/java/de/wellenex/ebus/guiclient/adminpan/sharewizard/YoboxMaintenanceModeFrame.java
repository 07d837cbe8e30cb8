/*
 * Builds a form with an enable checkbox and a timeout field, sends both values with
 * ENTERMAINTENANCEMODE through the synchronous base frame, and shows the reply's MESSAGE text.
 * getInitialPanel creates both fields, so it must run before getParameters reads them.
 */
package de.wellenex.ebus.guiclient.adminpan.sharewizard;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.util.EBuSRequestSymbols_E;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class YoboxMaintenanceModeFrame extends AbstractYoboxSyncAdminFrame {

    private JCheckBox enable;
    private NumericTextField timeoutmillis;

    public YoboxMaintenanceModeFrame( final TalkingMap<String, Object> mcmodel, final JInternalFrame dialogFrame, final Integer id ) {
	super( mcmodel, dialogFrame, id );
    }

    @Override
    protected EBuSRequestSymbols_E getCommand() {
	return EBuSRequestSymbols_E.ENTERMAINTENANCEMODE;
    }

    @Override
    protected List<Object> getParameters() {
	// Argument order is fixed: the checkbox state first, then the timeout as an int; Arrays.asList
	// returns a fixed-size list.
	return Arrays.asList( enable.isSelected(), timeoutmillis.getInt() );
    }

    @Override
    protected JPanel getInitialPanel() {
	final JPanel result = new JPanel();

	result.setLayout( GBC.gbl );

	QSwingUtilities.addLabelAndElementToPanel( result, rb, "label.enable", enable = new JCheckBox(), GBC.elemC, GBC.relemC );
	QSwingUtilities.addLabelAndElementToPanel( result, rb, "label.timeoutmillis", timeoutmillis = new NumericTextField( 10 ), GBC.elemC, GBC.relemC );
	// Defaults are applied only after both fields exist: the checkbox is ticked and the timeout
	// field holds 28000.
	enable.setSelected( true );
	timeoutmillis.setInt( 28000 );

	return result;
    }

    @Override
    protected Object getResultComponent( final Map<String, Object> result ) {
	final String message = (String)result.get( "MESSAGE" );

	// A reply without MESSAGE is left to the base class display.
	if (message == null)
	    return super.getResultComponent( result );

	return new JLabel( MessageFormat.format( RB.getString( rb, "result.label" ), message ) );
    }
}
