/*
 * Reporting dimensions, each with a fixed number returned by id() and the cube type it belongs to,
 * which getCubeType exposes. The numbers run from 0 to 84 in declaration order, with 10 unused,
 * and fromCode passes a number to IdEnum.forId for this class. Most cubes have several dimensions,
 * so grouping dimensions by cube means filtering on getCubeType, not relying on declaration order.
 */
package de.cyteria.ebus.util.reporting;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

public enum ReportingDimensionType implements IdEnumI18n<ReportingDimensionType> {
	/**
	 * This is the only constant without a cube, so getCubeType returns null for it and any code
	 * that follows the cube must handle null.
	 */
	DUMMYDIMENSION(0, null),
	MEMBERORGA(1, ReportingCubeType.MEMBER),
	BOOKEEORGA(2, ReportingCubeType.BOOKEE),
	MEMBERTARIFF(3, ReportingCubeType.MEMBER),
	MEMBERTYPE(4, ReportingCubeType.MEMBER),
	MEMBERAREA(5, ReportingCubeType.MEMBER),
	MEMBERCITY(6, ReportingCubeType.MEMBER),
	DISTRICT(7, ReportingCubeType.MEMBER),

	POSTALCODE(8, ReportingCubeType.MEMBER),
	MEMBERGROUPTYPE(9, ReportingCubeType.MEMBER),
	/**
	 * Number 10 is skipped, so MEMBERBOOKEEGROUP takes 11.
	 */
	MEMBERBOOKEEGROUP(11, ReportingCubeType.MEMBER),

	BOOKEECITY(12, ReportingCubeType.BOOKEE),
	BOOKEEDISTRICT(13, ReportingCubeType.BOOKEE),
	BOOKEEPLACE(14, ReportingCubeType.BOOKEE),
	BOOKEETYPE(15, ReportingCubeType.BOOKEE),
	BOOKEEGROUP(16, ReportingCubeType.BOOKEE),
	BOOKEEPRODUCT(17, ReportingCubeType.BOOKEE),

	REVENUEORGA(18, ReportingCubeType.REVENUE),
	/**
	 * COSTTYPE, COSTCATEGORY and COSTMETACATEGORY point to FIXCOST, which shares its alias with
	 * REVENUE in ReportingCubeType.
	 */
	COSTTYPE(19, ReportingCubeType.FIXCOST),
	CROSSBOOKINGSTATE(20, ReportingCubeType.REVENUE),

	BOOKEE(21, ReportingCubeType.BOOKEE),

	BILLSTATE(22, ReportingCubeType.REVENUE),

	REALBOOKEE(23, ReportingCubeType.BOOKEE),
	FUELTYPE(24, ReportingCubeType.FUELCHARGE),
	CROSSBOOKINGCUSTOMER(25, ReportingCubeType.REVENUE),
	CROSSBOOKINGBOOKEE(26, ReportingCubeType.REVENUE),
	COSTCATEGORY(27, ReportingCubeType.FIXCOST),
	COSTMETACATEGORY(28, ReportingCubeType.FIXCOST),

	BOOKINGORGA(29, ReportingCubeType.BOOKING),
	BOOKINGINTERNAL(30, ReportingCubeType.BOOKING),
	BOOKINGSTATE(31, ReportingCubeType.BOOKING),
	BOOKINGLOGINMODE(32, ReportingCubeType.BOOKING),
	BOOKINGBILLSTATE(33, ReportingCubeType.BOOKING),
	MEMBERSPECIALONE(34, ReportingCubeType.MEMBER),
	MEMBERSPECIALTWO(35, ReportingCubeType.MEMBER),

	PAYMENTORGA(36, ReportingCubeType.PAYMENT),
	PAYMENTTYPE(37, ReportingCubeType.PAYMENT),
	PAYMENTTRANSACTIONTYPE(38, ReportingCubeType.PAYMENT),
	PAYMENTSUBTYPE(39, ReportingCubeType.PAYMENT),
	PAYMENTCANCELED(40, ReportingCubeType.PAYMENT),
	PAYMENTCURRENCY(41, ReportingCubeType.PAYMENT),

	CREDITRATINGORGA(42, ReportingCubeType.CREDITRATING),
	CREDITRATINGRESULT(43, ReportingCubeType.CREDITRATING),
	TIMEYEAR(44, ReportingCubeType.TIMEINTERVAL),
	FUELPAYTYPE(45, ReportingCubeType.FUELCHARGE),
	EBUSCREDITRATINGSTATUS(46, ReportingCubeType.CREDITRATING),
	SCOREBEREICH(47, ReportingCubeType.CREDITRATING),
	FUELTYPENAME(48, ReportingCubeType.FUELCHARGE),
	FUELCHARGEORGA(49, ReportingCubeType.FUELCHARGE),
	FUELPAYMENTPROVIDER(50, ReportingCubeType.FUELCHARGE),
	CREDITRATINGTYPE(51, ReportingCubeType.CREDITRATING),

	DAMAGEORGA(52, ReportingCubeType.DAMAGE),
	DAMAGECATEGORY(53, ReportingCubeType.DAMAGE),
	DAMAGEINFLICTION(54, ReportingCubeType.DAMAGE),
	DAMAGERELEVANTFORSALE(55, ReportingCubeType.DAMAGE),
	DAMAGEINSURANCETYPE(56, ReportingCubeType.DAMAGE),

	CREDITLIMITORGA(57, ReportingCubeType.CREDITLIMIT),

	TASKORGA(58, ReportingCubeType.TASK),
	TASKPRIORITY(59, ReportingCubeType.TASK),
	TASKQUEUE(60, ReportingCubeType.TASK),
	TASKTYPE(61, ReportingCubeType.TASK),
	TASKSTATE(62, ReportingCubeType.TASK),
	TASKADMINORGA (63, ReportingCubeType.TASK),
	FUELCARD(64, ReportingCubeType.FUELCHARGE),

	/**
	 * Assigned to the RIDESHARE cube, whereas BOOKEECITY and the other BOOKEE-prefixed dimensions
	 * point to BOOKEE.
	 */
	BOOKEEPOSTALCODE(65, ReportingCubeType.RIDESHARE),
	BOOKINGSTARTCOMMAND(66, ReportingCubeType.BOOKING),
	BOOKINGGEOCELL(67, ReportingCubeType.BOOKING),
	PSEUDODIMENSIONDEPOSIT(68, ReportingCubeType.PAYMENT),
	BOOKINGDURATION(69, ReportingCubeType.BOOKING),
	BOOKINGDRIVENDISTANCE(70, ReportingCubeType.BOOKING),
	BOOKEEFUELTYPE(71, ReportingCubeType.BOOKEE),
	BOOKEEFUELTYPECAT(72, ReportingCubeType.BOOKEE),

	SUPPORTREQUESTORGA(73, ReportingCubeType.SUPPORTREQUEST),
	SUPPORTREQUESTTYPE(74, ReportingCubeType.SUPPORTREQUEST),
	SUPPORTREQUESTREASON(75, ReportingCubeType.SUPPORTREQUEST),
	SUPPORTREQUESTSTATUS(76, ReportingCubeType.SUPPORTREQUEST),
	SUPPORTREQUESTADMINORGA(77, ReportingCubeType.SUPPORTREQUEST),

	MEMBERACTIONADMINORGA(78, ReportingCubeType.MEMBERACTION),
	MEMBERACTIONACTION(79, ReportingCubeType.MEMBERACTION),
	MEMBERACTIONRESULT(80, ReportingCubeType.MEMBERACTION),
	MEMBERACTIONORGA(81, ReportingCubeType.MEMBERACTION),
	MEMBERACTIONDISTRIBUTIONCHANNEL(82, ReportingCubeType.MEMBERACTION),
	MEMBERACTIONPRODUCT(83, ReportingCubeType.MEMBERACTION),
	/**
	 * The last number in use is 84, so a new dimension needs a number not yet taken, such as 85 or
	 * the free 10.
	 */
	MEMBERACTIONPACKAGE(84, ReportingCubeType.MEMBERACTION);

	/**
	 * Fixed for each constant and distinct from the ordinal; for example, MEMBERBOOKEEGROUP has
	 * number 11 but ordinal 10.
	 */
	private final int nr;
	/**
	 * Null only for DUMMYDIMENSION.
	 */
	private final ReportingCubeType cubeType;

	private ReportingDimensionType(final int nr, final ReportingCubeType cubeType) {
		this.nr = nr;
		this.cubeType = cubeType;
	}

	@Override
	public int id() {
		return nr;
	}

	public static ReportingDimensionType fromCode(final int code) {
		return IdEnum.forId(code, ReportingDimensionType.class);
	}

	public ReportingCubeType getCubeType() {
		return cubeType;
	}
}
