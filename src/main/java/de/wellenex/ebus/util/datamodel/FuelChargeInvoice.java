/*
 * Record type for the "fuelchargeinvoice" table, where Active annotations list the columns and
 * Presentable annotations attach priorities. Of the fields marked virtual, the two date strings
 * come from getters that format the stored dates, and insertername is set by postworkReturnList
 * with one person lookup per loaded invoice. invoicelines is typed as a reference to
 * FuelChargeInvoiceLine records.
 */
package de.wellenex.ebus.util.datamodel;

import biz.wellenex.quarterback.util.NameUtilities;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.activerecord.PassiveModel;
import de.wellenex.ebus.util.activerecord.annotations.Active;
import de.wellenex.ebus.util.activerecord.annotations.Presentable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class FuelChargeInvoice extends PassiveModel
{
    @Active (isInternal = true, autoValueOnCreate = true, isPrimaryIdentifier = true)
    public Integer nr;
    @Active (isInternal = true, isSecondaryHelper = true, autoValueOnCreate = true)
    public Integer orgnr;
    @Presentable (priority = 100)
    @Active (isInternal = true, isSecondaryIdentifier = true, autoValueOnCreate = true, sequencerBaseKey = "FCI")
    public Integer nrinorg;
    @Active (fieldType = Active.FieldTypeSymbol.XDATE, autoValueOnCreate = true)
    public XDate inserted;
    @Active (isVirtual = true, fieldType = Active.FieldTypeSymbol.STRING)
    @Presentable (priority = 70)
    public String insertedstring;
    @Active (fieldType = Active.FieldTypeSymbol.XDATE)
    public XDate invoicedate;
    @Active (isVirtual = true, fieldType = Active.FieldTypeSymbol.STRING)
    @Presentable (priority = 90)
    public String invoicedatestring;
    @Active (fieldType = Active.FieldTypeSymbol.STRING)
    @Presentable (priority = 80)
    public String invoiceid;
    @Active
    public Integer inserter;
    @Active (isVirtual = true, fieldType = Active.FieldTypeSymbol.STRING)
    @Presentable (priority = 60)
    public String insertername;
    @Active (fieldType = Active.FieldTypeSymbol.XDATE, autoValueOnUpdate = true, autoValueOnCreate = true)
    public XDate handled;
    @Presentable (priority = 50)
    @Active (fieldType = Active.FieldTypeSymbol.STRING)
    public String origfilename;
    @Active
    public Integer importer;
    @Active (isVirtual = true, actsAsReference = true, referenceType = FuelChargeInvoiceLine.class)
    public List<FuelChargeInvoiceLine> invoicelines;

    public String getInsertedstring()
    {
        // A null date yields an empty string instead of failing.
        return inserted == null
            ? ""
            : inserted.getI18NDate(false);
    }

    public String getInvoicedatestring()
    {
        return invoicedate == null
            ? ""
            : invoicedate.getI18NDMY(false);
    }

    /**
     * These amounts start at 0.0, and their priorities sit just below invoiceid's 80.
     */
    @Presentable (priority = 79)
    @Active (fieldType = Active.FieldTypeSymbol.DOUBLE)
    public Double nettoamount = 0.0;
    @Presentable (priority = 78)
    @Active (fieldType = Active.FieldTypeSymbol.DOUBLE)
    public Double vat = 0.0;
    @Presentable (priority = 77)
    @Active (fieldType = Active.FieldTypeSymbol.DOUBLE)
    public Double grossamount = 0.0;
    /**
     * Unlike the other presentable fields, this one gives no explicit priority.
     */
    @Presentable
    @Active (fieldType = Active.FieldTypeSymbol.STRING)
    public String invoicingparty;
    @Active (fieldType = Active.FieldTypeSymbol.STRING)
    public String formatname;
    @Active (fieldType = Active.FieldTypeSymbol.STRING)
    public String companyname;

    @Override
    public String getTableName()
    {
        return "fuelchargeinvoice";
    }

    /**
     * Fills in the virtual inserter name from the inserting person and its organisation.
     */
    @Override
    public void postworkReturnList(Statement statement, List<? extends PassiveModel> data) throws SQLException
    {
        for (PassiveModel model : data)
        {
            // Every element must be a FuelChargeInvoice, otherwise this cast throws
            // ClassCastException.
            FuelChargeInvoice fci = (FuelChargeInvoice) model;

            // Runs one query per invoice, so N invoices cost N queries on the same statement, and
            // each new executeQuery closes the previous result set. A null inserter becomes "p.nr
            // = null", which in SQL matches no row, so insertername stays unset.
            ResultSet rs = statement.executeQuery("select p.name, p.prename, o.abbrev from person p join organisation o on p.orgnr = o.nr where p.nr = " + fci.inserter);
            // Only the first matching row is used. Its three columns go in query order as name,
            // prename and organisation abbreviation, and are combined using the BYADDINFOPRENAME
            // order.
            if (rs.next())
            {
                fci.insertername = NameUtilities.combineNamePrenameAndAddinfo(NameUtilities.Order.BYADDINFOPRENAME, rs.getString(1), rs.getString(2), rs.getString(3));
            }
        }
    }

}
