package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.HierarchicalResourceBundle;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.Box;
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
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.metal.MetalComboBoxButton;

/** Eine einfache Editor-Komponente fuer die Werte der Sprachparameter eines Properties-Objektes.
*/
public class PropertiesEditor extends JPanel
{
  //// K O N S T A N S T E N ///// K O N S T A N S T E N ///// K O N S T A N S T E N ///// K O N S T A N S T E N ////

  /// Namen der von SLAFTHEME moeglichen Themes;
  private static final String[] slafthemes =
   new String[]{ "default", "kde", "gtk", "shadow", "mondrian", "tx", "alien",
    "clown", "ecologic", "sand", "children", "x11" };
  /// Eintragstyp INT.
  private final static int INT = 0;
  /// Eintragstyp STRING.
  private final static int STRING = 1;
  /// Eintragstyp BOOL.
  private final static int BOOL = 2;
  /// Eintragstyp COMBO.
  private final static int COMBO = 3;
  /// Eintragstyp FONT.
  private final static int FONT = 4;
  /// Eintragstyp LNF.
  private final static int LNF = 5;
  /// Eintragstyp SLAFTHEME.
  private final static int SLAFTHEME = 6;
  /// Eintragstyp LINE.
  private final static int LINE = 7;
  /// Eintragstyp CUSTOMCOMBO.
  private final static int CUSTOMCOMBO = 8;
  /// Eintragstyp FILENAME.
  private final static int FILENAME = 9;
  /// Eintragstyp LOCALE.
  private final static int LOCALE = 10;
  /** Liste der unterstuetzten Valenzen.
    *  Die Position hierin ist gleich dem Type des jeweiligen
    *  Properties-Eintrages.*/
  private final static List proptypelist =
   Arrays.asList( 
    new String[]{ "INT", "STRING", "BOOL", "COMBO", "FONT", "LNF", "SLAFTHEME",
    "LINE", "CUSTOMCOMBO", "FILENAME", "LOCALE" } );

  //// E I G E N S C H A F T E N ///// E I G E N S C H A F T E N ///// E I G E N S C H A F T E N ///// E I G E N S C H A F T E N ////

  /// Name des Properties-Prefixes fuer die Eintraege.
  private final String prefix;
  /// Wahr, wenn Karteireiter existieren sollen.
  private boolean cardexists;
  /// Anzahl der Eintragselemente.
  private int katnum;
  // Einige feste, aber erst bei der Initialisierung anzulegende Bereiche
  /// Typ des Eintrages (einer der statischen Konstanten-Werte).
  private final int[] kattype;
  /// Name des Property (key fuer einen moeglichen Import).
  private final String[] propname;
  /// Beschriftung fuer den Eintrag.
  private final String[] labelname;
  /// Karteireitername (wenn noetig).
  private final String[] cardtitle;
  /// Karteireiter-Tip (wenn noetig).
  private final String[] cardtitletip;
  /// JLabel-Elemente im GUI.
  private final JLabel[] jlabel;
  /// Eingabe- und sonstige Elemente (auch JSeparator) im GUI.
  private final JComponent[] katentryelem;
  /// Wertemoeglichkeiten (nicht null bei COMBO).
  private final List[] choicekatvalues;
  
  /// Haupt-Panel (JPanel oder JTabbedPane).
  private final JComponent mainpanel;
  /// ResourceBundle fuer Bezeichner.
  private final ResourceBundle rb;
  /** Fusszeilen-Element fuer Meldungen (wenn zugewiesen);
     * wird nie gefuellt, nur benutzt. */
  private JLabeller footer;
  /// Die aktuellen Fontnamen.
  private String[] fontnames;
  /// Hilfstexte.
  private final String[] helptext;
  /// Hilfstext-Bereich.
  private final JTextArea helptextarea;
  /// Hilfstext-Panel.
  private final JComponent helppane;
  /// Map einer Komponente des GUI zu ihrem Index.
  private final Map katelemmap;
  /// Map des Property-Namens einer CUSTOMCOMBO zu ihrem Index.
  private final Map customcombos;
  
  // K O N S T R U K T O R E N ///// K O N S T R U K T O R E N ///// K O N S T R U K T O R E N ////////////////////////

  /** Konstruktor mit ResourceBundle und Prefix.
    * Die Karteireitertitel erhalten einen Suffix ".card". */
  public PropertiesEditor(ResourceBundle local, String prefix)
  {
    // Arbeitsvariablen
    String s;
    int nachregkatnum;
    String pspref;
    int pscount;
    int psignum;
    int psinignum;
    int kattypei;
    int ignorekat;
    Insets myinsets;
    GridBagConstraints myGBC_labl;
    GridBagConstraints myGBC_entr;
    GridBagConstraints myGBC_sepa;
    JPanel actkarteipan;
    GridBagLayout mylayout =new GridBagLayout();
    List validitem;
    String valentry, vallabel;
    String choiceprefix;
    FocusAdapter focuslistener;
    this.prefix = prefix;

    if ( local != null )
    {
      rb= new HierarchicalResourceBundle();
      ((HierarchicalResourceBundle)rb).addBundle( local );
      ((HierarchicalResourceBundle)rb).addBundle( RB.getBundle( this ) );
    }
    else
      rb= RB.getBundle( this );

    // Nun die Schriftarten fuer den Fontwaehler holen.
    try
    {
      // NoClassDefFoundError is caught where the graphics classes cannot load; the three logical
      // Java font names are used then. FontChoice reads fontnames, so this must run before the
      // entries are built.
      fontnames = GraphicsEnvironment.
       getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    }
    catch ( NoClassDefFoundError ncdfe )
    {
      fontnames= new String[] { "Serif", "SansSerif", "Monospaced" };
    }

    // Fokuslistener einrichten
    focuslistener = new FocusAdapter()
    {
      public void focusGained( FocusEvent e )
      {
        // Focus on a component that is not in the map leaves the help text unchanged.
        Integer integer= (Integer) katelemmap.get( e.getSource() );

        if ( integer != null )
        {
          String s= helptext[ integer.intValue() ];
          helptextarea.setText( s == null ? "" : s );
        }
      }
    };

    // Hilfstext-Bereich einrichten
    helptextarea= new JTextArea();
    helptextarea.setRows( 7 );
    helptextarea.setLineWrap( true );
    helptextarea.setWrapStyleWord( true );
    helptextarea.setEditable( false );
    helppane= new JScrollPane( helptextarea );
    helppane.setBorder( new TitledBorder( new EtchedBorder(),
     RB.getString( rb, "helppane.title" ) ) );

    // Anzahl der Eintragselemente ermitteln
    nachregkatnum= 0;
    PropBaseNameIterator propbasenameiterator= new PropBaseNameIterator( prefix );

    while( propbasenameiterator.hasNext() )
    {
      pspref= (String) propbasenameiterator.next();

      // This must skip exactly the entries that the second loop skips with "continue", because
      // every array below is sized from this count.
      if ( ! "NULL".equals( rb.getString( pspref + ".label" ) ) )
        nachregkatnum++;
    }
    katnum= nachregkatnum;

    // Einige feste, aber erst bei der Initialisierung anzulegende Bereiche
    kattype= new int[ katnum ];
    propname= new String[ katnum ];
    labelname= new String[ katnum ];
    jlabel= new JLabel[ katnum ];
    katentryelem= new JComponent[ katnum ];
    cardtitle= new String[ katnum ];
    cardtitletip= new String[ katnum ];
    choicekatvalues= new List[ katnum ];

    helptext= new String[ katnum ];

    katelemmap = new HashMap();

    // Standard-Initialisierungen
    kattypei= 0;
    pscount= 0;
    cardexists= false;
    customcombos= new HashMap();

    pspref= prefix;
    propbasenameiterator= new PropBaseNameIterator( pspref );

    while( propbasenameiterator.hasNext() )
    {
      pspref= (String) propbasenameiterator.next();

      psinignum= -1;
      psignum= -1;

      s= rb.getString( pspref + ".label" );

      if ( "NULL".equals( s ) )
        continue;

      // Den Tab beachten
      try
      {
        // The card title is read after the "NULL" check, so a skipped entry writes no card title.
        // An entry with ".card" starts a new tab in the layout loop below.
        cardtitle[ pscount ]= rb.getString( pspref + ".card" );
        cardexists= true;

        try
        {
          cardtitletip[ pscount ]= rb.getString( pspref + ".card.tip" );
        }
        catch ( MissingResourceException mre )
        {
          // Kein Tip
        }
      }
      catch( MissingResourceException mre )
      {
        cardtitle[ pscount ]= null;
      }

      labelname[ pscount ]= s;

      // Schau nun mal bei einer Stringlaenge nach
      try
      {
        // A value of -1 means there is no usable ".size". The widths then fall back to 6 columns
        // for INT and 50 for STRING and FILENAME.
        psinignum= Integer.parseInt( rb.getString(pspref+".size" ) );
        psignum= psinignum;
      }
      catch ( NullPointerException npe )
      {
        // Nicht gesetzt
      }
      catch ( MissingResourceException mre )
      {
        // Nicht gesetzt       
      }
      catch ( NumberFormatException nfe )
      {
        // Ungueltiger Zahlenwert!
      }

      // ".prop" and ".type" have no catch, so a missing key ends the constructor with the bundle's
      // exception.
      propname[ pscount ] = rb.getString( pspref+".prop" );
      jlabel[ pscount ] = new JLabel( labelname[ pscount ] );

      // Nun schauen, wie die Zeile aussieht. 
      kattype[ pscount ]= (kattypei= mkprop( rb.getString( pspref+".type" ) ) );

      switch ( kattypei )
      {
      case INT:
        katentryelem[ pscount ] = new JTextField( psignum == -1 ? 6 : psignum );
        break;

      case STRING:
        katentryelem[ pscount ] = new JTextField( psignum == -1 ? 50 : psignum );
        break;

      case BOOL:
        katentryelem[ pscount ] = new JCheckBox();
        break;

      case COMBO:
        katentryelem[ pscount ] = new JComboBox();
        // Choices are read as choice0, choice1 and so on, and stop at the first missing ".label",
        // so a gap ends the list. A choice without ".value" stores its own number, so choice2
        // becomes "2". Stored value i belongs to combo item i.
        ignorekat = 0;
        vallabel= "";
        validitem= new ArrayList();
        choiceprefix= pspref;

        try
        {
          vallabel= rb.getString( choiceprefix + ".choice" + ignorekat + ".label" );
        }
        catch ( MissingResourceException mre )
        {
          // Standardlabel
          vallabel= null;
        }

        while ( vallabel != null )
        {
          valentry= "";

          try
          {
            valentry= rb.getString( choiceprefix + ".choice" + ignorekat + ".value" );
          }
          catch ( MissingResourceException mre )
          {
            // Standardlabel
            valentry= Integer.toString( ignorekat );
          }
          validitem.add( valentry );
          ((JComboBox)katentryelem[ pscount ]).addItem( vallabel );
          ignorekat++;
          vallabel= null;

          try
          {
            vallabel= rb.getString( choiceprefix + ".choice" + ignorekat + ".label" );
          }
          catch ( MissingResourceException mre )
          {
            // Standardlabel
          }
        }
        choicekatvalues[ pscount ]= validitem;
        break;

      case FONT:
        katentryelem[ pscount ]= new FontChoice();
        break;

      case LNF:
        katentryelem[ pscount ]= new LookAndFeelComboBox();
        break;

      case SLAFTHEME:
        katentryelem[ pscount ]= new JComboBox();
        validitem= new ArrayList();

        for ( int j= 0; j < slafthemes.length; j++ )
        {
          // The stored value is the theme name. Only the shown label comes from
          // "slaf.theme.<name>", and it falls back to the name itself.
          validitem.add( slafthemes[j] );

          try
          {
            vallabel= rb.getString( "slaf.theme." + slafthemes[j] );
          }
          catch ( MissingResourceException mre )
          {
            vallabel= slafthemes[j];
          }
          ((JComboBox)katentryelem[ pscount ]).addItem( vallabel );
        }
        choicekatvalues[ pscount ]= validitem;
        break;

      case LINE:
        katentryelem[ pscount ] = new JSeparator();
        break;

      case CUSTOMCOMBO:
        katentryelem[ pscount ] = new JComboBox();
        // The box stays empty until setCustomCombo fills it under this property name.
        customcombos.put( propname[ pscount ], Integer.valueOf( pscount ) );
        break;

      case FILENAME:
        String fileext= null;
        boolean dironly= false;

        try
        {
          fileext= rb.getString( pspref+".fileext" );
        }
        catch ( NullPointerException npe )
        {
          // nicht gesetzt
        }
        catch ( MissingResourceException mre )
        {
          // nicht gesetzt
        }

        try
        {
          dironly= Boolean.parseBoolean( rb.getString( pspref+".dironly" ) );
        }
        catch ( NullPointerException npe )
        {
          // nicht gesetzt
        }
        catch ( MissingResourceException mre )
        {
          // nicht gesetzt
        }
        katentryelem[ pscount ] = new FileNameChoice(
         psignum, dironly, fileext, labelname[ pscount ]);
        break;

      case LOCALE:
        List validlocales = new LinkedList();

        try
        {
          // A comma-separated list with each entry trimmed. Without ".locales" an empty list is
          // passed.
          StringTokenizer st = new StringTokenizer( rb.getString( pspref + ".locales"), "," );

          while ( st.hasMoreTokens() )
            validlocales.add( st.nextToken().trim() );
        }
        catch ( MissingResourceException mre )
        {
          // Geht auch so
        }
        katentryelem[ pscount ] = LocaleSelector.getComboBox( validlocales );
        break;
      }

      // Das "eigentliche" Label zuweisen
      jlabel[ pscount ].setLabelFor( katentryelem[ pscount ] );

      // Und die Mnemonics noch
      try
      {
        // Catching Throwable also covers an empty ".label.mnem" value, where charAt(0) throws.
        jlabel[ pscount ].setDisplayedMnemonic( rb.getString( pspref + ".label.mnem" ).charAt( 0 ) );
      }
      catch ( Throwable t )
      {
        // Unterlassen
      }

      try
      {
        jlabel[ pscount ].setToolTipText( rb.getString( pspref + ".tip" ) );
      }
      catch ( MissingResourceException mre )
      {
        // Ignorieren
      }

      try
      {
        // Help text starts with the label and a blank line. Without ".help" it stays null, and the
        // focus listener then shows an empty text.
        helptext[ pscount ]= labelname[ pscount ] + "\n\n" +
         rb.getString( pspref + ".help" );
      }
      catch ( MissingResourceException mre )
      {
        // Ignorieren
      }
      // Every focusable part of an entry is mapped to its index, so the single shared focus
      // listener can find the entry's help text.
      Integer integer= Integer.valueOf( pscount );
      katelemmap.put( jlabel[ pscount ], integer );

      if ( katentryelem[ pscount ] instanceof JComboBox )
      {
        // For combo boxes the component that actually receives focus must be registered, which is
        // not always the box itself.
        Component identcomp= getFocusComponentForJComboBox(
         (JComboBox) katentryelem[ pscount ] );
        katelemmap.put( identcomp, integer );
        identcomp.addFocusListener( focuslistener );
      }
      else if ( katentryelem[ pscount ] instanceof FontChoice )
      {
        ((FontChoice) katentryelem[ pscount ]).attachHelp( integer, katelemmap,
         focuslistener );
      }
      else if ( katentryelem[ pscount ] instanceof FileNameChoice )
      {
        ((FileNameChoice) katentryelem[ pscount ]).attachHelp( integer, katelemmap,
         focuslistener );
      }
      else
      {
        katelemmap.put( katentryelem[ pscount ], integer );
        katentryelem[ pscount ].addFocusListener( focuslistener );
      }

      pscount++;
    }

    // Noch ein paar Standard-Abstaende etc. organisieren
    myinsets= new Insets( 1, 3, 1, 3 );
    myGBC_labl= GBC.makeGBC( -1, -1, 1, 1, 0, 0, 0, myinsets,
     GridBagConstraints.WEST, GridBagConstraints.NONE, 0 );
    myGBC_entr= GBC.makeGBC( -1, -1, 0, 1, 0, 0, 0, myinsets,
     GridBagConstraints.WEST, GridBagConstraints.NONE, 0 );
    myGBC_sepa= GBC.makeGBC( -1, -1, 0, 1, 1, 0, 0, 
     new Insets( 3, 3, 3, 3 ),
     GridBagConstraints.CENTER, GridBagConstraints.NONE, 0 );

    //Und den Rest zum eigentlichen Display dann
    setLayout( new BorderLayout() );

    // If any card title is present, each group gets its own scrolling tab. Otherwise the whole
    // panel scrolls as one.
    if ( cardexists )
    {
      mainpanel= new JTabbedPane( SwingConstants.TOP );
      ((JTabbedPane) mainpanel).addChangeListener( new ChangeListener()
       {
         public void stateChanged( ChangeEvent ce )
         {
           // Clears the help of a field that may now sit on a hidden tab.
           helptextarea.setText( "" );
         }
       } );
      actkarteipan= new JPanel();
    }
    else
    {
      mainpanel= new JPanel();
      actkarteipan= (JPanel) mainpanel;
    }

    actkarteipan.setLayout( mylayout );
    ignorekat= -1;
    
    for ( int i= 0; i < katnum; i++ )
    {
      // A card title closes the running panel and adds it under the title of the entry that opened
      // it. Entries before the first title go into the first tab.
      if ( cardtitle[ i ] != null )
      {
        if ( ignorekat > -1 && mainpanel instanceof JTabbedPane )
        {
          ((JTabbedPane) mainpanel).addTab( cardtitle[ ignorekat ], null,
           new JScrollPane( actkarteipan ), cardtitletip[ ignorekat ] );
          actkarteipan= new JPanel();
          actkarteipan.setLayout( mylayout );
        }
        ignorekat= i;
      }

      if ( katentryelem[ i ] instanceof JSeparator )
        actkarteipan.add( katentryelem[ i ], myGBC_sepa );
      else
      {
        actkarteipan.add( jlabel[ i ], myGBC_labl );
        actkarteipan.add( katentryelem[ i ], myGBC_entr );
      }
    }

    // The last open panel is still pending after the loop and is added here.
    if ( cardexists && mainpanel instanceof JTabbedPane )
    {
      ((JTabbedPane) mainpanel).addTab( cardtitle[ ignorekat ], null,
       new JScrollPane( actkarteipan ), cardtitletip[ ignorekat ] );
      add( mainpanel, BorderLayout.CENTER );
    }
    else
      add( new JScrollPane( mainpanel ), BorderLayout.CENTER );

    add( helppane, BorderLayout.SOUTH );

    footer= null;
  } // Konstruktor

  public PropertiesEditor(ResourceBundle local)
  {
    this( local, "entry" );
  }

  protected PropertiesEditor(String prefix)
  {
    this( null, prefix );
  }

  protected PropertiesEditor()
  {
    this( null, "entry" );
  }

  // P U B L I C ///// P U B L I C ///// P U B L I C ///// P U B L I C ///// P U B L I C ///// P U B L I C ////

  /** Setzt eine Anzeige-Komponente fuer Fehlermeldungen.*/
  public void setFooter( JLabeller label )
  {
    footer= label;
  }

  /** Bestimmt den Anzeigestatus des Hilfepanels.*/
  public void showHelp( boolean yes )
  {
    helppane.setVisible( yes );
  }

  /** Setzt die Auswahlwerte (List) einer CUSTOMCOMBO-Box. */
  public void setCustomCombo( String propname, List validchoicevalues )
  {
    try
    {
      // An unknown property name yields null here, which is reported as IllegalStateException.
      int listindex= ( (Integer) customcombos.get( propname ) ).intValue();
      JComboBox jcb= (JComboBox) katentryelem[ listindex ];
      Object o= jcb.getSelectedItem();
      // After removeAllItems the first new item becomes selected. The old selection is restored
      // only if it is still in the new list.
      jcb.removeAllItems();

      Iterator iterator= validchoicevalues.iterator();

      while ( iterator.hasNext() )
        jcb.addItem( iterator.next() );

      if ( o != null )
        jcb.setSelectedItem( o );
    }
    catch ( NullPointerException npe )
    {
      throw new IllegalStateException( "No property \"" + propname + "\" available." );
    }
  } // setCustomCombo

  /** Liest Werte aus einem Map, einem einfachen assoziativen Speicher, ein.
    *
    * @see #getMap()
    * @deprecated Man ersetze diesen Aufruf bitte durch
    * <a href="#setProperties(java.util.Map)"><kbd>setProperties(Map)</kbd></a>.*/
  @Deprecated
  public void setMap( Map propmap )
  {
    setProperties( propmap );
  } // setMap

  /** Liest Werte aus einem Map, einem einfachen assoziativen Speicher, ein.
    *
    * @see #getProperties()*/
  public void setProperties( final Map propmap )
  {
    String s;
    int i, j;

    for ( i= 0; i < katnum; i++ )
    {
      // getProperty is used for Properties so that its default table is consulted, which get would
      // skip.
      s= (String) (propmap instanceof Properties ?
       ((Properties) propmap).getProperty( propname[ i ] ) :
       propmap.get( propname[ i ] ) );

      switch ( kattype[ i ] )
      {
      case INT:
      case STRING:
        ((JTextField)katentryelem[ i ]).setText( s );
        break;

      case BOOL:
        ((JCheckBox)katentryelem[ i ]).setSelected( Boolean.parseBoolean( s ) );
        break;

      case COMBO:
      case SLAFTHEME:
        j= -1;
        try
        {
          j= choicekatvalues[ i ].indexOf( s );
        }
        catch ( NullPointerException npe )
        {
          // -1 tuts
        }

        // A missing or unknown value selects the first choice.
        if ( j < 0 )
          j= 0; // Vorbelegung Standard
        ((JComboBox)katentryelem[ i ]).setSelectedIndex( j );
        break;

      case CUSTOMCOMBO:
      case LOCALE:
        ((JComboBox) katentryelem[ i ]).setSelectedItem( s );
        break;

      case FONT:
        ((FontChoice) katentryelem[ i ]).setData( propmap, propname[ i ] );
        break;

      case LNF:
        ((LookAndFeelComboBox) katentryelem[ i ]).setSelectedLookAndFeel( s );
        break;

      case FILENAME:
        ((FileNameChoice) katentryelem[ i ]).setFilename( s );
        break;
      }
    }
  } // setProperties

  /** Oeffnet einen Properties-Editor fuer den angebotenen Table mit Daten
    * aus bs. Prefix.
    *
    * @param actTable Die anfaenglich anzuzeigenden Werte.
    * @param parent   Elternfenster, von dem aus der Dialog zu oeffnen ist.
    * @param local    Das ResourceBundle fuer den Dialog.
    * @param prefix   Der von <code>local</code> gelieferte Prefix fuer die
    *                 zu verwaltenden Eintraege.
    * @param optionalCombos    Zusatzcombos (Property-Name, Liste).
    * @param whenOK       Soll benachrichtigt werden, falls "OK." gedrueckt wurde.
    */
  public static void editProperties( final Properties actTable,
   Frame parent, ResourceBundle local, final String prefix,
   final Map optionalCombos, final ActionListener whenOK )
  {
    // Das eigene ResourceBundle
    final PropertiesEditor pe= new PropertiesEditor( local, prefix );
    // The dialog title and button texts come from the editor's own bundle, not from local.
    ResourceBundle localre= RB.getBundle( pe );

    if ( optionalCombos != null )
    {
      Iterator iterator= optionalCombos.entrySet().iterator();

      while ( iterator.hasNext() )
      {
        Map.Entry entry= (Map.Entry) iterator.next();
        pe.setCustomCombo( (String) entry.getKey(), (List) entry.getValue() );
      }
    }

    // Custom combos are filled first, so that setSelectedItem can find the stored values among
    // their items.
    pe.setProperties( actTable );
    final JDialog myDialog= new JDialog( parent, localre.getString( "dlg.title" ),
     true );
    myDialog.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );

    // Buttons einrichten
    Box mybox= Box.createHorizontalBox();
    mybox.add( Box.createHorizontalGlue() );

    JButton okButton;
    mybox.add( okButton= TOM.makeJButton( localre, "dlg.ok" ) );
    JButton cancelButton;
    mybox.add( cancelButton= TOM.makeJButton( localre, "dlg.cancel" ) );

    mybox.add( Box.createHorizontalGlue() );
    myDialog.getContentPane().add( "Center", pe );
    myDialog.getContentPane().add( "South", mybox );
    okButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent ae )
      {
        // The dialog writes nothing back into actTable. whenOK receives the editor as event source
        // and must read the values itself. Cancel discards all edits.
        myDialog.dispose();

        whenOK.actionPerformed( new ActionEvent( pe, 1, "" ) );
      }
    } );
    cancelButton.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent ae )
      {
        myDialog.dispose();
      }
    } );
    myDialog.pack();
    QSwingUtilities.showWindow( myDialog );
  } // editProperties


  /** Liefert die Properties.*/
  public Properties getProperties()
  {
    return (Properties) getValues( new Properties() );
  } // getProperties

  /** Liefert die Werte in einem Map.
    * @see #setProperties
    * @deprecated Man ersetze diesen Aufruf bitte durch
    * <a href="#getProperties()"><kbd>getProperties()</kbd></a>.*/
  @Deprecated
  public Map getMap()
  {
    return getValues( new HashMap() );
  }

  /** Fuellt ein Properties-Objekt zu weiteren Verwendung.
    * @see #getProperties()*/
  public Properties fillProperties( Properties target )
  {
    return (Properties) getValues( target );
  } // fillProperties

  /** Schreibt die aktuellen Werte in das uebergebene Map;
    * liefert null bei einer ungueltigen Zahleneingabe.*/
  protected Map getValues( final Map target )
  {
    int i,iv;

    for ( i= 0; i < katnum; i++ )
    {
      switch ( kattype[ i ] )
      {
      case INT:
        String s= ((JTextField) katentryelem[ i ]).getText();

        // An empty INT field leaves any existing target entry untouched, unlike STRING, which
        // removes it.
        if ( s != null && s.length() > 0 )
        {
          try
          {
            // The number is stored in normalised form, so "007" is written as "7".
            iv= Integer.parseInt( s );
            target.put( propname[ i ] , Integer.toString( iv ) );
          }
          catch ( NumberFormatException nfe )
          {
            // Meldung und abbrechen
            if ( footer != null )
              footer.setText( MF.format(
               rb.getString( "numeric.error" ), labelname[i] ) );
            // Entries before the bad one have already been written to target. getProperties and
            // fillProperties then return null as well.
            return null;
          }
        }
        break;

      case STRING:
        s= ((JTextField)katentryelem[ i ]).getText();

        if ( s != null && s.length() > 0 )
          target.put( propname[ i ] , s );
        else
          target.remove( propname[ i ] );
        break; 

      case BOOL:
        target.put( propname[ i ], Boolean.toString(
         ((JCheckBox)katentryelem[ i ]).isSelected() ) );
        break;

      case COMBO:
      case SLAFTHEME:
        target.put( propname[ i ], choicekatvalues[ i ].get(
         ((JComboBox) katentryelem[ i ]).getSelectedIndex() ).toString() );
        break;

      case FONT:
        ((FontChoice) katentryelem[ i ]).getData( target, propname[ i ] );
        break;

      case LNF:
        target.put( propname[ i ],
         ((LookAndFeelComboBox) katentryelem[ i ]).getSelectedLookAndFeel() );
        break;

      case CUSTOMCOMBO:
      case LOCALE:
        // LOCALE et. al. ruecksichern, wenn ausgewaehlt
        final int propIndex = i;
        Optional.ofNullable(
            ((JComboBox) katentryelem[ propIndex ]).getSelectedItem()
          ).ifPresent(item -> target.put( propname[ propIndex ], item.toString() ) );
        break;

      case FILENAME:
        // Written even when the field is empty.
        target.put( propname[ i ], ((FileNameChoice) katentryelem[ i ]).getFilename() );
        break;
      }
    } // for

    return target;
  } // getValues

  // P R I V A T E ///// P R I V A T E ///// P R I V A T E ///// P R I V A T E ///// P R I V A T E ///// P R I V A T E ////

  /** Einen Properties-Typstring nach int konvertieren.
    * 
    * @param typestring ein String-Code fuer einen zulaessigen Properties-Typ.
    * @return Entsprechende Konstante, sofern String zulaessig, sonst -1. */
  private int mkprop( String typestring )
  {
    // A position in proptypelist equals the type constant, so the list order must match the
    // constants. Unknown names give -1.
    return proptypelist.indexOf( typestring.toUpperCase() );
  } // mkprop

  /** Liefert in JComboBox mit "MetalLookAndFeel" die korrekte Komponente
    * fuer einen Fokuswechsel.
    * Ansonsten liefert sie sich einfach zurueck.*/
  private static Component getFocusComponentForJComboBox( JComboBox jcb )
  {
    // Zuerst nach dem Look & Feel schauen
    Component[] comps;
    LookAndFeel currlf;

    // Nur unter JDK 1.3 mit Metal oder Kunststoff den Button der Combobox liefern
    if ( System.getProperty( "java.version" ).startsWith( "1.3" )
      && (currlf= UIManager.getLookAndFeel()) != null
      && ( currlf.getID().equals( "Metal" ) || currlf.getID().equals( "Kunststoff" ) ) )
    {
      comps= jcb.getComponents();

      for ( int i= 0; i < comps.length; i++ )
        if ( comps[ i ] instanceof MetalComboBoxButton )
          return comps[ i ];
    }
    return jcb;
  } // getFocusComponentForJComboBox


  // S T A T I C ///// S T A T I C ///// S T A T I C ///// S T A T I C ///// S T A T I C ///// S T A T I C ////

  /** Stellt einen internen Iterator fuer die genutzten Bezeichnungsreihen
    * im ResourceBundle bereit.
    */
  private class PropBaseNameIterator
   implements Iterator
  {
    // Leseindex
    /// Aktuelle Zaehlposition des Iterators.
    private int currentnum;
    /// Ergebnis fuer die Iteratorposition.
    private String currentpart;
    /// Basis des Prefix-Strings fuer Bezeichnungsreihen.
    private final String base;
    /// Verkettung mit anderem PropBaseNameIterator.
    private PropBaseNameIterator chained;
  
    /** Einziger Konstruktor.
      * @param base Wurzelstring, von dem hier Prefixe gebildet werden.
      */
    public PropBaseNameIterator( String base )
    {
      this.base= base;
      // Numbering starts at 0. The first part is looked up here so that hasNext answers correctly
      // before any call to next.
      currentnum= 0;
      currentpart= findPartForNum( currentnum );
    }

    /** Hilfsfunktion zur Suche der PosStrings fuer eine Position.*/
    // Hier wird mit substring gearbeitet, statt dass ewig
    // das Format neu erzeugt wird.
    private String findPartForNum( int num )
    {
      // Tries the number padded to four digits, then with one zero less each time, and takes the
      // first candidate that has a ".label" key. For base "entry" and 5 the tries are "entry0005",
      // "entry005", "entry05" and "entry5". The numbers 10, 100 and 1000 get one extra zero on the
      // first try, which the later tries make up for. Returns null when no candidate matches.
      String isoblank;

      if ( num > 1000 )
        isoblank= "";
      else if ( num > 100 )
        isoblank= "0";
      else if ( num > 10 )
        isoblank= "00";
      else
        isoblank= "000";

      String constpart;

      for ( ;; )
      {
        constpart= base + isoblank + num;

        try
        {
          rb.getString( constpart + ".label" );
          break;
        }
        catch ( MissingResourceException mre )
        {
          if ( isoblank.length() == 0 )
          {
            // ALLES weg?
            constpart= null;
            break;
          }
          isoblank= isoblank.substring( 1 );
        }
      } // for
      return constpart;
    } // findPartForNum

    /** Ist noch ein Objekt (Bezeichnungsreihenfortsetzung) vorhanden?*/
    public boolean hasNext()
    {
      // A nested iterator started by a ".continuebase" key is drained first. Once it is empty it
      // is dropped, and the count of this base resumes.
      if ( chained != null )
      {
        if ( chained.hasNext() )
          return true;
        chained= null;
      }
      return currentpart != null;
    }

    /** Liefert das naechste Objekt (Bezeichnungsreihe).*/
    public Object next()
    {
      if ( chained != null )
        return chained.next();
  
      if ( currentpart == null )
        throw new NoSuchElementException();

      String rval= currentpart;

      String parta;

      // Entries of a ".continuebase" series are returned right after the current entry and before
      // the next number of this series.
      try
      {
        parta= rb.getString( currentpart + ".continuebase" );
        chained= new PropBaseNameIterator( parta );
      }
      catch ( MissingResourceException mre )
      {
        parta= null;
      }

      try
      {
        // ".continuecount" sets the next number outright, for example 100 after 5 instead of 6. A
        // non-numeric value is not caught here. Without the key the count goes up by one, and the
        // series ends at the first number that has no label.
        parta= rb.getString( currentpart + ".continuecount" );
        currentnum= Integer.parseInt( parta );
      }
      catch ( MissingResourceException mre )
      {
        currentnum++;
      }

      currentpart= findPartForNum( currentnum );
      return rval;
    } // next 
  } // class PropBaseNameIterator

  // N A C H G E L A D E N E S ///// N A C H G E L A D E N E S ///// N A C H G E L A D E N E S ///// N A C H G E L A D E N E S ///// N A C H G E L A D E N E S ///// N A C H

  /** Comboselect fuer Look and Feel-Auswahl.
    *
    * Diese Combobox ist ein Selektor fuer das Look & Feel, das fuer ein
    * Swing-GUI genutzt werden soll, und liefert bei Bedarf dessen
    * Klassennamen zurueck.
    */
  private static class LookAndFeelComboBox
   extends JComboBox
  {
    /// Installierte Look & Feels.
    private final UIManager.LookAndFeelInfo[] lafi;

    /** Einziger Konstruktor.*/
    public LookAndFeelComboBox()
    {
      super();

      lafi= UIManager.getInstalledLookAndFeels();

      for ( UIManager.LookAndFeelInfo entry : lafi )
        addItem( entry.getName() );
    }

    /** Zeigt ein Look & Feel innerhalb der Liste an
      * (zB aus einem Properties-Editor beim Hochziehen).*/
    public void setSelectedLookAndFeel( String classname )
    {
      // Item i corresponds to lafi[i]. An unknown class name leaves the selection unchanged.
      for ( int i= 0; i < lafi.length; i++ )
        if ( lafi[ i ].getClassName().equals( classname ) )
        {
          setSelectedIndex( i );
          break;
        }
    }

    /** Liefert den Klassennamen des ausgewaehlten Look & Feels zurueck.*/
    public String getSelectedLookAndFeel()
    {
      return lafi[ getSelectedIndex() ].getClassName();
    }
  } // class LookAndFeelComboBox


  /** Interne Klasse zur Auswahl von Fonts und Font-Zusatzdaten.*/
  private class FontChoice
   extends JPanel
   implements ActionListener
  {
    /// Auswahlbox fuer Familie
    private final JComboBox family;
    /// Auswahlbox fuer Bold
    private final JToggleButton bold;
    /// Auswahlbox fuer Italic
    private final JToggleButton italic;
  
    /** Einziger Konstruktor.*/
    public FontChoice()
    {
      super();
      family= new JComboBox( fontnames );
      bold= new JToggleButton( RB.getString( rb, "fontbutton.bold" ) );
      italic= new JToggleButton( RB.getString( rb, "fontbutton.italic" ) );
  
      setLayout( new FlowLayout( FlowLayout.LEFT, 5, 5 ) );
      family.addActionListener( this );
      bold.addActionListener( this );
      italic.addActionListener( this );
      add( family );
      add( bold );
      add( italic );
    } // Konstruktor
  
    /** Liest Font-Daten aus einem Map nach prefix.* ein.
      * Bei fehlender oder unbekannter Fontfamilie wird die erste
      * verfuegbare ausgewaehlt.
      */
    public void setData( Map source, String prefix )
    {
      String s= (String) source.get( prefix + ".family" );

      // A missing family selects fontnames[0], and an unknown one also falls back to index 0.
      if ( s == null )
        s= fontnames[ 0 ];

      int index= 0;

    loop:
      for ( int i= 0; i < fontnames.length; i++ )
      {
        if ( fontnames[ i ].equals( s ) )
        {
          index= i;
          break loop;
        }
      }
      family.setSelectedIndex( index );

      s= (String) source.get( prefix + ".bold" );

      bold.setSelected( Boolean.parseBoolean( s ) );

      s= (String) source.get( prefix + ".italic" );

      italic.setSelected( Boolean.parseBoolean( s ) );

      setInternalFont();
    } // setData
  
    /** Ermittelt den aktuellen Wert und schreibt ihn per <kbd>put</kbd>.
      * in ein Map ein.
      */
    public Map getData( Map target, String prefix )
    {
      // Nothing is written when no family is selected.
      if ( family.getSelectedItem() != null )
      {
        target.put( prefix + ".family", family.getSelectedItem().toString() );
        target.put( prefix + ".bold", Boolean.toString( bold.isSelected() ) );
        target.put( prefix + ".italic", Boolean.toString( italic.isSelected() ) );
      }
      return target;
    } // getData

    /** Wird fuer die Aenderung des dargestellten Fonts benutzt.*/
    public void actionPerformed( ActionEvent ae )
    {
      setInternalFont();
    }
  
    /** Setzt dargestellten internen Font.*/
    private void setInternalFont()
    {
      if ( family.getSelectedItem() != null )
      {
        Font oldfont= family.getFont();
        boolean isbold= bold.isSelected();
        boolean isitalic= italic.isSelected();
  
        // BOLD and ITALIC are bit flags, so their sum gives both styles.
        int fonttype= isbold ? ( isitalic ? Font.BOLD+Font.ITALIC : Font.BOLD) :
          ( isitalic ? Font.ITALIC : Font.PLAIN );
  
        // Previews the chosen family and style in the controls themselves, keeping their current
        // size.
        Font newfont= new Font( family.getSelectedItem().toString(),
         fonttype, oldfont.getSize() );
  
        family.setFont( newfont );
        bold.setFont( newfont );
        italic.setFont( newfont );
      }
    } // setInternalFont
  
    /** Dient der Erreichung der Children zum Zugriff auf den Hilfsbereich.
     */
    public void attachHelp( Integer index, Map map, FocusListener fl )
    {
      // All three controls lead to the same help entry.
      Component identcomp= getFocusComponentForJComboBox( family );
      identcomp.addFocusListener( fl );
      bold.addFocusListener( fl );
      italic.addFocusListener( fl );

      map.put( identcomp, index );
      map.put( bold, index );
      map.put( italic, index );
    } // attachHelp
  } // class FontChoice

  /** Interne Klasse zur Auswahl eines Datei- oder Verzeichnisnamens.*/
  private class FileNameChoice
   extends JPanel
  {
    /// Auswahlfeld fuer Namen
    private final JTextField namefield;
    /// Auswahlbutton
    private final JButton selboxbutton;
    /// Selektierungsfenster
    private final JFileChooser jfc;
    /// Beschreibung des Filefilters
    private final String filterdesc;

    /** Einziger Konstruktor.
      * @param len Laenge der Namenszeile.
      * @param dironly Wahr, wenn nur Verzeichnisnamen angenommen werden.
      * @param ext     Erlaubte Liste von Endungen, einzeln oder als ';'-Liste.
      *         Bei dironly irrelevant.
      * @param info    Titel fuer Akzeptanzbutton.
      */
    public FileNameChoice( int len, boolean dironly, String ext, String info )
    {
      super();

      // A len below 1, including -1 for a missing ".size", means 50 columns.
      namefield= new JTextField( len < 1 ? 50 : len );
      selboxbutton= new JButton( "..." );
      filterdesc= info == null ? "" : info;

      setLayout( new BorderLayout() );
      add( BorderLayout.CENTER, namefield );
      add( BorderLayout.EAST, selboxbutton );

      // Einen Fileseletor einrichten
      jfc= new JFileChooser();
      MyFileFilter mff= dironly ? new MyFileFilter( true, filterdesc ) :
       new MyFileFilter( ext, filterdesc );

      jfc.setFileFilter( mff );
      // Directories must stay selectable, both for navigation and for dironly mode. The filter
      // decides which plain files are shown.
      jfc.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );

      selboxbutton.addActionListener( new ActionListener()
       {
         public void actionPerformed( ActionEvent ae )
         {
           // The chooser opens at the path currently typed, and an approved choice replaces it
           // with an absolute path. filterdesc, the entry label, also serves as the approve button
           // text.
           jfc.setCurrentDirectory( new File( namefield.getText() ) );
           if ( jfc.showDialog( PropertiesEditor.this, filterdesc )
                == JFileChooser.APPROVE_OPTION )
            namefield.setText( jfc.getSelectedFile().getAbsolutePath() );
         }
       } );
    } // Konstruktor

    /** Setzt auch fuer ein File einen Namen.*/
    public void setFilename( String name )
    {
      namefield.setText( name );
    }

    /** Liest den aktuellen Namen des Files aus.*/
    public String getFilename()
    {
      return namefield.getText();
    }

    /** Dient der Erreichung der Children zum Zugriff auf den Hilfsbereich.
     */
    public void attachHelp( Integer index, Map map, FocusListener fl )
    {
      namefield.addFocusListener( fl );
      selboxbutton.addFocusListener( fl );

      map.put( namefield, index );
      map.put( selboxbutton, index );
    } // attachHelp
  } // class FileNameChoice


  /** Filefilter speziell fuer die hier vorkommenden Faelle. */
  private static class MyFileFilter
   extends FileFilter
  {
    /// Die erlaubten Enden - Set oder null.
    private Set allowedexts= null;
    /// Beschreibung des Filters.
    private String description= null;
    /// Nimm nur Directories.
    private boolean dironly= false;

    /** Konstruktor fuer ausschliessliche Directorynutzung.
      * @param d Wahr, wenn nur Verzeichnisse angenommen werden.
      * @param desc Beschreibung
      */
    public MyFileFilter( boolean d, String desc )
    {
      dironly= d;
      description= desc;
    }

    /** Konstruktor, der die moeglichen Files auf eine Liste
      * von Endungen begrenzt.
      * @param exts "otmp;ltmp" - eine ";"-Liste von Endungen, oder "*".
      * @param desc Beschreibung
      */
    public MyFileFilter( String exts, String desc )
    {
      super();
      setExtensions( exts );
      description= desc;
    }

    /** Nimmt Directories immer an, ansonsten Endungen gemaess.*/
    public boolean accept( File f )
    {
      if ( f != null )
      {
        // Directories always pass so the user can navigate. dironly rejects every plain file.
        if ( f.isDirectory() )
          return true;

        // When a list of extensions is set, files without an extension never match.
        if ( f.isFile() && ! dironly
         && ( allowedexts == null || allowedexts.contains( getExtension( f ) ) ) )
          return true;
      }
      return false;
    } // accept

    private String getExtension( File f )
    {
      if ( f != null )
      {
        String filename= f.getName();
        int i= filename.lastIndexOf( '.' );

        // A dot at position 0 or at the end counts as no extension: ".profile" and "name." give
        // null, while "Report.TXT" gives "txt".
        if ( i > 0 && i < filename.length() - 1 )
          return filename.substring( i+1 ).toLowerCase();
      }
      return null;
    } // getExtension

    /** Setzt die Extensions neu.*/
    public void setExtensions( String exts )
    {
      // An empty, null or "*" value allows every file. Otherwise it is a ";" list such as
      // "otmp;ltmp", compared in lower case.
      if ( exts != null && exts.length() != 0 && ! "*".equals( exts ) )
      {
        allowedexts= new HashSet();
        StringTokenizer tok= new StringTokenizer( exts, ";" );

        while ( tok.hasMoreTokens() )
          allowedexts.add( tok.nextToken().toLowerCase() );
      }
      else
        allowedexts= null;
    }

    public String getDescription()
    {
      return description != null ? description : "";
    }
  } // class MyFileFilter

}
