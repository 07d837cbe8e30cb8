package biz.wellenex.quarterback.swing;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Model of an unwant / dontcare / want selection held in three
 * ChangeableListModels, with "and"/"or" flags for the unwant and want lists.
 */

public class UnwantWantModel<DataT, ListT>
{

  /**
   * These constants index listchanged and select the list in moveElements. There, any value other
   * than UNWANT or DONTCARE means the want list.
   */
  public  static final		 	  int		    UNWANT	 = 0;
  public  static final		 	  int		    DONTCARE	 = 1;
  public  static final		 	  int		    WANT	 = 2;

  private final		PropertyChangeSupport	    pcs  = new PropertyChangeSupport (this);

  private ChangeableListModel<DataT,ListT>	    unwantmodel,
							    dontcaremodel,
							    wantmodel;
  // set by the ListDataListener of the respective list
  private final	boolean[]		    	    listchanged = new boolean[3];
  private 			   boolean		    unwantand   = true,
							    wantand	= true;
  // whether the "and"/"or" choice is selectable; not selectable by default
  private			   boolean		    andselectable = false;


  /**
   * Marks its list as changed on any add, remove or content change. Only the unwant and want lists
   * get one, so listchanged[DONTCARE] always stays false.
   */
  private class ListChangeTracker implements ListDataListener
  {
    final int idx;


    public ListChangeTracker (int idx)
    {
      this.idx = idx;
    }


    @Override
    public void intervalAdded (ListDataEvent e)
    {
      listchanged[idx] = true;
    }


    @Override
    public void intervalRemoved (ListDataEvent e)
    {
      listchanged[idx] = true;
    }


    @Override
    public void contentsChanged (ListDataEvent e)
    {
      listchanged[idx] = true;
    }

  }

// constructor

  public UnwantWantModel()
  {
  }


  public UnwantWantModel (ChangeableListModel<DataT,ListT> unwantcol,
			  ChangeableListModel<DataT,ListT> dontcarecol,
			  ChangeableListModel<DataT,ListT> wantcol)
  {
    this();
    setListModels (unwantcol, dontcarecol, wantcol);
  }



  /**
   * add the PropertyChangeListener pcl to the pcs support mechanism.
   * PropertyChangeEvent changes signalled are:
   * "UNWANT" (new Object[]{ getUnwantedElements(), getWantedElements()}
   * "WANT" (new Object[]{ getUnwantedElements(), getWantedElements()}
   * "BOTH" (new Object[]{ getUnwantedElements(), getWantedElements()}
   *
   * @see #removePropertyChangeListener
   */
  public void addPropertyChangeListener (PropertyChangeListener pcl)
  {
    pcs.addPropertyChangeListener (pcl);
  }


  /**
   * remove the PropertyChangeListener pcl from the pcs support mechanism.
   *
   * @see #addPropertyChangeListener
   */
  public void removePropertyChangeListener (PropertyChangeListener pcl)
  {
    pcs.removePropertyChangeListener (pcl);
  }


  /**
   * fires a property change for the unwant/want lists changed since the
   * last call and resets their flags.
   * @see #addPropertyChangeListener
   */
  private void fireListChanged()
  {
    // Both flags set gives "BOTH", one gives "UNWANT" or "WANT", and none gives "". Changes to the
    // dontcare list alone fire nothing.
    String wantedchange = listchanged[UNWANT]
			  ?	listchanged[WANT]
			      ?  "BOTH"
			      :  "UNWANT"
			  :  listchanged[WANT]
			      ? "WANT"
			      :	"";

    if (! "".equals (wantedchange))
    {
      // Flags are cleared before firing. Changes made by listeners during the event are therefore
      // recorded for the next call.
      listchanged[UNWANT] = false;
      listchanged[WANT] = false;
      // With a null old value, PropertyChangeSupport always delivers the event, even if the
      // contents look unchanged.
      pcs.firePropertyChange (wantedchange,
			      null,
			      new Object[]{ getUnwantedElements(), getWantedElements()});
    }
  }


  /**
   * Preparation for populating the model with listmodels, basically for
   * "internal" use or initialization.
   * In fact, populating it requires the lists to be set, as well.
   * @see #setLists
   */
  public void setListModels (ChangeableListModel<DataT,ListT>    unwantcol,
			     ChangeableListModel<DataT,ListT>    dontcarecol,
			     ChangeableListModel<DataT,ListT>    wantcol)
  {
    // unwantcol and wantcol must not be null. Each call adds further trackers, and models set
    // earlier keep theirs.
    unwantmodel =  unwantcol;
    dontcaremodel = dontcarecol;
    wantmodel =	   wantcol;
    // track changes of the unwant and want lists
    unwantmodel.addListDataListener (new ListChangeTracker (UNWANT));
    wantmodel.addListDataListener   (new ListChangeTracker (WANT));
  }


  /**
   * populate the list models with the given lists. Use this after setting
   * all lists to appropriate ChangeableListModels.
   */
  public void setLists (JList<ListT> unwantlist, JList<ListT> dontcarelist, JList<ListT> wantlist)
  {
    if (unwantmodel != null)
      unwantmodel.setList (unwantlist);
    if (dontcaremodel != null)
      dontcaremodel.setList (dontcarelist);
    if (wantmodel != null)
      wantmodel.setList (wantlist);
  }


  /**
   * returns the list models in the order unwant, dontcare, want.
   */
  public java.util.List<ChangeableListModel<DataT,ListT>>
	 getListModels()
  {
    // The result is a fixed-size view in the order unwant, dontcare, want. Entries are null while
    // unset.
    return Arrays.asList (new ChangeableListModel[]{
						    unwantmodel,
						    dontcaremodel,
						    wantmodel
						   });
  }


  /**
   * return the elements of the unwant list
   */
  public List<ListT> getUnwantedElements()
  {
    List<ListT>    result =  new ArrayList<ListT>();

    if (unwantmodel != null)
    {
      // An unset model yields an empty list, not null. The same holds for getWantedElements.
      for (int idx = 0, to = unwantmodel.getSize();
	   idx < to; idx++)
      {
	result.add (unwantmodel.getElementAt (idx));
      }
    }

    return result;
  }


  /**
   * return the elements of the want list
   */
  public List<ListT> getWantedElements()
  {
    List<ListT>    result =  new ArrayList<ListT>();

    if (wantmodel != null)
    {
      for (int idx = 0, to = wantmodel.getSize();
	   idx < to; idx++)
      {
	result.add (wantmodel.getElementAt (idx));
      }
    }

    return result;
  }


  /**
   * set whether the "and"/"or" choice is selectable.
   */
  public void setAndSelectable (boolean wanted)
  {
    andselectable = wanted;
  }


  public boolean isAndSelectable()
  {
    return andselectable;
  }


  /**
   * setUnwantAnd - set whether the selected UNWANT elements are to be "AND" or
   * "OR"
   * 
   * @param andselect	Specifies if the selected UNWANT elements are to be:
   *			    true	"AND" - i.e. "these conditions together"
   *			    false	"OR"  - i.e. "one or the other"
   * @see #isUnwantAnd
   */
  public void setUnwantAnd (boolean andselect)
  {
    boolean	oldband = unwantand;

    unwantand = andselect;
    // PropertyChangeSupport drops the event when the value did not change. The same holds for
    // WANTAND.
    pcs.firePropertyChange ("UNWANTAND",
			    oldband,
			    unwantand);
  }


  /**
   * See if the selected UNWANT elements are to be "AND".
   * @return	<code>true</code> if the selected UNWANT elements are to be "AND";
   *		<code>false</code> if they are to be "OR".
   * @see #setUnwantAnd
   */
  public boolean isUnwantAnd()
  {
    return unwantand;
  }


  /**
   * setWantAnd - set whether the selected WANT elements are to be "AND" or
   * "OR"
   * 
   * @param andselect	Specifies if the selected WANT elements are to be:
   *			    true	"AND" - i.e. "these constraints together"
   *			    false	"OR"  - i.e. "one or the other"
   * @see #isWantAnd
   */
  public void setWantAnd (boolean andselect)
  {
    boolean	oldband = wantand;

    wantand = andselect;
    pcs.firePropertyChange ("WANTAND",
			    oldband,
			    wantand);
  }


  /**
   * See if the selected WANT elements are to be "AND".
   * @return	<code>true</code> if the selected WANT elements are to be "AND";
   *		<code>false</code> if they are to be "OR".
   * @see #setWantAnd
   */
  public boolean isWantAnd()
  {
    return wantand;
  }


  /**
   * Move elements to a different "space".
   */
  protected void moveElements (int[] idxs, int from, int to)
  {
    ChangeableListModel   clmfrom, clmto;

    // idxs must be sorted ascending. They are removed from the highest down, so {1,3} removes 3
    // and then 1 without shifting 1. Moved elements are appended in reverse order.
    clmfrom = (from == UNWANT)  ? unwantmodel
				:   (from == DONTCARE) ? dontcaremodel
						       :   wantmodel;

    clmto   = (to == UNWANT)    ? unwantmodel
				:   (to   == DONTCARE) ? dontcaremodel
						       :   wantmodel;

    // remove from the highest index down so the remaining indices stay valid
    for (int idx = idxs.length - 1; idx >= 0; idx--)
    {
      clmto.add (clmfrom.remove (idxs[idx]));
    }
    // Fires only if the unwant or want list was touched. A move between dontcare and want still
    // fires "WANT".
    fireListChanged();
  }


  /**
   * Trims all lists to the given candidates and adds the candidates to the
   * dontcare list.
   */
  public void trimContent (List<DataT> candidates)
  {
  // get rid of entries that are not in the candidates list
    unwantmodel.trimToExternalList (candidates);
    // All three models must be set, or this throws a NullPointerException.
    wantmodel.trimToExternalList   (candidates);
    dontcaremodel.trimToExternalList (candidates);
    dontcaremodel.addAll (candidates);
    fireListChanged();
  }


  /**
   * empties the whole model and fires "CLEARED".
   */
  public void clear()
  {
    unwantmodel.clear();
    wantmodel.clear();
    dontcaremodel.clear();

    // The flags set by the clearing are discarded, so listeners see only "CLEARED" and not an
    // "UNWANT" or "WANT" event. "CLEARED" is delivered even though both values are null.
    listchanged[UNWANT] = false;
    listchanged[WANT] = false;
    pcs.firePropertyChange ("CLEARED",
			    null,
			    null);
  }


}  // public class UnwantWantModel<DataT, ListT>
