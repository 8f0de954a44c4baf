/*
 * Checks that SystemData.loadPath reads the settings from the reset sample and returns true, then
 * throws once the data directory is missing.
 */
package com.core.struts;

import com.core.TestData;

import java.io.File;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SystemDataTest {

    @Test
    public void loadsTheSettingsFromPathProperties() throws Exception {
        TestData.reset();
        assertTrue(SystemData.loadPath());
        assertEquals("test-sample", SystemData.getConfigPath());
        assertEquals("file", SystemData.getReadXmlMode());
        assertEquals("UTF-8", SystemData.getXmlEncoding());
        assertEquals("none", SystemData.getTableMessage());
        assertEquals("false", SystemData.getFormEleShow());

        // The directory stays renamed when the test ends.
        new File("test-sample/data").renameTo(new File("test-sample/data0"));
        try {
            SystemData.loadPath();
            fail();
        } catch (Exception e) {
            // The message names the missing path "test-sample/data/" with its trailing slash.
            assertEquals("文件目录test-sample/data/不存在!", e.getMessage());
        }
    }
}
