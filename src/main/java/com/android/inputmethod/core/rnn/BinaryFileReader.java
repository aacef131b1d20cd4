/*
 * Reads big-endian integers and raw byte runs from one RandomAccessFile. ModelHeader and
 * ModelBodyReader share one instance and seek around a single model file with it.
 */
package com.android.inputmethod.core.rnn;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BinaryFileReader {
    private RandomAccessFile file;
    private int bufferSize = 4096;
    /**
     * A scratch buffer reused by every readBytes call, so each underlying read asks for at most
     * 4096 bytes.
     */
    private byte[] buffer = new byte[bufferSize];

    public BinaryFileReader(RandomAccessFile f) {
        file = f;
    }

    public int readInt() throws IOException {
        int ch1 = file.read();
        int ch2 = file.read();
        int ch3 = file.read();
        int ch4 = file.read();
        // Any read past end of file returns -1, and OR-ing the four values is negative if any one
        // of them is.
        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }
        // Big-endian order: bytes 01 02 03 04 give 0x01020304.
        return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
    }

    public long readLong() throws IOException {
        // The first int is the high half. Masking the second keeps its sign out of the high half,
        // so 0x00000001 then 0xFFFFFFFF gives 0x1FFFFFFFF rather than 0xFFFFFFFF.
        return (((long) readInt() << 32) + ((long) readInt() & 0xFFFFFFFFL));
    }

    public byte[] readBytes(long length) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        long left = length;
        while (left > 0) {
            int n = file.read(buffer, 0, left < buffer.length ? (int) left : buffer.length);
            // At end of file the loop stops early, so the returned array can be shorter than the
            // requested length.
            if (n < 0) {
                break;
            }
            if (n > 0) {
                bout.write(buffer, 0, n);
            }
            left -= n;
        }
        return bout.toByteArray();
    }

    public void seek(long pos) throws IOException {
        file.seek(pos);
    }

    public void skipBytes(int n) throws IOException {
        file.skipBytes(n);
    }
}
