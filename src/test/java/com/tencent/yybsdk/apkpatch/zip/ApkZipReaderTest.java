/*
 * Builds a small zip with one stored and one deflated entry and checks ApkZipReader's index of it:
 * the entry order, where each entry's data starts in the file and how long it is, and the digest
 * getFileMd5 returns. The expected compressed bytes come from a separate raw Deflater, and bytesAt
 * reads each indexed range straight from the file to compare. A second test checks that a file
 * which is not a zip fails with an IOException whose message starts with proCode=0.
 */
package com.tencent.yybsdk.apkpatch.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApkZipReaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void indexesEntriesWithPositionLengthAndDigest() throws Exception {
		byte[] stored = "stored text".getBytes(StandardCharsets.UTF_8);
		byte[] dex = new byte[3000];
		Arrays.fill(dex, (byte) 'x');
		File zip = tmp.newFile("t.apk");
		CRC32 crc = new CRC32();
		crc.update(stored);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			ZipEntry a = new ZipEntry("assets/a.txt");
			// ZipOutputStream needs the size and CRC of a STORED entry before putNextEntry.
			a.setMethod(ZipEntry.STORED);
			a.setSize(stored.length);
			a.setCrc(crc.getValue());
			// Fixed local time so the DOS time used in the stored entry's digest is known.
			a.setTimeLocal(LocalDateTime.of(2020, 1, 2, 10, 20, 30));
			out.putNextEntry(a);
			out.write(stored);
			// Default method, so this entry is deflated by ZipOutputStream.
			out.putNextEntry(new ZipEntry("classes.dex"));
			out.write(dex);
		}
		// nowrap gives raw deflate data without a zlib header, the form kept inside zip entries;
		// the level is the same default ZipOutputStream uses, so the bytes are expected to match.
		Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
		deflater.setInput(dex);
		deflater.finish();
		// 3000 identical bytes compress far below 4096, so a single deflate call returns the whole
		// stream.
		byte[] buf = new byte[4096];
		byte[] deflated = Arrays.copyOf(buf, deflater.deflate(buf));

		ApkZipReader reader = new ApkZipReader(zip.getPath());
		try {
			// Entries must be listed in the order they were written.
			assertEquals(Arrays.asList("assets/a.txt", "classes.dex"), new java.util.ArrayList<>(reader.getEntries().keySet()));
			assertArrayEquals(stored, bytesAt(zip, reader.getFileDataPosition("assets/a.txt"), reader.getFileDataLength("assets/a.txt")));
			assertArrayEquals(deflated, bytesAt(zip, reader.getFileDataPosition("classes.dex"), reader.getFileDataLength("classes.dex")));
			// stored: DOS time 10:20:30 = (10 << 11) | (20 << 5) | (30 / 2), ORed with the CRC
			assertEquals("" + (21135L | crc.getValue()), reader.getFileMd5("assets/a.txt"));
			// For the deflated entry it is the MD5 of the compressed bytes as 32 lowercase hex
			// digits, zero-padded by %032x.
			String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(deflated)));
			assertEquals(md5, reader.getFileMd5("classes.dex"));
		} finally {
			reader.close();
		}
	}

	@Test
	public void notAZipFailsWithStage() throws Exception {
		File f = tmp.newFile("plain.txt");
		Files.write(f.toPath(), "not a zip archive at all".getBytes(StandardCharsets.UTF_8));
		try {
			new ApkZipReader(f.getPath());
			fail();
		} catch (IOException e) {
			// The message must start with proCode=0, the stage at which reading failed.
			assertTrue(e.getMessage(), e.getMessage().startsWith("proCode=0,"));
		}
	}

	/**
	 * Reads exactly length bytes from position; readFully throws if the file ends first.
	 */
	private static byte[] bytesAt(File f, int position, int length) throws IOException {
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			byte[] b = new byte[length];
			raf.seek(position);
			raf.readFully(b);
			return b;
		}
	}
}
