package de.cyteria.quarterback.paging;

import biz.wellenex.quarterback.util.DBAbstractor;

import de.cyteria.quarterback.db.ConnectionProvider;
import de.cyteria.quarterback.types.FunctionWithThrowable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;

/**
 * The query must return rows in a stable order, because every chunk comes from a separate run of
 * it.
 */
public class DBPageable<Data> extends PageableQuantizer<Data> {

	public static final int DEFAULT_DB_QUERY_CHUNK_SIZE = 2000;

	/**
	 * 
	 * @param source A ConnectionProvider
	 * @param query An unlimited database query 
	 * @param rowMapper A row mapper for one data object
	 * @param chunkSize Request and cache chunk size
	 */
	public DBPageable(final ConnectionProvider source, final String query, final FunctionWithThrowable<ResultSet,Data,SQLException> rowMapper, final int chunkSize) {
		// Each chunk runs the query limited to that chunk's offset and size, and is cached for
		// three minutes instead of the quantizer's one-minute default.
		super(chunkSize,
			(offset,limit) -> {
				return source.queryL(DBAbstractor.limitQuery(query,offset,limit), rowMapper);
			},
			Duration.ofMinutes(3)
		);
	}
	
	/**
	 * Creates a Pageable sourced by a chunked database query. 
	 * Default cache chunk size: {@code DEFAULT_DB_QUERY_CHUNK_SIZE}
	 * @param source A ConnectionProvider
	 * @param query An unlimited database query 
	 * @param rowMapper A row mapper for one data object
	 */
	public DBPageable(final ConnectionProvider source, final String query, final FunctionWithThrowable<ResultSet,Data,SQLException> rowMapper) {
		this(source, query, rowMapper, DEFAULT_DB_QUERY_CHUNK_SIZE);
	}
	
}
