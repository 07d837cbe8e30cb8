/*
 * Shows the keycards listed under CHANGEABLEKEYCARDS in the Controllable. Fewer than five appear
 * in a combo box, and more in a scrollable list. The main panel is rebuilt whenever a Controllable
 * is set and each time the panel is shown. The change action sends the selected keycard together
 * with OLDBOOKINGNR through query 30820 on the async dispatcher. Reply type 30 stores the result
 * under BOOKRES, sets BOOKSUCC and notifies observers; other replies show a server message in the
 * footer. Cancel sets BOOKBACK and notifies observers.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.NumberedStringListModel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Panel for selecting a changable keycard.
 */
public class ChangeKeycardPanel extends EBuSCardPanel {

	/** Action for changing the keycard. */
        private final Action dochange;

	/** List containing keycards. */
        private JList<String> userlist;
	/** Box containing keycards. */
        private JComboBox<String> userbox;

	/** Model for user-list and user-box. */
        private NumberedStringListModel listmodel;

	/** panel for interactive components (list or box with keycards) */
        private final JPanel mainpanel;

	/**
	 * Create.
	 */
        public ChangeKeycardPanel() {
            
            setLayout(new BorderLayout());
            
            mainpanel=new JPanel(new GridBagLayout());
            
            add(mainpanel,BorderLayout.CENTER);
            
		final JPanel controls = new JPanel( new FlowLayout() );

		final JButton cancelbutton = new JButton( new AbstractAction( RB.getString( rb, "action.cancel" ) ) {

			@Override
			public void actionPerformed( ActionEvent ae ) {

				// The cancel action disables itself to block a second press; it is enabled again
				// each time the panel is shown.
				this.setEnabled( false ); // avoid pushing twice
                                
				AsyncEventDispatcher.invokeLater( () -> {

					// When no Controllable is set yet, cancelling does nothing.
					if ( myco == null ) {
						return;
					}

					myco.setFlag( "BOOKBACK" );
					myco.notifyObservers();

				} );

			}
		} );

		addComponentListener( new ComponentAdapter() {

			@Override
			public void componentShown( ComponentEvent ce ) {

				cancelbutton.setEnabled( true ); // reverts the double push protection

                                // The widgets are rebuilt on every show, so they reflect the
                                // Controllable's current keycard list.
                                initMainPanel();

			}

		} );

		controls.add( cancelbutton );
                // The change action starts disabled; initMainPanel enables it once a selection
                // exists.
                dochange=new ChangeKeycardAction();
                dochange.setEnabled(false);
		controls.add( new JButton( dochange ) );

		add( controls, BorderLayout.SOUTH );

            
        }


	/**
	 * Set the controlling data object and deduce stuff from it.
	 *
	 * @param control The data
	 */
	@Override
	public void setControllable( final Controllable control ) {
		super.setControllable( control );

                initMainPanel();

               
	}
	
	
        private void initMainPanel() {
            
            // A call from another thread reposts itself to the event thread and returns, so Swing
            // components are touched only there.
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(() -> {initMainPanel();});
                return;
            }
            
            // The old widgets are removed and the panel revalidated first, so the removal shows
            // even on the early return below.
            mainpanel.removeAll();
            
            mainpanel.revalidate();
            mainpanel.repaint();

            // The fields are reset, so the change action only ever sees the widgets of the current
            // build.
            userlist = null;
            userbox = null;
            listmodel=null;
            dochange.setEnabled(false);

            
            List<NumberedString> instanceKeycards;
		
            
		//set up auxilliary data
		if ( myco==null || (instanceKeycards=(List<NumberedString>)myco.get( "CHANGEABLEKEYCARDS" )) == null || instanceKeycards.size() == 0 ) {
			mainpanel.add( TOM.makeJLabel( rb, "error.nodata" ), GBC.elemC );
			return;
		}
		

		// Example: four keycards give a combo-box model and five give a list model. The same test
		// is repeated below, so the widget always matches the model type.
		if ( instanceKeycards.size() < 5 ) {
			listmodel = new NumberedStringComboBoxModel( instanceKeycards );
		} else {
			listmodel = new NumberedStringListModel( instanceKeycards );
		}

		// Both models sort their entries by name.
		listmodel.setSortByName( true );
		listmodel.setSorting( true );
                
                if ( instanceKeycards.size() < 5 ) {
                    // use combobox

                    userbox = new JComboBox<String>();
                    userbox.addItemListener((i) -> {this.dochange.setEnabled(userbox.getSelectedIndex()!=-1);});
                    // The cast relies on the combo-box model built above for the same size
                    // condition.
                    userbox.setModel( (ComboBoxModel<String>)listmodel );

                    mainpanel.add( TOM.makeJLabel( rb, "label.selectnewkeycard" ), GBC.elemC );
                    mainpanel.add( userbox, GBC.relemC );
                    
                    // A combo box enables the action at once when it already has a choice. A
                    // list enables it only on selection.
                    dochange.setEnabled(userbox.getSelectedIndex()!=-1); // user must now only know what to do...
                    
                } else {
                    // use list
                    
                    userlist = new JList<String>( listmodel );
                    userlist.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
                    // With a list, the action is enabled only while a row is selected.
                    userlist.addListSelectionListener((i)->{this.dochange.setEnabled(userlist.getSelectedIndex()!=-1);});
            
                    mainpanel.add( new JScrollPane( userlist ), GBC.expandingtableC );

                }
        }
        
        private class ChangeKeycardAction extends AbstractAction {
            
                    public ChangeKeycardAction(){
                        super(RB.getString(rb,"action.changekeycard"));
                    }
                    
		@Override
		public void actionPerformed( final ActionEvent ae ) {
			// The request runs on the async dispatcher and reads the selection from whichever
			// widget the current build created.
			AsyncEventDispatcher.invokeLater( () -> {
                                
                          // Any exception in the task is printed and swallowed, so the footer is
                          // not updated in that case.
                          try {
			if ( myco==null ) {
				return; // something is wrong, should always have a Controllable at this stage
			}
                        
                        int idx=-1;
			if (userbox!=null) {
				idx=userbox.getSelectedIndex();
			} else if (userlist!=null) {
				idx=userlist.getSelectedIndex();
			}
                        
                        // selected keycard
                        
                        NumberedString ns=listmodel.getContent().get(idx);
                        
                        // An entry numbered -1 sends no request.
                        if ( ns.getNr()==-1) return; // that doen't change anything...

				ServerReply reply = sc.queryNE( 30820, myco.get( "OLDBOOKINGNR" ), (Object) ns);

				// Reply type 30 is handled as success, and type 40 as a refusal whose message key
				// gets a deny. prefix.
				if ( reply.getReplyType() == 30 ) {
					// booking was successfull

					// mark result and state

					final Object result = reply.getResult();

					myco.put( "BOOKRES", result );
					myco.setFlag( "BOOKSUCC" );
					myco.notifyObservers();

				} else if ( reply.getReplyType() == 40 ) {

					footer.setText( ServerMessages.generateMessage( "deny."+reply.getResult() ) );

				} else {

					footer.setText( ServerMessages.generateMessage( reply.getResult() ) );
				}
                          } catch (Exception e) {e.printStackTrace();}
			} );
		}
            
        }	

}
