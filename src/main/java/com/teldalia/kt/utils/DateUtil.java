/*
 * Static, stateless helpers for timestamps: the millisecond gap between two yyMMddHHmmss strings,
 * the Monday-to-Sunday week around a date, substring reshaping of fixed-width timestamp strings,
 * and midnight of the next day.
 */
package com.teldalia.kt.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DateUtil {
	private static String TAG = "DateUtil";
	
	@SuppressLint("SimpleDateFormat") 
	public static long calculateDate(String calTime, String nowTime) { 
		 long countTime = 0;
		 SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
	        try {
	        	Date calTimeDate = simpleDateFormat.parse(calTime);
	        	Date nowTimeDate = simpleDateFormat.parse(nowTime);
	        	// The result is calTime minus nowTime, so it is positive when calTime is later:
	        	// 140101160000 and 140101155900 give 60000.
	        	countTime = calTimeDate.getTime() - nowTimeDate.getTime();
			} catch (Exception e) {
				// Parse failures, null input included, are rethrown rather than returning the
				// initial zero.
				Log.e(TAG, "calculateDate exception>");
				e.printStackTrace();
				throw new IllegalArgumentException("calculateDate: unparseable time", e);
			}
	        return countTime;
	}
	
	/**
	 * 传入任意一天，传出该天所在的周
	 * 
	 * @param anyday
	 *            任意希望知道具体日期的一天
	 */
	public static List<Date> dateToWeek(Date anyday) {
		// getDay() is 0 for Sunday, so b counts days since Monday with Sunday as 6; a Wednesday
		// gives 2.
		int b = anyday.getDay() - 1;
		if (b == -1) {
			b = 6;
		}
		List<Date> dateList = new ArrayList<Date>();

		Long fTime = anyday.getTime() - b * 24 * 3600000;
		for (int a = 0; a < 7; a++) {
			Date fdate = new Date();
			// Entries keep the time of day of anyday and are stepped in fixed 24-hour blocks.
			fdate.setTime(fTime + (a * 24 * 3600000));
			dateList.add(a, fdate);
		}
		return dateList;

	}

	/**
	 * 
	 * @param time
	 *            暂定为140101155900
	 * @return 暂定为15:59:00
	 */
	public static String formate24HourbySubstring(String time) {
		// Characters 6 to 12 become hh:mm:ss; shorter input yields empty parts instead of
		// throwing.
		return String.format("%s:%s:%s", StringUtils.substring(time, 6, 8),
				StringUtils.substring(time, 8, 10),
				StringUtils.substring(time, 10, 12));

	}
	/**
	 * 格式转换 
	 * 描述：从140102转换成2014010223595959
	 */
	public static String formate24HourbySubstring2(String date) {
		return String.format("20%s23595959", StringUtils.substring(date, 0, 6));

	}

	/**
	 * 
	 * @param date
	 *            "20140102155900"
	 * @return 暂定为20140102000000
	 */
	public static String formateLastLocationTime2HistoryTime(String date) {
		StringBuilder sb = new StringBuilder(String.valueOf(StringUtils.substring(date, 0, 8)));
		sb.append("000000");
		return sb.toString();
	}
	
	/**
	 * 取得某天的第二天的0点0分
	 * @param 某天
	 * @return 某天的第二天的0点0分
	 */
	public static Date getNextDate(Date date) {
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTime(date);
	    calendar.set(Calendar.HOUR_OF_DAY, 0);
	    calendar.set(Calendar.MINUTE, 0);
	    calendar.set(Calendar.SECOND, 0);
	    calendar.set(Calendar.MILLISECOND, 0);
	    // Time fields are zeroed first so the result is midnight; the add rolls over months, so 31
	    // January gives 1 February.
	    calendar.add(Calendar.DAY_OF_MONTH, 1);
	    return calendar.getTime();
	}

}
