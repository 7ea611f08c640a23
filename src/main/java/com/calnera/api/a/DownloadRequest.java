package com.calnera.api.a;

import org.apache.http.NameValuePair;

import java.util.Arrays;
import java.util.List;

/**
 * What to fetch: the url, the params to send (none for a GET) and where to save the answer.
 * Equal requests share one worker.
 */
public class DownloadRequest {

    public final String url;

    public final List<NameValuePair> params;

    /**
     * Where the answer is saved; null saves it in the default folder.
     */
    public final StorageConfig config;

    /**
     * url, params and config may each be null; equals and hashCode allow for it.
     */
    public DownloadRequest(String url, List<NameValuePair> params, StorageConfig config) {
        this.url = url;
        this.params = params;
        this.config = config;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DownloadRequest)) {
            return false;
        }
        DownloadRequest other = (DownloadRequest) o;
        // params compares as a List, so the same pairs in another order make a different request
        // and a different worker.
        return equal(url, other.url) && equal(params, other.params) && equal(config, other.config);
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, null included, so equal requests hash alike.
        return Arrays.hashCode(new Object[] { url, params, config });
    }
}
