/*
 * Builds a two-part Swing panel for browsing and editing the remarks attached to one base data
 * record. An upper table lists the remarks fetched from the server, and a lower editor shows one
 * remark's fields and its content as plain text, HTML, image or PDF. The outer panel links the two
 * through property-change events: a table selection or a "new" button loads the editor, the
 * editor's edited state locks the table, and the editor's save request is sent to the server,
 * after which the list is reloaded. Callers must set the session connector, table, base data
 * object and footer before loading or saving, because the load and save paths read them directly.
 * Server calls run through AsyncEventDispatcher, and their results are applied back on the Swing
 * event thread.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.swing.TinyImageEditor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.FileUtilities;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.util.RemarkContentType;
import de.wellenex.ebus.util.RemarkInfoType;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.util.ExternalProcessRunner;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

/** ConfigurePanel for Remarks. Always contains a RemarkSelectPanel as upper panel and a SingleRemarkEditor as lower panel.
 */
@SuppressWarnings("serial")
public class RemarkEditPanel
    extends JPanel {

    /** Used PropertyChange Keys */
    public static final String EDITED = "EDITED";

    /**
     * Names of internal events. LOADREMARK and NEWREMARK go from the table panel to this panel,
     * and SAVE goes from the editor to this panel.
     */
    private static final String LOADREMARK = "LOADREMARK";
    private static final String NEWREMARK = "NEWREMARK";
    private static final String SAVE = "SAVE";
    /**
     * Client-property key under which each "new" button stores the content type of the remark it
     * creates.
     */
    private static final String BUTTONTYPE = "BUTTONTYPE";
    /**
     * Card names for the table panel's CardLayout: TABLE is shown while the panel is enabled and
     * the empty BLANK card otherwise.
     */
    private static final String TABLE = "TABLE";
    private static final String BLANK = "BLANK";
    /** Used Resourcebundle. */
    private final ResourceBundle rb = RB.getBundle(this);
    /** The remark-table. */
    private final RemarkSelectPanel rsp;
    /** The remark-editor. */
    private final SingleRemarkEditor sre;
    /** The main-split. */
    private final JSplitPane mainsplit;
    /** The footer. */
    private JLabeller footer;
    /** The basedataobject for selected table. */
    private Map<String, Object> basedataobject; // may be null
    /** The outer organisation-nummer. */
    private int outerorgnr;
    /** The table to use. */
    private int currenttable;
    /** The Sessionconnector. */
    private SessionConnector sc;

    /**
     * Puts the selection panel on top of the split and the editor below it, and connects them by
     * listeners. defaultseverity goes to the table panel, which uses it for rows without a
     * SEVERITY entry. currenttable starts at -1, which isDataValid treats as "no table set".
     */
    public RemarkEditPanel(int defaultseverity) {
        super(new BorderLayout());
        mainsplit = new JSplitPane(
            JSplitPane.VERTICAL_SPLIT,
            rsp = new RemarkSelectPanel(rb, defaultseverity),
            sre = new SingleRemarkEditor(rb));
        rsp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), RB.getString(rb, "title.remarktable")));
        sre.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), RB.getString(rb, "title.editor")));
        add(mainsplit);
        // feuert wenn remark-table selection geaendert wurde
        rsp.addPropertyChangeListener(LOADREMARK, e -> loadRemarkToEditor());
        // A "new" button first clears the table selection, which fires LOADREMARK with no row and
        // blanks the editor. NEWREMARK then carries the button's content type, and the editor
        // starts an empty remark of that type.
        rsp.addPropertyChangeListener(NEWREMARK, e -> sre.startNewRemark(((Integer) e.getNewValue()).intValue()));
        // feuert wenn remark "edited"-state geaendert wurde.
        sre.addPropertyChangeListener(EDITED, e -> {
            // While the editor holds unsaved changes, the table panel is disabled, which also
            // swaps the table for its blank card. The selection therefore cannot move to another
            // remark and overwrite the edits. Passing !b and b as old and new values means they
            // always differ, so this panel's own EDITED listeners always get the event.
            boolean b = sre.isEdited();
            rsp.setEnabled(!b);
            firePropertyChange(EDITED, !b, b);
        });
        // The editor's save button only raises SAVE. The server call is made by saveRemark here,
        // because it needs the base data object and the table that this panel holds.
        sre.addPropertyChangeListener(SAVE, e -> saveRemark());
        currenttable = -1;
    }

    /** Sets the current table.
     * @param currenttable The current table.
     */
    public void setCurrentTable(int currenttable) {
        // Each sub-panel keeps its own copy. The table panel uses it to build its query, and the
        // editor uses it to choose its info type list and whether the booking message flag is
        // offered.
        this.currenttable = currenttable;
        rsp.setCurrentTable(currenttable);
        sre.setCurrentTable(currenttable);
    }

    /** Gets the current table.
     * @return Int The current table.
     */
    public int getCurrentTable() {
        return currenttable;
    }

    /** Sets the basedataobject.
     * @param basedataobject The basedataobject
     */
    public void setBaseDataObject(Map<String, Object> basedataobject) {
        // A null object makes the table panel clear its list and show the blank card. The editor
        // is emptied and disabled until a remark is selected or a new one is started. No remarks
        // are fetched here; loadRemarks must be called for that.
        this.basedataobject = basedataobject;
        rsp.setBaseDataObject(basedataobject);
        sre.clear();
        sre.setEnabled(false);
    }

    /** Gets the basedataobject.
     * @return &lt;String,Object&gt; The basedataobject.
     */
    public Map<String, Object> getBaseDataObject() {
        return basedataobject;
    }

    /** Gets true, if some remarks are already there
     * @return boolean true when loaded
     */
    public boolean hasRemarksLoaded() {
        // True only after the last load finished correctly. Any new load or base data change sets
        // it back to false.
        return rsp.hasRemarksLoaded();
    }

    /** Load remarks to selection panel.
     */
    public void loadRemarks() {
        doInit();
    }

    /** Is remarks edited? With changes not saved.
     * @return boolean true when edited
     */
    public boolean isEdited() {
        return sre.isEdited();
    }

    /** clears remark-area.
     */
    public void clear() {
        // Passing null through setBaseDataObject empties the list, disables the table panel, and
        // clears and disables the editor.
        setBaseDataObject(null);
    }

    /**  Sets the remarks panel enabled/disabled. both subpanels work only when basedataobject and currenttable are set.
     * @param yes The enabled/disabled bool
     */
    @Override
    public void setEnabled(boolean yes) {
        // Disabling the table panel does not only grey it out; it also replaces the table with the
        // blank card.
        super.setEnabled(yes);
        rsp.setEnabled(yes);
        sre.setEnabled(yes);
    }

    /** Loads Properties from a properties.
     * @param p The properties.
     */
    public void loadProperties(Properties p) {
        try {
            // A missing or non-numeric "repsplit" value makes parseInt throw. The divider then
            // falls back to a proportional location of 0.3 of the split's size.
            mainsplit.setDividerLocation(Integer.parseInt(p.getProperty("repsplit")));
        } catch (Exception x) {
            mainsplit.setDividerLocation(0.3);
        }
    }

    /** Stores Properties into a properties.
     * @param p The properties.
     */
    public void storeProperties(Properties p) {
        // Stores the divider as a pixel position, which loadProperties reads back with parseInt.
        p.setProperty("repsplit", Integer.toString(mainsplit.getDividerLocation()));
    }

    /** Sets the outer organisation-nummer.
     * @param outerorgnr The outer organisation-nummer.
     */
    public void setOuterOrgNr(int outerorgnr) {
        // Only the table panel needs the organisation number, because its retriever puts it into
        // the query arguments as ORGNR.
        this.outerorgnr = outerorgnr;
        rsp.setOuterOrgNr(outerorgnr);
    }

    /** Gets the outer organisation-nummer.
     * @return Int The outer organisation-nummer.
     */
    public int getOuterOrgNr() {
        return outerorgnr;
    }

    /** Sets the footer.
     * @param footer The footer.
     */
    public void setFooter(JLabeller footer) {
        this.footer = footer;
        // The editor writes file, image and PDF errors into the footer. saveRemark here writes the
        // save result there.
        sre.setFooter(footer);
    }

    /** Sets the sessionconnector.
     * @param sc The sessionconnector.
     */
    public void setSessionConnector(SessionConnector sc) {
        this.sc = sc;
        // Only the table panel gets the connector; the editor makes no server calls, and
        // saveRemark uses this panel's copy.
        rsp.setSessionConnector(this.sc);
    }

    /** Sets the pdf-view-call.
     * @param pdfviewcall The pdf-view-call.
     */
    public void setPDFViewCall(String pdfviewcall) {
        // The editor formats this call with the path of a temporary PDF file and runs the result
        // as an external process.
        sre.setPDFViewCall(pdfviewcall);
    }

    /** Loads the remarks if the data is valid, otherwise disables the selection panel.
     */
    private void doInit() {
        // With valid data, the list is reloaded asynchronously and the editor is emptied;
        // otherwise only the table panel is disabled. In both cases the editor ends up disabled,
        // so after a load or a save the user must select a remark or press a "new" button to edit
        // again.
        if (isDataValid()) {
            rsp.loadRemarks();
            sre.clear();
        } else {
            rsp.setEnabled(false);
        }
        sre.setEnabled(false);
    }

    /** Is the data valid?
     * @return boolean true when is valid
     */
    private boolean isDataValid() {
        // A base data object carrying the _NEWENTRY key is rejected. This is the same key that
        // getRemark puts on remarks that have no NRINORG yet, so remarks can be loaded and saved
        // only for a record without that key.
        return basedataobject != null
            && currenttable != -1
            && !basedataobject.containsKey("_NEWENTRY");
    }

    /** If a remark was selected it loads the data into editor.
     */
    private void loadRemarkToEditor() {
        // Content is passed straight to the editor when nothing is selected, when the row already
        // holds non-null CONTENT, or when there is no CONTENTIDX to fetch it by. Only the
        // remaining case, CONTENTIDX present but CONTENT missing or null, takes the delayed path
        // below.
        Map<String, Object> selectedremark = rsp.getSelectedRemark();
        if (selectedremark == null
            || (selectedremark.containsKey("CONTENT") && selectedremark.get("CONTENT") != null)
            || !selectedremark.containsKey("CONTENTIDX")) {
            sre.setRemark(selectedremark, false);
        } else {
            // The editor first shows the fields with a blank content card and remembers that the
            // content is still pending.
            sre.setRemark(selectedremark, true);
            final Integer integer = (Integer) selectedremark.get("CONTENTIDX");

            // The content is fetched off the event thread by its CONTENTIDX. Only a reply of type
            // 20 is used; any other reply leaves the editor on its blank content card.
            AsyncEventDispatcher.invokeLater(() -> {
                ServerReply sr = sc.queryNE(49768, integer);

                if (sr.getReplyType() == 20) {
                    final Object o = sr.getResult();
                    SwingUtilities.invokeLater(() -> {
                        // Storing the content in the row's map caches it, so the next selection of
                        // this remark takes the direct path. The identity comparison drops the
                        // result if another row was selected meanwhile, and setContentDelayed also
                        // ignores it if the editor no longer waits for content.
                        selectedremark.put("CONTENT", o);
                        if (rsp.getSelectedRemark() == selectedremark) {
                            sre.setContentDelayed(o);
                        }
                    });
                }
            });
        }
    }

    /** Saves a remark.
     */
    private void saveRemark() {
        // Refuses to save, by throwing, when no usable base data object or table is set, since the
        // remark could not be linked to a record.
        if (!isDataValid()) {
            throw new IllegalStateException(
                "error.basedata or currenttable invalid: bdo: " + basedataobject + ", currenttable: " + currenttable);
        }

        Map<String, Object> remark = sre.getRemark();
        // The editor's map is linked to its record by REF, which is the whole base data map, and
        // by REFTABLE, which is the table number.
        remark.put("REF", basedataobject);
        remark.put("REFTABLE", currenttable);

        AsyncEventDispatcher.invokeLater(() -> {
            // Sent off the event thread. The reply is handled back on the event thread because it
            // updates the footer and reloads the list.
            ServerReply sr = sc.queryNE(49750, remark);
            SwingUtilities.invokeLater(() -> {
                if (sr.getReplyType() == 20) {
                    // For reply type 20, the result map's ERRORS count picks the message: 0 or
                    // less shows "saved", and any positive count shows the generic message. In
                    // both cases doInit reloads the list and empties and disables the editor.
                    if (((Integer) ((Map<String, Object>) sr.getResult()).get("ERRORS")).intValue() < 1) {
                        footer.setText(RB.getString(rb, "info.remarksaved"));
                    } else {
                        footer.setText(RB.getString(rb, "something.happened"));
                    }
                    doInit();
                } else {
                    // Other reply types only show the server message. The list is not reloaded, so
                    // the editor keeps the user's input and the save can be tried again.
                    footer.setText(ServerMessages.generateMessage(sr.getResult()));
                }
            });
        });
    }

    /**
     * Panel for selecting the remark.
     * <br>
     * Gives back remark as map.
     */
    private static class RemarkSelectPanel
        extends JPanel {

        /** Internal used columns */
        private final String[] tablecolumns
            = {"P_CONTENTTYPE",
               "NAME",
               "P_SUBJECT",
               "P_STARTED",
               "P_ENDED",
               "P_CONTENT",
               "P_SEVERITY",
               "P_ALERTPHASE",
               "P_ADMINONLY",
               "P_BOOKINGMESSAGE"};
        /** Used Resourcebundle. */
        private final ResourceBundle rb;
        /** The current table. */
        private int currenttable;
        /** The Button for "new html remark". */
        private final JButton newhtmltextbutt;
        /** The Button for "new plain remark". */
        private final JButton newplaintextbutt;
        /** The Button for "new image remark". */
        private final JButton newimagebutt;
        /** The Button for "new pdf remark". */
        private final JButton newpdffilebutt;
        /** The remarks table model. */
        private final MapListTableModel remarktablemodel;
        /** The remarks table. */
        private final JTable remarktable;
        /** The remarks outer organisation-nummer. */
        private int outerorgnr;
        /** Only current remarks? */
        private boolean onlycurrentremarks = true;
        /** Is the remark loaded? */
        private boolean loaded;
        /** The basedataobject for remarks. */
        private Map<String, Object> basedataobject; // works correctly with null
        /** The remarks sessionconnector. */
        private SessionConnector sc;
        /** The jradio button for current-only remark. */
        private final JRadioButton currentonlyrb;
        /** The jradio button all remark. */
        private final JRadioButton allrb;
        /** The syncburst-remarkretriever. */
        private RemarkRetriever currentretriever;
        /** The table panel. */
        private final JPanel tablepanel;
        /** The card-layout. */
        private final CardLayout tablepanellayout;
        /** The default severity */
        private final int defaultseverity;

        /**
         * Creates an RemarkSelectPanel.
         * @param rb The resourcebundle.
         * @param defaultseverity as default severity
         */
        public RemarkSelectPanel(ResourceBundle rb, int defaultseverity) {
            // The panel shows its table in a card panel, with the current/all radio buttons below
            // it and the "new" buttons in a column to the east.
            super(new BorderLayout());
            this.rb = rb;
            this.defaultseverity = defaultseverity; // may be -1
            // The model shows the display-only P_ entries that prepareMap adds to each row, not
            // the raw server fields. A new column therefore needs both an entry in tablecolumns
            // and code in prepareMap.
            remarktable = new JTable(remarktablemodel = new MapListTableModel(this.rb, "alltbl.", tablecolumns));
            TableCellSizeAdjustor.adjustorForTable(remarktable, 7, false);
            MapListTableSorter.addTo(remarktable, "P_SEVERITY");
            // Single selection keeps getSelectedRemark unambiguous: it returns at most one row
            // map.
            remarktable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            remarktable.setColumnSelectionAllowed(false);
            remarktable.setRowSelectionAllowed(true);
            JScrollPane scp = new JScrollPane(remarktable);
            scp.setPreferredSize(new Dimension(200, 100));
            // The card layout switches between the table and an empty panel. setEnabled uses it to
            // hide the list when the panel is disabled.
            tablepanel = new JPanel(tablepanellayout = new CardLayout());
            tablepanel.add(BLANK, new JPanel());
            tablepanel.add(TABLE, scp);
            JPanel jp;
            Box onlycurrentandallpanel = QSwingUtilities.createDefaultHorizontalBox(3, 1,
                                                                                    currentonlyrb = TOM.makeJRadioButton(this.rb,
                                                                                                                         "remark.currentonly"),
                                                                                    allrb = TOM.makeJRadioButton(this.rb, "remark.all"));
            final ButtonGroup bg = new ButtonGroup();
            bg.add(currentonlyrb);
            bg.add(allrb);
            // Starts on "current only", which matches the initial value of onlycurrentremarks.
            currentonlyrb.setSelected(true);
            newplaintextbutt = TOM.makeJButton(this.rb, "button.newplaintext");
            newhtmltextbutt = TOM.makeJButton(this.rb, "button.newhtmltext");
            newimagebutt = TOM.makeJButton(this.rb, "button.newimage");
            newpdffilebutt = TOM.makeJButton(this.rb, "button.newpdffile");
            // content type of the remark each button creates
            newplaintextbutt.putClientProperty(BUTTONTYPE, new Integer(100));
            // The shared action listener reads these values back. They match the editor's content
            // type cases: 100 plain text, 101 HTML, 302 image, 350 PDF.
            newpdffilebutt.putClientProperty(BUTTONTYPE, new Integer(350));
            newimagebutt.putClientProperty(BUTTONTYPE, new Integer(302));
            newhtmltextbutt.putClientProperty(BUTTONTYPE, new Integer(101));
            jp = new JPanel(GBC.gbl);
            jp.add(newplaintextbutt, GBC.rfillC);
            jp.add(newhtmltextbutt, GBC.rfillC);
            jp.add(newimagebutt, GBC.rfillC);
            jp.add(newpdffilebutt, GBC.rfillC);
            jp.add(new JPanel(), GBC.expandingtableC);
            JPanel jp2 = new JPanel(new BorderLayout());
            jp2.add(BorderLayout.CENTER, tablepanel);
            jp2.add(BorderLayout.SOUTH, onlycurrentandallpanel);
            add(BorderLayout.CENTER, jp2);
            add(BorderLayout.EAST, jp);

            // listener which shows the remark in editor
            remarktable.getSelectionModel().addListSelectionListener(e -> {
                // Skipping adjusting events gives one LOADREMARK per completed selection change.
                // Firing with null as both old and new value still delivers the event, because
                // property change support suppresses only equal non-null values.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                firePropertyChange(LOADREMARK, null, null);
            });
            // creates a new remark
            ActionListener al = (e) -> {
                // Clearing the selection before firing NEWREMARK makes the editor blank first, so
                // no old row stays selected while a new remark is edited.
                remarktable.clearSelection();
                Integer i1 = (Integer) ((JComponent) e.getSource()).getClientProperty(BUTTONTYPE);
                if (i1 != null) {
                    firePropertyChange(NEWREMARK, null, i1);
                }
            };
            newimagebutt.addActionListener(al);
            newplaintextbutt.addActionListener(al);
            newhtmltextbutt.addActionListener(al);
            newpdffilebutt.addActionListener(al);
            ActionListener al2 = (ae) -> {
                // Both radio buttons share this listener. The list is reloaded only when the
                // choice actually changed and a base data object is set, so clicking the button
                // that is already selected does nothing.
                boolean obs = this.onlycurrentremarks;
                this.onlycurrentremarks = ae.getSource() == currentonlyrb;
                if (obs != this.onlycurrentremarks && basedataobject != null) {
                    loadRemarks();
                }
            };
            currentonlyrb.addActionListener(al2);
            allrb.addActionListener(al2);
            currenttable = -1;
            newpdffilebutt.setVisible(false); // by default invisible; visible only for organisations
        }

        /**
         * Sets the currenttable.
         * @param currenttable The currenttable.
         */
        public void setCurrentTable(int currenttable) {
            this.currenttable = currenttable;
        }

        /**
         * Sets the basedataobject.
         * @param basedataobject The basedataobject.
         */
        public void setBaseDataObject(Map<String, Object> basedataobject) {
            // Any change empties the table and resets loaded. A null object disables the whole
            // panel and stops here.
            this.basedataobject = basedataobject;
            loaded = false;
            remarktablemodel.clear();
            if (this.basedataobject == null) {
                setEnabled(false);
                return;
            }
            // ORGANISATION must be a Boolean when present; a missing entry counts as false and
            // hides the PDF button.
            boolean isorg = this.basedataobject.containsKey("ORGANISATION") &&
                            ((Boolean) this.basedataobject.get("ORGANISATION")).booleanValue();
            newpdffilebutt.setVisible(isorg); // only organisation
            setEnabled(true);
            // case bdo != null
            if (currentretriever != null) {   // old data ?
                return;                       // do nothing.
            }
        }

        /** Gets true, if some remarks are already there.
         * @return boolean true when loaded
         */
        public boolean hasRemarksLoaded() {
            return loaded;
        }

        /** Load Remarks into panel.
         */
        public void loadRemarks() {
            // Empties the table at once and marks the list as not loaded. The rows arrive later,
            // part by part, through the retriever.
            loaded = false;
            remarktablemodel
                .clear();
            AsyncEventDispatcher.invokeLater(() -> {
                // The two preparatory queries are sent first and in this order; their replies are
                // not inspected.
                sc.queryNE(49766, Boolean.FALSE);
                sc.queryNE(49764, Boolean.TRUE);
                // The retriever takes the table and the current-only choice as arguments. It reads
                // the organisation number and the base data object when it is built here, so later
                // changes to these fields do not alter a query already built.
                sc.attachSyncBurstReceiver(currentretriever = new RemarkRetriever(currenttable, onlycurrentremarks));
            });
        }

        /**
         * Gets the selected remark.
         * @return The selected remark, or null if none is selected.
         */
        public Map<String, Object> getSelectedRemark() {
            // The view row index is used directly as an index into the model's data list.
            // loadRemarkToEditor puts CONTENT into the returned map and compares it by identity.
            int n = remarktable.getSelectedRow();
            if (n < 0) {
                return null;
            }
            return remarktablemodel.getData().get(n);
        }

        /**
         * Sets the RemarkSelectPanel enabled/disabled.
         * @param yes The enabled/disabled bool.
         */
        @Override
        public void setEnabled(boolean yes) {
            super.setEnabled(yes);
            newhtmltextbutt.setEnabled(yes);
            newplaintextbutt.setEnabled(yes);
            newimagebutt.setEnabled(yes);
            newpdffilebutt.setEnabled(yes);
            remarktable.setEnabled(yes);
            // Disabling hides the table behind the blank card. This also happens while the editor
            // has unsaved changes, because the outer panel disables this panel then.
            tablepanellayout.show(tablepanel, yes ? TABLE : BLANK);
            currentonlyrb.setEnabled(yes);
            allrb.setEnabled(yes);
        }

        /**
         * Sets the outer organisation-nummer.
         * @param outerorgnr The outer organisation-nummer.
         */
        public void setOuterOrgNr(int outerorgnr) {
            this.outerorgnr = outerorgnr;
        }

        /**
         * Sets the sessionconnector.
         * @param sc The Sessionconnector.
         */
        public void setSessionConnector(SessionConnector sc) {
            this.sc = sc;
        }

        /**
         * Receives the remark list in parts for one load. It is an inner class, so it reads the
         * panel's organisation number, base data object, resource bundle and default severity, and
         * it writes currentretriever and loaded.
         */
        private class RemarkRetriever
            extends SyncBurstReceiver<Map<String, Object>> {

            /**
             * Arguments of the 49760 query sent in initBurst; they are filled once in the
             * constructor.
             */
            private final Map<String, Object> args = new HashMap<>();

            public RemarkRetriever(int table, boolean validnowonly) {
                // VALIDNOWONLY carries the current-only radio choice made when the load started.
                args.put("VALIDNOWONLY", Boolean.valueOf(validnowonly));
                Map<String, Object> r = new HashMap<>();
                r.put("ORGNR", Integer.valueOf(outerorgnr));
                List<Map<String, Object>> rl = new ArrayList<>();
                r.put("VALUE", basedataobject);
                rl.add(r);
                // The remark list is keyed by the table's symbolic name from TableTypeHolder. It
                // holds a single entry pairing ORGNR with the base data object under VALUE.
                args.put(TableTypeHolder.instance.numericToSymbol(table), rl);

                // The cases add flags cumulatively. 1020 gets WITHDAMAGESCHEMA, WITHBOOKINGMESSAGE
                // and WITHMARKETING; 1030, 1060 and 1150 get the last two; 1680 gets WITHMARKETING
                // only; 1330 gets WITHLOGO only; any other table gets none.
                switch (table) {
                    case 1020:
                        args.put("WITHDAMAGESCHEMA", Boolean.TRUE);
                        // falls through
                    case 1030:
                    case 1060:
                    case 1150:
                        args.put("WITHBOOKINGMESSAGE", Boolean.TRUE);
                        // falls through
                    case 1680:
                        args.put("WITHMARKETING", Boolean.TRUE);
                        break;
                    case 1330:
                        args.put("WITHLOGO", Boolean.TRUE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public ServerReply initBurst() {
                // Two preparatory queries are sent and their replies ignored. Only the reply to
                // the 49760 query with args is returned.
                sc.queryNE(235, Integer.valueOf(15));
                sc.queryNE(260);
                return sc.queryNE(49760, args);
            }

            /**
             * Adds the P_ display entries to a raw remark in place and returns the same map. The
             * raw entries stay in it for the editor and for later saves.
             */
            private Map<String, Object> prepareMap(Map<String, Object> r) {
                // temporaere daten aufbauen
                r.put("P_CONTENTTYPE", RemarkContentType.instance.numericToI18N(((Number) r.get("CONTENTTYPE")).intValue()));

                for (String s : new String[] {"STARTED", "ENDED"}) {
                    XDate x = (XDate) r.get(s);
                    // A missing date shows the localized "no date" text instead of an empty cell.
                    r.put("P_" + s, x == null ? RB.getString(rb, "content.nodate") : x.getI18NDate(false));
                }
                r.put("P_SUBJECT", r.containsKey("SUBJECT") ? r.get("SUBJECT") : RB.getString(rb, "content.nosubject"));
                int k = r.containsKey("CONTENTTYPE") ? ((Number) r.get("CONTENTTYPE")).intValue() : -1;
                // Image and PDF rows show a fixed type label. Every other type shows the CONTENT
                // text cut to 20 characters plus "...": a 25-character text shows characters 0 to
                // 19 followed by "...", while a 20-character text is shown whole.
                switch (k) {
                    case 302: // PNG
                        r.put("P_CONTENT", RB.getString(rb, "content.pic.png"));
                        break;
                    case 301: // JPEG
                        r.put("P_CONTENT", RB.getString(rb, "content.pic.jpeg"));
                        break;
                    case 300: // GIF
                        r.put("P_CONTENT", RB.getString(rb, "content.pic.gif"));
                        break;
                    case 350: // PDF
                        r.put("P_CONTENT", RB.getString(rb, "content.file.pdf"));
                        break;
                    default:
                        String ctnt = (String) r.get("CONTENT");
                        // When CONTENT is absent, the localized "none" text stands in and is
                        // subject to the same cut.
                        if (ctnt == null) {
                            ctnt = RB.getString(rb, "content.none");
                        }
                        if (ctnt.length() > 20) {
                            r.put("P_CONTENT",
                                  ctnt.substring(0, 20)
                                  + "...");
                        } else {
                            r.put("P_CONTENT", ctnt);
                        }
                        break;
                }
                // Without SEVERITY, COOKEDSEVERITY gets the panel's default, which may be -1. The
                // cell then shows that default through the default template, so it can be told
                // apart from a severity set on the remark.
                if (r.containsKey("SEVERITY")) {
                    r.put("COOKEDSEVERITY",r.get("SEVERITY"));
                    r.put("P_SEVERITY", r.get("SEVERITY").toString());
                } else {
                    r.put("COOKEDSEVERITY", defaultseverity);
                    r.put("P_SEVERITY", MF.format(RB.getString(rb, "severity.default.tmpl"), defaultseverity));
                }
                // INFOTYPE is a bit set: bit 1 marks admin-only, bit 128 a booking message, and
                // the other bits give the info type. For example, 161 (128+32+1) gives admin-only
                // true, booking message true and alert phase 32.
                int rtr = ((Number) r.get("INFOTYPE")).intValue();
                r.put("P_ADMINONLY", Boolean.valueOf((rtr & 1) == 1));
                r.put("P_BOOKINGMESSAGE", Boolean.valueOf((rtr & 0x80) == 128));
                // first matching info type bit, highest first
                for (int bi : new int[] {64, 32, 16, 8, 4, 2, 0}) {
                    // The final 0 always matches, since rtr & 0 equals 0, so every row gets a
                    // P_ALERTPHASE. Bits 1 and 128 are not in the list and are never picked as the
                    // phase.
                    if ((rtr & bi) == bi) {
                        r.put("P_ALERTPHASE",
                              RemarkInfoType.instance.numericToI18N(bi));
                        break;
                    }
                }
                return r;
            }

            @Override
            public void handleBurstPart(final List<Map<String, Object>> part) {
                // Parts arrive outside the event thread. Preparing and adding them is moved onto
                // it, so the table model is only changed there, and parts are appended in the
                // order they are queued.
                SwingUtilities.invokeLater(() -> {
                    for (Map<String, Object> r : part) {
                        prepareMap(r);
                    }
                    remarktablemodel.add(part);
                });
            }

            @Override
            public void finishedByInterrupt() {
                // Every finish path clears currentretriever. Only finishedCorrectly also sets
                // loaded, so an interrupted or failed load leaves hasRemarksLoaded false, possibly
                // with some rows already shown.
                currentretriever = null;
            }

            @Override
            public void finishedCorrectly() {
                currentretriever = null;
                loaded = true;
            }

            @Override
            public void finishedWithError(ServerReply reply) {
                currentretriever = null;
            }

            @Override
            public void finishedWithThrowable(Throwable t) {
                currentretriever = null;
            }
        }
    }

    /**
     * Panel for editing a single Remark.
     * <br>
     * Gives back content as objects with defined classtype.
     */
    private static class SingleRemarkEditor
        extends JPanel {

        /** Used Resourcebundle. */
        private final ResourceBundle rb;
        /** Field for remark. */
        private final JTextField namefield;
        /** Field for NrInOrg. */
        private final NumericTextField nrinorgfield;
        /** Field for remark-subject. */
        private final JTextField subjectfield;
        /** Field for start-date. */
        private final EBuSDateField startedfield;
        /** Field for end-date. */
        private final EBuSDateField endedfield;
        /** Checkbox for adminonly-Flag. */
        private final JCheckBox adminonlycb;
        /** Checkbox for "Message which are relevant for new bookings" flag. */
        private final JCheckBox bookingMessageCheckBox;
        /** Field for severity. */
        private final NumericTextField severityfield;
        /** Info type model for most tables. */
        private final NumberedStringComboBoxModel aucbm;
        /** Info type model for table 1330. */
        private final NumberedStringComboBoxModel auwlpcbm;
        /** Info type model for table 1020. */
        private final NumberedStringComboBoxModel auwdscbm;
        /** Box for info type. */
        private final JComboBox<String> infotypecb;
        /** The card panel.*/
        private final JPanel contenteditorcardpanel;
        /** The panellayout. */
        private final CardLayout cardpack;
        /** The plaintextarea. */
        private final JTextArea plaintextarea;
        /** The htmltextarea. */
        private final JTextArea htmltextarea;
        /** The customgui editor. */
        private final TinyImageEditor tinyimageeditor;
        /** The Button to choose another image file. */
        private final JButton changeimagebutt;
        /** The Button to change the PDf-file */
        private final JButton changepdfbutt;
        /** The Button to show the current PDF-file */
        private final JButton showpdfbutt;
        /** The filechooser JPG/GIF/PNG. */
        private JFileChooser gifjpgfilechooser = null;
        /** The filechooser PDF. */
        private JFileChooser pdffilechooser = null;
        /** The PDF-Filename-Label */
        private final JLabel pdffilelabel;
        /** The save remark button. */
        private final JButton saveremarkbutt;
        /** The discard remark button. */
        private final JButton discardremarkbutt;
        /** The footer. */
        private JLabeller footer;
        /** The currently edited remark. */
        private Map<String, Object> currentremark;
        /** The contenttype. */
        private int contenttype;
        /** The content. */
        private Object content;
        // Flags
        /** Remark is edited? */
        private boolean edited; // remark is edited
        /** Last reported edited state. */
        private boolean reportedchanged;
        /** Have editor loaded data ASYNC but without CONTENT? */
        private boolean delayedcontent;
        /** The booking-message flag checkbox is available? */
        private boolean messageFlagAvailable;
        /**
         * Pattern for the external PDF viewer command. When it is null or empty, showPDF reports
         * that viewing is not configured.
         */
        private String pdfviewcall;

        /**
         * Creates an SingleRemarkEditor.
         * @param rb The resourcebundle.
         */
        public SingleRemarkEditor(ResourceBundle rb) {
            super(new BorderLayout());
            this.rb = rb;
            // Each model offers a different set of info type values. The general list is 0, 2, 4,
            // 32; the 1330 list is 0, 2, 4, 8, 64; the 1020 list adds 16 to the general one.
            // setCurrentTable chooses between them.
            aucbm = new NumberedStringComboBoxModel(RemarkInfoType.instance,
                                                    new int[] {0, 2, 4, 32});
            auwlpcbm = new NumberedStringComboBoxModel(RemarkInfoType.instance,
                                                       new int[] {0, 2, 4, 8, 64});
            auwdscbm = new NumberedStringComboBoxModel(RemarkInfoType.instance,
                                                       new int[] {0, 2, 4, 16, 32});
            // Stays true until setCurrentTable decides per table.
            messageFlagAvailable = true; // default

            GridBagConstraints rgb = GBC.makeGBC(3, 1, 2, GBC.myinsets, GridBagConstraints.WEST, 1, 0);
            final JPanel inputpanel = new JPanel(GBC.gbl);
            QSwingUtilities.addLabelAndElementToPanel(inputpanel, this.rb, "label.name",
                                                      namefield = new JTextField(30), GBC.elemC, rgb);
            QSwingUtilities.addLabelAndElementToPanel(inputpanel, this.rb, "label.nrinorg",
                                                      nrinorgfield = new NumericTextField(6), GBC.elemC, GBC.relemC);
            QSwingUtilities.addLabelAndElementToPanel(inputpanel, this.rb, "label.subject",
                                                      subjectfield = new JTextField(30), GBC.elemC, GBC.rhorizelemC);
            QSwingUtilities.addLabelAndElementToPanel(inputpanel, this.rb, "label.started",
                                                      startedfield = new EBuSDateField(), GBC.elemC, GBC.elemC);
            QSwingUtilities.addLabelAndElementToPanel(inputpanel, this.rb, "label.ended", endedfield = new EBuSDateField(),
                                                      GBC.elemC, GBC.relemC);
            QSwingUtilities.addLabelAndElementToPanel(inputpanel, this.rb, "label.adminonly",
                                                      adminonlycb = new JCheckBox(), GBC.elemC, GBC.elemC);
            QSwingUtilities.addLabelAndElementToPanel(inputpanel, this.rb, "label.bookingmessage",
                                                      bookingMessageCheckBox = new JCheckBox(), GBC.elemC, GBC.relemC);
            QSwingUtilities
                .addLabelAndElementToPanel(inputpanel, this.rb, "label.severity", severityfield = new NumericTextField(5),
                                           GBC.elemC, GBC.elemC);
            QSwingUtilities.addLabelAndElementToPanel(inputpanel, this.rb, "label.infotype",
                                                      infotypecb = new JComboBox(aucbm), GBC.elemC, GBC.relemC);
            // NRINORG is shown read-only and cannot take focus. getRemark returns it from the
            // loaded remark, not from this field.
            nrinorgfield.setEditable(false);
            nrinorgfield.setFocusable(false);
            nrinorgfield.setMinimumSize(nrinorgfield.getPreferredSize());
            severityfield.setMinimumSize(severityfield.getPreferredSize());
            add(BorderLayout.NORTH, inputpanel);
            JPanel jp2 = new JPanel(new BorderLayout());
            plaintextarea = new JTextArea();
            plaintextarea.setLineWrap(true);
            plaintextarea.setWrapStyleWord(true);
            jp2.add(BorderLayout.CENTER, new JScrollPane(plaintextarea));
            JPanel jp4 = new JPanel(new BorderLayout());
            htmltextarea = new JTextArea();
            htmltextarea.setLineWrap(true);
            htmltextarea.setWrapStyleWord(true);
            jp4.add(BorderLayout.CENTER, new JScrollPane(htmltextarea));
            JPanel imageeditorpanel = new JPanel(new BorderLayout());
            tinyimageeditor = new TinyImageEditor();
            tinyimageeditor.setBorder(BorderFactory.createRaisedBevelBorder());
            changeimagebutt = TOM.makeJButton(this.rb, "butt.another");
            Box buttsouthbox = Box.createHorizontalBox();
            buttsouthbox.add(Box.createHorizontalGlue());
            buttsouthbox.add(changeimagebutt);
            imageeditorpanel.add(BorderLayout.NORTH, buttsouthbox);
            imageeditorpanel.add(BorderLayout.CENTER, tinyimageeditor);
            JPanel contentpanel = new JPanel(new BorderLayout());
            contentpanel.add(BorderLayout.CENTER, imageeditorpanel);
            // sub-panel with the pdf file label and its buttons
            JPanel pdfpanel = new JPanel(GBC.gbl);
            changepdfbutt = TOM.makeJButton(this.rb, "butt.anotherpdf");
            showpdfbutt = TOM.makeJButton(this.rb, "butt.showpdf");
            pdfpanel.add(pdffilelabel = new JLabel(" "), GBC.rhorizelemC);
            pdffilelabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
                                                                      BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            pdfpanel.add(showpdfbutt, GBC.elemC);
            pdfpanel.add(changepdfbutt, GBC.relemC);
            pdfpanel.add(new JPanel(), GBC.expandingtableC);
            // Content is edited on one card chosen by content type: TEXT for 100, HTML for 101,
            // IMAGE for 300 to 302, PDF for 350, and BLANK for no type or pending content.
            cardpack = new CardLayout(10, 10);
            contenteditorcardpanel = new JPanel(cardpack);
            contenteditorcardpanel.add(jp2, "TEXT");
            contenteditorcardpanel.add(jp4, "HTML");
            contenteditorcardpanel.add(contentpanel, "IMAGE");
            contenteditorcardpanel.add(pdfpanel, "PDF");
            contenteditorcardpanel.add(new JPanel(), "BLANK");
            add(BorderLayout.CENTER, contenteditorcardpanel);
            add(BorderLayout.SOUTH,
                QSwingUtilities.createDefaultHorizontalBox(3, 3,
                                                           saveremarkbutt = TOM.makeJButton(this.rb, "button.saveremark"),
                                                           discardremarkbutt = TOM.makeJButton(this.rb, "butt.discard")));
            // Any text change in the fields or content areas marks the remark edited. The setText
            // calls in clear and doLoadRemark fire this too, which is why both reset the state at
            // their end.
            DocumentListener dl = new DocumentListener() {

                @Override
                public void insertUpdate(DocumentEvent de) {
                    setEdited(true);
                }

                @Override
                public void removeUpdate(DocumentEvent de) {
                    setEdited(true);
                }

                @Override
                public void changedUpdate(DocumentEvent de) {
                    setEdited(true);
                }
            };
            // doc changed
            namefield.getDocument().addDocumentListener(dl);
            subjectfield.getDocument().addDocumentListener(dl);
            severityfield.getDocument().addDocumentListener(dl);
            // box changed
            ActionListener al = (e) -> setEdited(true);
            adminonlycb.addActionListener(al);
            // Admin-only and booking message exclude each other in the form: ticking one clears
            // the other. setSelected fires no action event, so a loaded INFOTYPE with both bits
            // set shows both boxes ticked.
            adminonlycb.addActionListener((e) -> {
                if (adminonlycb.isSelected())
                    bookingMessageCheckBox.setSelected(false);
            });
            bookingMessageCheckBox.addActionListener(al);
            bookingMessageCheckBox.addActionListener((e) -> {
                if (bookingMessageCheckBox.isSelected())
                    adminonlycb.setSelected(false);
            });
            infotypecb.addActionListener(al);
            PropertyChangeListener pcl = (e) -> setEdited(true);
            // The date fields report changes through their "date" property, not through a
            // document.
            startedfield.addPropertyChangeListener("date", pcl);
            endedfield.addPropertyChangeListener("date", pcl);
            // areas changed
            htmltextarea.getDocument().addDocumentListener(dl);
            plaintextarea.getDocument().addDocumentListener(dl);
            // buttons
            changeimagebutt.addActionListener((e) -> {
                // The chooser is created on first use and then reused, so it keeps its directory
                // between dialogs.
                if (gifjpgfilechooser == null) {
                    gifjpgfilechooser = new JFileChooser();
                    gifjpgfilechooser.setFileFilter(new FileFilter() {

                        @Override
                        public boolean accept(File f) {
                            return f.getName().toLowerCase().endsWith(".png") ||
                                   f.getName().toLowerCase().endsWith(".jpeg") ||
                                   f.getName().toLowerCase().endsWith(".jpg") ||
                                   f.getName().toLowerCase().endsWith(".gif") ||
                                   f.isDirectory();
                        }

                        @Override
                        public String getDescription() {
                            return RB.getString(rb, "imgfilter.description");
                        }
                    });
                }
                if (gifjpgfilechooser.showOpenDialog(this) == javax.swing.JFileChooser.APPROVE_OPTION) { // blocks.
                    String s = gifjpgfilechooser.getSelectedFile().getAbsolutePath();
                    int oldcontenttype = contenttype;
                    // The content type follows the file extension: .png and .gif give 302, while
                    // .jpg and .jpeg give 301. Any other name is reported in the footer and leaves
                    // the editor unchanged.
                    if (s.toLowerCase().endsWith(".png")) {
                        contenttype = 302;
                    } else if (s.toLowerCase().endsWith(".gif")) {
                        contenttype = 302;
                    } else if (s.toLowerCase().endsWith(".jpg") || s.toLowerCase().endsWith(".jpeg")) {
                        contenttype = 301;
                    } else {
                        footer.setText(RB.getString(this.rb, "error.unknownfiletype"));
                        return;
                    }
                    try {
                        // The second argument tells the image editor whether the data is JPEG
                        // (301). If reading fails, the previous content type is restored, so it
                        // still matches the image being shown.
                        tinyimageeditor.setImage(FileUtilities.bytepump(gifjpgfilechooser.getSelectedFile()),
                                                 contenttype == 301);
                    } catch (IOException iex) {
                        contenttype = oldcontenttype;
                        footer.setText(iex.getMessage());
                        return;
                    }
                    // Save and discard are enabled directly, without changing the edited flag or
                    // firing EDITED.
                    saveremarkbutt.setEnabled(true);
                    discardremarkbutt.setEnabled(true);
                }
            });
            // The image editor reports its own edited state. checkEditedAndTIE combines it with
            // the form's flag to set the buttons and the outer state.
            tinyimageeditor.addPropertyChangeListener((pce) -> {
                if (EDITED.equals(pce.getPropertyName())) {
                    checkEditedAndTIE();
                }
            });
            changepdfbutt.addActionListener((e) -> {
                if (pdffilechooser == null) {
                    pdffilechooser = new JFileChooser();
                    pdffilechooser.setFileFilter(new FileFilter() {

                        @Override
                        public boolean accept(File f) {
                            return f.getName().toLowerCase().endsWith(".pdf") ||
                                   f.isDirectory();
                        }

                        @Override
                        public String getDescription() {
                            return RB.getString(rb, "pdffilter.description");
                        }
                    });
                }
                if (pdffilechooser.showOpenDialog(this) == javax.swing.JFileChooser.APPROVE_OPTION) { // blocks.
                    String s = pdffilechooser.getSelectedFile().getAbsolutePath();
                    try (InputStream is = new FileInputStream(s)) {
                        // The buffer is sized by available(), and the byte count read is checked
                        // against it. A short read becomes an IOException whose message goes to
                        // the footer, leaving the previous content, label and type in place.
                        byte[] ba = new byte[is.available()];
                        int r = is.read(ba);
                        if (r != ba.length) {
                            throw new IOException("error.wrongamountofdataread" +
                                                  '|' + r + '|' +
                                                  ba.length);
                        }
                        // Content, label and type are replaced only after a complete read. From
                        // then on the remark is a PDF remark (350), whatever type it had before.
                        content = ba;
                        pdffilelabel.setText(s);
                        contenttype = 350;
                        saveremarkbutt.setEnabled(true);
                        discardremarkbutt.setEnabled(true);
                    } catch (IOException iex) {
                        footer.setText(iex.getMessage());
                    }
                }
            });
            showpdfbutt.addActionListener((ae) -> {
                // Shows only PDF bytes, either loaded with the remark or picked with the chooser;
                // in every other state the click does nothing.
                if ((contenttype == 350)
                    && (content != null)
                    && (content instanceof byte[])) {
                    showPDF((byte[]) content);
                }
            });
            // and finally buttons again.
            discardremarkbutt.addActionListener((e) -> {
                // Discard rebuilds the form from currentremark, so it restores the last loaded
                // values, or an empty form when a new remark is being edited.
                doLoadRemark();
            });
            saveremarkbutt.addActionListener((e) -> {
                firePropertyChange(SAVE, null, null);
            });
            discardremarkbutt.setEnabled(false);
            saveremarkbutt.setEnabled(false);
            // Starting at true makes the first setEdited(false) report a change from true to
            // false.
            reportedchanged = true;
        }

        /**
         * Sets the current table.
         * @param currenttable The current table.
         */
        public void setCurrentTable(int currenttable) {
            // Tables 1020 and 1330 get their own info type lists, and every other table gets the
            // general list. The booking message flag is offered only for 1020, 1030, 1060 and
            // 1150, the same tables for which the retriever asks for WITHBOOKINGMESSAGE.
            if (currenttable == 1020) {
                infotypecb.setModel(auwdscbm);
            } else if (currenttable == 1330) {
                infotypecb.setModel(auwlpcbm);
            } else {
                infotypecb.setModel(aucbm);
            }
            switch (currenttable) {
                case 1020:
                case 1030:
                case 1060:
                case 1150:
                    messageFlagAvailable = true;
                    break;
                default:
                    messageFlagAvailable = false;
            }
            bookingMessageCheckBox.setEnabled(messageFlagAvailable);
        }

        /**
         * Sets the remark.
         * @param remark The remark.
         * @param delayedcontent The delayedcontent.
         */
        public void setRemark(Map<String, Object> remark, boolean delayedcontent) {
            // Content type -1 stands for no remark or no CONTENTTYPE; doLoadContent then shows the
            // blank card. With delayedcontent set, the content card stays blank until
            // setContentDelayed supplies the data.
            currentremark = remark;
            contenttype = (currentremark != null && currentremark.containsKey("CONTENTTYPE"))
                          ? ((Number) currentremark.get("CONTENTTYPE")).intValue()
                          : -1;
            this.delayedcontent = delayedcontent;
            doLoadRemark();
        }


        /**
         * Sets the content delayed.
         * @param content The content.
         */
        public void setContentDelayed(Object content) {
            // Ignored when no content is pending, for example after another remark or a new one
            // was loaded meanwhile. Only the content card is reloaded, so field edits made while
            // waiting are kept.
            if (!delayedcontent) {
                return;
            }
            // The content also goes into the editor's remark map, so a later discard finds it
            // there without another fetch.
            currentremark.put("CONTENT", content);
            delayedcontent = false;
            doLoadContent();
        }

        /**
         * Starts new remark.
         * @param contenttype The contenttype.
         */
        public void startNewRemark(int contenttype) {
            // A null currentremark marks the form as new, so getRemark sends _NEWENTRY instead of
            // NRINORG.
            currentremark = null;
            this.contenttype = contenttype;
            delayedcontent = false;
            doLoadRemark();
        }

        /**
         * Gets edit-Status.
         * @return boolean The edit-Status.
         */
        public boolean isEdited() {
            // The form counts as edited when either its own fields changed or the image editor
            // reports a change.
            return edited || tinyimageeditor.isEdited();
        }

        /**
         * Gets the remark.
         * @return Map the remark.
         */
        public Map<String, Object> getRemark() {
            // Builds a fresh map from the form; saveRemark then adds REF and REFTABLE to it.
            Map<String, Object> result = new HashMap<>();
            // INFOTYPE is the info type value of the chosen combo entry, ORed with 1 for
            // admin-only or else 128 for booking message. For example, value 32 with booking
            // message gives 160. If both boxes are ticked, only 1 is added.
            result.put("INFOTYPE",
                       Integer.valueOf(
                           ((NumberedStringComboBoxModel) infotypecb.getModel()).GUI2NSIdx(infotypecb.getSelectedIndex())
                           | ((adminonlycb.isSelected()) ? 1 :
                                  (bookingMessageCheckBox.isSelected() ? 128 :
                                   0))));
            // content and content type only when the content has been loaded
            if (!delayedcontent) {
                // While content is still being fetched, neither CONTENT nor CONTENTTYPE is put, so
                // a save during the fetch sends the fields without them.
                switch (contenttype) {
                    case 100:
                        result.put("CONTENT", plaintextarea.getText());
                        break;
                    case 101:
                        result.put("CONTENT", htmltextarea.getText());
                        break;
                    case 300:
                    case 301:
                    case 302:
                        // Images are always taken from the image editor, which may have changed
                        // them. The type becomes 301 when the editor reports lossy data and 302
                        // otherwise, replacing the type set at load.
                        content = tinyimageeditor.getImage();
                        contenttype = (tinyimageeditor.isLossy()) ? 301 : 302;
                        result.put("CONTENT", content);
                        break;
                    case 350:
                        // PDF content is the byte array either from the loaded remark or from the
                        // chooser.
                        result.put("CONTENT", content);
                        break;
                }
                // For a type without a case, such as -1, no CONTENT is put, but CONTENTTYPE is
                // still sent with that value.
                result.put("CONTENTTYPE", contenttype);
            }
            XDate d = startedfield.getDate();
            // Empty dates, subject, name and severity are left out of the map rather than sent as
            // empty values.
            if (d != null) {
                result.put("STARTED", d);
            }
            d = endedfield.getDate();
            if (d != null) {
                result.put("ENDED", d);
            }
            String s = subjectfield.getText();
            if (s.length() != 0) {
                result.put("SUBJECT", s);
            }
            s = namefield.getText();
            if (s.length() != 0) {
                result.put("NAME", s);
            }
            if (severityfield.getText().length() > 0) {
                result.put("SEVERITY", severityfield.getInteger());
            }
            // A new remark is flagged with _NEWENTRY; an existing one is identified by the NRINORG
            // it was loaded with.
            if (currentremark == null) {
                result.put("_NEWENTRY", Boolean.TRUE);
            } else {
                result.put("NRINORG", currentremark.get("NRINORG"));
            }
            return result;
        }

        /**
         * Sets the SingleRemarkEditor enabled/disabled.
         * @param yes The enabled/disabled bool.
         */
        @Override
        public void setEnabled(boolean yes) {
            super.setEnabled(yes);
            endedfield.setEnabled(yes);
            startedfield.setEnabled(yes);
            subjectfield.setEnabled(yes);
            namefield.setEnabled(yes);
            nrinorgfield.setEnabled(yes);
            changeimagebutt.setEnabled(yes); // image
            changepdfbutt.setEnabled(yes); // pdf
            showpdfbutt.setEnabled(yes); // pdf
            adminonlycb.setEnabled(yes);
            // The booking message box can be enabled only when the current table offers that flag.
            bookingMessageCheckBox.setEnabled(yes && messageFlagAvailable);
            infotypecb.setEnabled(yes);
            severityfield.setEnabled(yes);
            // Enabling also turns save and discard on. doLoadRemark calls setEnabled(true) and
            // then setEdited(false), which turns them off again until something changes.
            saveremarkbutt.setEnabled(yes);
            discardremarkbutt.setEnabled(yes);
        }

        /**
         * Sets the footer.
         * @param footer The footer.
         */
        public void setFooter(JLabeller footer) {
            this.footer = footer;
        }

        /**
         * Sets the pdf view call
         * @param pdfviewcall The pdf view call.
         */
        public void setPDFViewCall(String pdfviewcall) {
            this.pdfviewcall = pdfviewcall;
        }

        /** clears single remark editor.
         */
        private void clear() {
            // Resets every field and the image editor. The resulting text and combo changes mark
            // the remark as edited, so setEdited(false) must come last.
            endedfield.invaliDate();
            startedfield.invaliDate();
            subjectfield.setText("");
            namefield.setText("");
            nrinorgfield.setText("");
            plaintextarea.setText("");
            htmltextarea.setText("");
            pdffilelabel.setText(RB.getString(rb, "label.nopdffile"));
            tinyimageeditor.clear();
            adminonlycb.setSelected(false);
            bookingMessageCheckBox.setSelected(false);
            infotypecb.setSelectedIndex(0);
            severityfield.setText("");
            setEdited(false);
        }

        /**
         * Sets edit-status.
         * @param yes The modifier of edit-status bool.
         */
        private void setEdited(boolean yes) {
            // Stores the form's own flag and then updates the buttons and the reported state from
            // the combined value.
            edited = yes;
            checkEditedAndTIE();
        }

        /** enablet/disabled Save/Discard buttons und zeigt "edited" Zustand.
         */
        private void checkEditedAndTIE() {
            // Save and discard follow the combined state on every call. EDITED is fired only when
            // that state differs from reportedchanged, the last value sent, so a run of keystrokes
            // produces one event.
            boolean yes = edited || tinyimageeditor.isEdited();
            saveremarkbutt.setEnabled(yes);
            discardremarkbutt.setEnabled(yes);
            if (reportedchanged ^ yes) {
                firePropertyChange(EDITED, reportedchanged, yes);
                reportedchanged = yes;
            }
        }

        /** loads remark into editor as "edit".
         */
        private void doLoadRemark() {
            // Empties the form and then fills it from currentremark if one is set. With null, the
            // form stays empty for a new remark of the chosen content type.
            clear();
            if (currentremark != null) {
                if (currentremark.containsKey("NAME")) {
                    namefield.setText((String) currentremark.get("NAME"));
                }
                if (currentremark.containsKey("SUBJECT")) {
                    subjectfield.setText((String) currentremark.get("SUBJECT"));
                }
                nrinorgfield.setInteger((Integer) currentremark.get("NRINORG"));
                startedfield.setDate((XDate) currentremark.get("STARTED"));
                endedfield.setDate((XDate) currentremark.get("ENDED"));
                // INFOTYPE is unboxed here and must be present as an Integer.
                int rtr = ((Integer) currentremark.get("INFOTYPE")).intValue();
                // The two flag bits go to their checkboxes and are masked off before the rest is
                // mapped to a combo index. For example, 161 ticks both boxes and selects the entry
                // for 32.
                adminonlycb.setSelected((rtr & 1) == 1);
                bookingMessageCheckBox.setSelected((rtr & 0x80) == 128);
                infotypecb.setSelectedIndex(((NumberedStringComboBoxModel) infotypecb.getModel()).NS2GUIIdx(rtr
                                                                                                             & ~1
                                                                                                             & ~0x80));
                Integer value = (Integer) currentremark.get("SEVERITY");

                // A missing or negative severity leaves the field empty. Saving then sends no
                // SEVERITY, and the list shows the default again.
                if (value != null && value.intValue() > -1) {
                    severityfield.setInteger(value);
                }

            }
            doLoadContent();
            setEnabled(true);
            // Forcing reportedchanged to true before setEdited(false) makes the editor always fire
            // EDITED here, even if false was already reported. The outer panel therefore
            // re-enables the table after every load or discard.
            reportedchanged = true;
            setEdited(false);
        }

        /** loads content (image, html, plaintext, pdf) from currentremark into editor card.
         */
        private void doLoadContent() {
            // Pending content or a missing type shows the blank card and leaves content as it was.
            if ((delayedcontent) || (contenttype == -1)) {
                cardpack.show(contenteditorcardpanel, "BLANK");
                return;
            }
            // content is taken from the remark, so the PDF button and getRemark use the loaded
            // data; a new remark starts with null content.
            content = (currentremark == null) ? null : currentremark.get("CONTENT");
            switch (contenttype) {
                case 100: // plaintext
                    cardpack.show(contenteditorcardpanel, "TEXT");
                    if (content != null) {
                        plaintextarea.setText((String) content);
                    }
                    break;
                case 101: // html
                    cardpack.show(contenteditorcardpanel, "HTML");
                    if (content != null) {
                        htmltextarea.setText((String) content);
                    }
                    break;
                case 300:
                case 301:
                case 302:
                    cardpack.show(contenteditorcardpanel, "IMAGE");
                    if (content != null) {
                        // The image editor is told whether the bytes are JPEG (301).
                        tinyimageeditor.setImage((byte[]) content, contenttype == 301);
                    }
                    break;
                case 350:
                    cardpack.show(contenteditorcardpanel, "PDF");
                    if (content != null) {
                        // Loaded PDF content has no file path, so the label only states that a PDF
                        // is set.
                        pdffilelabel.setText(RB.getString(rb, "label.pdffileisset"));
                    }
                    break;
            }
        }

        /**
         * Writes the bytes to a temporary .pdf file, formats the configured call with its absolute
         * path, shows the call in the footer and runs it. Any failure, including the file write,
         * is shown in the footer as the exception text.
         */
        private void showPDF(byte[] ba) {
            if (pdfviewcall == null || pdfviewcall.length() == 0) {
                footer.setText(RB.getString(rb, "error.showpdfnotconfigured"));
                return;
            }
            try {
                File f = File.createTempFile("ebl", ".pdf");
                // The file is not deleted in this method, since the external viewer opens it by
                // path; it is removed only when the JVM exits.
                f.deleteOnExit();
                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));) {
                    bos.write(ba);
                }
                String call = MF.format(pdfviewcall, f.getAbsolutePath());
                footer.setText(MF.format(RB.getString(rb, "subprocess.showcall.tmpl"), call));
                ExternalProcessRunner.exec(call);
            } catch (Exception x) {
                footer.setText(x.toString());
            }
        }

    }

}
