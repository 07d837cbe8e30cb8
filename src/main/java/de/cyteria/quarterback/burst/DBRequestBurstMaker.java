package de.cyteria.quarterback.burst;

import de.cyteria.quarterback.core.SupplierMemoizer;
import de.cyteria.quarterback.db.ConnectionProvider;
import de.cyteria.quarterback.paging.DBPageable;

import java.lang.invoke.MethodHandles;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 *  Reads the data from the SQL database in chunks of dbchunksize rows
 *  via a DBPageable.
 **/
public abstract class DBRequestBurstMaker<T> extends BurstMaker<T> {
	private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    protected static final int DEFAULTDBCHUNKSIZE = 2000;

    private ConnectionProvider srp;
    protected ConnectionProvider srp() { return srp; }

    private String rawQuery;
    
    private int dbchunksize = DEFAULTDBCHUNKSIZE;
    

    private final SupplierMemoizer<BurstMaker<T>> lowLevelBMSupplier;
    
    protected DBRequestBurstMaker() {
        // init() runs from the base constructor before srp and rawQuery are set. Field
        // initializers of subclasses have not run yet at that point.
        init();
        // The lambda reads srp, rawQuery and dbchunksize only on the first get(). Setters called
        // before the first page() or linearContinueable() still take effect.
        this.lowLevelBMSupplier = new SupplierMemoizer<> (() -> {
            return new PageableBurstMaker<>(new DBPageable<>(srp, rawQuery, this::evalResultSet, dbchunksize));
        });
    }
    /**
     * Call init() and set the connection provider - this order!
     * @param srp
     */
    protected DBRequestBurstMaker(final ConnectionProvider srp) {
        this();
        this.srp = srp;
    }

    public DBRequestBurstMaker(final ConnectionProvider srp, final String selectString) {
        this(srp);
        doSetSelectString(selectString);
    }

    public void setDBChunkSize(final int chunkSize) {
        // Once the pageable exists, the size is left unchanged and only a warning is logged.
        if (this.lowLevelBMSupplier.getIfMemoized().isPresent()) {
            logger.warn("setDBChunkSize() called after data receival has started."); //NOI18N
        } else {
            this.dbchunksize = Math.max(1, chunkSize);
        }
    }

    public int getDBChunkSize() {
        return this.dbchunksize;
    }
    
    protected void doSetSelectString(final String selectString) {
		// The string is still replaced after the start, but the pageable already built keeps the
		// query it was created with.
		if (this.lowLevelBMSupplier.getIfMemoized().isPresent()) {
            logger.warn("setSelectString() called after data receival has started."); //NOI18N
        }
		rawQuery = selectString;
		// Case-sensitive literal check. Without an order by, SQL gives no fixed row order across
		// the separate page queries.
		if (rawQuery != null && !rawQuery.contains("order by")) { //NOI18N
			logger.warn("*** BURST REQUEST WITHOUT order part!!! FIX IT!!!!!!! ***", //NOI18N
					new IllegalArgumentException("query: "+rawQuery)); //NOI18N
		}
	}
    protected String getInternalSelectString() {
        return rawQuery;
    }

    /**
     * If a second initialisation step is necc. because the final select string still needs semiconsts loaded
     * in the constructors of derivates from this class.
     * @param srp
     * @param selectString 
     */
    protected void continueInit(final ConnectionProvider srp, final String selectString) {
        // For subclasses whose query depends on values set in their own constructor, after this
        // base constructor has run.
        this.srp = srp;
        doSetSelectString(selectString);
    }
    /**
     * Overwrite when special init operations are necessary.
     */
    public void init() { }


    @Override
    public List<T> page(final int offset, final int requestedlength) {
        // The first call builds the memoized pageable from the current settings.
        final List<T> result = this.lowLevelBMSupplier.get().page(offset, requestedlength);
        // Postwork gets the same list that is returned and may change it in place.
        postworkReturnList(result);
        return result;
    }

    @Override
    public boolean linearContinueable() {
        return this.lowLevelBMSupplier.get().linearContinueable();
    }

    /**
     * Called for each data row.
     * @param rs
     * @return the element built from the current row
     * @throws SQLException 
     */
    protected abstract T evalResultSet(final ResultSet rs) throws SQLException;
    
    /**
     * Meant as post-work which has to be done by an implementation. Implementation example:
     * after reading, the rows are re-sorted
     * @param result 
     */
    protected void postworkReturnList(final List<T> result) { }

}
