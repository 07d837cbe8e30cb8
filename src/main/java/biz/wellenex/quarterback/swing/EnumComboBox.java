/*
 * Shows every constant of an IdEnum type in a non-editable combo box, with display text looked up
 * in the type's resource bundle under each constant's name. The renderer replaces the default text
 * with these labels.
 */
package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.IdEnum;
import biz.wellenex.quarterback.util.RB;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class EnumComboBox<T extends Enum<T> & IdEnum<T>> extends JComboBox<T> {

	private final EnumTypeComboBoxModel<T> model;
	private final Map<T, String> labels;

	public EnumComboBox( final Class<T> type ) {
		super();
		final ResourceBundle rb = RB.getBundle( type );
		this.model = new EnumTypeComboBoxModel<>( type );
		this.labels = new HashMap<>();
		IdEnum.values( type ).forEachRemaining( v -> {
			model.addElement( v );
			// A constant with no key in the bundle makes getString throw a
			// MissingResourceException, which aborts construction.
			labels.put( v, rb.getString( v.name() ) );
		} );
		super.setModel( model );
		super.setEditable( false );
		setRenderer( new BasicComboBoxRenderer() {
			@Override
			public Component getListCellRendererComponent( final JList<?> list,
					final Object value, final int index, final boolean isSelected,
					final boolean cellHasFocus ) {
				Component retval = super.getListCellRendererComponent(
					list, value, index, isSelected, cellHasFocus );
				// A value without a label, such as a null selection, is shown as empty text.
				if ( retval instanceof JLabel ) {
					((JLabel) retval ).setText( Optional.ofNullable(
						labels.get( (T) value ) ).orElse( "" ) );
				}
				return retval;
			}
		} );
	}
}
