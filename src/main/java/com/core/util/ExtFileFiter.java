package com.core.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files whose name ends with "." and the given extension, in any case.
 */
public class ExtFileFiter implements FileFilter {

    private String ext;

    public ExtFileFiter(String ext) {
        this.ext = "." + ext.toLowerCase();
    }

    public boolean accept(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(ext);
    }
}
