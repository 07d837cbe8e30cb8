/*
 * Asks the server whether the charging plug is connected and shows the BOOLEANRESULT answer as a
 * check box the user cannot change. When the answer lacks BOOLEANRESULT, the superclass's default
 * result component is used.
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

public class YoboxChargingPlugConnectionFrame extends AbstractYoboxAsyncAdminFrame {

	public YoboxChargingPlugConnectionFrame( TalkingMap<String, Object> mcmodel, JInternalFrame window, Integer guiClientId ) {
		super( mcmodel, window, guiClientId );
	}

	@Override
	protected EBuSRequestSymbols_E getCommand() {
		return EBuSRequestSymbols_E.ISCHARGINGPLUGCONNECTED;
	}

	@Override
	protected List<Object> getParameters() {
		return null;
	}
	
	@Override
	protected Object getResultComponent( Map<String,Object> result ) {
		// Without a BOOLEANRESULT there is no state to show, so the superclass renders the raw
		// result.
		final Boolean isConnected = (Boolean)result.get("BOOLEANRESULT");
		if( isConnected == null ) {
			return super.getResultComponent(result);
		}
		JCheckBox checkbox = new JCheckBox(RB.getString(rb, "result.label"), isConnected);
		// Read-only model: always reflects the reported state and ignores user clicks
		DefaultButtonModel isconnectedModel = new DefaultButtonModel() {
			@Override
			public boolean isSelected() {
				// Returns the captured answer, so repaints always show the server's value whatever
				// the button state.
				return isConnected;
			}

			@Override
			public void setSelected( boolean b ) {
			}
		};
		// The replacement model is set after construction, so the selected flag passed to the
		// constructor only reached the old model; the shown state comes from isSelected alone.
		checkbox.setModel(isconnectedModel);
		return checkbox;
	}
}
