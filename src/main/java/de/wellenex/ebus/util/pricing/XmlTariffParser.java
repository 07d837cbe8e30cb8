/*
 * Turns tariff XML into trees of PathElement objects and evaluates a booking map against them to
 * produce named ValueElementHolder results. parseXml streams the document with StAX and builds one
 * PathElement per "tarif" element through the recursive createPathElement. In that step
 * "condition" elements become child path elements and every other child element becomes a
 * ValueElement. getTariffForBooking resolves a stored tariff by organisation, name and version
 * from the database and keeps each parsed list in the per-instance tariffs cache, while
 * getTariffFromXml parses on every call. Both then pass the matched values through
 * processValueElements, where the order of the elements decides how allowances and day ranges
 * merge.
 */
package de.wellenex.ebus.util.pricing;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.util.RB;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import javax.xml.namespace.QName;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlTariffParser {

	/**
	 * Element and attribute names of the tariff XML; they are compared exactly and
	 * case-sensitively.
	 */
	private static final String TARIFF_ELEMENT = "tarif";

	private static final String CONDITION_ELEMENT = "condition";

	private static final String ALLOWANCE_ELEMENT = "allowance";

	private static final String VALUE_ATTRIBUTE = "value";

	private static final String TYPE_ATTRIBUTE = "type";

	private static final String START_ATTRIBUTE = "start";

	private static final String END_ATTRIBUTE = "end";

	private static final String OPERATOR_ATTRIBUTE = "operator";

	public enum Operator {
		EQUAL, INRANGE, LOWER, GREATER, LOWER_EQUAL, GREATER_EQUAL, NOT_EQUAL, IS_EMPTY, IS_NOT_EMPTY, UNDEFINED
	};

	public enum ValueType {
		ABSOLUTE, PERCENT, ABSOLUTE_DISCOUNT, UNDEFINED
	};

	/**
	 * Value types that may not open a new holder: processValueElements skips such an element while
	 * no holder exists yet for its key, but merges it once one does.
	 */
	private static final List<ValueType> INVALID_INITIAL_VALUETYPES = Stream.of(ValueType.PERCENT,
			ValueType.ABSOLUTE_DISCOUNT).toList();

	private static final ResourceBundle rb = RB.getBundle(XmlTariffParser.class);

	/**
	 * Parsed tariff lists keyed by organisation, name and resolved version. getTariffForBooking is
	 * the only writer and entries are only ever added, so a stored version is parsed once per
	 * parser instance.
	 */
	private final Map<TariffHashKey, List<PathElement>> tariffs = new HashMap<>();

	/**
	 * Walks the whole event stream and adds a PathElement for each "tarif" start tag met at this
	 * level. createPathElement consumes events up to that tag's end, so the loop resumes after it.
	 * Any failure, including a missing or unknown operator attribute, is rethrown as a
	 * RuntimeException carrying only the original message.
	 */
	public List<PathElement> parseXml(String xml) {
		List<PathElement> elements = new LinkedList<>();
		try {
			XMLStreamReader xmlsr = createXmlReader(xml, false);
			while (xmlsr.hasNext()) {
				switch (xmlsr.next()) {
				case XMLStreamConstants.START_ELEMENT:
					// QName.toString gives the bare local name only for elements without a
					// namespace, so a namespaced "tarif" element would not match here.
					if (xmlsr.getName().toString().equals(TARIFF_ELEMENT)) {
						elements.add(createPathElement(xmlsr, createAttributeMap(xmlsr)));
					}
					continue;
				default:
					continue;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException("Parsing xml failed: " + ex.getMessage());
		}

		return elements;
	}

	/**
	 * External entities are always switched off. Validation is requested, but the property is
	 * skipped when the implementation rejects it; parseXml passes false.
	 */
	private XMLStreamReader createXmlReader(String xml, boolean validating) throws XMLStreamException {
		XMLInputFactory xmlif = XMLInputFactory.newInstance();
		xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		try {
			xmlif.setProperty(XMLInputFactory.IS_VALIDATING, validating);
		} catch (IllegalArgumentException ex) {
			// Property not supported by this implementation.
		}
		return xmlif.createXMLStreamReader(new StringReader(xml));
	}

	/**
	 * Validates the xml and returns a localized result message, followed by the
	 * parser messages if there were any.
	 *
	 * @param xml
	 * @return
	 */
	public String validateXml(String xml) {
		final StringBuilder msgbuilder = new StringBuilder();
		try {
			// Validation uses a validating SAX parser with external general entities disabled.
			// Warnings, errors and fatal errors are each appended as one line instead of being
			// thrown, so one call can report several problems.
			SAXParserFactory sfactory = SAXParserFactory.newInstance();
			sfactory.setValidating(true);
			sfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			SAXParser parser = sfactory.newSAXParser();
			parser.parse(new InputSource(new StringReader(xml)), new DefaultHandler() {

				@Override
				public void warning(SAXParseException e) {
					msgbuilder.append(e.getLocalizedMessage()).append("\n");
				}

				@Override
				public void error(SAXParseException e) {
					msgbuilder.append(e.getLocalizedMessage()).append("\n");
				}

				@Override
				public void fatalError(SAXParseException e) {
					msgbuilder.append(e.getLocalizedMessage()).append("\n");
				}

			});
		} catch (Exception ex) {
			// Setup or parse exceptions add their message as well, so any appended text turns the
			// result into the failure message.
			msgbuilder.append(ex.getMessage());
		}

		if (msgbuilder.length() > 0) {
			return RB.getString(rb, "parsing.failed") + msgbuilder;
		} else {
			return RB.getString(rb, "parsing.succeeded");
		}
	}

	/**
	 * Keys are attribute local names, so two attributes that differ only by prefix collapse to the
	 * one read last.
	 */
	private Map<String, String> createAttributeMap(XMLStreamReader x) {
		Map<String, String> m = new HashMap<>();
		for (int i = 0; i < x.getAttributeCount(); i++) {
			m.put(x.getAttributeLocalName(i), x.getAttributeValue(i));
		}
		return m;
	}

	/**
	 * Builds the element from its value, start, end, type and operator attributes, then reads
	 * events until the end tag whose QName equals the opening one. The operator is upper-cased
	 * before Operator.valueOf, so "inRange" gives INRANGE, and an absent operator fails with a
	 * NullPointerException. Nested "condition" elements recurse and return after their own end
	 * tag. Every other start tag becomes a ValueElement built from its attributes, and its end tag
	 * is passed over.
	 */
	private PathElement createPathElement(XMLStreamReader x, Map<String, String> m) throws XMLStreamException {

		PathElement e = new PathElement(m.get(VALUE_ATTRIBUTE), m.get(START_ATTRIBUTE),
				m.get(END_ATTRIBUTE),
				m.get(TYPE_ATTRIBUTE),
				Operator.valueOf(m.get(OPERATOR_ATTRIBUTE).toUpperCase()));

		QName tariff = x.getName();

		while (x.hasNext()) {

			switch (x.next()) {
			case XMLStreamConstants.START_ELEMENT:
				Map<String, String> m2 = createAttributeMap(x);

				if (x.getName().toString().equals(CONDITION_ELEMENT)) {
					e.addChild(createPathElement(x, m2));
				} else {
					e.addValue(new ValueElement(m2));
				}
				break;

			case XMLStreamConstants.END_ELEMENT:
				if (x.getName().equals(tariff)) {
					return e; // Tag finished.
				}
				continue;
			}

		}
		// Reached only when the stream runs out before the matching end tag; the partly built
		// element is returned.
		return e; // Tag finished
	}

	/**
	 * A version of -1 or lower means the highest stored version. It is resolved before the cache
	 * lookup, so such a call always queries the database, while the parsed list for the resolved
	 * version comes from the cache after the first load.
	 */
	public Map<String, ValueElementHolder> getTariffForBooking(final Map<String, Object> bookingmap, int organisation,
			String xmlname, int xmlversion, ConnectionProvider provider) {

		// quotes doubled so the name stays inside the sql string literal
		String quotedName = String.valueOf(xmlname).replace("'", "''");

		if (xmlversion <= -1) {
			xmlversion = provider.getFirstInt(
					"select max(xs.version) from xmlsource xs join xml x on xs.xml = x.nr where x.orgnr = "
							+ organisation + " and x.name = '" + quotedName + "'");
			// A query result of -1 is treated as no version existing for this organisation and
			// name.
			if (xmlversion == -1) {
				throw new CommandException("error.noxmlversion");
			}
		}

		// The key holds the unquoted name, so the cache entry does not depend on the SQL escaping.
		TariffHashKey hashkey = new TariffHashKey(organisation, xmlname, xmlversion);

		List<PathElement> tarifflist = tariffs.get(hashkey);

		if (tarifflist == null) {
			// load the source of this version and cache the parsed tariff
			String xmltariff = provider
					.queryFirst("select xs.sourcecode from xmlsource xs join xml x on xs.xml = x.nr where x.orgnr = "
							+ organisation + " and x.name = '" + quotedName + "' and xs.version = " + xmlversion,
							(rs) -> rs.getString(1))
					.orElse(null);
			// A missing source row raises the same error as a missing version, and nothing is
			// cached in that case.
			if (xmltariff != null) {
				tarifflist = parseXml(xmltariff);
				tariffs.put(hashkey, tarifflist);
			} else {
				throw new CommandException("error.noxmlversion");
			}
		}

		return handleBookingMap(bookingmap, tarifflist);
	}

	/**
	 * Parses the given XML on each call without reading or filling the cache.
	 */
	public Map<String, ValueElementHolder> getTariffFromXml(final Map<String, Object> bookingmap, String xml) {
		List<PathElement> tarifflist = parseXml(xml);
		return handleBookingMap(bookingmap, tarifflist);
	}

	/**
	 * Collects the values that every top-level PathElement returns for the booking, in document
	 * order, which processValueElements depends on.
	 */
	private Map<String, ValueElementHolder> handleBookingMap(final Map<String, Object> bookingmap,
			List<PathElement> tarifflist) {

		List<ValueElement> valelements = new LinkedList<>();

		for (PathElement pathelement : tarifflist) {
			valelements.addAll(pathelement.getMatchingValues(bookingmap));
		}
		return processValueElements(valelements);
	}

	/**
	 * Folds the matched values into holders keyed by element name for simple types and by type
	 * otherwise. Allowance elements are merged into every ABSOLUTE element of the holders built so
	 * far and never form a holder themselves. So a base price followed by an allowance receives
	 * that allowance, while an allowance listed before its base price has no effect on it.
	 */
	private Map<String, ValueElementHolder> processValueElements(List<ValueElement> elements) {
		final Map<String, ValueElementHolder> holdermap = new HashMap<>();

		String name;

		for (ValueElement ve : elements) {

			if (ALLOWANCE_ELEMENT.equals(ve.getName())) {
				// Allowance may come from several conditions. Use and process in any case.
				// manipulates the map-values (the elements))
				for (ValueElementHolder holder : holdermap.values()) {
					for (ValueElement holderElement : holder.getElements()) {
						if (holderElement.getValueType() == ValueType.ABSOLUTE) { // allowance only applies to absolut
																					// base
							// prices.
							holderElement.mergeValueElement(ve);
						}
					}
				}
				// Stop processing, skip code below which uses merged allowance to build holder
				// elements.
				continue;
			} else {
				if (ve.isSimpleType())
					name = ve.getName();
				else
					name = ve.getType();
			}

			ValueElementHolder holder = holdermap.get(name);

			if (holder == null) {
				// Checked only when the holder is created: a percent or absolute discount with no
				// earlier entry for its key is dropped.
				if (INVALID_INITIAL_VALUETYPES.contains(ve.getValueType())) { // Percent or discount are not valid in
																				// holders.
					continue;
				}
				holder = new ValueElementHolder(ve.getElementType(), ve.getCostType(), ve.getRangeType());
				holdermap.put(name, holder);
			}

			// The holder's element type comes from the first element stored under this key, and
			// later elements are handled by that type even if their own type differs.
			switch (holder.getElementType()) {

			case DAYRANGE:
			case DAYRANGE_BORDER: {
				List<ValueElement> dayranges = holder.getElements();
				// The first day-range value for a holder is stored as is; later ones are split
				// against the stored ranges.
				if (dayranges.size() == 0) {
					dayranges.add(new ValueElement(ve));
				} else {
					mergeDayrangeValues(dayranges, ve);
				}

				break;
			}
			default:
				// Other holders keep one element per name, and repeated names are merged into the
				// first.
				ValueElement e = holder.getElementByName(ve.getName());
				if (e == null)
					holder.addElement(new ValueElement(ve));
				else
					e.mergeValueElement(ve);
			}
		}
		return holdermap;
	}

	/**
	 * For each stored element sharing days with the new value, an element built from the stored
	 * one is added, restricted to those shared days and merged with the new value. Those days are
	 * removed from the stored element's set, and the stored element is dropped when none remain.
	 * Days that no element covered go to an element built from the new value. Example: stored
	 * {1,2,3} and new {3,4} give {1,2}, {3} with the merge, and {4}.
	 */
	private void mergeDayrangeValues(List<ValueElement> valuelist, ValueElement newValue) {
		// A value without days changes nothing.
		if (newValue.getDayrange() == null || newValue.getDayrange().size() == 0) {
			return;
		}

		// Removals and additions are collected and applied after the loop because valuelist is
		// being iterated.
		List<ValueElement> delete = new LinkedList<>();
		List<ValueElement> add = new LinkedList<>();

		// Copied into a TreeSet so that removing claimed days leaves the new value's own set
		// unchanged.
		Set<Integer> freeDayCandidates = new TreeSet<>(newValue.getDayrange());

		Set<Integer> newRangeDays, overlappingDays;
		for (ValueElement existingVe : valuelist) {

			Set<Integer> existingDays = existingVe.getDayrange();
			if (existingDays == null) {
				continue;
			}

			overlappingDays = new TreeSet<>();

			for (Integer dayCandidate : freeDayCandidates) {
				if (existingDays.contains(dayCandidate)) {
					overlappingDays.add(dayCandidate);
				}
			}
			if (overlappingDays.size() == 0) {
				continue; // Nothing to work on
			}

			// Days claimed by one stored element are not offered to later ones, so each new day is
			// merged at most once.
			freeDayCandidates.removeAll(overlappingDays);

			newRangeDays = overlappingDays;

			// copy of the existing element restricted to the overlapping days
			ValueElement newVe = new ValueElement(existingVe);
			newVe.setDayrange(newRangeDays);

			existingDays.removeAll(newRangeDays);
			if (existingDays.size() == 0) {
				delete.add(existingVe);
			}

			newVe.mergeValueElement(newValue); // Merge the new value element

			add.add(newVe);
		}

		if (freeDayCandidates.size() > 0) {
			ValueElement newVe = new ValueElement(newValue);
			newVe.setDayrange(freeDayCandidates);
			add.add(newVe);
		}

		valuelist.removeAll(delete);
		valuelist.addAll(add);
	}

	/**
	 * Cache key for tariffs; two keys are equal when organisation number, name and version all
	 * match.
	 */
	private static class TariffHashKey {

		private final int orgnr;
		private final String xmlname;
		private final int xmlversion;

		public TariffHashKey(int orgnr, String xmlname, int xmlversion) {
			this.orgnr = orgnr;
			this.xmlname = xmlname;
			this.xmlversion = xmlversion;
		}

		@Override
		public boolean equals(Object o) {
			// A null or non-key argument throws inside the try and yields false.
			try {
				return orgnr == ((TariffHashKey) o).orgnr && xmlname.equals(((TariffHashKey) o).xmlname)
						&& xmlversion == ((TariffHashKey) o).xmlversion;
			} catch (Exception ex) {
				return false;
			}
		}

		@Override
		public int hashCode() {
			// Combines the three fields by shifting; int overflow simply wraps, and colliding keys
			// are told apart by equals. Example: orgnr 3, version 2 and name hash h give 3 + 512 +
			// (h << 16).
			return orgnr + (xmlversion << 8) + (xmlname.hashCode() << 16);
		}

		@Override
		public String toString() {
			// Formats as name|version|organisation, for example "rates|2|3".
			return new StringBuilder(xmlname).append("|").append(xmlversion).append("|").append(orgnr).toString();
		}
	}

}
