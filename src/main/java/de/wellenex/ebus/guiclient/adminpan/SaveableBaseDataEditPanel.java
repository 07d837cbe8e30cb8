package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.TOM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.event.ChangeEvent;

/**
 * Panel, dem im Gegensatz zu EmbeddedBaseDataEditPanel die Speichern-Buttons
 * bereits hinzugefügt sind.
 */
public abstract class SaveableBaseDataEditPanel extends EmbeddedBaseDataEditPanel {

    /**
     * Both buttons stay null until prepareSouthButtons runs. hideSaveButtons must only be called
     * after that.
     */
    private JButton savebutt;
    private JButton savethisbutt;

    /**
     * Bereitet die Buttons auf dem südlichen Bereich des Panels vor und
     * registriert ActionListener
     *
     * @return Ein Array mit den Buttons, die dem Panel hinzugefügt werden
     */
    @Override
    protected JButton[] prepareSouthButtons() {

        final JButton[] oldbuttons = super.prepareSouthButtons();
        // Inherited buttons keep their order. Save and then SaveThis are appended as the last two.
        final JButton[] buttons = new JButton[oldbuttons.length + 2];
        System.arraycopy(oldbuttons, 0, buttons, 0, oldbuttons.length);

        savebutt = TOM.makeJButton(rb, "button.save");
        savethisbutt = TOM.makeJButton(rb, "button.savethis");
        buttons[buttons.length - 2] = savebutt;
        buttons[buttons.length - 1] = savethisbutt;

        savebutt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {

                if (datatable != null) {
                    // An open cell editor is ended before the save runs.
                    if (datatable.isEditing()) {
                        datatable.removeEditor();
                        datatable.editingStopped(new ChangeEvent(this));
                    }
                }

                if (gdm != null) {
                    gdm.save();
                }
            }
        });

        savethisbutt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {

                if (datatable != null) {
                    if (datatable.isEditing()) {
                        datatable.removeEditor();
                        datatable.editingStopped(new ChangeEvent(this));
                    }
                }

                // SaveThis needs a table as well as a data model, and it saves only the selected
                // rows.
                if (gdm != null && datatable != null) {
                    gdm.save(selectedrows);
                }
            }
        });

        return buttons;
    }

    /**
     * Setzt den Zustand der Buttons "SaveThis" und "Save"
     *
     * @param enablesaveall soll der Button "Save" aktiviert werden
     * @param enablesavethis soll der "SaveThis" Button aktiviert werden
     */
    @Override
    protected void continueCheckButtons(final boolean enablesaveall, final boolean enablesavethis) {

        // Null checks cover calls made before prepareSouthButtons has created the buttons.
        if (savethisbutt != null) {
            savethisbutt.setEnabled(enablesavethis);
        }
        if (savebutt != null) {
            savebutt.setEnabled(enablesaveall);
        }
    }

    /**
     * macht die beiden Save-Buttons unsichtbar
     */
    public void hideSaveButtons() {
        savebutt.setVisible(false);
        savethisbutt.setVisible(false);

    }
}
