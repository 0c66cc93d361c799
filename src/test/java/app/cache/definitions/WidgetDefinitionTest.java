/*
 * Checks that WidgetDefinition.load reads interfaces.dat from a directory-backed Archive. With no
 * file, the table stays null. With the file, the parent entry gets its child ids, child positions
 * and scroll sizes, and the child entry gets text, item slots, the hidden flag, scripts and
 * required values.
 */
package app.cache.definitions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.a.b.Archive;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

class WidgetDefinitionTest {

    @Test
    void interfacesLoadWithTheirChildrenScrollAreaSlotsAndFlags() throws Exception {
        Path config = Files.createTempDirectory("config");
        Archive archive = new Archive(config.toString());
        WidgetDefinition.load(archive);
        // A missing interfaces.dat leaves definitions null instead of throwing.
        assertNull(WidgetDefinition.definitions);

        Files.write(config.resolve("interfaces.dat"), new byte[] { 0, 2,
                (byte) 0xC4, 0x3E, 3, 2, 0, 1, 0, 10, 0, 20, 0, 2, 0, 30, 0, 40, 4, 0, 100, 1, 0, 0, 50, 0, 60, 0,
                0, 1, 1, 'O', 'k', 0, 6, 0, 3, 7, 5, 0, 9, 0, 4, 0 });
        // The Archive was built before the file was written, so load reads the directory when it
        // is called, not when the Archive is created.
        WidgetDefinition.load(archive);
        WidgetDefinition parent = WidgetDefinition.definitions[50238];
        assertEquals(50238, parent.childId);
        assertArrayEquals(new int[] { 1, 2 }, parent.childIds);
        assertArrayEquals(new int[] { 10, 30 }, parent.childX);
        assertArrayEquals(new int[] { 20, 40 }, parent.childY);
        assertEquals(256, parent.contentHeight);
        assertEquals(60, parent.viewHeight);
        WidgetDefinition child = WidgetDefinition.definitions[1];
        assertEquals("Ok", child.text);
        assertEquals(3, child.itemIds.length);
        assertTrue(child.hidden);
        assertArrayEquals(new int[] { 5, 9 }, child.scripts[0]);
        assertEquals(4, child.requiredValues[0]);
        // Being listed among a parent's children does not by itself create a definition for an id.
        assertNull(WidgetDefinition.definitions[2]);
    }
}
