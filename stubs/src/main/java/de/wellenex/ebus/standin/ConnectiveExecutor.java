// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the connective requests of a logged-in admin.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;

import de.wellenex.ebus.util.EBuSServerStates;

import java.util.List;

/**
 * States of a logged-in admin (after the login and in an opened admin environment): the
 * connectives enter the working states. After OPENSESSION the admin environment is opened on a
 * new branched session.
 */
public class ConnectiveExecutor extends CommandExecutor<StandInEnvironment> {

	public ConnectiveExecutor(final StandInEnvironment myenv) {
		super(myenv);
	}

	@GJSACommand
	public void openAdminEnvironment() {
		final StandInEnvironment env=myenv.sub(EBuSServerStates.ADMINCONN, null);
		sts().newState(env, List.of(new ConnectiveExecutor(env), new OwnPasswordExecutor(env), new AccessSystemExecutor(env),
				new BankCodeExecutor(env)));
	}

	@GJSACommand
	public void dbBookingConnective() {
		enter(EBuSServerStates.DBADMINBOOK, null);
	}

	/** Works on the organisation given by its NR (as number or as "#NR"). */
	@GJSACommand
	public void dbAdminConnective(final Object org) {
		enter(EBuSServerStates.DBADMINADMIN, org);
	}

	@GJSACommand
	public void statisticsConnective(final Object org) {
		enter(EBuSServerStates.STATISTICS, org);
	}

	@GJSACommand
	public void orgAdminConnective(final Object org) {
		enter(EBuSServerStates.ORGADMIN, org);
	}

	@GJSACommand
	public void serverControlConnective() {
		enter(EBuSServerStates.SERVERADMIN, null);
	}

	@GJSACommand
	public void globalMessageConnective() {
		enter(EBuSServerStates.GLOBALMESSAGESCONFIG, null);
	}

	@GJSACommand
	public void adminGacsiCocosCucm() {
		enter(EBuSServerStates.GACSICOCOSCUCMADMIN, null);
	}

	/** Enters the state for the organisation (or the admin's home organisation). */
	private void enter(final int state, final Object orgparam) {
		final int org=orgparam==null?StandInSettings.intOf(myenv.admin.get("homeOrg"), -1):toOrg(orgparam);
		if (!myenv.server.mayAdministrate(myenv.admin, org)) throw new CommandException("error.noorgright|"+org);
		final StandInEnvironment env=myenv.sub(state, org);
		sts().newState(env, List.of(new MemberExecutor(env), new BillingAccountExecutor(env), new MailingExecutor(env), new SepaConvertExecutor(env), new PromotionCodeExecutor(env), new DataExecutor(env), new BookingExecutor(env),
				// the booking frame's access-system list; a resend finds each booking's provider (before the booking actions)
				new AccessSystemExecutor(env), new BookingActionExecutor(env, env.adminLogin(), null),
				new StatisticsExecutor(env), new ProviderExecutor(env), new GlobalMessageExecutor(env), new CronExecutor(env),
				new TelephonyExecutor(env), new BankCodeExecutor(env),
				new TaskExecutor(env), new AdminExecutor(env), new ConfigExecutor(env), new CrossUsageExecutor(env), new OrphanedTripDataExecutor(env), new ScriptExecutor(env),
				new TripDataExecutor(env), new FuelChargeExecutor(env), new PricingExecutor(env), new BillExecutor(env),
				new ExportExecutor(env), new LetterPaperExecutor(env), new OwnPasswordExecutor(env)),
				// the device, map and trip-info requests also answer in the states entered from here (member booking)
				List.of(new CISExecutor(env), new YoboxExecutor(env), new MapExecutor(env)));
	}

	private int toOrg(final Object orgparam) {
		final String s=orgparam.toString();
		try {
			return Integer.parseInt(s.startsWith("#")?s.substring(1):s);
		} catch (final NumberFormatException nfe) {
			throw new CommandException("error.unknownorg|"+s);
		}
	}
}
