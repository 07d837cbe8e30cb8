// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This class holds what
// the stand-in keeps of the access devices beyond the base-data tables: the request numbers of
// the device commands, the device answers on their way back, and the simulated yoboxes.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.ServerReply;

import de.cyteria.sharewizardapi.backend.FileTransferrer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The real server sends device commands out (SMS, GPRS, TCP/IP, a yosi) and tells the client the
 * device's answer later, as a free-floating message carrying the request number the command was
 * answered with (5000 for the CIS devices, 5020 for the yoboxes and trip information). The
 * stand-in hands these answers to the clients a moment after the command through the server's
 * client-update hub; each client keeps the messages whose request number it waits for.
 */
public class StandInDevices {

	/** Milliseconds between a command and the first answer of the device, and between answers. */
	public static final long ANSWERDELAY=400;

	private final StandInServer server;
	private final AtomicInteger requestids=new AtomicInteger(0);
	private final ScheduledExecutorService answers=Executors.newSingleThreadScheduledExecutor(r -> {
		final Thread t=new Thread(r, "stand-in device answers");
		t.setDaemon(true);
		return t;
	});
	private StandInYosi yosi;
	/** The running file transfers of the yoboxes by request number. */
	private final Map<Integer,FileTransferrer> transfers=new ConcurrentHashMap<>();

	public StandInDevices(final StandInServer server) {
		this.server=server;
	}

	/** A new request number; the answers to the command carry it. */
	public int nextRequestId() {
		return requestids.incrementAndGet();
	}

	/** Sends the free-floating message of the given reply type after the given steps of {@link #ANSWERDELAY}. */
	public void push(final int type, final Map<String,Object> content, final int steps) {
		answers.schedule(() -> server.getClientUpdateMessageHub().send(new ServerReply(type, content)), steps*ANSWERDELAY, TimeUnit.MILLISECONDS);
	}

	/** Keeps a file transfer, so that it can be aborted by its request number. */
	public void transfer(final int requestid, final FileTransferrer transfer) {
		transfers.put(requestid, transfer);
	}

	/** Forgets a file transfer that has ended. */
	public void transferEnded(final int requestid) {
		transfers.remove(requestid);
	}

	/** Aborts the file transfer of the request number, if it is known. */
	public void abortTransfer(final Integer requestid) {
		final FileTransferrer t=requestid==null?null:transfers.remove(requestid);
		if (t!=null) t.abort();
	}

	/** The yosi through which the stand-in reaches its simulated yoboxes. */
	public synchronized StandInYosi yosi() {
		if (yosi==null) yosi=new StandInYosi(server);
		return yosi;
	}
}
