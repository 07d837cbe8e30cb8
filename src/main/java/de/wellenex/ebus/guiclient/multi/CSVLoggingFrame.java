/*
 * Exports one table of the current session into a CSV file and shows the export's progress in a
 * log area. The frame stays disabled until continueInitDialog, which runs once the session is
 * open, fills the directory from a global property or the user's home and enables it. Start builds
 * a CSVOutputWriter on the session, routes its log messages into the text area and lets it poll
 * the volatile mayrun flag, then runs the table export on the AsyncEventDispatcher. Stop only
 * clears that flag, and the buttons are reset on the event thread when the run ends.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.util.CSVOutputWriter;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Exports the table of a base-data frame into a CSV file in a chosen directory and logs the
 * progress of the export.
 */
public class CSVLoggingFrame extends AdminConnectionFrame
{

    /**
     * Number of the table to export; the same value names the file (getFilename) and selects the
     * rows (handleTable).
     */
    protected final int frametypeid;
    protected final DataModelFactory dmf;
    private final JTextField dirfield = new JTextField(30);
    private final JTextArea logarea = new JTextArea(12, 50);
    private final JButton choosebutt, startbutt, stopbutt;
    /**
     * Volatile because the Stop button writes it on the event thread while the writer's continue
     * check reads it on the dispatcher thread; after the run it also chooses between the end and
     * break messages.
     */
    private volatile boolean mayrun;

    public CSVLoggingFrame(TalkingMap<String, Object> mcmodel, int frametypeid, DataModelFactory dmf)
    {
        super(mcmodel);
        this.frametypeid = frametypeid;
        this.dmf = dmf;
        logarea.setEditable(false);

        JPanel top = new JPanel(GBC.gbl);
        top.add(TOM.makeLinkedJLabel(rb, "label.directory", dirfield), GBC.elemC);
        top.add(dirfield, GBC.horizelemC);
        top.add(choosebutt = TOM.makeJButton(rb, "button.choose"), GBC.relemC);
        JPanel buttons = new JPanel();
        buttons.add(startbutt = TOM.makeJButton(rb, "button.start"));
        buttons.add(stopbutt = TOM.makeJButton(rb, "button.stop"));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(logarea), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        choosebutt.addActionListener(ae -> {
            JFileChooser fc = new JFileChooser(dirfield.getText());
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
                dirfield.setText(fc.getSelectedFile().getPath());
        });
        startbutt.addActionListener(ae -> startExport());
        stopbutt.addActionListener(ae -> mayrun = false);
        stopbutt.setEnabled(false);
        // Disabled until continueInitDialog enables it, so no export can start before the session
        // exists.
        setEnabled(false);
    }

    @Override
    public void continueInitDialog()
    {
        // continueInitDialog runs on the dispatcher thread, so all Swing changes are moved to the
        // event thread.
        SwingUtilities.invokeLater(() -> {
            dirfield.setText(getGlobalProperty("ebus.client.csvexportdir", System.getProperty("user.home")));
            pack();
            setEnabled(true);
        });
    }

    private void log(String line)
    {
        // Called from the worker thread and the writer's receiver, so each append is queued on the
        // event thread; queued appends keep the order in which the lines were logged.
        SwingUtilities.invokeLater(() -> logarea.append(line + "\n"));
    }

    private void startExport()
    {
        final String dirname = dirfield.getText();
        // An empty or mistyped path fails this check, shows the template with the path in the
        // footer and starts nothing.
        if (!new File(dirname).isDirectory())
        {
            footer.setText(MF.format(RB.getString(rb, "error.nodirectory.tmpl"), dirname));
            return;
        }
        final CSVOutputWriter writer = new CSVOutputWriter(sc, dirname);
        writer.setLoggingReceiver((hub, message) -> log(message.toString()));
        writer.setCheckContinue(() -> mayrun);
        // Set before the worker starts; a false left over from an earlier Stop would otherwise end
        // the new export at its first check.
        mayrun = true;
        startbutt.setEnabled(false);
        stopbutt.setEnabled(true);
        // The export runs off the event thread so the log area stays live and the Stop button can
        // still be pressed.
        AsyncEventDispatcher.invokeLater(() -> {
            log(MF.format(RB.getString(rb, "logmsg.start.tmpl"), writer.getFilename(frametypeid)));
            try
            {
                writer.handleTable(frametypeid);
                // mayrun is false here only if Stop was pressed during handleTable, so the log
                // reports a break instead of a normal end.
                log(RB.getString(rb, mayrun ? "logmsg.end" : "logmsg.break"));
            }
            catch (Exception ex)
            {
                log(RB.getString(rb, "logmsg.error") + " " + ex);
            }
            // Reached after success and after an exception alike, so the buttons are always
            // switched back.
            SwingUtilities.invokeLater(() -> {
                startbutt.setEnabled(true);
                stopbutt.setEnabled(false);
            });
        });
    }
}
