/*
 * Converts between whole seconds and "hh:mm:ss"; for example 150 gives "00:02:30" and back.
 */
package com.selritia.yeb.client.dlna.util;

/**
 * 
 * @说明 时间格式转换 秒 <-> "00:02:30"
 */
public class Utils {

	public static String secToTime(int time) {
		return String.format("%02d:%02d:%02d", time / 3600, time / 60 % 60, time % 60);
	}

	public static int getRealTime(String time) {
		int seconds = 0;
		for (String part : time.split(":")) {
			// Each field shifts the earlier total by 60 and fractions are dropped, so "00:01:05.5"
			// gives 65, and so does "1:05".
			seconds = seconds * 60 + (int) Float.parseFloat(part);
		}
		return seconds;
	}
}
