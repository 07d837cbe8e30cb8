package de.cyteria.quarterback.xml;

import biz.wellenex.quarterback.util.ExceptionUtilities;

import java.lang.invoke.MethodHandles;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * QJCC xml-driven procedures tend to have a relatively clear -- canonical --
 * structure:
 *
 * - the query reaches the handler as a receivable object such as a string or an
 * input stream
 *
 * - causing us to convert the received object to the corresponding JAXB
 * top-level query object
 *
 * - which we then pipe through a proprietary chain of tasks in order to arrive
 * at the JAXB top-level answer
 *
 * - which then gets converted into an XML string, or an output stream or
 * whatever else the transport layer desires.
 *
 * All this need not be the way it is, but for the projects that are "done
 * traditionally", it really is.
 *
 */
public class GenericXMLHandler<T> {

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    /**
     * Static, so query numbers are unique across all handlers in the JVM, not per handler.
     */
    private static final AtomicLong queryCounter = new AtomicLong();

    public final GenericXMLEngine<T> xmlengine;
    private final Function<T, CompletableFuture<T>> toplevelqueryhandler;
    private final Consumer<String> datalogger;

    public enum ResultType {
        OK, ERROR_MALFORMED_XML, ERROR_PROCESSING, ERROR_UNSPECIFIED
    }

    /**
     * Holds either a value (type OK) or an error type with an optional cause; never both.
     */
    public static final class Result<R> {

        private final ResultType type;
        private final R result;
        private final Throwable problem;

        public ResultType getType() {
            return type;
        }

        public R getResult() {
            return result;
        }

        public Throwable getProblem() {
            return problem;
        }

        private Result(ResultType type, R result, Throwable problem) {
            this.type = type;
            this.result = result;
            this.problem = problem;
        }

        public Result(R result) {
            this(ResultType.OK, result, null);
        }

        public Result(ResultType type, Throwable problem) {
            this(type, null, problem);
        }

        public Result(ResultType type) {
            this(type, null);
        }

        public boolean isOK() {
            return type == ResultType.OK;
        }
    }

    /**
     * A null datalogger turns query and answer logging off.
     */
    public GenericXMLHandler(GenericXMLEngine<T> engine, Consumer<String> datalogger, AsyncJAXBQueryHandler<T> toplevelqueryhandler) {
        xmlengine = engine;
        this.toplevelqueryhandler = toplevelqueryhandler;
        this.datalogger = datalogger;
    }

    public GenericXMLHandler(GenericXMLEngine<T> engine, Consumer<String> datalogger, SyncJAXBQueryHandler<T> toplevelqueryhandler) {
        // The sync handler runs inside thenCompose, on whichever thread completes the previous
        // stage.
        this(engine, datalogger, (AsyncJAXBQueryHandler<T>) t -> CompletableFuture.completedFuture(toplevelqueryhandler.apply(t)));
    }

    public GenericXMLHandler(GenericXMLEngine<T> engine, AsyncJAXBQueryHandler<T> toplevelqueryhandler) {
        this(engine, null, toplevelqueryhandler);
    }

    public GenericXMLHandler(GenericXMLEngine<T> engine, SyncJAXBQueryHandler<T> toplevelqueryhandler) {
        this(engine, null, toplevelqueryhandler);
    }

    /**
     * Runs on the common pool. Malformed XML and conversion errors arrive as non-OK Results. An
     * exception thrown by the supplier or the query handler completes the future exceptionally
     * instead.
     */
    public CompletableFuture<Result<String>> supplyAsync(Supplier<String> xmlquerysupplier) {

        try {

            if (datalogger == null) {

                return CompletableFuture.supplyAsync(xmlquerysupplier)
                        .thenApply(this::xmlToObj)
                        .thenCompose(this::queryToAnswer)
                        .thenApply(this::objToXML);

            } else {

                // we have to create an await-counter, which will tick upwards with every incoming request
                // and decide therefore which query results can be associated with which query
                long querynumber = queryCounter.incrementAndGet();

                // The number is drawn before any async step, so it follows call order.
                return CompletableFuture.supplyAsync(xmlquerysupplier)
                        .thenApply(xmlquery -> logQuery(xmlquery, querynumber))
                        .thenApply(this::xmlToObj)
                        .thenCompose(this::queryToAnswer)
                        .thenApply(this::objToXML)
                        .thenApply(xmlanswer -> logAnswer(xmlanswer, querynumber));
            }

        } catch (Exception e) {

            // This only covers failures while the pipeline is being set up.
            logger.error("Exception during supplyAsync", e);
            return CompletableFuture.completedFuture(new Result<>(ResultType.ERROR_PROCESSING, e));
        }
    }

    private String logQuery(String xmlquery, long querynumber) {
        datalogger.accept("Q[" + querynumber + "]> " + xmlquery);
        return xmlquery;
    }

    private Result<String> logAnswer(Result<String> xmlanswer, long querynumber) {
        // Non-OK answers are prefixed with their type, and a dump of the problem is appended.
        datalogger.accept("A[" + querynumber + "]< "
                + (xmlanswer.isOK() ? "" : xmlanswer.type + " ")
                + (xmlanswer.result != null ? xmlanswer.result : "")
                + (xmlanswer.problem != null ? ExceptionUtilities.dumpException(xmlanswer.problem) : ""));
        return xmlanswer;
    }

    private Result<T> xmlToObj(String xmlquery) {

        try {
            return new Result<>(xmlengine.xmlToObject(xmlquery));
        } catch (GenericXMLEngine.ConvertException e) {
            logger.error("XML Malformed", e);
            // The complete query text goes to the error log.
            logger.error("XML was: " + xmlquery);
            return new Result<>(ResultType.ERROR_MALFORMED_XML, e);
        }
    }

    private CompletableFuture<Result<T>> queryToAnswer(Result<T> localquery) {

        if (!localquery.isOK()) {
            // Error results pass through unchanged, and the handler is not called.
            return CompletableFuture.completedFuture(localquery);
        } else {

            // A null answer becomes ERROR_PROCESSING with a NullPointerException as the cause.
            return CompletableFuture.supplyAsync(localquery::getResult).thenCompose(toplevelqueryhandler)
                    .thenApply(a -> (a == null ? new Result<>(ResultType.ERROR_PROCESSING, new NullPointerException("No answer generated")) : new Result<>(a)));
        }
    }

    private Result<String> objToXML(Result<T> localanswer) {

        try {
            // A non-OK result holds no value, so it is passed on with only its type parameter
            // changed.
            return localanswer.isOK() ? new Result<>(xmlengine.objectToXml(localanswer.getResult())) : (Result<String>) localanswer;
        } catch (GenericXMLEngine.ConvertException e) {
            logger.error("Response XML Malformed", e);
            return new Result<>(ResultType.ERROR_PROCESSING, e);
        }
    }
}
