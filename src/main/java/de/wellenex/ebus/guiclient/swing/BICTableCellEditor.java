package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Diese Zelleneditor-Implementation hängt einen {@link BankAccountCellListener BankAccountCellListener}
 * an, um den Namen der Bank basierend auf der IBAN und BIC dynamisch zu aktualisieren.
 *
 */

public class BICTableCellEditor extends DefaultCellEditor
{

  /** Erzeuge einen neuen Editor, um den Inhalt einer Zelle zu editieren.
   * @param sc die SessionConnector-Instanz
   * @param table die Tabelle, deren Inhalt geändert werden kann
   */
  public BICTableCellEditor( SessionConnector sc, JTable table )
  {
    // A plain text field is the editor. The listener attached below fills in the bank name after
    // each finished edit.
    super( new JTextField() );

    // The listener looks up columns by name, so the table must already hold a MapListTableModel at
    // this point.
    addCellEditorListener( new BankAccountCellListener( sc, table ) );
  }


}
