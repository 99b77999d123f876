/*
 * At application start, installs a default uncaught-exception handler that logs the whole cause
 * chain of a crash and then passes the crash to the handler that was there before. The banner
 * lines mark each process start in the log.
 */
package com.teltetec.pamm_library;

import android.app.Application;

import com.lionkwon.kwonutils.log.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class PammApplication extends Application {

    /**
     * Holds the handler that was in place before onCreate replaced it. It may be null, and then
     * crashes are only logged.
     */
    public Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.error("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        Logger.error("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        Logger.error("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        Logger.error("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        Logger.error("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        Logger.error("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        Logger.error("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
        Logger.error("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

        // The previous handler is kept and called after logging, so the system's usual crash
        // handling still follows.
        mUncaughtExceptionHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        // As the default for all threads, it also catches crashes on background threads that have
        // no handler of their own.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerApplication());

    }

    /**
     * Walks the cause chain and appends each throwable's printed stack trace to one string; a
     * throwable with no cause yields just its own trace.
     */
    private String getStackTrace(Throwable th) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);

        Throwable cause = th;
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        final String stackTraceAsString = result.toString();
        // The text is taken from the StringWriter before the writer is closed.
        printWriter.close();

        return stackTraceAsString;
    }

    /**
     * Logs the exception, then hands it on to the handler that was installed before.
     */
    class UncaughtExceptionHandlerApplication implements java.lang.Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Logger.error("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
            Logger.error("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
            Logger.error("치명적 에러");
            Logger.error("치명적 에러");
            Logger.error(getStackTrace(ex));
            if (mUncaughtExceptionHandler != null) mUncaughtExceptionHandler.uncaughtException(thread, ex);
        }
    }
}
