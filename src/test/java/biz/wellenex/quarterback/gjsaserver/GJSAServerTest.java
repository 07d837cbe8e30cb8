/*
 * Starts a real GJSAServer in-process with a small set of test commands and talks to it through a
 * SessionedServerConnector opened directly on the server. It checks state pushing and leaving,
 * error replies, branched sessions, free-floating hub messages and chunked file upload. TestServer
 * registers names for the test requests and for two states, and installs a root state whose only
 * executor is RootTestExecutor. Each test gets a fresh server and connection from open(), and the
 * server is closed afterwards. The upload target and the success and failure counters are static
 * and are not reset between tests.
 */
package biz.wellenex.quarterback.gjsaserver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SessionedServerConnector;
import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.ChatSymbolHolder;
import biz.wellenex.quarterback.util.ThreadInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server framework joined up through GJSAServer.openConnection (direct connector). */
class GJSAServerTest {

	/**
	 * Numbers of the test requests; UNKNOWN has no name in TestSymbols and no executor handles it.
	 */
	static final int ECHO=50001, ENTER=50002, INNER=50003, UPLOAD=50004, FAIL=50005, UNKNOWN=50099;
	/**
	 * Numbers of the two states the root executor can push, named through serverstatesymbols.
	 */
	static final int INNERSTATE=5000, UPLOADSTATE=5001;

	/** Request and state names of the test commands. */
	static class TestSymbols extends ChatSymbolHolder {
		/**
		 * Maps numbers to names in both directions for one fixed set of symbols.
		 */
		private final Map<Integer,String> names;
		TestSymbols(final Map<Integer,String> names) { this.names=names; }
		/**
		 * Reverse lookup by a linear scan over the entries; -1 for a name that is not in the map.
		 */
		@Override public int symbolToNumeric(final String s) { return names.entrySet().stream().filter(e -> e.getValue().equals(s)).map(Map.Entry::getKey).findFirst().orElse(-1); }
		/**
		 * Gives null for an unknown number, because Map.get returns null.
		 */
		@Override public String numericToSymbol(final int n) { return names.get(n); }
		/**
		 * The key set is part of the name, so the request holder and the state holder report
		 * different names.
		 */
		@Override public String getSymbolSetName() { return "Test"+names.keySet(); }
		@Override public int[] getSymbolSetVersion() { return new int[] {1, 0, 0}; }
	}

	/**
	 * Static because the server creates the executors that read them; succeeded and failed count
	 * calls of the two callbacks given to FileUploadExecutor.
	 */
	static File uploadtarget;
	static final AtomicInteger succeeded=new AtomicInteger(), failed=new AtomicInteger();

	/** Root state: ECHO, ENTER (pushes the inner state), UPLOAD (pushes a file upload), FAIL. */
	public static class RootTestExecutor extends CommandExecutor<RootBoSCaPEnvironment> {
		public RootTestExecutor(final RootBoSCaPEnvironment env) { super(env); }
		/**
		 * ECHO is queried with one argument only, so missing is null: the reply for x is "x/null".
		 */
		@GJSACommand public String echo(final String s, final Integer missing) { return s+"/"+missing; }
		@GJSACommand public void enter() {
			// The new environment has the root environment as its parent; newState pushes it with
			// InnerTestExecutor as its only executor, so INNER is answered only while this state
			// is on top.
			final StatelessBoSCaPEnvironment env=new StatelessBoSCaPEnvironment(INNERSTATE, myenv);
			sts().newState(env, new InnerTestExecutor(env));
		}
		@GJSACommand public void upload() throws java.io.IOException {
			final StatelessBoSCaPEnvironment env=new StatelessBoSCaPEnvironment(UPLOADSTATE, myenv);
			// Chunks are written to uploadtarget; the first callback runs when an upload
			// completes, the second when it is aborted.
			sts().newState(env, new FileUploadExecutor(env, uploadtarget, succeeded::incrementAndGet, failed::incrementAndGet));
		}
		/**
		 * The exception's text becomes the value of a type-70 error reply, as the failure test
		 * asserts.
		 */
		@GJSACommand public void fail() { throw new CommandException("error.testfailure|7"); }
	}

	public static class InnerTestExecutor extends CommandExecutor<StatelessBoSCaPEnvironment> {
		public InnerTestExecutor(final StatelessBoSCaPEnvironment env) { super(env); }
		/**
		 * successReply=30 makes the reply type 30 instead of the 20 that ECHO returns.
		 */
		@GJSACommand(successReply=30) public String inner() { return "inner "+myenv.getState(); }
	}

	static class TestServer extends GJSAServer {
		TestServer() {
			super(GJSAServerConfig.emptyInstance());
			ServerRequest.addChatSymbolHolder(new TestSymbols(Map.of(ECHO, "ECHO", ENTER, "ENTER", INNER, "INNER", UPLOAD, "UPLOAD", FAIL, "FAIL")));
			serverstatesymbols.add(new TestSymbols(Map.of(INNERSTATE, "INNERSTATE", UPLOADSTATE, "UPLOADSTATE")));
			// Every new session starts in the root state built here: one RootBoSCaPEnvironment per
			// server thread, with RootTestExecutor as its only executor.
			setInitialExecutorAdder(new InitialExecutorAdder<RootBoSCaPEnvironment>() {
				@Override protected RootBoSCaPEnvironment getEnvironment(final ServerThreadBase stb) { return new RootBoSCaPEnvironment(stb); }
				@Override protected List<CommandExecutor<RootBoSCaPEnvironment>> getThisStateExecutors(final RootBoSCaPEnvironment env) { return List.of(new RootTestExecutor(env)); }
				// No executor is added for all states, so after ENTER the root's ECHO gets a
				// type-70 error until the state is left.
				@Override protected List<CommandExecutor<RootBoSCaPEnvironment>> getAllStateExecutors(final RootBoSCaPEnvironment env) { return new LinkedList<>(); }
			});
		}
		@Override public String getServerName() { return "test"; }
		@Override public int getVersion() { return 1; }
		@Override public int getSubVersion() { return 2; }
		@Override public int getPatchLevel() { return 3; }
		@Override public String getAddon() { return ""; }
	}

	@TempDir File tmp;
	TestServer server;
	SessionedServerConnector ssc;
	SessionConnector sc;

	@BeforeEach
	void open() {
		// The server is started first; then a connector is opened directly on it and a session
		// connector taken from that, which every test queries.
		server=new TestServer();
		server.start();
		ssc=server.openConnection("test");
		sc=ssc.openConnection();
	}

	@AfterEach
	void close() {
		// AfterEach runs even when a test fails, so every test's server is closed.
		server.close();
	}

	@Test
	void statesAnswerAndAreLeft() throws Exception {
		assertEquals(new ServerReply(20, "x/null"), sc.query(ECHO, "x"));
		// ENTER pushes INNERSTATE; a void command answers type 20 with no value.
		assertEquals(20, sc.query(ENTER).type);
		// getState reports the pushed state number, so the text is "inner 5000".
		assertEquals(new ServerReply(30, "inner "+INNERSTATE), sc.query(INNER));
		// the root state's own executors are not seen from the pushed state
		assertEquals(70, sc.query(ECHO, "y").type);
		// Request 20 leaves the pushed state: INNER is unknown again and ECHO answers as before.
		assertEquals(20, sc.query(20).type);
		assertEquals(70, sc.query(INNER).type);
		assertEquals(20, sc.query(ECHO, "z").type);
	}

	@Test
	void unknownRequestAndFailuresGiveErrorReplies() throws Exception {
		// A request number that no executor handles gets the error key
		// error.commandcouldnotbehandled.
		assertEquals(new ServerReply(70, "error.commandcouldnotbehandled"), sc.query(UNKNOWN));
		assertEquals(new ServerReply(70, "error.testfailure|7"), sc.query(FAIL));
		// an error stops the envelope: the request after it gets no reply
		final ServerReply[] replies=sc.query(new ServerRequest[] {new ServerRequest(FAIL), new ServerRequest(ECHO, "a")});
		// Only one reply comes back, the error for FAIL.
		assertEquals(1, replies.length);
	}

	@Test
	void branchedSessionIsOpenedAndClosed() throws Exception {
		// Once request 80 answers 20, the next state-pushing request opens a child session, and
		// queryOrBranch returns its connector instead of an envelope.
		assertEquals(20, sc.query(80).type);
		final Object branch=sc.queryOrBranch(new ServerEnvelope(new ServerRequest(ENTER)));
		final SessionConnector child=assertInstanceOf(SessionConnector.class, branch);
		// The child session gets a non-zero id of its own.
		assertNotEquals(0, child.getSessionID());
		assertEquals(30, child.query(INNER).type);
		// the root session stays in its state
		assertEquals(70, sc.query(INNER).type);
		// Request 85 closes the child session, and later queries on it get error.unknownsession.
		assertEquals(20, child.query(85).type);
		assertEquals(new ServerReply(70, "error.unknownsession"), child.query(INNER));
		// The root session keeps working after its child is closed.
		assertEquals(20, sc.query(ECHO, "still").type);
	}

	@Test
	void unusedBranchDoesNotMoveRepliesToAnOlderChild() throws Exception {
		assertEquals(20, sc.query(80).type);
		assertInstanceOf(SessionConnector.class, sc.queryOrBranch(new ServerEnvelope(new ServerRequest(ENTER))));
		// a second branch is opened, but its state fails: the reply stays on the root session
		assertEquals(20, sc.query(80).type);
		// A ServerEnvelope result means the FAIL reply was delivered here rather than to the child
		// opened by the first branch.
		assertInstanceOf(ServerEnvelope.class, sc.queryOrBranch(new ServerEnvelope(new ServerRequest(FAIL))));
	}

	@Test
	void hubMessagesReachTheClientAsFreeFloatingEnvelopes() throws Exception {
		final ThreadInterface<ServerEnvelope> ffms=new ThreadInterface<>();
		// Free-floating envelopes for this connection go into the ThreadInterface; consume waits
		// up to 5000 ms for each one.
		ssc.addFreeFloatingReceiver(ffms);
		// Each hub message reaches this client as its own type-30 envelope, carrying the sent
		// reply as its first reply.
		server.getClientUpdateMessageHub().send(new ServerReply(192, "first"));
		server.getClientUpdateMessageHub().send(new ServerReply(193));
		final ServerEnvelope e1=ffms.consume(5000), e2=ffms.consume(5000);
		assertEquals(30, e1.getType());
		assertEquals(new ServerReply(192, "first"), e1.getFirstReply());
		assertEquals(193, e2.getFirstReply().type);
		// Consecutive hub messages get consecutive sequence numbers.
		assertEquals(e1.getSequence()+1, e2.getSequence());
	}

	@Test
	void fileUploadCompletesOrAborts() throws Exception {
		// A fresh file in this test's temporary directory; it is static so the server-side upload
		// command sees it.
		uploadtarget=new File(tmp, "upload.bin");
		assertEquals(20, sc.query(UPLOAD).type);
		// Each 601 request sends a chunk that is appended in order, so after {1, 2} and {3} the
		// file holds 1, 2, 3.
		assertEquals(20, sc.query(601, new byte[] {1, 2}).type);
		assertEquals(20, sc.query(601, new byte[] {3}).type);
		// 602 completes the upload and leaves the upload state, calling the success callback once.
		assertEquals(20, sc.query(602).type);
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(uploadtarget.toPath()));
		assertEquals(1, succeeded.get());
		// the upload state is left: file commands are unknown again
		assertEquals(70, sc.query(603).type);

		// A second upload to the same file: one chunk is sent, then 603 aborts it.
		assertEquals(20, sc.query(UPLOAD).type);
		assertEquals(20, sc.query(601, new byte[] {9}).type);
		// The abort deletes the partly written file and calls the failure callback.
		assertEquals(20, sc.query(603).type);
		assertFalse(uploadtarget.exists());
		assertEquals(1, failed.get());
		// After the abort the session is back in the root state, so ECHO succeeds.
		assertTrue(sc.query(ECHO, "after").isPositive());
	}
}
