/*
 * Lists the management center's main menu entries and gives each one a fixed VisibleAndEnabled
 * rule over an EBuSOperationUniverse, built once per constant by the private static helpers at the
 * end. A caller reads visibleAndEnabled from a constant and asks it about the current universe, so
 * the answer follows whatever the universe reports at that moment. Most entries join a login check
 * with one admin right; the others depend on the server session, on Webswing, on a login alone or
 * on nothing.
 */
package de.cyteria.ebus.util;

import de.cyteria.ebus.actions.AllRightsExpr;
import de.cyteria.ebus.actions.IsWebswingExpr;
import de.cyteria.ebus.actions.LoggedInExpr;
import de.cyteria.quarterback.functional.VisibleAndEnabled;
import de.wellenex.ebus.util.RightSingle;

/**
 * Every entry of the main menu of the management center. Each constant carries the rule that
 * decides whether its menu entry is visible and enabled; its name is the key of its texts in the
 * EMCAction bundle.
 */
public enum EMCAction {
	/**
	 * DISCONNECT and CONNECT test the same sessionZeroAvailable() call with opposite results, so
	 * for one state of the universe exactly one of them is shown; MEMBERCONNECT follows CONNECT.
	 */
	DISCONNECT(session()),
	/**
	 * NEWINSTANCE uses the negated IsWebswingExpr, the opposite of the plain IsWebswingExpr behind
	 * SHOWWEBSWINGINFO.
	 */
	NEWINSTANCE(notWebswing()),
	CONNECT(notConnected()),
	MEMBERCONNECT(notConnected()),
	WEBCLIENT(loggedIn()),
	SETLOCALE(always()),
	SETTINGS(always()),
	EXITPROGRAM(always()),
	/**
	 * Each rights(...) entry needs a login and then its right for the chosen provider; with no
	 * provider chosen (getOrgNr() gives -1) the right counts if the admin holds it for any
	 * organisation, so STATISTICS at orgnr -1 asks hasRightAnywhere(BASESTATISTICS).
	 */
	STATISTICS(rights(RightSingle.BASESTATISTICS)),
	SERVERINFO(session()),
	/**
	 * ACCSYS adds a second test to the login check: hasAnyAccessSystems() of the universe must
	 * also hold.
	 */
	ACCSYS(loggedIn().and(VisibleAndEnabled.ofPredicate(EBuSOperationUniverse::hasAnyAccessSystems))),
	BANKCODETEST(loggedIn()),
	OWNPW(loggedIn()),
	PROVIDER(rights(RightSingle.GLOBALADMIN)),
	COMMANDLINE(rights(RightSingle.GLOBALADMIN)),
	GLOBALMESSAGES(rights(RightSingle.GLOBALADMIN)),
	GACSICOCOSCUCMEDIT(rights(RightSingle.GLOBALADMIN)),
	CRONSCHEDULE(rights(RightSingle.GLOBALADMIN)),
	CUCMINFO(rights(RightSingle.INVERSCUCMINFO)),
	ORGTOCUCM(rights(RightSingle.GLOBALADMIN)),
	PHONEBILLEVAL(rights(RightSingle.PHONEBILLEVALUATION)),
	PHONEBILLEVAL2(rights(RightSingle.CUCMPHONEBILLEVALUATION)),
	UPLOADBANKCODES(rights(RightSingle.BANKCODEUPLOAD)),
	BOOK(rights(RightSingle.NORMALBOOK)),
	VIEWBOOK(rights(RightSingle.VIEWBOOK)),
	BOOKLIST(rights(RightSingle.EXPORTBOOK)),
	BKGROUP(rights(RightSingle.IMPORTBOOKEE)),
	PLACE(rights(RightSingle.IMPORTPLACE)),
	BOOKEE(rights(RightSingle.IMPORTBOOKEE)),
	REALBOOKEE(rights(RightSingle.EDITREALBOOKEE)),
	ACCSYSBASE(rights(RightSingle.CONFCIS)),
	GASOLINE(rights(RightSingle.EDITGASOLINECARD)),
	ALTBOOKEETYPE(rights(RightSingle.IMPORTBOOKEE)),
	ATTRIB(rights(RightSingle.EDITATTRIBUTES)),
	REMARK(rights(RightSingle.ORGREMARKEDIT)),
	CSV(rights(RightSingle.CSVIMPORT)),
	MEMBER(rights(RightSingle.IMPORTMEMBER)),
	MEMBERDISMISS(rights(RightSingle.MEMBERDISMISS)),
	MEMBERBLOCK(rights(RightSingle.IMPORTMEMBER)),
	MEMBERLIMIT(rights(RightSingle.IMPORTMEMBER)),
	PASSWORDS(rights(RightSingle.SETPWD)),
	SUBSCR(rights(RightSingle.IMPORTSUBSCRIPTION)),
	MEMPG(rights(RightSingle.PRICINGADMIN)),
	KEYCARDBASE(rights(RightSingle.EDITKEYCARD)),
	MEMBERFORKEYCARD(rights(RightSingle.EDITKEYCARD)),
	SEPACONVERT(rights(RightSingle.IMPORTMEMBER)),
	SCHUFA(rights(RightSingle.VIEWCREDITRATING)),
	MAILEDIT(rights(RightSingle.USERMAILING)),
	MESSAGE(rights(RightSingle.EDITMESSAGES)),
	TRIPDATA(rights(RightSingle.EDITTRIPDATA)),
	FUELCHARGE(rights(RightSingle.REFUELMANAGEMENT)),
	FUELCHARGEREFUND(rights(RightSingle.REFUELMANAGEMENT)),
	FUELCHARGEINVOICE(rights(RightSingle.REFUELMANAGEMENT)),
	PRICINGRUNNER(rights(RightSingle.PRICINGRUNNER)),
	BILLGATHERER(rights(RightSingle.INVOICEGENERATION)),
	BILLFINISH(rights(RightSingle.PRICINGFINISHER)),
	BANKEXPORT(rights(RightSingle.CONFBANKEXPORT)),
	ACCOUNTINGEXPORT(rights(RightSingle.CONFACCOUNTEXPORT)),
	CREDITCARDEXPORT(rights(RightSingle.INVOICEGENERATION)),
	EXTERNALPAYMENTEXPORT(rights(RightSingle.INVOICEGENERATION)),
	PRICERUN(rights(RightSingle.PRICINGADMIN)),
	PRICERUNEWC(rights(RightSingle.PRICINGADMIN)),
	LETTERPAPERCONFIG(rights(RightSingle.CONFINVOICEPAPERS)),
	PRICINGTEST(rights(RightSingle.PRICINGTESTER)),
	FIXCOSTEDIT(rights(RightSingle.IMPORTFIXCOSTS)),
	FIXCOSTITEM(rights(RightSingle.IMPORTFIXCOSTS)),
	/**
	 * NEWTASK and EDITTASKS need only a login, while the task administration entries below need
	 * TASKSADMIN.
	 */
	NEWTASK(loggedIn()),
	EDITTASKS(loggedIn()),
	QUEUE(rights(RightSingle.TASKSADMIN)),
	TASKTYPES(rights(RightSingle.TASKSADMIN)),
	TASKMESSAGE(rights(RightSingle.TASKSADMIN)),
	BILLPROPERTIESCONFIG(rights(RightSingle.CONFINVOICEBASICS)),
	RIGHT(rights(RightSingle.ADMINADMIN)),
	PROVIDERMESSAGES(rights(RightSingle.EDITMESSAGES)),
	ADMINSURVEILLANCE(rights(RightSingle.SURVEYADMINLOGINSUM)),
	CATEGORY(rights(RightSingle.EDITCATEGORIES)),
	ADDPROP(rights(RightSingle.EDITADDPROPS)),
	DIACONF(rights(RightSingle.EDITDIALOGS)),
	FILTER(rights(RightSingle.EDITBASEDATAFILTERS)),
	PHRASESCONF(rights(RightSingle.EDITPHRASES)),
	FUELMAP(rights(RightSingle.REFUELMANAGEMENT)),
	CROSSUSAGEEXPORT(rights(RightSingle.CONFROLAND)),
	CROSS(rights(RightSingle.CROSSUSAGE)),
	CROSSUSAGEBOOKEETYPE(rights(RightSingle.CROSSUSAGE)),
	CROSSUSAGECOSTTYPE(rights(RightSingle.CROSSUSAGE)),
	ORPHANEDTRIPDATA(rights(RightSingle.ORPHANEDTRIPDATA)),
	XMLEDIT(rights(RightSingle.IMPORTXML)),
	SCRIPTEDIT(rights(RightSingle.EDITGROOVYSCRIPTS)),
	DEFAULTSCRIPT(rights(RightSingle.EDITGROOVYSCRIPTS)),
	SCRIPTEXECUTE(rights(RightSingle.EXECUTESERVERSCRIPT)),
	ASSIGNSCRIPTTOEVENT(rights(RightSingle.ASSIGNEVENTTOSCRIPT)),
	REPORTING(rights(RightSingle.MANAGEMENTREPORTS)),
	PROMOTIONCODES(rights(RightSingle.PRICINGADMIN)),
	SHOWHELP(always()),
	SYSINFO(always()),
	SHOWINFO(always()),
	/**
	 * SHOWWEBSWINGINFO uses the bare IsWebswingExpr, without any login check.
	 */
	SHOWWEBSWINGINFO(new IsWebswingExpr());

	/**
	 * One rule object per constant, reused by every lookup of that constant; being final it cannot
	 * be swapped at run time.
	 */
	public final VisibleAndEnabled<EBuSOperationUniverse> visibleAndEnabled;

	EMCAction(VisibleAndEnabled<EBuSOperationUniverse> visibleAndEnabled) {
		this.visibleAndEnabled = visibleAndEnabled;
	}

	/**
	 * These helpers run while the constants are being created, before the enum's static
	 * initialisation has finished, so they must not read static fields of EMCAction.
	 */
	private static VisibleAndEnabled<EBuSOperationUniverse> always() {
		return VisibleAndEnabled.always();
	}

	private static VisibleAndEnabled<EBuSOperationUniverse> notWebswing() {
		return new IsWebswingExpr().negate();
	}

	/** while a server session is open */
	private static VisibleAndEnabled<EBuSOperationUniverse> session() {
		// The method reference is itself the rule, so sessionZeroAvailable() is asked anew on
		// every check.
		return EBuSOperationUniverse::sessionZeroAvailable;
	}

	/** while no server session is open */
	private static VisibleAndEnabled<EBuSOperationUniverse> notConnected() {
		return universe -> !universe.sessionZeroAvailable();
	}

	private static VisibleAndEnabled<EBuSOperationUniverse> loggedIn() {
		return new LoggedInExpr();
	}

	/** logged in as admin with all the rights (for the current provider, if one is chosen) */
	private static VisibleAndEnabled<EBuSOperationUniverse> rights(RightSingle... rights) {
		// Joins the login check with AllRightsExpr, which alone would also answer false without
		// admin rights. The varargs array goes to AllRightsExpr as it is, and a call with no
		// rights would leave only the login check, since its loop then finds nothing to reject.
		return new LoggedInExpr().and(new AllRightsExpr(rights));
	}
}
