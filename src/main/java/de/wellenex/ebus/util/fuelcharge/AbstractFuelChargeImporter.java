/*
 * Base for importers that read one fuel-card provider's export format, decide whether an input
 * belongs to them and parse it into a FuelChargeInvoice. Subclasses supply getCodes (provider
 * article codes grouped by PRIMARY_CODES), getFees, isRelevant and parseFuelCharges; the File
 * overloads open the file and delegate to the stream versions. Provider article codes map to
 * internal fuel types through a Properties object whose keys have the form
 * company-format.elemCODE. That same key form is used by the XML export, the cached key list and
 * the lookup in setupFuelchargeInvoiceLine. A subclass must set companyName and formatName before
 * any of these build keys.
 */
package de.wellenex.ebus.util.fuelcharge;

import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.datamodel.FuelChargeInvoice;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLine;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoiceLineType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractFuelChargeImporter implements Iterable<FuelCharge> {

	/**
	 * Groups article codes in the map from getCodes; setupFuelchargeInvoiceLine calls contains on
	 * the RELATIONS_IGNORED, PREVIOUS_BOOKING and BLOCKING_FEES lists and the property keys come
	 * from FUELTYPES, so those entries must be non-null lists.
	 */
	public static enum PRIMARY_CODES {
		FUELTYPES, UTIL, SERVICES, SHOP, OTHER, RELATIONS_IGNORED, PREVIOUS_BOOKING, BLOCKING_FEES
	};

	/**
	 * "Invalid" marks an unset name; getCompanyName and getFormatName throw IllegalStateException
	 * while the field still holds it.
	 */
	protected String companyName = "Invalid";
	protected String formatName = "Invalid";
	/**
	 * Not assigned here; a subclass must set it before iterator() is called, otherwise that call
	 * throws NullPointerException.
	 */
	protected List<FuelCharge> list;
	protected XDate transactionDate;
	protected XDate billDate;
	protected String customerNr;
	protected Integer sum;
	protected Integer nettoAmount;
	protected Integer grossAmount;
	protected Integer vat;

	/**
	 * Read by the factory to decide whether this importer gets a page in the properties XML; false
	 * by default.
	 */
	protected boolean includeInPropertiesXML = false;

	/**
	 * While null, setupFuelchargeInvoiceLine leaves lines unchanged.
	 */
	protected Properties fuelmappings = null;
	protected List<FuelChargeInvoiceLine> invoiceLines = null;

	/**
	 * Built once on first request and then reused, so later changes to getCodes are not reflected.
	 */
	private List<String> propertyKeys = null;

	private final ResourceBundle rb;

	/**
	 * Fuel type given to an article whose mapping key is missing from fuelmappings.
	 */
	protected final static Integer IGNORE_ENTRY = -1;

	public AbstractFuelChargeImporter(Locale locale) {
		this.rb = RB.getBundle(getClass(), locale);
	}

	public final String getCompanyName() {
		if (companyName.equals("Invalid"))
		{
			throw new IllegalStateException("Company has to be set for importer");
		}
		return companyName;
	}

	public final String getFormatName() {
		if (formatName.equals("Invalid"))
		{
			throw new IllegalStateException("Format has to be set for importer");
		}
		return formatName;
	}

	/*
	 * returns xml of properties for export
	 */
	public Element getPropertiesXML(Document doc) {
		// Builds one page with a single label holding an externalcombo item per fuel code; for
		// company "A", format "CSV" and code 7 the key "A-CSV.elem7" is used as name, prop and
		// key.
		Element output = doc.createElement("page");

		output.setAttribute("name", companyName);

		Map<Enum<PRIMARY_CODES>, List<Integer>> ms = getCodes();
		Enum<PRIMARY_CODES> ft = PRIMARY_CODES.FUELTYPES;
		List<Integer> fuels = ms.get(ft);

		// With no fuel codes the page has no label, and the name getters are not reached, so no
		// IllegalStateException is raised on this path.
		if (fuels.isEmpty())
			return output;

		Element label = doc.createElement("label");
		label.setAttribute("name", RB.getString(rb, ft.toString()));

		for (Integer rt : fuels) {
			String key = getCompanyName() + "-" + getFormatName() + ".elem" + rt;
			Element item = doc.createElement("item");
			item.setAttribute("type", "externalcombo");
			item.setAttribute("name", key);
			item.setAttribute("prop", key);
			item.setAttribute("key", key);
			label.appendChild(item);
		}

		output.appendChild(label);

		return output;
	}
	
	public List<String> getPropertyKeys(){
		if(propertyKeys != null)
			return propertyKeys;
		
		propertyKeys = new ArrayList<>();
		
		for(Integer code : getCodes().get(PRIMARY_CODES.FUELTYPES))
			propertyKeys.add(getCompanyName() + "-" + getFormatName() + ".elem" + code);
		
		return propertyKeys;
	}

	public abstract Map<Enum<PRIMARY_CODES>, List<Integer>> getCodes();

	public abstract boolean isRelevant(InputStream file) throws IOException;

	/**
	 * Any exception, including a missing file or an IOException from the subclass check, counts as
	 * not relevant, so the factory moves on to the next importer.
	 */
	public final boolean isRelevant(File file) {
		try (FileInputStream fis = new FileInputStream(file)) {
			return isRelevant(fis);
		} catch (Exception x) {
			return false;
		}
	}

	@Override
	public Iterator<FuelCharge> iterator() {
		return list.iterator();
	}

	public abstract FuelChargeInvoice parseFuelCharges(InputStream csv, TimeZone tz) throws IOException;

	/**
	 * The stream is closed even when parsing fails; unlike isRelevant, IOExceptions reach the
	 * caller.
	 */
	public final FuelChargeInvoice parseFuelCharges(File csv, TimeZone tz) throws IOException {
		try (FileInputStream fis = new FileInputStream(csv)) {
			return parseFuelCharges(fis, tz);
		}
	}

	public void setFuelmappings(Properties fuels) {
		this.fuelmappings = fuels;
	}
	public Properties getFuelmappings() {
		return fuelmappings;
	}

	public boolean includeInPropertiesXML() {
		return includeInPropertiesXML;
	}
	
	public boolean includeInProperties() {
		return includeInPropertiesXML();
	}

	/**
	 * Compares case-insensitively against the raw fields, so an importer whose names are unset
	 * matches only the name "invalid".
	 */
	public boolean respondsTo(String company, String format) {
		return companyName.equalsIgnoreCase(company) && formatName.equalsIgnoreCase(format);
	}
	
	public List<FuelChargeInvoiceLine> getFuelChargeInvoiceLines(){
		return invoiceLines;
	}

	protected abstract Set<Integer> getFees();

	/**
	 * Sets the three flags first, then returns early for fee articles so their fueltype and name
	 * are not changed. Example: article 12 not a fee, mapping "A-CSV.elem12=3" gives fueltype 3;
	 * with no mapping it gets -1. A non-numeric mapping value throws NumberFormatException.
	 */
	protected void setupFuelchargeInvoiceLine(FuelChargeInvoiceLine fcil) {
		if (fuelmappings == null) {
			return;
		}

		fcil.ignorerelation = getCodes().get(PRIMARY_CODES.RELATIONS_IGNORED).contains(fcil.article);

		fcil.previousbooking = getCodes().get(PRIMARY_CODES.PREVIOUS_BOOKING).contains(fcil.article);
		fcil.passedonblockingfee = getCodes().get(PRIMARY_CODES.BLOCKING_FEES).contains(fcil.article);

		if(getFees().contains(fcil.article))
		{
			// line type for fees
			fcil.linetype = FuelChargeInvoiceLineType.FEE;
			return;
		}

		String key = new StringBuilder(getCompanyName()).append("-").append(getFormatName()).append(".elem").append(fcil.article).toString();
		fcil.fueltype = Integer.parseInt(fuelmappings.getProperty(key, IGNORE_ENTRY.toString()));
		// The label comes from the resource bundle under the same key plus ".label".
		fcil.fueltypename = RB.getString(rb, key + ".label");
	}
}
