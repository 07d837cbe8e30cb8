/*
 * JTable that sets its row height from the tallest component made by its default renderers and
 * editors, and recomputes it when the look and feel changes or a default renderer or editor is
 * replaced.
 */
package biz.wellenex.quarterback.swing;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class RowResizingJTable extends JTable
{
  public RowResizingJTable()
  {
    super();
  }

  public RowResizingJTable(final TableModel tm)
  {
    super(tm);
  }

  public RowResizingJTable(final TableModel tm,final TableColumnModel tcm)
  {
    super(tm,tcm);
  }

  public RowResizingJTable(final TableModel tm,final TableColumnModel tcm,
    final ListSelectionModel lsm)
  {
    super(tm,tcm,lsm);
  }

  public RowResizingJTable(final int rows,final int cols)
  {
    this(new DefaultTableModel(rows,cols));
  }

  public RowResizingJTable(final Object[][] data,final Object[] cols)
  {
    super(data,cols);
  }

  /**
   * Asks each default renderer and editor for its component with a null value at cell 0,0 and
   * refreshes its UI so that it measures in the current look and feel. It keeps the largest
   * preferred height: renderers at 16 and 18 and an editor at 22 give rows of 22. The height is
   * set only when it exceeds 1, so with no renderers or editors it stays unchanged.
   */
  protected void computeRowHeight()
  {
    int mind=-1;
    try
    {
      Enumeration e=defaultRenderersByColumnClass.keys();
      while(e.hasMoreElements())
      {
        Component c=((TableCellRenderer)defaultRenderersByColumnClass.get(e.nextElement())).
          getTableCellRendererComponent(this,null,false,false,0,0);
        if(c instanceof JComponent) ((JComponent)c).updateUI();
        mind=Math.max(mind,c.getPreferredSize().height);
      }
    }
    catch(NullPointerException npe)
    {
      // defaultRenderersByColumnClass may be null
    }
    try
    {
      Enumeration e=defaultEditorsByColumnClass.keys();
      while(e.hasMoreElements())
      {
        Component c=((TableCellEditor)defaultEditorsByColumnClass.get(e.nextElement())).
          getTableCellEditorComponent(this,null,false,0,0);
        if(c instanceof JComponent) ((JComponent)c).updateUI();
        mind=Math.max(mind,c.getPreferredSize().height);
      }
      if(mind>1) setRowHeight(mind);
    }
    catch(NullPointerException e)
    {
      // defaultEditorsByColumnClass may be null
    }
  }

  public void updateUI()
  {
    // Measures before super.updateUI, using renderer and editor components already refreshed by
    // their own updateUI.
    computeRowHeight();
    super.updateUI();
  }

  public void setDefaultRenderer(final Class<?> cl,final TableCellRenderer tcr)
  {
    super.setDefaultRenderer(cl,tcr);
    // Recomputes after registering so that the new renderer is measured.
    computeRowHeight();
  }

  public void setDefaultEditor(final Class<?> cl,final TableCellEditor tce)
  {
    super.setDefaultEditor(cl,tce);
    computeRowHeight();
  }
}
