package biz.wellenex.quarterback.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BinaryOperator;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Funktionalität die im Zusammenhang mit Collections hilfreich ist.
 *
 */
public final class CollectionUtilities {

    /**
     * Prüft ob eine Collection ein Element einer anderen enthält.
     * Beide Collections können unterschiedlichen Typs sein.
     * Prüft in der ersten Collection ob sie ein Element aus der zweiten enthält.
     *
     * @param primary primäre Collection die untersucht wird.
     * @param secondary sekundäre Collection welche geprüft wird.
     * @return true:primäre Collection enthält Elemente der sekundären.
     */
    public static boolean containsAny(final Collection<?> primary, final Collection<?> secondary)
    {
        // An empty primary returns false without looking at secondary. The parallel stream calls
        // primary.contains from several threads at once.
        return !primary.isEmpty() && secondary.parallelStream().anyMatch(primary::contains);
    }

    /**
     * Holt aus Objekten ein brauchbares Flag.
     * Das Objekt muss von klasse Boolean sein.
     *
     * @param <K>
     * @param <V>
     * @param map Map aus der das Flag gleesen werden soll.
     * @param key Key für das gesuchte Flag.
     * @return Wert des Flags oder false wenn der Key nicht vorhanden ist.
     */
    public static <K, V> boolean getBooleanFromMap(final Map<K, V> map, final K key)
    {
        // A key mapped to null throws a NullPointerException on unboxing. A value that is not a
        // Boolean throws a ClassCastException.
        return map.containsKey(key) ? ((Boolean) map.get(key)).booleanValue() : false;
    }

    /**
     * Liefert veränderbare Version der übergebenen Map.
     * Im Bedarfsfall wird aus einer nicht änderbaren Map eine Hashmap als kopie
     * erstellt.
     *
     * @param <K>
     * @param <V>
     * @param map die Map die mittles abändern verwendet wrdne soll.
     * @return Die verändbare Map. Etweder das alte Objekt oder die Neuerzeugung.
     */
    public static <K, V> Map<K, V> ensureModifiableMap(final Map<K, V> map)
    {
        // Only HashMap, ConcurrentHashMap and TreeMap, including their subclasses, are returned as
        // they are. Any other map is copied into a HashMap, which loses its order, and writes to
        // the copy do not reach the caller's map.
        if(!(map instanceof HashMap) && !(map instanceof ConcurrentHashMap) && !(map instanceof TreeMap))
            return new HashMap<>(map);

        return map;
    }

    /**
     * Stellt sicher dass aus einer Collection als List geholt werden kann.
     *
     * @param <T>
     * @param c
     * @return Etweder ein Indexhaltiges Object oder eine Kopie dessen.
     */
    public static <T> List<T> ensureList(final Collection<T> c)
    {
        // A List comes back as the same object, so writes go to the caller's list. Other
        // collections are copied in iteration order.
        return c == null ? null : c instanceof List ? (List<T>) c : new ArrayList<>(c);
    }

    /**
     * Stellt sicher dass aus einer Collection als List geholt werden kann.
     *
     * Liefert aber auf keinen Fall null.
     *
     * @param <T>
     * @param c
     * @return Etweder ein Indexhaltiges Object, in Jedem Falle nicht null.
     */
    public static <T> List<T> ensureNonNullList(final Collection<T> c)
    {
        // The empty list returned for null cannot be modified.
        return c == null ? Collections.<T>emptyList() : c instanceof List ? (List<T>) c : new ArrayList<>(c);
    }

    /**
     * Sucht die erste Stelle an welcher das übergebene Prädikat zutrifft.
     * Wird darüber hinaus die Liste erschöpft wird am ende Optional.empty
     * Geliefert.
     * 
     * @param <T> Objekttyp welcher die Liste enthält.
     * @param ll Liste welche durchsucht werden soll.
     * @param p Prädikat welches Treffer testet.
     * @return Erster Index an welchem das Prädikat zutrifft oder Optional.empty.
     */
    public static <T> Optional<Integer> firstIndexInList(final List<T> ll, final Predicate<T> p)
    {
        for(int index = 0; index < ll.size(); index++)
            if(p.test(ll.get(index)))
                return Optional.of(index);

        return Optional.empty();
    }

    /**
     * Erstellt eine Menge welche alle Elemente der ersten Collection enthält, die auch in der zweiten enthalten sind.
     *
     * @param a Collection1.
     * @param b Collection2.
     * @return Menge der gemeinsamen Elemente beider Collections.
     */
    public static <T> Set<T> intersect(final Collection<T> a, final Collection<T> b)
    {
        // Each element of a costs one b.contains call. Duplicates in a collapse into one entry.
        return a.stream().filter(b::contains).collect(Collectors.toSet());
    }

    /**
     * Verschmilzt 2 Collections falls nötig.
     * Die ursprünglichen Collections bleiben erhalten.
     * Wenn eine Collection vollständig in der anderen enthalten ist wird diese übernommen statt eine neue erstellt.
     *
     * @param <T> Klasse der Collections.
     * @param a Collection1.
     * @param b Collection2.
     * @param n Baut neue Sets welche verwendet werden ssollen.
     * @return Etweder a oder b wenn eine enthält alles an. 
     * Andernfalls eine neue Collection mit allen Werten.
     */
    public static <T> Set<T> lazyUnite(final Set<T> a, final Set<T> b, final Supplier<Set<T>> n)
    {
        // When one set covers the other, that input set itself is returned, so modifying the
        // result modifies a or b. Only when both add elements does n supply a new set.
        if(a.isEmpty())
            return b;

        if(b.isEmpty())
            return a;

        if(a.containsAll(b))
            return a;

        if(b.containsAll(a))
            return b;

        final Set<T> union = n.get();
        union.addAll(a);
        union.addAll(b);

        return union;
    }

    /**
     * Erstellt eine einzelne Liste mit allen übergebenen Elementen.
     * Die Reihenfolge der Listen und ihrer Elemente bleibt erhalten.
     * 
     * @param lists Listen, welche aneinandergehängt werden.
     * @return Liste welche sich aus allen zusammensetzt.
     * @see #appendCollections
     */
    @SafeVarargs
    public static <T> List<T> appendList(final List<T>... lists)
    {
        // With no arguments the result is an empty list. A null list among the arguments throws a
        // NullPointerException.
        return Stream.of(lists).flatMap(Collection::stream).collect(Collectors.toList());
    }

    /**
     * Erstellt eine einzelne Liste mit allen übergebenen Elementen.
     * Die Reihenfolge der Collections und ihrer Elemente in Iterationsreihenfolge bleibt erhalten.
     * 
     * @param lists Collections, welche aneinandergehängt werden.
     * @return Liste welche sich aus allen zusammensetzt.
     * @see #appendList
     */
    @SafeVarargs
    public static <T> List<T> appendCollections(final Collection<T>... lists)
    {
        return Stream.of(lists).flatMap(Collection::stream).collect(Collectors.toList());
    }

    /**
     * Gibt eine nicht leere Collection als Optional aus.
     * 
     * @param coll Collection.
     * @return Optional welche die Collection haltet oder Optional.empty, wenn die Collection null oder leer ist.
     */
    public static <Type, Coll extends Collection<? extends Type>> Optional<Coll> nonEmpty(final Coll coll)
    {
        // The Optional keeps the concrete collection type Coll, so callers need no cast.
        return Optional.ofNullable(coll).filter(c -> !c.isEmpty());
    }

    /**
     * Ersetzt null Collections durch leere
     * 
     * @param <X> Typ der Elemente innerhalb der Collection.
     * @param coll Collection.
     * @return Etweder die übergebene Collection oder eine Leere.
     */
    public static <X> Collection<X> emptyOnNull(final Collection<X> coll)
    {
        // The empty set returned for null cannot be modified.
        return coll == null ? Collections.<X>emptySet() : coll;
    }

    /**
     * Ersetzt null Maps durch leere
     * 
     * @param <K> Keytyp.
     * @param <V> Werttyp.
     * @param map Map.
     * @return Etweder die übergebene Map oder eine Leere.
     */
    public static <K, V> Map<K, V> emptyOnNull(final Map<K, V> map)
    {
        return map == null ? Collections.<K, V>emptyMap() : map;
    }

    /**
     * Testet ob eine Collection null oder leer ist.
     * 
     * @param <X> Typ der Elemente innerhalb der Collection.
     * @param coll Collection.
     * @return true wenn die Collection null oder leer ist.
     */
    public static <X> boolean isNullOrEmpty(final Collection<X> coll)
    {
        return coll == null || coll.isEmpty();
    }

    /**
     * Teilt eine (vermutlich recht) lange Liste in kurze Blöcke.
     *
     * @param input Die zu splitende Liste
     * @param chunkSize Länge eines Blokes
     * @return Die Liste mit Unterlisten gefüllt zurückgegeben.
     * @throws NullPointerException Wenn input nicht definiert wurde.
     * @throws IllegalArgumentException Wenn die Blockgröße negativ oder Null ist.
     */
    public static <T> List<List<T>> splitList(final List<T> input, final int chunkSize) {
        if(chunkSize < 1)
            throw new IllegalArgumentException("Chunk size must be > 0 but is " + chunkSize);

        // This also covers an empty input, which gives one empty chunk. The result then holds the
        // input list itself, not a copy.
        if(chunkSize >= input.size())
            return Collections.singletonList(input);

        // Size one builds separate singleton lists instead of views on the input.
        if(chunkSize == 1)
            return input.stream().map(Collections::singletonList).collect(Collectors.toList());

        // Chunks are subList views backed by input, so structural changes to input break them.
        // Example: size 10 and chunk size 3 give (10-1)/3 = 3, so the chunks are [0,3), [3,6),
        // [6,9) and [9,10).
        return IntStream.rangeClosed(0, (input.size() - 1) / chunkSize)
                        .mapToObj(i -> input.subList(i * chunkSize, Math.min((i + 1) * chunkSize, input.size())))
                        .collect(Collectors.toList());
    }

    /**
     * Collector welcher Maps zu einer HashMap zusammenführt.
     * Bei gleichen Keys werden die Werte mit dem übergebenen Operator verschmolzen.
     */
    public static <T, R> Collector<Map<T, R>, Map<T, R>, Map<T, R>> mapCollector(final BinaryOperator<R> accumulator) 
    {
        // Same keys go through Map.merge. If the accumulator returns null, the key is removed, and
        // a null value in an input map throws a NullPointerException. The combiner merges the
        // right result into the left one for parallel streams.
        return Collector.of(HashMap::new,
                (l, r) -> r.forEach((k, v) -> l.merge(k, v, accumulator)),
                (l, r) -> {
                    r.forEach((k, v) -> l.merge(k, v, accumulator));
                    return l;
                },
                Collector.Characteristics.IDENTITY_FINISH);
    }
}
