package app.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.picker.TimeSpan;
import app.core2.BaseApp;
import format.TimeFormatter;
import ir.apgol.charpayeriazi.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Pattern-based date parsing shares one formatter, so only the class-level lint suppression is
 * needed.
 */
@SuppressLint("SimpleDateFormat")
public class CommonUtils
{
    /**
     * Shared by every caller; parseDateSeconds applies its own pattern before each parse, so a
     * pattern left by an earlier call never matters.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat();

    // returns the formatter's text, then " - " and the hour:minute of the given time in seconds
    public static String formatTimeRange(long range)
    {
        TimeFormatter timeFormatter = new TimeFormatter(2);
        // Seconds are scaled to milliseconds for the TimeSpan, e.g. 90 becomes 90000.
        Long millis = range * 1000L;
        timeFormatter.timeSpan = new TimeSpan(millis);
        String startTime = timeFormatter.format();
        String endTime = ((TimeSpan) timeFormatter.timeSpan).hour +":"+((TimeSpan) timeFormatter.timeSpan).minute;
        return startTime +" - "+endTime;
    }

    /**
     * Unparseable or null input goes through parseInt and is printed as -1. Grouping follows the
     * default locale, e.g. "1234567" gives "1,234,567" in an English locale.
     */
    public static String formatNumber(String input)
    {
        DecimalFormat decimalFormat=new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(0);
        return decimalFormat.format(CommonUtils.parseInt(input)).replace("$","");
    }

    public static void openUrl(Context context,String url)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
    }

    /**
     * Returns "code-number". Text with a hyphen after its first character is returned as is; a
     * null phone throws. Country code defaults to 98; "+44 7700 900123" gives "44-7700900123",
     * "0912 345 6789" gives "98-9123456789".
     */
    public static String normalizePhone(String phone)
    {
        if (phone.indexOf("-") > 0)
            return phone;
        phone = phone.trim();
        String countryCode = "98";
        if (phone.indexOf("+") == 0)
        {
            if (phone.indexOf(" ") >= 0){
                countryCode = phone.substring(0, phone.indexOf(" ")).replace("+", "").trim();
                if ("98".equals(countryCode))
                    countryCode = "98";
            }
            phone = phone.replace("+" + countryCode, "").trim();
        }
        // A single leading trunk zero is dropped after the country code is removed.
        if (phone.indexOf("0") == 0)
            phone = phone.substring(1);
        return countryCode + "-" + phone.replace(" ", "");
    }

    /**
     * Gives "hh:mm:ss" from one hour up, else "mm:ss", each part padded to two digits, e.g. 3725
     * gives "01:02:05" and 59 gives "00:59".
     */
    public static String formatSeconds(long length)
    {
        long left;
        long h = 0, min = 0;
        String hour = "";
        if (length >= 3600)
        {
            left = length % 3600;
            h = (int) ((length - left) / 3600);
            if (h>=10)
                hour = h+"";
            	else hour = "0"+h;
            hour = hour + ":";
            length = left;
        }

        if (length >= 60)
        {
            left = length % 60;
            min = (int) ((length - left) / 60);
            String m = "";
            if (min>=10)
                m = min+"";
            else m = "0"+min;
            // min is reused here to hold the leftover seconds.
            min = left;
            m = m + ":";
            return hour + m + ((min>=10)?min+"":"0"+min);
        }

        return hour + "00:" + ((length>=10)?length+"":"0"+length);
    }

    /**
     * Only files are deleted; directories at every level are emptied but kept. Stops at the first
     * failed delete and returns false. A plain file or unlistable directory returns true
     * untouched.
     */
    public static boolean deleteRecursively(File file)
    {
        File[] files = file.listFiles();
        if (files != null && files.length > 0)
            for (File f : files)
            {
                if (f.isDirectory()) {
                    if (!deleteRecursively(f))
                        return false;
                } else {
                    if (!f.delete())
                        return false;
                }
            }
        return true;
    }

    /**
     * Both ends are inclusive, e.g. (1, 6) yields 1 to 6, because Math.random() stays below 1.
     */
    public static int randomInt(int min, int max)
    {
        if (max == min)
            return max;
        return (int)Math.floor(Math.random() * (max - min + 1) + min);
    }

    @SuppressLint("DefaultLocale")
    public static String formatFileSize(long size)
    {
        // Up to 1024 is printed in bytes, so 1024 itself shows as "1024 bytes".
        if (size <= 1024)
            return size + " bytes";

        int count = 0;

        // shift down by 1024 until the value is at most one mega-unit
        while (size > 1048576)
        {
            count++;
            size >>= 10;
        }
        // e.g. 1536 gives "1.5 KB"; 5000000 shifts once to 4882 and gives "4.8 MB". The decimal
        // separator follows the default locale.
        if (size >= 1024)
            count++;

        return String.format("%.1f %cB", (float) size / 1024.0f, " KMGTPE".charAt(count));
    }

    public static String formatFileSizeText(String size)
    {
        long _size = -1;
        _size = CommonUtils.parseLong(size);
        // Null, non-numeric text and a literal "-1" all become "0 bytes".
        if (_size == -1)
            return "0 bytes";

        return formatFileSize(_size);
    }

    /**
     * Returns -1 for null or unparseable text, so an input of "-1" cannot be told from a failure.
     */
    public static int parseInt(String value)
    {
        int result = -1;
        if (value == null)
            return result;
        try
        {
            result = Integer.valueOf(value);
        }
        catch (Exception e)
        {}
        return result;
    }

    /**
     * Null throws inside valueOf and is caught, so it also yields -1.
     */
    public static long parseLong(String value)
    {
        long result = -1;
        try
        {
            result = Long.valueOf(value);
        }
        catch (Exception e)
        {}
        return result;
    }

    public static long currentTimeSeconds()
    {
        return java.lang.System.currentTimeMillis() / 1000;
    }

    /**
     * Epoch seconds read in the default time zone; 0 for null or text not matching the pattern.
     */
    public static long parseDateSeconds(String pattern, String dateTime)
    {
        if (dateTime == null)
            return 0;
        dateFormat.applyPattern(pattern);
        try {
            return dateFormat.parse(dateTime).getTime() / 1000;
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static String[] persianNumbers = null;
    public static int[] alefbaArrayIds = null;
    public static String[] labels = null;
    public static String[] characterMap = null;

    /**
     * Digit i is replaced by persianNumbers[i], then in each letter group every later entry is
     * replaced by the first. Both are applied as regular expressions, so special characters in
     * entries are interpreted. Arrays of ids are cached, but letter arrays are re-read each call.
     */
    public static String toPersianDigits(String input)
    {
        if (persianNumbers == null)
            persianNumbers = BaseApp.getAppResources().getStringArray(R.array.array_persian_numbers);

        if (alefbaArrayIds == null) {
            alefbaArrayIds = new int[]{
                    R.array.array_persian_alefba_AA,
                    R.array.array_persian_alefba_Aa,
                    R.array.array_persian_alefba_Be,
                    R.array.array_persian_alefba_Pe,
                    R.array.array_persian_alefba_Te,
                    R.array.array_persian_alefba_Se,
                    R.array.array_persian_alefba_Jim,
                    R.array.array_persian_alefba_Che,
                    R.array.array_persian_alefba_He,
                    R.array.array_persian_alefba_Khe,
                    R.array.array_persian_alefba_Dal,
                    R.array.array_persian_alefba_Zal,
                    R.array.array_persian_alefba_Re,
                    R.array.array_persian_alefba_Ze,
                    R.array.array_persian_alefba_Zhe,
                    R.array.array_persian_alefba_Sin,
                    R.array.array_persian_alefba_Shin,
                    R.array.array_persian_alefba_Sad,
                    R.array.array_persian_alefba_Zad,
                    R.array.array_persian_alefba_Ta,
                    R.array.array_persian_alefba_Za,
                    R.array.array_persian_alefba_Ain,
                    R.array.array_persian_alefba_Ghain,
                    R.array.array_persian_alefba_Fe,
                    R.array.array_persian_alefba_Ghaf,
                    R.array.array_persian_alefba_Kaf,
                    R.array.array_persian_alefba_Gaf,
                    R.array.array_persian_alefba_Lam,
                    R.array.array_persian_alefba_Mim,
                    R.array.array_persian_alefba_Non,
                    R.array.array_persian_alefba_Vav,
                    R.array.array_persian_alefba_Hee,
                    R.array.array_persian_alefba_ye,
                    R.array.array_persian_alefba_AHamze,
                    R.array.array_persian_alefba_OoHamze,
                    R.array.array_persian_alefba_EHamze,
                    R.array.array_persian_alefba_YeHamze,
                    R.array.array_persian_alefba_At
            };
        }

        for (int i = 0; i <= persianNumbers.length - 1; i++)
            input = input.replaceAll("" + i, persianNumbers[i]).toString();

        for (int arrId : alefbaArrayIds)
        {
            String[] chars = BaseApp.getAppResources().getStringArray(arrId);
            // Empty groups have no canonical form and are skipped.
            if (chars == null || chars.length == 0)
                continue;
            String master = chars[0];
            for (int i = 1; i <= chars.length - 1; i++)
                input = input.replaceAll(chars[i], master).toString();
        }

        return input;
    }

    /**
     * Strips each character in chars from both ends, one character at a time in the given order,
     * e.g. ("--a--", "-") gives "a". A one-character leftover equal to ch ignoring case becomes
     * "".
     */
    public static String trimChars(String input, String chars)
    {
        char ch;
        for (int i = 0; i <= chars.length() - 1; i++)
        {
            ch = chars.charAt(i);
            while (input.startsWith("" + ch) && input.length() > 1)
                input = input.substring(1);

            if (input.length() == 1 && input.equalsIgnoreCase("" + ch))
            {
                input = "";
                continue;
            }

            while (input.endsWith("" + ch) && input.length() > 1)
                input = input.substring(0, input.length() - 1);
        }
        return input;
    }

    public static boolean isWithinTimeWindow(String date, String endTimeDate, String startTime, String endTime, long now, long currentDaySeconds, int expireMinute) {
        // return true if all are nulls //
        if (startTime == null && endTime == null)
            return true;

        // return true if startTime and endTime are not null and have same time //
        if (startTime != null && endTime != null && startTime.equals(endTime))
            return true;

        long startTimeS = 0;
        long endTimeS = 0;
        try {
            // Start of the date in seconds; later times are turned into offsets from it.
            long todaySeconds = parseDateSeconds("yyyy-MM-dd", date);

            if (startTime != null && endTime != null) {
                startTimeS = parseDateSeconds("yyyy-MM-dd HH:mm", date + " " + startTime);
                // Defaulting makes endTimeDate the same reference as date, which the identity
                // check below relies on.
                if (endTimeDate == null)
                    endTimeDate = date;
                endTimeS = parseDateSeconds("yyyy-MM-dd HH:mm", endTimeDate + " " + endTime);

                // a window ending before it starts on the same date runs into the next day
                if (endTimeDate == date)
                    if (startTimeS > endTimeS)
                        endTimeS += 86400;

                // With expireMinute above 0 the window counts as ended (expireMinute - 3) minutes
                // early, e.g. 10 moves the cutoff 420 seconds ahead.
                if (startTimeS <= endTimeS && now >= startTimeS) {
                    // Check if the current time is after end time
                    if (endTimeS < ((expireMinute <= 0) ? now : (now + (expireMinute - 3) * 60)))
                        return false;
                } else {
                    // Seconds into the day, e.g. 08:30 gives 30600, compared with
                    // currentDaySeconds.
                    long startSecond = startTimeS - todaySeconds;
                    long endSecond = endTimeS - todaySeconds;

                    if (startSecond <= currentDaySeconds && expireMinute > 0)
                        currentDaySeconds += (long) ((expireMinute - 3) * 60);

                    // Check if the current second is inside the time range
                    if (startSecond > currentDaySeconds || currentDaySeconds > endSecond)
                        return false;
                }
            } else if (startTime != null) {
                // only a start time: false before it
                if (parseDateSeconds("yyyy-MM-dd HH:mm", date + " " + startTime) - todaySeconds > currentDaySeconds)
                    return false;
            } else if (endTime == null
                    || parseDateSeconds("yyyy-MM-dd HH:mm", date + " " + endTime) - todaySeconds
                    < ((expireMinute <= 0) ? currentDaySeconds : (currentDaySeconds + (expireMinute - 3) * 60))) {
                // only an end time: false after it
                return false;
            }

            return true;
        } catch (Exception e) {
            // Any exception counts as outside the window.
            return false;
        }
    }
}
