/*
 * Loads one script's source from the server into the inherited editor pane, tracks whether it
 * differs from the loaded text, and stores it with an optional comment as a new version. Server
 * calls in load() (57030) and saveCurrent (57040) run on the AsyncEventDispatcher thread, and
 * their results are applied on the Swing thread. The fields loadedsourcecode, version and loading
 * connect these steps. load() sets loading while it replaces the document, so the undo listener
 * ignores that replacement, and it sets loadedsourcecode before the insert, so the document
 * listener's comparison ends in a match. A successful save replaces both the loaded text and the
 * version number.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.util.JythonScriptTypes;
import de.wellenex.ebus.util.ScriptEngineTypes;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;

/**
 * Editor für Script-Quellen; Gegenstück zum {@link XMLSourceEditFrame} mit der
 * Script-Engine als zusätzlicher Angabe.
 */
public class ScriptSourceEditFrame extends AbstractEditorFrame {

    /**
     * Name des Scripts
     */
    private final String scriptname;
    /**
     * Script-Engine, siehe ScriptEngineTypes
     */
    private final int scriptengine;
    /**
     * Art des Scripts, siehe JythonScriptTypes
     */
    private final int scripttype;
    /**
     * Nummer des Scripts innerhalb der Organisation
     */
    private final int nrinorg;
    /**
     * Versionsnummer des Scripts; -1 für die aktuelle
     */
    private int version;

    /**
     * True only while load() inserts the server text, so that insertion is kept out of the undo
     * history.
     */
    private boolean loading;

    /**
     * Panel für Speichern-Dialog
     */
    private final JPanel savepanel;
    /**
     * Kommentarfeld im Speichern-Dialog
     */
    private final JTextField savecomment;

    /**
     * Fields are assigned before init(editmode, false), and editable is read after it to choose
     * the title. The read-only title also shows the version number, which may still be -1 at this
     * point.
     */
    public ScriptSourceEditFrame(TalkingMap<String, Object> defaultmodel, String scriptname,
            int scriptengine, int scripttype, int nrinorg, int version, boolean editmode) {

        super(defaultmodel);

        this.scriptname = scriptname;
        this.scriptengine = scriptengine;
        this.scripttype = scripttype;
        this.nrinorg = nrinorg;
        this.version = version;

        super.init(editmode, false);

        if (editable)
            setTitle(MF.format(RB.getString(rb, "frame.title"), this.scriptname));
        else
            setTitle(MF.format(RB.getString(rb, "frame.title.readonly"), this.scriptname, version));

        // Edits reach the undo manager only while loading is false, so the remove-and-insert that
        // load() performs can never be undone into an empty or stale document.
        sourcepane.getStyledDocument().addUndoableEditListener(editEvent -> {
            if (!loading)
                undomanager.addEdit(editEvent.getEdit());
        });

        savepanel = new JPanel(GBC.gbl);
        QSwingUtilities.addLabelAndElementToPanel(savepanel, rb, "label.savecomment",
                savecomment = new JTextField(40), GBC.elemC, GBC.relemC);

        // When the option dialog focuses the save panel, focus moves on to the comment field so
        // the user can type the comment at once.
        savepanel.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent ev) {
                super.focusGained(ev);
                savecomment.requestFocus();
            }
        });

        sourcepane.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent ev) {
                doUpdate();
            }

            @Override
            public void insertUpdate(DocumentEvent ev) {
                doUpdate();
            }

            @Override
            public void removeUpdate(DocumentEvent ev) {
                doUpdate();
            }

            private void doUpdate() {
                // Every change, including attribute-only changes, compares the whole text with
                // loadedsourcecode. Undoing back to the loaded text therefore clears the unsaved
                // flag again.
                setUnsaved(!sourcepane.getText().equals(loadedsourcecode));
            }
        });

        // Only in this branch does the frame start disabled; load() enables it after a successful
        // reply.
        if (oldversionbutton != null) {

            oldversionbutton.addActionListener(ev -> {
                // The provider is placed in the shared model before the version list frame is
                // created for the same script name, engine, type and number.
                mcmodel.put("OVERRIDEPROVIDER", orgnr);
                ScriptVersionListFrame scf = new ScriptVersionListFrame(mcmodel, ScriptVersionListFrame.ListType.SCRIPT,
                        ScriptSourceEditFrame.this.scriptname, ScriptSourceEditFrame.this.scriptengine,
                        ScriptSourceEditFrame.this.scripttype, ScriptSourceEditFrame.this.nrinorg);

                scf.initDialog();
                scf.attachToDesktop();
            });

            oldversionavailable = true;
            setEnabled(false);
        }
    }

    /**
     * Refuses an empty source, asks for a save comment in a modal dialog, and sends COMMENT (if
     * given) and SOURCECODE for nrinorg. A cancelled dialog sends nothing.
     */
    @Override
    protected void saveCurrent(boolean rerun) {
        String text = sourcepane.getText();
        // An empty source is never sent to the server.
        if (text == null || text.length() == 0) {
            JOptionPane.showMessageDialog(this, RB.getString(rb, "dlg.save.nosourcecode.text"),
                    RB.getString(rb, "dlg.save.nosourcecode.title"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // The field is cleared on every save so that the comment from the previous save is not
        // offered again.
        savecomment.setText("");
        if (JOptionPane.showOptionDialog(this, savepanel, RB.getString(rb, "dlg.save.title"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null,
                null) == JOptionPane.OK_OPTION) {

            Map<String, Object> jp = new HashMap<>();

            String com = savecomment.getText();
            // An empty comment is left out of the map rather than sent as an empty string.
            if (com != null && com.length() > 0)
                jp.put("COMMENT", com);

            jp.put("SOURCECODE", text);

            AsyncEventDispatcher.invokeLater(() -> {
                // 57040: Script-Quelltext speichern
                ServerReply sr = sc.queryNE(57040, nrinorg, jp);
                SwingUtilities.invokeLater(() -> {
                    if (sr.getReplyType() != 20) {
                        JOptionPane.showMessageDialog(ScriptSourceEditFrame.this,
                                MF.format(RB.getString(rb, "dlg.save.saveerror.tmpl"),
                                        ServerMessages.generateMessage(sr.getResult())),
                                RB.getString(rb, "dlg.save.saveerror.title"),
                                JOptionPane.ERROR_MESSAGE);

                    } else {
                        // On success the result is the new version number assigned by the server.
                        version = ((Integer) sr.getResult()).intValue();
                        // The baseline becomes the text captured when the save started, not the
                        // current pane text. If the user typed during the round trip, the
                        // comparison below keeps the frame marked unsaved.
                        loadedsourcecode = text;
                        setInfoLabel();
                        setUnsaved(!sourcepane.getText().equals(loadedsourcecode));
                    }
                });
            });
        }
    }

    /**
     * Asks for the source of nrinorg in the requested version. On an error reply the document and
     * version stay unchanged and only a dialog is shown.
     */
    @Override
    protected void load() {
        AsyncEventDispatcher.invokeLater(() -> {
            // 57030: Script-Quelltext laden
            ServerReply sr = sc.queryNE(57030, Integer.valueOf(nrinorg), version);
            SwingUtilities.invokeLater(() -> {
                if (sr.getReplyType() != 20) {
                    JOptionPane.showMessageDialog(ScriptSourceEditFrame.this,
                            MF.format(RB.getString(rb, "dlg.load.loaderror.tmpl"),
                                    ServerMessages.generateMessage(sr.getResult())),
                            RB.getString(rb, "dlg.load.loaderror.title"),
                            JOptionPane.ERROR_MESSAGE);

                } else {
                    Map<String, Object> jp = (Map<String, Object>) sr.getResult();

                    // Set before the document is replaced, so the document listener's last
                    // comparison, after the insert, finds equal texts.
                    loadedsourcecode = (String) jp.get("SOURCECODE");

                    try {
                        // The flag is reset in finally so that a BadLocationException cannot leave
                        // undo recording switched off.
                        loading = true;
                        sourcepane.getDocument().remove(0, sourcepane.getDocument().getLength());
                        sourcepane.getDocument().insertString(0, loadedsourcecode,
                                new SimpleAttributeSet());
                    } catch (BadLocationException e) {
                        e.printStackTrace();
                    } finally {
                        loading = false;
                    }
                    // The reply's VERSION replaces the requested one; a request for -1 thus shows
                    // the real version number in the info label.
                    version = ((Integer) jp.get("VERSION")).intValue();

                    setInfoLabel();

                    // The remove step briefly made the text differ from the baseline, so the state
                    // is reset explicitly here.
                    setUnsaved(false);
                    setEnabled(true);
                    sourcepane.setCaretPosition(0);
                }
            });
        });
    }

    /**
     * Fills the info label with the script name, the translated engine and script type, and the
     * version as text.
     */
    private void setInfoLabel() {
        infolabel.setText(MF.format(RB.getString(rb, "info.label.tmpl"),
                scriptname, ScriptEngineTypes.instance.numericToI18N(scriptengine),
                JythonScriptTypes.instance.numericToI18N(scripttype),
                Integer.toString(version)));
    }
}
