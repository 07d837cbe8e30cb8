/*
 * Gathers static helpers for reading JDBC ResultSet rows. The fields are ready-made
 * ResultSetDataSource readers, each called with a result set and a column argument, that differ in
 * how they treat SQL NULL. The tup methods read a run of consecutive numbered columns into tuple
 * objects, and the get methods turn NULL into null or a value the caller chooses. The no-argument
 * tup variants only choose a start value for Tupler.seq.
 */
package de.cyteria.quarterback.functional;

import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.time.DateTimeUtils;
import de.cyteria.quarterback.tuple.Double2IntTuple;
import de.cyteria.quarterback.tuple.Double2Tuple;
import de.cyteria.quarterback.tuple.Double3Tuple;
import de.cyteria.quarterback.tuple.Double4Tuple;
import de.cyteria.quarterback.tuple.Int2Tuple;
import de.cyteria.quarterback.tuple.Int3Tuple;
import de.cyteria.quarterback.tuple.Int4Tuple;
import de.cyteria.quarterback.tuple.Int5Tuple;
import de.cyteria.quarterback.tuple.Int6Tuple;
import de.cyteria.quarterback.tuple.IntBoolTuple;
import de.cyteria.quarterback.tuple.IntDoubleTuple;
import de.cyteria.quarterback.tuple.IntObjectTuple;
import de.cyteria.quarterback.tuple.IntStringTuple;
import de.cyteria.quarterback.types.ResultSetDataSource;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class RS {
	
	/**
	 * Delegates to Tupler.meta with no extra work.
	 */
	public static Tupler.Meta meta() {
		return Tupler.meta();
	}
	
	/**
	 * Hands start to Tupler.seq unchanged. The overloads below only fix the start value.
	 */
	public static Tupler.N0BF tup(int start) {
		return Tupler.seq(start);
	}
	
	/**
	 * The default start value is 1, and tupA gives the same.
	 */
	public static Tupler.N0BF tup() {
		return tup(1);
	}
	
	public static Tupler.N0BF tupA() {
		return tup();
	}
	
	/**
	 * tupB to tupE step the start by ten: 11, 21, 31 and 41.
	 */
	public static Tupler.N0BF tupB() {
		return tup(11);
	}
	
	public static Tupler.N0BF tupC() {
		return tup(21);
	}
	
	public static Tupler.N0BF tupD() {
		return tup(31);
	}
	
	public static Tupler.N0BF tupE() {
		return tup(41);
	}
	
	/**
	 * getInt yields 0 for SQL NULL, so this reader cannot tell NULL from a stored 0. Use i_null or
	 * i_null_min when that matters.
	 */
	public final static ResultSetDataSource<Integer>       i             = ResultSet::getInt;
	/**
	 * wasNull reports on the last column read, so it must come right after getInt. NULL becomes
	 * null, and any other value is boxed.
	 */
	public final static ResultSetDataSource<Integer>       i_null        = (rs, cs) -> { int i = rs.getInt(cs); return rs.wasNull() ? null : i; };
	/**
	 * NULL becomes Integer.MIN_VALUE, so a stored MIN_VALUE reads the same as NULL.
	 */
	public final static ResultSetDataSource<Integer>       i_null_min    = (rs, cs) -> { int i = rs.getInt(cs); return rs.wasNull() ? Integer.MIN_VALUE : i; };
	/**
	 * The long readers follow the int pattern, with Long.MIN_VALUE as the sentinel.
	 */
	public final static ResultSetDataSource<Long>          l             = ResultSet::getLong;
	public final static ResultSetDataSource<Long>          l_null        = (rs, cs) -> { long l = rs.getLong(cs); return rs.wasNull() ? null : l; };
	public final static ResultSetDataSource<Long>          l_null_min    = (rs, cs) -> { long l = rs.getLong(cs); return rs.wasNull() ? Long.MIN_VALUE : l; };
	public final static ResultSetDataSource<Double>        dbl           = ResultSet::getDouble;
	public final static ResultSetDataSource<Double>        dbl_null      = (rs, cs) -> { double d = rs.getDouble(cs); return rs.wasNull() ? null : d; };
	/**
	 * NULL becomes NaN, so callers must test with Double.isNaN, since NaN never equals itself.
	 */
	public final static ResultSetDataSource<Double>        dbl_null_nan  = (rs, cs) -> { double d = rs.getDouble(cs); return rs.wasNull() ? Double.NaN : d; };
	public final static ResultSetDataSource<Boolean>       b             = ResultSet::getBoolean;
	public final static ResultSetDataSource<Boolean>       b_null        = (rs, cs) -> { boolean b = rs.getBoolean(cs); return rs.wasNull() ? null : b; };
	/**
	 * getBoolean yields false for NULL, so wasNull decides. NULL reads as true, and otherwise the
	 * stored value is returned.
	 */
	public final static ResultSetDataSource<Boolean>       b_null_true   = (rs, cs) -> { boolean b = rs.getBoolean(cs); return rs.wasNull() || b; };
	/**
	 * getBigDecimal already returns null for NULL, so no wasNull check is needed.
	 */
	public final static ResultSetDataSource<BigDecimal>    bd            = ResultSet::getBigDecimal;
	public final static ResultSetDataSource<String>        s             = ResultSet::getString;
	/**
	 * getString gives null for NULL, and this reader maps it to the empty string.
	 */
	public final static ResultSetDataSource<String>        s_empty       = (rs, cs) -> { String s = rs.getString(cs); return rs.wasNull() ? "" : s; };
	/**
	 * The three XDate readers all read the column as text and differ only in which XDate factory
	 * receives it.
	 */
	public final static ResultSetDataSource<XDate>         dat           = (rs, cs) -> XDate.of(rs.getString(cs));
	public final static ResultSetDataSource<XDate>         datN          = (rs, cs) -> XDate.ofOrNull(rs.getString(cs));
	public final static ResultSetDataSource<XDate>         datC          = (rs, cs) -> XDate.ofOrCurrent(rs.getString(cs));
	/**
	 * Same split as the XDate readers, but through DateTimeUtils to LocalDateTime.
	 */
	public final static ResultSetDataSource<LocalDateTime> locDat        = (rs, cs) -> DateTimeUtils.toLocalDateTimeWE(rs.getString(cs));
	public final static ResultSetDataSource<LocalDateTime> locDatN       = (rs, cs) -> DateTimeUtils.toLocalDateTimeOrNull(rs.getString(cs));
	public final static ResultSetDataSource<LocalDateTime> locDatC       = (rs, cs) -> DateTimeUtils.toLocalDateTimeOrCurrent(rs.getString(cs));
	/**
	 * The same three variants again, producing LocalDate.
	 */
	public final static ResultSetDataSource<LocalDate>     localDate     = (rs, cs) -> DateTimeUtils.toLocalDateWE(rs.getString(cs));
	public final static ResultSetDataSource<LocalDate>     localDateN    = (rs, cs) -> DateTimeUtils.toLocalDateOrNull(rs.getString(cs));
	public final static ResultSetDataSource<LocalDate>     localDateC    = (rs, cs) -> DateTimeUtils.toLocalDateOrCurrent(rs.getString(cs));
	/**
	 * These DBAbstractor methods match the result-set-and-column shape of ResultSetDataSource, so
	 * they serve as readers directly.
	 */
	public final static ResultSetDataSource<XDate>         sqlDatN       = DBAbstractor::getXDateOrNullForSQLDate;
	public final static ResultSetDataSource<XDate>         sqlDatT       = DBAbstractor::getXDateOrNullForSQLTimestamp;
	/**
	 * getTimestamp returns null for NULL.
	 */
	public final static ResultSetDataSource<Timestamp>     ts            = ResultSet::getTimestamp;

	/**
	 * Reads column firstColumnNumber and the one after it as ints. getInt may throw SQLException
	 * inside the lambda, and this method declares none, so Catcher.wrap must accept a throwing
	 * body. NULL columns arrive as 0.
	 */
	public static Int2Tuple tupI2(ResultSet rs, int firstColumnNumber) {
		return Catcher.wrap(() -> new Int2Tuple(
			rs.getInt(firstColumnNumber),
			rs.getInt(firstColumnNumber+1)
		));
	}

	/**
	 * Example: tupI3(rs, 4) reads columns 4, 5 and 6 in that order.
	 */
	public static Int3Tuple tupI3(ResultSet rs, int firstColumnNumber) {
		return Catcher.wrap(() -> new Int3Tuple(
			rs.getInt(firstColumnNumber+0),
			rs.getInt(firstColumnNumber+1),
			rs.getInt(firstColumnNumber+2)
		));
	}

	public static Int4Tuple tupI4(ResultSet rs, int firstColumnNumber) {
		return Catcher.wrap(() -> new Int4Tuple(
			rs.getInt(firstColumnNumber+0),
			rs.getInt(firstColumnNumber+1),
			rs.getInt(firstColumnNumber+2),
			rs.getInt(firstColumnNumber+3)
		));
	}

	public static Int5Tuple tupI5(ResultSet rs, int firstColumnNumber) {
		return Catcher.wrap(() -> new Int5Tuple(
			rs.getInt(firstColumnNumber+0),
			rs.getInt(firstColumnNumber+1),
			rs.getInt(firstColumnNumber+2),
			rs.getInt(firstColumnNumber+3),
			rs.getInt(firstColumnNumber+4)
		));
	}

	/**
	 * Reads firstColumnNumber through firstColumnNumber+5. The last of these must exist in the
	 * row, or getInt throws SQLException.
	 */
	public static Int6Tuple tupI6(ResultSet rs, int firstColumnNumber) {
		return Catcher.wrap(() -> new Int6Tuple(
			rs.getInt(firstColumnNumber+0),
			rs.getInt(firstColumnNumber+1),
			rs.getInt(firstColumnNumber+2),
			rs.getInt(firstColumnNumber+3),
			rs.getInt(firstColumnNumber+4),
			rs.getInt(firstColumnNumber+5)
		));
	}

	/**
	 * getDouble yields 0.0 for NULL, so NULL and zero look alike here.
	 */
	public static Double2Tuple tupD2(ResultSet rs, int firstColumnNumber) {
		return Catcher.wrap(() -> new Double2Tuple(
			rs.getDouble(firstColumnNumber),
			rs.getDouble(firstColumnNumber+1)
		));
	}

	/**
	 * Mixes types. Start 1 reads columns 1 and 2 as doubles and column 3 as an int.
	 */
	public static Double2IntTuple tupD2I(ResultSet rs, int firstColumnNumber) {
		return Catcher.wrap(() -> new Double2IntTuple(
			rs.getDouble(firstColumnNumber),
			rs.getDouble(firstColumnNumber+1),
			rs.getInt(firstColumnNumber+2)
		));
	}

	public static Double3Tuple tupD3(ResultSet rs, int firstColumnNumber) {
		return Catcher.wrap(() -> new Double3Tuple(
			rs.getDouble(firstColumnNumber+0),
			rs.getDouble(firstColumnNumber+1),
			rs.getDouble(firstColumnNumber+2)
		));
	}

	public static Double4Tuple tupD4(ResultSet rs, int firstColumnNumber) {
		return Catcher.wrap(() -> new Double4Tuple(
			rs.getDouble(firstColumnNumber+0),
			rs.getDouble(firstColumnNumber+1),
			rs.getDouble(firstColumnNumber+2),
			rs.getDouble(firstColumnNumber+3)
		));
	}

	/**
	 * The second value stays null when its column is NULL, but the int does not.
	 */
	public static IntStringTuple tupIS(ResultSet rs, int firstColumnNumber) {
		return Catcher.wrap(() -> new IntStringTuple(
			rs.getInt(firstColumnNumber),
			rs.getString(firstColumnNumber+1)
		));
	}

	public static IntDoubleTuple tupID(ResultSet rs, int firstColumnNumber) {
		return Catcher.wrap(() -> new IntDoubleTuple(
			rs.getInt(firstColumnNumber),
			rs.getDouble(firstColumnNumber+1)
		));
	}

	/**
	 * A NULL second column reads as false.
	 */
	public static IntBoolTuple tupIB(ResultSet rs, int firstColumnNumber) {
		return Catcher.wrap(() -> new IntBoolTuple(
			rs.getInt(firstColumnNumber),
			rs.getBoolean(firstColumnNumber+1)
		));
	}

	/**
	 * The second column is read as text and handed to XDate.of, as the dat reader does.
	 */
	public static IntObjectTuple<XDate> tupIDat(ResultSet rs, int firstColumnNumber) {
		return Catcher.wrap(() -> new IntObjectTuple<>(
			rs.getInt(firstColumnNumber),
			XDate.of(rs.getString(firstColumnNumber+1))
		));
	}

	/**
	 * Reads the same two columns as tupIS, but packs them into a NumberedString.
	 */
	public static NumberedString tupNS(ResultSet rs, int firstColumnNumber) {
		return Catcher.wrap(() -> new NumberedString(
			rs.getInt(firstColumnNumber),
			rs.getString(firstColumnNumber+1)
		));
	}

	/**
	 * Reads three columns: an int, text, then another int. For example, start 2 reads columns 2, 3
	 * and 4.
	 */
	public static NumberedString tupNSAdd(ResultSet rs, int firstColumnNumber) {
		return Catcher.wrap(() -> new NumberedString(
			rs.getInt(firstColumnNumber),
			rs.getString(firstColumnNumber+1),
			rs.getInt(firstColumnNumber+2)
		));
	}
	
	/**
	 * getInt returns 0 for NULL, so the boxed value is replaced by null when wasNull reports NULL.
	 * The check must follow the read directly.
	 */
	public static Integer getIntN(ResultSet rs, int firstColumnNumber) throws SQLException {
		Integer i = rs.getInt(firstColumnNumber);
		return rs.wasNull() ? null : i;
	}
	
	/**
	 * Same rule, with the column addressed by name.
	 */
	public static Integer getIntN(ResultSet rs, String firstColumnName) throws SQLException {
		Integer i = rs.getInt(firstColumnName);
		return rs.wasNull() ? null : i;
	}
	
	/**
	 * Example: with alternative -1, a NULL column returns -1, while a stored 0 still returns 0.
	 */
	public static int getIntOrAlternative(ResultSet rs, int firstColumnNumber, int alternative) throws SQLException {
		int i = rs.getInt(firstColumnNumber);
		return rs.wasNull() ? alternative : i;
	}

	public static int getIntOrAlternative(ResultSet rs, String firstColumnName, int alternative) throws SQLException {
		int i = rs.getInt(firstColumnName);
		return rs.wasNull() ? alternative : i;
	}
	
	/**
	 * Double counterpart of getIntN. NULL gives null, and a stored 0.0 stays 0.0.
	 */
	public static Double getDoubleN(ResultSet rs, int firstColumnNumber) throws SQLException {
		Double d = rs.getDouble(firstColumnNumber);
		return rs.wasNull() ? null : d;
	}
	
	public static Double getDoubleN(ResultSet rs, String firstColumnName) throws SQLException {
		Double d = rs.getDouble(firstColumnName);
		return rs.wasNull() ? null : d;
	}
	
	/**
	 * Example: passing Double.NaN as the alternative turns NULL into NaN, matching dbl_null_nan.
	 */
	public static double getDoubleOrAlternative(ResultSet rs, int firstColumnNumber, double alternative) throws SQLException {
		double d = rs.getDouble(firstColumnNumber);
		return rs.wasNull() ? alternative : d;
	}

	/**
	 * Same rule, with the column addressed by name.
	 */
	public static double getDoubleOrAlternative(ResultSet rs, String firstColumnName, double alternative) throws SQLException {
		double d = rs.getDouble(firstColumnName);
		return rs.wasNull() ? alternative : d;
	}
}
