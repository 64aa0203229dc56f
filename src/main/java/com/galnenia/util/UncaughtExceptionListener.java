/*
 * Receives a crash's message and formatted stack trace from CrashHandler.
 */
package com.galnenia.util;

public interface UncaughtExceptionListener
{
    public void uncaughtException(String message, String stackTrace);
}
