/*
 * Caches server query results and loads missing ones through a queue that runs one load at a time.
 * Keys are either a plain Integer command or a KeyHandle; a KeyHandle entry lives in a
 * second-level map that is stored under its command number and keyed by getParamsAsKey.
 * ensureAvailability runs the callback at once on a hit. On a miss it queues a LoadAgent and
 * starts it if no other agent is running. Each agent removes itself from the head of the queue
 * when it finishes and starts the next one. Callbacks always run on the Swing event thread, and
 * storing null removes an entry.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.QuickIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class ServerDataStorage {

  /**
   * Outer keys are command numbers. For KeyHandle entries the value is an inner synchronized map
   * from the parameter string to the result.
   */
  private final Map<Object, Object> storage;

  /**
   * Only these commands keep separate entries per organisation; for any other command getKeyHandle
   * replaces org with -1, so all organisations share one entry.
   */
  private final static QuickIntArray ORGAWARECOMMANDS;

  /**
   * Guarded by its own monitor; the head is the agent that is currently loading.
   */
  private final List<LoadAgent> queue;

  static {
    ORGAWARECOMMANDS = new QuickIntArray(true, true, 83000, 83002, 72525, 82100, 83120);
  }

  public ServerDataStorage() {
    storage = Collections.synchronizedMap(new HashMap<>());
    queue = new ArrayList<>();
  }

  /**
   * For example, org 7, command 83000 and params {"A"} give the parameter key "7_A". A command
   * outside the list ignores the org and gives "_A".
   */
  public Object getKeyHandle(int org, int command, Object[] params) {
    return new KeyHandle((ORGAWARECOMMANDS.contains(command) ? org : -1), command, params);
  }

  public Object getKeyHandle(int org, int command, Object param) {
    return getKeyHandle(org, command, new Object[]{param});
  }

  public Object getKeyHandle(int org, int command, Object param1, Object param2) {
    return getKeyHandle(org, command, new Object[]{param1, param2});
  }

  /**
   * These five commands are also the only ones getLoadAgent handles, so this overload always
   * yields a KeyHandle for any command that can be loaded.
   */
  public Object getKeyHandle(int org, int command) {
    return (ORGAWARECOMMANDS.contains(command)
            ? new KeyHandle(org, command)
            : (Integer)command);
  }

  private boolean containsKey(Object handle) {
    if (handle instanceof KeyHandle) {
      Map subst = (Map)storage.get(((KeyHandle)handle).getKey());
      return subst != null
              && subst.containsKey(((KeyHandle)handle).getParamsAsKey());
    } else {
      return storage.containsKey(handle);
    }
  }

  /**
   * The inner map is created on the first put for a command. A null result removes the entry
   * instead of storing it, which is how remove works.
   */
  public void put(Object handle, Object result) {
    if (handle instanceof KeyHandle) {
      Map subst = (Map)storage.get(((KeyHandle)handle).getKey());
      if (subst == null) {
        subst = Collections.synchronizedMap(new HashMap<>());
        storage.put(((KeyHandle)handle).getKey(), subst);
      }
      if (result == null) {
        subst.remove(((KeyHandle)handle).getParamsAsKey());
      } else {
        subst.put(((KeyHandle)handle).getParamsAsKey(), result);
      }
    } else {
      if (result == null) {
        storage.remove(handle);
      } else {
        storage.put(handle, result);
      }
    }
  }

  public void put(int org, int command, Object result) {
    put(getKeyHandle(org, command), result);
  }

  public void remove(Object handle) {
    put(handle, null);
  }

  public void remove(int org, int command) {
    remove(getKeyHandle(org, command));
  }

  public Object get(Object handle) {
    if (handle instanceof KeyHandle) {
      Map subst = (Map)storage.get(((KeyHandle)handle).getKey());

      if (subst == null) {
        return null;
      } else {
        return subst.get(((KeyHandle)handle).getParamsAsKey());
      }
    } else {
      return storage.get(handle);
    }
  }

  public Object get(int org, int command) {
    return get(getKeyHandle(org, command));
  }

  /**
   * On a miss, a queue size of 1 after adding means no agent was running, so this one starts now.
   * Otherwise the running agent's hasFinished starts it later. Two misses for the same handle
   * queue two agents, and each one queries the server.
   */
  public void ensureAvailability(SessionConnector sc, Object handle, Runnable afterwards) {
    if (containsKey(handle)) {
      if (SwingUtilities.isEventDispatchThread()) {
        afterwards.run();
      } else {
        SwingUtilities.invokeLater(afterwards);
      }
    } else {
      synchronized (queue) {
        queue.add(getLoadAgent(sc, handle, afterwards));

        if (queue.size() == 1) {
          queue.getFirst().run();
        }
      }
    }
  }

  public void ensureAvailability(SessionConnector sc, int org, int command, Runnable afterwards) {
    ensureAvailability(sc, getKeyHandle(org, command), afterwards);
  }

  /**
   * Only cached results are dropped; queued or running agents are untouched and will still store
   * their results afterwards.
   */
  public void clear() {
    storage.clear();
  }

  private abstract class LoadAgent {

    protected SessionConnector sc;
    protected Object key;
    protected Runnable runner;
    /**
     * When true, a failed load removes the entry and still runs the callback. When false, the
     * callback is never run.
     */
    protected boolean continueonerror;

    public LoadAgent(SessionConnector sc,
            Object key,
            Runnable runner,
            boolean continueonerror) {
      this.sc = sc;
      this.key = key;
      this.runner = runner;
      this.continueonerror = continueonerror;
    }

    protected void runRunnable() {
      SwingUtilities.invokeLater(runner);
    }

    /**
     * Must be called exactly once per agent. It assumes the calling agent is the head of the queue
     * and starts the next agent.
     */
    protected void hasFinished() {
      synchronized (queue) {
        queue.removeFirst();

        if (queue.size() > 0) {
          queue.getFirst().run();//Load next queued agent
        }
      }
    }

    protected abstract ServerReply queryServer();

    /**
     * hasFinished runs before the result is stored, so the next agent can start before this put.
     * Reply types 70 and 40, or a null result, count as failure.
     */
    public void run() {
      AsyncEventDispatcher.invokeLater(()
              -> {

        ServerReply serve = queryServer();

        hasFinished();

        if (serve.type == 70
                || serve.type == 40
                || serve.result == null) {
          if (continueonerror) {
            put(key, null);
            runRunnable();
          }
        } else {
          put(key, serve.result);
          runRunnable();
        }
      });
    }
  }

  /**
   * Collects every burst part into one list and stores the whole list, even an empty one, only
   * when the burst finishes correctly. initBurst sends 200 with the burst size and then 260 before
   * the actual request.
   */
  private abstract class BurstLoadAgent extends LoadAgent {

    private final int burstsize;

    public BurstLoadAgent(SessionConnector sc, Object key, Runnable runner,
            boolean continueonerror,
            int burstsize) {
      super(sc, key, runner, continueonerror);
      this.sc = sc;
      this.burstsize = burstsize;
    }

    @Override
    public void run() {
      ArrayList result = new ArrayList<>();
      SyncBurstReceiver.runSynchronously(sc, new SyncBurstReceiver<Object>() {
        @Override
        public ServerReply initBurst() {
          sc.queryNE(200, burstsize);
          sc.queryNE(260);
          return queryServer();
        }

        @Override
        public void handleBurstPart(List<Object> burstpart) {
          result.addAll(burstpart);
        }

        // Error and throwable outcomes also come here, so every failure ends with hasFinished and
        // the queue keeps moving.
        @Override
        public void finishedByInterrupt() {
          if (continueonerror) {
            put(key, null);
            runRunnable();
          }
          hasFinished();
        }

        @Override
        public void finishedWithError(ServerReply error) {
          finishedByInterrupt();
        }

        @Override
        public void finishedWithThrowable(Throwable t) {
          finishedByInterrupt();
        }

        @Override
        public void finishedCorrectly() {
          put(key, result);
          runRunnable();
          hasFinished();
        }
      });
    }
  }

  private class DefaultBurstLoadAgent extends BurstLoadAgent {

    private final int command;

    public DefaultBurstLoadAgent(SessionConnector sc, int command, Object key, Runnable runner,
            boolean continueonerror,
            int burstsize) {
      super(sc, key, runner, continueonerror, burstsize);
      // A KeyHandle is required because the request is built from its stored parameters.
      if (!(key instanceof KeyHandle)) {
        throw new IllegalStateException("error.nokeyhandleused");
      }
      this.command = command;
    }

    @Override
    protected ServerReply queryServer() {
      KeyHandle kh = (KeyHandle)key;
      return sc.queryNE(kh.generateServerRequest(command));
    }
  }

  /**
   * Each of the five known commands loads in bursts of 30. Only 72525 and 83120 run their callback
   * even after a failed load.
   */
  private LoadAgent getLoadAgent(SessionConnector sc, Object handle, Runnable runner) {
    int command = (handle instanceof KeyHandle)
            ? ((KeyHandle)handle).getKey()
            : (Integer)handle;
    switch (command) {
      case 83000:
      case 83002:
      case 82100:
        return new DefaultBurstLoadAgent(sc, command, handle, runner, false, 30);
      case 72525:
      case 83120:
        return new DefaultBurstLoadAgent(sc, command, handle, runner, true, 30);
    }
    return null;
  }

  /**
   * Defines no equals or hashCode, so an instance is never used as a map key itself; only getKey
   * and getParamsAsKey take part in lookups.
   */
  private static class KeyHandle {

    public Integer key;
    public int org;
    public Object[] params;
    private String paramsaskey;

    public KeyHandle(int org, Integer key, Object[] params) {
      this.org = org;
      this.key = key;
      this.params = params;
      paramsaskey = null;
    }

    public KeyHandle(int org, int key) {
      this(org, key, null);
    }

    public Integer getKey() {
      return key;
    }

    public ServerRequest generateServerRequest(int command) {
      return new ServerRequest(command, params);
    }

    /**
     * Built once and cached. The org is included only when it is greater than -1, and each
     * parameter gets a "_" prefix. For example, org 3 with params {10, "x"} gives "3_10_x". The
     * separator keeps org 12 with {3} ("12_3") apart from org 1 with {23} ("1_23").
     */
    public String getParamsAsKey() {
      if (paramsaskey == null) {
        StringBuffer ssb = new StringBuffer();

        if (org > -1) {
          ssb.append(org);
        }

        if (params != null) {
          for (int i = 0; i < params.length; i++) {
            ssb.append("_").append(params[i].toString());
          }
        }

        paramsaskey = ssb.toString();
      }

      return paramsaskey;
    }
  }
}
