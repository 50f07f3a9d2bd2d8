package com.pellelor.lagujkt48terbaru;

/** Formats a time in milliseconds as the labels show it: "0:00", "1:05", "1:00:00". */
final class TimeFormatter {
	private TimeFormatter() {
	}

	static String format(int ms) {
		int seconds = Math.max(ms, 0) / 1000;
		int hours = seconds / 3600;
		int minutes = seconds / 60 % 60;
		String mmss = (hours > 0 && minutes < 10 ? "0" : "") + minutes + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
		return hours > 0 ? hours + ":" + mmss : mmss;
	}
}
