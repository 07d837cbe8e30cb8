/*
 * Converts between XML text and java.time values, durations and bounded integer types for JAXB
 * through nested XmlAdapter subclasses. Date and time adapters parse via private helpers that wrap
 * ISO parsing in a Try; the strict adapters log a failure and yield null, while the Relaxed
 * subclasses chain further formats with recover and convert through the system default zone before
 * giving up. Marshalling drops fractional seconds. The numeric adapters share one parse rule,
 * turning an overflowing unsigned digit string into the type's maximum, and apply a lower bound
 * only when marshalling.
 */
package de.cyteria.quarterback.xml;

import com.jasongoodwin.monads.Try;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapters for use in JAXB annotations.
 * <p/>
 * This class provides adapters for the following types:<br/>
 * java.time.LocalDateTime<br/>
 * java.time.OffsetDateTime<br/>
 * java.time.ZonedDateTime<br/>
 * java.time.LocalTime<br/>
 * java.time.OffsetTime<br/>
 * java.time.Duration<br/>
 * java.lang.Long for type xsd:nonNegativeInteger<br/>
 * java.lang.Integer for type xsd:nonNegativeInteger<br/>
 * java.lang.Integer for type xsd:positiveInteger<br/>
 * java.lang.Integer for type xsd:integer<br/>
 */
public class XMLAdapters {

   /**
    * Only the nested adapters and static helpers are used; no instance is created.
    */
   private XMLAdapters() {
   }

   /**
    * One logger, named after this outer class, serves every nested adapter.
    */
   private static final Logger logger = LoggerFactory.getLogger(de.cyteria.quarterback.xml.XMLAdapters.class);

   /**
    * Each to... helper here turns a DateTimeParseException into a failed Try so callers can chain
    * fallbacks with recover; any other exception, such as the NullPointerException java.time
    * throws for null text, propagates uncaught.
    */
   private static Try<LocalDateTime> toLocalDateTime(String t) {
      try {
         return Try.successful(LocalDateTime.parse(t, DateTimeFormatter.ISO_LOCAL_DATE_TIME));
      } catch (DateTimeParseException e) {
         return Try.failure(e);
      }
   }

   private static Try<OffsetDateTime> toOffsetDateTime(String t) {
      try {
         return Try.successful(OffsetDateTime.parse(t, DateTimeFormatter.ISO_OFFSET_DATE_TIME));
      } catch (DateTimeParseException e) {
         return Try.failure(e);
      }
   }

   private static Try<OffsetTime> toOffsetTime(String t) {
      try {
         return Try.successful(OffsetTime.parse(t, DateTimeFormatter.ISO_OFFSET_TIME));
      } catch (DateTimeParseException e) {
         return Try.failure(e);
      }
   }

   private static Try<LocalTime> toLocalTime(String t) {
      try {
         return Try.successful(LocalTime.parse(t, DateTimeFormatter.ISO_LOCAL_TIME));
      } catch (DateTimeParseException e) {
         return Try.failure(e);
      }
   }

   private static Try<ZonedDateTime> toZonedDateTime(String t) {
      try {
         return Try.successful(ZonedDateTime.parse(t, DateTimeFormatter.ISO_ZONED_DATE_TIME));
      } catch (DateTimeParseException e) {
         return Try.failure(e);
      }
   }

   public static class LocalDateTimeAdapter extends XmlAdapter<String, LocalDateTime> {

      /**
       * recover unwraps the Try: it yields the parsed value on success, or else the lambda's null
       * after logging, so malformed text leaves the property null instead of raising.
       */
      @Override
      public LocalDateTime unmarshal(String s) {
         return toLocalDateTime(s)
                .recover(e -> {
                   logger.error("LocalDateTimeAdapter: Parse error for \"" + s + "\": " + e);
                   return null;
                });
      }

      /**
       * withNano(0) removes fractional seconds before formatting, so a value at 10:15:30.250 is
       * written as 10:15:30; a null argument fails with NullPointerException.
       */
      @Override
      public String marshal(LocalDateTime t) {
         return t.withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
      }
   }

   /**
    * Inherits marshal, so output stays a plain local date-time; only reading is widened.
    */
   public static class RelaxedLocalDateTimeAdapter extends LocalDateTimeAdapter {

      /**
       * Tries the local form, then the offset form, then the zoned form, and the first that parses
       * wins. An offset or zoned value is moved to its instant and re-expressed in the system
       * default zone, so text ending in T10:00:00Z, read where the default zone is at +02:00,
       * yields 12:00:00 local. Only after all three fail is the input logged, without the
       * exception, and null returned.
       */
      @Override
      public LocalDateTime unmarshal(String s) {
         return toLocalDateTime(s)
                .recover(e -> toOffsetDateTime(s)
                       .map((OffsetDateTime t) -> LocalDateTime.ofInstant(t.toInstant(), ZoneId.systemDefault()))
                       .recover(e2 -> toZonedDateTime(s)
                              .map((ZonedDateTime t) -> LocalDateTime.ofInstant(t.toInstant(), ZoneId.systemDefault()))
                              .recover(e3 -> {
                                 logger.error("RelaxedLocalDateTimeAdapter: Parse error for \"" + s + '\"');
                                 return null;
                              })
                       ));
      }
   }

   public static class ZonedDateTimeAdapter extends XmlAdapter<String, ZonedDateTime> {

      @Override
      public ZonedDateTime unmarshal(String s) {
         return toZonedDateTime(s)
                .recover(e -> {
                   logger.error("ZonedDateTimeAdapter: Parse error for \"" + s + "\": " + e);
                   return null;
                });
      }

      /**
       * withFixedOffsetZone swaps a region zone for its current offset, so the output carries only
       * the offset, such as +01:00, with no bracketed region id; the instant is unchanged.
       */
      @Override
      public String marshal(ZonedDateTime t) {
         return t.withNano(0)
                .withFixedOffsetZone()
                .format(DateTimeFormatter.ISO_ZONED_DATE_TIME);
      }
   }

   public static class RelaxedZonedDateTimeAdapter extends ZonedDateTimeAdapter {

      /**
       * Tries the zoned form first. Offset text is re-expressed at the same instant in the system
       * default zone, and local text without any offset is taken as wall time in that zone. Logs
       * and returns null only when all three parses fail.
       */
      @Override
      public ZonedDateTime unmarshal(String s) {
         return toZonedDateTime(s)
                .recover(e -> toOffsetDateTime(s)
                       .map((OffsetDateTime t) -> ZonedDateTime.ofInstant(t.toInstant(), ZoneId.systemDefault()))
                       .recover(e2 -> toLocalDateTime(s)
                              .map((LocalDateTime t) -> t.atZone(ZoneId.systemDefault()))
                              .recover(e3 -> {
                                 logger.error("RelaxedZonedDateTimeAdapter: Parse error for \"" + s + '\"');
                                 return null;
                              })
                       ));
      }
   }

   public static class OffsetDateTimeAdapter extends XmlAdapter<String, OffsetDateTime> {

      @Override
      public OffsetDateTime unmarshal(String s) {
         return toOffsetDateTime(s)
                .recover(e -> {
                   logger.error("OffsetDateTimeAdapter: Parse error for \"" + s + "\": " + e);
                   return null;
                });
      }

      /**
       * Same truncation as the other marshallers; the offset is kept as given.
       */
      @Override
      public String marshal(OffsetDateTime t) {
         return t.withNano(0)
                .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
      }
   }

   public static class OffsetTimeAdapter extends XmlAdapter<String, OffsetTime> {

      @Override
      public OffsetTime unmarshal(String s) {
         return toOffsetTime(s)
                .recover(e -> {
                   logger.error("OffsetTimeAdapter: Parse error for \"" + s + "\": " + e);
                   return null;
                });
      }

      @Override
      public String marshal(OffsetTime t) {
         return t.withNano(0).format(DateTimeFormatter.ISO_OFFSET_TIME);
      }
   }

   public static class LocalTimeAdapter extends XmlAdapter<String, LocalTime> {

      @Override
      public LocalTime unmarshal(String s) {
         return toLocalTime(s).recover(e -> {
            logger.error("LocalTimeAdapter: Parse error for \"" + s + "\": " + e);
            return null;
         });
      }

      @Override
      public String marshal(LocalTime t) {
         return t.withNano(0).format(DateTimeFormatter.ISO_LOCAL_TIME);
      }
   }

   public static class RelaxedOffsetDateTimeAdapter extends OffsetDateTimeAdapter {

      /**
       * Tries the offset form first. A zoned value keeps the offset its own zone has at that
       * instant. A local value is placed in the system default zone, where atZone shifts a wall
       * time inside a daylight-saving gap forward, and the offset is taken from there.
       */
      @Override
      public OffsetDateTime unmarshal(String s) {
         return toOffsetDateTime(s)
                .recover(e -> toZonedDateTime(s)
                       .map((ZonedDateTime t) -> OffsetDateTime.ofInstant(t.toInstant(), t.getZone()))
                       .recover(e2 -> toLocalDateTime(s)
                              .map((LocalDateTime t) -> t.atZone(ZoneId.systemDefault()))
                              .map((ZonedDateTime t) -> OffsetDateTime.ofInstant(t.toInstant(), t.getZone()))
                              .recover(e3 -> {
                                 logger.error("RelaxedOffsetDateTimeAdapter: Parse error for \"" + s + '\"');
                                 return null;
                              })
                       ));
      }
   }

   /**
    * Adapt a java.time.Duration as xs:duration or xsd:dayTimeDuration
    */
   public static class DurationAdapter extends XmlAdapter<String, Duration> {

      /**
       * Duration.parse accepts only the day-time form PnDTnHnMn.nS, so P1DT2H gives 26 hours,
       * while text with years or months such as P1Y throws DateTimeParseException, which, unlike
       * in the date adapters, is not caught.
       */
      @Override
      public Duration unmarshal(String s) {
         return Duration.parse(s);
      }

      /**
       * Duration.toString never writes a day part: one day comes out as PT24H and 90 minutes as
       * PT1H30M.
       */
      @Override
      public String marshal(Duration t) {
         return t.toString();
      }
   }

   /**
    * Adapt a java.lang.Long as xsd:nonNegativeInteger, which is xsd:integer (infinite # of digits) restricted to >=0.
    */
   public static class NonNegativeIntegerAdapter extends XmlAdapter<String, Long> {

      @Override
      public Long unmarshal(String s) {
         try {
            // A value above long range is logged and yields Long.MAX_VALUE; other unparsable
            // text is logged and rethrown. Negative text is returned unchanged.
            return Long.valueOf(s);
         } catch (NumberFormatException e) {
            logger.error("Could not parse nonNegInt to long: " + s);
            if (s != null && s.matches("\\+?\\d+")) {
               return Long.MAX_VALUE;
            }
            throw e;
         }
      }

      /**
       * Only the sign is checked, since every positive long fits xsd:nonNegativeInteger; -1 throws
       * IllegalArgumentException and a null Long fails on unboxing.
       */
      @Override
      public String marshal(Long t) { // Should use a BigInteger
         if (t < 0) {
            throw new IllegalArgumentException("Must not be <0: " + t);
         }
         return t.toString();
      }
   }

   /**
    * Shared parsing and bounds for the Integer adapters: unmarshal accepts any value in int range,
    * including values below minvalue, which is enforced only in marshal.
    */
   private static abstract class AnyIntAdapter extends XmlAdapter<String, Integer> {

      private final int minvalue;

      public AnyIntAdapter(int minvalue) {
         this.minvalue = minvalue;
      }

      @Override
      public Integer unmarshal(String s) {
         try {
            return Integer.valueOf(s);
         } catch (NumberFormatException e) {
            logger.error("Could not parse nonNegInt to Integer: " + s);
            // The pattern allows an optional plus and digits only, so only overflowing
            // non-negative text is clamped: 3000000000 becomes Integer.MAX_VALUE, while
            // -3000000000 or 12a is rethrown after logging.
            if (s != null && s.matches("\\+?\\d+")) {
               return Integer.MAX_VALUE;
            }
            throw e;
         }
      }

      @Override
      public String marshal(Integer t) {
         if (t < minvalue) { // Should use a BigInteger
            throw new IllegalArgumentException("Must not be <" + minvalue + ": " + t);
         }
         return t.toString();
      }
   }

   /**
    * Adapt a java.lang.Integer as xsd:nonNegativeInteger, which is xsd:integer (infinite # of digits) restricted to >=0
    */
   public static class NonNegIntAdapter extends AnyIntAdapter {
      public NonNegIntAdapter() {
         super(0);
      }
   }

   /**
    * Adapt a java.lang.Integer as xsd:positiveInteger, which is xsd:integer (infinite # of digits) restricted to >0
    */
   public static class PosIntAdapter extends AnyIntAdapter {

      /**
       * Marshal refuses 0 and below; unmarshal still returns 0 or negative text as parsed.
       */
      public PosIntAdapter() {
         super(1);
      }
   }

   /**
    * Adapt a java.lang.Integer as xsd:integer (infinite # of digits)
    */
   public static class IntegerAdapter extends AnyIntAdapter {

      /**
       * With Integer.MIN_VALUE as the bound, the marshal check can never fail for a non-null
       * value.
       */
      public IntegerAdapter() {
         super(Integer.MIN_VALUE);
      }
   }

   /**
    * Same scheme as AnyIntAdapter for Byte, whose range is -128 to 127: 300 unmarshals as
    * Byte.MAX_VALUE, 127, while -300 is rethrown.
    */
   private static abstract class AnyByteAdapter extends XmlAdapter<String, Byte> {

      private final byte minvalue;

      public AnyByteAdapter(byte minvalue) {
         this.minvalue = minvalue;
      }

      @Override
      public Byte unmarshal(String s) {
         try {
            return Byte.valueOf(s);
         } catch (NumberFormatException e) {
            logger.error("Could not parse nonNegInt to Integer: " + s);
            if (s != null && s.matches("\\+?\\d+")) {
               return Byte.MAX_VALUE;
            }
            throw e;
         }
      }

      @Override
      public String marshal(Byte t) {
         if (t < minvalue) {
            throw new IllegalArgumentException("Must not be <" + minvalue + ": " + t);
         }
         return t.toString();
      }
   }

   /**
    * Adapt a java.lang.Byte as xsd:nonNegativeInteger restricted to >=0
    */
   public static class NonNegByteAdapter extends AnyByteAdapter {

      /**
       * Marshal rejects negative bytes; unmarshal does not.
       */
      public NonNegByteAdapter() {
         super((byte) 0);
      }
   }

   /**
    * Adapt a java.lang.Byte as xsd:positiveInteger restricted to >0
    */
   public static class PosByteAdapter extends AnyByteAdapter {

      /**
       * Marshal rejects 0 and negatives, so 0 throws IllegalArgumentException.
       */
      public PosByteAdapter() {
         super((byte) 1);
      }
   }

}
