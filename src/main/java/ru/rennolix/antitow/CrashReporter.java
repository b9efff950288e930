/*
 * Handles uncaught exceptions. It builds a text report from the top stack frame, the message and
 * the cause's frames, sends the report as a fatal analytics exception and appends it to
 * errors.log. It then passes the exception on to the handler that was the default when this object
 * was built.
 */
package ru.rennolix.antitow;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    AntiTowApp app;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    AppSettings settings;

    public CrashReporter(Context context, AntiTowApp app) {
        this.app = app;
        this.context = context;
        this.settings = new AppSettings(context);
        // Captured at construction, so this object must be built before it is installed as the
        // default handler. Otherwise it would capture itself, and the final hand-off would call
        // back into itself without end.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void uncaughtException(Thread thread, Throwable throwable) {
        // Assumes a non-empty stack trace; with none, reading element 0 throws inside the handler.
        String className = throwable.getStackTrace()[0].getClassName();
        String methodName = throwable.getStackTrace()[0].getMethodName();
        String fileName = throwable.getStackTrace()[0].getFileName();
        String lineNumber = Integer.toString(throwable.getStackTrace()[0].getLineNumber());
        StringBuilder trace = new StringBuilder();

        for (StackTraceElement element : throwable.getStackTrace()) {
            trace.append(element.getMethodName() + "(" + element.getLineNumber() + "):" + element.getClassName() + " at " + element.getFileName() + "\n");
        }

        Throwable cause = throwable.getCause();
        StringBuilder causeTrace = new StringBuilder();
        if (cause != null) {
            for (StackTraceElement element : cause.getStackTrace()) {
                causeTrace.append("\t" + element.getMethodName() + "(" + element.getLineNumber() + "):" + element.getClassName() + " at " + element.getFileName() + "\n");
            }
        }

        Tracker tracker = this.app.getTracker(TrackerType.APP_TRACKER);
        String report = "========== ERROR ==============\n" + methodName + "(" + lineNumber + "):" + className + " at " + fileName + "\n" + throwable.getMessage() + "\n========== Cause ==============\n" + String.valueOf(cause) + "\n\t------Cauce Trace----------\n" + causeTrace.toString() + "======================================";
        tracker.send(new HitBuilders.ExceptionBuilder().setDescription(report).setFatal(true).build());
        AppUtils.appendLog(report, "errors.log");
        // Delegating last lets the default handler end the process only after the report has been
        // sent and logged.
        this.defaultHandler.uncaughtException(thread, throwable);
    }
}
