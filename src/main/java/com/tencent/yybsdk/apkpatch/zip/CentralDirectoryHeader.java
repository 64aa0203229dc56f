/*
 * One central directory file header. read expects the buffer right after the "PK\1\2" signature
 * and leaves it after the header's name, extra field and comment.
 */
package com.tencent.yybsdk.apkpatch.zip;

import java.io.IOException;
import java.nio.ByteBuffer;

public class CentralDirectoryHeader {
    /**
     * read fills the fixed fields in the order they sit in the 42 bytes after the signature. The
     * two-byte fields stay signed shorts, so any stored value above 32767 reads as negative.
     */
    public short versionMadeBy;
    public short versionNeeded;
    public short flags;
    public short compressionMethod;
    /** DOS time of last modification (two bytes, unsigned) */
    public int modTime;
    public int modDate;
    /** CRC-32 of the uncompressed data, unsigned */
    public long crc;
    /**
     * The sizes and offsets keep the signed int they were read into, so a stored value of 2^31 or
     * more shows as negative.
     */
    public int compressedSize;
    public int uncompressedSize;
    public short fileNameLength;
    public short extraFieldLength;
    public short fileCommentLength;
    public short diskNumberStart;
    public short internalAttributes;
    public int externalAttributes;
    public int localHeaderOffset;
    public byte[] fileName;
    public byte[] extraField;
    public byte[] fileComment;

    public void read(final ByteBuffer buffer) throws IOException {
        this.versionMadeBy = ZipUtils.fromLittleEndian(buffer.getShort());
        this.versionNeeded = ZipUtils.fromLittleEndian(buffer.getShort());
        this.flags = ZipUtils.fromLittleEndian(buffer.getShort());
        this.compressionMethod = ZipUtils.fromLittleEndian(buffer.getShort());
        // The mask gives the unsigned value. For example, bytes 0x4A 0x9C swap to the short
        // 0x9C4A, which is -25526, and the mask makes it 40010.
        this.modTime = ZipUtils.fromLittleEndian(buffer.getShort()) & 0xFFFF;
        this.modDate = ZipUtils.fromLittleEndian(buffer.getShort()) & 0xFFFF;
        // The long mask turns the swapped int into an unsigned 32-bit CRC.
        this.crc = ZipUtils.fromLittleEndian(buffer.getInt()) & 0xFFFFFFFFL;
        this.compressedSize = ZipUtils.fromLittleEndian(buffer.getInt());
        this.uncompressedSize = ZipUtils.fromLittleEndian(buffer.getInt());
        this.fileNameLength = ZipUtils.fromLittleEndian(buffer.getShort());
        this.extraFieldLength = ZipUtils.fromLittleEndian(buffer.getShort());
        this.fileCommentLength = ZipUtils.fromLittleEndian(buffer.getShort());
        this.diskNumberStart = ZipUtils.fromLittleEndian(buffer.getShort());
        this.internalAttributes = ZipUtils.fromLittleEndian(buffer.getShort());
        this.externalAttributes = ZipUtils.fromLittleEndian(buffer.getInt());
        this.localHeaderOffset = ZipUtils.fromLittleEndian(buffer.getInt());
        // A length above 32767 has already wrapped negative. It is refused here, because new
        // byte[] would otherwise throw NegativeArraySizeException.
        if (this.fileNameLength < 0 || this.extraFieldLength < 0 || this.fileCommentLength < 0) {
            throw new IOException("cdfh length is negative!");
        }
        // The name, extra field and comment follow one another in this order. If the buffer holds
        // fewer bytes than a length says, get throws BufferUnderflowException.
        this.fileName = new byte[this.fileNameLength];
        buffer.get(this.fileName);
        this.extraField = new byte[this.extraFieldLength];
        buffer.get(this.extraField);
        this.fileComment = new byte[this.fileCommentLength];
        buffer.get(this.fileComment);
    }
}
