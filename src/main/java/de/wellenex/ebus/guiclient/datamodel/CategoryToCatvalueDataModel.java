/*
 * Table model for rows that link a category to a value and to a row of another table, where the
 * category's table number picks which table. The constructor takes six sibling models from the
 * factory. load waits for the category and catvalue models before loading its own rows.
 * internalize and externalize convert each row between server form and edit form, mapping ROWINDEX
 * through the sibling model whose number matches. The ROWINDEX renderer and RowindexCellEditor
 * pick the same sibling from the category's ATABLE. A nonzero frametype fixes ROWINDEX through
 * exportmodifiers, which setMemberData fills.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.logic.EqualsExpr;

import de.wellenex.ebus.guiclient.swing.CatvalueCellEditor;
import de.wellenex.ebus.guiclient.swing.CatvalueCellRenderer;
import de.wellenex.ebus.guiclient.swing.EDateCellEditor;
import de.wellenex.ebus.guiclient.swing.EDateRenderer;
import de.wellenex.ebus.util.DataState;
import de.wellenex.ebus.util.MemberNumberParser;
import de.wellenex.ebus.util.MemberObject;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CategoryToCatvalueDataModel extends GenericDataModel implements MemberToXXXModel {

    /**
     * These six sibling models render, edit and convert ROWINDEX; each one is chosen by the table
     * number that its switch case names, for example 1040 for city.
     */
    protected GenericDataModel bookee;

    protected GenericDataModel realbookee;

    protected GenericDataModel city;

    protected GenericDataModel district;

    protected GenericDataModel place;

    protected GenericDataModel bookeeproduct;

    public CategoryToCatvalueDataModel(SessionConnector sc,
				       DataModelFactory f) {
        // The fields below are assigned only after super(f) returns, so any code the superclass
        // constructor reaches sees them as null.
        super( f );
	setSessionConnector(sc);

        bookee = f.getBookeeDataModel();
        realbookee = f.getRealBookeeDataModel();
        city = f.getCityDataModel();
        district = f.getDistrictDataModel();
        place = f.getPlaceDataModel();
        bookeeproduct = f.getBookeeProductDataModel();

	setOrgOuterNr(f.getOrgOuterNr());
	

	initializeCategories(f);
    }

    @Override
    protected void init() {
        mydataname = "CATEGORYTOCATVALUE";
        mytablesymbol = 1194;

        tableheader = new String[]{"_CHNGSTATE", "CATEGORY_INR",
            "CATVALUE_INR", "ROWINDEX",
            "STARTED", "ENDED"
        };
        exportcommand = 51040;
        importcommand = 51050;

        setHeader(tableheader);
        // ROWINDEX, CATEGORY_INR and STARTED are registered as unique columns; GenericDataModel
        // decides how they are checked.
        addUniqueColumn("ROWINDEX");
        addUniqueColumn("CATEGORY_INR");
        addUniqueColumn("STARTED");
    }

    @Override
    protected void load(final Runnable continueafter) {

        // The loads are chained: categorydm first, then catvaluedm, and only then loadImpl,
        // because internalize calls internalizeOther on both models for every row.
        categorydm.loadIfNeeded(() -> {
	    catvaluedm.loadIfNeeded(() -> {
		loadImpl( continueafter );
	    });
	});	
    }
	
    @Override
    protected List< Runnable> getStructureChangeRunnables(final JTable table) {
        // The editors and renderers are built on each call. The runnable added below attaches them
        // to columns found through getColumnIndex, so it follows the header order set in init.
        List< Runnable> scrs = super.getStructureChangeRunnables(table);

        final CatvalueCellEditor cvce = new CatvalueCellEditor(table, this,
							       "CATEGORY_INR",
							       "CATVALUE_INR");
        final CatvalueCellRenderer cvcr
                = new CatvalueCellRenderer(this, "CATEGORY_INR", "CATVALUE_INR");

        // Renderer for ROWINDEX: it hands the cell to the renderer of the sibling model whose
        // number equals the row's category ATABLE, so a row with ATABLE 1040 shows a city and a
        // row with 1090 shows a member number.
        final DefaultTableCellRenderer myrenderer
		= new DefaultTableCellRenderer() {                         
			@Override
			public Component getTableCellRendererComponent(JTable table,
								       Object value,
								       boolean isSelected,
								       boolean hasFocus,
								       int row,
								       int column) {
			    setFont(table.getFont());
			    Map valmap = CategoryToCatvalueDataModel.this.getData().get(row);
			    
			    // atable stays -1 when the row has no category, no category map or no ATABLE; the
			    // NullPointerException from the lookup chain is swallowed, so the switch falls to
			    // default.
			    int atable = -1;
			    try {
				atable = (Integer) CategoryToCatvalueDataModel.this.categorydm.getMapByINr((Integer) valmap.get("CATEGORY_INR")).get("ATABLE");
				
			    } catch(NullPointerException npe) {
			    }

			    String errtext = "";
			    try {
				switch( atable ) {
					case 1150:
					    return realbookee.getRendererForForeignModel().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column	);
					case 1030:
					    return bookee.getRendererForForeignModel().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column	);
					case 1040:
					    return city.getRendererForForeignModel().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column	);
					case 1050:
					    return district.getRendererForForeignModel().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column	);
					case 1060:
					    return place.getRendererForForeignModel().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column	);
					case 1020:
					    return bookeeproduct.getRendererForForeignModel().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column	);
					case 1090:
					    // For 1090 the cell holds a MemberObject, shown through formatted(); any
					    // other non-null value is shown through toString().
					    if( value instanceof MemberObject ) {
						setText(((MemberObject) value).formatted());						
					    } else {
						setText(value.toString());
					    }
					    return this;
					// Any number not listed, including -1 from a failed lookup, shows the unknown
					// text.
					default:
					    errtext = RB.getString(rb, "unknown");
				}
			    } catch (NullPointerException npe) {
				// A null met inside the delegation, for example value.toString() on a null value,
				// shows the unknown-1 text instead.
				errtext = RB.getString(rb, "unknown-1");
			    }
			    
			    setText(errtext);
			    return this;
			}
		    };

	// One editor instance serves every ROWINDEX cell; it remembers which delegate served the most
	// recent edit.
	final RowindexCellEditor cic = new RowindexCellEditor(table);

        scrs.add(() -> {
	    TableColumnModel modell = table.getColumnModel();

	    TableColumn rii = modell.getColumn(getColumnIndex("ROWINDEX"));
	    // With a frametype set, every row's ROWINDEX comes from exportmodifiers, so the column is
	    // collapsed to zero width with an empty header instead of getting the editor and renderer.
	    if( frametype != 0) {
		rii.setMaxWidth(0);
		rii.setMinWidth(0);
		rii.setWidth(0);
		rii.setPreferredWidth(0);
		rii.setHeaderRenderer((headertable,
				       value,
				       isSelected,
				       hasFocus,
				       row,
				       column) -> {
					  JLabel nurl = new JLabel("");
					  // The label keeps its natural height so the header row does not shrink,
					  // while its width is forced to 0.
					  nurl.setMaximumSize(new Dimension(0,(int) nurl.getPreferredSize().getHeight()));
					  nurl.setMinimumSize(new Dimension(0,(int) nurl.getPreferredSize().getHeight()));
					  nurl.setPreferredSize(new Dimension(0,(int) nurl.getPreferredSize().getHeight()));
					  
					  return nurl;
				      });
		rii.sizeWidthToFit();
	    } else {
		rii.setCellEditor(cic);
		rii.setCellRenderer(myrenderer);
		
	    }

            TableColumn cci = modell.getColumn(getColumnIndex("CATEGORY_INR"));

	    // A nonzero frametype passes an EqualsExpr on ATABLE to the category editor and renderer;
	    // with frametype 0 the argument is null.
	    EqualsExpr eqex =  frametype != 0 ? new  EqualsExpr("ATABLE", frametype) : null;


	    cci.setCellEditor(categorydm.getFilterdedEditorForForeignModel(eqex));
            cci.setCellRenderer(categorydm.getForeignTableCellRenderer(eqex));

            TableColumn cvi = modell.getColumn(getColumnIndex("CATVALUE_INR"));

	    cvi.setCellRenderer(cvcr);
	    cvi.setCellEditor(cvce);

            // STARTED and ENDED share one renderer but get separate editors; only the ENDED editor
            // is set deleteable.
            EDateRenderer edr = new EDateRenderer();
            EDateCellEditor decb = new EDateCellEditor();

            EDateCellEditor encb = new EDateCellEditor();
            encb.setDeleteable(true);

            TableColumn startcol = modell.getColumn(getColumnIndex("STARTED"));

            startcol.setCellRenderer(edr);
            startcol.setCellEditor(decb);

            TableColumn endcol = modell.getColumn(getColumnIndex("ENDED"));

            endcol.setCellRenderer(edr);
            endcol.setCellEditor(encb);
        });

        return scrs;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // New rows are editable in every column. Otherwise ROWINDEX is locked, and a row flagged
        // NOTDISPLAYABLE allows edits only in CATEGORY_INR and CATVALUE_INR. Example: a flagged
        // row returns false for STARTED and true for CATVALUE_INR; an unflagged row returns true
        // for STARTED.
        Map<String, Object> rowmap = getData().get(row);

        if (rowmap.containsKey("_NEWENTRY")) {
            return true;
        }

        if (column == getColumnIndex("ROWINDEX")) {
            return false;
        }

        return rowmap.containsKey("NOTDISPLAYABLE")
		&& column != getColumnIndex("CATEGORY_INR")
		&& column != getColumnIndex("CATVALUE_INR")
		? false : true;
    }

    @Override
    protected void internalize(Map<String, Object> m) {

	//umwandeln des Werts zur Eingabe
	if(((Integer) m.get("CATTYPE")).intValue() == 1) {
	    boolean bakt = false;

	    // A CATTYPE 1 value arrives either as a numeric string or as a Boolean: "3" becomes true,
	    // while "0" and "-2" become false. Any other type leaves false, and parseInt throws on a
	    // non-numeric string.
	    if( m.get("VALUE") instanceof String ) {
		int vali = Integer.parseInt((String) m.get("VALUE"));
		bakt = vali > 0; 
	    } else if( m.get("VALUE") instanceof Boolean ) {
		bakt = (Boolean) m.get("VALUE"); 
	    }

	    m.put("VALUE", bakt);
	}


	categorydm.internalizeOther(m);

        // With a CATVALUENAME, catvaluedm converts the row. Otherwise the raw VALUE becomes
        // CATVALUE_INR, and a CATTYPE 6 row is also flagged NOTDISPLAYABLE, which isCellEditable
        // reads.
        if (m.get("CATVALUENAME") != null) {
	    catvaluedm.internalizeOther(m);
        } else {


	    if((Integer) m.get("CATTYPE")  == 6 ) {
		m.put("NOTDISPLAYABLE", true);
	    }

	    m.put("CATVALUE_INR", m.get("VALUE"));
        }

        // CATTABLE must be present, because unboxing it throws otherwise. It picks the sibling
        // model, and numbers without a case, such as 1090, leave ROWINDEX as received.
        int cattable = (Integer) m.get("CATTABLE");

	// Each case passes the server ROWINDEX to the sibling under its plain key and lets that
	// model's internalizeOther produce the matching _INR key. That key then replaces ROWINDEX and
	// is removed. For CATTABLE 1040 with ROWINDEX 17, CITY=17 goes in and ROWINDEX ends as the
	// value of CITY_INR.
	Object addrow = m.get("ROWINDEX");
        switch (cattable) {

	case 1150:
	    m.put("REALBOOKEE", addrow);
	    realbookee.internalizeOther(m);

	    try {
		m.put("ROWINDEX", m.get("REALBOOKEE_INR"));
	    } catch (NullPointerException npe) {
		m.put("ROWINDEX", -1);
	    }
	    m.remove("REALBOOKEE_INR");

	    break;
	case 1030:
	    m.put("BOOKEE", addrow);
	    bookee.internalizeOther(m);
	    try {
		m.put("ROWINDEX", m.get("BOOKEE_INR"));
	    } catch (NullPointerException npe) {
		m.put("ROWINDEX", -1);
	    }
	    m.remove("BOOKEE_INR");

	    break;

	case 1040:
	    m.put("CITY", addrow);
	    city.internalizeOther(m);
	    try {
		m.put("ROWINDEX", m.get("CITY_INR"));
	    } catch (NullPointerException npe) {
		m.put("ROWINDEX", -1);
	    }
	    m.remove("CITY_INR");

	    break;
        case 1050:
	    m.put("DISTRICT", addrow);
	    district.internalizeOther(m);
	    try {
		m.put("ROWINDEX", m.get("DISTRICT_INR"));	    
	    } catch (NullPointerException npe) {
		m.put("ROWINDEX", -1);
	    }
	    m.remove("DISTRICT_INR");

	    break;
        case 1060:
	    m.put("PLACE", addrow);
	    place.internalizeOther(m);
	    try {
		m.put("ROWINDEX", m.get("PLACE_INR"));	    
	    } catch (NullPointerException npe) {
		m.put("ROWINDEX", -1);
	    }
	    m.remove("PLACE_INR");

	    break;
	case 1020:
	    m.put("BOOKEEPRODUCT", addrow);
	    bookeeproduct.internalizeOther(m);
	    try {
		m.put("ROWINDEX", m.get("BOOKEEPRODUCT_INR"));	    
	    } catch (NullPointerException npe) {
		m.put("ROWINDEX", -1);
	    }
	    m.remove("BOOKEEPRODUCT_INR");

	    break;
        }
    }

    @Override
    protected void externalize(Map<String, Object> m) {
        // This reverses internalize, but the table number comes from the category's ATABLE, looked
        // up through CATEGORY_INR, rather than from a stored CATTABLE.
        categorydm.externalizeOther(m);
	Map xemap = categorydm.getMapByINr((Integer) m.get("CATEGORY_INR"));
	// CATTYPE is taken from the category's ATYPE, or is -1 when no category map is found for
	// CATEGORY_INR.
	m.put("CATTYPE", xemap != null ? xemap.get("ATYPE") : -1);

	// For CATTYPE 6, catvaluedm converts the reference and VALUE is dropped; every other type
	// sends CATVALUE_INR back as VALUE.
	if( (Integer) m.get("CATTYPE") == 6 ) {
	    catvaluedm.externalizeOther(m);
	    m.remove("VALUE");
	} else {
	    m.put("VALUE", m.get("CATVALUE_INR"));
	}

	// atable is -1 without a category map; together with frametype it decides the ROWINDEX
	// conversion below.
	int atable = xemap != null? (Integer) xemap.get("ATABLE") : -1;

	// For a nonzero frametype, ROWINDEX comes from exportmodifiers unless the category's
	// ATABLE is 1090, and the per-table conversion below is skipped.
	if( frametype != 0 ) {
	    if( atable !=  1090 ) {
		m.put("ROWINDEX", exportmodifiers.get("ROWINDEX"));
	    }
	    return;
	}

	// This mirrors internalize: ROWINDEX goes in under the _INR key, and the sibling's
	// externalizeOther produces the plain key, for example CITY, which becomes ROWINDEX and is
	// removed. ATABLE 1090 and -1 leave ROWINDEX unchanged.
	Object addm = m.get("ROWINDEX");
        switch (atable) { 
	case 1150:
	    m.put("REALBOOKEE_INR", addm);
	    realbookee.externalizeOther(m);
	    try {
		m.put("ROWINDEX", m.get("REALBOOKEE"));
	    } catch (NullPointerException npe) {
		m.put("ROWINDEX", -1);
	    }
	    m.remove("REALBOOKEE");

	    break;
	case 1030:
	    m.put("BOOKEE_INR", addm);
	    bookee.externalizeOther(m);
	    try {
		m.put("ROWINDEX", m.get("BOOKEE"));
	    } catch (NullPointerException npe) {
		m.put("ROWINDEX", -1);
	    }
	    m.remove("BOOKEE");

	    break;
	case 1040:
	    m.put("CITY_INR", addm);
	    city.externalizeOther(m);
	    try {
		m.put("ROWINDEX", m.get("CITY"));
	    } catch (NullPointerException npe) {
		m.put("ROWINDEX", -1);
	    }
	    m.remove("CITY");

	    break;
        case 1050:
	    m.put("DISTRICT_INR", addm);
	    district.externalizeOther(m);

	    try {
		m.put("ROWINDEX", m.get("DISTRICT"));		
	    } catch (NullPointerException npe) {
		m.put("ROWINDEX", -1);
	    }
	    m.remove("DISTRICT");

	    break;
        case 1060:
	    m.put("PLACE_INR", addm);
	    place.externalizeOther(m);
	    try {
		m.put("ROWINDEX", m.get("PLACE"));		
	    } catch (NullPointerException npe) {
		m.put("ROWINDEX", -1);
	    }
	    m.remove("PLACE");

	    break;
	case 1020:
	    m.put("BOOKEEPRODUCT_INR", addm);
	    bookeeproduct.externalizeOther(m);
	    try {
		m.put("ROWINDEX", m.get("BOOKEEPRODUCT"));		
	    } catch (NullPointerException npe) {
		m.put("ROWINDEX", -1);
	    }
	    m.remove("BOOKEEPRODUCT");

	    break;
        }


    }

    @Override
    public void setValueAt(Object value,
                           int row,
                           int col) {
	// Choosing the same category again returns at once, so the current value is not reset.
	if(col == getColumnIndex("CATEGORY_INR")
		&& getData().get(row).get("CATEGORY_INR").equals(value)) {
	    return;
	}


        super.setValueAt(value,
			 row,
			 col);

        // When the category changes, CATVALUE_INR is reset to a default for the new category's
        // ATYPE: 0 gives "", 1 gives false, 2 to 4 give 0 and 6 gives -1. Other types, and
        // categories without a map or ATYPE, keep the old value.
        if (col == getColumnIndex("CATEGORY_INR")) {
	    Map<String, Object> amap = categorydm.getMapByINr((Integer)value);

	    if(amap == null || amap.get("ATYPE") == null ) {
		return;
	    }

	    switch ((Integer) amap.get("ATYPE")) { 

	    case 0:
		super.setValueAt("",
				 row,
				 getColumnIndex("CATVALUE_INR"));
		break;
	    case 1:
		super.setValueAt(false,
				 row,
				 getColumnIndex("CATVALUE_INR"));
		break;
	    case 2:
	    case 3:
	    case 4:
		super.setValueAt(0,
				 row,
				 getColumnIndex("CATVALUE_INR"));
		break;
	    case 6:
		super.setValueAt(-1,
				 row,
				 getColumnIndex("CATVALUE_INR"));
		break;
	    }
	}
    }

    /**
     * Editor for ROWINDEX that forwards to the sibling editor matching the row's category ATABLE,
     * or to its own text field for 1090. tce holds the delegate chosen by the last
     * getTableCellEditorComponent call, and getCellEditorValue reads from it, so the two calls
     * must come in that order for the same cell.
     */
    private class RowindexCellEditor extends DefaultCellEditor implements CellEditorListener {
	private final TableCellEditor bookeed;
	private final TableCellEditor realbookeed;
	private final TableCellEditor cityed;
	private final TableCellEditor districted;
	private final TableCellEditor placed;
	private final TableCellEditor bookeeproducted;
	
	private TableCellEditor tce = null;

	
	public RowindexCellEditor(JTable table) {
	    super(new JTextField());
	    
	    bookeed = CategoryToCatvalueDataModel.this.bookee.getEditorForForeignModel();
	    realbookeed = CategoryToCatvalueDataModel.this.realbookee.getEditorForForeignModel();
	    cityed = CategoryToCatvalueDataModel.this.city.getEditorForForeignModel();
	    districted = CategoryToCatvalueDataModel.this.district.getEditorForForeignModel();
	    placed = CategoryToCatvalueDataModel.this.place.getEditorForForeignModel();
	    bookeeproducted = CategoryToCatvalueDataModel.this.bookeeproduct.getEditorForForeignModel();

	    // It listens on all six delegate editors, so a stop or cancel inside a delegate is fired
	    // again to the JTable, which listens to this editor.
	    bookeed.addCellEditorListener(this);
	    realbookeed.addCellEditorListener(this);
	    bookeeproducted.addCellEditorListener(this);
	    cityed.addCellEditorListener(this);
	    districted.addCellEditorListener(this);
	    placed.addCellEditorListener(this);
	}

	@Override
	public Object getCellEditorValue() {
	    // -1 means the last edited row's ATABLE matched no delegate.
	    if(tce == null ) {
		return -1;
	    }

	    //Mitgliedsnummer aus dem Textfeld
	    if(tce == this) {
		Object o = super.getCellEditorValue();

		if( o == null ) {
		    return null;
		}
		String s = o.toString();

		// The text is parsed with both boolean options off and resolved against orgouternr. The
		// result is the MemberObject that the 1090 branch of the renderer formats.
		MemberNumberParser mnp = new MemberNumberParser(s, false, false);
		return	mnp.getMemberObject(orgouternr, 0);
	    }
	  

	    return tce.getCellEditorValue();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table,
						     Object value,
						     boolean isSelected,
						     int row,
						     int column) {
	    Map valmap = CategoryToCatvalueDataModel.this.getData().get(row);

	    int atable = -1;
	    try {
		atable = (Integer) CategoryToCatvalueDataModel.this.categorydm.getMapByINr((Integer) valmap.get("CATEGORY_INR")).get("ATABLE");

	    } catch(NullPointerException npe) {
	    }

	    // Each case stores its delegate in tce before returning that delegate's component. For
	    // 1090 the own text field is cleared first, so editing starts empty instead of showing the
	    // current member.
	    switch( atable ) {
	    case 1030:
		tce = bookeed;
		return tce.getTableCellEditorComponent(table,
						       value,
						       isSelected,
						       row,
						       column);
	    case 1150:
		tce = realbookeed;
		return tce.getTableCellEditorComponent(table,
						       value,
						       isSelected,
						       row,
						       column);
	    case 1020:
		tce = bookeeproducted;
		return tce.getTableCellEditorComponent(table,
						       value,
						       isSelected,
						       row,
						       column);
	    case 1040:
		tce = cityed;
		return tce.getTableCellEditorComponent(table,
						       value,
						       isSelected,
						       row,
						       column);
	    case 1050:
		tce = districted;
		return tce.getTableCellEditorComponent(table,
						       value,
						       isSelected,
						       row,
						       column);
	    case 1060:
		tce = placed;
		return tce.getTableCellEditorComponent(table,
						       value,
						       isSelected,
						       row,
						       column);
	    case 1090:
		((JTextField) this.editorComponent).setText("");
		tce = this;
		return this.editorComponent;
			    }

	    // With an unknown category, tce is cleared so getCellEditorValue yields -1, yet the plain
	    // text field is still shown.
	    tce = null;
	    return this.editorComponent;
	}

      /**
       * Events from delegates are passed on to this editor's own listeners.
       */
      @Override
      public void editingStopped(ChangeEvent ce) {
	  fireEditingStopped();
      }

      @Override
      public void editingCanceled(ChangeEvent ce) {
	  fireEditingCanceled();
      }

    }

    /**
     * 0 means no fixed target. Any other value is a table number: ROWINDEX is then prefilled in
     * addNew, the ROWINDEX column is hidden, categories are filtered by ATABLE, and externalize
     * skips the conversion per table.
     */
    private int frametype = 0;

    /**
     * Set this before the runnable from getStructureChangeRunnables runs, because the column
     * layout reads frametype only at that moment.
     */
    public void setFrametype(int mitglobject) {
        frametype = mitglobject;
    }

    @Override
    public Map<String, Object> addNew(String toset,
                                      Integer ntoset) {
        Map< String, Object> newrow = new HashMap<>();

        // A new row starts in ERROR state with CATEGORY_INR -1 until a category is chosen. It gets
        // the next internal _NR and is put in inrhash before it is added.
        newrow.put("_CHNGSTATE", DataState.ERROR);
        newrow.put("_NEWENTRY", true);

        Integer ninr = internalnrcounter++;
        newrow.put("_NR", ninr);

        newrow.put("CATEGORY_INR", -1);

        if (frametype != 0) {
	    // For 1090, exportmodifiers holds the member map from setMemberData. Without ALPHINORG a
	    // number string is built and parsed into a MemberObject: NRINORG 42 with SUBNRINORG 3
	    // gives "#42/3", and without SUBNRINORG it gives "42". With ALPHINORG the map itself is
	    // stored.
	    if (frametype != 1090) {
                newrow.put("ROWINDEX", exportmodifiers.get("ROWINDEX"));
	    } else {
		//Mitglied: ROWINDEX aus der Mitgliedsnummer bilden

		Map<String, Object> opti = (Map<String, Object>) exportmodifiers.get("ROWINDEX");
		
		if( (String) opti.get("ALPHINORG") == null ) {
		    String astr = "";

		    if( opti.containsKey("SUBNRINORG")) {
			astr += "#";
		    }

		    astr += opti.get("NRINORG");

		    if( opti.containsKey("SUBNRINORG")) {
			astr += "/" + (Integer) opti.get("SUBNRINORG");
		    }

		    MemberNumberParser mnp = new MemberNumberParser(astr, false, false);

		    MemberObject amn = mnp.getMemberObject(orgouternr, 0);

		    newrow.put("ROWINDEX", amn);
		} else {
		    newrow.put("ROWINDEX", opti);
		}
	    }
        }

        inrhash.put(ninr, newrow);

        newrow.put("NR_NAME!$&", "BOTH");

        // toset names a foreign model whose _INR key receives ntoset; toset "CITY" sets CITY_INR.
        if (toset != null) {
            newrow.put(toset + "_INR",
                       ntoset);
        }

        add(newrow);
        // changedcount is raised and announced before newentryadded, which carries the new row's
        // index in getData().
        changedcount++;
        pcs.firePropertyChange("changedcount", changedcount - 1, changedcount);

        firePropertyChange("newentryadded", null, getData().indexOf(newrow));

        return newrow;
    }

    @Override
    public void setMemberData(Map<String, Object> mitgl) {
        // addNew reads this ROWINDEX when frametype is 1090, and externalize copies it into rows
        // when frametype is set to any other number.
        exportmodifiers.put("CATTABLE", 1090);
        exportmodifiers.put("ROWINDEX", mitgl);

    }

}
