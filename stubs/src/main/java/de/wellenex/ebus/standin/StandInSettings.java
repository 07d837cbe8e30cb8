// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This class reads its
// settings file.
package de.wellenex.ebus.standin;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Settings of the stand-in server, read from a JSON file:
 * <pre>
 * { "httpPort": 8080, "wsPort": 8081, "description": "...", "adminPassword": "...",
 *   "amqpBroker": "amqp://guest:guest@localhost" (optional), "amqpQueuePrefix": "EBUS",
 *   "providers": [ {"nr":1, "outerNr":4711, "name":"...", "abbrev":"...", "serverState":0,
 *                   "caps":[...], "priceEngine":0, "properties":{"key":"value"}} ],
 *   "admins":  [ {"nr":1, "login":"...", "password":"...", "name":"...", "homeOrg":1,
 *                 "orgs":[1], "rights":["ADMINBOOK","BASEDATA",...]} ],
 *   "members": [ {"login":"...", "password":"...", "name":"...", "org":1, "nrInOrg":100} ],
 *   "popupMessages": [ {"TITLE":"...", "CONTENT":"..."} ],
 *   "accessSystems": [ {"NAME":"CIS", "INFO":{"VERSION":[1,0,0], "DESCRIPTION":"..."}} ],
 *   "cronScheduler": {"startMode":"ASYNC", "priority":5, "tasks":[ {"CLASS":"...", "NAME":"...", "TIMES":["03:00"]} ]},
 *   "telephony": {"defaults":{"DEFAULTBINDHOST":"...", ...}, "servers":[ {"NAME":"...", "CUCMSERVER":"...", "CUCMPORT":5060, ...} ]} }
 * </pre>
 */
public final class StandInSettings {

	private final Map<String,Object> settings;

	private StandInSettings(final Map<String,Object> settings) {
		this.settings=settings;
	}

	@SuppressWarnings("unchecked")
	public static StandInSettings load(final File file) throws IOException {
		return new StandInSettings(new ObjectMapper().readValue(file, Map.class));
	}

	@SuppressWarnings("unchecked")
	public static StandInSettings of(final String json) throws IOException {
		return new StandInSettings(new ObjectMapper().readValue(json, Map.class));
	}

	public int getHttpPort() {
		return intOf(settings.get("httpPort"), 8080);
	}

	public int getWsPort() {
		return intOf(settings.get("wsPort"), getHttpPort()+1);
	}

	public String getString(final String key, final String dflt) {
		return Optional.ofNullable(settings.get(key)).map(Object::toString).orElse(dflt);
	}

	@SuppressWarnings("unchecked")
	public List<Map<String,Object>> getList(final String key) {
		return (List<Map<String,Object>>)settings.getOrDefault(key, Collections.emptyList());
	}

	@SuppressWarnings("unchecked")
	public Map<String,Object> getMap(final String key) {
		return (Map<String,Object>)settings.getOrDefault(key, Collections.emptyMap());
	}

	public List<Map<String,Object>> getProviders() {
		return getList("providers");
	}

	public Optional<Map<String,Object>> getProvider(final int nr) {
		return getProviders().stream().filter(p -> intOf(p.get("nr"), -1)==nr).findFirst();
	}

	public Optional<Map<String,Object>> getAdmin(final String login) {
		return getList("admins").stream().filter(a -> login!=null && login.equals(a.get("login"))).findFirst();
	}

	public Optional<Map<String,Object>> getMember(final String login) {
		return getList("members").stream().filter(a -> login!=null && login.equals(a.get("login"))).findFirst();
	}

	public static int intOf(final Object o, final int dflt) {
		return (o instanceof Number n)?n.intValue():dflt;
	}
}
