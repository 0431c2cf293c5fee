package soltalio.main;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String tokenizer class used by the display filter parse.
 * Tokens are basically (sub) regular expressions. see the Token(str1,str2)
 * constructor.
 */
public class Token {
    String text;
    String delimRegex;
    /**
     * Offset where the next search starts. It moves to the end of each match, and setText resets
     * it to zero.
     */
    int curPos;
    
    /**
     * Constructor. input text and regular expression for delimiters
     * @param text given (input text) string
     * @param dRegex regular expression for Delims
     */
    public Token(String text,String dRegex) {
	this.text=text;
	this.delimRegex=dRegex;
	curPos=0;
    }
    
    /**
     * this call is equivalent to Token(text,"\\s*")
     * @param text the input text
     */
    public Token(String text) {
	// "\s*" can match an empty string, in which case getNextToken returns "" and curPos stays put.
	this(text,"\\s*");
    }
    
    public Token(RegexHelper tRegex,RegexHelper dRegex) {
	// The first operand's pattern string becomes the text to scan.
	this(tRegex.getRegex(),dRegex.getRegex());
    }
    
    public Token(RegexHelper dRegex) {
	// The text starts empty, so setText must supply input before scanning.
	this("",dRegex.getRegex());
    }

    /**
     * set the input text
     * @param text the input string
     */
    public void setText(String text) {
	this.text=text;
	curPos=0;
    }
    
    /**
     * returns the next token specified by the regular expression, tReg
     * @param tReg regular expression string.
     * @return the next token which matches the given regular expression
     * or if no such token is found, then return null
     */
    public String getNextToken(String tReg) {
	// The search is not anchored at curPos. Any text between curPos and the match is skipped
	// without being returned. The pattern is compiled again on every call.
	Matcher m=Pattern.compile(tReg).matcher(this.text);
	if (m.find(curPos)) {
            curPos=m.end();
            return(m.group());
	}
	return null;
    }
    
    public String getNextToken(RegexHelper tReg) {
	return(getNextToken(tReg.getRegex()));
    }

    /**
     * returns the next token based on the default delimiter
     */
    public String getNextToken() {
	return(getNextToken(this.delimRegex));
    }
}
