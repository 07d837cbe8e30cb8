package biz.wellenex.quarterback.util;

import de.cyteria.quarterback.core.ReflectiveSerializer;
import de.cyteria.quarterback.crypt.B64;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**<p>This interface can be implemented to automatically gain toString with all non-static fields
 * of an object.</p><p>A call to {@code toStringImpl} will be of this form:<br>
 * {@code Classname(fieldname:value,fieldname:value,...)}
 * </p><p>Null and empty fields will be omitted from the serialization. If an {@code Optional}
 * value is empty it also will be omitted. If you want to omit some fields a priori, annotate 
 * them with {@code NotToString}. You may also provide an explicit name for the field with
 * {@code ToString}. If you want to alter the serialization of some field at runtime, provide
 * a value to {@code addStringifier} to be used when serializing a certain class type.</p>
 * 
 * Every object, that implements this interface, must call {@code toStringImpl} explicitly in their
 * {@code toString} implementation, otherwise this interface has no effect.
 * @see ReflectiveSerializer
 */
public interface FieldsToString {

	/**
	 * Places explicit stringifiers for certain classes into the serializer.<br>
	 * The stringifier will be evaluated, when a certain field value of the given type is to
	 * be serialized.<br>
	 * The stringifier is chosen by the exact runtime class of the value.
	 * @param <T> The given type of the stringifier function.
	 * @param type The type for the function.
	 * @param stringifier The function that produces the string from a field content.
	 */
	@SuppressWarnings ("unchecked")
	static <T> void addStringifier (final Class<T> type, Function<T, String> stringifier) {
		// The wildcard cast lets the typed function sit in the shared map. Lookup uses the value's
		// exact runtime class, so the function is applied only to instances of exactly that type,
		// never to subclasses.
		FieldsToString.stringifier.put (type, (Function<Object, String>) (Function<?, String>) stringifier);
	}

	/**
	 * Interface fields are implicitly public static final, so one map is shared by all
	 * implementors; registering a class again replaces its stringifier.
	 */
	static Map<Class<?>, Function<Object, String>> stringifier = new HashMap<> ();

	public default boolean filterFieldToStringByDefinition (final Field f) {
		return !f.isAnnotationPresent (NotToString.class) &&
				!Modifier.isStatic (f.getModifiers ());
	}

	public default boolean filterFieldToStringByValue (final Field f, final Object value) {
		// Null values, empty strings and empty Optionals are left out of the output.
		return value != null &&
				!"".equals (value) &&
				!Optional.empty ().equals (value);
	}

	public default String valueToString (final Object v) {
		// Byte arrays are Base64 encoded; other values use a registered stringifier or else
		// toString.
		return v instanceof byte[] ?
				B64.enc ().encodeToString ((byte[]) v) :
				Optional.ofNullable (FieldsToString.stringifier.get (v.getClass ()))
				.orElse (Object::toString).apply (v);
	}

	public default String fieldToString (final Field f, final Object value) {
		final Object v;
		if (value instanceof Optional) {
			final Optional<?> o = (Optional<?>) value;
			v = o.orElse (null);
		} else {
			v = value;
		}
		// A ToString annotation with a blank value falls back to the field name.
		return Optional.ofNullable (f.getAnnotation (ToString.class))
				.map (a -> a.value ()).filter (StringUtilities::hasContent).orElse (f.getName ())
				+ ":" + valueToString (v);
	}

	public default Stream<String> fieldsToString () {
		return new ReflectiveSerializer<> (
				this::filterFieldToStringByDefinition,
				this::filterFieldToStringByValue,
				this::fieldToString).serialize (this);
	}
	
	default String toStringImpl () {
		// Entries are sorted as whole "name:value" strings, so the output follows name order, not
		// declaration order.
		return StringUtilities.packageLess (getClass ().getName ()) + "(" +
				fieldsToString ().sorted ().collect (Collectors.joining (",")) +
				")";
	}

	@Target (ElementType.FIELD)
	@Retention (RetentionPolicy.RUNTIME)
	public @interface NotToString {
	}

	@Target (ElementType.FIELD)
	@Retention (RetentionPolicy.RUNTIME)
	public @interface ToString {

		String value () default "";
	}
}
