package com.calnera.api.a;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns the answer to a request into the object that the listeners receive.
 */
public interface Fetcher {

    /**
     * Runs on a worker's own thread; the worker closes in after this returns or throws.
     */
    Object fetch(Context context, DownloadRequest request, InputStream in) throws IOException;
}
