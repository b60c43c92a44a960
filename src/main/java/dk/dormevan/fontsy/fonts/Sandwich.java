package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "objectType")
public class Sandwich extends Font {

    /**
     * Keys are A–Z and a–z. Each value starts with the lower-case letter followed by combining
     * characters, so case is dropped.
     */
    final static Map<Character, String> MAP = new HashMap<Character, String>();

    static {

        // Most letters get the same two escape sequences after the base letter, giving a value of
        // length 3. For example, 'A' maps to a string of length 3.
        MAP.put('A', "a\u0303\u0330");
        MAP.put('a', "a\u0303\u0330");

        MAP.put('B', "b\u0303\u0330");
        MAP.put('b', "b\u0303\u0330");

        MAP.put('C', "c\u0303\u0330");
        MAP.put('c', "c\u0303\u0330");

        MAP.put('D', "d\u0303\u0330");
        MAP.put('d', "d\u0303\u0330");

        // E is given only the first of the two marks, so its value has length 2.
        MAP.put('E', "e\u0303");
        MAP.put('e', "e\u0303");

        MAP.put('F', "f\u0303\u0330");
        MAP.put('f', "f\u0303\u0330");

        MAP.put('G', "g\u0303\u0330");
        MAP.put('g', "g\u0303\u0330");

        MAP.put('H', "h\u0303\u0330");
        MAP.put('h', "h\u0303\u0330");

        MAP.put('I', "i\u0303\u0330");
        MAP.put('i', "i\u0303\u0330");

        MAP.put('J', "j\u0303\u0330");
        MAP.put('j', "j\u0303\u0330");

        MAP.put('K', "k\u0303\u0330");
        MAP.put('k', "k\u0303\u0330");

        MAP.put('L', "l\u0303\u0330");
        MAP.put('l', "l\u0303\u0330");

        MAP.put('M', "m\u0303\u0330");
        MAP.put('m', "m\u0303\u0330");

        MAP.put('N', "n\u0303\u0330");
        MAP.put('n', "n\u0303\u0330");

        MAP.put('O', "o\u0303\u0330");
        MAP.put('o', "o\u0303\u0330");

        MAP.put('P', "p\u0303\u0330");
        MAP.put('p', "p\u0303\u0330");

        MAP.put('Q', "q\u0303\u0330");
        MAP.put('q', "q\u0303\u0330");

        MAP.put('R', "r\u0303\u0330");
        MAP.put('r', "r\u0303\u0330");

        MAP.put('S', "s\u0303\u0330");
        MAP.put('s', "s\u0303\u0330");

        MAP.put('T', "t\u0303\u0330");
        MAP.put('t', "t\u0303\u0330");

        MAP.put('U', "u\u0303\u0330");
        MAP.put('u', "u\u0303\u0330");

        // V is given only the second of the two marks, so its value also has length 2.
        MAP.put('V', "v\u0330");
        MAP.put('v', "v\u0330");

        MAP.put('W', "w\u0303\u0330");
        MAP.put('w', "w\u0303\u0330");

        MAP.put('X', "x\u0303\u0330");
        MAP.put('x', "x\u0303\u0330");

        MAP.put('Y', "y\u0303\u0330");
        MAP.put('y', "y\u0303\u0330");

        MAP.put('Z', "z\u0303\u0330");
        MAP.put('z', "z\u0303\u0330");

    }

	public String getRealName() {
		return "Sandwich";
	}

	/**
	 * Lookup only. Space, digits and punctuation return null.
	 */
	public String convert(Character input) {

        return MAP.get(input);

	}
	
	/**
	 * The lower-case identifier for the "Sandwich" style.
	 */
	public String getId() {
		return "sandwich";
	}

}
