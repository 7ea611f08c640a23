/*
 * Holds the folder where a request's answer is saved. Equality and hash follow the folder, so two
 * configs for the same folder make equal requests.
 */
package com.calnera.api.a;

import java.io.File;

/**
 * The folder where a request's answer is saved.
 */
public class StorageConfig {

    public final File folder;

    public StorageConfig(File folder) {
        this.folder = folder;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageConfig && folder.equals(((StorageConfig) o).folder);
    }

    @Override
    public int hashCode() {
        return folder.hashCode();
    }
}
