package biz.wellenex.quarterback.util;

import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

/**
* Useful tools for referring to fixed moments of the day.
*/
public class MomentsInTime {

   /**
    * Sorted ascending by time of day only, so two moments with the same time count as one and a
    * second add of that time is ignored.
    */
   private final SortedSet<XDate> latermoments=new TreeSet<XDate>(XDate::timeOnlyCompareTo);
   /**
    * The same moments in descending order, so getEarlierMoment meets the nearest earlier moment
    * first.
    */
   private final SortedSet<XDate> earliermoments=new TreeSet<XDate>((a,b)->b.timeOnlyCompareTo(a));

  /** Empty default constructor */
  public MomentsInTime() {}
  
/**
 * Constructs object with initial moments. The dates cannot contain date information.
 *
 * @param init initial moments of the day
 */
 public MomentsInTime(XDate... init) {
  this();
  addMoment(init);
 }

/**
 * Add a moment in the day. The date must contain only time information
 *
 * @param moment moments of the day to add
 */
 public void addMoment(XDate... moment) {
   for (XDate m:moment) {
    latermoments.add(m);
    earliermoments.add(m);
   }
 }

/**
 * Remove a moment in the day. The date must contain only time information
 *
 * @param moment moments of the day to remove
 */
 public void removeMoment(XDate... moment) {
   // Removal matches by time of day, so any XDate with that time removes the stored moment.
   for (XDate m:moment) {
    latermoments.remove(m);
    earliermoments.remove(m);
   }
 }

/**
 * Resolves XDate with date and time to XDate with date and moment.
 *
 * @param xd XDate with date and time, no fixed moment
 * @param eqok if true, a moment equal the given time is acceptable, otherwise only later moments
 * @return XDate with time of the next moment of the first passed in eqok
 */
 public XDate getThisOrLaterOrLaterMoment(XDate xd, boolean eqok) {
  // The first moment at (eqok) or strictly after the time of xd keeps the date of xd. With no
  // moments at all, the next line throws NoSuchElementException.
  for (XDate m:latermoments) if (eqok?m.timeOnlyEqualsOrLaterThan(xd):m.timeOnlyLaterThan(xd)) return m.builder().setYMD(xd.getYear(),xd.getMonth(),xd.getDay()).build();
  // No moment left on that day, so the earliest moment of the next day is used. Example: moments
  // 08:00 and 18:00 with xd at 20:00 give the next day at 08:00.
  return latermoments.first().builder().setYMD(xd.getYear(),xd.getMonth(),xd.getDay()).incDay(true).build();
 }

/**
 * @param xd a dat without time information
 * @return xd with the first moment at the day or later
 */
 public XDate getThisOrLaterMoment(XDate xd) {
  return getThisOrLaterOrLaterMoment(xd,true);
 }

/**
 * @param xd a date without time information
 * @return xd with the first moment later than the day
 */
 public XDate getLaterMoment(XDate xd) {
  return getThisOrLaterOrLaterMoment(xd,false);
 }

/**
 * @param xd a date without time information
 * @return xd with the first moment earlier at the day or first
 */
 public XDate getEarlierMoment(XDate xd) {
  // An equal time is not earlier, so it is skipped.
  for (XDate m:earliermoments) if (xd.timeOnlyLaterThan(m)) return m.builder().setYMD(xd.getYear(),xd.getMonth(),xd.getDay()).build();
  // Nothing earlier on that day, so the latest moment of the previous day is used. Example:
  // moments 08:00 and 18:00 with xd at 07:00 give the previous day at 18:00.
  return earliermoments.first().builder().setYMD(xd.getYear(),xd.getMonth(),xd.getDay()).decDay(true).build();
 }


/**
 * @param epoch UNIX epoch of moment
 * @param tz timezone that interprets XDate
 * @return epoch of first moment of that day or later
 */
 public long getThisOrLaterMoment(long epoch,TimeZone tz) {
  // The same tz reads the epoch and converts the result back, so the moment is taken as wall-clock
  // time in tz.
  return getThisOrLaterMoment(XDate.create(epoch,tz)).toEpoch(tz);
 }

/**
 * @param epoch UNIX epoch of moment
 * @param tz timezone that interprets XDate
 * @return epoch of a moment later than that day
 */
 public long getLaterMoment(long epoch,TimeZone tz) {
  return getLaterMoment(XDate.create(epoch,tz)).toEpoch(tz);
 }

/**
 * @param epoch UNIX epoch of moment
 * @return epoch of first moment of that day or laster
 */
 public long getThisOrLaterMoment(long epoch) {
  return getThisOrLaterMoment(epoch,TimeZone.getDefault());
 }

/**
 * @param epoch UNIX epoch of moment
 * @return epoch of a later moment than that day
 */
 public long getLaterMoment(long epoch) {
  return getLaterMoment(epoch,TimeZone.getDefault());
 }

/**
 * @param epoch UNIX epoch of moment
 * @param tz timezone that interprets XDate
 * @return epoch of next earlier moment of that day
 */
 public long getEarlierMoment(long epoch,TimeZone tz) {
  return getEarlierMoment(XDate.create(epoch,tz)).toEpoch(tz);
 }

/**
 * @param epoch UNIX epoch of moment
 * @return epoch of next earlier moment of that day
 */
 public long getEarlierMoment(long epoch) {
  return getEarlierMoment(epoch,TimeZone.getDefault());
 }
}
