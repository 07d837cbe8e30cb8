/*
 * Reads build metadata once from a properties resource on the class path and hands each entry out
 * through a static getter. The static block fills the shared Properties when the class first
 * loads, so the getters only read it. When a value is absent or cannot be parsed, the getter
 * returns a fallback instead of throwing.
 */
package de.cyteria.ebus.version;

import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.util.Properties;

public final class EBuSVersion
{
	private static final Properties properties = new Properties();

	static
	{
		try ( final InputStream resourceAsStream =
					  EBuSVersion.class.getResourceAsStream(
							  "/de/cyteria/ebus/version/EBuSVersion.properties" ) )
		{
			// A missing resource leaves the properties empty, so each numeric getter then returns
			// -1.
			if ( resourceAsStream != null )
				properties.load( resourceAsStream );
		}
		catch ( IOException iOException )
		{ }
	}

	/**
	 * @return Die Version
	 */
	public static int getVersion()
	{
		try
		{
			// getProperty yields null for a missing key and parseInt then throws, which lands in
			// the catch. For example, "7" gives 7 and "7a" gives -1.
			return Integer.parseInt(
					properties.getProperty( "version" ) );
		}
		catch ( Exception e )
		{
			return -1;
		}
	}

	/**
	 * @return Die Subversion
	 */
	public static int getSubVersion()
	{
		try
		{
			return Integer.parseInt(
					properties.getProperty( "subversion" ) );
		}
		catch ( Exception e )
		{
			return -1;
		}
	}

	/**
	 * @return das Patchlevel
	 */
	public static int getPatchLevel()
	{
		try
		{
			return Integer.parseInt(
					properties.getProperty( "patchlevel" ) );
		}
		catch ( Exception e )
		{
			return -1;
		}
	}

	/**
	 * @return Der Branch
	 */
	public static String getBranch()
	{
		try
		{
			return properties.getProperty( "branch" );
		}
		catch ( Exception e )
		{
			return "";
		}
	}

	/**
	 * @return Das Addon
	 */
	public static String getAddon()
	{
		try
		{
			return properties.getProperty( "addon" );
		}
		catch ( Exception e )
		{
			return "";
		}
	}

	/**
	 * @return Das Erstelldatum
	 */
	public static Instant getBuildDate()
	{
		try
		{
			// The value is read as milliseconds since the epoch; Instant.MIN marks a missing or
			// non-numeric entry.
			return java.time.Instant.ofEpochMilli(
				   Long.parseLong( properties.getProperty( "builddate" ) ) );
		}
		catch ( Exception e )
		{
			return java.time.Instant.MIN;
		}
	}

	/**
	 * @return Der Versionsstring
	 */
	public static String getVersionString()
	{
		try
		{
			return properties.getProperty( "versionstring" );
		}
		catch ( Exception e )
		{
			return "";
		}
	}

	/**
	 * @return Der Artifactversionsstring
	 */
	public static String getArtifactVersionString()
	{
		try
		{
			return properties.getProperty( "artifactversionstring" );
		}
		catch ( Exception e )
		{
			return "";
		}
	}
}
