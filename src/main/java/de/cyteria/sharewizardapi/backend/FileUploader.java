/*
 * Uploads a byte array to a yobox in blocks. A BinaryQ first announces the handle, path, block
 * size and total length. Each block is then sent with its CRC, and a block is resent on OTACrc32
 * until MAXATTEMPT attempts are used. An EndQ carries the CRC of the whole content, after which
 * the state is polled every two seconds until the yobox reports OK, another error, or stalls.
 * Every failure path goes through errorResult, which also tells the yobox to drop the handle
 * unless abort already did. The content and the stall counters live in fields, so an instance
 * tracks one upload at a time.
 */
package de.cyteria.sharewizardapi.backend;

import biz.wellenex.quarterback.util.MF;

import de.cyteria.quarterback.crypt.QCryptFactory;
import de.cyteria.quarterback.functional.CompletableFutureUtils;
import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxAbortQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxBinaryA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxBinaryQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxEndA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxEndQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxPartA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxPartQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxStateA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileToYoboxStateQ;

import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 *
 * responsible for the actual chunkwise exchange of data between backend and surface.
 */
public class FileUploader extends FileTransferrer {

    /**
     * Counts polls that repeat the previous percentage. The counter runs from 30 down to 1 without
     * failing, so the 31st consecutive unchanged poll ends the upload.
     */
    private static final int MAX_COUNT = 30; // after that, stop waiting for data transferred to wizard


    public static class UploadResult {

        public final YoxxiResult code;
        public final Optional<String> errormessage;

        protected UploadResult(YoxxiResult pcode, String perrormessage) {
            this.code = pcode;
            this.errormessage = Optional.ofNullable(perrormessage);
        }
    }

    /**
     * Set by upload and read by every block step and by the final CRC.
     */
    private byte[] content = null;
    private int fullcounter = MAX_COUNT; //counter for the "no progress" state which should stop the checking at the end of the upload
    /**
     * Starts at -1, so the first real percentage always counts as a change.
     */
    private int lastPercentage = -1;

    public FileUploader(final YoboxRepresentation pyobox, final String wizardpath, final Consumer<TransferState> pdtstateconsumer) {
        super(pyobox, wizardpath, pdtstateconsumer);
    }

    /**
     * Content must be non-null, because its length is sent in the very first query.
     */
    public CompletionStage<UploadResult> upload(final byte[] content) {
        if (isAborted()) {
            return errorResult(YoxxiResult.Aborted, MF.format(rb, "info.aborted", wizardpath));
        }
        this.content = content;

        sendState(Stage.WIZARD, 0, MF.format(rb, "info.start", wizardpath));

        return yobox.send(new YFileToYoboxBinaryQ(handle, wizardpath, BLOCKSIZE, this.content.length))
                .thenCompose(this::evalFTBinary);
    }

    /**
     * The empty runAsync plus thenComposeAsync starts upload on the default async executor instead
     * of the caller's thread.
     */
    public CompletionStage<UploadResult> uploadAsync(final byte[] content) {
        return CompletableFuture.runAsync(() -> {
        })
                .thenComposeAsync(x -> upload(content));
    }

    @Override
    public void abort() {
        // Besides setting the flag, tells the yobox to discard the handle; the reply is ignored.
        super.abort();
        yobox.sendCommand(new YFileToYoboxAbortQ(handle), v -> {
        });
    }

    private CompletionStage<UploadResult> errorResult(final YoxxiResult pcode, final String errormessage) {
        sendState(Stage.NONE, 0, errormessage);
        // When the transfer was already aborted, abort() has sent this command, so it is not sent
        // a second time.
        if (!isAborted()) {
            yobox.sendCommand(new YFileToYoboxAbortQ(handle), v -> {
            });
        }
        return CompletableFuture.completedFuture(new UploadResult(pcode, errormessage));
    }

    private CompletionStage<UploadResult> evalFTBinary(final YFileToYoboxBinaryA answer) {

        if (isAborted()) {
            return errorResult(YoxxiResult.Aborted, MF.format(rb, "info.aborted", wizardpath));
        }

        if (answer.code != YoxxiResult.OK) {
            return errorResult(answer.code, MF.format(rb, "info.abortonstart", wizardpath, answer.code));
        }

        sendState(Stage.BACKEND, 0, MF.format(rb, "info.uploadfrombackend", wizardpath));

        return sendFTPart(0, 0);
    }

    /**
     * Sends the given block, or the end marker once all bytes are out. With 450000 bytes, blocks
     * 0, 1 and 2 cover 0–200000, 200000–400000 and 400000–450000. Block 3 starts at 600000, which
     * is not below 450000, so EndQ follows. Empty content goes straight to EndQ.
     */
    private CompletionStage<UploadResult> sendFTPart(final int block, final int attempt) {

        // Attempts 0, 1 and 2 are allowed, so a block is sent at most three times before failing
        // as OTACrc32.
        if (attempt >= MAXATTEMPT) {
            return errorResult(YoxxiResult.OTACrc32, MF.format(rb, "info.codeonblock", wizardpath, YoxxiResult.OTACrc32, block));
        }

        if (block * BLOCKSIZE < content.length) {
            // The cast makes the product long, so large files cannot overflow the percentage.
            // Block 2 of 450000 bytes gives 400000*100/450000 = 88.
            sendState(Stage.BACKEND, (int) ((long) block * BLOCKSIZE * 100 / content.length), MF.format(rb, "info.uploadfrombackend", wizardpath));

            byte[] partial = Arrays.copyOfRange(content, block * BLOCKSIZE, Math.min(block * BLOCKSIZE + BLOCKSIZE, content.length));

            return yobox.send(new YFileToYoboxPartQ(handle, block, QCryptFactory.crc(partial), partial))
                    .thenCompose(answer -> evalFTPart(answer, block, attempt));

        } else {
            sendState(Stage.BACKEND, 100, MF.format(rb, "info.uploadfrombackend", wizardpath));

            return yobox.send(new YFileToYoboxEndQ(handle, QCryptFactory.crc(content)))
                    .thenCompose(this::evalFTEnd);
        }
    }

    private CompletionStage<UploadResult> evalFTPart(final YFileToYoboxPartA answer, final int block, final int attempt) {

        if (isAborted()) {
            return errorResult(YoxxiResult.Aborted, MF.format(rb, "info.aborted", wizardpath));
        }

        // A CRC mismatch resends the same block with the attempt raised. A success moves to the
        // next block with the attempt reset to 0.
        if (answer.code == YoxxiResult.OTACrc32) { //retry and increase attempt
            return sendFTPart(block, attempt + 1);

        } else if (answer.code != YoxxiResult.OK) { //abort
            return errorResult(answer.code, MF.format(rb, "info.codeonblock", wizardpath, answer.code, block));
        }

        return sendFTPart(block + 1, 0);
    }

    private CompletionStage<UploadResult> evalFTEnd(final YFileToYoboxEndA answer) {

        if (isAborted()) {
            return errorResult(YoxxiResult.Aborted, MF.format(rb, "info.aborted", wizardpath));
        }

        if (answer.code != YoxxiResult.OK) {
            return errorResult(answer.code, MF.format(rb, "info.codeonend", wizardpath, answer.code));

        }
        sendState(Stage.WIZARD, 0, MF.format(rb, "info.sendtowizard", wizardpath));
        return sendFTState();
    }

    /**
     * Each poll waits two seconds first, and the abort flag is checked when the answer arrives.
     */
    private CompletionStage<UploadResult> sendFTState() {

        // hint: you can stop at any time during this process!

        return CompletableFutureUtils.delay(2, TimeUnit.SECONDS)
                .thenCompose(x -> yobox.send(new YFileToYoboxStateQ(handle)))
                .thenComposeAsync(this::evalFTState);
    }

    private CompletionStage<UploadResult> evalFTState(final YFileToYoboxStateA answer) {

        if (isAborted()) {
            return errorResult(YoxxiResult.Aborted, MF.format(rb, "info.aborted", wizardpath));
        }

        // Still transferring, so keep polling. A missing percent becomes -1, which neither counts
        // as a stall nor resets the counter.
        if (answer.code == YoxxiResult.OTATransferring) {
            int yperc = answer.percent.orElse(-1);
            sendState(Stage.WIZARD, yperc, MF.format(rb, "info.sendtowizard", wizardpath));

            // The same percentage as the last poll uses up the stall budget; once it is gone the
            // upload fails as Corrupt.
            if (yperc != -1 && yperc == lastPercentage) {
                if (fullcounter-- <= 0) {
                    return errorResult(YoxxiResult.Corrupt, MF.format(rb, "info.towizardfinish", wizardpath));
                }
            }
            if (yperc != -1 && yperc != lastPercentage) {
                fullcounter = MAX_COUNT; // reset counter

            }
            lastPercentage = yperc;
            return sendFTState();

        } else if (answer.code != YoxxiResult.OK) {
            return errorResult(answer.code, MF.format(rb, "info.codeonupload", wizardpath));
        }

        sendState(Stage.NONE, 0, MF.format(rb, "info.uploadsuccess", wizardpath));

        return CompletableFuture.completedFuture(new UploadResult(YoxxiResult.OK, null));
    }
}
