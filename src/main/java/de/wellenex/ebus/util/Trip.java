/*
 * Holds one booking's trip data: use start and end times plus odometer readings from the system,
 * the user, an admin and GPS, where -1 marks a reading as unset. The constructors derive driven km
 * from a start and end pair, or rebuild a missing end from the driven value. The relevance type
 * then picks which reading the getRelevant methods and isConsistent look at. cumulate folds
 * further partial trips into one instance, and the two statement builders render the result as SQL
 * for the trip table, keyed by booking number.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

public class Trip implements Serializable {

	private XDate usestart;
	private XDate useend;
	/**
	 * Kilometre readings use -1 for unset, and every delegating constructor and the map
	 * constructor fill omitted ones with -1; relevancetype holds a TripDataRelevanceTypes code.
	 */
	private int startkm, endkm, drivenkm,
		    userstartkm, userendkm,
		    adminstartkm, adminendkm, admindrivenkm,
			gpsdrivenkm, derivedstartkm,
			relevancetype;
	private boolean dataok;
	/**
	 * A TripDataInfo code; cumulate keeps the larger of two.
	 */
	private int info;
	/**
	 * Transient, so it is back to 0 after deserialization; it is also left out of equals, hashCode
	 * and both SQL statements.
	 */
	private transient int newbillstate;

	/**
	 * Set only by the full constructor and the inserted-date constructor, null otherwise; only the
	 * insert statement writes it, and equals ignores it.
	 */
	private final XDate inserted;

	/**
	 * Creates a Trip with all given values or empty.
	 */
	public Trip(XDate usestart, XDate useend, int startkm, int endkm, int drivenkm, boolean dataok, int info,
		    int userstartkm, int userendkm,
		    int adminstartkm, int adminendkm, int admindrivenkm,
			int gpsdrivenkm, int derivedstartkm, int relevancetype,
			XDate inserted) {
	    this.usestart = usestart;
	    this.useend = useend;
	    this.startkm = startkm;
	    this.endkm = endkm;
	    /**
	     * Beware : endkm can be < 0 and therefore endkm-startkm could be
	     * positive.
	     */
	    this.drivenkm = drivenkm;
	    // A given start and end win over the passed driven value: start 100, end 150 and drivenkm
	    // 40 give drivenkm 50.
	    if (this.startkm > -1 && this.endkm >= this.startkm)
		this.drivenkm = this.endkm - this.startkm;
	    // With an end below the start, such as an unset -1, the end is rebuilt from the driven
	    // value: start 100, end -1 and driven 30 give endkm 130; a start of 0 skips this.
	    if (this.drivenkm >= 0 && this.endkm < this.startkm && this.startkm > 0)
		this.endkm = this.startkm + this.drivenkm;
	    this.adminstartkm = adminstartkm;
	    this.adminendkm = adminendkm;
	    this.admindrivenkm = admindrivenkm;
	    // The admin triple goes through the same two normalisation steps as the system triple.
	    if (this.adminstartkm > -1 && this.adminendkm >= this.adminstartkm)
		this.admindrivenkm = this.adminendkm - this.adminstartkm;
	    if (this.admindrivenkm >= 0 && this.adminendkm < this.adminstartkm && this.adminstartkm > 0)
		this.adminendkm = this.adminstartkm + this.admindrivenkm;
	    this.gpsdrivenkm = gpsdrivenkm;
	    this.dataok = dataok;
	    this.info = info;
	    this.userstartkm = userstartkm;
	    this.userendkm = userendkm;
	    this.derivedstartkm = derivedstartkm;
	    this.relevancetype = relevancetype;
		this.inserted = inserted;
	}

	/**
	 * Creates a Trip with all given values or empty.
	 */
	public Trip(XDate usestart, XDate useend, int startkm, int endkm, int drivenkm, boolean dataok, int info,
		    int userstartkm, int userendkm,
		    int adminstartkm, int adminendkm, int admindrivenkm,
				int gpsdrivenkm, int derivedstartkm, int relevancetype) {
		// Leaves inserted null.
		this (usestart, useend, startkm, endkm, drivenkm, dataok, info,
			  userstartkm, userendkm, 
			  adminstartkm, adminendkm, admindrivenkm, gpsdrivenkm, derivedstartkm, relevancetype,
			  null
		);
	}

	/**
	 * Creates a Trip with all given values or empty.
	 */
	public Trip(XDate usestart, XDate useend, int startkm, int endkm, int drivenkm, boolean dataok, int info,
		    int userstartkm, int userendkm,
		    int adminstartkm, int adminendkm, int admindrivenkm, int gpsdrivenkm) {
		// derivedstartkm and relevancetype default to -1, which is
		// TripDataRelevanceTypes.NOTDEFINED.
		this (usestart, useend, startkm, endkm, drivenkm, dataok, info,
			  userstartkm, userendkm, 
			  adminstartkm, adminendkm, admindrivenkm, gpsdrivenkm, -1, -1
		);
	}

	public Trip(XDate usestart, XDate useend, int startkm, int endkm, int drivenkm, boolean dataok, int info,
                int userstartkm, int userendkm,
                int gpsdrivenkm, XDate inserted) {
		// The admin triple, derived start and relevance type are all -1, but inserted is kept.
		this (usestart, useend, startkm, endkm, drivenkm, dataok, info,
                userstartkm, userendkm,
                -1, -1, -1, gpsdrivenkm, -1, -1,
				inserted
		);
	}

	/**
	 * Creates a Trip with given Values.
	 */
	public Trip(XDate usestart, XDate useend, int startkm, int endkm, int drivenkm, boolean dataok, int info) {
		// Every reading set other than the system one is unset, relevancetype is NOTDEFINED and
		// inserted is null.
		this (usestart, useend, startkm, endkm, drivenkm, dataok, info, -1, -1, -1, -1, -1, -1, -1, -1);
	}


	/**
	 * Reads values by upper-case keys; an absent key gives a null date, a -1 reading, false or
	 * TripDataInfo.NORMAL, and inserted is never read. A present key must hold the matching boxed
	 * type, and not null for numbers and booleans, or the cast throws.
	 */
	public Trip(Map<String, Object> map) {
		this (map.containsKey ("USESTART") ? (XDate) map.get ("USESTART") : null,
			  map.containsKey ("USEEND") ? (XDate) map.get ("USEEND") : null,
			  map.containsKey ("STARTKM") ? (int) map.get ("STARTKM") : -1,
			  map.containsKey ("ENDKM") ? (int) map.get ("ENDKM") : -1,
			  map.containsKey ("DRIVENKM") ? (int) map.get ("DRIVENKM") : -1,
			  map.containsKey ("DATAOK") ? (boolean) map.get ("DATAOK") : false,
			  map.containsKey ("TRIPDATAINFO") ? (int) map.get("TRIPDATAINFO") : TripDataInfo.NORMAL, 
			  map.containsKey ("USERSTARTKM") ? (int) map.get ("USERSTARTKM") : -1,
			  map.containsKey ("USERENDKM") ? (int) map.get ("USERENDKM") : -1,
			  map.containsKey ("ADMINSTARTKM") ? (int) map.get ("ADMINSTARTKM") : -1,
			  map.containsKey ("ADMINENDKM") ? (int) map.get ("ADMINENDKM") : -1,
			  map.containsKey ("ADMINDRIVENKM") ? (int) map.get ("ADMINDRIVENKM") : -1,
			  map.containsKey ("GPSDRIVENKM") ? (int) map.get ("GPSDRIVENKM") : -1,
			  map.containsKey ("DERIVEDSTARTKM") ? (int) map.get ("DERIVEDSTARTKM") : -1,
			  map.containsKey ("RELEVANCETYPE") ? (int) map.get("RELEVANCETYPE") : -1
		);
	}
	
	/**
	 * @return the usestart
	 */
	public XDate getUseStart() {
		return usestart;
	}
	
	/**
	 * @return the useend
	 */
	public XDate getUseEnd() {
		return useend;
	}

	public XDate getInserted() {
		return inserted;
	}

	/**
	 * @return the startkm
	 */
	public int getStartKm() {
		return startkm;
	}

	/**
	 * @return the endkm
	 */
	public int getEndKm() {
		return endkm;
	}

	/**
	 * @param endkm the endkm to set
	 */
	public void setEndKm(int endkm) {
		// Only the end changes; drivenkm is not recomputed.
		this.endkm = endkm;
	}
	
	/**
	 * @return the drivenkm
	 */
	public int getDrivenKm() {
		return drivenkm;
	}

	/**
	 * @return the dataok flag
	 */
	public boolean getDataOK() {
		return dataok;
	}

	/**
	 * @return the trip data info, see {@link TripDataInfo}
	 */
	public int getInfo() {
		return info;
	}

	public int getUserStartKm() {
		return userstartkm;
	}

	public int getUserEndKm() {
		return userendkm;
	}
	
	public int getAdminStartKm() {
		return adminstartkm;
	}
	
	public int getAdminEndKm() {
		return adminendkm;
	}
	
	public int getAdminDrivenKm() {
		return admindrivenkm;
	}
	
	public int getGpsDrivenKm() {
		return gpsdrivenkm;
	}

	public int getRelevanceType() {
		return relevancetype;
	}

	public void setRelevanceType(int relevanceType) {
		this.relevancetype = relevanceType;
	}

	public int getDerivedstartkm() {
		return derivedstartkm;
	}

	public void setDerivedstartkm(int derivedstartkm) {
		this.derivedstartkm = derivedstartkm;
	}

	/**
	 * @param drivenkm the drivenkm to set
	 */
	public void setDrivenKm(int drivenkm) {
		// Only drivenkm changes; start and end stay as they are.
		this.drivenkm = drivenkm;
	}

	public int getRelevantStartKm() {
		// SYSTEM and SYSTEM_GPS both read the system start, as there is no GPS start field. For
		// NOTDEFINED or any unknown code the admin start is used once admin driven km is set,
		// otherwise the system start.
		int startkm = this.startkm;
		
		switch (relevancetype) {
		    case TripDataRelevanceTypes.SYSTEM, TripDataRelevanceTypes.SYSTEM_GPS ->
				startkm = this.startkm;
			case TripDataRelevanceTypes.USER ->
				startkm = userstartkm;
			case TripDataRelevanceTypes.ADMIN ->
				startkm = adminstartkm;
			default -> {
				if(admindrivenkm > -1) {
					startkm = adminstartkm;
				}
			}
		}
		
		return startkm;
	}
	
	public int getRelevantEndKm() {
		// Picks the end the same way getRelevantStartKm picks the start.
		int endkm = this.endkm;
		
		switch (relevancetype) {
		    case TripDataRelevanceTypes.SYSTEM, TripDataRelevanceTypes.SYSTEM_GPS ->
				endkm = this.endkm;
			case TripDataRelevanceTypes.USER ->
				endkm = userendkm;
			case TripDataRelevanceTypes.ADMIN ->
				endkm = adminendkm;
			default -> {
				if(admindrivenkm > -1) {
					endkm = adminendkm;
				}
			}
		}
		
		return endkm;
	}
	
	/**
	 * Applies the static rule to this trip's own fields.
	 */
	public int getRelevantDrivenKm() {
		return getRelevantDrivenKm(relevancetype, userstartkm, userendkm,
			    drivenkm, admindrivenkm, gpsdrivenkm);
	}
	
	/**
	 * Static, so callers can apply the rule to raw values without a Trip. USER has no stored
	 * driven value and derives one from its pair: start 100 and end 160 give 60, start 100 and end
	 * 90 give -1, and two unset values give -1 - (-1) = 0. The default prefers admin driven km
	 * when set, else system driven km.
	 */
	public static int getRelevantDrivenKm(int relevancetype, int userstartkm, int userendkm,
			    int drivenkm, int admindrivenkm, int gpsdrivenkm) {
		int relevantdrivenkm = drivenkm;

		switch (relevancetype) {
		    case TripDataRelevanceTypes.SYSTEM ->
				relevantdrivenkm = drivenkm;
			case TripDataRelevanceTypes.SYSTEM_GPS ->
				relevantdrivenkm = gpsdrivenkm;
			case TripDataRelevanceTypes.ADMIN ->
				relevantdrivenkm = admindrivenkm;
			case TripDataRelevanceTypes.USER -> {
				relevantdrivenkm = (userendkm - userstartkm) < 0 ? -1 :
						(userendkm - userstartkm);
			}
			default -> {
				if (admindrivenkm > -1) {
					relevantdrivenkm = admindrivenkm;
				}
			}
		}
		return relevantdrivenkm;
	}

	/**
	 * Merges the values of the given trip into this one.
	 */
	public void cumulate (Trip trip) {
		// Keeps the earlier start time and the later end time, taking an XDate.immutable copy of
		// the other trip's date. derivedstartkm, relevancetype and inserted keep this trip's
		// values.
		if ( trip.usestart != null
		    && ( ( usestart == null ) || usestart.laterThan( trip.usestart))
		   )
		{
			this.usestart = XDate.immutable(trip.usestart);
		}

		if ( trip.useend != null
		    && ( ( useend == null ) || trip.useend.laterThan(useend ))
		   )
		{
			this.useend = XDate.immutable(trip.useend);
		}

		// Takes the other start when this one is unset and the other is positive, or when the
		// other is set and lower: 200 against 150 gives 150. An other start of 0 replaces a set
		// start but never an unset one.
		if(
			  (this.startkm < 0 && trip.startkm > 0)
		    || (trip.startkm > -1 && trip.startkm < this.startkm)
		  ) 
		{
			this.startkm = trip.startkm;
		}

		// The end grows to the largest positive end.
		if( (trip.endkm > 0) && (trip.endkm > this.endkm)) {
			this.endkm = trip.endkm;
		}
		
		// A known span overrides summing: merging 100-130 with 130-170 gives 100-170 and drivenkm
		// 70. Without a span the driven values add up, with an unset own value counting as 0, so
		// -1 plus 20 gives 20.
		if(this.startkm > -1 && this.endkm > this.startkm) {
			this.drivenkm = this.endkm - this.startkm;
		} else {
			if(trip.drivenkm >= 0) {
				this.drivenkm = (this.drivenkm >= 0 ? this.drivenkm : 0) + trip.drivenkm;
			}
		}
		
		// User readings are not compared; the first set value stays, and later trips only fill
		// gaps.
		if( this.userstartkm < 0) {
			this.userstartkm = trip.userstartkm;
		}
		
		if( this.userendkm < 0 ) {
			this.userendkm = trip.userendkm;
		}

		// dataok holds only if every merged trip had it; info keeps the highest code, so MULTIPART
		// 10000 wins over NORMAL 0 and HEURISTIC 20000 wins over both.
		this.dataok = this.dataok && trip.dataok;
		this.info = Math.max( this.info, trip.info);


		// The admin start only moves to a lower set value, so an unset -1 admin start stays unset
		// here.
		if( (trip.adminstartkm > -1) && (trip.adminstartkm < this.adminstartkm)) {
			this.adminstartkm = trip.adminstartkm;
		}

		// The admin end grows to the largest positive admin end.
		if( (trip.adminendkm > 0) && (trip.adminendkm > this.adminendkm)) {
			this.adminendkm = trip.adminendkm;
		}

		// With an admin span the admin driven value is recomputed from it; otherwise an unset own
		// value is replaced by the other trip's value, not added to it as system and GPS values
		// are.
		if(this.adminstartkm > -1 && this.adminendkm > this.adminstartkm) {
			this.admindrivenkm = this.adminendkm - this.adminstartkm;
		} else {
		    if(this.admindrivenkm < 0) {
			this.admindrivenkm = trip.admindrivenkm;
		    }
		}

		// GPS km add up like system km, with an unset own value counting as 0.
		if(trip.gpsdrivenkm >= 0) {
			this.gpsdrivenkm = (this.gpsdrivenkm >= 0 ? this.gpsdrivenkm : 0) + trip.gpsdrivenkm;
		}
	}


	/**
	 * The usestart and useend columns and their values are both dropped when null, so the two
	 * lists stay aligned. Those dates go in through their string form, while inserted goes through
	 * DBAbstractor.sqlDate and becomes SQL null when absent; dataok is written as 1 or 0.
	 */
	public String makeInsertStatement( int booking) {
		return "replace into trip (booking," 
				+ (this.usestart != null ? "usestart," : "")
				+ (this.useend != null ? "useend," : "")
				+ "startkm,endkm,drivenkm,"
				+ "userstartkm,userendkm,"
				+ "dataok,info,"
				+ "adminstartkm,adminendkm,admindrivenkm,"
				+ "gpsdrivenkm,derivedstartkm,relevancetype,"
				+ "inserted) values ("
		    + booking
		    + "," + (this.usestart != null ? this.usestart + "," : "")
		    + (this.useend != null ? this.useend + "," : "")
		    + this.startkm
		    + "," + this.endkm
		    + "," + this.drivenkm
		    + "," + this.userstartkm
		    + "," + this.userendkm
		    + "," + (this.dataok ? "1" : "0")
		    + "," + this.info
		    + "," + this.adminstartkm
		    + "," + this.adminendkm
		    + "," + this.admindrivenkm
		    + "," + this.gpsdrivenkm
				+ "," + this.derivedstartkm
				+ "," + this.relevancetype
				+ "," + (this.inserted != null ? DBAbstractor.sqlDate(this.inserted) : "null")
		    + ")";
	}

    /**
     * Unlike the insert statement, this never writes inserted, and a null date leaves its column
     * unchanged. booking is matched against trip.booking, where the insert writes it.
     */
    public String makeUpdateStatement(int booking) {
		// Every assignment ends in a comma except relevancetype, which is always written last, so
		// skipping a null date never leaves a dangling comma before where.
		return "update trip set "
		    + (this.usestart != null ? "usestart=" + this.usestart + "," : "")
		    + (this.useend != null ? "useend=" + this.useend+"," : "")
		    + "startkm=" + this.startkm +","
		    + "endkm=" + this.endkm+","
		    + "drivenkm=" + this.drivenkm+","
		    + "userstartkm=" + this.userstartkm+","
		    + "userendkm=" + this.userendkm+","
		    + "dataok=" + (this.dataok ? "1" : "0") + ","
		    + "info=" + this.info + ","
		    + "adminstartkm=" + this.adminstartkm + ","
		    + "adminendkm=" + this.adminendkm + ","
		    + "admindrivenkm=" + this.admindrivenkm + ","
		    + "gpsdrivenkm=" + this.gpsdrivenkm + ","
			+ "derivedstartkm=" + this.derivedstartkm + ","
			+ "relevancetype=" + this.relevancetype + " "
		    + "where booking=" + booking;
    }

	public int getNewBillState() {
		return newbillstate;
	}

	public void setNewBillState( int newbillstate) {
		this.newbillstate = newbillstate;
	}

	/** 
	 * Is the Trip instance writeable to the DB?
	 */
	public boolean isWriteable() {
		// Only use times and system or admin driven km count; a trip with only user or GPS values
		// is not writeable.
		return usestart != null || useend != null || drivenkm > -1 || admindrivenkm > -1;
	}

	public boolean isConsistent() {
		// Each explicit type checks only its own reading: SYSTEM, SYSTEM_GPS and ADMIN need their
		// driven value set, and USER needs both user readings set with the end not below the
		// start. Codes with no case return false.
		switch (relevancetype) {

			case TripDataRelevanceTypes.SYSTEM -> {
				return drivenkm > -1;
			}

			case TripDataRelevanceTypes.SYSTEM_GPS -> {
				return gpsdrivenkm > -1;
			}

			case TripDataRelevanceTypes.USER -> {
				return userendkm > -1 && userstartkm > -1 && userendkm - userstartkm >= 0;
			}

			case TripDataRelevanceTypes.ADMIN -> {
				return admindrivenkm > -1;
			}

			// For NOTDEFINED the set values (0 and up) within each group must agree; the groups
			// are driven km, start km and end km. Start 100 with admin start 100 passes, but admin
			// start 90 fails.
			case TripDataRelevanceTypes.NOTDEFINED -> {
				QuickIntArray drivenKmValues = this.generatePositiveQIA(new int[]{drivenkm, admindrivenkm});
				if (this.hasQIADifferentValues(drivenKmValues)) {
					return false;
				}
				// Once a group agrees, any element stands for the whole group; -1 means the group
				// is empty.
				int drivenKmFirst = drivenKmValues.length() > 0 ? drivenKmValues.get(0) : -1;

				QuickIntArray startKmValues = this.generatePositiveQIA(new int[]{startkm, userstartkm, adminstartkm, derivedstartkm});
				if (this.hasQIADifferentValues(startKmValues)) {
					return false;
				}
				int startKmFirst = startKmValues.length() > 0 ? startKmValues.get(0) : -1;

				QuickIntArray endKmValues = this.generatePositiveQIA(new int[]{endkm, userendkm, adminendkm});
				if (this.hasQIADifferentValues(endKmValues)) {
					return false;
				}
				int endKmFirst = endKmValues.length() > 0 ? endKmValues.get(0) : -1;

				// The span check can only match a set driven value, so the result is true exactly
				// when every group agrees and system or admin driven km is set. Otherwise the
				// block ends and the final return gives false.
				if ((startKmFirst > -1 && endKmFirst > -1 && (endKmFirst - startKmFirst) > -1 && (endKmFirst - startKmFirst) == drivenKmFirst) || drivenKmFirst > -1) {
					return true;
				}
			}

			default -> {
				return false;
			}

		}
	
		return false;
	}
	
	/**
	 * Collects the values that are 0 or greater, dropping the -1 unset markers.
	 */
	private QuickIntArray generatePositiveQIA(int[] values) {
		QuickIntArray result = new QuickIntArray();
		
		for (int i=0; i<values.length; i++) {
			if (values[i] > -1) {
				result.insert(values[i]);
			}
		}
		return result;
	}
	
	/**
	 * Compares every pair; an empty or one-element array has no differing pair and gives false.
	 */
	private boolean hasQIADifferentValues(QuickIntArray values) {
		for (int i=0; i<values.length(); i++) {
			for (int j=0; j<values.length(); j++) {
				if (values.get(i)!=(values.get(j))) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Trip) {
			Trip trip = (Trip) o;
			// Compares every field except inserted and newbillstate, with dates going through
			// EqualityUtilities.
			return EqualityUtilities.equals(usestart, trip.usestart)
				&& EqualityUtilities.equals(useend, trip.useend)
				&& startkm == trip.startkm
				&& endkm == trip.endkm
				&& drivenkm == trip.drivenkm
				&& userstartkm == trip.userstartkm
				&& userendkm == trip.userendkm
				&& adminstartkm == trip.adminstartkm
				&& adminendkm == trip.adminendkm
				&& admindrivenkm == trip.admindrivenkm
				&& derivedstartkm == trip.derivedstartkm
				&& relevancetype == trip.relevancetype
				&& dataok == trip.dataok
				&& info == trip.info
				&& gpsdrivenkm == trip.gpsdrivenkm;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals. Each int is rotated by its own amount so equal values in
		// different fields do not cancel: startkm and endkm both 100 give 100 ^ 800 rather than 0.
		return Objects.hashCode(usestart)
			^ Objects.hashCode(useend)
			^ startkm
			^ Integer.rotateLeft(endkm, 3)
			^ Integer.rotateLeft(drivenkm, 6)
			^ Integer.rotateLeft(userstartkm, 9)
			^ Integer.rotateLeft(userendkm, 12)
			^ Integer.rotateLeft(adminstartkm, 15)
			^ Integer.rotateLeft(adminendkm, 18)
			^ Integer.rotateLeft(admindrivenkm, 21)
			^ Integer.rotateLeft(gpsdrivenkm, 23)
			^ Integer.rotateLeft(derivedstartkm, 24)
			^ Integer.rotateLeft(relevancetype, 27)
			^ Integer.rotateLeft(dataok ? Boolean.TRUE.hashCode() : Boolean.FALSE.hashCode(), 30)
			^ Integer.rotateLeft(info, 19);
	}



	@Override
	public String toString() {
		// info and relevancetype appear as symbols, and a code with no symbol prints as null.
		return "{TRIP: usestart=" + usestart + ", useend=" + useend + ", startkm=" + startkm + ", endkm=" + endkm	+
				", drivenkm=" + drivenkm + ", userstartkm=" + userstartkm + ", userendkm=" + userendkm +	", dataok=" + dataok +
				", info=" + TripDataInfo.instance.numericToSymbol(info) + ", adminstartkm=" + adminstartkm +
				", adminendkm=" + adminendkm + ", admindrivenkm=" + admindrivenkm + ", gpsdrivenkm=" + gpsdrivenkm +
				", derivedstartkm=" + derivedstartkm + ", relevancetype=" + TripDataRelevanceTypes.instance.numericToSymbol(relevancetype) + "}";
	}
}
