package de.wellenex.ebus.guiclient.adminpan.sharewizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.TalkingMap;

import de.cyteria.sharewizardapi.yoxxi.types.YoboxComponent;
import de.wellenex.ebus.guiclient.multi.ClientFreeFloatingHandler;
import de.wellenex.ebus.guiclient.multi.ManagementCenter;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The asynchronous yobox frames match the outcome message 5020 to their command by the request id of the immediate reply. */
class AbstractYoboxAsyncAdminFrameTest {

	@TempDir File home;
	String oldhome;
	TalkingMap<String, Object> model;
	Handler ffh;

	/** The client's handler of free-floating messages, to which the test hands messages 5020. */
	static class Handler extends ClientFreeFloatingHandler {
		Handler(final ManagementCenter mc) {
			super(mc);
		}

		void deliver(final Map<String, Object> msg) {
			handleFreeFloatingMessage(5020, msg);
		}
	}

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

	/** An upload frame whose session answers as given and that notes the outcome and the progress it shows. */
	static class UploadFrame extends YoboxUploadFrame {
		final CompletableFuture<Map<String, Object>> shown=new CompletableFuture<>();
		int progress;

		UploadFrame(final TalkingMap<String, Object> mcmodel, final SessionConnector session) {
			super(mcmodel, null, 1);
			sc=session;
		}

		@Override
		protected List<Object> getParameters() {
			return List.of("Hello".getBytes(), "/docs/hello.txt", true);
		}

		@Override
		protected void displayResult(final Map<String, Object> result) {
			progress=((JProgressBar) ((Container) ((Container) getContentPane().getComponent(0)).getComponent(2)).getComponent(0)).getValue();
			shown.complete(result);
		}
	}

	/** A download frame whose session answers as given and that notes when its listing ends and the errors it shows. */
	static class DownloadFrame extends YoboxDownloadFrame {
		final CompletableFuture<List<String>> listed=new CompletableFuture<>();
		final List<String> errors=new ArrayList<>();

		DownloadFrame(final TalkingMap<String, Object> mcmodel, final SessionConnector session) {
			super(mcmodel, null, 1);
			sc=session;
		}

		@Override
		protected void setState(final ShareWizardProcessState state, final boolean commandEnabled, final boolean cancelEnabled) {
			if (state==ShareWizardProcessState.INITIAL && getState()==ShareWizardProcessState.LOADING_LIST) listed.complete(errors);
			super.setState(state, commandEnabled, cancelEnabled);
		}

		@Override
		public void displayErrorMessage(final String title, final String message) {
			errors.add(message);
		}
	}

	/** A firmware update frame whose session answers as given and that notes when its listing ends and the errors it shows. */
	static class UpdateFrame extends ShareWizardUpdateFrame {
		final CompletableFuture<List<String>> listed=new CompletableFuture<>();
		final List<String> errors=new ArrayList<>();

		UpdateFrame(final TalkingMap<String, Object> mcmodel, final SessionConnector session) {
			super(mcmodel, null, 1);
			sc=session;
		}

		@Override
		protected void setState(final ShareWizardProcessState state, final boolean commandEnabled, final boolean cancelEnabled) {
			if (state==ShareWizardProcessState.INITIAL && getState()==ShareWizardProcessState.LOADING_LIST) listed.complete(errors);
			super.setState(state, commandEnabled, cancelEnabled);
		}

		@Override
		public void displayErrorMessage(final String title, final String message) {
			errors.add(message);
		}
	}

	@BeforeEach
	void startClient() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		oldhome=System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		Files.writeString(new File(home, ".ebusmanagement").toPath(), "main.user.language=en\nmain.user.region=GB\n");
		final AtomicReference<ManagementCenter> mc=new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> mc.set(new ManagementCenter(new String[0])));
		model=mc.get().getModel();
		ffh=new Handler(mc.get());
		model.put("FREEFLOATINGHANDLER", ffh);
		model.put("ADMINDATA", Map.of("ADMINNR", 1, "ADMINORGDATA", List.of(new NumberedString(1, "Nord", 4711))));
		model.put("CURRENTPROVIDER", 1);
	}

	@AfterEach
	void restoreHome() {
		if (oldhome!=null) System.setProperty("user.home", oldhome);
	}

	/** A session whose box answers so fast that the given messages come before the reply with the request id. */
	@SafeVarargs
	final SessionConnector answering(final int requestid, final Map<String, Object>... messages) {
		return new SessionConnector(null, 1) {
			@Override
			public ServerReply queryNE(final ServerRequest req) {
				for (final Map<String, Object> msg : messages) ffh.deliver(msg);
				return new ServerReply(20, requestid);
			}
		};
	}

	/** The outcome (and one of another command) comes before the reply with the request id. */
	@Test
	void outcomeBeforeTheReplyIsShown() throws Exception {
		final SessionConnector session=answering(7, Map.of("REQUESTID", 6, "RESULTSTATE", "ERROR", "MESSAGE", "error.message"),
				Map.of("REQUESTID", 7, "RESULTSTATE", "SUCCESS", "BOOLEANRESULT", true));
		final AtomicReference<DoorStateFrame> frame=new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> frame.set(new DoorStateFrame(model, session)));
		frame.get().executeCommand();
		assertEquals(Map.of("REQUESTID", 7, "RESULTSTATE", "SUCCESS", "BOOLEANRESULT", true), frame.get().shown.get(10, TimeUnit.SECONDS));
	}

	/** The progress and the outcome of an upload come before the reply; the progress is shown in order, then the outcome. */
	@Test
	void uploadOutcomeBeforeTheReplyIsShown() throws Exception {
		final Map<String, Object> done=Map.of("REQUESTID", 7, "RESULTSTATE", "SUCCESS", "UPLOADSUCCEEDED", true);
		final SessionConnector session=answering(7, Map.of("REQUESTID", 7, "UPLOADTOYOSICOMPLETED", true), Map.of("REQUESTID", 7, "PERCENTAGE", 40), done);
		final AtomicReference<UploadFrame> frame=new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> frame.set(new UploadFrame(model, session)));
		frame.get().executeCommand();
		assertEquals(done, frame.get().shown.get(10, TimeUnit.SECONDS));
		assertEquals(70, frame.get().progress);
	}

	/** The listing of the box's root comes before the reply with the request id. */
	@Test
	void downloadListingBeforeTheReplyIsShown() throws Exception {
		final SessionConnector session=answering(7, Map.of("REQUESTID", 7, "RESULTSTATE", "SUCCESS", "DOWNLOADSUCCEEDED", true,
				"CONTENT", "{\"name\":\"/\",\"complete\":true,\"files\":[{\"name\":\"hello.txt\",\"size\":5}]}".getBytes(StandardCharsets.UTF_8)));
		final AtomicReference<DownloadFrame> frame=new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> frame.set(new DownloadFrame(model, session)));
		frame.get().continueInitDialog();
		assertEquals(List.of(), frame.get().listed.get(10, TimeUnit.SECONDS));
	}

	/** The listing of the firmware folder comes before the reply with the request id; its file is then offered for the update. */
	@Test
	void updateListingBeforeTheReplyIsShown() throws Exception {
		final SessionConnector session=answering(7, Map.of("REQUESTID", 7, "RESULTSTATE", "SUCCESS", "DOWNLOADSUCCEEDED", true,
				"CONTENT", "{\"name\":\"/FW\",\"complete\":true,\"files\":[{\"name\":\"CORE12.hex\",\"size\":18}]}".getBytes(StandardCharsets.UTF_8)));
		final AtomicReference<UpdateFrame> frame=new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> frame.set(new UpdateFrame(model, session)));
		frame.get().continueInitDialog();
		frame.get().listed.get(10, TimeUnit.SECONDS);
		SwingUtilities.invokeAndWait(() -> assertEquals(List.of(YoboxComponent.Core, "/FW/CORE12.hex"), frame.get().getParameters()));
		assertEquals(List.of(), frame.get().errors);
	}
}
