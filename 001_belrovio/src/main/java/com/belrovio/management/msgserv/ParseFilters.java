/*
 * Parses filter rule strings into Hashtables keyed by part name and renders them as readable "if(
 * field op value ) then action (argument)" lines. tokenize walks a rule from left to right,
 * trimming what remains after each step. It takes an optional leading '~' for an inactive rule, an
 * optional ':"label"', then a field with optional modifiers before a quote, a quoted value, an
 * action with an optional '!', and a quoted argument. Any index or null failure during parsing
 * makes the whole rule yield null. The array form of makePretty tokenizes each rule and stores the
 * rendered text under "pretty" in that rule's own table.
 */
package com.belrovio.management.msgserv;

import com.belrovio.page.PageUtil;

import java.util.Hashtable;
import java.util.Vector;

class ParseFilters {
    /**
     * Strips one pair of surrounding double quotes only when both the first and last characters
     * are quotes; otherwise the text comes back unchanged, so "\"foo\"" becomes foo but "\"foo"
     * stays as it is.
     */
    private static String deQuote(String s) {
        if (s == null)
            return null;
        if ((s.charAt(0) == '"') && (s.charAt(s.length()-1)=='"'))
            return s.substring(1, s.length()-1);
        else
            return s;
    }

    /**
     * Dequotes first so an already quoted value is not wrapped twice: both foo and "foo" come out
     * as "foo".
     */
    private static String enQuote(String s) {
        if (s == null)
            return null;
        s = deQuote(s);
        return "\""+s+"\"";
    }
    
    /**
     * Returns a table keyed by rule part names, or null for null input and for any rule whose scan
     * runs past the end of the text, such as an empty string or a field followed by ':' with no
     * quote after it.
     */
    private static Hashtable tokenize(String s) {
        if (s == null)
            return null;

        boolean found=false;
        int i=0;

        Hashtable ht = new Hashtable();

        try {

            s = s.trim();
            
            // A leading '~' marks the rule inactive and is dropped before the rest is parsed.
            if (s.charAt(0) == '~') {
                s = s.substring(1);
                ht.put("active", new Boolean(false));
            } else {
                ht.put("active", new Boolean(true));
            }

            if (s.charAt(0) == ':') {

                // Skips the ':' and the character after it, then takes the text up to the next
                // quote as the label; for ':"Junk" subject' the label is Junk and parsing resumes
                // at subject.
                s = s.substring(2);

                for (i=0; i<s.length(); i++) {
                    if (s.charAt(i) == '"')
                        break;
                }

                ht.put("label", deQuote(s.substring(0,i).trim()));
                s = s.substring(i+1).trim();
            }

            // The field ends at the first ':' or whitespace; after a ':' the words up to the
            // value's opening quote are searched for the case and envonly modifiers, so
            // 'subject:case "x"' sets case true and envonly false.
            for (i=0; i < s.length(); i++) {
            
                /* find token or end of line */
                if (s.charAt(i) == ':') {
                    found = true;
                    
                    ht.put("one", s.substring(0,i).trim());
                    // one holds the trimmed field text and field holds the same text untrimmed.
                    ht.put("field", s.substring(0,i));
                    
                    s = s.substring(i).trim();
                    i = s.indexOf("\"");
                    
                    if (s.substring(0,i).indexOf("case") != -1)
                        ht.put("case", new Boolean(true));
                    else
                        ht.put("case", new Boolean(false));
                    
                    if (s.substring(0,i).indexOf("envonly") != -1)
                        ht.put("envonly", new Boolean(true));
                    else
                        ht.put("envonly", new Boolean(false));
                    
                    s = s.substring(i).trim();
                    
                    break;
                } else if ((s.charAt(i)==' ') || (s.charAt(i)=='\t')) {
                    break;
                }
            }

            // Without a ':' the field runs up to the first whitespace, or to the end if there is
            // none, and both modifiers default to false.
            if (!found) {
                ht.put("one", s.substring(0,i).trim());
                ht.put("field", s.substring(0,i));
                ht.put("case", new Boolean(false));
                ht.put("envonly", new Boolean(false));
                s = s.substring(i).trim();
            }

            if (!PageUtil.emptyString(s)) {
                // The value starts with a quote, so the scan begins at index 1 to find the closing
                // quote, and i then moves past it, so two keeps the quotes and thevalue drops
                // them; with no closing quote i ends at length+1, substring throws and the rule
                // yields null.
                for (i=1; i<s.length(); i++) {
                    if (s.charAt(i)=='"')
                        break;
                }

                i++;
            
                ht.put("two", s.substring(0,i).trim());
                ht.put("thevalue", deQuote(s.substring(0, i)));
                s = s.substring(i).trim();
            }

            if (!PageUtil.emptyString(s)) {
                for (i=0; i<s.length(); i++) {
                    if ((s.charAt(i)==' ')||(s.charAt(i)=='\t'))
                        break;
                }
                ht.put("three", s.substring(0,i).trim());
                // A '!' before the action selects the negated form: radio1 false, radio2 true, and
                // the stored action omits the '!', which makePretty prints as '!=' instead of
                // '=='.
                if (s.charAt(0) == '!') {
                    ht.put("radio1", new Boolean(false));
                    ht.put("radio2", new Boolean(true));
                    ht.put("action", s.substring(1,i));
                } else {
                    ht.put("radio1", new Boolean(true));
                    ht.put("radio2", new Boolean(false));
                    ht.put("action", s.substring(0,i));
                }
                s = s.substring(i).trim();
            }

            if (!PageUtil.emptyString(s)) {

                // The argument is read the same way as the value: the quoted run is kept raw under
                // four and dequoted under argument.
                for (i=1; i<s.length(); i++) {
                    if (s.charAt(i)=='"')
                        break;
                }

                i++;
            
                ht.put("four", s.substring(0,i).trim());
                ht.put("argument", deQuote(s.substring(0,i)));
                s = s.substring(i).trim();
            }
            
        } catch (StringIndexOutOfBoundsException e1) {
            return null;

        } catch (NullPointerException e2) {
            return null;
        }

        return ht;
    }


    /**
     * Renders an already tokenized table, adding the label prefix only when the label is present
     * and non-empty; field subject, value spam, radio1 false, action discard and argument x give
     * 'if( subject != spam ) then discard (x)'.
     */
    public static String makePretty(Hashtable ht) {
        String prettyStr="";

        if (!((String)ht.get("label")==null) && !(ht.get("label").equals(""))) {
            String a = ":"+(String)ht.get("label");
            prettyStr = a + " ";
        }
        
        prettyStr += "if( "+(String)ht.get("field");
        
        // Only an explicit FALSE produces '!='; a missing radio1 renders as '=='.
        if (Boolean.FALSE.equals(ht.get("radio1"))) 
            prettyStr += " != ";
        else 
            prettyStr += " == ";
        
        prettyStr += ((String)ht.get("thevalue")) + " )";
        prettyStr += " then ";
        prettyStr += (String)ht.get("action");
        prettyStr += " " + "("+(String)ht.get("argument")+")";
                                
        return prettyStr;
    }
    
    
    /**
     * Returns an empty Vector for a null array; rules that fail to tokenize are dropped, so the
     * result can be shorter than the input and positions need not line up.
     */
    public static Vector makePretty(String[] parray) {
        String prettyStr=null;
        
        Vector vr = new Vector();
        Hashtable hr = null;
    
        if (parray == null)
            return vr;

        for (int i=0; i<parray.length; i++) {
            hr = tokenize(parray[i]);
            
            if (!(hr==null)) {
                
                prettyStr="";
                // Unlike the single-table overload, this skips only a null label, so an empty
                // label still yields a ': ' prefix.
                if (!((String)hr.get("label")==null)) {
                    String a = ":"+(String)hr.get("label");
                    prettyStr = a + " ";
                }
                
                prettyStr += "if( "+(String)hr.get("field");
                
                if (Boolean.FALSE.equals(hr.get("radio1"))) 
                    prettyStr += " != ";
                else 
                    prettyStr += " == ";
                
                prettyStr += ((String)hr.get("thevalue")) + " )";
                prettyStr += " then ";
                prettyStr += (String)hr.get("action");
                prettyStr += " " + "("+(String)hr.get("argument")+")";
                                
                hr.put("pretty", prettyStr);
                vr.addElement(hr);
            }
        }
                    
        return vr;
    }
}
