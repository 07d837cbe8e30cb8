package de.wellenex.ebus.guiclient.adminpan.sharewizard;

import biz.wellenex.quarterback.gjsa.client.FreeFloatingHandler;
import biz.wellenex.quarterback.gjsa.client.FreeFloatingReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.util.StringUtilities;
import biz.wellenex.quarterback.util.TalkingMap;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JInternalFrame;

/**
 * Frame for commands whose outcome arrives later as free-floating message 5020. The message is
 * matched to this frame by the request id from the immediate reply; a message that comes before
 * that reply is kept until the id is known.
 */
public abstract class AbstractYoboxAsyncAdminFrame extends AbstractYoboxAdminFrame
    implements FreeFloatingReceiver
{
  private final FreeFloatingHandler ffh;
  private int requestId;
  /** Messages 5020 that came before the immediate reply; null once the request id is known. */
  private List<Map<String, Object>> earlyMessages;

  public AbstractYoboxAsyncAdminFrame(TalkingMap<String, Object> mcmodel,
                                      JInternalFrame jif,
                                      final Integer orgnr)
  {
    super(mcmodel, jif, orgnr);
    this.ffh = (FreeFloatingHandler) this.mcmodel.get("FREEFLOATINGHANDLER");
  }

  @Override
  protected void prepareCommand()
  {
    super.prepareCommand();
    synchronized (this)
    {
      earlyMessages = new ArrayList<>();
    }
    //register early to prevent missed events
    ffh.addFreeFloatingReceiver(5020, this);
  }

  @Override
  protected void handleServerReply(final ServerReply sr)
  {
    // A reply type other than 20 ends the run at once, so the receiver is removed before the error
    // is shown.
    if (sr.getReplyType() != 20)
    {
      ffh.removeFreeFloatingReceiver(this);
      final Map<String, Object> context = new HashMap<>();
      context.put("MESSAGE", ServerMessages.generateMessage(sr.getResult()));
      displayError(context);
    }
    else
    {
      final List<Map<String, Object>> early;
      synchronized (this)
      {
        // If the result is not an Integer, the previous requestId stays, and that starts at 0.
        if (sr.getResult() instanceof Integer)
        {
          this.requestId = (Integer) sr.getResult();
        }
        early = earlyMessages;
        earlyMessages = null;
      }
      setState(ShareWizardProcessState.RUNNING);
      // Messages that came before this reply are matched now that the request id is known.
      early.forEach(map -> handleFreeFloatingMessage(5020, map));
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public void handleFreeFloatingMessage(int msgid, Object payload)
  {
    if (msgid == 5020)
    {
      if (payload instanceof Map)
      {
        Map<String, Object> map = (Map<String, Object>) payload;
        synchronized (this)
        {
          if (earlyMessages != null)
          {
            earlyMessages.add(map);
            return;
          }
        }
        // Messages for other request ids are ignored and leave the receiver registered.
        if (map.get("REQUESTID") instanceof Integer && requestId == (Integer) map.get("REQUESTID"))
        {
          // Dialogs go to the event thread. The receiver is removed without waiting for them.
          EventQueue.invokeLater(() ->
          {
            // Only RESULTSTATE ERROR is treated as failure. Any other value is shown as success.
            if (StringUtilities.equalsNullIsEmpty((String) map.get("RESULTSTATE"), "ERROR"))
            {
              displayError(map);
            }
            else
            {
              displayResult(map);
            }
          });
          ffh.removeFreeFloatingReceiver(this);
        }
      }
    }
  }

  @Override
  public void doDefaultCloseAction()
  {
    // Unregisters first, so a closed frame gets no further outcome messages.
    ffh.removeFreeFloatingReceiver(this);
    super.doDefaultCloseAction();
  }
}
