/*
 * Drives QuartzManager against the Quartz default scheduler. Each test registers RecordingJob
 * instances, whose runs push "jobName data" onto the shared fired queue, and then polls that queue
 * with a timeout to prove the scheduler really fired them. Because the manager and the queue are
 * static, tests clear the queue first and remove the every-second jobs they add. The scheduler is
 * shut down once, after all tests.
 */
package com.lorvetro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.Trigger;
import org.quartz.TriggerUtils;

/**
 * All tests share the default scheduler, as QuartzManager() and the demo do.
 */
public class QuartzManagerTest {

	/** "jobName data" of each firing */
	static final BlockingQueue<String> fired = new LinkedBlockingQueue<String>();

	public static class RecordingJob implements Job {
		public void execute(JobExecutionContext context) {
			// The merged map combines job and trigger data, and a job added without a map records
			// "null" as its data part, as the expected set below shows.
			fired.add(context.getJobDetail().getName() + " " + context.getMergedJobDataMap().get("data"));
		}
	}

	/**
	 * A single instance for the whole class, so scheduler state such as standby mode carries from
	 * one test into the next.
	 */
	private static QuartzManager manager = new QuartzManager();

	@AfterClass
	public static void shutDown() {
		// Shutting down only after the class keeps the scheduler alive between tests.
		manager.shutDownJob();
	}

	private static Map<String, String> data(String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", value);
		return map;
	}

	/** waits for count different firings, at most 5 s */
	private static Set<String> awaitFirings(int count) throws InterruptedException {
		Set<String> seen = new HashSet<String>();
		long end = System.currentTimeMillis() + 5000;
		while (seen.size() < count && System.currentTimeMillis() < end) {
			// Polling in 100 ms slices lets the loop recheck the deadline even when nothing fires.
			String firing = fired.poll(100, TimeUnit.MILLISECONDS);
			if (firing != null) {
				seen.add(firing);
			}
		}
		return seen;
	}

	@Test
	public void demoRunsJobTestWithItsData() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes the demo's prints visible to the polling loop at once. The finally block
		// restores System.out even if the demo throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			QuartzManager.main(new String[0]);
			long end = System.currentTimeMillis() + 5000;
			// Waits up to 5 s, in 50 ms sleeps, for "bb=111" to appear. The assertion then checks
			// all three markers.
			while (!printed.toString("UTF-8").contains("bb=111") && System.currentTimeMillis() < end) {
				Thread.sleep(50);
			}
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		assertTrue(text, text.contains("job1") && text.contains("aa=111") && text.contains("bb=111"));
	}

	@Test
	public void everyAddJobFormFiresWithItsData() throws Exception {
		fired.clear();
		manager.addJob("plain", RecordingJob.class);
		manager.addJob("withData", data("d2"), RecordingJob.class);
		manager.addJob("nullData", null, RecordingJob.class);
		// "* * * * * ?" fires every second, so this job and the named one keep firing until they
		// are removed after the wait.
		manager.addJob("cron", data("d3"), RecordingJob.class, "* * * * * ?");
		manager.addJob("named", "jobs", "namedTrigger", "triggers", data("d4"), RecordingJob.class, "* * * * * ?");
		// Repeat count 0 makes the trigger fire once, as soon as the scheduler starts.
		Trigger trigger = TriggerUtils.makeImmediateTrigger("given", 0, 0L);
		trigger.setGroup("triggers");
		manager.addJob("given", "jobs", data("d5"), RecordingJob.class, trigger);
		manager.startJob();
		// Six distinct strings are expected, one per addJob form; "plain" and "nullData" both
		// carry null data.
		Set<String> seen = awaitFirings(6);
		manager.removeJob("cron");
		manager.removeJob("named", "jobs", "namedTrigger", "triggers");
		assertEquals(new HashSet<String>(java.util.Arrays.asList("plain null", "withData d2", "nullData null",
				"cron d3", "named d4", "given d5")), seen);
	}

	@Test
	public void changedCronExpressionIsTheOneTheSchedulerUses() throws Exception {
		fired.clear();
		manager.addJob("nightly", "jobs", "nightlyTrigger", "triggers", data("n"), RecordingJob.class, "0 0 3 * * ?");
		manager.startJob();
		// Rescheduling happens while the scheduler runs. Reading the stored CronTrigger back shows
		// the new expression replaced the 3 am one, and the 5 s poll shows it takes effect.
		manager.modifyJobTime("nightlyTrigger", "triggers", "* * * * * ?");
		CronTrigger trigger = (CronTrigger) manager.getScheduler().getTrigger("nightlyTrigger", "triggers");
		assertEquals("* * * * * ?", trigger.getCronExpression());
		assertEquals("nightly n", fired.poll(5, TimeUnit.SECONDS));
		manager.removeJob("nightly", "jobs", "nightlyTrigger", "triggers");
		assertNull(manager.getScheduler().getJobDetail("nightly", "jobs"));
	}

	@Test
	public void modifyByJobNameKeepsDataAndRemoveByJobNameDeletesIt() throws Exception {
		fired.clear();
		// Without group names, the job and its trigger are stored under the job's own name in
		// nisJobGroupName and nisTriggerGroupName, as the lookups after removal show.
		manager.addJob("early", data("e"), RecordingJob.class, "0 0 4 * * ?");
		manager.startJob();
		manager.modifyJobTime("early", "* * * * * ?");
		assertEquals("early e", fired.poll(5, TimeUnit.SECONDS));
		manager.removeJob("early");
		assertNull(manager.getScheduler().getJobDetail("early", "nisJobGroupName"));
		assertNull(manager.getScheduler().getTrigger("early", "nisTriggerGroupName"));
	}

	@Test
	public void startJobBringsBackAPausedScheduler() throws Exception {
		// Starting first makes the test independent of the state earlier tests left. Pausing puts
		// the scheduler in standby, and startJob leaves it again.
		manager.startJob();
		manager.pauseJob();
		assertTrue(manager.getScheduler().isInStandbyMode());
		manager.startJob();
		assertFalse(manager.getScheduler().isInStandbyMode());
	}
}
