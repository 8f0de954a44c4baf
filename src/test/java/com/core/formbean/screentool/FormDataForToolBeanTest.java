/*
 * Integration tests of the form designer actions, each run through the Struts mapping against a
 * fresh copy of the sample data with formId 1. Results are checked either on the returned action
 * object or on the text written to the response. Every change is verified by rereading form1.xml
 * through FormService. The sample holds elements 1 to 6, and the tests expect a newly inserted
 * element to get id 7.
 */
package com.core.formbean.screentool;

import com.core.TestData;
import com.core.domain.screen.FormActive;
import com.core.service.screen.FormService;

import com.opensymphony.xwork2.ActionProxy;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The designer's actions, run through struts.xml on a copy of the sample form 1.
 */
public class FormDataForToolBeanTest extends StrutsJUnit4TestCase {

    @Before
    public void resetData() throws Exception {
        TestData.reset();
        // Every action here works on form 1, so the parameter is set once before each test.
        request.setParameter("formId", "1");
    }

    /**
     * Rereads the file on each call, so an assertion sees what the action wrote and not an
     * in-memory object; null means no element has that id.
     */
    private FormActive element(int id) throws Exception {
        FormActive[] fas = new FormService().readFromXml(TestData.form1()).getFormActives();
        for (int i = 0; i < fas.length; i++) {
            if (fas[i].getFormActiveId() == id) {
                return fas[i];
            }
        }
        return null;
    }

    /**
     * For actions that end in a result: the result must be success, and the action object is
     * returned so its errors can be checked.
     */
    private FormDataForToolBean run(String uri) throws Exception {
        ActionProxy proxy = getActionProxy(uri);
        assertEquals("success", proxy.execute());
        return (FormDataForToolBean) proxy.getAction();
    }

    private String call(String uri) throws Exception {
        // A new response for each call keeps text from an earlier call in the same test out of the
        // output.
        response = new MockHttpServletResponse();
        return executeAction(uri).trim();
    }

    /**
     * Sets the fields bound to the action's formActive; the label and field columns are fixed at 1
     * and 2.
     */
    private void setElement(String labelName, String fieldName, String row) {
        request.setParameter("formActive.labelName", labelName);
        request.setParameter("formActive.fieldName", fieldName);
        request.setParameter("formActive.row", row);
        request.setParameter("formActive.labelCol", "1");
        request.setParameter("formActive.fieldCol", "2");
    }

    @Test
    public void opensTheDesignerAndShowsAnElementAsXml() throws Exception {
        // The sample form holds six elements.
        assertEquals(6, run("/formTool.action").getForm().getFormActives().length);
        request.setParameter("formActiveId", "5");
        String xml = call("/getFormElement.action");
        // The element's fields come back as child tags whose CDATA content is wrapped in a space
        // and a newline on each side.
        assertTrue(xml.indexOf("<fieldName><![CDATA[ \namt\n ]]></fieldName>") > 0);
        assertTrue(xml.indexOf("<dataType><![CDATA[ \n12\n ]]></dataType>") > 0);
    }

    @Test
    public void addsEditsAndDeletesAnElement() throws Exception {
        setElement("备注", "memo", "5");
        FormDataForToolBean action = run("/insertFormElement.action");
        assertEquals(0, action.getActionErrors().size());
        // No rowSpan parameter is sent, yet the stored element has rowSpan 1.
        assertEquals("memo", element(7).getFieldName());
        assertEquals(1, element(7).getRowSpan());

        request.setParameter("formActiveId", "7");
        setElement("备注说明", "memo", "5");
        run("/updateFormElement.action");
        assertEquals("备注说明", element(7).getLabelName());

        // formActiveId 7 is still set from the update, and it picks the element to delete.
        run("/delFormElement.action");
        assertNull(element(7));
    }

    @Test
    public void refusesAnElementWithoutFieldName() throws Exception {
        setElement("备注", "", "0");
        FormDataForToolBean action = run("/insertFormElement.action");
        // Both errors are reported together, for the empty field name and for row 0, and nothing
        // is stored.
        assertEquals("[字段名称不能为空！行次不能小于1！]", action.getActionErrors().toString());
        assertNull(element(7));

        request.setParameter("formActiveId", "5");
        action = run("/updateFormElement.action");
        assertEquals("[字段名称不能为空！行次不能小于1！]", action.getActionErrors().toString());
        // A refused update leaves element 5 as it was.
        assertEquals("amt", element(5).getFieldName());
    }

    @Test
    public void movesAndHidesAnElement() throws Exception {
        request.setParameter("formActiveId", "5");
        request.setParameter("row", "0");
        request.setParameter("labelCol", "3");
        request.setParameter("fieldCol", "4");
        // The error comes back as plain text, and the stored row stays 3.
        assertEquals("行次不能小于1！", call("/updateRowAndCol.action"));
        assertEquals(3, element(5).getRow());

        request.setParameter("row", "5");
        // 0000 is the reply on success; the new column is stored and the field name is kept.
        assertEquals("0000", call("/updateRowAndCol.action"));
        assertEquals(5, element(5).getRow());
        assertEquals(4, element(5).getFieldCol());
        assertEquals("amt", element(5).getFieldName());

        run("/updateHide.action");
        // Hiding is checked by fieldType becoming 99.
        assertEquals(99, element(5).getFieldType());
    }

    @Test
    public void insertsAndDeletesARow() throws Exception {
        request.setParameter("lineNum", "2");
        run("/insertLine.action");
        assertEquals(1, element(1).getRow());
        assertEquals(3, element(3).getRow());
        assertEquals(4, element(5).getRow());

        run("/delLine.action");
        assertEquals(2, element(3).getRow());
        assertEquals(3, element(5).getRow());

        request.setParameter("lineNum", "3");
        run("/delLine.action");
        assertEquals(99, element(5).getFieldType());
        assertEquals(3, element(6).getRow());
    }

    @Test
    public void showsChecksAndSavesTheValidationFormula() throws Exception {
        String init = call("/getInitFormulavalidate.action");
        // The initial reply holds the current formula and a list of name-label(name) entries, each
        // ending with a semicolon.
        assertTrue(init.indexOf("amt>0;calTxDate<=$txDt") > 0);
        assertTrue(init.indexOf("calTxDate-起息日期(calTxDate);amt-金额(amt);") > 0);

        // Conditions may be joined with && as well as with semicolons.
        request.setParameter("formulavalidate", "amt>=100&&calTxDate<$txDt");
        assertEquals("0000", call("/checkFormulavalidate.action"));
        request.setParameter("formulavalidate", "amt>0;fee>0");
        assertEquals("公式[fee>0]中的[fee]不是页面要素!", call("/checkFormulavalidate.action"));

        // Saving an invalid formula returns the same message and leaves element 6's stored formula
        // unchanged.
        assertEquals("公式[fee>0]中的[fee]不是页面要素!", call("/saveFormulavalidate.action"));
        assertEquals("amt>0;calTxDate<=$txDt", element(6).getInitValue());
        request.setParameter("formulavalidate", "amt>100");
        assertEquals("0000", call("/saveFormulavalidate.action"));
        assertEquals("amt>100", element(6).getInitValue());
    }

    @Test
    public void listsFieldsAndChecksACalculation() throws Exception {
        assertTrue(call("/getInitCalculation.action").indexOf("amt-金额(amt);") > 0);
        request.setParameter("calculation", "amt*2+1");
        assertEquals("0000", call("/checkCalculation.action"));
        request.setParameter("calculation", "amt*(2");
        // An unbalanced bracket gives a format error, not a name error.
        assertEquals("公式[amt*(2]格式错误!", call("/checkCalculation.action"));
    }
}
