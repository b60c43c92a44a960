/*
 * Swaps each letter for a single enclosed-style character, for the Font family. A static table
 * filled once at class load serves every convert call, and upper and lower case share one result.
 * getId and getRealName return a fixed key and label. The Jackson annotation records the concrete
 * type in "objectType" so a serialized instance can be restored as this class.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")
public class Sweeeet extends Font {

    /**
     * Shared by all instances, with 53 entries: both cases of A to Z, plus a space.
     */
    static final Map<Character, String> MAP;

    static {
        MAP = new HashMap<>();
        // The code point is 0x249C plus the letter's offset from 'a'. For example, 'b' gives
        // 0x249D, and 'z' gives 0x249C + 25 = 0x24B5. Each value is one char.
        MAP.put('A', "\u249C");
        MAP.put('a', "\u249C");
        MAP.put('B', "\u249D");
        MAP.put('b', "\u249D");
        MAP.put('C', "\u249E");
        MAP.put('c', "\u249E");
        MAP.put('D', "\u249F");
        MAP.put('d', "\u249F");
        MAP.put('E', "\u24A0");
        MAP.put('e', "\u24A0");
        MAP.put('F', "\u24A1");
        MAP.put('f', "\u24A1");
        MAP.put('G', "\u24A2");
        MAP.put('g', "\u24A2");
        MAP.put('H', "\u24A3");
        MAP.put('h', "\u24A3");
        MAP.put('I', "\u24A4");
        MAP.put('i', "\u24A4");
        MAP.put('J', "\u24A5");
        MAP.put('j', "\u24A5");
        MAP.put('K', "\u24A6");
        MAP.put('k', "\u24A6");
        MAP.put('L', "\u24A7");
        MAP.put('l', "\u24A7");
        MAP.put('M', "\u24A8");
        MAP.put('m', "\u24A8");
        MAP.put('N', "\u24A9");
        MAP.put('n', "\u24A9");
        MAP.put('O', "\u24AA");
        MAP.put('o', "\u24AA");
        MAP.put('P', "\u24AB");
        MAP.put('p', "\u24AB");
        MAP.put('Q', "\u24AC");
        MAP.put('q', "\u24AC");
        MAP.put('R', "\u24AD");
        MAP.put('r', "\u24AD");
        MAP.put('S', "\u24AE");
        MAP.put('s', "\u24AE");
        MAP.put('T', "\u24AF");
        MAP.put('t', "\u24AF");
        MAP.put('U', "\u24B0");
        MAP.put('u', "\u24B0");
        MAP.put('V', "\u24B1");
        MAP.put('v', "\u24B1");
        MAP.put('W', "\u24B2");
        MAP.put('w', "\u24B2");
        MAP.put('X', "\u24B3");
        MAP.put('x', "\u24B3");
        MAP.put('Y', "\u24B4");
        MAP.put('y', "\u24B4");
        MAP.put('Z', "\u24B5");
        MAP.put('z', "\u24B5");

        //Whitespace
        MAP.put(' ', "   ");
    }

    @Override
    public String getRealName() {
        return "Sweeeet";
    }

    @Override
    public String convert(Character ch) {
        // A space comes back as three spaces. Digits, punctuation, other characters and a null ch
        // give null.
        return MAP.get(ch);
    }

    @Override
    public String getId() {
        // Matches the class name in lowercase, and is separate from the display name.
        return "sweeeet";
    }
}
