/*
 * Starts and stops an RMI registry and a JMX RMI connector server on one port. It exposes the
 * platform MBean server, and each login is checked by a caller-supplied name/password predicate.
 * registerMBean and unregisterMBean act only between startServer and stopServer; otherwise they
 * return empty without touching the server. Failures are logged rather than thrown, and a
 * successful call returns the ObjectName it used.
 */
package de.cyteria.jmxx;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmxServerManager
{
	private static final Logger logger = LoggerFactory.getLogger(JmxServerManager.class);

	private Registry jmxrmiregistry;
	private JMXConnectorServer jmxconnectorserver;
	private MBeanServer jmxmbeanserver;
	private final int port;
	private final BiPredicate<String,String> namepasswordchecker;


	public JmxServerManager ( int port, BiPredicate<String, String> namepasswordchecker ) {
		// Ports 1 through 65535 are accepted; 0 or 70000, for example, throw before any field is
		// set.
		if ( (port < 1) || (port > 65535) ) {
			throw new IllegalArgumentException(
				"Port number must be between 1 and 65535, but is " + port) ;
		}
		if ( namepasswordchecker == null ) {
			throw new NullPointerException( "login checker must be given" );
		}

		this.port = port;
		this.namepasswordchecker = namepasswordchecker;
	}

	
	@SuppressWarnings({ "UseSpecificCatch", "BroadCatchBlock", "TooBroadCatch" })
	public void startServer()
	{
		// jmxconnectorserver is assigned only after start succeeds, so a repeated call is a no-op
		// while a failed start can be retried.
		if ( jmxconnectorserver != null ) { 
			logger.info( 
				"JMX - Connector server already started, not starting again." );
			return; 
		}

		try {
			final int curportnumber = port;
			if ( curportnumber <= 0 )
			{
				logger.error( "JMX - Port misconfigured, must be >0 but is " + port );
				return;
			}

			logger.info( "JMX - Starting RMI registry and JMX connector server on " + curportnumber );

			// A registry created by a failed attempt is reused on retry, because creating a second
			// one on the same port would fail.
			if ( jmxrmiregistry == null ) {
				jmxrmiregistry = LocateRegistry.createRegistry( curportnumber );
			}

			// The connector looks up its stub in the registry on the same localhost port under the
			// name jmxrmi.
			final JMXServiceURL jmxserviceurl = new JMXServiceURL(
				"service:jmx:rmi://localhost:" + curportnumber + "/jndi/rmi://localhost:" + curportnumber + "/jmxrmi" );

			Map<String, Object> m = new HashMap<>();

			m.put( "jmx.remote.authenticator", new JMXAuthenticator() {

				@Override
				public Subject authenticate ( Object credentials ) {
					// Only a String array of exactly two entries, name then password, is accepted;
					// a plain String or a three-element array is rejected with SecurityException.
					String[] npw = ( credentials instanceof String[] )
						? (String[])credentials : null;
					if ( ( npw == null ) || ( npw.length != 2 ) )
					{
						throw new SecurityException( "error.invalidcredentialobject" );
					} else
					{
						if ( namepasswordchecker.test( npw[0], npw[1] )) {
							// Credentials accepted, construct a
							// dummy JAAS subject
							return new Subject();
						}
						else {
							throw new SecurityException( "error.invalidcredentials" );
						}
					}
				}
			} );

			// Using the platform server means MBeans registered here sit alongside the JVM's own
			// management beans.
			jmxmbeanserver = ManagementFactory.getPlatformMBeanServer();
			final JMXConnectorServer connectorserver = JMXConnectorServerFactory.newJMXConnectorServer(
				jmxserviceurl, m, jmxmbeanserver );

			connectorserver.start();
			jmxconnectorserver = connectorserver;
		} catch ( Exception ex ) {
			logger.error( "JMX - Error while starting JMX connector server:", ex );
		}
	}


	@SuppressWarnings({ "UseSpecificCatch", "BroadCatchBlock", "TooBroadCatch" })
	public void stopServer()
	{
		if ( jmxconnectorserver == null )
		{
			return;
		}
		try {
			logger.info( "JMX - Stopping JMX connector server" );
			
			try {
				jmxconnectorserver.stop();
			} catch ( IOException ex ) {
				logger.error( "JMX - Error while closing client connection to JMX connector server:", ex );
			}
			// The true flag forces the registry closed even with calls in progress; this runs even
			// after a failed stop, because that IOException is caught above.
			UnicastRemoteObject.unexportObject( jmxrmiregistry, true );
		} catch ( Exception ex ) {
			logger.error( "JMX - Error while stopping JMX connector server:", ex );
		} finally {
			// Clearing all three lets a later startServer create a fresh registry and connector,
			// and makes register and unregister return empty meanwhile.
			jmxconnectorserver = null;
			jmxmbeanserver = null;
			jmxrmiregistry = null;
		}
	}
	
	
	@SuppressWarnings("UseSpecificCatch")
	public Optional<ObjectName> registerMBean (
		Object mbeanImpl, SupplierWithThrowable<ObjectName, MalformedObjectNameException> objectNameFactory )
	{
		if(jmxmbeanserver == null) {
			return Optional.empty();
		}

		try {
			// Any failure, such as a malformed name, a name already taken or a non-compliant bean,
			// is logged and yields empty.
			ObjectName name = objectNameFactory.get();
			jmxmbeanserver.registerMBean(mbeanImpl, name);
			return Optional.of(name);
		} catch ( Exception ex ) {
			logger.error( "SRV - Error when registering MBean: ", ex );
		}

		return Optional.empty();
	}
	
	
	public Optional<ObjectName> registerMBean (
		Object mbeanImpl, String objectName )
	{
		return registerMBean(mbeanImpl, () -> new ObjectName(objectName));
	}
	
	
	public Optional<ObjectName> registerMBean (
		Object mbeanImpl, ObjectName objectName )
	{
		return registerMBean(mbeanImpl, () -> objectName);
	}


	public Optional<ObjectName> registerMBean ( Object mbeanImpl )
	{
		// The name comes from a JmxName on the bean's class or on its first interface whose name
		// ends in "MBean"; without one, the MalformedObjectNameException is logged and empty is
		// returned.
		return registerMBean(
			mbeanImpl, 
			() -> AnnotatedStandardMBean.getObjectName(mbeanImpl));
	}


	public Optional<ObjectName> unregisterMBean ( 
		SupplierWithThrowable<ObjectName, MalformedObjectNameException> objectNameFactory)
	{
		if(jmxmbeanserver == null) {
			return Optional.empty();
		}

		try {
			ObjectName name = objectNameFactory.get();
			jmxmbeanserver.unregisterMBean(name);
			return Optional.of(name);
		} catch ( Exception ex ) {
			/* fails e.g. if the mbean is not registered.
			   returning empty value */
			}

		return Optional.empty();
	}

	
	public Optional<ObjectName> unregisterMBean ( String objectName )
	{
		return unregisterMBean(() -> new ObjectName(objectName));
	}
	
	
	public Optional<ObjectName> unregisterMBean ( ObjectName name )
	{
		return unregisterMBean(() -> name);
	}
	
	
	/**
	 * Lets name factories throw checked exceptions such as the MalformedObjectNameException from
	 * the ObjectName constructor, which registerMBean and unregisterMBean then catch.
	 */
	@FunctionalInterface
	public static interface SupplierWithThrowable<O, T extends Throwable>
	{
		public O get() throws T;
	}
	
}
