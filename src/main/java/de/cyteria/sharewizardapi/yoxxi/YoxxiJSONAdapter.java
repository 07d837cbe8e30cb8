/*
 * Turns Yoxxi blocks into maps or JSON text and parses JSON back into a backend envelope. It also
 * offers both directions as one static bijection that all callers share.
 */
package de.cyteria.sharewizardapi.yoxxi;

import de.cyteria.json.JSONObject;
import de.cyteria.json.adapter.NativeTypesJSONAdapter;
import de.cyteria.quarterback.types.Bijection;
import de.cyteria.quarterback.types.SimpleBijection;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiBlock;

import java.util.Map;

public class YoxxiJSONAdapter {

	public static Map<String,Object> yoxxiBlockToMap(YoxxiBlock yoxxi) {
		return yoxxi.toMap();
	}

	public static String yoxxiBlockToJSON(YoxxiBlock yoxxi) {
		return new JSONObject(yoxxi.toMap()).toString();
	}

	public static YoxxiBackendEnvelope<?> jsonToYoxxiBackendEnvelope(String json) {
		// The payload class comes from YoxxiQA.ofMap, so the envelope's type argument stays
		// unknown.
		return new YoxxiBackendEnvelope<>(new NativeTypesJSONAdapter().jsonToMap(json));
	}

	private static final Bijection<YoxxiBackendEnvelope<?>, String> backendEnvelopeBijection = new SimpleBijection<>(
                YoxxiJSONAdapter::yoxxiBlockToJSON,
                YoxxiJSONAdapter::jsonToYoxxiBackendEnvelope
            );

	public static Bijection<YoxxiBackendEnvelope<?>, String> backendEnvelopeBijection() {
		return backendEnvelopeBijection;
	}

}
