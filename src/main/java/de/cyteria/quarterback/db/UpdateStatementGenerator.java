/*
 * Builds an SQL update statement: each with-method adds one sanitized key=value assignment in call
 * order, and generate joins them with commas after the table name and appends the mandatory where
 * clause.
 */
package de.cyteria.quarterback.db;

import biz.wellenex.quarterback.util.StringUtilities;

import java.util.LinkedList;
import java.util.List;

/**
 * Deliberately strict implementation:
 * always add a where clause!
 */
public class UpdateStatementGenerator extends StatementGenerator<UpdateStatementGenerator>{
	
	public static UpdateStatementGenerator forTable(final String tablename){
		return new UpdateStatementGenerator(tablename);
	}
	
	protected UpdateStatementGenerator(final String tablename){
		super(tablename);
		this.tablename = tablename;
		this.keyvaluepairs = new LinkedList<>();
	}
	
	@Override
	protected UpdateStatementGenerator addKeyValue(String key, String value){
		this.keyvaluepairs.add(this.sanitizeKey(key) + "=" + value);
		return this;
	}

	@Override
	public boolean isEmpty() {
		return this.keyvaluepairs.isEmpty();
	}
	
	public UpdateStatementGenerator where(final String whereClause){
		this.whereClause = whereClause;
		return this;
	}
	
	private final String tablename;
	
	private final List<String> keyvaluepairs;
	
	private String whereClause;
	
	@Override
	public String generate(){
		// When StringUtilities.isEmpty reports the where clause empty, generate throws; otherwise
		// table t, assignments a=1 and b='x' and where id=5 give update t set a=1,b='x' where
		// id=5, keys shown before sanitizing.
		if(StringUtilities.isEmpty(whereClause)) throw new IllegalStateException("No where clause given");
		return new StringBuilder("update ")
				.append(this.tablename)
				.append(" set ")
				.append(String.join(",", this.keyvaluepairs))
				.append(" where ")
				.append(whereClause)
				.toString();
	}
	
}
