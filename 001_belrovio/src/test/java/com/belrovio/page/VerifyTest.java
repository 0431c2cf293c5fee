/*
 * Starts Verify with command-line arguments and inspects its frame fields. One test loads a
 * globals file with -g and checks that its values reach labels in the previewed tabs. The other
 * clicks the first menu item and compares the written export with the layout read from the class
 * path. Each test disposes the frame in finally.
 */
package com.belrovio.page;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Verify previews a .rs layout file in a window. */
class VerifyTest {

    @Test
    void previewsLayoutFileWithGlobals(@TempDir Path dir) throws Exception {
        Path globals = dir.resolve("globals.txt");
        // Each line is key=value; g.sample.note is expected as a label text in the general tab.
        Files.write(globals, Arrays.asList("g.sample.note=\"From the globals file\"", "g.unused=1"));

        Verify v = new Verify(new String[] {"-g", globals.toString(), "com/belrovio/page/sample.rs"});
        try {
            assertTrue(v._frame.isShowing());
            assertEquals(3, v._tabPane.getTabCount());
            assertTrue(v._tabPane.indexOfTab("general") >= 0);
            assertTrue(v._tabPane.indexOfTab("domains") >= 0);
            Component general = v._tabPane.getComponentAt(v._tabPane.indexOfTab("general"));
            assertTrue(hasLabel(general, "From the globals file"));
            assertTrue(hasLabel(general, "Host name:"));
        } finally {
            v._frame.dispose();
        }
    }

    @Test
    void exportWritesTheListedLayoutFiles() throws Exception {
        Verify v = new Verify(new String[] {"com/belrovio/page/sample.rs"});
        // Export writes export.rs to the working directory, which is deleted afterwards.
        Path out = Path.of("export.rs");
        try {
            v._frame.getJMenuBar().getMenu(0).getItem(0).doClick();
            Object sample = Deserializer.readObject(getClass().getResourceAsStream("sample.rs"));
            // Arrays compare by identity, so both sides are compared as serialized text; the
            // export holds one element, the sample layout.
            assertEquals(Serializer.serializeObject(new Object[] {sample}),
                Serializer.serializeObject(Deserializer.readObject(Files.newInputStream(out))));
        } finally {
            v._frame.dispose();
            Files.deleteIfExists(out);
        }
    }

    /**
     * Searches the component tree depth first for a JLabel with exactly this text.
     */
    static boolean hasLabel(Component c, String text) {
        if (c instanceof JLabel && text.equals(((JLabel) c).getText())) {
            return true;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                if (hasLabel(child, text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
