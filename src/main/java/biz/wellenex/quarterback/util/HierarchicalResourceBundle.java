package biz.wellenex.quarterback.util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * A Hierarchical ResourceBundle is a ResourceBundle, which consists of multiple
 * ResourceBundles.<br>
 * The locale does not play any role in the order
 * of subordinated bundles searched for a key. The precedence of a bundle of
 * higher locale match than another one has no effect in this class.<br>
 * The order of the Bundles in the appearing precedence is defined in the list
 * provided to a {@code HierarchicalResourceBundle}. The first Bundle's entries
 * appear before those of the second and are also preferred.<br>
 * If any entry was contained in the first Bundle, it is returned regardless, if
 * the entries of another subordinated bundle has similar keys and intentionally
 * other values. The highest bundles have the highest precedence.
 *
 */
public class HierarchicalResourceBundle extends ResourceBundle implements Serializable {

	/**
	 * List order is lookup precedence; the first bundle wins.
	 */
	private final List<ResourceBundle> rbs = new LinkedList<> ();

	public HierarchicalResourceBundle () {
	}

	public HierarchicalResourceBundle (final List<? extends ResourceBundle> a) {
		this ();
		// The bundles are copied in, so later changes to the given list are not seen.
		this.rbs.addAll (a);
	}

	public HierarchicalResourceBundle (final ResourceBundle[] a) {
		this (Arrays.asList (a));
	}

	public void dropBundles () {
		this.rbs.clear ();
	}

	public void prependBundle (final ResourceBundle bundle) {

		// A prepended bundle takes precedence over all existing ones.
		this.rbs.addFirst (bundle);
	}

	public void addBundle (final ResourceBundle bundle) {

		// An added bundle is consulted last.
		this.rbs.add (bundle);
	}

	@Override
	public Enumeration<String> getKeys () {
		// Keys from all bundles with duplicates collapsed; the order is not defined.
		final Set<String> keys = new HashSet<> ();

		for (final ResourceBundle rb: this.rbs) {
			final Enumeration<String> keyse = rb.getKeys ();
			while (keyse.hasMoreElements ()) {
				keys.add (keyse.nextElement ());
			}
		}
		return Collections.enumeration (keys);
	}

	@Override
	protected Object handleGetObject (final String key)
		  throws MissingResourceException {
		for (final ResourceBundle rb: this.rbs) {
			try {
				// getObject also searches that bundle's own parent chain, so its parents answer
				// before the next bundle in the list.
				return rb.getObject (key);
			} catch (final MissingResourceException e) {
				/* try next resource bundle */
			}
		}
		// Reached only when no bundle has the key; with no bundles, every lookup ends here.
		throw new MissingResourceException (
				"Not found",
				HierarchicalResourceBundle.class.getSimpleName (),
				key);
	}

	/**
	 * Tests, if this bundle has no subordinated bundles.
	 * @return true, if empty
	 */
	public boolean isEmpty () {
		return rbs.isEmpty ();
	}

	@Override
	public String toString () {
		final var builder = new StringBuilder ("hrb");
		var separator = "(";
		for (var keys = getKeys (); keys.hasMoreElements ();) {
			final var key = keys.nextElement ();
			builder.append (separator).append (key + "=" + getString (key));
			separator = ", ";
		}
		builder.append (")");
		return builder.toString ();
	}

	@Override
	public String getBaseBundleName () {
		// Base name of the highest-precedence bundle, or null when there are no bundles.
		return Optional.ofNullable (rbs).filter (l -> !l.isEmpty ()).map (List::getFirst).map (ResourceBundle::getBaseBundleName).orElse (null);
	}
}
