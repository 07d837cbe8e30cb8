package de.cyteria.quarterback.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandles;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A transparent TCP proxy that forwards connections to a target URI.
 */
public class TCPProxy {
  private static final Logger logger =
    LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

  private final URI targetUri;
  private final String targetHost;
  private final int targetPort;
  private final int localPort;
  private ServerSocket serverSocket;
  private ExecutorService executorService;
  private final AtomicBoolean running = new AtomicBoolean(false);
  /**
   * Holds both the client and the target socket of each forwarded connection, so one proxied
   * connection counts as two.
   */
  private final Set<Socket> activeConnections = Collections.newSetFromMap(new ConcurrentHashMap<>());

  /**
   * Creates a new TCP proxy.
   *
   * @param targetUri the URI containing the target host and port to connect
   *                  to.
   * @param localPort the local port to listen on
   * @throws IllegalArgumentException if targetUri is null or does not
   *                                  contain a port number or a host
   */
  public TCPProxy(URI targetUri, int localPort) {
    if (targetUri == null) {
      throw new IllegalArgumentException("Target URI cannot be null");
    }
    // getPort() is -1 when no port is given. getHost() is null when the authority cannot be parsed
    // as a server name.
    if (targetUri.getPort() == -1) {
      throw new IllegalArgumentException("Target URI must contain a port number");
    }
    if (targetUri.getHost() == null) {
      throw new IllegalArgumentException("Target URI must contain a host");
    }

    this.targetUri = targetUri;
    this.targetHost = targetUri.getHost();
    this.targetPort = targetUri.getPort();
    this.localPort = localPort;
  }

  /**
   * Starts the proxy server.
   *
   * @throws UncheckedIOException if the server socket cannot be created
   * @throws IllegalStateException if the proxy is already running
   */
  public void start() {
    // The flag is set before the socket opens, so a concurrent second start fails at once. It is
    // reset on failure so that start can be retried.
    if (!running.compareAndSet(false, true)) {
      throw new IllegalStateException(
        "TCPProxy.start() called on an already started TCPProxy");
    }

    try {
      serverSocket = new ServerSocket(localPort);
      executorService = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "TcpForwarder-" + localPort);
        t.setDaemon(true);
        return t;
      });

      // The accept loop occupies one pool thread. stop() closes the server socket, which makes
      // accept() throw; running is already false then, so no error is printed.
      executorService.submit(() -> {
        while (running.get() && !serverSocket.isClosed()) {
          try {
            Socket clientSocket = serverSocket.accept();
            activeConnections.add(clientSocket);
            executorService.submit(() -> handleConnection(clientSocket));
          } catch (IOException e) {
            if (running.get()) {
              System.err.println("Error accepting connection: " +
                  e.getMessage());
            }
          }
        }
      });

    } catch (IOException e) {
      running.set(false);
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Stops the proxy server.
   * @throws IllegalStateException if the proxy is not running
   */
  public void stop() {
    if (!running.compareAndSet(true, false)) {
      throw new IllegalStateException(
        "TCPProxy.stop() called on an already stopped TCPProxy");
    }

    if (serverSocket != null && !serverSocket.isClosed()) {
      try {
        serverSocket.close();
      } catch (IOException e) {
        System.err.println("Error closing server socket: " +
            e.getMessage());
      }
    }

    // Close all active connections
    for (Socket socket : activeConnections) {
      try {
        socket.close();
      } catch (IOException e) {
        System.err.println("Error closing client socket: " +
            e.getMessage());
      }
    }
    activeConnections.clear();

    if (executorService != null) {
      executorService.shutdown();
      try {
        // Forwarders get up to 5 seconds to finish before they are interrupted.
        if (!executorService.awaitTermination(5, TimeUnit.SECONDS)) {
          executorService.shutdownNow();
        }
      } catch (InterruptedException e) {
        executorService.shutdownNow();
        // Restores the interrupt flag that awaitTermination consumed.
        Thread.currentThread().interrupt();
      }
    }
  }

  private void handleConnection(Socket clientSocket) {
    try {
      // The target connection is opened only after a client is accepted. If it fails, the finally
      // below still closes the client socket.
      Socket targetSocket = new Socket(targetHost, targetPort);
      try {
        activeConnections.add(targetSocket);

        // Create threads to forward data in both directions
        Thread clientToTarget = new Thread(() ->
            forwardTraffic(clientSocket, targetSocket));
        Thread targetToClient = new Thread(() ->
            forwardTraffic(targetSocket, clientSocket));

        clientToTarget.setDaemon(true);
        targetToClient.setDaemon(true);

        clientToTarget.start();
        targetToClient.start();

        // Wait for both directions to complete
        clientToTarget.join();
        targetToClient.join();
      } finally {
        closeQuietly(targetSocket);
        activeConnections.remove(targetSocket);
      }

    } catch (IOException e) {
      logger.error("Error connecting to target {}:{}: {}",
          targetHost, targetPort, e.getMessage());
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } finally {
      closeQuietly(clientSocket);
      activeConnections.remove(clientSocket);
    }
  }

  private void forwardTraffic(Socket from, Socket to) {
    // Closing a socket's stream closes the socket. When one side reaches end of stream, both
    // sockets close, the opposite forwarder's blocked read fails, and so both joins return.
    try (
      InputStream fromIn = from.getInputStream();
      OutputStream toOut = to.getOutputStream()) {

      byte[] buffer = new byte[4096];
      int bytesRead;

      while ((bytesRead = fromIn.read(buffer)) != -1) {
        toOut.write(buffer, 0, bytesRead);
        // Flushed after every chunk so that short messages are not held back.
        toOut.flush();
      }
    } catch (IOException e) {
      // Connection closed or error occurred
    }
  }

  private void closeQuietly(Socket socket) {
    if (socket != null && !socket.isClosed()) {
      try {
        socket.close();
      } catch (IOException e) {
        // Ignore closing errors
      }
    }
  }

  /**
   * Returns true if the proxy server is running.
   */
  public boolean isRunning() {
    return running.get();
  }

  /**
   * Returns the number of active connections.
   */
  public int getActiveConnectionCount() {
    return activeConnections.size();
  }

  /**
   * Returns the local port being used.
   */
  public int getLocalPort() {
    return localPort;
  }

  /**
   * Returns the URI that clients should use to access the proxy.
   */
  public URI getProxyURI() {
    // Uses the decoded components, which this constructor quotes again. The host is always
    // localhost; scheme, user info, path, query and fragment come from the target.
    try {
      return new URI(
        targetUri.getScheme(),
        targetUri.getUserInfo(),
        "localhost",
        localPort,
        targetUri.getPath(),
        targetUri.getQuery(),
        targetUri.getFragment()
      );
    } catch (java.net.URISyntaxException e) {
      throw new RuntimeException("Failed to create proxy URI", e);
    }
  }

  /**
   * Returns the original target URI.
   */
  public URI getTargetURI() {
    return targetUri;
  }
}
