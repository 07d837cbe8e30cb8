/*
 * Maintains FIXCOSTRULE rows, which refer to a cost type, a VAT entry, and a category with a value
 * for the pay start. Before loading its own rows, it loads four foreign models in a fixed chain.
 * internalize strips five display-name keys and lets each foreign model rewrite its reference in
 * the row; externalize passes the row back through the same four models. The structure-change
 * runnable gives the reference columns foreign-model renderers and editors, and gives the mode and
 * start columns symbol renderers and editors.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolCellEditor;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;
import biz.wellenex.quarterback.util.EDateRangeSymbols;
import biz.wellenex.quarterback.util.logic.ANDExpr;
import biz.wellenex.quarterback.util.logic.EqualsExpr;

import de.wellenex.ebus.guiclient.swing.CatvalueCellEditor;
import de.wellenex.ebus.guiclient.swing.CatvalueCellRenderer;
import de.wellenex.ebus.util.FixcostPartialModes;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

public class FixcostRuleDataModel extends GenericDataModel {

  /**
   * Cost-type model, used for COSTTYPE_INR.
   */
  private final GenericDataModel cdm;
  /**
   * VAT model, used for VAT_INR.
   */
  private final GenericDataModel vdm;

  public FixcostRuleDataModel(SessionConnector scon, DataModelFactory factory) {
    super(scon, factory);
    cdm = factory.getCosttypeDataModel();
    vdm = factory.getVATDataModel();
    // categorydm and catvaluedm are used in internalize, externalize and load but are not assigned
    // in this class.
    initializeCategories(factory);
  }

  protected void init() {
    mydataname = "FIXCOSTRULE";
    mytablesymbol = 6020;
    tableheader = new String[] {
            "_CHNGSTATE",
            "NRINORG",
            "NAME",
            "DUESTART",
            "DUEDELAYED",
            "DUEMODE",
            "PAYSTART",
            "PAYDELAYED",
            "PAYMODE",
            "PAYDAY",
            "COSTTYPE_INR",
            "VAT_INR",
            "PAYSTARTTCAP_INR",
            "PAYSTARTTCAPVALUE_INR",
            "PARTIALMODE",
            "ALGORITHMIC",
            "COMMENT",
            "DELETED"         
    };
    exportcommand = 51540;
    importcommand = 51550;

    setHeader(tableheader);
    // Every column except _CHNGSTATE can be edited, including NRINORG and DELETED.
    addEditableColums(java.util.Arrays.copyOfRange(tableheader, 1, tableheader.length));
    addUniqueColumn("NAME");
    addUniqueColumn("ATABLE");
  }

  protected void internalize(Map<String, Object> map) {
    // The *NAME keys for the five symbol columns are dropped, so the row keeps only the raw values
    // of DUESTART, DUEMODE, PAYSTART, PAYMODE and PARTIALMODE.
    map.remove("DUESTARTNAME");
    map.remove("DUEMODENAME");
    map.remove("PAYSTARTNAME");
    map.remove("PAYMODENAME");
    map.remove("PARTIALMODENAME");
    cdm.internalizeOther(map);
    vdm.internalizeOther(map);
    // The named variants tie the category and category-value models to the PAYSTARTTCAP and
    // PAYSTARTTCAPVALUE column prefixes instead of the models' default columns.
    categorydm.internalizeNamedOther("PAYSTARTTCAP", map);
    catvaluedm.internalizeNamedOther("PAYSTARTTCAPVALUE", map);
  }

  /**
   * This mirrors internalize for the four foreign models; it does not restore the *NAME keys that
   * internalize removed.
   */
  protected void externalize(Map<String, Object> map) {
    cdm.externalizeOther(map);
    vdm.externalizeOther(map);

    categorydm.externalizeNamedOther("PAYSTARTTCAP", map);
    catvaluedm.externalizeNamedOther("PAYSTARTTCAPVALUE", map);
  }

  /**
   * Each model is loaded only after the previous one finishes, in this order: categories, category
   * values, cost types, VAT, and then this table's rows through loadImpl.
   */
  protected void load(Runnable after) {
    categorydm.loadIfNeeded(
            () -> {
              catvaluedm.loadIfNeeded(
                      () -> {
                        cdm.loadIfNeeded(
                                () -> {
                                  vdm.loadIfNeeded(
                                          () -> {
                                            loadImpl(after);
                                          }
                                  );
                                }
                        );
                      }
              );
            }
    );
  }

  protected List<Runnable> getStructureChangeRunnables(JTable table) {
    List<Runnable> rl = super.getStructureChangeRunnables(table);

    rl.add(() -> {
      addForeignModelRendererAndEditorToTableColumn(table, "COSTTYPE_INR", cdm);
      addForeignModelRendererAndEditorToTableColumn(table, "VAT_INR", vdm);

      // Both the renderer and the editor for PAYSTARTTCAP_INR get this filter, so the column shows
      // and offers only categories whose ATABLE equals 1090 and whose ATYPE equals 6.
      var paystartcapfilter = new ANDExpr(new EqualsExpr("ATABLE", Integer.valueOf(1090)),
              new EqualsExpr("ATYPE", Integer.valueOf(6)));
      addRendererAndEditorToTableColumn(
              table, "PAYSTARTTCAP_INR",
              categorydm.getForeignTableCellRenderer(paystartcapfilter),
              categorydm.getFilterdedEditorForForeignModel(paystartcapfilter));

      // The value renderer and editor are given both the category column and the value column of
      // this model, which links each row's value to the category chosen in that same row.
      addRendererAndEditorToTableColumn(
              table, "PAYSTARTTCAPVALUE_INR",
              new CatvalueCellRenderer(this, "PAYSTARTTCAP_INR", "PAYSTARTTCAPVALUE_INR"),
              new CatvalueCellEditor(table, this, "PAYSTARTTCAP_INR", "PAYSTARTTCAPVALUE_INR"));

      addRendererAndEditorToTableColumn(table,
              "PARTIALMODE",
              new ChatSymbolTableCellRenderer(FixcostPartialModes.instance),
              new ChatSymbolCellEditor(FixcostPartialModes.instance));

      // DUESTART, DUEMODE, PAYSTART and PAYMODE all share one renderer (built on the shared
      // EDateRangeSymbols instance) and one editor (built on a new EDateRangeSymbols).
      var edaterangerenderer = new ChatSymbolTableCellRenderer(EDateRangeSymbols.instance);
      var edaterangeeditor = new ChatSymbolCellEditor(new EDateRangeSymbols());
      addRendererAndEditorToTableColumn(table, "DUESTART", edaterangerenderer, edaterangeeditor);
      addRendererAndEditorToTableColumn(table, "DUEMODE", edaterangerenderer, edaterangeeditor);
      addRendererAndEditorToTableColumn(table, "PAYSTART", edaterangerenderer, edaterangeeditor);
      addRendererAndEditorToTableColumn(table, "PAYMODE", edaterangerenderer, edaterangeeditor);
    });
    return rl;
  }

}
