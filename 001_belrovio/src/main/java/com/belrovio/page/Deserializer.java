/*
 * Parses by recursive descent over one string, with _pos as the cursor shared by all helpers.
 * readObject reads every byte, decodes UTF-8 and drops a leading byte order mark, while
 * deserializeObject turns any syntax error into null. readValue picks the kind from the first
 * character. Tables and lists loop on closing() and separator(), so commas are optional. Anything
 * else is read as a string.
 */
package com.belrovio.page;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the page text format written by Serializer (layout files, server
 * replies, global attributes):
 * <pre>
 * value  := table | array | vector | string
 * table  := '{' { key '=' value [','] } '}'   -> Hashtable (key := string)
 * array  := '[' { value [','] } ']'           -> Object[]
 * vector := '(' { value [','] } ')'           -> Vector
 * string := '"' { char | '\' ('"'|'\'|'n'|'t'|'r'|'uXXXX') } '"'
 *         | bare  (1+ chars other than whitespace and { } [ ] ( ) = , ")
 * </pre>
 * Whitespace and newlines are free between tokens.
 */
public class Deserializer {

    private String _text;
    /**
     * Index of the next unread character; helpers only move it forward.
     */
    private int _pos;

    private Deserializer(String text) {
        _text = text;
        _pos = 0;
    }

    /**
     * Reads the whole stream (UTF-8) and parses one value.
     * @exception IOException if the stream is null, empty or not well formed
     */
    public static Object readObject(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("Deserializer: no input");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            // The stream is closed here even when reading fails, so callers must not reuse it.
            in.close();
        }
        String text = new String(out.toByteArray(), "UTF-8");
        // A UTF-8 byte order mark decodes to U+FEFF; it is dropped so the first character can
        // start the value.
        if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        return new Deserializer(text).parse();
    }

    /**
     * Parses one value from the string.
     * @return the value, or null when the string is null or not well formed
     */
    public static Object deserializeObject(String s) {
        if (s == null) {
            return null;
        }
        try {
            return new Deserializer(s).parse();
        } catch (IOException e) {
            return null;
        }
    }

    private Object parse() throws IOException {
        skipSpace();
        // Text of only whitespace is an error here, not a null result.
        if (_pos >= _text.length()) {
            throw error("empty input");
        }
        Object value = readValue();
        skipSpace();
        // Trailing text is rejected; "{a=b} x" fails at the 'x'.
        if (_pos < _text.length()) {
            throw error("unexpected text after the value");
        }
        return value;
    }

    private Object readValue() throws IOException {
        skipSpace();
        if (_pos >= _text.length()) {
            throw error("value expected");
        }
        char c = _text.charAt(_pos);
        if (c == '{') {
            _pos++;
            Hashtable table = new Hashtable();
            while (!closing('}')) {
                // Keys are always strings; a key starting with a bracket fails in readString as an
                // unexpected character.
                String key = readString();
                skipSpace();
                if (_pos >= _text.length() || _text.charAt(_pos) != '=') {
                    throw error("'=' expected");
                }
                _pos++;
                // A duplicate key keeps the later value, since put replaces the earlier one.
                table.put(key, readValue());
                separator();
            }
            return table;
        } else if (c == '[') {
            _pos++;
            // Collected in a Vector first, because the length is unknown until ']'.
            Vector v = readList(']');
            Object[] a = new Object[v.size()];
            v.copyInto(a);
            return a;
        } else if (c == '(') {
            _pos++;
            return readList(')');
        }
        return readString();
    }

    private Vector readList(char close) throws IOException {
        Vector v = new Vector();
        // "[]" ends at once, giving an empty list.
        while (!closing(close)) {
            v.addElement(readValue());
            separator();
        }
        return v;
    }

    /**
     * Skips space; consumes and returns true at the closing character.
     */
    private boolean closing(char close) throws IOException {
        skipSpace();
        if (_pos >= _text.length()) {
            throw error("'" + close + "' expected");
        }
        if (_text.charAt(_pos) == close) {
            _pos++;
            return true;
        }
        return false;
    }

    private void separator() {
        skipSpace();
        // At most one comma is consumed. In "[a,,b]" the second comma reaches readString as a
        // value and is rejected.
        if (_pos < _text.length() && _text.charAt(_pos) == ',') {
            _pos++;
        }
    }

    private String readString() throws IOException {
        skipSpace();
        if (_pos >= _text.length()) {
            throw error("string expected");
        }
        StringBuffer buf = new StringBuffer();
        // A quoted string may be empty and may hold delimiters; a bare one can hold neither.
        if (_text.charAt(_pos) == '"') {
            _pos++;
            while (true) {
                if (_pos >= _text.length()) {
                    throw error("unterminated string");
                }
                char c = _text.charAt(_pos++);
                if (c == '"') {
                    break;
                }
                if (c == '\\') {
                    if (_pos >= _text.length()) {
                        throw error("unterminated string");
                    }
                    c = _text.charAt(_pos++);
                    switch (c) {
                    case '"':
                    // An escaped quote or backslash is kept as the character itself.
                    case '\\': break;
                    case 'n': c = '\n'; break;
                    case 't': c = '\t'; break;
                    case 'r': c = '\r'; break;
                    case 'u':
                        if (_pos + 4 > _text.length()) {
                            throw error("bad \\u escape");
                        }
                        try {
                            c = (char) Integer.parseInt(_text.substring(_pos, _pos + 4), 16);
                        } catch (NumberFormatException e) {
                            throw error("bad \\u escape");
                        }
                        _pos += 4;
                        break;
                    default:
                        throw error("bad escape \\" + c);
                    }
                }
                buf.append(c);
            }
        } else {
            while (_pos < _text.length()) {
                char c = _text.charAt(_pos);
                // A bare string stops at whitespace or any delimiter, so in a"b the bare string
                // ends before the quote.
                if (Character.isWhitespace(c) || "{}[]()=,\"".indexOf(c) >= 0) {
                    break;
                }
                buf.append(c);
                _pos++;
            }
            if (buf.length() == 0) {
                // Space was skipped and at least one character remains, so an empty buffer means
                // the cursor sits on a delimiter such as a stray '}'.
                throw error("unexpected '" + _text.charAt(_pos) + "'");
            }
        }
        return buf.toString();
    }

    private void skipSpace() {
        while (_pos < _text.length() && Character.isWhitespace(_text.charAt(_pos))) {
            _pos++;
        }
    }

    private IOException error(String msg) {
        // The offset is the cursor when the error is raised, after any characters already
        // consumed.
        return new IOException("Deserializer: " + msg + " at offset " + _pos);
    }
}
