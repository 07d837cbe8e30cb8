/*
 * Lets the user pick a date and sends it with SETDEVICETIME as the only argument; the reply is
 * shown by the base class. The date field exists only after getInitialPanel has run.
 */
package de.wellenex.ebus.guiclient.adminpan.sharewizard;

import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.util.EBuSRequestSymbols_E;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class YoboxSetTimeFrame extends AbstractYoboxAsyncAdminFrame {

    private EBuSDateField dateField;

    public YoboxSetTimeFrame( final TalkingMap<String, Object> mcmodel, final JInternalFrame dialogFrame, final Integer id ) {
	super( mcmodel, dialogFrame, id );
    }

    @Override
    protected EBuSRequestSymbols_E getCommand() {
	return EBuSRequestSymbols_E.SETDEVICETIME;
    }

    @Override
    protected List<Object> getParameters() {
	final List<Object> result = new LinkedList<>();
	XDate effdate = dateField.getDate();

	// An empty field falls back to the current time at the moment the parameters are built, not
	// when the panel was opened.
	if (effdate == null)
	    effdate = XDate.now();

	result.add( effdate );

	return result;
    }

    @Override
    protected JPanel getInitialPanel() {
	final JPanel result = new JPanel();

	dateField = new EBuSDateField();

	result.add( new JLabel( RB.getString( rb, "date.label" ) ) );
	result.add( dateField );
	return result;
    }
}
