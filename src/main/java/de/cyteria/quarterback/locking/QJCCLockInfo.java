/*
 * Exposes the row lock registry over JMX. The annotations supply the MBean's object name and
 * descriptions, and each operation delegates to the static RowLock methods, so it reports on
 * whatever backend was installed through RowLock.setBackend.
 */
package de.cyteria.quarterback.locking;

import de.cyteria.jmxx.AnnotatedStandardMBean;
import de.cyteria.jmxx.JmxDescription;
import de.cyteria.jmxx.JmxImpact;
import de.cyteria.jmxx.JmxName;
import de.cyteria.jmxx.JmxOperationImpact;

import java.util.List;
import java.util.Optional;

@JmxDescription("Get information about the QJCC locking system")
@JmxName("de.cyteria.quarterback.core:type=QJCCLockInfo")
public class QJCCLockInfo extends AnnotatedStandardMBean implements QJCCLockInfoMBean
{
    public QJCCLockInfo() {
        super(QJCCLockInfoMBean.class, false);
    }

    @Override
    @JmxDescription("List of currently acquired locks which name start with the given string")
    @JmxImpact(JmxOperationImpact.INFO)
    public List<String> getLocks(@JmxDescription("Start of the name of the locks to return")
                                     @JmxName("nameStart") String namestart) {
        // Throws IllegalStateException while no backend is set, as getLockCount does.
        return RowLock.getLocks(namestart);
    }

    @Override
    @JmxDescription("Number of currently acquired locks which name start with the given string")
    @JmxImpact(JmxOperationImpact.INFO)
    public int getLockCount(@JmxDescription("Start of the name of the locks to count")
                                @JmxName("nameStart") String namestart) {
        return RowLock.getLockCount(namestart);
    }

    @Override
    public String getBackendClassName()
    {
        // Returns UNSET instead of throwing when no backend is set, so the backend state can be
        // read before setup.
        return Optional.ofNullable(RowLock.getBackendClass()).map(Class::getName).orElse("UNSET");
    }
}
