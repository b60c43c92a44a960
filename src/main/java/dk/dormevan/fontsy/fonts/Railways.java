/*
 * Maps each ASCII letter to a lower-case letter carrying a combining line mark, which draws a rail
 * above or below it. One static table is built when the class is initialised and read by convert.
 * getRealName and getId return fixed labels, and Jackson records the type under "objectType".
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "objectType")
public class Railways extends Font {

    /**
     * Both cases of a letter share one value. A and B carry a mark below the letter, while C
     * through Z carry a mark above it. Each value is the base letter followed by one combining
     * character.
     */
    final static Map<Character, String> MAP = new HashMap<Character, String>();

    static {

        MAP.put('A', "a̲");
        MAP.put('a', "a̲");

        MAP.put('B', "b̲");
        MAP.put('b', "b̲");

        MAP.put('C', "c̅");
        MAP.put('c', "c̅");

        MAP.put('D', "d̅");
        MAP.put('d', "d̅");

        MAP.put('E', "e̅");
        MAP.put('e', "e̅");

        MAP.put('F', "f̅");
        MAP.put('f', "f̅");

        MAP.put('G', "g̅");
        MAP.put('g', "g̅");

        MAP.put('H', "h̅");
        MAP.put('h', "h̅");

        MAP.put('I', "i̅");
        MAP.put('i', "i̅");

        MAP.put('J', "j̅");
        MAP.put('j', "j̅");

        MAP.put('K', "k̅");
        MAP.put('k', "k̅");

        MAP.put('L', "l̅");
        MAP.put('l', "l̅");

        MAP.put('M', "m̅");
        MAP.put('m', "m̅");

        MAP.put('N', "n̅");
        MAP.put('n', "n̅");

        MAP.put('O', "o̅");
        MAP.put('o', "o̅");

        MAP.put('P', "p̅");
        MAP.put('p', "p̅");

        MAP.put('Q', "q̅");
        MAP.put('q', "q̅");

        MAP.put('R', "r̅");
        MAP.put('r', "r̅");

        MAP.put('S', "s̅");
        MAP.put('s', "s̅");

        MAP.put('T', "t̅");
        MAP.put('t', "t̅");

        MAP.put('U', "u̅");
        MAP.put('u', "u̅");

        MAP.put('V', "v̅");
        MAP.put('v', "v̅");

        MAP.put('W', "w̅");
        MAP.put('w', "w̅");

        MAP.put('X', "x̅");
        MAP.put('x', "x̅");

        MAP.put('Y', "y̅");
        MAP.put('y', "y̅");

        MAP.put('Z', "z̅");
        MAP.put('z', "z̅");

    }

	public String getRealName() {
		return "Railways";
	}

	/**
	 * Returns null for anything outside A–Z and a–z, including space and digits. For example, 'Q'
	 * gives "q̅", the lower-case base letter plus its overline.
	 */
	public String convert(Character input) {

        return MAP.get(input);

	}
	
	/**
	 * A fixed identifier, separate from the "Railways" display name.
	 */
	public String getId() {
		return "railways";
	}

}
