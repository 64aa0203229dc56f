/*
 * Checks that BaseDownloadOperate can pause and resume a download, using a local HttpServer. The
 * handler records each Range header. Without a Range header it sends the first half of a
 * 300000-byte random file and blocks until the test pauses. With a Range header it sends from the
 * requested offset with status 206. The test waits on the temp file, pauses, and resumes with the
 * same DownloadInfo. It then checks the single resume header, the final bytes, that the temp file
 * is gone, and the full size. await() polls while idling the main looper, so state changes posted
 * there are seen.
 */
package com.beltato.supersdk.utils.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.beltato.supersdk.utils.download.BaseDownloadStateFactory.State;
import com.beltato.supersdk.utils.download.util.DownloadStringUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BaseDownloadOperateTest {

	/** Half the file arrives, the download is paused, then continued with a Range request to the whole file. */
	@Test
	public void pausedDownloadContinuesFromTheSavedPart() throws Exception {
		final byte[] apk = new byte[300000];
		// A fixed seed gives the same bytes on every run, and random content makes a wrong resume
		// offset show up in the byte comparison.
		new Random(1).nextBytes(apk);
		final int half = apk.length / 2;
		final CountDownLatch paused = new CountDownLatch(1);
		final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 takes a free port, which is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/dl/", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			ranges.add(range);
			try (OutputStream out = exchange.getResponseBody()) {
				if (range == null) {
					exchange.sendResponseHeaders(200, apk.length);
					out.write(apk, 0, half);
					out.flush();
					// Holds the rest back until the client has paused; the 10-second limit keeps
					// the handler from blocking forever if the pause never comes.
					paused.await(10, TimeUnit.SECONDS);
					out.write(apk, half, apk.length - half);
				} else {
					// Strips every non-digit from the header, e.g. bytes=150000- gives 150000;
					// only an open-ended range parses this way.
					int from = Integer.parseInt(range.replaceAll("\\D", ""));
					// The length is the remainder, e.g. 300000 - 150000 = 150000 bytes.
					exchange.sendResponseHeaders(206, apk.length - from);
					out.write(apk, from, apk.length - from);
				}
			} catch (Exception e) {
				// the paused client has hung up
			}
		});
		server.start();
		try {
			Context context = RuntimeEnvironment.getApplication();
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/dl/game.apk?v=2";
			final DownloadInfo info = new DownloadInfo();
			info.setIdentification("apk-md5");
			info.setUrl(url);
			info.setSaveDir(new File(context.getCacheDir(), "updata").getPath() + "/");
			info.setSaveName(DownloadStringUtil.getFileName(url, true));
			// The partial file is the save name plus POSTFIX_FILE_NAME; getFileName drops the
			// query, so both names use game.apk.
			final File temp = new File(info.getSaveDir() + "game.apk" + DownloadWorker.POSTFIX_FILE_NAME);

			BaseDownloadOperate.addNewDownloadTask(context, info);
			await(() -> temp.length() >= half);
			BaseDownloadOperate.pauseDownloadTask(context, info);
			// The server is released only after the pause, so the client cannot have received the
			// whole file.
			paused.countDown();
			await(() -> info.getState().getState() == State.PAUSED);
			final long saved = info.getdSize();
			// At least the half sent before the pause, and less than the whole file.
			assertTrue(saved >= half && saved < apk.length);
			assertEquals(saved, temp.length());

			BaseDownloadOperate.addNewDownloadTask(context, info);
			await(() -> info.getState().getState() == State.DOWNLOADED);
			// The first request carried no Range; the resume must send exactly one Range, starting
			// at the saved size.
			assertEquals(Collections.singletonList("bytes=" + saved + "-"), ranges.subList(1, ranges.size()));
			assertArrayEquals(apk, Files.readAllBytes(new File(info.getSaveDir() + "game.apk").toPath()));
			assertFalse(temp.exists());
			assertEquals(apk.length, info.getfSize());
		} finally {
			server.stop(0);
		}
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// A 10-second limit; the assertTrue inside the loop fails the test once it passes.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			// Work posted to the main looper runs only when it is idled under Robolectric.
			ShadowLooper.idleMainLooper();
		}
	}
}
