/*
 * Converts between Date objects and text in several fixed patterns, spells hours and minutes in
 * Chinese numerals, and shifts or compares dates by day, month and year. Each pattern has one
 * static formatter that its format and parse methods share; formatting a null date yields an empty
 * string, and a failed parse yields null. One static Calendar backs addDayFromDate and
 * getUpperDateTimeString, while the other date arithmetic takes a fresh Calendar per call. Month
 * bounds come back as text built from the yyyy-MM-dd formatter plus a fixed clock time.
 */
package com.norrelor.zy.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 时间相关方法
 */
public class LYDate extends Date {

	/**
	 * Each pattern is formatted and parsed by this single static instance on every call; a parse
	 * mismatch raises ParseException, which the wrappers below turn into null.
	 */
	private static DateFormat dateTimeF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static DateFormat dateShortTimeF = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
	public static DateFormat dateShortTimeY = new SimpleDateFormat(
			"yyyy");
    public static DateFormat dateE = new SimpleDateFormat("yyyy-MM");
	public static DateFormat dateF = new SimpleDateFormat("yyyy-MM-dd");
	private static DateFormat shortDateTimeF = new SimpleDateFormat("MM-dd HH:mm");
	private static DateFormat shortDateF = new SimpleDateFormat("MM-dd");
	public static DateFormat shortTimeF = new SimpleDateFormat("HH:mm");
	/**
	 * Only addDayFromDate and getUpperDateTimeString use this; each resets it with setTime before
	 * reading it.
	 */
	private static Calendar calendar = Calendar.getInstance();

	public static String getDateTimeString(Date date) {
		if (date == null)
			return "";
		return dateTimeF.format(date);
	}

	/**
	 * Logs and returns null when the text does not match yyyy-MM-dd HH:mm:ss, so callers must
	 * handle null.
	 */
	public static Date getDateFromDateTimeString(String dateTimeString) {
		try {
			return dateTimeF.parse(dateTimeString);
		} catch (ParseException e) {
			Log.e("getDateg: ", "ads");
			return null;
		}
	}

    public static String getDateShortTimeString(Date date) {
        if (date == null)
            return "";
        return dateShortTimeF.format(date);
    }

    public static Date getDateFromDateShortTimeString(String dateShortTimeString) {
        try {
            return dateShortTimeF.parse(dateShortTimeString);
        } catch (ParseException e) {
            return null;
        }
    }
    public static String getDateShortTimeyearString(Date date) {
        if (date == null)
            return "";
        return dateShortTimeY.format(date);
    }

    /**
     * Only the year is read, so the result falls on January 1 at 00:00 of that year in the default
     * time zone.
     */
    public static Date getDateFromDateShortTimeyearString(String dateShortTimeString) {
        try {
            return dateShortTimeY.parse(dateShortTimeString);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getYearAndMonthString(Date date) {
        if (date == null)
            return "";
        return dateE.format(date);
    }

	public static String getDateString(Date date) {
		if (date == null)
			return "";
		return dateF.format(date);
	}

	public static Date getDateFromDateString(String dateString) {
		try {
			return dateF.parse(dateString);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getShortDateTimeString(Date date) {
		if (date == null)
			return "";
		return shortDateTimeF.format(date);
	}

	public static String getShortDateString(Date date) {
		if (date == null)
			return "";
		return shortDateF.format(date);
	}

	public static String getShortTimeString(Date date) {
		if (date == null)
			return "";
		return shortTimeF.format(date);
	}

	/**
	 * Adding to DAY_OF_YEAR rolls over into neighbouring months and years as needed, and a
	 * negative sum moves back.
	 */
	public static Date addDayFromDate(Date date, int addDaySum) {
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_YEAR, addDaySum);
		return calendar.getTime();
	}



	/**
	 * Example: 13:05 gives 十三时五分, from toUpperNumber on "13" and "5"; any exception is printed and
	 * the empty result is returned.
	 */
	public static String getUpperDateTimeString(Date date) {
		String result = "";
		int hour = 0;
		int minute = 0;

		try {
			calendar.setTime(date);

			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);

			result = toUpperNumber(String.valueOf(hour)) + "时"
					+ toUpperNumber(String.valueOf(minute)) + "分";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Reads only the first two digits, after padding one-digit input with a zero: "7" becomes "07"
	 * and gives 七, "25" gives 二十五, and "0" gives 零.
	 */
	public static String toUpperNumber(String number) {
		String result = "";

		if (number == null || number.equals(""))
			return result;

		if (number.length() == 1)
			number = "0" + number;

		String firstStr = number.substring(0, 1);
		String secondStr = number.substring(1, 2);

		int firstInt = Integer.valueOf(firstStr);
		int secondInt = Integer.valueOf(secondStr);

		String[] upperArray = { "零", "一", "二", "三", "四", "五", "六", "七", "八",
				"九", "十" };
		if (firstInt == 0) {
			result = upperArray[secondInt];
		} else if (firstInt == 1) {
			// A leading 1 drops its digit: 10 is 十 and 16 is 十六, not 一十六.
			if(secondInt == 0){
				result = upperArray[10];
			}else{
				result = upperArray[10] + upperArray[secondInt];
			}

		} else {
			if (secondInt == 0) {
				result = upperArray[firstInt] + upperArray[10];
			} else {
				result = upperArray[firstInt] + upperArray[10]
						+ upperArray[secondInt];
			}
		}

		return result;
	}

	/**
	 * Returns the first day of the month that holds time, as text: a time on the 17th gives that
	 * month's 1st in yyyy-MM-dd form with 00:00:00 appended.
	 */
	public static String getFirstDay(Date time) {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(time);
		Date theDate = cal.getTime();


		GregorianCalendar gcLast = (GregorianCalendar)Calendar.getInstance();
		gcLast.setTime(theDate);
		//设置为1号,当前日期既为本月第一天
		gcLast.set(Calendar.DAY_OF_MONTH, 1);
		String day_first = LYDate.dateF.format(gcLast.getTime());
		StringBuffer str = new StringBuffer().append(day_first).append(" 00:00:00");

		day_first = str.toString();

		return day_first;
	}

	public static String getLastDay(Date time) {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(time);//把当前时间赋给日历
		// Moving to the 1st before adding a month stops Calendar from clamping. Otherwise the 31st
		// plus one month would land on the 30th of a 30-day month, and the step back would give
		// the 29th.
		cal.set(Calendar.DAY_OF_MONTH, 1);  //设置为本月1号
		cal.add(Calendar.MONTH, 1 );  //设置为下一个月
		cal.add(Calendar.DATE, -1);  //减一天，变为当月最后一天
		Date theDate = cal.getTime();
		String day_last = LYDate.dateF.format(theDate);
		StringBuffer str = new StringBuffer().append(day_last).append(" 23:59:59");

		day_last = str.toString();

		return day_last;
	}

	/**
	 * Subtracts minutes from a yyyy-MM-dd HH:mm:ss string: 30 turns 10:45:00 into 10:15:00, and a
	 * negative argument moves forward.
	 */
	public static Date addMinute(String time,int  minute){//减去分钟
		Date date = LYDate.getDateFromDateTimeString(time);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(GregorianCalendar.MINUTE, 0 - minute);
		Date theDate = calendar.getTime();
		return theDate;
	}
	/**
	 * Counts whole days from fDate to oDate in milliseconds, truncated toward zero: 36 hours gives
	 * 1, and an earlier oDate gives a negative count.
	 */
	public static int daysOfTwo(Date fDate, Date oDate) {
		long day1 = fDate.getTime();
		long day2 = oDate.getTime();
		long time = day2 - day1;
		int day = (int)(time/1000/60/60/24);
		return day;
	}
	//返回相差天数
	public static int differentDays(Date date1,Date date2)
	{
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		int day1= cal1.get(Calendar.DAY_OF_YEAR);
		int day2 = cal2.get(Calendar.DAY_OF_YEAR);

	    int year1 = cal1.get(Calendar.YEAR);

		int year2 = cal2.get(Calendar.YEAR);

		// Counts calendar days, not elapsed time. Each year from year1 up to year2 adds 365, or
		// 366 in a leap year (divisible by 4 but not 100, or by 400), and the day-of-year gap is
		// added after. Day 365 of a common year to day 2 of the next gives 365 + 2 - 365 = 2.
		if(year1 != year2)   //不同年
		{
			int timeDistance = 0 ;
			for(int i = year1 ; i < year2 ; i ++)
			{
				if(i%4==0 && i%100!=0 || i%400==0)    //闰年
				{
					timeDistance += 366;
				}
				else    //不是闰年
				{
					timeDistance += 365;
				}
			}

			return timeDistance + (day2-day1) ;
		}
		else    //同一年
		{
			System.out.println("判断day2 - day1 : " + (day2-day1));
			return day2-day1;
		}
	}
	public static Date addDay(Date date,int day){//增加天
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(date);
		cal.add(GregorianCalendar.DATE, day);
		Date theDate = cal.getTime();
		return theDate;
	}
	public static Date decDay(Date date,int day){//减少天
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(date);
		cal.add(GregorianCalendar.DATE, 0 - day);
		Date theDate = cal.getTime();
		return theDate;
	}
	/**
	 * Calendar.add clamps the day, so the 31st moved one month into a 30-day month lands on the
	 * 30th; decMonth behaves the same.
	 */
	public static Date addMonth(Date date,int num){//增加月
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(date);
		cal.add(GregorianCalendar.MONTH, num);
		Date theDate = cal.getTime();
		return theDate;
	}
	public static Date decMonth(Date date,int num){//减少月
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(date);
		cal.add(GregorianCalendar.MONTH, 0 - num);
		Date theDate = cal.getTime();
		return theDate;
	}
	public static Date addYear(Date date,int num){//增加年
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(date);
		cal.add(GregorianCalendar.YEAR, num);
		Date theDate = cal.getTime();
		return theDate;
	}
	public static Date decYear(Date date,int num){//减少年
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(date);
		cal.add(GregorianCalendar.YEAR, 0 - num);
		Date theDate = cal.getTime();
		return theDate;
	}
	/**
	 * Left-pads values below 10 with one zero: 3 gives "03", 12 gives "12".
	 */
	public static String makemonthtrue(int i){
		String monthtemp;
		if (i<10) {
			monthtemp="0"+i;
		}else{
			monthtemp=""+i;
		}
		return monthtemp;
	}
	/**
	 * Parses yyyy-MM-dd and appends the Chinese day name to 星期. If parsing fails, the stack trace
	 * is printed and today's name is returned, because c keeps the current time from
	 * Calendar.getInstance.
	 */
	public static String Weeknum(String time){
		String Week = "星期";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.MONDAY:
			Week += "一";

			break;
		case Calendar.TUESDAY:
			Week += "二";

			break;
		case Calendar.WEDNESDAY:
			Week += "三";

			break;
		case Calendar.THURSDAY:
			Week += "四";

			break;
		case Calendar.FRIDAY:
			Week += "五";

			break;
		case Calendar.SATURDAY:
			Week += "六";

			break;
		case Calendar.SUNDAY:
			Week += "日";

			break;
		}
		return Week;
	}
	/**
	 * Returns 1 for Monday through 7 for Sunday instead of Calendar's Sunday-first numbering; a
	 * failed parse falls back to today, as in Weeknum.
	 */
	public static int  Weeknum2(String time){
		String Week = "星期";
		int weeknum=0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		switch (c.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.MONDAY:
				Week += "一";
				weeknum=1;
				break;
			case Calendar.TUESDAY:
				Week += "二";
				weeknum=2;
				break;
			case Calendar.WEDNESDAY:
				Week += "三";
				weeknum=3;
				break;
			case Calendar.THURSDAY:
				weeknum=4;
				Week += "四";

				break;
			case Calendar.FRIDAY:
				weeknum=5;
				Week += "五";

				break;
			case Calendar.SATURDAY:
				weeknum=6;
				Week += "六";

				break;
			case Calendar.SUNDAY:
				weeknum=7;
				Week += "日";

				break;
		}
		return weeknum;
	}
}
