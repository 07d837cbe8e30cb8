package de.wellenex.ebus.util;

/**
 * Run mode of the server's cron scheduler: not running, running its tasks one after the other
 * (SYNC) or in parallel (ASYNC), or stopping.
 */
public enum CronSchedulerState {
	NONE,
	SYNC,
	ASYNC,
	HALTING
}
