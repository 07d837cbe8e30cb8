/*
 * Builds the first session of a server thread. A subclass supplies the environment and two
 * executor lists, and createInitialThreadSession wraps them into a new state with a basic executor
 * appended to each list.
 */
package biz.wellenex.quarterback.gjsaserver;

import java.util.LinkedList;
import java.util.List;

/** Creates the initial ServerThreadSession
 * with its root environment and
 * adds the matching initial executors
 * to the stack. */
public abstract class InitialExecutorAdder <E extends RootBoSCaPEnvironment> {
  protected abstract E getEnvironment(ServerThreadBase stb);

  protected abstract List<CommandExecutor<E>> getThisStateExecutors(E env);

  protected abstract List<CommandExecutor<E>> getAllStateExecutors(E env);
	  
  public ServerThreadSession createInitialThreadSession(ServerThreadBase stb){
    var env = getEnvironment(stb);
    var sts = new ServerThreadSession(stb);
    sts.startNewState(env);
    stb.injectCurrentSession(sts);
    List thisstate =
      getThisStateExecutors(env);
    List allstates =
      getAllStateExecutors(env);
    if(allstates == null) allstates = new LinkedList<>();
    allstates.add(new BasicAlwaysExecutor(env));
    // A null list becomes empty and any non-LinkedList is copied before BasicExecutor is appended,
    // so it sits after every subclass executor.
    if(thisstate == null) thisstate = new LinkedList<>();
    else if(!(thisstate instanceof LinkedList)) thisstate = 
      new LinkedList<>(thisstate);
    thisstate.add(new BasicExecutor(env));
    sts.finishNewState(thisstate, allstates);
    return sts;
  }
}
