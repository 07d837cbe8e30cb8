package biz.wellenex.quarterback.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * You have many Suppliers and want the first answer that they give which matches a condition.
 * The Suppliers are asked in order, and only until a matching answer is found.
 */
public final class SupplierFilters {
 private SupplierFilters(){}

 /** Given a filter and a fallback, get a value from one of several Suppliers
  * that directly return a T object. If no value matches, the fallback will be returned.
  *
  * @param <T> Any type.
  * @param fallback a fallback value to be returned if no {@link Supplier#get() get()} yields a matching result.
  * @param pred a {@link Predicate} such as {@link Objects#nonNull} or {@link  StringUtilities#hasContent}
  * @param sources a Supplier-Stream that supplies T objects on each individual {@link Supplier#get() get()}.
  * @return the first matching value, or the fallback.
  */
 public static <T> T firstMatching(T fallback, Predicate<T> pred, Stream<Supplier<T>> sources) {
  // The stream is lazy, so suppliers after the first match are never called. The predicate also
  // receives null values; if it accepts a null, findFirst throws a NullPointerException.
  return sources.map(Supplier::get).filter(pred).findFirst().orElse(fallback);
 }

 @SafeVarargs
 public static <T> T firstMatching(T fallback, Predicate<T> pred, Supplier<T>...sources) {
  return firstMatching(fallback, pred, Stream.of(sources));
 }

 @SafeVarargs
 public static <T> T firstMatchingOrNull(Predicate<T> pred, Supplier<T>...sources) {
  return firstMatching(null, pred, sources);
 }

 @SafeVarargs
 public static <T> T firstNonNull(T fallback, Supplier<T> ...sources){
  return firstMatching(fallback, Objects::nonNull, sources);
 }

 @SafeVarargs
 public static <T> T firstNonNullOrNull(Supplier<T> ...sources){
  return firstNonNull(null, sources);
 }

 public static <T> Optional<T> firstNonEmptyOptionalOrEmptyOptional(Stream<Supplier<Optional<T>>> sources) {
  // Each supplier must return a non-null Optional, because Optional::isPresent is called on every
  // result.
  return SupplierFilters.firstMatching(Optional.empty(), Optional::isPresent, sources);
 }

 @SafeVarargs
 public static <T> Optional<T> firstNonEmptyOptionalOrEmptyOptional(Supplier<Optional<T>>... sources) {
  return SupplierFilters.firstMatching(Optional.empty(), Optional::isPresent, sources);
 }

 @SafeVarargs
 public static <T,U> Optional<T> firstNonEmptyOptionalOrEmptyOptional(U input, Function<U,Optional<T>>... functions) {
  // Each function is wrapped in a Supplier, so functions after the first present result are never
  // applied to input.
  return firstNonEmptyOptionalOrEmptyOptional(Stream.of(functions).map(f->()->f.apply(input)));
 }

 /** Finds a String that has {@link StringUtilities#hasContent(java.lang.String)}.
  * If no such String exists, {@code fallback} is the result.
  *
  * @param fallback A fallback if no nonempty String can be found in the sources.
  * @param sources {@link Supplier}s of {@link String}s.
  * @return either the first nonempty {@link String} or the fallback.
  */
 @SafeVarargs
 public static String firstNonEmpty(String fallback, Supplier<String> ...sources){
  // hasContent rejects null and "" but not whitespace-only Strings, so " " counts as a match.
  return firstMatching(fallback, StringUtilities::hasContent, sources);
 }

 /** Finds a String that has {@link StringUtilities#hasContent(java.lang.String)}.
  * If no such String exists, the fallback is an empty string.
  *
  * @param sources {@link Supplier}s of {@link String}s.
  * @return either the first nonempty {@link String} or the fallback.
  */
 @SafeVarargs
 public static String firstNonEmptyOrEmpty(Supplier<String> ...sources){
  return firstNonEmpty("", sources);
 }

 /** Finds a String that has {@link StringUtilities#hasContent(java.lang.String)}.
  * If no such String exists, the result is null.
  *
  * @param sources {@link Supplier}s of {@link String}s.
  * @return either the first nonempty {@link String} or the fallback.
  */
 @SafeVarargs
 public static String firstNonEmptyOrNull(Supplier<String> ...sources){
  return firstNonEmpty(null, sources);
 }
}
