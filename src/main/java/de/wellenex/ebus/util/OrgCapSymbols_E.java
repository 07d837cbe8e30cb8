/*
 * Lists organisation capabilities as enum constants, each bound to a literal integer id, and
 * converts between constant and id. The constructor stores the id and id() returns it. forId looks
 * a number up through IdEnum.forId and replaces a null result with a caller-given default or, in
 * the one-argument form, with _UNKNOWN.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

@SuppressWarnings({"ConvertToEnhancedSwitch", "UnnecessaryUnicodeEscape"})
public enum OrgCapSymbols_E implements IdEnumI18n<OrgCapSymbols_E>	{
	// Apart from this fallback, ids run from 1010 (MEMBERS) to 10260
	// (LICENCECHECKEXISTINGCUSTOMERS). Because declaration is alphabetical, ordinal() has no
	// relation to id(), so adding a constant anywhere in the list changes ordinals but not ids.
	_UNKNOWN(Integer.MIN_VALUE),
	ACCESSAUTHORISATION(   3700    ),
	ACCOUNTING(   2000    ),
	ADDPROPS(   1040    ),
	ADDPROPSMEM(   1050    ),
	ADMINCHANGEBOOKING(   1110    ),
	ADMINSURVEILLANCE(   1620    ),
	ADVANCEDMESSAGES(   1580    ),
	ALLOTMENTS(   1685    ),
	ASMOCKUP(   1950    ),
	AUTOBILLING(   2100    ),
	BASEDATAFILTERS(   1610    ),
	BLOCKBOOKING(   1130    ),
	BOOKEES(   1020    ),
	BOOKINGANONYMISATION(   9100    ),
	BOOKINGLISTINPLACEVIEW(   9590    ),
	BOOKINGREMARKS(   1560    ),
	BOOKINGWIZARD(   9550    ),
	BUZETOOL(   4000    ),
	CANCELLEDMEMBERRESTRICTION(   1100    ),
	CATEGORIES(   1060    ),
	CIS(   1910    ),
	CISBASEDATA(   1912    ),
	CLOUDBOX(   1960    ),
	CONNI(   1900    ),
	CREATEOWNGOOGLESERVICECONNECTIONS(   4250    ),
	CREDITCARDPAYMENTS(   1760    ),
	CROSSUSAGE(   1810    ),
	CUSTOMERINFOMESSAGES(   4110    ),
	DAMAGES(   3600    ),
	DIALOGS(   1080    ),
	DOCUMENTS(   4200    ),
	DOCUMENTWALLET(   9660    ),
	DRCOCOS(   3900    ),
	DRIVERSLICENSEDOCUMENTCHECK(   9650    ),
	EIDDOCUMENTCHECK(   9600    ),
	ELECTRICBOOKEES(   1710    ),
	EXTERNALBILLINGIMPORT(   9200    ),
	EXTERNALSYSTEMS(   8000    ),
	FALLBACKAS(   1930    ),
	FIXCOSTS(   1600    ),
	FIXEDDEFAULTFILTER(   1781    ),
	FREEFLOATMAP(   9570    ),
	GASOLINEMANAGEMENT(   1670    ),
	GPSDRIVENKM(   1770    ),
	HISTORY(   1070    ),
	HTMLNEWSLETTER(   4100    ),
	ICS(   6500    ),
	INTERNALBOOKING(   1170    ),
	INVERSBCSAINSTANTACCESS(   1720    ),
	INVERSENHANCEDASSSTATES(   1730    ),
	INVOICEDELETION(   9000    ),
	IXSIPARTNER(   3000    ),
	JYTHONBILLING(   1590    ),
	LICENCECHECK(   4300    ),
	LICENCECHECKEXISTINGCUSTOMERS(   10260    ),
	LOGPAYPAYMENT(   9300    ),
	MANAGEDBOOKEES(   1546    ),
	MANUALLICENCECHECK(   9560    ),
	MEMBERDISMISS(   1790    ),
	MEMBERLOGINPERKEY(   1780    ),
	MEMBERMAILING(   1630    ),
	MEMBERMAP(   9900    ),
	MEMBERS(   1010    ),
	MEMBERSUBSCRIPTIONS(   3200    ),
	MESSAGES(   1550    ),
	MOBILOCK(   1940    ),
	NEIGHBOURHOODS(   9580    ),
	NEXTBIKECUSTOMERCREATION(   10000    ),
	OCHP(   7500    ),
	ODOMETER(   1310    ),
	OKWCONFIGURATION(   5000    ),
	OOTEMPLATE(   1090    ),
	PARKING(   6000    ),
	PAYPAL(   10200    ),
	PAYPALDATADELETION(   9150    ),
	PHANTOMBOOKING(   1150    ),
	PLACELESSBOOKEES(   1545    ),
	PLAYTASKS(   1791    ),
	POOLEDBOOKEES(   1540    ),
	POSTDIRECT(   9700    ),
	PREVIOUSCUSTOMERID(   10100    ),
	PROCESSES(   1530    ),
	PROMOTIONCODES(   3400    ),
	QUERYVEHICLEGPS(   1700    ),
	REALBOOKEEDUMMYDAMAGE(   9400    ),
	REMOTE(   1800    ),
	RENTEREMAIL(   8100    ),
	REPORTING(   1750    ),
	RETROBOOKING(   1140    ),
	RIDESHARING(   9800    ),
	ROCKWAREAPI(   9500    ),
	ROLANDINTERFACE(   1300    ),
	SCHUFA(   3300    ),
	SCRIPTTRIGGERINGEVENTS(   1740    ),
	SENDREMOTECARDACCESS(   2500    ),
	SERVERBACKGROUNDSCRIPTS(   1650    ),
	SERVERCALLABLESCRIPTS(   1640    ),
	SIMPLECHARGING(   7550    ),
	SOFORTBANKING(   10210    ),
	STATICREMARKS(   1520    ),
	STATISTICS(   1510    ),
	SUBSCRIPTIONBOOKING(   1120    ),
	SUPPORTREALMS(   3710    ),
	SUPPORTREQUEST(   10250    ),
	SWITCHSYSTEM(   10110    ),
	TASKS(   1570    ),
	TELPASSWD(   1220    ),
	TRAFFICTICKET(   7000    ),
	UPLOADEDDOCUMENTSWATERMARKS(   9565    ),
	VOICEPIN(   1210    ),
	VOUCHERS(   1680    ),
	WEBBOOKINGMAPS(   2300    ),
	WEBINVOICE(   2200    ),
	XMLBOOKINGMAILS(   1690    ),
	YOBOX(   1920    )
	;
	// Final and set only by the constructor, so a constant's id cannot change after class
	// initialisation.
	private final int id;
	OrgCapSymbols_E(final int id)	{
		this.id = id;
	}
	// Returns the declared id, for example 2000 for ACCOUNTING or 1900 for CONNI.
	@Override
	public int id()	{
		return id;
	}
	// IdEnum.forId is asked for the constant of this class with the given id. Optional.ofNullable
	// turns a null answer into defaultValue, which may itself be null if the caller passes null.
	public static OrgCapSymbols_E forId(final int id, final OrgCapSymbols_E defaultValue) {
		return Optional.
				ofNullable(IdEnum.forId(id, OrgCapSymbols_E.class)).
				orElse(defaultValue);
	}
	// Defaults to _UNKNOWN, so a number with no matching constant yields a non-null value that
	// callers can compare against _UNKNOWN.
	public static OrgCapSymbols_E forId(final int id) {
		return forId(id, _UNKNOWN);
	}
}
