package biz.wellenex.quarterback.gjsaserver;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.DelayedException;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;

import de.cyteria.quarterback.burst.BurstMaker;
import de.cyteria.quarterback.db.UncheckedSQLException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/** Represents a single session inside a BoSCaP-Connection to a client
 * application. This class is the main state-machine of a GJSA connection.
 */

public class ServerThreadSession {

    private final GJSAServer myserv;
    private final ServerThreadBase mythreadbase;
    private ServerThreadSession fathersession;
    private final Set<ServerThreadSession> childsessions;
    private final int id;
    private ServerStackEntry stackbase;
    private ServerStackEntry stacktop;
    private boolean dirtystack;
    private boolean burstall;
    private int burstnextcount;
    private int burstsize;
    private BurstMaker<?> syncburstmaker;
    private int syncburststart;
    private boolean syncburstfinished;

    private ServerThreadSession newchild;
    private int lastnewchildid;

    public ServerThreadSession(ServerThreadBase mythreadbase) {
        stackbase = stacktop = null;
        burstall = false;
        burstnextcount = 0;
        burstsize = 10;
        syncburstmaker = null;
        syncburststart = 0;
        lastnewchildid = -1;
        fathersession = null;
        this.mythreadbase = mythreadbase;
        this.myserv = mythreadbase.getGJSAServer();
        childsessions = new LinkedHashSet<>();
        id = mythreadbase.getUniqueSessionID();
    }

    public ServerThreadSession(ServerThreadSession fathersession) {
        this(fathersession.getServerThreadBase());
        this.fathersession = fathersession;
    }

    /** Remove the current state (but not the base state) */
    public void leaveState() {
        // Both null (no state yet) or a single level counts as equal, so the base entry is never
        // dropped here.
        if (stackbase != stacktop) {
            stacktop = stacktop.dropMe();
        }
    }

    /** Remove the current state and the base state. If the parameter
     * full is false the session must have a father or you get an encumbered
     * base State exception.
     * @param full
     */

    public void closeSession(boolean full) {
        // A root session may only be closed with full set; otherwise this throws CommandException
        // "error.rootsession".
        if ((fathersession != null) || full) {
            ServerThreadSession sts;
            final Iterator it = childsessions.iterator();
            while (it.hasNext()) {
                sts = (ServerThreadSession) it.next();
                // Removing through the iterator first means the child's later releaseChild finds
                // it already gone, so the set is not changed during iteration.
                it.remove();
                sts.closeSession(full);
            }
            // Unlike leaveState, this drops every level including the base.
            while (stacktop != null) {
                stacktop = stacktop.dropMe();
            }
            stackbase = null;
            // A child is released through its father, which also removes it from the father's
            // child set.
            if (fathersession == null) {
                mythreadbase.releaseSession(this);
            } else {
                fathersession.releaseChild(this);
            }
        } else {
            throw new CommandException("error.rootsession");
        }
    }

    public void closeSession() {
        closeSession(false);
    }

    public void quitAll() {
        closeSession(true);
    }

    /** Put a property to this session or - if possible - to
     * a child.
     */

    public Object putProperty(String key, Object value) {
        // While a child is opened but not yet registered, property changes go to that child.
        if (newchild != null) {
            return newchild.putProperty(key, value);
        } else {
            return stacktop.putProperty(key, value);
        }
    }

    /** Get a property from this or a parent session.
     * @param key
     * @return
     */

    public Object getProperty(Object key) {
        if (newchild != null) {
            return newchild.getPropertyRecursive(key);
        } else {
            return getPropertyRecursive(key);
        }
    }

    /**
     * Walks up the father chain; a null at this level, including a level with no state, falls
     * through to the father.
     */
    private Object getPropertyRecursive(Object key) {
        Object ret = null;
        try {
            ret = (stacktop == null) ? null : stacktop.getProperty(key);
            if (ret == null) {
                if (fathersession != null) {
                    ret = fathersession.getPropertyRecursive(key);
                }
            }
        } catch (NullPointerException ex) {
        }
        return ret;
    }

    /** Remove a Property from this session or - if possible - from
     * a child.
     * @param key
     * @return
     */

    public Object removeProperty(Object key) {
        if (newchild != null) {
            return newchild.removeProperty(key);
        } else {
            return stacktop.removeProperty(key);
        }
    }

    /** Get the state-status-code as described in GJSA-Specs.
     * @return
     */

    public int getState() {
        // -1 means no state level exists yet.
        if (stacktop == null) {
            return -1;
        }
        return stacktop.state;
    }

    /** Get the GJSAServer this session corresponds with.
     * @return
     */

    public GJSAServer getGJSAServer() {
        return myserv;
    }

    /** Get the ServerThreadBase this session corresponds with.
     * @return
     */

    public ServerThreadBase getServerThreadBase() {
        return mythreadbase;
    }

    /** Returns the id of this session. Usable for Debugging.
     * @return
     */

    public int getSessionID() {
        return id;
    }

    /**
     * A pending child becomes a real child only here, once it has a state; its id is kept so
     * reply() can switch the envelope to it.
     */
    public void registerNewChild() {
        if (newchild != null) {
            childsessions.add(newchild);
            mythreadbase.registerSession(newchild);
            lastnewchildid = newchild.getSessionID();
            newchild = null;
        }
    }

    public void releaseChild(ServerThreadSession sts) {
        childsessions.remove(sts);
        mythreadbase.releaseSession(sts);
    }

    /** Open a new ServeThreadSession as a child of this session.
     * @return id of new session
     */

    public int openSession() {
        // Only creates a pending child; a second call replaces it, and it is not registered until
        // a newState or finishNewState call.
        newchild = new ServerThreadSession(this);
        return newchild.getSessionID();
    }

    public int getLastChildSessionID() {
        return lastnewchildid;
    }

    /** Initiate a new State-Level with more than one CommandExecutor.
     * @param boscap
     * @param executors
     * @param otherexecutors
     */

    public void newState(BoSCaPEnvironment<?> boscap,
            List<? extends CommandExecutor<?>> executors,
            List<? extends CommandExecutor<?>> otherexecutors) {
        if (newchild != null) {
            newchild.newState(boscap, executors, otherexecutors);
            registerNewChild();
        } else {
            stacktop = new ServerStackEntry(stacktop, boscap, this, executors,
                    otherexecutors);
            if (stackbase == null) {
                stackbase = stacktop;
            }
        }
    }

    /** Initiate a new State-Level with one or more CommandExecutors.
     * @param boscap
     * @param executors
     */

    public void newState(BoSCaPEnvironment<?> boscap,
            List<? extends CommandExecutor<?>> executors) {
        if (newchild != null) {
            newchild.newState(boscap, executors);
            registerNewChild();
        } else {
            stacktop = new ServerStackEntry(stacktop, boscap, this, executors);
            if (stackbase == null) {
                stackbase = stacktop;
            }
        }
    }

    /** Initiate a new State-Level with a CommandExecutor.
     * @param boscap
     * @param executor
     */

    public void newState(BoSCaPEnvironment<?> boscap, CommandExecutor<?> executor) {
        if (newchild != null) {
            newchild.newState(boscap, executor);
            registerNewChild();
        } else {
            newState(boscap, Collections.singletonList(executor));
        }
    }

    /** An empty State-Level is initiated.
     * To be later called finishNewState must
     * be called.
     * @param boscap
     */

    public void startNewState(BoSCaPEnvironment<?> boscap) {
        // dirtystack allows one half-built level at a time; a second call before finish or retract
        // is ignored.
        if (newchild == null) {
            synchronized (this) {
                if (dirtystack) {
                    return;
                } else {
                    dirtystack = true;
                }
            }
            stacktop = new ServerStackEntry(stacktop, boscap, this);
            if (stackbase == null) {
                stackbase = stacktop;
            }
        } else {
            newchild.startNewState(boscap);
        }
    }

    /** Remove a new State-Level started with startNewState.
     */

    public void retractNewState() {
        // On a pending child, retracting drops the whole child, not just a level.
        if (newchild == null) {
            synchronized (this) {
                if (dirtystack) {
                    dirtystack = false;
                } else {
                    return;
                }
            }
            stacktop = stacktop.dropMe();
            if (stacktop == null) {
                stackbase = null;
            }
        } else {
            newchild = null;
            lastnewchildid = -1;
        }
    }

    /** Finishes a new State-Level started with startNewState by
     * supplying one or more CommandExecutors.
     * @param executors
     * @param otherexecutors
     */

    public void finishNewState(List<? extends CommandExecutor<?>> executors,
            List<? extends CommandExecutor<?>> otherexecutors) {
        if (newchild == null) {
            synchronized (this) {
                if (dirtystack) {
                    dirtystack = false;
                } else {
                    return;
                }
            }
            // Fills the empty entry pushed by startNewState.
            stacktop.setCommandExecutors(executors);
            stacktop.setAllCommandExecutors(otherexecutors);
        } else {
            newchild.finishNewState(executors, otherexecutors);
            registerNewChild();
        }
    }

    /** Finishes a new State-Level started with startNewState by
     * supplying one or more CommandExecutors.
     * @param executors
     */

    public void finishNewState(List<? extends CommandExecutor<?>> executors) {
        finishNewState(executors, null);
    }

    /** Finishes a new State-Level started with startNewState by
     * supplying a single CommandExecutor.
     * @param executor
     */

    public void finishNewState(CommandExecutor<?> executor) {
        finishNewState(Collections.singletonList(executor));
    }

    /** Test if this session has any childs.
     */

    public boolean hasChildren() {
        return !childsessions.isEmpty();
    }

    /** Test if neither this session nor any child has the NOKILL property */
    public boolean mayBeClosed() {
        boolean closable;
        try {
            // No state level (NPE) counts as closable; the child scan stops at the first child
            // that is not closable.
            closable = (stacktop.getProperty("NOKILL") == null);
            if (closable) {
                final Iterator it = childsessions.iterator();
                ServerThreadSession chi;
                while (it.hasNext()) {
                    chi = (ServerThreadSession) it.next();
                    closable = chi.mayBeClosed();
                    if (!closable) {
                        break;
                    }
                }
            }
        } catch (NullPointerException ex) {
            closable = true;
        }
        return closable;
    }

    public void setBurstAll(boolean burst) {
        burstall = burst;
        // reply() keeps this at 1 after every envelope while burstall is set.
        burstnextcount = 1;
    }

    public boolean getBurstAll() {
        return burstall;
    }

    /** Set the Session to Burst the next reply.
     */

    public void setBurstNext(boolean burst) {
        // 2 because reply() decrements once at the end of the current envelope, e.g. set during
        // envelope N: 2, then 1 for N+1 which bursts, then 0.
        burstnextcount = burst ? 2 : 0;
    }

    public boolean getBurstNext() {
        return burstnextcount > 0;
    }

    /** Set the size of bursts returned from this session.
     * @param size
     */

    public void setBurstSize(int size) {
        burstsize = size;
    }

    public int getBurstSize() {
        return burstsize;
    }

    /** Test if this session or any children are more complex
     * than simple request-reply-sessions.
     * @return complex?
     */

    public boolean isComplex() {
        // Complex means more than one stack level or any registered child.
        return (stacktop != stackbase) || !childsessions.isEmpty();
    }

    public ServerReply continueSyncBurst() {
        ServerReply ret;
        // Pages of burstsize rows, e.g. size 10: rows 0 to 9 come back as 140 and the start moves
        // to 10, until a null page or a maker that cannot continue yields 150.
        if ((syncburstmaker != null) && !syncburstfinished) {
            final List rep = syncburstmaker.page(syncburststart, burstsize);
            syncburstfinished = (rep == null)
                    || !syncburstmaker.linearContinueable();
            if (syncburstfinished) {
                final boolean loggable = syncburstmaker.isLoggable();
                // Clearing the maker makes any further call answer 70 "error.nosyncburst".
                syncburstmaker = null;
                ret = new ServerReply(150, rep, loggable);
            } else {
                syncburststart += burstsize;
                ret = new ServerReply(140, rep, syncburstmaker.isLoggable());
            }
        } else {
            ret = new ServerReply(70, "error.nosyncburst");
        }
        return ret;
    }

    /** Use this method to return replies with data of dynamic size.
     * An intelligent burst-mechanism will be be applied.
     * This simply works although the complete answer is
     * generated befeore the first part is sent back.
     */

    public ServerReply initBurstableReply(BurstMaker<?> bm) {
        // Bursting happens only while a burst-next count is pending; otherwise the whole reply is
        // sent as type 20.
        if (burstnextcount > 0) {
            syncburstmaker = bm;
            syncburststart = 0;
            syncburstfinished = false;
            return continueSyncBurst();
        } else {
            return new ServerReply(20, bm.getCompleteReply(),
                    bm.isLoggable());
        }
    }

    /** Low-level method to deal with single GJSA-Requests.
     * This one deals also with the cascading of sessions.
     * You shoud not call this directly unless you really know
     * what you're doing.
     * @param servreq
     * @return a ServerReply
     */

    public ServerReply replyOneQuestion(ServerRequest servreq, boolean fromchild) {
        try {
            ServerReply sr;
            try {
                // A null reply means this level does not handle the request; it is passed to the
                // father with fromchild set.
                sr = stacktop.query(servreq, fromchild);
                if (sr == null) {
                    if (fathersession != null) {
                        sr = fathersession.replyOneQuestion(servreq, true);
                    }
                }
            } catch (DelayedException deex) {
                // Delayed requests answer 55 and are not logged as errors.
                sr = new ServerReply(55, deex.getMessage());
            } catch (CommandException cmex) {
                myserv.mess().error("STS.rOQ:", cmex);
                sr = new ServerReply(70, cmex.getMessage());
            } catch (NullPointerException npex) {
                myserv.mess().error("STS.rOQ:", npex);
                sr = new ServerReply(70, "error.cmdnullpointerex");
            } catch (ClassCastException ccex) {
                myserv.mess().error("STS.rOQ:", ccex);
                sr = new ServerReply(70, "error.classcastex");
            } catch (NoSuchElementException nsx) {
                myserv.mess().error("STS.rOQ:", nsx);
                sr = new ServerReply(70, "error.nosuchelementex");
            } catch (UncheckedSQLException sx) {
                myserv.mess().error("STS.rOQ:", sx);
                sr = new ServerReply(70, "error.internalquery");
            }
            return sr;
        } finally {
            // A pending child survives a top-level request only if its command is 80; otherwise it
            // must be registered within that same request.
            if (!fromchild && (servreq.command != 80)) {
                newchild = null;
            }
        }
    }

    public ServerReply replyOneQuestion(ServerRequest servreq) {
        return replyOneQuestion(servreq, false);
    }

    public ServerEnvelope reply(ServerEnvelope servenv) {
        // A level left open by startNewState without finish or retract is discarded before the
        // next envelope is handled.
        if (dirtystack) {
            mythreadbase.mess().warn(mythreadbase.mkLogMessage(id, "W: cleaning up dirty server stack"));
            synchronized (this) {
                stacktop = stacktop.dropMe();
                if (stacktop == null) {
                    stackbase = null;
                }
                dirtystack = false;
            }
        }

        final List reqs = servenv.getRequests();
        // doit records whether a child was pending at any point in this envelope.
        boolean doit = newchild != null;
        final int prevchildid = lastnewchildid;
        ServerReply sr;
        final List repl = new ArrayList();
        for (final Iterator it = reqs.iterator(); it.hasNext();) {
            final ServerRequest servreq = (ServerRequest) it.next();
            sr = null;
            try {
                // Any command other than 310 ends a running sync burst.
                if (servreq.command != 310) {
                    syncburstmaker = null;
                }
                sr = replyOneQuestion(servreq);
                doit = doit || (newchild != null);
            } catch (ClassCastException ccex) {
                sr = new ServerReply(70, "error.requestclasscast");
            } catch (Exception ex) {
                myserv.mess().error(mythreadbase.mkLogMessage(id, "E: Exception while answering requests:" + ex), ex);
            } catch (Error err) {
                myserv.mess().error(mythreadbase.mkLogMessage(id, "E: Error while answering requests:" + err), err);
                throw err;
            } catch (Throwable th) {
                myserv.mess().error(mythreadbase.mkLogMessage(id, "E: Throwable while answering requests:" + th), th);
            }

            if (sr == null) {
                sr = new ServerReply(70, "error.commandcouldnotbehandled");
            }
            repl.add(sr);
            // A finished burst cancels any further burst-next for this session.
            if (sr.type == 150) {
                burstnextcount = 0;
            }
            // A 70 or 10 reply stops the envelope; later requests get no reply.
            if ((sr.type == 70) || (sr.type == 10)) {
                break;
            }
        }
        servenv.setReplies(repl);
        // The envelope moves to the new child's session only if one was opened and registered
        // here; -1 (none) is excluded.
        if (doit && (newchild == null) && (lastnewchildid > 0)
                && (lastnewchildid != prevchildid)) {
            servenv.setSession(lastnewchildid);
        }

        servenv.removeRequests();

        // The burst counter is updated once per envelope, not per request.
        if (burstall) {
            burstnextcount = 1;
        } else if (burstnextcount > 0) {
            --burstnextcount;
        }

        return servenv;
    }

    @Override
    public String toString() {
        return "Session " + id + " of " + mythreadbase.toString();
    }

}
