package biz.wellenex.quarterback.swing;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

/**
 * Popup menu in which an item can be selected (highlighted, as if reached with the cursor keys)
 * by the program.
 */
public class SelectableJPopupMenu extends JPopupMenu {

    public SelectableJPopupMenu() {
        super();
    }

    /**
     * Highlight an item of this (visible) menu; null selects nothing.
     */
    public void setSelectedItem(JMenuItem item) {
        if (item == null || !isVisible()) {
            return;
        }
        MenuSelectionManager.defaultManager().setSelectedPath(new MenuElement[]{this, item});
    }
}
