package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A class holding some utilities which make it easier for objects to create
 * a protocol in a language independent way.
 *
 */
public class I18NProtocol {
  
  
  /**
   * May be null. Keys are then stored as given, with arguments appended after "|".
   */
  private ResourceBundle rb;
  /**
   * Entries build up until clearProtocol is called.
   */
  private final List<String> protocol = new LinkedList<>();
  
  /**
   * While disabled, every add call is dropped. Entries already recorded stay.
   */
  private boolean enabled = true;
  
  /**
   * Constructs an I18NProtocol with the given ResourceBundle as base.
   * @param rb can be null, in which case the bundle keys used in addToProtocol are added as strings.
   */
  public I18NProtocol(ResourceBundle rb) {
    this.rb = rb;
  }
  
  
  /**
   * Constructs an I18NProtocol with the given arguments as base for creating a ResourceBundle.
   */
  public I18NProtocol(Object source, Locale locale) {
    this(RB.getBundle(source, locale));
  }
  
  
  /**
   * Constructs an I18NProtocol with a ResourceBundle based on the given source and the default Locale.
   */
  public I18NProtocol(Object source) {
    this(RB.getBundle(source));
  }
  
  
  /**
   * Creates an I18NProtocol based on no ResourceBundle. If you add strings to the protocol, they are added simply as strings.
   */
  public I18NProtocol() {
    this(null);
  }
  
  
  public void setResourceBundle(ResourceBundle rb) {
    this.rb = rb;
  }
  
  
  public void setEnabledProtocol(boolean enabled) {
    this.enabled = enabled;
  }
  
  
  public boolean isEnabledProtocol() {
    return enabled;
  }
  
  
  public void clearProtocol() {
    protocol.clear();
  }
  
  
  public List<String> getProtocol() {
    // Returns the live list, not a copy. Changes made by the caller show up in the protocol and in
    // getProtocolAsString.
    return protocol;
  }

  
  public String getProtocolAsString() {
    // Entries are joined with '\n' and no trailing newline. An empty protocol gives "".
    StringBuffer sb = new StringBuffer();
    for(String pe : protocol) {
      if(sb.length() > 0)
        sb.append('\n');
      sb.append(pe);
    }
    return sb.toString();
  }
  
  
  /**
   * A string with key from the ResourceBundle is added to the protocol.
   * The string itself will be added, if no ResourceBundle was given.
   */
  public void addToProtocol(String s) {
    if(enabled) {
      // rb is read on each call, so setResourceBundle affects only entries added afterwards.
      protocol.add(rb == null ? s : RB.getString(rb, s));
    }
  }
  
  
  /**
   * A string is directly added to the protocol.
   */
  public void addRawToProtocol(String s) {
    if(enabled) {
      protocol.add(s);
    }
  }
  
  
  /**
   * A string with key s from the ResourceBundle, where the pattern has one argument, is formatted with the given arg,
   * and added to the protocol.
   * The string itself will be enhanced with the string representation of the arg, if no ResourceBundle was given.
   */
  public void addToProtocol(String s, Object arg) {
    if(enabled) {
      // Without a bundle, addToProtocol("key", 5) stores "key|5". A null argument appears as
      // "null".
      protocol.add(rb == null ? s + "|" + arg : MF.format(RB.getString(rb, s), arg));
    }
  }
  
  
  /**
   * A string with key s from the ResourceBundle, where the pattern has two arguments, is formatted with the given args,
   * and added to the protocol.
   * The string itself will be enhanced with the string representations of the args, if no RB is given.
   */
  public void addToProtocol(String s, Object arg1, Object arg2) {
    if(enabled) {
      protocol.add(rb == null ? s + "|" + arg1 + "|" + arg2 : MF.format(RB.getString(rb, s), arg1, arg2));
    }
  }
  
  
  /**
   * A string with given key from the ResourceBundle, where the pattern has three arguments, is formatted with the given args,
   * and added to the protocol.
   * The string itself will be enhanced with the string representations of the args, if no RB is given.
   */
  public void addToProtocol(String s, Object arg1, Object arg2, Object arg3) {
    if(enabled) {
      protocol.add(rb == null
                     ? s + "|" + arg1 + "|" + arg2 + "|" + arg3
                     : MF.format(RB.getString(rb, s), arg1, arg2, arg3));
    }
  }
  
  
  /**
   * A string with given key s from the ResourceBundle, where the pattern has four arguments, is formatted with the given args,
   * and added to the protocol.
   * The string itself will be enhanced with the string representations of the args, if no RB is given.
   */
  public void addToProtocol(String s, Object arg1, Object arg2, Object arg3, Object arg4) {
    if(enabled) {
      protocol.add(rb == null
                     ? s + "|" + arg1 + "|" + arg2 + "|" + arg3 + "|" + arg4
                     : MF.format(RB.getString(rb, s), arg1, arg2, arg3, arg4));
    }
  }
  
  
  /**
   * A string with key from the ResourceBundle, where the pattern has five arguments, is formatted with the given args,
   * and added to the protocol.
   * The fallback string itself will be enhanced with the string representations of the args, if no RB is given.
   */
  public void addToProtocol(String s, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
    if(enabled) {
      protocol.add(rb == null
                     ? s + "|" + arg1 + "|" + arg2 + "|" + arg3 + "|" + arg4 + "|" + arg5
                     : MF.format(RB.getString(rb, s), arg1, arg2, arg3, arg4, arg5));
    }
  }
  
  
}
