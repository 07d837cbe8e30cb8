/*
 * Shows a list of strings whose content and selection mirror properties of a Controllable, and
 * reports user selections back to it. setControllable registers the list as observer and loads the
 * initial content and selection. After that, update reloads content and selection when the named
 * properties change. A user selection is converted to a model index, written to the selection
 * property through an async dispatcher, and followed by notifyObservers. The field lastnotified
 * holds the last index sent or applied, so the two directions do not echo each other.
 */
package biz.wellenex.legacy.swing;

import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.swing.NumberedStringListModel;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.AsyncEventHandler;
import biz.wellenex.quarterback.util.Controllable;
import biz.wellenex.quarterback.util.Controller;
import biz.wellenex.quarterback.util.NumberedString;

import java.util.EventObject;
import java.util.List;
import java.util.Observable;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ControllingJList extends JList<String> implements Controller
{

    private static final String emptyarray[] =
    {
    };

    String listprop;

    String selprop;

    String modelprop;

    String renotifyflag;

    Controllable myco;

    NumberedStringListModel mymodel;

    /**
     * Last index sent or applied. The value -1 means no selection or a reset. The value -2, set
     * through the renotify flag, matches no index, so the next incoming selection is applied even
     * if it is unchanged.
     */
    int lastnotified;

    JLabeller footer;

    public ControllingJList(
            String listprop,
            String selprop,
            String modelprop,
            String renotifyflag)
    {
        super(emptyarray);
        this.listprop = listprop;
        this.selprop = selprop;
        this.modelprop = modelprop;
        this.renotifyflag = renotifyflag;
        mymodel = null;
        lastnotified = -1;
        addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                if (e.getValueIsAdjusting())
                    return;
                if (myco == null)
                    return;
                // With a NumberedStringListModel the view row is translated to the model's own
                // index before the duplicate check; with any other model the view row is used as
                // is.
                final int selidx = mymodel != null ? mymodel.GUI2NSIdx(getSelectedIndex()) : getSelectedIndex();
                if (selidx == lastnotified)
                    return;
                lastnotified = selidx;
                // The property is written and observers are notified through the async dispatcher
                // rather than inside the Swing selection callback.
                AsyncEventDispatcher.invoke(new AsyncEventHandler()
                {
                    public void handleAsyncEvent(EventObject e)
                    {
                        myco.put(selprop, selidx);
                        myco.notifyObservers();
                    }

                });
            }
        });
    }

    public ControllingJList(
            String listprop,
            String selprop,
            String modelprop)
    {
        // The empty string is used as the renotify flag name.
        this(listprop, selprop, modelprop, "");
    }

    public void setModel(ListModel<String> model)
    {
        if (model instanceof NumberedStringListModel)
            mymodel = (NumberedStringListModel) model;
        else
            mymodel = null;
        super.setModel(model);
        // Reset so that the first selection in the new model is reported even if it has the same
        // index as before.
        lastnotified = -1;
    }

    protected void selectionChanged(final Integer selection)
    {
        final int newsel = selection == null ? -1 : selection.intValue();
        // Runs on the event thread. lastnotified is set before setSelectedIndex, so the listener
        // fired by that call finds the same index and does not write it back.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (newsel < 0)
                {
                    lastnotified = -1;
                    clearSelection();
                    return;
                }
                if (newsel == lastnotified)
                    return;
                int i =
                        mymodel != null ? mymodel.NS2GUIIdx(newsel) : newsel;
                lastnotified = newsel;
                setSelectedIndex(i);
                ensureIndexIsVisible(i);
            }
        });
    }

    /**
     * Only a NumberedStringListModel receives the new content; with any other model the list is
     * emptied and the content is not shown.
     */
    protected void changeContent(final List<NumberedString> content)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (mymodel != null)
                    mymodel.setContent(content);
                else
                    setListData(emptyarray);
                lastnotified = -1;
            }

        });
    }

    /**
     * org must not be null, since it is registered as observer at once; the initial selection is
     * read only when selprop is set.
     */
    public void setControllable(Controllable org)
    {
        myco = org;
        myco.addObserver(this);
        List<NumberedString> content;
        footer = (JLabeller) myco.get("FOOTER");
        content = (List<NumberedString>) myco.get(listprop);
        changeContent(content);
        if (selprop != null)
            selectionChanged((Integer) myco.get(selprop));
    }

    // Observer
    public void update(Observable o, Object arg)
    {
        // Content and selection are both applied through invokeLater, so within one call the
        // queued content update runs before the selection update.
        if (myco != o)
            return;
        if (myco.hasChanged(listprop))
            changeContent((List<NumberedString>) myco.get(listprop));

        if (myco.getFlag(renotifyflag))
            lastnotified = -2;

        if (myco.hasChanged(selprop))
            selectionChanged((Integer) myco.get(selprop));
    }

}// class ControllingJList
