<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8"
	import="java.util.Collection,java.util.Iterator,org.syronor.easyMining.domain.Column,org.syronor.easyMining.domain.ComparisonOperator" %>
<%
	Collection columns = (Collection) request.getAttribute("availableColList");
	Collection operators = (Collection) request.getAttribute("operatorList");
%>
<html>
<head><title>查询条件</title></head>
<body>
<form action="processCondition.do" method="post">
<table>
<% for (int n = 1; n <= 3; n++) { %>
<tr>
<td><select name="column<%= n %>"><option value="000"></option>
<% for (Iterator itr = columns.iterator(); itr.hasNext();) { Column col = (Column) itr.next(); %>
<option value="<%= col.getColCode() %>"><%= col.getFriendlyName() %></option>
<% } %>
</select></td>
<td><select name="operator<%= n %>">
<% for (Iterator itr = operators.iterator(); itr.hasNext();) { ComparisonOperator op = (ComparisonOperator) itr.next(); %>
<option value="<%= op.getEnName() %>"><%= op.getCnName() %></option>
<% } %>
</select></td>
<td><input type="text" name="value<%= n %>"></td>
</tr>
<% } %>
</table>
每页行数 <input type="text" name="pageSize" value="50">
<input type="submit" value="查询">
</form>
</body>
</html>
