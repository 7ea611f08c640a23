package com.calnera.api.a;

/**
 * Receives a download's result: a FileResult, a fetcher's object, a Uri for a local url, or null
 * when the fetch failed.
 */
public interface DownloadListener {

    /**
     * Callers such as EoeService and UpdateTask switch on id to tell their requests apart.
     */
    void onFinished(int id, DownloadRequest request, Object result);
}
