/*
 * Implements AllocationModel with no content. Mutators do nothing and every query returns an empty
 * result, false or zero, so callers can use it without null checks. Any two instances are equal.
 */
package de.wellenex.ebus.util.pool;

import de.wellenex.ebus.util.Booking;
import de.wellenex.ebus.util.BookingList;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class EmptyAllocationModel implements AllocationModel {

  /**
   * The same two empty collections are returned on every call, so any caller that modifies one
   * changes it for all later callers of this instance.
   */
  private final BookingList emptybookinglist = new BookingList();
  private final Set<Booking> emptybookingset = new HashSet<>();

  public EmptyAllocationModel() {
  }

  @Override
  public BookingList getCookedAllocation() {
   
        return emptybookinglist;
      

  }

  @Override
  public Set<Booking> getAllocation() {
      return emptybookingset;
  }


  /**
   * Does nothing, so later getters still report an empty allocation.
   */
  @Override
  public void addBooking( Booking eventbooking ) {
  }

  @Override
  public void removeBooking( Booking eventbooking ) {
  }

  @Override
  public void addPreliminaryBooking( Booking eventbooking ) {
  }

  @Override
  public void removePreliminaryBooking( Booking eventbooking ) {
  }

  @Override
  public void setChangingBooking( Booking eventbooking ) {
  }

  @Override
  public boolean hasChangingBooking() {
    return false;
  }

  @Override
  public int getElementCount() {
    return 0;
  }

  @Override
  public List<PoolElement> getElements() {
    // Unlike the booking getters, this returns a new empty list on each call.
    return new LinkedList<>();
  }

  @Override
  public Set<Booking> getRawBookings( boolean clean ) {
    return emptybookingset;
  }

  @Override
  public AllocationModel getRestrictedAllocationModel( int eventno ) {
    // Restricting an empty model yields itself, since nothing is left to filter.
    return this;
  }

  @Override
  public String toString() {
    return "(EmptyAllocationModel)";
  }

  @Override
  public boolean equals( final Object arg ) {
    // Every EmptyAllocationModel is equal to every other, so hashCode returns one constant to stay
    // consistent with that.
    return arg instanceof EmptyAllocationModel;
  }

  @Override
  public int hashCode() {
    return 1331339840;
  }

}
