/*
 * Table model assigning attributes to real bookees over STARTED and ENDED dates. Before loading,
 * prepareLoadWithServer asks the server for the organisation's attribute ids and stores them on
 * the Swing thread. It then fires a structure change so the attribute combo box is rebuilt from
 * that list. Rows are sorted by STARTED before saving, and the real bookee model loads first and
 * converts rows.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.NSLMTableCellRenderer;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.util.MapComparator;
import biz.wellenex.quarterback.util.NumberedString;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;
import de.wellenex.ebus.util.AttributeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * An AbstractTableModel representing the assignments from real bookees to
 * attributes.
 */
public class RealBookeeToAttribDataModel extends GenericDataModel {
   protected GenericDataModel bdm;
   /**
    * Attribute ids allowed for this organisation; null until the server reply arrives, and read
    * only by the structure-change runnable.
    */
   private int[] orgAttributes;

   public RealBookeeToAttribDataModel(SessionConnector sc, DataModelFactory dmf) {
      super(sc, dmf);
      bdm = dmf.getRealBookeeDataModel();
   }

   @Override
   protected void init() {
      mydataname = "ATTRIBUTETOREALBOOKEE";
      mytablesymbol = 1170;
      tableheader = new String[]{"_CHNGSTATE", "NRINORG",
         "REALBOOKEE_INR", "ATTRIBUTE_INR", "STARTED", "ENDED"};

      exportcommand = 45090;
      importcommand = 45100;
      setHeader(tableheader);
      addEditableColums(Arrays.copyOfRange(tableheader, 1, tableheader.length));

      addUniqueColumn("REALBOOKEE_INR");
      addUniqueColumn("ATTRIBUTE_INR");
      addUniqueColumn("STARTED");

      // Asks the load to include only current assignments, through the CURRENTONLY loading
      // property.
      putLoadingProperty("CURRENTONLY", Boolean.TRUE);
   }

   @Override
   protected void load(Runnable afterProc) {
      bdm.loadIfNeeded(() -> {
         loadImpl(afterProc);
      });
   }

   @Override
   protected void prepareSavingList(List<Map<String, Object>> p) {
      // Rows are saved in ascending STARTED order.
      Collections.sort(p, new MapComparator("STARTED"));
   }

   @Override
   protected void cookName(Map<String, Object> row) {
      // The attribute's localised name in upper case becomes the sort key for ATTRIBUTE_INR, so
      // the column sorts by name rather than by id.
      row.put("ATTRIBUTE_SORTREPLACE", AttributeType.forId(((Integer) row.get("ATTRIBUTE_INR")).intValue()).getI18nName().toUpperCase());
   }

   @Override
   protected List<Runnable> getStructureChangeRunnables(JTable table) {
      List<Runnable> runnables = super.getStructureChangeRunnables(table);

      Runnable runnable = () -> {
         final EDateRenderer edr = new EDateRenderer();
         final EDateCellEditor edce = new EDateCellEditor();
         // Only ENDED gets the deleteable editor; STARTED uses the plain one.
         final EDateCellEditor ddce = new EDateCellEditor();
         ddce.setDeleteable(true);
         final TableColumnModel tcm = table.getColumnModel();
         TableColumn col = tcm.getColumn(getColumnIndex("REALBOOKEE_INR"));
         col.setCellRenderer(bdm.getRendererForForeignModel());
         col.setCellEditor(bdm.getEditorForForeignModel());

         // Any exception here, including iterating orgAttributes while it is still null, leaves
         // ATTRIBUTE_INR with its earlier renderer and editor. The date columns below are set up
         // regardless.
         try {
            int attribIX = getColumnIndex("ATTRIBUTE_INR");
            col = tcm.getColumn(attribIX);

            List<NumberedString> attlis = new ArrayList<>();
            for (int i : orgAttributes) {
               attlis.add(new NumberedString(i, AttributeType.forId(i).getI18nName()));
            }

            // Choices are sorted by localised name, so the combo order follows the display text
            // rather than the ids.
            Collections.sort(attlis, (a, b) -> a.getName().compareTo(b.name));

            NumberedStringComboBoxModel model = new NumberedStringComboBoxModel(attlis);
            model.setIndexReturning(true);

            col.setCellEditor(new DefaultCellEditor(new JComboBox(model)));
            // Editor and renderer share one model, so a cell shows the same name that the combo
            // box offers.
            col.setCellRenderer(new NSLMTableCellRenderer(model));
         } catch (Exception e) {
         }

         col = tcm.getColumn(getColumnIndex("STARTED"));
         col.setCellRenderer(edr);
         col.setCellEditor(edce);
         col = tcm.getColumn(getColumnIndex("ENDED"));
         col.setCellRenderer(edr);
         col.setCellEditor(ddce);
      };
      runnables.add(runnable);

      return runnables;
   }

   @Override
   protected void internalize(Map<String, Object> line) {
      bdm.internalizeOther(line);
   }

   @Override
   protected void externalize(Map<String, Object> line) {
      bdm.externalizeOther(line);
   }

   @Override
   protected void prepareLoadWithServer() {
      // The organisation number is sent with query 132100. The reply is applied through
      // invokeLater, so orgAttributes and the structure event are changed only on the event
      // dispatch thread.
      ServerReply sr = sc.queryNE(132100, Integer.valueOf(dmf.getOrgNr()));
      SwingUtilities.invokeLater(() -> {
         // Only reply type 20 replaces orgAttributes; any other reply keeps the previous value and
         // fires no structure change.
         if (sr.getReplyType() == 20) {
            orgAttributes = (int[]) ((Map) sr.getResult()).get("ATTRIBUTES");
            // the table set its columns up before the list arrived: set them up again
            fireTableStructureChanged();
         }
      });
   }
}
