package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.LocaleConverter;

import java.util.Optional;

/**
 * Stores address data.
 * The constructor removes leading and trailing whitespace from the postal code.
 *
 * @param country can be written in the ISO2 or ISO3 representation
 */
public record AddressData(String country, String postalcode, String city, String street, String streetNr) {
    public AddressData(String country, String postalcode, String city, String street, String streetNr) {
        this.country = country;
        // Only the postal code is trimmed; all other components are kept as given, and a null
        // postal code stays null.
        this.postalcode = postalcode == null ? null : postalcode.trim();
        this.city = city;
        this.street = street;
        this.streetNr = streetNr;
    }

    /**
     * Returns the ISO2 representation of the given country. If the country could not be interpreted or if <code>country</code>
     * is null, this Optional is empty.
     */
    public Optional<String> getIso2CountryCode() {
        if (country == null) {
            return Optional.empty();
        }

        // Length alone decides the format, so any two-character value is returned unchecked;
        // lengths other than 2 or 3 give empty.
        if (country.length() == 2) {
            return Optional.of(country);
        }

        if (country.length() == 3) {
            try {
                // A converter exception and a null result both end in an empty Optional.
                return Optional.ofNullable(LocaleConverter.iso3ToIso2(country));
            } catch (Exception e) {
                return Optional.empty();
            }
        }

        return Optional.empty();
    }

    /**
     * Returns the ISO3 representation of the given country. If the country could not be interpreted or if <code>country</code>
     * is null, this Optional is empty.
     */
    public Optional<String> getIso3CountryCode() {
        if (country == null) {
            return Optional.empty();
        }

        if (country.length() == 3) {
            return Optional.of(country);
        }

        if (country.length() == 2) {
            try {
                // A converter exception and a null result both end in an empty Optional.
                return Optional.ofNullable(LocaleConverter.iso2ToIso3(country));
            } catch (Exception e) {
                return Optional.empty();
            }
        }

        return Optional.empty();
    }
}
