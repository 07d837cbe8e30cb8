/*
 * Tests that PropertiesEditor, built from a resource bundle whose keys are a prefix, an entry
 * number, a dot and an attribute, leaves out each entry whose label is "NULL", both after a shown
 * entry and when no entry is shown at all.
 */
package biz.wellenex.quarterback.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ListResourceBundle;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Entries labelled NULL are left out of the editor. */
class PropertiesEditorNullEntryTest {

	@BeforeAll
	static void headless() {
		System.setProperty("java.awt.headless", "true");
	}

	/**
	 * Wraps the given key and value pairs in a ListResourceBundle and passes "entry", the prefix
	 * every key here starts with.
	 */
	private static PropertiesEditor editor(final Object[][] entries) {
		return new PropertiesEditor(new ListResourceBundle() {
			@Override
			protected Object[][] getContents() {
				return entries;
			}
		}, "entry");
	}

	@Test
	void nullEntryAfterTheLastShownOneIsSkipped() {
		final PropertiesEditor pe=editor(new Object[][] {
			{ "entry0.label", "Name" }, { "entry0.prop", "name" }, { "entry0.type", "STRING" },
			{ "entry1.label", "NULL" }, { "entry1.card", "Hidden" }, { "entry1.prop", "hidden" }, { "entry1.type", "STRING" },
		});
		final Properties p=new Properties();
		p.setProperty("name", "Anna");
		pe.setProperties(p);
		assertEquals("Anna", pe.getProperties().getProperty("name"));
		// The hidden entry's property is not taken into the editor, so getProperties lacks it
		// although its key is declared.
		assertEquals(null, pe.getProperties().getProperty("hidden"));
	}

	@Test
	void editorWithOnlyNullEntriesIsEmpty() {
		final PropertiesEditor pe=editor(new Object[][] {
			{ "entry0.label", "NULL" }, { "entry0.prop", "hidden" }, { "entry0.type", "INT" },
		});
		assertEquals(0, pe.getProperties().size());
	}
}
