/*
 * Registers the importer classes and chooses one for a given file, company and format, or builds
 * one combined properties XML document from them. Each lookup creates fresh instances through
 * reflection from the static class list, using a public constructor that takes a Locale, so no
 * importer state carries over between calls. Selection is first-match in registration order. The
 * XML helpers create a new DocumentBuilder or Transformer from shared factories on each call.
 */
package de.wellenex.ebus.util.fuelcharge;

import de.wellenex.ebus.util.fuelcharge.importer.AralCSVFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.importer.AralIfcFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.importer.AralXLSFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.importer.DKVFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.importer.EnBWFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.importer.EssoXLSFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.importer.NovofleetFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.importer.ShellETDFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.importer.ShellXMLFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.importer.TeslaFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.importer.UTAFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.importer.WestfalenFuelChargeImporter;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FuelChargeImporterFactory {

	/**
	 * Each listed class must have a public constructor taking a Locale, otherwise
	 * getImporterInstances throws a RuntimeException for the whole list.
	 */
	private final static List<Class<? extends AbstractFuelChargeImporter>> importerlist = new LinkedList<>();

	private final static DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory
			.newInstance();
	private final static TransformerFactory transformerfactory = TransformerFactory
			.newInstance();

	static {
		// order matters: the first relevant importer is used
		importerlist.add(AralIfcFuelChargeImporter.class);
		importerlist.add(AralCSVFuelChargeImporter.class);
		importerlist.add(AralXLSFuelChargeImporter.class);
		importerlist.add(WestfalenFuelChargeImporter.class);
		importerlist.add(EssoXLSFuelChargeImporter.class);
		importerlist.add(ShellETDFuelChargeImporter.class);
		importerlist.add(NovofleetFuelChargeImporter.class);
		importerlist.add(DKVFuelChargeImporter.class);
		importerlist.add(ShellXMLFuelChargeImporter.class);
		importerlist.add(UTAFuelChargeImporter.class);
		importerlist.add(EnBWFuelChargeImporter.class);
		importerlist.add(TeslaFuelChargeImporter.class);
	}

	/**
	 * Parses with the default time zone; no importer found raises IllegalArgumentException from
	 * getRelevantImporter.
	 */
	public static void handleImport(File csv, Locale locale) throws IOException {
		AbstractFuelChargeImporter aipi = getRelevantImporter(csv, locale);
		aipi.parseFuelCharges(csv, TimeZone.getDefault());
	}

	/**
	 * Only importers that opt in get a page. When a company name repeats, the later page is
	 * renamed company-format; for two importers of company "A" with formats CSV and XLS, the pages
	 * are named "A" and "A-XLS".
	 */
	public static String getPropertiesXML(final Locale locale) {
		Document doc = getDocumentBuilder().newDocument();

		Element root = doc.createElement("properties");

		List<String> names = new ArrayList<>();

		for (AbstractFuelChargeImporter ai : getImporterInstances(locale)) {
			if(!ai.includeInPropertiesXML() )
				continue;

			Element templ = ai.getPropertiesXML(doc);

			if(names.contains(ai.getCompanyName()))
			{
				templ.setAttribute("name", ai.getCompanyName() + "-" + ai.getFormatName());
			}
			names.add(templ.getAttribute("name"));

			root.appendChild(templ);
		}

		doc.appendChild(root);

		StringWriter sw = new StringWriter();
		Transformer tf = getTransformer();
		// Sets the declared output encoding of the serialized string to ISO-8859-1.
		tf.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
		try {
			tf.transform(new DOMSource(doc), new StreamResult(sw));
		} catch (TransformerException ex) {
			throw new IllegalStateException(ex);
		}
		return sw.toString();
	}

	/**
	 * Each candidate opens the file itself in isRelevant, and a failing check simply moves on to
	 * the next class.
	 */
	public static AbstractFuelChargeImporter getRelevantImporter(File file, Locale locale) {
		for (AbstractFuelChargeImporter ai : getImporterInstances(locale)) {
			if (ai.isRelevant(file)) {
				return ai;
			}
		}
		throw new IllegalArgumentException("No matching importer found");
	}

	/*
	 * prog DATAFILE for commandline use
	 */
	public static void main(String[] args) throws IOException {
		// Expects the data file path as the first argument; without it the array access throws
		// ArrayIndexOutOfBoundsException.
		handleImport(new File(args[0]), Locale.getDefault());
	}

	/**
	 * Returns new instances in registration order on every call; one reflection failure aborts the
	 * whole list.
	 */
	public static List<AbstractFuelChargeImporter> getImporterInstances(final Locale locale) {
		List<AbstractFuelChargeImporter> output = new ArrayList<>();
		for (Class<? extends AbstractFuelChargeImporter> aic : importerlist) {
			try {
				output.add(aic.getConstructor(Locale.class).newInstance(locale));
			} catch (InstantiationException | InvocationTargetException | NoSuchMethodException
					| IllegalAccessException e) {
				throw new RuntimeException(e); 
			} 
		}
		return output;
	}

	protected static DocumentBuilder getDocumentBuilder() {
		try {
			return documentbuilderfactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException("xml documentbuilder could not be created");
		}
	}

	protected static Transformer getTransformer() {
		try {
			return transformerfactory.newTransformer();
		} catch (TransformerConfigurationException e) {
			throw new IllegalStateException("xml transformer could not be created");
		}
	}
	
	/**
	 * Uses only static state although it is an instance method; names match case-insensitively and
	 * the first match in registration order wins.
	 */
	public AbstractFuelChargeImporter getImporterFromNameWithInfos(String companyname, String format, Locale locale)
	{
		for(AbstractFuelChargeImporter afci : getImporterInstances(locale))
		{
			if(afci.respondsTo(companyname, format))
			{
				return afci;
			}
		}
		
		throw new IllegalArgumentException("No Importer found for symbols");
	}
}
