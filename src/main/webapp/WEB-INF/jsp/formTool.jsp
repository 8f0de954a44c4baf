<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<s:set var="formId" value="formId"/>
<s:set var="selId" value="formActiveId"/>
<s:set var="props" value="{'labelName','fieldName','row','labelCol','fieldCol','rowSpan','labelColSpan','fieldColSpan',
    'fieldType','dataType','initValue','mustInput','selRange','labelAlign','fieldAlign','labelWidth','fieldWidth','fieldSize',
    'maxLength','textAreaFieldRows','labelLink','labelStyle','fieldStyle','labelDirect','alt','unit','readonly','onblur',
    'onchange','onclick','onfocus','onkeyup','onkeydown','onkeypress','onmousedown','para','para2','displayContent',
    'errorDes','calculationType','calculation','buttonCondition'}"/>
<html>
<head><title>表单设计 form<s:property value="#formId"/></title></head>
<body>
<h2>表单设计: form<s:property value="#formId"/>.xml</h2>
<s:actionerror/>

<table border="1" cellspacing="0" cellpadding="3">
<tr><th>ID</th><th>行</th><th>标签列</th><th>字段列</th><th>标签</th><th>字段名</th><th>录入类型</th><th>数据类型</th><th>必输</th><th>操作</th></tr>
<s:iterator value="form.formActives" var="fa">
<tr>
  <td><s:property value="#fa.formActiveId"/></td>
  <td><s:property value="#fa.row"/></td>
  <td><s:property value="#fa.labelCol"/></td>
  <td><s:property value="#fa.fieldCol"/></td>
  <td><s:property value="#fa.labelName"/></td>
  <td><s:property value="#fa.fieldName"/></td>
  <td><s:property value="#fa.fieldType"/></td>
  <td><s:property value="#fa.dataType"/></td>
  <td><s:property value="#fa.mustInput"/></td>
  <td>
    <a href="getFormElement.action?formId=<s:property value="#formId"/>&amp;formActiveId=<s:property value="#fa.formActiveId"/>">XML</a>
    <a href="formTool.action?formId=<s:property value="#formId"/>&amp;formActiveId=<s:property value="#fa.formActiveId"/>">编辑</a>
    <a href="updateHide.action?formId=<s:property value="#formId"/>&amp;formActiveId=<s:property value="#fa.formActiveId"/>">隐藏</a>
    <a href="delFormElement.action?formId=<s:property value="#formId"/>&amp;formActiveId=<s:property value="#fa.formActiveId"/>">删除</a>
    <form action="updateRowAndCol.action" method="post" style="display:inline">
      <input type="hidden" name="formId" value="<s:property value="#formId"/>">
      <input type="hidden" name="formActiveId" value="<s:property value="#fa.formActiveId"/>">
      行<input name="row" size="2" value="<s:property value="#fa.row"/>">
      标签列<input name="labelCol" size="2" value="<s:property value="#fa.labelCol"/>">
      字段列<input name="fieldCol" size="2" value="<s:property value="#fa.fieldCol"/>">
      <input type="submit" value="移动">
    </form>
  </td>
</tr>
</s:iterator>
</table>

<s:iterator value="form.formActives" var="fa">
<s:if test="#fa.formActiveId == #selId">
<h3>编辑要素 <s:property value="#fa.formActiveId"/></h3>
<form action="updateFormElement.action" method="post">
  <input type="hidden" name="formId" value="<s:property value="#formId"/>">
  <input type="hidden" name="formActiveId" value="<s:property value="#fa.formActiveId"/>">
  <table>
  <s:iterator value="#props" var="p">
    <tr><td><s:property value="#p"/></td><td><input name="formActive.<s:property value="#p"/>" value="<s:property value="#fa[#p]"/>"></td></tr>
  </s:iterator>
  </table>
  <input type="submit" value="保存">
</form>
</s:if>
</s:iterator>

<h3>增加要素</h3>
<s:bean name="com.core.domain.screen.FormActive" var="fa"/>
<form action="insertFormElement.action" method="post">
  <input type="hidden" name="formId" value="<s:property value="#formId"/>">
  <table>
  <s:iterator value="#props" var="p">
    <tr><td><s:property value="#p"/></td><td><input name="formActive.<s:property value="#p"/>" value="<s:property value="#fa[#p]"/>"></td></tr>
  </s:iterator>
  </table>
  <input type="submit" value="增加">
</form>

<h3>行</h3>
<form action="insertLine.action" method="post">
  <input type="hidden" name="formId" value="<s:property value="#formId"/>">
  在第<input name="lineNum" size="2" value="1">行插入空行 <input type="submit" value="插入">
</form>
<form action="delLine.action" method="post">
  <input type="hidden" name="formId" value="<s:property value="#formId"/>">
  删除第<input name="lineNum" size="2" value="1">行 <input type="submit" value="删除">
</form>

<h3>校验公式</h3>
<a href="getInitFormulavalidate.action?formId=<s:property value="#formId"/>">公式与字段列表</a>
<s:iterator value="form.formActives" var="fa">
<s:if test="#fa.fieldName == 'formulavalidate'"><s:set var="formula" value="#fa.initValue"/></s:if>
</s:iterator>
<form action="checkFormulavalidate.action" method="post">
  <input type="hidden" name="formId" value="<s:property value="#formId"/>">
  <input name="formulavalidate" size="60" value="<s:property value="#formula"/>"> <input type="submit" value="检查">
</form>
<form action="saveFormulavalidate.action" method="post">
  <input type="hidden" name="formId" value="<s:property value="#formId"/>">
  <input name="formulavalidate" size="60" value="<s:property value="#formula"/>"> <input type="submit" value="保存">
</form>

<h3>计算公式</h3>
<a href="getInitCalculation.action?formId=<s:property value="#formId"/>">字段列表</a>
<form action="checkCalculation.action" method="post">
  <input type="hidden" name="formId" value="<s:property value="#formId"/>">
  <input name="calculation" size="60"> <input type="submit" value="检查">
</form>
</body>
</html>
