/*
 * Builds SQL fragments and reads result-set columns so callers can write queries that run on
 * MySQL-family and Oracle databases. init must be called first with the JDBC driver class name. It
 * sets the static jdbcdriver flag, which nowLiteral, sqlDate, charDate, hourOf, esrq,
 * straightJoin, getDefaultValue and similar builders consult. All but nowLiteral throw
 * IllegalStateException while the flag is unset; nowLiteral returns null instead. getNow,
 * databaseIsEmpty and tableExists ask the ConnectionProvider for its database type instead. The
 * result-set readers turn string or JDBC date columns into EDate, XDate or LocalDateTime values,
 * with variants that return null, a current value or a caller-given value when reading fails.
 */
package biz.wellenex.quarterback.util;

import de.cyteria.quarterback.db.ConnectionProvider;
import de.cyteria.quarterback.time.DateTimeUtils;
import de.cyteria.quarterback.time.LocalDateTimeInterval;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Map;

/**
 * Abstractor of some DB specifics to make differences in query generation invisible.
 */
public class DBAbstractor {
  
  private DBAbstractor() {
    super();
  }
  
  private enum DBType { _UNKNOWN, MYSQL, ORACLE };
  /**
   * Static and shared by every caller and thread. It stays _UNKNOWN until init recognises a driver
   * name.
   */
  private static DBType jdbcdriver = DBType._UNKNOWN;
  
  public static void init(final String driver_class_name) {
    // Three driver class names, including the MariaDB driver, map to MYSQL and one maps to ORACLE.
    // Any other name leaves the previous value untouched, so a later init with an unknown name
    // keeps the earlier setting.
    if ("org.gjt.mm.mysql.Driver".equals(driver_class_name) || "com.mysql.jdbc.Driver".equals(driver_class_name) || "org.mariadb.jdbc.Driver".equals(driver_class_name)) {
      jdbcdriver = DBType.MYSQL;
    } else if ("oracle.jdbc.driver.OracleDriver".equals(driver_class_name)) {
      jdbcdriver = DBType.ORACLE;
    }
  }
  
  /**
   * Backslash-escapes NUL, backslash, single quote and double quote and copies every other char,
   * so a'b\c becomes a\'b\\c. Null input returns null.
   */
  public static String escBinary(final String s) {
    if (s == null) {return null; }
    final StringBuilder rv = new StringBuilder();
    char c;
    for (int i = 0; i < s.length(); i ++) {
      c = s.charAt(i);
      switch (c) {
        case 0: {rv.append("\\0"); break;}
        case '\\': {rv.append("\\\\"); break;}
        case '\'': {rv.append("\\\'"); break;}
        case '"': {rv.append("\\\""); break;}
        default: {rv.append(c); }
      }
    }
    return rv.toString();
  }
  
  /**
   * Drops whitespace, lowercases, then maps ä, ö, ü to a, o, u and ß to a single s, so "Müller Öl"
   * becomes "mullerol". Lowercasing comes first so capital umlauts also reach the switch. unsorted
   * must not be null.
   */
  public static String makeSortString(final String unsorted) {
    final StringBuilder sortStringBuilder = new StringBuilder();
    for (int i = 0; i < unsorted.length(); i ++) {
      char c = unsorted.charAt(i);
      if (Character.isWhitespace(c)) {continue; }
      if (Character.isUpperCase(c)) {
        c = Character.toLowerCase(c);
      }
      switch (c) {
        case 'ä': {c = 'a'; break;}
        case 'ö': {c = 'o'; break;}
        case 'ü': {c = 'u'; break;}
        case 'ß': {c = 's'; break;}
        default:
      }
      sortStringBuilder.append(c);
    }
    return sortStringBuilder.toString();
  }
  
  /**
   * SimpleDateFormat is not thread-safe, so uses of these shared instances lock on them, as
   * commonSqlDate and commonSqlTimestamp do.
   */
  private final static DateFormat DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd");
  private final static DateFormat TIMESTAMPFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  /**
   * MessageFormat turns each doubled apostrophe into one literal apostrophe, so the output is DATE
   * '<formatted>' or TIMESTAMP '<formatted>'.
   */
  private final static String DATETMPL = "DATE ''{0}''";
  private final static String TIMESTAMPTMPL = "TIMESTAMP ''{0}''";
  
  /**
   * Chooses the query by the provider's own database type, not by jdbcdriver, so it works without
   * init. MySQL/MariaDB return now(), and Oracle returns SYSDATE as a 14-digit string. Both go to
   * the EDate string constructor. An empty result or any other database type raises SQLException.
   */
  public static EDate getNow(final ConnectionProvider connprov) {
    return connprov.onStatementApply(statement -> {
      switch (connprov.getDatabaseType()) {
        case MYSQL:
        case MARIADB:
          {
          final ResultSet rs = statement.executeQuery("select now()");
          if (rs.next()) {
            return new EDate(rs.getString(1));
          }
          throw new SQLException("Couldn't select now()");
        }
        case ORACLE:
          {
          final ResultSet rs = statement.executeQuery("select to_char(SYSDATE,'YYYYMMDDHH24MISS') from dual");
          if (rs.next()) {
            return new EDate(rs.getString(1));
          }
          throw new SQLException("Couldn't select now()");
        }
        default:
          throw new SQLException("Cannot handle database URI "+connprov.getDatabaseURI());
      }
    });
  }

  public static EDate getEDate(final ResultSet rs, final String label) throws SQLException {
    // The column is read as text and handed to EDate. The XDate getters below also build an EDate,
    // returned through the XDate type.
    return new EDate(rs.getString(label));
  }

  public static XDate getXDate(final ResultSet rs, final String label) throws SQLException {
    return new EDate(rs.getString(label));
  }

  public static LocalDateTime getLocalDateTime(final ResultSet rs, final String label) throws SQLException {
    // Parsing is left entirely to DateTimeUtils.toLocalDateTimeWE.
    return DateTimeUtils.toLocalDateTimeWE(rs.getString(label));
  }

  public static EDate getEDate(final ResultSet rs, final int index) throws SQLException {
    return new EDate(rs.getString(index));
  }

  public static XDate getXDate(final ResultSet rs, final int index) throws SQLException {
    return new EDate(rs.getString(index));
  }

  public static LocalDateTime getLocalDateTime(final ResultSet rs, final int index) throws SQLException {
    return DateTimeUtils.toLocalDateTimeWE(rs.getString(index));
  }

  public static EDate getEDateOrNull(final ResultSet rs, final int index) {
    // Catches NullPointerException, SQLException and IllegalArgumentException and returns null for
    // them. Any other runtime exception still propagates.
    try {
      return getEDate(rs, index);
    } catch (NullPointerException | SQLException | IllegalArgumentException npe) {
      return null;
    }
  }

  public static XDate getXDateOrNull(final ResultSet rs, final int index) {
    try {
      return getXDate(rs, index);
    } catch (NullPointerException | SQLException | IllegalArgumentException npe) {
      return null;
    }
  }

  public static LocalDateTime getLocalDateTimeOrNull(final ResultSet rs, final int index) {
    try {
      return getLocalDateTime(rs, index);
    } catch (NullPointerException | SQLException | IllegalArgumentException npe) {
      return null;
    }
  }

  public static EDate getEDateOrNull(final ResultSet rs, final String label) {
    try {
      return getEDate(rs, label);
    } catch (NullPointerException | SQLException | IllegalArgumentException npe) {
      return null;
    }
  }

  public static XDate getXDateOrNull(final ResultSet rs, final String label) {
    try {
      return getXDate(rs, label);
    } catch (NullPointerException | SQLException | IllegalArgumentException npe) {
      return null;
    }
  }

  public static LocalDateTime getLocalDateTimeOrNull(final ResultSet rs, final String label) {
    try {
      return getLocalDateTime(rs, label);
    } catch (NullPointerException | SQLException | IllegalArgumentException npe) {
      return null;
    }
  }

  public static EDate getEDateOrCurrent(final ResultSet rs, final int index) {
    // Catches the same three exception types, then falls back to a no-argument EDate, or to
    // LocalDateTime.now() in the LocalDateTime variants.
    try {
      return getEDate(rs, index);
    } catch (NullPointerException | SQLException | IllegalArgumentException npe) {
      return new EDate();
    }
  }

  public static XDate getXDateOrCurrent(final ResultSet rs, final int index) {
    try {
      return getXDate(rs, index);
    } catch (NullPointerException | SQLException | IllegalArgumentException npe) {
      return new EDate();
    }
  }

  public static LocalDateTime getLocalDateTimeOrCurrent(final ResultSet rs, final int index) {
    try {
      return getLocalDateTime(rs, index);
    } catch (NullPointerException | SQLException | IllegalArgumentException npe) {
      return LocalDateTime.now();
    }
  }

  public static EDate getEDateOrCurrent(final ResultSet rs, final String label) {
    try {
      return getEDate(rs, label);
    } catch (NullPointerException | SQLException | IllegalArgumentException npe) {
      return new EDate();
    }
  }

  public static XDate getXDateOrCurrent(final ResultSet rs, final String label) {
    try {
      return getXDate(rs, label);
    } catch (NullPointerException | SQLException | IllegalArgumentException npe) {
      return new EDate();
    }
  }

  public static LocalDateTime getLocalDateTimeOrCurrent(final ResultSet rs, final String label) {
    try {
      return getLocalDateTime(rs, label);
    } catch (NullPointerException | SQLException | IllegalArgumentException npe) {
      return LocalDateTime.now();
    }
  }

  public static EDate getEDateOrAlternative(final ResultSet rs, final int index, final EDate alternative) {
    // Catches every Exception, which is broader than the OrNull and OrCurrent variants. The
    // alternative, which may be null, is returned as the same instance.
    try {
      return getEDate(rs, index);
    } catch (Exception npe) {
      return alternative;
    }
  }

  public static XDate getXDateOrAlternative(final ResultSet rs, final int index, final XDate alternative) {
    try {
      return getXDate(rs, index);
    } catch (Exception npe) {
      return alternative;
    }
  }

  public static LocalDateTime getLocalDateTimeOrAlternative(final ResultSet rs, final int index, final LocalDateTime alternative) {
    try {
      return getLocalDateTime(rs, index);
    } catch (Exception npe) {
      return alternative;
    }
  }

  public static LocalDateTime getLocalDateTimeOrAlternative(final ResultSet rs, final String label, final LocalDateTime alternative) {
    try {
      return getLocalDateTime(rs, label);
    } catch (Exception npe) {
      return alternative;
    }
  }

  public static EDate getEDateOrCopiedAlternative(final ResultSet rs, final int index, final EDate alternative) {
    // On failure, passes alternative to the EDate constructor rather than returning that instance
    // itself.
    try {
      return getEDate(rs, index);
    } catch (Exception npe) {
      return new EDate(alternative);
    }
  }

  public static LocalDateTimeInterval getLocalDateTimeInterval(final ResultSet rs, final int aindex, final int eindex) { /* If using LocalDateTime, make sure that null and MySQL's 00:00:00 arrives as null! */
    return LocalDateTimeInterval.of(DBAbstractor.getLocalDateTimeOrNull(rs, aindex), DBAbstractor.getLocalDateTimeOrNull(rs, eindex));
  }

  public static LocalDateTimeInterval getLocalDateTimeInterval(final ResultSet rs, final String alabel, final String elabel) { /* If using LocalDateTime, make sure that null and MySQL's 00:00:00 arrives as null! */
    return LocalDateTimeInterval.of(DBAbstractor.getLocalDateTimeOrNull(rs, alabel), DBAbstractor.getLocalDateTimeOrNull(rs, elabel));
  }

  public static <T> void putEDateIfAvailable(final Map<T, ? super EDate> m, final T k, final ResultSet rs, final int index) {
    // Any exception, whether from reading, parsing or put itself, is swallowed. If it happens
    // before put, the map keeps whatever k held before.
    try {
      m.put(k, DBAbstractor.getEDate(rs, index));
    } catch (final Exception ign1) {
    }
  }

  public static <T> void putXDateIfAvailable(final Map<T, ? super XDate> m, final T k, final ResultSet rs, final int index) {
    try {
      m.put(k, DBAbstractor.getXDate(rs, index));
    } catch (final Exception ign2) {
    }
  }

  public static <T> void putEDate(final Map<T, ? super EDate> m, final T k, final ResultSet rs, final int index) { // Throw an unchecked exception!
    try {
      m.put(k, DBAbstractor.getEDate(rs, index));
    } catch (final SQLException ex) {
      throw new NullPointerException("SQE originally: "+ex);
    }
  }

  public static <T> void putXDate(final Map<T, ? super XDate> m, final T k, final ResultSet rs, final int index) { // Throw an unchecked exception!
    try {
      m.put(k, DBAbstractor.getXDate(rs, index));
    } catch (final SQLException ex) {
      throw new NullPointerException("SQE originally: "+ex);
    }
  }

  public static String nowLiteral() {
    switch (jdbcdriver) {
      case MYSQL:
        return "now()";
      case ORACLE:
        return "SYSDATE";
      default:
        // Returns null rather than throwing when the driver is unset.
        return null;
    }
  }
  
  public static String sqlDate(final XDate x) {
    switch (jdbcdriver) {
      case MYSQL:
        // For MySQL, x.toString() is used verbatim. For Oracle, the same text is wrapped in
        // to_date with the 'YYYYMMDDHH24MISS' mask.
        return x.toString();
      case ORACLE:
        return "to_date("+x.toString()+",'YYYYMMDDHH24MISS')";
      default:
        throw new IllegalStateException("JDBC driver not set in DBAbstractor.");
    }
  }
  
  public static String sqlDate(final LocalDateTime l) {
    // Joins the leftPad0 pieces with no separators, in year, month, day, hour, minute, second
    // order, which matches the Oracle mask below. Nanoseconds are dropped.
    final String x = StringUtilities.leftPad0(l.getYear(), 4)+
            StringUtilities.leftPad0(l.getMonthValue(), 2)+
            StringUtilities.leftPad0(l.getDayOfMonth(), 2)+
            StringUtilities.leftPad0(l.getHour(), 2)+
            StringUtilities.leftPad0(l.getMinute(), 2)+
            StringUtilities.leftPad0(l.getSecond(), 2);
    switch (jdbcdriver) {
      case MYSQL:
        return x;
      case ORACLE:
        return "to_date("+x+",'YYYYMMDDHH24MISS')";
      default:
        throw new IllegalStateException("JDBC driver not set in DBAbstractor.");
    }
  }
  
  public static String sqlTimeRange(final XDate x) {
    // A non-range XDate is rejected with a message-key prefix. A range whose asSeconds is 90
    // yields "interval 90 second". This does not depend on jdbcdriver.
    if (!x.isrange()) { throw new IllegalArgumentException("error.expectedtimerange|"+x); }
    return "interval "+x.asSeconds()+" second";
  }
  
  public static String commonSqlDate(final XDate x) {
    final String formatted;
    // Holds the lock only while formatting; MessageFormat needs no lock.
    synchronized (DATEFORMAT) {
      formatted = DATEFORMAT.format(x.toDate());
    }
    return MessageFormat.format(DATETMPL, formatted);
  }
  
  public static String commonSqlTimestamp(final XDate x) {
    final String formatted;
    synchronized (TIMESTAMPFORMAT) {
      formatted = TIMESTAMPFORMAT.format(x.toDate());
    }
    return MessageFormat.format(TIMESTAMPTMPL, formatted);
  }
  
  public static XDate getXDateOrNullForSQLDate(final ResultSet rs, final int index) {
    try {
      // These SQL-type variants read typed Date or Timestamp columns. They catch
      // NumberFormatException, a subtype of IllegalArgumentException, instead of the broader type.
      return XDate.create(rs.getDate(index));
    } catch (NullPointerException | SQLException | NumberFormatException npe) {
      return null;
    }
  }
  
  public static EDate getEDateOrNullForSQLDate(final ResultSet rs, final int index) {
    try {
      return new EDate(rs.getDate(index));
    } catch (NullPointerException | SQLException | NumberFormatException npe) {
      return null;
    }
  }
  
  public static XDate getXDateOrNullForSQLTimestamp(final ResultSet rs, final int index) {
    try {
      return XDate.create(rs.getTimestamp(index));
    } catch (NullPointerException | SQLException | NumberFormatException npe) {
      return null;
    }
  }
  
  public static EDate getEDateOrNullForSQLTimestamp(final ResultSet rs, final int index) {
    try {
      return new EDate(rs.getTimestamp(index));
    } catch (NullPointerException | SQLException | NumberFormatException npe) {
      return null;
    }
  }
  
  public static String charDate(final XDate x) {
    // The null check comes before the driver switch, so null input returns null even when init was
    // never called.
    if (x == null) { return null; }
    switch (jdbcdriver) {
      case MYSQL:
        return x.toString();
      case ORACLE:
        return "to_char("+x+",'YYYYMMDDHH24MISS')";
      default:
        throw new IllegalStateException("JDBC driver not set in DBAbstractor.");
    }
  }
  
  public static String charNullDate() {
    // Returns fixed all-zero timestamp texts: a plain string for MySQL and a to_char expression
    // for Oracle.
    switch (jdbcdriver) {
      case MYSQL:
        return "0000-00-00 00:00:00";
      case ORACLE:
        return "to_char(0000000000000000,'YYYYMMDDHH24MISS')";
      default:
        throw new IllegalStateException("JDBC driver not set in DBAbstractor.");
    }
  }
  
  public static String hourOf(final String f) {
    switch (jdbcdriver) {
      case MYSQL:
        // f is an SQL expression inserted as given. MySQL returns a number, while Oracle's to_char
        // returns zero-padded text such as '07'.
        return "hour("+f+")";
      case ORACLE:
        return "to_char("+f+",'HH24')";
      default:
        throw new IllegalStateException("JDBC driver not set in DBAbstractor.");
    }
  }
  
  public static String minuteOf(final String f) {
    switch (jdbcdriver) {
      case MYSQL:
        return "minute("+f+")";
      case ORACLE:
        return "to_char("+f+",'MI')";
      default:
        throw new IllegalStateException("JDBC driver not set in DBAbstractor.");
    }
  }
  
  public static String secondOf(final String f) {
    switch (jdbcdriver) {
      case MYSQL:
        return "second("+f+")";
      case ORACLE:
        return "to_char("+f+",'SS')";
      default:
        throw new IllegalStateException("JDBC driver not set in DBAbstractor.");
    }
  }
  
  public static String yearOf(final String f) {
    switch (jdbcdriver) {
      case MYSQL:
        return "year("+f+")";
      case ORACLE:
        return "to_char("+f+",'YYYY')";
      default:
        throw new IllegalStateException("JDBC driver not set in DBAbstractor.");
    }
  }
  
  public static String dayOfYearOf(final String f) {
    switch (jdbcdriver) {
      case MYSQL:
        return "dayofyear("+f+")";
      case ORACLE:
        return "to_char("+f+",'DDD')";
      default:
        throw new IllegalStateException("JDBC driver not set in DBAbstractor.");
    }
  }
  
  /**
   * Example for field name and value O'Neil: MySQL gives name='O\'Neil', and Oracle gives
   * name='O''Neil'. On Oracle, a null or empty value becomes "(name is null or name='')" because
   * Oracle stores empty strings as null.
   */
  public static String esrq(final String feld,final String wert) {
      switch (jdbcdriver) {
      case MYSQL:
        return feld+"='"+escBinary(wert)+"'";
      case ORACLE:
        return (wert==null||wert.length()==0)?("("+feld+" is null or "+feld+"='')"):(feld+"='"+doubleQuotes(wert)+"'");
      default:
        throw new IllegalStateException("JDBC driver not set in DBAbstractor.");
    }
  }
  
  public static String esrp(final String wert) {
      // Oracle maps null to the empty string; MySQL passes the value through unchanged.
      switch (jdbcdriver) {
      case MYSQL:
        return wert;
      case ORACLE:
        return wert==null?"":wert;
      default:
        throw new IllegalStateException("JDBC driver not set in DBAbstractor.");
    }
  }
  
  public static String straightJoin() {
    switch (jdbcdriver) {
      case MYSQL:
        return "straight_join";
      case ORACLE:
        // Oracle has no such keyword, so an empty string keeps the query text valid.
        return "";
      default:
        throw new IllegalStateException("JDBC driver not set in DBAbstractor.");
    }
  }
  
  public static String getDefaultValue(final ConnectionProvider conn, final String tablename, final String feldname) {
    // Switches on jdbcdriver, not the provider's type. MySQL reads the "Default" column of the
    // first show columns row, and Oracle reads data_default from user_tab_columns. No row raises
    // SQLException.
    return conn.onStatementApply(dst -> {
      switch (jdbcdriver) {
        case MYSQL:
          final ResultSet rs = dst.executeQuery("show columns from "+tablename+" like '"+escBinary(feldname)+"'");
          if (rs.next()) {
            return rs.getString("Default");
          }
          throw new SQLException("Couldn't get default value for "+tablename+"."+feldname);
        case ORACLE:
          final ResultSet rs2 = dst.executeQuery("select data_default from user_tab_columns where table_name="+tablename+" and column_name="+feldname);
          if (rs2.next()) {
            return rs2.getString(1);
          }
          throw new SQLException("Couldn't get default value for "+tablename+"."+feldname);
        default:
          throw new IllegalStateException("JDBC driver not set in DBAbstractor.");
      }
    });
  }
  
  /* JDBC ResultSet treats null as 0 in getInt(int). We don't want that. */
  public static int getIntOrAlternative(final ResultSet resultset, final int i, final int alternative) throws SQLException {
    final int v = resultset.getInt(i);
    // wasNull refers to the last column read, so it must follow getInt directly with no other read
    // in between. The same holds for the methods below.
    return resultset.wasNull()?alternative:v;
  }
  
  /* JDBC ResultSet treats null as 0 in getLong(int). We don't want that. */
  public static long getLongOrAlternative(final ResultSet resultset, final int i, final long alternative) throws SQLException {
    final long v = resultset.getLong(i);
    return resultset.wasNull()?alternative:v;
  }
  
  /* JDBC ResultSet treats null as 0 in getDouble(int). We don't want that. */
  public static double getDoubleOrAlternative(final ResultSet resultset, final int i, final double alternative) throws SQLException {
    final double v = resultset.getDouble(i);
    return resultset.wasNull()?alternative:v;
  }
  
  /* JDBC ResultSet treats null as 0 in getInt(String). We don't want that. */
  public static int getIntOrAlternative(final ResultSet resultset, final String label, final int alternative) throws SQLException {
    final int v = resultset.getInt(label);
    return resultset.wasNull()?alternative:v;
  }
  
  /* JDBC ResultSet treats null as 0 in getLong(String). We don't want that. */
  public static long getLongOrAlternative(final ResultSet resultset, final String label, final long alternative) throws SQLException {
    final long v = resultset.getLong(label);
    return resultset.wasNull()?alternative:v;
  }
  
  /* JDBC ResultSet treats null as 0 in getDouble(String). We don't want that. */
  public static double getDoubleOrAlternative(final ResultSet resultset, final String label, final double alternative) throws SQLException {
    final double v = resultset.getDouble(label);
    return resultset.wasNull()?alternative:v;
  }
  
  public static String limitQuery(final String sql, final int offset, final int limit) {
    // A negative limit returns sql unchanged. This always uses MySQL syntax: offset 20 and limit
    // 10 give " limit 20,10", and offset 0 gives " limit 10".
    if (limit < 0) { return sql; }
    return sql+" limit "+(offset>0?(offset+","):"")+limit;
  }
  
  public static String limitQuery(final String sql, final int limit) {
    return limitQuery(sql, 0, limit);
  }
  
  public static boolean databaseIsEmpty(final ConnectionProvider conn) {
    // MySQL/MariaDB count as empty when show tables returns no row. H2 passes a count of tables
    // outside INFORMATION_SCHEMA to trueOnZero. Other types throw.
    switch (conn.getDatabaseType()) {
      case MYSQL:
      case MARIADB:
        return !conn.onStatementApply(stmt -> stmt.executeQuery("show tables").next());
      case H2:
        return conn.trueOnZero("select count(*) from information_schema.tables where table_schema<>'INFORMATION_SCHEMA'");
      default:
        throw new IllegalStateException("Cannot check emptyness of database with URI "+conn.getDatabaseURI());
    }
  }
  
  public static boolean tableExists(final ConnectionProvider conn, final String tablename) {
    switch (conn.getDatabaseType()) {
      case MYSQL:
      case MARIADB:
        // The name goes through escBinary into a LIKE pattern, so % and _ in it still act as
        // wildcards. H2 compares the uppercased name, since H2 stores unquoted identifiers in
        // uppercase.
        return conn.onStatementApply(stmt -> stmt.executeQuery("show tables like '"+escBinary(tablename)+"'").next());
      case H2:
        return conn.trueOnPositive("select count(*) from information_schema.tables where table_name='"+doubleQuotes(tablename.toUpperCase())+"'");
      default:
        throw new IllegalStateException("Cannot check table existance in database with URI "+conn.getDatabaseURI());
    }
  }

  private static String doubleQuotes(final String s) {
    // Doubles each apostrophe for SQL literals, so O'Neil becomes O''Neil. Null stays null.
    return s == null ? null : s.replace("'", "''");
  }
}
