/*
 * Panel listing a CIS device's cross-usage entries in an auto-sorted two-column table. It only
 * loads, because sendList is empty. loadList asks for confirmation and clears the table. Then, on
 * the async dispatch thread, it registers for free-floating messages and sends request 70243 with
 * the table type and an organisation key. Back on the event thread it reports a failed reply in
 * the footer and keeps the reply's REQUESTID in requestid.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;

import java.awt.EventQueue;
import java.util.Map;

import javax.swing.JOptionPane;

public class CISCrossUsageListEditPanel extends AbstractCISListsEditPanel {

    public CISCrossUsageListEditPanel(Map<String, Object> cisdevicedata,
                                      int cisdevicetabletype) {
        super(cisdevicedata, cisdevicetabletype, null);
    }

    @Override
    protected MapListTableModel initModel() {
        MapListTableModel mltm = new MapListTableModel(rb);
        mltm.setHeader(new String[]{"CROSSUSAGEORGACODE", "CROSSUSAGEFLAGS"});
        mltm.setAutoSorting(true);
        return mltm;
    }

    @Override
    protected void loadList() {
        Object org = cisdevicedata.get("NRINORG");
        // NRINORG is used only when it is a non-negative number, otherwise NAME. NRINORG 7 gives
        // key 7, while -1 or a missing value gives the device's NAME.
        if (org == null || !(org instanceof Number) || ((Number) org).intValue() < 0) {
            org = cisdevicedata.get("NAME");
        }
        final Object orgKey = org;

        // With no usable key the dialog is skipped and nothing is loaded. The reply serves only
        // for the error footer and for REQUESTID.
        if (org != null && JOptionPane.showConfirmDialog(this,
                MF.format(RB.getString(rb, "loadcrossusagelist.msg.tmpl"), cisdevicedata.get("NAME")), RB.getString(rb, "loadcrossusagelist.title"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            datamodel.clear();
            AsyncEventDispatcher.invokeLater(() -> {
                ffh.addFreeFloatingReceiver(5000, this);
                request = 70243;
                ServerReply reply = sc.queryNE(request, cisdevicetabletype, orgKey);
                EventQueue.invokeLater(() -> {
                    if (reply.getReplyType() != 20) {
                        footer.setText(ServerMessages.generateMessage(reply.getResult()));
                        setState(SERVERERROR);
                    }
                    if (reply.getResult() instanceof Map) {
                        requestid = (Integer) ((Map) reply.getResult()).get("REQUESTID");
                    }
                });
            });
        }
    }

    @Override
    protected void sendList(boolean clearbeforesend) {
    }
}
