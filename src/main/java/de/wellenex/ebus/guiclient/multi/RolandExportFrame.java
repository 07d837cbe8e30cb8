/*
 * A Swing admin frame that lets the user pick a target organisation and one of three export modes,
 * sends the matching export command to the server, and polls for progress until the export ends.
 * OrgReceiver fills the organisation combo after continueInitDialog. Picking an organisation asks
 * the server for exportable booking counts, which set bookingexortenabled. The export button
 * starts an ExportWatchThread that polls every second, appends log lines and calls restoreState
 * when the poll returns an Integer. restoreState is the shared point that stops the watcher and
 * recomputes which buttons are enabled from selorg, the selected radio and bookingexortenabled.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.client.SyncBurstReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.LogPanel;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.StoppableThread;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.core.Catcher;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class RolandExportFrame extends AdminConnectionFrame {

  /**
   * Mode markers used only by the export button's switch to choose a command number; they are
   * never sent to the server themselves.
   */
  static final int CUSTOMEREXPORT = 1000,
          REGIONEXPORT = 2000,
          BOOKINGEXPORT = 3000;
  /**
   * Set only by the radio listeners; selecting customerRadio at the end of the constructor makes
   * CUSTOMEREXPORT the starting value.
   */
  private int exportmode;
  private final JProgressBar progressbar;
  private final ButtonGroup buttgrp;
  private final NumberedStringComboBoxModel orgmodel;
  /**
   * Watcher of the most recent export, replaced on every export click; the close veto and
   * restoreState read it to decide whether polling is still running.
   */
  private StoppableThread ewt;
  private final JComboBox<String> orgcombo;
  private final LogPanel logpane;
  private final JLabel bookingexportinfolabel;
  private final JButton exportbutt;
  private final JButton abortbutt;
  private final JRadioButton customerRadio,
          regionRadio,
          bookingRadio;
  private final NumericTextField custnrfield;
  /**
   * Numbered index of the chosen organisation, or -1 while the placeholder entry is selected;
   * every export-button enable rule requires it to differ from -1.
   */
  private int selorg;
  /**
   * True only when the last count query reported more than zero new entries or updates; it gates
   * the export button in booking mode only.
   */
  private boolean bookingexortenabled;

  public RolandExportFrame(TalkingMap<String, Object> map) {
    super(map);

    Container cp = getContentPane();
    cp.setLayout(new BorderLayout());

    // The model is seeded with a single entry numbered -1, so the combo starts on the placeholder
    // and matches the initial selorg of -1.
    ArrayList<NumberedString> l = new ArrayList<>(Arrays.asList(
            new NumberedString[]{new NumberedString(-1, RB.getString(rb, "text.unknown"))}));

    orgmodel = new NumberedStringComboBoxModel(l);
    selorg = -1;

    JPanel orgpanel = new JPanel();
    orgpanel.setLayout(GBC.gbl);
    orgpanel.setBorder(BorderFactory.createEtchedBorder());

    QSwingUtilities.addLabelAndElementToPanel(orgpanel, rb, "text.targetorg", orgcombo = new JComboBox(orgmodel),
            GBC.elemC, GBC.rhorizelemC);

    cp.add("North", orgpanel);

    JPanel centerpanel = new JPanel();
    centerpanel.setLayout(GBC.gbl);

    JPanel exportpanel = new JPanel();
    exportpanel.setLayout(GBC.gbl);
    exportpanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            RB.getString(rb, "title.masterdataexportpanel")));

    JPanel customerexportpanel = new JPanel();
    customerexportpanel.setLayout(GBC.gbl);
    customerexportpanel.setBorder(BorderFactory.createEtchedBorder());

    customerexportpanel.add(customerRadio = new JRadioButton(),
            GBC.elemC);
    customerexportpanel.add(new JLabel(RB.getString(rb, "label.customerexport")),
            GBC.elemC);
    JPanel custnrpan = new JPanel();
    custnrpan.setLayout(GBC.gbl);
    custnrfield = new NumericTextField(8, false);
    custnrpan.add(TOM.makeLinkedJLabel(rb, "label.custnrfield", custnrfield),
            GBC.elemC);
    custnrpan.add(custnrfield, GBC.elemC);
    // Kept disabled until the customer radio is selected; the customer listener enables and
    // disables it together with the radio.
    custnrfield.setEnabled(false);
    customerexportpanel.add(custnrpan, GBC.rhorizelemcenteredC);

    JPanel regionexportpanel = new JPanel();
    regionexportpanel.setLayout(GBC.gbl);
    regionexportpanel.setBorder(BorderFactory.createEtchedBorder());

    regionexportpanel.add(regionRadio = new JRadioButton(), GBC.elemC);
    regionexportpanel.add(new JLabel(RB.getString(rb, "label.regionexport")),
            GBC.elemC);
    regionexportpanel.add(new JPanel(), GBC.rhorizelemcenteredC);

    exportpanel.add(customerexportpanel, GBC.rhorizelemcenteredC);
    exportpanel.add(regionexportpanel, GBC.rhorizelemcenteredC);

    JPanel bookingexportpanel = new JPanel();
    bookingexportpanel.setLayout(GBC.gbl);
    bookingexportpanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            RB.getString(rb, "title.bookingdataexportpanel")));

    JPanel bookingexportmainpanel = new JPanel();
    bookingexportmainpanel.setLayout(GBC.gbl);
    bookingexportmainpanel.setBorder(BorderFactory.createEtchedBorder());

    bookingexportmainpanel.add(bookingRadio = new JRadioButton(), GBC.elemC);
    bookingexportmainpanel.add(new JLabel(RB.getString(rb, "label.bookingexport")),
            GBC.elemC);
    JPanel bookingexportinfopanel = new JPanel();
    bookingexportinfopanel.setLayout(GBC.gbl);
    bookingexportinfopanel.add(bookingexportinfolabel = new JLabel(), GBC.relemcenteredC);
    bookingexportmainpanel.add(bookingexportinfopanel, GBC.rhorizelemcenteredC);

    bookingexportpanel.add(bookingexportmainpanel, GBC.rhorizelemcenteredC);

    centerpanel.add(exportpanel, GBC.rhorizelemcenteredC);
    centerpanel.add(bookingexportpanel, GBC.rhorizelemcenteredC);

    JPanel logmainpanel = new JPanel();
    logmainpanel.setLayout(GBC.gbl);
    logmainpanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            RB.getString(rb, "title.logpanel")));
    logmainpanel.add(logpane = new LogPanel(), GBC.expandingtableC);
    logmainpanel.add(progressbar = new JProgressBar(0, 3),
            GBC.rhorizelemC);

    centerpanel.add(logmainpanel, GBC.expandingtableC);

    cp.add("Center", centerpanel);

    JPanel sp = new JPanel();
    sp.setLayout(GBC.gbl);
    Box buttplace = Box.createHorizontalBox();
    buttplace.add(exportbutt = TOM.makeJButton(rb, "button.exportbutton"));
    buttplace.add(abortbutt = TOM.makeJButton(rb, "button.abortbutton"));
    sp.add(buttplace, GBC.relemcenteredC);

    cp.add("South", sp);

    // Grouping makes the radios mutually exclusive, so each change fires SELECTED on exactly one
    // listener, which then sets exportmode.
    buttgrp = new ButtonGroup();
    buttgrp.add(customerRadio);
    buttgrp.add(regionRadio);
    buttgrp.add(bookingRadio);

    // Customer mode also needs the customer number, so the field is enabled only while this radio
    // is selected.
    customerRadio.addItemListener((ItemEvent ie) -> {
      if (ie.getStateChange() == ItemEvent.SELECTED) {
        exportmode = CUSTOMEREXPORT;
        custnrfield.setEnabled(true);
        exportbutt.setEnabled(selorg != -1);
      }
      if (ie.getStateChange() == ItemEvent.DESELECTED) {
        custnrfield.setEnabled(false);
      }
    });

    regionRadio.addItemListener((ItemEvent ie) -> {
      if (ie.getStateChange() == ItemEvent.SELECTED) {
        exportmode = REGIONEXPORT;
        exportbutt.setEnabled(selorg != -1);
      }
    });

    // Unlike the other modes, booking mode also requires that the last count query found something
    // to export.
    bookingRadio.addItemListener((ItemEvent ie) -> {
      if (ie.getStateChange() == ItemEvent.SELECTED) {
        exportmode = BOOKINGEXPORT;
        exportbutt.setEnabled(bookingexortenabled && selorg != -1);
      }
    });

    // Re-selecting the same organisation returns early, so no duplicate count query is sent. A
    // real organisation triggers checkExportableBookings, which ends in restoreState. The
    // placeholder clears the count label and recomputes the buttons directly.
    orgcombo.addItemListener((ItemEvent ie) -> {
      if (ie.getStateChange() == ItemEvent.SELECTED) {
        int i = orgmodel.getNSSelectedIndex();

        if (selorg == i) {
          return;
        }

        selorg = orgmodel.getNSSelectedIndex();

        if (selorg != -1) {
          checkExportableBookings();
        } else {
          bookingexportinfolabel.setText("");
          restoreState();
        }
      }
    });

    // The log and footer are cleared first so that each export shows only its own output.
    exportbutt.addActionListener((ActionEvent ae) -> {
      logpane.clearLines();
      footer.setText(" ");

      int sendcommand;
      Map<String, Object> com = new HashMap<>();

      // For example, customer mode with 42 in the field sends command 90000 with CUSTNRINORG=42
      // plus TARGETORGNR. Region and booking modes send only the organisation.
      switch (exportmode) {
        case CUSTOMEREXPORT:
          sendcommand = 90000;
          com.put("CUSTNRINORG", custnrfield.getInt());
          break;
        case REGIONEXPORT:
          sendcommand = 90040;
          break;
        case BOOKINGEXPORT:
          sendcommand = 90080;
          break;
        default:
          sendcommand = -1;
      }

      com.put("TARGETORGNR", orgmodel.getNSSelectedIndex());

      // The watcher starts before the export request is dispatched, so polling runs while the
      // blocking query is still pending.
      ewt = new ExportWatchThread();
      ewt.start();

      abortbutt.setEnabled(true);
      exportbutt.setEnabled(false);

      progressbar.setIndeterminate(true);

      // The query blocks, so it runs on the async dispatcher. Only a reply of type 70 writes to
      // the footer; other outcomes are left to the watcher's polling.
      AsyncEventDispatcher.invokeLater(() -> {
        ServerReply sr = sc.queryNE(sendcommand, com);

        EventQueue.invokeLater(() -> {
          if (sr.getReplyType() == 70) {
            footer.setText(RB.getString(rb,
                    ServerMessages.generateMessage(sr.getResult())));
          }
        });
      });
    });

    // Abort sends command 90090 and restores the buttons only after that query returns.
    abortbutt.addActionListener((ActionEvent ae) -> stopRolandServerThread(() -> restoreState()));

    // Runs when the internal frame's closed property goes from false to true. While a watcher is
    // alive, any answer other than YES (0) throws the veto and keeps the frame open. YES sends the
    // stop command and then stops the watcher.
    addVetoableChangeListener(pce -> {
      if ("closed".equals(pce.getPropertyName())
              && !(Boolean)pce.getOldValue()
              && (Boolean)pce.getNewValue()) {
        if (ewt != null
                && ewt.isAlive()) {
          if (JOptionPane.showConfirmDialog(this,
                  RB.getString(rb, "message.dispose"),
                  RB.getString(rb, "title.alert"),
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.WARNING_MESSAGE) != 0) {
            throw new PropertyVetoException("error.rolandthreadisrunning", pce);
          } else {
            stopRolandServerThread(() -> {
              if (ewt != null) {
                ewt.stopGracefully();
              }
              footer.setText("");
            });
          }
        } else {
          footer.setText("");
        }
      }
    });

    // Selecting the radio fires its listener, which sets the mode and enables the customer number
    // field. The export button stays off because selorg is still -1.
    customerRadio.setSelected(true);
    exportbutt.setEnabled(false);
    abortbutt.setEnabled(false);
  }

  @Override
  public void continueInitDialog() {
    // The organisation list is requested only here, so the combo holds just the placeholder until
    // continueInitDialog is called.
    sc.attachSyncBurstReceiver(new OrgReceiver());
  }

  /**
   * Sends command 90090 off the event thread and then runs onfinish on the event queue, whatever
   * the reply.
   */
  private void stopRolandServerThread(Runnable onfinish) {
    AsyncEventDispatcher.invokeLater(() -> {
      sc.queryNE(90090);
      EventQueue.invokeLater(onfinish);
    });
  }

  private void restoreState() {
    // The shouldBeStopped check avoids stopping a watcher twice.
    if (ewt != null
            && !ewt.shouldBeStopped()) {
      ewt.stopGracefully();
    }
    progressbar.setIndeterminate(false);
    // Booking mode with an organisation follows bookingexortenabled; any other case needs only an
    // organisation. For example, booking selected, selorg 5 and a false flag disable the button,
    // while region selected with selorg 5 enables it.
    exportbutt.setEnabled(bookingRadio.isSelected() && selorg != -1 ? bookingexortenabled : selorg != -1);
    abortbutt.setEnabled(false);
  }

  private void checkExportableBookings() {
    AsyncEventDispatcher.invokeLater(() -> {
      // The selected index is read again on the async thread, so the query uses the combo's
      // selection at dispatch time.
      ServerReply sr = sc.queryNE(90070, orgmodel.getNSSelectedIndex());

      if (sr.getReplyType() == 70) {
        // The stale booking count is dropped and the buttons are recomputed on this path.
        EventQueue.invokeLater(() -> {
          footer.setText(sr.getMessageResult().toString());
          bookingexportinfolabel.setText("");
          bookingexortenabled = false;
          restoreState();
        });
      } else {
        EventQueue.invokeLater(() -> {
          // A non-70 reply is expected to be a map of counts. For example, NEWENTRIES 0 and
          // UPDATES 3 format the label with [0, 3] and set the flag to true, because 3 > 0.
          Map<String, Integer> m = (Map<String, Integer>)sr.getResult();
          Integer newentries = m.get("NEWENTRIES");
          Integer updates = m.get("UPDATES");
          List<Integer> list = new ArrayList<>();
          list.add(newentries);
          list.add(updates);
          bookingexportinfolabel.setText(MF.format(RB.getString(rb, "text.exportablebookings"), list));
          bookingexortenabled = newentries > 0 || updates > 0;
          restoreState();
        });
      }
    });
  }

  /**
   * The arguments are added in a fixed order that the message patterns rely on: date, document
   * type, sender, receiver and records. Then comes either the exception message, or the code,
   * reason and response body. OK chooses between the ok and error patterns.
   */
  private void printLogMessage(Map<String, Object> m) {
    boolean OK = (Boolean)m.get("OK");
    List<String> argslist = new ArrayList<>();
    argslist.add(((XDate)m.get("DATE")).getLogFormatDate());
    argslist.add(m.get("DOCTYPE").toString());
    argslist.add(m.get("SENDER").toString());
    argslist.add(m.get("RECEIVER").toString());
    argslist.add(m.get("RECORDS").toString());

    if (m.containsKey("EXCEPTION")) {
      argslist.add(((Exception)m.get("EXCEPTION")).getMessage());
      logpane.appendLine(MF.format(RB.getString(rb,
              "logmessage.exception"), argslist));
    } else {
      argslist.add(m.get("CODE").toString());
      argslist.add(m.get("REASON").toString());
      argslist.add(m.get("RESPONSEBODY").toString());
      logpane.appendLine(MF.format(RB.getString(rb, OK ? "logmessage.ok" : "logmessage.error"),
              argslist));
    }
  }

  /**
   * Each loop waits about a second and then dispatches a poll with command 90030 without waiting
   * for its reply, so a slow server can leave several polls queued. An Integer result ends the
   * export through restoreState, which stops this thread. A Map result becomes a log line.
   */
  private class ExportWatchThread extends StoppableThread {

    @Override
    public void run() {
      while (!shouldbestopped
              && !Thread.interrupted()) {
        Catcher.wait(this, 1000L
        );
        AsyncEventDispatcher.invokeLater(()
                -> {
          Object result = sc.queryNE(90030).getResult();
          EventQueue.invokeLater(()
                  -> {
            if (result instanceof Integer) {
              restoreState();
            }
            if (result instanceof Map) {
              printLogMessage((Map<String, Object>)result);
            }
          });

        });
      }
    }
  }

  /**
   * initBurst sends 235 with 15 and 260 before the 90050 request whose reply starts the burst;
   * failures are reported only in the footer.
   */
  private class OrgReceiver extends SyncBurstReceiver<Map<String, Object>> {

    @Override
    public ServerReply initBurst() {
      sc.queryNE(235, 15);
      sc.queryNE(260);
      return sc.queryNE(90050);
    }

    @Override
    public void finishedByInterrupt() {
      footer.setText(RB.getString(rb, "error.loadinterrupted"));
    }

    @Override
    public void finishedWithError(ServerReply error) {
      footer.setText(ServerMessages.generateMessage(error.getResult().toString()));
    }

    @Override
    public void finishedWithThrowable(Throwable t) {
      footer.setText(t.toString());
    }

    @Override
    public void handleBurstPart(List<Map<String, Object>> burstpart) {
      // Each part is appended on the Swing event thread, so the combo model is changed only there,
      // using _NR as the number and NAME as the text.
      SwingUtilities.invokeLater(()
              -> {
        for (Map<String, Object> m : burstpart) {
          orgmodel.add(new NumberedString((Integer)m.get("_NR"), (String)m.get("NAME")));
        }
      });
    }
  }
}
