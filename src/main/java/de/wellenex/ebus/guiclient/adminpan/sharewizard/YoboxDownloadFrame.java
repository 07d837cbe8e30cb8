/*
 * Lets an administrator browse a remote file tree one directory level at a time and save a chosen
 * file to a local path. The first call of continueInitDialog, and each expansion of an incomplete
 * directory, sends a listing request; in any other state getCommand picks a download of the
 * selected file instead. prepareCommand starts buffering messages of type 5020 and registers the
 * frame for them. handleServerReply takes the request id from a type 20 reply and replays the
 * buffered messages. handleFreeFloatingMessage matches messages by that id, rebuilds the tree from
 * listing JSON or updates progress and saves file content, and any message with a RESULTSTATE
 * unregisters the frame and returns it to INITIAL.
 */
package de.wellenex.ebus.guiclient.adminpan.sharewizard;

import biz.wellenex.quarterback.gjsa.client.FreeFloatingHandler;
import biz.wellenex.quarterback.gjsa.client.FreeFloatingReceiver;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.IteratorEnumeration;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.StringUtilities;
import biz.wellenex.quarterback.util.TalkingMap;

import de.cyteria.json.adapter.NativeTypesJSONAdapter;
import de.cyteria.quarterback.core.SupplierMemoizer;
import de.cyteria.sharewizardapi.jsontypes.ShareWizardDir;
import de.cyteria.sharewizardapi.jsontypes.ShareWizardFile;
import de.cyteria.sharewizardapi.jsontypes.ShareWizardTree;
import de.wellenex.ebus.util.EBuSRequestSymbols_E;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

public class YoboxDownloadFrame extends AbstractYoboxAdminFrame implements FreeFloatingReceiver {

  /**
   * Taken from the shared model at construction; adding and removing this frame on it decides
   * whether 5020 messages reach handleFreeFloatingMessage at all.
   */
  private final FreeFloatingHandler ffh
          = (FreeFloatingHandler) mcmodel.get("FREEFLOATINGHANDLER");

  /**
   * Stays null until a reply of type 20 carries an Integer result. Until then every 5020 message
   * is dropped, except those kept in earlyMessages.
   */
  private Integer requestId;
  /** Messages 5020 that came before the immediate reply; null once the request id is known. */
  private List<Map<String, Object>> earlyMessages;

  /**
   * Its model is replaced whole on every successful listing, and its selection decides both the
   * state flag and the download parameter.
   */
  private JTree treeView;
  private JProgressBar progressBar;

  /**
   * Known remote tree, starting as an incomplete root named "/"; a subdirectory listing swaps it
   * for the tree that withReplacedDir returns, or keeps it when that result is empty.
   */
  private ShareWizardTree swtree;
  /**
   * Directory whose listing is pending; null means the listing covers the whole tree from the
   * root.
   */
  private ShareWizardDir loadingdir;

  public YoboxDownloadFrame(TalkingMap<String, Object> mcmodel,
          JInternalFrame parentDesktopFrame, Integer nrinorg) {
    super(mcmodel, parentDesktopFrame, nrinorg);
  }

  @Override
  protected Collection<Component> getAdditionalComponents() {
    // Each panel is named after one process state: LOADING_LIST shows a label, and
    // DOWNLOAD_RUNNING holds the progress bar that 5020 progress messages update.
    JPanel loadingPanel = new JPanel(GBC.gbl);
    loadingPanel.setName(ShareWizardProcessState.LOADING_LIST.name());
    loadingPanel.add(TOM.makeJLabel(rb, "loading.label"), GBC.elemC);

    JPanel downloadRunningPanel = new JPanel(GBC.gbl);
    downloadRunningPanel.setName(ShareWizardProcessState.DOWNLOAD_RUNNING.name());
    progressBar = new JProgressBar();
    downloadRunningPanel.add(progressBar, GBC.elemC);

    return Stream.of(loadingPanel, downloadRunningPanel).collect(Collectors.toList());
  }

  @Override
  protected JPanel getInitialPanel() {
    JPanel jpmain = new JPanel(GBC.gbl);

    jpmain.setName(ShareWizardProcessState.INITIAL.name());

    // Placeholder tree; the first listing replaces it entirely because continueInitDialog leaves
    // loadingdir null.
    swtree = new ShareWizardTree(new ShareWizardDir("/", false, null, null));
    treeView = new JTree();
    // Until a listing arrives the view shows a single leaf with the to-be-loaded text.
    treeView.setModel(new DefaultTreeModel(new SimpleTextNode(null, RB.getString(rb, "node.tobeloaded"))));
    TreeSelectionModel tsm = new DefaultTreeSelectionModel();
    tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    treeView.setSelectionModel(tsm);
    treeView.setSelectionRow(0);
    jpmain.add(new JScrollPane(treeView), GBC.expandingtableC);

    // Any selection that is not a directory node (a file, the placeholder, or nothing) passes true
    // as the second setState argument; a directory node passes false.
    treeView.addTreeSelectionListener(tse -> {
      TreeNode selnode = (TreeNode) treeView.getLastSelectedPathComponent();
      setState(ShareWizardProcessState.INITIAL, !(selnode instanceof SWDirNode), true);
    });

    treeView.addTreeWillExpandListener(new TreeWillExpandListener() {

      @Override
      public void treeWillExpand(TreeExpansionEvent tee) throws ExpandVetoException {
        // Vetoing expansion while a listing is pending keeps loadingdir from being overwritten
        // before the pending reply is matched.
        if (getState() == ShareWizardProcessState.LOADING_LIST) {
          throw new ExpandVetoException(tee);
        }

        TreeNode selnode = (TreeNode) tee.getPath().getLastPathComponent();
        // Complete directories already hold their children, so only an incomplete one records
        // itself in loadingdir and sends a listing for its path.
        if (selnode instanceof SWDirNode swdirnode && !swdirnode.swdir.complete) {
          loadingdir = swdirnode.swdir;

          setState(ShareWizardProcessState.LOADING_LIST, false, true);
          executeCommand();
        }
      }

      @Override
      public void treeWillCollapse(TreeExpansionEvent event) {
      }
    });

    return jpmain;
  }

  @Override
  public void continueInitDialog() {
    // With null, getParameters asks for "/" and the reply replaces the whole tree.
    loadingdir = null;

    setState(ShareWizardProcessState.LOADING_LIST, false, true);

    executeCommand();
  }

  @Override
  protected void handleServerReply(ServerReply reply) {
    // Any reply type other than 20 ends the exchange: the receiver is removed and the selection
    // cleared. With type 20, an Integer result becomes the id that the 5020 messages must carry.
    if (reply.getReplyType() != 20) {
      ffh.removeFreeFloatingReceiver(this);
      if (ShareWizardProcessState.LOADING_LIST == getState()) {
        final String message = RB.getString(rb, "error.expansion.serverreply.message");
        displayErrorMessage(RB.getString(rb, "error.title"), message);
      } else {
        displayErrorMessage(RB.getString(rb, "error.title"), ServerMessages.generateMessage(reply.getResult()));
      }
      treeView.clearSelection();
    } else {
      final List<Map<String, Object>> early;
      synchronized (this) {
        if (reply.getResult() instanceof Integer) {
          requestId = (Integer) reply.getResult();
        }
        // From here on handleFreeFloatingMessage stops buffering, so each message is either in
        // this list or matched directly, never both.
        early = earlyMessages;
        earlyMessages = null;
      }
      // Messages that came before this reply are matched now that the request id is known.
      early.forEach(map -> handleFreeFloatingMessage(5020, map));
    }
  }

  @Override
  protected EBuSRequestSymbols_E getCommand() {
    // LOADING_LIST sends LISTFILES; every other state sends DOWNLOADFILE.
    if (ShareWizardProcessState.LOADING_LIST == getState()) {
      return EBuSRequestSymbols_E.LISTFILES;
    } else {
      return EBuSRequestSymbols_E.DOWNLOADFILE;
    }
  }

  @Override
  protected void prepareCommand() {
    // Buffering must start before the receiver is registered, so a 5020 message arriving ahead of
    // the immediate reply is kept instead of dropped for lack of a request id.
    super.prepareCommand();
    synchronized (this) {
      earlyMessages = new ArrayList<>();
    }
    ffh.addFreeFloatingReceiver(5020, this);
    // A listing keeps LOADING_LIST; any other command switches to DOWNLOAD_RUNNING, which
    // handleFreeFloatingMessage uses to tell download messages from listing ones.
    if (ShareWizardProcessState.LOADING_LIST != getState()) {
      setState(ShareWizardProcessState.DOWNLOAD_RUNNING, false, true);
    }
  }

  @Override
  protected List<Object> getParameters() {
    if (getState() == ShareWizardProcessState.LOADING_LIST) {
      // Expanding a directory sends the path swtree gives for loadingdir; the initial load sends
      // "/".
      return Collections.singletonList(loadingdir == null ? "/" : swtree.pathNameOf(loadingdir));
    } else {
      TreeNode selectednode = (TreeNode)treeView.getLastSelectedPathComponent();
      // Only a selected file node yields a parameter; a directory, the placeholder or no selection
      // falls through to an empty list.
      if (selectednode instanceof SWFileNode swfilenode) {
        return Collections.singletonList(swtree.pathNameOf(swfilenode.swfile));

      }
    }
    return Collections.emptyList();
  }

  /**
   * Childless leaf showing fixed text, used as the root before any listing exists or when the tree
   * is null.
   */
  private static class SimpleTextNode implements TreeNode {
    private final TreeNode parent;
    private final String text;

    public SimpleTextNode(TreeNode parent, String text) {
      this.parent = parent;
      this.text = text;
    }

    @Override
    public TreeNode getChildAt(int i) {
      return null;
    }

    @Override
    public int getChildCount() {
      return 0;
    }

    @Override
    public TreeNode getParent() {
      return parent;
    }

    @Override
    public int getIndex(TreeNode tn) {
      return -1;
    }

    @Override
    public boolean getAllowsChildren() {
      return false;
    }

    @Override
    public boolean isLeaf() {
      return true;
    }

    @Override
    public Enumeration<? extends TreeNode> children() {
      return Collections.emptyEnumeration();
    }

    @Override
    public String toString() {
      return text;
    }
  }

  /**
   * Node over a ShareWizardDir whose children are built through a SupplierMemoizer on first use.
   * getIndex relies on indexOf, and these nodes do not override equals, so a child is found only
   * if the supplier hands back the same instances it gave getChildAt.
   */
  private class SWDirNode implements TreeNode {
    public final ShareWizardDir swdir;
    private final SWDirNode parent;
    private final Supplier<List<TreeNode>> children;

    public SWDirNode(final SWDirNode parent, final ShareWizardDir swdir) {
      this.parent = parent;
      this.swdir = swdir;

      // Complete directories list subdirectories first, then files, each sorted by name; for
      // example, dirs b and a with file c give a, b, c.
      if (this.swdir.complete) {
        this.children = new SupplierMemoizer<>(() -> Stream.concat(
            this.swdir.directories.stream().sorted((dir1, dir2) -> dir1.name.compareTo(dir2.name)).map(dir -> new SWDirNode(SWDirNode.this, dir)),
            this.swdir.files.stream().sorted((file1, file2) -> file1.name.compareTo(file2.name)).map(file -> new SWFileNode(SWDirNode.this, file))).collect(Collectors.toCollection(ArrayList::new)));
      } else {
        // An incomplete directory gets one placeholder child, so JTree shows it as expandable and
        // treeWillExpand can fire to load it.
        this.children = new SupplierMemoizer<>(() -> Collections.singletonList((TreeNode)new DefaultMutableTreeNode(RB.getString(rb, "node.tobeloaded"), false)));
      }
    }

    @Override
    public TreeNode getChildAt(int childIndex) {
      return children.get().get(childIndex);
    }

    @Override
    public int getChildCount() {
      return children.get().size();
    }

    @Override
    public TreeNode getParent() {
      return parent;
    }

    @Override
    public int getIndex(TreeNode tn) {
      return children.get().indexOf(tn);
    }

    @Override
    public boolean getAllowsChildren() {
      return true;
    }

    @Override
    public boolean isLeaf() {
      // A directory is never a leaf, even when complete and empty, so it always shows an expand
      // handle.
      return false;
    }

    @Override
    public Enumeration<? extends TreeNode> children() {
      return new IteratorEnumeration<>(children.get().iterator());
    }

    @Override
    public String toString() {
      // An incomplete directory shows its name in parentheses, for example docs as (docs).
      return swdir.complete ? swdir.name : ("(" + swdir.name + ")");
    }
  }

  /**
   * Leaf over a ShareWizardFile; a selected one supplies the path that getParameters sends for a
   * download.
   */
  private class SWFileNode implements TreeNode {
    public final ShareWizardFile swfile;
    private final SWDirNode parent;

    public SWFileNode(SWDirNode parent, ShareWizardFile swfile) {
      this.parent = parent;
      this.swfile = swfile;
    }

    @Override
    public TreeNode getChildAt(int childIndex) {
      return null;
    }

    @Override
    public int getChildCount() {
      return 0;
    }

    @Override
    public TreeNode getParent() {
      return parent;
    }

    @Override
    public int getIndex(TreeNode node) {
      return -1;
    }

    @Override
    public boolean getAllowsChildren() {
      return false;
    }

    @Override
    public boolean isLeaf() {
      return true;
    }

    @Override
    public Enumeration<? extends TreeNode> children() {
      return Collections.emptyEnumeration();
    }

    @Override
    public String toString() {
      // For example, a.txt with size 120 shows as a.txt (120).
      return swfile.name + " (" + swfile.size + ")";
    }
  }

  /**
   * A null tree gives the placeholder root; otherwise a directory node for the tree's root, with
   * no parent.
   */
  private TreeModel wizardTreeToModel(ShareWizardTree swtree) {
    return new DefaultTreeModel(swtree == null ? new SimpleTextNode(null, RB.getString(rb, "node.tobeloaded"))
            : new SWDirNode(null, swtree.root));
  }

  @Override
  public void handleFreeFloatingMessage(int msgType, Object o) {
    // Only map payloads of type 5020 are handled; anything else returns at once.
    if (msgType != 5020 || !(o instanceof Map)) {
      return;
    }

    Map<String, Object> msg = (Map<String, Object>) o;
    synchronized (this) {
      // While the immediate reply is pending, messages are only queued; handleServerReply later
      // passes each one back through this method once earlyMessages is null.
      if (earlyMessages != null) {
        earlyMessages.add(msg);
        return;
      }
    }
    // Messages belonging to another request, or to none while requestId is null, are ignored.
    if (requestId != null && EqualityUtilities.equals(requestId, msg.get("REQUESTID"))) {
      // The rest reads the state and changes Swing components, so it runs on the event thread.
      QSwingUtilities.ensureEventThread(() -> {
        final Object resultState = msg.get("RESULTSTATE");
        final Boolean downloadSucceeded = (Boolean) msg.get("DOWNLOADSUCCEEDED");
        if (ShareWizardProcessState.LOADING_LIST == getState()) {
          // A listing fails on RESULTSTATE ERROR or DOWNLOADSUCCEEDED false; a RESULTMESSAGE, when
          // present, replaces the generic text.
          if ("ERROR".equals(resultState) || (downloadSucceeded != null && !downloadSucceeded)) {
            final String msgtext = msg.containsKey("RESULTMESSAGE") ? (String) msg.get("RESULTMESSAGE") : RB.getString(rb, "error.expansion.message");
            displayErrorMessage(RB.getString(rb, "error.title"), msgtext);
          } else {
            // If DOWNLOADSUCCEEDED is missing and there is no error, nothing is shown, and only
            // the RESULTSTATE check at the end still applies.
            if (downloadSucceeded != null && downloadSucceeded) {
              byte[] swstring = (byte[]) msg.get("CONTENT");
              if (swstring == null) {
                final String msgtext = msg.containsKey("RESULTMESSAGE") ? (String) msg.get("RESULTMESSAGE") : RB.getString(rb, "error.emptylist.message");
                displayErrorMessage(RB.getString(rb, "error.title"), msgtext);
              } else {
                try {
                  // CONTENT holds the directory listing as UTF-8 JSON, which is turned into a
                  // ShareWizardDir.
                  String listjson = new String(swstring, StandardCharsets.UTF_8);
                  final ShareWizardDir newswdir = new ShareWizardDir(new NativeTypesJSONAdapter().jsonToMap(listjson));
                  // With no pending directory, the listing becomes the whole new tree; otherwise
                  // it replaces loadingdir inside swtree.
                  if (loadingdir == null || swtree == null) {
                    swtree = new ShareWizardTree(new ShareWizardDir(new NativeTypesJSONAdapter().jsonToMap(listjson)));
                  } else {
                    swtree = swtree.withReplacedDir(loadingdir, newswdir).orElse(swtree);
                  }
                  treeView.setModel(wizardTreeToModel(swtree));
                } catch (Exception e) {
                  displayErrorMessage(RB.getString(rb, "error.title"), RB.getString(rb, "error.parsinglist.message"));
                }
              }
            }
          }
        } else if (ShareWizardProcessState.DOWNLOAD_RUNNING == getState()) {
          if ("ERROR".equals(resultState) || (downloadSucceeded != null && !downloadSucceeded)) {
            String resmsg = msg.containsKey("RESULTMESSAGE") ? (String) msg.get("RESULTMESSAGE") : RB.getString(rb, "error.download.message");
            displayErrorMessage(RB.getString(rb, "error.title"), resmsg);
          } else {
            // ONGOING true marks a progress message, and a missing ONGOING counts as false;
            // returning here skips the RESULTSTATE check below.
            if (Optional.ofNullable((Boolean)msg.get("ONGOING")).orElse(false)) {
              final Integer percentage = (Integer)msg.get("PERCENTAGE");
              if (percentage != null) {
                EventQueue.invokeLater(() -> progressBar.setValue(percentage));
              }
              // progress messages keep the receiver registered
              return;
            } else {
              if (downloadSucceeded != null && downloadSucceeded) {
                byte[] fileContent = (byte[]) msg.get("CONTENT");
                if (fileContent == null) {
                  displayErrorMessage(RB.getString(rb, "error.title"), Optional.ofNullable((String) msg.get("RESULTMESSAGE")).orElseGet(() -> RB.getString(rb, "error.emptycontent.message")));
                } else {
                  QSwingUtilities.ensureEventThread(() -> {
                    JInternalFrame jif = QSwingUtilities.getJInternalFrameOf(this);
                    boolean pickagain = true;
                    // Keeps asking for a local file name until the content is written or the user
                    // gives up.
                    while (pickagain) {
                      String filename = JOptionPane.showInternalInputDialog(jif,
                            RB.getString(rb, "input.localfilename"),
                            RB.getString(rb, "input.localfilename.title"),
                            JOptionPane.QUESTION_MESSAGE);
                      // Cancel asks whether to abort: only YES ends the loop, and NO asks for a
                      // name again.
                      if (filename == null) {
                        int go = JOptionPane.showInternalConfirmDialog(jif,
                                RB.getString(rb, "warning.reallyabort"),
                                RB.getString(rb, "warning.reallyabort.title"),
                                JOptionPane.YES_NO_OPTION);
                        if (go == JOptionPane.YES_OPTION) {
                          pickagain = false;
                        }
                      } else if (!StringUtilities.hasContent(filename)) {
                        // For a blank name the answers are reversed: NO ends the loop and YES asks
                        // again.
                        int go = JOptionPane.showInternalConfirmDialog(jif,
                                RB.getString(rb, "warning.emptyfilename"),
                                RB.getString(rb, "warning.emptyfilename.title"),
                                JOptionPane.YES_NO_OPTION);
                        if (go == JOptionPane.NO_OPTION) {
                          pickagain = false;
                        }
                      } else {
                        try {
                          File localfile = new File(filename);
                          // Files.write with no options creates the file or truncates an existing
                          // one, and a relative name resolves against the working directory.
                          Files.write(localfile.toPath(), fileContent);
                          JOptionPane.showInternalMessageDialog(jif,
                                  MF.format(rb, "info.filesaved", filename),
                                  RB.getString(rb, "info.filesaved.title"),
                                  JOptionPane.INFORMATION_MESSAGE);
                          pickagain = false;
                        } catch (IOException ioe) {
                          // After a write error, NO ends the loop and YES offers another attempt.
                          int go = JOptionPane.showInternalConfirmDialog(jif,
                                  MF.format(rb, "info.saveerror", ioe.getMessage()),
                                  RB.getString(rb, "info.saveerror.title"),
                                  JOptionPane.YES_NO_OPTION);
                          if (go == JOptionPane.NO_OPTION) {
                            pickagain = false;
                          }
                        }
                      }
                    }
                  });
                }
              }
            }
          }
        }
        // A message carrying any RESULTSTATE, error or success, ends the exchange: later messages
        // stop arriving and the frame returns to INITIAL.
        if (resultState != null) {
          ffh.removeFreeFloatingReceiver(this);
          setState(ShareWizardProcessState.INITIAL, false, true);
        }
      });
    }
  }

  @Override
  public void doDefaultCloseAction() {
    // Unregistering first stops message handling for this frame; only if a request id was received
    // is it sent on in a request of type 71125.
    ffh.removeFreeFloatingReceiver(this);
    if (requestId != null) {
      AsyncEventDispatcher.ensure(() -> sc.queryNE(new ServerRequest(71125, requestId)));
    }
    super.doDefaultCloseAction();
  }
}
