package biz.wellenex.quarterback.swing;

import java.util.List;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * List model whose content can be moved between lists (see UnwantWantModel).
 *
 * @param <DataT> the type of the data held
 * @param <ListT> the type of the elements shown
 */
public interface ChangeableListModel<DataT, ListT> extends ListModel<ListT> {

    /**
     * Tell the model the list that shows it.
     */
    void setList(JList<ListT> list);

    /**
     * Add an element.
     *
     * @param data a DataT; declared as Object so that implementations can be refined by
     * subclasses that also take other objects.
     */
    void add(Object data);

    void addAll(List<DataT> data);

    /**
     * Remove the element at a list index.
     *
     * @return the removed element.
     */
    DataT remove(int index);

    void clear();

    /**
     * Remove every element that is not in the given list.
     */
    void trimToExternalList(List<DataT> external);
}
