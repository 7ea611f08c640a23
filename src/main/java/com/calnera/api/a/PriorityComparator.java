package com.calnera.api.a;

import java.util.Comparator;

/**
 * Cancels come before downloads; otherwise first come, first served.
 */
final class PriorityComparator implements Comparator<DownloadCommand> {

    @Override
    public int compare(DownloadCommand a, DownloadCommand b) {
        if (a.isDownload != b.isDownload) {
            return a.isDownload ? 1 : -1;
        }
        return Long.compare(a.sequence, b.sequence);
    }
}
