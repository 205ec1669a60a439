package com.weldelin.flipmea.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an HTTP reply body. With a known Content-Length it reads that many bytes; with -1 (no
 * length, chunked reply) it reads until the stream ends. A stream that ends early gives the bytes
 * that arrived.
 */
public class StreamHandler {

    private static final int CHUNK = 4096;

    public byte[] read(InputStream in, int length) throws IOException {
        if (length >= 0) {
            byte[] data = new byte[length];
            int done = 0;
            while (done < length) {
                int count = in.read(data, done, length - done);
                if (count == -1) {
                    byte[] part = new byte[done];
                    System.arraycopy(data, 0, part, 0, done);
                    return part;
                }
                done += count;
            }
            return data;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[CHUNK];
        int count;
        while ((count = in.read(chunk)) != -1) {
            out.write(chunk, 0, count);
        }
        return out.toByteArray();
    }
}
