/*
 * Replaces Latin letters with Cyrillic or Greek shapes where one resembles the letter, and
 * otherwise with the plain upper-case Latin letter. A single static table is filled at class
 * initialisation and only read afterwards by convert. The style's labels come from getRealName and
 * getId, and Jackson stores the type name under "objectType".
 */
package dk.dormevan.fontsy.fonts;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "objectType")
public class RussianWords extends Font {

    /**
     * Has 53 entries. Each letter maps the same way in both cases, so the output is upper-case
     * throughout. Many letters, such as C, D and F, map to themselves in upper case; only some are
     * swapped for other scripts.
     */
    final static Map<Character, String> MAP = new HashMap<Character, String>();

    static {

        MAP.put('A', "Д");
        MAP.put('a', "Д");

        MAP.put('B', "Б");
        MAP.put('b', "Б");

        MAP.put('C', "C");
        MAP.put('c', "C");

        MAP.put('D', "D");
        MAP.put('d', "D");

        MAP.put('E', "Ξ");
        MAP.put('e', "Ξ");

        MAP.put('F', "F");
        MAP.put('f', "F");

        MAP.put('G', "G");
        MAP.put('g', "G");

        MAP.put('H', "H");
        MAP.put('h', "H");

        MAP.put('I', "I");
        MAP.put('i', "I");

        MAP.put('J', "J");
        MAP.put('j', "J");

        MAP.put('K', "Ҝ");
        MAP.put('k', "Ҝ");

        MAP.put('L', "L");
        MAP.put('l', "L");

        MAP.put('M', "M");
        MAP.put('m', "M");

        MAP.put('N', "И");
        MAP.put('n', "И");

        MAP.put('O', "\u0424");
        MAP.put('o', "\u0424");

        MAP.put('P', "P");
        MAP.put('p', "P");

        MAP.put('Q', "Q");
        MAP.put('q', "Q");

        MAP.put('R', "Я");
        MAP.put('r', "Я");

        MAP.put('S', "S");
        MAP.put('s', "S");

        MAP.put('T', "\u0393");
        MAP.put('t', "\u0393");

        MAP.put('U', "Ц");
        MAP.put('u', "Ц");

        MAP.put('V', "V");
        MAP.put('v', "V");

        MAP.put('W', "Щ");
        MAP.put('w', "Щ");

        MAP.put('X', "Ж");
        MAP.put('x', "Ж");

        MAP.put('Y', "У");
        MAP.put('y', "У");

        MAP.put('Z', "Z");
        MAP.put('z', "Z");

        // The single space is expanded to three, the same treatment used in RollingBalls.
        MAP.put(' ', "   ");

    }

	public String getRealName() {
		return "Russian Words";
	}

	/**
	 * Returns null for keys outside the 53 entries. For example, 'r' gives "Я", 'h' gives "H", and
	 * '7' gives null.
	 */
	public String convert(Character input) {

        return MAP.get(input);

	}
	
	public String getId() {
		return "russian_words";
	}

}
