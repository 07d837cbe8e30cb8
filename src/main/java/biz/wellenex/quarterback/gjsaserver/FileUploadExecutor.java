/*
 * Receives an upload in pieces and writes it to a target file, which the constructor creates or
 * truncates right away. filePart appends bytes, fileComplete closes the file and runs the success
 * callback, and fileAbort only leaves the executor's state. When leavingActions runs, it closes
 * the stream again and, unless fileComplete succeeded, tries to delete the file and runs the
 * failure callback.
 */
package biz.wellenex.quarterback.gjsaserver;

import biz.wellenex.quarterback.gjsa.core.CommandException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.invoke.MethodHandles;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A CommandExecutor for file uploads that stores the uploaded file.
 */
public class FileUploadExecutor extends CommandExecutor<BoSCaPEnvironment<?>> {

    private static final Logger  logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	private final File targetfile;
	private final OutputStream targetstream;
	/**
	 * Becomes true only after the stream has closed and the success callback has returned;
	 * leavingActions uses it to decide whether to keep or delete the file.
	 */
	private boolean successful;
	private final Runnable succrun, failrun;

	/**
	 * @param submyenv Your upload's environment
	 * @param targetfile The file the upload is written to
	 * @param succrun A {@link Runnable} called when the upload succeeded
	 * @param failrun A {@link Runnable} called when the upload failed
	 */
	public FileUploadExecutor(final BoSCaPEnvironment<?> submyenv, final File targetfile, final Runnable succrun, final Runnable failrun) throws IOException {
		super(submyenv);
		this.targetfile=targetfile;
		// Opening the file here means a constructor that fails with IOException never creates an
		// executor.
		targetstream=new BufferedOutputStream(new FileOutputStream(this.targetfile));
		successful=false;
		this.succrun=succrun;
		this.failrun=failrun;
	}

	@GJSACommand
	public void filePart(final byte[] data) {
		try {
			targetstream.write(data);
		} catch(final Exception e) {
			// A failed write leaves the state and sends the exception text to the client as a
			// CommandException.
			mythreadbase.leaveState();
			throw new CommandException(e.toString());
		}
	}

	@GJSACommand
	public Object fileComplete() {
		Object retval=null;
		try {
			targetstream.close();
			if (succrun!=null) {
				// A ReturnValueRunnable lets the success callback supply the reply of
				// fileComplete; with any other callback, or none, the reply is null.
				if (succrun instanceof ReturnValueRunnable) {
					retval=((ReturnValueRunnable)succrun).runWithReturnValue();
				} else {
					succrun.run();
				}
			}
			// Set after the close and the callback, so an IOException from close keeps the upload
			// marked unsuccessful and the file is deleted later.
			successful=true;
		} catch(final IOException ioe) {
			successful=false;
			mythreadbase.leaveState();
			throw new CommandException(ioe.toString());
		}
		mythreadbase.leaveState();
		return retval;
	}

	@GJSACommand
	public void fileAbort() {
		mythreadbase.leaveState();
	}

	@Override
	public void leavingActions() {
		try {
			// fileComplete may already have closed the stream; close errors are only logged, so
			// deletion and the failure callback still run.
			targetstream.close();
		} catch(final IOException ioe) {
			logger.error("Closing failed for " + targetfile, ioe);
		}
		if (!successful) {
			if(! targetfile.delete()) {
				logger.error("Deletion failed for " + targetfile);
			}
			if (failrun!=null) failrun.run();
		}
		super.leavingActions();
	}

	/**
	 * Success callback that also returns the value fileComplete replies with.
	 */
	public interface ReturnValueRunnable extends Runnable {
		Object runWithReturnValue();
	}

}
