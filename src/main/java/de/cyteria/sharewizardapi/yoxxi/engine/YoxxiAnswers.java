/*
 * Collects answers in insertion order through chained withAnswer calls, then hands this whole
 * object to a caller-supplied transport; logTo and getAnswers only read the same list.
 */
package de.cyteria.sharewizardapi.yoxxi.engine;

import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class YoxxiAnswers
{
	private final List<YoxxiAnswer> answers = new LinkedList<>();

	public YoxxiAnswers withAnswer(final YoxxiAnswer answer)
	{
		answers.add(answer);
		return this;
	}

	public YoxxiAnswers logTo(Consumer<String> logger)
	{
		logger.accept(answers.stream().map(Object::toString).collect(Collectors.joining(",")));
		return this;
	}

	public List<YoxxiAnswer> getAnswers()
	{
		// The returned view is unmodifiable but live, so answers added later through withAnswer
		// still appear in it.
		return Collections.unmodifiableList(answers);
	}

	public void sendThru(Consumer<YoxxiAnswers> transport)
	{
		transport.accept(this);
	}
}
