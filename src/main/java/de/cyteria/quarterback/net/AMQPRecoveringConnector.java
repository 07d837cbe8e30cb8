/*
 * Manages one auto-recovering RabbitMQ connection through a lock-free state machine held in an
 * AtomicReference, leaving session setup, recovery and teardown work to subclass hooks. connect()
 * moves OFFLINE to WILLCONNECT and runs doConnectAttempt(), which claims CONNECTING, opens the
 * connection, registers shutdown and recovery listeners and calls onConnectionInit. In
 * asynchronous mode a failed attempt reschedules itself after two seconds; in synchronous mode it
 * returns to OFFLINE and connect() throws. Shutdown signals move ONLINE or SENDING to ONRECOVER,
 * and close() passes through DISCONNECTING back to OFFLINE.
 */
package de.cyteria.quarterback.net;

import com.rabbitmq.client.ShutdownSignalException;

import java.io.Closeable;
import java.io.IOException;

public abstract class AMQPRecoveringConnector implements Closeable {

  private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(java.lang.invoke.MethodHandles.lookup().lookupClass());
  /**
   * Delay between background reconnect attempts; only used when async is true.
   */
  private static final long CONNECT_RETRY_MILLIS = 2000;

  private final com.rabbitmq.client.ConnectionFactory factory;
  /**
   * When true, a failed connect keeps retrying in the background instead of making connect()
   * throw.
   */
  private final boolean async;

  /**
   * ONRECOVER counts as both connecting and connected, so callers can tell a live connection from
   * one being restored; OFFLINE and DISCONNECTING are the only disconnected states.
   */
  public enum ConnectionState {

    OFFLINE(false, false, true),
    WILLCONNECT(true, false, false),
    CONNECTING(true, false, false),
    ONLINE(false, true, false),
    SENDING(false, true, false),
    ONRECOVER(true, true, false),
    DISCONNECTING(false, false, true),;

    private final boolean connecting;
    private final boolean connected;
    private final boolean disconnected;

    ConnectionState(final boolean connecting, final boolean connected, final boolean disconnected) {
      this.connecting = connecting;
      this.connected = connected;
      this.disconnected = disconnected;
    }

    public boolean isConnecting() {
      return connecting;
    }

    public boolean isConnected() {
      return connected;
    }

    public boolean isDisconnected() {
      return disconnected;
    }

  }

  /**
   * Shared by caller threads, the retry scheduler and the client's listener threads; compareAndSet
   * lets only one caller win a given transition.
   */
  private final java.util.concurrent.atomic.AtomicReference<ConnectionState> connectionState = new java.util.concurrent.atomic.AtomicReference<>(ConnectionState.OFFLINE);
  protected final String logIdentifier;
  /**
   * Null before a successful attempt, after a failed one and after close(); written under the
   * instance lock.
   */
  private com.rabbitmq.client.impl.recovery.AutorecoveringConnection connection;

  public AMQPRecoveringConnector(final java.net.URI addr, final boolean async) throws java.security.KeyManagementException, java.security.NoSuchAlgorithmException, java.net.URISyntaxException {
    this.logIdentifier = biz.wellenex.quarterback.util.StringUtilities.packageLess(getClass()) + " to " + de.cyteria.quarterback.net.URIUtil.toLoggableString(addr);
    this.async = async;
    factory = new com.rabbitmq.client.ConnectionFactory();
    factory.setUri(addr);

    // For amqps the JVM default SSL context is used, with hostname verification switched on.
    if (addr.getScheme().equalsIgnoreCase("amqps")) {
      factory.useSslProtocol(javax.net.ssl.SSLContext.getDefault());
      factory.enableHostnameVerification();
    }

    factory.setAutomaticRecoveryEnabled(true);
  }

  public void connect() throws IOException, java.util.concurrent.TimeoutException {
    // Only the caller that wins this swap starts connecting; a concurrent or repeated connect()
    // just logs a warning.
    if (connectionState.compareAndSet(ConnectionState.OFFLINE, ConnectionState.WILLCONNECT)) {
      logger.info(logIdentifier + " starts connecting procedure");
      // In async mode a false result is not an error, because a retry has already been scheduled.
      if (!doConnectAttempt() && !async) {
        throw new IOException(logIdentifier + " failed to connect synchronously.");
      }
    } else {
      logger.warn(logIdentifier + " is asked to connect but connection state is not " + ConnectionState.OFFLINE + " but (most probably) " + connectionState.get());
    }
  }

  public boolean isConnected() {
    return getConnectionState().isConnected();
  }

  /**
   * With acceptConnecting false, ONRECOVER is rejected because it is also connecting, so only
   * ONLINE and SENDING pass; with true, ONRECOVER passes as well.
   */
  public boolean isConnected(final boolean acceptConnecting) {
    return java.util.Optional.of(getConnectionState())
        .filter(s -> s.isConnected() && (acceptConnecting || !s.isConnecting()))
        .isPresent();
  }

  public ConnectionState getConnectionState() {
    return connectionState.get();
  }

  protected String shutdownToString(final ShutdownSignalException e) {
    return "initiated by " + (e.isInitiatedByApplication() ? "application" : "server") + ", "
        + (e.isHardError() ? "hard error" : "channel issue")
        + java.util.Optional.ofNullable(e.getReason()).map(m -> ", reason: \"" + m + "\"").orElse("");
  }

  /**
   * Returns false and changes nothing if the state is no longer the expected one.
   */
  protected boolean changeConnectionState(final ConnectionState expected, final ConnectionState update) {
    return connectionState.compareAndSet(expected, update);
  }

  protected abstract void onConnectionInit(com.rabbitmq.client.Connection c) throws IOException;

  protected abstract void onConnectionRecovered(com.rabbitmq.client.Connection c);

  protected abstract void onConnectionClose(com.rabbitmq.client.Connection c);

  /**
   * Called by the client library on shutdown; the state is read once so the log text and the
   * chosen branch agree even if it changes meanwhile.
   */
  private void onShutdownSignal(final com.rabbitmq.client.ShutdownSignalException e) {
    final ConnectionState connectionState = getConnectionState();
    final java.util.function.Supplier<String> supplier = () -> logIdentifier + " got connection shutdown signal in state " + connectionState + ", "
        + shutdownToString(e) + ". ";
    switch (connectionState) {
      case OFFLINE:
      case WILLCONNECT:
        logger.warn(supplier.get() + "Ignoring this as it really cannot happen anyway.");
        break;
      case CONNECTING:
        logger.warn(supplier.get() + "This is some kind of race condition, ignoring this as state engine should already be prepared appropriately.");
        break;
      case ONLINE:
      case SENDING:
        logger.warn(supplier.get() + "Going into recovery state.");
        this.connectionState.set(ConnectionState.ONRECOVER);
        break;
      case ONRECOVER:
        logger.warn(supplier.get() + "Gently ignoring this as recovery should be on the way.");
        break;
      case DISCONNECTING:
        // Here the shutdown comes from close(), so this completes the transition to OFFLINE.
        this.connectionState.set(ConnectionState.OFFLINE);
        break;
    }

  }

  /**
   * Synchronized so the scheduled retry and connect() never run attempts in parallel; the
   * WILLCONNECT swap also stops pending retries once close() has moved the state elsewhere.
   */
  private synchronized boolean doConnectAttempt() {
    if (connectionState.compareAndSet(ConnectionState.WILLCONNECT, ConnectionState.CONNECTING)) {
      try {
        // The factory has automatic recovery enabled; any other connection type raises
        // IllegalStateException, which the catch below does not handle.
        connection = java.util.Optional.of(factory.newConnection())
            .filter(c -> c instanceof com.rabbitmq.client.impl.recovery.AutorecoveringConnection)
            .map(c -> (com.rabbitmq.client.impl.recovery.AutorecoveringConnection) c)
            .orElseThrow(() -> new IllegalStateException("Did not get an autorecovering connection"));
        connection.addShutdownListener(this::onShutdownSignal);
        connection.addRecoveryListener(new com.rabbitmq.client.RecoveryListener() {
          @Override
          public void handleRecovery(final com.rabbitmq.client.Recoverable recoverable) {
            logger.info(logIdentifier + " recovered from connection loss");
            // The subclass hook runs on a daemon pool thread, not on the client's recovery thread.
            de.cyteria.quarterback.core.QExecutors.defaultThreadDaemonPool().execute(() -> onConnectionRecovered(connection));
          }

          @Override
          public void handleRecoveryStarted(final com.rabbitmq.client.Recoverable recoverable) {
          }
        });
        // An IOException thrown here is treated like a failed connect: the connection is aborted
        // and, in async mode, retried.
        onConnectionInit(connection);
        return true;
      } catch (java.util.concurrent.TimeoutException | IOException e) {
        // Non-null only when the connection opened but a later step failed; abort drops it without
        // waiting for a graceful close.
        if (connection != null) {
          connection.abort();
        }
        // must not validate this in sync case, as it must fail with an exception there
        if (async) {
          // we take up clients request indefinitely
          logger.warn(logIdentifier + " failed to connect, will retry");
          // Restoring WILLCONNECT is required, since the rescheduled doConnectAttempt only
          // proceeds from that state.
          connectionState.set(ConnectionState.WILLCONNECT);
          de.cyteria.quarterback.core.QExecutors.defaultScheduledDaemonExecutorService().schedule(this::doConnectAttempt, CONNECT_RETRY_MILLIS, java.util.concurrent.TimeUnit.MILLISECONDS);
        } else {
          // back to OFFLINE, so that a later connect tries again
          connectionState.set(ConnectionState.OFFLINE);
        }
        // Cleared so close() and the hooks never see the aborted connection.
        connection = null;
        return false;
      }
    } else {
      logger.warn(logIdentifier + " stops connection attempts as connection state is not " + ConnectionState.WILLCONNECT + " but (most probably) " + connectionState.get());
      return false;
    }
  }

  @Override
  public synchronized void close() throws IOException {
    final ConnectionState connectionState = getConnectionState();

    // Closing while OFFLINE or already DISCONNECTING does nothing, so repeated close() calls are
    // harmless.
    if (connectionState != ConnectionState.OFFLINE && connectionState != ConnectionState.DISCONNECTING) {
      this.connectionState.set(ConnectionState.DISCONNECTING);
      try {
        logger.info(logIdentifier + " closes connection");
        // May receive null when close() runs while an async retry is still pending.
        onConnectionClose(connection);
        if (connection != null && connection.isOpen()) {
          connection.close();
        }
        logger.info(logIdentifier + " successfully closed.");
      } finally {
        // Runs even if the hook or close throws, so a later connect() can start over from OFFLINE.
        this.connectionState.set(ConnectionState.OFFLINE);
        connection = null;
      }
    }
  }
}
