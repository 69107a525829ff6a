/*
 * Offers two date helpers. One compares a "yyyy-M-d" string with local midnight today. The other
 * formats the time left until a millisecond timestamp, using localized string resources from the
 * application context.
 */
package com.Cloud.Mall.utils;

import com.Cloud.Mall.R;
import com.Cloud.Mall.configs.TApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 功能描述：日期工具类<br>
 */
public class DateUtil {

	/**
	 * 日期是否晚于今天
	 * 
	 * @param date
	 *            日期，如 "2026-3-5"
	 * @return 今天及以前、或不是日期时返回false
	 */
	public static boolean isGreaterToday(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// over, but still accepts zero-padded input like "2026-03-05".
		format.setLenient(false);
		try {
			Date day = format.parse(date);
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			// The comparison is strictly greater than midnight today, so today's date, which
			// parses to exactly midnight, returns false and tomorrow returns true.
			return day.getTime() > today.getTimeInMillis();
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 距结束时间的剩余时间，如 "剩余时间：6天23小时59分钟"，不足一分钟按一分钟计
	 * 
	 * @param endTime
	 *            结束时间（毫秒）
	 * @return 已结束时返回结束提示
	 */
	public static String getRemainingTime(long endTime) {
		// Adding 59999 before dividing rounds up to whole minutes: 61 seconds left gives 2, one
		// millisecond left gives 1, and an end time already passed gives 0 or less.
		long minutes = (endTime - System.currentTimeMillis() + 59999) / 60000;
		if (minutes <= 0) {
			return TApplication.context.getString(R.string.time_remaining_failure);
		}
		// The minutes are split into days, remaining hours and remaining minutes; for example
		// 10079 minutes is 6 days, 23 hours and 59 minutes.
		return TApplication.context.getString(R.string.time_remaining)
				+ TApplication.context.getString(R.string.time_remaining_day, minutes / (24 * 60))
				+ TApplication.context.getString(R.string.time_remaining_hours, minutes / 60 % 24)
				+ TApplication.context.getString(R.string.time_remaining_minutes, minutes % 60);
	}
}
