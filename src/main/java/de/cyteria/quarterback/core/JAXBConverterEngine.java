package de.cyteria.quarterback.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Provides an engine to convert one type of jaxb root object to another.
 * Shielded converters can be fetched by source and target class, for example to provide them to jersey.
 */
public class JAXBConverterEngine<SrcRoot, TrgRoot> {

    /**
     * Keyed by fully qualified class name. convert() looks up the exact runtime class, so a
     * converter registered for a superclass never applies to its subclasses.
     */
    private final Map<String, Function<?, ?>> converters;
    /**
     * Kept as the given map, not copied. isConvertible and the getTarget* methods read only this
     * map, while convert() reads only converters, so a class can have a target without a
     * converter.
     */
    private final Map<String, String> conversiontargets;

    /**
     * Initialize the engine. Currenty not needs to be public because the builder should be used.
     *
     * @param conversiontargets Mapping from source class name as string to target class name as string
     */
    public JAXBConverterEngine(final Map<String, String> conversiontargets) {
        converters = new HashMap<>();
        this.conversiontargets = conversiontargets;
    }

    /**
     * Add a converter to the engine. Currenty not needs to be public because the builder should be used.
     *
     * @param classname Source class to convert
     * @param f Function which converts the object
     */
    public void addConverter(String classname, Function<?, ?> f) {
        converters.put(classname, f);
    }

    /**
     * Collections are not converted directly, but each object of the collection. The resulting collection is always a list.
     *
     * @param l List to convert
     * @return Collection with converted objects
     */
    private Collection<?> convertList(Collection<?> l) {
        // Every Collection, including a Set, comes back as a List. Nested collections recurse
        // through convert(), and null elements stay null.
        return l.stream().map(this::convert).collect(Collectors.toList());
    }

    private static Class<?> exceptionlessClassForName(String classname) {
        try {
            return Class.forName(classname);
        } catch (Exception ex) {
            // Runtime exceptions pass through unchanged. Checked ones such as
            // ClassNotFoundException are wrapped, so this can be used inside Optional.map.
            throw (ex instanceof RuntimeException) ? ((RuntimeException) ex) : new RuntimeException(ex);
        }
    }

    /**
     * Convert the given object
     *
     * @param o Object to convert
     * @return Converted object if there is a converter, otherwise the object (if there is no conversion target)
     */
    @SuppressWarnings("unchecked")
    public Object convert(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof Collection) {
            return convertList((Collection<?>)o);
        }
        // getting the correct converter
        Class<?> clazz = o.getClass();
        // Uses the exact runtime class name, so a subclass instance finds no converter unless it
        // is registered itself.
        String classname = clazz.getName();
        Function<?, ?> converter = converters.get(classname);
        // retun converted object if there is a converter, else the original
        return converter == null ? o : ((Function<Object, Object>)converter).apply(o);
    }

    /**
     * Is there possible conversion?
     * @param c Source class to test
     * @return True if there is a target, else false
     */
    public boolean isConvertible(Class<?> c) {
        return conversiontargets.containsKey(c.getName());
    }

    /**
     * Return the target class (name) for the given source.
     * @param classname Name of the source class, for example org.acme.Source
     * @return Target (class) name, for example org.acme.Target, if there is one
     */
    public Optional<String> getTargetClassName(String classname) {
        return Optional.ofNullable(conversiontargets.get(classname));
    }

    /**
     * Return the target class (name) for the given source.
     * @param c The source class to test for target
     * @return Target (class) name, for example org.acme.Target, if there is one
     */
    public Optional<String> getTargetClassName(Class<?> c) {
        return getTargetClassName(c.getName());
    }

    /**
     * Return the target class for the given source.
     * @param classname Name of the source class, for example org.acme.Source
     * @return Target class, for example class org.acme.Target, if there is one
     */
    public Optional<Class<?>> getTargetClass(String classname) {
        return getTargetClassName(classname).map(JAXBConverterEngine::exceptionlessClassForName);
    }

    /**
     * Return the target class for the given source.
     * @param c The source class to test for target
     * @return Target class, for example class org.acme.Target, if there is one
     */
    public Optional<Class<?>> getTargetClass(Class<?> c) {
        return getTargetClass(c.getName());
    }

    /**
     * To prevent type-mismatches when giving objects to the jax-rs framework like jersey, this shielded method should be prefered.
     * @param srcclazz The source class
     * @param trgclazz The target class
     * @return The shielded converter
     */
    public <Src, Trg> Function<Src, Trg> getConverterShield(Class<Src> srcclazz, Class<Trg> trgclazz) {
        // Only the exact registered target class name is accepted. A supertype or interface of the
        // target throws.
        if (getTargetClassName(srcclazz).map(nam -> nam.equals(trgclazz.getName())).orElse(false)) {
            // The cast is unchecked because of erasure, so a wrong result type only shows up where
            // the caller uses the value.
            return src -> (Trg)convert(src);
        }
        // The message is pipe separated, for example "error.notconvertible|a.Src|b.Trg".
        throw new IllegalArgumentException("error.notconvertible|" + srcclazz.getName() + "|" + trgclazz.getName());
    }
}
