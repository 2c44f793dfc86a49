/*
 * Copies an InputStream to a file or into a UTF-8 string, reading 1024-byte chunks until read
 * returns -1; neither method closes the input stream.
 */
package rikka.appops.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("ALL")
public class IOUtils {
    public static void toFile(InputStream inputStream, File out) throws IOException {
        // FileOutputStream truncates existing content, so an existing file is simply overwritten;
        // write errors propagate as IOException.
        if (!out.exists()) out.createNewFile();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            byte[] b = new byte[1024];
            for (int n; (n = inputStream.read(b)) != -1; ) {
                fos.write(b, 0, n);
            }
        }
    }

    /**
     * Reads the input stream into a UTF-8 string.
     *
     * @param inputStream
     * @return string, or null on read error
     */
    public static String toString(InputStream inputStream) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] x = new byte[1024];
            int n;
            while ((n = inputStream.read(x)) != -1) {
                b.write(x, 0, n);
            }
            return b.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
