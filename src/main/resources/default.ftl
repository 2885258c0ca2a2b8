<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=GBK">
<title>${reportSheet.title!}</title>
</head>
<body>
<#if headParagraphs??>
<#list headParagraphs as p>
<p style="text-align:${p.style.align};font-size:${p.style.fontSize}pt">${p.text}</p>
</#list>
</#if>
<table border="1" cellspacing="0" cellpadding="2">
<tr>
<#list reportSheet.listAllVisibleElements() as element>
<th>${element.friendlyName}</th>
</#list>
</tr>
<#list data as row>
<tr>
<#list row as cell>
<td>${cell!}</td>
</#list>
</tr>
</#list>
<#list footerRows as cells>
<tr>
<#list cells as cell>
<td colspan="${cell.colSpan}" align="${cell.style.align}">${cell.value}</td>
</#list>
</tr>
</#list>
</table>
</body>
</html>
