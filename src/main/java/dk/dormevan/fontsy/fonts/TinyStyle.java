/*
 * Replaces letters with lookalike glyphs, mostly Greek and Cyrillic letters and a few symbols, for
 * the Font family. A static table filled at class load maps both cases of each ASCII letter, and
 * convert reads from it one character at a time. getId and getRealName give a fixed key and label,
 * and the Jackson annotation stores the type name in "objectType".
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")

public class TinyStyle extends Font {
    
    /**
     * Shared by all instances, with 52 entries and no space.
     */
    static final Map<Character, String> MAP;
    
    static {
        MAP = new HashMap<>();
        MAP.put('A', "α");
        MAP.put('a', "α");
        MAP.put('B', "в");
        MAP.put('b', "в");
        MAP.put('C', "¢");
        MAP.put('c', "¢");
        MAP.put('D', "∂");
        MAP.put('d', "∂");
        MAP.put('E', "є");
        MAP.put('e', "є");
        MAP.put('F', "f");
        MAP.put('f', "f");
        MAP.put('G', "g");
        MAP.put('g', "g");
        MAP.put('H', "н");
        MAP.put('h', "н");
        MAP.put('I', "ι");
        MAP.put('i', "ι");
        MAP.put('J', "\u029D");
        MAP.put('j', "\u029D");
        MAP.put('K', "к");
        MAP.put('k', "к");
        MAP.put('L', "ℓ");
        MAP.put('l', "ℓ");
        MAP.put('M', "м");
        MAP.put('m', "м");
        MAP.put('N', "и");
        MAP.put('n', "и");
        MAP.put('O', "σ");
        MAP.put('o', "σ");
        MAP.put('P', "ρ");
        MAP.put('p', "ρ");
        MAP.put('Q', "q");
        MAP.put('q', "q");
        MAP.put('R', "я");
        MAP.put('r', "я");
        MAP.put('S', "ѕ");
        MAP.put('s', "ѕ");
        MAP.put('T', "т");
        MAP.put('t', "т");
        MAP.put('U', "υ");
        MAP.put('u', "υ");
        MAP.put('V', "ν");
        MAP.put('v', "ν");
        MAP.put('W', "ω");
        MAP.put('w', "ω");
        MAP.put('X', "χ");
        MAP.put('x', "χ");
        MAP.put('Y', "у");
        MAP.put('y', "у");
        MAP.put('Z', "z");
        MAP.put('z', "z");
    }
    
    
    @Override
    public String getRealName()
    {
        return "Tiny style";
    }
    
    @Override
    public String convert(Character ch)
    {
        // A space is not in the table, so it returns null like any other unmapped character or a
        // null ch.
        return MAP.get(ch);
    }

    @Override
    public String getId() {
        // An underscore-joined lowercase key, distinct from "Tiny style".
        return "tiny_style";
    }
}
