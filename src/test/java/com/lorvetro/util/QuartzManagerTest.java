package com.lorvetro.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;

public class QuartzManagerTest {

	/** "jobName data" of each firing */
	static final BlockingQueue<String> fired = new LinkedBlockingQueue<String>();

	public static class RecordingJob implements Job {
		public void execute(JobExecutionContext context) {
			fired.add(context.getJobDetail().getName() + " " + context.getMergedJobDataMap().get("data"));
		}
	}

	private static QuartzManager manager = new QuartzManager();

	@AfterClass
	public static void shutDown() {
		manager.shutDownJob();
	}

	private static Map<String, String> data(String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", value);
		return map;
	}

	@Test
	public void changedCronExpressionIsTheOneTheSchedulerUses() throws Exception {
		manager.addJob("nightly", "jobs", "nightlyTrigger", "triggers", data("n"), RecordingJob.class, "0 0 3 * * ?");
		manager.startJob();
		manager.modifyJobTime("nightlyTrigger", "triggers", "* * * * * ?");
		CronTrigger trigger = (CronTrigger) manager.getScheduler().getTrigger("nightlyTrigger", "triggers");
		assertEquals("* * * * * ?", trigger.getCronExpression());
		assertEquals("nightly n", fired.poll(5, TimeUnit.SECONDS));
		manager.removeJob("nightly", "jobs", "nightlyTrigger", "triggers");
	}
}
