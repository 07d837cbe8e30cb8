/*
 * Builds a Swing panel of three lists (unwanted, don't care, wanted), placed left to right, whose
 * selected entries are moved between lists by arrow buttons or arrow keys, with AND/OR toggle
 * pairs under the outer two lists. The constructor only builds components and layout. setModel,
 * called directly or by the model-taking constructors, installs the three list models, hands the
 * JLists back to the model and attaches the move actions, so moves do nothing until it has run.
 * Each move goes through the model's moveElements, then checkButtons enables the AND/OR toggles
 * only for lists holding two or more entries.
 */
package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.RB;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Three list editor for unwanted / not interested / positively wanted. Three
 * lists are created, the elements in the unwanted list are either AND ed or OR
 * ed.
 *
 * @param <DataT> data that this shuffles
 * @param <ListT> data mapped for listing
 **/
public class UnwantWantSelector<DataT, ListT> extends JPanel {

	/**
	 * Attached to one list, it enables that list's two outgoing move buttons exactly while at
	 * least one index is selected.
	 */
	private static class ButtonEnabler implements ListSelectionListener {

		final JButton b1, b2;

		public ButtonEnabler(JButton b1, JButton b2) {
			this.b1 = b1;
			this.b2 = b2;
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// The source is cast without a check, so this listener must only be registered on a
			// JList.
			JList<?> jl = (JList<?>) (e.getSource());
			int[] sel = jl.getSelectedIndices();
			b1.setEnabled(sel.length > 0);
			b2.setEnabled(sel.length > 0);
		}
	}

	/**
	 * Move buttons are not focusable, so a click leaves focus in the list, where the WHEN_FOCUSED
	 * arrow-key bindings from setModel still work.
	 */
	private static class MyButton extends JButton {

		public MyButton() {
			setFocusable(false);
			setMargin(new Insets(2, 2, 2, 2));
		}
	}

	static {
		// Runs once at class initialisation, before any constructor builds buttons.
		ResourceLoader.addIconPath("biz/wellenex/quarterback/swing/images/");
	}

	/**
	 * Expects the five children in the order the constructor adds them: unwant panel, its button
	 * column, don't-care panel, its button column, want panel; with fewer than five it reports
	 * zero size and places nothing.
	 */
	private static class MyLayoutManager implements LayoutManager {

		/**
		 * Children are always read from the parent, so add and remove need no bookkeeping.
		 */
		@Override
		public void removeLayoutComponent(Component comp) {
		}

		@Override
		public void addLayoutComponent(String name, Component comp) {
		}

		private int max(int i1, int i2, int i3) {
			return Math.max(Math.max(i1, i2), i3);
		}

		@Override
		public java.awt.Dimension minimumLayoutSize(Container parent) {
			Component[] comps = parent.getComponents();

			if (comps.length < 5)
				return new java.awt.Dimension(0, 0);

			int[] w = new int[5];
			int h = 0;

			for (int i = 0; i < comps.length; i++) {
				java.awt.Dimension d = comps[i].getMinimumSize();
				h = Math.max(h, d.height);
				w[i] = d.width;
			}

			// Width leaves room for the widest list panel three times, so every list can match it;
			// e.g. panels 100, 120, 90 and button columns 30, 30 give 30 + 30 + 3 * 120 = 420,
			// height being the tallest child.
			return new java.awt.Dimension(w[1] + w[3] + 3 * max(w[0], w[2], w[4]),
			    h);
		}

		@Override
		public java.awt.Dimension preferredLayoutSize(Container parent) {
			Component[] comps = parent.getComponents();

			if (comps.length < 5)
				return new java.awt.Dimension(0, 0);

			int[] w = new int[5];
			int h = 0;

			for (int i = 0; i < comps.length; i++) {
				java.awt.Dimension d = comps[i].getPreferredSize();
				h = Math.max(h, d.height);
				w[i] = d.width;
			}

			return new java.awt.Dimension(w[1] + w[3] + 3 * max(w[0], w[2], w[4]),
			    h);
		}

		@Override
		public void layoutContainer(Container parent) {
			Component[] comps = parent.getComponents();

			if (comps.length < 5)
				return;

			java.awt.Dimension d = parent.getSize();
			int[] w = new int[5];
			int x;

			w[1] = comps[1].getPreferredSize().width;
			w[3] = comps[3].getPreferredSize().width;

			// Button columns keep their preferred width and the rest is split in three; e.g. width
			// 401 with columns 30 and 34 gives x = 337 / 3 = 112 for the outer lists and 401 - 224
			// - 64 = 113 for the middle one, which absorbs the remainder.
			x = (d.width - (w[1] + w[3])) / 3;

			w[0] = x;
			w[4] = x;
			w[2] = d.width - w[0] * 2 - w[1] - w[3];

			int pos = 0;

			for (int i = 0; i < 5; i++) {
				// Each child fills the full height and starts where the previous one ended.
				comps[i].setBounds(pos, 0, w[i], d.height);
				pos += w[i];
			}
		}
	}

	/**
	 * Shared by every move button in both button columns; the two constraint sets differ only in
	 * the last argument.
	 */
	public final static GridBagConstraints bt1C =
	    GBC.makeGBC(0, 1, 1, (Insets) null, 10, 0, 2);

	public final static GridBagConstraints bt2C =
			GBC.makeGBC(0, 1, 1, (Insets) null, 10, 0, 1);

	/**
	 * Null until setModel runs; the AND/OR listener checks for this.
	 */
	private UnwantWantModel<DataT, ListT> uwm;

	private final JList<ListT> unwant, dontcare, want;
	private final JButton d2u, d2w, u2d, w2d, u2w, w2u;
	private final JToggleButton unwantand, unwantor;
	private final JToggleButton wantand, wantor;
	private final JPanel unwantandorpanel, wantandorpanel;
	/**
	 * Holds the six current move actions in the order d2u, d2w, u2d, u2w, w2d, w2u, so setModel
	 * can detach the previous model's actions.
	 */
	private final ActionListener als[];

	/**
	 * Moves the selected entries of one list to another through the model; the indices name the
	 * lists by position.
	 */
	private class CopyAction implements ActionListener {

		final JList<ListT> sourcelist;
		final int srcidx, targetidx;

		/**
		 * <i>srcidx</i> and <i>targetidx</i> must be 0 (Unwantlist), 1
		 * (Don'tCarelist) and 2 (Wantlist).
		 **/
		public CopyAction(JList<ListT> sourcelist, int srcidx, int targetidx) {
			this.sourcelist = sourcelist;
			this.srcidx = srcidx;
			this.targetidx = targetidx;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int[] sel = sourcelist.getSelectedIndices();
			// Clearing fires a selection event, so the list's ButtonEnabler disables its buttons;
			// the indices were saved first because the selection would refer to entries that are
			// about to move.
			sourcelist.clearSelection();

			uwm.moveElements(sel, srcidx, targetidx);
			// List sizes have changed, so the AND/OR toggles are re-evaluated.
			checkButtons();
		}
	}

	/**
	 * Creates an empty three-list selector.
	 **/
	public UnwantWantSelector() {
		this(false);
	}

	/**
	 * Creates a three-list selector with a model. The model must have lists
	 * associated.
	 **/
	public UnwantWantSelector(UnwantWantModel<DataT, ListT> uwm) {
		this(uwm, false);
	}

	/**
	 * Creates a three-list selector with a model. The model must have lists
	 * associated.
	 **/
	public UnwantWantSelector(UnwantWantModel<DataT, ListT> uwm,
	    boolean indicator) {
		// The components must exist before setModel wires them to the model.
		this(indicator);
		setModel(uwm);
	}

	/**
	 * Creates an empty three-list selector.
	 * 
	 * @param indicator mark elements in selection
	 **/
	public UnwantWantSelector(boolean indicator) {
		super();
		unwant = new JList<>();
		dontcare = new JList<>();
		want = new JList<>();

		// One GridBagLayout serves both button panels; it keeps constraints per component.
		GridBagLayout gbl = new GridBagLayout();

		JPanel unwantpanel = new JPanel(new BorderLayout());
		unwantpanel.add(BorderLayout.NORTH,
		    TOM.makeLinkedJLabel(rb, "unwant.list", unwant));
		// With indicator set, each list is wrapped in an indicator panel instead of a plain scroll
		// pane.
		unwantpanel.add(BorderLayout.CENTER, indicator ? SimpleIndicator
		    .createIndicatedJListPanel(unwant) : new JScrollPane(unwant));

		unwantandorpanel = new JPanel(new GridLayout(1, 2));
		unwantand = new JToggleButton();
		unwantor = new JToggleButton();
		unwantandorpanel.add(TOM.makeAnyButton(rb, "unwantand.button", unwantand));
		unwantandorpanel.add(TOM.makeAnyButton(rb, "unwantor.button", unwantor));

		unwantpanel.add(BorderLayout.SOUTH, unwantandorpanel);

		JPanel unwantcontpanel = new JPanel(gbl);
		// Names give the direction: d2u moves from the middle list to the left one, and u2w jumps
		// two lists to the right.
		d2u =
		    TOM.makeJButton(rb, "oneleft.butt", new MyButton());
		unwantcontpanel.add(d2u, bt1C);
		u2d =
		    TOM.makeJButton(rb, "oneright.butt", new MyButton());
		unwantcontpanel.add(u2d, bt1C);
		u2w =
		    TOM.makeJButton(rb, "tworight.butt", new MyButton());
		unwantcontpanel.add(u2w, bt2C);

		JPanel dcpanel = new JPanel(new BorderLayout());
		dcpanel.add(BorderLayout.NORTH,
		    TOM.makeLinkedJLabel(rb, "dontcare.list", dontcare));
		dcpanel.add(BorderLayout.CENTER, indicator ? SimpleIndicator
		    .createIndicatedJListPanel(dontcare) : new JScrollPane(dontcare));

		JPanel dccontpanel = new JPanel(gbl);
		d2w =
		    TOM.makeJButton(rb, "oneright.butt", new MyButton());
		dccontpanel.add(d2w, bt1C);
		w2d =
		    TOM.makeJButton(rb, "oneleft.butt", new MyButton());
		dccontpanel.add(w2d, bt1C);
		w2u =
				TOM.makeJButton(rb, "twoleft.butt", new MyButton());
		dccontpanel.add(w2u, bt2C);

		JPanel wantpanel = new JPanel(new BorderLayout());
		wantpanel.add(BorderLayout.NORTH,
		    TOM.makeLinkedJLabel(rb, "want.list", want));
		wantpanel.add(BorderLayout.CENTER, indicator ? SimpleIndicator
		    .createIndicatedJListPanel(want) : new JScrollPane(want));

		wantandorpanel = new JPanel(new GridLayout(1, 2));
		wantand = new JToggleButton();
		wantor = new JToggleButton();
		wantandorpanel.add(TOM.makeAnyButton(rb, "wantand.button", wantand));
		wantandorpanel.add(TOM.makeAnyButton(rb, "wantor.button", wantor));

		wantpanel.add(BorderLayout.SOUTH, wantandorpanel);

		setLayout(new MyLayoutManager());
		add(unwantpanel);
		add(unwantcontpanel);
		add(dcpanel);
		add(dccontpanel);
		add(wantpanel);
		// Each list's enabler drives only the buttons that move entries out of that list.
		want.addListSelectionListener(new ButtonEnabler(w2d, w2u));
		dontcare.addListSelectionListener(new ButtonEnabler(d2w, d2u));
		unwant.addListSelectionListener(new ButtonEnabler(u2d, u2w));

		// Nothing is selected yet, so every move button starts disabled.
		d2u.setEnabled(false);
		d2w.setEnabled(false);
		u2d.setEnabled(false);
		u2w.setEnabled(false);
		w2d.setEnabled(false);
		w2u.setEnabled(false);

		// A separate group per list makes AND and OR exclusive within each pair; the variable is
		// reused for the second group.
		ButtonGroup bg = new ButtonGroup();
		bg.add(unwantand);
		bg.add(unwantor);
		bg = new ButtonGroup();
		bg.add(wantand);
		bg.add(wantor);
		unwantand.setFocusable(false);
		unwantor.setFocusable(false);
		wantand.setFocusable(false);
		wantor.setFocusable(false);
		// Defaults to AND until setModel reads the model's flags.
		unwantand.setSelected(true);
		wantand.setSelected(true);

		// make ActionListener
		als = new ActionListener[6];
		// One listener serves all four toggles and writes both flags every time; clicks before a
		// model is set change nothing.
		ActionListener abal = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (uwm != null) {
					uwm.setUnwantAnd(unwantand.isSelected());
					uwm.setWantAnd(wantand.isSelected());
				}
			}
		};
		unwantand.addActionListener(abal);
		unwantor.addActionListener(abal);
		wantand.addActionListener(abal);
		wantor.addActionListener(abal);
	}

	/**
	 * Field initialisers run right after super() in the constructor and before the rest of its
	 * body, so rb is ready when the components are labelled.
	 */
	private final ResourceBundle rb = RB.getBundle(this);

	private void checkButtons() {
		// Toggles are enabled only when a list holds at least two entries; with zero or one they
		// are disabled.
		boolean b = unwant.getModel().getSize() > 1;
		unwantand.setEnabled(b);
		unwantor.setEnabled(b);
		b = want.getModel().getSize() > 1;
		wantand.setEnabled(b);
		wantor.setEnabled(b);
	}

	/**
	 * Associates this with an existing model. The Lists of model must not be
	 * null.
	 **/
	@SuppressWarnings("unchecked")
	public void setModel(UnwantWantModel<DataT, ListT> newmodel) {
		// Detaching the previous actions keeps repeated setModel calls from stacking several moves
		// on one click; on the first call all slots are null.
		if (als[0] != null)
			d2u.removeActionListener(als[0]);
		if (als[1] != null)
			d2w.removeActionListener(als[1]);
		if (als[2] != null)
			u2d.removeActionListener(als[2]);
		if (als[3] != null)
			u2w.removeActionListener(als[3]);
		if (als[4] != null)
			w2d.removeActionListener(als[4]);
		if (als[5] != null)
			w2u.removeActionListener(als[5]);

		uwm = newmodel;
		// Positions 0, 1 and 2 are taken as unwant, don't care and want, so the model must supply
		// at least three list models.
		List<? extends ListModel<ListT>> l = uwm.getListModels();
		unwant.setModel(l.get(0));
		dontcare.setModel(l.get(1));
		want.setModel(l.get(2));
		// The model receives the JLists themselves, in the same order.
		uwm.setLists(unwant, dontcare, want);

		d2u.addActionListener(als[0] = new CopyAction(dontcare, 1, 0));
		d2w.addActionListener(als[1] = new CopyAction(dontcare, 1, 2));
		u2d.addActionListener(als[2] = new CopyAction(unwant, 0, 1));
		u2w.addActionListener(als[3] = new CopyAction(unwant, 0, 2));
		w2d.addActionListener(als[4] = new CopyAction(want, 2, 1));
		w2u.addActionListener(als[5] = new CopyAction(want, 2, 0));

		// The arrow keys mirror the buttons while a list has focus: left or right moves one list,
		// shift jumps two.
		dontcare.registerKeyboardAction(als[0],
		    KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), JComponent.WHEN_FOCUSED);
		dontcare.registerKeyboardAction(als[1],
		    KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), JComponent.WHEN_FOCUSED);
		unwant.registerKeyboardAction(als[2],
		    KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), JComponent.WHEN_FOCUSED);
		unwant.registerKeyboardAction(als[3],
		    KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK),
		    JComponent.WHEN_FOCUSED);
		want.registerKeyboardAction(als[4],
		    KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), JComponent.WHEN_FOCUSED);
		want.registerKeyboardAction(als[5],
		    KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK),
		    JComponent.WHEN_FOCUSED);

		// Both toggle panels follow the single isAndSelectable flag; when hidden, the toggles keep
		// their previous state.
		unwantandorpanel.setVisible(uwm.isAndSelectable());
		wantandorpanel.setVisible(uwm.isAndSelectable());
		if (uwm.isAndSelectable()) {
			unwantand.setSelected(uwm.isUnwantAnd());
			unwantor.setSelected(!uwm.isUnwantAnd());
			wantand.setSelected(uwm.isWantAnd());
			wantor.setSelected(!uwm.isWantAnd());
		}
		// Aligns toggle enablement with the sizes of the new lists.
		checkButtons();
	}
}
