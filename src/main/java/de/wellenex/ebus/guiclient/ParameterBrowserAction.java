package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.swing.QSwingUtilities;

import de.wellenex.ebus.guiclient.multi.ManagementCenter;

import java.awt.Component;
import java.awt.Frame;
import java.util.Map;

/**
 * Erweiterung der BrowserAction um eine Parameterliste. Diese liegt als
 * Map<String,String> vor.
 */
public class ParameterBrowserAction extends BrowserAction {

    private String parameters;

    /**
     * Startet die Aktion, sammelt aber die Parameter.
     *
     * Parameter werden in der URL dann als
     * %3Fname1=wert1%26name2=wert2%26... angefügt.
     *
     * @param toolName der Name der Aktion
     * @param toolID die numerische ID der Aktion
     * @param component irgend ein Basiselement der GUI
     * @param rawParameters Parameterliste als Map (=null: keine)
     */
    public void fire(final String toolName,
        final int toolID,
        final Component component,
        final Map<String, String> rawParameters) {
        // "%3F" is the encoded question mark and "%26" the encoded ampersand. Keys and values are
        // appended without encoding.
        final StringBuilder sb
            = new StringBuilder("%3F");
        
        if (rawParameters != null) {
            for (Map.Entry<String, String> me : rawParameters.entrySet()) {
                sb.append(me.getKey()).append("=").append(me.getValue()).
                    append("%26");
            }
        }

        // Anything longer than the 3-character prefix means at least one entry, so the trailing
        // "%26" is cut off. {a=1, b=2} gives "%3Fa=1%26b=2", in map order. A null or empty map
        // gives "".
        if (sb.length() > 3) {
            parameters = sb.substring(0, sb.length() - 3);
        } else {
            parameters = "";
        }

        final Frame own = QSwingUtilities.getOutermostFrameOf(component);

        // Outside a ManagementCenter frame the parameters are stored but nothing is fired.
        if (own instanceof ManagementCenter) {
            fire((ManagementCenter) own, toolName, toolID);
        }

    }

    @Override
    public String url(final String lang) throws Exception {
        return super.url(lang) + parameters;
    }


}
