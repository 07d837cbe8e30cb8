package biz.wellenex.quarterback.swing;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.Timer;

public final class BoolOperationIndicator extends JPanel {

	private final Timer timer;
	private final boolean withqueryindicator;
	private final boolean backtoneutral;
	private final LED query;
	private final LED positive;
	private final LED negative;

	/**
	 * Creates a new instance of BoolOperationIndicator.
	 *
	 * @param withqueryindicator Whether a separate indicator
	 *    for a running query operation should be presented
	 * @param s size of the LED
	 * @param shape the shape of the LED
	 * @param backtoneutral Whether the indicator should return
	 *    to its initial state after 10 seconds of inactivity
	 */
	public BoolOperationIndicator(boolean withqueryindicator, int s, LED.Shape shape, boolean backtoneutral) {
		// There are three columns only when the query LED is shown. That LED is always created but
		// added only when requested.
		super(new GridLayout(1, withqueryindicator ? 3 : 2, 3, 3));
		this.withqueryindicator = withqueryindicator;
		this.backtoneutral = backtoneutral;
		query = initLED(s, shape, Color.YELLOW);
		positive = initLED(s, shape, Color.GREEN);
		negative = initLED(s, shape, Color.RED);
		if (this.withqueryindicator) {
			add(query);
		}
		add(positive);
		add(negative);
		// Fires once, 10 seconds after a result, and switches both result LEDs off. The query LED
		// is left as it is.
		timer = new Timer(10_000, ev -> {
			positive.setOn(false);
			negative.setOn(false);
			negative.setBlinking(false);
		});
		timer.setRepeats(false);
	}

	private LED initLED(int s, LED.Shape shape, Color c) {
		LED led = new LED(s, shape);
		led.setOn(false);
		led.setColor(c);
		led.setAutoRepaint(true);
		return led;
	}

	/**
	 * Switches all indicators off and stops timer if present.
	 */

	public void off() {
		timer.stop();
		if (withqueryindicator) {
			query.setOn(false);
		}
		positive.setOn(false);
		negative.setOn(false);
		negative.setBlinking(false);
	}

	/**
	 * Switch on "query running" indicator, switch others off.
	 */

	public void startOperation() {
		// Stops a pending reset so it cannot clear the new state.
		timer.stop();
		if (withqueryindicator) {
			query.setOn(true);
		}
		positive.setOn(false);
		negative.setOn(false);
		negative.setBlinking(false);
	}

	/**
	 * Switch on specified indicator, switch off query run led.
	 *
	 * @param result if true, indicate positive result, else negative.
	 */

	public void finishOperation(boolean result) {
		if (withqueryindicator) {
			query.setOn(false);
		}
		(result ? positive : negative).setOn(true);
		if (backtoneutral) {
			timer.start();
		}
	}

	/**
	 * Switch on error led.
	 */

	public void errorOperation() {
		if (withqueryindicator) {
			query.setOn(false);
		}
		this.positive.setOn(false);
		this.negative.setBlinking(true);
		this.negative.setOn(true);
		// Starts even without backtoneutral, so the blinking error always clears after 10 seconds.
		timer.start();
	}
}
