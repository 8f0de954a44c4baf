/*
 * Loads form 1 through FormService, gives its first five fields initial values and option lists,
 * and checks the HTML that SearchFormDetailTag builds in edit and view mode. In edit mode the
 * expected HTML holds text inputs with escaped values, a select with the chosen option marked,
 * checkboxes and a formatted amount. In view mode it holds only the chosen labels. It then checks
 * SearchFormTag: doStartTag prints the refusal message of the licence check, while doStartTag1
 * reaches the form through a bean's getter and writes its HTML.
 */
package com.core.struts.taglib.sed;

import com.core.TestData;
import com.core.domain.screen.FormActive;
import com.core.domain.screen.FormData;
import com.core.domain.screen.OptionsList;
import com.core.service.screen.FormService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The form HTML of the sample form 1, and the tag around it.
 */
public class SearchFormTagTest {

    /**
     * doStartTag1 resolves name "holder" and property "form" through getForm; the test sets the
     * private field directly, which works because the class is nested in the test.
     */
    public static class Holder {
        private FormData form;

        public FormData getForm() {
            return form;
        }
    }

    private FormData form;

    @Before
    public void setUp() throws Exception {
        TestData.reset();
        // The assertions show indexes 0 to 4 are custName, currency, bizType, a date field and
        // amt.
        form = new FormService().getFormData("1");
        FormActive[] fas = form.getFormActives();
        // The angle brackets check escaping: the input value must read 张&lt;三&gt;.
        fas[0].setInitValue("张<三>");
        fas[1].setOptionArray(options("CNY:人民币;USD:美元"));
        fas[1].setInitValue("USD");
        fas[2].setOptionArray(options("a:对公;b:对私"));
        fas[2].setInitValue("a|");
        fas[3].setInitValue("2009-01-05");
        // Rendered as "1,234.50": grouped thousands and two decimals.
        fas[4].setInitValue("1234.5");
        // The span shows up as colspan="3" on amt's field cell.
        fas[4].setFieldColSpan(3);
    }

    /**
     * Parses "value:label;value:label" into OptionsList entries in order. Each item needs a colon,
     * else split(":")[1] throws ArrayIndexOutOfBoundsException, and anything after a second colon
     * is dropped.
     */
    private List options(String text) {
        List list = new ArrayList();
        String[] items = text.split(";");
        for (int i = 0; i < items.length; i++) {
            OptionsList ol = new OptionsList();
            ol.setOptionValue(items[i].split(":")[0]);
            ol.setOptionLabel(items[i].split(":")[1]);
            list.add(ol);
        }
        return list;
    }

    /**
     * The UTF-8 response lets getContentAsString read the Chinese text back intact; TableTagTest
     * reuses this helper.
     */
    static MockPageContext page() {
        MockHttpServletResponse response = new MockHttpServletResponse();
        response.setCharacterEncoding("UTF-8");
        return new MockPageContext(new MockServletContext(), new MockHttpServletRequest(), response);
    }

    @Test
    public void rendersInputFields() {
        String html = new SearchFormDetailTag().getFormHtml(form, "edit").toString();
        assertTrue(html.startsWith("<table class=\"form_table\" id=\"form1\" width=\"100%\">\n<tr><td class=\"form_label\">"
                + "<font color=\"red\">*</font>客户名称</td><td class=\"form_field\"><input type=\"text\" name=\"custName\" "
                + "value=\"张&lt;三&gt;\" maxlength=\"40\"></td><td class=\"form_label\">币种</td>"));
        // Only the option matching the initial value "USD" carries selected.
        assertTrue(html.indexOf("<select name=\"currency\"><option value=\"CNY\">人民币</option><option value=\"USD\" selected>美元</option></select>") > 0);
        assertTrue(html.indexOf("<input type=\"checkbox\" name=\"bizType\" value=\"a\" checked>对公<input type=\"checkbox\" name=\"bizType\" value=\"b\">对私") > 0);
        assertTrue(html.indexOf("<td class=\"form_field\" colspan=\"3\"><input type=\"text\" name=\"amt\" value=\"1,234.50\" maxlength=\"20\"></td></tr>\n</table>") > 0);
        // the hidden formula row is not rendered
        assertEquals(3, html.split("<tr>").length - 1);
        assertFalse(html.indexOf("formulavalidate") > 0);
    }

    @Test
    public void rendersValuesInViewMode() {
        String html = new SearchFormDetailTag().getFormHtml(form, "view").toString();
        // No input elements at all; select and checkbox fields show the label of their chosen
        // value.
        assertFalse(html.indexOf("<input") > 0);
        assertTrue(html.indexOf("<td class=\"form_field\">美元</td>") > 0);
        assertTrue(html.indexOf("<td class=\"form_field\">对公</td>") > 0);
        assertTrue(html.indexOf("<td class=\"form_field\" colspan=\"3\">1,234.50</td>") > 0);
    }

    @Test
    public void tagPrintsTheLicenceMessageOrTheBeansForm() throws Exception {
        MockPageContext page = page();
        SearchFormTag tag = new SearchFormTag();
        tag.setPageContext(page);
        tag.setProperty("form1");
        tag.setMode("mode");
        // The form is found under the request attribute named by the property.
        page.getRequest().setAttribute("form1", form);
        page.getRequest().setAttribute("mode", "edit");
        // The licence check refuses, so only its message reaches the page, not the form.
        tag.doStartTag();
        assertEquals("未取得软件使用许可，不能显示！", page.getContentAsString());

        // doStartTag1 reaches the form through a bean's getter
        page = page();
        Holder holder = new Holder();
        holder.form = form;
        page.getRequest().setAttribute("holder", holder);
        tag.setPageContext(page);
        tag.setName("holder");
        tag.setProperty("form");
        tag.setMode("view");
        // Unlike doStartTag, doStartTag1 writes the form HTML to the page, where the view-mode
        // cell is found.
        tag.doStartTag1();
        assertTrue(page.getContentAsString().indexOf("<td class=\"form_field\">美元</td>") > 0);
    }
}
