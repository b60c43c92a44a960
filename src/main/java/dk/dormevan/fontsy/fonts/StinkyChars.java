/*
 * Decorates every ASCII letter by appending the same combining mark to its lower-case form, so
 * each letter keeps its shape with a mark above it. A single static table is populated at class
 * initialisation and read by convert. getRealName and getId return constant strings, and Jackson
 * records the subtype in an "objectType" property.
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "objectType")
public class StinkyChars extends Font {

    /**
     * Has 52 entries. Every value is a lower-case base letter followed by one combining character,
     * so 'S' and 's' both give "s̾", a string of length 2.
     */
    final static Map<Character, String> MAP = new HashMap<Character, String>();

    static {

        MAP.put('A', "a̾");
        MAP.put('a', "a̾");
        MAP.put('B', "b̾");
        MAP.put('b', "b̾");
        MAP.put('C', "c̾");
        MAP.put('c', "c̾");
        MAP.put('D', "d̾");
        MAP.put('d', "d̾");
        MAP.put('E', "e̾");
        MAP.put('e', "e̾");
        MAP.put('F', "f̾");
        MAP.put('f', "f̾");
        MAP.put('G', "g̾");
        MAP.put('g', "g̾");
        MAP.put('H', "h̾");
        MAP.put('h', "h̾");
        MAP.put('I', "i̾");
        MAP.put('i', "i̾");
        MAP.put('J', "j̾");
        MAP.put('j', "j̾");
        MAP.put('K', "k̾");
        MAP.put('k', "k̾");
        MAP.put('L', "l̾");
        MAP.put('l', "l̾");
        MAP.put('M', "m̾");
        MAP.put('m', "m̾");
        MAP.put('N', "n̾");
        MAP.put('n', "n̾");
        MAP.put('O', "o̾");
        MAP.put('o', "o̾");
        MAP.put('P', "p̾");
        MAP.put('p', "p̾");
        MAP.put('Q', "q̾");
        MAP.put('q', "q̾");
        MAP.put('R', "r̾");
        MAP.put('r', "r̾");
        MAP.put('S', "s̾");
        MAP.put('s', "s̾");
        MAP.put('T', "t̾");
        MAP.put('t', "t̾");
        MAP.put('U', "u̾");
        MAP.put('u', "u̾");
        MAP.put('V', "v̾");
        MAP.put('v', "v̾");
        MAP.put('W', "w̾");
        MAP.put('w', "w̾");
        MAP.put('X', "x̾");
        MAP.put('x', "x̾");
        MAP.put('Y', "y̾");
        MAP.put('y', "y̾");
        MAP.put('Z', "z̾");
        MAP.put('z', "z̾");

    }

	public String getRealName() {
		return "Stinky Chars";
	}

	/**
	 * A direct lookup. Anything outside A–Z and a–z, such as a space or '3', returns null.
	 */
	public String convert(Character input) {

        return MAP.get(input);

	}
	
	/**
	 * The identifier for this style, separate from the display name "Stinky Chars".
	 */
	public String getId() {
		return "stinky_chars";
	}

}
