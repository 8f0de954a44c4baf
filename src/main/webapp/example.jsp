<%@ page contentType="text/html;charset=UTF-8" import="java.util.*,com.core.service.screen.FormService" %>
<%@ taglib uri="/WEB-INF/screen.tld" prefix="sc" %>
<%
    // 示例: form 1 for input and the rows of table 1
    request.setAttribute("form1", new FormService().getFormData("1"));
    request.setAttribute("mode", "edit");
    List rows = new ArrayList();
    Map row = new HashMap();
    row.put("custNo", "C001");
    row.put("custName", "示例客户");
    row.put("status", "0");
    row.put("currency", "CNY");
    rows.add(row);
    request.setAttribute("rows", rows);
%>
<html>
<head><title>表单与列表示例</title></head>
<body>
<sc:searchForm property="form1" mode="mode"/>
<sc:table property="table1" paginate="rows" head="true"/>
</body>
</html>
