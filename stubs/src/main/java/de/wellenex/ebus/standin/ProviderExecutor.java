// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the provider (organisation) administration from the providers of the settings, which it changes
// in memory: a created provider is offered at the next login.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.NumberedString;

import de.wellenex.ebus.util.OrgCapSymbols;
import de.wellenex.ebus.util.ProviderInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Providers: the name and address part (BASE: NAME, STREET, POSTALCODE, CITY, COUNTRY, TELNR,
 * FAXNR, EMAIL; kept in the provider's "base") and the handling part (HANDLE: ABBREV, SERVERSTATE,
 * PRICEENGINE, LANGUAGE, TIMEZONE, the URLs, PROVIDERINFORMATION and one Boolean per option; an
 * option that is a capability of {@link OrgCapSymbols}, or a box that stands for one (Vehicles,
 * Members, Voice PIN, Phone password, additional properties), is kept in "caps", any other in
 * "flags").
 */
public class ProviderExecutor extends CommandExecutor<StandInEnvironment> {

	private static final OrgCapSymbols CAPSYMBOLS=new OrgCapSymbols();
	/** The boxes of the provider form that stand for a capability. */
	private static final Map<String,Integer> CAPBOXES=Map.of("WITHBOOKEES", OrgCapSymbols.BOOKEES, "WITHMEMBERS", OrgCapSymbols.MEMBERS,
			"WITHVOICEPIN", OrgCapSymbols.VOICEPIN, "WITHTELPASSWD", OrgCapSymbols.TELPASSWD, "WITHADDPROPS", OrgCapSymbols.ADDPROPS,
			"WITHADDPROPSMEM", OrgCapSymbols.ADDPROPSMEM);
	private static final String[] TEXTS={"MAINURL", "REMOTECONNECTIONURL", "REMOTEBOOKINGINTERFACEURL", "REMOTECONNECTIONAPIKEY", "REMOTEPROVIDERLABEL", "REMOTEIDPREFIX", "LANGUAGE", "TIMEZONE"};

	public ProviderExecutor(final StandInEnvironment myenv) {
		super(myenv);
	}

	private Map<String,Object> provider(final int org) {
		if (myenv.admin!=null && !myenv.server.mayAdministrate(myenv.admin, org)) throw new CommandException("error.noorgright|"+org);
		return myenv.server.settings().getProvider(org).orElseThrow(() -> new CommandException("error.unknownorg|"+org));
	}

	/**
	 * An option of the provider that is no capability: for a box that stands for one (WITHBOOKEES,
	 * WITHVOICEPIN, ...) whether the provider has that capability, else the flag (dflt if not set).
	 */
	static boolean flag(final Map<String,Object> provider, final String name, final boolean dflt) {
		final Integer cap=CAPBOXES.get(name);
		if (cap!=null) return provider.get("caps") instanceof List<?> caps && caps.stream().anyMatch(c -> c instanceof Number n && n.intValue()==cap);
		return provider.get("flags") instanceof Map<?,?> f && f.get(name) instanceof Boolean b?b:dflt;
	}

	/** The providers the admin works on, as the lists of the screens show them (NR, NAME, OUTERNR). */
	@GJSACommand
	public List<NumberedString> getAdminOrgs() {
		final List<NumberedString> ret=new ArrayList<>();
		for (final Map<String,Object> p:myenv.server.settings().getProviders()) {
			final int nr=StandInSettings.intOf(p.get("nr"), -1);
			if (myenv.admin==null || myenv.server.mayAdministrate(myenv.admin, nr)) ret.add(new NumberedString(nr, String.valueOf(p.get("name")), StandInSettings.intOf(p.get("outerNr"), nr)));
		}
		return ret;
	}

	@GJSACommand
	public Integer getOrgOuterNum(final int org) {
		return StandInSettings.intOf(provider(org).get("outerNr"), org);
	}

	@GJSACommand
	public Map<String,Object> getOrgData(final int org) {
		return orgData(provider(org));
	}

	private Map<String,Object> orgData(final Map<String,Object> p) {
		final Map<String,Object> ret=new HashMap<>();
		ret.put("NR", p.get("nr"));
		ret.put("BASE", base(p));
		ret.put("HANDLE", handle(p));
		return ret;
	}

	private static Map<String,Object> base(final Map<String,Object> p) {
		final Map<String,Object> base=new HashMap<>();
		if (p.get("base") instanceof Map<?,?> b) b.forEach((k, v) -> base.put(String.valueOf(k), v));
		base.put("NAME", p.get("name"));
		base.put("NR", p.get("nr"));
		return base;
	}

	private static Map<String,Object> handle(final Map<String,Object> p) {
		final Map<String,Object> handle=new HashMap<>();
		if (p.get("handle") instanceof Map<?,?> h) h.forEach((k, v) -> handle.put(String.valueOf(k), v));
		handle.put("ABBREV", String.valueOf(p.getOrDefault("abbrev", "")));
		final int serverstate=StandInSettings.intOf(p.get("serverState"), 0);
		if (serverstate>0) handle.put("SERVERSTATE", serverstate);
		final int priceengine=StandInSettings.intOf(p.get("priceEngine"), 0);
		// no price engine chosen is NOTSET (100)
		handle.put("PRICEENGINE", priceengine>0?priceengine:100);
		CAPBOXES.keySet().forEach(box -> handle.put(box, flag(p, box, false)));
		if (p.get("flags") instanceof Map<?,?> f) f.forEach((k, v) -> handle.put(String.valueOf(k), v));
		if (p.get("caps") instanceof List<?> caps) {
			for (final Object cap:caps) {
				final String symbol=cap instanceof Number n?CAPSYMBOLS.numericToSymbol(n.intValue()):null;
				if (symbol!=null) handle.put(symbol, Boolean.TRUE);
			}
		}
		handle.put("PROVIDERINFORMATION", p.get("providerInformation") instanceof ProviderInformation pi?pi:new ProviderInformation());
		return handle;
	}

	/** Stores the name and address; NAME must not be empty. */
	@GJSACommand
	public Map<String,Object> setOrgBaseData(final int org, final Map<String,Object> base) {
		final Map<String,Object> p=provider(org);
		synchronized(p) {
			putBase(p, base);
		}
		return base(p);
	}

	private static void putBase(final Map<String,Object> p, final Map<String,Object> base) {
		final Object name=base==null?null:base.get("NAME");
		if (name==null || name.toString().isBlank()) throw new CommandException("error.orgnamemissing");
		final Map<String,Object> stored=new LinkedHashMap<>(base);
		stored.remove("NR");
		p.put("base", stored);
		p.put("name", name.toString().trim());
	}

	/** Stores the handling data: ABBREV, SERVERSTATE, PRICEENGINE and the texts; options to caps and flags. */
	@GJSACommand
	public Map<String,Object> setOrgHandleData(final int org, final Map<String,Object> handle) {
		final Map<String,Object> p=provider(org);
		synchronized(p) {
			if (handle.get("ABBREV")!=null) p.put("abbrev", handle.get("ABBREV").toString());
			if (handle.get("SERVERSTATE") instanceof Number n) p.put("serverState", n.intValue());
			if (handle.get("PRICEENGINE") instanceof Number n) p.put("priceEngine", n.intValue()==100?0:n.intValue());
			final Map<String,Object> texts=new LinkedHashMap<>();
			for (final String key:TEXTS) {
				if (handle.get(key)!=null) texts.put(key, handle.get(key).toString());
			}
			p.put("handle", texts);
			final List<Integer> caps=new ArrayList<>();
			final Map<String,Object> flags=new LinkedHashMap<>();
			handle.forEach((key, value) -> {
				if (!(value instanceof Boolean b)) return;
				final int cap=CAPBOXES.getOrDefault(key, CAPSYMBOLS.symbolToNumeric(key));
				if (cap<0) flags.put(key, b);
				else if (b) caps.add(cap);
			});
			p.put("caps", caps);
			p.put("flags", flags);
			if (handle.get("PROVIDERINFORMATION") instanceof ProviderInformation pi) p.put("providerInformation", pi);
		}
		return handle(p);
	}

	/** Creates a provider with the given outer number (not yet taken) and name and address. */
	@GJSACommand
	public Map<String,Object> createOrg(final int outernr, final Map<String,Object> base) {
		if (outernr<=0) throw new CommandException("error.orgouternrinvalid|"+outernr);
		final List<Map<String,Object>> providers=myenv.server.settings().getProviders();
		synchronized(providers) {
			if (providers.stream().anyMatch(p -> StandInSettings.intOf(p.get("outerNr"), -1)==outernr)) throw new CommandException("error.orgouternrexists|"+outernr);
			final int nr=providers.stream().mapToInt(p -> StandInSettings.intOf(p.get("nr"), 0)).max().orElse(0)+1;
			final Map<String,Object> p=new LinkedHashMap<>();
			p.put("nr", nr);
			p.put("outerNr", outernr);
			putBase(p, base);
			p.put("abbrev", "");
			p.put("serverState", 0);
			p.put("caps", new ArrayList<>());
			p.put("priceEngine", 0);
			providers.add(p);
			return orgData(p);
		}
	}
}
