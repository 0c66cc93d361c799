package client.interfaces.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Color;
import org.junit.jupiter.api.Test;

class ColorFormatTest {

    @Test
    void everyColourItWritesReadsBackTheSame() {
        for (Color color : new Color[] { new Color(0, 0, 0, 0), Color.WHITE, new Color(0x80123456, true), new Color(1, 2, 3, 254) }) {
            assertEquals(color, ColorFormat.parse(ColorFormat.toHex(color)));
        }
        assertEquals(Color.RED, ColorFormat.parse("ff0000"));
        for (String bad : new String[] { "", "#", "#F00", "#12345G", "#-1234567", "#1234567890" }) {
            assertThrows(NumberFormatException.class, () -> ColorFormat.parse(bad), bad);
        }
    }
}
