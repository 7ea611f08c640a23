/*
 * Maps a url to the file where its answer is saved. The folder is the config's own, or the default
 * folder under the cache dir, and it is created if missing.
 */
package com.calnera.api.a;

import android.content.Context;

import java.io.File;

/**
 * Where the answer for a url is saved.
 */
public final class StorageFiles {

    public static File resolve(Context context, StorageConfig config, String url) {
        File folder = config != null ? config.folder : new File(context.getCacheDir(),
                DownloadManager.defaults.get(DefaultSettings.FOLDER));
        folder.mkdirs();
        // The name is the url's hashCode in hex, so one url maps to the same file in a given
        // folder.
        return new File(folder, Integer.toHexString(url.hashCode()));
    }
}
