/*
 * Loads one properties resource, once, in the static initializer and exposes its fields through
 * static getters that parse the text on every call. If the resource is missing or cannot be read,
 * the properties stay empty. The numeric getters then return -1 and getBuildDate returns
 * Instant.MIN.
 */
package de.cyteria.sharewizardapi.version;

import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.util.Properties;

public final class ShareWizardApiVersion
{
  private static Properties p;

  static
  {
    p = new Properties();
    try
    ( final InputStream is =
      ShareWizardApiVersion.class.getResourceAsStream(
      "/de/cyteria/sharewizardapi/version/ShareWizardApiVersion.properties" ))
    {
      // getResourceAsStream returns null when the resource is absent, and loading is then skipped.
      if ( is != null )
        p.load( is );
    } catch( IOException e )
    {
    }
  }

  public static int getVersion()
  {
    try
    {
      // parseInt throws NumberFormatException for a missing key (null) or for non-numeric text,
      // and both cases become -1.
      return Integer.parseInt( p.getProperty( "version" ) );
    }
    catch( Exception ex )
    {
      return -1;
    }
  }

  public static int getSubVersion()
  {
    try
    {
      return Integer.parseInt( p.getProperty( "subversion" ) );
    }
    catch( Exception ex )
    {
      return -1;
    }
  }

  public static int getPatchLevel()
  {
    try
    {
      return Integer.parseInt( p.getProperty( "patchlevel" ) );
    }
    catch( Exception ex )
    {
      return -1;
    }
  }

  public static String getAddon()
  {
    try
    {
      // getProperty returns null for a missing key instead of throwing, so this returns null
      // rather than "". The same holds for the other string getters.
      return p.getProperty( "addon");
    }
    catch( Exception ex )
    {
      return "";
    }
  }

  public static Instant getBuildDate()
  {
    try
    {
      // The value is read as epoch milliseconds, so "1500" means 1.5 seconds after the epoch.
      return Instant.ofEpochMilli(Long.parseLong(p.getProperty("builddate")));
    }
    catch( Exception ex )
    {
      return Instant.MIN;
    }
  }

  public static String getVersionString()
  {
    try
    {
      return p.getProperty("versionstring");
    }
    catch( Exception ex )
    {
      return "";
    }
  }

  public static String getArtifactVersionString()
  {
    try
    {
      return p.getProperty("artifactversionstring");
    }
    catch( Exception ex )
    {
      return "";
    }
  }
}
