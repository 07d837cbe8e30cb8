/*
 * Gives an operation its context: the current organisation number, admin rights, organisation
 * capabilities and task queues, plus flags for UI, session, connector and login state.
 */
package de.cyteria.ebus.util;

import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.TaskQueueHandler;

public interface EBuSOperationUniverse {

    int getOrgNr();

    RightHandler adminRights();

    OrgCapabilities orgCaps();

    TaskQueueHandler taskQueues();

    boolean isWebswing();

    boolean loginFrameShown();

    boolean sessionZeroAvailable();

    boolean serverConnectorAvailable();

    boolean isLoggedIn();

    boolean hasAnyAccessSystems();

}
