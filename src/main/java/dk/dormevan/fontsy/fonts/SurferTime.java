/*
 * Gives each letter a mark beneath it, for the Font family. A table built once at class load maps
 * both cases of every ASCII letter to the lowercase letter plus one combining mark, and convert is
 * a single lookup in it. getId and getRealName supply a fixed key and label. The Jackson
 * annotation stores the type name in "objectType" so deserialization can choose this subclass.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")
public class SurferTime extends Font {
    
    /**
     * Shared by all instances and written only by the static block, with 52 entries.
     */
    static final Map<Character, String> MAP;
    
    static {
        MAP = new HashMap<>();
        MAP.put('A', "a\u032B");
        MAP.put('a', "a\u032B");
        MAP.put('B', "b\u032B");
        MAP.put('b', "b\u032B");
        MAP.put('C', "c\u032B");
        MAP.put('c', "c\u032B");
        MAP.put('D', "d\u032B");
        MAP.put('d', "d\u032B");
        MAP.put('E', "e\u032B");
        MAP.put('e', "e\u032B");
        MAP.put('F', "f\u032B");
        MAP.put('f', "f\u032B");
        MAP.put('G', "g\u032B");
        MAP.put('g', "g\u032B");
        MAP.put('H', "h\u032B");
        MAP.put('h', "h\u032B");
        MAP.put('I', "i\u032B");
        MAP.put('i', "i\u032B");
        MAP.put('J', "j\u032B");
        MAP.put('j', "j\u032B");
        MAP.put('K', "k\u032B");
        MAP.put('k', "k\u032B");
        MAP.put('L', "l\u032B");
        MAP.put('l', "l\u032B");
        MAP.put('M', "m\u032B");
        MAP.put('m', "m\u032B");
        MAP.put('N', "n\u032B");
        MAP.put('n', "n\u032B");
        MAP.put('O', "o\u032B");
        MAP.put('o', "o\u032B");
        MAP.put('P', "p\u032B");
        MAP.put('p', "p\u032B");
        MAP.put('Q', "q\u032B");
        MAP.put('q', "q\u032B");
        MAP.put('R', "r\u032B");
        MAP.put('r', "r\u032B");
        MAP.put('S', "s\u032B");
        MAP.put('s', "s\u032B");
        MAP.put('T', "t\u032B");
        MAP.put('t', "t\u032B");
        MAP.put('U', "u\u032B");
        MAP.put('u', "u\u032B");
        MAP.put('V', "v\u032B");
        MAP.put('v', "v\u032B");
        MAP.put('W', "w\u032B");
        MAP.put('w', "w\u032B");
        MAP.put('X', "x\u032B");
        MAP.put('x', "x\u032B");
        MAP.put('Y', "y\u032B");
        MAP.put('y', "y\u032B");
        MAP.put('Z', "z\u032B");
        MAP.put('z', "z\u032B");
    }
    
    @Override
    public String getRealName()
    {
        return "Surfer Time";
    }
    
    @Override
    public String convert(Character ch)
    {
        // Has no entry for a space, a digit or punctuation, so those characters, and a null ch,
        // come back as null.
        return MAP.get(ch);
    }

    @Override
    public String getId() {
        // A lowercase, underscore-joined key, distinct from "Surfer Time".
        return "surfer_time";
    }
}
