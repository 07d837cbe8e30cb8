/*
 * Base for admin commands whose immediate reply is the final outcome: reply type 20 leads to the
 * success display and any other type to the error display, carrying the server's message.
 */
package de.wellenex.ebus.guiclient.adminpan.sharewizard;

import biz.wellenex.quarterback.gjsa.core.BasicReplySymbols_E;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.util.TalkingMap;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JInternalFrame;

public abstract class AbstractYoboxSyncAdminFrame extends AbstractYoboxAdminFrame
{
  public AbstractYoboxSyncAdminFrame(TalkingMap<String, Object> mcmodel,
                                     JInternalFrame jif, Integer orgnr)
  {
    super(mcmodel, jif, orgnr);
  }

  @Override
  protected void handleServerReply(final ServerReply sr)
  {
    if (sr.getReplyType() != 20)
    {
      final Map<String, Object> context = new HashMap<>();
      // The generated text goes under MESSAGE, which getErrorComponent looks up as a resource key.
      context.put("MESSAGE", ServerMessages.generateMessage(sr.getResult()));
      displayError(context);
    }
    else
    {
      final Map<String, Object> context = new HashMap<>();
      // Success always carries the OK symbol's name as MESSAGE, which result frames such as the
      // position frame format into their result label.
      context.put("MESSAGE", BasicReplySymbols_E.OK.name());
      displayResult(context);
    }
  }

}
