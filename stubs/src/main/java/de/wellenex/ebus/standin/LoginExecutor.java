// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the login requests.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;

import de.wellenex.ebus.util.EBuSServerStates;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Login state: admin and member logins against the logins of the settings file. */
public class LoginExecutor extends CommandExecutor<StandInEnvironment> {

	public LoginExecutor(final StandInEnvironment myenv) {
		super(myenv);
	}

	/** Logs the admin in: reply 30 with the admin data; a wrong login or password is refused. */
	@GJSACommand
	public ServerReply adminLogin(final String login, final String password) {
		final Map<String,Object> admin=myenv.server.settings().getAdmin(login)
				.filter(a -> password!=null && password.equals(a.get("password")))
				.orElseThrow(() -> new CommandException("error.wrongpassword"));
		final StandInEnvironment env=new StandInEnvironment(EBuSServerStates.DBASADMIN, myenv, myenv.server, admin, null);
		sts().newState(env, new ConnectiveExecutor(env));
		mythreadbase.putData("ADMIN", login);
		return new ServerReply(30, myenv.server.buildAdminData(admin));
	}

	/** Logs the member of the provider (its outer number) in: reply 30 with the member data; a wrong
	 * provider, login or password is refused. */
	@GJSACommand
	public ServerReply memberLogin(final Integer provider, final String login, final String password) {
		final Map<String,Object> member=myenv.server.settings().getMember(login)
				.filter(a -> password!=null && password.equals(a.get("password")))
				.filter(a -> provider==null || myenv.server.settings().getProviders().stream()
						.anyMatch(p -> provider.equals(p.get("outerNr")) && p.get("nr").equals(a.get("org"))))
				.orElseThrow(() -> new CommandException("error.wrongpassword"));
		final StandInEnvironment env=new StandInEnvironment(EBuSServerStates.DBAUTHENTICATEDMEMBER, myenv, myenv.server, null, (Integer)member.get("org"));
		final Map<String,Object> row=new StandInBookings(myenv.server, env.org).member(StandInSettings.intOf(member.get("nrInOrg"), -1), -1);
		final MemberBookingExecutor mbe=new MemberBookingExecutor(env, row!=null?row:new HashMap<>(Map.of("NRINORG", member.get("nrInOrg"), "NAME", member.get("name"))), login, true);
		sts().newState(env, List.of(mbe, new BookingActionExecutor(env, login, mbe::pendingBookingNr)));
		mythreadbase.putData("MEMBER", login);
		final Map<String,Object> memberdata=new HashMap<>();
		memberdata.put("USERNAME", member.get("name"));
		memberdata.put("NRINORG", member.get("nrInOrg"));
		memberdata.put("ORGINORG", member.get("org"));
		memberdata.put("MEMBERLOGIN", Boolean.TRUE);
		return new ServerReply(30, memberdata);
	}
}
