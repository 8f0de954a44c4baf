/*
 * Checks that ScreenCache loads the sample form and table XML files into two maps, serves entries
 * by id, adds and removes entries by hand, and rebuilds both maps from disk on reload.
 * TestData.reset runs first so the files under test-sample are in their starting state before any
 * are copied or renamed.
 */
package com.core.struts;

import com.core.TestData;
import com.core.domain.screen.FormData;
import com.core.domain.screen.Table;

import java.io.File;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ScreenCacheTest {

    @Test
    public void keepsFormsAndTables() throws Exception {
        TestData.reset();
        TestData.copy(new File("test-sample/data/table/table1.xml"), new File("test-sample/data/table/private.xml"));
        ScreenCache cache = new ScreenCache();
        cache.putFormXmlInCache();
        cache.putTableXmlInCache();
        assertEquals(6, cache.getFormDataByFromIdFromCache("1").getFormActives().length);
        assertEquals("客户列表", cache.getTableByTableIdFromCache("1").getName());
        assertEquals("[table1]", cache.getTableMapFromCache().keySet().toString());
        // Unknown ids give null, not an exception.
        assertNull(cache.getFormDataByFromIdFromCache("9"));
        assertNull(cache.getTableByTableIdFromCache("9"));

        FormData form = new FormData();
        form.setFormId("9");
        cache.addOrUpdateFormDataFromCache(form);
        assertEquals(form, cache.getFormDataByFromIdFromCache("9"));
        cache.removeFormDataFromCache("9");
        assertNull(cache.getFormDataByFromIdFromCache("9"));

        Table table = new Table();
        table.setTableId("9");
        cache.addOrUpdateTableFromCache(table);
        assertEquals(table, cache.getTableByTableIdFromCache("9"));
        cache.removeTableFromCache("9");
        assertNull(cache.getTableByTableIdFromCache("9"));

        // reload reads the files again
        cache.addOrUpdateFormDataFromCache(form);
        // Renaming table1.xml to table2.xml makes the reload visible: the key set must change from
        // table1 to table2.
        new File("test-sample/data/table/table1.xml").renameTo(new File("test-sample/data/table/table2.xml"));
        cache.reloadFormXmlInCache();
        cache.reloadTableXmlInCache();
        // The form added by hand under id 9 is gone, so reloading replaces the form map rather
        // than merging into it.
        assertEquals("[form1]", cache.getFormMapFromCache().keySet().toString());
        assertEquals("[table2]", cache.getTableMapFromCache().keySet().toString());
    }
}
