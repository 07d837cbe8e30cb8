package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import com.qarks.util.Cancellable;
import com.qarks.util.CancellableImpl;
import com.qarks.util.files.diff.Diff;
import com.qarks.util.files.diff.FileDiffResult;
import com.qarks.util.files.diff.FileLine;
import com.qarks.util.files.diff.ParsedFile;
import com.qarks.util.files.diff.ui.LineCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * A panel for presenting the differences between two texts side by side.
 */
public class DiffPresentationPanel extends JPanel {

	/**
	 * PropertyChangeEvent name fired on closepress.
	 */
	public static final String CLOSEPRESSED =
			"DPP_CLOSEPRESSED";

	/**
	 * Ignore white spaces at the left side of lines.
	 */
	private final JCheckBox ignoreLeadingSpaces;

	/**
	 * Show where each line ends with some grapic symbol.
	 */
	private final JCheckBox showEndOfLines;

	/**
	 * The JPanel containing the diff presentation.
	 */
	private final JPanel diffPanel;

	/**
	 * The left side of the diffed files presentation.
	 */
	private final OneSidePresentationPanel leftPanel;

	/**
	 * The right side of the diffed files presentation.
	 */
	private final OneSidePresentationPanel rightPanel;

	/**
	 * The property holding the information whether a vertical layout should be
	 * used.
	 */
	private final JCheckBox verticalSplit;

	/**
	 * The resource bundle for locating neccessary strings.
	 */
	private final ResourceBundle rb =
			RB.getBundle(this);

	/**
	 * Close the side by side diff presentation.
	 */
	private final JButton closebutton;

	/**
	 * The text for the left side of the diff.
	 */
	private String leftText;

	/**
	 * The text for the right side of the diff.
	 */
	private String rightText;

	/**
	 * Create an instance, optionally with an additional close button.
	 *
	 * @param withclosebutton true, if a close button is to be added
	 */
	public DiffPresentationPanel(boolean withclosebutton) {
		super(new BorderLayout(5, 5));
		leftPanel = new OneSidePresentationPanel(false);
		// The right panel gets true, which switches renderer and overview colouring to the
		// right-side variant.
		rightPanel = new OneSidePresentationPanel(true);
		diffPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		diffPanel.add(leftPanel, 0);
		diffPanel.add(rightPanel, 1);

		Box horizontalSwitches;
		(horizontalSwitches = Box.createHorizontalBox()).setBorder(
				BorderFactory.createEmptyBorder(5, 5, 5, 5));
		horizontalSwitches.add(verticalSplit = TOM.makeJCheckBox(rb,
				"VERTICAL_SPLIT"));
		horizontalSwitches.add(Box.createHorizontalStrut(4));
		horizontalSwitches.add(ignoreLeadingSpaces = TOM.makeJCheckBox(rb,
				"IGNORE_LEADING"));
		horizontalSwitches.add(Box.createHorizontalStrut(4));
		horizontalSwitches.add(showEndOfLines = TOM.makeJCheckBox(rb,
				"SHOW_EOL"));
		horizontalSwitches.add(Box.createHorizontalGlue());
		horizontalSwitches.add(closebutton = TOM.makeJButton(rb, "CLOSE"));
		// The event fires even with both values null, because only equal non-null values suppress
		// it.
		closebutton.addActionListener(e -> {
			firePropertyChange(CLOSEPRESSED, null, null);
		});
		add(BorderLayout.CENTER, diffPanel);
		add(BorderLayout.SOUTH, horizontalSwitches);

		leftPanel.setupLinksWith(rightPanel);

		verticalSplit.addActionListener(e -> {
			if (verticalSplit.isSelected()) {
				diffPanel.setLayout(new GridLayout(2, 1, 5, 5));
			} else {
				diffPanel.setLayout(new GridLayout(1, 2, 5, 5));
			}
			// Replacing the GridLayout does not relayout by itself. invalidate and validate apply
			// the new 2x1 or 1x2 arrangement.
			diffPanel.invalidate();
			validate();
		});

		// Ignoring leading spaces changes the diff itself, so the diff reruns. End-of-line display
		// only affects rendering and just repaints.
		ItemListener rediffer = e -> {
			runDiff();
		};
		ignoreLeadingSpaces.addItemListener(rediffer);
		showEndOfLines.addItemListener(e -> {
			leftPanel.setShowEndOfLines(showEndOfLines.isSelected());
			rightPanel.setShowEndOfLines(showEndOfLines.isSelected());
			repaint();
		});
		// The button is always built and only hidden, so the field is never null.
		closebutton.setVisible(withclosebutton);
	}

	/**
	 * Initialize from a parsed file diff intermediate result.
	 *
	 * <p>
	 * As such everything is completely evaluated.
	 *
	 * @param fdr the intermediate result
	 */
	public void setContent(final FileDiffResult fdr) {
		leftPanel.setParsedFile(fdr.getLeftFile());
		rightPanel.setParsedFile(fdr.getRightFile());
	}

	/**
	 * Call for a diff to be shown.
	 *
	 * <p>
	 * The left text is presented as the old variant and the right one as the
	 * new without exception.
	 *
	 * @param labeltleft the label to be shown for the left side
	 * @param lt        left text
	 * @param labeltright the label to be shown for the right side
	 * @param rt        right text
	 */
	public void launchDiff(final String labeltleft, final String lt,
			final String labeltright, final String rt) {

		// The texts are kept so a later toggle of the ignore option can rerun the diff.
		leftText = lt;
		rightText = rt;
		leftPanel.setTitle(labeltleft);
		rightPanel.setTitle(labeltright);
		repaint();
		runDiff();
	}

	/**
	 * Run the diff.
	 */
	private void runDiff() {
		// Before the first launchDiff, toggling the ignore option does nothing.
		if (leftText == null || rightText == null) {
			return;
		}
		try {
			// Both sides are emptied first, so the old result is not shown while the new one is
			// computed.
			leftPanel.clear();
			rightPanel.clear();
			Window w = SwingUtilities.getWindowAncestor(this);
			FileDiffMonitorDialog fdmd = new FileDiffMonitorDialog(w, rb,
					leftText, rightText, ignoreLeadingSpaces.isSelected(),
					this);
			fdmd.start();
		} catch (final Exception ex) {
			JOptionPane.showMessageDialog(this, MF.format(rb,
					"COMPARE_ERROR_TMPL", ex.getMessage()),
					RB.getString(rb, "COMPARE_ERROR_TITLE"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * One side presentation.
	 */
	private static class OneSidePresentationPanel extends JPanel {

		/**
		 * The left side of the comparision.
		 */
		private final JList<FileLine> leftFile;

		/**
		 * The model for holding the left side of the compared files.
		 */
		private final DefaultListModel<FileLine> leftFileModel =
				new DefaultListModel<>();

		/**
		 * The left side of the comparision.
		 */
		private final FileOverview leftFileOverview;

		/**
		 * The JScrollPane for the left side of the comparision.
		 */
		private final JScrollPane scroll1;

		/**
		 * The CellRenderer for the left side of the comparision.
		 */
		private final LineCellRenderer leftRenderer;

		/**
		 * The TitledBorder for the left side.
		 */
		private final TitledBorder leftTitleBorder;

		/**
		 * The CT.
		 */
		public OneSidePresentationPanel(boolean asright) {
			super(new BorderLayout(5, 5));
			leftFile = new JList<>(leftFileModel);
			leftRenderer = new LineCellRenderer(asright);
			leftFile.setCellRenderer(leftRenderer);
			scroll1 = new JScrollPane(leftFile);
			leftFile.setDragEnabled(true);
			leftFile.setSelectionMode(
					ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			leftFileOverview = new FileOverview(asright);
			add(BorderLayout.CENTER, scroll1);
			add(BorderLayout.EAST, leftFileOverview);
			leftTitleBorder = new TitledBorder("-");
			setBorder(leftTitleBorder);
		}

		/**
		 * Register the other side with the same panel so that cleaning
		 * selections is done correct.
		 */
		public void setupLinksWith(OneSidePresentationPanel otherpanel) {

			/*
			 * clear the selection, if the other side has gained the focus
			 */
			leftFile.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					// Only one side keeps a selection at a time.
					otherpanel.leftFile.getSelectionModel().clearSelection();
				}
			});

			/*
			 * clear the selection, if this side has gained the focus
			 */
			otherpanel.leftFile.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					leftFile.getSelectionModel().clearSelection();
				}
			});

			ScrollBarMovementReproducer.linkScrollPanes(scroll1,
					otherpanel.scroll1);
		}

		/**
		 * (De)activate whether eol should be displayed.
		 *
		 * @param set true, if they should
		 */
		public void setShowEndOfLines(boolean set) {
			leftRenderer.setShowEndOfLines(set);
		}

		/**
		 * Set metrics ...
		 */
		@Override
		public void addNotify() {
			// Font metrics are available after addNotify. Fixing the cell height to the font row
			// height keeps rows of equal height for the linked scrolling.
			super.addNotify();
			Font f = getFont();
			final int rowheight = getFontMetrics(f).getHeight();
			leftFile.setFixedCellHeight(rowheight);
			leftRenderer.setFont(f.deriveFont(Font.PLAIN));
		}

		/**
		 * Initialize the overviews.
		 *
		 * <p>
		 * We assume completely evaluated files.
		 *
		 * @param pf the input to "evaluate"
		 */
		public void setParsedFile(ParsedFile pf) {
			// Clear first so lines are not appended to the previous file.
			clear();
			FileLine[] lines = pf.getLines();
			for (FileLine fl : lines) {
				leftFileModel.addElement(fl);
			}
			leftFileOverview.setParsedFile(pf);
			repaint();
		}

		/**
		 * Set the border title to some new value.
		 *
		 * @param nt the new title
		 */
		public void setTitle(String nt) {
			leftTitleBorder.setTitle(nt);
		}

		/**
		 * Cleare the overviews.
		 */
		public void clear() {
			leftFileModel.clear();
			leftFileOverview.setParsedFile(null);
		}
	}

	/**
	 * A panel representing the structure (the modifications) of the compared
	 * files.
	 */
	public static class FileOverview extends JPanel {

		/**
		 * The last set ParsedFile.
		 */
		private ParsedFile parsedFile = null;

		/**
		 * Deleted means no corresponding line on the right side, whereas no
		 * match means insertion from the point of view of the treated left
		 * side.
		 */
		private final boolean showNoMatchAsDeleted;

		/**
		 * Instantiate with a specific status displayer.
		 */
		public FileOverview(boolean withnomatchasdeleted) {
			showNoMatchAsDeleted = withnomatchasdeleted;
		}

		/**
		 * Set the ParsedFile that is to be displayed.
		 *
		 * @param nw new parsed file
		 */
		public void setParsedFile(ParsedFile nw) {
			parsedFile = nw;
			repaint();
		}

		/**
		 * Paint the status rectangles from top to down.
		 *
		 * @param g the graphics context
		 */
		@Override
		public void paintComponent(Graphics g) {

			Dimension d = getSize();
			g.setColor(Color.white);
			// The background is cleared first, so a missing or empty file leaves a blank strip.
			g.fillRect(0, 0, d.width, d.height);
			if (parsedFile == null) {
				super.paintComponent(g);
			} else {
				final int fh = getFontMetrics(getFont()).getHeight();
				FileLine[] fl = parsedFile.getLines();
				if (fl == null || fl.length <= 0) {
					return;
				}

				final int w = d.width;

				final float h = d.height;

				/*
				 * Normally the full possible number of lines of the other side
				 * times the rowheight should be less than the height of this
				 * component. We assume here that the row height is the maximum
				 * possible height. So we impose here a minimum height of 3
				 * pixels.
				 */
				final int delta =
						Math.min(Math.max((int) (h / fl.length), 3), fh);

				// delta is the band height, clamped between 3 and the font row height. With height
				// 600 and font height 15: 100 lines give 6, 20 lines give 30 clamped to 15, and
				// 1000 lines give 0 raised to 3.
				for (int yn = 0; yn < fl.length; ++yn) {
					// Lines with a negative index get no mark.
					if (fl[yn].getIndex() <= -1) {
						continue;
					}
					int y;
					// When delta reached the font row height, each line gets one row of that
					// height. Otherwise lines are spread proportionally over the whole height.
					if (delta == fh) {
						y = yn * fh;
					} else {
						// Example: height 600, 100 lines, yn 10 gives 600 - 90 * 600 / 100 = 60. h
						// is a float, so the product cannot overflow int.
						y = (int) (d.height - (((fl.length - yn) * h) / fl.length));
					}
					FileLine ln = fl[yn];

					boolean isr = false;
					Color c = Color.white;

					// status codes: -1 no match, 2 moved, 3 modified,
					// 5 deleted, 4 inserted
					if (ln.getStatus() == -1) {
						isr = true;
						// With the flag set, as on the right side, unmatched lines are painted in
						// the inserted colour; otherwise in the deleted colour.
						if (showNoMatchAsDeleted) {
							c = LineCellRenderer.INSERTED_COLOR;
						} else {
							c = LineCellRenderer.DELETED_COLOR;
						}
					} else if (ln.getStatus() == 2) {
						isr = true;
						c = LineCellRenderer.MOVED_COLOR;
					} else if (ln.getStatus() == 3) {
						isr = true;
						c = LineCellRenderer.MODIFIED_COLOR;
					} else if (ln.getStatus() == 5) {
						isr = true;
						c = LineCellRenderer.DELETED_COLOR;
					} else if (ln.getStatus() == 4) {
						isr = true;
						c = LineCellRenderer.INSERTED_COLOR;
					}
					if (isr) {
						g.setColor(c);
						// Each band is delta + 1 pixel rows tall. The ye < d.height test caps the
						// band length, not the absolute y.
						for (int ye = 0; ye < d.height && ye <= delta; ++ye) {
							g.drawLine(0, y + ye, w, y + ye);
						}
					}
				}
			}
		}
	}

	/**
	 * The dialog displayed while the diff is taking place.
	 *
	 */
	private static class FileDiffMonitorDialog extends JDialog
			implements ActionListener {

		/**
		 * The diffresult.
		 */
		private FileDiffResult result = null;

		/**
		 * The thread executing the diff calculations.
		 */
		private DiffThread t;

		/**
		 * The cancelbutton.
		 */
		private JButton cancel;

		/**
		 * The timer for displaying the dialog.
		 */
		private Timer timer;

		/**
		 * The information there will be shown the result.
		 */
		private DiffPresentationPanel editor;

		/**
		 * The cached resource bundle.
		 */
		private final ResourceBundle rb;

		/**
		 * The CT.
		 */
		public FileDiffMonitorDialog(Window owner, ResourceBundle rb, String l,
				String r, boolean isignore, DiffPresentationPanel ed) {
			super(owner, RB.getString(rb, "DIFF_MONITOR"),
					Dialog.ModalityType.APPLICATION_MODAL);
			this.rb = rb;
			init(l, r, isignore, ed);
		}

		/**
		 * Build the dialog content and prepare the diff thread and the timer.
		 */
		private void init(String l, String r, boolean isignore,
				DiffPresentationPanel ed) {
			editor = ed;
			// One-shot 500 ms timer: the monitor dialog appears only if the diff is still running
			// by then.
			timer = new Timer(500, this);
			timer.setRepeats(false);
			t = new DiffThread(l, r, isignore);
			getContentPane().setLayout(new GridLayout(1, 1));
			JPanel jp = new JPanel(new BorderLayout(10, 10));
			jp.setBorder(new EmptyBorder(10, 10, 10, 10));
			cancel = TOM.makeJButton(rb, "CANCEL");
			cancel.addActionListener(this);
			JPanel jp2 = new JPanel(new GridBagLayout());
			jp2.add(cancel, new GridBagConstraints());
			add(jp);
			final String labeltext = RB.getString(rb,
					"DIFF_MONITOR_MESSAGE");
			jp.add(new JLabel(labeltext), BorderLayout.NORTH);
			jp.add(jp2, BorderLayout.CENTER);
			setSize(300, 150);
		}

		/**
		 * Start the diff and the timer.
		 */
		public void start() {
			t.start();
			timer.start();
		}

		/**
		 * Handle the timer and the cancel button.
		 *
		 * @param e the occuring ActionEvent
		 */
		public void actionPerformed(ActionEvent e) {
			Object o = e.getSource();
			if (o == timer) {
				if (result == null) {
					QSwingUtilities.showWindow(this);
				}
			} else if (o == cancel) {
				// Cancel only signals. The thread then finishes with a quick diff instead of
				// leaving no result.
				t.cancel();
			}
		}

		/**
		 * Handle the end of the diff
		 */
		private void onDiffEnded() {
			// This runs on DiffThread, so dispose and setContent are posted to the event thread.
			// result is already set, so a timer firing later does not show the dialog.
			SwingUtilities.invokeLater(() -> {
				dispose();
				editor.setContent(result);
			});
		}

		/**
		 * The thread processing the diff.
		 *
		 */
		private class DiffThread extends Thread {

			/**
			 * The cancellable signalling cancellation.
			 */
			private final Cancellable c = new CancellableImpl();

			/**
			 * The text on the left side.
			 */
			private final String l;

			/**
			 * The text on the right side.
			 */
			private final String r;

			/**
			 * The passed in white space ignoreable property.
			 */
			private final boolean isignore;

			/**
			 * The CT.
			 */
			public DiffThread(String l, String r, boolean isignore) {
				this.l = l;
				this.r = r;
				this.isignore = isignore;
			}

			/**
			 * Signal Cancellation.
			 */
			public void cancel() {
				c.cancel();
			}

			/**
			 * Do the diff, notify when ready.
			 */
			@Override
			public void run() {
				FileDiffResult myresult = Diff.diff(l, r, c, isignore);

				/*
				 * we set the ivar only after completeness of the computation;
				 * on cancellation a quick diff is used instead.
				 */
				final boolean cancelled = c.isCancelled();
				if (!cancelled) {
					result = myresult;
					// When the monitor is already on screen, it stays 800 ms longer so it does not
					// vanish right after appearing.
					if (isShowing()) {
						try {
							Thread.sleep(800);
						} catch (Exception e) {
						}
					}
				} else {
					// The result of the cancelled full diff is discarded.
					result = Diff.quickDiff(l, r, isignore);
				}
				// Both outcomes pass through format before they are handed over.
				result = Diff.format(result);
				onDiffEnded();
			}
		}
	}
}
