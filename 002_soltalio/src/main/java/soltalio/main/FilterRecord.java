package soltalio.main;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** FilterRecord.java - 
 * 	This class represents one filter of the Sieve script: its name, order
 * 	(a negative order means disabled), type, conditions and actions
 */
public class FilterRecord {

	String name;
	String order;
	String type;
	boolean and;
	FilterCondition[] conditions;
	FilterAction[] actions;
	int mobileIndex;

	/**
	 * parses the Sieve text of one filter (without its name line)
	 * @param name filter name
	 * @param order filter order
	 * @param sieveText the text holding the "if <tests> { actions }" command
	 * @exception IllegalArgumentException if the text holds no readable filter
	 */
	public FilterRecord(String name, String order, String sieveText) {
		this.name = name;
		this.order = order;
		// Replaced below when the only condition is of a special kind.
		this.type = "DEFAULT_TYPE";
		this.and = false;
		this.mobileIndex = -1;
		// find uses only the first match, so any text around the filter is ignored.
		Matcher m = Pattern.compile(Constants.filterRegex.getRegex()).matcher(sieveText);
		if (!m.find()) {
			throw new IllegalArgumentException("no filter found for "+name);
		}
		try {
			Token t = new Token(m.group());
			t.getNextToken("if");
			String test = t.getNextToken(Constants.totalTestCmdRegex);
			String block = t.getNextToken(Constants.blockRegex);
			Vector conds = new Vector();
			if (test.startsWith("anyof") || test.startsWith("allof")) {
				// allof means every condition must hold; anyof means any one.
				this.and = test.startsWith("allof");
				// lastIndexOf keeps nested parentheses inside the list.
				Token list = new Token(test.substring(test.indexOf('(')+1, test.lastIndexOf(')')));
				String tok = list.getNextToken(Constants.totalSingleTestCmdRegex);
				while (tok != null) {
					conds.addElement(_toCondition(tok));
					tok = list.getNextToken(Constants.totalSingleTestCmdRegex);
				}
			}
			else conds.addElement(_toCondition(test));
			this.conditions = (FilterCondition[]) conds.toArray(new FilterCondition[conds.size()]);
			Vector acts = new Vector();
			Token at = new Token(block);
			String tok = at.getNextToken(Constants.actionCmdRegex);
			while (tok != null) {
				acts.addElement(new FilterAction(tok));
				tok = at.getNextToken(Constants.actionCmdRegex);
			}
			this.actions = (FilterAction[]) acts.toArray(new FilterAction[acts.size()]);
		}
		catch (RuntimeException ex) {
			throw new IllegalArgumentException("unreadable filter "+name+": "+ex);
		}
		// Only a single condition can set the type.
		if (this.conditions.length == 1) {
			String ctype = this.conditions[0].getType();
			if (ctype.equals("ALL_INCOMING_MESG") || ctype.equals("SPAM_DETECT")) this.type = ctype;
		}
	}

	public FilterRecord(String name, String order, boolean and, 
						FilterCondition[] conditions, FilterAction[] actions) {
		this.name = name;
		this.order = order;
		this.type = "DEFAULT_TYPE";
		this.and = and;
		this.conditions = conditions;
		this.actions = actions;
		this.mobileIndex = -1;
	}

	/**
	 * copy constructor; the conditions and actions are shared
	 */
	public FilterRecord(FilterRecord rec) {
		this.name = rec.name;
		this.order = rec.order;
		this.type = rec.type;
		this.and = rec.and;
		this.conditions = rec.conditions;
		this.actions = rec.actions;
		this.mobileIndex = rec.mobileIndex;
	}

	// helper method: the "true" test has no parser of its own
	private FilterCondition _toCondition(String test) {
		if (test.equals("true")) return FilterCondition.getAllTrueCondition();
		return new FilterCondition(test);
	}

	public String getName() {
		return this.name;
	}
	public String getOrder() {
		return this.order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getType() {
		return this.type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public boolean isAnd() {
		return this.and;
	}
	public int getNumConditions() {
		return this.conditions.length;
	}
	public FilterCondition[] getConditionList() {
		return this.conditions;
	}
	public int getNumActions() {
		return this.actions.length;
	}
	public FilterAction[] getActionList() {
		return this.actions;
	}
	public int getMobileIndex() {
		return this.mobileIndex;
	}
	public void setMobileIndex(int mobileIndex) {
		this.mobileIndex = mobileIndex;
	}

	/**
	 * the comment line that precedes the filter in the script
	 * (see Constants.nameOrderTypePat)
	 */
	public String getNameLine() {
		// For example, name a and order 1 give: #RULE: $Name="a" $Order=1 $Type="DEFAULT_TYPE".
		String line = "#RULE: $Name=\""+this.name+"\" $Order="+this.order+" $Type=\""+this.type+"\"";
		// The default mobileIndex of -1 leaves out $Mobile.
		if (this.mobileIndex >= 0) line += " $Mobile="+this.mobileIndex;
		return line+"\n";
	}

	/**
	 * the filter as Sieve text, name line first
	 */
	public String toSieve() {
		return toSieve(false);
	}

	/**
	 * the filter as Sieve text
	 * @param bodyOnly true for the "if" command only, without the name line
	 */
	public String toSieve(boolean bodyOnly) {
		StringBuffer sb = new StringBuffer();
		if (!bodyOnly) sb.append(getNameLine());
		sb.append("if ");
		// A lone condition is written bare only when and is false, so allof with one condition is
		// still wrapped and reads back with and set.
		if (this.conditions.length == 1 && !this.and) {
			sb.append(this.conditions[0].toSieve());
		}
		else {
			sb.append(this.and ? "allof(" : "anyof(");
			for (int i = 0; i < this.conditions.length; i++) {
				if (i > 0) sb.append(",");
				sb.append(this.conditions[i].toSieve());
			}
			sb.append(")");
		}
		sb.append(" {\n");
		for (int i = 0; i < this.actions.length; i++) {
			sb.append("    ").append(this.actions[i].toSieve()).append("\n");
		}
		sb.append("}");
		// The trailing newline is added only together with the name line.
		if (!bodyOnly) sb.append("\n");
		return sb.toString();
	}
}
