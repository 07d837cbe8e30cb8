/*
 * Swing internal frame for editing one XML source stored on the server, identified by its number
 * in the organisation and a version. load() and saveCurrent() run the server query on
 * AsyncEventDispatcher and then handle the reply on the Swing event thread. loadedsourcecode holds
 * the last loaded or saved text, and every document change compares the editor text against it to
 * set the unsaved flag. Type 30 adds an HTML preview through XmlMessageProcessor, and type 20 adds
 * tariff validation and a tariff tree. Both previews read key/value pairs from the shared
 * testParameters array, which the parameter dialog edits.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.EBuSInternalFrame;
import de.wellenex.ebus.util.XMLTypes;
import de.wellenex.ebus.util.XmlMessageProcessor;
import de.wellenex.ebus.util.pricing.ValueElement;
import de.wellenex.ebus.util.pricing.ValueElementHolder;
import de.wellenex.ebus.util.pricing.XmlTariffParser;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Editor für XML-Quellen (z.B. Auskunftsscripte und Tarifdateien)
 */
public class XMLSourceEditFrame extends AbstractEditorFrame {

    /**
     * Name der XML-Quelle
     */
    private final String xmlname;
    /**
     * Art des Typs siehe XMLTypes
     */
    private final int xmltype;

    /**
     * Nummer der XML-Quelle innerhalb der Organisation
     */
    private final int nrinorg;
    /**
     * Versionsnummer des Scripts
     */
    private int version;

    /**
     * True only while load() inserts the server text, so the undo listener does not record that
     * insertion as an undoable edit.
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
     * Ten key/value rows, created once per editor. The JTable built from this array writes cell
     * edits straight into it, and getTestMap() reads it again for every preview, so entries
     * persist between dialog openings.
     */
    private final String[][] testParameters;
    /**
     * Stays null unless the type is 30 and the processor could be created; the HTML button exists
     * only when it is set.
     */
    private XmlMessageProcessor msgProcessor;
    /**
     * Assigned only for type 20; the tariff buttons that use it are added after it is created.
     */
    private XmlTariffParser tariffParser;

    /**
     * Builds the UI for the given type and wires the undo, dirty-tracking and version-list
     * listeners. The source text is not fetched here; load() does that.
     */
    public XMLSourceEditFrame(TalkingMap<String, Object> defaultmodel, String xmlname,
            int xmltype, int nrinorg, int version, boolean editmode) {

        super(defaultmodel);

        this.xmlname = xmlname;
        this.nrinorg = nrinorg;
        this.xmltype = xmltype;
        this.version = version;

        // Allocated before super.init, so the array exists before any later step of construction
        // can reach it.
        testParameters = new String[10][2];
        super.init(editmode, false);

        // 30: Auskunftsscript, 20: Tarifdatei
        if (this.xmltype == 30)
            initXmlViewer();
        else if (this.xmltype == 20)
            initTariffParser();

        // The read-only title also shows the version, because an old version may be open.
        if (editable)
            setTitle(MF.format(RB.getString(rb, "frame.title"), this.xmlname));
        else
            setTitle(MF.format(RB.getString(rb, "frame.title.readonly"), this.xmlname, version));

        // Edits made while loading are skipped, so undo cannot remove the freshly loaded text.
        sourcepane.getStyledDocument().addUndoableEditListener(editEvent -> {
            if (!loading)
                undomanager.addEdit(editEvent.getEdit());
        });

        savepanel = new JPanel(GBC.gbl);
        QSwingUtilities.addLabelAndElementToPanel(savepanel, rb, "label.savecomment",
                savecomment = new JTextField(40), GBC.elemC, GBC.relemC);

        // When the save dialog focuses the panel, focus moves on to the comment field so the user
        // can type at once.
        savepanel.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent ev) {
                super.focusGained(ev);
                savecomment.requestFocus();
            }
        });

        // Each change compares the whole text with loadedsourcecode, so the flag clears again once
        // the text is back to its loaded form. For example, typing "x" sets it, and deleting that
        // "x" clears it.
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
                setUnsaved(!sourcepane.getText().equals(loadedsourcecode));
            }
        });

        // With a version button, the frame stays disabled until load() succeeds and re-enables it.
        if (oldversionbutton != null) {

            oldversionbutton.addActionListener(ev -> {
                // The organisation number is placed in the shared model under OVERRIDEPROVIDER
                // before the version list opens.
                mcmodel.put("OVERRIDEPROVIDER", orgnr);
                ScriptVersionListFrame scf = new ScriptVersionListFrame(mcmodel, ScriptVersionListFrame.ListType.XML,
                        XMLSourceEditFrame.this.xmlname, -1, XMLSourceEditFrame.this.xmltype,
                        XMLSourceEditFrame.this.nrinorg);

                scf.initDialog();
                scf.attachToDesktop();
            });

            oldversionavailable = true;
            setEnabled(false);
        }
    }

    /**
     * Uploads the current text as a new version. Empty text is refused with an information dialog
     * before any server call.
     */
    @Override
    protected void saveCurrent(boolean copy) {
        String text = sourcepane.getText();
        if (text == null || text.length() == 0) {
            JOptionPane.showMessageDialog(this, RB.getString(rb, "dlg.save.nosourcecode.text"),
                    RB.getString(rb, "dlg.save.nosourcecode.title"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Cleared so a comment from an earlier save is not sent again.
        savecomment.setText("");
        if (JOptionPane.showOptionDialog(this, savepanel, RB.getString(rb, "dlg.save.title"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null,
                null) == JOptionPane.OK_OPTION) {

            // The comment is sent only when non-empty; the source code is always included.
            Map<String, Object> jp = new HashMap<>();

            String com = savecomment.getText();
            if (com != null && com.length() > 0)
                jp.put("COMMENT", com);

            jp.put("SOURCECODE", text);

            // The query runs off the event thread; the reply is then handled on it.
            AsyncEventDispatcher.invokeLater(() -> {
                // 59030: XML-Quelltext speichern
                ServerReply sr = sc.queryNE(59030, nrinorg, jp);
                SwingUtilities.invokeLater(() -> {
                    // 20: Antwort ohne Fehler
                    if (sr.getReplyType() != 20) {
                        JOptionPane.showMessageDialog(XMLSourceEditFrame.this,
                                MF.format(RB.getString(rb, "dlg.save.saveerror.tmpl"),
                                        ServerMessages.generateMessage(sr.getResult())),
                                RB.getString(rb, "dlg.save.saveerror.title"),
                                JOptionPane.ERROR_MESSAGE);

                    } else {
                        // On success the result is the new version number. text is the snapshot
                        // taken before the dialog, so the unsaved flag is recomputed in case the
                        // user typed while the save was running.
                        version = ((Integer) sr.getResult()).intValue();
                        loadedsourcecode = text;
                        setInfoLabel();
                        setUnsaved(!sourcepane.getText().equals(loadedsourcecode));
                    }
                });
            });
        }
    }

    /**
     * Fetches the source for the current version. On success the server text goes into the
     * document, version becomes the server's VERSION, and the frame is enabled. On failure only an
     * error dialog is shown.
     */
    @Override
    protected void load() {
        AsyncEventDispatcher.invokeLater(() -> {
            // 59020: XML-Quelltext laden
            ServerReply sr = sc.queryNE(59020, Integer.valueOf(nrinorg),
                    version);
            SwingUtilities.invokeLater(() -> {
                if (sr.getReplyType() != 20) {
                    JOptionPane.showMessageDialog(XMLSourceEditFrame.this,
                            MF.format(RB.getString(rb, "dlg.load.loaderror.tmpl"),
                                    ServerMessages.generateMessage(sr.getResult())),
                            RB.getString(rb, "dlg.load.loaderror.title"),
                            JOptionPane.ERROR_MESSAGE);

                } else {
                    // The reply map carries SOURCECODE and VERSION.
                    Map<String, Object> jp = (Map<String, Object>) sr.getResult();

                    loadedsourcecode = (String) jp.get("SOURCECODE");

                    // The text is inserted at offset 0 of the document.
                    try {
                        loading = true;
                        sourcepane.getDocument().insertString(0, loadedsourcecode,
                                new SimpleAttributeSet());
                        loading = false;
                    } catch (BadLocationException e) {
                        e.printStackTrace();
                    }
                    // Replaced by the version the server reports, which the info label then shows.
                    version = ((Integer) jp.get("VERSION")).intValue();

                    setInfoLabel();

                    // Done after the insert, whose document events already compared the text with
                    // the new loadedsourcecode.
                    setUnsaved(false);
                    setEnabled(true);
                    sourcepane.setCaretPosition(0);
                }
            });
        });
    }

    /**
     * Shows the name, the localized type name and the current version; it is called again after
     * each load and save.
     */
    private void setInfoLabel() {
        infolabel.setText(MF.format(RB.getString(rb, "info.label.tmpl"),
                xmlname, XMLTypes.instance.numericToI18N(xmltype),
                Integer.toString(version)));
    }

    /**
     * If the processor cannot be created or set to validating, the method returns before adding
     * any buttons, so no HTML preview is offered.
     */
    private void initXmlViewer() {
        try {
            msgProcessor = new XmlMessageProcessor();
            msgProcessor.setValidating(true);
        } catch (Exception e1) {
            return;
        }

        // Glue fills the row ahead of the buttons.
        optionpanel.add(Box.createHorizontalGlue(), GBC.horizelemC);

        JButton paramButton = TOM.makeJButton(rb, "butt.testparam");
        optionpanel.add(paramButton, GBC.elemC);
        paramButton.addActionListener(ev -> setTestParameters());

        JButton viewHtmlButton = TOM.makeJButton(rb, "butt.viewhtml");
        optionpanel.add(viewHtmlButton, GBC.relemC);
        viewHtmlButton.addActionListener(ev -> XMLSourceEditFrame.this.displayHtml());

    }

    /**
     * Any exception is swallowed; buttons added before the failure stay in the panel. The validate
     * button shows validateXml's result for the current text as a message.
     */
    private void initTariffParser() {

        try {
            tariffParser = new XmlTariffParser();
            optionpanel.add(Box.createHorizontalGlue(), GBC.horizelemC);

            JButton parseButton = TOM.makeJButton(rb, "butt.parsetariff");
            optionpanel.add(parseButton, GBC.elemC);
            parseButton.addActionListener(ev -> {
                JOptionPane
                        .showInternalMessageDialog(this, tariffParser.validateXml(sourcepane.getText()));
            });

            JButton paramButton = TOM.makeJButton(rb, "butt.testparam");
            optionpanel.add(paramButton, GBC.elemC);
            paramButton.addActionListener(ev -> setTestParameters());

            JButton tariffButton = TOM.makeJButton(rb, "butt.viewtariff");
            optionpanel.add(tariffButton, GBC.relemC);
            tariffButton.addActionListener(ev -> XMLSourceEditFrame.this.displayTariff());

        } catch (Exception e) {
        }

    }

    /**
     * Opens a new parameter dialog on each click. Every dialog edits the same testParameters
     * array.
     */
    private void setTestParameters() {

        SubDialog testDialog = new SubDialog(mcmodel);

        testDialog.setTitle(RB.getString(rb, "dlg.testparams.title"));

        JTable table = new JTable(testParameters, new String[] {
                RB.getString(rb, "paramtable.header.key"),
                RB.getString(rb, "paramtable.header.value")
        });
        // Delete, outside editing, clears every cell in the cross product of the selected rows and
        // columns. For example, rows {1,3} with column {0} nulls the keys of rows 1 and 3.
        table.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent ke) {
                if (ke.getKeyCode() == KeyEvent.VK_DELETE && !table.isEditing()) {
                    int[] rows = table.getSelectedRows();
                    int[] cols = table.getSelectedColumns();
                    for (int row : rows) {
                        for (int col : cols) {
                            testParameters[row][col] = null;
                        }
                    }
                    table.repaint();
                }
            }
        });

        // Stops any active cell edit on close, so a value still being typed is written into the
        // array.
        testDialog.addInternalFrameListener(new InternalFrameAdapter() {

            @Override
            public void internalFrameClosing(InternalFrameEvent ev) {
                TableCellEditor tce = table.getCellEditor();
                if (tce != null)
                    tce.stopCellEditing();
            }

        });

        // The header is added by hand because the table is not inside a scroll pane.
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(table.getTableHeader(), BorderLayout.NORTH);
        contentPanel.add(table, BorderLayout.CENTER);

        JButton okButton = TOM.makeJButton(rb, "butt.testparam.ok");
        okButton.addActionListener(ev -> testDialog.doDefaultCloseAction());

        JPanel bottomPanel = new JPanel();
        bottomPanel.add(okButton);

        testDialog.getContentPane().setLayout(new BorderLayout());
        testDialog.getContentPane().add(contentPanel, BorderLayout.CENTER);
        testDialog.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        testDialog.attachToDesktop();

    }

    /**
     * Converts the array into a map for the previews. Rows whose key is null or blank are skipped.
     * Keys are stored untrimmed, values may be null, and for a duplicate key the later row wins.
     */
    private Map<String, Object> getTestMap() {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < testParameters.length; i++) {
            String key = testParameters[i][0];
            if (key != null && key.trim().length() > 0)
                params.put(key, testParameters[i][1]);
        }
        return params;
    }

    /**
     * Öffnet einen HtmlDisplayDialog und zeigt den HTML-Inhalt der XML-Datei an
     */
    private void displayHtml() {

        // The dialog is shown first so the error handler and the catch block below can append
        // messages to it.
        final HtmlDisplayDialog hdd = new HtmlDisplayDialog(mcmodel, rb);
        hdd.attachToDesktop();

        // Each parse error reported by the processor is appended to the dialog's message area.
        msgProcessor.setErrorHandler(se -> {
            hdd.displayMsg(RB.getString(rb, "parsing.error") + se.getMessage());

            return true;
        });
        try {
            Map<String, Object> content = msgProcessor.handleXmlContent(sourcepane.getText(),
                    getTestMap());
            String value;
            // CONTENT bytes are decoded with the charset named in ENCODING; if that name is
            // unsupported, the platform default charset is used instead.
            try {
                value = new String((byte[]) content.get("CONTENT"),
                        (String) content.get("ENCODING"));
            } catch (UnsupportedEncodingException ee) {
                value = new String((byte[]) content.get("CONTENT"));
            }
            hdd.displayContent(value);
        } catch (Exception se) {
            se.printStackTrace();
            hdd.displayMsg(RB.getString(rb, "parsing.error") + se.getMessage());
        }

    }

    /**
     * Zeigt einen TariffDisplayDialog und stellt die Angaben zum Tarif in einem Baum dar
     */
    private void displayTariff() {

        // The tree is built from the test parameters and the current text; a parser exception is
        // shown as a message over the editor.
        TariffDisplayDialog dialog = new TariffDisplayDialog(mcmodel, rb);
        dialog.attachToDesktop();

        try {
            dialog.displayTariff(tariffParser.getTariffFromXml(getTestMap(), sourcepane.getText()));
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showInternalMessageDialog(this, e.getMessage());
        }
    }

    /**
     * Base for the helper dialogs. Each instance disposes itself on close and closes along with
     * the editor. The listener it adds to the editor is removed when the dialog closes, so a
     * closed dialog is not held by the editor.
     */
    private class SubDialog extends EBuSInternalFrame {

        public SubDialog(TalkingMap<String, Object> mcmodel) {
            super(mcmodel);

            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

            // schließt den Dialog, wenn das Editorfenster geschlossen wird
            InternalFrameAdapter ifa = new InternalFrameAdapter() {

                @Override
                public void internalFrameClosing(InternalFrameEvent e) {
                    doDefaultCloseAction();
                }
            };

            XMLSourceEditFrame.this.addInternalFrameListener(ifa);
            addInternalFrameListener(new InternalFrameAdapter() {

                @Override
                public void internalFrameClosing(InternalFrameEvent e) {
                    XMLSourceEditFrame.this.removeInternalFrameListener(ifa);
                }
            });
        }

        /**
         * Called from another thread, it reschedules itself on the event thread and returns.
         */
        @Override
        public void attachToDesktop() {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(this::attachToDesktop);
                return;
            }
            super.attachToDesktop();
        }
    }

    /**
     * Shows the rendered HTML read-only above a message area that collects parse errors.
     */
    private class HtmlDisplayDialog extends SubDialog {

        private final JTextArea msgArea;
        private final JTextPane textPane;

        public HtmlDisplayDialog(TalkingMap<String, Object> mcmodel,
                HierarchicalResourceBundle rb) {

            super(mcmodel);

            setTitle(RB.getString(rb, "dlg.viewhtml.title"));

            textPane = new JTextPane();
            textPane.setEditable(false);
            textPane.setEditorKit(new HTMLEditorKit());

            msgArea = new JTextArea();
            msgArea.setEditable(false);
            msgArea.setLineWrap(false);
            msgArea.setRows(10);

            JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                    new JScrollPane(textPane), new JScrollPane(msgArea));
            splitPane.setDividerLocation(0.75);

            JButton okButton = TOM.makeJButton(rb, "butt.viewhtml.ok");
            okButton.addActionListener(ev -> doDefaultCloseAction());

            JPanel bottomPanel = new JPanel();
            bottomPanel.add(okButton);

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(splitPane, BorderLayout.CENTER);
            getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        }

        /**
         * Appends rather than replaces, so several errors from one run are all kept, one per line.
         */
        public void displayMsg(String msg) {
            msgArea.append(msg);
            msgArea.append("\n");
        }

        /**
         * The editor kit renders the string as HTML.
         */
        public void displayContent(String content) {
            textPane.setText(content);
        }
    }

    /**
     * Shows the parsed tariff as a tree; it starts empty and gets a new model on each
     * displayTariff call.
     */
    private class TariffDisplayDialog extends SubDialog {

        private final JTree tree = new JTree(new Object[] {});

        public TariffDisplayDialog(TalkingMap<String, Object> mcmodel,
                HierarchicalResourceBundle rb) {
            super(mcmodel);

            setTitle(RB.getString(rb, "dlg.viewtariff.title"));

            JButton okButton = TOM.makeJButton(rb, "butt.viewtariff.ok");
            okButton.addActionListener(ev -> doDefaultCloseAction());

            JPanel bottomPanel = new JPanel();
            bottomPanel.add(okButton);

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
            getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        }

        /**
         * Builds a fresh model under a root labelled "Tariff" and swaps it in.
         */
        public void displayTariff(Map<String, ValueElementHolder> tariff) {
            final DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Tariff");
            DefaultTreeModel model = new DefaultTreeModel(rootNode);
            addNode(rootNode, tariff);
            tree.setModel(model);
        }

        /**
         * Recursive walk. A list adds its elements to the same parent, with no node of its own.
         * Each map key becomes a child that holds its value. A ValueElement adds leaf rows for
         * dayrange and borders when present and always one for value. Other types add nothing. For
         * example, {"A": [e1, e2]} gives Tariff > A with the rows of e1 and then those of e2.
         */
        private void addNode(DefaultMutableTreeNode parent, Object obj) {
            if (obj instanceof List) {
                for (Object o : (List<?>) obj) {
                    addNode(parent, o);
                }
            } else if (obj instanceof Map) {
                for (Object key : ((Map<?, ?>) obj).keySet()) {
                    DefaultMutableTreeNode keynode = new DefaultMutableTreeNode(key);
                    parent.add(keynode);
                    addNode(keynode, ((Map<?, ?>) obj).get(key));
                }
            } else if (obj instanceof ValueElement) {
                ValueElement value = (ValueElement) obj;

                if (value.getDayrange() != null)
                    parent.add(new DefaultMutableTreeNode(
                            "dayrange: " + value.getDayrange()));
                if (value.getBorders() != null)
                    parent.add(new DefaultMutableTreeNode(
                            "borders: " + value.getBorders()));

                parent.add(new DefaultMutableTreeNode("value: " + value.getValue().toString()));
            }

        }
    }

}
