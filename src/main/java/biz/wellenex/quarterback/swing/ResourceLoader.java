/*
 * Looks up resources and images on the class path by trying registered prefixes in the order they
 * were added, using the set class loader or else the current thread's context class loader. Icon
 * prefixes and general resource prefixes are kept in separate lists. The icon loaders either
 * return null or fall back to a one-pixel transparent image when nothing can be read.
 */
package biz.wellenex.quarterback.swing;

import de.cyteria.quarterback.core.OnePixelTransparentPNG;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class ResourceLoader
{
  private static final List<String> iconprefixes=new ArrayList<>();
  private static final List<String> resourceprefixes=new ArrayList<>();

  private static ClassLoader cl=null;

  private ResourceLoader()
  {
  }

  /**
   * Looks up the path as given, with no prefix.
   */
  public static URL getURL(final String path)
  {
    return cl!=null?cl.getResource(path):Thread.currentThread().
      getContextClassLoader().getResource(path);
  }

  /**
   * The loop's update step does the lookup and its condition stops at the first hit: with prefixes
   * "img/" and "icons/", "a.png" tries img/a.png and then icons/a.png. With no prefixes the result
   * is null.
   */
  private static URL getImageURL(final String filename)
  {
    URL icon=null;
    for(Iterator<String> it=iconprefixes.iterator();it.hasNext() && icon==null;
      icon=cl!=null?cl.getResource(it.next()+filename):Thread.currentThread().
        getContextClassLoader().getResource(it.next()+filename));
    return icon;
  }

  public static URL getResourceURL(final String filename)
  {
    URL icon=null;
    for(Iterator<String> it=resourceprefixes.iterator();it.hasNext() && icon==null;
      icon=cl!=null?cl.getResource(it.next()+filename):Thread.currentThread().
        getContextClassLoader().getResource(it.next()+filename));
    return icon;
  }

  /**
   * Returns null when no prefix finds the file or reading it fails.
   */
  public static BufferedImage getBufferedImage(final String filename)
  {
    try
    {
      final URL icon=getImageURL(filename);
      if(icon==null) return null;
      return ImageIO.read(icon);
    }
    catch(NullPointerException | IOException ioe)
    {
      return null;
    }
  }

  public static ImageIcon getImageIconOrNull(final String filename,
    final String description)
  {
    try
    {
      final URL icon=getImageURL(filename);
      if(icon==null) return null;
      final ImageIcon ii=new ImageIcon(ImageIO.read(icon));
      if(description!=null) ii.setDescription(description);
      return ii;
    }
    catch(NullPointerException | IOException ioe)
    {
      return null;
    }
  }

  /**
   * Falls back to an icon of OnePixelTransparentPNG.get() when the image cannot be found or read.
   */
  public static ImageIcon getImageIcon(final String filename,
    final String description)
  {
    final ImageIcon ii=getImageIconOrNull(filename,description);
    return ii==null?new ImageIcon(OnePixelTransparentPNG.get()):
      ii;
  }

  public static ImageIcon getImageIconOrNull(final String filename)
  {
    return getImageIconOrNull(filename,null);
  }

  public static ImageIcon getImageIcon(final String filename)
  {
    return getImageIcon(filename,null);
  }

  public static Icon getIcon(final String filename,final String description)
  {
    return getImageIcon(filename,description);
  }

  public static Icon getIcon(final String filename)
  {
    return getImageIcon(filename);
  }

  /**
   * Adding a prefix again has no effect, so the search keeps the order of first registration.
   */
  public static void addIconPath(final String path)
  {
    if(!iconprefixes.contains(path)) iconprefixes.add(path);
  }

  public static void addResourcePath(final String path)
  {
    if(!resourceprefixes.contains(path)) resourceprefixes.add(path);
  }

  /**
   * Passing null makes later lookups use the context class loader again.
   */
  public static void setClassLoader(final ClassLoader cl)
  {
    ResourceLoader.cl=cl;
  }
}
