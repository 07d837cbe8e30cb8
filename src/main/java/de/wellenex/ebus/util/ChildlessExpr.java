package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.XDate;
import biz.wellenex.quarterback.util.logic.LogicExpr;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.lang.invoke.MethodHandles;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dies ist die Basisklasse fuer Bedingungen, die keine Unterbedingungen haben.
 */
public abstract class ChildlessExpr implements LogicExpr {

  private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

  protected transient ConnectionProvider connprov;
  /**
   * Die Organisationsnummer, unter der die Bedingungen bewertet werden sollen.
   */
  protected transient int orgnr = -1;

  /**
   * Die Tabellenkonstante (siehe TableTypeHolder).
   */
  protected int table = -1;
  /**
   * Der Operand, also z.B. "100" in "Preis > 100".
   */
  protected Object operand;
  /**
   * Der Operator, also z.B. ">" in der Bedingung "Preis > 100".
   */
  protected String operator = "=";

  public ChildlessExpr() {
  }

  /**
   * Erzeugt die Bedingung aus einer Parameterliste.
   *
   * @param params Die Parameterliste, siehe setParams.
   */
  public ChildlessExpr(Map<String, Object> params) {
    this();
    setParams(params);
  }

  /**
   * @return Der Klon der Bedingung.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public void setTable(int table) {
    this.table = table;
  }

  public int getTable() {
    return table;
  }

  /**
   * Liefert den Operanden der Bedingung.
   *
   * @return Der Objektoperand.
   */
  public Object getOperand() {
    return operand;
  }

  /**
   * Liefert den Operator der Bedingung.
   *
   * @return Der binaere Operator.
   */
  public String getOperator() {
    return operator;
  }

  /**
   * Vergleicht Organisationsnummer, Tabelle, Operand und Operator.
   *
   * @return Ob die Bedingungen einander gleichen.
   */
  @Override
  public boolean equals(Object o) {
    if (o != null && o instanceof ChildlessExpr) {
      ChildlessExpr cex = (ChildlessExpr) o;
      return (cex.orgnr == orgnr && cex.table == table && EqualityUtilities.equals(cex.operand, operand) && EqualityUtilities.equals(operator, cex.operator));
    }

    return false;
  }

  @Override
  public int hashCode() {
    // im Idealfall werden verschiedene Komponenten auf verschiedene Bits gehasht
    return orgnr
            ^ Integer.rotateLeft(table, 4)
            ^ Objects.hashCode(operand)
            ^ Objects.hashCode(operator);
  }

  /**
   * Wertet eine Filtervariable aus. Vordefinierte Konstanten werden direkt aufgeloest, sonst wird die Variable der
   * Organisation aus der Datenbank gelesen.
   *
   * @param stmt Ein zur Auswertung zu benutzendes Statement.
   * @param orgnr Die Organisationsnummer, deren Filtervariable gesucht wird.
   * @param name Der Name der Variable.
   * @return Der fuer den Operator angemessene Inhalt der Variable.
   * @throws SQLException Wenn das Suchen oder Interpretieren nicht klappen will.
   */
  protected String evalFilterVar(Statement stmt, int orgnr, String name, Locale locale) throws SQLException {
    int index = Arrays.asList(CEDateConstants.predefined).indexOf(name);

    if (index > -1) {
      return CEDateConstants.getAllConst().get(index).toSQLString(locale);
    }

    try (PreparedStatement ps = stmt.getConnection().prepareStatement("select value from filtervariable where name=? and orgnr=?")) {
      ps.setString(1, name);
      ps.setInt(2, orgnr);
      ResultSet rs = ps.executeQuery();

      if (rs.next()) {
        ChildlessConstants pc = (ChildlessConstants) GJSACore.createObject(rs.getString(1));
        return pc.toSQLString(locale);
      } else {
        throw new CommandException("filter variable not found: " + name + "in organisation: " + orgnr);
      }
    }
  }

  protected EDate evalDDFilterVar(final ConnectionProvider cp, int orgNr, int vcode, Locale locale, int hour, int minute) {
    return cp
            .<String>queryFirst("select value from filtervariable where nr=" + vcode + " and orgnr=" + orgNr, resultSet -> resultSet.getString(1))
            .map((var valueRep) -> ((DynamicDate) GJSACore.createObject(valueRep)).getEvaluatedDate(locale, hour, minute))
            .orElseThrow(() -> new CommandException("Filter evaluation: Variable not found: " + vcode + " in organisation " + orgNr));
  }

  private DynamicDate convertLegacyDate(Object legacyDate) {
    if (legacyDate == null) {
      return new DynamicDate();
    }

    if (legacyDate instanceof DynamicDate) {
      return (DynamicDate) legacyDate;
    }

    if (legacyDate instanceof Number || legacyDate instanceof XDate) {
      return new DynamicDate(legacyDate);
    }

    if (legacyDate instanceof String) {
      int cc = DynamicDateConstants.instance.symbolToNumeric((String) legacyDate);
      if (cc > -1) {
        return new DynamicDate(cc);
      }
      logger.info("ChildlessExpr cannot convert legacy date string \"" + legacyDate + "\"");
    }

    return new DynamicDate(new EDate(1970, 1, 1, 0, 0, 0));
  }

  private Map<String, Object> convertLegacyDateMap(Map<String, Object> map) {
    String[] border = {"LEFT", "RIGHT"};
    for (String bordername : border) {
      if (map.containsKey(bordername) && (map.get(bordername) == null || !(map.get(bordername) instanceof DynamicDate))) {
        map.put(bordername, convertLegacyDate(map.get(bordername)));
      }
    }
    return map;
  }

  protected Map<String, Object> evaluateDateRange(Object legacyDate, String field) {
    if (legacyDate == null) {
      return null;
    }
    if (legacyDate instanceof Map) {
      return convertLegacyDateMap((Map) legacyDate);
    }
    if (legacyDate instanceof XDate) {
      Map<String, Object> result = new HashMap<>();
      result.put(field, convertLegacyDate(legacyDate));
      return result;
    }

    return null;
  }

  protected int getIntFromMap(Map<String, Object> map, String key, int defaultInt) {
    return map.containsKey(key) && map.get(key) != null && map.get(key) instanceof Number
            ? ((Number) map.get(key)).intValue()
            : defaultInt;
  }

  private String sqlifyDate(DynamicDate date, Locale loc, int hour, int minute) {
    if (date == null) {
      return null;
    }

    switch (date.getState()) {
      case DynamicDate.EMPTY:
        return null;
      case DynamicDate.EXPLICIT:
        return DBAbstractor.sqlDate(date.getExplicitDate());
      case DynamicDate.DYNCONST:
        // negative Konstanten verweisen auf eine Filtervariable
        if (date.getDynamicConstant() < 0) {
          return DBAbstractor.sqlDate(evalDDFilterVar(connprov, orgnr, -date.getDynamicConstant(), loc, hour, minute));
        }
        return DBAbstractor.sqlDate(date.getEvaluatedDate(loc, hour, minute));
      default:
        throw new IllegalStateException("error.invaliddate|" + date);
    }
  }

  protected StringBuffer dateRangesToSQL(Map<String, Object> started, Map<String, Object> ended, String tablename, Locale loc, int beginhour, int beginminute, int endhour, int endminute, StringBuffer buffer) {

    if (started != null && !started.isEmpty()) {
      String from = sqlifyDate((DynamicDate) started.get("LEFT"), loc, beginhour, beginminute);
      String to = sqlifyDate((DynamicDate) started.get("RIGHT"), loc, beginhour, beginminute);

      if (from != null && to != null && from.equals(to)) {
        // beide gleich, ein tag
        buffer.append(" and " + tablename + ".started=" + from);
      } else if (from != null && to != null && !from.equals(to)) {
        // unterschiedliche
        buffer.append(" and " + tablename + ".started>=" + from + " and " + tablename + ".started<" + to);
      } else if (from == null && to != null) {
        // bis
        buffer.append(" and " + tablename + ".started<" + to);
      } else if (from != null && to == null) {
        // von
        buffer.append(" and " + tablename + ".started>=" + from);
      }
    }

    if (ended != null && !ended.isEmpty()) {
      String from = sqlifyDate((DynamicDate) ended.get("LEFT"), loc, endhour, endminute);
      String to = sqlifyDate((DynamicDate) ended.get("RIGHT"), loc, endhour, endminute);

      if (from != null && to != null && from.equals(to)) {
        // beide gleich, ein tag
        buffer.append(" and " + tablename + ".ended=" + from);
      } else if (from != null && to != null) {
        // unterschiedliche
        buffer.append(" and " + tablename + ".ended>=" + from + " and " + tablename + ".ended<=" + to);
      } else if (from == null && to != null) {
        // bis
        buffer.append(" and " + tablename + ".ended<=" + to);
      } else if (from != null && to == null) {
        // von, null heißt daß das ended leer sein darf
        buffer.append(" and (" + tablename + ".ended>=" + from + " or " + tablename + ".ended is null)");
      }
    }

    return buffer;
  }

  /**
   * Verteilung der Werte aus der Parameterliste auf die Objektvariablen.
   *
   * @param params Die Parameterliste mit TABLE, VALUE und VALSIGN
   */
  public void setParams(Map<String, Object> params) {
    if (params.containsKey("TABLE") && params.get("TABLE") instanceof Integer) {
      table = ((Integer) params.get("TABLE")).intValue();
    }
    if (params.containsKey("VALUE")) {
      operand = params.get("VALUE");
    }
    if (params.containsKey("VALSIGN")) {
      operator = params.get("VALSIGN").toString();
    } else {
      operator = "=";
    }
  }

  /**
   * Holen der Parameterliste aus den Objektvariablen der Bedingung.
   *
   * @return Die gefuellte Parameterliste.
   */
  public Map<String, Object> getParams() {
    Map<String, Object> params = new HashMap<>();

    if (table > 0) {
      params.put("TABLE", Integer.valueOf(table));
    }
    if (operand != null) {
      params.put("VALUE", operand);
    }
    if (operator != null) {
      params.put("VALSIGN", operator);
    }

    return params;
  }

  /**
   * @return Der Vergleichswert fuer die SQL-Bedingung, hier leer.
   */
  protected String prepareComparisonValue() {
    return "";
  }

  protected String finishPrepareComparisonValue(String operator, Object operand, int valuetype) {
    Object value = null;

    if (operator == null || operator.isEmpty()) {
      operator = "=";
    }

    // entweder voller Name in COOKEDNAME, oder nicht...
    if (operand instanceof Map) {
      value = ((Map) operand).get("COOKEDNAME");
    } else {
      value = operand;
    }

    // *-Platzhalterzeichen ok machen
    if (operator.equals("like")) {
      value = value.toString().replace('*', '%');
    }

    // jetzt endlich den SQL-Schnipselwert auswerfen
    if (operand instanceof Map) {
      return operator + " '" + String.valueOf(value).replace("'", "''") + "'";
    } else {
      if (value == null) {
        value = "null";
      }

      // nach Typ aufteilen, weil die numerischen eigentlich keine Quotes brauchen
      switch (valuetype) {
        case 1:
          return operator + ("true".equalsIgnoreCase(value.toString()) ? "1" : "0");
        case 2:
          return operator + value;
        case 3:
          return operator + value;
        case 4:
          return operator + value.toString().replace(',', '.');
      }

      return operator + "'" + value.toString().replace("'", "''") + "'";
    }
  }

  /**
   * @return Ob die Bedingung bereit ist, siehe isReady().
   */
  @Override
  public boolean isTreeReady() {
    return isReady();
  }

  /**
   * @param candidate Einer von den Kandidaten.
   * @return immer false.
   */
  @Override
  public boolean test(Object candidate) {
    return false;
  }

  /**
   * Fuehrt die SQL-Abfrage aus sqlString aus und liefert die gefundenen Nummern.
   *
   * @param connprov Die fuer die Abfrage zu benutzende Verbindung.
   * @param identifiers Die Parameterliste, die unter anderem ORGNR enthaelt.
   * @param convertSrc Der Universumsgenerator.
   * @return Die Treffer der Abfrage.
   */
  @Override
  public int[] getMatches(ConnectionProvider connprov, Map<String, Object> identifiers, UniverseGenerator convertSrc) {
    this.connprov = connprov;

    if (identifiers == null) {
      throw new IllegalArgumentException("no_identifiers");
    }
    // die Organisationsnummer wird aus der Parameterliste uebernommen
    orgnr = (Integer) identifiers.get("ORGNR");

    return connprov.getFirstInts(sqlString(identifiers)).getContent();
  }

  /**
   * @param identifiers Die Parameterliste.
   * @return hier immer null.
   */
  @Override
  public String sqlString(Map<String, Object> identifiers) {
    return null;
  }

  /**
   * @return Ein Array, das nur die Parameterliste enthaelt.
   */
  @Override
  public Object[] getInternalVars() {
    Object[] internalVars = new Object[1];

    internalVars[0] = getParams();

    return internalVars;
  }

  public final String toRenderableString() {
    return null;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("(").append(getClass().getName()).append(": ");
    sb.append("orgnr: ").append(orgnr).append(", ");
    sb.append("TABLE: ").append(TableTypeHolder.instance.numericToSymbol(table)).append(", ");
    sb.append("VALUE: ").append(operand).append(", ");
    sb.append("VALSIGN: ").append(operator).append(" ");

    return sb.toString();
  }

  @Override
  public void convertValues(Converter converter) {
  }
}
