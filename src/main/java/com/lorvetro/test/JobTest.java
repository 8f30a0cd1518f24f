/*
 * A Quartz job that prints the name of its job detail, then each key=value pair of its job data
 * map, to standard output.
 */
package com.lorvetro.test;

import java.util.Map;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 测试任务: 打印任务名与传入的参数
 */
public class JobTest implements Job {

	public void execute(JobExecutionContext context) throws JobExecutionException {
		System.out.println("任务:" + context.getJobDetail().getName());
		for (Object entry : context.getJobDetail().getJobDataMap().entrySet()) {
			Map.Entry<?, ?> data = (Map.Entry<?, ?>) entry;
			System.out.println(data.getKey() + "=" + data.getValue());
		}
	}
}
