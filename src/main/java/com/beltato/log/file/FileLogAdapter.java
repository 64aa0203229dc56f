/*
 * The file sink. Lines go to one file a day, LOG_HEAD + date + ".log", in the folder setLogPath
 * names under the app's external files directory (its internal files directory when there is no
 * external one); crash logs go to the "crash" folder inside it. d and e are written when
 * SWITCH_KPFILE is on, s (with its stack) when SWITCH_TASK_FILE is on; times are server time
 * (local time plus CONFIG_OFFSETTIME). With SWITCH_ENCRYPT_FILE and a CodecCallback each line is
 * written encoded.
 */
package com.beltato.log.file;

import android.content.Context;

import com.beltato.log.LogUtil;
import com.beltato.log.callback.LogCallback;
import com.beltato.log.csl.LogConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogAdapter implements LogCallback {

	/** 日志保留天数 */
	private static final long KEEP_DAYS = 7;

	private static File logDir = null;

	/**
	 * 设置日志存储位置
	 * 
	 * @param logPath 相对应用存储目录的路径
	 */
	public static void setLogPath(Context context, String logPath) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		logDir = new File(base, logPath);
		logDir.mkdirs();
	}

	/**
	 * 清除过期日志
	 */
	public static void clearnLog() {
		if (logDir == null) {
			return;
		}
		long oldest = System.currentTimeMillis() - KEEP_DAYS * 24 * 60 * 60 * 1000;
		clearn(logDir.listFiles(), oldest);
		clearn(getCrashDir().listFiles(), oldest);
	}

	private static void clearn(File[] files, long oldest) {
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile() && file.lastModified() < oldest) {
				file.delete();
			}
		}
	}

	/**
	 * 当天的日志文件
	 */
	public static File getLogFile() {
		if (logDir == null) {
			return null;
		}
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(serverTime()));
		return new File(logDir, LogConstants.LOG_HEAD + day + ".log");
	}

	public static File getCrashDir() {
		return new File(logDir, "crash");
	}

	/**
	 * 写入一份崩溃日志
	 */
	public static void writeCrash(String crash) {
		if (logDir == null) {
			return;
		}
		File dir = getCrashDir();
		dir.mkdirs();
		append(new File(dir, LogConstants.LOG_HEAD + "crash_" + serverTime() + ".log"), crash);
	}

	private static long serverTime() {
		return System.currentTimeMillis() + LogConstants.CONFIG_OFFSETTIME;
	}

	private static void write(String level, String tag, String msg) {
		File file = getLogFile();
		if (file == null) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(serverTime()));
		String line = time + " " + level + "/" + tag + ": " + msg;
		if (LogConstants.SWITCH_ENCRYPT_FILE && LogUtil.codecCallback != null) {
			line = LogUtil.codecCallback.encode(line);
		}
		append(file, line + "\n");
	}

	private static synchronized void append(File file, String text) {
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			writer.write(text);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public void d(String tag, String msg) {
		if (LogConstants.SWITCH_KPFILE) {
			write("D", tag, msg);
		}
	}

	@Override
	public void e(String tag, String msg) {
		if (LogConstants.SWITCH_KPFILE) {
			write("E", tag, msg);
		}
	}

	@Override
	public void s(String tag, String msg, String stack) {
		if (LogConstants.SWITCH_TASK_FILE) {
			write("S", tag, msg + "\n" + stack);
		}
	}
}
