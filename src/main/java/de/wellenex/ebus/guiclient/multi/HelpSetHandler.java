/*
 * Opens help in an external browser. The browser command template comes from the
 * "ebus.client.browser" property in the system properties held in the management center's model.
 * If it is missing or empty, an error dialog is shown; otherwise the help address is inserted into
 * the template and the result is run as a process.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.util.ExternalProcessRunner;

import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class HelpSetHandler
{

    private final ResourceBundle rb = RB.getBundle(this);
    private final Properties sysprops;

    public HelpSetHandler(ManagementCenter mcenter)
    {
        // The properties are read once here, so showHelp assumes that the model holds "SYSPROPS".
        sysprops = (Properties) mcenter.getModel().get("SYSPROPS");
    }

    public void showHelp(String topic)
    {
        String browser = sysprops.getProperty("ebus.client.browser");

        if (browser == null || browser.length() == 0)
        {
            JOptionPane.showMessageDialog(null,
                    RB.getString(rb, "error.browsercall.text"),
                    RB.getString(rb, "error.browsercall.title"),
                    JOptionPane.ERROR_MESSAGE);
        } else
        {
            // The browser property is treated as a message template, and the help address is
            // inserted as its first argument.
            String exec = MF.format(
                    browser,
                    "https://help.example/");
            try
            {
                ExternalProcessRunner.exec(exec);
            } catch (IOException ioe)
            {
                // A failure to start the process is reported with the exception message inside the
                // localized text.
                JOptionPane.showMessageDialog(null,
                        MF.format(
                        RB.getString(rb, "error.execcall.text.tmpl"),
                        ioe.getMessage()),
                        RB.getString(rb, "error.execcall.title"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
