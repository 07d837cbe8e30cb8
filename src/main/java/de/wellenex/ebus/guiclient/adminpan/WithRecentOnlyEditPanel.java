/*
 * Base edit panel that adds a recent/all radio pair driving the model's CURRENTONLY loading
 * property. It reloads the model only when that property actually changes and selects the matching
 * button each time the model loads.
 */
package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.swing.TOM;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.ButtonGroup;

public abstract class WithRecentOnlyEditPanel extends GenericBaseDataEditPanel {

	public WithRecentOnlyEditPanel() {
		
		// Relies on recentbutt and allbutt already existing from createAdditionalPanelComponent
		// when this body runs. A missing CURRENTONLY counts as not TRUE, so this sets it and
		// forces a reload.
		recentbutt.addActionListener((e) -> {
			final Object prop = gdm.getLoadingProperty("CURRENTONLY");

			if (prop == null || !prop.equals(Boolean.TRUE)) {
				gdm.putLoadingProperty("CURRENTONLY", Boolean.TRUE);
				gdm.loadForced();
			}
		});

		// Reloads only when CURRENTONLY was TRUE; a missing property already means all, so nothing
		// is reloaded.
		allbutt.addActionListener((e) -> {
			final Object prop = gdm.getLoadingProperty("CURRENTONLY");

			if (prop != null && prop.equals(Boolean.TRUE)) {

				gdm.putLoadingProperty("CURRENTONLY", Boolean.FALSE);
				gdm.loadForced();
			}
		});

		// After each load, the buttons follow the property, with null selecting allbutt, the same
		// reading the listeners use.
		addPropertyChangeListener("ModelLoaded", (evt) -> {
			final Object prop = gdm.getLoadingProperty("CURRENTONLY");

			if (prop != null && prop.equals(Boolean.TRUE)) {
				recentbutt.setSelected(true);
			}
			else {
				allbutt.setSelected(true);
			}
		});
	}

	/**
	 * Hides jchDeleted for these panels; the return value is always true.
	 */
	protected boolean visibleDeleted() {
		jchDeleted.setVisible(false);
		return true;
	}

	public Component createAdditionalPanelComponent() {
		recentbutt = TOM.makeJRadioButton(rb, "radiobutton.recent");
		allbutt = TOM.makeJRadioButton(rb, "radiobutton.all");

		// The group makes the two buttons mutually exclusive.
		btbgr = new ButtonGroup();
		btbgr.add(recentbutt);
		btbgr.add(allbutt);

		final Box hb = Box.createHorizontalBox();
		hb.add(recentbutt);
		hb.add(allbutt);
		hb.add(Box.createHorizontalGlue());

		return hb;
	}
}
