/*
 * Builds an SQL subquery that selects the nr of every row in one table that carries a given
 * category value. setParams reads CATEGORY, STARTED and ENDED on top of the table, operator and
 * operand read by the parent class. sqlString checks the inputs and looks up the category's value
 * type with connprov, storing it in type. It then picks one of two query shapes: a Map operand is
 * matched through catvalue, and any other operand is compared directly with
 * prepareComparisonValue, which depends on that stored type. Date ranges and the organisation and
 * deleted conditions are appended last.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.EqualityUtilities;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * For constructing a search expression on categories. The parameters are
 * CATEGORY (a map with NAME and/or NRINORG), optional STARTED/ENDED date
 * ranges, and from {@link ChildlessExpr} the table, operator and operand.
 */
public class CategoryExpr extends ChildlessExpr {

    /**
     * Holds NAME and/or NRINORG. In the query conditions NRINORG wins when present; the type
     * lookup adds both when both are given.
     */
    private Map<String, Object> cat;

    /**
     * Set from STARTED with "RIGHT", or from ENDED with "LEFT" for ended, and passed to
     * dateRangesToSQL.
     */
    private Map<String, Object> started = null;

    private Map<String, Object> ended = null;

    /**
     * {@link CategoryTypeSymbols} - Wert
     */
    private transient int type = -1;

    public CategoryExpr() {
        super();
    }

    public CategoryExpr(Map<String, Object> params) {
        super();
        setParams(params);
    }

    /**
     * Copies the three maps one level deep, so putting keys into the clone's maps leaves the
     * original unchanged, while nested values stay shared.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        CategoryExpr e = (CategoryExpr) super.clone();
        if (cat != null)
            e.cat = new HashMap<>(cat);
        if (started != null)
            e.started = new HashMap<>(started);
        if (ended != null)
            e.ended = new HashMap<>(ended);
        return e;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CategoryExpr))
            return false;
        CategoryExpr ce = (CategoryExpr) o;
        return super.equals(o) && type == ce.type
                && EqualityUtilities.equals(cat, ce.cat)
                && EqualityUtilities.equals(started, ce.started)
                && EqualityUtilities.equals(ended, ce.ended);
    }

    /**
     * Ignores type; objects that are equal also have equal types, so equal objects still get equal
     * hash codes.
     */
    @Override
    public int hashCode() {
        return super.hashCode() ^ Objects.hashCode(cat)
                ^ Objects.hashCode(started) ^ Objects.hashCode(ended);
    }

    /**
     * Generates the SQL subquery. The params must contain "ORGNR"=&gt;orgnr.
     */
    @Override
    public String sqlString(Map<String, Object> params) {

        // Checks run in this order and throw IllegalArgumentException on the first missing input.
        // Params ORGNR feeds the final condition, while the category lookup uses the inherited
        // orgnr field.
        if (params == null || params.get("ORGNR") == null)
            throw new IllegalArgumentException("orgnr not set");

        if (table == -1)
            throw new IllegalArgumentException("table not set");

        if (cat == null)
            throw new IllegalArgumentException("column not set");

        if (operand == null)
            throw new IllegalArgumentException("value not set");

        // The table number's symbol, in lower case, serves as the SQL table name.
        String tiname = TableTypeHolder.instance
                .numericToSymbol(table)
                .toLowerCase();
        // Must run before prepareComparisonValue, which switches on type. For example, cat
        // {NAME=Color} adds name='Color' to the lookup.
        type = connprov.getFirstInt(
                "select atype from category where orgnr=" + orgnr
                        + (cat.get("NAME") == null ? "" : " and name='" + sqlLiteral(cat.get("NAME")) + "'")
                        + (cat.get("NRINORG") == null ? " " : " and category.nrinorg="
                                + sqlNumber(cat.get("NRINORG"))));

        StringBuffer sb = new StringBuffer();

        // A Map operand matches a catvalue by its NRINORG, or by NAME when NRINORG is null, and
        // accepts a link through either catvalue.nr or catvalue.catvalue.
        if (operand instanceof Map<?, ?>) {
            sb.append("select distinct " + tiname + ".nr from category"
                    + ", catvalue" + ", categorytocatvalue" + ", " + tiname
                    + " where category.nr=catvalue.category"
                    + " and category.nr=categorytocatvalue.category "
                    + " and (categorytocatvalue.value=catvalue.nr"
                    + " or categorytocatvalue.value=catvalue.catvalue) "
                    + " and catvalue.category=category.nr" + " and "
                    + (((Map<String, Object>) operand).get("NRINORG") != null ? "catvalue.nrinorg= "
                            + sqlNumber(((Map<String, Object>) operand).get("NRINORG"))
                            : "catvalue.name='"
                                    + sqlLiteral(((Map<String, Object>) operand).get("NAME"))
                                    + "'")
                    + " and categorytocatvalue.rowindex=" + tiname + ".nr"
                    + " and "
                    + (cat.get("NRINORG") == null ? " category.name='"
                            + sqlLiteral(cat.get("NAME")) + "'"
                            : " category.nrinorg=" + sqlNumber(cat.get("NRINORG"))));

        } else {
            // Compares the stored value directly, using the operator and literal built for the
            // looked-up type.
            sb.append("select distinct " + tiname + ".nr from category"
                    + ", categorytocatvalue," + tiname
                    + " where  category.nr=categorytocatvalue.category "
                    + "  and categorytocatvalue.value "
                    + prepareComparisonValue()
                    + " and categorytocatvalue.rowindex=" + tiname + ".nr and "
                    + (cat.get("NRINORG") == null ? ("category.name='"
                            + sqlLiteral(cat.get("NAME")) + "'")
                            : (" category.nrinorg=" + sqlNumber(cat.get("NRINORG")))));
        }

        // Missing BEGINHOUR, BEGINMINUTE, ENDHOUR and ENDMINUTE values default to 0.
        dateRangesToSQL(started, ended, "categorytocatvalue",
                (Locale) params.get("LOCALE"),
                getIntFromMap(params, "BEGINHOUR", 0),
                getIntFromMap(params, "BEGINMINUTE", 0),
                getIntFromMap(params, "ENDHOUR", 0),
                getIntFromMap(params, "ENDMINUTE", 0),
                sb);

        // zum Schluss ggf. noch die Bedingung für orgnr:
        sb.append(
                " and " + tiname + ".orgnr=" + sqlNumber(params.get("ORGNR"))
                        + " and categorytocatvalue.orgnr=" + tiname
                        + ".orgnr and category.atable=" + table
                        + (params.get("WITHDELETED") != null
                                && params.get("WITHDELETED").equals(Boolean.TRUE) ? ""
                                        : (" and " + tiname + ".deleted=0")));

        return sb.toString();
    }

    /**
     * Ready to apply.
     */
    @Override
    public boolean isReady() {
        // Does not check ORGNR, which sqlString still requires in its params.
        return table > -1 && operand != null && cat != null;
    }

    /**
     * Reads CATEGORY, STARTED and ENDED from the params-map. Calls
     * super.setParams.
     */
    @Override
    public void setParams(Map<String, Object> params) {

        // super runs first so that table, operator and operand are set. CATEGORY only replaces cat
        // when the key exists, while STARTED and ENDED are evaluated again on every call, even
        // when absent.
        super.setParams(params);

        if (params.containsKey("CATEGORY"))
            cat = (Map<String, Object>) params.get("CATEGORY");
        started = evaluateDateRange(params.get("STARTED"), "RIGHT");
        ended = evaluateDateRange(params.get("ENDED"), "LEFT");
    }

    /**
     * Fills the expression back into a params-map.
     *
     */
    @Override
    public Map<String, Object> getParams() {
        // Only non-null parts are added, and they are added as the same map instances, not copies.
        Map<String, Object> m = super.getParams();
        if (cat != null)
            m.put("CATEGORY", cat);
        if (started != null)
            m.put("STARTED", started);
        if (ended != null)
            m.put("ENDED", ended);
        return m;
    }

    public Map<String, Object> getCat() {
        return cat;
    }

    public Map<String, Object> getStarted() {
        return started;
    }

    public Map<String, Object> getEnded() {
        return ended;
    }

    /**
     * An empty operator becomes "=" and is written back to the field. For a Map operand,
     * COOKEDNAME is compared as a quoted text. With like, each * becomes %. BOOLEAN gives =1 only
     * for "true" in any case, and =0 otherwise. DOUBLE turns " 3,5" into =3.5; the BigDecimal call
     * only validates the text and throws NumberFormatException when it is not numeric. INTEGER and
     * SHORTINT go through sqlNumber, and every other type becomes a quoted text, e.g. like with
     * ab* gives like'ab%'.
     */
    @Override
    protected String prepareComparisonValue() {
        Object value = null;
        if (operator == null || operator.isEmpty())
            operator = "=";
        if (operand instanceof Map<?, ?>)
            value = ((Map<String, Object>) operand).get("COOKEDNAME");
        else
            value = operand;
        if (operator.equals("like"))
            value = value.toString().replace('*', '%');
        if (operand instanceof Map<?, ?>)
            return operator + " '" + sqlLiteral(value) + "'";

        switch (type) {
            case CategoryTypeSymbols.BOOLEAN:
                return operator + ((value != null
                        && "true".equalsIgnoreCase(value.toString())) ? "1"
                                : "0");
            case CategoryTypeSymbols.DOUBLE:
                String decimal = value.toString().replace(',', '.').trim();
                new BigDecimal(decimal);
                return operator + decimal;
            case CategoryTypeSymbols.INTEGER:
            case CategoryTypeSymbols.SHORTINT:
                return operator + sqlNumber(value);
        }
        return operator + "'" + sqlLiteral(value.toString()) + "'";
    }

    /**
     * Backslashes are doubled first, then single quotes: O'Neil becomes O''Neil, and a null
     * becomes the text null.
     */
    private static String sqlLiteral(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Numbers pass through; other values are trimmed and parsed as long, so " 42 " gives 42 and
     * non-integer text throws NumberFormatException.
     */
    private static String sqlNumber(Object value) {
        if (value instanceof Number)
            return value.toString();
        return Long.toString(Long.parseLong(String.valueOf(value).trim()));
    }

    @Override
    public String toString() {
        return super.toString() + "CAT: " + cat + ", STARTED: " + started
                + ", ENDED: " + ended + ")";
    }
}
