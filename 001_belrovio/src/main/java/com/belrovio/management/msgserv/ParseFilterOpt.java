/*
 * Turns filter configuration lines into a Vector of one-entry Hashtables, one per recognized line
 * in input order. Lines starting with "#", parseheader, HoldTplBody or HoldTplErrmsg are kept. Any
 * other line is dropped.
 */
package com.belrovio.management.msgserv;

import java.util.Hashtable;
import java.util.Vector;

class ParseFilterOpt {

  /**
   * Parses given lines for Filter options.
   *
   * Returns Vector of Hashtables containing one entry for each
   * recognized line, mapping the option name to its value.
   */
  public static Vector parse(String conf[])
    {
      Vector res = new Vector();
      String conf_line = null;
      String value = null;
      int val = 0;
      
      // A null array or null line raises NullPointerException, which is caught, so parsing stops
      // and the entries gathered so far are returned.
      try {
        for (int ii=0; ii<conf.length; ++ii)
          {
            value = null;
            Hashtable filter = new Hashtable();
            conf_line = conf[ii].trim();
            // Lines are trimmed first, so indented comments count too; they are kept whole under
            // the "#" key.
            if (conf_line.startsWith("#")) {
              filter.put("#",conf_line);
              res.addElement(filter);
            } 
            else 
              if (conf_line.startsWith("parseheader"))
                {
                  // True when a "1" appears anywhere on the line, e.g. "parseheader 1" or
                  // "parseheader 10"; "parseheader 0" gives false.
                  if (conf_line.indexOf("1") != -1)
                    filter.put("parseheader",new Boolean(true));
                  else
                    filter.put("parseheader",new Boolean(false));
                  res.addElement(filter);
                }
              else if (conf_line.startsWith("HoldTplBody")){
								// The value is everything after the first colon, untrimmed, e.g.
								// "HoldTplBody: x" gives " x". Without a colon the value is an
								// empty string.
								if ((val = conf_line.indexOf(":")) == -1)
									filter.put("HoldTplBody","");
								else
									filter.put("HoldTplBody",conf_line.substring(val+1));
								res.addElement(filter);
							} 
							else if (conf_line.startsWith("HoldTplErrmsg")) {
								if ((val = conf_line.indexOf(":")) == -1)
									filter.put("HoldTplErrmsg","");
								else
									filter.put("HoldTplErrmsg",conf_line.substring(val+1));
								res.addElement(filter);
							} 
          }
      } catch(ArrayIndexOutOfBoundsException e){
            // no-op end reached
      } catch (NullPointerException npe){
			// no-op no filter options
            
			}

      return res;
    }

}
