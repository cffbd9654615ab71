/*
 * Works like String.format but keeps text styling. It finds each format specifier and replaces it
 * in place inside a SpannableStringBuilder. A Spanned argument for %s is inserted as is, so its
 * spans survive; every other specifier is formatted on its own with String.format in the given
 * locale.
 */
package com.welvaren.base.plugin.base.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;

import com.welvaren.utils.annotation.KeepNotProguard;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@KeepNotProguard
public class SpanFormatter {
    private SpanFormatter(){}

    /**
     * Group 1 holds an explicit index such as "2$", a "<", or nothing. Group 2 holds flags, width
     * and precision. Group 3 holds the conversion, which is two characters for date/time
     * conversions such as "tY".
     */
    public static final Pattern FORMAT_SEQUENCE = Pattern.compile("%([0-9]+\\$|<?)([^a-zA-z%]*)([[a-zA-Z%]&&[^tT]]|[tT][a-zA-Z])");

    public static SpannedString format(CharSequence format, Object... args) {
        return format(Locale.getDefault(), format, args);
    }

    public static SpannedString format(Locale locale, CharSequence format, Object... args) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(format);
        int cursor = 0;
        // argIndex counts ordinary specifiers and starts at -1, so the first one takes args[0].
        // The matcher is rebuilt each pass because the text changes, and the cursor resumes after
        // the inserted text, so a '%' inside a substitution is never parsed. Example: "%s and
        // %2$s" with A and B gives "A and B".
        for (int argIndex = -1; cursor < ssb.length(); ) {
            Matcher m = FORMAT_SEQUENCE.matcher(ssb);
            if (!m.find(cursor)) {
                break;
            }
            int start = m.start();
            int end = m.end();
            String argIndexGroup = m.group(1);
            String flags = m.group(2);
            String conversion = m.group(3);
            CharSequence substitute = null;
            // "%%" becomes "%" and "%n" becomes a newline; neither consumes an argument.
            if (!conversion.equals("%")) {
                if(conversion.equals("n")) {
                    substitute = "\n";
                } else {
                    int index = argIndex;
                    if (argIndexGroup.equals("")) {
                        index = ++argIndex;
                    } else if (argIndexGroup.equals("<")) {
                        // reuse the previous ordinary argument
                    } else {
                        // an explicit index does not move the ordinary argument counter
                        index = Integer.parseInt(argIndexGroup.substring(0, argIndexGroup.length()-1))-1;
                    }
                    Object arg = args[index];
                    if(conversion.equals("s") && arg instanceof Spanned) {
                        substitute = (Spanned) arg;
                    } else {
                        // Each specifier is formatted on its own; for example, "%05d" with 42
                        // yields "00042".
                        substitute = String.format(locale, "%" + flags + conversion, arg);
                    }
                }
            } else {
                substitute = "%";
            }
            ssb.replace(start, end, substitute);
            cursor = start + substitute.length();
        }
        return new SpannedString(ssb);

    }
}
