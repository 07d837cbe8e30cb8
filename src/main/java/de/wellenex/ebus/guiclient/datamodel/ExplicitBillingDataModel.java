/*
 * Table model for the individual cost entries of one booking, whose cost type and VAT columns
 * refer to the shared cost type and VAT models. putLoadingProperty tracks the organisation number,
 * the booking taken from the LOGIC filter and the member, and clears the loaded flag when the
 * booking or organisation changes. load then loads the cost type and VAT models before the rows.
 * Rows pass through both foreign models on import and export, new rows are seeded according to
 * where the model was created, and rows with BILLSTATE above 1400 are read-only.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.swing.ChatSymbolTableCellRenderer;
import biz.wellenex.quarterback.util.logic.LogicExpr;

import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;
import de.wellenex.ebus.util.BillingStates;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Model für Einzelauftrags-Kostentabelle, laedt sich je Buchung des Mitglieds
 */
public class ExplicitBillingDataModel extends GenericDataModel implements MemberToXXXModel {

  /**
   * Values for placeofcalling; they decide which member and booking fields addNew puts into a new
   * row.
   */
  public static final int UNDEFINED = 0;
  public static final int DATAMODELFACTORY = 1;
  public static final int MEMBERFRAME = 2;

  private Integer booking;
  private Integer member;
  private int placeofcalling = UNDEFINED;
  private final GenericDataModel csd, vd;
  private Map<String, Object> memberdata = null;

  /**
   * Both foreign models are fetched from the factory and given this model's session connector
   * before use.
   */
  public ExplicitBillingDataModel(SessionConnector sc, DataModelFactory dmf, int placeofcalling) {
    super(sc, dmf);
    csd = dmf.getCosttypeDataModel();
    csd.setSessionConnector(sc);
    vd = dmf.getVATDataModel();
    vd.setSessionConnector(sc);
    this.placeofcalling = placeofcalling;
  }

  /**
   * Defaults the calling place to DATAMODELFACTORY, so addNew fills member fields from
   * setMemberData.
   */
  public ExplicitBillingDataModel(SessionConnector sc, DataModelFactory dmf) {
    this(sc, dmf, DATAMODELFACTORY);
  }
  
  @Override
  protected void init() {
    mydataname = "EXPLICITBILLINGDATA";
    mytablesymbol = 0x177A;
    tableheader = new String[]{
      "_CHNGSTATE", "COSTTYPE_INR", "VALUE", "CURRENCY", "VAT_INR",
      "COMMENT", "AUTODUE", "BILLSTATE", "BILL", "INSERTER", "INSERTED", "DELETED"};
    exportcommand = 0x11A44;    // EXPLICITBILLINGDATA-EXPORT
    importcommand = 0x11A3A;    // EXPLICITBILLINGDATA-IMPORT
    setHeader(tableheader);
    addEditableColums("COSTTYPE_INR", "VALUE", "CURRENCY", "VAT_INR", "COMMENT", "AUTODUE", "DELETED");
  }

  @Override
  public void putLoadingProperty(String key, Object data) {
    super.putLoadingProperty(key, data);
    // A new organisation number is passed on to the cost type model, which is marked unloaded, and
    // also becomes the import modifier; an unchanged number does nothing.
    if (key.equals("ORGOUTERNR")) {
      int newnr = Integer.parseInt(data.toString());
      if (newnr != orgouternr) {
        setOrgOuterNr(newnr);
        csd.setOrgOuterNr(Integer.parseInt(data.toString()));
        csd.putLoadingProperty(key, data);
        csd.setLoaded(false);
        importmodifier = orgouternr;
      }
    }
    // The booking is the second internal variable of the LOGIC expression; when it does not match
    // the stored one, the loaded flag is cleared so the next load fetches that booking's entries.
    if (key.equals("LOGIC") && (booking == null || booking != (Integer) ((LogicExpr) data).getInternalVars()[1])) {
      booking = (Integer) ((LogicExpr) data).getInternalVars()[1];
      setLoaded(false);
    }
    if (key.equals("_IMEMNR")) {
      member = (Integer) data;
    }

  }

  @Override
  protected List<Runnable> getStructureChangeRunnables(final JTable t) {
    List<Runnable> tempStructureChangeRunnables = super.getStructureChangeRunnables(t);
    tempStructureChangeRunnables.add(() -> {
      final EDateRenderer rendererE = new EDateRenderer();
      final EDateCellEditor editorE = new EDateCellEditor();
      editorE.setDeleteable(true);
      t.getColumnModel().getColumn(getColumnIndex("BILLSTATE")).setCellRenderer(new ChatSymbolTableCellRenderer(BillingStates.instance));

      TableColumn c = t.getColumnModel().getColumn(getColumnIndex("COSTTYPE_INR"));
      c.setCellRenderer(csd.getRendererForForeignModel());
      c.setCellEditor(csd.getEditorForForeignModel());

      c = t.getColumnModel().getColumn(getColumnIndex("VAT_INR"));
      c.setCellRenderer(vd.getRendererForForeignModel());
      c.setCellEditor(vd.getEditorForForeignModel());

      c = t.getColumnModel().getColumn(getColumnIndex("AUTODUE"));
      c.setCellRenderer(rendererE);
      c.setCellEditor(editorE);
    });
   return tempStructureChangeRunnables;
  }

  @Override
  protected void internalize(Map<String, Object> line) {
      line.remove("BILLSTATENAME");
      csd.internalizeOther(line);
      vd.internalizeOther(line);
  }

  @Override
  protected void externalize(Map<String, Object> line) {
      csd.externalizeOther(line);
      vd.externalizeOther(line);
      if (line.containsKey("_NEWENTRY")) return;
      // in einem neuen Eintrag wird BOOKING bereits gesetzt
      if (!line.containsKey("BOOKING") && booking != null) {
         line.put("BOOKING", booking);
      }
      // Keys are read from a copy so that removing them from line during the loop does not disturb
      // the iteration. For example, a key such as BOOKINGNR is dropped because it starts with
      // BOOKING and is longer than 7 characters, while BOOKING itself stays.
      Map<String, Object> item = new HashMap<>(line);
      for (String key : item.keySet()) {
          if (key.startsWith("BOOKING") && key.length() > 7) {
              line.remove(key);
          } else if (key.equals("MEMBER")) {
              line.remove("MEMBER");
          }
      }
  }

  @Override
  public void setLoaded(boolean loaded) {
    // setting loaded true from outside is allowed
    this.loaded = loaded;
  }

  @Override
  public boolean isLoaded() {
    return loaded;
  }

  @Override
  protected void load(final Runnable finish) {
    // Loads the cost type model, then the VAT model, then this model's rows, each step running in
    // the callback of the one before.
    csd.loadIfNeeded(() -> vd.loadIfNeeded(() -> loadImpl(finish)));
  }

  @Override
  public boolean isCellEditable(int row, int column) {
      try {
          // A BILLSTATE above 1400 locks the whole row; a missing value throws while unboxing, the
          // exception is printed, and the base rule decides.
          Map<String, Object> linehash = getData().get(row);
          Integer billstate = (Integer) linehash.get("BILLSTATE");
          if (billstate > 1400) {
              return false;
          }
      } catch (Exception ex) {
          ex.printStackTrace();
      }
      return super.isCellEditable(row, column);
  }

  @Override
  public Map<String, Object> addNew() {
      Map<String, Object> result = super.addNew();
      // New rows start with BILLSTATE 1300, which is not above 1400 and so stays editable in
      // isCellEditable.
      result.put("BILLSTATE", 1300);
      if ( placeofcalling == UNDEFINED ) {
        result.put("_IMEMNR", member);
        result.put("BOOKING", booking);
      } else if ( placeofcalling == DATAMODELFACTORY && memberdata != null ) {
        result.put("MEMBERNRINORG", memberdata.get("NRINORG"));
        result.put("MEMBERSUBNRINORG", memberdata.get("SUBNRINORG"));
        result.put("MEMBERALPHINORG", memberdata.get("ALPHINORG"));
        result.put("MEMBERORGINORG", memberdata.get("ORGINORG"));                
      }
      result.remove("VAT");
      return result;
  }    

    @Override
    public void setMemberData(Map<String, Object> member){
     memberdata = member;
     // The member fields are also merged into the export modifiers.
     this.exportmodifiers.putAll(memberdata);
    }
    /**
     * Marks the cost type and VAT models as not loaded, so the loadIfNeeded chain in load reaches
     * them again.
     */
    public void forceReloadOthers(){
       csd.setLoaded(false);
       vd.setLoaded(false);
    }
    
}
