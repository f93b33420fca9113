/*
 * Reads a stream to its end in 4 KB chunks and decodes the collected bytes as UTF-8.
 */
package com.ly.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtil {

    public static String readAll(InputStream in) throws IOException {
        // try-with-resources closes the caller's stream, even when a read throws, so the stream
        // cannot be reused afterwards.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
