/*
 * Collects implicit billing lines from server replies of two shapes into one table.
 * addImplicitBillingData fills the P_ display columns on each incoming map in place and then adds
 * the list to the model. getCompletePrice sums the raw VALUE entries of every row. A MapComparator
 * over TYPE, SUBTYPE and PRICE is set as the constraining comparator.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.MapComparator;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.util.VikingRuleSymbols;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This class is used to get a consolidated data structure out of differently
 * shaped server replies for implicit billing.
 */
public class ImplicitBillingDM extends MapListTableModel {

    /**
     * A shared formatter fixed to two decimals; for example, 3.5 gives "3.50" in the default
     * locale's style.
     */
    private static final NumberFormat priceformatter = NumberFormat.getInstance();

    static {
        priceformatter.setMinimumFractionDigits(2);
        priceformatter.setMaximumFractionDigits(2);
    }

    private final static String[] tableheader = {"ENGINE", "RULENAME", "P_TYPE", "P_SUBTYPE", "P_PRICE", "P_CALCBASE", "COMMENT"};

    private final ResourceBundle rb;

    public ImplicitBillingDM() {
        super(tableheader);
        rb = RB.getBundle(this);
        setResourceBundle(rb);
        setConstrainingComparator(new MapComparator<>(new String[]{"TYPE", "SUBTYPE", "PRICE"}));
    }

    public void addImplicitBillingData(final List<Map<String, Object>> datas) {
        // put source data into common container
        for (var d : datas) {
            handleRawData(d);
        }
        // aggregate with this
        add(datas);
    }

    protected void handleRawData(Map<String, Object> data) {
        // Replies carrying TYPE are rule results and are translated through the rule symbols; any
        // other reply is a cost type result and uses COSTTYPENAME with an empty subtype.
        if (data.containsKey("TYPE")) {
            data.put("P_TYPE", VikingRuleSymbols.instance.numericToI18N((Integer) data.get("TYPE")));
            if (data.containsKey("SUBTYPE")) {
                data.put("P_SUBTYPE", VikingRuleSymbols.instance.numericToI18N((Integer) data.get("SUBTYPE")));
            }
        } else {
            // generic costtype result
            data.put("P_TYPE", data.get("COSTTYPENAME"));
            data.put("P_SUBTYPE", "");
        }
        // A missing VALUE counts as 0.0. A present VALUE must be a Double, and CURRENCY must be
        // present.
        double dvalue = data.containsKey("VALUE") ? (double) data.get("VALUE") : 0.0;
        data.put("P_PRICE", MF.format(RB.getString(rb, "price.tmpl"), priceformatter.format(dvalue), data.get("CURRENCY").toString()));
        if (data.containsKey("CALCBASE")) {
            data.put("P_CALCBASE", priceformatter.format(data.get("CALCBASE")));
        }

    }

    /**
     * Rows without VALUE are skipped, so an empty model gives 0.0.
     */
    public double getCompletePrice() {
        double retval = 0.0;
        for (var v : getData()) {
            if (v.containsKey("VALUE")) {
                retval += (double) v.get("VALUE");
            }
        }
        return retval;
    }
}
