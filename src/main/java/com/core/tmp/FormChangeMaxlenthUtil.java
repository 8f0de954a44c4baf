/*
 * Rewrites the maxLength attribute of matching formActive elements in every .xml file of a folder,
 * and writes back only the files that changed. Each file is parsed through FormService. Its
 * formActive elements are scanned for a fieldName equal to the one asked for, and a per-file count
 * decides whether FormService writes the document back.
 */
package com.core.tmp;

import com.core.service.screen.FormService;
import com.core.util.ExtFileFiter;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 批量修改表单要素的最大长度
 */
public class FormChangeMaxlenthUtil {

    /**
     * Sets maxLength of every element named fieldName in each form XML of the folder; a file without
     * such an element is left untouched.
     */
    public void dochange(String folder, String fieldName, int maxLength) throws Exception {
        File dir = new File(folder);
        if (!dir.isDirectory()) {
            System.out.println("文件目录" + folder + "不存在!");
            return;
        }
        // The filter keeps only regular files whose name ends in .xml in any case, so subfolders
        // are skipped.
        File[] files = dir.listFiles(new ExtFileFiter("xml"));
        for (int i = 0; i < files.length; i++) {
            Document doc = FormService.parseXml(files[i]);
            NodeList nodes = doc.getElementsByTagName("formActive");
            int count = 0;
            for (int j = 0; j < nodes.getLength(); j++) {
                Element e = (Element) nodes.item(j);
                // Only the stored attribute is trimmed, so a stored fieldName of " amt " matches a
                // requested "amt".
                if (e.getAttribute("fieldName").trim().equals(fieldName)) {
                    e.setAttribute("maxLength", String.valueOf(maxLength));
                    count++;
                }
            }
            // A file with no match is not written back, so it stays exactly as it was on disk.
            if (count > 0) {
                FormService.writeXml(doc, files[i]);
                System.out.println(files[i].getName() + ": " + count + "个要素已修改");
            }
        }
    }
}
