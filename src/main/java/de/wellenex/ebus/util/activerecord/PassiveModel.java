/*
 * Maps the @Active-annotated fields declared by each subclass to and from string maps, JDBC result
 * rows and SQL statement strings, all through reflection. Field values are read through a public
 * getter when one is found, otherwise directly. setValueForField writes them through a public
 * setter or directly, converting strings to each field's declared type. Rows flow from a ResultSet
 * through mapFromResultSet and newFromMap into a fresh instance, while toMap and getFieldValue
 * feed equals, hashCode, toString and the insert, select and update builders. Field lists, lookup
 * maps, identifier names and identifier values are cached per instance on first use.
 */
package de.wellenex.ebus.util.activerecord;

import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.activerecord.annotations.Active;
import de.wellenex.ebus.util.activerecord.annotations.Presentable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.ResourceBundle;
import java.util.Set;

public abstract class PassiveModel {
	private static Method getAccessorForField(final PassiveModel p, Field field, final boolean setter)
	{
		String ucname = field.getName().substring(0,1)
				.toUpperCase() +field.getName().substring(1);
		
		String setget = setter ? "set":"get";
		Method accessor = null;
		
		try {
			switch ( field.getAnnotation(Active.class).fieldType()) {
			case BOOLEAN -> {
				accessor = setter ? p.getClass().getMethod(setget + ucname, Boolean.class) : p.getClass().getMethod(setget+ucname);
			}
			case DATE -> {
				accessor = setter ? p.getClass().getMethod(setget + ucname, Date.class) : p.getClass().getMethod(setget+ucname);
			}
			case DOUBLE -> {
				accessor = setter ? p.getClass().getMethod(setget + ucname, Double.class) : p.getClass().getMethod(setget+ucname);
			}
			case INTEGER -> {
				accessor = setter ? p.getClass().getMethod(setget + ucname, Integer.class) : p.getClass().getMethod(setget+ucname);
			}
			case STRING -> {
				accessor = setter ? p.getClass().getMethod(setget + ucname, String.class) : p.getClass().getMethod(setget+ucname);
			}
			case XDATE -> {
				accessor = setter ? p.getClass().getMethod(setget + ucname, XDate.class) : p.getClass().getMethod(setget+ucname);
			}
			case MEMBEROBJECT -> {
				accessor = setter ? p.getClass().getMethod(setget + ucname, MemberObject.class) : p.getClass().getMethod(setget+ucname);
			} default -> throw new IllegalArgumentException(); }
		} catch (NoSuchMethodException e) {
		}
				
		return accessor;
		
	}

	/**
	 * Returns two maps: index 0 holds p1's value and index 1 holds p2's value for each field that
	 * differs. The keys of both non-virtual maps are checked, and toMap leaves out null
	 * values.
	 */
	private static <P extends PassiveModel> List<Map<String,String>> getDifferences(final P p1, final P p2)
	{
		
		// Index 0 collects p1's strings and index 1 collects p2's; equals relies on both staying
		// empty for equal models.
		List<Map<String,String>> collection = new ArrayList<>();
		
		collection.add(new HashMap<>());
		collection.add(new HashMap<>());
		
		
		// Passing false leaves virtual fields out, so they never count as a difference.
		final Map<String,String> p1map = p1.toMap(false);
		final Map<String,String> p2map = p2.toMap(false);
		
		final Set<String> keys = new HashSet<>(p1map.keySet());
		keys.addAll(p2map.keySet());
		for ( String keystring : keys)
		{
			// Keys arrive upper-cased, with a leading "_" for internal fields. Every underscore is
			// dropped here, and getFieldValue lower-cases the rest before the field lookup.
			String key = keystring.replace("_", "");
			
			final Object p1Value = p1.getFieldValue( key);
			final Object p2Value = p2.getFieldValue(key);
			
			// Values are compared with Object.equals only when both are non-null. Otherwise, if
			// p1's value alone is non-null it goes to index 0, and every other case goes to index
			// 1. Example: p1 NAME "a" and p2 NAME unset give {NAME=a} at index 0 and no NAME entry
			// at index 1.
			boolean equals = p1Value != null && p2Value != null;
			
			if (equals) {
				
				if (!(p1Value.equals(p2Value))) {
					
					collection.get(0).put(key, p1map.get(key));
					collection.get(1).put(key, p2map.get(key));
				}
			} else 	if ( p1Value != null)
			{
				collection.get(0).put(key, p1map.get(key));
				
			} else {
				collection.get(1).put(key, p2map.get(key));
				
			}
		}
		
		return collection;
		
	}
	private static Method getGetterForField( final PassiveModel p, final Field field) {
		return getAccessorForField(p, field, false);
	}

	private static Method getSetterForField( final PassiveModel p, final Field field)
	{
		return getAccessorForField(p, field, true);
	}

	/**
	 * Converts a string for a setter by fieldType. BOOLEAN is true only for "true" in any case, so
	 * "1" gives false. DOUBLE and INTEGER throw NumberFormatException on non-numeric text. Any
	 * other type falls to the default and keeps the string as it is.
	 */
	private static Object parseForSetter( final Field field, final String str)
	{
		return switch (field.getAnnotation( Active.class).fieldType()) {
		case BOOLEAN -> Boolean.valueOf(str);
		case DATE -> {
			try {
				// Parsing uses the default locale's date format, and a ParseException is rethrown
				// as IllegalArgumentException, which newFromAnyMap and changeWithMap catch and
				// print.
				yield DateFormat.getDateInstance().parse(str);
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}
		case DOUBLE -> Double.valueOf(str);
		case INTEGER -> Integer.valueOf(str);
		// The text "null" in any case becomes a null XDate, matching the placeholder
		// mapFromResultSet writes for a missing date.
		case XDATE -> str.equalsIgnoreCase("null") ? null : XDate.parseXDate(str);
		default -> str;
		};
	}
	
	/**
	 * These caches are filled lazily on first request and kept for the instance's lifetime; the
	 * declared fields of a class don't change, so they are never cleared.
	 */
	private String primaryFieldName = null;
	
	private List<Field> activeFields = null;
	
		
	private Map<String,Field> activeFieldMap = null;
	
	private String secondaryFieldName =null;
	/**
	 * Identifier values are cached on their first non-null read; a later change to the underlying
	 * field is not reflected in them.
	 */
	private Integer secondaryValue;
	private Integer primaryValue;
	private Integer secondaryHelperValue;
	private String secondaryHelperFieldName;


	private List<String> activeFieldNames;


	private List<Field> presentableFields;


	private List<String> presentableColumns;


	/**
	 * Looked up with the runtime subclass when each instance is constructed.
	 */
	private final ResourceBundle rb =  RB.getBundle(this.getClass());


	private Map<String, Field> presentableFieldMap;
	

	/**
	 * Builds the copy by round-tripping this model through toMap and newFromMap, then applies each
	 * propsMap entry to the copy. Keys are lower-cased and their first underscore is removed
	 * wherever it sits, so "_Name" and "na_me" both look up "name". Entries naming the primary,
	 * secondary or secondary-helper field are skipped, so the copy keeps this model's identity. A
	 * value that fails conversion is printed, and that entry is left unchanged.
	 */
	public PassiveModel changeWithMap(Map<String,String> propsMap) throws IllegalAccessException //returns a changed copy, this object stays unchanged
	{
		PassiveModel changes = newFromMap( this.toMap());
		
		final String primaryFieldName2 = getPrimaryFieldName();
		final String secondaryField = getSecondaryFieldName();
		final String secondaryHelperField = getSecondaryHelperFieldName();
		final Map<String,Field> fields = getActiveFieldMap();
		
		for ( Entry<String,String> pair : propsMap.entrySet())
		{
			String name = pair.getKey().toLowerCase();
			
			if ( name.contains("_"))
				name = name.replaceFirst("_", "");
			
			// equalsIgnoreCase against a null name is false, so models without a secondary or
			// helper identifier skip only the primary.
			if ( name.equalsIgnoreCase( primaryFieldName2) || name.equalsIgnoreCase( secondaryField) || name.equalsIgnoreCase( secondaryHelperField)) continue;
			
			Field field = fields.get( name);
			
			// A key that is no active field is skipped, as newFromMap and toUpdateQuery do.
			if ( field == null) continue;
			
			if ( field.getAnnotation( Active.class).autoValueOnUpdate()) {
			}

			try {
				changes.setValueForField( field, pair.getValue());
			} catch (SecurityException  | InvocationTargetException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		
		return changes;
		
	}
	
	/**
	 * Two models are equal only when they share the runtime class and getDifferences finds no
	 * differing non-virtual value.
	 */
	@Override
	public boolean equals( Object p0)
	{
		if ( p0 == null) return false;
		final Class<?> p0c = p0.getClass();
		final Class<?> c = this.getClass();
		if ( !p0c.equals( c)) 
		{
			return false;
		}
		
		List<Map<String,String>> maps =  getDifferences( this, (PassiveModel) p0);
		return maps.get( 0).isEmpty() && maps.get(1).isEmpty();
	}

	/**
	 * Keys are the declared field names in their original case. getFieldValue, newFromAnyMap,
	 * changeWithMap and toUpdateQuery lower-case names before looking them up, so those lookups
	 * find only fields declared in lower case.
	 */
	public Map<String, Field> getActiveFieldMap() {

		if ( activeFieldMap == null) {
			final Map<String,Field> map = new HashMap<>();

			for ( Field field : getActiveFields())
			{
				map.put(field.getName(), field);
			}

			return (activeFieldMap = map);
		}

		return activeFieldMap;
	}

	/**
	 * A copy of the map's key set, taken once; its order follows the HashMap and is unspecified.
	 */
	public List<String> getActiveFieldNames() {

		if ( activeFieldNames == null)
			activeFieldNames = new ArrayList<>( getActiveFieldMap().keySet());

		return activeFieldNames;
	}

	/**
	 * Only fields declared directly on the runtime subclass are scanned, not those of its
	 * superclasses, and their order is whatever reflection returns.
	 */
	public List <Field> getActiveFields()
	{
		if ( activeFields == null) {
			final List<Field> fields = Arrays.asList( this.getClass().getDeclaredFields());
			List<Field> result = new ArrayList<>();
			for ( Field field : fields)
			{
				if ( field.getAnnotation( Active.class) != null)
				{
					result.add( field);
				}
			}

			return (activeFields = result);
		}

		return activeFields;
	}
	/**
	 * A leading "_" is stripped and the rest lower-cased before the lookup, so "_ID" finds a field
	 * named id. The name must belong to an active field. A public getter is preferred; without one
	 * the field is read directly. Any reflection failure is printed and yields null, the same as
	 * an unset field.
	 */
	public Object getFieldValue (final String name) {
		Object result = null;
		
		String fieldname = name.substring(0, 1).equalsIgnoreCase("_") ? name.replaceFirst("_", "") : name;
		
		final Map<String,Field> fieldmap =getActiveFieldMap();
		Field f = fieldmap.get(fieldname.toLowerCase());
		
		try {
			Method getter = getGetterForField(this,f);
		 result = getter == null ? f.get(this) : getter.invoke(this);
		} catch (SecurityException | InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return result;
		
	}
	
	public List<String> getPresentableColumns() {

		if ( presentableColumns == null)
		{
			//we simply have to change the names of fields and return them
			List<Field> fields = getPresentableFields();

			List<String> resultList = new ArrayList<>();

			for ( Field field : fields)
			{
				String colName = (field.getAnnotation( Active.class).isInternal() ? "_" : "") + field.getName().toUpperCase();

				resultList.add( colName);
			}

			return (presentableColumns = resultList);

		}

		return presentableColumns;
	}

	/**
	 * Keyed by declared field name; built from the sorted list, but the HashMap keeps no order.
	 */
	public Map<String,Field> getPresentableFieldMap()
	{
		if ( presentableFieldMap == null) {
			final Map<String,Field> fieldMap = new HashMap<>();

			List<Field> fields = getPresentableFields();

			for ( Field field : fields)
			{
				fieldMap.put(field.getName(), field);
			}

			return (presentableFieldMap = fieldMap);
		}

		return presentableFieldMap;
	}
	public List<Field> getPresentableFields() {

		if ( presentableFields == null) {
			Field[] fields = this.getClass().getDeclaredFields();

			List<Field> resultList = new ArrayList<>();

			for ( Field field : fields ) {
				Presentable pp;

				if ( (pp = field.getAnnotation( Presentable.class) ) != null) {
					resultList.add( field)	;
				}
			}

			// highest priority first
			Collections.sort(resultList, (field1,field2 ) -> {

				int prio1 = field1.getAnnotation(Presentable.class).priority();
				int prio2 = field2.getAnnotation(Presentable.class).priority();

				// The arguments are swapped to sort in descending order. Collections.sort is
				// stable, so fields of equal priority keep reflection order. Example: priorities
				// 1, 5, 3 sort to 5, 3, 1.
				return Integer.compare(prio2, prio1);			
			}
			);

			return (presentableFields = resultList);

		}

		return presentableFields;

	}
	/**
	 * Returns the first active field flagged isPrimaryIdentifier, in getActiveFields order. If no
	 * field is flagged, the result is null, and because null is not cached the scan repeats on
	 * every call.
	 */
	public String getPrimaryFieldName() {
		
		
		if ( primaryFieldName == null)
		{
			List<Field> fields = getActiveFields();
			
			for ( Field field : fields)
			{
				Active activefield = field.getAnnotation( Active.class);
				if ( activefield.isPrimaryIdentifier())
				{
					primaryFieldName = field.getName();
					break;
				}
			}
		}
		
		return primaryFieldName;
		
	}

	/**
	 * The primary field's value must be an Integer or the cast throws ClassCastException; a null
	 * value is not cached and is read again next time.
	 */
	public Integer getPrimaryValue() {
		
		if (primaryValue == null) {
			primaryValue = (Integer)getFieldValue(getPrimaryFieldName());
		}
		
		return primaryValue;
	}

	public ResourceBundle getResourceBundle() {
		return rb;
	}

	/**
	 * Same first-match scan as getPrimaryFieldName, for the isSecondaryIdentifier flag.
	 */
	public String getSecondaryFieldName() {
		
		if ( secondaryFieldName == null)
		{
			List<Field> fields = getActiveFields();
			
			for ( Field field : fields)
			{
				Active activefield = field.getAnnotation( Active.class);
				if ( activefield.isSecondaryIdentifier())
				{
					secondaryFieldName = field.getName();
					break;
				}
			}
		}
		
		return secondaryFieldName;
	}

	/**
	 * Same first-match scan for the isSecondaryHelper flag; null when no field carries it.
	 */
	public String getSecondaryHelperFieldName() {
		if ( secondaryHelperFieldName == null)
		{
			List<Field> fields = getActiveFields();
			
			for ( Field field : fields)
			{
				Active activefield = field.getAnnotation( Active.class);
				if ( activefield.isSecondaryHelper())
				{
					secondaryHelperFieldName = field.getName();
					break;
				}
			}
		}
		
		return secondaryHelperFieldName;
	}
	
	/**
	 * Call only when a helper field exists, since getFieldValue needs a name; its value must be an
	 * Integer.
	 */
	public Integer getSecondaryHelperValue() {
		if (secondaryHelperValue == null) {
			secondaryHelperValue = (Integer)getFieldValue(getSecondaryHelperFieldName());
		}
		
		return secondaryHelperValue;
	}

	/**
	 * Call only when a secondary field exists; its value must be an Integer.
	 */
	public Integer getSecondaryValue() {

		if (secondaryValue == null) {
			secondaryValue = (Integer)getFieldValue(getSecondaryFieldName());
		}
		return secondaryValue;
	}
	
	/**
	 * Inserted unquoted into every generated statement.
	 */
	public abstract String getTableName() ;

	
	/**
	 * Starts at 31 and adds the hashCode of every non-null, non-virtual value, so HashMap
	 * iteration order doesn't change the result. Example: Integer values 2 and 3 give 31 + 2 + 3 =
	 * 36.
	 */
	@Override
	public int hashCode() {
		
		int result = 31;
		
		
		for (Entry<String,Field> fieldpair : getActiveFieldMap().entrySet()) {
			Field f = fieldpair.getValue();
			if (f.getAnnotation(Active.class).isVirtual()) continue;
			
			Object value = getFieldValue(fieldpair.getKey());
			
			if (value != null)
				result += value.hashCode();
		}
		
		return result;
		
	}
	

	/**
	 * Both public variants delegate to newFromAnyMap, which accepts values of any type, such as
	 * the strings from toMap or mapFromResultSet.
	 */
	public PassiveModel newFromMap( Map<String,?> properties) throws IllegalAccessException
	{
		return newFromAnyMap(properties);
	}
	
	public PassiveModel newFromObjectMap ( Map<String,Object> properties) throws IllegalAccessException
	{
		return newFromAnyMap( properties);
	}

	/**
	 * Creates a fresh instance of the runtime subclass and sets each recognised key on it; this
	 * model itself is not changed. Keys are lower-cased and their first "_" removed, so "_ID" sets
	 * field id, and keys naming no active field are ignored. A value that fails conversion is
	 * printed and leaves that field as the constructor set it. An IllegalAccessException from a
	 * direct set is thrown on.
	 */
	private PassiveModel newFromAnyMap ( Map<String,?> properties) throws IllegalAccessException 
	{
		PassiveModel model = newInstance();
		
		final Map<String,Field> fields = getActiveFieldMap();
		
		for ( String key : properties.keySet())
		{
			String fieldName = key.toLowerCase().replaceFirst("_", "");
			
			Field field = fields.get( fieldName);
			
			if ( field == null) continue;
			
			try {
				model.setValueForField( field, properties.get(key));
			}
			 catch (SecurityException | InvocationTargetException | IllegalArgumentException e) {
				e.printStackTrace();
				
			}
		}
		
		return model;
	}
	

	// expects the result set to be positioned on its first row already
	public List<PassiveModel> newFromResultSet ( final ResultSet result) throws SQLException, IllegalAccessException {
		List<PassiveModel> resultList = new ArrayList<>();
		ResultSetMetaData meta = result.getMetaData();
		
		List<String> keys = new ArrayList<>();
		
		// Column names come from the result metadata once. Every column must name an active field
		// exactly, or mapFromResultSet throws IllegalStateException.
		int count = meta.getColumnCount();
		
		for (int i = 1 ; i<=count ; i++) {
			keys.add( meta.getColumnName(i));
		}
		
		
		// The do-while converts the current row before calling next, which is why the cursor must
		// already be on the first row. Each row becomes a new model through mapFromResultSet and
		// newFromMap.
		do
		{
			resultList.add( newFromMap( mapFromResultSet( result, keys)));
		} while ( result.next());
		
		return resultList;
	}
	
	/**
	 * Converts only the row under the cursor, using the caller's column names, and does not move
	 * the cursor.
	 */
	public PassiveModel singleNewFromResultSet ( final ResultSet result, List<String> keys) throws SQLException, IllegalAccessException
	{
		PassiveModel model =  newFromMap(mapFromResultSet(result, keys)); 
		
		return model;
	}
	
	/**
	 * Turns the current row into strings keyed by column name, in the form setValueForField parses
	 * back.
	 */
	private Map<String,String> mapFromResultSet(final ResultSet result, final List<String> keys) throws SQLException {
		Map<String, String> props = new HashMap<>();
		

		for ( String key : keys)
		{
			// The lookup is exact and case-sensitive, unlike the lower-casing lookups elsewhere,
			// so column names must match the declared field names.
			Field f = getActiveFieldMap().get(key);
			
			if ( f == null) {
				throw new IllegalStateException("Field missing in class description");
			}
			
			Active a = f.getAnnotation(Active.class);
			
			switch (a.fieldType()) {
			case BOOLEAN -> 
			{
				// BOOLEAN columns are read as integers: any non-zero value gives "true". getInt
				// returns 0 for SQL NULL, so NULL gives "false".
				String value = (result.getInt(key) != 0) ? "true" : "false";
				props.put(key, value);	
			}	
				
			case DATE,
			     XDATE ->
			 {
				 // DATE and XDATE both come back through DBAbstractor as an XDate. A missing date
				 // is stored as the text "null", which the XDATE conversion turns back into null.
				 XDate value = DBAbstractor.getXDateOrNull(result, result.findColumn(key));
				 String valuestring = value == null ? "null" :value.toString();
				 props.put(key, valuestring);
			 }
				
			// Other types use getString, so SQL NULL becomes a null map value, which newFromAnyMap
			// passes on to setValueForField.
			default -> props.put(key, result.getString(key));
			}
		}
		
		return props;
	}

	/**
	 * Does nothing in this class; a subclass may override it.
	 */
	public void postworkReturnList(Statement stmt, List<? extends PassiveModel> passiveModels) throws SQLException {
		//do nothing
	}
	
	/**
	 * Converts every remaining row first and then insists on exactly one model, so two rows are
	 * both converted before IllegalArgumentException is thrown.
	 */
	public PassiveModel newFromSingleResultSet ( final ResultSet result) throws SQLException, IllegalAccessException
	{
	
		
		List<PassiveModel> list = newFromResultSet(result);
		if (list.size() != 1) {
			throw new IllegalArgumentException("ResultSet contains too much lines or none at all");
		} 
		
		PassiveModel p = list.getFirst();
		
		return p;
	}
	

	/**
	 * A public setter for the fieldType's class is used when present; a String is parsed for the
	 * field's type first, and other values are passed unconverted. Otherwise the field is set
	 * directly: null clears it, a String is parsed for the
	 * field's type, and a value of the matching type is stored as is. Anything else throws
	 * ClassCastException.
	 */
	public void setValueForField( final Field field, final Object value) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		// With a setter, null is passed through unchanged. A non-String of the wrong class makes
		// invoke throw IllegalArgumentException, for example an Integer handed to
		// setAmount(Double).
		Method setter = getSetterForField(this,field);
		
		
		if ( setter == null)
		{
			if ( value == null) {
				field.set(this,null);
				return;
			}
			
			switch (field.getAnnotation( Active.class).fieldType()) {
			case BOOLEAN -> {
					// Only "true" in any case gives true; "1" or "yes" set false.
					if ( value instanceof String str) {
						field.set(this,Boolean.valueOf(str));
					} else if ( value instanceof Boolean b) {
						field.set(this, value);
					} else {
						throw new ClassCastException();
					}
			}
			case DATE -> {
				if ( value instanceof String str) {
					try {
						Date d = DateFormat.getDateInstance().parse(str);
						field.set(this,d);
					} catch (ParseException e) {
						throw new IllegalArgumentException(e);
					}
				} else if ( value instanceof Date d) {
					field.set(this, value);
				}  else {
					throw new ClassCastException();
				}
			}
			case DOUBLE -> {
				// Non-numeric strings throw NumberFormatException, an IllegalArgumentException
				// that the map-based callers catch. An Integer is not widened and throws
				// ClassCastException.
				if ( value instanceof String str) {
					field.set(this, Double.parseDouble(str));					
				} else if ( value instanceof Double d ) {				
					field.set(this, value);				
				} else {
					throw new ClassCastException();
				}
			}
			case INTEGER -> {
				if ( value instanceof String str) {
					field.set(this, Integer.parseInt(str));					
				} else if ( value instanceof Integer i ) {				
					field.set(this, value);				
				} else {
					throw new ClassCastException();
				}
			}
			case STRING -> {
				if ( value instanceof String str) {
					field.set(this, value);					
				}	else {
					throw new ClassCastException();
				}
			}
			case XDATE -> {
				if ( value instanceof String str) {
					if ( str.equalsIgnoreCase("null"))
					{
						field.set(this, null);
					} else {
					
					field.set(this,XDate.parseXDate(str));
					}
				} else if ( value instanceof XDate x) {
					field.set(this, value);
				} else {
					throw new ClassCastException();
				}
			}
			// Stores an Integer, a numeric String parsed to Integer, or a MemberObject, whichever
			// it gets. field.set then throws IllegalArgumentException if the field's declared type
			// can't hold it.
			case MEMBEROBJECT -> {
				if (value instanceof Integer i) {
					field.set(this, value);
				} else if (value instanceof String s) {
					field.set(this, Integer.parseInt(s));
				} else if (value instanceof MemberObject m) {
					field.set(this, m);
				} else throw new ClassCastException();
			}
			default -> throw new UnsupportedOperationException();
			}	
		} else
			setter.invoke(this, value instanceof String str ? parseForSetter(field, str) : value);
		
		
		
	}
	/**
	 * Lists every non-virtual active field with a non-null value, using the declared field name as
	 * the column. BOOLEAN values are written unquoted as 1 or 0. All other values, numbers
	 * included, go through DBAbstractor.escBinary and are single-quoted. Column order follows the
	 * HashMap and is unspecified, but columns and values are appended in the same pass, so they
	 * stay aligned.
	 */
	public String toInsertQuery()
	{
		StringBuilder sb = new StringBuilder("Insert into "+ getTableName() + " ");
		
		StringBuilder cols = new StringBuilder("(");
		StringBuilder vals = new StringBuilder("values (");
		
		for (Entry<String,Field> tuple : getActiveFieldMap().entrySet())
		{
			String colname = tuple.getKey();
		
			Field f = tuple.getValue();

			if ( f.getAnnotation(Active.class).isVirtual()) continue;
	
			try {
				Object value = getFieldValue(f.getName());
				if ( value != null) {
					cols.append(colname + ",");
					switch (f.getAnnotation(Active.class).fieldType()) {			
					case BOOLEAN -> {
						boolean b = (boolean) value;
						vals.append( b ? 1 : 0).append(",");
					}

					default -> {
						vals.append("'" +DBAbstractor.escBinary(value.toString()) + "',");
					}
					}
				}
			} catch (SecurityException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		
		// Drops the trailing comma of each list. With no non-null value there is no comma,
		// lastIndexOf returns -1, and deleteCharAt throws StringIndexOutOfBoundsException.
		cols.deleteCharAt(cols.lastIndexOf(","));
		vals.deleteCharAt(vals.lastIndexOf(","));
		cols.append(") ");
		vals.append(") ");
		sb.append(cols);
		sb.append(vals);
		
		return sb.toString();
	}
	

	/**
	 * Includes virtual fields; toString, toPresentableMap and changeWithMap use this form.
	 */
	public Map<String, String> toMap() {
		return toMap(true);
	}
	
	public Map<String, Object> toObjectMap() {
		return toObjectMap(true);
	}
	
	/**
	 * Keys are upper-cased field names, prefixed with "_" for internal fields. Null values are
	 * left out, and each value is rendered with toString. Example: internal field id holding 7
	 * gives "_ID" mapped to "7".
	 */
	public Map<String, String> toMap(boolean includeVirtual) {
		
		return new Mapper<String>() {
			@Override
			protected String convertValue(Object value) {
				return value.toString();
			}
		}.toMap(includeVirtual);
	}
	
	/**
	 * Same keys and filtering as toMap, but values stay the objects getFieldValue returned.
	 */
	public Map<String, Object> toObjectMap(boolean includeVirtual) {
		
		return new Mapper<> () {

			@Override
			protected Object convertValue(Object value) {
				return value;
			}
		}.toMap(includeVirtual);
	}
	
	/**
	 * An inner class, so its toMap reads the enclosing model's fields; each subclass supplies only
	 * the value conversion.
	 */
	private abstract class Mapper<V> {
		
		public Map<String,V> toMap(boolean includeVirtual) {
			final Map<String, V> props = new HashMap<>();

			List<Field> fields = getActiveFields();

			for ( Field f : fields)
			{
				String key = f.getName().toUpperCase();

				if ( f.getAnnotation(Active.class).isInternal()) {
					key = "_" + key;
				}

				// Checked before the value is read, so excluded virtual fields cost no getter
				// call.
				if ( !includeVirtual && f.getAnnotation(Active.class).isVirtual()) continue;


				try {
					Object value = getFieldValue(f.getName());


					if ( value != null)
						props.put( key, convertValue( value));						

				}

				catch (SecurityException | IllegalArgumentException e) {
					e.printStackTrace();
				}

			}


			return props;
		}

		protected abstract V convertValue(Object value);
	}

	/**
	 * Starts from toMap(true) and removes every entry whose key is not a presentable column.
	 * Because toMap omits nulls, presentable fields without a value are absent too.
	 */
	public Map<String, String> toPresentableMap() {
		final Map<String,String> fullMap = toMap();

		Iterator<Entry<String,String>> iter = fullMap.entrySet().iterator();

		while ( iter.hasNext())
		{
			Entry<String,String> entry =  iter.next();

			if ( getPresentableColumns().contains( entry.getKey())) continue;

			iter.remove();
		}

		return fullMap;

	}


	public String toSelectQuery(List<String> colNames,Map<String,String> props)
	{
		return toSelectQuery(colNames, props, null);
	}
	/**
	 * Requested columns that are not exact active field names are dropped silently. The where
	 * clause is mandatory, and every key in props must be an exact active field name, otherwise
	 * IllegalArgumentException. Example: colNames null, props {id="5"} and order ["name desc"]
	 * give "Select * from T where id=5 order by name desc ".
	 */
	public String toSelectQuery(List<String> colNames,Map<String,String> props, List<String> orderClauseBy)
	{
		StringBuilder sb = new StringBuilder("Select ");
		if ( colNames != null && !(colNames.isEmpty()))
		{
			for ( String col : colNames)
			{
				if (getActiveFieldNames().contains(col))
					sb.append(col + ", ");
			}
			
			// Removes only the last comma, leaving a space before "from". If no requested column
			// matched, there is no comma, and deleteCharAt(-1) throws
			// StringIndexOutOfBoundsException.
			sb.deleteCharAt(sb.lastIndexOf(","));
		} else
		{
			sb.append("* ");
		}
		
		sb.append("from " + getTableName());
		
		sb.append( " where ");
		
		if ( props != null && !(props.isEmpty()))
		{
			
			if ( !getActiveFieldNames().containsAll(props.keySet()))
			{
				throw new IllegalArgumentException("You can not use nonexistant cols");	
			}
			
			for ( Entry<String,String> tuple : props.entrySet())
			{
				Field f = getActiveFieldMap().get(tuple.getKey());
				sb.append(tuple.getKey() +"=" + toWhereValue(f, tuple.getValue()) + " and ");
			}
			
			// Deletes the final "and " (four characters), leaving the space before it as the
			// separator for any order clause.
			int index = sb.lastIndexOf("and");
			sb.delete(index, index + 4);
			

			if ( orderClauseBy != null && !orderClauseBy.isEmpty()) {
				sb.append("order by ");

				for ( String name : orderClauseBy) {
					// Each entry is a column, optionally followed by asc or desc in any case, and
					// anything longer is rejected. The entry is appended as given, not in its
					// trimmed form.
					String[] parts = name.trim().split("\\s+");
					if ( parts.length > 2 || !getActiveFieldNames().contains(parts[0])
							|| ( parts.length == 2 && !parts[1].equalsIgnoreCase("asc") && !parts[1].equalsIgnoreCase("desc")))
					{
						throw new IllegalArgumentException("You can not use nonexistant cols");
					}
					sb.append(name + ", ");
				}
				
				// Removes the comma of the last ", ", leaving a trailing space.
				sb.deleteCharAt(sb.lastIndexOf(", "));
			}
			
		} else {
			// Also thrown for a null props map.
			throw new IllegalArgumentException("You have to provide arguments for the where clause");
		}
		
		return sb.toString();
		
	}

	public String toSelectQuery( Map<String,String> props)
	{
		return toSelectQuery(null, props);
	}

	/**
	 * Renders a where-clause value by fieldType. Numbers are parsed and re-printed, so "007"
	 * becomes 7 and non-numeric text throws NumberFormatException. BOOLEAN keeps "1" and "0" and
	 * maps other text to 1 only for "true" in any case. Other types are escaped and quoted, and a
	 * null value becomes the bare word null.
	 */
	private static String toWhereValue(final Field f, final String value)
	{
		if ( value == null) return "null";

		switch (f.getAnnotation(Active.class).fieldType()) {
			case INTEGER, MEMBEROBJECT -> {
				return String.valueOf(Integer.parseInt(value));
			}
			case DOUBLE -> {
				return String.valueOf(Double.parseDouble(value));
			}
			case BOOLEAN -> {
				if ( value.equals("1") || value.equals("0")) return value;
				return Boolean.parseBoolean(value) ? "1" : "0";
			}
			default -> {
				return "'" + DBAbstractor.escBinary(value) + "'";
			}
		}
	}
	

	@Override
	public String toString() {
		
		return toMap().toString();
	}
	
	/**
	 * Each entry becomes a column assignment. A primary identifier field must exist, and the
	 * primary, secondary and secondary-helper fields are skipped, with or without a leading "_",
	 * so identity columns are never rewritten. Names are lower-cased and stripped of a leading
	 * "_", and unknown or virtual fields are skipped. Example: primary id holding 3 and
	 * {COUNT="4"} for INTEGER field count give "update T set count=4  where id=3".
	 */
	public String toUpdateQuery(Map<String,String> parameters)
	{
		StringBuilder sb = new StringBuilder("update " + getTableName() + " set ");
		
		for ( Entry<String,String> tuple : parameters.entrySet())
		{
			String name = tuple.getKey();
			
			if ( getPrimaryFieldName().equalsIgnoreCase(name) || getPrimaryFieldName().equalsIgnoreCase(name.replaceFirst("^_", ""))
					|| ( getSecondaryFieldName() != null) && getSecondaryFieldName().equalsIgnoreCase(name) 
					|| ( ( getSecondaryFieldName() != null) && getSecondaryFieldName().equalsIgnoreCase(name.replaceFirst("^_", "")))
					|| ((getSecondaryHelperFieldName() != null) && getSecondaryHelperFieldName().equalsIgnoreCase(name) )
					|| ((getSecondaryHelperFieldName() != null) && getSecondaryHelperFieldName().equalsIgnoreCase(name.replaceFirst("^_", ""))) ) continue;
			
			name = name.toLowerCase();
			
			if ( name.substring(0,1).equals("_"))
				name = name.replaceFirst("_", "");
			
			Field f = getActiveFieldMap().get(name);
			
			if ( f == null) continue;
			
			if ( f.getAnnotation(Active.class).isVirtual()) continue;
			
			switch (f.getAnnotation(Active.class).fieldType()) {
				case INTEGER -> //Integer
				{
					// A null INTEGER or BOOLEAN value emits nothing, whereas STRING, DATE and
					// XDATE write NULL.
					if ( tuple.getValue() != null)
						sb.append( name+"="+ Integer.valueOf(Integer.parseInt(tuple.getValue())) + ", ");
				}
	
				case  STRING -> //String
				{
					if ( tuple.getValue() != null)
						sb.append(name + "='"+DBAbstractor.escBinary(tuple.getValue())+"', ");
					else
						sb.append( name+"= NULL, ");
				}
						
				// DATE text is parsed with the default locale's date format and written through
				// DBAbstractor.sqlDate. An unparsable value throws IllegalArgumentException with a
				// message starting "dateformaterror|".
				case DATE ->  //Date
				{
					if ( tuple.getValue() != null) {
						
						try {
							
							XDate date = XDate.create(DateFormat.getDateInstance().parse(tuple.getValue()));
							sb.append(name+"="+ DBAbstractor.sqlDate(date)+", ");
						
						
						} catch (ParseException e) {
							throw new IllegalArgumentException("dateformaterror|" + tuple.getValue(), e);
						}

					} else
						sb.append(name + "= NULL, ");
				}
						
	
				
				case XDATE ->  //Date
				{
					if ( tuple.getValue() != null) {
						
						XDate date = XDate.parseXDate(tuple.getValue());
						// An XDate that isrange reports as a range is written as NULL rather than
						// as a single date.
						if (date.isrange()) {
							sb.append(name+ "= NULL, ");
						} else
							sb.append(name+"="+ DBAbstractor.sqlDate(date)+", ");		
					} else
						sb.append(name + "= NULL, ");
				}
				
				
				case BOOLEAN 
					-> //Boolean
					{
						if ( tuple.getValue() != null) {
							// Only "true" in any case sets 1; "1" sets 0.
							boolean bool = Boolean.valueOf(tuple.getValue());
							sb.append(name + "=" + (bool ? "1" : "0")+", ");
						}
					}
				
				// Any other fieldType, DOUBLE and MEMBEROBJECT among them, is left out of the
				// statement.
				default ->
				{
					continue;
				}
				
			
			}
			
			
		}
		// If no column was appended there is no comma, and deleteCharAt(-1) throws
		// StringIndexOutOfBoundsException.
		sb.deleteCharAt(sb.lastIndexOf(","));
		
		// getPrimaryValue returns the first non-null value it read, so the where clause uses that
		// cached value.
		if ( getPrimaryValue() != null)
			sb.append( " where " + getPrimaryFieldName() + "=" + getPrimaryValue());
		else
			throw new IllegalStateException("Cant't build an update query with unsynchronized model");
		
		return sb.toString();
	}

	/**
	 * Requires a public no-argument constructor on the runtime subclass; any failure is printed,
	 * and null is returned.
	 */
	private PassiveModel newInstance() {
		PassiveModel p = null;
		try {
			p = this.getClass().getConstructor().newInstance();
		} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException 
				| InstantiationException | SecurityException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		return p;
	}
	
}
