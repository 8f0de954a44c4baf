/*
 * Tests FormService reading and writing form layouts on the copied sample, and loading options
 * with SQL. The write test changes element 5, writes the form in update mode, and checks both the
 * raw UTF-8 text and the values read back, so attribute names and defaults are covered in both
 * directions.
 */
package com.core.service.screen;

import com.core.TestData;
import com.core.domain.screen.FormActive;
import com.core.domain.screen.FormData;
import com.core.domain.screen.OptionsList;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FormServiceTest {

    private FormService service = new FormService();

    @Test
    public void writesAndReadsBackAForm() throws Exception {
        TestData.reset();
        FormData form = service.getFormData("1");
        // Index 4 is the amt element, the fifth in the layout.
        FormActive amt = form.getFormActives()[4];
        // an absent attribute keeps the default
        assertEquals("", amt.getOnblur());
        assertEquals(0, amt.getSelRange());
        amt.setOnblur("v(amt>0)");
        amt.setTextAreaFieldRows(3);
        // An empty option list is set so the test can check it is not written out.
        amt.setOptionArray(new ArrayList());
        service.writeFromXml(form, "update");

        String text = new String(Files.readAllBytes(TestData.form1().toPath()), "UTF-8");
        // The file starts with the XML declaration and two-space indenting, and alt is the first
        // attribute written.
        assertTrue(text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<form formId=\"1\">\n  <formActive alt=\"\""));
        assertEquals(-1, text.indexOf("optionArray"));
        FormActive back = service.getFormData("1").getFormActives()[4];
        assertEquals("v(amt>0)", back.getOnblur());
        assertEquals(3, back.getTextAreaFieldRows());
        assertEquals("金额", back.getLabelName());
        // A formula holding < and $ survives the round trip unchanged.
        assertEquals("amt>0;calTxDate<=$txDt", service.getFormData("1").getFormActives()[5].getInitValue());
        // An unknown form id gives null rather than an error.
        assertNull(service.getFormData("9"));
    }

    @Test
    public void readsOptionsFromTheDatabase() {
        List options = service.getOtherOption("select code, name from currency order by code");
        assertEquals(3, options.size());
        assertEquals("CNY", ((OptionsList) options.get(0)).getOptionValue());
        assertEquals("人民币", ((OptionsList) options.get(0)).getOptionLabel());
        // A failing query gives an empty list rather than an exception.
        assertEquals(0, service.getOtherOption("select nothing from nowhere").size());
    }
}
