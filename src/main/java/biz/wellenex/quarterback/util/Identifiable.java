package biz.wellenex.quarterback.util;

/**
 * Bietet einheitliches Mittel für ansprechen eines Elementes 
 * aufgrund eines numerischen Wertes.
 */
public interface Identifiable {
    /**
     * IdentifiableSet treats objects with equal id as the same element.
     */
    public int id();
}
