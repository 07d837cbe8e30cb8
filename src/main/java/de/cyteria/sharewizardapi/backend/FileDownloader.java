/*
 * Downloads a file from a yobox in three phases. First a binary query, which the wizard may answer
 * with Delayed until the file is ready. Then block-by-block part queries with CRC checks and
 * retries, and finally an end query whose CRC covers the whole buffer. Each step is chained as a
 * CompletionStage, checks isAborted() first and reports progress through sendState. Any failure
 * goes through errorResult, which tells the yobox to abort the handle and completes with a
 * DownloadResult that has no content.
 */
package de.cyteria.sharewizardapi.backend;

import biz.wellenex.quarterback.util.MF;

import de.cyteria.quarterback.crypt.QCryptFactory;
import de.cyteria.quarterback.functional.CompletableFutureUtils;
import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileFromYoboxAbortQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileFromYoboxBinaryA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileFromYoboxBinaryQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileFromYoboxEndA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileFromYoboxEndQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileFromYoboxPartA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileFromYoboxPartQ;

import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class FileDownloader extends FileTransferrer {

	private static final int MAX_COUNT  = 30;

	/**
	 * Outcome of a download; content is set only when the download ends with OK.
	 */
	public static class DownloadResult {
		public final YoxxiResult code;
		public final Optional<String> errormessage;
		public final Optional<byte[]> content;

		protected DownloadResult(YoxxiResult code, String errormessage, byte[] content) {
			this.code = code;
			this.errormessage = Optional.ofNullable(errormessage);
			this.content = Optional.ofNullable(content);
		}
	}


	private byte[] content = null;
	/**
	 * Index of the last block, blockcount minus one; -1 until the binary answer arrives.
	 */
	private int lastblock = -1;
	/**
	 * Polls left before a wizard whose percentage no longer moves is given up.
	 */
	private int fullcounter;
	private int lastPercentage;

	public FileDownloader(YoboxRepresentation yobox, String wiz, Consumer<TransferState> tscallback) {
		super(yobox, wiz, tscallback);
		fullcounter = MAX_COUNT;
		lastPercentage = -1;
	}

	/**
	 * The BLOCKSIZE requested here must equal the block size used for offsets in evalFFPart.
	 */
	public CompletionStage<DownloadResult> download() {
		if (isAborted()) {
			return errorResult(YoxxiResult.Aborted,
					MF.format(rb, "info.aborted", wizardpath));
		}
		sendState(Stage.WIZARD, 0, MF.format(rb, "info.start", wizardpath));
		return yobox.send(
			new YFileFromYoboxBinaryQ(
				handle, wizardpath, BLOCKSIZE, null
			)
		) .thenComposeAsync(this::evalFFBinary);
	}

	public CompletionStage<DownloadResult> downloadAsync() {
		// Starts download() from an async stage, so the first query is not sent on the caller's
		// thread.
		return CompletableFuture.runAsync(() -> {}).thenCompose(bogus -> download());
	}

	@Override
	public void abort() {
		super.abort();
		yobox.sendCommand(
			new YFileFromYoboxAbortQ(handle),
			a -> {}
		);
	}

	/**
	 * Skips the abort command when already aborted, since abort() has already sent one.
	 */
	private CompletionStage<DownloadResult> errorResult(YoxxiResult code, String msg) {
		sendState(Stage.NONE, 0, msg);
		if (!isAborted()) {
			yobox.sendCommand(
				new YFileFromYoboxAbortQ(handle),
				a -> {}
			);
		}
		return CompletableFuture.completedFuture(new DownloadResult(code, msg, null));
	}

	private CompletionStage<DownloadResult> evalFFBinary(YFileFromYoboxBinaryA ffba) {
		if (isAborted()) {
			return errorResult(YoxxiResult.Aborted,
					MF.format(rb, "info.aborted", wizardpath));
		}
		try {
			if (ffba.code == YoxxiResult.OK) {
				sendState(Stage.BACKEND, 0, MF.format(rb, "info.downloadfromyosi", wizardpath));
				// A missing block count or size throws here, and the catch below turns it into an
				// OTABlockNumber error.
				lastblock = ffba.blockcount
					.map(i -> i-1)
					.orElseThrow(() ->  new IllegalArgumentException(
						MF.format(rb, "info.noblockcount", wizardpath)
					));
				// The buffer takes the compressed size when given, else the original size. Block
				// offsets and the size check for the last block are based on this length.
				content = new byte[
				ffba.compressedsize.orElseGet(
					() -> ffba.originalsize.orElseThrow(() -> new IllegalArgumentException(
							MF.format(rb, "info.nosize", wizardpath)
					))
				)];
				return sendFFPart(0, 0);
			} else if (ffba.code == YoxxiResult.Delayed) {
				final int currpercent = ffba.percent.orElse(-1);
				sendState(Stage.WIZARD, currpercent, MF.format(rb, "info.receivefromwizard", wizardpath));
				// give up if the wizard's progress has not moved for too many polls
				if ((currpercent != -1) && (currpercent == lastPercentage)) {
					// With MAX_COUNT at 30, the counter runs from 30 down to 0 over 30 unchanged
					// polls and the 31st fails, about a minute at 2 s per poll. An absent
					// percentage (-1) neither counts toward this nor resets it.
					if (fullcounter-- <= 0) {
						return errorResult(YoxxiResult.Corrupt,
								MF.format(rb, "info.fromwizardfinish", wizardpath));
					}
				}
				if (currpercent != -1) {
					if (currpercent != lastPercentage) {
						fullcounter = MAX_COUNT;
					}
				}
				this.lastPercentage = currpercent;
				return CompletableFutureUtils.delayAsync(2, TimeUnit.SECONDS, () -> {
					if (isAborted()) {
						// evalFFBinary checks isAborted() first and never reads this null answer
						return CompletableFuture.<YFileFromYoboxBinaryA>completedFuture(null);
					}
					return yobox.send(new YFileFromYoboxBinaryQ(handle, wizardpath, BLOCKSIZE, null));
				}).thenComposeAsync(this::evalFFBinary);
			} else {
				return errorResult(ffba.code,
						MF.format(rb, "info.abortonstart", wizardpath, ffba.code));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return errorResult(YoxxiResult.OTABlockNumber, e.getMessage());
		}
	}

	private CompletionStage<DownloadResult> sendFFPart(int block, int counter) {
		// MAXATTEMPT bounds the retries of one block, whether the part answer failed or its CRC
		// did not match; the counter restarts at 0 for each new block.
		if (counter >= MAXATTEMPT) {
			return errorResult(YoxxiResult.OTACrc32,
				MF.format(rb, "info.blockcrc", wizardpath, YoxxiResult.OTACrc32, block)
			);
		}
		// Once blocks 0 through lastblock are stored, the end query closes the transfer.
		if (block > lastblock) {
			return yobox.send(new YFileFromYoboxEndQ(handle))
				.thenComposeAsync(a -> evalFFEnd(a));
		} else {
			return yobox.send(new YFileFromYoboxPartQ(handle, block))
				.thenComposeAsync(a -> evalFFPart(a, block, counter));
		}
	}

	private CompletionStage<DownloadResult> evalFFPart(YFileFromYoboxPartA ffpa, int block, int counter) {
		if (isAborted()) {
			return errorResult(YoxxiResult.Aborted,
					MF.format(rb, "info.aborted", wizardpath));
		}
		if (ffpa.code != YoxxiResult.OK) {
			// A non-OK part answer is retried for the same block instead of failing the download.
			return sendFFPart(block, counter + 1);
		}
		if (!ffpa.blockdata.isPresent()) {
			return errorResult(ffpa.code,
					MF.format(rb, "info.nodata", wizardpath, block));
		}
		byte[] blockdata = ffpa.blockdata.get();
		// If the answer carries no CRC, the block is accepted as is.
		final boolean crcOK = ffpa.blockcrc32
				.map(crc -> Arrays.equals(crc, QCryptFactory.crc(blockdata)))
				.orElse(true);
		if (!crcOK) {
			return sendFFPart(block, counter + 1);
		}
		int expectedsize_for_block;
		// Every block except the last is full. With a 1000-byte block size and a 2500-byte buffer,
		// for example, blocks 0 and 1 need 1000 bytes and block 2 needs 2500 - 2000 = 500.
		if (block < lastblock) {
			expectedsize_for_block = BLOCKSIZE;
		} else {
			expectedsize_for_block = content.length - (block * BLOCKSIZE);
		}
		if (blockdata.length != expectedsize_for_block) {
			return errorResult(YoxxiResult.OTABlockSize,
				MF.format(rb, "info.blocksize", wizardpath,block,expectedsize_for_block,blockdata.length));
		}
		System.arraycopy(
			blockdata,0,
			content,	BLOCKSIZE * block, blockdata.length
		);
		// Progress counts the bytes stored so far, computed in long so the product cannot overflow
		// an int. For block 1 of the example above it is (1000 + 1000) * 100 / 2500 = 80.
		sendState(Stage.BACKEND, (int) ((((long) BLOCKSIZE*block) + blockdata.length) * 100 / content.length), MF.format(rb, "info.downloadfromyosi", wizardpath));
		// Each block requests the next one, so the blocks are fetched strictly one after another
		// until the end query.
		return sendFFPart(block+1, 0);
	}

	private CompletionStage<DownloadResult> evalFFEnd(YFileFromYoboxEndA ffea) {
		if (isAborted()) {
			return errorResult(YoxxiResult.Aborted,
					MF.format(rb, "info.aborted", wizardpath));
		}
		if (ffea.code != YoxxiResult.OK) {
			return errorResult(ffea.code,
					MF.format(rb, "info.codeonend", wizardpath, ffea.code));
		}
		// Compares the CRC of the whole buffer with the one sent in the end answer, if it sent
		// one.
		final boolean origCrcOK = ffea.originaldatacrc32
				.map(crc -> Arrays.equals(crc, QCryptFactory.crc(content)))
				.orElse(true);
		if (!origCrcOK) {
			return errorResult(YoxxiResult.OTACrc32,
					MF.format(rb, "info.endcrc", wizardpath));
		}
		sendState(Stage.NONE, 0, MF.format(rb, "info.downloadsuccess", wizardpath));
		return CompletableFuture.completedFuture(
			new DownloadResult(YoxxiResult.OK, null, content)
		);
	}
}
