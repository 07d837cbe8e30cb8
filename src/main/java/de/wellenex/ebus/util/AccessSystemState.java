/*
 * Translates access-system state codes between string symbols and int values, in both directions,
 * for several device and service families that each hold their own numeric range. symbolToNumeric
 * checks the argument against every *_NAME constant in turn with String.equals and returns -1 when
 * none matches. numericToSymbol switches on the int and returns null for any value that has no
 * case. Each state is a pair of public constants, a *_NAME string and an int, and both lookups
 * list the same pairs, so a round trip such as "CONNIRIDE" to 140 and back gives the original
 * string. getSymbolSetName and getSymbolSetVersion label this mapping as a named, versioned set,
 * and every method reads only constants.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

/** AccessSystemState State and Errorcodes
*/
public final class AccessSystemState extends IntChatSymbolHolder {

	/**
	 * Shared instance created when the class loads. The class declares no instance fields, so one
	 * object can serve every caller. The implicit constructor has the same public access as the
	 * class, so other instances can still be created, and they behave the same way.
	 */
	public final static AccessSystemState instance = new AccessSystemState();

	/**
	 * Finds the int code for s by testing it against each *_NAME constant in order and returning
	 * the value paired with the first string that equals it. Matching is exact and case-sensitive,
	 * with no trimming: "CISRIDE" gives 13, but "cisride" or " CISRIDE" fall through to -1. A null
	 * s also gives -1, because String.equals returns false for a null argument and s is never
	 * dereferenced.
	 */
	@Override
	public int symbolToNumeric(String s) {
		// The constant is always the receiver of equals. That is what keeps a null argument from
		// throwing a NullPointerException here and in every later branch.
		if (NONE_NAME.equals(s)) {
			return NONE;
		} else if (UNKNOWNERROR_NAME.equals(s)) {
			return UNKNOWNERROR;
		} else if (CHECKING_NAME.equals(s)) {
			return CHECKING;
		} else if (IRRELEVANT_NAME.equals(s)) {
			return IRRELEVANT;
		} else if (OFFLINE_NAME.equals(s)) {
			return OFFLINE;
		} else if (LOCALFAILURE_NAME.equals(s)) {
			return LOCALFAILURE;
		} else if (REMOTEFAILURE_NAME.equals(s)) {
			return REMOTEFAILURE;
		} else if (ONLINE_NAME.equals(s)) {
			return ONLINE;
		} else if (FALLBACKASFINISHED_NAME.equals(s)) {
			return FALLBACKASFINISHED;
		} else if (SASSTARTED_NAME.equals(s)) {
			return SASSTARTED;
		} else if (SASENDED_NAME.equals(s)) {
			return SASENDED;
		} /* CIS (Webserviceerrorcodes) */
		else if (CISNOCUCMAVAILABLE_NAME.equals(s)) {
			return CISNOCUCMAVAILABLE;
		} else if (CISINIT_NAME.equals(s)) {
			return CISINIT;
		} else if (CISPROGRESS_NAME.equals(s)) {
			return CISPROGRESS;
		} else if (CISSUCCESS_NAME.equals(s)) {
			return CISSUCCESS;
		} else if (CISMEMBERNODATA_NAME.equals(s)) {
			return CISMEMBERNODATA;
		} else if (CISWAITINGFORCUSTOMER_NAME.equals(s)) {
			return CISWAITINGFORCUSTOMER;
		} else if (CISRIDE_NAME.equals(s)) {
			return CISRIDE;
		} else if (CISFINISH_NAME.equals(s)) {
			return CISFINISH;
		} else if (CISCANCEL_NAME.equals(s)) {
			return CISCANCEL;
		} else if (CISNOUSE_NAME.equals(s)) {
			return CISNOUSE;
		} else if (CISERROR1_NAME.equals(s)) {
			return CISERROR1;
		} else if (CISERROR2_NAME.equals(s)) {
			return CISERROR2;
		} else if (CISERROR3_NAME.equals(s)) {
			return CISERROR3;
		} else if (CISERROR4_NAME.equals(s)) {
			return CISERROR4;
		} else if (CISERROR5_NAME.equals(s)) {
			return CISERROR5;
		} else if (CISERROR6_NAME.equals(s)) {
			return CISERROR6;
		} else if (CISERROR7_NAME.equals(s)) {
			return CISERROR7;
		} else if (CISERROR8_NAME.equals(s)) {
			return CISERROR8;
		} else if (CISERROR9_NAME.equals(s)) {
			return CISERROR9;
		} else if (CISERROR10_NAME.equals(s)) {
			return CISERROR10;
		} else if (CISERROR11_NAME.equals(s)) {
			return CISERROR11;
		} else if (CISERROR12_NAME.equals(s)) {
			return CISERROR12;
		} else if (CISERROR14_NAME.equals(s)) {
			return CISERROR14;
		} else if (CISERROR209_NAME.equals(s)) {
			return CISERROR209;
		} else if (CISTIMEOUT_NAME.equals(s)) {
			return CISTIMEOUT;
		} else if (UNDEFINEDCISERROR_NAME.equals(s)) {
			return UNDEFINEDCISERROR;
		} /* EBUS (Device Ebus versch Zugriffzertärte) */
		else if (CONNIIRRELEVANT_NAME.equals(s)) {
			// CONNI branches, for codes 120 to 171. Any new state constant needs a branch here as
			// well as a case in numericToSymbol. Without the branch its symbol resolves to -1,
			// even though the int side may still name it.
			return CONNIIRRELEVANT;
		} else if (CONNITRACK_NAME.equals(s)) {
			return CONNITRACK;
		} else if (CONNIPROGRESS_NAME.equals(s)) {
			return CONNIPROGRESS;
		} else if (CONNISMSSENT_NAME.equals(s)) {
			return CONNISMSSENT;
		} else if (CONNISENT_NAME.equals(s)) {
			return CONNISENT;
		} else if (CONNIRIDE_NAME.equals(s)) {
			return CONNIRIDE;
		} else if (CONNIFINISH_NAME.equals(s)) {
			return CONNIFINISH;
		} else if (CONNIIMPLICITFINISH_NAME.equals(s)) {
			return CONNIIMPLICITFINISH;
		} else if (CONNINOUSE_NAME.equals(s)) {
			return CONNINOUSE;
		} else if (CONNICANCELLED_NAME.equals(s)) {
			return CONNICANCELLED;
		} else if (CONNIERROR_NAME.equals(s)) {
			return CONNIERROR;
		} else if (CONNISOAPERROR_NAME.equals(s)) {
			return CONNISOAPERROR;
		} else if (CONNIJOBDENIED_NAME.equals(s)) {
			return CONNIJOBDENIED;
		} else if (CONNILOCALERROR_NAME.equals(s)) {
			return CONNILOCALERROR;
		} else if (CONNIINVALIDCOMPUTERID_NAME.equals(s)) {
			return CONNIINVALIDCOMPUTERID;
		} else if (CONNIMEMBERNODATA_NAME.equals(s)) {
			return CONNIMEMBERNODATA;
		} else if (CONNIMEMBERDATAERROR_NAME.equals(s)) {
			return CONNIMEMBERDATAERROR;
		} else if (CONNICARDBLOCKED_NAME.equals(s)) {
			return CONNICARDBLOCKED;
		} else if (CONNISENDFAILURE_NAME.equals(s)) {
			return CONNISENDFAILURE;
		} else if (CONNIWRONGPINSIZE_NAME.equals(s)) {
			return CONNIWRONGPINSIZE;
		} else if (CONNITOOMANYANONYMOUSCARDS_NAME.equals(s)) {
			return CONNITOOMANYANONYMOUSCARDS;
		} else if (CONNITOOMANYCARDS_NAME.equals(s)) {
			return CONNITOOMANYCARDS;
		} /* CISICS */
		else if (CISICSNOERROR_NAME.equals(s)) {
			// The CISICS tests begin with CISICSNOERROR (400), although the CISICS codes start at
			// 348. The chain follows the grouping of the source, not numeric order, which does no
			// harm because each test stands alone.
			return CISICSNOERROR;
		} else if (CISICSNEW_NAME.equals(s)) {
			return CISICSNEW;
		} else if (CISICSPREPARESENDING_NAME.equals(s)) {
			return CISICSPREPARESENDING;
		} else if (CISICSSENDINGSTARTED_NAME.equals(s)) {
			return CISICSSENDINGSTARTED;
		} else if (CISICSSENDTOCUCM_NAME.equals(s)) {
			return CISICSSENDTOCUCM;
		} else if (CISICSACCEPTEDFROMCUCM_NAME.equals(s)) {
			return CISICSACCEPTEDFROMCUCM;
		} else if (CISICSDONE_NAME.equals(s)) {
			return CISICSDONE;
		} else if (CISICSWAITINGFORCALL_NAME.equals(s)) {
			return CISICSWAITINGFORCALL;
		} else if (CISICSCANCELLING_NAME.equals(s)) {
			return CISICSCANCELLING;
		} else if (CISICSWAITINGFORCONFIRM_NAME.equals(s)) {
			return CISICSWAITINGFORCONFIRM;
		} else if (CISICSREMOVED_NAME.equals(s)) {
			return CISICSREMOVED;
		} else if (CISICSRETRYING_NAME.equals(s)) {
			return CISICSRETRYING;
		} else if (CISICSWAITINGFORGPRSRETRANSMISSION_NAME.equals(s)) {
			return CISICSWAITINGFORGPRSRETRANSMISSION;
		} else if (CISICSFALLBACK_NAME.equals(s)) {
			return CISICSFALLBACK;
		} else if (CISICSSENDINGERROR_NAME.equals(s)) {
			return CISICSSENDINGERROR;
		} else if (CISICSFINISH_NAME.equals(s)) {
			return CISICSFINISH;
		} else if (CISICSNOUSE_NAME.equals(s)) {
			return CISICSNOUSE;
		} else if (CISICSWAITINGFORCUSTOMER_NAME.equals(s)) {
			return CISICSWAITINGFORCUSTOMER;
		} else if (CISICSRIDE_NAME.equals(s)) {
			return CISICSRIDE;
		} else if (CISICSCANCEL_NAME.equals(s)) {
			return CISICSCANCEL;
		} else if (CISICSWRONGDESTINATIONADDRESS_NAME.equals(s)) {
			return CISICSWRONGDESTINATIONADDRESS;
		} else if (CISICSWRONGCOMMSYSTEM_NAME.equals(s)) {
			return CISICSWRONGCOMMSYSTEM;
		} else if (CISICSNOCUCM_NAME.equals(s)) {
			return CISICSNOCUCM;
		} else if (CISICSWRONGTASKTYPE_NAME.equals(s)) {
			return CISICSWRONGTASKTYPE;
		} else if (CISICSTIMEOUT_NAME.equals(s)) {
			return CISICSTIMEOUT;
		} else if (CISICSNOCONNECTTODESTINATION_NAME.equals(s)) {
			return CISICSNOCONNECTTODESTINATION;
		} else if (CISICSNORESPONSEFROMDESTINATION_NAME.equals(s)) {
			return CISICSNORESPONSEFROMDESTINATION;
		} else if (CISICSNOFIRMWARE_NAME.equals(s)) {
			return CISICSNOFIRMWARE;
		} else if (CISICSNOSERVERANSWER_NAME.equals(s)) {
			return CISICSNOSERVERANSWER;
		} else if (CISICSWRONGORGANISATION_NAME.equals(s)) {
			return CISICSWRONGORGANISATION;
		} else if (CISICSCOMMSYSTEMNOTACTIVE_NAME.equals(s)) {
			return CISICSCOMMSYSTEMNOTACTIVE;
		} else if (CISICSBLACKLISTED_NAME.equals(s)) {
			return CISICSBLACKLISTED;
		} else if (CISICSNOGPRSCONNECTION_NAME.equals(s)) {
			return CISICSNOGPRSCONNECTION;
		} else if (CISICSFIRMWAREDIDNOTSUPPORTFEATURE_NAME.equals(s)) {
			return CISICSFIRMWAREDIDNOTSUPPORTFEATURE;
		} else if (CISICSWRONGTASKPARAMETER_NAME.equals(s)) {
			return CISICSWRONGTASKPARAMETER;
		} else if (CISICSMESSAGETOOLONG_NAME.equals(s)) {
			return CISICSMESSAGETOOLONG;
		} else if (CISICSUNKNOWNERROR_NAME.equals(s)) {
			return CISICSUNKNOWNERROR;
		} else if (CISICSUNKNOWN_NAME.equals(s)) {
			return CISICSUNKNOWN;
		}
		/* FLEA */
		else if (FLEASENDPREPARE_NAME.equals(s)) {
			// FLEA branches, for codes 200 to 242.
			return FLEASENDPREPARE;
		} else if (FLEASENDING_NAME.equals(s)) {
			return FLEASENDING;
		} else if (FLEATRANSFERRED_NAME.equals(s)) {
			return FLEATRANSFERRED;
		} else if (FLEAWAITING_NAME.equals(s)) {
			return FLEAWAITING;
		} else if (FLEARIDING_NAME.equals(s)) {
			return FLEARIDING;
		} else if (FLEANORIDE_NAME.equals(s)) {
			return FLEANORIDE;
		} else if (FLEAFINISHED_NAME.equals(s)) {
			return FLEAFINISHED;
		} else if (FLEAERRORNOUSFINISHED_NAME.equals(s)) {
			return FLEAERRORNOUSFINISHED;
		} else if (FLEACANCELLED_NAME.equals(s)) {
			return FLEACANCELLED;
		} else if (FLEASENDLOCALERROR_NAME.equals(s)) {
			return FLEASENDLOCALERROR;
		} else if (FLEASENDCONNERROR_NAME.equals(s)) {
			return FLEASENDCONNERROR;
		} else if (FLEASENDREMOTEERROR_NAME.equals(s)) {
			return FLEASENDREMOTEERROR;
		} else if (FLEAMEMBERNODATA_NAME.equals(s)) {
			return FLEAMEMBERNODATA;
		} else if (FLEAMEMBERAMBIGUOUSDATA_NAME.equals(s)) {
			return FLEAMEMBERAMBIGUOUSDATA;
		} else if (FLEAOBUDATAERROR_NAME.equals(s)) {
			return FLEAOBUDATAERROR;
		} else if (DISERROR_NAME.equals(s)) {
			// The DIS symbols are tested after the FLEA ones, yet their codes (78 to 94) lie below
			// every FLEA code.
			return DISERROR;
		} else if (DISERROR2_NAME.equals(s)) {
			return DISERROR2;
		} else if (DISERROR3_NAME.equals(s)) {
			return DISERROR3;
		} else if (DISERROR4_NAME.equals(s)) {
			return DISERROR4;
		} else if (DISFINISH_NAME.equals(s)) {
			return DISFINISH;
		} else if (DISINIT_NAME.equals(s)) {
			return DISINIT;
		} else if (DISMEMBERNODATA_NAME.equals(s)) {
			return DISMEMBERNODATA;
		} else if (DISNOUSE_NAME.equals(s)) {
			return DISNOUSE;
		} else if (DISPAUSE_NAME.equals(s)) {
			return DISPAUSE;
		} else if (DISPROGRESS_NAME.equals(s)) {
			return DISPROGRESS;
		} else if (DISRIDE_NAME.equals(s)) {
			return DISRIDE;
		} else if (DISSLEEP_NAME.equals(s)) {
			return DISSLEEP;
		} else if (DISSUCCESS_NAME.equals(s)) {
			return DISSUCCESS;
			/* SHUTTLE */
		} else if (SHUTTLEUNASSIGNED_NAME.equals(s)) {
			// Shuttle branches, for codes 900 to 990 in steps of 10.
			return SHUTTLEUNASSIGNED;
		} else if (SHUTTLEASSIGNED_NAME.equals(s)) {
			return SHUTTLEASSIGNED;
		} else if (SHUTTLEAPPROACHINGCUSTOMER_NAME.equals(s)) {
			return SHUTTLEAPPROACHINGCUSTOMER;
		} else if (SHUTTLEWAITINGFORCUSTOMER_NAME.equals(s)) {
			return SHUTTLEWAITINGFORCUSTOMER;
		} else if (SHUTTLERIDING_NAME.equals(s)) {
			return SHUTTLERIDING;
		} else if (SHUTTLEFINISHED_NAME.equals(s)) {
			return SHUTTLEFINISHED;
		} else if (SHUTTLECANCELLED_NAME.equals(s)) {
			return SHUTTLECANCELLED;
		} else if (SHUTTLEERRORCUSTOMERAUTH_NAME.equals(s)) {
			return SHUTTLEERRORCUSTOMERAUTH;
		} else if (SHUTTLEERRORCUSTOMERMISSING_NAME.equals(s)) {
			return SHUTTLEERRORCUSTOMERMISSING;
		} else if (SHUTTLEERRORGENERAL_NAME.equals(s)) {
			return SHUTTLEERRORGENERAL;

			/* YOBox */
		} else if (YOBOXWAITINGFORCUSTOMER_NAME.equals(s)) {
			// YOBox branches, for codes 600 to 700.
			return YOBOXWAITINGFORCUSTOMER;
		} else if (YOBOXPREPARESENDING_NAME.equals(s)) {
			return YOBOXPREPARESENDING;
		} else if (YOBOXYOSIRECEIVED_NAME.equals(s)) {
			return YOBOXYOSIRECEIVED;
		} else if (YOBOXSENDINGTOYOSI_NAME.equals(s)) {
			return YOBOXSENDINGTOYOSI;
		} else if (YOBOXWAITINGFORACCESS_NAME.equals(s)) {
			return YOBOXWAITINGFORACCESS;
		} else if (YOBOXRIDING_NAME.equals(s)) {
			return YOBOXRIDING;
		} else if (YOBOXPAUSING_NAME.equals(s)) {
			return YOBOXPAUSING;
		} else if (YOBOXWAITFORRETURN_NAME.equals(s)) {
			return YOBOXWAITFORRETURN;
		} else if (YOBOXFINISHED_NAME.equals(s)) {
			return YOBOXFINISHED;
		} else if (YOBOXERROR_NAME.equals(s)) {
			return YOBOXERROR;
		} else if (YOBOXCANCELLED_NAME.equals(s)) {
			return YOBOXCANCELLED;
		} else if (YOBOXUNREACHABLE_NAME.equals(s)) {
			return YOBOXUNREACHABLE;
		} else if (YOBOXACCESSAUTHORISATION_NAME.equals(s)) {
			return YOBOXACCESSAUTHORISATION;
		} else if (YOBOXNOMEMBERDATA_NAME.equals(s)) {
			return YOBOXNOMEMBERDATA;
		} else if (YOBOXNOUSE_NAME.equals(s)) {
			return YOBOXNOUSE;

			/* PirOnEx */
		} else if (PIRONEXWAITFORRETURN_NAME.equals(s)) {
			// PirOnEx branches, for the two codes 800 and 810.
			return PIRONEXWAITFORRETURN;
		} else if (PIRONEXFINISHED_NAME.equals(s)) {
			return PIRONEXFINISHED;

			/* EVAC */
		} else if (EVAC_INITIAL_NAME.equals(s)) {
			// EVAC branches, for codes 1200 to 1310, followed by EVAC_MAX.
			return EVAC_INITIAL;
		} else if (EVAC_SENDINGSTARTED_NAME.equals(s)) {
			return EVAC_SENDINGSTARTED;
		} else if (EVAC_SENDING_NAME.equals(s)) {
			return EVAC_SENDING;
		} else if (EVAC_SENT_NAME.equals(s)) {
			return EVAC_SENT;
		} else if (EVAC_REJECTED_NAME.equals(s)) {
			return EVAC_REJECTED;
		} else if (EVAC_WAITINGFORCUSTOMER_NAME.equals(s)) {
			return EVAC_WAITINGFORCUSTOMER;
		} else if (EVAC_WAITINGFORACCESS_NAME.equals(s)) {
			return EVAC_WAITINGFORACCESS;
		} else if (EVAC_WAITFORRETURN_NAME.equals(s)) {
			return EVAC_WAITFORRETURN;
		} else if (EVAC_FINISHED_NAME.equals(s)) {
			return EVAC_FINISHED;
		} else if (EVAC_RIDING_NAME.equals(s)) {
			return EVAC_RIDING;
		} else if (EVAC_PAUSING_NAME.equals(s)) {
			return EVAC_PAUSING;
		} else if (EVAC_CANCELLED_NAME.equals(s)) {
			return EVAC_CANCELLED;
		} else if (EVAC_NOUSAGE_NAME.equals(s)) {
			return EVAC_NOUSAGE;
		} else if (EVAC_ERROR_NAME.equals(s)) {
			return EVAC_ERROR;
		} else if (EVAC_PROCESSING_NAME.equals(s)) {
			return EVAC_PROCESSING;
		} else if (EVAC_PROCESSED_NAME.equals(s)) {
			return EVAC_PROCESSED;
		} else if (EVAC_MAX_NAME.equals(s)) {
			// EVAC_MAX has its own branch and resolves to 1499 in the same way as any ordinary
			// state.
			return EVAC_MAX;
		}
		// Reached only when no branch matched. Every defined code is 0 or greater, so -1 clashes
		// with none of them, including NONE (0), and a caller can test for it directly.
		return -1;
	}

	/**
	 * Inverse of symbolToNumeric: the switch picks the *_NAME string for id and returns it. Java
	 * rejects duplicate case labels, so this switch fails to compile if two listed constants are
	 * given the same int, which keeps the int-to-name pairing one to one. Any id without a case
	 * leaves sym at null. That includes -1 and values in the gaps, such as 33 (between CISERROR12
	 * = 32 and CISERROR14 = 34) or 413 (between 412 and 414).
	 */
	@Override
	public String numericToSymbol(int id) {
		// Starts as null, so an id that matches no case passes through the switch without an
		// assignment and the method returns null.
		String sym=null;
		// The switch has no default branch, which is why unmatched ids keep the initial null.
		switch (id) {
			// The literal 0 has the same value as NONE. This case is therefore the NONE entry, and
			// 0 round-trips with "NONE" exactly as the other pairs do.
			case 0:
				sym =  NONE_NAME;
				break;
			case UNKNOWNERROR:
				sym =  UNKNOWNERROR_NAME;
				break;
			case CHECKING:
				sym =  CHECKING_NAME;
				break;
			case IRRELEVANT:
				sym =  IRRELEVANT_NAME;
				break;
			case OFFLINE:
				sym =  OFFLINE_NAME;
				break;
			case LOCALFAILURE:
				sym =  LOCALFAILURE_NAME;
				break;
			case REMOTEFAILURE:
				sym =  REMOTEFAILURE_NAME;
				break;
			case ONLINE:
				sym =  ONLINE_NAME;
				break;
			case FALLBACKASFINISHED:
				sym =  FALLBACKASFINISHED_NAME;
				break;
			case SASSTARTED:
				sym =  SASSTARTED_NAME;
				break;
			case SASENDED:
				sym =  SASENDED_NAME;
				break;
			/* CIS (Webserviceerrorcodes) */
			case CISNOCUCMAVAILABLE:
				sym = CISNOCUCMAVAILABLE_NAME;
				break;
			case CISINIT:
				sym = CISINIT_NAME;
				break;
			case CISPROGRESS:
				sym = CISPROGRESS_NAME;
				break;
			case CISSUCCESS:
				sym = CISSUCCESS_NAME;
				break;
			case CISMEMBERNODATA:
				sym = CISMEMBERNODATA_NAME;
				break;
			case CISWAITINGFORCUSTOMER:
				sym = CISWAITINGFORCUSTOMER_NAME;
				break;
			case CISRIDE:
				sym = CISRIDE_NAME;
				break;
			case CISFINISH:
				sym = CISFINISH_NAME;
				break;
			case CISCANCEL:
				sym = CISCANCEL_NAME;
				break;
			case CISNOUSE:
				sym = CISNOUSE_NAME;
				break;
			case CISERROR1:
				sym = CISERROR1_NAME;
				break;
			case CISERROR2:
				sym = CISERROR2_NAME;
				break;
			case CISERROR3:
				sym = CISERROR3_NAME;
				break;
			case CISERROR4:
				sym = CISERROR4_NAME;
				break;
			case CISERROR5:
				sym = CISERROR5_NAME;
				break; 
			
			case CISERROR6:
				sym = CISERROR6_NAME;
				break;
			case CISERROR7:
				sym = CISERROR7_NAME;
				break;
			case CISERROR8:
				sym = CISERROR8_NAME;
				break;
			case CISERROR9:
				sym = CISERROR9_NAME;
				break;
			case CISERROR10:
				sym = CISERROR10_NAME;
				break;
			case CISERROR11:
				sym = CISERROR11_NAME;
				break;
			case CISERROR12:
				sym = CISERROR12_NAME;
				break;
			case CISERROR14:
				sym = CISERROR14_NAME;
				break;
			case CISERROR209:
				sym = CISERROR209_NAME;
				break;
			case CISTIMEOUT:
				sym = CISTIMEOUT_NAME;
				break;
			case UNDEFINEDCISERROR:
				sym = UNDEFINEDCISERROR_NAME;
				break; /* EBUS (Device Ebus versch Zugriffzertärte) */
			// CONNI cases, for codes 120 to 171. The group comment on the previous line sits after
			// that line's break, so it has no effect on control flow.
			case CONNIIRRELEVANT:
				sym = CONNIIRRELEVANT_NAME;
				break;
			case CONNITRACK:
				sym = CONNITRACK_NAME;
				break;
			case CONNIPROGRESS:
				sym = CONNIPROGRESS_NAME;
				break;
			case CONNISMSSENT:
				sym = CONNISMSSENT_NAME;
				break;
			case CONNISENT:
				sym = CONNISENT_NAME;
				break;
			case CONNIRIDE:
				sym = CONNIRIDE_NAME;
				break;
			case CONNIFINISH:
				sym = CONNIFINISH_NAME;
				break;
			case CONNIIMPLICITFINISH:
				sym = CONNIIMPLICITFINISH_NAME;
				break;
			case CONNINOUSE:
				sym = CONNINOUSE_NAME;
				break;
			case CONNICANCELLED:
				sym = CONNICANCELLED_NAME;
				break;
			case CONNIERROR:
				sym = CONNIERROR_NAME;
				break;
			case CONNISOAPERROR:
				sym = CONNISOAPERROR_NAME;
				break;
			case CONNIJOBDENIED:
				sym = CONNIJOBDENIED_NAME;
				break;
			case CONNILOCALERROR:
				sym = CONNILOCALERROR_NAME;
				break;
			case CONNIINVALIDCOMPUTERID:
				sym = CONNIINVALIDCOMPUTERID_NAME;
				break;
			case CONNIMEMBERNODATA:
				sym = CONNIMEMBERNODATA_NAME;
				break;
			case CONNIMEMBERDATAERROR:
				sym = CONNIMEMBERDATAERROR_NAME;
				break;
			case CONNICARDBLOCKED:
				sym = CONNICARDBLOCKED_NAME;
				break;
			case CONNISENDFAILURE:
				sym = CONNISENDFAILURE_NAME;
				break;
			case CONNIWRONGPINSIZE:
				sym = CONNIWRONGPINSIZE_NAME;
				break;
			case CONNITOOMANYANONYMOUSCARDS:
				sym = CONNITOOMANYANONYMOUSCARDS_NAME;
				break;
			case CONNITOOMANYCARDS:
				sym = CONNITOOMANYCARDS_NAME;
				break; 
				
				/* CISICS */
			case CISICSNOERROR:
				sym = CISICSNOERROR_NAME;
				break;
			case CISICSNEW:
				sym = CISICSNEW_NAME;
				break;
			case CISICSPREPARESENDING:
				sym = CISICSPREPARESENDING_NAME;
				break;
			case CISICSSENDINGSTARTED:
				sym = CISICSSENDINGSTARTED_NAME;
				break;
			case CISICSSENDTOCUCM:
				sym = CISICSSENDTOCUCM_NAME;
				break;
			case CISICSACCEPTEDFROMCUCM:
				sym = CISICSACCEPTEDFROMCUCM_NAME;
				break;
			case CISICSDONE:
				sym = CISICSDONE_NAME;
				break;
			case CISICSWAITINGFORCALL:
				sym = CISICSWAITINGFORCALL_NAME;
				break;
			case CISICSCANCELLING:
				sym = CISICSCANCELLING_NAME;
				break;
			case CISICSWAITINGFORCONFIRM:
				sym = CISICSWAITINGFORCONFIRM_NAME;
				break;
			case CISICSREMOVED:
				sym = CISICSREMOVED_NAME;
				break;
			case CISICSRETRYING:
				sym = CISICSRETRYING_NAME;
				break;
			case CISICSWAITINGFORGPRSRETRANSMISSION:
				sym = CISICSWAITINGFORGPRSRETRANSMISSION_NAME;
				break;
			case CISICSFALLBACK:
				sym = CISICSFALLBACK_NAME;
				break;
			case CISICSSENDINGERROR:
				sym = CISICSSENDINGERROR_NAME;
				break;
			case CISICSFINISH:
				sym = CISICSFINISH_NAME;
				break;
			case CISICSNOUSE:
				sym = CISICSNOUSE_NAME;
				break;
			case CISICSWAITINGFORCUSTOMER:
				sym = CISICSWAITINGFORCUSTOMER_NAME;
				break;
			case CISICSRIDE:
				sym = CISICSRIDE_NAME;
				break;
			case CISICSCANCEL:
				sym = CISICSCANCEL_NAME;
				break;
			case CISICSWRONGDESTINATIONADDRESS:
				sym = CISICSWRONGDESTINATIONADDRESS_NAME;
				break;
			case CISICSWRONGCOMMSYSTEM:
				sym = CISICSWRONGCOMMSYSTEM_NAME;
				break;
			case CISICSNOCUCM:
				sym = CISICSNOCUCM_NAME;
				break;
			case CISICSWRONGTASKTYPE:
				sym = CISICSWRONGTASKTYPE_NAME;
				break;
			case CISICSTIMEOUT:
				sym = CISICSTIMEOUT_NAME;
				break;
			case CISICSNOCONNECTTODESTINATION:
				sym = CISICSNOCONNECTTODESTINATION_NAME;
				break;
			case CISICSNORESPONSEFROMDESTINATION:
				sym = CISICSNORESPONSEFROMDESTINATION_NAME;
				break;
			case CISICSNOFIRMWARE:
				sym = CISICSNOFIRMWARE_NAME;
				break;
			case CISICSNOSERVERANSWER:
				sym = CISICSNOSERVERANSWER_NAME;
				break;
			case CISICSWRONGORGANISATION:
				sym = CISICSWRONGORGANISATION_NAME;
				break;
			case CISICSCOMMSYSTEMNOTACTIVE:
				sym = CISICSCOMMSYSTEMNOTACTIVE_NAME;
				break;
			case CISICSBLACKLISTED:
				sym = CISICSBLACKLISTED_NAME;
				break;
			case CISICSNOGPRSCONNECTION:
				sym = CISICSNOGPRSCONNECTION_NAME;
				break;
			case CISICSFIRMWAREDIDNOTSUPPORTFEATURE:
				sym = CISICSFIRMWAREDIDNOTSUPPORTFEATURE_NAME;
				break;
			case CISICSWRONGTASKPARAMETER:
				sym = CISICSWRONGTASKPARAMETER_NAME;
				break;
			case CISICSMESSAGETOOLONG:
				sym = CISICSMESSAGETOOLONG_NAME;
				break;
			case CISICSUNKNOWNERROR:
				sym = CISICSUNKNOWNERROR_NAME;
				break;
			case CISICSUNKNOWN:
				sym = CISICSUNKNOWN_NAME;
				break;
				/* FLEA */
			case FLEASENDPREPARE:
				sym = FLEASENDPREPARE_NAME;
				break;
			case FLEASENDING:
				sym = FLEASENDING_NAME;
				break;
			case FLEATRANSFERRED:
				sym = FLEATRANSFERRED_NAME;
				break;
			case FLEAWAITING:
				sym = FLEAWAITING_NAME;
				break;
			case FLEARIDING:
				sym = FLEARIDING_NAME;
				break;
			case FLEANORIDE:
				sym = FLEANORIDE_NAME;
				break;
			case FLEAFINISHED:
				sym = FLEAFINISHED_NAME;
				break;
			case FLEAERRORNOUSFINISHED:
				sym = FLEAERRORNOUSFINISHED_NAME;
				break;
			case FLEACANCELLED:
				sym = FLEACANCELLED_NAME;
				break;
			case FLEASENDLOCALERROR:
				sym = FLEASENDLOCALERROR_NAME;
				break;
			case FLEASENDCONNERROR:
				sym = FLEASENDCONNERROR_NAME;
				break;
			case FLEASENDREMOTEERROR:
				sym = FLEASENDREMOTEERROR_NAME;
				break;
			case FLEAMEMBERNODATA:
				sym = FLEAMEMBERNODATA_NAME;
				break;
			case FLEAMEMBERAMBIGUOUSDATA:
				sym = FLEAMEMBERAMBIGUOUSDATA_NAME;
				break;
			case FLEAOBUDATAERROR:
				sym = FLEAOBUDATAERROR_NAME;
				break;
			// The DIS cases sit inside the FLEA block here, as they do in symbolToNumeric. Case
			// order in a switch does not affect which case is selected.
			case DISERROR:
				sym = DISERROR_NAME;
				break;
			case DISERROR2:
				sym = DISERROR2_NAME;
				break;
			case DISERROR3:
				sym = DISERROR3_NAME;
				break;
			case DISERROR4:
				sym = DISERROR4_NAME;
				break;
			case DISFINISH:
				sym = DISFINISH_NAME;
				break;
			case DISINIT:
				sym = DISINIT_NAME;
				break;
			case DISMEMBERNODATA:
				sym = DISMEMBERNODATA_NAME;
				break;
			case DISNOUSE:
				sym = DISNOUSE_NAME;
				break;
			case DISPAUSE:
				sym = DISPAUSE_NAME;
				break;
			case DISPROGRESS:
				sym = DISPROGRESS_NAME;
				break;
			case DISRIDE:
				sym = DISRIDE_NAME;
				break;
			case DISSLEEP:
				sym = DISSLEEP_NAME;
				break;
			case DISSUCCESS:
				sym = DISSUCCESS_NAME;
				break;
			/* SHUTTLE */
			case SHUTTLEUNASSIGNED:
				sym = SHUTTLEUNASSIGNED_NAME;
				break;
			case SHUTTLEASSIGNED:
				sym = SHUTTLEASSIGNED_NAME;
				break;
			case SHUTTLEAPPROACHINGCUSTOMER:
				sym = SHUTTLEAPPROACHINGCUSTOMER_NAME;
				break;
			case SHUTTLEWAITINGFORCUSTOMER:
				sym = SHUTTLEWAITINGFORCUSTOMER_NAME;
				break;
			case SHUTTLERIDING:
				sym = SHUTTLERIDING_NAME;
				break;
			case SHUTTLEFINISHED:
				sym = SHUTTLEFINISHED_NAME;
				break;
			case SHUTTLECANCELLED:
				sym = SHUTTLECANCELLED_NAME;
				break;
			case SHUTTLEERRORCUSTOMERAUTH:
				sym = SHUTTLEERRORCUSTOMERAUTH_NAME;
				break;
			case SHUTTLEERRORCUSTOMERMISSING:
				sym = SHUTTLEERRORCUSTOMERMISSING_NAME;
				break;
			case SHUTTLEERRORGENERAL:
				sym = SHUTTLEERRORGENERAL_NAME;
				break;

			/* YOBox */
			case YOBOXWAITINGFORCUSTOMER:
				sym = YOBOXWAITINGFORCUSTOMER_NAME;
				break;
			case YOBOXPREPARESENDING:
				sym = YOBOXPREPARESENDING_NAME;
				break;
			case YOBOXYOSIRECEIVED:
				sym = YOBOXYOSIRECEIVED_NAME;
				break;
			case YOBOXSENDINGTOYOSI:
				sym = YOBOXSENDINGTOYOSI_NAME;
				break;
			case YOBOXWAITINGFORACCESS:
				// The parentheses do not change the value. This case returns
				// YOBOXWAITINGFORACCESS_NAME just as the other cases return their names.
				sym = (YOBOXWAITINGFORACCESS_NAME);
				break;
			case YOBOXRIDING:
				sym = YOBOXRIDING_NAME;
				break;
			case YOBOXPAUSING:
				sym = YOBOXPAUSING_NAME;
				break;
			case YOBOXWAITFORRETURN:
				sym = YOBOXWAITFORRETURN_NAME;
				break;
			case YOBOXFINISHED:
				sym = YOBOXFINISHED_NAME;
				break;
			case YOBOXERROR:
				sym = YOBOXERROR_NAME;
				break;
			case YOBOXCANCELLED:
				sym = YOBOXCANCELLED_NAME;
				break;
			case YOBOXUNREACHABLE:
				sym = YOBOXUNREACHABLE_NAME;
				break;
			case YOBOXACCESSAUTHORISATION:
				sym = YOBOXACCESSAUTHORISATION_NAME;
				break;
			case YOBOXNOMEMBERDATA:
				sym = YOBOXNOMEMBERDATA_NAME;
				break;
			case YOBOXNOUSE:
				sym = YOBOXNOUSE_NAME;
				break;

			/* PirOnEx */
			case PIRONEXWAITFORRETURN:
				sym = PIRONEXWAITFORRETURN_NAME;
				break;
			case PIRONEXFINISHED:
				sym = PIRONEXFINISHED_NAME;
				break;

			// EVAC cases, for 1200 to 1310. Some of these codes are spaced by 2, 3 or 5 rather
			// than 10, for example 1210, 1212, 1215.
			case EVAC_INITIAL:
				sym = EVAC_INITIAL_NAME;
				break;
			case EVAC_SENDINGSTARTED:
				sym = EVAC_SENDINGSTARTED_NAME;
				break;
			case EVAC_SENDING:
				sym = EVAC_SENDING_NAME;
				break;
			case EVAC_SENT:
				sym = EVAC_SENT_NAME;
				break;
			case EVAC_REJECTED:
				sym = EVAC_REJECTED_NAME;
				break;
			case EVAC_WAITINGFORCUSTOMER:
				sym = EVAC_WAITINGFORCUSTOMER_NAME;
				break;
			case EVAC_WAITINGFORACCESS:
				sym = EVAC_WAITINGFORACCESS_NAME;
				break;
			case EVAC_WAITFORRETURN:
				sym = EVAC_WAITFORRETURN_NAME;
				break;
			case EVAC_FINISHED:
				sym = EVAC_FINISHED_NAME;
				break;
			case EVAC_RIDING:
				sym = EVAC_RIDING_NAME;
				break;
			case EVAC_PAUSING:
				sym = EVAC_PAUSING_NAME;
				break;
			case EVAC_CANCELLED:
				sym = EVAC_CANCELLED_NAME;
				break;
			case EVAC_NOUSAGE:
				sym = EVAC_NOUSAGE_NAME;
				break;
			case EVAC_ERROR:
				sym = EVAC_ERROR_NAME;
				break;
			case EVAC_PROCESSING:
				sym = EVAC_PROCESSING_NAME;
				break;
			case EVAC_PROCESSED:
				sym = EVAC_PROCESSED_NAME;
				break;
			// Last case. Any id above 1499, or between 1310 and 1499, has no case and yields null.
			case EVAC_MAX:
				sym = EVAC_MAX_NAME;
				break;

		}
		
		// Returns the constant reference itself. A non-null result is therefore the same object as
		// the matching *_NAME field, and compares equal to it with == as well as with equals.
		return sym;
	}

	/**
	 * Fixed name of this symbol set. It is a literal that happens to match the simple class name,
	 * so renaming the class would not change it.
	 */
	@Override
	public String getSymbolSetName() {
		return "AccessSystemState";
	}

	@Override
	public int[] getSymbolSetVersion() {
		// Builds a new three-element array, 3, 0, 0, on every call. A caller that modifies the
		// returned array does not change what later calls return.
		return new int[]{3, 0, 0};

	}

	/**
	 * The state constants follow, each as a string symbol and an int code. Every string is the
	 * field name without its _NAME suffix, and that text is what symbolToNumeric matches.
	 * Declaration order has no effect on either lookup; only the values matter.
	 */
	public final static String NONE_NAME = "NONE";
	/**
	 * NONE is 0, the value that numericToSymbol handles through its literal 0 case and that
	 * symbolToNumeric returns for "NONE".
	 */
	public final static int NONE = 0;
	public final static String UNKNOWNERROR_NAME = "UNKNOWNERROR";
	/**
	 * UNKNOWNERROR and CHECKING take 1 and 2. Together with NONE and IRRELEVANT they fill the
	 * general range 0 to 3, below every family-specific code.
	 */
	public final static int UNKNOWNERROR = 1;
	public final static String CHECKING_NAME = "CHECKING";
	public final static int CHECKING = 2;
	public final static String IRRELEVANT_NAME = "IRRELEVANT";
	public final static int IRRELEVANT = 3; // vgl. CONNIIRRELEVANT und CIS*
	/* Token (Webserviceerrorcodes) */
	public final static int OFFLINE = 60;
	/**
	 * The token group uses the consecutive codes 60 to 63. OFFLINE, LOCALFAILURE and REMOTEFAILURE
	 * declare the int before the name, while ONLINE reverses that order. The two forms are
	 * equivalent.
	 */
	public final static String OFFLINE_NAME = "OFFLINE";
	public final static int LOCALFAILURE = 61;
	public final static String LOCALFAILURE_NAME = "LOCALFAILURE";
	public final static int REMOTEFAILURE = 62;
	public final static String REMOTEFAILURE_NAME = "REMOTEFAILURE";
	public final static String ONLINE_NAME = "ONLINE";
	public final static int ONLINE = 63;
	/* Monitor Sonderzustände*/
	public final static String FALLBACKASFINISHED_NAME = "FALLBACKASFINISHED";
	/**
	 * FALLBACKASFINISHED (1000) and the two SAS codes (1110, 1120) lie between the shuttle range
	 * (up to 990) and the EVAC range (from 1200).
	 */
	public final static int FALLBACKASFINISHED = 1000;
	public final static String SASSTARTED_NAME = "SASSTARTED";
	public final static int SASSTARTED = 1110;
	public final static String SASENDED_NAME = "SASENDED";
	public final static int SASENDED = 1120;
	/* CIS (Webserviceerrorcodes) */
	public final static String CISNOCUCMAVAILABLE_NAME = "CISNOCUCMAVAILABLE";
	/**
	 * CISNOCUCMAVAILABLE is declared first in the CIS block but has the value 20. The lowest CIS
	 * code is CISMEMBERNODATA at 8.
	 */
	public final static int CISNOCUCMAVAILABLE =20;
	public final static String CISINIT_NAME = "CISINIT";
	public final static int CISINIT =9;
	public final static String CISPROGRESS_NAME = "CISPROGRESS";
	public final static int CISPROGRESS =10;
	public final static String CISSUCCESS_NAME = "CISSUCCESS";
	public final static int CISSUCCESS =11;
	public final static String CISMEMBERNODATA_NAME = "CISMEMBERNODATA";
	/**
	 * CISMEMBERNODATA (8) sits just below CISINIT (9). From there CISPROGRESS through CISNOUSE run
	 * consecutively from 10 to 16.
	 */
	public final static int CISMEMBERNODATA =8;
	public final static String CISWAITINGFORCUSTOMER_NAME = "CISWAITINGFORCUSTOMER";
	public final static int CISWAITINGFORCUSTOMER =12;
	public final static String CISRIDE_NAME = "CISRIDE";
	public final static int CISRIDE =13;
	public final static String CISFINISH_NAME = "CISFINISH";
	public final static int CISFINISH = 14;
	public final static String CISCANCEL_NAME = "CISCANCEL";
	public final static int CISCANCEL = 15;
	public final static String CISNOUSE_NAME = "CISNOUSE";
	public final static int CISNOUSE = 16;
	public final static String CISERROR1_NAME = "CISERROR1";
	/**
	 * CISERROR1 to CISERROR12 take the value 20 plus their number, giving 21 to 32. For example,
	 * CISERROR7 is 20 + 7 = 27.
	 */
	public final static int CISERROR1 = 21;
	public final static String CISERROR2_NAME = "CISERROR2";
	public final static int CISERROR2 = 22;
	public final static String CISERROR3_NAME = "CISERROR3";
	public final static int CISERROR3 = 23;
	public final static String CISERROR4_NAME = "CISERROR4";
	public final static int CISERROR4 = 24;
	public final static String CISERROR5_NAME = "CISERROR5";
	public final static int CISERROR5 = 25;
	public final static String CISERROR6_NAME = "CISERROR6";
	public final static int CISERROR6 = 26;
	public final static String CISERROR7_NAME = "CISERROR7";
	public final static int CISERROR7 = 27;
	public final static String CISERROR8_NAME = "CISERROR8";
	public final static int CISERROR8 = 28;
	public final static String CISERROR9_NAME = "CISERROR9";
	public final static int CISERROR9 = 29;
	public final static String CISERROR10_NAME = "CISERROR10";
	public final static int CISERROR10 = 30;
	public final static String CISERROR11_NAME = "CISERROR11";
	public final static int CISERROR11 = 31;
	public final static String CISERROR12_NAME = "CISERROR12";
	public final static int CISERROR12 = 32;
	public final static String CISERROR14_NAME = "CISERROR14";
	/**
	 * CISERROR14 keeps the same rule, 20 + 14 = 34. No constant holds 33, so numericToSymbol(33)
	 * returns null.
	 */
	public final static int CISERROR14 = 34;
	public final static String CISERROR209_NAME = "CISERROR209";
	/**
	 * CISERROR209 does not follow the 20-plus-number rule. Its value is 49, which lies between
	 * CISERROR14 (34) and CISTIMEOUT (55).
	 */
	public final static int CISERROR209 = 49;
	public final static String CISTIMEOUT_NAME = "CISTIMEOUT";
	/**
	 * CISTIMEOUT is 55. Together with UNDEFINEDCISERROR (56) it closes the CIS range, just below
	 * the token group starting at 60.
	 */
	public final static int CISTIMEOUT = 55;

	/* Zusammenfassung (Webservice)*/
	public final static String UNDEFINEDCISERROR_NAME = "UNDEFINEDCISERROR";
	/**
	 * UNDEFINEDCISERROR (56) is the highest CIS code. Any new CIS code would have to avoid 60 to
	 * 63, which the token group already uses.
	 */
	public final static int UNDEFINEDCISERROR = 56;

	/* EBUS (Device EBUS versch Zugriffzertärte) */
	public final static String CONNIIRRELEVANT_NAME = "CONNIIRRELEVANT";
	/**
	 * The CONNI progress states step by 4, from CONNIIRRELEVANT (120) up to CONNIFINISH (144).
	 * CONNICANCELLED (148) continues that spacing.
	 */
	public final static int CONNIIRRELEVANT = 120; // vgl. IRRELEVANT
	public final static String CONNITRACK_NAME = "CONNITRACK";
	public final static int CONNITRACK = 124;
	public final static String CONNIPROGRESS_NAME = "CONNIPROGRESS";
	public final static int CONNIPROGRESS = 128;
	public final static String CONNISMSSENT_NAME = "CONNISMSSENT";
	public final static int CONNISMSSENT = 132;
	public final static String CONNISENT_NAME = "CONNISENT";
	public final static int CONNISENT = 136;
	public final static String CONNIRIDE_NAME = "CONNIRIDE";
	public final static int CONNIRIDE = 140;
	public final static String CONNIFINISH_NAME = "CONNIFINISH";
	public final static int CONNIFINISH = 144;
	public final static String CONNIIMPLICITFINISH_NAME = "CONNIIMPLICITFINISH";
	/**
	 * CONNIIMPLICITFINISH (145) and CONNINOUSE (146) fill the spaces just after CONNIFINISH (144),
	 * leaving 147 unused before CONNICANCELLED (148).
	 */
	public final static int CONNIIMPLICITFINISH = 145;
	public final static String CONNINOUSE_NAME = "CONNINOUSE";
	public final static int CONNINOUSE = 146;
	public final static String CONNICANCELLED_NAME = "CONNICANCELLED";
	public final static int CONNICANCELLED = 148;
	public final static String CONNIERROR_NAME = "CONNIERROR";
	/**
	 * The CONNI error codes run consecutively from CONNIERROR (160) to CONNITOOMANYCARDS (171),
	 * with no gaps.
	 */
	public final static int CONNIERROR = 160;
	public final static String CONNISOAPERROR_NAME = "CONNISOAPERROR";
	public final static int CONNISOAPERROR = 161;
	public final static String CONNIJOBDENIED_NAME = "CONNIJOBDENIED";
	public final static int CONNIJOBDENIED = 162;
	public final static String CONNILOCALERROR_NAME = "CONNILOCALERROR";
	public final static int CONNILOCALERROR = 163;
	public final static String CONNIINVALIDCOMPUTERID_NAME = "CONNIINVALIDCOMPUTERID";
	public final static int CONNIINVALIDCOMPUTERID = 164;
	public final static String CONNIMEMBERNODATA_NAME = "CONNIMEMBERNODATA";
	public final static int CONNIMEMBERNODATA = 165;
	public final static String CONNIMEMBERDATAERROR_NAME = "CONNIMEMBERDATAERROR";
	public final static int CONNIMEMBERDATAERROR = 166;
	public final static String CONNICARDBLOCKED_NAME = "CONNICARDBLOCKED";
	public final static int CONNICARDBLOCKED = 167;
	public final static String CONNISENDFAILURE_NAME = "CONNISENDFAILURE";
	public final static int CONNISENDFAILURE = 168;
	public final static String CONNIWRONGPINSIZE_NAME = "CONNIWRONGPINSIZE";
	public final static int CONNIWRONGPINSIZE = 169;
	public final static String CONNITOOMANYANONYMOUSCARDS_NAME = "CONNITOOMANYANONYMOUSCARDS";
	public final static int CONNITOOMANYANONYMOUSCARDS = 170;
	public final static String CONNITOOMANYCARDS_NAME = "CONNITOOMANYCARDS";
	public final static int CONNITOOMANYCARDS = 171;
	/* FLEA */
	public final static String FLEASENDPREPARE_NAME = "FLEASENDPREPARE";
	/**
	 * The FLEA progress codes mostly step by 4: 200, 204, 208, 212, 216, 220, 224. FLEASENDING
	 * (202) takes a value between two of those steps.
	 */
	public final static int FLEASENDPREPARE = 200;
	
	public final static String FLEASENDING_NAME = "FLEASENDING";
	public final static int FLEASENDING = 202;
	
	public final static String FLEATRANSFERRED_NAME = "FLEATRANSFERRED";
	public final static int FLEATRANSFERRED = 204;
	
	public final static String FLEAWAITING_NAME = "FLEAWAITING";
	public final static int FLEAWAITING = 208;

	public final static String FLEARIDING_NAME = "FLEARIDING";
	public final static int FLEARIDING = 212;
	
	public final static String FLEANORIDE_NAME = "FLEANORIDE";
	public final static int FLEANORIDE = 216;
	
	public final static String FLEAFINISHED_NAME = "FLEAFINISHED";
	public final static int FLEAFINISHED = 220;
	
	public final static String FLEAERRORNOUSFINISHED_NAME = "FLEAERRORNOUSFINISHED";
	/**
	 * FLEAERRORNOUSFINISHED (221) sits directly after FLEAFINISHED (220), in the same way that
	 * CONNIIMPLICITFINISH follows CONNIFINISH.
	 */
	public final static int FLEAERRORNOUSFINISHED = 221;
	
	public final static String FLEACANCELLED_NAME = "FLEACANCELLED";
	public final static int FLEACANCELLED = 224;
	
	public final static String FLEASENDLOCALERROR_NAME = "FLEASENDLOCALERROR";
	/**
	 * The three FLEA send errors are consecutive, 228 to 230.
	 */
	public final static int FLEASENDLOCALERROR = 228;
	
	public final static String FLEASENDCONNERROR_NAME = "FLEASENDCONNERROR";
	public final static int FLEASENDCONNERROR = 229;
	
	public final static String FLEASENDREMOTEERROR_NAME = "FLEASENDREMOTEERROR";
	public final static int FLEASENDREMOTEERROR = 230;
	
	public final static String FLEAMEMBERNODATA_NAME = "FLEAMEMBERNODATA";
	/**
	 * The FLEA member and OBU data errors are consecutive, 240 to 242, and end the FLEA range.
	 */
	public final static int FLEAMEMBERNODATA = 240;
	
	public final static String FLEAMEMBERAMBIGUOUSDATA_NAME = "FLEAMEMBERAMBIGUOUSDATA";
	public final static int FLEAMEMBERAMBIGUOUSDATA = 241;
	
	public final static String FLEAOBUDATAERROR_NAME = "FLEAOBUDATAERROR";
	public final static int FLEAOBUDATAERROR = 242;
	
	/**
	 * CISICSNEW is declared first but is 350. The two constants declared after it,
	 * CISICSPREPARESENDING (348) and CISICSSENDINGSTARTED (349), are the lowest CISICS codes.
	 */
	public final static String CISICSNEW_NAME = "CISICSNEW";
	public final static int CISICSNEW = 350;
	
	public final static String CISICSPREPARESENDING_NAME = "CISICSPREPARESENDING";
	public final static int CISICSPREPARESENDING = 348;
	
	public final static String CISICSSENDINGSTARTED_NAME = "CISICSSENDINGSTARTED";
	public final static int CISICSSENDINGSTARTED = 349;
	
	public final static String CISICSSENDTOCUCM_NAME = "CISICSSENDTOCUCM";
	/**
	 * The codes from CISICSSENDTOCUCM (351) to CISICSSENDINGERROR (361) are consecutive,
	 * continuing on from CISICSNEW (350).
	 */
	public final static int CISICSSENDTOCUCM = 351;
	
	public final static String CISICSACCEPTEDFROMCUCM_NAME = "CISICSACCEPTEDFROMCUCM";
	public final static int CISICSACCEPTEDFROMCUCM = 352;
	
	public final static String CISICSDONE_NAME = "CISICSDONE";
	public final static int CISICSDONE = 353;
	
	public final static String CISICSWAITINGFORCALL_NAME = "CISICSWAITINGFORCALL";
	public final static int CISICSWAITINGFORCALL = 354;
	
	public final static String CISICSCANCELLING_NAME = "CISICSCANCELLING";
	public final static int CISICSCANCELLING = 355;
	
	public final static String CISICSWAITINGFORCONFIRM_NAME = "CISICSWAITINGFORCONFIRM";
	public final static int CISICSWAITINGFORCONFIRM = 356;
	
	public final static String CISICSREMOVED_NAME = "CISICSREMOVED";
	public final static int CISICSREMOVED = 357;
	
	public final static String CISICSRETRYING_NAME = "CISICSRETRYING";
	public final static int CISICSRETRYING = 358;
	
	public final static String CISICSWAITINGFORGPRSRETRANSMISSION_NAME = "CISICSWAITINGFORGPRSRETRANSMISSION";
	public final static int CISICSWAITINGFORGPRSRETRANSMISSION = 359;
	
	public final static String CISICSFALLBACK_NAME = "CISICSFALLBACK";
	public final static int CISICSFALLBACK = 360;
	
	public final static String CISICSSENDINGERROR_NAME = "CISICSSENDINGERROR";
	public final static int CISICSSENDINGERROR = 361;
	
	public final static String CISICSFINISH_NAME = "CISICSFINISH";
	/**
	 * CISICSFINISH through CISICSCANCEL form a separate consecutive block from 370 to 374. The
	 * values 362 to 369 are unused.
	 */
	public final static int CISICSFINISH = 370;
	
	public final static String CISICSNOUSE_NAME = "CISICSNOUSE";
	public final static int CISICSNOUSE = 371;
	
	public final static String CISICSWAITINGFORCUSTOMER_NAME = "CISICSWAITINGFORCUSTOMER";
	public final static int CISICSWAITINGFORCUSTOMER = 372;
	
	public final static String CISICSRIDE_NAME = "CISICSRIDE";
	public final static int CISICSRIDE = 373;
	
	public final static String CISICSCANCEL_NAME = "CISICSCANCEL";
	public final static int CISICSCANCEL = 374;
	
	public final static String CISICSNOERROR_NAME = "CISICSNOERROR";
	/**
	 * CISICSNOERROR (400) begins the CISICS error block, which runs up to 418, apart from one gap.
	 */
	public final static int CISICSNOERROR = 400;
	
	public final static String CISICSWRONGDESTINATIONADDRESS_NAME = "CISICSWRONGDESTINATIONADDRESS";
	public final static int CISICSWRONGDESTINATIONADDRESS = 401;
	
	public final static String CISICSWRONGCOMMSYSTEM_NAME = "CISICSWRONGCOMMSYSTEM";
	public final static int CISICSWRONGCOMMSYSTEM = 402;
	
	public final static String CISICSNOCUCM_NAME = "CISICSNOCUCM";
	public final static int CISICSNOCUCM = 403;
	
	public final static String CISICSWRONGTASKTYPE_NAME = "CISICSWRONGTASKTYPE";
	public final static int CISICSWRONGTASKTYPE = 404;
	
	public final static String CISICSTIMEOUT_NAME = "CISICSTIMEOUT";
	public final static int CISICSTIMEOUT = 405;
	
	public final static String CISICSNOCONNECTTODESTINATION_NAME = "CISICSNOCONNECTTODESTINATION";
	public final static int CISICSNOCONNECTTODESTINATION = 406;
	
	public final static String CISICSNORESPONSEFROMDESTINATION_NAME = "CISICSNORESPONSEFROMDESTINATION";
	public final static int CISICSNORESPONSEFROMDESTINATION = 407;
	
	public final static String CISICSNOFIRMWARE_NAME = "CISICSNOFIRMWARE";
	public final static int CISICSNOFIRMWARE = 408;
	
	public final static String CISICSNOSERVERANSWER_NAME = "CISICSNOSERVERANSWER";
	public final static int CISICSNOSERVERANSWER = 409;
	
	public final static String CISICSWRONGORGANISATION_NAME = "CISICSWRONGORGANISATION";
	public final static int CISICSWRONGORGANISATION = 410;
	
	public final static String CISICSCOMMSYSTEMNOTACTIVE_NAME = "CISICSCOMMSYSTEMNOTACTIVE";
	public final static int CISICSCOMMSYSTEMNOTACTIVE = 411;
	
	public final static String CISICSBLACKLISTED_NAME = "CISICSBLACKLISTED";
	public final static int CISICSBLACKLISTED = 412;
	
	public final static String CISICSNOGPRSCONNECTION_NAME = "CISICSNOGPRSCONNECTION";
	/**
	 * CISICSNOGPRSCONNECTION is 414, directly after CISICSBLACKLISTED (412). No CISICS constant
	 * holds 413.
	 */
	public final static int CISICSNOGPRSCONNECTION = 414;
	
	public final static String CISICSFIRMWAREDIDNOTSUPPORTFEATURE_NAME = "CISICSFIRMWAREDIDNOTSUPPORTFEATURE";
	public final static int CISICSFIRMWAREDIDNOTSUPPORTFEATURE = 415;
	
	public final static String CISICSWRONGTASKPARAMETER_NAME = "CISICSWRONGTASKPARAMETER";
	public final static int CISICSWRONGTASKPARAMETER = 416;
	
	public final static String CISICSMESSAGETOOLONG_NAME = "CISICSMESSAGETOOLONG";
	public final static int CISICSMESSAGETOOLONG = 417;
	
	public final static String CISICSUNKNOWNERROR_NAME = "CISICSUNKNOWNERROR";
	public final static int CISICSUNKNOWNERROR = 418;
	
	public final static String CISICSUNKNOWN_NAME = "CISICSUNKNOWN";
	/**
	 * CISICSUNKNOWN (499) is the highest CISICS code, well above CISICSUNKNOWNERROR (418).
	 */
	public final static int CISICSUNKNOWN = 499;
	
	public final static String DISERROR_NAME = "DISERROR";
	/**
	 * The DIS codes are declared out of numeric order. Together they fill 78 to 87 completely,
	 * then 92 to 94 for DISERROR2 to DISERROR4; 88 to 91 are unused. DISERROR (82) lies among the
	 * progress states rather than with the other DIS errors.
	 */
	public final static int DISERROR = 82;

	public final static String DISERROR2_NAME = "DISERROR2";
	public final static int DISERROR2 = 92;

	public final static String DISERROR3_NAME = "DISERROR3";
	public final static int DISERROR3 = 93;

	public final static String DISERROR4_NAME = "DISERROR4";
	public final static int DISERROR4 = 94;

	public final static String DISFINISH_NAME = "DISFINISH";
	public final static int DISFINISH = 85;

	public final static String DISINIT_NAME = "DISINIT";
	/**
	 * DISINIT is 79, one above DISMEMBERNODATA (78), the lowest DIS code.
	 */
	public final static int DISINIT = 79;

	public final static String DISMEMBERNODATA_NAME = "DISMEMBERNODATA";
	public final static int DISMEMBERNODATA = 78;

	public final static String DISNOUSE_NAME = "DISNOUSE";
	public final static int DISNOUSE = 86;

	public final static String DISPAUSE_NAME = "DISPAUSE";
	public final static int DISPAUSE = 87;

	public final static String DISPROGRESS_NAME = "DISPROGRESS";
	public final static int DISPROGRESS = 80;

	public final static String DISRIDE_NAME = "DISRIDE";
	public final static int DISRIDE = 84;

	public final static String DISSLEEP_NAME = "DISSLEEP";
	public final static int DISSLEEP = 83;

	public final static String DISSUCCESS_NAME = "DISSUCCESS";
	public final static int DISSUCCESS = 81;

	public final static String SHUTTLEUNASSIGNED_NAME = "SHUTTLEUNASSIGNED";
	/**
	 * Shuttle codes step by 10, from SHUTTLEUNASSIGNED (900) to SHUTTLEERRORGENERAL (990), which
	 * leaves room for intermediate values in each step.
	 */
	public final static int SHUTTLEUNASSIGNED = 900;

	public final static String SHUTTLEASSIGNED_NAME = "SHUTTLEASSIGNED";
	public final static int SHUTTLEASSIGNED = 910;

	public final static String SHUTTLEAPPROACHINGCUSTOMER_NAME = "SHUTTLEAPPROACHINGCUSTOMER";
	public final static int SHUTTLEAPPROACHINGCUSTOMER = 920;

	public final static String SHUTTLEWAITINGFORCUSTOMER_NAME = "SHUTTLEWAITINGFORCUSTOMER";
	public final static int SHUTTLEWAITINGFORCUSTOMER = 930;

	public final static String SHUTTLERIDING_NAME = "SHUTTLERIDING";
	public final static int SHUTTLERIDING = 940;

	public final static String SHUTTLEFINISHED_NAME = "SHUTTLEFINISHED";
	public final static int SHUTTLEFINISHED = 950;

	public final static String SHUTTLECANCELLED_NAME = "SHUTTLECANCELLED";
	public final static int SHUTTLECANCELLED = 960;

	public final static String SHUTTLEERRORCUSTOMERAUTH_NAME = "SHUTTLEERRORCUSTOMERAUTH";
	public final static int SHUTTLEERRORCUSTOMERAUTH = 970;

	public final static String SHUTTLEERRORCUSTOMERMISSING_NAME = "SHUTTLEERRORCUSTOMERMISSING";
	public final static int SHUTTLEERRORCUSTOMERMISSING = 980;

	public final static String SHUTTLEERRORGENERAL_NAME = "SHUTTLEERRORGENERAL";
	public final static int SHUTTLEERRORGENERAL = 990;

	/* YOBox */
	public final static String YOBOXWAITINGFORCUSTOMER_NAME = "YOBOXWAITINGFORCUSTOMER";
	/**
	 * The YOBox codes begin with the consecutive values 600 to 603, then move to steps of 10 from
	 * 610.
	 */
	public final static int YOBOXWAITINGFORCUSTOMER = 600;

	public final static String YOBOXPREPARESENDING_NAME = "YOBOXPREPARESENDING";
	public final static int YOBOXPREPARESENDING = 601;

	public final static String YOBOXYOSIRECEIVED_NAME = "YOBOXYOSIRECEIVED";
	public final static int YOBOXYOSIRECEIVED = 602;

	public final static String YOBOXSENDINGTOYOSI_NAME = "YOBOXSENDINGTOYOSI";
	public final static int YOBOXSENDINGTOYOSI = 603;

	/* YO in progress ... waiting for customer access */
	public final static String YOBOXWAITINGFORACCESS_NAME = "YOBOXWAITINGFORACCESS";
	public final static int YOBOXWAITINGFORACCESS = 610;

	/* Customer in ride */
	public final static String YOBOXRIDING_NAME = "YOBOXRIDING";
	public final static int YOBOXRIDING = 620;

	/* Customer in just a short break */
	public final static String YOBOXPAUSING_NAME = "YOBOXPAUSING";
	/**
	 * YOBOXPAUSING (625) sits halfway between YOBOXRIDING (620) and YOBOXWAITFORRETURN (630).
	 */
	public final static int YOBOXPAUSING = 625;

	public final static String YOBOXWAITFORRETURN_NAME = "YOBOXWAITFORRETURN";
	public final static int YOBOXWAITFORRETURN = 630;

	public final static String YOBOXFINISHED_NAME = "YOBOXFINISHED";
	public final static int YOBOXFINISHED = 640;

	public final static String YOBOXERROR_NAME = "YOBOXERROR";
	public final static int YOBOXERROR = 650;

	public final static String YOBOXCANCELLED_NAME = "YOBOXCANCELLED";
	public final static int YOBOXCANCELLED = 660;

	public final static String YOBOXUNREACHABLE_NAME = "YOBOXUNREACHABLE";
	public final static int YOBOXUNREACHABLE = 670;

	public final static String YOBOXACCESSAUTHORISATION_NAME = "YOBOXACCESSAUTHORISATION";
	public final static int YOBOXACCESSAUTHORISATION = 680;

	public final static String YOBOXNOMEMBERDATA_NAME = "YOBOXNOMEMBERDATA";
	public final static int YOBOXNOMEMBERDATA = 690;

	public final static String YOBOXNOUSE_NAME = "YOBOXNOUSE";
	/**
	 * YOBOXNOUSE (700) is the highest YOBox code, still below PirOnEx at 800.
	 */
	public final static int YOBOXNOUSE = 700;

	/* PirOnEx */
	public final static String PIRONEXWAITFORRETURN_NAME = "PIRONEXWAITFORRETURN";
	/**
	 * The two PirOnEx codes are 800 and 810, between the YOBox range and the shuttle range.
	 */
	public final static int PIRONEXWAITFORRETURN = 800;

	/* PirOnEx */
	public final static String PIRONEXFINISHED_NAME = "PIRONEXFINISHED";
	public final static int PIRONEXFINISHED = 810;

	/* EVAC */
	public final static String EVAC_INITIAL_NAME = "EVAC_INITIAL";
	/**
	 * EVAC_INITIAL (1200) is the lowest EVAC code. The EVAC codes then rise irregularly up to
	 * EVAC_PROCESSED (1310).
	 */
	public final static int EVAC_INITIAL = 1200;

	public final static String EVAC_SENDINGSTARTED_NAME =
			"EVAC_SENDINGSTARTED";
	public final static int EVAC_SENDINGSTARTED = 1205;

	public final static String EVAC_SENDING_NAME =
			"EVAC_SENDING";
	public final static int EVAC_SENDING = 1210;

	public final static String EVAC_SENT_NAME =
			"EVAC_SENT";
	public final static int EVAC_SENT = 1212;

	public final static String EVAC_REJECTED_NAME =
			"EVAC_REJECTED";
	public final static int EVAC_REJECTED = 1215;

	public final static String EVAC_WAITINGFORCUSTOMER_NAME =
			"EVAC_WAITINGFORCUSTOMER";
	public final static int EVAC_WAITINGFORCUSTOMER = 1220;

	public final static String EVAC_WAITINGFORACCESS_NAME =
			"EVAC_WAITINGFORACCESS";
	public final static int EVAC_WAITINGFORACCESS = 1230;

	public final static String EVAC_WAITFORRETURN_NAME =
			"EVAC_WAITFORRETURN";
	public final static int EVAC_WAITFORRETURN = 1240;

	public final static String EVAC_FINISHED_NAME =
			"EVAC_FINISHED";
	public final static int EVAC_FINISHED = 1250;

	public final static String EVAC_RIDING_NAME =
			"EVAC_RIDING";
	public final static int EVAC_RIDING = 1260;

	public final static String EVAC_PAUSING_NAME =
			"EVAC_PAUSING";
	/**
	 * EVAC_PAUSING (1265) sits between EVAC_RIDING (1260) and EVAC_CANCELLED (1270), in the same
	 * way YOBOXPAUSING sits in its range.
	 */
	public final static int EVAC_PAUSING = 1265;

	public final static String EVAC_CANCELLED_NAME =
			"EVAC_CANCELLED";
	public final static int EVAC_CANCELLED = 1270;

	public final static String EVAC_NOUSAGE_NAME =
			"EVAC_NOUSAGE";
	public final static int EVAC_NOUSAGE = 1280;

	public final static String EVAC_ERROR_NAME =
			"EVAC_ERROR";
	public final static int EVAC_ERROR = 1290;

	public final static String EVAC_PROCESSING_NAME =
			"EVAC_PROCESSING";
	public final static int EVAC_PROCESSING = 1300;

	public final static String EVAC_PROCESSED_NAME =
			"EVAC_PROCESSED";
	public final static int EVAC_PROCESSED = 1310;

	/* EVAC Special */
	public final static String EVAC_MAX_NAME =
			"EVAC_MAX";
	/**
	 * EVAC_MAX (1499) is the largest code in the set. No constant lies between 1310 and 1499, so
	 * every value in that span maps to null.
	 */
	public final static int EVAC_MAX = 1499;
}
