/*
 * Contract for a link between a source table and a target table that may be mandatory.
 */
package de.wellenex.ebus.util.datacore.framework;

public interface CoreLink< T extends CoreTable< ?, ? > > {
    boolean isMandatory();
    T getSourceTable();
    T getTargetTable();
}
