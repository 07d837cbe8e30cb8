package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.LocaleFlagTypes;

import java.awt.Component;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

/**
 * {@link DefaultListCellRenderer} with support for both {@link Locale} and {@link String} entries,
 * if the latter is a valid {@link Locale}ID.<br/>
 * If there is a Locale entry, a {@link LocaleFlag} will be displayed next to the locale's
 * description.<br/>
 * The Locale description can optionally contain the ISO code of the Locale.<br/>
 * The dimensions of the {@link LocaleFlag}s can be set.
 */
public class LocaleListCellRenderer extends DefaultListCellRenderer{

  /**
   * Maps an ID string to the Locale built from it and is shared by all renderers. Entries are only
   * ever added, so each distinct string is parsed once.
   */
  private static final Map<String,Object> stringtolocalecache=new HashMap<>();

  private int flagmode;
  private int flagheight;
  private boolean showisocode;


  /**
   * Constructor
   * @param flagmode The flag display mode,cf. {@link LocaleFlagTypes} constants
   * @param flagheight The flag display height, cf. {@link LocaleFlag#getLocaleFlag(java.util.Locale, int, int)}
   * @param showisocode Whether to append an ISOCode to the country name
   */
  public LocaleListCellRenderer(
      int flagmode,
      int flagheight,
      boolean showisocode){

    this.flagmode = flagmode;
    this.flagheight = flagheight;
    this.showisocode = showisocode;
    setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
    setIconTextGap(4);
  }

  /**
   * Constructor, sets the defaults for flag mode, flag height and showisocode (which are
   * <code>4</code>, <code>12</code> and <code>false</code> respectively).
   */
  public LocaleListCellRenderer(){
    this(LocaleFlagTypes.NORMALLANGUAGE,12,false);
  }

  /**
   * Mutator
   * @param flagmode Interpreted like {@link LocaleFlag#getLocaleFlag(java.util.Locale, int, int)}.
   */
  public void setFlagMode(int flagmode){
    this.flagmode = flagmode;
  }

  /**
   * Accessor
   */
  public int getFlagMode(){
    return flagmode;
  }

  /**
   * Mutator
   * @param flagheight Sets the limited height of the flag image. Interpreted like
   *   {@link LocaleFlag#getLocaleFlag(java.util.Locale, int, int)}.
   */
  public void setFlagHeight(int flagheight){
    this.flagheight = flagheight;
  }

  /**
   * Accessor
   */
  public int getFlagHeight(){
    return flagheight;
  }

  /**
   * Mutator
   * @param showisocode Controls if the Locales ISO code should be appended to the country name
   */
  public void setShowISOCode(boolean showisocode){
    this.showisocode = showisocode;
  }

  /**
   * Accessor
   * @return true, if the ISO code will be appended to the country name
   */
  public boolean isShowISOCode(){
    return showisocode;
  }

  /**
   * The method to override
   */
  @Override
  public Component getListCellRendererComponent(
    JList<?> list,Object o,int index,boolean sel,boolean dof){

    // A String cell is looked up or parsed as a locale ID. If parsing throws, the original string
    // is shown as plain text. An empty string turns into null and renders as an empty cell.
    if (o instanceof String s){ // see if we have a Locale representing String

      try{
        o = stringtolocalecache.get(s);

        if (o == null){
          o = LocaleSelector.iDToLocale(s);
          stringtolocalecache.put(s,o);
        }

      }catch (Exception e){
        o = s;
      }
    }

    // A Locale is passed on as "" so the default renderer sets no text from toString. The call
    // still resets icon, colours and font for this cell, because the same component renders every
    // cell.
    JLabel jl = (JLabel) super.getListCellRendererComponent(
      list,(o instanceof Locale ? "" : o),index,sel,dof);


    if (o instanceof Locale){ // it is truly a Locale
      jl.setText(LocaleSelector.getLocaleDescription((Locale) o,showisocode));

      // Flag mode 0 shows no flag and centres the description.
      if (flagmode != LocaleFlagTypes.NONE){
        jl.setIcon(LocaleFlag.getLocaleFlag((Locale) o,flagmode,flagheight));
        setHorizontalAlignment(SwingConstants.LEADING);
      }else{
        setHorizontalAlignment(SwingConstants.CENTER);
      }
    }

    return jl;
  }
}
