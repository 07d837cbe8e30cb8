/*
 * Base for queries typed by their answer class. New queries take ids from a counter shared by
 * every query class. answerGenerator and errorAnswer use the YoxxiQAType registered for the
 * concrete class to turn a datagram into the matching answer. errorAnswer builds that datagram
 * locally from a result code.
 */
package de.cyteria.sharewizardapi.yoxxi.data;

import de.cyteria.sharewizardapi.yoxxi.YoxxiQAType;
import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.time.Instant;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.function.Supplier;

public abstract class YoxxiQuery<A extends YoxxiAnswer> extends YoxxiQA {

	/**
	 * Traced through the id supplier, counter 0 gives "101", 898 gives "999" and 899 wraps back to
	 * "101". getAndIncrement keeps concurrent queries from taking the same counter value.
	 */
	private static AtomicInteger IDCOUNT = new AtomicInteger();

	// Query ids cycle through 101 to 999
	private static Supplier<String> idsupp = () -> Integer.toString(IDCOUNT.getAndIncrement() % 899 + 101);

	protected YoxxiQuery() {
		super(idsupp.get());
	}

	protected YoxxiQuery(YHeader header, RawDatagram datagram) {
		super(header, datagram);
	}

	public YoxxiQuery(Map<String, Object> map) {
		super(map);
	}

	protected YoxxiQuery(YoxxiQuery<A> qa) {
		super(qa);
	}

	public BiFunction<YHeader, RawDatagram, A> answerGenerator() {
		return (BiFunction<YHeader, RawDatagram, A>) YoxxiQAType.forQuery(getClass()).map(YoxxiQAType::answerFromOTAConstructor).orElseThrow(IllegalArgumentException::new);
	}

	public A errorAnswer(YoxxiResult error) {
		// When the answer class extends YoxxiAnswer the datagram carries only "C". Otherwise it
		// also sets "PA" to "1" for OK and "0" for any other result.
		var yoxxiAnswerResult = YoxxiAnswer.class.isAssignableFrom(YoxxiQAType.forQuery(getClass()).orElseThrow(IllegalArgumentException::new).getAnswerClass());
		var dg = yoxxiAnswerResult
			? new RawDatagram("A", id, "N", type.getShortName(), "C", Integer.toString(error.code))
			: new RawDatagram("A", id, "N", type.getShortName(), "PA", (error == YoxxiResult.OK ? "1" : "0"), "C", Integer.toString(error.code));

		// The protocol version is copied from this query's header, or 1 when there is none, and
		// the answer is stamped with the current time.
		return (A) YoxxiQAType.forQuery(getClass()).orElseThrow(IllegalArgumentException::new).answerFromOTA(new YHeader(header.map(h -> h.protocolversion).orElse(1), Instant.now()), dg);
	}

	public A successAnswer() {
		return errorAnswer(YoxxiResult.OK);
	}
}
