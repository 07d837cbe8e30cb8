// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the login requests.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;

import de.wellenex.ebus.util.EBuSServerStates;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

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

	/**
	 * Logs the member of the provider (its outer number) in: reply 30 with the member data. The
	 * member is the one stored with the login name (its row in the table MEMBER), else the member
	 * login of the settings file; a password stored in the member's row (COMPPASSWORD) replaces the
	 * one of the settings. A wrong provider, login or password is refused.
	 */
	@GJSACommand
	public ServerReply memberLogin(final Integer provider, final String login, final String password) {
		final Map<String,Object> member=new HashMap<>();
		final Optional<Map.Entry<Integer,Map<String,Object>>> stored=myenv.server.memberByLogin(login);
		if (stored.isPresent()) {
			final Map<String,Object> row=stored.get().getValue();
			member.put("org", stored.get().getKey());
			member.put("nrInOrg", row.get("NRINORG"));
			member.put("subNrInOrg", row.get("SUBNRINORG"));
			member.put("name", String.join(" ", Objects.toString(row.get("PRENAME"), ""), Objects.toString(row.get("NAME"), "")).trim());
			member.put("password", row.get("COMPPASSWORD"));
		} else {
			myenv.server.settings().getMember(login).ifPresent(member::putAll);
			if (member.get("org") instanceof Number o) {
				for (final Map<String,Object> row:myenv.server.store().export(o.intValue(), TableTypeHolder.MEMBER, null)) {
					if (Objects.equals(row.get("NRINORG"), member.get("nrInOrg")) && StandInSettings.intOf(row.get("SUBNRINORG"), -1)<=0 && row.get("COMPPASSWORD")!=null) {
						member.put("password", row.get("COMPPASSWORD"));
					}
				}
			}
		}
		final boolean rightprovider=provider==null || myenv.server.settings().getProviders().stream()
				.anyMatch(p -> provider.equals(p.get("outerNr")) && p.get("nr").equals(member.get("org")));
		if (member.isEmpty() || password==null || !password.equals(member.get("password")) || !rightprovider) throw new CommandException("error.wrongpassword");
		final StandInEnvironment env=new StandInEnvironment(EBuSServerStates.DBAUTHENTICATEDMEMBER, myenv, myenv.server, null, (Integer)member.get("org"));
		final Map<String,Object> row=new StandInBookings(myenv.server, env.org).member(StandInSettings.intOf(member.get("nrInOrg"), -1), StandInSettings.intOf(member.get("subNrInOrg"), -1));
		final MemberBookingExecutor mbe=new MemberBookingExecutor(env, row!=null?row:new HashMap<>(Map.of("NRINORG", member.get("nrInOrg"), "NAME", member.get("name"))), login, true);
		sts().newState(env, List.of(mbe, new BookingActionExecutor(env, login, mbe::pendingBookingNr)), List.of(new MapExecutor(env)));
		mythreadbase.putData("MEMBER", login);
		final Map<String,Object> memberdata=new HashMap<>();
		memberdata.put("USERNAME", member.get("name"));
		memberdata.put("NRINORG", member.get("nrInOrg"));
		if (member.get("subNrInOrg")!=null) memberdata.put("SUBNRINORG", member.get("subNrInOrg"));
		memberdata.put("ORGINORG", member.get("org"));
		memberdata.put("MEMBERLOGIN", Boolean.TRUE);
		// the member's booking menu loads its organisations and settings once (as after LOGINBOOKINGUSER)
		memberdata.put("LOADCROSSUSAGEORGS", Boolean.TRUE);
		memberdata.put("BLOCKBOOKING", StandInSettings.intOf(member.get("subNrInOrg"), -1)>=0);
		return new ServerReply(30, memberdata);
	}
}
