package com.calnera.api.a;

import com.calnera.api.d.FileResult;

import java.util.Locale;

/**
 * One caller's wait for a request, and what it receives.
 */
final class DownloadTask {
    final DownloadRequest request;
    final Locale locale;
    final int id;
    final DownloadListener listener;
    /**
     * True when the caller's thread had a Looper, so the result goes through the handler.
     */
    final boolean sync;
    FileResult result;
    Object data;

    /**
     * Several tasks may wait on one equal request; each keeps its own id, listener and locale.
     */
    DownloadTask(DownloadRequest request, Locale locale, int id, DownloadListener listener,
            boolean sync) {
        this.request = request;
        this.locale = locale;
        this.id = id;
        this.listener = listener;
        this.sync = sync;
    }
}
