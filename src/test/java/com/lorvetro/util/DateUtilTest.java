/*
 * Checks DateUtil's parsing, formatting, month-boundary and day-list helpers against fixed
 * timestamps. Each expected value is compared as text, formatted with a pattern from
 * TimeConstants, and every fixture is parsed through the one full year-to-second pattern.
 */
package com.lorvetro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.List;

import org.junit.Test;

public class DateUtilTest implements TimeConstants {

	/**
	 * A text that fails to parse gives null, as the conversion test shows, so a mistyped fixture
	 * surfaces as a failure in the caller.
	 */
	private static Date date(String text) {
		return DateUtil.convertStringToDate(text, YYYY_MM_DD_HH24_MM_SS);
	}

	@Test
	public void firstAndLastDayOfMonth() {
		// The first day is set to 00:00:00 and the last day to 23:59:59; 2024 is a leap year, so
		// February ends on the 29th, while 2023 ends on the 28th.
		assertEquals("2024-02-01 00:00:00", DateUtil.getFirstDayOfMonth(date("2024-02-17 15:42:09"), YYYY_MM_DD_HH24_MM_SS));
		assertEquals("2024-02-29 23:59:59", DateUtil.getLastDayOfMonth(date("2024-02-17 03:42:09"), YYYY_MM_DD_HH24_MM_SS));
		assertEquals("2023-02-28", DateUtil.getLastDayOfMonth(date("2023-02-01 00:00:00"), YYYY_MM_DD));
	}

	@Test
	public void dayListsIncludeBeginExcludeEndAndSkipWeekends() {
		// Friday 2024-03-01 10:00 to Friday 2024-03-08 09:00
		List<Date> days = DateUtil.getDateList(date("2024-03-01 10:00:00"), date("2024-03-08 09:00:00"));
		// Starting Friday 1 March at 10:00, each step adds one day and keeps 10:00. 8 March at
		// 10:00 is after the 09:00 end, so the list ends at 7 March with seven entries.
		assertEquals(7, days.size());
		assertEquals("2024-03-07 10:00:00", DateUtil.getFormatDate(days.get(6), YYYY_MM_DD_HH24_MM_SS));
		List<Date> working = DateUtil.getWorkingdayList(date("2024-03-01 10:00:00"), date("2024-03-08 09:00:00"));
		// Saturday 2 and Sunday 3 March are dropped, leaving 1, 4, 5, 6 and 7 March, so index 1 is
		// Monday the 4th.
		assertEquals(5, working.size());
		assertEquals("2024-03-04", DateUtil.getFormatDate(working.get(1), YYYY_MM_DD));
		assertEquals(7, DateUtil.getListOfDayOfWeek(days).size());
		// A begin after the end gives an empty list rather than an exception.
		assertEquals(0, DateUtil.getDateList(date("2024-03-02 00:00:00"), date("2024-03-01 00:00:00")).size());
	}

	@Test
	public void conversionsAndParts() {
		long seconds = DateUtil.convertStringToTimestamp("2024-03-05 06:07:08", YYYY_MM_DD_HH24_MM_SS);
		// Text to epoch seconds and back; the compact pattern yields the same fields without
		// separators.
		assertEquals("20240305060708", DateUtil.convertTimestampToString(seconds, YYYYMMDDHH24MMSS));
		// Unparseable text gives 0 here.
		assertEquals(0, DateUtil.convertStringToTimestamp("not a date", YYYY_MM_DD));
		assertNull(DateUtil.convertStringToDate("not a date", YYYY_MM_DD));
		Date date = date("2024-03-05 06:07:08");
		// Day and month come back without leading zeros, "5" and "3".
		assertEquals("5", DateUtil.getDDFromDate(date));
		assertEquals("3", DateUtil.getMMFromDate(date));
		assertEquals("2024", DateUtil.getYYFromDate(date));
		assertEquals(DateUtil.getCurrentDate(), DateUtil.getSomeDate(YYYY_MM_DD, 0));
		assertEquals(DateUtil.getSomeDate(YYYY_MM_DD, -1), DateUtil.getDateOfYesterday(YYYY_MM_DD));
	}

	@Test(expected = NullPointerException.class)
	public void missingPatternIsRefused() {
		// A blank pattern makes getCurrentDate throw NullPointerException, the behaviour pinned
		// here.
		DateUtil.getCurrentDate(" ");
	}
}
