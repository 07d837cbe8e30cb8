/*
 * Reaches into ConfirmPanel by reflection and builds one additional-property row for a property
 * with two existing categories. The row is loaded with no value and then stored, and the list of
 * changes must stay empty.
 */
package de.wellenex.ebus.guiclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The booking confirmation's additional properties. */
class ConfirmPanelTest {

	@Test
	void anUnchosenCategoryIsNotStoredAsThePlaceholder() throws Exception {
		System.setProperty("java.awt.headless", "true");
		// The private field and the nested class are found by name, so renaming either breaks this
		// test.
		final Field f=ConfirmPanel.class.getDeclaredField("addproppanel");
		f.setAccessible(true);
		final Object panel=f.get(new ConfirmPanel());
		// OneAddProp is an inner class, so its constructor takes the enclosing panel instance
		// before the map.
		final Constructor<?> c=Class.forName(ConfirmPanel.class.getName()+"$AddPropPanel$OneAddProp").getDeclaredConstructor(panel.getClass(), Map.class);
		c.setAccessible(true);
		final Object prop=c.newInstance(panel, new HashMap<>(Map.of("NAME", "COLOUR", "ATYPE", 7, "EXISTINGCATEGORIES", new ArrayList<>(List.of("red", "blue")))));
		final Method load=prop.getClass().getDeclaredMethod("loadProp", List.class), store=prop.getClass().getDeclaredMethod("storeProp", List.class);
		load.setAccessible(true);
		store.setAccessible(true);
		// The cast to Object passes null as the single argument instead of as a null varargs
		// array.
		load.invoke(prop, (Object) null);
		final List<Map<String,Object>> changed=new ArrayList<>();
		store.invoke(prop, changed);
		// nothing was chosen, so nothing is stored ("---" is only the combo box's placeholder)
		assertEquals(List.of(), changed);
	}
}
