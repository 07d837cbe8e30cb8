package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.ResourceLoader;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.NumberedStringComparator;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.guiclient.multi.ServerDataStorage;
import de.wellenex.ebus.util.EntityReference;
import de.wellenex.ebus.util.TableTypeHolder;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Ein Editor fuer eine Entity-Referenz aus Tabellentyp und Zeilenindex.
 */
public class EntityReferenceEditor extends JPanel
{

  //
  // Konstanten
  //

  private static final ResourceBundle rb = RB.getBundle(EntityReferenceEditor.class);

  private static final ResourceBundle entitybindingrb = RB.getBundle(EntityReference.class);

  // Trennzeichen fuer GUIState
  private static final char sepchar = '~';

  /**
   * Breites Layout, Typ und Zeile in einer Zeile
   */
  public static final int WIDELAYOUT = 0;

  /**
   * Schmales Layout, Typ in eigener Zeile
   */
  public static final int NARROWLAYOUT = 1;

  /**
   * Zeilenlayout
   */
  public static final int ROWLAYOUT = 2;

  /**
   * Kompaktes Layout in einer Zeile, fuer Tabellenzellen gedacht
   */
  public static final int TABLECELLLAYOUT = 3;

  /**
   * Definiert: Leer, also noch keine Auswahl geschehen
   */
  public static final int EMPTY = 0;

  /**
   * Definiert: Tabellentyp und Index definiert, Beschreibung wird aber gesucht
   */
  public static final int PROGRESS = 1;

  /**
   * Definiert: Server hat die Beschreibung nicht geliefert
   */
  public static final int UNKNOWN = 2;

  /**
   * Definiert: Beschreibung erhalten
   */
  public static final int FINISHED = 3;

  /**
   * Alle Tabellentypen, die hier ueberhaupt eine Rolle spielen
   */
  public static final QuickIntArray ALLTABLETYPES = new QuickIntArray(1090
	, 1030
	, 1150
	, 6030
	, 1000
	, 1010
	, 1020
	, 1040
	, 1050
	, 1060
	, 1540
	, 6540
	, 6100
	, 1570
	, 1630
  );

  /**
   * Tabellentypen, deren Zeile ueber ein Textfeld eingegeben wird
   */
  public static final QuickIntArray TEXTFIELDTYPES = new QuickIntArray(1090
	, 6030
	, 6540
	, 6100
	, 1570
	, 1630
  );

  //
  // GUI-Komponenten
  //

  private final JComboBox<String> tabletypecb;

  private final JComboBox<String> rowindexcb;

  private final JToggleButton rowindexsortbutton;

  private final JTextField rowindexfield;

  private final DocumentListener rowindexdoclistener;

  private final DescriptionArea descriptionarea;

  private final NumberedStringComboBoxModel tabletypecbm, rowindexcbm;

  private final JPanel innerpanel;

  private final CardLayout rowindexlayout;

  private final JPanel rowindexpanel;

  //
  // Server-seitig angegebene Zusaetze
  //

  private SessionConnector sc;

  private ServerDataStorage sds;

  private int orgnr;

  //
  // Anzuzeigende Besonderheiten
  //

  private JLabeller footer;

  //
  // Anzuzeigender Status
  //

  private QuickIntArray allowedtabletypes = null;

  private int tabletype = -1;

  private int state = EntityReferenceEditor.EMPTY;

  private boolean isadjusting = false;

  private String rowindexlayoutkey;

  private EntityReference entityreference;

  private String description;

  private String servererrormsg;

  private boolean externallyset;

  /**
   * Konstruiere neuen Edtior
   * 
   * @param orgnr Organisationsnummer
   * @param sc Session-Connector
   * @param sds Storage fuer die Daten
   * @param layout Layout
   * @param allowedtabletypes Liste zulaessiger Typen. Kann null sein, dann gilt eine Standardliste.
   */
  public EntityReferenceEditor(final SessionConnector sc, final int orgnr, final ServerDataStorage sds, int layout,
	  QuickIntArray allowedtabletypes) {

    setEnvironment(orgnr, sc, sds);

    // Typliste erzeugen
    innerpanel = new JPanel(GBC.gbl);
    innerpanel.add(tabletypecb = new JComboBox(tabletypecbm = new NumberedStringComboBoxModel())
	, layout != EntityReferenceEditor.WIDELAYOUT && layout != EntityReferenceEditor.TABLECELLLAYOUT ? GBC.rhorizelemC
		: GBC.elemC);

    final JPanel tmppanel = new JPanel(GBC.gbl);

    // Darin kommt der RowIndex
    tmppanel.add(rowindexcb = new JComboBox(rowindexcbm = new NumberedStringComboBoxModel(true))
	, GBC.horizelemC);
    // Pinning the preferred size to the minimum keeps long row entries from widening the layout.
    rowindexcb.setPreferredSize(rowindexcb.getMinimumSize());

    // Ferner der Umschalter fuer Sortierung
    tmppanel.add(rowindexsortbutton = TOM.makeAnyButton(rb, "button.rowindexsort", new JToggleButton()));
    rowindexsortbutton.setMargin(new Insets(2, 2, 2, 2));

    // Der Kartenlayouter
    rowindexpanel = new JPanel(rowindexlayout = new CardLayout());
    rowindexpanel.add("EMPTY", new JPanel());
    rowindexpanel.add("COMBO", tmppanel);
    rowindexpanel.add("FIELD", rowindexfield = new JTextField(20));

    innerpanel.add(rowindexpanel, (layout == EntityReferenceEditor.TABLECELLLAYOUT ? GBC.elemC : GBC.rhorizelemC));

    // Freiplatz fuer Beschreibung
    if (layout == EntityReferenceEditor.TABLECELLLAYOUT) {
      rowindexfield.setMaximumSize(rowindexfield.getPreferredSize());
      descriptionarea = new DescriptionArea(JLabel.class);
      innerpanel.add(descriptionarea.getComponent(), GBC.rhorizelemC);
    } else {
      rowindexfield.setPreferredSize(rowindexfield.getMinimumSize());
      rowindexfield.setMaximumSize(rowindexfield.getPreferredSize());
      rowindexfield.setMinimumSize(rowindexfield.getPreferredSize());

      // Freiplatz fuer Beschreibung hat eine eigene Zeile
      descriptionarea = new DescriptionArea(JTextArea.class);
      innerpanel.add(new JScrollPane(descriptionarea.getComponent())
	  , GBC.expandingtableC);
    }

    setLayout(new BorderLayout());
    add(BorderLayout.CENTER, innerpanel);

    if (layout == EntityReferenceEditor.TABLECELLLAYOUT) {
      // The row for allowedtabletypes is taken before the intersection with ALLTABLETYPES. With up
      // to two types, focus skips the type combo and goes to the visible row input.
      final boolean tabletypeselection = allowedtabletypes == null || allowedtabletypes.length() > 2;
      addFocusListener(new FocusListener() {
	public void focusGained(final FocusEvent e) {
	  if (tabletypeselection)
	    tabletypecb.requestFocus();
	  else if ("FIELD".equals(rowindexlayoutkey)) // NOI18N
	    rowindexfield.requestFocus();
	  else if ("COMBO".equals(rowindexlayoutkey)) // NOI18N
	    rowindexcb.requestFocus();
	}

	public void focusLost(final FocusEvent e) {
	}
      });
    }

    // Bei Aendern des Tabellentyps muss eine gewisse Identifzierung der
    // Zeile von diesem angefordert werden
    tabletypecb.addActionListener(e -> {
      if (isadjusting)
	return;
      final int newtabletype = tabletypecbm.GUI2NSIdx(tabletypecb.getSelectedIndex());
      if (newtabletype == tabletype)
	return;
      doSetTableType(newtabletype, null);
    });

    // Aendern der Anzeige sortiert die Listen neu
    rowindexsortbutton.addActionListener(e -> {
      if (isadjusting)
	return;
      rowindexsortbutton.setIcon(ResourceLoader.getIcon(
	  RB.getString(rb, "button.rowindexsort."
	      + (rowindexsortbutton.isSelected() ? "pressed" : "") + "iconfile")));
      rowindexcbm.setAddNrFirst(rowindexsortbutton.isSelected());
      reorderCMBEntries();
    });

    // Bei Ende der Eingabe der Zeilennummer wird eine Beschreibung dazu aus
    // dem Server geholt und dieser angezeigt
    rowindexcb.addActionListener(e -> {
      // A combo pick always queries the server, since finishIfNeeded with a null callback calls
      // finish unconditionally.
      externallyset = false;
      setState(EntityReferenceEditor.PROGRESS);
      entityreference.setRowIndex(rowindexcbm.GUI2NSIdx(rowindexcb.getSelectedIndex()));
      description = null; // Server ermittelt ihn
      setState(EntityReferenceEditor.FINISHED);
      finishIfNeeded(null);
    });

    // Bei direkter Eingabe muss die Beschreibung selber gebaut werden
    rowindexfield.getDocument().addDocumentListener(rowindexdoclistener = new DocumentListener() {
      public void changedUpdate(final DocumentEvent evt) {
	doHandle();
      }

      public void insertUpdate(final DocumentEvent evt) {
	doHandle();
      }

      public void removeUpdate(final DocumentEvent evt) {
	doHandle();
      }

      // Each edit invalidates the row index and uses the raw text as description. Empty text
      // counts as EMPTY.
      private void doHandle() {
	externallyset = false;
	entityreference.setRowIndex(-1);
	description = rowindexfield.getText();
	setState(description.length() == 0 ? EntityReferenceEditor.EMPTY : EntityReferenceEditor.PROGRESS);
      }
    });

    // Enter in the field triggers resolution by the server.
    rowindexfield.addActionListener(e -> {
      externallyset = false;
      finishIfNeeded(null);
    });

    // entityreference must exist before setAllowedTableTypes and setSelectedIndex, because the
    // resulting doSetTableType writes into it.
    entityreference = new EntityReference(-1, -1);
    setAllowedTableTypes(allowedtabletypes);

    description = null;
    setRowIndexLayoutKey("EMPTY");
    // Selecting index 0 fires the type listener, so a single allowed type is loaded right away.
    tabletypecb.setSelectedIndex(0);
    // Set last, because the listeners fired during setup may have cleared the flag.
    externallyset = true;
  }

  /**
   * Konstruiere neuen Editor ohne Server-Anbindung
   * 
   * @param layout Anzeigeart
   * @param allowedtabletypes Liste der erlaubten Typen
   */
  public EntityReferenceEditor(final int layout, QuickIntArray allowedtabletypes) {
    this(null, -1, null, layout, allowedtabletypes);
  }

  /**
   * Konstruiere neuen Editor ohne Server-Anbindung mit genau einer Referenz
   * 
   * @param layout Anzeigeart
   * @param tabletype Typ der einzig moeglichen Referenz
   */
  public EntityReferenceEditor(final int layout, final int tabletype) {
    this(layout, new QuickIntArray(new int[] { tabletype }));
  }

  /**
   * Konstruiere neuen Editor ohne Server-Anbindung ohne Vorgabe fuer erlaubte Referenzen.
   * 
   * @param layout Anzeigeart
   */
  public EntityReferenceEditor(final int layout) {
    this(layout, (QuickIntArray) null);
  }

  /**
   * Loesche alles
   */
  public void clear() {
    // Selecting index 0 may fire doSetTableType through the listener. doClear then resets the rest
    // from the selected entry.
    externallyset = true;
    tabletypecb.setSelectedIndex(0);
    doClear();
  }

  /**
   * Ist der Editor von aussen gesetzt?
   * 
   * direkt nach Konstruktion <code>true</code>, nach Benutzereingaben <code>false</code>
   * 
   * @return Externalgesetzt-Flag
   */
  public boolean isExternallySet() {
    return externallyset;
  }

  /**
   * Setze neue Liste von zugelassenen Tabellentypen
   * 
   * @param allowedtabletypes Liste der Tabellentypen, null bedeutet alle
   */
  public void setAllowedTableTypes(QuickIntArray allowedtabletypes) {
    // Only types that also appear in ALLTABLETYPES survive, so unknown types are silently dropped.
    // An empty result is rejected.
    this.allowedtabletypes = allowedtabletypes == null ? EntityReferenceEditor.ALLTABLETYPES : new QuickIntArray(
	EntityReferenceEditor.ALLTABLETYPES).intersectWith(allowedtabletypes);

    if (this.allowedtabletypes.length() == 0)
      throw new IllegalArgumentException("error.noallowedtabletypesgiven");

    tabletypecbm.clear();
    // With a single type there is no placeholder, index 0 is that type and the combo is hidden.
    // With several types the placeholder -1 comes first.
    if (this.allowedtabletypes.length() == 1) {
      tabletypecbm.add(new NumberedString(this.allowedtabletypes.get(0)
	  , TableTypeHolder.instance.numericToI18N(this.allowedtabletypes.get(0))));
    } else {
      tabletypecbm.add(new NumberedString(-1, RB.getString(rb, "label.selecttype")));
      for (int i = 0; i < this.allowedtabletypes.length(); i++)
	tabletypecbm.add(new NumberedString(this.allowedtabletypes.get(i)
	    , TableTypeHolder.instance.numericToI18N(this.allowedtabletypes.get(i))));
    }

    tabletypecb.setVisible(tabletypecbm.getSize() != 1);
  }

  private void doClear() {
    tabletype = tabletypecbm.GUI2NSIdx(tabletypecb.getSelectedIndex());
    entityreference.setTableType(tabletype);
    rowindexfield.setText("");
    descriptionarea.clear();
    // With a single allowed type the row input card stays visible.
    if (tabletypecbm.getSize() > 1)
      setRowIndexLayoutKey("EMPTY");
    setState(EntityReferenceEditor.EMPTY);
  }

  /**
   * Setze Tabellentyp
   * 
   * @param tabletype Zu setzender Tabellentyp
   * @param whendone Callback, aufzurufen, wenn Vorbereitungen abgeschlossen sind. call-back wird nicht aufgerufen, falls
   *          der Editor nun im Status EMPTY ist
   */
  private void doSetTableType(int tabletype, final Runnable whendone) {
    this.tabletype = tabletype;
    entityreference.setTableType(this.tabletype);
    rowindexfield.setText("");
    descriptionarea.clear();

    // During setGuiState only type, text field and description are reset. setGuiState loads the
    // row list and picks the layout itself.
    if (isadjusting)
      return;

    // -1 is the number of the "select type" placeholder entry, so no row input is offered.
    if (this.tabletype == -1) {
      setRowIndexLayoutKey("EMPTY");
      setState(EntityReferenceEditor.EMPTY);
      return;
    }

    if (!EntityReferenceEditor.TEXTFIELDTYPES.contains(this.tabletype)) {

      // Without a data storage no row list can be loaded, so no row input is offered.
      if (sds == null) {
	setRowIndexLayoutKey("EMPTY");
	setState(EntityReferenceEditor.EMPTY);
	return;
      }

      // Non-text types take their row list from the data storage, keyed by orgnr and table type.
      // The rest runs only once that data is available.
      final Object keyhandle = sds
	  .getKeyHandle(orgnr, 83120, Integer.valueOf(this.tabletype));

      sds.ensureAvailability(sc, keyhandle, () -> {
	final Object content = sds.get(keyhandle);
	if (content != null && content instanceof List) {
	  rowindexcbm.setContent((List<NumberedString>) content);
	  if (((List<NumberedString>) content).size() > 0) {
	    rowindexcb.setEnabled(true);
	    reorderCMBEntries();
	    rowindexcb.setSelectedIndex(-1);
	  } else {
	    rowindexcb.setEnabled(false);
	  }

	  setRowIndexLayoutKey("COMBO");
	} else {
	  // Server kann die Anzeige bzw. Aufloesung nicht richtig -> Text
	  setRowIndexLayoutKey("FIELD");
	}
	// Passing through EMPTY clears the description. A non-empty list then reports FINISHED.
	setState(EntityReferenceEditor.EMPTY);

	if (content instanceof List)
	  if (((List<?>) content).size() > 0)
	    setState(EntityReferenceEditor.FINISHED);

	// The callback runs only after the list is loaded. For type -1 it never runs.
	if (whendone != null)
	  whendone.run();
      });

    } else {

      setRowIndexLayoutKey("FIELD");
      if (whendone != null)
	whendone.run();
    }
  }

  private void setRowIndexLayoutKey(final String newkey) {
    if (newkey.equals(rowindexlayoutkey))
      return;
    rowindexlayoutkey = newkey;
    rowindexlayout.show(rowindexpanel, rowindexlayoutkey);
  }

  private void reorderCMBEntries() {

    if (isadjusting)
      return;
    isadjusting = true;

    try {

      // Auswahl nach index merken
      final int ns = rowindexcbm.GUI2NSIdx(rowindexcb.getSelectedIndex());

      // Inhalt nach index sortieren
      final List<NumberedString> content = rowindexcbm.getContent();
      Collections.sort(content
	  , new NumberedStringComparator(rowindexsortbutton.isSelected() ? NumberedStringComparator.BYADDNR : NumberedStringComparator.BYNAME));

      // alles neu setzen
      rowindexcbm.clear();
      rowindexcbm.setContent(content);

      // Anzeige wiederherstellen
      rowindexcb.setSelectedIndex(rowindexcbm.NS2GUIIdx(ns));

    } finally {
      isadjusting = false;
    }
  }

  /**
   * Setze Umgebung. Notwendig, wenn Editor ohne Server-Anbindung erzeugt wurde und nun doch eine solche
   * vorgenommen werden soll.
   * 
   * @param orgnr Organisationsnummer
   * @param sc Session-Connector
   * @param sds Storage fuer die Daten
   */
  public void setEnvironment(final int orgnr, final SessionConnector sc, final ServerDataStorage sds) {
    this.orgnr = orgnr;
    this.sc = sc;
    this.sds = sds;
  }

  /**
   * Schliesse Zeile ab. Zuvor muss Tabellentyp und ggf. Index eingegeben worden sein.
   * 
   * @param whendone Callback, aufzurufen, wenn die Antwort des Servers verarbeitet ist
   */
  public void finish(final Runnable whendone) {

    // finish always reposts itself to the async dispatch thread so the blocking queryNE does not
    // run on the caller's thread. The reply is then handled on the Swing event thread.
    if (!AsyncEventDispatcher.isAsyncDispatchThread()) {

      AsyncEventDispatcher.invokeLater(() -> {
	finish(whendone);
      });
    } else {

      // description is null for combo types, so the server supplies it. For text field types it
      // holds the typed text.
      final ServerReply sr = sc.queryNE(83130, entityreference, description);

      EventQueue.invokeLater(() -> {
	// Only reply type 20 is taken as success. Any other reply leaves the editor in UNKNOWN with
	// the server message shown.
	if (sr.getReplyType() == 20) {

	  // The server's returned reference replaces the local one, so later getEntityReference calls
	  // hand out the server's object.
	  entityreference = (EntityReference) sr.getResult();
	  // Wenn eigene Beschreibung verwendet wird
	  if (EntityReferenceEditor.TEXTFIELDTYPES.contains(entityreference.getTableType()))
	    entityreference.setBindingEntityDescription(rowindexfield.getText());
	  descriptionarea.setDescription(MF.format(entitybindingrb, entityreference.getDescription()));
	  setState(EntityReferenceEditor.FINISHED);
	} else {
	  servererrormsg = ServerMessages.generateMessage(sr.getResult());
	  descriptionarea.setDescription(servererrormsg);
	  if (footer != null)
	    footer.setText(servererrormsg);
	  setState(EntityReferenceEditor.UNKNOWN);
	}
	if (whendone != null)
	  whendone.run();
      });
    }
  }

  /**
   * Wie finish(), aber nur, falls erforderlich.
   * 
   * @param whendone Callback, aufzurufen, wenn der Abschluss erledigt ist. Ohne Callback wird immer finish() aufgerufen.
   */
  public void finishIfNeeded(final Runnable whendone) {

    // Without a callback finish always runs. With a callback, the server is asked only while
    // PROGRESS and not adjusting. Otherwise the callback runs directly on the event thread, or is
    // queued there.
    if (whendone == null || (state == EntityReferenceEditor.PROGRESS && !isadjusting))
      finish(whendone);
    else if (EventQueue.isDispatchThread())
      whendone.run();
    else
      EventQueue.invokeLater(whendone);
  }

  /**
   * Wie finish if neeed, aber garantiert im AsyngThread
   */
  public void finishIfNeededInAsyncDispatchThread() {
    if (!AsyncEventDispatcher.isAsyncDispatchThread())
      throw new IllegalStateException("error.mustbecalledinasyncthread|" + Thread.currentThread().getName());
    finishIfNeeded(null);
  }

  /**
   * Setze Status
   * 
   * @param newstate Neuer Status
   */
  private void setState(final int newstate) {

    // An unchanged state fires no property change. EMPTY and PROGRESS also clear any shown
    // description.
    if (newstate == state)
      return;

    final int oldstate = state;
    state = newstate;
    if (state == EntityReferenceEditor.EMPTY || state == EntityReferenceEditor.PROGRESS)
      descriptionarea.clear();
    firePropertyChange("state", oldstate, this.state);
  }

  /**
   * Hole Status
   * 
   * @return Status
   */
  public int getState() {
    return state;
  }

  /**
   * Hole Referenz
   * 
   * @return Referenz, null, wenn der Editor nicht im Zustand "FINISHED" ist
   */
  public EntityReference getEntityReference() {

    return state == EntityReferenceEditor.FINISHED ? entityreference : null;
  }

  /**
   * Setze naechstes Referenzobjekt.
   * 
   * Dieses Objekt muss bei Erfolg im Zustand FINISHED sein
   * 
   * @param whendone Callback, aufzurufen, wenn Vorbereitungen abgeschlossen sind. call-back wird immer aufgerufen, auch
   *          EMPTY im Status ist
   */
  public void setEntityReference(EntityReference er, final Runnable whendone) {

    if (!allowedtabletypes.contains(er.getTableType()))
      throw new IllegalArgumentException("error.tabletypenotallowed|" + er.getTableType());

    er = new EntityReference(er);
    final EntityReference ner = er;
    // Every path of setEntityReference ends in externalwhendone, so externallyset is true afterwards. This
    // holds even when the server reply fails or the row is not in the list.
    final Runnable externalwhendone = () -> {
      externallyset = true;
      if (whendone != null)
	whendone.run();
    };

    doSetTableType(er.getTableType(), () -> {

      if (EntityReferenceEditor.TEXTFIELDTYPES.contains(ner.getTableType()))
	AsyncEventDispatcher.invokeLater(() -> {
	  final ServerReply sr = sc.queryNE(83133, ner, Boolean.TRUE);
	  EventQueue.invokeLater(() -> {
	    if (sr.getReplyType() != 20) {
	      externalwhendone.run();
	      return;
	    }
	    description = (String) sr.getResult();
	    // Setting the text fires the document listener, which sets PROGRESS and clears
	    // externallyset. finish then resolves it and externalwhendone sets the flag again.
	    rowindexfield.setText(description);
	    entityreference.setRowIndex(-1);
	    finish(externalwhendone);
	  });
	});

      else {
	// NS2GUIIdx gives -1 when the row number is not in the loaded list. In that case only the
	// callback runs and nothing is sent to the server.
	final int rowindex = rowindexcbm.NS2GUIIdx(ner.getRowIndex());
	if (rowindex > -1) {
	  rowindexcb.setSelectedIndex(rowindex);
	  entityreference.setRowIndex(ner.getRowIndex());
	  description = null;
	  finish(externalwhendone);
	} else
	  externalwhendone.run();
      }
    });
  }

  /**
   * Setze Referenz nicht durch Anfragen beim Server sondern nur durch Aufloesen der Daten aus dem uebergebenen Objekt.
   * 
   * Setzt dann auch den Tabellentypen.
   * 
   * @param er Zu setzendes EntityReference-Objekt
   * @param whendone Callback, aufzurufen, wenn Vorbereitungen abgeschlossen sind. call-back wird immer aufgerufen, auch
   *          EMPTY im Status ist
   */
  public void setEntityReferenceFromModel(final EntityReference er, final Runnable whendone) {

    if (!allowedtabletypes.contains(er.getTableType()))
      throw new IllegalArgumentException("error.tabletypenotallowed|" + er.getTableType());

    doSetTableType(er.getTableType(), () -> {

      if (EntityReferenceEditor.TEXTFIELDTYPES.contains(er.getTableType())) {
	// The caller's object itself is stored, so later setRowIndex or setTableType calls on
	// entityreference also change the caller's instance.
	entityreference = er;
	descriptionarea.setDescription(MF.format(entitybindingrb, entityreference.getDescription()));
	// Detach the document listener while the model text is written. Otherwise setText would reset
	// the row index to -1, replace description with the text and move the state to PROGRESS,
	// undoing the reference just stored.
	rowindexfield.getDocument().removeDocumentListener(rowindexdoclistener);
	rowindexfield.setText(entityreference.getBindingEntityDescription());
	rowindexfield.getDocument().addDocumentListener(rowindexdoclistener);
	setState(EntityReferenceEditor.FINISHED);
      } else {
	final int rowindex = rowindexcbm.NS2GUIIdx(er.getRowIndex());
	if (rowindex > -1) {
	  rowindexcb.setSelectedIndex(rowindex);
	  entityreference.setRowIndex(er.getRowIndex());
	  description = null;
	}
      }
      // Table type changes in doSetTableType do not move the type combo, so the combo is synced
      // here. Its listener then sees an unchanged type and returns.
      tabletypecb.setSelectedIndex(tabletypecbm.NS2GUIIdx(entityreference.getTableType()));
      if (whendone != null)
	whendone.run();
    });
  }

  /**
   * Hole Servernachricht
   * 
   * @return Servermeldung, null, wenn Edtior nicht im Zustand UNKNOWN
   */
  public String getServerErrorMsg() {

    return state == EntityReferenceEditor.UNKNOWN ? servererrormsg : null;
  }

  /**
   * Hole serialisierten GUI-Zustand
   * 
   * Spaeter kann dann mit setGuiState() wieder der zuletzt angezeigte Zustand erreicht werden
   * 
   * @return GUI-Zustand
   */
  public String getGUIState() {
    // Token format: tabletype~layoutkey~sort, then row part~description~state if a type is set,
    // then enabled. The row part is text~rowindex for FIELD and the row number for COMBO. Example:
    // "1030~COMBO~0~17~.~3~1".
    final StringBuffer result = new StringBuffer();

    result.append(tabletype).append(EntityReferenceEditor.sepchar)
	.append(rowindexlayoutkey).append(EntityReferenceEditor.sepchar)
	.append(rowindexsortbutton.isSelected() ? "1" : "0");
    if (tabletype > -1) {
      result.append(EntityReferenceEditor.sepchar);
      if ("FIELD".equals(rowindexlayoutkey)) { // NOI18N
	// '|' becomes 'I' and '~' becomes '-' so free text cannot split a token. Empty text is written
	// as "." because StringTokenizer skips empty tokens.
	String tmp = rowindexfield.getText().replace('|', 'I').replace(EntityReferenceEditor.sepchar, '-');
	result.append(tmp.length() == 0 ? "." : tmp).append(EntityReferenceEditor.sepchar)
	    .append(entityreference.getRowIndex());
      } else if ("COMBO".equals(rowindexlayoutkey)) // NOI18N
	result.append(rowindexcbm.GUI2NSIdx(rowindexcb.getSelectedIndex()));
      result.append(EntityReferenceEditor.sepchar);
      String tmp = descriptionarea.getDescription().replace('|', 'I').replace(EntityReferenceEditor.sepchar, '-');
      result.append(tmp.length() == 0 ? "." : tmp).append(EntityReferenceEditor.sepchar).append(state);
    }

    result.append(EntityReferenceEditor.sepchar).append(isEnabled() ? "1" : "0"); // NOI18N
    return result.toString();
  }

  /**
   * Setze GUI-Zustand
   * 
   * @param guistate GUI-Zustand, wie von getGUIState() zurueck geliefert
   */
  public void setGuiState(final String guistate) {

    // isadjusting makes the type combo listener, reorderCMBEntries and doSetTableType skip their
    // work while the saved state is replayed. It is reset only in continueSetGuiState or in the
    // branch with no table type.
    isadjusting = true;
    setEnabled(false);
    final StringTokenizer st = new StringTokenizer(guistate, Character.toString(EntityReferenceEditor.sepchar));

    tabletypecb.setSelectedIndex(tabletypecbm.NS2GUIIdx(Integer.parseInt(st.nextToken())));
    doSetTableType(tabletypecbm.GUI2NSIdx(tabletypecb.getSelectedIndex()), null);

    // Layout und Sortierung herstellen
    setRowIndexLayoutKey(st.nextToken());
    rowindexsortbutton.setSelected("1".equals(st.nextToken())); // NOI18N

    if (tabletype > -1) {
      if ("FIELD".equals(rowindexlayoutkey)) { // NOI18N
	String tmp = st.nextToken();
	rowindexfield.setText(".".equals(tmp) ? "" : tmp);
	entityreference.setRowIndex(Integer.parseInt(st.nextToken()));
	continueSetGuiState(st);
      } else {

	final Object keyhandle = sds
	    .getKeyHandle(orgnr, 83120, Integer.valueOf(tabletype));

	sds.ensureAvailability(sc, keyhandle, () -> {
	  final Object content = sds.get(keyhandle);
	  if (content != null && content instanceof List) {
	    rowindexcbm.setContent((List<NumberedString>) content);
	    if (((List<?>) content).size() > 0) {
	      // reorderCMBEntries returns at once while isadjusting is set, so the flag is dropped
	      // just for the sort and raised again afterwards.
	      isadjusting = false;
	      reorderCMBEntries();
	      isadjusting = true;
	      rowindexcb.setSelectedIndex(rowindexcbm.NS2GUIIdx(Integer.parseInt(st.nextToken())));
	    } else
	      st.nextToken();
	  } else {
	    setRowIndexLayoutKey("FIELD");
	    rowindexfield.setText("");
	    // The saved row token must still be consumed so that the description, state and enabled
	    // tokens stay aligned.
	    st.nextToken();
	  }
	  // Runs inside the availability callback, so the rest of the restore may happen after
	  // setGuiState has returned.
	  continueSetGuiState(st);
	});
      }
    } else {
      descriptionarea.clear();
      // The state is written directly instead of through setState, so no "state" property change
      // is fired during restore.
      state = EntityReferenceEditor.EMPTY;
      setEnabled(true);
      isadjusting = false;
    }
  }

  private void continueSetGuiState(final StringTokenizer st) {
    try {
      String tmp = st.nextToken();
      descriptionarea.setDescription(".".equals(tmp) ? "" : tmp);
      state = Integer.parseInt(st.nextToken());
      setEnabled("1".equals(st.nextToken()));
    } catch (final NoSuchElementException e) {
      // A state string with too few tokens falls back to a full clear instead of a half-restored
      // editor.
      clear();
    }
    isadjusting = false;
  }

  @Override
  public void setEnabled(boolean flag) {
      tabletypecb.setEnabled(flag);
      // The row combo stays disabled while it has no entries, even if the editor is enabled.
      rowindexcb.setEnabled(flag && rowindexcb.getItemCount()>0);
      rowindexfield.setEnabled(flag);
      rowindexsortbutton.setEnabled(flag);
      super.setEnabled(flag);
  }
  
  /**
   * Zeige Dialog zur Eingabe
   * 
   * Funktioniert nicht mit einer vorgegebenen Referenz.
   * 
   * @param parent Parent fuer den Dialog
   * @param entity Anker-Entitaet, darf nicht definiert sein
   * @param orgnr Organisationsnummer
   * @param sc SessionConnector
   * @param sds ServerDataStorage
   * @param handler Handler, wird mit der ausgewaehlten Referenz aufgerufen. Handler darf nicht null sein, wenn
   *          OK-Button gedrueckt wurde.
   */
  public static void showDialog(final Component parent, final EntityReference entity
	, final int orgnr, SessionConnector sc, ServerDataStorage sds, final Handler handler) {

    // Only a new reference can be entered; a preset one is rejected.
    if (entity != null)
      throw new IllegalStateException("error.nonnullinputnotsupported"); // NOI18N

    final EntityReferenceEditor editor = new EntityReferenceEditor(EntityReferenceEditor.WIDELAYOUT);
    editor.setEnvironment(orgnr, sc, sds);

    if (JOptionPane.showOptionDialog(parent, editor, RB.getString(rb, "title.dialog") // NOI18N
	, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {

      // The dialog result is checked only after any pending server resolution. handler is called
      // only in state FINISHED.
      editor.finishIfNeeded(() -> {
	if (editor.getState() == EntityReferenceEditor.EMPTY)
	  JOptionPane.showMessageDialog(parent, RB.getString(rb, "error.noinput") // NOI18N
	      , RB.getString(rb, "error.title"), JOptionPane.ERROR_MESSAGE); // NOI18N
	else if (editor.getState() == EntityReferenceEditor.UNKNOWN)
	  JOptionPane.showMessageDialog(parent
	      , ServerMessages.generateMessage(editor.getServerErrorMsg())
	      , RB.getString(rb, "error.title") // NOI18N
	      , JOptionPane.ERROR_MESSAGE);
	else if (editor.getState() != EntityReferenceEditor.FINISHED)
	  JOptionPane.showMessageDialog(parent
	      , MF.format(rb, "error.strange", editor.getState()) // NOI18N
	      , RB.getString(rb, "error.title") // NOI18N
	      , JOptionPane.ERROR_MESSAGE);
	else
	  handler.handle(editor.getEntityReference());
      });
    }
  }

  /**
   * Hole Beschreibung, die ausserhalb der Box angezeigt werden kann
   * 
   * @return aktuelle Beschreibung, kann leer sein
   */
  public String getExternalDescription() {
    // Gives "" unless the state is FINISHED. It then reads the field text or the selected combo
    // entry.
    return (getEntityReference() != null ? (EntityReferenceEditor.TEXTFIELDTYPES.contains(entityreference
	.getTableType()) ? rowindexfield.getText() : rowindexcbm.getElementAt(rowindexcb.getSelectedIndex()))
	: "").toString(); // NOI18N
  }

  /**
   * Hole Liste der zugelassenen Tabellentypen
   * 
   * @return Tabellentypen-Liste
   */
  public QuickIntArray getAllowedTableTypes() {
    return allowedtabletypes;
  }

  /**
   * Definiere Dialog-Handler
   */
  public static interface Handler
  {
    /**
     * Fuehre Callback aus
     * 
     * @param result Resultat des Dialogs
     */
    void handle(EntityReference result);
  }

  private static class DescriptionArea
  {

    private JComponent component;

    public DescriptionArea(final Class<?> componentclass) {

      // Only JLabel or JTextComponent classes with a public no-argument constructor are accepted.
      if (!(JLabel.class.isAssignableFrom(componentclass) || JTextComponent.class
	  .isAssignableFrom(componentclass)))
	throw new IllegalArgumentException();

      try {
	component = (JComponent) componentclass.getConstructor().newInstance();
      } catch (final InstantiationException e) {
	// nur zur Sicherheit
      } catch (final ReflectiveOperationException e) {
	throw new IllegalArgumentException();
      }

      // The description is display only, so it takes no focus and no edits.
      component.setFocusable(false); // Anzeigefeld
      if (component instanceof JTextComponent)
	((JTextComponent) component).setEditable(false);

      if (component instanceof JTextArea) {
	((JTextArea) component).setRows(3);
	((JTextArea) component).setColumns(1);
	((JTextArea) component).setLineWrap(true);
	((JTextArea) component).setWrapStyleWord(true);
      }

      component.setOpaque(false);
    }

    public JComponent getComponent() {
      return component;
    }

    public void setDescription(final String value) {
      if (component instanceof JTextComponent)
	((JTextComponent) component).setText(value);
      else if (component instanceof JLabel)
	((JLabel) component).setText((value.length() < 1 ? " " : value)); // NOI18N
      // The tooltip shows the full text where a label in a table cell is cut off.
      component.setToolTipText(value);
    }

    public String getDescription() {

      return component instanceof JLabel ? ((JLabel) component).getText()
	  : ((JTextComponent) component).getText();
    }

    public void clear() {
      setDescription("");
    }
  }
}
