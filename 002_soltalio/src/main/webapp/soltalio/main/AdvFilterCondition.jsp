<%@ page contentType="text/html; charset=UTF-8" import="com.iplanet.jato.view.*,soltalio.main.*" %><%@ include file="/WEB-INF/escape.jspf" %><%!
    static String select(BasicViewBean vb, String name) {
        BasicChoiceDisplayField f = (BasicChoiceDisplayField) vb.getChild(name);
        Choice[] c = f.getChoices();
        String v = (f.getValue() == null) ? null : f.getValue().toString();
        StringBuffer sb = new StringBuffer("<select name=\"AdvFilterCondition." + name + "\">\n");
        for (int i = 0; c != null && i < c.length; i++) {
            String cv = String.valueOf(c[i].getValue());
            sb.append("<option value=\"" + h(cv) + "\"" + (cv.equals(v) ? " selected" : "") + ">"
                + h(c[i].getLabel()) + "</option>\n");
        }
        return sb.append("</select>").toString();
    }
    static String radio(BasicViewBean vb, String name, String index, String value, String label) {
        String v = vb.getDisplayFieldStringValue(index);
        boolean on = (v == null || v.length() == 0 || v.equals("null")) ? value.equals("0") : value.equals(v);
        return "<input type=\"radio\" name=\"AdvFilterCondition." + name + "\" value=\"" + value + "\""
            + " onclick=\"field('" + index + "').value='" + value + "'\"" + (on ? " checked" : "") + "> " + h(label);
    }
%><%
    AdvFilterConditionViewBean vb = (AdvFilterConditionViewBean) request.getAttribute("viewBean");
    SoltaLioI18nModel i18n = (SoltaLioI18nModel) session.getAttribute("i18nModel");
    String txtSize = vb.getDisplayFieldStringValue("txtSize");
    if (txtSize == null || txtSize.equals("null")) txtSize = "";
%><html>
<head>
<title><%= h(i18n.getValue("advcond-page-title")) %></title>
<script type="text/javascript">
function field(n) { return document.forms["AdvFilterCondition"].elements["AdvFilterCondition." + n]; }
<% if ("true".equals(vb.getDisplayFieldStringValue("closeMe"))) { %>
window.close();
<% } %>
</script>
</head>
<body>
<form name="AdvFilterCondition" method="post" action="<%= request.getContextPath() %>/main/AdvFilterCondition">
<input type="hidden" name="AdvFilterCondition.closeMe" value="">
<input type="hidden" name="AdvFilterCondition.radioDateIndex" value="<%= h(vb.getDisplayFieldStringValue("radioDateIndex")) %>">
<input type="hidden" name="AdvFilterCondition.radioTimeIndex" value="<%= h(vb.getDisplayFieldStringValue("radioTimeIndex")) %>">
<h3><%= h(i18n.getValue("advcond-page-title")) %></h3>
<table border="0" cellpadding="4">
<tr><td><%= h(L("size-label")) %></td>
<td><%= select(vb, "sizecompList") %>
<input type="text" name="AdvFilterCondition.txtSize" size="8" value="<%= h(txtSize) %>"> <%= h(L("kb-label")) %></td></tr>
<tr valign="top"><td><%= h(L("date-label")) %></td>
<td><%= radio(vb, "radioDate", "radioDateIndex", "0", L("anydate-label")) %><br>
<%= radio(vb, "radioDate", "radioDateIndex", "1", L("from-label")) %>
<%= select(vb, "startMonthList") %> <%= select(vb, "startDayList") %> <%= select(vb, "startYearList") %>
<%= h(L("to-label")) %>
<%= select(vb, "endMonthList") %> <%= select(vb, "endDayList") %> <%= select(vb, "endYearList") %></td></tr>
<tr valign="top"><td><%= h(L("time-label")) %></td>
<td><%= radio(vb, "radioTime", "radioTimeIndex", "0", L("anytime-label")) %><br>
<%= radio(vb, "radioTime", "radioTimeIndex", "1", L("from-label")) %>
<%= select(vb, "startHourList") %> <%= select(vb, "startMinutesList") %>
<%= h(L("to-label")) %>
<%= select(vb, "endHourList") %> <%= select(vb, "endMinutesList") %></td></tr>
</table>
<p>
<input type="submit" name="AdvFilterCondition.OkClick" value="<%= h(L("ok-button-label")) %>">
<input type="button" value="<%= h(L("cancel-button-label")) %>" onclick="window.close()">
</p>
</form>
</body>
</html>
