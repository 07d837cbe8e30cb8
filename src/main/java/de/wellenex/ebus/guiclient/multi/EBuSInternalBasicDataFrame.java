/*
 * Shows one record at a time from a base data model, builds its edit fields from a dialog
 * configuration, and writes user edits back into the model at the current row. The constructor
 * wires listeners and the bottom button area. continueInitDialog then schedules
 * loadIfNeededForGDMList, whose callback builds the fields once and calls fill or fillEmpty.
 * Navigation, search, revoke and delete all keep the iterator lit, the row map currmap and its
 * index entrynumber in step. The filling flag mutes field listeners while fill copies values in,
 * and checkButtons switches button enabling between the state constants, driven by the model's
 * COLOR property events.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.swing.CountryComboBoxModel;
import biz.wellenex.quarterback.swing.EnumTypeComboBoxModel;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.JAdditionalColorsLabel;
import biz.wellenex.quarterback.swing.LED;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.ChatSymbolHolder;
import biz.wellenex.quarterback.util.IsoCountry;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.Null;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;
import biz.wellenex.quarterback.util.XDate;
import biz.wellenex.quarterback.util.logic.EqualsExpr;

import de.wellenex.ebus.guiclient.RemarkEditPanel;
import de.wellenex.ebus.guiclient.adminpan.BillingAccountPanel;
import de.wellenex.ebus.guiclient.adminpan.EmbeddedBaseDataEditPanel;
import de.wellenex.ebus.guiclient.adminpan.EmbeddedWithRecentOnlyEditPanel;
import de.wellenex.ebus.guiclient.adminpan.HistoryPanel;
import de.wellenex.ebus.guiclient.datamodel.CategoryToCatvalueDataModel;
import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.guiclient.datamodel.FilterDataModel;
import de.wellenex.ebus.guiclient.datamodel.GDMFilter;
import de.wellenex.ebus.guiclient.datamodel.GenericDataModel;
import de.wellenex.ebus.guiclient.datamodel.MemberDataModel;
import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.util.DataState;
import de.wellenex.ebus.util.MemberFilterMemberMode;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.RightHandler;
import de.wellenex.ebus.util.RightSingle;
import de.wellenex.ebus.util.TableTypeHolder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.JTextComponent;

abstract public class EBuSInternalBasicDataFrame extends AdminConnectionFrame implements PropertyChangeListener, TableModelListener
{
	/**
	 * States passed to checkButtons; the last one is kept in internalstate and returned by
	 * getState.
	 */
	protected final static int PREINITIAL=10;
	protected final static int INITIAL=20;
	protected final static int CHANGED=30;
	protected final static int NEWENTRY=40;
	protected final static int BLOCKED=50;
	
	protected final static ChatSymbolHolder tabletypeholder=new TableTypeHolder();
	protected DataModelFactory dmf;
	protected GenericDataModel basedatamodel;
	/**
	 * Every model of the frame by key; reloadCompletely unloads all of them and getDataModelByKey
	 * looks them up.
	 */
	protected Map<Integer,GenericDataModel> alldatamodels;
	
	protected JButton forwardbutt;
	protected JButton fastforwardbutt;
	protected JButton backwardbutt;
	protected JButton rewindbutt;
	
	/**
	 * Cursor over basedatamodel.getData(); currmap is the element it last returned and entrynumber
	 * that element's index, so a ListIterator cursor sits just after currmap after a forward move
	 * and just before it after a backward move.
	 */
	protected ListIterator<Map<String,Object>> lit;
	/**
	 * Upper-case column name to its edit component; a password field also registers its secondary
	 * field under the name plus "2".
	 */
	protected Map<String,Component> components;
	protected Map<String,Object> currmap;
	protected Map<String,Object> configmap;

	protected JButton revokebutt;
	protected JButton restorebutt;
	protected JButton deletebutt;
	
	protected JPanel filterpanel;
	protected JButton streebutt;
	protected JButton dropstreebutt;
	protected JComboBox<Object> treecombo;
	protected JComboBox<String> submembermodecmb;
	protected NumberedStringComboBoxModel submembermodecbm;
	
	protected JLabel filternamelabel;
	protected JLabel submembermodelabel;
	


	protected JButton[] optionalbutt=null;

	protected GridBagLayout gbl;

	protected JTabbedPane tabby=null;
	
	protected JLabel current;
	protected ActionListener searcher;
	protected DocumentListener textfieldlistener;
	protected ActionListener checkboxlistener;
	protected ItemListener comboboxlistener;
	protected PropertyChangeListener datelistener;
	
	protected String titlestring;
	
	protected String filtername;
	protected RemarkEditPanel remarkpan;
	/**
	 * Tab index of the remark panel, or -1 when it is not on a tab, in which case fill loads
	 * remarks directly.
	 */
	private int remarkpanindex=-1;
	protected BillingAccountPanel baccountpanel;
	
    protected OrgCapabilities orgcaps;
    protected boolean LOADED=false;
	/**
	 * True while fill or fillEmpty sets component values, so the document, date and combo
	 * listeners skip those programmatic changes; checkbox ActionEvents only come from clicks, not
	 * from setSelected.
	 */
	protected boolean filling=true;
	/**
	 * Set when the user confirms a delete; the datasynced handler in propertyChange then drops the
	 * row locally if deleted rows are hidden.
	 */
	protected boolean deleting=false;
	protected boolean knowsremarks=false;
	protected JPopupMenu poppy;
	protected LED changestateindicator;
	protected JCheckBox deletedswitch;
	protected JAdditionalColorsLabel jacl;
	protected int frametypeid, configid;
	/**
	 * Index of currmap in the model data; -1 after fillEmpty means there is no current row.
	 */
	protected int entrynumber=-1;
	/**
	 * Embedded panels (table tabs, remark panel, billing account panel) that fill refreshes and
	 * that save, revoke and checkButtons reach.
	 */
	protected List<JPanel> nonsingular;
	protected Map<String,JButton> searchbutts=new HashMap<String,JButton>();
	protected CategoryToCatvalueDataModel ctcv;
	protected FilterDataModel fdm;
	protected EmbeddedBaseDataEditPanel panectcv;
	/**
	 * Editable flag that fill computed for each component on the last pass.
	 */
	protected Map<JComponent,Boolean> enabledboo=null;
	protected MouseListener historypopuplistener;

	protected JPopupMenu histpoppy;
	protected List<JInternalFrame> historyFrames;
	
	protected RightHandler adminrights;

	protected JPopupMenu strpopup;
	protected JPanel basepane;
	
	/**
	 * Guards initComponents so the fields are built only on the first load.
	 */
	protected boolean framebound=false;
	

	
	/**
	 * While false, fill copies nothing into components or panels and fillfinish reports
	 * PREINITIAL; fillfinish sets it true outside MemberFrame.
	 */
	protected boolean initiated=false;
	protected JButton csvbutt;

	private JButton indirectaddactionbutton;
	private JPopupMenu indirectaddactionmenu;
	
	/**
	 * Id to a map holding the button under ELEMENT, its DEFAULTHANDLER and an optional HANDLER
	 * override.
	 */
	private final Map<String,Map<String,Object>> standardelements;
	/**
	 * The instance initializer runs before the constructor body, so the dispatcher exists when
	 * createInterface calls addStandardButton.
	 */
	private final ActionListener standardelemental; {
		standardelemental=new StandardElementAL();
	}
	
	private int internalstate=-1;
	
	/**
	 * Model column index of the remark; a negative value turns tableChanged off.
	 */
	private final int remarkcolumn;
	
	/**
	 * The order of steps matters: basedatamodel must exist (initDataModels) before listeners are
	 * registered on it, and jacl, current and the LED must exist before createInterface, whose
	 * final checkButtons(BLOCKED) reads jacl.
	 */
	public EBuSInternalBasicDataFrame(DataModelFactory dataModelFactory, TalkingMap<String,Object> map,int orgNr,int configid,String frameName)
	{
		super(map);
		this.orgnr=orgNr;
		this.configid=configid;
		standardelements=new HashMap<String,Map<String,Object>>();
		dmf=dataModelFactory;
		// The reference taken here is released in closeSession.
		dmf.incReferenceCounter();
		configmap=dmf.getDialogConfiguration(this.configid);
		init();
		
		historypopuplistener=new HistoryPopupListener();
		enabledboo=new HashMap<JComponent,Boolean>();
		
		changestateindicator=new LED(10);
		current=new JLabel();
		deletedswitch=new JCheckBox();
		// Badge shown only when deleted rows are displayed and the current row is deleted (see
		// fillfinish).
		jacl=new JAdditionalColorsLabel("     "+RB.getString(rb,"entry.deleted")+"      ");
		
		current.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		changestateindicator.setAutoRepaint(true);
		changestateindicator.setColor(Color.GREEN);
		// Toggling the switch reloads all data, and reloadCompletely passes the switch value as
		// the WITHDELETED loading property.
		deletedswitch.addActionListener(l->reloadCompletely());
		
		jacl.setAdditionalBackground(Color.RED);
		jacl.setVisible(deletedswitch.isSelected());

		orgcaps=(OrgCapabilities)admindata.get("ORGCAPABILITIES");
		adminrights=(RightHandler)admindata.get("ADMINRIGHTS");
		// Capability 1520 gates the remark panel entries (type 600) in initComponents.
		knowsremarks=orgcaps.hasCap(orgnr,1520);
		rb.addBundle(RB.getBundle(TableTypeHolder.class));
		
	    // With several providers, the title names the organization whose number matches orgnr in
	    // ADMINORGDATA; if none matches, the placeholder text stays.
	    if(mcmodel.containsKey("MULTIPLEPROVIDERS")&&((Boolean)mcmodel.get("MULTIPLEPROVIDERS")).booleanValue())
	    {
    		String orgName="-- ??? --";
    		for(NumberedString entry:(List<NumberedString>)admindata.get("ADMINORGDATA"))
				if(entry.nr==orgnr)
				{
					orgName=entry.getName();
					break;
				}
    		titlestring=MF.format(RB.getString(rb,"title.multiorg.tmpl"),frameName==null?RB.getString(rb,"title.name"):frameName,orgName);
	    }
	    else
    		titlestring=MF.format(RB.getString(rb,"title.singleorg.tmpl"),frameName==null?RB.getString(rb,"title.name"):frameName);
	    nonsingular=new ArrayList<JPanel>();
		initDataModels();
		basedatamodel.addPropertyChangeListener(this);
		basedatamodel.addTableModelListener(this);
		// Read once, so a model whose remark column changes later is not followed.
		remarkcolumn=basedatamodel.getRemarkColumn();
		
		
		searcher=initializeSearcher();

		// Pushes typed text into the model at entrynumber; the column comes from the COLNAME
		// document property set in initComponents. changedUpdate only reports attribute changes
		// and is ignored.
		textfieldlistener=new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				if(!filling)
					doUpdate(e);
			}
			
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				if(!filling)
					doUpdate(e);
			}
			
			@Override
			public void changedUpdate(DocumentEvent e){}

			private void doUpdate(DocumentEvent e)
			{
				String colname=(String)e.getDocument().getProperty("COLNAME");
				Component c=components.get(colname);
				// Numeric fields write a Double-like object or an Integer depending on isFloating;
				// an unparsable entry throws NumberFormatException and moves the frame to BLOCKED,
				// so SAVE and NEW stay off until a valid value arrives.
				if(c instanceof NumericTextField)
				{
					try
					{
						if(((NumericTextField)c).isFloating())
							basedatamodel.setValueAt(((NumericTextField)c).getDoubleAsObject(),entrynumber,basedatamodel.getColumnIndex(colname));
						else
							basedatamodel.setValueAt(((NumericTextField)c).getInteger(),entrynumber,basedatamodel.getColumnIndex(colname));
					}
					catch(NumberFormatException nfe)
					{
						checkButtons(BLOCKED);
					}
				}
				else
				{
					if(c instanceof MemberFrame.LabelledPasswordField)
						basedatamodel.setValueAt(((MemberFrame.LabelledPasswordField)c).getText(),entrynumber,basedatamodel.getColumnIndex(colname));
					else
						basedatamodel.setValueAt(((JTextComponent)c).getText(),entrynumber,basedatamodel.getColumnIndex(colname));
				}
			}
		};

		// The empty for loop assigns each key to basename until the mapped component is the
		// source, so afterwards basename holds the matching column.
		checkboxlistener=e->
		{
			Component source=(Component)e.getSource();
			String basename=null;
			for(Iterator<String> it=components.keySet().iterator();it.hasNext()&&(components.get(basename=it.next())!=source););
			basedatamodel.setValueAt(((JCheckBox)source).isSelected(),entrynumber,basedatamodel.getColumnIndex(basename));
		};
		
		// Reacts only to the "date" property, and uses pseudoSetValueAt rather than setValueAt for
		// the write.
		datelistener=e->
		{
			if(! e.getPropertyName().equals("date"))
				return;
			if(filling)
				return;
			String basename=null;
			Component source=(Component)e.getSource();
			for(Iterator<String> it=components.keySet().iterator();it.hasNext()&&(components.get(basename=it.next())!=source););
			basedatamodel.pseudoSetValueAt(((EBuSDateField)source).getDate(),entrynumber,basedatamodel.getColumnIndex(basename));
		};
		
		// Turns the combo selection into the stored value: NumberedStringComboBoxModel gives its
		// number, CountryComboBoxModel an ISO code (or Null when the text is no valid code), and
		// other models give the selected item.
		comboboxlistener=(ItemEvent event)->
		{
			if(filling)
				return;
			Component source=(Component)event.getSource();
			String basename=null;
			Object value=null;
			for(Iterator<String> keyit=components.keySet().iterator();keyit.hasNext();)
			{
				if(components.get(basename=keyit.next())==source)
				{
					ComboBoxModel cbm=((JComboBox)source).getModel();
					if(cbm instanceof NumberedStringComboBoxModel)
						value=((NumberedStringComboBoxModel)((JComboBox)source).getModel()).getNSSelectedIndex();
					else
						if(cbm instanceof CountryComboBoxModel)
						{
							Object v=((JComboBox)source).getSelectedItem();
							if(v instanceof IsoCountry)
								value=((IsoCountry)v).getIsoCode();
							else
								if(IsoCountry.isIsoCountry(String.valueOf(v)))
									value=String.valueOf(v);
								else
									value=(new Null());
						}
						else
							if(cbm instanceof EnumTypeComboBoxModel)
								value=cbm.getSelectedItem();
							else
								value=((JComboBox)source).getSelectedItem();
					break;
				}
			}
			// An ItemEvent fires for the deselected and the selected item. For plain combos the
			// value equals the SELECTED event's item, so the write comes from the DESELECTED
			// event; mapped values such as a number never equal the item, so both events write the
			// same value.
			if((value!=null)&&(!value.equals(event.getItem())))
				basedatamodel.setValueAt(value,entrynumber,basedatamodel.getColumnIndex(basename));
		};
		
		
		createInterface();
		TOM.makeJInternalFrame(rb,titlestring,this);
	}

	/**
	 * Marks the factory's session as closed and releases the reference taken in the constructor
	 * before the inherited shutdown.
	 */
	@Override
	protected void closeSession()
	{
		if(dmf!=null)
		{
			dmf.setCloseSession(true);
			dmf.decReferenceCounter();
		}
		super.closeSession();
	}
	
	public GenericDataModel getDataModelByKey(Object key)
	{
		return alldatamodels.get(key);
	}
	
	public DataModelFactory getDataModelFactory()
	{
		return dmf;
	}

	/**
	 * Clicks on a registered button all go to StandardElementAL, which looks up the entry by
	 * action command and prefers a HANDLER set through setStandardElementHandler over defhandl.
	 */
	protected JButton addStandardButton(String id,JButton butt,ActionListener defhandl)
	{
		butt.setActionCommand(id);
		butt.addActionListener(standardelemental);
		Map<String,Object> data=new HashMap<String,Object>();
		data.put("ELEMENT",butt);
		data.put("DEFAULTHANDLER",defhandl);
		standardelements.put(id,data);
		return butt;
	}
	
	/**
	 * An id that was never registered yields null from the map, so the chained get throws
	 * NullPointerException.
	 */
	public JButton getStandardButton(String id)
	{
		return (JButton)standardelements.get(id).get("ELEMENT");
	}
	
	/**
	 * Builds the bottom area of the frame: navigation and action buttons, optional buttons, the
	 * filter panel, and the deleted switch with counter and change LED. It ends in BLOCKED with
	 * the filter panel hidden until initFilterList finds filters.
	 */
	protected void createInterface()
	{
		indirectaddactionbutton=TOM.makeJButton(rb,"button.indirectaddaction");
		indirectaddactionmenu=new JPopupMenu();
		indirectaddactionbutton.addActionListener(e->
		{	
			// A negative y places the popup above the button, using the menu's current height.
			indirectaddactionmenu.show(indirectaddactionbutton,0,-indirectaddactionmenu.getHeight());
			indirectaddactionmenu.show(indirectaddactionbutton,0,-indirectaddactionmenu.getHeight());
		});
		indirectaddactionbutton.setVisible(false);
		Box buttonbox=Box.createHorizontalBox();
		buttonbox.add(Box.createHorizontalStrut(3));
		buttonbox.add(rewindbutt=TOM.makeJButton(rb,"button.rewind"));
		buttonbox.add(Box.createHorizontalStrut(3));
		buttonbox.add(backwardbutt=TOM.makeJButton(rb,"button.backward"));
		buttonbox.add(Box.createHorizontalStrut(3));
		buttonbox.add(Box.createHorizontalGlue());

		buttonbox.add(revokebutt=TOM.makeJButton(rb,"button.revokethisbutt"));
		buttonbox.add(addStandardButton("NEW",TOM.makeJButton(rb,"button.newbutt"),actionForNewEntries()));
		buttonbox.add(addStandardButton("SAVE",TOM.makeJButton(rb,"button.savebutt"),actionForSaving()));
		buttonbox.add(deletebutt=TOM.makeJButton(rb,"button.deletebutt"));
		buttonbox.add(restorebutt=TOM.makeJButton(rb,"button.restorebutt"));
		csvbutt=TOM.makeJButton(rb,"button.csvex");
		csvbutt.addActionListener((ActionEvent e)->
		{
			try
			{
				SessionedInternalFrame csvframe=new CSVLoggingFrame(mcmodel,frametypeid,dmf);
				csvframe.attachToDesktop();
				csvframe.initDialog();
			}
			catch(Exception exx)
			{
				footer.setText(MF.format(RB.getString(rb,"error.frameload"),EBuSInternalBasicDataFrame.this.getClass().getName(),exx.toString()));
				exx.printStackTrace();
			}
		});
		buttonbox.add(csvbutt);
		csvbutt.setVisible(false);
		buttonbox.add(indirectaddactionbutton);

		buttonbox.add(Box.createHorizontalGlue());
		buttonbox.add(Box.createHorizontalStrut(3));
		buttonbox.add(forwardbutt=TOM.makeJButton(rb,"button.forward"));
		buttonbox.add(Box.createHorizontalStrut(3));
		buttonbox.add(fastforwardbutt=TOM.makeJButton(rb,"button.fastforward"));
		buttonbox.add(Box.createHorizontalStrut(3));
		Insets margin=new Insets(4,4,4,4);
		rewindbutt.setMargin(margin);
		backwardbutt.setMargin(margin);
		forwardbutt.setMargin(margin);
		fastforwardbutt.setMargin(margin);
		
		Box optionalbuttonbox=Box.createHorizontalBox();
		optionalbuttonbox.add(Box.createHorizontalGlue());
		
		// Only subclasses that return true and fill optionalbutt get this row.
		if(makeOptionalbutt())
		{
			for(int i=0;i<optionalbutt.length;i++)
			{
				// At index 6 a 35-pixel gap is inserted before the button when its text contains
				// the given word.
				if(i==6)
					if(optionalbutt[i].getText().contains("Schufa"))
						optionalbuttonbox.add(Box.createRigidArea(new Dimension(35,0)));
				optionalbuttonbox.add(optionalbutt[i]);
			}
		}
		
		optionalbuttonbox.add(Box.createHorizontalGlue());
		// Entry -1 keeps the current sub-member mode; 10 to 40 are the modes named by
		// MemberFilterMemberMode.
		List<NumberedString> submemberlist=Arrays.asList(new NumberedString[]
			{	new NumberedString(-1,RB.getString(rb,"label.keepsubmembermode")),
				new NumberedString(10,MemberFilterMemberMode.instance.numericToI18N(10)),
				new NumberedString(20,MemberFilterMemberMode.instance.numericToI18N(20)),
				new NumberedString(30,MemberFilterMemberMode.instance.numericToI18N(30)),
				new NumberedString(40,MemberFilterMemberMode.instance.numericToI18N(40))
			});
		filterpanel=new JPanel(GBC.gbl);
		QSwingUtilities.addLabelAndElementToPanel(filterpanel,rb,"label.choosefilter",treecombo=new JComboBox(),GBC.elemC,GBC.elemC);
		filterpanel.add(submembermodecmb=new JComboBox(submembermodecbm=new NumberedStringComboBoxModel(submemberlist)),GBC.elemC);
		
		filterpanel.add(streebutt=TOM.makeJButton(rb,"button.searchbutt"),GBC.rfillC);
		filterpanel.add(TOM.makeJLabel(rb,"label.currentfilter"),GBC.elemC);
		filterpanel.add(filternamelabel=new JLabel(""),GBC.elemC);
		filterpanel.add(submembermodelabel=new JLabel(""),GBC.elemC);
		filterpanel.add(dropstreebutt=TOM.makeJButton(rb,"button.dropsearchbutt"),GBC.rfillC);
		// The sub-member mode chooser and its label are only shown in MemberFrame.
		if(!(this instanceof MemberFrame))
		{
			submembermodecmb.setVisible(false);
			submembermodelabel.setVisible(false);
		}
		restorebutt.setVisible(false);
		
		// Shared by delete and restore: it flips the DELETED flag of the current row and saves
		// that single row. Nothing happens without data, and cancelling clears deleting again.
		ActionListener l=event->
		{
			if(basedatamodel.getData().size()==0)
				return;
			String title;
			String message=null;

			if(event.getSource()==deletebutt)
			{
				title=RB.getString(rb,"title.delete");
				message=RB.getString(rb,"message.delete")+"\n"+RB.getString(rb,"message.delete-2");
				deleting=true;
			}
			else
			{
				title=RB.getString(rb,"title.delete");
				message=RB.getString(rb,"message.restore")+"\n"+RB.getString(rb,"message.restore-2");
			}
			int res=JOptionPane.showConfirmDialog(this,message,title,JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
			if(res!=JOptionPane.YES_OPTION)
			{
				deleting=false;
				return;
			}

			// For example a row with DELETED false is stored as true by delete; the datasynced
			// event that follows the save drives the rest in propertyChange.
			basedatamodel.setValueAt(!(Boolean)currmap.get("DELETED"),entrynumber,basedatamodel.getColumnIndex("DELETED"));
			basedatamodel.save(new int[]{entrynumber});
			// Restore refills right away, because deleting stays false and propertyChange will not
			// remove the row.
			if(event.getSource()==restorebutt)
				fill();
		};
		revokebutt.addActionListener(actionForRevoking());
		streebutt.addActionListener(this::searchAction);
		dropstreebutt.addActionListener(event->
		{
			filternamelabel.setText(RB.getString(rb,"text.notreeselected"));
			submembermodelabel.setText("");
			searchAction(event);
		});
		deletebutt.addActionListener(l);
		restorebutt.addActionListener(l);
			
		filtername=null;
		filternamelabel.setText(RB.getString(rb,"text.notreeselected"));
		strpopup=new JPopupMenu();
		{
			// Filter entries are maps and show their NAME; the leading placeholder string shows as
			// is.
			treecombo.setRenderer((jl,obj,i,isSelected,cellHasFocus)->
			{
				return new JLabel(obj==null?"":(obj instanceof Map)?((Map<String,Object>)obj).get("NAME").toString():obj.toString());
			});
		}

		
		getContentPane().setLayout(new BorderLayout());
				
		// Needs the navigation buttons created above.
		addNavigationListeners();
		
		gbl=new GridBagLayout();
		basepane=new JPanel();
		basepane.setLayout(gbl);
		components=new HashMap<String,Component>();
		
		JPanel centerpane=new JPanel(new BorderLayout());
		centerpane.add("Center",basepane);
		getContentPane().add("Center",centerpane);
		
		Box deactivationbox=Box.createHorizontalBox();
		deactivationbox.add(Box.createHorizontalGlue());
		deactivationbox.add(jacl);
		deactivationbox.add(TOM.makeLinkedJLabel(rb,"checkbox.deleted",deletedswitch));
		deactivationbox.add(deletedswitch);
		deactivationbox.add(Box.createHorizontalStrut(3));
		
		deactivationbox.add(current);
		deactivationbox.add(Box.createHorizontalStrut(3));
		deactivationbox.add(changestateindicator);
		
		Box thepseudosouth=Box.createVerticalBox();
		thepseudosouth.add(buttonbox);
		thepseudosouth.add(optionalbuttonbox);
		thepseudosouth.add(QSwingUtilities.createDefaultHorizontalBox(3,3,filterpanel));
		thepseudosouth.add(deactivationbox);
		getContentPane().add("South",thepseudosouth);

		
		checkButtons(BLOCKED);
		filterpanel.setVisible(false);
	}

	/**
	 * Copies currmap into the components and refreshes the embedded panels. Component work must
	 * run on the event thread, so calls from other threads are reposted there. It leaves filling
	 * true; fillfinish clears it.
	 */
	protected void fill()
	{
		if(!EventQueue.isDispatchThread())
		{
			EventQueue.invokeLater(this::fill);
			return;
		}
		// Any open search popup from initializeSearcher is closed before the row changes.
		if(poppy!=null)
		{
			poppy.setVisible(false);
			poppy=null;
		}
		filling=true;
		deleting=false;
		
		for(Iterator<String> compit=components.keySet().iterator();compit.hasNext()&&initiated;)
		{
			String basename=compit.next();
			try
			{
				Object compval;
				// Config names are upper-cased in initComponents, so the upper-case key is the
				// fallback when the row map lacks the exact name.
				if(currmap.containsKey(basename))
					compval=currmap.get(basename);
				else
					compval=currmap.get(basename.toUpperCase());
				JComponent jcmpnnt=(JComponent)components.get(basename);
				
				boolean enabled=false;
				try
				{
					// Editability comes from the model cell; new entries in a MemberDataModel are
					// always editable. A column unknown to the model throws
					// IndexOutOfBoundsException and leaves the field disabled.
					enabled=basedatamodel.isCellEditable(entrynumber,basedatamodel.getColumnIndex(basename));
					
					if(currmap.containsKey("_NEWENTRY"))
						if(basedatamodel instanceof MemberDataModel)
							enabled=true;
					
				}
				catch(IndexOutOfBoundsException ioobe){}
				
				enabledboo.put(jcmpnnt,Boolean.valueOf(enabled));
				jcmpnnt.setEnabled(enabled);
				
				if(jcmpnnt instanceof LED)
					((LED)jcmpnnt).setColor(getChngStateColor(currmap.get("_CHNGSTATE")));
	
				// An empty, null or negative NRINORG is shown as an empty field and stored as -1;
				// for example -5 becomes -1 and "". PARALLELBOOKINGS in the same case is stored as
				// Null.NULL.
				if((jcmpnnt instanceof NumericTextField)&&("NRINORG".equals(basename))&&((compval==null)||(compval.equals(""))||((compval instanceof Integer)&&(((Integer)compval).intValue()<0))))
				{
						currmap.put(basename,-1);
						((JTextField)jcmpnnt).setText("");
						((JTextField)jcmpnnt).setCaretPosition(0);
				}
				else
				if((jcmpnnt instanceof NumericTextField)&&("PARALLELBOOKINGS".equals(basename))&&((compval==null)||(compval.equals(""))||((compval instanceof Integer)&&(((Integer)compval).intValue()<0))))
				{
						currmap.put(basename,Null.NULL);
						((JTextField)jcmpnnt).setText("");
						((JTextField)jcmpnnt).setCaretPosition(0);
				}
				else
				if((jcmpnnt instanceof JFormattedTextField)&&(compval instanceof Number))
					((JFormattedTextField)jcmpnnt).setValue(compval);
				else
				if(jcmpnnt instanceof JTextField)
				{
					// A null value is replaced by "" in currmap as well as in the field.
					if(compval==null)
					{
						compval="";
						currmap.put(basename,compval);
					}
					((JTextField)jcmpnnt).setText(compval.toString());
					((JTextField)jcmpnnt).setCaretPosition(0);
				}
				else
				if(jcmpnnt instanceof JCheckBox)
				{
					if(compval!=null)
						((JCheckBox)jcmpnnt).setSelected(((Boolean)compval).booleanValue());
					else
						((JCheckBox)jcmpnnt).setSelected(false);
				}
				else
				if(jcmpnnt instanceof EBuSDateField)
				{
					// The stored value is parsed from its string form by XDate.create.
					if(compval!=null)
						((EBuSDateField)jcmpnnt).setDate(XDate.create(compval.toString()),true);
					else
						((EBuSDateField)jcmpnnt).setDate(null);
				}
				else
				if(jcmpnnt instanceof JTextArea)
				{
					if(compval==null)
					{
						compval="";
						currmap.put(basename,compval);
					}
					((JTextArea)jcmpnnt).setText(compval.toString());
					((JTextArea)jcmpnnt).setCaretPosition(0);
				}
				else
					if(jcmpnnt instanceof JComboBox)
					{
						ComboBoxModel cbm=((JComboBox)jcmpnnt).getModel();
						if(compval != null)
						{						
    						// Numbered models map the stored number to a GUI index via NS2GUIIdx.
    						if(cbm instanceof NumberedStringComboBoxModel)
    							((JComboBox)jcmpnnt).setSelectedIndex(((NumberedStringComboBoxModel)cbm).NS2GUIIdx(((Integer)compval).intValue()));
    						else
    							if(cbm instanceof CountryComboBoxModel)
    							{
    								// An invalid stored country is replaced by the provider's
    								// member.defaultcountry, falling back to "DE" when that is
    								// missing or invalid, and the replacement is written back into
    								// currmap.
    								if(!IsoCountry.isIsoCountry(String.valueOf(compval)))
    								{
    									String defCC=getProviderProperties().getProperty("member.defaultcountry","DE");
    									if(!IsoCountry.isIsoCountry(defCC))
   											defCC="DE";
   									((JComboBox)jcmpnnt).setSelectedIndex(((CountryComboBoxModel)cbm).isoCodeToIndex(defCC));
        							currmap.put(basename,defCC);
    								}
    								else
	    								((JComboBox)jcmpnnt).setSelectedIndex(((CountryComboBoxModel)cbm).isoCodeToIndex((String)compval));
    							}
    							else
    								((JComboBox)jcmpnnt).setSelectedItem(compval);
						}
						else
						{
							// A null country takes the same default path; other combos with null
							// are cleared to index -1.
							if(cbm instanceof CountryComboBoxModel)
    						{
    								String defCC=getProviderProperties().getProperty("member.defaultcountry","DE");
    								if(!IsoCountry.isIsoCountry(defCC))
   										defCC="DE";
   								((JComboBox)jcmpnnt).setSelectedIndex(((CountryComboBoxModel)cbm).isoCodeToIndex(defCC));
        						currmap.put(basename,defCC);
    						}
    						else
							((JComboBox)jcmpnnt).setSelectedIndex(-1);
						}
					}
					else
					{
						// Password fields never show a stored password: the label says whether one
						// exists (key name plus "AVAILABLE") and both inputs are emptied.
						if(jcmpnnt instanceof MemberFrame.LabelledPasswordField)
						{
							if((currmap.containsKey(basename+"AVAILABLE"))&&((Boolean)currmap.get(basename+"AVAILABLE")).booleanValue())
								((MemberFrame.LabelledPasswordField)jcmpnnt).setLabelText(RB.getString(rb,"text.passwdavailable"));
							else
								((MemberFrame.LabelledPasswordField)jcmpnnt).setLabelText(RB.getString(rb,"text.passwdnotavailable"));
							((MemberFrame.LabelledPasswordField)jcmpnnt).setText("");
							((MemberFrame.LabelledPasswordField)jcmpnnt).setText2("");
						}
						if(jcmpnnt instanceof JLabel)
							((JLabel)jcmpnnt).setText(compval!=null?compval.toString():" ");
					}
			}
			catch(RuntimeException rte)
			{
				rte.printStackTrace();
			}
		}
		
		// Embedded panels get the current row's aperture. Remarks load now only when the remark
		// panel is not on a tab or its tab is selected, and never for a new entry; otherwise the
		// tab change listener loads them when the tab is opened.
		for(Iterator<JPanel> it=nonsingular.iterator();it.hasNext()&&initiated;)
		{
			JPanel tab=it.next();
			if(tab instanceof EmbeddedBaseDataEditPanel)
				handleEmbeddedPanel((EmbeddedBaseDataEditPanel)tab);
			if(tab instanceof RemarkEditPanel)
			{
				remarkpan.clear();
				remarkpan.setBaseDataObject(currmap);
				if(((remarkpanindex==-1)||(tabby.getSelectedIndex()==remarkpanindex))&&(!currmap.containsKey("_NEWENTRY")))
					remarkpan.loadRemarks();
			}
			if(tab instanceof BillingAccountPanel)
			{
				baccountpanel.clear();
				baccountpanel.setBaseDataObject(currmap);
			}
		}
		
		// In MemberFrame, fillfinish is not called from here.
		if(!(this instanceof MemberFrame))
			fillfinish();
	}

	/**
	 * Finishes a fill: counter, deleted badge, title, navigation and state. A green LED gives
	 * INITIAL once initiated and PREINITIAL before; any other colour gives CHANGED.
	 */
	protected void fillfinish()
	{
		tableauOn();
		try
		{
			// A row without DELETED, or a null currmap, throws NullPointerException and simply
			// hides the badge.
			jacl.setVisible(deletedswitch.isSelected()&&((Boolean)currmap.get("DELETED")).booleanValue());
		}
		catch(NullPointerException npe)
		{
			jacl.setVisible(false);
		}
		
		filling=false;
		setTitle(titlestring+getFullTitleString());
		checkNavigationButtons();
		checkButtons(changestateindicator.getColor()==Color.GREEN?(initiated?INITIAL:PREINITIAL):CHANGED);
		entryConstraints();
		if(!(this instanceof MemberFrame))
			initiated=true;
	}
	
	/**
	 * Checkboxes and radio buttons are wrapped in a sub-panel followed by an empty panel, so the
	 * sub-panel rather than the small box receives the horizontal constraint.
	 */
	private void addComponentToPanelAndTakeCareForJCheckBoxAndJRadioButton(JPanel pane, Component compo)
	{
		if(compo instanceof JCheckBox || compo instanceof JRadioButton)
		{
			JPanel fillerpane=new JPanel(GBC.gbl);
			fillerpane.add(compo, GBC.elemC);
			fillerpane.add(new JPanel(), GBC.horizelemC);

			pane.add(fillerpane, GBC.horizelemC);
		}
		else
			pane.add(compo, GBC.horizelemC);
	}

	/**
	 * Walks the configuration entries in order, each carrying TYPE, SUBTYPE, NAME and optionally
	 * LABEL, TABNAME and TABLABEL. Type 200 makes a field, 800 and 900 an empty box, 300 and 400
	 * an embedded table, 600 the remark panel and 700 the billing account panel. Entries go to
	 * activepanel, which is the given panel until the first tab appears.
	 */
	protected void initComponents(List<Map<String,Object>> configmap,JPanel flaechenpan)
	{
		if(flaechenpan==null)
			flaechenpan=new JPanel();
		flaechenpan.setLayout(gbl);
		
		JPanel activepanel=flaechenpan;

		String currtab="BASE";
		
		// Toggles between 0 and 1 to lay fields out two per row. Starting at 1, the first field
		// makes it 0 and gets a 30-pixel strut, the second makes it 1 and ends the row. A text
		// area first resets it to 0, so it ends its own row.
		int currentrow=1;
		
		Iterator<Map<String,Object>> confit=configmap.iterator();
		while(confit.hasNext())
		{

			JComponent actcomp=null; 
			
			Map<String,Object> m=confit.next();
			int type=((Integer)m.get("TYPE")).intValue();
			int subtype=((Integer)m.get("SUBTYPE")).intValue();
			
			String name=null,labelname=null,currantitab=null;
			name=((String)m.get("NAME")).toUpperCase();
			
			if(m.containsKey("LABEL"))
				labelname=(String)m.get("LABEL");
			
			// A TABNAME different from the current one starts a new tab panel and resets the row
			// counter; the tabbed pane itself is created on the first such change.
			boolean newtab=(m.containsKey("TABNAME")&&(!((String)m.get("TABNAME")).equals(currtab)));
			if(newtab)
			{
				currtab=(String)m.get("TABNAME");

				currentrow=1;
				new JPanel(gbl);
				if(m.containsKey("TABLABEL"))
					currantitab=(String)m.get("TABLABEL");
				else
					currantitab=currtab;
				
				flaechenpan.add(new JLabel(),GBC.relemC);
				
				
				if(tabby==null)
				{
					tabby=new JTabbedPane();
				
					flaechenpan.add(tabby,GBC.expandingtableC);
					
						
					// Loads remarks on demand when the remark tab is selected, unless they are
					// loaded already or the row is new.
					tabby.addChangeListener(event->
					{
						if(tabby.getSelectedIndex()==remarkpanindex)
						{
							if((!remarkpan.hasRemarksLoaded())&&(currmap!=null))
								if(!currmap.containsKey("_NEWENTRY"))
									remarkpan.loadRemarks();
						}
					});
				}
				activepanel=new JPanel(gbl);
			}
			
			switch(type)
			{
				case 200:
				case 800:
				case 900:
				{
					
					
					if((type==800)||(type==900))
						actcomp=Box.createHorizontalBox();
					else{
						actcomp=produceComponent(m);
						
					}
					
					if(actcomp!=null)
					{
							// For combos the history listener goes on the first AbstractButton
							// child; HistoryPopupListener maps that child back to the combo
							// through getParent.
							if(actcomp instanceof JComboBox)
							{
								for(int i=0;i<actcomp.getComponents().length;i++)
								{
									Component c=actcomp.getComponent(i);
									if(c instanceof AbstractButton)
									{
										c.addMouseListener(historypopuplistener);
										break;
									}
								}
							}
							else
								actcomp.addMouseListener(historypopuplistener);
							// Every field starts disabled; fill enables it according to the model.
							actcomp.setEnabled(false);
							
							if(actcomp instanceof JTextArea)
								currentrow=0;
							
							JLabel lab;
							if(type==900)
								lab=TOM.makeLinkedJLabel(rb," ",actcomp);
							else
							{
								if(labelname!=null)
									lab=TOM.makeLinkedJLabel(rb,labelname,actcomp);
								else
									lab=TOM.makeLinkedJLabel(rb,name,actcomp);
							}
							activepanel.add(lab,GBC.elemC);
							
							// The button's name carries the column, which the searcher reads to
							// collect values.
							if(isSearchButtonNeeded(name))
							{
								JButton searchbutt=TOM.makeJButton(rb,"butt.search");
								searchbutt.setMargin(new Insets(2,2,2,2));
								searchbutt.setName(name);
								searchbutt.addActionListener(searcher);
								searchbutt.setEnabled(false);
								JPanel pane=new JPanel(gbl);
								addComponentToPanelAndTakeCareForJCheckBoxAndJRadioButton(pane, actcomp);
								pane.add(searchbutt,GBC.relemC);
								activepanel.add(pane,GBC.horizelemC);						
								searchbutts.put(name,searchbutt);
								modifySearchButton(name);
							}
							else
								if(actcomp instanceof JTextArea)
									activepanel.add(new JScrollPane(actcomp),GBC.expandingtableC);
								else
									addComponentToPanelAndTakeCareForJCheckBoxAndJRadioButton(activepanel, actcomp);
							currentrow++;
							currentrow%=2;
							if(currentrow!=0)
								activepanel.add(new JLabel(),GBC.relemC);
							else
								activepanel.add(Box.createHorizontalStrut(30),GBC.elemC);

							// Type-specific listeners are attached here; text documents get
							// COLNAME, which textfieldlistener uses to find the component.
							components.put(name,actcomp);
							if(actcomp instanceof JCheckBox)
								((JCheckBox)actcomp).addActionListener(checkboxlistener);
							if(actcomp instanceof EBuSDateField)
								((EBuSDateField)actcomp).addPropertyChangeListener(datelistener);
							if(actcomp instanceof JComboBox)
								((JComboBox)actcomp).addItemListener(comboboxlistener);
							if(actcomp instanceof JTextField)
							{
								((JTextField)actcomp).setMinimumSize(((JTextField)actcomp).getPreferredSize());
								((JTextField)actcomp).getDocument().addDocumentListener(textfieldlistener);
								((JTextField)actcomp).getDocument().putProperty("COLNAME",name);
							}
							if(actcomp instanceof MemberFrame.LabelledPasswordField)
							{
								((MemberFrame.LabelledPasswordField)actcomp).addDocumentListener(textfieldlistener);
								((MemberFrame.LabelledPasswordField)actcomp).putProperty("COLNAME",name);
								components.put(name+"2",((MemberFrame.LabelledPasswordField)actcomp).getSecondaryField());
							}
							if(actcomp instanceof JTextArea)
							{
								((JTextArea)actcomp).setWrapStyleWord(true);
								((JTextArea)actcomp).getDocument().addDocumentListener(textfieldlistener);
								((JTextArea)actcomp).getDocument().putProperty("COLNAME",name);
								actcomp.setBorder(new EtchedBorder());
							}
					}
					// A new tab is titled by a resource lookup of its label.
					if(newtab)
					{
						tabby.addTab(RB.getString(rb,currantitab),activepanel);
					}
					break;
				}
				case 300:
				case 400:
				{
					// Without a TABLABEL, the tab title is the table symbol of the subtype.
					if(currantitab==null)
						currantitab=TableTypeHolder.instance.numericToSymbol(subtype);
					
					EmbeddedBaseDataEditPanel panetab;
					if(type==400)
						panetab=getTableTab("CATEGORYTOCATVALUE");
					else
						panetab=getTableTab(TableTypeHolder.instance.numericToSymbol(subtype));
					// A null panel is still recorded, then ends this entry.
					nonsingular.add(panetab);

					if(panetab==null)
						break;
					
					if(newtab)
					{
						activepanel.add(panetab,GBC.expandingtableC);
						tabby.addTab(RB.getString(rb,currantitab),activepanel);
						entryConstraints(Integer.valueOf(subtype));
					}
					else
					{
						JPanel newActivePanel=new JPanel(gbl);
						
						String tablabel=null;
						// Labels without a resource entry are shown raw.
						try
						{
							tablabel=RB.getString(rb,labelname);
						}
						catch(RuntimeException rte)
						{
							tablabel=labelname;
						}
						newActivePanel.add(new JLabel(tablabel),GBC.relemcenteredC);
						newActivePanel.add(panetab,GBC.expandingtableC);
						activepanel.add(newActivePanel,GBC.expandingtableC);
						// With the counter at 0, the next field turns it to 1 and ends its row, so
						// it sits alone below the panel.
						currentrow=0;
					}
					
					panetab.initOrgRightCap(orgnr,adminrights,orgcaps);

					break;
				}
				

				case 600:
				{
					if(!knowsremarks)
						break;
					int targettable;
					// Remarks exist only for frame types 1030, 1060 and 1150, whose value doubles
					// as the target table; for others continue skips to the next entry.
					switch(frametypeid)
					{
						case 1030:
							targettable=1030;
							break;
						case 1060:
							targettable=1060;
							break;
						case 1150:
							targettable=1150;
							break;
						default:
							continue;
					}
					// The default severity comes from the provider property
					// basedataremark.defaultseverity, or 100 when it is absent.
					remarkpan=new RemarkEditPanel(Integer.parseInt(getProviderProperties().getProperty("basedataremark.defaultseverity","100")));
					remarkpan.setSessionConnector(sc);
					remarkpan.setCurrentTable(targettable);
					remarkpan.setOuterOrgNr(dmf.getOrgOuterNr());
					remarkpan.setFooter(footer);
					nonsingular.add(remarkpan);
					if(newtab)
					{
						if(currantitab==null)
							currantitab="REMARK";
						activepanel.add(remarkpan,GBC.expandingtableC);
						tabby.addTab(RB.getString(rb,currantitab),activepanel);
					}
					else
					{
						JPanel pan=new JPanel(gbl);
						if(labelname==null)
							labelname="REMARK";
						pan.add(new JLabel(RB.getString(rb,labelname)),GBC.relemcenteredC);
						pan.add(remarkpan,GBC.expandingtableC);
						activepanel.add(pan,GBC.expandingtableC);
						currentrow=0;
					}
					// The remark panel is in the most recently added tab, so its index is the last
					// one.
					if(tabby!=null)
					{
						remarkpanindex=tabby.getTabCount()-1;
					}
					break;
				}

				case 700:
				{
					// The billing account panel appears only for frame type 1090 with capability
					// 2000.
					if(frametypeid==1090)
						if(orgcaps.hasCap(orgnr,2000))
						{
							baccountpanel=new BillingAccountPanel();
				    		baccountpanel.setMCModel(sc,mcmodel);
				    		nonsingular.add(baccountpanel);
							if(newtab)
							{
								if(currantitab==null)
									currantitab="BILLINGACCOUNT";
								activepanel.add(baccountpanel,GBC.expandingtableC);
								tabby.addTab(RB.getString(rb,currantitab),activepanel);
							}
							else
							{
								JPanel pan=new JPanel(gbl);
								if(labelname==null)
									labelname="BILLINGACCOUNT";
								pan.add(new JLabel(RB.getString(rb,labelname)),GBC.relemcenteredC);
								pan.add(baccountpanel,GBC.expandingtableC);
								activepanel.add(pan,GBC.expandingtableC);
								currentrow=0;
							}
						}
					break;
				}
			}
		}
		
		
		
		

		checkButtons(BLOCKED);
	}

	/**
	 * Returning true obliges the subclass to have filled optionalbutt before createInterface reads
	 * it.
	 */
	protected boolean makeOptionalbutt()
	{
		return false;
	}
	
	/**
	 * The default ignores t and binds the panel to the category model ctcv, registering this frame
	 * for its property events so COLOR changes reach the LED.
	 */
	protected EmbeddedBaseDataEditPanel getTableTab(String t)
	{
		return(new EmbeddedWithRecentOnlyEditPanel()
		{
			@Override
			protected GenericDataModel getDataModel(DataModelFactory dmf)
			{
				ctcv.addPropertyChangeListener(EBuSInternalBasicDataFrame.this);
				return ctcv;
			}
		});
	}

	/**
	 * Disables the embedded panels, appends a row with addNew, moves to it and shows it with state
	 * NEWENTRY.
	 */
	protected ActionListener actionForNewEntries()
	{
		return(event->
		{
			for(Iterator<JPanel> it=nonsingular.iterator();it.hasNext();)
			{
				JPanel p=it.next();
				p.setEnabled(false);
			}
			basedatamodel.addNew();
			lit=basedatamodel.getData().listIterator();
			fastforward();
			fill();
			checkButtons(NEWENTRY);
		});
	}
	
	/**
	 * Leaves the cursor after the last row; with 5 rows currmap becomes the fifth and entrynumber
	 * 4. Without an iterator nothing changes.
	 */
	protected void fastforward()
	{
		if(lit!=null)
		{
			while(lit.hasNext())
				currmap=lit.next();
			entrynumber=basedatamodel.getData().size()-1;
		}
	}

	/**
	 * Red wins over orange, which wins over green, checking the row state first and then each
	 * tab's model colour.
	 */
	private Color getChngStateColor(Object chngstate)
	{
		Color retval=Color.GREEN;
		
		if(chngstate==DataState.ERROR)
			return Color.RED;
		if(chngstate==DataState.CHANGED)
			retval=Color.ORANGE;
		for(int i=0;i<tabby.getTabCount();i++)
		{
			Object tabchngstate=((EmbeddedBaseDataEditPanel)tabby.getComponentAt(i)).gdm.getColor();
			if(tabchngstate==DataState.ERROR)
				return(Color.RED);
			if(tabchngstate==DataState.CHANGED)
				retval=Color.ORANGE;
		}
		entryConstraints();
		return retval;
	}

	/**
	 * COLOR events set the LED and the matching button state. datasynced events refill on the
	 * event thread.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent propertychangeevent)
	{
		if(propertychangeevent.getPropertyName().equals("COLOR"))
		{
			if(propertychangeevent.getNewValue()==DataState.ERROR)
				changestateindicator.setColor(Color.RED);
			if(propertychangeevent.getNewValue()==DataState.CHANGED)
			{
				changestateindicator.setColor(Color.ORANGE);
				checkButtons(CHANGED);
			}
			if(propertychangeevent.getNewValue()==DataState.OK)
			{
				changestateindicator.setColor(Color.GREEN);
				checkButtons(INITIAL);
			}
			entryConstraints();
		}
		if(propertychangeevent.getPropertyName().equals("datasynced"))
		{
			SwingUtilities.invokeLater(()->
			{
				// After a confirmed delete with deleted rows hidden, the row is removed locally
				// and the cursor rebuilt one row earlier. With 3 rows and index 2 deleted,
				// entrynumber becomes 1 and two next calls leave currmap on row 1 with the cursor
				// after it.
				if(deleting&&(!deletedswitch.isSelected()))
				{
					lit=null;
					basedatamodel.getData().remove(entrynumber);
					if(entrynumber>0)
						entrynumber--;
					lit=basedatamodel.getData().listIterator();
					int i=0;
					for(;i<=entrynumber;i++)
						if(lit.hasNext())
							currmap=lit.next();
				}
				fill();
				entryConstraints();
			});
		}
	}
	
	/**
	 * Shows the first row's _REMARK as an error dialog whenever the model reports an update of the
	 * remark column; any exception, such as from an empty list, is swallowed.
	 */
	@Override
	public void tableChanged(TableModelEvent tev)
	{
		if(remarkcolumn<0)
			return;
		try
		{
			if(tev.getType()!=TableModelEvent.UPDATE)
				return;
			if(tev.getColumn()!=remarkcolumn)
				return;
			final String tellthis=(String)((Map)basedatamodel.getData().getFirst()).get("_REMARK");
			if(SwingUtilities.isEventDispatchThread())
				JOptionPane.showMessageDialog(this,tellthis,RB.getString(rb,"error.title"),JOptionPane.ERROR_MESSAGE);
			else
				SwingUtilities.invokeLater(()->JOptionPane.showMessageDialog(this,tellthis,RB.getString(rb,"error.title"),JOptionPane.ERROR_MESSAGE));
		}
		catch(Exception e){}
	}

	/**
	 * Hook for subclasses, called after fills and state changes; the overload receives the subtype
	 * of an embedded table tab.
	 */
	protected void entryConstraints()
	{
	}
	
	protected void entryConstraints(Object additional)
	{
	}
	
	abstract protected void init();
	abstract protected void initDataModels();
	
	/**
	 * ADTYPE picks the editor: 1 and 3 an integer field, 2 a floating field, 4 a checkbox, 5 a
	 * date field, 6 a wrapping 5x30 text area, 7 a category value combo, anything else a 10-column
	 * text field. A missing ADTYPE fails on unboxing.
	 */
	protected JComponent produceComponent(Map<String, Object> data)
	{
		JComponent retval=null;
		Integer ad=(Integer)data.get("ADTYPE");
		
		switch(ad.intValue())
		{
			case 1:
			case 3:
			{
				retval=new NumericTextField(10,false);
				break;
			}
			case 2:
			{
				retval=new NumericTextField(10,true);
				break;
			}
			
			case 4:
			{
				retval=new JCheckBox();
				break;
			}
			case 5:
			{
				retval=new EBuSDateField();
				break;
			}
			case 6:
			{
				JTextArea ta = new JTextArea(5,30);					
				ta.setLineWrap(true);
				ta.setWrapStyleWord(true);
				retval=ta;
				break;
			}
			case 7:
			{
				EqualsExpr exp=null;
				// The combo is limited to the category of the add-prop type whose name matches
				// this entry; with no match the filter stays null.
				for(Iterator<GenericDataModel.AddpropType> it=basedatamodel.getAddPropTypeList().iterator();it.hasNext();)
				{
					GenericDataModel.AddpropType apt=it.next();
					if(apt.getName().equals(data.get("NAME")))
					{
						exp=new EqualsExpr("CATEGORY_INR",apt.getCategory());
					}
				}
				retval=dmf.getCatvalueDataModel().createEditorCombo(exp);
				((JComboBox)retval).setSelectedIndex(-1);
				break;
			}
			default:
			{
				retval=new JTextField(10);
				break;
			}
		}
		return retval;
	}
	
	/**
	 * Filter models are narrowed to the current row through its _NR; a NullPointerException, such
	 * as from a null currmap, resets the aperture to null.
	 */
	protected void handleEmbeddedPanel(EmbeddedBaseDataEditPanel tab)
	{	
		if(tab.gdm instanceof GDMFilter)
		{
			try
			{
				((GDMFilter)tab.gdm).setAperture((Integer)currmap.get("_NR"));
			}
			catch(NullPointerException npe)
			{
				npe.printStackTrace();
				((GDMFilter)tab.gdm).setAperture(null);
			}
		}
		tab.revalidate();
		tab.repaint();
	}

	/**
	 * A ListIterator returns the same element again when the direction changes, so forward and
	 * backward step once more when they get currmap back. After a backward move to row 2,
	 * forward's next returns row 2 again and a second next yields row 3.
	 */
	protected void addNavigationListeners()
	{
		forwardbutt.addActionListener((ActionEvent actionevent)->
		{
			if((lit==null)||(!lit.hasNext()))
				return;
			// With entrynumber -1 the cursor is not moved and only the index advances to 0.
			if(entrynumber!=-1)
			{
				checkButtons(BLOCKED);		
				Map<String,Object> m=lit.next();
				currmap=(m!=currmap)?m:lit.hasNext()?lit.next():m;
			}
				entrynumber++;
			fill();
		});
		
		backwardbutt.addActionListener((ActionEvent actionevent)->
		{
			if(lit==null||(!lit.hasPrevious()))
				return;
			Map<String,Object> m=lit.previous();
			currmap=(m!=currmap)?m:lit.hasPrevious()?lit.previous():m;							
			entrynumber--;
			checkButtons(BLOCKED);
			fill();
		});
		
		// Leaves the cursor before the first row, so the next forward first gets that row back and
		// steps again.
		rewindbutt.addActionListener((ActionEvent actionevent)->
		{
			if(lit==null)
				return;
			while(lit.hasPrevious())
				currmap=lit.previous();
			entrynumber=0;
			checkButtons(BLOCKED);
			fill();
		});
		
		fastforwardbutt.addActionListener((ActionEvent actionevent)->
		{
			fastforward();
			checkButtons(BLOCKED);
			fill();
		});

	}
	
	protected void orgConstraints()
	{
	}
	
	protected void tableauOn()
	{
		// Shows a 1-based position; index 0 of 5 rows reads 1, the "current.of" text, then 5.
		current.setText(" "+(entrynumber+1)+" "+RB.getString(rb,"current.of")+" "+basedatamodel.getData().size()+" ");
	}
	
	/**
	 * Builds the handler for the per-field search buttons: the distinct non-null values of the
	 * button's column, sorted in natural order, are offered in a popup list. Picking one jumps to
	 * the first row holding that value.
	 */
	protected ActionListener initializeSearcher()
	{
		ActionListener als=(ActionEvent event)->
		{
			String basename;
			JButton source=(JButton)event.getSource();
			basename=source.getName();
			if((basename==null)||(basename.length()==0))
			{
				JOptionPane.showMessageDialog(null,RB.getString(rb,"search.impossible"));
				return;
			}
			
			Comparable val;
			List valit=new ArrayList();
			for(int j=0;j<basedatamodel.getData().size();j++)
			{
				val=(Comparable)(basedatamodel.getData().get(j)).get(basename);
				if((val!=null)&&(!valit.contains(val)))
					valit.add(val);
			}

			try
			{
				Collections.sort(valit);
			}
			catch(UnsupportedOperationException noframe)
			{
				noframe.printStackTrace();
			}
			
			if(valit.size()==0)
			{
				JOptionPane.showMessageDialog(this,RB.getString(rb,"search.nothing"));
				return;
			}
			
			Object[] foundvalues=valit.toArray();
			poppy=new JPopupMenu();
			JList jl;
			poppy.insert(new JScrollPane(jl=new JList(foundvalues)),0);
			jl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			poppy.pack();
			poppy.setLabel(RB.getString(rb,"search.search"));
			poppy.show(source,source.getWidth()-poppy.getWidth(),source.getHeight());
			poppy.show(source,source.getWidth()-poppy.getWidth(),source.getHeight());
			
			jl.addListSelectionListener((lse)->
			{
				// Intermediate selection events while the user drags are ignored.
				if(lse.getValueIsAdjusting())
					return;
		
				Object sel=jl.getSelectedValue();
				if(sel==null)
					return;
		
				// The walk restarts from the first row; if no row matches, a footer message
				// appears and currmap is left on the last row while entrynumber keeps its old
				// value.
				lit=basedatamodel.getData().listIterator();
				boolean foundit=false;
				while(lit.hasNext())
				{
					currmap=lit.next();
					try
					{
						if(currmap.get(basename).equals(sel))
						{
							foundit=true;
							entrynumber=basedatamodel.getData().indexOf(currmap);
							break;
						}
					}
					catch(NullPointerException npe)
					{}
				}
				checkButtons(BLOCKED);
				if(!foundit)
					footer.setText(RB.getString(rb,"search.entry_not_found"));
				fill();
			});
		};
		return als;
	}
	
	protected boolean isSearchButtonNeeded(String basename)
	{
		return(basename.equals("NAME")||basename.equals("NRINORG"));
	}
	
	protected void modifySearchButton(String basename){}

	/**
	 * Lists the saved filters of this frame type; frames other than the four known types return
	 * without changing the list. A placeholder is inserted at index 0 and the panel shown only
	 * when filters exist.
	 */
	protected void initFilterList()
	{
		fdm=dmf.getFilterDataModel();
		int frame=-1;
		if(this instanceof MemberFrame)
			frame=1090;
		else
			if(this instanceof BookeeFrame)
				frame=1030;
			else
				if(this instanceof RealbookeeFrame)
					frame=1150;
				else
					if(this instanceof PlaceFrame)
						frame=1060;
					else
						return;

		DefaultComboBoxModel dcbm=(DefaultComboBoxModel)treecombo.getModel();
		dcbm.removeAllElements();
		
		List<Map<String,Object>> filterlist=dmf.getFilterForModel(Integer.valueOf(frame));
		Iterator<Map<String,Object>> it=filterlist.iterator();
		while(it.hasNext())
			dcbm.addElement(it.next());
		
		if(dcbm.getSize()>0)
		{
			dcbm.insertElementAt(RB.getString(rb,"text.notreeselected"),0);
			treecombo.setSelectedIndex(0);
			dropstreebutt.setEnabled(false);
			filterpanel.setVisible(true);
		}
		else
			filterpanel.setVisible(false);
		
	}

	/**
	 * A null event just refreshes the filter list. The search button applies the chosen filter,
	 * ignoring the placeholder at index 0. Any other source drops the filter and reloads
	 * everything.
	 */
	protected void searchAction(ActionEvent e)
	{
		if(e==null)
		{
			initFilterList();
			return;
		}
		if(e.getSource()==streebutt)
		{
			Object sel=treecombo.getSelectedItem();
			if((!(sel instanceof Map))||(treecombo.getSelectedIndex()==0))
				return;
			Map<String,Object> searchmap=(Map<String,Object>)sel;
			filtername=searchmap.get("NAME").toString();
			filternamelabel.setText(filtername);
			submembermodelabel.setText(submembermodecmb.getSelectedItem().toString());
			searchImpl(searchmap);
		}
		else
		{
			filterpanel.setVisible(filterAvailable());
            basedatamodel.setLoaded(false);
            basedatamodel.removeLoadingProperty("TREESEARCH");
            filtername=null;
            reloadCompletely();
		}
	}

	/**
	 * The filter's CONTENT becomes the TREESEARCH loading property, which also enables the drop
	 * button via dropsearchbuttEnabled.
	 */
	protected void searchImpl(Map<String,Object> searchmap)
	{
		basedatamodel.putLoadingProperty("TREESEARCH",searchmap.get("CONTENT"));
		strpopup.setVisible(false);
		reloadCompletely();
	}
	
	/**
	 * Stores the frame title, this class and orgnr on the menu action under NAME, FRAMETYPE and
	 * ORGNR.
	 */
	@Override
	public void setMenuActionLabel(String str)
	{
		mymenuaction.putValue(Action.NAME,title);
		mymenuaction.putValue("FRAMETYPE",getClass());
	    mymenuaction.putValue("ORGNR",Integer.valueOf(orgnr));
	}
	
	/**
	 * Unloads every model, passes the deleted switch as WITHDELETED, restarts at row 0 and resets
	 * the LED to green before loading again.
	 */
	protected void reloadCompletely()
	{
		if(basedatamodel!=null)
		{
			for(Iterator<GenericDataModel> it=alldatamodels.values().iterator();it.hasNext();)
				it.next().unload();
			basedatamodel.putLoadingProperty("WITHDELETED",deletedswitch.isSelected());
		}
		entrynumber=0;
		loadIfNeededForGDMList();
		changestateindicator.setColor(Color.GREEN);
	}

	/**
	 * Receives the callback that builds the fields on first use and shows the first row.
	 */
	public abstract void loadIfNeededForGDMList(Runnable invoke_fill);

	public void loadIfNeededForGDMList()
	{
		// The fields are built once, then the cursor restarts at the first row; no data leads to
		// fillEmpty with currmap null. The filter list is refreshed afterwards in either case.
		loadIfNeededForGDMList(()->
		{
			try
			{
				if(!framebound)
				{
					initComponents((List<Map<String,Object>>)configmap.get("DIACONF"),basepane);
					framebound=true;
				}
				if(basedatamodel.getData()!=null)
					lit=basedatamodel.getData().listIterator();
				else
					lit=null;
				if(lit!=null&&lit.hasNext())
				{
					currmap=lit.next();
					fill();
				}
				else
				{
					filling=true;
					currmap=null;
					fillEmpty();
				}
			}
			catch(NullPointerException npe)
			{
				npe.printStackTrace();
			}
			initFilterList();
		});
	}

	/**
	 * Needs a non-null lit. With 3 rows on index 0, forward and fast-forward are on, while
	 * backward and rewind are off because entrynumber is 0 even though hasPrevious is true.
	 */
	protected void checkNavigationButtons()
	{
		forwardbutt.setEnabled(
			lit.hasNext()&&
			basedatamodel.getData().size()>1&&
			entrynumber>-1);
		fastforwardbutt.setEnabled(
			lit.hasNext()&&
			basedatamodel.getData().size()>1);
		backwardbutt.setEnabled(
			lit.hasPrevious()&&
			entrynumber>0);
		rewindbutt.setEnabled(
			lit.hasPrevious()&&
			(entrynumber>0||entrynumber==-1));
	}

	/**
	 * Delete and restore follow the deleted badge, and MemberFrame hides both. PREINITIAL and
	 * INITIAL turn search and NEW on and SAVE and revoke off, differing in the embedded panels'
	 * button block. CHANGED enables SAVE and revoke and disables search buttons. NEWENTRY disables
	 * SAVE and NEW. BLOCKED turns nearly everything off.
	 */
	protected void checkButtons(int internalstate)
	{
		if(this instanceof MemberFrame)
		{
			restorebutt.setVisible(false);
			deletebutt.setVisible(false);
		}
		else
		{
			restorebutt.setVisible(jacl.isVisible());
			deletebutt.setEnabled(!jacl.isVisible());
		}
		this.internalstate=internalstate;
		switch(internalstate)
		{
			case PREINITIAL:
				setFadeOut(false);
				if(filterAvailable())
				{
					streebutt.setVisible(true);
					csvbutt.setVisible(true);
					streebutt.setEnabled(true);
					csvbutt.setEnabled(true);
				}
				dropstreebutt.setEnabled(dropsearchbuttEnabled());
				getStandardButton("SAVE").setEnabled(false);
				getStandardButton("NEW").setEnabled(true);
				revokebutt.setEnabled(false);
				deletebutt.setEnabled(false);
				indirectaddactionbutton.setEnabled(true);
				checkOptionalButtons(PREINITIAL);
				for(JButton butt:searchbutts.values())
					butt.setEnabled(true);
				for(JPanel pan:nonsingular)
					if(pan instanceof EmbeddedBaseDataEditPanel)
						((EmbeddedBaseDataEditPanel)pan).blockButtonsFromOutside(false);
				break;
			case INITIAL:
				setFadeOut(false);
				streebutt.setEnabled(true);
				csvbutt.setEnabled(true);
				dropstreebutt.setEnabled(dropsearchbuttEnabled());
				getStandardButton("SAVE").setEnabled(false);
				getStandardButton("NEW").setEnabled(true);
				revokebutt.setEnabled(false);
				deletebutt.setEnabled(false);
				indirectaddactionbutton.setEnabled(true);
				for(JButton butt:searchbutts.values())
					butt.setEnabled(true);
				for(JPanel pan:nonsingular)
					if(pan instanceof EmbeddedBaseDataEditPanel)
						((EmbeddedBaseDataEditPanel)pan).blockButtonsFromOutside(true);
				checkOptionalButtons(INITIAL);
				break;
			case CHANGED:
				setFadeOut(false);
				getStandardButton("SAVE").setEnabled(true);
				getStandardButton("NEW").setEnabled(true);
				revokebutt.setEnabled(true);
				indirectaddactionbutton.setEnabled(true);
				for(JButton butt:searchbutts.values())
					butt.setEnabled(false);
				break;
			case NEWENTRY:
				setFadeOut(false);
				getStandardButton("SAVE").setEnabled(false);
				getStandardButton("NEW").setEnabled(false);
				revokebutt.setEnabled(false);
				indirectaddactionbutton.setEnabled(true);
				for(JButton butt:searchbutts.values())
					butt.setEnabled(false);
				checkOptionalButtons(NEWENTRY);
				break;
			case BLOCKED:
				setFadeOut(true);
				getStandardButton("SAVE").setEnabled(false);
				revokebutt.setEnabled(false);
				getStandardButton("NEW").setEnabled(false);
				deletebutt.setEnabled(false);
				forwardbutt.setEnabled(false);
				fastforwardbutt.setEnabled(false);
				backwardbutt.setEnabled(false);
				rewindbutt.setEnabled(false);
				dropstreebutt.setEnabled(dropsearchbuttEnabled());
				streebutt.setEnabled(false);
				csvbutt.setEnabled(false);
				indirectaddactionbutton.setEnabled(false);
				checkOptionalButtons(BLOCKED);
				// In BLOCKED every field except the focused one is disabled; fill enables them
				// again.
				for(Component comp:components.values())
					comp.setEnabled(comp.hasFocus());
				break;
			default:
				break;
		}
	}

	protected void checkOptionalButtons(int t)
	{
	}
	
	/**
	 * Discards unsaved changes of the current row and of every embedded model. If entrynumber is
	 * no longer a valid index, the frame moves to the last row: revoking at index 5 with 5 rows
	 * left lands on index 4.
	 */
	protected ActionListener actionForRevoking()
	{
		return(b->
		{
			if(basedatamodel==null)
				return;
			if(basedatamodel.getData().size()==0)
				return;
			
			basedatamodel.revoke(new int[]{entrynumber});
			
			for(Iterator<JPanel> it=nonsingular.iterator();it.hasNext();)
			{
				JPanel pan=it.next();
				if(pan instanceof EmbeddedBaseDataEditPanel)
					((EmbeddedBaseDataEditPanel)pan).gdm.revokeAll();
			}

			if(entrynumber>=basedatamodel.getData().size())
			{
				lit=basedatamodel.getData().listIterator();
				fastforward();
				fill();
			}
			else
				fill();
		});
	}
	

	/**
	 * Saves the current row and then every embedded model that holds data.
	 */
	protected ActionListener actionForSaving()
	{
		return(b->
		{
			if(basedatamodel.getData().size()==0)
				return;
			basedatamodel.save(new int[]{entrynumber});
			for(Iterator<JPanel> it=nonsingular.iterator();it.hasNext();)
			{
				JPanel pan=it.next();
				if(pan instanceof EmbeddedBaseDataEditPanel)
					if(((EmbeddedBaseDataEditPanel)pan).gdm.getData()!=null)
						((EmbeddedBaseDataEditPanel)pan).gdm.save();
			}
		});
	}
	
	protected ActionListener actionForSearch()
	{
		return(this::searchAction);
	}

	/**
	 * Once initiated, adds the row's NAME and the active filter name; before that it adds nothing.
	 */
	protected String getFullTitleString()
	{
		String title="";
		if(initiated)
		{
			title=(currmap.containsKey("NAME") ? ("  : "+currmap.get("NAME")):"")
				+(filtername!=null?("("+RB.getString(rb,"text.filteredthrough")+":"+filtername+")"):"");
		}
		return title;
	}
	
	@Override
	public void setTitle(String title)
	{
		setTitle(title,false);
	}
	
	/**
	 * Points the category model at the current row: for frame type 1090 the ALPHINORG, NRINORG,
	 * SUBNRINORG and ORGINORG values, for others NRINORG or else NAME. Before initiation it only
	 * marks the model loaded.
	 */
	protected void updateCategories()
	{
		if(!initiated)
		{
			ctcv.setLoaded(true);
			return;
		}
		ctcv.unload();
		if(frametypeid==1090)
		{
			Map<String,Object> map=new HashMap<String,Object>();
			if(currmap.containsKey("ALPHINORG"))
				map.put("ALPHINORG",currmap.get("ALPHINORG"));
			map.put("NRINORG",currmap.get("NRINORG"));
			if(currmap.containsKey("SUBNRINORG"))
				map.put("SUBNRINORG",currmap.get("SUBNRINORG"));
			map.put("ORGINORG", currmap.get("ORGINORG"));
			ctcv.putLoadingProperty("ROWINDEX",map);
		}
		else
		{
			try
			{
				ctcv.putLoadingProperty("ROWINDEX",currmap.containsKey("NRINORG")?currmap.get("NRINORG"):currmap.get("NAME"));
			}
			catch(NullPointerException npe)
			{
				npe.printStackTrace();
			}
		}
	}
	
	/**
	 * Opens a history frame only when the outermost frame is a ManagementCenter. Its title uses
	 * the object's COOKEDNAME or NAME; the value "uncookable" counts as no name and selects the
	 * template without ".withobj".
	 */
	protected void launchHistoryFrame(Map<String,Object> m)
	{
		Frame target=QSwingUtilities.getOutermostFrameOf(this);

		if(target instanceof ManagementCenter)
		{
			JInternalFrame jif=new EBuSInternalFrame(((ManagementCenter)target).getModel());
			jif.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
			Map<String,Object> histinfo=basedatamodel.getInfoForHistory();
			histinfo.putAll(m);
			String distname=((Map)m.get("DISTOBJECT")).containsKey("COOKEDNAME")?(String)((Map)m.get("DISTOBJECT")).get("COOKEDNAME"):(String)((Map)m.get("DISTOBJECT")).get("NAME");
			if(distname.equalsIgnoreCase("uncookable"))
				distname="";
			jif.setTitle(MF.format(RB.getString(rb,"hist.title"+(distname.length()>0?".withobj":"")+".tmpl"),orgname,TableTypeHolder.instance.anyToI18N(histinfo.get("TABLESYMBOL")),distname));
			jif.getContentPane().add(BorderLayout.CENTER,new HistoryPanel(histinfo));
			// Only when the helper reports embedded mode does the history frame get its own close
			// button.
			if(WebswingHelper.isWebswingEmbedded())
			{
				JButton jb=TOM.makeJButton(rb,"hist.button.close");
				jif.getContentPane().add(BorderLayout.SOUTH,QSwingUtilities.createDefaultHorizontalBox(3,3 ,jb));
				jb.addActionListener((ae)->
				{
					jif.dispose();
				});
			}
			((EBuSInternalFrame)jif).attachToDesktop();
			{
				// The first history frame registers one closing listener on this frame's container
				// that disposes all recorded history frames.
				if(historyFrames==null)
				{
					historyFrames=new ArrayList<JInternalFrame>();
					Container c=QSwingUtilities.getFrameOf(this);
					if(c instanceof JInternalFrame)
						((JInternalFrame)c).addInternalFrameListener(new InternalFrameAdapter()
							{
								@Override
								public void internalFrameClosing(InternalFrameEvent internalframeevent)
								{
									for(Iterator<JInternalFrame> it=historyFrames.iterator();it.hasNext();)
									{
										try
										{
											it.next().dispose();
										}
										catch(NullPointerException npe)
										{
										}
									}
								}
							});
				}
				historyFrames.add(jif);
			}
		}
	}

	/**
	 * Clears all fields, points filter models at aperture -1 and unloads the other embedded
	 * models, then marks no current row and blocks the buttons. The COUNTRY combo goes to index 0,
	 * other combos to -1, and selection failures are ignored.
	 */
	protected void fillEmpty()
	{
		for(Iterator<Component> it=components.values().iterator();it.hasNext();)
		{
			Component comp=it.next();
			if(comp instanceof JTextField)
				((JTextField)comp).setText("");
			else
				if(comp instanceof EBuSDateField)
					((EBuSDateField)comp).setDate(null);
				else
					if(comp instanceof JCheckBox)
						((JCheckBox)comp).setSelected(false);
					else
						if(comp instanceof JTextArea)
							((JTextArea)comp).setText(null);
						else
							if(comp instanceof JComboBox)
								try
								{
									if(components.get("COUNTRY")==comp)
										((JComboBox)comp).setSelectedIndex(0);
									else
										((JComboBox)comp).setSelectedIndex(-1);
								}
								catch(Exception exc)
								{
								}
								else
									if(comp instanceof MemberFrame.LabelledPasswordField)
										((MemberFrame.LabelledPasswordField)comp).setLabelText("");
		}
		for(JComponent mc:nonsingular)
		{
			if(mc instanceof EmbeddedBaseDataEditPanel)
				try
				{
					((GDMFilter)((EmbeddedBaseDataEditPanel)mc).gdm).setAperture(Integer.valueOf(-1));
				}
				catch(ClassCastException cce)
				{
					((EmbeddedBaseDataEditPanel)mc).gdm.unload();
				}
				else
					if(mc instanceof RemarkEditPanel)
						((RemarkEditPanel)mc).clear();
		}
		entrynumber=-1;
		tableauOn();
		checkButtons(BLOCKED);
	}

	/**
	 * True only while a tree filter is applied.
	 */
	protected boolean dropsearchbuttEnabled()
	{
		return(basedatamodel.getLoadingProperty("TREESEARCH")!=null);
	}
	
	/**
	 * Prepares the category model for this frame type and table, limited to current values, and
	 * schedules the first load on the event thread.
	 */
	@Override
	public void continueInitDialog()
	{
		ctcv=dmf.getCategoryToCatvalueDataModel();
		ctcv.setFrametype(frametypeid);
		ctcv.putLoadingProperty("CATTABLE",Integer.valueOf(TableTypeHolder.instance.symbolToNumeric(basedatamodel.getMydataname())));
		ctcv.putLoadingProperty("CURRENTONLY",Boolean.TRUE);

		SwingUtilities.invokeLater(this::loadIfNeededForGDMList);
	}
	
	/**
	 * Filters need capability 1610 together with the USEBASEDATAFILTERS right.
	 */
	protected boolean filterAvailable()
	{
		return (orgcaps.hasCap(orgnr,1610)&&adminrights.hasRight(orgnr,RightSingle.USEBASEDATAFILTERS));
	}

	/**
	 * Opens a history menu on any non-left click on a field, but only while a row is current.
	 */
	private class HistoryPopupListener extends MouseAdapter
	{
		protected Map<String,Object> m;

		@Override
		public void mouseClicked(MouseEvent e)
		{
			if(e.getButton()!=MouseEvent.BUTTON1)
			{
				if(entrynumber<0)
					return;
				m=new HashMap<String,Object>();
				String colname=null;
				Component source=(Component)e.getSource();
				// A click on a combo's arrow button is mapped to the combo registered in
				// components.
				if((source.getParent() instanceof JComboBox)==true)
					source=source.getParent();
				for(Iterator<String> it=components.keySet().iterator();it.hasNext();)
				{
					colname=it.next();
					if(components.get(colname).equals(source))
						{
							m.put("COLNAME",colname);
							break;
						}
				}
				if(!components.containsKey(colname))
				{
					footer.setText("History unavailable: "+RB.getString(rb,colname));
					return;
				}
				
				// DISTOBJECT is an externalized copy of the current row, marked "_ISCOMBOADDPROP"
				// for each add-prop of type 7.
				Map<String,Object> tempy=basedatamodel.getExternalizedMap(new HashMap<String,Object>(currmap));
				for(Iterator<GenericDataModel.AddpropType> it=basedatamodel.getAddPropTypeList().iterator();it.hasNext();)
				{
					GenericDataModel.AddpropType apt=it.next();
					if(apt.getType()==7)
						tempy.put(apt.getName()+"_ISCOMBOADDPROP",Boolean.TRUE);
				}
				m.put("DISTOBJECT",tempy);
				// The menu is built once and both actions read the field m, so they act on the
				// most recent click. Tuple history drops COLNAME, while cell history keeps it.
				if(histpoppy==null)
				{
					histpoppy=new JPopupMenu();
					histpoppy.add(new AbstractAction(RB.getString(rb,"text.tuplehistory"))									{
									@Override
									public void actionPerformed(ActionEvent arg0)
									{
										histpoppy.setVisible(false);
										m.remove("COLNAME");
										launchHistoryFrame(m);
									}
								});
						
						histpoppy.add(new AbstractAction(RB.getString(rb,"text.cellhistory"))
								{
									@Override
									public void actionPerformed(ActionEvent arg0)
									{
										histpoppy.setVisible(false);
										launchHistoryFrame(m);
									}
								});
					}

				histpoppy.show(source,source.getWidth(),0);
			}
		}
	}
	
	/**
	 * Runs the override for the button's id when one is set, otherwise the default given to
	 * addStandardButton.
	 */
	private class StandardElementAL implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			Map m=standardelements.get(e.getActionCommand());
			ActionListener h=(ActionListener)m.get("HANDLER");
			if(h==null)
				h=(ActionListener)m.get("DEFAULTHANDLER");
			if(h!=null)
				h.actionPerformed(e);
		}
	}
	
	/**
	 * The button stays hidden until the first action is added.
	 */
	public void addIndirectAdditionalAction(Action a)
	{
		indirectaddactionmenu.add(new JMenuItem(a));
		indirectaddactionmenu.invalidate();
		if(!indirectaddactionbutton.isVisible())
		{
			indirectaddactionbutton.setVisible(true);
			indirectaddactionbutton.invalidate();
		}
	}
	
	/**
	 * Passing null removes the override so the default handler runs again.
	 */
	public void setStandardElementHandler(String id,ActionListener l)
	{
		if(l==null)
			standardelements.get(id).remove("HANDLER");
		else
			standardelements.get(id).put("HANDLER",l);
	}
	
	/**
	 * Lets an override still run the default behaviour; an unregistered id throws
	 * NullPointerException.
	 */
	public void callStandardElementDefaultHandler(String id,ActionEvent e)
	{
		ActionListener al=(ActionListener)standardelements.get(id).get("DEFAULTHANDLER");
		al.actionPerformed(e);
	}
	
	public int getState()
	{
		return internalstate;
	}
	
	
	/**
	 * Keys are upper-case column names, plus name and "2" for password secondary fields.
	 */
	public Component getComponentByName(String name)
	{
		return components.get(name);
	}
}
