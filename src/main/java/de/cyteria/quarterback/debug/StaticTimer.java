package de.cyteria.quarterback.debug;

import java.time.Duration;
import java.util.function.UnaryOperator;

import org.slf4j.Logger;

@Deprecated
public class StaticTimer{

	/**
	 * One Timer shared by all callers. It is created lazily by time() or replaced by forNow().
	 */
	private static Timer timer;
	
	/*
	 * timer is a static to keep only one tracker,
	 * usage must be as following:
	 * 
	 * 1) At global level: import de.cyteria.quarterback.debug.StaticTimer as [whatever]
	 * 2) In every method you wish to track: [whatever].time()
	 * 
	 * The names of methods and lines are tracked automatically.
	 * 
	 * In case you do NOT wish to use the weird interplay of static and instance methods:
	 * Just use the {@link Timer} as non-static instance
	 */
	
	public static void forNow(){
		timer = Timer.forNow();
	}
	
	public static void time(){
		if(timer == null){
			forNow();
		}
		timer.time();
	}
	
	/**
	 * Needs forNow() or time() first. Until then timer is null.
	 */
	public static void setLogger(final Logger logger){
		timer.setLogger(logger);
	}
	
	
	/**
	 * Identity operator that records a timing step, so it can sit in a stream's map.
	 */
	public static <T> UnaryOperator<T> timePeek(){
		return o -> {
			time();
			return o;
		};
	}
	
	public static void setThreshold(Duration d){
		timer.setThreshold(d);
	}
}
