/*
 * End of central directory record: it tells where the central directory starts and how large it
 * is. read expects the buffer at the record's signature.
 */
package com.tencent.yybsdk.apkpatch.zip;

import java.io.IOException;
import java.nio.ByteBuffer;

public class EndRecord {
    // "PK\5\6" as read big-endian
    static final int SIGNATURE = 1347093766;

    public short diskNumber;
    public short centralDirectoryDisk;
    public short entriesOnDisk;
    public short totalEntries;
    public int centralDirectorySize;
    public int centralDirectoryOffset;
    public short commentLength;

    public void read(final ByteBuffer buffer) throws IOException {
        int signature = buffer.getInt();
        if (signature != SIGNATURE) {
            throw new IOException("end record signature is error!");
        }
        this.diskNumber = ZipUtils.fromLittleEndian(buffer.getShort());
        this.centralDirectoryDisk = ZipUtils.fromLittleEndian(buffer.getShort());
        this.entriesOnDisk = ZipUtils.fromLittleEndian(buffer.getShort());
        this.totalEntries = ZipUtils.fromLittleEndian(buffer.getShort());
        this.centralDirectorySize = ZipUtils.fromLittleEndian(buffer.getInt());
        this.centralDirectoryOffset = ZipUtils.fromLittleEndian(buffer.getInt());
        this.commentLength = ZipUtils.fromLittleEndian(buffer.getShort());
    }
}
