/*
 * Pairs a booking number with its trip. On first request it looks up the booking's organisation
 * number and sequence in a single query and caches both for later calls.
 */
package de.wellenex.ebus.util;

import de.cyteria.quarterback.db.ConnectionProvider;
import de.cyteria.quarterback.tuple.Int2Tuple;

public class TripDataChangeEvent {
    private final int bookingnr;
    public int getBookingNr() {
	return bookingnr;
    }

    private final Trip trip;
    public Trip getTrip() {
	return trip;
    }

    /**
     * -1 means not yet loaded.
     */
    private int bookingorgnr = -1;
    private int bookingseqinorg;

    public TripDataChangeEvent(int bookingnr, Trip trip) {
	this.bookingnr = bookingnr;
	this.trip = trip;
    }

    private void loadOrgAndSeq (ConnectionProvider provider) {
	// A missing booking row leaves -1, so each call queries again and the sequence stays 0.
	if(bookingorgnr > -1)
	    return;
	
	provider.queryFirst("select orgnr,seqinorg from booking where nr="+bookingnr,
	   set -> new Int2Tuple(set.getInt(1),set.getInt(2))
		    
	).ifPresent(
	  tuple -> {
	      bookingorgnr = tuple._0;
	      bookingseqinorg = tuple._1;
	  }
	);
    }

    public int getBookingOrgNr(ConnectionProvider provider) {
	loadOrgAndSeq(provider);
	return bookingorgnr;
    }

    public int getBookingSeqInOrg (ConnectionProvider provider) {
	loadOrgAndSeq(provider);
	return bookingseqinorg;
    }
}
