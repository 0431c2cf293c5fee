<%@ page contentType="text/html; charset=UTF-8" import="com.iplanet.jato.view.*,com.iplanet.jato.view.event.*,soltalio.main.*" %><%@ include file="/WEB-INF/escape.jspf" %><%
    SieveViewBean vb = (SieveViewBean) request.getAttribute("viewBean");
    SoltaLioI18nModel i18n = (SoltaLioI18nModel) session.getAttribute("i18nModel");
    String P = "Sieve.";
    int selPos = Integer.parseInt(vb.getDisplayFieldStringValue("selPos"));
    Choice[] choices = ((BasicChoiceDisplayField) vb.getChild("filterList")).getChoices();
    if (choices == null) choices = new Choice[0];
%><html>
<head>
<title><%= h(i18n.getValue("sieve-page-title")) %></title>
<script type="text/javascript">
function sieveForm() { return document.forms["Sieve"]; }
function field(n) { return sieveForm().elements["Sieve." + n]; }
function submitSelect() {
    var c = document.getElementById("filterSelect");
    c.name = "Sieve.filterSelect";
    c.value = "filterSelect";
    sieveForm().submit();
}
function selectFilter() {
    field("fromSaveButton").value = "false";
    field("selPos").value = field("filterList").selectedIndex;
    submitSelect();
}
function moveFilter(d) {
    var l = field("filterList");
    var i = l.selectedIndex, j = i + d;
    if (i < 0 || j < 0 || j >= l.options.length) return;
    var a = l.options[i], b = l.options[j];
    var t = a.text, v = a.value;
    a.text = b.text; a.value = b.value;
    b.text = t; b.value = v;
    l.selectedIndex = j;
    var acc = "";
    for (var k = 0; k < l.options.length; k++) {
        acc += (k > 0 ? "," : "") + l.options[k].value;
    }
    field("accList").value = acc;
    field("dirtyBit").value = "true";
    field("selPos").value = j;
}
function saveOrder() {
    field("fromSaveButton").value = "true";
    if (field("filterList").selectedIndex >= 0) field("selPos").value = field("filterList").selectedIndex;
    submitSelect();
}
</script>
</head>
<body>
<form name="Sieve" method="post" action="<%= request.getContextPath() %>/main/Sieve">
<input type="hidden" name="Sieve.selPos" value="<%= h(vb.getDisplayFieldStringValue("selPos")) %>">
<input type="hidden" name="Sieve.fromSaveButton" value="<%= h(vb.getDisplayFieldStringValue("fromSaveButton")) %>">
<input type="hidden" name="Sieve.dirtyBit" value="<%= h(vb.getDisplayFieldStringValue("dirtyBit")) %>">
<input type="hidden" name="Sieve.accList" value="<%= h(vb.getDisplayFieldStringValue("accList")) %>">
<input type="hidden" name="Sieve.saveSieveList" value="<%= h(vb.getDisplayFieldStringValue("saveSieveList")) %>">
<input type="hidden" name="Sieve.errAlert" value="<%= h(vb.getDisplayFieldStringValue("errAlert")) %>">
<input type="hidden" id="filterSelect" name="" value="">
<h2><%= h(i18n.getValue("sieve-page-title")) %></h2>
<p><%= h(vb.getDisplayFieldStringValue("filterListDesc")) %></p>
<table border="0" cellpadding="6">
<tr valign="top">
<td>
<input type="submit" name="Sieve.newButton" value="<%= h(vb.getDisplayFieldStringValue("newButton")) %>">
<input type="submit" name="Sieve.editButton" value="<%= h(vb.getDisplayFieldStringValue("editButton")) %>">
<input type="submit" name="Sieve.delButton" value="<%= h(vb.getDisplayFieldStringValue("delButton")) %>">
<input type="button" name="Sieve.saveTop" value="<%= h(vb.getDisplayFieldStringValue("saveTop")) %>" onclick="saveOrder()">
<br>
<select name="Sieve.filterList" size="10" style="min-width:16em" onchange="selectFilter()">
<% for (int i = 0; i < choices.length; i++) { %>
<option value="<%= h(choices[i].getValue()) %>"<%= (i == selPos) ? " selected" : "" %>><%= h(choices[i].getLabel()) %></option>
<% } %>
</select>
<br>
<input type="button" name="Sieve.moveUp" value="<%= h(vb.getDisplayFieldStringValue("moveUp")) %>" onclick="moveFilter(-1)">
<input type="button" name="Sieve.moveDn" value="<%= h(vb.getDisplayFieldStringValue("moveDn")) %>" onclick="moveFilter(1)">
<input type="button" name="Sieve.saveBottom" value="<%= h(vb.getDisplayFieldStringValue("saveBottom")) %>" onclick="saveOrder()">
</td>
<td>
<b><%= h(vb.getDisplayFieldStringValue("filterPrvTitle")) %></b>
<p><%= h(vb.getDisplayFieldStringValue("filterPrvText")) %></p>
<% if (vb.beginChildDisplay(new ChildDisplayEvent(vb, "DisabledFilter"))) { %>
<p><i><%= h(vb.getDisplayFieldStringValue("disabledFilterMsg")) %></i></p>
<% } %>
<% if (vb.beginChildDisplay(new ChildDisplayEvent(vb, "TimedMsg"))) { %>
<p><%= h(vb.getDisplayFieldStringValue("timeDesc")) %></p>
<% } %>
<p><%= h(L("preview-conditions-label")) %></p>
<div><%= h(vb.getDisplayFieldStringValue("cond1Name")) %> <b><%= h(vb.getDisplayFieldStringValue("cond1Val")) %></b></div>
<%
    BasicTiledView tv = (BasicTiledView) vb.getChild("filterConditionTiled1");
    tv.beginDisplay(new DisplayEvent(tv));
    tv.resetTileIndex();
    while (tv.nextTile()) {
%>
<div><%= h(tv.getDisplayFieldStringValue("andOrLabel")) %> <%= h(tv.getDisplayFieldStringValue("condName")) %> <b><%= h(tv.getDisplayFieldStringValue("condVal")) %></b></div>
<%  } %>
<p><%= h(L("preview-actions-label")) %></p>
<%
    tv = (BasicTiledView) vb.getChild("filterActionTiled1");
    tv.beginDisplay(new DisplayEvent(tv));
    tv.resetTileIndex();
    while (tv.nextTile()) {
        String cmd = tv.getDisplayFieldStringValue("cmd");
        if (cmd == null || cmd.length() == 0) continue;
%>
<div><%= h(cmd) %> <b><%= h(tv.getDisplayFieldStringValue("arg")) %></b></div>
<%  } %>
</td>
</tr>
</table>
</form>
</body>
</html>
