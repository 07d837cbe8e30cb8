package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Tests bank data against the server's bank code tables: the bank name for a bank code, and
 * whether an IBAN or a BIC is valid together with the bank it names.
 */
public class BankCodeTestFrame extends AdminConnectionFrame {

    private final JTextField bankcodefield, ibanfield, bicfield;
    private final JButton bankcodebutt, ibanbutt, bicbutt;
    private final JLabel bankcoderesult, ibanresult, bicresult;

    public BankCodeTestFrame(TalkingMap<String, Object> mcmodel) {
        super(mcmodel);
        final JPanel contentpane = (JPanel) getContentPane();
        contentpane.setLayout(GBC.gbl);
        contentpane.setBorder(BorderFactory.createEmptyBorder(5, 8, 5, 8));

        bankcodefield = new JTextField(12);
        ibanfield = new JTextField(34);
        bicfield = new JTextField(11);
        bankcodebutt = addRow(contentpane, "label.bankcode", bankcodefield, bankcoderesult = new JLabel(" "));
        ibanbutt = addRow(contentpane, "label.iban", ibanfield, ibanresult = new JLabel(" "));
        bicbutt = addRow(contentpane, "label.bic", bicfield, bicresult = new JLabel(" "));

        // 79310: bank name for a bank code
        bankcodebutt.addActionListener(e -> test(bankcoderesult,
                null, new ServerRequest(79310, bankcodefield.getText().trim())));
        // 79314: is the IBAN valid, 79317: bank name for the IBAN
        ibanbutt.addActionListener(e -> test(ibanresult,
                new ServerRequest(79314, compact(ibanfield.getText())), new ServerRequest(79317, compact(ibanfield.getText()))));
        // 79313: is the BIC valid, 79315: bank name for the BIC
        bicbutt.addActionListener(e -> test(bicresult,
                new ServerRequest(79313, compact(bicfield.getText())), new ServerRequest(79315, compact(bicfield.getText()))));

        // 79300 puts the session into the bank data test mode
        setInitRequest(new ServerRequest(79300));
        setEnabled(false);
    }

    private JButton addRow(JPanel p, String labelkey, JTextField field, JLabel result) {
        final JButton butt = TOM.makeJButton(rb, "butt.test");
        // Without this the layout shrinks the fields to nothing once a result text needs room.
        field.setMinimumSize(field.getPreferredSize());
        p.add(TOM.makeLinkedJLabel(rb, labelkey, field), GBC.elemC);
        p.add(field, GBC.elemC);
        p.add(butt, GBC.elemC);
        p.add(result, GBC.rhorizelemC);
        field.addActionListener(e -> butt.doClick());
        return butt;
    }

    /**
     * IBANs and BICs are written in groups; the blanks are no part of them.
     */
    private static String compact(String s) {
        return s.replaceAll("\\s", "").toUpperCase();
    }

    /**
     * Sends the optional validity check (answered with reply 50 for "valid") and the bank name
     * query in one batch and shows the outcome next to the row.
     */
    private void test(JLabel result, ServerRequest validityrequest, ServerRequest namerequest) {
        result.setText(RB.getString(rb, "result.testing"));
        AsyncEventDispatcher.invokeLater(() -> {
            final ServerReply[] replies = validityrequest == null
                    ? sc.queryNE(new ServerRequest[]{namerequest})
                    : sc.queryNE(new ServerRequest[]{validityrequest, namerequest});
            final ServerReply namereply = replies[replies.length - 1];
            final String text;
            if (validityrequest != null && replies[0].getReplyType() != 50) {
                text = replies[0].getReplyType() == 70
                        ? ServerMessages.generateMessage(replies[0].getResult())
                        : RB.getString(rb, "result.invalid");
            } else if (namereply.getReplyType() == 20) {
                text = MF.format(RB.getString(rb, "result.bankname.tmpl"), namereply.getResult());
            } else {
                text = ServerMessages.generateMessage(namereply.getResult());
            }
            SwingUtilities.invokeLater(() -> {
                result.setText(text);
                pack();
            });
        });
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title, false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        bankcodebutt.setEnabled(enabled);
        ibanbutt.setEnabled(enabled);
        bicbutt.setEnabled(enabled);
    }

    @Override
    public void continueInitDialog() {
        SwingUtilities.invokeLater(() -> {
            pack();
            setEnabled(true);
        });
    }
}
