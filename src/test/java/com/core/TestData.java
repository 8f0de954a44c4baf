/*
 * Test fixture helpers. reset deletes test-sample, copies ../sample into it recursively and then
 * loads the system paths, so each test starts from the same files. row builds a customer map keyed
 * by the sample table's columns, and form1 points at the copied form layout that tests edit.
 */
package com.core;

import com.core.struts.SystemData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/**
 * A fresh copy of ../sample as target/test-sample, and the settings loaded.
 */
public class TestData {

    public static void reset() throws Exception {
        File dst = new File("test-sample");
        // Deleting first clears files an earlier test added, such as a written form2.xml, which
        // copying alone would leave in place.
        delete(dst);
        copy(new File("../sample"), dst);
        // Runs after the copy, once the fresh files exist.
        SystemData.loadPath();
    }

    /**
     * A row of the sample table 1.
     */
    public static Map row(String custNo, String custName, String status, String currency) {
        Map row = new HashMap();
        row.put("custNo", custNo);
        row.put("custName", custName);
        row.put("status", status);
        row.put("currency", currency);
        return row;
    }

    public static File form1() {
        return new File("test-sample/data/form/form1.xml");
    }

    public static void copy(File src, File dst) throws Exception {
        if (src.isDirectory()) {
            dst.mkdirs();
            File[] fs = src.listFiles();
            for (int i = 0; i < fs.length; i++) {
                copy(fs[i], new File(dst, fs[i].getName()));
            }
        } else {
            // REPLACE_EXISTING lets the copy overwrite a file already at the target.
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void delete(File f) {
        File[] fs = f.listFiles();
        // listFiles gives null for a plain file or a missing path, which ends the recursion; after
        // that the file or emptied folder itself is deleted.
        for (int i = 0; fs != null && i < fs.length; i++) {
            delete(fs[i]);
        }
        f.delete();
    }
}
