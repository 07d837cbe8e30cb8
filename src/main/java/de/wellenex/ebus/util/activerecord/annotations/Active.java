package de.wellenex.ebus.util.activerecord.annotations;

import de.wellenex.ebus.util.activerecord.PassiveModel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so the annotation can be read from fields by reflection. Only fields can carry
 * it.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Active
{

	/**
	 * Storage kind of an annotated field, chosen through fieldType. INTEGER applies when none is
	 * given.
	 */
	public static enum FieldTypeSymbol
	{
		INTEGER, STRING, DATE, XDATE, MEMBEROBJECT, BOOLEAN, DOUBLE
	}

	/**
	 * marks the field as replacement for the primary identifier tuple.
	 */
	public boolean isPrimaryIdentifier() default false;

	/**
	 * marks the field as a secondary identifier that is to be used on some
	 * general lookup strategies
	 */
	public boolean isSecondaryIdentifier() default false;

	/**
	 * marks the field as additional helper
	 */
	public boolean isSecondaryHelper() default false;
	
	/**
	 * marks the field as internal field
	 */
	public boolean isInternal() default false;

	/**
	 * marks field as virtual --- that is not actually stored in database
	 */
	public boolean isVirtual() default false;

	/**
	 * field type of the field
	 */
	public FieldTypeSymbol fieldType() default FieldTypeSymbol.INTEGER;

	/**
	 * marks the field as reference
	 */
	public boolean isReference() default false;

	/**
	 * Type of the target object of the reference, used if isReference is set.
	 */
	public Class<? extends PassiveModel> referenceType() default PassiveModel.class;

	/**
	 * field behaves the same as a real reference
	 */
	public boolean actsAsReference() default false;

	/**
	 * marks the field as a field whose value is set automatically on update
	 */
	public boolean autoValueOnUpdate() default false;

	/**
	 * marks the field as a field which should be initialized with some default value on creation
	 */
	public boolean autoValueOnCreate() default false;

	/**
	 * the base value that is taken to generate automatic values
	 */
	public String sequencerBaseKey() default "PM";
}
