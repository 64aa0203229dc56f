/*
 * Locates the end of central directory record of a zip file. The record is 22 bytes plus a
 * comment of at most 65535 bytes, so only that tail is searched, from the end backwards; a match
 * counts only when its comment length reaches exactly to the end of the file.
 */
package com.tencent.yybsdk.apkpatch.util;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ZipFileUtils {
    private static final int END_RECORD_LENGTH = 22;
    private static final int MAX_COMMENT_LENGTH = 0xFFFF;

    public static long findEndRecordOffset(final String path) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            long length = file.length();
            if (length < END_RECORD_LENGTH) {
                throw new IOException("file is too short to be a zip");
            }
            int tailLength = (int) Math.min(length, END_RECORD_LENGTH + MAX_COMMENT_LENGTH);
            byte[] tail = new byte[tailLength];
            long tailStart = length - tailLength;
            file.seek(tailStart);
            file.readFully(tail);
            for (int i = tailLength - END_RECORD_LENGTH; i >= 0; i--) {
                // "PK\5\6"
                if (tail[i] == 0x50 && tail[i + 1] == 0x4B && tail[i + 2] == 0x05 && tail[i + 3] == 0x06) {
                    int commentLength = (tail[i + 20] & 0xFF) | ((tail[i + 21] & 0xFF) << 8);
                    if (i + END_RECORD_LENGTH + commentLength == tailLength) {
                        return tailStart + i;
                    }
                }
            }
            throw new IOException("end record not found");
        } finally {
            file.close();
        }
    }
}
