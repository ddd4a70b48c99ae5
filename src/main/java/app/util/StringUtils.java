package app.util;

import app.checks.Checks;

public class StringUtils extends AppConstants {
    public static boolean startsWith(String text, String prefix){
        Checks.checkNotNull(text, "<this>");
        Checks.checkNotNull(prefix, "prefix");
        return text.startsWith(prefix);
    }
    /**
     * Returns the part after the last '.', or the whole text when there is none; "a.b.c" gives "c"
     * and "a." gives "".
     */
    public static String substringAfterLastDot(String text) {
        Checks.checkNotNull(text, "<this>");
        Checks.checkNotNull(text, "missingDelimiterValue");
        int index = text.lastIndexOf('.', text.length() - 1);
        return index == -1 ? text : text.substring(index + 1, text.length());
    }
    // bit 2 of the mask selects the default start index 0
    public static int indexOfChar(String text, char ch, int startIndex, int mask) {
        return text.indexOf(ch, (mask & 2) != 0 ? 0 : startIndex);
    }
}
