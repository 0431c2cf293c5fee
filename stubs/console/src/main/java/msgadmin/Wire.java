// Stand-in for the messaging server admin CGI: the text format of its replies and seed files
// (table {k=v}, array [..], vector (..), bare or quoted strings), as read by the console's Deserializer.
package msgadmin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class Wire
{
	static final String SPECIAL = "{}[]()=,\"";

	/**
	 * One line of text for a Hashtable, Object[], Vector or String.
	 */
	static String write(Object o)
	{
		StringBuffer sb = new StringBuffer();
		write(o, sb);
		return sb.toString();
	}

	static void write(Object o, StringBuffer sb)
	{
		if (o instanceof Hashtable) {
			sb.append('{');
			Enumeration e = ((Hashtable)o).keys();
			while (e.hasMoreElements()) {
				Object k = e.nextElement();
				write(k, sb);
				sb.append('=');
				write(((Hashtable)o).get(k), sb);
				if (e.hasMoreElements())
					sb.append(',');
			}
			sb.append('}');
		} else if (o instanceof Object[]) {
			writeList((Object[])o, '[', ']', sb);
		} else if (o instanceof Vector) {
			writeList(((Vector)o).toArray(), '(', ')', sb);
		} else {
			writeString(o == null ? "" : String.valueOf(o), sb);
		}
	}

	static void writeList(Object[] a, char open, char close, StringBuffer sb)
	{
		sb.append(open);
		for (int i = 0; i < a.length; i++) {
			if (i > 0)
				sb.append(',');
			write(a[i], sb);
		}
		sb.append(close);
	}

	static void writeString(String s, StringBuffer sb)
	{
		boolean bare = s.length() > 0;
		for (int i = 0; bare && i < s.length(); i++) {
			char c = s.charAt(i);
			if (c <= ' ' || c > '~' || c == '\\' || SPECIAL.indexOf(c) >= 0)
				bare = false;
		}
		if (bare) {
			sb.append(s);
			return;
		}
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c == '\n')
				sb.append("\\n");
			else if (c == '\t')
				sb.append("\\t");
			else if (c == '\r')
				sb.append("\\r");
			else if (c < ' ' || c > '~')
				sb.append(String.format("\\u%04x", (int)c));
			else
				sb.append(c);
		}
		sb.append('"');
	}

	/**
	 * Parses exactly one value from the text.
	 */
	static Object read(String text) throws IOException
	{
		Wire w = new Wire(text);
		Object o = w.value();
		w.skipSpace();
		if (w.pos < text.length())
			throw new IOException("text after the value at " + w.pos);
		return o;
	}

	/**
	 * Parses a classpath resource, or returns null when there is none.
	 */
	static Object readResource(String path) throws IOException
	{
		String text = resourceText(path);
		try {
			return (text == null) ? null : read(text);
		} catch (IOException e) {
			throw new IOException(path + ": " + e.getMessage());
		}
	}

	static String resourceText(String path) throws IOException
	{
		InputStream in = Wire.class.getClassLoader().getResourceAsStream(path);
		if (in == null)
			return null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	String text;
	int pos;

	Wire(String text)
	{
		this.text = text;
	}

	void skipSpace()
	{
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	Object value() throws IOException
	{
		skipSpace();
		if (pos >= text.length())
			throw new IOException("value expected at end of text");
		char c = text.charAt(pos);
		if (c == '{') {
			pos++;
			Hashtable t = new Hashtable();
			while (!end('}')) {
				Object k = value();
				if (!(k instanceof String))
					throw new IOException("key expected at " + pos);
				skipSpace();
				if (pos >= text.length() || text.charAt(pos) != '=')
					throw new IOException("'=' expected at " + pos);
				pos++;
				t.put(k, value());
			}
			return t;
		} else if (c == '[' || c == '(') {
			pos++;
			Vector v = new Vector();
			while (!end(c == '[' ? ']' : ')'))
				v.addElement(value());
			return (c == '[') ? v.toArray() : v;
		} else if (c == '"') {
			pos++;
			StringBuffer sb = new StringBuffer();
			while (true) {
				if (pos >= text.length())
					throw new IOException("unterminated string");
				c = text.charAt(pos++);
				if (c == '"')
					return sb.toString();
				if (c == '\\') {
					if (pos >= text.length())
						throw new IOException("unterminated string");
					c = text.charAt(pos++);
					if (c == 'n')
						sb.append('\n');
					else if (c == 't')
						sb.append('\t');
					else if (c == 'r')
						sb.append('\r');
					else if (c == 'u' && pos + 4 <= text.length()) {
						try {
							sb.append((char)Integer.parseInt(text.substring(pos, pos + 4), 16));
						} catch (NumberFormatException e) {
							throw new IOException("bad \\u escape at " + pos);
						}
						pos += 4;
					} else
						sb.append(c);
				} else
					sb.append(c);
			}
		} else if (SPECIAL.indexOf(c) >= 0) {
			throw new IOException("unexpected '" + c + "' at " + pos);
		}
		int start = pos;
		while (pos < text.length()) {
			c = text.charAt(pos);
			if (Character.isWhitespace(c) || SPECIAL.indexOf(c) >= 0)
				break;
			pos++;
		}
		return text.substring(start, pos);
	}

	/* skips an optional ',' and tells whether the closing char follows */
	boolean end(char close) throws IOException
	{
		skipSpace();
		if (pos < text.length() && text.charAt(pos) == ',') {
			pos++;
			skipSpace();
		}
		if (pos >= text.length())
			throw new IOException("'" + close + "' expected at end of text");
		if (text.charAt(pos) == close) {
			pos++;
			return true;
		}
		return false;
	}
}
