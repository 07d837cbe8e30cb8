/*
 * A plain DefaultComboBoxModel that also exposes the enum class its elements belong to.
 */
package biz.wellenex.quarterback.swing;

import biz.wellenex.quarterback.util.IdEnum;

import javax.swing.DefaultComboBoxModel;

public class EnumTypeComboBoxModel<T extends Enum<T> & IdEnum<T>>
		extends DefaultComboBoxModel<T> {

	public final Class<T> enumType;

	public EnumTypeComboBoxModel( final Class<T> type ) {
		this.enumType = type;
	}
}
