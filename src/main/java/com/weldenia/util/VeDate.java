/*
 * Formats today's date with a new SimpleDateFormat on each call, in the default time zone, as
 * year-month-day or month-day.
 */
package com.weldenia.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class VeDate {

	/**
	 * @return 今天，格式 yyyy-MM-dd
	 */
	public static String getStringDateShort() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * @return 今天的月和日，格式 MM-dd
	 */
	public static String getStringMDDateShort() {
		return new SimpleDateFormat("MM-dd").format(new Date());
	}
}
