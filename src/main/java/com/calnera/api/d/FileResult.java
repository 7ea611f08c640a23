package com.calnera.api.d;

import java.io.File;

/**
 * The file where a download's answer was saved.
 */
public class FileResult {

    /**
     * DefaultFetcher sets it only after the move, so the file is complete.
     */
    public final File file;

    public FileResult(File file) {
        this.file = file;
    }
}
