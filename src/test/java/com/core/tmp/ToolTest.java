/*
 * Runs com.core.tmp.Test.main over a folder holding two form files and checks it raises maxLength
 * from 10 to 12 on the calTxDate field of form1.xml only. form2.xml has maxLength 10 on another
 * field and must stay byte for byte the same.
 */
package com.core.tmp;

import com.core.TestData;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The tool, run in a folder that holds D:/test/data/form/.
 */
public class ToolTest {

    private String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void setsTheMaxLengthOfCalTxDate() throws Exception {
        File dir = new File("D:/test/data/form");
        dir.mkdirs();
        File form1 = new File(dir, "form1.xml");
        File form2 = new File(dir, "form2.xml");
        // The relative source path depends on the working directory.
        TestData.copy(new File("../sample/data/form/form1.xml"), form1);
        String before = read(form1);
        Files.write(form2.toPath(), "<form formId=\"2\"><formActive fieldName=\"amt\" maxLength=\"10\"/></form>\n".getBytes());

        com.core.tmp.Test.main(new String[0]);

        // The greedy (.*) cannot cross a newline, so it changes the last maxLength="10" on
        // calTxDate's line.
        String changed = before.replaceFirst("fieldName=\"calTxDate\"(.*)maxLength=\"10\"", "fieldName=\"calTxDate\"$1maxLength=\"12\"");
        assertEquals(changed, read(form1));
        assertEquals("<form formId=\"2\"><formActive fieldName=\"amt\" maxLength=\"10\"/></form>\n", read(form2));
    }
}
