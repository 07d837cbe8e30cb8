/*
 * Lets an administrator pick one bookee type in the left list and mark, in the right list, which
 * types from the same list are selected for it on the server. continueInitDialog loads the type
 * list once into both list models. Picking a left entry stores its number in selectedbt and
 * reloads the right-hand selection from the server. The button sends selectedbt with the
 * right-hand selection and reloads on success. Server calls run through AsyncEventDispatcher, and
 * Swing changes are posted back with SwingUtilities.invokeLater.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumberedStringListModel;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;

import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class BookeeTypePanel extends AdminConnectionFrame {

  private final JList<String> btlist;
  private final JList<String> abtlist;
  private final NumberedStringListModel btlm;
  private final NumberedStringListModel abtlm;
  private final JButton actabtbutt;

  /**
   * Holds the number of the chosen left-hand type as translated by btlm, or -1 after loading. Both
   * server requests read it when they run.
   */
  private int selectedbt;

  public BookeeTypePanel(TalkingMap<String, Object> common) {
    super(common);

    btlist = new JList<String>(btlm = new NumberedStringListModel());
    abtlist = new JList<String>(abtlm = new NumberedStringListModel());
    abtlist.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    GridBagConstraints lgbc = GBC.makeGBC(-1, -1, 1, 1, 2,
            0, 0, null,
            GridBagConstraints.WEST, 1, 0);
    GridBagConstraints rgbc = GBC.makeGBC(-1, -1, 0, 1, 2,
            0, 0, null,
            GridBagConstraints.WEST, 1, 0);
    GridBagConstraints btlgbc = GBC.makeGBC(-1, -1, 1, 1, 1,
            0, 0, null,
            GridBagConstraints.WEST, 1, 1);
    GridBagConstraints rlgbc = GBC.makeGBC(-1, -1, 0, 1, 1,
            0, 0, null,
            GridBagConstraints.WEST, 1, 1);
    GridBagConstraints actbgbc = GBC.makeGBC(-1, -1, 0, 1, 2,
            0, 0, null,
            GridBagConstraints.CENTER, 0, 0);

    JPanel cp = (JPanel) getContentPane();
    cp.setLayout(GBC.gbl);
    cp.add(TOM.makeLinkedJLabel(rb, "btlistl.label", btlist), lgbc);
    cp.add(TOM.makeLinkedJLabel(rb, "abtlistl.label", abtlist), rgbc);
    cp.add(new JScrollPane(btlist), btlgbc);
    cp.add(new JScrollPane(abtlist), rlgbc);
    cp.add(actabtbutt = TOM.makeJButton(rb, "actabtbutt.label"), actbgbc);

    btlist.addListSelectionListener((lse) -> {
      int tsel = btlm.GUI2NSIdx(btlist.getSelectedIndex());
      // One pick can fire several selection events. Only an actual change of type triggers a
      // server reload.
      if (tsel != selectedbt) {
        selectedbt = tsel;
        reInitABTListSelection();
      }
    });

    abtlist.addListSelectionListener((lse) -> {
      // Any change to the right-hand selection enables the send button, including a change made by
      // code. Code that sets the selection disables the button again afterwards.
      actabtbutt.setEnabled(true);
    });

    actabtbutt.addActionListener((ae) -> {
      // Disabled at once, so a second click cannot queue the same set again while the request is
      // pending.
      actabtbutt.setEnabled(false);
      // The selected indices are captured here on the event thread. The asynchronous task sends
      // this array, not the selection at the time it runs.
      int[] rowsReceived = abtlm.GUI2NSIdx(abtlist.getSelectedIndices());
      if (sc != null) {
        AsyncEventDispatcher.invokeLater(() -> {
          ServerReply reply = sc.queryNE(new ServerRequest(43060, selectedbt, new QuickIntArray(true, true, rowsReceived)));
          // Any reply type other than 20 ends the task silently. The button then stays disabled
          // until the selection changes.
          if (reply.type != 20) {
            return;
          }
          // Reloads so the right-hand list shows what the server now holds for selectedbt.
          reInitABTListSelection();
        });
      }
    });
  }

  private void reInitABTListSelection() {
    if (sc != null) {
      AsyncEventDispatcher.invoke((ignore) -> {
        ServerReply reply = sc.queryNE(43050, selectedbt);
        if (reply.type != 20) {
          return;
        }
        // The returned names are mapped back to list positions through abtlm. This runs off the
        // event thread, before the Swing update.
        int[] rowssent = abtlm.lazyNS2GUIIdx((List<String>) reply.getResult());
        SwingUtilities.invokeLater(() -> {
          // Setting the indices fires the abtlist listener, which enables the button, so the
          // button must be disabled after this line to show nothing is unsent.
          abtlist.setSelectedIndices(rowssent);
          actabtbutt.setEnabled(false);
        });
      });
    }
  }

  @Override
  public void continueInitDialog() {
    // The type list is queried directly on the calling thread. Only the model and selection
    // updates go to the event thread.
    ServerReply reply = sc.queryNE(43030);
    if (reply.type == 20) {
      List<String> list = (List<String>) reply.getResult();
      SwingUtilities.invokeLater(() -> {
        btlm.setContent(list);
        // Both lists get the same content, so the positions in both lists refer to the same types.
        abtlm.setContent(list);
        actabtbutt.setEnabled(false);
        selectedbt = -1;
        btlist.clearSelection();
        abtlist.clearSelection();
      });
    } else {
      // On failure the server's message is shown in the footer, and the lists keep their previous
      // content.
      footer.setText(ServerMessages.generateMessage(reply.getResult()));
    }
  }
}
