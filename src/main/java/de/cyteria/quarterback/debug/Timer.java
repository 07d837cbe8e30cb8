/*
 * Logs the time between successive time() calls, tagged with the calling class, method and source
 * line taken from the current stack. Each call measures from the previous call or from
 * construction, logs when that gap reaches the threshold, and then restarts the clock.
 */
package de.cyteria.quarterback.debug;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;

import org.slf4j.Logger;

@Deprecated
public class Timer{
	
	private Instant lastTime;
	/**
	 * A zero threshold means every call logs; a larger value suppresses shorter gaps.
	 */
	private Duration threshold = Duration.ofSeconds(0L);
	private Logger logger = null;
	
	private Timer(){
		this.lastTime = Instant.now();
	}
	
	public void setLogger(final Logger logger){
		this.logger = logger;
	}
	
	public void time(){
		final Optional<StackTraceElement> ste = this.getStackTraceElement();
		final int lineNumber = ste.map(StackTraceElement::getLineNumber).orElse(0);
		final String className = ste.map(StackTraceElement::getClassName).orElse("UnknownClass");
		final String methodName = ste.map(StackTraceElement::getMethodName).orElse("UnknownMethod");
		
		final Instant now = Instant.now();
		// The absolute value keeps a backwards clock step from silencing a log; with threshold 2s,
		// a 1.5s gap logs nothing yet still resets lastTime below.
		if(Duration.between(this.lastTime, now).abs().compareTo(this.threshold) >= 0){
			final String message = new StringBuilder("****TIMER****: ")
					.append(Optional.ofNullable(this.lastTime).map(last -> Duration.between(last, now).toString() + " since last call. ").orElse(""))
					.append("Now: ")
					.append(now)
					.append(" at ")
					.append(className)
					.append(".")
					.append(methodName)
					.append("::")
					.append(lineNumber)
					.toString();
			if(this.logger != null){
				this.logger.error(message);
			}else{
				System.err.println(message);
			}
		}
		this.lastTime = now;
	}
	
	public static Timer forNow(){
		return new Timer();
	}
	
	public Optional<StackTraceElement> getStackTraceElement(){
		// Walks frames from the top and returns the first one not belonging to Timer, StaticTimer
		// or Thread, which skips Thread.getStackTrace itself and the timer wrappers to reach the
		// caller.
		for (final StackTraceElement ste : Thread.currentThread().getStackTrace()){
			if (!ste.getClassName().equals(Timer.class.getName())
					&& !ste.getClassName().equals(StaticTimer.class.getName())
					&& !ste.getClassName().equals(Thread.class.getName())){
				return Optional.of(ste);
			}
		}
		return Optional.empty();
	}
	
	public void setThreshold(Duration d){
		this.threshold = d;
	}
}
