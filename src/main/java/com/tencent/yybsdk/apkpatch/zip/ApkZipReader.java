/*
 * Opens a zip archive (such as an APK) read-only and indexes its entries by name, so callers can
 * find, measure and hash each entry's stored bytes. The constructor must run three steps in this
 * order: the end record supplies the central directory offset, the central directory fills
 * centralEntries in file order, and each central entry's local header offset is then checked and
 * the parsed local header kept in localHeaders. Later lookups combine both maps. An entry's data
 * starts right after its local header and runs for the compressed size from the central directory.
 */
package com.tencent.yybsdk.apkpatch.zip;

import com.tencent.yybsdk.apkpatch.util.HexUtils;
import com.tencent.yybsdk.apkpatch.util.ZipFileUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileChannel.MapMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ApkZipReader {
    public RandomAccessFile file = null;

    HashMap localHeaders = new HashMap();

    LinkedHashMap centralEntries = new LinkedHashMap();

    EndRecord endRecord = new EndRecord();
    String path = null;

    private FileChannel channel = null;
    // Progress code reported in the message of a failed open.
    private int stage = 0;
    /**
     * Any IOException during the three parsing steps is rethrown with the current stage value in
     * front of the message.
     */
    public ApkZipReader(final String path) throws IOException {
        this.path = path;

        try {
            this.file = new RandomAccessFile(path, "r");
            this.channel = this.file.getChannel();
            this.readEndRecord(path);
            this.readCentralDirectory();
            this.readLocalHeaders();
        } catch (IOException cause) {
            if (this.file != null) {
                try {
                    this.file.close();
                } catch (IOException ignored) {
                }
            }
            // The stage shows how far parsing got. For example, 5 means a central header failed to
            // parse, and 7 means the whole central directory was read.
            IOException wrapped = new IOException("proCode=" + this.stage + "," + cause.getMessage());
            // The cause is not chained, so its stack trace is copied over to keep the failure
            // location.
            wrapped.setStackTrace(cause.getStackTrace());
            throw wrapped;
        }
    }

    private void readCentralDirectory() throws IOException {
        // The mapping runs from the directory start to the end of the file, so the scan also
        // reaches the end record that stops the loop.
        MappedByteBuffer buffer = this.channel.map(MapMode.READ_ONLY, this.endRecord.centralDirectoryOffset, this.channel.size() - this.endRecord.centralDirectoryOffset);
        this.stage = 4;
        boolean endReached = false;

        // Four bytes are needed to read a signature. The loop also ends as soon as the end record
        // is met.
        while(buffer.remaining() >= 4 && !endReached) {
            int signature = buffer.getInt();
            String name;
            switch(signature) {
                case 1347092738: // "PK\1\2": central directory file header
                    CentralDirectoryHeader header = new CentralDirectoryHeader();
                    this.stage = 5;
                    header.read(buffer);
                    name = new String(header.fileName, "UTF-8");
                    this.stage = 6;
                    // If two headers share a name, the later one replaces the value. The key keeps
                    // its first position in the map's iteration order.
                    this.centralEntries.put(name, header);
                    break;
                case EndRecord.SIGNATURE: // "PK\5\6": end of central directory record
                    endReached = true;
                    break;
                default:
                    // Any other value is passed over. Scanning resumes with the next four bytes.
                    continue;
            }
        }

        this.stage = 7;
    }

    private void readEndRecord(final String path) throws IOException {
        // The end record offset is narrowed to int before mapping.
        int offset = (int)ZipFileUtils.findEndRecordOffset(path);
        MappedByteBuffer buffer = this.channel.map(MapMode.READ_ONLY, offset, this.channel.size() - offset);
        this.endRecord.read(buffer);
    }

    public CentralDirectoryHeader getEntry(final String name) {
        return (CentralDirectoryHeader)this.centralEntries.get(name);
    }


    public void readLocalHeaders() throws IOException {
        for (CentralDirectoryHeader entry : (Collection<CentralDirectoryHeader>) this.centralEntries.values()) {
            int offset = entry.localHeaderOffset;
            // A 256-byte window is mapped (less near the end of the file, where a read-only mapping
            // cannot reach past it), so the 30-byte fixed header plus the file name must fit inside it.
            MappedByteBuffer buffer = this.channel.map(MapMode.READ_ONLY, offset, Math.min(256L, this.channel.size() - offset));
            int signature = buffer.getInt();
            // "PK\3\4": local file header
            if (signature != 1347093252) {
                throw new IOException("cdfh offset is error!offset=" + offset);
            }

            LocalFileHeader localHeader = new LocalFileHeader(this);
            ((Buffer) buffer).position(buffer.position() + 22);
            localHeader.fileNameLength = ZipUtils.fromLittleEndian(buffer.getShort());
            localHeader.extraFieldLength = ZipUtils.fromLittleEndian(buffer.getShort());
            // Negative lengths are rejected before the name array is allocated.
            if (localHeader.fileNameLength < 0) {
                throw new NegativeArraySizeException("lfh.fileNameLen is negative!");
            }

            if (localHeader.extraFieldLength < 0) {
                throw new NegativeArraySizeException("lfh.extraFieldLen is negative!");
            }

            localHeader.fileName = new byte[localHeader.fileNameLength];
            buffer.get(localHeader.fileName);
            String localName = new String(localHeader.fileName, "UTF-8");
            String centralName = new String(entry.fileName, "UTF-8");
            // The local header must name the same file as its central entry. Otherwise the offset
            // points at the wrong record.
            if (!localName.equals(centralName)) {
                throw new IOException("Not equal!,lfh name=" + localName + ",cdfh name=" + centralName);
            }

            this.localHeaders.put(localName, localHeader);
        }

    }

    public int getFileDataPosition(final String name) throws FileNotFoundException {
        CentralDirectoryHeader entry = (CentralDirectoryHeader)this.centralEntries.get(name);
        if (entry == null) {
            throw new FileNotFoundException("getFileDataPosition,file cdf not found");
        } else {
            LocalFileHeader localHeader = (LocalFileHeader)this.localHeaders.get(name);
            if (localHeader == null) {
                throw new FileNotFoundException("getFileDataPosition,file lfh not found");
            } else {
                // For example, a local header at 1000 whose headerLength() returns 40 puts the
                // data at 1040.
                return entry.localHeaderOffset + localHeader.headerLength();
            }
        }
    }

    public LinkedHashMap getEntries() {
        return this.centralEntries;
    }

    public int getFileDataLength(final String name) throws FileNotFoundException {
        CentralDirectoryHeader entry = this.getEntry(name);
        if (entry == null) {
            throw new FileNotFoundException("getFileDataLength,file not found");
        } else {
            // Returns the number of stored bytes, which equals the data length on disk for both
            // stored and compressed entries.
            return entry.compressedSize;
        }
    }

    public void close() throws IOException {
        this.channel.close();
        this.file.close();
    }

    public String getFileMd5(final String name) throws IOException {
        CentralDirectoryHeader entry = this.getEntry(name);
        if (entry == null) {
            throw new FileNotFoundException("getFileMd5,file not found");
        }
        if (entry.compressionMethod == 0) {
            // For method 0 (stored), no digest is computed. The result is the decimal text of
            // modTime ORed with the CRC.
            return "" + (entry.modTime | entry.crc);
        } else {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                throw new IOException("MD5 is not support");
            }

            int length = this.getFileDataLength(name);
            int position = this.getFileDataPosition(name);
            byte[] chunkBuffer = new byte[8192];
            int offset = 0;

            // Reads in chunks of at most 8192 bytes. For example, a length of 20000 is read as
            // 8192, 8192 and 3616.
            while(offset < length) {
                int chunk = length - offset;
                if (chunk > 8192) {
                    chunk = 8192;
                }

                // Each chunk gets its own read-only mapping at the data position plus the bytes
                // already hashed.
                this.channel.map(MapMode.READ_ONLY, position + offset, chunk).get(chunkBuffer, 0, chunk);
                digest.update(chunkBuffer, 0, chunk);
                offset += chunk;
            }

            return HexUtils.toHexString(digest.digest());
        }
    }
}
