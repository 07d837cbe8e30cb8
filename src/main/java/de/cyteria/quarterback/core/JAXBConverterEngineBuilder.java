package de.cyteria.quarterback.core;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * A builder to generate a JAXBConverterEngine.
 */
@SuppressWarnings("unchecked")
public class JAXBConverterEngineBuilder<SrcRoot, TrgRoot> {

    private final Class<SrcRoot> srcrootclazz;
    private final Class<TrgRoot> trgrootclazz;
    private final String srcprefix;
    private final String trgprefix;
    private String srcpackagebase;
    private String trgpackagebase;
    private final Map<String, String> srcToTrg;
    private final Map<String, String> trgToSrc;
    private final Map<String, JAXBClassConverterBuilder<?, ?>> srcToTrgConverterBuilders;
    private final Map<String, JAXBClassConverterBuilder<?, ?>> trgToSrcConverterBuilders;
    /**
     * Holds the direct converters from the with...Converter methods. At build time, converters
     * generated from builders are added only for names not already present here.
     */
    private final Map<String, Function<?, ?>> converters;

    /**
     * Class to retrieve all classes from a root class which are accessible from the root by traversing all methods starting with "with" and having
     * exactly one argument. The class types are limited to other classes in a given package. The classes are hashed by their name. With this,
     * classes from different packages can be matched if their names are equal.
     *
     * If there is any mapping from the same type to multiple other types, the last encountered class is registered. The order is random.
     */
    private static class ClassCollector {

        /**
         * Matched with startsWith on the full class name, so a base "com.a" also accepts classes
         * in "com.ab".
         */
        private final String packagestart;
        private final String classnameprefix;
        /**
         * A TreeMap keeps keys sorted, which the merge walk in generateDefaultConverterBuilders
         * relies on.
         */
        private final SortedMap<String, Class<?>> classes;

        /**
         * ClassCollector with package filter and prefix for class names (to filter classes that are intended to be in this package e.g.)
         *
         * @param packagestart Base package, e.g. com.somecompany.product1
         * @param classnameprefix Name prefix for all intended source/target classes
         */
        public ClassCollector(String packagestart, String classnameprefix) {
            this.packagestart = packagestart;
            this.classnameprefix = classnameprefix;
            this.classes = new TreeMap<>();
        }

        /**
         * Walks recursive through the structure and inserts all found classes to the given collection
         *
         * @param clazz Class to search
         * @param classlist Class where all found classes are inserted
         */
        private void descend(Class<?> clazz, Collection<Class<?>> classlist) {
            // The visited check ends the recursion on self-referencing or mutually referencing
            // classes.
            if (classlist.contains(clazz)) {
                return;
            }
            classlist.add(clazz);
            // getMethods returns only public methods, including inherited ones.
            for (Method method : clazz.getMethods()) {
                // only one argument and only with* (Builder style)
                if (!method.getName().startsWith("with") || method.getParameterCount() != 1) {
                    continue;
                }
                Class<?> argclazz = method.getParameterTypes()[0];

                // Arrays are unwrapped one level. Generic element types are not inspected, so a
                // with(List<X>) argument is judged by its List type and fails the package check.
                if (argclazz.isArray()) {
                    argclazz = argclazz.getComponentType();
                }

                // not our class
                if (!argclazz.getName().startsWith(packagestart)) {
                    continue;
                }

                descend(argclazz, classlist);
            }
        }

        /**
         * Add to class map, keyed by the simple class name without the prefix.
         *
         * @param c Class to add
         */
        private void addToMap(Class<?> c) {
            String nam = c.getName();
            // Uses getName, so a nested class keeps its outer name. For example,
            // "com.x.QbOuter$Inner" with prefix "Qb" gives the key "Outer$Inner".
            nam = nam.substring(nam.lastIndexOf('.') + 1);
            // An empty prefix accepts every class. With a prefix, classes whose name does not
            // start with it are dropped.
            if (classnameprefix.length() == 0 || nam.startsWith(classnameprefix)) {
                // If two classes end up with the same key, the later one overwrites the earlier.
                // The HashSet order decides which one that is.
                classes.put(nam.substring(classnameprefix.length()), c);
            }
        }

        /**
         * Search classes in given root class and add them to the inner map
         *
         * @param rootclass Root class
         */
        public void collect(Class<?> rootclass) {
            // The HashSet doubles as the visited set for descend.
            Collection<Class<?>> classlist = new HashSet<>();
            descend(rootclass, classlist);
            classlist.forEach(this::addToMap);
        }

        /**
         * Return the inner map
         *
         * @return The SortedMap
         */
        public SortedMap<String, Class<?>> getClasses() {
            return classes;
        }
    }

    /**
     * Class to generate a JAXBConverterEngine. Manual converters can be given first. For all other classes reachable from the roots,
     * ClassCollectors are used to pair source and target classes whose names (without prefix) are equal; these pairs get default converters.
     * The first argument holds the root source class, the second the class name prefix of the source classes. The same holds for target.
     */
    public JAXBConverterEngineBuilder(
        final Class<SrcRoot> srcrootclazz, final String srcprefix,
        final Class<TrgRoot> trgrootclazz, final String trgprefix
    ) {

        this.srcrootclazz = srcrootclazz;
        this.trgrootclazz = trgrootclazz;
        this.srcprefix = srcprefix;
        this.trgprefix = trgprefix;
        srcToTrg = new HashMap<>();
        trgToSrc = new HashMap<>();
        converters = new HashMap<>();
        srcToTrgConverterBuilders = new HashMap<>();
        trgToSrcConverterBuilders = new HashMap<>();
    }

    /**
     * Define class name base inside of the source classes to start the mapping builder. Root and all sub classes have to be inside
     * this base package name. If it is not set, the package from root is used (yet, not recursive).
     *
     * @param srcpackagebase Name of the common package of all classes inside the source root
     * @return Builder instance
     */
    public JAXBConverterEngineBuilder<SrcRoot, TrgRoot> withSourcePackageBase(String srcpackagebase) {
        this.srcpackagebase = srcpackagebase;
        return this;
    }

    /**
     * Define class name base inside of the target classes to end the mapping builder. Root and all sub classes have to be inside
     * this base package name. If it is not set, the package from root is used (yet, not recursive).
     *
     * @param trgpackagebase Name of the common package of all classes inside the target root
     * @return Builder instance
     */
    public JAXBConverterEngineBuilder<SrcRoot, TrgRoot> withTargetPackageBase(String trgpackagebase) {
        this.trgpackagebase = trgpackagebase;
        return this;
    }

    /**
     * Define the direct mapping (or conversion) of an object of class Src from source to an object of class Trg in the target root structure.
     * @param srcClass The source class
     * @param trgClass The target class
     * @param converter Function to convert from source to target
     */
    public <Src, Trg> JAXBConverterEngineBuilder<SrcRoot, TrgRoot> withSourceToTargetConverter(final Class<Src> srcClass, final Class<Trg> trgClass, final Function<Src, Trg> converter) {
        String srcClassName = srcClass.getName();
        // The first registration for a source class wins, and later calls for it are silently
        // ignored. Direct converters and converter builders share this check.
        if (!srcToTrg.containsKey(srcClassName)) {
            srcToTrg.put(srcClassName, trgClass.getName());
            converters.put(srcClassName, converter);
        }
        return this;
    }

    /**
     * Define the direct mapping (or conversion) of an object of class Trg from target to an object of class Src in the source root structure.
     * @param srcClass The source class
     * @param trgClass The target class
     * @param converter Function to convert from target to source
     */
    public <Src, Trg> JAXBConverterEngineBuilder<SrcRoot, TrgRoot> withTargetToSourceConverter(final Class<Src> srcClass, final Class<Trg> trgClass, final Function<Trg, Src> converter) {
        String trgClassName = trgClass.getName();
        // The first registration for a target class wins, and later calls for it are silently
        // ignored.
        if (!trgToSrc.containsKey(trgClassName)) {
            trgToSrc.put(trgClassName, srcClass.getName());
            converters.put(trgClassName, converter);
        }
        return this;
    }

    /**
     * Define the direct mapping (or conversion) of an object of class Src from source to an object of class Trg in the target root structure AND the back conversion FROM the returned target object TO an object of class Src from the target root structure back again to the source root structure..
     * @param srcClass The source class
     * @param trgClass The target class
     * @param sourceToTarget Converter from source to target class
     * @param targetToSource Converter from target to source class
     */
    public <Src, Trg> JAXBConverterEngineBuilder<SrcRoot, TrgRoot> withBijectiveConverter(final Class<Src> srcClass, final Class<Trg> trgClass, final Function<Src, Trg> sourceToTarget, final Function<Trg, Src> targetToSource) {
        return withSourceToTargetConverter(srcClass, trgClass, sourceToTarget).withTargetToSourceConverter(srcClass, trgClass, targetToSource);
    }

    /**
     * Define the direct mapping (or conversion) of an object of class Src from source to an object of class Trg in the target root structure. Additionally, define certain property conversions which can't be done generic between two similar classes (which is the automatically used converter). For example if the properties are not of identical names
     * @param srcClass The source class
     * @param trgClass The target class
     * @param sourceToTarget Converter from source to target class
     * @param targetToSource Converter from target to source class
     */
    public <Src, Trg> JAXBConverterEngineBuilder<SrcRoot, TrgRoot> withBijectiveConverter(
        final Class<Src> srcClass, final Class<Trg> trgClass,
        final BiConsumer<Src, Trg> sourceToTarget, final BiConsumer<Trg, Src> targetToSource
    ) {
        // Raw constructor calls, so the generic types are not checked here.
        return withBijectiveConverter(
            srcClass, trgClass,
            new JAXBClassConverter(srcClass, trgClass, Collections.singleton(sourceToTarget)),
            new JAXBClassConverter(trgClass, srcClass, Collections.singleton(targetToSource))
        );
    }

    /**
     * Define the direct mapping (or conversion) of an object of class Src from source to an object of class Trg in the target root structure.
     * @param srcClass The source class
     * @param trgClass The target class
     * @param converterBuilder Builder to create the converter
     */
    public <Src, Trg> JAXBConverterEngineBuilder<SrcRoot, TrgRoot> withSourceToTargetConverterBuilder(
        final Class<Src> srcClass, final Class<Trg> trgClass, final JAXBClassConverterBuilder<Src, Trg> converterBuilder
    ) {
        String srcClassName = srcClass.getName();
        if (!srcToTrg.containsKey(srcClassName)) {
            srcToTrg.put(srcClassName, trgClass.getName());
            srcToTrgConverterBuilders.put(srcClassName, converterBuilder);
        }
        return this;
    }

    /**
     * Define the direct mapping (or conversion) of an object of class Trg from target to an object of class Src in the source root structure.
     * @param srcClass The source class
     * @param trgClass The target class
     * @param converterBuilder Builder to create the converter
     */
    public <Src, Trg> JAXBConverterEngineBuilder<SrcRoot, TrgRoot> withTargetToSourceConverterBuilder(
        final Class<Src> srcClass, final Class<Trg> trgClass, final JAXBClassConverterBuilder<Trg, Src> converterBuilder
    ) {
        String trgClassName = trgClass.getName();
        if (!trgToSrc.containsKey(trgClassName)) {
            trgToSrc.put(trgClassName, srcClass.getName());
            trgToSrcConverterBuilders.put(trgClassName, converterBuilder);
        }
        return this;
    }

    /**
     * Define the direct mapping (or conversion) of an object of class Src from source to an object of class Trg in the target root structure AND the back conversion FROM the returned target object TO an object of class Src from the target root structure back again to the source root structure..
     * @param srcClass The source class
     * @param trgClass The target class
     * @param sourceToTargetBuilder Builder to create converter from source to target
     * @param targetToSourceBuilder Builder to create converter from target to source
     */
    public <Src, Trg> JAXBConverterEngineBuilder<SrcRoot, TrgRoot> withBijectiveConverterBuilder(
        final Class<Src> srcClass, final Class<Trg> trgClass,
        final JAXBClassConverterBuilder<Src, Trg> sourceToTargetBuilder,
        final JAXBClassConverterBuilder<Trg, Src> targetToSourceBuilder
    ) {
        return withSourceToTargetConverterBuilder(srcClass, trgClass, sourceToTargetBuilder).withTargetToSourceConverterBuilder(srcClass, trgClass, targetToSourceBuilder);
    }

    /**
     * Define the direct mapping (or conversion) of an object of class Src from source to an object of class Trg in the target root structure. Additionally, define certain property conversions which can't be done generic between two similar classes (which is the automatically used converter). For example if the properties are not of identical names
     * @param srcClass The source class
     * @param trgClass The target class
     * @param sourceToTarget Consumer to convert from source to target class
     * @param targetToSource Consumer to convert from target to source class
     */
    public <Src, Trg> JAXBConverterEngineBuilder<SrcRoot, TrgRoot> withBijectiveConverterBuilder(
        final Class<Src> srcClass, final Class<Trg> trgClass,
        final BiConsumer<Src, Trg> sourceToTarget, final BiConsumer<Trg, Src> targetToSource
    ) {
        // Raw builder construction, so the generic types are not checked here.
        return withBijectiveConverterBuilder(
            srcClass, trgClass,
            new JAXBClassConverterBuilder(srcClass, trgClass).withSpecialConverters(Collections.singleton(sourceToTarget)),
            new JAXBClassConverterBuilder(trgClass, srcClass).withSpecialConverters(Collections.singleton(targetToSource))
        );
    }

    /**
     * Define the direct mapping (or conversion) of an object of class Src from source to an object of class Trg in the target root structure and back, using default converter builders.
     * @param srcClass The source class
     * @param trgClass The target class
     */
    public <Src, Trg> JAXBConverterEngineBuilder<SrcRoot, TrgRoot> withBijectiveConverterBuilder(
        final Class<Src> srcClass, final Class<Trg> trgClass
    ) {
        return withSourceToTargetConverterBuilder(srcClass, trgClass, new JAXBClassConverterBuilder<Src, Trg>(srcClass, trgClass))
            .withTargetToSourceConverterBuilder(srcClass, trgClass, new JAXBClassConverterBuilder<Trg, Src>(trgClass, srcClass));
    }

    /**
     * Runs from build(), after all manual registrations. Their earlier entries in srcToTrg and
     * trgToSrc make the registration calls below skip those classes.
     */
    private <S, T> void generateDefaultConverterBuilders() {
        if (srcpackagebase == null) {
            // When no base is set, only the root's exact package name is used as the prefix.
            srcpackagebase = srcrootclazz.getPackage().getName();
        }
        if (trgpackagebase == null) {
            trgpackagebase = trgrootclazz.getPackage().getName();
        }

        var srcChecker = new ClassCollector(srcpackagebase, srcprefix);
        var trgChecker = new ClassCollector(trgpackagebase, trgprefix);
        srcChecker.collect(srcrootclazz);
        trgChecker.collect(trgrootclazz);

        // now mapping all classes with equal names, walking both maps in parallel since they are ordered by name
        Iterator<Map.Entry<String, Class<?>>> srcIter = srcChecker.getClasses().entrySet().iterator();
        Iterator<Map.Entry<String, Class<?>>> trgIter = trgChecker.getClasses().entrySet().iterator();
        Map.Entry<String, Class<?>> srcEntry = srcIter.hasNext() ? srcIter.next() : null;
        Map.Entry<String, Class<?>> trgEntry = trgIter.hasNext() ? trgIter.next() : null;

        Class<S> srcClass;
        Class<T> trgClass;
        int cmp;
        // Merge join over two name-sorted maps. A key present on only one side gets no default
        // converter. For example, sources {Address, Car} and targets {Car, Person} pair only Car.
        while (srcEntry != null && trgEntry != null) {
            // String.compareTo is the same ordering the TreeMap uses, which keeps both iterators
            // moving forward in step.
            cmp = srcEntry.getKey().compareTo(trgEntry.getKey());
            if (cmp < 0) {
                srcEntry = srcIter.hasNext() ? srcIter.next() : null;
            } else if (cmp > 0) {
                trgEntry = trgIter.hasNext() ? trgIter.next() : null;
            } else {
                srcClass = (Class<S>) srcEntry.getValue();
                trgClass = (Class<T>) trgEntry.getValue();

                // Registers both directions. A manually registered source or target class keeps
                // its own converter, because the registration methods ignore a class name that is
                // already present.
                withBijectiveConverterBuilder(srcClass, trgClass, new JAXBClassConverterBuilder(srcClass, trgClass),
                    new JAXBClassConverterBuilder(trgClass, srcClass));

                srcEntry = srcIter.hasNext() ? srcIter.next() : null;
                trgEntry = trgIter.hasNext() ? trgIter.next() : null;
            }
        }
    }

    /**
     * Generate converters from given builders.
     *
     * @param converterBuilders The converter builders
     * @param conversiontargets The conversion targets source to target class
     */
    private void generateConvertersFromBuilders(Map<String, JAXBClassConverterBuilder<?, ?>> converterBuilders, Map<String, String> conversiontargets, Function<Object, Object> subConverter) {
        // A builder is skipped when a converter already exists for its class name. This also keeps
        // a direct converter over a generated one.
        converterBuilders.entrySet().stream().filter(e -> !converters.containsKey(e.getKey())).forEach(e -> converters.put(e.getKey(), e.getValue().build(conversiontargets, subConverter)));
    }

    /**
     * Generate all converters from builders.
     */
    private void generateAllConvertersFromBuilders(Function<Object, Object> subConverter) {
        // Source-to-target runs first, so if a class name is a key in both directions, its
        // source-to-target builder is the one built.
        generateConvertersFromBuilders(srcToTrgConverterBuilders, srcToTrg, subConverter);
        generateConvertersFromBuilders(trgToSrcConverterBuilders, trgToSrc, subConverter);
    }

    /**
     * Build the converter engine by using the builder mechanism
     *
     * @return Engine instance
     */
    public JAXBConverterEngine<SrcRoot, TrgRoot> build() {
        generateDefaultConverterBuilders();
        // Both directions are merged into one lookup. If a class name is a key in both, the
        // target-to-source entry overwrites.
        Map<String, String> conversiontargets = new HashMap<>(srcToTrg);
        conversiontargets.putAll(trgToSrc);
        // Generate the engine first, so the built converters can use it for sub conversions
        JAXBConverterEngine<SrcRoot, TrgRoot> eng = new JAXBConverterEngine<>(conversiontargets);
        generateAllConvertersFromBuilders(eng::convert);
        // now adding all converters to the engine
        converters.forEach(eng::addConverter);
        return eng;
    }

}
