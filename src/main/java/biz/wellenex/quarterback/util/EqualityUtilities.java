/*
 * Decides whether two values are equal by walking into maps, lists, other collections and arrays,
 * and by giving throwables, resource bundles, floating-point numbers and XDate values their own
 * rules instead of plain equals. Both public entry points call doEquals with a flag, and the
 * helpers call doEquals again for nested values, so the flag holds at every depth.
 */
package biz.wellenex.quarterback.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * This class collects certain utilities for data equality that are harder to
 * surround with an Objects::equals.
 */
public final class EqualityUtilities {

    private EqualityUtilities() {
    }

    /**
     * Strict mode: a map, list or other collection equals only a value of exactly the same class,
     * so an ArrayList never equals a LinkedList with the same elements.
     */
    public static boolean equals(final Object left, final Object right) {
        return doEquals(false, left, right);
    }

    /**
     * Like {@link #equals(Object, Object)}, but collections only need to be of
     * the same kind (map, list or other collection), not of the same class.
     */
    public static boolean equalsLazyCollections(final Object left,
            final Object right) {
        return doEquals(true, left, right);
    }

    /**
     * Branch order matters: null is settled first so later branches may call methods on both
     * sides, and Map and List come before the general Collection case so a list never takes the
     * order-free path.
     */
    private static boolean doEquals(final boolean lazyCollectionChecks,
            final Object left, final Object right) {
        if (left == null) {
            return right == null;
        }
        if (right == null) {
            return false;
        }

        if (left instanceof Map) {
            return (lazyCollectionChecks ? right instanceof Map
                    : right.getClass().equals(left.getClass()))
                    && equalsMap(lazyCollectionChecks, (Map) left,
                            (Map) right);
        }

        if (left instanceof List) {
            return (lazyCollectionChecks ? right instanceof List
                    : right.getClass().equals(left.getClass()))
                    && equalsList(lazyCollectionChecks, (List) left,
                            (List) right);
        }

        if (left instanceof Collection) {
            return (lazyCollectionChecks
                    ? right instanceof Collection && !(right instanceof List)
                    : right.getClass().equals(left.getClass()))
                    && equalsCollection(lazyCollectionChecks,
                            (Collection) left, (Collection) right);
        }

        if (left.getClass().isArray()) {
            return equalsArray(lazyCollectionChecks, left, right);
        }

        if (left instanceof Throwable) {
            return equalsThrowable(lazyCollectionChecks, left, right);
        }

        if (left instanceof ResourceBundle) {
            return right instanceof ResourceBundle
                    && equalsResourceBundle((ResourceBundle) left,
                            (ResourceBundle) right);
        }

        // A Float only equals another Float, never a Double of the same value, and closeness is
        // decided by Delta.f_exceeds rather than exact equality.
        if (left instanceof Float) {
            return (right instanceof Float) && !Delta.f_exceeds(
                    ((Float) left).floatValue(), ((Float) right).floatValue());
        }

        if (left instanceof Double) {
            return (right instanceof Double) && !Delta.exceeds(
                    ((Double) left).doubleValue(),
                    ((Double) right).doubleValue());
        }

        if (left instanceof XDate) {
            return (right instanceof XDate)
                    && ((XDate) left).equalsXDate((XDate) right);
        }

        return left.equals(right);
    }

    /**
     * Throwables match when they have exactly the same class and equal messages, with two null
     * messages counting as equal; stack traces and causes are not compared.
     */
    private static boolean equalsThrowable(final boolean lazyCollectionChecks,
            final Object left, final Object right) {
        if (!left.getClass().equals(right.getClass())) {
            return false;
        }
        return doEquals(lazyCollectionChecks, ((Throwable) left).getMessage(),
                ((Throwable) right).getMessage());
    }

    private static boolean equalsArray(final boolean lazyCollectionChecks,
            final Object left, final Object right) {
        if (!left.getClass().equals(right.getClass())) {
            return false;
        }

        // Elements of object arrays go through Arrays.deepEquals, not doEquals, so the float and
        // collection rules above do not reach inside arrays.
        if (left instanceof Object[]) {
            return Arrays.deepEquals((Object[]) left, (Object[]) right);
        }

        /* primitive array */
        return Arrays.deepEquals(new Object[]{left}, new Object[]{right});
    }

    /**
     * Sizes must match, then each left key must be in the right map, its value deep-equal to the
     * right map's value for that same key.
     */
    private static boolean equalsMap(final boolean lazyCollectionChecks,
            final Map<?, ?> left, final Map<?, ?> right) {
        final Set<?> myKeys = left.keySet();
        final Set<?> otherKeys = right.keySet();

        if (myKeys.size() != otherKeys.size()) {
            return false;
        }

        for (final Object myKey : myKeys) {
            final Object myValue = left.get(myKey);
            final Object otherValue = right.get(myKey);

            // containsKey is needed because get returns null for a missing key too: left {a=null}
            // and right {b=null} have equal sizes and both get(a) are null, yet the key test makes
            // them unequal.
            final boolean result = right.containsKey(myKey)
                    && doEquals(lazyCollectionChecks, myValue, otherValue);

            if (!result) {
                return false;
            }
        }

        return true;
    }

    private static boolean equalsList(final boolean lazyCollectionChecks,
            final List<?> list, final List<?> otherList) {
        if (list.size() != otherList.size()) {
            return false;
        }

        // This iterator advances in step with the loop over otherList, and the size check above
        // keeps next() from running out.
        final Iterator<?> knownValuesIterator = list.iterator();

        for (final Object otherValue : otherList) {

            final Object knownValue = knownValuesIterator.next();
            final boolean result = doEquals(lazyCollectionChecks, knownValue,
                    otherValue);
            if (!result) {
                return false;
            }
        }

        return true;
    }

    /**
     * Order is ignored: each left element needs its own matching right element. The cost grows with
     * the product of both sizes.
     */
    private static boolean equalsCollection(final boolean lazyCollectionChecks,
            final Collection<?> left, final Collection<?> right) {
        if (left.size() != right.size()) {
            return false;
        }

        // matched marks right elements already paired, by iteration position, so one right element
        // cannot serve two left ones: left [x, x] against right [x, y] pairs the first x with
        // index 0, skips it for the second x, fails on y and returns false. Right must iterate in
        // the same order on every pass.
        final boolean[] matched = new boolean[right.size()];

        for (final Object leftElement : left) {
            boolean eqFound = false;
            int index = 0;

            for (final Object rightElement : right) {
                if (!matched[index]
                        && doEquals(lazyCollectionChecks, leftElement, rightElement)) {
                    matched[index] = true;
                    eqFound = true;
                    break;
                }
                index++;
            }

            if (!eqFound) {
                /* no element of right matches leftElement */
                return false;
            }
        }

        return true;
    }

    /**
     * Compares two ResourceBundles by comparing locale, keys and string
     * values.
     */
    public static boolean equalsResourceBundle(final ResourceBundle left,
            final ResourceBundle right) {
        // Ignores the lazy flag and the bundles' classes; the locales must be equal, then each key
        // of left must map to an equal string in right.
        if (!equals(left.getLocale(), right.getLocale())) {
            return false;
        }

        final Set<String> myKeys = left.keySet();
        final Set<String> otherKeys = right.keySet();

        if (myKeys.size() != otherKeys.size()) {
            return false;
        }

        for (final String key : myKeys) {
            final String myValue = left.getString(key);
            // A key missing from right becomes null instead of reaching getString, which would
            // throw MissingResourceException, so the loop returns false rather than throwing.
            final String otherValue = right.containsKey(key)
                    ? right.getString(key) : null;
            if (!equals(myValue, otherValue)) {
                return false;
            }
        }

        return true;
    }

}
