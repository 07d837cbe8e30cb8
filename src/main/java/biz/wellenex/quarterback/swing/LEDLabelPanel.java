package biz.wellenex.quarterback.swing;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class LEDLabelPanel extends JPanel {

    private final LED led;
    private final JLabel label;

    public LEDLabelPanel() {
        super(GBC.gbl);

        add(led = new LED(12),GBC.elemC);
        add(label=new JLabel(), GBC.relemC);
        led.setColor(Color.GREEN);
        // Reserves room for the text while the label is still empty.
        label.setMinimumSize(new Dimension(200, 20));
    }

    /** Set the LED to on (true) or off (false) and display the given text. */
    public void on(boolean on, String text) {
        // The LED and the text are always updated together.
        led.setOn(on);
        label.setText(text);
    }

    /** Set the LED to on and display the given text. */
    public void on(String text) {
        on(true, text);
    }

    /** Set the LED to off and display the given text. */
    public void off(String text) {
        on(false, text);
    }

    /** Check if the led is on. */
    public boolean isOn() {
        return led.isOn();
    }

    @Override
    public void setEnabled(boolean en) {
        // Both children follow the panel's enabled state, so they are grayed out together.
        super.setEnabled(en);
        led.setEnabled(en);
        label.setEnabled(en);
    }

}
