/*
 * Persistent model of one line of a fuel charge invoice, stored in table fuelchargeinvoiceline
 * through PassiveModel. Fields flagged isVirtual are filled either by their getters or by
 * postworkReturnList, which queries related tables for each loaded line. postworkReturnList loads
 * the card, bookee and booking display names and the bookee's fuel settings. The getters for
 * gasolinecardstring, bookingstring and bookeestring keep such a loaded name unless the id is -1,
 * in which case they return a resource text instead. Status values come from
 * FuelChargeInvoiceLineStatus.
 */
package de.wellenex.ebus.util.datamodel;

import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.activerecord.PassiveModel;
import de.wellenex.ebus.util.activerecord.annotations.Active;
import de.wellenex.ebus.util.activerecord.annotations.Active.FieldTypeSymbol;
import de.wellenex.ebus.util.activerecord.annotations.Presentable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class FuelChargeInvoiceLine extends PassiveModel {

	/**
	 * Primary key of the line; postworkReturnList uses it to count the line's task bindings and
	 * play tasks.
	 */
	@Active(isInternal = true, autoValueOnCreate = true, isPrimaryIdentifier = true)
	public Integer nr;

	/**
	 * this line belongs to this invoice.
	 */
	@Active(isReference = true, referenceType = FuelChargeInvoice.class)
	public Integer fuelchargeinvoice = -1;

	/**
	 * Whether this line is ignored.
	 */
	@Presentable(priority = 80)
	@Active(isVirtual = true, fieldType = FieldTypeSymbol.BOOLEAN)
	public Boolean ignored = null;

	/**
	 * Id of the matched gas card; -1 means none was matched, which getGasolinecardstring turns
	 * into a status-dependent message.
	 */
	@Active
	public Integer gasolinecard = -1;

	@Presentable(priority = 140)
	@Active(isVirtual = true, fieldType = FieldTypeSymbol.STRING)
	public String gasolinecardstring;

	/**
	 * With no card (-1) the text is rebuilt on every call from a resource template chosen by
	 * status: DUPLICATEGASOLINECARD gets its own template and every other status the unknown one,
	 * with serialnumber passed to MF.format. With a card, a name already loaded by
	 * postworkReturnList is kept, and only a missing one falls back to the card id as text.
	 */
	public String getGasolinecardstring()
		{
			if (gasolinecard == -1) {
				switch (status) {
					case FuelChargeInvoiceLineStatus.DUPLICATEGASOLINECARD:
						gasolinecardstring = MF.format(
								RB.getString(getResourceBundle(), "gasolinecard.duplicate.tmpl"), serialnumber);
						break;
					default:
						gasolinecardstring = MF.format(
								RB.getString(getResourceBundle(), "gasolinecard.unknown.tmpl"), serialnumber);
				}
			} else {
				if (gasolinecardstring == null) {
					gasolinecardstring = gasolinecard.toString();
				}
			}
			return gasolinecardstring;
		}

	/**
	 * Id of the matched booking, -1 when none; postworkReturnList looks up its seqinorg.
	 */
	@Active
	public Integer booking = -1;

	@Presentable(priority = 120)
	@Active(isVirtual = true, fieldType = FieldTypeSymbol.STRING)
	public String bookingstring;

	/**
	 * Returns the booking.unknown resource text for -1; otherwise it keeps bookingstring and falls
	 * back to the booking id only when nothing was loaded. For example, booking 512 with seqinorg
	 * 17 shows "17" after postworkReturnList has run.
	 */
	public String getBookingstring()
		{
			if (booking == -1) {
				bookingstring = RB.getString(getResourceBundle(), "booking.unknown");
			} else {
				if (bookingstring == null) {
					bookingstring = booking.toString();
				}
			}
			return bookingstring;
		}

	// The booking's seqinorg, loaded in postworkReturnList.
	@Active(isVirtual = true, fieldType = FieldTypeSymbol.INTEGER)
	public Integer bookingseqinorg;

	@Active
	public Integer bookee = -1;

	@Presentable(priority = 130)
	@Active(isVirtual = true, fieldType = FieldTypeSymbol.STRING)
	public String bookeestring;
	/**
	 * Same pattern as getBookingstring: resource text bookee.unknown for -1, else the name loaded
	 * by postworkReturnList, else the id as text.
	 */
	public String getBookeestring()
		{
			if (bookee == -1) {
				bookeestring = RB.getString(getResourceBundle(), "bookee.unknown");
			} else if (bookeestring == null) {
				bookeestring = bookee.toString();
			}
			return bookeestring;
		}

	/**
	 * Fuel type from the bookee's fuel-type assignment row, filled by postworkReturnList; -1 until
	 * then.
	 */
	@Active(isVirtual = true, fieldType = FieldTypeSymbol.INTEGER)
	public Integer bookeefueltype = -1;

	/**
	 * Maximum fuel amount from the same row; stays 0 when no row exists or the column is SQL NULL,
	 * and getMissingassignment counts 0 as missing.
	 */
	@Active(isVirtual = true)
	public Integer bookeemaxfuelamount = 0;

	/**
	 * Id of the fuel charge created from this line, -1 while none exists.
	 */
	@Active
	public Integer fuelcharge = -1;
	/**
	 * Is the fuelcharge created.
	 */
	@Presentable(priority = 90)
	@Active(isVirtual = true, fieldType = FieldTypeSymbol.BOOLEAN)
	public Boolean isfuelchargecreated = false;

	/**
	 * Derived from fuelcharge on each call, so the stored isfuelchargecreated value is not
	 * consulted.
	 */
	public boolean getIsfuelchargecreated()
		{
			return fuelcharge != -1;
		}
	/**
	 * There is a bookee id but the bookee has a missing fueltype or no positive max fuel amount.
	 */
	@Active(isVirtual = true, fieldType = FieldTypeSymbol.BOOLEAN)
	@Presentable(priority = 100)
	public Boolean missingassignment;

	/**
	 * Example: bookee 7 with fueltype 3 and max amount 0 gives true; bookee -1 gives false
	 * whatever the fuel settings, because the first test short-circuits.
	 */
	public Boolean getMissingassignment()
		{
			return bookee != -1 && (bookeefueltype == null || bookeefueltype == -1 || bookeemaxfuelamount == null || bookeemaxfuelamount <= 0);
		}

	@Active(autoValueOnUpdate = true, autoValueOnCreate = true, fieldType = FieldTypeSymbol.XDATE)
	public XDate handled;

	@Presentable(priority = 20)
	@Active(isVirtual = true, fieldType = FieldTypeSymbol.STRING)
	public String handledstring;

	// The line number of this line.
	@Presentable(priority = 10)
	@Active
	public Integer linenumber;

	/**
	 * Empty string when handled is unset, so a line that was never handled displays blank.
	 */
	public String getHandledstring()
		{
			return handled == null ? "" : handled.getI18NDate(false);
		}

	/**
	 * Processing status of the line, initially unhandled.
	 */
	@Active
	public Integer status = FuelChargeInvoiceLineStatus.UNHANDLED;

	@Presentable(priority = 110)
	@Active(isVirtual = true, fieldType = FieldTypeSymbol.STRING)
	public String statusstring = null;

	/**
	 * Get the statusstring.
	 * 
	 * @return statusstring
	 */
	public String getStatusstring()
		{
			// Only the four statuses without a problem are translated through the shared
			// FuelChargeInvoiceLineStatus instance; problem states such as NOBOOKING (40) yield an
			// empty string.
			switch (status) {
				case FuelChargeInvoiceLineStatus.NOPROBLEM:
				case FuelChargeInvoiceLineStatus.NOPROBLEM_BOOKING:
				case FuelChargeInvoiceLineStatus.PREVIOUS_BOOKING:
				case FuelChargeInvoiceLineStatus.NOPROBLEM_PREVIOUS_BOOKING:
					return FuelChargeInvoiceLineStatus.instance.numericToI18N(this.status);
				default:
					return "";
			}
		}

	@Active
	public Integer linetype;

	/**
	 * Is the bookee real or not.
	 */
	@Active(fieldType = FieldTypeSymbol.BOOLEAN)
	public Boolean isrealbookee = false;
	/**
	 * The serial number of the fuel card.
	 */
	@Active(fieldType = FieldTypeSymbol.STRING)
	public String serialnumber = "";
	@Active
	public Integer article;
	/**
	 * The date, at which the card was used.
	 */
	@Active(fieldType = FieldTypeSymbol.XDATE)
	public XDate thedate;
	@Presentable(priority = 40)
	@Active(isVirtual = true, fieldType = FieldTypeSymbol.STRING)
	public String thedatestring;

	/**
	 * Get the thedatestring.
	 * 
	 * @return thedatestring
	 */
	public String getThedatestring()
		{
			return thedate == null ? "" : thedate.getI18NDate(false);
		}

	// The fuel station.
	@Presentable(priority = 30)
	@Active(fieldType = FieldTypeSymbol.STRING)
	public String fillingstation;

	// The filling amount.
	@Presentable(priority = 70)
	@Active(fieldType = FieldTypeSymbol.DOUBLE)
	public Double amount;

	// The filling price.
	@Presentable(priority = 60)
	@Active(fieldType = FieldTypeSymbol.DOUBLE)
	public Double price;

	// The currency used on the invoice.
	@Active(fieldType = FieldTypeSymbol.STRING)
	public String currency;

	// The fueltype.
	@Active(fieldType = FieldTypeSymbol.INTEGER)
	public Integer fueltype;
	@Presentable(priority = 50)
	@Active(fieldType = FieldTypeSymbol.STRING)
	public String fueltypename;

	@Active(fieldType = FieldTypeSymbol.INTEGER)
	public Integer member = -1;

	// Has it a task?
	@Presentable(priority = 150)
	@Active(isVirtual = true, fieldType = FieldTypeSymbol.BOOLEAN)
	public Boolean hastask = false;

	// Has it a playtask?
	@Presentable(priority = 160)
	@Active(isVirtual = true, fieldType = FieldTypeSymbol.BOOLEAN)
	public Boolean hasplaytask = false;

	@Presentable(priority = 5)
	@Active(fieldType = FieldTypeSymbol.BOOLEAN)
	public Boolean ignorerelation = false;

	/**
	 * Is the booking a previousbooking or a final booking.
	 */
	@Active(isInternal = true, fieldType = FieldTypeSymbol.BOOLEAN)
	public Boolean previousbooking = false;

	/**
	 * Whether a blocking fee was passed on.
	 */
	@Active(isInternal = true, fieldType = FieldTypeSymbol.BOOLEAN)
	public Boolean passedonblockingfee = false;

	/**
	 * {@inheritDoc }
	 */
	@Override
	public String getTableName()
		{
			return "fuelchargeinvoiceline";
		}

	/**
	 * Enriches each loaded line with up to six queries on the caller's statement. Every model in
	 * the list must be a FuelChargeInvoiceLine, since each one is cast without a check. Each
	 * result set is read before the next query runs, because JDBC closes a statement's open result
	 * set when that statement executes again.
	 */
	@Override
	public void postworkReturnList(Statement statement, List<? extends PassiveModel> models) throws SQLException
		{

			for (PassiveModel model : models) {

				FuelChargeInvoiceLine theline = (FuelChargeInvoiceLine) model;

				// Counts task bindings with remover = -1 for this line's nr; an empty result
				// counts as no task.
				ResultSet rs1 = statement.executeQuery(//
						"select count(*) from taskbinding where tabletype = 1630 and rowindex = "//
						+ theline.nr + " and remover = -1");
				theline.hastask = rs1.next() && rs1.getInt(1) > 0;

				ResultSet rs2 = statement.executeQuery(//
						"select count(*) from tasktofuelchargeinvoiceline ttfci where fuelchargeinvoiceline=" + theline.nr);
				theline.hasplaytask = rs2.next() && rs2.getInt(1) > 0;

				// A null card id skips all remaining lookups for this line, including the bookee
				// and booking ones.
				if (theline.gasolinecard == null) {
					continue;
				}

				// Replaces the id text with the card's name when the card row exists; a missing
				// row leaves gasolinecardstring unchanged.
				ResultSet rs3 = statement.executeQuery("select name from gasolinecard where nr = " + theline.gasolinecard);
				if (rs3.next()) {
					theline.gasolinecardstring = rs3.getString(1);
				}

				// isrealbookee decides which tables are read next, so both it and bookee must be
				// set.
				if (theline.bookee == null || theline.isrealbookee == null) {
					continue;
				}

				// Example: isrealbookee true and bookee 42 query realbookee where nr = 42; false
				// queries bookee instead.
				ResultSet rs4 = statement.executeQuery("select name from " + (theline.isrealbookee ? "realbookee" : "bookee") + " where nr = "
						+ theline.bookee);

				if (rs4.next()) {
					theline.bookeestring = rs4.getString(1);
				}

				// Reads the first non-deleted row from realbookeetofueltype (column realbookee)
				// for real bookees, or from bookeetofueltype (column bookee) otherwise.
				ResultSet rs5 = statement.executeQuery("select fueltype, maxfuelamount from "//
						+ (theline.isrealbookee ? "real" : "") + "bookeetofueltype where "
						+ (theline.isrealbookee ? "real" : "") + "bookee = " + theline.bookee //
						+ " and deleted = 0");

				if (rs5.next()) {
					theline.bookeefueltype = rs5.getInt(1);
					// getInt returns 0 for SQL NULL, so wasNull decides whether the value read
					// replaces bookeemaxfuelamount.
					int fuelamount = rs5.getInt(2);
					if (!rs5.wasNull()) {
						theline.bookeemaxfuelamount = fuelamount;
					}
				}

				// A null booking skips only the booking lookup; card and bookee data are already
				// filled by now.
				if (theline.booking == null) {
					continue;
				}

				ResultSet rs6 = statement.executeQuery("select seqinorg from booking where nr = " + theline.booking);

				if (rs6.next()) {
					// Setting bookingstring here makes getBookingstring show seqinorg instead of
					// the raw booking id.
					theline.bookingseqinorg = rs6.getInt(1);
					theline.bookingstring = String.valueOf(theline.bookingseqinorg);
				}
			}
		}
}
