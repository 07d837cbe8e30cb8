package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

import de.wellenex.ebus.util.bank.SEPAUtilities;

import java.awt.Color;
import java.util.regex.Pattern;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * Zelleneditor für IBANs: entfernt Leerzeichen, schreibt die IBAN groß und lässt
 * das Editieren nur mit einer leeren oder gültigen IBAN beenden. Wie beim
 * {@link BICTableCellEditor BICTableCellEditor} hängt ein
 * {@link BankAccountCellListener BankAccountCellListener} den Namen der Bank an.
 */
public class IBANTableCellEditor extends DefaultCellEditor
{

  /** IBANs are often written in groups of four; the blanks are not part of the value. */
  private static final Pattern WHITESPACE = Pattern.compile( "\\s" );

  private final JTextField field;

  /** Erzeuge einen neuen Editor, um eine IBAN in einer Zelle zu editieren.
   * @param sc die SessionConnector-Instanz
   * @param table die Tabelle, deren Inhalt geändert werden kann
   */
  public IBANTableCellEditor( SessionConnector sc, JTable table )
  {
    super( new JTextField() );
    field = (JTextField)getComponent();

    addCellEditorListener( new BankAccountCellListener( sc, table ) );
  }

  @Override
  public Object getCellEditorValue()
  {
    return WHITESPACE.matcher( field.getText() ).replaceAll( "" ).toUpperCase();
  }

  /**
   * An invalid IBAN keeps the editor open and marks the field red.
   */
  @Override
  public boolean stopCellEditing()
  {
    final String iban = (String)getCellEditorValue();

    if( !iban.isEmpty() && !SEPAUtilities.isValidIBAN( iban ) ) {
      field.setBorder( new LineBorder( Color.RED ) );
      return false;
    }

    field.setBorder( new LineBorder( Color.BLACK ) );
    return super.stopCellEditing();
  }

  @Override
  public void cancelCellEditing()
  {
    field.setBorder( new LineBorder( Color.BLACK ) );
    super.cancelCellEditing();
  }

}
