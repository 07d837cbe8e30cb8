// Stand-in of a yosi (the ShareWizard server through which a backend reaches its yoboxes; another
// program, not part of this project): a WebSocket server on localhost that takes the backend's
// Yoxxi envelopes (JSON, as WebSocketYosiRepresentation sends them), answers the box list itself
// and hands every other query to the box it names (StandInYobox); the answer goes back as an
// envelope of that box. Start:
//   java -cp <classes>:<dependencies> de.cyteria.sharewizardapi.standin.StandInYosiServer port box=vehicle...
package de.cyteria.sharewizardapi.standin;

import de.cyteria.sharewizardapi.yoxxi.YoxxiBackendEnvelope;
import de.cyteria.sharewizardapi.yoxxi.YoxxiJSONAdapter;
import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.data.management.YsBoxListCmdA;
import de.cyteria.sharewizardapi.yoxxi.data.management.YsBoxListCmdQ;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * The yosi with its boxes, all online while it runs.
 */
public class StandInYosiServer extends WebSocketServer {

	private final Map<String,StandInYobox> boxes=new LinkedHashMap<>();

	/** The boxes as box id to the vehicle id each answers with. */
	public StandInYosiServer(final int port, final Map<String,String> boxvehicles) {
		super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		setReuseAddr(true);
		boxvehicles.forEach((id, vehicle) -> boxes.put(id, new StandInYobox(id, vehicle)));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onMessage(final WebSocket conn, final String text) {
		final YoxxiBackendEnvelope<?> env=YoxxiJSONAdapter.jsonToYoxxiBackendEnvelope(text);
		// the boxes send no queries of their own, so no answer of the backend is awaited
		if (!env.isQuery()) return;
		final YoxxiQuery<YoxxiAnswer> query=(YoxxiQuery<YoxxiAnswer>)env.yoxxi;
		final CompletionStage<YoxxiAnswer> answer;
		if (env.yoboxid.isEmpty()) {
			answer=CompletableFuture.completedFuture(env.yoxxi instanceof YsBoxListCmdQ q
					?new YsBoxListCmdA(q, YoxxiResult.OK, new ArrayList<>(boxes.keySet()), List.of()):query.errorAnswer(YoxxiResult.NoHandlerDefined));
		} else if (!boxes.containsKey(env.yoboxid.get())) {
			answer=CompletableFuture.completedFuture(query.errorAnswer(YoxxiResult.NotReachable));
		} else {
			answer=boxes.get(env.yoboxid.get()).eventHandlerFor(query.type)
					.map(h -> ((Function<YoxxiQuery<YoxxiAnswer>,CompletionStage<YoxxiAnswer>>)(Function<?,?>)h).apply(query))
					.orElseGet(() -> CompletableFuture.completedFuture(query.errorAnswer(YoxxiResult.NoHandlerDefined)));
		}
		answer.thenAccept(a -> conn.send(YoxxiJSONAdapter.yoxxiBlockToJSON(new YoxxiBackendEnvelope<>(env.yoboxid.orElse(null), a))));
	}

	@Override
	public void onOpen(final WebSocket conn, final ClientHandshake handshake) {
	}

	@Override
	public void onMessage(final WebSocket conn, final ByteBuffer message) {
	}

	@Override
	public void onClose(final WebSocket conn, final int code, final String reason, final boolean remote) {
	}

	@Override
	public void onError(final WebSocket conn, final Exception ex) {
		ex.printStackTrace();
	}

	@Override
	public void onStart() {
		System.out.println("Stand-in yosi: ws://localhost:"+getPort()+" with boxes "+boxes.keySet());
	}

	public static void main(final String[] args) {
		final Map<String,String> boxvehicles=new LinkedHashMap<>();
		for (int i=1; i<args.length; i++) boxvehicles.put(args[i].split("=")[0], args[i].substring(args[i].indexOf('=')+1));
		new StandInYosiServer(Integer.parseInt(args[0]), boxvehicles).start();
	}
}
