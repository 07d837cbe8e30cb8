/*
 * Checks that HTMLEditorKitForLocalIMG resolves img tags with localimg: sources from the map given
 * to setImageList. The HTML is read straight into the pane's document, the pane is sized and laid
 * out, and the view tree is then walked for ImageView instances. Both their images and their
 * preferred spans are compared with the map's images.
 */
package de.wellenex.ebus.guiclient.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.text.View;
import javax.swing.text.html.ImageView;

import org.junit.jupiter.api.Test;

class HTMLImageViewTest {

	/**
	 * Depth-first in child order, so the images come out in document order: P1 before P2.
	 */
	private static void collect(final View view, final List<ImageView> images) {
		if (view instanceof ImageView iv) images.add(iv);
		for (int i = 0; i < view.getViewCount(); i++) collect(view.getView(i), images);
	}

	/** The pane of LocalImageDemo: laying it out sizes both images from the map. */
	@Test
	void localImagesAreTakenFromTheMapWhenThePaneIsLaidOut() throws Exception {
		final Image pic1 = new BufferedImage(14, 9, BufferedImage.TYPE_INT_ARGB);
		final Image pic2 = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		final HTMLEditorKitForLocalIMG kit = new HTMLEditorKitForLocalIMG();
		kit.setImageList(Map.of("P1", pic1, "P2", pic2));
		final JEditorPane pane = new JEditorPane();
		pane.setEditorKit(kit);
		kit.read(new StringReader("<html>Icon: <img src=\"localimg:P1\"><p><center><img src=\"localimg:P2\"></center></html>"), pane.getDocument(), 0);
		// Giving the pane a size and asking for its preferred size makes the views lay out, so the
		// image views exist and are sized before they are inspected.
		pane.setSize(400, 300);
		pane.getPreferredSize();

		final List<ImageView> views = new ArrayList<>();
		collect(pane.getUI().getRootView(pane), views);
		assertEquals(List.of(pic1, pic2), views.stream().map(ImageView::getImage).toList());
		// The spans equal the image sizes: 14 wide for the 14 by 9 P1, and 16 high for the 16 by
		// 16 P2.
		assertEquals(14f, views.get(0).getPreferredSpan(View.X_AXIS));
		assertEquals(16f, views.get(1).getPreferredSpan(View.Y_AXIS));
	}
}
