/*
 * Runs five fonts over the sample "Hi 2!" and checks that each turns the two letters into its own
 * output while keeping the space, the digit and the "!" as they are. For a single character the
 * font has no mapping for, such as '2', convert returns null. BroCode can also map one letter to
 * several characters, as the 'm' case shows.
 */
package dk.dormevan.fontsy.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NewFontsTest {

    @Test
    public void eachNewFontConvertsItsLettersAndLeavesTheRestAlone() {
        Font[] fonts = {new CuteWords(), new AncientGreece(), new Compressed(), new Dots(), new BroCode()};
        String[] converted = {"\u029c\u026a 2!", "\u03b7\u03b9 2!", "\u02b0\u2071 2!", "h\u0308i\u0308 2!", "#! 2!"};
        for (int i = 0; i < fonts.length; i++) {
            Font font = fonts[i];
            assertEquals(font.getRealName(), converted[i], font.convert("Hi 2!").converted);
            assertNull(font.convert('2'));
        }
        assertEquals("|\\/|", new BroCode().convert('m'));
    }
}
