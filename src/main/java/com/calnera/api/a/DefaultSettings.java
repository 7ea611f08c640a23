package com.calnera.api.a;

import java.util.HashMap;

/**
 * The download manager's default settings.
 */
final class DefaultSettings {

    /**
     * The folder, under the app's cache folder, for requests without a StorageConfig.
     */
    static final String FOLDER = "folder";

    /**
     * Setting name to value; StorageFiles reads the folder through DownloadManager.defaults.
     */
    static final HashMap<String, String> DEFAULTS = new HashMap<String, String>();

    static {
        DEFAULTS.put(FOLDER, "sdk_downloads");
    }
}
