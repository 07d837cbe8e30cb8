/*
 * Starts a StandInYosiServer on a free port that knows one box and its vehicle id, then connects a
 * WebSocketYosiRepresentation to it. The test waits for the box to come online, sends it two
 * queries, uploads a file, downloads that file back, and then asks for a file that is not there.
 * The finally block closes the client before it stops the server.
 */
package de.cyteria.sharewizardapi.backend;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.cyteria.sharewizardapi.standin.StandInYosiServer;
import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YGetVehicleIdentificationQ;
import de.cyteria.sharewizardapi.yoxxi.data.YWellAndAliveQ;

import java.net.URI;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The back end reaching a box through the stand-in yosi over WebSocket: a query, a well-and-alive answer, an upload and its download. */
class WebSocketYosiRepresentationTest {

	@Test
	void queryUploadAndDownload() throws Exception {
		final StandInYosiServer yosiserver=new StandInYosiServer(0, Map.of("box-1", "WVW-4711"));
		yosiserver.start();
		while (yosiserver.getPort()==0) Thread.sleep(10);
		// Port 0 lets the server pick a free port, and the loop above waits until the port is
		// bound, so this URI holds the real port.
		final WebSocketYosiRepresentation yosi=new WebSocketYosiRepresentation(URI.create("ws://localhost:"+yosiserver.getPort()), id -> Optional.empty(), null);
		try {
			final CompletableFuture<String> online=new CompletableFuture<>();
			// The availability callback completes the future with the box id and its availability,
			// which the next line expects as "box-1 ONLINE".
			yosi.start(GenericYoboxRepresentation::new, (id, avail) -> online.complete(id+" "+avail));
			assertEquals("box-1 ONLINE", online.get(10, TimeUnit.SECONDS));
			final YoboxRepresentation box=yosi.yobox("box-1").orElseThrow();
			// The vehicle id comes from the map given to the server for box-1.
			assertEquals(Optional.of("WVW-4711"), box.sendCommandSync(new YGetVehicleIdentificationQ(null, null, null), 5000).vehicleId);
			// the box's well-and-alive answer carries no time of its own and still reaches the back end
			assertEquals(YoxxiResult.OK, box.sendCommandSync(new YWellAndAliveQ(1, -60, null, "box-1", null, null, null, null), 5000).code);

			// Twelve characters repeated 20000 times make 240000 bytes of content.
			final byte[] content="0.30 EUR/km\n".repeat(20000).getBytes();
			assertEquals(YoxxiResult.OK, new FileUploader(box, "config/tariff.txt", null).upload(content).toCompletableFuture().get(20, TimeUnit.SECONDS).code);
			// The upload names the path without a leading slash and the download with one, and
			// both reach the same file, because the bytes come back equal.
			assertArrayEquals(content, new FileDownloader(box, "/config/tariff.txt", null).download().toCompletableFuture().get(20, TimeUnit.SECONDS).content.orElseThrow());
			// A path that was never uploaded gives the SDNoFile code rather than content.
			assertEquals(YoxxiResult.SDNoFile, new FileDownloader(box, "/config/none.txt", null).download().toCompletableFuture().get(20, TimeUnit.SECONDS).code);
		} finally {
			yosi.close();
			yosiserver.stop(1000);
		}
	}
}
