/*
 * Checks the file URL under which OOTemplateFiller stores a filled template, without a running
 * office. A dynamic proxy implements the UNO document interfaces the filler calls, and an
 * anonymous subclass hands it over by overriding newDocComponentFromTemplate. The proxy records
 * the URL passed to storeAsURL, and each test compares that URL with one built from the temporary
 * directory.
 */
package de.wellenex.ebus.guiclient.oolink;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.container.XNameAccess;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.XComponent;
import com.sun.star.text.XTextFieldsSupplier;
import com.sun.star.util.XCloseable;
import com.sun.star.util.XRefreshable;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Where the filled template is stored; office is stood in by a document that records the URL it is stored under. */
class OOTemplateFillerTest {

	@TempDir File dir;

	String storedUrl(final String templatename) throws Exception {
		// Only NRINORG is set, to 42, which is why every expected file name ends in _42.
		return storedUrl(templatename, new HashMap<>(Map.of("NRINORG", 42)));
	}

	String storedUrl(final String templatename, final Map<String,Object> vars) throws Exception {
		// A one-element array lets the proxy's lambda hand the URL back; it stays null if
		// storeAsURL is never called.
		final String[] stored=new String[1];
		final Object doc=Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {XComponent.class, XTextFieldsSupplier.class,
				XNameAccess.class, XEnumerationAccess.class, XRefreshable.class, XStorable.class, XCloseable.class}, (p, m, args) -> {
					// Every getByName throws NoSuchElementException, getText calls return the
					// proxy itself so text access stays on the same object, and any other call
					// returns null.
					if ("getByName".equals(m.getName())) throw new NoSuchElementException();
					if ("storeAsURL".equals(m.getName())) stored[0]=(String)args[0];
					return m.getName().startsWith("getText")?p:null;
				});
		final OOTemplateFiller filler=new OOTemplateFiller(new File(dir, templatename)) {
			@Override
			protected XComponent newDocComponentFromTemplate(final String url) {
				return (XComponent)doc;
			}
		};
		filler.fillTemplateAndStore(vars, true, "soffice", "uno:socket,host=localhost,port=2002;urp;StarOffice.ComponentContext");
		return stored[0];
	}

	@Test
	void aTemplateOfAnotherExtensionIsNotOverwritten() throws Exception {
		final String base="file:///"+dir.getCanonicalPath().replace('\\', '/')+"/";
		assertEquals(base+"letter_42.odt", storedUrl("letter.ott"));
		assertEquals(base+"Letter_42.odt", storedUrl("Letter.OTT"));
		assertEquals(base+"letter_42.odt", storedUrl("letter.dot"));
	}

	@Test
	void aMemberWithoutSubNumberIsStored() throws Exception {
		final Map<String,Object> vars=new HashMap<>(Map.of("NRINORG", 42));
		// An explicit null for SUBNRINORG needs the HashMap, because Map.of rejects null values;
		// the stored name still carries only the 42.
		vars.put("SUBNRINORG", null);
		assertEquals("file:///"+dir.getCanonicalPath().replace('\\', '/')+"/letter_42.odt", storedUrl("letter.ott", vars));
	}
}
