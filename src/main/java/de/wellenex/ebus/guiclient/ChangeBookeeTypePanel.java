/*
 * Lets the user pick a new bookee type from a fixed array in a modal input dialog, with the
 * booking's current type preselected. A choice that differs from the current type is sent to the
 * server on the async dispatcher. On reply type 20 the new type goes to the caller's consumer and
 * observers are notified; on any other reply the server message is shown in the footer.
 * initBooking must run before showDialog so that the booking number and the current type are set.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.RB;

import java.awt.Frame;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Panel for changing the bookee type.
 *
 */
public class ChangeBookeeTypePanel extends AdditionalBookingDataPanel implements Controller {

	/** Bookingnr we work at. */
	private int bookingnr;
        
        /** all possible types */
        private final String[] types;
        /** current type */
        private String currentType;


	/**
	 * Create.
         * @param type all possible types.
	 */
	public ChangeBookeeTypePanel( String[] type ) {

            // The caller's array itself is stored, so later changes to it show up in the dialog.
            types=type;
    
        }

	/**
	 * Set up this dialog for another booking
	 *
	 * @param bookingdata the bookingdata operated by the dialog
	 */
	@Override
	public void initBooking( final Map<String, Object> bookingdata ) {

		// _IBOOKINGNR must hold an Integer, because unboxing null throws.
		bookingnr = (Integer) bookingdata.get( "_IBOOKINGNR" );
                currentType=(String) bookingdata.get("BOOKEETYPE");
	}

	
	public void showDialog(Frame f,Consumer<String> c) {
           

            // The dialog returns null when cancelled, and nothing is sent in that case.
            String or = (String)  JOptionPane.showInputDialog(f, RB.getString(rb,"dialog.message"),
            RB.getString(rb,"dialog.title"),
        JOptionPane.QUESTION_MESSAGE, null,
        types, 
        currentType);
            if (or!=null) {

                // Choosing the type that is already set sends nothing.
                if (!EqualityUtilities.equals(currentType,or)) {
                    
                    AsyncEventDispatcher.invokeLater(() -> {
                        
                                // bookingnr is read when the task runs, not when the dialog
                                // closes.
                                ServerReply reply = sc.queryNE( 30930, bookingnr,or);

                                if ( reply.getReplyType() == 20 ) {
                                        c.accept(or);
                                        myco.notifyObservers();

                                } else {
                                        // The footer is updated on the Swing event thread, while
                                        // the consumer above runs on the task's own thread.
                                        SwingUtilities.invokeLater( () -> {footer.setText( ServerMessages.generateMessage( reply.getResult() ) );} );
                                }
			});

                        
                }
            } 

        }

}
