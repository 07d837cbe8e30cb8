/*
 * Holds the state shared by the transfer classes: the target yobox, a path normalized to start
 * with "/", a random per-transfer handle, the resource bundle for messages, a progress consumer
 * and a one-way abort flag. Subclasses chain asynchronous steps, report progress through sendState
 * and poll isAborted between steps.
 */
package de.cyteria.sharewizardapi.backend;

import biz.wellenex.quarterback.util.RB;

import de.cyteria.quarterback.crypt.B64;
import de.cyteria.quarterback.crypt.QCryptFactory;

import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Consumer;

public abstract class FileTransferrer {

    /**
     * Chunk size in bytes that FileUploader uses to split content.
     */
    public static final int BLOCKSIZE = 200000;
    public static final int MAXATTEMPT = 3; //after that, stop

    public enum Stage {
        NONE,
        DIR,
        BACKEND,
        WIZARD
    }

    /**
     * An immutable progress event; a null argument becomes an empty Optional.
     */
    public static class TransferState {

        public final Optional<Stage> stage;
        public final Optional<Integer> percent;
        public final Optional<String> message;

        protected TransferState(Stage stage, Integer percent, String message) {
            this.stage = Optional.ofNullable(stage);
            this.percent = Optional.ofNullable(percent);
            this.message = Optional.ofNullable(message);
        }
    }

    protected final YoboxRepresentation yobox;
    protected final String wizardpath;
    protected final String handle;
    protected final Consumer<TransferState> stateconsumer;
    protected final ResourceBundle rb;

    /**
     * Only ever set to true, by abort; nothing shown resets it.
     */
    private boolean aborted = false;

    protected boolean isAborted() {
        return aborted;
    }

    protected FileTransferrer(final YoboxRepresentation pyobox, final String filepath, final Consumer<TransferState> pstateconsumer) {
        yobox = pyobox;
        // "docs/a" becomes "/docs/a", while "/docs/a" is kept as is.
        wizardpath = filepath.startsWith("/") ? filepath : "/" + filepath;

        // A null consumer is replaced by a no-op, so sendState never needs a null check.
        stateconsumer = pstateconsumer == null ? p -> {} : pstateconsumer;

        // Six random bytes encode to an 8-character string that identifies this transfer in the
        // yobox queries.
        this.handle = B64.enc().encodeToString(QCryptFactory.randomWeakBytes(6));

        rb = RB.getBundle(this);
    }

    protected void sendState(Stage p_stage, Integer p_percent, String p_message) {
        stateconsumer.accept(new TransferState(p_stage, p_percent, p_message));
    }

    public void abort() {
        aborted = true;
    }
}
