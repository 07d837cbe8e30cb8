package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.EqualityUtilities;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Objects;
import java.util.ResourceBundle;

/**
 * Expr containing name (columns) and value (operand) of a searched column, and
 * Integer table index of it.
 * <p>
 * Describes search of a column on one of the db tables, identified by a key index (use the table static
 * fields).
 */
public class ColumnExpr extends ChildlessExpr {

    private String column, renderablecolumnname;

    private boolean isaddprop;

    public ColumnExpr() {
    }

    public ColumnExpr(Map<String, Object> params) {
        setParams(params);

    }

    @Override
    public boolean equals(Object obj) {
        if (obj==null || !(obj instanceof ColumnExpr))
            return false;

        ColumnExpr r=(ColumnExpr) obj;

        return super.equals(obj) && isaddprop==r.isaddprop && EqualityUtilities.equals(column, r.column);
    }

    @Override public int hashCode() {
      return super.hashCode() ^ Boolean.valueOf(isaddprop).hashCode() ^ Objects.hashCode(column);
    }

    /**
     * true if select is a query to an addproptype
     */
    public boolean isAddProp() {
        return isaddprop;
    }

    /**
     * Get sql code.
     * @throws IllegalArgumentException if orgnr, table, column or value not set.
     */
    @Override
    public String sqlString(final Map<String, Object> params) throws IllegalArgumentException {
        String nn = "", sql;

        if (orgnr < 0)
            throw new IllegalArgumentException("orgnr not set");
        if (table==-1)
            throw new IllegalArgumentException("table not set");
        if (column == null || column.length() == 0)
            throw new IllegalArgumentException("column not set");
        if (operand == null)
            throw new IllegalArgumentException("value not set");

        String tablen= TableTypeHolder.instance.numericToSymbol(table).toLowerCase();

        sql = "select distinct " + tablen + ".nr from " + tablen;

        // Check whether column is from an addprop or the column itself.
        if (isaddprop) {
            sql += ", addproptype, addprop where addproptype.nr=addprop.addproptype"
                    + " and addproptype.aTable="+table
                    + " and addproptype.name='"+ column.replace("'", "''") +"'"
                    + " and addprop.rowindex=" + tablen + ".nr "
                    + " and addprop.value " + prepareComparisonValue();
        } else if (operand instanceof Map) {
            if (table == TableTypeHolder.MEMBER && !column.equals("NRINORG") && !column.equals("SUBNRINORG")
                    && !column.equals("ORGNRINORG") && !column.equals("ALPHINORG")) {
                // Member columns other than the inorg ones are searched in the person table
                sql += ", person where person.nr=member.person and person." + quoteIdentifier(column.toLowerCase()) + " "
                        + prepareComparisonValue();
            } else {
                // column.nr is a foreign key, so we need a join
                sql += ", " + quoteIdentifier(column.toLowerCase()) + " where " + tablen + "." + quoteIdentifier(column) + "="
                        + quoteIdentifier(column.toLowerCase()) + ".nr and " + quoteIdentifier(column.toLowerCase()) + ".name='"
                        + String.valueOf(((Map<?, ?>) operand).get("NAME")).replace("'", "''") + "'";
                if (((Map<?, ?>) operand).containsKey("NRINORG")) {
                    if (((Map<?, ?>) operand).get("NRINORG") != null)
                        sql += " and " + quoteIdentifier(column.toLowerCase()) + ".nrinorg='"
                                + String.valueOf(((Map<?, ?>) operand).get("NRINORG")).replace("'", "''") + "'";
                }
            }
        } else {
            // Compare column directly
            sql += " where " + quoteIdentifier(column.toLowerCase()) + prepareComparisonValue();
        }

        sql += " and " + tablen + ".orgnr=" + params.get("ORGNR")
              + (params.get("WITHDELETED")!=null && params.get("WITHDELETED").equals(Boolean.TRUE) ? "" : " and " + tablen +
               ".deleted=0");

        return sql;
    }

    @Override
    public boolean isReady() {
        return table > -1 && column!=null && operand!=null;
    }

    /**
     * Fill with params.
     * <p>
     * <li>TABLE: Integer
     * <li>ORGNR: Integer
     * <li>COLUMN: String
     * <li>ADDPROP: Boolean if addproptables are queried
     * <p>
     */
    @Override
    public void setParams(final Map<String, Object> params) {
        super.setParams(params);

        if (params.containsKey("ADDPROP"))
            isaddprop = (Boolean) params.get("ADDPROP");
        else
            isaddprop = false;

        // a changed column invalidates the renderable name
        if (params.containsKey("COLUMN") && !EqualityUtilities.equals(params.get("COLUMN"), column)) {
            column = (String) params.get("COLUMN");

            renderablecolumnname=null;
        }
    }

    /**
     * Get all parameters.
     */
    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = super.getParams();

        if (isaddprop)
            params.put("ADDPROP", Boolean.TRUE);
        if (column!=null)
            params.put("COLUMN", column);

        return params;
    }

    /**
     * For formatting the comparison values in sql string.
     * <p>
     * Check sql string because of insupported operator '&gt;' '&lt;' etc with strings
     */
    @Override
    protected String prepareComparisonValue() {
        if (connprov == null)
            return "";

        if (operator == null || "".equals(operator))
            operator = "=";

        Object opi;

        if (operand instanceof Map && ((Map<?, ?>) operand).containsKey("PERSONVALUE"))

            opi = ((Map<?, ?>) operand).get("PERSONVALUE");
        else
            opi = operand;

        if (operator.equals("like"))
            opi = opi.toString().replace('*', '%');

        // Determine the type of the column.

        int sqltype = -1;

        if (!isaddprop) {

            final Object lambdaopi = opi;

            // table names only lower case
            sqltype = connprov.onStatementApply(s -> {
                ResultSet rs = s.executeQuery("describe " + TableTypeHolder.instance.numericToSymbol(table).toLowerCase() + " "
                        + quoteIdentifier(column.toLowerCase()));


                if (rs.next()) {
                    rs.getString(1);

                    String type = rs.getString(2);

                    int typ = -1;

                    if (type.startsWith("int") || type.startsWith("tinyint")
                            || type.startsWith("smallint") || type.startsWith("mediumint")
                            || type.startsWith("bigint"))
                        typ = AddPropTypeSymbols.INTEGER;
                    else if (type.startsWith("dec") || type.startsWith("float")
                            || type.startsWith("double"))
                        typ = AddPropTypeSymbols.FLOAT;
                    else
                        typ = AddPropTypeSymbols.STRING;

                    if ((lambdaopi.toString().equalsIgnoreCase("false") || lambdaopi.toString().equalsIgnoreCase("true")) && typ == AddPropTypeSymbols.INTEGER) {
                        typ = AddPropTypeSymbols.BOOLEAN;
                    }

                    return typ;
                } else
                    return -1;
            });

        } else

            sqltype = connprov.getFirstInt("select atype from addproptype where orgnr=" + orgnr
                    + " and name='" + column.replace("'", "''") + "'");

        switch (sqltype) {
        // Int, no float
            case AddPropTypeSymbols.INTEGER:
            case AddPropTypeSymbols.TINYINT:
                return operator + numericLiteral(opi.toString());

            case AddPropTypeSymbols.FLOAT:
                return operator + " " + numericLiteral(opi.toString().replace(',', '.'));

            // Boolean
            case AddPropTypeSymbols.BOOLEAN:
                if (opi == null || opi.equals(""))
                    opi = "0";
                if ("true".equalsIgnoreCase(opi.toString()))
                    opi = "1";
                if ("false".equalsIgnoreCase(opi.toString()))
                    opi = "0";
                return operator + " " + numericLiteral(opi.toString());
            default:
                return operator + " '" + opi.toString().replace("'", "''") + "'";
        }
    }

    /** Quotes a table or column name as an sql identifier. */
    private static String quoteIdentifier(String name) {
        return "`" + name.replace("`", "``") + "`";
    }

    /** Returns the value as a number literal, or as a quoted string if it is no number. */
    private static String numericLiteral(String value) {
        try {
            new BigDecimal(value.trim());
            return value.trim();
        } catch (NumberFormatException ex) {
            return "'" + value.replace("'", "''") + "'";
        }
    }

    /** The column name. */
    public String getColumnName() {
        return column;
    }

    public void setRenderableColumnName(String v) {
        renderablecolumnname = v;
    }

    public boolean hasRenderableColumnName() {
        return !isaddprop || (renderablecolumnname!=null && renderablecolumnname.length() > 0);
    }

    /**
     * null if empty.
     */
    public String getRenderableColumnName(ResourceBundle strings) {
        if (renderablecolumnname != null && renderablecolumnname.length() > 0)
            return renderablecolumnname;

        if (column == null || column.length() == 0)
            return column;

        if (!isaddprop && strings != null) {
            try {
                return strings.getString(column);
            } catch (MissingResourceException ex) {
                try {
                    return strings.getString(column + "_INR");
                } catch (MissingResourceException ex2) {
                }
            }
        }

        return column;
    }

    @Override
    public String toString() {
        return super.toString()
            + "COLUMN: " + column
            + ", RENDERABLECOLUMNNAME: " + renderablecolumnname
            + ", ISADDPROP: " + isaddprop
            + ")";
        }
}
