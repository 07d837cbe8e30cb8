/*
 * Holds the data for one pooling run of a bookee within an organisation: the real bookees with
 * their names and coordinates, the bookings to pool, the unassigned bookings, the forcibly
 * unassigned bookings, and an optional pool start and end. loadData replaces the collections,
 * sorts the unassigned bookings and then fires LOAD. A pooling step reaches the model through an
 * OperationStub: it reads the unassigned bookings, adds bookings, and fires POOL through
 * finishOperation. getChangedBookings and getAssignedToUnassignedBookings then report the bookings
 * whose state change is not NOCHANGE. toGJSAMap and the map constructor convert the model to and
 * from a map with short keys.
 */
package de.wellenex.ebus.util.pool;

import biz.wellenex.quarterback.util.EDateRange;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.IdentifiableSet;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.util.geo.GeoCoordinate;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Rahmen für die Daten einer Pool-Art.
 * <p>
 * Diese Datenhalterklasse stellt Informationen zu einem Bestandteil eines Poolings zur Verfügung.
 */
public class PoolOperationModel
{
  /**
   * Names of the two property-change events. Their toString values serve as property names, so a
   * listener added for "LOAD" or "POOL" through the named overload hears only that event.
   */
  public static enum Event
    {
     LOAD,
     POOL;
    }

  private final int bookee;

  private final int orgnr;

  private final String bookeename;

  /**
   * Real bookee numbers, read by position. The same position also indexes realbookeenames and
   * geoCoordinates in the getters below.
   */
  private final List<Integer> realbookees;

  private final List<String> realbookeenames;

  private final List<GeoCoordinate> geoCoordinates;

  private final Set<PoolBooking> bookings;

  /**
   * Kept apart from unassignedbookings, so these bookings count neither for isUnclean nor for the
   * stub's iterator, but they do count in getChangedBookings.
   */
  private final Set<PoolBooking> forcedunassignedbookings;

  /**
   * A list rather than a set because loadData stores it in a fixed order, and the stub's iterator
   * hands the bookings out in that order.
   */
  private final List<PoolBooking> unassignedbookings;

  /**
   * Each constructor builds its own support object, so listeners are never carried over by
   * toGJSAMap and the map constructor.
   */
  private final transient PropertyChangeSupport pcs;

  /**
   * Set only through the setters and never by loadData. Either value may stay null, and toGJSAMap
   * handles that case.
   */
  private XDate poolstart, poolend;

  private final boolean isNeighbourhood;

  /**
   * Starts with empty collections and no pool start or end; loadData fills the collections later.
   */
  public PoolOperationModel(int orgnr, int bookee, String bookeename,
                            boolean isNeighbourhood)
    {
    this.orgnr = orgnr;
    this.bookee = bookee;
    this.bookeename = bookeename;
    this.realbookees = new ArrayList<>();
    this.realbookeenames = new ArrayList<>();
    this.geoCoordinates = new ArrayList<>();
    this.bookings = new IdentifiableSet<>();
    this.unassignedbookings = new ArrayList<>();
    this.forcedunassignedbookings = new IdentifiableSet<>();
    this.pcs = new PropertyChangeSupport(this);
    this.isNeighbourhood = isNeighbourhood;
    }

  /**
   * Rebuilds a model from a map made by toGJSAMap and adopts the stored collections themselves
   * rather than copies. The keys BK, O and NB must be present with values of the cast types,
   * because unboxing a missing entry throws NullPointerException. PS and PE may be absent, in
   * which case they stay null.
   */
  @SuppressWarnings("unchecked")
  public PoolOperationModel(Map<String, Object> gjsamap)
    {
    this.bookee = (Integer)gjsamap.get("BK");

    this.realbookees = (List<Integer>)gjsamap.get("RBS");
    this.realbookeenames = (List<String>)gjsamap.get("RBN");
    this.geoCoordinates = (List<GeoCoordinate>)gjsamap
      .get("GCS");

    this.bookings = (Set<PoolBooking>)gjsamap.get("BS");
    this.unassignedbookings = (List<PoolBooking>)gjsamap
      .get("UBS");
    this.forcedunassignedbookings = (Set<PoolBooking>)gjsamap
      .get("FBS");
    this.orgnr = (Integer)gjsamap.get("O");
    this.bookeename = (String)gjsamap.get("BKN");
    this.pcs = new PropertyChangeSupport(this);
    this.poolstart = (XDate)gjsamap.get("PS");
    this.poolend = (XDate)gjsamap.get("PE");
    this.isNeighbourhood = (Boolean)gjsamap.get("NB");
    }

  /**
   * Map der relevanten Informationen zur Operation erzeugen.
   *
   * @return  Backup-Map der Operation
   */
  public Map<String, Object> toGJSAMap()
    {
    // The map holds references to the model's own lists and sets, so later changes to the model,
    // including a loadData call, show through a map that was made earlier.
    Map<String, Object> gjsamap = new HashMap<>();

    gjsamap.put("BK", this.bookee);

    gjsamap.put("RBS", this.realbookees);
    gjsamap.put("RBN", this.realbookeenames);
    gjsamap.put("GCS", this.geoCoordinates);
    gjsamap.put("BS", this.bookings);
    gjsamap.put("UBS", this.unassignedbookings);
    gjsamap.put("FBS",
                this.forcedunassignedbookings);
    gjsamap.put("O", this.orgnr);
    gjsamap.put("BKN", this.bookeename);
    // Leaving out null dates keeps null values out of the map. The map constructor reads a missing
    // key as null, so a round trip leaves the dates unchanged.
    if (this.poolstart != null)
      {
      gjsamap.put("PS", this.poolstart);
      }
    if (this.poolend != null)
      {
      gjsamap.put("PE", this.poolend);
      }
    gjsamap.put("NB", this.isNeighbourhood);
    return gjsamap;
    }

  public QuickIntArray getAssignedToUnassignedBookings()
    {
    QuickIntArray qia = new QuickIntArray(true, true);

    // Only changed bookings whose state change is ASSIGNEDTOUN contribute their booking numbers;
    // every other changed booking is skipped.
    for (PoolBooking pb : getChangedBookings())
      {
      if (PoolBooking.StateChange.ASSIGNEDTOUN.equals(pb.getStateChange()))
        {
        qia.insert(pb.getBookingNr());
        }
      }

    return qia;
    }

  public int getExternalCurrentRealBookee(PoolBooking pb)
    {
    // Translates the booking's internal index into the real bookee number stored at that position.
    // An index outside the list makes List.get throw IndexOutOfBoundsException.
    return realbookees.get(pb.getInternalCurrentRealBookee());
    }

  public GeoCoordinate getGeoCoordinateForRealbookeeIndex(Integer rbi)
    {
    return geoCoordinates.get(rbi);
    }

  public Set<PoolBooking> getChangedBookings()
    {
    // The HashSet merges entries that PoolBooking's equals treats as equal, so a booking held in
    // more than one of the three collections appears only once. The order of the result is not
    // defined.
    Set<PoolBooking> changedbookings = new HashSet<>();

    for (PoolBooking pb : bookings)
      {
      if (pb.getStateChange() != PoolBooking.StateChange.NOCHANGE)
        {
        changedbookings.add(pb);
        }
      }

    for (PoolBooking pb : unassignedbookings)
      {
      if (pb.getStateChange() != PoolBooking.StateChange.NOCHANGE)
        {
        changedbookings.add(pb);
        }
      }

    for (PoolBooking pb : forcedunassignedbookings)
      {
      if (pb.getStateChange() != PoolBooking.StateChange.NOCHANGE)
        {
        changedbookings.add(pb);
        }
      }

    return changedbookings;
    }

  public boolean isUnclean()
    {
    // Only ordinary unassigned bookings make the model unclean; forced unassigned bookings do not.
    return unassignedbookings.size() > 0;
    }

  /**
   * Ist diese Operation eine Nachbarschafts-Operation?
   *
   * @return true, wenn Nachbarschafts-Operation, false sonst
   */
  public boolean isNeighbourhood()
    {
    return isNeighbourhood;
    }

  public OperationStub getOperationStub()
    {
    return new OperationStub();
    }

  public String getBookeeName()
    {
    return bookeename;
    }

  public String getRealBookeeName(int number)
    {
    return realbookeenames.get(number);
    }

  /**
   * Operationsdaten ausgeben; gibt hier nichts aus.
   */
  public void printContent()
    {
    }

  public int getRealBookeeCount()
    {
    return realbookees.size();
    }

  /**
   * Zu poolende Buchungen bekommen.
   *
   * @return zu poolende Buchungen
   */
  public Set<PoolBooking> getBookings()
    {
    return bookings;
    }

  public Collection<PoolBooking> getUnassignedBookings()
    {
    return unassignedbookings;
    }

  public Set<PoolBooking> getForcedUnassignedBookings()
    {
    return forcedunassignedbookings;
    }

  public void loadData(List<Integer> realbookees,
                       List<String> realbookeenames,
                       List<GeoCoordinate> geocoordinates,
                       Set<PoolBooking> bookings,
                       Set<PoolBooking> unassignedbookings,
                       Set<PoolBooking> forcedunassignedbookings)
    {
    // Each collection is cleared and refilled in place rather than replaced, so references already
    // handed out by the getters or by toGJSAMap see the new contents.
    this.realbookees.clear();
    this.realbookees.addAll(realbookees);
    this.realbookeenames.clear();
    this.realbookeenames.addAll(realbookeenames);
    this.geoCoordinates.clear();
    this.geoCoordinates.addAll(geocoordinates);
    this.bookings.clear();
    this.bookings.addAll(bookings);
    // The incoming set is copied into the list in sorted order. Boolean ordering puts false before
    // true, so bookings with a non-empty start coordinate come first. For example, A without a
    // coordinate starting at 8:00, B with one at 10:00 and C with one at 9:00 end up as C, B, A.
    // Equal starts fall back to the lower booking number.
    this.unassignedbookings.clear();
    // Buchungen mit Startkoordinate zuerst, dann nach Start und Buchungsnummer
    this.unassignedbookings.addAll(unassignedbookings
      .stream()
        .sorted(Comparator.comparing((PoolBooking pb)-> pb.getStartCoordinate().isEmpty())
        .thenComparing(EDateRange::getStart)
        .thenComparing(PoolBooking::getBookingNr))
      .toList());
    this.forcedunassignedbookings.clear();
    this.forcedunassignedbookings.addAll(forcedunassignedbookings);

    // Fired only after every collection has been replaced, so LOAD listeners see complete data.
    // PropertyChangeSupport still delivers the event because the old and new values are both null
    // rather than equal non-null values.
    pcs.firePropertyChange(Event.LOAD.toString(), null, null);
    }

  public void setPoolStart(XDate poolstart)
    {
    this.poolstart = poolstart;
    }

  public void setPoolEnd(XDate poolend)
    {
    this.poolend = poolend;
    }

  public XDate getPoolStart()
    {
    return poolstart;
    }

  public XDate getPoolEnd()
    {
    return poolend;
    }

  public void addPropertyChangeListener(PropertyChangeListener pcl)
    {
    this.pcs.addPropertyChangeListener(pcl);
    }

  public void addPropertyChangeListener(String propname,
                                        PropertyChangeListener pcl)
    {
    this.pcs.addPropertyChangeListener(propname, pcl);
    }

  public void removePropertyChangeListener(PropertyChangeListener pcl)
    {
    this.pcs.removePropertyChangeListener(pcl);
    }

  public void removePropertyChangeListener(String propname,
                                           PropertyChangeListener pcl)
    {
    this.pcs.removePropertyChangeListener(propname, pcl);
    }

  /**
   * Instanzen auf Gleichheit prüfen.
   *
   * Gleichheit ist hier gegeben, wenn die Instanzvariablen aller Instanzen
   * die gleichen Objekt-Werte sowie Primitive-Werte haben.
   *
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object o)
    {
    boolean res = false;
    if (o instanceof PoolOperationModel)
      {
      PoolOperationModel pom = (PoolOperationModel)o;
      // The two numbers are compared directly and the remaining fields through EqualityUtilities.
      // geoCoordinates and isNeighbourhood are not part of the comparison.
      res = (this.bookee == pom.bookee && this.orgnr == pom.orgnr
             && EqualityUtilities.equals(this.bookeename, pom.bookeename)
             && EqualityUtilities.equals(this.realbookees, pom.realbookees)
             && EqualityUtilities.equals(this.realbookeenames,
                                         pom.realbookeenames)
             && EqualityUtilities.equals(this.bookings, pom.bookings)
             && EqualityUtilities.equals(this.unassignedbookings,
                                         pom.unassignedbookings)
             && EqualityUtilities.equals(this.forcedunassignedbookings,
                                         pom.forcedunassignedbookings)
             && EqualityUtilities.equals(this.poolstart, pom.poolstart)
             && EqualityUtilities.equals(this.poolend, pom.poolend));
      }
    return res;
    }

  /**
   * HashCode mithilfe aller Instanzvariable-Werte erzeugen.
   *
   * {@inheritDoc}
   */
  @Override
  public int hashCode()
    {
    // XOR-combines the same fields that equals compares. orgnr is rotated by 4 bits so it does not
    // cancel against an equal bookee: bookee 5 and orgnr 5 give 5 ^ 80 = 85 instead of 0.
    int result = 0;
    result ^= this.bookee;
    result ^= Integer.rotateLeft(this.orgnr, 4);
    result ^= Objects.hashCode(this.bookeename);
    result ^= this.realbookees.hashCode();
    result ^= this.realbookeenames.hashCode();
    result ^= this.bookings.hashCode();
    result ^= this.unassignedbookings.hashCode();
    result ^= this.forcedunassignedbookings.hashCode();
    result ^= Objects.hashCode(this.poolstart);
    result ^= Objects.hashCode(this.poolend);
    return result;
    }

  /**
   * String-Repräsentation der Instanz bekommen.
   *
   * Ausführliche Ausgabe der Instanzvariablen.
   *
   * {@inheritDoc}
   */
  @Override
  public String toString()
    {
    final StringBuilder builder = new StringBuilder().append("(").append(
      PoolOperationModel.class.getSimpleName()).append(": bookee: ").append(
      this.bookee).append(", orgnr: ").append(this.orgnr).append(
      ", bookeename: ").append(this.bookeename).append(", realbookees: ").
      append(this.realbookees).append(", realbookeenames: ").append(
        this.realbookeenames).append(", bookings: ").append(this.bookings).
      append(", unassignedbookings: ").append(this.unassignedbookings).
      append(", forcedunassignedbookings: ").append(
        this.forcedunassignedbookings).append(", poolstart: ").append(
        this.poolstart).
      append(", poolend: ").append(this.poolend).append(")");

    return builder.toString();
    }

  /**
   * Inner view on the enclosing model for the pooling step. It reads the unassigned bookings, adds
   * bookings to the model and signals the end of the step.
   */
  public class OperationStub
  {
  public boolean needsPoolOperation()
      {
      // A pooling run is needed when unassigned bookings remain, or when the model is a
      // neighbourhood operation even with nothing unassigned.
      return PoolOperationModel.this.isUnclean()
             || PoolOperationModel.this.isNeighbourhood();
      }

  /**
     * Unclean Bookings bekommen.
     *
     * @return Iterator über die Buchungen, die unclean sind
     */
  public Iterator<PoolBooking> getUnassignedBookingsIterator()
      {
      // Iterates the model's own list rather than a copy, in the order loadData sorted it.
      return PoolOperationModel.this.unassignedbookings.iterator();
      }

  public void addToBookings(PoolBooking pb)
      {
      // Adds straight to the model's bookings set, so later calls to getBookings and
      // getChangedBookings include the added booking.
      PoolOperationModel.this.bookings.add(pb);
      }

  public void finishOperation()
      {
      // Fires POOL with null old and new values, which PropertyChangeSupport still delivers.
      // Listeners registered for POOL learn that the pooling step has finished.
      PoolOperationModel.this.pcs.firePropertyChange(Event.POOL.toString(),
        null,
        null);
      }

  }

}
