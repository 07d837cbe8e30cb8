/*
 * Provides a Swing source-text editor frame. init builds, from top to bottom, an info and
 * caret-position bar with a go-to-line box, a row for font, size, tab width and search, a
 * scrolling text pane, and a row of buttons. Every document change compares the pane text with
 * loadedsourcecode to set the inherited unsaved flag, and a listener on the "unsaved" property
 * enables the save and revert buttons. Typing in the search box rebuilds the yellow highlights,
 * and jumpTo steps through them. Subclasses supply load and saveCurrent, and init ends with every
 * control disabled until setEnabled(true) is called.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.undo.UndoManager;

public abstract class AbstractEditorFrame extends AdminConnectionFrame {

  /**
   * Point sizes offered in the size box; getFontSizes registers a style named after each value
   * plus "pt" (for example "12pt"), and the size box's listener looks that style up by name.
   */
  protected static final int[] fontsizes = new int[]{8, 10, 12, 14, 16, 20};

  /**
   * cancelbutt is always created; revertbutt, savebutt and oldversionbutton exist only when
   * editable, and saveandrerunbutt only when rerun is also set, so the others stay null and every
   * use checks for that.
   */
  protected JButton cancelbutt, revertbutt, savebutt, saveandrerunbutt, oldversionbutton;

  protected JLabel infolabel, positionlabel;

  protected JComboBox<Object> fontsizebox, fontbox;

  protected JTextField searchbox, positionbox;

  protected NumericTextField tabsizefield;

  protected JTextPane sourcepane = new JTextPane();

  protected UndoManager undomanager = new UndoManager();

  /**
   * Baseline text; the pane counts as unsaved whenever its full text differs from this string.
   */
  protected String loadedsourcecode;

  protected boolean editable;

  /**
   * Enables oldversionbutton in setEnabled only in combination with the frame being enabled.
   */
  protected boolean oldversionavailable = false;

  protected boolean rerun;

  protected Highlighter.HighlightPainter highlightpainter;

  /**
   * Adds nothing to DefaultHighlightPainter beyond fixing its colour at construction.
   */
  private static class SourceHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {

    public SourceHighlightPainter(final Color c) {

      super(c);

    }

  }

  /**
   * Current search matches in ascending start-offset order, rebuilt on every search-text change;
   * jumpTo relies on that order.
   */
  protected List<Highlighter.Highlight> highlights;

  protected JPanel optionpanel;

  public AbstractEditorFrame(final TalkingMap<String, Object> mcmodel) {

    super(mcmodel);

  }

  protected void init() {

    init(true, false);

  }

  /**
   * Must run before loadProperties, storeProperties or setEnabled, because they dereference the
   * components created here.
   */
  protected void init(final boolean editable, final boolean rerun) {

    this.editable = editable;

    this.rerun = rerun;

    this.setSize(new Dimension(this.getWidth(), this.getHeight() + 40));

    infolabel = new JLabel(" ");

    // The label is sized to a prototype text and then blanked, so the layout keeps that width as
    // position texts of different lengths are shown.
    positionlabel = new JLabel(RB.getString(rb, "label.position.prototype"));
    positionlabel.setMinimumSize(positionlabel.getPreferredSize());
    positionlabel.setMaximumSize(positionlabel.getPreferredSize());
    positionlabel.setText(" ");

    positionbox = new JTextField("", 6);

    highlights = new ArrayList<>();

    final JPanel toppanel1 = new JPanel(GBC.gbl);
    toppanel1.add(infolabel, GBC.horizelemC);
    toppanel1.add(positionlabel, GBC.elemC);
    toppanel1.add(positionbox, GBC.relemC);

    final JPanel toppanel2 = new JPanel(GBC.gbl);

    QSwingUtilities.addLabelAndElementToPanel(toppanel2, rb, "label.font", fontbox = new JComboBox(new DefaultComboBoxModel(getFonts().toArray())), GBC.elemC, GBC.elemC);
    // getFontSizes also registers the "Npt" styles, which the size box's item listener needs
    // later.
    QSwingUtilities.addLabelAndElementToPanel(toppanel2, rb, "label.fontsize", fontsizebox = new JComboBox(new DefaultComboBoxModel(getFontSizes().toArray())), GBC.elemC, GBC.elemC);
    QSwingUtilities.addLabelAndElementToPanel(toppanel2, rb, "label.tabsize", tabsizefield = new NumericTextField(2, false), GBC.elemC, GBC.elemC);
    QSwingUtilities.addLabelAndElementToPanel(toppanel2, rb, "label.search", searchbox = new JTextField(10), GBC.elemC, GBC.elemC);

    highlightpainter = new SourceHighlightPainter(Color.YELLOW);

    tabsizefield.setMinimumSize(tabsizefield.getPreferredSize());

    // When editable, the option panel shares the row with the old-version button; otherwise it
    // takes the rest of the row by itself.
    if (this.editable) {

      toppanel2.add(optionpanel = new JPanel(GBC.gbl), GBC.horizelemC);

      toppanel2.add(oldversionbutton = TOM.makeJButton(rb, "button.oldversion"), GBC.relemC);

    } else {

      toppanel2.add(optionpanel = new JPanel(GBC.gbl), GBC.rhorizelemC);
    }

    searchbox.getDocument().addDocumentListener(
            new DocumentListener() {

      @Override
      public void removeUpdate(final DocumentEvent e) {

        update();

      }

      @Override
      public void insertUpdate(final DocumentEvent e) {

        update();

      }

      @Override
      public void changedUpdate(final DocumentEvent e) {

        update();

      }

      private void update() {

        // The length is read when the event arrives, and the highlighting runs later on the event
        // thread, after this document notification has finished.
        final int length = searchbox.getDocument().getLength();

        SwingUtilities.invokeLater(
                () -> {

                  final String searchtext = searchbox.getText();
                  final Highlighter highlighter = sourcepane.getHighlighter();

                  // Fewer than three characters clears the highlights and leaves the plain
                  // background; three or more turn the box yellow, or red if no match is found
                  // (for example "ab" highlights nothing, and "abc" with no occurrence shows red).
                  if (length > 2) {

                    searchbox.setBackground(Color.YELLOW);

                  } else {

                    searchbox.setBackground(null);
                  }

                  highlighter.removeAllHighlights();

                  highlights.clear();

                  if (length <= 2) {

                    return;
                  }

                  try {

                    final Document doc = sourcepane.getDocument();
                    final String textContent = doc.getText(0, doc.getLength());
                    int lastpos = 0;
                    int pos;

                    // The scan resumes at the end of each match, so matches never overlap: "aa" in
                    // "aaaa" is found at offsets 0 and 2 only.
                    while (true) {
                      pos = textContent.indexOf(searchtext, lastpos);

                      if (pos < 0) {

                        break;
                      }

                      // The tag returned by addHighlight is kept as a Highlight, so jumpTo can
                      // read its start offset.
                      highlights.add((Highlighter.Highlight) highlighter.addHighlight(pos, pos + searchtext.length(), highlightpainter));

                      lastpos = pos + searchtext.length();
                    }
                  } catch (final BadLocationException ex) {
                  }

                  if (highlights.isEmpty()) {

                    searchbox.setBackground(Color.red);
                  }
                });
      }
    });

    searchbox.getActionMap().put(
            "REVERSESEARCH",
            new AbstractAction() {

      @Override
      public void actionPerformed(final ActionEvent e) {

        jumpTo(searchbox.getText(), true);
      }
    });

    searchbox.getActionMap().put(
            "SEARCH",
            new AbstractAction() {

      @Override
      public void actionPerformed(final ActionEvent e) {

        jumpTo(searchbox.getText(), false);
      }
    });

    // Shift+Enter steps backwards and Enter steps forwards through the current matches.
    searchbox.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK), "REVERSESEARCH");

    searchbox.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "SEARCH");

    positionbox.addActionListener(
            event -> {

              final Integer search;

              try {

                // A text field's action command is its text, so non-numeric input is silently
                // ignored.
                search = Integer.parseInt(event.getActionCommand());

              } catch (final NumberFormatException nfe) {

                return;
              }

              final javax.swing.text.Document doc = sourcepane.getDocument();
              final Element root = doc.getDefaultRootElement();
              // Line numbers are 1-based, so "5" selects element index 4; zero and negative values
              // are rejected before the lookup.
              final Element tmp = search.intValue() < 1 ? null : root.getElement(search.intValue() - 1);

              // line number outside the document
              if (tmp == null) {

                return;
              }

              final Caret caret = sourcepane.getCaret();

              // The caret moves to the start of the line, and focus returns to the pane so typing
              // continues there.
              caret.setDot(tmp.getStartOffset());

              sourcepane.requestFocusInWindow();

            });

    final JScrollPane textpanescroll = new JScrollPane(sourcepane);

    toppanel1.setBorder(new CompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    textpanescroll.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

    final JPanel infopanel = (JPanel) this.getContentPane();

    infopanel.setLayout(GBC.gbl);

    infopanel.add(toppanel1, GBC.rhorizelemC);
    infopanel.add(toppanel2, GBC.rhorizelemC);
    infopanel.add(textpanescroll, GBC.expandingtableC);

    final List<JButton> buttonlist = new LinkedList<>();

    buttonlist.add(cancelbutt = TOM.makeJButton(rb, "butt.cancel"));

    if (this.editable) {

      buttonlist.add(revertbutt = TOM.makeJButton(rb, "butt.revert"));

      buttonlist.add(savebutt = TOM.makeJButton(rb, "butt.save"));

      if (this.rerun) {

        buttonlist.add(saveandrerunbutt = TOM.makeJButton(rb, "butt.saveandrerun"));
      }
    }

    // The button order is cancel, revert, save, then save-and-rerun, limited to the buttons that
    // were created.
    infopanel.add(QSwingUtilities.createDefaultHorizontalBox(3, 3, buttonlist.toArray(new JButton[buttonlist.size()])), GBC.rhorizelemC);

    this.addComponentListener(
            new ComponentAdapter() {

      @Override
      public void componentShown(final ComponentEvent e) {

        sourcepane.requestFocus();

      }

    });

    // Buttons are not focusable, so clicking one leaves keyboard focus in the text pane.
    cancelbutt.setFocusable(false);

    cancelbutt.addActionListener(event -> doDefaultCloseAction());

    if (revertbutt != null) {

      revertbutt.setFocusable(false);

      revertbutt.addActionListener(
              event -> {

                // Revert asks only when there are unsaved changes, and reloads through the
                // subclass's load after a Yes.
                if (unsaved) {

                  if (JOptionPane.showConfirmDialog(
                          AbstractEditorFrame.this, RB.getString(rb, "dlg.dropchange.text"), RB.getString(rb, "dlg.dropchange.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

                    load();
                  }
                }

              });
    }

    if (savebutt != null) {

      // A single listener serves both save buttons; rerun is true only when the event comes from
      // saveandrerunbutt, and nothing happens if there are no unsaved changes.
      final ActionListener savelistener = event -> {

        if (!unsaved) {

          return;
        }

        saveCurrent(event.getSource() == saveandrerunbutt);

      };

      savebutt.setFocusable(false);

      savebutt.addActionListener(savelistener);

      if (saveandrerunbutt != null) {

        saveandrerunbutt.setFocusable(false);

        saveandrerunbutt.addActionListener(savelistener);
      }
    }

    // The hotkey manager is optional; without it no hotkeys are bound to this frame.
    final Hotkeys hkm = (Hotkeys) mcmodel.get("HOTKEYMANAGER");

    if (hkm != null) {

      HotkeyMaker.forContainer(this, hkm, "ScriptSourceEditFrame", null, null);

    }

//------------------------------------------------------------------------------ Catch changes in code
    sourcepane.getDocument().addDocumentListener(
            new DocumentListener() {

      @Override
      public void changedUpdate(final DocumentEvent event) {

        doUpdate();

      }

      @Override
      public void insertUpdate(final DocumentEvent event) {

        doUpdate();

      }

      @Override
      public void removeUpdate(final DocumentEvent event) {

        doUpdate();

      }

      private void doUpdate() {

        // The flag is recomputed from a full comparison, not toggled, so undoing or retyping back
        // to the loaded text clears unsaved again.
        setUnsaved(!sourcepane.getText().equals(loadedsourcecode));

      }

    });

//------------------------------------------------------------------------------ catch dot position
    sourcepane.addCaretListener(
            event -> {

              final javax.swing.text.Document doc = sourcepane.getDocument();
              final Element root = doc.getDefaultRootElement();
              final int dot = event.getDot();
              final int pos = root.getElementIndex(dot);
              final Element tmp = root.getElement(pos);
              final int offset = dot - tmp.getStartOffset();

              positionlabel.setText(MF.format(RB.getString(rb, "label.position.tmpl"), Integer.toString(pos + 1), Integer.toString(offset + 1)));

            });

    // Keeps the save, save-and-rerun and revert buttons enabled exactly while there are unsaved
    // changes.
    addPropertyChangeListener(
            "unsaved",
            event -> {

              if (savebutt != null) {

                savebutt.setEnabled(unsaved);
              }

              if (saveandrerunbutt != null) {

                saveandrerunbutt.setEnabled(unsaved);
              }

              if (revertbutt != null) {

                revertbutt.setEnabled(unsaved);
              }
            });

    fontbox.addItemListener(
            event -> {

              // Builds a plain-style font from the chosen family and the size currently selected
              // in the size box.
              sourcepane.setFont(new Font((String) event.getItem(), 0, ((Integer) fontsizebox.getSelectedItem()).intValue()));

            });

    fontsizebox.addItemListener(
            event -> {

              // Applies the "Npt" style to every character in the document and merges it rather
              // than replacing the other attributes; the pane's own font is left unchanged.
              sourcepane.getStyledDocument().setCharacterAttributes(0, sourcepane.getStyledDocument().getLength(), sourcepane.getStyle(event.getItem() + "pt"), false);

            });

    tabsizefield.addActionListener(
            event -> {

              // Tab width changes only when Enter is pressed in this field.
              setTabs(tabsizefield.getInt());

            });

//------------------------------------------------------------------------------ input and actionmaps
    sourcepane.getActionMap().put(
            "UNDO",
            new AbstractAction() {

      @Override
      public void actionPerformed(final ActionEvent e) {

        // The canUndo check keeps UndoManager from throwing CannotUndoException when there is
        // nothing to undo; the redo check below does the same.
        if (undomanager.canUndo()) {

          undomanager.undo();
        }
      }
    });

    sourcepane.getActionMap().put(
            "REDO",
            new AbstractAction() {

      @Override
      public void actionPerformed(final ActionEvent e) {

        if (undomanager.canRedo()) {

          undomanager.redo();
        }
      }
    });

    sourcepane.getActionMap().put(
            "SEARCH",
            new AbstractAction() {

      @Override
      public void actionPerformed(final ActionEvent e) {

        // Ctrl+F moves focus to the search box, where Enter and Shift+Enter then step through the
        // matches.
        searchbox.requestFocusInWindow();
      }
    });

    sourcepane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK), "UNDO");

    sourcepane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK), "REDO");

    sourcepane.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK), "SEARCH");

//------------------------------------------------------------------------------ disable components
    setEnabled(false);

    if (oldversionbutton != null) {

      oldversionbutton.setEnabled(false);
    }
  }

  /**
   * Does nothing when the frame was built without rerun.
   */
  public void setRerunVisible(final boolean rerunvisible) {

    if (saveandrerunbutt != null) {

      saveandrerunbutt.setVisible(rerunvisible);
    }
  }

  public boolean isRerunVisible() {

    return saveandrerunbutt != null && saveandrerunbutt.isVisible();
  }

  /**
   * Forward moves to the first match starting after the caret, and backward to the match before
   * the first one starting at or after the caret; both wrap around at the ends. With matches at
   * 10, 40 and 70 and the caret at 40, forward goes to 70 and backward to 10; with the caret at
   * 80, forward wraps to 10 and backward goes to 70.
   */
  private void jumpTo(final String search, final boolean backwards) {

    if (0 == search.length()) {

      return;
    }

    final Caret caret = sourcepane.getCaret();

    if (highlights.isEmpty()) {

      return;
    }

    final int position = caret.getDot();

    // With the caret at 0, forward takes the first match and backward the last.
    if (position == 0) {

      caret.setDot(highlights.get(backwards ? highlights.size() - 1 : 0).getStartOffset());

      return;
    }

    int index = 0;

    for (final Highlighter.Highlight hl : highlights) {

      if (backwards && position <= hl.getStartOffset() || !backwards && position < hl.getStartOffset()) {

        if (backwards) {

          // Index 0 means no match lies before the caret, so the backward search wraps to the last
          // match (caret 5 with matches at 10, 40 and 70 goes to 70).
          if (index == 0) {

            index = highlights.size();
          }

          caret.setDot(highlights.get(index - 1).getStartOffset());

        } else {

          caret.setDot(hl.getStartOffset());
        }

        return;
      }

      index++;
    }

    // When no highlight starts after the caret, forward goes to the first highlight and backward
    // to the last one.
    caret.setDot(highlights.get(backwards ? highlights.size() - 1 : 0).getStartOffset());

    return;
  }

  /**
   * Lists the installed font families that can display 'a'; the check uses a bold 1-point
   * instance.
   */
  protected List<String> getFonts() {

    final List<String> ret = new ArrayList<>();

    for (final String fn : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {

      if (new Font(fn, Font.BOLD, 1).canDisplay('a')) {

        ret.add(fn);
      }
    }

    return ret;
  }

  /**
   * Registers one named style per entry of fontsizes on the pane as a side effect, then returns
   * the sizes for the size box.
   */
  protected List<Integer> getFontSizes() {

    final List<Integer> ret = new ArrayList<>();

    for (int i = 0; i < fontsizes.length; i++) {

      StyleConstants.setFontSize(sourcepane.addStyle(fontsizes[i] + "pt", null), fontsizes[i]);

      ret.add(fontsizes[i]);
    }

    return ret;
  }

  /**
   * Each tab is the width of 'w' in the current font times size, with ten stops: 'w' at 8 px and
   * size 3 gives stops at 24, 48 and so on up to 240. The tab set replaces the paragraph
   * attributes of the existing text only.
   */
  public void setTabs(final int size) {

    final int charactersize = sourcepane.getFontMetrics(sourcepane.getFont()).charWidth('w');
    final int tabsize = charactersize * size;
    final TabStop[] stops = new TabStop[10];

    for (int i = 0; i < stops.length; i++) {

      stops[i] = new TabStop((i + 1) * tabsize);
    }

    final TabSet set = new TabSet(stops);
    final SimpleAttributeSet newset = new SimpleAttributeSet();

    StyleConstants.setTabSet(newset, set);

    final int len = sourcepane.getDocument().getLength();

    sourcepane.getStyledDocument().setParagraphAttributes(0, len, newset, true);
  }

  @Override
  public void loadProperties() {

    // The defaults are size 12, font name "default" and tab size 3.
    super.loadProperties();

    final int fontsize = Integer.parseInt(myproperties.getProperty("SOURCEEDITORFONTSIZE", Integer.valueOf(12).toString()));

    // The size is selected before the font because the font box's listener builds its font from
    // the size box's current selection.
    fontsizebox.setSelectedItem(Integer.valueOf(fontsize));

    final String fontname = myproperties.getProperty("SOURCEEDITORFONT", "default");

    fontbox.setSelectedItem(fontname);

    sourcepane.setFont(new Font(fontname, 0, fontsize));

    final int tabsize = Integer.parseInt(myproperties.getProperty("SOURCEEDITORTTAVBSIZE", Integer.valueOf(3).toString()));

    tabsizefield.setInt(tabsize);
  }

  @Override
  public void storeProperties() {

    super.storeProperties();

    // These keys must match the ones read in loadProperties, or stored values will not be found
    // again.
    myproperties.setProperty("SOURCEEDITORFONTSIZE", fontsizebox.getSelectedItem().toString());

    myproperties.setProperty("SOURCEEDITORFONT", fontbox.getSelectedItem().toString());

    myproperties.setProperty("SOURCEEDITORTTAVBSIZE", tabsizefield.getInteger().toString());
  }

  @Override
  public void continueInitDialog() {
  }

  /**
   * Does not call super.setEnabled, so only the listed components change. The save and revert
   * buttons also need unsaved, the pane becomes editable only if the frame was built editable, and
   * the old-version button also needs oldversionavailable.
   */
  @Override
  public void setEnabled(final boolean enabled) {

    if (savebutt != null) {

      savebutt.setEnabled(unsaved && enabled);
    }

    if (saveandrerunbutt != null) {

      saveandrerunbutt.setEnabled(unsaved && enabled);
    }

    if (revertbutt != null) {

      revertbutt.setEnabled(unsaved && enabled);
    }

    cancelbutt.setEnabled(enabled);

    sourcepane.setEditable(enabled && editable);

    sourcepane.setEnabled(enabled);

    fontbox.setEnabled(enabled);

    fontsizebox.setEnabled(enabled);

    tabsizefield.setEnabled(enabled);

    if (oldversionbutton != null) {

      oldversionbutton.setEnabled(enabled && oldversionavailable);
    }
  }

  /**
   * rerun is true only when the save came from the save-and-rerun button.
   */
  protected abstract void saveCurrent(boolean rerun);

  /**
   * Called by the revert button after the user confirms dropping the changes.
   */
  protected abstract void load();

}
