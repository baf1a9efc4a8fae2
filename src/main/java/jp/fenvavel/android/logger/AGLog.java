/*
 * Wraps android.util.Log with one global on/off switch: the d, i, v, w and e methods print only
 * after setLoggable(true), while the critical methods always print at ERROR level. The message and
 * format variants prefix the text with the [File:line] of the code that called the public method,
 * found by reading the current thread's stack. The Throwable variants append the exception's stack
 * trace without that prefix. The only state is the static flag, which starts false, so nothing but
 * critical output appears until it is switched on.
 */
package jp.fenvavel.android.logger;

import android.util.Log;

import java.util.Formatter;

/**
 * 簡易ロガークラス
 * <p />
 * <code>AGLog.setLoggable()</code> で出力抑制が可能。
 */
public class AGLog {

    /**
     * ログの出力可否のフラグ
     */
    private static boolean sIsLoggable = false;

    /**
     * The flag is a plain static field read on each call, so the setting applies process-wide to
     * every caller from then on.
     */
    public static void setLoggable(boolean isLoggable) {
        sIsLoggable = isLoggable;
    }

    /**
     * ログ可否フラグを取得
     */
    public static boolean isLoggable() {

        return sIsLoggable;
    }

    /**
     * スタックトレースのレイヤ番号
     * <p />
     * このクラスの公開メソッド経由で呼ばれた場合、
     * この番号が呼び出し元メソッドの位置になる。
     */
    private static final int STACKTRACE_LAYER = 4;

    /**
     * These mirror the android.util.Log priority constants; the methods below pass Log's own
     * constants rather than these.
     */
    public static final int VERBOSE = Log.VERBOSE;

    public static final int DEBUG = Log.DEBUG;

    public static final int INFO = Log.INFO;

    public static final int WARN = Log.WARN;

    public static final int ERROR = Log.ERROR;

    /**
     * Private so the class is used only through its static methods.
     */
    private AGLog() {
    }

    private static void log(int priority, String tag, String message) {

        // The fixed index holds only while each public method calls this log directly; another
        // wrapper layer in between would make the prefix point at the wrong frame.
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        // For example, when ApiClient calls AGLog.i, the frame at this index is the ApiClient call
        // site, giving a prefix of the form [ApiClient.java:n].
        StackTraceElement current = stacks[STACKTRACE_LAYER];
        Log.println(priority, tag, '[' + current.getFileName() + ':' + current.getLineNumber() + ']' + message);
    }

    private static void log(int priority, String tag, String format,
                            Object... args) {

        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        StackTraceElement current = stacks[STACKTRACE_LAYER];

        StringBuilder sb = new StringBuilder();
        sb.append('[');
        sb.append(current.getFileName());
        sb.append(':');
        sb.append(current.getLineNumber());
        sb.append(']');
        // The Formatter writes into sb after the location prefix, so the prefix and the formatted
        // text become one string; a format needing more arguments than given throws
        // IllegalFormatException.
        Formatter formatter = new Formatter(sb);
        formatter.format(format, args);

        Log.println(priority, tag, sb.toString());

        // Closing after println is enough, because the output went to a StringBuilder.
        formatter.close();
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {

        // The message and the stack trace are joined by a newline and sent as a single log entry,
        // with no [File:line] prefix.
        StringBuilder sb = new StringBuilder();
        sb.append(msg);
        sb.append('\n');
        sb.append(Log.getStackTraceString(tr));

        Log.println(priority, tag, sb.toString());
    }

    private static void log(int priority, String tag, Throwable tr) {

        Log.println(priority, tag, Log.getStackTraceString(tr));
    }

    /**
     * Unlike the other levels, critical ignores the loggable flag, so these lines print even when
     * logging is switched off.
     */
    public static void critical(String tag, String msg) {

        log(Log.ERROR, tag, msg);
    }

    public static void critical(String tag, String format, Object... args) {

        log(Log.ERROR, tag, format, args);
    }

    public static void critical(String tag, Throwable tr) {

        log(Log.ERROR, tag, tr);
    }

    public static void critical(String tag, String msg, Throwable tr) {

        log(Log.ERROR, tag, msg, tr);
    }



    public static void d(String tag, String msg) {

        // Each level method checks the flag before doing any work, so when logging is off no stack
        // walk or formatting happens.
        if (isLoggable()) {
            log(Log.DEBUG, tag, msg);
        }

    }

    public static void d(String tag, String format, Object... args) {
        if (isLoggable()) {
            log(Log.DEBUG, tag, format, args);
        }
    }

    public static void d(String tag, Throwable tr) {
        if (isLoggable()) {
            log(Log.DEBUG, tag, tr);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isLoggable()) {
            log(Log.DEBUG, tag, msg, tr);
        }
    }


    public static void e(String tag, String msg) {
        if (isLoggable()) {
            log(Log.ERROR, tag, msg);
        }
    }

    public static void e(String tag, String format, Object... args) {
        if (isLoggable()) {
            log(Log.ERROR, tag, format, args);
        }
    }

    public static void e(String tag, Throwable tr) {
        if (isLoggable()) {
            log(Log.ERROR, tag, tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isLoggable()) {
            log(Log.ERROR, tag, msg, tr);
        }
    }


    public static void i(String tag, String msg) {
        if (isLoggable()) {
            log(Log.INFO, tag, msg);
        }
    }

    public static void i(String tag, String format, Object... args) {
        if (isLoggable()) {
            log(Log.INFO, tag, format, args);
        }
    }

    public static void i(String tag, Throwable tr) {
        if (isLoggable()) {
            log(Log.INFO, tag, tr);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (isLoggable()) {
            log(Log.INFO, tag, msg, tr);
        }
    }

    public static void v(String tag, String msg) {
        if (isLoggable()) {
            log(Log.VERBOSE, tag, msg);
        }
    }

    public static void v(String tag, String format, Object... args) {
        if (isLoggable()) {
            log(Log.VERBOSE, tag, format, args);
        }
    }

    public static void v(String tag, Throwable tr) {
        if (isLoggable()) {
            log(Log.VERBOSE, tag, tr);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (isLoggable()) {
            log(Log.VERBOSE, tag, msg, tr);
        }
    }


    public static void w(String tag, String msg) {
        if (isLoggable()) {
            log(Log.WARN, tag, msg);
        }
    }

    public static void w(String tag, String format, Object... args) {
        if (isLoggable()) {
            log(Log.WARN, tag, format, args);
        }
    }

    public static void w(String tag, Throwable tr) {
        if (isLoggable()) {
            log(Log.WARN, tag, tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isLoggable()) {
            log(Log.WARN, tag, msg, tr);
        }
    }
}
