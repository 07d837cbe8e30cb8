/*
 * Links to a yosi over a WebSocket at the given URI. Incoming text is parsed into backend
 * envelopes and passed to handleEnvelopeFromYosi, and outgoing envelopes are serialized to JSON
 * and sent on the socket. When the socket closes, every yobox representation is dropped with
 * availability UNKNOWN. Unless close() was called, a reconnect then runs asynchronously after a
 * pause. The closing flag is volatile so that the reconnect task sees a close() made on another
 * thread.
 */
package de.cyteria.sharewizardapi.backend;

import de.cyteria.quarterback.core.Catcher;
import de.cyteria.quarterback.log.LogSink;
import de.cyteria.sharewizardapi.backend.YoboxRepresentation.Avail;
import de.cyteria.sharewizardapi.yoxxi.YoxxiBackendEnvelope;
import de.cyteria.sharewizardapi.yoxxi.YoxxiJSONAdapter;

import java.net.URI;
import java.util.HashSet;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketYosiRepresentation extends AbstractYosiRepresentation {

    private final URI yosiuri;
    /**
     * Null when not connected. onClose clears it so that the next connect builds a new client.
     */
    private WebSocketClient ws;
    private volatile boolean closing = false;

    public WebSocketYosiRepresentation(final URI yosiuri,
            final Function<String, Optional<String>> pyoboxlabeller,
            final LogSink plogger) {

        super(pyoboxlabeller, plogger);
        this.yosiuri = yosiuri;
    }

    @Override
    protected void connect() {

        //already connected?
        if (ws != null) {
            return;
        }

        // Returns early while a client exists, so repeated calls do not open a second socket.
        // connectBlocking waits for the handshake to finish or fail.
        ws = new WebSocketClient(yosiuri) {
            @Override
            public void onOpen(ServerHandshake shake) {
                logger.ifPresent(sink -> sink.info("Opening connection to yosi " + yosiuri.getHost()));
                // Share wizards are loaded after every successful open, including reconnects.
                loadShareWizardsOnConnect();
            }

            @Override
            public void onMessage(String text) {
                handleEnvelopeFromYosi(YoxxiJSONAdapter.jsonToYoxxiBackendEnvelope(text));
            }

            @Override
            public void onError(Exception e) {
                logger.ifPresentOrElse(sink -> sink.error("Error occured on connection to yosi " + yosiuri.getHost(), e), () -> {
                    e.printStackTrace();
                });
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {

                logger.ifPresent(sink -> {
                    sink.info("Connection to yosi " + yosiuri.getHost() + " was closed");
                });

                // Iterates over a copy, so dropYR can change yoboxreps during the loop.
                new HashSet<>(yoboxreps.keySet()).forEach(wid -> dropYR(wid, Avail.UNKNOWN));

                // Cleared before the reconnect, otherwise connect() would return early.
                ws = null;

                if (!closing) {
                    CompletableFuture.runAsync(() -> {
                        logger.ifPresent(sink -> {
                            sink.info("Trying to reconnect to yosi " + yosiuri.getHost());
                        });
                        try {
                            Catcher.wait(WebSocketYosiRepresentation.this, 5000);
                            // Checked again after the pause, so a close() made while waiting stops
                            // the reconnect.
                            if (!closing) {
                                WebSocketYosiRepresentation.this.connect();
                            }
                        } catch (Exception e) {
                            logger.ifPresent(sink -> {
                                sink.error("Reconnect to yosi " + yosiuri.getHost() + " failed", e);
                            });

                            // Rethrown after logging, so the runAsync future completes
                            // exceptionally.
                            throw e;
                        }
                    });
                }
            }
        };

        ws.setReuseAddr(true);

        Catcher.wrap(() -> {
            ws.connectBlocking();
        });
    }

    @Override
    public boolean isOnline() {
        // Online only when the socket is open and the share wizards have been loaded.
        return Optional.ofNullable(ws).filter(WebSocketClient::isOpen).isPresent() && areShareWizardsLoaded();
    }

    @Override
    public String yosiName() {
        return yosiuri.getHost();
    }

    @Override
    protected void lowLevelSendEnvelope(final YoxxiBackendEnvelope<?> envelope) {
        ws.send(YoxxiJSONAdapter.yoxxiBlockToJSON(envelope));
    }

    @Override
    public void close() {
        // Set before closing the socket, so the resulting onClose does not schedule a reconnect.
        closing = true;
        Optional.ofNullable(ws).ifPresent(WebSocketClient::close);
    }

    @Override
    public String toString() {
        // The socket state is tested in a fixed order (open, closed, closing, flush-and-close),
        // and the first match is shown.
        return "WSYosiRepresentation(URI:" + yosiuri + ",#wizards:" + yoboxreps.size() + ",ws:" + (ws == null ? "null" : (ws.isOpen() ? "open" : (ws.isClosed() ? "closed" : (ws.isClosing() ? "closing" : (ws.isFlushAndClose() ? "flushNclose" : "unknown")))));

    }

}
