// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This class builds the
// root session of each connection.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.InitialExecutorAdder;
import biz.wellenex.quarterback.gjsaserver.RootBoSCaPEnvironment;
import biz.wellenex.quarterback.gjsaserver.ServerThreadBase;

import java.util.LinkedList;
import java.util.List;

/** Root state: {@link RootExecutor}; in every state: {@link ServerInfoExecutor}. */
public class StandInInitialAdder extends InitialExecutorAdder<RootBoSCaPEnvironment> {

	@Override
	protected RootBoSCaPEnvironment getEnvironment(final ServerThreadBase stb) {
		return new RootBoSCaPEnvironment(stb);
	}

	@Override
	protected List<CommandExecutor<RootBoSCaPEnvironment>> getThisStateExecutors(final RootBoSCaPEnvironment env) {
		return new LinkedList<>(List.of(new RootExecutor(env)));
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	protected List<CommandExecutor<RootBoSCaPEnvironment>> getAllStateExecutors(final RootBoSCaPEnvironment env) {
		return new LinkedList(List.of(new ServerInfoExecutor(env)));
	}
}
