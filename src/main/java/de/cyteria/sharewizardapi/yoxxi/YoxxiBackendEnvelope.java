/*
 * Holds one query or answer payload together with an optional box id, built either from parts or
 * from a decoded map with the keys "yoboxid" and "yoxxi". isQuery and isAnswer test the payload's
 * runtime class, and asQuery or asAnswer hand back this same instance under a narrower generic
 * type once that test passes, throwing IllegalStateException otherwise.
 */
package de.cyteria.sharewizardapi.yoxxi;

import biz.wellenex.quarterback.util.Mappable;
import biz.wellenex.quarterback.util.StringUtilities;

import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiBlock;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQA;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.Optional;

public class YoxxiBackendEnvelope<Y extends YoxxiQA> implements YoxxiBlock {

	public final Optional<String> yoboxid;
	public final Y yoxxi;

	public YoxxiBackendEnvelope(String str_yoboxid, Y yoxxi) {
		// A null id, or one that StringUtilities.hasContent rejects, is kept as an empty Optional,
		// so toString then prints no id prefix.
		this.yoboxid = Optional.ofNullable(str_yoboxid).filter(StringUtilities::hasContent);
		this.yoxxi = yoxxi;
	}

	public YoxxiBackendEnvelope(Y yoxxi) {
		this(null, yoxxi);
	}

	@SuppressWarnings("unchecked")
	public YoxxiBackendEnvelope(Map<String, Object> envelope) {
		// Unlike the string constructor, this path skips the hasContent filter; only a missing or
		// null entry gives an empty Optional.
		yoboxid = Optional.ofNullable(envelope.get("yoboxid")).map(Mappable::stringFromMap);
		// The cast to Y is unchecked, and the payload's real class is whatever YoxxiQA.ofMap
		// builds.
		yoxxi = (Y) Mappable.mappableFromMap(envelope.get("yoxxi"), YoxxiQA::ofMap);
	}

	public boolean isQuery() {
		return yoxxi != null && yoxxi instanceof YoxxiQuery;
	}

	public boolean isAnswer() {
		return yoxxi != null && yoxxi instanceof YoxxiAnswer;
	}

	@SuppressWarnings({"unchecked","rawtypes"})
	public <A extends YoxxiAnswer> YoxxiBackendEnvelope<YoxxiQuery<A>> asQuery() {
		if (!isQuery())
			throw new IllegalStateException("Not a query: " + this);

		// Going through the raw type lets the same object be returned without a copy.
		return (YoxxiBackendEnvelope<YoxxiQuery<A>>) (YoxxiBackendEnvelope) this;
	}

	@SuppressWarnings({"unchecked","rawtypes"})
	public YoxxiBackendEnvelope<YoxxiAnswer> asAnswer() {
		if (!isAnswer())
			throw new IllegalStateException("Not an answer: " + this);

		return (YoxxiBackendEnvelope<YoxxiAnswer>) (YoxxiBackendEnvelope) this;
	}

	@Override
	public YoxxiData yoxxiData() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		// Gives for example YBE(box1:payload) when an id is set and YBE(payload) when it is not.
		return "YBE(" + yoboxid.map(s -> s + ":").orElse("") + yoxxi + ")";
	}

}
