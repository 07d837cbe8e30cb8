/*
 * Stands in for a yobox id that has no live connection. Every query completes at once with that
 * query's own error answer for Undispatchable. Registrations are discarded, availability is always
 * UNKNOWN, and setAvailability and close do nothing.
 */
package de.cyteria.sharewizardapi.backend;

import de.cyteria.sharewizardapi.yoxxi.YoxxiQAType;
import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

public class UnknownYoboxRepresentation implements YoboxRepresentation {

    public final String id;

    public UnknownYoboxRepresentation(final String id) {
        this.id = id;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public Optional<String> name() {
        return Optional.empty();
    }

    @Override
    public Avail availability() {
        return Avail.UNKNOWN;
    }

    @Override
    public <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> CompletionStage<A> send(final Q question) {
        // Completes immediately without any network traffic, so callers see the error through the
        // normal answer path.
        return CompletableFuture.completedFuture(question.errorAnswer(YoxxiResult.Undispatchable));
    }

    @Override
    public <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> void registerEventHandler(Class<Q> cls, Function<Q, CompletionStage<A>> fnc) {
    }

    @Override
    public Optional<Function<? extends YoxxiQuery<?>, CompletionStage<? extends YoxxiAnswer>>> eventHandlerFor(final YoxxiQAType ptype) {
        return Optional.empty();
    }

    @Override
    public void setAvailability(Avail paval) {
    }

    @Override
    public void close() {}

}
