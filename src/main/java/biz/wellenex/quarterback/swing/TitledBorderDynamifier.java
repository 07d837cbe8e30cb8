package biz.wellenex.quarterback.swing;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Holds the TitledBorder of a component and keeps its title in sync
 * with the component's name.
 */

public class TitledBorderDynamifier implements PropertyChangeListener
{

  public  static final    String NAME = "name";
  private final TitledBorder theborder;


  /**
   * Only components whose border is already a TitledBorder are accepted. Otherwise an
   * IllegalArgumentException is thrown naming the border class, or "null". The title starts as the
   * component's current name.
   */
  private TitledBorderDynamifier (JComponent panel)
  {
    Border border = panel.getBorder();

    if (! (border instanceof TitledBorder))
      throw new IllegalArgumentException (
			    "error.border|"
			  + (border == null ?  "null"
					    :  border.getClass().getName()));

    // The border instance captured here is the one updated later. A border set on the component
    // afterwards is not followed.
    theborder  = (TitledBorder) border;
    // initialize
    theborder.setTitle (panel.getName());
  }


  @Override
  public void propertyChange (PropertyChangeEvent pce)
  {
    if (NAME.equals (pce.getPropertyName()))
    {
      // The new name is cast to String and used as the title. The source component is repainted so
      // the change shows at once.
      if (pce.getSource() instanceof Component)
      {
	// update title
	theborder.setTitle (((String) pce.getNewValue()));
	((Component) pce.getSource()).repaint();
      }
    }
  }


  /**
   * register a PropertyListener to be notified when the name of the panel
   * changes because we want to know when we have to set *our* title.
   */
  public static void addTo (JComponent c)
  {
    // Every call adds another listener, so calling twice on one component registers two.
    c.addPropertyChangeListener (NAME, new TitledBorderDynamifier (c));
  }


} // public class TitledBorderDynamifier implements PropertyChangeListener
