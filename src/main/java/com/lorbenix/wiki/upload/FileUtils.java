/*
 * Provides static file helpers: it reads a whole InputStream into memory, checks whether external
 * storage is mounted, and formats byte counts into readable sizes. toBytes depends on closeOutput
 * to release the buffer it creates.
 */
package com.lorbenix.wiki.upload;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtils {

    public static final String FILE_EXTENSION_SEPARATOR = ".";

    private FileUtils() {
        throw new AssertionError();
    }

    /**
     * Copies one byte per read() call until end of stream. It returns null for a null stream or on
     * IOException, and it leaves the input stream open for the caller.
     */
    public static byte[] toBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            int ch;
            while ((ch = in.read()) != -1) {
                out.write(ch);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs on both the success and the failure path, and a close failure is only
            // printed.
            closeOutput(out);
        }
        return null;
    }

    public static boolean isSDCardExist() {
        String sDCardStatus = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(sDCardStatus);
    }

    /**
     * Uses binary steps of 1024, 1024² and 1024³ with two decimals. Example: 1536 is below
     * 1048576, so it becomes 1536 / 1024 = 1.5 and prints as 1.50KB.
     */
    public static String formatSize(long size) {
        String fileSizeString;
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }

    public static void closeOutput(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
