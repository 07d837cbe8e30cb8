/*
 * An LED that shows the color of a DataState, together with a table cell renderer that turns
 * DataState cell values into their color before the LED renderer draws them.
 */
package de.wellenex.ebus.guiclient.swing;

import biz.wellenex.quarterback.swing.LED;

import de.wellenex.ebus.util.DataState;

import java.awt.Component;

import javax.swing.JTable;

public class DataStateLED extends LED
{
    private DataState ds;

    public DataStateLED(int size, Shape shape)
    {
	super(size,shape);
    }

    public DataStateLED(int size)
    {
	super(size);
    }

    public DataStateLED()
    {
    }

    /**
     * The state must be non-null, because its color is read at once; getDataState returns the
     * stored state.
     */
    public void setDataState(DataState ds)
    {
	this.ds=ds;
	setColor(ds.getColor());
    }

    public DataState getDataState()
    {
	return ds;
    }

    public static class Renderer extends LED.Renderer
    {
	public Renderer(int size, Shape shape)
	{
	    super(size,shape);
	}
	public Renderer(Shape shape)
	{
	    super(shape);
	}
	public Renderer(int size)
	{
	    super(size);
	}
	public Renderer()
	{
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
	    // Values other than DataState reach the LED renderer unchanged.
	    if(value instanceof DataState)
		value=((DataState)value).getColor();
	    return super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
	}
    }
}
