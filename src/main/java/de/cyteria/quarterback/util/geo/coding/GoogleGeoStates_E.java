/*
 * Enum form of the same Google status codes, using the same numbers as GoogleGeoStates. Lookup by
 * number goes through IdEnum.forId, and _UNKNOWN or a given fallback replaces a null result.
 */
package de.cyteria.quarterback.util.geo.coding;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum GoogleGeoStates_E implements IdEnum<GoogleGeoStates_E> {
    /**
     * Integer.MIN_VALUE lies outside the range of the real codes, which run from 200 to 700.
     */
    _UNKNOWN(Integer.MIN_VALUE),
    INVALID_REQUEST(700),
    OK(200),
    OVER_QUERY_LIMIT(500),
    REQUEST_DENIED(600),
    ZERO_RESULTS(400);

    private final int id;

    GoogleGeoStates_E(final int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    }

    public static GoogleGeoStates_E forId(final int id, final GoogleGeoStates_E fallback) {
        // When IdEnum.forId returns null, the fallback is returned instead.
        return Optional.ofNullable(IdEnum.forId(id, GoogleGeoStates_E.class)).orElse(fallback);
    }

    public static GoogleGeoStates_E forId(final int id) {
        return forId(id, _UNKNOWN);
    }
}
