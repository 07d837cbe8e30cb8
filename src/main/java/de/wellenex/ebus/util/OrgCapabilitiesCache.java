/*
 * Caches OrgCapabilities per set of organisation ids, with each entry expiring five minutes after
 * it is written. Every overload normalises its input to a SINGULARANDSORTED ImmutableIntArray and
 * ends in the ImmutableIntArray-and-Function overload. That overload runs the generator only when
 * the cache lacks the key. The ConnectionProvider overloads supply a generator that reads from the
 * database, and each call returns a new OrgCapabilities built from the cached entry.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.AnyIntArray;
import biz.wellenex.quarterback.util.ImmutableIntArray;
import biz.wellenex.quarterback.util.IntArrayProp;
import biz.wellenex.quarterback.util.QuickIntArray;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import de.cyteria.quarterback.db.ConnectionProvider;

import java.util.concurrent.TimeUnit;
import java.util.function.Function;

@SuppressWarnings("ConstantConditions")
public class OrgCapabilitiesCache	{

	private static final long EXPIRESECONDS = 300;
	/**
	 * Keys are arrays already brought into SINGULARANDSORTED form, so different inputs that
	 * normalise to the same array share one entry; entries vanish 300 seconds after writing.
	 */
	private static final Cache<ImmutableIntArray, OrgCapabilities> orgcaps =
			Caffeine.
				newBuilder().
				expireAfterWrite(EXPIRESECONDS, TimeUnit.SECONDS).
				build();

	/**
	 * Ermöglicht das manuelle Löschen aller Objekte im Cache.
	**/
	public static void clearCache()	{
		orgcaps.invalidateAll();
	}

	public static OrgCapabilities getCompleteOrgCapabilities(
			final Function<AnyIntArray, OrgCapabilities> ocgen)	{
		// The complete set is requested as the single organisation id -1; how that id is treated
		// is left to ocgen.
		return getOrgCapabilities( -1, ocgen);
	}
	public static OrgCapabilities getOrgCapabilities(
			final int organisation,
			final Function<AnyIntArray, OrgCapabilities> ocgen)	{
		return getOrgCapabilities(
				ImmutableIntArray.singularAndSortedOf( organisation),
				ocgen);
	}
	public static OrgCapabilities getOrgCapabilities(
			final QuickIntArray organisations,
			final Function<AnyIntArray, OrgCapabilities> ocgen)	{
		return getOrgCapabilities(
				organisations.toImmutableIntArray(IntArrayProp.SINGULARANDSORTED),
				ocgen);
	}
	public static OrgCapabilities getOrgCapabilities(
			final ImmutableIntArray organisations,
			final Function<AnyIntArray, OrgCapabilities> ocgen)	{

		// Normalised again because callers may pass an ImmutableIntArray directly, and only keys
		// in this form match the entries stored by the other overloads.
		final ImmutableIntArray locorganisations =
				organisations.as(IntArrayProp.SINGULARANDSORTED);

		// Caffeine's get calls ocgen only on a miss and stores its result under the key.
		return new OrgCapabilities(
				orgcaps.get( locorganisations, ocgen));
	}
	public static OrgCapabilities getCompleteOrgCapabilities(
			final ConnectionProvider cp)	{
		return getOrgCapabilities( -1, cp);
	}
	public static OrgCapabilities getOrgCapabilities(
			final int organisation,
			final ConnectionProvider cp)	{
		return getOrgCapabilities(
				ImmutableIntArray.singularAndSortedOf( organisation),
				cp);
	}
	public static OrgCapabilities getOrgCapabilities(
			final QuickIntArray organisations,
			final ConnectionProvider cp)	{
		return getOrgCapabilities(
				organisations.toImmutableIntArray(IntArrayProp.SINGULARANDSORTED),
				cp);
	}
	public static OrgCapabilities getOrgCapabilities(
			final ImmutableIntArray organisations,
			final ConnectionProvider cp)	{
		return getOrgCapabilities( organisations, getOCGenFromDB( cp));
	}

	/**
	 * Builds a generator that converts the key to a QuickIntArray and reads capabilities through
	 * OrgCapabilities._getFromDBUncached with the captured ConnectionProvider.
	 */
	public static Function<AnyIntArray, OrgCapabilities> getOCGenFromDB(
			final ConnectionProvider cp)	{
		return organisations ->
				OrgCapabilities._getFromDBUncached(cp, organisations.toQuickIntArray());
	}

}
