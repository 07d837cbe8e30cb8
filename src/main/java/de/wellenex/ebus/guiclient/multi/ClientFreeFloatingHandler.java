package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.client.DefaultFreeFloatingHandler;
import biz.wellenex.quarterback.swing.JLabeller;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import java.util.ResourceBundle;

/**
 * The free floating handler of the management center. It takes the free floating envelopes of the
 * current server connector and hands them to the receivers the frames registered; the server's
 * shutdown countdown is shown in the footer of the main window.
 */
public class ClientFreeFloatingHandler extends DefaultFreeFloatingHandler
{
    private final ManagementCenter mc;

    private final ResourceBundle rb;

    public ClientFreeFloatingHandler (final ManagementCenter mc)
    {
        super ("ClientFFH");

        this.mc = mc;

        rb = RB.getBundle (this);
    }

    @Override
    protected void handleFreeFloatingMessage (int messageType, Object content)
    {
        super.handleFreeFloatingMessage (messageType, content);

        if (messageType == 190)
        {
            final JLabeller footer = (JLabeller) mc.getModel ().get ("FOOTER");

            if (footer != null)
            {
                footer.setText (MF.format (RB.getString (rb, "timetokill.tmpl"), content));
            }
        }
    }
}
