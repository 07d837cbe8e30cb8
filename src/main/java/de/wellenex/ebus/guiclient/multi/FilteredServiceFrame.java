/*
 * An admin frame that loads a list of trees from the server and offers them in a filter combo box
 * after a leading "no tree selected" entry numbered 0. continueInitDialog sends the request from
 * getRequestArray on a background dispatcher, then builds the combo model on the Swing thread,
 * marks the frame as initiated and calls the continueInitDialogSpecials hook. Subclasses set
 * callingframetype, which selects the table type sent with request 46320, and they extend the
 * setup through the hooks.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class FilteredServiceFrame extends AdminConnectionFrame
{

    protected JComboBox<String> filtercombo;

    protected JButton stopbutt,  startbutt;
    protected int callingframetype;
    /**
     * Becomes true only after the combo has been filled; subclasses can test it before relying on
     * filtercombo.
     */
    protected boolean initiated;
    protected List<NumberedString> alltrees;
    protected DataModelFactory dmf;

    public FilteredServiceFrame(TalkingMap<String, Object> model, DataModelFactory dmf)
    {
        super(model);
        initiated = false;
        this.dmf = dmf;
        filtercombo = new JComboBox<>();
    }

    @Override
    public void continueInitDialog()
    {
        AsyncEventDispatcher.invokeLater(() ->
        {
            final ServerReply[] sr = sc.queryNE(getRequestArray());
            // Only the first reply is checked; for any type other than 20, the combo stays empty,
            // initiated stays false and the hook is not called.
            if (sr[0].getReplyType() == 20)
            {
                alltrees = (List<NumberedString>) sr[0].getResult();
                SwingUtilities.invokeLater(() ->
                {
                    NumberedStringComboBoxModel filtercombomodel = new NumberedStringComboBoxModel();
                    filtercombomodel.add(new NumberedString(0, RB.getString(rb, "text.notreeselected")));
                    if (alltrees != null && !alltrees.isEmpty())
                    {
                        filtercombomodel.addAll(alltrees);
                    }
                    filtercombo.setModel(filtercombomodel);
                    // Starts with no selection, so even the entry numbered 0 is not preselected.
                    filtercombo.setSelectedIndex(-1);
                    initiated = true;
                    continueInitDialogSpecials();
                });
            }
        });
    }

    /** Callback for continuing dialog inits by subclasses...
     */
    protected void continueInitDialogSpecials()
    {
    }

    /** Callback for continuing reply handling in subclasses.
     */
    protected void continueHandlingReplies(final ServerReply[] sr)
    {
    }

    protected ServerRequest[] getRequestArray()
    {
        // Converts callingframetype to its symbol and back to a number through a new
        // TableTypeHolder; that number goes with request 46320.
        final String symbol = TableTypeHolder.instance.numericToSymbol(callingframetype);
        return new ServerRequest[]
        {
            new ServerRequest(46320,
            Integer.valueOf(new TableTypeHolder().symbolToNumeric(symbol)))
        };
    }
}
