/*
 * Formats navigation route figures into Chinese display text: distance in kilometres, duration in
 * hours and minutes, and a summary of tolls and traffic lights taken from an AMapNaviPath.
 */
package com.dorvezo.controlbynet.activity.map.navigation.util;

import android.text.Html;
import android.text.Spanned;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;

import java.text.DecimalFormat;

public class Utils {

	/**
	 * 路程以公里表示
	 *
	 */
	private static DecimalFormat kmFormat = new DecimalFormat("##0.0");

	public static String formatDistance(int distance) {
		// Metres become kilometres with one decimal place, so 1234 gives "1.2公里" and 500 gives
		// "0.5公里".
		return kmFormat.format((float) distance / 1000) + "公里";
	}

	/**
	 * 时间格式化
	 *
	 */
	public static String formatDuration(int duration) {
		// Seconds are dropped: 3725 gives "1小时2分", 3600 gives "1小时", and anything under 60 gives
		// an empty string.
		int hour = duration / 3600;
		int minute = (duration % 3600) / 60;
		String str_hour = "";
		String str_min = "";
		String content = "";
		if (hour > 0) {
			str_hour = hour + "小时";
			content = str_hour;
		}
		if (minute > 0) {
			str_min = minute + "分";
			content = content + str_min;
		}
		return content;
	}

	public static Spanned buildRouteSummary(AMapNaviPath path) {

		if (path == null) {
			return Html.fromHtml("");
		}
            String routeSummary = "";
        int toll = path.getTollCost();
        if(toll>0) {
            routeSummary = "过路费约<font color=\"red\" >" + toll + "</font>元";
        }
        // The light count is appended with no separator, so a toll of 15 with 3 lights reads
        // 过路费约15元红绿灯3个, with 15 shown in red.
        int tlcount = countTrafficLights(path);
		if(tlcount>0){
            routeSummary = routeSummary + "红绿灯" + tlcount + "个";
        }
		return Html.fromHtml(routeSummary);
	}

	public static int countTrafficLights(AMapNaviPath path)
	{
		if(path==null) return 0;
		int total = 0;
		for (AMapNaviStep step : path.getSteps()) {
			total += step.getTrafficLightNumber();
		}

		return total;
	}

}
