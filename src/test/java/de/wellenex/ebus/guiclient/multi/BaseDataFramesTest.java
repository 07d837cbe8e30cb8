/*
 * Opens the management center's own frames and panels against a StandInServer through
 * StandInWindowTestBase, whose mc, server and home fields the tests use, and drives them as a user
 * would. Rows are seeded and checked directly in provider 1's store with put and stored, and
 * configured frames first get their DIALOGCONFIG, CONFIGTAB and CONFIGELEMENT rows. The frames
 * load and save asynchronously, so each step runs on the Swing event thread. Tests poll with
 * waitFor, or call settle, until the frame's requests have been answered and shown. Clicks that
 * open modal dialogs go through invokeLater, so the test thread stays free to find and answer
 * them.
 */
package de.wellenex.ebus.guiclient.multi;

import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.dialog;
import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.find;
import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.onEdt;
import static de.wellenex.ebus.guiclient.multi.ManagementCenterTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.TinyImageEditor;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.ebus.util.EMCAction;
import de.wellenex.ebus.guiclient.RemarkEditFrame;
import de.wellenex.ebus.guiclient.adminpan.BookeeTypePanel;
import de.wellenex.ebus.guiclient.adminpan.CityEditPanel;
import de.wellenex.ebus.guiclient.adminpan.FuelChargeEditPanel;
import de.wellenex.ebus.guiclient.adminpan.FuelChargeFrame;
import de.wellenex.ebus.guiclient.adminpan.HolidayEditFrame;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactoryManager;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.standin.StandInStore;
import de.wellenex.ebus.util.RemarkContentType;
import de.wellenex.ebus.util.TableTypeHolder;

import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The base-data frames of their own (configured frames, holidays, alternative bookee types, tables) and the fuel charges against the stand-in. */
class BaseDataFramesTest extends StandInWindowTestBase {

	/**
	 * The settings add capabilities and a price engine to the provider. start waits until the
	 * model's CURRENTPROVIDER is 1, with the provider chosen by its outer number on the command
	 * line.
	 */
	@BeforeEach
	void start() throws Exception {
		// a provider with static remarks (cap 1520) on price engine 100 (no bookee price groups)
		start(ManagementCenterTest.SETTINGS.replace("\"name\":\"Nord\"", "\"name\":\"Nord\",\"caps\":[1520],\"priceEngine\":100"),
				"provider", () -> Integer.valueOf(1).equals(mc.getModel().get("CURRENTPROVIDER")), "--provider", "4711");
	}

	int put(final int table, final Object... keyvalues) {
		final Map<String,Object> row=new HashMap<>();
		for (int i=0;i<keyvalues.length;i+=2) row.put((String)keyvalues[i], keyvalues[i+1]);
		// The row goes into provider 1's store under the admin's login. The NRINORG of the last
		// exported row is returned, taken to be the one just imported.
		server.store().importRow(1, table, row, "anna");
		return (Integer)server.store().export(1, table, null).getLast().get("NRINORG");
	}

	List<Map<String,Object>> stored(final int table) {
		// Exports with no options; rows come in the store's order, on which the tests rely when
		// they use getFirst and get(1).
		return server.store().export(1, table, null);
	}

	static void click(final AbstractButton b) throws Exception {
		// invokeAndWait returns only after doClick has run on the event thread, so everything the
		// click does synchronously is finished. A click that opens a modal dialog must go through
		// invokeLater instead.
		SwingUtilities.invokeAndWait(b::doClick);
	}

	static AbstractButton button(final javax.swing.JInternalFrame f, final String text) throws Exception {
		// Returns the first button in the frame's content pane whose text equals the given one; if
		// there is none, getFirst throws NoSuchElementException.
		return onEdt(() -> find(f.getContentPane(), AbstractButton.class, b -> text.equals(b.getText())).getFirst());
	}

	/** Waits until the requests the frame handed to the dispatcher are answered and their results shown. */
	static void settle() throws Exception {
		// Order matters here. The latch counts down only after the dispatcher has run the requests
		// queued before it, and the empty invokeAndWait then flushes the results they posted to
		// the event thread. A save followed by a reload needs two calls.
		final java.util.concurrent.CountDownLatch l=new java.util.concurrent.CountDownLatch(1);
		biz.wellenex.quarterback.util.AsyncEventDispatcher.invokeLater(l::countDown);
		assertTrue(l.await(20, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** A provider session as the frames' factory has it. */
	SessionConnector providerSession() throws Exception {
		final DataModelFactoryManager dmfm=(DataModelFactoryManager)mc.getModel().get("DMFMANAGER");
		final CompletableFuture<SessionConnector> s=new CompletableFuture<>();
		// The manager's callback completes the future once provider 1's factory is available, and
		// this returns that factory's session, waiting up to 20 seconds.
		dmfm.ensureDataModelFactoryAvailability(1, () -> s.complete(dmfm.getDataModelFactory(1).getSessionConnector()));
		return s.get(20, TimeUnit.SECONDS);
	}

	/** Opens the holiday frame of the list Hamburg on the provider's session. */
	HolidayEditFrame holidayFrame() throws Exception {
		final SessionConnector sc=providerSession();
		// The frame is built on the event thread for the list named Hamburg; its session is set
		// before it is attached to the desktop.
		final HolidayEditFrame frame=onEdt(() -> new HolidayEditFrame(mc.getModel(), "Hamburg", 1));
		SwingUtilities.invokeAndWait(() -> {
			frame.setEnvironment(sc);
			frame.attachToDesktop();
		});
		return frame;
	}

	/** Opens the configured frame of the places: a dialog with their name and, if asked, remarks on the same tab. */
	PlaceFrame placeFrame(final boolean remarks, final String... places) throws Exception {
		// Each name becomes a PLACE row; the dialog, its single tab and its elements are then
		// linked by the numbers put returns.
		for (final String place:places) put(TableTypeHolder.PLACE, "NAME", place);
		final int dialog=put(TableTypeHolder.DIALOGCONFIG, "NAME", "Place view", "BASEDATAELEMENT", TableTypeHolder.PLACE);
		final int tab=put(TableTypeHolder.CONFIGTAB, "DIALOGCONFIG", dialog, "NAME", "Main", "LABEL", "Place", "NRINDIALOG", 1);
		// The NAME element is bound to the place's NAME column. The second element, added only
		// when remarks is true, sits on the same tab at position 2.
		put(TableTypeHolder.CONFIGELEMENT, "DIALOGCONFIG", dialog, "CONFIGTAB", tab, "TYPE", 200, "SUBTYPE", 0, "NAME", "NAME", "LABEL", "Name", "NRINTAB", 1);
		if (remarks) put(TableTypeHolder.CONFIGELEMENT, "DIALOGCONFIG", dialog, "CONFIGTAB", tab, "TYPE", 600, "SUBTYPE", 0, "LABEL", "Remarks", "NRINTAB", 2);

		SwingUtilities.invokeAndWait(() -> mc.openInternalFrame(TableTypeHolder.PLACE, dialog, null));
		// The frame is looked up only once framebound is set, and it is returned only after
		// currmap holds a row.
		waitFor("place frame", () -> !find(mc.getContentPane(), PlaceFrame.class, f -> f.framebound).isEmpty());
		final PlaceFrame frame=onEdt(() -> find(mc.getContentPane(), PlaceFrame.class, f -> true).getFirst());
		waitFor("first place", () -> frame.currmap!=null);
		return frame;
	}

	@Test
	void aConfiguredPlaceFrameShowsItsFieldsWithTheRemarksOfTheirTab() throws Exception {
		final PlaceFrame frame=placeFrame(true, "Altona", "Gaarden");
		assertEquals("Altona", onEdt(() -> frame.currmap.get("NAME")));
		// Both components showing at once means the remarks panel sits on the visible tab beside
		// the name field.
		assertTrue(onEdt(() -> frame.components.get("NAME").isShowing() && frame.remarkpan.isShowing()));
	}

	@Test
	void aDeleteInAConfiguredPlaceFrameDropsOneRow() throws Exception {
		final PlaceFrame frame=placeFrame(false, "Altona", "Gaarden", "Kiel");
		final JTextField name=onEdt(() -> (JTextField)frame.components.get("NAME"));
		// the frame opens before its first row; |< shows it
		click(frame.rewindbutt);
		waitFor("first place shown", () -> "Altona".equals(name.getText()));
		// Delete is offered for an edited row
		SwingUtilities.invokeAndWait(() -> name.setText("Altona Nord"));
		// invokeLater is used because the click opens a modal confirmation that would block
		// invokeAndWait; dialog then waits for that window.
		SwingUtilities.invokeLater(frame.deletebutt::doClick);
		final JDialog confirm=dialog("Delete");
		click(onEdt(() -> find(confirm.getContentPane(), AbstractButton.class, b -> "Yes".equals(b.getText())).getFirst()));
		waitFor("next place shown", () -> "Gaarden".equals(name.getText()));
		// The model and the store both lose only the deleted row, and the name typed into it is
		// never saved.
		assertEquals(List.of("Gaarden", "Kiel"), onEdt(() -> frame.basedatamodel.getData().stream().map(r -> r.get("NAME")).toList()));
		assertEquals(List.of("Gaarden", "Kiel"), stored(TableTypeHolder.PLACE).stream().map(r -> r.get("NAME")).toList());
	}

	@Test
	void aDeleteWhoseQuestionIsClosedKeepsTheRow() throws Exception {
		final PlaceFrame frame=placeFrame(false, "Altona", "Gaarden");
		final JTextField name=onEdt(() -> (JTextField)frame.components.get("NAME"));
		click(frame.rewindbutt);
		waitFor("first place shown", () -> "Altona".equals(name.getText()));
		SwingUtilities.invokeAndWait(() -> name.setText("Altona Nord"));
		SwingUtilities.invokeLater(frame.deletebutt::doClick);
		final JDialog confirm=dialog("Delete");
		// the question's window is closed instead of answered
		SwingUtilities.invokeAndWait(() -> confirm.dispatchEvent(new WindowEvent(confirm, WindowEvent.WINDOW_CLOSING)));
		waitFor("question gone", () -> !confirm.isShowing());
		// settle lets any request left by the closed question finish before the store is checked.
		settle();
		assertEquals(List.of("Altona", "Gaarden"), stored(TableTypeHolder.PLACE).stream().map(r -> r.get("NAME")).toList());
		// the edit is then saved as it is, and the row stays listed
		click(frame.getStandardButton("SAVE"));
		waitFor("place saved", () -> "Altona Nord".equals(stored(TableTypeHolder.PLACE).getFirst().get("NAME")));
		settle();
		assertEquals(List.of("Altona Nord", "Gaarden"), onEdt(() -> frame.basedatamodel.getData().stream().map(r -> r.get("NAME")).toList()));
	}

	@Test
	void aConfiguredBookeeFrameLoadsItsAssignmentTablesOnPriceEngine100() throws Exception {
		put(TableTypeHolder.BOOKEE, "NAME", "Polo HH-1");
		final int dialog=put(TableTypeHolder.DIALOGCONFIG, "NAME", "Bookee view", "BASEDATAELEMENT", TableTypeHolder.BOOKEE);
		final int tab=put(TableTypeHolder.CONFIGTAB, "DIALOGCONFIG", dialog, "NAME", "Main", "LABEL", "Bookee", "NRINDIALOG", 1);
		put(TableTypeHolder.CONFIGELEMENT, "DIALOGCONFIG", dialog, "CONFIGTAB", tab, "TYPE", 200, "SUBTYPE", 0, "NAME", "NAME", "LABEL", "Name", "NRINTAB", 1);
		SwingUtilities.invokeAndWait(() -> mc.openInternalFrame(TableTypeHolder.BOOKEE, dialog, null));
		waitFor("bookee frame", () -> !find(mc.getContentPane(), BookeeFrame.class, f -> f.framebound).isEmpty());
		final BookeeFrame frame=onEdt(() -> find(mc.getContentPane(), BookeeFrame.class, f -> true).getFirst());
		waitFor("first bookee", () -> frame.currmap!=null);
		// the bookee is shown once its tables are loaded: also attributes, fuel types, fuel cards and Conni computers
		assertEquals(List.of(true, true, true, true), onEdt(() -> List.of(1130, 1590, 1550, 2510).stream().map(t -> frame.alldatamodels.get(t).isLoaded()).toList()));
	}

	@Test
	void theFirstMemberIsMadeInTheConfiguredMemberFrame() throws Exception {
		final int dialog=put(TableTypeHolder.DIALOGCONFIG, "NAME", "Member view", "BASEDATAELEMENT", TableTypeHolder.MEMBER);
		final int tab=put(TableTypeHolder.CONFIGTAB, "DIALOGCONFIG", dialog, "NAME", "Main", "LABEL", "Member", "NRINDIALOG", 1);
		put(TableTypeHolder.CONFIGELEMENT, "DIALOGCONFIG", dialog, "CONFIGTAB", tab, "TYPE", 200, "SUBTYPE", 0, "NAME", "NRINORG", "LABEL", "Number", "NRINTAB", 1);
		put(TableTypeHolder.CONFIGELEMENT, "DIALOGCONFIG", dialog, "CONFIGTAB", tab, "TYPE", 200, "SUBTYPE", 0, "NAME", "NAME", "LABEL", "Name", "NRINTAB", 2);
		SwingUtilities.invokeAndWait(() -> mc.openInternalFrame(TableTypeHolder.MEMBER, dialog, null));
		waitFor("member frame", () -> !find(mc.getContentPane(), MemberFrame.class, f -> f.framebound).isEmpty());
		final MemberFrame frame=onEdt(() -> find(mc.getContentPane(), MemberFrame.class, f -> true).getFirst());
		// the provider has no member yet: the frame offers New
		waitFor("New offered", () -> frame.getStandardButton("NEW").isEnabled());
		// a name search finds none, and the frame stops asking for members
		final int[] loads={0};
		frame.basedatamodel.addPropertyChangeListener("loadmessage", e -> loads[0]++);
		click(frame.searchbutts.get("NAME"));
		SwingUtilities.invokeAndWait(() -> {
			final JTextField value=find(frame.poppy, JTextField.class, t -> true).getFirst();
			value.setText("Nobody");
			value.postActionEvent();
		});
		waitFor("no member found", () -> loads[0]>0 && !frame.basedatamodel.isLoading());
		// The two one-second pauses check that the count stays the same, so no further load starts
		// after the empty search.
		Thread.sleep(1000);
		final int done=onEdt(() -> loads[0]);
		Thread.sleep(1000);
		assertEquals(done, onEdt(() -> loads[0]));
		assertTrue(onEdt(() -> frame.getStandardButton("NEW").isEnabled()));
		click(frame.getStandardButton("NEW"));
		// no number: the member gets the next free one
		SwingUtilities.invokeAndWait(() -> ((JTextField)frame.components.get("NAME")).setText("Petersen"));
		waitFor("Save offered", () -> frame.getStandardButton("SAVE").isEnabled());
		click(frame.getStandardButton("SAVE"));
		waitFor("member stored", () -> stored(TableTypeHolder.MEMBER).size()==1);
		final JTextField number=onEdt(() -> (JTextField)frame.components.get("NRINORG"));
		// The saved member shows number 1 once filling is over and New is enabled again.
		waitFor("member shown with its number", () -> "1".equals(number.getText()) && !frame.filling && frame.getStandardButton("NEW").isEnabled());
		// a name search shows it too
		click(frame.searchbutts.get("NAME"));
		SwingUtilities.invokeAndWait(() -> {
			final JTextField value=find(frame.poppy, JTextField.class, t -> true).getFirst();
			value.setText("Peter");
			value.postActionEvent();
		});
		// "Peter" matches the stored "Petersen", and the frame's status text must report one hit
		// out of one.
		waitFor("member found", () -> frame.current.getText().startsWith("SEARCH: 1 of 1") && "1".equals(number.getText()) && !frame.filling && frame.getStandardButton("NEW").isEnabled());
	}

	@Test
	void aTextAndAPictureRemarkOfABookeeAreSavedAndReadBack() throws Exception {
		put(TableTypeHolder.BOOKEE, "NAME", "Polo HH-1");
		// A 3 by 2 PNG written into the test's home directory serves as the picture.
		final File png=new File(home, "damage.png");
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		SwingUtilities.invokeAndWait(() -> mc.mainMenuBarActions.getAction(EMCAction.REMARK).actionPerformed(null));
		waitFor("remark frame", () -> !find(mc.getContentPane(), RemarkEditFrame.class, f -> true).isEmpty());
		final RemarkEditFrame frame=onEdt(() -> find(mc.getContentPane(), RemarkEditFrame.class, f -> true).getFirst());
		// The button whose TABLE client property is BOOKEE switches the frame to bookees. Its
		// first table then lists the bookees, and its second table lists the selected bookee's
		// remarks.
		click(onEdt(() -> find(frame.getContentPane(), AbstractButton.class, b -> Integer.valueOf(TableTypeHolder.BOOKEE).equals(b.getClientProperty("TABLE"))).getFirst()));
		final List<JTable> tables=onEdt(() -> find(frame.getContentPane(), JTable.class, t -> true));
		final JTable bookees=tables.get(0), remarks=tables.get(1);
		waitFor("bookees", () -> bookees.getRowCount()==1);
		SwingUtilities.invokeAndWait(() -> bookees.setRowSelectionInterval(0, 0));

		click(button(frame, "New text"));
		SwingUtilities.invokeAndWait(() -> find(frame.getContentPane(), JTextArea.class, JTextArea::isShowing).getFirst().setText("Key box"));
		click(button(frame, "Save remark"));
		waitFor("text remark listed", () -> remarks.getRowCount()==1);
		click(button(frame, "New image"));
		// the panel's own file chooser, answered as a user would
		SwingUtilities.invokeLater(button(frame, "Other image...")::doClick);
		// dialog(null) finds the chooser's dialog, which invokeLater left open while the test
		// thread goes on.
		final JDialog open=dialog(null);
		final JFileChooser chooser=onEdt(() -> find(open.getContentPane(), JFileChooser.class, c -> true).getFirst());
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(png);
			chooser.approveSelection();
		});
		click(button(frame, "Save remark"));
		waitFor("both remarks listed", () -> remarks.getRowCount()==2);

		// read back: each remark's content in the editor, the picture fetched on selection
		final TinyImageEditor image=onEdt(() -> find(frame.getContentPane(), TinyImageEditor.class, t -> true).getFirst());
		// The row whose first column shows the name of content type 302 is taken as the picture
		// and the other row as the text remark, whatever order they are listed in.
		final int picrow=onEdt(() -> remarks.getValueAt(0, 0).toString().equals(RemarkContentType.instance.numericToI18N(302))?0:1);
		SwingUtilities.invokeAndWait(() -> remarks.setRowSelectionInterval(1-picrow, 1-picrow));
		assertEquals("Key box", onEdt(() -> find(frame.getContentPane(), JTextArea.class, JTextArea::isShowing).getFirst().getText()));
		SwingUtilities.invokeAndWait(() -> remarks.setRowSelectionInterval(picrow, picrow));
		waitFor("picture", () -> image.isShowing() && image.getImage()!=null);
		// The picture fetched on selection must equal the file's bytes exactly.
		assertArrayEquals(Files.readAllBytes(png.toPath()), onEdt(image::getImage));
	}

	@Test
	void holidaysOfAHolidayListAreSavedReadBackAndRemoved() throws Exception {
		put(TableTypeHolder.HOLIDAYLIST, "NAME", "Hamburg");
		final HolidayEditFrame frame=holidayFrame();
		final JTable days=onEdt(() -> find(frame.getContentPane(), JTable.class, t -> true).getFirst());
		final AbstractButton newday=button(frame, "New day"), save=button(frame, "Save");
		click(newday);
		click(newday);
		// the new day's edit starts two events later
		SwingUtilities.invokeAndWait(() -> { });
		// The flush above lets the new day's edit begin; stopping that edit commits the cell
		// before Save is clicked.
		SwingUtilities.invokeAndWait(() -> {
			if (days.isEditing()) days.getCellEditor().stopCellEditing();
		});
		click(save);
		waitFor("two days saved", () -> stored(TableTypeHolder.HOLIDAY).size()==2);
		// the frame reads the days back after saving: the save's answer, then the reload's
		settle();
		settle();
		assertEquals(2, onEdt(days::getRowCount));
		final XDate first=(XDate)stored(TableTypeHolder.HOLIDAY).getFirst().get("DAY");
		// A day saved without an entered date is stored as 1 January.
		assertEquals(List.of(1, 1), List.of(first.getMonth(), first.getDay()));

		// the ticked day is removed on saving
		SwingUtilities.invokeAndWait(() -> days.setValueAt(Boolean.TRUE, 1, 1));
		click(save);
		waitFor("one day left", () -> stored(TableTypeHolder.HOLIDAY).size()==1 && days.getRowCount()==1);
	}

	@Test
	void aSaveAfterARefusedSaveKeepsTheUntickedDays() throws Exception {
		final int list=put(TableTypeHolder.HOLIDAYLIST, "NAME", "Hamburg");
		put(TableTypeHolder.HOLIDAY, "HOLIDAYLIST", list, "DAY", XDate.create(2025, 1, 1, 0, 0, 0));
		final HolidayEditFrame frame=holidayFrame();
		final JTable days=onEdt(() -> find(frame.getContentPane(), JTable.class, t -> true).getFirst());
		waitFor("stored day", () -> days.getRowCount()==1);
		final AbstractButton save=button(frame, "Save");
		// a new row without a day: the server refuses the save
		SwingUtilities.invokeAndWait(() -> ((MapListTableModel)days.getModel()).add(new HashMap<>(Map.of("NAME", "Hamburg", "ISHOLIDAY", false))));
		click(save);
		settle();
		settle();
		// The store still holds only the seeded day, because the refused save wrote nothing.
		assertEquals(1, stored(TableTypeHolder.HOLIDAY).size());
		// the day is given and saved again: nothing was ticked, so nothing is removed
		SwingUtilities.invokeAndWait(() -> days.getModel().setValueAt(XDate.create(2025, 1, 3, 0, 0, 0), 1, 0));
		click(save);
		settle();
		settle();
		// Both days are stored, and the seeded day survives because the refused save had ticked
		// nothing.
		assertEquals(2, stored(TableTypeHolder.HOLIDAY).size());
	}

	@Test
	void alternativeBookeeTypesAreSetAndReadBack() throws Exception {
		put(TableTypeHolder.BOOKEETYPE, "NAME", "Small car");
		put(TableTypeHolder.BOOKEETYPE, "NAME", "Van");
		put(TableTypeHolder.BOOKEETYPE, "NAME", "Estate");
		final BookeeTypePanel frame=onEdt(() -> new BookeeTypePanel(mc.getModel()));
		// initDialog is called from the test thread.
		frame.initDialog();
		@SuppressWarnings("unchecked")
		final List<JList<String>> lists=onEdt(() -> find(frame.getContentPane(), JList.class, l -> true)).stream().map(l -> (JList<String>)l).toList();
		waitFor("bookee types", () -> lists.get(0).getModel().getSize()==3);
		SwingUtilities.invokeAndWait(() -> lists.get(0).setSelectedIndex(0));
		settle();
		SwingUtilities.invokeAndWait(() -> lists.get(1).setSelectedIndices(new int[] {1, 2}));
		click(button(frame, "Save assignment"));
		// Each BTALT row is one stored assignment; Small car with Van and Estate as alternatives
		// gives two rows.
		waitFor("stored", () -> server.store().export(1, StandInStore.BTALT, null).size()==2);

		SwingUtilities.invokeAndWait(() -> lists.get(0).setSelectedIndex(1));
		// Van has no alternatives, so the second list's selection is cleared; selecting Small car
		// again restores indices 1 and 2.
		waitFor("none for Van", () -> lists.get(1).getSelectedIndices().length==0);
		SwingUtilities.invokeAndWait(() -> lists.get(0).setSelectedIndex(0));
		waitFor("read back", () -> lists.get(1).getSelectedIndices().length==2);
		assertArrayEquals(new int[] {1, 2}, onEdt(() -> lists.get(1).getSelectedIndices()));
	}

	@Test
	void placeScreenListsAddsAndSavesCities() throws Exception {
		put(TableTypeHolder.CITY, "NAME", "Kiel", "ABBREV", "KI");
		SwingUtilities.invokeAndWait(() -> mc.mainMenuBarActions.getAction(EMCAction.PLACE).actionPerformed(null));
		waitFor("city panel", () -> !find(mc.getContentPane(), CityEditPanel.class, p -> true).isEmpty());
		final CityEditPanel panel=onEdt(() -> find(mc.getContentPane(), CityEditPanel.class, p -> true).getFirst());
		final JTable t=onEdt(() -> find(panel, JTable.class, x -> true).getFirst());
		waitFor("city list", () -> t.getRowCount()==1);
		// column maps the model key to its view index, since the headers show labels.
		assertEquals("Kiel", onEdt(() -> t.getValueAt(0, column(t, "NAME"))));

		click(onEdt(() -> find(panel, AbstractButton.class, b -> "New".equals(b.getText())).getFirst()));
		waitFor("editing", t::isEditing);
		// Tab moves on from the selected cell, so it must be the edited one
		assertEquals(List.of(t.getEditingRow(), t.getEditingColumn()), onEdt(() -> List.of(t.getSelectedRow(), t.getSelectedColumn())));
		SwingUtilities.invokeAndWait(() -> {
			// The editor is cancelled first so it cannot write back over the values set directly
			// into the new last row.
			t.getCellEditor().cancelCellEditing();
			t.setValueAt("Hamburg", t.getRowCount()-1, column(t, "NAME"));
			t.setValueAt("HH", t.getRowCount()-1, column(t, "ABBREV"));
		});
		click(onEdt(() -> find(panel, AbstractButton.class, b -> "Save".equals(b.getText())).getFirst()));
		waitFor("saved city", () -> stored(TableTypeHolder.CITY).size()==2);
		assertEquals("Hamburg", stored(TableTypeHolder.CITY).get(1).get("NAME"));
	}

	@Test
	void aNewVehicleSearchStartsWhileAFuelChargeIsShown() throws Exception {
		final int van=put(TableTypeHolder.BOOKEE, "NAME", "Van");
		// The booking and the fuel charge both fall on 2 March, inside the March range searched
		// below.
		put(TableTypeHolder.BOOKING, "BOOKEE", van, "START", XDate.create("2026-03-02 08:00:00"), "END", XDate.create("2026-03-02 18:00:00"));
		final int diesel=put(TableTypeHolder.FUELTYPE, "NAME", "Diesel", "UNIT", "l");
		put(TableTypeHolder.FUELCHARGE, "BOOKEE", van, "ISREALBOOKEE", false, "THEDATE", XDate.create("2026-03-02 12:00:00"),
				"AMOUNT", 40.0, "PRICE", 60.0, "FUELTYPE", diesel, "PAYTYPE", 1000, "CURRENCY", "EUR");

		SwingUtilities.invokeAndWait(() -> mc.openFrame(FuelChargeFrame.class, null));
		waitFor("fuel charge frame", () -> !find(mc.getContentPane(), FuelChargeFrame.class, f -> true).isEmpty());
		final FuelChargeFrame frame=onEdt(() -> find(mc.getContentPane(), FuelChargeFrame.class, f -> true).getFirst());
		final AbstractButton search=onEdt(() -> find(frame.getContentPane(), AbstractButton.class, b -> "Search vehicles".equals(b.getText())).getFirst());
		final JTable charges=onEdt(() -> find(find(frame.getContentPane(), FuelChargeEditPanel.class, p -> true).getFirst(), JTable.class, t -> true).getFirst());
		waitFor("search offered", search::isEnabled);
		SwingUtilities.invokeAndWait(() -> {
			final var dates=find(frame.getContentPane(), EBuSDateField.class, d -> true);
			dates.get(0).setDate(XDate.create("2026-03-01 00:00:00"));
			dates.get(1).setDate(XDate.create("2026-03-31 00:00:00"));
			search.doClick();
		});
		waitFor("the van's fuel charge", () -> charges.getRowCount()==1);
		// the charge is shown for editing
		SwingUtilities.invokeAndWait(() -> charges.setRowSelectionInterval(0, 0));
		// a new search drops the shown charge instead of failing on the emptied table
		assertEquals(0, onEdt(() -> {
			// The click and the row count run in the same event-thread task, so the table must
			// already be empty as the search starts.
			search.doClick();
			return charges.getRowCount();
		}));
		// and the search finishes: the van is offered again
		waitFor("second search done", () -> search.isEnabled() && charges.getRowCount()==1);
	}

	/** The view column of a model key (the headers show labels). */
	static int column(final JTable t, final String key) {
		// getColumnIndex gives the key's model index, and convertColumnIndexToView maps it to the
		// position where that column is shown.
		return t.convertColumnIndexToView(((MapListTableModel)t.getModel()).getColumnIndex(key));
	}
}
