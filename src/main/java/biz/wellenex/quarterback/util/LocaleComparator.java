package biz.wellenex.quarterback.util;

import java.util.Comparator;
import java.util.Locale;

/** Compares two Locales according to their canonical name (with underscores for separation). */
public class LocaleComparator implements Comparator<Locale> {
    /**
     * Stateless, so one shared instance serves all callers.
     */
    private static final LocaleComparator instance=new LocaleComparator();

    public static LocaleComparator getInstance() {
	return instance;
    }

    private LocaleComparator() {}

    @Override
    public int compare( final Locale lo, final Locale ro ) {
	// Plain string order of the canonical names, case-sensitive: "de" < "de_AT" < "de_DE".
	return LocaleConverter.localeToString( lo ).compareTo( LocaleConverter.localeToString( ro ) );
    }
}
