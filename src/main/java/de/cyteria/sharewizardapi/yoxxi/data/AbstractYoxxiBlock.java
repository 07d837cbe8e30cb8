package de.cyteria.sharewizardapi.yoxxi.data;

/**
 * Base of the yoxxi blocks: map form by reflection (from {@link YoxxiBlock}), and a toString that
 * lists the fields.
 */
public abstract class AbstractYoxxiBlock implements YoxxiBlock {

	protected AbstractYoxxiBlock() {
	}

	@Override
	public String toString() {
		return toStringImpl();
	}
}
