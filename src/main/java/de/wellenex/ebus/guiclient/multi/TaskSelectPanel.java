/*
 * Builds a task filter panel with nine sections (state, priority, queue, owner, creator, title and
 * id, dates, bindings, type) and turns the user's choices into a LogicExpr query and a
 * pipe-separated state string. Every control's listener leads to checkAllButtons, which marks
 * partly restricting sections and then calls checkAndFireSettingsEvent. That method compares
 * getState() with the last sent string and the initial string and fires SETTINGS property changes.
 * initServerConnector fills the queue, owner, creator and type lists from ServerDataStorage,
 * initState restores a saved string, and getLogicExpr builds the query after prepareGetLogicExpr.
 * In bigmode the sections get titled borders and are only handed to the caller's component set;
 * otherwise toggle buttons inside this panel show and hide them.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumberedStringListModel;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.ResourceLoader;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;
import biz.wellenex.quarterback.util.logic.ANDExpr;
import biz.wellenex.quarterback.util.logic.EqualsExpr;
import biz.wellenex.quarterback.util.logic.GreaterThanOrEqualsExpr;
import biz.wellenex.quarterback.util.logic.InExpr;
import biz.wellenex.quarterback.util.logic.LessThanOrEqualsExpr;
import biz.wellenex.quarterback.util.logic.LikeExpr;
import biz.wellenex.quarterback.util.logic.LogicExpr;

import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.guiclient.swing.EntityReferenceEditor;
import de.wellenex.ebus.util.EntityReference;
import de.wellenex.ebus.util.TaskPrioritySymbols;
import de.wellenex.ebus.util.TaskQueueHandler;
import de.wellenex.ebus.util.TaskStatusSymbols;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;

public class TaskSelectPanel extends JPanel {

	/**
	 * When true, sections are not added to this panel and checkAllButtons returns at once, so no
	 * SETTINGSCHANGED or SETTINGSRESTORED event is fired; only initState and
	 * declareCurrentAsInitState fire, with SETTINGSINIT.
	 */
	private final boolean bigmode;
	/**
	 * One toggle button per section; in compact mode it drives the matching panel's visibility,
	 * and its selection is written as the '1' or '0' flag after each section marker in getState.
	 */
	private final JToggleButton statebutt, priobutt, queuebutt, ownerbutt, creatorbutt, titlebutt,
								timebutt, bindingsbutt, typebutt;
	private final JPanel statepan, priopan, queuepan, ownerpan, creatorpan, titlepan,
						 timepan, bindingspan, typepan;
	/**
	 * Parallel to stateqia and prioqia: box i stands for value get(i) of the matching array.
	 */
	private final JCheckBox[] statecheck, priocheck;
	private final JList<String> queuelist, ownerlist, creatorlist, typelist;
	/**
	 * Lists whose selections are recorded as GUI2NSIdx values by getState and getLogicExpr;
	 * initState maps stored values back through NS2GUIIdx.
	 */
	private final NumberedStringListModel queuemodel, ownermodel, creatormodel, typemodel;
	private final JTextField titlefield;
	private final NumericTextField idfield;
	private final EBuSDateField beforeinserted, afterinserted, beforechanged, afterchanged;
	private final EntityReferenceEditor bindingseditor;
		
	/**
	 * Shared model map, read in the constructor for SERVERDATASTORAGE, CURRENTPROVIDER and
	 * ADMINDATA.
	 */
	private final TalkingMap<String, Object> mcmodel;
	private final ServerDataStorage sds;
	/**
	 * Not final: set by initServerConnector and null until then.
	 */
	private SessionConnector sc;
	private final Integer iorgnr;
	/**
	 * Unboxed copy of iorgnr; the constructor throws NullPointerException if CURRENTPROVIDER
	 * yields null.
	 */
	private final int orgnr;
	private final TaskQueueHandler taskqueues;
	private final ResourceBundle rb = RB.getBundle(this);
	
	/**
	 * Loaded lazily on the first checkAllButtons call in compact mode.
	 */
	private Icon okicon;
    
	
    /**
     * Property name for the events carrying one of the three codes below; the old value passed is
     * always -1, which never equals a code, so no event is suppressed as unchanged.
     */
    public static final String SETTINGSKEY = "SETTINGS";
    public static final int SETTINGSINIT = 1;
    public static final int SETTINGSCHANGED = 2;
    public static final int SETTINGSRESTORED = 3;
    
    /**
     * Baseline for SETTINGSRESTORED: a state string equal to it counts as back to the initial
     * settings.
     */
    private String initstate;
    /**
     * Last state string announced; events fire only when getState differs from it, so repeated
     * listener calls without a real change stay silent.
     */
    private String lastsentstate;
    
    /**
     * Values offered as state and priority checkboxes, in display order; they are also the values
     * written into the state string and into InExpr.
     */
    private final static QuickIntArray stateqia = new QuickIntArray(30, 40, 60, 70);
    private final static QuickIntArray prioqia = new QuickIntArray(10, 20, 30, 40, 50);

	public TaskSelectPanel(boolean bigmode,
						   TalkingMap<String, Object> mcmodel,
                           Set<Component> set) {

		this.bigmode = bigmode;
		
		this.mcmodel = mcmodel;
		
		sds = (ServerDataStorage) this.mcmodel.get("SERVERDATASTORAGE");
		iorgnr = (Integer) mcmodel.get("CURRENTPROVIDER");
		orgnr = iorgnr;
		
		// If ADMINDATA yields null, m.get throws here.
		Map m = (Map) mcmodel.get("ADMINDATA");
		taskqueues = (TaskQueueHandler) m.get("TASKQUEUES");
				
		// All control listeners share one action: recompute the section icons and possibly fire a
		// settings event.
		final ActionListener al = event -> checkAllButtons();

		final ListSelectionListener sl = event -> checkAllButtons();

		final DocumentListener dl = new DocumentListener() {

			@Override
			public void changedUpdate(final DocumentEvent event) {
				checkAllButtons();
			}

			@Override
			public void insertUpdate(final DocumentEvent event) {
				checkAllButtons();
			}

			@Override
			public void removeUpdate(final DocumentEvent event) {
				checkAllButtons();
			}
		};
		
		final PropertyChangeListener pl = event -> checkAllButtons();

		statebutt = TOM.makeAnyButton(rb, "sec.state", new JToggleButton());
		priobutt = TOM.makeAnyButton(rb, "sec.prio", new JToggleButton());
		queuebutt = TOM.makeAnyButton(rb, "sec.queue", new JToggleButton());
		ownerbutt = TOM.makeAnyButton(rb, "sec.owner", new JToggleButton());
		creatorbutt = TOM.makeAnyButton(rb, "sec.creator", new JToggleButton());
		titlebutt = TOM.makeAnyButton(rb, "sec.title", new JToggleButton());
		timebutt = TOM.makeAnyButton(rb, "sec.time", new JToggleButton());
		bindingsbutt = TOM.makeAnyButton(rb, "sec.bindings", new JToggleButton());
		typebutt = TOM.makeAnyButton(rb, "sec.type", new JToggleButton());
		
		// One border instance, built from the state button's own border plus 2 pixels of padding,
		// is shared by all nine buttons.
		final CompoundBorder b = BorderFactory.createCompoundBorder(statebutt.getBorder(), BorderFactory.createEmptyBorder(2, 2, 2, 2));
		statebutt.setBorder(b);
		priobutt.setBorder(b);
		queuebutt.setBorder(b);
		ownerbutt.setBorder(b);
		creatorbutt.setBorder(b);
		titlebutt.setBorder(b);
		timebutt.setBorder(b);
		bindingsbutt.setBorder(b);
		typebutt.setBorder(b);

		// One checkbox per entry of stateqia, stacked in a single column, labelled through
		// TaskStatusSymbols.
		statecheck = new JCheckBox[stateqia.length()];
		statepan = new JPanel(new GridLayout(0, 1));

		for (int i = 0; i < stateqia.length(); i++) {
			statepan.add(statecheck[i] = new JCheckBox(TaskStatusSymbols.instance.numericToI18N(stateqia.get(i))));
			statecheck[i].addActionListener(al);
		}
		
		// In bigmode the section carries its own titled border, since the toggle buttons are never
		// added; in compact mode a 10-pixel left inset indents it under its button.
		statepan.setBorder(this.bigmode ? BorderFactory.createTitledBorder(
												BorderFactory.createEtchedBorder(),
												RB.getString(rb, "sec.state"))
							: BorderFactory.createEmptyBorder(0, 10, 0, 0));

		priocheck = new JCheckBox[prioqia.length()];
		priopan = new JPanel(new GridLayout(0, 1));

		for (int i = 0; i < prioqia.length(); i++) {
			priopan.add(priocheck[i] = new JCheckBox(TaskPrioritySymbols.instance.numericToI18N(prioqia.get(i))));
			priocheck[i].addActionListener(al);
		}
		
		priopan.setBorder(this.bigmode ? BorderFactory.createTitledBorder(
												BorderFactory.createEtchedBorder(),
												RB.getString(rb, "sec.prio"))
							: BorderFactory.createEmptyBorder(0, 10, 0, 0));

		queuepan = new JPanel(GBC.gbl);
		queuepan.add(new JScrollPane(queuelist = new JList(queuemodel = new NumberedStringListModel()),
									 ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
									 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), GBC.rhorizelemC);
		// The prototype value fixes the cell size so long entries do not widen the list;
		// horizontal scrolling is turned off.
		queuelist.setPrototypeCellValue("12345");
		// Adds the two selection buttons made from the keys butt.queue.invert and butt.queue.none.
		queuepan.add(makeButtonBox("butt.queue", queuelist), GBC.relemcenteredC);
		queuelist.addListSelectionListener(sl);
		
		queuepan.setBorder(this.bigmode ? BorderFactory.createTitledBorder(
												BorderFactory.createEtchedBorder(),
												RB.getString(rb, "sec.queue"))
							: BorderFactory.createEmptyBorder(0, 10, 0, 0));
		
		ownerpan = new JPanel(GBC.gbl);
		ownerpan.add(new JScrollPane(ownerlist = new JList(ownermodel = new NumberedStringListModel()),
									 ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
									 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), GBC.rhorizelemC);
		ownerlist.setPrototypeCellValue("12345");
		ownerpan.add(makeButtonBox("butt.owner", ownerlist), GBC.relemcenteredC);
		ownerlist.addListSelectionListener(sl);
		
		ownerpan.setBorder(this.bigmode ? BorderFactory.createTitledBorder(
												BorderFactory.createEtchedBorder(),
												RB.getString(rb, "sec.owner"))
							: BorderFactory.createEmptyBorder(0, 10, 0, 0));
		
		creatorpan = new JPanel(GBC.gbl);
		creatorpan.add(new JScrollPane(creatorlist = new JList(creatormodel = new NumberedStringListModel()),
									 ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
									 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), GBC.rhorizelemC);
		creatorlist.setPrototypeCellValue("12345");
		creatorpan.add(makeButtonBox("butt.creator", creatorlist), GBC.relemcenteredC);
		creatorlist.addListSelectionListener(sl);
		
		creatorpan.setBorder(this.bigmode ? BorderFactory.createTitledBorder(
												BorderFactory.createEtchedBorder(),
												RB.getString(rb, "sec.creator"))
							: BorderFactory.createEmptyBorder(0, 10, 0, 0));
		
		titlepan = new JPanel(GBC.gbl);
		// Title text and numeric id share one section; every document change in either field
		// reaches checkAllButtons.
		QSwingUtilities.addLabelAndElementToPanel(titlepan,
                                                  rb,
                                                  "label.titlefield",
                                                  titlefield = new JTextField(15),
                                                  GBC.relemC,
                                                  GBC.rhorizelemC);
		titlefield.getDocument().addDocumentListener(dl);
		QSwingUtilities.addLabelAndElementToPanel(titlepan,
                                                  rb,
                                                  "label.idfield",
                                                  idfield = new NumericTextField(9),
                                                  GBC.relemC,
                                                  GBC.rhorizelemC);
		idfield.getDocument().addDocumentListener(dl);
		
		titlepan.setBorder(this.bigmode ? BorderFactory.createTitledBorder(
												BorderFactory.createEtchedBorder(),
												RB.getString(rb, "sec.title"))
							: BorderFactory.createEmptyBorder(0, 10, 0, 0));
		
		timepan = new JPanel(GBC.gbl);
		QSwingUtilities.addLabelAndElementToPanel(timepan, rb, "label.afterinserted",
			 afterinserted = new EBuSDateField(), GBC.relemC, GBC.relemC);
		// Each date field can be cleared, and only its 'date' property change triggers
		// checkAllButtons.
		afterinserted.setDeleteable(true);
		afterinserted.addPropertyChangeListener("date", pl);
		QSwingUtilities.addLabelAndElementToPanel(timepan, rb, "label.beforeinserted",
			 beforeinserted = new EBuSDateField(), GBC.relemC, GBC.relemC);
		beforeinserted.setDeleteable(true);
		beforeinserted.addPropertyChangeListener("date", pl);
		timepan.add(new JSeparator(), GBC.separatorHC);
		QSwingUtilities.addLabelAndElementToPanel(timepan, rb, "label.afterchanged",
			 afterchanged = new EBuSDateField(), GBC.relemC, GBC.relemC);
		afterchanged.setDeleteable(true);
		afterchanged.addPropertyChangeListener("date", pl);
		QSwingUtilities.addLabelAndElementToPanel(timepan, rb, "label.beforechanged",
			 beforechanged = new EBuSDateField(), GBC.relemC, GBC.relemC);
		beforechanged.setDeleteable(true);
		beforechanged.addPropertyChangeListener("date", pl);
		
		timepan.setBorder(this.bigmode ? BorderFactory.createTitledBorder(
												BorderFactory.createEtchedBorder(),
												RB.getString(rb, "sec.time"))
							: BorderFactory.createEmptyBorder(0, 10, 0, 0));
		
		bindingspan = new JPanel(GBC.gbl);
		bindingspan.add(bindingseditor = new EntityReferenceEditor(EntityReferenceEditor.NARROWLAYOUT), GBC.rhorizelemC);
		
		bindingspan.setBorder(this.bigmode ? BorderFactory.createTitledBorder(
												BorderFactory.createEtchedBorder(),
												RB.getString(rb, "sec.bindings"))
							: BorderFactory.createEmptyBorder(0, 10, 0, 0));
		
		// The bindings editor reports changes through its 'state' property.
		bindingseditor.addPropertyChangeListener("state", pl);
		
		typepan = new JPanel(GBC.gbl);
		typepan.add(new JScrollPane(typelist = new JList(typemodel = new NumberedStringListModel()),
									 ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
									 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), GBC.rhorizelemC);
		typelist.setPrototypeCellValue("12345");
		typepan.add(makeButtonBox("butt.type", typelist), GBC.relemcenteredC);
		typelist.addListSelectionListener(sl);
		
		typepan.setBorder(this.bigmode ? BorderFactory.createTitledBorder(
												BorderFactory.createEtchedBorder(),
												RB.getString(rb, "sec.type"))
							: BorderFactory.createEmptyBorder(0, 10, 0, 0));
		
		setLayout(GBC.gbl);

		// Compact layout: each toggle button sits above its panel, and linkButtonAndPanel ties the
		// panel's visibility to the button.
		if (!this.bigmode) {

			linkButtonAndPanel(statebutt, statepan);
			linkButtonAndPanel(priobutt, priopan);
			linkButtonAndPanel(queuebutt, queuepan);
			linkButtonAndPanel(ownerbutt, ownerpan);
			linkButtonAndPanel(creatorbutt, creatorpan);
			linkButtonAndPanel(titlebutt, titlepan);
			linkButtonAndPanel(timebutt, timepan);
			linkButtonAndPanel(bindingsbutt, bindingspan);
			linkButtonAndPanel(typebutt, typepan);

			add(statebutt, GBC.rhorizelemcenteredC);		
			add(statepan, GBC.relemC);
			add(priobutt, GBC.rhorizelemcenteredC);		
			add(priopan, GBC.relemC);
			add(queuebutt, GBC.rhorizelemcenteredC);
			add(queuepan, GBC.rhorizelemC);
			add(ownerbutt, GBC.rhorizelemcenteredC);
			add(ownerpan, GBC.rhorizelemC);
			add(creatorbutt, GBC.rhorizelemcenteredC);
			add(creatorpan, GBC.rhorizelemC);
			add(titlebutt, GBC.rhorizelemcenteredC);
			add(titlepan, GBC.rhorizelemC);
			add(timebutt, GBC.rhorizelemcenteredC);
			add(timepan, GBC.rhorizelemC);
			add(bindingsbutt, GBC.rhorizelemcenteredC);
			add(bindingspan, GBC.rhorizelemC);
			add(typebutt, GBC.rhorizelemcenteredC);
			add(typepan, GBC.rhorizelemC);
			// The expanding filler takes the remaining vertical space so the sections stay packed
			// at the top.
			add(new JPanel(), GBC.expandingverticalC);
		}
		
		// All nine panels go into the caller's set in both modes; in bigmode this is the only
		// place they are exposed.
		set.add(statepan);
		set.add(priopan);
		set.add(queuepan);
		set.add(ownerpan);
		set.add(creatorpan);
		set.add(titlepan);
		set.add(timepan);
		set.add(bindingspan);
		set.add(typepan);
		
		// Baseline taken while the lists are still empty; initState and declareCurrentAsInitState
		// replace it later.
		initstate = getState();
		lastsentstate = initstate;
	}
	
	/**
	 * Toggling shows or hides the panel, then checks for a settings change because the button flag
	 * is part of getState; section icons are not recomputed here.
	 */
	private void linkButtonAndPanel(final AbstractButton butt, final JPanel pan) {
		
		butt.addActionListener(event -> {
			pan.setVisible(butt.isSelected());
			checkAndFireSettingsEvent();
		});
	}
	
	/**
	 * Horizontal pair of list buttons built from the keys baserbkey.invert and baserbkey.none.
	 */
	private Box makeButtonBox(final String baserbkey, final JList<?> list) {
		
		final Box b = Box.createHorizontalBox();
		
		b.add(makeListChangeButton(baserbkey + ".invert", true, list));
		b.add(makeListChangeButton(baserbkey + ".none", false, list));
		
		return b;
	}
	
	/**
	 * With invert true the button collects every index from 0 to size-1 and sets the selection to
	 * the result of qia.restWith applied to the currently selected indices; otherwise it clears
	 * the selection.
	 */
	private JButton makeListChangeButton(final String rbkey, final boolean invert, final JList<?> list) {
		
		final JButton b = TOM.makeJButton(rb, rbkey);
		
		b.addActionListener(event -> {
			
			if (invert) {
				
				final int len = list.getModel().getSize();
				final QuickIntArray qia = new QuickIntArray(false, false);
				
				for (int i = 0; i < len; i++) {
					qia.insert(i);
				}
				
				list.setSelectedIndices(qia.restWith(new QuickIntArray(list.getSelectedIndices())).getContent());
			}

			else {
				list.clearSelection();
			}
			
			// The list's selection listener already calls checkAllButtons, which returns in
			// bigmode anyway; this explicit call only matters in compact mode.
			if (!bigmode) {
				checkAllButtons();
			}
		});
		
		return b;
	}
	
	/**
	 * A section gets okicon only when it actually restricts the search. For checkboxes and lists
	 * that means some but not all entries are selected, which matches the 0 < count < total tests
	 * in getLogicExpr. Text, date and bindings sections count as soon as anything is filled in.
	 * Example: ticking 2 of the 4 state boxes shows the icon; ticking 0 or 4 removes it.
	 */
	private void checkAllButtons() {
		
		if (bigmode) {
			return;
		}
		
		if (okicon == null) {
			okicon = ResourceLoader.getIcon("ok-small.png");
		}
		
		int i = 0;

		for (int j = 0; j < statecheck.length; j++) {
			if (statecheck[j].isSelected()) {
				i++;
			}
		}

		statebutt.setIcon((i == 0 || i == statecheck.length) ? null : okicon);
		
		i = 0;

		for (int j = 0; j < priocheck.length; j++) {
			if (priocheck[j].isSelected()) {
				i++;
			}
		}

		priobutt.setIcon((i == 0 || i == priocheck.length) ? null : okicon);

		i = queuelist.getSelectedIndices().length;
		queuebutt.setIcon((i == 0 || i == queuemodel.getSize()) ? null : okicon);

		i = ownerlist.getSelectedIndices().length;
		ownerbutt.setIcon((i == 0 || i == ownermodel.getSize()) ? null : okicon);

		i = creatorlist.getSelectedIndices().length;
		creatorbutt.setIcon((i == 0 || i == creatormodel.getSize()) ? null : okicon);

		// Either text field being non-empty marks the title section.
		titlebutt.setIcon((titlefield.getText().length() == 0 && idfield.getText().length() == 0)
							? null 
							: okicon);

		timebutt.setIcon((beforeinserted.getDate() == null && afterinserted.getDate() == null
				          && beforechanged.getDate() == null && afterchanged.getDate() == null) 
							? null 
							: okicon);

		// The editor's EMPTY state means no binding is set.
		bindingsbutt.setIcon((bindingseditor.getState() == EntityReferenceEditor.EMPTY) 
							? null 
							: okicon);
		
		i = typelist.getSelectedIndices().length;
		typebutt.setIcon((i == 0 || i == typemodel.getSize()) ? null : okicon);
		
		// Runs after the icon updates so every user change also reaches the settings event check.
		checkAndFireSettingsEvent();		
	}
	
	/**
	 * Fires only when the state differs from lastsentstate: SETTINGSRESTORED if it equals
	 * initstate, otherwise SETTINGSCHANGED. Example: ticking a box sends CHANGED, unticking it
	 * again yields initstate and sends RESTORED, and a second identical call sends nothing.
	 */
	private void checkAndFireSettingsEvent() {
		
		final String s = getState();

		if (!s.equals(lastsentstate)) {
			
			firePropertyChange(SETTINGSKEY,
							   -1,
							   s.equals(initstate) ? SETTINGSRESTORED : SETTINGSCHANGED);
			lastsentstate = s;
		}
	}
	
	/**
	 * The title and id fields fire their action events on Enter, so pressing Enter in either field
	 * triggers al.
	 */
	public void addSearchActionListener(final ActionListener al) {
		
		titlefield.addActionListener(al);		
		idfield.addActionListener(al);
	}

	/**
	 * Stores the session, configures the bindings editor and fills the lists through callbacks
	 * given to ensureAvailability; toasync is tied only to the second (owner, creator and queue)
	 * callback, not to the type list one.
	 */
	public void initServerConnector(final SessionConnector sc,
									 final boolean noasyncexec,
									 final Runnable toasync) {

		this.sc = sc;
		
		bindingseditor.setEnvironment(orgnr, this.sc, sds);

		final Object key = sds.getKeyHandle(orgnr, 82100);
		
		// The type list starts with a fixed 'unset' entry numbered -1, and the server entries are
		// appended after it once they are available.
		final List l = new ArrayList();
		l.add(new NumberedString(-1,
												RB.getString(rb, "tasktype.unset")));
		
		sds.ensureAvailability(this.sc,
							   key,
							   () -> {
								   l.addAll((List) sds.get(key));
								   typemodel.setContent(l);							   								   
								   // Visible rows equal the entry count capped at 6: a list with
								   // 10 entries shows 6 rows and scrolls, one with 3 shows 3.
								   typelist.setVisibleRowCount(Math.min(6, typemodel.getSize()));
							   });
		
		final Object key2 = sds.getKeyHandle(orgnr, 83002);
		
		sds.ensureAvailability(this.sc,
							   key2,
							   () -> {
								   // Owner and creator lists are both filled from the same key2
								   // data, while queues come from taskqueues for this
								   // organisation.
								   ownermodel.setContent((List) sds.get(key2));
								   creatormodel.setContent((List) sds.get(key2));
								   queuemodel.setContent(taskqueues.getNSTaskQueuesForOrg(orgnr, 10));
								   ownerlist.setVisibleRowCount(Math.min(6, ownermodel.getSize()));
								   creatorlist.setVisibleRowCount(Math.min(6, creatormodel.getSize()));
								   queuelist.setVisibleRowCount(Math.min(6, queuemodel.getSize()));
								   
								   // toasync runs after the lists are filled, either directly or
								   // through AsyncEventDispatcher, depending on noasyncexec.
								   if (toasync != null) {
									   if (noasyncexec) {
										   toasync.run();
									   }

									   else {
										   AsyncEventDispatcher.invokeLater(toasync);
									   }
								   }
							   });
	}
	
	/**
	 * Restores the panel from a string in getState's format and makes it the new baseline. The
	 * string is split on '|', and each section is found by the index of its marker token (S, P, Q,
	 * O, C, T, D, B, TT). A missing marker, or too few tokens after it, leaves that section
	 * cleared and its button deselected. Every section is cleared first, so only values named in
	 * the string end up selected.
	 */
	public void initState(final String s) {
		
		final List<String> l = new ArrayList<>();
		
		// StringTokenizer skips empty tokens between adjacent separators; token positions stay
		// stable because getState writes the '~', '#' and '-' placeholders instead of empty title,
		// id and date tokens.
		for (final StringTokenizer st = new StringTokenizer(s, "|");
			 st.hasMoreTokens();
			 l.add(st.nextToken()));
		
		int idx;
		
		for (int i = 0; i < stateqia.length(); i++) {
			statecheck[i].setSelected(false);
		}
		
		idx = l.indexOf("S");
		
		// The flag token must exist after the marker. Numeric tokens then follow until the first
		// non-numeric one, the next section's marker, which ends the loop through
		// NumberFormatException. Example: 'S|1|30|70|P|...' selects the button, ticks the boxes
		// for 30 and 70 and stops at 'P'. Values not in stateqia are skipped.
		if (idx > -1 && idx < l.size() - 1) {
		
            statebutt.setSelected("1".equals(l.get(++idx)));

            while (++idx < l.size()) {
                try {
                    final int i = stateqia.indexOf(Integer.parseInt(l.get(idx)));

                    if (i > -1) {
                        statecheck[i].setSelected(true);
                    }
                } catch (NumberFormatException e) {
                    break;
                }
            }
		}

		else {
            statebutt.setSelected(false);
		}

		for (int i = 0; i < prioqia.length(); i++) {
			priocheck[i].setSelected(false);
		}

		idx = l.indexOf("P");
		
		// Same scheme as the state section, against prioqia.
		if (idx > -1 && idx < l.size() - 1) {

            priobutt.setSelected("1".equals(l.get(++idx)));

            while (++idx < l.size()) {
                try {
                    final int i = prioqia.indexOf(Integer.parseInt(l.get(idx)));

                    if (i > -1) {
                        priocheck[i].setSelected(true);
                    }
                } catch (NumberFormatException e) {
                    break;
                }
            }
		}

		else {
            priobutt.setSelected(false);
		}

		queuelist.clearSelection();
		idx = l.indexOf("Q");
		
		if (idx > -1 && idx < l.size() - 1) {

            queuebutt.setSelected("1".equals(l.get(++idx)));

            final QuickIntArray tmpqia = new QuickIntArray(false, false);

            while (++idx < l.size()) {
                try {
                    // Stored values are mapped back through NS2GUIIdx against the model's current
                    // content; negative results are skipped.
                    final int n = queuemodel.NS2GUIIdx(Integer.parseInt(l.get(idx)));

                    if (n > -1) {
                        tmpqia.insert(n);
                    }
                } catch (NumberFormatException e) {
                    break;
                }
            }

            // Indices are collected first and applied in a single setSelectedIndices call.
            this.queuelist.setSelectedIndices(tmpqia.getContent());
		}

		else {
            queuebutt.setSelected(false);
		}

		ownerlist.clearSelection();
		idx = l.indexOf("O");
		
		if (idx > -1 && idx < l.size() - 1) {

            ownerbutt.setSelected("1".equals(l.get(++idx)));

            final QuickIntArray tmpqia = new QuickIntArray(false, false);

            while (++idx < l.size()) {
                try {
                    final int n = ownermodel.NS2GUIIdx(Integer.parseInt(l.get(idx)));

                    if (n > -1) {
                        tmpqia.insert(n);
                    }
                } catch (NumberFormatException e) {
                    break;
                }
            }

            this.ownerlist.setSelectedIndices(tmpqia.getContent());
		}

		else {
            ownerbutt.setSelected(false);
		}

		creatorlist.clearSelection();
		idx = l.indexOf("C");
		
		if (idx > -1 && idx < l.size() - 1) {

            creatorbutt.setSelected("1".equals(l.get(++idx)));

            final QuickIntArray tmpqia = new QuickIntArray(false, false);

            while (++idx < l.size()) {
                try {
                    final int n = creatormodel.NS2GUIIdx(Integer.parseInt(l.get(idx)));

                    if (n > -1) {
                        tmpqia.insert(n);
                    }
                } catch (NumberFormatException e) {
                    break;
                }
            }

            this.creatorlist.setSelectedIndices(tmpqia.getContent());
		}

		else {
            creatorbutt.setSelected(false);
		}

		titlefield.setText("");
		idfield.setText("");
		idx = l.indexOf("T");
		
		// Needs the flag plus the '~' title and '#' id tokens after T. Example: 'T|1|~invoice|#42'
		// selects the button, puts 'invoice' in titlefield and '42' in idfield. A title saved with
		// '|' comes back with '~' in its place, since getState replaced it.
		if (idx > -1 && idx < l.size() - 3) {
		
            titlebutt.setSelected("1".equals(l.get(++idx)));

            String tmp = l.get(++idx);

            if (tmp.startsWith("~")) {
                titlefield.setText(tmp.substring(1));
                tmp = l.get(++idx);
            }

            if (tmp.startsWith("#")) {
                idfield.setText(tmp.substring(1));
            }
		}

		else {
            titlebutt.setSelected(false);
		}
		
		afterinserted.invaliDate();
		beforeinserted.invaliDate();
		afterchanged.invaliDate();
		beforechanged.invaliDate();

		idx = l.indexOf("D");
		
		// Needs the flag and four date tokens. A one-character token, such as the '-' getState
		// writes for an unset date, leaves that field invalidated; longer tokens go to
		// XDate.create.
		if (idx > -1 && idx < l.size() - 5) {

                timebutt.setSelected("1".equals(l.get(++idx)));

                String tmp = l.get(++idx);

                if (tmp.length() > 1) {
                    afterinserted.setDate(XDate.create(tmp));
                }

                tmp = l.get(++idx);

                if (tmp.length() > 1) {
                    beforeinserted.setDate(XDate.create(tmp));
                }

                tmp = l.get(++idx);

                if (tmp.length() > 1) {
                    afterchanged.setDate(XDate.create(tmp));
                }

                tmp = l.get(++idx);

                if (tmp.length() > 1) {
                    beforechanged.setDate(XDate.create(tmp));
                }
		}

		else {
            timebutt.setSelected(false);
		}
		
		idx = l.indexOf("B");
		
		// Needs the flag and the editor's GUI state token; without them the editor is cleared and
		// enabled.
		if (idx > -1 && idx < l.size() - 2) {
		
                bindingsbutt.setSelected("1".equals(l.get(++idx)));
                bindingseditor.setGuiState(l.get(++idx));
		}

		else {
                bindingsbutt.setSelected(false);
                bindingseditor.clear();
                bindingseditor.setEnabled(true);
		}

		typelist.clearSelection();
		// indexOf matches whole tokens, so 'TT' and the title marker 'T' never find each other.
		idx = l.indexOf("TT");
		
		if (idx > -1 && idx < l.size() - 1) {
            typebutt.setSelected("1".equals(l.get(++idx)));

            final QuickIntArray tmpqia = new QuickIntArray(false, false);

            while (++idx < l.size()) {
                try {
                    final int n = typemodel.NS2GUIIdx(Integer.parseInt(l.get(idx)));

                    if (n > -1) {
                        tmpqia.insert(n);
                    }
                } catch (NumberFormatException e) {
                    break;
                }
            }

            this.typelist.setSelectedIndices(tmpqia.getContent());
		}

		else {
            typebutt.setSelected(false);
		}
		
		// Baseline and last sent state both become the restored string, so later changes are
		// measured against it.
		initstate = getState();
		lastsentstate = initstate;
		
		firePropertyChange(SETTINGSKEY, -1, SETTINGSINIT);
		
		// Compact mode syncs panel visibility to the restored buttons and refreshes the icons; the
		// settings check inside checkAllButtons then finds the state unchanged.
		if (!bigmode) {
			statepan.setVisible(statebutt.isSelected());
			priopan.setVisible(priobutt.isSelected());
			queuepan.setVisible(queuebutt.isSelected());
			ownerpan.setVisible(ownerbutt.isSelected());
			creatorpan.setVisible(creatorbutt.isSelected());
			titlepan.setVisible(titlebutt.isSelected());
			timepan.setVisible(timebutt.isSelected());
			bindingspan.setVisible(bindingsbutt.isSelected());
			typepan.setVisible(typebutt.isSelected());
			checkAllButtons();
		}
	}
	
	/**
	 * Makes the current choices the baseline for SETTINGSRESTORED and fires SETTINGSINIT;
	 * lastsentstate is left as it is.
	 */
	public void declareCurrentAsInitState() {
		
		initstate = getState();
		firePropertyChange(SETTINGSKEY, -1, SETTINGSINIT);
	}	

	/**
	 * Serialises every section in fixed order as marker, button flag ('1' or '0') and values,
	 * joined by '|'. Example: with state boxes 30 and 60 ticked and nothing else chosen, the
	 * string begins 'S|0|30|60|P|0|Q|0|O|0|C|0|T|0|~|#|D|0|-|-|-|-|B|0|', followed by the bindings
	 * editor's GUI state and '|TT|0'.
	 */
	public String getState() {
		
		// In the title section, '|' in the text becomes '~' so it cannot split the token, and the
		// '~' and '#' prefixes keep the tokens non-empty and tell initState which field each
		// belongs to; '-' marks an unset date.
		final StringBuffer sb = new StringBuffer();
		
		// states
		sb.append("S|").append(statebutt.isSelected() ? "1" : "0");
		
		for (int i = 0; i < statecheck.length; i++) {
			if (statecheck[i].isSelected()) {
				sb.append("|").append(stateqia.get(i));
			}
		}
		
		// prios
		sb.append("|P|").append(priobutt.isSelected() ? "1" : "0");
		
		for (int i = 0; i < priocheck.length; i++) {
			if (priocheck[i].isSelected()) {
				sb.append("|").append(prioqia.get(i));
			}
		}
		
		// queues
		sb.append("|Q|").append(queuebutt.isSelected() ? "1" : "0");
		// List selections are written as GUI2NSIdx values, which initState maps back with
		// NS2GUIIdx.
		final int[] tmp = queuemodel.GUI2NSIdx(queuelist.getSelectedIndices());
		
		for (int i = 0; i < tmp.length; i++) {
			sb.append("|").append(tmp[i]);
		}
		
		// owners
		sb.append("|O|").append(ownerbutt.isSelected() ? "1" : "0");
		final int[] tmp2 = ownermodel.GUI2NSIdx(ownerlist.getSelectedIndices());
		
		for (int i = 0; i < tmp2.length; i++) {
			sb.append("|").append(tmp2[i]);
		}
		
		// creators
		sb.append("|C|").append(creatorbutt.isSelected() ? "1" : "0");
		final int[] tmp3 = creatormodel.GUI2NSIdx(creatorlist.getSelectedIndices());
		
		for (int i = 0; i < tmp3.length; i++) {
			sb.append("|").append(tmp3[i]);
		}
		
		// title
		sb.append("|T|").append(titlebutt.isSelected() ? "1" : "0")
		  .append("|~").append(titlefield.getText().replace('|', '~'))
		  .append("|#").append(idfield.getText());
		
		// time
		sb.append("|D|").append(timebutt.isSelected() ? "1" : "0")
		  .append("|").append(afterinserted.isValiDate() ? afterinserted.getDate().toString() : "-")
		  .append("|").append(beforeinserted.isValiDate() ? beforeinserted.getDate().toString() : "-")
		  .append("|").append(afterchanged.isValiDate() ? afterchanged.getDate().toString() : "-")
		  .append("|").append(beforechanged.isValiDate() ? beforechanged.getDate().toString() : "-");
		
		// bindings
		sb.append("|B|").append(bindingsbutt.isSelected() ? "1" : "0")
		  .append("|").append(bindingseditor.getGUIState());
		
		// types
		sb.append("|TT|").append(typebutt.isSelected() ? "1" : "0");
		
		final int[] tmp4 = typemodel.GUI2NSIdx(typelist.getSelectedIndices());
		
		for (int i = 0; i < tmp4.length; i++) {
			sb.append("|").append(tmp4[i]);
		}
		
		return sb.toString();
	}
	
	/**
	 * Combines two optional expressions: null if both are null, the non-null one if only one is
	 * set, otherwise ANDExpr(leaddr, rightaddr).
	 */
	private LogicExpr doAnd(final LogicExpr leaddr, final LogicExpr rightaddr) {
		
		return leaddr == null ? (rightaddr == null ? null : rightaddr)
							  : (rightaddr == null ? leaddr : new ANDExpr(leaddr, rightaddr));
	}
	
	/**
	 * Passes whendone to the bindings editor's finishIfNeeded; getLogicExpr reads that editor's
	 * entity reference, so callers can build the expression inside whendone.
	 */
	public void prepareGetLogicExpr(final Runnable whendone) {
		
		bindingseditor.finishIfNeeded(whendone);
	}
	
	/**
	 * ANDs one condition per restricting section and returns null when no section restricts.
	 * Button flags are not consulted, so a hidden section in compact mode still contributes its
	 * selections.
	 */
	public LogicExpr getLogicExpr() {
		
		LogicExpr result = null;
		
		QuickIntArray qia = new QuickIntArray(false, false);
		
		for (int i = 0; i < statecheck.length; i++) {
			if (statecheck[i].isSelected()) {
				qia.insert(stateqia.get(i));
			}
		}
		
		// Selecting all or none adds no condition, because either way every value passes. Example:
		// ticking states 30 and 40 gives InExpr STATE [30, 40]; ticking all four adds nothing.
		if (qia.length() > 0 && qia.length() < stateqia.length()) {
			result = doAnd(result, new InExpr<>("STATE", qia.asList()));
		}
		
		// qia is reused across sections, so it is cleared before each one.
		qia.clear();

		for (int i = 0; i < priocheck.length; i++) {
			if (priocheck[i].isSelected()) {
				qia.insert(prioqia.get(i));
			}
		}
		
		if (qia.length() > 0 && qia.length() < prioqia.length()) {
			result = doAnd(result, new InExpr<>("PRIORITY", qia.asList()));
		}
		
		qia.clear();
		// List sections compare against the model size, which for the type list includes the
		// 'unset' entry numbered -1.
		qia.insert(queuemodel.GUI2NSIdx(queuelist.getSelectedIndices()));
		
		if (qia.length() > 0 && qia.length() < queuemodel.getSize()) {
			result = doAnd(result, new InExpr<>("QUEUE", qia.asList()));
		}
		
		qia.clear();
		qia.insert(ownermodel.GUI2NSIdx(ownerlist.getSelectedIndices()));
		
		if (qia.length() > 0 && qia.length() < ownermodel.getSize()) {
			result = doAnd(result, new InExpr<>("OWNER", qia.asList()));
		}
		
		qia.clear();
		qia.insert(creatormodel.GUI2NSIdx(creatorlist.getSelectedIndices()));
		
		if (qia.length() > 0 && qia.length() < creatormodel.getSize()) {
			result = doAnd(result, new InExpr<>("CREATOR", qia.asList()));
		}
		
		String tmp = titlefield.getText();
		
		if (tmp.length() > 0) {
			// The raw title text goes into LikeExpr unchanged.
			result = doAnd(result, new LikeExpr("TITLE", tmp));
		}
		
		// NRINORG is matched only when the id field holds a value.
		if (!idfield.isEmpty()) {
			result = doAnd(result, new EqualsExpr("NRINORG", idfield.getInteger()));
		}
		
		XDate xd = afterinserted.getDate();
		
		// Date bounds are inclusive: the 'after' fields give >= and the 'before' fields give <= on
		// INSERTED or CHANGED.
		if (xd != null) {
			result = doAnd(result, new GreaterThanOrEqualsExpr<>("INSERTED", xd));
		}
		
		xd = beforeinserted.getDate();
		
		if (xd != null) {
			result = doAnd(result, new LessThanOrEqualsExpr<>("INSERTED", xd));
		}

		xd = afterchanged.getDate();
		
		if (xd != null) {
			result = doAnd(result, new GreaterThanOrEqualsExpr<>("CHANGED", xd));
		}

		xd = beforechanged.getDate();
		
		if (xd != null) {
			result = doAnd(result, new LessThanOrEqualsExpr<>("CHANGED", xd));
		}
		
		final EntityReference er = bindingseditor.getEntityReference();
		
		// A binding adds two equality tests, table type and row index, ANDed like the rest.
		if (er != null) {
			result = doAnd(result, new EqualsExpr("BINDINGTABLETYPE", er.getTableType()));
			result = doAnd(result, new EqualsExpr("BINDINGROWINDEX", er.getRowIndex()));
		}
		
		qia.clear();
		qia.insert(typemodel.GUI2NSIdx(typelist.getSelectedIndices()));
		
		if (qia.length() > 0 && qia.length() < typemodel.getSize()) {
			result = doAnd(result, new InExpr<>("TYPE", qia.asList()));
		}
		
		return result;
	}

}
