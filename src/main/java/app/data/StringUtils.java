/*
 * Static helpers that build strings by plain concatenation or on a caller's StringBuilder, plus a
 * linear interpolation, a TextView number setter and a file-share launcher. The methods share no
 * state and can be called in any order.
 */
package app.data;

import android.app.Activity;
import android.widget.TextView;

import java.io.File;

import app.core2.ShareFileTask;
import app.net.CommonUtils;

/**
 * String concatenation helpers.
 */
public class StringUtils {

	/**
	 * With string concatenation, a null argument becomes the text "null", so concat(null, "b")
	 * gives "nullb".
	 */
	public static String concat(String a, String b) {
		return a + b;
	}

	public static String concat(String a, String b, String c) {
		return a + b + c;
	}

	/**
	 * Appends to the caller's builder, so its existing contents come first and stay changed after
	 * the call: builder "x", a "y", b "z" gives "xyz".
	 */
	public static String concat(StringBuilder builder, String a, String b) {
		return builder.append(a).append(b).toString();
	}

	public static String CONCAT(String a, String b, String c) {
		return a + b + c;
	}

	public static String surround(String a, String b, String c) {
		return a + b + c;
	}

	public static String concatWith(String a, String b, String c) {
		return a + b + c;
	}

	public static String join(String a, String b) {
		return a + b;
	}

	public static String join(String a, String b, String c) {
		return a + b + c;
	}

	public static String join(StringBuilder builder, String a, String b, String c, String d) {
		return builder.append(a).append(b).append(c).append(d).toString();
	}

	public static String joinParts(StringBuilder builder, String a, String b, String c, String d) {
		return builder.append(a).append(b).append(c).append(d).toString();
	}

	public static String append(String a, String b) {
		return a + b;
	}

	public static String combine(String a, String b) {
		return a + b;
	}

	public static String buildPath(String a, String b) {
		return a + b;
	}

	public static String buildPath(StringBuilder builder, String a, String b) {
		return builder.append(a).append(b).toString();
	}

	public static String buildFileName(StringBuilder builder, String a, String b) {
		return builder.append(a).append(b).toString();
	}

	public static String appendQuery(StringBuilder builder, String a, String b) {
		return builder.append(a).append(b).toString();
	}

	/**
	 * The int is written in decimal, so ("k", 7) gives "k7" and ("k", -7) gives "k-7".
	 */
	public static String concatNumber(String a, int n) {
		return a + n;
	}

	public static String joinKey(String a, int n) {
		return a + n;
	}

	public static String buildKey(String a, int n) {
		return a + n;
	}

	/**
	 * For example, ("row", 3, "_a") gives "row3_a".
	 */
	public static String buildKeyWithSuffix(String a, int n, String suffix) {
		return a + n + suffix;
	}

	public static StringBuilder newBuilder(String a) {
		return new StringBuilder(a);
	}

	/**
	 * Returns the builder before toString so callers can keep appending; a null a throws
	 * NullPointerException from the StringBuilder(String) constructor.
	 */
	public static StringBuilder concatBuilder(String a, String b) {
		return new StringBuilder(a).append(b);
	}

	public static StringBuilder concatToBuilder(String a, String b) {
		return new StringBuilder(a).append(b);
	}

	public static StringBuilder builderOf(String a, String b) {
		return new StringBuilder(a).append(b);
	}

	public static StringBuilder joinBuilder(String a, String b) {
		return new StringBuilder(a).append(b);
	}

	// the value between from (fraction = 0) and to (fraction = 1), counted from base
	public static float interpolate(float to, float from, float fraction, float base) {
		// Fraction 0 gives base: to 10, from 4, fraction 0.5, base 1 gives 1 + 6 * 0.5 = 4.
		return base + (to - from) * fraction;
	}

	public static void setNumberText(int n, String suffix, TextView view) {
		// The suffix is joined before the conversion, so the whole text goes through
		// toPersianDigits.
		view.setText(CommonUtils.toPersianDigits(n + suffix));
	}

	public static void shareFile(Activity activity, File file) {
		// run() is called directly, so the task runs on the calling thread.
		new ShareFileTask(activity, file, null, null).run();
	}
}
