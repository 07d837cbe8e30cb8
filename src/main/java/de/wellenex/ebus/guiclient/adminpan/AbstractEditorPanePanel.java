/*
 * Edits one column of the selected table row (the column named by getEditorKey) in a text pane.
 * Selecting a row copies that field into the pane, and every edit is written back through
 * gdm.setValueAt. selectedrow set to -1 tells the document listener to ignore changes while
 * loadEditor swaps the text. A "revokingfinished" event from the data model also reloads the pane.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.util.EqualityUtilities;

import de.wellenex.ebus.guiclient.datamodel.DataModelFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Abstract edit panel which shows a text pane connected with the
 * selected row in the table.
 *
 */
public abstract class AbstractEditorPanePanel extends de.wellenex.ebus.guiclient.adminpan.GenericBaseDataEditPanel {

  private int selectedrow = -1;

  private JEditorPane datapane;

  private final PropertyChangeListener datamodellistener;

  public AbstractEditorPanePanel() {

    super();

    // datapane is only assigned in createAdditionalPanelComponent, so it must already exist once
    // super() returns.
    datapane.setEnabled(false);

    datatable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    datatable.getSelectionModel().addListSelectionListener(
            event -> {

              // Reloads only once the selection has settled, not during drag adjustments.
              if (event.getValueIsAdjusting()) {

                return;
              }

              loadEditor();

            });

    datapane.getDocument().addDocumentListener(
            new DocumentListener() {

      private void handle() {

        // Ignores document changes while no row is bound, including the ones loadEditor makes
        // itself.
        if (selectedrow < 0) {

          return;
        }

        final String text = datapane.getText();

        final String orig = (String) ((Map) gdm.getData().get(selectedrow)).get(getEditorKey());

        // Writes back only real differences, so loading a row's own text does not mark it as
        // changed.
        if (!text.equals(orig)) {

          gdm.setValueAt(text, selectedrow, gdm.getColumnIndex(getEditorKey()));

        }

      }

      @Override
      public void insertUpdate(final DocumentEvent e) {

        handle();
      }

      @Override
      public void removeUpdate(final DocumentEvent e) {

        handle();
      }

      @Override
      public void changedUpdate(final DocumentEvent e) {

        handle();

      }
    });

    datamodellistener = propertyChangeEvent -> {
      loadEditor();
    };

  }

  protected abstract String getEditorKey();

  @Override
  public void setDataModelFactory(final DataModelFactory gdmfactory) {
    // Moves the listener from the old model to the new one, so only the current model can trigger
    // a reload.
    if (gdm != null) {

      gdm.removePropertyChangeListener("revokingfinished", datamodellistener);

    }
    super.setDataModelFactory(gdmfactory);
    gdm.addPropertyChangeListener("revokingfinished", datamodellistener);
  }

  @Override
  public Component createAdditionalPanelComponent() {

    final JPanel panel = new JPanel(new BorderLayout());

    panel.add("Center", new JScrollPane(datapane = new JTextPane()));

    return panel;
  }

  private void loadEditor() {

    final String text;
    final String orig;

    if (datatable.getSelectedRows().length < 1) {
      selectedrow = -1;
      datapane.setText("");
      datapane.setEditable(false);
      datapane.setEnabled(false);

    } else {

      // The row is unbound before setText and bound again afterwards, so the programmatic text
      // change is not written back into the model; the text is replaced only when it differs from
      // the stored value.
      selectedrow = -1;

      text = datapane.getText();

      orig = (String) ((Map) gdm.getData().get(datatable.getSelectedRow())).get(getEditorKey());

      if (!EqualityUtilities.equals(text, orig)) {
        datapane.setText(orig);
      }

      selectedrow = datatable.getSelectedRow();

      datapane.setEditable(true);
      datapane.setEnabled(true);
    }
  }

}
