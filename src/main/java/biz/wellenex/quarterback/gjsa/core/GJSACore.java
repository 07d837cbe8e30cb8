package biz.wellenex.quarterback.gjsa.core;

import biz.wellenex.quarterback.gjsa.consolidation.AbstractConsolidator;
import biz.wellenex.quarterback.gjsa.consolidation.BaseBoSCaPBridges;
import biz.wellenex.quarterback.gjsa.consolidation.BaseConsolidators;
import biz.wellenex.quarterback.gjsa.consolidation.BeanConsolidator;
import biz.wellenex.quarterback.gjsa.consolidation.BoSCaPBridge;
import biz.wellenex.quarterback.gjsa.consolidation.ConsolidationHints;
import biz.wellenex.quarterback.gjsa.consolidation.Consolidator;
import biz.wellenex.quarterback.gjsa.consolidation.Deconstructor;
import biz.wellenex.quarterback.gjsa.consolidation.DelicateParameters;
import biz.wellenex.quarterback.gjsa.consolidation.FallbackBoSCaPBridge;
import biz.wellenex.quarterback.gjsa.consolidation.StringRepresentationFormat;
import biz.wellenex.quarterback.gjsa.consolidation.Synthesizer;
import biz.wellenex.quarterback.util.ChatSymbolHolder;
import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.Mappable;
import biz.wellenex.quarterback.util.XDate;

import java.lang.reflect.Array;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the GJSA converters (consolidators, BoSCaP bridges, enums, symbol holders) and
 * facade for converting objects and envelopes to text (BoSCaP or JSON) and back.
 * <p>
 * Layers: Java object ⇄ {@link Deconstructor}/{@link Synthesizer} with the registered
 * consolidators ⇄ glue form ⇄ {@link StringRepresentationFormat}'s adapter ⇄ text.
 */
public final class GJSACore {

    private static final Map<String, Consolidator<?>> consolidatorsbyid = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Consolidator<?>> consolidatorsbyclass = new ConcurrentHashMap<>();
    /**
     * Cache of the lookup by class, cleared on every registration.
     */
    private static final Map<Class<?>, Consolidator<?>> resolvedclasses = new ConcurrentHashMap<>();
    private static final Map<String, BoSCaPBridge<?>> bridgesbyid = new ConcurrentHashMap<>();
    private static final Map<String, BoSCaPBridge<?>> bridgesbyboscapid = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> enumsbyname = new ConcurrentHashMap<>();
    private static final Map<Class<?>, String> enumnames = new ConcurrentHashMap<>();

    private GJSACore() {
    }

    /**
     * Registers the framework's own consolidators and bridges; later calls do nothing.
     */
    public static void load() {
        BaseConsolidators.load();
        BaseBoSCaPBridges.load();
        QJCCConsolidators.load();
    }

    public static void registerRequestSymbols(final ChatSymbolHolder csh) {
        ServerRequest.addChatSymbolHolder(csh);
    }

    public static void registerReplySymbols(final ChatSymbolHolder csh) {
        ServerReply.addChatSymbolHolder(csh);
    }

    /**
     * Registers a consolidator under its ID and class; a later one replaces an earlier one.
     */
    public static void registerConsolidator(final Consolidator<?> consolidator) {
        synchronized (resolvedclasses) {
            consolidatorsbyid.put(consolidator.getID(), consolidator);
            consolidatorsbyclass.put(consolidator.getConsolidatingClass(), consolidator);
            resolvedclasses.clear();
        }
    }

    /**
     * Registers a bridge for generating (by getID()) and for parsing (by getBoSCaPID() and the
     * alternative tags), whichever of them is not null.
     */
    public static void registerBoSCaPBridge(final BoSCaPBridge<?> bridge) {
        if (bridge.getID() != null)
            bridgesbyid.put(bridge.getID(), bridge);
        if (bridge.getBoSCaPID() != null)
            bridgesbyboscapid.put(bridge.getBoSCaPID(), bridge);
        for (final String alt : bridge.getAlternativeBoSCaPIDs())
            bridgesbyboscapid.put(alt, bridge);
    }

    public static void registerBoSCaPBridges(final BoSCaPBridge<?>[] bridges) {
        for (final BoSCaPBridge<?> bridge : bridges)
            registerBoSCaPBridge(bridge);
    }

    /**
     * Registers a consolidator with a generic bridge "id(KEY=value ...)".
     */
    public static void registerConsolidatorAndDefaultBoSCaPBridge(final Consolidator<?> consolidator) {
        registerConsolidatorAndDefaultBoSCaPBridge(consolidator, consolidator.getID());
    }

    /**
     * Registers a consolidator with a generic bridge "boscapid(KEY=value ...)".
     */
    public static void registerConsolidatorAndDefaultBoSCaPBridge(final Consolidator<?> consolidator, final String boscapid) {
        registerConsolidator(consolidator);
        registerBoSCaPBridge(new FallbackBoSCaPBridge(consolidator.getID(), boscapid));
    }

    /**
     * Registers an enum under a name; its values travel as name and constant.
     */
    public static void registerEnum(final String id, final Class<? extends Enum<?>> enumclass) {
        enumsbyname.put(id, enumclass);
        enumnames.put(enumclass, id);
    }

    /**
     * @return The registered name of an enum class, or null.
     */
    public static String enumToString(final Class<?> enumclass) {
        return enumnames.get(enumclass);
    }

    /**
     * @return The enum class registered under a name, or null.
     */
    public static Class<?> stringToEnum(final String id) {
        return enumsbyname.get(id);
    }

    /**
     * Marks parameters of a request as delicate (hidden in log output); indexes registered
     * earlier for the same command are kept.
     */
    public static void registerDelicateRequest(final int command, final int[] paramindexes) {
        DelicateParameters.addDelicateRequestParams(command, paramindexes);
    }

    /**
     * Registers a {@link Mappable} class: its glue form is the map of toMap(), and it is rebuilt
     * through its public (Map&lt;String,Object&gt;) constructor.
     */
    public static void registerMappable(final Class<? extends Mappable> mappableclass, final String id) {
        registerMappable(mappableclass, id, id);
    }

    public static void registerMappable(final Class<? extends Mappable> mappableclass, final String id, final String boscapid) {
        registerConsolidatorAndDefaultBoSCaPBridge(new MappableConsolidator<>(mappableclass, id), boscapid);
    }

    /**
     * Registers a Java bean class under its simple name, with a generic bridge.
     */
    public static void registerBean(final Class<?> beanclass) {
        registerConsolidatorAndDefaultBoSCaPBridge(new BeanConsolidator<>(beanclass.getSimpleName(), beanclass));
    }

    /**
     * Finds the consolidator of a class: arrays have the marker class Array, otherwise the class
     * itself, then its superclasses (so Enum.class stands for all enums), then its interfaces;
     * the most specific wins.
     *
     * @return The consolidator, or null if none fits.
     */
    @SuppressWarnings("unchecked")
    public static <T> Consolidator<T> getConsolidator(final Class<?> c) {
        Consolidator<?> cons = resolvedclasses.get(c);
        if (cons == null) {
            synchronized (resolvedclasses) {
                cons = findConsolidator(c);
                if (cons != null)
                    resolvedclasses.put(c, cons);
            }
        }
        return (Consolidator<T>) cons;
    }

    private static Consolidator<?> findConsolidator(final Class<?> c) {
        if (c.isArray())
            return consolidatorsbyclass.get(Array.class);
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            final Consolidator<?> cons = consolidatorsbyclass.get(k);
            if (cons != null)
                return cons;
        }
        final Deque<Class<?>> todo = new ArrayDeque<>();
        for (Class<?> k = c; k != null; k = k.getSuperclass())
            Collections.addAll(todo, k.getInterfaces());
        while (! todo.isEmpty()) {
            final Class<?> i = todo.poll();
            final Consolidator<?> cons = consolidatorsbyclass.get(i);
            if (cons != null)
                return cons;
            Collections.addAll(todo, i.getInterfaces());
        }
        return null;
    }

    /**
     * @return The consolidator registered under an ID, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T> Consolidator<T> getConsolidator(final String id) {
        return (Consolidator<T>) consolidatorsbyid.get(id);
    }

    /**
     * @return The bridge that generates glue maps with this ID, or null.
     */
    public static BoSCaPBridge<?> getBoSCaPBridgeForID(final String id) {
        return bridgesbyid.get(id);
    }

    /**
     * @return The bridge that parses this BoSCaP tag, or null.
     */
    public static BoSCaPBridge<?> getBoSCaPBridgeForBoSCaPID(final String boscapid) {
        return bridgesbyboscapid.get(boscapid);
    }

    /**
     * Object to BoSCaP text (the name is historic: it produces what createObject parses).
     */
    public static String parseObject(final Object o) {
        return StringRepresentationFormat.BOSCAP.getAdapter().generate(new Deconstructor(ConsolidationHints.DEFAULTHINTS).deconstruct(o));
    }

    /**
     * BoSCaP text to object.
     *
     * @throws ParserException if the text is malformed.
     */
    public static Object createObject(final String boscap) {
        return nativeToObject(boscap, ConsolidationHints.DEFAULTHINTS, StringRepresentationFormat.BOSCAP);
    }

    /**
     * Text of any object for log output, in BoSCaP with delicate data hidden; objects that cannot
     * be converted give their toString().
     */
    public static String debugPrint(final Object o) {
        try {
            return StringRepresentationFormat.BOSCAP.getAdapter().generate(new Deconstructor(ConsolidationHints.HIDEDELICATEHINTS).deconstruct(o));
        } catch (final RuntimeException e) {
            return String.valueOf(o);
        }
    }

    public static String requestEnvelopeToNative(final ServerEnvelope envelope, final StringRepresentationFormat format) {
        return format.getAdapter().generateRequest(new Deconstructor(ConsolidationHints.DEFAULTHINTS).deconstruct(envelope));
    }

    public static String replyEnvelopeToNative(final ServerEnvelope envelope, final StringRepresentationFormat format) {
        return format.getAdapter().generateReply(new Deconstructor(ConsolidationHints.DEFAULTHINTS).deconstruct(envelope));
    }

    /**
     * Text to request envelope. A malformed text does not throw: it gives an envelope with the
     * single request -1 whose parameter is the error text. A request with an unknown command name
     * becomes request -1 with the parameter "error.unknowncommand|NAME".
     */
    @SuppressWarnings("unchecked")
    public static ServerEnvelope nativeToRequestEnvelope(final String text, final StringRepresentationFormat format) {
        try {
            final Map<String, Object> glue = format.getAdapter().parseRequest(text, ConsolidationHints.DEFAULTHINTS);
            if (glue != null && glue.get("Q") instanceof List<?> requests)
                for (final Object request : requests)
                    if (request instanceof Map<?, ?> m && m.get("CMD") instanceof String command && ServerRequest.getCommandNum(command) == -1)
                        ((Map<String, Object>) m).put("PARAMS", new ArrayList<>(List.of("error.unknowncommand|" + command)));
            return toEnvelope(glue);
        } catch (final ParserException pe) {
            return new ServerEnvelope(new ServerRequest(-1, pe.getMessage()));
        }
    }

    /**
     * Text to reply envelope.
     *
     * @throws ParserException if the text is malformed.
     */
    public static ServerEnvelope nativeToReplyEnvelope(final String text, final StringRepresentationFormat format) {
        return toEnvelope(format.getAdapter().parseReply(text, ConsolidationHints.DEFAULTHINTS));
    }

    private static ServerEnvelope toEnvelope(final Map<String, Object> glue) {
        final Object o = synthesize(glue);
        if (o instanceof ServerEnvelope se)
            return se;
        throw new ParserException("error.noenvelope|" + o);
    }

    /**
     * Synthesizes glue read from a text; a glue form that fits no consolidator is a malformed
     * text.
     */
    private static Object synthesize(final Object glue) {
        try {
            return new Synthesizer().synthesize(glue);
        } catch (final ParserException pe) {
            throw pe;
        } catch (final RuntimeException e) {
            throw new ParserException("error.unsynthesizable|" + e.getMessage(), e);
        }
    }

    /**
     * A leading "{" means JSON, anything else BoSCaP.
     */
    public static StringRepresentationFormat detectFormat(final String text) {
        return text.stripLeading().startsWith("{") ? StringRepresentationFormat.JSON : StringRepresentationFormat.BOSCAP;
    }

    /**
     * Text of any value to object.
     *
     * @throws ParserException if the text is malformed.
     */
    public static Object nativeToObject(final String text, final ConsolidationHints hints, final StringRepresentationFormat format) {
        return synthesize(format.getAdapter().parse(text, hints));
    }

    /**
     * @return Boolean as is, a number as != 0, a text "true"/"yes"/"1" (any case) as true and
     *         "false"/"no"/"0" as false; anything else gives dflt.
     */
    public static boolean convertBooleanArgument(final Object o, final boolean dflt) {
        if (o instanceof Boolean b)
            return b;
        if (o instanceof Number n)
            return n.doubleValue() != 0;
        if (o != null) {
            final String s = o.toString().trim().toLowerCase();
            if (s.equals("true") || s.equals("yes") || s.equals("1"))
                return true;
            if (s.equals("false") || s.equals("no") || s.equals("0"))
                return false;
        }
        return dflt;
    }

    /**
     * @return A number's int value, or a text parsed as int.
     * @throws NumberFormatException if the text is no number.
     * @throws NullPointerException if o is null.
     */
    public static int convertIntegerArgument(final Object o) {
        if (o instanceof Number n)
            return n.intValue();
        return Integer.parseInt(o.toString().trim());
    }

    /**
     * @return Like {@link #convertIntegerArgument(Object)}, but dflt where that fails.
     */
    public static int convertIntegerArgument(final Object o, final int dflt) {
        try {
            return convertIntegerArgument(o);
        } catch (final RuntimeException e) {
            return dflt;
        }
    }

    /**
     * @return An XDate as is, a java.util.Date or a number of milliseconds as EDate, a text in
     *         EDate's form as EDate.
     * @throws IllegalArgumentException for other values.
     */
    public static XDate convertXDateArgument(final Object o) {
        if (o instanceof XDate x)
            return x;
        if (o instanceof Date d)
            return new EDate(d);
        if (o instanceof Number n)
            return new EDate(n.longValue());
        if (o instanceof String s)
            return new EDate(s);
        throw new IllegalArgumentException("error.nodate|" + o);
    }

    /**
     * @return Like {@link #convertXDateArgument(Object)}, but dflt where that fails.
     */
    public static XDate convertXDateArgument(final Object o, final XDate dflt) {
        try {
            return o == null ? dflt : convertXDateArgument(o);
        } catch (final RuntimeException e) {
            return dflt;
        }
    }

    /**
     * Consolidator of a {@link Mappable} class.
     */
    private static final class MappableConsolidator<T extends Mappable> extends AbstractConsolidator<T> {

        private final Class<T> mappableclass;
        private final String id;

        MappableConsolidator(final Class<T> mappableclass, final String id) {
            this.mappableclass = mappableclass;
            this.id = id;
        }

        @Override
        public Class<T> getConsolidatingClass() {
            return mappableclass;
        }

        @Override
        public String getID() {
            return id;
        }

        @Override
        public Map<String, Object> deconstruct(final T obj, final Deconstructor deconstructor) {
            return map().addAllIfNotNull(obj.toMap(), deconstructor).get();
        }

        @Override
        public T synthesize(final Map<String, Object> glue, final Synthesizer synthesizer) {
            try {
                return mappableclass.getConstructor(Map.class).newInstance(synthesizer.synthesizeMapContent(glue));
            } catch (final ReflectiveOperationException e) {
                throw new IllegalArgumentException("error.cannotinstantiate|" + mappableclass.getName(), e);
            }
        }

    } // MappableConsolidator

} // GJSACore
