package de.wellenex.ebus.guiclient.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.Map;

import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.jupiter.api.Test;

class HTMLImageViewTest {

	@Test
	void localImageIsTakenFromTheMapWithItsSize() throws Exception {
		final Image pic = new BufferedImage(14, 9, BufferedImage.TYPE_INT_ARGB);
		final HTMLEditorKitForLocalIMG kit = new HTMLEditorKitForLocalIMG();
		kit.setImageList(Map.of("P1", pic));
		final HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
		kit.read(new StringReader("<html><body>Icon: <img src=\"localimg:P1\"></body></html>"), doc, 0);

		Element img = null;
		final ElementIterator it = new ElementIterator(doc);
		for (Element e = it.first(); e != null; e = it.next()) {
			if (e.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.IMG) {
				img = e;
			}
		}
		final View view = kit.getViewFactory().create(img);
		assertSame(pic, ((HTMLImageView) view).getImage());
		assertEquals(14f, view.getPreferredSpan(View.X_AXIS));
		assertEquals(9f, view.getPreferredSpan(View.Y_AXIS));
	}
}
