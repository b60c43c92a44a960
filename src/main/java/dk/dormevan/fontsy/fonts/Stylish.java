/*
 * Maps letters to a one-char alternate form for the Font family, with case folded away. A static
 * table is filled once at class load, and convert looks each character up in it. getId and
 * getRealName give a fixed key and label, and the Jackson annotation stores the subclass type
 * under "objectType" so the object can be read back as this class.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "objectType")
public class Stylish extends Font {

    /**
     * Shared by all instances. It holds 53 entries: both cases of A to Z, plus a space.
     */
    static final Map<Character, String> MAP;


    static {
        MAP = new HashMap<>();
        // The result's code point is 0xFF41 plus the letter's offset from 'a', with the same value
        // for both cases. For example, 'c' gives 0xFF41 + 2 = 0xFF43, and 'z' gives 0xFF41 + 25 =
        // 0xFF5A.
        MAP.put('A', "\uFF41");
        MAP.put('a', "\uFF41");
        MAP.put('B', "\uFF42");
        MAP.put('b', "\uFF42");
        MAP.put('C', "\uFF43");
        MAP.put('c', "\uFF43");
        MAP.put('D', "\uFF44");
        MAP.put('d', "\uFF44");
        MAP.put('E', "\uFF45");
        MAP.put('e', "\uFF45");
        MAP.put('F', "\uFF46");
        MAP.put('f', "\uFF46");
        MAP.put('G', "\uFF47");
        MAP.put('g', "\uFF47");
        MAP.put('H', "\uFF48");
        MAP.put('h', "\uFF48");
        MAP.put('I', "\uFF49");
        MAP.put('i', "\uFF49");
        MAP.put('J', "\uFF4A");
        MAP.put('j', "\uFF4A");
        MAP.put('K', "\uFF4B");
        MAP.put('k', "\uFF4B");
        MAP.put('L', "\uFF4C");
        MAP.put('l', "\uFF4C");
        MAP.put('M', "\uFF4D");
        MAP.put('m', "\uFF4D");
        MAP.put('N', "\uFF4E");
        MAP.put('n', "\uFF4E");
        MAP.put('O', "\uFF4F");
        MAP.put('o', "\uFF4F");
        MAP.put('P', "\uFF50");
        MAP.put('p', "\uFF50");
        MAP.put('Q', "\uFF51");
        MAP.put('q', "\uFF51");
        MAP.put('R', "\uFF52");
        MAP.put('r', "\uFF52");
        MAP.put('S', "\uFF53");
        MAP.put('s', "\uFF53");
        MAP.put('T', "\uFF54");
        MAP.put('t', "\uFF54");
        MAP.put('U', "\uFF55");
        MAP.put('u', "\uFF55");
        MAP.put('V', "\uFF56");
        MAP.put('v', "\uFF56");
        MAP.put('W', "\uFF57");
        MAP.put('w', "\uFF57");
        MAP.put('X', "\uFF58");
        MAP.put('x', "\uFF58");
        MAP.put('Y', "\uFF59");
        MAP.put('y', "\uFF59");
        MAP.put('Z', "\uFF5A");
        MAP.put('z', "\uFF5A");

        //Whitespace
        MAP.put(' ', "   ");
    }

    /**
     * Holds no instance state; all behaviour comes from the static table.
     */
    public Stylish() {
    }



    @Override
    public String getRealName() {
        return "Stylish";
    }

    @Override
    public String convert(Character ch) {
        // A space becomes three spaces, which widens gaps to match the wider letters. Any other
        // unmapped character, or a null ch, gives null.
        return MAP.get(ch);
    }

    @Override
    public String getId() {
        // A stable lowercase key, separate from the display name.
        return "stylish";
    }
}
