// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the global message flags of the logged-in admin, kept in the stand-in's records; the stand-in
// sends no messages itself.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.RuleChangeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Global message rules (record GLOBALMESSAGEFLAGS: TYPE, REF1, REF2, RECEIVER = the admin's NR,
 * ATTIME, ISREPEATING, MESSAGEFLAGS). Setting a rule with message flags 0 drops it.
 */
public class GlobalMessageExecutor extends CommandExecutor<StandInEnvironment> {

	static final String GLOBALMESSAGEFLAGS="GLOBALMESSAGEFLAGS";

	private final StandInStore store;

	public GlobalMessageExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.store=myenv.server.store();
	}

	private int receiver() {
		if (myenv.admin==null) throw new CommandException("error.notallowed");
		return StandInSettings.intOf(myenv.admin.get("nr"), -1);
	}

	@GJSACommand
	public List<RuleChangeEvent> getGlobalMessageFlags() {
		final int receiver=receiver();
		final List<RuleChangeEvent> ret=new ArrayList<>();
		synchronized(store) {
			for (final Map<String,Object> r:store.records(GLOBALMESSAGEFLAGS)) {
				if (!Objects.equals(r.get("RECEIVER"), receiver)) continue;
				ret.add(new RuleChangeEvent((Integer)r.get("TYPE"), (Integer)r.get("REF1"), (Integer)r.get("REF2"), receiver,
						(XDate)r.get("ATTIME"), (Boolean)r.get("ISREPEATING"), (Integer)r.get("MESSAGEFLAGS")));
			}
		}
		return ret;
	}

	@GJSACommand
	public void setGlobalMessageFlags(final List<?> events) {
		final int receiver=receiver();
		synchronized(store) {
			final List<Map<String,Object>> record=store.records(GLOBALMESSAGEFLAGS);
			for (final Object o:events) {
				if (!(o instanceof RuleChangeEvent rce)) throw new CommandException("error.norulechangeevent");
				record.removeIf(r -> Objects.equals(r.get("RECEIVER"), receiver) && Objects.equals(r.get("TYPE"), rce.type)
						&& Objects.equals(r.get("REF1"), rce.ref1) && Objects.equals(r.get("REF2"), rce.ref2));
				if (rce.messageflags==0) continue;
				final Map<String,Object> r=new HashMap<>();
				r.put("TYPE", rce.type);
				r.put("REF1", rce.ref1);
				r.put("REF2", rce.ref2);
				r.put("RECEIVER", receiver);
				r.put("ATTIME", rce.attime);
				r.put("ISREPEATING", rce.isrepeating);
				r.put("MESSAGEFLAGS", rce.messageflags);
				record.add(r);
			}
		}
	}
}
