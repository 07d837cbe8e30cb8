/*
 * Assembles a JAXBClassConverter by using reflection to find which public one-argument "with"
 * methods of the target class can be fed from a matching getter of the source class. build scans
 * the target's methods and drops array parameters and suppressed field names. It pairs each
 * remaining wither with a "get" or "is" getter, keeps only pairs whose types fit, and then appends
 * any special converters. Suppressed fields and special converters are optional and must be set
 * before build is called.
 */
package de.cyteria.quarterback.core;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Stream;

public class JAXBClassConverterBuilder<Src,Trg> {


	private final Class<Src> sourceclazz;
	private final Class<Trg> targetclazz;
	private Collection<String> suppressedtargetfields;
	private Collection<BiConsumer<Src,Trg>> specialconvs;


	public Class<Src> getSourceClass() { return this.sourceclazz; }

	public Class<Trg> getTargetClass() { return this.targetclazz; }


	public JAXBClassConverterBuilder(final Class<Src> sourceclazz, final Class<Trg> targetclazz) {

		this.sourceclazz = sourceclazz;
		this.targetclazz = targetclazz;
	}


	public JAXBClassConverterBuilder<Src,Trg> withSuppressedTargetFields(final Collection<String> suppressedtargetfields) {

		this.suppressedtargetfields = suppressedtargetfields;
		return this;
	}


	public JAXBClassConverterBuilder<Src,Trg> withSpecialConverters(final Collection<BiConsumer<Src,Trg>> specialconvs) {

		this.specialconvs = specialconvs;
		return this;
	}


	private BiConsumer<Src,Trg> addFieldConverter(final Method wither, final Map<String, String> wrappingspecs, final Function<Object, Object> converterengine) {

		try {
			// substring(4) drops the "with" prefix: "withName" gives "Name", which is looked up as
			// getName first and then as isName.
			final String fieldname = wither.getName().substring(4);
			Method getter = null;
			try {
				getter = this.sourceclazz.getMethod("get" + fieldname);
			} catch (final NoSuchMethodException nsme) {
				try {
					getter = this.sourceclazz.getMethod("is" + fieldname);
				} catch (final NoSuchMethodException nsme2) {}
			}
			// Returning null marks the wither as unusable, and build filters such nulls out.
			if (getter == null) { return null; }
			/* the getter's type must fit the wither's parameter, either directly
			 * or via a wrapper type mapping given in wrappingspecs
			 */
			final Class<?> targetval = wither.getParameterTypes()[0];
			// wrappingspecs maps the class name of the getter's return type to the class name of a
			// wrapper type the wither accepts, so a type that is not directly assignable is still
			// paired when a mapping names the wither's parameter type.
			if (targetval.isAssignableFrom(getter.getReturnType()) || targetval.getName().equals(wrappingspecs.get(getter.getReturnType().getName()))) {

				return new JAXBClassConverter.ReflectiveFieldConverter<>(getter, wither, converterengine);
			}
		} catch (final Exception e) {

			throw e instanceof RuntimeException ? (RuntimeException)e : new RuntimeException(e);
		}
		return null;
	}


	public JAXBClassConverter<Src,Trg> build(final Map<String, String> wrappingspecs, final Function<Object, Object> converterengine) {

		final Collection<BiConsumer<Src,Trg>> fieldconv = new LinkedList<>();

		/* criterion for relevance of withers:
		 * a single parameter
		 * which is not an array
		 * AND whose type is assignable from the source field
		 * OR is wrapped by a wrapper class from the wrappingspecs
		 */

		if (this.suppressedtargetfields == null) { this.suppressedtargetfields = Collections.emptySet(); }

		Stream.of(this.targetclazz.getMethods()).
		    filter(mf -> mf.getParameterCount() == 1 && mf.getName().startsWith("with") &&
		    !mf.getParameterTypes()[0].isArray() &&
		    !this.suppressedtargetfields.contains(mf.getName().substring(4))).
		    map(wc -> addFieldConverter(wc, wrappingspecs, converterengine)).
		    filter(Objects::nonNull).
		    forEach(fieldconv::add);

		// Special converters are appended after the reflective ones, so they run later on the same
		// target and can overwrite values already copied.
		if (this.specialconvs != null) { fieldconv.addAll(this.specialconvs); }

		return new JAXBClassConverter<>(this.sourceclazz, this.targetclazz, fieldconv);
	}


}
