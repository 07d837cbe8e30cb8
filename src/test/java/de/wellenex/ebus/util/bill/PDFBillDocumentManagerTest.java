/*
 * Builds a draft bill as XML and has PDFBillCreator render it, using the default properties for no
 * locale and then for the UK. It then reads the first page's content stream to check that a
 * graphics state is applied before the large watermark text.
 */
package de.wellenex.ebus.util.bill;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** A bill made into a PDF by the project's bill maker. */
class PDFBillDocumentManagerTest {

	@Test
	void theDraftWatermarkIsDrawnSeeThrough() throws Exception {
		// a bill without a number yet is a draft
		final String xml="<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bill><billnumber>0</billnumber><billtype>BILL</billtype><paytype>UNDEFINED</paytype>"
				+"<currency>EUR</currency><receiver><prename>Paul</prename><surname>Long</surname></receiver><sender><name>Carsharing Nord</name></sender>"
				+"<vats><vat id=\"1\" percent=\"19\" gross=\"11.9\"/></vats><classes><class id=\"1\" nr=\"1\" usageflag=\"0\" name=\"Items\"><sum vat=\"1\" gross=\"11.9\"/></class></classes>"
				+"<originators><originator id=\"1\" name=\"Paul Long\" extid=\"1\"><sum vat=\"1\" gross=\"11.9\"/></originator></originators>"
				+"<transactions><transaction id=\"1\" name=\"Fee\"><sum vat=\"1\" gross=\"11.9\"/></transaction></transactions>"
				+"<items><item id=\"1\" nr=\"1\" gross=\"11.9\" name=\"Fee\" vat=\"1\" class=\"1\" originator=\"1\" transaction=\"1\"/></items></bill>";
		final Properties props=new Properties();
		// The defaults without a locale go in first, so the UK values overwrite any keys the two
		// share.
		props.putAll(PDFBillCreator.getDefaultProperties(null));
		props.putAll(PDFBillCreator.getDefaultProperties(Locale.UK));
		final byte[] pdf=new PDFBillCreator().createPDFBill(30, xml, props, new HashMap<>(), new HashMap<>(), Locale.UK, false);
		// the watermark's 30 % opacity is set by a graphics state before its text
		final String content=new String(new PdfReader(pdf).getPageContent(1), StandardCharsets.ISO_8859_1);
		// (?s) lets . span lines. A named graphics state applied with gs must come somewhere
		// before a font set at size 60 with Tf.
		assertTrue(content.matches("(?s).*/\\w+ gs\\s.*/\\w+ 60 Tf.*"));
	}
}
