/*
 * Declares a callback-style query entry point: the answer for a query sent to a box id goes to the
 * consumer instead of being returned.
 */
package de.cyteria.sharewizardapi.yoxxi;

import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;

import java.util.function.Consumer;

public interface YoxxiHandler {

	public <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> void query(final String yoboxid, final Q q, final Consumer<A> ac);
}
