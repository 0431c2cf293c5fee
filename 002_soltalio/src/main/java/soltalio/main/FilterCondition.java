/*
 * Models one Sieve test, such as header :contains "Subject" "URGENT", size :over 100K or the
 * constant true. It can be parsed from text or built directly, and toSieve writes it back as
 * Sieve. The string constructor pulls tokens with Token in a fixed order: an optional not, the
 * command, the operator, then one or two field lists. It also reads the filter properties and tags
 * a header test that matches the configured spam header and value as SPAM_DETECT. Static factories
 * build the catch-all true test, the spam test and size tests.
 */
package soltalio.main;

import java.util.Vector;

/** FilterCondition.java - 
 * 	This class represents the filter conditions that make up the FilterRecord structure
 */
public class FilterCondition {
	
	/**
	 * True only for a "size" command; toSieve then leaves the first value unquoted.
	 */
	boolean sizeFlag = false;
	String commandName;
	String compOperator;
	String[] fieldNameList;
	String[] fieldValueList;
	boolean negate;
    /**
     * Set in this class to "DEFAULT_TYPE", "ALL_INCOMING_MESG" or "SPAM_DETECT"; for
     * ALL_INCOMING_MESG, toSieve ignores every other field and returns "true".
     */
    String type; // is simple spam or normal filter 
    
	public FilterCondition() {
		this.compOperator = "";
		this.commandName = "";
        // there is a constant "true" left corner case for all incoming events
        this.type = "DEFAULT_TYPE"; 
		this.fieldValueList = null;
		this.fieldNameList = null;
		this.negate = false;
	}	
	
	public FilterCondition(String commandName, String[] fieldNameList, 
							String compOperator, 
							String[] fieldValueList, boolean negate, String type) {
		this.commandName = commandName;
		this.compOperator = compOperator;
		this.fieldNameList = fieldNameList;
		this.fieldValueList = fieldValueList;
		this.negate = negate;
		this.type = type;
	}

    public FilterCondition(String commandName, String[] fieldNameList, 
							String compOperator, 
							String[] fieldValueList, boolean negate) {
		this(commandName, fieldNameList, compOperator, fieldValueList, negate, "DEFAULT_TYPE");
	}
	
	/**
	 * The name and value arrays are shared with fc, not cloned, so changing an element through one
	 * object changes it in the other.
	 */
	public FilterCondition(FilterCondition fc) {
		this(fc.commandName, fc.fieldNameList, fc.compOperator, 
			fc.fieldValueList, fc.negate, fc.type);
		this.sizeFlag = fc.sizeFlag;
	}

    public FilterCondition(String str,String type) {
		String strQuery = str.trim();
		Token t = new Token(strQuery);
		// The not token is read only when the trimmed text starts with "not", so a leading
		// negation is the only one detected.
		String nString = strQuery.startsWith("not") ? t.getNextToken(Constants.notOpRegex) : null;
		this.negate = (nString != null);
		// type above for filter or common spam
		this.type = type;
		String cString = t.getNextToken(Constants.cmdRegex);
		this.commandName = cString;
		this.sizeFlag = this.commandName.equals("size");
		// Tokens are read in sequence from the same Token, so the operator must follow the command
		// and the lists must follow the operator.
		String operString = t.getNextToken(Constants.opRegex);
		this.compOperator = operString;
		String fieldName = t.getNextToken(Constants.fieldListRegex);
		this.fieldNameList = _processFieldList(fieldName);
		String fieldValue = t.getNextToken(Constants.fieldListRegex);
		if (fieldValue != null) {
			this.fieldValueList = _processFieldList(fieldValue);
		}
		else {
			// With one list after the operator, that list holds the values and the name list
			// becomes null. For "size :over 2M", arg is "2M" and m is 1024, so sz is 2*1024=2048
			// and the value becomes "2048K"; "5G" gives 5*1024*1024 K. A prefix that does not
			// parse as an int gives "0K".
			this.fieldValueList = this.fieldNameList;
			// is of form size MORE K 
			// so we get the arg name thats size val
			String arg =this.fieldValueList[0].trim();
			char size_ch = arg.charAt((arg.length()-1));
			int m =1;
			if (size_ch == 'M') 
				m = 1024;
			else if (size_ch == 'G')
				m = 1024*1024;
			int sz ;	
			try {
				sz = Integer.parseInt(arg.substring(0,(arg.length()-1)));
				sz = sz*m;
			}
			catch (Exception ex) { sz =0; }
			// Only size tests get the kilobyte rewrite; any other single list keeps its text
			// unchanged.
			if (this.sizeFlag) this.fieldValueList[0] = new StringBuffer().append(sz).append("K").toString();
			this.fieldNameList = null;
		}
        // set the "spam detect" FLAG
        String spamEnabled = MyUtils.getFilterProps()
                                           .getString("isSpamDetectEnabled");     
        if (spamEnabled != null && (spamEnabled.equalsIgnoreCase("true") ||spamEnabled.equalsIgnoreCase("yes"))) {
            // do the name header match
            String spamName = MyUtils.getFilterProps()
                                           .getString("spamHeaderName");
            String spamValue = MyUtils.getFilterProps()
                    .getString("spamHeaderValue");                               
            // Only the first name and the first value are compared, ignoring case; lists with more
            // entries still match on their first element alone.
            if (this.fieldNameList != null && this.fieldNameList[0].equalsIgnoreCase(spamName) && 
                this.fieldValueList != null && this.fieldValueList[0].equalsIgnoreCase(spamValue) 
                ) {
                // yes we have a spam identification
                this.type = "SPAM_DETECT"; // set special enum type here
            }
        }
	}
	public FilterCondition(String str) {
		this(str,"DEFAULT_TYPE");	
	}
	
	public String getCommandName() {
		return this.commandName;
	}
	public String getCompOperator() {
		return this.compOperator;
	}
	public String[] getFieldNameList() {
		return this.fieldNameList;
	}
	public String[] getFieldValueList() {
		return this.fieldValueList;
	}
	public boolean isNegated() {
		return this.negate;
	}
    public String getType() {
		return this.type;
	}
	public boolean isSizePresent() {
		return this.sizeFlag;
	}
	
	public static FilterCondition getAllTrueCondition() {
		FilterCondition base = new FilterCondition();
        base.type = "ALL_INCOMING_MESG";
		return base;
	}    
    
    public static FilterCondition getSpamDetectCondition() {
        String spamName = MyUtils.getFilterProps()
                                           .getString("spamHeaderName");
       String spamValue      = MyUtils.getFilterProps()
                                           .getString("spamHeaderValue");        
        String[] fML = {spamName};
        String[] fVL = {spamValue};
        FilterCondition base = new FilterCondition();
        base.type = "SPAM_DETECT";
        base.fieldNameList = fML;
        base.fieldValueList = fVL;
        base.commandName = "header";
        base.compOperator = ":contains";
        return base;        
    }
	/**
	 * val is stored exactly as given and toSieve emits it unquoted, so the caller passes the
	 * finished Sieve value, e.g. "100K".
	 */
	public static FilterCondition getSizeCondition(boolean isOver,String val,boolean neg) {
		FilterCondition fc = new FilterCondition();
		fc.sizeFlag = true;
		fc.commandName="size";
		if (isOver)
			fc.compOperator = ":over";
		else fc.compOperator = ":under";
		fc.fieldValueList=new String[1]; //size has only one arg
		fc.fieldValueList[0] = val;
		fc.negate = neg;
		return fc;
	}

	/**
	 * Example: names {"From","To"}, operator :contains, value {"x"}, negated, gives not header
	 * :contains ["From","To"] "x". A single name or a single value is written without brackets.
	 */
	public String toSieve() {
        // special case for true
        if (this.type.equals("ALL_INCOMING_MESG")) return "true";
		String mainpart = "";
		String fnamePart = "";
		String fvalPart = "";
		mainpart = mainpart + this.commandName + " "+ this.compOperator + " ";
		int i;
		if (this.fieldNameList != null) {
			fnamePart = "\""+this.fieldNameList[0]+"\"";
			if (this.fieldNameList.length > 1) { // list of values
				for(i=1;i<this.fieldNameList.length;i++) {	
					fnamePart += ","+"\""+this.fieldNameList[i]+"\"";
				}
				fnamePart = "["+fnamePart+"]";
			}
		}
		// When sizeFlag is set, only the first value is left unquoted; any further values are
		// always quoted.
		fvalPart = this.fieldValueList[0];
		if (!this.sizeFlag) { // size values are not quoted
			fvalPart = "\""+fvalPart+"\"";
		}
		if (this.fieldValueList.length > 1) { // list of values
			for(i=1;i<this.fieldValueList.length;i++) {	
				fvalPart += ","+"\""+this.fieldValueList[i]+"\"";
			}
			fvalPart = "["+fvalPart+"]";
		}
		if (fnamePart.length() > 0) mainpart += (fnamePart+ " ");
		mainpart += fvalPart;
		
		if (this.negate) mainpart = "not "+mainpart;
		return mainpart;
	}
	
	// helper method
	private String[] _processFieldList(String str) {
		String[] res;
		// Each quoted token is split on the quote character and its last piece is kept, so
		// "\"Subject\"" becomes Subject; a bracketed list yields one entry per quoted item, in
		// order.
		if (str.startsWith("[")) { // is list
			Token tokenizer = new Token(str);
			Vector vec = new Vector();
			String name = tokenizer.getNextToken(Constants.singleArg);
			while(name != null) {
				String[] split = name.split("\"");
				vec.addElement(split[split.length-1]);
				name = tokenizer.getNextToken(Constants.singleArg);
			}
			res = (String[]) vec.toArray(new String[vec.size()]);
		}
		else {
			res = new String[1];
			String[] split = str.split("\"");
			res[0] = split[split.length - 1];
		}
		return res;
	}
    
}
