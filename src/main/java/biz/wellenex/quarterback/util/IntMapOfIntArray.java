package biz.wellenex.quarterback.util;

import de.cyteria.quarterback.core.CachingSupplier;
import de.cyteria.quarterback.core.ImmutableIntBuilder;
import de.cyteria.quarterback.tuple.N2Tuple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * This class is for creating an SQL WHERE clause that matches rows where one column has a value of a
 * set of values that is dependent on the value of another column.
 *
 * <p>Each key added with {@link #add(int,int)} yields one OR-combined term of the form
 * <code>(thisfield=key ...)</code>, where the values collected for that key restrict
 * <code>otherfield</code>.
 */
public class IntMapOfIntArray {
  /**
   * One builder per key. Values are collected here and read only through resultdata.
   */
  private final Map<Integer, ImmutableIntBuilder<ImmutableIntArray>> data = new HashMap<>();

  /**
   * Snapshot of the built arrays, rebuilt from data after each invalidate().
   */
  private final CachingSupplier<Map<Integer, ImmutableIntArray>> resultdata =
      new CachingSupplier<>(
          () ->
              data.entrySet().stream()
                  .map(
                      entry ->
                          N2Tuple.of(
                              entry.getKey(), entry.getValue().build()))
                  .collect(Collectors.toMap(tpl -> tpl._0, tpl -> tpl._1)));

  /** Add a <code>key, value</code> pair. */
  public IntMapOfIntArray add(final int key, final int value) {
    data.computeIfAbsent(key, key_ -> ImmutableIntArray.noPropBuilder()).add(value);
    // Without this, contains() and the clause methods would keep serving the snapshot from before
    // this value.
    resultdata.invalidate();
    return this;
  }

  /** Check whether the map contains the specified <code>key, value</code> pair. */
  public boolean contains(final int key, final int value) {
    // An unknown key gives false.
    return Optional.ofNullable(resultdata.get().get(key)).map(iarr -> iarr.contains(value))
        .orElse(false);
  }

  private String baseClause(
      final String thisfield,
      final String otherfield,
      final String thisundvergleich,
      final boolean apchl) {
    // Keys are sorted so the clause text doesn't depend on HashMap order. Keys 1 and 2 give
    // "(thisfield=1...) or (thisfield=2...)".
    return resultdata.get().entrySet().stream()
        .sorted(Map.Entry.comparingByKey())
        .map(
            entry ->
                "("
                    + thisfield
                    + "="
                    + entry.getKey()
                    + entry.getValue().whereClause(otherfield, " and", false)
                    + ")")
        .collect(Collectors.joining(" or "));
  }

  /**
   * Provide the WHERE clause with OR combinations equivalent to the elements currently in the matrix.
   * When no elements are in the matrix, the clause is empty.
   *
   * @param apchl Add parentheses to the left, that is if whereClause==F before WHERE becomes
   *     WHERE (F) thisundvergleich
   */
  public String whereClause(
      final String thisfield,
      final String otherfield,
      final String thisundvergleich,
      final boolean apchl) {
    final var subwhere = baseClause(thisfield, otherfield, thisundvergleich, apchl);

    // thisundvergleich goes after the clause when apchl is set and before it otherwise, with a
    // space only if it's non-empty. With clause S and "and": "(S) and" versus "and (S)".
    return subwhere.isEmpty()
        ? ""
        : (apchl
            ? "(" + subwhere + ")" + ((thisundvergleich.isEmpty()) ? "" : " ") + thisundvergleich
            : (thisundvergleich + ((thisundvergleich.isEmpty()) ? "" : " ") + "(" + subwhere + ")"));
  }

  /**
   * Like {@link #whereClause} this returns a WHERE clause, but just in case no entries have been made
   * with {@link #add(int,int)}, it returns the clause <code>(thisfield=alternative)</code> instead.
   */
  public String whereClauseOrAlternative(
      final String thisfield,
      final String otherfield,
      final String thisundvergleich,
      final boolean apchl,
      final int alternative) {
    return StringUtilities.ifHasContent(
            whereClause(thisfield, otherfield, thisundvergleich, apchl))
        .orElseGet(
            () -> {
              // The fallback term brings its own parentheses, so it isn't wrapped again. Field f,
              // alternative 0, "and", apchl set: "(f=0) and".
              final var subwhere = "(" + thisfield + "=" + alternative + ")";
              return apchl
                  ? subwhere
                      + ((thisundvergleich.isEmpty()) ? "" : " ")
                      + thisundvergleich
                  : (thisundvergleich
                      + ((thisundvergleich.isEmpty()) ? "" : " ")
                      + subwhere);
            });
  }

  /**
   * Similar to {@link #whereClause} but provides an <code>(not (...))</code> negation thereof and is
   * similar to the name suggests used as WHERE NOT.
   */
  public String whereNotClause(
      final String thisfield,
      final String otherfield,
      final String thisundvergleich,
      final boolean apchl) {
    final var subwhere = baseClause(thisfield, otherfield, thisundvergleich, apchl);

    // Negates the whole OR chain at once: "(not(S)) and" for apchl set.
    return subwhere.isEmpty()
        ? ""
        : (apchl
            ? "(not(" + subwhere + "))" + ((thisundvergleich.isEmpty()) ? "" : " ") + thisundvergleich
            : (thisundvergleich
                + ((thisundvergleich.isEmpty()) ? "" : " ")
                + "(not("
                + subwhere
                + "))"));
  }
}
