/*
 * Represents a connection to a yosi that carries envelopes both ways and keeps one representation
 * per yobox id. start() stores the representation generator and the availability listener and then
 * calls connect(), so both are set before getYR or an incoming envelope needs them. Outgoing
 * queries go through doSendYosi, which parks a future-completing handler under a key from
 * makeAnswerHandlerKey and queues the envelope for lowLevelSendEnvelope on a daemon pool.
 * handleEnvelopeFromYosi removes that handler when the matching answer arrives. It routes incoming
 * queries to the yobox representation's event handler, or else to this object's, and sends their
 * answers back asynchronously.
 */
package de.cyteria.sharewizardapi.backend;

import de.cyteria.quarterback.core.QExecutors;
import de.cyteria.quarterback.log.LogSink;
import de.cyteria.sharewizardapi.yoxxi.YoxxiBackendEnvelope;
import de.cyteria.sharewizardapi.yoxxi.YoxxiQAType;
import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQA;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.data.management.YsBoxAvailabilityEvA;
import de.cyteria.sharewizardapi.yoxxi.data.management.YsBoxAvailabilityEvQ;
import de.cyteria.sharewizardapi.yoxxi.data.management.YsBoxListCmdQ;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

public abstract class AbstractYosiRepresentation implements YosiRepresentation, AutoCloseable {

	/**
	 * Set by start(); it must be set before getYR or handleEnvelopeFromYosi has to create a
	 * representation.
	 */
	private BiFunction<String, YoboxCommandHandler, YoboxRepresentation> yoboxrepresentationgenerator = null;
    private Optional<BiConsumer<String, YoboxRepresentation.Avail>> availabilitychangehandler;

	protected final Map<String, YoboxRepresentation> yoboxreps;
	/**
	 * Pending answer handlers keyed by makeAnswerHandlerKey. answerhandlerinserttimes gets and
	 * loses an entry under the same key at the same points.
	 */
	protected final Map<String, Consumer<YoxxiBackendEnvelope<? extends YoxxiAnswer>>> answerhandlers;
	protected final Map<String, Instant> answerhandlerinserttimes;
	/**
	 * One handler per QA type, so registering a second handler for a type replaces the first.
	 */
	protected final Map<YoxxiQAType, Function<? extends YoxxiQuery<?>, CompletionStage<? extends YoxxiAnswer>>> eventhandlers;
	protected final Function<String, Optional<String>> yoboxLabeller;
	protected final Optional<LogSink> logger;
	private boolean yoboxesloaded = false;

    /**
     * Builds yoboxid/type/id, with "_" when no yobox id is set, e.g. "_/T/7" for a yosi-level
     * query of type T and id 7. An answer finds its handler only if it carries the same yobox id,
     * type and id as the query.
     */
    protected static <QA extends YoxxiQA> String makeAnswerHandlerKey(YoxxiBackendEnvelope<QA> env) {
        return env.yoboxid.orElse("_") + "/" + env.yoxxi.type.toString() + "/" + env.yoxxi.id;
    }

	protected AbstractYosiRepresentation(Function<String, Optional<String>> ylab, LogSink logger) {
		// A missing labeller is replaced by one that labels nothing, so boxAvailability can call
		// it without a null check.
		this.yoboxLabeller = ylab != null ? ylab : (yid -> Optional.empty());
		this.logger = Optional.ofNullable(logger);
		this.yoboxreps = new ConcurrentHashMap<>();
		this.answerhandlers = new ConcurrentHashMap<>();
		this.answerhandlerinserttimes = new ConcurrentHashMap<>();
		this.eventhandlers = new HashMap<>();

		// Registered in the constructor, so availability events from the yosi are handled from the
		// first envelope on.
		registerSyncEventHandler(YsBoxAvailabilityEvQ.class, this::boxAvailability);
	}

	/**
	 * Looks up the representation for yid and, if it is absent, creates one through the generator,
	 * with sendYobox as its command handler. Nothing is stored when the generator returns null,
	 * and a null yid yields null. The listener is called only when the recorded availability
	 * actually changes.
	 */
	protected YoboxRepresentation getYR(String yid, YoboxRepresentation.Avail avail) {
		YoboxRepresentation yr = Optional.ofNullable(yid).map(yoboxreps::get)
		                                 .or(() -> {
			if (yid == null) return Optional.empty();
			var yr2 = Optional.ofNullable(yoboxrepresentationgenerator.apply(yid, this::sendYobox));
			yr2.ifPresent(yr3 -> yoboxreps.put(yid, yr3));
			return yr2;
		}).orElse(null);

        if ((yr != null) && (yr.availability() != avail)) {
            yr.setAvailability(avail);
            availabilitychangehandler.ifPresent(abc -> abc.accept(yid, avail));
            logger.ifPresent(l -> l.info("Availability of " + yr.name().orElse(yid) + " was set to " + avail.toString() + " from yosi " + yosiName()));
        } else if (yr != null) {
            logger.ifPresent(l -> l.info("Availability of " + yr.name().orElse(yid) + " was not set to " + avail.toString() + " since it didn't change"));
        } else {
            logger.ifPresent(l -> l.info("No representation of Sharewizard " + yid + " was found for yosi " + yosiName() + " to set availability to " + avail.toString()));
        }
        return yr;
	}

	/**
	 * Removes and closes the representation for yid. The listener hears the new availability only
	 * if a representation existed; a null or unknown yid does nothing.
	 */
	protected void dropYR(String yid, YoboxRepresentation.Avail avail) {
		Optional.ofNullable(yid).map(yoboxreps::remove).ifPresent(
			yr_ -> {
                availabilitychangehandler.ifPresent(abc -> abc.accept(yid, avail));
				yr_.close();
				logger.ifPresent(l -> l.info("Availability of " + getYoboxName(yr_) + " was set to " + avail.toString() + " from yosi " + yosiName() + " and representation was closed") );
	        }
		);
	}

	protected void dropAllYRs() {
		// Each id is dropped with UNKNOWN availability; the concurrent map allows removal during
		// this iteration.
		yoboxreps.keySet().forEach(yid -> dropYR(yid, YoboxRepresentation.Avail.UNKNOWN));
	}

	protected boolean areShareWizardsLoaded() {
		return yoboxesloaded;
	}

	/**
	 * ONLINE and STALLED keep or create the representation and answer with the yobox's label, if
	 * any. Every other availability drops and closes it.
	 */
	protected YsBoxAvailabilityEvA boxAvailability(YsBoxAvailabilityEvQ q) {
		if (
			(q.availability == YoboxRepresentation.Avail.ONLINE)
			|| (q.availability == YoboxRepresentation.Avail.STALLED)
		) {
			getYR(q.yoboxid, q.availability);
			return new YsBoxAvailabilityEvA(q, YoxxiResult.OK,  yoboxLabeller.apply(q.yoboxid).orElse(null));
		} else {
			dropYR(q.yoboxid, q.availability);
			return q.successAnswer();
		}
	}

	protected void loadShareWizardsOnConnect() {
		// Runs off the caller's thread. The loaded flag becomes true only after the list answer
		// has been applied, so areShareWizardsLoaded stays false while the command is pending.
		CompletableFuture.runAsync(() -> {
			sendCommand(new YsBoxListCmdQ(), a -> {
				a.online.ifPresent(onl -> onl.forEach(yid -> getYR(yid, YoboxRepresentation.Avail.ONLINE)));
				a.stalled.ifPresent(onl -> onl.forEach(yid -> getYR(yid, YoboxRepresentation.Avail.STALLED)));
				yoboxesloaded = true;
			});
		});
	}

	protected abstract void connect();

	protected void handleEnvelopeFromYosi(YoxxiBackendEnvelope<?> env) {
		if (env.isQuery()) {
			// computeIfAbsent creates a representation for any yobox id that appears in a query,
			// so later queries for that id reuse the same object.
			final var yr = Optional.ofNullable(env.yoboxid.isPresent()
				? yoboxreps.computeIfAbsent(env.yoboxid.get(), yid -> yoboxrepresentationgenerator.apply(yid, this::sendYobox))
				: null
			).orElse(null);
			logger.ifPresent(l -> l.info(() -> "B<Y(Q)[" + yosiName() + "]" + getYoboxName(yr) + ": " + env) );
			// A yobox-bound query uses the representation's handlers, otherwise this object's. The
			// cast relies on the handler matching the query's type.
			final var evh = (Function<YoxxiQuery<YoxxiAnswer>,CompletionStage<? extends YoxxiAnswer>>)(
				yr != null
				? yr
				: this
			).eventHandlerFor(env.yoxxi.type).orElse(null);
			if (evh != null) {
				@SuppressWarnings("unchecked")
				CompletionStage<? extends YoxxiAnswer> ansfut = evh.apply((YoxxiQuery<YoxxiAnswer>) env.yoxxi);
				// Once the handler's stage completes, the answer goes back under the query's yobox
				// id.
				ansfut.thenAcceptAsync(ans -> sendEnvelope(new YoxxiBackendEnvelope<>(env.yoboxid.orElse(null), ans), yr));
			} else {
				// Without a handler the yosi still gets a NoHandlerDefined answer, so every query
				// gets a reply.
				CompletableFuture.runAsync(() -> sendEnvelope(new YoxxiBackendEnvelope<>(env.yoboxid.orElse(null), env.asQuery().yoxxi.errorAnswer(YoxxiResult.NoHandlerDefined)), yr));
			}
		} else if (env.isAnswer()) {
			logger.ifPresent(l -> l.info(() -> "B<Y(A)[" + yosiName() + "]" + getYoboxName(env.yoboxid.map(yoboxreps::get).orElse(null)) + ": " + env) );
            final String aid = makeAnswerHandlerKey(env);
			@SuppressWarnings("unchecked")
			final Consumer<YoxxiBackendEnvelope<? extends YoxxiAnswer>> handler = answerhandlers.remove(aid);
			if (handler != null)
				handler.accept((YoxxiBackendEnvelope<? extends YoxxiAnswer>)env);
            answerhandlerinserttimes.remove(aid);
		}
	}

    protected String getYoboxName(YoboxRepresentation yr) {
        return Optional.ofNullable(yr)
            .flatMap(YoboxRepresentation::name)
            .map(n -> " [" + n + "]")
            .orElse("")
            ;
    }

	@Override
	public Optional<YoboxRepresentation> yobox(String id) {
		return Optional.ofNullable(id).map(yoboxreps::get);
	}

	@Override
	public void start(BiFunction<String, YoboxCommandHandler, YoboxRepresentation> yoboxrepgenerator, BiConsumer<String, YoboxRepresentation.Avail> availabilitychangehandler) {
        yoboxrepresentationgenerator = Optional.ofNullable(yoboxrepgenerator)
            .orElseThrow(() -> new IllegalArgumentException("YoboxRepresentation generator must not be null!"));
        this.availabilitychangehandler = Optional.ofNullable(availabilitychangehandler);
		connect();
	}

	@Override
	public <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> CompletionStage<A> sendYobox(String id, Q q) {
		YoxxiBackendEnvelope<Q> env = new YoxxiBackendEnvelope<>(id, q);
		return doSendYosi(env).thenApply(env2 -> {return env2.yoxxi;});
	}

	@Override
	public <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> CompletionStage<A> send(Q q) {
		YoxxiBackendEnvelope<Q> env = new YoxxiBackendEnvelope<>(q);
		return doSendYosi(env).thenApply(env2 -> {return env2.yoxxi;});
	}

	/**
	 * The handler is registered before the envelope is queued, so an answer that arrives quickly
	 * still finds it. The returned future completes only when a matching answer arrives.
	 */
	private <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> CompletionStage<YoxxiBackendEnvelope<A>> doSendYosi(YoxxiBackendEnvelope<Q> env) {
		final String aid = makeAnswerHandlerKey(env);
		CompletableFuture<YoxxiBackendEnvelope<A>> fut = new CompletableFuture<>();
		answerhandlers.put(aid, ans -> {@SuppressWarnings("unchecked")var uecans = (YoxxiBackendEnvelope<A>)ans; fut.complete(uecans);});
		answerhandlerinserttimes.put(aid, Instant.now());
		QExecutors.defaultThreadDaemonPool().execute(() -> sendEnvelope(env, env.yoboxid.map(yoboxreps::get).orElse(null)));
		return fut;
	}

	private void sendEnvelope(YoxxiBackendEnvelope<?> env, YoboxRepresentation yr) {
		logger.ifPresent(l -> l.info(() -> "B>Y(" + (env.isQuery() ? "Q" : "A") + ")[" + yosiName() + "]" + getYoboxName(yr) + ": " + env) );
		lowLevelSendEnvelope(env);
	}

	protected abstract void lowLevelSendEnvelope(YoxxiBackendEnvelope<?> env);

	@SuppressWarnings("unchecked")
	@Override
	public <AI extends YoxxiAnswer, QI extends YoxxiQuery<AI>> void registerEventHandler(Class<QI> qc, Function<QI,CompletionStage<AI>> handler) {
		// A query class for which YoxxiQAType.forQuery finds no type is not registered, and no
		// error is reported.
		YoxxiQAType.forQuery(qc).ifPresent(qt -> eventhandlers.put(qt, (Function<YoxxiQuery<?>, CompletionStage<? extends YoxxiAnswer>>)(Function<?, ?>)handler));
	}

	@Override
	public Optional<Function<? extends YoxxiQuery<?>, CompletionStage<? extends YoxxiAnswer>>> eventHandlerFor(YoxxiQAType dataclass) {
		return Optional.ofNullable(eventhandlers.get(dataclass));
	}
}
