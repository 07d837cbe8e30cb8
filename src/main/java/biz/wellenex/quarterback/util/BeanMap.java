package biz.wellenex.quarterback.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A map view of the properties of a Java bean: the keys are the property names in
 * upper case (getFooBar / isFooBar give "FOOBAR"), get calls the getter and put the
 * setter. Methods marked {@link NoPropertyAccessor}, getClass and isEmpty are no
 * accessors (the same rules as the GJSA BeanConsolidator).
 */
public class BeanMap extends AbstractMap<String, Object> {

	private final static Pattern getterpattern = Pattern.compile("(get|is)[A-Z].*");
	private final static Pattern setterpattern = Pattern.compile("set[A-Z].*");

	private Object bean;
	private final Map<String, Method> getters = new LinkedHashMap<>();
	private final Map<String, Method> setters = new LinkedHashMap<>();

	/**
	 * Creates a map without bean; subclasses call {@link #map(Object)}.
	 */
	protected BeanMap() {
	}

	/**
	 * @param bean the bean whose properties are shown
	 */
	public BeanMap(final Object bean) {
		map(bean);
	}

	/**
	 * Makes this map show the properties of bean.
	 *
	 * @param bean the bean
	 */
	protected void map(final Object bean) {
		this.bean = bean;
		getters.clear();
		setters.clear();
		for (final Method m : bean.getClass().getMethods()) {
			final String name = m.getName();
			if (Modifier.isStatic(m.getModifiers()) || m.isAnnotationPresent(NoPropertyAccessor.class)
					|| "getClass".equals(name) || "isEmpty".equals(name)) {
				continue;
			}
			final int paramcount = m.getParameterCount();
			if (paramcount == 0 && m.getReturnType() != void.class && getterpattern.matcher(name).matches()) {
				getters.put(name.substring(name.startsWith("get") ? 3 : 2).toUpperCase(), m);
			} else if (paramcount == 1 && m.getReturnType() == void.class && setterpattern.matcher(name).matches()) {
				setters.put(name.substring(3).toUpperCase(), m);
			}
		}
	}

	private Object call(final Method m, final Object... args) {
		try {
			return m.invoke(bean, args);
		} catch (IllegalAccessException | InvocationTargetException ex) {
			throw new IllegalStateException("error.beanaccess|" + m.getName(), ex);
		}
	}

	@Override
	public boolean containsKey(final Object key) {
		return getters.containsKey(key);
	}

	@Override
	public Object get(final Object key) {
		final Method getter = getters.get(key);
		return getter == null ? null : call(getter);
	}

	/**
	 * Sets the property key of the bean.
	 *
	 * @return the value before
	 * @throws IllegalArgumentException if the bean has no setter for key
	 */
	@Override
	public Object put(final String key, final Object value) {
		final Method setter = setters.get(key);
		if (setter == null) {
			throw new IllegalArgumentException("error.nosuchproperty|" + key);
		}
		final Object old = get(key);
		call(setter, value);
		return old;
	}

	/**
	 * @return the current values of the readable properties (a snapshot)
	 */
	@Override
	public Set<Map.Entry<String, Object>> entrySet() {
		final Set<Map.Entry<String, Object>> ret = new LinkedHashSet<>();
		for (final Map.Entry<String, Method> e : getters.entrySet()) {
			ret.add(new AbstractMap.SimpleImmutableEntry<>(e.getKey(), call(e.getValue())));
		}
		return ret;
	}
}
