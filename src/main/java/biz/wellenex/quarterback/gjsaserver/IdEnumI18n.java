package biz.wellenex.quarterback.gjsaserver;

import biz.wellenex.quarterback.util.IdEnum;

import de.cyteria.quarterback.context.RequestContextInterface;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Optional;

/** An {@link IdEnum} that provides {@link I18n} localizations for its elements.
 * No assumptions are made about the existence of a property key or its value.<br>
 * The following keys are retrieved by this class(where THIS is this.toString()):
 * <ul><li>THIS
 * <li>description.THIS
 * </ul>
 */
public interface IdEnumI18n<T extends Enum<T>> extends IdEnum<T> {
	/** Gets an I18n localized name for this
	 * enum element, looked up by its name().
	 * If localization fails,
	 * `toString()` is returned.
	 */
	public default String getI18nName (){
		// The lookup key here is name(), while the other lookups use toString(). Any exception
		// from the lookup is logged and falls back to toString(), so this never throws.
		try {
			return I18nHelper.localize (getClass (), name());
		} catch (Exception e){
			I18nHelper.logger.warn ("IdEnumI18n getI18nName: Exception {} in {}/{}",
			  e, getClass(), this);
			return toString ();
		}
	}

	/** Gets I18n localized Name for a RequestContextInterface */
	public default String getI18nName (RequestContextInterface rci){
		// The key is toString(), which matches name() unless the enum overrides toString().
		return I18nHelper.localize (getClass(), rci, toString ());
	}

	/** Gets a I18n localized description for a
	 * RequestContextInterface.
	 * Locale set by that RCI can be used. */
	public default String getDescription (RequestContextInterface rci){
		// For an element FOO the key is "description.FOO".
		return I18nHelper.localize (getClass(), rci, "description."+this);
	}


	/** Gets a I18n localized Name for a Locale */
	public default String getI18nName (Locale locale){
		return I18nHelper.localize (getClass(), locale, toString ());
	}

	/** Gets a I18n localized description for a Locale */
	public default String getDescription(Locale locale){
		// This overload takes the locale before the key, as getI18nName(Locale) does.
		return I18nHelper.localize (getClass(), locale, "description."+this);
	}

	/** Gets a I18n localized description for the
	* current thread Locale */
	public default String getDescription(){
		return I18nHelper.localize (getClass(), "description."+this);
	}

	/** Gets an Optional of the I18n
	 * localized description for the
	 * current thread Locale,
	 * or Optional.empty()
	 * if no property is found for this
	 * enum object */
	public default Optional<String> oGetDescription(){
		return I18nHelper.oLocalize (getClass(), "description."+this);
	}

	/** Iterates over the enum
	 * values of this element.
	 * Elements whose id is
	 * Integer.MIN_VALUE are not part
	 * of the iteration.
	 * The elements are returned in
	 * no particular order. */
	public static <T extends Enum<T> & IdEnumI18n<T>>
	Iterator<T> values (Class<T> enumClass){
		// EnumSet.allOf yields the constants in declaration order. The filter only drops entries
		// whose id is Integer.MIN_VALUE and does not reorder.
		return EnumSet.allOf (enumClass).stream().
		    filter (e -> e.id() != Integer.MIN_VALUE).
		    iterator ();
	}


	/** Same as values, but allows a class
	 * type input without @Cast suppression. */
	public static <T extends Enum<T> & IdEnumI18n<T>>
	Iterator<? extends IdEnumI18n<T>> 
	svalues (final Class<?> enumClass){
		// The cast is unchecked, so enumClass must be an enum that implements IdEnumI18n.
		return (Iterator<? extends IdEnumI18n<T>>)
		  values((Class<T>)enumClass);
	}
}
