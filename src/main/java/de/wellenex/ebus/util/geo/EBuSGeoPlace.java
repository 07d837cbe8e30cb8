/*
 * Holds a coordinate, handed to GeoCoordinate, together with the city, district, place,
 * street-address and last-seen data describing it. Every field is final and set once in the
 * constructor, and the getters return them unchanged, except the timestamp, which passes through
 * XDate.independent. A boolean flag tells how to read the one shared integer: as a place id when
 * set, otherwise as a position number. Only the name, id and timestamp getters are final; the
 * address getters can be overridden.
 */
package de.wellenex.ebus.util.geo;

import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.util.geo.GeoCoordinate;

public class EBuSGeoPlace extends GeoCoordinate {
  /**
   * Decides whether positionorplace is read as a place id (true) or a position number (false).
   */
  private final boolean isplace;
  /**
   * One field serves both meanings; the subclass with the flag set exposes it as getPlace().
   */
  private final int positionorplace;
  private final int city;
  private final int district;
  private final String cityname;
  private final String citysortname;
  private final String cityabbrev;
  private final String districtname;
  private final String districtsortname;
  private final String placename;
  private final String placesortname;
  private final XDate timestamp;
  private final String street;
  private final String streetNr;
  private final String country;
  private final String postalcode;
  private final String addrCity;

  public EBuSGeoPlace( boolean isplace, int pos_place, double latiti, double longiti,
                       int cityid, String cityname, String citysortname,
                       String cityabbrev,
                       int districtid, String districtname, String districtsortname,
                       String placename, String placesortname,
                       XDate lastseen, String street, String streetNr, String country, String postalcode, String addrCity ) {
    // The coordinate goes to the superclass; every other argument is stored as given, including
    // nulls.
    super( latiti, longiti );
    this.isplace = isplace;
    this.positionorplace = pos_place;
    this.city = cityid;
    this.district = districtid;
    this.cityname = cityname;
    this.districtname = districtname;
    this.cityabbrev = cityabbrev;
    this.citysortname = citysortname;
    this.districtsortname = districtsortname;
    this.placename = placename;
    this.placesortname = placesortname;
    this.timestamp = lastseen;
    this.street = street;
    this.streetNr = streetNr;
    this.country = country;
    this.postalcode = postalcode;
    this.addrCity = addrCity;
  }

  public final boolean isPlace() {
    return isplace;
  }

  public final int getPositionOrPlace() {
    return positionorplace;
  }

  public final int getCity() {
    return city;
  }

  public final String getCityName() {
    return cityname;
  }

  public final String getCitySortName() {
    return citysortname;
  }

  public final String getCityAbbrev() {
    return cityabbrev;
  }

  public final int getDistrict() {
    return district;
  }

  public final String getDistrictName() {
    return districtname;
  }

  public final String getDistrictSortName() {
    return districtsortname;
  }

  public final String getPlaceName() {
    return placename;
  }

  public final String getPlaceSortName() {
    return placesortname;
  }

  /**
   * Check this before relying on getTimeStamp when the constructor may have been given a null
   * lastseen.
   */
  public final boolean hasTimeStamp() {
    return timestamp != null;
  }

  /**
   * Hands out the result of XDate.independent rather than the stored field itself.
   */
  public final XDate getTimeStamp() {
    return XDate.independent( timestamp );
  }

  public String getStreet() {
    return street;
  }

  public String getStreetNr() {
    return streetNr;
  }

  public String getCountry() {
    return country;
  }

  public String getPostalcode() {
    return postalcode;
  }

  public String getAddrCity() {
    return addrCity;
  }
}
