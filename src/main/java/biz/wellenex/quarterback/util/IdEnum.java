package biz.wellenex.quarterback.util;

import java.lang.reflect.InvocationTargetException;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Ähnliches Interface wie Identifiable
 * 
 * Die id-Methode ordnet der Enum-Instanz einen numerischen Wert zu.
 */
public interface IdEnum<T extends Enum<T>> {
    
  /**
   * lt, gt, eq, le, ge and in compare this value, not ordinal().
   */
  public int id();
    
  /**
   * Enum.name() satisfies this in implementing enums.
   */
  public String name();  
  
  default boolean lt(IdEnum<T> ie) { return this.id()<ie.id(); }
  default boolean gt(IdEnum<T> ie) { return this.id()>ie.id(); } 
  default boolean eq(IdEnum<T> ie) { return this.id()==ie.id(); }
  default boolean le(IdEnum<T> ie) { return this.id()<=ie.id(); }
  default boolean ge(IdEnum<T> ie) { return this.id()>=ie.id(); }
  
  /**
   * An empty argument list gives false.
   */
  default boolean in(IdEnum<T> ... ies){
    return Stream.of(ies).anyMatch(this::eq);
  }
  
  /**
   * Findet Enum anhand des id-Wertes. 
   * Im Fehlerfall wird eine IllegalStateException geworfen.
   *
   * 
   * @param <T>    der Enum-Typ
   * @param value  der Wert der id()-Methode
   * @param eClass Das Enum-Klasse
   * @return null wenn kein Enum mit dem id zu finden ist
   */
  public static <T extends Enum<T> & IdEnum<T> > T forId(int value, Class<T> eClass) {

    // Constants are checked in declaration order, so with duplicate ids the first one wins.
    try {

      T[] values = (T[]) eClass.getMethod("values").invoke(null);
      for (T inst : values) {
        if (value == inst.id()) {
          return inst;
        }
      }

      return null;

    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
      // Only reflection failures end up here. An unknown id is not an error and gives null.
      throw new IllegalStateException("error.IdEnum.onForId", ex);
    }

  }

  /**
   * Findet Enum anhand des Namen-Wertes. Case-
   * sensitive es muss exakt wie die Enum-Klasse geschrieben werden. 
   * Im Fehlerfall wird eine IllegalStateException geworfen.
   */
  public static <T extends Enum<T> & IdEnum<T> > T forName(String value, Class<T> eClass) {

    try {
      // An unknown or null name makes valueOf throw. Reflection wraps that in
      // InvocationTargetException, so the caller gets an IllegalStateException.
      return (T) eClass.getMethod("valueOf", String.class).invoke(null, value);
    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException ex) {
      throw new IllegalStateException("error.IdEnum.onForName" ,ex);
    }

  }
  
  /**
   * Liefert Optional mit passenden Enumwert, in folgender Reihenfolge: 
   * <ol>
   * <li>Objekt ist eine Instanz der Klasse eManager</li>
   * <li>Objekt ist ein Zahlenwert -> id-Methode mit diesem Wert</li> 
   * <li>sonst der String-Wert des Objekts als Name des Enum</li> 
   * <li>andernfalls ein leeres Optional</li>
   * </ol>
   */
  public static <T extends Enum<T> & IdEnum<T>> Optional<T> forAny(Object x, Class<T> eManager) {
    // Any failure in forId or forName gives an empty Optional instead of an exception.
    try {
      if (x == null) {
        return Optional.empty();
      } else if (eManager.isAssignableFrom(x.getClass())) {
        return Optional.of((T) x);
      } else if (x instanceof Number) {
        // intValue truncates, so 2.9 looks up id 2.
        return Optional.ofNullable(forId(((Number) x).intValue(), eManager));
      } else {
        // Uses toString(), which must match the constant name exactly.
        return Optional.ofNullable(forName(x.toString(), eManager));
      }
    } catch (Exception ex) {
      // Keine valide Zuweisung möglich
      return Optional.empty();
    }
  }
  
  /**
   * Liefert die Werte der IdEnum
   *
   * Also <code>EnumSet.allOf(eClass).iterator()</code>
   */
  public static <T extends Enum<T> & IdEnum<T> > Iterator<T> values(Class<T> eClass) {
    return EnumSet.allOf(eClass).iterator();
  }
  
  public static <T extends Enum<T>> int countValues(Class<T> eClass) {

    return EnumSet.allOf(eClass).size();

  }
  
  public static <T extends Enum<T> & IdEnum<T> > String[][] enumArray(Class<T> eClass) {

    Iterator<T> it = values(eClass);
    // An enum without constants gives null, not an empty array.
    if (!it.hasNext()) {
      return null;
    }

    String[][] res = new String[countValues(eClass)][2];
    int i = 0;
    while (it.hasNext()) {
      // Rows follow declaration order. Column 0 is the id as text and column 1 is toString(),
      // which may differ from name().
      IdEnum<T> ie = (IdEnum) it.next();
      res[i][0] = Integer.toString(ie.id());
      res[i][1] = ie.toString();
      i++;
    }

    return res;
  }
}
