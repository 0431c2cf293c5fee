<%@ page contentType="text/html; charset=UTF-8" import="com.iplanet.jato.view.*,soltalio.main.*" %><%@ include file="/WEB-INF/escape.jspf" %><%
    AdvFilterActionViewBean vb = (AdvFilterActionViewBean) request.getAttribute("viewBean");
    SoltaLioI18nModel i18n = (SoltaLioI18nModel) session.getAttribute("i18nModel");
    BasicBooleanDisplayField mobile = (BasicBooleanDisplayField) vb.getChild("mobileFwdAction");
    String addr = vb.getDisplayFieldStringValue("mobileAddress");
    if (addr == null || addr.equals("null")) addr = "";
%><html>
<head>
<title><%= h(i18n.getValue("advact-page-title")) %></title>
<script type="text/javascript">
<% if ("true".equals(vb.getDisplayFieldStringValue("closeMe"))) { %>
window.close();
<% } %>
</script>
</head>
<body>
<form name="AdvFilterAction" method="post" action="<%= request.getContextPath() %>/main/AdvFilterAction">
<input type="hidden" name="AdvFilterAction.closeMe" value="">
<h3><%= h(i18n.getValue("advact-page-title")) %></h3>
<p>
<input type="checkbox" name="AdvFilterAction.mobileFwdAction" value="<%= h(mobile.getTrueValue()) %>"<%= mobile.getState() ? " checked" : "" %>>
<%= h(L("fwdmsgmobile-action")) %>
<input type="text" name="AdvFilterAction.mobileAddress" size="30" value="<%= h(addr) %>">
</p>
<p>
<input type="submit" name="AdvFilterAction.OkClick" value="<%= h(L("ok-button-label")) %>">
<input type="button" value="<%= h(L("cancel-button-label")) %>" onclick="window.close()">
</p>
</form>
</body>
</html>
