/*
 * Holds a provider's invoicing settings and feature switches, and moves them between three forms:
 * a JDBC result row, a string-keyed map and an SQL assignment list. The ResultSet constructor
 * reads columns in the order listed by getDBKeys. A query that selects that list can therefore be
 * read starting from the index of its first column. toMap and the map constructor share one set of
 * uppercase keys, and generateUpdateStatementPart writes the lowercase column names back. The
 * nested Factory fills a single instance through the plain setters, and equals and hashCode both
 * cover every field.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.FieldsToString;
import biz.wellenex.quarterback.util.Mappable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class ProviderInformation
implements Mappable, FieldsToString
{
	/**
	 * Fluent builder that creates one ProviderInformation up front with the no-argument defaults.
	 * Each setter passes its value to that object and returns the Factory, so calls can be
	 * chained.
	 */
	public static class Factory
	{
		private final ProviderInformation pi;

		public Factory()
		{
			pi = new ProviderInformation();
		}

		public Factory setInvoicingType(final int invoicingtype)
		{
			pi.setInvoicingType(invoicingtype);
			return this;
		}

		public Factory setInvoicingInterval(final int invoicinginterval)
		{
			pi.setInvoicingInterval(invoicinginterval);
			return this;
		}

		public Factory setAdditionalInvoicingFlags(final int additionalinvoicingflags)
		{
			pi.setAdditionalInvoicingFlags(additionalinvoicingflags);
			return this;
		}

		public Factory setBillReceiver(final int billreceiver)
		{
			pi.setBillReceiver(billreceiver);
			return this;
		}

		public Factory setDropData(final boolean dropdata)
		{
			pi.setDropData(dropdata);
			return this;
		}

		public Factory setFlea(final boolean flea)
		{
			pi.setFlea(flea);
			return this;
		}

		public Factory setSimulas(final boolean simulas)
		{
			pi.setSimulas(simulas);
			return this;
		}

		public Factory setMaxExistancePrelimBookings(final int maxexistanceprelimbookings)
		{
			pi.setMaxExistancePrelimBookings(maxexistanceprelimbookings);
			return this;
		}

		public Factory setGpsDrivenKm(final boolean gpsdrivenkm)
		{
			pi.setGpsDrivenKm(gpsdrivenkm);
			return this;
		}

		public Factory setTriprog(final boolean triprog)
		{
			pi.setTriprog(triprog);
			return this;
		}

		public Factory setPironex(final boolean pironex)
		{
			pi.setPironex(pironex);
			return this;
		}

		public Factory setProxyStorageDocuments(final boolean proxystoragedocuments)
		{
			pi.setProxyStorageDocuments(proxystoragedocuments);
			return this;
		}

		public Factory setMemberDeletionNoData(final MemberDeletionNoDataType_E memberdeletionnodata)
		{
			// Stores the enum's numeric id, so the field holds the same kind of int the other
			// constructors produce; a null argument throws NullPointerException when id() is
			// called.
			pi.setMemberDeletionNoData(memberdeletionnodata.id());
			return this;
		}

		/**
		 * Returns the same instance on every call, not a copy. Setters called on the Factory after
		 * build still change the object already handed out, so use a new Factory for each object.
		 */
		public ProviderInformation build()
		{
			return pi;
		}
	}

	/**
	 * Map keys for toMap and the map constructor. Index i names the same field as the i-th column
	 * in _dbkeys and as offset i in the ResultSet constructor, so all three lists must keep one
	 * order when a field is added.
	 */
	private static final String[] keys = new String [] { "INVOICINGTYPE", "INVOICINGINTERVAL", "ADDINVOICEFLAGS",
		"BILLRECEIVER", "DROPDATA", "FLEA", "MAXEXISTANCEPRELIMBOOKINGS", "GPSDRIVENKM", "TRIPROG", "PIRONEX",
		"MEMBERDELETIONNODATA", "SIMULAS", "PROXYSTORAGEDOCUMENTS" };

	/**
	 * Comma-separated column list in the ResultSet read order, with 13 entries matching
	 * keys.length, which getDBKeyCount returns. A caller can use that count to find the next
	 * column: reading from fieldstart 5 leaves the next unrelated column at 18.
	 */
	private static final String _dbkeys = "invoicingtype,invoicinginterval,additionalinvoicingflags,billreceiver,dropdata,flea,maxexistanceprelimbookings,gpsdrivenkm,triprog,pironex,memberdeletionnodata,simulas,proxystoragedocuments";

	public static String getDBKeys()
	{
		return _dbkeys;
	}

	public static int getDBKeyCount()
	{
		return keys.length;
	}

	private int invoicingtype;
	private int invoicinginterval;
	private int additionalinvoicingflags;
	private int billreceiver;
	private boolean dropdata;
	private boolean flea;
	private boolean simulas;
	private boolean gpsdrivenkm;
	private boolean triprog;
	private boolean pironex;
	private boolean proxyStorageDocuments;
	private int maxexistanceprelimbookings;

	private int memberDeletionNoData;

	/**
	 * Defaults are: invoicing type NONE (1000), interval 1030, no extra flags, bill receiver and
	 * max existence both -1, every boolean false, and member deletion mode OLDCONTRACTEND. The map
	 * constructor falls back to these same values for its optional keys.
	 */
	public ProviderInformation()
	{
		invoicingtype = ProviderInvoicingType.NONE;
		invoicinginterval = 1030;
		additionalinvoicingflags = 0;
		billreceiver = -1;
		dropdata = false;
		flea = false;
		simulas = false;
		gpsdrivenkm = false;
		maxexistanceprelimbookings = -1;
		triprog = false;
		pironex = false;
		memberDeletionNoData = MemberDeletionNoDataType_E.OLDCONTRACTEND.id();
		proxyStorageDocuments = false;
	}

	/**
	 * Reads 13 consecutive integer columns starting at the 1-based index fieldstart, in the order
	 * of getDBKeys; each boolean field is true for any nonzero value. Example: fieldstart 3 reads
	 * invoicingtype from column 3 and proxystoragedocuments from column 15.
	 */
	public ProviderInformation(final ResultSet rs, final int fieldstart)
	throws SQLException
	{
		invoicingtype = rs.getInt(fieldstart);
		if (invoicingtype < 0)
		{
			invoicingtype = ProviderInvoicingType.NONE;
			invoicinginterval = 1030;
			additionalinvoicingflags = 0;
			billreceiver = -1;
		}
		invoicinginterval = rs.getInt(fieldstart+1);
		// A negative interval column is replaced by 1030, the same value the no-argument
		// constructor uses.
		if (invoicinginterval < 0)
		{
			invoicinginterval = 1030;
		}
		additionalinvoicingflags = rs.getInt(fieldstart+2);
		billreceiver = rs.getInt(fieldstart+3);
		dropdata = rs.getInt(fieldstart+4) != 0;
		flea = rs.getInt(fieldstart+5) != 0;
		maxexistanceprelimbookings = rs.getInt(fieldstart+6);
		gpsdrivenkm = rs.getInt(fieldstart+7) != 0;
		triprog = rs.getInt(fieldstart+8) != 0;
		pironex = rs.getInt(fieldstart+9) != 0;
		memberDeletionNoData = rs.getInt(fieldstart+10);
		simulas = rs.getInt(fieldstart+11) != 0;
		proxyStorageDocuments = rs.getInt(fieldstart+12) != 0;
	}

	/**
	 * Copies every field, giving an object equal to other; a null other throws
	 * NullPointerException.
	 */
	public ProviderInformation(final ProviderInformation other)
	{
		invoicingtype = other.invoicingtype;
		invoicinginterval = other.invoicinginterval;
		additionalinvoicingflags = other.additionalinvoicingflags;
		billreceiver = other.billreceiver;
		dropdata = other.dropdata;
		flea = other.flea;
		simulas = other.simulas;
		maxexistanceprelimbookings = other.maxexistanceprelimbookings;
		gpsdrivenkm = other.gpsdrivenkm;
		triprog = other.triprog;
		pironex = other.pironex;
		memberDeletionNoData = other.memberDeletionNoData;
		proxyStorageDocuments = other.proxyStorageDocuments;
	}

	/**
	 * Rebuilds an object from a map shaped like the result of toMap. The first four keys are
	 * unboxed without a guard, so a missing or null value for any of them throws
	 * NullPointerException. Each later key is optional: a null or absent value falls back to the
	 * no-argument default. A value of the wrong boxed type throws ClassCastException, which is not
	 * caught.
	 */
	public ProviderInformation(final Map<String, Object> aMapOfEntries)
	{
		invoicingtype = (Integer) aMapOfEntries.get(keys[0]);
		invoicinginterval = (Integer) aMapOfEntries.get(keys[1]);
		additionalinvoicingflags = (Integer) aMapOfEntries.get(keys[2]);
		billreceiver = (Integer) aMapOfEntries.get(keys[3]);

		// Unboxing a null Boolean or Integer throws NullPointerException, and catching it is how a
		// missing value is detected for this key and each one after it.
		try
		{
			dropdata = (Boolean) aMapOfEntries.get(keys[4]);
		}
		catch (final NullPointerException npe)
		{
			dropdata = false;
		}
		try
		{
			flea = (Boolean) aMapOfEntries.get(keys[5]);
		}
		catch (final NullPointerException npe)
		{
			flea = false;
		}
		try
		{
			maxexistanceprelimbookings = (Integer) aMapOfEntries.get(keys[6]);
		}
		catch (final NullPointerException npe)
		{
			maxexistanceprelimbookings = -1;
		}
		try
		{
			gpsdrivenkm = (Boolean) aMapOfEntries.get(keys[7]);
		}
		catch (final NullPointerException npe)
		{
			gpsdrivenkm = false;
		}
		try
		{
			triprog = (Boolean) aMapOfEntries.get(keys[8]);
		}
		catch (final NullPointerException npe)
		{
			triprog = false;
		}
		try
		{
			pironex = (Boolean) aMapOfEntries.get(keys[9]);
		}
		catch (final NullPointerException npe)
		{
			pironex = false;
		}

		try
		{
			memberDeletionNoData = (Integer) aMapOfEntries.get(keys[10]);
		}
		catch (final NullPointerException npe)
		{
			memberDeletionNoData = MemberDeletionNoDataType_E.OLDCONTRACTEND.id();
		}

		try
		{
			simulas = (Boolean) aMapOfEntries.get(keys[11]);
		}
		catch (final NullPointerException npe)
		{
			simulas = false;
		}

		try
		{
			proxyStorageDocuments = (Boolean) aMapOfEntries.get(keys[12]);
		}
		catch (final NullPointerException npe)
		{
			proxyStorageDocuments = false;
		}

	}

	/**
	 * Builds a new HashMap holding all 13 keys, with ints and booleans boxed; passing it to the
	 * map constructor gives back an equal object.
	 */
	@Override
	public Map<String, Object> toMap()
	{
		final Map<String, Object> aMapOfEntries = new HashMap<>();

		aMapOfEntries.put(keys[0], invoicingtype);
		aMapOfEntries.put(keys[1], invoicinginterval);
		aMapOfEntries.put(keys[2], additionalinvoicingflags);
		aMapOfEntries.put(keys[3], billreceiver);
		aMapOfEntries.put(keys[4], dropdata);
		aMapOfEntries.put(keys[5], flea);
		aMapOfEntries.put(keys[6], maxexistanceprelimbookings);
		aMapOfEntries.put(keys[7], gpsdrivenkm);
		aMapOfEntries.put(keys[8], triprog);
		aMapOfEntries.put(keys[9], pironex);
		aMapOfEntries.put(keys[10], memberDeletionNoData);
		aMapOfEntries.put(keys[11], simulas);
		aMapOfEntries.put(keys[12], proxyStorageDocuments);

		return aMapOfEntries;
	}

	public void setInvoicingType(final int invoicingtype)
	{
		this.invoicingtype = invoicingtype;
	}

	public int getInvoicingType()
	{
		return invoicingtype;
	}

	public void setInvoicingInterval(final int invoicinginterval)
	{
		this.invoicinginterval = invoicinginterval;
	}

	public int getInvoicingInterval()
	{
		return invoicinginterval;
	}

	public void setAdditionalInvoicingFlags(final int additionalinvoicingflags)
	{
		this.additionalinvoicingflags = additionalinvoicingflags;
	}

	public int getAdditionalInvoicingFlags()
	{
		return additionalinvoicingflags;
	}

	public void setBillReceiver(final int billreceiver)
	{
		this.billreceiver = billreceiver;
	}

	public int getBillReceiver()
	{
		return billreceiver;
	}

	public void setDropData(final boolean dropdata)
	{
		this.dropdata = dropdata;
	}

	public boolean isDropData()
	{
		return dropdata;
	}

	public void setFlea(final boolean flea)
	{
		this.flea = flea;
	}

	public boolean isFlea()
	{
		return flea;
	}

	public void setSimulas(final boolean simulas)
	{
		this.simulas = simulas;
	}

	public boolean isSimulas()
	{
		return simulas;
	}

	public void setMaxExistancePrelimBookings(final int maxexistanceprelimbookings)
	{
		this.maxexistanceprelimbookings = maxexistanceprelimbookings;
	}

	public int getMaxExistancePrelimBookings()
	{
		return maxexistanceprelimbookings;
	}

	public void setGpsDrivenKm(final boolean gpsdrivenkm)
	{
		this.gpsdrivenkm = gpsdrivenkm;
	}

	public boolean getGpsDrivenKm()
	{
		return gpsdrivenkm;
	}

	public void setTriprog(final boolean triprog)
	{
		this.triprog = triprog;
	}

	public boolean isTriprog()
	{
		return triprog;
	}

	public void setPironex(final boolean pironex)
	{
		this.pironex = pironex;
	}

	public boolean isPironex()
	{
		return pironex;
	}

	public void setProxyStorageDocuments(final boolean proxyStorageDocuments)
	{
		this.proxyStorageDocuments = proxyStorageDocuments;
	}

	public boolean isProxyStorageDocuments()
	{
		return proxyStorageDocuments;
	}

	/**
	 * Appends column=value pairs for all 13 columns, separated by commas, with no leading or
	 * trailing comma and no SET or WHERE, and returns the same builder for chaining. Booleans are
	 * written as 1 or 0, which the ResultSet constructor reads back as nonzero or zero. Example: a
	 * default object starts with
	 * invoicingtype=1000,invoicinginterval=1030,additionalinvoicingflags=0,billreceiver=-1,dropdata=0.
	 */
	public StringBuilder generateUpdateStatementPart(StringBuilder ret)
	{
		return ret.append("invoicingtype=").append(invoicingtype).append(",invoicinginterval=").append(
			invoicinginterval).append(",additionalinvoicingflags=").append(additionalinvoicingflags).append(
				",billreceiver=").append(billreceiver).append(",dropdata=").append(dropdata ? "1" : "0").append(",flea=")
			.append(flea ? "1" : "0").append(",maxexistanceprelimbookings=").append(maxexistanceprelimbookings).append(
				",gpsdrivenkm=").append(gpsdrivenkm ? "1" : "0").append(",triprog=").append(triprog ? "1" : "0").append(
					",pironex=").append(pironex ? "1" : "0").append(",memberdeletionnodata=").append(
						memberDeletionNoData).append(",simulas=").append(simulas ? "1" : "0").append(
							",proxystoragedocuments=").append(proxyStorageDocuments ? "1" : "0");
	}

	@Override
	public String toString()
	{
		return toStringImpl();
	}

	/**
	 * XORs the int fields after rotating them left by 0, 2, 4, 6, 8 or 18 bits, and mixes in one
	 * fixed constant per boolean for true and another for false. It uses the same 13 fields as
	 * equals, so equal objects give equal hashes.
	 */
	@Override
	public int hashCode()
	{
		return this.invoicingtype ^ (Integer.rotateLeft(this.invoicinginterval, 2)) ^ (Integer.rotateLeft(
				this.additionalinvoicingflags, 4)) ^ (Integer.rotateLeft(this.billreceiver, 6)) ^ (this.dropdata ?
			1559496993 : -141426574) ^ (this.flea ? 1194499329 : -1665445046) ^ (Integer.rotateLeft(
				this.maxexistanceprelimbookings, 8)) ^ (this.gpsdrivenkm ? 1934023327 : -132118869) ^ (this.triprog ?
					1200272130 : -1618858643) ^ (this.pironex ? 1976808448 : 787440009) ^ (Integer.rotateLeft(
						this.memberDeletionNoData, 18)) ^ (this.simulas ? -1755631822 : -804757966) ^ (this.proxyStorageDocuments ?
							2023455374 : -732518218);
	}

	/**
	 * Compares all 13 fields. Null or any other type gives false because the instanceof test
	 * fails.
	 */
	@Override
	public boolean equals(Object another)
	{
		if (another instanceof ProviderInformation em)
		{
			return
				this.invoicingtype == em.invoicingtype
				&& this.invoicinginterval == em.invoicinginterval
				&& this.additionalinvoicingflags == em.additionalinvoicingflags
				&& this.billreceiver == em.billreceiver
				&& this.dropdata == em.dropdata
				&& this.flea == em.flea
				&& this.maxexistanceprelimbookings == em.maxexistanceprelimbookings
				&& this.gpsdrivenkm == em.gpsdrivenkm
				&& this.triprog == em.triprog
				&& this.pironex == em.pironex
				&& this.memberDeletionNoData == em.memberDeletionNoData
				&& this.simulas == em.simulas
				&& this.proxyStorageDocuments == em.proxyStorageDocuments;
		}

		return false;
	}

	public int getMemberDeletionNoData()
	{
		return memberDeletionNoData;
	}

	public void setMemberDeletionNoData(final int memberDeletionNoData)
	{
		this.memberDeletionNoData = memberDeletionNoData;
	}
}
