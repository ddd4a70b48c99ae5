package format;

import java.util.Calendar;

import app.picker.TimeSpan;

/**
 * Gives the Persian (solar hijri) date of timeSpan, e.g. "1402/08/24" for 15 November 2023.
 */
public class TimeFormatter {
	public final int style;
	public Object timeSpan;

	public TimeFormatter(int style) {
		this.style = style;
	}

	public String format() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(((TimeSpan) timeSpan).millis);
		int[] date = toJalali(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		return date[0] + "/" + (date[1] < 10 ? "0" : "") + date[1] + "/" + (date[2] < 10 ? "0" : "") + date[2];
	}

	public static int[] toJalali(int gy, int gm, int gd) {
		int[] monthDays = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
		int gy2 = (gm > 2) ? (gy + 1) : gy;
		long days = 355666 + (365L * gy) + ((gy2 + 3) / 4) - ((gy2 + 99) / 100) + ((gy2 + 399) / 400) + gd + monthDays[gm - 1];
		long jy = -1595 + (33 * (days / 12053));
		days %= 12053;
		jy += 4 * (days / 1461);
		days %= 1461;
		if (days > 365) {
			jy += (days - 1) / 365;
			days = (days - 1) % 365;
		}
		int jm = (days < 186) ? 1 + (int) (days / 31) : 7 + (int) ((days - 186) / 30);
		int jd = 1 + (int) ((days < 186) ? (days % 31) : ((days - 186) % 30));
		return new int[]{(int) jy, jm, jd};
	}
}
