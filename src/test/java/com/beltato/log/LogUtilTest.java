package com.beltato.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.beltato.log.callback.LogCallback;
import com.beltato.log.csl.LogConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
	private Application app;
	private HttpServer server;
	private String config = "{}";
	private CountDownLatch release = new CountDownLatch(0);
	private final CountDownLatch configAnswered = new CountDownLatch(1);
	private final BlockingQueue<String> uploads = new LinkedBlockingQueue<String>();
	private final List<String> got = new ArrayList<String>();
	private final LogCallback recorder = new LogCallback() {
		public void d(String tag, String msg) { got.add("d " + tag + " " + msg); }
		public void e(String tag, String msg) { got.add("e " + tag + " " + msg); }
		public void s(String tag, String msg, String stack) { got.add("s " + tag + " " + msg + " " + stack.contains("LogUtilTest")); }
	};

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("86 1234:5678");
		// the log config and upload server, reached through the HTTP proxy setting
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/Log/Config", ex -> {
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			answer(ex, config);
			configAnswered.countDown();
		});
		server.createContext("/Log/Upload", ex -> {
			uploads.add(ex.getRequestURI().getRawQuery() + "\n" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			answer(ex, "ok");
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void tearDown() throws Exception {
		configAnswered.await(5, TimeUnit.SECONDS);
		server.stop(0);
		LogConfigFile.getInstance(app).clearkeys();
		LogConstants.SWITCH_ANDROID = LogConstants.SWITCH_KPFILE = true;
		LogConstants.SWITCH_NEEDSENDLOG = false;
		LogConstants.URL_UPLOAD = LogConstants.LOG_IMEI_NEED = "";
	}

	private static void answer(HttpExchange ex, String body) throws java.io.IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	private String logFileText() throws Exception {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		File file = new File(app.getExternalFilesDir(null), "KPSuperSDK/newLog/beltato_" + day + ".log");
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
		assertEquals("[d Pay 下单, e Pay 失败, s Pay 回调 true, e Pay 参数\n param :42]", got.toString());
		String text = logFileText();
		assertTrue(text, text.contains("D/Pay: 下单\n") && text.contains("E/Pay: 失败\n")
				&& text.contains("S/Pay: 回调\n当前执行环境: 主线程") && text.contains("E/Pay: 参数\n param :42\n"));
		assertEquals(4, ShadowLog.getLogsForTag("beltato_Pay").size());
	}

	@Test
	public void configFileSwitchesReachConstants() throws Exception {
		LogConfigFile.getInstance(app).saveBooleanKey(LogConfigFile.CONFIG_FILE, false);
		LogConfigFile.getInstance(app).saveBooleanKey(LogConfigFile.CONFIG_ANDROID, false);
		LogUtil.init(app, "KPSuperSDK/newLog/");
		assertFalse(LogConstants.SWITCH_KPFILE);
		assertEquals("86_1234_5678", LogConstants.LOG_IMEI_SELF);
		LogUtil.d("Pay", "不该写入");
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
		assertEquals("[s PayCallBack 开始代理回调:" + target.getClass().getName() + " true, s PayCallBack 回调开始 true, d PayCallBack 回调结束:call]",
				got.toString());
	}

	@Test
	public void netConfigTurnsOnUploadOfThisDevicesLog() throws Exception {
		release = new CountDownLatch(1);
		config = "{\"7\":true,\"url\":\"http://log.vendor.example/Log/Upload\",\"imeis\":\"000,86_1234_5678\"}";
		LogUtil.init(app, "KPSuperSDK/newLog/");
		LogUtil.d("Pay", "上传这一行");
		release.countDown();
		String upload = uploads.poll(10, TimeUnit.SECONDS);
		assertNotNull(upload);
		assertTrue(upload, upload.startsWith("imei=86_1234_5678&type=log\n") && upload.contains("D/Pay: 上传这一行\n"));
		assertTrue(LogConstants.SWITCH_NEEDSENDLOG);
	}
}
