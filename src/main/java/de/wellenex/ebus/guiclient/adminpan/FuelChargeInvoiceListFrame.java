/*
 * Shows fuel charge invoices from the server in a sortable single-selection table, imports an
 * invoice file, and opens a detail panel for a chosen row. continueInitDialog disables the frame
 * and attaches an InvoiceRetriever, whose burst parts are appended to the shared table model on
 * the event thread. The import action reads the chosen file into memory off the event thread and
 * sends it to the server. It then polls from a stoppable thread, updating a progress dialog until
 * an invoice or an error arrives. setEnabled(boolean, String) switches frame, table, both actions
 * and footer text together, and the load and import paths call it to unlock the frame when they
 * end.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.MapListTableCellManager;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.MapListTableSorter;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.TableCellSizeAdjustor;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.StoppableThread;
import biz.wellenex.quarterback.util.TalkingMap;

import de.cyteria.quarterback.core.Catcher;
import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.guiclient.multi.ManagementCenter;
import de.wellenex.ebus.guiclient.swing.DecimalRenderer;
import de.wellenex.ebus.util.datamodel.FuelChargeInvoice;
import de.wellenex.ebus.util.fuelcharge.AbstractFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.FuelChargeImporterFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/** This frame retrieves a list of {@link FuelChargeInvoice} and displays the data for defined
 *  columns in a sortable table.
 *  Further it provides ways to import invoices from a file and to show the {@link FuelChargeInvoiceLinePanel}
 *  for one invoice.
 */


public class FuelChargeInvoiceListFrame extends AdminConnectionFrame
{
    
    /**
     * Both actions are switched on and off together by setEnabled; the details action is also the
     * only entry of the row popup menu.
     */
    private final Action importaction, detailsaction;
    /**
     * Assigned late in the constructor, after both actions are built; the actions and the popup
     * read it only when invoked, by which time it is set.
     */
    private JTable fcitable = null;
    /**
     * Shared by the burst loader, the import poll thread and the details action; the background
     * threads append rows only through SwingUtilities.invokeLater.
     */
    private final MapListTableModel model;
    
    /**
     * Builds both actions, then the table with renderers, sorting and a popup, and starts disabled
     * until continueInitDialog loads the data.
     */
    public FuelChargeInvoiceListFrame( TalkingMap<String, Object> mcmodel) {
    super(mcmodel);

    
    importaction = TOM.makeAction(rb, "action.import", new AbstractAction()
    {
        @Override
        public void actionPerformed(ActionEvent ae) {
            final JFileChooser jfc = new JFileChooser();
            jfc.setMultiSelectionEnabled(false);
            // Cancelling or closing the chooser returns before the frame is disabled, so no state
            // needs restoring.
            if (jfc.showOpenDialog(FuelChargeInvoiceListFrame.this) != JFileChooser.APPROVE_OPTION)
                return;
            final File f = jfc.getSelectedFile();
            
            // Disable the frame while importing
            FuelChargeInvoiceListFrame.this.setEnabled(false, " ");
            
            // File reading and server calls run later through AsyncEventDispatcher so the UI stays
            // responsive; the outer catch re-enables the frame if anything unexpected throws.
            AsyncEventDispatcher.invokeLater(new Runnable() {

                @Override
                public void run () {
                  try {
                    // Find an importer for the file, read it completely and send it to the server
                    AbstractFuelChargeImporter fcpler;
                    try {
                        // An exception from the factory is treated the same as finding no importer
                        // for the file.
                        fcpler = FuelChargeImporterFactory.getRelevantImporter(f, Locale.getDefault());
                    } catch (Exception e) {
                        fcpler = null;
                    }
                    if (fcpler == null) {
                        displayErrorMsg("error.importernotfound.msg", "error.importernotfound.title");
                        FuelChargeInvoiceListFrame.this.setEnabled(true, " ");
                        return;
                    }

                    try (FileInputStream fis = new FileInputStream(f)) {
                        // The whole file is read into one byte array, so a length above
                        // Integer.MAX_VALUE cannot be held and is rejected before allocating.
                        final long os = f.length();
                        if (os > Integer.MAX_VALUE) {
                            displayErrorMsg("error.filetoolarge.msg", "error.filetoolarge.title");
                            FuelChargeInvoiceListFrame.this.setEnabled(true, " ");
                            return;
                        }
                        byte[] filebts = new byte[(int) os];
                        int read = 0;
                        // InputStream.read may return fewer bytes than asked, so the loop repeats
                        // until the buffer is full; -1 ends it early, e.g. a file that shrank from
                        // 100 to 80 bytes leaves read at 80.
                        while (read < filebts.length) {
                            int justread;
                            justread = fis.read(filebts, read, filebts.length - read);
                            if (justread < 0)
                                break;
                            else
                                read += justread;
                        }
                        // A short read means the file did not deliver the length reported earlier,
                        // and nothing is sent to the server.
                        if (read < filebts.length) {
                            displayErrorMsg("error.readingfilefailed.msg", "error.readingfilefailed.title");
                            FuelChargeInvoiceListFrame.this.setEnabled(true, " ");
                            return;
                        }

                        // Sends the raw bytes together with the absolute path; the reply type
                        // picks the progress-and-poll branch or the error branch below.
                        ServerReply srpl = sc.queryNE(new ServerRequest(72300, filebts, f.getAbsolutePath()));
                        if (srpl.getReplyType() == 20) {
                            // Progress dialog while the server imports the file
                            final JProgressBar jpb = new JProgressBar();
                            jpb.setMinimum(0);
                            // The dialog's owner is the management center window taken from the
                            // shared model map, and the user cannot close it; only the poll thread
                            // disposes it.
                            final JDialog jd = new JDialog((ManagementCenter) FuelChargeInvoiceListFrame.this.mcmodel.get("MANAGEMENTCENTER"));
                            jd.setResizable(false);
                            jd.setLocationRelativeTo(FuelChargeInvoiceListFrame.this);
                            jd.getContentPane().setLayout(new BorderLayout());
                            jd.setAlwaysOnTop(true);
                            jd.getContentPane().add(new JLabel(RB.getString(rb, "state.import.running")), BorderLayout.NORTH);
                            jd.getContentPane().add(jpb, BorderLayout.SOUTH);
                            jd.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                            jd.pack();
                            jd.setVisible(true);

                            // Polls about once a second until stopGracefully sets shouldbestopped;
                            // each stopGracefully call also disposes the dialog and re-enables the
                            // frame.
                            StoppableThread sth = new StoppableThread() {

                                @Override
                                public void run () {
                                    try {
                                        ServerReply pollsrpl;
                                        for (; !shouldbestopped;) {
                                            // wait must be called while holding this object's
                                            // monitor, hence the synchronized block.
                                            synchronized (this) {
                                                Catcher.wrap(() -> {
                                                    wait(1000);
                                                });
                                            }
                                            pollsrpl = sc.queryNE(72305);
                                            // Type 20 carries the imported invoice as a map and
                                            // ends polling, type 70 ends polling with an error
                                            // message, and type 3600 carries progress counts; any
                                            // other type just keeps polling.
                                            switch (pollsrpl.type) {
                                                case 20: {
                                                    @SuppressWarnings("unchecked")
                                                    final Map<String, Object> invm = (Map<String, Object>) pollsrpl.getResult();
                                                    try {
                                                        // The server map is turned into an invoice and then
                                                        // into the object map form the table model stores,
                                                        // and the row is added on the event thread.
                                                        final FuelChargeInvoice newfci = (FuelChargeInvoice) new FuelChargeInvoice().newFromMap(invm);
                                                        SwingUtilities.invokeLater(() -> {
                                                            model.add(newfci.toObjectMap());
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        stopGracefully();
                                                        displayErrorMsg("error.importfailed.msg", "error.importfailed.title");
                                                    }
                                                    stopGracefully();
                                                    break;
                                                }
                                                case 70: {
                                                    stopGracefully();
                                                    // A String result is used as the bundle key of the
                                                    // message; otherwise the generic import failure key
                                                    // is used.
                                                    if (pollsrpl.getResult() instanceof String) {
                                                        displayErrorMsg((String) pollsrpl.getResult(), "error.importfailed.title");
                                                    } else {
                                                        displayErrorMsg("error.importfailed.msg", "error.importfailed.title");
                                                    }
                                                    break;
                                                }
                                                case 3600: {
                                                    @SuppressWarnings("unchecked")
                                                    final Map<String, Integer> progressres = (Map<String, Integer>) pollsrpl.getResult();
                                                    // NUMBER sets the bar's maximum and COUNTER its
                                                    // position, e.g. 40 of 120 fills a third; if either
                                                    // is missing, unboxing throws and the catch below
                                                    // ends polling.
                                                    jpb.setMaximum(progressres.get("NUMBER"));
                                                    jpb.setValue(progressres.get("COUNTER"));
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // An exception leaves the loop without stopGracefully, so
                                        // the dialog is closed and the frame re-enabled here.
                                        e.printStackTrace();
                                        jd.dispose();
                                        FuelChargeInvoiceListFrame.this.setEnabled(true, " ");
                                        if (e instanceof InterruptedException)
                                            throw e;
                                    }
                                }

                                @Override
                                public void stopGracefully () {
                                    // Sets the stop flag, then closes the dialog and unlocks the
                                    // frame; setEnabled reposts itself to the event thread when
                                    // called from here.
                                    super.stopGracefully();
                                    jd.dispose();
                                    FuelChargeInvoiceListFrame.this.setEnabled(true, " ");
                                }
                            };
                            // The dispatcher task returns once the thread is started; the frame
                            // stays disabled until the thread stops.
                            sth.start();

                        } else if (srpl.getReplyType() == 70) {
                            // Same message-key handling as the polling error case, after which the
                            // frame is re-enabled.
                            if (srpl.getResult() instanceof String)
                                displayErrorMsg((String) srpl.getResult(), "error.importfailed.title");
                            else
                                displayErrorMsg("error.importfailed.msg", "error.importfailed.title");
                            FuelChargeInvoiceListFrame.this.setEnabled(true, " ");
                        }
                    }
                  } catch ( Exception e ) {
                      e.printStackTrace();
                      displayErrorMsg("error.importfailed.msg", "error.importfailed.title");
                      FuelChargeInvoiceListFrame.this.setEnabled(true, " ");
                  }
                }
            });
            }
    });
        importaction.setEnabled(true);
    
        
        detailsaction = TOM.makeAction(rb, "action.details", new AbstractAction () {
        @Override
        public void actionPerformed(ActionEvent e ) {
        // Reads the field at click time, since the table is created after this action in the
        // constructor.
        final JTable myfcitable = fcitable;
            final int mrow = myfcitable.getSelectedRow();
            // With no selection getSelectedRow returns -1, so the action does nothing.
            if ( mrow < 0 || mrow >= myfcitable.getRowCount())
                return;
            @SuppressWarnings("unchecked")
            final Map<String, Object> rao = model.getData().get(mrow);
            if ( rao == null)
                return;
            
            try {
                final FuelChargeInvoice newfci = (FuelChargeInvoice) new FuelChargeInvoice().newFromObjectMap(rao);
                // The panel is built, initialised and attached on the event thread, receiving the
                // shared model map, this frame and the rebuilt invoice.
                SwingUtilities.invokeLater(() -> {final FuelChargeInvoiceLinePanel fclp = new  FuelChargeInvoiceLinePanel(FuelChargeInvoiceListFrame.this.mcmodel, FuelChargeInvoiceListFrame.this, newfci);
                fclp.initDialog();
                fclp.attachToDesktop();});
            } catch ( Exception ee)
            {
                ee.printStackTrace();
                // A conversion failure is shown as the exception's toString rather than through a
                // bundle key.
                JOptionPane.showMessageDialog(QSwingUtilities.getOutermostFrameOf(FuelChargeInvoiceListFrame.this),
                        ee.toString(), "", JOptionPane.ERROR_MESSAGE);
            }
        }});

    // The invoice's presentable column names become the model's titles, passed together with the
    // invoice class's resource bundle.
    List<String> ptabvis = new FuelChargeInvoice().getPresentableColumns();
    final String titles[] = ptabvis.toArray(new String[ptabvis.size()]);
    model = new MapListTableModel(RB.getBundle(FuelChargeInvoice.class), titles);
    final JTable jt = fcitable = new JTable(model);
    // Single selection keeps the details action bound to exactly one row.
    jt.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    final MapListTableCellManager mltcmfc = new MapListTableCellManager(jt);
    DecimalRenderer fcim = new DecimalRenderer();
    // The three amount columns share one DecimalRenderer instance.
    mltcmfc.addRenderer("GROSSAMOUNT", fcim);
    mltcmfc.addRenderer("NETTOAMOUNT", fcim);
    mltcmfc.addRenderer("VAT", fcim);
    final JScrollPane jsp = new JScrollPane(jt);
    TableCellSizeAdjustor.adjustorForTable(jt);
    MapListTableSorter.addTo(jt);
    // Platforms raise the popup trigger on press or on release, so all three mouse events route to
    // one check.
    jt.addMouseListener(new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent evt) {
            createPopup(evt);
        }

        @Override
        public void mouseClicked(MouseEvent evt) {
            createPopup(evt);
        }

        @Override
        public void mouseReleased(MouseEvent evt) {
            createPopup(evt);
        }

        private void createPopup(MouseEvent evt) {
            // No popup opens while the frame is disabled, such as during loading or import.
            if (!isEnabled() || !evt.isPopupTrigger())
                return;
            
            int row = fcitable.rowAtPoint(evt.getPoint());
            if (row < 0)
                return;
            // Right-clicking an unselected row moves the single selection to it, so the details
            // action acts on the row under the cursor.
            if (!fcitable.isRowSelected(row))
                // If the row is not selected, then set the row as selected
                fcitable.getSelectionModel().setSelectionInterval(row, row);
            
            final JPopupMenu popup = new JPopupMenu();
            popup.add(detailsaction);
            popup.show(fcitable, evt.getX(), evt.getY());
        }
    });
    getContentPane().add(BorderLayout.CENTER, jsp);

    
    getContentPane().add(BorderLayout.SOUTH, QSwingUtilities.createDefaultHorizontalBox(3, 3, new JButton[]{new JButton(importaction)}));
    // Starts disabled; continueInitDialog shows the loading state and the burst receiver enables
    // the frame when done.
    setEnabled(false, " ");
    }
    
  /**
   * Every end state of the burst re-enables the frame; the three failure states show one shared
   * error message first.
   */
  private class InvoiceRetriever extends SyncBurstReceiver<FuelChargeInvoice>
  {
      
       @Override
       public void handleBurstPart (List<FuelChargeInvoice> invoices) {
           for ( final FuelChargeInvoice fci: invoices) {
               // fci is a fresh final variable per iteration, so each queued task adds its own
               // invoice.
               SwingUtilities.invokeLater(() -> {
                   model.add(fci.toObjectMap());
               });

           }
       }

       @Override
       public ServerReply initBurst () {
           // Two setup queries run first and their replies are ignored; only the reply to the
           // third query is returned to start the burst.
           sc.queryNE(235, Integer.valueOf(15));
           sc.queryNE(260);
           return sc.queryNE(72310);            
       }

       @Override
       public void finishedCorrectly () {
           setEnabled(true, " ");
       }
       
       @Override
       public void finishedByInterrupt () {
           displayErrorMessage();
       }

       @Override
       public void finishedWithThrowable (Throwable throwable) {
           displayErrorMessage();
       }
        
        @Override
        public void finishedWithError (ServerReply erply) {
            displayErrorMessage();
        }
        
    private void displayErrorMessage () {
        displayErrorMsg("error.burstfailed.msg", "error.burstfailed.title");
        setEnabled(true, " ");
    }
        
  }

    @Override
    public void continueInitDialog () {
        // The frame is locked and shows the loading text before the burst starts, so neither
        // action can run during the load.
        setEnabled(false, RB.getString (rb,"state.loading"));
        sc.attachSyncBurstReceiver (new InvoiceRetriever());
    }

    /**
     * Off the event thread the call reposts itself with the same arguments, so the Swing changes
     * always happen on the event thread.
     */
    public void setEnabled (boolean b, String state) {
         if ( !SwingUtilities.isEventDispatchThread())
            SwingUtilities.invokeLater(() -> setEnabled(b, state) );
        else {
             // Enable or disable frame, table and actions and show the state in the footer
             super.setEnabled(b);
             fcitable.setEnabled(b);
             importaction.setEnabled(b);
             detailsaction.setEnabled(b);
             // footer is inherited; callers pass a single space when there is no state to show.
             footer.setText(state);
         }

     }
    
    /**
     * Both arguments are bundle keys, the first for the message and the second for the title; the
     * modal dialog is centred on the outermost frame.
     */
    private void displayErrorMsg(String titlekeymsg, String titlekey) {
           JOptionPane.showMessageDialog( QSwingUtilities.getOutermostFrameOf(this),
                   RB.getString(rb, titlekeymsg),
                   RB.getString(rb, titlekey),
                   JOptionPane.ERROR_MESSAGE);
    }
    
    
}
