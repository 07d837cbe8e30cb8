package de.wellenex.ebus.guiclient.adminpan.sharewizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.ClientFreeFloatingHandler;
import de.wellenex.ebus.guiclient.multi.ManagementCenter;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The asynchronous yobox frames match the outcome message 5020 to their command by the request id of the immediate reply. */
class AbstractYoboxAsyncAdminFrameTest {

	@TempDir File home;

	/** A door state frame whose session answers as given and that notes the outcome it shows. */
	static class DoorStateFrame extends YoboxGetDoorStateFrame {
		final CompletableFuture<Map<String, Object>> shown=new CompletableFuture<>();

		DoorStateFrame(final TalkingMap<String, Object> mcmodel, final SessionConnector session) {
			super(mcmodel, null, 1);
			sc=session;
		}

		@Override
		protected void displayResult(final Map<String, Object> result) {
			shown.complete(result);
		}

		@Override
		protected void displayError(final Map<String, Object> result) {
			shown.complete(result);
		}
	}

	/** The box answers so fast that the outcome (and one of another command) comes before the reply with the request id. */
	@Test
	void outcomeBeforeTheReplyIsShown() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		final String oldhome=System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		Files.writeString(new File(home, ".ebusmanagement").toPath(), "main.user.language=en\nmain.user.region=GB\n");
		try {
			final AtomicReference<ManagementCenter> mc=new AtomicReference<>();
			SwingUtilities.invokeAndWait(() -> mc.set(new ManagementCenter(new String[0])));
			final TalkingMap<String, Object> model=mc.get().getModel();
			final var ffh=new ClientFreeFloatingHandler(mc.get()) {
				void deliver(final Map<String, Object> msg) {
					handleFreeFloatingMessage(5020, msg);
				}
			};
			model.put("FREEFLOATINGHANDLER", ffh);
			model.put("ADMINDATA", Map.of("ADMINNR", 1, "ADMINORGDATA", List.of(new NumberedString(1, "Nord", 4711))));
			model.put("CURRENTPROVIDER", 1);
			final SessionConnector session=new SessionConnector(null, 1) {
				@Override
				public ServerReply queryNE(final ServerRequest req) {
					ffh.deliver(Map.of("REQUESTID", 6, "RESULTSTATE", "ERROR", "MESSAGE", "error.message"));
					ffh.deliver(Map.of("REQUESTID", 7, "RESULTSTATE", "SUCCESS", "BOOLEANRESULT", true));
					return new ServerReply(20, 7);
				}
			};
			final AtomicReference<DoorStateFrame> frame=new AtomicReference<>();
			SwingUtilities.invokeAndWait(() -> frame.set(new DoorStateFrame(model, session)));
			frame.get().executeCommand();
			assertEquals(Map.of("REQUESTID", 7, "RESULTSTATE", "SUCCESS", "BOOLEANRESULT", true), frame.get().shown.get(10, TimeUnit.SECONDS));
		} finally {
			System.setProperty("user.home", oldhome);
		}
	}
}
