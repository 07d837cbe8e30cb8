package biz.wellenex.quarterback.gjsa.consolidation;

import biz.wellenex.quarterback.util.NoPropertyAccessor;

import de.cyteria.quarterback.core.QEnum;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Consolidate a Java Bean.
 *
 * @param <T> the type of the Bean class
 */
public class BeanConsolidator<T> extends AbstractConsolidator<T> {

    /**
     * The prefix must be followed by an upper-case letter, so a method like "getter" or "issue" is
     * not taken as an accessor.
     */
    private final static Pattern getterpattern = Pattern.compile("(get|is)[A-Z].*");
    private final static Pattern setterpattern = Pattern.compile("set[A-Z].*");

    private static class PropData {

        private final String name;
        private Method getter;
        private Method setter;

        public String getName() {
            return name;
        }

        public void setGetter(Method getter) {
            this.getter = getter;
        }

        public Method getGetter() {
            return getter;
        }

        public void setSetter(Method setter) {
            this.setter = setter;
        }

        public Method getSetter() {
            return setter;
        }

        public PropData(String name) {
            this.name = name;
        }

        public boolean isValid() {
            return getter != null && setter != null;
        }

    }

    /**
     * A property counts only with both a public getter and a setter. Names are upper-cased after
     * the prefix, so getFooBar and setFOOBAR share the key "FOOBAR", and incoming data keys must
     * use that form.
     */
    private static Map<String, PropData> getProperties(Class<?> c) {
        Map<String, PropData> ret = new HashMap<>();
        for (Method m : c.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()))
                // Statics nutzt niemand
                continue;
            if (m.isAnnotationPresent(NoPropertyAccessor.class))
                // Markiert
                continue;
            final String name = m.getName();
            if ("getClass".equals(name) || "isEmpty".equals(name))
                // getClass und isEmpty werden nicht als Property-Accessor behandelt
                continue;
            // Parameter zählen
            final int paramcount = m.getParameterTypes().length;
            // Getter: ohne Parameter, mit Rückgabewert und einem Namen, der mit "get" oder "is" beginnt
            if (paramcount == 0 && m.getReturnType() != void.class && getterpattern.matcher(name).matches())
                ret.computeIfAbsent(
                        name.substring(name.startsWith("get") ? 3 : 2).toUpperCase(),
                        PropData::new).setGetter(m);
            else if (paramcount == 1 && (m.getReturnType() == void.class) && setterpattern.matcher(name).matches())
                ret.computeIfAbsent(
                        name.substring(3).toUpperCase(),
                        PropData::new).setSetter(m);
        }
        ret.entrySet().removeIf((es) -> !es.getValue().isValid());
        return ret;
    }
    /**
     * Properties are collected once here. Changing the class's methods after construction has no
     * effect.
     */
    private final Class<T> myclass;
    private final String myid;

    private final Map<String, PropData> props;

    /**
     * Creates a consolidator which can operate with a given class. It should be a Java bean.
     *
     * @param myid the id used for this consolidator - Return value of {@code getID()}
     * @param myclass the class used for this consolidator - Return value of {@code getConsolidatingClass()}
     */
    public BeanConsolidator(String myid, Class<T> myclass) {
        super();
        this.myid = myid;
        this.myclass = myclass;
        this.props = getProperties(this.myclass);
    }

    @Override
    public final Class<T> getConsolidatingClass() {
        return this.myclass;
    }

    @Override
    public final String getID() {
        return this.myid;
    }

    /**
     * Any getter or deconstruction failure is wrapped with this consolidator's ID. Null results go
     * through addIfNotNull.
     */
    @Override
    public final Map<String, Object> deconstruct(T object, Deconstructor deconstructor) {
        final MapBuilder ret = map();
        for (PropData pd : props.values()) {
            try {
                ret.addIfNotNull(pd.getName(), deconstructor.deconstruct(pd.getGetter().invoke(object)));
            } catch (Exception exp) {
                throw new IllegalStateException("error.undeconstructable|" + getID(), exp);
            }
        }
        return ret.get();
    }

    /**
     * Needs a public no-arg constructor. Keys without a matching property are ignored, and
     * properties missing from data keep their constructor defaults.
     */
    @Override
    public T synthesize(Map<String, Object> data, Synthesizer synthesizer) {
        try {
            // Ein Objekt erzeugen ...
            T ret = this.myclass.getConstructor().newInstance();
            // ... und die Setter direkt aufrufen
            data.entrySet().forEach((kv) -> synthesizeElement(ret, kv, synthesizer));
            return ret;
        } catch (Exception exp) {
            throw new IllegalStateException("error.uninstantiable|" + getID(), exp);
        }
    }

    private <E extends Enum<E>> void synthesizeElement(T target, Map.Entry<String, Object> kv, Synthesizer synthesizer) {
        PropData pd = props.get(kv.getKey());
        if (pd == null)
            return;
        // In Java-Bean-Manier ist der Datentyp des Parameters zugleich Property
        Class propcls = pd.getSetter().getParameterTypes()[0];
        try {
            // Ganzzahlige Werte für Enum-Properties werden als QEnum-ID gedeutet
            pd.getSetter().invoke(target, propcls.isEnum() && (kv.getValue() instanceof Integer) ? QEnum.forId(propcls, ((Integer) kv.getValue()).intValue()) : synthesizer.synthesize(kv.getValue()));
        } catch (Exception exp) {
            throw new IllegalStateException("error.uninstantiable|" + getID(), exp);
        }
    }
}
