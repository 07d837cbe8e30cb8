package biz.wellenex.quarterback.swing;

import java.util.function.Consumer;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Allows to pass lambdas as document listeners. All three kinds of
 * document events are passed to the same handler.
 */
public class LambdaDocumentListener implements DocumentListener {

    private final Consumer<DocumentEvent> handler;

    public LambdaDocumentListener(Consumer<DocumentEvent> handler) {
        this.handler = handler;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        handler.accept(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        handler.accept(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Attribute-only changes in styled documents also arrive here. Handlers that care can tell
        // them apart with e.getType().
        handler.accept(e);
    }

}
