/*
 * Describes one widget by its class name, grid row and grid column, plus a string property map. It
 * can be built from its parts or from a map keyed by the constant names below, and toMap writes
 * the same four keys back. A map from toMap can therefore be passed to the map constructor to get
 * equal field values.
 */
package de.wellenex.ebus.util.objects;

import biz.wellenex.quarterback.util.Mappable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WidgetSettings implements Serializable,Mappable {
  private static final long serialVersionUID = -4116591488479426126L;

  /**
   * The key constants are shared by the map constructor and toMap; renaming one changes the map
   * format in both directions.
   */
  private static final String WIDGETCLASS = "WIDGETCLASS";
  private static final String ROW = "ROW";
  private static final String COLUMN = "COLUMN";
  private static final String PROPERTIES = "PROPERTIES";
  
  private final String widgetclass;
  private final int row;
  private final int column;
  private final Map<String, String> properties;

  public WidgetSettings( final String widgetclass,
			 final int row,
			 final int column,
			 final Map<String, String> properties ) {
    this.widgetclass = widgetclass;
    this.row = row;
    this.column = column;
    // A null property map becomes an empty HashMap, so getProperties never returns null. A
    // non-null map is kept as the same object, not copied.
    if( properties == null ) {
      this.properties = new HashMap<>();
    } else {
      this.properties = properties;
    }
  }
  
  /**
   * ROW and COLUMN must be present, because unboxing a null Integer into the int parameters throws
   * NullPointerException. A missing PROPERTIES entry becomes an empty map.
   */
  public WidgetSettings(final Map<String,Object> m) {
    this((String) m.get(WIDGETCLASS),
	 (Integer)m.get(ROW),
	 (Integer)m.get(COLUMN),
	 (Map)m.get(PROPERTIES));
  }

  public String getWidgetclass() {
    return widgetclass;
  }

  public int getRow() {
    return row;
  }

  public int getColumn() {
    return column;
  }

  public Map<String, String> getProperties() {
    return properties;
  }

  @Override
  public Map<String, Object> toMap() {
    // Builds the map in an instance initializer of an anonymous HashMap subclass; the properties
    // value is the same map object this instance holds.
    return new HashMap<String, Object>() {
      {
	put(WIDGETCLASS,widgetclass);
	put(ROW,row);
	put(COLUMN,column);
	put(PROPERTIES,properties);
      }
    };
  }
}
