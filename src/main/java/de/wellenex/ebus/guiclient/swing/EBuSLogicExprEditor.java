/*
 * Extends the logic expression editor with three childless expression kinds: column, category and
 * cross table. Each kind has its own view and its own "add" popup action. setTable and
 * setDataModelFactory push the table type and the data model factory into all three views. Once
 * the filter variable model has loaded, and again on each "datasynced" event from it, the views
 * reload their date constants. The public string lists are fixed column-key sets for various
 * tables.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.swing.logic.LEEPopupAction;
import biz.wellenex.quarterback.swing.logic.LogicExprEditor;
import biz.wellenex.quarterback.util.Null;
import biz.wellenex.quarterback.util.logic.AlgebraicExpr;
import biz.wellenex.quarterback.util.logic.NOTExpr;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.FilterVariableDataModel;
import de.wellenex.ebus.util.CategoryExpr;
import de.wellenex.ebus.util.ChildlessExpr;
import de.wellenex.ebus.util.ColumnExpr;
import de.wellenex.ebus.util.CrossTableExpr;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.TreePath;

public class EBuSLogicExprEditor
	extends LogicExprEditor {

  /**
   * Arrays.asList gives fixed-size lists: add or remove throws UnsupportedOperationException,
   * though set can still replace entries. Most lists start with "col.not_set"; PLACEHEADER,
   * MEMBERHEADER and PERSONHEADER do not.
   */
  public static final List<String> BOOKEETOPLACEHEADERPF = Arrays.asList (
					 "col.not_set",
					 "NRINORG",
					 "BOOKEE",
					 "SUCCESSORBOOKEE",
					 "SUCCESSORPLACE");

  public static final List<String> BOOKEETOPLACEHEADERBF = Arrays.asList (
					 "col.not_set",
					 "NRINORG",
					 "PLACE",
					 "SUCCESSORBOOKEE",
					 "SUCCESSORPLACE");

  public static final List<String> REALBOOKEETOBOOKEEHEADERBF = Arrays.asList (
					 "col.not_set",
					 "NRINORG",
					 "REALBOOKEE");

  public static final List<String> REALBOOKEETOBOOKEEHEADERRF = Arrays.asList (
					 "col.not_set",
					 "NRINORG",
					 "BOOKEE");

  public static final List<String> BOOKEETOPRICEGROUPHEADER = Arrays.asList (
					 "col.not_set",
					 "NRINORG",
					 "BOOKEEPRICEGROUP");

  public static final List<String> ATTRIBTOREALBOOKEEHEADER = Arrays.asList (
					 "col.not_set",
					 "NRINORG",
					 "ATTRIBUTE");

  public static final List<String> MEMBERTOBOOKEEGROUPHEADER = Arrays.asList (
					 "col.not_set",
					 "BOOKEEGROUP");

  public static final List<String> MEMBERTOPRICEGROUPHEADER = Arrays.asList (
					 "col.not_set",
					 "MEMBERPRICEGROUP");

  public static final List<String> EXPLICITBILLINGDATAHEADER = Arrays.asList (
					 "col.not_set",
					 "COSTTYPE",
					 "VALUE",
					 "CURRENCY",
					 "VAT",
					 "COMMENT",
					 "BILLSTATE",
					 "APPROVER",
					 "APPROVED",
					 "INSERTED",
					 "DELETED");

  public static final List<String> BOOKEEHEADER = Arrays.asList (
					 "col.not_set",
					 "NRINORG",
					 "NAME",
					 "BOOKEEGROUP",
					 "BOOKEEPRODUCT",
					 "BOOKINGMODEL",
					 "USESREALBOOKEE",
					 "P_ODOMETER",
					 "DELETED");

  public static final List<String> REALBOOKEEHEADER = Arrays.asList (
					 "col.not_set",
					 "NRINORG",
					 "NAME",
					 "BOOKEEPRODUCT",
					 "P_ODOMETER",
					 "DELETED");

  public static final List<String> PLACEHEADER = Arrays.asList (
					 "NRINORG",
					 "NAME",
					 "DISTRICT",
					 "RELX",
					 "RELY",
					 "WGS84COORD",
					 "DELETED");

  public static final List<String> MEMBERHEADER = Arrays.asList (
					 "ORGINORG",
					 "NRINORG",
					 "SUBNRINORG",
					 "ALPHINORG",
					 "HANDLEINORG",
					 "DISMISSED",
					 "CONTRACTEND",
					 "DATEVDEBITORACCOUNT",
					 "DATEVCREDITORACCOUNT",
					 "DRIVERLICENSEVALIDUNTIL",
					 "BLOCKEDSINCE",
					 "LEGALENTITYTYPE",
					 "IMPERSONAL",
					 "CONTRACTSTART",
					 "SALUTATIONCOL",
					 "BIRTHDATECOL",
					 "BIRTHPLACECOL",
					 "DRIVERLICENSENUMBER",
					 "DRIVERLICENSEISSUED",
					 "DRIVERLICENSEISSUEDPLACE",
					 "DRIVERLICENSEAGENCY",
					 "DRIVERLICENSECLASSESALLOWED",
					 "ADSALLOWED",
					 "GENDER",
					 "PAYMENTMODE",
					 "CONTRACTSIGNED",
					 "CREDITRATINGSTATUS",
					 "CREDITRATINGALLOWED",
					 "CREDITRATINGDATE",
					 "CREDITRATINGINSERTER",
					 "CREDITRATINGTYPE",
					 "IDENTITYNUMBER",
					 "ADDCOMMENT",
					 "PUBLICTRANSPORTPARTNER",
					 "PUBLICTRANSPORTCUSTOMERNUMBER",
					 "INVOICEEMAILADDRESS",
					 "NOTIFICATIONEMAILADDRESS",
					 "SHOWALLMEMBERDATA",
					 "SHOWALLMEMBERBOOKINGS",
					 "INVOICEMODE",
					 "PREVIOUSID",
					 "IDENTITYCARDVALIDITY",
					 "DRIVERLICENSECHECKREQUIREDAFTER",
					 "SHOWINFOMESSAGES",
					 "MEMBERGROUP"
							 );

  public static final List<String> PERSONHEADER = Arrays.asList (
					 "PRENAME",
					 "NAME",
					 "STREET",
					 "STREETNR",
					 "COUNTRY",
					 "POSTALCODE",
					 "CITY",
					 "BELONGS",
					 "TELNR",
					 "TELNR2",
					 "TELNR3",
					 "FAXNR",
					 "FAXNR2",
					 "EMAIL",
					 "AUTOMAIL",
					 "LANGUAGE",
					 "MISC",
					 "ADDRESSLATITUDE",
					 "ADDRESSLONGITUDE",
					 "NATIONALITY",
					 "ACADEMICTITLE",
					 "LICENCECHECKMAIL"
					                      );

  private final ChildlessExpressionView columnexprview;
  private final ChildlessExpressionView categoryexprview;
  private final ChildlessExpressionView crosstableexprview;

  public EBuSLogicExprEditor () {
    super ();
    // Each view is kept in a field as it is registered, so setTable, setDataModelFactory and
    // loadDateConstants can reach all three.
    registerView (ColumnExpr.class, columnexprview = new ColumnExprView ());
    registerView (CategoryExpr.class, categoryexprview = new CategoryExprView ());
    registerView (CrossTableExpr.class, crosstableexprview = new CrossTableExprView ());
    registerPopupAction (new AddChildlessExprAction (ColumnExpr.class));
    registerPopupAction (new AddChildlessExprAction (CategoryExpr.class));
    registerPopupAction (new AddChildlessExprAction (CrossTableExpr.class));
  }

  /**
   * Stays -1 until setTable is called, and expressions added before then get -1 as their table.
   */
  private int table = -1;

  public void setTable (int table) {
    this.table = table;
    columnexprview.setTableType (this.table);
    categoryexprview.setTableType (this.table);
    crosstableexprview.setTableType (this.table);
  }

  public int getTable () {
    return table;
  }

  private void loadDateConstants () {
    columnexprview.loadDateConstants ();
    categoryexprview.loadDateConstants ();
    crosstableexprview.loadDateConstants ();
  }

  private DataModelFactory dmf = null;

  public void setDataModelFactory (final DataModelFactory dmf) {
    // The factory may be set only once; a second call throws IllegalStateException with the
    // message key "error.dmfalreadyloaded".
    if (this.dmf != null) {
      throw new IllegalStateException ("error.dmfalreadyloaded");
    }
    this.dmf = dmf;
    columnexprview.setDataModelFactory (this.dmf);
    categoryexprview.setDataModelFactory (this.dmf);
    crosstableexprview.setDataModelFactory (this.dmf);
    final FilterVariableDataModel fvdm = this.dmf.getFilterVariableDataModel ();
    fvdm.addPropertyChangeListener ("datasynced", (PropertyChangeEvent pce) -> {
      // The source check ignores "datasynced" events from any object other than the factory's
      // current filter variable model.
      if (pce.getSource () == this.dmf.getFilterVariableDataModel ()) {
        loadDateConstants ();
      }
    });
    // Also loads the constants through the loadIfNeeded callback, so the views are filled even
    // when no "datasynced" event comes.
    fvdm.loadIfNeeded (() -> {
      loadDateConstants ();
    });
  }

  private class AddChildlessExprAction
	  extends LEEPopupAction {

    private final Class<?> myclazz;

    public AddChildlessExprAction (Class<?> myclazz) {
      this.myclazz = myclazz;
      String name = this.myclazz.getName ();
      String shortname = name.substring (name.lastIndexOf ('.') + 1);
      // The action key comes from the lowercased simple class name, so ColumnExpr yields
      // "action.addcolumnexpr".
      TOM.makeAction (EBuSLogicExprEditor.this.rb, "action.add" + shortname.toLowerCase (), this);
    }

    @Override
    public void actionPerformed (ActionEvent ae) {
      TreePath theselpath = EBuSLogicExprEditor.this.thetree.getSelectionModel ().getSelectionPath ();
      // Without a selected tree path there is no insertion point, so nothing is added.
      if (theselpath == null) {
	return;
      }
      try {
	// Needs a public no-argument constructor. A reflection failure only prints the stack trace,
	// and no expression is added or announced.
	ChildlessExpr toadd = (ChildlessExpr)myclazz.getConstructor ().newInstance ();
	toadd.setTable (EBuSLogicExprEditor.this.table);
	EBuSLogicExprEditor.this.themodel.addLogicExpr (theselpath, toadd);
	EBuSLogicExprEditor.this.fireLogicExprChanged ();
      } catch (ReflectiveOperationException roe) {
	roe.printStackTrace ();
      }
    }

    @Override
    protected void popupOpening (TreePath path) {
      Object obj = path == null ? null : path.getLastPathComponent ();
      // Because && binds tighter than ||, the hasChild test applies only to NOTExpr. The action is
      // enabled for no selection, a Null placeholder, any AlgebraicExpr, or a NOT without a child.
      setEnabled (obj == null
		  || obj instanceof Null
		  || obj instanceof AlgebraicExpr
		  || obj instanceof NOTExpr && !((NOTExpr)obj).hasChild ());
    }
  }
}
