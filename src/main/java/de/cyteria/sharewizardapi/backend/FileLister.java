/*
 * Lists a remote directory in two round trips. First it asks the yobox for a listing of
 * wizardpath, then downloads the file named in the answer and parses it as JSON into a
 * ShareWizardDir. Control runs receive → sendFL → evalFL → FileDownloader.download → evalDirFile,
 * and each step checks the shared abort flag before it acts. Every error path shown returns an
 * already completed future holding a FileListResult with the code and a message, not an
 * exceptional future. The FileDownloader created in evalFL is kept in a field so that abort can
 * reach the download in progress.
 */
package de.cyteria.sharewizardapi.backend;

import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import de.cyteria.json.adapter.NativeTypesJSONAdapter;
import de.cyteria.quarterback.functional.CompletableFutureUtils;
import de.cyteria.sharewizardapi.jsontypes.ShareWizardDir;
import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileListA;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileListQ;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 *
 * requests a list of files from a shareware. Showing the list of files is not handled by this component.
 */
public class FileLister extends FileTransferrer {

    /**
     * The code is always set, and null arguments become empty Optionals. In the shown code only
     * the success path of evalDirFile fills originalcontent and dir.
     */
    public static class FileListResult {
        public final YoxxiResult code;
        public final Optional<String> errormessage;
        public final Optional<byte[]> originalcontent;
        public final Optional<ShareWizardDir> dir;

        protected FileListResult(YoxxiResult pcode, String perrormessage, byte[] porg, ShareWizardDir pdir) {
            this.code = pcode;
            this.errormessage = Optional.ofNullable(perrormessage);
            this.originalcontent = Optional.ofNullable(porg);
            this.dir = Optional.ofNullable(pdir);
        }

        protected FileListResult(YoxxiResult pcode, String perrormessage) {
            this(pcode, perrormessage, null, null);
        }
    }

    /**
     * Passed unchanged into every YFileListQ, including the retries, and may be null.
     */
    private final Integer maxdepth;
    /**
     * Null until evalFL gets an OK answer naming a file, which is why abort checks it before
     * forwarding.
     */
    private FileDownloader fileDownloader;

    public FileLister(final YoboxRepresentation pyobox, final String filepath, final Integer maxdepth, final Consumer<TransferState> pdtstateconsumer) {
        super(pyobox, filepath, pdtstateconsumer);
        this.maxdepth = maxdepth;
    }

    /**
     * Runs on the caller's thread up to the point where the listing query is sent.
     */
    public CompletionStage<FileListResult> receive() {
        if (isAborted()) {
            return errorResult(YoxxiResult.Aborted, MF.format(rb, "info.aborted", wizardpath));
        }
        return sendFL();
    }

    /**
     * The empty runAsync moves the call to receive onto the default async executor, so the caller
     * is not blocked by the first send.
     */
    public CompletionStage<FileListResult> receiveAsync() {
        return CompletableFuture.runAsync(() -> {
        })
                .thenCompose(u -> receive());
    }

    @Override
    public void abort() {
        super.abort();
        if (fileDownloader != null) {
            fileDownloader.abort();
        }
    }

    /**
     * Reports the failure as stage NONE at 0 percent, then wraps it in a completed result instead
     * of failing the future.
     */
    private CompletionStage<FileListResult> errorResult(YoxxiResult pcode, String errormessage) {
        sendState(Stage.NONE, 0, errormessage);
        return CompletableFuture.completedFuture(new FileListResult(pcode, errormessage));
    }

    private CompletionStage<FileListResult> sendFL() {
        if (isAborted()) {
            return errorResult(YoxxiResult.Aborted, MF.format(rb, "info.aborted", wizardpath));
        }

        this.sendState(Stage.DIR, 0, MF.format(rb, "info.dirstart", wizardpath));

        // The Async variant runs evalFL off the thread that completed the yobox answer.
        return yobox.send(new YFileListQ(wizardpath, maxdepth))
                .thenComposeAsync(this::evalFL);
    }

    private CompletionStage<FileListResult> evalFL(final YFileListA answer) {
        if (isAborted()) {
            return errorResult(YoxxiResult.Aborted, MF.format(rb, "info.aborted", wizardpath));
        }

        // Each Delayed answer schedules a fresh sendFL after three seconds, and sendFL checks the
        // abort flag again before resending.
        if (answer.code == YoxxiResult.Delayed) {
            this.sendState(Stage.DIR, 0, MF.format(rb, "info.retry", wizardpath));
            return CompletableFutureUtils.delayAsync(3, TimeUnit.SECONDS, this::sendFL);

        } else if (answer.code != YoxxiResult.OK) {
            return errorResult(answer.code, MF.format(rb, "info.dircreate", wizardpath, answer.code));
        }

        // An OK answer without a file name is treated as Corrupt, because there is nothing to
        // download.
        if (!answer.file.isPresent()) {
            return errorResult(YoxxiResult.Corrupt, MF.format(rb, "info.nofilename", wizardpath));
        }

        // The downloader is stored before the second abort check. An abort after this line reaches
        // it through abort(), and an earlier abort is caught just below.
        fileDownloader = new FileDownloader(yobox, answer.file.get(), stateconsumer);

        if (isAborted()) {
            return errorResult(YoxxiResult.Aborted, MF.format(rb, "info.aborted", wizardpath));
        }

        return fileDownloader.download()
                .thenComposeAsync(this::evalDirFile);
    }

    private CompletionStage<FileListResult> evalDirFile(final FileDownloader.DownloadResult result) {

        if (isAborted()) {
            return errorResult(YoxxiResult.Aborted, MF.format(rb, "info.aborted", wizardpath));
        }
        if (result.code != YoxxiResult.OK) {
            return errorResult(result.code, MF.format(rb, "info.dirdownload", wizardpath, result.code, result.errormessage.orElse(RB.getString(rb, "error.unspecified"))));
        }

        if (!result.content.isPresent()) {
            return errorResult(YoxxiResult.Corrupt, MF.format(rb, "info.nodircontent", wizardpath));
        }

        try {
            byte[] content = result.content.get();
            // Decodes the bytes as UTF-8.
            ShareWizardDir sdir = new ShareWizardDir(new NativeTypesJSONAdapter().jsonToMap(new String(content, StandardCharsets.UTF_8)));
            // If the listing's own name differs from the requested path, the name is replaced and
            // the bytes are re-serialized, so originalcontent and dir stay consistent. For
            // example, a listing named "docs" fetched for "/docs" comes back with name "/docs".
            if (!wizardpath.equals(sdir.name)) {
                sdir = new ShareWizardDir(wizardpath, sdir.complete, sdir.files, sdir.directories);
                content = new NativeTypesJSONAdapter().mapToJSON(sdir.toMap()).getBytes(StandardCharsets.UTF_8);
            }

            this.sendState(Stage.DIR, 0, MF.format(rb, "info.dirsuccess", wizardpath));
            return CompletableFuture.completedFuture(new FileListResult(YoxxiResult.OK, null, content, sdir));

        } catch (Exception e) {
            e.printStackTrace();
            return errorResult(YoxxiResult.OTADir, MF.format(rb, "info.dirfail", wizardpath, e.getMessage(), e.getClass().getName()));
        }
    }

}
