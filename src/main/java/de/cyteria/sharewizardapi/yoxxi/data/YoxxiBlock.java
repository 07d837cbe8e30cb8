/*
 * Common contract for protocol blocks that can be converted to a map, printed field by field and
 * serialised to YoxxiData.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.FieldsToString;
import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

public interface YoxxiBlock extends Mappable.ReflectiveMappable, FieldsToString {

	public YoxxiData yoxxiData();
	
}
