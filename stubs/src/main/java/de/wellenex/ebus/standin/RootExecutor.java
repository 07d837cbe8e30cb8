// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the requests of the root state.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.gjsaserver.RootBoSCaPEnvironment;

import de.wellenex.ebus.util.EBuSServerStates;

/** Root state: DBCONNECTIVE enters the login state. */
public class RootExecutor extends CommandExecutor<RootBoSCaPEnvironment> {

	public RootExecutor(final RootBoSCaPEnvironment myenv) {
		super(myenv);
	}

	@GJSACommand
	public void dbConnective() {
		final StandInEnvironment env=new StandInEnvironment(EBuSServerStates.DBCONNECT, myenv, (StandInServer)mythreadbase.getGJSAServer(), null, null);
		sts().newState(env, new LoginExecutor(env));
	}
}
