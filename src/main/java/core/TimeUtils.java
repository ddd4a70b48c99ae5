package core;

/**
 * Post times are kept in seconds; a missing time is -1.
 */
public final class TimeUtils {
	private TimeUtils() {
	}

	public static long getTimeSeconds(long time) {
		return time >= 0 ? time : -1;
	}
}
