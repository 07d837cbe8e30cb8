/*
 * Connects a sessioned server client over HTTP. Each envelope is rendered as JSON and POSTed to
 * the base URI, and the decoded reply is handed to readEnvelope through a producer/consumer queue.
 * One shared cookie context carries the HTTP session across requests, although each request uses a
 * fresh client. While connected, a scheduled keep-alive GET polls for piggybacked free-floating
 * messages. The delay between polls steps up through a table of delays and drops back to the
 * shortest one whenever such messages arrive. Writes cancel the pending poll and reschedule it
 * after a successful reply.
 */
package biz.wellenex.quarterback.gjsa.client;

import biz.wellenex.quarterback.gjsa.consolidation.StringRepresentationFormat;
import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.StringUtilities;
import biz.wellenex.quarterback.util.ThreadInterface;

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.core.HttpStatus;
import de.cyteria.quarterback.core.QExecutors;
import de.cyteria.quarterback.tuple.N2Tuple;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class HTTPSessionedServerConnector extends SessionedServerConnector
{
	public static String CONTENT_TYPE = "application/x-ebus-json";

	public HTTPSessionedServerConnector(final String uristring) throws URISyntaxException
	{
		this(new URI(uristring));
	}

	private final static String keepAliveSuffix = "KeepAlive";

	/**
	 * Keep-alive delays in rising order; duraidx indexes into this table and never goes past
	 * maxduraidx.
	 */
	private static final Duration[] durations =
	{
		Duration.of(2, ChronoUnit.SECONDS),
		Duration.of(5, ChronoUnit.SECONDS),
		Duration.of(10, ChronoUnit.SECONDS),
		Duration.of(20, ChronoUnit.SECONDS),
		Duration.of(30, ChronoUnit.SECONDS),
		Duration.of(40, ChronoUnit.SECONDS),
		Duration.of(60, ChronoUnit.SECONDS)
	};

	/**
	 * Global httpclientcontext that preserves the cookies
	 */
	private final HttpClientContext context = HttpClientContext.create();

	private final URI uri;
	private final URI keepaliveuri;
	private final ThreadInterface<ServerEnvelope> answers;

	/**
	 * Each keep-alive raises this index by one, up to maxduraidx; opening the connection or
	 * receiving piggybacked messages resets it to 0.
	 */
	private int duraidx = 0;
	private final int maxduraidx;

	private Future<?> nopCallFuture;

	/**
	 * Splits the query on "&" and each pair on "=", padding to length 2 so that a bare "name"
	 * gives a null value, which map turns into an empty Optional; e.g.
	 * "a=1&max-keep-alive-secs=25" gives "25" for that name.
	 */
	private static Optional<String> getURIParameter(final URI uri, final String name)
	{
		final String query = uri.getQuery();
		if (!StringUtilities.hasContent(query))
			return Optional.empty();
		return Pattern.compile("&").splitAsStream(query)
			.map(kv -> Arrays.copyOf(kv.split("="), 2))
			.filter(kv -> name.equals(kv[0]))
			.findAny().map(kv -> kv[1]);
	}

	public HTTPSessionedServerConnector(final URI uri)
	{
		// The encryption flag passed to the parent is true only when the lower-cased scheme is
		// "https".
		super(Optional.ofNullable(uri.getScheme()).map(String::toLowerCase).filter("https"::equals).isPresent());

		// Rebuilds the URI without query and fragment, so parameters such as max-keep-alive-secs
		// are not sent with requests and the keep-alive URI is built from the bare path.
		this.uri = Catcher.wrap(() -> new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(),
			uri.getPath(), null, null));

		// Picks the first delay that is not below the requested seconds, capped at the last index;
		// e.g. 25 steps past 2, 5, 10 and 20 and stops at index 4 (30 s), 1 gives index 0 and 100
		// gives index 6. An absent parameter uses the last index.
		maxduraidx = getURIParameter(uri, "max-keep-alive-secs").map(Catcher.recoverF(Integer::parseInt,
			null)).map(x ->
			{
				int res = 0;
				while (res < durations.length - 1 && durations[res].get(ChronoUnit.SECONDS) < x)
					res++;
				return res;
			}).orElse(durations.length - 1);

		checkURI(this.uri,
			SocketLevel.HTTP);

		answers = new ThreadInterface<>();

		// The suffix is appended straight to the path with no separator, so ".../gjsa" becomes
		// ".../gjsaKeepAlive".
		keepaliveuri = URI.create(this.uri + keepAliveSuffix);
	}

	private N2Tuple<HttpStatus, Optional<ServerEnvelope>> queryKeepAlive()
	{
		return queryAnyHttp(() -> new HttpGet(keepaliveuri),
			context);
	}

	private N2Tuple<HttpStatus, Optional<ServerEnvelope>> queryBoSCaP(final ServerEnvelope env)
	{
		return queryAnyHttp(() ->
				{
					final String rendered = GJSACore.requestEnvelopeToNative(env,
						StringRepresentationFormat.JSON);

					final StringEntity se = new StringEntity(rendered,
						ContentType.create(CONTENT_TYPE,
							"utf-8"));
					final HttpPost hpo = new HttpPost(uri);
					hpo.setEntity(se);
					return hpo;
				},
			context);
	}

	/**
	 *
	 * @param requestProvider method for getting a filled request instance
	 * @param useContext the HTTP context to use, holding the cookies
	 * @return the HTTP status and an optional server envelope
	 */
	private static N2Tuple<HttpStatus, Optional<ServerEnvelope>> queryAnyHttp(final Supplier<HttpUriRequest>
		requestProvider, final HttpClientContext useContext)
	{
		// A 200 reply with a non-empty body is decoded into an envelope, and any other status
		// gives an empty envelope. A null response is reported as 422, and an IOException or
		// UncheckedIOException is reported as 412 instead of being thrown.
		try (CloseableHttpClient clicli = HttpClients.createDefault();
			 CloseableHttpResponse resp = clicli.execute(requestProvider.get(), useContext))
		{
			try
			{
				return Optional.ofNullable(resp)
					.map(HttpResponse::getStatusLine).map(StatusLine::getStatusCode).map(HttpStatus::ofOrUnknown)
					.map(stat -> N2Tuple.of(stat,
						Optional.of(stat)
							.filter(x -> x == HttpStatus.C_200_OK)
							.map(x -> resp.getEntity())
							.map(Catcher.wrapF(HttpEntity::getContent))
							.map(Catcher.wrapF(x -> StringUtilities.inputStreamToString(x,
								"utf-8")))
							.filter(StringUtilities::hasContent)
							.map(x -> GJSACore.nativeToReplyEnvelope(x,
								StringRepresentationFormat.JSON))))
					.orElse(N2Tuple.of(HttpStatus.C_422_Unprocessable_Entity, Optional.empty()));
			} finally
			{
				// Consumes any body left unread, e.g. after a non-200 status, so the response's
				// resources are released.
				if (resp != null)
					EntityUtils.consumeQuietly(resp.getEntity());
			}
		} catch (final IOException | UncheckedIOException io)
		{
			return N2Tuple.of(HttpStatus.C_412_Precondition_Failed, Optional.empty());
		}
	}

	/**
	 * Removes every reply of type 300 from the given list in place and returns the envelopes they
	 * carry, so callers afterwards see only the other replies. Each delivered envelope resets the
	 * keep-alive delay to the shortest one. Null or non-envelope results are logged and still
	 * removed.
	 */
	private List<ServerEnvelope> fetchPiggyBackFreeFloatingMessages(final List<ServerReply> replies)
	{
		final List<ServerEnvelope> res = new LinkedList<>();
		if (replies != null)
			for (final Iterator<ServerReply> reit = replies.iterator(); reit.hasNext();)
			{
				final ServerReply re = reit.next();
				if (re.type == 300)
				{
					if (re.result != null)
					{
						if (re.result instanceof ServerEnvelope)
						{
							res.add((ServerEnvelope) re.result);
							duraidx = 0;
						}
						else
							logger.error(
								"Piggybacked FFM message should have been ServerEnvelope but was "
									+ re.result.getClass() + ": "
									+ GJSACore.debugPrint(re.result));
					}
					else
						logger.error("Piggybacked FFM message was null, should definitely not have been!");
					reit.remove();
				}
			}
		return res;
	}

	private void sendKeepAlive()
	{
		if (!isConnected())
			return;
		// Steps the delay up before polling, so idle polls back off 2, 5, 10 s and so on up to
		// maxduraidx.
		duraidx = Math.min(maxduraidx, duraidx + 1);
		try
		{
			final N2Tuple<HttpStatus, Optional<ServerEnvelope>> reply_t = queryKeepAlive();

			if (reply_t._0 != HttpStatus.C_200_OK)
				close();

			// Only a reply that carries at least one piggybacked envelope resets the delay; an
			// empty keep-alive reply keeps the raised index.
			reply_t._1.map(ServerEnvelope::getReplies)
				.filter(Predicate.not(List::isEmpty))
				.map(this::fetchPiggyBackFreeFloatingMessages)
				.filter(Predicate.not(List::isEmpty))
				.ifPresent(x ->
					{
						duraidx = 0;
						x.forEach(this::fireFreeFloatingMessage);
					});

			rescheduleSendKeepAlive(durations[duraidx]);
		} catch (final UncheckedIOException uio)
		{
			close();
		}
	}

	/**
	 * Shares this object's lock with cancelSendKeepAlive, so replacing the future is atomic, and a
	 * pending poll is always cancelled before a new one is scheduled.
	 */
	private synchronized void rescheduleSendKeepAlive(final Duration duration)
	{
		cancelSendKeepAlive();
		nopCallFuture = QExecutors.defaultScheduledDaemonExecutorService().schedule(this::sendKeepAlive,
			duration.toMillis(),
			TimeUnit.MILLISECONDS);
	}

	private synchronized void cancelSendKeepAlive()
	{
		// cancel(false) lets a poll that is already running finish, and that poll then schedules
		// the next one itself.
		Optional.ofNullable(nopCallFuture).ifPresent(f -> f.cancel(false));
		nopCallFuture = null;
	}

	@Override
	protected void doOpenConnection()
	{
		// Drains replies left over from an earlier connection so that readEnvelope does not return
		// stale answers.
		while (!answers.consumerWouldIdle())
			Catcher.drop(() -> answers.consume(1));

		// Sends request 62 and requires HTTP 200, a reply envelope and a positive first reply;
		// otherwise it throws IllegalStateException before the connected flag is set.
		final N2Tuple<HttpStatus, Optional<ServerEnvelope>> reply_t = queryBoSCaP(new ServerEnvelope(new
			ServerRequest(62)));

		if (reply_t._0 != HttpStatus.C_200_OK)
			throw new IllegalStateException("Error: HTTP reply got status " + reply_t._0);

		final ServerReply rep = reply_t._1.orElseThrow(() -> new IllegalStateException(
			"Error: Got HTTP success but no connection info")).getFirstReply();

		if (rep == null || !rep.isPositive())
			throw new IllegalStateException("Error: Communication failure");

		setConnected(true);

		duraidx = 0;
		rescheduleSendKeepAlive(durations[duraidx]);
	}

	@Override
	protected void doCloseConnection()
	{
		cancelSendKeepAlive();
		// Request 10 goes out before the flag is cleared, and any failure from it is dropped so
		// that closing still completes.
		Catcher.drop(() -> queryBoSCaP(new ServerEnvelope(new ServerRequest(10))));
		setConnected(false);
	}

	@Override
	protected void writeEnvelope(final ServerEnvelope env) throws IOException
	{
		// Stops the keep-alive poll during the POST; it is rescheduled only on the success branch
		// below.
		cancelSendKeepAlive();
		final N2Tuple<HttpStatus, Optional<ServerEnvelope>> reply_t = queryBoSCaP(env);

		// Failures become synthetic envelopes with reply 100, so the reader waiting in
		// readEnvelope still gets one envelope for this write.
		if (reply_t._0 != HttpStatus.C_200_OK)
			answers.produce(new ServerEnvelope(10, new ServerReply(100,
				"HTTP code " + reply_t._0 + " received")));
		else if (reply_t._1.isEmpty())
			answers.produce(new ServerEnvelope(10, new ServerReply(100,
				"No BoSCaP reply in HTTP reply")));
		else
		{
			final ServerEnvelope reply = reply_t._1.get();
			// Piggybacked messages are stripped from the reply and fired before the reply is
			// queued for the reader.
			final List<ServerEnvelope> ffms = fetchPiggyBackFreeFloatingMessages(reply.getReplies());
			ffms.forEach(this::fireFreeFloatingMessage);
			answers.produce(reply);
			rescheduleSendKeepAlive(durations[duraidx]);
		}
	}

	@Override
	protected ServerEnvelope readEnvelope() throws IOException
	{
		// Takes the next envelope queued by writeEnvelope, including the synthetic error
		// envelopes.
		return answers.consume();
	}

	@Override
	public void setSendKeepAlive(final boolean sendka)
	{
		// noop
	}

	@Override
	public SocketLevel getSocketLevel()
	{
		return SessionedServerConnector.SocketLevel.HTTP;
	}

	@Override
	public boolean forceEncrypted()
	{
		// Probes only when the URI is unencrypted and has no explicit port: request 100 is sent,
		// and a 302 redirect is taken to mean the server demands encryption.
		if (!isEncrypted() && uri.getPort() <= -1)
		{
			final N2Tuple<HttpStatus, Optional<ServerEnvelope>> reply_t = queryBoSCaP(new ServerEnvelope(new
				ServerRequest(100)));
			final HttpStatus hstat = reply_t._0;
			return hstat == HttpStatus.C_302_Found;
		}
		return false;
	}
}
