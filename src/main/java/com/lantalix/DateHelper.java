package com.lantalix;

/**
 * Turns the age of a post into short text such as "5 minutes ago".
 */
public final class DateHelper {

	public static String getTimeString(long millis) {
		long minutes = millis / 60000;
		long hours = minutes / 60;
		long days = hours / 24;
		if (minutes < 1) {
			return "just now";
		} else if (hours < 1) {
			return ago(minutes, "minute");
		} else if (days < 1) {
			return ago(hours, "hour");
		} else if (days < 30) {
			return ago(days, "day");
		} else if (days < 365) {
			return ago(days / 30, "month");
		}
		return ago(days / 365, "year");
	}

	private static String ago(long amount, String unit) {
		return amount + " " + unit + (amount == 1 ? "" : "s") + " ago";
	}
}
