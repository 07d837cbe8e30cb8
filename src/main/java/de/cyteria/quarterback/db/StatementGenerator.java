/*
 * Builds SQL statement text fluently: each typed with-method renders its value as SQL literal text
 * and hands it, with the column key, to the subclass's addKeyValue, which stores the pair and
 * returns the concrete builder so calls chain; generate then assembles the statement from what the
 * subclass stored.
 */
package de.cyteria.quarterback.db;

import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.time.DateTimeUtils;

import java.time.LocalDateTime;

/**
 * SG is the concrete subclass itself, so every with-method returns that type and subclass methods
 * such as where stay reachable in a chain.
 */
public abstract class StatementGenerator<SG extends StatementGenerator<SG>> {

	protected final String tablename;
	
	protected StatementGenerator(String tablename){
		this.tablename = tablename;
	}
	
	/**
	 * Commas are removed before escaping, so a key given as a,b becomes ab.
	 */
	protected String sanitizeKey(String key){
		return DBAbstractor.escBinary(key.replace(",", ""));
	}
	
	protected abstract SG addKeyValue(String key, String value);
	
	public abstract boolean isEmpty();
	
	public SG withBool(String key, boolean b){
		return addKeyValue(key, b ? "1" : "0");
	}

	public SG withBoolean(String key, Boolean b){
		// Null becomes the unquoted SQL keyword null; true and false become 1 and 0.
		return addKeyValue(key, b == null ? "null" : (b == true ? "1" : "0"));
	}
	
	public SG withInt(String key, int i){
		return addKeyValue(key, Integer.toString(i));
	}
	
	public SG withInteger(String key, Integer i){
		return addKeyValue(key, i == null ? "null" : i.toString());
	}
	
	public SG withLong(String key, long i){
		return addKeyValue(key, Long.toString(i));
	}
	
	public SG withLongObject(String key, Long l){
		return addKeyValue(key, l == null ? "null" : l.toString());
	}
	
	public SG withDouble(String key, double d){
		return addKeyValue(key, Double.toString(d));
	}
	
	public SG withDoubleObject(String key, Double d){
		return addKeyValue(key, d == null ? "null" : d.toString());
	}

	public SG withString(String key, String s){
		// Only this variant quotes: the escaped text goes between single quotes, while
		// withRawString inserts s verbatim.
		return addKeyValue(key,  s == null ? "null" : "'" + DBAbstractor.escBinary(s) + "'");
	}

	public SG withRawString(String key, String s){
		return addKeyValue(key,  s == null ? "null" : s);
	}

	public SG withNull(String key){
		return addKeyValue(key,  "null");
	}
	
	public SG withLocalDateTime(String key, LocalDateTime timeStamp){
		return addKeyValue(key, timeStamp == null ? null : DateTimeUtils.toDBString(timeStamp));
	}
	
	public SG withXDate(String key, XDate date){
		return addKeyValue(key, date == null ? null : date.toString());
	}
	
	public abstract String generate();
	
}
