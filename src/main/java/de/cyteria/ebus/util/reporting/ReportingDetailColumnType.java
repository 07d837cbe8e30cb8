/*
 * Column types for report detail rows, each carrying a fixed number that id() returns instead of
 * the ordinal. The numbers rise strictly in declaration order, starting at 945, in blocks
 * separated by unused ranges. fromCode hands a number to IdEnum.forId for this class to obtain the
 * constant. Because the number, not the position, is the id, constants can be moved without
 * changing ids, but a new constant needs a number no other constant uses.
 */
package de.cyteria.ebus.util.reporting;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

public enum ReportingDetailColumnType implements IdEnumI18n<ReportingDetailColumnType> {
	DETAILMembernrinorg(945),
	DETAILMembersubnrinorg(946),
	DETAILMemberorginorg(947),
	DETAILMemberalphinorg(948),
	DETAILMemberprename(949),
	DETAILMembername(950),
	DETAILMembersalutation(951),
	DETAILMembergender(952),
	DETAILMemberebuscity(953),
	DETAILMemberpostalcode(954),
	DETAILMemberemail(955),
	DETAILMemberebuscountry(956),
	DETAILMembertariff(957),
	DETAILMembertype(958),
	DETAILMemberspecialone(959),
	DETAILMemberspecialtwo(960),
	DETAILMembercounty(961),
	DETAILMembercity(962),
	DETAILMemberdistrict(963),

	/**
	 * Number 964 is unused; this block resumes at 965 and runs to 971.
	 */
	DETAILMembergrouptype(965),
	DETAILMemberbookeegroup(966),
	DETAILMemberstreet(967),
	DETAILMemberstreethousenr(968),
	DETAILMemberaddresslatitude(969),
	DETAILMemberaddresslongitude(970),
	DETAILMemberinternenr(971),

	/**
	 * 972 to 977 follow the previous block without a gap.
	 */
	DETAILVontag(972),
	DETAILBistag(973),

	DETAILEigenschaftbeginnt(974),
	DETAILEigenschaftendet(975),
	DETAILVertragsbeginn(976),
	DETAILVertragsende(977),

	/**
	 * 978 and 979 are unused.
	 */
	DETAILPart(980),

	DETAILRealbookeeorgnr(981),
	DETAILRealbookeeorgaouternr(982),
	DETAILBookeecity(983),
	DETAILBookeedistrict(984),
	DETAILBookeeplace(985),
	DETAILRealbookeename(986),
	DETAILRealbookeenrinorg(987),
	DETAILBookeename(988),
	DETAILBookeenrinorg(989),
	DETAILBookeegroup(990),
	DETAILBookeetype(991),
	DETAILBookeeproduct(992),
	DETAILInternrbnr(993),
	DETAILInternbookee(994),

	/**
	 * 995 to 999 are unused; from 1000 the numbers run without a gap up to 1017.
	 */
	DETAILBookingorgnr(1000),
	DETAILBookingorgaouternr(1001),
	DETAILBookingseqinorg(1002),
	DETAILEstimprice(1003),
	DETAILEstimpricepart(1004),
	DETAILCurrency(1005),
	DETAILHours(1006),
	DETAILHourspart(1007),
	DETAILBookingisintern(1008),

	DETAILMemberorgnr(1009),
	DETAILMemberorgaouternr(1010),
	DETAILBookingmemberintern(1011),
	DETAILBookingplace(1012),
	DETAILBookingstarted(1013),
	DETAILBookingended(1014),
	DETAILBillstate(1015),
	DETAILDrivenkm(1016),
	DETAILDrivenkmpart(1017), 
	
	/**
	 * 1018 and 1019 are unused.
	 */
	DETAILCreditrating(1020),
	DETAILCreditratingdate(1021),
	DETAILIsfollowup(1022),
	DETAILCreditratingclass(1023),
	DETAILScoreinfotext(1024),
	DETAILVerarbeitungsinformation(1025),
	DETAILIsunknown(1026),
	DETAILMerkmalcodes(1027),

	DETAILZeit(1030),
	DETAILPostenorgnr(1031),
	DETAILPostenorgaouternr(1032),
	DETAILValue(1033),
	/**
	 * 1034 is unused, so DETAILValue at 1033 is followed by DETAILVat at 1035.
	 */
	DETAILVat(1035),
	DETAILValuepart(1036), 
	DETAILCosttype(1037), 

	DETAILInternrrnr(1038), 
	DETAILInternrrebd(1039), 
	DETAILInternrrfcb(1040), 
	DETAILRevenuecomment(1041), 
	
	/**
	 * 1042 to 1050 are unused.
	 */
	DETAILFuelcharge(1051),
	DETAILFuelinfoday(1052),
	DETAILFuelinfoamount(1053),
	DETAILFueltype(1054),
	DETAILPaymenttype(1055),
	DETAILFuelpaymentprovider(1056),
	DETAILFueltypename(1057),
	
	/**
	 * 1058 and 1059 are unused.
	 */
	DETAILPaymentdate(1060),
	DETAILPaymentvalue(1061),
	DETAILPaymentcomment(1062),
	DETAILInternpaynr(1063),
	
	DETAILInternrribd(1070),
	
	DETAILBookingendpositionlatitude(1080),
	DETAILBookingendpositionlongitude(1081),
	DETAILBookingendpositiontimestamp(1082),
	
	DETAILEstim(1083),
	DETAILEstimpart(1084),
	DETAILWithtripdata(1090),
	
	/**
	 * After 1090 the numbers resume at 1100.
	 */
	DETAILBirthday(1100),
	DETAILDriverlicenseissued(1101),
	DETAILAdsallowed(1102),
	DETAILCreditreformclass(1103),
	/**
	 * 1104 to 1149 are unused; from 1150 every number up to 1222 is taken, so the first free
	 * number after the last constant is 1223.
	 */
	DETAILDamagename(1150),
	DETAILDamagenrinorg(1151),
	DETAILDamagedetected(1152),
	DETAILDamagecategory(1153),
	DETAILDamagestatus(1154),
	DETAILDamageinfliction(1155),
	DETAILDamageamountownreport(1156),
	DETAILDamageamountownestimate(1157),
	DETAILDamageamountother(1158),
	DETAILDamagerefundown(1159),
	DETAILDamagerefundother(1160),
	DETAILDamagetitle(1161),
	DETAILDamageshortdescription(1162),
	DETAILDamageclaimmember(1163),
	DETAILDamageclaimother(1164),
	DETAILDamagerepaircost(1165),
	DETAILDamagecostforreport(1166),
	DETAILDamagecostnotusable(1167),
	DETAILDamagehardwarestatus(1168),
	DETAILDamagerelevantforsale(1169),
	DETAILDamageinsurancetype(1170),
	DETAILDamageinserteddate(1171),
	DETAILBookingridetype(1172),
	DETAILBookingcostlocation(1173),
	DETAILCreditlimitcontracttime(1174),
	DETAILCreditlimitcreditrating(1175),
	DETAILCreditlimitdeposit(1176),
	DETAILCreditlimitpersonage(1177),
	DETAILCreditlimitpersonscore(1178),
	DETAILCreditlimitcurrentsum(1179),
	DETAILCreditlimitbookingvalue(1180),
	DETAILCreditlimitturnoverlimit(1181),
	DETAILTasknr(1182),
	DETAILTaskadminorga(1183),
	DETAILTaskrealbookee(1184),
	DETAILTaskstate(1185),
	DETAILTaskpriority(1186),
	DETAILTaskqueue(1187),
	DETAILVerifiedby(1188), 
	DETAILVerificationdate(1189), 
	DETAILInterntasknr(1190),

	DETAILBookingusestart(1191), 
	DETAILBookinguseend(1192), 
	DETAILMemberdeposit(1193),
	DETAILFuelcardname(1194), 
	DETAILBookeepostalcode(1195), 
	DETAILRideshareStorno(1196), 
	DETAILMemberOrgaAbbrev(1197), 
	DETAILBookeeOrgaAbbrev(1198), 
	DETAILStandingTimeMinutes(1199),
	DETAILBookingStartCommand(1200),
	DETAILDepositCategory(1201),
	DETAILAccountDeposit(1202),
	DETAILBookeeFuelType(1203), 
	DETAILBookeeFuelTypeCat(1204),
	DETAILSupportrequestorgnr(1205),
	DETAILSupportrequestorgaouternr(1206),
	DETAILSupportrequesttime(1207),
	DETAILSupportrequesttype(1208),
	DETAILSupportrequestreason(1209),
	DETAILSupportrequeststatus(1210),
	DETAILSupportrequestadminorga(1211),
	DETAILPaymentIsCanceled(1212),
	DETAILBookingState(1213),
	DETAILMemberactionorgnr(1214), 
	DETAILMemberactionorgaouternr(1215), 
	DETAILMemberactionstarted(1216), 
	DETAILMemberactionended(1217), 
	DETAILMemberactionresult(1218), 
	DETAILMemberactionaction(1219),
	DETAILTechadmin(1220),
	DETAILMemberactionproduct(1221),
	DETAILMemberactionpackage(1222);

	/**
	 * Fixed for each constant and independent of its declaration position.
	 */
	private final int nr;

	private ReportingDetailColumnType(final int nr) {
		this.nr = nr;
	}

	@Override
	public int id() {
		return nr;
	}

	/**
	 * Delegates to IdEnum.forId with this class; the result for a number that no constant has is
	 * decided there.
	 */
	public static ReportingDetailColumnType fromCode(final int code) {
		return IdEnum.forId(code, ReportingDetailColumnType.class);
	}
}
