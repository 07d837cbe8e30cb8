/*
 * Picks a background colour for each cell of a table backed by MapListTableModel, taken from the
 * map of that row; other models get null.
 */
package biz.wellenex.quarterback.swing;

import java.awt.Color;
import java.util.Map;

import javax.swing.JTable;

public class MapListModelColoredBkgTCR extends ColoredBackgroundTableCellRenderer{
  private final String colorkey;

  public MapListModelColoredBkgTCR(String hotcolorkeyprefix){
    this.colorkey=hotcolorkeyprefix;
  }

  @Override
  protected Color getColor(JTable table, int row, int column){
    if (table.getModel() instanceof MapListTableModel mltm){
      Map<?,?> map=(Map<?,?>) mltm.getData().get(row);
      String key=mltm.getColumnKey(column);

      // The cell-specific key "prefix_columnkey" comes first, then the bare prefix; a value that
      // is not a Color gives null.
      Object h=map.get(colorkey + "_" + key);
      if (!(h instanceof Color))
        h=map.get(colorkey);
      if (h instanceof Color)
        return (Color)h;
    }
    return null;
  }
}
