/*
 * Byte order helpers for zip records. The mapped buffers are read in big-endian order, while zip
 * fields are stored little-endian, so each value read is byte-swapped here.
 */
package com.tencent.yybsdk.apkpatch.zip;

public class ZipUtils {

    public static short fromLittleEndian(final short value) {
        return Short.reverseBytes(value);
    }

    public static int fromLittleEndian(final int value) {
        return Integer.reverseBytes(value);
    }
}
