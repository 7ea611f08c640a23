package com.calnera.api.c;

import android.content.Context;

import com.calnera.api.a.DownloadRequest;
import com.calnera.api.a.Fetcher;
import com.calnera.api.a.StorageFiles;
import com.calnera.api.d.FileResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Saves the answer to the file that StorageFiles gives for the url.
 */
public class DefaultFetcher implements Fetcher {

    @Override
    public Object fetch(Context context, DownloadRequest request, InputStream in)
            throws IOException {
        File file = StorageFiles.resolve(context, request.config, request.url);
        // The answer may be read from that same file (a multipart upload saves it there first),
        // so it is written beside it and then moved over it.
        File part = new File(file.getPath() + ".part");
        // A .part left by an earlier failed save is overwritten, not appended to.
        FileOutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closed before renameTo, so the moved file holds every byte written.
            out.close();
        }
        // A failed move throws, so the worker logs it and hands null to the listeners.
        if (!part.renameTo(file)) {
            throw new IOException("could not save " + file);
        }
        return new FileResult(file);
    }
}
