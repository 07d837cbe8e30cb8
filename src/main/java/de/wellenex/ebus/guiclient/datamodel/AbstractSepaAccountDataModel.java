/*
 * Base for SEPA account models, with helpers that install IBAN and BIC cell editors on a table's
 * IBAN and BIC columns, each editor built with the session connector and the table.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import de.wellenex.ebus.guiclient.swing.BICTableCellEditor;
import de.wellenex.ebus.guiclient.swing.IBANTableCellEditor;

import java.awt.EventQueue;

import javax.swing.JTable;

public abstract class AbstractSepaAccountDataModel extends GenericDataModel {

    public AbstractSepaAccountDataModel(SessionConnector sc, DataModelFactory dmf) {
        super(sc, dmf);

    }

    protected void setIBANEditor(JTable mytable) {
        // When called off the event dispatch thread, the method reposts itself with invokeLater
        // and returns at once, so the IBAN editor is installed later on that thread.
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(() -> setIBANEditor(mytable));
            return;
        }

        mytable.getColumnModel().getColumn(getColumnIndex("IBAN")).setCellEditor(new IBANTableCellEditor(sc, mytable));
    }

    protected void setBICEditor(JTable mytable) {
        mytable.getColumnModel().getColumn(getColumnIndex("BIC")).setCellEditor(new BICTableCellEditor(sc, mytable));
    }

}
