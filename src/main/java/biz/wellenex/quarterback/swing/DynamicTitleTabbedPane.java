/*
 * Keeps each tab's title in step with its component's "name" property: a shared listener is added
 * to a component when its tab is inserted and removed when the tab is removed, and it retitles the
 * tab when the name changes.
 */
package biz.wellenex.quarterback.swing;

import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class DynamicTitleTabbedPane extends JTabbedPane {

	public final static String NAME = "name";

	// Updates the tab title when the component's name changes.
	private final transient PropertyChangeListener pcl = evt -> {
		if ( NAME.equals( evt.getPropertyName() )
				&& evt.getSource() instanceof
				Component ) {
			// A negative index means the component is no longer a tab of this pane, so nothing is
			// changed.
			final int nr = indexOfComponent( (Component) evt.getSource() );
			if ( nr >= 0 ) {
				setTitleAt( nr, (String) evt.getNewValue() );
			}
		}
	};

	public DynamicTitleTabbedPane() {
	}

	public DynamicTitleTabbedPane( int tp ) {
		super( tp );
	}

	public DynamicTitleTabbedPane( final int tp, final int tlp ) {
		super( tp, tlp );
	}

	@Override
	public void insertTab( final String title, final Icon icon, final Component component,
			final String tip, final int index ) {
		super.insertTab( title, icon, component, tip, index );
		// JTabbedPane's add and addTab methods route through insertTab, so every tab gets the
		// listener.
		component.addPropertyChangeListener( NAME, pcl );
	}

	@Override
	public void removeTabAt( final int index ) {
		// The index is checked before getComponentAt so the listener can be removed; an
		// out-of-range index throws with the current tab count.
		if ( index >= 0 && index < getTabCount() ) {
			getComponentAt( index ).removePropertyChangeListener( NAME, pcl );
			super.removeTabAt( index );
		} else {
			throw new IndexOutOfBoundsException( "Index: " + index + ", Tab count: " + getTabCount() );
		}
	}
}
