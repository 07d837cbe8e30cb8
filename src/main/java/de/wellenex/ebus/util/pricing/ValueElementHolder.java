package de.wellenex.ebus.util.pricing;

import java.util.ArrayList;
import java.util.List;

/**
 * VehicleEmployment priceholder class
 */
public class ValueElementHolder {

    /**
     * The group's element, cost and range types are fixed here, and addElement does not check
     * added elements against them.
     */
    private final ValueElement.ElementType elementtype; //elementtype of BookingPriceHolder (supplements are BORDER, etc.)
    private final ValueElement.CostType costtype; // valid costtype for value element (also present in all supplements, etc.)
    private final ValueElement.RangeType rangetype; // valid rangetype -> fixed for whole supplement class
    private final List<ValueElement> elements; //subelements

    /**
     * @param elementType (BORDER, DAYRANGE, etc...)
     * @param costType (time/distance)
     * @param rangeType (for ranges)
     */
    public ValueElementHolder(ValueElement.ElementType elementType, ValueElement.CostType costType, ValueElement.RangeType rangeType) {
        elements = new ArrayList<>();
        elementtype = elementType;
        costtype = costType;
        rangetype = rangeType;
    }

    public ValueElement.ElementType getElementType() {
        return elementtype;
    }

    public ValueElement.CostType getCostType() {
        return costtype;
    }

    public ValueElement.RangeType getRangeType() {
        return rangetype;
    }

    /**
     * Returns the live list, so changes through it affect this holder and its equals.
     */
    public List<ValueElement> getElements() {
        return elements;
    }

    public void addElement(ValueElement element) {
        elements.add(element);
    }

    public ValueElement getElementByName(String _name) {
        for (ValueElement element : elements) {
            // The first match in insertion order wins. Every element scanned must have a non-null
            // name.
            if (element.getName().equals(_name)) {
                return element;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object _obj) {
        //this method assumes correct parsing and does NOT check ranges/value
        try {
            ValueElementHolder holder = (ValueElementHolder) _obj;
            // rangetype is not compared, and elements must match in the same order.
            return (elementtype == holder.elementtype
                    && costtype == holder.costtype
                    && elements.equals(holder.elements));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Agrees with equals, since equal holders share elementtype.
        return elementtype.hashCode(); //quite unspecific because the value will not differ much
        //(shared pool of different wildcard types)
    }

    @Override
    public String toString() {
        StringBuilder holder = new StringBuilder("elementtype: ").append(elementtype).append(". costtype").append(costtype).append(". ");
        for (ValueElement element : elements) {
            holder.append(element.toString()).append(". ");
        }
        return holder.toString();
    }
}
