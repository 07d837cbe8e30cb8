/*
 * Panel for moving a booking's end: it shows the bookee, a date line with the start date locked, a
 * time line with its buttons, a change button and a back button. setControllable hands the panel's
 * Controllable to every child and to the book action listener, so they all share one state map.
 * update enables the change button only while BOOKPOSSI0 is true and BOOKEND differs from the
 * INITIALBOOKEND kept in the father controllable. The back button raises the BOOKBACK flag off the
 * event thread.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.guiclient.bookingpan.BookActionListener;
import de.wellenex.ebus.guiclient.bookingpan.DateEnterLine;
import de.wellenex.ebus.guiclient.bookingpan.TimeLineButtons;
import de.wellenex.ebus.guiclient.swing.TimeLine;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Observable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class EnlargePanel extends EBuSCardPanel implements Controller
{
private final JPanel mainpanel;
private final BookeeLabel blab;
private final DateEnterLine del;
private final TimeLine ttab;
private final TimeLineButtons tlb;
private final JButton bbutt;
private final JButton cbutt;
private final JLabel ue1;
private final JLabel ue2;
private final BookActionListener bookaction;


public EnlargePanel()
{
 super();
 autoshowtitle=false;
 ue1=new JLabel(RB.getString(rb,"bookee.label"));
 blab=new BookeeLabel("0");
 ue2=new JLabel(RB.getString(rb,"timerange.label"));
 del=new DateEnterLine();
 // Only the end of the range can be edited here.
 del.setStartDateEnabled(false);
 tlb=new TimeLineButtons();
 ttab=new TimeLine("0");
 bbutt=TOM.makeJButton(rb,"button.change");
 bbutt.setActionCommand("0");
 // Stays disabled until update sees a possible booking whose end has changed.
 bbutt.setEnabled(false);
 GridBagConstraints gbc;
 gbc=GBC.makeGBC(-1,-1,0,1,1,0,0,null,GridBagConstraints.CENTER,GridBagConstraints.BOTH,0);
 GridBagConstraints sgbc;
 sgbc=GBC.makeGBC(-1,-1,0,1,1,0,0,new Insets(3,5,3,5),GridBagConstraints.CENTER,GridBagConstraints.BOTH,0);
 GridBagConstraints tgbc;
 tgbc=GBC.makeGBC(-1,-1,1,1,1,0,0,null,GridBagConstraints.CENTER,GridBagConstraints.BOTH,0);
 GridBagConstraints lgbc;
 lgbc=GBC.makeGBC(-1,-1,0,1,1,0,0,null,GridBagConstraints.CENTER,GridBagConstraints.NONE,0);

 mainpanel=new JPanel();
 mainpanel.setLayout(new GridBagLayout());


 mainpanel.add(ue1,gbc);
 mainpanel.add(blab,gbc);
 mainpanel.add(ue2,gbc);
 mainpanel.add(del,gbc);
 JSeparator js1=new JSeparator();
 mainpanel.add(js1,sgbc);
 mainpanel.add(ttab,tgbc);
 mainpanel.add(bbutt,lgbc);
 JSeparator js2=new JSeparator();
 mainpanel.add(js2,sgbc);
 mainpanel.add(tlb,tgbc);
 JPanel filler=new JPanel();
 mainpanel.add(filler,lgbc);
 JSeparator js3=new JSeparator();
 mainpanel.add(js3,sgbc);

 JPanel cpanel=new JPanel();
 cpanel.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
 cbutt=TOM.makeJButton(rb,"button.back");
 cpanel.add(cbutt);
 setLayout(new BorderLayout());
 add(BorderLayout.CENTER,mainpanel);
 add(BorderLayout.SOUTH,cpanel);

 bookaction=new BookActionListener();
 bbutt.addActionListener(bookaction);
 // The button disables itself at once, so a second click cannot queue another BOOKBACK until
 // componentShown enables it again; the null check covers clicks before setControllable.
 cbutt.addActionListener(e->
{
 cbutt.setEnabled(false);
 AsyncEventDispatcher.invokeLater(()->{
   if( myco==null)return;
   myco.setFlag("BOOKBACK");
   myco.notifyObservers();
  });
});


 addComponentListener(new ComponentAdapter()
{
 @Override
 public void componentShown( ComponentEvent ce )
  {
   // Each time the card is shown, the back button is enabled again and the subtitle is set from
   // the bundle.
   cbutt.setEnabled(true);
   String subtitle=RB.getString(rb,"label.title");
   setSubTitle(subtitle);
  }
});
}

@Override
public void setControllable( Controllable co )
{
 // The super call runs first because it sets myco, which every child below receives.
 super.setControllable(co);
 blab.setControllable(myco);
 del.setControllable(myco);
 ttab.setControllable(myco);
 tlb.setControllable(myco);
 bookaction.setControllable(myco);
 // A new controllable starts with the change button off until update checks its state.
 bbutt.setEnabled(false);
 Controllable fa=myco.getFather();
 // Here the starting BOOKEND is written into the father, replacing any earlier value, but only
 // when the father is a BCControllable.
 if( fa instanceof BCControllable&&myco.containsKey("BOOKEND"))
  fa.put("INITIALBOOKEND",myco.get("BOOKEND"));
}


@Override
public void update( Observable o , Object arg )
{
 super.update(o ,arg);
 if( myco==o)
  {
   Controllable fa=myco.getFather();
   // Unlike setControllable, this only fills INITIALBOOKEND when it is absent, so the first end
   // seen stays the baseline.
   if( fa!=null&&!fa.containsKey("INITIALBOOKEND")&&myco.containsKey("BOOKEND"))
      fa.put("INITIALBOOKEND",myco.get("BOOKEND"));
   // Example: BOOKPOSSI0 true and BOOKEND moved away from the recorded initial value gives
   // enabled; moving it back to that value disables the button again.
   if( fa!=null)bbutt.setEnabled(myco.containsKey("BOOKPOSSI0")&&(Boolean)myco.get("BOOKPOSSI0")&&
     !myco.get("BOOKEND").equals(fa.get("INITIALBOOKEND")));

  }
}
}
