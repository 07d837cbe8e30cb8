// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the administration of admins (persons, logins, passwords, rights, templates, masters,
// distribution channels) and the surveillance of the bookings admins made.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.AdminPwdUtility;
import de.wellenex.ebus.util.RightGroup;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.RightSingle;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Admins are the entries of the settings' "admins" (nr, login, password, name, homeOrg, orgs,
 * rights, orgRights, templateAdmin, masterAdmin, distributionChannel, base: the other person
 * fields); changes stay in memory. Changing an admin needs ADMINADMIN in this organisation. The
 * distribution channels of a provider are its settings' "distributionChannels" (nr, name).
 * <p>
 * Admin surveillance reads the data-change history of table BOOKING in every organisation: an
 * entry whose person is an admin's login is a booking that admin made (inserted) or changed.
 */
public class AdminExecutor extends CommandExecutor<StandInEnvironment> {

	/** The person fields of the admin form besides NAME, kept in the admin's "base". */
	private static final String[] BASEFIELDS={"PRENAME", "ABBREV", "STREET", "POSTALCODE", "CITY", "COUNTRY", "TELNR", "FAXNR", "EMAIL"};

	private final int org;

	public AdminExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.org=myenv.org;
	}

	private List<Map<String,Object>> admins() {
		return myenv.server.settings().getList("admins");
	}

	private Map<String,Object> admin(final int nr) {
		return myenv.server.adminByNr(nr).orElseThrow(() -> new CommandException("error.unknownadmin|"+nr));
	}

	private static int nr(final Map<String,Object> admin) {
		return StandInSettings.intOf(admin.get("nr"), -1);
	}

	/** The admin to change, if the logged-in admin may administrate admins here. */
	private Map<String,Object> changeable(final int nr) {
		if (!myenv.server.adminRights(myenv.admin).hasRight(org, RightSingle.ADMINADMIN)) throw new CommandException("error.noadminadminright|"+org);
		return admin(nr);
	}

	private Optional<String> name(final int nr) {
		return myenv.server.adminByNr(nr).map(a -> String.valueOf(a.get("name")));
	}

	/** The row of the person table: NR, NAME, PRENAME, ABBREV, LOGIN, ISLOGIN, ISTEMPLATE, ... */
	private Map<String,Object> personRow(final Map<String,Object> admin) {
		final RightHandler rights=myenv.server.adminRights(admin);
		final Map<String,Object> row=baseData(admin);
		if (admin.get("login")!=null) row.put("LOGIN", String.valueOf(admin.get("login")));
		row.put("ISLOGIN", rights.hasRightGroup(RightGroup.LOGIN));
		row.put("ISTEMPLATE", rights.getTemplateAdmin()>-1);
		name(rights.getTemplateAdmin()).ifPresent(n -> row.put("TEMPLATENAME", n));
		row.put("ISFOREIGN", rights.getHomeOrg()!=org);
		row.put("ISTECHNICAL", rights.hasRightGroup(RightGroup.TECHNICALADMIN));
		row.put("ISMASTER", rights.hasRightGroup(RightGroup.MASTERADMIN));
		return row;
	}

	private static Map<String,Object> baseData(final Map<String,Object> admin) {
		final Map<String,Object> base=new HashMap<>();
		if (admin.get("base") instanceof Map<?,?> m) m.forEach((k,v) -> base.put(k.toString(), v));
		base.put("NR", nr(admin));
		base.put("NAME", String.valueOf(admin.getOrDefault("name", admin.get("login"))));
		return base;
	}

	private static boolean fits(final Map<String,Object> admin, final String search) {
		if (search==null || search.isBlank()) return true;
		final String s=search.trim().toUpperCase();
		return String.valueOf(admin.get("name")).toUpperCase().contains(s) || String.valueOf(admin.get("login")).toUpperCase().contains(s);
	}

	/** The admins who may work on this organisation, filtered by name or login. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getCurrentAdmins(final String search) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> a:admins()) {
			if (myenv.server.mayAdministrate(a, org) && fits(a, search)) ret.add(personRow(a));
		}
		return new ListBurstMaker<>(ret);
	}

	/** The persons of this organisation (admins whose home organisation it is, with or without rights). */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getOwnPersons(final String search) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> a:admins()) {
			if (StandInSettings.intOf(a.get("homeOrg"), -1)==org && fits(a, search)) ret.add(personRow(a));
		}
		return new ListBurstMaker<>(ret);
	}

	/** Admins of other home organisations who may work on this one. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getForeignAdmins(final String search) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> a:admins()) {
			if (StandInSettings.intOf(a.get("homeOrg"), -1)!=org && myenv.server.mayAdministrate(a, org) && fits(a, search)) ret.add(personRow(a));
		}
		return new ListBurstMaker<>(ret);
	}

	/** The admins holding the right group TEMPLATEADMIN. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getAdminTemplates() {
		return new ListBurstMaker<>(withGroup(RightGroup.TEMPLATEADMIN));
	}

	/** The admins holding the right group MASTERADMIN. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getAdminMasters() {
		return new ListBurstMaker<>(withGroup(RightGroup.MASTERADMIN));
	}

	private List<Map<String,Object>> withGroup(final RightGroup rg) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> a:admins()) {
			if (myenv.server.adminRights(a).hasRightGroup(rg)) ret.add(baseData(a));
		}
		return ret;
	}

	/**
	 * The admin for the right panel: BASE (person fields), AUTH (LOGIN, PWSET), RIGHTS, the
	 * template's name, the admins using this one as template (HEIRS), the distribution channel and
	 * the task queues of this organisation as pairs of queue and state.
	 */
	@GJSACommand
	public Map<String,Object> getAdminData(final int nr) {
		final Map<String,Object> admin=admin(nr);
		final RightHandler rights=myenv.server.adminRights(admin);
		final Map<String,Object> ret=new HashMap<>();
		ret.put("BASE", baseData(admin));
		final Map<String,Object> auth=new HashMap<>();
		if (admin.get("login")!=null) auth.put("LOGIN", String.valueOf(admin.get("login")));
		auth.put("PWSET", admin.get("password")!=null);
		ret.put("AUTH", auth);
		ret.put("RIGHTS", rights);
		name(rights.getTemplateAdmin()).ifPresent(n -> ret.put("TEMPLATE_NAME", n));
		final List<Map<String,Object>> heirs=new ArrayList<>();
		for (final Map<String,Object> a:admins()) {
			if (StandInSettings.intOf(a.get("templateAdmin"), -1)==nr) heirs.add(new HashMap<>(Map.of("NR", nr(a), "ADMIN", String.valueOf(a.get("name")))));
		}
		ret.put("HEIRS", heirs);
		if (admin.get("distributionChannel") instanceof Number n) ret.put("DISTRIBUTIONCHANNEL", n.intValue());
		final QuickIntArray queues=new QuickIntArray(false, false);
		for (final Map<String,Object> q:myenv.server.adminTaskQueues(admin)) {
			if (Objects.equals(q.get("ORGNR"), org)) {
				queues.insert((Integer)q.get("NR"));
				queues.insert((Integer)q.get("STATE"));
			}
		}
		ret.put("TASKQUEUES", queues);
		return ret;
	}

	/** Creates an admin (a person of this organisation without login, password and rights). */
	@GJSACommand
	public Map<String,Object> createAdmin(final Map<String,Object> person) {
		if (!myenv.server.adminRights(myenv.admin).hasRight(org, RightSingle.ADMINADMIN)) throw new CommandException("error.noadminadminright|"+org);
		final Object name=person.get("NAME");
		if (name==null || name.toString().isBlank()) throw new CommandException("error.adminnoname");
		final Map<String,Object> admin=new LinkedHashMap<>();
		admin.put("nr", admins().stream().mapToInt(AdminExecutor::nr).max().orElse(0)+1);
		admin.put("homeOrg", org);
		admin.put("orgs", new ArrayList<>(List.of(org)));
		admin.put("rights", new ArrayList<>());
		setBase(admin, person);
		admins().add(admin);
		return getAdminData(nr(admin));
	}

	/** Changes the person fields of the admin given by NR; the answer is the stored BASE. */
	@GJSACommand
	public Map<String,Object> setAdminBaseData(final Map<String,Object> person) {
		final Map<String,Object> admin=changeable(StandInSettings.intOf(person.get("NR"), -1));
		final Object name=person.get("NAME");
		if (name==null || name.toString().isBlank()) throw new CommandException("error.adminnoname");
		setBase(admin, person);
		return baseData(admin);
	}

	private static void setBase(final Map<String,Object> admin, final Map<String,Object> person) {
		admin.put("name", person.get("NAME").toString());
		final Map<String,Object> base=new HashMap<>();
		for (final String key:BASEFIELDS) {
			if (person.get(key)!=null && !person.get(key).toString().isEmpty()) base.put(key, person.get(key));
		}
		admin.put("base", base);
	}

	/** Sets (or with null removes) the admin's login; a login in use is denied (reply 40). */
	@GJSACommand
	public ServerReply setAdminLogin(final int nr, final String login) {
		final Map<String,Object> admin=changeable(nr);
		if (login==null) {
			admin.remove("login");
			return new ServerReply(20);
		}
		if (login.isBlank()) throw new CommandException("error.adminloginempty");
		if (admins().stream().anyMatch(a -> a!=admin && login.equals(a.get("login")))) return new ServerReply(40, "deny.loginnotunique|"+login);
		admin.put("login", login);
		return new ServerReply(20, login);
	}

	/** A login not in use: the one given, or it with the smallest number appended. */
	@GJSACommand
	public String getLoginSuggestion(final String login) {
		String ret=login;
		for (int i=2;isUsed(ret);i++) ret=login+i;
		return ret;
	}

	private boolean isUsed(final String login) {
		return admins().stream().anyMatch(a -> login.equals(a.get("login")));
	}

	/** Sets the admin's password (it must be a valid admin password), or removes it. */
	@GJSACommand
	public void setAdminPassword(final int nr, final String password) {
		final Map<String,Object> admin=changeable(nr);
		if (password==null) {
			admin.remove("password");
			return;
		}
		if (!AdminPwdUtility.isValidAdminPwd(password)) throw new CommandException("error.invalidadminpassword");
		admin.put("password", password);
	}

	/**
	 * Stores the rights: the global groups of the handler for the admin, the groups of each
	 * organisation for that organisation; the admin may then work on those organisations.
	 */
	@GJSACommand
	public RightHandler setAdminRights(final RightHandler rights) {
		final Map<String,Object> admin=changeable(rightsAdminNr(rights));
		final List<String> global=new ArrayList<>();
		final Map<String,Object> orgrights=new HashMap<>();
		final List<Integer> orgs=new ArrayList<>();
		for (final RightGroup rg:RightGroup.values()) {
			if (RightHandler.isGlobalRightGroup(rg) && rights.hasRightGroup(-1, rg)) global.add(rg.name());
		}
		for (final Map<String,Object> p:myenv.server.settings().getProviders()) {
			final int o=StandInSettings.intOf(p.get("nr"), -1);
			final List<String> groups=new ArrayList<>();
			for (final RightGroup rg:RightGroup.values()) {
				if (!RightHandler.isGlobalRightGroup(rg) && rights.hasRightGroup(o, rg)) groups.add(rg.name());
			}
			orgrights.put(String.valueOf(o), groups);
			if (!groups.isEmpty() || o==StandInSettings.intOf(admin.get("homeOrg"), -1)) orgs.add(o);
		}
		admin.put("rights", global);
		admin.put("orgRights", orgrights);
		admin.put("orgs", orgs);
		return myenv.server.adminRights(admin);
	}

	private static int rightsAdminNr(final RightHandler rights) {
		return ((Number)rights.toMap().get("ADMINNR")).intValue();
	}

	/** Sets the home organisation of the handler's admin. */
	@GJSACommand
	public RightHandler setAdminHomeOrg(final RightHandler rights) {
		final Map<String,Object> admin=changeable(rightsAdminNr(rights));
		if (myenv.server.settings().getProvider(rights.getHomeOrg()).isEmpty()) throw new CommandException("error.unknownorg|"+rights.getHomeOrg());
		admin.put("homeOrg", rights.getHomeOrg());
		return myenv.server.adminRights(admin);
	}

	/** Sets the template admin (-1: none) of the admin (a right handler or the admin's number). */
	@GJSACommand
	public void setAdminTemplate(final Object adminorrights, final int template) {
		setLead(adminorrights, "templateAdmin", template, RightGroup.TEMPLATEADMIN);
	}

	/** Sets the master admin (-1: none) of the admin (a right handler or the admin's number). */
	@GJSACommand
	public void setAdminMaster(final Object adminorrights, final int master) {
		setLead(adminorrights, "masterAdmin", master, RightGroup.MASTERADMIN);
	}

	private void setLead(final Object adminorrights, final String key, final int lead, final RightGroup needed) {
		final int nr=adminorrights instanceof RightHandler rh?rightsAdminNr(rh):StandInSettings.intOf(adminorrights, -1);
		final Map<String,Object> admin=changeable(nr);
		if (lead>-1 && !myenv.server.adminRights(admin(lead)).hasRightGroup(needed)) throw new CommandException("error.notalead|"+lead);
		if (lead<0) admin.remove(key);
		else admin.put(key, lead);
	}

	/** The provider's distribution channels from the settings. */
	@GJSACommand
	public List<NumberedString> getOrgaDistributionChannels() {
		final List<NumberedString> ret=new ArrayList<>();
		myenv.server.settings().getProvider(org).map(p -> p.get("distributionChannels")).filter(List.class::isInstance)
				.ifPresent(l -> ((List<?>)l).forEach(c -> ret.add(new NumberedString(StandInSettings.intOf(((Map<?,?>)c).get("nr"), -1), String.valueOf(((Map<?,?>)c).get("name"))))));
		return ret;
	}

	@GJSACommand
	public void setAdminDistributionChannel(final int nr, final int channel) {
		final Map<String,Object> admin=changeable(nr);
		if (getOrgaDistributionChannels().stream().noneMatch(c -> c.getNr()==channel)) throw new CommandException("error.unknowndistributionchannel|"+channel);
		admin.put("distributionChannel", channel);
	}

	/** One booking action of an admin from the data-change history of table BOOKING. */
	private record AdminAction(Map<String,Object> admin, int org, Map<String,Object> booking, XDate when, String action) {
	}

	/** The booking actions of admins between start and end, in every organisation. */
	private List<AdminAction> adminActions(final XDate start, final XDate end) {
		if (start==null || end==null || start.laterThan(end)) throw new CommandException("error.period");
		final List<AdminAction> ret=new ArrayList<>();
		final StandInStore store=myenv.server.store();
		for (final Map<String,Object> p:myenv.server.settings().getProviders()) {
			final int o=StandInSettings.intOf(p.get("nr"), -1);
			for (final Map<String,Object> booking:store.export(o, TableTypeHolder.BOOKING, Map.of("WITHDELETED", Boolean.TRUE))) {
				boolean first=true;
				for (final Map<String,Object> h:store.exportHistory(o, Map.of("TABLESYMBOL", TableTypeHolder.BOOKING, "ROWINDEX", booking.get("NRINORG")))) {
					final XDate when=(XDate)h.get("INSERTED");
					final Optional<Map<String,Object>> admin=myenv.server.settings().getAdmin(Objects.toString(h.get("_PERSON"), null));
					if (admin.isPresent() && !when.laterThan(end) && !start.laterThan(when)) {
						ret.add(new AdminAction(admin.get(), o, booking, when, first?"booked":h.containsKey("BOOKINGSTATE")?"state changed":"changed"));
					}
					first=false;
				}
			}
		}
		return ret;
	}

	private String orgName(final int o) {
		return myenv.server.settings().getProvider(o).map(p -> String.valueOf(p.get("name"))).orElse(String.valueOf(o));
	}

	private int outerNr(final int o) {
		return myenv.server.settings().getProvider(o).map(p -> StandInSettings.intOf(p.get("outerNr"), o)).orElse(o);
	}

	/** The bookings this provider's admins made, summed per admin and member provider. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getAdminBookingSum(final XDate start, final XDate end) {
		final Map<String,Map<String,Object>> sums=new LinkedHashMap<>();
		for (final AdminAction a:adminActions(start, end)) {
			if (StandInSettings.intOf(a.admin().get("homeOrg"), -1)!=org) continue;
			count(sums.computeIfAbsent(nr(a.admin())+"/"+a.org(), k -> sumRow(a, true)), a);
		}
		return new ListBurstMaker<>(counted(sums.values()));
	}

	/** The bookings admins made for this provider's members, summed per admin. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getOrgBookingAdminSum(final XDate start, final XDate end) {
		final Map<Integer,Map<String,Object>> sums=new LinkedHashMap<>();
		for (final AdminAction a:adminActions(start, end)) {
			if (a.org()!=org) continue;
			count(sums.computeIfAbsent(nr(a.admin()), k -> sumRow(a, false)), a);
		}
		return new ListBurstMaker<>(counted(sums.values()));
	}

	/** Notes the booking of the action in the row: the sum counts each booking once. */
	@SuppressWarnings("unchecked")
	private static void count(final Map<String,Object> row, final AdminAction a) {
		((Set<Object>)row.computeIfAbsent("_BOOKINGS", k -> new HashSet<>())).add(a.booking().get("NRINORG"));
	}

	private static List<Map<String,Object>> counted(final Collection<Map<String,Object>> rows) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> row:rows) {
			row.put("COUNT", ((Set<?>)row.remove("_BOOKINGS")).size());
			ret.add(row);
		}
		return ret;
	}

	private Map<String,Object> sumRow(final AdminAction a, final boolean withmemberorg) {
		final Map<String,Object> row=new HashMap<>();
		row.put("_MASTERORSUBADMIN", nr(a.admin()));
		row.put("P_ADMINNAME", String.valueOf(a.admin().get("name")));
		row.put("P_ADMINORGNAME", orgName(StandInSettings.intOf(a.admin().get("homeOrg"), -1)));
		if (withmemberorg) {
			row.put("P_MEMBERORGNAME", orgName(a.org()));
			row.put("MEMBERORGOUTERNR", outerNr(a.org()));
		}
		return row;
	}

	/** The single booking actions of the admin (for members of the provider with the outer number, -1: any). */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getAdminBookingDetails(final int admin, final XDate start, final XDate end, final int memberorgouternr) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final AdminAction a:adminActions(start, end)) {
			if (nr(a.admin())==admin && (memberorgouternr<0 || outerNr(a.org())==memberorgouternr)) ret.add(detailRow(a));
		}
		return new ListBurstMaker<>(ret);
	}

	/** The single booking actions of the admin for this provider's members. */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getOrgBookingAdminDetails(final int admin, final XDate start, final XDate end) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final AdminAction a:adminActions(start, end)) {
			if (nr(a.admin())==admin && a.org()==org) ret.add(detailRow(a));
		}
		return new ListBurstMaker<>(ret);
	}

	private Map<String,Object> detailRow(final AdminAction a) {
		final Map<String,Object> row=new HashMap<>();
		if (a.booking().get("START") instanceof XDate s) row.put("START", s);
		if (a.booking().get("END") instanceof XDate e) row.put("END", e);
		row.put("ACTION", a.action()+" #"+a.booking().get("NRINORG")+" ("+a.when().getI18NDate(false)+")");
		row.put("ORGNAME", orgName(a.org()));
		return row;
	}
}
