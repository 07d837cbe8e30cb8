/*
 * Geo place whose place flag is always set, so its place id is stored as the position-or-place
 * number and read back through getPlace.
 */
package de.wellenex.ebus.util.geo;

import biz.wellenex.quarterback.util.XDate;

public class EBuSExplicitGeoPlace extends EBuSGeoPlace {

  public EBuSExplicitGeoPlace( double latiti, double longiti,
                               int cityid, String cityname, String citysortname, String cityabbrev,
                               int districtid, String districtname, String districtsortname,
                               int placeid, String placename, String placesortname,
                               XDate lastseen,
                               String street, String streetNr, String country, String postalcode, String addrCity ) {
    // Passes true as the place flag and placeid as the position-or-place value, so isPlace() is
    // true for every instance of this class.
    super( true, placeid, latiti, longiti,
           cityid, cityname, citysortname, cityabbrev,
           districtid, districtname, districtsortname,
           placename, placesortname, lastseen,
           street, streetNr, country,  postalcode, addrCity );
  }

  /**
   * Final, so it cannot be overridden; it returns the placeid given to the constructor.
   */
  public final int getPlace() {
    return getPositionOrPlace();
  }
}
