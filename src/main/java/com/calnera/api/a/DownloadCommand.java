package com.calnera.api.a;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A download or a cancel, taken from the manager's queue by DownloadThread.
 */
final class DownloadCommand implements Runnable {
    /**
     * Shared by every manager, so sequence orders commands across all instances; getAndIncrement
     * gives each command its own number.
     */
    private static final AtomicLong COUNTER = new AtomicLong();

    final DownloadManager manager;
    final boolean isDownload;
    /**
     * Order of arrival, for first come, first served among all commands.
     */
    final long sequence = COUNTER.getAndIncrement();
    DownloadTask task;
    int id;
    DownloadRequest request;
    DownloadListener listener;
    boolean removeWorker;

    DownloadCommand(DownloadManager manager, boolean isDownload) {
        this.manager = manager;
        this.isDownload = isDownload;
    }

    @Override
    public void run() {
        // A cancel names a request, or, when request is null, only an id and a listener.
        if (isDownload) {
            manager.addTask(task);
        } else if (request != null) {
            manager.cancelTasks(id, request, listener, removeWorker);
        } else {
            manager.cancelListenerTasks(id, listener, removeWorker);
        }
    }
}
