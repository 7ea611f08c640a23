package com.calnera.api.a;

import java.util.Comparator;

/**
 * First come, first served, downloads and cancels alike: a cancel acts on every download asked for
 * before it.
 */
final class PriorityComparator implements Comparator<DownloadCommand> {

    @Override
    public int compare(DownloadCommand a, DownloadCommand b) {
        // Sequences are never reused, so no two commands compare equal.
        return Long.compare(a.sequence, b.sequence);
    }
}
