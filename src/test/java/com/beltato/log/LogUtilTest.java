/*
 * Tests how LogUtil sends one message to registered LogCallbacks, to a daily file under the app's
 * external files dir, and to the platform log. It also covers the config switches, the callback
 * proxy, and the upload at the next start. setUp gives the TelephonyManager a device id and starts
 * the StandInHelper server. tearDown settles pending work, resets the SDK, clears saved config
 * keys and restores the static LogConstants switches, because those statics outlive a test and
 * would leak into the next one. Each test calls LogUtil.init before it logs.
 */
package com.beltato.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.beltato.log.callback.LogCallback;
import com.beltato.log.csl.LogConstants;
import com.lorberen.alchemiastory.beltato.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import launcher.StandInHelper;
import standin.LogApi;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
	private Application app;
	private final List<String> got = new ArrayList<String>();
	/**
	 * Each callback becomes one "level tag msg" string; for s only whether the stack mentions this
	 * test class is kept, so the expected list does not depend on the rest of the stack text.
	 */
	private final LogCallback recorder = new LogCallback() {
		public void d(String tag, String msg) { got.add("d " + tag + " " + msg); }
		public void e(String tag, String msg) { got.add("e " + tag + " " + msg); }
		public void s(String tag, String msg, String stack) { got.add("s " + tag + " " + msg + " " + stack.contains("LogUtilTest")); }
	};

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The id holds a space and a colon; the config test expects LOG_IMEI_SELF "86_1234_5678",
		// so both characters end up as underscores.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("86 1234:5678");
		// the log config and upload server: the stand-in, reached through the HTTP proxy setting
		StandInHelper.start();
	}

	@After
	public void tearDown() throws Exception {
		StandInHelper.settle();
		StandInHelper.resetSdk();
		LogConfigFile.getInstance(app).clearkeys();
		LogConstants.SWITCH_ANDROID = LogConstants.SWITCH_KPFILE = true;
		LogConstants.SWITCH_NEEDSENDLOG = LogConstants.SWITCH_NEEDCRASHLOG = false;
		LogConstants.URL_UPLOAD = LogConstants.LOG_IMEI_NEED = "";
	}

	private String logFileText() throws Exception {
		// The file name carries today's date as eight digits (year, month, day), so it is computed
		// on the same day as the writes it reads back.
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		File file = new File(app.getExternalFilesDir(null), "KPSuperSDK/newLog/beltato_" + day + ".log");
		// A missing file reads as empty text, so checks that a line is absent also pass when
		// nothing was written at all.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	@Test
	public void messagesReachEverySink() throws Exception {
		LogUtil.init(app, "KPSuperSDK/newLog/");
		LogUtil.addLogCallback(recorder);
		LogUtil.d("Pay", "下单");
		LogUtil.e("Pay", "失败");
		LogUtil.s("Pay", "回调");
		LogUtil.p("Pay", "参数", 42);
		// p is reported through the e callback, with its parameter appended on a new line as "
		// param :42".
		assertEquals("[d Pay 下单, e Pay 失败, s Pay 回调 true, e Pay 参数\n param :42]", got.toString());
		String text = logFileText();
		assertTrue(text, text.contains("D/Pay: 下单\n") && text.contains("E/Pay: 失败\n")
				&& text.contains("S/Pay: 回调\n当前执行环境: 主线程") && text.contains("E/Pay: 参数\n param :42\n"));
		// The platform log tag is the caller's tag with a "beltato_" prefix, and each of the four
		// calls, p included, adds one entry.
		assertEquals(4, ShadowLog.getLogsForTag("beltato_Pay").size());
	}

	@Test
	public void configFileSwitchesReachConstants() throws Exception {
		// The switches are saved before init, because init is where LogConfigFile values are
		// copied into LogConstants.
		LogConfigFile.getInstance(app).saveBooleanKey(LogConfigFile.CONFIG_FILE, false);
		LogConfigFile.getInstance(app).saveBooleanKey(LogConfigFile.CONFIG_ANDROID, false);
		LogUtil.init(app, "KPSuperSDK/newLog/");
		assertFalse(LogConstants.SWITCH_KPFILE);
		assertEquals("86_1234_5678", LogConstants.LOG_IMEI_SELF);
		LogUtil.d("Pay", "不该写入");
		// With both switches off, a d call reaches neither the file nor the platform log.
		assertFalse(logFileText().contains("不该写入"));
		assertTrue(ShadowLog.getLogsForTag("beltato_Pay").isEmpty());
	}

	@Test
	public void proxyCallbackTracesCalls() throws Exception {
		LogUtil.init(app, "KPSuperSDK/newLog/");
		LogUtil.addLogCallback(recorder);
		Callable<String> target = new Callable<String>() {
			public String call() { return "done"; }
		};
		Callable<String> proxy = LogUtil.proxyCallback("PayCallBack", target);
		assertEquals("done", proxy.call());
		// The proxy reports its creation with the target's class name and the call's start through
		// s, then the call's end with the method name through d.
		assertEquals("[s PayCallBack 开始代理回调:" + target.getClass().getName() + " true, s PayCallBack 回调开始 true, d PayCallBack 回调结束:call]",
				got.toString());
	}

	@Test
	public void theDaysLogAndACrashReachTheLogServerAtTheNextStart() throws Exception {
		// The first start authenticates, writes a line and lets an uncaught exception end a
		// thread; nothing is checked until the second start, which is what sends the day's log and
		// the crash.
		MainActivity game = StandInHelper.startGame().get();
		game.Auth(game);
		StandInHelper.settle();
		LogUtil.d("Pay", "上传这一行");
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("崩溃了");
		});
		crashing.start();
		crashing.join();

		game = StandInHelper.startGame().get();
		game.Auth(game);
		LogApi server = StandInHelper.start().api(LogApi.class);
		// Uploads are looked up by the underscored device id and by kind, log or crash.
		assertTrue(StandInHelper.settleUntil(() -> server.received("86_1234_5678", "log").toString().contains("D/Pay: 上传这一行\n")
				&& server.received("86_1234_5678", "crash").toString().contains("IllegalStateException: 崩溃了")));
		assertTrue(server.custom.get("86_1234_5678"), server.custom.get("86_1234_5678").contains("\"ex1\":\"10024\""));
	}
}
