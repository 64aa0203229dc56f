/*
 * Installs itself as the process-wide default uncaught exception handler. Each crash's message and
 * printed stack trace go to an optional listener first. The exception is then handed to whatever
 * handler was the default before init, so normal crash handling still follows. init must run
 * before any crash for the reporting to happen.
 */
package com.galnenia.util;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler
{
    private Context _context;
    private Thread.UncaughtExceptionHandler _defaultUncaughtExceptionHandler;
    private UncaughtExceptionListener _uncaughtExceptionListener;

    public void init(Context context)
    {
        _context = context;
        // Saved before replacing it so uncaughtException can chain to it.
        _defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setUncaughtExceptionListener(UncaughtExceptionListener uncaughtExceptionListener)
    {
        _uncaughtExceptionListener = uncaughtExceptionListener;
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        if (_uncaughtExceptionListener != null)
        {
            StringWriter stringWriter = new StringWriter();
            PrintWriter pw = new PrintWriter(stringWriter);
            // Renders the full trace, including causes, into a string for the listener.
            throwable.printStackTrace(pw);
            pw.close();
            String stackTrace = stringWriter.toString();
            // getMessage may be null when the exception had no message.
            _uncaughtExceptionListener.uncaughtException(throwable.getMessage(), stackTrace);
        }

        _defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
    }
}
