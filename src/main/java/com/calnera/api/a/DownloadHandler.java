/*
 * Forwards every message this handler receives to DownloadManager.dispatchMessage, so listener
 * callbacks run on the thread whose Looper the handler was created on.
 */
package com.calnera.api.a;

import android.os.Handler;
import android.os.Message;

/**
 * Download handler to dispatch the message.
 */
final class DownloadHandler extends Handler {
    final DownloadManager manager;

    DownloadHandler(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message message) {
        manager.dispatchMessage(message);
    }
}
