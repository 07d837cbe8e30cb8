/*
 * Builds factories without a server, for a provider with every capability symbol, both
 * ProviderInformation flags and three properties switched on, so the optional columns are present.
 * For price engines 200 and 300, the test uses reflection on the Swing event thread to call every
 * public no-argument factory method that returns a GenericDataModel. It looks up each header key
 * and each history header key in that model's ResourceBundle. Every lookup that throws
 * MissingResourceException is recorded as Class.key. The test passes only when nothing is missing
 * and the sweep reached a sample of known models.
 */
package de.wellenex.ebus.guiclient.datamodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.wellenex.ebus.util.OrgCapSymbols;
import de.wellenex.ebus.util.OrgCapabilities;
import de.wellenex.ebus.util.ProviderInformation;
import de.wellenex.ebus.util.RightGroup;
import de.wellenex.ebus.util.RightHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Every column of every base-data table, and of its history, is labelled from the model's bundle. */
class DataModelHeaderLabelsTest {

	/** A factory for a provider with every capability and every optional column switched on. */
	static DataModelFactory factory(final int priceengine) {
		final List<Integer> caps=new ArrayList<>();
		for (final int c:OrgCapSymbols.instance.getAllSymbols()) caps.add(c);
		final ProviderInformation pi=new ProviderInformation();
		pi.setSimulas(true);
		pi.setGpsDrivenKm(true);
		final Map<String,Object> m=new HashMap<>();
		m.put("ORGS", List.of(1));
		// Each entry is a one-element list holding the value for the single organisation in ORGS;
		// for CAPS that element is the whole capability list.
		m.put("CAPS", List.of(caps));
		m.put("OUTERNR", List.of(4711));
		m.put("SERVERSTATE", List.of(0));
		m.put("PRICEENGINE", List.of(priceengine));
		m.put("ABBREV", List.of("N"));
		m.put("WEBINVOICE", List.of(0));
		m.put("PROVINF", List.of(pi));
		final RightHandler rh=new RightHandler(1);
		rh.setRightGroup(RightGroup.GLOBALADMIN);
		final Properties props=new Properties();
		props.setProperty("provider.background.bookingtaskscreation.activate", "true");
		props.setProperty("cis.bcsainstantaccess", "true");
		props.setProperty("booking.reducefinishedbooking", "20");
		final DataModelFactory f=new DataModelFactory(1, new OrgCapabilities(m), rh, props, 4711);
		f.setPriceEngine(priceengine);
		f.setCategoriesAvailable(true);
		return f;
	}

	@Test
	void everyHeaderKeyHasALabel() throws Exception {
		final Set<String> missing=new TreeSet<>();
		final List<String> models=new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			// 200 Viking and 300 Edward give the two price rule models
			for (final int priceengine:new int[] {200, 300}) {
				final DataModelFactory f=factory(priceengine);
				// getMethods includes inherited public methods. Methods with parameters, such as
				// getAddPropTypeDataModel(boolean, boolean), and methods with a non-model return
				// type are skipped.
				for (final Method get:DataModelFactory.class.getMethods()) {
					if (get.getParameterCount()!=0 || !GenericDataModel.class.isAssignableFrom(get.getReturnType())) continue;
					final GenericDataModel model;
					try {
						model=(GenericDataModel)get.invoke(f);
					} catch (final ReflectiveOperationException e) {
						// The exception carries the getter's name, so a failure points to the
						// getter that broke.
						throw new IllegalStateException(get.getName(), e);
					}
					models.add(model.getClass().getSimpleName());
					final ResourceBundle rb=model.getResourceBundle();
					final List<String> keys=new ArrayList<>(Arrays.asList(model.getHeader()));
					keys.addAll(Arrays.asList(model.getHistoryTableHeader()));
					for (final String key:keys) {
						try {
							rb.getString(key);
						} catch (final MissingResourceException mre) {
							missing.add(model.getClass().getSimpleName()+"."+key);
						}
					}
				}
			}
		});
		// This guards against a sweep that found too few getters; the two price rule models show
		// that both price engines were covered.
		assertTrue(models.containsAll(List.of("BookeeGroupDataModel", "BookeeDataModel", "CISKeymanagerDataModel",
				"PriceRuleDataModel", "EdwardPriceRuleDataModel")), models.toString());
		// An empty set means every key found a label; on failure the missing keys are listed in
		// sorted order.
		assertEquals(Set.of(), missing);
	}
}
