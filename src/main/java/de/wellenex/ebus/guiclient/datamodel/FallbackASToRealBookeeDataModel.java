/*
 * Table model for periods during which a FallbackAS entry is assigned to a RealBookee, each row
 * holding the two references plus STARTED and ENDED dates. load waits for the FallbackAS and
 * RealBookee models before loading its own rows. Both of those models render and edit their
 * reference columns and convert each row in internalize and externalize. Rows are sorted by
 * STARTED before saving, and loading requests CURRENTONLY.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.MapComparator;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Liefert das Datenmodell fuer den Anmeldung / Abmeldung FallbackAS to RealBookee
 */
public class FallbackASToRealBookeeDataModel extends GenericDataModel {
    private final GenericDataModel fallbackASDataModel;
    private final GenericDataModel realBookeeDataModel;
   public FallbackASToRealBookeeDataModel(SessionConnector sc, DataModelFactory dmf) {
      super(sc, dmf);
      this.fallbackASDataModel=dmf.getFallbackASModel();
      this.realBookeeDataModel=dmf.getRealBookeeDataModel();
      initializeCategories(dmf);
   }

   @Override
   protected void init() {
      mydataname = "FALLBACKASTOREALBOOKEE";
      mytablesymbol = 0xC8A;

      tableheader = new String[]{"_CHNGSTATE",
                                 "FALLBACKAS_INR", "REALBOOKEE_INR", "STARTED", "ENDED"};

      exportcommand = 0x16972;
      importcommand = 0x16968;
      setHeader(tableheader);
      // Indices 1 to 4 make every column except _CHNGSTATE editable: both references, STARTED and
      // ENDED.
      addEditableColums(Arrays.copyOfRange(tableheader, 1, 5));
      // The two references and STARTED are each registered as a unique column, while ENDED is not.
      addUniqueColumn("FALLBACKAS_INR");
      addUniqueColumn("REALBOOKEE_INR");
      addUniqueColumn("STARTED");
      // Set during init, so loads carry the CURRENTONLY flag as true from the start.
      putLoadingProperty("CURRENTONLY", Boolean.TRUE);
   }

   @Override
   protected void load(Runnable finish){
      // Nested callbacks: FallbackAS first, then RealBookee, then this model's rows.
      fallbackASDataModel.loadIfNeeded(() -> {
          realBookeeDataModel.loadIfNeeded(() -> {
              loadImpl(finish);
          });
      });
  }
   @Override
   protected void prepareSavingList(List<Map<String, Object>> l) {
      // Runs on the list before saving, so the rows reach the save in STARTED order rather than in
      // table order.
      Collections.sort(l, new MapComparator("STARTED"));
  }
   @Override
   protected List<Runnable> getStructureChangeRunnables(final JTable t) {
      List<Runnable> tempStructureChangeRunnables = super.getStructureChangeRunnables(t);
      tempStructureChangeRunnables.add(() -> {
         final EDateRenderer rendererE = new EDateRenderer();
         final EDateCellEditor editorS = new EDateCellEditor();
         final EDateCellEditor editorE = new EDateCellEditor();
         // Only the ENDED editor is deletable, so an end date can be cleared while a start date
         // cannot; one renderer serves both date columns.
         editorE.setDeleteable(true);
         TableColumnModel tcm = t.getColumnModel();

         TableColumn c = tcm.getColumn(getColumnIndex("FALLBACKAS_INR"));
         c.setCellRenderer(fallbackASDataModel.getRendererForForeignModel());
         c.setCellEditor(fallbackASDataModel.getEditorForForeignModel());
         c = tcm.getColumn(getColumnIndex("REALBOOKEE_INR"));
         c.setCellRenderer(realBookeeDataModel.getRendererForForeignModel());
         c.setCellEditor(realBookeeDataModel.getEditorForForeignModel());

         c = tcm.getColumn(getColumnIndex("STARTED"));
         c.setCellRenderer(rendererE);
         c.setCellEditor(editorS);
         c = tcm.getColumn(getColumnIndex("ENDED"));
         c.setCellRenderer(rendererE);
         c.setCellEditor(editorE);
      });
      return tempStructureChangeRunnables;
   }
   @Override
   protected void internalize(Map<String, Object> line) {
      fallbackASDataModel.internalizeOther(line);
      realBookeeDataModel.internalizeOther(line);
   }

   @Override
   protected void externalize(Map<String, Object> line) {
      fallbackASDataModel.externalizeOther(line);
      realBookeeDataModel.externalizeOther(line);
   }
}
