/*
 * Builds a Swing panel for editing a boolean expression tree of LogicExpr nodes, shown in a JTree
 * backed by a LogicExprTreeModel. Three radio buttons switch between a flat AND of leaves, a flat
 * OR of leaves and a free-form tree. An empty mode is used when no expression is set. A
 * right-click popup on tree nodes offers add, insert and drop actions that edit the model and then
 * call fireLogicExprChanged, which compares against a stored snapshot before firing
 * "logicExprChanged". Node text comes from LogicExprView objects chosen by walking each node's
 * superclasses, and a source dialog turns the expression into text and back through GJSACore.
 */
package biz.wellenex.quarterback.swing.logic;

import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.Null;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.logic.ANDExpr;
import biz.wellenex.quarterback.util.logic.AlgebraicExpr;
import biz.wellenex.quarterback.util.logic.ConstantExpr;
import biz.wellenex.quarterback.util.logic.LogicExpr;
import biz.wellenex.quarterback.util.logic.LogicExprUtilities;
import biz.wellenex.quarterback.util.logic.NOTExpr;
import biz.wellenex.quarterback.util.logic.ORExpr;
import biz.wellenex.quarterback.util.logic.SmartCompareExpr;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class LogicExprEditor extends JPanel {

  /**
   * Mode codes held in state, as computed by getExpressionMode: EMPTY for no expression, SIMPLEAND
   * or SIMPLEOR for an AND or OR root whose children are all leaves, COMPLEX for anything else.
   */
  private static final int EMPTY = 1;
  private static final int SIMPLEAND = 2;
  private static final int SIMPLEOR = 3;
  private static final int COMPLEX = 4;

  /**
   * Card names in mainpanel: the tree card, or the label card shown when the current expression
   * cannot be flattened into a simple mode.
   */
  private static final String TREEPANEL = "treepanel";
  private static final String LABELPANEL = "labelpanel";

  protected final ResourceBundle rb = RB.getBundle(this);

  protected final JRadioButton complexbutton;
  protected final JRadioButton simpleandbutton;
  protected final JRadioButton simpleorbutton;
  protected final ButtonGroup buttongroup;
  private final JPanel mainpanel;

  protected final JTree thetree;
  private final CardLayout cardlayout;
  protected final LogicExprTreeModel themodel;

  protected final Action addanda;
  protected final Action addora;
  protected final Action addnota;
  protected final Action insertanda;
  protected final Action insertora;
  protected final Action insertnota;
  protected final Action dropa;

  private int state;
  /**
   * Views keyed by node class; getViewForClass walks the superclass chain, so the Object.class
   * entry registered in the constructor acts as the fallback.
   */
  private final Map<Class<?>, LogicExprView> logicexprviews = new HashMap<>();
  private JPopupMenu popup;
  /**
   * Collects extra popup actions until the popup is first built; getPopupMenu then sets it to
   * null, and from then on registerPopupAction throws.
   */
  private List<Action> popupactions;
  /**
   * Snapshot, taken through LogicExprUtilities.cloneLogicExpr, of the expression last reported;
   * fireLogicExprChanged compares the live root against it.
   */
  private LogicExpr lastfiredlogicexpr;

  private final JButton showsourcebutton;

  public LogicExprEditor() {
    super(new BorderLayout());

    themodel = new LogicExprTreeModel();
    thetree = new JTree(themodel);
    // Single selection is needed because the node actions act on getSelectionPath, which returns a
    // single path.
    thetree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    Box midpanel = Box.createHorizontalBox();
    midpanel.add(Box.createHorizontalGlue());
    midpanel.add(simpleandbutton = TOM.makeJRadioButton(rb, "button.simpleand"));
    midpanel.add(Box.createHorizontalStrut(3));
    midpanel.add(simpleorbutton = TOM.makeJRadioButton(rb, "button.simpleor"));
    midpanel.add(Box.createHorizontalStrut(3));
    midpanel.add(complexbutton = TOM.makeJRadioButton(rb, "button.complex"));
    midpanel.add(Box.createHorizontalGlue());
    midpanel.add(showsourcebutton = TOM.makeJButton(rb, "button.showsource"));
    midpanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    add("North", midpanel);

    buttongroup = new ButtonGroup();
    buttongroup.add(simpleandbutton);
    buttongroup.add(simpleorbutton);
    buttongroup.add(complexbutton);
    // Any source other than the two simple buttons maps to COMPLEX.
    ActionListener listener = event
        -> setState(event.getSource() == simpleandbutton ? SIMPLEAND
            : event.getSource() == simpleorbutton ? SIMPLEOR : COMPLEX);
    simpleandbutton.addActionListener(listener);
    simpleorbutton.addActionListener(listener);
    complexbutton.addActionListener(listener);
    showsourcebutton.addActionListener(event -> showSource());

    mainpanel = new JPanel(cardlayout = new CardLayout());

    JPanel pa = new JPanel(new BorderLayout());
    pa.add("Center", new JScrollPane(thetree));

    JPanel pb = new JPanel(new BorderLayout());
    pb.add("Center", TOM.makeJLabel(rb, "label.impossible"));

    mainpanel.add(TREEPANEL, pa);
    mainpanel.add(LABELPANEL, pb);
    add("Center", mainpanel);

    // The boolean picks the model call: true runs addLogicExpr and false runs insertLogicExpr on
    // the selected path.
    addanda = TOM.makeAction(rb, "action.addand", new NewAlgebraicNodeAction(ANDExpr.class, true));
    addora = TOM.makeAction(rb, "action.addor", new NewAlgebraicNodeAction(ORExpr.class, true));
    addnota = TOM.makeAction(rb, "action.addnot", new NewAlgebraicNodeAction(NOTExpr.class, true));
    insertanda = TOM.makeAction(rb, "action.insertand", new NewAlgebraicNodeAction(ANDExpr.class, false));
    insertora = TOM.makeAction(rb, "action.insertor", new NewAlgebraicNodeAction(ORExpr.class, false));
    insertnota = TOM.makeAction(rb, "action.insertnot", new NewAlgebraicNodeAction(NOTExpr.class, false));
    dropa = TOM.makeAction(rb, "action.drop", new DropNodeAction());

    // All three mouse events are checked because the platform decides whether press, release or
    // click is the popup trigger.
    thetree.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent event) {
        checkPopup(event);
      }

      @Override
      public void mouseClicked(MouseEvent event) {
        checkPopup(event);
      }

      @Override
      public void mouseReleased(MouseEvent event) {
        checkPopup(event);
      }

      private void checkPopup(MouseEvent event) {
        if (event.isPopupTrigger()) {
          // Cancelling discards any open cell edit before the selection may move to another node.
          if (thetree.isEditing()) {
            thetree.cancelEditing();
          }

          TreePath path = thetree.getPathForLocation(event.getX(), event.getY());

          // A click on blank space does nothing while the root is shown. In the simple modes the
          // root is hidden, so the blank area stands for the root, and drop is disabled for it.
          if (path == null) {
            if (thetree.isRootVisible()) {
              return;
            }

            path = new TreePath(themodel.getRoot());
            dropa.setEnabled(false);
          } else {
            dropa.setEnabled(true);
          }

          if (!thetree.isPathSelected(path)) {
            thetree.getSelectionModel().setSelectionPath(path);
          }

          // Listeners added through registerPopupAction(LEEPopupAction) receive the clicked path
          // here, before the menu is shown.
          firePropertyChange("popupOpening", null, path);

          Object lastcomponent = path.getLastPathComponent();

          // When the last component is not a LogicExpr, such as a null root, the popup is set up
          // as for an empty tree.
          getPopupMenu(lastcomponent instanceof LogicExpr ? (LogicExpr) lastcomponent : null).show(thetree, event.getX(),
              event.getY());
        }

      }
    });

    // Fallback for every class: renders the node with toString.
    registerView(Object.class, new RenderOnlyExprView() {
      @Override
      public String getRenderableString(LogicExpr expr) {
        return expr.toString();
      }

    });

    // Extra popup actions can be registered from here until the popup is built on first use.
    popupactions = new LinkedList<>();

    // One view instance serves both algebraic nodes and NOT nodes.
    AlgebraicExprView lv = new AlgebraicExprView();

    registerView(AlgebraicExpr.class, lv);
    registerView(NOTExpr.class, lv);
    registerView(ConstantExpr.class, new ConstantExprView());
    registerView(SmartCompareExpr.class, new SmartCompareExprView());

    thetree.setCellRenderer(new LogicExprTreeCellRenderer());
    thetree.setEditable(true);
    thetree.setCellEditor(new LogicExprTreeCellEditor(this));

    cardlayout.show(mainpanel, TREEPANEL);

    // -1 matches no mode, so the following setState(COMPLEX) is not skipped by its same-state
    // check.
    state = -1;
    // The source button starts hidden; setSourceButtonVisible shows it.
    showsourcebutton.setVisible(false);
    setState(COMPLEX);
  }

  public void registerView(Class<?> forclazz, LogicExprView logicexprview) {
    logicexprviews.put(forclazz, logicexprview);
  }

  public void deregisterView(Class<?> forclazz) {
    logicexprviews.remove(forclazz);
  }

  /**
   * Fails with IllegalStateException once getPopupMenu has built the popup and cleared the list.
   */
  public void registerPopupAction(AbstractAction action) {
    if (popupactions != null) {
      popupactions.add(action);
    } else {
      throw new IllegalStateException("error.popupmenualreadycreated");
    }
  }

  /**
   * Also subscribes the action to "popupOpening", so it sees each path before the menu opens.
   */
  public void registerPopupAction(LEEPopupAction action) {
    registerPopupAction((AbstractAction) action);
    addPropertyChangeListener("popupOpening", action);
  }

  /**
   * Enables or disables the buttons and tree, but not the node actions. Enabling it in EMPTY mode
   * also re-enables the tree that setState disabled.
   */
  @Override
  public void setEnabled(boolean on) {
    super.setEnabled(on);
    complexbutton.setEnabled(on);
    simpleandbutton.setEnabled(on);
    simpleorbutton.setEnabled(on);
    showsourcebutton.setEnabled(on);
    thetree.setEnabled(on);
  }

  public void setSourceButtonVisible(boolean b) {
    showsourcebutton.setVisible(b);
  }

  public boolean isSourceButtonVisible() {
    return showsourcebutton.isVisible();
  }

  public JTree getTree() {
    return thetree;
  }

  public LogicExprTreeModel getModel() {
    return themodel;
  }

  /**
   * Order matters. setState may itself fire "logicExprChanged": with the editor in COMPLEX mode,
   * setting AND(a,b) switches to SIMPLEAND and compares AND(a,b) against the old snapshot. Only
   * afterwards is "logicExprSet" fired and the snapshot reset to the new expression.
   */
  public void setLogicExpr(LogicExpr expr) {
    themodel.setRoot(expr);
    setState(getExpressionMode(expr));

    firePropertyChange("logicExprSet", null, expr);

    lastfiredlogicexpr = LogicExprUtilities.cloneLogicExpr(expr);
  }

  public void clearLogicExpr() {
    setLogicExpr(null);
  }

  /**
   * Returns null whenever the root is not a LogicExpr, including a null root.
   */
  public LogicExpr getLogicExpr() {
    Object o = themodel.getRoot();
    return o instanceof LogicExpr ? (LogicExpr) o : null;
  }

  /**
   * Only the class chain is searched, through getSuperclass, so a key that is an interface is
   * never matched. Returns null only if no class in the chain, Object included, has a view.
   */
  LogicExprView getViewForClass(Class<?> clazz) {
    while (clazz != null) {
      LogicExprView lev = logicexprviews.get(clazz);

      if (lev != null) {
        return lev;
      }

      clazz = clazz.getSuperclass();
    }

    return null;
  }

  /**
   * Nothing fires when EqualityUtilities.equals finds the snapshot and the current root equal.
   * Otherwise the old value sent is the snapshot, which is then refreshed.
   */
  protected void fireLogicExprChanged() {
    LogicExpr le = getLogicExpr();

    if (!EqualityUtilities.equals(lastfiredlogicexpr, le)) {
      firePropertyChange("logicExprChanged", lastfiredlogicexpr, le);
      lastfiredlogicexpr = LogicExprUtilities.cloneLogicExpr(le);
    }
  }

  public int getState() {
    return state;
  }

  /**
   * Requesting the current mode is a no-op. EMPTY disables the tree and the mode buttons. The
   * simple modes disable the add and insert actions and try to flatten the root. COMPLEX enables
   * everything.
   */
  private void setState(int state) {
    if (state == this.state) {
      return;
    }

    switch (state) {
      case EMPTY:
        setButtonEnable(false);
        setNodeActionEnable(false);
        thetree.setRootVisible(true);
        thetree.setEnabled(false);
        cardlayout.show(mainpanel, TREEPANEL);
        break;

      case SIMPLEAND:
      case SIMPLEOR:
        setButtonEnable(true);
        setNodeActionEnable(false);

        try {
          // Example: root OR(a,b) with SIMPLEAND requested becomes a new AND holding a and b; root
          // NOT(a) becomes AND(NOT(a)); an empty tree becomes an empty AND.
          themodel.setRoot(turnExpressionToSimple(state == SIMPLEAND, getLogicExpr()));
          fireLogicExprChanged();

          thetree.setRootVisible(false);
          thetree.setEnabled(true);
          cardlayout.show(mainpanel, TREEPANEL);
        } catch (IllegalArgumentException iae) {
          cardlayout.show(mainpanel, LABELPANEL);
        }
        break;

      case COMPLEX:
        setButtonEnable(true);

        thetree.setRootVisible(true);
        thetree.setEnabled(true);
        setNodeActionEnable(true);
        cardlayout.show(mainpanel, TREEPANEL);
        break;
    }

    this.state = state;

    // In EMPTY mode no button is picked, so the previous selection stays. setSelected does not
    // fire action events, so the mode listener does not run again.
    AbstractButton sel = this.state == SIMPLEAND ? simpleandbutton
        : this.state == SIMPLEOR ? simpleorbutton
            : this.state == COMPLEX ? complexbutton : null;

    if (sel != null) {
      if (!sel.isSelected()) {
        sel.setSelected(true);
      }
    }
  }

  private void setButtonEnable(boolean on) {
    complexbutton.setEnabled(on);
    simpleandbutton.setEnabled(on);
    simpleorbutton.setEnabled(on);
    showsourcebutton.setEnabled(on);
  }

  /**
   * The drop action is not covered here; checkPopup enables or disables it on each popup.
   */
  private void setNodeActionEnable(boolean on) {
    addanda.setEnabled(on);
    addora.setEnabled(on);
    addnota.setEnabled(on);
    insertanda.setEnabled(on);
    insertora.setEnabled(on);
    insertnota.setEnabled(on);
  }

  /**
   * The menu is built only once: fixed actions, then registered extras, then drop last. On each
   * call only the add actions are re-enabled or disabled.
   */
  protected JPopupMenu getPopupMenu(LogicExpr forlogicexpr) {
    if (popup == null) {
      popup = new JPopupMenu();
      popup.add(new JMenuItem(addanda));
      popup.add(new JMenuItem(addora));
      popup.add(new JMenuItem(addnota));
      popup.add(new JMenuItem(insertanda));
      popup.add(new JMenuItem(insertora));
      popup.add(new JMenuItem(insertnota));

      if (popupactions != null) {
        for (Action action : popupactions) {
          popup.add(new JMenuItem(action));
        }
      }

      popup.add(new JMenuItem(dropa));

      popupactions = null;
    }

    // Add actions stay disabled in the simple modes. Otherwise they are enabled only where a child
    // can go: an empty tree, any algebraic node, or a NOT that has no child yet.
    boolean usenot = state != SIMPLEAND && state != SIMPLEOR && (forlogicexpr == null
        || forlogicexpr instanceof AlgebraicExpr
        || (forlogicexpr instanceof NOTExpr && !((NOTExpr) forlogicexpr).hasChild()));

    addanda.setEnabled(usenot);
    addora.setEnabled(usenot);
    addnota.setEnabled(usenot);

    return popup;
  }

  /**
   * Turns an expression into a flat AND or OR. Null gives an empty container, and a non-algebraic
   * node is wrapped as the only child. A leaves-only AND or OR is returned as is when it already
   * has the requested kind, or moved into a new container of the other kind. Anything else throws
   * IllegalArgumentException.
   */
  private LogicExpr turnExpressionToSimple(boolean toand, LogicExpr expression) {
    if (expression == null) {
      return toand ? new ANDExpr() : new ORExpr();
    }

    if (!(expression instanceof AlgebraicExpr)) {
      LogicExpr[] expressions = { expression };
      return toand ? new ANDExpr(expressions) : new ORExpr(expressions);
    }

    AlgebraicExpr le = null;

    switch (getExpressionMode(expression)) {
      case SIMPLEAND:
        if (!toand) {
          le = new ORExpr();
        } else {
          return expression;
        }
        break;

      case SIMPLEOR:
        if (toand) {
          le = new ANDExpr();
        } else {
          return expression;
        }
        break;

      case COMPLEX:
        throw new IllegalArgumentException();
    }

    if (le != null) {
      // The child objects are added to the new container as they are, so the new root holds the
      // same child nodes as the old one.
      le.getExpressions().addAll(((AlgebraicExpr) expression).getExpressions());
    }

    return le;
  }

  /**
   * Examples: AND(a,b) with leaf children gives SIMPLEAND; AND(a, OR(b,c)) gives COMPLEX; NOT(a),
   * or an algebraic node that is neither AND nor OR, gives COMPLEX.
   */
  private int getExpressionMode(LogicExpr expr) {
    if (expr == null) {
      return EMPTY;
    }

    if (expr instanceof AlgebraicExpr && ((AlgebraicExpr) expr).hasLeafsOnly()) {
      return expr instanceof ANDExpr ? SIMPLEAND
          : expr instanceof ORExpr ? SIMPLEOR : COMPLEX;
    }

    return COMPLEX;

  }

  /**
   * Registers on the model the tree has installed when this is called.
   */
  public void addTreeModelListener(TreeModelListener l) {
    thetree.getModel().addTreeModelListener(l);
  }

  // //////////////////////////////
  // Source Handling
  // //////////////////////////////

  private void showSource() {
    // A null expression shows an empty source. Any failure while turning the expression into text
    // is printed and reported in an error dialog that includes the exception message.
    try {
      LogicExpr le = getLogicExpr();

      String s = le == null ? "" : GJSACore.parseObject(le);

      SourceDialog dlg = new SourceDialog();

      dlg.setSource(s);

      QSwingUtilities.showWindow(dlg);
    } catch (Exception ex) {
      ex.printStackTrace();

      JOptionPane.showMessageDialog(this,
          MF.format(RB.getString(rb, "error.parseerror.text.tmpl"), ex.getLocalizedMessage()),
          RB.getString(rb, "error.parseerror.title"), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Builds a new node of myclazz through its public no-argument constructor and adds it under, or
   * inserts it at, the selected path. Without a selection it does nothing.
   */
  private class NewAlgebraicNodeAction extends AbstractAction {

    private final Class<?> myclazz;
    private final boolean doadd;

    public NewAlgebraicNodeAction(Class<?> clazz, boolean add) {
      this.myclazz = clazz;
      this.doadd = add;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
      TreePath path = thetree.getSelectionModel().getSelectionPath();

      if (path == null) {
        return;
      }

      try {
        if (doadd) {
          themodel.addLogicExpr(path, (LogicExpr) myclazz.getConstructor().newInstance());
        } else {
          themodel.insertLogicExpr(path, (LogicExpr) myclazz.getConstructor().newInstance());
        }
        // Runs only after the model call returns; a reflection failure is only printed, and
        // nothing is fired.
        fireLogicExprChanged();
      } catch (ReflectiveOperationException iae) {
        iae.printStackTrace();
      }
    }
  }

  /**
   * An algebraic node with more than one child first asks the algebraic question. Answering No
   * there moves on to the general question, because an AlgebraicExpr is also a LogicExpr. Nodes
   * that are not LogicExpr are never dropped.
   */
  private class DropNodeAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent event) {
      TreePath path = thetree.getSelectionModel().getSelectionPath();

      if (path == null) {
        return;
      }

      Object pn = path.getLastPathComponent();

      if ((pn instanceof AlgebraicExpr && ((AlgebraicExpr) pn).getExpressions().size() > 1
          && JOptionPane.showConfirmDialog(LogicExprEditor.this, RB.getString(rb, "dropalgebraic.text"),
          RB.getString(rb, "dropalgebraic.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
          || (pn instanceof LogicExpr
              && JOptionPane.showConfirmDialog(LogicExprEditor.this, RB.getString(rb, "dropany.text"),
              RB.getString(rb, "dropany.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)) {
        themodel.dropLogicExpr(path);
        fireLogicExprChanged();
      }
    }
  }

  // ///////////////////////////////////////
  // TreeCellRenderer
  // ///////////////////////////////////////

  private class LogicExprTreeCellRenderer extends DefaultTreeCellRenderer {

    public LogicExprTreeCellRenderer() {
      super();
      // Removing the three icons leaves only text in each row.
      setOpenIcon(null);
      setClosedIcon(null);
      setLeafIcon(null);

      setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    /**
     * Text rules: null gives the undefined label, a Null node gives the empty label, a LogicExpr
     * gives its view's string, and anything else, or a LogicExpr without a view, gives toString.
     */
    protected String getRenderableString(Object of) {

      if (of == null) {
        return RB.getString(rb, "node.undefined");
      } else if (of instanceof Null) {
        return RB.getString(rb, "node.empty");
      } else if (of instanceof LogicExpr) {
        LogicExprView lev = getViewForClass(of.getClass());

        if (lev != null) {
          return lev.getRenderableString((LogicExpr) of);
        }
      }

      return of.toString();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
        boolean leaf, int row, boolean hasFocus) {
      // Null is passed to the superclass so that it sets only selection and focus styling; the
      // text is replaced right after.
      super.getTreeCellRendererComponent(tree, null, selected, expanded, leaf, row, hasFocus);

      setText(getRenderableString(value));

      // A row counts as unsatisfied when its value is null, a Null node, or a LogicExpr that is
      // not ready. Other objects count as satisfied.
      boolean unsatisfied = !(value != null && !(value instanceof Null)
          && (!(value instanceof LogicExpr) || ((LogicExpr) value).isReady()));

      // Reads "Tree.foregroundalert" or "Tree.foreground" from UIManager, and falls back to red or
      // black when the key is unset.
      Color fg = (Color) UIManager.get("Tree.foreground" + (unsatisfied ? "alert" : ""));

      if (fg == null) {
        fg = unsatisfied ? Color.RED : Color.BLACK;
      }

      setForeground(fg);

      return this;
    }
  }

  // ///////////////////////////////////////
  // Source Dialog
  // ///////////////////////////////////////

  private class SourceDialog extends JDialog {

    /**
     * Text as given to setSource; OK and Cancel compare the area against it to decide whether to
     * parse or to ask before closing.
     */
    private String loadedsource;
    private final JTextArea sourcearea;
    private final JButton okbutt;
    private final JButton cancelbutt;

    public SourceDialog() {
      super(QSwingUtilities.getOutermostFrameOf(LogicExprEditor.this), RB.getString(rb, "sourcedialog.title"), true);
      Container cp = getContentPane();

      cp.add("Center", new JScrollPane(sourcearea = new JTextArea()));

      cp.add("South", QSwingUtilities.createDefaultHorizontalBox(3, 3,
          okbutt = TOM.makeJButton(rb, "button.sourcedialog.ok"),
          cancelbutt = TOM.makeJButton(rb, "button.sourcedialog.cancel")));

      setSize(650, 400);

      sourcearea.setLineWrap(true);

      okbutt.addActionListener(event -> {
        try {
          // Unchanged text closes the dialog without parsing. Changed text is parsed with
          // GJSACore.createObject and cast to LogicExpr; any exception, a failed cast included,
          // keeps the dialog open and shows the error.
          if (!EqualityUtilities.equals(loadedsource, sourcearea.getText())) {
            LogicExpr le = (LogicExpr) GJSACore.createObject(sourcearea.getText());
            themodel.setRoot(le);
            // The mode follows the parsed tree, as in setLogicExpr, but the change is reported as
            // "logicExprChanged" against the old snapshot.
            setState(getExpressionMode(le));
            fireLogicExprChanged();
          }

          dispose();
        } catch (Exception ex) {
          JOptionPane.showMessageDialog(this,
              MF.format(RB.getString(rb, "error.parseerror.text.tmpl"), ex.getLocalizedMessage()),
              RB.getString(rb, "error.parseerror.title"), JOptionPane.ERROR_MESSAGE);
        }
      });

      cancelbutt.addActionListener(event -> {
        // Closes at once when the text is unchanged; otherwise it closes only after the user
        // confirms dropping the edits.
        if (EqualityUtilities.equals(loadedsource, sourcearea.getText()) || JOptionPane.showConfirmDialog(this,
            RB.getString(rb, "confirm.dropchanges.text"), RB.getString(rb, "confirm.dropchanges.title"),
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
          dispose();
        }
      });
    }

    public void setSource(String s) {
      loadedsource = s;
      sourcearea.setText(s);
    }
  }
}
