package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.EqualityUtilities;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * A class for popping up a list of QInternalFrames to chose from.
 *
 * <p>
 * To enable this feature instantiate this class (or subclass it) using the
 * constructor
 * {@link #DesktopFrameSelector(javax.swing.JDesktopPane, javax.swing.KeyStroke)}
 * with the appropriate keystroke.
 *
 */
public class DesktopFrameSelector {

	/**
	 * The desktoppane.
	 */
	private final JDesktopPane desktoppane;

	/**
	 * The popup menu.
	 */
	private SelectableJPopupMenu pm;

// ---------------------------------------------------------------------------
// Window Menu Interface
// ---------------------------------------------------------------------------
	/**
	 * The keystroke used to open up the popup menu.
	 */
	private KeyStroke keystroke;

	/**
	 * The original keystroke's action.
	 */
	private Object oldaction;

	/**
	 * Create an instance with a specific keystroke.
	 *
	 * @param dp the desktoppane used
	 * @param ks the key stroke to activate
	 */
	public DesktopFrameSelector(JDesktopPane dp, KeyStroke ks) {
		this(dp);
		setKeyStroke(ks);
	}

	/**
	 * Create an instance without a specific keystroke associated. To assign one
	 * you must use the setKeyStroke method.
	 *
	 * @param dp the desktop pane used
	 */
	public DesktopFrameSelector(final JDesktopPane dp) {
		desktoppane = dp;
		desktoppane.getActionMap().put("showFrameSelector",
				new AbstractAction() {
					/**
					 * Call showPopupMenu.
					 *
					 * @param ae the occuring ActionEvent which is ignored
					 */
					@Override
					public void actionPerformed(ActionEvent ae) {
						// A keystroke repeated while the popup is open is ignored rather than
						// rebuilding the menu.
						if (pm != null && pm.isVisible()) {
							return;
						}
						showPopupMenu();
					}
				});
	}

	/**
	 * Set the keystroke used by this instance for popping up a list of
	 * existing frames.
	 *
	 * @param nks the new keystroke
	 */
	public void setKeyStroke(KeyStroke nks) {
		// Setting the same keystroke again must return here. Otherwise the code below would record
		// "showFrameSelector" as the old action, and the original binding could never be restored.
		if (EqualityUtilities.equals(keystroke, nks)) {
			return;
		}
		if (keystroke != null) {
			// Give the previous keystroke back its former binding. When there was none, putting
			// null removes the binding from the input map.
			desktoppane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
					put(keystroke, oldaction);
		}
		keystroke = nks;
		if (keystroke != null) {
			// Remember what the new keystroke was bound to before, so a later change can restore
			// it.
			oldaction =
					desktoppane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
					get(keystroke);
			desktoppane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
					keystroke, "showFrameSelector");
		} else {
			oldaction = null;
		}
	}

// ---------------------------------------------------------------------------
// End Window Menu Interface
// ---------------------------------------------------------------------------
// ---------------------------------------------------------------------------
// Window Menu management
// ---------------------------------------------------------------------------
	/**
	 * Return a sorted list of FrameActions representing the visible frames,
	 * or an empty list if there are fewer than two of them.
	 *
	 * @return a java.util.List of FrameAction objects
	 */
	private List<FrameAction> getFrameActions() {
		JInternalFrame[] f = desktoppane.getAllFrames();
		List<FrameAction> actnlst = new ArrayList<FrameAction>(f.length);
		if (f.length >= 2) {
			for (int i = 0; i < f.length; i++) {
				if (f[i].isVisible()) {
					actnlst.add(new FrameAction(f[i]));
				}
			}
		}
		// With only one visible frame there is nothing to switch to, so the result is empty and
		// callers show nothing.
		if (actnlst.size() < 2) {
			actnlst.clear();
		} else {
			Collections.sort(actnlst);
		}
		return actnlst;
	}

	/**
	 * Show a popupmenu with a list of the created QInternalFrames.
	 */
	private void showPopupMenu() {
		final List<FrameAction> actnlst = getFrameActions();
		if (actnlst.size() < 2) {
			return;
		}
		Collections.sort(actnlst);
		if (pm == null) {
			pm = new SelectableJPopupMenu();
		} else {
			// The popup is reused between invocations, so the previous items are dropped first.
			pm.removeAll();
		}
		JMenuItem oldji = null;

		for (FrameAction fa : actnlst) {
			JMenuItem ji = new JMenuItem(fa);
			pm.add(ji);
			// The item for the focused frame is preselected after showing. oldji stays null when
			// no frame is selected.
			if (fa.isFrameSelected()) {
				oldji = ji;
			}
		}

		pm.pack();
		pm.setVisible(true);
		QSwingUtilities.showCenteredPopupMenu(desktoppane, pm);

		/*
		 * after the pm is shown we select the item.
		 */
		pm.setSelectedItem(oldji);
	}

	/**
	 * Convert the FrameActions to JMenuActions.
	 *
	 * @param wm the to be filled menu
	 */
	public void populateJMenu(JMenu wm) {
		// The menu is emptied even when there are too few frames, so stale entries never remain.
		wm.removeAll();
		final List<FrameAction> actnlst = getFrameActions();
		if (actnlst.size() < 2) {
			return;
		}
		for (FrameAction fa : actnlst) {
			wm.add(new JMenuItem(fa));
		}
	}

// ---------------------------------------------------------------------------
// End Window Menu management
// ---------------------------------------------------------------------------
	/**
	 * An action bringing its associated internal frame to the front.
	 *
	 */
	private static class FrameAction extends AbstractAction
			implements Comparable<FrameAction> {

		/**
		 * The associated of the created QInternalFrame.
		 */
		private final JInternalFrame myframe;

		/**
		 * Instantiate with a specific QInternalFrame.
		 *
		 * @param n the QInternalFrame to be associated
		 */
		public FrameAction(final JInternalFrame n) {
			myframe = n;
			// "Name" and "SmallIcon" are the values of Action.NAME and Action.SMALL_ICON, so menu
			// items show the frame title and icon. Sorting needs non-null titles, since compareTo
			// calls compareTo on the name.
			putValue("Name", myframe.getTitle());
			putValue("SmallIcon", myframe.getFrameIcon());
		}

		/**
		 * Has this JInternalFrame the focus?
		 *
		 * @return true if so
		 */
		public boolean isFrameSelected() {
			return myframe.isSelected();
		}

		/**
		 * React of the Action.
		 *
		 * @param ae the to be proccesed ActionEvent
		 */
		public void actionPerformed(final ActionEvent ae) {
			// Vetoes are ignored. The frame is still selected and brought to front even if it
			// stays iconified.
			if (myframe.isIcon()) {

				try {
					myframe.setIcon(false);
				} catch (PropertyVetoException e) {
				}
			}
			try {
				myframe.setSelected(true);
			} catch (PropertyVetoException e) {
			}
			myframe.toFront();
		}

		/**
		 * Compare this with an other such instance by name.
		 *
		 * @param o a FrameAction instance
		 * @return the result of comparing both names
		 */
		public int compareTo(FrameAction o) {
			return ((String) getValue("Name")).compareTo(
					((String) o.getValue("Name")));
		}

		/**
		 * Compare with a given instance for "classical" equality.
		 *
		 * @param o an instance of this class
		 * @return true, if both are "equal"
		 */
		@Override
		public boolean equals(Object o) {
			// Equality and ordering go by title only, so two frames with the same title compare
			// equal.
			return (o instanceof FrameAction)
					&& EqualityUtilities.equals(getValue("Name"),
					((FrameAction) o).getValue("Name"));
		}

		/**
		 * Get a hash code value fulfilling the contract with equals.
		 *
		 * @return a suitable int value
		 */
		@Override
		public int hashCode() {
			Object xval = getValue("Name");
			// A null name hashes to the bare constant, matching equals, which treats two null
			// names as equal.
			return 0x47823ABD ^ ((xval == null) ? 0 : xval.hashCode());
		}
	}

}
