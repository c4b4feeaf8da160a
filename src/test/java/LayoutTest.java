import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Layout.wrapText, with the device's font (the emulator has to be up for Font). */
public class LayoutTest {

    @BeforeClass
    public static void device() throws Exception {
        GameDriver.launch(true);
    }

    /**
     * Every line wrap returns is also checked to fit maxWidth, so each test below checks widths
     * too.
     */
    private static String[] wrap(String text, int maxWidth) {
        String[] lines = Layout.wrapText(text, Layout.font, maxWidth);
        for (String line : lines) {
            assertTrue("'" + line + "' fits " + maxWidth, Layout.font.stringWidth(line) <= maxWidth);
        }
        return lines;
    }

    @Test
    public void breaksAtTheLastSpaceThatFits() {
        // This width holds one letter of "ccc" but not the word, so the break must fall at the
        // space before it.
        int w = Layout.font.stringWidth("aaa bbb c");
        assertArrayEquals(new String[] {"aaa bbb", "ccc"}, wrap("aaa bbb ccc", w));
        assertArrayEquals(new String[] {"aaa bbb ccc"}, wrap("aaa bbb ccc", 1000));
        // the space after "bbb" does not push "bbb" to the next line
        assertArrayEquals(new String[] {"aaa bbb", "ccc"}, wrap("aaa bbb ccc", Layout.font.stringWidth("aaa bbb")));
    }

    @Test
    public void aWordWiderThanTheLineIsSplitByCharacters() {
        int w = Layout.font.stringWidth("abcd");
        String[] lines = wrap("abcdefghij", w);
        assertEquals("abcd", lines[0]);
        // Joining the lines gives back the text, so splitting a long word drops no characters.
        assertEquals("abcdefghij", String.join("", lines));
        assertEquals(3, lines.length);
        // after a short word the long one still fits (wrap checks every line)
        assertEquals("i", wrap("i WWWWWWWWWW", Layout.font.stringWidth("WWWWW"))[0]);
    }

    @Test
    public void breaksAtNewlinesAndKeepsABlankLine() {
        // Two newlines in a row give an empty line between them rather than being merged.
        assertArrayEquals(new String[] {"one", "", "two"}, wrap("one\n\ntwo", 1000));
    }
}
