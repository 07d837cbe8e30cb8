package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.multi.FakedGuiClient;
import de.wellenex.ebus.guiclient.multi.ServerDataStorage;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.TaskQueueHandler;

import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.Window;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Observable;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Base class for GUIclient classes, which use the MC model.
 * It is assured, that if 'setControllable' or
 * 'setMCModel' is executed, all relevant fields eare set and the
 * xxxChanged() methods are executed.
 * This class contains also some method to access the Maps of
 * the MCModel, but that is just for convenience.
 */
public class EBuSPanel extends JPanel implements Controller
{
protected SessionConnector sc=null;
protected QuickIntArray clientfeatures=null;
protected JLabeller footer=null;
protected ResourceBundle rb=null;
protected Properties sysprops=null;
protected RightHandler adminrights=null;
protected TaskQueueHandler taskqueues=null;
protected OrgCapabilities orgcaps=null;
protected ServerDataStorage sds=null;
protected Integer iorgnr=null;
protected int orgnr=-1;
protected int orgouternr=-1;
protected String orgname="";
protected TalkingMap<String,Object> mcmodel=null;
protected Controllable myco=null;

public EBuSPanel( ResourceBundle rb)
{
 this.rb=rb;
 setHelpID();
}
public EBuSPanel()
{
 rb = RB.getBundle(this);
 setHelpID();
}
public EBuSPanel(LayoutManager layout)
{
 super(layout);
 rb = RB.getBundle(this);
 setHelpID();
}

/**
 * Sets the HelpID client property from "panel.helpid", or from "frame.title.helpid" if that key is
 * missing. If rb is null or neither key exists, no HelpID is set. Every constructor calls this
 * after rb is assigned.
 */
private void setHelpID()
{
 if( rb!=null)
  {
   String key="panel.helpid";
   try
    {
     putClientProperty("HelpID",rb.getString(key));
    }
   catch(MissingResourceException mre)
    {
     key="frame.title.helpid";
     try
      {
       putClientProperty("HelpID",rb.getString(key));
      }
     catch(MissingResourceException mre2){}
    }
  }
}

protected final void rightHandlerChanged(){}


/**
 * Called, when 'clientfeatures' changed.
 * Called per default in setMCModel AFTER the instance variables
 * are set (clientfeatures, sc, footer) and the connection changes.
 */
protected void clientFeaturesChanged(){}

/**
 * Called, when 'adminrights' changed.
 * Called per default in setMCModel AFTER the instance variables
 * are set (adminrights, sc, footer) and the connection changes.
 */
protected void adminRightsChanged(){}

/**
 * Called, when 'orgcapabilities' changed.
 * Called per default in setMCModel AFTER the instance variables
 * are set (orgcapabilities, sc, footer) and the connection changes.
 */
protected void orgCapabilitiesChanged(){}

/**
 * Called, when both 'adminrights'+'orgcapabilities' changed
 * OR, when one of them changed.
 * Called per default in setMCModel AFTER the instance variables
 * are set (adminrights, sc, footer) and the connection changes.
 */
protected void adminRightsOrOrgCapabilitiesChanged(){}

/**
 * Called, when the connection changes.
 * Called per default in setMCModel AFTER the instance variables
 * are set (adminrights, sc, footer).
 */
protected void serverConnectionChanged(){}



/**
 * Called, when the sysprops changes.
 * Called per default in setMCModel AFTER the instance variables
 * are set and the connection changes.
 */
protected void sysPropsChanged(){}


public void setDataModelFactory( DataModelFactory dmf )
{
}

/**
 * The tab label is taken from the bundle key "label.tab".
 */
public void addToTabbedPane( JTabbedPane jtp )
{ TOM.addTabbedPane(rb,jtp,this,"label.tab");}

/**
 * This must be ONLY overwritten, if you cannot get all the MCModel
 * data you need from xxxChanged() methods.
 */
public void setMCModel(SessionConnector sc,TalkingMap<String,Object> map)
{
 // All fields are filled before any xxxChanged() hook runs, so hooks can read sc, footer, rights,
 // capabilities and orgnr. Hooks run in a fixed order: client features, admin rights, org
 // capabilities, the combined hook, and the server connection last.
 this.sc=sc;
 mcmodel=map;
 // An array already taken from the Controllable is kept. Otherwise an empty one is created, so
 // clientFeaturesChanged() always runs here.
 if( clientfeatures==null)clientfeatures=new QuickIntArray();
 footer=(JLabeller)mcmodel.get("FOOTER");

 sysprops=(Properties)mcmodel.get("SYSPROPS");
 Map m=(Map)mcmodel.get("ADMINDATA");
 if( m!=null)
  {
   adminrights=(RightHandler)m.get("ADMINRIGHTS");
   orgcaps=(OrgCapabilities)m.get("ORGCAPABILITIES");
   taskqueues=(TaskQueueHandler)m.get("TASKQUEUES");
   // SERVERDATASTORAGE and CURRENTPROVIDER come from the model itself, not from ADMINDATA. They
   // are only read when ADMINDATA is present.
   sds=(ServerDataStorage)this.mcmodel.get("SERVERDATASTORAGE");
   iorgnr=(Integer)mcmodel.get("CURRENTPROVIDER");
   if( iorgnr!=null)
    {
     orgnr=iorgnr;
     List<NumberedString> l=(List<NumberedString>)m.get("ADMINORGDATA");
     // The first entry with a matching number wins. If none matches, orgname and orgouternr keep
     // their previous values ("" and -1 at first).
     for( NumberedString ns:l)if( ns.getNr()==orgnr)
      {
       orgname=ns.getName();
       orgouternr=ns.getAddnr();
       break;
      }
    }
  }

 if( clientfeatures!=null)clientFeaturesChanged();
 if( adminrights!=null)adminRightsChanged();
 if( orgcaps!=null)orgCapabilitiesChanged();
 if( adminrights!=null&&orgcaps!=null)
  {
   // Capabilities are attached to the rights handler before the combined hook, so the hook sees
   // them.
   adminrights.setOrgCapabilities(orgcaps);
   adminRightsOrOrgCapabilitiesChanged();
  }

 if( sc!=null)
  {
   serverConnectionChanged();
  }
}

protected Properties getProviderProperties()
{
 // -1 means no current provider was set; null is returned without reading the model.
 if( orgnr==-1)return(null);
 Map<String,Object> adata=(Map<String,Object>)mcmodel.get("ADMINDATA");
 List<Map<String,Object>> fullad=(List<Map<String,Object>>)adata.get("FULLADMINORGDATA");
 for( Map<String,Object> m:fullad)
  {
   // Returns the properties of the first entry whose NR equals orgnr, or null if none matches.
   int tnr=(Integer)m.get("NR");
   if( tnr==orgnr)
    {
     return((Properties)m.get("PROVIDERPROPERTIES"));
    }
  }
 return(null);
}

protected String getProperty( String key )
{
 // Properties are read from and written to the FAKEDGUICLIENT entry of the model.
 FakedGuiClient node =(FakedGuiClient)mcmodel.get("FAKEDGUICLIENT");
 return node.getProperty(key);
}

protected void setProperty( String key,String value)
{
 FakedGuiClient node =(FakedGuiClient)mcmodel.get("FAKEDGUICLIENT");
 node.setProperty(key,value);
}


public TalkingMap<String,Object> getMCModel()
{
 return(mcmodel);
}

/**
 * Sets a new Controllable and sets essential fields for this class
 * and executes xxxChanged() methods.
 */
@Override
public void setControllable(Controllable myco)
{
 // Registering as observer is what makes update() receive later changes from this Controllable.
 this.myco=myco;
 this.myco.addObserver(this);
 // Read before setMCModel() so that setMCModel() keeps this array instead of creating an empty
 // one.
 clientfeatures=(QuickIntArray)this.myco.get("CLIENTFEATURES");

 // With an MCMODEL, the Controllable supplies only the connection and client features and the rest
 // comes from the model. Without one, each field is read directly from the Controllable.
 TalkingMap m=(TalkingMap)this.myco.get("MCMODEL");
 if( m!=null)
  setMCModel((SessionConnector)this.myco.get("SERVCONN"),m);
 else
  {
   sc=(SessionConnector)this.myco.get("SERVCONN");
   mcmodel=(TalkingMap<String,Object>)this.myco.get("MCMODEL");
   footer=(JLabeller)this.myco.get("FOOTER");
   adminrights=(RightHandler)this.myco.get("ADMINRIGHTS");
   taskqueues=(TaskQueueHandler)this.myco.get("TASKQUEUES");
   orgcaps=(OrgCapabilities)this.myco.get("ORGCAPABILITIES");
   Integer onr=(Integer)this.myco.get("ORGNR");
   if( onr!=null)
    {
     orgnr=onr;
     Map<String,Object> gm=mcmodel==null?null:(Map<String,Object>)mcmodel.get("ADMINDATA");
     List<NumberedString> l=gm==null?null:(List<NumberedString>)gm.get("ADMINORGDATA");
     if( l!=null)for( NumberedString ns:l)if( ns.getNr()==orgnr)
      {
       orgname=ns.getName();
       orgouternr=ns.getAddnr();
       break;
      }
    }
   sysprops=(Properties)this.myco.get("SYSPROPS");
   // Done before the hooks so that adminRightsChanged() already sees capabilities. An object
   // already set on the handler is not replaced here.
   if( adminrights!=null&&orgcaps!=null&&adminrights.getOrgCapabilities()==null)
    adminrights.setOrgCapabilities(orgcaps);

   if( clientfeatures!=null)clientFeaturesChanged();
   if( adminrights!=null)adminRightsChanged();
   if( orgcaps!=null)orgCapabilitiesChanged();
   if( adminrights!=null&&orgcaps!=null)
    {
     adminrights.setOrgCapabilities(orgcaps);
     adminRightsOrOrgCapabilitiesChanged();
    }
   if( sc!=null)
    {
     serverConnectionChanged();
    }
  }
}



@Override
public void update(Observable o ,  Object obj)
{
 // Notifications from any other Observable are ignored. Each key is only reread when flagged as
 // changed.
 if( myco==o)
  {
   if( myco.hasChanged("SERVCONN"))
    {
     sc=(SessionConnector)myco.get("SERVCONN");
     serverConnectionChanged();
    }
   if( myco.hasChanged("FOOTER"))footer=(JLabeller)myco.get("FOOTER");
   if( myco.hasChanged("CLIENTFEATURES"))
    {
     clientfeatures=(QuickIntArray)myco.get("CLIENTFEATURES");
     clientFeaturesChanged();
    }
   // Set when rights, capabilities or both changed, so the combined hook runs once per
   // notification, not twice.
   boolean rh=false;
   if( myco.hasChanged("ADMINRIGHTS"))
    {
     adminrights=(RightHandler)myco.get("ADMINRIGHTS");
     adminRightsChanged();
     rh=true;
    }
   if( myco.hasChanged("ORGCAPABILITIES"))
    {
     orgcaps=(OrgCapabilities)myco.get("ORGCAPABILITIES");
     orgCapabilitiesChanged();
     rh=true;
    }
   if( rh)
    {
     // The current capabilities are attached to the rights handler before the combined hook.
     if( adminrights!=null&&orgcaps!=null)
      adminrights.setOrgCapabilities(orgcaps);
     adminRightsOrOrgCapabilitiesChanged();
    }
   if( myco.hasChanged("SYSPROPS"))
    {
     sysprops=(Properties)myco.get("SYSPROPS");
     sysPropsChanged();
    }
  }
}

/**
 * Hook for daughter classes which have a Controllable and MCModel
 * of their own.
 */
protected void setDaughter(){}


public void displayErrorMessage(String title, String message) {
    displayMessage(title, message, JOptionPane.ERROR_MESSAGE);
}

public void displaySuccessMessage(String title, String message) {
    displayMessage(title, message, JOptionPane.INFORMATION_MESSAGE);
}

/**
 * Displays a message, either as an internal or normal dialog depending
 * on the context of the JPanel, or in the footer if there is no frame.
 *
 * @param title The title of the dialog.
 * @param message The message to be displayed.
 * @param type The message type. Valid values are:
 *             JOptionPane.ERROR_MESSAGE,
 *             JOptionPane.INFORMATION_MESSAGE,
 *             JOptionPane.WARNING_MESSAGE,
 *             JOptionPane.QUESTION_MESSAGE,
 *             or JOptionPane.PLAIN_MESSAGE
 */
private void displayMessage(String title, String message, int type) {
    // Off the event thread the call re-posts itself and returns at once, so the caller never waits
    // for the dialog.
    if (!SwingUtilities.isEventDispatchThread()) {
        SwingUtilities.invokeLater(() -> displayMessage(title, message, type));
        return;
    }
    // An internal frame gets an internal dialog and a window gets a normal dialog. Otherwise the
    // message goes to the footer and the title is dropped.
    Container frame = QSwingUtilities.getFrameOf(this);


    if (frame instanceof JInternalFrame) {
        JInternalFrame internalFrame = (JInternalFrame) frame;
        JOptionPane.showInternalMessageDialog(
                internalFrame, message, title, type);
    } else if (frame instanceof Window) {
        JOptionPane.showMessageDialog(
                frame, message, title, type);
    } else {
        footer.setText(message);
    }
}

}
