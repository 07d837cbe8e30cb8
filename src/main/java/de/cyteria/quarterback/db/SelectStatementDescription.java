package de.cyteria.quarterback.db;

import de.cyteria.quarterback.types.FunctionWithThrowable;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A {@link Record} allowing to hold a {@link #query} (which will be run using a {@link ConnectionProvider#queryFirst} call or equivalent)
 * and to retrieve the results with a {@link FunctionWithThrowable} {@link #resultSetEvaluator}.
 *
 * @param <T> result type of evaluator
 */
public record SelectStatementDescription<T>(String query, FunctionWithThrowable<ResultSet, T, SQLException> resultSetEvaluator) { }
