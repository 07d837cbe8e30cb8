package de.cyteria.quarterback.types;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Intended only for use with Resultsets.
 *
 * @param <T> targetclass
 */
public interface ResultSetDataSource <T> extends IndexedDataSource<ResultSet, T, SQLException>{

}
