/*
 * Table model for dated odometer readings of real bookees. It loads only after the real bookee
 * model and passes each row's conversion to that model. A structure-change runnable gives the
 * REALBOOKEE_INR column that model's lookup renderer and editor, and gives ATDATE date handling.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class RealBookeeOdometerDataModel extends GenericDataModel {
   /**
    * Real bookee model that REALBOOKEE_INR refers to; it is loaded first and converts this model's
    * rows.
    */
   protected GenericDataModel rdm;

   public RealBookeeOdometerDataModel(SessionConnector sc, DataModelFactory dmf) {
      super(sc, dmf);
      rdm = dmf.getRealBookeeDataModel();
   }

   @Override
   protected void init() {
      mydataname = "REALBOOKEEODOMETER";
      mytablesymbol = 1360;
      tableheader = new String[]{"_CHNGSTATE", "NRINORG",
         "REALBOOKEE_INR", "ATDATE", "ODOMETER"};

      exportcommand = 46280;
      importcommand = 46290;
      setHeader(tableheader);
      // Every column except _CHNGSTATE is editable.
      addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));

      // REALBOOKEE_INR and ATDATE are both registered as unique columns, so a bookee and a date
      // are checked together rather than each alone.
      addUniqueColumn("REALBOOKEE_INR");
      addUniqueColumn("ATDATE");
   }

   @Override
   protected void load(Runnable afterProc) {
      rdm.loadIfNeeded(() -> {
         loadImpl(afterProc);
      });
   }

   @Override
   protected void cookName(Map<String, Object> row) {
      // Every row gets the same constant, so cooked names never tell readings apart.
      row.put("COOKEDNAME", "uncookable");
   }

   @Override
   protected List<Runnable> getStructureChangeRunnables(JTable table) {
      List<Runnable> runnables = super.getStructureChangeRunnables(table);

      Runnable runnable = () -> {
         final EDateRenderer edr = new EDateRenderer();
         final EDateCellEditor edce = new EDateCellEditor();
         final TableColumnModel tcm = table.getColumnModel();
         TableColumn col = tcm.getColumn(getColumnIndex("REALBOOKEE_INR"));
         col.setCellRenderer(rdm.getRendererForForeignModel());
         col.setCellEditor(rdm.getEditorForForeignModel());
         col = tcm.getColumn(getColumnIndex("ATDATE"));
         col.setCellRenderer(edr);
         col.setCellEditor(edce);
      };
      runnables.add(runnable);

      return runnables;
   }

   @Override
   protected void internalize(Map<String, Object> line) {
      rdm.internalizeOther(line);
   }

   @Override
   protected void externalize(Map<String, Object> line) {
      rdm.externalizeOther(line);
   }

}
