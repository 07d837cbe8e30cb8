/*
 * Keeps the billing accounts of one view as BillingAccount objects keyed by account type and
 * exposes them through Swing models: a combo box of account types, a text document with the
 * selected account's value, and three table models for its payments, credit bills and debit bills.
 * Changing the combo selection or calling showBalanced runs updateSubModels, which clears the
 * document and tables and refills them from the selected account, with or without settled entries.
 * Callers first register accounts with addBillingAccount, which replaces the not-loaded
 * placeholder entry, then add or merge payment and bill maps. The handle methods write display
 * strings under P_ keys into those maps before they are stored.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.swing.NumberedStringComboBoxModel;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.BillingAccountSubType;
import de.wellenex.ebus.util.BillingStates;
import de.wellenex.ebus.util.CommonFormatters;
import de.wellenex.ebus.util.PaymentTransactionType;
import de.wellenex.ebus.util.PaymentTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class BillingAccountModelHelper {

    /**
     * Combo of account types, where each NumberedString number is the account type used as key in
     * billingaccounts; the entry numbered -1 is the not-loaded placeholder.
     */
    private final NumberedStringComboBoxModel accounttypemodel;
    private final ResourceBundle rb =  RB.getBundle(this);
    private final Document valuedoc ;
    private final MapListTableModel paymentlistmodel;
    private final MapListTableModel creditbilllistmodel;
    private final MapListTableModel debitbilllistmodel;
    /**
     * Accounts keyed by account type; updateSubModels, updateAccountData and the add methods
     * require the type they use to be present here.
     */
    private final Map<Integer, BillingAccount> billingaccounts;
    /**
     * Type whose data the tables currently show, -1 while nothing is shown; setSelectedItem
     * compares against it so reselecting the shown type does not rebuild the tables.
     */
    private int curraccounttype;
    /**
     * When true the tables list every entry; when false only payments with an open value and bills
     * not in a paid state.
     */
    private boolean showbalanced;

    /**
     * Tolerance for treating a payment's OPENVALUE as zero in getOpenPaymentList; it is static and
     * not final, so changing it affects every instance.
     */
    public static double DELTA = 0.001;

    public BillingAccountModelHelper(boolean tasksinlists) {
        accounttypemodel = new NumberedStringComboBoxModel() {
            @Override
            public void setSelectedItem(Object item) {
                super.setSelectedItem(item);
                int idx = accounttypemodel.getNSSelectedIndex();
                if (curraccounttype == idx) {
                    return;
                }
                curraccounttype = idx;
                updateSubModels();
            }

            @Override
            public void add(Object element) {
                // An item whose number is already in the combo is ignored, so each account type
                // appears at most once.
                if (!accounttypemodel.containsNSIdx(((NumberedString) element).getNr()))
                    super.add(element);

            }
        };

        valuedoc = new PlainDocument();

        // Column keys of the payment table; every P_ key here is filled by handlePaymentMap. With
        // tasksinlists the two task columns are appended at the end.
        List<String> paymentheaders = new ArrayList<>(Arrays.asList(new String[] {
            "NRINORG",
            "COMMENT",
            "P_TYPE",
            "P_TRANSACTIONTYPE",
            "P_VALUE",
            "P_OPENVALUE",
            "P_DATE",
            "P_INSERTED",
            "INSERTERNAME",
            "CANCELED"
        }));

        if (tasksinlists) {
            paymentheaders.add("RELATEDTASK");
            paymentheaders.add("RELATEDPLAYTASK");
        }

        paymentlistmodel = new MapListTableModel(rb, "PT_",
                paymentheaders.toArray(new String[paymentheaders.size()]));
       
        // Credit and debit tables share the same column keys, whose P_ values come from
        // handleBillMap.
        List<String> creditheaders = new ArrayList<>(Arrays.asList(new String[] {
            "P_BALANCE",
            "P_VALUE",
            "NUMBERSTRING",
            "BILLTYPENAME",
            "P_BILLSTATE",
            "P_DATE"
        }));

        if (tasksinlists) {
            creditheaders.add("RELATEDTASK");
            creditheaders.add("RELATEDPLAYTASK");
        }

        creditbilllistmodel = new MapListTableModel(rb, "PT_",
                creditheaders.toArray(new String[creditheaders.size()]));

        List<String> debitheaders = new ArrayList<>(Arrays.asList(new String[] {
            "P_BALANCE",
            "P_VALUE",
            "NUMBERSTRING",
            "BILLTYPENAME",
            "P_BILLSTATE",
            "P_DATE"
        }));

        if (tasksinlists) {
            debitheaders.add("RELATEDTASK");
            debitheaders.add("RELATEDPLAYTASK");
        }

        debitbilllistmodel = new MapListTableModel(rb, "PT_",
                debitheaders.toArray(new String[debitheaders.size()]));

        // Starting with only the -1 placeholder makes the combo show the not-loaded text until
        // addBillingAccount removes it.
        billingaccounts = new HashMap<>();
        curraccounttype = -1;
        accounttypemodel.add(new NumberedString(curraccounttype,
                RB.getString(rb, "combo.notloaded")));
        accounttypemodel.setGUISelectedIndex(0);
    }

    public int getSelectedAccountType() {
        // The combo's item listeners run inside setSelectedItem, before curraccounttype follows
        // the new selection, so the model's selection is read here.
        return accounttypemodel.getNSSelectedIndex();
    }

    public MapListTableModel getPaymentListModel() {
        return paymentlistmodel;
    }

    public MapListTableModel getCreditBillListmodel() {
        return creditbilllistmodel;
    }

    public MapListTableModel getDebitBillListmodel() {
        return debitbilllistmodel;
    }

    public NumberedStringComboBoxModel getAccountTypeModel() {
        return accounttypemodel;
    }

    public Document getValueDocument() {
        return valuedoc;
    }

    /**
     * Rebuilds the tables at once so the new filter takes effect.
     */
    public void showBalanced(boolean value) {
        showbalanced = value;
        updateSubModels();
    }

    /**
     * Clearing comes first, so with the placeholder (-1) selected the tables stay empty and the
     * value field shows a formatted zero; any other selected type must be in billingaccounts.
     */
    public void updateSubModels() {
        clearSubModels();
        curraccounttype = accounttypemodel.getNSSelectedIndex();
        if (curraccounttype < 0) {
            return;
        }
        try {
            ((AbstractDocument) valuedoc).replace(0, valuedoc.getLength(), CommonFormatters.getPriceFormatter().format(billingaccounts.get(curraccounttype).getValue()), null);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }

        // Each list is copied into a new ArrayList, so the table model is never handed the
        // account's own list, even when showbalanced makes the getter return it unfiltered.
        paymentlistmodel.add(new ArrayList(billingaccounts.get(curraccounttype).getPayments(
                showbalanced)));

        creditbilllistmodel.add(new ArrayList(billingaccounts.get(curraccounttype).getCreditBills(
                showbalanced)));

        debitbilllistmodel.add(new ArrayList(billingaccounts.get(curraccounttype).getDebitBills(
                showbalanced)));
    }

    /**
     * Merges fresh data into an account already registered through addBillingAccount;
     * BILLINGACCOUNTTYPE and VALUE must be present because both are cast and unboxed.
     */
    public void updateAccountData(Map<String, Object> accountmap, List<Map<String, Object>> paymentlist, List<Map<String, Object>> billlist) {
        int accounttype = (Integer) accountmap.get("BILLINGACCOUNTTYPE");
        double value = (Double) accountmap.get("VALUE");

        BillingAccount billingaccount = billingaccounts.get(accounttype);

        billingaccount.setValue(value);

        if (paymentlist != null) {
            // Payments are formatted before merging, so updatePayments also copies the new P_
            // strings; a payment with an unknown NRINORG is appended.
            for (Map pm : paymentlist) {
                handlePaymentMap(pm);
                billingaccount.updatePayments(pm);
            }
        }

        if (billlist != null) {
            for (Map bm : billlist) {
                // The sign picks the list: a VALUE of -5 goes to the credit bills, 0 or 5 to the
                // debit bills. updateBill only merges into a bill with the same _NR, so a bill not
                // already in the list is not added here.
                if ((Double) bm.get("VALUE") < 0)
                    billingaccount.updateCreditBill(bm);
                else 
                    billingaccount.updateDebitBill(bm);
            }
        }

        // Only the shown account triggers a table rebuild; other accounts are updated without
        // touching the tables.
        if (accounttype == curraccounttype) {
            updateSubModels();
        }
    }

    public void addBillingAccount(Map<String, Object> accountmap) {
        // The placeholder is the first item added by the constructor and by clear, so removing
        // index 0 drops it.
        if (accounttypemodel.containsNSIdx(-1)) {
            accounttypemodel.remove(0);
        }

        int acctype = (Integer) accountmap.get("BILLINGACCOUNTTYPE");

        // A known type only gets its value replaced, 0 when VALUE is missing; its payments and
        // bills stay.
        if (billingaccounts.containsKey(acctype)) {
            billingaccounts.get(acctype).setValue(accountmap.containsKey("VALUE")
                    ? (Double) accountmap.get("VALUE") : 0d);
        } else {
            BillingAccount account = new BillingAccount(acctype,
                    accountmap.containsKey("VALUE") ? (Double) accountmap.get("VALUE") : 0);

            accounttypemodel.add(new NumberedString(account.getAccountType(), account.getName()));

            billingaccounts.put(account.getAccountType(), account);
        }
    }
    public BillingAccount getSelectedBillingAccount() {
        return billingaccounts.get(getSelectedAccountType());
    }

    /**
     * Formats the map and stores it in the account's full list, since getCreditBills(true) and
     * getDebitBills(true) return the backing list. The tables are not refreshed here;
     * updateSubModels shows the new entry.
     */
    public void addBillForAccount(Map<String, Object> billmap, int acctype) {
        handleBillMap(billmap);

        double value = (Double) billmap.get("VALUE");

        if (value < 0) {
            billingaccounts.get(acctype).getCreditBills(true).add(billmap);
        } else if (value >= 0) {
            billingaccounts.get(acctype).getDebitBills(true).add(billmap);
        }
    }

    /**
     * Same as addBillForAccount for payments, stored via the backing list from getPayments(true)
     * without a table refresh.
     */
    public void addPaymentForAccount(Map<String, Object> paymentmap, int acctype) {
        handlePaymentMap(paymentmap);
        billingaccounts.get(acctype).getPayments(true).add(paymentmap);
    }

    /**
     * The row counts within the entries last loaded into the payment table, which with
     * showbalanced false are only the open ones.
     */
    public Map<String, Object> getPaymentData(int row) {
        return paymentlistmodel.getData().get(row);
    }

    public Map<String, Object> getCreditBillData(int row) {
        return creditbilllistmodel.getData().get(row);
    }

    public Map<String, Object> getDebitBillData(int row) {
        return debitbilllistmodel.getData().get(row);
    }

    /**
     * Empties only the account map; the combo keeps its entries, whereas clear resets both.
     */
    public void clearAccounts() {
        billingaccounts.clear();
    }

    /**
     * Resets to the state right after construction: only the placeholder in the combo, no
     * accounts, empty tables and a zero value.
     */
    public void clear() {
        accounttypemodel.clear();
        accounttypemodel.add(new NumberedString(-1,
                RB.getString(rb, "combo.notloaded")));
        accounttypemodel.setGUISelectedIndex(0);

        clearAccounts();
        clearSubModels();
    }

    private void clearSubModels() {
        try {
            ((AbstractDocument) valuedoc).replace(0, valuedoc.getLength(), CommonFormatters.getPriceFormatter().format(0L), null);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }

        paymentlistmodel.clear();
        creditbilllistmodel.clear();
        debitbilllistmodel.clear();
    }

    /**
     * Empties each account's lists but keeps the accounts and their values; the tables keep their
     * old rows until updateSubModels runs.
     */
    public void clearBillsAndPayments() {
        for (BillingAccount account : billingaccounts.values()) {
            account.creditbills.clear();
            account.debitbills.clear();
            account.payments.clear();
        }
    }

    /**
     * Adds display strings to billmap in place and returns the same map. BILLSTATE must be an
     * Integer and VALUE a Double; DATE and BALANCE are optional, and their P_ keys are only
     * written when present.
     */
    private Map<String, Object> handleBillMap(Map<String, Object> billmap) {

        int bstate = (Integer) billmap.get("BILLSTATE");

        billmap.put("P_BILLSTATE",
                BillingStates.instance.numericToI18N(bstate));

        // Amounts are shown negated. A VALUE of -12.5 displays as the formatted 12.5, followed by
        // a space and the CURRENCY value. Negated as 0 - x, so that a zero shows as 0.00, not -0.00.
        String vstr = CommonFormatters.getPriceFormatter().format(0 - (Double) billmap.get("VALUE"))
                + " " + billmap.get("CURRENCY");

        // State 1900 wraps the amount string in parentheses; every other state shows it plain.
        if (bstate != 1900) {
            billmap.put("P_VALUE", vstr);
        } else {
            billmap.put("P_VALUE", "(" + vstr + ")");
        }

        if(billmap.containsKey("DATE"))
            billmap.put("P_DATE", ((XDate) billmap.get("DATE")).getI18NDMY(false));
        
        // BALANCE follows the same negation and parentheses rule as VALUE.
        if(billmap.containsKey("BALANCE")) {
            if (bstate != 1900) {
                billmap.put("P_BALANCE",
                        CommonFormatters.getPriceFormatter().format(0 - (Double) billmap.get("BALANCE"))
                        + " " + billmap.get("CURRENCY"));
            } else {
                billmap.put("P_BALANCE", "(" + CommonFormatters.getPriceFormatter().format(0 - (Double) billmap.get("BALANCE")) + " " + billmap.get("CURRENCY") + ")");
            }
        }
        return billmap;
    }

    /**
     * Adds display strings to pmap in place. VALUE, OPENVALUE and TYPE must be present as they are
     * unboxed, and both amounts are negated like bill amounts. A missing DATE or INSERTED gives an
     * empty string, and a missing CANCELED becomes FALSE so that column has a value.
     */
    private Map<String, Object> handlePaymentMap(Map<String, Object> pmap) {
        pmap.put("P_VALUE", CommonFormatters.getPriceFormatter().format(0 - (Double) pmap.get("VALUE")) + " " + pmap.get("CURRENCY"));
        pmap.put("P_OPENVALUE", CommonFormatters.getPriceFormatter().format(0 - (Double) pmap.get("OPENVALUE")) + " " + pmap.get("CURRENCY"));

        pmap.put("P_DATE", pmap.containsKey("DATE") ? ((XDate) pmap.get("DATE")).getI18NDMY(false) : "");
        pmap.put("P_INSERTED", pmap.containsKey("INSERTED") ? ((XDate) pmap.get("INSERTED")).getI18NDMY(false) : "");

        if (!pmap.containsKey("CANCELED")) {
            pmap.put("CANCELED", Boolean.FALSE);
        }

        pmap.put("P_TRANSACTIONTYPE", PaymentTransactionType.instance.anyToI18N(pmap.get("TRANSACTIONTYPE")));
        pmap.put("P_TYPE", PaymentTypes.instance.numericToI18N(((Integer) pmap.get("TYPE")).intValue()));

        return pmap;
    }

    /**
     * Returns the live map, so changes made by the caller affect what updateSubModels shows.
     */
    public Map<Integer, BillingAccount> getAccounts() {
        return billingaccounts;
    }

    /**
     * An inner class, so updateBill can use the outer handleBillMap; its list fields are
     * package-visible and clearBillsAndPayments clears them directly.
     */
    public class BillingAccount {

        int accounttype;
        double value;
        String name;
        boolean isDepositAccount;

        List<Map<String, Object>> payments;
        List<Map<String, Object>> debitbills;
        List<Map<String, Object>> creditbills;

        public BillingAccount(int acctype, double value) {
            this.accounttype = acctype;
            // The display name is derived from the type through BillingAccountSubType and becomes
            // the combo entry's text.
            this.name = BillingAccountSubType.instance.numericToI18N(this.accounttype);
            this.value = value;

            this.payments = new ArrayList<>();
            this.debitbills = new ArrayList<>();
            this.creditbills = new ArrayList<>();


        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public int getAccountType() {
            return accounttype;
        }

        public String getName() {
            return name;
        }

        /**
         * With true the stored list itself is returned, so adding to it stores the entry; with
         * false a filtered copy is returned.
         */
        public List<Map<String, Object>> getPayments(boolean allPayments) {
            return allPayments ? payments : getOpenPaymentList(payments);
        }

        /**
         * Drops payments whose OPENVALUE lies within DELTA of zero: with DELTA 0.001, an open
         * value of 0.0004 or -0.0004 is hidden while 0.01 is kept. OPENVALUE must be present as a
         * Double.
         */
        private List<Map<String, Object>> getOpenPaymentList(List<Map<String, Object>> paymentlist) {
            List<Map<String, Object>> list = new ArrayList<>(paymentlist);

            for (Iterator<Map<String, Object>> iter = list.iterator(); iter.hasNext();) {
                Map<String, Object> pmap = iter.next();
                if (Math.abs((Double) pmap.get("OPENVALUE")) < DELTA) {
                    iter.remove();
                }
            }
            return list;
        }

        /**
         * Appends as given, without handlePaymentMap, so the P_ display keys exist only if the
         * caller set them.
         */
        public void addPayment(Map<String, Object> pentry) {
            payments.add(pentry);
        }

        public List<Map<String, Object>> getDebitBills(boolean allDebitBills) {
            return allDebitBills ? debitbills : getOpenBillList(debitbills);
        }

        public void addDebitBill(Map<String, Object> billentry) {
        	debitbills.add(billentry);
        }

        public List<Map<String, Object>> getCreditBills(boolean allCreditBills) {
        	return allCreditBills ? creditbills : getOpenBillList(creditbills);
        }

        public void addCreditBill(Map<String, Object> billentry) {
        	creditbills.add(billentry);
        }

        /**
         * Returns a copy without bills in the three paid states; every other state, including
         * 1900, stays. BILLSTATE must be present as an Integer.
         */
        private List<Map<String, Object>> getOpenBillList(List<Map<String, Object>> billlist) {
            List<Map<String, Object>> list = new ArrayList<>(billlist);

            for (Iterator<Map<String, Object>> iter = list.iterator(); iter.hasNext();) {
                Map<String, Object> bmap = iter.next();
                int mapstate = (Integer) bmap.get("BILLSTATE");
                if (mapstate == BillingStates.PAID
                    || mapstate == BillingStates.PAID_REMINDED
                    || mapstate == BillingStates.PAID_RETURNED) {
                    iter.remove();
                }
            }
            return list;
        }

        /**
         * Matches by NRINORG; on a match the new keys overwrite the stored map in place and keys
         * missing from pentry keep their old values, otherwise the entry is appended.
         */
        public void updatePayments(Map<String, Object> pentry) {
            for (Map data : payments) {
                if (((Integer) data.get("NRINORG")).intValue() == ((Integer) pentry.get("NRINORG")).intValue()) {
                    data.putAll(pentry);
                    return;
                }
            }
            payments.add(pentry);
        }

        public void updateCreditBill(Map<String, Object> billentry) {
            updateBill(creditbills, billentry);
        }

        public void updateDebitBill(Map<String, Object> billentry) {
            updateBill(debitbills, billentry);
        }

        /**
         * Formats billentry and merges it into the first bill with the same _NR; without a match
         * the entry is dropped.
         */
        private void updateBill(List<Map<String, Object>> list, Map<String, Object> billentry) {
            for (Map data : list) {
                if (((Integer) data.get("_NR")).intValue() == ((Integer) billentry.get("_NR")).intValue()) {
                    data.putAll(handleBillMap(billentry));
                    return;
                }
            }
        }

        @Override
        public String toString() {
            return "Account(" + accounttype + "; " + name + ";" + GJSACore.parseObject(payments) + ";"
                    + GJSACore.parseObject(debitbills) + ";" + GJSACore.parseObject(creditbills) + ",value: " + value + ")";
        }
    }
}
