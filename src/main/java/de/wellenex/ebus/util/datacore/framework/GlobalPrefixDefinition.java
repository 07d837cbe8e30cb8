/*
 * Describes a prefix that becomes active only after a given sequence of table types has been
 * entered in order; stepInto consumes the sequence one type at a time.
 */
package de.wellenex.ebus.util.datacore.framework;

import de.wellenex.ebus.util.TableTypeHolder;

/**
 * A prefix which applies once the given path of table types has been
 * stepped through completely.
 *
 */
public class GlobalPrefixDefinition {
   private final int[] tabletypepath;
   private final String prefix;

   public GlobalPrefixDefinition(String prefix, int... tabletypepath) {
      super();
      this.prefix=prefix;
      // Keeps the given array itself, and getTableTypePath returns that same array.
      this.tabletypepath=tabletypepath;
   }

   public int[] getTableTypePath() {
      return tabletypepath;
   }

   public String getPrefix() {
      return prefix;
   }

   public String getPrefixIfApplicable() {
      return tabletypepath.length==0?prefix:"";
   }

   /**
    * Returns this object once the path is empty, a copy without the first type when that type
    * matches, and null on a mismatch. For path [A,B], stepInto(A) gives [B], then stepInto(B)
    * gives [] and getPrefixIfApplicable returns the prefix.
    */
   public GlobalPrefixDefinition stepInto(final int tabletype) {
      if (tabletypepath.length==0) {
         return this;
      }
      if (tabletypepath[0]==tabletype) {
         final int[] newtabletypepath = new int[tabletypepath.length-1];
         System.arraycopy(tabletypepath, 1, newtabletypepath, 0, newtabletypepath.length);
         return new GlobalPrefixDefinition(prefix, newtabletypepath);
      }
      return null;
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder("(GPD: [");
      for (int i=0; i<tabletypepath.length;i++) {
         if (i>0) {
            sb.append(",");
         }
         sb.append(TableTypeHolder.instance.numericToSymbol(tabletypepath[i]));
      }

      sb.append("], " + this.prefix + ")");
      
      return sb.toString();
   }
}
