package de.wellenex.ebus.util.datacore.framework;

/**
 * Visiting order is the base table first, then each linked table's subtree.
 */
@FunctionalInterface
public interface DynamicTableIterator {

   /**
    * Called once for every DynamicTable linked from a base
    * DynamicTable, including the base table itself.
    *
    *
    * @param dt
    */
   public void next(final DynamicTable dt);
}
