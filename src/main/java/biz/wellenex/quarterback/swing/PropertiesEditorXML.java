/*
 * Builds a Swing settings editor from an XML description. A SAX handler walks the document,
 * creates one PropertyControlElement per ITEM element, lays out label and control pairs on panels
 * (one tab per PAGE when pages exist) and records the elements by property key. Values then flow
 * in through setProperties, where each element pushes its map entry into its control, and back out
 * through getValues, where each element writes its control's state into a map or Properties. One
 * HelpTextPresenter listens for focus on the registered controls and fills the help text area from
 * the resource bundle. init must run before values are loaded or read; setExternalData feeds lists
 * into externally filled combos, and editProperties wraps everything in a modal dialog.
 */
package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.ChatSymbolHolder;
import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.LocaleFlagTypes;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.MapResourceBundle;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.StringUtilities;
import biz.wellenex.quarterback.util.XDate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Optional;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.metal.MetalComboBoxButton;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class PropertiesEditorXML extends JPanel {

  /**
   * Shared by all instances and configured once in the static block below; init creates the shared
   * reader from it.
   */
  private static final SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
  /**
   * Empty model that ExternalDoubleComboBox installs on its value combo while it refills the real
   * value model, so the additions are not seen by that combo until the real model is set back.
   */
  private static final ComboBoxModel<String> interimcbm = new DefaultComboBoxModel<>(); // empty

  static {
    // Namespace awareness is what makes the parser pass local names, which startElement and
    // endElement switch on through their second parameter.
    saxParserFactory.setNamespaceAware(true);
    try {
      // Turns off external general entities, external parameter entities and external DTD loading.
      // If the parser rejects one of these features the exception ends the block, so the settings
      // after the failing call are not attempted and keep the parser defaults.
      saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      saxParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (ParserConfigurationException | SAXException ex) {
      // Parser unterstützt diese Features nicht
    }
  }

  /**
   * Keys of the SLAFTHEME choices. Entry i of the combo shows the text of "slaf.theme.<key i>",
   * and the array itself becomes the element's _KEYS list, so the selected index maps straight
   * back to the stored key.
   */
  private static final String[] slafthemes = { "default", "kde", "gtk", "shadow", "mondrian", "tx", "alien", "clown",
      "ecologic", "sand", "children", "x11",};

  private final JTextArea helptextarea;
  /**
   * Each code equals the position of its name in proptypelist, so PropertyControlElement turns the
   * TYPE attribute into a code with indexOf; a new type must be appended to both in the same
   * order.
   */
  private final static int INT = 0,
      STRING = 1,
      BOOL = 2,
      COMBO = 3,
      FONT = 4,
      LNF = 5,
      SLAFTHEME = 6,
      CUSTOMCOMBO = 7,
      FILENAME = 8,
      LOCALE = 9,
      EXTERNALCOMBO = 10,
      EXTERNALDOUBLECOMBO = 11,
      MULTILINE = 12,
      FLOAT = 13,
      KEYSTROKE = 14,
      DATE = 15,
      CHATSYMBOLCOMBO = 16,
      LONG = 17;
  /**
   * Matched against the upper-cased TYPE attribute. An unknown name gives -1, which matches no
   * case in getComponent, so the control stays null and endElement leaves that item out.
   */
  private static final List<String> proptypelist = Arrays.asList("INT", "STRING", "BOOL", "COMBO", "FONT", "LNF",
      "SLAFTHEME", "CUSTOMCOMBO", "FILENAME", "LOCALE", "EXTERNALCOMBO", "EXTERNALDOUBLECOMBO", "MULTILINE", "FLOAT",
      "KEYSTROKE", "DATE", "CHATSYMBOLCOMBO", "LONG");
  /**
   * Family list offered by FontChoice; when the AWT graphics classes cannot be loaded it falls
   * back to the three logical families.
   */
  private static String[] fontnames;

  static {
    try {
      fontnames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    } catch (NoClassDefFoundError ncdfe) { // no JVM with GUI support
      // generic font families mandatory in J2SE
      fontnames = new String[] { "Serif", "SansSerif", "Monospaced",};
    }
  }
  /**
   * One reader for all instances, reused by every init call unless setXMLReaderReload(true) asks
   * for a fresh one each time.
   */
  private static XMLReader xmlreader = null;
  private static boolean reloadxmlreader = false;
  /**
   * Set by init from the builder and keyed by the property name (PROP attribute, or NAME when PROP
   * is missing), so two items with the same property leave only the later one here.
   */
  private Map<String, PropertyControlElement> propertycontrolers;
  /**
   * Only CUSTOMCOMBO elements, keyed like propertycontrolers, so setCustomCombo can find them by
   * property.
   */
  private Map<String, PropertyControlElement> customcombos;
  /**
   * ExternalComboBox and ExternalDoubleComboBox controls that setExternalData refreshes.
   */
  private Set<ExternalCombo> externalcombos;
  private Map<String, List<?>> externaldata;
  /**
   * This class's own bundle from RB.getBundle; the fallback layer whenever a caller bundle is
   * given.
   */
  private final ResourceBundle baserb;
  /**
   * Bundle for labels, help texts and messages: either baserb alone or a
   * HierarchicalResourceBundle holding the caller bundle and baserb.
   */
  private ResourceBundle rb;
  /**
   * Optional; when set, storeToMap writes its number parse errors here.
   */
  private JLabeller footer;
  private final JComponent helppane;
  /**
   * Joined with a dot in front of keys looked up through getRBStringWithPrefix; null means keys
   * are used unchanged.
   */
  private String prefix;
  private final HelpTextPresenter helptextpresenter;
  private KeyStrokeReader keystrokereader;

  /**
   * Because the reader is static, this affects the next init call of every instance.
   */
  public static void setXMLReaderReload(boolean rxr) {
    reloadxmlreader = rxr;
  }

  // TODO: wieso werden bundle-database und prefix-database nicht zusammengehalten?
  public PropertiesEditorXML(ResourceBundle ownrb, String prefix) {
    this.prefix = prefix;
    // An empty prefix becomes null so getRBStringWithPrefix adds no leading dot.
    if (this.prefix != null && this.prefix.length() == 0) {
      this.prefix = null;
    }
    // baserb has to exist before setResourceBundle, which stacks it under the caller bundle.
    this.baserb = RB.getBundle(this);
    setResourceBundle(ownrb);
    helptextarea = new JTextArea();
    helptextarea.setRows(7);
    helptextarea.setLineWrap(true);
    helptextarea.setWrapStyleWord(true);
    helptextarea.setEditable(false);
    helppane = new JScrollPane(helptextarea);
    // The pane title is looked up in rb, so setResourceBundle must have run first.
    helppane.setBorder(new TitledBorder(new EtchedBorder(), RB.getString(rb, "helppane.title")));
    this.setLayout(new BorderLayout());
    // Only the help pane is added here; the control area is added at the centre by init.
    this.add(helppane, BorderLayout.SOUTH);
    this.footer = null;
    helptextpresenter = new HelpTextPresenter();
  }

  public PropertiesEditorXML(ResourceBundle ownrb) {
    this(ownrb, "");
  }

  /**
   * A null bundle makes rb plain baserb.
   */
  protected PropertiesEditorXML(String prefix) {
    this((ResourceBundle) null, prefix);
  }

  public PropertiesEditorXML() {
    this(null, "");
  }

  /**
   * Parses src right away, so the editor is ready for setProperties when construction returns.
   */
  public PropertiesEditorXML(ResourceBundle ownrb, String prefix, InputSource src) {
    this(ownrb, prefix);
    init(src);
  }

  public PropertiesEditorXML(ResourceBundle ownrb, InputSource src) {
    this(ownrb, "");
    init(src);
  }

  /**
   * @param rb null: Standard-Ressource-Bundle verwenden
   */
  public void setResourceBundle(ResourceBundle rb) {
    // The caller bundle is added before baserb. Controls built earlier keep the texts they were
    // given; help texts are looked up in rb at focus time and so follow a later change.
    if (rb != null) {
      this.rb = new HierarchicalResourceBundle();
      ((HierarchicalResourceBundle) this.rb).addBundle(rb);
      ((HierarchicalResourceBundle) this.rb).addBundle(baserb);
    } else {
      this.rb = baserb;
    }
  }

  /**
   * Parses the XML with a fresh PropertyControlBuilder as content handler, adds the built
   * component at the centre and takes over the builder's maps. Parse failures are rethrown as
   * RuntimeException, carrying the locator's line and column in the message when the parser
   * supplied a locator; failures to create the parser become IllegalStateException.
   */
  public void init(InputSource src) {
    try {
      // The reader is created on first use or when a reload was requested; otherwise the shared
      // reader is reused with this call's handler.
      if (xmlreader == null || reloadxmlreader) {
        xmlreader = saxParserFactory.newSAXParser().getXMLReader();
      }
      PropertyControlBuilder pcb = new PropertyControlBuilder();
      xmlreader.setContentHandler(pcb);
      try {
        xmlreader.parse(src);
      } catch (Exception ex) {
        String exmsg = null;
        // The builder keeps the locator handed over by setDocumentLocator, so the position of the
        // failure can be reported.
        Locator locator = pcb.getDocumentLocator();
        if (locator != null) {
          exmsg = "While parsing XML at line " + locator.getLineNumber() + ", column " + locator.getColumnNumber();
        }
        throw new RuntimeException((exmsg != null) ? exmsg : ex.getMessage(), ex);
      }
      // Uses the add(String, Component) form with the layout constraint first.
      add(BorderLayout.CENTER, pcb.getMainComponent());
      propertycontrolers = pcb.getPropertyControlers();
      customcombos = pcb.getCustomCombos();
      externalcombos = pcb.getExternalCombos();
    } catch (SAXException | ParserConfigurationException ex) {
      throw new IllegalStateException("SAXException: " + ex);
    }
  }

  public void setFooter(JLabeller footer) {
    this.footer = footer;
  }

  public void showHelp(boolean show) {
    helppane.setVisible(show);
  }

  /**
   * Replaces the items of the CUSTOMCOMBO stored under the property key keys. An unknown key, or a
   * call before init, ends in a NullPointerException that is caught, so the call then does
   * nothing.
   */
  public void setCustomCombo(String keys, List<?> proplist) {
    try {
      customcombos.get(keys).setCustomCombo(proplist);
    } catch (NullPointerException ex) {
    }
  }

  /**
   * Externe Daten setzen und an alle externen Combos weitergeben.
   *
   * @param dataset Daten je Schlüssel der externen Combos
   */
  public void setExternalData(Map<String, List<?>> dataset) {
    // Each external combo picks its own list out of dataset by its KEY attribute and rebuilds its
    // model.
    externaldata = dataset;
    if (externalcombos != null) {
      for (final ExternalCombo externalcombo : externalcombos) {
        externalcombo.checkExternalData(externaldata);
      }
    }
  }

  @Deprecated
  public void setMap(Map<Object, Object> himap) {
    setProperties(himap);
  }

  /**
   * Pushes values into every control, each looking up its own property key. With triggerNulls
   * false an element whose plain key has no value is skipped; FONT and EXTERNALDOUBLECOMBO keep
   * their data under suffixed keys, so they are then only loaded when the plain key exists too.
   */
  public void setProperties(Map<?, Object> himap, boolean triggerNulls) {
    // Before init there are no controls and nothing happens.
    if (propertycontrolers != null) {
      for (PropertyControlElement pce : propertycontrolers.values()) {
        pce.loadToElement(himap, triggerNulls);
      }
    }
  }

  public void setProperties(Map<?, Object> himap) {
    setProperties(himap, true);
  }

  public Properties getProperties() {
    // The cast holds because getValues returns the very map it was given.
    return (Properties) getValues(new Properties());
  }

  public Map<String, Object> getPropertiesAsMap() {
    Properties props = getProperties();
    // stringPropertyNames yields only entries whose key and value are both strings, so other
    // entries are not copied.
    Set<String> names = props.stringPropertyNames();
    Map<String, Object> propsmap = new HashMap<>();
    for (String string : names) {
      propsmap.put(string, props.getProperty(string));
    }
    return propsmap;
  }

  /**
   * Konfigurationsdaten lesen.
   *
   * @return evtl. noch 'leere' Map
   * @see PropertiesEditorXML#setMap(java.util.Map)
   */
  @Deprecated
  public Map<Object, Object> getMap() {
    return getValues(new HashMap<>());
  }

  /**
   * Konfigurationsdaten lesen.
   *
   * @return evtl. noch 'leere' Properties
   */
  public Properties fillProperties(Properties props) {
    // Entries of props without a control stay as they are; some controls also remove their key,
    // e.g. an empty STRING field.
    return (Properties) getValues(props);
  }

  /**
   * Asks every control to write into himap, in HashMap order. Unlike setProperties there is no
   * null check, so init must have run.
   */
  protected Map<Object, Object> getValues(Map<Object, Object> himap) {
    for (PropertyControlElement pce : propertycontrolers.values()) {
      pce.storeToMap(himap);
    }
    return himap;
  }

  /**
   * Komponente lesen.
   *
   * @return null im Fehlerfall
   */
  public Component getComponent(String key) {
    // The key is the property name, not the NAME attribute; keys without a control give null.
    PropertyControlElement pce = propertycontrolers.get(key);
    Component comp;
    if (pce != null) {
      comp = pce.getComponent();
    } else {
      comp = null;
    }
    return comp;
  }

  /**
   * With prefix "net" and key "port.label" this looks up "net.port.label"; used for alternative
   * labels and the file chooser label.
   */
  private String getRBStringWithPrefix(String key) {
    return RB.getString(rb, ((prefix != null) ? prefix + "." : "") + key);
  }

  /**
   * Under Java 1.3 or 1.4 with the Metal or Kunststoff look and feel this returns the combo's
   * MetalComboBoxButton child, if it has one, as the component to register help on; in all other
   * cases it returns the combo itself.
   */
  private static Component getFocusComponentForJComboBox(final JComboBox cbx) {
    Component c;
    LookAndFeel laf;
    if ((System.getProperty("java.version").startsWith("1.3") || System.getProperty("java.version").startsWith("1.4"))
        && (laf = javax.swing.UIManager.getLookAndFeel()) != null && (laf.getID().equals("Metal") || laf.getID().equals("Kunststoff"))) {
      c = cbx;
      for (Component tc : cbx.getComponents()) {
        if (tc instanceof MetalComboBoxButton) {
          c = tc;
          break;
        }
      }
    } else {
      c = cbx;
    }
    return c;
  }

  /**
   * Builds an editor from xml, fills custom combos from mapext, loads props and shows the editor
   * in a modal dialog. OK disposes the dialog and then calls listener with the editor as source
   * (id 1, empty command), so the listener can read the values with getProperties; Cancel only
   * disposes. props itself is not written here, and propdlgrb is read directly for the title, so
   * it must not be null.
   */
  public static void editProperties(final Properties props, final Frame parent, ResourceBundle propdlgrb, InputSource xml,
      String prefix, final Map<String, List<?>> mapext, final ActionListener listener) {
    final PropertiesEditorXML ped = new PropertiesEditorXML(propdlgrb, prefix, xml);
    ResourceBundle bdlgrb = RB.getBundle(ped);
    final JDialog jd;

    // Custom lists are set before setProperties so the stored selection can be found among the new
    // items.
    if (mapext != null) {
      for (Map.Entry tuple : mapext.entrySet()) {
        ped.setCustomCombo((String) tuple.getKey(), (List<?>) tuple.getValue());
      }
    }
    ped.setProperties(props);

    String titlestring;
    // The caller's "dlg.title" wins; the editor's own bundle supplies it otherwise.
    try {
      titlestring = propdlgrb.getString("dlg.title");
    } catch (MissingResourceException mre) {
      titlestring = RB.getString(bdlgrb, "dlg.title");
    }
    jd = new JDialog(parent, titlestring, true);
    jd.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // The HelpID client property is set only when the caller bundle has "dlg.helpid".
    try {
      ped.putClientProperty("HelpID", propdlgrb.getString("dlg.helpid"));
    } catch (MissingResourceException ignored) {
    }
    Box dbutb = Box.createHorizontalBox();
    dbutb.add(Box.createHorizontalGlue());
    JButton butok = null, butcancel = null;
    dbutb.add(butok = TOM.makeJButton(bdlgrb, "dlg.ok"));
    dbutb.add(Box.createHorizontalStrut(3));
    dbutb.add(butcancel = TOM.makeJButton(bdlgrb, "dlg.cancel"));
    dbutb.add(Box.createHorizontalGlue());
    dbutb.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
    jd.getContentPane().add(BorderLayout.CENTER, ped);
    jd.getContentPane().add(BorderLayout.SOUTH, dbutb);
    // The dialog is gone before the listener runs.
    butok.addActionListener(e -> {
      jd.dispose();
      if (listener != null) {
        listener.actionPerformed(new ActionEvent(ped, 1, ""));
      }
    });
    butcancel.addActionListener(e -> {
      jd.dispose();
    });
    jd.pack();
    QSwingUtilities.showWindow(jd);
  }

  /**
   * Text area for MULTILINE items; the text is stored under the property and the key is removed
   * when the text is empty.
   */
  private static class MultiLineEditor extends JPanel {

    private final JTextArea jta;

    public MultiLineEditor(int propsize, int proplines) {
      super(new GridLayout(1, 1));
      jta = new JTextArea(proplines, propsize);
      add(new JScrollPane(jta, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
      jta.setLineWrap(true);
      jta.setWrapStyleWord(true);
    }

    public void setData(Map<?, Object> hmap, String name) {
      // The value under name must be a String or absent; absence shows an empty text.
      String s = (String) hmap.get(name);
      jta.setText((s == null) ? "" : s);
      jta.setCaretPosition(0);
    }

    /**
     * Empty text removes the key instead of storing an empty string.
     */
    public Map<Object, Object> getData(Map<Object, Object> hmap, String name) {
      String s = jta.getText();
      if (s != null && s.length() != 0) {
        hmap.put(name, s);
      } else {
        hmap.remove(name);
      }
      return hmap;
    }

    public void attachHelp(HelpTextPresenter helptextpresenter, String helpid) {
      helptextpresenter.registerTo(jta, helpid);
    }
  }

  /**
   * Callback through which setExternalData hands the current data to each externally filled combo.
   */
  private interface ExternalCombo {

    void checkExternalData(Map<String, List<?>> edata);
  }

  /**
   * Combo filled from an external list selected by KEY, storing the number of the chosen entry
   * rather than its position; GUI2NSIdx and NS2GUIIdx translate between combo index and entry
   * number. origvalue holds the number loaded from the properties, -1 stands for the unselected
   * entry, and -2 for a placeholder shown when the wanted number is not among the choices.
   */
  public class ExternalComboBox extends JPanel implements ActionListener, ExternalCombo {

    private final JComboBox<String> cbx;
    private final NumberedStringComboBoxModel cbm;
    /**
     * -1 when nothing was stored or the stored text was not a number.
     */
    private int origvalue;
    /**
     * Set by every action event of the combo; getData writes the current selection only when it is
     * set and origvalue otherwise.
     */
    private boolean changed;
    private List<?> externaldatalist;
    private final String externaldatakey;
    private final boolean withunselected;
    private String lastelementhelpid;

    public ExternalComboBox(String externaldatakey, boolean withunselected) {
      super(new GridLayout(1, 1));
      this.externaldatakey = externaldatakey;
      this.externaldatalist = null;
      this.withunselected = withunselected;
      cbx = new JComboBox(cbm = new NumberedStringComboBoxModel());
      add(cbx);
      cbx.addActionListener(this);
      origvalue = -1;
      changed = false;
    }

    /**
     * Rebuilds the model, keeping the number of the current selection unless forceorigkey asks for
     * origvalue; a previous number below 0 also falls back to origvalue. A wanted number missing
     * from the new list gets a -2 placeholder appended and selected, and a model left empty gets a
     * disabled placeholder. Example: unselected entry on, data numbers 3 and 7, origvalue 9:
     * entries become -1, 3, 7, the number 9 is not found, so -2 is appended and selected.
     */
    private void fillModel(boolean forceorigkey) {
      // Read before clear, which drops the selection.
      int selectedvalue = cbm.GUI2NSIdx(cbx.getSelectedIndex()), selectvalue;
      cbm.clear();
      if (withunselected) {
        cbm.add(new NumberedString(-1, RB.getString(rb, "cmb.unselected")));
      }
      if (externaldatalist != null && externaldatalist.size() > 0) {
        for (Object o : externaldatalist) {
          cbm.add(o);
        }
      }
      if (cbm.getSize() == 0) {
        cbm.add(new NumberedString(-1, RB.getString(rb, "cmb.unrepresentable")));
        cbx.setSelectedIndex(0);
        cbx.setEnabled(false);
      } else {
        selectvalue = ((selectedvalue < 0)) ? origvalue : selectedvalue;
        if (forceorigkey) {
          selectvalue = origvalue;
        }
        int selectidx = cbm.NS2GUIIdx(selectvalue);
        if (selectidx >= 0) {
          cbx.setSelectedIndex(selectidx);
        } else {
          cbm.add(new NumberedString(-2, RB.getString(rb, "cmb.unrepresentable")));
          selectidx = cbm.NS2GUIIdx(-2);
          cbx.setSelectedIndex(selectidx);
        }
        cbx.setEnabled(true);
        // Re-registers the combo with the stored help id; registerTo adds its focus listener only
        // once per component.
        helptextpresenter.registerTo(cbx, lastelementhelpid);
      }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      changed = true;
    }

    /**
     * A missing key gives null, which fillModel treats like an empty list.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void checkExternalData(Map<String, List<?>> edata) {
      externaldatalist = (List<Object>) edata.get(externaldatakey);
      fillModel(false);
    }

    /**
     * A missing or non-numeric value gives -1; forceorigkey makes the loaded value beat the
     * current selection.
     */
    public void setData(Map<?, Object> hmap, String name) {
      try {
        origvalue = Integer.parseInt((String) hmap.get(name));
      } catch (Exception ex) {
        origvalue = -1;
      }
      fillModel(true);
    }

    /**
     * Numbers below -1 (the placeholder) fall back to origvalue, so a stored value that cannot be
     * shown survives a save: with origvalue 9 and the placeholder selected, "9" is written. A
     * final value of -1 removes the key.
     */
    public Map<Object, Object> getData(Map<Object, Object> hmap, String name) {
      int newvalue;
      if (changed) {
        newvalue = cbm.GUI2NSIdx(cbx.getSelectedIndex()); // könnte <0 sein, falls origvalue nicht darstellbar ist
        if (newvalue < -1) {
          newvalue = origvalue;
        }
      } else {
        newvalue = origvalue; // origvalue == -1, falls unbehandelt
      }
      if (newvalue < 0) {
        hmap.remove(name);
      } else {
        hmap.put(name, Integer.toString(newvalue));
      }
      return hmap;
    }

    /**
     * The id is kept so fillModel can register the rebuilt combo with it.
     */
    private void attachHelp(HelpTextPresenter helptextpresenter, String lastelementhelpid) {
      Component c = getFocusComponentForJComboBox(cbx);
      helptextpresenter.registerTo(c, lastelementhelpid);
      this.lastelementhelpid = lastelementhelpid;
    }

    public JComboBox<String> getComboBox() {
      return cbx;
    }
  }

  /**
   * Two linked combos from one external list that alternates a key NumberedString and its list of
   * values; picking a key refills the value combo from the list at the same position. Stored as
   * "<name>.key" and "<name>.value" numbers.
   */
  private class ExternalDoubleComboBox extends JPanel implements ActionListener, ExternalCombo {

    private final JComboBox<String> keycbx, valuecbx;
    private final NumberedStringComboBoxModel keycbm, valuecbm;
    private int origkey, origvalue;
    private boolean changed;
    /**
     * Parallel to externalkeys: externalvalues.get(i) holds the values of externalkeys.get(i).
     */
    private final List<NumberedString> externalkeys;
    private final List<List<NumberedString>> externalvalues;
    private final String externaldatakey;
    private final boolean withunselected;
    private String lastelementhelpid;

    public ExternalDoubleComboBox(String externaldatakey, boolean withunselected) {
      super(new FlowLayout(FlowLayout.LEFT, 0, 0));
      this.externaldatakey = externaldatakey;
      this.externalkeys = new ArrayList<>();
      this.externalvalues = new ArrayList<>();
      this.withunselected = withunselected;
      keycbx = new JComboBox(keycbm = new NumberedStringComboBoxModel());
      add(keycbx);
      valuecbx = new JComboBox(valuecbm = new NumberedStringComboBoxModel());
      add(valuecbx);
      keycbx.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
      keycbx.addActionListener(this);
      valuecbx.addActionListener(this);
      origkey = -1;
      origvalue = -1;
      changed = false;
    }

    /**
     * Same key selection rules as ExternalComboBox.fillModel, with revert in place of
     * forceorigkey, followed by fillValues for the chosen key.
     */
    private void fillModel(boolean revert) {
      int selectedkey = keycbm.GUI2NSIdx(keycbx.getSelectedIndex()), selectkey;
      keycbm.clear();
      if (withunselected) {
        keycbm.add(new NumberedString(-1, RB.getString(rb, "cmb.unselected")));
      }
      if (externalkeys != null && externalkeys.size() > 0) {
        for (NumberedString ns : externalkeys) {
          keycbm.add(ns);
        }
      }
      if (keycbm.getSize() == 0) {
        keycbm.add(new NumberedString(-1, RB.getString(rb, "cmb.unrepresentable")));
        keycbx.setSelectedIndex(0);
        keycbx.setEnabled(false);
      } else {
        selectkey = selectedkey < 0 ? origkey : selectedkey;
        if (revert) {
          selectkey = origkey;
        }
        int selectidx = keycbm.NS2GUIIdx(selectkey);
        if (selectidx >= 0) {
          keycbx.setSelectedIndex(selectidx);
        } else {
          keycbm.add(new NumberedString(-2, RB.getString(rb, "cmb.unrepresentable")));
          selectidx = keycbm.NS2GUIIdx(-2);
          keycbx.setSelectedIndex(selectidx);
        }
        keycbx.setEnabled(true);
        helptextpresenter.registerTo(keycbx, lastelementhelpid);
        fillValues();
      }
    }

    /**
     * The key's position in externalvalues is its combo index, minus one when the unselected entry
     * is first. Example: unselected entry on, keys A(5) and B(8): entries are unselected, A, B;
     * selecting index 2 reads externalvalues.get(1). The stored value number is preselected only
     * when the chosen key equals origkey; otherwise, or when that value is absent (NS2GUIIdx below
     * 0, raised to 0), the first value is taken. A negative key number or an empty list gives one
     * disabled "no value" entry numbered -2.
     */
    private void fillValues() {
      valuecbm.clear();
      valuecbx.setModel(interimcbm);
      int selkey = keycbx.getSelectedIndex(),
          selkeykey = keycbm.GUI2NSIdx(selkey),
          idx;
      if (selkeykey > -1 && (externalvalues.get(selkey - (withunselected ? 1 : 0)) != null)
          && (externalvalues.get(idx = (selkey - (withunselected ? 1 : 0))).size() > 0)) {
        for (NumberedString ns : externalvalues.get(idx)) {
          valuecbm.add(ns);
        }
        valuecbx.setModel(valuecbm);
        valuecbx.setEnabled(true);

        int selectidx = 0;
        if (selkeykey == origkey && origvalue > -1) {
          selectidx = valuecbm.NS2GUIIdx(origvalue);
        }
        valuecbx.setSelectedIndex(Math.max(selectidx, 0));
        helptextpresenter.registerTo(valuecbx, lastelementhelpid);
      } else {
        valuecbm.add(new NumberedString(-2, RB.getString(rb, "cmb.novalue")));
        valuecbx.setModel(valuecbm);
        valuecbx.setSelectedIndex(0);
        valuecbx.setEnabled(false);
      }
    }

    /**
     * Both combos mark the editor changed; only a key change refills the values.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
      changed = true;
      if (e.getSource() == keycbx) {
        fillValues();
      }
    }

    /**
     * Pairs are read two at a time, and a trailing key without a value list is dropped: key A,
     * list, key B, list, key C yields keys A and B.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void checkExternalData(Map<String, List<?>> edata) {
      externalkeys.clear();
      externalvalues.clear();
      List<Object> data = (List<Object>) edata.get(externaldatakey);
      if (data != null) {
        Iterator<Object> edtiterator = data.iterator();
        // Liste enthält abwechselnd Schlüssel und zugehörige Werteliste
        while (edtiterator.hasNext()) {
          NumberedString ta = (NumberedString) edtiterator.next();
          if (!edtiterator.hasNext()) {
            break;
          }
          List<NumberedString> tv = (List<NumberedString>) edtiterator.next();
          externalkeys.add(ta);
          externalvalues.add(tv);
        }
      }
      fillModel(false);
    }

    /**
     * Reads "<name>.key" and "<name>.value"; each missing or non-numeric part becomes -1.
     */
    public void setData(Map<?, Object> hmap, String name) {
      try {
        origkey = Integer.parseInt((String) hmap.get(name + ".key"));
      } catch (Exception ex) {
        origkey = -1;
      }
      try {
        origvalue = Integer.parseInt((String) hmap.get(name + ".value"));
      } catch (Exception ex) {
        origvalue = -1;
      }
      fillModel(true);
    }

    /**
     * Key numbers below -1 fall back to origkey; a negative result removes both keys. Otherwise
     * the value written is the number of the selected value entry, e.g. -2 for the "no value"
     * entry.
     */
    public Map<Object, Object> getData(Map<Object, Object> hmap, String name) {
      int newkey;
      if (changed) {
        newkey = keycbm.GUI2NSIdx(keycbx.getSelectedIndex()); // könnte <0 sein, falls origkey nicht darstellbar ist
        if (newkey < -1) {
          newkey = origkey;
        }
      } else {
        newkey = origkey; // origkey == -1, falls unbehandelt
      }
      if (newkey < 0) {
        hmap.remove(name + ".key");
        hmap.remove(name + ".value");
      } else {
        hmap.put(name + ".key", Integer.toString(newkey));
        hmap.put(name + ".value", Integer.toString(valuecbm.GUI2NSIdx(valuecbx.getSelectedIndex())));
      }
      return hmap;
    }

    public void attachHelp(HelpTextPresenter helptextpresenter, String helpid) {
      helptextpresenter.registerTo(getFocusComponentForJComboBox(keycbx), helpid);
      helptextpresenter.registerTo(getFocusComponentForJComboBox(valuecbx), helpid);
      this.lastelementhelpid = helpid;
    }
  }

  /**
   * Family combo plus bold and italic toggles, stored as "<name>.family", ".bold" and ".italic";
   * every change redraws the three controls in the chosen font and style at the combo's current
   * size.
   */
  private class FontChoice extends JPanel implements ActionListener {

    private final JComboBox<String> family;
    private final JToggleButton bold, italic;

    public FontChoice() {
      family = new JComboBox<>(fontnames);
      bold = new JToggleButton(RB.getString(rb, "fontbutton.bold"));
      italic = new JToggleButton(RB.getString(rb, "fontbutton.italic"));
      setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
      family.addActionListener(this);
      bold.addActionListener(this);
      italic.addActionListener(this);
      add(family);
      add(bold);
      add(italic);
    }

    /**
     * An unknown or missing family selects index 0, the first entry of fontnames; missing bold or
     * italic values parse as false.
     */
    public void setData(Map<?, Object> hmap, String name) {
      String fontfam = (String) hmap.get(name + ".family");
      if (fontfam == null) {
        fontfam = fontnames[0];
      }
      int selidx = 0;
      for (int i = 0; i < fontnames.length; i++) {
        if (fontnames[i].equals(fontfam)) {
          selidx = i;
          break;
        }
      }
      family.setSelectedIndex(selidx);
      fontfam = (String) hmap.get(name + ".bold");
      bold.setSelected(Boolean.parseBoolean(fontfam));
      fontfam = (String) hmap.get(name + ".italic");
      italic.setSelected(Boolean.parseBoolean(fontfam));
      setInternalFont();
    }

    public Map<Object, Object> getData(Map<Object, Object> hmap, String name) {
      // The family is written only when an item is selected.
      Optional.ofNullable(family.getSelectedItem()).map(String::valueOf).ifPresent(t -> hmap.put(name + ".family", t));
      hmap.put(name + ".bold", Boolean.toString(bold.isSelected()));
      hmap.put(name + ".italic", Boolean.toString(italic.isSelected()));
      return hmap;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      setInternalFont();
    }

    private void setInternalFont() {
      Font oldfont = family.getFont();
      boolean isbold = bold.isSelected(), isitalic = italic.isSelected();
      // Both toggles on gives Font.BOLD + Font.ITALIC, i.e. 3; neither gives Font.PLAIN.
      int styleint = (isitalic) ? (isbold) ? Font.BOLD + Font.ITALIC : Font.ITALIC : (isbold) ? Font.BOLD : Font.PLAIN;
      Optional.ofNullable(family.getSelectedItem()).ifPresent(t -> {
        Font newfont = new Font(t.toString(), styleint, oldfont.getSize());
        family.setFont(newfont);
        bold.setFont(newfont);
        italic.setFont(newfont);
      });
    }

    public void attachHelp(HelpTextPresenter helptextpresenter, String helpid) {
      helptextpresenter.registerTo(getFocusComponentForJComboBox(family), helpid);
      helptextpresenter.registerTo(bold, helpid);
      helptextpresenter.registerTo(italic, helpid);
    }
  }

  /**
   * Text field plus a "..." button; the chooser opens at the field's current path, and on approval
   * the absolute path of the choice is written back into the field.
   */
  private class FileNameChoice extends JPanel {

    private final JTextField namefield;
    private final JButton selboxbutton;
    private final JFileChooser jfc;
    private final String filterdesc;

    /**
     * A namelen below 1 becomes 50 columns. Even in directory-only mode the chooser accepts files
     * and directories, the filter merely hides files; filterdesc serves as both the filter
     * description and the approve button text.
     */
    public FileNameChoice(int namelen, boolean dironly, String fileext, String filterdesc) {
      namefield = new JTextField((namelen < 1) ? 50 : namelen);
      selboxbutton = new JButton("...");
      this.filterdesc = ((filterdesc != null) ? filterdesc : "");
      this.setLayout(new BorderLayout());
      this.add(BorderLayout.CENTER, namefield);
      this.add(BorderLayout.EAST, selboxbutton);
      jfc = new JFileChooser();
      final MyFileFilter filefilter = (dironly) ? new MyFileFilter(true, this.filterdesc) : new MyFileFilter(fileext, this.filterdesc);
      jfc.setFileFilter(filefilter);
      jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      selboxbutton.addActionListener(e -> {
        jfc.setCurrentDirectory(new File(namefield.getText()));
        if (jfc.showDialog(PropertiesEditorXML.this, FileNameChoice.this.filterdesc) == JFileChooser.APPROVE_OPTION) {
          namefield.setText(jfc.getSelectedFile().getAbsolutePath());
        }
      });
    }

    public void setFilename(String filename) {
      namefield.setText(filename);
    }

    public String getFilename() {
      return namefield.getText();
    }

    public void attachHelp(HelpTextPresenter helptextpresenter, String helpid) {
      helptextpresenter.registerTo(namefield, helpid);
      helptextpresenter.registerTo(selboxbutton, helpid);
    }
  }

  /**
   * Lists installed look and feels by name. With withempty an "lnf.none" entry comes first, so
   * combo index equals lafi index plus one; values are class names, and "-" stands for the empty
   * entry.
   */
  private static class LookAndFeelComboBox extends JComboBox<String> {

    private final UIManager.LookAndFeelInfo[] lafi;
    private final boolean withempty;

    public LookAndFeelComboBox(ResourceBundle rb, boolean withempty) {
      super();
      this.withempty = withempty;
      lafi = UIManager.getInstalledLookAndFeels();
      // With no installed look and feel the "none" entry is added anyway, so the combo holds at
      // least one item.
      if (this.withempty || lafi.length == 0) {
        this.addItem(RB.getString(rb, "lnf.none"));
      }
      for (UIManager.LookAndFeelInfo tlafi : lafi) {
        this.addItem(tlafi.getName());
      }
    }

    /**
     * An unknown class name selects the empty entry when there is one and otherwise leaves the
     * selection unchanged.
     */
    public void setSelectedLookAndFeel(String laffullname) {
      for (int i = 0; i < lafi.length; i++) {
        if (lafi[i].getClassName().equals(laffullname)) {
          this.setSelectedIndex(i + (withempty ? 1 : 0));
          return;
        }
      }
      if (withempty) {
        this.setSelectedIndex(0);
      }
    }

    public String getSelectedLookAndFeel() {
      if (withempty) {
        int selidx = this.getSelectedIndex();
        return (selidx == 0) ? "-" : lafi[selidx - 1].getClassName();
      } else {
        return lafi[this.getSelectedIndex()].getClassName();
      }
    }
  }

  /**
   * Chooser filter for FileNameChoice: either directories only, or files with one of a set of
   * extensions.
   */
  private static class MyFileFilter extends FileFilter {

    private Set<String> allowedexts = null;
    private String description = null;
    private boolean dironly = false;

    public MyFileFilter(boolean dironly, String filterdesc) {
      this.dironly = dironly;
      this.description = filterdesc;
    }

    public MyFileFilter(String fileext, String filterdesc) {
      setExtensions(fileext);
      this.description = filterdesc;
    }

    /**
     * Directories are accepted in either mode. In dironly mode no file passes; otherwise a file
     * passes when no extension set exists or its lower-cased extension is in the set, so a file
     * without an extension passes only when every file does.
     */
    @Override
    public boolean accept(File f) {
      boolean accept = false;
      if (f != null) {
        if (f.isDirectory()) {
          accept = true;
        } else if (f.isFile() && !dironly) {
          String fext = getExtension(f);
          accept = allowedexts == null || allowedexts.contains(fext);
        }
      }
      return accept;
    }

    /**
     * "Report.TXT" gives "txt"; ".profile" (dot at position 0) and "name." give null.
     */
    private String getExtension(File f) {
      String ext = null;
      if (f != null) {
        String filename = f.getName(), dotfilename;
        int dotpos = filename.lastIndexOf('.');
        if (dotpos > 0 && dotpos < (filename.length() - 1)) {
          dotfilename = filename.substring(dotpos + 1);
          ext = dotfilename.toLowerCase();
        }
      }
      return ext;
    }

    /**
     * "xml;XSD" gives the set {xml, xsd}; null, empty or "*" leaves the set null, which accepts
     * every file.
     */
    public void setExtensions(String fileext) {
      if (fileext == null || fileext.length() == 0 || "*".equals(fileext)) {
        this.allowedexts = null; // alles durchlassen
      } else {
        this.allowedexts = new HashSet<>();
        StringTokenizer multiexttk = new StringTokenizer(fileext, ";");
        while (multiexttk.hasMoreTokens()) {
          this.allowedexts.add(multiexttk.nextToken().toLowerCase());
        }
      }
    }

    @Override
    public String getDescription() {
      return (description == null) ? "" : description;
    }
  }

  /**
   * Read-only field showing the keystroke, an edit button that reads a new one and a clear button.
   * The KeyStrokeReader is created on first use and kept by the editor for later edits.
   */
  private class KeyStrokeEditor extends JPanel {

    private KeyStroke kstr;
    private final JTextField kstrl;
    private final JButton editbutton, clearbutton;

    public KeyStrokeEditor() {
      super(GBC.gbl);
      kstrl = new JTextField(16);
      kstrl.setEditable(false);
      editbutton = TOM.makeJButton(rb, "keystroke.edit");
      editbutton.addActionListener(e -> {
        if (keystrokereader == null) {
          keystrokereader = new KeyStrokeReader(PropertiesEditorXML.this);
        }
        // A null result keeps the previous keystroke.
        KeyStroke newkstr = keystrokereader.readKeyStroke();
        if (newkstr != null) {
          kstr = newkstr;
        }
        showKeyStroke();
      });
      clearbutton = TOM.makeJButton(rb, "keystroke.clear");
      clearbutton.addActionListener(e -> {
        kstr = null;
        showKeyStroke();
      });
      kstrl.setFocusable(false);
      add(kstrl, GBC.horizelemC);
      add(editbutton, GBC.elemC);
      add(clearbutton, GBC.relemC);
    }

    private void showKeyStroke() {
      if (kstr == null) {
        kstrl.setText(RB.getString(rb, "keystroke.undefined"));
      } else {
        int modifiers = kstr.getModifiers();
        // Modifier text and a "+" are put in front only when modifiers are set.
        kstrl.setText(((modifiers != 0) ? InputEvent.getModifiersExText(modifiers) + "+" : "") + KeyEvent.getKeyText(kstr.getKeyCode()));
      }
    }

    public void setKeyStroke(String str) {
      // Null or empty text means no keystroke; text KeyStroke.getKeyStroke cannot parse also
      // yields null.
      kstr = (str == null || str.length() == 0) ? null : KeyStroke.getKeyStroke(str);
      showKeyStroke();
    }

    /**
     * Nothing is written for a cleared keystroke, so an existing entry under name stays in the
     * map.
     */
    public void putKeyStroke(Map<Object, Object> hmap, String name) {
      if (kstr != null) {
        hmap.put(name, KeyStrokeReader.keyStrokeToString(kstr));
      }
    }

    public void attachHelp(HelpTextPresenter helptextpresenter, String helpid) {
      helptextpresenter.registerTo(editbutton, helpid);
      helptextpresenter.registerTo(clearbutton, helpid);
    }
  }

  /**
   * DateField that can be emptied, storing its date as the XDate's string form.
   */
  private static class PropertyDateField extends DateField {

    public PropertyDateField() {
      super();
      setDeleteable(true);
    }

    /**
     * A missing value (null toString) or one XDate.create rejects ends in the catch and clears the
     * date.
     */
    public void setData(Map<?, Object> hmap, String name) {
      try {
        setDate(XDate.create(hmap.get(name).toString()));
      } catch (Exception ex) {
        setDate(null);
      }
    }

    /**
     * Writes only on difference: an existing key is removed when the field is empty, kept when
     * both dates are equal and overwritten otherwise; without an existing key a set date is added.
     */
    public Map<Object, Object> getData(Map<Object, Object> hmap, String name) {
      XDate propdate = null, thisdate = getDate();
      if (hmap.containsKey(name)) {
        if (thisdate == null) {
          hmap.remove(name);
          return hmap;
        }
        propdate = XDate.create(hmap.get(name).toString());
      }
      if (thisdate != null && !thisdate.equalsXDate(propdate)) {
        hmap.put(name, thisdate.toString());
      }
      return hmap;
    }

    public void attachHelp(HelpTextPresenter helptextpresenter, String helpid) {
      helptextpresenter.registerTo(this, helpid);
    }
  }

  /**
   * One ITEM: its type code, NAME (base of its resource keys), PROP (its map key) and the other
   * XML attributes, plus lists the builder adds under _KEYS, _VALUES and _LOCALES. It builds its
   * control lazily and moves values between the map and the control according to the type.
   */
  private class PropertyControlElement {

    private Component c;
    private final int type;
    private final String name;
    private String property;
    private final Map<String, Object> attribs;

    public PropertyControlElement(Map<String, Object> map) {
      // TYPE must be present, since its value is upper-cased without a null check.
      type = PropertiesEditorXML.proptypelist.indexOf(((String) map.get("TYPE")).toUpperCase());
      name = (String) map.get("NAME");
      property = (String) map.get("PROP");
      if (property == null) {
        property = name;
      }
      // Removing the consumed attributes leaves only type-specific ones in attribs.
      map.remove("TYPE");
      map.remove("NAME");
      map.remove("PROP");
      attribs = new HashMap<>(map);
    }

    private String getRBString(String suffix) {
      return getRBStringWithPrefix(name + "." + suffix);
    }

    /**
     * Keeps _KEYS (stored values) and _VALUES (labels, looked up with the prefix) in parallel, so
     * a label's combo index is its value's index. ALTERNATIVE elements have to come before the
     * item ends, because getComponent copies _VALUES into the combo at that point and removes it.
     */
    @SuppressWarnings("unchecked")
    public void addAlternative(String value, String labelid) {
      List<Object> alternatives = (List<Object>) attribs.get("_KEYS"), valuelist;
      if (alternatives == null) {
        alternatives = new ArrayList<>();
        attribs.put("_KEYS", alternatives);
        valuelist = new ArrayList<>();
        attribs.put("_VALUES", valuelist);
      } else {
        valuelist = (List<Object>) attribs.get("_VALUES");
      }
      alternatives.add(value);
      valuelist.add(getRBStringWithPrefix(labelid));
    }

    /**
     * Builds names like "en_GB" from language "en" and country "GB"; empty or null parts are left
     * out together with their underscore.
     */
    @SuppressWarnings("unchecked")
    public void addLocale(String language, String country, String variant) {
      List<String> locales = (List<String>) attribs.get("_LOCALES");
      if (locales == null) {
        locales = new ArrayList<>();
        attribs.put("_LOCALES", locales);
      }
      locales.add(language + ((country != null && country.length() > 0) ? "_" + country : "")
          + ((variant != null && variant.length() > 0) ? "_" + variant : ""));
    }

    public void setAllLocales() {
      attribs.put("_LOCALES", LocaleSelector.getSortedAvailableLocales());
    }

    public void setAllLanguages() {
      attribs.put("_LOCALES", LocaleSelector.getAllLanguageLocalesList());
    }

    /**
     * c must be a JComboBox. The previous selection is selected again after the refill; for a
     * non-editable combo that has no effect when the new list lacks the item.
     */
    public <T> void setCustomCombo(List<T> proplist) {
      JComboBox<T> cb = (JComboBox<T>) c;
      T selitem = (T) cb.getSelectedItem();
      cb.removeAllItems();
      for (T tp : proplist) {
        cb.addItem(tp);
      }
      if (selitem != null) {
        cb.setSelectedItem(selitem);
      }
    }

    /**
     * parseInt(null) throws NumberFormatException, so missing, non-numeric and non-string
     * attributes all give the default.
     */
    private int getIntAttrib(String key, int defaultvalue) {
      try {
        return Integer.parseInt((String) attribs.get(key));
      } catch (NullPointerException | NumberFormatException | ClassCastException ex) {
        return defaultvalue;
      }
    }

    private boolean getBooleanAttrib(String key, boolean defaultvalue) {
      try {
        String tval = (String) attribs.get(key);
        return (tval == null) ? defaultvalue : Boolean.parseBoolean(tval);
      } catch (NullPointerException | NumberFormatException | ClassCastException ex) {
        return defaultvalue;
      }
    }

    private String getStringAttrib(String key, String defaultvalue) {
      try {
        String tval = (String) attribs.get(key);
        return (tval == null) ? defaultvalue : tval;
      } catch (NullPointerException | NumberFormatException | ClassCastException ex) {
        return defaultvalue;
      }
    }

    /**
     * Builds the control on the first call from the type and attributes and registers it for help
     * under "<name>.help"; later calls return the same control. The registration after the switch
     * also covers composite panels whose parts were registered separately.
     */
    public Component getComponent() {
      String helpid = name + ".help";
      if (c == null) {
        switch (type) {
          case INT -> {
            JTextField jt = new JTextField(getIntAttrib("SIZE", 6));
            c = jt;
            helptextpresenter.registerTo(jt, helpid);
          }
          case STRING -> {
            JTextField jt = new JTextField(getIntAttrib("SIZE", 50));
            c = jt;
            helptextpresenter.registerTo(jt, helpid);
          }
          case BOOL -> {
            JCheckBox jc = new JCheckBox();
            c = jc;
            helptextpresenter.registerTo(jc, helpid);
          }
          case COMBO -> {
            JComboBox<Object> jcb = new JComboBox<>();
            c = jcb;
            // COMBO needs at least one ALTERNATIVE, otherwise the list is null here. _VALUES is
            // dropped after use, while _KEYS stays for loading and storing.
            for (Object altobj : (List<Object>) attribs.get("_VALUES")) {
              jcb.addItem(altobj);
            }
            attribs.remove("_VALUES");
            helptextpresenter.registerTo(getFocusComponentForJComboBox(jcb), helpid);
          }
          case FONT -> {
            FontChoice fc = new FontChoice();
            c = fc;
            fc.attachHelp(helptextpresenter, helpid);
          }
          case LNF -> {
            LookAndFeelComboBox lnfcmb = new LookAndFeelComboBox(rb, true);
            c = lnfcmb;
            helptextpresenter.registerTo(getFocusComponentForJComboBox(lnfcmb), helpid);
          }
          case SLAFTHEME -> {
            JComboBox<String> themecb = new JComboBox<>();
            c = themecb;
            for (String theme : slafthemes) {
              themecb.addItem(RB.getString(rb, "slaf.theme." + theme));
            }
            // For SLAFTHEME the stored values are theme keys such as "kde".
            attribs.put("_KEYS", Arrays.asList(slafthemes));
            helptextpresenter.registerTo(getFocusComponentForJComboBox(themecb), helpid);
          }
          case CUSTOMCOMBO -> {
            JComboBox<Object> customcb = new JComboBox<>();
            c = customcb;
            helptextpresenter.registerTo(customcb, helpid);
          }
          case FILENAME -> {
            FileNameChoice fnc = new FileNameChoice(getIntAttrib("SIZE", 50), getBooleanAttrib("DIRONLY", false),
                getStringAttrib("FILEEXT", null), getRBString("label"));
            c = fnc;
            fnc.attachHelp(helptextpresenter, helpid);
          }
          case LOCALE -> {
            // FLAGMODE (default "normallanguage") is converted through LocaleFlagTypes; _LOCALES
            // is dropped once the combo holds the locales.
            JComboBox<?> localecb = LocaleSelector.getComboBox((List) attribs.get("_LOCALES"),
                LocaleFlagTypes.instance.symbolToNumeric(getStringAttrib("FLAGMODE", "normallanguage").toUpperCase()),
                getIntAttrib("FLAGHEIGHT", 12), getBooleanAttrib("SHOWISOCODE", false));
            c = localecb;
            attribs.remove("_LOCALES");
            helptextpresenter.registerTo(getFocusComponentForJComboBox(localecb), helpid);
          }
          case EXTERNALCOMBO -> {
            // KEY defaults to "__" and UNSELECTABLE to true, which adds the unselected entry.
            ExternalComboBox ecb = new ExternalComboBox(getStringAttrib("KEY", "__"), getBooleanAttrib("UNSELECTABLE", true));
            c = ecb;
            ecb.attachHelp(helptextpresenter, helpid);
          }
          case EXTERNALDOUBLECOMBO -> {
            ExternalDoubleComboBox edcb = new ExternalDoubleComboBox(getStringAttrib("KEY", "__"), getBooleanAttrib("UNSELECTABLE", true));
            c = edcb;
            edcb.attachHelp(helptextpresenter, helpid);
          }
          case MULTILINE -> {
            MultiLineEditor mle = new MultiLineEditor(getIntAttrib("SIZE", 50), getIntAttrib("LINES", 5));
            c = mle;
            mle.attachHelp(helptextpresenter, helpid);
          }
          case FLOAT, LONG -> {
            JTextField jt = (type == FLOAT) ? new NumericTextField(getIntAttrib("SIZE", 7), true)
                : new JTextField(getIntAttrib("SIZE", 10));
            c = jt;
            helptextpresenter.registerTo(jt, helpid);
          }
          case KEYSTROKE -> {
            KeyStrokeEditor kse = new KeyStrokeEditor();
            c = kse;
            kse.attachHelp(helptextpresenter, helpid);
          }
          case DATE -> {
            PropertyDateField pdf = new PropertyDateField();
            c = pdf;
            pdf.attachHelp(helptextpresenter, helpid);
          }
          case CHATSYMBOLCOMBO -> {
            ChatSymbolHolder tcsh;
            try {
              // KEY names a ChatSymbolHolder class with a public no-argument constructor, created
              // by reflection. On any failure the stack trace is printed and c stays null, so
              // endElement leaves the item out.
              tcsh = (ChatSymbolHolder) (Class.forName(getStringAttrib("KEY", "")).getConstructor().newInstance());
              ChatSymbolComboBox csymbolcombo = new ChatSymbolComboBox(tcsh, getBooleanAttrib("UNSELECTABLE", false),
                  getIntAttrib("DEFAULTVALUE", -1), rb);
              c = csymbolcombo;
              helptextpresenter.registerTo(getFocusComponentForJComboBox(csymbolcombo), helpid);
            } catch (Exception uix) {
              uix.printStackTrace();
            }
          }
        }
      }
      if (c != null) {
        helptextpresenter.registerTo(c, name + ".help");
      }
      return c;
    }

    public int getType() {
      return type;
    }

    public String getName() {
      return name;
    }

    public String getProperty() {
      return property;
    }

    /**
     * Properties are read with getProperty, so their defaults apply; for other maps the value must
     * be a String. Composite types read their own, sometimes suffixed, keys from hmap instead of
     * value.
     */
    public void loadToElement(Map<?, Object> hmap, boolean triggerNulls) {
      String value = (hmap instanceof Properties) ? ((Properties) hmap).getProperty(property) : (String) hmap.get(property);
      if (!triggerNulls && value == null) {
        return;
      }
      switch (type) {
        // A null value empties the field.
        case INT, STRING, FLOAT, LONG -> {
          ((JTextField) c).setText(value);
          ((JTextField) c).setCaretPosition(0);
        }
        case BOOL -> {
          ((JCheckBox) c).setSelected(Boolean.parseBoolean(value));
        }
        // A value missing from _KEYS, or a null value, selects index 0; the catch covers an
        // element without _KEYS.
        case COMBO, SLAFTHEME -> {
          int selidx = -1;
          try {
            selidx = ((List<?>) attribs.get("_KEYS")).indexOf(value);
          } catch (NullPointerException ignored) {
          }
          if (selidx < 0) {
            selidx = 0;
          }
          ((JComboBox<?>) c).setSelectedIndex(selidx);
        }
        case FONT -> {
          ((FontChoice) c).setData(hmap, property);
        }
        case LNF -> {
          ((LookAndFeelComboBox) c).setSelectedLookAndFeel(value);
        }
        case CUSTOMCOMBO, LOCALE -> {
          ((JComboBox<?>) c).setSelectedItem(value);
        }
        case FILENAME -> {
          ((FileNameChoice) c).setFilename(value);
        }
        case EXTERNALCOMBO -> {
          ((ExternalComboBox) c).setData(hmap, property);
        }
        case EXTERNALDOUBLECOMBO -> {
          ((ExternalDoubleComboBox) c).setData(hmap, property);
        }
        case MULTILINE -> {
          ((MultiLineEditor) c).setData(hmap, property);
        }
        case KEYSTROKE -> {
          ((KeyStrokeEditor) c).setKeyStroke(value);
        }
        case DATE -> {
          ((PropertyDateField) c).setData(hmap, property);
        }
        case CHATSYMBOLCOMBO -> {
          // A non-numeric value throws NumberFormatException from here; null selects the default
          // symbol.
          if (value != null) {
            ((ChatSymbolComboBox) c).setSelectedSymbol(Integer.parseInt(value));
          } else {
            ((ChatSymbolComboBox) c).setDefaultSymbol();
          }
        }
      }
    }

    /**
     * Writes the control's state under the property, per type. Parse failures of INT, FLOAT and
     * LONG leave the existing entry and report "numeric.error" with the item's label in the
     * footer; an empty INT, FLOAT or LONG field also leaves the entry, whereas an empty STRING
     * removes it.
     */
    @SuppressWarnings("unchecked")
    public void storeToMap(Map<Object, Object> hmap) {
      switch (type) {
        case INT -> {
          String line = ((JTextField) c).getText();
          if (line != null && line.length() > 0) {
            try {
              // Re-formatting normalises the text, e.g. "007" is stored as "7".
              int tint = Integer.parseInt(line);
              hmap.put(property, Integer.toString(tint));
            } catch (NumberFormatException nfex) {
              if (footer != null) {
                footer.setText(MF.format(RB.getString(rb, "numeric.error"), RB.getString(rb, name + ".label")));
              }
              return;
            }
          }
        }
        case STRING -> {
          String line = ((JTextField) c).getText();
          if (line != null && line.length() > 0) {
            hmap.put(property, line);
          } else {
            hmap.remove(property);
          }
        }
        case BOOL -> {
          hmap.put(property, Boolean.toString(((JCheckBox) c).isSelected()));
        }
        // The selected index picks the stored key from _KEYS: with alternatives "a" and "b" and
        // the second entry selected, "b" is written.
        case COMBO, SLAFTHEME ->
          hmap.put(property, ((List<Object>) attribs.get("_KEYS")).get(((JComboBox<?>) c).getSelectedIndex()));
        case FONT -> {
          ((FontChoice) c).getData(hmap, property);
        }
        case LNF -> {
          hmap.put(property, ((LookAndFeelComboBox) c).getSelectedLookAndFeel());
        }
        case CUSTOMCOMBO, LOCALE -> {
          // The selected item's text is stored; with nothing selected the entry stays unchanged.
          Optional.ofNullable(((JComboBox<?>) c).getSelectedItem()).ifPresent(t -> hmap.put(property, t.toString()));
        }
        case FILENAME -> {
          hmap.put(property, ((FileNameChoice) c).getFilename());
        }
        case EXTERNALCOMBO -> {
          ((ExternalComboBox) c).getData(hmap, property);
        }
        case EXTERNALDOUBLECOMBO -> {
          ((ExternalDoubleComboBox) c).getData(hmap, property);
        }
        case MULTILINE -> {
          ((MultiLineEditor) c).getData(hmap, property);
        }
        case FLOAT -> {
          try {
            NumericTextField ntf = (NumericTextField) c;
            String line = ntf.getText();
            if (line != null && line.length() > 0) {
              hmap.put(property, ntf.getDoubleAsObject().toString());
            }
          } catch (Exception nfex) {
            if (footer != null) {
              footer.setText(MF.format(RB.getString(rb, "numeric.error"), RB.getString(rb, name + ".label")));
            }
            return;
          }
        }
        case LONG -> {
          try {
            String line = ((JTextField) c).getText();
            // A parse failure inside the Optional mapping is thrown out of this line and handled
            // below.
            StringUtilities.ifHasContent(line).map(Long::parseLong).ifPresent(t -> hmap.put(property, Long.toString(t)));
          } catch (NumberFormatException nfex) {
            if (footer != null) {
              footer.setText(MF.format(RB.getString(rb, "numeric.error"), RB.getString(rb, name + ".label")));
            }
            return;
          }
        }
        case KEYSTROKE -> {
          ((KeyStrokeEditor) c).putKeyStroke(hmap, property);
        }
        case DATE -> {
          ((PropertyDateField) c).getData(hmap, property);
        }
        case CHATSYMBOLCOMBO -> {
          // The number of the selected symbol is written, whatever it is.
          hmap.put(property, Integer.toString(((ChatSymbolComboBox) c).getSelectedSymbol()));
        }
      }
    }
  }

  /**
   * SAX handler that builds the layout; element names are compared upper-cased by local name. ITEM
   * start creates the current element, nested ALTERNATIVE, LOCALE, ALLLOCALES and ALLLANGUAGES
   * attach to it, and ITEM end builds its control and adds it to the current panel. LINE and LABEL
   * add a separator or text, PAGE end turns the current panel into a tab, and without any PAGE the
   * single panel becomes the main component at document end.
   */
  private class PropertyControlBuilder implements ContentHandler {

    private JComponent maincomponent;
    private Locator locator;
    private final Map<String, PropertyControlElement> pcbpropertycontrolers = new HashMap<>();
    private final Map<String, PropertyControlElement> pcbcustomcombos = new HashMap<>();
    private final Set<ExternalCombo> pcbexternalcombos = new HashSet<>();
    private JPanel currentpanel;
    private PropertyControlElement currentelement;
    private String currentpagename;

    public PropertyControlBuilder() {
    }

    public JComponent getMainComponent() {
      return maincomponent;
    }

    public Map<String, PropertyControlElement> getPropertyControlers() {
      return pcbpropertycontrolers;
    }

    public Map<String, PropertyControlElement> getCustomCombos() {
      return pcbcustomcombos;
    }

    public Set<ExternalCombo> getExternalCombos() {
      return pcbexternalcombos;
    }

    /**
     * Needs currentpanel to exist, i.e. at least one LINE, LABEL or built ITEM since the last PAGE
     * end. Appends an empty filler with expandingtableC constraints and a 10-pixel empty border,
     * and registers the panel under the empty help key.
     */
    private JPanel getFinishedCurrentPanel() {
      currentpanel.add(new JPanel(), GBC.expandingtableC);
      currentpanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      helptextpresenter.registerTo(currentpanel, "");
      return currentpanel;
    }

    @Override
    public void setDocumentLocator(Locator locator) {
      this.locator = locator;
    }

    public Locator getDocumentLocator() {
      return locator;
    }

    @Override
    public void startDocument() {
    }

    /**
     * With pages the tabbed pane already is the main component; otherwise the lone panel is
     * wrapped in a scroll pane. The locator is released once parsing ends.
     */
    @Override
    public void endDocument() {
      if (maincomponent == null) {
        maincomponent = new JScrollPane(getFinishedCurrentPanel());
      }
      locator = null;
    }

    @Override
    public void startPrefixMapping(String string, String string1) {
    }

    @Override
    public void endPrefixMapping(String string) {
    }

    /**
     * Attribute names are upper-cased, so PropertyControlElement reads them as NAME, TYPE, PROP
     * and so on whatever their case in the XML.
     */
    @Override
    public void startElement(String string, String string1, String string2, Attributes atts) {
      int len = atts.getLength();
      Map<String, Object> attribs = new HashMap<>();
      for (int i = 0; i < len; i++) {
        attribs.put(atts.getLocalName(i).toUpperCase(), atts.getValue(i));
      }
      switch (string1.toUpperCase()) {
        case "ITEM" -> {
          currentelement = new PropertyControlElement(attribs);
        }
        case "PAGE" -> {
          // Remembered for the tab title at PAGE end.
          currentpagename = (String) attribs.get("NAME");
        }
        case "LINE" -> {
          if (currentpanel == null) {
            currentpanel = new JPanel(GBC.gbl);
          }
          currentpanel.add(new JSeparator(), GBC.separatorHC);
        }
        case "LABEL" -> {
          if (currentpanel == null) {
            currentpanel = new JPanel(GBC.gbl);
          }
          currentpanel.add(new JLabel(RB.getString(rb, (String) attribs.get("NAME"))), GBC.rhorizelemC);
        }
        case "ALTERNATIVE" -> {
          // currentelement is not cleared at ITEM end, so these nested elements attach to the most
          // recently started item.
          currentelement.addAlternative((String) attribs.get("VALUE"), (String) attribs.get("NAME"));
        }
        case "LOCALE" -> {
          currentelement.addLocale((String) attribs.get("LANGUAGE"), (String) attribs.get("COUNTRY"), (String) attribs.get("VARIANT"));
        }
        case "ALLLOCALES" -> {
          currentelement.setAllLocales();
        }
        case "ALLLANGUAGES" -> {
          currentelement.setAllLanguages();
        }
      }
    }

    @Override
    public void characters(char[] chrs, int i, int i1) {
    }

    /**
     * ITEM end lays out and records the element, PAGE end closes the current panel into a tab,
     * PROPERTIES end registers the main component under the empty help key.
     */
    @Override
    public void endElement(String string, String string1, String string2) {
      String localname = string1.toUpperCase();
      if ("ITEM".equals(localname)) {
        // Items whose control could not be built are skipped entirely, so they are neither in
        // propertycontrolers nor loaded or stored.
        if (currentelement == null || currentelement.getComponent() == null) {
          return;
        }
        if (currentpanel == null) {
          currentpanel = new JPanel(GBC.gbl);
        }
        String elname = RB.getString(rb, currentelement.getName() + ".label");
        // setElementTitle files the title under the help key registered last, which is
        // "<name>.help" from the getComponent call just above; this has to happen before any other
        // registration changes that key.
        helptextpresenter.setElementTitle(elname);
        QSwingUtilities.addLinkedLabelAndElementToPanel(currentpanel, elname, currentelement.getComponent(), GBC.elemC, GBC.relemC);
        if (currentelement.getType() == CUSTOMCOMBO) {
          pcbcustomcombos.put(currentelement.getProperty(), currentelement);
        } else if (currentelement.getType() == EXTERNALCOMBO || currentelement.getType() == EXTERNALDOUBLECOMBO) {
          // Only these two types implement ExternalCombo.
          pcbexternalcombos.add((ExternalCombo) currentelement.getComponent());
        }
        pcbpropertycontrolers.put(currentelement.getProperty(), currentelement);
      } else if ("PAGE".equals(localname)) {
        if (maincomponent == null) {
          maincomponent = new JTabbedPane();
        }
        // The tab title comes from TOM.addTabbedPane with the page name; resetting currentpanel
        // makes the next page start on a new panel.
        TOM.addTabbedPane(rb, (JTabbedPane) maincomponent, new JScrollPane(getFinishedCurrentPanel()), currentpagename);
        currentpanel = null;
      } else if ("PROPERTIES".equals(localname)) {
        if (maincomponent != null) {
          helptextpresenter.registerTo(maincomponent, "");
        }
      }
    }

    @Override
    public void ignorableWhitespace(char[] chrs, int i, int i1) {
    }

    @Override
    public void processingInstruction(String string, String string1) {
    }

    @Override
    public void skippedEntity(String string) {
    }
  }

  /**
   * Maps each registered component to a resource key and keys to titles; on focus it shows the
   * title followed by rb's text for that key. Registering a component again changes its key
   * without adding a second listener.
   */
  private class HelpTextPresenter implements FocusListener {

    private final Map<Component, String> elementstore;
    private final Map<String, String> titlestore;
    private String lastkey;

    public HelpTextPresenter() {
      elementstore = new HashMap<>();
      titlestore = new HashMap<>();
    }

    /**
     * lastkey lets setElementTitle attach a title to the most recent registration.
     */
    public void registerTo(Component element, String key) {
      if (!elementstore.containsKey(element)) {
        element.addFocusListener(this);
      }
      elementstore.put(element, key);
      lastkey = key;
    }

    /**
     * The title gets a colon unless it already ends with one, plus a blank line: "Port" becomes
     * "Port:\n\n". Empty or null labels are ignored.
     */
    public void setElementTitle(String label) {
      if (label == null || label.length() == 0) {
        return;
      }
      if (!label.endsWith(":")) {
        label += ":";
      }
      label += "\n\n";
      titlestore.put(lastkey, label);
    }

    /**
     * A component without a key gives a null key, and a key missing from rb throws; both leave the
     * help area empty.
     */
    @Override
    public void focusGained(FocusEvent fe) {
      String key = elementstore.get(fe.getSource());
      try {
        String label = titlestore.get(key);
        helptextarea.setText(((label == null) ? "" : label) + rb.getString(key));
        helptextarea.setCaretPosition(0);
      } catch (MissingResourceException | NullPointerException ex) {
        helptextarea.setText("");
      } catch (Exception ex) {
        ex.printStackTrace();
        helptextarea.setText("");
      }
    }

    @Override
    public void focusLost(FocusEvent fe) {
    }
  }

  /**
   * Copies a bundle with ".label" appended to each key, e.g. "port" becomes "port.label", so plain
   * label texts answer the "<name>.label" lookups of this editor.
   */
  public static class DotLabelResourceBundle extends MapResourceBundle {

    public DotLabelResourceBundle(ResourceBundle rb) {
      this.mymap = new HashMap<>();
      for (Enumeration<String> enm = rb.getKeys(); enm.hasMoreElements();) {
        String key = enm.nextElement();
        this.mymap.put(key + ".label", rb.getString(key));
      }
    }
  }
}
