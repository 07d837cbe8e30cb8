/*
 * Tests a map of classifier values against one node of a tariff tree and collects the value nodes
 * under every matching path. The constructor splits the comparison list. addChild and addValue
 * build the tree in insertion order. getMatchingValues looks up cmpkey, applies the operator to
 * the values or to the start/end range, and on a match walks the children depth-first, recursing
 * into path nodes and gathering value nodes. A node that fails its test prunes its whole subtree.
 */
package de.wellenex.ebus.util.pricing;

import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.XDate;
import de.wellenex.ebus.util.pricing.EDateHelper.DateWithFormat;
import de.wellenex.ebus.util.pricing.EDateHelper.TimeFormat;
import de.wellenex.ebus.util.pricing.XmlTariffParser.Operator;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PathElement implements TariffElement {
	
	private final static String LIST_SEPARATOR = ",";
	/**
	 * Comparison operands for every operator except INRANGE, which reads start and end instead.
	 * The list stays empty when the constructor gets null or an empty string.
	 */
	private final List<String> values = new LinkedList<>();
	/**
	 * Holds path and value nodes together in insertion order, which is also the order of the
	 * returned matches.
	 */
	private final List<TariffElement> children;
	private final String cmpkey;
	private final String start;
	private final String end;
	private final Operator operator;
	
	public PathElement(String values, String start, String end, String cmpkey, Operator operator) {
		if (values != null && values.length() > 0) {
			int last = 0;
			int found = 0;
			// split at separators that are not escaped with a backslash
			while(true) {
				// For "a\,b,c", the comma at index 2 follows a backslash and is skipped. The comma
				// at 4 ends "a\,b", which becomes "a,b" once every backslash is stripped. The tail
				// gives "c".
				found = values.indexOf(LIST_SEPARATOR, found);
				if (found == -1) {
					this.values.add(values.substring(last).replaceAll("\\\\", "").trim());
					break;
				}
				else if (found == last || values.charAt(found - 1) != '\\') {
					this.values.add(values.substring(last, found).replaceAll("\\\\", "").trim());
					last = found + 1;
				}
				// Step past the current comma, whether it split the string or was escaped, so
				// indexOf moves on to the next one.
				found++;
			}
		}
		this.start = start;
		this.end = end;
		this.cmpkey = cmpkey;
		this.operator = operator;
		this.children = new LinkedList<>();
	}

	public void addChild(PathElement child) {
		this.children.add(child);
	}
	
	public void addValue(ValueElement child) {
		this.children.add(child);
	}
	
	/**
	 * Returns an empty list when this node fails. Otherwise it returns the value children plus the
	 * matches collected recursively from the path children.
	 */
	public List<ValueElement> getMatchingValues(Map<String, Object> classifierValue) {
		
		List<ValueElement> matching = new LinkedList<>();

		Object oClsval = classifierValue.get(cmpkey);
		// A missing key compares as an empty string. IS_EMPTY then matches, while the ordering
		// operators, which only handle dates and numbers, leave found false.
		if(oClsval == null) {
			oClsval = "";
		}
		
		
		boolean found = false;
		// Without a key or an operator, the node acts as a pass-through grouping level.
		if (cmpkey == null || cmpkey.equals("") || operator == Operator.UNDEFINED) {
			found = true;
		}
		else {
			switch (operator) {
			case EQUAL:
			case NOT_EQUAL:
				if (oClsval instanceof String) {
					String strClsval = ((String) oClsval).trim();
					found = values.contains(strClsval);
					
				} else if (oClsval instanceof XDate) {
					for (String val : values) {
						if (((XDate) oClsval).equalsXDate(EDateHelper.createCalendar(val))) {
							found = true;
							break;
						}
					}

				} else if (oClsval instanceof Number) {
					for (String val : values) {
						// Numbers count as equal within 0.001, so 2.0004 matches "2".
						if (Math.abs(((Number) oClsval).doubleValue() - Double.parseDouble(val)) < 0.001) {

							found = true;
							break;

						}
					}

				} else if (oClsval instanceof Boolean) {

					for (String val : values) {
						if (Boolean.parseBoolean(val) == (Boolean) oClsval) {
							found = true;
							break;
						}
					}
				}
				else {
					// Any other type is compared by its toString form, without trimming.
					found = values.contains(oClsval.toString());
				}

				// NOT_EQUAL reuses the equality tests and inverts the outcome, so a type with no
				// matching operand passes.
				if (operator == Operator.NOT_EQUAL) {
					found = !found;
				}
				
				break;
			case INRANGE:
				if (oClsval instanceof XDate) {
					found = dateInTimerange((XDate) oClsval);

				} else if (oClsval instanceof Number) {
					found = intInRange(((Number) oClsval).doubleValue());

				} else if (oClsval instanceof String) {
					// A string is tried first as a date, then through Integer.decode, which also
					// accepts forms such as "0x10". If both fail, found stays false.
					String strClsval = ((String) oClsval).trim();

					XDate date = EDateHelper.createCalendar(strClsval);
					if (date != null) {
						found = dateInTimerange(date);
					}
					else {
						try {
							found = intInRange(Integer.decode(strClsval));							
						}
						catch(Exception e) {}
					}
				}
				
				break;
			case GREATER:
				if (oClsval instanceof XDate) {
					for (String val : values) {
						if (((XDate) oClsval).laterThan(XDate.parseXDate(val))) {
							found = true;
							break;
						}
					}

				} else if (oClsval instanceof Number) {
					for (String val : values) {
						// The classifier is compared as a double, so 4.9 > 4 is true.
						if (((Number) oClsval).doubleValue() > Integer.parseInt(val)) {
							found = true;
							break;
						}
					}
				}
				break;
			case GREATER_EQUAL:
				if (oClsval instanceof XDate) {
					for (String val : values) {
						if (((XDate) oClsval).equalsOrLaterThan(XDate.parseXDate(val))) {
							found = true;
							break;
						}
					}

				} else if (oClsval instanceof Number) {
					for (String val : values) {
						if (((Number) oClsval).doubleValue() >= Integer.parseInt(val)) {
							found = true;
							break;
						}
					}
				}
				break;
			case LOWER:
				if (oClsval instanceof XDate) {
					for (String val : values) {
						// LOWER is tested as the operand being later than the classifier.
						if ((XDate.parseXDate(val)).laterThan((XDate) oClsval)) {
							found = true;
							break;
						}
					}

				} else if (oClsval instanceof Number) {
					for (String val : values) {
						if (((Number) oClsval).doubleValue() < Integer.parseInt(val)) {
							found = true;
							break;
						}
					}
				}
				break;
			case LOWER_EQUAL:
				if (oClsval instanceof XDate) {
					for (String val : values) {
						if (XDate.parseXDate(val).equalsOrLaterThan((XDate) oClsval)) {
							found = true;
							break;
						}
					}

				} else if (oClsval instanceof Number) {
					for (String val : values) {
						if (((Number) oClsval).doubleValue() <= Integer.parseInt(val)) {
							found = true;
							break;
						}
					}
				}
				break;
			case IS_EMPTY:
				// Collections and arrays are judged by their size. Anything else must equal the
				// empty string, which is also what a missing key turns into.
				if(oClsval instanceof Collection) {
					found = ((Collection<?>) oClsval).isEmpty();
				}
				else if(oClsval.getClass().isArray()) {
					found = Array.getLength(oClsval) == 0;
				}
				else {
					found = EqualityUtilities.equals(oClsval, "");
				}
				break;
			case IS_NOT_EMPTY:
				if(oClsval instanceof Collection) {
					found = !((Collection<?>) oClsval).isEmpty();
				}
				else if(oClsval.getClass().isArray()) {
					found = Array.getLength(oClsval) > 0;
				}
				else {
					found = !EqualityUtilities.equals(oClsval, "");
				}
				break;
			}
		}
		
		// Children are visited only after this node matches, so a failed test hides its entire
		// subtree.
		if (found) {
			for (TariffElement child : children) {
				switch (child.getTariffElementType()) {
				case PATH:
					matching.addAll(((PathElement) child).getMatchingValues(classifierValue));
					break;
				case VALUE:
					matching.add((ValueElement) child);
					break;
				}
			}
		}
		
		return matching;
	}
	
	/**
	 * Reads start and end in the format EDateHelper detects. Both bounds must share one format,
	 * and a missing start or classifier never matches. Bounds are inclusive.
	 */
	private boolean dateInTimerange(XDate classifierValue) {
		DateWithFormat dfstart = EDateHelper.createDateWithFormat(start);
		DateWithFormat dfend = EDateHelper.createDateWithFormat(end);

		if (dfstart == null || classifierValue == null || (dfend != null && dfstart.format != dfend.format))
			return false;

		if (dfstart.format == TimeFormat.DAY_TIME) {
			if(dfend == null) {
				return false;
			}
			
			// Only the weekday, hour and minute of the classifier are kept, so it can be compared
			// with weekly bounds.
			XDate ecnow = XDate.create(classifierValue.getDayOfWeek(), classifierValue.getHour(), classifierValue.getMinute(),
					0); // seconds are dropped
			XDate ecend = dfend.date;

			// Interval spanning Sat-Sun-Mon
			if (dfstart.date.compareTo(ecend) > 0) {
				if (ecnow.compareTo(ecend) <= 0) {
					ecnow = ecnow.builder().setDay(ecnow.getDay() + 7).build();
				}
				ecend = ecend.builder().setDay(ecend.getDay() + 7).build();
			}

			return (dfstart.date.compareTo(ecnow) <= 0) && ecnow.compareTo(ecend) <= 0;
		}
		else if (dfstart.format == TimeFormat.TIME) {
			if(dfend == null) {
				return false;
			}
			
			XDate ecnow = XDate.create(0, classifierValue.getHour(), classifierValue.getMinute(), 0); // seconds are dropped
			XDate ecend = dfend.date;

			// Interval spanning 23:30 - 00:30
			if (dfstart.date.compareTo(ecend) > 0) {
				if (ecnow.compareTo(ecend) <= 0) {
					ecnow = ecnow.builder().setDay(1).build();
				}
				ecend = ecend.builder().setDay(1).build();
			}

			return (dfstart.date.compareTo(ecnow) <= 0) && ecnow.compareTo(ecend) <= 0;
		}
		else if (dfend != null) {
			return (dfend.date.compareTo(classifierValue) >= 0) && (classifierValue.compareTo(dfstart.date) >= 0);
		}
		else {
			return (classifierValue.compareTo(dfstart.date) >= 0);
		}

	}
	
	/**
	 * Compares inclusive integer bounds against a double. With start "1" and end "5", 5.0 matches
	 * and 5.5 does not. A null end leaves the range open upward.
	 */
	private boolean intInRange(double classifierValue) {
		if(start == null) {
			return false;
		}
		
		int nstart = Integer.parseInt(start);
		
		if(end != null) {
			int nend = Integer.parseInt(end);
			return nstart <= classifierValue && classifierValue <= nend;
		}
		else {
			return nstart <= classifierValue;
		}
	}
	
	@Override
	public String toString() {
		return  "<pathelement" + " cmpkey: " + cmpkey + "; operator: " + operator + ">";
	}

	@Override
	public TariffElementType getTariffElementType() {
		return TariffElementType.PATH;
	}
}
