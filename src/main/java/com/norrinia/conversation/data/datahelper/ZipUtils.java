/*
 * Helpers for reading a zipped asset: openFirstZipEntry positions a ZipInputStream at its first
 * entry, and copyStream drains an input stream into an output stream.
 */
package com.norrinia.conversation.data.datahelper;

import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class ZipUtils {
    /**
     * Messages are logged under SQLiteAssetHelper's simple class name.
     */
    private static final String logTag = SQLiteAssetHelper.class.getSimpleName();

    /**
     * Returns null when the archive has no entry. Otherwise reads from the returned stream yield
     * only the first entry's bytes.
     */
    public static ZipInputStream openFirstZipEntry(InputStream inputStream) throws IOException {
        ZipInputStream zipInput = new ZipInputStream(inputStream);
        ZipEntry ze = zipInput.getNextEntry();
        if (ze != null) {
            Log.w(logTag, "extracting file: '" + ze.getName() + "'...");
            return zipInput;
        }
        return null;
    }

    /**
     * Copies until read returns 0 or -1, then closes both streams, also when the copy fails, so
     * neither may be used afterwards.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        // Copies in chunks of at most 1024 bytes.
        final byte[] buffer = new byte[1024];

        try {
            int n;
            while ((n = is.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }

            os.flush();
        } finally {
            os.close();
            is.close();
        }
    }
}
