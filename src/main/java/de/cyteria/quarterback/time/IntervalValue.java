/*
 * Pairs an interval with an arbitrary value. Both are held in public final fields that the getters
 * also return. Equality and hashing depend on both parts, and toString delegates to
 * FieldsToString.
 */
package de.cyteria.quarterback.time;

import biz.wellenex.quarterback.util.FieldsToString;

import java.util.Objects;

public class IntervalValue<IntervalType extends DateTimeInterval<?>, Value> implements FieldsToString {

    public final IntervalType interval;
    public final Value value;

    public IntervalValue(IntervalType interval, Value value) {
        this.interval = interval;
        this.value = value;
    }

    public IntervalType getInterval() {
        return interval;
    }

    public Value getValue() {
        return value;
    }

    @Override
    public String toString() {
        return toStringImpl();
    }

    @Override
    public int hashCode() {
        return Objects.hash(1194863610, interval, value);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (!(other instanceof IntervalValue)) {
            return false;
        }

        // The raw IntervalValue cast compares content only, so values whose declared generic types
        // differ still match when their interval and value are equal.
        return
                Objects.equals(interval, ((IntervalValue) other).interval)
                && Objects.equals(value, ((IntervalValue) other).value);
    }

}
