/*
 * Downloads a URL into a sibling ".part" file and renames it onto the target only after the copy
 * finishes, so an interrupted download leaves no partial file at the target path. copy is shared
 * with BaseNetwork for reading response bodies. It closes the input stream but leaves closing the
 * output to the caller. The constructor ignores its Context.
 */
package com.ixronix.lookatme.http.network;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    public FileDownloader(Context context) {
    }

    /** Saves the file at url to path; true only when the whole file was saved. */
    public boolean downloadFile(String url, String path) {
        File file = new File(path);
        File partFile = new File(path + ".part");
        // The path must have a parent directory, since getParentFile would otherwise return null
        // here.
        file.getParentFile().mkdirs();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            OutputStream out = new FileOutputStream(partFile);
            try {
                copy(connection.getInputStream(), out);
            } finally {
                out.close();
            }
            return partFile.renameTo(file);
        } catch (IOException e) {
            Log.e("FileDownloader", "Download failed: " + url, e);
            return false;
        } finally {
            // After a successful rename the .part file no longer exists and this does nothing;
            // after any failure it removes the leftover.
            partFile.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, and only the bytes actually read are written from
            // each buffer.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }
}
