/*
 * Translates subscription rule types between their symbol names and integer codes through the
 * IntChatSymbolHolder contract, with one shared instance. symbolToNumeric and numericToSymbol are
 * inverses over the four codes 0 to 3. The constants, both switch tables and allsymbols must hold
 * the same name and number pairs, and allsymbols lists the codes in alphabetical order of their
 * names.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;
import biz.wellenex.quarterback.util.QuickIntArray;

public final class SubscriptionRuleTypes extends IntChatSymbolHolder {

   public final static SubscriptionRuleTypes instance = new SubscriptionRuleTypes();

   public final static int BLOCKINGONLY = 1;
   public final static int CHARGEPOINT = 2;
   public final static int ACCESSAUTHORISATION = 3;
   public final static int NORMAL = 0;

   @Override
   public int symbolToNumeric(String symbol) {
      if ("ACCESSAUTHORISATION".equals(symbol)) {
         return 3;
      }
      if ("BLOCKINGONLY".equals(symbol)) {
         return 1;
      }
      if ("CHARGEPOINT".equals(symbol)) {
         return 2;
      }
      if ("NORMAL".equals(symbol)) {
         return 0;
      }
      // Any other string, including null, gives -1; equals is called on the literal, so a null
      // symbol does not throw.
      return -1;
   }

   @Override
   public String numericToSymbol(int numeric) {
      String symbol;
      switch (numeric) {
         case 3:
            symbol = "ACCESSAUTHORISATION";
            break;
         case 1:
            symbol = "BLOCKINGONLY";
            break;
         case 2:
            symbol = "CHARGEPOINT";
            break;
         case 0:
            symbol = "NORMAL";
            break;
         // Codes outside 0 to 3 return null rather than throwing.
         default:
            symbol = null;
      }
      return symbol;
   }

   @Override
   public String getSymbolSetName() {
      return "SubscriptionRuleTypes";
   }

   @Override
   public int[] getSymbolSetVersion() {
      return new int[]{4, 2, 0};
   }

   private final static int[] allsymbols = new int[]{3, 1, 2, 0};

   @Override
   public int[] getAllSymbols() {
      int[] symbols;
      symbols = new int[allsymbols.length];
      // Hands out a copy, so a caller changing the returned array cannot change allsymbols.
      System.arraycopy(allsymbols, 0, symbols, 0, allsymbols.length);
      return symbols;
   }

   @Override
   public QuickIntArray getAllSymbolsQIA() {
      return new QuickIntArray(allsymbols);
   }
}
