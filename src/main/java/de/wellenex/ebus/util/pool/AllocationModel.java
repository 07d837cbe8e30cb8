/*
 * Contract for a pool's booking allocation, judged by its signatures. Bookings can be added and
 * removed as regular or preliminary entries, and one changing booking can be set and queried. The
 * allocation can be read as a Set, as a BookingList, or as raw bookings with a clean flag,
 * alongside the pool elements and their count. getRestrictedAllocationModel returns another model
 * of the same type for a given event number.
 */
package de.wellenex.ebus.util.pool;

import de.wellenex.ebus.util.Booking;
import de.wellenex.ebus.util.BookingList;

import java.util.List;
import java.util.Set;

public interface AllocationModel {

  public void addBooking( Booking eventbooking );
  public void removeBooking( Booking eventbooking );
  public void addPreliminaryBooking( Booking eventbooking );
  public void removePreliminaryBooking( Booking eventbooking );
  public void setChangingBooking( Booking eventbooking );
  public boolean hasChangingBooking();

  public Set<Booking> getAllocation();

    public BookingList getCookedAllocation();
    
  public Set<Booking> getRawBookings( boolean clean );

  public int getElementCount();

  public List<PoolElement> getElements();

  public AllocationModel getRestrictedAllocationModel( int eventno );
}
