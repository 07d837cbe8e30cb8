/*
 * Wraps a JDBC Statement so that executeQuery prints the calling object's class, the SQL text and
 * the elapsed time to standard output.
 */
package de.wellenex.ebus.util;

import de.cyteria.quarterback.db.AbstractWrappingStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ProfilingStatement extends AbstractWrappingStatement
{
	private Object owner;

	public ProfilingStatement(Object pCaller, Statement pStatement)
	{
		super( pStatement );
		owner = pCaller;
	}

	@Override
	public ResultSet executeQuery(String query) throws SQLException
	{
		// owner is dereferenced here, so a null caller fails before the query runs.
		System.out.println("*** Querying database ***" + "\nClass: " + owner.getClass().getName() + "\nQuery: " + query);
		long start = System.currentTimeMillis();
		try
		{
			return dbstmt.executeQuery(query);
		}
		finally
		{
			// Runs in the finally block, so the time is printed even when the query throws
			// SQLException.
			System.out.println("Execution time: " + (System.currentTimeMillis() - start) + " ms" + "\n*******************");
		}
	}
}
