/*
 * Holds the figures of one booking report range, such as counts, sales, revenue sums, kilometres,
 * car count, estimates and the start and end dates, plus an optional second BookingStatistics in
 * compare. Objects come from the full constructor, a copy constructor or a map whose keys match
 * the field names. toMap writes those same keys back, so a map produced by toMap can rebuild the
 * object. Every constructor turns a bill state of -1 into Integer.MAX_VALUE. The getters ending in
 * Diff return the compare object's own value for that figure, or 0 when no compare object is set.
 */
package de.wellenex.ebus.util.reporting;

import biz.wellenex.quarterback.util.Mappable;
import biz.wellenex.quarterback.util.XDate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BookingStatistics implements Serializable, Mappable {

	private static final long serialVersionUID = 3524829037091510106L;

	private double bookingCount = 0.0;
	private double salesGross = 0.0;
	private double salesNet = 0.0;
	private double workload = 0.0;
	private long secondsInRange = 0;
	private final int km;
	private double sumDistanceRevenue = 0.0;
	private double sumTimeRevenue = 0.0;
	private double sumDueRevenue = 0.0;
	private int cars = 0;
	private double revPerDayPerCar = 0.0;
	private double eurPerHour = 0.0;
	private double eurPerKm = 0.0;
	private int billstate = 0;
	private double estimatedValueNet = 0.0;
	private double estimatedcount = 0.0;
	private int estimatedKm = 0;
	private final XDate started;
	private final XDate ended;

	/**
	 * Package-private and replaceable through setCompare; null means there is no comparison.
	 */
	BookingStatistics compare;

	public BookingStatistics(int billstate, double bookingCount, double revPerDayPerCar, double eurPerHour, double eurPerKm,
			double salesGross, double salesNet, double workload, long secondsInRange, int km, double estimatedValueNet,
			double estimatedcount, int estimatedKm, double sumDistanceRevenue, double sumTimeRevenue, double sumDueRevenue, int cars,
			XDate started, XDate ended, BookingStatistics compare) {
		// -1 is mapped to Integer.MAX_VALUE, so getBillstate never returns -1 and toMap never
		// writes it.
		this.billstate = billstate == -1 ? Integer.MAX_VALUE : billstate;
		this.bookingCount = bookingCount;
		this.salesGross = salesGross;
		this.salesNet = salesNet;
		this.workload = workload;
		this.secondsInRange = secondsInRange;
		this.km = km;
		this.sumDistanceRevenue = sumDistanceRevenue;
		this.sumTimeRevenue = sumTimeRevenue;
		this.sumDueRevenue = sumDueRevenue;
		this.cars = cars;
		this.revPerDayPerCar = revPerDayPerCar;
		this.eurPerHour = eurPerHour;
		this.eurPerKm = eurPerKm;
		this.estimatedValueNet = estimatedValueNet;
		this.estimatedcount = estimatedcount;
		this.estimatedKm = estimatedKm;
		this.started = started;
		this.ended = ended;
		this.compare = compare;
	}

	/**
	 * Same as the full constructor, with no compare object.
	 */
	public BookingStatistics(int billstate, double bookingCount, double revPerDayPerCar, double eurPerHour, double eurPerKm, double salesGross,
			double salesNet, double workload, long secondsInRange, int km, double estimatedValueNet, double estimatedcount,
			int estimatedKm, double sumDistanceRevenue, double sumTimeRevenue, double sumDueRevenue, int cars, XDate started, XDate ended) {
		this(billstate, bookingCount, revPerDayPerCar, eurPerHour, eurPerKm, salesGross, salesNet, workload, secondsInRange, km,
				estimatedValueNet, estimatedcount, estimatedKm, sumDistanceRevenue, sumTimeRevenue, sumDueRevenue, cars, started, ended,
				null);

	}

	public double getEstimatedValueNet() {
		return estimatedValueNet;
	}

	public double getEstimatedcount() {
		return estimatedcount;
	}

	public int getEstimatedKm() {
		return estimatedKm;
	}

	/**
	 * Copies field by field; compare and the two dates are assigned as references, so the copy
	 * shares them with the source.
	 */
	public BookingStatistics(BookingStatistics sourceBookingStatistics) {
		this.bookingCount = sourceBookingStatistics.bookingCount;
		this.salesGross = sourceBookingStatistics.salesGross;
		this.salesNet = sourceBookingStatistics.salesNet;
		this.workload = sourceBookingStatistics.workload;
		this.billstate = sourceBookingStatistics.billstate == -1 ? Integer.MAX_VALUE : sourceBookingStatistics.billstate;
		this.secondsInRange = sourceBookingStatistics.secondsInRange;
		this.km = sourceBookingStatistics.km;
		this.cars = sourceBookingStatistics.cars;
		this.sumDistanceRevenue = sourceBookingStatistics.sumDistanceRevenue;
		this.sumTimeRevenue = sourceBookingStatistics.sumTimeRevenue;
		this.sumDueRevenue = sourceBookingStatistics.sumDueRevenue;
		this.revPerDayPerCar = sourceBookingStatistics.revPerDayPerCar;
		this.eurPerHour = sourceBookingStatistics.eurPerHour;
		this.eurPerKm = sourceBookingStatistics.eurPerKm;
		this.started = sourceBookingStatistics.started;
		this.ended = sourceBookingStatistics.ended;
		this.estimatedcount = sourceBookingStatistics.estimatedcount;
		this.estimatedKm = sourceBookingStatistics.estimatedKm;
		this.estimatedValueNet = sourceBookingStatistics.estimatedValueNet;
		this.compare = sourceBookingStatistics.compare;
	}

	/**
	 * Expects boxed values of the exact field types: Double for the decimal figures, Long for
	 * secondsInRange and Integer for billstate, km and cars. A missing required key fails on
	 * unboxing, and a wrong numeric type fails with a ClassCastException. Only the three estimate
	 * keys may be absent, and they then stay 0.
	 */
	public BookingStatistics(Map<String, Object> map) {
		bookingCount = (Double) (map.get("bookingCount"));
		salesGross = (Double) (map.get("salesGross"));
		salesNet = (Double) (map.get("salesNet"));
		workload = (Double) (map.get("workload"));
		billstate = (Integer) map.get("billstate") == -1 ? Integer.MAX_VALUE : (Integer) map.get("billstate");
		secondsInRange = (Long) (map.get("secondsInRange"));
		km = (Integer) (map.get("km"));
		cars = (Integer) (map.get("cars"));
		sumDistanceRevenue = (Double) (map.get("sumDistanceRevenue"));
		sumTimeRevenue = (Double) (map.get("sumTimeRevenue"));
		sumDueRevenue = (Double) (map.get("sumDueRevenue"));
		revPerDayPerCar = (Double) (map.get("revPerDayPerCar"));
		eurPerHour = (Double) (map.get("eurPerHour"));
		eurPerKm = (Double) (map.get("eurPerKm"));
		if (map.get("estimatedValueNet") != null) {
			estimatedValueNet = (Double) (map.get("estimatedValueNet"));
		}
		if (map.get("estimatedcount") != null) {
			estimatedcount = (Double) (map.get("estimatedcount"));
		}
		if (map.get("estimatedKm") != null) {
			estimatedKm = (Integer) (map.get("estimatedKm"));
		}
		// Missing started, ended or compare entries leave these fields null.
		started = (XDate) (map.get("started"));
		ended = (XDate) (map.get("ended"));
		compare = (BookingStatistics) (map.get("compare"));
	}

	public double getSumDistanceRevenue() {
		return sumDistanceRevenue;
	}

	public double getSumTimeRevenue() {
		return sumTimeRevenue;
	}

	public double getSumDueRevenue() {
		return sumDueRevenue;
	}

	public double getBookingCount() {
		return bookingCount;
	}

	public double getSalesGross() {
		return salesGross;
	}

	public double getSalesNet() {
		return salesNet;
	}

	public double getRevPerDayPerCar() {
		return revPerDayPerCar;
	}

	public double getEurPerHour() {
		return eurPerHour;
	}

	public double getEurPerKm() {
		return eurPerKm;
	}

	public double getWorkload() {
		return workload;
	}

	public long getSecondsInRange() {
		return secondsInRange;
	}

	public int getKm() {
		return km;
	}

	public int getBillstate() {
		return billstate;
	}

	public BookingStatistics getCompare() {
		return compare;
	}

	public void setCompare(BookingStatistics compare) {
		this.compare = compare;
	}

	/**
	 * True exactly when a compare object is set.
	 */
	public boolean hasComparing() {
		if (compare != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns compare's distance revenue as it stands, with nothing subtracted from this object's
	 * value, or 0 without a compare object. The other Diff getters below follow the same pattern
	 * for their figure.
	 */
	public double getDistanceRevenueDiff() {
		if (compare == null) {
			return 0;
		}
		return compare.getSumDistanceRevenue();
	}

	public double getTimeRevenueDiff() {
		if (compare == null) {
			return 0;
		}
		return compare.getSumTimeRevenue();
	}

	public double getDueRevenueDiff() {
		if (compare == null) {
			return 0;
		}
		return compare.getSumDueRevenue();
	}

	public double getBookingCountDiff() {
		if (compare == null) {
			return 0;
		}
		return compare.getBookingCount();
	}

	public double getSalesGrossDiff() {
		if (compare == null) {
			return 0;
		}
		return compare.getSalesGross();
	}

	public double getSalesNetDiff() {
		if (compare == null) {
			return 0;
		}
		return compare.getSalesNet();
	}

	public double getRevPerDayPerCarDiff() {
		if (compare == null) {
			return 0;
		}
		return compare.getRevPerDayPerCar();
	}

	public double getEurPerHourDiff() {
		if (compare == null) {
			return 0;
		}
		return compare.getEurPerHour();
	}

	public double getEurPerKmDiff() {
		if (compare == null) {
			return 0;
		}
		return compare.getEurPerKm();
	}

	public double getWorkloadDiff() {
		if (compare == null) {
			return 0;
		}
		return compare.getWorkload();
	}

	public long getSecondsInRangeDiff() {
		if (compare == null) {
			return 0;
		}
		return compare.getSecondsInRange();
	}

	public int getKmDiff() {
		if (compare == null) {
			return 0;
		}
		return compare.getKm();
	}

	public int getCars() {
		return cars;
	}

	public int getCarsDiff() {
		if (compare == null) {
			return 0;
		}
		// Reads the field directly, since compare is of the same class.
		return compare.cars;
	}

	/**
	 * Returns XDate.independent of the stored start rather than the field itself; toMap and the
	 * copy constructor pass the stored reference on.
	 */
	public XDate getStarted() {
		return XDate.independent(started);
	}

	public XDate getEnded() {
		return XDate.independent(ended);
	}

	/**
	 * Writes every field under its own name, including the estimates even when they are 0. compare
	 * is stored as the object itself, not as a nested map.
	 */
	@Override
	public Map<String, Object> toMap() {
		final Map<String, Object> map = new HashMap<>();
		map.put("bookingCount", bookingCount);
		map.put("salesGross", salesGross);
		map.put("salesNet", salesNet);
		map.put("workload", workload);
		map.put("billstate", billstate);
		map.put("secondsInRange", secondsInRange);
		map.put("km", km);
		map.put("cars", cars);
		map.put("sumDistanceRevenue", sumDistanceRevenue);
		map.put("sumTimeRevenue", sumTimeRevenue);
		map.put("sumDueRevenue", sumDueRevenue);
		map.put("revPerDayPerCar", revPerDayPerCar);
		map.put("eurPerHour", eurPerHour);
		map.put("eurPerKm", eurPerKm);
		map.put("estimatedValueNet", estimatedValueNet);
		map.put("estimatedcount", estimatedcount);
		map.put("estimatedKm", estimatedKm);
		map.put("started", started);
		map.put("ended", ended);
		map.put("compare", compare);
		return map;
	}
}
