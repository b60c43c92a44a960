/*
 * Turns single letters into a struck-through look for the Font family. A lookup table is built
 * once when the class loads. It maps each ASCII letter to its lowercase form followed by one
 * combining mark, and convert answers one character at a time from that table. getId and
 * getRealName return a fixed key and a display name, and the Jackson annotation tags serialized
 * output with the subclass's type.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * Jackson writes a type name into an "objectType" property when serializing, and reads it back to
 * pick this subclass when deserializing.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")
public class StrikeThrough extends Font {

    /**
     * Shared by all instances and filled only in the static block: 52 entries, the upper and lower
     * case of each letter from A to Z.
     */
    static final Map<Character, String> MAP;

    static {
        MAP = new HashMap<>();
        // Both cases give the same lowercase result, so case is lost. 'A' and 'a' each become the
        // two-char string "a" plus U+0338, a mark that renders over the letter before it.
        MAP.put('A', "a\u0338");
        MAP.put('a', "a\u0338");
        MAP.put('B', "b\u0338");
        MAP.put('b', "b\u0338");
        MAP.put('C', "c\u0338");
        MAP.put('c', "c\u0338");
        MAP.put('D', "d\u0338");
        MAP.put('d', "d\u0338");
        MAP.put('E', "e\u0338");
        MAP.put('e', "e\u0338");
        MAP.put('F', "f\u0338");
        MAP.put('f', "f\u0338");
        MAP.put('G', "g\u0338");
        MAP.put('g', "g\u0338");
        MAP.put('H', "h\u0338");
        MAP.put('h', "h\u0338");
        MAP.put('I', "i\u0338");
        MAP.put('i', "i\u0338");
        MAP.put('J', "j\u0338");
        MAP.put('j', "j\u0338");
        MAP.put('K', "k\u0338");
        MAP.put('k', "k\u0338");
        MAP.put('L', "l\u0338");
        MAP.put('l', "l\u0338");
        MAP.put('M', "m\u0338");
        MAP.put('m', "m\u0338");
        MAP.put('N', "n\u0338");
        MAP.put('n', "n\u0338");
        MAP.put('O', "o\u0338");
        MAP.put('o', "o\u0338");
        MAP.put('P', "p\u0338");
        MAP.put('p', "p\u0338");
        MAP.put('Q', "q\u0338");
        MAP.put('q', "q\u0338");
        MAP.put('R', "r\u0338");
        MAP.put('r', "r\u0338");
        MAP.put('S', "s\u0338");
        MAP.put('s', "s\u0338");
        MAP.put('T', "t\u0338");
        MAP.put('t', "t\u0338");
        MAP.put('U', "u\u0338");
        MAP.put('u', "u\u0338");
        MAP.put('V', "v\u0338");
        MAP.put('v', "v\u0338");
        MAP.put('W', "w\u0338");
        MAP.put('w', "w\u0338");
        MAP.put('X', "x\u0338");
        MAP.put('x', "x\u0338");
        MAP.put('Y', "y\u0338");
        MAP.put('y', "y\u0338");
        MAP.put('Z', "z\u0338");
        MAP.put('z', "z\u0338");
    }

    @Override
    public String getRealName()
    {
        return "Strike Through";
    }

    @Override
    public String convert(Character ch)
    {
        // Gives null for any unmapped character, such as a space, a digit or punctuation, so
        // callers must handle null. A null ch also yields null, because HashMap accepts a null
        // key.
        return MAP.get(ch);
    }

    @Override
    public String getId() {
        // A lowercase, underscore-joined key, kept apart from the spaced display name.
        return "strike_through";
    }

}
