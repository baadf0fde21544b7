/*
 * Filters logging calls by a severity level held in one lazily created instance. Calls that pass
 * go to a LogPrinter, which is an AndroidLogPrinter by default. Each static method compares the
 * current level with its own severity using enum order.
 */
package com.norrinia.conversation.ui.custom.speech;

public class Log2 {

    /**
     * OFF sorts after every severity, so at this starting level every call is dropped.
     */
    private LogLevel level = LogLevel.OFF;
    private LogPrinter printer = new AndroidLogPrinter();

    /**
     * The holder class delays creating the instance until the first logging call, and class
     * initialization makes that happen only once.
     */
    private static class LogHolder {
        private static final Log2 instance = new Log2();
    }

    /**
     * Declaration order is the filter. At level INFO, debug compares INFO to DEBUG (1 > 0) and is
     * skipped, while error compares INFO to ERROR (-1) and prints.
     */
    public enum LogLevel {
        DEBUG,
        INFO,
        ERROR,
        OFF
    }

    public interface LogPrinter {
        void debug(final String TAG, final String message);

        void error(final String TAG, final String message);

        void errorWithThrowable(final String TAG, final String message, final Throwable throwable);

        void info(final String TAG, final String message);
    }

    public static void debug(final String TAG, final String message) {
        if (LogHolder.instance.level.compareTo(LogLevel.DEBUG) <= 0) {
            LogHolder.instance.printer.debug(TAG, message);
        }
    }

    public static void error(final String TAG, final String message) {
        if (LogHolder.instance.level.compareTo(LogLevel.ERROR) <= 0) {
            LogHolder.instance.printer.error(TAG, message);
        }
    }

    public static void errorWithThrowable(final String TAG, final String message, final Throwable throwable) {
        if (LogHolder.instance.level.compareTo(LogLevel.ERROR) <= 0) {
            LogHolder.instance.printer.errorWithThrowable(TAG, message, throwable);
        }
    }

    public static void info(final String TAG, final String message) {
        if (LogHolder.instance.level.compareTo(LogLevel.INFO) <= 0) {
            LogHolder.instance.printer.info(TAG, message);
        }
    }

    private Log2() {
    }
}
