package soltalio.main;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * the per-session data of the filter pages: the user's filters as read
 * from and written back to the Sieve script, the selected filter, the
 * advanced conditions and actions chosen in the popups, and the flags
 * telling the list page to hand the new script to the host.
 * Disabled filters (negative order) are written with their lines
 * commented out by a leading '#'.
 */
public class SoltaLioModel {
    private Vector filters=new Vector();
    private int curFilterIndex=0;
    private String accSieve="";
    private boolean dirty=false;
    private boolean saveFlag=false;
    private Vector advancedConditions=null;
    private Vector advancedActions=null;
    private Map varMap=new HashMap();
    /**
     * The positions are fixed as INBOX, Drafts, Sent, Trash. setL10nFolders overwrites them by
     * position.
     */
    private String[] l10nFolders={"INBOX","Drafts","Sent","Trash"};

    public SoltaLioModel() {
    }

    /**
     * reads the user's script: every filter starts with its name line
     * (Constants.nameOrderTypePat); text before the first one is skipped.
     * @param script the Sieve script
     * @exception IllegalArgumentException if the script holds no filter
     *            or a filter that cannot be read
     */
    public void loadFilterList(String script) throws IllegalArgumentException {
        Pattern namePat=Pattern.compile(Constants.nameOrderTypePat);
        Vector list=new Vector();
        Matcher head=null;
        StringBuffer text=null;
        try {
            BufferedReader reader=new BufferedReader(new StringReader(script));
            String line;
            while ((line=reader.readLine()) != null) {
                Matcher m=namePat.matcher(line);
                // Each name line closes the filter before it and opens a new one. A fresh Matcher
                // per line keeps the groups of head intact.
                if (m.lookingAt()) {
                    if (head != null) list.addElement(_toRecord(head,text.toString()));
                    head=m;
                    text=new StringBuffer();
                }
                else if (head != null) {
                    // a disabled filter has its lines commented out
                    if (head.group(2).startsWith("-") && line.startsWith("#")) line=line.substring(1);
                    text.append(line).append("\n");
                }
            }
        }
        catch (java.io.IOException e) {
        }
        // The last filter has no following name line, so it is closed here.
        if (head != null) list.addElement(_toRecord(head,text.toString()));
        // On any failure the filters already held are kept; the list is replaced only once the
        // whole script has been read.
        if (list.size() == 0) {
            throw new IllegalArgumentException("no filter in script");
        }
        this.filters=list;
        this.curFilterIndex=0;
    }

    // helper method: one filter from its name line and its text
    private FilterRecord _toRecord(Matcher head,String text) {
        FilterRecord rec=new FilterRecord(head.group(1),head.group(2),text);
        // Interned so that the pages can compare types with ==.
        rec.setType(head.group(3).intern());
        if (head.group(5) != null) rec.setMobileIndex(Integer.parseInt(head.group(5)));
        // A timed filter is read again from its text. Its RuntimeException becomes
        // IllegalArgumentException, so callers catch a single kind of error.
        if (rec.getType().startsWith(TimedFilter.Prefix)) {
            try {
                rec=new TimedFilter(rec,text);
            }
            catch (RuntimeException e) {
                throw new IllegalArgumentException("unreadable timed filter "+rec.getName()+": "+e);
            }
        }
        return(rec);
    }

    /**
     * @return the filters in script order, or null if there is none
     */
    public FilterRecord[] getFilterList() {
        if (filters.size() == 0) return(null);
        // Returns a new array; reordering it leaves the model unchanged.
        return((FilterRecord[]) filters.toArray(new FilterRecord[filters.size()]));
    }

    public int getCurFilterIndex() { return(curFilterIndex); }

    public void setCurFilterIndex(int index) { curFilterIndex=index; }

    /**
     * appends a filter at the end of the list
     */
    public void addFilter(FilterRecord rec) {
        filters.addElement(rec);
    }

    public void replaceFilter(int index,FilterRecord rec) {
        filters.setElementAt(rec,index);
    }

    public void deleteFilter(int index) {
        filters.removeElementAt(index);
        // Keeps the index in range after a delete, e.g. removing the last of 3 moves it from 2 to
        // 1; an empty list gives 0.
        if (curFilterIndex >= filters.size()) {
            curFilterIndex=(filters.size() > 0) ? filters.size()-1 : 0;
        }
    }

    /**
     * @return the order for a new filter: one more than the highest order
     */
    public String getNextOrder() {
        int max=0;
        for (int i=0;i<filters.size();i++) {
            try {
                // abs makes disabled filters count too, and orders that are not numbers are
                // skipped. Orders 1, -3, 2 give "4".
                int o=Math.abs(Integer.parseInt(((FilterRecord) filters.elementAt(i)).getOrder()));
                if (o > max) max=o;
            }
            catch (NumberFormatException e) {
            }
        }
        return(""+(max+1));
    }

    /**
     * @return true if a filter of that name exists
     */
    public boolean sieveContains(String name) {
        for (int i=0;i<filters.size();i++) {
            if (((FilterRecord) filters.elementAt(i)).getName().equals(name)) return(true);
        }
        return(false);
    }

    /**
     * @return the orders of the filters in list order, comma separated
     */
    public String getAccOrder() {
        StringBuffer sb=new StringBuffer();
        for (int i=0;i<filters.size();i++) {
            if (i > 0) sb.append(",");
            sb.append(((FilterRecord) filters.elementAt(i)).getOrder());
        }
        return(sb.toString());
    }

    /**
     * puts the filters in the order given and numbers them 1..n again,
     * disabled ones keeping their minus sign.
     * @param acc the orders of the filters in their new sequence, comma separated
     */
    public void updateFilterOrder(String acc) {
        // Each listed order takes one matching filter, and a filter is never taken twice. Filters
        // not listed keep their old relative order at the end.
        Vector old=(Vector) filters.clone();
        Vector list=new Vector();
        String[] orders=acc.split(",");
        for (int i=0;i<orders.length;i++) {
            for (int j=0;j<old.size();j++) {
                FilterRecord rec=(FilterRecord) old.elementAt(j);
                if (rec.getOrder().equals(orders[i].trim())) {
                    list.addElement(rec);
                    old.removeElementAt(j);
                    break;
                }
            }
        }
        list.addAll(old);
        // The filters are renumbered 1..n, keeping the minus sign: "-2,1" on filters 1,-2 gives
        // -1,2.
        for (int i=0;i<list.size();i++) {
            FilterRecord rec=(FilterRecord) list.elementAt(i);
            rec.setOrder((rec.getOrder().startsWith("-") ? "-" : "")+(i+1));
        }
        filters=list;
    }

    /**
     * builds the whole script: the require commands first, then
     * every filter, disabled ones commented out.
     */
    public void genAccSieve() {
        Vector requires=new Vector();
        StringBuffer body=new StringBuffer();
        for (int i=0;i<filters.size();i++) {
            FilterRecord rec=(FilterRecord) filters.elementAt(i);
            FilterAction[] acts=rec.getActionList();
            for (int j=0;j<acts.length;j++) {
                // fileinto needs its require line even if the filter's own text does not carry
                // one.
                if (acts[j].getCommandName().equals("fileinto") && !requires.contains("require \"fileinto\";")) {
                    requires.addElement("require \"fileinto\";");
                }
            }
            boolean disabled=rec.getOrder().startsWith("-");
            String[] lines=rec.toSieve().split("\n");
            // The name line is never commented out, so loadFilterList can still find a disabled
            // filter.
            body.append(lines[0]).append("\n");
            for (int j=1;j<lines.length;j++) {
                // require lines are lifted to the top of the script, without duplicates, in the
                // order first seen.
                if (lines[j].startsWith("require")) {
                    if (!requires.contains(lines[j])) requires.addElement(lines[j]);
                }
                else body.append(disabled ? "#" : "").append(lines[j]).append("\n");
            }
        }
        StringBuffer sb=new StringBuffer();
        for (int i=0;i<requires.size();i++) {
            sb.append(requires.elementAt(i)).append("\n");
        }
        // The requires must come before every filter in the script.
        accSieve=sb.append(body).toString();
    }

    /**
     * @return the script built by the last genAccSieve call
     */
    public String getAccSieve() { return(accSieve); }

    public void setDirty() { dirty=true; }

    public void resetDirty() { dirty=false; }

    public void setSaveFlag() { saveFlag=true; }

    public void clearSaveFlag() { saveFlag=false; }

    public boolean saveRequested() { return(saveFlag); }

    public Vector getAdvancedConditions() { return(advancedConditions); }

    public void setAdvancedConditions(Vector v) { advancedConditions=v; }

    public Vector getAdvancedActions() { return(advancedActions); }

    public void setAdvancedActions(Vector v) { advancedActions=v; }

    public Map getVarMap() { return(varMap); }

    /**
     * @param folders the localized names of INBOX, Drafts, Sent and Trash,
     *        comma separated
     */
    public void setL10nFolders(String folders) {
        // Extra names are ignored and missing ones keep their current value: "Boite,Brouillons"
        // gives Boite, Brouillons, Sent, Trash.
        String[] names=folders.split(",");
        for (int i=0;i<names.length && i<l10nFolders.length;i++) {
            l10nFolders[i]=names[i];
        }
    }

    /**
     * Returns the array itself, so changes made by a caller show up in the model.
     */
    public String[] getL10nFolderList() { return(l10nFolders); }
}
