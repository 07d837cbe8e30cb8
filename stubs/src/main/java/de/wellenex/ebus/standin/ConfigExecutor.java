// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the configuration of one provider: its properties and their description, the data the
// properties editor offers (task queues with owners, task types, bookee types; the bookee types are
// also the own types the cross usage mapping offers), the provider's message flags and its fuel
// mapping.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;

import de.wellenex.ebus.util.MessageTypeSymbols_E;
import de.wellenex.ebus.util.RuleChangeEvent;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.fuelcharge.AbstractFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.FuelChargeImporterFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The provider's properties are the settings' "properties" of the provider (changed in memory).
 * Their description for the editor is the stand-in's resource providerproperties.xml (its texts
 * are in the provider resources that LetterPaperExecutor answers). The provider's fuel mapping (article key of the fuel card
 * importers to fuel type) is kept among these properties under the importers' keys
 * ({@code <company>-<format>.elem<article>}, where the fuel-card invoice import reads it); only the
 * keys the importers of {@link FuelChargeImporterFactory} know are taken. Message rules are kept as the
 * task messages are ({@link TaskExecutor}).
 */
public class ConfigExecutor extends CommandExecutor<StandInEnvironment> {

	/** Message types about the server itself, which an admin gets for all providers. */
	private static final int[] GLOBALMESSAGES={10, 12, 13, 180, 190, 200, 290, 3020};

	private static final Pattern PROPATTR=Pattern.compile("<ITEM[^>]*TYPE=\"([A-Z]+)\"[^>]*PROP=\"([^\"]+)\"");

	private final int org;

	public ConfigExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.org=myenv.org;
	}

	private static String resource(final String name) {
		try (InputStream in=ConfigExecutor.class.getResourceAsStream(name)) {
			if (in==null) throw new CommandException("error.noresource|"+name);
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (final IOException ioe) {
			throw new CommandException("error.noresource|"+name);
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String,Object> provider() {
		return myenv.server.settings().getProvider(org).orElseThrow(() -> new CommandException("error.unknownorg|"+org));
	}

	/** The description of the provider properties for the properties editor. */
	@GJSACommand
	public String getProviderPropertiesXML() {
		return resource("providerproperties.xml");
	}

	/**
	 * Sets the properties the description names to the values given; a described property not
	 * given is removed, the others stay.
	 */
	@SuppressWarnings("unchecked")
	@GJSACommand
	public void setProviderProperties(final Properties props) {
		final Set<String> described=new HashSet<>();
		final Matcher m=PROPATTR.matcher(getProviderPropertiesXML());
		while (m.find()) {
			if ("EXTERNALDOUBLECOMBO".equals(m.group(1))) {
				described.add(m.group(2)+".key");
				described.add(m.group(2)+".value");
			} else {
				described.add(m.group(2));
			}
		}
		for (final String key:props.stringPropertyNames()) {
			if (!described.contains(key)) throw new CommandException("error.unknownproperty|"+key);
		}
		synchronized (provider()) {
			final Map<String,Object> stored=provider().get("properties") instanceof Map<?,?> p?new LinkedHashMap<>((Map<String,Object>)p):new LinkedHashMap<>();
			stored.keySet().removeAll(described);
			for (final String key:props.stringPropertyNames()) stored.put(key, props.getProperty(key));
			provider().put("properties", stored);
		}
	}

	/** The provider's task queues, each with its owners (the admins working on it). */
	@GJSACommand
	public List<Map<String,Object>> getProviderTaskQueuesAndOwners() {
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> q:myenv.server.store().export(org, TableTypeHolder.TASKQUEUE, null)) {
			final List<NumberedString> owners=new ArrayList<>();
			for (final Map<String,Object> a:myenv.server.settings().getList("admins")) {
				if (myenv.server.adminTaskQueues(a).stream().anyMatch(t -> Objects.equals(t.get("ORGNR"), org) && Objects.equals(t.get("NR"), q.get("NRINORG")))) {
					owners.add(new NumberedString(StandInSettings.intOf(a.get("nr"), -1), String.valueOf(a.get("name"))));
				}
			}
			ret.add(new HashMap<>(Map.of("_NR", q.get("NRINORG"), "NAME", String.valueOf(q.get("NAME")), "OWNERS", owners)));
		}
		return ret;
	}

	/** The provider's task types. */
	@GJSACommand
	public List<Map<String,Object>> getProviderTaskTypes() {
		return myenv.server.store().nrNames(org, TableTypeHolder.TASKTYPE);
	}

	/** The provider's bookee types that are not deleted. */
	@GJSACommand
	public List<Map<String,Object>> getProviderBookeeTypes() {
		return myenv.server.store().nrNames(org, TableTypeHolder.BOOKEETYPE);
	}

	/** The message types a provider's admin can be told of. */
	@GJSACommand
	public QuickIntArray getOrgMessageFlagList() {
		final QuickIntArray ret=new QuickIntArray(false, false);
		for (final MessageTypeSymbols_E t:MessageTypeSymbols_E.values()) ret.insert(t.id());
		return ret;
	}

	/** The message types about the server itself, set once for all providers. */
	@GJSACommand
	public QuickIntArray getGlobalMessageFlagList() {
		return new QuickIntArray(GLOBALMESSAGES);
	}

	/** The admin's message rules for this provider and the global ones. */
	@GJSACommand
	public List<RuleChangeEvent> getOrgMessageFlags() {
		final int adminnr=StandInSettings.intOf(myenv.admin.get("nr"), -1);
		final List<RuleChangeEvent> ret=new ArrayList<>();
		final List<RuleChangeEvent> rules=TaskExecutor.messageRules(myenv.server);
		synchronized (rules) {
			for (final RuleChangeEvent r:rules) {
				if (r.receiver==adminnr && (r.type<400 || r.type>510) && (r.ref1==org || r.ref1==-1)) ret.add(r);
			}
		}
		return ret;
	}

	@GJSACommand
	public void setOrgMessageFlags(final List<RuleChangeEvent> changed) {
		final QuickIntArray global=getGlobalMessageFlagList();
		for (final RuleChangeEvent r:changed) {
			if (r.ref1!=(global.contains(r.type)?-1:org)) throw new CommandException("error.notamessageruleoforg|"+r.type+"|"+r.ref1);
		}
		TaskExecutor.storeMessageRules(myenv.server, StandInSettings.intOf(myenv.admin.get("nr"), -1), changed);
	}

	/** The article keys of the fuel card importers. */
	private static Set<String> fuelKeys() {
		final Set<String> ret=new HashSet<>();
		for (final AbstractFuelChargeImporter ai:FuelChargeImporterFactory.getImporterInstances(Locale.getDefault())) {
			if (ai.includeInPropertiesXML()) ret.addAll(ai.getPropertyKeys());
		}
		return ret;
	}

	/** The provider's fuel mapping: article key to fuel type number. */
	@GJSACommand
	public Properties getProviderFuelMapping() {
		final Properties all=myenv.server.getProviderProperties(org), ret=new Properties();
		for (final String key:fuelKeys()) {
			if (all.getProperty(key)!=null) ret.setProperty(key, all.getProperty(key));
		}
		return ret;
	}

	/**
	 * Stores the fuel mapping: every key must be an importer's article key and every value the
	 * number of one of the provider's fuel types (table FUELTYPE).
	 */
	@GJSACommand
	@SuppressWarnings("unchecked")
	public void setProviderFuelMapping(final Properties mapping) {
		final Set<String> keys=fuelKeys();
		final Map<String,Object> stored=new LinkedHashMap<>();
		for (final String key:mapping.stringPropertyNames()) {
			if (!keys.contains(key)) throw new CommandException("error.unknownfuelarticle|"+key);
			final String value=mapping.getProperty(key).trim();
			final int fueltype;
			try {
				fueltype=Integer.parseInt(value);
			} catch (final NumberFormatException nfe) {
				throw new CommandException("error.fueltypenotanumber|"+key+"|"+value);
			}
			if (myenv.server.store().find(org, TableTypeHolder.FUELTYPE, fueltype)==null) throw new CommandException("error.unknownfueltype|"+fueltype);
			stored.put(key, value);
		}
		synchronized (provider()) {
			final Map<String,Object> props=provider().get("properties") instanceof Map<?,?> p?new LinkedHashMap<>((Map<String,Object>)p):new LinkedHashMap<>();
			props.keySet().removeAll(keys);
			props.putAll(stored);
			provider().put("properties", props);
		}
	}
}
