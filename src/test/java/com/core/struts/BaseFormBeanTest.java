/*
 * Tests BaseFormBean's request reading, bean copying, validation and multi-row handling against a
 * fresh sample form 1. Each test runs with a mock request, set as the current Struts request,
 * whose session holds the business date 20090110, and with one bean. Errors collected by earlier
 * calls stay on that bean until it is replaced. input sets three parameters and reads the layout
 * with their values in one step.
 */
package com.core.struts;

import com.core.TestData;
import com.core.domain.screen.FormActive;
import com.core.domain.screen.FormData;
import com.core.domain.screen.FormDataList;
import com.core.domain.screen.OptionsList;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.struts2.ServletActionContext;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * BaseFormBean on the sample form 1 (custName required, currency, bizType checkboxes, calTxDate
 * date required, amt amount 12 required, formula "amt>0;calTxDate<=$txDt").
 */
public class BaseFormBeanTest {

    /**
     * Target bean with a text date, an int date and a double amount, used to check how values
     * convert by property type.
     */
    public static class Cust {
        private String custName;
        private String calTxDate;
        private int txDate;
        private double amt;

        public String getCustName() { return custName; }
        public void setCustName(String custName) { this.custName = custName; }
        public String getCalTxDate() { return calTxDate; }
        public void setCalTxDate(String calTxDate) { this.calTxDate = calTxDate; }
        public int getTxDate() { return txDate; }
        public void setTxDate(int txDate) { this.txDate = txDate; }
        public double getAmt() { return amt; }
        public void setAmt(double amt) { this.amt = amt; }
    }

    private MockHttpServletRequest request;
    private BaseFormBean bean;

    @Before
    public void setUp() throws Exception {
        TestData.reset();
        request = new MockHttpServletRequest();
        // $txDt in the form formula is compared with this date: below, 2009-01-15 fails
        // calTxDate<=$txDt and 2009-01-10 passes.
        request.getSession().setAttribute("sys_date", "20090110");
        // ServletActionContext keeps the request in the current ActionContext, so one must exist
        // before setRequest.
        com.opensymphony.xwork2.ActionContext.setContext(new com.opensymphony.xwork2.ActionContext(new HashMap()));
        ServletActionContext.setRequest(request);
        bean = new BaseFormBean();
    }

    private FormActive field(FormData form, String name) {
        for (int i = 0; i < form.getFormActives().length; i++) {
            if (form.getFormActives()[i].getFieldName().equals(name)) {
                return form.getFormActives()[i];
            }
        }
        return null;
    }

    private FormData input(String custName, String calTxDate, String amt) {
        request.setParameter("custName", custName);
        request.setParameter("calTxDate", calTxDate);
        request.setParameter("amt", amt);
        return bean.getFormDataAndValue("1");
    }

    @Test
    public void readsRequestValuesIntoTheLayout() {
        // Checkbox values are joined with a | after each one, the amount loses its thousands
        // separator, a field not sent becomes empty, and the formulavalidate parameter is ignored.
        request.setParameter("bizType", new String[] { "a", "b" });
        request.setParameter("formulavalidate", "1>2");
        FormData form = input("张三", "2009-01-05", "1,234.50");
        assertEquals("张三", field(form, "custName").getInitValue());
        assertEquals("a|b|", field(form, "bizType").getInitValue());
        assertEquals("1234.50", field(form, "amt").getInitValue());
        assertEquals("", field(form, "currency").getInitValue());
        // the formula comes from the layout, never from the request
        assertEquals("amt>0;calTxDate<=$txDt", field(form, "formulavalidate").getInitValue());
    }

    @Test
    public void copiesValuesToAndFromABean() {
        FormData form = input("张三", "2009-01-05", "1234.5");
        Cust cust = new Cust();
        bean.setObjValue(form, cust);
        // The date goes into the String property as yyyyMMdd text, and the amount is parsed to a
        // double.
        assertEquals("20090105", cust.getCalTxDate());
        assertEquals(1234.5, cust.getAmt(), 0);

        bean.clearFormDataValue(form);
        assertEquals("", field(form, "custName").getInitValue());
        // getObjValue copies the values back and shows the date again as yyyy-MM-dd.
        bean.getObjValue(form, cust);
        assertEquals("张三", field(form, "custName").getInitValue());
        assertEquals("2009-01-05", field(form, "calTxDate").getInitValue());

        // a date field on an int property is stored as the number yyyyMMdd
        bean.changeFormProperty(form, "calTxDate", "fieldName", "txDate");
        // The field's fieldName is now txDate, so the value goes to the int property.
        bean.setObjValue(form, cust);
        assertEquals(20090105, cust.getTxDate());
    }

    @Test
    public void scalesAmountsBothWays() {
        // Stored value expected for each dataType 13 to 19 from input 125, in order: type 13
        // stores 1.25, 15 stores 1250000 and 19 stores 0.0125; each one reads back as 125.0.
        double[] stored = { 1.25, 12.5, 1250000, 12500000000.0, 1.25, 0.125, 0.0125 };
        for (int type = 13; type <= 19; type++) {
            // A new form each round, since the loop changes the dataType of that form's amt
            // element.
            FormData form = input("张三", "2009-01-05", "125");
            bean.changeFormProperty(form, "amt", "dataType", new Integer(type));
            Cust cust = new Cust();
            bean.setObjValue(form, cust);
            assertEquals("dataType " + type, stored[type - 13], cust.getAmt(), 0);
            bean.getObjValue(form, cust);
            assertEquals("dataType " + type, "125.0", field(form, "amt").getInitValue());
        }
    }

    @Test
    public void validatesWithMessages() {
        FormData form = input("", "2009-02-30", "abc");
        // With amt at dataType 3, the test expects abc to fail the number check.
        field(form, "amt").setDataType(3);
        assertFalse(bean.validateFormData(form));
        // Field errors are keyed by label, not by field name.
        assertEquals("[不能为空！]", bean.getFieldErrors().get("客户名称").toString());
        assertEquals("[字段日期不合法！]", bean.getFieldErrors().get("起息日期").toString());
        assertEquals("[字段不是数字！]", bean.getFieldErrors().get("金额").toString());

        // A new bean drops the errors of the previous check.
        bean = new BaseFormBean();
        assertFalse(bean.validateFormData(input("张三", "2009-01-15", "100")));
        // The formula message shows labels in place of names; 2009-01-15 is after the business
        // date 2009-01-10.
        assertEquals("[校验条件:[起息日期<=营业日期]不满足!]", bean.getActionErrors().toString());

        bean = new BaseFormBean();
        // Equal dates satisfy <=.
        assertTrue(bean.validateFormData(input("张三", "2009-01-10", "100")));
    }

    @Test
    public void validatesSilentlyAndWithoutMustInput() {
        // The silent check still fails on an empty required field and on a failing formula, but
        // records no messages.
        assertFalse(bean.validateFormDataNoMessage(input("", "2009-01-05", "100")));
        assertFalse(bean.validateFormDataNoMessage(input("张三", "2009-01-05", "-1")));
        assertTrue(bean.validateFormDataNoMessage(input("张三", "2009-01-05", "100")));
        assertEquals(0, bean.getActionErrors().size() + bean.getFieldErrors().size());

        // Without the required check, an empty custName and an empty calTxDate pass with no
        // errors.
        bean.validateFormDataNoMustInput(input("", "", "100"));
        assertEquals(0, bean.getActionErrors().size() + bean.getFieldErrors().size());
        // Format and formula checks still run: 05/01/2009 is not yyyy-MM-dd, and amt 0 fails
        // amt>0, which is reported with the label.
        bean.validateFormDataNoMustInput(input("", "05/01/2009", "0"));
        assertEquals("[字段日期不合法！]", bean.getFieldErrors().get("起息日期").toString());
        assertEquals("[校验条件:[金额>0]不满足!]", bean.getActionErrors().toString());
    }

    @Test
    public void readsAndEditsMultiRowForms() throws Exception {
        // Rows are sent as name#row parameters, numbered from 1.
        for (int row = 1; row <= 2; row++) {
            request.setParameter("custName#" + row, "客户" + row);
            request.setParameter("currency#" + row, "CNY");
            request.setParameter("calTxDate#" + row, "2009-01-0" + row);
            request.setParameter("amt#" + row, row + "00");
        }
        FormDataList list = bean.getFormDataListValue("1");
        // Only #1 and #2 were sent, and two rows are read.
        assertEquals(2, list.size());
        FormData second = (FormData) list.get(1);
        assertEquals("客户2", field(second, "custName").getInitValue());

        // Adding a row appends a copy of the layout whose field names carry the next row suffix,
        // #3.
        list = bean.addFormDataList(bean.getFormData("1"), list);
        assertEquals(3, list.size());
        assertEquals("custName#3", ((FormData) list.get(2)).getFormActives()[0].getFieldName());

        FormData form = bean.deleteRowByLineNum(bean.getFormData("1"), 2);
        assertEquals(1, field(form, "custName").getRow());
        assertEquals(2, field(form, "calTxDate").getRow());
        assertEquals(2, field(form, "amt").getRow());

        // A layout of checkboxes alone ends at the first row that sends none.
        Files.write(new File("test-sample/data/form/form2.xml").toPath(),
                "<form formId=\"2\"><formActive fieldName=\"bizType\" fieldType=\"3\"/></form>".getBytes("UTF-8"));
        // Both values arrive under the row-1 name as one multi-valued parameter.
        request.setParameter("bizType#1", new String[] { "a", "b" });
        list = bean.getFormDataListValue("2");
        // Row 2 sends no bizType, so a single row is read.
        assertEquals(1, list.size());
        assertEquals("a|b|", field((FormData) list.get(0), "bizType").getInitValue());
    }

    @Test
    public void helpers() {
        FormData form = bean.getFormData("1");
        List options = new ArrayList();
        options.add(new OptionsList());
        bean.setOptions(form, "CURRENCY", options);
        assertEquals(options, field(form, "currency").getOptionArray());

        // Years run from the later date down to the earlier one, three of them here.
        List years = bean.getYearOptions("2007-01-01", "2009-12-31");
        assertEquals("2009", ((OptionsList) years.get(0)).getOptionValue());
        assertEquals(3, years.size());
        // The add-one variant starts a year later, so its first label is 2010.
        assertEquals("2010", ((OptionsList) bean.getYearAdd1Options("2007", "2009").get(0)).getOptionLabel());

        // Operation names match in any case, and remove maps to the delete label.
        assertEquals("增加", bean.operateToCn("INSERT"));
        assertEquals("查询", bean.operateToCn("search"));
        assertEquals("删除", bean.operateToCn("remove"));
        // isNum accepts whole numbers only.
        assertTrue(bean.isNum("12"));
        assertFalse(bean.isNum("12.5"));
    }
}
