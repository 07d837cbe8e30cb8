/*
 * Reflection helpers for enums that declare an instance method id() and a static forId(int). They
 * convert between constants, numeric ids, constant names and mixed representations.
 */
package de.cyteria.quarterback.core;

import java.lang.reflect.InvocationTargetException;

public class QEnum {

    private QEnum() {
    }

    public static int id(Enum<?> e) {
        try {
            // The cast unboxes the result, so id() must return an int or Integer; any other type
            // raises an uncaught ClassCastException.
            return (int) e.getClass().getMethod("id").invoke(e);
        } catch (IllegalAccessException
                | InvocationTargetException
                | NoSuchMethodException
                | SecurityException iae) {
            throw new IllegalArgumentException("error.noid", iae);
        }
    }

    public static Object idOrSelf(Enum<?> e) {
        try {
            return QEnum.id(e);
        } catch (Exception ex) {
            // Any failure, including that ClassCastException, falls back to the constant itself.
            return e;
        }
    }

    public static <T extends Enum<T>> T forId(Class<T> clazz, int id) {
        try {
            // The null target means forId must be static.
            return (T) clazz.getMethod("forId", int.class).invoke(null, id);
        } catch (SecurityException
                | IllegalAccessException
                | InvocationTargetException
                | NoSuchMethodException iae) {
            throw new IllegalArgumentException("enum-by-id", iae);
        }
    }

    public static <T extends Enum<T>> T forAny(Class<T> type, Object o) {
        if (type == null || o == null) {
            throw new NullPointerException((type == null ? "enum" : "representation") + " is null");
        } else if (o instanceof Number) {
            // Numbers are truncated by intValue, so 2.9 looks up id 2; strings must match a
            // constant name exactly.
            return forId(type, ((Number) o).intValue());
        } else if (type.isInstance(o)) {
            return (T) o;
        } else if (o instanceof String) {
            return Enum.valueOf(type, (String) o);
        } else {
            throw new IllegalArgumentException("error.invalidtype|type:" + o.getClass().getName());
        }
    }
}
