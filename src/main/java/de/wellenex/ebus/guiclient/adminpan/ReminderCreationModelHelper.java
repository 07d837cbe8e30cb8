/*
 * Owns the table and combo box models of the reminder panel and turns raw server records into
 * displayable rows. handleBills drops bills without a billing account subtype or with subtype 20,
 * adds translated and formatted RC_ columns to the rest, tracks the highest bill type seen, and
 * posts the rows to the bill table on the event dispatch thread. handleItems formats the item
 * records and adds them directly on the calling thread. The frame reads getMaxBillType after the
 * bill burst to preselect a reminder type.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.BillTypes;
import de.wellenex.ebus.util.BillingStates;
import de.wellenex.ebus.util.CommonFormatters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * This class handles the creation of models for the components of the
 * ReminderCreationPanel including all updates and refreshes.
 */
public class ReminderCreationModelHelper {

  private final MapListTableModel billTableModel;
  private final MapListTableModel itemTableModel;
  private final NumberedStringComboBoxModel billTypeModel;
  private final NumberedStringComboBoxModel letterPaperModel;
  private final ResourceBundle resourceBundle;
  /**
   * Only ever grows across handleBills calls and is never reset, so it reflects every bill kept so
   * far; it stays 0 when no bill passed the filter.
   */
  private int maxBillType = 0;

  public ReminderCreationModelHelper() {

    resourceBundle = RB.getBundle(this);

    billTableModel = new MapListTableModel(resourceBundle, "RC_",
        new String[]{"NUMBERSTRING",
          "RC_BILLSTATE", "RC_TYPE",
          "RC_VALUE", "RC_OPENVALUE", "RC_DATE"});

    itemTableModel = new MapListTableModel(resourceBundle, "RC_",
        new String[]{"COMMENT", "COSTTYPE", "RC_VALUE", "RC_DATE"});

    billTypeModel = new NumberedStringComboBoxModel();
    // Both combo models are set to sort their entries, so the display order need not follow
    // insertion order.
    billTypeModel.setSorting(true);
    
    letterPaperModel = new NumberedStringComboBoxModel();
    letterPaperModel.setSorting(true);
  }

  public MapListTableModel getBillTableModel() {
    return billTableModel;
  }

  public MapListTableModel getItemTableModel() {
    return itemTableModel;
  }

  public NumberedStringComboBoxModel getBillTypeModel() {
    return billTypeModel;
  }

  public NumberedStringComboBoxModel getLetterPaperModel() {
    return letterPaperModel;
  }
  
  /**
   * Changes the given list and its records in place: rejected records are removed from the list,
   * and kept records gain RC_ keys.
   */
  public void handleBills(List<Map<String, Object>> burst) {
    List<Map<String, Object>> toRemove = new java.util.ArrayList<>();

    for(Map<String,Object> cr:burst) {
      // Keep only bills with a billing account subtype other than 20
      if (cr.containsKey("BILLINGACCOUNTSUBTYPE") &&
          ((Integer)cr.get("BILLINGACCOUNTSUBTYPE")).intValue() != 20) {

        cr.put("RC_BILLSTATE", BillingStates.instance.numericToI18N(
            ((Integer)cr.get("BILLSTATE")).intValue()));
        cr.put("RC_TYPE", BillTypes.instance.numericToI18N(
            ((Integer)cr.get("TYPE")).intValue()));
        // The values are set in order, so if one formatting step throws, the keys after it are
        // also left unset; for example, a failure on BALANCE leaves RC_OPENVALUE, RC_VALUE and
        // RC_DATE all missing.
        try {
          cr.put("RC_OPENVALUE",
              CommonFormatters.getPriceFormatter().format(cr.get("BALANCE"))
              + " " + cr.get("CURRENCY"));
          cr.put("RC_VALUE",
              CommonFormatters.getPriceFormatter().format(cr.get("VALUE"))
              + " " + cr.get("CURRENCY"));
          cr.put("RC_DATE", ((XDate)cr.get("BILLDATE")).getI18NDMY(false));
        } catch(Exception e) {
          // formatting problems leave the display columns unset
        }
        // The type is still counted even when formatting failed above.
        maxBillType = Math.max(maxBillType,((Integer)cr.get("TYPE")).intValue());
      } else {
        toRemove.add(cr);
      }
    }
    burst.removeAll(toRemove);

    // Only the kept records reach the table, posted to the event dispatch thread because bursts
    // arrive on the loading thread.
    SwingUtilities.invokeLater(() -> {
      billTableModel.add(burst);
    });
  }

  public int getMaxBillType() {
    return maxBillType;
  }

  public void handleItems(List<Map<String, Object>> burst) {
    for (Map<String,Object> item : burst) {
      // VALUE and INSERTED are cast without checks, so each item is expected to carry a Double and
      // an XDate.
      double value = ((Double)item.get("VALUE")).doubleValue();
      item.put("RC_VALUE", CommonFormatters.getPriceFormatter().format(value)
          + " " + item.get("CURRENCY"));
      item.put("RC_DATE",((XDate)item.get("INSERTED")).getI18NDMY(false));

      itemTableModel.add(item);
    }
  }
}
