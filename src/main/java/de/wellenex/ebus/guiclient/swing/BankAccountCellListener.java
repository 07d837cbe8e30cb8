package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.MapListTableModel;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.RB;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Diese Listener-Implementation ermittelt den Banknamen anhand von IBAN und BIC,
 * sobald das Editieren einer Zelle beendet wurde und der Bankname der
 * gerade selektierten Zeile noch leer ist.
 * <br>
 * Bei der Verwendung des BankAccountCellListeners ist zu beachten, dass
 * erstens die Spalten des Models
 * benannte Spalten sind, zur Zeit also stets über ein {@link biz.wellenex.quarterback.swing.MapListTableModel MapListTableModel}
 * realisiert; zweitens diese Klasse die Namen
 * "BIC", "IBAN" und "BANKNAME" enthalten muss, was die, durch das {@link MapListSchema MapListSchema} festgelegte und das
 * {@link MapListTableModel MapListTableModel} zur Verfügung stellende, Zuordnung von Spalten-Namen und -Positionen
 * betrifft.
 */
public class BankAccountCellListener implements CellEditorListener
{

  private final SessionConnector sc;
  private final JTable table;
  private final MapListTableModel model;
  private final int biccolumn;
  private final int ibancolumn;
  private final int namecolumn;

  private final ResourceBundle rb;

  /** Erzeuge einen neuen TableCellEditorListener, welcher die Richtigkeit der IBAN und des BIC überprüft und
   * den Namen der Bank beim Server einholt.
   * @param sc die SessionConnector-Instanz
   * @param table die Tabelle, deren Inhalt geändert werden kann
   */
  public BankAccountCellListener( SessionConnector sc, JTable table )
  {
    this.sc = sc;
    this.table = table;

    // This cast throws ClassCastException unless the model is a MapListTableModel. Column indices
    // are resolved by name just below.
    model = (MapListTableModel)table.getModel();

    // The indices are fixed once here. Later changes to the model's columns are not picked up.
    biccolumn = model.getColumnIndex( "BIC" );
    ibancolumn = model.getColumnIndex( "IBAN" );
    namecolumn = model.getColumnIndex( "BANKNAME" );

    rb = RB.getBundle( getClass() );
  }

  @Override
  public void editingStopped( ChangeEvent e )
  {
    // The selected row is taken as the edited row. The lookup result is written to this row later,
    // even if the selection has moved by then.
    final int modelRow = table.convertRowIndexToModel( getSelectedRow() );

    String oldBankname = (String)model.getValueAt( modelRow, namecolumn );

    // A bank name that is not blank is kept. A lookup happens only when the name is null or blank.
    if( !( oldBankname == null || oldBankname.trim().length() <= 0 ) ) {
      ;
    } else {

      String bic = (String)model.getValueAt( modelRow, biccolumn );
      String iban = (String)model.getValueAt( modelRow, ibancolumn );

      // If IBAN or BIC is missing, the name is cleared and the server is not queried.
      if( bic == null || iban == null || bic.trim().length() == 0 || iban.trim().length() == 0 ) {
        model.setValueAt( "", modelRow, namecolumn );

      } else {

        // The server round trip runs on the dispatcher rather than the event thread. Row and
        // values were captured before this point.
        AsyncEventDispatcher.invokeLater( () -> {

          // first request: bank name for the IBAN, second: bank name for the BIC
          ServerReply[] replys = sc.queryNE( new ServerRequest[]{
                                         new ServerRequest(
                                                            79317,
                                                            iban ),
                                         new ServerRequest(
                                                            79315,
                                                            bic ) } );

          String bankname1 = null;

          String bankname2 = null;

          // Both replies are always fetched together, but the BIC reply is only checked if the
          // IBAN gave a name. So at most one error dialog appears per edit.
          bankname1 = getBankname( replys[ 0 ],
                                   "error.novalidbanknameforiban" );

          if( bankname1 != null )
            bankname2 = getBankname( replys[ 1 ],
                                     "error.novalidbanknameforbic" );

          final String foundname;

          // Any failed lookup, or names that differ by exact comparison, leaves an empty bank
          // name.
          if( bankname1 == null || bankname2 == null )
            foundname = "";
          else if( !bankname2.equals( bankname1 ) ) {
            displayErrorMsg( "error.bicandibannotcompatible",
                             "title.bicandibannotcompatible" );
            foundname = "";
          } else
            foundname = bankname1;

          // The table is written back on the event thread.
          SwingUtilities.invokeLater( () -> model.setValueAt(
                                     foundname, modelRow, namecolumn ) );
        } );
      }
    }
  }

  @Override
  public void editingCanceled( ChangeEvent e )
  {
  }

  /**
   * Returns the result only for reply type 20 with a non-blank string. Otherwise it shows the
   * given message and returns null.
   */
  private String getBankname( ServerReply reply,
          String nonamemsgalt )
          throws
          NullPointerException
  {

    String ret = null;

    if( reply.getReplyType() == 20 ) {

      ret = (String)reply.getResult();

      if( ret != null && ret.trim().length() > 0 )
        return ret;

      // else fall through to displayerror
    }

    displayErrorMsg( nonamemsgalt,
                     "title.retrievingbanknamefailed" );

    return null;
  }

  private void displayErrorMsg( String msgid, String titleid )
    throws NullPointerException
  {

    // This is also called from the dispatcher thread. Re-posting keeps the dialog on Swing's event
    // thread.
    if( !SwingUtilities.isEventDispatchThread() ) {
      SwingUtilities.invokeLater( () -> {
        displayErrorMsg( msgid, titleid );
      } );
      return;
    }

    JOptionPane.showMessageDialog(
            table,
            RB.getString( rb,
                          msgid ),
            RB.getString( rb,
                          titleid ),
            JOptionPane.ERROR_MESSAGE );
  }

  /** Frage, welche Zeile der Tabelle gerade editiert wird.
   * @return Index der gerade ausgewählten Zeile
   */
  protected int getSelectedRow()
  {
    return table.getSelectedRow();
  }

  /** Hole einen aktuellen Wert aus der editierten Tabelle, normalerweise
   * unmittelbar der zuletzt editierten Zelle der gerade selektierten Zeile.
   * @param columnIndex Index der Spalte im Model der Tabelle
   * @return gewünschter Datenwert
   */
  protected Object getCurrentValueAt( int columnIndex )
  {
    return table.getValueAt( table.getSelectedRow(), columnIndex );
  }

  /** Setze einen aktuellen Wert der editierten Tabelle, normalerweise
   * unmittelbar in der zuletzt editierten Zelle der gerade selektierten Zeile.
   * @param columnIndex Index der Spalte im Model der Tabelle
   * @param value zu setzender neuer Wert
   */
  protected void setValueAt( int columnIndex,
          Object value )
  {
    table.setValueAt( value, table.getSelectedRow(), columnIndex );
  }

  /** Frage die SessionConnector-Instanz ab, die für diese Tabelle verwendet wird.
   * @return die SessionConnector-Instanz
   */
  protected SessionConnector getSessionConnector()
  {
    return sc;
  }

  /** Frage den IBAN-Index ab.
   * @return Index der Spalte in der Tabelle, in der die IBAN steht
   */
  protected int getIBANColumn()
  {
    return ibancolumn;
  }

  /** Frage den BIC-Index ab.
   * @return Index der Spalte in der Tabelle, in der der BIC steht
   */
  protected int getBICColumn()
  {
    return biccolumn;
  }

  /** Frage den Name-Index ab.
   * @return Index der Spalte in der Tabelle, in der der Name der Bank steht
   */
  protected int getNameColumn()
  {
    return namecolumn;
  }


}
