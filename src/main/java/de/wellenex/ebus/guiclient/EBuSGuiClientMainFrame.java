/*
 * Lets panels set the main window's subtitle through one method.
 */
package de.wellenex.ebus.guiclient;

public interface EBuSGuiClientMainFrame {
    public void setSubTitle(String subtitle);
}
