/*
 * Registers the lock info MBean on a live server with a password check. It reads an attribute,
 * calls an operation with a String parameter and reads the description, then expects a login with
 * a wrong password to fail.
 */
package de.cyteria.jmxx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.cyteria.quarterback.locking.LockingBackendMemory;
import de.cyteria.quarterback.locking.QJCCLockInfo;
import de.cyteria.quarterback.locking.RowLock;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.jupiter.api.Test;

/** The JMX server with a login check, read with the JDK's JMX client. */
class JmxServerManagerTest {

	@Test
	void annotatedMBeanBehindLoginCheck() throws Exception {
		final int port;
		// Binding port 0 lets the system pick a free port; closing the socket frees it for the
		// server.
		try (ServerSocket s=new ServerSocket(0)) {
			port=s.getLocalPort();
		}
		final JmxServerManager jmx=new JmxServerManager(port, (user, pw) -> user.equals("ops") && pw.equals("secret"));
		jmx.startServer();
		try {
			// The MBean reports the backend in use, so a known one is set before it is read.
			RowLock.setBackend(new LockingBackendMemory());
			final ObjectName name=jmx.registerMBean(new QJCCLockInfo()).orElseThrow();
			final JMXServiceURL url=new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:"+port+"/jmxrmi");
			try (JMXConnector c=JMXConnectorFactory.connect(url, Map.of(JMXConnector.CREDENTIALS, new String[] { "ops", "secret" }))) {
				final MBeanServerConnection con=c.getMBeanServerConnection();
				assertEquals(LockingBackendMemory.class.getName(), con.getAttribute(name, "BackendClassName"));
				RowLock.lock("car-7");
				// invoke needs the parameter types by name; with car-7 held, the call for car must
				// list that key.
				assertEquals(List.of("car-7"), con.invoke(name, "getLocks", new Object[] { "car" }, new String[] { String.class.getName() }));
				RowLock.unlock("car-7");
				assertEquals("Get information about the QJCC locking system", con.getMBeanInfo(name).getDescription());
			}
			assertThrows(SecurityException.class, () -> JMXConnectorFactory.connect(url, Map.of(JMXConnector.CREDENTIALS, new String[] { "ops", "guess" })));
		} finally {
			// Unregistering by name and stopping in finally leave no server or MBean behind, even
			// when an assertion fails.
			jmx.unregisterMBean("de.cyteria.quarterback.core:type=QJCCLockInfo");
			jmx.stopServer();
		}
	}
}
