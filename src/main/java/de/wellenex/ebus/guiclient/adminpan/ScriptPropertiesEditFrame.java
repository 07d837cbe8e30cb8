/*
 * Edits one script's execute schedule as 96 quarter-hour checkboxes, stored as a 96-character
 * string of '1' and '0' under EXECUTESCHEDULE. load keeps the original map, gives a copy to the
 * schedule panel and resets the change counter. Checkbox changes raise changed events that drive
 * the counter and the save button. Save writes the schedule into the copy, fires SCRIPT_PROPERTY
 * with the original and the copy, then closes.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.multi.EBuSInternalFrame;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ScriptPropertiesEditFrame extends EBuSInternalFrame {

    //Tabs
    private final JTabbedPane maintabpane;

    private final ExecuteSchedulePanel esp;

    //Save Button
    private final JButton savebutt, cancelbutt;

    //Origscript (Original-Skript)
    private Map<String, Object> origscript, script;

    private final int orgnr;

    /**
     * Listeners get the original map as the old value and the edited copy as the new one.
     */
    public final static String SCRIPT_PROPERTY = "script";
    public static final String IS_CHANGED_PROPERTY = "changed";

    /**
     * Increased for each true changed event and decreased for each false one; nonzero means
     * unsaved.
     */
    private int changecounter;

    public ScriptPropertiesEditFrame(final TalkingMap<String, Object> mcmodel, final int orgnr) {
        super(mcmodel);

        this.orgnr = orgnr;

        maintabpane = new JTabbedPane();

        TOM.addTabbedPane(rb, maintabpane, esp = new ExecuteSchedulePanel(), "tab.schedule");

        final Box buttbar = Box.createHorizontalBox();
        buttbar.add(Box.createHorizontalGlue());
        buttbar.add(savebutt = TOM.makeJButton(rb, "button.save"));
        buttbar.add(cancelbutt = TOM.makeJButton(rb, "button.cancel"));
        buttbar.add(Box.createHorizontalGlue());

        getContentPane().add(BorderLayout.CENTER, maintabpane);
        getContentPane().add(BorderLayout.SOUTH, buttbar);

        final PropertyChangeListener pcl = (PropertyChangeEvent ev) -> {

            // The boolean firePropertyChange does not fire when old and new are equal, so events
            // only come when changed flips and the counter stays at 0 or 1.
            if ((Boolean) ev.getNewValue()) {
                changecounter++;
            } else {
                changecounter--;
            }
            
            evalChangeCounter();            
        };

        esp.addPropertyChangeListener(IS_CHANGED_PROPERTY, pcl);

        savebutt.addActionListener((evt) ->  {
            // Writes into the copy only, so origscript keeps its loaded values and the event's old
            // and new maps differ.
            esp.storeTo(script);
            firePropertyChange(SCRIPT_PROPERTY, origscript, script);

            setUnsaved(false);

            doDefaultCloseAction();
        });

        cancelbutt.addActionListener((evt) ->  {
            doDefaultCloseAction();
        });
    }

    private void evalChangeCounter() {
        setUnsaved(changecounter != 0);
        savebutt.setEnabled(unsaved);
    }

    public void load(final Map<String, Object> script) {
        this.origscript = script;
        // Shallow copy; the panel only replaces EXECUTESCHEDULE in it.
        this.script = new HashMap<>(this.origscript);

        esp.loadFrom(this.script);

        setTitle(MF.format(RB.getString(rb, "frame.title"), script.get("NAME"), getOrgName(orgnr)));

        // loadFrom resets changed without firing, so the counter is reset here to match.
        changecounter = 0;
        evalChangeCounter();
    }

    private static class ExecuteSchedulePanel extends JPanel {

        private String origschedule;

        private final JCheckBox schedules[];

        private boolean changed;

        {
            //Generieren
            final ActionListener changelistener = (ActionEvent e) -> {

                final boolean oldstate = changed;
                // The whole 96-character string is compared, so unticking a box that was just
                // ticked sets changed back to false.
                changed = !getCurrentSchedule().equals(origschedule);
                firePropertyChange(IS_CHANGED_PROPERTY, oldstate, changed);
            };

            // 96 boxes at 15-minute steps from 00:00 cover 24 hours.
            schedules = new JCheckBox[96];

            XDate d = XDate.create(0, 0, 0, 0);

            for (int i = 0; i < 96; i++) {
                schedules[i] = new JCheckBox(d.getHM());
                schedules[i].addActionListener(changelistener);
                d = d.builder().add(XDate.fiveteenminutes).build();
            }

            setLayout(new GridLayout(0, 6));

            //senkrecht-Anordnung der JCheckBoxens
            for (int i = 0; i < 16; i++) {
                // Six columns of 16 rows: row i holds boxes i, i+16 through i+80, so row 0 reads
                // 00:00, 04:00, 08:00 and on, and each column runs down four hours.
                add(schedules[i]);
                add(schedules[i + 16]);
                add(schedules[i + 32]);
                add(schedules[i + 48]);
                add(schedules[i + 64]);
                add(schedules[i + 80]);
            }
        }

        public ExecuteSchedulePanel() {
            super();
        }

        public void loadFrom(final Map<String, Object> script) {
            //Init
            origschedule = (String) script.get("EXECUTESCHEDULE");

            // Normalizes the schedule to exactly 96 characters: null becomes empty, longer strings
            // are cut, shorter ones padded with '0'; for example "11" ticks only 00:00 and 00:15.
            if (origschedule == null) {
                origschedule = "";
            }

            if (origschedule.length() > 96) {
                origschedule = origschedule.substring(0, 96);
            }

            while (origschedule.length() < 96) {
                origschedule += "0";
            }

            for (int i = 0; i < 96; i++) {
                // Any character other than '1' leaves the box unticked.
                schedules[i].setSelected(origschedule.charAt(i) == '1');
            }

            changed = false;
        }

        private String getCurrentSchedule() {
            final StringBuffer sb = new StringBuffer();

            for (int i = 0; i < 96; i++) {
                sb.append(schedules[i].isSelected() ? '1' : '0');
            }

            return sb.toString();
        }

        public void storeTo(final Map<String, Object> script) {
            script.put("EXECUTESCHEDULE", getCurrentSchedule());
        }
    }

}
