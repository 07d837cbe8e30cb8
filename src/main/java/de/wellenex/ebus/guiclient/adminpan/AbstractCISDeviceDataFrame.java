/*
 * Base for internal frames that load and edit the data of one device, driven by asynchronous push
 * messages. The constructor derives the device name, id and config name from the local device map,
 * sets the title and prepares a card panel with an INFO card. Incoming messages are matched on
 * requestid and handed to the event thread. There, status maps go through setCucmState, and
 * content goes to the subclass through setLoadedData followed by setState(DATALOADED). Closing the
 * frame removes it as a receiver from the push handler.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.FreeFloatingHandler;
import biz.wellenex.quarterback.gjsa.client.FreeFloatingReceiver;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;

import java.awt.CardLayout;
import java.awt.EventQueue;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Common parent-class for CISCO CALL MANAGER Editor Frames.
 *
 *
 */
public abstract class AbstractCISDeviceDataFrame extends AdminConnectionFrame
        implements FreeFloatingReceiver
{

    protected final int mymessage = 5000;
    /**
     * Frame states passed to setState; they are not the server status codes that setCucmState
     * translates.
     */
    protected final static int NODATA = 10,
            DATALOADING = 20,
            DATALOADED = 30,
            CUCMPROGRESS = 40,
            CUCMSUCCESS = 50,
            CUCMERROR = 60,
            SERVERERROR = 70,
            ICSPROGRESS = 80,
            ICSSUCCESS = 90,
            EVACSUCCESS = 110,
            EVACPROGRESS = 120;
    protected FreeFloatingHandler ffh;
    protected String devicename;
    protected Object deviceid;
    protected CardLayout cardlayout;
    /**
     * Starts at -1, which matches none of the state constants.
     */
    protected int state = -1;
    /**
     * Responses are processed only when their RESPONSEID equals this value, so until a subclass
     * sets it, only a RESPONSEID of -1 gets through.
     */
    protected int requestid = -1;
    protected JLabel infolabel;
    protected JPanel mainpanel;
    protected JButton cancelbutt;
    /**
     * concrete Editor depends on this.
     */
    protected int devicetabletype;
    protected String configname;

    public AbstractCISDeviceDataFrame(
            TalkingMap<String, Object> mcmodel,
            JInternalFrame parent, Map<String, Object> localdevicedata,
            int devicetabletype )
    {
        super( mcmodel, parent );
        this.localdevicedata = localdevicedata;
        this.devicetabletype = devicetabletype;
        // Type 2700 selects the keymanager name resources and any other type selects standalone.
        // For example, 2701 puts the name.standalone text into the title.
        configname = ( this.devicetabletype == 2700 ) ? "keymanager"
                : "standalone";
        ffh = (FreeFloatingHandler) mcmodel.get( "FREEFLOATINGHANDLER" );
        devicename = (String) localdevicedata.get( "NAME" );
        Integer nrinorg = (Integer) localdevicedata.get( "NRINORG" );
        // A positive NRINORG becomes the device id, while a missing, zero or negative one falls
        // back to the device name. So deviceid holds either an Integer or a String.
        deviceid = nrinorg != null && nrinorg > 0 ? nrinorg : devicename;
        setTitle( MF.format(
                RB.getString( rb, "text.frame.title" ),
                orgname,
                RB.getString( rb, "name." + configname ),
                devicename ) );
        mainpanel = new JPanel( cardlayout = new CardLayout() );
        mainpanel.add( "INFO", infolabel = new JLabel( "", JLabel.CENTER ) );
        getContentPane().add( "Center", mainpanel );
    }

    @Override
    public void handleFreeFloatingMessage( int i, Object responseobject )
    {
        // Non-map payloads are ignored, and so are maps whose RESPONSEID is missing, is not an
        // Integer or belongs to another request.
        if ( responseobject instanceof Map )
        {
            Map<String, Object> response = (Map<String, Object>) responseobject;
            if ( response.get( "RESPONSEID" ) instanceof Integer
                    && requestid == (Integer) response.get( "RESPONSEID" ) )
                EventQueue.invokeLater(
                        () ->
                        {
                            // STATUS takes priority when a response carries both keys.
                            if ( response.containsKey( "STATUS" ) )
                                setCucmState( (Map<String, Object>) response.get( "STATUS" ) );
                            else if ( response.containsKey( "CONTENT" ) )
                            {
                                setLoadedData( response.get( "CONTENT" ) );
                                setState( DATALOADED );
                            }
                        } );
        }
    }

    @Override
    public void doDefaultCloseAction()
    {
        // Removed as a receiver before the superclass closes the frame.
        ffh.removeFreeFloatingReceiver( this );
        super.doDefaultCloseAction();
    }

    @Override
    public void continueInitDialog()
    {
    }

    protected abstract void setLoadedData( Object loadeddata );

    protected abstract void setState( int newstate );

    protected int cucmerrorcode;
    protected String cucmerrortext;
    /**
     * Subclasses map -> default attributes.
     */
    protected Map<String, Object> localdevicedata;

    protected void setCucmState( Map<String, Object> status )
    {
        // A missing STATE becomes -1 and lands in the default branch as an error.
        int totalstate = status.containsKey( "STATE" ) ? (Integer) status.get( "STATE" )
                : -1;
        // map the device status codes delivered by the server to frame states
        switch ( totalstate )
        {
            case 10:
                setState( CUCMPROGRESS );
                break;
            // Codes 11, 353 and 1310 change nothing here, whereas the list panel maps them to
            // success states.
            case 11:
            case 353:
            case 1310:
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
            case 1300:
                setState( EVACPROGRESS );
                break;
            default:
                // Any other code is an error. The error code defaults to the status code itself
                // and the text to three question marks, so a status holding only STATE 999 is
                // reported as code 999 with ???.
                cucmerrorcode = status.containsKey( "ERRORCODE" )
                        ? (Integer) status.get( "ERRORCODE" ) : totalstate;
                cucmerrortext = status.containsKey( "ERRORTEXT" )
                        ? (String) status.get( "ERRORTEXT" ) : "???";
                setState( CUCMERROR );
                break;
        }
    }

    protected void addSouthButtons( JButton... buttons )
    {
        getContentPane().add( "South", QSwingUtilities
                .createDefaultHorizontalBox( 3, 3, buttons ) );
    }
}
