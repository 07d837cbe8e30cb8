/*
 * Contract for a table that exposes a type code, its fields and its links, the links typed as
 * DynamicLink.
 */
package de.wellenex.ebus.util.datacore.framework;

import java.util.Collection;

public interface CoreTable< L extends CoreLink< ? >,F extends CoreField< ? > > {

    public int getTableType();

    public Collection< DynamicLink> getLinks();

    public Collection< F> getFields();

}
