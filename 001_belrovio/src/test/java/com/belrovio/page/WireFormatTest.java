package com.belrovio.page;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class WireFormatTest {

    static Object read(String text) throws IOException {
        return Deserializer.readObject(new ByteArrayInputStream(text.getBytes("UTF-8")));
    }

    @Test
    void roundTripKeepsEveryKindOnOneLine() throws Exception {
        Vector row = new Vector();
        row.add("cn=a, o=b");
        row.add("x y");
        Vector rows = new Vector();
        rows.add(row);
        rows.add(new Vector());
        Hashtable inner = new Hashtable();
        inner.put("value", "on");
        Hashtable t = new Hashtable();
        t.put("plain", "OK");
        t.put("escaped", "say \"hi\" \\ {x}=[y],(z)\n\tline2 \u00e9\u0001");
        t.put("empty", "");
        t.put("rows", rows);
        t.put("group", inner);

        String line = Serializer.serializeObject(t);
        assertFalse(line.contains("\n"), line);
        assertEquals(t, Deserializer.deserializeObject(line));
        assertEquals(t, read("\n " + line + " \n"));

        Object[] arr = (Object[]) Deserializer.deserializeObject(
            Serializer.serializeObject(new Object[] {"1", "$x", new Vector(), new Object[0]}));
        assertEquals("$x", arr[1]);
        assertEquals(new Vector(), arr[2]);
        assertEquals(0, ((Object[]) arr[3]).length);

        assertEquals("true", Serializer.serializeObject(Boolean.TRUE));
        assertEquals("\"\"", Serializer.serializeObject(null));
    }

    @Test
    void badInputThrowsOrGivesNull() throws Exception {
        assertThrows(IOException.class, () -> Deserializer.readObject(null));
        assertThrows(IOException.class, () -> read("  "));
        assertThrows(IOException.class, () -> read("{a=}"));
        assertNull(Deserializer.deserializeObject(null));
        assertNull(Deserializer.deserializeObject("a@x b@y"));
        assertNull(Deserializer.deserializeObject("\"open"));
        assertNull(Deserializer.deserializeObject("{a}"));
        assertNull(Deserializer.deserializeObject("[a,"));
        assertEquals("word", Deserializer.deserializeObject(" word "));

        Hashtable g = (Hashtable) Deserializer.deserializeObject(
            "{g.ok.text=\"OK\"g.cancel.text=\"Cancel\"}");
        assertEquals("OK", g.get("g.ok.text"));
        assertEquals("Cancel", g.get("g.cancel.text"));
    }
}
