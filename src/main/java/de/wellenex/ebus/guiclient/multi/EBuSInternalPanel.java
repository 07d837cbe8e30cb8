package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.client.FreeFloatingReceiver;
import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.swing.EBuSInternalHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;

import javax.swing.JPanel;

/**
 * Base panel to be hosted inside an {@code EBuSInternalFrame}.
 */
public class EBuSInternalPanel extends JPanel 
  implements PropertyChangeListener
{
  /**
   * The data that is generally shared in the MultiEnvironment.
   */
  protected TalkingMap<String, Object> mcmodel;
  /**
   * Footer  to write general messages to.
   */
  protected JLabeller footer;
  /**
   * Resourcebundle for this panel so that we can work to names i.e. in error messages.
   */
  protected HierarchicalResourceBundle rb;
  /**
   * The session connector of this panel.
   */
  protected SessionConnector sc;
  /**
   * The properties for this panel.
   */
  protected Properties myproperties;
  /**
   * Handlerstorage for the free floating handlers that were used
   * by this panel.
   */
  protected EBuSInternalHelper.FreeFloatingHandlerStorage ffhs;
  /**
   * Unsaved state of this panel.
   */
  protected boolean unsaved= false;

  public EBuSInternalPanel(TalkingMap<String, Object> mcmodel) {
    this(mcmodel, null);
  }

  /**
   * Creates a new instance of EBuSInternalPanel.
   * A resource bundle will be searched for the name and package of the provided object.
   */
  protected EBuSInternalPanel(TalkingMap<String, Object> mcmodel, String propresname) {
    super();
    this.mcmodel= mcmodel;
    rb= EBuSInternalHelper.getRB(this);
    footer= EBuSInternalHelper.getFooter(this.mcmodel);
    this.myproperties= EBuSInternalHelper.getProperties(this, mcmodel, propresname);

    this.ffhs= EBuSInternalHelper.createFreeFloatingHandlerStorage(this.mcmodel);
    // The component name is taken from the panel.title resource of this panel's bundle.
    setName(RB.getString(rb, "panel.title"));
  }

  @Override
  public void propertyChange(PropertyChangeEvent pce) {
    // Any property change on a visible panel triggers storing its state.
    if( isVisible() ) {
      storeProperties();
    }

  }

  /**
   * Called when the hosting internal frame is opened.
   * Override this in your specific gui components.
   */
  public void activate() {

  }

  /**
   * Called when the hosting internal frame is closed.
   * Override this in your specific gui components.
   */
  public void deactivate() {

  }

  /**
   * Loads the properties. This will be done on attachment to the desktop.
   * Override this to read the properties for your specific gui
   * components.
   */
  public void loadProperties() {

  }

  /**
   * Stores the properties. This will be done when the hosting frame is closed.
   * Override this to store the properties from your specific gui
   * components.
   */
  public void storeProperties() {

  }

  /**
   * Adds a free floating receiver to the internal own list, and thereby to the parent internal list.
   */
  @Deprecated
  public void addFreeFloatingReceiver(int[] ids, FreeFloatingReceiver receiver) {
    // Receivers added through ffhs are dropped by removeAllFreeFloatingReceivers when the hosting
    // frame closes.
    ffhs.addFreeFloatingReceiver(ids, receiver);
  }

  /**
   * Adds a free floating receiver to the internal own list, and thereby to the parent internal list.
   */
  @Deprecated
  public void addFreeFloatingReceiver(int id, FreeFloatingReceiver receiver) {
    ffhs.addFreeFloatingReceiver(id, receiver);
  }

  /**
   * Removes a free floating receiver from the internal own list, and thereby from the parent internal list.
   */
  @Deprecated
  public void removeFreeFloatingReceiver(FreeFloatingReceiver receiver) {
    ffhs.removeFreeFloatingReceiver(receiver);
  }

  /**
   * Removes all remembered free floating handlers.
   */
  public void removeAllFreeFloatingReceivers() {
    // Called by the hosting frame on close, after storeProperties and before deactivate.
    ffhs.removeAllFreeFloatingReceivers();
  }

  /**
   * Sets the session connector of this panel.
   */
  public void setSessionConnector(SessionConnector ec) {
    // Set by the hosting frame, which passes the same connector to every panel it finds.
    this.sc= ec;
  }

}
