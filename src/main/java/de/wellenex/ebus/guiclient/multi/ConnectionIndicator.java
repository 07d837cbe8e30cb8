/*
 * Shows the state of a server connection as a small panel with two labels and an LED, driven by
 * property-change events. setModel registers for the model's "SSC" property. When that property
 * changes, propertyChange moves its listener onto the new connector, and init redraws everything
 * from that connector's current state. After that, "DESASTER", "CONNECTED" and "TRANSMITTING"
 * events from the connector update the LED step by step, and a one-shot timer ends the blinking
 * that a failure starts. Pressing any non-primary button on the LED opens a popup menu whose
 * actions open a log frame or ask for a PIN that toggles the model's "ENABLEWORKINPROGRESS" flag.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.client.SessionedServerConnector;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.LED;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class ConnectionIndicator extends JPanel implements PropertyChangeListener {
    
    /**
     * While false, the PIN action is built but never added to the popup menu, so the PIN dialog
     * cannot be reached from the menu.
     */
    private static final boolean ENABLEHIDDENFEATURESMENUITEM=false;

    
    /**
     * Compared exactly, case and spaces included, with the text typed into the PIN dialog; a
     * cancelled dialog gives null, which never matches.
     */
    private static final String HIDDENFEATURESPIN="5846";

    private final ResourceBundle rb;
    private final JLabel translabel;
    private final JLabel enclabel;
    private final LED stateled;
    /**
     * Connector currently observed; it stays null until the model reports one under "SSC".
     */
    private SessionedServerConnector myssc;
    private TalkingMap<String,Object> mymodel;
    private final Timer blinkstoptimer;
    
    private final JPopupMenu popupmenu;
    private final Action openlogframe;
    private final Action enablehiddenfeatures;
    /**
     * Set once the right PIN is typed or the key file lists the flag; after that the PIN action
     * only reports that the PIN was already given.
     */
    private boolean pinknown=false;
    
    public ConnectionIndicator() {
        this.rb = RB.getBundle(this);
        translabel = new JLabel("");
        enclabel = TOM.makeJLabel(rb, "label.encrypted");
        stateled = new LED(10);
        stateled.setAutoRepaint(true);
        setLayout(GBC.gbl);
        add(translabel, GBC.elemC);
        add(enclabel, GBC.elemC);
        add(stateled,GBC.relemC);
        // One-shot 10 second timer that turns blinking off; a failure event starts it, and a
        // reconnect or a new connector stops it.
        blinkstoptimer=new Timer(10000,(event)->stateled.setBlinking(false));
        blinkstoptimer.setRepeats(false);
        // Runs before the actions exist; with no connector yet it hides both labels and shows an
        // unlit red LED.
        init();
        openlogframe=TOM.makeAction(rb, "action.openlogframe", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                QSwingUtilities.openStandardLogFrame();
            }
        });
        enablehiddenfeatures=TOM.makeAction(rb, "action.enablenewdialogs", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(pinknown){
                    JOptionPane.showMessageDialog(QSwingUtilities.getFrameOf(ConnectionIndicator.this), RB.getString(rb, "pin.alreadygiven.text"), RB.getString(rb, "pin.alreadygiven.title"), JOptionPane.INFORMATION_MESSAGE);
                }else{
                    String pin=JOptionPane.showInputDialog(QSwingUtilities.getFrameOf(ConnectionIndicator.this), RB.getString(rb, "pin.text"), RB.getString(rb, "pin.title"), JOptionPane.QUESTION_MESSAGE);
                    if(HIDDENFEATURESPIN.equals(pin)){
                        pinknown=true;
                        // The flag change is posted to the event thread and reads mymodel, so
                        // setModel must have been called before the PIN is entered.
                        SwingUtilities.invokeLater(()->{
                        Boolean iswip=((Boolean)mymodel.get("ENABLEWORKINPROGRESS"));
                        // Toggles the flag: null or false gives true, and true gives false;
                        // pinknown keeps this action from running it a second time.
                        final boolean shownew=(iswip==null||iswip==false)?true:false;
                        mymodel.put("ENABLEWORKINPROGRESS", shownew?Boolean.TRUE:Boolean.FALSE);
                    });
                    }else{
                        JOptionPane.showMessageDialog(QSwingUtilities.getFrameOf(ConnectionIndicator.this), RB.getString(rb, "wrongpin.text"), RB.getString(rb, "wrongpin.title"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });
        {popupmenu=new JPopupMenu();
            popupmenu.add(new JMenuItem(openlogframe));
            if(ENABLEHIDDENFEATURESMENUITEM)popupmenu.add(new JMenuItem(enablehiddenfeatures));
        }
        stateled.addMouseListener(new MouseAdapter(){
            @Override
            public void mousePressed(MouseEvent e) {
                // Any button other than the primary one opens the menu at the press point; a left
                // press does nothing.
                if(e.getButton()!=MouseEvent.BUTTON1){
                    popupmenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    /**
     * Moves the "SSC" listener from the old model to the new, non-null one, then reads the key
     * file in the user's home line by line. Any line equal to ENABLEWORKINPROGRESS, ignoring case,
     * sets pinknown and the model flag. A missing or unreadable file is ignored. The model's
     * current connector is not read here, so the indicator follows only later "SSC" changes.
     */
    public void setModel(TalkingMap<String, Object> model){
        if(mymodel!=null){
            mymodel.removePropertyChangeListener("SSC",this);
        }
        mymodel = model;
        mymodel.addPropertyChangeListener("SSC",this);
        try (BufferedReader reader = new BufferedReader(new FileReader(System.getProperty("user.home")+File.separator+"emc-experimental.key"))){
            for(String key=reader.readLine();key!=null;key=reader.readLine()){
                if("ENABLEWORKINPROGRESS".equalsIgnoreCase(key)){
                    pinknown=true;
                    mymodel.put("ENABLEWORKINPROGRESS",true);
                }
            }
        } catch(IOException e){
            // Zugang zu anderen Features nicht gesetzt
        }
    }

    /**
     * Rebuilds the display from the connector's own state instead of from events and cancels any
     * blink in progress. The LED is green when connected and red otherwise, and it is lit only
     * while transmitting.
     */
    private void init() {
        if(myssc==null){
            translabel.setVisible(false);
            enclabel.setVisible(false);
            stateled.setColor(Color.RED);
            stateled.setOn(false);
        } else {
            blinkstoptimer.stop();
            stateled.setBlinking(false);
            enclabel.setVisible(myssc.isEncrypted());
            // Shows the lower-cased first letter of the socket level's name; the label is hidden
            // at the HTTP level.
            translabel.setText(myssc.getSocketLevel().toString().substring(0, 1).toLowerCase());
            translabel.setVisible(myssc.getSocketLevel()!=SessionedServerConnector.SocketLevel.HTTP);
            final boolean conned=myssc.isConnected();
            stateled.setColor(conned?Color.GREEN:Color.RED);
            stateled.setOn(myssc.isTransmitting());
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // Events are told apart by source: the model matters only for "SSC", and the connector for
        // the three state names. A replaced connector no longer reaches here because its listener
        // was removed first.
        if(pce.getSource()==mymodel){
            if("SSC".equals(pce.getPropertyName())){
                if(myssc!=null){
                    myssc.removePropertyChangeListener(this);
                }
                myssc = (SessionedServerConnector) pce.getNewValue();
                if(myssc!=null){
                    myssc.addPropertyChangeListener(this);
                }
                init();
            }
        }else if(pce.getSource()==myssc){
            // A failure hides the encryption label and blinks red until the timer or a successful
            // reconnect stops it.
            if("DESASTER".equals(pce.getPropertyName())){
                enclabel.setVisible(false);
                stateled.setColor(Color.RED);
                stateled.setBlinking(true);
                blinkstoptimer.start();
            }else if("CONNECTED".equals(pce.getPropertyName())){
                // The new value is unboxed, so a CONNECTED event must carry a non-null Boolean.
                if((boolean)pce.getNewValue()){
                    blinkstoptimer.stop();
                    stateled.setBlinking(false);
                    stateled.setColor(Color.GREEN);
                } else {
                    stateled.setColor(Color.RED);
                }
                // The LED goes dark on every connect or disconnect; a later TRANSMITTING event
                // lights it again.
                stateled.setOn(false);
            } else if("TRANSMITTING".equals(pce.getPropertyName())){
                stateled.setOn((boolean) pce.getNewValue());
            }
        }
    }

}
