<%@ page contentType="text/html;charset=GBK" pageEncoding="UTF-8" %>
<html>
<head><title>提示</title></head>
<body>
<p id="message"><%= request.getAttribute("message") == null ? "" : request.getAttribute("message") %></p>
<a href="javascript:history.back()">返回</a>
</body>
</html>
