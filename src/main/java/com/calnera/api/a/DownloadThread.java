/*
 * Runs the manager's queued commands one at a time on a single daemon thread, in the order the
 * queue hands them out.
 */
package com.calnera.api.a;

import android.util.Log;

/**
 * Runs the manager's commands one by one, in the queue's order.
 */
final class DownloadThread extends Thread {
    private final DownloadManager manager;

    DownloadThread(DownloadManager manager) {
        super("sdk-download");
        this.manager = manager;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            try {
                manager.queue.take().run();
            } catch (InterruptedException e) {
                // An interrupt ends the thread. A command that throws is only logged, and the loop
                // goes on.
                return;
            } catch (RuntimeException e) {
                Log.e("eoeSDK", "download command failed", e);
            }
        }
    }
}
