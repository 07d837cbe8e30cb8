/*
 * Represents one yobox behind a shared command handler. Every query is forwarded to the handler
 * tagged with this instance's id. Event handlers are stored per query type in an instance map, and
 * availability starts as UNKNOWN and changes only through setAvailability. close does nothing
 * here.
 */
package de.cyteria.sharewizardapi.backend;

import de.cyteria.sharewizardapi.yoxxi.YoxxiQAType;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

public class GenericYoboxRepresentation implements YoboxRepresentation {

    public final String id;

    protected final YosiRepresentation.YoboxCommandHandler commandhandler;

    /**
     * Keyed by query type, so registering a second handler for the same type replaces the first.
     */
    private final Map<YoxxiQAType, Function<? extends YoxxiQuery<?>, CompletionStage<? extends YoxxiAnswer>>> eventhandlers;

    private Avail availability;

    public GenericYoboxRepresentation(final String id, YosiRepresentation.YoboxCommandHandler commandhandler) {
        this.commandhandler = commandhandler;
        this.id = id;

        eventhandlers = new HashMap<>();
        availability = Avail.UNKNOWN;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public Avail availability() {
        return availability;
    }

    @Override
    public void setAvailability(Avail pavailability) {
        availability = pavailability;
    }

    @Override
    public <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> CompletionStage<A> send(final Q question) {
        // The id tells the shared handler which yobox the query is for.
        return commandhandler.send(id, question);
    }

    @Override
    public <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> void registerEventHandler(final Class<Q> queryclass,
            final Function<Q, CompletionStage<A>> fun) {

        // A query class with no matching type is skipped silently, and no handler is stored. Raw
        // casts wrap fun so that it fits the wildcard value type of the map.
        Optional<YoxxiQAType> otype = YoxxiQAType.forQuery(queryclass);

        // unchecked: the handler is stored under the type of its query class
        otype.ifPresent(type -> eventhandlers.put(type,
                (Function<YoxxiQuery<?>, CompletionStage<? extends YoxxiAnswer>>) query -> (CompletionStage) ((Function) fun).apply(query)));
    }

    @Override
    public Optional<Function<? extends YoxxiQuery<?>, CompletionStage<? extends YoxxiAnswer>>> eventHandlerFor(YoxxiQAType ptype) {
        // Empty when no handler was registered for the type.
        return Optional.ofNullable(eventhandlers.get(ptype));
    }

    @Override
    public void close() {
    }

}
