/*
 * Renders letters as circled forms and widens spaces, driven by one static lookup table. The table
 * is populated once during class initialisation and then read by convert. getRealName and getId
 * return constant labels, and the Jackson annotation names the type in an "objectType" property.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "objectType")
public class RollingBalls extends Font {
    
    /**
     * Has 53 entries: 26 upper-case and 26 lower-case letters, all mapping to the same lower-case
     * circled glyph, plus the space.
     */
    final static Map<Character, String> MAP = new HashMap<Character, String>();
    
    static {

        MAP.put('A', "ⓐ");
        MAP.put('a', "ⓐ");

        MAP.put('B', "ⓑ");
        MAP.put('b', "ⓑ");

        MAP.put('C', "ⓒ");
        MAP.put('c', "ⓒ");

        MAP.put('D', "ⓓ");
        MAP.put('d', "ⓓ");

        MAP.put('E', "ⓔ");
        MAP.put('e', "ⓔ");

        MAP.put('F', "ⓕ");
        MAP.put('f', "ⓕ");

        MAP.put('G', "ⓖ");
        MAP.put('g', "ⓖ");

        MAP.put('H', "ⓗ");
        MAP.put('h', "ⓗ");

        MAP.put('I', "ⓘ");
        MAP.put('i', "ⓘ");

        MAP.put('J', "ⓙ");
        MAP.put('j', "ⓙ");

        MAP.put('K', "ⓚ");
        MAP.put('k', "ⓚ");

        MAP.put('L', "ⓛ");
        MAP.put('l', "ⓛ");

        MAP.put('M', "ⓜ");
        MAP.put('m', "ⓜ");

        MAP.put('N', "ⓝ");
        MAP.put('n', "ⓝ");

        MAP.put('O', "ⓞ");
        MAP.put('o', "ⓞ");

        MAP.put('P', "ⓟ");
        MAP.put('p', "ⓟ");

        MAP.put('Q', "ⓠ");
        MAP.put('q', "ⓠ");

        MAP.put('R', "ⓡ");
        MAP.put('r', "ⓡ");

        MAP.put('S', "ⓢ");
        MAP.put('s', "ⓢ");

        MAP.put('T', "ⓣ");
        MAP.put('t', "ⓣ");

        MAP.put('U', "ⓤ");
        MAP.put('u', "ⓤ");

        MAP.put('V', "ⓥ");
        MAP.put('v', "ⓥ");

        MAP.put('W', "ⓦ");
        MAP.put('w', "ⓦ");

        MAP.put('X', "ⓧ");
        MAP.put('x', "ⓧ");

        MAP.put('Y', "ⓨ");
        MAP.put('y', "ⓨ");

        MAP.put('Z', "ⓩ");
        MAP.put('z', "ⓩ");

        // A space becomes three spaces, which keeps the gaps between words visible next to the
        // wider circled glyphs. Input "a b" therefore converts piece by piece to "ⓐ", "   " and
        // "ⓑ".
        MAP.put(' ', "   ");

        
    }

    public String getRealName() {
        return "Rolling Balls";
    }

    /**
     * A lookup only. Digits, punctuation and a null argument return null, because HashMap.get
     * yields null for missing keys.
     */
    public String convert(Character input) {

        return MAP.get(input);

    }
    
    public String getId() {
        return "rolling_balls";
    }
    

}
