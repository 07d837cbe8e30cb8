package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.TalkingMap;

import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * This is the abstract base class for an internal frame which handles a
 * session-based server connection. The session is opened from the connector
 * stored as "SESSION0" in the model and closed when the frame is closed.
 */
public abstract class SessionedInternalFrame extends EBuSInternalFrame {

  public SessionedInternalFrame(TalkingMap<String, Object> model) {
    this(model, null);
  }

  protected SessionedInternalFrame(TalkingMap<String, Object> model, String rbbase) {
    super(model, rbbase);

    addInternalFrameListener(new InternalFrameAdapter() {
      @Override
      public void internalFrameClosed(InternalFrameEvent ife) {
        SessionedInternalFrame.this.closeSession();
      }
    });
  }

  /*
   * Only session-based connections are accepted; use the openSession
   * functions in this class to get the environment.
   */
  @Override
  public final void setEnvironment(SessionConnector sc_p) {
    // Sessions must come from openSession, which creates a child connector from "SESSION0".
    throw new UnsupportedOperationException("error.environmentopenedbysession");
  }

  public abstract void initDialog();

  protected void closeSession() {

    // Runs on the async dispatcher and sends request 85 only if this frame opened the connector
    // itself.
    AsyncEventDispatcher.invokeLater(() -> {
      if (scloadedhere) {
        sc.queryNE(85);
      }
    });

  }

  protected void openSession(final ServerEnvelope reqenv, final boolean delayed, final Runnable posttask) {
    final SessionConnector parent = (SessionConnector) mcmodel.get("SESSION0");
    // This is checked on the calling thread. Every later failure is thrown on the dispatcher
    // thread, not to the caller.
    if (parent == null) {
      throw new IllegalStateException("error.nosession0set");
    }

    AsyncEventDispatcher.invokeLater(
      () -> {
        // Reply type 20 is required; on any other reply, request 100 is sent on the parent before
        // failing.
        if (parent.queryNE(80).getReplyType() != 20) {
          parent.queryNE(100);
          throw new IllegalStateException("error.opensessionfailed");
        } // else :
        if (parent.queryOrBranchNE(
          new ServerEnvelope(new ServerRequest(20142))) instanceof SessionConnector newone) {

          // The optional request is sent on the new connector; if it is not answered positively,
          // the new connector is closed again.
          if (reqenv
            == null || newone.queryNE(reqenv).getLastReply().isPositive()) {

            setSessionConnector(newone);
            // The flag is set only after success, so closeSession never sends request 85 on a
            // connector this frame did not open.
            scloadedhere = true;
            if (posttask != null) {
              // When delayed, the posttask runs on the Swing thread; otherwise it runs on the
              // dispatcher thread.
              if (delayed) {
                SwingUtilities.invokeLater(posttask);
              } else {
                posttask.run();
              }
            }

          } else {
            newone.close();
            throw new IllegalStateException("error.modecommandfailed");
          }
        } else {
          throw new IllegalStateException("error.openadminenvironmentfailed");
        }
      }
    );
  }

  protected void openSession(final ServerRequest reqenv, final boolean delayed, final Runnable posttask) {
    openSession(new ServerEnvelope(reqenv), delayed, posttask);

  }

  protected void openSession(final boolean delayed, final Runnable posttask) {
    openSession((ServerEnvelope) null, delayed, posttask);
  }

  /**
   * This special version opens a session with posttask. Delayed is set to true;
   *
   * @param posttask the runnable which is executed through a Swing Thread.
   */
  protected void openSession(Runnable posttask) {
    openSession((ServerEnvelope) null, true, posttask);
  }

  /**
   * Overloads without a delayed argument always pass true.
   */
  protected void openSession(ServerRequest reqenv, Runnable posttask) {
    openSession(new ServerEnvelope(reqenv), true, posttask);
  }

  protected void openSession(int reqenv, boolean delayed, Runnable posttask) {
    openSession(new ServerRequest(reqenv), delayed, posttask);
  }

  protected void openSession(int reqenv, Runnable posttask) {
    openSession(new ServerRequest(reqenv), true, posttask);
  }

  protected boolean scloadedhere = false;

}
