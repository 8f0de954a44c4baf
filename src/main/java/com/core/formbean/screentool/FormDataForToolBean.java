/*
 * Serves the form designer's requests for one form, identified by formId. Actions load the
 * FormData through FormService; editing actions copy its FormActive elements into formActiveList,
 * change that list, and write it back through setFormActives, formService.saveFormElement and
 * writeFromXml. Request values arrive in the bean's fields (formId, formActiveId, formActive, row,
 * labelCol, fieldCol, lineNum, formulavalidate, calculation), and saveFormElement is the shared
 * path that validates and stores one element. Formula checks go through checkFormula, which reads
 * field names from formActiveList, so that list must be built from the loaded form first. Actions
 * that return null write XML or a plain code straight to the response.
 */
package com.core.formbean.screentool;

import com.core.domain.screen.FormActive;
import com.core.domain.screen.FormData;
import com.core.service.screen.FormService;
import com.core.struts.ActionContext;
import com.core.struts.BaseFormBean;
import com.core.struts.CalcUtil;
import com.ibatis.common.util.PaginatedArrayList;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * 页面要素
 */
public class FormDataForToolBean extends BaseFormBean {
    /**
     * 表单ID
     */
    private String formId;

    /**
     * 要素ID
     */
    private int formActiveId;

    /**
     * 要素数据bean
     */
    private FormActive formActive;

    /**
     * 要素sdata list
     */
    private List formActiveList;

    /**
     * form bean
     */
    private FormData form;

    /**
     * 最大要素id
     */
    private int maxId;

    /**
     * 插入/删除的行号
     */
    private int lineNum;

    /**
     * 要素的行参数
     */
    private int row = 0;

    /**
     * Label column for the element; updateRowAndCol copies it onto the stored element.
     */
    private int labelCol;

    /**
     * Field column for the element; updateRowAndCol copies it onto the stored element.
     */
    private int fieldCol;

    /**
     * 要素的数据显示list
     */
    private List formElementList;

    /**
     * 校验公式
     */
    private String formulavalidate;

    /**
     * 计算
     */
    private String calculation;

    /**
     * service
     */
    private FormService formService = new FormService();

    private String preQuery = " ";

    /**
     * @return String
     * @throws Exception
     */
    public String getFormElement() throws Exception {
        // Each request-handling method first passes the current request and response to
        // ActionContext.initialize before using the service.
        ActionContext.initialize(ServletActionContext.getRequest(),ServletActionContext.getResponse());
   
   	// Stays empty unless getWriter fails, so after a normal write an empty line follows the
   	// closing root tag.
   	String retMsg = "";
        // 通过id 取得表单数据对象
        form = formService.getFormData(formId);

        // 对象new出来
        formActive = new FormActive();


        // elementList needs form to be loaded; it rebuilds formActiveList and maxId from the
        // form's current elements.
        elementList();

        // 查找用户查询的formActiveId的对应的数据
        for (int i = 0; i < formActiveList.size(); i++) {
            FormActive tmp = (FormActive) formActiveList.get(i);

            if (tmp.getFormActiveId() == formActiveId) {
                formActive = tmp;

                break;
            }
        }

        HttpServletResponse response = ServletActionContext.getResponse();
        response.setContentType("text/xml;charset=UTF-8");
        // The character encoding must be set before getWriter is called, otherwise the servlet
        // container ignores it for this writer.
        response.setCharacterEncoding("UTF-8");
        PrintWriter out = null;
        try {
            out = response.getWriter();

            // Every property goes into its own element with a CDATA section, and println puts the
            // value on its own line between spaces. For alt "abc" the element text is " \nabc\n ",
            // so the client has to trim each value.
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?> ");
            out.println("<testajax>");
            out.println("<alt><![CDATA[ ");
            out.println(formActive.getAlt());
            out.println(" ]]></alt>");
            out.println("<fieldAlign><![CDATA[ ");
            out.println(formActive.getFieldAlign());
            out.println(" ]]></fieldAlign>");
            out.println("<fieldCol><![CDATA[ ");
            out.println(formActive.getFieldCol());
            out.println(" ]]></fieldCol>");
            out.println("<fieldSize><![CDATA[ ");
            out.println(formActive.getFieldSize());
            out.println(" ]]></fieldSize>");
            out.println("<fieldType><![CDATA[ ");
            out.println(formActive.getFieldType());
            out.println(" ]]></fieldType>");
            out.println("<fieldWidth><![CDATA[ ");
            out.println(formActive.getFieldWidth());
            out.println(" ]]></fieldWidth>");
            out.println("<dataType><![CDATA[ ");
            out.println(formActive.getDataType());
            out.println(" ]]></dataType>");
            out.println("<fieldName><![CDATA[ ");
            out.println(formActive.getFieldName());
            out.println(" ]]></fieldName>");
            out.println("<initValue><![CDATA[ ");
            out.println(formActive.getInitValue());
            out.println(" ]]></initValue>");
            out.println("<labelAlign><![CDATA[ ");
            out.println(formActive.getLabelAlign());
            out.println(" ]]></labelAlign>");
            out.println("<labelCol><![CDATA[ ");
            out.println(formActive.getLabelCol());
            out.println(" ]]></labelCol>");
            out.println("<labelLink><![CDATA[ ");
            out.println(formActive.getLabelLink());
            out.println(" ]]></labelLink>");
            out.println("<labelName><![CDATA[ ");
            out.println(formActive.getLabelName());
            out.println(" ]]></labelName>");
            out.println("<labelWidth><![CDATA[ ");
            out.println(formActive.getLabelWidth());
            out.println(" ]]></labelWidth>");
            out.println("<maxLength><![CDATA[ ");
            out.println(formActive.getMaxLength());
            out.println(" ]]></maxLength>");
            out.println("<mustInput><![CDATA[ ");
            out.println(formActive.getMustInput());
            out.println(" ]]></mustInput>");
            out.println("<onblur><![CDATA[ ");
            out.println(formActive.getOnblur());
            out.println(" ]]></onblur>");
            out.println("<onchange><![CDATA[ ");
            out.println(formActive.getOnchange());
            out.println(" ]]></onchange>");
            out.println("<onclick><![CDATA[ ");
            out.println(formActive.getOnclick());
            out.println(" ]]></onclick>");
            out.println("<onfocus><![CDATA[ ");
            out.println(formActive.getOnfocus());
            out.println(" ]]></onfocus>");
            out.println("<readonly><![CDATA[ ");
            out.println(formActive.getReadonly());
            out.println(" ]]></readonly>");
            out.println("<row><![CDATA[ ");
            out.println(formActive.getRow());
            out.println(" ]]></row>");
            out.println("<formActiveId><![CDATA[ ");
            out.println(formActive.getFormActiveId());
            out.println(" ]]></formActiveId>");
            out.println("<unit><![CDATA[ ");
            out.println(formActive.getUnit());
            out.println(" ]]></unit>");
            out.println("<optionArray><![CDATA[ ");
            out.println(formActive.getOptionArray());
            out.println(" ]]></optionArray>");
            out.println("<rowSpan><![CDATA[ ");
            out.println(formActive.getRowSpan());
            out.println(" ]]></rowSpan>");
            out.println("<labelColSpan><![CDATA[ ");
            out.println(formActive.getLabelColSpan());
            out.println(" ]]></labelColSpan>");
            out.println("<fieldColSpan><![CDATA[ ");
            out.println(formActive.getFieldColSpan());
            out.println(" ]]></fieldColSpan>");
            out.println("<labelStyle><![CDATA[ ");
            out.println(formActive.getLabelStyle());
            out.println(" ]]></labelStyle>");
            out.println("<fieldStyle><![CDATA[ ");
            out.println(formActive.getFieldStyle());
            out.println(" ]]></fieldStyle>");
            out.println("<labelDirect><![CDATA[ ");
            out.println(formActive.getLabelDirect());
            out.println(" ]]></labelDirect>");
            out.println("<para><![CDATA[ ");
            out.println(formActive.getPara());
            out.println(" ]]></para>");
            out.println("<selRange><![CDATA[ ");
            out.println(formActive.getSelRange());
            out.println(" ]]></selRange>");
            out.println("<displayContent><![CDATA[ ");
            out.println(formActive.getDisplayContent());
            out.println(" ]]></displayContent>");
            out.println("<errorDes><![CDATA[ ");
            out.println(formActive.getErrorDes());
            out.println(" ]]></errorDes>");
            out.println("<para2><![CDATA[ ");
            out.println(formActive.getPara2());
            out.println(" ]]></para2>");
            out.println("<onkeyup><![CDATA[ ");
            out.println(formActive.getOnkeyup());
            out.println(" ]]></onkeyup>");
            out.println("<onkeydown><![CDATA[ ");
            out.println(formActive.getOnkeydown());
            out.println(" ]]></onkeydown>");
            out.println("<onkeypress><![CDATA[ ");
            out.println(formActive.getOnkeypress());
            out.println(" ]]></onkeypress>");
            out.println("<onmousedown><![CDATA[ ");
            out.println(formActive.getOnmousedown());
            out.println(" ]]></onmousedown>");

            out.println("<calculationType><![CDATA[ ");
            out.println(formActive.getCalculationType());
            out.println(" ]]></calculationType>");
            out.println("<calculation><![CDATA[ ");
            out.println(formActive.getCalculation());
            out.println(" ]]></calculation>");
            out.println("<buttonCondition><![CDATA[ ");
            out.println(formActive.getButtonCondition());
            out.println(" ]]></buttonCondition>");
            out.println("<textAreaFieldRows><![CDATA[ ");
            out.println(formActive.getTextAreaFieldRows());
            out.println(" ]]></textAreaFieldRows>");

            out.println("</testajax>");

        } catch (IOException e) {
            retMsg = e.getMessage();
        }
        // After a successful write retMsg is empty, so this adds only a line break after the XML.
        out.println(retMsg);
        // Returning null means Struts renders no result view; the response body is already
        // complete.
        return null;
    }

    /**
     * 打开设计器: loads the form for the designer screen.
     *
     * @return String
     */
    public String formTool() {
        // Only loads the form so the designer page can render it; no element list is built here.
        form = formService.getFormData(formId);

        return "success";
    }

    /**
     * insert form element.
     *
     * @return String
     */
    public String insertFormElement() {
        ActionContext.initialize(ServletActionContext.getRequest(),ServletActionContext.getResponse());
        
        // formActive holds the submitted element; saveFormElement gives it the next free id and
        // stores it only if every check passes.
        String msg = this.saveFormElement("insert");
        // Any validation message, or a failed XML write, is shown as an action error on the page.
        if (!msg.equals("")) {
            this.addActionError(msg);
        }

        // Reloads the form after the save so the page shows the stored elements; formActiveId
        // already holds the new element's id.
        form = formService.getFormData(formId);

        return "success";
    }

    /**
     * @return String
     */
    public String updateFormElement() {
        ActionContext.initialize(ServletActionContext.getRequest(),ServletActionContext.getResponse());
        // The update replaces the stored element whose id is formActiveId with the submitted
        // formActive, at the same list position.
        String msg = this.saveFormElement("update");
        if (!msg.equals("")) {
            this.addActionError(msg);
        }

        // The form is not reloaded here; form still holds the object that saveFormElement changed
        // and saved.
        return "success";
    }


    /**
     * @return String
     */
    public String delFormElement() {
        ActionContext.initialize(ServletActionContext.getRequest(),ServletActionContext.getResponse());
        // Delete needs no submitted element data: saveFormElement skips validation for "delete"
        // and removes the entry by formActiveId, and its message is not used.
        formActive = new FormActive();
        this.saveFormElement("delete");

        return "success";

    }


    /**
     * Moves one element in the grid: the stored element is loaded, given the submitted row,
     * labelCol and fieldCol, and saved through saveFormElement. The reply is the error text, or
     * "0000" when there is none.
     */
    public String updateRowAndCol(){
    ActionContext.initialize(ServletActionContext.getRequest(),ServletActionContext.getResponse());    

    String retMsg="";
     HttpServletResponse response = ServletActionContext.getResponse();
    response.setContentType("text/html;charset=UTF-8");
        
        
    PrintWriter out = null;
    try {
    out = response.getWriter();
    form = formService.getFormData(formId);

    // 对象new出来
    formActive = new FormActive();


    // saveFormElement rebuilds the list again; it then puts this changed object in place of the
    // entry with the same id, so all the element's other stored properties are kept.
    elementList();

    // 查找用户查询的formActiveId的对应的数据
    for (int i = 0; i < formActiveList.size(); i++) {
      FormActive tmp = (FormActive) formActiveList.get(i);

      if (tmp.getFormActiveId() == formActiveId) {
        formActive = tmp;

        break;
      }
           }

     // Only these three positions change; spans and other properties stay as loaded.
     formActive.setRow(row);

     formActive.setLabelCol(labelCol);

     formActive.setFieldCol(fieldCol);
     retMsg=this.saveFormElement("updateRowAndCol");
     }catch(Exception e){
     retMsg=e.getMessage();
            }
     // An empty message means the save passed, and the client receives "0000" instead.
     if("".equals(retMsg)){
    retMsg="0000";
     }
     out.println(retMsg);      
    return null;
    }

    /**
     * Loads the element named by formActiveId, sets its field type to 99 (the same value delLine
     * gives to elements on a removed row) and saves it. Errors are reported as action errors on
     * the page.
     */
    public String updateHide(){
    ActionContext.initialize(ServletActionContext.getRequest(),ServletActionContext.getResponse());    
    String retMsg="";     
    try{
    form = formService.getFormData(formId);

    // 对象new出来
    formActive = new FormActive();


    elementList();

    // 查找用户查询的formActiveId的对应的数据
    for (int i = 0; i < formActiveList.size(); i++) {
      FormActive tmp = (FormActive) formActiveList.get(i);

      if (tmp.getFormActiveId() == formActiveId) {
        formActive = tmp;

        break;
      }
           }

     // Field type 99 exempts the element from the row, label column and field column minimum
     // checks in saveFormElement.
     formActive.setFieldType(99);

     // The empty query is neither "insert" nor "delete", so saveFormElement takes the
     // replace-in-place branch and skips the event-formula checks.
     retMsg=this.saveFormElement("");
     }catch(Exception e){
        retMsg=e.getMessage();
             }
    if (!"".equals(retMsg)) {
        this.addActionError(retMsg);
    }
    return "success";
    }


    /**
     * @param query query
     * @return String
     */
    private String saveFormElement(String query) {
        // Messages from the checks below are concatenated into msg; the element is stored only
        // when msg is still empty at the end.
        String msg = "";

        // Stamps the current form's id on the element before it is stored.
        formActive.setFormId(formId);

        // Reloading and rebuilding the list here means maxId and formActiveList reflect the stored
        // elements at the moment of saving, not an earlier load.
        form = formService.getFormData(formId);

        elementList();

        // 删除的时候，不进行以下验证
        if (!query.equals("delete")) {
            //如果是删除element，下面的校验方式已经没有意义了。例如公式的校验等等
            //公式的校验
            if (!query.equals("delete")) {
                // checkFormula maps names from formActiveList, which is why elementList runs
                // before this point.
                if ((formActive.getCalculation() != null) &&
                        !formActive.getCalculation().equals("")) {
                    msg = checkFormula(formActive.getCalculation());
                }
                // The field name is required unless selRange is 1.
                if ((formActive.getSelRange() != 1) &&
                        formActive.getFieldName().equalsIgnoreCase("")) {
                    msg += "字段名称不能为空！";
                }

                // Row must be at least 1 unless selRange is 1 or the field type is 99. For example
                // row 0, selRange 2 and field type 1 appends the row message.
                if ((formActive.getRow() < 1) &&
                        (formActive.getSelRange() != 1)&&(formActive.getFieldType()!=99)) {
                    msg += "行次不能小于1！";
                }

                // The label column check is exempt when selRange is 2, while the row and field
                // column checks are exempt when it is 1.
                if ((formActive.getLabelCol() < 1) &&
                        (formActive.getSelRange() != 2)&&(formActive.getFieldType()!=99)) {
                    msg += "标签列次不能小于1！";
                }

                // Field column must be at least 1 unless selRange is 1 or the field type is 99.
                if ((formActive.getFieldCol() < 1) &&
                        (formActive.getSelRange() != 1)&&(formActive.getFieldType()!=99)) {
                    msg += "字段列次不能小于1！";
                }

                // checkElementFormulas runs only when every earlier check passed and the query is
                // "insert" or "update". updateRowAndCol and updateHide never check event formulas.
                if (msg.equalsIgnoreCase("") &&
                        (query.equals("insert") || query.equals("update"))) {
                    msg += checkElementFormulas();
                }
            }
        }

        // 这样的话说明 验证已经通过了
        if (msg.equalsIgnoreCase("")) {
            // 单元格进行合并操作的时候有用的参数值，有可能不设定的情况下，他是0， 这样的话是不对的。
            if (formActive.getRowSpan() < 1) {
                // Any span below 1, such as 0 or -2, becomes 1; the two column spans below follow
                // the same rule.
                formActive.setRowSpan(1);
            }

            if (formActive.getLabelColSpan() < 1) {
                formActive.setLabelColSpan(1);
            }

            if (formActive.getFieldColSpan() < 1) {
                formActive.setFieldColSpan(1);
            }

            if (!query.equalsIgnoreCase("insert")) {
                // For every query except insert, the request's formActiveId decides which stored
                // element is affected, whatever id formActive carried.
                formActive.setFormActiveId(formActiveId);

                if (query.equalsIgnoreCase("delete")) {
                    // Removes only the first entry with that id; when none matches the list is
                    // unchanged, yet the form is still written below.
                    for (int i = 0; i < formActiveList.size(); i++) {
                        FormActive tmp = (FormActive) formActiveList.get(i);

                        if (tmp.getFormActiveId() == formActiveId) {
                            formActiveList.remove(i);

                            break;
                        }
                    }
                } else {
                    // Removing and adding at the same index keeps the element order, and so the
                    // order of the stored array, unchanged.
                    for (int i = 0; i < formActiveList.size(); i++) {
                        FormActive tmp = (FormActive) formActiveList.get(i);

                        if (tmp.getFormActiveId() == formActiveId) {
                            formActiveList.remove(i);
                            formActiveList.add(i, formActive);
                            break;
                        }
                    }
                }
            } else {
                // A new id is the highest stored id plus one. With ids 1, 4 and 7 the new element
                // gets 8; on a form with no elements it gets 1. It is appended at the end of the
                // list.
                maxId = maxId + 1;
                formActive.setFormActiveId(maxId);
                formActiveList.add(formActive);
                // Points formActiveId at the new element so the caller and the page see its id.
                formActiveId = maxId;
            }

            // Only this array on form is persisted; formActiveList itself is a working copy.
            form.setFormActives((FormActive[]) formActiveList.toArray(
                    new FormActive[formActiveList.size()]));


            // A fresh list is given to the service on every save, so getFormElementList exposes
            // only what this call passed to it.
            formElementList = new PaginatedArrayList(100);

            formService.saveFormElement(form, formElementList);
            try {
                // The service save has already run, so a message here reports only the XML write
                // failing.
                formService.writeFromXml(form, "update");
            } catch (Exception e) {
                msg = e.getMessage();
            }
        }

        return msg;
    }


    /**
     * Opens an empty row at lineNum by moving every element on that row or below down by one. With
     * lineNum 3, rows 3 and 4 become 4 and 5 while rows 1 and 2 stay. No validation runs and no
     * ids change.
     */
    public String insertLine() {
        ActionContext.initialize(ServletActionContext.getRequest(),
				ServletActionContext.getResponse());
        
        // Loads the form so elementList can copy its elements.
        form = formService.getFormData(formId);

        // 把要素数据转到 formActiveList 之中
        elementList();

        FormActive temp = null;

        for (int i = 0; i < formActiveList.size(); i++) {
            temp = (FormActive) formActiveList.get(i);

            if (temp.getRow() >= lineNum) {
                temp.setRow((temp.getRow() + 1));
            }
        }

        // Writes the shifted elements back to the form before the service save and the XML write.
        form.setFormActives((FormActive[]) formActiveList.toArray(
                new FormActive[formActiveList.size()]));


        formElementList = new ArrayList(100);

        formService.saveFormElement(form, formElementList);
        try {
            // A write failure is printed and shown as an action error, and the action still
            // returns "success".
            formService.writeFromXml(form, "update");
        } catch (Exception e) {
            // A write failure is shown on the designer screen.
            e.printStackTrace();
            this.addActionError(e.getMessage());
        }

        return "success";
    }

    /**
     * Removes row lineNum by giving its elements field type 99, which leaves them in the list, and
     * then moving every lower row up by one.
     */
    public String delLine() {
        ActionContext.initialize(ServletActionContext.getRequest(),ServletActionContext.getResponse());
        
        form = formService.getFormData(formId);

        // 把要素数据转到 formActiveList 之中
        elementList();
        
        FormActive temp = null;
        
        // Marking must finish before the shift; otherwise elements moved from row lineNum+1 onto
        // lineNum would be marked too. With lineNum 2, row 2 elements get 99 and stay on row 2,
        // row 3 becomes 2 and row 5 becomes 4.
        for (int i = 0; i < formActiveList.size(); i++) {
            temp = (FormActive) formActiveList.get(i);
            if (temp.getRow() == lineNum) {
                temp.setFieldType(99);
            }
        }

        for (int i = 0; i < formActiveList.size(); i++) {
            temp = (FormActive) formActiveList.get(i);

            // Only rows below lineNum move; the marked elements keep row lineNum.
            if (temp.getRow() > lineNum) {
                temp.setRow((temp.getRow() - 1));
            }
        }

        // Writes the changed elements back to the form before the service save and the XML write.
        form.setFormActives((FormActive[]) formActiveList.toArray(
                new FormActive[formActiveList.size()]));


        formElementList = new PaginatedArrayList(100);

        formService.saveFormElement(form, formElementList);
        
        try {
            formService.writeFromXml(form, "update");
        } catch (Exception e) {
            e.printStackTrace();
            this.addActionError(e.getMessage());
        }
        

        return "success";

    }
    
    /**
     * 校验公式要素及事件中 v(...) 形式的公式
     */
    private String checkElementFormulas() {
        // Messages from every check are concatenated, so one call can report problems in several
        // events.
        String msg = "";
        String formula = "";
        // The element named "formulavalidate" keeps its formula in initValue, so that text is
        // checked as a whole.
        if(formActive.getFieldName().equals("formulavalidate")){
            formula = formActive.getInitValue();
            msg += checkFormula(formula);
        }
        
        // The prefix test uses the trimmed text, but the parentheses are searched in the untrimmed
        // text. The part between the first "(" and the last ")" is checked, so "v(max(a,b))"
        // yields "max(a,b)", while "v(a+b" has no ")" and appends the missing-")" message.
        if (formActive.getOnblur().trim().startsWith("v(")) {
            formula = formActive.getOnblur();
            if(formula.indexOf("(") > 0){
                if(formula.indexOf(")") > 1){
                    formula = formula.substring(formula.indexOf("(")+1,formula.lastIndexOf(")"));
                    msg += checkFormula(formula);
                }
                else {
                    msg += "Onblur事件中却少  ) !";
                }
            }
            else {
                msg += "Onblur事件中却少 ( !";
            }
        }
        // Same extraction for onchange; each message names its event so the user sees which
        // handler failed.
        if (formActive.getOnchange().trim().startsWith("v(")) {
            formula = formActive.getOnchange();
            if(formula.indexOf("(") > 0){
                if(formula.indexOf(")") > 1){
                    formula = formula.substring(formula.indexOf("(")+1,formula.lastIndexOf(")"));
                    msg += checkFormula(formula);
                }
                else {
                    msg += "Onchange事件中却少  ) !";
                }
            }
            else {
                msg += "Onchange事件中却少 ( !";
            }
        }
        // Same extraction for onclick.
        if (formActive.getOnclick().trim().startsWith("v(")) {
            formula = formActive.getOnclick();
            if(formula.indexOf("(") > 0){
                if(formula.indexOf(")") > 1){
                    formula = formula.substring(formula.indexOf("(")+1,formula.lastIndexOf(")"));
                    msg += checkFormula(formula);
                }
                else {
                    msg += "Onclick事件中却少  ) !";
                }
            }
            else {
                msg += "Onclick事件中却少 ( !";
            }
        }
        // Same extraction for onfocus.
        if (formActive.getOnfocus().trim().startsWith("v(")) {
            formula = formActive.getOnfocus();
            if(formula.indexOf("(") > 0){
                if(formula.indexOf(")") > 1){
                    formula = formula.substring(formula.indexOf("(")+1,formula.lastIndexOf(")"));
                    msg += checkFormula(formula);
                }
                else {
                    msg += "Onfocus事件中却少  ) !";
                }
            }
            else {
                msg += "Onfocus事件中却少 ( !";
            }
        }
        return msg;
    }
    
    /**
     * Checks formula text against the field names in formActiveList and returns the concatenated
     * error messages, or "" when the text is null, blank or valid.
     */
    private String checkFormula(String formula){
        String msg = "";
        try{
        if ((formula == null) || formula.trim().equals("")) {
            return msg;
        }
        
        // Maps each element's field name to its label name; if two elements share a field name,
        // the later one's label wins.
        Map nameMap = new HashMap();

        for (int i = 0; i < formActiveList.size(); i++) {
            FormActive fa = (FormActive) formActiveList.get(i);
            nameMap.put(fa.getFieldName(), fa.getLabelName());
        }

        // Adds "$txDt" as a known name, so formulas that use it pass the name check.
        nameMap.put("$txDt", "1");

        // Text without ";" is checked once; otherwise each part is checked alone. "a>0;;b<5;"
        // splits into "a>0", "" and "b<5", since split drops trailing empty parts, and the blank
        // part is skipped.
        if (formula.indexOf(";") == -1) {
            msg = CalcUtil.formulaCheck(formula, nameMap);
            
        } else {
            String[] fmvldList = formula.split(";");
            //公式由分号隔断多个公式时可用此行
            for (int i = 0; i < fmvldList.length; i++) {
                    if (!fmvldList[i].trim().equals("")) {
                        msg += CalcUtil.formulaCheck(fmvldList[i], nameMap);
                    }
                }
        }
        }catch (Exception e) {
            // Any exception, including a failure inside CalcUtil.formulaCheck, appends this fixed
            // message, and messages from parts checked earlier are kept.
            System.out.println("请检查公式中页面要素是否配置正确!");
            msg += "请检查公式中页面要素是否配置正确!";
        }
       
        return msg;
        
    }

    /**
     * 将formactive的数据全部取得至list
     */
    private void elementList() {
        // Resets maxId so it always ends as the highest id among the loaded elements, or 0 when
        // the form has none.
        maxId = 0;
        // A new list is used, so removing or adding entries does not change the form until
        // setFormActives is called.
        formActiveList = new ArrayList();

        FormActive[] tmps = form.getFormActives();
        for (int i = 0; i < tmps.length; i++) {
            formActiveList.add(tmps[i]);

            // id 是序数
            if (tmps[i].getFormActiveId() > maxId) {
                maxId = tmps[i].getFormActiveId();
            }
        }
    }

    /**
     * Sends the form's stored validation formula plus an option list of the fields that formulas
     * may use, as XML for the formula editor.
     */
    public String getInitFormulavalidate() {
        ActionContext.initialize(ServletActionContext.getRequest(), ServletActionContext.getResponse());


        String retMsg = "";
        String opt = "";
        HttpServletResponse response = ServletActionContext.getResponse();
        response.setContentType("text/xml;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        PrintWriter out = null;

        form = formService.getFormData(formId);

        FormActive[] tmps = form.getFormActives();
        FormActive temp = null;
        for (int i = 0; i < tmps.length; i++) {
            temp = tmps[i];
            // If several elements are named "formulavalidate", the last one's initValue wins; if
            // none is, formulavalidate keeps any value from the request.
            if (temp.getFieldName().equals("formulavalidate")) {
                formulavalidate = temp.getInitValue();
            }
            // Lists only elements whose data type is neither 0 nor 5, leaving out the formula
            // element itself. Field "amt" labelled "Amount" adds "amt-Amount(amt);".
            if (!(temp.getDataType() == 0 || temp.getDataType() == 5)) {
                if(!temp.getFieldName().equals("formulavalidate")) {
                    opt += temp.getFieldName() + "-" + temp.getLabelName() +
                             "(" + temp.getFieldName() + ")" + ";";
                }
            }
        }

        if (formulavalidate == null) {
            formulavalidate = "";
        }

        try {
            out = response.getWriter();
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?> ");
            out.println("<testajax>");
            out.println("<formulavalidate><![CDATA[ ");
            out.println(formulavalidate);
            out.println(" ]]></formulavalidate>");
            out.println("<opt><![CDATA[ ");
            out.println(opt);
            out.println(" ]]></opt>");
            out.println("</testajax>");
        } catch (IOException e) {
            retMsg = e.getMessage();
        }
        // After a successful write retMsg is empty, so this adds only a line break.
        out.println(retMsg);
        return null;
    }

    /**
     * Checks the submitted formulavalidate text against the form's field names and replies with
     * the messages, or "0000" when there are none.
     */
    public String checkFormulavalidate() {
        ActionContext.initialize(ServletActionContext.getRequest(), ServletActionContext.getResponse());

        String reStr = "";

        HttpServletResponse response = ServletActionContext.getResponse();
        response.setContentType("text/xml;charset=UTF-8");
        PrintWriter out = null;

        try {
            out = response.getWriter();
            // 取得数据
            form = formService.getFormData(formId);

            // Only the list is needed for checkFormula, so maxId is not computed here.
            formActiveList = new ArrayList();

            FormActive[] tmps = form.getFormActives();
            for (int i = 0; i < tmps.length; i++) {
                formActiveList.add(tmps[i]);
            }

            reStr = checkFormula(formulavalidate);            
        } catch (Exception ex) {
            // String.valueOf turns a null exception message into the text "null".
            reStr = String.valueOf(ex.getMessage());
        }

        if (reStr.equals("")) {
            reStr = "0000";
        }
        out.println(reStr);
        
        return null;
    }

    /**
     * saveFormulavalidate.
     *
     * @return
     */
    public String saveFormulavalidate() {
        // Checks the submitted formulavalidate and, when it passes, stores it in the form's
        // "formulavalidate" element, creating that element if the form has none, then writes the
        // form. Replies "0000" on success, or the messages.
        ActionContext.initialize(ServletActionContext.getRequest(), ServletActionContext.getResponse());

        String reStr = "";

        HttpServletResponse response = ServletActionContext.getResponse();
        response.setContentType("text/xml;charset=UTF-8");
        PrintWriter out = null;

        try {
            out = response.getWriter();
            // 取得数据
            form = formService.getFormData(formId);

            FormActive[] tmps = form.getFormActives();
            FormActive temp = null;
            FormActive tempFormulavalidate = null;
            formActiveList = new ArrayList();
            for (int i = 0; i < tmps.length; i++) {
                temp = tmps[i];
                if (temp.getFieldName().equals("formulavalidate")) {
                  // The form's own array entry is changed in place, so an existing formula element
                  // needs no setFormActives call.
                  temp.setInitValue(formulavalidate);
                  tempFormulavalidate = tmps[i];
                }

                // maxId and row start from their field values, 0 unless the request set them, so
                // those values act as floors.
                if (tmps[i].getFormActiveId() > maxId) {
                    maxId = tmps[i].getFormActiveId();
                }
                
                if (tmps[i].getRow() > row) {
                    row = tmps[i].getRow();
                }

                formActiveList.add(tmps[i]);
            }
            
            // The formula is checked before anything is written; only an empty result leads to the
            // XML write and "0000".
            reStr = checkFormula(formulavalidate);            
            
            if (reStr.equals("")) {
                if(tempFormulavalidate == null) {
                    // When the form has no formula element, one is created with ids and rows after
                    // the highest stored ones. With rows up to 12 and ids up to 30 it gets id 31
                    // and row 13, label column 1, field column 2, field type 99.
                    tempFormulavalidate = new FormActive();
                    tempFormulavalidate.setDataType(0);
                    tempFormulavalidate.setFieldAlign(1);
                    tempFormulavalidate.setFieldCol(2);
                    tempFormulavalidate.setFieldName("formulavalidate");
                    tempFormulavalidate.setFieldType(99);
                    tempFormulavalidate.setFormActiveId(++maxId);
                    tempFormulavalidate.setInitValue(formulavalidate);
                    tempFormulavalidate.setLabelAlign(3);
                    tempFormulavalidate.setLabelCol(1);
                    tempFormulavalidate.setLabelName("公式");
                    tempFormulavalidate.setRow(++row);
                    tempFormulavalidate.setMustInput("0");
                    
                    formActiveList.add(tempFormulavalidate);
                    
                    // Needed only for a new element; it must be in the form's array before the
                    // write.
                    form.setFormActives((FormActive[]) formActiveList.toArray(
                            new FormActive[formActiveList.size()]));
                }
                formService.writeFromXml(form, "update");
                reStr = "0000";
            }
            
            
            // formService.saveFormElement runs after the check whatever its result, while
            // writeFromXml above runs only when the check passed.
            formElementList = new PaginatedArrayList(100);

            formService.saveFormElement(form, formElementList);
            
        } catch (Exception e) {
            // Failures reach the client with the "操作失败" prefix and the exception message.
            reStr = "操作失败" + e.getMessage();
        }
        out.println(reStr);

        return null;
    }

    /**
     * Sends only the option list of usable fields, built by the same rule as in
     * getInitFormulavalidate, for the calculation editor.
     */
    public String getInitCalculation() {
        ActionContext.initialize(ServletActionContext.getRequest(), ServletActionContext.getResponse());


        String retMsg = "";
        String opt = "";
        HttpServletResponse response = ServletActionContext.getResponse();
        response.setContentType("text/xml;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        PrintWriter out = null;

        form = formService.getFormData(formId);

        FormActive[] tmps = form.getFormActives();
        FormActive temp = null;
        for (int i = 0; i < tmps.length; i++) {
            temp = tmps[i];
            if (!(temp.getDataType() == 0 || temp.getDataType() == 5)) {
                if(!temp.getFieldName().equals("formulavalidate")) {
                    opt += temp.getFieldName() + "-" + temp.getLabelName() +
                             "(" + temp.getFieldName() + ")" + ";";
                }
            }
        }

        try {
            out = response.getWriter();
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?> ");
            out.println("<testajax>");
            out.println("<opt><![CDATA[ ");
            out.println(opt);
            out.println(" ]]></opt>");
            out.println("</testajax>");
        } catch (IOException e) {
            retMsg = e.getMessage();
        }
        // After a successful write retMsg is empty, so this adds only a line break.
        out.println(retMsg);
        return null;
    }


    /**
     * Checks the submitted calculation text against the form's field names, the same way
     * checkFormulavalidate checks the validation formula, and replies with the messages or "0000".
     */
    public String checkCalculation() {
        ActionContext.initialize(ServletActionContext.getRequest(), ServletActionContext.getResponse());

        String reStr = "";

        HttpServletResponse response = ServletActionContext.getResponse();
        response.setContentType("text/xml;charset=UTF-8");
        PrintWriter out = null;

        try {
            out = response.getWriter();
            // 取得数据
            form = formService.getFormData(formId);

            formActiveList = new ArrayList();

            FormActive[] tmps = form.getFormActives();
            for (int i = 0; i < tmps.length; i++) {
                formActiveList.add(tmps[i]);
            }
            
            // The list built just above supplies the field names that checkFormula accepts.
            reStr = checkFormula(calculation);                     
        } catch (Exception ex) {
            reStr = String.valueOf(ex.getMessage());
        }

        if (reStr.equals("")) {
            reStr = "0000";
        }
        out.println(reStr);

        return null;
    }


    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }


    public int getFormActiveId() {
        return formActiveId;
    }


    public void setFormActiveId(int formActiveId) {
        this.formActiveId = formActiveId;
    }


    public FormActive getFormActive() {
        return formActive;
    }


    public void setFormActive(FormActive formActive) {
        this.formActive = formActive;
    }


    public List getFormActiveList() {
        return formActiveList;
    }


    /**
     * Every loading method replaces this list, so a value set here lasts only until the next load.
     */
    public void setFormActiveList(List formActiveList) {
        this.formActiveList = formActiveList;
    }


    public FormData getForm() {
        return form;
    }


    public void setForm(FormData form) {
        this.form = form;
    }


    public int getMaxId() {
        return maxId;
    }


    /**
     * elementList overwrites maxId, while saveFormulavalidate treats a set value as a floor for
     * the new id.
     */
    public void setMaxId(int maxId) {
        this.maxId = maxId;
    }


    public int getLineNum() {
        return lineNum;
    }


    /**
     * insertLine moves rows from this number on down by one, and delLine removes this row.
     */
    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }


    public int getRow() {
        return row;
    }


    /**
     * Besides naming the target row in updateRowAndCol, a set value is a floor for the new row in
     * saveFormulavalidate.
     */
    public void setRow(int row) {
        this.row = row;
    }


    public List getFormElementList() {
        return formElementList;
    }


    public void setFormElementList(List formElementList) {
        this.formElementList = formElementList;
    }


    public String getFormulavalidate() {
        return formulavalidate;
    }


    public void setFormulavalidate(String formulavalidate) {
        this.formulavalidate = formulavalidate;
    }


    public String getPreQuery() {
        return preQuery;
    }


    public void setPreQuery(String preQuery) {
        this.preQuery = preQuery;
    }


    public int getLabelCol() {
        return labelCol;
    }


    public void setLabelCol(int labelCol) {
        this.labelCol = labelCol;
    }


    public int getFieldCol() {
        return fieldCol;
    }


    public void setFieldCol(int fieldCol) {
        this.fieldCol = fieldCol;
    }


    public String getCalculation() {
        return calculation;
    }


    public void setCalculation(String calculation) {
        this.calculation = calculation;
    }
}
