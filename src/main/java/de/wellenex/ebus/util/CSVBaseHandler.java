/*
 * Holds the settings shared by CSV import and export runs and uses them, with a numeric table
 * type, to set up a CSVHandler. Callers set separators, coding, escaping, receivers, a session
 * connector and a pricing engine mode through the setters, while the work for one table is left to
 * subclasses through handleTable. initCSVHandler copies the format settings onto a handler and
 * registers the fixed column names and value types for the table type. When a session connector is
 * present, it then appends user category columns fetched from the server. getFilename and
 * getFileExtension supply the name parts for a table's file from a shared TableTypeHolder and the
 * stored extension.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.util.CSVHandler;

import de.cyteria.quarterback.messaging.EmptyMessageReceiver;
import de.cyteria.quarterback.messaging.MessageReceiver;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base handler for imports and exports. Subclasses do the actual work in handleTable(int tabletype).
 */
public abstract class CSVBaseHandler
{
	/**
	 * Public static final ints with constant initializers, so other classes that read them get the
	 * value compiled into their own code; after changing either number, those readers have to be
	 * recompiled as well.
	 */
	public final static int MAXIMPORTTRANSFER = 15;
	public final static int MAXEXPORTTRANSFER =100;

	/**
	 * All three flags are false until their setters run. saveescaping is copied onto each handler
	 * by initCSVHandler, and edtnames picks the lookup key that getFilename passes to the
	 * TableTypeHolder. forceorgid is only stored and returned by getForceOrgID; neither
	 * initCSVHandler nor getFilename consults it.
	 */
	protected boolean edtnames=false, forceorgid=false, saveescaping=false;
	/**
	 * filepath stays null after the no-argument constructor until setFilePath runs, and nothing in
	 * initCSVHandler or getFilename reads it. fex defaults to csv without a leading dot and is
	 * returned unchanged by getFileExtension.
	 */
	protected String filepath, fex="csv";

	/**
	 * Static, so one TableTypeHolder serves every instance and subclass. initCSVHandler uses it to
	 * turn an unknown table type into a symbol for its exception text, and getFilename uses it to
	 * look up file names; both depend on it knowing the number they pass.
	 */
	private static final TableTypeHolder tth=new TableTypeHolder();

	/**
	 * loggingreceiver starts as an EmptyMessageReceiver rather than null, so log messages can be
	 * sent to it without a null check unless setLoggingReceiver is later given null.
	 * rawresultreceiver has no such default and stays null until setRawResultReceiver is called,
	 * so anything reading it has to allow for null.
	 */
	protected MessageReceiver<Object> loggingreceiver=new EmptyMessageReceiver<Object>(),
		rawresultreceiver=null;
	/**
	 * Null until setCheckContinue is called; code that reads cc has to cope with the null case.
	 */
	protected ContinueChecker cc=null;
	/**
	 * Optional. When it is null, initCSVHandler registers only the built-in columns of the table
	 * type and sends no query, so no category columns are added.
	 */
	protected SessionConnector sc;
	/**
	 * coding uses -1 as its unset value, the same value clearCoding restores, and initCSVHandler
	 * forwards whatever it holds, -1 included. pricingengine starts at PriceEngineMode.NOTSET;
	 * case 5020 registers columns only when it equals PriceEngineMode.VIKING or
	 * PriceEngineMode.EDWARD.
	 */
	protected int coding=-1, pricingengine=PriceEngineMode.NOTSET;
	/**
	 * Defaults when no separators are given: a semicolon between fields and a dot before decimals.
	 * initCSVHandler copies both chars into the handler first, so changing them afterwards does
	 * not alter a handler that was already set up.
	 */
	protected char fieldsep=';', decimalsep='.';

	/**
	 * Stores both arguments as given. Either may be null, as the no-argument constructor shows,
	 * and the setters can fill them in later.
	 */
	public CSVBaseHandler( SessionConnector sc, String filepath )
	{
		this.sc=sc;
		this.filepath=filepath;
	}

	public CSVBaseHandler()
	{
		// Delegates with both references null, so initCSVHandler makes no server query until
		// setSessionConnector supplies a connector.
		this( null, null );
	}

	public CSVBaseHandler( char columnseparator, char decimalseparator )
	{
		// Runs the no-argument constructor first, so sc and filepath are null and every other
		// field has its declared default. Only after that are the two separators replaced through
		// the setters.
		this();
		setColumnSeparator( columnseparator );
		setDecimalSeparator( decimalseparator );
	}

	/**
	 * Only case 5020 of initCSVHandler reads this value, and it reads it at the moment of that
	 * call. The mode therefore has to be set before a handler for that table is initialised, or
	 * the table gets none of its built-in columns.
	 */
	public void setPricingEngine(int pricingengine)
	{
		this.pricingengine=pricingengine;
	}

	/** Set the sessionconnector. If set, user category columns are added in initCSVHandler. */
	public void setSessionConnector( SessionConnector sc )
	{
		// Replaces any connector passed to the constructor; passing null turns the category lookup
		// in initCSVHandler off again.
		this.sc=sc;
	}

	/** Set the filepath. */
	public void setFilePath( String filepath )
	{
		// The path is only stored here. Neither initCSVHandler nor getFilename uses it, and no
		// check is made on the value.
		this.filepath=filepath;
	}

	/**
	 * When true, getFilename asks the TableTypeHolder for its edt entry instead of its name entry.
	 * The flag has no effect on the columns that initCSVHandler registers.
	 */
	public void set8Dot3Names(boolean edtnames)
	{
		this.edtnames=edtnames;
	}

	/**
	 * Any int is accepted without a range check. The value reaches a handler only on the next
	 * initCSVHandler call, not on handlers configured earlier.
	 */
	public void setCoding( int coding )
	{
		this.coding=coding;
	}

	/**
	 * Restores -1, the value coding holds right after construction. Later handlers are then
	 * configured as if setCoding had never been called.
	 */
	public void clearCoding()
	{
		coding=-1;
	}

	/**
	 * Returns -1 when no coding has been set or after clearCoding.
	 */
	public int getCoding()
	{
		return coding;
	}

	/**
	 * The char is copied into each handler by initCSVHandler, so a change affects only handlers
	 * initialised after this call.
	 */
	public void setColumnSeparator( char fieldsep )
	{
		this.fieldsep=fieldsep;
	}

	/**
	 * Passed to the handler's setDecimalSeparator in initCSVHandler, right after the column
	 * separator. Like that value, it is read at call time and is not pushed to handlers configured
	 * before.
	 */
	public void setDecimalSeparator( char decimalsep )
	{
		this.decimalsep=decimalsep;
	}

	/**
	 * Stored as given and returned unchanged by getFileExtension; null is accepted and would then
	 * be returned.
	 */
	public void setFileExtension( String fex )
	{
		this.fex=fex;
	}

	/**
	 * Replaces the EmptyMessageReceiver default. Passing null removes that default, so anything
	 * reading loggingreceiver would then need a null check.
	 */
	public void setLoggingReceiver( MessageReceiver<Object> loggingreceiver )
	{
		this.loggingreceiver=loggingreceiver;
	}

	/**
	 * rawresultreceiver has no default, so it is null until this is called.
	 */
	public void setRawResultReceiver( MessageReceiver<Object> rawresultreceiver )
	{
		this.rawresultreceiver=rawresultreceiver;
	}

	/**
	 * Stores the checker for code that reads cc. initCSVHandler and getFilename never call it.
	 */
	public void setCheckContinue( ContinueChecker cc )
	{
		this.cc=cc;
	}

	/**
	 * Copied onto each handler by initCSVHandler through h.setSaveEscaping. isSaveEscaping returns
	 * the value stored here, not any handler's setting.
	 */
	public void setSaveEscaping( boolean saveescaping )
	{
		this.saveescaping=saveescaping;
	}

	public boolean isSaveEscaping()
	{
		return saveescaping;
	}

	/**
	 * Only stored. getForceOrgID returns it, and no method shown here changes its behaviour based
	 * on it.
	 */
	public void setForceOrgID( boolean forceorgid )
	{
		this.forceorgid=forceorgid;
	}

	public boolean getForceOrgID()
	{
		return forceorgid;
	}

	/**
	 * Subclasses supply the processing for one table type here. The table types initCSVHandler
	 * accepts are exactly the case labels of its switch; any other value makes it throw
	 * IllegalStateException before any column is registered.
	 */
	public abstract void handleTable( int tabletype ) throws
		IOException;

	/**
	 * Configures the given handler in place and returns the same instance. It first copies the
	 * four format settings, then registers the columns of tabletype through setKeyValues, each as
	 * a name and a CSVHandler value type, and finally appends user category columns from the
	 * server when sc is set. An unknown tabletype throws only after the format settings were
	 * applied, which leaves h partly configured. Example: initCSVHandler(h, 1062) with sc null
	 * copies the separators, coding and escaping and then makes three setKeyValues calls, for
	 * NRINORG, NAME and DELETED.
	 */
	public CSVHandler initCSVHandler( CSVHandler h, int tabletype )
	{
		// The format settings are copied before the switch and do not depend on tabletype, so they
		// reach h even when the table type is rejected below.
		h.setColumnSeparator( fieldsep );
		h.setDecimalSeparator( decimalsep );
		// Forwarded even when coding is -1, its unset value; what -1 means is left to the handler.
		h.setCoding( coding );
		h.setSaveEscaping( saveescaping );

		// tabletype dependent information
		switch( tabletype )
		{
			// Each case lists its columns as consecutive setKeyValues calls, and the calls run in
			// the order written. A new table type needs its own case, otherwise the default branch
			// throws. Like most cases, this one starts with NRINORG as INT.
			case 1000:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "CROSSUSAGE", CSVHandler.BOOL );
					h.setKeyValues( "PRIMARYSTATISTICS", CSVHandler.BOOL );
					h.setKeyValues( "ADDHISTORY", CSVHandler.BOOL );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
					h.setKeyValues( "IXSIPUBLIC", CSVHandler.BOOL );
					h.setKeyValues( "SCHEDULETASKONBOOKING", CSVHandler.BOOL );
				}
				break;
			// IXSITYPE is registered here as a plain STRING, not as a STRINT reference followed by
			// a NAME column.
			case 1010:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "IXSITYPE", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
					h.setKeyValues( "SECURITYPACKAGE", CSVHandler.BOOL );
				}
				break;
			// BOOKEETYPE shows a pattern that recurs in many later cases: a reference column
			// registered as STRINT, immediately followed by a STRING column with the same name
			// plus NAME.
			case 1020:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "BOOKEETYPE", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEETYPENAME", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// Five STRINT references here, BOOKEEGROUP, BOOKEEPRODUCT, BOOKEETYPE, BOOKINGMODEL
			// and BOOKINGWAY, each followed by its NAME column. They are mixed with FLOAT
			// coordinates, GPSDATE as DATE and INT counters, so a changed column needs its value
			// type checked against the data it carries.
			case 1030:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "BOOKEEGROUP", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEEGROUPNAME", CSVHandler.STRING );
					h.setKeyValues( "BOOKEEPRODUCT", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEEPRODUCTNAME", CSVHandler.STRING );
					h.setKeyValues( "BOOKEETYPE", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEETYPENAME", CSVHandler.STRING );
					h.setKeyValues( "BOOKINGMODEL", CSVHandler.STRINT );
					h.setKeyValues( "BOOKINGMODELNAME", CSVHandler.STRING );
					h.setKeyValues( "BOOKINGWAY", CSVHandler.STRINT );
					h.setKeyValues( "BOOKINGWAYNAME", CSVHandler.STRING );
					h.setKeyValues( "USESREALBOOKEE", CSVHandler.BOOL );
					h.setKeyValues( "USESAREA", CSVHandler.BOOL );
					h.setKeyValues( "SKIPRIDEDATA", CSVHandler.BOOL );
					h.setKeyValues( "POOLBOOKEE", CSVHandler.BOOL );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
					h.setKeyValues( "CURRENTLATITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "CURRENTLONGITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "GPSDATE", CSVHandler.DATE );
					h.setKeyValues( "MEMBERSUBSCRIBE", CSVHandler.BOOL );
					h.setKeyValues( "CLEANINGBOOKINGS", CSVHandler.INT );
					h.setKeyValues( "CLEANINGDISTANCE", CSVHandler.INT );
					h.setKeyValues( "CLEANINGDAYS", CSVHandler.INT );
					h.setKeyValues( "CAPACITY", CSVHandler.INT );
					h.setKeyValues( "RENTEREMAIL", CSVHandler.STRING );
					h.setKeyValues( "SIMULAS", CSVHandler.BOOL );
					h.setKeyValues( "POSITIONCHECK", CSVHandler.BOOL );
				}
				break;
			// NORTHLATITUDE, SOUTHLATITUDE, WESTLONGITUDE and EASTLONGITUDE are registered as
			// FLOAT here and again in cases 1050 and 1060. Changing their type therefore means
			// editing all three cases.
			case 1040:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "ABBREV", CSVHandler.STRING );
					h.setKeyValues( "NORTHLATITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "SOUTHLATITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "WESTLONGITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "EASTLONGITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// Adds the CITY reference as STRINT with CITYNAME on top of the four bounds it shares
			// with 1040.
			case 1050:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "NORTHLATITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "SOUTHLATITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "WESTLONGITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "EASTLONGITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "CITY", CSVHandler.STRINT );
					h.setKeyValues( "CITYNAME", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// Besides the bounds, registers a single LATITUDE and LONGITUDE pair as FLOAT.
			// WGS84COORD and POLYGON are registered as STRING, not as numeric types. STREET,
			// COUNTRY, POSTALCODE and ADDRCITY are all STRING, unlike CITY, which is a STRINT
			// reference with CITYNAME.
			case 1060:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "LATITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "LONGITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "NORTHLATITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "SOUTHLATITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "WESTLONGITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "EASTLONGITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "DISTRICT", CSVHandler.STRINT );
					h.setKeyValues( "DISTRICTNAME", CSVHandler.STRING );
					h.setKeyValues( "CITY", CSVHandler.STRINT );
					h.setKeyValues( "CITYNAME", CSVHandler.STRING );
					h.setKeyValues( "WGS84COORD", CSVHandler.STRING );
					h.setKeyValues( "POLYGON", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
					h.setKeyValues( "STREET", CSVHandler.STRING );
					h.setKeyValues( "STREETNR", CSVHandler.STRING );
					h.setKeyValues( "COUNTRY", CSVHandler.STRING );
					h.setKeyValues( "POSTALCODE", CSVHandler.STRING );
					h.setKeyValues( "ADDRCITY", CSVHandler.STRING );
				}
				break;
			// Registers the same three columns, in the same order, as cases 1135, 1200, 1220,
			// 1640, 6060 and 17650; case 1300 uses the same three names but puts NAME first and
			// adds BASEDATAELEMENT.
			case 1062:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 1066:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "PLACE", CSVHandler.STRINT );
					h.setKeyValues( "PLACENAME", CSVHandler.STRING );
					h.setKeyValues( "REALBOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "REALBOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// ENDED, SUCCESSOR and SUCCESSORBOOKEE use the four-argument setKeyValues with null
			// and true. SUCCESSORPLACE, SUCCESSORDISTRICT, SUCCESSORCITY and all the NAME columns
			// use the two-argument form.
			case 1070:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "BOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "PLACE", CSVHandler.STRINT );
					h.setKeyValues( "PLACENAME", CSVHandler.STRING );
					h.setKeyValues( "DISTRICT", CSVHandler.STRINT );
					h.setKeyValues( "DISTRICTNAME", CSVHandler.STRING );
					h.setKeyValues( "CITY", CSVHandler.STRINT );
					h.setKeyValues( "CITYNAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
					h.setKeyValues( "SUCCESSOR", CSVHandler.STRINT, null, true );
					h.setKeyValues( "SUCCESSORNAME", CSVHandler.STRING );
					h.setKeyValues( "SUCCESSORBOOKEE", CSVHandler.STRINT, null, true );
					h.setKeyValues( "SUCCESSORBOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "SUCCESSORPLACE", CSVHandler.STRINT );
					h.setKeyValues( "SUCCESSORPLACENAME", CSVHandler.STRING );
					h.setKeyValues( "SUCCESSORDISTRICT", CSVHandler.STRINT );
					h.setKeyValues( "SUCCESSORDISTRICTNAME", CSVHandler.STRING );
					h.setKeyValues( "SUCCESSORCITY", CSVHandler.STRINT );
					h.setKeyValues( "SUCCESSORCITYNAME", CSVHandler.STRING );
				}
				break;
			// STARTED is a plain DATE, while ENDED gets the extra null and true arguments. This
			// pair of calls appears in most cases that carry a STARTED and ENDED period. A few,
			// such as 1210, 5030 and 6040, register ENDED with only two arguments.
			case 1072:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "BOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "AREA", CSVHandler.STRINT );
					h.setKeyValues( "AREANAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
				}
				break;
			// Password, PIN and force flags are registered in the same order as the matching
			// columns of case 1090. ACADEMICTITLE is the only call here that uses the
			// three-argument form with null.
			case 1080:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "PRENAME", CSVHandler.STRING );
					h.setKeyValues( "STREET", CSVHandler.STRING );
					h.setKeyValues( "STREETNR", CSVHandler.STRING );
					h.setKeyValues( "COUNTRY", CSVHandler.STRING );
					h.setKeyValues( "POSTALCODE", CSVHandler.STRING );
					h.setKeyValues( "CITY", CSVHandler.STRING );
					h.setKeyValues( "BELONGS", CSVHandler.STRING );
					h.setKeyValues( "TELNR", CSVHandler.STRING );
					h.setKeyValues( "TELNR2", CSVHandler.STRING );
					h.setKeyValues( "TELNR3", CSVHandler.STRING );
					h.setKeyValues( "FAXNR", CSVHandler.STRING );
					h.setKeyValues( "FAXNR2", CSVHandler.STRING );
					h.setKeyValues( "EMAIL", CSVHandler.STRING );
					h.setKeyValues( "AUTOMAIL", CSVHandler.STRING );
					h.setKeyValues( "LANGUAGE", CSVHandler.STRING );
					h.setKeyValues( "MISC", CSVHandler.STRING );
					h.setKeyValues( "COMPPASSWORD", CSVHandler.STRING );
					h.setKeyValues( "TELPASSWORD", CSVHandler.STRING );
					h.setKeyValues( "VOICEPIN", CSVHandler.STRING );
					h.setKeyValues( "FORCECOMPPASSWORD", CSVHandler.BOOL );
					h.setKeyValues( "FORCETELPASSWORD", CSVHandler.BOOL );
					h.setKeyValues( "FORCEVOICEPIN", CSVHandler.BOOL );
					h.setKeyValues( "SELFBOOK", CSVHandler.BOOL );
					h.setKeyValues( "HTMLMAIL", CSVHandler.BOOL );
					h.setKeyValues( "ADDRESSLATITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "ADDRESSLONGITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "NATIONALITY", CSVHandler.STRING );
					h.setKeyValues( "ACADEMICTITLE", CSVHandler.INT, null );
					h.setKeyValues( "LICENCECHECKMAIL", CSVHandler.STRING );
				}
				break;
			// The longest column list in this method. Several columns, such as the CREDITRATING
			// group, use the three-argument form with null. DISMISSED, CONTRACTEND, CONTRACTSTART,
			// CONTRACTSIGNED and BIRTHDATECOL use the four-argument form with null and true. Other
			// dates, such as CISSTARTED and CISENDED, keep the two-argument form.
			case 1090:
				{
					h.setKeyValues( "ALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "ORGINORG", CSVHandler.STRINT );
					h.setKeyValues( "ORGINORGNAME", CSVHandler.STRING );
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "SUBNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERGROUP", CSVHandler.INT );
					h.setKeyValues( "PERSON", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "PRENAME", CSVHandler.STRING );
					h.setKeyValues( "STREET", CSVHandler.STRING );
					h.setKeyValues( "STREETNR", CSVHandler.STRING );
					h.setKeyValues( "COUNTRY", CSVHandler.STRING );
					h.setKeyValues( "POSTALCODE", CSVHandler.STRING );
					h.setKeyValues( "CITY", CSVHandler.STRING );
					h.setKeyValues( "BELONGS", CSVHandler.STRING );
					h.setKeyValues( "TELNR", CSVHandler.STRING );
					h.setKeyValues( "TELNR2", CSVHandler.STRING );
					h.setKeyValues( "TELNR3", CSVHandler.STRING );
					h.setKeyValues( "FAXNR", CSVHandler.STRING );
					h.setKeyValues( "FAXNR2", CSVHandler.STRING );
					h.setKeyValues( "EMAIL", CSVHandler.STRING );
					h.setKeyValues( "AUTOMAIL", CSVHandler.STRING );
					h.setKeyValues( "LANGUAGE", CSVHandler.STRING );
					h.setKeyValues( "MISC", CSVHandler.STRING );
					// CISCUCMORGNR and CISCUSTNR are INT and CISCUSTEXT is STRING, so the customer
					// number and its extension arrive as separate columns.
					h.setKeyValues( "CISCUCMORGNR", CSVHandler.INT );
					h.setKeyValues( "CISCUSTNR", CSVHandler.INT );
					h.setKeyValues( "CISCUSTEXT", CSVHandler.STRING );
					h.setKeyValues( "CISSTARTED", CSVHandler.DATE );
					h.setKeyValues( "CISENDED", CSVHandler.DATE );
					h.setKeyValues( "PEEKBOOKINGS", CSVHandler.BOOL );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
					h.setKeyValues( "COMPPASSWORD", CSVHandler.STRING );
					h.setKeyValues( "TELPASSWORD", CSVHandler.STRING );
					h.setKeyValues( "VOICEPIN", CSVHandler.STRING );
					h.setKeyValues( "FORCECOMPPASSWORD", CSVHandler.BOOL );
					h.setKeyValues( "FORCETELPASSWORD", CSVHandler.BOOL );
					h.setKeyValues( "FORCEVOICEPIN", CSVHandler.BOOL );
					h.setKeyValues( "SELFBOOK", CSVHandler.BOOL );
					h.setKeyValues( "CONNICARDID", CSVHandler.STRING );
					h.setKeyValues( "CONNICARDPIN", CSVHandler.STRING );
					h.setKeyValues( "CONNICARDSTARTED", CSVHandler.DATE );
					h.setKeyValues( "CONNICARDENDED", CSVHandler.DATE );
					h.setKeyValues( "HANDLEINORG", CSVHandler.INT );
					h.setKeyValues( "ANONYMOUSBOOKING", CSVHandler.BOOL );
					h.setKeyValues( "DISABLEDBOOKING", CSVHandler.BOOL );
					h.setKeyValues( "INVOICEACCESS", CSVHandler.BOOL );
					h.setKeyValues( "CONFMAIL", CSVHandler.STRINT );
					h.setKeyValues( "CONFMAILNAME", CSVHandler.STRING );
					h.setKeyValues( "HTMLMAIL", CSVHandler.BOOL );
					// DISMISSED and CONTRACTEND take the same null and true arguments as the ENDED
					// columns of the period tables.
					h.setKeyValues( "DISMISSED", CSVHandler.DATE, null, true );
					h.setKeyValues( "CONTRACTEND", CSVHandler.DATE, null, true );
					h.setKeyValues( "DATEVDEBITORACCOUNT", CSVHandler.INT );
					h.setKeyValues( "DATEVCREDITORACCOUNT", CSVHandler.INT );
					h.setKeyValues( "ADDRESSLATITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "ADDRESSLONGITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "DRIVERLICENSEVALIDUNTIL", CSVHandler.DATE );
					h.setKeyValues( "BLOCKEDSINCE", CSVHandler.DATE );
					h.setKeyValues( "BLOCKMISC", CSVHandler.STRING );
					h.setKeyValues( "LEGALENTITYTYPE", CSVHandler.STRING );
					h.setKeyValues( "SHOWALLMEMBERBOOKINGS", CSVHandler.BOOL );
					h.setKeyValues( "IMPERSONAL", CSVHandler.BOOL );
					h.setKeyValues( "CONTRACTSTART", CSVHandler.DATE, null, true );
					h.setKeyValues( "CONTRACTSIGNED", CSVHandler.DATE, null, true );
					// From here on most additions pass a null third argument. Those that pass only
					// two arguments, such as INVOICECSVEXPORT and LICENCECHECKINTERVAL, are
					// registered differently even though they sit in the same block.
					h.setKeyValues( "CREDITRATINGSTATUS", CSVHandler.INT, null );
					h.setKeyValues( "CREDITRATINGALLOWED", CSVHandler.BOOL, null );
					h.setKeyValues( "CREDITRATINGDATE", CSVHandler.DATE, null );
					h.setKeyValues( "CREDITRATINGINSERTER", CSVHandler.INT, null );
					h.setKeyValues( "CREDITRATINGTYPE", CSVHandler.INT, null );
					h.setKeyValues( "BIRTHDATECOL", CSVHandler.DATE, null, true );
					h.setKeyValues( "BIRTHPLACECOL", CSVHandler.STRING, null );
					h.setKeyValues( "GENDER", CSVHandler.INT, null );
					h.setKeyValues( "SALUTATIONCOL", CSVHandler.STRING, null );
					h.setKeyValues( "DRIVERLICENSENUMBER", CSVHandler.STRING, null );
					h.setKeyValues( "DRIVERLICENSEISSUED", CSVHandler.DATE, null );
					h.setKeyValues( "DRIVERLICENSEISSUEDPLACE", CSVHandler.STRING, null );
					h.setKeyValues( "DRIVERLICENSEAGENCY", CSVHandler.STRING, null );
					h.setKeyValues( "DRIVERLICENSECLASSESALLOWED", CSVHandler.STRING, null );
					h.setKeyValues( "ADSALLOWED", CSVHandler.INT, null );
					h.setKeyValues( "PAYMENTMODE", CSVHandler.INT, null );
					h.setKeyValues( "SUBSCRIPTIONMODE", CSVHandler.INT, null );
					h.setKeyValues( "FBACOSTLOCATION", CSVHandler.BOOL, null );
					h.setKeyValues( "FBARIDETYPE", CSVHandler.BOOL, null );
					h.setKeyValues( "INVOICECSVEXPORT", CSVHandler.BOOL );
					h.setKeyValues( "LICENCECHECKINTERVAL", CSVHandler.INT );
					h.setKeyValues( "LICENCEESCALATIONMAIL", CSVHandler.STRING, null );
					h.setKeyValues( "LICENCEESCALATIONMAIL2", CSVHandler.STRING, null );
					h.setKeyValues( "IDENTITYNUMBER", CSVHandler.STRING, null );
					h.setKeyValues( "ADDCOMMENT", CSVHandler.STRING, null );
					h.setKeyValues( "PUBLICTRANSPORTPARTNER", CSVHandler.STRING, null );
					h.setKeyValues( "PUBLICTRANSPORTCUSTOMERNUMBER", CSVHandler.STRING, null );
					h.setKeyValues( "NATIONALITY", CSVHandler.STRING );
					h.setKeyValues( "ACADEMICTITLE", CSVHandler.INT, null );
					h.setKeyValues( "OVERBOOKALLOWED", CSVHandler.BOOL );
					h.setKeyValues( "CCEXPIRYDATE", CSVHandler.DATE );
					h.setKeyValues( "CCBRAND", CSVHandler.STRING );
					h.setKeyValues( "LICENCECHECKMAIL", CSVHandler.STRING );
					h.setKeyValues( "VCSDENIED", CSVHandler.BOOL, null );
					h.setKeyValues( "PARALLELBOOKINGS", CSVHandler.INT, null );
					h.setKeyValues( "DRIVERLICENSEVALIDFROM", CSVHandler.DATE, null );
					h.setKeyValues( "CREATIONDATE", CSVHandler.DATE, null );
					h.setKeyValues( "CREATEDBY", CSVHandler.INT, null );
					h.setKeyValues( "VERIFICATIONDATE", CSVHandler.DATE, null );
					h.setKeyValues( "VERIFIEDBY", CSVHandler.INT, null );
					h.setKeyValues( "TACCONFIRMED", CSVHandler.BOOL );
					h.setKeyValues( "PRIVACYCONFIRMED", CSVHandler.BOOL );
					// SCORE is a STRINT reference with no SCORENAME column after it, unlike most
					// STRINT columns in this case.
					h.setKeyValues( "SCORE", CSVHandler.STRINT );
					h.setKeyValues( "TURNOVERLIMIT", CSVHandler.INT, null );
					h.setKeyValues( "INVOICEEMAILADDRESS", CSVHandler.STRING );
					h.setKeyValues( "NOTIFICATIONEMAILADDRESS", CSVHandler.STRING );
					h.setKeyValues( "EXTERNALID", CSVHandler.STRING );
					h.setKeyValues( "EXTERNALSYSTEM", CSVHandler.INT, null );
					h.setKeyValues( "EXTERNALSYSTEMNAME", CSVHandler.STRING );
					h.setKeyValues( "UNDELETABLE", CSVHandler.BOOL );
					h.setKeyValues( "SHOWALLMEMBERDATA", CSVHandler.BOOL );
					h.setKeyValues( "INVOICEMODE", CSVHandler.INT, null );
					h.setKeyValues( "ROUTINGCODE", CSVHandler.STRING );
					h.setKeyValues( "IDENTITYCARDVALIDITY", CSVHandler.DATE );
					h.setKeyValues( "WINLINEDEBITORACCOUNT", CSVHandler.STRING );
					h.setKeyValues( "WINLINECREDITORACCOUNT", CSVHandler.STRING );
					h.setKeyValues( "DRIVERLICENSECHECKREQUIREDAFTER", CSVHandler.DATE, null );
					h.setKeyValues( "SHOWINFOMESSAGES", CSVHandler.BOOL );
					h.setKeyValues( "LATESTLICENCECHECK", CSVHandler.DATE, null );
					h.setKeyValues( "DRIVERLICENSEINFOMAIL", CSVHandler.BOOL );
				}
				break;
			// Besides NRINORG, identifies the member through MEMBERALPHINORG, MEMBERORGINORG,
			// MEMBERNRINORG and MEMBERSUBNRINORG. The same member block, with MEMBERORGINORG as
			// STRINT followed by MEMBERORGINORGNAME, recurs in 1110, 2410, 5005 and 17660.
			case 1100:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "BOOKEEGROUP", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEEGROUPNAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
					h.setKeyValues( "MEMBERALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "MEMBERORGINORG", CSVHandler.STRINT );
					h.setKeyValues( "MEMBERORGINORGNAME", CSVHandler.STRING );
					h.setKeyValues( "MEMBERNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERSUBNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBER", CSVHandler.INT );
					h.setKeyValues( "MEMBERSUBNR", CSVHandler.INT );
					h.setKeyValues( "ORGINORG", CSVHandler.STRINT );
				}
				break;
			// STARTTIME is a DATE, while DURATION and STARTDAYOFWEEK are INT, so a start time and
			// its length are separate columns. HOLIDAYLIST follows the STRINT plus NAME pattern.
			case 1110:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "MEMBERALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "MEMBERORGINORG", CSVHandler.STRINT );
					h.setKeyValues( "MEMBERORGINORGNAME", CSVHandler.STRING );
					h.setKeyValues( "MEMBERNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERSUBNRINORG", CSVHandler.INT );
					h.setKeyValues( "BOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "PLACE", CSVHandler.STRINT );
					h.setKeyValues( "PLACENAME", CSVHandler.STRING );
					h.setKeyValues( "DISTRICT", CSVHandler.STRINT );
					h.setKeyValues( "DISTRICTNAME", CSVHandler.STRING );
					h.setKeyValues( "CITY", CSVHandler.STRINT );
					h.setKeyValues( "CITYNAME", CSVHandler.STRING );
					h.setKeyValues( "CITYABBREV", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
					h.setKeyValues( "STARTTIME", CSVHandler.DATE );
					h.setKeyValues( "DURATION", CSVHandler.INT );
					h.setKeyValues( "STARTDAYOFWEEK", CSVHandler.INT );
					h.setKeyValues( "HOLIDAYLIST", CSVHandler.STRINT );
					h.setKeyValues( "HOLIDAYLISTNAME", CSVHandler.STRING );
					h.setKeyValues( "BLOCKINGONLY", CSVHandler.BOOL );
				}
				break;
			// Same shape as 1160, 1170 and 1180: NRINORG, two STRINT references each followed by
			// its NAME column, then STARTED and the four-argument ENDED.
			case 1130:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "BOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "ATTRIBUTE", CSVHandler.STRINT );
					h.setKeyValues( "ATTRIBUTENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
				}
				break;
			case 1135:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// DAY is a DATE and ISHOLIDAY a BOOL. No DELETED column is registered for this table
			// type.
			case 1140:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "DAY", CSVHandler.DATE );
					h.setKeyValues( "ISHOLIDAY", CSVHandler.BOOL );
				}
				break;
			// Most columns here end in COL and all use the two-argument form. Prices such as
			// PURCHASEPRICECOL and SALEPRICECOL are FLOAT, odometer readings INT, and service and
			// check dates DATE.
			case 1150:
				{ // Stammdaten
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "BOOKEEPRODUCT", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEEPRODUCTNAME", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
					h.setKeyValues( "CURRENTLATITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "CURRENTLONGITUDE", CSVHandler.FLOAT );
					h.setKeyValues( "GPSDATE", CSVHandler.DATE );
					h.setKeyValues( "VINCOL", CSVHandler.STRING );
					h.setKeyValues( "ENGINEPOWERCOL", CSVHandler.INT );
					h.setKeyValues( "ENGINECAPACITYCOL", CSVHandler.INT );
					h.setKeyValues( "CARBONDIOXIDEEMISSIONCOL", CSVHandler.INT );					
					h.setKeyValues( "EXHAUSTEMISSIONSTANDARTCOL", CSVHandler.STRING );					
					h.setKeyValues( "DOORSCOL", CSVHandler.INT );
					h.setKeyValues( "SEATSCOL", CSVHandler.INT );
					h.setKeyValues( "RADIOCODECOL", CSVHandler.STRING );		
					h.setKeyValues( "HSNCOL", CSVHandler.STRING );					
					h.setKeyValues( "TSNCOL", CSVHandler.STRING );
					h.setKeyValues( "MAXDEADWEIGHTCOL", CSVHandler.INT );
					h.setKeyValues( "MAXPAYLOADCOL", CSVHandler.INT );
					h.setKeyValues( "BRAKEDTOWINGCAPACITYCOL", CSVHandler.INT );
					h.setKeyValues( "TOWINGCAPACITYCOL", CSVHandler.INT );
					h.setKeyValues( "TRAILERBEARINGLOADCOL", CSVHandler.INT );
					h.setKeyValues( "OVERALLDIMENSIONCOL", CSVHandler.STRING );
					h.setKeyValues( "LOADBAYDIMENSIONCOL", CSVHandler.STRING );
					h.setKeyValues( "TYRESIZECOL", CSVHandler.STRING );
					h.setKeyValues( "LASTCHANGESUMMERWINTERCOL", CSVHandler.DATE );
					h.setKeyValues( "TYRESSTOREDATCOL", CSVHandler.STRING );
					h.setKeyValues( "REGISTRATIONDATECOL", CSVHandler.DATE );
					h.setKeyValues( "PURCHASEDATECOL", CSVHandler.DATE );
					h.setKeyValues( "PURCHASEPRICECOL", CSVHandler.FLOAT );
					h.setKeyValues( "ODOMETERATPURCHASECOL", CSVHandler.INT );
					h.setKeyValues( "ENDOFUSAGECOL", CSVHandler.DATE );
					h.setKeyValues( "SALEDATECOL", CSVHandler.DATE );
					h.setKeyValues( "SALEPRICECOL", CSVHandler.FLOAT );	
					h.setKeyValues( "ODOMETERATSALECOL", CSVHandler.INT );
					h.setKeyValues( "NEXTSERVICEODOMETERCOL", CSVHandler.INT );
					h.setKeyValues( "NEXTSERVICEDATECOL", CSVHandler.DATE );
					h.setKeyValues( "NEXTGIDATECOL", CSVHandler.DATE );
					h.setKeyValues( "MAINTENANCEINTERVALODOMETERCOL", CSVHandler.INT );
					h.setKeyValues( "MAINTENANCEINTERVALYEARSCOL", CSVHandler.INT );
					h.setKeyValues( "LATESTSERVICEDATECOL", CSVHandler.DATE );
					h.setKeyValues( "LATESTSERVICEODOMETERCOL", CSVHandler.INT );
					h.setKeyValues( "LATESTCHECKCOL", CSVHandler.DATE );
					h.setKeyValues( "LATESTINTERIORCLEANINGCOL", CSVHandler.DATE );
					h.setKeyValues( "COMMENTCOL", CSVHandler.STRING );
					h.setKeyValues( "ENGINE", CSVHandler.STRING );
					h.setKeyValues( "LATESTINTERIORCLEANINGODOMETERCOL", CSVHandler.INT );
					h.setKeyValues( "LATESTCHECKODOMETERCOL", CSVHandler.INT );	
					h.setKeyValues( "IGNOREFUELLEVEL", CSVHandler.BOOL );
					h.setKeyValues( "COLOR", CSVHandler.STRING );
					h.setKeyValues( "INSURANCENR", CSVHandler.STRING );
					h.setKeyValues( "PARKINGCARDKEY", CSVHandler.STRING );
					h.setKeyValues( "TANKCAPLOCATION", CSVHandler.STRING );
					h.setKeyValues( "FUELCONSUMTION", CSVHandler.STRING );
					h.setKeyValues( "WARRANTYUNTIL", CSVHandler.DATE );
					h.setKeyValues( "ASSISTANCECOVER", CSVHandler.STRING );
					h.setKeyValues( "TYREPRESSUREFRONT", CSVHandler.STRING );
					h.setKeyValues( "TYREPRESSUREREAR", CSVHandler.STRING );
					h.setKeyValues( "OWNERSHIPSTATUS", CSVHandler.STRING );
					h.setKeyValues( "SIMULAS", CSVHandler.BOOL );
					h.setKeyValues( "OILTYPE", CSVHandler.STRING );
				}
				break;
			// 1160, 1170 and 1180 share one layout and differ only in which two references they
			// pair: REALBOOKEE with BOOKEE, REALBOOKEE with ATTRIBUTE, and BOOKEE with ATTRIBUTE.
			case 1160:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "REALBOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "REALBOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "BOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
				}
				break;
			case 1170:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "REALBOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "REALBOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "ATTRIBUTE", CSVHandler.STRINT );
					h.setKeyValues( "ATTRIBUTENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
				}
				break;
			case 1180:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "BOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "ATTRIBUTE", CSVHandler.STRINT );
					h.setKeyValues( "ATTRIBUTENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
				}
				break;
			// ATABLE and ATYPE are INT here. They are the same keys the category lookup at the end
			// of this method sends as a parameter (ATABLE) and reads from each reply row (ATYPE).
			case 1191:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "LABEL", CSVHandler.STRING );
					h.setKeyValues( "DESCRIPTION", CSVHandler.STRING );
					h.setKeyValues( "ATABLE", CSVHandler.INT );
					h.setKeyValues( "ATYPE", CSVHandler.INT );
					h.setKeyValues( "SOURCETYPE", CSVHandler.STRINT );
					h.setKeyValues( "NRINLIST", CSVHandler.INT );
					h.setKeyValues( "BILLRELEVANT", CSVHandler.BOOL );
					h.setKeyValues( "CATEGORY", CSVHandler.STRINT );
					h.setKeyValues( "CATEGORYNAME", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// Keeps NAME, ATABLE and ATYPE from 1191 but drops its label, description, list
			// position and category columns.
			case 1192:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "ATABLE", CSVHandler.INT );
					h.setKeyValues( "ATYPE", CSVHandler.INT );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 1193:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "CATVALUE", CSVHandler.STRING );
					h.setKeyValues( "CATEGORY", CSVHandler.STRINT );
					h.setKeyValues( "CATEGORYNAME", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// ROWINDEX is registered as MEMSTRINT, a type used elsewhere only by MEMBEROBJECT and
			// RECEIVEROBJECT in case 6010. It is followed by its own member block, whose column
			// names start with ROWINDEX.
			case 1194:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "CATEGORY", CSVHandler.STRINT );
					h.setKeyValues( "CATEGORYNAME", CSVHandler.STRING );
					h.setKeyValues( "VALUE", CSVHandler.STRING );
					h.setKeyValues( "ROWINDEX", CSVHandler.MEMSTRINT );
					h.setKeyValues( "ROWINDEXMEMBERALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "ROWINDEXMEMBERORGINORG", CSVHandler.STRINT );
					h.setKeyValues( "ROWINDEXMEMBERORGINORGNAME", CSVHandler.STRING );
					h.setKeyValues( "ROWINDEXMEMBERNRINORG", CSVHandler.INT );
					h.setKeyValues( "ROWINDEXMEMBERSUBNRINORG", CSVHandler.INT );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
				}
				break;
			case 1200:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// ENDED here is the two-argument DATE, unlike the four-argument ENDED used in most
			// period tables. REFTABLE, INFOTYPE and CONTENTTYPE are STRINT without NAME
			// companions.
			case 1210:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "REFTABLE", CSVHandler.STRINT );
					h.setKeyValues( "REF", CSVHandler.INT );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE );
					h.setKeyValues( "INFOTYPE", CSVHandler.STRINT );
					h.setKeyValues( "CONTENTTYPE", CSVHandler.STRINT );
					h.setKeyValues( "DONE", CSVHandler.BOOL );
					h.setKeyValues( "SUBJECT", CSVHandler.STRING );
					h.setKeyValues( "CONTENT", CSVHandler.STRING );
					h.setKeyValues( "SEVERITY", CSVHandler.INT );
				}
				break;
			case 1220:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// NAME is registered before NRINORG here, as in the later configuration cases 1310,
			// 1320, 1410, 1420, 1430, 1460 and 1520.
			case 1300:
				{
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
					h.setKeyValues( "BASEDATAELEMENT", CSVHandler.INT );
				}
				break;
			case 1310:
				{
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NRINDIALOG", CSVHandler.INT );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
					h.setKeyValues( "DIALOGCONFIGNAME", CSVHandler.STRING );
					h.setKeyValues( "DIALOGCONFIGNRINORG", CSVHandler.INT );
					h.setKeyValues( "LABEL", CSVHandler.STRING );
				}
				break;
			case 1320:
				{
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "TYPE", CSVHandler.INT );
					h.setKeyValues( "SUBTYPE", CSVHandler.INT );
					h.setKeyValues( "NRINTAB", CSVHandler.INT );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
					h.setKeyValues( "DIALOGCONFIGNAME", CSVHandler.STRING );
					h.setKeyValues( "DIALOGCONFIGNRINORG", CSVHandler.INT );
					h.setKeyValues( "CONFIGTABNAME", CSVHandler.STRING );
					h.setKeyValues( "CONFIGTABNRINORG", CSVHandler.INT );
					h.setKeyValues( "LABEL", CSVHandler.STRING );
				}
				break;
			// 1350 keys the reading by BOOKEE and 1360 by REALBOOKEE. Both are STRINT with no NAME
			// column, and both carry ATDATE as DATE and ODOMETER as INT.
			case 1350:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "BOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "ATDATE", CSVHandler.DATE );
					h.setKeyValues( "ODOMETER", CSVHandler.INT );
				}
				break;
			case 1360:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "REALBOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "ATDATE", CSVHandler.DATE );
					h.setKeyValues( "ODOMETER", CSVHandler.INT );
				}
				break;
			// MEMBERORGINORG is INT here rather than the STRINT used in 1100, and no
			// MEMBERORGINORGNAME follows it. A file for this table needs a plain number in that
			// column.
			case 1380:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERORGINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "MEMBERNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERSUBNRINORG", CSVHandler.INT );
					h.setKeyValues( "CROSSUSAGEOUTERORG", CSVHandler.INT );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
				}
				break;
			case 1410:
				{
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "CONTENTSTRING", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
					h.setKeyValues( "TABLETYPE", CSVHandler.STRINT );
					h.setKeyValues( "MEMBERMODE", CSVHandler.STRINT );
				}
				break;
			case 1420:
				{
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "TYPE", CSVHandler.INT );
					h.setKeyValues( "VALUE", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 1430:
				{
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "BODY", CSVHandler.STRING );
					h.setKeyValues( "SUBJECT", CSVHandler.STRING );
					h.setKeyValues( "REPLYTO", CSVHandler.STRING );
					h.setKeyValues( "FILTER", CSVHandler.STRINT );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// ENGINE, TYPE, SUBTYPE and RESULTTYPE are STRINT but have no NAME columns.
			// EXECUTEUSER is a plain INT and EXECUTESCHEDULE a STRING.
			case 1460:
				{
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "ENGINE", CSVHandler.STRINT );
					h.setKeyValues( "TYPE", CSVHandler.STRINT );
					h.setKeyValues( "SUBTYPE", CSVHandler.STRINT );
					h.setKeyValues( "RESULTTYPE", CSVHandler.STRINT );
					h.setKeyValues( "DESCRIPTION", CSVHandler.STRING );
					h.setKeyValues( "ACCESSCONSTRAINT", CSVHandler.STRING );
					h.setKeyValues( "EXECUTEUSER", CSVHandler.INT );
					h.setKeyValues( "EXECUTESCHEDULE", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 1520:
				{
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "TYPE", CSVHandler.STRINT );
					h.setKeyValues( "DESCRIPTION", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// SERIALID is STRING here, whereas case 2400 registers a column of the same name as
			// LONG.
			case 1540:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "SERIALID", CSVHandler.STRING );
					h.setKeyValues( "PIN", CSVHandler.STRING );
					h.setKeyValues( "FUELCARDPROVIDER", CSVHandler.STRINT );
					h.setKeyValues( "FUELCARDPROVIDERNAME", CSVHandler.STRING );
					h.setKeyValues( "COMMENT", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// 1550 and 1560 differ only in BOOKEE versus REALBOOKEE and their NAME columns. Both
			// pair them with GASOLINECARD and the four-argument ENDED.
			case 1550:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "GASOLINECARD", CSVHandler.STRINT );
					h.setKeyValues( "GASOLINECARDNAME", CSVHandler.STRING );
					h.setKeyValues( "BOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
				}
				break;
			case 1560:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "GASOLINECARD", CSVHandler.STRINT );
					h.setKeyValues( "GASOLINECARDNAME", CSVHandler.STRING );
					h.setKeyValues( "REALBOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "REALBOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
				}
				break;
			// BOOKEE is INT in this case, while other cases that register BOOKEE use STRINT
			// followed by BOOKEENAME.
			case 1570:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "BOOKEE", CSVHandler.INT );
					h.setKeyValues( "THEDATE", CSVHandler.DATE );
				}
				break;
			case 1580:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "UNIT", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// 1590 and 1610 register the same columns except BOOKEE versus REALBOOKEE and their
			// NAME columns. 1660 and 1670 follow the same split for BATTERY.
			case 1590:
				{ // booking
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "FUELTYPE", CSVHandler.STRINT );
					h.setKeyValues( "FUELTYPENAME", CSVHandler.STRING );
					h.setKeyValues( "BOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "MAXFUELAMOUNT", CSVHandler.INT );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 1600:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "PHRASE", CSVHandler.STRING );
					h.setKeyValues( "TYPEFLAGS", CSVHandler.INT );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 1610:
				{ // result
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "FUELTYPE", CSVHandler.STRINT );
					h.setKeyValues( "FUELTYPENAME", CSVHandler.STRING );
					h.setKeyValues( "REALBOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "REALBOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "MAXFUELAMOUNT", CSVHandler.INT );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 1640:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// The six LOADSECONDSFROM columns are separate INT columns whose names carry the
			// suffixes 0, 20, 40, 60, 80 and 90. Each suffix is its own setKeyValues call, not an
			// entry of a list.
			case 1650:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "FULLPERCENT", CSVHandler.INT );
					h.setKeyValues( "LOADSECONDSFROM0", CSVHandler.INT );
					h.setKeyValues( "LOADSECONDSFROM20", CSVHandler.INT );
					h.setKeyValues( "LOADSECONDSFROM40", CSVHandler.INT );
					h.setKeyValues( "LOADSECONDSFROM60", CSVHandler.INT );
					h.setKeyValues( "LOADSECONDSFROM80", CSVHandler.INT );
					h.setKeyValues( "LOADSECONDSFROM90", CSVHandler.INT );
					h.setKeyValues( "CHARGEESTIMATION", CSVHandler.STRINT );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 1660:
				{ // booking
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "BATTERY", CSVHandler.STRINT );
					h.setKeyValues( "BATTERYNAME", CSVHandler.STRING );
					h.setKeyValues( "BOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 1670:
				{ // result
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "BATTERY", CSVHandler.STRINT );
					h.setKeyValues( "BATTERYNAME", CSVHandler.STRING );
					h.setKeyValues( "REALBOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "REALBOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// TYPE and AREA are STRINT references with NAME columns. DATA and COLORHEXALPHA are
			// STRING and INTERNALUSAGE is BOOL.
			case 1680:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "SHOWTITLE", CSVHandler.STRING );
					h.setKeyValues( "TYPE", CSVHandler.STRINT );
					h.setKeyValues( "TYPENAME", CSVHandler.STRING );
					h.setKeyValues( "AREA", CSVHandler.STRINT );
					h.setKeyValues( "AREANAME", CSVHandler.STRING );
					h.setKeyValues( "DATA", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
					h.setKeyValues( "INTERNALUSAGE", CSVHandler.BOOL );
					h.setKeyValues( "COLORHEXALPHA", CSVHandler.STRING );
				}
				break;
			// Unlike the NRINORG tables, 2020 and 2030 start with NR and INSERTED. Their CUSTNR,
			// CUSTEXT and CUSTORG columns are split as INT, STRING and INT.
			case 2020:
				{
					h.setKeyValues( "NR", CSVHandler.INT );
					h.setKeyValues( "INSERTED", CSVHandler.DATE );
					h.setKeyValues( "TYPE", CSVHandler.STRING );
					h.setKeyValues( "STATE", CSVHandler.STRING );
					h.setKeyValues( "ERROR", CSVHandler.INT );
					h.setKeyValues( "COMMSYS", CSVHandler.STRING );
					h.setKeyValues( "BORG", CSVHandler.INT );
					h.setKeyValues( "DAR", CSVHandler.STRING );
					h.setKeyValues( "PROT", CSVHandler.STRING );
					h.setKeyValues( "SENDTIME", CSVHandler.DATE );
					h.setKeyValues( "DSCMD", CSVHandler.STRING );
					h.setKeyValues( "RESNR", CSVHandler.INT );
					h.setKeyValues( "CUSTNR", CSVHandler.INT );
					h.setKeyValues( "CUSTEXT", CSVHandler.STRING );
					h.setKeyValues( "CUSTORG", CSVHandler.INT );
					h.setKeyValues( "START", CSVHandler.DATE );
					h.setKeyValues( "STOP", CSVHandler.DATE );
					h.setKeyValues( "TKNR", CSVHandler.STRING );
					h.setKeyValues( "DEMAND", CSVHandler.STRING );
					h.setKeyValues( "TRIPCOUNT", CSVHandler.INT );
				}
				break;
			case 2030:
				{
					h.setKeyValues( "NR", CSVHandler.INT );
					h.setKeyValues( "INSERTED", CSVHandler.DATE );
					h.setKeyValues( "TYPE", CSVHandler.STRING );
					h.setKeyValues( "STATE", CSVHandler.STRING );
					h.setKeyValues( "DATATYPE", CSVHandler.INT );
					h.setKeyValues( "RESNR", CSVHandler.INT );
					h.setKeyValues( "CUSTORG", CSVHandler.INT );
					h.setKeyValues( "CUSTNR", CSVHandler.INT );
					// CUSTEXT is the only call in this method whose third argument is a single
					// space; every other three- or four-argument call here passes null.
					h.setKeyValues( "CUSTEXT", CSVHandler.STRING, " " );
					h.setKeyValues( "TKNR", CSVHandler.STRING );
					h.setKeyValues( "SOURCE", CSVHandler.STRING );
					h.setKeyValues( "START", CSVHandler.DATE );
					h.setKeyValues( "STOP", CSVHandler.DATE );
					h.setKeyValues( "KM", CSVHandler.INT );
					h.setKeyValues( "REFUELKM", CSVHandler.INT );
					h.setKeyValues( "KEYSTATE", CSVHandler.INT );
				}
				break;
			case 2400:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "UID", CSVHandler.STRING );
					h.setKeyValues( "SCRAMBLED_ID", CSVHandler.STRING );
					h.setKeyValues( "INVERS_SCRAMBLED_ID", CSVHandler.STRING );
					h.setKeyValues( "CARDTYPE", CSVHandler.STRINT );
					h.setKeyValues( "CARDTYPENAME", CSVHandler.STRING );
					// The only LONG column registered anywhere in this method. Case 1540 registers
					// a SERIALID as STRING instead.
					h.setKeyValues( "SERIALID", CSVHandler.LONG );
					h.setKeyValues( "PIN", CSVHandler.STRING );
					h.setKeyValues( "CISORGNR", CSVHandler.INT );
					h.setKeyValues( "CISCUSTID", CSVHandler.STRING );
					h.setKeyValues( "CISEXT", CSVHandler.STRING );
					h.setKeyValues( "CISUSERTYPE", CSVHandler.STRINT );
					h.setKeyValues( "CISUSERTYPENAME", CSVHandler.STRING );
					h.setKeyValues( "CISPIN", CSVHandler.STRING );
					h.setKeyValues( "CHIPID", CSVHandler.STRING );
					h.setKeyValues( "ISVIRTUAL", CSVHandler.BOOL );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 2410:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "KEYCARD", CSVHandler.STRINT );
					h.setKeyValues( "KEYCARDNAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
					h.setKeyValues( "MEMBERALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "MEMBERORGINORG", CSVHandler.STRINT );
					h.setKeyValues( "MEMBERORGINORGNAME", CSVHandler.STRING );
					h.setKeyValues( "MEMBERNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERSUBNRINORG", CSVHandler.INT );
				}
				break;
			case 2500:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "ID", CSVHandler.STRING );
					h.setKeyValues( "PHONENUMBER", CSVHandler.STRING );
					h.setKeyValues( "CONFIRMATION", CSVHandler.BOOL );
					h.setKeyValues( "GATEWAY", CSVHandler.STRINT );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 2510:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "BOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "CONNICOMPUTER", CSVHandler.STRINT );
					h.setKeyValues( "CONNICOMPUTERNAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
				}
				break;
			case 2520:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "REALBOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "REALBOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "CONNICOMPUTER", CSVHandler.STRINT );
					h.setKeyValues( "CONNICOMPUTERNAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
				}
				break;
			// Cases 2700 and 2720 register the same columns, except that 2720 adds TOUCHKEYID
			// between ADDRESS and ORGACODE.
			case 2700:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "HARDWARETYPE", CSVHandler.STRINT );
					h.setKeyValues( "HARDWARETYPENAME", CSVHandler.STRING );
					h.setKeyValues( "SOFTWAREVERSION", CSVHandler.STRING );
					h.setKeyValues( "COMMSYS", CSVHandler.STRINT );
					h.setKeyValues( "COMMSYSNAME", CSVHandler.STRING );
					h.setKeyValues( "ADDRESS", CSVHandler.STRING );
					h.setKeyValues( "ORGACODE", CSVHandler.INT );
					h.setKeyValues( "TRANSMITTER", CSVHandler.STRING );
					h.setKeyValues( "GATEWAY", CSVHandler.STRINT );
					h.setKeyValues( "DISABLED", CSVHandler.BOOL );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 2710:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "TOUCHKEYID", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
					h.setKeyValues( "NOTRIPDATA", CSVHandler.BOOL );
				}
				break;
			case 2720:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "HARDWARETYPE", CSVHandler.STRINT );
					h.setKeyValues( "HARDWARETYPENAME", CSVHandler.STRING );
					h.setKeyValues( "SOFTWAREVERSION", CSVHandler.STRING );
					h.setKeyValues( "COMMSYS", CSVHandler.STRINT );
					h.setKeyValues( "COMMSYSNAME", CSVHandler.STRING );
					h.setKeyValues( "ADDRESS", CSVHandler.STRING );
					h.setKeyValues( "TOUCHKEYID", CSVHandler.STRING );
					h.setKeyValues( "ORGACODE", CSVHandler.INT );
					h.setKeyValues( "TRANSMITTER", CSVHandler.STRING );
					h.setKeyValues( "GATEWAY", CSVHandler.STRINT );
					h.setKeyValues( "DISABLED", CSVHandler.BOOL );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// Repeats the hardware columns of 2700 up to TRANSMITTER with a KEYMANAGER prefix,
			// without GATEWAY, DISABLED or DELETED, after its own period and location columns.
			case 2730:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "CISKEYMANAGER", CSVHandler.STRINT );
					h.setKeyValues( "CISKEYMANAGERNAME", CSVHandler.STRING );
					h.setKeyValues( "PLACE", CSVHandler.STRINT );
					h.setKeyValues( "PLACENAME", CSVHandler.STRING );
					h.setKeyValues( "DISTRICT", CSVHandler.STRINT );
					h.setKeyValues( "DISTRICTNAME", CSVHandler.STRING );
					h.setKeyValues( "CITY", CSVHandler.STRINT );
					h.setKeyValues( "CITYNAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
					h.setKeyValues( "KEYMANAGERHARDWARETYPE", CSVHandler.STRINT );
					h.setKeyValues( "KEYMANAGERHARDWARETYPENAME", CSVHandler.STRING );
					h.setKeyValues( "KEYMANAGERSOFTWAREVERSION", CSVHandler.STRING );
					h.setKeyValues( "KEYMANAGERCOMMSYS", CSVHandler.STRINT );
					h.setKeyValues( "KEYMANAGERCOMMSYSNAME", CSVHandler.STRING );
					h.setKeyValues( "KEYMANAGERADDRESS", CSVHandler.STRING );
					h.setKeyValues( "KEYMANAGERORGACODE", CSVHandler.INT );
					h.setKeyValues( "KEYMANAGERTRANSMITTER", CSVHandler.STRING );
				}
				break;
			// 2740 and 2750 differ only in BOOKEE versus REALBOOKEE. 2760 and 2770 follow the same
			// split and add the 2700 hardware columns with a BCSA prefix.
			case 2740:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "CISBCKM", CSVHandler.STRINT );
					h.setKeyValues( "CISBCKMNAME", CSVHandler.STRING );
					h.setKeyValues( "BOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
					h.setKeyValues( "BCKMTOUCHKEYID", CSVHandler.STRING );
				}
				break;
			case 2750:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "CISBCKM", CSVHandler.STRINT );
					h.setKeyValues( "CISBCKMNAME", CSVHandler.STRING );
					h.setKeyValues( "REALBOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "REALBOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
					h.setKeyValues( "BCKMTOUCHKEYID", CSVHandler.STRING );
				}
				break;
			case 2760:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "CISBCSA", CSVHandler.STRINT );
					h.setKeyValues( "CISBCSANAME", CSVHandler.STRING );
					h.setKeyValues( "BOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
					h.setKeyValues( "BCSAHARDWARETYPE", CSVHandler.STRINT );
					h.setKeyValues( "BCSAHARDWARETYPENAME", CSVHandler.STRING );
					h.setKeyValues( "BCSASOFTWAREVERSION", CSVHandler.STRING );
					h.setKeyValues( "BCSACOMMSYS", CSVHandler.STRINT );
					h.setKeyValues( "BCSACOMMSYSNAME", CSVHandler.STRING );
					h.setKeyValues( "BCSAADDRESS", CSVHandler.STRING );
					h.setKeyValues( "BCSAORGACODE", CSVHandler.INT );
					h.setKeyValues( "BCSATRANSMITTER", CSVHandler.STRING );
				}
				break;
			case 2770:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "CISBCSA", CSVHandler.STRINT );
					h.setKeyValues( "CISBCSANAME", CSVHandler.STRING );
					h.setKeyValues( "REALBOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "REALBOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
					h.setKeyValues( "BCSAHARDWARETYPE", CSVHandler.STRINT );
					h.setKeyValues( "BCSAHARDWARETYPENAME", CSVHandler.STRING );
					h.setKeyValues( "BCSASOFTWAREVERSION", CSVHandler.STRING );
					h.setKeyValues( "BCSACOMMSYS", CSVHandler.STRINT );
					h.setKeyValues( "BCSACOMMSYSNAME", CSVHandler.STRING );
					h.setKeyValues( "BCSAADDRESS", CSVHandler.STRING );
					h.setKeyValues( "BCSAORGACODE", CSVHandler.INT );
					h.setKeyValues( "BCSATRANSMITTER", CSVHandler.STRING );
				}
				break;
			case 2900:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "HARDWARETYPE", CSVHandler.INT );
					h.setKeyValues( "VIN", CSVHandler.STRING );
					h.setKeyValues( "OBU", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// REALBOOKEE is STRING here and in 3110, whereas most other cases register it as
			// STRINT with REALBOOKEENAME. ENDED is the two-argument DATE in both.
			case 2910:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "FLEAUNIT", CSVHandler.STRINT );
					h.setKeyValues( "REALBOOKEE", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE );
				}
				break;
			case 3000:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "SERIALNUMBER", CSVHandler.STRING );
					h.setKeyValues( "IDENTIFIER", CSVHandler.STRING );
					h.setKeyValues( "ENCRYPTIONKEY", CSVHandler.STRING );
					h.setKeyValues( "FIELDSTRENGHTINDICATOR", CSVHandler.INT );
					h.setKeyValues( "THRESHOLDLOWBATTERY", CSVHandler.INT );
					h.setKeyValues( "IMSI", CSVHandler.STRING );
					h.setKeyValues( "GATEWAY", CSVHandler.STRINT );
					h.setKeyValues( "TRIPPAUSABLE", CSVHandler.BOOL );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// 3010, 3020, 3040 and 3060 all pair YOBOX and YOBOXNAME with a second reference and
			// then STARTED and the four-argument ENDED.
			case 3010:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "YOBOX", CSVHandler.STRINT );
					h.setKeyValues( "YOBOXNAME", CSVHandler.STRING );
					h.setKeyValues( "REALBOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "REALBOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
				}
				break;
			case 3020:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "YOBOX", CSVHandler.STRINT );
					h.setKeyValues( "YOBOXNAME", CSVHandler.STRING );
					h.setKeyValues( "SLOT", CSVHandler.STRINT );
					h.setKeyValues( "SLOTNAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
				}
				break;
			case 3030:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "IDENTIFIER", CSVHandler.STRING );
					h.setKeyValues( "REALBOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "REALBOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 3040:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "YOBOX", CSVHandler.STRINT );
					h.setKeyValues( "YOBOXNAME", CSVHandler.STRING );
					h.setKeyValues( "BOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
				}
				break;
			case 3050:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "LABEL", CSVHandler.STRING );
					h.setKeyValues( "YOBOX", CSVHandler.STRINT );
					h.setKeyValues( "YOBOXNAME", CSVHandler.STRING );
					h.setKeyValues( "WITHTRIP", CSVHandler.BOOL );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 3060: // KEYAREA_YOBOX
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "YOBOX", CSVHandler.STRINT );
					h.setKeyValues( "YOBOXNAME", CSVHandler.STRING );
					h.setKeyValues( "PLACE", CSVHandler.STRINT );
					h.setKeyValues( "PLACENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
				}
				break;
			case 3100:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "ID", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 3110:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "PIRONEX", CSVHandler.STRINT );
					h.setKeyValues( "REALBOOKEE", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE );
				}
				break;
			case 3300:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "BLUETOOTHID", CSVHandler.STRING );
					h.setKeyValues( "MASTERKEY", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 3310:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "MOBILOCK", CSVHandler.STRINT );
					h.setKeyValues( "MOBILOCKNAME", CSVHandler.STRING );
					h.setKeyValues( "REALBOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "REALBOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
				}
				break;
			case 3500:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "IDENTIFIER", CSVHandler.STRING );
					h.setKeyValues( "CARDREADER", CSVHandler.BOOL );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 3510:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "CLOUDBOX", CSVHandler.STRINT );
					h.setKeyValues( "CLOUDBOXNAME", CSVHandler.STRING );
					h.setKeyValues( "REALBOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "REALBOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
				}
				break;
			// 5000 and 5010 register only NRINORG and NAME.
			case 5000:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
				}
				break;
			// Carries the same member block as 1100, tied to PRICEGROUP instead of BOOKEEGROUP.
			case 5005:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "PRICEGROUP", CSVHandler.STRINT );
					h.setKeyValues( "PRICEGROUPNAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
					h.setKeyValues( "MEMBERALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "MEMBERORGINORG", CSVHandler.STRINT );
					h.setKeyValues( "MEMBERORGINORGNAME", CSVHandler.STRING );
					h.setKeyValues( "MEMBERNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERSUBNRINORG", CSVHandler.INT );
				}
				break;
			case 5010:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
				}
				break;
			case 5015:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "BOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "PRICEGROUP", CSVHandler.STRINT );
					h.setKeyValues( "PRICEGROUPNAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
				}
				break;
			// The columns of this table depend on pricingengine at the time of the call. If it
			// equals neither VIKING nor EDWARD, neither block runs, the break at the end of the
			// case is reached and no built-in columns are registered. User category columns are
			// still appended below when sc is set.
			case 5020:
			{
				// A break inside an if still leaves the whole switch, so once this block runs the
				// EDWARD test is never reached. If both constants had the same value, only the
				// VIKING columns would be registered.
				if (pricingengine==PriceEngineMode.VIKING)
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "DESCRIPTION", CSVHandler.STRING );
					// PERHOUR, PER24HOURS and MAXHOURPERDAY belong to this set only. KMSPLIT,
					// PERSMALLKM and PERLARGEKM are registered by both modes.
					h.setKeyValues( "PERHOUR", CSVHandler.FLOAT );
					h.setKeyValues( "PER24HOURS", CSVHandler.FLOAT );
					h.setKeyValues( "MAXHOURPERDAY", CSVHandler.FLOAT );
					h.setKeyValues( "KMSPLIT", CSVHandler.INT );
					h.setKeyValues( "PERSMALLKM", CSVHandler.FLOAT );
					h.setKeyValues( "PERLARGEKM", CSVHandler.FLOAT );
					h.setKeyValues( "CANCELCOST", CSVHandler.FLOAT );
					h.setKeyValues( "LATECOST", CSVHandler.FLOAT );
					h.setKeyValues( "LATEMINUTES", CSVHandler.INT );
					h.setKeyValues( "VATPART", CSVHandler.FLOAT );
					h.setKeyValues( "VAT", CSVHandler.STRINT );
					h.setKeyValues( "VATNAME", CSVHandler.STRING );
					h.setKeyValues( "CURRENCY", CSVHandler.STRING );
					
					// Ends the switch, not just the if, so the EDWARD check below is skipped.
					break;
				}
				
				if (pricingengine==PriceEngineMode.EDWARD)
				{

					// Shares NRINORG, NAME, DESCRIPTION, the km columns, CANCELCOST, LATECOST,
					// LATEMINUTES, VATPART, VAT, VATNAME and CURRENCY with the VIKING set. The
					// free-time, per-booking, per-change and numbered hour columns are registered
					// only in this branch.
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "DESCRIPTION", CSVHandler.STRING );
					
					// information for break up
					h.setKeyValues( "KMSPLIT", CSVHandler.INT );
					
					//booking price
					h.setKeyValues( "PERSMALLKM", CSVHandler.FLOAT );
					h.setKeyValues( "PERLARGEKM", CSVHandler.FLOAT );
					
					// free amount
					h.setKeyValues( "FREESTARTTIME", CSVHandler.DATE );
					// FREESTARTTIME is a DATE and FREEMINUTES an INT. CANCELMINUTES, registered
					// further down, also exists only in this branch.
					h.setKeyValues( "FREEMINUTES", CSVHandler.INT );
					
					// fixed prices
					h.setKeyValues( "PERINSTANTBOOK", CSVHandler.FLOAT );
					h.setKeyValues( "PERWEBBOOK", CSVHandler.FLOAT );
					h.setKeyValues( "PERAGENTBOOK", CSVHandler.FLOAT );
					h.setKeyValues( "PERINSTANTCHANGE", CSVHandler.FLOAT );
					h.setKeyValues( "PERWEBCHANGE", CSVHandler.FLOAT );
					h.setKeyValues( "PERAGENTCHANGE", CSVHandler.FLOAT );
					
					// simple prices
					// hour 1
					h.setKeyValues( "PERHOUR1", CSVHandler.FLOAT );
					// Hours 1 to 3 each get PERHOUR, MAXPRICEHOUR, RANGEHOUR and FULLPRICEHOUR as
					// FLOAT, registered in that order per hour.
					h.setKeyValues( "MAXPRICEHOUR1", CSVHandler.FLOAT );
					h.setKeyValues( "RANGEHOUR1", CSVHandler.FLOAT );
					h.setKeyValues( "FULLPRICEHOUR1", CSVHandler.FLOAT );
					// hour 2
					h.setKeyValues( "PERHOUR2", CSVHandler.FLOAT );
					h.setKeyValues( "MAXPRICEHOUR2", CSVHandler.FLOAT );
					h.setKeyValues( "RANGEHOUR2", CSVHandler.FLOAT );
					h.setKeyValues( "FULLPRICEHOUR2", CSVHandler.FLOAT );
					// hour 3
					h.setKeyValues( "PERHOUR3", CSVHandler.FLOAT );
					h.setKeyValues( "MAXPRICEHOUR3", CSVHandler.FLOAT );
					h.setKeyValues( "RANGEHOUR3", CSVHandler.FLOAT );
					h.setKeyValues( "FULLPRICEHOUR3", CSVHandler.FLOAT );
					// hour 4
					h.setKeyValues( "PERHOUR4", CSVHandler.FLOAT );
					
					// cancel price
					h.setKeyValues( "CANCELCOST", CSVHandler.FLOAT );
					h.setKeyValues( "CANCELMINUTES", CSVHandler.INT );
					// late price
					h.setKeyValues( "LATECOST", CSVHandler.FLOAT );
					h.setKeyValues( "LATEMINUTES", CSVHandler.INT );
					
					// vat part
					h.setKeyValues( "VATPART", CSVHandler.FLOAT );
					
					// default vat
					h.setKeyValues( "VAT", CSVHandler.STRINT );
					h.setKeyValues( "VATNAME", CSVHandler.STRING );
					
					h.setKeyValues( "CURRENCY", CSVHandler.STRING );
					
					break;
				}
				// Reached only when pricingengine matches neither mode; the table then has no
				// built-in columns.
				break;
			}
			// ENDED is the two-argument DATE here. MEMBER is a STRINT reference with MEMBERNAME,
			// not the member block used elsewhere.
			case 5030:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "BOOKEE", CSVHandler.STRINT );
					h.setKeyValues( "BOOKEENAME", CSVHandler.STRING );
					h.setKeyValues( "MEMBER", CSVHandler.STRINT );
					h.setKeyValues( "MEMBERNAME", CSVHandler.STRING );
					h.setKeyValues( "RULE", CSVHandler.STRINT );
					h.setKeyValues( "RULENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE );
				}
				break;
			case 6000:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "BILLTYPE", CSVHandler.INT );
					h.setKeyValues( "VAT", CSVHandler.STRINT );
					h.setKeyValues( "VATNAME", CSVHandler.STRING );
					h.setKeyValues( "USAGEFLAGS", CSVHandler.INT );
					h.setKeyValues( "BILLTYPE", CSVHandler.STRINT );
					h.setKeyValues( "BILLTYPENAME", CSVHandler.STRING );
					h.setKeyValues( "OWNBILLTRANSACTION", CSVHandler.BOOL );
					h.setKeyValues( "DEPOSIT", CSVHandler.BOOL );
					h.setKeyValues( "ROLANDEXPORT", CSVHandler.BOOL );
					h.setKeyValues( "ALWAYSHANDLEDBYVOUCHER", CSVHandler.BOOL );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
					h.setKeyValues( "COSTCATEGORY", CSVHandler.INT );
					h.setKeyValues( "RECEIVERREDIRECTION", CSVHandler.BOOL );
				}
				break;
			// MEMBEROBJECT and RECEIVEROBJECT are MEMSTRINT. Each is followed by its own NRINORG,
			// SUBNRINORG, ALPHINORG, ORGINORG and OUTERORGNR columns, all INT apart from the
			// STRING ALPHINORG.
			case 6010:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBEROBJECT", CSVHandler.MEMSTRINT );
					h.setKeyValues( "MEMBERNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERSUBNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "MEMBERORGINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBEROUTERORGNR", CSVHandler.INT );
					h.setKeyValues( "RECEIVEROBJECT", CSVHandler.MEMSTRINT );
					h.setKeyValues( "RECEIVERNRINORG", CSVHandler.INT );
					h.setKeyValues( "RECEIVERSUBNRINORG", CSVHandler.INT );
					h.setKeyValues( "RECEIVERALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "RECEIVERORGINORG", CSVHandler.INT );
					h.setKeyValues( "RECEIVEROUTERORGNR", CSVHandler.INT );
					h.setKeyValues( "BOOKINGNRINORG", CSVHandler.INT );
					h.setKeyValues( "BOOKINGSEQINORG", CSVHandler.INT );
					h.setKeyValues( "COSTTYPE", CSVHandler.STRINT );
					h.setKeyValues( "COSTTYPENAME", CSVHandler.STRING );
					h.setKeyValues( "COSTTYPESTANDARDVAT", CSVHandler.FLOAT );
					h.setKeyValues( "COSTTYPEUSAGEFLAGS", CSVHandler.INT );
					h.setKeyValues( "VAT", CSVHandler.STRINT );
					h.setKeyValues( "VATNAME", CSVHandler.STRING );
					h.setKeyValues( "CURRENCY", CSVHandler.STRING );
					h.setKeyValues( "AUTODUE", CSVHandler.DATE );
					h.setKeyValues( "BILL", CSVHandler.INT );
					h.setKeyValues( "BILLSTATE", CSVHandler.INT );
					h.setKeyValues( "BILLSTATENAME", CSVHandler.STRING );
					h.setKeyValues( "VALUE", CSVHandler.FLOAT );
					h.setKeyValues( "COMMENT", CSVHandler.STRING );
					h.setKeyValues( "CHANGED", CSVHandler.DATE );
					h.setKeyValues( "INSERTER", CSVHandler.STRING );
					h.setKeyValues( "INSERTED", CSVHandler.DATE );
					h.setKeyValues( "APPROVER", CSVHandler.STRING );
					h.setKeyValues( "APPROVED", CSVHandler.DATE );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// NAME comes before NRINORG here. Most mode columns are STRINT with NAME companions,
			// while the two BOOL flags DUEDELAYED and PAYDELAYED and the INT PAYDAY stand alone.
			case 6020:
				{
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "DUESTART", CSVHandler.STRINT );
					h.setKeyValues( "DUESTARTNAME", CSVHandler.STRING );
					h.setKeyValues( "DUEDELAYED", CSVHandler.BOOL );
					h.setKeyValues( "DUEMODE", CSVHandler.STRINT );
					h.setKeyValues( "DUEMODENAME", CSVHandler.STRING );
					h.setKeyValues( "PAYSTART", CSVHandler.STRINT );
					h.setKeyValues( "PAYSTARTNAME", CSVHandler.STRING );
					h.setKeyValues( "PAYDELAYED", CSVHandler.BOOL );
					h.setKeyValues( "PAYMODE", CSVHandler.STRINT );
					h.setKeyValues( "PAYMODENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTMODE", CSVHandler.STRINT );
					h.setKeyValues( "STARTMODENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTMODEMODE", CSVHandler.STRINT );
					h.setKeyValues( "STARTMODEMODENAME", CSVHandler.STRING );
					h.setKeyValues( "PAYDAY", CSVHandler.INT );
					h.setKeyValues( "COSTTYPE", CSVHandler.STRINT );
					h.setKeyValues( "COSTTYPENAME", CSVHandler.STRING );
					h.setKeyValues( "VAT", CSVHandler.STRINT );
					h.setKeyValues( "VATNAME", CSVHandler.STRING );
					h.setKeyValues( "CURRENCY", CSVHandler.STRING );
					h.setKeyValues( "VALUE", CSVHandler.FLOAT );
					h.setKeyValues( "PARTIALMODE", CSVHandler.STRINT );
					h.setKeyValues( "PARTIALMODENAME", CSVHandler.STRING );
					h.setKeyValues( "PAYSTARTTCAP", CSVHandler.STRINT );
					h.setKeyValues( "PAYSTARTTCAPNAME", CSVHandler.STRING );
					h.setKeyValues( "ALGORITHMIC", CSVHandler.BOOL );
					h.setKeyValues( "COMMENT", CSVHandler.STRING );
				}
				break;
			case 6040:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "TCAP", CSVHandler.STRINT );
					h.setKeyValues( "TCAPNAME", CSVHandler.STRING );
					h.setKeyValues( "TCAPVALUE", CSVHandler.STRINT );
					h.setKeyValues( "TCAPVALUENAME", CSVHandler.STRING );
					h.setKeyValues( "FIXCOSTRULE", CSVHandler.STRINT );
					h.setKeyValues( "FIXCOSTRULENAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE );
					h.setKeyValues( "DISCOUNTTCAP", CSVHandler.STRINT );
					h.setKeyValues( "DISCOUNTTCAPNAME", CSVHandler.STRING );
					h.setKeyValues( "VALUETCAP", CSVHandler.STRINT );
					h.setKeyValues( "VALUETCAPNAME", CSVHandler.STRING );
					h.setKeyValues( "PAYSTARTTCAP", CSVHandler.STRINT );
					h.setKeyValues( "PAYSTARTTCAPNAME", CSVHandler.STRING );
				}
				break;
			// FIXCOSTRULENAME is registered before FIXCOSTRULE and both come before NRINORG, the
			// reverse of the reference-then-name order used elsewhere.
			case 6050:
				{
					h.setKeyValues( "FIXCOSTRULENAME", CSVHandler.STRING );
					h.setKeyValues( "FIXCOSTRULE", CSVHandler.STRINT );
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "VALUE", CSVHandler.FLOAT );
					h.setKeyValues( "CURRENCY", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 6060:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 6070:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "VAT", CSVHandler.STRINT );
					h.setKeyValues( "VATNAME", CSVHandler.STRING );
					h.setKeyValues( "VALUE", CSVHandler.FLOAT );
					h.setKeyValues( "ISNOTAPPLICABLE", CSVHandler.BOOL );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE );
				}
				break;
			// Identifies only the receiver, with no MEMBER columns. PAYDAY is a DATE here, whereas
			// case 6020 registers PAYDAY as INT.
			case 6090:
				{
					h.setKeyValues( "RECEIVERNRINORG", CSVHandler.INT );
					h.setKeyValues( "RECEIVERSUBNRINORG", CSVHandler.INT );
					h.setKeyValues( "RECEIVERALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "RECEIVERORGINORG", CSVHandler.INT );
					h.setKeyValues( "RECEIVEROUTERORGNR", CSVHandler.INT );
					h.setKeyValues( "COSTTYPE", CSVHandler.STRINT );
					h.setKeyValues( "COSTTYPENAME", CSVHandler.STRING );
					h.setKeyValues( "FIXCOSTRULE", CSVHandler.STRINT );
					h.setKeyValues( "FIXCOSTRULENAME", CSVHandler.STRING );
					h.setKeyValues( "VALUE", CSVHandler.FLOAT );
					h.setKeyValues( "CURRENCY", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE );
					h.setKeyValues( "PRINTSTARTED", CSVHandler.DATE );
					h.setKeyValues( "PRINTENDED", CSVHandler.DATE );
					h.setKeyValues( "PAYDAY", CSVHandler.DATE );
					h.setKeyValues( "BILLNRINORG", CSVHandler.INT );
					h.setKeyValues( "BILLDATE", CSVHandler.DATE );
					h.setKeyValues( "REMOVED", CSVHandler.DATE );
					h.setKeyValues( "REMOVERNAME", CSVHandler.STRING );
					h.setKeyValues( "COMMENT", CSVHandler.STRING );
				}
				break;
			case 6110:
				{ // accounting keys
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "COSTTYPE", CSVHandler.STRINT );
					h.setKeyValues( "COSTTYPENAME", CSVHandler.STRING );
					h.setKeyValues( "ACCOUNTNR", CSVHandler.INT );
					// ACCOUNTNR is INT, while ACCOUNTINGKEY, TAXKEY and ADDITIONALACCOUNTING are
					// STRING; DATEVKEY follows the STRINT plus NAME pattern.
					h.setKeyValues( "DATEVKEY", CSVHandler.STRINT );
					h.setKeyValues( "DATEVKEYNAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE );
					h.setKeyValues( "ACCOUNTINGKEY", CSVHandler.STRING );
					h.setKeyValues( "TAXKEY", CSVHandler.STRING );
					h.setKeyValues( "ADDITIONALACCOUNTING", CSVHandler.STRING );
				}
				break;
			case 6300:
				{ // invoice account
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "DEFAULTPROMPT", CSVHandler.INT );
					h.setKeyValues( "DTAEXPORTMODE", CSVHandler.STRINT );
					h.setKeyValues( "DTAEXPORTMODENAME", CSVHandler.STRING );
					h.setKeyValues( "INVOICEBANKACCOUNT", CSVHandler.STRINT );
					h.setKeyValues( "INVOICEBANKACCOUNTNAME", CSVHandler.STRING );
					h.setKeyValues( "PREFIX", CSVHandler.STRING );
					h.setKeyValues( "ACCOUNTING", CSVHandler.BOOL );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 6310:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "OWNER", CSVHandler.STRING );
					h.setKeyValues( "NUMBER", CSVHandler.STRING );
					h.setKeyValues( "BANKCODE", CSVHandler.STRING );
					h.setKeyValues( "PREFIX", CSVHandler.STRING );
					h.setKeyValues( "DATEVBANKNR", CSVHandler.INT );
					h.setKeyValues( "AUTOOPENEXPORT", CSVHandler.BOOL );
					h.setKeyValues( "CREDITORID", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// 6320 and 6370 identify the member with MEMBERORGINORG as INT. 6340 uses
			// INVOICEBANKACCOUNT as INT instead of a member, whereas 6300 registers
			// INVOICEBANKACCOUNT as STRINT with a NAME column.
			case 6320:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERORGINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "MEMBERNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERSUBNRINORG", CSVHandler.INT );
					h.setKeyValues( "IBAN", CSVHandler.STRING );
					h.setKeyValues( "BIC", CSVHandler.STRING );
					h.setKeyValues( "ACCOUNTHOLDER", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE );
				}
				break;
			case 6340:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "INVOICEBANKACCOUNT", CSVHandler.INT );
					h.setKeyValues( "IBAN", CSVHandler.STRING );
					h.setKeyValues( "BIC", CSVHandler.STRING );
					h.setKeyValues( "ACCOUNTHOLDER", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE );
				}
				break;
			case 6370:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERORGINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "MEMBERNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERSUBNRINORG", CSVHandler.INT );
					h.setKeyValues( "INVOICEBANKACCOUNT", CSVHandler.INT );
					h.setKeyValues( "ID", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE );
					h.setKeyValues( "EXPIRYDATE", CSVHandler.DATE );
					h.setKeyValues( "DATEOFSIGNATURE", CSVHandler.DATE );
				}
				break;
			// 6500, 6540, 6570 and 7020 start with the member columns instead of NRINORG. 6500 and
			// 6570 register no NRINORG at all.
			case 6500:
				{
					h.setKeyValues( "MEMBERNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERSUBNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "MEMBERORGINORG", CSVHandler.STRINT );
					h.setKeyValues( "MEBERNAME", CSVHandler.STRING );
					h.setKeyValues( "MEMBERPRENAME", CSVHandler.STRING );
					h.setKeyValues( "VALUE", CSVHandler.FLOAT );
					h.setKeyValues( "BILLINGACCOUNTTYPENAME", CSVHandler.STRING );
				}
				break;
			case 6540:
				{
					h.setKeyValues( "MEMBERNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERSUBNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "MEMBERORGINORG", CSVHandler.STRINT );
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "VALUE", CSVHandler.FLOAT );
					h.setKeyValues( "OPENVALUE", CSVHandler.FLOAT );
					h.setKeyValues( "COMMENT", CSVHandler.STRING );
					h.setKeyValues( "TYPE", CSVHandler.STRING );
					h.setKeyValues( "BILLINGACCOUNTTYPE", CSVHandler.INT );
					h.setKeyValues( "BILLINGACCOUNTTYPENAME", CSVHandler.STRING );
					h.setKeyValues( "TRANSACTIONTYPE", CSVHandler.STRING );
					h.setKeyValues( "DATE", CSVHandler.DATE );
					h.setKeyValues( "INSERTED", CSVHandler.DATE );
					h.setKeyValues( "CANCELED", CSVHandler.BOOL );
					h.setKeyValues( "CURRENCY", CSVHandler.STRING );
				}
				break;
			case 6570:
				{
					h.setKeyValues( "MEMBERNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERSUBNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "MEMBERORGINORG", CSVHandler.STRINT );
					h.setKeyValues( "VALUE", CSVHandler.FLOAT );
					h.setKeyValues( "COMMENT", CSVHandler.STRING );
					h.setKeyValues( "DATE", CSVHandler.DATE );
					h.setKeyValues( "COSTTYPE", CSVHandler.STRINT );
					h.setKeyValues( "COSTTYPENAME", CSVHandler.STRING );
				}
				break;
			case 7000:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "COSTTYPE", CSVHandler.STRINT );
					h.setKeyValues( "COSTTYPENAME", CSVHandler.STRING );
					h.setKeyValues( "ORDINALNUMBER", CSVHandler.INT );
					h.setKeyValues( "VALIDITYDAYS", CSVHandler.INT );
					h.setKeyValues( "VALIDITYMONTHS", CSVHandler.INT );
					h.setKeyValues( "VALIDTO", CSVHandler.DATE );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
					h.setKeyValues( "USEFORIMPLICITBILLINGDATA", CSVHandler.BOOL );
				}
				break;
			case 7020:
				{
					h.setKeyValues( "MEMBERNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERSUBNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "MEMBERORGINORG", CSVHandler.STRINT );
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "VALUE", CSVHandler.FLOAT );
					h.setKeyValues( "VOUCHERTYPE", CSVHandler.STRINT );
					h.setKeyValues( "VOUCHERTYPENAME", CSVHandler.STRING );
					h.setKeyValues( "CURRENCY", CSVHandler.STRING );
					h.setKeyValues( "STATE", CSVHandler.STRINT );
					h.setKeyValues( "STATENAME", CSVHandler.STRING );
					h.setKeyValues( "VALIDITYDATE", CSVHandler.DATE );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
					h.setKeyValues( "OPENVALUE", CSVHandler.FLOAT );
					h.setKeyValues( "INFO", CSVHandler.STRING );
				}
				break;
			case 7030:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "VOUCHERTYPE", CSVHandler.STRINT );
					h.setKeyValues( "VOUCHERTYPENAME", CSVHandler.STRING );
					h.setKeyValues( "COSTTYPE", CSVHandler.STRINT );
					h.setKeyValues( "COSTTYPENAME", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// Registers two member blocks, the second with a RECEIVERMEMBER prefix. ALLCOSTTYPES
			// is a BOOL next to a single COSTTYPE reference.
			case 8000:
				{ // discount
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "MEMBERORGINORG", CSVHandler.STRINT );
					h.setKeyValues( "MEMBERNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERSUBNRINORG", CSVHandler.INT );
					h.setKeyValues( "RECEIVERMEMBERALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "RECEIVERMEMBERORGINORG", CSVHandler.STRINT );
					h.setKeyValues( "RECEIVERMEMBERNRINORG", CSVHandler.INT );
					h.setKeyValues( "RECEIVERMEMBERSUBNRINORG", CSVHandler.INT );
					h.setKeyValues( "ALLCOSTTYPES", CSVHandler.BOOL );
					h.setKeyValues( "COSTTYPE", CSVHandler.STRINT );
					h.setKeyValues( "COSTTYPENAME", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			case 8100:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "CODE", CSVHandler.STRING );
					h.setKeyValues( "VALIDFROM", CSVHandler.DATE );
					h.setKeyValues( "VALIDTO", CSVHandler.DATE );
					h.setKeyValues( "VALUE", CSVHandler.FLOAT );
					h.setKeyValues( "CURRENCY", CSVHandler.STRING );
					h.setKeyValues( "VOUCHERTYPE", CSVHandler.STRINT );
					h.setKeyValues("MULTIPLE", CSVHandler.BOOL);
					h.setKeyValues("NEWCUSTOMERONLY", CSVHandler.BOOL);
					h.setKeyValues("DELETED", CSVHandler.BOOL);
				}
				break;
			// Cases 10000 to 10400 register no NRINORG. Three of them use _ID integer columns, and
			// 10300 registers NAME only.
			case 10000:
				{
					h.setKeyValues( "STATE_ID", CSVHandler.INT );
					h.setKeyValues( "COUNTY_ID", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
				}
				break;
			case 10100:
				{
					h.setKeyValues( "STATE_ID", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
				}
				break;
			case 10300:
				{
					h.setKeyValues( "NAME", CSVHandler.STRING );
				}
				break;
			case 10400:
				{ // district/city listing
					h.setKeyValues( "CITY_ID", CSVHandler.INT );
					h.setKeyValues( "DISTRICT_ID", CSVHandler.INT );
					h.setKeyValues( "ZIPCODE", CSVHandler.STRING );
				}
				break;
			case 17650:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "NAME", CSVHandler.STRING );
					h.setKeyValues( "DELETED", CSVHandler.BOOL );
				}
				break;
			// Carries the same member block as 1100, tied to SUPPORTREALM and the four-argument
			// ENDED.
			case 17660:
				{
					h.setKeyValues( "NRINORG", CSVHandler.INT );
					h.setKeyValues( "SUPPORTREALM", CSVHandler.STRINT );
					h.setKeyValues( "SUPPORTREALMNAME", CSVHandler.STRING );
					h.setKeyValues( "STARTED", CSVHandler.DATE );
					h.setKeyValues( "ENDED", CSVHandler.DATE, null, true );
					h.setKeyValues( "MEMBERALPHINORG", CSVHandler.STRING );
					h.setKeyValues( "MEMBERORGINORG", CSVHandler.STRINT );
					h.setKeyValues( "MEMBERORGINORGNAME", CSVHandler.STRING );
					h.setKeyValues( "MEMBERNRINORG", CSVHandler.INT );
					h.setKeyValues( "MEMBERSUBNRINORG", CSVHandler.INT );
				}
				break;

			// The message joins a key and the table type's symbol with a vertical bar:
			// error.unknowntabletype| followed by whatever tth.numericToSymbol returns for the
			// number. The exception is thrown before the server query, so an unknown table type
			// never reaches sc.
			default:
				throw new IllegalStateException( "error.unknowntabletype|" + tth.numericToSymbol( tabletype ) );
		}
		// append the user category columns defined for this table type
		if( sc != null )
		{
			// This check matters only if TableTypeHolder.ADDPROPTYPE equals one of the case labels
			// above, since any other value has already thrown in the default branch.
			if( tabletype != TableTypeHolder.ADDPROPTYPE )
			{ // cat data only in cat table
				// A new map per call, holding exactly two entries: WITHDELETED as Boolean.FALSE
				// and ATABLE as the table type autoboxed to Integer.
				Map<String, Object> parameters=new HashMap<>();
				parameters.put( "WITHDELETED", Boolean.FALSE );
				parameters.put( "ATABLE", tabletype );
				// The query runs on every initCSVHandler call while a connector is set.
				// Initialising two handlers for the same table therefore queries twice, since
				// nothing here caches the reply.
				ServerReply sr= sc.queryNE( 50000, parameters );
				// Only reply type 20 is processed. Any other reply adds no category columns and
				// raises no error, so h then holds just the built-in columns of the case.
				if( sr.getReplyType() == 20 )
				{
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> results=(List<Map<String, Object>>) sr.getResult();
					for( Map<String, Object> uc: results )
					{
						// A missing or null ATYPE becomes -1, which matches no case label and
						// falls to STRING. A present ATYPE that is not an Integer makes the cast
						// throw ClassCastException.
						Integer atype= uc.get( "ATYPE" ) != null ? (Integer) uc.get( "ATYPE" ) : -1;
						Integer type;
						// Example: a row whose ATYPE equals AddPropTypeSymbols.DATE is registered
						// as CSVHandler.DATE. A row with ATYPE -1, or any value other than the
						// four listed constants, is registered as CSVHandler.STRING.
						switch( atype )
						{
							case AddPropTypeSymbols.INTEGER:
								type=CSVHandler.INT;
								break;
							case AddPropTypeSymbols.FLOAT:
								type=CSVHandler.FLOAT;
								break;
							case AddPropTypeSymbols.BOOLEAN:
								type=CSVHandler.BOOL;
								break;
							case AddPropTypeSymbols.DATE:
								type=CSVHandler.DATE;
								break;
							default:
								type=CSVHandler.STRING;
								break;
						}
						// The category's NAME becomes the column key, registered after all
						// built-in columns of the case. A category whose name matches a built-in
						// column, such as NAME, is passed to setKeyValues a second time.
						h.setKeyValues( (String) uc.get( "NAME" ), type );
					}
				}
			}
		}
		// Returns the same object that was passed in, now configured, so the result can be used
		// directly or ignored.
		return h;
	}

	/**
	 * Returns only the name from the shared TableTypeHolder, looked up with the edt key when
	 * set8Dot3Names was given true and with the name key otherwise. The extension from
	 * getFileExtension is not appended here. Unlike initCSVHandler, this method does not itself
	 * reject table types that have no case.
	 */
	public String getFilename( int tabletype )
	{
		return tth.numericToI18N( tabletype, edtnames ? "edt" : "name" );
	}

	/**
	 * Returns csv, without a leading dot, unless setFileExtension stored another value.
	 */
	public String getFileExtension()
	{
		return fex;
	}
}
