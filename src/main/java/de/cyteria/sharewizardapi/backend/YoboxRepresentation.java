package de.cyteria.sharewizardapi.backend;

import java.util.Optional;

/**
 * A single yobox addressed by id(), through which queries are sent and event handlers are
 * registered.
 */
public interface YoboxRepresentation extends YoxxiEndpoint, AutoCloseable {

    public enum Avail {
        UNKNOWN, ///not all shareware are aware of availability information.
        OFFLINE, /// their owning yosi knows for a fact that the ShareWizard is offline.
        STALLED, /// The yosi is online, but its ShareWizard isn't (but might be back online as soon as some circumtances are changed)
        ONLINE, /// both the yosi and the ShareWizard are known to be online
    }

    String id();

    /**
     * Implementations without a name keep this default.
     */
    default Optional<String> name() {
        return Optional.empty();
    }

    Avail availability();

    /**
     * Implementations may ignore this, as UnknownYoboxRepresentation does.
     */
    void setAvailability(Avail avail);

    @Override
    void close();
}
