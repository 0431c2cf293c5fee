<%@ page contentType="text/html; charset=UTF-8" import="soltalio.main.*" %><%
    SoltaLioI18nModel i18n = (SoltaLioI18nModel) session.getAttribute("i18nModel");
    String title = String.valueOf(i18n.getValue("error-page-title"));
    String msg = MyUtils.getFilterProps().getString("error-page-message");
%><html>
<head>
<title><%= title %></title>
</head>
<body>
<h2><%= title %></h2>
<p><%= msg %></p>
</body>
</html>
