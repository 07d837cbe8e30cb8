/*
 * Table model for entrance rows, each of which can point to a yobox row through YOBOX_INR. Loading
 * first waits for the yobox model obtained from the factory and then runs the inherited loadImpl.
 * The same foreign model renders and edits the YOBOX_INR column and converts each row on the way
 * in and out through internalizeOther and externalizeOther.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Liefert das Datenmodell fuer den Tabellenbereich EntranceDataModel
 */
 public class EntranceDataModel extends GenericDataModel {

   /**
    * Taken from the factory when the instance is built, and shared by load, the column setup and
    * the row conversions.
    */
   private final GenericDataModel sharewizardDataModel = dmf.getYoboxModel();

   public EntranceDataModel(SessionConnector sc, DataModelFactory dmf) {
      super(sc, dmf);
   }

   @Override
   protected void init() {
      mydataname = "ENTRANCE";
      mytablesymbol = 0x0BEA;
      tableheader = new String[]{"_CHNGSTATE", "NRINORG", "NAME", "LABEL", "YOBOX_INR", "WITHTRIP", "DELETED"};
      exportcommand = 0x169C2;
      importcommand = 0x169B8;
      setHeader(tableheader);
      addEditableColums("NAME", "LABEL", "YOBOX_INR", "WITHTRIP", "DELETED");
      addUniqueColumn("NAME");
   }

   @Override
   protected void load(final Runnable finish) {
       // The entrance rows are loaded only after the yobox data is available, so YOBOX_INR cells
       // can be resolved.
       sharewizardDataModel.loadIfNeeded(() -> {
       loadImpl(finish);
        });
   }

   @Override
   protected List<Runnable> getStructureChangeRunnables(final JTable t) {
      List<Runnable> tempStructureChangeRunnables = super.getStructureChangeRunnables(t);
      tempStructureChangeRunnables.add(() -> {
         TableColumn c = t.getColumnModel().getColumn(getColumnIndex("YOBOX_INR"));
         c.setCellRenderer(sharewizardDataModel.getRendererForForeignModel());
         c.setCellEditor(sharewizardDataModel.getEditorForForeignModel());
      });
      return tempStructureChangeRunnables;
   }

   @Override
   protected void internalize(Map<String, Object> line) {
      sharewizardDataModel.internalizeOther(line);
   }

   @Override
   protected void externalize(Map<String, Object> line) {
      sharewizardDataModel.externalizeOther(line);
   }
}
