/*
 * Supplies a variant of the price rule table whose columns come from a fixed header list; loading,
 * editing and everything else is inherited from PriceRuleDataModel.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

/**
 * 
 * This class is to generate the Edward specific columns for price rule list
 *
 */
public class EdwardPriceRuleDataModel extends PriceRuleDataModel {

    public EdwardPriceRuleDataModel(SessionConnector con, DataModelFactory dmf) {
        super(con, dmf);
    }
    
    
    /**
     * A new array is built on every call, so callers cannot alter a shared header; the order of
     * the entries here is the column order of the table.
     */
    @Override
    protected String[] getTableHeader(){
       return new String[]{"_CHNGSTATE","NRINORG",
            "NAME","DESCRIPTION","FREESTARTTIME","FREEMINUTES","PERINSTANTBOOK","PERWEBBOOK",
                "PERAGENTBOOK","PERINSTANTCHANGE","PERWEBCHANGE","PERAGENTCHANGE","PERHOUR1","MAXPRICEHOUR1",
                "RANGEHOUR1","FULLPRICEHOUR1","PERHOUR2","MAXPRICEHOUR2","RANGEHOUR2","FULLPRICEHOUR2",
                "PERHOUR3","MAXPRICEHOUR3","RANGEHOUR3","FULLPRICEHOUR3","PERHOUR4","KMSPLIT","PERSMALLKM","PERLARGEKM",
                "CANCELCOST","CANCELMINUTES","LATECOST","LATEMINUTES","VAT_INR","VATPART", "CURRENCY"
            };
     }
   
}
