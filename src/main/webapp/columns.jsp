<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8"
	import="java.util.Collection,java.util.Iterator,org.syronor.easyMining.domain.Column" %>
<%
	Collection columns = (Collection) request.getAttribute("availableColumnList");
	Collection selected = (Collection) request.getAttribute("selectedColumnList");
	StringBuffer codes = new StringBuffer();
	for (Iterator itr = (selected != null ? selected : columns).iterator(); itr.hasNext();) {
		if (codes.length() > 0) codes.append(',');
		codes.append(((Column) itr.next()).getColCode());
	}
%>
<html>
<head><title>选择字段</title></head>
<body>
<table border="1" cellspacing="0">
<tr><th>代码</th><th>字段</th></tr>
<% for (Iterator itr = columns.iterator(); itr.hasNext();) { Column col = (Column) itr.next(); %>
<tr><td><%= col.getColCode() %></td><td><%= col.getFriendlyName() %></td></tr>
<% } %>
</table>
<form action="memorizeColumns.do" method="post">
<input type="hidden" name="cubeCode" value="<%= request.getAttribute("cubeCode") %>">
所选字段(代码, 逗号分隔) <input type="text" name="selectedItemList" value="<%= codes %>">
<input type="checkbox" name="displayFooter" value="1">合计
<input type="submit" value="确定">
</form>
</body>
</html>
