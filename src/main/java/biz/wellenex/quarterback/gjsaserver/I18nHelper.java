/*
 * Localizes text, numbers and date-times for a locale taken from the caller, from a request
 * context, or from the JVM default. Instances bind one resource bundle and number formats to a
 * fixed locale, while the static localize and oLocalize methods look up a bundle per call. Both
 * paths format message arguments through one shared MessageFormat, guarded by its own lock. A
 * missing key yields the key itself, or an empty Optional in the oLocalize variants.
 */
package biz.wellenex.quarterback.gjsaserver;

import biz.wellenex.quarterback.util.RB;

import de.cyteria.quarterback.context.RequestContextInterface;

import java.lang.invoke.MethodHandles;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Optional;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class I18nHelper {

    static final Logger  logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Filled only in the static block; convertDateTime falls back to toString for any locale not
     * listed here.
     */
    private static final Map<Locale, DateTimeFormatter> DATE_TIME_FORMATTER = new HashMap<>();
    static {
    	DATE_TIME_FORMATTER.put(Locale.GERMANY, DateTimeFormatter.ofPattern("dd.MM.yy HH:mm"));
    	DATE_TIME_FORMATTER.put(Locale.UK, DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm"));
    	DATE_TIME_FORMATTER.put(Locale.US, DateTimeFormatter.ofPattern("MM-dd-yyyy HH:mm"));
    }

    private final ResourceBundle rb;
    private final Locale locale;
    /**
     * Shared by all instances and static calls; applyPattern changes it, so each use locks it to
     * keep pattern and format together.
     */
    private static final MessageFormat formatter;

    private final NumberFormat format;
    private final NumberFormat currencyFormat;
    private final DecimalFormatSymbols decimalFormatSymbols;

    static {
        formatter = new MessageFormat("");
    }

    public static I18nHelper create(final RequestContextInterface reqctx, final Class<?> clazz) {
    	return new I18nHelper(reqctx, clazz);
    }

    public static I18nHelper create(final Class<?> clazz) {
    	return new I18nHelper(getContext(), clazz);
    }

    private I18nHelper(final RequestContextInterface reqctx, final Class<?> clazz) {
    	// A null context falls back to the default locale; a context without a locale passes null
    	// on, which the other constructor warns about and replaces.
    	this( (reqctx == null)? Locale.getDefault() : reqctx.getLocale(), clazz);
	}

    private I18nHelper(Locale locale, final Class<?> clazz) {
		if (locale == null) {
			logger.warn("ATTENTION! Missing initialization of RequestContext. No Locale set. Call setRequestContext() with admin, orgnr and correct locale! Returning Locale.getDefault!");
			locale = Locale.getDefault();
		}
		this.locale = locale;
        rb = RB.getBundle(clazz, locale);
        format = DecimalFormat.getInstance(locale);
        currencyFormat = DecimalFormat.getInstance(locale);
        // Shows at least two decimals, for example 5 as "5.00" in Locale.US, while format keeps
        // its default digits.
        currencyFormat.setMinimumFractionDigits(2);
        decimalFormatSymbols = DecimalFormatSymbols.getInstance(locale);
    }

    public String get(final String shortKey, final Object... args) {
        String str = "";
        try {
            str =  rb.getString(shortKey);
        } catch (final MissingResourceException ex) {
            logger.warn("shortKey '{}' in bundle '{}' not found", shortKey, rb.getBaseBundleName());
            // A missing key comes back as the key itself, so the caller still has text to show.
            return shortKey;
        }

        // Without arguments the bundle text is returned raw, so MessageFormat quoting and braces
        // stay as written; with arguments, a pattern "{0} files" and argument 3 give "3 files".
        if (args.length > 0) {
            try {
                synchronized (formatter) {
                    formatter.applyPattern(str);
                    return formatter.format(args);
                }
            } catch (final Exception ex) {
                // A pattern or argument that fails to format also yields the key.
                return shortKey;
            }
        } else {
            return str;
        }
    }

    public static String localize(final Class<?> baseclass, final RequestContextInterface l18n, final String baseKey, final Object... args) {
    	// A null context means the JVM default locale.
    	final Locale olocale = (l18n == null)? Locale.getDefault() : l18n.getLocale();
    	return localize(baseclass, olocale, baseKey, args);
    }

    public static Optional<String> oLocalize(final Class<?> baseclass, final RequestContextInterface l18n, final String baseKey, final Object... args) {
    	final Locale olocale = (l18n == null)? Locale.getDefault() : l18n.getLocale();
    	return oLocalize(baseclass, olocale, baseKey, args);
    }

    public static String localize(final Class<?> baseclass, final Locale olocale, final String baseKey, final Object... args) {
    	return oLocalize(baseclass, olocale, baseKey, args)
    			.orElseGet(() -> {
    				// When either the bundle or the key is missing, the key is logged and
    				// returned.
    				logger.warn("RessourceBundle '{}' missing key '{}' in locale {}", baseclass, baseKey, (olocale==null)? Locale.getDefault()+" (as default)" : olocale);
    				return baseKey;});
    }

    public static Optional<String> oLocalize(final Class<?> baseclass, final Locale olocale, final String baseKey, final Object... args) {
		try {
			final ResourceBundle rb;
			try {
				final Locale locale;
				if (olocale == null) {
					logger.warn("ATTENTION! Missing initialization of RequestContext. No Locale set. Call setRequestContext() with admin, orgnr and correct locale! Returning Locale.getDefault!");
					locale = Locale.getDefault();
				} else {
					locale = olocale;
				}
				// A missing bundle gives an empty Optional, just as a missing key does below.
				rb = RB.getBundle(baseclass, locale);
			} catch(final MissingResourceException e) {
				return Optional.empty();
			}
	        // Only MissingResourceException becomes an empty result; other exceptions raised while
	        // formatting reach the caller.
	        if (args.length > 0) {
                final String pattern = rb.getString(baseKey);
                synchronized (formatter) {
                    formatter.applyPattern(pattern);
                    return Optional.of(formatter.format(args));
                }
	        } else {
	        	return Optional.of(rb.getString(baseKey));
	        }
		}
		catch(final MissingResourceException e) {
			return Optional.empty();
		}
    }

    public static String localize(final Class<?> baseclass, final String baseKey, final Object... args) {
        // Uses the request context currently held by GJSAServer's context holder, which may be
        // null and then means the default locale.
        return localize(baseclass, getContext(), baseKey, args);
    }

    public static Optional<String> oLocalize(final Class<?> baseclass, final String baseKey, final Object... args) {
        return oLocalize(baseclass, getContext(), baseKey, args);
    }

    private static RequestContextInterface getContext() {
    	return GJSAServer.getContextHolder().getContext();
    }

    /**
     * Reads the current request context, not the locale this helper was built with, so the two may
     * differ. Without a context or a context locale, the locale of this helper is used.
     */
    public String getLanguage() {
		final RequestContextInterface ctx = getContext();
		if (ctx == null || ctx.getLocale() == null) {
			return locale.getLanguage();
		}
		return ctx.getLocale().getLanguage();
	}


    /**
     * A null locale is warned about and replaced by the JVM default.
     */
    public static I18nHelper create(final Locale locale, final Class<?> clazz) {
    	return new I18nHelper(locale, clazz);
    }

    public char getDecimalSeparator() {
        // For example ',' for Locale.GERMANY and '.' for Locale.US.
        return decimalFormatSymbols.getDecimalSeparator();
    }

    public String formattedNumber(final BigDecimal number) {
        return format.format(number);
    }

    public String formattedCurrency(final BigDecimal number) {
        return currencyFormat.format(number);
    }

	public Locale getLocale() {
		return locale;
	}

	public String convertDateTime(final TemporalAccessor datetime) {
		// A null value becomes an empty string rather than an error.
		if (datetime == null) {
			return "";
		}

	    // The lookup needs an exact locale match, so Locale.GERMAN, which has no country, gets
	    // toString; the three patterns need both date and time fields in the value.
	    final DateTimeFormatter fmt = DATE_TIME_FORMATTER.get(locale);
        if (fmt != null) {
            return fmt.format(datetime);
        } else {
        	return datetime.toString();
        }
	}

}
