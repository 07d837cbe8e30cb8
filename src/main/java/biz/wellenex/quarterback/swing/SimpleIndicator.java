package biz.wellenex.quarterback.swing;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * A thin bar in the "Indicator.enabled" colour while it is enabled, in "Indicator.disabled"
 * otherwise (drawn by a SimpleIndicatorUI).
 */
public class SimpleIndicator extends JComponent {

    private static final String uiClassID = "biz.wellenex.quarterback.swing.SimpleIndicatorUI";

    static {
        SwingClassLoader.loadClasses();
    }

    public SimpleIndicator() {
        updateUI();
    }

    @Override
    public void updateUI() {
        setUI(UIManager.getUI(this));
    }

    public void setUI(SimpleIndicatorUI ui) {
        super.setUI(ui);
    }

    @Override
    public String getUIClassID() {
        return uiClassID;
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        repaint();
    }

    /**
     * Put a list into a scroll pane with an indicator above it that is lit while the list has the
     * focus.
     *
     * @return the panel to add instead of a scroll pane with the list.
     */
    public static JComponent createIndicatedJListPanel(JList<?> list) {
        final SimpleIndicator si = new SimpleIndicator();
        si.setEnabled(list.hasFocus());
        list.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                si.setEnabled(true);
            }

            @Override
            public void focusLost(FocusEvent e) {
                si.setEnabled(false);
            }
        });
        JPanel p = new JPanel(new BorderLayout());
        p.add(si, BorderLayout.NORTH);
        p.add(new JScrollPane(list), BorderLayout.CENTER);
        return p;
    }
}
