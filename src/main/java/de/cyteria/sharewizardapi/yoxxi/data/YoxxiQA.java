/*
 * Shared base for queries and answers, holding an optional header, an id and the message type
 * looked up from the concrete class. Every constructor except the copy constructor runs through
 * one private constructor. That constructor decides whether the object is a query, with id key
 * "Q", or an answer, with key "A", and then reads the id by that key from its source. yoxxiData
 * writes the id and the type's short name before subclasses append their own keys. ofMap rebuilds
 * the right subclass from a map whose "type" starts with Q_ or A_.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import biz.wellenex.quarterback.util.FieldsToString;
import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiQAType;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public abstract class YoxxiQA extends AbstractYoxxiBlock {

	public final Optional<YHeader> header;

	public final String id;

	@Mappable.NotToMap
	@FieldsToString.NotToString
	public final YoxxiQAType type;

	@FieldsToString.NotToString
	private final String identifyingKey;

	/**
	 * This runs during subclass construction, but getClass() already reports the concrete class. A
	 * class that is neither a YoxxiQuery nor a YoxxiAnswer, or that has no registered YoxxiQAType,
	 * throws IllegalStateException. The id is resolved last because the datagram source needs the
	 * chosen key to find it.
	 */
	private YoxxiQA(YHeader header, Function<String, String> idOverride) {
		this.header = Optional.ofNullable(header);
		if (YoxxiQuery.class.isAssignableFrom(getClass())) {
			this.type = YoxxiQAType.forQuery(getClass()).orElseThrow(() -> new IllegalStateException("No YoxxiQAType for " + getClass().getName()));
			this.identifyingKey = "Q";
		} else if (YoxxiAnswer.class.isAssignableFrom(getClass())) {
			this.type = YoxxiQAType.forAnswer(getClass()).orElseThrow(() -> new IllegalStateException("No YoxxiQAType for " + getClass().getName()));
			this.identifyingKey = "A";
		} else {
			throw new IllegalStateException("No YoxxiQAType for " + getClass().getName());
		}

		this.id = idOverride.apply(this.identifyingKey);
	}

	protected YoxxiQA(String id) {
		this(null, key -> id);
	}

	protected YoxxiQA(YHeader header, RawDatagram dg) {
		this(header, key -> Yoxxi.paramToString(dg.getOrException(key)));
	}

	/**
	 * The map source ignores the key and always reads "id".
	 */
	protected YoxxiQA(Map<String, Object> map) {
		this(Mappable.mappableFromMap(map.get("header"), YHeader::new), (key -> Mappable.stringFromMap(map.get("id"))));
	}

	/**
	 * Copies every field as is, including the shared Optional header, without any type lookup.
	 */
	protected YoxxiQA(YoxxiQA qa) {
		this.header = qa.header;
		this.id = qa.id;
		this.type = qa.type;
		this.identifyingKey = qa.identifyingKey;
	}
	
	protected abstract YoxxiData addYoxxiData(YoxxiData data);
	
	@Override
	public Map<String, Object> toMap() {
		var ret = super.toMap();
		// The prefix Q_ or A_ plus the type name is exactly what ofMap parses back.
		ret.put("type", (YoxxiQuery.class.isAssignableFrom(getClass()) ? "Q_" : "A_") + type.toString());
		return ret;
	}

	@Override
	public final YoxxiData yoxxiData() { 
		return addYoxxiData(
			Yoxxi.data().addKeyValue(identifyingKey, id).addKeyValue("N", type.getShortName())
		);
	}

	/**
	 * Null and non-map values both end in IllegalArgumentException; map keys are assumed to be
	 * strings.
	 */
	public static YoxxiQA ofCastedMap(Object map) {
		if (map != null && map instanceof Map)
			return ofMap((Map) map);
		throw new IllegalArgumentException("Expected map but got " + map);
	}

	/**
	 * Matching is case-insensitive, and the minimum length of 3 leaves at least one character
	 * after the prefix. For example, "q_foo" becomes "Q_FOO", selects the query side and passes
	 * "FOO" to YoxxiQAType.valueOf.
	 */
	public static YoxxiQA ofMap(Map<String, Object> map) {
		var typeNameOverride = (String) map.get("type");
		if (typeNameOverride == null || typeNameOverride.length() < 3)
			throw new IllegalStateException("Illegal Yoxxi JSON state in " + map);
		var typeName = typeNameOverride.toUpperCase();
		final boolean isQuery;
		if (typeName.startsWith("Q_")) {
			isQuery = true;
		} else if (typeName.startsWith("A_")) {
			isQuery = false;
		} else
			throw new IllegalArgumentException("Illegal object type \"" + typeName + "\"");
		var type = YoxxiQAType.valueOf(typeName.substring(2));
		return isQuery ? type.queryFromMap(map) : type.answerFromMap(map);
	}

}
