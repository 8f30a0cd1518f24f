/*
 * Wraps one Quartz scheduler and registers jobs on it, either to fire once right away or on a cron
 * expression, then lets callers retime, remove, start, pause and shut it down. The scheduler field
 * is the only shared state, taken from the default factory or passed in. The shorter addJob
 * overloads file each job under one fixed job group and its trigger under one fixed trigger group,
 * naming the trigger after the job, and the one-argument removeJob and two-argument modifyJobTime
 * rely on that pairing to find them again. Triggers fire only once startJob has started the
 * scheduler, which is why main adds its job first and starts afterwards.
 */
package com.lorvetro.util;

import com.lorvetro.test.JobTest;

import java.util.HashMap;
import java.util.Map;

import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerUtils;
import org.quartz.impl.StdSchedulerFactory;

/**
 * 定时器辅助类
 */
public final class QuartzManager {

    /**
     * JOB_GROUP_NAME
     */
    private final String JOB_GROUP_NAME = "nisJobGroupName";

    /**
     * TRIGGER_GROUP_NAME
     */
    private final String TRIGGER_GROUP_NAME = "nisTriggerGroupName";

    /**
     * Scheduler
     */
    private Scheduler scheduler;

    /**
     * 默认的定时器
     */
    public QuartzManager() {

        // Uses the factory's default scheduler; if obtaining it fails, the field stays null.
        createDefaultScheduler();
    }

    /**
     * @param scheduler scheduler
     */
    public QuartzManager(Scheduler scheduler) {

        // The given scheduler is stored as is; a null here is tested only by startJob, pauseJob
        // and shutDownJob.
        this.scheduler = scheduler;
    }

    /**
     * 获取创建默认的定时器
     */
    private void createDefaultScheduler() {

        try {
            // getDefaultScheduler hands back the same scheduler instance on repeated calls in one
            // JVM, so managers built with the default constructor share it.
            this.scheduler = StdSchedulerFactory.getDefaultScheduler();
        }
        catch (SchedulerException e) {
            // The failure is only printed, so construction still succeeds with a null scheduler.
            e.printStackTrace();
        }
    }

    /**
     * getScheduler
     * @return Scheduler Object
     */
    public Scheduler getScheduler() {

        return scheduler;
    }

    /**
     * 增加任务，不带参数
     * @param jobName 任务名字
     * @param jobClass 任务的执行类
     */
    public void addJob(String jobName, Class<?> jobClass) {

        try {

            // The job goes into the fixed job group; a name already registered there makes
            // scheduleJob throw, which surfaces as the RuntimeException below.
            JobDetail jobDetail = new JobDetail(jobName, JOB_GROUP_NAME, jobClass);//任务名，任务组，任务执行类

            // 触发器
            Trigger simpleTrigger = TriggerUtils.makeImmediateTrigger(jobName, 0, 0l);
            // Repeat count 0 and interval 0 give a trigger that fires once, as soon as the
            // scheduler runs; it carries the job's name and is moved into the fixed trigger group
            // so removeJob(jobName) can find it.
            simpleTrigger.setGroup(TRIGGER_GROUP_NAME);//触发器名,触发器组
            this.scheduler.scheduleJob(jobDetail, simpleTrigger);
        }
        catch (Exception e) {
            e.printStackTrace();
            // Checked scheduler exceptions become an unchecked RuntimeException whose message
            // carries the original exception's text.
            throw new RuntimeException("增加任务出现异常:" + e);
        }

    }

    /**
     * 增加任务,带有参数Map
     * @param jobName 任务名字
     * @param dataMap 带有参数的Map
     * @param jobClass 任务的执行类
     */
    public void addJob(String jobName, Map<?, ?> dataMap, Class<?> jobClass) {

        try {
            if (dataMap == null) {
                // A null map falls back to the two-argument overload, giving the same one-shot
                // trigger with no job data.
                addJob(jobName, jobClass);
            }

            else {
                JobDetail jobDetail = new JobDetail(jobName, JOB_GROUP_NAME, jobClass);//任务名，任务组，任务执行类
                JobDataMap jobDataMap = jobDetail.getJobDataMap();//可通过getJobDetail获取JobDataMap.可以给JobDataMap传值
                // The map's entries are copied into the job's data map, where the job can read
                // them when it runs.
                jobDataMap.putAll(dataMap);
                Trigger simpleTrigger = TriggerUtils.makeImmediateTrigger(jobName, 0, 0l);
                simpleTrigger.setGroup(TRIGGER_GROUP_NAME);//触发器名,触发器组
                this.scheduler.scheduleJob(jobDetail, simpleTrigger);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("增加任务出现异常:" + e);
        }

    }

    /**
     * 增加任务,带有参数Map
     * @param jobName 任务名字
     * @param dataMap 带有参数的Map
     * @param jobClass 任务的执行类
     * @param cronExpression 定时器时间表达是
     */
    public void addJob(String jobName, Map<?, ?> dataMap, Class<?> jobClass, String cronExpression) {

        try {
            JobDetail jobDetail = new JobDetail(jobName, JOB_GROUP_NAME, jobClass);//任务名，任务组，任务执行类
            JobDataMap jobDataMap = jobDetail.getJobDataMap();//可通过getJobDetail获取JobDataMap.可以给JobDataMap传值
            // Unlike the overload above, a null map does not delegate; the job simply gets empty
            // data.
            if (dataMap != null)
                jobDataMap.putAll(dataMap);
            // The cron trigger reuses the job name in the fixed trigger group; an expression the
            // CronTrigger constructor cannot parse throws here and is rethrown as
            // RuntimeException.
            CronTrigger cronTrigger = new CronTrigger(jobName, TRIGGER_GROUP_NAME, cronExpression);
            this.scheduler.scheduleJob(jobDetail, cronTrigger);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("增加任务出现异常:" + e);
        }

    }

    /**
     * 增加任务,带有参数Map
     * @param jobName 任务名字
     * @param jobGroupName 任务组名
     * @param triggerName 触发器名
     * @param triggerGroupName 触发器组名
     * @param dataMap 带有参数的Map
     * @param jobClass 任务的执行类
     * @param cronExpression 定时器时间表达是
     */
    public void addJob(String jobName, String jobGroupName, String triggerName, String triggerGroupName, Map<?, ?> dataMap, Class<?> jobClass,
            String cronExpression) {

        try {
            JobDetail jobDetail = new JobDetail(jobName, jobGroupName, jobClass);//任务名，任务组，任务执行类
            JobDataMap jobDataMap = jobDetail.getJobDataMap();//可通过getJobDetail获取JobDataMap.可以给JobDataMap传值
            if (dataMap != null)
                jobDataMap.putAll(dataMap);
            // Job and trigger names and groups are all caller-chosen, so only the four-argument
            // removeJob with the same names can remove this job.
            CronTrigger cronTrigger = new CronTrigger(triggerName, triggerGroupName, cronExpression);
            this.scheduler.scheduleJob(jobDetail, cronTrigger);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("增加任务出现异常:" + e);
        }

    }

    /**
     * 增加任务,带有参数Map, 使用指定的触发器
     * @param jobName 任务名字
     * @param jobGroupName 任务组名
     * @param dataMap 带有参数的Map
     * @param jobClass 任务的执行类
     * @param trigger 触发器
     */
    public void addJob(String jobName, String jobGroupName, Map<?, ?> dataMap, Class<?> jobClass, Trigger trigger) {

        try {
            JobDetail jobDetail = new JobDetail(jobName, jobGroupName, jobClass);//任务名，任务组，任务执行类
            JobDataMap jobDataMap = jobDetail.getJobDataMap();//可通过getJobDetail获取JobDataMap.可以给JobDataMap传值
            if (dataMap != null)
                jobDataMap.putAll(dataMap);
            // The caller's trigger is scheduled unchanged, so its own name and group are what
            // later pause or unschedule calls need.
            this.scheduler.scheduleJob(jobDetail, trigger);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("增加任务出现异常:" + e);
        }

    }

    /**
     * 修改一个任务的触发时间(使用默认的任务组名，触发器名，触发器组名)
     * @param jobName
     * @param cronExpression
     */
    public void modifyJobTime(String jobName, String cronExpression) {

        try {
            //trigger我们可以理解为执行的具体参数有执行的时间，时间间隔等等，一个jobDetail（即Job）可以有多个trigger（触发规则确定后，即开始执行）
            CronTrigger cronTrigger = (CronTrigger) this.scheduler.getTrigger(jobName, TRIGGER_GROUP_NAME);
            // A trigger that does not exist is ignored silently; a trigger that is not a
            // CronTrigger, such as one from the immediate overloads, fails the cast above with
            // ClassCastException, rethrown as RuntimeException.
            if (cronTrigger == null) {
                return;
            }

            String oldTime = cronTrigger.getCronExpression();
            // Expressions equal apart from letter case count as unchanged and nothing is touched.
            if (!cronExpression.equalsIgnoreCase(oldTime)) {
                // 时间表达式变化时，移除旧任务并以新表达式重新添加
                JobDetail jobDetail = scheduler.getJobDetail(jobName, JOB_GROUP_NAME);//获取jobDetail
                // Data map and class are read before removeJob, because deleting the job discards
                // its detail, and they are what the cron overload needs to rebuild it under the
                // same name.
                JobDataMap jobDataMap = jobDetail.getJobDataMap();//获取job参数
                Class<?> jobClass = jobDetail.getJobClass();//获取jobClass
                removeJob(jobName);
                // Re-adding through the four-argument overload puts the job back in the fixed
                // groups, now with a cron trigger named after the job.
                addJob(jobName, jobDataMap, jobClass, cronExpression);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("修改任务触发时间出现异常:" + e);
        }
    }

    /**
     * 修改一个任务的触发时间(指定触发器名，触发器组名)
     * @param triggerName
     * @param triggerGroupName
     * @param cronExpression
     */
    public void modifyJobTime(String triggerName, String triggerGroupName, String cronExpression) {

        try {
            //trigger我们可以理解为执行的具体参数-执行的时间，时间间隔等等-，一个jobDetail（即Job）可以有多个trigger（触发规则确定后，即开始执行）
            CronTrigger cronTrigger = (CronTrigger) this.scheduler.getTrigger(triggerName, triggerGroupName);
            if (cronTrigger == null) {
                return;
            }

            String oldTime = cronTrigger.getCronExpression();
            if (!cronExpression.equalsIgnoreCase(oldTime)) {
                // 修改时间表达式
                cronTrigger.setCronExpression(cronExpression);
                // getTrigger hands back a copy, so the scheduler must take the changed trigger.
                scheduler.rescheduleJob(triggerName, triggerGroupName, cronTrigger);
                // Resuming makes a trigger that had been paused fire again under the new
                // expression.
                scheduler.resumeTrigger(triggerName, triggerGroupName);//重启触发器
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("修改任务触发时间出现异常:" + e);
        }
    }

    /**
     * 移除一个任务(任务名和触发器名，任务组和触发器组相同)
     * @param jobName
     */
    public void removeJob(String jobName) {

        try {

            // Pausing first keeps the trigger from firing during removal; unscheduling then drops
            // it and deleting removes the job detail. This only matches jobs added through the
            // fixed-group overloads.
            scheduler.pauseTrigger(jobName, TRIGGER_GROUP_NAME);//停止触发器
            scheduler.unscheduleJob(jobName, TRIGGER_GROUP_NAME);//移除触发器
            scheduler.deleteJob(jobName, JOB_GROUP_NAME);//删除任务
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("移除任务出现异常:" + e);
        }
    }

    /**
     * 移除一个任务(任务名,任务组名，触发器名，触发器名组都是指定的)
     * @param jobName
     * @param jobGroupName
     * @param triggerName
     * @param triggerGroupName
     */
    public void removeJob(String jobName, String jobGroupName, String triggerName, String triggerGroupName) {

        try {

            // Same pause, unschedule, delete order, using the caller's names instead of the fixed
            // groups.
            scheduler.pauseTrigger(triggerName, triggerGroupName);//停止触发器
            scheduler.unscheduleJob(triggerName, triggerGroupName);//移除触发器
            scheduler.deleteJob(jobName, jobGroupName);//删除任务

        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("移除任务出现异常:" + e);
        }
    }
    
    /**
     * 启动定时器
     */
    public void startJob() {
        // Starts a scheduler that was never started or was put in standby by pauseJob; one already
        // running is left alone.
        try {
            //判断调度器是否尚未启动或处于暂停状态
            if(scheduler != null && (!scheduler.isStarted() || scheduler.isInStandbyMode())) 
                scheduler.start(); //启动定时器
        } catch (SchedulerException e) {
            e.printStackTrace();
            throw new RuntimeException("启动scheduler出现异常:" + e);
        }
    }
    
    /**
     * 暂停定时器
     */
    public void pauseJob() {
        try {
            // Standby stops triggers firing but keeps every job and trigger registered, so
            // startJob can resume them.
            if(scheduler != null && !scheduler.isInStandbyMode()) 
                scheduler.standby();    //暂停定时器
        } catch (SchedulerException e) {
            e.printStackTrace();
            throw new RuntimeException("暂停scheduler出现异常:" + e);
        }
    }
    
    /**
     * 关闭定时器
     */
    public void shutDownJob() {
        try {
            // A Quartz scheduler cannot be started again after shutdown, so startJob would then
            // throw and a new scheduler is needed.
            if(scheduler != null && !scheduler.isShutdown()) 
                scheduler.shutdown();
        } catch (SchedulerException e) {
            e.printStackTrace();
            throw new RuntimeException("关闭scheduler出现异常:" + e);
        }
    }
    

    public static void main(String[] args) {

        QuartzManager manager = new QuartzManager();
        Map<String,String> map = new HashMap<String,String>();
        map.put("aa", "111");
        map.put("bb", "111");
        // The two entries become job data for job1, which fires once as soon as startJob below
        // starts the scheduler.
        manager.addJob("job1", map, JobTest.class);

        manager.startJob();

    }
}
