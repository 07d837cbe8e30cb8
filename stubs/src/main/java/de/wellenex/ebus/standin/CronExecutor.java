// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the control of the server's cron scheduler. The tasks are those the settings name
// ("cronScheduler": startMode, priority, tasks with CLASS, NAME and daily TIMES); the stand-in
// runs none of them: it records the scheduler's mode and each run it is told to do, answers from
// that record and tells the clients the changes (free-floating 3800 per task, 3900 for the mode).
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;

import de.wellenex.ebus.util.CronSchedulerState;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cron scheduler: record CRONSCHEDULER (one entry: STATE) and CRONTASKS (CLASS, NAME, TIMES,
 * PREVRUN as epoch milliseconds once run). While the scheduler runs (SYNC or ASYNC) every task's
 * NEXTRUN is the next of its daily times; stopped, no task has one.
 */
public class CronExecutor extends CommandExecutor<StandInEnvironment> {

	static final String CRONSCHEDULER="CRONSCHEDULER", CRONTASKS="CRONTASKS";

	private final StandInStore store;

	public CronExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.store=myenv.server.store();
	}

	private Map<String,Object> cronSettings() {
		return myenv.server.settings().getMap("cronScheduler");
	}

	@GJSACommand
	public CronSchedulerState getDefaultCronSchedulerStartMode() {
		return CronSchedulerState.valueOf(String.valueOf(cronSettings().getOrDefault("startMode", "ASYNC")));
	}

	@GJSACommand
	public Integer getCronSchedulerPriority() {
		return StandInSettings.intOf(cronSettings().get("priority"), Thread.NORM_PRIORITY);
	}

	/** The scheduler's record; at first use it starts in the default start mode with the tasks of the settings. */
	private Map<String,Object> scheduler() {
		synchronized(store) {
			final List<Map<String,Object>> record=store.records(CRONSCHEDULER);
			if (record.isEmpty()) {
				final Map<String,Object> s=new HashMap<>();
				s.put("STATE", getDefaultCronSchedulerStartMode());
				record.add(s);
				if (cronSettings().get("tasks") instanceof List<?> tasks) {
					for (final Object t:tasks) {
						final Map<String,Object> task=new HashMap<>();
						((Map<?,?>)t).forEach((k, v) -> task.put(String.valueOf(k), v));
						store.records(CRONTASKS).add(task);
					}
				}
			}
			return record.get(0);
		}
	}

	@GJSACommand
	public CronSchedulerState getCronSchedulerState() {
		synchronized(store) {
			return (CronSchedulerState)scheduler().get("STATE");
		}
	}

	@GJSACommand
	public List<Map<String,Object>> getCronSchedulerTasks() {
		final List<Map<String,Object>> ret=new ArrayList<>();
		synchronized(store) {
			scheduler();
			for (final Map<String,Object> task:store.records(CRONTASKS)) ret.add(taskRow(task));
		}
		return ret;
	}

	private Map<String,Object> taskRow(final Map<String,Object> task) {
		final Map<String,Object> row=new HashMap<>();
		row.put("CLASS", task.get("CLASS"));
		row.put("NAME", task.get("NAME"));
		if (task.get("PREVRUN") instanceof Long l) row.put("PREVRUN", l);
		final CronSchedulerState state=(CronSchedulerState)scheduler().get("STATE");
		if ((state==CronSchedulerState.ASYNC || state==CronSchedulerState.SYNC) && task.get("TIMES") instanceof List<?> times && !times.isEmpty()) {
			row.put("NEXTRUN", nextRun(times));
		}
		return row;
	}

	/** The next of the daily times ("HH:MM") after now, in epoch milliseconds. */
	private static long nextRun(final List<?> times) {
		final LocalDateTime now=LocalDateTime.now();
		LocalDateTime next=null;
		for (final Object t:times) {
			LocalDateTime at=LocalDateTime.of(now.toLocalDate(), LocalTime.parse(t.toString()));
			if (!at.isAfter(now)) at=at.plusDays(1);
			if (next==null || at.isBefore(next)) next=at;
		}
		return next.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** Records a run of the task now and tells the clients. */
	@GJSACommand
	public void runCronSchedulerTask(final String cls) {
		final Map<String,Object> row;
		synchronized(store) {
			scheduler();
			final Map<String,Object> task=store.records(CRONTASKS).stream().filter(t -> t.get("CLASS").equals(cls)).findFirst()
					.orElseThrow(() -> new CommandException("error.unknowncrontask|"+cls));
			task.put("PREVRUN", System.currentTimeMillis());
			row=taskRow(task);
		}
		myenv.server.getAdminMessageHub().send(new ServerReply(3800, row));
	}

	@GJSACommand
	public void stopCronScheduler() {
		setState(CronSchedulerState.NONE);
	}

	/** Starts the scheduler again, running its tasks in parallel (ASYNC) or one after the other. */
	@GJSACommand
	public void restartCronScheduler(final boolean async) {
		setState(async?CronSchedulerState.ASYNC:CronSchedulerState.SYNC);
	}

	private void setState(final CronSchedulerState state) {
		final List<Map<String,Object>> rows=new ArrayList<>();
		synchronized(store) {
			scheduler().put("STATE", state);
			for (final Map<String,Object> task:store.records(CRONTASKS)) rows.add(taskRow(task));
		}
		myenv.server.getAdminMessageHub().send(new ServerReply(3900, state));
		for (final Map<String,Object> row:rows) myenv.server.getAdminMessageHub().send(new ServerReply(3800, row));
	}
}
