/*
 * Extends EntityReference with insertion and removal records: an int id and optional display name
 * for who acted, and an XDate for when. Ids and dates are fixed at construction, while the names
 * can be set afterwards. The constructors chain from shortest to longest, passing null for any
 * key, label or name not given.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.XDate;

import java.util.Objects;

/**
 * The simplified versioning contains the following elements:
 * <ul>
 * <li>inserter and its name on insert</li>
 * <li>insertion date</li>
 * <li>remover and its name on removal/cancelation</li>
 * <li>removal/cancelation date</li>
 * </ul>
 */
public class TaskBinding extends de.wellenex.ebus.util.EntityReference {

   private final int inserter;
   private final int remover;
   private final XDate inserted;
   private final XDate removed;

   /**
    * Not final, so names can be filled in after construction. They take part in equals and
    * hashCode, so setting them changes both results.
    */
   private String insertername;
   private String removername;

   public TaskBinding(int id, int parent, int inserter, XDate inserted,
           int remover, XDate removed) {
      // Passes null for key and both names; the next constructor then adds a null label.
      this(id, parent, null, inserter, null, inserted, remover, null, removed);
   }

   public TaskBinding(int id, int parent, String key,
           int inserter, String insertername, XDate inserted,
           int remover, String removername, XDate removed) {
      this(id, parent, key, null, inserter, insertername, inserted,
              remover, removername, removed);
   }

   public TaskBinding(int id, int parent, String key, String label,
           int inserter, String insertername, XDate inserted,
           int remover, String removername, XDate removed) {
      super(id, parent, key, label);
      this.inserter = inserter;
      this.insertername = insertername;
      this.inserted = inserted;
      this.remover = remover;
      this.removername = removername;
      this.removed = removed;
   }

   public int getInserter() {
      return inserter;
   }

   public int getRemover() {
      return remover;
   }

   public XDate getInserted() {
      return inserted;
   }

   public XDate getRemoved() {
      return removed;
   }

   public String getInserterName() {
      return insertername;
   }

   public String getRemoverName() {
      return removername;
   }

   public void setInserterName(String insertername) {
      this.insertername = insertername;
   }

   public void setRemoverName(String removername) {
      this.removername = removername;
   }

   @Override
   public boolean equals(Object o) {
      if (o instanceof TaskBinding) {
         TaskBinding other = (TaskBinding) o;

         // The dates and names go through EqualityUtilities instead of equals, since the shorter
         // constructors leave the names null.
         return super.equals(o)
                 && inserter == other.inserter
                 && remover == other.remover
                 && EqualityUtilities.equals(inserted, other.inserted)
                 && EqualityUtilities.equals(removed, other.removed)
                 && EqualityUtilities.equals(insertername, other.insertername)
                 && EqualityUtilities.equals(removername, other.removername);

      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Integer.rotateLeft(12, inserter) rotates the constant 12 by inserter bits, so inserter 1
      // adds 24 and inserter 2 adds 48. The rotate distance is taken mod 32. Objects.hashCode
      // counts null dates and names as 0.
      return super.hashCode()
              ^ Integer.rotateLeft(12, inserter)
              ^ Integer.rotateLeft(18, remover)
              ^ Objects.hashCode(inserted)
              ^ Objects.hashCode(removed)
              ^ Objects.hashCode(insertername)
              ^ Objects.hashCode(removername);
   }
}
