package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.LocaleComparator;
import biz.wellenex.quarterback.util.LocaleFlagTypes;
import biz.wellenex.quarterback.util.LocaleConverter;
import biz.wellenex.quarterback.util.RB;

import de.cyteria.quarterback.core.Catcher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This class provides some factories and static methods for use with {@link javax.swing.JComboBox}
 * and {@link Locale} s (or its string ids, respectively).
 */
public class LocaleSelector extends JPanel{

  static{
    // Runs once when the class is loaded, before any of its factories build a component.
    ResourceLoader.addIconPath("biz/wellenex/quarterback/swing/images/");
  };


  private LocaleSelector(){} // not instantiable


  private static class LSButtonPanel extends JPanel{

    /**
     * Fires "LOCALE" with the pressed button's action command, which is a locale ID. The old value
     * is null, so the event fires even when the same button is pressed twice.
     */
    private final transient ActionListener bal =(e)->{
      firePropertyChange("LOCALE",null,((JButton) e.getSource()).getActionCommand());
    };


    public LSButtonPanel(List<?> locales,String defaultlocale){
      setLocales(locales);

      if (defaultlocale != null){
        setDefault(defaultlocale);
      }
    }


    public void setLocales(List<?> locales){
      int size = locales.size();

      removeAll();

      // Zero rows lets the grid grow as needed. Columns step up every six entries, capped at four:
      // 10 entries give 2 columns of 5 rows. Null entries count toward size even though they get
      // no button.
      setLayout(
        new GridLayout(0,(size < 7 ? 1 : (size < 13 ? 2 : (size < 19 ? 3 : 4)))));

      for (Object o : locales){

        if (o == null)
          continue;

        Locale l = (o instanceof Locale ? (Locale) o
                   : LocaleConverter.stringToLocale(o.toString()));

        JButton jb = new JButton();
        jb.setText(l.getDisplayLanguage(l) + " (" + l.getDisplayCountry(l) + ")");
        jb.setIcon(LocaleFlag.getLocaleFlag(
          l,LocaleFlagTypes.NORMALLANGUAGE,48));
        // The action command is the locale ID that setDefault matches against and the "LOCALE"
        // event carries.
        jb.setActionCommand(LocaleConverter.localeToString(l));
        jb.setHorizontalTextPosition(SwingConstants.CENTER);
        jb.setVerticalTextPosition(SwingConstants.BOTTOM);
        jb.addActionListener(bal);
        add(jb);
      }
    }


    public void setDefault(String defaultid){
      Component[] cs = getComponents();

      for (int i = 0,cslth = cs.length;i < cslth;i++){
        // Every child is a button added by setLocales, so this cast holds.
        JButton jb = (JButton) cs[i];

        if (defaultid.equals(jb.getActionCommand())){
          jb.requestFocus();

          break;
        }
      }
    }
  }

  private static class LSComboBox extends JComboBox{

    public LSComboBox(List<Object> locales,String defaultlocaleid,int flagmode,int flagheight,boolean showisocode){
      // replace strings with Locale s
      ListIterator<Object> li = locales.listIterator();

      while (li.hasNext()){
        // all valid Locale represented as String are replaced with the real ones
        Object o = li.next();

        // The caller's list is rewritten in place, so it must allow set() and must contain no null
        // entries.
        if (!(o instanceof Locale)){
          li.set(LocaleConverter.stringToLocale(o.toString()));
        }
      }

      setModel((ComboBoxModel) new DefaultComboBoxModel(locales.toArray()));

      if (defaultlocaleid != null){
        setSelectedItem(defaultlocaleid);
      }

      setRenderer(new LocaleListCellRenderer(flagmode,flagheight,showisocode));
    }


    @Override
    public void setSelectedItem(Object item){

      if (item != null){
        // String IDs are converted so the selection equals a Locale entry of the model. Null is
        // ignored and leaves the selection unchanged.
        super.setSelectedItem((item instanceof Locale ? item : LocaleConverter.stringToLocale(item.toString())));
      }
    }
  }

  /**
   * gives all language-only (no country) locales
   * @return List of all language-only Locales of the system, sorted by {@link LocaleComparator}
   */
  public static List<Locale> getAllLanguageLocalesList(){
    String[] languages = Locale.getISOLanguages();
    List<Locale> list = new ArrayList(languages.length);

    for (String lang : languages){
      // One language-only Locale per ISO 639 code known to the JVM.
      list.add(new Locale(lang));
    }

    list.sort(LocaleComparator.getInstance());

    return list;
  }

  /**
   * @return A list of Locales supported by the system's JVM, sorted by {@link LocaleComparator}
   */
  public static List<Locale> getSortedAvailableLocales(){
    // The list supports sorting in place, but it is fixed-size: add and remove throw.
    List<Locale> l = Arrays.asList(Locale.getAvailableLocales());
    l.sort(LocaleComparator.getInstance());

    return l;
  }

  /**
   * All descriptions are (inspired by {@link Locale#getDisplayName()}) composed as follows:<br/>
   * "{@link Locale#getDisplayLanguage()} ({@link Locale#getDisplayCountry()}[,{@link Locale#getDisplayVariant()}][,{@link #localeToID(java.util.Locale) ISOCode}])".
   * NB: ", " are omitted if one of the fields is empty.
   * @param locale the <code>java.util.Locale</code> in question
   * @param showisocode adds the ISO Code of the locale if true
   * @return the description
   */
  public static String getLocaleDescription(Locale locale,boolean showisocode){
    // Names are given in the locale's own language. Example: en_US with showisocode gives "English
    // (United States, en_US)". With no country, no variant and no code the result is just
    // "English".
    String country = locale.getDisplayCountry(locale);
    String variant = locale.getDisplayVariant(locale);

    if (variant.length() > 0){
      country = (country.length() > 0 ? country + ", " : "") + variant;
    }

    if (showisocode){
      country = (country.length() > 0 ? country + ", " : "") + localeToID(locale);
    }

    return locale.getDisplayLanguage(locale) + (country.length() > 0 ? " (" + country + ")" : "");
  }

  /**
   * Generates the <code>JComboBox</code> of Locales as Strings. The language is marked with
   * a flag, {@link #getLocaleDescription} is used as text.<br>
   * @param locales a <code>List</code> of strings or <code>java.util.Locale</code>s.
   * @param defaultlocaleid which is to be selected by default on invoking the <code>JComboBox</code>.
   * @param flagmode The flag display mode,cf. {@link LocaleFlagTypes}
   *   constants
   * @param flagheight The flag display height, cf. {@link LocaleFlag#getLocaleFlag(java.util.Locale, int, int)}
   * @param showisocode Whether to append an ISOCode to the country name
   * @return the finished JComboBox to be added to a JPanel or whatever
   */
  public static JComboBox getComboBox(
    List locales,String defaultlocaleid,int flagmode,int flagheight,boolean showisocode){

    return new LSComboBox(locales,defaultlocaleid,flagmode,flagheight,showisocode);
  }

  /**
   * Variant without a default selection
   */
  public static JComboBox getComboBox(
    List locales,int flagmode,int flagheight,boolean showisocode){

    return new LSComboBox(locales,null,flagmode,flagheight,showisocode);
  }

  /**
   * Variant with default flag settings
   */
  public static JComboBox getComboBox(List locales,String defaultlocaleid){

    return new LSComboBox(
      locales,defaultlocaleid,LocaleFlagTypes.BRIGHTENEDLANGUAGE,12,false);
  }

  public static JComboBox getComboBox(List locales){

    return new LSComboBox(
      locales,null,LocaleFlagTypes.BRIGHTENEDLANGUAGE,12,false);
  }

  /**
   * For when an easy to create dialogue is suitable
   */
  public static void showLocaleSelection(
    Frame parent,
    String title,
    List locales,
    String defaultlocaleid,
    PropertyChangeListener listener){

    // The dialog is modal, so setVisible below blocks until a button press or closing the window
    // disposes it.
    final JDialog jd = new JDialog(parent,title,true);
    jd.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    LSButtonPanel lsbbp = new LSButtonPanel(locales,defaultlocaleid);
    lsbbp.addPropertyChangeListener("LOCALE",listener);
    // Any choice closes the dialog.
    lsbbp.addPropertyChangeListener("LOCALE",(e)->{
      jd.dispose();
    });

    jd.getContentPane().add(BorderLayout.CENTER,lsbbp);

    jd.pack();

    jd.setLocationRelativeTo(parent);
    jd.setVisible(true);
  }

  public static void handleLocaleSelection(
    Frame parent,
    String title,
    List locales,
    Properties props,
    boolean showrestartmessage){

    // property change listener which applies the locale change
    // and notifies the user that a restart is needed
    showLocaleSelection(parent,title,locales,
      props.getProperty("user.language") + "_" + props.getProperty("user.region"),
      (PropertyChangeListener) (PropertyChangeEvent spcl)->{
        SwingUtilities.invokeLater(()->{

          // The ID comes from localeToID, so "en_US" sets language "en" and region "US". A
          // language-only ID keeps the previous region, and a variant token is not read.
          String choiceid = (String) spcl.getNewValue();

          StringTokenizer st = new StringTokenizer(choiceid,"_");

          // read and propagate locale
          props.setProperty("user.language",st.nextToken());

          if (st.hasMoreTokens()){
            props.setProperty("user.region",st.nextToken());
          }

          // Changes the JVM-wide default Locale. Components that already exist are not relabelled
          // here.
          Locale.setDefault(new Locale(
            props.getProperty("user.language"),props.getProperty("user.region","")));

          if (showrestartmessage){

            // show to the user that it does not immediately works
            ResourceBundle bundle = RB.getBundle(LocaleSelector.class);
            JOptionPane.showMessageDialog(parent,
              RB.getString(bundle,"message.locale.reload"),
              RB.getString(bundle,"title.locale.reload"),
              JOptionPane.INFORMATION_MESSAGE
            );
          }
        });
    });

    // Without the restart message, the caller is held one more second after the dialog closes.
    if (!showrestartmessage){
      Catcher.drop(()->{
        Thread.sleep(1000);
      });
    }
  }

  /**
   * Converts a Locale ID into the correct Locale
   * @param id A Locale ID (i.e. its Strings language, country (as ISO language,ISO Country,ISO Country
   *    variant) concatenated by underscores (if string is null or empty, null is returned)
   */
  public static Locale iDToLocale(String id){

    if (id == null || id.length() == 0){
      return null;
    }

    // StringTokenizer skips empty tokens, so "en__X" yields language "en" and country "X".
    StringTokenizer st = new StringTokenizer(id,"_");
    String language = (st.hasMoreTokens() ? st.nextToken() : "");
    String country = (st.hasMoreTokens() ? st.nextToken() : null);
    String variant = (st.hasMoreTokens() ? st.nextToken() : null);

    // Example: "de_CH" gives new Locale("de","CH"), and "de" gives a language-only Locale.
    return (country == null ? new Locale(language)
      : (variant == null ? new Locale(language,country) :
      new Locale(language,country,variant)));
  }

  /**
   * Converts a Locale into its ID (language, country and variant joined by underscores).
   */
  public static String localeToID(Locale l){

    if (l == null){
      return "";
    }

    String language = l.getLanguage();
    String country = l.getCountry();
    String variant = l.getVariant();

    // Country and variant are appended only when non-empty, and the variant only after a country.
    // Example: en_US gives "en_US", and a null Locale gives "".
    return language + (country.length() <= 0 ? ""
      : "_" + country + (variant
               .length() <= 0 ? "" : "_" + variant));
  }
}
