/*
 * Converts an object of one class into a new instance of another by running a collection of field
 * copiers on the pair. apply creates the target through its public no-argument constructor, then
 * passes source and target to each BiConsumer in the collection's iteration order.
 * ReflectiveFieldConverter is one such copier: it reads a value with a getter, passes it through
 * the conversion function and writes it with a wither.
 */
package de.cyteria.quarterback.core;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class JAXBClassConverter<Src,Trg> implements Function<Src,Trg> {


	/**
	 * Engine which performs field conversion when called with the Source class.
	 */
	public static class ReflectiveFieldConverter<Src,Trg> implements BiConsumer<Src,Trg> {


		private final Method getter;
		private final Method wither;
		private final Function<Object,Object> converterengine;


		public ReflectiveFieldConverter(final Method getter, final Method wither, final Function<Object, Object> converterengine) {

			this.getter = getter;
			this.wither = wither;
			this.converterengine = converterengine;
		}


		@Override
		public void accept(final Src src, final Trg trg) {

			try {
				// The wither's return value is discarded, so the copy only takes effect if the
				// wither changes trg itself.
				this.wither.invoke(trg, this.converterengine.apply(this.getter.invoke(src)));
			} catch (final Exception e) {

				throw e instanceof RuntimeException ? (RuntimeException)e : new RuntimeException(e);
			}
		}


	}


	private final Class<Trg> targetclazz;
	private final Collection<BiConsumer<Src,Trg>> fieldconverter;


	public JAXBClassConverter(final Class<Src> sourceclazz, final Class<Trg> targetclazz, final Collection<BiConsumer<Src,Trg>> fieldconverter) {

		this.targetclazz = targetclazz;
		this.fieldconverter = fieldconverter;
	}


	@Override
	public Trg apply(final Src src) {

		try {
			final Trg trg = this.targetclazz.getConstructor().newInstance();

			this.fieldconverter.forEach(fc -> fc.accept(src,trg));

			return trg;
		} catch (final Exception e) {

			// Checked exceptions are wrapped in a RuntimeException, so apply can still implement
			// Function; unchecked ones are rethrown as they are.
			throw e instanceof RuntimeException ? (RuntimeException)e : new RuntimeException(e);
		}
	}


}
