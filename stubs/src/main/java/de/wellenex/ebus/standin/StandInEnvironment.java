// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This class is the
// environment of its states.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsaserver.AbstractBoSCaPEnvironment;
import biz.wellenex.quarterback.gjsaserver.BoSCaPEnvironment;

import java.util.Map;

/** A state of the stand-in server: the logged-in admin (if any) and the organisation worked on. */
public class StandInEnvironment extends AbstractBoSCaPEnvironment<BoSCaPEnvironment<?>> {

	public final StandInServer server;
	/** The settings entry of the logged-in admin, or null. */
	public final Map<String,Object> admin;
	/** The organisation (provider NR) this state works on, or null. */
	public final Integer org;

	public StandInEnvironment(final int state, final BoSCaPEnvironment<?> parent, final StandInServer server, final Map<String,Object> admin, final Integer org) {
		super(state, parent);
		this.server=server;
		this.admin=admin;
		this.org=org;
	}

	/** A state on top of this one, for the same admin. */
	public StandInEnvironment sub(final int state, final Integer suborg) {
		return new StandInEnvironment(state, this, server, admin, suborg);
	}

	public String adminLogin() {
		return admin==null?null:String.valueOf(admin.get("login"));
	}
}
