/*
 * Base frame for one admin command sent with TableTypeHolder_E.YOBOX. It has a card-layout main
 * panel with the initial, finished and any subclass cards, plus command and cancel buttons. The
 * command button runs executeCommand, which hands its work to AsyncEventDispatcher.ensure. That
 * work builds the parameter list, calls the prepareCommand hook, sends the request through queryNE
 * and passes the reply to the subclass's handleServerReply. Subclasses end in displayResult or
 * displayError, which show the finished card and a modal message and then return to the initial
 * card. setState keeps the state field, button enablement and visible card in step.
 */
package de.wellenex.ebus.guiclient.adminpan.sharewizard;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.EBuSRequestSymbols_E;
import de.wellenex.ebus.util.TableTypeHolder_E;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class AbstractYoboxAdminFrame extends AdminConnectionFrame
{

  /**
   * Constructor argument sent first in every request and formatted into the title and the initial
   * label; separate from the inherited orgnr, which is sent second.
   */
  private final int nrInOrg;
  private CardLayout cardLayout;
  private JPanel mainPanel;
  private AbstractAction commandAction;
  private AbstractAction cancelAction;
  /**
   * Written only by setState and read through getState, for example by the file-deletion frame's
   * text listener.
   */
  private ShareWizardProcessState state = ShareWizardProcessState.INITIAL;

  public AbstractYoboxAdminFrame(TalkingMap<String, Object> mcmodel,
                                 JInternalFrame jif, Integer orgnr)
  {
    super(mcmodel, jif);
    // Must be stored before setupLayout, which formats nrInOrg into the title and the initial
    // label.
    this.nrInOrg = orgnr;
    // Runs getInitialPanel and getAdditionalComponents before any subclass constructor body.
    // Subclass fields they set must have no initializer, or the initializer would overwrite them.
    this.setupLayout();
  }

  private void setupLayout()
  {
    cardLayout = new CardLayout();
    mainPanel = new JPanel(cardLayout);
    // Cards are keyed by state name, so setState can show one with state.name(). For a state with
    // no card, such as RUNNING unless a subclass adds one, CardLayout.show leaves the current card
    // visible.
    mainPanel.add(ShareWizardProcessState.INITIAL.name(), getInitialPanel());
    mainPanel.add(ShareWizardProcessState.FINISHED.name(), getFinishedPanel());
    // Extra components are keyed by getName(), so a component meant to be shown by setState must
    // be named after that state's name().
    getAdditionalComponents().forEach(
        c -> mainPanel.add(c.getName(), c));

    this.commandAction = new AbstractAction(RB.getString(rb, "command.label"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        executeCommand();
      }
    };

    this.cancelAction = new AbstractAction(RB.getString(rb, "cancel.label"))
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // The async subclass overrides doDefaultCloseAction so that cancel also unregisters its
        // message receiver.
        doDefaultCloseAction();
      }
    };

    JPanel buttonPanel = new JPanel();
    buttonPanel.add(new JButton(this.commandAction));
    buttonPanel.add(new JButton(this.cancelAction));

    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    // The title pattern's {0} receives nrInOrg; for example, a pattern "Unit {0}" with nrInOrg 42
    // gives "Unit 42".
    this.setTitle(MessageFormat.format(RB.getString(rb, "title"), nrInOrg));
  }

  /**
   * The parameter order is fixed: nrInOrg, orgnr, TableTypeHolder_E.YOBOX, then the subclass
   * parameters. For example, the file-deletion frame sends [nrInOrg, orgnr, YOBOX, "/data/x"].
   */
  protected void executeCommand()
  {
    AsyncEventDispatcher.ensure(() ->
    {
      final List<Object> params = new LinkedList<>();
      params.add(nrInOrg);
      params.add(orgnr);
      params.add(TableTypeHolder_E.YOBOX);
      final List<Object> additional = this.getParameters();
      // A null list, as the lock and position frames return, adds nothing after the fixed three.
      if (additional != null)
      {
        params.addAll(additional);
      }
      // Runs before the request is sent, so a subclass can get ready for outcomes that arrive
      // while the request is in flight; the async frame registers its receiver here.
      prepareCommand();
      // handleServerReply runs on whichever thread ensure ran this block on, so setState checks
      // the thread itself before touching Swing.
      this.handleServerReply(this.sc.queryNE(new ServerRequest(this.getCommand().id(), params)));
    });
  }

  /**
   * Empty hook, called after the parameters are gathered and before the request goes out.
   */
  protected void prepareCommand()
  {
  }

  protected abstract void handleServerReply(final ServerReply sr);

  protected abstract EBuSRequestSymbols_E getCommand();

  /**
   * Extra request parameters appended after the three fixed ones; null or empty adds none.
   */
  protected abstract List<Object> getParameters();

  protected Collection<Component> getAdditionalComponents()
  {
    // No extra cards by default.
    return Collections.EMPTY_LIST;
  }

  protected JPanel getInitialPanel()
  {
    JPanel panel = new JPanel();
    panel.add(new JLabel(MessageFormat.format(RB.getString(rb, "initial.label"), nrInOrg)));

    return panel;
  }

  protected JPanel getFinishedPanel()
  {
    return new JPanel();
  }

  /**
   * Shows the FINISHED card with both buttons disabled. The internal message dialog is modal, and
   * INITIAL, with both buttons enabled, is restored only after it closes.
   */
  protected void displayResult(final Map<String, Object> resultContext)
  {
    setState(ShareWizardProcessState.FINISHED);
    JOptionPane.showInternalMessageDialog(AbstractYoboxAdminFrame.this,
                                          this.getResultComponent(resultContext),
                                          RB.getString(rb, "success.title"),
                                          JOptionPane.INFORMATION_MESSAGE);
    setState(ShareWizardProcessState.INITIAL);
  }

  protected Object getResultComponent(final Map<String, Object> resultContext)
  {
    return new JLabel(RB.getString(rb, "success.message"));
  }

  protected void displayError(final Map<String, Object> resultContext)
  {
    setState(ShareWizardProcessState.FINISHED);
    JOptionPane.showInternalMessageDialog(AbstractYoboxAdminFrame.this,
                                          this.getErrorComponent(resultContext),
                                          RB.getString(rb, "error.title"),
                                          JOptionPane.ERROR_MESSAGE);
    setState(ShareWizardProcessState.INITIAL);
  }

  /**
   * The MESSAGE value is looked up as a resource key; when it is absent the key "error.message" is
   * used.
   */
  protected Object getErrorComponent(final Map<String, Object> resultContext)
  {
    String message = (String) resultContext.get("MESSAGE");
    if (message == null)
    {
      message = "error.message";
    }
    return new JLabel(RB.getString(rb, message));
  }

  @Override
  public void continueInitDialog()
  {
  }

  /**
   * INITIAL enables both buttons, RUNNING only cancel, and FINISHED and every other state neither.
   */
  protected void setState(final ShareWizardProcessState state)
  {
    boolean command, cancel;
    switch (state)
    {
      case INITIAL:
        command = true;
        cancel = true;
        break;
      case RUNNING:
        command = false;
        cancel = true;
        break;
      case FINISHED:
        command = false;
        cancel = false;
        break;
      default:
        command = false;
        cancel = false;
    }
    this.setState(state, command, cancel);
  }

  /**
   * Lets a caller choose enablement directly, as the file-deletion frame does for path validity.
   * The field is set at once, but off the event dispatch thread the button and card updates are
   * queued, so getState can change before the screen does.
   */
  protected void setState(final ShareWizardProcessState state, final boolean commandEnabled,
                          final boolean cancelEnabled)
  {
    this.state = state;
    if (SwingUtilities.isEventDispatchThread())
    {
      commandAction.setEnabled(commandEnabled);
      cancelAction.setEnabled(cancelEnabled);
      this.cardLayout.show(mainPanel, state.name());
    }
    else
    {
      SwingUtilities.invokeLater(() ->
      {
        commandAction.setEnabled(commandEnabled);
        cancelAction.setEnabled(cancelEnabled);
        this.cardLayout.show(mainPanel, state.name());
      });
    }
  }

  public ShareWizardProcessState getState()
  {
    return state;
  }
}
