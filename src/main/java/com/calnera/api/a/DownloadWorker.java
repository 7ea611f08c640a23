package com.calnera.api.a;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Locale;

/**
 * Fetches one request on a thread of its own and hands the result, null on failure, to the
 * manager.
 */
final class DownloadWorker implements Runnable {
    private final Context context;
    private final DownloadManager manager;
    private final DownloadRequest request;
    private final Locale locale;
    /**
     * Volatile because release runs on another thread than run.
     */
    private volatile boolean released;

    DownloadWorker(Context context, DownloadManager manager, DownloadRequest request,
            Locale locale) {
        this.context = context;
        this.manager = manager;
        this.request = request;
        this.locale = locale;
    }

    void execute() {
        // Every worker gets a new thread, so requests are fetched side by side, with no limit on
        // their number.
        new Thread(this, "sdk-download-worker").start();
    }

    /**
     * No task waits on this worker any more: its result is dropped.
     */
    void release() {
        released = true;
    }

    @Override
    public void run() {
        Object result = null;
        try {
            InputStream in = HttpTransfer.open(context, request.url, request.config,
                    request.params);
            // A null stream leaves result null, which listeners receive as a failed fetch.
            if (in != null) {
                try {
                    result = manager.getFetcher().fetch(context, request, in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            Log.e("eoeSDK", "Failed download file from URL=" + request.url, e);
        }
        // Checked only once the fetch is over: a released worker still downloads in full but
        // delivers nothing.
        if (!released) {
            manager.deliverLocalized(request, result, locale);
        }
    }
}
