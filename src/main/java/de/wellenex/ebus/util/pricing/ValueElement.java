package de.wellenex.ebus.util.pricing;

import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.XDate;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * data holder class - contains information parsed xml-file
 */
public class ValueElement implements TariffElement {

    /**
     * innsert/update support
     */
    private boolean istemplate;     //artificial object / new (for logcic)
    private Map<String, String> attributemap;

    public enum ElementType {

        DAYRANGE, //multiple days (dayrange only) -> at least one day matches
        BORDER, //Timespan/Quantity (borders only) -> value matches between 2 borders
        DAYRANGE_BORDER, //Timespan/Quantity with multiple days
        UNDEFINED //no days and borders (only value)
    }

    public enum RangeType {

        HOUR, //use hours/minutes of CustomTuple
        DAY_HOUR, //use DAY (starts with 1 for Monday) and hours/minutes of CustomTuple
        INT,//use quantity of CustomTuple
        DATE, // use milliseconds of date obtained from CustomTuple
        DATE_TIME,
        UNDEFINED //undefined range type (e.g. DAYRANGE elements)
    }

    public enum CostType {

        DISTANCE, //distance related costs (use booking quantity)
        TIME,      //time related costs (use booking time)
        UNDEFINED  //undefined cost type (e.g. additional costs)
    }
    private static final String NAME_ATTRIBUTE = "name";
    private static final String VALUE_ATTRIBUTE = "value";
    private static final String TYPE_ATTRIBUTE = "type";

    private static final String RANGETYPE_ATTRIBUTE = "rangetype";
    private static final String DAYRANGE_ATTRIBUTE = "dayrange";
    private static final String VALUETYPE_ATTRIBUTE = "valuetype";
    private static final String START_ATTRIBUTE = "start";
    private static final String END_ATTRIBUTE = "end";
    private static final String COSTTYPE_ATTRIBUTE = "costtype";

    private final String name;             //valueelement name (mandatory for additional/supplement cost)
    private final String type;             //element type (mandatory for booking. used supplement/additioncal only)
    private final boolean issimpletype;     //indicates a type="simpletype" object
    private Set<Integer> dayrange;      //days of week in which value is valid (1 -> first day of week)
    private List<Comparable> borders;  //borders: start,end or day,Time
    private Object value;               //value information (String or List<String>) depending on borders
    private XmlTariffParser.ValueType valuetype;        //allowance type (to indicate percentage or absolute values)

    //element type determines if object uses day-based rule or specific data or both
    private ElementType elementtype;
    private CostType costtype;      //costtype determines if booking calculation based on time or distance
    private RangeType rangetype;    //range type determines parse logic for border values

    /**
     * map is used to read attributes without directly parsing XML
     */
    public ValueElement(Map<String, String> _map) {
        // Must be set before the getAttributeValue calls below, which throw for non-template
        // elements.
        istemplate = true;
        attributemap = _map;
        elementtype = ElementType.UNDEFINED;
        costtype = CostType.UNDEFINED;

        // An element counts as simple type exactly when it has no type attribute.
        issimpletype = getAttributeValue(TYPE_ATTRIBUTE) == null;
        name = getAttributeValue(NAME_ATTRIBUTE);
        type = getAttributeValue(TYPE_ATTRIBUTE);

        try {
            // A missing attribute fails on null and an unknown name fails in valueOf; both fall
            // back to UNDEFINED.
            valuetype = XmlTariffParser.ValueType.valueOf(attributemap.get(VALUETYPE_ATTRIBUTE).toUpperCase());
        } catch (Exception e) {
            valuetype = XmlTariffParser.ValueType.UNDEFINED;
        }

        try {
            costtype = CostType.valueOf(attributemap.get(COSTTYPE_ATTRIBUTE).toUpperCase());
        } catch (Exception e) {
            costtype = CostType.UNDEFINED;
        }

        //costtype is set explicitly (not automatically based on binding)

        if (initBorders(attributemap.get(START_ATTRIBUTE), attributemap.get(END_ATTRIBUTE), attributemap.get(RANGETYPE_ATTRIBUTE))) {
            elementtype = ElementType.BORDER;
        }

        // Borders are parsed first so that a dayrange can turn BORDER into DAYRANGE_BORDER.
        if (initDayrange(attributemap.get(DAYRANGE_ATTRIBUTE))) {
            if (elementtype == ElementType.BORDER) {
                elementtype = ElementType.DAYRANGE_BORDER;
            } else {
                elementtype = ElementType.DAYRANGE;
            }
        }

        // Bordered elements keep one value per interval in a list. Parsing yields two borders,
        // hence exactly one value. All other element types keep the value as a plain String.
        switch (elementtype) {
            case BORDER: //intentionally no break;
            case DAYRANGE_BORDER: {
                List<String> list = new LinkedList<String>();
                list.add(getAttributeValue(VALUE_ATTRIBUTE));
                value = list;
                break;
            }
            case DAYRANGE:
            case UNDEFINED:
            default: {
                value = getAttributeValue(VALUE_ATTRIBUTE);
                break;
            }
        }
    }

    /**
     * Constructor to initialize valueelement from template element. Does NOT
     * support template
     *
     * @param _element
     */
    public ValueElement(ValueElement _element) {
        // attributemap is not copied, so getAttributeValue throws on the copy, and elements can be
        // merged into it.
        istemplate = false;
        //object is never template

        //copy all attributes
        //template is NOT copied into simpletype objects
        issimpletype = _element.issimpletype;

        valuetype = _element.valuetype;
        elementtype = _element.elementtype;
        costtype = _element.costtype;
        rangetype = _element.rangetype;
        name = _element.name;
        type = _element.type;

        //check, if deep clone is neccessary
        //data types not checked (assumed to be immutable!)!
        if (_element.borders != null) {
            switch (rangetype) {
                case DATE:
                //intentionally NO break;
                case DAY_HOUR:
                //intentionally NO break;
                case DATE_TIME:
                //intentionally NO break;
                case HOUR: {
                    //use deep clone (xdate objects!)
                    borders = new LinkedList<>();
                    // Time range types hold XDate borders, and each one is passed through
                    // XDate.create rather than shared. Other entries are reused as they are.
                    _element.borders.forEach((p) -> {
                        if (p instanceof XDate) {
                            borders.add(XDate.create((XDate) p));
                        } else {
                            borders.add(p);
                        }
                    });
                    break;
                }
                default: {
                    //simple clone
                    borders = new LinkedList<Comparable>(_element.borders);
                }
            }
        }

        if (_element.dayrange != null) {
            dayrange = new TreeSet<>(_element.dayrange);
        }

        // The value list is copied so that merges on this element leave the source list unchanged.
        // A value that is neither a List nor a String stays null.
        Object sourcevalue = _element.getValue();
        if (sourcevalue instanceof List) {
            value = new LinkedList<>((List) sourcevalue);
        } else {
            if (sourcevalue instanceof String) {
                value = sourcevalue; //string is-a immutable 
            }
        }
    }

    /**
     * non-recursive constructor (data loaded from DB)
     *
     * @param _name: name of value element
     * @param _type: type of value element
     * @param _dayrange: TreeSet with dayrange containing Integer entries for
     * the days when element is valid. null for no dayrestrictions.
     * @param _borders: List with borders (Date/Integers) (if null -> UNDEFINED
     * range)
     * @param _value: value related to range ( --> String (undefined range) or
     * List<String> (bounded ranges))
     * @param _valuetype: type of value (percentage/absolute)
     * @param _costtype: cost type (time or distance based booking)
     */
    public ValueElement(String _name, String _type, Set<Integer> _dayrange, List<Comparable> _borders, Object _value, XmlTariffParser.ValueType _valuetype, CostType _costtype) {
        this(_name, _type, _dayrange, _borders, _value, _valuetype, _costtype, RangeType.UNDEFINED);
    }

    /**
     * non-recursive constructor (data loaded from DB)
     *
     * @param _name: name of value element
     * @param _type: type of value element
     * @param _dayrange: TreeSet with dayrange containing Integer entries for
     * the days when element is valid. null for no dayrestrictions.
     * @param _borders: List with borders (Date/Integers) (if null -> UNDEFINED
     * range)
     * @param _value: value related to range ( --> String (undefined range) or
     * List<String> (bounded ranges))
     * @param _valuetype: type of value (percentage/absolute)
     * @param _costtype: cost type (time or distance based booking)
     * @param _rangetype: range-type of object (basic data type)
     */
    public ValueElement(String _name, String _type, Set<Integer> _dayrange, List<Comparable> _borders, Object _value, XmlTariffParser.ValueType _valuetype, CostType _costtype, RangeType _rangetype) {
        istemplate = false;
        //non recursive (type resolution not supported)
        name = _name;
        type = _type;
        issimpletype = type == null;

        valuetype = _valuetype;

        costtype = _costtype;
        elementtype = ElementType.UNDEFINED;
        rangetype = _rangetype;

        // The given borders list and dayrange set are kept without copying, so later merges change
        // the borders and value lists the caller passed.
        borders = _borders;
        if (borders != null) {
            elementtype = ElementType.BORDER;
        }

        dayrange = _dayrange;
        if (dayrange != null) {
            if (elementtype == ElementType.BORDER) {
                elementtype = ElementType.DAYRANGE_BORDER;
            } else {
                elementtype = ElementType.DAYRANGE;
            }
        }

        value = _value;

        // A null value fails both instanceof checks and throws as well.
        switch (elementtype) {
            case BORDER: //intentionally no break;
            case DAYRANGE_BORDER: {
                if (!(value instanceof List)) {
                    throw new RuntimeException("error.wrongvaluetype");
                }
                break;
            }
            case DAYRANGE:
            case UNDEFINED:
            default: {
                if (!(value instanceof String)) {
                    throw new RuntimeException("error.wrongvaluetype");
                }
                break;

            }
        }
    }

    /**
     * Returns false and leaves borders null when the range type is missing or unknown. Otherwise
     * borders holds exactly [start, end].
     */
    private boolean initBorders(String _starttext, String _endtext, String _rangetypetext) {
        //init borders of the element

        try {
            rangetype = RangeType.valueOf(_rangetypetext.toUpperCase());
        } catch (Exception e1) {
            rangetype = RangeType.UNDEFINED;
            return false;
        }

        Object borderstart, borderend;
        switch (rangetype) {
            case DAY_HOUR: {
                borderstart = EDateHelper.createCalendar(_starttext, EDateHelper.TimeFormat.DAY_TIME);
                borderend = EDateHelper.createCalendar(_endtext, EDateHelper.TimeFormat.DAY_TIME);
                break;
            }
            case DATE_TIME: {
                borderstart = EDateHelper.createCalendar(_starttext, EDateHelper.TimeFormat.DATE_TIME);
                borderend = EDateHelper.createCalendar(_endtext, EDateHelper.TimeFormat.DATE_TIME);
                break;
            }
            case DATE: {
                borderstart = EDateHelper.createCalendar(_starttext, EDateHelper.TimeFormat.DATE);
                borderend = EDateHelper.createCalendar(_endtext, EDateHelper.TimeFormat.DATE);
                break;
            }
            case HOUR: {
                borderstart = EDateHelper.createCalendar(_starttext, EDateHelper.TimeFormat.TIME);
                borderend = EDateHelper.createCalendar(_endtext, EDateHelper.TimeFormat.TIME);
                break;
            }
            case INT: {
                //missing borders are open-ended
                if (_starttext == null) {
                    borderstart = Integer.MIN_VALUE;
                } else {
                    // Integer.decode also accepts a sign and hex such as "0x10". Malformed text
                    // throws NumberFormatException out of the constructor.
                    borderstart = Integer.decode(_starttext);
                }
                if (_endtext == null) {
                    borderend = Integer.MAX_VALUE;
                } else {
                    borderend = Integer.decode(_endtext);
                }

                break;
            }
            case UNDEFINED:
            default: {
                return false;
            }
        }

        borders = new LinkedList<>();
        this.borders.add((Comparable) borderstart);
        this.borders.add((Comparable) borderend);
        return true;
    }

    /**
     * Each character is one day digit: "135" gives {1,3,5} and "113" gives {1,3}. Any other
     * character, including spaces or separators, discards the whole range.
     */
    private boolean initDayrange(String _dayrange) {
        if (_dayrange == null || _dayrange.trim().length() == 0) {
            return false;
        }
        try {
            dayrange = new TreeSet<>();
            for (int i = 0; i < _dayrange.length(); i++) {
                dayrange.add(Integer.parseInt(_dayrange.substring(i, i + 1)));
            }
        } catch (Exception e) {
            dayrange = null;
            return false;
        }
        return true;
    }

    /**
     * Only elements built from an attribute map can answer this; all others throw.
     */
    public String getAttributeValue(String _name) {
        //get value of corresponding attribute (not available via procedure call)
        if (!istemplate) {
            throw new UnsupportedOperationException("attribute map not set");
        }
        return attributemap.get(_name);
    }

    /**
     * On the unbordered path the argument's value is read through getAttributeValue, so the
     * argument must be a template element.
     */
    public void mergeValueElement(ValueElement _element) {
        //merges a given valueelement into the current object

        if (istemplate) {
            throw new UnsupportedOperationException("elements should not be merged into template");
        }
        if (borders != null && value != null && (elementtype == ElementType.BORDER || elementtype == ElementType.DAYRANGE_BORDER)) {
            mergeBorderedElement(_element);
        } else {
            switch (_element.getValueType()) {
                case ABSOLUTE: {
                    value = _element.getAttributeValue(VALUE_ATTRIBUTE);
                    break;
                }
                case PERCENT: {
                    value = handlePercentageAllowance((String) value, _element.getAttributeValue(VALUE_ATTRIBUTE));
                    break;
                }
                case ABSOLUTE_DISCOUNT: {
                    // Example: a value of "10.50" plus "-2" becomes "8.50".
                    value = handleAbsoluteAllowance((String) value, _element.getAttributeValue(VALUE_ATTRIBUTE));
                    break;
                }
                // Any other value type of the argument fills in a value only when this element's
                // own value type is UNDEFINED.
                default: {
                    if (valuetype == XmlTariffParser.ValueType.UNDEFINED) {
                        //set value from subelement
                        value = _element.getAttributeValue(VALUE_ATTRIBUTE);
                    } //otherwise: do not change anything
                    break;
                }
            }
        }
    }

    private void mergeBorderedElement(ValueElement _element) {
        //merges a given (bound) valueelement into the current object

        if (_element.getBorders() == null) {
            //element without borders (e.g. dayrange only element)
            //handle dayrange (does NOT handle ABSOLUTE values)
            //get value list of current object
            List<String> currentvalues = (List<String>) value;

            // An argument without borders only shifts every interval value, by a percentage or an
            // absolute discount. Other value types are ignored, and the argument's value must be a
            // String.
            switch (_element.getValueType()) {
                case PERCENT: {
                    //add value to all bounds (element has to be definitive)
                    handlePercentageAllowance(currentvalues, (String) _element.getValue());
                    break;
                }
                case ABSOLUTE_DISCOUNT: {
                    //add value to all bounds (element has to be definitive)
                    handleAbsoluteAllowance(currentvalues, (String) _element.getValue());
                    break;
                }
            }
        } else {
            //valueelement with borders
            List<Comparable> _elementborders = _element.getBorders();
            List<?> _elementvalues = (List<?>) _element.getValue();
            // Each adjacent border pair is merged on its own together with its value: [0,100,200]
            // with [a,b] merges [0,100]/a, then [100,200]/b. The subLists are views of the fresh
            // list from getBorders, so clamping in mergeBorders never touches the argument.
            for (int i = 0; i < _elementborders.size() - 1; i++) {
                mergeBorders(_elementborders.subList(i, i + 2), (String) _elementvalues.get(i), _element.getValueType());
            }
        }
    }

    /**
     * Merges one interval [_borders[0], _borders[1]] and its value into this element. Value i
     * always belongs to the interval between border i and border i + 1. For PERCENT and
     * ABSOLUTE_DISCOUNT, _borders may be rewritten during clamping, so callers pass a throwaway
     * list.
     */
    @SuppressWarnings("null")
    private void mergeBorders(List<Comparable> _borders, String _value, XmlTariffParser.ValueType _valuetype) {
        if (_borders == null || _borders.size() != 2) {
            //borders does not contain 2 values (invalid border element!)
            return;
        }

        //find border positions within current interval
        List<String> currentvalues = (List<String>) value;

        // For each new border, pos is the index of an equal existing border (its exists flag is
        // then set), else the index of the first larger border, else borders.size(). Example:
        // borders [0,100,200] with new [50,150] give posbgn 1 and posend 2.
        int posbgn = -1, posend = -1;
        boolean bgnexists = false, endexists = false;
        // i is not reset between the two passes, so the search for the end resumes at the start
        // position and posend is never below posbgn.
        for (int i = 0, j = 0; j < _borders.size(); j++) {
            for (; i <= borders.size(); i++) {
                //handle overflow case (extend interval)
                if (i == borders.size()) {
                    if (j == 1) {
                        posend = i;
                    }
                    break;
                }
                int comparison = borders.get(i).compareTo(_borders.get(j));

                if (comparison == 0) {
                    //identical position already exists (not extend anything)
                    if (j == 0) {
                        posbgn = i;
                        bgnexists = true;
                    } else {
                        posend = i;
                        endexists = true;
                    }
                    i++;
                    break;
                } else {
                    if (comparison > 0) {
                        //insert new elements at this position
                        if (j == 0) {
                            posbgn = i;
                        } else {
                            posend = i;
                        }
                        break;
                    } else {
                        if (i != borders.size() - 1) {
                            //interval not exhausted: proceed with next
                            continue;
                        }
                        //did not find a larger element
                        if (j == 0) {
                            posbgn = i + 1;
                        } else {
                            posend = i + 1;
                        }
                        i++;
                        break;
                    }
                }
            }
        }

        // This happens only when borders is empty, because the scan for the start then ends before
        // any comparison.
        if (posbgn == -1 || posend == -1) {
            //border positions could not be determined
            return;
        }

        //handle non-wildcard intervals (extend existing intervals for wildcard)
        if (_valuetype == XmlTariffParser.ValueType.ABSOLUTE_DISCOUNT || _valuetype == XmlTariffParser.ValueType.PERCENT) {
            //handle special case: all eintries are empty (identity element)
            if (posbgn == borders.size() || posend == 0) {
                // The new interval lies wholly after the last border or wholly before the first,
                // so there is no interval to raise or lower.
                return;
            }

            //extend this interval to nearest possible bounds
            if (posbgn == 0 && !bgnexists) {
                // A start before the first border is clamped to that border. An end past the last
                // border is clamped to the last border, and posend moves onto that index. Example:
                // [0,100,200] with new [-50,300] becomes [0,200], with posbgn 0 and posend 2, both
                // marked existing.
                _borders.set(0, borders.getFirst());
                bgnexists = true;
            }
            if (posend == borders.size()) {
                //intentionally no else (in case borders.size() == 1)
                _borders.set(1, borders.getLast());
                posend--;
                endexists = true;
            }
        } else {
            //Border Extension/addBorder
            if (posbgn == 0 && posend == 0 && !endexists) {
                //new mask: add border before postion 0 (--> extend existing data)
                borders.addFirst(_borders.get(1));
                endexists = true;
                // An interval wholly before the first border: its end becomes the new first
                // border, and the gap up to the old first border gets an empty value. Example:
                // [0,100,200] with [a,b] plus ABSOLUTE [-50,-10] v gives borders
                // [-50,-10,0,100,200] and values [v,"",a,b].
                currentvalues.addFirst("");
            }
            if (posbgn == borders.size() && !bgnexists) {
                //new mask: add border after extending position
                borders.add(_borders.getFirst());
                bgnexists = true;
                // Mirror case after the last border: [0,100,200] with [a,b] plus [300,400] v gives
                // borders [0,100,200,300,400] and values [a,b,"",v].
                currentvalues.add("");
            }
        }

        // Both new borders fall into the same gap, or one of them equals an existing border, so at
        // most one existing interval is split.
        if (posbgn == posend) {
            //add border (1sided interval)
            //Template modification (pos1: after this, pos2: before this)
            //-> not neccessary at the moment

            if (!bgnexists) {
                borders.add(posbgn, _borders.get(0));
            }
            if (!endexists) {
                borders.add(posend + 1, _borders.get(1));
            }
            if ((bgnexists && !endexists) || (!bgnexists && endexists)) {
                //one bound existed: add new value
                int valuepos;
                switch (_valuetype) {
                    case ABSOLUTE:
                        break;
                    case PERCENT: {
                        // The new value is derived from the interval being split. That is the
                        // interval starting at posbgn if the start existed, otherwise the one just
                        // before it.
                        valuepos = bgnexists ? posbgn : posbgn - 1;
                        _value = handlePercentageAllowance(currentvalues.get(valuepos), _value);
                        break;
                    }
                    case ABSOLUTE_DISCOUNT: {
                        valuepos = bgnexists ? posbgn : posbgn - 1;
                        _value = handleAbsoluteAllowance(currentvalues.get(valuepos), _value);
                        break;
                    }
                    default: {
                        //no value handling supported
                        return;
                    }
                }
                currentvalues.add(posbgn, _value);
            } else {
                if (bgnexists && endexists) {
                    //both bounds already exist: nothing to insert
                    return;
                }
                if (posbgn == 0 || posbgn > currentvalues.size()) {
                    //extend intervals
                    return;
                }
                int valuepos;

                switch (_valuetype) {
                    case ABSOLUTE: {
                        //add new value before existing interval
                        break;
                    }
                    case PERCENT:
                    case ABSOLUTE_DISCOUNT: {
                        //set new value as wildcard entry for interval (for 100% multiplicator)
                        valuepos = posbgn - 1; //get previous interval
                        if (_valuetype == XmlTariffParser.ValueType.PERCENT) {
                            _value = handlePercentageAllowance(currentvalues.get(valuepos), _value);
                        } else if (_valuetype == XmlTariffParser.ValueType.ABSOLUTE_DISCOUNT) {
                            _value = handleAbsoluteAllowance(currentvalues.get(valuepos), _value);
                        }
                        break;
                    }
                    default: {
                        return;
                    }
                }
                // Neither bound existed, so the split interval's value is duplicated and the new
                // value goes between the two copies. Example: [0,100,200] with [a,b] plus ABSOLUTE
                // [20,50] v gives borders [0,20,50,100,200] and values [a,v,a,b].
                currentvalues.add(posbgn, currentvalues.get(posbgn - 1));
                currentvalues.add(posbgn, _value);
            }
        } else {
            //1addBorder + wildcard mix (merge with existing itnervals)
            switch (_valuetype) {
                case ABSOLUTE: {
                    //replace interval with new border/value --> no change

                    //raw element parsing seems to destroy (populate) border positions
                    //AND: potentially messes up long intervals (e.g. set 0-1000 to
                    //value x, while existing ranges are 200-400-500).
                    //<-- data ambigious in this case (populate x to all intervals
                    //    or set them all to zero)
                    //Therefore: previous values are overwritten, endexists (self-closing)
                    //       has to be compensated by offset.
                    int offset = endexists ? 1 : 0;
                    // Every existing border inside the new interval is dropped, along with each
                    // value it covered. Example: [0,100,200,300] with [a,b,c] plus [50,250] v
                    // gives borders [0,50,250,300] and values [a,v,c]. offset widens both removals
                    // by one when the end border already exists, because it is re-added with the
                    // new pair.
                    borders.subList(posbgn, posend + offset).clear();
                    borders.add(posbgn, _borders.get(0));
                    borders.add(posbgn + 1, _borders.get(1));
                    currentvalues.subList(posbgn, posend - 1 + offset).clear();
                    currentvalues.add(posbgn, _value);
                    break;
                }
                case PERCENT:
                case ABSOLUTE_DISCOUNT: {
                    //set new bound with NEW value as wildcard and repopulate ALL
                    // intervals INSIDE this bound
                    //(value handling in persist logic). Overlapping bounds not supported!
                    int offset = bgnexists ? 0 : 1; // populate offset OUTSIDE current bounds?

                    // The end is inserted before the start so that posbgn still points at the
                    // right index. Each inserted border splits its interval by duplicating that
                    // interval's value.
                    if (!endexists) {
                        borders.add(posend, _borders.get(1));
                        currentvalues.add(posend - 1, currentvalues.get(posend - 1));
                    }
                    if (!bgnexists) {
                        borders.add(posbgn, _borders.get(0));
                        currentvalues.add(posbgn - 1, currentvalues.get(posbgn - 1));
                    }

                    if (_valuetype == XmlTariffParser.ValueType.PERCENT) {
                        // Only intervals between the new borders change, and they change in place
                        // through a subList view of currentvalues. Example: [0,100,200,300] with
                        // [a,b,c] plus PERCENT [50,250] gives values [a,a,b,c,c] and alters
                        // indices 1 to 3.
                        handlePercentageAllowance(currentvalues.subList(posbgn, posend + offset), _value);
                    } else {
                        if (_valuetype == XmlTariffParser.ValueType.ABSOLUTE_DISCOUNT) {
                            handleAbsoluteAllowance(currentvalues.subList(posbgn, posend + offset), _value);
                        }
                    }
                    break;
                }
            }
        }
    }

    public ElementType getElementType() {
        return elementtype;
    }

    public CostType getCostType() {
        return costtype;
    }

    public XmlTariffParser.ValueType getValueType() {
        return valuetype;
    }

    /**
     * Returns a new list on each call; callers may change it without affecting this element.
     */
    public List<Comparable> getBorders() {
        //returns deep clone of borders (e.g. XDate entries)
        if (borders == null) {
            return null;
        }

        List<Comparable> borders_clone = new LinkedList<>();
        switch (rangetype) {
            case DATE:
            //intentionally NO break;
            case DAY_HOUR:
            //intentionally NO break;
            case DATE_TIME:
            //intentionally NO break;
            case HOUR: {
                //use deep clone (xdate objects!)
                this.borders.forEach((p) -> {
                    if (p instanceof XDate) {
                        borders_clone.add(XDate.create((XDate) p));
                    } else {
                        borders_clone.add(p);
                    }
                });
                break;
            }
            default: {
                //simple clone
                borders_clone.addAll(borders);
            }
        }
        return borders_clone;
    }

    public Set<Integer> getDayrange() {
        return dayrange;
    }

    /**
     * Stores the set as given; elementtype stays as computed at construction.
     */
    public void setDayrange(Set<Integer> _dayrange) {
        dayrange = _dayrange;
    }

    public boolean isSimpleType() {
        return issimpletype;
    }

    /**
     * returns valid data value
     *
     * @return
     */
    public Object getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public RangeType getRangeType() {
        return rangetype;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (dayrange != null) {
            sb.append(" dayrange: ").append(dayrange);
        }
        if (borders != null) {
            sb.append(" borders: ").append(borders);
        }
        if (name != null) {
            sb.append(" name: ").append(name);
        }
        sb.append(" value: ").append(value);

        return sb.toString();
    }

    /**
     * Helper function to handle percentages
     *
     * @param _base
     * @param _addition
     */
    private void handlePercentageAllowance(List<String> _base, String _addition) {
        try {
            List<String> percentage_allowance_entries = new LinkedList<>();
            for (String s : _base) {
                percentage_allowance_entries.add(handlePercentageAllowance(s, _addition));
            }

            // The list is refilled in place rather than replaced, so subList views and the
            // element's value list see the new entries.
            _base.clear();
            _base.addAll(percentage_allowance_entries);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleAbsoluteAllowance(List<String> _base, String _addition) {
        try {
            List<String> absolute_discount_values = new LinkedList<>();
            for (String s : _base) {
                absolute_discount_values.add(handleAbsoluteAllowance(s, _addition));
            }

            _base.clear();
            _base.addAll(absolute_discount_values);
        } catch (Exception e) {
            return;
        }
    }

    private String handlePercentageAllowance(String _base, String _addition) {
        try {
            BigDecimal allowance = new BigDecimal(_base);
            // The result is base plus base times addition over 100. If either string does not
            // parse, base comes back unchanged, so empty interval values pass through percentage
            // merges.
            return allowance.add(allowance.multiply(new BigDecimal(_addition).divide(new BigDecimal(100), BookingCalculationEngine.SCALE))).toString();
        } catch (Exception e) {
            //WARNUNG: This is necessary to support undefined values safely!
            return _base;
        }
    }

    private String handleAbsoluteAllowance(String _base, String _addition) {
        try {
            // Example: "10.50" plus "-2" gives "8.50". Unparsable input returns base.
            return new BigDecimal(_base).add(new BigDecimal(_addition)).toString();
        } catch (Exception e) {
            //defaults to base value in case a value is invalid
            return _base;
        }
    }

    /**
     * Get bounded value for given target value (must be null or Comparable of
     * the borders!). Returns null for non-bounded element or if value was not
     * found
     *
     * @param _match
     * @return
     */
    public String getBorderedValue(Object _match) {
        if (borders != null && value != null) {
            for (int i = 0; i < borders.size() - 1; i++) {
                // Only upper borders are compared, inclusively. With borders [0,100,200] and
                // values [a,b]: 100 gives a, 150 gives b, -5 gives a and 250 gives null. A null
                // value moves on to the next interval.
                if (borders.get(i + 1).compareTo(_match) >= 0) {
                    //value is within current interval (and lowest boundary)
                    if (((List) value).get(i) != null) {
                        //from this interval: return value of interval
                        return (String) ((List) value).get(i);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object _obj) {
        //compares all field values except the parsing structure
        try {
            // A null or foreign argument fails the cast or a field access and yields false.
            // istemplate and attributemap take no part in the comparison.
            ValueElement element = (ValueElement) _obj;

            return (EqualityUtilities.equals(name, element.name)
                    && costtype == element.costtype
                    && elementtype == element.elementtype
                    && rangetype == element.rangetype
                    && EqualityUtilities.equals(type, element.type)
                    && valuetype == element.valuetype
                    && issimpletype == element.issimpletype
                    && EqualityUtilities.equals(value, element.value)
                    && EqualityUtilities.equals(borders, element.borders)
                    && EqualityUtilities.equals(dayrange, element.dayrange));

        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Equal elements have equal names, so hashing on the name alone agrees with equals.
        return name != null ? name.hashCode() : -1;
    }

    @Override
    public TariffElementType getTariffElementType() {
        return TariffElementType.VALUE;
    }
}
