/*
 * Builds an internal frame for creating a new task or editing an existing one. It covers title,
 * state, priority, type, queue, owner, info text and messaging flags, and for new tasks a table of
 * entity bindings. initDialog decides between the new and the edit mode, and continueInitDialog
 * loads combo contents and existing values before it enables the widgets. The New and OK buttons
 * run createOrChangeTask, which builds a map with createTaskMap, may merge resubmission values
 * from ResubmissionPanel, sends the map from the async dispatcher thread and handles the reply
 * back on the event queue. setupEnvironment presets bindings, title, callback choice, priority,
 * queue and owner for booking, bill, payment and fuel-charge contexts. The parallel lists
 * predefinedbindings and predefinedbindingcbs keep the checkboxes and the bindings table in step.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.DateField;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.swing.EntityReferenceEditor;
import de.wellenex.ebus.guiclient.swing.MessageFlagsChoser;
import de.wellenex.ebus.util.EntityReference;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.TaskIncreasePriorityIntervalSymbols;
import de.wellenex.ebus.util.TaskPrioritySymbols;
import de.wellenex.ebus.util.TaskQueueHandler;
import de.wellenex.ebus.util.TaskResubmissionIntervalSymbols;
import de.wellenex.ebus.util.TaskResubmissionStates;
import de.wellenex.ebus.util.TaskStatusSymbols;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskEditFrame extends AdminConnectionFrame
{

	private static final Logger	logger					= LoggerFactory.getLogger( MethodHandles.lookup().lookupClass() );
	/**
	 * Environment values for setupEnvironment: ENV_BOOKING enables title generation and predefined
	 * binding checkboxes, ENV_BILL, ENV_PAYMENT and ENV_FUELCHARGE load bindings and defaults from
	 * the server and provider properties, and ENV_DEFAULT adds nothing.
	 */
	public static final int		ENV_DEFAULT				= 0;
	public static final int		ENV_BOOKING				= 1;
	public static final int		ENV_BILL				= 2;
	public static final int		ENV_PAYMENT				= 3;
	public static final int		ENV_FUELCHARGE			= 4;
	/**
	 * Callback modes parsed from "nbt.callbackmode": DONTASK keeps the callback box hidden, OFFER
	 * shows it only when numbers exist, and ENFORCE adds a -1 placeholder entry that
	 * createOrChangeTask refuses to submit.
	 */
	public static final int		CALLBACK_DONTASK		= 0;
	public static final int		CALLBACK_OFFER			= 1;
	public static final int		CALLBACK_ENFORCE		= 2;
	/**
	 * Four fixed states; new tasks default to 30, and choosing 40 opens the resubmission dialog in
	 * createOrChangeTask.
	 */
	private final static List<NumberedString>	statecmbentries			= Arrays.asList( new NumberedString( 30, TaskStatusSymbols.instance.numericToI18N( 30 ) ),
																						 new NumberedString( 40, TaskStatusSymbols.instance.numericToI18N( 40 ) ), new NumberedString( 60, TaskStatusSymbols.instance.numericToI18N( 60 ) ), new NumberedString( 70, TaskStatusSymbols.instance.numericToI18N( 70 ) ) );
	/**
	 * Five priorities; new tasks default to 30, and ResubmissionPanel reuses this list after its
	 * own -1 "keep priority" entry.
	 */
	private final static List<NumberedString>	priocmbentries			= Arrays.asList( new NumberedString( 10, TaskPrioritySymbols.instance.numericToI18N( 10 ) ),
																						 new NumberedString( 20, TaskPrioritySymbols.instance.numericToI18N( 20 ) ), new NumberedString( 30, TaskPrioritySymbols.instance.numericToI18N( 30 ) ), new NumberedString( 40, TaskPrioritySymbols.instance.numericToI18N( 40 ) ), new NumberedString( 50, TaskPrioritySymbols.instance.numericToI18N( 50 ) ) );
	/**
	 * Column keys of the bindings table; each row map also carries the EntityReference under the
	 * hidden key "_ER".
	 */
	private final static String[]				bindingsheader			= new String[]
	{
		"TABLETYPE_P",
		"DESCRIPTION"
	}	;
	
	private static final List<NumberedString>	resubmissionIntervals	= new ArrayList<>();
	private static final List<NumberedString>	increasePriorityIntervals;
	private static final String					RESUBMISSION_DEACTIVATED;
	private static final String					RESUBMISSION_DATE;
	private static final String					RESUBMISSION_INTERVAL;

	/**
	 * Fills both interval lists from every known symbol and resolves the symbolic names of
	 * resubmission states 10, 20 and 30; these names become radio-button action commands, and
	 * getSelectedValues maps them back with symbolToNumeric.
	 */
	static
	{
		for( int interval : TaskResubmissionIntervalSymbols.instance.getAllSymbols() )
			resubmissionIntervals.add( new NumberedString( interval, TaskResubmissionIntervalSymbols.instance.numericToI18N( interval ) ) );

		increasePriorityIntervals = new ArrayList<>();
		for( int interval : TaskIncreasePriorityIntervalSymbols.instance.getAllSymbols() )
			increasePriorityIntervals.add( new NumberedString( interval, TaskIncreasePriorityIntervalSymbols.instance.numericToI18N( interval ) ) );

		RESUBMISSION_DEACTIVATED	= TaskResubmissionStates.instance.numericToSymbol( 10 );
		RESUBMISSION_DATE			= TaskResubmissionStates.instance.numericToSymbol( 20 );
		RESUBMISSION_INTERVAL		= TaskResubmissionStates.instance.numericToSymbol( 30 );
	}
	private final ResourceBundle			entityreferencerb;
	private final JTextField				nrinorgfield;
	private final JTextField				titlefield;
	private final NumberedStringComboBoxModel		queuecmb;
	private final NumberedStringComboBoxModel		ownercmb;
	private final NumberedStringComboBoxModel		callbackcmb;
	private final NumberedStringComboBoxModel		statecmb;
	private final NumberedStringComboBoxModel		priocmb;
	private final NumberedStringComboBoxModel		typecbmodel;
	private final JComboBox<String>					statecb;
	private final JComboBox<String>					priocb;
	private final JComboBox<String>					queuecb;
	private final JComboBox<String>					ownercb;
	private final JComboBox<String>					callbackcb;
	private final JComboBox<String>					typecb;
	private final JTextArea					infoarea;
	private final MessageFlagsChoser		messagefc;
	private final JButton					okbutt;
	private final JButton					newbutt;
	private final JButton					cancelbutt;
	/**
	 * Set in initDialog; it decides whether the New or the OK button is shown and which of them
	 * createOrChangeTask accepts.
	 */
	private boolean							isnewtask;
	private Map<String, Object>				oldtask;
	private final TaskQueueHandler			taskqueues;
	/**
	 * Owner of the edited task, consumed once by setSelectableAdmins to preselect it and then
	 * reset to -1 so later queue changes keep the user's choice.
	 */
	private int								oldtaskowner;
	/**
	 * Index of the label belonging to nrinorgfield inside its panel, used to hide that label for
	 * new tasks.
	 */
	private final int						nrinorgfieldlabelidx;
	private final int						callbacklabelidx;
	private final boolean					hasmessagecapability;
	private final JPanel					messagingpanel;
	/**
	 * Guards against a second submission while a create or change request is in flight; it is
	 * reset only when the server reports an error.
	 */
	private boolean							iscreatedorchanged;

	private final JTable					bindingstable;
	private final MapListTableModel bindingsmodel;
	private final JButton					addbindingbutton;
	private final JButton					removebindingbutton;
	private final JPanel					bindingspanel;
	private final JSplitPane				mainsplitpane;
	private final JPanel					predefinedbindingspanel;

	private int								callbackmode		= CALLBACK_DONTASK;
	private List<String>					callbacknumbers;

	private int								environment			= ENV_DEFAULT;
	/**
	 * Variables for MF.format of titletemplate: one description per predefined table type symbol,
	 * plus REALBOOKEE and, when a real number is chosen, CALLBACK.
	 */
	private Map<String, Object>				titlevarmap;
	private String							titletemplate;
	/**
	 * Title last written by generateTitle; if the field text still equals it, the user has not
	 * edited the title and it may be overwritten without asking.
	 */
	private String							lastgeneratedtitle;
	/**
	 * Callback row index and number used for the last generated title; generateTitle restores the
	 * index when the user refuses to overwrite an edited title.
	 */
	private int								lastcallbackidx, lastcallbacknr;
	private final ServerDataStorage			sds;
	/**
	 * Parallel to predefinedbindingcbs: checkbox n stands for predefinedbindings entry n.
	 */
	private List<EntityReference>			predefinedbindings;
	private List<JCheckBox>					predefinedbindingcbs;

	public TaskEditFrame( TalkingMap<String, Object> model )
	{
		// Creates the frame without an owning internal frame.
		this( model, null );
	}

	public TaskEditFrame( TalkingMap<String, Object> model, final JInternalFrame owner )
	{
		// Builds the whole layout with the editing widgets disabled; they stay disabled until
		// continueInitDialog has filled them and calls setEnabled(true).
		super( model, owner );
		
		entityreferencerb	= RB.getBundle( EntityReference.class );
		titlefield				= new JTextField( 50 );
		callbackcb				= new JComboBox<>( callbackcmb = new NumberedStringComboBoxModel() );
		nrinorgfield			= new JTextField( 11 );
		// Pinning the minimum size to the preferred size keeps the grid-bag layout from shrinking
		// the read-only number field.
		nrinorgfield.setMinimumSize( nrinorgfield.getPreferredSize() );
		nrinorgfield.setEditable( false );
		statecb					= new JComboBox<>( statecmb = new NumberedStringComboBoxModel( statecmbentries ) );
		priocb					= new JComboBox<>( priocmb = new NumberedStringComboBoxModel( priocmbentries ) );
		queuecb					= new JComboBox<>( queuecmb = new NumberedStringComboBoxModel() );
		ownercb					= new JComboBox<>( ownercmb = new NumberedStringComboBoxModel() );
		typecb					= new JComboBox<>( typecbmodel = new NumberedStringComboBoxModel() );
		infoarea				= new JTextArea( 5, 60 );
		infoarea.setLineWrap( true );
		infoarea.setWrapStyleWord( true );
		
		titlefield.setEditable( false );
		callbackcb.setEditable( false );
		priocb.setEditable( false );
		queuecb.setEditable( false );
		ownercb.setEditable( false );
		typecb.setEditable( false );
		
		callbackcb.setEnabled( false );
		priocb.setEnabled( false );
		queuecb.setEnabled( false );
		ownercb.setEnabled( false );
		typecb.setEnabled( false );
		infoarea.setEditable( false );
		
		//--------
		JPanel	upperright	= new JPanel( GBC.gbl );
		QSwingUtilities.addLabelAndElementToPanel( upperright, rb, "label.nrinorg", nrinorgfield, GBC.elemC, GBC.elemC );
		// addLabelAndElementToPanel has just added a label and then the field, so the label sits
		// two below the count; for an empty panel the count becomes 2 and the label index is 0.
		nrinorgfieldlabelidx	= upperright.getComponentCount() - 2;
		QSwingUtilities.addLabelAndElementToPanel( upperright, rb, "label.title", titlefield, GBC.elemC, GBC.horizelemC );
		QSwingUtilities.addLabelAndElementToPanel( upperright, rb, "label.callback", callbackcb, GBC.elemC, GBC.elemC );
		// The callback label index is captured the same way; initDialog hides that label and
		// setupBookingEnvironment shows it again.
		callbacklabelidx	= upperright.getComponentCount() - 2;
		
		JPanel	upper		= new JPanel( GBC.gbl );
		upper.add( upperright, GBC.rhorizelemC );
		
		JPanel	upperleft	= new JPanel( GBC.gbl );
		QSwingUtilities.addLabelAndElementToPanel( upperleft, rb, "label.statecb", statecb, GBC.elemC, GBC.elemC );
		QSwingUtilities.addLabelAndElementToPanel( upperleft, rb, "label.priocb", priocb, GBC.elemC, GBC.elemC );
		QSwingUtilities.addLabelAndElementToPanel( upperleft, rb, "label.typecb", typecb, GBC.elemC, GBC.relemC );
		QSwingUtilities.addLabelAndElementToPanel( upperleft, rb, "label.queuecb", queuecb, GBC.elemC, GBC.elemC );
		QSwingUtilities.addLabelAndElementToPanel( upperleft, rb, "label.ownercb", ownercb, GBC.elemC, GBC.relemC );
		
		upper.add( upperleft, GBC.relemcenteredC );
		
		upper.add( new JSeparator(), GBC.separatorHC );
		
		//--------
		JPanel	lower		= new JPanel( new BorderLayout() );
		JPanel	info		= new JPanel( new BorderLayout() );
		messagingpanel	= new JPanel( new BorderLayout() );
		
		info.add( "North", TOM.makeLinkedJLabel( rb, "label.info", infoarea ) );
		messagingpanel.add( "North", TOM.makeLinkedJLabel( rb, "label.message", messagefc = new MessageFlagsChoser( MessageFlagsChoser.Layout.ONECOLUMN, true, -1, -1, -1, false ) ) );
		info.add( "Center", new JScrollPane( infoarea ) );
		
		JPanel	messagefcpanel	= new JPanel( new BorderLayout() );
		messagefcpanel.add( "North", messagefc );
		messagingpanel.add( "Center", messagefcpanel );
		
		lower.add( "Center", info );
		lower.add( "East", messagingpanel );
		
		upper.add( lower, GBC.expandingtableC );
		
		// -----------
		bindingspanel = new JPanel( new BorderLayout() );
		bindingspanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createBevelBorder( javax.swing.border.BevelBorder.LOWERED ), RB.getString( rb, "label.bindingspanel" ) ) );
		bindingspanel.add( "Center", new JScrollPane( bindingstable = new JTable( bindingsmodel = new MapListTableModel( rb, "BT_", bindingsheader ) ) ) );
		MapListTableSorter.addTo( bindingstable, "TABLETYPE_P" );
		
		// Adjust column sizes
		TableCellSizeAdjustor.adjustorForTable( bindingstable );

		// Buttons for adding/removing bindings
		JPanel	bindingsbutts	= new JPanel( GBC.gbl );
		bindingsbutts.add( addbindingbutton = TOM.makeJButton( rb, "button.addbinding" ), GBC.elemC );
		bindingsbutts.add( removebindingbutton = TOM.makeJButton( rb, "button.removebinding" ), GBC.elemC );
		bindingspanel.add( "South", bindingsbutts );
		
		// The right side holds the predefined bindings
		bindingspanel.add( "East", predefinedbindingspanel = new JPanel( new GridLayout( 0, 1 ) ) );
		
		// Split panes
		mainsplitpane = new JSplitPane( JSplitPane.VERTICAL_SPLIT, upper, bindingspanel );

		JPanel	butts	= new JPanel( GBC.gbl );
		butts.add( okbutt = TOM.makeJButton( rb, "button.ok" ), GBC.elemC );
		butts.add( newbutt = TOM.makeJButton( rb, "button.new" ), GBC.elemC );
		butts.add( cancelbutt = TOM.makeJButton( rb, "button.cancel" ), GBC.elemC );
		
		//--------
		JPanel	contentpane	= (JPanel) getContentPane();
		contentpane.setLayout( new BorderLayout() );
		contentpane.add( "Center", mainsplitpane );
		contentpane.add( "South", butts );
		
		//--------
		Hotkeys	hotkeys	= (Hotkeys) mcmodel.get( "HOTKEYMANAGER" );
		
		if( hotkeys != null )
			HotkeyMaker.forContainer( this, hotkeys, "TaskEditFrame", null, null );

		// Listeners
		queuecb.addActionListener( a -> setSelectableAdmins( null ) );
		cancelbutt.addActionListener( a -> dispose() );
		okbutt.addActionListener( a -> createOrChangeTask( false ) );
		newbutt.addActionListener( a -> createOrChangeTask( true ) );
		addbindingbutton.addActionListener( a -> addBinding() );
		removebindingbutton.addActionListener( a -> removeBinding() );
		// Choosing a callback number rebuilds the booking title; generateTitle defers its own work
		// to a later event-queue turn.
		callbackcb.addActionListener( a -> generateTitle() );
		
		// Removing is possible only while a table row is selected.
		bindingstable.getSelectionModel().addListSelectionListener( l -> removebindingbutton.setEnabled( bindingstable.getSelectedRow() > -1 ) );
		
		sds						= (ServerDataStorage) mcmodel.get( "SERVERDATASTORAGE" );
		
		// ADMINDATA must be present in mcmodel, and its TASKQUEUES and ORGCAPABILITIES are read
		// without null checks.
		Map<String,Object>	admindata				= (Map<String,Object>) mcmodel.get( "ADMINDATA" );
		
		taskqueues				= (TaskQueueHandler) admindata.get( "TASKQUEUES" );
		
		OrgCapabilities		capabilities			= (OrgCapabilities) admindata.get( "ORGCAPABILITIES" );
		// The messaging panel is shown only when the organisation has capability 1580.
		hasmessagecapability	= capabilities.hasCap( orgnr, 1580 );
		
		messagingpanel.setVisible( hasmessagecapability );
		
		iscreatedorchanged = false;

		// Start disabled; continueInitDialog enables the form once the data is loaded.
		setEnabled( false );
		// Hidden until setupEnvironment adds checkboxes for a booking preset.
		predefinedbindingspanel.setVisible( false );
	}

	/**
	 * Switches the editable state of the form widgets, the three main buttons and the bindings
	 * table; the add and remove binding buttons are not changed here.
	 */
	@Override
	public void setEnabled( boolean on )
	{
		statecb.setEnabled( on );
		titlefield.setEditable( on );
		callbackcb.setEnabled( on );
		priocb.setEnabled( on );
		queuecb.setEnabled( on );
		ownercb.setEnabled( on );
		typecb.setEnabled( on );
		infoarea.setEditable( on );
		okbutt.setEnabled( on );
		newbutt.setEnabled( on );
		cancelbutt.setEnabled( on );
		bindingstable.setEnabled( on );
	}

	/**
	 * A null oldtask means a new task. Only new tasks get the bindings panel; in edit mode the
	 * split is locked and its divider is pushed to 1 to collapse the lower part. The callback box
	 * always starts hidden, and the New button appears only for new tasks while the OK button
	 * appears only for edits.
	 */
	public void initDialog( Map<String, Object> oldtask ) 
	{
		this.oldtask	= oldtask;
		isnewtask = oldtask == null;
		setTitle( isnewtask ? RB.getString( rb, "title.newtask" ) : RB.getString( rb, "title.edittask" ) );
		bindingspanel.setVisible( isnewtask );
		mainsplitpane.setEnabled( isnewtask );
		if( ! isnewtask )
		{
			bindingspanel.setSize( 0, 0 );
			mainsplitpane.setDividerLocation( 1 );
		}
		
		callbackcb.getParent().getComponent( callbacklabelidx ).setVisible( false );
		callbackcb.setVisible( false );
		
		if( isnewtask )
		{
			nrinorgfield.getParent().getComponent( nrinorgfieldlabelidx ).setVisible( false );
			nrinorgfield.setVisible( false );
			okbutt.setVisible( false );
		}
		else
		{
			newbutt.setVisible( false );
		}
		
		titlefield.requestFocus();
		super.initDialog();
	}
	
	@Override
	public void initDialog()
	{
		// The no-argument form always starts a new task.
		initDialog( null );
	}

	/**
	 * For an edit this first asks the server synchronously for the task's messaging flags and
	 * stores them as MESSAGING only on reply type 20; all widget filling then runs on the event
	 * queue.
	 */
	@Override
	public void continueInitDialog()
	{
		if( ! isnewtask )
		{
			ServerReply	sr	= sc.queryNE( 83042, oldtask.get( "_NR" ) );
			
			if( sr.getReplyType() == 20 )
				oldtask.put( "MESSAGING", sr.getResult() );
		}
		
		EventQueue.invokeLater( () -> {
			nrinorgfield.setText( isnewtask ? "" : ( (Integer) oldtask.get( "NRINORG" ) ).toString() );
			titlefield.setText( isnewtask ? "" : (String) oldtask.get( "TITLE" ) );
			// NS2GUIIdx turns the stored number into a combo row index; new tasks use state 30 and
			// priority 30.
			statecb.setSelectedIndex( statecmb.NS2GUIIdx( isnewtask ? 30 : ( (Integer) oldtask.get( "STATE" ) ) ) );
			priocb.setSelectedIndex( priocmb.NS2GUIIdx( isnewtask ? 30 : ( (Integer) oldtask.get( "PRIORITY" ) ) ) );
			// Passing -1 when there is no TYPE selects the "unset" entry that setSelectableTypes
			// puts first.
			setSelectableTypes( oldtask != null && oldtask.containsKey( "TYPE" ) ? (Integer) oldtask.get( "TYPE" ) : -1 );
			queuecmb.setContent( taskqueues.getNSTaskQueuesForOrg( orgnr, 20 ) );
			
			// Must be set before the queue is selected below, because that selection fires the
			// queue box's action listener, whose setSelectableAdmins call consumes oldtaskowner.
			oldtaskowner	= isnewtask ? -1 : (Integer) oldtask.get( "OWNER" );
			
			if( queuecb.getItemCount() > 0 )
			{
				// NS2GUIIdx yields -1 when the task's queue is not in the list, so Math.max falls
				// back to the first queue.
				int	idx	= isnewtask ? 0 : queuecmb.NS2GUIIdx( (Integer) oldtask.get( "QUEUE" ) );
				
				queuecb.setSelectedIndex( Math.max( 0, idx ) );
			}
			
			// MESSAGING exists only when the server query above succeeded.
			if( ! isnewtask && oldtask.containsKey( "MESSAGING" ) )
				messagefc.setMessageFlags( (Integer) oldtask.get( "MESSAGING" ) );
				
			setEnabled( true );
		} );
	}

	@Override
	protected void storeProperties()
	{
		// Saves the divider only for new tasks whose predefined-binding panel is hidden, so the
		// edit mode's collapsed divider of 1 never overwrites "split1".
		super.storeProperties();
		if( isnewtask && ! predefinedbindingspanel.isVisible() )
		{
			myproperties.setProperty( "split1", Integer.toString( mainsplitpane.getDividerLocation() ) );
		}
	}
	
	@Override
	protected void loadProperties()
	{
		super.loadProperties();
		if( isnewtask )
		{
			try
			{
				// A missing or non-numeric "split1" makes parseInt throw, and the catch centres
				// the divider proportionally at 0.5.
				mainsplitpane.setDividerLocation( Integer.parseInt( myproperties.getProperty( "split1" ) ) );
			} // try
			catch( Exception e )
			{
				mainsplitpane.setDividerLocation( 0.5 );
			} // catch
		} // if( isnewtask )
		
	} // loadProperties

	/**
	 * Returns null and shows a footer error when the title is empty. Otherwise every combo row is
	 * turned back into its number with GUI2NSIdx. ENTRY is set only for non-empty info text, and
	 * BINDINGS only when the table has rows.
	 */
	private Map<String, Object> createTaskMap()
	{
		String	title	= titlefield.getText();
		
		if( title == null || title.length() == 0 )
		{
			footer.setText( RB.getString( rb, "error.notitlegiven" ) );
			return null;
		}
		else
		{
			Map<String,Object>	map	= new HashMap<>();
			
			map.put( "TITLE", title );
			map.put( "STATE", statecmb.GUI2NSIdx( statecb.getSelectedIndex() ) );
			map.put( "OWNER", ownercmb.GUI2NSIdx( ownercb.getSelectedIndex() ) );
			map.put( "QUEUE", queuecmb.GUI2NSIdx( queuecb.getSelectedIndex() ) );
			map.put( "PRIORITY", priocmb.GUI2NSIdx( priocb.getSelectedIndex() ) );
			map.put( "TYPE", typecbmodel.GUI2NSIdx( typecb.getSelectedIndex() ) );
			
			String	info	= infoarea.getText();
			
			if( info != null && info.length() > 0 )
				map.put( "ENTRY", info );
			
			map.put( "MESSAGING", messagefc.getMessageFlags() );

			List<EntityReference>	bindings	= new LinkedList<EntityReference>();
			
			// The EntityReference objects come from the hidden "_ER" key of each table row.
			if( bindingsmodel.getData() != null )
				for( Map<String,Object> tm : bindingsmodel.getData() )
					bindings.add( (EntityReference) tm.get( "_ER" ) );
				
			if( bindings.size() > 0 )
				map.put( "BINDINGS", bindings );
				
			// Edits copy the resubmission keys from the old task so a save without the
			// resubmission dialog keeps them; new tasks get state 10.
			// ResubmissionPanel.fillTaskData may overwrite these keys afterwards.
			if( ! isnewtask )
			{
				map.put( "RESUBMISSIONSTATE", oldtask.get( "RESUBMISSIONSTATE" ) );
				if( oldtask.containsKey( "RESUBMISSIONDATE" ) )
					map.put( "RESUBMISSIONDATE", oldtask.get( "RESUBMISSIONDATE" ) );
				if( oldtask.containsKey( "RESUBMISSIONINTERVAL" ) )
					map.put( "RESUBMISSIONINTERVAL", oldtask.get( "RESUBMISSIONINTERVAL" ) );
				if( oldtask.containsKey( "RESUBMISSIONPRIORITY" ) )
					map.put( "RESUBMISSIONPRIORITY", oldtask.get( "RESUBMISSIONPRIORITY" ) );
				if( oldtask.containsKey( "RESUBMISSIONPRIORITYINTERVAL" ) )
					map.put( "RESUBMISSIONPRIORITYINTERVAL", oldtask.get( "RESUBMISSIONPRIORITYINTERVAL" ) );
			}
			else
				map.put( "RESUBMISSIONSTATE", 10 );
	
			return map;
		}
	}

	/**
	 * Makes each generateTitle call do its work one event-queue turn later: the first call sets
	 * this flag and reposts itself, and the reposted call finds the flag set, clears it and
	 * continues.
	 */
	private boolean	titlegenerationpending	= false;
	private void generateTitle()
	{
		if( ! titlegenerationpending )
		{
			titlegenerationpending = true;
			EventQueue.invokeLater( () -> generateTitle() );
			return;
		}
		
		titlegenerationpending = false;
		
		// Titles are generated only in the booking environment and only after setupEnvironment and
		// setupBookingEnvironment supplied the variable map and template.
		if( environment != ENV_BOOKING ) return;
		if( titlevarmap == null || titletemplate == null ) return;


		int				selecteditemidx	= callbackcb.getSelectedIndex();

		// The bounds check yields null when nothing is selected or the index is out of the model's
		// range.
		NumberedString	callbackentry	= ( selecteditemidx < 0 || selecteditemidx >= callbackcmb.getContent().size() ) ? null : callbackcmb.getContent().get( selecteditemidx );

		// Only real numbers (added with number 1) become CALLBACK; the "unknown" entry (0) and the
		// "select" placeholder (-1) remove the variable.
		if( callbackentry != null && callbackentry.getNr() > 0 && callbackentry.getName().length() > 0 )
			titlevarmap.put( "CALLBACK", callbackentry.getName() );
		else
			titlevarmap.remove( "CALLBACK" );

		// Regenerates when moving between non-positive entries after a non-positive one, when no
		// title was generated yet, when the field still holds the last generated title, or when
		// the user confirms overwriting. Example: lastcallbacknr is -1 and the user picks
		// "unknown" (0), so no question is asked. Otherwise the previous callback row is restored
		// and the title stays.
		if( ! (	( callbackentry != null && lastcallbacknr <= 0 && callbackentry.getNr() <= 0 ) 
				|| ( lastgeneratedtitle == null ) 
				|| titlefield.getText().equals( lastgeneratedtitle ) 
				|| JOptionPane.showConfirmDialog( QSwingUtilities.getOutermostFrameOf( this ),
												  RB.getString( rb, "titleoverwrite.text" ),
												  RB.getString( rb, "titleoverwrite.title" ),
												  JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE ) == JOptionPane.OK_OPTION ) )
		{
			callbackcb.setSelectedIndex( lastcallbackidx );
			return;
		}

		// Fills the template placeholders, such as {MEMBER} or {CALLBACK}, from titlevarmap.
		String	genTitle	= MF.format( titletemplate, titlevarmap );

		lastgeneratedtitle = genTitle;

		titlefield.setText( genTitle );
		titlefield.setCaretPosition( 0 );

		// The last number and index are remembered only for a real combo entry, so a later refusal
		// can restore them.
		if( callbackentry != null )
		{
			lastcallbacknr	= callbackentry.getNr();
			lastcallbackidx	= selecteditemidx;
		}
	}

	/**
	 * dostore true comes from the New button and creates a task, false comes from OK and changes
	 * oldtask. In the booking environment a visible callback box must not hold the -1 placeholder.
	 * The map is sent from the async dispatcher thread, and the reply is handled on the event
	 * queue, which either closes the frame or shows the error and allows another try.
	 */
	private void createOrChangeTask( final boolean dostore )
	{
		if( iscreatedorchanged ) return;

		// getSelectedIndex is used directly here; the item-count check keeps the lookup off an
		// empty model.
		if( environment == ENV_BOOKING && callbackcb.isVisible() && callbackcb.getItemCount() > 0 )
		{
			NumberedString	callbackentry	= callbackcmb.getContent().get( callbackcb.getSelectedIndex() );

			if( callbackentry.getNr() < 0 )
			{
				JOptionPane.showMessageDialog( QSwingUtilities.getOutermostFrameOf( this ),
											   RB.getString( rb, "callbackmustbegiven.text" ),
											   RB.getString( rb, "callbackmustbegiven.title" ),
											   JOptionPane.ERROR_MESSAGE );
				return;
			}
		}

		okbutt.setEnabled( false );

		// Each button is visible only in its own mode, so a mismatch is a programming error and
		// throws.
		if( dostore && ! isnewtask )
		{
			throw new IllegalStateException( "error.createonnotnew" );
		}

		if( ! dostore && isnewtask )
		{
			throw new IllegalStateException( "error.changeonnew" );
		}
		
		Map<String,Object>	m					= createTaskMap();
		if( m == null )
			return;
		// State 40 opens the resubmission dialog. Its single option button is index 0, which
		// equals OK_OPTION, so only pressing that button merges the panel's values; closing the
		// dialog keeps the values createTaskMap set.
		if( (Integer) m.get( "STATE" ) == 40 )
		{
			// Dialog to enter infos about resubmission
			ResubmissionPanel rsp = new ResubmissionPanel( m, isnewtask ? null : oldtask );
			if( JOptionPane.showInternalOptionDialog( this, rsp, RB.getString( rb, "title.setresubmission" ),
													  JOptionPane.OK_OPTION, JOptionPane.PLAIN_MESSAGE, null, new Object[]{RB.getString( rb, "button.setresubmission" )}, null ) == JOptionPane.OK_OPTION )
			{
				rsp.fillTaskData();
			}
		}
		// Set before the asynchronous send so further clicks return at the top until the reply
		// arrives.
		iscreatedorchanged = true;
		
		if( ! dostore )
		{
			// Changes identify the task by the old task's _NR; creations send no number.
			m.put( "_NR", oldtask.get( "_NR" ) );
		}

		AsyncEventDispatcher.invokeLater( () -> {
					
											   // Creation and change use different query ids;
											   // queryNE blocks, which is why this runs on the
											   // async dispatcher rather than the event queue.
											   ServerReply	sr	= sc.queryNE( dostore ? 83010 : 83020, m );

											   EventQueue.invokeLater( () -> {
												   
																				   if( sr.getReplyType() == 20 )
																				   {
																					   // Key and argument are joined with "|" for
																					   // MF.format, for example "info.taskcreated|"
																					   // followed by the server result.
																					   footer.setText( MF.format( rb, "info.task" + ( dostore ? "created" : "changed" ) + "|" + sr.getResult() ) );
																					   footer.setBlockOneClear( true );
																					   dispose();
																					   // Notifies listeners with the new task state after
																					   // the frame is disposed.
																					   firePropertyChange( "taskneworchanged", null, m.get( "STATE" ) );
																				   } // if result
																				   else
																				   {
																					   footer.setText( MF.format( rb, "info.task" + ( dostore ? "create" : "change" ) + "error|" + ServerMessages.generateMessage( sr.getResult() ) ) );
																					   // Clears the guard and re-enables OK so the user can
																					   // correct the input and resend.
																					   iscreatedorchanged = false;
																					   okbutt.setEnabled( true );
																				   } // else
                     
																			   } );
                   
											   } );
	}

	/**
	 * Reloads the owner combo for the selected queue. With no queue the list is emptied. Otherwise
	 * the admin list is requested through sds, and once it is available the owner is chosen in
	 * this order: the old task's owner (once), the current selection, the logged-in adminnr, then
	 * the first row. fordo then runs on the event queue, after the new list is in place.
	 */
	private void setSelectableAdmins( final Runnable fordo )
	{
		int	taskquenr	= queuecmb.GUI2NSIdx( queuecb.getSelectedIndex() );

		if( taskquenr < 0 )
		{
			ownercmb.clear();
			ownercb.revalidate();
		}
		else
		{
			// Get admin handle, ensure availability and add
			Object	keyh	= sds.getKeyHandle( orgnr, 83000, taskquenr );

			sds.ensureAvailability( sc, keyh, () -> 
			{
				int	oldaocandidate;

				// oldtaskowner is consumed here so that only the first load after
				// continueInitDialog preselects it.
				if( oldtaskowner > -1 )
				{
					oldaocandidate = oldtaskowner;
					oldtaskowner = -1;
				}
				else
					oldaocandidate = ownercmb.GUI2NSIdx( ownercb.getSelectedIndex() );

				ownercmb.setContent( (List<NumberedString>) sds.get( keyh ) );

				int	aoidx	= ownercmb.NS2GUIIdx( oldaocandidate );

				if( aoidx < 0 )
					aoidx = ownercmb.NS2GUIIdx( adminnr );

				if( aoidx < 0 )
					aoidx = 0;

				// With an empty list aoidx is 0 but there are no items, so nothing is selected.
				if( aoidx >= 0 && aoidx < ownercb.getItemCount() )
					ownercb.setSelectedIndex( aoidx );
				
				if( fordo != null )
					EventQueue.invokeLater( fordo );
			} );
		}
	}

	/**
	 * Builds the type list from a leading -1 "unset" entry plus the server's types once they are
	 * available, then selects taskNS; an unknown or -1 value ends on row 0, the unset entry.
	 */
	private void setSelectableTypes( final int taskNS )
	{
		final Object			keyh	= sds.getKeyHandle( orgnr, 82100 );
		final List<NumberedString>	content	= new ArrayList<>();

		content.add( new NumberedString( -1, RB.getString( rb, "tasktype.unset" ) ) );
		sds.ensureAvailability( sc, keyh, () -> {
							
													   content.addAll( (List<NumberedString>) sds.get( keyh ) );

													   typecbmodel.setContent( content );
													   typecb.setModel( typecbmodel );

													   int	idx	= typecbmodel.NS2GUIIdx( taskNS );
														typecb.setSelectedIndex( Math.max( 0, idx ) );
				
												   } );
        
	} // setSelectableTypes

	private void addBinding()
	{
		// Opens the reference editor; the chosen reference is handed to doAddBinding.
		EntityReferenceEditor.showDialog( this, null, orgnr, sc, sds, this::doAddBinding );
	}

	/**
	 * Adds a row with display columns and the hidden "_ER" reference, ignoring references already
	 * in the table by equals. It also ticks the matching predefined checkbox; setSelected fires no
	 * action event, so PredefinedBindingsActionListener is not re-entered.
	 */
	private void doAddBinding( EntityReference er )
	{
		if( bindingsmodel.getData() != null )
			for( Map<String,Object> tm : bindingsmodel.getData() )
				if( er.equals( (EntityReference) tm.get( "_ER" ) ) )
					return;


		Map<String,Object>	ht	= new HashMap<>();

		ht.put( "TABLETYPE_P", TableTypeHolder.instance.numericToI18N( er.getTableType(), "single" ) );
		ht.put( "DESCRIPTION", MF.format( entityreferencerb, er.getDescription() ) );
		ht.put( "_ER", er );
		bindingsmodel.add( ht );

		if( predefinedbindingspanel.isVisible() )
		{
			int	n	= 0;
			
			for( EntityReference per : predefinedbindings )
			{
				if( er.equals( per ) ) predefinedbindingcbs.get( n ).setSelected( true );
				++n;
			} // for each predef
		} // if predef bindings visible
        
	} // doAddBinding

	/**
	 * Asks for confirmation with the row's type and description before removing the selected row.
	 */
	private void removeBinding()
	{
		final int	rowidx	= bindingstable.getSelectedRow();

		if( rowidx < 0 ) return;

		final Map<String,Object>	ht	= bindingsmodel.getData().get( rowidx );

		if( JOptionPane.showConfirmDialog( this, MF.format( RB.getString( rb, "msg.removebinding.tmpl" ), ht.get( "TABLETYPE_P" ), ht.get( "DESCRIPTION" ) ), RB.getString( rb, "title.removebinding" ), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE ) != JOptionPane.YES_OPTION ) return;

		doRemoveBinding( rowidx );
	}

	/**
	 * Removes the model row and unticks every predefined checkbox whose reference equals the
	 * removed one.
	 */
	private void doRemoveBinding( int rowidx )
	{
		if( bindingsmodel.getData() == null ) return;

		EntityReference	er	= (EntityReference) bindingsmodel.getData().get( rowidx ).get( "_ER" );
		bindingsmodel.remove( rowidx );
		
		if( predefinedbindingspanel.isVisible() )
		{
			int	n	= 0;
			
			for( EntityReference per : predefinedbindings )
			{
				if( er.equals( per ) ) predefinedbindingcbs.get( n ).setSelected( false );
				++n;
			} // for every predefined binding
		} // if predef bindings visible
		
	} // doRemoveBinding


	/**
	 * Called after construction. It resets predefinedbindings on every call. For bookings it
	 * creates one checkbox per preset reference and stores that reference's short description in
	 * titlevarmap under its table type symbol, then loads the booking settings. Bill, fuel-charge
	 * and payment presets are resolved by the server instead.
	 */
	public void setupEnvironment( int newenv, List<EntityReference> preset )
	{
		environment		= newenv;
		predefinedbindings	= new ArrayList<>();
		
		switch( environment )
		{
			case ENV_BOOKING:
			
				titlevarmap = new HashMap<>();
				
				if( preset != null && preset.size() > 0 && environment != ENV_BILL )
				{
					// predefinedbindingcbs is created only for a non-empty preset;
					// setupBookingEnvironment checks it for null.
					predefinedbindingcbs = new ArrayList<>();
					for( EntityReference er : preset )
					{
						predefinedbindings.add( er );
						JCheckBox	cb	= new JCheckBox( TableTypeHolder.instance.numericToI18N( er.getTableType(), "single" ) );

						cb.setToolTipText( MF.format( entityreferencerb, er.getDescription() ) );

						String	desc	= MF.format( entityreferencerb, er.getDescription( "tt", true ) );

						// Keyed by table type symbol, so a later preset of the same type
						// overwrites an earlier description.
						titlevarmap.put( TableTypeHolder.instance.numericToSymbol( er.getTableType() ), desc );
						
						// Only the first reference of table type 1030 becomes REALBOOKEE because
						// of the null check.
						if( er.getTableType() == 1030 && titlevarmap.get( "REALBOOKEE" ) == null )
							titlevarmap.put( "REALBOOKEE", desc );
						
						cb.addActionListener( new PredefinedBindingsActionListener( er ) );
						predefinedbindingcbs.add( cb );
						predefinedbindingspanel.add( cb );
					} // buttons
					
					predefinedbindingspanel.setVisible( true );
				} // if( preset.size() > 0 )
				
				setupBookingEnvironment();
				break;
				
			case ENV_BILL:
			case ENV_FUELCHARGE:
			case ENV_PAYMENT:
				setupSpecificEnvironment( preset );
				break;
		}
	}



	/**
	 * Hops onto the async dispatcher thread if needed, since queryNE blocks. It sends the preset
	 * to the server and, on reply type 20, adds the returned references as bindings on the event
	 * queue. A later turn then applies the provider properties "<prefix>.taskprios",
	 * "<prefix>.taskqao.key" and "<prefix>.taskqao.value", with prefix "paymenttask", "fuelcharge"
	 * or "billtask".
	 */
	private void setupSpecificEnvironment( final List<EntityReference> preset )
	{
		if( ! AsyncEventDispatcher.isAsyncDispatchThread() )
		{
			AsyncEventDispatcher.invokeLater( () -> setupSpecificEnvironment( preset ) );
			return;
		}
		
		ServerReply		sr	= sc.queryNE( 83150, preset );
		
		if( sr.getReplyType() != 20 ) return;
				
		EventQueue.invokeLater( () -> {
			
									((List<EntityReference>)sr.getResult()).forEach( this::doAddBinding );										
									
									EventQueue.invokeLater( () -> {
															
														String	prop;
																							
														switch( environment )
														{
															case ENV_PAYMENT:
																prop	= "paymenttask";
																break;
															case ENV_FUELCHARGE:
																prop	= "fuelcharge";
																break;
															case ENV_BILL:
																prop	= "billtask";
																break;
															default:
																return;
														}																
																
														// A missing property defaults to "-1"; when the
														// lookup returns -1 the current selection is left
														// unchanged.
														int	prionumeric	= priocmb.NS2GUIIdx( Integer.parseInt( getProviderProperties().getProperty( prop + ".taskprios", "-1" ) ) );
																							
														if( prionumeric != -1 )
															priocb.setSelectedIndex( prionumeric );
																							
														int tqaonumeric = queuecmb.NS2GUIIdx( Integer.parseInt( getProviderProperties().getProperty( prop + ".taskqao.key", "-1" ) ) );
												
														if( tqaonumeric != -1 )
														{
															queuecb.setSelectedIndex( tqaonumeric );
															// The owner can be chosen only after
															// setSelectableAdmins has replaced the owner list
															// for the new queue, so it is set in the callback.
															setSelectableAdmins( () -> 
																					{
																						int	aoaonumeric	= ownercmb.NS2GUIIdx( Integer.parseInt( getProviderProperties().getProperty( prop + ".taskqao.value", "-1" ) ) );
																						
																						if( aoaonumeric != -1 )
																							ownercb.setSelectedIndex( aoaonumeric );
																					} );	
														} // if tqao is configured
									
													} );
		} );

	} // setupSpecificEnvironment
	

	/**
	 * Called by setupEnvironment when a task is defined for a booking.
	 */
	private void setupBookingEnvironment()
	{
		// Runs on the async dispatcher thread because both server queries block. It reads the
		// "nbt.*" configuration: callback mode, title template, preselected bindings, priority,
		// queue and owner. An unknown callback mode string leaves callbackmode unchanged.
		if( ! AsyncEventDispatcher.isAsyncDispatchThread() )
		{
			AsyncEventDispatcher.invokeLater( () -> setupBookingEnvironment() );
			return;
		}
		
		// Get title template and callback numbers
		ServerReply		sr	= sc.queryNE( 77140 );
		
		if( sr.getReplyType() != 20 ) return;
				
		final Properties	config		= (Properties) ( sr.getResult() );
		String			cbmodestring= config.getProperty( "nbt.callbackmode", "dontask" );

		titletemplate	= config.getProperty( "nbt.title", "{MEMBER} ({CALLBACK}), {PLACE}, {REALBOOKEE}, {BOOKING}" );

		if( "dontask".equals( cbmodestring ) ) callbackmode = CALLBACK_DONTASK;
		else if( "offer".equals( cbmodestring ) ) callbackmode = CALLBACK_OFFER;
		else if( "enforce".equals( cbmodestring ) ) callbackmode = CALLBACK_ENFORCE;

		/* Retrieve the callback numbers for the place taken from the predefined
		 * entries; without a place no numbers are fetched.
		 */
		if( callbackmode != CALLBACK_DONTASK )
		{
			// The row index of the first predefined reference with table type 1090 is the argument
			// for the callback-number query; with no such reference no numbers are requested.
			int	placenr	= -1;
			
			for( EntityReference er : predefinedbindings )
				if( er.getTableType() == 1090 )
				{
					placenr = er.getRowIndex();
					break;
				} // if place entity
				
			if( placenr > -1 )
			{
				ServerReply		sr2	= sc.queryNE( 83140,
														  placenr );
				if( sr2.getReplyType() == 20 ) 
					callbacknumbers = (List<String>) sr2.getResult();
			} // if place given in call
		}
		
		EventQueue.invokeLater( () -> {
		
											   // The callback box appears when numbers were fetched
											   // and the mode asks for them, except OFFER with an
											   // empty list. Example: ENFORCE with two numbers
											   // gives the rows -1 select, 0 unknown, 1 and 1, with
											   // row 0 selected and lastcallbacknr -1.
											   if( callbacknumbers != null && callbackmode != CALLBACK_DONTASK && ! ( callbackmode == CALLBACK_OFFER && callbacknumbers.size() == 0 ) )
											   {
												   lastcallbacknr = 0;
												   if( callbackmode == CALLBACK_ENFORCE )
												   {
													   callbackcmb.add( new NumberedString( -1, RB.getString( rb, "callback.select" ) ) );
													   lastcallbacknr = -1;
												   } // if callback enforce
												   
												   callbackcmb.add( new NumberedString( 0, RB.getString( rb, "callback.unknown" ) ) );
												   // If the server result holds non-String elements,
												   // the error is logged and the entries added so far
												   // remain.
												   try{
												   for( String callback : callbacknumbers )
													   callbackcmb.add( new NumberedString( 1, callback ) );
												   }catch( ClassCastException e ){
													   logger.error( "In callback adding", e );
												   }

												   // Selecting row 0 also fires the callback listener,
												   // which schedules another generateTitle.
												   callbackcb.setSelectedIndex( 0 );

												   callbackcb.getParent().getComponent( callbacklabelidx ).setVisible( true );
												   callbackcb.setVisible( true );

												   lastcallbackidx	= 0;
											   } // if callbacks available
                
											   // Runs even without callback numbers so the title is
											   // still filled from the template.
											   generateTitle();

											   // A further event-queue turn applies the configured
											   // preselections. A reference whose table type symbol
											   // is FOO is ticked and added when "nbt.selfoo" is
											   // "true".
											   EventQueue.invokeLater( () -> {
														
																				   if( predefinedbindingcbs != null )
																					   for( int n = 0; n < predefinedbindingcbs.size(); ++n )
																					   {
																						   EntityReference	er	= predefinedbindings.get( n );

																						   if( Boolean.valueOf( config.getProperty( "nbt.sel" + TableTypeHolder.instance.numericToSymbol( er.getTableType() ).toLowerCase(), "false" ) ).booleanValue() )
																						   {
																							   predefinedbindingcbs.get( n ).setSelected( true );
																							   doAddBinding( er );
																						   }
																					   }

																				   int	prionumeric	= priocmb.NS2GUIIdx( Integer.parseInt( config.getProperty( "nbt.taskprios", "-1" ) ) );

																				   if( prionumeric != -1 )
																					   priocb.setSelectedIndex( prionumeric );

																				   int tqaonumeric = queuecmb.NS2GUIIdx( Integer.parseInt( config.getProperty( "nbt.taskqao.key", "-1" ) ) );
												
																				   if( tqaonumeric != -1 )
																				   {
																					   queuecb.setSelectedIndex( tqaonumeric );
																					   // Owner loading is deferred one more turn, and the
																					   // configured owner is applied in the callback once
																					   // the queue's owner list is loaded.
																					   EventQueue.invokeLater( () -> setSelectableAdmins( () -> {
                                          
																																  int	aoaonumeric	= ownercmb.NS2GUIIdx( Integer.parseInt( config.getProperty( "nbt.taskqao.value", "-1" ) ) );

																																  if( aoaonumeric != -1 )
																																	  ownercb.setSelectedIndex( aoaonumeric );
                                          
																															  } ) );
                                  
																				   }
                               
																			   } ); // EQ in boot part 2
                   
											   } ); // EQ in boot part 1
		
	} // setupBookingEnvironment
	
	
	/**
	 * Listener for each predefined binding checkbox
	 *
	 */
	private class PredefinedBindingsActionListener implements java.awt.event.ActionListener
	{
		/**
		 * The reference this checkbox adds to or removes from the bindings table.
		 */
		private final EntityReference	er;
		public PredefinedBindingsActionListener( EntityReference eref )
		{
			er = eref;
		}
		@Override
		public void actionPerformed( java.awt.event.ActionEvent act )
		{
			// Unticking finds the reference's row by a linear scan and removes it. Ticking adds
			// it, and doAddBinding ignores duplicates.
			if( ! ( (JCheckBox) act.getSource() ).isSelected() )
			{
				int n = -1, i = 0;
				for( Map<String,Object> e : bindingsmodel.getData() )
				{
					if( er.equals( e.get( "_ER" ) ) )
					{
						n = i;
						break;
					}
					++i;
				}
				if( n > -1 ) doRemoveBinding( n );
			}
			else
				doAddBinding( er );
		}
	} // inner class of predef binding selector

	/**
	 * Dialog content for state 40. It is preset from the old task (null for a new task) and writes
	 * the chosen resubmission state, date or interval and priority increase into the task map via
	 * fillTaskData.
	 */
	private class ResubmissionPanel extends JPanel
	{

		private DateField				dateField;
		private JComboBox<String>			intervalWidget;
		private JComboBox<String>			priorityValueWidget;
		private JComboBox<String>			priorityIntervalWidget;
		private final Map<String, Object>	taskMap;
		private ButtonGroup				stateGroup;
		private NumberedStringComboBoxModel		intervalModel;
		private NumberedStringComboBoxModel		priorityValueModel;
		private NumberedStringComboBoxModel		priorityIntervalModel;
		private JRadioButton			rsmDeactivatedBtn;
		private JRadioButton			rsmDateBtn;
		private JRadioButton			rsmIntervalBtn;

		public ResubmissionPanel( Map<String, Object> taskMap, final Map<String, Object> old )
		{
			super( GBC.gbl );

			this.taskMap = taskMap;
			// Widgets must exist before setDefaultValues clicks the radio buttons.
			setupPanel();
			setDefaultValues( old );
		}

		private void setupPanel()
		{
			dateField					= new DateField();
			intervalModel				= new NumberedStringComboBoxModel( resubmissionIntervals );
			intervalModel.setSorting( true );
			intervalWidget				= new JComboBox<>( intervalModel );
			rsmDeactivatedBtn			= new JRadioButton();
			// Each action command is the static state symbol, which is what getSelectedValues maps
			// back to a number.
			rsmDeactivatedBtn.setActionCommand( RESUBMISSION_DEACTIVATED );
			rsmDateBtn					= new JRadioButton();
			rsmDateBtn.setActionCommand( RESUBMISSION_DATE );
			rsmIntervalBtn				= new JRadioButton();
			rsmIntervalBtn.setActionCommand( RESUBMISSION_INTERVAL );

			priorityValueModel			= new NumberedStringComboBoxModel();
			// Row 0 is -1 "keep priority", followed by the five regular priorities.
			priorityValueModel.add( new NumberedString( -1, RB.getString( rb, "label.keeppriority" ) ) );
			priorityValueModel.addAll( priocmbentries );
			priorityValueWidget			= new JComboBox<>( priorityValueModel );
			priorityIntervalModel		= new NumberedStringComboBoxModel( increasePriorityIntervals );
			priorityIntervalModel.setSorting( true );
			priorityIntervalWidget		= new JComboBox<>( priorityIntervalModel );

			stateGroup = new ButtonGroup();
			stateGroup.add( rsmDeactivatedBtn );
			stateGroup.add( rsmDateBtn );
			stateGroup.add( rsmIntervalBtn );
			ActionListener al = e -> {
										   // The reference comparisons hold because each event
										   // carries the same String object set with
										   // setActionCommand above. The date field is active only
										   // for date resubmission, the interval only for interval
										   // resubmission, and both priority widgets for any state
										   // except deactivated.
										   dateField.setEnabled( e.getActionCommand() == RESUBMISSION_DATE );
										   intervalWidget.setEnabled( e.getActionCommand() == RESUBMISSION_INTERVAL );
										   priorityValueWidget.setEnabled( e.getActionCommand() != RESUBMISSION_DEACTIVATED );
										   priorityIntervalWidget.setEnabled( e.getActionCommand() != RESUBMISSION_DEACTIVATED );
									  };
			rsmDeactivatedBtn.addActionListener( al );
			rsmDateBtn.addActionListener( al );
			rsmIntervalBtn.addActionListener( al );
            
			// Layout
			JPanel rsmStatePanel	= new JPanel( GBC.gbl );
			// A clone, so the shared GBC.elemC constraints are not changed by the positioning
			// below.
			GridBagConstraints gbc = (GridBagConstraints) GBC.elemC.clone();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;
			rsmStatePanel.add( rsmDeactivatedBtn, gbc );
			gbc.gridx++;
			gbc.gridwidth = 2;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1;
			rsmStatePanel.add( TOM.makeJLabel( rb, "label.resubmission.deactivated" ), gbc );
			gbc.gridy++;
			gbc.gridx = 0;
			gbc.gridwidth = 1;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0;
			rsmStatePanel.add( rsmDateBtn, gbc );
			gbc.gridx++;
			rsmStatePanel.add( TOM.makeJLabel( rb, "label.resubmission.date" ), gbc );
			gbc.gridx++;
			rsmStatePanel.add( dateField, gbc );
			gbc.gridy++;
			gbc.gridx = 0;
			rsmStatePanel.add( rsmIntervalBtn, gbc );
			gbc.gridx++;
			rsmStatePanel.add( TOM.makeJLabel( rb, "label.resubmission.interval" ), gbc );
			gbc.gridx++;
			rsmStatePanel.add( intervalWidget, gbc );
            
			JPanel priorityPanel = new JPanel( GBC.gbl );
			gbc.gridx = 0;
			gbc.gridy = 0;
			priorityPanel.add( TOM.makeLinkedJLabel( rb, "label.resubmission.priority", priorityValueWidget ), gbc );
			gbc.gridx++;
			priorityPanel.add( priorityValueWidget, gbc );
			gbc.gridy++;
			gbc.gridx = 0;
			priorityPanel.add( TOM.makeLinkedJLabel( rb, "label.resubmission.increasepriority", priorityIntervalWidget ), gbc );
			gbc.gridx++;
			priorityPanel.add( priorityIntervalWidget, gbc );
            
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1;
			add( rsmStatePanel, gbc );
			gbc.gridy++;
			add( new JSeparator(), gbc );
			gbc.gridy++;
			add( priorityPanel, gbc );
            
		} // setupPanel

		/**
		 * doClick fires the action listener, so widget enablement matches the preselected state. A
		 * missing or unknown old state selects deactivated. Combo values missing from the old task
		 * fall back to row 0, which is "keep priority" for the priority combo.
		 */
		private void setDefaultValues( final Map<String, Object> old )
		{
			if( old != null )
			{
				int resubmissionstate = -1;
				if( old.containsKey( "RESUBMISSIONSTATE" ) )
					resubmissionstate = (Integer) old.get( "RESUBMISSIONSTATE" );
				switch( resubmissionstate )
				{
					case 20:
						rsmDateBtn.doClick();
						break;
					case 30:
						rsmIntervalBtn.doClick();
						break;
					default:
						rsmDeactivatedBtn.doClick();
				}
				if( old.containsKey( "RESUBMISSIONDATE" ) )
				{
					dateField.setDate( (XDate) old.get( "RESUBMISSIONDATE" ) );
				}

				if( old.containsKey( "RESUBMISSIONINTERVAL" ) )
					intervalModel.setSelectedItem( old.get( "RESUBMISSIONINTERVAL" ) );
				else
					intervalWidget.setSelectedIndex( 0 );

				if( old.containsKey( "RESUBMISSIONPRIORITY" ) )
					priorityValueModel.setSelectedItem( old.get( "RESUBMISSIONPRIORITY" ) );
				else
					priorityValueWidget.setSelectedIndex( 0 );

				if( old.containsKey( "RESUBMISSIONPRIORITYINTERVAL" ) )
					priorityIntervalModel.setSelectedItem( old.get( "RESUBMISSIONPRIORITYINTERVAL" ) );
				else
					priorityIntervalWidget.setSelectedIndex( 0 );

			}
			else
			{
				// Set defaults
				rsmDeactivatedBtn.doClick();
				intervalWidget.setSelectedIndex( 0 );
				priorityValueWidget.setSelectedIndex( 0 );
				priorityIntervalWidget.setSelectedIndex( 0 );
			} // else from if(old!=null)

		}
        
		private Map<String,Object> getSelectedValues()
		{
			Map<String, Object> values = new HashMap<>();
			// A button is always selected here because setDefaultValues clicks one in every
			// branch. An unknown symbol gives -1, which is treated as state 10.
			int state = TaskResubmissionStates.instance.symbolToNumeric( stateGroup.getSelection().getActionCommand() );
			if( state == -1 )
			{
				state = 10;
			}

			values.put( "RESUBMISSIONSTATE", state );
			switch( state )
			{
				// A date is added only when the field holds one, and an interval only when a row
				// is selected (-1 otherwise).
				case 20:
					XDate date = dateField.getDate();
					if( date != null )
					{
						values.put( "RESUBMISSIONDATE", date );
					}
					break;
				case 30:
					int interval = intervalModel.getNSSelectedIndex();
					if( interval != -1 )
					{
						values.put( "RESUBMISSIONINTERVAL", interval );
					}
					break;
			}
			// Priority settings are sent only for an active resubmission; -1 means the priority is
			// kept.
			if( state != 10 )
			{
				// Values for increasing priority, -1 = keep priority
				values.put( "RESUBMISSIONPRIORITY", priorityValueModel.getNSSelectedIndex() );
				values.put( "RESUBMISSIONPRIORITYINTERVAL", priorityIntervalModel.getNSSelectedIndex() );
			}

			return values;
		}

		/**
		 * Adds all values selected here to the map which was passed in the constructor.
		 */
		public void fillTaskData()
		{
			// Keys that getSelectedValues does not produce keep the values createTaskMap copied
			// from the old task.
			taskMap.putAll( getSelectedValues() );
		}

	} // ResubmissionPanel class
}
