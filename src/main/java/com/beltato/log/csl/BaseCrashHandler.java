/*
 * Process-wide uncaught exception handler of the log library. A crash is written as one file in
 * the crash folder (time, device, the host's custom info, the stack trace) and logged at error
 * level, then handed to the handler that was the default before init.
 */
package com.beltato.log.csl;

import android.content.Context;
import android.os.Build;

import com.beltato.log.LogUtil;
import com.beltato.log.file.FileLogAdapter;

import java.io.PrintWriter;
import java.io.StringWriter;

public class BaseCrashHandler implements Thread.UncaughtExceptionHandler {

	private static BaseCrashHandler instance = new BaseCrashHandler();

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static BaseCrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复初始化时不能把自己当作上一个处理器
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			printWriter.println("package: " + (context == null ? "" : context.getPackageName()));
			printWriter.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + " sdk " + Build.VERSION.SDK_INT);
			printWriter.println("thread: " + thread.getName());
			if (LogUtil.crashCustomCallback != null) {
				printWriter.println("custom: " + LogUtil.crashCustomCallback.getCustomInfo());
			}
			ex.printStackTrace(printWriter);
			printWriter.close();
			String crash = writer.toString();
			FileLogAdapter.writeCrash(crash);
			LogUtil.e("crash", crash);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
