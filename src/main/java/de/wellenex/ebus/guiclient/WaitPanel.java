/*
 * Shows a centred wait text and picks a date-dependent icon for it from resource rules. The icon
 * label is built up front but is shown only after setControllable runs and a system property asks
 * for it. Until then, and whenever no icon is found, only the text label sits in the centre.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.swing.ResourceLoader;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import java.awt.BorderLayout;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Opening or Tab panel with configurable icon depending on given time.
 *
 *
 */
public class WaitPanel extends EBuSCardPanel
{

  private final static String BASEICONFILENAME = "wait.iconfile";

  private final JLabel textonlylabel, withpiclabel;

  /**
   * Generate GUI with configured icon.
   */
  public WaitPanel()
  {
    XDate now = XDate.now();
    String year = now.getYear() + "";
    Icon icon = null;
    // The rules string is split on spaces and read three tokens at a time. The first rule whose
    // window contains the current moment wins.
    StringTokenizer tok = new StringTokenizer( RB.getString( rb, "wait.iconrules" ), " " );
    try
    {
      while ( tok.hasMoreTokens() )
      {
        // icon rule syntax "MMDD MMDD ICONALIAS" (from day, until day inclusive, icon alias)
        XDate from = XDate.create( year + tok.nextToken() + "000000" );
        XDate until = XDate.create( year + tok.nextToken() + "240000" );
        String iconalias = tok.nextToken();
        if ( now.equalsOrLaterThan( from ) && until.laterThan( now ) )
        {
          icon = ResourceLoader.getIcon(
              RB.getString( rb, BASEICONFILENAME + "." + iconalias ) );
          break;
        }
      }
      // Falls back to the base icon only when the loop ends without a match. An exception, such as
      // a rule short of three tokens, skips this step as well, leaving icon null.
      if ( icon == null )
        icon = ResourceLoader.getIcon( RB.getString( rb, BASEICONFILENAME ) );
    }
    catch ( Exception exc )
    {
    }

    setLayout( new BorderLayout() );
    textonlylabel = new JLabel( RB.getString( rb, "wait.label" ), JLabel.CENTER );
    // Without an icon both fields refer to the same label, so the swap in setControllable needs no
    // null checks.
    if ( icon != null )
    {
      withpiclabel = new JLabel( RB.getString( rb, "wait.label" ),
          icon, JLabel.CENTER );
      withpiclabel.setVerticalTextPosition( JLabel.BOTTOM );
      withpiclabel.setHorizontalTextPosition( JLabel.CENTER );
      withpiclabel.setIconTextGap( 10 );
    }
    else
      withpiclabel = textonlylabel;
    // The text-only label comes first; setControllable later decides whether to switch to the icon
    // label.
    add( "Center", textonlylabel );
  }

  @Override
  public void setControllable(
      Controllable co )
  {
    super.setControllable( co );
    // The swap runs on the event thread. Both labels are removed first so exactly one ends up in
    // the centre. Boolean.valueOf yields false for a missing property, so the icon shows only for
    // a value of true (case ignored). Any exception falls back to the text label.
    SwingUtilities.invokeLater( () ->
    {
      remove( withpiclabel );
      remove( textonlylabel );
      try
      {
        add( "Center",
            Boolean.valueOf( sysprops.getProperty( "ebus.client.showwaiticon" ) ).booleanValue()
            ? withpiclabel : textonlylabel );
      }
      catch ( Exception exc )
      {
        add( "Center", textonlylabel );
      }
    }
    );
  }

}
