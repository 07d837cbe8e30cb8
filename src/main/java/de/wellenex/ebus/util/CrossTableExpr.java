package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.XDate;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.ResourceBundle;

/**
 * For constructing a search expression on a link table ("cross table") of the searched table,
 * e.g. the places of a bookee (bookeetoplace) or the bookee groups of a member. The parameters
 * are CROSSTABLE (table constant of the link table), COLUMN (column of the link table), optional
 * STARTED/ENDED date ranges on the link rows, and from {@link ChildlessExpr} the searched table,
 * operator and operand. The link table refers to the searched table by a column named like it.
 */
public class CrossTableExpr extends ChildlessExpr {

    private int crosstable = -1;

    private String column;

    private Map<String, Object> started = null;

    private Map<String, Object> ended = null;

    public CrossTableExpr() {
        super();
    }

    public CrossTableExpr(Map<String, Object> params) {
        super();
        setParams(params);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        CrossTableExpr e = (CrossTableExpr) super.clone();
        if (started != null)
            e.started = new HashMap<>(started);
        if (ended != null)
            e.ended = new HashMap<>(ended);
        return e;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CrossTableExpr))
            return false;
        CrossTableExpr ce = (CrossTableExpr) o;
        return super.equals(o) && crosstable == ce.crosstable
                && EqualityUtilities.equals(column, ce.column)
                && EqualityUtilities.equals(started, ce.started)
                && EqualityUtilities.equals(ended, ce.ended);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ crosstable ^ Objects.hashCode(column)
                ^ Objects.hashCode(started) ^ Objects.hashCode(ended);
    }

    /**
     * Generates the SQL subquery. The params must contain "ORGNR"=&gt;orgnr.
     */
    @Override
    public String sqlString(Map<String, Object> params) {

        if (params == null || params.get("ORGNR") == null)
            throw new IllegalArgumentException("orgnr not set");
        if (table == -1)
            throw new IllegalArgumentException("table not set");
        if (crosstable == -1)
            throw new IllegalArgumentException("crosstable not set");
        if (column == null || column.length() == 0)
            throw new IllegalArgumentException("column not set");
        if (operand == null)
            throw new IllegalArgumentException("value not set");

        String tiname = TableTypeHolder.instance.numericToSymbol(table).toLowerCase();
        String crname = TableTypeHolder.instance.numericToSymbol(crosstable).toLowerCase();
        String col = quoteIdentifier(column.toLowerCase());

        StringBuffer sb = new StringBuffer("select distinct " + tiname + ".nr from " + tiname + ", " + crname);

        if (operand instanceof Map<?, ?>) {
            // column refers to another table by nr; its row is found by name (and nrinorg)
            Map<?, ?> op = (Map<?, ?>) operand;
            String reftable = quoteIdentifier(column.toLowerCase().replaceFirst("^successor", ""));
            sb.append(", " + reftable + " as reftab where " + crname + "." + col + "=reftab.nr and reftab.name='"
                    + sqlLiteral(op.get("NAME")) + "'");
            if (op.get("NRINORG") != null)
                sb.append(" and reftab.nrinorg='" + sqlLiteral(op.get("NRINORG")) + "'");
        } else {
            sb.append(" where " + crname + "." + col + " " + prepareComparisonValue());
        }

        sb.append(" and " + crname + "." + quoteIdentifier(tiname) + "=" + tiname + ".nr");

        dateRangesToSQL(started, ended, crname,
                (Locale) params.get("LOCALE"),
                getIntFromMap(params, "BEGINHOUR", 0),
                getIntFromMap(params, "BEGINMINUTE", 0),
                getIntFromMap(params, "ENDHOUR", 0),
                getIntFromMap(params, "ENDMINUTE", 0),
                sb);

        sb.append(" and " + tiname + ".orgnr=" + sqlNumber(params.get("ORGNR"))
                + (params.get("WITHDELETED") != null && params.get("WITHDELETED").equals(Boolean.TRUE) ? ""
                        : " and " + tiname + ".deleted=0"));

        return sb.toString();
    }

    /**
     * Ready to apply.
     */
    @Override
    public boolean isReady() {
        return table > -1 && crosstable > -1 && column != null && operand != null;
    }

    /**
     * Reads CROSSTABLE, COLUMN, STARTED and ENDED from the params-map. Calls super.setParams.
     */
    @Override
    public void setParams(Map<String, Object> params) {

        super.setParams(params);

        if (params.get("CROSSTABLE") instanceof Number)
            crosstable = ((Number) params.get("CROSSTABLE")).intValue();
        if (params.containsKey("COLUMN"))
            column = (String) params.get("COLUMN");
        started = evaluateDateRange(params.get("STARTED"), "RIGHT");
        ended = evaluateDateRange(params.get("ENDED"), "LEFT");
    }

    /**
     * Fills the expression back into a params-map.
     */
    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> m = super.getParams();
        if (crosstable > -1)
            m.put("CROSSTABLE", crosstable);
        if (column != null)
            m.put("COLUMN", column);
        if (started != null)
            m.put("STARTED", started);
        if (ended != null)
            m.put("ENDED", ended);
        return m;
    }

    public int getCrossTable() {
        return crosstable;
    }

    public String getColumnName() {
        return column;
    }

    /**
     * The column name from the given bundle (key COLUMN or COLUMN_INR), else the column itself.
     */
    public String getRenderableColumnName(ResourceBundle strings) {
        if (column == null || column.length() == 0 || strings == null)
            return column;
        try {
            return strings.getString(column);
        } catch (MissingResourceException ex) {
            try {
                return strings.getString(column + "_INR");
            } catch (MissingResourceException ex2) {
                return column;
            }
        }
    }

    public Map<String, Object> getStarted() {
        return started;
    }

    public Map<String, Object> getEnded() {
        return ended;
    }

    /**
     * Numbers and booleans go in as numbers, dates as SQL dates, anything else as quoted string
     * ('*' becomes '%' for like).
     */
    @Override
    protected String prepareComparisonValue() {
        if (operator == null || operator.isEmpty())
            operator = "=";
        Object value = operand;
        if (value instanceof Boolean)
            return operator + (((Boolean) value) ? "1" : "0");
        if (value instanceof Number)
            return operator + new BigDecimal(value.toString()).toPlainString();
        if (value instanceof XDate)
            return operator + DBAbstractor.sqlDate((XDate) value);
        String s = value.toString();
        if (operator.equals("like"))
            s = s.replace('*', '%');
        return operator + " '" + sqlLiteral(s) + "'";
    }

    private static String quoteIdentifier(String name) {
        return "`" + name.replace("`", "``") + "`";
    }

    private static String sqlLiteral(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    private static String sqlNumber(Object value) {
        if (value instanceof Number)
            return value.toString();
        return Long.toString(Long.parseLong(String.valueOf(value).trim()));
    }

    @Override
    public String toString() {
        return super.toString() + "CROSSTABLE: " + crosstable + ", COLUMN: " + column
                + ", STARTED: " + started + ", ENDED: " + ended + ")";
    }
}
