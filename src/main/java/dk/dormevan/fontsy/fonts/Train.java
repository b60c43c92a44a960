/*
 * Wraps each letter in brackets with a mark under each part, for the Font family. A table built
 * once at class load maps both cases of A to Z to a five-char string, and maps a space to three
 * spaces. convert is a plain lookup in that table. getId and getRealName give a fixed key and
 * label, and the Jackson annotation writes the type name to "objectType" so deserialization
 * returns this subclass.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")
public class Train extends Font {

    /**
     * Shared by all instances, with 53 entries.
     */
    static final Map<Character, String> MAP;

    static {
        MAP = new HashMap<>();
        MAP.put('A', "[\u0332a\u0332]");
        MAP.put('a', "[\u0332a\u0332]");
        MAP.put('B', "[\u0332b\u0332]");
        MAP.put('b', "[\u0332b\u0332]");
        MAP.put('C', "[\u0332c\u0332]");
        MAP.put('c', "[\u0332c\u0332]");
        MAP.put('D', "[\u0332d\u0332]");
        MAP.put('d', "[\u0332d\u0332]");
        MAP.put('E', "[\u0332e\u0332]");
        MAP.put('e', "[\u0332e\u0332]");
        MAP.put('F', "[\u0332f\u0332]");
        MAP.put('f', "[\u0332f\u0332]");
        MAP.put('G', "[\u0332g\u0332]");
        MAP.put('g', "[\u0332g\u0332]");
        MAP.put('H', "[\u0332h\u0332]");
        MAP.put('h', "[\u0332h\u0332]");
        MAP.put('I', "[\u0332i\u0332]");
        MAP.put('i', "[\u0332i\u0332]");
        MAP.put('J', "[\u0332j\u0332]");
        MAP.put('j', "[\u0332j\u0332]");
        MAP.put('K', "[\u0332k\u0332]");
        MAP.put('k', "[\u0332k\u0332]");
        MAP.put('L', "[\u0332l\u0332]");
        MAP.put('l', "[\u0332l\u0332]");
        MAP.put('M', "[\u0332m\u0332]");
        MAP.put('m', "[\u0332m\u0332]");
        MAP.put('N', "[\u0332n\u0332]");
        MAP.put('n', "[\u0332n\u0332]");
        MAP.put('O', "[\u0332o\u0332]");
        MAP.put('o', "[\u0332o\u0332]");
        MAP.put('P', "[\u0332p\u0332]");
        MAP.put('p', "[\u0332p\u0332]");
        MAP.put('Q', "[\u0332q\u0332]");
        MAP.put('q', "[\u0332q\u0332]");
        MAP.put('R', "[\u0332r\u0332]");
        MAP.put('r', "[\u0332r\u0332]");
        MAP.put('S', "[\u0332s\u0332]");
        MAP.put('s', "[\u0332s\u0332]");
        MAP.put('T', "[\u0332t\u0332]");
        MAP.put('t', "[\u0332t\u0332]");
        MAP.put('U', "[\u0332u\u0332]");
        MAP.put('u', "[\u0332u\u0332]");
        MAP.put('V', "[\u0332v\u0332]");
        MAP.put('v', "[\u0332v\u0332]");
        MAP.put('W', "[\u0332w\u0332]");
        MAP.put('w', "[\u0332w\u0332]");
        MAP.put('X', "[\u0332x\u0332]");
        MAP.put('x', "[\u0332x\u0332]");
        MAP.put('Y', "[\u0332y\u0332]");
        MAP.put('y', "[\u0332y\u0332]");
        MAP.put('Z', "[\u0332z\u0332]");
        MAP.put('z', "[\u0332z\u0332]");

        //Whitespace
        MAP.put(' ', "   ");
    }

    @Override
    public String getRealName() {
        return "Train";
    }

    @Override
    public String convert(Character ch) {
        // A space gives three spaces. Digits, punctuation, other characters and a null ch give
        // null, so callers must check before appending the result.
        return MAP.get(ch);
    }

    @Override
    public String getId() {
        // A lowercase key that matches the display name "Train" apart from case.
        return "train";
    }
}
