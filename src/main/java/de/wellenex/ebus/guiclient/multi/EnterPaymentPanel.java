/*
 * A Swing panel that collects one payment (type, date, value and comment) and turns it into a
 * key/value map when OK is pressed. The constructor builds the form according to the transaction
 * type and fetches a default date from the server. Date and value edits call checkValid, which
 * enables or disables OK. getDialog wraps the panel in a modal dialog and adds the OK and Cancel
 * buttons, so OK can only be enabled after that call. After the dialog closes, getEnteredPayment
 * holds the map; setDestinationAccounts and setAvailableCosttypes refill the optional selection
 * lists.
 */
package de.wellenex.ebus.guiclient.multi;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.swing.NumericTextField;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.guiclient.swing.EBuSDateField;
import de.wellenex.ebus.util.CommonFormatters;
import de.wellenex.ebus.util.PaymentTypes;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EnterPaymentPanel extends JPanel
{

    /**
     * Tolerance for value checks: an absolute value of 0.001 or less counts as no value, and an
     * upper limit may be exceeded by up to 0.001. For example, with a maximum of 50, the value
     * 50.0005 still passes.
     */
    public static final double DELTA = 0.001d;
    /**
     * Placeholder numbered -1 that fills the destination list while no real accounts are known;
     * setListValues removes or restores it, and checkValid rejects a selection of -1.
     */
    private static final NumberedString unknownDestinationAccount;
    /**
     * Placeholder numbered -1 for the cost type list, handled like the destination placeholder.
     */
    private final static NumberedString noCosttype;
    private static final ResourceBundle rb = RB.getBundle(EnterPaymentPanel.class);
    private final SessionConnector sc;
    private final EBuSDateField paymentdatefield;
    private NumericTextField paymentvaluefield;
    private final int transactiontype;
    private JTextField paymentcommentfield;
    private NumberedStringComboBoxModel paymenttypemodel;
    private NumberedStringComboBoxModel destaccounttypemodel;
    private NumberedStringComboBoxModel costtypemodel;
    private JCheckBox billingitemcreationcb;
    private JCheckBox prePaymentCheckBox;

    private JComboBox<String> costtypeSelectionWidget;

    private JLabel currencylabel;
    private JButton okbutt,  cancelbutt;
    private Map<String, Object> payment;
    private ActionListener buttaction;
    /**
     * True for transaction types 1000 and 4000: a minus label is shown next to the value, and the
     * value is negated in the result map.
     */
    private final boolean signedvalue;
    private boolean paymentvalid;
    private final boolean singlePayment,  addComment;
    private boolean createBillingItem;
    /**
     * Upper limit for the entered value; 0 means no limit, because checkValid applies it only when
     * it is above DELTA.
     */
    private double maxAllowedValue;

    static
    {
        unknownDestinationAccount = new NumberedString(-1, RB.getString(RB.getBundle(EnterPaymentPanel.class), "destinationaccount.unknown.label"));
        noCosttype = new NumberedString(-1, RB.getString(RB.getBundle(EnterPaymentPanel.class), "costtype.notavailable.label"));
    }

    /**
     * Shorthand for a single payment with a comment field and default payment type 1200.
     */
    public EnterPaymentPanel(SessionConnector sc, int transactiontype,
            double paymentvalue, String currency, String comment, boolean prePaymentAllowed)
    {
        this(sc, transactiontype, paymentvalue, currency, comment,
                true, true, 1200, prePaymentAllowed);// single payment and show comment
    }

    public EnterPaymentPanel(SessionConnector sc, int transactiontype,
            double paymentvalue, String currency, String comment,
            boolean singlePayment, boolean addComment, int defaultpaymenttype, boolean prePaymentAllowed)
    {
        this.sc = sc;
        this.transactiontype = transactiontype;
        this.singlePayment = singlePayment;
        this.addComment = addComment;

        signedvalue = this.transactiontype == 1000 || this.transactiontype == 4000;
        createBillingItem = false;

        maxAllowedValue = 0.0d;

        setLayout(new BorderLayout());
        JPanel pay = new JPanel(GBC.gbl);

        // option: create billing item?
        switch (this.transactiontype)
        {
            // Types 1000, 3000, 4000 and 8000, and any type not listed, get no extra widget in
            // this first row.
            case 1000:
            case 3000:
            case 4000:
                break;
            // Type 2000 offers a billing item checkbox and a cost type list that starts with only
            // the placeholder, until setAvailableCosttypes fills it.
            case 2000:
                // create billing item
                billingitemcreationcb = TOM.makeJCheckBox(rb, "label.createbillingitem");
                pay.add(billingitemcreationcb, GBC.rhorizelemC);
                // cost type
                costtypemodel = new NumberedStringComboBoxModel();
                costtypemodel.add(noCosttype);
                costtypemodel.setGUISelectedIndex(0);
                costtypeSelectionWidget = new JComboBox<>(costtypemodel);
                pay.add(TOM.makeLinkedJLabel(rb, "label.costtype", costtypeSelectionWidget), GBC.elemC);
                pay.add(costtypeSelectionWidget, GBC.rhorizelemC);
                break;
            // Type 5000 gets a destination account list; only its model is kept, and checkValid
            // and getDestinationAccount read it.
            case 5000:
                // destination account
                destaccounttypemodel = new NumberedStringComboBoxModel();
                destaccounttypemodel.add(unknownDestinationAccount);
                destaccounttypemodel.setGUISelectedIndex(0);
                JComboBox<String> destinationAccountlistCombo = new JComboBox<>(destaccounttypemodel);
                pay.add(TOM.makeLinkedJLabel(rb, "label.destinationaccount", destinationAccountlistCombo), GBC.elemC);
                pay.add(destinationAccountlistCombo, GBC.rhorizelemC);
                break;
            case 8000:
                break;
        }

        // payment type, not for destination account and 8000 transactions
        int[] syms;
        // Types 5000 and 8000 get no payment type chooser, so paymenttypemodel stays null for
        // them, and the OK action writes a fixed TYPE for them instead.
        if (this.transactiontype != 5000 && this.transactiontype != 8000)
        {
            paymenttypemodel = new NumberedStringComboBoxModel(true);
            syms = PaymentTypes.instance.getAllSymbols();
            // The excluded symbols include 1600, 1800 and 2100, which the OK action sets on its
            // own for types 5000, 2000 with a billing item, and 8000.
            for (int i = 0; i < syms.length; ++i)
            {
                // skip payment types not offered here
                if (syms[i] != 1500 && syms[i] != 1600 &&
                        syms[i] != 1700 && syms[i] != 1800 &&
                        syms[i] != 1900 && syms[i] != 2000 &&
                        syms[i] != 2100 && syms[i] != 1710)
                {
                    paymenttypemodel.add(
                            new NumberedString(syms[i],
                            PaymentTypes.instance.numericToI18N(syms[i])));
                }
            }
            JComboBox paymenttypechooser = new JComboBox(paymenttypemodel);
            paymenttypemodel.setSelectedItem(defaultpaymenttype);
            pay.add(TOM.makeLinkedJLabel(rb, "label.paymenttype", paymenttypechooser), GBC.elemC);
            pay.add(paymenttypechooser, GBC.rhorizelemC);

            // add itemlistener for other widgets
            if (this.transactiontype == 2000)
            {
                // Ticking the box swaps which chooser is visible: the cost type list when a
                // billing item is created, otherwise the payment type list; the choice also
                // decides which TYPE the OK action writes.
                billingitemcreationcb.addItemListener(e ->
                {
                    createBillingItem = billingitemcreationcb.isSelected();
                    costtypeSelectionWidget.setVisible(createBillingItem);
                    paymenttypechooser.setVisible(!createBillingItem);
                });
                // Initial state to match the unticked checkbox: only the payment type chooser is
                // visible.
                costtypeSelectionWidget.setVisible(false);
                billingitemcreationcb.setSelected(false);
            } else if (this.transactiontype == 1000 && prePaymentAllowed)
            {
                prePaymentCheckBox = TOM.makeJCheckBox(rb, "label.prepayment");
                pay.add(prePaymentCheckBox, GBC.rhorizelemC);
            }
        }

        Insets ins = new Insets(2, 2, 2, 2);

        JButton[] nowbutt = new JButton[1];
        nowbutt[0] = TOM.makeJButton(rb, "button.nowpic");
        nowbutt[0].setMargin(ins);

        JButton invalibutt = TOM.makeJButton(rb, "button.timedeletepic");
        invalibutt.setMargin(ins);

        paymentdatefield = new EBuSDateField();
        pay.add(TOM.makeLinkedJLabel(rb, "label.paymentdate", paymentdatefield), GBC.elemC);
        {
            // default date from the server
            ServerReply sr = sc.queryNE(20010);
            // This query runs in the constructor on the caller's thread; only a reply of type 20
            // sets the date, otherwise the field keeps its initial content.
            if (sr.getReplyType() == 20)
            {
                paymentdatefield.setDate((XDate) sr.getResult());
            }
        }
        JPanel butpanel = new JPanel(GBC.gbl);
        butpanel.add(nowbutt[0], GBC.elemC);
        butpanel.add(paymentdatefield, GBC.elemC);
        butpanel.add(invalibutt, GBC.relemC);
        pay.add(butpanel, GBC.relemC);

        // value
        if (singlePayment && transactiontype != 8000)
        {
            // A value field exists only for single payments of a type other than 8000; without it,
            // checkValid checks only the date, and no VALUE or CURRENCY is written.
            paymentvaluefield = new NumericTextField(7, true, false, false,
                    CommonFormatters.getPriceFormatter());
            paymentvaluefield.setDouble(paymentvalue);
            pay.add(TOM.makeLinkedJLabel(rb, "label.paymnetvalue", paymentvaluefield), GBC.elemC);
            GridBagConstraints signsym = GBC.copy(GBC.elemC);
            signsym.anchor = GridBagConstraints.EAST;
            // The minus sign is only a label: the user types a positive amount, and the OK action
            // negates it.
            if (signedvalue)
            {
                pay.add(new JLabel(signedvalue ? "-" : " "), signsym);
            }
            pay.add(paymentvaluefield, GBC.horizelemC);
            // The currency text is kept in this label so that the OK action can read it back as
            // CURRENCY.
            pay.add(currencylabel = TOM.makeLinkedJLabel(currency, paymentvaluefield), GBC.relemC);
        }

        if (this.addComment)
        {
            paymentcommentfield = new JTextField();
            paymentcommentfield.setText(comment);
            pay.add(TOM.makeLinkedJLabel(rb, "label.commentfield", paymentcommentfield), GBC.elemC);
            pay.add(paymentcommentfield, GBC.rhorizelemC);
        }

        add("Center", pay);

        // Queries the server again on each click and sets the date through invokeLater; as at
        // construction, only a reply of type 20 changes the field.
        nowbutt[0].addActionListener((ActionEvent e) ->
        {
            // current date from the server
            final ServerReply sr = sc.queryNE(20010);
            if (sr.getReplyType() == 20)
            {
                EventQueue.invokeLater(() ->
                {
                    paymentdatefield.setDate((XDate) sr.getResult());
                });
            }
        });
        invalibutt.addActionListener((ActionEvent ae) ->
        {
            paymentdatefield.invaliDate();
        });
        if (singlePayment)
        {
            if (paymentvaluefield != null)
            {
                // Every insert, removal or attribute change in the value text revalidates the
                // form.
                DocumentListener dl = new DocumentListener()
                {
                    @Override
                    public void changedUpdate(DocumentEvent e)
                    {
                        checkValid();
                    }

                    @Override
                    public void insertUpdate(DocumentEvent e)
                    {
                        checkValid();
                    }

                    @Override
                    public void removeUpdate(DocumentEvent e)
                    {
                        checkValid();
                    }
                };
                paymentvaluefield.getDocument().addDocumentListener(dl);
            }
        }
        // Only property changes named "date" trigger revalidation.
        paymentdatefield.addPropertyChangeListener((PropertyChangeEvent pce) ->
        {
            if (pce.getPropertyName().equals("date"))
            {
                checkValid();
            }
        });
    }

    /**
     * The flag starts from the date's validity; for a single payment with a value field, the value
     * must also exceed DELTA in magnitude and stay within maxAllowedValue + DELTA when a limit is
     * set (maximum 50: 49.99 passes, 50.01 and 0.0005 fail). A cost type is then required if a
     * billing item is chosen, and a destination account if that list exists. OK is updated only
     * once addButtons has created it.
     */
    private void checkValid()
    {
        if (singlePayment && paymentvaluefield != null)
        {
            paymentvalid = paymentdatefield.isValiDate() && Math.abs(paymentvaluefield.getDouble()) > DELTA;
            if (maxAllowedValue > DELTA)
            {
                paymentvalid &= paymentvaluefield.getDouble() <= maxAllowedValue + DELTA;
            }
        } else
        {
            paymentvalid = paymentdatefield.isValiDate();
        }
        if (costtypemodel != null && createBillingItem)
        {
            paymentvalid &= costtypemodel.getNSSelectedIndex() != -1;
        }
        if (destaccounttypemodel != null)
        {
            paymentvalid &= destaccounttypemodel.getNSSelectedIndex() != -1;
        }
        if (okbutt != null)
        {
            okbutt.setEnabled(paymentvalid);
        }
    }

    /**
     * Returns the result of the last checkValid run; false until the first run.
     */
    public boolean isPaymentValid()
    {
        return paymentvalid;
    }

    /**
     * Both buttons share one listener: OK first builds the payment map, Cancel leaves it
     * untouched, and both dispose the dialog. The closing checkValid call gives OK its correct
     * initial state.
     */
    private void addButtons(JDialog d)
    {
        Box buttpanel = Box.createHorizontalBox();
        buttpanel.add(Box.createHorizontalGlue());
        buttpanel.add(okbutt = TOM.makeJButton(rb, "button.ok"));
        buttpanel.add(Box.createHorizontalStrut(2));
        buttpanel.add(cancelbutt = TOM.makeJButton(rb, "button.cancel"));
        buttpanel.add(Box.createHorizontalGlue());
        add("South", buttpanel);

        buttaction = e ->
        {
            if (e.getSource().equals(okbutt))
            {
                payment = new HashMap<>();
                if (transactiontype == 1000 && prePaymentCheckBox != null && prePaymentCheckBox.isSelected())
                {
                    payment.put("TRANSACTIONTYPE", Integer.valueOf(9000));
                } else
                {
                    payment.put("TRANSACTIONTYPE", Integer.valueOf(transactiontype));
                }
                // TYPE follows the transaction type: 1600 for 5000, 2100 for 8000, 1800 plus
                // ITEMCOSTTYPE for 2000 with a billing item, and otherwise the selected payment
                // type.
                if (transactiontype == 5000)
                {
                    //destination account
                    payment.put("TYPE", Integer.valueOf(1600));
                } else if (transactiontype == 8000)
                {
                    payment.put("TYPE", Integer.valueOf(2100));
                } else if (transactiontype == 2000)
                {
                    // possibile billing item creation
                    payment.put("CREATEBILLINGITEM", Boolean.valueOf(createBillingItem));
                    if (createBillingItem)
                    {
                        payment.put("TYPE", Integer.valueOf(1800));
                        if (costtypemodel != null)
                        {
                            payment.put("ITEMCOSTTYPE", Integer.valueOf(costtypemodel.getNSSelectedIndex()));
                        }
                    } else
                    {
                        payment.put("TYPE", Integer.valueOf(paymenttypemodel.getNSSelectedIndex()));
                    }
                } else
                {
                    payment.put("TYPE", Integer.valueOf(paymenttypemodel.getNSSelectedIndex()));
                }

                payment.put("DATE", paymentdatefield.getDate());

                if (singlePayment && paymentvaluefield != null)
                {
                    // For signed types an entered 25.00 is stored as -25.0; the others store the
                    // value as entered.
                    payment.put("VALUE",
                            signedvalue ? Double.valueOf(-+paymentvaluefield.getDouble()) : Double.valueOf(paymentvaluefield.getDouble()));
                    payment.put("CURRENCY", currencylabel.getText());
                }
                // COMMENT is always present in the map, as an empty string when no comment field
                // was shown.
                if (addComment)
                {
                    payment.put("COMMENT", paymentcommentfield.getText());
                } else
                {
                    payment.put("COMMENT", "");
                }
            }
            d.dispose();
        };
        okbutt.addActionListener(buttaction);
        cancelbutt.addActionListener(buttaction);

        checkValid();
    }

    /**
     * Makes this panel the content pane of a modal dialog and adds the buttons before pack, so
     * that they count in the size. The caller shows the dialog and, once it closes, reads
     * getEnteredPayment.
     */
    public JDialog getDialog(final Frame parent, String title)
    {
        JDialog d = new JDialog(parent, title, true);
        d.setContentPane(this);
        addButtons(d);
        d.pack();
        return d;
    }

    /**
     * Takes effect at the next checkValid run, so it should be set before the user edits the
     * value.
     */
    public void setMaxAllowedValue(final double maxAllowedValue)
    {
        this.maxAllowedValue = maxAllowedValue;
    }

    /**
     * Null until OK has been pressed; it stays null after Cancel only if OK was never used before.
     */
    public Map<String, Object> getEnteredPayment()
    {
        return payment;
    }

    public boolean createBillingItem()
    {
        return createBillingItem;
    }

    /**
     * Returns -1 when the panel was built without a destination list.
     */
    public int getDestinationAccount()
    {
        if (destaccounttypemodel == null)
        {
            return -1;
        }
        return destaccounttypemodel.getNSSelectedIndex();
    }

    public void setDestinationAccounts(List<NumberedString> nss)
    {
        setListValues(nss, destaccounttypemodel, unknownDestinationAccount);
    }

    public void setAvailableCosttypes(List<NumberedString> nss)
    {
        setListValues(nss, costtypemodel, noCosttype);
    }

    /**
     * With a non-empty list, the first entry is removed when containsNSIdx(-1) reports the
     * placeholder, and the new entries are appended. With a null or empty list, the placeholder is
     * added back if it is missing. With a null model, nothing happens. Trace: [placeholder] plus
     * [A, B] gives [A, B]; then [C] gives [A, B, C].
     */
    private void setListValues(List<NumberedString> nss, NumberedStringComboBoxModel listmodel, final NumberedString unknown)
    {
        if (listmodel != null && nss != null && nss.size() > 0)
        {
            if (listmodel.containsNSIdx(-1))
            {
                listmodel.remove(0);
            }
            listmodel.addAll(nss);
        } else if (listmodel != null && !listmodel.containsNSIdx(-1))
        {
            listmodel.add(unknown);
        }
    }
}
