// Stand-in for the messaging server admin CGI: the server's log files (cgi_logfile listfiles,
// countlines, read with filters) and readfile, over sample logs copied to a temp directory.
package msgadmin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

class LogFiles
{
	/* [dd/MMM/yyyy:HH:mm:ss +zzzz] host process[pid]: Facility Level: text */
	static final Pattern LINE = Pattern.compile(
		"^\\[(\\d\\d/\\w\\w\\w/\\d\\d\\d\\d:\\d\\d:\\d\\d:\\d\\d) [+-]\\d{4}\\] (\\S+) (\\S+): (\\S+) (\\S+): (.*)$");
	static final Pattern TERM = Pattern.compile(
		"\\((FACILITY|LEVEL|TEXT|DATE|-DATE) (STR_EQ|STR_SUBSTR|STR_REGEX|GE|LE) ");
	static final Pattern DATE = Pattern.compile(
		"(\\d+)/(\\d+)/(\\d+)(?:\\s+(\\d+):(\\d+):(\\d+))?");

	File _dir;
	Hashtable _index;	// log type -> Object[] of file names

	/**
	 * Copies the sample logs named in the index to a new temp directory,
	 * moving their dates by whole days so that the newest line is of the last 24 hours.
	 */
	LogFiles(Hashtable index) throws IOException
	{
		_index = index;
		_dir = File.createTempFile("msgadmin", "");
		_dir.delete();
		_dir.mkdirs();
		_dir.deleteOnExit();

		Hashtable contents = new Hashtable();
		String newest = "";
		Enumeration types = index.keys();
		while (types.hasMoreElements()) {
			String type = (String)types.nextElement();
			Object[] names = (Object[])index.get(type);
			for (int i = 0; i < names.length; i++) {
				String text = Wire.resourceText("msgadmin/logs/" + type + "/" + names[i]);
				if (text == null)
					throw new IOException("missing sample log " + type + "/" + names[i]);
				contents.put(type + "/" + names[i], text);
				StringTokenizer st = new StringTokenizer(text, "\n");
				while (st.hasMoreTokens()) {
					String d = lineDate(st.nextToken());
					if (d != null && d.compareTo(newest) > 0)
						newest = d;
				}
			}
		}

		int shift = 0;
		if (newest.length() > 0) {
			Calendar now = Calendar.getInstance();
			Calendar last = toCalendar(newest);
			last.add(Calendar.DATE, 1);
			while (!last.after(now)) {
				last.add(Calendar.DATE, 1);
				shift++;
			}
		}

		SimpleDateFormat out = new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss Z", Locale.US);
		Enumeration keys = contents.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			StringBuffer sb = new StringBuffer();
			String last = null;
			StringTokenizer st = new StringTokenizer((String)contents.get(key), "\n");
			while (st.hasMoreTokens()) {
				String line = st.nextToken();
				if (line.endsWith("\r"))
					line = line.substring(0, line.length() - 1);
				Matcher m = LINE.matcher(line);
				if (m.matches()) {
					Calendar c = toCalendar(lineDate(line));
					c.add(Calendar.DATE, shift);
					line = "[" + out.format(c.getTime()) + line.substring(line.indexOf(']'));
					last = internal(c);
				}
				sb.append(line).append('\n');
			}
			File f = new File(_dir, "log/" + key);
			f.getParentFile().mkdirs();
			f.getParentFile().getParentFile().deleteOnExit();
			f.getParentFile().deleteOnExit();
			f.deleteOnExit();
			Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
			w.write(sb.toString());
			w.close();
			if (last != null)
				f.setLastModified(toCalendar(last).getTimeInMillis());
		}
	}

	void delete()
	{
		delete(_dir);
	}

	static void delete(File f)
	{
		File[] l = f.listFiles();
		for (int i = 0; l != null && i < l.length; i++)
			delete(l[i]);
		f.delete();
	}

	/* yyyyMMddHHmmss of a log line, or null */
	static String lineDate(String line)
	{
		Matcher m = LINE.matcher(line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
		if (!m.matches())
			return null;
		try {
			SimpleDateFormat in = new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss", Locale.US);
			in.setLenient(false);
			return new SimpleDateFormat("yyyyMMddHHmmss").format(in.parse(m.group(1)));
		} catch (ParseException e) {
			return null;
		}
	}

	static Calendar toCalendar(String internal)
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(internal.substring(0, 4)), Integer.parseInt(internal.substring(4, 6)) - 1,
		      Integer.parseInt(internal.substring(6, 8)), Integer.parseInt(internal.substring(8, 10)),
		      Integer.parseInt(internal.substring(10, 12)), Integer.parseInt(internal.substring(12, 14)));
		return c;
	}

	static String internal(Calendar c)
	{
		return new SimpleDateFormat("yyyyMMddHHmmss").format(c.getTime());
	}

	/**
	 * The file of a log node, or null when the type has no such file.
	 */
	File file(String type, String name)
	{
		Object[] names = (Object[])_index.get(type);
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(name))
				return new File(_dir, "log/" + type + "/" + name);
		}
		return null;
	}

	/**
	 * listfiles: {name, filetype, size, modtime, linecount} for each file of the type.
	 */
	Object[] list(String type) throws IOException
	{
		Object[] names = (Object[])_index.get(type);
		Object[] files = new Object[names.length];
		for (int i = 0; i < names.length; i++) {
			File f = file(type, (String)names[i]);
			Hashtable h = new Hashtable();
			h.put("name", names[i]);
			h.put("filetype", type);
			h.put("size", String.valueOf(f.length()));
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(f.lastModified());
			h.put("modtime", internal(c) + "Z");
			h.put("linecount", String.valueOf(lines(f).size()));
			files[i] = h;
		}
		return files;
	}

	static Vector lines(File f) throws IOException
	{
		Vector v = new Vector();
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
		try {
			String line;
			while ((line = br.readLine()) != null)
				v.addElement(line);
		} finally {
			br.close();
		}
		return v;
	}

	/**
	 * The lines of a file that pass the filter, e.g.
	 * ((FACILITY STR_EQ General)(LEVEL STR_SUBSTR Err)(TEXT STR_REGEX *login*)
	 *  (DATE GE 20240101000000Z)(DATE LE 20240102000000Z)(-DATE GE 00/00/3 0:0:0)).
	 * A -DATE value m/d/d h:m:s is a time back from now (the console sends 00/00/<days>).
	 */
	static Vector select(File f, String filter) throws IOException, ParseException
	{
		Vector terms = new Vector();
		if (filter != null && filter.trim().length() > 0) {
			String s = filter.trim();
			if (!s.startsWith("(") || !s.endsWith(")"))
				throw new ParseException("filter not in parentheses: " + filter, 0);
			s = s.substring(1, s.length() - 1);
			Matcher m = TERM.matcher(s);
			Vector starts = new Vector();
			while (m.find())
				starts.addElement(new int[] { m.start(), m.end() });
			if (starts.size() == 0 || ((int[])starts.elementAt(0))[0] != 0)
				throw new ParseException("bad filter: " + filter, 0);
			for (int i = 0; i < starts.size(); i++) {
				int[] t = (int[])starts.elementAt(i);
				int end = (i + 1 < starts.size()) ? ((int[])starts.elementAt(i + 1))[0] - 1 : s.length() - 1;
				if (end < t[1] || s.charAt(end) != ')')
					throw new ParseException("bad filter term at " + t[0] + ": " + filter, t[0]);
				String field = s.substring(t[0] + 1, s.indexOf(' ', t[0]));
				String op = s.substring(s.indexOf(' ', t[0]) + 1, t[1] - 1);
				terms.addElement(term(field, op, s.substring(t[1], end)));
			}
		}

		Vector all = lines(f);
		Vector v = new Vector();
		for (int i = 0; i < all.size(); i++) {
			String line = (String)all.elementAt(i);
			boolean ok = true;
			for (int j = 0; ok && j < terms.size(); j++)
				ok = matches((Object[])terms.elementAt(j), line);
			if (ok)
				v.addElement(line);
		}
		return v;
	}

	/* {field, op, value or Pattern} */
	static Object[] term(String field, String op, String value) throws ParseException
	{
		Object v = value;
		if (field.endsWith("DATE") && !"GE".equals(op) && !"LE".equals(op))
			throw new ParseException("dates compare with GE or LE only: " + op, 0);
		if ("DATE".equals(field)) {
			Matcher m = DATE.matcher(value.trim());
			String digits = value.trim();
			if (digits.endsWith("Z") || digits.endsWith("z"))
				digits = digits.substring(0, digits.length() - 1);
			if (m.matches()) {
				v = new SimpleDateFormat("yyyyMMddHHmmss").format(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(
					m.group(1) + "/" + m.group(2) + "/" + m.group(3) + " "
					+ (m.group(4) == null ? "0:0:0" : m.group(4) + ":" + m.group(5) + ":" + m.group(6))));
			} else if (digits.matches("\\d{8,14}")) {
				v = (digits + "000000").substring(0, 14);
			} else
				throw new ParseException("bad date: " + value, 0);
		} else if ("-DATE".equals(field)) {
			Matcher m = DATE.matcher(value.trim());
			if (!m.matches())
				throw new ParseException("bad relative date: " + value, 0);
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MONTH, -Integer.parseInt(m.group(1)));
			c.add(Calendar.DATE, -Integer.parseInt(m.group(2)) - Integer.parseInt(m.group(3)));
			if (m.group(4) != null) {
				c.add(Calendar.HOUR_OF_DAY, -Integer.parseInt(m.group(4)));
				c.add(Calendar.MINUTE, -Integer.parseInt(m.group(5)));
				c.add(Calendar.SECOND, -Integer.parseInt(m.group(6)));
			}
			v = internal(c);
		} else if ("STR_REGEX".equals(op)) {
			String re = value;
			while (re.startsWith("*"))
				re = re.substring(1);
			while (re.endsWith("*") && !re.endsWith("\\*"))
				re = re.substring(0, re.length() - 1);
			try {
				v = Pattern.compile(re, Pattern.CASE_INSENSITIVE);
			} catch (PatternSyntaxException e) {
				throw new ParseException("bad regular expression: " + value, 0);
			}
		}
		return new Object[] { field, op, v };
	}

	static boolean matches(Object[] term, String line)
	{
		String field = (String)term[0];
		String op = (String)term[1];
		String s;
		Matcher m = LINE.matcher(line);
		boolean parsed = m.matches();
		if ("TEXT".equals(field))
			s = line;
		else if (!parsed)
			return false;
		else if ("FACILITY".equals(field))
			s = m.group(4);
		else if ("LEVEL".equals(field))
			s = m.group(5);
		else
			s = lineDate(line);

		if ("STR_EQ".equals(op))
			return s.equalsIgnoreCase((String)term[2]);
		else if ("STR_SUBSTR".equals(op))
			return s.toLowerCase().indexOf(((String)term[2]).toLowerCase()) >= 0;
		else if ("STR_REGEX".equals(op))
			return ((Pattern)term[2]).matcher(s).find();
		else if ("GE".equals(op))
			return s.compareToIgnoreCase((String)term[2]) >= 0;
		else
			return s.compareToIgnoreCase((String)term[2]) <= 0;
	}
}
