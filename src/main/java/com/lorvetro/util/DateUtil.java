package com.lorvetro.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * DateUtil 日期工具类<br/>
 */
public final class DateUtil implements TimeConstants
{
	
	/**
	 * 私有的构造方法(该类不能实例化,必须使用静态方法来调用)
	 */
	private DateUtil()
	{
	
	}
	
	/**
	 * getCurrentDate<br/>
	 * 获取当前日期
	 * @return String 返回日期(格式为yyyy-MM-dd)
	 */
	public static String getCurrentDate()
	{
		// A new SimpleDateFormat is made on every call because instances are not thread-safe to
		// share.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
	
	/**
	 * getCurrentDate<br/>
	 * 获取当前日期
	 * @param pattern 时间格式
	 * @return String 返回指定格式的日期
	 */
	public static String getCurrentDate(String pattern)
	{
		if(StringUtil.isEmpty(pattern))
		{
			throw new NullPointerException("\u672a\u89c4\u5b9a\u65f6\u95f4\u683c\u5f0f.");
		}
		return new SimpleDateFormat(pattern).format(new Date());
	}
	
	/**
	 * getDateOfYesterday<br/>
	 * 获得昨天日期
	 * @param pattern 时间格式
	 * @return String 返回指定格式的日期
	 */
	public static String getDateOfYesterday(String pattern)
	{
		Calendar calendar = Calendar.getInstance();
		// Calendar.add carries across month and year ends. For example, the 1st of March gives the
		// last day of February.
		calendar.add(Calendar.DAY_OF_MONTH,-1);
		Date today = calendar.getTime();
		return getFormatDate(today,pattern);
	}
	/**
	 * getSomeDate<br/>
	 * 获取某一时刻前后的时间,如当前时刻的前一天
	 * @param pattern 时间的输出格式
	 * @param days 相距当前时间的天数,负数为过去,正数为将来
	 * @return 某一时刻的前后时间
	 */
	public static String getSomeDate(String pattern, int days)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		Date someday = calendar.getTime();
		return getFormatDate(someday, pattern);
	}
	
	/**
	 * getSomeHour<br/>
	 * 获取某一时刻前后的时间,以小时为单位，如当前时刻的前一小时
	 * @param pattern 时间的输出格式
	 * @param hours 相距当前时间的小时,负数为过去,正数为将来
	 * @return 某一时刻的前后时间
	 */
	public static String getSomeHour(String pattern, int hours)
	{
		Calendar calendar = Calendar.getInstance();
		// Adding hours rolls over into other days. For example, 23:00 plus 2 hours is 01:00 on the
		// next day.
		calendar.add(Calendar.HOUR_OF_DAY, hours);
		Date someday = calendar.getTime();
		return getFormatDate(someday, pattern);
	}
	
	/**
	 * getFirstDayOfMonth<br/>
	 * 获取月份的第一天日期返回
	 * @param date 当前日期
	 * @param pattern 时间格式
	 * @return String 返回的时间日期（为月份的第一天的日期）
	 */
	public static String getFirstDayOfMonth(Date date,String pattern)
	{
		if(StringUtil.isEmpty(pattern) || StringUtil.isEmpty(date))
		{
			throw new NullPointerException();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		//将日，时，分，秒全部设置为最小
		Integer minDateNum = calendar.getActualMinimum(Calendar.DATE);
		calendar.set(Calendar.DATE,minDateNum);
		// HOUR is the 12-hour field. Setting it to 0 together with AM gives midnight. MILLISECOND
		// keeps the value from date.
		calendar.set(Calendar.HOUR,calendar.getActualMinimum(Calendar.HOUR));
		calendar.set(Calendar.AM_PM,Calendar.AM);
		calendar.set(Calendar.MINUTE,calendar.getActualMinimum(Calendar.MINUTE));
		calendar.set(Calendar.SECOND,calendar.getActualMinimum(Calendar.SECOND));

		return getFormatDate(calendar.getTime(),pattern);
	}
	
	/**
	 * getLastDayOfMonth<br/>
	 * 获取月份的最后一天日期返回
	 * @param date 当前日期
	 * @param pattern 时间格式
	 * @return String 返回的时间日期
	 */
	public static String getLastDayOfMonth(Date date,String pattern)
	{
		if(StringUtil.isEmpty(pattern) || StringUtil.isEmpty(date))
		{
			throw new NullPointerException();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		//将日，时，分，秒全部设置为最大
		Integer maxDateNum = calendar.getActualMaximum(Calendar.DATE);
		calendar.set(Calendar.DATE,maxDateNum);
		// HOUR maximum 11 with PM gives 23:59:59.
		calendar.set(Calendar.HOUR,calendar.getActualMaximum(Calendar.HOUR));
		calendar.set(Calendar.AM_PM,Calendar.PM);
		calendar.set(Calendar.MINUTE,calendar.getActualMaximum(Calendar.MINUTE));
		calendar.set(Calendar.SECOND,calendar.getActualMaximum(Calendar.SECOND));

		return getFormatDate(calendar.getTime(),pattern);
	}

	/**
	 * getDDFromDate<br/>
	 * 获取日期对象中的日信息
	 * @param date 日期对象信息
	 * @return String 日信息
	 * date 为null时,报NullPointerException
	 */
	public static String getDDFromDate(Date date)
	{
		if(date == null)
		{
			throw new NullPointerException("\u672a\u5b58\u50a8\u65e5\u671f\u5bf9\u8c61");
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// The day is not zero-padded, so the 5th gives "5".
		return calendar.get(Calendar.DAY_OF_MONTH) + "";
	}
	
	/**
	 * getMMFromDate<br/>
	 * 获取日期对象中的月信息
	 * @param date 日期对象信息
	 * @return String 月信息(1-12)
	 * date 为null时,报NullPointerException
	 */
	public static String getMMFromDate(Date date)
	{
		if(date == null)
		{
			throw new NullPointerException();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.MONTH starts at 0, so 1 is added to give 1 to 12.
		return (calendar.get(Calendar.MONTH) + 1) + "";
	}
	
	/**
	 * getYYFromDate<br/>
	 * 获取日期对象中的年信息
	 * @param date 日期对象信息
	 * @return String 年信息
	 * date 为null时,报NullPointerException
	 */
	public static String getYYFromDate(Date date)
	{
		if(date == null)
		{
			throw new NullPointerException();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR) + "";
	}
	
	/**
	 * getDateList<br/>
	 * 获得两个日期中间的所有天数
	 * @param begin 起始日期
	 * @param end 终止日期
	 * @return List<Date> 日期列表
	 * begin或end为null时,报NullPointerException
	 */
	public static List<Date> getDateList(Date begin,Date end)
	{
		if(begin == null || end == null)
		{
			throw new NullPointerException();
		}
		List<Date> list = new ArrayList<Date>();
		Calendar startDay = Calendar.getInstance();
		Calendar endDay = Calendar.getInstance();
		startDay.setTime(begin);
		endDay.setTime(end);
		// begin is included and end is excluded, and every entry keeps begin's time of day. Equal
		// dates, or begin after end, give an empty list. From day 1 10:00 to day 3 09:00 the
		// result is day 1 and day 2. With an end of 11:00 on day 3, day 3 is also included.
		while(startDay.before(endDay))
		{
			list.add(startDay.getTime());
			startDay.add(Calendar.DAY_OF_MONTH,1);
		}
		return list;
	}
	
	/**
	 * getWorkingdayList<br/>
	 * 获得两个日期中间的所有工作日
	 * @param begin 起始日期
	 * @param end 终止日期
	 * @return List<Date> 日期列表
	 * begin或end为null时,报NullPointerException，本方法调用了getDateList方法
	 */
	public static List<Date> getWorkingdayList(Date begin,Date end)
	{
		if(begin == null || end == null)
		{
			throw new NullPointerException();
		}
		List<Date> day_list = getDateList(begin,end);
		List<Date> list = new ArrayList<Date>();
		Calendar startDay = Calendar.getInstance();
		for(int i = 0; i < day_list.size(); i++)
		{
			startDay.setTime(day_list.get(i));
			// Only Saturday and Sunday are dropped. No holidays are considered.
			if(startDay.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY
					&& startDay.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY)
			{
				list.add(day_list.get(i));
			}
		}
		return list;
	}
	
	/**
	 * getListOfDayOfWeek<br/>
	 * 给出日期的星期信息
	 * @param list List<Date> 日期列表
	 * @return List<String> 星期信息列表列表
	 */
	public static List<String> getListOfDayOfWeek(List<Date> list)
	{
		List<String> listOfDayOfWeek = new ArrayList<String>();
		Calendar day = Calendar.getInstance();
		// The output matches the input in size and order, with one label per date.
		for(Date date : list)
		{	
			day.setTime(date);
			switch (day.get(Calendar.DAY_OF_WEEK))
			{
				case Calendar.MONDAY:listOfDayOfWeek.add("\u661f\u671f\u4e00");break;
				case Calendar.TUESDAY:listOfDayOfWeek.add("\u661f\u671f\u4e8c");break;
				case Calendar.WEDNESDAY:listOfDayOfWeek.add("\u661f\u671f\u4e09");break;
				case Calendar.THURSDAY:listOfDayOfWeek.add("\u661f\u671f\u56db");break;
				case Calendar.FRIDAY:listOfDayOfWeek.add("\u661f\u671f\u4e94");break;
				case Calendar.SATURDAY:listOfDayOfWeek.add("\u661f\u671f\u516d");break;
				case Calendar.SUNDAY:listOfDayOfWeek.add("\u661f\u671f\u5929");break;
				default:break;
			}
		}
		
		return listOfDayOfWeek;
	}

	/**
	 * convertStringToTimestamp<br/>
	 * 将指定格式的String类型转换为Timestamp
	 * @param date  时间
	 * @param pattern 时间格式
	 * @return long 时间戳(以秒为单位),解析失败时返回0
	 */
	public static long convertStringToTimestamp(String date,String pattern)
	{
		if(StringUtil.isEmpty(date) || StringUtil.isEmpty(pattern))
		{
			throw new NullPointerException("\u53c2\u6570\u4e3aNULL");
		}
		long time = 0;
		try
		{
			// The date is parsed in the default time zone. Dividing by 1000 drops the
			// milliseconds, so 12:00:00.999 gives the same seconds as 12:00:00.
			time = new SimpleDateFormat(pattern).parse(date).getTime() / 1000L;
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * convertTimestampToString<br/>
	 * 将时间戳转换为指定格式的String
	 * @param time10 时间戳(以秒为单位)
	 * @param pattern 时间格式
	 * @return String 格式化的日期字符串
	 */
	public static String convertTimestampToString(long time10,String pattern)
	{
		if(StringUtil.isEmpty(pattern))
		{
			throw new NullPointerException("\u53c2\u6570\u4e3aNULL");
		}
		Date date = new Date();
		// The multiplier is a long literal, so the multiplication is done in long arithmetic.
		date.setTime(time10*1000L);//秒转换为毫秒
		return getFormatDate(date,pattern);
	}
	
	/**
	 * getFormatDate
	 * 根据时间格式(pattern)从Date中获取格式化的日期
	 * @param pattern (e.g. yyyy-MM-dd HH:mm:ss)
	 * @return 日期字符串
	 */
	public static String getFormatDate(Date date,String pattern)
	{
		if(StringUtil.isEmpty(pattern) || StringUtil.isEmpty(date))
		{
			throw new NullPointerException("\u53c2\u6570\u4e3aNULL");
		}
		return new SimpleDateFormat(pattern).format(date);
	}
	/**
	 * convertStringToDate
	 * 根据时间格式(pattern)从String中解析日期
	 * @param pattern (e.g. yyyy-MM-dd HH:mm:ss)
	 * @return 日期对象,解析失败时返回null
	 */
	public static Date convertStringToDate(String date,String pattern)
	{
		if(StringUtil.isEmpty(date) || StringUtil.isEmpty(pattern))
		{
			throw new NullPointerException();
		}
		Date parseDate = null;
		try
		{
			 // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
			 // rolls forward instead of failing. Text after the matched pattern is ignored.
			 parseDate = new SimpleDateFormat(pattern).parse(date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return parseDate;
	}
}
