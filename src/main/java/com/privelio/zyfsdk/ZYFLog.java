/*
 * Static logging helpers that build the message with String.format and send it to android.util.Log
 * under the shared tag, but only while isDebug is true, so no formatting happens when logging is
 * off; the Throwable overload also passes the stack trace.
 */
package com.privelio.zyfsdk;

import android.util.Log;

public class ZYFLog {
    public static boolean isDebug = true;
    public static String tag = "ZYF";

    public static void i(String format, Object... args) {
        if (ZYFLog.isDebug) Log.i(tag, String.format(format, args));
    }

    public static void e(String format, Object... args) {
        if (ZYFLog.isDebug) Log.e(tag, String.format(format, args));
    }

    public static void e(String format, Throwable tr, Object... args) {
        if (ZYFLog.isDebug) Log.e(tag, String.format(format, args), tr);
    }
}
