/*
 * Unchecked carrier for SQLException; TransactionProviderImpl also throws it with only a message
 * when committing a failed transaction.
 */
package de.cyteria.quarterback.db;

import java.sql.SQLException;

public class UncheckedSQLException extends RuntimeException{
    
    public UncheckedSQLException(){
    }
	
	public UncheckedSQLException(String message){
		super(message);
	}

	public UncheckedSQLException(String message, SQLException sqle){
		super(message, sqle);
	}

	public UncheckedSQLException(SQLException sqle){
		super(sqle);
	}

}
