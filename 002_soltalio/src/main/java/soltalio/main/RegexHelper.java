package soltalio.main;

/**
 * a convenience class to build complex regular expressions 
 * using simple ones
 */
public class RegexHelper {
    /**
     * Instances are never changed. Every operation wraps its operands in groups so precedence
     * survives nesting. For example, new RegexHelper("a").or("b").star() gives "((a)|(b))*".
     */
    private String regex;
    
    /**
     * constructor, build it using a regular expression
     */
    public RegexHelper(String regex) {
	this.regex = regex;
    }
    
    /**
     * return the regular expression portion of this 
     * regular expression object
     */
    public String getRegex() { return(regex); }
    
    /**
     * expr1.and(expr2) returns the regular expression encapsulating
     * concatenation of expr1 and expr2
     * @param expr the right operand
     */
    public RegexHelper and(RegexHelper expr) {
	// The groups capture, so each nesting level shifts group numbers for callers that read groups.
	return(new RegexHelper("(" + regex + ")(" + expr.getRegex() + ")"));
    }
    
    /**
     * version of the first with a string argument
     */
    public RegexHelper and(String newRegex) {
	return(and(new RegexHelper(newRegex)));
    }
    
    /**
     * expr1.or(expr2) returns the regular expression object encapsulating
     * regex1|regex2
     * @param expr the right operand
     */
    public RegexHelper or(RegexHelper expr) {
	// Both sides are grouped, which keeps the '|' from spreading into an enclosing concatenation.
	return(new RegexHelper("(" + regex + ")|(" + expr.getRegex() + ")"));
    }
    
    /**
     * version of the first with a string argument
     */
    public RegexHelper or(String newRegex) {
	return(or(new RegexHelper(newRegex)));
    }

    /**
     * expr.star() returns regular expression object that represents the star
     * (closure) of the expr. That is, (regex)*
     */
    public RegexHelper star() {
	return(new RegexHelper("(" + regex + ")*"));
    }
    
    /**
     * expr.plus() returns the regular expression object
     * that represents one or more instance of expr.That is, (regex)+
     */
    public RegexHelper plus() {
	return(new RegexHelper("(" + regex + ")+"));
    }
    
    /**
     * expr.opt() returns the regular expression object that represents
     * an optional expr. That is, (regex)?
     */
    public RegexHelper opt() {
	return(new RegexHelper("(" + regex + ")?"));
    }
    
    /**
     * returns the string form of the regular expression
     */
    public String toString() { return(getRegex()); }
    
    /**
     * static star function that returns the star of the
     * regular expression (equivalent to calling star() method on 
     * RegexHelper object)
     */
    public static RegexHelper star(String expr) {
	return((new RegexHelper(expr)).star());
    }
    
    /**
     * static plus function that returns plus of regular expression
     * (equivalent to calling plus() method on RegexHelper object)
     */
    public static RegexHelper plus(String expr) {
	return((new RegexHelper(expr)).plus());
    }
}
