/*
 * Converts the client feature names to their fixed numeric codes and back through the shared
 * instance: symbolToNumeric checks the names one by one, and numericToSymbol switches on the code.
 * The codes run from 1 to 19 with 14 unassigned, so numericToSymbol(14) yields null just like any
 * other unknown code. Unknown names, and null, give -1.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.ChatSymbolHolder;

/**
 * Die Symbole fuer die Freischaltung von Funktionen in den Client-Applikationen.
 */
public final class ClientFeatureSymbols extends ChatSymbolHolder {

  /**
   * Shared instance through which callers translate the feature symbols; the class keeps no other
   * state.
   */
  public final static ClientFeatureSymbols instance = new ClientFeatureSymbols();
  /**
   * Each value here must stay unique, because a duplicate would become a duplicate case label in
   * numericToSymbol and fail to compile.
   */
  public static final int BOOK = 1;
  public static final int ALLADMIN = 2;
  public static final int MEMBERLOGIN = 3;
  public static final int ADMINLOGIN = 4;
  public static final int VIEWBOOK = 5;
  public static final int CONFIGUREPAN = 6;
  public static final int PREPARECONN = 7;
  public static final int CMDLINE = 8;
  public static final int PLACE = 9;
  public static final int BOOKEE = 10;
  public static final int PERSON = 11;
  public static final int MEMBER = 12;
  public static final int STATISTICS = 13;
  public static final int CALLCENTERLOGIN = 15;
  public static final int MULTIWINDOW = 16;
  public static final int SHOWMULTIWINDOWBUTTON = 17;
  public static final int SINGULARINMULTI = 18;
  public static final int TRUEMULTIWINDOW = 19;

  @Override
  public int symbolToNumeric(String s) {
    // Names are compared case-sensitively, so "book" gives -1; the order of the checks has no
    // effect on the result since every name is distinct.
    if ("ADMINLOGIN".equals(s)) {
      return ADMINLOGIN;
    }
    if ("ALLADMIN".equals(s)) {
      return ALLADMIN;
    }
    if ("BOOK".equals(s)) {
      return BOOK;
    }
    if ("BOOKEE".equals(s)) {
      return BOOKEE;
    }
    if ("CALLCENTERLOGIN".equals(s)) {
      return CALLCENTERLOGIN;
    }
    if ("CMDLINE".equals(s)) {
      return CMDLINE;
    }
    if ("CONFIGUREPAN".equals(s)) {
      return CONFIGUREPAN;
    }
    if ("MEMBER".equals(s)) {
      return MEMBER;
    }
    if ("MEMBERLOGIN".equals(s)) {
      return MEMBERLOGIN;
    }
    if ("MULTIWINDOW".equals(s)) {
      return MULTIWINDOW;
    }
    if ("PERSON".equals(s)) {
      return PERSON;
    }
    if ("PLACE".equals(s)) {
      return PLACE;
    }
    if ("PREPARECONN".equals(s)) {
      return PREPARECONN;
    }
    if ("SHOWMULTIWINDOWBUTTON".equals(s)) {
      return SHOWMULTIWINDOWBUTTON;
    }
    if ("SINGULARINMULTI".equals(s)) {
      return SINGULARINMULTI;
    }
    if ("STATISTICS".equals(s)) {
      return STATISTICS;
    }
    if ("TRUEMULTIWINDOW".equals(s)) {
      return TRUEMULTIWINDOW;
    }
    if ("VIEWBOOK".equals(s)) {
      return VIEWBOOK;
    }
    // Fallback for any other string, including null, because each check calls equals on the
    // literal.
    return -1;

  }

  @Override
  public String numericToSymbol(int i) {
    String s;

    switch (i) {
      case ADMINLOGIN:
        s = "ADMINLOGIN";
        break;
      case ALLADMIN:
        s = "ALLADMIN";
        break;
      case BOOK:
        s = "BOOK";
        break;
      case BOOKEE:
        s = "BOOKEE";
        break;
      case CALLCENTERLOGIN:
        s = "CALLCENTERLOGIN";
        break;
      case CMDLINE:
        s = "CMDLINE";
        break;
      case CONFIGUREPAN:
        s = "CONFIGUREPAN";
        break;
      case MEMBER:
        s = "MEMBER";
        break;
      case MEMBERLOGIN:
        s = "MEMBERLOGIN";
        break;
      case MULTIWINDOW:
        s = "MULTIWINDOW";
        break;
      case PERSON:
        s = "PERSON";
        break;
      case PLACE:
        s = "PLACE";
        break;
      case PREPARECONN:
        s = "PREPARECONN";
        break;
      case SHOWMULTIWINDOWBUTTON:
        s = "SHOWMULTIWINDOWBUTTON";
        break;
      case SINGULARINMULTI:
        s = "SINGULARINMULTI";
        break;
      case STATISTICS:
        s = "STATISTICS";
        break;
      case TRUEMULTIWINDOW:
        s = "TRUEMULTIWINDOW";
        break;
      case VIEWBOOK:
        s = "VIEWBOOK";
        break;
      // Any code without a case, 14 or 0 for example, yields null instead of throwing.
      default:
        s = null;
        break;
    }

    return s;

  }

  @Override
  public String getSymbolSetName() {
    // Name under which this symbol set is identified, matching the class name.
    return "ClientFeatureSymbols";
  }

  @Override
  public int[] getSymbolSetVersion() {
    // Version triple returned as a fresh array on each call.
    return new int[]{2, 0, 2};
  }

}
