/*
 * The parts of a local file header that ApkZipReader reads: the name and the two lengths that,
 * with the 30 fixed bytes, give the distance from the header to the entry's data.
 */
package com.tencent.yybsdk.apkpatch.zip;

public class LocalFileHeader {
    static final int FIXED_LENGTH = 30;

    final ApkZipReader reader;
    public short fileNameLength;
    public short extraFieldLength;
    public byte[] fileName;

    public LocalFileHeader(final ApkZipReader reader) {
        this.reader = reader;
    }

    public int headerLength() {
        return FIXED_LENGTH + this.fileNameLength + this.extraFieldLength;
    }
}
