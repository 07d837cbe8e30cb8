/*
 * Swing admin panel that lets the user pick a directory, an optional file extension and a set of
 * tables, then runs each chosen table through a subclass-supplied CSVBaseHandler on a background
 * thread. Each time the panel is shown, it fetches the table numbers from the server off the Swing
 * thread, then on the Swing thread fills defaults from the system properties and rebuilds the
 * list. Pressing OK first checks the organisation id file in the directory through OrgIDChecker.
 * It then disables the controls, configures the handler and starts HandlerThread, whose end
 * callback re-enables the panel and clears the thread reference. Stop asks the running thread to
 * quit before its next table, and all progress goes to the log panel.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.FileSelectionField;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.LogPanel;
import biz.wellenex.quarterback.swing.NumberedStringListModel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.Recode;

import de.wellenex.ebus.guiclient.AllAdminPanel;
import de.wellenex.ebus.guiclient.EBuSPanel;
import de.wellenex.ebus.util.CSVBaseHandler;
import de.wellenex.ebus.util.TableTypeHolder;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public abstract class CSVHandlePanel extends EBuSPanel implements Controller {

	/**
	 * Names searched for an organisation id file, in this order; the first one is also the name
	 * used when a file is created.
	 */
	private static final String[] orgidfilenames = { "orgid.txt", "orgid" };

	/**
	 * Static, so every panel instance shares it; turns table numbers into translated display
	 * names.
	 */
	protected static TableTypeHolder tth = new TableTypeHolder();

	/**
	 * Table numbers in server order; stays null until the first server reply has been handled on
	 * the Swing thread.
	 */
	protected List<Integer> handlenumbers;

	/**
	 * Display names that HandlerThread looks up by list row; setHandleNames re-sorts them
	 * case-insensitively.
	 */
	protected String[] handlenames;

	protected NumberedStringListModel hlm;

	protected JLabel dirl;

	protected JLabel extl;

	protected JLabel handlelistl;

	protected JList<String> handlelist;

	protected JTextField ext;

	protected JLabel separatorlabel;

	protected FileSelectionField dir;

	protected JButton okbutt;

	protected JButton stopbutt;

	protected JButton allbutt;

	protected JButton nonebutt;

	protected JButton erasebutt;

	protected LogPanel lp;

	protected TitledBorder tb;

	/**
	 * Filled by disableAll and restored by reEnable, so the selection a run started with comes
	 * back afterwards; emptied each time the panel is shown.
	 */
	protected int[] ilindi;// tats. anzusehen wie Inaktiv-lindi

	protected JCheckBox edt;

	protected JCheckBox dosconv;

	protected JSplitPane mainsplit;

	protected AllAdminPanel aap;

	/**
	 * Non-null while a run is in progress, which makes OK do nothing; only the end callback resets
	 * it, on the Swing thread.
	 */
	protected HandlerThread it;

	/**
	 * Initialised before any subclass field, so a getCSVBaseHandler override must not rely on the
	 * subclass's own instance state.
	 */
	protected CSVBaseHandler cbh = getCSVBaseHandler();

	public CSVHandlePanel() {
		hlm = new NumberedStringListModel();
		okbutt = TOM.makeJButton(rb, "ok.butt");
		stopbutt = TOM.makeJButton(rb, "stop.butt");
		allbutt = TOM.makeJButton(rb, "all.butt");
		nonebutt = TOM.makeJButton(rb, "none.butt");
		erasebutt = TOM.makeJButton(rb, "erase.butt");
		lp = new LogPanel();
		tb = new TitledBorder(RB.getString(rb, "log.label"));
		edt = new JCheckBox(RB.getString(rb, "edt.label"));
		dosconv = new JCheckBox(RB.getString(rb, "dosconv.label"));
		lp.setBorder(tb);

		handlelist = new JList<>(hlm);
		handlelist.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		handlelistl = TOM.makeLinkedJLabel(rb, "handlelist.label", handlelist);
		dir = new FileSelectionField(50, true, "", RB.getString(rb, "csv.dirlabel"));
		ext = new JTextField(5);
		ext.setMinimumSize(ext.getPreferredSize());
		dirl = TOM.makeLinkedJLabel(rb, "dir.label", dir);
		extl = TOM.makeLinkedJLabel(rb, "ext.label", ext);

		Insets mainpaninsets = new Insets(1, 2, 1, 2);

		GridBagConstraints gbclabcomb = GBC.makeGBC(-1, -1, 0, 1, 2, 0, 0, null, 18,
				1, 0);
		GridBagConstraints gbclabdim = GBC.makeGBC(-1, -1, 0, 0, 1, 0, 0, null, 18,
				1, 1);

		GridBagConstraints gbcbutt = GBC.makeGBC(-1, -1, 1, 1, 2, 0, 0, null, 10,
				0, 0);
		GridBagConstraints gbcdim = GBC.makeGBC(-1, -1, 1, 1, 2, 0, 0, null, 10, 1,
				0);
		GridBagConstraints gbcdimmainpan = GBC.makeGBC(-1, -1, 0, 1, 1, 0, 0, mainpaninsets,
				18, 1, 1);

		JPanel p1 = new JPanel(GBC.gbl);
		p1.add(dirl, GBC.elemC);
		p1.add(dir, GBC.rhorizelemC);
		p1.add(extl, GBC.elemC);
		p1.add(ext, GBC.elemC);
		p1.add(edt, GBC.elemC);
		p1.add(dosconv, GBC.rhorizelemC);
		p1.add(separatorlabel = new JLabel(" "), GBC.rhorizelemC);

		p1.add(lp, gbclabdim);

		JPanel p2 = new JPanel(GBC.gbl);
		p2.add(handlelistl, gbclabcomb);
		p2.add(new JScrollPane(handlelist), gbcdimmainpan);

		JPanel buttonpan = new JPanel(GBC.gbl);
		buttonpan.add(allbutt, gbcdim);
		buttonpan.add(nonebutt, gbcdim);
		p2.add(buttonpan, gbcbutt);

		mainsplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, p1, p2);
		setLayout(new BorderLayout());
		add("Center", mainsplit);

		Box buttonbox = Box.createHorizontalBox();
		buttonbox.add(Box.createHorizontalGlue());
		buttonbox.add(okbutt);
		buttonbox.add(Box.createHorizontalStrut(3));
		buttonbox.add(stopbutt);
		buttonbox.add(Box.createHorizontalStrut(6));
		buttonbox.add(erasebutt);
		buttonbox.add(Box.createHorizontalGlue());
		buttonbox.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
		add("South", buttonbox);

		// Shown file names come from cbh.getFilename, so the list is rebuilt after the 8.3 setting
		// changes; the choice is also stored in SYSPROPS so it survives re-showing.
		edt.addActionListener(ae -> {
			boolean value = edt.isSelected();
			cbh.set8Dot3Names(value);
			((Properties) myco.get("SYSPROPS")).put("ebus.client.handle.eightdotthree",
					Boolean.valueOf(value).toString());
			setHandleNames();
		});

		dosconv.addActionListener(ae -> {
			boolean value = dosconv.isSelected();
			cbh.setCoding(value ? Recode.DOS : -1);
			((Properties) myco.get("SYSPROPS")).put("ebus.client.handle.dosconv",
					Boolean.valueOf(value).toString());
		});

		handlelist.addListSelectionListener(lse -> {
			int[] selected = handlelist.getSelectedIndices();
			// OK follows the selection only while the list is enabled, so rows the worker selects
			// during a run cannot re-enable it.
			if (handlelist.isEnabled())
				okbutt.setEnabled(selected.length > 0);
		});

		okbutt.addActionListener(ae -> {
			if (it != null)
				return;

			// Stays -1 when no number is stored, since the NullPointerException is caught;
			// OrgIDChecker then matches by name only.
			int outerorgnr = -1;
			try {
				outerorgnr = ((Integer) myco.get("OUTERORGNR")).intValue();
			} catch (NullPointerException | NumberFormatException npx) {
			}
			String orgname = (String) myco.get("ORGNAME");
			boolean forceorgid = Boolean
					.valueOf(sysprops.getProperty("ebus.client.handle.forceorgid"));

			// Both slash kinds become the platform separator; on Windows, "C:/data\x" turns into
			// "C:\data\x". The field is only updated once the id check passes.
			String dirname = dir.getFilename().replace('/', File.separatorChar).replace('\\',
					File.separatorChar);

			OrgIDChecker oidc = new OrgIDChecker(outerorgnr, orgname, forceorgid, dirname);

			if (!oidc.checkOrgID()) {
				footer.setText(RB.getString(rb, "error.noaction"));
				return;
			}

			dir.setFilename(dirname);

			if (aap != null)
				aap.disableAll();
			disableAll();
			footer.clearText();
			stopbutt.setEnabled(true);
			cbh.setFilePath(dirname);
			String sepsep = sysprops.getProperty("ebus.client.csv.fieldseparator");
			String decsep = sysprops.getProperty("ebus.client.csv.decimalseparator");
			// Uses the first character of the property, or ';' when it is missing or empty; "|;"
			// gives '|'.
			cbh.setColumnSeparator(
					sepsep == null || sepsep.length() <= 0 ? ';'
							: Character.valueOf(sepsep.charAt(0)).charValue());
			cbh.setDecimalSeparator(
					decsep == null || decsep.length() <= 0 ? '.'
							: Character.valueOf(decsep.charAt(0)).charValue());

			// The thread starts itself in its constructor; its end callback is posted to the Swing
			// thread, where it restores the controls and clears it.
			it = new HandlerThread(() -> {
				stopbutt.setEnabled(false);
				reEnable();
				if (aap != null)
					aap.reEnable();
				it = null;
			});
		});

		stopbutt.addActionListener(ae -> {
			// The caught NullPointerException covers pressing Stop when no thread is running.
			stopbutt.setEnabled(false);
			try {
				it.breakMe();
			} catch (NullPointerException npx) {
			}
		});
		// Row count equals the size of handlenumbers, because the list is built from it.
		allbutt.addActionListener(ae -> handlelist.setSelectionInterval(0,
				handlenumbers.size() - 1));
		nonebutt.addActionListener(ae -> handlelist.clearSelection());
		erasebutt.addActionListener(ae -> lp.clearLines());

		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentHidden(ComponentEvent ce) {
				okbutt.setEnabled(false);
			}

			@Override
			public void componentShown(ComponentEvent ce) {
				// An empty array makes reEnable clear any selection left from before.
				ilindi = new int[0];
				reEnable();
				mainsplit.setDividerLocation(0.7);
				checkSeparatorLabel();

				// Tabellenliste asynchron vom Server holen
				AsyncEventDispatcher.invokeLater(() -> {
					// Runs off the Swing thread; any reply type other than 20 empties both the
					// list and handlenumbers.
					ServerReply sr = sc.queryNE(getTableListCommand());

					if (sr.getReplyType() != 20) {
						SwingUtilities.invokeLater(() -> {
							handlenumbers = new ArrayList<>();
							hlm.removeContent();
						});
						return;
					}
					List<Integer> numbers = (List<Integer>) sr.getResult();

					String[] names = new String[numbers.size()];

					// Names are translated here on the worker, and only the finished arrays are
					// handed over on the Swing thread.
					for (int i = 0; i < names.length; i++)
						names[i] = tth.numericToI18N(numbers.get(i).intValue());

					SwingUtilities.invokeLater(() -> {
						handlenumbers = numbers;
						handlenames = names;
						try {
							String propname;
							String propval;

							Properties sysprops = (Properties) myco.get("SYSPROPS");

							// Directory and extension are filled from the properties only when
							// their fields are empty, so user input survives re-showing; the
							// default empty property name skips the directory lookup.
							propval = dir.getFilename();
							if (propval == null || propval.length() == 0) {
								propname = getCSVDirPropName();
								if (propname != null && propname.length() > 0)
									propval = sysprops.getProperty(propname);
								if (propval != null && propval.length() > 0)
									dir.setFilename(propval);
							}
							String curext = ext.getText();
							if (curext == null || curext.length() == 0) {
								propname = "ebus.client.handle.extension";
								propval = sysprops.getProperty(propname);
								if (propval != null && propval.length() > 0)
									ext.setText(propval);
							}

							// Checkbox and handler are set from the property only when it
							// disagrees with the current box.
							boolean insettingv = edt.isSelected();
							boolean propsettingv = Boolean
									.valueOf(sysprops.getProperty("ebus.client.handle.eightdotthree"))
									.booleanValue();
							if (insettingv != propsettingv) {
								edt.setSelected(propsettingv);
								cbh.set8Dot3Names(propsettingv);
							}

							// Rebuilt after the 8.3 sync, so the shown file names match the
							// handler's naming.
							setHandleNames();

							insettingv = dosconv.isSelected();
							propsettingv = Boolean
									.valueOf(sysprops.getProperty("ebus.client.handle.dosconv"))
									.booleanValue();
							if (insettingv != propsettingv) {
								dosconv.setSelected(propsettingv);
								cbh.setCoding(propsettingv ? Recode.DOS : -1);
							}

							cbh.setForceOrgID(Boolean.valueOf(
									sysprops.getProperty("ebus.client.handle.forceorgid")));

							cbh.setSaveEscaping(Boolean
									.valueOf(sysprops
											.getProperty("ebus.client.csv.saveescape"))
									.booleanValue());

							// If SYSPROPS or another value is missing, the NullPointerException is
							// caught and the remaining settings are skipped.
							cbh.setPricingEngine((Integer) myco.get("PRICEENGINE"));
						} catch (NullPointerException npx) {
						}
					});
				});

			}
		});
	}

	protected abstract CSVBaseHandler getCSVBaseHandler();

	protected String getCSVDirPropName() {
		return "";
	}

	protected abstract int getTableListCommand();

	public void setAllAdminPanel(AllAdminPanel aap) {
		this.aap = aap;
	}

	private void checkSeparatorLabel() {
		// Uses the same fallbacks, ';' and '.', as the OK action, so the label shows the
		// separators a run will use.
		String fieldseparator = sysprops.getProperty("ebus.client.csv.fieldseparator");
		String decimalseparator = sysprops.getProperty("ebus.client.csv.decimalseparator");

		String sept = (fieldseparator != null && fieldseparator.length() > 0)
				? fieldseparator.substring(0, 1) : ";";
		String dept = (decimalseparator != null && decimalseparator.length() > 0)
				? decimalseparator.substring(0, 1) : ".";

		separatorlabel
				.setText(
						MF.format(RB
								.getString(rb,
										"separator.label.tmpl"),
								sept, dept));

	}

	/**
	 * Builds one entry per table number, with text from a template filled with the translated name
	 * and the handler's file name, then sorts case-insensitively.
	 */
	protected void setHandleNames() {
		List<NumberedString> hns = new ArrayList<>();
		for (int i = 0; i < handlenumbers.size(); i++) {
			int entity = handlenumbers.get(i).intValue();
			hns.add(new NumberedString(
					entity,
					MF.format(RB
							.getString(rb,
									"handlenames.tmpl"),
							tth.numericToI18N(entity),
							cbh.getFilename(
									entity))));
		}

		Collections.sort(hns, (o1, o2) -> o1.getName().toUpperCase().compareTo(
				o2.getName().toUpperCase()));

		handlenames = Arrays.stream(handlenames)
				.sorted(
						(o1, o2) -> o1.toUpperCase()
								.compareTo(o2.toUpperCase()))
				.toArray(i -> new String[i]);

		// The selection is turned into model indices before the content is replaced and mapped
		// back afterwards, so the same tables stay selected after re-sorting.
		int[] selected = hlm.GUI2NSIdx(handlelist.getSelectedIndices());

		hlm.setContent(hns);

		handlelist.setSelectedIndices(hlm.lazyNS2GUIIdx(selected));

		handlelist.repaint();
	}

	public void disableAll() {
		okbutt.setEnabled(false);
		allbutt.setEnabled(false);
		nonebutt.setEnabled(false);
		dir.setEnabled(false);
		ext.setEnabled(false);
		edt.setEnabled(false);
		dosconv.setEnabled(false);
		handlelist.setEnabled(false);

		// Captured here so reEnable can put back the selection the worker overwrites row by row.
		ilindi = handlelist.getSelectedIndices();
	}

	public void reEnable() {
		okbutt.setEnabled(true);
		allbutt.setEnabled(true);
		nonebutt.setEnabled(true);
		dir.setEnabled(true);
		ext.setEnabled(true);
		edt.setEnabled(true);
		dosconv.setEnabled(true);
		// Restored while the list is still disabled, so the selection listener does not touch OK,
		// which was already enabled above.
		handlelist.setSelectedIndices(ilindi);
		handlelist.setEnabled(true);
	}

	@Override protected void serverConnectionChanged() {
		cbh.setSessionConnector(sc);
	}

	@Override protected void sysPropsChanged() {
		checkSeparatorLabel();
	}

	/**
	 * Created on the Swing thread, where the constructor captures the selection and configures the
	 * handler; run then handles one table after another.
	 */
	protected class HandlerThread extends Thread {

		/**
		 * List rows, used for names and highlighting; nsidxs holds the matching model indices
		 * passed to handleTable.
		 */
		int[] tohandle;

		int[] nsidxs;

		Runnable endcall;

		/**
		 * Volatile because Stop sets it on the Swing thread; the handler polls it as well through
		 * setCheckContinue.
		 */
		volatile boolean mayrun = true;

		int outerorgnr = -1;

		String orgname = null;

		public HandlerThread(Runnable endcall) {
			this.endcall = endcall;
			tohandle = handlelist.getSelectedIndices();
			nsidxs = hlm.GUI2NSIdx(tohandle);

			try {
				outerorgnr = ((Integer) myco.get("OUTERORGNR")).intValue();
			} catch (NullPointerException | NumberFormatException npx) {
			}
			orgname = (String) myco.get("ORGNAME");

			// An empty field leaves the extension the handler already had.
			String extgiven = ext.getText();
			// die Extension ist optional
			if (extgiven.length() > 0)
				cbh.setFileExtension(extgiven);

			cbh.setLoggingReceiver((norm, object) -> {
				lp.appendLine(object.toString());
			});
			cbh.setCheckContinue(() -> mayrun);

			// The worker then selects each row as it reaches it, as a progress mark.
			handlelist.clearSelection();
			start();
		}

		public void breakMe() {
			mayrun = false;
		}

		@Override
		public void run() {

			lp.setDepth(0);
			lp.appendLine(RB.getString(rb, "logmsg.startlog"));
			for (int i = 0; i < tohandle.length; i++) {
				final int handleix = tohandle[i];
				lp.setDepth(1);
				lp.appendLine(
						MF.format(RB
								.getString(rb,
										"logmsg.handlepart"),
								handlenames[handleix]));
				// Posted because this loop runs outside the Swing thread.
				SwingUtilities.invokeLater(() -> {
					handlelist.ensureIndexIsVisible(handleix);
					handlelist.setSelectedIndex(handleix);
				});
				int nsidxinc = nsidxs[i];
				// The stop flag is checked before each table, so a table already in progress is
				// finished. An IOException is logged and the loop goes on with the next table,
				// while any other Throwable ends the run.
				try {
					if (!mayrun) {
						lp.setDepth(0);
						lp.appendLine(RB.getString(rb, "logmsg.breaklog"));
						SwingUtilities.invokeLater(endcall);
						return;
					}

					lp.setDepth(2);

					cbh.handleTable(nsidxinc);
				} catch (IOException iox) {
					footer.setText(RB.getString(rb, "logmsg.errmsg") + " " + iox);
					lp.setDepth(1);
					lp.appendLine(RB.getString(rb, "logmsg.errmsg") + " " + iox);
				} catch (Throwable ex) {
					ex.printStackTrace();
					footer.setText(RB.getString(rb, "logmsg.errmsg") + " " + ex);
					lp.setDepth(0);
					lp.appendLine(RB.getString(rb, "logmsg.errmsg") + " " + ex);
					SwingUtilities.invokeLater(endcall);
					return;
				}
			}

			lp.setDepth(0);
			lp.appendLine(RB.getString(rb, "logmsg.endlog"));
			// Every exit path (stop, fatal error or normal end) posts endcall, so the panel is
			// always re-enabled.
			SwingUtilities.invokeLater(endcall);
		}

	}

	/**
	 * Reads the organisation id files in the chosen directory and decides, with dialogs where
	 * needed, whether a run may proceed.
	 */
	private class OrgIDChecker {

		int ownorgid;

		String ownorgname;

		boolean forceorgid;

		String directory;

		boolean multiplefiles = false;

		boolean exorgid = false;

		boolean correctorgid = false;

		String readorgid;

		public OrgIDChecker(int ownorgid, String ownorgname, boolean forceorgid, String directory) {
			this.ownorgid = ownorgid;
			this.ownorgname = ownorgname;
			this.forceorgid = forceorgid;
			this.directory = directory;
		}

		/**
		 * Skips empty lines and lines starting with '#', ':' or ';'. With own id 42, a line "42"
		 * matches numerically; a line "ACME" fails to parse and is compared with the own name,
		 * ignoring case. Returns true only when such a line was found.
		 */
		private boolean evaluateOneFile(File oidf) {
			try (BufferedReader br = new BufferedReader(new FileReader(oidf))) {
				String idorname = br.readLine();
				// Leer- und Kommentarzeilen ueberspringen
				while (idorname != null
						&& (idorname.isEmpty() || idorname.charAt(0) == '#'
							|| idorname.charAt(0) == ':' || idorname.charAt(0) == ';'))
					idorname = br.readLine();
				br.close();
				if (idorname != null) {
					exorgid = true;
					readorgid = idorname;
					if (ownorgid > -1)
						try {
							correctorgid = Integer.parseInt(idorname) == ownorgid;
							return true;
						} catch (NumberFormatException nfx) {
						}
					correctorgid = ownorgname != null && idorname.equalsIgnoreCase(ownorgname);
					return true;
				}
			} catch (IOException iox) {
			}
			return false;
		}

		/**
		 * Only files that yield an id line are counted; two of them mean multiplefiles, and the
		 * fields reflect the last file read.
		 */
		private void evaluateFiles() {
			int ctr = 0;
			for (String oidfn : orgidfilenames) {
				File oidf = new File(directory + File.separator + oidfn);
				if (oidf.exists()) {
					if (evaluateOneFile(oidf))
						ctr++;
				}
			}
			multiplefiles = ctr > 1;
		}

		/**
		 * Writes the name as a comment line, then the number, or the name when there is no number.
		 * PrintWriter hides write errors, so checkError is tested.
		 */
		private boolean createOrgIDFile() {
			try (PrintWriter pw = new PrintWriter(new FileWriter(directory + File.separator
					+ orgidfilenames[0]))) {
				pw.println("# " + ownorgname);
				pw.println(ownorgid > -1 ? Integer.toString(ownorgid) : ownorgname);
				if (pw.checkError())
					throw new IOException("write failed");
				return true;
			} catch (IOException iox) {
				JOptionPane.showMessageDialog(CSVHandlePanel.this,
						RB.getString(rb, "error.createfile.msg"),
						RB.getString(rb, "error.createfile.title"),
						JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		/**
		 * Order: several files are refused, and an existing file must match. With no file the user
		 * gets two offers to create one, then forceorgid refuses, and otherwise a final OK/Cancel
		 * decides.
		 */
		public boolean checkOrgID() {
			evaluateFiles();

			if (multiplefiles) {
				JOptionPane.showMessageDialog(CSVHandlePanel.this,
						RB.getString(rb, "error.multiplefiles.msg"),
						RB.getString(rb, "error.multiplefiles.title"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			} else if (exorgid) {
				if (correctorgid)
					return true;

				JOptionPane.showMessageDialog(CSVHandlePanel.this,
						MF.format(RB
								.getString(rb,
										"error.wrongid.msg.tmpl"),
								Integer.toString(ownorgid), ownorgname, readorgid),
						RB.getString(rb, "error.wrongid.title"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			} else {
				int createyn = JOptionPane.showConfirmDialog(
						CSVHandlePanel.this,
						RB.getString(
								rb,
								"query.create.msg"),
						RB.getString(
								rb,
								"query.create.title"),
						JOptionPane.YES_NO_OPTION);
				if (createyn == JOptionPane.YES_OPTION)
					return createOrgIDFile();
				// evtl. kann man auch ohne ...

				createyn = JOptionPane.showConfirmDialog(
						CSVHandlePanel.this,
						RB.getString(
								rb,
								"query.reallynotcreate.msg"),
						RB.getString(
								rb,
								"query.reallynotcreate.title"),
						JOptionPane.YES_NO_OPTION);
				if (createyn == JOptionPane.YES_OPTION)
					return createOrgIDFile();

				if (forceorgid) {
					JOptionPane.showMessageDialog(CSVHandlePanel.this,
							RB.getString(rb, "error.orgidmandatory.msg"),
							RB.getString(rb, "error.orgidmandatory.title"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}

				return JOptionPane.showConfirmDialog(
						CSVHandlePanel.this,
						RB.getString(
								rb,
								"info.hopefullyok.msg"),
						RB.getString(
								rb,
								"info.hopefullyok.title"),
						JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
			}
		}
	}
}
