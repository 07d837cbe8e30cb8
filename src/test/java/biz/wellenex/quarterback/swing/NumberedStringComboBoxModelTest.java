/*
 * Tests NumberedStringComboBoxModel, a combo box model over NumberedString entries that keeps two
 * indexes apart: the number each entry carries (NS index) and the entry's position in the list
 * (GUI index). The selection is held by number, so it survives sorting, removal of other entries
 * and a content change that keeps that number.
 */
package biz.wellenex.quarterback.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import biz.wellenex.quarterback.util.NumberedString;

import java.util.List;

import org.junit.jupiter.api.Test;

class NumberedStringComboBoxModelTest {

	private static List<NumberedString> entries() {
		return List.of(new NumberedString(30, "Zeta"), new NumberedString(10, "Alpha"), new NumberedString(20, "Mu"));
	}

	@Test
	void selectionByNumberSurvivesSortingAndRemoval() {
		NumberedStringComboBoxModel m = new NumberedStringComboBoxModel(entries());
		assertEquals(30, m.getNSSelectedIndex(), "the first entry is selected");

		// An Integer selects by number: 20 is "Mu", third in the unsorted list, GUI index 2.
		m.setSelectedItem(Integer.valueOf(20));
		assertEquals(2, m.getGUISelectedIndex());
		assertEquals("Mu", m.getSelectedItem());

		// Sorting by text moves Mu to position 1; NS2GUIIdx maps number 20 to 1, GUI2NSIdx maps
		// position 0 back to Alpha's 10, and an unknown number gives -1.
		m.setSorting(true);
		assertEquals(List.of("Alpha", "Mu", "Zeta"), List.of(m.getElementAt(0), m.getElementAt(1), m.getElementAt(2)));
		assertEquals(20, m.getNSSelectedIndex());
		assertEquals(1, m.NS2GUIIdx(20));
		assertEquals(10, m.GUI2NSIdx(0));
		assertEquals(-1, m.NS2GUIIdx(99));

		// In index returning mode getSelectedItem gives the selected number instead of the text.
		m.setIndexReturning(true);
		assertEquals(20, m.getSelectedItem());

		m.setSelectedItem("Zeta");
		assertEquals(30, m.getNSSelectedIndex());
		// Removing Alpha at position 0 shifts Zeta from 2 to 1 while its number 30 stays selected.
		m.remove(m.NS2GUIIdx(10));
		assertEquals(30, m.getNSSelectedIndex());
		assertEquals(1, m.getGUISelectedIndex());

		m.changeContent(List.of(new NumberedString(30, "Zeta"), new NumberedString(5, "Beta")));
		assertEquals(30, m.getNSSelectedIndex(), "changeContent keeps the selected number");

		m.clear();
		// After clear nothing is selected: the item is null and the NS index -1.
		assertNull(m.getSelectedItem());
		assertEquals(-1, m.getNSSelectedIndex());
	}

	/** As in Swing's own model, the first entry added to an empty model is selected (a billing account's combo). */
	@Test
	void theFirstEntryAddedToAnEmptyModelIsSelected() {
		NumberedStringComboBoxModel m = new NumberedStringComboBoxModel(true);
		m.add(new NumberedString(20, "Transaction"));
		m.add(new NumberedString(10, "Deposit"));
		assertEquals(20, m.getNSSelectedIndex());
		assertEquals("Transaction", m.getSelectedItem());
	}

	/** The entity reference editor takes the content, sorts it, clears the model and sets it again. */
	@Test
	void contentTakenBeforeClearingCanBeSetAgain() {
		NumberedStringComboBoxModel m = new NumberedStringComboBoxModel(entries());
		List<NumberedString> content = m.getContent();
		m.clear();
		m.setContent(content);
		assertEquals(3, m.getSize());
	}
}
