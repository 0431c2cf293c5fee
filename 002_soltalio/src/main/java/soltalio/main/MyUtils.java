package soltalio.main;

import com.iplanet.jato.RequestManager;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Helper class used to map filter objects to distinct strings in different
 * languages.
 */
public class MyUtils {
    /**
     * Maps a session id to the PropertyResourceBundle that init loaded for that session;
     * getFilterProps reads it back with the same key.
     */
    public static Hashtable propsTable = new Hashtable();
    
    //debug logging is off unless turned on via setDebug() or the
    //"debugMode" property read in init()
    private static boolean _debugMode=false;
    private static PrintWriter _writer=null;
    /**
     * Maps a session id to its SoltaLioModel; getSoltaLioModel reads and fills it while holding
     * the class lock.
     */
    private static HashMap modelTable = new HashMap();

    /**
     * Mapping function: filed parts ->(maps to) corresponding user friendly
     * string.Only handles To,Cc,Bcc->Recipient, Subject->subject,
     * and From->Sender mapping.
     * This is under assumption that no stand alone "cc" or "Bcc" field names
     * exist.
     *
     * @param fieldParts input string array representing mulitple field parts
     * @return String corresponding to the user friendly label
     */
    public static String mapFieldName(String fieldParts[]) {
        // A null array or a null first part gives an empty label instead of an exception.
        if ((fieldParts == null) || (fieldParts[0] == null)) {
            return "";
        }
        // Only the first part decides the label, except for the recipient case. When the first
        // part is "To", the array must hold at least three parts, in the order To, Cc, Bcc.
        if (fieldParts[0].equalsIgnoreCase( "From")) {
            return( getFilterProps().getString("sender-label"));
        } else if (fieldParts[0].equalsIgnoreCase("Subject")) {
            return(getFilterProps().getString("subject-label"));
        } else if (fieldParts[0].equalsIgnoreCase("To") && 
            fieldParts[1].equalsIgnoreCase("Cc") &&
            fieldParts[2].equalsIgnoreCase("Bcc")) {
            return(getFilterProps().getString("recipient-label"));
        }
        else {
            // Unknown fields get this fixed marker rather than a localized label.
            return("INVALID-FIELD");
        }
    }

    /**
     * Mapping function: comparison operator -> user string representation
     *
     * @param condition filter condition object (which has compOperator and
     *                  isNegated flag)
     * @return String corresponding to the user friendly label for operator
     */

    public static String mapOperator(FilterCondition condition) {
        String operator=condition.getCompOperator();
        boolean negFlag=condition.isNegated();
	// The value list must hold at least one element for every operator, although only ":matches"
	// uses the value.
	String value = condition.getFieldValueList()[0];

        if (operator.equals(":contains")) {
            if (negFlag == true)
                return(getFilterProps().getString("doesnotcontain-label"));
            else
                return (getFilterProps().getString("contains-label"));
        }
        else if (operator.equals(":is")) {
            if (negFlag == true)
                return(getFilterProps().getString("isnot-label"));
            else
                return(getFilterProps().getString("is-label"));
        }
	else if (operator.equals(":matches")) {
	    // The leading '*' is tested first, so "*abc*" is shown as ends-with and "abc*" as
	    // begins-with.
	    if (value.startsWith("*"))
	    	return (getFilterProps().getString("endswith-label"));
	    else if (value.endsWith("*"))
		return(getFilterProps().getString("beginswith-label"));
	    else
	        	return(getFilterProps().getString("matches-label"));
        }
        else if (operator.equals(":under"))
            return(getFilterProps().getString("sizeUnder-label"));
        else if (operator.equals(":over"))
            return(getFilterProps().getString("sizeOver-label"));
        // Any operator not listed above, including unknown ones, yields this marker.
        return("INVALID-OPERATOR");
    }

    /**
     * Mapping function: filter action -> user string expression
     *
     * @param action filter action object
     * @param mobile flag to indicate mobile phone as action
     * @return String corresponding to the user friendly expression
     *                of the action
     */

    public static String mapCommandName(FilterAction action, boolean mobile) {
        String commandName=action.getCommandName();
        String mobilePhone=action.getArgument();

        if (commandName.equals("fileinto"))
            return(getFilterProps().getString("filemsg-action"));
        else if (commandName.equals("redirect")) {
            // The choice of label depends only on the caller's flag, not on the redirect argument.
            if (mobile == true)
                return(getFilterProps().getString("fwdmsgmobile-action"));
            else
                return(getFilterProps().getString("fwdmsg-action"));
        }
        else if (commandName.equals("keep"))
            return(getFilterProps().getString("keepcopy-action"));
        else if (commandName.equals("discard"))
            return(getFilterProps().getString("discardmsg-action"));
        else if (commandName.equals("stop") ||
                 (commandName.equals("require")))
            return("");

        // "stop" and "require" return an empty string, so they add no text. Any other unlisted
        // command yields this marker.
        return("INVALID-ACTIONCOMMAND");
    }

    /**
     * this method is used to unescape already escaped characters using <br>
     * the escape_crlf method; it tegether with <br>
     * escape_crlf comprise a method similar to the javascript <br>
     * escape;unescape pair.
     *
     * @param s string to unescape.
     */
    public static String unescape_crlf(String s) {
        // Inverse of escape_crlf. A bare '$' becomes '\n', and a backslash begins a
        // three-character code such as "\3a". For example, "a\3ab$c" gives "a:b" followed by a
        // line break and "c". Every backslash must be followed by two more characters.
        char c[]=s.toCharArray();
        StringBuffer sb=new StringBuffer("");

        for (int i=0;i<c.length;i++) {
            if (c[i] == '$') {
                sb.append('\n');
            } else if (c[i] == '\\') {
		// Codes use lowercase hex digits, matching what escape_crlf writes.
		if (c[i+1] == '2' && c[i+2] == '4') {
		    sb.append('$');
		} else if (c[i+1] == '3' && c[i+2] == 'a') {
		    sb.append(':');
		} else if (c[i+1] == '2' && c[i+2] == '2') {
		    sb.append('"');
		} else if (c[i+1] == '7' && c[i+2] == 'c') {
		    sb.append('|');
		} else if (c[i+1] == '2' && c[i+2] == '5') {
		    sb.append('%');
		} else if (c[i+1] == '5' && c[i+2] == 'e') {
		    sb.append('^');
		} else if (c[i+1] == '5' && c[i+2] == 'c') {
		    sb.append('\\');
		} else if (c[i+1] == '2' && c[i+2] == '8') {
		    sb.append('(');
		} else if (c[i+1] == '2' && c[i+2] == '9') {
		    sb.append(')');
		}
		// the two code characters are skipped even when unrecognised
		i+=2;
	    } else {
		sb.append(c[i]);
	    }
        }
        return(sb.toString());
    }

    /**
     * static method used to escape the carriage return line feed <br>
     * characters; note that this is critical for storing <br>
     * user messages as attributes of form fields
     *
     * @param s string to escape.
     */
    public static String escape_crlf(String s) {
        // A literal '$' is escaped first, which frees a bare '$' to stand for a line break. For
        // example, "a:b\r\nc" gives "a\3ab$c".
        char c[]=s.toCharArray();
        StringBuffer sb=new StringBuffer("");

        for (int i=0;i<c.length;i++) {
            if (c[i] == '$') {
                sb.append("\\24");
            } else if (c[i] == '\r') {
                sb.append('$');
                // A "\r\n" pair collapses into one '$', and a lone '\r' also becomes '$'.
                // Unescaping therefore returns '\n' in both cases.
                if (i+1 < c.length && c[i+1] == '\n') {
                    i+=1;
                }
            } else if (c[i] == '\n') {
                sb.append('$');
            } else if (c[i] == ':') {
                sb.append("\\3a");
            } else if (c[i] == '"') {
                sb.append("\\22");
            } else if (c[i] == '|') {
                sb.append("\\7c");
            } else if (c[i] == '%') {
                sb.append("\\25");
            } else if (c[i] == '^') {
                sb.append("\\5e");
            } else if (c[i] == '\\') {
                // The backslash is escaped too, so every backslash in the output starts a code.
                sb.append("\\5c");
            } else if (c[i] == '(') {
		sb.append("\\28");
            } else if (c[i] == ')') {
		sb.append("\\29");
	    } else {
                sb.append(c[i]);
            }
        }
        return(sb.toString());
    }
    
    /**
     * static method used to escape the '*', '?' and '\' characters, <br>
     * which are valid in the regular expression as wild cards;
     * They are considered as wildcards by javascript as well.
     * @param text string to escape.
     */
    public static String escapeWildCards(String text) {
        // Prefixes '*', '?' and '\' with a backslash. For example, "a*b\" becomes "a\*b\\".
        StringBuffer sb = new StringBuffer();
        for (int i = 0;i < text.length();i++) {
            char c = text.charAt(i);
            if (c == '*' || c == '?' || c == '\\') 
                sb.append('\\');
            sb.append(c);
        }
        return(sb.toString());
    }
    
    /**
     * static method to unescape wildcards
     * @param text the string to unescape
     */
    public static String unescapeWildCards(String text) {
        StringBuffer sb = new StringBuffer();
	for (int i = 0; i < text.length(); i++) {
	    char c = text.charAt(i);
	    // A backslash makes the next character literal. The text must not end with an unpaired
	    // backslash.
	    if (c == '\\')
		sb.append(text.charAt(++i));
	    else 
		sb.append(c);
	}
	return(sb.toString());
    }

    /**
     * use this method to set debug on or off
     * @param debugFlag flag value; set to true for on and false for off.
     */
    public static void setDebug(boolean debugFlag) {
        _debugMode=debugFlag;
    }
    /**
     * use this method to log debug messages to a file
     * @param dbgMessage the message to log
     */
    public static void debug(String dbgMessage) {
        // Does nothing while debug mode is off. The writer opens on first use at the "debug-log"
        // path of the current bundle, and every later call reuses it, whatever the session.
        // Autoflush writes each line at once, and any exception only drops the message.
        if (_debugMode == false) return;
        FileOutputStream fs=null;
        try {
            if (_writer == null) {
                fs=new FileOutputStream(MyUtils.getFilterProps().getString("debug-log"));
                _writer = new PrintWriter(fs,true);    
            }
            _writer.println("DBG:*****" + dbgMessage + "*******");
        }
        catch(Exception e) { }
    }
    
    /**
     * use this method to log (interactive) debug messages to a file
     * @param dbgMessage the message to log
     */
    public static void idebug(String dbgMessage) {
        PrintWriter writer=null;
        FileOutputStream fs=null;
        try {
            // The file opens without append on every call, so it holds only the latest message.
            fs=new FileOutputStream("/tmp/intdebug.log");
            writer = new PrintWriter(fs,true);    
            writer.println("DBG:*****" + dbgMessage + "*******");
            writer.close();
        }
        catch(Exception e) { }
    }
    /**
     * use this method to get the per-session SoltaLioModel object.
     */
    public static synchronized SoltaLioModel getSoltaLioModel() {
        String sessId=RequestManager.getSession().getId();
        SoltaLioModel model=(SoltaLioModel) modelTable.get(sessId);
        if (model == null) {
            debug("DBG:adding new session id to table:" + sessId);
            model= new SoltaLioModel();
            modelTable.put(sessId,model);
        }
        return(model);
    }

    /**
     * use this method to initialize the property values for the
     * widget labels.initialization done for the language passed as param.<br>
     * does nothing if the properties for this session are already loaded
     * @param language language value, optionally followed by "-" and a country
     */
    public static void init(String language) {
        // Outside a request getFilterProps returns the default bundle, so init returns here
        // without loading anything.
        if ((getFilterProps() != null))
            return;
        Locale lang = Locale.getDefault();        
        PropertyResourceBundle prb=null;
        String newlang="";
        String country=null;
        int cindx=-1;

        if (language != null && language.length() > 0) {
            // For example, "fr-CA" gives language "fr" and country "CA". A null or empty value
            // keeps Locale.getDefault().
            if ((cindx=language.indexOf("-")) != -1) {
                country=language.substring(cindx+1);
                newlang=language.substring(0,cindx);
            }
            else {
                newlang=language;
            }
            if (country != null)
                lang= new Locale(newlang,country);
            else
                lang= new Locale(newlang);
        }            
        // The cast requires the bundle found for this locale to be a properties file.
        prb=(PropertyResourceBundle) 
            ResourceBundle.getBundle("soltalio.main.filter",lang);
        String sessID=RequestManager.getSession().getId();
        propsTable.put(sessID,prb);
        // The debug flag is static, so each session's init switches logging for all sessions. The
        // bundle must define "debugMode".
        MyUtils.setDebug(prb.getString("debugMode").equalsIgnoreCase("on"));
        MyUtils.debug("myutils.init:given lang param:" + language);
        MyUtils.debug("myutils.init:newlang=" + newlang);
        MyUtils.debug("country value=" + country);
        MyUtils.debug("MyUtils initialized(MF session id=" + sessID +
            ").Lang set = " +
            prb.getLocale().getLanguage());
    }

    /**
     * retruns the property resource bundle for this session;
     * init method must have been called prior to calling method
     */
    public static PropertyResourceBundle getFilterProps() {
        // Inside a request the result is null until init has run for that session.
        if (RequestManager.getRequest() == null) //outside a request (TimedFilter.main): default language
            return((PropertyResourceBundle) ResourceBundle.getBundle("soltalio.main.filter"));
        String sessID=RequestManager.getSession().getId();
        return(((PropertyResourceBundle) propsTable.get(sessID)));
    }   

    /**
     * return the print writer object which is the handle to debug file
     * @return PrintWriter object (handle to debug file)
     */
    public static PrintWriter getWriter() {
        // Null until debug has written its first line with debug mode on.
        return(_writer);
    }
}
