// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This class is its
// HTTP listener.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.consolidation.StringRepresentationFormat;
import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsaserver.ServerThreadBase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP on localhost: POST /api/collective/Command takes a JSON request envelope and answers the
 * reply envelope, GET /api/collective/CommandKeepAlive answers the free-floating messages queued
 * meanwhile. The connection is kept by the cookie GJSASESSION; free-floating messages travel as
 * replies of type 300 (piggyback).
 */
public class StandInHttpListener {

	private static final String COOKIE="GJSASESSION";

	/** One HTTP client connection: its connection handler and its queued free-floating messages. */
	private record Connection(ServerThreadBase stb, List<ServerEnvelope> ffms) {}

	private final StandInServer server;
	private final HttpServer httpserver;
	private final ExecutorService executor=Executors.newCachedThreadPool();
	private final Map<String,Connection> connections=new ConcurrentHashMap<>();

	public StandInHttpListener(final StandInServer server, final int port) throws IOException {
		this.server=server;
		httpserver=HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		httpserver.createContext("/api/collective/Command", this::command);
		httpserver.createContext("/api/collective/CommandKeepAlive", this::keepAlive);
		httpserver.setExecutor(executor);
		httpserver.start();
	}

	public int getPort() {
		return httpserver.getAddress().getPort();
	}

	public void stop() {
		httpserver.stop(0);
		executor.shutdown();
	}

	private static String cookie(final HttpExchange ex) {
		for (final String header:ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (final String part:header.split(";")) {
				final String[] kv=part.trim().split("=", 2);
				if (kv.length==2 && COOKIE.equals(kv[0])) return kv[1];
			}
		}
		return null;
	}

	private void command(final HttpExchange ex) throws IOException {
		try (ex) {
			if (!"POST".equals(ex.getRequestMethod())) {
				ex.sendResponseHeaders(405, -1);
				return;
			}
			final String body;
			try (InputStream in=ex.getRequestBody()) {
				body=new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			final ServerEnvelope request=GJSACore.nativeToRequestEnvelope(body, StringRepresentationFormat.JSON);
			final String id=cookie(ex);
			Connection conn=id==null?null:connections.get(id);
			final ServerEnvelope reply;
			if (conn==null && request.isClosingRequest()) {
				// Nothing to close: the connection is gone already.
				reply=new ServerEnvelope(10, new ServerReply(10));
				reply.setSession(request.getSession());
			} else {
				if (conn==null) {
					conn=open(ex);
				}
				reply=conn.stb().reply(request);
				drainTo(conn, reply);
			}
			send(ex, 200, GJSACore.replyEnvelopeToNative(reply, StringRepresentationFormat.JSON));
		} catch (final RuntimeException re) {
			server.mess().error("HTTP - request failed", re);
			send(ex, 500, "");
		}
	}

	private Connection open(final HttpExchange ex) {
		final InetAddress addr=ex.getRemoteAddress().getAddress();
		final ServerThreadBase stb=server.createConnectionHandler("HTTP "+addr, true, addr, StringRepresentationFormat.JSON, ServerThreadBase.TransportProtocol.HTTP);
		final String id=UUID.randomUUID().toString();
		final Connection conn=new Connection(stb, new ArrayList<>());
		stb.setFreeFloatingInterface(e -> {
			synchronized(conn.ffms()) {
				conn.ffms().add(e);
			}
		});
		stb.setStartCloseRunner(() -> connections.remove(id));
		connections.put(id, conn);
		ex.getResponseHeaders().add("Set-Cookie", COOKIE+"="+id+"; Path=/");
		return conn;
	}

	/** Appends the queued free-floating messages as replies of type 300. */
	private static void drainTo(final Connection conn, final ServerEnvelope reply) {
		synchronized(conn.ffms()) {
			for (final ServerEnvelope ffm:conn.ffms()) reply.addReply(new ServerReply(300, ffm));
			conn.ffms().clear();
		}
	}

	private void keepAlive(final HttpExchange ex) throws IOException {
		try (ex) {
			final String id=cookie(ex);
			final Connection conn=id==null?null:connections.get(id);
			if (conn==null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			final ServerEnvelope reply=new ServerEnvelope();
			drainTo(conn, reply);
			send(ex, 200, reply.getReplies().isEmpty()?"":GJSACore.replyEnvelopeToNative(reply, StringRepresentationFormat.JSON));
		}
	}

	private static void send(final HttpExchange ex, final int status, final String body) throws IOException {
		final byte[] bytes=body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/x-ebus-json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length==0?-1:bytes.length);
		if (bytes.length>0) {
			try (OutputStream out=ex.getResponseBody()) {
				out.write(bytes);
			}
		}
	}
}
