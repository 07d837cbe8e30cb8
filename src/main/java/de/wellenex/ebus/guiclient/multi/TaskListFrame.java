/*
 * Shows a task search window: scheme controls and a task filter panel on the left, the task list
 * on the right. Saved filters ("schemes") are maps with ID, NAME and SCHEME entries;
 * continueInitDialog loads them from the server, and requestSchemeSaving sends back only what
 * differs from the last loaded or sent snapshot. The scheme combo, the currentscheme index and the
 * schemechanged flag are kept in step by the combo listener, and checkInterface derives every
 * button's enabled state from them. continueInitDialog must run before any scheme action, since it
 * fills the scheme list and the snapshots.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class TaskListFrame extends AdminConnectionFrame

{

	private final JPanel selectpanel;

	private final JPanel schemelistpanel;

	private final TaskListPanel tasklistpanel;

	private final TaskSelectPanel taskselectpanel;

	private final JScrollPane taskselectscrollpane;

	private final JSplitPane leftrightsplit;

	private final JButton searchbutt;

	private final JButton search2butt;

	private final JButton newbutt;

	private final JButton savebutt;

	private final JButton saveasbutt;

	private final JButton defaultbutt;

	private final JButton delbutt;

	private final JButton upbutt;

	private final JButton downbutt;

	private final JComboBox<String> schemecmb;

	private final NumberedStringComboBoxModel schemecbm;

	/**
	 * Scheme maps in display order; list position i appears at combo index i + 1.
	 */
	private List<Map<String, Object>> searchschemes;

	/**
	 * Shallow copy of searchschemes as last sent or loaded; it shares the same map objects.
	 */
	private List<Map<String, Object>> savedsearchschemes;

	/**
	 * ID (not list index) of the default scheme, or -1 for none.
	 */
	private int defaultscheme;

	private int saveddefaultscheme;

	/**
	 * Highest scheme ID handed out so far; saveScheme pre-increments it, so with -1 the first new
	 * scheme gets ID 0.
	 */
	private int maxschemeid;

	private int savedmaxschemeid;

	/**
	 * Index into searchschemes of the loaded scheme, or -1 when the filter is not a saved scheme.
	 */
	private int currentscheme;

	/**
	 * True while the filter panel holds edits that differ from the loaded scheme.
	 */
	private boolean schemechanged;

	/**
	 * False when the initial server query did not return all five replies; the scheme panel is
	 * then hidden.
	 */
	private boolean activateschemes;

	private boolean istasklistloading;

	/**
	 * Fixed first combo entry standing for "no saved scheme".
	 */
	private final NumberedString notselectedns = new NumberedString(-1, RB.getString(rb, "combo.notsaved"));

	/**
	 * Shared with TaskSelectPanel and HotkeyMaker.
	 */
	private final Set<Component> hotkeyignorecontainers = new HashSet<>();

	/**
	 * The loaded* values are the last header layouts known to the server; the current* values are
	 * updated from the task list panel's property events.
	 */
	private String loadedtaskheader;

	private String currenttaskheader;

	private String loadedtaskhistoryheader;

	private String currenttaskhistoryheader;

	public TaskListFrame(final TalkingMap<String, Object> mcmodel)

	{

		super(mcmodel);

		JPanel inner_htl;

		selectpanel = new JPanel(new BorderLayout());

		inner_htl = new JPanel(new GridLayout(2, 4));
		inner_htl.add(newbutt = makeSchemeButton("button.new"));
		inner_htl.add(delbutt = makeSchemeButton("button.del"));
		inner_htl.add(upbutt = makeSchemeButton("button.up"));
		inner_htl.add(defaultbutt = makeSchemeButton("button.default"));
		inner_htl.add(savebutt = makeSchemeButton("button.save"));
		inner_htl.add(saveasbutt = makeSchemeButton("button.saveas"));
		inner_htl.add(downbutt = makeSchemeButton("button.down"));
		inner_htl.add(search2butt = makeSchemeButton("button.search2"));
		// A small minimum width lets the split divider narrow the left side past the button grid's
		// natural width.
		inner_htl.setMinimumSize(new Dimension(20, inner_htl.getMinimumSize().height));

		schemelistpanel = new JPanel(GBC.gbl);

		QSwingUtilities.addLabelAndElementToPanel(schemelistpanel, rb, "label.schemelist",
				schemecmb = new JComboBox(schemecbm = new NumberedStringComboBoxModel()), GBC.relemC,
				GBC.rhorizelemC);

		schemelistpanel.add(inner_htl, GBC.rhorizelemC);

		schemelistpanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3),
				BorderFactory.createEtchedBorder()));
		selectpanel.add(BorderLayout.NORTH, schemelistpanel);
		selectpanel.add(BorderLayout.SOUTH, searchbutt = TOM.makeJButton(rb, "button.search"));

		selectpanel.add(BorderLayout.CENTER, taskselectscrollpane = new JScrollPane(
				taskselectpanel = new TaskSelectPanel(false, mcmodel, hotkeyignorecontainers)));

		// The filter panel is squeezed to the viewport width instead of scrolling sideways.
		taskselectscrollpane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		leftrightsplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, selectpanel,
				tasklistpanel = new TaskListPanel(this, true));

		((JPanel) getContentPane()).add("Center", leftrightsplit);

		// Hotkeys are only set up when the model provides a manager.
		final Hotkeys hk = (Hotkeys) this.mcmodel.get("HOTKEYMANAGER");

		if (hk != null)

			HotkeyMaker.forContainer(this, hk, "TaskListFrame", null, hotkeyignorecontainers);

		// While a list is loading, the search buttons act as stop buttons; otherwise the filter
		// panel builds its logic expression and the list is loaded in the callback.
		final ActionListener searchalis = pEvent -> {

			if (istasklistloading)

				tasklistpanel.stopLoadingTaskList();

			else			{

				taskselectpanel.prepareGetLogicExpr(() -> tasklistpanel.loadTaskList(taskselectpanel.getLogicExpr()));

			}

		};

		searchbutt.addActionListener(searchalis);

		search2butt.addActionListener(searchalis);

		taskselectpanel.addSearchActionListener(pEvent -> searchbutt.doClick());

		newbutt.addActionListener(pEvent -> initNewScheme());

		// Save-as passes true and always asks for a name; plain save passes false.
		final ActionListener savealis = pEvent -> saveScheme(pEvent.getSource() != savebutt);

		savebutt.addActionListener(savealis);

		saveasbutt.addActionListener(savealis);

		delbutt.addActionListener(pEvent -> delCurrentScheme());

		schemecmb.setMaximumRowCount(25);

		// combo index 0 is the "not saved" entry, so scheme indices are shifted by one
		schemecmb.addActionListener(pEvent -> {

			// Maps combo index 0 (and -1, no selection) to scheme index -1.
			int newidx = Math.max(-1, schemecmb.getSelectedIndex() - 1);

			if (newidx == -1)			{

				// Choosing "not saved" while a saved scheme is current snaps the combo back to
				// that scheme; the bounds check keeps currentscheme + 1 a valid combo index.
				if (currentscheme > -1 && currentscheme < schemecbm.getSize() - 1)				{

					// The edit mark is held back while snapping back, so the re-fired event keeps
					// the unsaved edits.
					final boolean changed = schemechanged;

					schemechanged = false;

					schemecmb.setSelectedIndex(currentscheme + 1);

					schemechanged = changed;

				}

				return;

			}

			// Reselecting the same scheme reloads it only when there are edits, discarding them.
			if (newidx != currentscheme || schemechanged)			{

				currentscheme = newidx;

				loadSelectedScheme();

			}

		});

		upbutt.addActionListener(pEvent -> {

			// The first scheme cannot move up.
			if (currentscheme < 1)

				return;

			Map<String, Object> tmpmap;

			tmpmap = searchschemes.get(currentscheme);

			searchschemes.set(currentscheme, searchschemes.get(currentscheme - 1));

			searchschemes.set(currentscheme - 1, tmpmap);

			reinitSchemeCombo();

			// Combo index of the moved scheme: new list index currentscheme - 1, plus one; e.g.
			// scheme 2 moves to list 1, combo 2. The combo listener then updates currentscheme.
			schemecmb.setSelectedIndex(currentscheme);

		});

		downbutt.addActionListener(pEvent -> {

			if (currentscheme >= searchschemes.size() - 1)

				return;

			Map<String, Object> tmpmap;

			tmpmap = searchschemes.get(currentscheme);

			searchschemes.set(currentscheme, searchschemes.get(currentscheme + 1));

			searchschemes.set(currentscheme + 1, tmpmap);

			reinitSchemeCombo();

			// Moved scheme now sits at list index currentscheme + 1, so combo index currentscheme
			// + 2.
			schemecmb.setSelectedIndex(currentscheme + 2);

		});

		defaultbutt.addActionListener(pEvent -> {

			// The default is stored by ID so it survives reordering; with no scheme selected the
			// default is cleared. It is sent right away.
			defaultscheme = currentscheme < 0 ? -1 : ((Integer) searchschemes.get(currentscheme).get("ID")).intValue();

			requestSchemeSaving(false);

		});

		taskselectpanel.addPropertyChangeListener("SETTINGS", pEvent -> {

			// Mode 1 is ignored; mode 2 marks the filter as edited, any other value as unedited.
			final int mode = ((Integer) pEvent.getNewValue()).intValue();

			if (mode != 1)			{

				schemechanged = (mode == 2);

				checkInterface();

			}

		});

		tasklistpanel.addPropertyChangeListener(pEvent -> {

			if ("tasktablehead".equals(pEvent.getPropertyName()))

				currenttaskheader = (String) pEvent.getNewValue();

			else if ("taskhistorytablehead".equals(pEvent.getPropertyName()))

				currenttaskhistoryheader = (String) pEvent.getNewValue();

			else if ("taskloading".equals(pEvent.getPropertyName()))			{

				// The loading flag flips the search buttons between search and stop.
				istasklistloading = ((Boolean) pEvent.getNewValue()).booleanValue();

				checkInterface();

			}

		});

		addInternalFrameListener(new InternalFrameAdapter()
				{
					@Override
					public void internalFrameClosed(final InternalFrameEvent pEvent)

					{

						// Scheme and header changes are flushed on both close and deactivation, so
						// leaving the window sends pending changes.
						requestSchemeSaving(false);

					}
					@Override
					public void internalFrameDeactivated(final InternalFrameEvent pEvent)

					{

						requestSchemeSaving(false);

					}
				});

		istasklistloading = false;

	}

	private JButton makeSchemeButton(final String pTextKey)

	{

		final JButton but = TOM.makeJButton(rb, pTextKey);

		but.setMargin(new Insets(2, 2, 2, 2));

		return but;

	}

	/**
	 * Builds one batch of 32240 requests for each value that differs from its snapshot, updates
	 * the snapshots, and sends the batch later on the async dispatcher. The flag is needed because
	 * the snapshot shares maps with searchschemes: a SCHEME changed in place leaves both lists
	 * equal.
	 */
	private void requestSchemeSaving(final boolean pChangedscheme)

	{

		final List<ServerRequest> srl = new LinkedList<>();

		if (!savedsearchschemes.equals(searchschemes) || pChangedscheme)		{

			srl.add(new ServerRequest(32240, "TASKSEARCHSCHEMES", new ArrayList<>(searchschemes)));

			savedsearchschemes = new ArrayList<>(searchschemes);

		}

		if (saveddefaultscheme != defaultscheme)		{

			// -1 is sent as null, meaning no default.
			srl.add(new ServerRequest(32240, "DEFAULTTSSID", defaultscheme > -1 ? Integer.valueOf(defaultscheme) : null));

			saveddefaultscheme = defaultscheme;

		}

		if (savedmaxschemeid != maxschemeid)		{

			srl.add(new ServerRequest(32240, "MAXSCHEMEID", maxschemeid > -1 ? Integer.valueOf(maxschemeid) : null));

			savedmaxschemeid = maxschemeid;

		}

		if (currenttaskheader != null && !currenttaskheader.equals(loadedtaskheader))		{

			srl.add(new ServerRequest(32240, "TASKHEADER", currenttaskheader));

			loadedtaskheader = currenttaskheader;

		}

		if (currenttaskhistoryheader != null && !currenttaskhistoryheader.equals(loadedtaskhistoryheader))		{

			srl.add(new ServerRequest(32240, "TASKHISTORYHEADER", currenttaskhistoryheader));

			loadedtaskhistoryheader = currenttaskhistoryheader;

		}

		// Nothing is sent when no value changed.
		if (srl.size() > 0)

			AsyncEventDispatcher.invokeLater(() -> sc.queryNE(srl.toArray(new ServerRequest[srl.size()])));

	}

	/**
	 * Every action except stopping a search is disabled during loading. Delete, default, up and
	 * down need an unedited filter, so unsaved edits are not silently carried over; searching
	 * needs a saved scheme or edits.
	 */
	private void checkInterface()

	{

		newbutt.setEnabled(!istasklistloading && (currentscheme != -1 || schemechanged));

		delbutt.setEnabled(!istasklistloading && currentscheme != -1 && !schemechanged);

		savebutt.setEnabled(!istasklistloading && schemechanged);

		saveasbutt.setEnabled(!istasklistloading && (currentscheme != -1 || schemechanged));

		defaultbutt.setEnabled(!istasklistloading && !schemechanged);

		upbutt.setEnabled(!istasklistloading && currentscheme > 0 && !schemechanged);

		// Down needs a current scheme that is not last.
		downbutt.setEnabled(!istasklistloading && currentscheme > -1 && currentscheme < searchschemes.size() - 1 && !schemechanged);

		if (istasklistloading)		{

			TOM.makeJButton(rb, "button.searchasstop", searchbutt);

			TOM.makeJButton(rb, "button.search2asstop", search2butt);

			searchbutt.setEnabled(true);

			search2butt.setEnabled(true);

		}
		else		{

			TOM.makeJButton(rb, "button.search", searchbutt);

			TOM.makeJButton(rb, "button.search2", search2butt);

			searchbutt.setEnabled(currentscheme != -1 || schemechanged);

			search2butt.setEnabled(currentscheme != -1 || schemechanged);

		}

	}

	private void reinitSchemeCombo()

	{

		// Rebuilds the combo from scratch, so index 0 is always the "not saved" entry followed by
		// the schemes in list order.
		schemecbm.clear();

		schemecbm.add(notselectedns);

		for (final Map<String, Object> ci : searchschemes)

			schemecbm.add(new NumberedString(((Integer) ci.get("ID")).intValue(), (String) ci.get("NAME")));

	}

	private void loadSelectedScheme()

	{

		// Scheme index -1 resets the filter panel with an empty state.
		taskselectpanel.initState(currentscheme < 0 ? "" : (String) searchschemes.get(currentscheme).get("SCHEME"));

		schemechanged = false;

		checkInterface();

	}

	private void delCurrentScheme()

	{

		if (currentscheme > -1)		{

			// After removal the same index points at the following scheme; when the last one was
			// removed it is clamped to the new last, or -1 for an empty list.
			searchschemes.remove(currentscheme);

			if (currentscheme >= searchschemes.size())

				currentscheme = searchschemes.size() - 1;

			reinitSchemeCombo();

			final int newidx = currentscheme;

			// Reset to -1 first so the combo listener sees a different index and loads the newly
			// selected scheme.
			currentscheme = -1;

			schemecmb.setSelectedIndex(newidx + 1);

		}

	}

	private void initNewScheme()

	{

		// Selecting combo index 0 with currentscheme already -1 makes the listener return at once;
		// the panel is cleared here instead.
		currentscheme = -1;

		schemecmb.setSelectedIndex(0);

		taskselectpanel.initState("");

		schemechanged = false;

		checkInterface();

	}

	private void saveScheme(final boolean pSavenew)

	{

		// Without a current scheme, plain save behaves like save-as.
		final boolean savenew = pSavenew || currentscheme < 0;

		boolean changedscheme = false;

		if (savenew)		{

			final String result = JOptionPane.showInputDialog(QSwingUtilities.getOutermostFrameOf(this),
					RB.getString(rb, "saveas.text"), RB.getString(rb, "saveas.title"), JOptionPane.QUESTION_MESSAGE);

			// Cancel or an empty name aborts without changes.
			if (result == null || result.length() <= 0)

				return;

			final Map<String, Object> tmpmap = new HashMap<>();

			tmpmap.put("ID", ++maxschemeid);

			tmpmap.put("NAME", result);

			tmpmap.put("SCHEME", taskselectpanel.getState());

			searchschemes.add(tmpmap);

			reinitSchemeCombo();

			currentscheme = -1;

			// searchschemes.size() is the combo index of the scheme just appended (list index size
			// - 1, plus one); currentscheme was set to -1 so the listener loads it.
			schemecmb.setSelectedIndex(searchschemes.size());

		}
		else		{

			final Map<String, Object> sobj = searchschemes.get(currentscheme);

			final String prev = (String) sobj.get("SCHEME");

			final String newser = taskselectpanel.getState();

			// Only a changed filter string forces the scheme list to be sent.
			if (!newser.equals(prev))			{

				sobj.put("SCHEME", newser);

				changedscheme = true;

			}

			// The saved state becomes the baseline against which further edits are detected.
			taskselectpanel.declareCurrentAsInitState();

		}

		requestSchemeSaving(changedscheme);

		schemechanged = false;

		checkInterface();

	}

	@Override
	protected void storeProperties()

	{

		super.storeProperties();

		// Divider position is kept under "split1" along with the task list's own settings.
		myproperties.setProperty("split1", Integer.toString(leftrightsplit.getDividerLocation()));

		tasklistpanel.storeProperties(myproperties);

	}

	@Override
	protected void loadProperties()

	{

		super.loadProperties();

		try		{

			leftrightsplit.setDividerLocation(Integer.parseInt(myproperties.getProperty("split1")));

		}
		catch (final Exception e)		{

			// A missing or non-numeric value falls back to 150.
			leftrightsplit.setDividerLocation(150);

		}

		tasklistpanel.loadProperties(myproperties);

	}

	@Override
	public void continueInitDialog()

	{

		// Five 32250 reads in one query; the replies are used by position in this order.
		final ServerReply[] srl = sc.queryNE(new ServerRequest[] { new ServerRequest(32250, "TASKSEARCHSCHEMES"), new ServerRequest(32250, "DEFAULTTSSID"),
				new ServerRequest(32250, "MAXSCHEMEID"), new ServerRequest(32250, "TASKHEADER"), new ServerRequest(32250, "TASKHISTORYHEADER") });

		if (srl.length == 5)		{

			ServerReply sr;

			sr = srl[0];

			// Each reply counts only with type 20 and a non-null result; otherwise the default
			// (empty list, -1 or null) is used.
			searchschemes = sr.getReplyType() == 20 && sr.getResult() != null ? (List<Map<String, Object>>) sr.getResult() : new ArrayList<>();

			sr = srl[1];

			defaultscheme = sr.getReplyType() == 20 && sr.getResult() != null ? ((Integer) sr.getResult()).intValue() : -1;

			sr = srl[2];

			maxschemeid = sr.getReplyType() == 20 && sr.getResult() != null ? ((Integer) sr.getResult()).intValue() : -1;

			sr = srl[3];

			currenttaskheader = sr.getReplyType() == 20 && sr.getResult() != null ? (String) sr.getResult() : null;

			sr = srl[4];

			currenttaskhistoryheader = sr.getReplyType() == 20 && sr.getResult() != null ? (String) sr.getResult() : null;

			activateschemes = true;

		}
		else		{

			searchschemes = new ArrayList<>();

			defaultscheme = -1;

			maxschemeid = -1;

			currenttaskheader = null;

			currenttaskhistoryheader = null;

			activateschemes = false;

		}

		// Snapshots equal the loaded values, so requestSchemeSaving sends nothing until something
		// changes.
		savedsearchschemes = new ArrayList<>(searchschemes);

		saveddefaultscheme = defaultscheme;

		savedmaxschemeid = maxschemeid;

		loadedtaskheader = currenttaskheader;

		loadedtaskhistoryheader = currenttaskhistoryheader;

		// The task list panel is connected first and the filter panel in its callback; headers,
		// combo and default scheme are applied only after both are ready.
		tasklistpanel.initServerConnector(sc, false, () -> {

			taskselectpanel.initServerConnector(sc, true, () -> {

				tasklistpanel.setTableHeaders(currenttaskheader, currenttaskhistoryheader);

				schemelistpanel.setVisible(activateschemes);

				reinitSchemeCombo();

				currentscheme = -1;

				// With a default, the listener sees a new index and loads it; without one, index 0
				// loads nothing, so loadSelectedScheme follows to reset the filter and buttons.
				schemecmb.setSelectedIndex(defaultscheme < 0 ? 0 : schemecbm.NS2GUIIdx(defaultscheme));

				loadSelectedScheme();

			});

		});

	}

}
