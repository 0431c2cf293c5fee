<%@ page contentType="text/html; charset=UTF-8" import="com.iplanet.jato.view.*,com.iplanet.jato.view.event.*,soltalio.main.*" %><%@ include file="/WEB-INF/escape.jspf" %><%!
    static String options(BasicViewBean vb, String name) {
        BasicChoiceDisplayField f = (BasicChoiceDisplayField) vb.getChild(name);
        Choice[] c = f.getChoices();
        String v = (f.getValue() == null) ? null : f.getValue().toString();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; c != null && i < c.length; i++) {
            String cv = String.valueOf(c[i].getValue());
            sb.append("<option value=\"" + h(cv) + "\"" + (cv.equals(v) ? " selected" : "") + ">"
                + h(c[i].getLabel()) + "</option>\n");
        }
        return sb.toString();
    }
    static String checkbox(BasicViewBean vb, String name) {
        BasicBooleanDisplayField f = (BasicBooleanDisplayField) vb.getChild(name);
        return "<input type=\"checkbox\" name=\"NewF." + name + "\" value=\"" + h(f.getTrueValue()) + "\""
            + (f.getState() ? " checked" : "") + ">";
    }
    static String text(BasicViewBean vb, String name, int size) {
        return "<input type=\"text\" name=\"NewF." + name + "\" size=\"" + size + "\" value=\""
            + h(vb.getDisplayFieldStringValue(name)) + "\">";
    }
%><%
    NewFViewBean vb = (NewFViewBean) request.getAttribute("viewBean");
    SoltaLioI18nModel i18n = (SoltaLioI18nModel) session.getAttribute("i18nModel");
    String ctx = request.getContextPath();
    String radioIndex = vb.getDisplayFieldStringValue("radioIndex");
    String folder = vb.getDisplayFieldStringValue("selFolder");
    if (folder == null || folder.equals("initialvalueusedinternally")) folder = "";
    String[] folders = vb.getModel().getL10nFolderList();
    String[] folderNames = { "INBOX", "Drafts", "Sent", "Trash" };
%><html>
<head>
<title><%= h(i18n.getValue((String) session.getAttribute("newfilter-title-label"))) %></title>
<script type="text/javascript">
function field(n) { return document.forms["NewF"].elements["NewF." + n]; }
function setRadio(i) { field("radioIndex").value = i; }
function openPopup(page) {
    window.open("<%= ctx %>/main/" + page, page, "width=560,height=440,resizable=yes,scrollbars=yes");
}
function checkDup() {
    if (field("displayDupAlert").value == "true") {
        field("displayDupAlert").value = "false";
        alert("<%= h(L("duplicate-name-alert")) %>");
    }
}
</script>
</head>
<body onload="checkDup()">
<form name="NewF" method="post" action="<%= ctx %>/main/NewF">
<input type="hidden" name="NewF.radioIndex" value="<%= h(radioIndex) %>">
<input type="hidden" name="NewF.displayDupAlert" value="<%= h(vb.getDisplayFieldStringValue("displayDupAlert")) %>">
<h2><%= h(i18n.getValue((String) session.getAttribute("newfilter-heading-label"))) %></h2>
<p>
<input type="submit" name="NewF.saveTop" value="<%= h(vb.getDisplayFieldStringValue("saveTop")) %>">
<input type="submit" name="NewF.cancelTop" value="<%= h(vb.getDisplayFieldStringValue("cancelTop")) %>">
</p>
<table border="0" cellpadding="4">
<tr><td><%= h(L("filtername-label")) %></td><td><%= text(vb, "filterName", 30) %></td></tr>
<tr><td><%= h(L("filterstatus-label")) %></td>
<td><select name="NewF.filterStatus"><%= options(vb, "filterStatus") %></select></td></tr>
</table>
<h3><%= h(L("conditions-section-label")) %></h3>
<div><input type="radio" name="NewF.conditionSelect" value="ALL" onclick="setRadio(0)"<%= "0".equals(radioIndex) ? " checked" : "" %>>
<%= h(L("all-incoming-mesg-label")) %></div>
<% if (vb.beginChildDisplay(new ChildDisplayEvent(vb, "SpamDetect"))) { %>
<div><input type="radio" name="NewF.conditionSelect" value="SPAM" onclick="setRadio(1)"<%= "1".equals(radioIndex) ? " checked" : "" %>>
<%= h(L("spam-detect-label")) %></div>
<% } %>
<div><input type="radio" name="NewF.conditionSelect" value="HEADER" onclick="setRadio(2)"<%= "2".equals(radioIndex) ? " checked" : "" %>>
<%= h(L("header-radio-label")) %>
<select name="NewF.anyallSelect"><%= options(vb, "anyallSelect") %></select>
<%= h(L("anyall-suffix-label")) %></div>
<table border="0" cellpadding="4" style="margin-left:2em">
<tr><td><%= h(L("sender-label")) %></td>
<td><select name="NewF.oprSender"><%= options(vb, "oprSender") %></select></td>
<td><%= text(vb, "senderText", 30) %></td></tr>
<tr><td><%= h(L("recipient-label")) %></td>
<td><select name="NewF.oprRecip"><%= options(vb, "oprRecip") %></select></td>
<td><%= text(vb, "recipientText", 30) %></td></tr>
<tr><td><%= h(L("subject-label")) %></td>
<td><select name="NewF.oprSubject"><%= options(vb, "oprSubject") %></select></td>
<td><%= text(vb, "subjectText", 30) %></td></tr>
<tr><td colspan="3"><input type="button" name="NewF.advCond" value="<%= h(vb.getDisplayFieldStringValue("advCond")) %>" onclick="openPopup('AdvFilterCondition')"></td></tr>
</table>
<h3><%= h(L("actions-section-label")) %></h3>
<table border="0" cellpadding="4">
<tr><td><%= checkbox(vb, "fileFolderAction") %> <%= h(L("filemsg-action")) %></td>
<td><input type="text" name="NewF.selFolder" list="folderList" size="24" value="<%= h(folder) %>">
<datalist id="folderList">
<% for (int i = 0; i < folderNames.length && i < folders.length; i++) { %>
<option value="<%= folderNames[i] %>" label="<%= h(folders[i]) %>"></option>
<% } %>
</datalist></td>
<td><%= checkbox(vb, "keepCopy1") %> <%= h(L("keepcopy-action")) %></td></tr>
<tr><td><%= checkbox(vb, "fwdEmailAction") %> <%= h(L("fwdmsg-action")) %></td>
<td><%= text(vb, "emailAddr", 24) %></td>
<td><%= checkbox(vb, "keepCopy2") %> <%= h(L("keepcopy-action")) %></td></tr>
<tr><td colspan="3"><%= checkbox(vb, "discardAction") %> <%= h(L("discardmsg-action")) %></td></tr>
<tr><td colspan="3"><input type="button" name="NewF.advAct" value="<%= h(vb.getDisplayFieldStringValue("advAct")) %>" onclick="openPopup('AdvFilterAction')"></td></tr>
</table>
<p>
<input type="submit" name="NewF.saveBottom" value="<%= h(vb.getDisplayFieldStringValue("saveBottom")) %>">
<input type="submit" name="NewF.cancelBottom" value="<%= h(vb.getDisplayFieldStringValue("cancelBottom")) %>">
</p>
</form>
</body>
</html>
