/*
 * Holds one row of reporting figures for a numbered, named unit: absolute revenue, car, usage,
 * hour, kilometre and booking values, the rates derived from them, and revenue split by time,
 * distance and fees. Most figures are paired with a Double companion ending in Diff that starts as
 * null, so a reader can tell an unset comparison value from a real zero. No method here computes
 * anything; callers fill every field through the setters and read it back through the getters.
 */
package de.wellenex.ebus.util.reporting;

public class StatisticInfo {
    private String name;
    private int    nr;
    private double totalRevenue = 0;
    /**
     * Null until set, unlike the primitive fields that start at 0, so getTotalRevenueDiff shows a
     * missing value as null rather than as 0.
     */
    private Double totalRevenueDiff = null;
    private double totRevInclVat = 0;
    private int    cars         = 0; //Anzahl der in der Station/ vermieteten Autos in dem Zeitraum
    private Double carsDiff     = null;
    private double usageRate    = 0;
    private Double usageRateDiff      = null;
    /**
     * Reached through getHours and setHours, not under its own field name, just as absKm is
     * reached through getKm and setKm.
     */
    private int    absHours    = 0;
    private Double hoursDiff = null;
    private int    absKm        = 0; //Gesamtanzahl der gefahrenen/ berechneten km der vermieteten Automobile
    private Double kmDiff = null;
    /**
     * A double, unlike the int fields cars, absHours and absKm, so setBookings also accepts
     * fractional values.
     */
    private double bookings     = 0; //Anzahl der Buchungen insgesamt
    private Double bookingsDiff = null;

    /**
     * Rates are stored, not derived on read: changing totalRevenue or cars later leaves these
     * values as they were until a caller sets them again.
     */
    private double revenuePerCarPer30Days = 0;
    private Double revenuePerCarPer30DaysDiff = null;
    private double eurPerHour        = 0;
    private Double eurPerHourDiff    = null;
    private double eurPerKm          = 0;
    private Double eurPerKmDiff      = null;

    private double timeRev = 0;
    private Double timeRevDiff = null;
    private double distanceRev  = 0;
    private Double distanceRevDiff = null;
    /**
     * The only revenue part with no Diff companion, so it has no null state and reads 0 until set.
     */
    private double gebuehrenRev  = 0;

    /**
     * Sets only nr; name stays null and every figure keeps its default until a setter runs.
     */
    public StatisticInfo(int nr) {
        this.nr = nr;
    }

    /**
     * Leaves nr at 0 and name null, so a caller must set both if a row needs them.
     */
    public StatisticInfo() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNr() {
        return nr;
    }

    public void setNr(int nr) {
        this.nr = nr;
    }



    public double getTotRevInclVat() {
        return totRevInclVat;
    }

    public void setTotRevInclVat(double totRevInclVat) {
        this.totRevInclVat = totRevInclVat;
    }

    public double getTotalRevenue() {
        return totalRevenue;
    }

    public void setTotalRevenue(double totalRevenue) {
        this.totalRevenue = totalRevenue;
    }

    public Double getTotalRevenueDiff() {
        return totalRevenueDiff;
    }

    public void setTotalRevenueDiff(Double totalRevenueDiff) {
        this.totalRevenueDiff = totalRevenueDiff;
    }

    public int getCars() {
        return cars;
    }

    public void setCars(int cars) {
        this.cars = cars;
    }

    public Double getCarsDiff() {
        return carsDiff;
    }

    public void setCarsDiff(Double carsDiff) {
        this.carsDiff = carsDiff;
    }

    public double getUsageRate() {
        return usageRate;
    }

    public void setUsageRate(double usageRate) {
        this.usageRate = usageRate;
    }

    public Double getUsageRateDiff() {
        return usageRateDiff;
    }

    public void setUsageRateDiff(Double usageRateDiff) {
        this.usageRateDiff = usageRateDiff;
    }

    /**
     * Returns absHours; the accessor names drop the abs prefix of the field.
     */
    public int getHours() {
        return absHours;
    }

    public void setHours(int absHours) {
        this.absHours = absHours;
    }

    public Double getHoursDiff() {
        return hoursDiff;
    }

    public void setHoursDiff(Double hoursDiff) {
        this.hoursDiff = hoursDiff;
    }

    public int getKm() {
        return absKm;
    }

    public void setKm(int absKm) {
        this.absKm = absKm;
    }

    public Double getKmDiff() {
        return kmDiff;
    }

    public void setKmDiff(Double kmDiff) {
        this.kmDiff = kmDiff;
    }

    public double getBookings() {
        return bookings;
    }

    public void setBookings(double bookings) {
        this.bookings = bookings;
    }

    public Double getBookingsDiff() {
        return bookingsDiff;
    }

    public void setBookingsDiff(Double bookingsDiff) {
        this.bookingsDiff = bookingsDiff;
    }

    public double getRevenuePerCarPer30Days() {
        return revenuePerCarPer30Days;
    }

    public void setRevenuePerCarPer30Days(double revenuePerCarPer30Days) {
        this.revenuePerCarPer30Days = revenuePerCarPer30Days;
    }

    public Double getRevenuePerCarPer30DaysDiff() {
        return revenuePerCarPer30DaysDiff;
    }

    public void setRevenuePerCarPer30DaysDiff(Double revenuePerCarPer30DaysDiff) {
        this.revenuePerCarPer30DaysDiff = revenuePerCarPer30DaysDiff;
    }

    public double getEurPerHour() {
        return eurPerHour;
    }

    public void setEurPerHour(double eurPerHour) {
        this.eurPerHour = eurPerHour;
    }

    public Double getEurPerHourDiff() {
        return eurPerHourDiff;
    }

    public void setEurPerHourDiff(Double eurPerHourDiff) {
        this.eurPerHourDiff = eurPerHourDiff;
    }

    public double getEurPerKm() {
        return eurPerKm;
    }

    public void setEurPerKm(double eurPerKm) {
        this.eurPerKm = eurPerKm;
    }

    public Double getEurPerKmDiff() {
        return eurPerKmDiff;
    }

    public void setEurPerKmDiff(Double eurPerKmDiff) {
        this.eurPerKmDiff = eurPerKmDiff;
    }

    public double getTimeRev() {
        return timeRev;
    }

    public void setTimeRev(double timeRev) {
        this.timeRev = timeRev;
    }

    public Double getTimeRevDiff() {
        return timeRevDiff;
    }

    public void setTimeRevDiff(Double timeRevDiff) {
        this.timeRevDiff = timeRevDiff;
    }

    public double getDistanceRev() {
        return distanceRev;
    }

    public void setDistanceRev(double distanceRev) {
        this.distanceRev = distanceRev;
    }

    public Double getDistanceRevDiff() {
        return distanceRevDiff;
    }

    public void setDistanceRevDiff(Double distanceRevDiff) {
        this.distanceRevDiff = distanceRevDiff;
    }

    public double getGebuehrenRev() {
        return gebuehrenRev;
    }

    public void setGebuehrenRev(double gebuehrenRev) {
        this.gebuehrenRev = gebuehrenRev;
    }



}
