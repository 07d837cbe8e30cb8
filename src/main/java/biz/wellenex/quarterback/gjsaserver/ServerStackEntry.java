/*
 * Represents one level of the server's state stack, linked to the entry below it through its
 * ancestor. Construction reads the state from the environment and publishes the state name as the
 * thread's "STATE" data; dropMe runs leaving actions and publishes the ancestor's name again.
 * Requests go first to this entry's own executors, then to the shared executors of this entry and
 * each ancestor. Properties are resolved the same way, nearest entry first.
 */
package biz.wellenex.quarterback.gjsaserver;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Server stack entry. */
public class ServerStackEntry{
  public final int state;
  public final String statename;
  private final Map<String,Object> properties;
  private final BoSCaPEnvironment<?> env;
  /**
   * Consulted only by this entry, never by descendants; null means no own executors.
   */
  private List<? extends CommandExecutor<?>> commexecs = null;
  /** Those commexecs live over the whole Stack */
  private List<? extends CommandExecutor<?>> allcommexecs = null;
  /**
   * Null marks the bottom of the stack, where property and shared-executor lookups stop.
   */
  private final ServerStackEntry ancestor;
  private final ServerThreadSession sts;

  public ServerStackEntry (final ServerStackEntry ancestor,
		    final BoSCaPEnvironment<?> env,
		    final ServerThreadSession sts) {
    this.ancestor = ancestor;
    this.env = env;
    this.state = this.env.getState();
    this.sts = sts;
    this.statename = sts.getGJSAServer().getServerStateName(this.state);
    // Creating an entry overwrites the thread's "STATE" data with this state's name.
    sts.getServerThreadBase().putData("STATE", this.statename);
    this.properties = new HashMap<>();
  }

  public ServerStackEntry (final ServerStackEntry ancestor,
			   final BoSCaPEnvironment<?> env,
			   final ServerThreadSession sts,
			   final List<? extends CommandExecutor<?>> e){
    this (ancestor, env, sts);
    this.commexecs = e;
  }

  public ServerStackEntry (final ServerStackEntry ancestor,
			   final BoSCaPEnvironment<?> env,
			   final ServerThreadSession sts,
			   final List<? extends CommandExecutor<?>> commexecs,
			   final List<? extends CommandExecutor<?>> allcommexecs){
    this (ancestor, env, sts, commexecs);
    this.allcommexecs = allcommexecs;
  }

  public ServerStackEntry (final ServerStackEntry ancestor,
			   final BoSCaPEnvironment<?> env,
			   final ServerThreadSession sts,
			   final CommandExecutor<?> e){
    this (ancestor, env, sts);
    // Arrays.asList gives a fixed-size list, so this entry's executors cannot be appended to
    // later, only replaced via setCommandExecutors.
    this.commexecs = Arrays.asList(e);
  }

  public ServerStackEntry (final ServerStackEntry ancestor,
			   final BoSCaPEnvironment<?> env,
			   final ServerThreadSession sts,
			   final CommandExecutor<?> e,
			   final CommandExecutor<?> e2){
    this (ancestor, env, sts);
    this.commexecs = Arrays.asList(e, e2);
  }

  public void setCommandExecutors(final List<? extends CommandExecutor<?>> e){
    this.commexecs = e;
  }

  public void setAllCommandExecutors(final List<? extends CommandExecutor<?>> e){
    this.allcommexecs = e;
  }

  // queries to allcommexecs always go down
  // the stack until the root object.
  protected ServerReply queryAllCommExecs (final biz.wellenex.quarterback.gjsa.core.ServerRequest request){
    ServerReply reply = null;
    if(this.allcommexecs != null){
      Iterator<? extends CommandExecutor<?>> coit = allcommexecs.iterator ();
      // The first non-null reply ends the search; with executors [a, b] where a returns null and b
      // returns r, r is returned and the ancestor is not asked.
      while(reply == null && coit.hasNext ()){
	CommandExecutor<?> coex = coit.next();
	reply = coex.query (request);
      }
    }
    // delegate to the ancestor ServerStackEntry
    // if no executor could take the request.
    return reply == null && this.ancestor != null ?
      this.ancestor.queryAllCommExecs(request)
      : reply;
  }

  /**
   * With onlyallcommexecs true the own executors are skipped and only the shared chain down to the
   * root is queried.
   */
  public ServerReply query (final biz.wellenex.quarterback.gjsa.core.ServerRequest request, final boolean onlyallcommexecs){
    ServerReply reply = null;
    if(this.commexecs != null && ! onlyallcommexecs){
      final Iterator<? extends CommandExecutor<?>> it = this.commexecs.iterator();
      while(reply == null && it.hasNext()){
	final CommandExecutor<?> ce = it.next();
	reply = ce.query(request);
      }
    }
    // Null from every own executor falls through to the shared executors, so a null result means
    // no executor anywhere in the chain answered.
    return reply == null ? queryAllCommExecs(request) : reply;
  }

  public ServerReply query (final biz.wellenex.quarterback.gjsa.core.ServerRequest request){ return query(request, false); }

  /**
   * The exiting action method gets called when state entries have been pulled from
   * the stack.
   */
  public void leavingActions() {
    if (this.commexecs != null) {
      for (final CommandExecutor<?> ce : this.commexecs) {
	ce.leavingActions();
      }
    }
    // Only this entry's executors are notified; ancestors get their leaving actions only when they
    // themselves are dropped.
    if (this.allcommexecs != null) {
      for (final CommandExecutor<?> ce : this.allcommexecs) {
	ce.leavingActions();
      }
    }
  }

  /** Puts property to stack entry.
   * @param key key to put to.
   * @param value value of property 
   * @return the previous value
   * stored for the key in this entry,
   * or null */
  public Object putProperty(final String key, final Object value) {
    // Writes only to this entry, so the value shadows any ancestor value for the same key until
    // this entry is dropped.
    return this.properties.put(key, value);
  }

  public Object getProperty(final Object key) {
    Object value = this.properties.get(key);
    // A stored null counts as absent, so it cannot hide an ancestor's value for the key.
    if (value == null && this.ancestor != null) {
      value = this.ancestor.getProperty(key);
    }
    return value;
  }

  public Object removeProperty(final Object key) {
    ServerStackEntry ssse = this;
    Object obj = null;
    do {
      // Only the nearest non-null occurrence is removed; deeper entries keep theirs, so a later
      // getProperty may still return an ancestor's value.
      obj = ssse.properties.remove(key);
      if(obj != null){
	return obj;
      }
      ssse = ssse.ancestor;
    }
    while(ssse != null);
    return null;
  }

  /** Drops this state entry and calls leaving actions. */
  public ServerStackEntry dropMe() {
    leavingActions();
    // Leaving actions run first; the root has no ancestor and leaves "STATE" unchanged.
    if(this.ancestor != null){
      sts.getServerThreadBase().putData("STATE", this.ancestor.statename);
    }
    return this.ancestor;
  }

  @Override
  public String toString() {
    return "SSE: " + this.state + " - " + this.properties + " - " + this.commexecs + " - " + this.allcommexecs;
  }
}
