/*
 * Base panel for a device's list table, with load, send, new-entry and delete-list buttons. Their
 * visibility comes from the allowed actions and their enabled state from setState. The table and
 * an info label share a card panel, and setState picks the card, the info text and the enabled
 * buttons. Subclasses create the model and start the load and send requests. Answers arrive as
 * push messages filtered on requestid: status maps become panel states through setCucmState, and
 * content goes to the table model. setEnvironment must supply the push handler before any load,
 * send or delete click, since those listeners use it.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.FreeFloatingHandler;
import biz.wellenex.quarterback.gjsa.client.FreeFloatingReceiver;
import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.EventQueue;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A simple General Superclass Implementation of EDITABLE Display-details for 
 * Phone-Lists (Device, Extension, Hotline-Destination Data) for CISCO-Systems.
 */
public abstract class AbstractCISListsEditPanel extends JPanel implements FreeFloatingReceiver
{

    /**
     * Panel states, distinct from the server status codes that setCucmState translates.
     */
    static final int NOLIST = 10, CUCMPROGRESS = 20, CUCMSUCCESS = 30,
            CUCMERROR = 40, SERVERERROR = 50, ICSPROGRESS = 60,
            ICSSUCCESS = 70, EVACSUCCESS = 80, EVACPROGRESS = 90;

    /**
     * Stays 0 until a subclass sets it; only responses with a matching RESPONSEID are processed.
     */
    protected int requestid;
    private final JButton loadbutt, sendbutt, newentrybutt, deletelistbutt;

    static enum ListAction
    {
        SENDLIST, MODIFY
    };

    protected FreeFloatingHandler ffh;

    protected String cucmerrortext;
    protected int cucmerrorcode;

    protected SessionConnector sc;
    protected JLabeller footer;
    /**
     * Initialized before the constructor body runs, so the button texts built there can read it.
     */
    protected ResourceBundle rb = RB.getBundle( this );

    /**
     * Starts at 0, which is no state constant, so the first setState(NOLIST) in the constructor is
     * not skipped as a repeat.
     */
    protected int state;
    /**
     * the Data-Model of the List-Content.
     */
    protected MapListTableModel datamodel;

    /**
     * Table-Data, may have dynamic column sets.
     */
    protected JTable datatable;
    /**
     * offer Card-Switching.
     */
    protected CardLayout cardlayout;
    protected JLabel infolabel;
    protected JPanel mainpanel;

    /**
     * stays the same until new Device-Connection (creating new EditPanel).
     */
    protected Map<String, Object> cisdevicedata;
    /**
     * see Config for values of this.
     */
    protected int cisdevicetabletype;

    protected int request;

    protected final List<ListAction> actions;

    public AbstractCISListsEditPanel( Map<String, Object> cisdevicedata,
                                      int cisdevicetabletype, List<ListAction> actions )
    {
        this.cisdevicedata = cisdevicedata;
        this.cisdevicetabletype = cisdevicetabletype;
        this.actions = actions;
        setLayout( new BorderLayout() );
        mainpanel = new JPanel( cardlayout = new CardLayout() );
        mainpanel.add( "INFO", infolabel = new JLabel( "", JLabel.CENTER ) );
        // initModel is abstract and is called from this constructor. A subclass implementation
        // therefore runs before that subclass's own field initializers and must not rely on them.
        bindModelToTable( datatable = new JTable(), datamodel = initModel() );
        mainpanel.add( "LIST", new JScrollPane( datatable ) );
        TableCellSizeAdjustor.adjustorForTable( datatable );
        add( "Center", mainpanel );
        add( "South", QSwingUtilities.createDefaultHorizontalBox( 3, 3,
                loadbutt = TOM.makeJButton( rb, "button.load" ),
                sendbutt = TOM.makeJButton( rb, "button.send" ),
                newentrybutt = TOM.makeJButton( rb, "button.newentry" ),
                deletelistbutt = TOM.makeJButton( rb, "button.deletelist" )
        ) );
        // A null action list hides send, new entry and delete list; the load button is never
        // hidden.
        newentrybutt.setVisible( this.actions != null && this.actions
                .contains( ListAction.MODIFY ) );
        sendbutt.setVisible( this.actions != null && this.actions
                .contains( ListAction.SENDLIST ) );
        deletelistbutt.setVisible( this.actions != null && this.actions
                .contains( ListAction.MODIFY ) );

        loadbutt.addActionListener( event ->
        {
            // Each request button removes the panel from the push handler before the subclass
            // starts its request. New entry only adds an empty row map to the model and does not
            // touch the handler.
            ffh.removeFreeFloatingReceiver( this );
            loadList();
        } );
        sendbutt.addActionListener( event ->
        {
            ffh.removeFreeFloatingReceiver( this );
            sendList( false );
        } );
        newentrybutt.addActionListener( event ->
        {
            datamodel.add( new HashMap<>() );
        } );
        deletelistbutt.addActionListener( event ->
        {
            ffh.removeFreeFloatingReceiver( this );
            // Delete list reuses sendList, passing true as its flag.
            sendList( true );
        } );

        setState( NOLIST );
    }

    protected void setState( int state )
    {
        // Repeating the current state is a no-op, except CUCMERROR, which refreshes the error
        // text.
        if ( state == this.state && state != CUCMERROR )
            return;
        // All four buttons are disabled first, then each case enables only what its state allows.
        // A state not listed leaves every button disabled but is still stored.
        loadbutt.setEnabled( false );
        sendbutt.setEnabled( false );
        newentrybutt.setEnabled( false );
        deletelistbutt.setEnabled( false );
        switch ( state )
        {
            case NOLIST:
                cardlayout.show( mainpanel, "INFO" );
                infolabel.setText( RB.getString( rb,
                        "infotext.nolistloaded" ) );
                loadbutt.setEnabled( true );
                break;
            case CUCMPROGRESS:
                cardlayout.show( mainpanel, "INFO" );
                infolabel.setText( RB.getString( rb,
                        "infotext.cucmprogress" ) );
                break;
            case CUCMSUCCESS:
            case ICSSUCCESS:
            case EVACSUCCESS:
                cardlayout.show( mainpanel, "LIST" );
                sendbutt.setEnabled( true );
                newentrybutt.setEnabled( true );
                loadbutt.setEnabled( true );
                deletelistbutt.setEnabled( true );
                break;
            case CUCMERROR:
                cardlayout.show( mainpanel, "INFO" );
                infolabel.setText( MF.format(
                        RB.getString( rb, "infotext.cucmerror" ),
                        cucmerrorcode, cucmerrortext ) );
                loadbutt.setEnabled( true );
                break;
            // SERVERERROR keeps the current card and info text and only re-enables loading.
            case SERVERERROR:
                loadbutt.setEnabled( true );
                break;
            case ICSPROGRESS:
                cardlayout.show( mainpanel, "INFO" );
                infolabel.setText( RB.getString( rb,
                        "infotext.icsprogress" ) );
                break;
            case EVACPROGRESS:
                cardlayout.show( mainpanel, "INFO" );
                infolabel.setText( RB.getString( rb,
                        "infotext.evacprogress" ) );
                break;
        }
        this.state = state;
    }

    /**
     * Stores the session connector and reads the push handler and footer from the shared model
     * under fixed keys. Being final, subclasses cannot change how they are obtained.
     */
    public final void setEnvironment( SessionConnector sc,
                                      TalkingMap<String, Object> model )
    {
        this.sc = sc;
        ffh = (FreeFloatingHandler) model.get( "FREEFLOATINGHANDLER" );
        footer = (JLabeller) model.get( "FOOTER" );
    }

    protected void setCucmState( Map<String, Object> status )
    {
        // A missing STATE becomes -1, which lands in the default branch.
        int totalstate = status.containsKey( "STATE" ) ? (Integer) status.get( "STATE" )
                : -1;
        // map the device status codes delivered by the server to panel states
        switch ( totalstate )
        {
            case 10:
                setState( CUCMPROGRESS );
                break;
            // Unlike the device frame, success codes 11, 353 and 1310 map to success states here.
            // Each of those shows the list card and enables all buttons.
            case 11:
                setState( CUCMSUCCESS );
                break;
            case 350:
            case 351:
            case 352:
            case 354:
            case 355:
            case 356:
            case 357:
            case 358:
            case 359:
            case 360:
                setState( ICSPROGRESS );
                break;
            case 353:
                setState( ICSSUCCESS );
                break;
            case 1300:
                setState( EVACPROGRESS );
                break;
            case 1310:
                setState( EVACSUCCESS );
                break;
            // Other codes are errors, defaulting to code 0 and empty text. setState shows them
            // even when the panel is already in CUCMERROR.
            default:
                cucmerrorcode = status.containsKey( "ERRORCODE" )
                        ? (Integer) status.get( "ERRORCODE" ) : 0;
                cucmerrortext = status.containsKey( "ERRORTEXT" )
                        ? (String) status.get( "ERRORTEXT" ) : "";
                setState( CUCMERROR );
                break;
        }
    }

    @Override
    public void handleFreeFloatingMessage( int i, Object responseobject )
    {
        if ( responseobject instanceof Map )
        {
            Map<String, Object> response = (Map<String, Object>) responseobject;
            // Only map responses whose Integer RESPONSEID equals requestid pass, and the update
            // runs on the event thread.
            if ( response.get( "RESPONSEID" ) instanceof Integer
                    && requestid == (Integer) response.get( "RESPONSEID" ) )
                EventQueue.invokeLater(
                        () ->
                        {
                            // STATUS wins when both keys are present. Content is handed to the
                            // model as a list of row maps without any change of state.
                            if ( response.containsKey( "STATUS" ) )
                                setCucmState( (Map<String, Object>) response.get( "STATUS" ) );
                            else if ( response.containsKey( "CONTENT" ) )
                                datamodel.add( (List<Map<String, Object>>) response
                                        .get( "CONTENT" ) );
                        } );
        }
    }

    protected abstract MapListTableModel initModel();

    protected abstract void loadList();

    protected abstract void sendList( boolean deletealllists );

    /**
     * Bind this to a Table.
     */
    protected void bindModelToTable( JTable table, MapListTableModel mtm )
    {
        table.setModel( mtm );
    }

}
