/*
 * Sends GETDEVICEAVAILABILITY with no arguments and shows the boolean reply as a checkbox that
 * mirrors the answer but cannot be toggled; a reply without a boolean result falls back to the
 * base class display.
 */
package de.wellenex.ebus.guiclient.adminpan.sharewizard;

import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.util.EBuSRequestSymbols_E;

import java.util.List;
import java.util.Map;

import javax.swing.DefaultButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;

public class YoboxGetAvailabilityFrame extends AbstractYoboxAsyncAdminFrame {

    public YoboxGetAvailabilityFrame( final TalkingMap<String, Object> mcmodel, final JInternalFrame dialogFrame, final Integer id ) {
	super( mcmodel, dialogFrame, id );
    }

    @Override
    protected EBuSRequestSymbols_E getCommand() {
	return EBuSRequestSymbols_E.GETDEVICEAVAILABILITY;
    }

    @Override
    protected List<Object> getParameters() {
	// Null instead of a list: this frame supplies no arguments for the command.
	return null;
    }

    @Override
    protected Object getResultComponent( final Map<String, Object> result ) {
	final Boolean isAvailable = (Boolean)result.get( "BOOLEANRESULT" );

	if (isAvailable == null)
	    return super.getResultComponent( result );

	final JCheckBox cb = new JCheckBox( RB.getString( rb, "result.label" ), isAvailable );

	// The replacement model returns the captured reply for every isSelected call and ignores
	// setSelected, so clicks never change the shown state; unboxing is safe because null was
	// handled above.
	cb.setModel( new DefaultButtonModel() {
	    @Override
	    public boolean isSelected() {
		return isAvailable;
	    }

	    @Override
	    public void setSelected( final boolean b ) {}
	} );
	return cb;
    }
}
