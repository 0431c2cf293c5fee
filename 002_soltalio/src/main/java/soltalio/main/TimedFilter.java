package soltalio.main;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * this class represents a timed filter; that is a filter that
 * is in effect during a specified calendar period.
 */
public class TimedFilter extends FilterRecord {
    DateContainer duration;
    /**
     * Prepended to the parent's type so timed filters can be told apart from plain ones.
     */
    public static final String Prefix = "TIMED_"; //prefix to distinguish timed filter types

    /**
     * Initializing TimedFilter with the parent FilterRecord 
     * and the period info 
     * @param rec the parent filter record
     * @param duration the period in which the filter is active
     */
    public TimedFilter(FilterRecord rec,DateContainer duration) {
        super(rec);
        setType(Prefix + rec.type);
        this.duration = duration;
    }

    /**
     * constructs a timed filter record from the "set" lines of a sieve script
     * @param rec parent filter record object.
     * @param timeInfo time information string
     */
    public TimedFilter(FilterRecord rec,String timeInfo) {
        super(rec);
        // Matches lines like set "startDate" "20030101". If a name repeats, the later value wins.
        Pattern setPat=Pattern.compile("set\\s+\"(\\w+)\"\\s+\"([^\"]+)\";");
        Hashtable table=new Hashtable();
        
        try {
            BufferedReader reader=new BufferedReader(new StringReader(timeInfo));
            String str;
            while ((str=reader.readLine()) != null) {
                Matcher m=setPat.matcher(str);
                if (m.find()) {
                    table.put(m.group(1),m.group(2));        
                }
            }
        }
        catch(Exception e) {
        }
        // All four names must have been found, because a missing one gives null to the converters.
        // Read errors are dropped, and whatever was already collected is used.
        String start=_toDate((String)table.get("startDate"));
        String end=_toDate((String)table.get("endDate"));
        String stime=_toTime((String)table.get("startTime"));
        String etime=_toTime((String)table.get("endTime"));
        MyUtils.debug("timedfilter constr: dates="+start+"," + end +"," + stime + "," + etime);
        this.duration=new DateContainer(start,end,stime,etime);
    }
    
    /**
     * helper method to convert '20030123' to '2003/01/23' format
     */
    private String _toDate(String strdate) {
        // For example, "20030123" gives "2003/01/23". The input needs at least six characters.
        String y=strdate.substring(0,4);
        String m=strdate.substring(4,6);
        String d=strdate.substring(6);
        return(y+"/"+m+"/"+d);
    }

    /**
     * helper method to convert '1021' to '10/21' format
     */
    private String _toTime(String strTime) {
        // For example, "1021" gives "10/21". The time also uses '/', matching values such as
        // "10/00".
        String h=strTime.substring(0,2);
        String m=strTime.substring(2);
        return(h+"/"+m);
    }

    /**
     * return the contents of the filter object as a value 
     * that can be passed to the Sieve filter.
     * @return the string representation of the filter object.
     */
    public String toSieve() {
        String s1,e1,s2,e2;
        // Removing the slashes restores the digit form that the parsing constructor reads back.
        s1=duration.getStartDate().replaceAll("/","");
        s2=duration.getStartTime().replaceAll("/","");
        e1=duration.getEndDate().replaceAll("/","");
        e2=duration.getEndTime().replaceAll("/","");
        
        StringBuffer sb=new StringBuffer("");
        //write the name line and the require commands
        sb.append(this.getNameLine());
        sb.append("require \"variables\";\n");
        sb.append("require \"relational\";\n");
        sb.append("set \"startDate\" \"" + s1 + "\";\n");
        sb.append("set \"startTime\" \"" + s2 + "\";\n");
        sb.append("set \"endDate\" \"" + e1 + "\";\n");
        sb.append("set \"endTime\" \"" + e2 + "\";\n"); 
        sb.append("setdate;\n");
        sb.append("set \"curDate\" \"${year}${month}${day}\";\n");
        sb.append("set \"curTime\" \"${hour}${minute}\";\n");
        // The numeric comparator compares whole numbers. In yyyymmdd form, for example, 20030115
        // falls between 20030101 and 20030130. Both bounds are inclusive.
        sb.append("if allof(string :value \"ge\" :comparator \"i;ascii-numeric\" " );
        sb.append("\"${curDate}\" \"${startDate}\", ");

        sb.append("string :value \"le\" :comparator \"i;ascii-numeric\" ");
        sb.append("\"${curDate}\" \"${endDate}\")\n");
        sb.append("{\n");
        // The time test is nested inside the date test, so the window repeats each day of the
        // range. With start 1000 and end 2200, the filter is active from 10:00 to 22:00 daily. A
        // start time later than the end time never matches.
        sb.append("if allof(string :value \"ge\" :comparator \"i;ascii-numeric\" " );
        sb.append("\"${curTime}\" \"${startTime}\", ");
        sb.append("string :value \"le\" :comparator \"i;ascii-numeric\" ");
        sb.append("\"${curTime}\" \"${endTime}\")\n");
        sb.append("{\n");
        sb.append(super.toSieve(true) + "\n");
        sb.append("}\n");
        sb.append("}\n");
        return(sb.toString());
    }
    
    /**
     * return the duration of this timed filter
     * @return DateContainer object
     */
    public DateContainer getDuration() { return(duration); }

    /**
     * test method.
     */
    public static void main(String args[]) {
        // Runs outside a request, so MyUtils reads the default bundle.
        FilterRecord rec=new FilterRecord("filt","2",
            "if header :contains \"Subject\" \"bob\" { fileinto \"folder\";stop; }");
        DateContainer cont=new DateContainer("2003/01/01","2003/01/30","10/00","22/00");
        TimedFilter t=new TimedFilter(rec,cont);
        String str=t.toSieve();
        System.out.println(str);
    }
}
