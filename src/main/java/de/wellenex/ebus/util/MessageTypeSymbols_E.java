/*
 * Binds each message type to a fixed integer id and converts between the two. The constructor
 * stores the id, id() returns it, and the two forId methods turn a number back into a constant
 * through IdEnum.forId. A null lookup result is replaced by the caller's default, or by _UNKNOWN
 * in the one-argument form. Constants are declared alphabetically, not by id, so ordinal() does
 * not follow id() and only id() should be relied on as the numeric value.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

@SuppressWarnings({"ConvertToEnhancedSwitch", "UnnecessaryUnicodeEscape"})
public enum MessageTypeSymbols_E implements IdEnumI18n<MessageTypeSymbols_E>	{
	// _UNKNOWN is the fallback the one-argument forId returns. Its id, Integer.MIN_VALUE, lies far
	// below every other id here; the smallest is 10, for SERVERBOOT.
	_UNKNOWN(Integer.MIN_VALUE),
	ACCSYSIMMEDIATE(   50    ),
	ACCSYSIMMEDIATERESTORED(   120    ),
	ACCSYSPROBLEM(   20    ),
	ACCSYSRESTORED(   90    ),
	ADMINLOGIN(   150    ),
	AUTOIMMOBILIZERBLOCK(   2100    ),
	BOOKINGBYBOOKEE(   720    ),
	BOOKINGBYBOOKER(   710    ),
	BOOKINGBYMEMBER(   760    ),
	BOOKINGBYMEMBERPERSON(   770    ),
	BOOKINGBYNR(   704    ),
	BOOKINGBYPLACE(   730    ),
	BOOKINGBYSEQINORG(   705    ),
	BOOKINGFINISHED(   4610    ),
	BOOKINGFIXATION(   780    ),
	BOOKINGMESSAGEERROR(   4400    ),
	BOOKINGOVERRUNALERT(   2080    ),
	BOOKINGSTARTED(   4600    ),
	BOOKINGTRANSMISSIONALERT(   2070    ),
	CHANGECERTAINTASK(   530    ),
	CHANGETASK(   410    ),
	CHANGETASKFORME(   414    ),
	CHANGETASKONLIST(   450    ),
	CHANGETASKONLISTFORME(   470    ),
	CHANGEURGENTTASK(   430    ),
	CHANGEURGENTTASKFORME(   434    ),
	CHANGEURGENTTASKONLIST(   490    ),
	CHANGEURGENTTASKONLISTFORME(   510    ),
	CISIMMEDIATE(   60    ),
	CISIMMEDIATERESTORED(   130    ),
	CISPROBLEM(   30    ),
	CISRESTORED(   100    ),
	CONNICOMPUTERALARMRECEIVEDALERT(   2060    ),
	CONNIIMMEDIATE(   72    ),
	CONNIIMMEDIATERESTORED(   142    ),
	CONNIPROBLEM(   42    ),
	CONNIRESTORED(   112    ),
	CONNITHREADBLOCKED(   210    ),
	CONNITHREADENDED(   240    ),
	CONNITHREADEXCEPTION(   160    ),
	CONNITHREADRESTORED(   220    ),
	CONNITHREADSTARTED(   230    ),
	CONTINUEFINISHEDBOOKING(   2050    ),
	COREEXCEPTION(   12    ),
	CREDITCARDMESSAGE(   4000    ),
	CREDITRATING(   4200    ),
	CRONSCHEDULEREXCEPTION(   180    ),
	DATAFOBREMOVEDALERT(   2020    ),
	DOORFORCEDOPEN(   2009    ),
	EMERGENCYTRIP(   2016    ),
	FAILEDSUBSCRIPTIONBOOKING(   3100    ),
	FATALCONNITHREADEXCEPTION(   170    ),
	FATALCOREEXCEPTION(   13    ),
	FATALCRONSCHEDULEREXCEPTION(   190    ),
	FIXEDBOOKINGOVERLAPEXCEPTION(   250    ),
	FUELCARDREMOVEDALERT(   2021    ),
	GACSICOORDINATEFIXERFAILING(   1055    ),
	GACSICOORDINATEFIXERWORKING(   1056    ),
	GACSICUCMALLAVAILABLE(   1050    ),
	GACSICUCMALLMISSING(   1000    ),
	GACSICUCMALLSTILLMISSING(   1020    ),
	GACSICUCMSOMEAVAILABLE(   1010    ),
	GACSICUCMSOMEMISSING(   1040    ),
	GACSIIMMEDIATE(   74    ),
	GACSIIMMEDIATERESTORED(   144    ),
	GACSIPROBLEM(   44    ),
	GACSIRESTORED(   114    ),
	GLOBALSCRIPTERROR(   3020    ),
	IMPORTWITHOUTBASELOGGER(   200    ),
	KEYMANAGERDOOROPENALERT(   2007    ),
	KEYMANAGEREBATTERYLOW(   2005    ),
	KEYMANAGERERRORALERT(   2008    ),
	LOGPAY(   4250    ),
	MESSENGEREXCEPTION(   290    ),
	MISSINGTRIPDATA(   2010    ),
	NEWCERTAINTASK(   520    ),
	NEWTASK(   400    ),
	NEWTASKFORME(   412    ),
	NEWTASKONLIST(   440    ),
	NEWTASKONLISTFORME(   460    ),
	NEWURGENTTASK(   420    ),
	NEWURGENTTASKFORME(   432    ),
	NEWURGENTTASKONLIST(   480    ),
	NEWURGENTTASKONLISTFORME(   500    ),
	PDFTEMPLATEERROR(   4300    ),
	POSITIONEVENTMISSING(   2015    ),
	POWERPLUGINSTATEALERT(   2011    ),
	REALBOOKEEPOSITION(   790    ),
	REMEMBERBOOKING(   740    ),
	REMEMBERSINGLEBOOKING(   750    ),
	RETURNPOSITION(   800    ),
	ROLANDCUSTOMERBLOCKED(   4100    ),
	ROLANDERROR(   260    ),
	SCRIPTERROR(   3000    ),
	SCRIPTINFO(   3010    ),
	SERVERBOOT(   10    ),
	SINGLEBOOKING(   700    ),
	SMSSENDINGERROR(   270    ),
	TASKERROR(   280    ),
	TERMINALBATTERYLOW(   2090    ),
	VAC_ABORTED_DEVICE_REACHABILITY_TESTS(   4530    ),
	VAC_AUTO_CLOSE_FAILED(   4510    ),
	VAC_GENERAL(   4500    ),
	VAC_LONG_RUNNING_TASK(   4520    ),
	VAC_TAKEOVER_TIMEOUT(   4540    ),
	VEHICLEBATTERYLOW(   2001    ),
	VEHICLEDOOROPENALERT(   2006    ),
	WIKEYBATTERYLOW(   2002    )
	;
	// Set once by the constructor and final, so each constant keeps the id it was declared with
	// for the life of the program.
	private final int id;
	MessageTypeSymbols_E(final int id)	{
		this.id = id;
	}
	// Implements the interface's id accessor by returning the declared number, for example 2100
	// for AUTOIMMOBILIZERBLOCK or 4600 for BOOKINGSTARTED.
	@Override
	public int id()	{
		return id;
	}
	// Whatever IdEnum.forId returns for this enum class is kept unless it is null, in which case
	// defaultValue is returned instead. A caller that passes null as defaultValue therefore still
	// gets null back on a failed lookup.
	public static MessageTypeSymbols_E forId(final int id, final MessageTypeSymbols_E defaultValue) {
		return Optional.
				ofNullable(IdEnum.forId(id, MessageTypeSymbols_E.class)).
				orElse(defaultValue);
	}
	// Uses _UNKNOWN as the default, so the result is a constant rather than null, and callers can
	// test for _UNKNOWN to detect an id with no match.
	public static MessageTypeSymbols_E forId(final int id) {
		return forId(id, _UNKNOWN);
	}
}
