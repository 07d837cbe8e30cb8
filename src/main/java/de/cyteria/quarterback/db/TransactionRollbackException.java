/*
 * Unchecked exception with the four usual RuntimeException constructor forms: none, message,
 * cause, and both.
 */
package de.cyteria.quarterback.db;

public class TransactionRollbackException extends RuntimeException{
    
    public TransactionRollbackException(){
    }
	
	public TransactionRollbackException(String message){
		super(message);
	}

	public TransactionRollbackException(Throwable th){
		super(th);
	}

	public TransactionRollbackException(String message, Throwable th){
		super(message, th);
	}

}
